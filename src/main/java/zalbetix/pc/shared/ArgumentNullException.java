/*
 * Checked exception whose message is the name of the null parameter.
 */
package zalbetix.pc.shared;

public class ArgumentNullException extends Exception {
	private static final long serialVersionUID = 1L;

	public ArgumentNullException(String parameterName) {
		super(parameterName);
	}
}
