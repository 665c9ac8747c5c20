package pdc.utils;

import java.util.Vector;

/**
 * Splits a string at any of a set of delimiter characters. Delimiters are never returned.
 * With dropEmpty true, empty tokens are dropped; otherwise (and in the two-argument form)
 * empty fields are kept, so fields can be picked by position. A null string gives no tokens.
 */
public class StringParse
{
	String[]	_tokens;
	int			_pos = 0;

	public StringParse(String s, String delims)
	{
		this(s, delims, false);
	}

	public StringParse(String s, String delims, boolean dropEmpty)
	{
		Vector v = new Vector();
		if (s != null)
		{
			int start = 0;
			for (int i = 0; i <= s.length(); i++)
			{
				if (i == s.length() || delims.indexOf(s.charAt(i)) != -1)
				{
					String t = s.substring(start, i);
					if (!dropEmpty || t.length() > 0)
						v.addElement(t);
					start = i + 1;
				}
			}
		}
		_tokens = new String[v.size()];
		v.copyInto(_tokens);
	}

	public boolean hasMoreTokens()
	{
		return _pos < _tokens.length;
	}

	/** Returns the next token, or null when there are none left. */
	public String nextToken()
	{
		return (_pos < _tokens.length) ? _tokens[_pos++] : null;
	}

	public String[] getTokens()
	{
		return _tokens;
	}

	/** Joins the parts with newSep in place of each delimiter. */
	public String replaceSeparator(String newSep)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < _tokens.length; i++)
		{
			if (i > 0) buf.append(newSep);
			buf.append(_tokens[i]);
		}
		return buf.toString();
	}
}
