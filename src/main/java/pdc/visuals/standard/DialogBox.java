/*
 * Shows a modal Swing dialog made of message lines, an optional text field and up to two buttons,
 * configured through set calls, and reports the user's choice back through the factory. set
 * collects message lines and options until "end", which builds the panel in createComponents.
 * setFactory separately creates the JDialog, placed a quarter of the frame's size in from its
 * top-left corner. Whichever of the two happens second calls addPanel, which sizes, attaches and
 * shows the dialog only once, guarded by _attached. The inner listener sends OKButton,
 * CancelButton or stringTextField to the target id and disposes the dialog.
 */
package pdc.visuals.standard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import pdc.pv.PVVisual;
import pdc.pv.VisualFactory;

public class DialogBox extends PVVisual 
{
	JDialog _dialog = null;
	Frame _frame = null;;
        JPanel _panel;
        JButton _okButton = null;
        JButton _cancelButton = null;
        JTextField _inputText = null;
	/**
	 * Id that receives the button and text-field results; at end it falls back to the visual
	 * parent's id when never set.
	 */
	String _targetId = null;
	/**
	 * Message lines added by each sendMsg attribute in arrival order, one label per entry; its
	 * size also sets the dialog height.
	 */
	Vector _dialogText;
        boolean _createTextField;
        String _textOKButton;
        String _textCancelButton;
        String _stringTextField;

        String _returnId;
        /**
         * Set once the panel has been added and the dialog shown, so a later addPanel call does
         * nothing.
         */
        boolean _attached = false;

        /**
         * Screen position computed in setFactory and applied in addPanel.
         */
        int _x = 0;
        int _y = 0;

	/**
	 * Leaves every component null; create builds the usable instances.
	 */
	public DialogBox()
	{
     		_dialog = null;
     		_frame = null;
     		_panel = null;
     		_okButton = null;
     		_cancelButton = null;
     		_inputText = null;
     		_targetId = null;
                _dialogText = new Vector();
                _createTextField = false;
                _textOKButton = "OK";
                _textCancelButton = "Cancel";
                _stringTextField = null;
		_attached = false;
	}
	public DialogBox(String id, boolean isEdition)
	{
		super(0,0,0,0,isEdition);
     		_dialog = null;
     		_frame = null;
     		_panel = null;
     		_okButton = null;
     		_cancelButton = null;
     		_inputText = null;
     		_targetId = null;
                _dialogText = new Vector();
                _createTextField = false;
                _textOKButton = "OK";
                _textCancelButton = "Cancel";
                _stringTextField = null;
		_attached = false;


	}
	/**
	 * Returns a fresh dialog from the two-argument constructor, passing parms as its id argument.
	 */
	public PVVisual create(String parms,boolean isEdition)
	{
		return new DialogBox(parms,isEdition);
	}

    public void setFactory(VisualFactory factory)
    {
                super.setFactory(factory);
		_frame = getFrame();
		// prepare the dialog so it pops up in the middle
                Point p = _frame.getLocation();
                Dimension d = _frame.getSize();
                int x = p.x+(d.width/4);
                int y = p.y+(d.height/4);

		// create it
		_x = x;
                _y = y;	
		// The dialog is modal; if end already ran, _panel exists and createDialog shows it
		// straight away.
		createDialog(_frame,"DialogBox",true);
    }

        private void closeDialog()
        {
           // Requires setFactory to have run, since _dialog is only created there.
           _dialog.dispose();
        }

	private void createDialog(Frame frame,String title,boolean model)
	{
		_dialog = new JDialog(frame,title,model);
		// The panel exists only if end came first; otherwise createComponents attaches it later.
		if(_panel != null)
		{
			addPanel();
		}
	}
	// used when end hit
	private void addPanel()
	{
		// Runs only when both dialog and panel exist and nothing is attached yet, so the two
		// callers never show the dialog twice.
		if(!_attached && _dialog != null && _panel != null)
		{
                    int rowcount = _dialogText.size();
                    int height = 35;
                    if(_createTextField)
                    {
                      rowcount += 1;
                    }
                    // Height is 35 pixels per row plus 60: two message lines and a text field give
                    // 3*35+60 = 165, at a fixed width of 450.
                    height *= rowcount;
                    height += 60;

                    _dialog.setLocation(_x,_y);
                    _dialog.setSize(450,height);
		    _dialog.setResizable(false);
                    _dialog.getContentPane().setLayout(new BorderLayout());
		    _dialog.getContentPane().add(_panel,BorderLayout.CENTER);
		    // have content pane set out
		    _dialog.show();
		    _attached = true;
		}

	}
	private void createComponents()
	{
		_panel = new JPanel();
                _panel.setBackground(Color.lightGray);
                // set the panel layout 
                _panel.setLayout(new BorderLayout());
                int count = 0;
                // Messages and the optional text field go into this lowered-border panel in the
                // centre, laid out by JPanel's default flow layout.
                JPanel panelCenter = new JPanel();
                panelCenter.setBorder(new BevelBorder(BevelBorder.LOWERED));
                for(int i = 0; i < _dialogText.size();i++)
                {
                  // add a label
                  JLabel label = new JLabel((String) _dialogText.elementAt(i));
                  panelCenter.add(label);
                }
                //create a text field

                if(_createTextField)
                {
                  // The _stringTextField attribute, when set, pre-fills the field.
                  if(_stringTextField == null)
                  {
                    _inputText = new JTextField();
                  }
                  else
                  {
                    _inputText = new JTextField(_stringTextField);
                  }
                  // Pressing Enter in the field fires the shared listener, which reports the
                  // field's text.
                  _inputText.addActionListener(new dialogActionListener());
                  panelCenter.add(_inputText);
                }
                _panel.add(panelCenter,BorderLayout.CENTER);

                JPanel southPanel = new JPanel();
                // A button caption equal to the literal string "null" leaves that button out.
                if(!_textOKButton.equals("null"))
                {
                  _okButton = new JButton(_textOKButton);
                  _okButton.setBackground(Color.lightGray);
                  _okButton.addActionListener(new dialogActionListener());
                  southPanel.add(_okButton);
                }
                if(!_textCancelButton.equals("null"))
                {
                  _cancelButton = new JButton(_textCancelButton);
                  _cancelButton.setBackground(Color.lightGray);
                  _cancelButton.addActionListener(new dialogActionListener());
                  southPanel.add(_cancelButton);
                }

                // With both buttons left out, no button row is added.
                if(_okButton != null || _cancelButton != null)
                {
                  _panel.add(southPanel,BorderLayout.SOUTH);
                }
                // If setFactory already built the dialog, show it now; otherwise setFactory will.
                if(_dialog != null)
		{
			addPanel();
		}
	}

    public void set(String attribute, String value)
    {
      // Attributes accumulate until end; any attribute starting with sendMsg appends one more
      // message line, so arrival order is display order.
      if(attribute.equals("id"))
      {
        _returnId = value;
      }
      else if(attribute.startsWith("sendMsg"))
      {
        _dialogText.addElement(value);
      }
      else if(attribute.equals("createTextField"))
      {
        // Only the exact string "true" enables the text field.
        _createTextField = (value.equals("true"));
      }
      else if(attribute.equals("_stringTextField"))
      {
        _stringTextField = value;
      }
      else if(attribute.equals("textOKButton"))
      {
        _textOKButton = value;
      }
      else if(attribute.equals("textCancelButton"))
      {
        _textCancelButton = value;
      }
      else if(attribute.equals("targetid"))
      {
        _targetId = value;
      }
      else if(attribute.equals("close"))
      {
          closeDialog();
      }
      else if(attribute.equals("end"))
      {
		// used for backward compatibility
	  if(_targetId == null)
	  {
		  // for backward compatibility use the parent as target
	    _targetId = this.getVisualParent().getId();
	  }
          // Building the components is the step that can show the dialog, so every other attribute
          // must arrive before end.
          createComponents();
      }

    }

    /**
     * One class serves all three components; each instance compares the event source with the
     * stored fields to tell OK, Cancel and the text field apart.
     */
    class dialogActionListener implements ActionListener
    {

      public void actionPerformed(ActionEvent evt)
      {
        if(evt.getSource() == _okButton)
        {
          // Reports to the target id through the factory, then closes; Cancel does the same with
          // CancelButton.
          getFactory().setAttribute(_targetId,"OKButton","hit");
          _dialog.dispose();
        }
        else if(evt.getSource() == _cancelButton)
        {
          getFactory().setAttribute(_targetId,"CancelButton","hit");
          _dialog.dispose();
        }
        else if(_inputText != null)
        {
          if(evt.getSource() == _inputText)
          {
		String text = _inputText.getText();
		// Sends an empty string rather than null.
		if(text == null) { text = ""; }
                getFactory().setAttribute(_targetId,"stringTextField",text);
                _dialog.dispose();
          }
        }
      }
    }
}
