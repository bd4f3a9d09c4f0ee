/*
 * Holds a name and a value string, each passed through DMSUtils.ValidateString and trimmed on
 * every set; both start as empty strings.
 */
package com.talbemex.DMSUtils;

public class DMSNameValuePair {

	private String name = "";
	private String value = "";
	
	public DMSNameValuePair() {}
	public DMSNameValuePair(String newName, String newValue) {
		SetName(newName);
		SetValue(newValue);
	}
	
	public void SetName(String name) {
		this.name = DMSUtils.ValidateString(name).trim();
	}
	
	public String GetName() {
		return name;
	}
	
	public void SetValue(String value) {
		this.value = DMSUtils.ValidateString(value).trim();
	}
	
	public String GetValue() {
		return value;
	}
}
