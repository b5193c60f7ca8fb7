/*
 * Declares a single no-argument action that may throw IOException.
 */
package app.core;

import java.io.IOException;

public interface IoAction {
  void execute() throws IOException;
}
