/*
 * Checked exception for a bad argument, built with or without a message; callers must declare or
 * catch it.
 */
package zalbetix.pc.shared;

public class ArgumentException extends Exception {
	private static final long serialVersionUID = 1L;

	public ArgumentException() {
		
	}
	
	public ArgumentException(String message) {
		super(message);
	}
	
	private ArgumentException(Throwable cause) {
		super(cause);
	}
	
	private ArgumentException(String message, Throwable cause) {
		super(message, cause);
	}
}
