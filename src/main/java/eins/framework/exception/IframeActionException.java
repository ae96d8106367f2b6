/*
 * Unchecked exception with the four usual constructor forms, so code can throw it without
 * declaring it and still keep a cause.
 */
package eins.framework.exception;

public class IframeActionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public IframeActionException() { }

	public IframeActionException(String message) {
		super(message);
	}

	public IframeActionException(Throwable cause) {
		super(cause);
	}

	public IframeActionException(String message, Throwable cause) {
		super(message, cause);
	}
}
