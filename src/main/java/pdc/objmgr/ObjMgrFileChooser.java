/*
 * Wraps a Swing JFileChooser as a managed object that is configured through string attributes and
 * driven by named commands. While the chooser does not exist yet, most chooser settings passed to
 * set are buffered in a property table. The "initialize" command or attribute then builds the
 * chooser through createObject, which reads that buffer, and later set calls go straight to the
 * live chooser. The func commands open, save and show display a modal dialog, record the approved
 * file, and pass a property table describing it to each registered action event. get reports the
 * selected file in several path forms and reads chooser settings back as strings, and an inner
 * filter class limits the listing to a set of file extensions.
 */
package pdc.objmgr;

import java.awt.Component;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import pdc.utils.PDCEnv;
import pdc.utils.Properties;
import pdc.utils.StringParse;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

/**
 * Each instance owns at most one chooser at a time; its fields are filled partly by set before the
 * chooser is built and partly by the dialog commands afterwards.
 */
public class ObjMgrFileChooser extends ObjMgrJComponent {

    /**
     * Stays null until createObject runs, so each set branch that touches it checks for null and
     * otherwise buffers the value through setFileAttribute.
     */
    JFileChooser _fileChooser = null;
    FileSystemView _systemView = null;
    /**
     * Holds the file approved in the most recent dialog. The open and save paths reset it to null
     * before showing, so after a cancel get returns null for every file attribute.
     */
    File _selectedFile = null;
    /**
     * Keeps the parent's name so func can look the component up again later, in case the named
     * object did not exist when the name was set.
     */
    String _parentName = null;
    /**
     * Starts as "." so createObject has a directory to pass even when neither the attributes nor
     * the environment supply one; after set changes it, it holds the chooser's absolute directory
     * as returned by changeSeparators.
     */
    String _currentDir = ".";
    /**
     * Component the dialogs are shown relative to; it stays null until setParent finds the named
     * object, and null is what the dialog calls then receive.
     */
    Component _parent = null;
    /**
     * Attributes collected before the chooser exists; initialize hands this same table to
     * createObject, which removes the keys it consumes from it.
     */
    Properties _fileProperties = null;
    /**
     * Action events from registerEvent; after an approved dialog in func, each is called in
     * registration order with the same property table.
     */
    Vector _actions = new Vector();
    /**
     * Created by the first extension filter attribute, possibly before the chooser exists, in
     * which case createObject attaches it.
     */
    ExtensionFileFilter _fileFilter = null;


    public ObjMgrFileChooser(RootObjMgrInterface mgr, String holdername,
        String name) {
        // Only records identity with the base class; the chooser itself is built later by
        // initialize.
        super(mgr, holdername, name);
    }

    @Override
    public String getType() {
        return "ObjMgrFileChooser";
    }

    @Override
    protected Object createObject(Properties attributes) {
        String cd = null;
        boolean create = true;
        if (attributes!=null) {
            cd = (String)attributes.get("currentdirectory");
            if (cd==null) {
                try {
                    cd = PDCEnv.getProperty("pdc.env.currentDir");
                } catch (Exception x) {
                    cd = null;
                }
            }
            if (cd!=null&&cd.length()>0) {
                _currentDir = cd;
            }
            // Both consumed keys are removed so the replay loop below does not pass them to set
            // again. set's createfilesystemview branch installs a view whatever the value, so
            // replaying "false" would override the choice made here.
            attributes.remove("currentdirectory");
            String str = (String)attributes.get("createfilesystemview");
            // Only the text "false", in any letter case, turns the system view off; any other
            // value, or no entry, keeps it.
            if (str!=null&&str.equalsIgnoreCase("false")) {
                create = false;
            }
            attributes.remove("createfilesystemview");
        }

        if (create) {
            _systemView = FileSystemView.getFileSystemView();
        }
        // Chooses the JFileChooser constructor that matches which of the directory and the file
        // system view are available.
        if (_currentDir!=null&&_systemView!=null) {
            _fileChooser = new JFileChooser(_currentDir, _systemView);
        } else if (_currentDir!=null) {
            _fileChooser = new JFileChooser(_currentDir);
        } else if (_systemView!=null) {
            _fileChooser = new JFileChooser(_systemView);
        } else {
            _fileChooser = new JFileChooser();
        }
        changeSeparators(_fileChooser.getCurrentDirectory().getAbsolutePath());
        // Replays every remaining buffered attribute through set; because _fileChooser now exists,
        // each value goes to the live chooser instead of being buffered again. An exception here,
        // such as a value that is not a String, ends the replay for the keys still left.
        if (attributes!=null&&!attributes.isEmpty()) {
            try {
                Enumeration keys = attributes.keys();
                while (keys.hasMoreElements()) {
                    String name = (String)keys.nextElement();
                    String value = (String)attributes.get(name);
                    set(name, value, null);
                }
            } catch (Exception e) {
            }
        }
        // A filter built by extension attributes before the chooser existed is attached now, and
        // the accept-all entry is removed, so only matching files and directories are listed.
        if (_fileFilter!=null&&_fileChooser!=null) {
            _fileChooser.addChoosableFileFilter(_fileFilter);
            _fileChooser.setAcceptAllFileFilterUsed(false);
        }
        // initialize passes this chooser to setObject, making it the component the base class
        // manages.
        return _fileChooser;
    }

    @Override
    public void sdkadd(Object obj, Properties attributes) {
    }

    // for registering events to this object
    //supported events: action
    @Override
    public void registerEvent(ObjMgrEvent e) {
	// Only the type "action" (compared case-sensitively, unlike attribute names) is kept here;
	// every other type goes to the base class, and a null event or type is dropped.
	if (e!=null&&e.getEventType()!=null) {
	    if (e.getEventType().equals("action")) {
		_actions.addElement(e);
	    } else {
		super.registerEvent(e);
	    }
	}
    }

    /**
     * Each call builds a new chooser from _fileProperties, which an earlier call may already have
     * stripped of currentdirectory and createfilesystemview; settings applied directly to a
     * previous chooser are not copied across.
     */
    private void initialize() {
    	Object obj = createObject(_fileProperties);
    	setObject(obj);
    }

    /**
     * Canonical resolution can touch the file system and throw; the exception is printed and null
     * returned. When the result contains a backslash, it is split on "\\" through StringParse and
     * rebuilt with replaceSeparator("/").
     */
    private String getCanonicalPath() {
        String result = null;

        if (_selectedFile!=null) {
            try {
                String str = _selectedFile.getCanonicalPath();
                if (str.indexOf('\\')!=-1) {
                    StringParse sp = new StringParse(str, "\\");
                    result = sp.replaceSeparator("/");
                } else {
                    result = str;
                }
            } catch (Exception ex) {
                System.out.println("OMFileChooser. Error "+ex+" retriving "+
				   "canonical path for "+_selectedFile);
                result = null;
            }
        }
        return result;
    }

    /**
     * Returns only the last name element of the selection, with the same backslash handling and
     * the same null-on-error rule as getCanonicalPath.
     */
    private String getFileName() {
        String result = null;

        if (_selectedFile!=null) {
            try {
                String str = _selectedFile.getName();
                if (str.indexOf('\\')!=-1) {
                    StringParse sp = new StringParse(str, "\\");
                    result = sp.replaceSeparator("/");
                } else {
                    result = str;
                }
            } catch (Exception ex) {
                System.out.println("OMFileChooser. Error "+ex+" retriving "+
				   "canonical path for "+_selectedFile);
                result = null;
            }
        }
        return result;
    }

    /**
     * Resolves the selection against the working directory without canonicalizing it, so ".."
     * elements and links are kept as they are, unlike getCanonicalPath.
     */
    private String getAbsolutePath() {
        String result = null;

        if (_selectedFile!=null) {
            try {
                String str = _selectedFile.getAbsolutePath();
                if (str.indexOf('\\')!=-1) {
                    StringParse sp = new StringParse(str, "\\");
                    result = sp.replaceSeparator("/");
                } else {
                    result = str;
                }
            } catch (Exception ex) {
                System.out.println("OMFileChooser. Error "+ex+" retriving "+
                  "the absolute path for "+_selectedFile);
                result = null;
            }
        }
        return result;
    }

    /**
     * Null-tolerant helper; a path without a backslash is returned unchanged.
     */
    private String changeSeparators(String path) {
        String p = path;
        if (path!=null&&path.indexOf('\\')!=-1) {
            StringParse sp = new StringParse(path, "\\");
            p = sp.replaceSeparator("/");
         }
         return p;
    }

    /**
     * Returns the selection's path as the chooser built it, which may be relative, with the same
     * separator handling and null-on-error rule.
     */
    private String getPath() {
        String result = null;

        if (_selectedFile!=null) {
            try {
                String str = _selectedFile.getPath();
                if (str.indexOf('\\')!=-1) {
                    StringParse sp = new StringParse(str, "\\");
                    result = sp.replaceSeparator("/");
                } else {
                    result = str;
                }
            } catch (Exception ex) {
                System.out.println("OMFileChooser. Error "+ex+" retriving "+
				   "path for "+_selectedFile);
                result = null;
            }
        }
        return result;
    }

    @Override
    public int func(String name, Properties attrs) {
        int ret = 0;

        if (name!=null) {
            // A parent name stored earlier whose lookup failed is retried here, before any dialog,
            // so the parent may resolve once its object has been created.
            if (_parent==null&&_parentName!=null) {
                setParent(_parentName);
            }
            int action = -1;
            if (name.equalsIgnoreCase("open")) {
                _selectedFile = null;
                if (_fileChooser!=null) {
                    _fileChooser.getChoosableFileFilters();
                    action = _fileChooser.showOpenDialog(_parent);
                    if (action==JFileChooser.APPROVE_OPTION) {
                        _selectedFile = _fileChooser.getSelectedFile();

                        // The event table is built only when listeners exist. It carries the
                        // action name plus four path forms under fixed keys, so the path helpers
                        // run once per approved dialog.
                        if (_actions.size()>0&&_selectedFile!=null) {
                            Properties props = new Properties();
                            try {
                                props.put("action", "open");
                                props.put("filename", getFileName());
                                props.put("selectedfilename",getCanonicalPath());
                                props.put("path", getPath());
                                props.put("absolutepath",getAbsolutePath());
                            } catch (Exception x) {
                            }
                            if (_fileChooser!=null) {
                                props.put("eventsource", _fileChooser);
                            }
                            for (int i=0; i<_actions.size(); i++) {
                                ObjMgrEvent ev =(ObjMgrEvent)_actions.elementAt(i);
                                ev.event(props);
                            }
                        }
                        // Approval alone decides the return value, so the result is 1 even when no
                        // action events are registered.
                        ret = 1;
                    }
                }
            } else if (name.equalsIgnoreCase("save")) {
                _selectedFile = null;
                if (_fileChooser!=null) {
                    action = _fileChooser.showSaveDialog(_parent);
                    if (action==JFileChooser.APPROVE_OPTION) {
                        _selectedFile = _fileChooser.getSelectedFile();

                        if (_actions.size()>0&&_selectedFile!=null) {
                            Properties props = new Properties();
                            try {
                                props.put("action", "save");
                                props.put("filename", getFileName());
                                props.put("selectedfilename",getCanonicalPath());
                                props.put("path", getPath());
                                props.put("absolutepath",getAbsolutePath());
                            } catch (Exception x) {
                            }
                            props.put("eventsource", _fileChooser);
                            for (int i=0; i<_actions.size(); i++) {
                                ObjMgrEvent ev =(ObjMgrEvent)_actions.elementAt(i);
                                ev.event(props);
                            }
                        }
                        ret = 1;
                    }
                }
            } else if (name.equalsIgnoreCase("show")) {
                // Unlike open and save, this branch does not clear _selectedFile before the
                // dialog, so after a cancelled show get still returns the previous selection.
                if (_fileChooser!=null) {
                    String button = "Go";
                    if (attrs!=null) {
                        // When attrs is given, its "buttontext" entry replaces the "Go" default,
                        // even if that entry is missing and the label becomes null.
                        button = (String)attrs.get("buttontext");
                    }
                    action = _fileChooser.showDialog(_parent, button);
                    if (action==JFileChooser.APPROVE_OPTION) {
                        _selectedFile = _fileChooser.getSelectedFile();

                        if (_actions.size()>0&&_selectedFile!=null) {
                            Properties props = new Properties();
                            try {
                                props.put("action", "show");
                                // The button entry is added only when a label was actually used,
                                // so listeners may not find it.
                                if (button!=null) {
                                    props.put("button", button);
                                }
                                props.put("filename", getFileName());
                                props.put("selectedfilename",getCanonicalPath());
                                props.put("path", getPath());
                                props.put("absolutepath",getAbsolutePath());
                            } catch (Exception x) {
                            }
                            if (_fileChooser!=null) {
                                props.put("eventsource", _fileChooser);
                            }
                            for (int i=0; i<_actions.size(); i++) {
                                ObjMgrEvent ev =(ObjMgrEvent)_actions.elementAt(i);
                                ev.event(props);
                            }
                        }
                        ret = 1;
                    }
                }
            } else if (name.equalsIgnoreCase("initialize")) {
                initialize();
            } else {
                ret = super.func(name, attrs);
            }
        }

        return ret;
    }


    /**
     * The name is stored even when the lookup fails, so func can retry; _parent changes only when
     * the manager returns an object.
     */
    protected void setParent(String name) {
        if (name!=null) {
            _parentName = name;
            ObjMgrInterface obj = _mgr.getObjMgr(name);
            if (obj!=null) {
                _parent = obj.getComponent();
            }
        }
    }

    /**
     * The buffer is created on first use, and a later value for the same name replaces the earlier
     * one.
     */
    protected void setFileAttribute(String name, String value) {
	if (_fileProperties==null) {
	    _fileProperties = new Properties();
	}
	_fileProperties.put(name, value);
    }


    @Override
    public int set(String attribute, String value, Properties props) {
        int ret = 0;


        try {
            if (attribute==null) {
                ret = super.set(attribute, value, props);
            }
            else if (attribute.equalsIgnoreCase("parent")) {
                setParent(value);
            } else if (attribute.equalsIgnoreCase("currentdirectory")) {
                // The chooser resolves the given directory, and _currentDir is read back from it
                // so the field records the directory the chooser actually uses.
                if (_fileChooser!=null) {
                    if (value!=null) {
                        File cd = new File(value);
                        _fileChooser.setCurrentDirectory(cd);
                        _currentDir = changeSeparators(
                        _fileChooser.getCurrentDirectory().getAbsolutePath());
                    }
                } else {
                    setFileAttribute(attribute, value);
                }
            } else if (attribute.equalsIgnoreCase("createfilesystemview")) {
                // Once the chooser exists, the value is not consulted: any value installs the
                // platform file system view. Before that, the buffered value decides in
                // createObject.
                if (_fileChooser!=null) {
                    _systemView = FileSystemView.getFileSystemView();
                    _fileChooser.setFileSystemView(_systemView);
                } else {
                    setFileAttribute(attribute, value);
                }
            } else if (attribute.equalsIgnoreCase("initialize")) {
                initialize();
            } else if (attribute.equalsIgnoreCase("filter")){
                // accepted but ignored; use the extension filter instead
            } else if (attribute.equalsIgnoreCase("removefilter")) {
                // Drops every choosable filter, including the extension filter, and restores
                // accept-all. _fileFilter keeps its extensions and is attached again by the next
                // extension filter attribute.
                if (_fileChooser!=null) {
                    _fileChooser.resetChoosableFileFilters();
                    _fileChooser.setAcceptAllFileFilterUsed(true);
                }
            } else if (attribute.equalsIgnoreCase("removeextensionfilter")){
                if (_fileFilter!=null) {
                    // The extension to drop comes from the value or, failing that, from the "name"
                    // entry in props. Nothing happens if no filter has been created yet.
                    String v = value;
                    if (v==null&&props!=null) {
                        v = (String)props.get("name");
                    }
                    if (v!=null)
                        _fileFilter.removeExtension(v);
                }
            } else if (attribute.equalsIgnoreCase("clearextensionfilter")) {
                if (_fileFilter!=null) {
                    _fileFilter.clear();
                }
            } else if (attribute.equalsIgnoreCase("extensionfilter")||
                       attribute.equalsIgnoreCase("xfilter")||
                       attribute.equalsIgnoreCase("extfilter")){
                // Three names share this branch, and extensions accumulate across calls. The value
                // and every value in props (keys ignored) are added, written without the dot, for
                // example "txt" rather than ".txt", because accept compares only the text after
                // the last dot.
                if (_fileFilter==null) {
                    _fileFilter = new ExtensionFileFilter(this);
                }
                if (value!=null&&value.length()>0) {
                    _fileFilter.addExtension(value);
                }
                if (props!=null) {
                    Enumeration en = props.elements();
                    while (en.hasMoreElements()) {
                        _fileFilter.addExtension((String)en.nextElement());
                    }
                }
                if (_fileChooser!=null) {
                    _fileChooser.addChoosableFileFilter(_fileFilter);
                    _fileChooser.setAcceptAllFileFilterUsed(false);
                }
            } else if (attribute.equalsIgnoreCase("approvebuttontext")) {
                if (_fileChooser!=null) {
                    if (value!=null) {
                        _fileChooser.setApproveButtonText(value);
                    }
                } else {
                    setFileAttribute(attribute, value);
                }
            } else if (attribute.equalsIgnoreCase("approvebuttontooltiptext")) {
                if (_fileChooser!=null) {
                    if (value!=null) {
                        _fileChooser.setApproveButtonToolTipText(value);
                    }
                } else {
                    setFileAttribute(attribute, value);
                }
            } else if (attribute.equalsIgnoreCase("controlbuttonsareshown")) {
                if (_fileChooser!=null) {
                    if (value!=null) {
                        // Only "false" hides the buttons, and every other value shows them; the
                        // next two settings work the other way round, where only "true" enables
                        // them.
                        boolean show = true;
                        if (value.equalsIgnoreCase("false")) {
                            show = false;
                        }
                       _fileChooser.setControlButtonsAreShown(show);
                    }
                } else {
                    setFileAttribute(attribute, value);
                }
            } else if (attribute.equalsIgnoreCase("title")) {
                if (_fileChooser!=null) {
                    if (value!=null) {
                        _fileChooser.setDialogTitle(value);
                    }
                } else {
                    setFileAttribute(attribute, value);
                }
            } else if (attribute.equalsIgnoreCase("filehidingenabled")) {
                if (_fileChooser!=null) {
                    if (value!=null) {
                        boolean hiding =false;
                        if (value.equalsIgnoreCase("true")) {
                           hiding = true;
                        }
                        _fileChooser.setFileHidingEnabled(hiding);
                    }
                } else {
                    setFileAttribute(attribute, value);
                }
            } else if (attribute.equalsIgnoreCase("multiselectionenabled")) {
                if (_fileChooser!=null) {
                    if (value!=null) {
                        boolean multi = false;
                        if (value.equalsIgnoreCase("true")) {
                            multi = true;
                        }
                        _fileChooser.setMultiSelectionEnabled(multi);
                    }
                } else {
                    setFileAttribute(attribute, value);
                }
            } else if (attribute.equalsIgnoreCase("open")) {
                // The parent comes from the "parent" entry in props, and only when no parent
                // component is set yet. Unlike func, no events fire and the result stays 0 whether
                // the dialog is approved or cancelled; the selection is read back through get.
                if (_parent==null&&props!=null) {
                    String parent = (String)props.get("parent");
                    setParent(parent);
                }
                _selectedFile = null;
                if (_fileChooser!=null) {
                    int action = _fileChooser.showOpenDialog(_parent);
                    if (action==JFileChooser.APPROVE_OPTION) {
                        _selectedFile = _fileChooser.getSelectedFile();
                    }
                }
            } else if (attribute.equalsIgnoreCase("save")) {
                if (_parent==null&&props!=null) {
                    String parent = (String)props.get("parent");
                    setParent(parent);
                }
                _selectedFile = null;
                if (_fileChooser!=null) {
                    int action = _fileChooser.showSaveDialog(_parent);
                    if (action==JFileChooser.APPROVE_OPTION) {
                        _selectedFile = _fileChooser.getSelectedFile();
                    }
                }
            } else if (attribute.equalsIgnoreCase("show")) {
                if (_parent==null&&props!=null) {
                    String parent = (String)props.get("parent");
                    setParent(parent);
                }
                _selectedFile = null;
                if (_fileChooser!=null) {
                    // Same label rule as func's show: any props table replaces "Go" with its
                    // "buttontext" entry, even when that entry is absent.
                    String button = "Go";
                    if (props!=null) {
                        button = (String)props.get("buttontext");
                    }
                    int action = _fileChooser.showDialog(_parent, button);
                    if (action==JFileChooser.APPROVE_OPTION) {
                        _selectedFile = _fileChooser.getSelectedFile();
                    }
                }
            } else {
                ret = super.set(attribute, value, props);
            }
        } catch (Exception x) {
           System.out.println("Error "+x+" setting "+attribute+" = "+value+" for "+this);
        }
        return ret;
    }


    @Override
    public String get(String name, Properties attributes)  {
        String value = null;

        if (name!=null) {
           try {
               // "selectedfile" is checked before the chain and gives the same canonical path as
               // "selectedfilename"; no branch below matches it, so that value is kept.
               if (name.equalsIgnoreCase("selectedfile")&&_selectedFile!=null){
                   value = getCanonicalPath();
               }
               if (name.equalsIgnoreCase("filename")){
                   if (_selectedFile!=null) {
                       value = getFileName();
                   }
               } else if (name.equalsIgnoreCase("selectedfilename")) {
                   if (_selectedFile!=null) {
                       value = getCanonicalPath();
                   }
               } else if (name.equalsIgnoreCase("absolutepath")) {
                   if (_selectedFile!=null) {
                       value = getAbsolutePath();
                   }
               } else if (name.equalsIgnoreCase("path")) {
                    if (_selectedFile!=null) {
                        value = getPath();
                    }
               } else if (name.equalsIgnoreCase("approvebuttontext")) {
                    if (_fileChooser!=null) {
                        value = _fileChooser.getApproveButtonText();
                    }
               } else if (name.equalsIgnoreCase("approvebuttontooltiptext")) {
                    if (_fileChooser!=null) {
                       value = _fileChooser.getApproveButtonToolTipText();
                    }
               } else if (name.equalsIgnoreCase("controlbuttonsareshown")) {
                    if (_fileChooser!=null) {
                        boolean s = _fileChooser.getControlButtonsAreShown();
                        if (s) value = "true";
                        else value = "false";
                    }
               } else if (name.equalsIgnoreCase("currentdirectory")) {
                    if (_fileChooser!=null) {
                        value = changeSeparators(
                          _fileChooser.getCurrentDirectory().getAbsolutePath());
                    }
               } else if (name.equalsIgnoreCase("title")) {
                    if (_fileChooser!=null) {
                        value = _fileChooser.getDialogTitle();
                    }
               } else if (name.equalsIgnoreCase("type")) {
                    if (_fileChooser!=null) {
                        // The dialog type reflects whichever of open, save or custom dialog was
                        // shown last.
                        int t = _fileChooser.getDialogType();
                        if (t==JFileChooser.OPEN_DIALOG) value = "OPEN";
                        else if (t==JFileChooser.SAVE_DIALOG) value ="SAVE";
                        else if (t==JFileChooser.CUSTOM_DIALOG) value="CUSTOM";
                        else value = "UNKNOWN";
                    }
               } else if (name.equalsIgnoreCase("fileselectionmode")) {
                    if (_fileChooser!=null) {
                        int m = _fileChooser.getFileSelectionMode();
                        // A mode other than the three listed leaves the value null.
                        if (m==JFileChooser.FILES_ONLY) {
                            value = "FILES_ONLY";
                        } else if (m==JFileChooser.DIRECTORIES_ONLY) {
                            value = "DIRECTORIES_ONLY";
                        } else if (m==JFileChooser.FILES_AND_DIRECTORIES) {
                            value = "FILES_AND_DIRECTORIES";
                        }
                    }
               } else if (name.equalsIgnoreCase("isdirectoryselectionenabled")){
                    if (_fileChooser!=null) {
                        boolean s = _fileChooser.isDirectorySelectionEnabled();
                        if (s) value = "true";
                        else value = "false";
                    }
               } else if (name.equalsIgnoreCase("isfilehidingenabled")) {
                    if (_fileChooser!=null) {
                        boolean s = _fileChooser.isFileHidingEnabled();
                        if (s) value = "true";
                        else value = "false";
                    }
               } else if (name.equalsIgnoreCase("isfileselectionenabled")) {
                    if (_fileChooser!=null) {
                        boolean s = _fileChooser.isFileSelectionEnabled();
                        if (s) value = "true";
                        else value = "false";
                    }
               } else if(name.equalsIgnoreCase("ismultiselectionenabled")){
                    if (_fileChooser!=null) {
                        boolean s = _fileChooser.isMultiSelectionEnabled();
                        if (s) value = "true";
                        else value = "false";
                    }
               }
           } catch (Exception e) {
               value = null;
               System.out.println(getName()+
                  " error retriving value for "+name);
           }
        }

        return value;
    }

    @Override
    public XmlConfigure xmlSet(String attribute, String value, String fullname,
                              Properties attributes) throws XmlConfigureException{
        XmlConfigure xmlObject = this;

        if (attribute!=null) {
            if (attribute.equalsIgnoreCase("parent")||
                attribute.equalsIgnoreCase("currentdirectory")||
                attribute.equalsIgnoreCase("createfilesystemview")||
                attribute.equalsIgnoreCase("initialize")||
                attribute.equalsIgnoreCase("filter")||
                attribute.equalsIgnoreCase("xfilter")||
                attribute.equalsIgnoreCase("extfilter")||
                attribute.equalsIgnoreCase("extensionfilter")||
                attribute.equalsIgnoreCase("approvebuttontext")||
                attribute.equalsIgnoreCase("approvebuttontooltiptext")||
                attribute.equalsIgnoreCase("controlbuttonsareshown")||
                attribute.equalsIgnoreCase("title")||
                attribute.equalsIgnoreCase("filehidingenabled")||
                attribute.equalsIgnoreCase("multiselectionenabled")||
                attribute.equalsIgnoreCase("open")||
                attribute.equalsIgnoreCase("save")||
                attribute.equalsIgnoreCase("show")) {

                set(attribute, value, attributes);
            } else {
                xmlObject = super.xmlSet(attribute, value, fullname,
						 attributes);
            }
        }
	return xmlObject;
    }


   /**
    * * File filter for extensions
    * */

   static class ExtensionFileFilter extends FileFilter {

       /**
        * Maps each extension to the filter itself, so only the keys matter. Adding the same
        * extension twice leaves one entry, and matching is case-sensitive, so "TXT" and "txt" are
        * different extensions.
        */
       Hashtable _extensions;
       private final ObjMgrFileChooser owner;

       ExtensionFileFilter(ObjMgrFileChooser owner) {
           this.owner = owner;
           _extensions = new Hashtable();
       }

       /**
        * Empties the extension set, as clear does; with no extensions left, accept passes
        * directories only.
        */
       public void off() {
           _extensions.clear();
       }

       public void clear() {
           _extensions.clear();
       }

       /**
        * A null extension is skipped, because a Hashtable cannot hold null keys.
        */
       public void addExtension(String ext) {
           if (ext!=null) {
               _extensions.put(ext, this);
           }
       }

       /**
        * Only the array itself is checked for null; a null element reaches Hashtable.put, which
        * throws NullPointerException.
        */
       public void addExtensions(String[] ext) {
           if (ext!=null) {
               for (int i=0; i<ext.length; i++) {
                   _extensions.put(ext[i], this);
               }
           }
       }

       public void removeExtension(String ext) {
           if (ext!=null) {
               _extensions.remove(ext);
           }
       }

       public void removeExtensions(String[] ext) {
           if (ext!=null) {
               for (int i=0; i<ext.length; i++) {
                   _extensions.remove(ext[i]);
               }
           }
       }

       @Override
       public boolean accept(File f) {
           boolean accepted = false;

           if (f!=null) {
               if (f.isDirectory()) {
                   accepted = true;
               } else {
                   String nm = f.getName();
                   if (nm!=null) {
                       int ndx = nm.lastIndexOf('.');
                       if (ndx!=-1) {
                           String ext = nm.substring(ndx+1);
                           accepted = _extensions.containsKey(ext);
                       }
                   }
               }
           }

           return accepted;
       }

       @Override
       public String getDescription() {
           StringBuffer buf = new StringBuffer("Filter with extensions: ");
           Enumeration keys = _extensions.keys();
           boolean first = true;
           while(keys.hasMoreElements()) {
               if (!first) {
                   buf.append(", ");
               }
               first = false;
               buf.append((String)keys.nextElement());
           }
           return buf.toString();
       }
    }
}
