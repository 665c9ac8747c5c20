/*
 * Wraps a Swing text field in a panel so that a PVVisual can show it. setFactory adds the panel to
 * the factory when the factory is an AWT Container, and setBounds keeps the panel's bounds matched
 * to the visual's. main builds instances both directly and by reflection and prints them.
 */
package pdc.visuals.standard;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JTextField;

import pdc.pv.PVVisual;
import pdc.pv.VisualFactory;

public class PVCDSField extends PVVisual {
    JPanel _panel = new JPanel(new BorderLayout());
    JTextField _field = new JTextField("Debug");

    public PVCDSField() { }

    public PVCDSField(String s, boolean permission) {
        super(0,0,0,0, permission);
        _panel.add(_field, BorderLayout.CENTER);
    }

    public PVVisual create(String parms, boolean permission) {
        return new PVCDSField(parms, permission);
    }

    public void setFactory(VisualFactory f) {
        super.setFactory(f);
        if(f instanceof Container) ((Container)f).add(_panel);
    }

    /**
     * The null check matters because field initializers run only after the superclass constructor
     * returns, so any setBounds call made from there sees _panel as null.
     */
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x,y,w,h);
        if(_panel != null) _panel.setBounds(x,y,w,h);
    }

    public static void main(String args[]) {
        PVCDSField pv = new PVCDSField();
        System.out.println("Created object " + pv);

        PVCDSField pv1 = new PVCDSField(null, false);
        System.out.println("1) Created object " + pv1);
        try {
            Class c = Class.forName("pdc.visuals.standard.PVCDSField");
            System.out.println("Class " + c);
            System.out.println("Instance " + c.newInstance());
        } catch (Exception ex) {
            System.out.println("Error " + ex + " creating a new instance");
        }
    }
}
