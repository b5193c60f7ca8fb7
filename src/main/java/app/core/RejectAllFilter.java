package app.core;

/**
 * Filter implementation which rejects everything.
 */
public final class RejectAllFilter implements Filter {
  /**
   * {@inheritDoc} Always rejects.
   */
  @Override
  public boolean accepts(TypeName typeName) {
    // No type name passes, so a null argument also yields false.
    return false;
  }
}
