/*
 * Swing file-chooser filter that lists every directory plus files whose text after the last dot
 * equals one extension, ignoring case.
 */
package com.novell.application.menueditor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class NWFileFilter extends FileFilter
{
    String description;
    String acceptedExtension;

    public NWFileFilter(String description, String aExtension)
    {
	this.description = description;
	acceptedExtension = aExtension;
    } // end of constructor

    public boolean accept(File f)
    {
	boolean acceptFilter = false;
	if (f.isDirectory())
	    acceptFilter = true;
	else
	{
	    String filename = f.getName();
	    int pos = filename.lastIndexOf('.');
	    // pos > 0 rejects a name whose only dot comes first, and the upper bound rejects a
	    // trailing dot; for "menu.properties" pos is 4 and the extension is "properties".
	    if ((pos > 0) && (pos < (filename.length() - 1)))
	    {
		String extension = filename.substring(pos + 1);
		if (extension.equalsIgnoreCase(acceptedExtension))
		    acceptFilter = true;
	    }
	}
	return acceptFilter;
    }

    public void setDescription(String description)
    {
	this.description = description;
    }

    public String getDescription()
    {
	return description;
    }
}
