/**
 * Checked exception carrying a reason, source text, and line and column position.
 */
public class SyntaxException extends Exception {
	int line;
	int column;
	String source;

	public SyntaxException(String reason, String source, int line, int column) {
		super(reason);
		this.line = line;
		this.column = column;
		this.source = source;
	}
}
