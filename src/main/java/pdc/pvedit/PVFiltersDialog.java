/*
 * Shows a tabbed dialog whose check boxes edit a shared PVFilter in place. Layer boxes set or
 * clear bits in its layer mask. Class boxes, filled from the VisualsList classes, remove a type
 * from the filter's exclusions when checked and add it when unchecked. Edits reach the filter as
 * they happen, so the buttons mainly notify the registered PVFiltersDialogInterface, and show()
 * first copies the filter's current state back into the boxes.
 */
package pdc.pvedit;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * It is used to select during editing which Layer/objects to use
 * <br>
 * It's tightly linked with the PVFilter
 */
public class PVFiltersDialog extends JDialog
{
	/**
	 * Source of class names for the Classes tab; it is read only while the tab is built, so
	 * classes added later get no box.
	 */
	VisualsList _visualsList=null;
	PVFilter _pvfilter=null;
	/**
	 * Receiver of dialog events; while it is null, Default Settings and Apply do nothing and Close
	 * only hides the dialog.
	 */
	PVFiltersDialogInterface _interface = null;
	int _totalLayers=0;
	JCheckBox[] _layersBox=null;
	/**
	 * Layer bit values parallel to _layersBox: entry i is the mask bit toggled by box i.
	 */
	int[] _defaultLayersValue = null;
	int _totalClasses=0;
	JCheckBox[] _classesBox=null;

	public PVFiltersDialog(Frame owner,PVFilter filter,VisualsList vl)
	{
		// Fields are assigned before init() because building the Classes tab reads _visualsList.
		super(owner);
		_pvfilter = filter;
		_visualsList = vl;
		init();
	}
	public PVFiltersDialog(Frame owner, boolean modal,PVFilter filter,VisualsList vl)
	{
  	    super(owner,modal);
  	    _pvfilter = filter;
            _visualsList = vl;
            init();
	}
	public PVFiltersDialog(Frame owner, String title,PVFilter filter,VisualsList vl)
	{
  	    super(owner,title);
  	    _pvfilter = filter;
            _visualsList = vl;
            init();
	}
	public PVFiltersDialog(Frame owner, String title, boolean modal,PVFilter filter,VisualsList vl) 
	{
  	    super(owner,title,modal);
 	    _pvfilter = filter;
            _visualsList = vl;
            init();
	}
	
	protected void init()
	{
		setSize(550,400);

		getContentPane().setLayout(new BorderLayout());
                JTabbedPane settings = new JTabbedPane();

		// The Layers tab is built first; it fills _defaultLayersValue and _layersBox, which the
		// Default Settings handler and checkValues index.
		settings.addTab("Layers",createLayersPanel());
		settings.addTab("Classes",createClassesPanel());
                getContentPane().add(settings,BorderLayout.CENTER);


		// and finally adds the base button
		JPanel buttons = new JPanel();
		JButton b = new JButton("Default Settings");


		b.addActionListener(new ActionListener()
                        {
			    public void actionPerformed(ActionEvent e)
			    {
                                if(_interface!=null)
                                {
				  System.out.println("PVFiltersDialog. setting defaults is hardCoded.");
				  Log.info("PVFiltersDialog. setting defaults is hardCoded.");
				  // Checks every class box and removes each of their names from the exclusions, so
				  // no class is filtered out.
				  setClassesSelection(true,true);
				  
				  // Indexes 0 and 1 rely on the two layers from getLayers(): Visuals is turned on
				  // and NewVisuals off, in both the boxes and the filter mask.
				  _layersBox[0].setSelected(true);
				  _layersBox[1].setSelected(false);

				  _pvfilter.setLayer(_defaultLayersValue[0],true);
				  _pvfilter.setLayer(_defaultLayersValue[1],false);
				  
				  // The interface resets its own state before filterChanged hands it the updated
				  // filter.
				  _interface.setDefaultSettings();
                                  _interface.filterChanged(_pvfilter);
                                }
			    }
                        });
		buttons.add(b);
		
		b = new JButton("Apply");
		b.addActionListener(new ActionListener()
                        {
			    public void actionPerformed(ActionEvent e)
			    {
                                // The filter already holds every check box edit, so Apply only
                                // reports it.
                                if(_interface!=null)
                                  _interface.filterChanged(_pvfilter);
			    }
                        });
		buttons.add(b);
		
		b = new JButton("Close");
		b.addActionListener(new ActionListener()
                        {
			    public void actionPerformed(ActionEvent e)
			    {
				// The dialog is hidden even without an interface; the close callback follows.
				hide(); 
                                if(_interface!=null)
                                  _interface.filterDialogClose();                               

			    }
                        });
		
		buttons.add(b);
		getContentPane().add(buttons,BorderLayout.SOUTH);

		
	}


	public void setFiltersInterface(PVFiltersDialogInterface i)
	{
	  _interface = i;
	}
	
	
	public JPanel createClassesPanel()
	{
		JPanel cardPanel = new JPanel(new BorderLayout() );
		
		JPanel cp = new JPanel(new GridLayout(0,1));
		cp.add(new JLabel("Classes"));
		// Count and array come from separate calls; the loop expects getClasses() to hold at least
		// that many strings for the box labels.
		_totalClasses = _visualsList.getClassesCount();
		_classesBox = new JCheckBox[_totalClasses];
		
		Object[] objs = _visualsList.getClasses();
		
		for(int i=0;i<_totalClasses;i++)
		{
			// Boxes start checked, meaning not excluded; show() later syncs them with the filter.
			_classesBox[i] = new JCheckBox((String)objs[i],true);
			_classesBox[i].addActionListener(new ClassesListener(_classesBox[i]));
			cp.add( _classesBox[i]);
		}
		cardPanel.add(new JScrollPane(cp),BorderLayout.CENTER);
		
		// and finally adds the base button
		ButtonGroup bg = new ButtonGroup();
		JPanel panel = new JPanel();
		JButton cb = new JButton("SelectAll");
		panel.add(cb);
		bg.add(cb);
		cb.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
 				  setClassesSelection(true,true);
				}
			});
	
		cb = new JButton("DeselectAll");
		panel.add(cb);
		bg.add(cb);
		cb.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setClassesSelection(false,true);
				}
			});
	
	
	cardPanel.add(panel,BorderLayout.SOUTH);	
	return cardPanel;
}

	public JPanel createLayersPanel()
	{
		JPanel cardPanel = new JPanel(new BorderLayout() );
		JPanel panel = new JPanel();
		
		// base layout for the first panel
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		panel.add(new JLabel("Layers"));
		_totalLayers= getLayersCount();
		String[] layers = getLayers();

		_defaultLayersValue = getIntLayers();
		
		_layersBox= new JCheckBox[_totalLayers];
		for(int i=0;i<_totalLayers;i++)
		{
			_layersBox[i] = new JCheckBox(layers[i]);
			// Each listener carries its own bit, so toggling box i sets or clears
			// _defaultLayersValue[i] in the mask.
			_layersBox[i].addActionListener(new LayersListener(_layersBox[i],layers[i],_defaultLayersValue[i]));
			panel.add( _layersBox[i]);
		}
		
		cardPanel.add(new JScrollPane(panel),BorderLayout.CENTER);
		
		// and finally adds the base button
		ButtonGroup bg = new ButtonGroup();
		panel = new JPanel();
		JButton cb = new JButton("SelectAll");
		panel.add(cb);
		bg.add(cb);
		cb.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
 				  setLayersSelection(true,true);
				}
			});
		
		cb = new JButton("DeselectAll");
		panel.add(cb);
		bg.add(cb);
		cb.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
				    setLayersSelection(false,true);
				}
			});
		cardPanel.add(panel,BorderLayout.SOUTH);
		return cardPanel;
	}
	
	public int getLayersCount()
	{
		return 2;
	}
	public String[] getLayers()
	{
		String[] layers = new String[2];
		layers[0]="Visuals";
		layers[1]="NewVisuals";
		return layers;
	}
	
	public int[] getIntLayers()
	{
	
		int[] layers = new int[2];
		// Each entry is a single bit, so clearing one layer leaves the other bits of the mask
		// unchanged.
		layers[0]= 2;
		layers[1]= 32768;
		return layers;
	}
	
	/**
	* it updates the data in the gui: 
        * should be called before showing the dialog cause if the user used 
        * another control for setting the visuals layers or types they are not
        * updated anymore.
	*/
	
	public void show()
	{
            // Boxes are refreshed from the filter before the dialog appears.
            checkValues();
            super.show();
	}
	
	protected void checkValues()
	{
		
		if(_pvfilter!=null)
		{
			for(int i=0;i<_totalLayers;i++)
			{
				// A layer box is checked when its bit is set in the mask; with PVFilter's starting
				// mask 0xffff both boxes come up checked.
				_layersBox[i].setSelected(_pvfilter.containsLayer(_defaultLayersValue[i]));
			}
			for(int i=0;i<_totalClasses;i++)
			{
				String str =_classesBox[i].getText();
				// The test is inverted because the filter stores excluded types: a class box is
				// checked only when its text is not among them.
				_classesBox[i].setSelected( !_pvfilter.containsType(str));
			}
		}
	}
	
    /**
	* it selects or deselect all the layers 
	*/
    public void setLayersSelection(boolean  selected)
    {
	setLayersSelection(selected,false);
    }
   
    /**
     * With check false only the boxes change; with true each layer bit in the filter is also set
     * or cleared to match.
     */
    public void setLayersSelection(boolean  selected,boolean check)
    {
    	for(int i=0;i<_totalLayers;i++)
	    {
			_layersBox[i].setSelected(selected);
			if(check) _pvfilter.setLayer(_defaultLayersValue[i],selected);			
	    }
    }
    public void setClassesSelection(boolean  selected)
    {
    	setClassesSelection(selected,false);	
    }
    /**
     * Selecting a class removes its name from the exclusions and deselecting adds it; repeats do
     * no harm because the filter keeps types in a set.
     */
    public void setClassesSelection(boolean  selected,boolean check)
    {
    	for(int i=0;i<_totalClasses;i++)
	{
		_classesBox[i].setSelected(selected);
		if(check)
		{
			if(selected)
			    _pvfilter.removeType(_classesBox[i].getText());
			else
			    _pvfilter.addType(_classesBox[i].getText());
			
		}
	}
    }
	    
    class ClassesListener implements ActionListener
    {
	JCheckBox _checkBox=null;
    	public ClassesListener(JCheckBox cb)
	{
		_checkBox = cb;
	}
    	
	public void actionPerformed(ActionEvent e)
	{
		// This runs after the click has flipped the box, so isSelected() gives the new state.
		if(_checkBox.isSelected())
		    _pvfilter.removeType(_checkBox.getText());
		else
		    _pvfilter.addType(_checkBox.getText());
	}
    }
	class LayersListener implements ActionListener
    {
	JCheckBox _checkBox=null;
	int _layer=0;
    	public LayersListener(JCheckBox cb,String layer,int intLayer)
	{
		_checkBox = cb;
		_layer = intLayer;
	}
    	
	public void actionPerformed(ActionEvent e)
	{
	    // setLayer ORs the bit in when checked and masks it out when unchecked; for example,
	    // unchecking NewVisuals (32768) on mask 0xffff leaves 0x7fff.
	    _pvfilter.setLayer(_layer,_checkBox.isSelected());
	}
    }
}
