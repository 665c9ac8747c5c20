/*
 * Hosts a PVEditor inside a Swing applet and forwards page calls to it. start() raises the shared
 * CDS and socket-reader reference counts. It then copies applet parameters into PDCEnv properties
 * and a command-line style argument list, builds and initializes the editor, and adds it to the
 * content pane. stop() resets and closes the editor, lowers the same two counts and drops the
 * editor, so start and stop must pair. The forwarding methods do nothing while no editor exists,
 * and the applet also receives the editor's save and end-edit callbacks.
 */
package pdc.pvedit;

import java.awt.BorderLayout;
import java.net.URL;

public class PVEditApplet extends javax.swing.JApplet implements PVEditorManagenmentListenerInterface {

  
  /**
   * Set in start and cleared in stop; every forwarding method checks it for null, so calls made
   * outside a start..stop span are ignored.
   */
  PVEditor _pvedit = null;

  /**
   * Handed to the editor through setReset; start always leaves it false, whatever the "reset"
   * parameter holds.
   */
  boolean _reset = true;

  public void init() {
  }

  public void destroy() {
     System.out.println("PVEditApplet.destroy(). do nothing");
  }

  public void start() {
    // Balanced by the two decrements in stop; a start without a matching stop leaves both counts
    // raised.
    pdc.cds.CDSFactory.IncrementReferenceCount();
    pdc.utils.URLSocketReader.IncrementReferenceCount();
    String reset = this.getParameter("reset");
    if ( reset != null && reset.equalsIgnoreCase("false")) {
      _reset = false;
    }


    // reset is always disabled, whatever the parameter says
    _reset = false;


    // The codebase sets pdc.var.URLBase first, so a "urlbase" parameter, when present, overwrites
    // it.
    URL url = this.getCodeBase();    
    if ( url != null ) {
      pdc.utils.PDCEnv.setProperty("pdc.var.URLBase", url.toString());
    }
    
    // user can override the codebase with a parameter
    String tmp = this.getParameter("urlbase");    
    if ( tmp != null ) {
      pdc.utils.PDCEnv.setProperty("pdc.var.URLBase", tmp );
    }
        

    // processOptions writes at most eight flag/value pairs, so no more than 16 of the 100 slots
    // are filled; the array is trimmed to cnt before it reaches PVEditor.
    String[] ar = new String[100];    
    int cnt = processOptions( ar );
    String[] args = new String[ cnt ];
    System.arraycopy( ar, 0, args, 0, cnt );
    _pvedit = new PVEditor( args );    
    _pvedit.setReset( _reset );
    // The listener is registered before initialize, so any callbacks raised during initialization
    // already reach this applet.
    _pvedit.addPVEditorMngListener( this ); 
    _pvedit.initialize();
    getContentPane().add( _pvedit, BorderLayout.CENTER );
  }

  public void stop() {
    System.out.println( "PVEditApplet.stop reset " + _reset );

    // The editor is reset while communications are still up; the reference counts are released
    // next, and the window is closed last.
    _pvedit.reset( );
    
    System.out.println( "PVEditApplet.stop killing communications" );

    pdc.cds.CDSFactory.DecrementReferenceCount();
    pdc.utils.URLSocketReader.DecrementReferenceCount();

    System.out.println( "PVEditApplet.stop closing editor" );
    _pvedit.closeWindow( );
    _pvedit = null;

    System.out.println( "PVEditApplet.stop end" );
  }

  /**
   * Sets some PDCEnv properties directly and fills args with flag/value pairs, returning how many
   * slots were used. For example, factdef=x and host=h give {"-fn","x","-host","h"} and return 4.
   * start calls this before the editor exists, so the properties are in place when it is built.
   */
  protected int processOptions( final String[] args ) {
    String tmp = null;

    tmp = getParameter("pdc_cds_port");
    if ( tmp != null ) { 
      pdc.utils.PDCEnv.setProperty("pdc.cds.port", tmp ); 
    }

    // user can override the port with a parameter
    tmp = getParameter("cdsport");    
    if ( tmp != null ) {
      pdc.utils.PDCEnv.setProperty("pdc.cds.port", tmp ); 
    }
    
    tmp = getParameter("pdc_cds_autoreconnect");
    if ( tmp != null ) { pdc.utils.PDCEnv.setProperty("pdc.cds.autoreconnect", tmp ); }

    tmp = getParameter("pdc_var_PVEDisplay");
    if ( tmp != null ) { pdc.utils.PDCEnv.setProperty("pdc.var.PVEDisplay", tmp ); }

    tmp = getParameter("pdc_var_PVEId");
    if ( tmp != null ) { pdc.utils.PDCEnv.setProperty("pdc.var.PVEId", tmp ); }

    int cnt = 0;

    tmp = getParameter("factdef");    
    if ( tmp != null ) {
      args[ cnt++ ] = "-fn"; 
      args[ cnt++ ] = tmp;
    }


    tmp = getParameter("classname");        
    if ( tmp != null ) {
      args[ cnt++ ] = "-cdscn";
      args[ cnt++ ] = tmp;
    }


    tmp = getParameter("cdsvars"); 	    
    if ( tmp != null ) {
      args[ cnt++ ] = "-cdsvars";
      args[ cnt++ ] = tmp;
    }


    tmp = getParameter("host");	      
    if ( tmp != null ) {
      args[ cnt++ ] = "-host";
      args[ cnt++ ] = tmp;
    }


    tmp = getParameter("port");	      
    if ( tmp != null ) {
      args[ cnt++ ] = "-port";
      args[ cnt++ ] = tmp;
    }


    // "pvport" also becomes -port; if both "port" and "pvport" are given, two -port pairs are
    // emitted, the "port" one first.
    tmp = getParameter("pvport");	    
    if ( tmp != null ) {
      args[ cnt++ ] = "-port";
      args[ cnt++ ] = tmp;
    }

    tmp = getParameter("format");      
    if ( tmp != null ) {
      args[ cnt++ ] = "-format";
      args[ cnt++ ] = tmp;
    }

    tmp = getParameter("id");	     
    if ( tmp != null ) {
      args[ cnt++ ] = "-id";
      args[ cnt++ ] = tmp;
    }

    return cnt;
  }


  public void callFunction( String nm ) {
    if ( _pvedit != null && nm != null) {
      _pvedit.callFunction( nm, null );
    }
  }

  /**
   * Returns "" instead of null, both with no editor and when the editor has no value, so page
   * scripts always receive a string.
   */
  public String get( String nm ) {
    String v = null;
    if ( _pvedit != null ) {
      v = v = _pvedit.get( nm );
    }
    if ( v == null ) {
      v = "";
    }
    return v;
  }

  public void showFiltersDialog() {
    if ( _pvedit != null ) {
      _pvedit.showFiltersDialog( );
    }
  }

  /**
   * Passes null for both the fit-page and scale arguments.
   */
  public void printPreview( ) {
    if ( _pvedit != null ) {
      _pvedit.printPreview( null, null );
    }
  }


  public void printPreview( String fitpage, String strscale ) {
    if ( _pvedit != null ) {
      _pvedit.printPreview( fitpage, strscale );
    }
  }



  public void rotate( ) {
    if ( _pvedit != null ) {
      _pvedit.rotate( );
    }
  }

  public void toggle( ) {
    if ( _pvedit != null ) {
      _pvedit.toggle( );
    }
  }

  public void properties( ) {
    if ( _pvedit != null ) {
      _pvedit.properties( );
    }
  }

  public void label( ) {
    if ( _pvedit != null ) {
      _pvedit.label( );
    }
  }

  public void rtfield( ) {
    if ( _pvedit != null ) {
      _pvedit.rtfield( );
    }
  }

  public void setCursor( String nm ) {
    if ( _pvedit != null ) {
      _pvedit.setCursor( nm );
    }
  }


  /**
   * Both the save and end-edit callbacks put the editor cursor back to DEFAULT.
   */
  public void editorSaved( String pvviewport ) {
    if ( _pvedit != null ) {
      _pvedit.setCursor( "DEFAULT" );
    }
  }

  public void editorEndEdit( String pvviewport ) {
    if ( _pvedit != null ) {
      _pvedit.setCursor( "DEFAULT" );
    }
  }

  /**
   * Only logs; the editor and cursor are left as they are.
   */
  public void canNotLockedId( String pvviewport ) {
    System.out.println( "The requested display can not be locked for viewport " +
			pvviewport );
  }

}
