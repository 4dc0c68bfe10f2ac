/*
 * Callback interface through which AddressBar passes the entered address text to its listeners.
 */
package com.novell.application.webbrowser;

public interface AddressChangeListener {
	public void addressChange(String address);
}
