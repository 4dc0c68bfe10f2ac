package com.novell.application.utilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This class is the entry point for manipulating a NetWare Menu.
 * This class gets the root menu component from an XML file.  Each
 * component is either a menu or a menu item.  See the
 * NWMenuComponent class for details.
 */
public class NWMenu
{
	/** Location of the Java installation */
	public static final String	HOME = System.getProperty("java.home") +
		File.separator + "lib" + File.separator + "taskbar" + File.separator;
		
	/** XML header */
	public static final String	XML_VERSION =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	/** Name of DTD file for menu */
	public static final String	DTD_NAME = "NWMenu.dtd";
	/** DTD header for menu */
	public static final String	XML_DTD =
		"<!DOCTYPE NETWARE_MENU SYSTEM \"" + DTD_NAME + "\">";
	/** DTD name */
	private static final String	DOCTYPE_TXT = "NETWARE_MENU";
	
	/** The default menu file name */
	public static final String	MENU_FILE_NAME = "NWMenu.xml";
	/** Location of the default menu file */
	public static final String	MENU_FILE = HOME + MENU_FILE_NAME;
	/** Name of file containing original menus */
	public static final String	ORIG_FILE_NAME = "NWMenu_orig.xml";
	/** Location of file containing original menus */
	public static final String	ORIG_FILE = HOME + ORIG_FILE_NAME;
	/** Backup for menu file */
	public static final String	BACKUP_MENU_FILE = HOME + "NWMenu.bak";
	/** Temp file for storing new menu */
	public static final String	TEMP_MENU_FILE = HOME + "NWMenu.tmp";
	/** File for storing error menu */
	public static final String	ERROR_MENU_FILE = HOME + "NWMenu.err";
	/** File for logging errors */
	public static final String	LOG_FILE = HOME + "taskbar.log";
	/** Maximum file log file size */
	private static final int	LOG_FILE_LIMIT = 100*1024;
		
	/** The root menu node name */
	private static final String ROOT_NAME = "NetWare Menu";
	
	/** Error messages */
	private static final String ERR_BAD_FILE = "Invalid menu file:";
	private static final String ERR_CANT_WRITE = "Unable to write to file:";

	/** Indent size for displaying XML file */
	public static final int		INDENTSIZE = 4;
	
	/** XML DTD name for merge file */
	public static final String	MERGE_MENU_DTD =
		"<!DOCTYPE MERGE_MENU SYSTEM \"" + DTD_NAME + "\">";
		
	/** Used to identify menu editor process. */
	public static final String MENU_EDITOR_PROCESS_NAME =
		"com.novell.application.menueditor.Main";
	
	/** The UTF-8 encoding scheme name. */
	public static final String UTF_ENCODING = "UTF-8";
	
	/** The default directory for icons. */
	public static final String ICON_DIRECTORY =
		System.getProperty("java.home") +
		File.separator + "nwgfx" + File.separator + "icewm" + File.separator + "icons";
	
	/** XML element text for menu */
	public static final String	MENU_ELEM_TXT = "MENU";
	/** XML element text for menu item */
	public static final String	MENU_ITEM_ELEM_TXT = "MENU_ITEM";
	/** XML element text for separator */
	public static final String	SEPARATOR_ELEM_TXT = "SEPARATOR";
	/** XML element text for create */
	public static final String	CREATE_ELEM_TXT = "CREATE";
	/** XML element text for remove */
	public static final String	REMOVE_ELEM_TXT = "REMOVE";
	/** XML element text for root object of menu XML file */
	public static final String	NETWARE_MENU_ELEM_TXT = "NETWARE_MENU";
	/** XML element text for root object of menu_merge XML file */
	public static final String	MERGE_MENU_ELEM_TXT = "MERGE_MENU";
	/** XML attribute name for name attribute */
	public static final String	NAME_ATTR_TXT = "name";
	/** XML attribute name for resource ID */
	public static final String	ID_ATTR_TXT = "resource_id";
	/** XML attribute name for resource file */
	public static final String	RESOURCE_ATTR_TXT = "resource_file";
	/** XML attribute name for command attribute */
	public static final String	COMMAND_ATTR_TXT = "command";
	/** XML attribute name for enabled attribute */
	public static final String	ENABLED_ATTR_TXT = "enabled";
	/** XML attribute name for icon attribute */
	public static final String	ICON_ATTR_TXT = "icon";
	/** XML attribute name for relative_to attribute */
	public static final String	RELATIVE_TO_ATTR_TXT = "relative_to";
	/** XML attribute name for position attribute */
	public static final String	POSITION_ATTR_TXT = "position";
	/** XML attribute name for item attribute */
	public static final String	ITEM_ATTR_TXT = "item";
	/** XML attribute value for first_child position attribute */
	public static final String	POSITION_FIRST_CHILD_TXT = "first_child";
	/** XML attribute value for last_child position attribute */
	public static final String	POSITION_LAST_CHILD_TXT = "last_child";
	/** XML attribute value for previous position attribute */
	public static final String	POSITION_PREVIOUS_TXT = "previous";
	/** XML attribute value for next position attribute */
	public static final String	POSITION_NEXT_TXT = "next";
	
	/** Path of the root menu item. */
	public static final String	ROOT_ITEM_PATH = "/";
	
	/**
	 * Loaded during class initialisation. A missing bundle throws MissingResourceException and
	 * makes NWMenu unusable. Missing keys in getString calls also throw.
	 */
	public static ResourceBundle resources = ResourceBundle.
		getBundle( "com.novell.application.utilities.NWMenuStrings",
		Locale.getDefault());
	
	// We don't want anyone to instantiate this class.
	private NWMenu() {}
	
	/**
	 * Returns the root menu for the default menu File.
	 * @return The root menu for the default menu file.
	 * @exception IllegalArgumentException if no valid menu can be read.
	 */
	public static NWMenuComponent getRoot()
	{
		return getRoot(MENU_FILE);
	}
	
	/**
	 * Returns the root menu for the specified menu file.
	 * @param menuFile file containing the XML menu.
	 * @return The root menu for the menu file.
	 * @exception IllegalArgumentException if no valid menu can be read.
	 */
	public static NWMenuComponent getRoot(File menuFile)
	{
		return getRoot(menuFile.getPath());
	}
	
	/**
	 * Returns the root menu for the specified menu file.
	 * @param menuFile file containing the XML menu.
	 * @return The root menu for the menu file.
	 * @exception IllegalArgumentException if no valid menu can be read.
	 */
	public static NWMenuComponent getRoot(String menuFile)
	{
                /*
                 * Read and parse the menu file.  If there are errors or if
                 * the file doesn't exist, copy in the original menu file.
                 */
		Document	newDoc = getDoc(getFile(menuFile));
                // getDoc returns null for a parse error, a read error or no available builder; all
                // three are handled alike.
                if (newDoc == null)
                {
                    // Absolute paths are compared so a relative name for the default file still
                    // counts as it. Only the default file is restored from the original; any other
                    // path fails at once.
                    if (new File(menuFile).getAbsoluteFile().equals(
                        new File(MENU_FILE).getAbsoluteFile()))
                        newDoc = getDocFromBackups();
                    if (newDoc == null)
                    {
                        throw new IllegalArgumentException(ERR_BAD_FILE + " " +
                            menuFile);
                    }
                }
		
                /*
                 * Validate the menu structure.
                 */
		NWMenuComponent	root = validate(newDoc);
		// validate returns null for a wrong DOCTYPE name or a root element that is not
		// NETWARE_MENU.
		if (root == null)
			throw new IllegalArgumentException(ERR_BAD_FILE + " " + menuFile);
                    
		return root;
	}
	
	/**
	 * Returns the default menu file.  If the file does not exist creates it.
	 * @return The default menu file.
	 */
	public static File getFile()
	{
		return getFile(MENU_FILE);
	}
	
	/**
	 * Returns the specified menu file.  If the file does not exist creates it.
	 * @param menuFile file containing the XML menu.
	 * @return The specified menu file.
	 */
	public static File getFile(String menuFile)
	{
		File	menuFileObj = new File(menuFile);
                
		/*
                 * If the menu file doesn't exist copy in the original file.
                 */
                if (!menuFileObj.exists())
		{
                    File	origFile = new File(ORIG_FILE);
                    if (!origFile.exists())
                    {
                        throw new IllegalArgumentException(ERR_BAD_FILE + " " +
                            menuFileObj);
                    }
                    
                    try
                    {
			copyFile(origFile, menuFileObj);
                    }
                    catch (IOException ex)
                    {
                        // The IOException cause is dropped, so callers see only
                        // IllegalArgumentException, as getRoot documents.
                        throw new IllegalArgumentException(ERR_BAD_FILE + " " +
                            menuFileObj);
			
                    }
		}
                return menuFileObj;
	}
        
        
	/**
	 * Creates a copy of the from file.  The line containing the DTD
	 * has it's value replaced with a fully specified URL to the DTD file.
	 * @param srcFile The source file to copy. 
         * @param destFile The destination file.
	 * @exception IOException file open or read error.
	 */
	protected static void copyFile(File srcFile, File destFile)
		throws IOException
	{
		BufferedReader	srcReader = new BufferedReader(new FileReader(srcFile));
		String			line = null;
		StringBuffer	fileBuf = new StringBuffer();
		boolean found = false;
		int index = 0;
		
		FileWriter		destWriter = new FileWriter(destFile);
		line = srcReader.readLine();
		while (line  != null)
		{
			/*
                         * If DTD line has not been found and this line contains
			 * it, replace it with a fully specified URL.
                         */
			if (!found && (index = line.indexOf(DTD_NAME)) >= 0)
			{
				String	strBeforeDTD = line.substring(0, index);
				StringBuffer buffer = new StringBuffer();
				buffer.append(strBeforeDTD);
				buffer.append(new File(HOME + DTD_NAME).toURI());
				buffer.append(line.substring(index+DTD_NAME.length()));
				line = buffer.toString();
				found = true;
			}
			// Every line ends in "\n" whatever the source used. FileReader and FileWriter use the
			// platform default charset, not UTF-8.
			fileBuf.append(line + "\n");
			line = srcReader.readLine();
		}
		
		// Write out the file to the destFile
		destWriter.write(fileBuf.toString());
		destWriter.flush();
		destWriter.close();
	}
        
       /**
         * This method copies a file byte for byte.
         * @param sourcePath The source file to copy. 
         * @param destPath The destination file.
         * @return true if successful, otherwise false.
         */
        private static boolean copyFileBinary(File sourcePath, File destPath)
        {
            byte[] buffer = new byte[8224];
            try 
            {
                BufferedInputStream in =
                    new BufferedInputStream(new FileInputStream(sourcePath));
                BufferedOutputStream out = 
                    new BufferedOutputStream(new FileOutputStream(destPath));

                int len = in.read(buffer, 0, buffer.length);
                while (len != -1)
                { 
                    out.write(buffer, 0, len);
                    len = in.read(buffer, 0, buffer.length);
                }

                in.close();
                out.close();

                return true;
            }
            catch (FileNotFoundException e)
            {
                System.out.println("Exception copying file: " + sourcePath +
                    " to " + destPath);

                e.printStackTrace();
                return false;
            }
            catch (IOException e)
            {                
                System.out.println("Exception copying file: " + sourcePath +
                    " to " + destPath);
                    
                e.printStackTrace();
                return false;
            }
        }
        
	/**
	 * Takes a menu tree root component and stores it in the default menu file.
         * @param root The root component of a menu tree.
         * @exception IOException file write error.
	 */
	public static void save(NWMenuComponent root) throws IOException
	{
		save(root, new File(MENU_FILE));
	}
	
	/**
	 * Takes a menu tree root component and stores it in the given menu file.
	 * The current menu file is renamed to the backup file.
         * @param root The root component of a menu tree.
         * @param menuFile The menu file.
         * @exception IOException file write error.
	 */
	public static void save(NWMenuComponent root, File menuFile)
		throws IOException
	{
		try
		{
                        /*
                         * Store the current (save later) menu tree in a temp
                         * file.
                         */
			File tempFile = new File(TEMP_MENU_FILE);
			// Writing the whole tree to the temp file first means a write failure leaves menuFile
			// untouched. The temp file is always under HOME, whatever menuFile is.
			save(root, tempFile.getAbsolutePath());
						
			/*
                         * Rename the current menu file to backup file. Rename
                         * the temp file to the current menu file.
                         */
			File backupFile = new File(BACKUP_MENU_FILE);
			// The old backup is removed first because File.renameTo onto an existing file may fail
			// on some platforms.
			backupFile.delete();
			// The "!menuFile.exists()" test lets a first save go ahead when there is no current
			// file to back up.
			if (menuFile.renameTo(backupFile) || !menuFile.exists())
			{
				// If this rename fails after the backup rename worked, menuFile is absent and the
				// previous version exists only as BACKUP_MENU_FILE.
				if (!tempFile.renameTo(menuFile))
					throw new IOException("Error renaming: " +
						tempFile.getName() + " to " + menuFile.getName());
			}
			else
				throw new IOException("Error renaming: " + menuFile.getName() +
					" to " + backupFile.getName());
		}
		catch (IOException ex)
		{
			System.out.println("Error saving changes.");
			// The original exception propagates unchanged after the console message.
			throw ex;
		}
	}

	/**
	 * Takes a menu tree root component and stores it in the specified file.
         * @param root The root component of a menu tree.
         * @param menuFile The file to write to.
         * @exception IOException file write error.
	 */
	public static void save(NWMenuComponent root, String menuFile) throws IOException
	{
		StringBuffer	menuStr = new StringBuffer();
		NWMenuComponent[]	rootArray = null;
		
		/*
                 * Add the XML headers and the NETWARE_MENU attributes.
                 */
		menuStr.append(XML_VERSION + "\r\n");
		// The DTD is named without a path, so a parser resolves it against the directory of the
		// file written. Lines end in CRLF here, while copyFile uses "\n".
		menuStr.append(XML_DTD + "\r\n");
		menuStr.append("<" + NETWARE_MENU_ELEM_TXT);
		
		// Written only when non-empty, and escaped because it sits inside a double-quoted
		// attribute.
		String	resourceFileStr = root.getAttribute(RESOURCE_ATTR_TXT);
		if (resourceFileStr != null && resourceFileStr.length() > 0)
			menuStr.append(" " + RESOURCE_ATTR_TXT + "=\"" +
				convertReservedCharsToEntities(resourceFileStr) + "\"");
			
		/*
                 * Close the NETWARE_MENU (root) element.
                 */
		menuStr.append(">");
		
		/*
                 * Recursively add all the children to the menu XML.
                 */
		menuStr.append(root.printChildren(0));
		
		/*
                 * Add the final end ROOT
                 */
		menuStr.append("\r\n" + "</" + NETWARE_MENU_ELEM_TXT + ">");
		
		/*
                 * Write out the menu as UTF-8.
                 */
		try
		{
			BufferedWriter nwMenuWriter =
				new BufferedWriter(
				new OutputStreamWriter(
					new FileOutputStream(menuFile), UTF_ENCODING));
			nwMenuWriter.write(menuStr.toString());
			nwMenuWriter.flush();
			nwMenuWriter.close();
		}
		catch(IOException ex)
		{
			// The caller receives a plain IOException holding the path and the cause's text, not
			// the cause itself.
			throw new IOException(ERR_CANT_WRITE + " " + menuFile + ":\n"
				+	ex.toString());
		}

		rootArray = new NWMenuComponent[1];
		rootArray[0] = root;
	}
	
	/**
	 * Returns a formatted string containing all the descendents of a menu
         * tree..
         * @param com A menu tree.
         * @param level The depth of the indented menu items.
	 * @return A string containing all the children of a menu tree.
	 */
	public static String printMenus(NWMenuComponent[] com, int level)
	{
		StringBuffer	menuStr = new StringBuffer();
		StringBuffer	indentBuf = new StringBuffer();
		String			indent = null;
		
		// A null array yields "", which also ends the recursion at leaf components.
		if (com == null)
			return "";
		
                /*
                 * Create the indent text.
                 */
		for (int i = 0; i < level * INDENTSIZE; i++)
			indentBuf.append(" ");
		indent = indentBuf.toString();
		
                /*
		 * Recursively print all the children to the return string.
                 */
		for (int i = 0; i < com.length; i++)
		{
			menuStr.append(indent + com[i]+"\n");
			menuStr.append(printMenus(com[i].getChildren(), level+1));
		}
		return menuStr.toString();
	}
	
	/**
	 * Converts reserved characters (<, >, ", ', and &) to the prefered entities.
	 * @param dataStr Text to convert to the preferred entities.
	 * @return text containing the XML preferred entities
	 */
	public static String convertReservedCharsToEntities(String dataStr)
	{
		// The ampersand is escaped on every call, so input already escaped is escaped again. For
		// example, "a<b & &lt;" becomes "a&lt;b &amp; &amp;lt;". A null dataStr throws
		// NullPointerException.
		StringBuffer newData = new StringBuffer();
		
		int	length = dataStr.length();
		
		for (int i=0; i < length; i++)
		{
			char	c = dataStr.charAt(i);
			
			switch( c )
			{
				case '<':
					newData.append("&lt;");
					break;
				case '>':
					newData.append("&gt;");
					break;
				case '"':
					newData.append("&quot;");
					break;
				case '\'':
					newData.append("&apos;");
					break;
				case '&':
					newData.append("&amp;");
					break;
				default:
					newData.append(c);
					break;
			}
		}
		
		return newData.toString();
	}
		
	/**
	 * Returns the document node of an XML document parsed from a file.
         * @param menuFile The menu XML file.
	 * @return The parsed XML document, or null if it can't be parsed.
	 */
	private static Document getDoc( File menuFile )
	{
		Document			returnDoc = null;
		DocumentBuilder		documentBuilder = null;
		
                /*
                 * Get a document builder from the factory.
                 */
		if ((documentBuilder = NWDocumentBuilderFactory.getDocumentBuilder()) == null)
			return null;
			
		try
		{
                    /*
                     * Try to parse the menu file.
                     */
                    returnDoc = documentBuilder.parse( menuFile );
		}
		catch( SAXException ex )
		{
                    // Failures are only logged, and no exception leaves this method.
                    log(ex.getMessage());
                    return null;
		}
		catch( IOException ex )
		{
                    log(ex.getMessage());
                    return null;
		}
		
		return returnDoc;
	}
        
	/**
	 * Saves the current menu file as the error file, restores the original
	 * menu file and parses it.
         * @return The restored menu document, or null if it can't be parsed.
	 */
	public static Document getDocFromBackups()
	{
            File newFile = new File(MENU_FILE);
            File oldFile = new File(ORIG_FILE);
            File errFile = new File(ERROR_MENU_FILE);
            // This copy must come before the next one so the rejected file is kept before it is
            // overwritten. Both boolean results are ignored, and getDoc below parses whatever
            // MENU_FILE then holds.
            copyFileBinary(newFile, errFile);
            copyFileBinary(oldFile, newFile);  
            log(resources.getString("masterMenuInvalidOriginalRestoredStr") +
                "\n" + 
                resources.getString("invalidMenuFileSavedAsStr") +
                " " + errFile.getAbsolutePath());

            log(resources.getString("masterMenuInvalidOriginalRestoredStr") +
                "\n\n" + 
                resources.getString("seeLogFileStr") +
                "\n" + LOG_FILE, true);

            return getDoc(newFile);
	}		
	
	/**
	 * Takes the document node of a menu XML document and creates
         * the menu tree whose root is returned by this method.
         * @param rootNode The document node of a menu XML document.
	 */
	private static NWMenuComponent validate(Node rootNode)
	{
		NWMenuComponent	com = null;
		
		if (rootNode.getNodeType() != Node.DOCUMENT_NODE)
			return null;
			
		// The first child is always skipped, so the document must start with a NETWARE_MENU
		// DOCTYPE with the root element right after it. A document with no DOCTYPE, or with a
		// comment first, gives null.
		Node	tmpNode = rootNode.getFirstChild();
		if (tmpNode == null)
			return null;
                	
		if ((tmpNode.getNodeType() == Node.DOCUMENT_TYPE_NODE) &&
			(!tmpNode.getNodeName().equalsIgnoreCase(DOCTYPE_TXT)))
			return null;
			
		tmpNode = tmpNode.getNextSibling();
		if (tmpNode == null)
			return null;
			
		// If the node after the DOCTYPE is not an element, com stays null and getRoot rejects the
		// file.
		if (tmpNode.getNodeType() == Node.ELEMENT_NODE)
		{
			if (!tmpNode.getNodeName().equalsIgnoreCase(NETWARE_MENU_ELEM_TXT))
				return null;
				
			HashMap	attrMap = getAttributes(tmpNode);
			// Any name attribute on the root element is replaced by ROOT_NAME.
			attrMap.put(NAME_ATTR_TXT, ROOT_NAME);
			// 1 = menu
			com = new NWMenuComponent(1, attrMap);
			
			// buildChildren skips whitespace text and unknown elements, and returns null if
			// nothing remains.
			tmpNode = tmpNode.getFirstChild();
			if (tmpNode == null)
				return com;
			
			com.addChildren(buildChildren(tmpNode));
		}
			
		return com;
	}
		
	/**
	 * Creates an array of menus from the list of siblings.
         * @param node The first of the sibling nodes.
	 * @return An array of menu components created from a node and it's
         * siblings, or null if none were created.
	 */
	private static NWMenuComponent[] buildChildren(Node node)
	{
		NWMenuComponent			child = null;
		NWMenuComponent[]		menuArray = null;
		ArrayList	list = new ArrayList();
			
		/*
                 * Build a component from each node and append it to the
                 * list; nodes that give no component are skipped.
                 */
		while(node != null)
		{
			child = build(node);
			if (child != null)
				list.add(child);
			node = node.getNextSibling();
		}
	
		/*
                 * Convert the list into an array.
                 */
		if (list.size() > 0)
			menuArray = (NWMenuComponent[])list.toArray(new NWMenuComponent[list.size()]);
			
		return menuArray;
        }	
	
	/**
	 * Puts an element node's attributes in a HashMap.  The key
         * is the attribute name and the value is the attribute value.
         * @param node The element node
	 * @return A HashMap with the keys containing the attribute names and the values
         * containing the attribute values.
	 */
	private static HashMap getAttributes(Node node)
	{
		HashMap	attrMap = new HashMap();
		Node	attrNode = null;
		
		/*
                 * Extract the attributes from the element node's attribute
                 * NamedNodeMap.
                 */
		NamedNodeMap	attrList = node.getAttributes();
		for (int i=0; i < attrList.getLength(); i++)
		{
			attrNode = attrList.item(i);
			// Values are kept as the strings read, so enabled and position are not converted.
			attrMap.put(attrNode.getNodeName(), attrNode.getNodeValue());
		}

		return attrMap;
	}	

	/**
	 * Builds a menu, menu item or separator from the node parameter.  If
         * the parameter is an element node whose name is MENU, MENU_ITEM or
         * SEPARATOR, then it builds a menu, menu item or separator
         * respectively.  The children of a menu node are added to the
         * menu as well.
         * @param node An element node
	 * @return The constructed component, or null for any other node.
	 */
	private static NWMenuComponent build(Node node)
	{
		String				nodeName = null;
		NWMenuComponent		com = null;
		
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return null;

		nodeName = node.getNodeName();
		// Element names match without regard to case. A MENU recurses, so nested menus build their
		// whole subtree.
		if (nodeName.equalsIgnoreCase(MENU_ITEM_ELEM_TXT))
		{
			// 2 = menu item
			com = new NWMenuComponent(2,
				getAttributes(node));
		}
		else if (nodeName.equalsIgnoreCase(MENU_ELEM_TXT))
		{
			// 1 = menu
			com = new NWMenuComponent(1,
				getAttributes(node));
				
			node = node.getFirstChild();
			while (node != null)
			{
				com.addChild(build(node));
				node = node.getNextSibling();
			}
		}
		else if (nodeName.equalsIgnoreCase(SEPARATOR_ELEM_TXT))
		{
			// 3 = separator
			com = new NWMenuComponent(3);
		}
		return com;
        }
        
	/**
	 * Logs the message to the log file.
         * @param message The string to write to the log file.
	 */
        public static void log(String message)
        {
            log(message, false);
        }
         
             
	/**
	 * Logs the message to the log file.
         * @param message The string to write to the log file.
         * @param modalDialog If true, display the error message in a
         * modal dialog.
	 */
        public static void log(String message, boolean modalDialog)
        {
            boolean append = true;
            File file = new File(LOG_FILE);
            // The log is reset rather than rotated. Once it exceeds 102,400 bytes, the next entry
            // truncates it. A missing file has length 0, so the entry is appended and the file is
            // created.
            if (file.length() > LOG_FILE_LIMIT)
                append = false;
            
            PrintWriter out = null;
            try
            {
                out = new PrintWriter(new FileWriter(LOG_FILE, append));
                DateFormat format = 
                    DateFormat.getDateTimeInstance(DateFormat.SHORT,
                    DateFormat.SHORT);
                String formattedDate = format.format(new Date());
                // An entry is CRLF, a short date-time, CRLF, then the message, with no trailing
                // newline.
                out.print("\r\n" + formattedDate);
                out.print("\r\n" + message);
                out.close();
            }
            catch (IOException e)
            {
                if (out != null)
                    out.close();
            }
                
            if (modalDialog)
            {
                String shortAppName = "Menu Error";
                String longAppName = "";
                new StrFormat();
                // A null parent centres the dialog on screen, and the call blocks until the user
                // dismisses it.
                JOptionPane.showMessageDialog(null,
                    message,
                    shortAppName + " " + longAppName,
                    JOptionPane.ERROR_MESSAGE);
            }
        }

	/**
	 * Simple test to show that the NWMenu class works.
         * Prints any IOException from saving to standard error.
	 */
	public static void main(String[] args)
	{
            // getRoot may throw IllegalArgumentException, which is not caught here.
            NWMenuComponent	root = NWMenu.getRoot(new File(MENU_FILE));
            
            try
            {
                // This rewrites the default menu file, and the previous contents move to
                // BACKUP_MENU_FILE.
                NWMenu.save(root);
            }
            catch (IOException ex)
            {
                    System.err.println(ex);
            }
        }	
}
