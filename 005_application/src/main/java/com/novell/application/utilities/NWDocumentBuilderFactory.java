package com.novell.application.utilities;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Hands out the document builders that read the menu, toolbar and hot key
 * files.  The builders validate against the DTD that the files name, so
 * that the whitespace between elements is known to be ignorable and is left
 * out, as are comments: the menu readers take element nodes only.  Errors
 * go to the DocumentBuilderErrorHandler, which logs them and stops the parse.
 */
public class NWDocumentBuilderFactory
{
	// We don't want anyone to instantiate this class.
	private NWDocumentBuilderFactory() {}

	/**
	 * Returns a new validating document builder.
	 * @return The document builder, or null if none can be made.
	 */
	public static DocumentBuilder getDocumentBuilder()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(true);
		factory.setIgnoringElementContentWhitespace(true);
		factory.setIgnoringComments(true);
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DocumentBuilderErrorHandler());
			return builder;
		}
		catch (ParserConfigurationException ex)
		{
			NWMenu.log(ex.getMessage());
			return null;
		}
	}
}
