/*
 * Extends the trend manager so that several tracks can be added in one call. set, or func with a
 * "value" key, splits separator-delimited strings into seven parallel lists, one per track
 * attribute, and each call appends to what is already there. The addtracks func first applies bulk
 * fill options such as default colours or one shared data-source name. If every list is then at
 * least as long as the names list, it sends one "addtrack" func to the superclass per name, using
 * the i-th entry of each list. removealltracks empties the lists, stops the trend and resets the
 * inherited source list and track count.
 */
package pdc.objmgr;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 *	An extension to ObjMgrJFCTrend
 *	Allows the user to add several tracks at a time
 *	from separator-delimited lists of track attributes
 */
//=================================================================


public class ObjMgrJFCTrendEx extends ObjMgrJFCTrend
{
    // data members
    String _separator = ",";
    /**
     * Track names; its size sets how many tracks addTracks creates and the least length every
     * other list must reach.
     */
    Vector _names = new Vector();
    Vector _colors = new Vector();
    Vector _cdsnames = new Vector();
    Vector _columnnames = new Vector();   
    Vector _resources = new Vector(); 
    /**
     * _setids and _setoffsets hold "true"/"false" text per track; setFlagOfID appends to both
     * together so their entries stay paired by index.
     */
    Vector _setids = new Vector();
    Vector _setoffsets = new Vector();

	// methods    
    // constructor
	public ObjMgrJFCTrendEx(RootObjMgrInterface mgr, String holdername, String name)
    {
        super(mgr, holdername, name);
    }	
   
	/**
	 * Get String constant of classname
	 * @return String	object type
	 */
    public String getType()
    {
        return "ObjMgrJFCTrendEx";
    }

	public void sdkadd(Object obj, Properties attributes)
	{
        super.sdkadd(obj, attributes);  		
    }	

    // @override
    protected Object createObject(Properties attributes)
    {   
        return super.createObject(attributes);
    }

    // @override
	public String get(String attr, Properties attributes)
    {
        return super.get(attr, attributes);
    }

    
    //@override
    public int set(String name, String value, Properties values)
    {
        // Starts at 1, so every list attribute handled here reports success even when value is
        // null and nothing is added.
        int ret = 1;

        if(name == null)
            ret = super.set(name, value, values); 			
        else if(name.equalsIgnoreCase("separator"))
        {
            // A null value keeps the previous separator; a new separator affects only strings
            // parsed afterwards, so it must be set before the lists it delimits.
            if( value != null)
                _separator = value;
        }        
        else if(name.equalsIgnoreCase("names"))
            setNames(value);
        else if(name.equalsIgnoreCase("colors"))
            setColors(value);
        else if(name.equalsIgnoreCase("cdsnames"))
            setCdsNames(value);
        else if(name.equalsIgnoreCase("columnnames"))
            setColumnNames(value);
        else if(name.equalsIgnoreCase("resources"))
            setResources(value);
        else if(name.equalsIgnoreCase("ids"))         
            setFlagOfID(value);
        else if(name.equalsIgnoreCase( "offsets"))         
            setFlagOfOffset(value);
        else         
            ret = super.set(name, value, values);

	    return ret;
    }

    // @override
    public int func(String name, Properties attrs)
    {
        // Returns 1 for the commands handled here and the superclass result otherwise.
        int ret = 1;
        String value = null;
        if(name != null)
        {
            if(name.equalsIgnoreCase("addtracks"))
                addTracks(attrs);
            else if(name.equalsIgnoreCase("removealltracks"))
            {
                // Clearing all seven lists drops every pending track description, so the next
                // addtracks needs the lists supplied again.
                _names.removeAllElements();
                _colors.removeAllElements();
                _cdsnames.removeAllElements();
                _columnnames.removeAllElements();  
                _resources.removeAllElements();  
                _setids.removeAllElements();  
                _setoffsets.removeAllElements(); 

                // Stops the trend through the superclass before the inherited _sources list is
                // emptied and _trendcount is reset to 0.
                super.func("stop", null);
                Object obj = null;
                for( int i = 0; i < _sources.size(); i++)
                {
                    obj = _sources.elementAt(i);
                    obj = null;                        
                }
                _sources.clear();                
                _trendcount = 0;                
            }
            else if(name.equalsIgnoreCase("names")||
                    name.equalsIgnoreCase("colors")||
                    name.equalsIgnoreCase("cdsnames")||
                    name.equalsIgnoreCase("columnnames")||
                    name.equalsIgnoreCase("resources")||
                    name.equalsIgnoreCase("ids")||                    
                    name.equalsIgnoreCase("offsets"))
            {
                // These commands take their text from the "value" key of attrs and then act
                // exactly like set with the same name, appending to the list.
                value = (String)attrs.get("value"); 
                set(name,value,attrs);                    
            }
            else
                ret = super.func(name, attrs);
        }
        else
            ret = super.func(name, attrs);        
	    return ret;
    } 


    // private methods     
    private void addTracks(Properties attrs)
    {   
        try{
            // Keys are handled in the order keys() yields. When both sameflagofid and
            // sameflagofoffset are given, the result depends on that order, because sameflagofid
            // also clears _setoffsets.
            Enumeration e = attrs.keys();        
            String a = null;
            String v = null;
            Properties props = null;

            while(e.hasMoreElements())
            {
                a = (String)e.nextElement();
                v = (String)attrs.get(a);
                if( (a != null) && (v != null))
                {                
                    if(a.equalsIgnoreCase("defaultcolor"))
                    {
                        if( v.equalsIgnoreCase("true") )
                        {
                            // Rebuilds _colors to match the current names, cycling through five
                            // colours by index mod 5; seven names give red, blue, green, cyan,
                            // magenta, red, blue. A value other than "true" leaves _colors as it
                            // was.
                            int size = _names.size();
                            String color = null;
                            _colors.removeAllElements();
                            for( int i = 0; i < size; i++)
                            {
                                switch(i%5)
                                {
                                    case 0: color = "red";break;
                                    case 1: color = "blue";break;
                                    case 2: color = "green";break;
                                    case 3: color = "cyan";break;
                                    case 4: color = "magenta";break;                    
                                }
                                _colors.add(color);
                            }
                        }                                                
                    }
                    else if(a.equalsIgnoreCase("samecdsname"))
                    {                        
                        if(v != null)                      
                        {                        
                            // Replaces any listed data-source names with v repeated once per name.
                            _cdsnames.removeAllElements(); 
                            int size = _names.size();
                            for( int i = 0; i < size; i++)
                                _cdsnames.add(v);
                        } 
                    }
                    else if(a.equalsIgnoreCase("samecolumnname"))
                    {                        
                        if(v != null)                      
                        {                        
                            // Same as samecdsname, for column names.
                            _columnnames.removeAllElements(); 
                            int size = _names.size();
                            for( int i = 0; i < size; i++)
                                _columnnames.add(v);
                        } 
                    }
                    else if(a.equalsIgnoreCase("sameflagofid"))
                    {                        
                        if(v != null)                      
                        {                        
                            // Each setFlagOfID call appends one entry per token of v to both
                            // _setids and _setoffsets. So both lists are cleared first.
                            _setids.removeAllElements(); 
                            _setoffsets.removeAllElements(); 
                            // A single-token v adds one id/offset pair per name; a v with two
                            // tokens adds two pairs per name, and only the first _names.size()
                            // entries are used.
                            int size = _names.size();
                            for( int i = 0; i < size; i++)
                                setFlagOfID(v);
                        } 
                    }                                        
                    else if(a.equalsIgnoreCase("sameflagofoffset"))
                    {                        
                        if(v != null)                      
                        {                        
                            // Replaces the offset flags with v's tokens repeated once per name,
                            // leaving _setids as it was.
                            _setoffsets.removeAllElements(); 
                            int size = _names.size();
                            for( int i = 0; i < size; i++)
                                setFlagOfOffset(v);
                        } 
                    }                                                        
                }
            }
            
            // check attributes    
            if(checkAttributes())
            {
               // Track i takes index i from every list, so entries beyond the number of names are
               // ignored.
               String str = null; 
               // add tracks
               props = new Properties();   
               // The lists are kept after adding, so a second addtracks without removealltracks
               // adds the same tracks again.
               for( int i = 0; i < _names.size(); i++)
               {
                   str = (String)_names.elementAt(i);
                   props.put("name", str);
                   str = (String)_colors.elementAt(i);
                   props.put("color", str);
                   str = (String)_cdsnames.elementAt(i);
                   props.put("cdsname", str);
                   str = (String)_columnnames.elementAt(i);
                   props.put("columnname",str);
                   str = (String)_resources.elementAt(i);
                   props.put("resource",str);                   
                   str = (String)_setids.elementAt(i);
                   props.put("setresourcespectoids",str);                                      
                   str = (String)_setoffsets.elementAt(i);
                   props.put("setresourcespectoffsets",str);                                      
                   // Each track goes to the superclass's addtrack command, with the id and offset
                   // flags under setresourcespectoids and setresourcespectoffsets.
                   super.func("addtrack",props);                                     
                   // Clearing after each call lets one Properties object be reused without the
                   // previous track's keys staying in it.
                   props.clear();   
               } 
           }                  
        }catch(Exception ex){
            // Any exception ends the loop and is only printed; tracks added before it stay added.
            System.out.println("ObjMgrJFCTrendEx.addTracks: "+ex);
        }        
    }

    private boolean checkAttributes()
    {
        // Needs at least one name and every other list at least as long as _names, while longer
        // lists pass; for example 3 names with 2 colours fails.
        boolean ret = true;
        int size = _names.size();
        
       // check attributes
        if(size <= 0)
        {
            System.out.println("ObjMgrJFCTrendEx.checkAttributes(): invalid attributes.");
            ret = false;
        }
        else if( (_colors.size() < size) || 
            (_cdsnames.size() < size) ||
            (_columnnames.size() < size)
            ||(_resources.size() < size)||
            (_setids.size() < size)||
            (_setoffsets.size() < size))         
        {
            System.out.println("ObjMgrJFCTrendEx.checkAttributes(): invalid attributes.");
            ret = false;
        }        
        return ret;
    }

    private void setNames(String value)
    {
        String str = null;
        if(value != null)
        {
            // StringTokenizer treats each character of _separator as a delimiter and skips empty
            // tokens, so with "," the text "a,,b" adds a and b; every call appends to _names
            // rather than replacing it.
            StringTokenizer t = new StringTokenizer(value,_separator);
            while(t.hasMoreElements())
            {
                str = (String)t.nextElement();
                if( str != null)
                    _names.add(str);
            }
        }        
    }

    private void setColors(String value)
    {
        String str = null;
        if(value != null)
        {
            // Same parsing and appending as setNames, into _colors.
            StringTokenizer t = new StringTokenizer(value,_separator);
            while(t.hasMoreElements())
            {
                str = (String)t.nextElement();
                if( str != null)
                    _colors.add(str);
            }
        }        
    }

    private void setCdsNames(String value)
    {
        String str = null;
        if(value != null)
        {
            // Same parsing and appending as setNames, into _cdsnames.
            StringTokenizer t = new StringTokenizer(value,_separator);
            while(t.hasMoreElements())
            {
                str = (String)t.nextElement();
                if( str != null)
                    _cdsnames.add(str);
            }
        }        
    }

    private void setColumnNames(String value)
    {
        String str = null;
        if(value != null)
        {
            // Same parsing and appending as setNames, into _columnnames.
            StringTokenizer t = new StringTokenizer(value,_separator);
            while(t.hasMoreElements())
            {
                str = (String)t.nextElement();
                if( str != null)
                    _columnnames.add(str);
            }
        }        
    }

    private void setResources(String value)
    {
        String str = null;
        if(value != null)
        {
            // Same parsing and appending as setNames, into _resources.
            StringTokenizer t = new StringTokenizer(value,_separator);
            while(t.hasMoreElements())
            {
                str = (String)t.nextElement();
                if( str != null)
                    _resources.add(str);
            }
        }        
    }    

    private void setFlagOfID(String value)
    {
        String str = null;
        if(value != null)
        {
            StringTokenizer t = new StringTokenizer(value,_separator);
            while(t.hasMoreElements())
            {
                str = (String)t.nextElement();
                if( str != null)
                {
                    // Every token appends opposite values to both lists. "true" in any case gives
                    // id true and offset false, and any other text gives id false and offset true,
                    // so "true,no" appends ids true,false and offsets false,true.
                    if(str.equalsIgnoreCase("true"))
                    {
                        _setids.add("true");
                        _setoffsets.add("false");                                                  
                    }
                    else
                    {
                        _setids.add("false");
                        _setoffsets.add("true");
                    }
                }
            }
        }        
    }

    private void setFlagOfOffset(String value)
    {
        String str = null;
        if(value != null)
        {
            // Appends only to _setoffsets, so using this together with setFlagOfID makes
            // _setoffsets longer than _setids and changes which offset lines up with which track.
            StringTokenizer t = new StringTokenizer(value,_separator);
            while(t.hasMoreElements())
            {
                str = (String)t.nextElement();
                // Tokens are stored as written, not turned into "true" or "false".
                if( str != null)
                    _setoffsets.add(str);
            }
        }        
    }        

 	// @override
	public XmlConfigure xmlSet(String name, String value, String fullname, Properties attributes) throws XmlConfigureException
    {
		// Passes XML configuration on to the superclass unchanged.
		return super.xmlSet(name, value, fullname, attributes);
	}    


 
}
