/*
 * Builds a Swing panel of date and time drop-downs from configuration tags, then reports the
 * chosen values as strings or as a timestamp. Calls to set or xmlSet add a label and one combo box
 * per enabled field to the panel, in call order. Each combo is also recorded in _comboBoxes under
 * its field name; the *tobuffer tags store fixed strings in _buffers instead. get and getLongValue
 * read a field from its combo when one exists, otherwise from the buffer or the current clock.
 * setCurrentDateTime moves every existing combo to the present moment.
 */
package pdc.objmgr;

import java.awt.FlowLayout;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrDateTimeInputField extends ObjMgrPanel
{
	/**
	 * Maps field names ("year", "month", "dayofmonth", "hour", "minute", "second") to their combo
	 * boxes; a field with no entry here is read from _buffers or the clock.
	 */
	Properties _comboBoxes = new Properties();
	/**
	 * Holds fixed field values keyed by the same names; getLongValue consults an entry only when
	 * that field has no combo.
	 */
	Properties _buffers = new Properties();

	/**
	 * A null locale or time zone makes the "datebylocale" output use the JVM defaults.
	 */
	Locale _locale = null;
	TimeZone _timeZone = null;
	/**
	 * DateFormat style constants; MEDIUM is kept whenever a style attribute is missing or
	 * unrecognised.
	 */
	int _dateStyle = DateFormat.MEDIUM;
	int _timeStyle = DateFormat.MEDIUM;

	public ObjMgrDateTimeInputField (RootObjMgrInterface mgr, String holdername, String name)
	{
		super (mgr, holdername, name);

		// A left-aligned flow layout puts the label and combos side by side in the order set adds
		// them.
		_panel.setLayout(new FlowLayout(FlowLayout.LEFT));

	}


	public String getType()
	{
		return "ObjMgrDateTimeInputField";
	}
	public JPanel getPanel()
	{
		return _panel;
	}

	public void sdkadd (Object obj,Properties p)
	{
		super.sdkadd(obj,p);
	}


	/**
	 * Returns 0 only when tagName is null. Local tags return 1, and unknown tags return whatever
	 * the superclass returns. Tags that create widgets take effect only when str is "true",
	 * case-insensitively. A repeated field tag adds a second combo to the panel and replaces the
	 * map entry, so only the newest combo is read afterwards.
	 */
	public int set(String tagName, String str,  Properties attrs)
	{
		int ret = 0;
		if(tagName == null) return ret;
		ret = 1;
		
		if (tagName.equals("label")) 
		{
			if(str != null && str.equalsIgnoreCase("true"))
			{
				JLabel label = new JLabel();
				if(attrs != null)
				{
					String text = (String)attrs.get("text");
					if(text != null) label.setText(text);
				}
				_panel.add(label);
			}
		}
		else if (tagName.equals("locale")) 
		{
			ret = 1;
			// A str value takes precedence over the attributes. A name that getLocaleByName does
			// not know sets _locale to null, which falls back to the default locale.
			if(str != null) _locale = getLocaleByName(str);
			else if(attrs != null)
			{
				String lang = null;
				String cont = null;
				String variant = null;

				lang = (String)attrs.get("language");
				cont = (String)attrs.get("country");
				variant = (String)attrs.get("variant");
				try
				{
					// Both language and country are required; with either missing, the previous
					// _locale stays as it was.
					if(lang != null && cont != null)
					{
						if(variant == null) _locale = new Locale(lang,cont);
						else 
						{
							_locale = new Locale(lang,cont,variant);
						}
					}
				}
				catch(Exception ex){_locale = null;}
			}
		}
		else if (tagName.equals("timezone")) 
		{
			if(str != null)
			{
				ret = 1;
				// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a
				// misspelled zone silently becomes GMT.
				_timeZone = TimeZone.getTimeZone(str);
			}
		}
		else if (tagName.equals("dateformat"))
		{
			if(attrs != null)
			{
				// Both styles are overwritten together, so omitting one attribute resets that
				// style to MEDIUM through getFormatStyle(null).
				_dateStyle = getFormatStyle((String)attrs.get("datestyle"));
				_timeStyle = getFormatStyle((String)attrs.get("timestyle"));
			}
		}
		else if (tagName.equals("year")) 
		{
			if(str != null && str.equalsIgnoreCase("true"))
			{
				String start = null;
				String end = null;
				String period = null;

				if(attrs != null) 
				{
					start = (String)attrs.get("start");
					end = (String)attrs.get("end");
					period = (String)attrs.get("period");
				}

				JComboBox combo = new JComboBox();
				addItemsForYear(combo, start,end,period);
				_panel.add(combo);
				_comboBoxes.put("year",combo);
			}
		}
		else if (tagName.equals("month")) 
		{
			if(str != null && str.equalsIgnoreCase("true"))
			{
				JComboBox combo = new JComboBox();
				addItemsForMonth(combo);
				_panel.add(combo);
				_comboBoxes.put("month",combo);
			}
		}
		else if (tagName.equals("dayofmonth")) 
		{
			if(str != null && str.equalsIgnoreCase("true"))
			{
				JComboBox combo = new JComboBox();
				addItemsForDayOfMonth(combo);
				_panel.add(combo);
				_comboBoxes.put("dayofmonth",combo);
			}
		}
		else if (tagName.equals("hour")) 
		{
			if(str != null && str.equalsIgnoreCase("true"))
			{
				JComboBox combo = new JComboBox();
				addItemsForHour(combo);
				_panel.add(combo);
				_comboBoxes.put("hour",combo);
			}
		}
		else if (tagName.equals("minute")) 
		{
			if(str != null && str.equalsIgnoreCase("true"))
			{
				JComboBox combo = new JComboBox();
				addItemsForMinute(combo);
				_panel.add(combo);
				_comboBoxes.put("minute",combo);
			}
		}
		else if (tagName.equals("second")) 
		{
			if(str != null && str.equalsIgnoreCase("true"))
			{
				JComboBox combo = new JComboBox();
				addItemsForSecond(combo);
				_panel.add(combo);
				_comboBoxes.put("second",combo);
			}
		}
		else if (tagName.equals("enabled")) 
		{
			if(str != null)
			{
				boolean b = true;
				if(str.equalsIgnoreCase("false")) b = false;
				// Only combos created before this tag are changed; fields added later keep the
				// default enabled state.
				Enumeration enm = _comboBoxes.keys();
				String key = null;
				JComboBox combo = null;

				while(enm.hasMoreElements())
				{
					key = (String)enm.nextElement();
					combo = (JComboBox)_comboBoxes.get(key);
					if(combo != null) combo.setEnabled(b);
				}
			}
		}
		else if (tagName.equals("currentdatetime")) 
		{
			ret = 1;
			setCurrentDateTime();
		}
		else if (tagName.equals("yeartobuffer")) 
		{
			ret = 1;
			// Each *tobuffer branch stores the string as given. Parsing happens later in
			// getLongValue, which skips it if a combo for the same field exists.
			if(str != null) _buffers.put("year",str);
		}
		else if (tagName.equals("monthtobuffer")) 
		{
			ret = 1;
			if(str != null) _buffers.put("month",str);
		}
		else if (tagName.equals("dayofmonthtobuffer")) 
		{
			ret = 1;
			if(str != null) _buffers.put("dayofmonth",str);
		}
		else if (tagName.equals("hourtobuffer")) 
		{
			ret = 1;
			if(str != null) _buffers.put("hour",str);
		}
		else if (tagName.equals("minutetobuffer")) 
		{
			ret = 1;
			if(str != null) _buffers.put("minute",str);
		}
		else if (tagName.equals("secondtobuffer")) 
		{
			ret = 1;
			if(str != null) _buffers.put("second",str);
		}
		else
		{
			ret = super.set(tagName,str,attrs);
		}
		return ret;
	}

	/**
	 * Matching is exact and case-sensitive; any other name, such as "us", yields null.
	 */
	public Locale getLocaleByName(String str)
	{
		Locale locale = null;

		if(str.equals("Canada") ) locale = Locale.CANADA;
		else if(str.equals("China") ) locale = Locale.CHINA;
		else if(str.equals("France") ) locale = Locale.FRANCE;
		else if(str.equals("Germany") ) locale = Locale.GERMANY;
		else if(str.equals("Italy") ) locale = Locale.ITALY;
		else if(str.equals("Japan") ) locale = Locale.JAPAN;
		else if(str.equals("Korea") ) locale = Locale.KOREA;
		else if(str.equals("PRC") ) locale = Locale.PRC;
		else if(str.equals("Taiwan") ) locale = Locale.TAIWAN;
		else if(str.equals("UK") ) locale = Locale.UK;
		else if(str.equals("US") ) locale = Locale.US;
		else locale = null;

		return locale;
	}
	/**
	 * A null or unrecognised name gives MEDIUM, so callers never get an invalid style constant.
	 */
	public int getFormatStyle(String str)
	{
		int style = DateFormat.MEDIUM;
		if(str != null)
		{
			if(str.equals("Full")) style = DateFormat.FULL;
			else if(str.equals("Long")) style = DateFormat.LONG;
			else if(str.equals("Medium")) style = DateFormat.MEDIUM;
			else if(str.equals("Short")) style = DateFormat.SHORT;
			else style = DateFormat.MEDIUM;
		}
		return style;

	}

	public void addItemsForYear(JComboBox combo, String start, String end)
	{
		addItemsForYear(combo,start,end,null);
	}
	/**
	 * Fills the combo with consecutive years from start up to but not including end. Example: with
	 * start and end missing and the default period of 51, pd/2 is 25, so in year Y the list runs
	 * from Y-25 to Y+24, which is 50 entries.
	 */
	public void addItemsForYear(JComboBox combo, String start, String end, String period)
	{
		int st = 1990;
		int en = 2040;
		int pd = 51;
		Calendar cal = Calendar.getInstance();
		String str = null;

		try{
			// Integer.parseInt throws on null as well as on bad text, so a missing period falls
			// back to 51.
			pd = Integer.parseInt(period);
		}catch(Exception x){pd=51;}
		try{
			st = Integer.parseInt(start);	
		}catch(Exception e)
		{ 
			// period matters only here and below, when start or end cannot be parsed. Example:
			// period "10" in year Y with no start or end gives Y-5 through Y+4.
			if ( cal != null ) st = cal.get(Calendar.YEAR) - (pd/2);
			else st = 1990;
		}
		try{
			en = Integer.parseInt(end);	
		}catch(Exception ex) 
		{
			if ( cal != null ) en = cal.get(Calendar.YEAR) + (pd/2);
			else en = 2040;
		}
		for(int i = st; i < en; i++)
		{
			str = "" + i;
			combo.addItem(str);
		}
		// Selects the current year; if it lies outside the generated range there is no matching
		// item, and the non-editable combo keeps its existing selection.
		combo.setSelectedItem("" + cal.get(Calendar.YEAR));
	}

	public void addItemsForMonth(JComboBox combo)
	{
		String str = null;
		Calendar cal = Calendar.getInstance();

		for(int i = 1; i < 13; i++)
		{
			str = "" + i;
			combo.addItem(str);
		}
		// Calendar.MONTH counts from 0, so adding 1 matches the 1-to-12 item strings.
		combo.setSelectedItem("" + (cal.get(Calendar.MONTH) + 1));
	}

	public void addItemsForDayOfMonth(JComboBox combo)
	{
		String str = null;
		Calendar cal = Calendar.getInstance();

		// Always offers 31 days, whatever the month; invalid combinations are not checked here.
		for(int i = 1; i < 32; i++)
		{
			str = "" + i;
			combo.addItem(str);
		}
		combo.setSelectedItem("" + cal.get(Calendar.DAY_OF_MONTH));
	}

	public void addItemsForHour(JComboBox combo)
	{
		String str = null;
		Calendar cal = Calendar.getInstance();

		for(int i = 0; i < 24; i++)
		{
			str = "" + i;
			combo.addItem(str);
		}
		combo.setSelectedItem("" + cal.get(Calendar.HOUR_OF_DAY));
	}

	public void addItemsForMinute(JComboBox combo)
	{
		String str = null;
		Calendar cal = Calendar.getInstance();

		for(int i = 0; i < 60; i++)
		{
			str = "" + i;
			combo.addItem(str);
		}
		combo.setSelectedItem("" + cal.get(Calendar.MINUTE));
	}

	public void addItemsForSecond(JComboBox combo)
	{
		Calendar cal = Calendar.getInstance();
		// seconds use the same 0..59 range as minutes
		addItemsForMinute(combo);
		combo.setSelectedItem("" + cal.get(Calendar.SECOND));
	}


	/**
	 * Returns field values as strings, or null for a null or unknown tag. A field without a combo
	 * reports the current clock value rather than any buffered value.
	 */
	public String get(String tagName, Properties attrs)
	{
		String value = null;
		JComboBox combo = null;
		Calendar cal = Calendar.getInstance();


		if(tagName == null) return value;
		if (tagName.equals("longvalsec")) 
		{
			long l = getLongValue();
			// Integer division truncates, so the result is whole seconds; getLongValue already
			// zeroes milliseconds, so nothing is lost.
			value = "" + (l/1000);
		}
		else if (tagName.equals("longvalmilisec")) 
		{
			long l = getLongValue();
			value = "" + l;
		}
		else if (tagName.equals("year")) 
		{
			combo = (JComboBox)_comboBoxes.get("year");
			// Returns null if the combo has no items, since nothing is selected.
			if(combo != null) value = (String)combo.getSelectedItem();
			else value = "" + cal.get(Calendar.YEAR);
		}
		else if (tagName.equals("month")) 
		{
			combo = (JComboBox)_comboBoxes.get("month");
			if(combo != null) value = (String)combo.getSelectedItem();
			else value = "" + (cal.get(Calendar.MONTH)+1);
		}
		else if (tagName.equals("dayofmonth")) 
		{
			combo = (JComboBox)_comboBoxes.get("dayofmonth");
			if(combo != null) value = (String)combo.getSelectedItem();
			else value = "" + cal.get(Calendar.DAY_OF_MONTH);
		}
		else if (tagName.equals("hour")) 
		{
			combo = (JComboBox)_comboBoxes.get("hour");
			if(combo != null) value = (String)combo.getSelectedItem();
			else value = "" + cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (tagName.equals("minute")) 
		{
			combo = (JComboBox)_comboBoxes.get("minute");
			if(combo != null) value = (String)combo.getSelectedItem();
			else value = "" + cal.get(Calendar.MINUTE);
		}
		else if (tagName.equals("second")) 
		{
			combo = (JComboBox)_comboBoxes.get("second");
			if(combo != null) value = (String)combo.getSelectedItem();
			else value = "" + cal.get(Calendar.SECOND);
		}
		else if (tagName.equals("date")) 
		{
			String year = get("year",attrs);
			String month = get("month",attrs);
			String dayofmonth = get("dayofmonth",attrs);

			value = year + "/" + month + "/" + dayofmonth;

			// Null parts are dropped rather than printed, and if the year is null the result
			// starts with "/".
			if(year != null) value = year;
			else value = "";
			if(month != null) value += ("/" + month);
			if(dayofmonth != null) value += ("/" + dayofmonth);
		}
		else if (tagName.equals("datebylocale")) 
		{
			DateFormat dateFormat = null;

			if(_locale != null) dateFormat = DateFormat.getDateInstance(_dateStyle,_locale);
			else dateFormat = DateFormat.getDateInstance(_dateStyle);
			if ( _timeZone != null )
			{
				dateFormat.setTimeZone(_timeZone);
			}
			// Formats the current moment, not the combo selections, using only the date style.
			value = dateFormat.format(cal.getTime());
		}
		else if (tagName.equals("format")) 
		{
			if(attrs != null )
			{
				String header = (String)attrs.get("header");
				String footer = (String)attrs.get("footer");
				String keyword = (String)attrs.get("value");
				// The "value" attribute names another tag, which is resolved recursively with the
				// same attributes. A missing or unknown keyword makes val null, and then the
				// result stays null.
				String val = get(keyword,attrs);
				if ( val != null )
				{
					if ( header != null )
					{
						value = header + val;
					}
					else
					{
						value = val;
					}
					if ( footer != null )
					{
						value += footer;
					}
				}
			}
		}

		return value;
	}

	// Builds a timestamp from the combo selections, falling back to buffered values
	private long getLongValue()
	{
		long ret = 0;
		int year = 0;
		int month = 0;
		int dayofmonth = 1;
		int hour = 0;
		int minute = 0;
		int second = 0;
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		JComboBox combo = null;
		String str = null;

		combo = (JComboBox)_comboBoxes.get("year"); 

		if(combo != null)
		{
			str = (String)combo.getSelectedItem();
			try
			{
				Double dbl = Double.valueOf(str);
				year = dbl.intValue();
			}catch(Exception e)
			{
				year = cal.get(Calendar.YEAR);
			}
		}
		else
		{
			String s = (String)_buffers.get("year");
			try
			{
				Double dbl = Double.valueOf(s);
				year = dbl.intValue();
			}catch(Exception x)
			{
				year = cal.get(Calendar.YEAR);
			}
		}

		combo = (JComboBox)_comboBoxes.get("month"); 
		if(combo != null)
		{
			str = (String)combo.getSelectedItem();
			try
			{
				Double dbl = Double.valueOf(str);
				month = dbl.intValue();
				// Converts the 1-based display month to Calendar's 0-based month; "3" becomes 2,
				// meaning March.
				month--;
			}catch(Exception e)
			{
			}
		}
		else
		{
			String s = (String)_buffers.get("month");
			try
			{
				Double dbl = Double.valueOf(s);
				month = dbl.intValue();
				month--;
			}catch(Exception x)
			{
			}
		}

		combo = (JComboBox)_comboBoxes.get("dayofmonth"); 
		if(combo != null)
		{
			str = (String)combo.getSelectedItem();
			try
			{
				Double dbl = Double.valueOf(str);
				dayofmonth = dbl.intValue();
			}catch(Exception e)
			{
			}
		}
		else
		{
			String s = (String)_buffers.get("dayofmonth");
			try
			{
				Double dbl = Double.valueOf(s);
				dayofmonth = dbl.intValue();
			}catch(Exception x)
			{
			}
		}

		combo = (JComboBox)_comboBoxes.get("hour"); 
		if(combo != null)
		{
			str = (String)combo.getSelectedItem();
			try
			{
				Double dbl = Double.valueOf(str);
				hour = dbl.intValue();
			}catch(Exception e)
			{
			}
		}
		else
		{
			String s = (String)_buffers.get("hour");
			try
			{
				Double dbl = Double.valueOf(s);
				hour = dbl.intValue();
			}catch(Exception x)
			{
			}
		}

		combo = (JComboBox)_comboBoxes.get("minute"); 
		if(combo != null)
		{
			str = (String)combo.getSelectedItem();
			try
			{
				Double dbl = Double.valueOf(str);
				minute = dbl.intValue();
			}catch(Exception e)
			{
			}
		}
		else
		{
			String s = (String)_buffers.get("minute");
			try
			{
				Double dbl = Double.valueOf(s);
				minute = dbl.intValue();
			}catch(Exception x)
			{
			}
		}

		combo = (JComboBox)_comboBoxes.get("second"); 
		if(combo != null)
		{
			str = (String)combo.getSelectedItem();
			try
			{
				Double dbl = Double.valueOf(str);
				second = dbl.intValue();
			}catch(Exception e)
			{
			}
		}
		else
		{
			String s = (String)_buffers.get("second");
			try
			{
				Double dbl = Double.valueOf(s);
				second = dbl.intValue();
			}catch(Exception x)
			{
			}
		}
		// Calendar from getInstance is lenient by default, so out-of-range combinations roll over
		// instead of failing. Example: month "2" with day "31" becomes early March.
		cal.set(year,month,dayofmonth,hour,minute,second);
		// Zeroing milliseconds keeps the timestamp on a whole second; otherwise it would carry the
		// milliseconds from new Date().
		cal.set(Calendar.MILLISECOND, 0);
		Date date = cal.getTime();
		ret = date.getTime();

		return ret;
	}

	/**
	 * Handles "currentdatetime" here and returns 1; any other name, including null, is passed to
	 * the superclass and its result returned.
	 */
	public int func(String func, Properties attrs)
	{
		int ret = 0;

		if(func != null )
		{
			if(func.equals("currentdatetime"))
			{
				ret = 1;
				setCurrentDateTime();
			}
			else
			{
				ret = super.func(func, attrs);
			}
		}
		else
		{
			ret = super.func(func,attrs);
		}
		return ret;
	}

	/**
	 * Only fields that have a combo change; buffered values and missing fields are untouched.
	 * Calendar.DATE is the same field as DAY_OF_MONTH.
	 */
	public void setCurrentDateTime()
	{
		Calendar cal = Calendar.getInstance();
		JComboBox combo = null;

		combo = (JComboBox)_comboBoxes.get("year");
		if(combo != null) 
		{
			combo.setSelectedItem("" + cal.get(Calendar.YEAR));
		}

		combo = (JComboBox)_comboBoxes.get("month");
		if(combo != null) 
		{
			combo.setSelectedItem("" + (cal.get(Calendar.MONTH)+1));
		}

		combo = (JComboBox)_comboBoxes.get("dayofmonth");
		if(combo != null) 
		{
			combo.setSelectedItem("" + cal.get(Calendar.DATE));
		}

		combo = (JComboBox)_comboBoxes.get("hour");
		if(combo != null) 
		{
			combo.setSelectedItem("" + cal.get(Calendar.HOUR_OF_DAY));
		}

		combo = (JComboBox)_comboBoxes.get("minute");
		if(combo != null) 
		{
			combo.setSelectedItem("" + cal.get(Calendar.MINUTE));
		}

		combo = (JComboBox)_comboBoxes.get("second");
		if(combo != null) 
		{
			combo.setSelectedItem("" + cal.get(Calendar.SECOND));
		}
	}

	public XmlConfigure xmlSet(String attr, String val,  String fullname, Properties attrs ) throws XmlConfigureException
	{
		XmlConfigure xmlObject = this;
		// Only the six field tags and "label" are applied here. The return value of set is
		// discarded and this object is returned. Every other attribute, including locale, timezone
		// and the buffer tags, goes to the superclass's xmlSet.
		if(attr == null ) xmlObject = this;
		else if ( (	attr.equals("year"         ) ) || 
					(	attr.equals("month"        ) ) ||
				 	(	attr.equals("dayofmonth"   ) ) ||
	                (	attr.equals("hour"         ) ) ||
	                (	attr.equals("minute"       ) ) ||
	                (	attr.equals("second"       ) ) ||
				 	(	attr.equals("label"        ) )
				)
		{
			set(attr, val, attrs);
		}
		else 
		{
			xmlObject = super.xmlSet(attr, val, fullname, attrs);
		}
		return xmlObject;
	}
	
}
