/*
 * SAX handler that turns each A element into a bookmark menu item on the given Shell, taking the
 * link from its HREF attribute and the title from the text inside it.
 */
package com.novell.application.webbrowser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BookmarkHandler extends DefaultHandler {
	private String currentTag;
	private String currentLink;
	private String currentTitle;
	private Shell shell;

	public BookmarkHandler(Shell shell) {
		super();
		this.shell = shell;
		currentTag = "";
		currentLink = "";
	}
	
	public void startElement(String nsURI, String localName, String qName, Attributes attributes) 
			throws SAXException {
		currentTag = localName;
		
		if (currentTag.equals("A")) {
			// The title is reset only at an A start, so text is gathered separately for each link.
			currentTitle = "";
			for (int i=0;i < attributes.getLength(); i++) {
				if (attributes.getLocalName(i).equals("HREF")) {
					currentLink = attributes.getValue(i);
				}
			}
		}
	}
	
	public void endElement(String nsURI, String localName, String qName) throws SAXException {
		// the title may come in several pieces (entities such as &amp;)
		if (currentTag.equals("A"))
			shell.addBookmarkMenuItem(currentTitle, currentLink);
		// Clearing the tag after any end element means only the first end after an A start adds an
		// item, and text after it is dropped.
		currentTag = "";
	}
	
	public void characters(char ch[], int start, int length) throws SAXException {
		if (!currentTag.equals("A"))
			return;
			
		String value = new String(ch, start, length);
		currentTitle += value;
	}	
}
