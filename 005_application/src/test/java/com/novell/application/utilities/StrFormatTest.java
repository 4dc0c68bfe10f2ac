/*
 * Checks StrFormat.formatLine: wrapping at a given width, joining single newlines, squeezing runs
 * of spaces, and keeping blank-line paragraph breaks.
 */
package com.novell.application.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class StrFormatTest
{
	private final StrFormat strFormat = new StrFormat();

	@Test
	public void wrapsLongMessagesAtWordBreaks()
	{
		String msg = "The log buffer is full and its contents will be archived to the log folder now.";
		String out = strFormat.formatLine(msg, 50, Locale.ENGLISH);
		String[] lines = out.split("\n");
		assertTrue(lines.length > 1);
		for (String line : lines)
			assertTrue(line, line.length() <= 50);
		// Removing the breaks gives back the exact message, so wrapping only inserts newlines and
		// drops no spaces.
		assertEquals(msg, out.replace("\n", ""));
	}

	@Test
	public void joinsSingleNewlinesAndSqueezesSpaces()
	{
		// The overload without width or locale.
		assertEquals("one two three", strFormat.formatLine("one\ntwo  three"));
	}

	@Test
	public void keepsParagraphBreaks()
	{
		assertEquals("first\n\nsecond", strFormat.formatLine("first\n\nsecond"));
	}
}
