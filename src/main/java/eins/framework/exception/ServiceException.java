/*
 * Unchecked exception built from a message or a cause; FTPImpl rethrows most of its FTP I/O
 * failures in it.
 */
package eins.framework.exception;

/**
 * Unchecked, like AseException.
 */
public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}
}
