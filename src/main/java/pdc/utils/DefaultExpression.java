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
    
    setToken( " ", 0 ,32 );
    
    setToken( "0", 2 ,48 );
    setToken( "1", 2 ,49 );
    setToken( "2", 2 ,50 );
    setToken( "3", 2 ,51 );
    setToken( "4", 2 ,52 );
    setToken( "5", 2 ,53 );
    setToken( "6", 2 ,54 );
    setToken( "7", 2 ,55 );
    setToken( "8", 2 ,56 );
    setToken( "9", 2 ,57 );
    setToken( "a", 2 ,97 );
    setToken( "b", 2 ,98 );
    setToken( "c", 2 ,99 );
    setToken( "d", 2 ,100 );
    setToken( "e", 2 ,101 );
    setToken( "f", 2 ,102 );
    setToken( "g", 2 ,103 );
    setToken( "h", 2 ,104 );
    setToken( "i", 2 ,105 );
    setToken( "j", 2 ,106 );
    setToken( "k", 2 ,107 );
    setToken( "l", 2 ,108 );
    setToken( "m", 2 ,109 );
    setToken( "n", 2 ,110 );
    setToken( "o", 2 ,111 );
    setToken( "p", 2 ,112 );
    setToken( "q", 2 ,113 );
    setToken( "r", 2 ,114 );
    setToken( "s", 2 ,115 );
    setToken( "t", 2 ,116 );
    setToken( "u", 2 ,117 );
    setToken( "v", 2 ,118 );
    setToken( "w", 2 ,119 );
    setToken( "x", 2 ,120 );
    setToken( "y", 2 ,121 );
    setToken( "z", 2 ,122 );
    setToken( "A", 2 ,65 );
    setToken( "B", 2 ,66 );
    setToken( "C", 2 ,67 );
    setToken( "D", 2 ,68 );
    setToken( "E", 2 ,69 );
    setToken( "F", 2 ,70 );
    setToken( "G", 2 ,71 );
    setToken( "H", 2 ,72 );
    setToken( "I", 2 ,73 );
    setToken( "J", 2 ,74 );
    setToken( "K", 2 ,75 );
    setToken( "L", 2 ,76 );
    setToken( "M", 2 ,77 );
    setToken( "N", 2 ,78 );
    setToken( "O", 2 ,79 );
    setToken( "P", 2 ,80 );
    setToken( "Q", 2 ,81 );
    setToken( "R", 2 ,82 );
    setToken( "S", 2 ,83 );
    setToken( "T", 2 ,84 );
    setToken( "U", 2 ,85 );
    setToken( "V", 2 ,86 );
    setToken( "W", 2 ,87 );
    setToken( "X", 2 ,88 );
    setToken( "Y", 2 ,89 );
    setToken( "Z", 2 ,90 );
    setToken( "_", 2 ,95 );
    setToken( ".", 2 ,46 );
    setToken( "[", 2 ,91 );
    setToken( "]", 2 ,93 );
    setToken( "\"", 2 ,34 );
    setToken( "(", 4 ,40 );
    setToken( ")", 5 ,41 );
    setToken( ",", 3 ,44 );
    setToken( ">", 6 ,62 );
    setToken( "<", 6 ,60 );
    setToken( "!", 6 ,33 );
    setToken( "+", 7 ,43 );
    setToken( "-", 7 ,45 );
    setToken( "*", 8 ,42 );
    setToken( "/", 8 ,47 );
    setToken( "%", 8 ,37 );
    setToken( "^", 9 ,94 );
    setToken( "&", 8 ,38 );
    setToken( "|", 8 ,124 );
    setToken( "~", 12 ,126 );
    setToken( "?", 10 ,63 );
    setToken( ":", 1 ,58 );
    setToken( "\t", 1 ,9 );
    setToken( "||", 6 , 128);
    setToken( "&&", 6 , 129);
    setToken( "==", 6 , 130);
    setToken( "!=", 6 , 131);
    setToken( "<=", 6 , 132 );
    setToken( ">=", 6 , 133 );

    // Functions
    setToken( "sin", 11 , 134 );
    // Function numbers do not follow listing order. Only the number identifies each function.
    setToken( "isNull", 11 , 138 );
    setToken( "enum", 11 , 135 );
    setToken( "format", 11 , 136 );
    setToken( "log", 11 , 145 );
    setToken( "echo", 11 , 146 );
    setToken( "trunc", 11 , 137 );
    setToken( "strlen", 11 , 139 );
    setToken( "strtok", 11 , 140 );
    setToken( "sqrt", 11 , 141 );
    setToken( "getMonth", 11 , 143 );
    setToken( "getDayofMonth", 11 , 142 );
    
   	setToken( "concat", 11 , 147 );
    setToken( "compare", 11 , 148 );
    setToken( "compareIgnoreCase" , 11 , 149);
   	
  }

  /**
   * Types are indexed by character code, not by operator number, so multi-character operators and
   * functions have no type entry of their own. Code 61 is typed here although no single-character
   * token uses it; it appears only inside "==", "!=", "<=" and ">=".
   */
  protected void initializeTokenTypes( ) {
    // Tokens
      
    setTokenType( 0, 0 );
    setTokenType( 48, 1 );
    setTokenType( 49, 1 );
    setTokenType( 50, 1 );
    setTokenType( 51, 1 );
    setTokenType( 52, 1 );
    setTokenType( 53, 1 );
    setTokenType( 54, 1 );
    setTokenType( 55, 1 );
    setTokenType( 56, 1 );
    setTokenType( 57, 1 );
    setTokenType( 97, 1 );
    setTokenType( 98, 1 );
    setTokenType( 99, 1 );
    setTokenType( 100, 1 );
    setTokenType( 101, 1 );
    setTokenType( 102, 1 );
    setTokenType( 103, 1 );
    setTokenType( 104, 1 );
    setTokenType( 105, 1 );
    setTokenType( 106, 1 );
    setTokenType( 107, 1 );
    setTokenType( 108, 1 );
    setTokenType( 109, 1 );
    setTokenType( 110, 1 );
    setTokenType( 111, 1 );
    setTokenType( 112, 1 );
    setTokenType( 113, 1 );
    setTokenType( 114, 1 );
    setTokenType( 115, 1 );
    setTokenType( 116, 1 );
    setTokenType( 117, 1 );
    setTokenType( 118, 1 );
    setTokenType( 119, 1 );
    setTokenType( 120, 1 );
    setTokenType( 121, 1 );
    setTokenType( 122, 1 );
    setTokenType( 65, 1 );
    setTokenType( 66, 1 );
    setTokenType( 67, 1 );
    setTokenType( 68, 1 );
    setTokenType( 69, 1 );
    setTokenType( 70, 1 );
    setTokenType( 71, 1 );
    setTokenType( 72, 1 );
    setTokenType( 73, 1 );
    setTokenType( 74, 1 );
    setTokenType( 75, 1 );
    setTokenType( 76, 1 );
    setTokenType( 77, 1 );
    setTokenType( 78, 1 );
    setTokenType( 79, 1 );
    setTokenType( 80, 1 );
    setTokenType( 81, 1 );
    setTokenType( 82, 1 );
    setTokenType( 83, 1 );
    setTokenType( 84, 1 );
    setTokenType( 85, 1 );
    setTokenType( 86, 1 );
    setTokenType( 87, 1 );
    setTokenType( 88, 1 );
    setTokenType( 89, 1 );
    setTokenType( 90, 1 );
    setTokenType( 95, 1 );
    setTokenType( 46, 1 );
    setTokenType( 91, 1 );
    setTokenType( 93, 1 );
    setTokenType( 34, 4 );
    setTokenType( 40, 2 );
    setTokenType( 41, 2 );
    setTokenType( 32, 2 );
    setTokenType( 58, 2 );
    setTokenType( 44, 2 );
    setTokenType( 9, 2 );

    // Operators
    
    setTokenType( 61, 3 );
    setTokenType( 33, 3);
    setTokenType( 38, 3);
    setTokenType( 124, 3);
    setTokenType( 42, 3);
    setTokenType( 47, 3);
    setTokenType( 43, 3);
    setTokenType( 45, 3);
    setTokenType( 62, 3);
    setTokenType( 60, 3);
    setTokenType( 94, 3 );
    setTokenType( 126, 3 );
    setTokenType( 63, 3 );
    setTokenType( 37, 3 );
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
