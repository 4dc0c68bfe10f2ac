package com.novell.application.utilities;

/**
 * One attribute of a menu component: its name and its value.  Two attributes
 * are equal when their names are, so that a list of attributes can be
 * searched by name.
 */
public class Attribute
{
	private String	name;
	private String	value;

	public Attribute(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	// whether the component's type requires the attribute is not kept
	public Attribute(String name, String value, boolean required)
	{
		this(name, value);
	}

	public String getName()
	{
		return name;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * Returns the attribute in XML form: name="value".
	 */
	public String printXML()
	{
		return name + "=\"" + NWMenu.convertReservedCharsToEntities(value) + "\"";
	}

	/**
	 * Returns the value of the attribute.
	 */
	public String toString()
	{
		return value;
	}

	public boolean equals(Object obj)
	{
		return (obj instanceof Attribute) && name.equals(((Attribute)obj).name);
	}

	public int hashCode()
	{
		return name.hashCode();
	}
}
