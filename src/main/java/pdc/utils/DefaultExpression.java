package pdc.utils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Token tables for expression parsing: token text to operator number, operator number to token
 * text, a precedence per operator number, and a type per character code.
 */
public class DefaultExpression extends Expression {

  /**
   * Keyed by token text. A token registered again is pointed at its new number, and the old number
   * keeps its name and precedence.
   */
  Hashtable _tokenToOp = new Hashtable( );
  /**
   * Indexed by operator number. Slots never registered or cleared by clearToken hold null.
   */
  Vector _opToToken = new Vector( );
  int _opToTokenIncrement = 20;

  // User defined precedence for each operator
  int[] _precedence = null;
  /**
   * One past the highest operator number set, and never below the initial array length of 20.
   * getPrecedence uses it as its upper bound.
   */
  int _precedenceCount = 0;
  int _precedenceIncrement = 20;
  
  // The types of the tokens
  int[] _tokenTypes = null;
  int _tokenTypesCount = 0;
  int _tokenTypesIncrement = 20;

  // Next operator number handed out when a token is registered without one
  int _nextTokenOp = 151;

  /**
   * The arrays must exist before initializePrecedens and initializeTokenTypes run, because
   * setToken and setTokenType write into them. The counts start at the full length, so the first
   * growth copies the whole initial array.
   */
  public  DefaultExpression ( ) {
    _precedence = new int[ _precedenceIncrement ];
    _precedenceCount = _precedenceIncrement;
    _tokenTypes = new int[ _tokenTypesIncrement ];
    _tokenTypesCount = _tokenTypesIncrement;

    initializePrecedens( );
    initializeTokenTypes( );
  }


  /**
   * Single-character tokens use their character code as operator number. That matches the fallback
   * in getOperator for tokens that were never registered. Two-character operators take 128 to 133
   * and functions take 134 to 149, all above the ASCII range.
   */
  protected void initializePrecedens( ) {
    // Tokens precedens
    
    setToken( " ", PrecedenceTypes.Skipit ,32 );
    
    setToken( "0", PrecedenceTypes.Alphabetic ,48 );
    setToken( "1", PrecedenceTypes.Alphabetic ,49 );
    setToken( "2", PrecedenceTypes.Alphabetic ,50 );
    setToken( "3", PrecedenceTypes.Alphabetic ,51 );
    setToken( "4", PrecedenceTypes.Alphabetic ,52 );
    setToken( "5", PrecedenceTypes.Alphabetic ,53 );
    setToken( "6", PrecedenceTypes.Alphabetic ,54 );
    setToken( "7", PrecedenceTypes.Alphabetic ,55 );
    setToken( "8", PrecedenceTypes.Alphabetic ,56 );
    setToken( "9", PrecedenceTypes.Alphabetic ,57 );
    setToken( "a", PrecedenceTypes.Alphabetic ,97 );
    setToken( "b", PrecedenceTypes.Alphabetic ,98 );
    setToken( "c", PrecedenceTypes.Alphabetic ,99 );
    setToken( "d", PrecedenceTypes.Alphabetic ,100 );
    setToken( "e", PrecedenceTypes.Alphabetic ,101 );
    setToken( "f", PrecedenceTypes.Alphabetic ,102 );
    setToken( "g", PrecedenceTypes.Alphabetic ,103 );
    setToken( "h", PrecedenceTypes.Alphabetic ,104 );
    setToken( "i", PrecedenceTypes.Alphabetic ,105 );
    setToken( "j", PrecedenceTypes.Alphabetic ,106 );
    setToken( "k", PrecedenceTypes.Alphabetic ,107 );
    setToken( "l", PrecedenceTypes.Alphabetic ,108 );
    setToken( "m", PrecedenceTypes.Alphabetic ,109 );
    setToken( "n", PrecedenceTypes.Alphabetic ,110 );
    setToken( "o", PrecedenceTypes.Alphabetic ,111 );
    setToken( "p", PrecedenceTypes.Alphabetic ,112 );
    setToken( "q", PrecedenceTypes.Alphabetic ,113 );
    setToken( "r", PrecedenceTypes.Alphabetic ,114 );
    setToken( "s", PrecedenceTypes.Alphabetic ,115 );
    setToken( "t", PrecedenceTypes.Alphabetic ,116 );
    setToken( "u", PrecedenceTypes.Alphabetic ,117 );
    setToken( "v", PrecedenceTypes.Alphabetic ,118 );
    setToken( "w", PrecedenceTypes.Alphabetic ,119 );
    setToken( "x", PrecedenceTypes.Alphabetic ,120 );
    setToken( "y", PrecedenceTypes.Alphabetic ,121 );
    setToken( "z", PrecedenceTypes.Alphabetic ,122 );
    setToken( "A", PrecedenceTypes.Alphabetic ,65 );
    setToken( "B", PrecedenceTypes.Alphabetic ,66 );
    setToken( "C", PrecedenceTypes.Alphabetic ,67 );
    setToken( "D", PrecedenceTypes.Alphabetic ,68 );
    setToken( "E", PrecedenceTypes.Alphabetic ,69 );
    setToken( "F", PrecedenceTypes.Alphabetic ,70 );
    setToken( "G", PrecedenceTypes.Alphabetic ,71 );
    setToken( "H", PrecedenceTypes.Alphabetic ,72 );
    setToken( "I", PrecedenceTypes.Alphabetic ,73 );
    setToken( "J", PrecedenceTypes.Alphabetic ,74 );
    setToken( "K", PrecedenceTypes.Alphabetic ,75 );
    setToken( "L", PrecedenceTypes.Alphabetic ,76 );
    setToken( "M", PrecedenceTypes.Alphabetic ,77 );
    setToken( "N", PrecedenceTypes.Alphabetic ,78 );
    setToken( "O", PrecedenceTypes.Alphabetic ,79 );
    setToken( "P", PrecedenceTypes.Alphabetic ,80 );
    setToken( "Q", PrecedenceTypes.Alphabetic ,81 );
    setToken( "R", PrecedenceTypes.Alphabetic ,82 );
    setToken( "S", PrecedenceTypes.Alphabetic ,83 );
    setToken( "T", PrecedenceTypes.Alphabetic ,84 );
    setToken( "U", PrecedenceTypes.Alphabetic ,85 );
    setToken( "V", PrecedenceTypes.Alphabetic ,86 );
    setToken( "W", PrecedenceTypes.Alphabetic ,87 );
    setToken( "X", PrecedenceTypes.Alphabetic ,88 );
    setToken( "Y", PrecedenceTypes.Alphabetic ,89 );
    setToken( "Z", PrecedenceTypes.Alphabetic ,90 );
    setToken( "_", PrecedenceTypes.Alphabetic ,95 );
    setToken( ".", PrecedenceTypes.Alphabetic ,46 );
    setToken( "[", PrecedenceTypes.Alphabetic ,91 );
    setToken( "]", PrecedenceTypes.Alphabetic ,93 );
    setToken( "\"", PrecedenceTypes.Alphabetic ,34 );
    setToken( "(", PrecedenceTypes.LParen ,40 );
    setToken( ")", PrecedenceTypes.RParen ,41 );
    setToken( ",", PrecedenceTypes.Comma ,44 );
    setToken( ">", PrecedenceTypes.Logical ,62 );
    setToken( "<", PrecedenceTypes.Logical ,60 );
    setToken( "!", PrecedenceTypes.Logical ,33 );
    setToken( "+", PrecedenceTypes.Addop ,43 );
    setToken( "-", PrecedenceTypes.Addop ,45 );
    setToken( "*", PrecedenceTypes.Mulop ,42 );
    setToken( "/", PrecedenceTypes.Mulop ,47 );
    setToken( "%", PrecedenceTypes.Mulop ,37 );
    setToken( "^", PrecedenceTypes.Expop ,94 );
    setToken( "&", PrecedenceTypes.Mulop ,38 );
    setToken( "|", PrecedenceTypes.Mulop ,124 );
    setToken( "~", PrecedenceTypes.Uni ,126 );
    setToken( "?", PrecedenceTypes.Conditional ,63 );
    setToken( ":", PrecedenceTypes.Separator ,58 );
    setToken( "\t", PrecedenceTypes.Separator ,9 );
    setToken( "||", PrecedenceTypes.Logical , Tokens.OR);
    setToken( "&&", PrecedenceTypes.Logical , Tokens.AND);
    setToken( "==", PrecedenceTypes.Logical , Tokens.EQ);
    setToken( "!=", PrecedenceTypes.Logical , Tokens.NE);
    setToken( "<=", PrecedenceTypes.Logical , Tokens.LE );
    setToken( ">=", PrecedenceTypes.Logical , Tokens.GE );

    // Functions
    setToken( "sin", PrecedenceTypes.Function , Tokens.SIN );
    // Function numbers do not follow listing order. Only the number identifies each function.
    setToken( "isNull", PrecedenceTypes.Function , Tokens.ISNULL );
    setToken( "enum", PrecedenceTypes.Function , Tokens.ENUM );
    setToken( "format", PrecedenceTypes.Function , Tokens.FORMAT );
    setToken( "log", PrecedenceTypes.Function , Tokens.LOG );
    setToken( "echo", PrecedenceTypes.Function , Tokens.ECHO );
    setToken( "trunc", PrecedenceTypes.Function , Tokens.TRUNC );
    setToken( "strlen", PrecedenceTypes.Function , Tokens.STRLEN );
    setToken( "strtok", PrecedenceTypes.Function , Tokens.STRTOK );
    setToken( "sqrt", PrecedenceTypes.Function , Tokens.SQRT );
    setToken( "getMonth", PrecedenceTypes.Function , Tokens.MONTH );
    setToken( "getDayofMonth", PrecedenceTypes.Function , Tokens.DAYOFMONTH );
    
   	setToken( "concat", PrecedenceTypes.Function , Tokens.CONCAT );
    setToken( "compare", PrecedenceTypes.Function , Tokens.COMPARE );
    setToken( "compareIgnoreCase" , PrecedenceTypes.Function , Tokens.COMPARENOCASE);
   	
  }

  /**
   * Types are indexed by character code, not by operator number, so multi-character operators and
   * functions have no type entry of their own. Code 61 is typed here although no single-character
   * token uses it; it appears only inside "==", "!=", "<=" and ">=".
   */
  protected void initializeTokenTypes( ) {
    // Tokens
      
    setTokenType( 0, TokenTypes.Unknown );
    setTokenType( 48, TokenTypes.Alphanumeric );
    setTokenType( 49, TokenTypes.Alphanumeric );
    setTokenType( 50, TokenTypes.Alphanumeric );
    setTokenType( 51, TokenTypes.Alphanumeric );
    setTokenType( 52, TokenTypes.Alphanumeric );
    setTokenType( 53, TokenTypes.Alphanumeric );
    setTokenType( 54, TokenTypes.Alphanumeric );
    setTokenType( 55, TokenTypes.Alphanumeric );
    setTokenType( 56, TokenTypes.Alphanumeric );
    setTokenType( 57, TokenTypes.Alphanumeric );
    setTokenType( 97, TokenTypes.Alphanumeric );
    setTokenType( 98, TokenTypes.Alphanumeric );
    setTokenType( 99, TokenTypes.Alphanumeric );
    setTokenType( 100, TokenTypes.Alphanumeric );
    setTokenType( 101, TokenTypes.Alphanumeric );
    setTokenType( 102, TokenTypes.Alphanumeric );
    setTokenType( 103, TokenTypes.Alphanumeric );
    setTokenType( 104, TokenTypes.Alphanumeric );
    setTokenType( 105, TokenTypes.Alphanumeric );
    setTokenType( 106, TokenTypes.Alphanumeric );
    setTokenType( 107, TokenTypes.Alphanumeric );
    setTokenType( 108, TokenTypes.Alphanumeric );
    setTokenType( 109, TokenTypes.Alphanumeric );
    setTokenType( 110, TokenTypes.Alphanumeric );
    setTokenType( 111, TokenTypes.Alphanumeric );
    setTokenType( 112, TokenTypes.Alphanumeric );
    setTokenType( 113, TokenTypes.Alphanumeric );
    setTokenType( 114, TokenTypes.Alphanumeric );
    setTokenType( 115, TokenTypes.Alphanumeric );
    setTokenType( 116, TokenTypes.Alphanumeric );
    setTokenType( 117, TokenTypes.Alphanumeric );
    setTokenType( 118, TokenTypes.Alphanumeric );
    setTokenType( 119, TokenTypes.Alphanumeric );
    setTokenType( 120, TokenTypes.Alphanumeric );
    setTokenType( 121, TokenTypes.Alphanumeric );
    setTokenType( 122, TokenTypes.Alphanumeric );
    setTokenType( 65, TokenTypes.Alphanumeric );
    setTokenType( 66, TokenTypes.Alphanumeric );
    setTokenType( 67, TokenTypes.Alphanumeric );
    setTokenType( 68, TokenTypes.Alphanumeric );
    setTokenType( 69, TokenTypes.Alphanumeric );
    setTokenType( 70, TokenTypes.Alphanumeric );
    setTokenType( 71, TokenTypes.Alphanumeric );
    setTokenType( 72, TokenTypes.Alphanumeric );
    setTokenType( 73, TokenTypes.Alphanumeric );
    setTokenType( 74, TokenTypes.Alphanumeric );
    setTokenType( 75, TokenTypes.Alphanumeric );
    setTokenType( 76, TokenTypes.Alphanumeric );
    setTokenType( 77, TokenTypes.Alphanumeric );
    setTokenType( 78, TokenTypes.Alphanumeric );
    setTokenType( 79, TokenTypes.Alphanumeric );
    setTokenType( 80, TokenTypes.Alphanumeric );
    setTokenType( 81, TokenTypes.Alphanumeric );
    setTokenType( 82, TokenTypes.Alphanumeric );
    setTokenType( 83, TokenTypes.Alphanumeric );
    setTokenType( 84, TokenTypes.Alphanumeric );
    setTokenType( 85, TokenTypes.Alphanumeric );
    setTokenType( 86, TokenTypes.Alphanumeric );
    setTokenType( 87, TokenTypes.Alphanumeric );
    setTokenType( 88, TokenTypes.Alphanumeric );
    setTokenType( 89, TokenTypes.Alphanumeric );
    setTokenType( 90, TokenTypes.Alphanumeric );
    setTokenType( 95, TokenTypes.Alphanumeric );
    setTokenType( 46, TokenTypes.Alphanumeric );
    setTokenType( 91, TokenTypes.Alphanumeric );
    setTokenType( 93, TokenTypes.Alphanumeric );
    setTokenType( 34, TokenTypes.Quote );
    setTokenType( 40, TokenTypes.Separator );
    setTokenType( 41, TokenTypes.Separator );
    setTokenType( 32, TokenTypes.Separator );
    setTokenType( 58, TokenTypes.Separator );
    setTokenType( 44, TokenTypes.Separator );
    setTokenType( 9, TokenTypes.Separator );

    // Operators
    
    setTokenType( 61, TokenTypes.Operator );
    setTokenType( 33, TokenTypes.Operator);
    setTokenType( 38, TokenTypes.Operator);
    setTokenType( 124, TokenTypes.Operator);
    setTokenType( 42, TokenTypes.Operator);
    setTokenType( 47, TokenTypes.Operator);
    setTokenType( 43, TokenTypes.Operator);
    setTokenType( 45, TokenTypes.Operator);
    setTokenType( 62, TokenTypes.Operator);
    setTokenType( 60, TokenTypes.Operator);
    setTokenType( 94, TokenTypes.Operator );
    setTokenType( 126, TokenTypes.Operator );
    setTokenType( 63, TokenTypes.Operator );
    setTokenType( 37, TokenTypes.Operator );
  }

  /**
   * Gets the operator for a token
   * 
   * @param token The token
   * @return The operator
   */
  protected int getOperator( String token ) {
    // Hashtable rejects a null key, so a null token throws NullPointerException.
    Integer opInt = (Integer)_tokenToOp.get( token );
    int op = 0;

    // An unregistered token falls back to its first character code, so "=" gives 61. An empty
    // token throws StringIndexOutOfBoundsException.
    if( opInt == null ) {
      op = token.charAt( 0 );
    } else {
      op = opInt.intValue( );
    }
    
    return( op );
  }

  /** Gets the token name for the operator
   * @param op The operator
   * @return The operator name
   **/
  protected String getTokenName( int op ) {
    // A number at or past the vector size, or a negative one, throws from elementAt. A slot that
    // was never set or was cleared is reported with the same exception type.
    String name = (String)_opToToken.elementAt( op );

    if( name == null ) {
      throw new ArrayIndexOutOfBoundsException( "The operator " + op + " is not defined" );
    }
    
    return( name );
  }
  
  /** Gets the token name for the operator. Note that the number
   * representing the operator is passed as a String to overwrite 
   * the Expression method
   * @param op The operator (as a String)
   * @return The token name. 
   **/
  protected String getTokenName( String op ) {
    // A non-numeric string throws NumberFormatException.
    int p = Integer.parseInt( op );

    return( getTokenName( p ) );
  }

  /**
   * Gets the type of a token
   * 
   * @param token The token
   * @return The token type
   **/
  protected int getTokenType( int token ) {
    // No bounds check is done. A code past the array throws ArrayIndexOutOfBoundsException, and a
    // code inside it that was never set returns 0.
    return( _tokenTypes[ token ] );
  }

  /** Gets the precedence for the operator. 
   * @param op The operator
   * @return The precedence. Throws IndexOutOfBoundsException if the
   * operator is beyond the defined range
   **/
  protected int getPrecedence( int op ) {
    int p = 0;
    
    // Only the upper bound is checked, so a negative number throws from the array access. A number
    // below the count that was never set returns 0, and one removed by clearToken returns -1.
    if( op < _precedenceCount ) {
      p = _precedence[ op ];
    } else {
      throw new IndexOutOfBoundsException( "The operator " + op + " is not defined" );
    }

    return( p );
  }

  /** Gets the precedence for the operator. Note that the number
   * representing the operator is passed as a String to overwrite 
   * the Expression method
   * @param name The operator (as a String)
   * @return The precedence
   **/
  protected int getPrecedence( String name ) {
    int off = Integer.parseInt( name );

    return( getPrecedence( off ) );
  }

  /** Sets the token and its precedence. If the opearator is
   * not wanted to be used or overwrite an old one -2 should 
   * be used.
   * @param token The token
   * @param prec The precedence
   * @param op The operator. If negative the system uses a
   * numer higher than a system defined token
   * @return The operator used
   **/
  protected int setToken( String token, int prec, int op ) {
    // Any negative number takes the next automatic number. A non-negative one is used as given and
    // replaces whatever was stored at that number.
    if( op < 0 ) {
      op = _nextTokenOp++;
    }

    // Register the operator
    
    Integer iop = new Integer( op );
    _tokenToOp.put( token, iop );
    
    // Register the operator Token
    
    if( op >= _opToToken.size( ) ) {
      // Set the size from the user defined increment
      _opToToken.setSize( op + _opToTokenIncrement );
    }

    // The vector grows to op + 20. For example, with an empty vector, op 32 sets the size to 52,
    // and the gap slots stay null.
    _opToToken.setElementAt( token, op );

    // Register the user defined precedence

    // Increase the size
    if( op >= _precedence.length ) {
      // Copying _precedenceCount entries stays inside the old array, because the count never
      // exceeds its length.
      int[] tmp = new int[ op + _precedenceIncrement ];
      // Copy the existing values
      System.arraycopy( _precedence, 0, tmp, 0, _precedenceCount );
      _precedence = tmp;
    }

    // Set the precedence
    _precedence[ op ] = prec;

    // Set the max index up to the current operator
    if( _precedenceCount <= op ) {
      // For example, registering op 149 sets the count to 150 and makes 150 the first number
      // getPrecedence rejects.
      _precedenceCount = op + 1;
    }

    return( op );
  }

  /** Sets the type of the token. 
   * @param token The token
   * @param type The type of the token
   * @return The type of the token
   **/
  protected int setTokenType( int token, int type ) {
    // Increase the size
    
    if( token >= _tokenTypes.length ) {
      // Same growth as for precedences. A negative code throws ArrayIndexOutOfBoundsException.
      int[] tmp = new int[ token + _tokenTypesIncrement ];
      // Copy the existing values
      System.arraycopy( _tokenTypes, 0, tmp, 0, _tokenTypesCount );
      _tokenTypes = tmp;
    }

    // Set the token type
    _tokenTypes[ token ] = type;

    // Set the max index up to the current operator
    if( _tokenTypesCount <= token ) {
      _tokenTypesCount = token + 1;
    }

    return( type );
  }

  /** Removes the token 
   * @param op The operator to remove
   **/
  protected void  clearToken( int op ) {
    // Remove the operator from the operator list

    String token = (String) _opToToken.elementAt( op );
    // The number must be below the vector size and the precedence array length, or this throws.
    // The character type is left unchanged. The precedence becomes -1, which getPrecedence returns
    // instead of throwing.
    _opToToken.setElementAt( null, op );

    // Remove the operator name
    
    if( token != null )
      _tokenToOp.remove( token );
    
    // Remove the precedence

    _precedence[ op ] = -1;
  }

  /** Translates the variable name used in the expression string
   * to something appropriate. Default it just return the variablename
   * @param variablename The name of the variable
   * @return The translation used in the evaluation  
   **/
  protected String getVariableTranslation( String variablename ) {
    // Identity by default. Subclasses override this to map names before evaluation.
    return( variablename );
  }

}
