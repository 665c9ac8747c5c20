package pdc.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import pdc.procmgr.ClassMonitorEvent;
import pdc.procmgr.ClassMonitorInterface;
import pdc.procmgr.ClassMonitorListenerInterface;

/**
 * About dialog class.
 */
public class PDCAbout extends JFrame implements ClassMonitorInterface {

   JButton _OKButton;
   JButton _CancelButton;
   JButton _DeleteButton;
   boolean _delete = false;

   /**
    * Indexes into _data of the lines setPDCData replaces, so they must follow any change to the
    * array's layout. The last line stays empty unless a build date is found.
    */
   int _versionOffset = 1;
   int _packageOffset = 2;
   int _dateOffset = 10;

   /**
    * Each entry becomes one centred label, in order, empty entries included.
    */
   String [] _data = {
      "Copyright(c) 1997-2001 Sample Systems Inc", 
      "Version 3.0",  // 1
      "Package PDSDK",  // 2
      "ViewKit and DataKit",
      "are a Registered Trademark of",
      "Sample Systems Inc",
      "Contact points are:",
      "E-mail: info@sample-systems.example",
      "Phone: (555) 010-0000",
      "www.sample-systems.example",
      ""  // 10
   };

   Vector _classMonitorListener = new Vector();

   /**************************************************
    *   @param title				The frame title
   **************************************************/
   public PDCAbout(String title) {
       super(title);
       createComponents();
   }

   /**************************************************
    *   @param args				String of parameters
   **************************************************/
   public PDCAbout(String [] args) {
       super("Sample Systems About");
       System.out.print("PDCAbout parameters");
       for (int i = 0; i < args.length; i++)
          System.out.print(" "+i+" "+args[i]);
       System.out.println();
       createComponents();
   }

   /**************************************************
   *
   *   Creates the about frame with the version,
   *   package and build date from the environment.
   *
   **************************************************/
   public PDCAbout() {
       super("Sample Systems About");       
       // Must run before createComponents, which turns _data into labels only once.
       setPDCData();
       createComponents();
   }

   /**
    * Each value found replaces its default line. A lookup that throws keeps the default text. Only
    * the no-argument constructor calls this.
    */
   private void setPDCData() {
      String version = null;

      // Get the version from the environment
      try { 
         version = PDCEnv.getProperty("pdc.version");
      } catch (Exception e) { }
      if (version != null)
         _data[_versionOffset] = "Version "+version;

      // Get the Package from the environment
      String pkg = null;
      try { 
         pkg = PDCEnv.getProperty("pdc.package");
      } catch (Exception e) { }
      if (pkg != null)
         _data[_packageOffset] = "Package "+pkg;

      // Get the Build Date from the environment
      String date = null;
      try { 
         date = PDCEnv.getProperty("pdc.build_date");
      } catch (Exception e) { }
      if (date != null)
         _data[_dateOffset] = "built on "+date;
   }  

   /**************************************************
    *   Creates the components for the about
    *   dialog. This includes an OK button and
    *   the lines of text for the message.
   **************************************************/
   private void createComponents() {

      JPanel panel = new JPanel();

      _OKButton = new JButton("OK");
      _OKButton.setBorder(new BevelBorder(BevelBorder.RAISED));
      // OK goes through dispose, so listeners get the closing notice.
      _OKButton.addActionListener( new ActionListener () {
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
      });
      panel.add(_OKButton);
      getContentPane().add(panel, BorderLayout.SOUTH);

      getContentPane().add(createData(), BorderLayout.CENTER);

      setBackground(Color.lightGray);
      setSize(400,300);
      validate();
   }

   private JPanel createData() {

      JPanel data = new JPanel(new OrientableFlowLayout(1));
      data.setBorder(new BevelBorder(BevelBorder.LOWERED));

      for (int i = 0; i < _data.length; i++) {
         JLabel label = new JLabel(_data[i], SwingConstants.CENTER);
         label.setForeground(Color.black); 
         label.setFont( new Font("Dialog", Font.BOLD, 11));
         data.add(label);
      }
      return data;
   }  

    /** 
     *   Show the About
     */
    public void start() {
       show();
    }

    /** 
     *   hide the About
     */ 
    public void stop() {
       dispose();
    }
    /**
    * Shows the frame.
    */
    @Override
    public void show(){
       // Listeners get state 1 after the frame is shown, in registration order. The event is built
       // only when some listener exists.
       super.show();

       // Notifies the Class Monitor listeners

       ClassMonitorEvent e = null;
       if (_classMonitorListener.size() > 0)
           e = new ClassMonitorEvent(this, ClassMonitorEvent.STARTED);

        for (int i=0; i<_classMonitorListener.size(); i++) {
           ClassMonitorListenerInterface c = (ClassMonitorListenerInterface)_classMonitorListener.elementAt(i);
           c.cmStateChanged(e);
        }
    }
    /**
    * Disposes of the frame.
    */
    @Override
    public void dispose(){

       // Notifies the Class Monitor listeners
       ClassMonitorEvent e = null;
       // STOPPED is sent first. The listeners are then dropped, so a later dispose notifies nobody
       // and no listener stays referenced.
       if (_classMonitorListener.size() > 0)
           e = new ClassMonitorEvent(this, ClassMonitorEvent.STOPPED);

       for (int i=0; i<_classMonitorListener.size(); i++) {
          ClassMonitorListenerInterface c = (ClassMonitorListenerInterface)_classMonitorListener.elementAt(i);
          c.cmStateChanged(e);
       }
       // clean up
       removeAllClassMonitorListeners();
       super.dispose();
    }
   /**
   * Adds a class monitor listener of this object.
   */
   public void addClassMonitorListener(ClassMonitorListenerInterface l){
      // Duplicates are ignored, so each listener hears each change once.
      if (!_classMonitorListener.contains(l)) {
         _classMonitorListener.addElement(l);
      }
   }
   /**
   * Removes a class monitor listener of this object.
   */
   public void removeClassMonitorListener(ClassMonitorListenerInterface l){
      _classMonitorListener.removeElement(l);
   }
   /**
   * Removes all class monitor listeners of this object.
   */
   public void removeAllClassMonitorListeners(){
      _classMonitorListener.removeAllElements();
   }
}
