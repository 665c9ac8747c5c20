/*
 * Tests how StringParse splits assignments, CSV lines and null into tokens, and how
 * FileUtils.changeSeparators rewrites backslashes.
 */
package pdc.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StringParseTest
{
	@Test
	public void assignmentSplitsIntoNameAndValue()
	{
		assertArrayEquals(new String[] { "a", "1" }, new StringParse("a=1", "=", true).getTokens());
	}

	@Test
	public void emptyCsvFieldsKeptOrDropped()
	{
		// With false every field is kept, including the trailing empty one; true drops the empty
		// fields; the two-argument constructor acts as false.
		assertArrayEquals(new String[] { "1", "", "x", "" }, new StringParse("1,,x,", ",", false).getTokens());
		assertArrayEquals(new String[] { "1", "x" }, new StringParse("1,,x,", ",", true).getTokens());
		assertArrayEquals(new String[] { "1", "", "x", "" }, new StringParse("1,,x,", ",").getTokens());
	}

	@Test
	public void nullGivesNoTokens()
	{
		assertFalse(new StringParse(null, ",", true).hasMoreTokens());
	}

	@Test
	public void backslashesTurnIntoSlashes()
	{
		// The Java literal is \\srv\dir\f.txt, and each backslash becomes a slash.
		assertEquals("//srv/dir/f.txt", FileUtils.changeSeparators("\\\\srv\\dir\\f.txt"));
	}
}
