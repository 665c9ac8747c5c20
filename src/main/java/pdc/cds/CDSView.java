/*
 * Swing frame that shows a CDS in a CDSViewPane, with a title label above it and a control panel
 * below it. Pressing Enter in the CDSDef field replaces both the title and the pane's definition.
 * Pressing Enter in the value field sets a CDS variable named by the neighbouring name field. The
 * Test button asks the pane for the selected resource spec. main builds the frame from options,
 * sets a width mode, then calls initialize to lay out the pane and show the window.
 */
package pdc.cds;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CDSView extends JFrame
{
	Container _content;
	JLabel _title=new JLabel("No CDS Defined");
	/**
	 * Point size of the bold title font.
	 */
	int _size=12;
	CDSViewPane _cdsview;
	CDSFactory _fact;
	CDS _cds;
	JScrollPane _scroll;
	JTextField _varname=null;
	JTextField _varvalue=null;

	public CDSView(String factDef, String cdsDef, String host, int port)
	{
		super("CDSView");
		this.setSize(800,400);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		_content=getContentPane();
		_content.setLayout(new BorderLayout());
		// Replaces the initial "No CDS Defined" label with one that shows the definition string.
		_title=new JLabel(cdsDef);
		_title.setHorizontalAlignment(SwingConstants.CENTER);
		Font f=new Font("SansSerif",Font.BOLD,_size);
		_title.setFont(f);
		_content.add(_title,BorderLayout.NORTH);
		_cdsview=new CDSViewPane(factDef,cdsDef,host,port);
		_content.add(_cdsview,BorderLayout.CENTER);
		JPanel panel=new JPanel();
		JLabel label=new JLabel("CDSDef");
		JTextField field=new JTextField(50);
		// An empty definition only prints a message; anything else updates both the title and the
		// pane.
		field.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							Object obj=e.getSource();
							String str=((JTextField)obj).getText();
							if(str!=null && str.length()>0)
							{
								_title.setText(str);
								_cdsview.setCDSDefinition(str);
							}
			else System.out.println("No definition was given");
						}
					});
		panel.add(label);
		panel.add(field);
		label=new JLabel("CDSVar");
		panel.add(label);
		_varname=new JTextField(20);
		panel.add(_varname);
		_varvalue=new JTextField(20);
		panel.add(_varvalue);
		// Only Enter in the value field triggers the update; Enter in the name field does nothing.
		_varvalue.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							String nm=_varname.getText();
							String vl=_varvalue.getText();
							if(nm!=null && nm.length()>0 && vl!=null && vl.length()>0)
							{
								_cdsview.setCDSVariable(nm,vl);
							}
			else System.out.println("No variable data was given name "+nm+" value "+vl);
						}
					});
		JButton button=new JButton("Test");
		button.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							// The returned spec is not used here; the pane prints the selected row
							// and spec.
							_cdsview.getSelectedResourceSpec();
						}
					});
		panel.add(button);
		_content.add(panel,BorderLayout.SOUTH);
	}
	public void setWidthMode(int mode)
	{
		_cdsview.setWidthMode(mode);
	}
	/**
	 * main sets the width mode before this call; the pane's init then lays out the table and sets
	 * its columns from the pane's current bounds.
	 */
	public void initialize()
	{
		_cdsview.init();
		setVisible(true);
	}
	public static void main(String args[])
	{
		String factory="CsvCDS:FileName=config/factory.csv";
		String cds="PDExprCDS:file=joins/pvjoins/testtab.pde,DBTYPE="
					+"${DBTYPE},DBPARMS=${DBPARMS},CLASSNAME="
					+"${CLASSNAME=%},cacherowcount=200";
		String host="localhost";
		int port=5217;
		boolean widthFromCds=false, defaultWidth=false, percentageWidth=true;
		// Arguments are read as name/value pairs, and names are compared case-sensitively; unknown
		// names are skipped. A non-numeric port throws NumberFormatException.
		for(int i=0; i<args.length; i+=2)
		{
			String parm=args[i];
			String val=args[i+1];
			if(parm.equals("-f") || parm.equals("-factory")) factory=val;
			else if(parm.equals("-c") || parm.equals("-cds")) cds=val;
			else if(parm.equals("-h") || parm.equals("-host")) host=val;
			else if(parm.equals("-p") || parm.equals("-port")) port=Integer.parseInt(val);
			else if(parm.equals("-defaultwidth") || parm.equals("-dw")) defaultWidth=(val.equalsIgnoreCase("true") || val.equalsIgnoreCase("t"));
			else if(parm.equals("-widthfromcds") || parm.equals("-wcds")) widthFromCds=(val.equalsIgnoreCase("true") || val.equalsIgnoreCase("t"));
			else if(parm.equals("-percentagewidth") || parm.equals("-pw")) percentageWidth=(val.equalsIgnoreCase("true") || val.equalsIgnoreCase("t"));
		}

		CDSView cdsview=new CDSView(factory,cds,host,port);
		// width modes: 2 percentage, 3 width from cds, 1 default
		int mode=0;
		// percentageWidth defaults to true, so mode 2 applies unless -pw is given a value other
		// than true or t; then widthFromCds selects 3, otherwise 1.
		if(percentageWidth) mode=2;
		else if(widthFromCds) mode=3;
		else mode=1;
		cdsview.setWidthMode(mode);
		cdsview.initialize();
	}
}
