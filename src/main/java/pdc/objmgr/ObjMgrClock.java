package pdc.objmgr;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**	The ObjMgrClock creates a time clock for use in
*	objectmanager clients.
*
*	<h2> XMLDOCS datatype {ObjMgrClock} {b = abstract} A clock object.</h2>
*	<h3>Attributes</h3>
*	<p>The ObjMgrClock creates the following attributes in addition to <br>
*	the ones created by the <a href="ObjMgrTimer.html#xmlset-entry">superclass</a>.
*	<DL>
*	<DT> locale </DT><DD>The locale of the clock.</DD>
*	<DT> timezone </DT><DD>The timezone of the clock.</DD>
*	<DT> dateformat </DT><DD>The date format of the clock.</DD>
*	</DL>
*	<h3>Functions</h3>
*	<p>The ObjMgrClock creates the following functions in addition to <br>
*	the ones created by the <a href="ObjMgrObject.html#func-entry">superclass</a>.
*	<DL>
*	<DT> start </DT><DD>The clock to start.</DD>
*	</DL>
*	<h3>Entries</h3>
*	<p>The ObjMgrClock consists of the following impl objects.<br>
*	<DL>
*	<DT> Timer </DT><DD>The timer object for this clock.</DD>
*	</DL>.
*
*/

public class 		ObjMgrClock
extends 			ObjMgrTimer
{
Vector _dateFormats	  = null;

Locale _locale = null;
TimeZone _timeZone = null;
int _dateStyle	= DateFormat.MEDIUM;
int _timeStyle	= DateFormat.MEDIUM;

static final int DATE		= 0;
static final int TIME		= 1;
static final int DATE_TIME	= 2;

/**
*	XMLDOCS-CONSTRUCTOR Construct a ObjMgrClock object.
*	&lt;omCreateJavaObject type=ObjMgrClock name="clockName"&gt;&lt;/omCreateJavaObject&gt;
* @param mgr		The instance of the ObjMgrIO.
* @param holder 	The holder of the clock.
* @param name 		The name of the ObjMgrClock.
*/
public 
ObjMgrClock
(	RootObjMgrInterface mgr, 
	String holder, 
	String name
)
	{
	super(mgr, holder, name);
	_dateFormats = new Vector();
	}
	
/*
*	&lt;omFunc start&gt;&lt;/omFunc&gt;
*/
public int func(String name, Properties attrs)
{
	int ret = 0;
	if(name != null)
	{
		if (name.equals("start"))
		{
			ret = 1;
			start();
		}
		else
		{
			ret = super.func(name, attrs);
		}
	}
	return ret;
	
}
	
public String 
getType() 
	{
	return "ObjMgrClock";
	}

protected Object 
createObject(
	Properties  attributes
)
	{
	DateFormat dateFormat = null;
	super.createObject(attributes);
	if(_locale != null)
		{
		dateFormat = DateFormat.getDateInstance(_dateStyle, _locale);
		if(_timeZone !=null ) dateFormat.setTimeZone(_timeZone);
		_dateFormats.add(DATE, dateFormat);
		
		dateFormat = DateFormat.getTimeInstance(_timeStyle, _locale);
		if(_timeZone !=null ) dateFormat.setTimeZone(_timeZone);
		_dateFormats.add(TIME, dateFormat);
		
		dateFormat = DateFormat.getDateTimeInstance (
			_dateStyle, _timeStyle, _locale);
		if(_timeZone !=null ) dateFormat.setTimeZone(_timeZone);
		_dateFormats.add(DATE_TIME, dateFormat);
		}

	else
		{
		dateFormat = DateFormat.getDateInstance(_dateStyle);
		if(_timeZone !=null ) dateFormat.setTimeZone(_timeZone);
		_dateFormats.add(DATE, dateFormat);
		dateFormat = DateFormat.getTimeInstance(_timeStyle);
		if(_timeZone !=null ) dateFormat.setTimeZone(_timeZone);
		_dateFormats.add(TIME, dateFormat);
		dateFormat = DateFormat.getDateTimeInstance(_dateStyle, _timeStyle);
		if(_timeZone !=null ) dateFormat.setTimeZone(_timeZone);
		_dateFormats.add(DATE_TIME, dateFormat);
		}
	return _dateFormats;
	}

/**
*	&lt;omSDKAdd&gt;objectToAdd&lt;/omSDKAdd&gt;
*/
public void 
sdkadd (Object obj, Properties attributes)
	{
	System.out.println ("This object cannot have any children. " + getType());
	}

/*
*	Function: 	set
*	Parameters:	attribute 		the attribute name.
*				value			the attribute value.
*				values			the attribute list.
* @see ObjMgrTimer
*/

/**
*	&lt;omSet name="&lt;b&gt;start&lt;/b&gt;" value="$NULL$"&gt;
*	Start the clock at the beginning of the next second.
*	&lt;/omSet&gt;
*	&lt;omSet name="&lt;b&gt;precision&lt;/b&gt;" value="500"&gt;
*	The timer delay in milliseconds. A value that is not a number
*	gives 500.
*	&lt;/omSet&gt;
*	&lt;omSet name="&lt;b&gt;coalesce&lt;/b&gt;" value="true"&gt;
*	Ignored by the clock.
*	&lt;/omSet&gt;
*	&lt;omSet name="&lt;b&gt;repeats&lt;/b&gt;" value="true"&gt;
*	Ignored by the clock.
*	&lt;/omSet&gt;
*	&lt;omSet name="&lt;b&gt;create&lt;/b&gt;" value="$NULL$"&gt;
*	Create the date formats of the clock.
*	
*	&lt;/omSet&gt;
*	&lt;omSet name="&lt;b&gt;locale&lt;/b&gt;"  value=""&gt;
*	The Locale object can be one of the following:<BR>
*	Canada<br> China<br> France<br> Germany<br> Italy<br> Japan<br> Korea<br>
*	PRC<br> Taiwan<br> UK<br> US<br>
*	Without a value, the language and country values give the locale.
*
*	&lt;/omSet&gt;
*	&lt;omSet name="&lt;b&gt;timezone&lt;/b&gt;" value=""&gt;
*
*	A time zone id as accepted by TimeZone.getTimeZone, such as
*	GMT or UTC.
*
*	&lt;/omSet&gt;
*	&lt;omSet name="&lt;b&gt;dateformat&lt;/b&gt;" value=""&gt;
*
*	The datestyle and timestyle values set the styles used by
*	the date formats made on create. The styles can be Full,
*	Long, Medium or Short. Anything else gives Medium, which is
*	also the default for both the date and time.
*
*	&lt;/omSet&gt;
*/
public int 
set(String attribute, String value, Properties values)
	{
	int ret = 0;
	if(attribute != null)
		{
		if (attribute.equals("start") )
			{
			ret = 1;
			start();
			}
		else if (attribute.equals("precision"))
			{
			ret = 1;
			int d = 500;
			try
				{
				d = Integer.parseInt(value);
				}
			catch (Exception e)
				{
				d = 500;
				}
         	setDelay(d);
			}
		else if (attribute.equals("repeats"))
			{
			}
		else if (attribute.equals("coalesce"))
			{
			}
		else if (attribute.equals("create"))
			{
			ret = 1;
			Object obj = createObject(null);
			setObject(obj);
			}
		else if (attribute.equals("locale"))
			{
         ret = 1;
			if(value != null)
				{
				_locale = getLocaleByName(value);
				}
			else
				{
				if (values != null)
					{
					String lang = null;
					String cont = null;
					lang = (String)values.get("language");
					cont = (String)values.get("country");
					if (null != lang && null != cont)
						{
						try
							{
							_locale = new Locale(lang,cont);
							}
						catch (Exception e)
							{
							_locale = null;
							}
						}
					}
				}
			}
		else if (attribute.equals("timezone"))
			{
         ret = 1;
			if(value != null)
				{
				_timeZone = TimeZone.getTimeZone(value);
				}
			}
		else if (attribute.equals("dateformat"))
			{
         ret = 1;
			if (values != null)
				{
				_dateStyle = getFormatStyle((String)values.get("datestyle"));
				_timeStyle = getFormatStyle((String)values.get("timestyle"));
				}
			}
		else
			{
			ret = super.set(attribute, value, values);
			}
		}
	return ret;
	}

public int getFormatStyle(String str)
	{
   int style = DateFormat.MEDIUM;
   if (null == str)
		{
   	}
   else if ( str.equals("Full"))
		{
		style = DateFormat.FULL;
		}
   else if ( str.equals("Long"))
		{
		style = DateFormat.LONG;
		}
   else if ( str.equals("Medium"))
		{
		style = DateFormat.MEDIUM;
		}
   else if ( str.equals("Short"))
		{
		style = DateFormat.SHORT;
		}
   return style;
	}

public Locale getLocaleByName(String str)
	{
   Locale locale = null;
   if (str.equals("Canada"))
		{
		locale = Locale.CANADA;
		}
   else if ( str.equals("China"))
		{
		locale = Locale.CHINA;
		}
   else if ( str.equals("France"))
		{
		locale = Locale.FRANCE;
		}
   else if ( str.equals("Germany"))
		{
		locale = Locale.GERMANY;
		}
   else if ( str.equals("Italy"))
		{
		locale = Locale.ITALY;
		}
   else if ( str.equals("Japan"))
		{
		locale = Locale.JAPAN;
		}
   else if ( str.equals("Korea"))
		{
		locale = Locale.KOREA;
		}
   else if ( str.equals("PRC"))
		{
		locale = Locale.PRC;
		}
   else if ( str.equals("Taiwan"))
		{
		locale = Locale.TAIWAN;
		}
   else if ( str.equals("UK"))
		{
		locale = Locale.UK;
		}
   else if ( str.equals("US"))
		{
		locale = Locale.US;
		}
   return locale;
	}


public void
start()
	{
	if( getTimer() != null )
		{
   	//Let the time pass before staring it to get a good starting point
   	Calendar cal = Calendar.getInstance();
   	Calendar now = null;
 		cal.set(Calendar.MILLISECOND,0);
 		cal.add(Calendar.SECOND, 1);
 		do
 			{
 			now = Calendar.getInstance();
 			}
 		while(!cal.before(now));
		getTimer().start();
		}
	}
	
public String 
get(String attribute, Properties values)
	{
	String value = null;
	if (attribute == null) return value;

	Date date = null;
	Calendar cal = null;
	if(_timeZone != null)
		{
		if(_locale != null) cal = Calendar.getInstance(_timeZone, _locale);
		else				cal = Calendar.getInstance(_timeZone);
		}
	else
		{
		if(_locale != null) cal = Calendar.getInstance(_locale);
		else				cal = Calendar.getInstance();
		}
	date = new Date();
	cal.setTime(date);

	if (attribute.equals("date"))
		{
		value = ((DateFormat)_dateFormats.elementAt(DATE)).format(date);
		}
	else if (attribute.equals("time"))
		{
		value = ((DateFormat)_dateFormats.elementAt(TIME)).format(date);
		}
	else if (attribute.equals("datetime"))
		{
		value = ((DateFormat)_dateFormats.elementAt(DATE_TIME)).format(date);
		}
	else if (attribute.equals("year"))
		{
		value = "" + cal.get(cal.YEAR);
		}
	else if (attribute.equals("month"))
		{
		value = "" + cal.get(cal.MONTH);
		}
	else if (attribute.equals("dayofmonth"))
		{
		value = "" + cal.get(cal.DAY_OF_MONTH);
		}
	else if (attribute.equals("dayofweek"))
		{
		value = "" + cal.get(cal.DAY_OF_WEEK);
		}
	else if (attribute.equals("hour"))
		{
		value = "" + cal.get(cal.HOUR);
		}
	else if (attribute.equals("hourofday"))
		{
		value = "" + cal.get(cal.HOUR_OF_DAY);
		}
	else if (attribute.equals("minute"))
		{
		value = "" + cal.get(cal.MINUTE);
		}
	else if (attribute.equals("second"))
		{
		value = "" + cal.get(cal.SECOND);

		}

	else if (attribute.equals("longvalsec") )
		{
		value = "" + date.getTime()/1000;
		}
	else if (attribute.equals("longvalmillisec") )
		{
		value = "" + date.getTime();
		}

	else
		{
		value = super.get(attribute, values);
		}
	return value;
	}

/** The XMLSet() method sets atribute values in this object. <br>
*	Valid attributes supported are : start, precision, locale,
*	timezone, dateformat and create.
*
* @param attribute the attribute name
* @param value the attribute value
* @param fullname the fullname of this object
* @param attributes the attributes of this object
*/
public XmlConfigure
xmlSet
(	String 		 attribute, 
	String 		 value, 
	String 		 fullname, 
	Properties	 attributes
)
				throws XmlConfigureException
	{
	XmlConfigure xmlObject = this;
	if (attribute.equals("start")
			|| attribute.equals("precision")
			|| attribute.equals("locale")
			|| attribute.equals("timezone")
			|| attribute.equals("dateformat")
			|| attribute.equals("create") )
		{
		set(attribute, value, attributes);
		}
	else
		{
		xmlObject = super.xmlSet(attribute, value, fullname, attributes);
		}
	return xmlObject;
	}

}

/*	==============================================================================  
*	end of file.
*	============================================================================== 
*/
