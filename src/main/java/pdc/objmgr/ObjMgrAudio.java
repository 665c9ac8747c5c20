/*
 * Plays a sound clip as an ObjMgr with no visual component. The clip source is given either as a
 * resource name resolved against this class or as an absolute URL. Both paths store _url and call
 * newClip, which stops any clip that is playing and resets the looping flag. Commands loop, play
 * and stop arrive through func, set or xmlSet, matched with case-sensitive names.
 */
package pdc.objmgr;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrAudio extends ObjMgr 
{
    /**
     * Last names passed to the setters, kept even when resolving them fails.
     */
    String _audiofilename;
    String _audiourlname;
    URL _url;
    AudioClip _audioclip;
    /**
     * True from loop() until stop() or a new clip, so a second loop() does not restart the clip.
     */
    boolean _looping = false;

    public ObjMgrAudio(RootObjMgrInterface pMgr, String holdername, String name) 
    {
        super(pMgr,holdername,name);
        _audiofilename = null;
        _audiourlname = null;
    }

    public String getType() 
    {
        return("ObjMgrAudio");
    }

    public String getClassName() 
    {
        return("ObjMgrAudio");
    }

    /**
     * No component is built for audio, so the managed object is null.
     */
    protected Object createObject(Properties attributes)
    {
        return(null);
    }

	public void sdkadd(Object obj, Properties attributes)
    {
         System.out.println(getName() + " " + getType() + " can not have children");
    }
	
    public void setAudiofilename(String name) 
    {
        _audiofilename = name;
        try
        {
            // Class.getResource resolves a relative name against this class's package and a name
            // starting with "/" from the classpath root; it gives null when nothing is found.
            _url = classForName("pdc.objmgr.ObjMgrAudio").getResource(name);
        }
        catch (Exception e)
        {
            System.out.println(" Can not set Audiofile " + name);
            return;
        }
        if (_url == null)
        {
            System.out.println(" Can not set Audiofile " + name);
            return;
        }
        // create an audioclip
        newClip();
    }

    /** Stops the clip that plays now, if any, and builds the clip of _url. */
    private void newClip()
    {
        if (_audioclip != null)
        {
            _audioclip.stop();
        }
        _looping = false;
        _audioclip = Applet.newAudioClip(_url);
    }
    
    public String getAudiofilename()
    { 
        return _audiofilename;
    }
    
    public void setAudioUrlname(String name)
    { 
        _audiourlname = name;
        try {
            // Needs an absolute URL with a protocol; a malformed one leaves _url and the current
            // clip unchanged.
            _url =new URL (_audiourlname);
            
        } catch (Exception e){
          System.out.println( " Can not set Audiofile URL "+ name );
          return;
        }
        System.out.println( "  Sets Audiofile(URL) = " + _url.toString() );
        // create an audioclip
        newClip();
    }
    
    public String getAudioUrlname() { 
        return _audiourlname;
    }
    
    public void loop() { 
        System.out.println("  Audio Loop Start !");
        if (!_looping && _audioclip != null) {
            _looping = true;
            _audioclip.loop();
        }
    }
    
    public void play() { 
        System.out.println("  Audio Play Start !");
        if (_audioclip != null)
            _audioclip.play();
    }

    
    public void stop() { 
        System.out.println("  Audio Stop ! ");
        if (_audioclip != null)
            _audioclip.stop();
        // Cleared even when no clip is loaded, so the next loop() starts again.
        _looping = false;
    }

    /**
     * Returns 0 for a null name, 1 for loop, play or stop, and the superclass result for anything
     * else.
     */
    public int func (String name, Properties attrs) { 
        int ret = 1;
        if (name != null)
        {
            if (name.equals("loop")) { 
                loop();
            }
            else if (name.equals("play")) { 
                play();
            }
            else if (name.equals("stop")) { 
                stop();
            } 
            else
            {
                ret = (super.func(name,attrs));
            }
        }
        else
        {
            ret = 0;
        }
        return(ret);
    } 

    /**
     * A null attribute goes straight to the superclass. "audiofile" and "audiourl" load a clip
     * from value, while loop, play and stop ignore value.
     */
    public int set(String attribute, String value, Properties values) { 
        int ret = 1;
        
        if (attribute == null)
        { 
            ret = (super.set(attribute, value,values));
            return(ret);
        }
        
        if (attribute.equals("audiofile")) { 
            setAudiofilename(value);
        } else if (attribute.equals("audiourl")) {
            setAudioUrlname(value);
        } else if (attribute.equals("loop")) { 
            loop();
        } else if (attribute.equals("play")) { 
            play();
        } else if (attribute.equals("stop")) { 
            stop();
        } else {
            ret = (super.set(attribute, value,values));
        }
        return(ret);
    } 


    public String get(String attribute,Properties attributes) { 
        String value = null;
        
        if (attribute != null)
        { 
        
            if (attribute.equals("audiofilename")) { 
                value = _audiofilename;

            }
            else if (attribute.equals("audiourlname")) { 
                value = _audiourlname;
            } else {
                value = super.get(attribute,attributes);
            }
        }
        return(value);
    } 

    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException {
        XmlConfigure xmlObject = this;

        // The listed names are handed to set, whose return value is dropped; the rest go to the
        // superclass.
        if (attribute.equals("audiofile") || (attribute.equals("audiourl")) || (attribute.equals("loop")) || (attribute.equals("play")) || (attribute.equals("off"))) { 
            set(attribute, value, attributes);
        } else { 
            xmlObject = super.xmlSet(attribute, value,fullname,attributes);
        }
        return(xmlObject);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no catch
     * block.
     */
    static Class classForName(String className) {
        try { 
          return Class.forName(className);
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
