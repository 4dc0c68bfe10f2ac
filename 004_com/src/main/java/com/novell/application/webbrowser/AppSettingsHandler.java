/*
 * SAX handler that copies the top, left, width and height attributes of a Geometry element
 * straight into Browser's static window fields. Browser.getAppSettings installs it before parsing
 * the stored settings document; other elements and text are ignored.
 */
package com.novell.application.webbrowser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppSettingsHandler extends DefaultHandler {
	private String currentTag;

	public AppSettingsHandler() {
		super();
		currentTag = "";
	}	
	
	public void startElement(String nsURI, String localName, String qName, Attributes attributes) 
			throws SAXException {
		currentTag = localName;
		
		if (currentTag.equals("Geometry")) {
			for (int i=0;i < attributes.getLength(); i++) {
				if (attributes.getLocalName(i).equals("top")) {
					// Integer.parseInt throws on a non-numeric value, ending the parse; attributes
					// read before it keep their new values, and getAppSettings reports the
					// exception.
					Browser.top = Integer.parseInt(attributes.getValue(i));
				} else if (attributes.getLocalName(i).equals("left")) {
					Browser.left = Integer.parseInt(attributes.getValue(i));
				} else if (attributes.getLocalName(i).equals("width")) {
					Browser.width = Integer.parseInt(attributes.getValue(i));
				} else if (attributes.getLocalName(i).equals("height")) {
					Browser.height = Integer.parseInt(attributes.getValue(i));
				}
			}
		}
	}
	
	public void endElement(String nsURI, String localName, String qName) throws SAXException {
	}
	
	public void characters(char ch[], int start, int length) throws SAXException {
		new String(ch, start, length);
	}	
}
