/*
 * Error body that carries a single message, readable through its getter.
 */
package ibase.common.v2;

public class RestErrorMessage {
	
	private String message;
	
	public RestErrorMessage() {
	}
	
	public RestErrorMessage(String message) {
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
}
