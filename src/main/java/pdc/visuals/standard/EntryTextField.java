/*
 * A white text field for EntryField rows whose minimum and preferred heights are fixed at 25
 * pixels, while widths come from JTextField. The column arguments of the sizing overloads are not
 * used, and both overloads return the same result as their no-argument forms.
 */
package pdc.visuals.standard;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTextField;

class EntryTextField extends JTextField {
    int _columns = 0;
    String _text = "";

    public EntryTextField() {
        super();
        setBackground(Color.white);
    }
    public EntryTextField(String text) {
        super(text);
        _text = text;
        setBackground(Color.white);
    }

    public EntryTextField(int columns) {
        super(columns);
        _columns = columns;
    }

    public EntryTextField(String text, int columns) {
        super(text,columns);
        _text = text;
        _columns = columns;
    }

    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        d.height = 25;
        return d;
    }

    public Dimension getMinimumSize(int columns) {
        Dimension d = super.getMinimumSize();
        d.height = 25;
        return d;
    }


    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.height = 25;
        return d;
    }

    public Dimension getPreferredSize(int columns) {
        Dimension d = super.getPreferredSize();
        d.height = 25;
        return d;
    }
}
