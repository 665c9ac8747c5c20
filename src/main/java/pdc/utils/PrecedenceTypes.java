package pdc.utils;

/**
 * Integer codes for token classes in expressions. Each constant has a distinct value, and Unknown
 * is -1.
 */
public class PrecedenceTypes
{
	//Pvprecedence values
	/**
	 *	The unknown type
	 */
	public final static int Unknown = -1;

	/**
	 *	The skip text type. The whitespaces are usually skip text. Ex: ascii characters 0x0 - 0x20.
	 */	
	public final static int Skipit = 0;
	/**
	 *	The separator type. Ex: protected character set.
	 */	
	public final static int Separator = 1;
	/**
	 *	The next chars are considered as a string. Ex: "This is a string"
	 */	
	public final static int Alphabetic = 2;
	/**
	 *	A character value separator
	 */
	public final static int Comma = 3;
	/**
	 *	A parentheses character
	 */
	public final static int LParen = 4;
	/**
	 *	A parentheses character
	 */
	public final static int RParen = 5;
	/**
	 *	The NOT logical operator
	 */
	public final static int Logical = 6;
	/**
	 *	The + or - operator
	 */
	public final static int Addop = 7;
	/**
	 *	The *, /, .DIV., or .MOD. operator
	 */
	public final static int Mulop = 8;
	/**
	 *	The ** or ^ operator
	 */
	public final static int Expop = 9;
	/**
	 *	The ?
	 */
	public final static int Conditional = 10;
	/**
	 *	The function
	 */
	public final static int Function = 11;
	/**
	 *	The unary operator
	 */
	public final static int Uni = 12;
	
	/**
	 * Constants only, so the private constructor keeps the class from being created.
	 */
	private PrecedenceTypes()
	{
	}
}
