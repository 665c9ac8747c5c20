/*
 * An objmgr object that writes strings to a file. The file name and directory are set through set
 * or XML ("filename", "filepath") and read back through get. A "writestring" function call writes
 * each non-null attribute value into that file, then goes on to the base class's func. The object
 * takes no children and creates no object of its own.
 */
package pdc.objmgr;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrFile extends ObjMgr
{
    /**
     * Rebuilt on each write from the directory and file name, so later changes to either take
     * effect on the next write.
     */
    File _file = null;
    /**
     * Opened and closed within each write; it is not kept open between calls.
     */
    FileWriter _filewriter = null;
    FileReader _filereader = null;
    String _parentname = null;
    String _childfilename = null;

    public ObjMgrFile(RootObjMgrInterface mgr, String holdername, String name)
    {
        super(mgr, holdername, name);
    } //ObjMgrFile constructor

    public String getType()
    {
        return "ObjMgrFile";
    } //getType

    public String getClassName()
    {
        return "ObjMgrFile";
    } //getClassName

    /**
     * Returns null, so no underlying object is created for this type.
     */
    protected Object createObject(Properties attributes)
    {
        return null;
    } //createObject

    /**
     * Refuses every child and only prints a message.
     */
    public void sdkadd(Object obj, Properties attributes)
    {
        System.out.println(getName() + " " + getType() + " can not have children");
    } //sdkadd

    public void setFilename(String name)
    {
        _childfilename = name;
    } //setFilename

    public String getFilename()
    {
        return _childfilename;
    } //getFilename

    public void setParentPathname(String name)
    {
        _parentname = name;
    } //setParentPathname

    public String getParentPathname()
    {
        return _parentname;
    } //getParentPathname

    /**
     * Returns 0 for a null name and 1 for "appendstring" and "readstring", which do nothing here.
     * "writestring" first writes the file and then, like every other name, returns the base
     * class's func result.
     */
    public int func(String name, Properties attrs)
    {
        int ret = 1;
        if ( name != null )
        {
            if ( name.equals("writestring") )
                writestring(attrs);
            if ( !name.equals("appendstring") && !name.equals("readstring") )
                ret = super.func(name, attrs);
        } //if
        else
            ret = 0;
        return ret;
    } //func

    /**
     * Each non-null value opens the file anew, and FileWriter(File) truncates it, so with several
     * attributes the file ends holding only the last value written. Any open or write error, or a
     * missing file name, stops the loop.
     */
    public void writestring(Properties attrs)
    {
        Enumeration e = attrs.keys();
        while ( e.hasMoreElements() )
        {
            String key = (String)e.nextElement();
            String value = (String)attrs.get(key);
            if ( value != null )
            {

                // Without a file name nothing is written. Without a directory, the name is
                // resolved against the process's working directory.
                if ( _childfilename != null )
                {
                    if ( _parentname != null )
                        _file = new File(_parentname, _childfilename);
                    else
                        _file = new File(_childfilename);


                    try
                    {
                        // If opening fails, no writer was created, so the loop ends without a
                        // close.
                        _filewriter = new FileWriter(_file);

                    } //try
                    catch (Exception ee)
                    {
                        System.out.println(" FileWrite create error " + ee);
                        break;
                    } //catch
                    try
                    {
                        _filewriter.write(value,0,value.length());
                        _filewriter.close();
                    } //try
                    catch (Exception ee)
                    {
                        System.out.println(" FileWrite create error " + ee);
                        try { _filewriter.close(); } catch (Exception ce) { }
                        break;
                    } //catch
                } //if
                else
                {
                    System.out.println("file open error parent:" + _parentname + " child:" + _childfilename);
                    break;
                } //else
            } //if
        } //while
    } //writestring

    /**
     * Returns 1 for "filename" and "filepath"; null and other names go to the base class and
     * return its result.
     */
    public int set(String attribute, String value, Properties values)
    {
        int ret = 1;
        if ( attribute == null )
            ret = super.set(attribute, value, values);
        else
        if ( attribute.equals("filename") )
        {
            setFilename(value);
        }
        else
        if ( attribute.equals("filepath") )
        {
            setParentPathname(value);
        }
        else
            ret = super.set(attribute, value, values);
        return ret;
    } //set

    /**
     * "child" and "parent" are aliases of "filename" and "filepath"; a null attribute returns null
     * without asking the base class.
     */
    public String get(String attribute, Properties attributes)
    {
        String value = null;
        if ( attribute != null )
        {
            if ( attribute.equals("filename") )
                value = _childfilename;
            else
            if ( attribute.equals("filepath") )
                value = _parentname;
            else
            if ( attribute.equals("child") )
                value = _childfilename;
            else
            if ( attribute.equals("parent") )
                value = _parentname;
            else
                value = super.get(attribute, attributes);
        } //if
        return value;
    } //get

    public XmlConfigure xmlSet(String attribute, String  value, String fullname, Properties attributes)
        throws XmlConfigureException
    {
        XmlConfigure xmlObject = this;

        // Only the two file settings are handled here, and set's result is ignored; everything
        // else, children included, goes to the base class.
        if ( attribute.equals("filename") || attribute.equals("filepath") )
        {
            set(attribute, value, attributes);
        }
        else
            xmlObject = super.xmlSet(attribute, value, fullname, attributes);
        return xmlObject;
    } //xmlSet
} //ObjMgrFile
