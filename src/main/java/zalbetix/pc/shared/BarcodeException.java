/*
 * Checked exception reporting a barcode failure, with an optional message; its cause-taking
 * constructors are private to this class.
 */
package zalbetix.pc.shared;

public class BarcodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public BarcodeException(){
		
	}
	
	public BarcodeException(String message) {
		super(message);
	}
	
	private BarcodeException(Throwable cause) {
		super(cause);
	}
	
	private BarcodeException(String message, Throwable cause) {
		super(message,cause);
	}
}
