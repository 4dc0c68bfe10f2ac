/*
 * Checked exception for PDF loading; Document's load methods let it through.
 */
package com.mellevan.pdf;

public class PDFException extends java.lang.Exception
{
    public PDFException(String message)
    {
	super(message);
    }
}
