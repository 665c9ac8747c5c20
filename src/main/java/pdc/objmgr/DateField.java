package pdc.objmgr;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

import pdc.cds.CDS;
import pdc.utils.ImageTools;
import pdc.utils.Properties;

/**
* This class represents an editable field that shows the current time.
* <P>
* The current time is displayed by default.
* The date in the field has the following properties
* -  By default the displayed time is the current time when the component
* is generated
* -  The time displayed and set in the cds is checked against the 
* initial value, so the cds is only updated when the time was changed
* -  The hour and minutes can be changed in the calendar window
*/
public class DateField extends JPanel implements ObjMgrFieldInterface,TableCellRenderer,
    ActionListener, FocusListener, KeyListener
{
    /**
     * Identifies which button a DDLButtonListener serves.
     */
    protected static final int _UNKNOWN=0;
    protected static final int _ARROW=1;
    protected static final int _OKC=2;
    protected static final int _CANCELC=3;

    //Path to images used by the calendar arrow button
    public static String _GIFPath = "/pdc/images/pv";
    JTextField _textField=null;
    JTextField _dateField=null;

    JTextField _hourField=null;
    JTextField _minField=null;
    /**
     * Held in milliseconds, while every setText takes seconds and getValue and the CDS use
     * seconds, e.g. 90 s is stored as 90000.
     */
    long _millis=0;
    long _initialValue =0;
    RootObjMgrInterface _mgr=null;
    ObjMgrJCalendar _calendar=null;

    //Used to format dates and times displayed
    DateFormat _dateFormat=null;
    DateFormat _timeFormat=null;
    int _lastKeyCode=0;

    //Make the ability to show the calendar optional
    boolean _showCalendar=true;

    //By default the initial value is set to the
    //display current time
    boolean _setInitialValue=true;

    //Components for calendar button
    DDLButton _arrowButton;
    JFrame _calendarWindow=null;

    int _calMinWidth=250;
    int _calMinHeight=250;
    String _factoryname=null;

    /**
    * Creates a JTextField with a calendar that's shown in a frame.
    * @param mgr The manager that will be the parent of the
    * calendar defined in this component
    */
    public DateField(RootObjMgrInterface mgr)
    {
	super(new BorderLayout());
	_mgr = mgr;
	createComponents(true);

	_textField.addActionListener(this);
	_textField.addKeyListener(this);
    }
    public void setFactoryName(String name)
    {
	_factoryname = name;
    }
    private void createComponents(boolean createCalendar)
    {
	//Create the text field for the first time
	_textField = new JTextField();
	add(_textField, BorderLayout.CENTER);

	if(createCalendar==true) {
	    _arrowButton = createArrowButton();
	    add(_arrowButton,BorderLayout.EAST);

	    _calendarWindow = new JFrame();

	    // Always created, since the constructor passes true. setText depends on it.
	    _calendar = new ObjMgrJCalendar(_mgr,null,null);
	    _calendar.set("timezone", "PST",null);
	    _calendar.addActionListener(this);
	    _calendar.setComponents();

	    JComponent jc = _calendar.getJComponent();
	    jc.addFocusListener(this);
	    _calendarWindow.getContentPane().add(_calendar.getJComponent(),
		BorderLayout.CENTER);
		_calendarWindow.addFocusListener(this);

	    JPanel fields = new JPanel();
	    JLabel l = new JLabel("H");
	    fields.add(l);
	    _hourField = new JTextField(3);
	    _hourField.addFocusListener(this);
	    _hourField.setEnabled(true);
	    _hourField.setEditable(true);

	    fields.add(_hourField);
	    l = new JLabel("M");
	    fields.add(l);
	    _minField = new JTextField(3);

	    _minField.addFocusListener(this);
	    _minField.setEditable(true);
	    _minField.setEnabled(true);
	    fields.add(_minField);



	    _dateField = new JTextField(10);
	    _dateField.setEditable(false);
	    fields.add(_dateField);
	    _calendarWindow.getContentPane().add(fields, BorderLayout.NORTH);

	    JPanel buttons = new JPanel();
	    JButton b = new JButton("OK");
	    b.addActionListener(new DDLButtonListener(_OKC));
	    buttons.add(b);

	    b = new JButton("Cancel");
	    b.addActionListener(new DDLButtonListener(_CANCELC));
	    buttons.add(b);

	    _calendarWindow.getContentPane().add(buttons, BorderLayout.SOUTH);
	}
    }

    /**
    * Handles calendar events and a time modification in the text field
    * that generates a action event
    */
    public void actionPerformed(ActionEvent e)
    {
	Object obj = e.getSource();
	// For a text field action, the text must be a whole number of seconds; otherwise an error is
	// printed and nothing changes. For a calendar action, only the popup's date field is redrawn,
	// but _millis changes too, because setText always stores the value.
	if(obj instanceof JTextField) {
	    keepCurrentValue();
	} else if(obj instanceof JButton) {
	    //Set the value in the text field
	    long t = _calendar.getTimeInMillis();
	    setText(_dateField,false,t/1000);
	}
    }
    public void keyTyped(KeyEvent e)
    {
    }
    public void keyPressed(KeyEvent e)
    {
    }
    public void keyReleased(KeyEvent e)
    {
	_lastKeyCode = e.getKeyCode();
	if(_lastKeyCode==KeyEvent.VK_ESCAPE) {
	    // Escape redisplays the last kept value, dropping typed text.
	    setText(true,_millis/1000);
	}
    }
    public void focusGained(FocusEvent e)
    {
	_lastKeyCode = 0;
    }
    /**
    * Save the value that was entered into the text field
    */
    public void focusLost(FocusEvent e)
    {
	// The text is reparsed only if a key was released since focus was gained, so moving focus
	// alone does not re-read it.
	if(_lastKeyCode!=0) keepCurrentValue();
	_lastKeyCode = 0;
    }
    private void keepCurrentValue()
    {
	try {
	    String value = _textField.getText();
	    long l = Long.parseLong(value);
	    setText(true,l);
	}catch(Exception x) {
	    System.out.println("Error "+x+" keeping value");
	}
    }
    /**
    * Get the time in seconds
    */
    public String getValue()
    { 
	//Seconds are stored by default in the cds
	return ""+_millis/1000;

    }
    /**
    * Set the callers cds value corresponding to the text that is currently
    * in the field. It is assumed that an OK button has issued this call
    * back to set the actual value. The date is also saved in seconds
    * in the cds
    * @return true if the value was set or the property value was the same 
    * and false otherwise
    */
    public boolean setCDSData(CDS cds, String propname, long res)
    {
	boolean set=false;
	// A resource of -1 is rejected. The CDS is written only when the property accepts updates and
	// the value differs from the last one written. An unchanged value or a read-only property
	// still returns true.
	if(cds!=null && cds.isValid() && propname!=null && res!=-1) {
	    try {
		if(cds.hasPropertyUpdate(propname)) {
		    if(_initialValue!=_millis) {
			cds.setLongValue(propname,res,_millis/1000);
			_initialValue = _millis;
		    }
		    set = true;
		} else set = true;
	    }catch(Exception e) {
		System.out.println("Error setting value "+_millis+
		    " for "+cds+" for the property "+propname+" in the resource "+res);
	    }
	}
	return set;
    }
    public boolean setCDSDataByOffset(CDS cds, String propname, long offset)
    {
	boolean set=false;
	// Offsets run from 0 up to but excluding the resource count.
	if(cds!=null && cds.isValid() && offset>=0 && offset<cds.getResourceCount())
	{
	    set = setCDSData(cds,propname, cds.getResourceSpec(offset));
	}
	return set;
    }
    /**
    * Set the text to be displayed by retrieving it from the cds.
    * The dependent cds resource is also provided
    */
    public void setValue(CDS cds, String name, long res)
    {
	if(cds!=null && cds.isValid()) {
	    try {
		long value=0;
		// A null CDS value counts as 0.
		if(!cds.isValueNull(name,res)) {
		    value = cds.getLongValue(name,res);
		}
		_initialValue = value*1000;
		// A zero value is shown as the current time, but _initialValue stays 0, so a later
		// setCDSData() writes that current time.
		if(value==0 && _setInitialValue==true) value = System.currentTimeMillis()/1000;

		setText(true,value);
	    } catch(Exception x) {
		System.out.println("Error "+x+" setting value");
	    }
	}
    }
    public void setValueByOffset(CDS cds, String name, long offset)
    {
	if(cds==null  || cds.isValid()==false) return;
	long count = cds.getResourceCount();
	if(offset<0 || offset>=count) return;
	if(offset<count) {
	    setValue(cds,name, cds.getResourceSpec(offset));
	} else  System.out.println("DateField.requesting resource spec "+
	    "for  invalid offset "+offset+" count "+count);
    }
    public boolean setDefaultValue(String value, String propnm)
    {
	boolean set=false;
	if(value!=null) {
	    try {
		// The value is whole seconds; propnm is not used.
		long l = Long.parseLong(value);
		setText(true,l);
		set = true;
	    }catch(Exception x) {
		System.out.println("Error "+x+" setting default value to "+value);
	    }
	}
	return set;
    }
    public void off()
    {
    }
    /**
    * @param settime true to show the time as well as the date. Otherwise only
    * the date is set
    * @param l The value to be set in seconds
    */
    public void setText(boolean settime, long l)
    {
	setText(_textField,settime, l);
    }
    public void setText(JTextField text,boolean settime, long l)
    {
	// The shared calendar is moved to this value as well, so the popup follows the field.
	_millis = l*1000;
	_calendar.setTimeInMillis(_millis);
	Date date = _calendar.getTime();
	DateFormat format=null;
	if(settime) {
	    // Formats are created on first use: medium date with short time, or medium date alone.
	    if(_timeFormat==null) _timeFormat=DateFormat.getDateTimeInstance(
		DateFormat.MEDIUM,DateFormat.SHORT);
		format = _timeFormat;
	} else {
	    if(_dateFormat==null) _dateFormat=DateFormat.getDateInstance(
		DateFormat.MEDIUM);
		format = _dateFormat;
	}
	String value = format.format(date);
	//Set the value in the components
	text.setText(value);
    }
    public void setText(String t)
    {
	_textField.setText(t);
    }
    public String getText()
    {
	return _textField.getText();
    }
    public Component getTableCellRendererComponent(JTable table,
					Object value,
					boolean isSelected,
					boolean hasFocus,
					int row,
					int column)
    {
      // The same text field is returned for every cell, showing that cell's value: seconds, as
      // the CDS holds them, or a Date. Any other value is shown as its text.
      try {
	  setText(true, value instanceof Date ? ((Date)value).getTime()/1000 : Long.parseLong(value.toString()));
      } catch(Exception x) {
	  setText(value==null ? "" : value.toString());
      }
      return _textField;
    }
    public String toString()
    {
	return "DateField"+getText();
    }
    /**
    * Only reports the called function; nothing is changed.
    */
    public int func(String name, Properties attrs)
    {
	int ret=0;
	System.out.println("+++DateField.func "+name);

	if(name.equalsIgnoreCase("calendarAction")){
	    System.out.println("Calendar was set");
	}
	return ret;
    }
    /*********************************************************/
    /******* Private Functionality for the calendar button ***/
    /*********************************************************/
    private DDLButton createArrowButton()
    {
	DDLButton arrow=null;
	    Image img=null;
	try {

		Toolkit.getDefaultToolkit();
		MediaTracker tr = new MediaTracker(this);
		ImageTools itools = new ImageTools();
		img = itools.getImage(_GIFPath+("/arrowDown.gif"));

		tr.addImage(img,0);
		try{
		    // Blocks until the arrow image has loaded. Any load failure is ignored and the button
		    // is still built.
		    tr.waitForAll();
		}catch(InterruptedException ie){}
	    }catch(Exception e){};
	    try {
		arrow = new DDLButton(this, new ImageIcon(img));
		arrow.addActionListener(new DDLButtonListener(_ARROW));
	    }catch(Exception e) {}
	    return arrow;
    }
    public JFrame calendarWindow() 
    { 
	return _calendarWindow; 
    }

    protected void showCalendarWindow()
    {
	try {
	    if(_textField != null) {

		// The window opens directly below the text field. It is as wide as the field plus the
		// arrow, but at least _calMinWidth, and _calMinHeight tall, e.g. 180 + 20 = 200 is raised
		// to 250.
		Dimension d = _textField.getPreferredSize();
		Dimension d2 = _textField.getSize();
		if(d.width < d2.width) d.width = d2.width;
		if(d.height < d2.height) d.height = d2.height;
		Point p1 = _textField.getLocationOnScreen();
		Point p = new Point(p1.x, p1.y+d.height);
		calendarWindow().setLocation(p);


		int w = d.width+_arrowButton.getPreferredSize().width;
		if(w<_calMinWidth) w = _calMinWidth;

		calendarWindow().setSize(w, _calMinHeight);

	    } else {
		calendarWindow().setBounds(10,10,200, 300);
	    }
	    // Hiding and showing again brings an already open window to the front.
	    calendarWindow().hide();
	    calendarWindow().show();
	}catch(Exception ex){
	    // getLocationOnScreen throws while the field is not on screen, which ends up here.
	    System.out.println("Action Performed error " +ex);}
    }
    //****************************************************************************
    static class DDLButton extends JButton
    {
	Dimension _ddlSize;
	int _buttonSize;
	public DDLButton(DateField owner, Icon image)
	{
	    super(image);
	    // Preferred and maximum size are both fixed at 20 by 20 pixels.
	    _buttonSize = 20;
	    _ddlSize = new Dimension(_buttonSize,_buttonSize);
	}
	public Dimension getMaximumSize()
	{ return _ddlSize; }

	public Dimension getPreferredSize()
	{ return _ddlSize; }
    }
    class DDLButtonListener implements ActionListener
    {
	int _type=0;
	public DDLButtonListener(int type)
	{
	    _type = type;
	}
	public void actionPerformed(ActionEvent e)
	{
	    String hr, min;
	    if(_type == _ARROW) {

		// The arrow toggles the window.
		if(calendarWindow().isShowing())
		    calendarWindow().setVisible(false);
		else showCalendarWindow();

	    } else if(_type == _OKC){

		hr = _hourField.getText();
		min= _minField.getText();
		int h=0, m=0;
		// An hour or minute that does not parse leaves the calendar's value unchanged. The
		// resulting time, truncated to whole seconds, replaces the text field.
		try {
		    h = Integer.parseInt(hr);
		    _calendar.setHour(h);
		} catch(Exception ex) {}
		try {
		    m = Integer.parseInt(min);
		    _calendar.setMinutes(m);
		} catch(Exception ex) {}
		System.out.println("=== The hour is "+hr+" the min "+min);
		 long t = _calendar.getTimeInMillis();
		 setText(true, t/1000);
		if(calendarWindow().isShowing())
		    calendarWindow().setVisible(false);
		
	    } else if(_type == _CANCELC) {

		if(calendarWindow().isShowing())
		    calendarWindow().setVisible(false);
	    }
	}
    }
}
