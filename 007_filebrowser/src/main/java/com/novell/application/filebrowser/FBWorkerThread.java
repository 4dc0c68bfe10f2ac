package com.novell.application.filebrowser;

import java.awt.Cursor;
import java.io.File;

import javax.swing.SwingUtilities;

/*
 * Used as a worker thread that does file manipulation upon request.
 * This way the user isn't locked out of the File Browser GUI when copying
 * large files. Since we're using JFC Swing components, we must not let
 * threads modify the GUI outside of the ui's dispatch thread ... therefore
 * all UI updates are to be performed by SwingUtilities.invokeLater().
 */
public class FBWorkerThread extends Thread
{
	/**
	 * Task types 4 and 5 follow the literal types 1 to 3 used in run. Each instance runs one task
	 * and can start only once.
	 */
	protected static final int TOTALFILES = 4;
	protected static final int DIRSIZE = 5;
	protected int type;
	protected FBNode srcNode;
	protected FBNode destNode;
	protected FBProgressDialog progress;
	protected Runnable update;
	protected Runnable setMax;
	protected Runnable finish;
	protected Runnable updateDirSize;
	protected long total, lastTotal;
	protected File currentFile;
	protected FBNode[] nodes;
	protected long max;
	protected FBFrame fbFrame;
	/**
	 * Tested after the counting pass. When set, the main work and the final size report are
	 * skipped, but the cursor reset and finish still run.
	 */
	protected boolean done = false;
	protected File[] files;
	protected FBWorkerThread worker;
	protected FBAttributes atts;
	
	/**
	 * Answers to replace, delete and read-only prompts for this task. Move and delete reset some
	 * of them before starting.
	 */
	boolean alwaysReplace = false;
	boolean neverReplace = false;
	boolean alwaysDelete = false;
	boolean neverDelete = false;
	boolean alwaysOverWriteRdOnly = false;
	boolean neverOverWriteRdOnly = false;
	

	FBWorkerThread(FBFrame _fb)
	{
		fbFrame = _fb;

		// For updating the Progress dialog with the number of bytes copied
		update = new Runnable()
		{
			// Runs on the event thread and reads total and currentFile as they are when it runs,
			// not as they were when it was posted.
			public void run()
			{
				if (progress != null)
				{
					progress.increment(total,
						currentFile==null?"":currentFile.toString());
				}
			}
		};

		setMax = new Runnable()
		{
			public void run()
			{
				if (progress != null)
				{
					progress.setMaximum(max);
				}
			}
		};

		finish = new Runnable()
		{
			public void run()
			{
				if (progress != null)
				{
					progress.dispose();
				}
				// The frame's dialog reference is cleared even when no dialog was made.
				fbFrame.progressDlg = null;
			}
		};

		updateDirSize = new Runnable()
		{
			public void run()
			{
				if(atts != null)
				{
					atts.updateSize(total);
				}
			}
		};
	}

	/*
	 * Copies the source node to the destination node in this thread.
	 *
	 * @param source Source Node
	 * @param dest Destination Node to copy to
	 */
	void copyTo(FBNode source, FBNode dest)
	{
		// A null destination throws before any state changes. A refusal from okToCopyCut returns
		// without starting the thread or changing the cursor.
		if(dest == null) 
		{
			throw new IllegalArgumentException(
				FBFrame.resources.getString("progressErrorStr"));
		}

		if(!source.okToCopyCut(dest))
		{
			return;
		}

		fbFrame.setCursor(Cursor.WAIT_CURSOR);

		String message = FBFrame.resources.getString("preparingCopyStr");

		type = 1;
		srcNode = source;
		destNode = dest;

		progress = new FBProgressDialog(FBNode.fbFrame,
			FBFrame.resources.getString("copyProgressStr"), this, message);
		fbFrame.progressDlg = progress;

		start();
	}

	/*
	 * Moves the source node to the destination node in this thread.
	 *
	 * @param source Source Node
	 * @param dest Destination Node to move to
	 */
	void cutTo(FBNode source, FBNode dest)
	{
		if(dest == null)
		{
			throw new IllegalArgumentException(
				FBFrame.resources.getString("progressErrorStr"));
		}

		if(!source.okToCopyCut(dest))
		{
			return;
		}

		fbFrame.setCursor(Cursor.WAIT_CURSOR);

		String message = FBFrame.resources.getString("preparingMoveStr");

		type = 2;
		srcNode = source;
		destNode = dest;

		progress = new FBProgressDialog(FBNode.fbFrame,
			FBFrame.resources.getString("moveProgressStr"), this, message);
		fbFrame.progressDlg = progress;

		start();
	}

	/*
	 * Deletes all the nodes in the array passed in, dispaly a message dialog
	 * showing that the nodes are being deleted.
	 *
	 * @param nodes Array of FBNodes to delete
	 */
	void deleteFiles(FBNode[] _nodes)
	{
		// Null or empty input returns without a dialog, cursor change or thread.
		if (_nodes == null || _nodes.length < 1)
		{
			return;
		}

		fbFrame.setCursor(Cursor.WAIT_CURSOR);

		String message = FBFrame.resources.getString("preparingDeleteStr");

		type = 3;
		this.nodes = _nodes;

		progress = new FBProgressDialog(fbFrame,
			FBFrame.resources.getString("deleteProgressStr"),
			this, message);
		fbFrame.progressDlg = progress;

		start();
	}

	/**
	* Get the total number of files countained in the list passed in.  One
	* is added to the existing total as we assume that this will be used
	* for deleting and that one is for the directory that all these files
	* are countained in.
	*
	* @param files - array of files to get the total files for
	* @param worker - the workerThread to inform that we've deleted the
	*                 files with as we go (can be null to be ignored)
	*/
	void getTotalFiles(File[] files, FBWorkerThread worker)
	{
		// Null or empty input starts nothing, so the worker receives no count at all.
		if(files == null || files.length < 1)
		{
			return;
		}

		this.type = TOTALFILES;
		this.files = files;
		this.worker = worker;

		// Minimum priority so the background count yields to the main task and the UI.
		this.setPriority(Thread.MIN_PRIORITY);
		start();
	}

	/**
	* Get the size of the given files and update the FBAttributes dialog.
	*
	* @param atts  - the attributes dialog to update
	* @param files - the files to get the size of
	*/
	void getDirSize(FBAttributes _atts, File[] _files)
	{
		if(_files == null || _files.length < 1)
		{
			return;
		}

		type = DIRSIZE;
		files = _files;
		atts = _atts;

		setPriority(Thread.MIN_PRIORITY);
		start();
	}

	/*
	 * Performs the requested task: 1 = copy, 2 = move, 3 = delete,
	 * TOTALFILES and DIRSIZE.
	 */
	public void run()
	{
		// Reset var between uses
		total = 0;

		switch(type) 
		{
			case 1:
				// Copy and move count bytes for the maximum; delete counts files. So total and max
				// are bytes or files depending on type.
				progress.delayedShow();
				max = FBNode.getTotalBytes(srcNode.getFilesToPaste(), this);

				if (!done)
				{
					SwingUtilities.invokeLater(setMax);
					srcNode.copyCutTo(destNode, this, 1);
					done = true;
				}
				// The wait cursor is reset from this thread rather than the event thread.
				fbFrame.setCursor(Cursor.DEFAULT_CURSOR);
				SwingUtilities.invokeLater(finish);
				break;

			case 2:
				progress.delayedShow();
				max = FBNode.getTotalBytes(srcNode.getFilesToPaste(), this);

				if (!done)
				{
					SwingUtilities.invokeLater(setMax);
					alwaysDelete = false;
					neverDelete = false;
					alwaysOverWriteRdOnly = false;
					neverOverWriteRdOnly = false;
					srcNode.cutTo(destNode, this);
					done = true;
				}
				fbFrame.setCursor(Cursor.DEFAULT_CURSOR);
				SwingUtilities.invokeLater(finish);
				break;

			case 3:
				progress.delayedShow();
				max = FBNode.getTotalFiles(nodes, this);

				if (!done)
				{
					SwingUtilities.invokeLater(setMax);

					alwaysDelete = false;
					neverDelete = false;

					// Nodes are deleted from the last to the first.
					for (int i = nodes.length-1; i >= 0; i--)
					{
						nodes[i].delete(this);//calls updateFileDeleteProgress
					}
					done = true;
				}
				fbFrame.setCursor(Cursor.DEFAULT_CURSOR);
				SwingUtilities.invokeLater(finish);
				break;

			case TOTALFILES:
				// The count goes to the other worker, plus one for the directory that holds the
				// files.
				int totalFiles = FBNode.getTotalFiles(files, worker);
				if(worker != null)
				{
					// The worker is deleting the top-level directory as well.
					worker.updateFileDeleteProgress(totalFiles + 1);
				}
				break;

			case DIRSIZE:
				total = FBNode.getTotalBytes(files, this);
				if (!done)
				{
					// Let the user know what's happening at the end
					SwingUtilities.invokeLater(updateDirSize);
				}
				break;
		}
	}

	/**
	* Method updateFileCopyProgress.
	*
	* Notify the copy progress dialog of progress in its task by incrementing
	* total
	*
	* @param amount Number of bytes written
	*/
	void updateFileCopyProgress(int amount, File file)
	{
		// Copy progress is counted only while a dialog exists. The int overload of
		// updateFileDeleteProgress adds without that check.
		if(progress != null)
		{
			total += amount;
			currentFile = file;
			SwingUtilities.invokeLater(update);
		}
	}

	/**
	* Method updateFileDeleteProgress.
	*
	* Notify the delete progress dialog of progress in its task
	*/
	void updateFileDeleteProgress(File file)
	{
		updateFileDeleteProgress(file, 1);
	}

	/**
	* Method updateFileDeleteProgress.
	*
	* Notify the delete progress dialog of progress in its task
	*/
	void updateFileDeleteProgress(File file, int amount)
	{
		if(progress != null)
		{
			total += amount;
			currentFile = file;
			SwingUtilities.invokeLater(update);
		}
	}

	/**
	* Method updateFileDeleteProgress.
	*
	* Notify the delete progress dialog of progress in its task
	*/
	void updateFileDeleteProgress(int amount)
	{
		total = total + amount;
		SwingUtilities.invokeLater(update);
	}

	/**
	* Method updateDirSize.
	*
	* Update the amount of bytes we've totaled up (for the dir size)
	*/
	void updateDirSize(long amount)
	{
		total = total + amount;

		// Throttles updates to after more than 1048576 bytes since the last post. Example: at
		// 1,048,577 bytes one update is posted. The final total is posted once counting ends.
		if ((total - lastTotal) > 1048576)
		{
			lastTotal = total;
			SwingUtilities.invokeLater(updateDirSize);
		}
	}

	/**
	* Method shouldUpdateDirSize.
	*
	* Whether the FBAttributes dialog should be upated with the total number
	* of bytes received.
	*/
	boolean shouldUpdateDirSize()
	{
		// True only for a task started by getDirSize.
		return (type == DIRSIZE);
	}
}
