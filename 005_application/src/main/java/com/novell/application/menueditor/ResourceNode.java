package com.novell.application.menueditor;

/**
 * An entry of a resource file's choice list: the resource id (key) and its
 * localised text, which the list shows.
 */
class ResourceNode
{
	String key;
	String value;

	public ResourceNode(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public String toString()
	{
		return value;
	}
}
