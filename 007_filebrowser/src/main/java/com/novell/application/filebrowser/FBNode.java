/*
 * Backs each row of a Swing file-browser tree: one node type per root, local server, volume, file
 * or directory, and clipboard batch, held in the user object as a File, a File[] or an FBNode[].
 * Exploring a node lists its children lazily: directories become real tree children, while plain
 * files go into a separate fileChildren vector, and getChildren joins the two. Copy, move and
 * delete all run through the recursive copyCutFiles, which reports progress to an FBWorkerThread,
 * checks its done flag to cancel and keeps the "yes to all"/"no to all" answers from its dialogs
 * in that worker. The node itself is the clipboard Transferable; pasteFromClipBoard reads it back
 * and picks copy or move from its pasteType. The static fbFrame is shared by all nodes and is
 * overwritten by every constructor.
 */
package com.novell.application.filebrowser;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A node in the file browser tree.  It wraps a file, a volume, the local
 * server, the tree root or the contents of the clipboard.
 * 
 */
public class FBNode extends DefaultMutableTreeNode implements Transferable, Comparable
{
	/** Represents the root of the tree */
	public static final int ROOT = 1;

	/** Represents a server */
	public static final int SERVER = 2;

	/** Represents Network Neighborhood */
	public static final int NETWORK = 3;

	/** Represents a file */
	public static final int FILE = 4;

	/** Represents a volume/drive */
	public static final int VOLUME = 5;

	/** Represents the Clipboard */
	public static final int CLIPBOARD = 6;


	/** Operation types for copy, cut and delete. */
	public static final int COPY = 1;
	/**
	 * These values overlap the node type constants, but they are only compared against pasteType
	 * and the operation arguments, never against type.
	 */
	public static final int CUT = 2;
	public static final int DELETE = 3;

	// Class object for FBNode, resolved lazily by name
	static Class cachedClass;

    /**
     * Built once at class initialization, and the conditional fills cachedClass on first use. If
     * createConstant fails, FLAVOR is null and flavors holds a null entry.
     */
    public static final DataFlavor FLAVOR = createConstant(
        (FBNode.cachedClass != null ? FBNode.cachedClass : (FBNode.cachedClass = FBNode.classForName("com.novell.application.filebrowser.FBNode"))), "FBNode");
    
    /**
     * Builds a flavor whose MIME type names the given class. Any exception gives null, so class
     * initialization does not fail.
     */
    private static DataFlavor createConstant(Class cls, String prn)
    {
        try {
            // JVM-local: the paste gets these very nodes back, not copies of them
            return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + cls.getName(), prn);
        } catch (Exception ex) {
            return null;
        }
    }

	/**
	 * One of ROOT through CLIPBOARD. It decides isLeaf, toString and how explore lists children.
	 */
	private int type;
	/**
	 * Set at the start of explore and cleared by refresh or setFile. While it is true, explore
	 * only returns the children already held.
	 */
	private boolean explored = false;
	private boolean isExpanded = false;
	/**
	 * Leaf children are kept out of the tree node's own child list, so the tree shows only
	 * directories. getChildren puts them after the real children.
	 */
	private Vector fileChildren = new Vector();
	/**
	 * Only the File[] roots constructor with no type argument sets this. toString returns it for
	 * SERVER nodes.
	 */
	protected String serverName;
	/**
	 * Holds COPY or CUT for a node placed on the clipboard. pasteFromClipBoard reads it to choose
	 * the operation.
	 */
	protected int pasteType;
	protected DataFlavor[] flavors = {FLAVOR};
	protected TreePath pasteFromPath;
	/**
	 * Static, so every node uses the frame passed to the most recent constructor.
	 */
	static FBFrame fbFrame;
	/**
	 * Cached when the node is built or setFile is called, and not read from disk again. isLeaf,
	 * getAllowsChildren and the paste logic use it.
	 */
	protected boolean isDirectory;

	/**
	 * Creates a new FBNode with specified FBFrame and File object.  The type
	 * is FILE.
	 * 
	 */
	public FBNode(FBFrame fbFrame, File file)
	{
		this(fbFrame, file, FILE);
	}

	/**
	 * Creates a new FBNode with specified FBFrame, File object and type.
	 * 
	 */
	public FBNode(FBFrame fbFrame, File file, int type)
	{
		// This assigns the shared static field, not a per-node one.
		this.fbFrame = fbFrame;
		setUserObject(file);
		if (file == null)
			isDirectory = false;
		else
		{
			// Read from disk once, so a file later replaced by a directory keeps its old answer
			// until setFile.
			isDirectory = file.isDirectory();
		}
		this.type = type;
	}

	/**
	 * Creates a new FBNode with specified FBFrame and File[] roots.
	 * 
	 */
	public FBNode(FBFrame fbFrame, File roots[])
	{
		// Uses the type constructor with SERVER, then names the node after the local host.
		this(fbFrame, SERVER, roots);
		isDirectory = true;
		try
		{
			serverName = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			// If the host name cannot be resolved, a resource string names the server instead.
			serverName = FBFrame.resources.getString("myServerStr");
		}
	}

	/**
	 * Creates a new FBNode with specified FBFrame, type and File[] roots.
	 * 
	 */
	public FBNode(FBFrame fbFrame, int type, File roots[])
	{
		this.fbFrame = fbFrame;
		setUserObject(roots);
		this.type = type;
		isDirectory = true;
	}

	/**
	 * Creates a new FBNode with specified FBFrame.
	 * 
	 */
	public FBNode(FBFrame fbFrame)
	{
		this.fbFrame = fbFrame;
		type = ROOT;
		isDirectory = true;
		// Exploring here builds the single server child through setChildren. That method notifies
		// the tree model only if fbFrame.tree already exists.
		explore();
	}

	/**
	 * Clipboard batch node. getNodesToPaste returns this array as the set of nodes to paste.
	 */
	FBNode(FBFrame fbFrame, FBNode cutNode[])
	{
		this.fbFrame = fbFrame;
		setUserObject(cutNode);
		type = CLIPBOARD;
		isDirectory = true;
	}

	public boolean getAllowsChildren()
	{
		return isDirectory();
	}

	public boolean isLeaf()
	{
		// ROOT, SERVER and NETWORK are never leaves. CLIPBOARD falls to default, and its
		// isDirectory is true, so it is not a leaf either.
		switch (type)
		{
			case ROOT :
			case SERVER :
			case NETWORK :
				return false;
			case FILE:
			case VOLUME:
			default :
				return !isDirectory();
		}
	}

	public boolean isVolume()
	{
		return (type == VOLUME);
	}

	public boolean isServer()
	{
		return (type == SERVER);
	}

	public boolean isNetwork()
	{
		return (type == NETWORK);
	}

	public boolean isExpanded()
	{
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded)
	{
		this.isExpanded = isExpanded;
	}

	public File getFile()
	{
		// ROOT, SERVER and CLIPBOARD nodes hold a non-File user object, so this returns null for
		// them.
		Object object = this.getUserObject();

		if ((object != null) && (object instanceof File))
			return (File)object;
		else
			return null;
	}

	public void setFile(File file)
	{
		setUserObject(file);
		// Marks the node unexplored so the next getChildren lists the new file. isDirectory is
		// updated only after that.
		this.refresh();
		if (file == null)
			isDirectory = false;
		else
			isDirectory = file.isDirectory();
	}

	public int getType()
	{
		return type;
	}

	public boolean isExplored()
	{
		return explored;
	}

	public boolean isDirectory()
	{
		return isDirectory;
	}

	public String toStringFull()
	{
		// FILE and VOLUME give the full path; other types give the short display name.
		if (type == FILE || type == VOLUME)
			return ((File)getUserObject()).toString();
		else
			return this.toString();
	}

	public String toString()
	{
		String ret = "";
		int i;

		// CLIPBOARD matches no case and gives an empty string.
		switch (type)
		{
			case ROOT :
				return FBFrame.resources.getString("rootStr");
			case SERVER :
				return serverName;
			case FILE :
			case VOLUME :
				ret = ((File)getUserObject()).toString();
				// Keeps only the part after the last separator, unless that separator is the final
				// character. For example, "C:\dir\a.txt" becomes "a.txt", while "C:\" is kept
				// whole.
				if (((i = ret.lastIndexOf(File.separator)) != -1) && (i != ret.length() - 1))
					ret = ret.substring(i + 1);
				break;
			case NETWORK :
				return FBFrame.resources.getString("neighborhoodStr");
		}
		return ret;
	}

	/**
	 * Explores first if needed, then returns the tree children followed by fileChildren. For
	 * example, 2 directories and 3 files give an array of 5, with the directories at 0 and 1.
	 */
	public synchronized FBNode[] getChildren()
	{
		int realChildren;
		FBNode nodes[];

		if (!isExplored())
			explore();
		realChildren = getChildCount();

		nodes = new FBNode[realChildren + fileChildren.size()];

		for (int i = 0; i < realChildren; i++)
			nodes[i] = (FBNode)getChildAt(i);

		for (int i = realChildren, j = 0; i < nodes.length; i++)
			nodes[i] = (FBNode)fileChildren.elementAt(j++);

		return nodes;
	}

	public void refresh()
	{
		explored = false;
	}

	public synchronized FBNode[] explore()
	{
		return explore(true);
	}

	/**
	 * With addChildren false, the new nodes are returned but not attached. The node is still
	 * marked explored.
	 */
	public synchronized FBNode[] explore(boolean addChildren)
	{
		FBNode[] roots;
		FBNode[] children;
		File[] f;
		int childType;

		if (isExplored())
			return getChildren();
		// Set before listing, so the getChildren calls below do not re-enter explore, and a
		// listing is not retried until refresh.
		explored = true;
		switch (type)
		{
			case FILE :
			case VOLUME :
				f = listFiles(getFile());
				childType = FILE;
				break;
			// NETWORK and CLIPBOARD (through default) return null rather than an array.
			case NETWORK :
				return null;
			case ROOT :
				// The root has exactly one child: the local server, wrapping all volumes.
				roots = new FBNode[1];
				roots[0] = new FBNode(fbFrame, getVolumes());
				if (addChildren)
					setChildren(roots);
				return roots;
			case SERVER :
				f = getVolumes();
				childType = VOLUME;
				break;
			default :
				return null;
		}

		// Falls back to the children already held when nothing was listed.
		if (f == null)
			return getChildren();
		children = new FBNode[f.length];
		// Children get VOLUME under a server and FILE under a file or volume.
		for (int i = 0; i < f.length; i++)
			children[i] = new FBNode(fbFrame, f[i], childType);

		if (addChildren)
		{
			setChildren(children);
		}
		return children;
	}

	/**
	 * Sorts the file-system roots with File's natural ordering and returns them as a new array.
	 */
	private File[] getVolumes()
	{
		Vector volumeVector = new Vector();
		File[] f = File.listRoots();
		for (int i = 0; i < f.length; i++)
			volumeVector.addElement((Object)f[i]);
		Collections.sort(volumeVector);
		f = new File[volumeVector.size()];
		volumeVector.copyInto(f);
		return f;
	}

	/**
	 * The unsorted branch makes no isDirectory call per entry, which the counting and recursive
	 * copy code use. A null list (not a directory or unreadable) gives an empty array.
	 */
	protected static File[] listFiles(File f, boolean sorted)
	{
		if (sorted)
			return listFiles(f);
		else
		{
			String[] filenames = f.list();
			if (filenames == null)
				return new File[0];
			File[] newFiles = new File[filenames.length];
			for (int i = 0; i < newFiles.length; i++)
			{
				newFiles[i] = new File(f.getPath(), filenames[i]);
			}
			return newFiles;
		}
	}

	/**
	 * Returns the files in the specified directory, directories first, each
	 * group sorted by name.
	 * @param f directory
	 * @return File[]
	 */
	protected static File[] listFiles(File f)
	{
		String[] filenames = f.list();
		Vector dirVector = new Vector();
		Vector fileVector = new Vector();
		if (filenames == null)
			return new File[0];
		for (int i = 0; i < filenames.length; i++)
		{
			// Each entry goes by binary insertion into either the directory vector or the file
			// vector.
			File newFile = new File(f.getPath(), filenames[i]);
			if (newFile.isDirectory())
				addSorted(dirVector, newFile);
			else
				addSorted(fileVector, newFile);
		}
		// Sized to the full listing: directories fill the first slots and files the rest. For
		// example, 2 directories and 3 files give directories at 0–1 and files at 2–4.
		File[] fList = new File[filenames.length];
		for (int i = 0; i < dirVector.size(); i++)
		{
			fList[i] = (File)dirVector.elementAt(i);
		}
		int dirVectorSize = dirVector.size();
		for (int i = 0, j = dirVectorSize; j < fList.length; j++, i++)
			fList[j] = (File)fileVector.elementAt(i);
		return fList;
	}

	/**
	 * Compares this node's name with the other's, ignoring case. Volumes compare by path, because
	 * getName of a root such as "C:\" is empty. Any argument that is not an FBNode throws
	 * ClassCastException.
	 */
	public int compareTo(Object o)
	{
		if (o instanceof FBNode)
		{
			String s1;
			String s2;

			FBNode obj = (FBNode)o;
			File f1 = obj.getFile();
			if (obj.getType() == FBNode.VOLUME)
				s1 = f1.getPath();
			else
				s1 = f1.getName();
			File f2 = getFile();
			if (isVolume())
				s2 = f2.getPath();
			else
				s2 = f2.getName();
			return s2.compareToIgnoreCase(s1);
		}
		else
			throw new ClassCastException();
	}

	/**
	 * Binary insertion by upper-cased name, keeping the vector sorted. Trace: inserting "C" into
	 * [B, D] gives from 0, to 1, avg 0. "C" sorts after "B", so from becomes 1 and avg 1, and the
	 * loop ends. "C" sorts before "D", so it goes in at 1, giving [B, C, D].
	 */
	protected static void addSorted(Vector childDirectories, File f)
	{
		int from, to, avg;
		String s1, s2;

		from = 0;
		to = childDirectories.size() - 1;
		// An empty vector just takes the element.
		if (to < 0)
			childDirectories.addElement(f);
		else
		{
			avg = (from + to) / 2;

			s1 = f.getName().toUpperCase();

			// Strip a trailing separator before comparing names.
			if (s1.endsWith(File.separator))
				s1 = s1.substring(0, s1.length() - (File.separator.length() + 1));

			// Narrows the range to the single candidate index avg.
			while (from < to)
			{
				s2 = ((File)childDirectories.elementAt(avg)).getName();

				if (s2.endsWith(File.separator))
					s2 = s2.substring(0, s2.length() - (File.separator.length() + 1));

				if (s1.compareTo(s2.toUpperCase()) < 0)
				{
					to = avg;
				}
				else
				{
					from = avg + 1;
				}
				avg = (from + to) / 2;
			}
			s2 = ((File)childDirectories.elementAt(avg)).getName();
			if (s2.endsWith(File.separator))
				s2 = s2.substring(0, s2.length() - (File.separator.length() + 1));
			// The final comparison puts the new entry before the candidate or after it. Equal
			// names go after.
			if (s1.compareTo(s2.toUpperCase()) < 0)
			{
				childDirectories.insertElementAt(f, avg);
			}
			else
			{
				childDirectories.insertElementAt(f, avg + 1);
			}
		}
	}

	public boolean isFile()
	{
		return (type == FILE);
	}

	/**
	 * Returns the node itself for any flavor. With the JVM-local flavor, the paste receives this
	 * same object.
	 */
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException
	{
		return this;
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// Just one flavor at the moment.
		return flavor.equals(flavors[0]);
	}

	/**
	 * Method for determining if the file associated with the FBNode exists.
	 *
	 */
	public boolean fileExists()
	{
		File file = getFile();
		// Nodes without a file, such as root or server, report false.
		if (file == null)
			return false;
		return file.exists();
	}

	/**
	 * Deletes the node's file or directory tree through copyCutFiles with no destination. That
	 * method returns null when the user skips or cancels, and a string otherwise, so only a
	 * non-null result removes the node from the table and tree. An IOException leaves error null,
	 * so the node stays and false is returned.
	 */
	public boolean delete(FBWorkerThread worker)
	{
		String errorTitle = FBFrame.resources.getString("errorDeletingStr");
		File srcFile = getFile();
		File children[];
		String error = null;

		// Non-file nodes cannot be deleted, so an error dialog is shown instead.
		if (srcFile == null)
		{
			new FBMessageDialog(
				fbFrame,
				errorTitle,
				FBFrame.resources.getString("errorUnableDeleteStr"),
				FBFrame.OK,
				1);
			return false;
		}

		children = new File[1];
		children[0] = srcFile;

		try
		{

			error = copyCutFiles(children, null, DELETE, worker);
		}
		catch (IOException ex)
		{
			new FBMessageDialog(
				fbFrame,
				errorTitle,
				FBFrame.resources.getString("errorUnableDeleteStr")
					+ ": "
					+ srcFile.getName(),
				FBFrame.OK,
				1);
		}

		if (error != null)
		{
			// The table row is removed only when the table is showing this node's parent
			// directory.
			if (getParent() == fbFrame.table.getParentNode())
				fbFrame.table.removeRow(this);
			fbFrame.tree.removeNode(this);
		}

		return error != null;
	}

	/**
	 * This method handles warning messages to the user that their cooperation
	 * is necessary for readonly or system operations.
	 */
	protected boolean handleReadOnly(
		File srcFile,
		FBWorkerThread worker,
		int operation)
	{
		String readonlyFileStr = null;
		String title = null;
		String[] options = null;
		boolean retVal = true;
		boolean isReadOnly = isReadOnly(srcFile);

		if (operation == CUT)
			title = FBFrame.resources.getString("moveNotificationStr");
		else
			title = FBFrame.resources.getString("deleteNotificationStr");

		// -- Clear the read-only attribute bits if allowed --------------- //
		// ---------------------------------------------------------------- //

		if (isReadOnly)
		{
			if (worker.alwaysDelete)
			{
				// Clears bits 1, 0x40000 and 0x20000 from the current attributes and keeps the
				// rest.
				FBAttributes._setFileAttributes(
					srcFile,
					FBAttributes._getFileAttributes(srcFile)
						& ~1
						& ~0x40000
						& ~0x20000);
			}
			else if (!worker.neverDelete)
			{

				// -- Ask the user about deleting readonly files --------- //
				// ------------------------------------------------------- //
				options =
					new String[] {
						FBFrame.YES,
						FBFrame.resources.getString("yesAllStr"),
						FBFrame.NO,
						FBFrame.resources.getString("noAllStr"),
						FBFrame.resources.getString("cancelStr")};
				if (srcFile.isDirectory())
				{
					if (operation == DELETE)
						readonlyFileStr =
							FBFrame.resources.getString("readonlyDirStr");
					else
						readonlyFileStr =
							FBFrame.resources.getString("moveRdOnlyDirStr");
				}
				else
				{
					if (operation == DELETE)
						readonlyFileStr =
							FBFrame.resources.getString("readonlyFileStr");
					else
						readonlyFileStr =
							FBFrame.resources.getString("moveRdOnlyFileStr");
				}

				readonlyFileStr =
					MessageFormat.format(
						readonlyFileStr,
						new Object[] { srcFile.getName()});

				FBMessageDialog dlg =
					new FBMessageDialog(
						fbFrame,
						title,
						readonlyFileStr,
						options,
						4,
						2);

				dlg.show();
				switch (dlg.getButtonPressedIndex())
				{
					// Cancel (index 4), or any other index such as a closed dialog, sets
					// worker.done, which stops the whole operation.
					default :
						worker.done = true;
						retVal = false;
						break;
					case 0 :
						if (srcFile != null)
							FBAttributes._setFileAttributes(
								srcFile,
								FBAttributes._getFileAttributes(srcFile)
									& ~1
									& ~0x40000
									& ~0x20000);
						break;
					case 1 :
						worker.alwaysDelete = true;
						if (srcFile != null)
							FBAttributes._setFileAttributes(
								srcFile,
								FBAttributes._getFileAttributes(srcFile)
									& ~1
									& ~0x40000
									& ~0x20000);
						break;
					case 2 :
						retVal = false;
						break;
					case 3 :
						worker.neverDelete = true;
						retVal = false;
						break;
				}
			}
			else
				retVal = false;
		}
		return retVal;
	}

	/**
	 * Same prompt flow as handleReadOnly, for a read-only destination during a same-volume move.
	 * It uses its own alwaysOverWriteRdOnly/neverOverWriteRdOnly flags, so these answers do not
	 * mix with the delete answers.
	 */
	protected boolean handleSameVolumeReadOnly(
		File dstFile,
		FBWorkerThread worker)
	{
		String readonlyFileStr = null;
		String title = null;
		String[] options = null;
		boolean retVal = true;
		boolean isReadOnly = isReadOnly(dstFile);

		title = FBFrame.resources.getString("moveNotificationStr");

		// -- Clear the read-only attribute bits if allowed --------------- //
		// ---------------------------------------------------------------- //

		if (isReadOnly)
		{
			if (worker.alwaysOverWriteRdOnly)
			{
				FBAttributes._setFileAttributes(
					dstFile,
					FBAttributes._getFileAttributes(dstFile)
						& ~1
						& ~0x40000
						& ~0x20000);
			}
			else if (!worker.neverOverWriteRdOnly)
			{

				// -- Ask the user about overwriting a readonly file ----- //
				// ------------------------------------------------------- //
				options =
					new String[] {
						FBFrame.YES,
						FBFrame.resources.getString("yesAllStr"),
						FBFrame.NO,
						FBFrame.resources.getString("noAllStr"),
						FBFrame.resources.getString("cancelStr")};
				readonlyFileStr =
					FBFrame.resources.getString("overwriteRdOnlyFileStr");

				readonlyFileStr =
					MessageFormat.format(
						readonlyFileStr,
						new Object[] { dstFile.getName()});

				FBMessageDialog dlg =
					new FBMessageDialog(
						fbFrame,
						title,
						readonlyFileStr,
						options,
						4,
						2);

				dlg.show();
				switch (dlg.getButtonPressedIndex())
				{
					default : // Cancel
						worker.done = true;
						retVal = false;
						break;
					case 0 : // Yes
					case 1 : // Yes To All
						if (dstFile != null)
							FBAttributes._setFileAttributes(
								dstFile,
								FBAttributes._getFileAttributes(dstFile)
									& ~1
									& ~0x40000
									& ~0x20000);
						// Yes and Yes To All share the attribute clearing; only index 1 also makes
						// the choice sticky.
						if (dlg.getButtonPressedIndex() == 1)
							worker.alwaysOverWriteRdOnly = true;
						break;
					case 2 : // No
						retVal = false;
						break;
					case 3 : // No To All
						worker.neverOverWriteRdOnly = true;
						retVal = false;
						break;
				}
			}
			else
				retVal = false;
		}
		return retVal;
	}

	/**
	 * Never returns false: a missing source or a file that still exists after delete throws
	 * IOException. Existence is checked again instead of relying on delete's return value.
	 */
	protected boolean deleteSingleFile(
		File srcFile,
		FBWorkerThread worker,
		int operation)
		throws IOException
	{
		if (operation == DELETE && worker != null)
			worker.updateFileDeleteProgress(srcFile);

		if (!srcFile.exists())
			throw new IOException(
				FBFrame.resources.getString("errorNoFileExists")
					+ " "
					+ srcFile.getName());

		srcFile.delete();

		if (srcFile.exists())
			throw new IOException(
				FBFrame.resources.getString("errorUnableDeleteStr")
					+ ": "
					+ srcFile.getName());
		else
			return true;
	}

	/**
	 * Index i of the result matches node i of getNodesToPaste. Nodes without a file give null
	 * entries.
	 */
	File[] getFilesToPaste()
	{
		FBNode nodesToPaste[];
		File files[];

		nodesToPaste = getNodesToPaste();
		files = new File[nodesToPaste.length];
		for (int i = 0; i < files.length; i++)
		{
			files[i] = nodesToPaste[i].getFile();
		}



		return files;
	}

	protected FBNode[] getNodesToPaste()
	{
		FBNode nodesToPaste[];

		// A clipboard node gives its own array; any other node pastes only itself.
		if (type == CLIPBOARD)
			nodesToPaste = (FBNode[])getUserObject();
		else
		{
			nodesToPaste = new FBNode[1];
			nodesToPaste[0] = this;
		}

		return nodesToPaste;
	}

	/**
	 * Compares the text before the first colon, ignoring case. "c:\a" and "C:\b" are the same
	 * volume, "C:\a" and "D:\b" are not, and two paths with no colon both count as the same. A
	 * path with a colon and one without differ.
	 */
	public boolean sameVolume(File srcFile, File parentFile)
	{
		String volPath = srcFile.getPath();
		String parPath = parentFile.getPath();
		int volIndex = volPath.indexOf(":");
		int parIndex = parPath.indexOf(":");

		if (volIndex == -1 && parIndex == -1)
			return true;
		if (volIndex != parIndex)
			return false;

		if (volPath.substring(0, volIndex).equalsIgnoreCase(
			parPath.substring(0, parIndex)))
			return true;
		else
			return false;
	}

	/**
	 * Moves the files to cut into the directory of destNode, then removes from
	 * the tree the nodes whose files no longer exist.
	 *
	 */
	public FBNode[] cutTo(FBNode destNode, FBWorkerThread worker)
	{
		String errorTitle = FBFrame.resources.getString("errorPastingStr");
		File filesToCut[] = getFilesToPaste();
		FBNode cutNodes[] = getNodesToPaste();

		if (filesToCut.length > 0)
		{
			copyCutTo(destNode, worker, CUT);
			for (int i=0; i<cutNodes.length; i++)
			{
				if(!cutNodes[i].getFile().exists())
				{
					if (cutNodes[i].getParent() == fbFrame.table.getParentNode())
						fbFrame.table.removeRow(cutNodes[i]);
					fbFrame.tree.removeNode(cutNodes[i]);
				}
			}
		}
		return cutNodes;
	}

	/**
	 * Refuses the paste when a directory being pasted is an ancestor of the destination, or is the
	 * destination itself, since TreePath.isDescendant is true for equal paths. It shows one dialog
	 * and stops at the first match.
	 */
	boolean okToCopyCut(FBNode destNode)
	{
		FBNode node;
		boolean rc = true;
		File filesToCopy[] = getFilesToPaste();
		FBNode copyNodes[] = getNodesToPaste();
		TreePath destPath = new TreePath(destNode.getPath());

		for (int i = 0; i < copyNodes.length; i++)
		{
			node = copyNodes[i];
			TreePath srcPath = new TreePath(node.getPath());
			if (filesToCopy[i].isDirectory() && srcPath.isDescendant(destPath))
			{
				new FBMessageDialog(
					fbFrame,
					FBFrame.resources.getString("errorPastingStr"),
					FBFrame.resources.getString("errorRecursivePaste"),
					FBFrame.OK,
					1);
				rc = false;
				break;
			}
		}
		return rc;
	}

	/**
	 * Pastes each file separately as a one-element array, so the returned name refers to that
	 * file's destination entry. A new name adds a node under destNode, and a table row if the
	 * table shows destNode. When no new name comes back, a directory pasted into an existing one
	 * of the same name is passed to the tree's initNode.
	 */
	public void copyCutTo(FBNode destNode, FBWorkerThread worker, int operation)
	{
		String errorTitle = FBFrame.resources.getString("errorPastingStr");
		String error = null;
		String errorMessage = operation == CUT ? FBFrame.resources.getString("errorCutStr") : FBFrame.resources.getString("errorCopyStr");

		File filesToCopy[] = getFilesToPaste();
		FBNode copyNodes[] = getNodesToPaste();
		FBNode[] nodes;
		File destFile = destNode.getFile();
		File probableFile;
		File[] child = new File[1];
		// Only the replace answers are reset for each paste, so "all" choices from an earlier
		// paste do not carry over.
		worker.alwaysReplace = false;
		worker.neverReplace = false;
		for (int i = 0; i < copyNodes.length; i++)
		{
			child[0] = filesToCopy[i];
			try
			{
				error = copyCutFiles(child, destFile, operation, worker);
			}
			catch (IOException ex)
			{
				System.err.println(ex);
				new FBMessageDialog(
					fbFrame,
					errorTitle,
					errorMessage,
					FBFrame.OK,
					1);
			}

			if (error != null && error.length() > 0)
			{
				// The reported name is relative to the destination directory.
				probableFile = new File(destFile, error);
				FBNode existingNode;
				existingNode = new FBNode(fbFrame, probableFile);
				// An unexplored destination lists the new entry itself when it is explored, so the
				// node is only added to an explored one.
				if (destNode.isExplored())
					addChild(destNode, existingNode);
				if (destNode == fbFrame.table.getParentNode())
				{
					fbFrame.table.addRow(existingNode);
				}
			}
			else if (!worker.done && filesToCopy[i].isDirectory())
			{
				// Case-insensitive name match finds the directory node that received the merged
				// contents.
				nodes = destNode.getChildren();
				for (int j = 0; j < nodes.length; j++)
				{
					if (nodes[j].getFile().getName().equalsIgnoreCase(
						filesToCopy[i].getName()))
					{
						fbFrame.tree.initNode(nodes[j]);
						break;
					}
				}
			}
		}
	}

	/**
	 * Tries the copyOfStr prefix first, then copyOfWithNumberStr formatted with 2, 3 and so on.
	 * The number starts at 2 because ++i runs before the first format. The first name that does
	 * not exist is returned.
	 */
	String getNewFileName(File destFile, String srcFileName)
	{
		String copyStr = FBFrame.resources.getString("copyOfStr");
		String probableFileName = copyStr + " " + srcFileName;
		File probableChild = new File(destFile, probableFileName);
		int i = 1;
		if (probableChild.exists())
		{
			do
			{
				String s = FBFrame.resources.getString("copyOfWithNumberStr");
				probableFileName =
					MessageFormat.format(s, new Object[] { new Integer(++i) });
				probableFileName += " " + srcFileName;
				probableChild = new File(destFile, probableFileName);
			}
			while (probableChild.exists());
		}
		else
			return probableFileName;

		return probableFileName;
	}

	/**
	 * This method takes DOS filenames and trims them to 8.3 format
	 *
	 */
	public static String getNewDOSFileName(File destFile, String srcFileName)
	{
		int dotIndex;
		String extension;
		String fileName;
		String probableFileName;
		String background;
		int counter = 0;
		File probableChild;
		int decrement = 10;
		int extlen = 2;
		int len;
		boolean hasExt;

		// Spaces become underscores. Names up to 8 characters with no dot are returned as they
		// are.
		probableFileName = srcFileName.replace(' ', '_');
		len = probableFileName.length();
		dotIndex = probableFileName.lastIndexOf(".");
		if (len < 9 && dotIndex == -1)
			return probableFileName;

		// -- Split the filename into two pieces & deal with extension -- //
		// ------------------------------------------------------------- //

		if (dotIndex == -1)
		{
			fileName = probableFileName;
			extension = "";
		}
		else
		{
			// Dots and plus signs left in the base become underscores, and the extension is cut to
			// 3 characters.
			fileName = probableFileName.substring(0, dotIndex);
			hasExt = (dotIndex < len - 1);
			fileName = fileName.replace('.', '_');
			fileName = fileName.replace('+', '_');
			if (hasExt)
			{
				extension = probableFileName.substring(dotIndex + 1);
				if (extension.length() > 3)
				{
					extension = extension.substring(0, 3);
				}
				extension = "." + extension;
			}
			else
				extension = "";
		}

		// -- Make sure the filename portion is at most 8 chars ----------- //
		// ---------------------------------------------------------------- //

		if (fileName.length() > 8)
		{
			// Long bases become the first 6 characters plus "~" and a counter, increasing until
			// the name is free. Trace: "long file name.text" gives base "long_file_name" and
			// extension ".tex", so the first try is "long_f~1.tex". At counter 10, extlen grows to
			// 3, and 6+3 is more than 8, so the base shrinks to "long_" and the try is
			// "long_~10.tex".
			background = fileName.substring(0, 6);
			do
			{
				counter++;
				if (counter % decrement == 0)
				{
					decrement *= 10;
					extlen++;
					if (background.length() + extlen > 8)
					{
						int bgl = background.length();
						if (bgl == 1)
							break;
						background = background.substring(0, --bgl);
					}
				}
				probableFileName = background + "~" + counter + extension;
				probableChild = new File(destFile, probableFileName);
			}
			while (probableChild.exists());
		}
		else
			probableFileName = fileName + extension;

		return probableFileName;
	}

	/**
	 * @return String - the name of the last copied/cut file that went into the
	 * destination directory (destFile).
	 *
	 */
	String copyCutFiles(
		File filesToCopy[],
		File destFile,
		int operation,
		FBWorkerThread worker)
		throws IOException
	{
		// Starts as "" and takes the name of each destination entry created. Once any entry is
		// skipped it becomes null and stays null, because every update is guarded. Callers read
		// null as "not everything was done", and the recursion uses that to keep a source
		// directory.
		String probableFileName = "";
		String error = "Unable to rename file: ";
		File srcFile;
		boolean sameVolume = false;
		boolean destIsDOS = false;
		File destChild = null;

		// -- See if we are going to do a rename or if a file copy is necessary  //
		// ---------------------------------------------------------------------//

		if (destFile != null)
		{
			destIsDOS = isDOS(destFile);
			// Decided once from the first file. A CUT on the same volume uses renameTo instead of
			// copy and delete.
			sameVolume =
				operation == CUT
					&& sameVolume(filesToCopy[0], destFile);
		}

		// -- Trace through the selected files to be copied, if any ------ //
		// ---------------------------------------------------------------- //

		for (int i = 0; i < filesToCopy.length; i++)
		{

			// Checked before each entry so a cancel stops at the next file.
			if (worker != null && worker.done)
				return null;

			srcFile = filesToCopy[i];

			if (operation != DELETE)
			{
				// Pasting into the source's own parent needs a "copy of" name. A DOS destination
				// then also trims that name to 8.3.
				if (srcFile.getParentFile().equals(destFile))
				{
					String fName =
						destIsDOS
							? getNewDOSFileName(
								destFile,
								getNewFileName(destFile, srcFile.getName()))
							: getNewFileName(destFile, srcFile.getName());
					destChild = new File(destFile, fName);
				}
				else
				{
					if (destIsDOS)
					{
						String fName =
							getNewDOSFileName(destFile, srcFile.getName());
						destChild = new File(destFile, fName);
					}
					else
						destChild = new File(destFile, srcFile.getName());
				}

				// An existing destination asks handleOverWrite. Declining skips this entry and
				// marks the result as incomplete.
				if (destChild.exists()
					&& !handleOverWrite(destChild, worker, operation))
				{
					probableFileName = null;
					continue;
				}
			}

			// -- Handle deleteing read-only or system files ------------------- //
			// ---------------------------------------------------------------- //

			if (operation != COPY)
			{
				// CUT and DELETE both need permission to remove a read-only source. Cancel returns
				// null at once. A plain "no" skips the entry, but still passes deletion progress
				// on: a directory's entries go to a new FBWorkerThread's getTotalFiles, and a file
				// gets one progress update.
				if (!handleReadOnly(srcFile, worker, operation))
				{
					if (worker.done)
						return null; // then user decided to cancel delete
					else
					{
						if (operation == DELETE)
						{
							if (srcFile.isDirectory())
							{
								FBWorkerThread thd =
									new FBWorkerThread(fbFrame);
								File[] f = listFiles(srcFile, false);
								thd.getTotalFiles(f, worker);
							}
							else if (worker != null)
								worker.updateFileDeleteProgress(srcFile);
						}
						probableFileName = null;
						continue;
					}
				}
			}

			// -- Process directories............................................. //
			// ................................................................. //

			if (srcFile.isDirectory())
			{

				// -- If the destination directory does not exist, create or move it //
				// ---------------------------------------------------------------- //

				File[] children;
				children = listFiles(srcFile, false);

				// A missing destination directory on the same volume is renamed in one step, and
				// its contents are never visited.
				if (operation != DELETE && !destChild.exists())
				{
					if (sameVolume)
					{
						if (!srcFile.renameTo(destChild))
						{
							throw new IOException(error + srcFile);
						}
						if (probableFileName != null)
							probableFileName = destChild.getName();
						continue;
					}

					// Otherwise the directory is created with the source's attributes, and the
					// recursion below fills it. An existing destination directory is merged into.
					destChild.mkdir();
					FBAttributes._setFileAttributes(
						destChild,
						FBAttributes._getFileAttributes(srcFile));
					if (probableFileName != null)
						probableFileName = destChild.getName();
				}

				// -- Process recursively ---------------------------------------- //
				// --------------------------------------------------------------- //

				if (children.length < 1)
				{
					if (operation != COPY)
					{
						deleteSingleFile(srcFile, worker, operation);
						if (operation == DELETE && worker != null)
							worker.updateFileDeleteProgress(srcFile);
					}
					continue;
				}
				else if (
					copyCutFiles(children, destChild, operation, worker)
						!= null)
				{
					if (operation != COPY)
						deleteSingleFile(srcFile, worker, operation);
				}
				else
				{
					if (operation != COPY)
					{
						if (operation == DELETE && worker != null)
							worker.updateFileDeleteProgress(srcFile);
						probableFileName = null;
						continue;
					}
				}
			}

			// -- Process files................................................ //
			// ............................................................... //

			else
			{

				// -- Record the new name or clear read-only on the existing file //
				// --------------------------------------------------------------- //

				if (operation != DELETE)
				{
					if (!destChild.exists())
					{
						if (probableFileName != null)
							probableFileName = destChild.getName();
					}
					else
					{
						// -- The destination file is being overwritten ------ //
						// -------------------------------------------------------- //

						if (isReadOnly(destChild) && !sameVolume)
							FBAttributes._setFileAttributes(
								destChild,
								FBAttributes._getFileAttributes(destChild)
									& ~1
									& ~0x40000);
					}

					// A same-volume move deletes any existing destination, after the read-only
					// prompt, and then renames. A failed delete or rename throws.
					if (sameVolume)
					{
						if (destChild.exists())
						{
							if (!handleSameVolumeReadOnly(destChild, worker))
							{
								if (worker.done)
									return null;
								probableFileName = null;
								// A skipped file still adds its length to the copy progress, so
								// the totals keep advancing.
								if (worker != null)
									worker.updateFileCopyProgress(
										(int) srcFile.length(),
										srcFile);
								continue;
							}
							else if (!destChild.delete())
								throw new IOException(error + destChild);
						}
						if (!srcFile.renameTo(destChild))
						{
							throw new IOException(error + srcFile);
						}
						if (worker != null)
							worker.updateFileCopyProgress(
								(int) destChild.length(),
								srcFile);
					}
					else
					{
						try
						{
							// false means the copy was cancelled partway. The partial destination
							// is deleted and the whole operation returns null.
							if (!copyFile(srcFile, destChild, worker))
							{
								destChild.delete();
								return null;
							}
						}
						catch (IOException e)
						{
							System
								.err
								.println(e + ": " + srcFile);
							throw e;
						}
					}
				}

				// After a cross-volume move, or for a delete, the source file is removed here.
				// Same-volume moves were already renamed.
				if ((operation != COPY)
					&& !sameVolume
					&& !deleteSingleFile(srcFile, worker, operation))
				{
					return null;
				}
			}
		}
		return probableFileName;
	}

	protected boolean isReadOnly(File srcFile)
	{
		int attributes = 0;

		attributes = FBAttributes._getFileAttributes(srcFile);
		// Either bit 1 or bit 0x40000 marks the file as read-only.
		return ((attributes & 1) == 1)
			|| (attributes & 0x40000) == 0x40000;
	}

	/**
	 * Asks before replacing an existing destination. The read-only state changes only the message
	 * text. The switch falls through: Yes To All sets alwaysReplace and then acts as Yes, and No
	 * To All sets neverReplace and then acts as No. The worker must be non-null.
	 */
	protected boolean handleOverWrite(
		File destChild,
		FBWorkerThread worker,
		int operation)
	{
		String readonlyFileStr = null;
		String title = null;
		String[] options = null;
		boolean retVal = true;
		boolean isReadOnly = isReadOnly(destChild);

		if (operation == COPY)
			title = FBFrame.resources.getString("copyNotificationStr");
		else
			title = FBFrame.resources.getString("moveNotificationStr");

		// With alwaysReplace set, no prompt is shown and retVal stays true.
		if (worker.alwaysReplace)
		{
		}
		else if (!worker.neverReplace)
		{

			// -- Ask the user whether to replace the existing file -- //
			// ------------------------------------------------------- //
			if (options == null)
			{
				options =
					new String[] {
						FBFrame.YES,
						FBFrame.resources.getString("yesAllStr"),
						FBFrame.NO,
						FBFrame.resources.getString("noAllStr"),
						FBFrame.resources.getString("cancelStr")};
			}
			if (isReadOnly)
				readonlyFileStr =
					destChild.isDirectory()
						? FBFrame.resources.getString(
								"overwriteRdOnlyDirStr")
						: FBFrame.resources.getString(
								"overwriteRdOnlyFileStr");
			else
				readonlyFileStr =
					destChild.isDirectory()
						? FBFrame.resources.getString("overwriteDirStr")
						: FBFrame.resources.getString("overwriteFileStr");

			readonlyFileStr =
				MessageFormat.format(
					readonlyFileStr,
					new Object[] { destChild.getName()});

			FBMessageDialog dlg =
				new FBMessageDialog(
					fbFrame,
					title,
					readonlyFileStr,
					options,
					4,
					2);

			dlg.show();
			switch (dlg.getButtonPressedIndex())
			{
				default :
					worker.done = true;
					retVal = false;
					break;
				case 1 :
					worker.alwaysReplace = true;
				case 0 :
					retVal = true;
					break;
				case 3 :
					worker.neverReplace = true;
				case 2 :
					retVal = false;
					break;
			}
		}
		else
			retVal = false;
		return retVal;
	}


	/**
	 * Copies srcFile to newChild, keeping its modification time and attributes.
	 *
	 */
	protected boolean copyFile(
		File srcFile,
		File newChild,
		FBWorkerThread worker)
		throws IOException
	{
		int readBytes;
		byte[] buffer = new byte[1024];
		boolean rc = true;

		InputStream in = new BufferedInputStream(new FileInputStream(srcFile));
		OutputStream out = new FileOutputStream(newChild);

		while ((readBytes = in.read(buffer, 0, buffer.length)) != -1)
		{
			out.write(buffer, 0, readBytes);
			worker.updateFileCopyProgress(readBytes, srcFile);
			if (worker != null && worker.done)
			{
				rc = false;
				break;
			}
		}

		in.close();
		out.close();
		if (rc)
		{
			newChild.setLastModified(srcFile.lastModified());
			FBAttributes._setFileAttributes(
				newChild,
				FBAttributes._getFileAttributes(srcFile));
		}
		return rc;
	}

	/**
	 * Returns the total number of bytes in the given files, counting
	 * directories recursively.
	 */
	static long getTotalBytes(File file[])
	{
		return getTotalBytes(file, null);
	}

	/**
	 * dirBytes counts only the plain files directly in this array, so each recursion level reports
	 * its own directory size to updateDirSize when the worker asks for it. For example, [a.txt 100
	 * bytes, sub containing b 50 bytes] gives a total of 150, with 50 reported for sub and 100 for
	 * the top level.
	 */
	static long getTotalBytes(File file[], FBWorkerThread worker)
	{
		long totalBytes = 0;
		long dirBytes = 0;
		boolean doUpdateDirSize =
			worker == null ? false : worker.shouldUpdateDirSize();

		for (int i = 0; i < file.length; i++)
		{
			// Stops adding once the worker is marked done.
			if (worker == null || !worker.done)
			{
				File f = file[i];
				if (f.isDirectory())
				{
					File[] children = listFiles(f, false);
					totalBytes += getTotalBytes(children, worker);
				}
				else
				{
					dirBytes += f.length();
					totalBytes += f.length();
				}
			}
			else
				break;
		}

		if (doUpdateDirSize)
			worker.updateDirSize(dirBytes);
		return totalBytes;
	}

	static int getTotalFiles(FBNode file[])
	{
		return getTotalFiles(file, null);
	}

	/**
	 * Maps nodes to their files. Nodes without a file give null entries, which the File[] overload
	 * skips.
	 */
	static int getTotalFiles(FBNode node[], FBWorkerThread worker)
	{
		File[] file = new File[node.length];
		for (int i = 0; i < file.length; i++)
		{
			file[i] = node[i].getFile();
		}
		return getTotalFiles(file, worker);
	}

	static int getTotalFiles(File file[])
	{
		return getTotalFiles(file, null);
	}

	/**
	 * Counts each existing entry, directories included, plus their contents. For example, a
	 * directory holding 2 files counts as 3. Null or missing entries are skipped.
	 */
	static int getTotalFiles(File file[], FBWorkerThread worker)
	{
		int totalFiles = 0;

		for (int i = 0; i < file.length; i++)
		{
			if (worker != null && worker.done)
			{
				break;
			}
			else if (file[i] == null || !file[i].exists())
			{
				continue;
			}
			File f = file[i];
			totalFiles++;
			if (f.isDirectory())
			{
				File[] children = listFiles(f, false);
				totalFiles += getTotalFiles(children, worker);
			}
		}

		return totalFiles;
	}

	public void setPasteType(int copyOrCut)
	{
		pasteType = copyOrCut;
	}

	public int getPasteType()
	{
		return pasteType;
	}

	void setPasteFromPath(FBNode node)
	{
		// Stores the node's current tree path, or clears it for null.
		if (node == null)
			pasteFromPath = null;
		else
			pasteFromPath = new TreePath(node.getPath());
	}

	TreePath getPasteFromPath()
	{
		return pasteFromPath;
	}

	/**
	 * Reads the system clipboard with the frame as requester. Any failure, such as foreign
	 * contents, returns without doing anything. The copy and move run on a new FBWorkerThread.
	 */
	public static void pasteFromClipBoard(FBFrame fbFrame, FBNode node)
	{
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		FBNode clipNode;
		Transferable cbt = cb.getContents(fbFrame);
		try
		{
			// Because the flavor is JVM-local, this is the original node that was copied or cut,
			// with its pasteType.
			clipNode = (FBNode)cbt.getTransferData(FLAVOR);
		}
		catch (Exception e)
		{
		  return;
		}
		switch (clipNode.getPasteType())
		{
			// paste type 3 performs a copy
			case 3 :
				FBWorkerThread copier = new FBWorkerThread(fbFrame);
				copier.copyTo(clipNode, node);
				break;
			case CUT :
				// Clearing the clipboard first means a cut cannot be pasted a second time.
				cb.setContents(new StringSelection(""), new StringSelection(""));
				FBWorkerThread cutter = new FBWorkerThread(fbFrame);
				cutter.cutTo(clipNode, node);
				break;
		}
	}

	// Replaces the children: non-leaf nodes go into the tree, leaves into fileChildren.
	void setChildren(FBNode children[])
	{
		int insertedNodes = 0;

		// Removes the old tree children and fileChildren before adding the new ones.
		clearAllChildren();
		for (int i = 0; i < children.length; i++)
		{
			if (!children[i].isLeaf())
			{
				// Non-leaf nodes are inserted at 0, 1, 2… in the order given, so listing order is
				// kept.
				insert(children[i], insertedNodes++);
			}
			else
			{
				fileChildren.addElement(children[i]);
				// Leaves get a parent pointer without joining the child list, so getPath works for
				// them while the tree does not display them.
				children[i].setParent(this);
			}
		}
		// Notify the tree model of the inserted nodes
		if (fbFrame.tree != null)
		{
			// Indices 0 to insertedNodes−1 match the insert positions used above.
			int indices[] = new int[insertedNodes];

			for (int i = 0; i < insertedNodes; i++)
				indices[i] = i;
			((DefaultTreeModel)fbFrame.tree.getModel()).nodesWereInserted(this, indices);
		}
		else
			return;
	}

	protected void clearAllChildren()
	{
		// With no tree yet, nothing is removed, not even fileChildren.
		if (fbFrame.tree == null)
			return;
		
		DefaultTreeModel treeModel = (DefaultTreeModel)fbFrame.tree.getModel();

		int count = treeModel.getChildCount(this);
		int deletedInt[] = new int[count];
		Object deletedChild[] = new Object[count];

		// Walking from the end keeps each index valid while removing, and fills the arrays in the
		// ascending order that nodesWereRemoved expects.
		for (int i = count - 1; i >= 0; i--)
		{
			deletedInt[i] = i;
			deletedChild[i] = getChildAt(i);
			remove(i);
		}
		treeModel.nodesWereRemoved(this, deletedInt, deletedChild);
		fileChildren.removeAllElements();
	}

	/**
	 * A child that is not in the vector is ignored.
	 */
	void removeFileChild(FBNode child)
	{
		int index = fileChildren.indexOf(child);
		if (index >= 0)
			fileChildren.removeElementAt(index);
	}

	/**
	 * Works on parentNode, not this. A directory goes before the first leaf, or before the first
	 * child it does not sort after, and insertNodeInto notifies the model. Leaves go to
	 * parentNode's fileChildren with no model event.
	 */
	void addChild(FBNode parentNode, FBNode childNode)
	{
		int index = -1;
		DefaultTreeModel treeModel =
			(DefaultTreeModel)fbFrame.tree.getModel();
		FBNode children[] = parentNode.getChildren();
		if (!childNode.isLeaf())
		{
			for (int i = 0; i < children.length; i++)
			{
				if (children[i].isLeaf())
				{
					index = i;
					break;
				}
				if (childNode.compareTo(children[i]) <= 0)
				{
					index = i;
					break;
				}
			}
			// No earlier position found means the new directory goes after all existing tree
			// children.
			if (index == -1)
				index = parentNode.getChildCount();
			treeModel.insertNodeInto(
				childNode,
				parentNode,
				index);
		}
		else
			parentNode.addFileChild(childNode);
	}

	/**
	 * Sorted insertion into fileChildren by compareTo, ahead of any equal name. The child is first
	 * removed from its old parent's fileChildren.
	 */
	void addFileChild(FBNode child)
	{
		int index = -1;

		for (int i = 0; i < fileChildren.size(); i++)
		{
			if (child.compareTo(fileChildren.elementAt(i)) <= 0)
			{
				index = i;
				break;
			}
		}
		if (index == -1)
			index = fileChildren.size();
		FBNode currentParent = (FBNode)child.getParent();
		if (currentParent != null)
			currentParent.removeFileChild(child);
		child.setParent(this);
		fileChildren.insertElementAt(child, index);
	}

	static boolean okToDelete(FBFrame fbFrame, FBNode node)
	{
		FBNode nodes[] = new FBNode[1];
		nodes[0] = node;
		return okToDelete(fbFrame, nodes);
	}

	/**
	 * An empty array returns false without asking. The message depends on the count and, for one
	 * node, on whether it is a directory. Only the first button (Yes) returns true.
	 */
	static boolean okToDelete(FBFrame fbFrame, FBNode nodes[])
	{
		FBMessageDialog dialog;
		String okToDeleteStr;
		String[] options = new String[2];

		if (nodes.length < 1)
			return false;
		if (nodes.length == 1)
			if (nodes[0].isDirectory())
				okToDeleteStr =
					FBFrame.resources.getString("deleteFolderStr");
			else
				okToDeleteStr = FBFrame.resources.getString("deleteFileStr");
		else
			okToDeleteStr = FBFrame.resources.getString("deleteItemsStr");

		options[0] = FBFrame.YES;
		options[1] = FBFrame.NO;
		dialog =
			new FBMessageDialog(
				fbFrame,
				FBFrame.resources.getString("deleteNotificationStr"),
				okToDeleteStr,
				options,
				4,
				0);

		dialog.show();
		return dialog.getButtonPressedIndex() == 0;
	}

	/** Renames srcFile to dstFile.
	1.  Identical names, do nothing.
	2.  If same name but different case, rename.
	3.  Otherwise the new name must not be empty, the source must
	exist and the destination must not; then rename.
	**/
	public static boolean rename(
		FBFrame fbFrame,
		File srcFile,
		File dstFile)
	{
		String errorTitle = FBFrame.resources.getString("errorRenameStr");
		String errorMsg = null;
		String origName = srcFile.getName();
		String name = dstFile.getName();

		// An identical name succeeds without touching the disk.
		if (name.equals(origName))
			return true;
		// A change in case only renames at once, skipping the existence check. On a
		// case-insensitive file system that check would find the source itself.
		if (!name.equals(origName) && (name.equalsIgnoreCase(origName)))
		{
			if (srcFile.renameTo(dstFile))
				return true;
			else
			{
				errorMsg =
					FBFrame.resources.getString("errorUnableRename");
				new FBMessageDialog(
					fbFrame,
					errorTitle,
					errorMsg,
					FBFrame.OK,
					1);
				return false;
			}
		}
		// An empty new name is rejected with errorInvalidStr.
		if (name != null && name.length() != 0)
		{
			if (!srcFile.exists())
			{
				errorMsg =
					FBFrame.resources.getString("errorNoFileExists");
				new FBMessageDialog(
					fbFrame,
					errorTitle,
					errorMsg,
					FBFrame.OK,
					1);
				return false;
			}
			if (dstFile.exists())
			{
				errorMsg =
					FBFrame.resources.getString("errorFileExists");
				new FBMessageDialog(
					fbFrame,
					errorTitle,
					errorMsg,
					FBFrame.OK,
					1);
				return false;
			}
			else
			{
				if (srcFile.renameTo(dstFile))
					return true;
				else
				{
					errorMsg =
						FBFrame.resources.getString("errorUnableRename");
					new FBMessageDialog(
						fbFrame,
						errorTitle,
						errorMsg,
						FBFrame.OK,
						1);
					return false;
				}
			}
		}
		else
		{
			errorMsg = FBFrame.resources.getString("errorInvalidStr");
			new FBMessageDialog(
				fbFrame,
				errorTitle,
				errorMsg,
				FBFrame.OK,
				1);
			return false;
		}
	}

	/**
	 * Returns true if the absolute path of the destination starts with a
	 * drive letter and colon.
	 *
	 */
	static boolean isDOS(File destFile)
	{
		// For example, "C:\dir" is DOS and "/home/dir" is not.
		String path = destFile.getAbsolutePath();
		return (path.length() > 1 && path.charAt(1) == ':');
	}

	/**
	 * Equal when both wrap equal files. Two nodes without files, such as root and server, count as
	 * equal. An argument that is not an FBNode throws ClassCastException.
	 */
	public boolean equals(Object o)
	{
		FBNode node = (FBNode)o;
		File file = getFile();
		if (node == null)
			return false;
		else if (file == null && node.getFile() == null)
			return true;
		else
			return file.equals(node.getFile());
	}

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so the static FLAVOR initializer
     * needs no try block.
     */
    static Class  classForName(String cls)
    {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
