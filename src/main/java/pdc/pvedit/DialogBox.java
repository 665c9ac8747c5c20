/*
 * Shows a modal Swing dialog that is configured by a sequence of set calls: message lines, an
 * optional text field, and up to three buttons labeled by attribute values. The components are
 * built when "end" is set, and the dialog window is created in setFactory. Whichever of these two
 * steps happens second attaches the panel and shows the dialog. OK reports "hit" on the OKButton
 * attribute through the factory, and Enter in the text field reports its text as stringTextField.
 * OK, Enter, cancel and quit all dispose the dialog, and quit also ends the JVM.
 */
package pdc.pvedit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** <code>DialogBox</Code>
 *    displays a simple modal dialog with a Label
 *    optionally provides an input textfield and ok, cancel and quit buttons
 *    upon ok the OKButton attribute of Id is set to a value of hit
 */
public class DialogBox extends Visual
{
    JDialog _dialog = null;
    JFrame _frame  = null;
    JPanel _panel  = null;
    JButton _okButton = null;
    JButton _cancelButton = null; 
    JButton _quitButton = null; 
    JTextField _inputText = null;
 
    /**
     * One entry per message line, indexed by the sendMsg suffix; rows that are never set stay
     * null.
     */
    Vector _msgVector = new Vector();

    String _dialogText = "";
    boolean _createTextField = false;
    /**
     * The literal string "null" means the button is not created; any other value becomes the
     * button label.
     */
    String _textOKButton     = "null";
    String _textCancelButton = "null";
    String _textQuitButton   = "null";
    String _stringTextField  = null;
    String _returnId;
    /**
     * Guards addPanel, so the panel is added and the dialog shown at most once, even though both
     * setFactory and "end" try to attach it.
     */
    boolean _attached = false;

    int _x = 0;
    int _y = 0;

    public DialogBox()
    {
        super(null,0,0,0,0,true);
    }
    
    public DialogBox(DisplayListCanvas canvas,
        int x,
        int y,
        String id,
        boolean isEdit)
    {
        super(canvas,x,y,24,24,isEdit);
        setType("EditDialogBox");
    }
    
    public Visual create(DisplayListCanvas canvas,String parms) 
    {
        return ( new DialogBox(canvas,0,0,parms,true) );
    }  
    
    public void setFactory(VisualFactory f)
    {
        super.setFactory(f);
            
        _frame = f.getFrame();
        Point p = _frame.getLocation();
        Dimension d = _frame.getSize();

        // The dialog's top-left corner is placed a quarter of the way into the frame. For example,
        // a frame at (100,50) sized 800x600 puts the dialog at (300,200).
        _x = p.x + d.width/4;
        _y = p.y + d.height/4;

        // Creates the dialog modal. If "end" has already built the panel, the dialog is shown now.
        createDialog(_frame,"DialogBox", true);
    }

    public void draw()
    {
        // do nothing
    }

    private void closeDialog()
    {
        _dialog.dispose();
    }

    private void createDialog(JFrame frame,String title,boolean model)
    {
        _dialog = new JDialog(frame,title,model);
        if ( _panel != null)
            addPanel();
    }

    private void addPanel()
    {
        if ( ! _attached && _dialog != null && _panel != null)
        {
            _dialog.setLocation(_x,_y);
            _dialog.setSize(400,120);
            _dialog.setResizable(false);
            _dialog.setLayout(new BorderLayout());
           
            _dialog.add("Center", _panel);
            // Because the dialog is modal, show blocks the calling thread until the dialog is
            // disposed by one of the listener actions or by "close".
            _dialog.show();
            _attached = true;
        }
    }

    /**
     * Grows the vector with null entries when needed, so offsets can arrive in any order, e.g.
     * setting offset 2 first gives a size of 3.
     */
    private void setMsg(int offset,String label)
    {
        if ( _msgVector.size() <= offset )
            _msgVector.setSize(offset+1);

        _msgVector.setElementAt(label,offset);
    }

    private void setMsgLabel(Box labelBox)
    {
        for(int i=0;i<_msgVector.size();i++)
        {
                JLabel label = new JLabel((String)_msgVector.elementAt(i));
                labelBox.add(label);
        }
    }

    private void createComponents()
    {
            _panel = new JPanel();
            _panel.setLayout (new BorderLayout());

            JPanel panelCenter = new JPanel();
            Box labelBox = new Box(BoxLayout.Y_AXIS);
            setMsgLabel(labelBox);

            panelCenter.add(labelBox);

            if ( _createTextField )
            {
                // The initial text comes from the attribute named "_stringTextField", with the
                // leading underscore.
                if ( _stringTextField == null )
                    _inputText = new JTextField();
                else
                    _inputText = new JTextField(_stringTextField);

                _inputText.addActionListener(new dialogActionListener());

                panelCenter.add(_inputText);
            }
            _panel.add("Center",panelCenter);
        
            JPanel southPanel = new JPanel();

            if ( ! _textOKButton.equals("null"))
            {
                _okButton = new JButton(_textOKButton);
                _okButton.addActionListener(new dialogActionListener());
                southPanel.add(_okButton);
            }
	
            if ( ! _textCancelButton.equals("null"))
            {
                _cancelButton = new JButton(_textCancelButton);
                _cancelButton.addActionListener(new dialogActionListener());
                southPanel.add(_cancelButton);
            }

            if ( ! _textQuitButton.equals("null"))
            {
                _quitButton = new JButton(_textQuitButton);
                _quitButton.addActionListener(new dialogActionListener());
                southPanel.add(_quitButton);
            }

            // The south panel is added only when at least one button exists, so a dialog without
            // buttons has just the message area.
            if ( _okButton != null || _cancelButton != null  || _quitButton != null )
                _panel.add("South",southPanel);

            if ( _dialog != null )
                addPanel();
    }
    
    /**
     * Unknown attributes are ignored. "end" must follow all the message, text field and button
     * settings, because createComponents reads them only at that moment.
     */
    public void set(String attribute,String value)
    {
        if ( attribute.equals("id") )
            _returnId = value;
        else if ( attribute.equals("sendMsg") )
            setMsg(0,value);
        else if ( attribute.startsWith("sendMsg"))
        {
            String strRow;
            int offset;
            // The suffix starts after the 'g' of "sendMsg", so "sendMsg3" gives offset 3. A suffix
            // that is not a number falls back to offset 0, the same row that plain "sendMsg" sets.
            int ndx = attribute.indexOf('g');
            strRow = attribute.substring(ndx+1).trim();
            offset = 0;

            try
            {
                offset = Integer.parseInt(strRow);
            }catch(Exception e){offset=0;};
            setMsg(offset,value);
        }
        else if ( attribute.equals("createTextField") )
            _createTextField = value.equals("true");
        else if ( attribute.equals("_stringTextField") )
            _stringTextField = value;
        else if ( attribute.equals("textOKButton") )
            _textOKButton  = value;

        else if ( attribute.equals("textCancelButton") )
            _textCancelButton = value;

        else if ( attribute.equals("textQuitButton") )
            _textQuitButton = value;

        else if ( attribute.equals("close") )
            closeDialog();
        else if ( attribute.equals("end") )
            createComponents();
   }

   /**
    * A single listener class serves all the buttons and the text field. It tells them apart by
    * comparing the event source with the stored component fields.
    */
   class dialogActionListener implements ActionListener
   {
        public void actionPerformed(ActionEvent e)
        {
            if ( e.getSource() ==  _okButton )
            {
                String v = "hit";
                // Reports the press through the factory under this visual's id before the dialog
                // is closed.
                getFactory().setAttribute(getId(),"OKButton",v);
		_dialog.dispose();
            }
            else if ( e.getSource() ==  _cancelButton )
            {
		_dialog.dispose();
            }
            else if ( e.getSource() ==  _quitButton )
            {
		_dialog.dispose();
		// Disposes the dialog first and then ends the whole JVM, not just this dialog.
		System.exit(0);
            }
            else if ( _inputText != null && e.getSource() ==  _inputText )
            {
                String text = _inputText.getText();
                if ( text == null )
                    text = "";

                getFactory().setAttribute(getId(),"stringTextField",text);
		_dialog.dispose();
            }
        }
   }

}
