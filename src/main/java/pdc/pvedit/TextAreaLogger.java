/*
 * Shows log messages in a Swing text area: append adds one message at the end, and replace swaps
 * the whole text for a list of messages.
 */
package pdc.pvedit;

import java.util.Vector;

import javax.swing.JTextArea;

public class TextAreaLogger extends javax.swing.JTextArea implements Logging
{
  public void append(String msg)
  {
    super.append(msg);
  }

  public void replace(java.util.Vector msgList)
  {
    // An empty list leaves the current text as it is instead of clearing it.
    if (msgList.size()>0) {
      // set the text with the first message
      setText((String) msgList.elementAt(0));
      for (int i=1; i<msgList.size(); i++) {
	super.append((String) msgList.elementAt(i));
      }
    }
  }
}
