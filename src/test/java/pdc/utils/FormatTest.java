package pdc.utils;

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
}
