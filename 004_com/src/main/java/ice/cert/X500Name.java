package ice.cert;

import java.io.Serializable;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the name as a table from attribute name to its values, in the order they were added. An
 * attribute may carry several values.
 */
public class X500Name implements Principal, Serializable {

	private Hashtable names=new Hashtable();
    static final long serialVersionUID = -7294414188212032516L;

	public boolean equals(Object another) {
		if (another==this) return true;
		// Any other kind of Principal is compared by its getName() text only.
		if (!(another instanceof Principal)) return false;
		if (!(another instanceof X500Name))
			return getName().equals(((Principal)another).getName());
		else
		{
			X500Name anotherX500=(X500Name)another;

			//Size must be equal.
			if (anotherX500.names.size()!=names.size()) return false;

			// Each key of the other name must map to an array of the same length, with equal
			// strings in the same order. Since the sizes already match, this also means both names
			// hold the same keys.
			Enumeration en=anotherX500.names.keys();
			boolean eq=true;
			//For all the keys in anotherX500 do
			while (eq && en.hasMoreElements()) {

				//Get the key & corresponding data
				Object anotherKey=en.nextElement();
				String[] anotherData=(String[])anotherX500.names.get(anotherKey);

				//Get data in this objekt to the same key
				String[] data=(String[])names.get(anotherKey);

				//Both data are null, continue..
				if (anotherData==null && data==null) continue;

				//anotherData is null, but data is not
				if (anotherData==null && data!=null)
				{	eq=false;break;}

				//anotherData is not null, but data is
				if (anotherData!=null && data==null)
				{	eq=false;break;}

				//The length of the data arrays should be equal
				if (anotherData.length!=data.length)
				{	eq=false;	break; }
				//Check if each element is equal.
				for(int i=0;eq && i<data.length;i++) {
					eq=anotherData[i].equals(data[i]);
				}
			}
			return eq;	
		}
	}

	public String toString()
	{
		return getClass().getName()+"["+getName()+"]";
	}

	/**
	 * Per-key hashes are summed, so Hashtable iteration order has no effect, while value order
	 * within a key counts, as it does in equals. For example, "CN" with the single value "a" gives
	 * 31*2155+97 = 66902.
	 */
	public int hashCode() {
		int h=0;
		Enumeration en=names.keys();
		while (en.hasMoreElements())
		{
			Object key=en.nextElement();
			String[] values=(String[])names.get(key);
			int vh=key.hashCode();
			for(int i=0;i<values.length;i++)
				vh=31*vh+(values[i]==null?0:values[i].hashCode());
			h+=vh;
		}
		return h;
	}

	/**
	 * Produces one "key=value" pair per value, separated by spaces, with keys in Hashtable order.
	 * An empty name gives "".
	 */
	public String getName()
	{
		StringBuffer sb=new StringBuffer();
		Enumeration en=names.keys();
		while (en.hasMoreElements())
		{
			String key=(String)en.nextElement();
			String[] values=(String[])names.get(key);
			for(int i=0;i<values.length;i++)
				sb.append(new StringBuffer().append(" ").append(key).append("=").append(values[i]).toString());
		}
		// The substring drops the leading space of the first pair.
		return sb.length()==0?"":sb.toString().substring(1);
	}

	/**
	 * Repeated attributes keep every value, duplicates included. A fresh array is stored each
	 * time, so arrays handed out earlier keep their old contents.
	 */
	public void addElement(String attribute,String value)
	{
		Object old=names.get(attribute);
		String[] values=(old==null)?null:(String[])old;

		if (values==null)
		{
			//There is no stored values for that attribute.
			values=new String[1];
			values[0]=value;
		} else
		{
			//It will be stored more values for each key
			String[] tmpValues=new String[values.length+1];
			System.arraycopy(values,0,tmpValues,0,values.length);
			tmpValues[values.length]=value;
			values=tmpValues;
		}
		names.put(attribute,values);
	}

	/**
	 * Joins the values with "; ", so values a and b give "a; b". An unknown attribute gives "".
	 */
	public String getElement(String attribute)
	{
		StringBuffer sb=new StringBuffer();
		String[] values=(String[])names.get(attribute);
		for(int i=0;values!=null && i<values.length;i++)
			sb.append(new StringBuffer().append("; ").append(values[i]).toString());
		return sb.length()==0?"":sb.toString().substring(2);
	}

	/**
	 * Returns the stored array itself, or null for an unknown attribute.
	 */
	public String[] getElementArray(String attribute)
	{
		return (String[])names.get(attribute);
	}

	public Enumeration getAllElements()
	{
		return names.keys();
	}

	public void printContent()
	{
		Enumeration e=names.keys();
		while(e.hasMoreElements())
		{
			String next=(String)e.nextElement();
			System.out.println(next+" = "+getElement(next));
		}
	}


	/**
	 * Decodes a list of DER-encoded RDNSequences, each one preceded
	 * by a two-byte big-endian length.
         *
	 * @param rdnSequence the length-prefixed DER-encoded sequences.
	 * @return the decoded names.
	 * @exception CertificateParsingException on parsing errors.
	 */
	public static X500Name[] parseNames(byte[] rdnSequence)
	throws CertificateParsingException
	{
		int position=0;
		int length=0;
		Vector namevector=new Vector();

		// The do-while always reads at least one entry, so an empty array fails on its first
		// length byte.
		do {

			// Each entry starts with a two-byte big-endian length: the bytes 0x01 0x02 give 258.
			length=(rdnSequence[position++] & 0xff) << 8;
			length+=(rdnSequence[position++] & 0xff);
			byte[] namebytes=new byte[length];
			System.arraycopy(rdnSequence,position, namebytes, 0, length);

			position+=length;
			DERValue derSeq = new DERValue();
			// sequence
			DERUtil.decode(namebytes, derSeq, 1);
			X500Name tmpname = parseName((byte[]) derSeq.getData());
			namevector.addElement(tmpname);

		} while (position<rdnSequence.length);

		X500Name[] names=new X500Name[namevector.size()];
		for (int i=0;i<names.length;i++)
			names[i]=(X500Name)namevector.elementAt(i);
		return names;
	}

	/**
	 * Decodes an ASN.1 DER-encoded RDNSequence.  This can be used to
	 * struct such sequences which have been extracted from a
	 * certificate or certificate request, for example.
	 *
	 * @param rdnSequence DER-encoded bytes of the sequence.
	 * @return the decoded RDNSequence.
	 * @exception CertificateParsingException on parsing errors.
	 */
	public static X500Name parseName(byte[] rdnSequence)
	throws CertificateParsingException
	{
		// RDNs are read until no bytes remain. Every attribute of a multi-valued RDN lands in the
		// same flat table, so the RDN grouping is not kept.
		X500Name toReturn=new X500Name();
		// always a sequence
		byte[] remRDNSeq=rdnSequence;
		while (remRDNSeq.length > 0)
		{
			DERValue rdn = new DERValue();
			// set of attribute type-and-value sequences
			remRDNSeq = DERUtil.decode(remRDNSeq, rdn, 2);
			byte[] remRDN = (byte[]) rdn.getData();
			while (remRDN.length > 0)
			{
				DERValue attribTV = new DERValue();
				remRDN = DERUtil.decode(remRDN, attribTV, 1);
				DERValue type = new DERValue();
				// attribute type OID
				byte[] remATV = DERUtil.decode((byte[]) attribTV.getData(),
				type, 3, (byte)2);

				// Values are keyed by the OID's name, which is the key that getElement and getName
				// see.
				String oidName = ((OID) type.getData()).oidName;

				// attribute value string
				DERValue value = new DERValue();
				DERUtil.decode(remATV, value, 6, (byte)1);

				String valstr = (String) value.getData();
				toReturn.addElement(oidName,valstr);
			}
		}
		return toReturn;
	}

}
