package ice.cert;

import java.util.Arrays;

/**
 * One decoded ASN.1 DER value: its class, tag and content, and the content
 * as a Java object. The tag codes group the universal types the
 * certificate code reads; everything else (context, application and
 * private tags, unknown universal types) has the code OTHER.
 */
public class DERValue {

	public static final int OTHER=0;
	public static final int SEQUENCE=1;
	public static final int SET=2;
	public static final int OBJECT_ID=3;
	public static final int BIT_STRING=4;
	public static final int OCTET_STRING=5;
	public static final int STRING=6;
	public static final int INTEGER=7;
	public static final int TIME=8;
	public static final int NULL=9;
	public static final int BOOLEAN=10;

	private static final String[] tagNames={
		"tagged value","SEQUENCE","SET","OBJECT IDENTIFIER","BIT STRING",
		"OCTET STRING","string","INTEGER","time","NULL","BOOLEAN"
	};

	int derClass;
	int tagNumber;
	int tag;
	byte[] content;
	Object data;

	public int getDerClass() { return derClass; }

	public int getTagNumber() { return tagNumber; }

	public int getTag() { return tag; }

	public int getLength() { return content.length; }

	/**
	 * The content as an object: byte[] for constructed, tagged and
	 * octet string values, BigInteger for integers and bit strings, OID,
	 * String, Date, Boolean, or null for NULL.
	 */
	public Object getData() { return data; }

	public static String getTagName(int tag) {
		return tag>=0 && tag<tagNames.length ? tagNames[tag] : "unknown";
	}

	/** Values are equal when their class, tag number and content are. */
	public boolean equals(Object other) {
		if (!(other instanceof DERValue)) return false;
		DERValue v=(DERValue)other;
		return v.derClass==derClass && v.tagNumber==tagNumber && Arrays.equals(v.content,content);
	}

	public int hashCode() {
		return Arrays.hashCode(content)+tagNumber;
	}
}
