package net.sourceforge.raltavik.model;

/**
 * Failure of a tink action; the message is what the user is shown.
 */
public class TinkException extends Exception {

	private static final long serialVersionUID = 1L;

	public TinkException(String message) {
		super(message);
	}

	public TinkException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The message then is the cause's toString(), its class name and message.
	 */
	public TinkException(Throwable cause) {
		super(cause);
	}
}
