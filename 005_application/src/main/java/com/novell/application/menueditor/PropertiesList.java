/*
 * Builds a combo box of ResourceNode entries, one for each key of a resource bundle, led by an
 * empty-key entry so that "no resource" can always be chosen. A null or empty bundle name, or a
 * bundle that can't be found, yields a box holding only that first entry. Otherwise, the first
 * entry whose key equals the given default key is preselected.
 */
package com.novell.application.menueditor;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;

public class PropertiesList
{
    public static JComboBox getComboBox(String properties, String defaultChoiceKey)
    {
	Vector propertyEntries = new Vector();
	// Index 0 stays selected when nothing matches; a default key of "" matches this entry, and a
	// null default key matches none.
	propertyEntries.addElement(new ResourceNode("", MenuEditor.NONE));
	if (properties == null || properties.equals(""))
	    return new JComboBox(propertyEntries);
	ResourceBundle bundle;
	try
	{
	    // ResourceBundle.getBundle takes a base name, so "strings.properties" is looked up as
	    // "strings".
	    if (properties.toLowerCase().endsWith(".properties"))
		properties = properties.substring(0, properties.length() - ".properties".length());
	    else if (properties.toLowerCase().endsWith(".class"))
		properties = properties.substring(0, properties.length() - ".class".length());
	    bundle = ResourceBundle.getBundle(properties);
	    Enumeration keys = bundle.getKeys();
	    String key;
	    String value;
	    while (keys.hasMoreElements())
	    {
		key = (String) keys.nextElement();
		value = bundle.getString(key);
		propertyEntries.addElement(new ResourceNode(key, value));
	    } // end of while (keys.hasMoreElements())
	} // end of try {}
	catch (MissingResourceException mre)
	{
	    return new JComboBox(propertyEntries);
	}
	JComboBox propertyChoices = new JComboBox(propertyEntries);
	if (propertyChoices == null)
	    return propertyChoices;
	int numberOfEntries = propertyChoices.getItemCount();
	boolean found = false;
	ResourceNode node;
	// The loop stops at the first match, so with duplicate keys the earliest one wins.
	for (int j = 0; j < numberOfEntries && !found; ++j)
	{
	    node = (ResourceNode) propertyChoices.getItemAt(j);
	    if (node.getKey().equals(defaultChoiceKey))
	    {
		propertyChoices.setSelectedIndex(j);
		found = true;
	    }
	}
	return propertyChoices;
    } // end of getComboBox()
}
