package pdc.pv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//This class provides scrollable textArea logger panel

public class TextAreaLogger extends JPanel implements Logging
{
   JTextArea _textArea = null;
   JScrollPane _pane = null;

   /**
    * The text area fills the panel and scrolls inside the scroll pane.
    */
   public TextAreaLogger()
   {
      setLayout(new BorderLayout());
      _pane = new JScrollPane();
      _textArea = new JTextArea();
      _pane.setViewportView(_textArea);
      add(_pane,BorderLayout.CENTER);
   }

   //Logging interface method to dump a log  
   //@param log - the string to append to the log
   //@precondition the object is properly initialized
   //@postcondition the string is appended to the log
   public void append(String log)
   {
      // Text is appended as given, with no line break added.
      _textArea.append(log);
   }
   
   public void setBackground(Color color)
   {
      // JPanel's constructor calls setBackground and setFont before these fields are assigned,
      // hence the null checks.
      if (_pane != null)
         _pane.setBackground(color);
      if (_textArea != null)
         _textArea.setBackground(color);
   }
   
   
   public void setFont(Font font)
   {
      if (_textArea != null)
         _textArea.setFont(font);
   }

   public void setEditable(boolean b)
   {
      if (_textArea != null)
         _textArea.setEditable(b);
   }

   public void setText(String str)
   {
      _textArea.setText(str);
   }

   /**
    * The first element replaces the text and the rest are appended. An empty vector leaves the
    * text unchanged. Elements must be Strings.
    */
   public void replace(Vector vec)
   {
      if (vec.size() > 0)
      {
         setText((String)vec.elementAt(0));
         for (int i=1; i<vec.size(); ++i)
            append((String)vec.elementAt(i));
      }
   }
}
