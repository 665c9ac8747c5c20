/*
 * Builds and shows a small window of fixed text lines, centred one per label inside a lowered
 * bevelled panel, with an OK button that disposes the window. When PV.displayIcon() is true, an
 * icon image loaded from PV._GIFPath is placed above the text. The constructor builds every
 * component and then shows the frame, so creating an instance is enough to display it.
 */
package pdc.pvedit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import pdc.utils.ImageTools;
import pdc.utils.OrientableFlowLayout;

public class PVHelp extends JFrame {

    Toolkit _tk = Toolkit.getDefaultToolkit();

    int _rowCount = 0;

    JButton _OKButton, _CancelButton, _DeleteButton;

    boolean _delete = false;

    String _currentId = "-1";

	/**
	 * Each entry becomes one centred label in createData, in array order from top to bottom.
	 */
	String[] _data = {"Copyright(c) 1997-2001 Example Software Company",
					"Version 3.0",
					"This software is a Registered Trademark of",
					"Example Software Company",
					"Contact points are:",
					"E-mail: info@vendor.example",
					"Phone: (555) 010-0000",
					"www.vendor.example"
				};

   public PVHelp(String title) { 
        super(title);
        createComponents();
   }

   /**
    * Fills the border regions of the content pane: the button panel goes to "South", the text
    * panel to "Center", and the icon panel to "North" only when icons are enabled.
    */
   private void createComponents() {
		JPanel panel = new JPanel();
		_OKButton = new JButton("OK");
		_OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}   
		});

		panel.add(_OKButton);
		getContentPane().add(panel, "South");

		getContentPane().add(createData(), "Center");
        if(PV.displayIcon()) {
            JPanel mbim = new JPanel();
            Graphics g = null;
            // Model Binding Image
            Image image;
            // If loading the image throws, the exception is swallowed, and the icon panel is still
            // added to the top without a label.
            try {
                ImageTools itools = new ImageTools();
                image = itools.getImage(PV._GIFPath+"/pvicon.gif");
                mbim.add(new JLabel(new ImageIcon(image)));
            }
            catch(Exception e) {
            }

            getContentPane().add(mbim, "North");
        }

		setBackground(Color.lightGray);
		setSize(400, 250);
		validate();
        // The frame is made visible inside the constructor, so the caller gets back a window that
        // is already on screen.
        show();
}

	private JPanel createData() {
		JPanel data = new JPanel(new OrientableFlowLayout(1));
		data.setBorder(new BevelBorder(BevelBorder.LOWERED));
		for(int i = 0; i < _data.length; i++) {
			JLabel label = new JLabel(_data[i], SwingConstants.CENTER);
			data.add(label);
		}
		return data;
	}

}
