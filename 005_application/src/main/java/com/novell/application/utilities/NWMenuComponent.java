package com.novell.application.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/****************************************************************************
 * Represents one node in the NWMenu tree.
 * NWMenuComponents can be of type MENU, MENUITEM or SEPARATOR. 
 * MENU and MENUITEM NWMenuComponents have various attributes, 
 * and MENU NWMenuComponents can have an ArrayList of children.
 *
 * Note: Attribute values are stored in the NWMenuComponent
 * as a list of Attribute objects. The getResources() method
 * reads the resources from the file named in the "resource_file"
 * attribute.
 * 
 ****************************************************************************/

public class NWMenuComponent
{

   // MENU, MENUITEM, and SEPARATOR definitions for 'type'
	public static final int MENU = 1;
	public static final int MENUITEM = 2;
	public static final int SEPARATOR = 3;

   /**
    * Attribute keys and default values used with MENU and MENUITEM types.
    * The default values are empty strings ( "" ).
    **/
	public static final String NAME		= "name";
	public static final String ID		= "resource_id";
	public static final String ENABLED	= "enabled";
	public static final String RESOURCE	= "resource_file";
	public static final String COMMAND	= "command";
	public static final String ICON	= "icon";

	protected static final String [] MENU_ATTS = {	NAME,
													ID,
													ENABLED,
													RESOURCE,
													ICON
										};
	protected static final String [] MENUITEM_ATTS = { NAME,
													ID,												
													ENABLED,
													COMMAND,
													RESOURCE,
													ICON 
										};

   /**
    * Default required 'name' and 'command' attributes used with
    * MENU and MENUITEM types.
    **/
	protected static final String [] REQ_MENU_ATTS = {NAME};
	protected static final String [] REQ_MENUITEM_ATTS = {NAME, COMMAND};
	protected static final int INDENTSIZE = 4;

   /**
    * MENU, MENUITEM, and SEPARATOR XML elements.
    **/
	final static String MENU_TXT = "MENU";
	final static String MENU_ITEM_TXT = "MENU_ITEM";
	final static String SEPARATOR_TXT = "SEPARATOR";

   /**
    * Error messages.
    **/
	protected static final String ERR_TYPE = "Invalid type.";
	protected static final String ERR_NAME = "A name is required.";
	protected static final String ERR_CMD = "A command is required.";

	protected int type;
	protected ArrayList attributes;
	protected ArrayList children;
	private NWMenuComponent parent;

   /**********************************************************************
    * Adds the attributes <code>MENU_ATTS</code> if the type is MENU, 
    * or <code>MENUITEM_ATTS</code> if the type is MENUITEM. 
    * By default, all attribute values are set to the empty string ("").
    * <p>This constructor can also create a SEPARATOR component.
    * In this instance, no attributes are set.
    *
    * @param n the type of component being created.
    * <p><b>Note: </b>A MENU NWMenuComponent not only has fields
    *                 associated with it, but also children after its
    *                 start tag and before its end tag.
    *                 The children are subtrees below the MENU, where each subtree
    *                 is already a complete menu.
    *********************************************************************/
	public NWMenuComponent( int n )
	{
		setType( n );

      // setType() must be done before building the attribute list
		Attribute [] atts = getAttributes( n );

		if( atts != null )
			this.attributes = new ArrayList( Arrays.asList( atts ) );
		children = new ArrayList();
	}


   /**********************************************************************
    * Adds the attribute list <code>atts</code> to the component.
    *
    * @param n the type of component being created
    * @param atts the collection of attributes to be added 
    *********************************************************************/
	public NWMenuComponent( int n, Attribute [] atts )
	{
		this( n );			
		setAttributes( atts );
	}


   /**********************************************************************
    * Creates an attribute list based on <code>atts</code> attribute keys,
    * then returns an NWMenuComponent having that attribute list.
    * 
    * @param n the type of component being created
    * @param atts keys to be added to the attribute list
    *********************************************************************/
	protected NWMenuComponent( int n, HashMap atts )
	{
		this( n );	
		setAttributes( atts );
	}

	
   /**********************************************************************
    * Sets a component's type attribute. 
    *
    * @param n the type of component being created
    * @throws IllegalArgumentException if <code>n</code> is does not equal 
    *         one of the available node types. 
    * @see #getType
    *********************************************************************/
	public void setType( int n )
	{
		if( n < MENU || n > SEPARATOR )
			throw new IllegalArgumentException( ERR_TYPE );
		type = n;
	}


   /**********************************************************************
    * Returns an NWMenuComponent's type attribute.
    * 
    * @return the constant representing the node type   
    * @see #setType 
    *********************************************************************/
	public int getType()
	{
		return type;
	}

	
   /**********************************************************************
    * Sets the property <code>name</code> to the value <code>value</code>
    * If the MENU or MENUITEM already has a property of the same name, 
    * the original is replaced.
    *
    * @param name the property name
    * @param value the property value
    * @see #getAttribute
    *********************************************************************/
	public void setAttribute( String name, String value )
	{
		Attribute [] atts = getAttributes();

      // flag that lets us know whether the specified property alread exists	
		boolean set = false;	

		for( int i = 0; i < atts.length; i++ )
		{
			Attribute a = atts[i];

			if( a.getName().equals( name ) )
			{
				a.setValue( value );
				set = true;			
				setAttributes( atts );
				break;
			}
		}
		
      // append the attribute if it's new
		if( !set )
		{
			Attribute [  ]newatts = new Attribute[atts.length + 1];

			for( int i = 0; i < atts.length; i++ )
				newatts[i] = atts[i];

         newatts[newatts.length-1] = new Attribute( name, value );
			setAttributes( newatts );
			return;
		}   

	}


	   /**********************************************************************
	    * Removes specified attribute NAME from the MENU or MENUITEM.
	    *
	    * @param name the property name
	    * @see #getAttribute
	    *********************************************************************/
		public void removeAttribute( String name )
		{
			Attribute [] atts = getAttributes();

		   // flag that lets us know whether the specified property exists	
			boolean remove = false;		
			
			for( int i = 0; i < atts.length; i++ )
			{
				Attribute a = atts[i];

				if( a.getName().equals( name ) )
				{
					remove = true;
					break;
				}
			}
			
		   // set up a new array for shallow copying of other attributes
			if( remove )
			{
				Attribute [  ]newatts = 
					new Attribute[atts.length - 1];

				int idx = 0;
				for( int i = 0; i < atts.length; i++ )
				{
					if( !atts[i].getName().equals( name ) )
					{
						newatts[idx] = atts[i];
						idx++;
					}
				}

				setAttributes( newatts );
			}   

		}

   /**********************************************************************
    * Populates an NWMenuComponent's attribute list with
    * the attributes from <code>atts</code> that are valid for its type.
    *
    * @param atts the collection that provides attributes
    * @see #getAttributes
    * @see #buildAttList(List)
    * @throws IllegalArgumentException if a MENU or MENUITEM does not 
    *         have a required "name" or "command" attribute, respectively
    *********************************************************************/
	public void setAttributes( Attribute [] atts )
	{
		if( atts == null )
			return;
			
		List tmpList = Arrays.asList( atts );

      // check for required parameter
		if( ( ( type == MENU ) || ( type == MENUITEM ) ) &&
			 ( !tmpList.contains( new Attribute( NAME, "" ) ) ) )
			throw new IllegalArgumentException( ERR_NAME );

		if( type == MENUITEM )
			if( !tmpList.contains( new Attribute( COMMAND, "" ) ) )
				throw new IllegalArgumentException( ERR_CMD );	  

      // populate the new array of Attributes
		attributes = buildAttList( tmpList );
	}


   // getters


   /**********************************************************************
    * Returns the NWMenuComponent's attributes.
    *
    * @return the attribute array for <code>this</code> node   
    * @see #setAttributes
    * @see #getAttribute
    *********************************************************************/
	public Attribute [] getAttributes()
	{
		Attribute [] atts = null;

		if( ( attributes != null ) && ( attributes.size() >= 1 ) )
		{
			atts = new Attribute[attributes.size()];
			atts = ( Attribute[ ] ) attributes.toArray( atts );
		}
		return atts;
	}


   /**********************************************************************
    * Creates a basic attribute list, with no values set.
    * The attributes created are specific to the node type.
    *
    * @param type the node type
    * @return a basic attribute list specific to the node type
    *********************************************************************/
	public static Attribute [] getAttributes( int type )
	{
		String [] basicatts = null;
		String [] reqatts = null;

		switch( type )
		{
			case MENU:
				basicatts = MENU_ATTS;
				reqatts = REQ_MENU_ATTS;
				break;

			case MENUITEM:
				basicatts = MENUITEM_ATTS;
				reqatts = REQ_MENUITEM_ATTS;
				break;

			default:
				return null;
		}

		Attribute [] atts = new Attribute[basicatts.length];
		for( int i = 0; i < basicatts.length; i++ )
			atts[i] = 
				new Attribute( basicatts[i], 
							   "", 
							   Arrays.asList( reqatts ).contains( basicatts[i] ) );
		return atts;
	}


   /**********************************************************************
    * Builds an attribute list from the content of a HashMap by creating
    * Attribute objects out of the keys of the HashMap and assigning
    * the associated values to them, then populates an NWMenuComponent 
    * with the attributes.
    *
    * @param atts the HashMap from which to create the attribute list
    * @see #getAttributes
    * @see #getAttributes(int)
    * @see #setAttributes(Attribute[] )
    *********************************************************************/
	protected void setAttributes( HashMap atts )
	{
		Attribute [] newatts = new Attribute[atts.size()];
		Iterator it = atts.entrySet().iterator();
		for( int i = 0; i < newatts.length; i++ )
		{
			Map.Entry ent = ( Map.Entry ) it.next();
			newatts[i] = 
				new Attribute( ( String )ent.getKey(), 
							   ( String )ent.getValue() );
		}
		setAttributes( newatts );
	}


   /**********************************************************************
    * Appends NWMenuComponent child<code>child</code> to the list of
    * children.
    *
    * @param child the child to add
    * @see #getChildren
    * @see #setChildren(NWMenuComponent[] children)
    * @see #addChildren(NWMenuComponent [])
    * @see #removeChild
    *********************************************************************/
	public void addChild( NWMenuComponent child )
	{
		child.setParent( this );
		children.add( child );
	}

  /**********************************************************************
    * Inserts NWMenuComponent child<code>child</code> into the list of
    * children at position <code>idx</code>.
    *
    * @param child the child to add
    * @see #getChildren
    * @see #setChildren(NWMenuComponent[] children)
    * @see #addChildren(NWMenuComponent [])
    * @see #removeChild
    *********************************************************************/  
  public void addChild(int idx, NWMenuComponent child )
  {
    child.setParent( this );
    if(idx < 0)
      idx = 0;

    if(idx >children.size())
      idx = children.size();
      
    children.add( idx, child );
  }

   /**********************************************************************
    * Appends NWMenuComponent array<code>children</code> to the list of
    * children.
    *
    * @param children the children to add
    * @see #getChildren
    * @see #setChildren(NWMenuComponent[] children)
    * @see #addChild(NWMenuComponent child)
    * @see #removeChild(NWMenuComponent child)
    *********************************************************************/	
	public void addChildren( NWMenuComponent [] children )
	{
		if( children == null )
			return;
		for( int i = 0; i < children.length; i++ )
			children[i].setParent( this );
		this.children.addAll( Arrays.asList( children ) );
	}

  /**********************************************************************
    * Inserts NWMenuComponent array<code>children</code> into the list of
    * children at position <code>idx</code>.
    *
    * @param children the children to add
    * @see #getChildren
    * @see #setChildren(NWMenuComponent[] children)
    * @see #addChild(NWMenuComponent child)
    * @see #removeChild(NWMenuComponent child)
    *********************************************************************/ 
  public void addChildren( int idx, NWMenuComponent [] children )
  {
    if( children == null )
      return;
      
    for( int i = 0; i < children.length; i++ )
      children[i].setParent( this );

    if(idx < 0)
      idx = 0;

    if(idx > this.children.size())
      idx = this.children.size();
      
    this.children.addAll( idx, Arrays.asList( children ) );
  }
  
   /**********************************************************************
    * Removes NWMenuComponent child<code>child</code> from the list
    * of children.
    *
    * @param child the child to remove
    * @see #clearChildren
    * @see #setChildren(NWMenuComponent[] children)
    * @see #addChild(NWMenuComponent child)
    * @see #addChildren(NWMenuComponent [] children)
    *********************************************************************/ 
	public void removeChild( NWMenuComponent child )
	{
		if( children == null )
			return;
		if( children.remove( child ) )
			child.setParent( null );
	}

  /**********************************************************************
    * Removes this NWMenuComponent from its parent
    *
    * @see #clearChildren
    * @see #setChildren(NWMenuComponent[] children)
    * @see #addChild(NWMenuComponent child)
    * @see #addChildren(NWMenuComponent [] children)
    *********************************************************************/ 
  public void removeFromParent()
  {
    if( parent == null )
      return;
    parent.removeChild( this );
  }
  
   /**********************************************************************
    * Removes all children from the NWMenuComponent's list of children.
    *
    * @see #getChildren
    * @see #setChildren(NWMenuComponent[])
    * @see #addChild(NWMenuComponent )
    * @see #addChildren(NWMenuComponent[] )
    * @see #removeChild(NWMenuComponent )
    *********************************************************************/ 
	public void clearChildren()
	{
		// iterate over a copy, since detaching a child removes it from the list
		if( children != null )
			for( Iterator it = new ArrayList( children ).iterator(); it.hasNext(); )
			{
				( ( NWMenuComponent ) it.next() ).setParent( null );
			}
		children.clear();
	}
   
   /**********************************************************************
    * Replaces the list of children with the array of NWMenuComponents
    * <code>children</code>, or with an empty list if it is null.
    *
    * @param children the new children
    * @see #getChildren
    * @see #addChild(NWMenuComponent child)
    * @see #addChildren(NWMenuComponent [] children)
    * @see #removeChild(NWMenuComponent child)
    *********************************************************************/ 
	public void setChildren( NWMenuComponent [] children )
	{
		if( children != null )
		{
			for( int i = 0; i < children.length; i++ )
				children[i].setParent( this );
			this.children = new ArrayList( Arrays.asList( children ) );
		}
		else
			this.children = new ArrayList();
	}


   /**********************************************************************
    * Returns the NWMenuComponent's children.
    *
    * @see #setChildren(NWMenuComponent[] children)
    * @see #addChild(NWMenuComponent child)
    * @see #addChildren(NWMenuComponent [] children)
    * @see #removeChild(NWMenuComponent child)
    * @return Returns the <code>children</code>, or null if there are none
    *********************************************************************/ 
	public NWMenuComponent[  ] getChildren()
	{
		NWMenuComponent nw[] = null;
		if( children.size() > 0 )
		{
			nw = new NWMenuComponent[children.size()];
			nw = ( NWMenuComponent[  ] ) children.toArray( nw );
			return nw;
		}
		return nw;
	}

  /**********************************************************************
    * Sets the parent of this NWMenuComponent
    *********************************************************************/
  private void setParent( NWMenuComponent p )
  {
    removeFromParent();
    parent = p;
  }

  /**********************************************************************
    * Returns the parent of this NWMenuComponent
    *********************************************************************/
  private NWMenuComponent getParent()
  {
    return parent;
  }
  
	/**********************************************************************
	 * Builds an ArrayList of the Attributes from <code>list</code> whose
	 * names are among the default attribute keys for this node type.
	 * 
	 * @return a list containing the matching attributes, or
	 * <code>null</code> for a SEPARATOR
	 * @param list The list containing the collection of attributes to add.
	 *********************************************************************/ 
	protected ArrayList buildAttList( List list )
	{
        
      // if this is a separator then dont' create any attributes
      if(type == SEPARATOR)
         return null;

		ArrayList newlist = new ArrayList();

		List l;

		switch( type )
		{
			case MENU:
				l = Arrays.asList( MENU_ATTS );
				break;

			case MENUITEM:
				l =  Arrays.asList( MENUITEM_ATTS );
				break;

			default:
				return null;

		}

		for( int i = 0; i < list.size(); i++ )
		{
			if( l.contains( ( ( Attribute ) list.get( i ) ).getName() ) )
				newlist.add( list.get( i ) );
		}
		return newlist;
	}


	/**********************************************************************
	 * Compares the default attribute keys for this node type
	 * with the keys in the HashMap, then adds the matching keys and
	 * their values to an array of Attribute objects.
	 * 
	 * @param map the HashMap from which to extract the attributes.
	 * @return an array of key/value pairs, each element represented by an
	 * Attribute object; <code>null</code> for a SEPARATOR or if no key matches.
	 * @see #getAttributes(int)
	 * @see #setAttributes(Attribute[])
	 * @see #buildAttList(List)
	 *********************************************************************/ 
	protected Attribute [] buildAttList( HashMap map )
	{
		ArrayList list = new ArrayList();
		Attribute [] adArry = null;
		List l;

      // if this is a separator then dont' create any attributes
      if(type == SEPARATOR)
         return null;
                 
		switch( type )
		{
			case MENU:
				l = Arrays.asList( MENU_ATTS );				
				break;

			case MENUITEM:
				l =  Arrays.asList( MENUITEM_ATTS );				
				break;

			default:
				return null;
		}

		String key;
		for( Iterator it = map.keySet().iterator(); it.hasNext(); )
		{
			key = ( String ) it.next();
			if( l.contains( key ) )
				list.add( new Attribute( key, ( String ) map.get( key ) ) );
		}
		if( list.size() > 0 )
		{
			adArry = ( Attribute[ ] ) list.toArray( new Attribute[list.size()] );
			return adArry;
		}
		else
			return adArry;
	}


   /**********************************************************************
    * Returns the value of a specified Attribute.
    *
    * @param name the name of the Attribute
    * @return the value of the Attribute  
    * 
    * @see #getAttributes
    * @see #setAttributes
    *********************************************************************/
	public String getAttribute( String name )
	{
		Attribute val = null;

		if( ( attributes != null ) && ( attributes.size() >= 1 ) )
		{
			int idx = attributes.indexOf( new Attribute( name, "" ) );
			if( idx >= 0 )
			{
				val = ( Attribute ) attributes.get( idx );
				return val.toString();
			}
		}
		return null;
	}


   /**********************************************************************
    * Returns the keys and values of the ResourceBundle named by this
    * node's resource file.
    *
    * @return the local menu's resources, or null if unavailable
    * @see #getResources()
    * @see #getResourceFile()
    *********************************************************************/
	public HashMap getResourcesFromResourceBundle()
	{
		File fl = this.getResourceFile();
		if( fl == null ) return null;
		
		try
		{
			String s = fl.getName();
			if( s.toLowerCase().endsWith( ".properties" ) )
			{
				s = s.substring( 0, s.length() - ".properties".length() );
			}
			else if( s.toLowerCase().endsWith( ".class" ) )
			{
				s = s.substring( 0, s.length() - ".class".length() );
			}
			ResourceBundle b = ResourceBundle.getBundle( s );
			HashMap h = new HashMap();
			String ke;
			for( Enumeration e = b.getKeys(); e.hasMoreElements(); )
			{
				ke = ( String )e.nextElement();
				h.put( ke, b.getString( ke ) );
			}
			return h;
		}
		catch( MissingResourceException mre )
		{
			return null;
		}
	}


   /**********************************************************************
    * Returns a HashMap containing the NWMenuComponent's resources.
    * The method creates an InputStream from the file specified
    * in the RESOURCE attribute.
    *
    * @return the resources of this menu    
    * 
    * @see #getResourcesFromResourceBundle()
    * @see #getResourceFile()
    *********************************************************************/
	public HashMap getResources()
	{
		File fl = getResourceFile();
		if( fl == null ) return null;

		PropertyResourceBundle b;
		try
		{
			FileInputStream is = new FileInputStream( fl );
			b = new PropertyResourceBundle( is );
		}
		catch( Exception mre )
		{
			return null;
		}
		HashMap h = new HashMap();
		String ke;
		for( Enumeration e = b.getKeys(); e.hasMoreElements(); )
		{
			ke = ( String )e.nextElement();
			h.put( ke, b.getString( ke ) );
		}
		return h;
	}


   /**********************************************************************
    * Returns the File that was the source of the resource bundle.
    *
    * @return the File that was the source of the resource bundle   
    * @see #getResources()
    * @see #getResourcesFromResourceBundle()
    *********************************************************************/
	// returns this node's resource file ( does not check parents )
	private File getResourceFile()
	{
		return getResourceFile( false );
	}


   /**********************************************************************
    * Returns the File that was the source of the resource bundle,
    * optionally checking this MENU's parent(s) for the resource.
    * <p>If the file named by the <code>resource_file</code> attribute
    * does not exist, a file of the same name in the HOME directory
    * is used instead.
    *
    * @param searchParents If true this method checks to see if it's parents
    *                      can provide a resource_file attribute value if this
    *                      MENU does not have a resource_file attribute
    *
    * @return the File that was the source of the resource bundle   
    * @see #getResources()
    * @see #getResourcesFromResourceBundle()
    *********************************************************************/
	private File getResourceFile( boolean searchParents )
	{
		String fName = null;
		NWMenuComponent mc = this;

		if( searchParents )
		{
			while( true )
			{
				if( mc == null ) break;
				fName = mc.getAttribute( RESOURCE );
				if( fName != null )
					if( fName.length() > 0 )
						break;
				mc = mc.getParent();
			}
		}
		else
			fName = mc.getAttribute( RESOURCE );

		if( fName == null ) return null;

		File fl = new File( fName );
		if( !fl.exists() )
			fl = new File( NWMenu.HOME, fl.getName() );
		return fl;
	}


   /**********************************************************************
    * Returns the MENU or MENUITEM NWMenuComponent's label value from
    * its ResourceBundle.
    *
    * @return the label that goes with this item
    * @see #getResourcesFromResourceBundle()
    * @see #getResources()
    *********************************************************************/
	public String toString()
	{
		String defLbl = getAttribute( NAME );
		String resName = getAttribute( ID );

		File fl = getResourceFile();

		if( type == NWMenuComponent.SEPARATOR )
		{
			defLbl = resName = "SEPARATOR";
		}

		if( ( fl == null ) || ( resName == null ) )
			return defLbl;

		String s = fl.getName();
		if( s.toLowerCase().endsWith( ".properties" ) )
		{
			s = s.substring( 0, s.length() - ".properties".length() );
		}
		else if( s.toLowerCase().endsWith( ".class" ) )
		{
			s = s.substring( 0, s.length() - ".class".length() );
		}
		String val = null;
		try
		{
			val = ResourceBundle.getBundle( s ).getString( resName );
		}
		catch( MissingResourceException msre )
		{
			return defLbl;
		}
		if( val != null )
			return val;
		else
			return defLbl;
	}
	

   // XML Methods

   /**********************************************************************
    * Prints the node and all its children in XML format, 
    * starting at top level.
    *
    * @return the text representation of XML elements
    * @see #printElement(int)
    *********************************************************************/
	public String printXML()
	{
		return printElement( 0 );
	}


   /**********************************************************************
    * Prints the node and all its children in XML format.
    * Starts at the element located a the level specified
    * by the parameter <code>level</code>.
    * 
    * @param level the level to start printing
    * @return the text representation of XML elements
    * @see #printXML
    * @see #printChildren
    *********************************************************************/
	protected String printElement( int level )
	{
		StringBuffer str = new StringBuffer(  );
		int buffer = level;
		for( int i = 0; i < buffer * NWMenuComponent.INDENTSIZE; i++ )
		{
			str.append( " " );
		}
		switch( type )
		{
			case NWMenuComponent.MENU:
				str.append( "<" + NWMenuComponent.MENU_TXT );
				str.append( this.printAtts() );
				str.append( ">" + printChildren( level ) + "\r\n" );
				for( int i = 0; i < buffer * NWMenuComponent.INDENTSIZE; i++ )
				{
					str.append( " " );
				}
				str.append( "</" + NWMenuComponent.MENU_TXT + ">" );
				break;

			case NWMenuComponent.MENUITEM:
				str.append( "<" + NWMenuComponent.MENU_ITEM_TXT );
				str.append( this.printAtts() );
				str.append( "/>" );
				break;

			case NWMenuComponent.SEPARATOR:
				str.append( "<" + NWMenuComponent.SEPARATOR_TXT );


				str.append("/>" );
				break;
		}

		return str.toString();
	}


   /**********************************************************************
    * Prints all the children of this node.
    * The method returns an empty string if there are no children.
    *
    * @param level the level to start printing
    * @return the text representation of XML elements
    * @see #printXML()
    * @see #printElement
    *********************************************************************/
	public String printChildren( int level )
	{
		StringBuffer str = new StringBuffer(  );
		if( children.size() > 0 )
		{
			level++;
			for( int i = 0; i < children.size(); i++ )
			{
				str.append( "\r\n" + ( ( NWMenuComponent ) children.get( i ) ).printElement( level ) );
			}
		}
		else
			return "";

		return str.toString();
	}


   /**********************************************************************
    * Prints an NWMenuComponent's attributes and keys in XML format.
    *
    * @return the text representation of XML elements
    * @see #printXML
    * @see #printElement
    * @see #printChildren
    *********************************************************************/
	public String printAtts()
	{
		StringBuffer buf = new StringBuffer(  );

		if( attributes == null ) return "";

		for( int i = 0; i < attributes.size(); i++ )
		{
			buf.append( " " + ( ( Attribute ) attributes.get( i ) ).printXML() );
		}
		return buf.toString();
	}
}
