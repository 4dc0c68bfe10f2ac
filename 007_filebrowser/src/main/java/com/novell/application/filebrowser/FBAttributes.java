/*
 * Shows a properties dialog for one or more file-browser nodes: name, location, size, dates and a
 * grid of attribute check boxes, and it writes edits back through OK or Apply. Attribute bits are
 * read and written through native calls in jvmlib when that library loads, otherwise through
 * java.io and java.nio with only the read-only and hidden bits supported. The constructor reads
 * the combined and differing bits (setAttsFlags) before init builds the check boxes from them.
 * Check-box and name listeners set change flags that applyChanges consumes. A worker thread can
 * fill in the size later through updateSize, and cancel signals that worker.
 */
package com.novell.application.filebrowser;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.metal.MetalCheckBoxUI;

public class FBAttributes extends JDialog implements ActionListener
{
	// Constants
	static final int NORMAL            = 0;
	/**
	 * Bit masks for the attribute word exchanged with the native calls; on the fallback path only
	 * RDONLY and HIDDEN ever appear in it.
	 */
	static final int RDONLY            = 0x00000001;
	static final int HIDDEN            = 0x00000002;
	static final int ARCH              = 0x00000020;
	static final int SHARE             = 0x00000080;
	static final int TRANS			   = 0x00001000;
	static final int IMMPURG           = 0x00010000;
	static final int NORENAM           = 0x00020000;
	static final int NODELET           = 0x00040000;
	static final int NOCOPY            = 0x00080000;
	static final int IMMEDIATE_COMPRESS= 0x02000000;
	static final int DONT_COMPRESS     = 0x08000000;

	/**
	 * Binary size units used by formatSize, so 1 MB is 1,048,576 bytes.
	 */
	static final long KB = 1024;
	static final long MB = KB * 1024;
	static final long GB = MB * 1024;
	static final long TB = GB * 1024;

	// If this is false, other native methods won't be tried
	static boolean NETWARE = true;
	/**
	 * Runs once at class load; a failed load flips NETWARE so every underscore-prefixed wrapper
	 * below takes its pure-Java branch from then on.
	 */
	static
	{
		try
		{
			System.loadLibrary("jvmlib");
		}
		catch( UnsatisfiedLinkError e )
		{
			NETWARE = false;
		}
	}

	// Native methods in jvmlib
	private static native long  getLastAccessedTime(File file);
	private static native long  getCreationTime(File file);
	private static native boolean setFileAttributes(File file, int attributes);
	private static native int 	getFileAttributes(File file);

	/**
	 * Returns -1 without jvmlib; init treats any negative time as not available.
	 */
	static long _getLastAccessedTime(File file)
	{
		return NETWARE? getLastAccessedTime( file ) : -1;
	}

	static long _getCreationTime(File file)
	{
		return NETWARE? getCreationTime( file ) : -1;
	}

	/**
	 * Without jvmlib only the RDONLY bit has any effect: set, the file is made read-only; clear,
	 * it is made writable. The other bits in the mask are ignored.
	 */
	static boolean _setFileAttributes(File file, int attributes)
	{
		if (NETWARE)
			return setFileAttributes( file, attributes );
		else if ( (attributes & FBAttributes.RDONLY) == FBAttributes.RDONLY)
			return file.setReadOnly();
		else
			return file.setWritable(true);
	}

	static int _getFileAttributes(File file)
	{
		// Fallback builds the word from just two sources, e.g. a hidden, write-protected file
		// yields HIDDEN | RDONLY = 0x03.
		return NETWARE? getFileAttributes( file ) : (file.isHidden()?HIDDEN:0) | (isWriteProtected(file)?RDONLY:0);
	}

	// Without jvmlib the read-only bit is the one setReadOnly clears: the owner's write permission
	private static boolean isWriteProtected(File file)
	{
		// Files.getPosixFilePermissions throws UnsupportedOperationException on file systems
		// without a POSIX view, so the catch drops back to File.canWrite there.
		try
		{
			return !Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OWNER_WRITE);
		}
		catch (Exception e)
		{
			return !file.canWrite();
		}
	}

    private FBFrame fbFrame;  // parent frame

	// Private instance variables
	private FBNode[] nodes;
	/**
	 * Non-null nodes only, in their original order; files[0] drives the single-file fields, the
	 * location label and the rename.
	 */
	private File[] files;
	/**
	 * Table rows of the nodes; may be null (two-argument constructor), in which case applyChanges
	 * refreshes the tree instead of a table cell.
	 */
	private int[] rows;


	// Buttons and the attributes
	private JButton ok, cancel, apply;
	private JCheckBox readOnly, archive, hidden, shareable, transactional,
		purge, rename, delete, copy, immediateCompress, dontCompress;
	private JTextField name;
	/**
	 * Set by the listeners, cleared by applyChanges once the matching write has been made; they
	 * decide which parts applyChanges touches.
	 */
	private boolean attsChanged, nameChanged;
	/**
	 * atts is the OR of every file's bits, so a box is checked if any file has the bit; shadedAtts
	 * holds bits that differ between files.
	 */
	private int atts, shadedAtts;

	/**
	 * True when more than one non-null node was given; hides the name, dates and rename handling.
	 */
	private boolean multiple = false;
	private boolean isDOS = false;

	// The following are needed for multiple files and getting own size
	private JLabel sizeLabel;
	/**
	 * Only created when the size has to be summed (several files or a directory); cancel uses it,
	 * so it stays null otherwise.
	 */
	private FBWorkerThread worker;

	public FBAttributes(Frame frame, FBNode[] nodes)
	{
		this( frame, nodes, null);
	}

	// Main constructor
	public FBAttributes(Frame frame, FBNode[] nodes, int[] rows)
	{
		super( frame );

		int i, len;
        fbFrame = (FBFrame)frame;
		this.nodes = nodes;

		// Two passes: first count the non-null nodes to size the array, then copy their files in
		// order.
		for( i = len = 0; i < nodes.length; i++)
			if ( nodes[i] != null)
				len++;

		// Rejects an array with only nulls (or empty), since every later step reads files[0].
		if (len < 1)
			throw new IllegalArgumentException("Must have at least one valid node.");

		files = new File[len];
		for( i = len = 0; i < nodes.length; i++)
			if ( nodes[i] != null)
				files[len++] = nodes[i].getFile();

		if (len > 1)
			multiple = true;

		// isDOS is taken from the first file only and governs the whole dialog, including which
		// boxes are enabled.
		isDOS = FBNode.isDOS( files[0]);
		this.rows = rows;
		// Must run before init, because setupCheckbox and addAttributes read atts and shadedAtts.
		setAttsFlags();

		// Needed so processWindowEvent receives the close event and can route it through cancel.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
		{
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		fbFrame.setChildLocation(this);
	}

	private void init() throws Exception
	{
		// Size is computed in the background for several files or a directory; a single plain file
		// shows its length at once, and only that case gets the accessed date (unless DOS).
		boolean hasSize = false, hasAccessed = false;
		if (multiple)
			hasSize = true;
		else if ( files[0].isDirectory() )
			hasSize = true;
		else
		{
			hasSize = false;
			if (!isDOS)
				hasAccessed = true;
		}

		setResizable(false);
		getContentPane().setLayout(new BorderLayout());

		JPanel panel2 = new JPanel(new GridBagLayout());
		getContentPane().add(panel2, "North");

		JPanel panel3 = new JPanel( new GridBagLayout() );
		GridBagConstraints gb2 = new GridBagConstraints();
		gb2.gridx = 0;
		gb2.gridy = 0;
		gb2.anchor = GridBagConstraints.WEST;
		gb2.fill = GridBagConstraints.BOTH;
		gb2.weightx = 1;
		gb2.insets = new Insets(5,5,0,5);
		panel2.add(panel3, gb2);

		JLabel label;
		if (!multiple)
		{
			label = new JLabel( FBFrame.resources.getString("nameStr")+":" );
			gb2 = new GridBagConstraints();
			gb2.anchor = GridBagConstraints.WEST;
			gb2.gridx = 0;
			gb2.gridy = 0;
			gb2.insets = new Insets(5,5,0,5);
			panel3.add(label, gb2);

			name = new JTextField(files[0].getName());
			name.getDocument().addDocumentListener(new DocumentListener()
			{
				public void changedUpdate(DocumentEvent event){ FBAttributes.this.nameChanged(event); }
				public void insertUpdate(DocumentEvent event) { FBAttributes.this.nameChanged(event); }
				public void removeUpdate(DocumentEvent event) { FBAttributes.this.nameChanged(event); }
			});
		}
		JLabel label2 = new JLabel( FBFrame.resources.getString("locationStr") );
		gb2 = new GridBagConstraints();
		gb2.anchor = GridBagConstraints.WEST;
		gb2.gridx = 0;
		gb2.gridy = 1;
		gb2.insets = new Insets(5,5,0,5);
		panel3.add(label2, gb2);

		JLabel label3 = new JLabel( files[0].getParent() );
		gb2 = new GridBagConstraints();
		gb2.anchor = GridBagConstraints.WEST;
		gb2.gridx = 1;
		gb2.gridy = 1;
		gb2.insets = new Insets(5,5,0,5);
		gb2.weightx = 1;
		panel3.add(label3, gb2);

		JLabel label5 = new JLabel( FBFrame.resources.getString("sizeStr")+":" );
		gb2 = new GridBagConstraints();
		gb2.anchor = GridBagConstraints.WEST;
		gb2.gridx = 0;
		gb2.gridy = 2;
		gb2.insets = new Insets(5,5,0,5);
		panel3.add(label5, gb2);

		sizeLabel = new JLabel();
		if (hasSize)
		{
			// Shows zero first; the worker's total arrives later through updateSize.
			sizeLabel.setText( formatSize( 0 ) );
			worker = new FBWorkerThread(fbFrame);
			worker.getDirSize(this, files);
		}
		else
			sizeLabel.setText( formatSize( files[0].length() ) );
		gb2 = new GridBagConstraints();
		gb2.anchor = GridBagConstraints.WEST;
		gb2.gridx = 1;
		gb2.gridy = 2;
		gb2.insets = new Insets(5,5,0,5);
		gb2.weightx = 1;
		panel3.add(sizeLabel, gb2);

		if (!multiple)
		{
			JLabel label8;
			if (!isDOS)
			{
				label = new JLabel( FBFrame.resources.getString("createdStr") );
				gb2 = new GridBagConstraints();
				gb2.anchor = GridBagConstraints.WEST;
				gb2.gridx = 0;
				gb2.gridy = 3;
				gb2.insets = new Insets(5,5,0,5);
				panel3.add(label, gb2);

				// A negative result means no jvmlib or no value, and the label shows the
				// notAvailable text.
				long date = _getCreationTime(files[0]);
				if (date < 0)
					label8 = new JLabel( FBFrame.resources.getString("notAvailableStr") );
				else
				{
					DateFormat df = DateFormat.getDateTimeInstance();
					label8 = new JLabel( df.format( new Date( date ) ) );
				}
				gb2 = new GridBagConstraints();
				gb2.anchor = GridBagConstraints.WEST;
				gb2.gridx = 1;
				gb2.gridy = 3;
				gb2.insets = new Insets(5,5,0,5);
				gb2.weightx = 1;
				panel3.add(label8, gb2);
			}

			label = new JLabel( FBFrame.resources.getString("modifiedStr")+":" );
			gb2 = new GridBagConstraints();
			gb2.anchor = GridBagConstraints.WEST;
			gb2.gridx = 0;
			gb2.gridy = 4;
			gb2.insets = new Insets(5,5,0,5);
			panel3.add(label, gb2);

			long date = files[0].lastModified();
			if (date < 0)
				label8 = new JLabel( FBFrame.resources.getString("notAvailableStr") );
			else
			{
				DateFormat df = DateFormat.getDateTimeInstance();
				label8 = new JLabel( df.format( new Date( date ) ) );
			}
			gb2 = new GridBagConstraints();
			gb2.anchor = GridBagConstraints.WEST;
			gb2.gridx = 1;
			gb2.gridy = 4;
			gb2.insets = new Insets(5,5,0,5);
			gb2.weightx = 1;
			panel3.add(label8, gb2);
		}
		if (hasAccessed)
		{
			label = new JLabel( FBFrame.resources.getString("accessedStr") );
			gb2 = new GridBagConstraints();
			gb2.anchor = GridBagConstraints.WEST;
			gb2.gridx = 0;
			gb2.gridy = 5;
			gb2.insets = new Insets(5,5,0,5);
			panel3.add(label, gb2);

			JLabel label7;
			long date = _getLastAccessedTime( files[0] );
			if (date < 0)
				label7 = new JLabel( FBFrame.resources.getString("notAvailableStr") );
			else
			{
				// Uses the date-only format, unlike the created and modified rows, which include
				// the time.
				DateFormat df = DateFormat.getDateInstance();
				label7 = new JLabel( df.format( new Date( date ) ) );
			}
			gb2 = new GridBagConstraints();
			gb2.anchor = GridBagConstraints.WEST;
			gb2.gridx = 1;
			gb2.gridy = 5;
			gb2.insets = new Insets(5,5,0,5);
			gb2.weightx = 1;
			panel3.add(label7, gb2);
		}
		JSeparator separator = new JSeparator();
		gb2 = new GridBagConstraints();
		gb2.gridx = 0;
		gb2.gridy = 1;
		gb2.anchor = GridBagConstraints.WEST;
		gb2.fill = GridBagConstraints.BOTH;
		gb2.insets = new Insets(5,5,0,5);
		panel2.add(separator, gb2);
		JPanel panel4 = new JPanel(new GridBagLayout());
		gb2 = new GridBagConstraints();
		gb2.anchor = GridBagConstraints.WEST;
		gb2.fill = GridBagConstraints.BOTH;
		gb2.gridx = 0;
		gb2.gridy = 2;
		gb2.insets = new Insets(5,5,0,5);
		panel2.add(panel4, gb2);
		// Builds and places the check boxes; needs atts and shadedAtts already set.
		addAttributes(panel4);

		JSeparator separator2 = new JSeparator();
		gb2 = new GridBagConstraints();
		gb2.gridx = 0;
		gb2.gridy = 3;
		gb2.anchor = GridBagConstraints.WEST;
		gb2.fill = GridBagConstraints.BOTH;
		gb2.insets = new Insets(5,5,5,5);
		panel2.add(separator2, gb2);
		JPanel panel5 = new JPanel(new GridBagLayout());
		gb2 = new GridBagConstraints();
		gb2.anchor = GridBagConstraints.WEST;
		gb2.fill = GridBagConstraints.BOTH;
		gb2.gridx = 0;
		gb2.gridy = 3;
		gb2.insets = new Insets(10,5,10,5);
		panel2.add(panel5, gb2);

		ok = new JButton( FBFrame.resources.getString("okStr") );
		ok.addActionListener(this);
		gb2 = new GridBagConstraints();
		gb2.anchor = GridBagConstraints.EAST;
		gb2.gridx = 0;
		gb2.gridy = 0;
		gb2.insets = new Insets(5,5,5,5);
		panel5.add(ok, gb2);

		cancel = new JButton( FBFrame.resources.getString("cancelStr") );
		cancel.addActionListener(this);
		gb2 = new GridBagConstraints();
		gb2.anchor = GridBagConstraints.EAST;
		gb2.gridx = 1;
		gb2.gridy = 0;
		gb2.insets = new Insets(5,5,5,5);
		panel5.add(cancel, gb2);

		apply = new JButton( FBFrame.resources.getString("applyStr") );
		apply.addActionListener(this);
		// Starts disabled; only an attribute or name change enables it.
		apply.setEnabled(false);
		gb2 = new GridBagConstraints();
		gb2.anchor = GridBagConstraints.EAST;
		gb2.gridx = 2;
		gb2.gridy = 0;
		gb2.insets = new Insets(5,5,5,5);
		panel5.add(apply, gb2);

		pack();
		setSize( getSize() );

		gb2 = new GridBagConstraints();
		gb2.anchor = GridBagConstraints.WEST;
		gb2.fill = GridBagConstraints.BOTH;
		gb2.gridx = 1;
		gb2.gridy = 0;
		gb2.insets = new Insets(5,5,5,5);
		gb2.weightx = 1;
		// The name field created earlier is placed in the first row only for a single file.
		if (!multiple)
			panel3.add(name, gb2);

		// A single file gets its name in front of the properties title, e.g. "a.txt" plus the
		// propsStr text.
		String str = FBFrame.resources.getString("propsStr");
		setTitle(multiple?
			str: files[0].getName() + " " + str);
	}

	/**
	 * Picks the largest unit not above the size and prints one decimal, then the exact byte count.
	 * Example: 1536 is at least KB, so 1536/1024 = 1.5 gives "1.5" plus the kbStr unit, followed
	 * by "(1,536" plus bytesStr in a US-style locale. Below 1024 no decimals are used.
	 */
	String formatSize(long fileSize)
	{
		double tempSize;
		String unit;
		NumberFormat nf = NumberFormat.getInstance();

		if (fileSize >= TB)
		{
			tempSize = fileSize / (double) TB;
			unit = FBFrame.resources.getString("tbStr");
			nf.setMaximumFractionDigits(1);
			nf.setMinimumFractionDigits(1);
		}
		else if (fileSize >= GB)
		{
			tempSize = fileSize / (double) GB;
			unit = FBFrame.resources.getString("gbStr");
			nf.setMaximumFractionDigits(1);
			nf.setMinimumFractionDigits(1);
		}
		else if (fileSize >= MB)
		{
			tempSize = fileSize / (double) MB;
			unit = FBFrame.resources.getString("mbStr");
			nf.setMaximumFractionDigits(1);
			nf.setMinimumFractionDigits(1);
		}
		else if (fileSize >= KB)
		{
			tempSize = fileSize / (double) KB;
			unit = FBFrame.resources.getString("kbStr");
			nf.setMaximumFractionDigits(1);
			nf.setMinimumFractionDigits(1);
		}
		else
		{
			tempSize = fileSize;
			unit = FBFrame.resources.getString("bytesStr");
			nf.setMaximumFractionDigits(0);
			nf.setMinimumFractionDigits(0);
		}

		String ret = nf.format(new Double(tempSize).doubleValue()) + " " + unit;

		nf = NumberFormat.getInstance();
		String temp = FBFrame.resources.getString("bytesStr");
		ret += " (" + nf.format(fileSize) + " " + temp +")";
		return ret;
	}

	// Collects the combined attributes of all files and the bits on which they differ
	void setAttsFlags()
	{
		// Example with two files of bits 0x01 and 0x03: i=0 gives atts=0x01; i=1 adds
		// 0x03^0x01=0x02 to shadedAtts and atts becomes 0x03, so HIDDEN is mixed and shown shaded.
		atts = 0;
		shadedAtts = 0;
		for (int i = 0; i < files.length; i++)
		{
			int temp = _getFileAttributes( files[i] );
			if (i > 0)
				shadedAtts |= temp ^atts;  // find shaded bits
			atts |= temp;
		}
	}

	// Adds attribute check boxes to the dialog
	void addAttributes(JPanel panel)
	{
		// Directory layout applies only to a single directory; a mixed multi-selection uses the
		// file layout.
		boolean isDir = (!multiple && files[0].isDirectory()?true:false);

		JLabel label = new JLabel(
			FBFrame.resources.getString("attributesStr") );

		readOnly = new JCheckBox( FBFrame.resources.getString("readOnlyStr") );
		// Read-only, archive and hidden stay enabled everywhere; the remaining boxes are enabled
		// only when the first file is not DOS.
		setupCheckbox(readOnly, RDONLY, true);

		if (!isDir)
		{
			shareable = new JCheckBox( FBFrame.resources.getString("shareableStr") );
			setupCheckbox(shareable, SHARE, !isDOS);
		}

		rename = new JCheckBox( FBFrame.resources.getString("noRenameStr") );
		setupCheckbox(rename, NORENAM, !isDOS);
		// On non-DOS, read-only locks the no-rename and no-delete boxes; attributesChanged keeps
		// this in step later.
		if (!isDOS)
			rename.setEnabled(!readOnly.isSelected());

		archive = new JCheckBox( FBFrame.resources.getString("archiveStr") );
		setupCheckbox(archive, ARCH, true);

		if (!isDir)
		{
			transactional = new JCheckBox( FBFrame.resources.getString("transactionalStr") );
			setupCheckbox(transactional, TRANS, !isDOS);
		}

		delete = new JCheckBox( FBFrame.resources.getString("noDeleteStr") );
		setupCheckbox(delete, NODELET, !isDOS);
		if (!isDOS)
			delete.setEnabled(!readOnly.isSelected());

		hidden = new JCheckBox( FBFrame.resources.getString("hiddenStr") );
		setupCheckbox(hidden, HIDDEN, true);

		purge = new JCheckBox( FBFrame.resources.getString("immPurgeStr") );
		setupCheckbox(purge, IMMPURG, !isDOS);

		if (!isDir)
		{
			copy = new JCheckBox( FBFrame.resources.getString("noCopyStr") );
			setupCheckbox(copy, NOCOPY, !isDOS);
		}
		// The two compress boxes exist only for a directory; applyChanges checks isDir before
		// reading them, since they stay null for files.
		if (isDir)
		{
			dontCompress = new JCheckBox( FBFrame.resources.getString("dontCompressStr") );
			setupCheckbox(dontCompress, DONT_COMPRESS, !isDOS );
		}
		if (isDir)
		{
			immediateCompress = new JCheckBox( FBFrame.resources.getString("immCompressStr") );
			setupCheckbox(immediateCompress, IMMEDIATE_COMPRESS, !isDOS );
			// Immediate compress is greyed out while don't-compress is set.
			immediateCompress.setEnabled(
				!dontCompress.isSelected() && !isDOS);
		}
		GridBagConstraints gb1;
		if (!isDir)
		{
			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 0;
			gb1.gridy = 0;
			gb1.insets = new Insets(5,5,0,5);
			gb1.gridwidth = 3;
			panel.add(label, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 0;
			gb1.gridy = 1;
			gb1.insets = new Insets(5,5,0,5);
			// Each bit on which the files differ gets the FBCheckBoxUI look; attributesChanged
			// swaps it back on the first click. The directory branch below never shades, since a
			// directory is always a single file.
			if ((shadedAtts&RDONLY) == RDONLY)
				readOnly.setUI((ButtonUI)FBCheckBoxUI.createUI(readOnly));
			panel.add(readOnly, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 1;
			gb1.gridy = 1;
			gb1.insets = new Insets(5,5,0,5);
			if ((shadedAtts&SHARE) == SHARE)
				shareable.setUI((ButtonUI)FBCheckBoxUI.createUI(shareable));
			panel.add(shareable, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 2;
			gb1.gridy = 1;
			gb1.insets = new Insets(5,5,0,5);
			if ((shadedAtts&NORENAM) == NORENAM)
				rename.setUI((ButtonUI)FBCheckBoxUI.createUI(rename));
			panel.add(rename, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 0;
			gb1.gridy = 2;
			gb1.insets = new Insets(5,5,0,5);
			if ((shadedAtts&ARCH) == ARCH)
				archive.setUI((ButtonUI)FBCheckBoxUI.createUI(archive));
			panel.add(archive, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 1;
			gb1.gridy = 2;
			gb1.insets = new Insets(5,5,0,5);
			if ((shadedAtts&TRANS) == TRANS)
				transactional.setUI((ButtonUI)FBCheckBoxUI.createUI(transactional));
			panel.add(transactional, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 2;
			gb1.gridy = 2;
			gb1.insets = new Insets(5,5,0,5);
			if ((shadedAtts&NODELET) == NODELET)
				delete.setUI((ButtonUI)FBCheckBoxUI.createUI(delete));
			panel.add(delete, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 0;
			gb1.gridy = 3;
			gb1.insets = new Insets(5,5,0,5);
			if ((shadedAtts&HIDDEN) == HIDDEN)
				hidden.setUI((ButtonUI)FBCheckBoxUI.createUI(hidden));
			panel.add(hidden, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 1;
			gb1.gridy = 3;
			gb1.insets = new Insets(5,5,0,5);
			if ((shadedAtts&IMMPURG) == IMMPURG)
				purge.setUI((ButtonUI)FBCheckBoxUI.createUI(purge));
			panel.add(purge, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 2;
			gb1.gridy = 3;
			gb1.insets = new Insets(5,5,0,5);
			if ((shadedAtts&NOCOPY) == NOCOPY)
				copy.setUI((ButtonUI)FBCheckBoxUI.createUI(copy));
			panel.add(copy, gb1);
		}
		else
		{
			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 0;
			gb1.gridy = 0;
			gb1.insets = new Insets(5,5,0,5);
			panel.add(label, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 1;
			gb1.gridy = 0;
			gb1.insets = new Insets(5,5,0,5);
			panel.add(readOnly, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 2;
			gb1.gridy = 0;
			gb1.insets = new Insets(5,5,0,5);
			panel.add(archive, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 1;
			gb1.gridy = 1;
			gb1.insets = new Insets(5,5,0,5);
			panel.add(dontCompress, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 2;
			gb1.gridy = 1;
			gb1.insets = new Insets(5,5,0,5);
			panel.add(hidden, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 1;
			gb1.gridy = 2;
			gb1.insets = new Insets(5,5,0,5);
			panel.add(immediateCompress, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 2;
			gb1.gridy = 2;
			gb1.insets = new Insets(5,5,0,5);
			panel.add(rename, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 1;
			gb1.gridy = 3;
			gb1.insets = new Insets(5,5,0,5);
			panel.add(purge, gb1);

			gb1 = new GridBagConstraints();
			gb1.anchor = GridBagConstraints.WEST;
			gb1.gridx = 2;
			gb1.gridy = 3;
			gb1.insets = new Insets(5,5,0,5);
			panel.add(delete, gb1);
		}
	}

	// Sets up a checkbox
	protected void setupCheckbox(JCheckBox cb, int bit, boolean doc)
	{
		// doc decides whether the box may be edited; the initial state comes from the OR of all
		// files' bits.
		cb.setEnabled(doc);
		cb.setSelected( (atts & bit) == bit );
		// The listener is added after setSelected, so the initial state does not mark the
		// attributes as changed.
		cb.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent event)
				{ FBAttributes.this.attributesChanged(event); }
		});
	}

	// Commits changes to the file(s)
	protected boolean applyChanges()
	{
		boolean ok = true;
		boolean isDir = (!multiple && files[0].isDirectory()?true:false);

		if (attsChanged)
		{
			// One mask built from the boxes is written to every file, so bits that were mixed
			// across files become the same on all of them.
			int temp = 0;  // attributes flag

			if (readOnly.isSelected()) temp |= RDONLY;
			if (archive.isSelected()) temp |= ARCH;
			if (hidden.isSelected()) temp |= HIDDEN;

			// The file-only boxes are null for a directory, hence the isDir guard before each
			// read.
			if (!isDir && shareable.isSelected()) temp |= SHARE;
			if (!isDir && transactional.isSelected()) temp |= TRANS;

			if (purge.isSelected()) temp |= IMMPURG;
			if (rename.isSelected()) temp |= NORENAM;
			if (delete.isSelected()) temp |= NODELET;
			if ( !isDir && copy.isSelected()) temp |= NOCOPY;

			if ( isDir && immediateCompress.isSelected()) temp |= IMMEDIATE_COMPRESS;
			if ( isDir && dontCompress.isSelected()) temp |= DONT_COMPRESS;

			for (int i = 0; i < files.length; i++)
			{
				_setFileAttributes( files[i], temp );
			}

			// The result of each write is not checked here; the flag is cleared regardless.
			attsChanged = false;
		}

		if (nameChanged)
		{
			// The new name is resolved in the same parent folder, so this only renames and never
			// moves.
			File newFile = new File(files[0].getParent(), name.getText());
			ok = FBNode.rename(fbFrame, files[0], newFile);
			if (ok)
			{
				// Keeps the dialog's file, the node and its view in step with the new name so a
				// later Apply renames from the new path.
				files[0] = newFile;
				nodes[0].setFile(newFile);
				// With a known row the table cell is refreshed, and for a directory the tree
				// receives the "VK_F5" action command; otherwise the node is reinitialised in the
				// tree.
				if ( rows != null && rows[0] >= 0 )
				{
					fbFrame.table.setValueAt(nodes[0], rows[0], 0);
					if ( newFile.isDirectory() )
						fbFrame.tree.actionPerformed(new ActionEvent(this,
								ActionEvent.ACTION_PERFORMED,"VK_F5"));
				}
				else fbFrame.tree.initNode(nodes[0]);
				// Cleared only on success, so a failed rename stays pending and the method returns
				// false.
				nameChanged = false;
			}
		}
		// The result reflects only the rename; attribute writes never turn it false.
		return ok;
	}

	protected void processWindowEvent(WindowEvent e)
	{
		// Routing the window's close box through cancel makes it signal the size worker just like
		// the Cancel button.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			cancel();
		super.processWindowEvent(e);
	}

	protected void cancel()
	{
		// Sets the worker's done field before the dialog goes away.
		if(worker != null)
			worker.done =  true;
		dispose();
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == ok)
		{
			// OK closes only when applyChanges returns true, so a failed rename leaves the dialog
			// open.
			if (applyChanges())
				cancel();
		}
		else if (event.getSource() == cancel)
			cancel();
		else if (event.getSource() == apply)
		{
			applyChanges();
			// Rereads the bits after writing so atts and shadedAtts match the files for later
			// changes.
			setAttsFlags();
			apply.setEnabled(false);
		}
	}

	// Marks the name as changed and enables Apply for a non-empty name
	protected void nameChanged(DocumentEvent event)
	{
		nameChanged = true;
		// An empty name disables Apply, though nameChanged stays set.
		if (name.getText().length() < 1)
			apply.setEnabled(false);
		else
			apply.setEnabled(true);
	}

	// Handles item changes in attribute group
	protected void attributesChanged(ItemEvent event)
	{
		// Every check-box change, including ones made in code below, comes through here and marks
		// the attributes as changed.
		JCheckBox source = (JCheckBox)event.getSource();
		boolean result;
		attsChanged = true;

		// The first change on a shaded box drops the mixed look, since its state now applies to
		// all files.
		if (source.getUI() instanceof FBCheckBoxUI)
			source.setUI((ButtonUI)MetalCheckBoxUI.createUI(source));

		if (source == readOnly)
		{
			if (!isDOS)
			{
				// Read-only forces no-rename and no-delete to the same state and locks them; their
				// own item events re-enter this method.
				result = readOnly.isSelected();
				rename.setSelected(result);
				rename.setEnabled(! result);
				delete.setSelected(result);
				delete.setEnabled(! result);
			}
		}
		else if (source == dontCompress)
		{
			if (!isDOS)
			{
				if (dontCompress.isSelected())
				{
					immediateCompress.setEnabled( false );
					// Either way immediate compress is reset to its state when the dialog opened;
					// it is only enabled while don't-compress is clear.
					immediateCompress.setSelected( (atts & IMMEDIATE_COMPRESS) == IMMEDIATE_COMPRESS );
				}
				else
				{
					immediateCompress.setSelected( (atts & IMMEDIATE_COMPRESS) == IMMEDIATE_COMPRESS );
					immediateCompress.setEnabled( true);
				}
			}
		}
		apply.setEnabled(true);
	}

	// Updates the size label
	void updateSize( long length )
	{
		// Called with the summed size; formatSize gives both the scaled and the exact byte count.
		sizeLabel.setText( formatSize( length ));
	}
}
