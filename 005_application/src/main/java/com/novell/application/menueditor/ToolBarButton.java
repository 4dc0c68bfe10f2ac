/*
 * Toolbar button that holds the editable attributes of one toolbar item as strings (name, default
 * tooltip, resource key and file, command, icon name, enabled flag) and owns the attribute edit
 * panel built for it. The constructor stores each value through its setter, builds the panel, then
 * shows the tooltip and either the named icon or, failing that, the name as text. Setters only
 * store values, so a caller must also call resetIcon or resetToolTipText before an icon or tooltip
 * change shows on screen.
 */
package com.novell.application.menueditor;

import com.novell.application.utilities.NWMenu;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;

class ToolBarButton extends JButton
{
    String nameID;
    String defaultTooltip;
    String resource_id;
    String resource_file;
    String command;
    String iconName;
    String enabled;
    ToolbarMenuPanel toolbarPanel;
    JFrame parentFrame;
    ToolbarItemAttributeEditPanel attributePanel;

    ToolBarButton(String nameID, String iconName, ToolbarMenuPanel toolbarPanel, JFrame parentFrame)
    {
	// Short form for an item with only a name and icon: empty tooltip, resource and command, and
	// enabled "true".
	this(nameID, "", "", "", "", iconName, "true", toolbarPanel, parentFrame);
    }

    ToolBarButton(String nameID, String defaultTooltip, String resource_id, String resource_file, String command, String iconName, String enabled, ToolbarMenuPanel toolbarPanel, JFrame parentFrame)
    {
	super();
	setName(nameID);
	setDefaultTooltip(defaultTooltip);
	setResourceID(resource_id);
	setResourceFile(resource_file);
	setCommand(command);
	setIconName(iconName);
	setEnabledValue(enabled);
	this.toolbarPanel = toolbarPanel;
	this.parentFrame = parentFrame;
	// Must come after the setters, since the panel's constructor reads this button's getters to
	// fill its fields and combo boxes.
	attributePanel = new ToolbarItemAttributeEditPanel(this, toolbarPanel, parentFrame);

	setToolTipText(getI18nToolTipText());

	ImageIcon icon = null;
	if (iconName != null && !iconName.equals(""))
	    icon = (new IconList(NWMenu.ICON_DIRECTORY)).getIconFromNameOnly(iconName);

	// The name is shown as text when no icon name is set or the lookup finds no icon for it.
	if (icon != null)
	    setIcon(icon);
	else
	    setText(nameID);
    } // end of constructor

    public String getName()
    {
	return nameID;
    }

    public String getDefaultTooltip()
    {
	return defaultTooltip;
    }

    public String getResourceID()
    {
	return resource_id;
    }

    public String getResourceFile()
    {
	return resource_file;
    }

    public String getCommand()
    {
	return command;
    }

    public String getIconName()
    {
	return iconName;
    }

    public String getEnabledValue()
    {
	return enabled;
    }

    public ToolbarItemAttributeEditPanel getAttributeEditPanel()
    {
	return attributePanel;
    }

    public void setName(String nameID)
    {
	this.nameID = nameID;
    }

    public void setDefaultTooltip(String defaultTooltip)
    {
	this.defaultTooltip = defaultTooltip;
    }

    public void setResourceID(String resource_id)
    {
	this.resource_id = resource_id;
    }

    public void setResourceFile(String resource_file)
    {
	this.resource_file = resource_file;
    }

    public void setCommand(String command)
    {
	this.command = command;
    }

    public void setIconName(String iconName)
    {
	this.iconName = iconName;
    }

    public void setEnabledValue(String enabled)
    {
	this.enabled = enabled;
    }

    public void resetIcon()
    {
	// Unlike the constructor, this sets whatever the lookup returns, null included, and leaves any
	// text as it is.
	setIcon((new IconList(NWMenu.ICON_DIRECTORY)).getIconFromNameOnly(iconName));
    }

    public void resetToolTipText()
    {
	setToolTipText(getI18nToolTipText());
    }

    public String getI18nToolTipText()
    {
	// Precedence is the bundle string, then the default tooltip, then null; an empty default
	// becomes null, which makes Swing show no tooltip.
	String result = defaultTooltip;
	if (result == null || result.equals(""))
	    result = null;

	try
	{
	    String tempRes_file = resource_file;
	    // A lookup needs both a file and a key; the file's suffix is stripped because
	    // ResourceBundle expects a base name.
	    if (tempRes_file != null && !tempRes_file.equals("") && resource_id != null && !resource_id.equals(""))
	    {
		if (tempRes_file.toLowerCase().endsWith(".properties"))
		    tempRes_file = tempRes_file.substring(0, tempRes_file.length() - ".properties".length());
		else if (tempRes_file.toLowerCase().endsWith(".class"))
		    tempRes_file = tempRes_file.substring(0, tempRes_file.length() - ".class".length());
		tempRes_file = ResourceBundle.getBundle(tempRes_file).getString(resource_id);
		if (tempRes_file != null) result = tempRes_file;
	    }
	}
	catch (MissingResourceException e)
	{
	    // A missing bundle or key is only logged, so the default tooltip stays as the result.
	    System.out.println("Resource is missing: " + e);
	}

	return result;
    }
}
