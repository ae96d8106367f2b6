/*
 * Unchecked exception carrying only a message; HelloAction.fail throws it.
 */
package eins.framework.exception;

/**
 * Unchecked, like AseException.
 */
public class ActionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ActionException(String message) {
		super(message);
	}
}
