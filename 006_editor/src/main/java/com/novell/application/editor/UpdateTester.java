package com.novell.application.editor;

import java.util.Vector;

class UpdateTester implements Runnable
    {
    Vector openFileList;

    UpdateTester(Vector vect)
	{
	this.openFileList = vect;
	}

    public 
    void run()
	{
	int num;

	// The size is read once, so the list must not shrink while this loop runs.
	num = openFileList.size();
	// for each file, test if it needs to be reloaded
	for (int i = 0; i < num; i++)
	    {
	    MyInternalFrame frame;
	    frame = (MyInternalFrame) openFileList.elementAt(i);
	    frame.testForReload(frame);
	    }
	}
    }
