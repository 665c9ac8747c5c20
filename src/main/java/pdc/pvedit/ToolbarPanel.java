package pdc.pvedit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import pdc.utils.OrientableFlowLayout;

/** 
 * Toolbar with named areas. Each area has a button; the buttons up to the
 * active area are shown above the area, the remaining ones below it.
 */
public class ToolbarPanel extends JPanel
{
  /**
   * Both arrays start with 5 slots and double when full. Only indexes below _count are used, and
   * an index equals the offset stored in _names.
   */
  JPanel _panels[] = new JPanel[5]; // the different panel that contain the objects
  JButton _buttons[] = new JButton[5]; // the different buttons
  int	  _count = 0;
  /**
   * -1 means no area is active yet, so the first addArea always switches to its area.
   */
  int	  _currentPosition = -1;

  Hashtable _names = new Hashtable();
  
  JPanel _northPanel = null;
  JPanel _centerPanel = null;
  JPanel _southPanel = null;
  /**
   * The area panel currently in _centerPanel; it must be removed before the next one is added.
   */
  Component _lastComponent = null;
  Color  _backgroundColor = new Color(156,146,146);

  public ToolbarPanel()
  {
    setLayout(new BorderLayout());
    // add button panel
    _northPanel = new JPanel();
    _northPanel.setBorder(new javax.swing.border.EtchedBorder());
    _northPanel.setLayout(new OrientableFlowLayout(FlowLayout.CENTER, 1, 0, 0, 0, 0, 0, 1));
    add(_northPanel, BorderLayout.NORTH);

    // add component panel
    _centerPanel = new JPanel();
    _centerPanel.setLayout(new BorderLayout());
    add(new ToolbarScrollPane(this,_centerPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), 
	BorderLayout.CENTER);
    
    // add the last panel buttons
    _southPanel = new JPanel(new OrientableFlowLayout(FlowLayout.CENTER, 1, 0, 0, 0, 0, 0, 1));
    add(_southPanel, BorderLayout.SOUTH);
  }
  
  /**
   * Get an offset from a spefici name
   */
  public int getOffset(String name)
  {
    // Returns -1 for an unknown name, which callers treat as "do nothing".
    int offset = -1;
    if (_names.containsKey(name)) { // check if already exists
      Integer i = (Integer) _names.get(name);
      offset = i.intValue();	    
    }
    return offset;
  }

  public void printSizes()
  {
    Component c[] = getComponents();
    for (int i=0; i<getComponentCount(); i++) {
      if (c[i] instanceof JScrollPane) {
	System.out.println("ScrollPane s " + getSize() + " ps " + c[i].getPreferredSize() + " ms " + c[i].getMinimumSize() + " mxs " + c[i].getMaximumSize());
      }
    }
  }
  /**
   * Add a new Area to add the elements
   */
  public int addArea(String name) // return the offset
  {
    int offset = -1;
    // A name that already exists returns its offset without creating another area or changing the
    // active area.
    if (!_names.containsKey(name)) { // check if already exists
      // Grows before writing at _count. For example, the sixth area finds length 5 and count 5, so
      // the arrays grow to 10.
      if (_panels.length<=_count)
	increaseArraysSize(_panels.length*2);

      offset = _count;
      _panels[offset] = new JPanel(new OrientableFlowLayout(FlowLayout.CENTER));
      _panels[offset].setBorder(new javax.swing.border.BevelBorder(BevelBorder.LOWERED));
      _panels[offset].setBackground(_backgroundColor);

      _buttons[offset] = new JButton(name);
      _buttons[offset].setBorder(new javax.swing.border.BevelBorder(BevelBorder.RAISED));
      _buttons[offset].addActionListener(new ToolbarButtonListener());
      // The button label is the area name, which ToolbarButtonListener uses to find the area
      // again.
      _names.put(name, new Integer(_count));
      _count++;
      // A new area becomes the active one at once.
      setActiveArea(offset);
    }
    else {
      offset = getOffset(name);
    }
    return offset;
  }

  /**
   * Add a component to the area
   *  it is up to the componet to know the orientation, if the compontent
   *  is to add to a vertical or horizontal area
   */
  public boolean addComponentToArea(Component c, int offset)
  {
    boolean added = false;
    // Rejects offsets outside 0 to _count-1 and null components, and returns false instead of
    // throwing.
    if ((offset>=0) && (offset<_count) && (c!=null) && (_panels[offset]!=null)) {
      _panels[offset].add(c);
      added = true;
    }
    return added;
  }

  /**
   * Select the current Area
   */
  public void setActiveArea(String name)
  {
    int offset = getOffset(name);
    if (offset>=0) {
      setActiveArea(offset);
    }
  }

  /**
   * Select the component for the offset received
   */
  public void setActiveArea(int offset)
  {
    if ((offset>=0) && (offset<_count)) {
      // Selecting the area that is already active does nothing.
      if ((offset != _currentPosition) && (_panels[offset]!=null)) {  // not changing
	// remove the previous item
	if (_lastComponent!=null) {
	  _centerPanel.remove(_lastComponent);
	}
	_centerPanel.add(_panels[offset], BorderLayout.CENTER);
	_lastComponent = _panels[offset];
	changeButtonsPosition(offset);
	_currentPosition = offset;
	// The component tree changed after display, so it must be laid out and repainted again.
	validate();
	repaint();
      }
    }
  }
  
  /**
   * Increase the array to support more panels
   */
  private void increaseArraysSize(int size)
  {
    JPanel temp[] = new JPanel[size];
    // Copies only the _count used slots, so size must be at least _count.
    System.arraycopy(_panels, 0, temp, 0, _count);
    _panels = temp;

    JButton button[] = new JButton[size];
    System.arraycopy(_buttons, 0, button, 0, _count);
    _buttons = button;
  }

  /**
   * Change the buttons position
   */
  private boolean changeButtonsPosition(int offset)
  {
    boolean set = false;
    if ((offset>=0) && (offset<_count)) {
      set = true;
      _northPanel.removeAll();
      _southPanel.removeAll();
      // Buttons 0 to offset go above the area and the rest below it. With 4 areas and offset 1,
      // buttons 0 and 1 are above and 2 and 3 are below.
      for (int i=0; i<=offset; i++) {
        _northPanel.add(_buttons[i]);
      }
      int k = 0;
      for (int i=(offset+1); i<_count; i++) {
        _southPanel.add(_buttons[i]);
      }
    }
    return set;
  }

  /**
   * Listen when a region is selected
   */
  class ToolbarButtonListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      Object obj = e.getSource();
      if (obj instanceof JButton) {
	// The area is found by the button text, so renaming a button would break selection.
	String text = ((JButton)obj).getText();
	setActiveArea(text);
      }
    }
  }

  // enforce a minimum width for the minimum and preferred sizes
  static class ToolbarScrollPane extends JScrollPane
  {
    int _width;
    private final ToolbarPanel owner;
    public ToolbarScrollPane(ToolbarPanel owner, int vsbPolicy, int hsbPolicy) {
      super(vsbPolicy , hsbPolicy);
      this.owner = owner;
      _width = 100;
    }
    public ToolbarScrollPane(ToolbarPanel owner) {
      super();
      this.owner = owner;
      _width = 100;
    }
    public ToolbarScrollPane(ToolbarPanel owner, Component view, int vsbPolicy, int hsbPolicy) {
      super(view, vsbPolicy, hsbPolicy);
      this.owner = owner;
      _width = 100;
    }
    public ToolbarScrollPane(ToolbarPanel owner, Component view) {
      super(view);
      this.owner = owner;
      _width = 100;
    }

    public Dimension getMinimumSize()
    {
      Dimension d = super.getMinimumSize();
      if (d.width<_width) d.width = _width;
      return d;
    }
    public Dimension getPreferredSize()
    {
      Dimension d = super.getPreferredSize();
      if (d.width<_width) d.width = _width;
      return d;
    }
  }
}
