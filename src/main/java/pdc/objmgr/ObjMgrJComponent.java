/*
 * Adapts a held Swing JComponent to the object manager's string-keyed attribute and event
 * protocol. setObject must run first, because it captures the JComponent that the setters, getters
 * and listener callbacks read through _jcomponent. set and xmlSet turn attribute names and
 * Properties maps into Swing calls for borders, sizes, alignment, opacity and tooltips, and pass
 * anything they don't recognise to the superclass. Ancestor events given to registerEvent are kept
 * in _ancestors, and this object listens to its own component. Each Swing ancestor callback is
 * converted to Properties and sent to the registered events whose subtype matches.
 */
package pdc.objmgr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import pdc.utils.ColorLookup;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

//=======================================================================
/**
 * Extend this class to allow managing either a java component (ie JButton)
 *
 */
public abstract class ObjMgrJComponent extends ObjMgrContainer implements AncestorListener
{
    // data members
    JComponent _jcomponent = null;
    /**
     * Registered ObjMgrEvent objects of type "ancestor", kept in registration order; each ancestor
     * callback scans the whole list and fires only those whose subtype matches that callback.
     */
    Vector _ancestors = new Vector();


	// methods    
    // constructor
	public ObjMgrJComponent(RootObjMgrInterface mgr, String holder, String name) 
    {
        super(mgr, holder, name);
    }	

    // public methods

    /**
    * Keeps a reference to this JComponent
    */
    public void setObject(Object obj)
    {
        // Only a JComponent instance replaces the cached reference; any other object leaves
        // _jcomponent as it was, yet every object is still passed on to the superclass.
        if (obj instanceof JComponent)
            _jcomponent = (JComponent)obj;
        super.setObject(obj);
    }

    public void setBorder(Border border)
    {
        // With a null border or no component this silently does nothing, and the titled-border
        // branch relies on that when there is no existing border to wrap.
        if (_jcomponent!=null && border!=null)
            _jcomponent.setBorder(border);      
    }

    /**
     * The "name" key, matched case-insensitively, picks the kind: bevelborder, emptyborder,
     * etchedborder, lineborder or titledborder. An unrecognised or missing name changes nothing,
     * and the message is printed only when the component or attr is null.
     */
    public void setBorder(Properties attr)
    {
        if (_jcomponent!=null && attr!=null)
        {
            String name = "EmptyBorder";
            // The first value is overwritten at once, so a missing "name" key returns without
            // touching the border rather than falling back to an empty border.
            name = (String)attr.get("name");
            if (name == null) return;
            if (name.equalsIgnoreCase("bevelborder"))
            {
                // Any type other than RAISED, including a missing one, keeps the lowered bevel.
                int t = BevelBorder.LOWERED;
                String str = (String)attr.get("type");
                if (str!=null && str.equalsIgnoreCase("RAISED"))
                    t = BevelBorder.RAISED;

                BevelBorder b = new BevelBorder(t);
                setBorder(b);
            }
            else if (name.equalsIgnoreCase("emptyborder"))
            {
                int top, left, bottom, right;
                top = left = bottom = right = 0;

                String t = (String)attr.get("top");
                String l = (String)attr.get("left");
                String m = (String)attr.get("bottom");
                String r = (String)attr.get("right");

                // Each edge starts at 0 and keeps it when its value is absent or not an integer;
                // for example top="5" with left="x" gives insets 5, 0, 0, 0.
                if (t!=null) try {top = Integer.parseInt(t);} catch(Exception e) {};
                if (l!=null) try {left = Integer.parseInt(l);} catch(Exception e) {};
                if (m!=null) try {bottom = Integer.parseInt(m);} catch(Exception e) {};
                if (r!=null) try {right = Integer.parseInt(r);} catch(Exception e) {};

                EmptyBorder b = new EmptyBorder(top, left, bottom, right);
                setBorder(b);
            }
            else if (name.equalsIgnoreCase("etchedborder"))
            {
                // Same rule as the bevel case: only RAISED changes the etch from lowered.
                int t = EtchedBorder.LOWERED;
                String str = (String)attr.get("type");
                if (str!=null && str.equalsIgnoreCase("RAISED"))
                    t = EtchedBorder.RAISED;

                EtchedBorder b = new EtchedBorder(t);
                setBorder(b);
            }
            else if (name.equalsIgnoreCase("lineborder"))
            {
                //doesn't allow defining a color
                LineBorder b = new LineBorder(Color.black);
                setBorder(b);
            }
            else if (name.equalsIgnoreCase("titledborder"))
            {
                String title = (String)attr.get("title");
                String titlejustification = (String)attr.get("titlejustification"); // left, center or right, default left
                String titleposition = (String)attr.get("titleposition"); // BELOW_TOP, ABOVE_TOP, BELOW_BOTTOM, ABOVE_BOTTOM, BOTTOM, default TOP
                String titlefontname = (String)attr.get("titlefontname"); // font family name
                String titlefontstyle = (String)attr.get("titlefontstyle"); // BOLD, ITALIC OR PLAIN
                String titlefontsize = (String)attr.get("titlefontsize");
                String titlecolor = (String)attr.get("titlecolor");
                // The title wraps whatever border the component already has, so an etched border
                // set earlier stays inside the title; with no current border tb stays null and the
                // final setBorder call does nothing.
                Border b = _jcomponent.getBorder();
                TitledBorder tb = null;
                if (b != null)
                {
                    // The options nest. Position is read only when there is a title, justification
                    // only when there is a position, and a font only when justification and all
                    // three font keys are present. So a title plus a justification but no position
                    // gives a plain TitledBorder(b, title).
                    if (title!=null)
                    {
                        if (titleposition!=null)
                        {
                            // An unrecognised position string falls back to TOP.
                            int position = TitledBorder.TOP;
                            if (titleposition.equalsIgnoreCase("ABOVE_BOTTOM"))
                                position = TitledBorder.ABOVE_BOTTOM;
                            else if (titleposition.equalsIgnoreCase("ABOVE_TOP"))
                                position = TitledBorder.ABOVE_TOP;
                            else if (titleposition.equalsIgnoreCase("BELOW_BOTTOM"))
                                position = TitledBorder.BELOW_BOTTOM;
                            else if (titleposition.equalsIgnoreCase("BELOW_TOP"))
                                position = TitledBorder.BELOW_TOP;
                            else if (titleposition.equalsIgnoreCase("BOTTOM"))
                                position = TitledBorder.BOTTOM;

                            if (titlejustification != null)
                            {
                                // Any text other than RIGHT or CENTER keeps LEFT.
                                int just = TitledBorder.LEFT;
                                if (titlejustification.equalsIgnoreCase("RIGHT"))
                                    just = TitledBorder.RIGHT;
                                else if (titlejustification.equalsIgnoreCase("CENTER"))
                                    just = TitledBorder.CENTER;

                                if (titlefontname!=null && titlefontstyle!=null && titlefontsize!=null)
                                {
                                    // A non-numeric size makes parseInt throw
                                    // NumberFormatException out of this method, since nothing here
                                    // catches it.
                                    int size = Integer.parseInt(titlefontsize);
                                    // Style text other than ITALIC or BOLD gives PLAIN.
                                    int style = Font.PLAIN;

                                    if (titlefontstyle.equalsIgnoreCase("ITALIC"))
                                        style = Font.ITALIC;
                                    else if (titlefontstyle.equalsIgnoreCase("BOLD"))
                                        style = Font.BOLD;
                                    Font f = new Font(titlefontname, style, size);
                                    if (titlecolor!=null)
                                    {
                                        // The colour is looked up by name through ColorLookup and
                                        // is used only when titlecolor is present.
                                        Color color = ColorLookup.byName(titlecolor);
                                        tb = new TitledBorder(b, title, just, position, f, color);
                                    }
                                    else
                                        tb = new TitledBorder(b, title, just, position, f);
                                }
                                else
                                    tb = new TitledBorder(b, title, just, position);
                            }
                            else
                                tb = new TitledBorder(b, title);
                        }
                        else
                            tb = new TitledBorder(b, title);
                    }
                    else
                        tb = new TitledBorder(b);
                }
                setBorder(tb);
            }
        }
        else
            System.out.println("Can not set the border to "+getName());
    }

    public void setToolTipText(String value)
    {
    	// A null value leaves the current tooltip unchanged instead of clearing it.
    	if (value != null)
    		_jcomponent.setToolTipText(value);
    }

	public void setOpaque(boolean opaque)
    {
    	_jcomponent.setOpaque(opaque);
    }

    public void setAlignmentX(float align)
    {
        _jcomponent.setAlignmentX(align);
    }

    public void setAlignmentY(float align)
    {
        _jcomponent.setAlignmentY(align);
    }

    public void setPreferredSize(Properties attr)
    {
        if (_jcomponent!=null)
        {
            // Starts from the component's current preferred size and overwrites only the
            // dimensions supplied; with a current 100x20 and width="150" the result is 150x20. An
            // absent or non-integer value keeps the current dimension.
            Dimension d = _jcomponent.getPreferredSize();
            String w = (String)attr.get("width");
            String h = (String)attr.get("height");
            if (w!=null) try {d.width = Integer.parseInt(w);} catch(Exception e) {};
            if (h!=null) try {d.height = Integer.parseInt(h);} catch(Exception e) {};
            _jcomponent.setPreferredSize(d);
        }
    }

    public void setMaximumSize(Properties attr)
    {
        if (_jcomponent!=null)
        {
            // Same partial-override rule as setPreferredSize, applied to the maximum size.
            Dimension d = _jcomponent.getMaximumSize();
            String w = (String)attr.get("width");
            String h = (String)attr.get("height");
            if (w!=null) try {d.width = Integer.parseInt(w);} catch(Exception e) {};
            if (h!=null) try {d.height = Integer.parseInt(h);} catch(Exception e) {};
            _jcomponent.setMaximumSize(d);
        }
    }

    public void setMinimumSize(Properties attr)
    {
        // Same partial-override rule, applied to the minimum size.
        Dimension d = _jcomponent.getMinimumSize();
        String w = (String)attr.get("width");
        String h = (String)attr.get("height");
        if (w!=null) try {d.width = Integer.parseInt(w);} catch(Exception e) {};
        if (h!=null) try {d.height = Integer.parseInt(h);} catch(Exception e) {};
        _jcomponent.setMinimumSize(d);
    }


    //@override
    public int set(String attribute, String value, Properties values)
    {
        // Returns 1 when the attribute is handled here and otherwise whatever the superclass
        // reports; a null attribute goes straight to the superclass.
        int ret = 0;

        if (attribute == null)
            ret = super.set(attribute, value, values);
        else if(attribute.equalsIgnoreCase("border"))
        {
            ret = 1;
            // The border description is read from the values map, not from value.
            setBorder(values);
        }
        else if(attribute.equalsIgnoreCase("tooltiptext"))
        {
            ret = 1;
            if (value != null)
                _jcomponent.setToolTipText(value);
        }
        else if(attribute.equalsIgnoreCase("opaque"))
        {
            ret = 1;
            // Only the text "true", in any case, makes the component opaque; null or any other
            // text sets it non-opaque.
            boolean opaque = false;
            if ((value!=null) && (value.equalsIgnoreCase("true")))
                opaque = true;
            setOpaque(opaque);
        }
        else if(attribute.equalsIgnoreCase("preferredsize"))
        {
            ret = 1;
            setPreferredSize(values);
        }
        else if(attribute.equalsIgnoreCase("maximumsize"))
        {
            ret = 1;
            setMaximumSize(values);
        }
        else if(attribute.equalsIgnoreCase("minimumsize"))
        {
            ret = 1;
            setMinimumSize(values);
        }
        else if(attribute.equalsIgnoreCase("alignmentx"))
        {
            ret = 1;
            // Centre is the default.
            float align = Component.CENTER_ALIGNMENT;
            // Only LEFT and RIGHT change it, so null or any other text keeps center alignment.
            if (value!=null)
            {
                if (value.equalsIgnoreCase("LEFT"))
                    align = Component.LEFT_ALIGNMENT;
                else if (value.equalsIgnoreCase("RIGHT"))
                    align =Component.RIGHT_ALIGNMENT;
            }
            setAlignmentX(align);
        }
        else if(attribute.equalsIgnoreCase("alignmenty"))
        {
            ret = 1;
            // Top is the default. Only BOTTOM gives bottom alignment, so any other text, such as
            // CENTER, yields top.
            float align = Component.TOP_ALIGNMENT;
            if ((value!=null) && (value.equalsIgnoreCase("BOTTOM")))
                align = Component.BOTTOM_ALIGNMENT;
            setAlignmentY(align);
        }
        else
            ret = super.set(attribute, value, values);

        return ret;
    }


    //@override
    public String get(String name, Properties attributes)
    {
        // Stays null for preferredsize when no component is held.
        String value = null;

        if (name != null)
        {
            // Matches "tooltiptext", the key that set accepts, and also the spelling "tootiptext".
            if (name.equalsIgnoreCase("tooltiptext") || name.equalsIgnoreCase("tootiptext"))
                value = getToolTipText();
            else if (name.equalsIgnoreCase("preferredsize"))
            {
                if (_jcomponent != null)
                {
                    // The size comes back in Dimension's toString form, such as
                    // "java.awt.Dimension[width=100,height=20]", not as separate numbers.
                    value = ""+_jcomponent.getPreferredSize();
                }
            }
            else
                value = super.get(name, attributes);
        }
        else
            value = super.get(name, attributes);

        return value;
    }

    public String getToolTipText()
    {
    	return _jcomponent.getToolTipText();
    }


    // @override
    public void registerEvent(ObjMgrEvent e)
    {
        if(e != null)
        {
            // Events of type "ancestor" are kept here instead of going to the superclass; all
            // other types go up.
            if(e.getEventType().equalsIgnoreCase("ancestor"))
            {
                _ancestors.addElement(e);
                // Removing before adding leaves this object registered once on the component
                // however many ancestor events arrive, so each Swing callback fires the matching
                // events once rather than once per registration.
                _jcomponent.removeAncestorListener(this);
                _jcomponent.addAncestorListener(this);
            }
            else
                super.registerEvent(e);
        }
    }


    public void convertAncestorEvent(AncestorEvent e, Properties props)
    {
        // Stores the event's parameter string under "param" and its numeric id, as text, under
        // "id".
        props.setProperty("param", e.paramString());
        props.setProperty("id", ""+e.getID());
    }

	// implementation of the AncestorListener interface
	/**
	 * ancestorAdded(AncestorEvent e)
	 * @param AncestorEvent
	 */

    public void ancestorAdded(AncestorEvent e)
    {
        Properties props = null;

        // Properties are built only when something is registered; with an empty list the loop
        // below does not run, so the null props are never handed out.
        if(_ancestors.size() > 0)
        {
            props = new Properties();
            convertAncestorEvent(e, props);
            if(getJComponent() != null)
                props.put("eventsource", getJComponent());
        }

        ObjMgrEvent o;
        for(int i = 0; i < _ancestors.size(); i++)
        {
            o = (ObjMgrEvent)_ancestors.elementAt(i);
            // One Properties instance goes to every event whose subtype is "added", so a change
            // one handler makes to it is seen by the next.
            if(o.getEventSubtype().equalsIgnoreCase("added"))
                o.event(props);
        }
    }	

	/**
	 * ancestorMoved(AncestorEvent e)
	 * @param AncestorEvent
	 */
    public void ancestorMoved(AncestorEvent e)
    {
        Properties props = null;

        if(_ancestors.size() > 0)
        {
            props = new Properties();
            convertAncestorEvent(e, props);
            if(getJComponent() != null)
                props.put("eventsource", getJComponent());
        }

        ObjMgrEvent o;
        for(int i = 0; i < _ancestors.size(); i++)
        {
            o = (ObjMgrEvent)_ancestors.elementAt(i);
            // Same dispatch as ancestorAdded, limited to events with subtype "moved".
            if(o.getEventSubtype().equalsIgnoreCase("moved"))
                o.event(props);
        }
    }	

	/**
	 * ancestorRemoved(AncestorEvent e)
	 * @param AncestorEvent
	 */
    public void ancestorRemoved(AncestorEvent e)
    {
        Properties props = null;

        if(_ancestors.size() > 0)
        {
            props = new Properties();
            convertAncestorEvent(e, props);
            if(getJComponent() != null)
                props.put("eventsource", getJComponent());
        }

        ObjMgrEvent o;
        for(int i = 0; i < _ancestors.size(); i++)
        {
            o = (ObjMgrEvent)_ancestors.elementAt(i);
            // Same dispatch, limited to events with subtype "removed".
            if(o.getEventSubtype().equalsIgnoreCase("removed"))
                o.event(props);
        }
    }	



    //@override
    public XmlConfigure xmlSet(String attribute, String value, String fullname, Properties attributes) throws XmlConfigureException
    {
		XmlConfigure xmlObject = this;

	   	// Only these five attributes are applied through set during XML configuration, and this
	   	// object is returned. maximumsize, alignmentx and alignmenty, although set handles them,
	   	// go to the superclass's xmlSet here.
	   	if( attribute.equalsIgnoreCase("border") ||
            attribute.equalsIgnoreCase("tooltiptext")||
            attribute.equalsIgnoreCase("opaque")||
            attribute.equalsIgnoreCase("preferredsize")||
            attribute.equalsIgnoreCase("minimumsize")
          )
          set(attribute, value, attributes);
        else
            xmlObject = super.xmlSet(attribute, value, fullname, attributes);

		return xmlObject;
	}    



}
