package com.mellevan.pdf;

/**
 *  A PDF string object. The parser hands it over with its delimiting parentheses;
 *  each character of the value stands for one byte.
 */
class PdfString {

	private String value;

	PdfString(String s) {
		value = s.substring(1, s.length() - 1);
	}

	public String toString() {
		return value;
	}
}
