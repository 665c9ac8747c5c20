/*
 * Declares a single hook that maps a variable name to another string.
 */
package pdc.utils;

public interface ExpressionVariableInterface {

  public String getVariableTranslation( String variablename );
  
}
