/*
 * Wraps a Swing AbstractButton, which subclasses supply through getButton, so that configuration
 * can drive it by attribute name. set and xmlSet apply named attributes, get reads them back as
 * strings, and func runs named operations such as a programmatic click; names not handled here go
 * to ObjMgrJComponent. registerEvent collects ObjMgrEvent handlers in three lists by kind. The
 * Swing listener callbacks on this object turn each button event into a Properties map and pass it
 * to the handlers of that kind. Button text is also kept in _buttonText, apart from the button
 * itself, so showText can hide it and restore it.
 */
package pdc.objmgr;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pdc.utils.ImageTools;
import pdc.utils.Log;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public abstract class ObjMgrAbstractButton extends ObjMgrJComponent implements ActionListener, ChangeListener, ItemListener
{

  /**
   * Handlers registered as "action", run in registration order by actionPerformed. Adding the
   * first one attaches this object as the button's ActionListener.
   */
  Vector _actions = new Vector();
  /**
   * Handlers registered as "change", run by stateChanged. Adding the first one attaches this
   * object as a ChangeListener.
   */
  Vector _changes = new Vector();
  /**
   * Handlers registered as "item", run by itemStateChanged and filtered there by their subtype.
   * Adding the first one attaches this object as an ItemListener.
   */
  Vector _items = new Vector();
  /**
   * Last text requested through setText or the "text" attribute. It is kept while the text is
   * hidden, so that showText(true) can put it back on the button.
   */
  String _buttonText = null;
  /**
   * When false, the button shows no text while _buttonText still holds the requested value. Starts
   * true.
   */
  boolean  _showText = true;
  /**
   * Name of another managed object whose cursor becomes WAIT while action handlers run. It is only
   * resolved to an object when the first such action arrives.
   */
  String _cursorComponentStr = null;
  /**
   * Object resolved from _cursorComponentStr and cached. The lookup happens only while this is
   * null, so setting cursorComponent again after the first action does not change which object
   * gets the cursor.
   */
  ObjMgrInterface _cursorComponent = null;

  public ObjMgrAbstractButton( RootObjMgrInterface mgr, String holdername, String name )
  {
    super( mgr, holdername, name );
  }

  /**
   * Every setter, getter and listener attachment in this class goes through this method. The
   * listeners are attached once per event kind, to whatever button it returns at that moment.
   */
  public abstract AbstractButton getButton();
  /**
   * Buttons take no children. A child passed here is reported on standard output and dropped.
   */
  public void sdkadd( Object obj, Properties attributes ) { System.out.println( getName()+" "+getType()+" can not have children" ); }
  public void setText( String text )
  {
    // The text reaches the button only while text is shown, but it is always remembered. So
    // setText while hidden takes effect on the next showText(true).
    if( _showText ) getButton().setText( text );
    _buttonText = text;
  }
  public void showText( boolean s )
  {
    // Acts only when the setting really changes. Turning text on restores _buttonText if there is
    // one, and turning it off blanks the button while the stored text stays. Example:
    // setText("OK"), then showText(false) leaves the button blank, and showText(true) shows "OK"
    // again.
    if( s != _showText )
    {
      _showText = s;
      if( _showText && _buttonText != null )
      {
        getButton().setText( _buttonText );
      }
      else if( ! _showText )
      {
        getButton().setText( null );
      }
    }
  }
  public void setActionCommand( String action ) { getButton().setActionCommand( action ); }
  public void setMargin( Insets in ) { getButton().setMargin( in ); }
  public void setEnabled( boolean enabled ) { getButton().setEnabled( enabled ); }
  public void setBorderPainted( boolean painted ) { getButton().setBorderPainted( painted ); }
  public void setFocusPainted( boolean painted ) { getButton().setFocusPainted( painted ); }
  public void setSelected( boolean sel ) { getButton().setSelected( sel ); }
  public void setIcon( Icon icon ) { getButton().setIcon( icon ); }
  public void setSelectedIcon( Icon icon ) { getButton().setSelectedIcon( icon ); }
  public void setHorizontalTextPosition( int pos ) { getButton().setHorizontalTextPosition( pos ); }
  public void setVerticalTextPosition( int pos ) { getButton().setVerticalTextPosition( pos ); }
  public void setVerticalAlignment( int align ) { getButton().setVerticalAlignment( align ); }
  public void setHorizontalAlignment( int align ) { getButton().setHorizontalAlignment( align ); }
  /**
   * The threshold is in milliseconds. Swing rejects a negative value with an
   * IllegalArgumentException.
   */
  public void setMultiClickThreshhold( long t ) { getButton().setMultiClickThreshhold( t ); }

  public int set( String attribute, String value, Properties attributes )
  {
    // Returns 1 when this class handles the attribute and otherwise the superclass result. Most
    // branches take the value argument first and fall back to an entry in attributes when it is
    // null, and some also when it is empty. A null attribute name goes straight to the superclass.
    int ret = 0;
    if( attribute == null )
    {
      ret = super.set( attribute, value, attributes );
    }
    else if( attribute.equalsIgnoreCase( "text" ) )
    {
      ret = 1;
      if( getButton() != null )
      {
        // The value comes from the "value" entry when no value argument is given. If both are
        // null, the stored text becomes null while the button keeps its current text.
        if( value == null && attributes != null ) value = (String)attributes.get( "value" );
        if( value != null && _showText ) getButton().setText( value );
      }
      _buttonText = value;
    }
    else if( attribute.equalsIgnoreCase( "showtext" ) )
    {
      ret = 1;
      String show = value;
      // Accepts true, false or toggle, ignoring case, where toggle flips the current state. Any
      // other word, or no value at all, changes nothing but still counts as handled.
      if( value == null && attributes != null ) show = (String)attributes.get( "value" );
      if( show != null )
      {
        if( show.equalsIgnoreCase( "true" ) )
        {
          showText( true );
        }
        else if( show.equalsIgnoreCase( "false" ) )
        {
          showText( false );
        }
        else if( show.equalsIgnoreCase( "toggle" ) )
        {
          showText( ! _showText );
        }
      }
    }
    else if( attribute.equalsIgnoreCase( "actioncommand" ) )
    {
      ret = 1;
      if( value == null && attributes != null ) value = (String)attributes.get( "value" );
      if( getButton() != null && value != null )
      {
        getButton().setActionCommand( value );
      }
    }
    else if ( attribute.equalsIgnoreCase( "cursorComponent" ) )
    {
      ret = 1;
      // An empty value argument counts as absent, so the "value" entry of attributes is used. With
      // no attributes at all, the cursor component name is cleared.
      if ( value != null && value.length() > 0 )
      {
        _cursorComponentStr = value;
      }
      else if ( attributes != null )
      {
        _cursorComponentStr = (String) attributes.get( "value" );
      }
      else
      {
        _cursorComponentStr = null;
      }
    }
    else if ( attribute.equalsIgnoreCase( "margin" ) )
    {
      // Uses only the map entries top, left, bottom and right, never the value argument. Each side
      // keeps its current margin unless its entry parses as an integer, and unparsable entries are
      // silently skipped. Example: bottom="4" and left="x" change only the bottom margin, to 4.
      ret = 1;
      if( attributes != null && getButton() != null )
      {
        Insets m = getButton().getMargin();
        int b = m.bottom;
        int l = m.left;
        int r = m.right;
        int t = m.top;
        String bottom = (String)attributes.get( "bottom" );
        String left = (String)attributes.get( "left" );
        String right = (String)attributes.get( "right" );
        String top = (String)attributes.get( "top" );
        if( bottom != null )
        {
          try
          {
            b = Integer.parseInt( bottom );
          }
          catch( Exception e )
          {
          }
        }
        if( top != null )
        {
          try
          {
            t = Integer.parseInt( top );
          }
          catch( Exception e )
          {
          }
        }
        if( left != null )
        {
          try
          {
            l = Integer.parseInt( left );
          }
          catch( Exception e )
          {
          }
        }
        if( right != null )
        {
          try
          {
            r = Integer.parseInt( right );
          }
          catch( Exception e )
          {
          }
        }
        m.bottom = b;
        m.left = l;
        m.right = r;
        m.top = t;
        getButton().setMargin( m );
      }
    }
    else if ( attribute.equalsIgnoreCase( "enabled" ) )
    {
      ret = 1;
      String str = value;
      if( str == null && attributes != null ) str = (String)attributes.get( "value" );
      if ( getButton() != null && str != null )
      {
        // Any string other than "false", ignoring case, enables the button. So "no" or "0" still
        // enable it.
        boolean enabled = true;
        if ( str.equalsIgnoreCase( "false" ) )
          enabled = false;
        getButton().setEnabled( enabled );
      }
    }
    else if ( attribute.equalsIgnoreCase( "borderpainted" ) )
    {
      ret = 1;
      String str = value;
      if( str == null && attributes != null ) str = (String)attributes.get( "value" );
      if ( getButton() != null && str != null )
      {
        boolean painted = true;
        if ( str.equalsIgnoreCase( "false" ) )
          painted = false;
        getButton().setBorderPainted( painted );
      }
    }
    else if ( attribute.equalsIgnoreCase( "focuspainted" ) )
    {
      ret = 1;
      String str = value;
      if( str == null && attributes != null ) str = (String)attributes.get( "value" );
      if ( getButton() != null && str != null )
      {
        boolean focus = true;
        if ( str.equalsIgnoreCase( "false" ) )
          focus = false;
        getButton().setFocusPainted( focus );
      }
    }
    else if ( attribute.equalsIgnoreCase( "selected" ) )
    {
      ret = 1;
      String v = value;
      if ( ( value == null || value.length() == 0 )  && attributes != null ) v = (String)attributes.get( "selected" );
      if ( getButton() != null && v != null )
      {
        // The default is the opposite of enabled: only "true", ignoring case, selects the button,
        // and any other string deselects it.
        boolean sel = false;
        if ( v.equalsIgnoreCase( "true" ) )
          sel = true;
        getButton().setSelected( sel );
      }
    }
    else if ( attribute.equalsIgnoreCase( "icon" ) )
    {
      ret = 1;
      String str = value;
      if ( ( value == null || value.length() == 0 )  && attributes != null ) str = (String)attributes.get( "selected" );
      if ( getButton() != null && str != null )
      {
        ImageIcon ii = null;
        // Without an attributes map, or with one that has neither width nor height, the image is
        // loaded at its natural size through ImageTools. If either dimension is given, a missing
        // or unparsable one defaults to 35. Example: width="20" alone gives a 20x35 icon.
        ImageTools itools = new ImageTools();
        if( attributes != null )
        {
          String width = (String)attributes.get( "width" );
          String height = (String)attributes.get( "height" );
          if( width == null && height == null )
          {
            ii = itools.getImageIcon( str );
          }
          else
          {
            int w = 35;
            int h = 35;
            if( width != null )
            {
              try
              {
                w = Integer.parseInt( width );
              }
              catch( Exception ewi )
              {
              }
            }
            if( height != null )
            {
              try
              {
                h = Integer.parseInt( height );
              }
              catch( Exception ehi )
              {
              }
            }
            ii = itools.getImageIcon( str, w, h );
          }
        }
        else
        {
          ii = itools.getImageIcon( str );
        }
        if( ii != null )
        {
          getButton().setIcon( ii );
        }
        else
        {
          // When no icon can be made, the failure is logged and printed, and the button keeps its
          // previous icon.
          Log.info( getName()+" The icon can not be created with url "+str );
          System.out.println( getName()+" The icon can not be created with url "+str );
        }
      }
    }
    else if ( attribute.equalsIgnoreCase( "selectedicon" ) )
    {
      ret = 1;
      String str = value;
      if ( ( value == null || value.length() == 0 )  && attributes != null ) str = (String)attributes.get( "selected" );
      if ( getButton() != null && str != null )
      {
        ImageIcon ii = null;
        ImageTools itools = new ImageTools();
        // Unlike the plain icon, any attributes map at all forces scaled loading here. With
        // neither width nor height present, the selected icon is therefore scaled to 35x35.
        if( attributes != null )
        {
          int w = 35;
          int h = 35;
          String width = (String)attributes.get( "width" );
          String height = (String)attributes.get( "height" );
          if( width != null )
          {
            try
            {
              w = Integer.parseInt( width );
            }
            catch( Exception ewi )
            {
            }
          }
          if( height != null )
          {
            try
            {
              h = Integer.parseInt( height );
            }
            catch( Exception ehi )
            {
            }
          }
          ii = itools.getImageIcon( str, w, h );
        }
        else
        {
          ii = itools.getImageIcon( str );
        }
        if( ii != null )
        {
          getButton().setSelectedIcon( ii );
        }
        else
        {
          Log.info( getName()+" the url "+str+" can no create the selected icon" );
          System.out.println( getName()+" the url "+str+" can no create the selected icon" );
        }
      }
    }
    else if ( attribute.equalsIgnoreCase( "pressedicon" ) )
    {
      ret = 1;
      String str = value;
      if ( ( value == null || value.length() == 0 )  && attributes != null ) str = (String)attributes.get( "selected" );
      if ( getButton() != null && str != null )
      {
        ImageIcon ii = null;
        ImageTools itools = new ImageTools();
        // Sizing follows the selected-icon rule: any attributes map means scaling, with 35 for
        // each missing or unparsable dimension. The result is set as the icon shown while the
        // button is pressed.
        if( attributes != null )
        {
          int w = 35;
          int h = 35;
          String width = (String)attributes.get( "width" );
          String height = (String)attributes.get( "height" );
          if( width != null )
          {
            try
            {
              w = Integer.parseInt( width );
            }
            catch( Exception ewi )
            {
            }
          }
          if( height != null )
          {
            try
            {
              h = Integer.parseInt( height );
            }
            catch( Exception ehi )
            {
            }
          }
          ii = itools.getImageIcon( str, w, h );
        }
        else
        {
          ii = itools.getImageIcon( str );
        }
        if( ii != null )
        {
          getButton().setPressedIcon( ii );
        }
        else
        {
          Log.info( getName()+" the url "+str+" can no create the pressed icon" );
          System.out.println( getName()+" the url "+str+" can no create the pressed icon" );
        }
      }
    }
    else if ( attribute.equalsIgnoreCase( "horizontaltextposition" ) )
    {
      ret = 1;
      String str = value;
      if ( ( value == null || value.length() == 0 )  && attributes != null ) str = (String)attributes.get( "position" );
      if ( getButton() != null && str != null )
      {
        // RIGHT is both the default and the result for any unrecognized word. The matching is
        // case-insensitive against LEFT, CENTER, LEADING and TRAILING.
        int al = SwingConstants.RIGHT;
        if ( str.equalsIgnoreCase( "LEFT" ) )
        {
          al = SwingConstants.LEFT;
        }
        else if( str.equalsIgnoreCase( "CENTER" ) )
        {
          al = SwingConstants.CENTER;
        }
        else if( str.equalsIgnoreCase( "LEADING" ) )
        {
          al = SwingConstants.LEADING;
        }
        else if( str.equalsIgnoreCase( "TRAILING" ) )
        {
          al = SwingConstants.TRAILING;
        }
        getButton().setHorizontalTextPosition( al );
      }
    }
    else if ( attribute.equalsIgnoreCase( "verticaltextposition" ) )
    {
      ret = 1;
      String str = value;
      if ( ( value == null || value.length() == 0 )  && attributes != null ) str = (String)attributes.get( "position" );
      if ( getButton() != null && str != null )
      {
        // Any word other than TOP or BOTTOM, ignoring case, gives CENTER.
        int al = SwingConstants.CENTER;
        if ( str.equalsIgnoreCase( "TOP" ) )
        {
          al = SwingConstants.TOP;
        }
        else if( str.equalsIgnoreCase( "BOTTOM" ) )
        {
          al = SwingConstants.BOTTOM;
        }
        if( getButton() != null )
        {
          getButton().setVerticalTextPosition( al );
        }
      }
    }
    else if ( attribute.equalsIgnoreCase( "verticalalignment" ) )
    {
      ret = 1;
      String str = value;
      if ( ( value == null || value.length() == 0 )  && attributes != null ) str = (String)attributes.get( "alignment" );
      if ( getButton() != null && str != null )
      {
        // Uses the same mapping as the vertical text position: TOP, BOTTOM, or CENTER for anything
        // else.
        int al = SwingConstants.CENTER;
        if ( str.equalsIgnoreCase( "TOP" ) )
        {
          al = SwingConstants.TOP;
        }
        else if( str.equalsIgnoreCase( "BOTTOM" ) )
        {
          al = SwingConstants.BOTTOM;
        }
        if( getButton() != null )
        {
          getButton().setVerticalAlignment( al );
        }
      }
    }
    else if ( attribute.equalsIgnoreCase( "horizontalalignment" ) )
    {
      ret = 1;
      String str = value;
      if ( ( value == null || value.length() == 0 )  && attributes != null ) str = (String)attributes.get( "alignment" );
      if ( getButton() != null && str != null )
      {
        // Uses the same mapping as the horizontal text position, with RIGHT as the fallback for
        // unrecognized words.
        int al = SwingConstants.RIGHT;
        if ( str.equalsIgnoreCase( "LEFT" ) )
        {
          al = SwingConstants.LEFT;
        }
        else if( str.equalsIgnoreCase( "CENTER" ) )
        {
          al = SwingConstants.CENTER;
        }
        else if( str.equalsIgnoreCase( "LEADING" ) )
        {
          al = SwingConstants.LEADING;
        }
        else if( str.equalsIgnoreCase( "TRAILING" ) )
        {
          al = SwingConstants.TRAILING;
        }
        if( getButton() != null )
        {
          getButton().setHorizontalAlignment( al );
        }
      }
    }
    else if ( attribute.equalsIgnoreCase( "mnemonic" ) )
    {
      ret = 1;
      // Only the first character is used. It is taken from the value, then from the "value" entry,
      // then from the current button text. Example: with no value and button text "Save", the
      // mnemonic becomes 'S'. If every source is empty, an error is logged and the mnemonic is
      // left unchanged.
      String txt = value;
      if ( ( value == null || value.length() == 0 )  && attributes != null ) txt = (String)attributes.get( "value" );
      if ( txt == null || txt.length() == 0 ) txt = getButton().getText();
      if( txt != null && txt.length() > 0 )
      {
        char c = txt.charAt( 0 );
        Log.debug( ""+getName()+": mnemonic character = "+c );
        getButton().setMnemonic( c );
      }
      else
      {
        Log.error( ""+getName()+":  Invalid mnemonic characters" );
        System.out.println( ""+getName()+":  Invalid mnemonic characters" );
      }
    }
    else if ( attribute.equalsIgnoreCase( "MultiClickThreshhold" ) )
    {
      ret = 1;
      String str = value;
      // The fallback map key is "threshhold". A parse or range failure is logged and printed, and
      // the previous threshold stays.
      if( value == null && attributes != null ) str = (String)attributes.get( "threshhold" );
      if( str != null )
      {
        try
        {
          setMultiClickThreshhold( Long.parseLong( str ) );
        }
        catch( Exception ex )
        {
          Log.info( "Error "+ex+" setting threshhold to "+str );
          System.out.println( "Error "+ex+" setting threshhold to "+str );
        }
      }
    }
    else
    {
      ret = super.set( attribute, value ,attributes );
    }

    return ret;
  }

  public String get( String attr, Properties attributes )
  {
    // Returns null for a null attribute name without consulting the superclass. Boolean properties
    // come back as "true" or "false".
    String value = null;

    if ( attr != null )
    {
      if ( attr.equalsIgnoreCase( "text" ) )
      {
        value = getText();
      }
      else if ( attr.equalsIgnoreCase( "actioncommand" ) )
      {
        value = getActionCommand();
      }
      else if ( attr.equalsIgnoreCase( "marginbottom" ) )
      {
        value = ""+getMargin().bottom;
      }
      else if ( attr.equalsIgnoreCase( "margintop" ) )
      {
        value = ""+getMargin().top;
      }
      else if ( attr.equalsIgnoreCase( "marginleft" ) )
      {
        value = ""+getMargin().left;
      }
      else if ( attr.equalsIgnoreCase( "marginright" ) )
      {
        value = ""+getMargin().right;
      }
      else if ( attr.equalsIgnoreCase( "borderpainted" ) )
      {
        value = isBorderPainted()?"true":"false";
      }
      else if ( attr.equalsIgnoreCase( "focuspainted" ) )
      {
        value = isFocusPainted()?"true":"false";
      }
      else if ( attr.equalsIgnoreCase( "selected" ) )
      {
        value = isSelected()?"true":"false";
      }
      else if ( attr.equalsIgnoreCase( "enabled" ) )
      {
        value = isEnabled()?"true":"false";
      }
      else if ( attr.equalsIgnoreCase( "mnemonic" ) )
      {
        if( getButton() != null )
        {
          // The mnemonic is returned as its integer key code, not as a character. For example, a
          // mnemonic set from 'S' reads back as "83".
          value = ""+getButton().getMnemonic();
        }
      }
      else if ( attr.equalsIgnoreCase( "MultiClickThreshhold" ) )
      {
        if( getButton() != null )
        {
          value = ""+getButton().getMultiClickThreshhold();
        }
      }
      else
      {
        value = super.get( attr, attributes );
      }
    }

    return value;
  }

  /**
   * These getters return neutral defaults when there is no button: null for text, action command
   * and margin, true for border and focus painting, and false for selected.
   */
  public String getText() { String value = null; if ( getButton() != null ) value = getButton().getText(); return value; }
  public String getActionCommand() { String value = null; if ( getButton() != null ) value = getButton().getActionCommand(); return value; }
  public Insets getMargin() { Insets i = null; if ( getButton() != null ) i = getButton().getMargin(); return i; }
  public boolean isBorderPainted() { boolean p = true; if ( getButton() != null ) p = getButton().isBorderPainted(); return p; }
  public boolean isFocusPainted() { boolean p = true; if ( getButton() != null ) p = getButton().isFocusPainted(); return p; }
  public boolean isSelected() { boolean p = false; if ( getButton() != null ) p = getButton().isSelected(); return p; }

  /**
   * A non-null ms is parsed as the press duration in milliseconds. A non-numeric ms is silently
   * ignored, so no click happens at all. A null ms clicks with Swing's default press time.
   */
  public void doClick( String ms )
  {
    if ( getButton() != null )
    {
      if ( ms != null )
      {
        try
        {
          int presstime = Integer.parseInt( ms );
          getButton().doClick( presstime );
        }
        catch( Exception doe )
        {
        }
      }
      else
      {
        getButton().doClick();
      }
    }
  }

  public int func( String name, Properties attrs )
  {
    // Returns 1 for the operations handled here and otherwise the superclass result. Unlike the
    // showtext attribute in set, this operation accepts only true or false, not toggle.
    int ret = 1;

    if ( name != null )
    {
      if( name.equalsIgnoreCase( "doclick" ) )
      {
        String ms = null;
        if( attrs != null ) ms = (String)attrs.get( "time" );
        doClick( ms );
      }
      else if ( name.equalsIgnoreCase( "showtext" ) )
      {
        String show = null;
        if ( attrs != null ) show = (String)attrs.get( "value" );
        if ( show != null )
        {
          if( show.equalsIgnoreCase( "true" ) )
          {
            showText( true );
          }
          else if( show.equalsIgnoreCase( "false" ) )
          {
            showText( false );
          }
        }
      }
      else
      {
        ret = super.func( name, attrs );
      }
    }
    else
    {
      ret = super.func( name, attrs );
    }

    return ret;
  }


  /**
   * Each registration is stored under its type; the first of each type attaches this object as the
   * matching Swing listener, which runs every handler of that type. Unknown types go to the
   * superclass. An event without a type is reported and dropped, and a null event is ignored.
   */
  public void registerEvent( ObjMgrEvent e )
  {
    if ( e != null && e.getEventType() != null )
    {
      if ( e.getEventType().equalsIgnoreCase( "action" ) )
      {
        _actions.addElement( e );
        if ( _actions.size() == 1 ) getButton().addActionListener( this );
      }
      else if ( e.getEventType().equalsIgnoreCase( "change" ) )
      {
        _changes.addElement( e );
        if ( _changes.size() == 1 ) getButton().addChangeListener( this );
      }
      else if ( e.getEventType().equalsIgnoreCase( "item" ) )
      {
        _items.addElement( e );
        if ( _items.size() == 1 ) getButton().addItemListener( this );
      }
      else
      {
        super.registerEvent( e );
      }
    }
    else if ( e != null )
    {
      System.out.println( "ObjMgrAbstractButton. The type was not set in event for object "+getType()+" name "+getName() );
    }
  }

  /**
   * Handlers receive this object as "eventsource" in their property map.
   */
  public Object getEventSource() { return getButton(); }

  public void actionPerformed( ActionEvent e )
  {
    // When action handlers exist, the WAIT cursor is set on the cursor component if one resolves,
    // or on this object otherwise. The handlers then run one after another, and the cursor is put
    // back to DEFAULT on that same object. The handlers run synchronously, so the cursor stays
    // WAIT for their whole duration.
    ObjMgrInterface obj = null;
    Properties props = new Properties();

    if ( _actions.size() > 0 )
    {
      if ( _cursorComponent == null && _cursorComponentStr != null )
      {
        _cursorComponent = getRootObjMgr().getObjMgr( _cursorComponentStr );
      }
      if ( _cursorComponent != null )
      {
        _cursorComponent.set( "cursor", "WAIT", null );
        obj = _cursorComponent;
      }
      else
      {
        set( "cursor", "WAIT", null );
        obj = this;
      }

      try
      {
        // If converting the event fails, the error is printed and the handlers still run with
        // whatever entries were filled in before the failure.
        convertActionEvent( e, props );
      }
      catch( Exception ex )
      {
        System.out.println( getName()+" Error "+ex+" converting action event "+props+" event "+e );
      }
    }

    if ( getEventSource() != null )
    {
      props.put( "eventsource", getEventSource() );
    }

    for ( int i=0; i<_actions.size(); i++ )
    {
      ObjMgrEvent o = (ObjMgrEvent)_actions.elementAt( i );

      o.event( props );
    }

    if ( obj != null )
    {
      obj.set( "cursor", "DEFAULT", null );
    }
  }

  public void convertActionEvent( ActionEvent e, Properties props )
  {
    // Flags are added only when true, so an absent key means false. Example: a click with Ctrl and
    // Shift held sets ctrl and shift to "true", while alt and meta stay absent. In AWT,
    // ACTION_FIRST, ACTION_LAST and ACTION_PERFORMED share one id value, so an ordinary action
    // sets all three id flags.
    props.setProperty( "param", e.paramString() );
    props.setProperty( "id", ""+e.getID() );
    props.setProperty( "action", e.getActionCommand() );
    int mod = e.getModifiers();
    if ( e.getID() == ActionEvent.ACTION_FIRST ) props.setProperty( "fisrt", "true" );
    if ( e.getID() == ActionEvent.ACTION_LAST ) props.setProperty( "last", "true" );
    if ( e.getID() == ActionEvent.ACTION_PERFORMED ) props.setProperty( "performed", "true" );
    if ( (mod&ActionEvent.ALT_MASK) == ActionEvent.ALT_MASK ) props.setProperty( "alt", "true" );
    if ( (mod&ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK ) props.setProperty( "ctrl", "true" );
    if ( (mod&ActionEvent.META_MASK) == ActionEvent.META_MASK ) props.setProperty( "meta", "true" );
    if ( (mod&ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK ) props.setProperty( "shift", "true" );
  }

  public void stateChanged( ChangeEvent e )
  {
    // The map stays null when no change handlers are registered. When present, it carries only the
    // button as "eventsource", since nothing from the ChangeEvent itself is copied.
    Properties props = null;

    if ( _changes.size() > 0 )
    {
      props = new Properties();
      if ( getButton() != null )
      {
        props.put( "eventsource", getButton() );
      }
    }

    for ( int i=0; i<_changes.size(); i++ )
    {
      ObjMgrEvent o = (ObjMgrEvent)_changes.elementAt( i );

      o.event( props );
    }
  }

  public void itemStateChanged( ItemEvent e )
  {
    Properties props = null;
    // The decision to deselect is made once per event and then used to filter every registered
    // item handler.
    int s = e.getStateChange();
    boolean desel = s == ItemEvent.DESELECTED;

    if ( _items.size() > 0 )
    {
      props = new Properties();
      convertItemEvent( e, props );
      if ( getButton() != null )
      {
        props.put( "eventsource", getButton() );
      }
    }

    // Events with subtype DESELECTED fire only on deselection, all others only on selection
    for ( int i=0; i<_items.size(); i++ )
    {
      ObjMgrEvent o = (ObjMgrEvent)_items.elementAt( i );

      if ( desel )
      {
        if ( o.getEventSubtype() != null && o.getEventSubtype().equalsIgnoreCase( "DESELECTED" ) )
        {
          o.event( props );
        }
      }
      else
      {
        if ( o.getEventSubtype() == null || ! o.getEventSubtype().equalsIgnoreCase( "DESELECTED" ) )
        {
          o.event( props );
        }
      }
    }
  }

  public void convertItemEvent( ItemEvent e, Properties props )
  {
    // "statechange" is the numeric ItemEvent constant, 1 for SELECTED and 2 for DESELECTED, and
    // "item" is the affected item's toString.
    props.setProperty( "param", e.paramString() );
    props.setProperty( "id", ""+e.getID() );
    props.setProperty( "statechange", ""+e.getStateChange() );
    props.setProperty( "item", e.getItem().toString() );
  }

  public XmlConfigure xmlSet( String attribute, String value, String fullname, Properties attributes )
    throws XmlConfigureException
  {
    // Returns this object for the listed attributes, so configuration goes on against the same
    // object. showText and mnemonic are not in the list, so under XML configuration they go to the
    // superclass rather than to set.
    XmlConfigure xmlObject = this;

    if ( attribute.equalsIgnoreCase( "text" ) ||
         attribute.equalsIgnoreCase( "actionCommand" ) ||
         attribute.equalsIgnoreCase( "margin" ) ||
         attribute.equalsIgnoreCase( "enabled" ) ||
         attribute.equalsIgnoreCase( "borderPainted" ) ||
         attribute.equalsIgnoreCase( "focusPainted" ) ||
         attribute.equalsIgnoreCase( "selected" ) ||
         attribute.equalsIgnoreCase( "icon" ) ||
         attribute.equalsIgnoreCase( "cursorComponent" ) ||
         attribute.equalsIgnoreCase( "selectedIcon" ) ||
         attribute.equalsIgnoreCase( "pressedIcon" ) ||
         attribute.equalsIgnoreCase( "horizontalTextPosition" ) ||
         attribute.equalsIgnoreCase( "verticalTextPosition" ) ||
         attribute.equalsIgnoreCase( "verticalAlignment" ) ||
         attribute.equalsIgnoreCase( "horizontalAlignment" ) ||
         attribute.equalsIgnoreCase( "MultiClickThreshhold" )
         )
    {
      set( attribute, value, attributes );
    }
    else
    {
      // For any other attribute, the superclass decides both the handling and which object the
      // configuration continues on.
      xmlObject = super.xmlSet( attribute, value, fullname, attributes );
    }

    return xmlObject;
  }
}
