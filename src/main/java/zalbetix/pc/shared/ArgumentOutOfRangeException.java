/*
 * Checked exception for an argument outside its allowed range, thrown with or without a message.
 */
package zalbetix.pc.shared;

public class ArgumentOutOfRangeException extends Exception {
	private static final long serialVersionUID = 1L;

	public ArgumentOutOfRangeException(){
		
	}
	
	public ArgumentOutOfRangeException(String message) {
		super(message);
	}
	
	/**
	 * Private, so only this class can attach a cause.
	 */
	private ArgumentOutOfRangeException(Throwable cause) {
		super(cause);
	}
	
	private ArgumentOutOfRangeException(String message, Throwable cause) {
		super(message,cause);
	}
}
