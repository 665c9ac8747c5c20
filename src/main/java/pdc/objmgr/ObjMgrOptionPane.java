/*
 * Wraps a Swing JOptionPane dialog as a configurable object manager, set up by attribute strings
 * through set or xmlSet and opened by the "show" function or attribute. Textual settings are
 * mapped onto JOptionPane constants and kept in fields until show hands them to the inner
 * showDialog runnable. That runnable opens the dialog on a new thread, stores the answer in
 * _result and passes it to every registered "action" event. Callers read the answer later through
 * get("result").
 */
package pdc.objmgr;

import java.awt.Component;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import pdc.utils.ImageTools;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;


public class ObjMgrOptionPane extends ObjMgr {

    /**
     * Dialog kinds chosen by the "dialogtype" attribute; _unknown stays in force until a
     * recognised name is set.
     */
    public static final int _unknown = -1;
    public static final int _confirmDialog = 1;
    public static final int _inputDialog = 2;
    public static final int _messageDialog = 3;
    public static final int _optionDialog = 4;
    public static final int _internalConfirmDialog = 5;
    public static final int _internalInputDialog = 6;
    public static final int _internalMessageDialog = 7;
    public static final int _internalOptionDialog = 8;


    int _dialogType = _unknown;
    Component _comp = null;
    /**
     * Only the name is stored; it is looked up through the root manager each time the dialog is
     * shown.
     */
    String _compName = null;
    Object _message = null;
    String _title = null;
    int _optionType = -1;
    int _msgType = -1;
    Icon _icon = null;
    Object _selectionValues[] = null;
    Object _initialSelectionValue = null;
    /**
     * Delimiter used to split the "selectionvalues" string; no attribute in this class changes it.
     */
    String _separator = ",";
    /**
     * Volatile because the dialog thread writes it while get("result") reads it from the caller's
     * thread.
     */
    volatile String _result = null;
    String _return = null;
    Object _options[] = null;
    Object _initialValue = null;
    /**
     * One runner per manager, so at most one dialog from this manager is open at a time.
     */
    showDialog _showDialog = new showDialog();
    /**
     * Listeners registered with event type "action"; each is called after every dialog closes.
     */
    Vector _actions = new Vector();


    public ObjMgrOptionPane(RootObjMgrInterface mgr, String holder, String name) {
        super(mgr,holder,name);
    }

    public String getType() {
        return "ObjMgrOptionPane";
    }

    /**
     * No Swing object is created up front; the dialog is built by a static JOptionPane call each
     * time it is shown.
     */
    protected Object createObject(Properties attributes) {
        return null;
    }

    public void sdkadd(Object obj,Properties attributes) {
    }

    /**
     * Returns 1 for "show" and for any name passed on to the superclass, and 0 only for a null
     * name.
     */
    public int func(String name,Properties attrs) {
        int ret=0;
        if(name==null) return ret;
        ret=1;

        if(name.equals("show")) show();
        else ret = super.func(name,attrs);
        return ret;
    }

    /**
     * Returns at once; the dialog runs on its own thread, so _result is not yet updated when this
     * returns.
     */
    public void show() {
        _showDialog.start();
    }

    public String get(String attribute,Properties attributes) {
        String value=null;

        if(attribute==null) return value;

        if(attribute.equals("result")) value= _result;
        else value = super.get(attribute,attributes);
        return value;
    }

    /**
     * Returns 0 for each attribute handled here and the superclass result for any other attribute.
     */
    public int set(String attribute, String value,Properties values) {
        int ret = 0;

        if(attribute==null) return super.set(attribute,value,values);

        // An unrecognised dialog type name is ignored silently and leaves the previous type in
        // place.
        if(attribute.equals("dialogtype")) {
            if(value!=null) {
                if(value.equals("confirm")) {_dialogType = _confirmDialog;}
                else if(value.equals("input")) {_dialogType = _inputDialog;}
                else if(value.equals("message")) {_dialogType = _messageDialog;}
                else if(value.equals("option")) {_dialogType = _optionDialog;}
                else if(value.equals("internalconfirm")) {_dialogType = _internalConfirmDialog;}
                else if(value.equals("internalinput")) {_dialogType = _internalInputDialog;}
                else if(value.equals("internalmessage")) {_dialogType = _internalMessageDialog;}
                else if(value.equals("internaloption")) {_dialogType = _internalOptionDialog;}

            }
        } else if(attribute.equals("component")) {
            _compName = value;

        } else if(attribute.equals("message")) {
            _message = value;

        } else if(attribute.equals("title")) {
            _title = value;
        } else if(attribute.equals("optiontype")) {
            // An unknown option name is reported on standard output, and _optionType keeps its
            // last value.
            if(value!=null) {
                if(value.equals("YES_NO"))  {_optionType = JOptionPane.YES_NO_OPTION;}
                else if(value.equals("YES_NO_CANCEL"))  {_optionType = JOptionPane.YES_NO_CANCEL_OPTION;}
                else if(value.equals("CANCEL"))  {_optionType = JOptionPane.CANCEL_OPTION;}
                else if(value.equals("CLOSED"))  {_optionType = JOptionPane.CLOSED_OPTION;}
                else if(value.equals("DEFAULT"))  {_optionType = JOptionPane.DEFAULT_OPTION;}
                else if(value.equals("NO"))  {_optionType = JOptionPane.NO_OPTION;}
                else if(value.equals("OK"))  {_optionType = JOptionPane.OK_OPTION;}
                else if(value.equals("OK_CANCEL"))  {_optionType = JOptionPane.OK_CANCEL_OPTION;}
                else if(value.equals("OK_CANCEL"))  {_optionType = JOptionPane.OK_CANCEL_OPTION;}
                else if(value.equals("YES"))  {_optionType = JOptionPane.YES_OPTION;}
                else {System.out.println("OptionPane. The option "+value+" is not defined");}
            }
        } else if(attribute.equals("messagetype")) {
            if(value!=null) {
                if(value.equals("ERROR"))  {_msgType = JOptionPane.ERROR_MESSAGE;}
                else if(value.equals("INFORMATION"))  {_msgType = JOptionPane.INFORMATION_MESSAGE;}
                else if(value.equals("WARNING"))  {_msgType = JOptionPane.WARNING_MESSAGE;}
                else if(value.equals("QUESTION"))  {_msgType = JOptionPane.QUESTION_MESSAGE;}
                else if(value.equals("PLAIN"))  {_msgType = JOptionPane.PLAIN_MESSAGE;}
            }
        } else if(attribute.equals("icon")) {
            // When attributes are given, width and height default to 35, and unparsable numbers
            // keep that default; with no attributes the icon is loaded at its own size.
            if(value!=null) {
                ImageTools itools = new ImageTools();

                if(values!=null) {
                    int w = 35;
                    int h = 35;
                    String width = (String) values.get("width");
                    String height = (String) values.get("height");

                    if(width!=null) {try {
                        w = Integer.parseInt(width);
                    } catch(Exception e){}
                    }
                    if(height!=null) {try {
                        h = Integer.parseInt(height);
                    }catch (Exception e) {}
                    }

                    _icon = itools.getImageIcon(value,w,h);
                }
                else {
                    _icon = itools.getImageIcon(value);
                }
            }
        } else if(attribute.equals("selectionvalues")) {
            // StringTokenizer skips empty tokens, so "red,,blue" gives two values, and the new
            // array replaces any earlier list.
            if(value!=null) {
                Vector v = new Vector();
                StringTokenizer t = new StringTokenizer(value,_separator);

                while(t.hasMoreElements()) {
                    v.addElement(t.nextElement());
                }

                _selectionValues = new Object[v.size()];

                for(int i=0;i<v.size();i++) {
                    _selectionValues[i] = v.elementAt(i);
                }
            } else {
                System.out.println("No value set for selectionvalues option in "+this);
            }
        } else if(attribute.equals("initialselectionvalue")) {
            _initialSelectionValue = value;

        } else {
            ret = super.set(attribute,value,values);
        }

        return ret;
    }

    /**
     * The nine dialog attributes go to set, "show" opens the dialog, and every other name is
     * handled by the superclass.
     */
    public XmlConfigure xmlSet(String attribute, String value,String fullname,Properties attributes) throws  XmlConfigureException {
        XmlConfigure xmlObject = this;

        if(attribute.equals("dialogtype")||
           attribute.equals("component")||
           attribute.equals("message")||
           attribute.equals("title")||
           attribute.equals("optiontype")||
           attribute.equals("messagetype")||
           attribute.equals("icon")||
           attribute.equals("selectionvalues")||
           attribute.equals("initialselectionvalue")) {
            set(attribute,value,attributes);
        } else if(attribute.equals("show")) {
            show();
        } else {
            xmlObject = super.xmlSet(attribute,value,fullname,attributes);
        }
        return xmlObject;
    }

    /**
     * Runs one dialog per thread; start refuses a second launch while _thread is still set, and
     * showOption clears it at the end.
     */
    class showDialog  implements Runnable {

        volatile Thread _thread = null;

        public showDialog() {

        }
        /**
         * A repeated show while a dialog is open only prints diagnostics and does not queue
         * another dialog.
         */
        public void start() {
            if(_thread == null) {
                _thread = new Thread(this);
                _thread.start();

            } else {
                System.out.println("OptionPane.show the thread is not null");
                System.out.println("$$$$$$ name:"+ObjMgrOptionPane.this.getName());
                System.out.println("       message:"+_message);

            }

        }

        public void run() {
            showOption();
        }

        private void showOption() {
            int res = -1;

            // If the named manager is not found, _comp keeps its previous value, and a null parent
            // makes JOptionPane use its default frame.
            if(_compName !=null) {
                ObjMgrInterface objmgr = _mgr.getObjMgr(_compName);

                if(objmgr!=null) {
                    _comp = objmgr.getComponent();
                }
            }

            if (_dialogType == _confirmDialog) {

                int r = -1;

                // Chooses the richest overload the settings support: an icon first, then a message
                // type, then an option type, and otherwise the two-argument form.
                if(_icon !=null) {
                    r = JOptionPane.showConfirmDialog(_comp,_message,_title,_optionType,_msgType,_icon);
                } else if(_msgType != -1) {
                    r = JOptionPane.showConfirmDialog(_comp,_message,_title,_optionType,_msgType);
                } else if(_optionType != -1) {
                    r = JOptionPane.showConfirmDialog(_comp,_message,_title,_optionType);
                } else {
                    r = JOptionPane.showConfirmDialog(_comp,_message);
                }

                _result = ""+r;
                res = r;

            } else if (_dialogType == _inputDialog) {

                // With selection values, JOptionPane shows a choice list; without them it shows a
                // text field. In both cases the chosen object is turned into a string.
                if(_initialSelectionValue != null) {
                    Object obj = JOptionPane.showInputDialog(_comp,_message,_title,_msgType,_icon,_selectionValues,_initialSelectionValue);

                    // a cancelled dialog returns null
                    _result = obj != null ? obj.toString() : null;


                } else if(_msgType != -1) {
                    _result = JOptionPane.showInputDialog(_comp,_message,_title,_msgType);
                } else if(_comp != null && _message != null) {
                    _result = JOptionPane.showInputDialog(_comp,_message);
                } else {
                    _result = _result = JOptionPane.showInputDialog(_message);
                }

            } else if (_dialogType == _messageDialog) {
                // A message dialog has no answer, so _result is cleared while it is open and set
                // to "0" afterwards, which getReturn maps to "OK".
                _result = null;

                if(_icon != null) {
                    JOptionPane.showMessageDialog(_comp,_message,_title,_msgType,_icon);
                } else if(_msgType != -1) {
                    JOptionPane.showMessageDialog(_comp,_message,_title,_msgType);
                } else {
                    JOptionPane.showMessageDialog(_comp,_message);
                }

                _result = "0";
                res = 0;

            } else if (_dialogType == _optionDialog) {

                // Returns the button index chosen, or CLOSED_OPTION (-1) if the window is closed.
                int r = JOptionPane.showOptionDialog(_comp,_message,_title,_optionType,_msgType,_icon,_options,_initialValue);
                _result = ""+r;
                res = r;

            } else if (_dialogType == _internalConfirmDialog ||
                    _dialogType == _internalInputDialog ||
                    _dialogType == _internalMessageDialog ||
                    _dialogType == _internalOptionDialog) {

            } else {
                // The internal dialog kinds and unknown kinds leave _result unchanged, but
                // registered actions are still notified below.
                System.out.println("The defined type is unknown "+_dialogType);
            }


            // Each listener gets the same Properties: action "selected", the raw result, and the
            // label from getReturn. For input dialogs res stays -1, which equals CLOSED_OPTION, so
            // "return" is "CLOSED".
            if(_actions.size()>0) {
                Properties props = new Properties();
                props.put("action","selected");
                props.put("result",_result);
                props.put("return",getReturn(res));

                for(int i=0;i<(_actions.size());i++) {
                    ObjMgrEvent ev = (ObjMgrEvent) _actions.elementAt(i);
                    ev.event(props);
                }
            }
            // Clearing the thread reference lets the next show start a new dialog.
            _thread = null;
        }
    }

    /**
     * JOptionPane uses 0 for both OK and YES, so a "Yes" answer is also labelled "OK". For
     * example, r = 1 gives "NO", r = 2 gives "CANCEL" and r = -1 gives "CLOSED".
     */
    public String getReturn(int r) {

        if(r==JOptionPane.CANCEL_OPTION) {_return = "CANCEL";}
        else if(r==JOptionPane.OK_OPTION) {_return = "OK";}
        else if(r==JOptionPane.NO_OPTION) {_return = "NO";}
        else if(r==JOptionPane.CLOSED_OPTION) {_return = "CLOSED";}
        else {_return ="UNKNOWN";}

        return _return;
    }


    /**
     * Events with a null type are dropped; "action" events are kept here and every other type goes
     * to the superclass.
     */
    public void registerEvent(ObjMgrEvent e) {

        if(e == null || e.getEventType()==null) return;

        if(e.getEventType().equals("action")) {
            _actions.addElement(e);
        } else {
            super.registerEvent(e);
        }

    }


}
