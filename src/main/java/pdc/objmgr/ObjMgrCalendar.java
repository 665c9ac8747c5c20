/*
 * Builds a month-view calendar inside a Swing JPanel and lets the object manager configure and
 * query it through name/value calls. set and xmlSet store options in fields, and func or set with
 * "setcomponents" rebuilds the panel from them: a year/month header row, a weekday label row and a
 * grid of day cells placed with GridBagLayout. Day buttons fire the registered "action" events and
 * record the chosen day in _calendar, which get reads back in several formats. The year and month
 * arrow buttons shift _calendar and rebuild the panel. _calendar is created only by setComponents,
 * so it must run before any get of a selected date.
 */
package pdc.objmgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pdc.utils.ColorLookup;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * This class is an interface to the JPanel Calendar.
 * This class implement ObjMgrJComponent Root Object Manager interface.
 * Create a interface object with createObject(), return JPanel Calendar object to ObjectManager Handler.
 */
public class ObjMgrCalendar extends ObjMgrJComponent implements ActionListener
{
    /**
     * Calendar behind the displayed month and the selected day. setComponents replaces it on every
     * rebuild, and get reads the selection from it.
     */
    Calendar  _calendar = null;
    JPanel    _panel = null   ;
    /**
     * Handlers that registerEvent accepted as "action" events, fired in insertion order by
     * actionPerformed.
     */
    Vector    _actions = new Vector();   // vector ObjMgrEvent

    /**
     * Text of the increment and decrement buttons. The arrow listeners and actionPerformed compare
     * button text against these fields to decide what a click means, so changes should come before
     * the panel is built.
     */
    String    _incrementStrings = ">";
    String    _decrementStrings = "<";
    TimeZone  _timeZone = null;
    /**
     * Year to show on the next rebuild. 0 means none was requested, so the current year is used.
     */
    int       _year = 0;
    /**
     * Zero-based Calendar.MONTH value to show on the next rebuild (0 is January). -1 means none
     * was requested.
     */
    int       _month = -1;
    Locale    _locale = null;
    DateFormat  _dateFormat = null;
    int       _dateStyle = DateFormat.MEDIUM;
    /**
     * Display names looked up by index: months from 0 to 11 and weekdays from 0 (Sunday) to 6.
     * Both stay null until configured, or until first needed, when the built-in defaults are
     * loaded.
     */
    Vector    _monthStrings = null;
    Vector    _weekStrings = null;

    /**
     * Display switches that start true. set can only turn them off, when the value is exactly
     * "false".
     */
    boolean _yearLabel = true;
    boolean _yearButtons = true;
    boolean _monthLabel = true;
    boolean _monthButtons = true;
    boolean _weekLabels = true;
    boolean _dayButtons = true;

    /**
     * _buttonMargin is the inner margin of each day button and _buttonInsets the GridBag cell
     * spacing. Both default to 2 pixels on each side the first time a panel is built.
     */
    Insets    _buttonMargin = null;
    Insets    _buttonInsets = null;

    /**
     * Day range around now in which day buttons stay enabled. -1 on a side means no limit on that
     * side.
     */
    int       _enabledBeforeDays = -1;
    int       _enabledAfterDays  = -1;

    /**
     * Calendar weekday constant (1 = Sunday to 7 = Saturday) shown in the first grid column.
     */
    int       _firstDayOfWeek = Calendar.SUNDAY;
    /**
     * Colour names indexed by grid column (0 to 6), not by fixed weekday. A null entry leaves the
     * component's own colour.
     */
    Vector    _foregrounds = null;
    Vector    _backgrounds = null;


    /**
     * CalendarFont overrides in registration order. This stays null until the first registerFont
     * call.
     */
    Vector   _fonts = null;
    

    /**
     * Default names, which must stay comma separated with exactly 12 and 7 entries. The week list
     * must begin with Sunday because getDayOfWeek returns Calendar constants that are used minus
     * one as the index.
     */
    static final String MONTHS = "January,February,March,April,May,June,July,August,September,October,November,December";
    static final String WEEKS  = "Sun,Mon,Tue,Wed,Thu,Fri,Sat";

    /**
     * Part kinds used to tag font overrides and to tell the arrow listeners which Calendar field
     * to move.
     */
    static final int YEAR  = 0;
    static final int MONTH = 1;
    static final int WEEK  = 2;
    static final int DAY   = 3;

    /**
     * Creates the empty panel and hands it to the manager as this object's component. It also
     * fills both colour vectors with seven nulls, because the per-column colour keys use
     * setElementAt, which only accepts an index below the current size.
     */
    public ObjMgrCalendar(RootObjMgrInterface mgr,
                          String holdername,
                          String name)
    {
        super(mgr, holdername, name);

        // when there is no _panel, create it
        Object obj = createObject(null);
        setObject(obj);
        _foregrounds = new Vector();
        _backgrounds = new Vector();
        for (int i = 0; i < 7; i++) { _foregrounds.add((String)null); _backgrounds.add((String)null); }
    }

    /**
     * Return the type of this Object
     */

    public String getType()
    {
        return "ObjMgrCalendar";
    }

    /**
     * Creates the JPanel used as the calendar, if it does not exist yet,
     * and returns it as the interface object.
     */

    protected Object createObject(Properties attributes)
    {
	// Lazily creates the single panel and returns the same instance on every later call.
	// attributes is not used.
	if (_panel == null)
            _panel = new JPanel();

        return _panel;
    }

    /**
     * Rebuilds all calendar content, inside the existing panel, from the current options and the
     * pending _year/_month request.
     */
    public void setComponents()
    {
      Component  yc = null;
      Component  mc = null;
      Vector  wc = null;
      Vector  dc = null;
      // Old children are dropped first, because each rebuild adds a fresh set of components.
      _panel.removeAll();
      _calendar = null; 
      // The time zone falls back to the JVM default once and is then kept in the field for later
      // rebuilds and for getDayComponents.
      if (_timeZone == null) _timeZone = TimeZone.getDefault();
      _calendar = Calendar.getInstance(_timeZone);
      int day = _calendar.get(Calendar.DAY_OF_MONTH);
      // The day is moved to 1 before year and month change, so that a day such as the 31st cannot
      // roll into the next month when the target month is shorter.
      _calendar.set(Calendar.DAY_OF_MONTH,1);

      if (_year != 0)  _calendar.set(Calendar.YEAR,_year); 
      if (_month !=-1) _calendar.set(Calendar.MONTH,_month);
      // Puts today's day of month back, clamped to the target month's length. For example, a build
      // on the 31st with _month = 1 in a non-leap year gets 28 from getActualMaximum and selects
      // the 28th.
      _calendar.set(Calendar.DAY_OF_MONTH,Math.min(day,_calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
      // The request is consumed, so a later rebuild without new values returns to the current year
      // and month. The arrow listener therefore stores the shifted year and month again before
      // each rebuild.
      _year = 0; _month = -1;

      // Any of the header and week parts may come back null when switched off. The day vector is
      // never null.
      yc = getYearComponent();
      mc = getMonthComponent();
      wc = getWeekComponents();
      dc = getDayComponents();
      setLayout(yc,mc,wc,dc);
      // A repaint and validate are needed because children were swapped on a panel that may
      // already be showing.
      _panel.repaint(); _panel.validate();
    }

    /**
     * Registers an ObjMgrEvent. Events of type "action" are kept in _actions
     * and fired when a day is selected.
     */
    public void registerEvent(ObjMgrEvent e)
    {
        // Only events whose type is "action" are stored. An event with a null type is reported on
        // standard output, and a null event is ignored.
        if (e != null && e.getEventType() != null)
        {
            if (e.getEventType().equals("action"))
                _actions.addElement(e);
        }
        else
        if (e != null)
        {
            System.out.println("The type was not set for object with type "
                 +  getType() + " name " + getName());
        }
    }

    /**  
     * It implements Action Events interface listner.
     */  
    public void actionPerformed(ActionEvent e)
    {
        Properties props =null;

        // Handles clicks on day buttons. It is registered only on day buttons, and only when
        // actions existed at build time, so registerEvent has to come before setComponents.
        Object obj = e.getSource();
        JButton button=null;

        if( obj!=null && obj instanceof JButton )
        {
          button = (JButton)obj;

          // Buttons showing the arrow strings are skipped, so only day buttons select a day and
          // fire events.
          if( (button.getText() != _incrementStrings) && (button.getText() != _decrementStrings) )
          {
            try {
              // The button text is the day number. If parsing fails, the selection stays unchanged
              // but the events still fire.
              int day = Integer.parseInt(button.getText());
              _calendar.set(_calendar.DAY_OF_MONTH,day);
            }
            catch(Exception ee) { }
        

            // Properties are built only when there are listeners. Otherwise props stays null and
            // the loop below does not run.
            if (_actions.size() > 0)
            {
              props = new Properties();
              convertActionEvent(e,props);
              if (_panel != null)
                  props.put("eventsource",_panel);
            }
        
             // Each registered handler receives the same Properties object, in registration order.
             for (int i =0; i < _actions.size(); i++)
             {
               ObjMgrEvent o = (ObjMgrEvent) _actions.elementAt(i);
               o.event(props);
             }
          }
        }
    }

    /**
     * Copies the event into string properties: paramString, id and action command are always set.
     * The event kind and each held modifier add a key with the value "true", and an absent key
     * means the flag was not present.
     */
    public void  convertActionEvent(ActionEvent e,Properties props)
    {
        props.setProperty("param",e.paramString());
        props.setProperty("id","" + e.getID());
        props.setProperty("action",e.getActionCommand());

        int mod = e.getModifiers();

        if (e.getID() == e.ACTION_FIRST)
            props.setProperty("fisrt","true");
        if (e.getID() == e.ACTION_LAST)
            props.setProperty("last","true");
        if (e.getID() == e.ACTION_PERFORMED)
            props.setProperty("performed","true");

        // Each modifier is tested on its own bit, so for example Ctrl+Shift sets both "ctrl" and
        // "shift".
        if ((mod & e.ALT_MASK) == e.ALT_MASK)
            props.setProperty("alt","true");
        if ((mod & e.CTRL_MASK) == e.CTRL_MASK)
            props.setProperty("ctrl","true");
        if ((mod & e.META_MASK) == e.META_MASK)
            props.setProperty("meta","true");
        if ((mod & e.SHIFT_MASK) == e.SHIFT_MASK)
            props.setProperty("shift","true");
    }

    public void setLayout(Properties props)
    {
    }

    /**
     * Places the parts on a seven-column GridBagLayout: the header on row 0 across all seven
     * columns, then the weekday row, then the day cells. ycnt counts how many rows are already
     * used above the day grid.
     */
    public void setLayout(Component yc,Component mc,Vector  wc,Vector  dc)
    {
 
        int i = 0;
        int ycnt = 0;

	    GridBagLayout gridbag =  new GridBagLayout();
	    _panel.setLayout(gridbag);
	
	    // One constraints object is reused for every cell. This works because
	    // GridBagLayout.setConstraints stores a copy of the constraints.
	    GridBagConstraints c = new GridBagConstraints();
        c.fill = c.BOTH;

        if (_buttonInsets == null)
            _buttonInsets = new Insets(2,2,2,2);
        c.insets = _buttonInsets;

	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.weightx = 1; c.weighty = 1;

        c.gridx = 0; c.gridy = 0;

        JPanel p = null;
        // Year and month share one GridLayout(1,2) panel, so with only one of them present it
        // still takes a two-column slot.
        if (yc != null || mc != null)
        {
            p = new JPanel();
            p.setLayout(new GridLayout(1,2));
            if (yc != null)
                p.add(yc);

            if (mc != null)
                p.add(mc);
                
            c.gridx = 0; c.gridy = 0;
            c.gridwidth = 7;
	        gridbag.setConstraints(p,c);
	        _panel.add(p);
       	    ycnt++;
        }

        // Week labels and day cells each occupy a single column.
        c.gridwidth = 1;	
        Component  comp = null; 
        if (wc != null)
        {
	        c.gridy = ycnt;
            for (i = 0; i < 7; i++)
            {
                if (wc.elementAt(i) instanceof Component)
                {
                    comp = (Component)  wc.elementAt(i);
                    c.gridx = i;
     	            gridbag.setConstraints(comp,c);
            	    _panel.add(comp);
                }
            }
       	    ycnt++;
        }

        // Cell i goes to column i % 7, row ycnt + i / 7. With both header and week rows (ycnt =
        // 2), cell 10 lands in column 3, row 3.
        for (i = 0; i < dc.size(); i++) 
        {
            if (dc.elementAt(i) != null && dc.elementAt(i) instanceof Component)
            {
                comp = (Component)  dc.elementAt(i);
                c.gridx = i%7;
		        c.gridy = ycnt + (i/7);
     	        gridbag.setConstraints(comp,c);
            	_panel.add(comp);
            }
        }
    }



     /**
      * Returns a panel holding the year number, with decrement and increment buttons around it
      * when _yearButtons is set. It returns null when _yearLabel is false, so the buttons cannot
      * appear without the label.
      */
     public Component  getYearComponent()
     {
        JComponent c = null; 

  
        if (_yearLabel)
        {
            c =  new JPanel();
        
            if (_yearButtons)
            {
                JButton b = new JButton(_decrementStrings);
                Insets i = new Insets(1,1,1,1);
                b.setMargin(i);

                // Both buttons get a listener of the same YEAR kind. The listener tells increment
                // from decrement by the button's text.
                b.addActionListener(new IncrementDecrement(YEAR));
                c.add(b);
            }

            String str = "" + _calendar.get(_calendar.YEAR); 
            JLabel l = new JLabel(str,JLabel.CENTER);
            setFont(l,YEAR);
            c.add(l);
  
            if (_yearButtons)
            {
               JButton b = new JButton(_incrementStrings);
               Insets i = new Insets(1,1,1,1);
               b.setMargin(i);

               b.addActionListener(new IncrementDecrement(YEAR));
               c.add(b);
            }
        }
        return c;
     }
    
     /**
      * Builds the month part the same way as the year part, but shows the month name instead of a
      * number.
      */
     public Component  getMonthComponent()
     {
        JComponent c = null; 
        if (_monthLabel)
        {
            c =  new JPanel();

            if (_monthButtons)
            {
                JButton b = new JButton(_decrementStrings);
                Insets i = new Insets(1,1,1,1);
                b.setMargin(i);

                b.addActionListener(new IncrementDecrement(MONTH));
                c.add(b);
            }
    
            // The default names are loaded only when none were configured, so a custom list from
            // set("monthstrings") wins.
            if (_monthStrings == null)
                setMonthStrings(MONTHS);

            // Calendar.MONTH is zero-based (0 to 11), which matches the index into the 12-entry
            // name list.
            String  str = (String) _monthStrings.elementAt(_calendar.get(_calendar.MONTH)); 
            JLabel l = new JLabel(str,JLabel.CENTER);
            setFont(l,MONTH);
            c.add(l);
    
            if (_monthButtons)
            {
               JButton b = new JButton(_incrementStrings);
               Insets i = new Insets(1,1,1,1);
               b.setMargin(i);

               b.addActionListener(new IncrementDecrement(MONTH));
               c.add(b);
            }
        }
        return c;
     }

     /**
      * Returns seven weekday labels in column order, starting at _firstDayOfWeek, or null when
      * week labels are off.
      */
     public Vector getWeekComponents()
     {
        Vector v = null;
        JComponent  c = null; 
        int i = 0;
        int week = 0;
        String  str = null;

        if (_weekLabels)
        {
           v = new Vector();

           if (_weekStrings == null)
               setWeekStrings(WEEKS);

           for (i = 0; i < 7; i++)
           {
               str = null;
               // getDayOfWeek returns 1 to 7, so subtracting one gives the 0 to 6 index. For
               // example, with Monday first, column 6 maps to 1 (Sunday) and index 0.
               str = (String) _weekStrings.elementAt(getDayOfWeek(i)-1); 
     
               c = new JLabel(str, JLabel.CENTER);
               // Colour is chosen by column i, which keeps the header colours aligned with the day
               // cells in the same column.
               setComponentColor(c,i);
               setFont(c,WEEK);
               v.add(c);
            }
        }
     return v;
     }

     /**
      * Returns the day-grid cells in row-major order: blank labels before the 1st, one cell per
      * day, then blank labels that fill out the last week. Cell i belongs in column i % 7.
      */
     public Vector getDayComponents()
     {

        Vector v = new Vector();
        JComponent  c = null; 
        int i = 0;

        int dayOfWeek = 0;
        String str = null;

        if (_buttonMargin == null)
            _buttonMargin = new Insets(2,2,2,2);

        // A separate calendar walks the days of the displayed month, so that _calendar keeps the
        // selected day.
        Calendar cal = Calendar.getInstance(_timeZone);
        cal.set(Calendar.YEAR,_calendar.get(Calendar.YEAR)); 
        cal.set(Calendar.MONTH,_calendar.get(Calendar.MONTH)); 
        cal.set(Calendar.DAY_OF_MONTH,cal.getActualMinimum(cal.DAY_OF_MONTH)); 
 
        Calendar afterDay  = null; 
        Calendar beforeDay = null; 

        // Both limits are measured from the current moment, not from the displayed month. With
        // after = 7, any day later than this moment seven days from now is disabled.
        if (_enabledAfterDays != -1)
        {
            afterDay = Calendar.getInstance(_timeZone);
            afterDay.add(Calendar.DAY_OF_MONTH,_enabledAfterDays); 
        }

        if (_enabledBeforeDays != -1)
        {
            beforeDay = Calendar.getInstance(_timeZone);
            beforeDay.add(Calendar.DAY_OF_MONTH,-1 * _enabledBeforeDays); 
        }

        // The column of the 1st gives the number of leading blanks. For example, with Sunday first
        // and the 1st on a Wednesday (4), getColumnNumber returns 3, so three blanks come first.
        dayOfWeek = cal.get(cal.DAY_OF_WEEK);
 
        // handle the blank spaces
        for (i = 0; i < getColumnNumber(dayOfWeek); i++)
        {
            c =  new JLabel("");
            v.add(c); 
        }
 
        // Disabling happens only when day buttons are on. Plain labels cannot be clicked.
        for (i = 1; i <= _calendar.getActualMaximum(_calendar.DAY_OF_MONTH); i++)
        {
            cal.set(Calendar.DAY_OF_MONTH,i);
            str = ""+ i;
            
            if (_dayButtons)
            {
                c =  new JButton(str);
                ((JButton)c).setMargin(_buttonMargin);

                if (_enabledBeforeDays != -1 && cal.before(beforeDay)){
                    c.setEnabled(false);
                }
                if (_enabledAfterDays != -1 && cal.after(afterDay)) {
                    c.setEnabled(false);
                }
                // The click listener is attached only when actions are registered at build time.
                // Events registered later do not reach buttons that already exist.
                if (_actions == null || _actions.size() == 0)
                   ;
                else
                   ((JButton)c).addActionListener(this);
            }
            else
   	            c = new JLabel(str,JLabel.CENTER);
            

            cal.set(Calendar.DAY_OF_MONTH,i);
            // Each day's colour comes from its weekday column, matching the colour of the header
            // label above it.
            setComponentColor(c,getColumnNumber(cal.get(cal.DAY_OF_WEEK)));
            setFont(c,DAY);
            v.add(c);
        }
        // pad the last week with blank cells
        cal.set(Calendar.DAY_OF_MONTH,(cal.getActualMaximum(cal.DAY_OF_MONTH)+1) ); 

        // Setting the day to the month length plus one rolls the lenient calendar to the 1st of
        // the next month, whose column gives the padding. For a 30-day month starting in column 3,
        // the next 1st is in column (3+30) % 7 = 5, so two blanks are added and the grid holds 35
        // cells.
        dayOfWeek = cal.get(cal.DAY_OF_WEEK);
        if (getColumnNumber(dayOfWeek) != 0)
        {
            for (i = getColumnNumber(dayOfWeek); i < 7; i++)
            {
               c =  new JLabel("");
               v.add(c); 
            }
       }
       return v;
    }

    /**
     * Maps a column (0 to 6) to a Calendar weekday constant (1 to 7), wrapping past Saturday. For
     * example, _firstDayOfWeek = 3 (Tuesday) with i = 5 gives 8, which becomes 1 (Sunday).
     */
    public int getDayOfWeek(int i)
    { 
        int dayOfWeek = _firstDayOfWeek + i;
        if (dayOfWeek > 7)
            dayOfWeek = dayOfWeek%7;

        return dayOfWeek;
    }

    /**
     * Reverse of getDayOfWeek: turns a weekday constant into its column from 0 to 6. Days before
     * the first weekday are moved up a week, so with Monday (2) first, Sunday (1) becomes 8 - 2 =
     * 6.
     */
    public int getColumnNumber(int dayOfWeek)
    {
       if (dayOfWeek < _firstDayOfWeek)
           dayOfWeek = dayOfWeek +7;
   
       return (dayOfWeek-_firstDayOfWeek);
    }

    /**
     * Font override for one calendar part kind. A null name or a style or size of 0 means the
     * current value is kept.
     */
    public class  CalendarFont
    {
        int    _type      = -1  ;
        String _fontName  = null;
        int    _fontStyle = 0   ;
        int    _fontSize  = 0   ;
        
        public CalendarFont(int type)
        {
            _type = type;
        }
        
        public void setName(String str)
        {
            _fontName = str;
        }
        
        public void setStyle(int style)
        {
            _fontStyle = style;
        }
        
        public void setSize(int size)
        {
            _fontSize = size;
        }
        
        public int getType()
        {
            return _type;
        }
        
        public String getName()
        {
            return _fontName;
        }
  
        public int getStyle()
        {
            return _fontStyle;
        }
  
        public int getSize()
        {
            return _fontSize;
        }
    }
  
    public int getStyleType(String style)
    {
            return super.getStyleType(style);
    }

    /**
     * Reads name, style and size from props and appends one override for the given part kind. A
     * size that does not parse is stored as 0, which keeps the component's size. A null props adds
     * nothing.
     */
    public void registerFont(int type,Properties props)
    {

        if (props != null)
        {
           CalendarFont f = null;
           String  name  = null;
           String  style = null;
           String  size  = null;

           name  = (String)props.get("name");
           style = (String)props.get("style");
           size  = (String)props.get("size");

           if (_fonts == null)
               _fonts = new Vector();

           f = new CalendarFont(type);
           if (name != null)
               f.setName(name);
           if (style != null)
               f.setStyle(getStyleType(style));
           if (size != null)
           {
               try { f.setSize(Integer.parseInt(size)); }
               catch (Exception e) { f.setSize(0); }
           }
           _fonts.add(f);
        }
    }

    /**
     * Starts from the component's current font and applies every override of the matching kind in
     * turn, so a later registration wins for each value it sets. A style of 0 (Font.PLAIN) cannot
     * override, because 0 means no change.
     */
    public void setFont(JComponent c,int type)
    {
       CalendarFont cf = null;

       Font f = c.getFont();
       String name = f.getFontName();
       int    style = f.getStyle();
       int    size = f.getSize();

       if (_fonts != null)
       {
          for (int i = 0; i < _fonts.size(); i++)
          {
              if (_fonts.elementAt(i) != null)
                  cf = (CalendarFont) _fonts.elementAt(i);

              if (type == cf.getType()) // this calendar type
              {
                  if (cf.getName() !=  null)
                      name = cf.getName();
                  if (cf.getStyle() != 0)
                      style = cf.getStyle();
                  if (cf.getSize() != 0)
                      size = cf.getSize();
              }
          }
      }
      // Built from the face name returned by getFontName, so a registered name must be a face or
      // family that Font accepts.
      c.setFont(new Font(name,style,size));
    }

    /**
     * Matches a fixed set of case-sensitive names to Color constants and passes any other name to
     * ColorLookup.byName.
     */
    public Color getColorByName(String cl)
    {
        Color color = Color.black;
        if (cl.equals("Blue")) 
            color = Color.blue;
        else if (cl.equals("Cyan")) 
            color = Color.cyan;
        else if (cl.equals("darkGray")) 
            color = Color.darkGray;
        else if (cl.equals("Gray")) 
            color = Color.gray;
        else if (cl.equals("Green")) 
            color = Color.green;
        else if (cl.equals("lightGray")) 
            color = Color.lightGray;
        else if (cl.equals("Magenta")) 
            color = Color.magenta;
        else if (cl.equals("Orange")) 
            color = Color.orange;
        else if (cl.equals("Pink")) 
            color = Color.pink;
        else if (cl.equals("Red")) 
            color = Color.red;
        else if (cl.equals("White")) 
            color = Color.white;
        else if (cl.equals("Yellow")) 
            color = Color.yellow;
        else
            color = ColorLookup.byName(cl);
      
        return color;
    }

    /**
     * column must be 0 to 6, the size of both colour vectors. Null entries leave the component's
     * colours unchanged.
     */
    public void  setComponentColor(JComponent c, int column)
    {
        if (_foregrounds.elementAt(column) != null)
            c.setForeground(getColorByName((String) _foregrounds.elementAt(column)));

        if (_backgrounds.elementAt(column) != null) {
            // Components that are not opaque, such as JLabel by default, do not paint their
            // background, so opacity is switched on before the colour is set.
            c.setOpaque(true);
            c.setBackground(getColorByName((String) _backgrounds.elementAt(column)));
        }
    }

    /**
     * Replaces the weekday names only when the string splits into exactly seven comma-separated
     * tokens. Otherwise, and on null, the previous list is kept. StringTokenizer skips empty
     * tokens, so "a,,b" counts as two.
     */
    public void setWeekStrings(String str)
    {
        if (str != null) 
        {
            StringTokenizer t =  new StringTokenizer(str,",");
            if (t.countTokens() == 7)
            {
                _weekStrings =  null;
                _weekStrings = new Vector();
                while (t.hasMoreElements())
                {
                    _weekStrings.add(t.nextElement());
                }
            }
        }
    }

    /**
     * Same rule as setWeekStrings, but requires exactly twelve tokens.
     */
    public void setMonthStrings(String str)
    {
        if (str != null) 
        {
            StringTokenizer t =  new StringTokenizer(str,",");
            if (t.countTokens() == 12)
            {
                _monthStrings =  null;
                _monthStrings = new Vector();
                while (t.hasMoreElements())
                {
                    _monthStrings.add(t.nextElement());
                }
            }
        }
    }

    /**
     * Maps a fixed set of country names to Locale constants. Any other name gives null, and the
     * date format then uses the default locale.
     */
    public Locale getLocaleByName(String str)
    {
        Locale locale = null;
        if (str.equals("Canada"))  locale = Locale.CANADA;
        else if (str.equals("China"))  locale = Locale.CHINA;
        else if (str.equals("France"))  locale = Locale.FRANCE;
        else if (str.equals("Germany"))  locale = Locale.GERMANY;
        else if (str.equals("Italy"))  locale = Locale.ITALY;
        else if (str.equals("Japan"))  locale = Locale.JAPAN;
        else if (str.equals("Korea"))  locale = Locale.KOREA;
        else if (str.equals("PRC"))  locale = Locale.PRC;
        else if (str.equals("Taiwan"))  locale = Locale.TAIWAN;
        else if (str.equals("UK"))  locale = Locale.UK;
        else if (str.equals("US"))  locale = Locale.US;

        return locale;
    }


    /**
     * Maps "Full", "Long", "Medium" and "Short" to DateFormat styles. Null or any other text gives
     * MEDIUM.
     */
    public int  getFormatStyle(String str)
    {
        int style = DateFormat.MEDIUM;
        if (str != null)
        {
            if (str.equals("Full"))
                style = DateFormat.FULL;
            else if (str.equals("Long"))
                style = DateFormat.LONG;
            else if (str.equals("Medium"))
                style = DateFormat.MEDIUM;
            else if (str.equals("Short"))
                style = DateFormat.SHORT;
        }

        return style;
    }

    /**
     * This class does not implements <code>sdkadd</code> method. Prints out error message when called.
     */
    public void sdkadd(Object obj,Properties attributes)
    {
        System.out.println(getName() + " "+   getType() + " cannot have children.");
    }

    /**
     * Call back with (name,value) parameters when called
     * the 'set()' of Calendar.
     */
    public int set(String name, String value,Properties props)
    {
        // Applies one named option and returns 1 when it was taken, 0 when it was not. Most
        // options take effect only on the next setComponents. Names not handled here are passed to
        // the superclass.
        int ret = 0;
        if (name == null)
	    return ret; 
        else if (name.equals("year"))	   { 
            ret = 1;
            // A non-numeric year or month resets the field to its marker for "not requested" and
            // returns 0.
            try { _year   = Integer.parseInt(value); }
            catch (Exception e) {_year = 0; ret = 0;}
        }
        else if (name.equals("month"))	   {
            ret = 1;
            try { _month = Integer.parseInt(value); }
            catch (Exception e) {_month = -1; ret = 0;}
        }
        else if (name.equals("timezone"))	   { 
            // TimeZone.getTimeZone returns GMT for an unknown ID instead of failing.
            if (value != null) {
		ret = 1;
		_timeZone = TimeZone.getTimeZone(value); }
        }
        else if (name.equals("locale"))	   {
            ret = 1;
            // A plain value is used as a country name. Without one, a locale is built from the
            // language and country in props, plus variant when present. A missing language or
            // country leaves the current locale unchanged.
            if (value != null)
                _locale =  getLocaleByName(value);
            else if (props != null)
            {
                String lang = null; String cont = null; String variant=null;
                lang = (String) props.get("language");
                cont = (String) props.get("country");
                variant = (String) props.get("variant");

                try {
                   if (lang != null && cont != null)
                   {
                      if (variant == null)
                          _locale = new Locale(lang,cont);
                      else
                          _locale = new Locale(lang,cont,variant);
                    }
                 } catch (Exception ex) { _locale = null; }
            } 
        }
        else if (name.equals("dateformat"))	   {
            ret = 1;
            // When props is present, its "datestyle" entry is used even if a value was also given.
            if (props != null)
                _dateStyle = getFormatStyle((String) props.get("datestyle"));
            else if (value != null)
                _dateStyle = getFormatStyle(value);
        }
        else if (name.equals("monthstrings"))	   { ret = 1; setMonthStrings(value);}
        else if (name.equals("weekstrings"))	   { ret = 1; setWeekStrings(value);}
        else if (name.equals("yearlabel")) { ret = 1; if (value != null && value.equals("false")) _yearLabel = false; }
        else if (name.equals("monthlabel")) { ret = 1; if (value != null && value.equals("false")) _monthLabel = false; }
        else if (name.equals("weeklabels")) { ret = 1;if (value != null &&  value.equals("false")) _weekLabels = false; }
        else if (name.equals("daybuttons")) { ret = 1; if (value != null && value.equals("false")) _dayButtons  = false; }
        else if (name.equals("yearbuttons"))	   { ret = 1; if (value != null && value.equals("false")) _yearButtons  = false; }
        else if (name.equals("monthbuttons")) { ret = 1; if (value != null && value.equals("false")) _monthButtons  = false; }
        else if (name.equals("buttonmargin"))	   { 
            
            // Each side defaults to 2 pixels, and a side that does not parse also falls back to 2.
            // The margin changes only when props is given.
            int t = 2; int l = 2; int b= 2; int r = 2;
            String top = null; String left = null; String bottom=null; String right = null;

            if (props != null)
            {
                top   =  (String) props.get("top");  
                left  =  (String) props.get("left");
                bottom  =  (String) props.get("bottom");
                right  =  (String) props.get("right");
                if (top != null) { try { t = Integer.parseInt(top); } catch (Exception e) {t = 2;} }
                if (left != null) { try { l = Integer.parseInt(left);} catch (Exception e) { l = 2; } }
                if (bottom != null) { try { b = Integer.parseInt(bottom);} catch (Exception e) { b = 2;} }
                if (right != null) { try { r = Integer.parseInt(right);} catch (Exception e) { r = 2;} }
                _buttonMargin = new Insets(t,l,b,r);
            }
        }
        else if (name.equals("buttoninsets"))        { 
         
            int t = 2; int l = 2; int b= 2; int r = 2;
            String top = null; String left = null; String bottom=null; String right = null;
 
            if (props != null)
            {
                top   =  (String) props.get("top");  
                left  =  (String) props.get("left");
                bottom  =  (String) props.get("bottom");
                right  =  (String) props.get("right");
                if (top != null) { try { t = Integer.parseInt(top); } catch (Exception e) {t = 2;} }
                if (left != null) { try { l = Integer.parseInt(left);} catch (Exception e) { l = 2; } }
                if (bottom != null) { try { b = Integer.parseInt(bottom);} catch (Exception e) { b = 2;} }
                if (right != null) { try { r = Integer.parseInt(right);} catch (Exception e) { r = 2;} }
                _buttonInsets = new Insets(t,l,b,r);
            }
        }
        else if (name.equals("enabledperiod"))	   { 
            
            // A missing or non-numeric "before" or "after" becomes -1, which removes the limit on
            // that side.
            if (props != null)
            {
                String before = null;
                String after = null;

                int b = -1;
                int a = -1;
                
                before  =  (String) props.get("before");
                after  =  (String) props.get("after");

                try { b = Integer.parseInt(before); ret = 1; } catch (Exception e) {ret = 0;}
                try { a = Integer.parseInt(after); ret = 1; } catch (Exception e) {ret = 0;}

                _enabledBeforeDays = b;
                _enabledAfterDays = a;
            }
        }
        else if (name.equals("firstdayofweek"))	   {
            ret = 1; 
            // Only the seven English day names are accepted. Any other value leaves the first day
            // unchanged.
            if (value != null)
            {
                if (value.equals("Sunday"))
                    _firstDayOfWeek = Calendar.SUNDAY;
                else if (value.equals("Monday"))
                    _firstDayOfWeek = Calendar.MONDAY;
                else if (value.equals("Tuesday"))
                    _firstDayOfWeek = Calendar.TUESDAY;
                else if (value.equals("Wednesday"))
                    _firstDayOfWeek = Calendar.WEDNESDAY;
                else if (value.equals("Thursday"))
                    _firstDayOfWeek = Calendar.THURSDAY;
                else if (value.equals("Friday"))
                    _firstDayOfWeek = Calendar.FRIDAY;
                else if (value.equals("Saturday"))
                    _firstDayOfWeek = Calendar.SATURDAY;
            }
        }

        else if (name.equals("1stdayofweekfore"))   { _foregrounds.setElementAt(value,0); }
        else if (name.equals("2nddayofweekfore"))   { _foregrounds.setElementAt(value,1); }
        else if (name.equals("3rddayofweekfore"))   { _foregrounds.setElementAt(value,2); }
        else if (name.equals("4thdayofweekfore"))   { _foregrounds.setElementAt(value,3); }
        else if (name.equals("5thdayofweekfore"))   { _foregrounds.setElementAt(value,4); }
        else if (name.equals("6thdayofweekfore"))   { _foregrounds.setElementAt(value,5); }
        else if (name.equals("7thdayofweekfore"))   { _foregrounds.setElementAt(value,6); }
        else if (name.equals("1stdayofweekback"))   { _backgrounds.setElementAt(value,0); }
        else if (name.equals("2nddayofweekback"))   { _backgrounds.setElementAt(value,1); }
        else if (name.equals("3rddayofweekback"))   { _backgrounds.setElementAt(value,2); }
        else if (name.equals("4thdayofweekback"))   { _backgrounds.setElementAt(value,3); }
        else if (name.equals("5thdayofweekback"))   { _backgrounds.setElementAt(value,4); }
        else if (name.equals("6thdayofweekback"))   { _backgrounds.setElementAt(value,5); }
        else if (name.equals("7thdayofweekback"))   { _backgrounds.setElementAt(value,6); }

        else if (name.equals("yearfont"))      { ret = 1; registerFont(YEAR,props);  }
        else if (name.equals("monthfont"))      { ret = 1; registerFont(MONTH,props);  }
        else if (name.equals("weekfont"))      { ret = 1; registerFont(WEEK,props);  }
        else if (name.equals("dayfont"))      { ret = 1; registerFont(DAY,props);  }
        else if (name.equals("incrementstrings"))  { ret = 1; _incrementStrings = value; }
        else if (name.equals("decrementstrings"))  { ret = 1; _decrementStrings = value; }
        else if (name.equals("setcomponents"))  { ret = 1; setComponents();}
        else
             ret = super.set(name,value,props);
        return ret;  
    }
    /**
     * Call back when called the 'func()' of Calendar.
     */
    public int func(String name,Properties attrs)
    {
        // Only "setcomponents" is handled here, and it rebuilds the panel. Any other name goes to
        // the superclass, and a null name returns 0.
        int ret = 0;
        if (name != null)
        {
	    if (name.equals("setcomponents")) {setComponents(); ret = 1;}
	    else  ret = super.func(name,attrs);
        } 
        return ret;
    }
    /**
     * Call back when called the 'get()' of Calendar.
     */
    public String get(String name,Properties props) 
    {
	// Returns the selected date in different forms. The selected-date names need _calendar, which
	// exists only after setComponents has run. Any other name goes to the superclass.
	String value = null;
	if (name != null)
	{
	    if (name.equals("selectedyear"))	    { value = "" + _calendar.get(_calendar.YEAR); }
	    else if (name.equals("selectedmonth"))     { value = ""+_calendar.get(_calendar.MONTH); }
	    else if (name.equals("selectedmonthstrings"))     { value = (String)_monthStrings.elementAt(_calendar.get(_calendar.MONTH)); }
	    else if (name.equals("selectedday"))       { value = ""+ _calendar.get(_calendar.DAY_OF_MONTH); }
	    else if (name.equals("selecteddate"))	    { 
                // Gives year/month/day with a one-based month and no zero padding, for example
                // "2024/3/5" for March 5.
                value = ""+  _calendar.get(_calendar.YEAR) + "/" +
                       (_calendar.get(_calendar.MONTH)+1) + "/" + _calendar.get(_calendar.DAY_OF_MONTH); }
	    else if (name.equals("selecteddatebylocale"))
            { 
                 // The formatter is created once, on first use, and then reused. Locale, date
                 // style and time zone therefore need to be set before the first
                 // "selecteddatebylocale" request.
                 if (_dateFormat == null)
                 {
                     if (_locale != null)
                         _dateFormat = DateFormat.getDateInstance(_dateStyle,_locale);
                     else
                         _dateFormat = DateFormat.getDateInstance(_dateStyle);

                     if (_timeZone != null)
                         _dateFormat.setTimeZone(_timeZone);
                 }

                 Date date = _calendar.getTime();
                 value = _dateFormat.format(date);
            }
	    else if (name.equals("timeinmillis"))
            { 
                 long t =  _calendar.getTimeInMillis();
                 value = ""+ t ;
            }
            else
	        value = super.get (name ,props);
        }
        return value;
    }

    /**
     * Handles the XML configuration parameters of the calendar.
     * Parameters not handled here are passed to the superclass.
     */
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException
    {
        // Sends the listed calendar attributes to set and returns this. All other attributes,
        // including locale, dateformat and the arrow strings, go to the superclass's xmlSet, whose
        // result is returned.
        XmlConfigure xmlObject = this;

        if ( attribute.equals("year") == true   ||
	    attribute.equals("month")      == true  ||
	    attribute.equals("timezone" )       == true   ||
	    attribute.equals("monthstrings")     == true  ||
	    attribute.equals("weekstrings")  == true   ||
	    attribute.equals("yearlabel")     == true )
        {
	    set(attribute, value, attributes);
        }
        else if (
            attribute.equals("monthlabel") == true         ||
            attribute.equals("weeklabels")  == true        ||
            attribute.equals("yearbuttons")  == true        ||
            attribute.equals("monthbuttons")   == true        ||
            attribute.equals("daybuttons")  == true        ||
            attribute.equals("buttonmargin")   == true        ||
            attribute.equals("buttoninsets")   == true        ||
            attribute.equals("enabledperiod")   == true        ||
            attribute.equals("firstdayofweek")   == true        ||
            attribute.equals("1stdayofweekfore")      == true  ||
            attribute.equals("2nddayofweekfore")      == true  ||
            attribute.equals("3rddayofweekfore")      == true  ||
            attribute.equals("4thdayofweekfore")      == true  ||
            attribute.equals("5thdayofweekfore")      == true  ||
            attribute.equals("6thdayofweekfore")      == true  ||
            attribute.equals("7thdayofweekfore")      == true  ||
             
            attribute.equals("1stdayofweekback")      == true  ||
            attribute.equals("2nddayofweekback")      == true  ||
            attribute.equals("3rddayofweekback")      == true  ||
            attribute.equals("4thdayofweekback")      == true  ||
            attribute.equals("5thdayofweekback")      == true  ||
            attribute.equals("6thdayofweekback")      == true  ||
            attribute.equals("7thdayofweekback")      == true  ||

            attribute.equals("yearfont")      == true  ||
            attribute.equals("monthfont")      == true  ||
            attribute.equals("weekfont")      == true  ||
            attribute.equals("dayfont")      == true  ||

            attribute.equals("setcomponents")   == true)
        {
            set(attribute, value, attributes);
        }
        else
        {
	    xmlObject = super.xmlSet(attribute, value, fullname, attributes);
        }
        return xmlObject;
    }

    /**
     * Listener for the year and month arrow buttons. _type is YEAR or MONTH, and the click
     * direction is read from the button text.
     */
    class IncrementDecrement implements ActionListener
    {
        int _type = 0;
        
        public IncrementDecrement(int type)
        {
            _type = type;
        }

        /**
         * Maps the part kind to the Calendar field to move. Any other kind gives -1.
         */
        public int getCalendarType()
        {
            int ret = -1;
            if (_type == YEAR)
                ret = Calendar.YEAR;
            else if (_type == MONTH)
                ret = Calendar.MONTH;

            return ret;
        }

        public void actionPerformed(ActionEvent e)
        {
            Object obj = e.getSource();
            JButton b=null;
            
            int num = _calendar.get(getCalendarType());

            if( obj!=null && obj instanceof JButton )
            {
                b = (JButton)obj;
                // Calendar.add carries across year boundaries and clamps the day. December plus
                // one month gives January of the next year, and January 31 plus one month gives
                // the last day of February.
                if( b.getText() == _incrementStrings)
                    _calendar.add(getCalendarType(),1);
                else if (b.getText() == _decrementStrings)
                    _calendar.add(getCalendarType(),-1);
                
            }
            // The shifted year and month are stored as the pending request, because setComponents
            // otherwise rebuilds at the current date.
            _year = _calendar.get(_calendar.YEAR);
            _month = _calendar.get(_calendar.MONTH);
            setComponents();
        } 
    }
}
