package com.jrefinery.chart.demo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A frame that displays information on JFreeChart.
 *
 */

public class AboutFrame extends JFrame implements ActionListener {

   /**
    * Constructs a new about frame.
    *
    * @param title  the frame title.
    */
   public AboutFrame(String title) {
      super(title);
      JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      // The image is looked up next to this class in its package, and the button holding it is the
      // only content, so a click anywhere on the image closes the frame.
      JButton okButton = new JButton(new ImageIcon(AboutFrame.class.getResource("About0-5-6.gif")));
      okButton.addActionListener(this);
      mainPanel.add(okButton, BorderLayout.CENTER);
      this.setContentPane(mainPanel);
      pack();
   }

   /**
    * Handles button clicks.
    *
    * @param event  the event we're listening for.
    */
   public void actionPerformed(ActionEvent event) {
      // Disposes the frame rather than hiding it, so each showing needs a new instance.
      dispose();
   }
}
