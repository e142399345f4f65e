// Stand-in for the Facebook SDK's FacebookException: an unchecked exception whose toString is
// its message.
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return getMessage();
	}
}
