/*
 * Receives resolver results: a two-element String array or a DMSError.
 */
package com.talbemex.dmsclient.custom;

public interface ICallback {

	public void call(Object obj);

}
