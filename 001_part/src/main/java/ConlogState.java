/*
 * Keeps console session state between runs by writing a fixed sequence of serialized objects to
 * ConlogPath.STATE_SAVE_FILE and reading them back in the same order. The constructor restores the
 * fields when the file exists, while the setters and getters let the console update and query them
 * in memory. saveState writes everything back, including the caller's command history.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class ConlogState
{
	String	version;
	String	logFileName	= null;
	String	archiveLogFileName = null;
	String	showCmdArea	= null;
	Integer	lastArchiveFileID = new Integer(0);
	Integer	firstArchiveFileID = new Integer(0);
	Vector	savedCmdHistory = null;
	String 	screenName = "Console";
	/**
	 * The value (-1, -1) for location and size means no saved value, which is also what remains
	 * after reading a file older than version 1.02.
	 */
	Point	location = new Point(-1, -1);
	Dimension size = new Dimension(-1, -1);
	
	/**
	 * Written first by saveState; the constructor parses it to decide whether location and size
	 * follow.
	 */
	final static String	VERSION = "1.02";

	public ConlogState()
	{
		// check for an existing state file
		File f = new File(ConlogPath.STATE_SAVE_FILE);
		if (f.exists())
		{
			ObjectInputStream ois = null;
			
			try
			{
				ois = new ObjectInputStream(new FileInputStream(f));
				
				// read version of state file
				version = (String)ois.readObject();

				logFileName = (String)ois.readObject();
				archiveLogFileName = (String)ois.readObject();
				showCmdArea = (String)ois.readObject();
				lastArchiveFileID = (Integer)ois.readObject();
				firstArchiveFileID = (Integer)ois.readObject();
				savedCmdHistory = (Vector)ois.readObject();
				screenName = (String)ois.readObject();
				
				// check for adding location and size as of Version 1.02
				int ver = Integer.parseInt(version.substring(2, version.length()));
				if (ver > 1)
				{
					location = (Point)ois.readObject();
					size = (Dimension)ois.readObject();
				}
			}
			catch (IOException ioe) { }
			catch (ClassNotFoundException cnf) { }
			finally	{ ois = null; }
		}
	}
	
	/*
		Save screen overrides.
	 */
	public void setScreenName(String screen)
	{
		screenName = screen;
	}
	
	/*
		Save the current location
	 */
	public void setLocation(Point loc)
	{
		location = loc;
	}
	
	/*
		Save the size
	 */
	public void setSize(Dimension dim)
	{
		size = dim;
	}
	
	/*
		Save current state of the command area
	 */
	public void setShowCmdArea(boolean flag)
	{
		if (flag)
			showCmdArea = new String("true");
		else
			showCmdArea = new String("false");
    }
    
    public void setLogFileName(String logFile)
    {
    	logFileName = logFile;
    }
    
    public void setArchiveLogFileName(String alf)
    {
	    archiveLogFileName = alf;
    }
    
    public void setLastArchivewFileID(int id)
    {
	    lastArchiveFileID = new Integer(id);
    }

    public void setFirstArchivewFileID(int id)
    {
	    firstArchiveFileID = new Integer(id);    	    
    }
    
    public boolean getShowCmdArea()
    {
    	// With no state file, or a file that stored null, the result is false.
    	if (showCmdArea == null)
    		return false;
    		
		if (showCmdArea.equals("true"))
			return true;
		else
			return false;
    }

	public String getLogFileName()
    {
    	return logFileName;
    }
    
    public String getArchiveLogFileName()
    {
	    return archiveLogFileName;
    }
    
    public int getLastArchivewFileID()
    {
	    return lastArchiveFileID.intValue();	
    }

    public int getFirstArchivewFileID()
    {
	    return firstArchiveFileID.intValue();	
    }
    
    /**
     * Appends the saved commands to the caller's vector without clearing it first; it adds nothing
     * when no history was loaded.
     */
    public void getCmdHistory(Vector cmdHistory)
    {
    	if (savedCmdHistory == null)
    	{
			return;
    	}
    	
    	for (int i = 0; i < savedCmdHistory.size(); i++)
    	{
    		cmdHistory.addElement((String)savedCmdHistory.elementAt(i));
    	}
    }
    
    public String getScreenName()
    {
    	return screenName;
    }

    public Point getLocation()
    {
    	return location;
    }
    
    public Dimension getSize()
    {
    	return size;
    }
    
	/**
	 * The write order must match the constructor's read order exactly, or the casts there will
	 * fail or pick up the wrong fields.
	 */
	public void saveState(Vector cmdHistory)
	{
		try
		{
			// save selected items to the state file
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(ConlogPath.STATE_SAVE_FILE));
			
			oos.writeObject(VERSION);					// version of state file
			oos.writeObject(logFileName);
			oos.writeObject(archiveLogFileName);
			oos.writeObject(showCmdArea);
			oos.writeObject(lastArchiveFileID);
			oos.writeObject(firstArchiveFileID);
			if (savedCmdHistory == null)
				savedCmdHistory = new Vector();
			// Refills savedCmdHistory with a copy of the caller's list, so a later getCmdHistory
			// returns the history that was just saved.
			savedCmdHistory.removeAllElements();
			for (int i = 0; i < cmdHistory.size(); i++)				// the command history
		    {
		    	savedCmdHistory.addElement((String)cmdHistory.elementAt(i));
		    }
	    	oos.writeObject(savedCmdHistory);
	    	oos.writeObject(screenName);
			
			// added as of version 1.02
	    	oos.writeObject(location);
	    	oos.writeObject(size);
	    	oos.close();
		}
		catch (IOException stateIO) { }
	}
}
