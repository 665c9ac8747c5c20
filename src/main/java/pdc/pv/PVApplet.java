/*
 * Runs the same PV panel as an applet configured from page parameters instead of command-line
 * flags. init reads the parameters through processOptions into an argument array, host, port, size
 * and packed option string. start then builds a fresh PV from them, and stop disposes it and drops
 * it, so each start/stop cycle creates a new panel.
 */
package pdc.pv;

import java.awt.BorderLayout;
import java.util.StringTokenizer;

import javax.swing.JApplet;

public class PVApplet extends JApplet {
    PV _pv;
    int _width;
    int _height;
    String _host;
    String _port;
    String _options=null;
    String[] _args=null;
    public void init(){
        processOptions();
        System.out.println("init: "+_host+","+_port+","+_width+","+_height);
        getContentPane().setLayout(new BorderLayout());
        System.out.println("finishing init");
    }
    protected void processOptions(){
        String width=getParameter("width");
        String height=getParameter("height");
        String gifpath=getParameter("images");
        String debug=getParameter("debug");
        String area=getParameter("area");
        String cfile=getParameter("configfile");
        // A config file becomes the pair "-ConfigFile" and its path, and factdef, classname and
        // cdsvars the -fn, -cdscn and -cdsvars pairs, as in PVEditApplet; PV gets these args.
        java.util.Vector a=new java.util.Vector();
        if (cfile != null){
            a.addElement("-ConfigFile");
            a.addElement(cfile);
        }
        // Pairs of page parameter name and the flag it becomes; the loop steps by two.
        String[] opts={"factdef","-fn","classname","-cdscn","cdsvars","-cdsvars"};
        for (int i=0;i<opts.length;i+=2){
            if (getParameter(opts[i]) != null){
                a.addElement(opts[i+1]);
                a.addElement(getParameter(opts[i]));
            }
        }
        _args=new String[a.size()];
        a.copyInto(_args);
        // Packs the area list like PVApp.storeArguments: "area", the value delimiter, then the
        // comma-separated tokens joined by the comma delimiter.
        if (area != null){
            int i=0;
            _options="area";
            for(StringTokenizer strtok=new StringTokenizer(area,","); strtok.hasMoreTokens(); ){
                if (i>0)
                    _options+=PV._CommaDelimiterStr;
                else
                    _options+=PV._ValueDelimiterStr;
                _options+=strtok.nextToken();
                i++;
            }
        }
        String address=getParameter("address");
        // An attribute delimiter is added only when area already started the string; otherwise the
        // string begins with address.
        if (address != null){
            if (_options != null)
                _options+=PV._AttributeDelimiterStr;
            else
                _options="";
            _options+="address";
            _options+=PV._ValueDelimiterStr;
            _options+=address;
        }
        _host=getParameter("host");
        _port=getParameter("port");

        // A non-numeric width or height parameter makes parseInt throw NumberFormatException.
        _width=width==null?450:Integer.parseInt(width);
        _height=height==null?350:Integer.parseInt(height);

        if (_host==null){
            _host="localhost";
        }
        if (_port==null){
            _port="5110";
        }
        if (gifpath==null){
            gifpath="/pdc/images/pv";
        }
        // Sets the static image path shared by every PV, before start builds one.
        PV._GIFPath=gifpath;
        if (debug!=null){
            pdc.utils.Log.setDebug(true);
        }
    }
    public void start(){
        _pv=new PV(_args,_host,_port);
        System.out.println("Setting options "+_options);
        _pv.setOptions(_options);
        _pv.setSize(_width,_height);
        getContentPane().add("Center",_pv);
    }
    
    /**
     * Disposes the panel made in start and clears the field, so the next start creates a new one.
     */
    public void stop(){
        _pv.dispose();
        remove(_pv);
        _pv=null;
    }
}
