package pdc.otscontrol;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import pdc.utils.ScrollText;

/**
 * Displays Log messages in a text area
 * Is used by Log class
 */
public class TextAreaLogger extends ScrollText implements Logging {
    int _maxLineCount = 0;

    public void append(String msg) {
    	super.append(msg);
	}

	public void clear(){
		super.clear();
	}

    /**
     * Each saved message gets a trailing newline. The first one replaces the window text. An empty
     * list leaves the current text in place.
     */
    public void replace(Vector msgList) {
    	/* replace all text in window with list */
        if (msgList.size() > 0) {
		    setText((String)msgList.elementAt(0) + "\n");
    		for(int i=1;i<msgList.size();i++) {
    	        append((String)msgList.elementAt(i)+ "\n");
    	    }
        }
    }

    public void setMaxLineCount(int max){
    	super.setMaxLineCount(max);
    }
    
    public void setFont(Font f){
    	super.setFont(f);
    }
    
    public void setBackground(Color c){
    	super.setBackground(c);
    }
    
    
}
