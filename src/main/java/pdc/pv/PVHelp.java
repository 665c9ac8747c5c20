/*
 * Builds and immediately shows a fixed 400 by 250 window listing the notice lines in _data, with
 * an OK button that disposes the window. When PV.displayIcon() allows it, an icon loaded from
 * PV._GIFPath is placed above the text.
 */
package pdc.pv;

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

/**
 *
 * @doc         Help window showing product information
 */
 
public class PVHelp extends JFrame
{
	public static String _GIFPath = "file:/Java/gifs" ;
	Toolkit _tk = Toolkit.getDefaultToolkit();
	int _rowCount = 0;
	JButton _OKButton;
	JButton _CancelButton;
	JButton _DeleteButton;
	boolean _delete = false;
	String _currentId = "-1";
	String _data[] =
		{ 	"Copyright(c) 1997-2000 Example Software Inc.",
			"Version 2.02.024",
			"PowerVisuals is a Registered Trademark of",
			"Example Software Inc.",
			"Contact points are:",
			"E-mail: info@vendor.example",
			"Phone: (555) 010-0000",
			"www.vendor.example"
		};
		
	
	public PVHelp(String title) 
	{
		super(title);
		createComponents();
	}
	
	/**
	 * The frame is shown at the end of construction, so creating a PVHelp is enough to display it.
	 */
	private void createComponents()
	{
		JPanel panel = new JPanel();
		_OKButton = new JButton("OK");
		_OKButton.addActionListener(
			new ActionListener()
			{ public void actionPerformed(ActionEvent e) { dispose(); } });
		panel.add(_OKButton);
		getContentPane().add(panel, "South");
		getContentPane().add(createData(), "Center");
		if (PV.displayIcon() )
		{
			JPanel mbim = new JPanel();	
			Graphics g = null;
			// Any failure while loading the icon is ignored, and the top panel is still added,
			// empty.
			try {
			ImageTools itools = new ImageTools();
			Image image = itools.getImage(PV._GIFPath+"/pvicon.gif") ;
			mbim.add(new JLabel(new ImageIcon(image)));
			} catch ( Exception e ) { }
			getContentPane().add(mbim, "North");
		}
		setBackground(Color.lightGray);
		setSize(400, 250);
		validate();
		show();
	}
	/**
	 * Each entry of _data becomes one centered label inside a lowered bevel panel, in array order.
	 */
	private JPanel createData()
	{
	    JPanel d = new JPanel(new OrientableFlowLayout(1));
		d.setBorder(new BevelBorder(BevelBorder.LOWERED));
		for (int i=0; i<_data.length; i++)
		{
		    JLabel label = new JLabel(_data[i],  SwingConstants.CENTER);
		    d.add(label);
		}
		return d;
	
	}
}
