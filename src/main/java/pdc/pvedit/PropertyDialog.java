package pdc.pvedit;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Lists the attributes of a visual, or of the selection of a canvas, with their values and
 * applies the edited ones. A value the selected visuals do not share shows as "*" and is left
 * alone unless the user edits it.
 */
public class PropertyDialog extends JDialog implements ActionListener
{
	VisualAttributes _target = null;
	Vector _names = new Vector();
	Vector _fields = new Vector();
	Vector _values = new Vector();
	JPanel _panel = new JPanel(new GridLayout(0,2));
	JButton _ok = new JButton("OK");
	JButton _apply = new JButton("Apply");
	JButton _cancel = new JButton("Cancel");

	public PropertyDialog(VisualAttributes target, String title)
	{
		super(JOptionPane.getFrameForComponent(target.getCanvas()), title, false);
		_target = target;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(_panel), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(_ok);
		buttons.add(_apply);
		buttons.add(_cancel);
		_ok.addActionListener(this);
		_apply.addActionListener(this);
		_cancel.addActionListener(this);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Reads the attributes again, since the visual or the selection may have changed since the
	 * last time.
	 */
	public void show()
	{
		load();
		super.show();
	}

	public void load()
	{
		_panel.removeAll();
		_names.removeAllElements();
		_fields.removeAllElements();
		_values.removeAllElements();
		Vector attributes = _target.getAttributes();
		for (int i = 0; attributes != null && i < attributes.size(); i++)
		{
			String name = (String)attributes.elementAt(i);
			String value = _target.get(name);
			if (value == null) value = "";
			String[] choices = getChoices(name);
			JTextField field;
			if (choices != null)
			{
				JComboBox box = new JComboBox(choices);
				box.setEditable(true);
				box.setSelectedItem(value);
				field = (JTextField)box.getEditor().getEditorComponent();
				_panel.add(new JLabel(name));
				_panel.add(box);
			}
			else
			{
				field = new JTextField(value, 20);
				_panel.add(new JLabel(name));
				_panel.add(field);
			}
			_names.addElement(name);
			_fields.addElement(field);
			_values.addElement(value);
		}
		pack();
	}

	/**
	 * The enumerated choices of an attribute of the target's class, or null.
	 */
	String[] getChoices(String name)
	{
		Visual v = (_target instanceof Visual) ? (Visual)_target : _target.getCanvas().getSelectedObject(0);
		if (v == null || v.getFactory() == null) return null;
		PVAttribDef def = v.getFactory().getAttributeObjForClass(v.getType(), name);
		if (def == null || def.getEnumeratedTypes() == null) return null;
		Vector choices = new Vector();
		String[] en = def.getEnumeratedTypes();
		for (int i = 0; i < en.length; i++)
			if (en[i] != null) choices.addElement(en[i]);
		if (choices.size() == 0) return null;
		String[] result = new String[choices.size()];
		choices.copyInto(result);
		return result;
	}

	/**
	 * Sets each edited attribute on the target and marks the visuals changed so that the edit is
	 * saved.
	 */
	public void apply()
	{
		for (int i = 0; i < _names.size(); i++)
		{
			String value = ((JTextField)_fields.elementAt(i)).getText();
			if (value.equals(_values.elementAt(i))) continue;
			_target.set((String)_names.elementAt(i), value, true);
			_values.setElementAt(value, i);
			if (_target instanceof Visual)
				((Visual)_target).hasChanged(true);
			else
				for (int j = 0; j < _target.getCanvas().selectionCount(); j++)
					_target.getCanvas().getSelectedObject(j).hasChanged(true);
		}
		if (_target.getCanvas() != null) _target.getCanvas().repaint();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() != _cancel) apply();
		if (e.getSource() != _apply) setVisible(false);
	}
}
