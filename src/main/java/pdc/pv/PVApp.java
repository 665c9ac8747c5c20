/*
 * Runs the standalone console window that hosts a PV panel. The constructor builds the menus, then
 * runs processOptions so the command-line flags can set the host, port, icon flag and packed
 * option string before the PV panel is created with them. Menu listeners then act on that panel:
 * Exit and window close dispose it and end the JVM, Log shows or hides its log component, and the
 * two button options switch its button image and text display.
 */
package pdc.pv;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class PVApp extends PVFrame {
    PV _pv;
    /**
     * Used both to load the frame icon and for an extra image lookup further down.
     */
    Toolkit _tk=Toolkit.getDefaultToolkit();
    JMenuBar _mbar=new JMenuBar();
    JMenu _fileMenu=new JMenu("File");
    JMenuItem _exitOption=new JMenuItem("Exit");
    JMenu _viewMenu=new JMenu("View");
    JCheckBoxMenuItem _viewLogOption=new JCheckBoxMenuItem("Log");
    JCheckBoxMenuItem _buttonImageOption=new JCheckBoxMenuItem("Show Button's Image");
    JCheckBoxMenuItem _buttonTextOption=new JCheckBoxMenuItem("Show Button's Text");
    JMenu _helpMenu=new JMenu("Help");
    JMenuItem _aboutOption=new JMenuItem("About PowerVisuals");
    /**
     * Defaults used when no -host/-h or -port/-p flag is given; _options starts empty and is
     * filled by processOptions.
     */
    String _host="localhost",_port="5115",_options="";
    boolean _setIcon=true; 
    public PVApp(String[] args){
        super("PowerVisuals Console");
        getContentPane().setLayout(new BorderLayout());
        this.setLocation(20,30);
        this.setSize(400,200);
        _mbar.add(_fileMenu);
        _fileMenu.add(_exitOption);

        _mbar.add(_viewMenu);
        _viewMenu.add(_viewLogOption);
        _viewLogOption.setState(true);
        
        _viewMenu.add(_buttonImageOption);
        _buttonImageOption.setState(true);
        _viewMenu.add(_buttonTextOption);
        _buttonTextOption.setState(true);
        
        _mbar.add(_helpMenu);
        _helpMenu.add(_aboutOption);
        setJMenuBar(_mbar);
        // Must run before the icon and PV steps below, because it sets _setIcon, _host, _port and
        // _options from the flags.
        processOptions(args);
        if (_setIcon){
                try {
                        Image image;
                        image=_tk.getImage(PVApp.class.getResource(PV._GIFPath+"/pvicon.gif"));
                        setIconImage(image);
                } catch(Exception e){}
        }
        _pv=new PV(args,_host,_port);
	_pv.setOptions(_options);
        _pv.setArgs(args);
        _pv.displayIcon(_setIcon);
        getContentPane().add(_pv,"Center");

        java.awt.Panel mbim=new java.awt.Panel();
        mbim.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
        try {
                _tk.getImage(PVApp.class.getResource(PV._GIFPath+"/pvicon.gif"));
        } catch(Exception e){}
        getContentPane().add("East",mbim);
        addWindowListener(new WindowAdapter(){
                public void windowClosing(WindowEvent event){
                    // The panel is disposed before System.exit so it can release what it holds
                    // before the JVM ends.
                    _pv.dispose();
                    System.exit(0);
                }
        }
        );
        _exitOption.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event){
                _pv.dispose();
                System.exit(0);
            }
        });
        _aboutOption.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event){
                new PVHelp("About PowerVisuals");
            }
        });
        _viewLogOption.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event){
                if (_viewLogOption.getState()){
                    // Re-adding the log puts it back in the panel's Center region; without the
                    // invalidate/validate/repaint below the layout would not refresh.
                    _pv.add(_pv._log,"Center");
                }
                else {
                    _pv.remove(_pv._log);
                }
                invalidate();
                validate();
                repaint();
            }
        });
        _buttonImageOption.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // The second argument picks which button feature to toggle: 1 for the image here,
                // 2 for the text below.
                _pv.setButtonsConfigurationState(_buttonImageOption.getState(),1);
            }
        });
        _buttonTextOption.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event){
                _pv.setButtonsConfigurationState(_buttonTextOption.getState(),2);
            }
        });
    }
        
    /**
     * Appends one flag to _options: the flag name without its first character, then the value
     * delimiter and the first comma-separated token, then each further token after a comma
     * delimiter. For example, "-area" with "1,2" adds "area", the value delimiter, "1", the comma
     * delimiter and "2". An empty value adds only the name.
     */
    public void storeArguments(String attribute,String value){
        
        int i=0;
        _options+=attribute.substring(1);
        for(StringTokenizer strtok=new StringTokenizer(value,","); strtok.hasMoreTokens(); ){
            if (i>0)
                _options+=PV._CommaDelimiterStr;
            else
                _options+=PV._ValueDelimiterStr;
            _options+=strtok.nextToken();
            i++;
	}
    }
    /**
     * Scans the arguments for entries starting with '-'. Every flag after position 0 first appends
     * an attribute delimiter, and a flag with a following argument is also stored in _options. For
     * "-h srv -p 6000" this gives _host "srv", _port "6000" and the options "h", value delimiter,
     * "srv", attribute delimiter, "p", value delimiter, "6000". Values are not skipped; they are
     * simply passed over because they lack '-'. -debug/-d needs no value, so it works even as the
     * last argument.
     */
    public void processOptions(String[] args){
        for (int i=0;i<args.length;i++){
            if (args[i].length()>0 && args[i].charAt(0) == '-'){
                if (i>0)
                    _options+=PV._AttributeDelimiterStr;
                if (args.length>i+1)
                    storeArguments(args[i],args[i+1]);
                if (args.length>i+1 && (args[i].equalsIgnoreCase("-host") || args[i].equalsIgnoreCase("-h"))){
                    _host=args[i+1];
                }
                else if (args.length>i+1 && (args[i].equalsIgnoreCase("-port") || args[i].equalsIgnoreCase("-p"))){
                    _port=args[i+1];
                }
                else if (args.length>i+1 && args[i].equalsIgnoreCase("-setIcon")){
                    // Any value other than "false" (in any case) leaves the icon on.
                    _setIcon=args[i+1].equalsIgnoreCase("false")?false:true;
                }
                else if (args[i].equalsIgnoreCase("-debug") || args[i].equalsIgnoreCase("-d")){
                    pdc.utils.Log.setDebug(true);
                }
            }
        }
    }
    public static void main(String args[]){
        PVApp pv=new PVApp(args);
        pv.show();
    }
}
