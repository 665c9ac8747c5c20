/*
 * Tests FormatExpression.format on a format with one %d and a one-element stack, and how Data
 * sorts values and text into types.
 */
package pdc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class FormatTest
{
	@Test
	public void formatStringEndsWithoutReadingBeforeItsStart()
	{
		Data[] stack = { new Data(5) };
		Data result = new FormatExpression().format("value %d", 1, stack, 0);
		assertFalse(result.isValid());
	}

	/** Data.type tells integer, real and other text apart. */
	@Test
	public void dataTypeOfIntegerRealAndText()
	{
		assertEquals(DataTypes.Int, new Data(42).type());
		// Strings that parse as numbers count as Int or Real, so the type follows the content, not
		// the constructor used.
		assertEquals(DataTypes.Int, new Data("-7").type());
		assertEquals(DataTypes.Real, new Data(2.5).type());
		assertEquals(DataTypes.Real, new Data("1e3").type());
		assertEquals(DataTypes.String, new Data("abc").type());
	}
}
