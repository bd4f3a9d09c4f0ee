/*
 * Carries an error message reported through ICallback.
 */
package com.talbemex.dmsclient.custom;

public class DMSError {
	
	private String msg;
	
	public DMSError(final String msg) {
		this.msg = msg;
	}
	
	public String getMsg() {
		return msg;
	}

}
