/*
 * Checked exception that only carries a message, handed straight to Exception.
 */
package com.brivitra.exception;

public class EPICException extends Exception {

	private static final long serialVersionUID = 1L;
	String errorString;

	public EPICException(String error) {
		super(error);
	}
}
