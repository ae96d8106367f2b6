/*
 * Unchecked exception for transfer failures, so callers need not declare it; checked errors are
 * wrapped with their cause.
 */
package eins.framework.ase;

public class AseException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	public AseException() {
		super();
	}

	public AseException(String message) {
		super(message);
	}

	public AseException(Throwable cause) {
		super(cause);
	}
	
	public AseException(String message, Throwable cause) {
		super(message, cause);
	}

}
