package com.novell.application.utilities;

import java.text.BreakIterator;
import java.util.Locale;

/**
 * StrFormat is a class that can be used
 * for formatting strings for use in a
 * dialog or JOptionPane.  It will remove extra spaces and newlines,
 * then insert newlines where appropriate.
 */
public class StrFormat
{
	/**
	 * Captured when the instance is created. Later changes to the default locale do not affect
	 * this instance.
	 */
	Locale 	currentLocale = Locale.getDefault();
	static final int MAX_LENGTH = 50;

	/**
	 * Returns a String that has extra spaces removed.
	 * A single newline is replaced by a space, while two newlines
	 * in a row are kept as a paragraph break. The text is then
	 * broken into lines of at most MAX_LENGTH characters, for example
	 * when using JLabel or JOptionPane in a layout as follows:
	 *
	 * <code>
	 * StringBuffer sb = new StringBuffer();
	 * sb.append ( "<html>" );
	 * sb.append ( strfmt.formatLine (label_txt) );
	 * sb.append ( "</html>" );
	 * label.setText( new String (sb) );
	 * </code>
	 * @return A String with extra spaces removed
	 * @param sStr String to be modified
	 */
	public String	formatLine ( String sStr )
	{
		return formatLine( sStr, MAX_LENGTH, currentLocale );
	}

	/**
	 * Returns a String that has extra spaces removed.
	 * A single newline is replaced by a space, while two newlines
	 * in a row are kept as a paragraph break. The text is then
	 * broken into lines, for example
	 * when using JLabel or JOptionPane in a layout as follows:
	 *
	 * <code>
	 * StringBuffer sb = new StringBuffer();
	 * sb.append ( "<html>" );
	 * sb.append ( strfmt.formatLine (label_txt) );
	 * sb.append ( "</html>" );
	 * label.setText( new String (sb) );
	 * </code>
	 * @return A String with extra spaces removed
	 * @param sStr String to be modified
	 * @param length Number of characters broken at locale line break
	 */
	public String	formatLine ( String sStr, int length )
	{
		return formatLine( sStr, length, currentLocale );
	}

	/**
	 * Returns a String that has extra spaces removed.
	 * A single newline is replaced by a space, while two newlines
	 * in a row are kept as a paragraph break. The text is then
	 * broken into lines, for example
	 * when using JLabel or JOptionPane in a layout as follows:
	 *
	 * <code>
	 * StringBuffer sb = new StringBuffer();
	 * sb.append ( "<html>" );
	 * sb.append ( strfmt.formatLine (label_txt) );
	 * sb.append ( "</html>" );
	 * label.setText( new String (sb) );
	 * </code>
	 *
	 * @return A String with extra spaces removed
	 * @param sStr 		String to be modified
	 * @param length 	Number of characters broken at locale line break
	 * @param locale   	The locale used for finding line breaks
	 */
	public String	formatLine ( String sStr, int length, Locale locale )
	{
		StringBuffer sbFormatStr = new StringBuffer();

		StringBuffer sbStr = new StringBuffer(sStr);

		// A single newline becomes a space, for example "a\nb" gives "a b". The buffer length
		// never changes in this loop, so sStr.length() is a valid bound. sStr must not be null.
		for(int i=0 ; i < sStr.length() ; i++)
		{
			if((sbStr.charAt(i) ==  '\n') && ((i+1) < sStr.length()) && (sbStr.charAt(i+1) !=  '\n'))
			{
				sbStr.setCharAt(i, ' ');
			}

			if((sbStr.charAt(i) ==  '\n') && ((i+1) < sStr.length()) && (sbStr.charAt(i+1) ==  '\n'))
			{
				// Together with the loop's i++, this skips both newlines and the character after
				// them. The paragraph break is therefore kept.
				i += 2;
			}

		}

		StringBuffer sb = new StringBuffer();

		for(int i=0 ; i < sbStr.length() ; i++)
		{
			// A space is dropped when the next character is also a space, so each run keeps
			// exactly one. For example, "a   b" gives "a b".
			if(sbStr.charAt(i) != ' ' || (i+1) >= sStr.length() || sbStr.charAt(i+1) != ' ')
			{
				sb.append(sbStr.charAt(i));
			}

		}

		String newLine = new String(sb);

		int start = 0;
		int posex;

		// Each piece includes its trailing newline. Text after the last newline is handled below.
		for(int i=0 ; (posex = newLine.indexOf('\n', i)) != -1 ; i = start = posex + 1 )
		{
			String s = newLine.substring(i, posex + 1);
			lineBreakStr(s, length, locale, sbFormatStr);
		}

		String s = newLine.substring(start,sb.length());
		lineBreakStr(s, length, locale, sbFormatStr);

		return new String(sbFormatStr);
	}

	/**
	 * Line length is counted per piece, so each paragraph starts a fresh count.
	 */
	private void lineBreakStr(String sStr, int length, Locale locale, StringBuffer sbFormatStr)
	{
		BreakIterator lineIterator = BreakIterator.getLineInstance(locale);
		lineIterator.setText(sStr);

		int start = lineIterator.first();
		int end = lineIterator.next();
		int linelength = 0;
		while (end != BreakIterator.DONE)
		{

			String line = sStr.substring(start, end);
			linelength = linelength + line.length();
			// A newline goes before the segment that brings the total to length or more. For
			// example, with length 10, "hello " (6) then "world " (12) breaks before "world". Only
			// a single segment longer than the limit can exceed it, and a first segment that long
			// gets a leading newline.
			if (linelength >= length)
			{
				sbFormatStr.append("\n");
				// If the piece starts with a space, each inserted break is followed by a space
				// too.
				if(sStr.startsWith(" "))
				{
					sbFormatStr.append(" ");
				}
				linelength = line.length();
			}
			sbFormatStr.append(line);
			start = end;
			end = lineIterator.next();
		}
	}

}
