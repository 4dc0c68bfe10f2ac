/*
 * Holds one color depth: a bits-per-pixel value and a color count, both parsed from strings, plus
 * a growing list of resolution strings that print writes to standard output.
 */
import java.util.Vector;

/**
 * Visual objects are used
 * for storing resolution objects
 */
class Visual
{
	// vector of string resolution objects
	private Vector res;

	// all the varios integers
	private int bitsPerPixel;
	private int numberOfColors;

	public Visual()
	{
		res = new Vector();
	}

	public void resolutions(Vector res_in)
	{
		// Appends instead of replacing, so repeated calls accumulate entries, duplicates included.
		for(int i=0; i<res_in.size(); i++)
			res.addElement(res_in.elementAt(i));
	}

	public Vector getResolutions()
	{
		return res;
	}

	public void setBitsPerPixel(String s)
	{
		// Integer.parseInt throws NumberFormatException on non-numeric text, leaving the old value
		// in place.
		bitsPerPixel = Integer.parseInt(s);
	}

	public int getBitsPerPixel()
	{
		return bitsPerPixel;
	}


	public void setNumberOfColors(String s)
	{
		numberOfColors = Integer.parseInt(s);
	}

	public int getNumberOfColors()
	{
		return numberOfColors;
	}

	public void print()
	{
		System.out.println("Visual");
		System.out.println("bitsPerPixel: " + bitsPerPixel);
		System.out.println("numberOfColors: " + numberOfColors);

		System.out.println("Resolutions: " + res.size());
		for(int i=0; i<res.size(); i++)
		{
			String r = (String)res.elementAt(i);
			System.out.println("\t " + r);
		}
	}

}
