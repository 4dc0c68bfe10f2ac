/*
 * Builds combo boxes of icons read from a directory's XPM files and maps between icon file names
 * and short icon names. The class is its own FilenameFilter, so only names containing 16x16 and
 * ending in .xpm are listed. Each one is decoded through Xpm and drawn by IconListCellRenderer.
 * getIconFromNameOnly reverses getFileNameOnly by appending _16x16.xpm.
 */
package com.novell.application.menueditor;

import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

public class IconList implements FilenameFilter
{
	String
		iconDirName;

	public IconList(String iconDirName)
	{
		this.iconDirName = iconDirName;
	}

	public JComboBox getJComboBox(String strSelectedIconName)
	{
		return getJComboBox(strSelectedIconName, false);
	}
	
	public JComboBox getJComboBox(String strSelectedIconName, boolean bIncludeNoneEntry)
	{
		JComboBox jcb = null;
		ImageIcon icon = null;
		File iconDir =  new File(iconDirName);

		// A missing directory yields an empty combo with no renderer and no None entry.
		if(!iconDir.exists() || !iconDir.isDirectory()) {
			return new JComboBox();
		}

		jcb = new JComboBox();
		
		if(bIncludeNoneEntry) {
			jcb.addItem(new IconListNode(MenuEditor.NONE, null));
		}

		File
			listOfFiles[] = iconDir.listFiles(this);

		Xpm xpm;
		String strName;
		for(int i = 0; i < listOfFiles.length; i++) {
			try {
				strName = getFileNameOnly(listOfFiles[i].getName());
				xpm = new Xpm(listOfFiles[i]);
				icon = xpm.getImageIcon();
				jcb.addItem(new IconListNode(strName, icon));
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		jcb.setRenderer(new IconListCellRenderer());

		// identify which icon was passed
		if(jcb != null) {
			IconListNode iln;
			String
				strTempName;
    	
			boolean bFound = false;
			int nCount = jcb.getItemCount();
			// Selects the first entry whose name equals the requested one, where the None entry is
			// named MenuEditor.NONE; if nothing matches, the box keeps its default selection.
			for(int i = 0; i < nCount; i++) {
				iln = (IconListNode)jcb.getItemAt(i);
				strTempName = iln.getName();
				if(strTempName.equals(strSelectedIconName)) {
					jcb.setSelectedIndex(i);
					bFound = true;
					break;
				}
			}
		}
		return jcb;
	}

	public String getFileNameOnly(String strFilePath)
	{
		String strFileNameOnly;
		// For example, folder_16x16.xpm gives folder; a name without an underscore is returned
		// whole.
		int ndx = strFilePath.lastIndexOf("_");
		if(ndx != -1) {
			strFileNameOnly = strFilePath.substring(0, ndx);
		} else {
			strFileNameOnly = strFilePath;
		}
		return strFileNameOnly;
	}    

//////////////////////////////////////////////////////////////////////
// FilenameFilter INTERFACE METHOD
//////////////////////////////////////////////////////////////////////

    public boolean accept(File dir, String s)
	{
		File origDir = dir;
		String iconName = s;
		if(iconName.indexOf("16x16") != -1 && iconName.toLowerCase().endsWith(".xpm"))
			return true;
		else
			return false;
    }
    
    public ImageIcon getIconFromNameOnly(String iconNameOnly)
    {
    	File dir = new File(iconDirName);
    	String iconFileName = iconNameOnly + "_16x16.xpm";
    	File iconFile = new File(dir, iconFileName);
		Image image = (new Xpm(iconFile)).getImage();
		return new ImageIcon(image);
    }

}
