/*
 * Swing panel that shows log text in a JTextArea inside a JScrollPane placed in the centre.
 * Messages are appended or replaced wholesale, and updateScrollBar moves the vertical scroll bar
 * to the end by line count times line height.
 */
package pdc.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextAreaLogger extends JPanel implements Logging{

	JTextArea 	 _textArea = null;
	JScrollPane  _pane = null;		
	
	public TextAreaLogger(){
		setLayout(new BorderLayout());
		// Scroll Pane
		_pane = new JScrollPane();
		// Text area 
		_textArea = new JTextArea();
		_pane.setViewportView(_textArea);
        add(_pane, BorderLayout.CENTER);
	}
	
	public boolean getLineWrap(){
		return _textArea.getLineWrap();
	}
	
	/**
	 * Example: 10 lines at 16 px with 100 px visible gives a maximum of 176 and offset 76, so the
	 * view ends one spare line past the text; rows is only printed.
	 */
	public void updateScrollBar(){
		int lines  = _textArea.getLineCount();
		JScrollBar scroll = _pane.getVerticalScrollBar();
		int value         = scroll.getValue();
		int visibleAmount = scroll.getVisibleAmount();
		FontMetrics fm    = _textArea.getFontMetrics(_textArea.getFont());
		int lineHeight    = fm.getHeight();
		int rows          = (value+visibleAmount)/lineHeight;
		int offset        = (lines+1)*lineHeight - visibleAmount;
		
		System.out.println(
			"# of lines "        + lines           +
			" scrollbar value "  + value           +
			" # of rows "        + rows            +
			" height "           + lineHeight      + 
			" visible amount "   + visibleAmount   +
			" offset "			 + offset          +
			" maxV "		 	 + scroll.getMaximum() +
			" max "		 	 	 + (lines+1)*lineHeight);
		// Scroll to the bottom of the text
		scroll.setValues(offset, visibleAmount, 0, (lines+1)*lineHeight);
	}	
	/**
	 * The message is added as is, with no newline and no scroll update.
	 */
	public void append(String msg){
		_textArea.append(msg);
	}
	
	/**
	 * The null checks cover calls arriving before the constructor assigns the fields, such as from
	 * the superclass constructor.
	 */
	public void setBackground(Color color){
		if(_pane!=null) _pane.setBackground(color);
		if(_textArea!=null)_textArea.setBackground(color);
	}
	public void setFont(Font font){
		if(_textArea!=null)_textArea.setFont(font);
	}
	public void setEditable(boolean b){
		if(_textArea!=null)_textArea.setEditable(b);
	}
	public void setText(String msg){
		_textArea.setText(msg);
	}
	/**
	 * The first element replaces all current text and the rest are appended; an empty vector
	 * leaves the text unchanged.
	 */
	public void replace(Vector msgList){
		if(msgList.size()>0){
			setText((String)msgList.elementAt(0));
			for(int i=1;i<msgList.size();i++){
				append((String)msgList.elementAt(i));
			}
		}
	}
}
