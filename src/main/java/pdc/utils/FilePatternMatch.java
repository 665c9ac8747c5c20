/*
 * Filters files by matching each file's name against a wildcard pattern. In the pattern, '*'
 * matches any run of characters including none, '.' matches exactly one character of any kind, and
 * a backslash makes the next character literal. The matcher walks name and pattern offsets
 * together recursively, backtracking over each star.
 */
package pdc.utils;

import java.io.File;
import java.io.FileFilter;

public class FilePatternMatch implements FileFilter {

  String _name = null;
  String _pattern = null;

  public FilePatternMatch( ) {
  }
  
  public FilePatternMatch( String pattern ) {
    _pattern = pattern;
  }
  
  public FilePatternMatch( String name, String pattern ) {
    _name = name;
    _pattern = pattern;
  }

  /**
   * With no pattern every file is accepted, so a filter built with the no-argument constructor
   * lets everything through.
   */
  public boolean accept( File pathname ) {
    boolean ac = true;
    
    if( pathname != null && _pattern != null ) {
      ac = patternMatch( pathname.getName( ), _pattern );
    }

    return( ac );
  }

  public boolean patternMatch( String name, String pattern ) {
    return( patternMatch( name, 0, pattern, 0 ) );
  }
  
  /**
   * Succeeds only when both offsets reach their ends together; for example name "ab" against "*.b"
   * tries the star at offset 0, where '.' takes 'a' and 'b' matches 'b'.
   */
  public boolean patternMatch( String name, int nmoffset, String pattern, int poffset ) {

    if( ( name == null && pattern == null ) ||
        ( nmoffset == name.length( ) && pattern.length( ) == poffset ) ) {
      return( true );
    }

    if( pattern == null || pattern.length( ) == poffset ) {
      return( false );
    }
    
    // Once the name is used up, only trailing stars can still match, since each may stand for
    // nothing.
    if( name == null || name.length( ) == nmoffset ) {
      // Matches if zero or more '*' remain
      
      while( poffset < pattern.length( ) && pattern.charAt( poffset ) == '*' ) {
        poffset++;
      }
      
      boolean ret = ( poffset >= pattern.length( ) );
      
      return( poffset >= pattern.length( ) );
    }
    
    switch( pattern.charAt( poffset ) ) {
      case '*':
        poffset++;
        
        if( poffset == pattern.length( ) ) {
          // If the * is the last one everything matches 

          return( true );
        }
        
        while( nmoffset < name.length( ) ) {
          
          if( patternMatch( name, nmoffset, pattern, poffset ) ) {
            return( true );
          }
          
          nmoffset++;
        }
        
        return( false );
        
      // The dot consumes one name character without comparing it, so "*.txt" also accepts "abtxt".
      case '.':
        nmoffset++;
        poffset++;
        
        return( patternMatch( name, nmoffset, pattern, poffset ) );

      // The escaped character falls through to the literal comparison below; a trailing backslash
      // never matches.
      case '\\':
        // Escape char, get the next one
        
        poffset++;
        
        if( poffset == pattern.length( ) ) {
          return( false );
        } 
      break;
    }

    if( name.charAt( nmoffset ) != pattern.charAt( poffset ) ) {
      return( false );
    }

    nmoffset++;
    poffset++;
    
    return( patternMatch( name, nmoffset, pattern, poffset ) );
  }

  static public void main( String[] args ) {
    String name = null;
    String pattern = null;
    
    for( int i = 0; i < args.length; i++ ) {
      
      // Each -name or -pattern needs a following value, and a repeated option keeps its last
      // value.
      if( args[ i ].length( ) > 0 && args[ i ].charAt( 0 ) == '-' && args.length > i + 1 ) {
        
        if( args[ i ].equals( "-name" ) ) {
          name = args[ i + 1 ];
        } else if( args[ i ].equals( "-pattern" ) ) {
          pattern = args[ i + 1 ];
        }
      }
    }

    if( name != null && pattern != null ) {
      FilePatternMatch f = new FilePatternMatch( );
      System.out.println( "matching name " + name + " pattern " + pattern );
      boolean m = f.patternMatch( name, pattern );
      System.out.println( "matching name " + name + " pattern " + pattern  + " result " + m );
    } else {
      System.out.println( "The name " + name + " and/or pattern " + pattern  + " are not valid" );
    }
  }

}
