/*
 * Wraps a PDF name's text and compares by it; equals also accepts a plain String with the same
 * text, and hashCode is the text's own, so a name can be checked against a literal.
 */
package com.mellevan.pdf;

/**
 *  A PDF name object.
 */
class PdfName {

	private String name;
	
	PdfName (String s) {
		this.name=s;
	}
	
	String getName () {
		return name;
	}
	
	public String toString () {
		return name;
	}
	
	public boolean equals (Object obj) {
		
		if (obj==null) return false;
		
		if (obj instanceof PdfName) {
			
			return name.equals (((PdfName) obj).getName());
		}
		
		else if (obj instanceof String) {
			return name.equals (obj);
		}
		
		return false;
	}
	
	public int hashCode () {
		return name.hashCode ();
	}
}
