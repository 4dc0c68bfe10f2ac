package com.novell.application.utilities;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The error handler for the Document Builder.  This handler does nothing
 * other than log the errors and re-throw the exception.
 */
class DocumentBuilderErrorHandler implements ErrorHandler
{
    /**
     * Called when a warning is encountered during parsing.
     * @param ex the warning
     * @exception SAXException a parsing exception.
     */
    public void warning( SAXParseException ex )
	   throws SAXException
	{
		log( NWMenu.resources.getString("warningStr"), ex);
		// Rethrowing makes a warning stop the parse just as an error does, so no menu document is
		// produced even for warnings.
		throw ex;
	}
	
    /**
     * Called when an error is encountered during parsing.
     * @param ex the error
     * @exception SAXException a parsing exception.
     */
	public void error( SAXParseException ex )
	   throws SAXException
	{
		log( NWMenu.resources.getString("errorStr"), ex);
		throw ex;
	}
	
    /**
     * Called when a fatal error is encountered during parsing.
     * @param ex the fatal error
     * @exception SAXException a parsing exception.
     */
	public void fatalError( SAXParseException ex )
	   throws SAXException
	{
		log( NWMenu.resources.getString("fatalErrorStr"), ex);
		throw ex;
	}
	
	/**
	 * Logs the error.
	 * @param type the type of error/warning
	 * @param ex the exception to log
	 */
	private void  log( String type, SAXParseException ex )
	{
		StringBuffer	sb = new StringBuffer();

		// Each entry is three lines: type and message, then line and column, then system id. The
		// parser reports -1 for a line or column it does not know.
		sb.append(type + " " + ex.getMessage() + "\n");
		sb.append(NWMenu.resources.getString("lineStr") + " "
			+ ex.getLineNumber() + "  "
			+ NWMenu.resources.getString("columnStr") + " "
			+ ex.getColumnNumber() + "\n");
		sb.append(NWMenu.resources.getString("systemIDStr")
			+ ex.getSystemId() + "\n");
                NWMenu.log(sb.toString());
	}
}
