package app.core;

/**
 * Terminal colour codes that Benchmark concatenates into its output lines.
 */
public enum Color {

	/**
	 * RST must follow a coloured part, or the colour runs on into later output.
	 */
	GRN("\u001B[32m"), RED("\u001B[31m"), RST("\u001B[0m");

	private final String code;

	Color(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
