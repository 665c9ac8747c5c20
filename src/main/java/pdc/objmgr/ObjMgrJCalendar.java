/*
 * Builds a Swing month-calendar panel with an optional year and month header carrying step
 * buttons, a row of weekday names, and a grid of day buttons or labels, all rebuilt from scratch
 * by setComponents. Named attributes arrive through set and xmlSet, and most of them only store
 * fields that the next setComponents call reads. The selected date lives in _calendar, which
 * setComponents recreates from the current time, applying and then clearing a pending _year/_month
 * pair. A day click stores the day in _calendar and forwards the event to registered ObjMgrEvent
 * actions and ActionListeners, while the inner IncrementDecrement listener moves the year or month
 * and rebuilds.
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

public class ObjMgrJCalendar extends ObjMgrJComponent implements ActionListener
{
  /**
   * Selected date and time; stays null until setComponents first runs, so get, setHour, getTime
   * and the step buttons depend on that call having happened.
   */
  Calendar _calendar = null;
  /**
   * The single panel returned by createObject; setComponents empties and refills it on every
   * rebuild.
   */
  JPanel   _panel = null;
  /**
   * ObjMgrEvent objects of type "action" kept by registerEvent; a non-empty list also makes
   * getDayComponents attach this object to each day button.
   */
  Vector   _actions = new Vector();

  /**
   * Step-button captions; actionPerformed and IncrementDecrement compare button text against these
   * fields with ==, so the text given to each JButton must be this same String object.
   */
  String _incrementStrings = ">";
  String _decrementStrings = "<";

  TimeZone  _timeZone = TimeZone.getDefault();
  /**
   * Pending year and zero-based month (Calendar.MONTH numbering), with 0 and -1 meaning unset;
   * setComponents applies them and then resets them to these values.
   */
  int       _year     = 0;
  int       _month    = -1;
  /**
   * Locale for formatted output in get; null falls back to the JVM default locale.
   */
  Locale    _locale = null;
  DateFormat _dateFormat = null;
  int        _dateStyle = DateFormat.MEDIUM;
  int        _timeStyle = DateFormat.MEDIUM;

  /**
   * Month and weekday names, filled with the English defaults on first use and replaced only by a
   * list of exactly 12 or 7 comma-separated names.
   */
  Vector    _monthStrings = null;
  Vector    _weekStrings = null;

  /**
   * Created on first addActionListener; a listener is stored once even if added repeatedly.
   */
  Vector   _actionListeners = null;

  /**
   * Section switches; set can only turn these from true to false, never back.
   */
  boolean  _yearLabel = true;
  boolean  _yearButtons = true;
  boolean  _monthLabel = true;
  boolean  _monthButtons = true;
  boolean  _weekLabels = true;
  boolean  _dayButtons = true;

  /**
   * _buttonMargin is the inner margin of each day button and _buttonInsets the GridBag cell
   * insets; both become 2 pixels per side when still null at build time.
   */
  Insets   _buttonMargin = null;
  Insets   _buttonInsets = null;

  // Pre today
  int      _enabledBeforeDays = -1;
  /**
   * Together with the field above, a day count around the current moment outside which day buttons
   * are disabled; -1 turns that side of the window off.
   */
  int      _enabledAfterDays  = -1;

  /**
   * Calendar weekday constant (1 for SUNDAY to 7 for SATURDAY) shown in grid column 0.
   */
  int      _firstDayOfWeek = Calendar.SUNDAY;

  /**
   * Color names for grid columns 0 to 6, null meaning no override; the constructor pre-fills seven
   * slots because set writes them with setElementAt.
   */
  Vector   _foregrounds = null;
  Vector   _backgrounds = null;
  /**
   * CalendarFont entries in registration order, searched by setFont for the section being drawn.
   */
  Vector   _fonts = null;

  /**
   * Default names, split on commas; the weekday list starts at Sunday because it is indexed by
   * Calendar weekday minus one.
   */
  static final String MONTHS = "January,February,March,April,May,June,July,August,September,October,November,December";
  static final String WEEKS = "Sun,Mon,Tue,Wed,Thu,Fri,Sat";

  /**
   * Section codes shared by registerFont, setFont and IncrementDecrement.
   */
  static final int YEAR = 0;
  static final int MONTH = 1;
  static final int WEEK = 2;
  static final int DAY = 3;

  /**
   * Creates the panel through createObject and seeds the seven empty per-column color slots so the
   * column-color branches of set never write outside the vectors.
   */
  public ObjMgrJCalendar(RootObjMgrInterface mgr, String holdername,
                         String name)
  {
    super(mgr, holdername, name);

    Object obj = createObject(null);
    setObject(obj);

    _foregrounds = new Vector();
    _backgrounds = new Vector();
    for(int i = 0; i < 7; i++)
    {
      _foregrounds.add((String)null);
      _backgrounds.add((String)null);
    }
  }

  public String getType()
  {
    return "ObjMgrJCalendar";
  }

  /**
   * Returns the same panel on every call, creating it only the first time; attributes are not
   * read.
   */
  protected Object createObject(Properties attributes)
  {
    if(_panel == null)
    {
      _panel = new JPanel();
    }

    return _panel;
  }

  /**
   * Rebuilds the panel from the current settings; call it after any set that changes layout,
   * names, colors, fonts or the date window, since those only take effect here.
   */
  public void setComponents()
  {
    Component yc = null;
    Component mc = null;
    Vector wc = null;
    Vector dc = null;

    // Drops the previous children so repeated rebuilds do not stack duplicates.
    _panel.removeAll();

    _calendar = null;
    // A fresh calendar at the current moment, so any earlier selected day, hour or millisecond
    // value is discarded on each rebuild.
    _calendar = Calendar.getInstance(_timeZone);

    if(_year != 0)
    {
      _calendar.set(Calendar.YEAR, _year);
    }
    // Moving to day 1 before changing month stops a lenient rollover: today being the 31st and
    // _month 1 (February, 28 days) gives day 1, February, then min(31, 28) = 28, instead of
    // February 31 turning into March 3.
    if(_month != -1)
    {
      int day = _calendar.get(Calendar.DAY_OF_MONTH);
      _calendar.set(Calendar.DAY_OF_MONTH, 1);
      _calendar.set(Calendar.MONTH, _month);
      _calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, _calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    // Clearing the pending values makes a later rebuild without navigation show the current date
    // again.
    _year = 0;
    _month = -1;

    // The year and month headers read _calendar, so it must be set up before these calls.
    yc = getYearComponent();
    mc = getMonthComponent();
    wc = getWeekComponents();
    dc = getDayComponents();

    setLayout(yc, mc, wc, dc);

    // Children changed after the panel may already be shown, so it is repainted and re-validated.
    _panel.repaint();
    _panel.validate();
  }

 
  /**
   * Keeps only events whose type is "action"; other types are ignored silently, and a missing type
   * is only logged.
   */
  public void registerEvent(ObjMgrEvent e)
  {
    if(e != null && e.getEventType() != null)
    {
      if(e.getEventType().equals("action"))
        _actions.addElement(e);
    }
    else if(e != null)
    {
      System.out.println("The type was not set for object with type " +
                         getType() + " name " + getName());
    }
  }

  /**
   * Day buttons are wired only when actions or listeners exist at build time, so a listener added
   * after setComponents needs another rebuild to receive clicks.
   */
  public void addActionListener(ActionListener l)
  {
    if(_actionListeners == null)
      _actionListeners = new Vector();

    if(!_actionListeners.contains(l))
      _actionListeners.addElement(l);
  }

  /**
   * Calls each listener in the order it was added, passing the original event.
   */
  protected void sendActiontoListeners(ActionEvent e)
  {
    if(_actionListeners != null)
    {
      for(int i = 0; i < _actionListeners.size(); i++)
      {
        ActionListener l = (ActionListener)_actionListeners.elementAt(i);
        l.actionPerformed(e);
      }
    }
  }

  /**
   * Handles clicks from day buttons: stores the clicked day in _calendar, then fires each
   * registered action with a property set and finally notifies the listeners.
   */
  public void actionPerformed(ActionEvent e)
  {
    Properties props = null;
    Object obj = e.getSource();
    JButton button = null;

    if(obj != null && obj instanceof JButton)
    {
      button = (JButton)obj;

      // Step buttons fall through here because their text is the same object as one of the caption
      // fields.
      if(button.getText() != _incrementStrings &&
         button.getText() != _decrementStrings)
      {
        try
        {
          // A caption that is not a number leaves _calendar unchanged, but the actions and
          // listeners are still notified.
          int day = Integer.parseInt(button.getText());
          _calendar.set(Calendar.DAY_OF_MONTH, day);
        }
        catch(Exception ee)
        {
        }

        // The property set is built only when there are actions to receive it; the panel is added
        // under "eventsource".
        if(_actions.size() > 0)
        {
          props = new Properties();
          convertActionEvent(e, props);
          if(_panel != null)
            props.put("eventsource", _panel);
        }

        for(int i = 0; i < _actions.size(); i++)
        {
          ObjMgrEvent o = (ObjMgrEvent)_actions.elementAt(i);
          o.event(props);
        }

        sendActiontoListeners(e);
      }
    }
  }

  /**
   * Copies the event into string properties; each flag key is present only when its condition
   * holds, so a missing key means false.
   */
  public void convertActionEvent(ActionEvent e, Properties props)
  {
    props.setProperty("param", e.paramString());
    props.setProperty("id", "" + e.getID());
    props.setProperty("action", e.getActionCommand());

    int mod = e.getModifiers();

    // In AWT, ACTION_FIRST, ACTION_LAST and ACTION_PERFORMED all equal 1001, so a normal action
    // event sets all three keys.
    if(e.getID() == ActionEvent.ACTION_FIRST)
    {
      props.setProperty("fisrt", "true");
    }
    if(e.getID() == ActionEvent.ACTION_LAST)
    {
      props.setProperty("last", "true");
    }
    if(e.getID() == ActionEvent.ACTION_PERFORMED)
    {
      props.setProperty("performed", "true");
    }

    // Each modifier bit is tested on its own, so a shift-and-control click sets both "shift" and
    // "ctrl".
    if((mod & ActionEvent.ALT_MASK) == ActionEvent.ALT_MASK)
    {
      props.setProperty("alt", "true");
    }

    if((mod & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK)
    {
      props.setProperty("ctrl", "true");
    }

    if((mod & ActionEvent.META_MASK) == ActionEvent.META_MASK)
    {
      props.setProperty("meta", "true");
    }

    if((mod & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK)
    {
      props.setProperty("shift", "true");
    }
  }

  /**
   * The property-driven variant does nothing; setComponents lays out through the four-argument
   * overload below.
   */
  public void setLayout(Properties props)
  {
    // nothing
  }

  /**
   * Arranges the parts on a seven-column GridBag: the header row spans all columns, the weekday
   * row follows, and day cells fill left to right, wrapping every seven.
   */
  public void setLayout(Component yc, Component mc, Vector wc, Vector dc)
  {
    int i = 0;
    int ycnt = 0;

    GridBagLayout gridbag = new GridBagLayout();
    _panel.setLayout(gridbag);
    GridBagConstraints c = new GridBagConstraints();

    c.fill = GridBagConstraints.BOTH;

    // Cell insets default to 2 pixels per side when no "buttoninsets" was configured.
    if(_buttonInsets == null)
    {
      _buttonInsets = new Insets(2,2,2,2);
    }

    c.insets = _buttonInsets;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridx = 0;
    c.gridy = 0;

    JPanel p = null;

    // Year and month sit side by side in one header panel; when both are hidden the header row is
    // skipped and the grid starts at row 0.
    if(yc != null || mc != null)
    {
      p = new JPanel();
      p.setLayout(new GridLayout(1, 2));

      if(yc != null)
        p.add(yc);

      if(mc != null)
        p.add(mc);

      c.gridx = 0;
      c.gridy = ycnt;
      // The header spans the full seven-column width.
      c.gridwidth = 7;
      gridbag.setConstraints(p, c);
      _panel.add(p);

      ycnt++;
    }      

    // Width goes back to one column for every later cell.
    c.gridwidth = 1;
    Component comp = null;

    // wc is null when weekday labels are hidden, which skips this row.
    if(wc != null)
    {   
      c.gridy = ycnt;
      for(i = 0; i < 7; i++)
      {
        if(wc.elementAt(i) instanceof Component)
        {
          comp = (Component)wc.elementAt(i);
          c.gridx = i;

          gridbag.setConstraints(comp, c);
          _panel.add(comp);
        }
      }
      ycnt++;
    } 


    // dc already begins with blank cells for the days before the first of the month, so index 9
    // lands in column 9 % 7 = 2 of the second day row.
    for(i = 0; i < dc.size(); i++)
    {
      if(dc.elementAt(i) != null && dc.elementAt(i) instanceof Component)
      {
        comp = (Component)dc.elementAt(i);
        c.gridx = i % 7;
        c.gridy = ycnt + i / 7;

        gridbag.setConstraints(comp, c);
        _panel.add(comp);
      }
    }

  }

  /**
   * Maps twelve case-sensitive names (note "darkGray" and "lightGray") to AWT constants; every
   * other name is resolved by ColorLookup.byName, whose result is returned as is. The argument
   * must not be null.
   */
  public Color getColorByName(String cl)
  {
    Color color = Color.black;

    if(cl.equals("Blue"))
      color = Color.blue;
    else if(cl.equals("Cyan"))
      color = Color.cyan;
    else if(cl.equals("darkGray"))
      color = Color.darkGray;
    else if(cl.equals("Gray"))
      color = Color.gray;
    else if(cl.equals("Green"))
      color = Color.green;
    else if(cl.equals("lightGray"))
      color = Color.lightGray;
    else if(cl.equals("Magenta"))
      color = Color.magenta;
    else if(cl.equals("Orange"))
      color = Color.orange;
    else if(cl.equals("Pink"))
      color = Color.pink;
    else if(cl.equals("Red"))
      color = Color.red;
    else if(cl.equals("White"))
      color = Color.white;
    else if(cl.equals("Yellow"))
      color = Color.yellow;
    else
      color = ColorLookup.byName(cl);

    return color;
  }


  /**
   * Returns null when the year label is hidden; otherwise the year sits between optional decrement
   * and increment buttons, each with its own IncrementDecrement that picks a direction from the
   * button text at click time.
   */
  public Component getYearComponent()
  {
    JComponent c = null;

    if(_yearLabel)
    {
      c = new JPanel();
      JButton b = null;
      Insets i  = null;

      if(_yearButtons)
      {
        b = new JButton(_decrementStrings);
        i = new Insets(1, 1, 1, 1);
        b.setMargin(i);
        b.addActionListener(new IncrementDecrement(YEAR));
        c.add(b);
      }
      
      // Reads the year from _calendar, so setComponents must have created it first.
      String str = "" + _calendar.get(Calendar.YEAR);
      JLabel l = new JLabel(str, JLabel.CENTER);
      setFont(l, YEAR);
      c.add(l);

      if(_yearButtons)
      {
        b = new JButton(_incrementStrings);
        i = new Insets(1, 1, 1, 1);
        b.setMargin(i);
        b.addActionListener(new IncrementDecrement(YEAR));
        c.add(b);
      }
    }
    return c;
  }

  /**
   * Same layout as the year header, with the name taken from _monthStrings at the zero-based
   * Calendar.MONTH index, which the 12-entry guarantee of setMonthStrings keeps in range.
   */
  public Component getMonthComponent()
  {
    JComponent c = null;

    if(_monthLabel)
    {
      c = new JPanel();

      if(_monthButtons)
      {
        JButton b = new JButton(_decrementStrings);
        Insets i = new Insets(1, 1, 1, 1);
        b.setMargin(i);
        b.addActionListener(new IncrementDecrement(MONTH));
        c.add(b);
      }

    
      if(_monthStrings == null)
        setMonthStrings(MONTHS);
     
      String str = (String)_monthStrings.elementAt(_calendar.get(Calendar.MONTH));
      JLabel l = new JLabel(str, JLabel.CENTER);
      setFont(l, MONTH);
      c.add(l);

     
      if(_monthButtons)
      {
        JButton b = new JButton(_incrementStrings);
        Insets i = new Insets(1, 1, 1, 1);
        b.setMargin(i);
        b.addActionListener(new IncrementDecrement(MONTH));
        c.add(b);
      }
    }
    return c;
  }

  /**
   * Returns null when weekday labels are hidden; otherwise seven labels in column order, colored
   * by column.
   */
  public Vector getWeekComponents()
  {
    Vector v = null;
    JComponent c = null;
    int i  = 0;
    int week = 0;
    String str = null;

    if(_weekLabels)
    {
      v = new Vector();

      if(_weekStrings == null)
        setWeekStrings(WEEKS);
      
      for(i = 0; i < 7; i++)
      {
        str = null;
        // Converts column to Calendar weekday and then to a list index; with MONDAY first, column
        // 6 gives weekday 8 % 7 = 1, Sunday, index 0.
        str = (String)_weekStrings.elementAt(getDayOfWeek(i)-1);
        c = new JLabel(str, JLabel.CENTER);
        setComponentColor(c, i);
        setFont(c, WEEK);  
        v.add(c);
      }
    }
    return v;
  }

  /**
   * Returns the day grid as a flat list: blank labels before the first day, one cell per day, then
   * blanks that fill out the last week, so its length is a multiple of seven.
   */
  public Vector getDayComponents()
  {
    Vector v = new Vector();
    JComponent c = null;
    int i  = 0;
    int dayOfWeek = 0;
    String str = null;

    if(_buttonMargin == null)
    {
      _buttonMargin = new Insets(2, 2, 2, 2);
    }

    // A separate calendar walks the days so the selected day in _calendar is left untouched.
    Calendar cal = Calendar.getInstance(_timeZone);
    cal.set(Calendar.YEAR, _calendar.get(Calendar.YEAR));
    cal.set(Calendar.MONTH, _calendar.get(Calendar.MONTH));
    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));

    Calendar afterDay = null;
    Calendar beforeDay = null;

    // Each bound is the current moment shifted by the configured number of days, forward for the
    // after bound and backward for the before bound.
    if(_enabledAfterDays != -1)
    {
      afterDay = Calendar.getInstance(_timeZone);
      afterDay.add(Calendar.DAY_OF_MONTH, _enabledAfterDays);
    }

    if(_enabledBeforeDays != -1)
    {
      beforeDay = Calendar.getInstance(_timeZone);
      beforeDay.add(Calendar.DAY_OF_MONTH, -_enabledBeforeDays); 
    }

    dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

    // Leading blanks equal the first day's column: a month starting on Wednesday (4) with Sunday
    // (1) first gets 3 blanks.
    for(i = 0; i < getColumnNumber(dayOfWeek); i++)
    {
      c = new JLabel("");
      v.add(c);
    }

    // _calendar and cal share year and month, so this bound is the length of the month being
    // drawn.
    for(i = 1; i <= _calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++)
    {
      cal.set(Calendar.DAY_OF_MONTH, i);
  
      str = "" + (i);

      if(_dayButtons)
      {
        c = new JButton(str);
        ((JButton)c).setMargin(_buttonMargin);

        // Only buttons can be disabled; in label mode the date window has no effect.
        if(_enabledBeforeDays != -1 && cal.before(beforeDay))
        {
          c.setEnabled(false);
        }

        if(_enabledAfterDays != -1 && cal.after(afterDay))
        {
          c.setEnabled(false);
        }

        // && binds tighter than ||, so the button is wired when either the action list or the
        // listener list is non-empty.
        if(_actions != null && _actions.size() != 0 || 
           _actionListeners != null && _actionListeners.size() > 0)
        {
           ((JButton)c).addActionListener(this);
        }
      }    
      else
      {
        c = new JLabel(str, JLabel.CENTER);
      }
      
      cal.set(Calendar.DAY_OF_MONTH, i);
      // Colors follow the grid column of each day's weekday, matching the weekday label above it.
      setComponentColor(c, getColumnNumber(cal.get(Calendar.DAY_OF_WEEK)));

      setFont(c, DAY);  
      v.add(c);
    }

    // Day count plus one rolls the lenient calendar to the first of the next month, whose column
    // shows how many cells the last row used.
    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH)+1);
    dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

    // Column 0 means the last week is already full; otherwise blanks run from that column to 6,
    // for example column 5 adds 2.
    if(getColumnNumber(dayOfWeek) != 0)
    {
      for(i = getColumnNumber(dayOfWeek); i < 7; i++)
      {
        c = new JLabel("");
        v.add(c);
      }
    }

    return v;
  }

  /**
   * Maps grid column 0 to 6 to a Calendar weekday 1 to 7, wrapping past Saturday: with MONDAY (2)
   * first, column 5 gives 7 and column 6 gives 8 % 7 = 1.
   */
  public int getDayOfWeek(int i)
  {
    int dayOfWeek = _firstDayOfWeek + i;

    if(dayOfWeek > 7)
    {
      dayOfWeek = dayOfWeek % 7;
    }

    return dayOfWeek;
  }

  /**
   * Inverse of getDayOfWeek: with MONDAY (2) first, Sunday (1) becomes 1 + 7 - 2 = 6.
   */
  public int getColumnNumber(int dayOfWeek)
  {
    if(dayOfWeek < _firstDayOfWeek)
    {
      dayOfWeek += 7;
    }

    return dayOfWeek - _firstDayOfWeek;
  }


  public int getStyleType(String style)
  {
    return super.getStyleType(style);
  }

  /**
   * Appends a font override for one section; several entries may share a type, and setFont applies
   * them in order so later ones win. Null props do nothing, and an unparsable size is stored as 0.
   */
  public void registerFont(int type, Properties props)
  {
    if(props != null)
    {
      String name = null;
      String style = null;
      String size = null;

      name = (String)props.get("name");
      style = (String)props.get("style");
      size = (String)props.get("size");
      
      if(_fonts == null)
      {
        _fonts = new Vector();
      }

      CalendarFont f = new CalendarFont(type);

      if(name != null)
      {
        f.setName(name);
      }

      if(style != null)
      {
        f.setStyle(getStyleType(style));
      }
      
      if(size != null)
      {
        try
        {
          f.setSize(Integer.parseInt(size));
        }
        catch(Exception e)
        {
          f.setSize(0);
        }
      }

      _fonts.add(f);
    }
  }

  /**
   * Starts from the component's current font and overlays each matching CalendarFont; a style of 0
   * (Font.PLAIN), a size of 0 or a null name keep the existing value.
   */
  public void setFont(JComponent c, int type)
  {
    CalendarFont cf = null;
    Font f = c.getFont();
    String name = f.getFontName();
    int style = f.getStyle();
    int size = f.getSize();

    if(_fonts != null)
    {
      for(int i = 0; i < _fonts.size(); i++)
      {
        if(_fonts.elementAt(i) != null)
        {
          cf = (CalendarFont)_fonts.elementAt(i);
        }

        if(type == cf.getType())
        {
          if(cf.getName() != null)
          {
            name = cf.getName();
          }

          if(cf.getStyle() != 0)
          {
            style = cf.getStyle();
          }

          if(cf.getSize() != 0)
          {
            size = cf.getSize();
          }
        }
      }
    }

    c.setFont(new Font(name, style, size));
  }

  /**
   * column must be 0 to 6; a background also sets the component opaque, since a JLabel is
   * transparent by default and would not show it.
   */
  public void setComponentColor(JComponent c, int column)
  {
    if(_foregrounds.elementAt(column) != null)
    {
      c.setForeground(getColorByName((String)_foregrounds.elementAt(column)));
    }

    if(_backgrounds.elementAt(column) != null)
    {
      c.setOpaque(true);
      c.setBackground(getColorByName((String)_backgrounds.elementAt(column)));
    }
  }

  /**
   * Accepts only exactly seven names, in Sunday-first order; any other count keeps the previous
   * list. StringTokenizer skips empty tokens, so "Sun,,Mon" counts as two.
   */
  public void setWeekStrings(String str)
  {
    if(str != null)
    {
      StringTokenizer t = new StringTokenizer(str, ",");
      if(t.countTokens() == 7)
      {
        _weekStrings = null;
        _weekStrings = new Vector();

        while(t.hasMoreElements())
        {
          _weekStrings.add(t.nextElement());
        }
      }
    }
  }

  /**
   * Accepts only exactly twelve names, January first, because the list is indexed by
   * Calendar.MONTH; any other count keeps the previous list.
   */
  public void setMonthStrings(String str)
  {
    if(str != null)
    {
      StringTokenizer t = new StringTokenizer(str, ",");
      if(t.countTokens() == 12)
      {
        _monthStrings = null;
        _monthStrings = new Vector();

        while(t.hasMoreElements())
        {
          _monthStrings.add(t.nextElement());
        }
      }
    }
  }

  /**
   * Unknown names return null, which get treats as the default locale; the argument must not be
   * null.
   */
  public Locale getLocaleByName(String str)
  {
    Locale locale = null;

    if(str.equals("Canada"))
      locale = Locale.CANADA;
    else if(str.equals("China"))
      locale = Locale.CHINA;
    else if(str.equals("France"))
      locale = Locale.FRANCE;
    else if(str.equals("Germany"))
      locale = Locale.GERMANY;
    else if(str.equals("Italy"))
      locale = Locale.ITALY;
    else if(str.equals("Japan"))
      locale = Locale.JAPAN;
    else if(str.equals("Korea"))
      locale = Locale.KOREA;
    else if(str.equals("PRC"))
      locale = Locale.PRC;
    else if(str.equals("Taiwan"))
      locale = Locale.TAIWAN;
    else if(str.equals("UK"))
      locale = Locale.UK;
    else if(str.equals("US"))
      locale = Locale.US;

    return locale;
  }

  /**
   * Null or unrecognised names give DateFormat.MEDIUM.
   */
  public int getFormatStyle(String str)
  {
    int style = DateFormat.MEDIUM;
    if(str != null)
    {
      if(str.equals("Full"))
        style = DateFormat.FULL;
      else if(str.equals("Long"))
        style = DateFormat.LONG;
      else if(str.equals("Medium"))
        style = DateFormat.MEDIUM;
      else if(str.equals("Short"))
        style = DateFormat.SHORT;
    }
    return style;
  }

  /**
   * The calendar takes no child objects; adding one only logs a message.
   */
  public void sdkadd(Object obj, Properties attributes)
  {
    System.out.println(getName() + " " + getType() + " cannot have children.");
  }

  /**
   * Changes the time of the selected date; the next setComponents rebuilds _calendar from now and
   * loses it.
   */
  public void setHour(int h)
  {
    _calendar.set(Calendar.HOUR_OF_DAY, h);
  }

  public void setMinutes(int m)
  {
    _calendar.set(Calendar.MINUTE, m);
  }

  /**
   * Applies one named attribute, returning 1 when handled and 0 when a numeric value fails to
   * parse; names it does not know are passed to the superclass. The color, margin, insets,
   * background and enabledperiod branches do not set ret to 1 on their own.
   */
  public int set(String name, String value, Properties props)
  {
    int ret = 0;

    if(name == null)
      return ret;

    if(name.equals("year"))
    {
      ret = 1;
      try
      {
        // Stored as pending only; the header changes at the next setComponents, and a bad number
        // falls back to 0, which means unset.
        _year = Integer.parseInt(value);
      }
      catch(Exception e)
      {
        _year = 0;
        ret = 0;
      }
    }
    else if(name.equals("month"))
    {
      ret = 1;
      try
      {
        // Zero-based, so "0" selects January; a bad number falls back to -1, meaning unset.
        _month = Integer.parseInt(value);
      }
      catch(Exception e)
      {
        _month = -1;
        ret = 0;
      }
    }
    else if(name.equals("timezone"))
    {
      if(value != null)
      {
        ret = 1;
        // TimeZone.getTimeZone returns GMT for an unknown ID; the zone is used from the next
        // rebuild and by get.
        _timeZone = TimeZone.getTimeZone(value);
      }
    }
    else if(name.equals("locale"))
    {
      // A locale name in value wins; otherwise language and country from props are both needed,
      // with variant optional.
      ret = 1;
      if(value != null)
      {
        _locale = getLocaleByName(value);
      }
      else if(props != null)
      {
        String lang = null;
        String cont = null;
        String variant = null;
        
        lang = (String)props.get("language");
        cont = (String)props.get("country");
        variant = (String)props.get("variant");

        try
        {
          if(lang != null && cont != null)
          {
            if(variant == null)
              _locale = new Locale(lang, cont);
            else
              _locale = new Locale(lang, cont, variant);
          }
        }
        catch(Exception ex)
        {
          _locale = null;
        }
      }
    }
    else if(name.equals("dateformat"))
    {
      // props win over value; props without "datestyle" reset the style to MEDIUM.
      ret = 1;
      if(props != null)
      {
        _dateStyle = getFormatStyle((String)props.get("datestyle"));
      }
      else if(value != null)
      {
        _dateStyle = getFormatStyle(value);
      }
    }
    else if(name.equals("monthstrings"))
    {
      ret = 1;
      setMonthStrings(value);
    }
    else if(name.equals("weekstrings"))
    {
      ret = 1;
      setWeekStrings(value);
    }
    else if(name.equals("yearlabel"))
    {
      // Only the exact text "false" changes a flag, so these branches can hide a section but never
      // show it again.
      ret = 1;
      if(value != null && value.equals("false"))
      {
        _yearLabel = false;
      }
    }
    else if(name.equals("monthlabel"))
    {
      ret = 1;
      if(value != null && value.equals("false"))
      {
        _monthLabel = false;
      }
    }
    else if(name.equals("weeklabels"))
    {
      ret = 1;
      if(value != null && value.equals("false"))
      {
        _weekLabels = false;
      }
    }
    else if(name.equals("daybuttons"))
    {
      ret = 1;
      if(value != null && value.equals("false"))
      {
        _dayButtons = false;
      }
    }
    else if(name.equals("yearbuttons"))
    {
      ret = 1;
      if(value != null && value.equals("false"))
      {
        _yearButtons = false;
      }
    }
    else if(name.equals("monthbuttons"))
    {
      ret = 1;
      if(value != null && value.equals("false"))
      {
        _monthButtons = false;
      }
    }
    else if(name.equals("buttonmargin"))
    {
      // Each side defaults to 2 and falls back to 2 on its own parse failure; without props the
      // margin is unchanged.
      int t = 2;
      int l = 2;
      int b = 2;
      int r = 2;

      String top = null;
      String left = null;
      String bottom = null;
      String right = null;

      if(props != null)
      {
        top = (String)props.get("top");
        left = (String)props.get("left");
        bottom = (String)props.get("bottom");
        right = (String)props.get("right");

        if(top != null)
        {
          try{t = Integer.parseInt(top);}
          catch(Exception e) {t = 2;}
        }
        if(left != null)
        {
          try{l = Integer.parseInt(left);}
          catch(Exception e) {l = 2;}
        }
        if(bottom != null)
        {
          try{b = Integer.parseInt(bottom);}
          catch(Exception e) {b = 2;}
        }
        if(right != null)
        {
          try{r = Integer.parseInt(right);}
          catch(Exception e) {r = 2;}
        }

        _buttonMargin = new Insets(t, l, b, r);
      }
    }
    else if(name.equals("buttoninsets"))
    {
      // Same parsing as buttonmargin, but stored as the GridBag cell insets used by setLayout.
      int t = 2;
      int l = 2;
      int b = 2;
      int r = 2;

      String top = null;
      String left = null;
      String bottom = null;
      String right = null;

      if(props != null)
      {
        top = (String)props.get("top");
        left = (String)props.get("left");
        bottom = (String)props.get("bottom");
        right = (String)props.get("right");

        if(top != null)
        {
          try{t = Integer.parseInt(top);}
          catch(Exception e) {t = 2;}
        }
        if(left != null)
        {
          try{l = Integer.parseInt(left);}
          catch(Exception e) {l = 2;}
        }
        if(bottom != null)
        {
          try{b = Integer.parseInt(bottom);}
          catch(Exception e) {b = 2;}
        }
        if(right != null)
        {
          try{r = Integer.parseInt(right);}
          catch(Exception e) {r = 2;}
        }

        _buttonInsets = new Insets(t, l, b, r);
      }
    }
    else if(name.equals("enabledperiod"))
    {
      // Both bounds are always overwritten, a missing or bad value becoming -1 (no bound); ret
      // reflects only the after value, so before "3" with no after stores 3 and -1 and returns 0.
      if(props != null)
      {
        String before = null;
        String after = null;
        int b = -1;
        int a = -1;
        
        before = (String)props.get("before");
        after = (String)props.get("after");

        try{b = Integer.parseInt(before);ret = 1;}
        catch(Exception e) {ret = 0;}
      
        try{a = Integer.parseInt(after);ret = 1;}
        catch(Exception e) {ret = 0;}
      
        _enabledBeforeDays = b;
        _enabledAfterDays = a;
      }
    }
    else if(name.equals("firstdayofweek"))
    {
      // Only English weekday names are recognised; anything else keeps the previous first day.
      ret = 1;
      if(value != null)
      {
        if(value.equals("Sunday"))
            _firstDayOfWeek = Calendar.SUNDAY;
        else if(value.equals("Monday"))
            _firstDayOfWeek = Calendar.MONDAY;
        else if(value.equals("Tuesday"))
            _firstDayOfWeek = Calendar.TUESDAY;
        else if(value.equals("Wednesday"))
            _firstDayOfWeek = Calendar.WEDNESDAY;
        else if(value.equals("Thursday"))
            _firstDayOfWeek = Calendar.THURSDAY;
        else if(value.equals("Friday"))
            _firstDayOfWeek = Calendar.FRIDAY;
        else if(value.equals("Saturday"))
            _firstDayOfWeek = Calendar.SATURDAY;
      }
    }
    else if(name.equals("1stdayofweekfore"))
    {
      // Columns are counted from the first day of the week, not fixed weekdays; the name is stored
      // and resolved through getColorByName at build time.
      _foregrounds.setElementAt(value, 0);
    }
    else if(name.equals("2nddayofweekfore"))
    {
      _foregrounds.setElementAt(value, 1);
    }
    else if(name.equals("3rddayofweekfore"))
    {
      _foregrounds.setElementAt(value, 2);
    }
    else if(name.equals("4thdayofweekfore"))
    {
      _foregrounds.setElementAt(value, 3);
    }
    else if(name.equals("5thdayofweekfore"))
    {
      _foregrounds.setElementAt(value, 4);
    }
    else if(name.equals("6thdayofweekfore"))
    {
      _foregrounds.setElementAt(value, 5);
    }
    else if(name.equals("7thdayofweekfore"))
    {
      _foregrounds.setElementAt(value, 6);
    }
    else if(name.equals("1stdayofweekback"))
    {
      _backgrounds.setElementAt(value, 0);
    }
    else if(name.equals("2nddayofweekback"))
    {
      _backgrounds.setElementAt(value, 1);
    }
    else if(name.equals("3rddayofweekback"))
    {
      _backgrounds.setElementAt(value, 2);
    }
    else if(name.equals("4thdayofweekback"))
    {
      _backgrounds.setElementAt(value, 3);
    }
    else if(name.equals("5thdayofweekback"))
    {
      _backgrounds.setElementAt(value, 4);
    }
    else if(name.equals("6thdayofweekback"))
    {
      _backgrounds.setElementAt(value, 5);
    }
    else if(name.equals("7thdayofweekback"))
    {
      _backgrounds.setElementAt(value, 6);
    }
    else if(name.equals("yearfont"))
    {
      // Font settings come from props "name", "style" and "size"; value is not read.
      ret = 1;
      registerFont(YEAR, props);
    }
    else if(name.equals("monthfont"))
    {
      ret = 1;
      registerFont(MONTH, props);
    }
    else if(name.equals("weekfont"))
    {
      ret = 1;
      registerFont(WEEK, props);
    }
    else if(name.equals("dayfont"))
    {
      ret = 1;
      registerFont(DAY, props);
    }
    else if(name.equals("incrementstrings"))
    {
      // Must be set before setComponents, because the button text and this field must be the same
      // object for the identity checks.
      ret = 1;
      _incrementStrings = value;
    }
    else if(name.equals("decrementstrings"))
    {
      ret = 1;
      _decrementStrings = value;
    }
    else if(name.equals("setcomponents"))
    {
      // Rebuilds immediately instead of storing a value.
      ret = 1;
      setComponents();
    }
    else if(name.equals("background"))
    {
      // Applied to the panel at once; a null value falls back to the "value" property.
      String str = value;
      if(value == null && props != null)
      {
        str = (String)props.get("value");
      }

      if(str != null)
      {
        _panel.setBackground(getColorByName(str));
      }
    }
    else
    {
      ret = super.set(name, value, props);
    }
    return ret;
  }

  /**
   * Exposes the rebuild as a function call; other names go to the superclass.
   */
  public int func(String name, Properties attrs)
  {
    int ret = 0;
    
    if(name != null)
    {
      if(name.equals("setcomponents"))
      {
         setComponents();
         ret = 1;
      }
      else
        ret = super.func(name, attrs);
    }
    return ret;
  }

  /**
   * Reads the selected date from _calendar as strings; setComponents must have run first. Unknown
   * names go to the superclass.
   */
  public String get(String name, Properties props)
  {
    String value = null;

    if(name != null)
    {
      if(name.equals("selectedyear"))
      {
        value =  "" + _calendar.get(Calendar.YEAR);
      }
      else if(name.equals("selectedmonth"))
      {
        // Zero-based, so March is "2".
        value =  "" + _calendar.get(Calendar.MONTH);
      }
      else if(name.equals("selectedmonthstrings"))
      {
        if(_monthStrings == null)
          setMonthStrings(MONTHS);
        value = (String)_monthStrings.elementAt(_calendar.get(Calendar.MONTH));
      }
      else if(name.equals("selectedday"))
      {
        value =  "" + _calendar.get(Calendar.DAY_OF_MONTH);
      }
      else if(name.equals("selecteddate"))
      {
        // Month is shifted by one here, so month index 2 is written as 3 in year/month/day form.
        value =  "" + _calendar.get(Calendar.YEAR) + "/" + 
                (_calendar.get(Calendar.MONTH)+1) + "/" + 
                 _calendar.get(Calendar.DAY_OF_MONTH);
      }
      else if(name.equals("selectedtime"))
      {
        System.out.println("Selectedtime " + _dateFormat);

        // The formatter is rebuilt on every call so the current locale, styles and zone are always
        // used.
        _dateFormat = null;
        if(_dateFormat == null)
        {
          if(_locale != null)
            _dateFormat = DateFormat.getDateTimeInstance(_dateStyle, _timeStyle, _locale);
          else
            _dateFormat = DateFormat.getDateTimeInstance(_dateStyle, _timeStyle);
          if(_timeZone != null)
          {
            _dateFormat.setTimeZone(_timeZone);
          }
        }
          
        Date date = _calendar.getTime();
        value = _dateFormat.format(date);
      }
      else if(name.equals("selecteddatebylocale"))
      {
        _dateFormat = null;
        if(_dateFormat == null)
        {
          if(_locale != null)
            _dateFormat = DateFormat.getDateInstance(_dateStyle, _locale);
          else
            _dateFormat = DateFormat.getDateInstance(_dateStyle);
          if(_timeZone != null)
          {
            _dateFormat.setTimeZone(_timeZone);
          }
        }

        Date date = _calendar.getTime();
        value = _dateFormat.format(date);
      }
      else if(name.equals("timeinmillis"))
      {
        // Milliseconds since the epoch for the selected date and time.
        long t = _calendar.getTimeInMillis();
        value = "" + t;
      }
      else
      {
        value = super.get(name, props);
      }
    }
    return value;
  }

  public long getTimeInMillis()
  {
    return _calendar.getTimeInMillis();
  }

  /**
   * Changes the selection in place; a later setComponents replaces it with the current date.
   */
  public void setTimeInMillis(long m)
  {
    _calendar.setTimeInMillis(m);
  }



  public Date getTime()
  {
    return _calendar.getTime();
  }


  /**
   * Routes the listed attributes to set and returns this; every other name, including locale,
   * dateformat and the step captions, goes to the superclass.
   */
  public XmlConfigure xmlSet(String attribute,
                             String value,
                             String fullname,
                             Properties attributes)
    throws XmlConfigureException
  {
    XmlConfigure xmlObject = this;

    if(attribute.equals("year"))
      set(attribute, value, attributes);
    else if(attribute.equals("month"))
      set(attribute, value, attributes);
    else if(attribute.equals("timezone"))
      set(attribute, value, attributes);
    else if(attribute.equals("monthstrings"))
      set(attribute, value, attributes);
    else if(attribute.equals("weekstrings"))
      set(attribute, value, attributes);
    else if(attribute.equals("yearlabel"))
      set(attribute, value, attributes);
    else if(attribute.equals("monthlabel"))
      set(attribute, value, attributes);
    else if(attribute.equals("weeklabels"))
      set(attribute, value, attributes);
    else if(attribute.equals("yearbuttons"))
      set(attribute, value, attributes);
    else if(attribute.equals("monthbuttons"))
      set(attribute, value, attributes);
    else if(attribute.equals("daybuttons"))
      set(attribute, value, attributes);
    else if(attribute.equals("buttonmargin"))
      set(attribute, value, attributes);
    else if(attribute.equals("buttoninsets"))
      set(attribute, value, attributes);
    else if(attribute.equals("enabledperiod"))
      set(attribute, value, attributes);
    else if(attribute.equals("firstdayofweek"))
      set(attribute, value, attributes);
    else if(attribute.equals("1stdayofweekfore"))
      set(attribute, value, attributes);
    else if(attribute.equals("2nddayofweekfore"))
      set(attribute, value, attributes);
    else if(attribute.equals("3rddayofweekfore"))
      set(attribute, value, attributes);
    else if(attribute.equals("4thdayofweekfore"))
      set(attribute, value, attributes);
    else if(attribute.equals("5thdayofweekfore"))
      set(attribute, value, attributes);
    else if(attribute.equals("6thdayofweekfore"))
      set(attribute, value, attributes);
    else if(attribute.equals("7thdayofweekfore"))
      set(attribute, value, attributes);
    else if(attribute.equals("1stdayofweekback"))
      set(attribute, value, attributes);
    else if(attribute.equals("2nddayofweekback"))
      set(attribute, value, attributes);
    else if(attribute.equals("3rddayofweekback"))
      set(attribute, value, attributes);
    else if(attribute.equals("4thdayofweekback"))
      set(attribute, value, attributes);
    else if(attribute.equals("5thdayofweekback"))
      set(attribute, value, attributes);
    else if(attribute.equals("6thdayofweekback"))
      set(attribute, value, attributes);
    else if(attribute.equals("7thdayofweekback"))
      set(attribute, value, attributes);
    else if(attribute.equals("yearfont"))
      set(attribute, value, attributes);
    else if(attribute.equals("monthfont"))
      set(attribute, value, attributes);
    else if(attribute.equals("weekfont"))
      set(attribute, value, attributes);
    else if(attribute.equals("dayfont"))
      set(attribute, value, attributes);
    else if(attribute.equals("background"))
      set(attribute, value, attributes);
    else if(attribute.equals("setcomponents"))
      set(attribute, value, attributes);
    else
      xmlObject = super.xmlSet(attribute, value, fullname, attributes);
    
    return xmlObject;
  }


  /**
   * One font override for the section in _type; a null name, style 0 or size 0 means setFont keeps
   * the component's own value.
   */
  public class CalendarFont
  {
    int _type = -1;
    String _fontName = null;
    int    _fontStyle = Font.PLAIN;
    int    _fontSize = 0;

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

  /**
   * Step-button listener for the YEAR or MONTH section: moves _calendar one unit in the direction
   * given by the button text, then rebuilds the grid.
   */
  class IncrementDecrement implements ActionListener
  {
    int _type = 0;

    public IncrementDecrement(int type)
    {
      _type = type;
    }

    public int getCalendarType()
    {
      // -1 for any other section code; only YEAR and MONTH instances are created above.
      int ret = -1;     

      if(_type == ObjMgrJCalendar.YEAR)
      {
        ret = Calendar.YEAR;
      }
      else if(_type == ObjMgrJCalendar.MONTH)
      {
        ret = Calendar.MONTH;
      }

      return ret;
    }

    public void actionPerformed(ActionEvent e)
    {
      Object obj = e.getSource();
      JButton b = null;

      // Read before the day is reset, so num is the current year or month.
      int num = _calendar.get(getCalendarType());

      if(obj != null && obj instanceof JButton)
      {
        b = (JButton)obj;
        // The day is dropped by setComponents anyway; day 1 exists in every month.
        _calendar.set(Calendar.DAY_OF_MONTH, 1);
        
        // Identity comparison against the caption fields, matching how the buttons were created.
        if(b.getText() == _incrementStrings)
        {
          _calendar.set(getCalendarType(), num + 1);
        }
        else if(b.getText() == _decrementStrings)
        {
          _calendar.set(getCalendarType(), num - 1);          
        }
      }

      // Lenient normalisation carries over: decrementing January gives month -1, read back as
      // December of the previous year, and the stored values become the pending pair that
      // setComponents applies, clamping today's day to the new month.
      _year = _calendar.get(Calendar.YEAR);
      _month = _calendar.get(Calendar.MONTH);

      setComponents();
    }
  }
}
