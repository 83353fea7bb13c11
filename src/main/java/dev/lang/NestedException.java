package dev.lang;

/** Unchecked exception that wraps another exception and shows its message. */
public class NestedException extends RuntimeException {

	public NestedException(Throwable aNestedException) {
		super(aNestedException);
	}

	public Throwable getNestedException() {
		return getCause();
	}

	/** The message of the nested exception, or its description if it has none. */
	public String getMessage() {
		Throwable nested = getCause();
		String message = (nested != null) ? nested.getMessage() : null;
		// Falls back to the cause's toString, or "null" without a cause, so the message is never
		// null.
		return (message != null) ? message : String.valueOf(nested);
	}
}
