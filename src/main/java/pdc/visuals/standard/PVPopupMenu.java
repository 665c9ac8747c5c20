/*
 * Builds a Swing popup menu from attribute/value pairs and reports the user's choice to the
 * server. set collects the return id, item/name pairs, position, separators and title, and "end"
 * shows the menu over the target visual's component. Each "name" adds a popupLabel action;
 * clicking it looks up the item recorded for that name and sends an "opendisplay" event under the
 * return id. Cancelling sends "popupmcancelled" and removes this visual from the screen. The
 * JPopupMenu only exists once setFactory has run, so "name", "separator", "title" and "end" must
 * come after it.
 */
package pdc.visuals.standard;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import pdc.pv.PVVisual;
import pdc.pv.VisualFactory;

public class PVPopupMenu extends PVVisual
{
    /**
     * Id of the visual the menu is shown on. It is also the id used for every event sent back to
     * the server.
     */
    String _returnId = "";
    JPopupMenu _popup;
    int        _x=0;
    int        _y=0;
    /**
     * Maps each displayed name to the item value that was current when the name arrived.
     */
    Hashtable  _names;
    /**
     * Holds the most recent "item" value until the following "name" pairs it with a displayed
     * label.
     */
    String     _lastitem = "";
 
    public PVPopupMenu(){}
    public PVPopupMenu(String id,boolean isEdition){
        super(0,0,0,0,isEdition);
        _names = new Hashtable();
    }

    public PVVisual create(String parms,boolean isEdition){
        return new PVPopupMenu(parms,isEdition);
    }

    public void setFactory(VisualFactory f){
        super.setFactory(f);
        // The popup is built here rather than in the constructor, so it exists only after the
        // factory is attached.
        createPopupMenu();
    }

    private void createPopupMenu(){
        _popup = new JPopupMenu("PopupMenu");
        _popup.addPopupMenuListener(new pvpopupMenuListener());
    }

    // title PopupMenu Title
    // item real item
    // name displayed name
    public void set(String attribute, String value) {
        if(attribute.equals("id")){
            _returnId = value;
        }
        else if(attribute.equals("item")){
            _lastitem = value;
        }
        else if(attribute.equals("name")){
            // Order matters: "item" must precede its "name", otherwise the name is paired with the
            // previous item (or "").
            _names.put(value,_lastitem);
            _popup.add(new popupLabel(this,value));
        }
        else if(attribute.equals("y")){
            _y  = Integer.parseInt(value);
        }
        else if(attribute.equals("x")){
            _x  = Integer.parseInt(value);
        }
        else if(attribute.equals("separator")){
            _popup.addSeparator();
        }
        else if(attribute.equals("title")){
            System.out.println("setting label to " + value);
            _popup.setLabel(value);
        }
        else if(attribute.equals("end")){
            // "-1" shows the menu without looking up a target visual. x/y are taken on the
            // display's component, or on the screen while it is not showing.
            if(_returnId.equals("-1")){
                showAt(this);
            }
            else{
                // The target is found through the factory; if the lookup fails, the menu is not
                // shown and only an error is logged.
                PVVisual visual= this.getFactory().getVisual(_returnId);
                if(visual != null){
                    showAt(visual);
                }
                else{
                    System.out.println("Error retrieving the visual " + _returnId);
                }
            }
        }
    }

    private void showAt(PVVisual visual){
        java.awt.Component c = visual.getJComponent();
        // Passing null as the invoker makes x/y screen coordinates instead of offsets within the
        // component.
        _popup.show((c != null && c.isShowing()) ? c : null, _x, _y);
    }

    /**
     * Static nested action that reaches the menu's fields through the explicit outer reference
     * rather than an implicit one.
     */
    static class popupLabel extends AbstractAction
    {
        public popupLabel( PVPopupMenu outer,String name) {
            super(name);
            this.outer = outer;
        }
        private final PVPopupMenu outer;

        public void actionPerformed(ActionEvent evt) {
            Properties eventData = new Properties();
            String name  = evt.getActionCommand();
            String item = (String)outer._names.get(name);
            // A name with no recorded item, or an empty item, falls back to sending the displayed
            // name itself.
            if((item == null)||(item.length()==0)){

                item = name;
            }
            eventData.setProperty("item",item);
            eventData.setProperty("eventdata",item);
            System.out.println("PopuMenu sending data: " + item);
            outer.getFactory().sendEventToServer(outer._returnId,"opendisplay", eventData);
            // Hides the menu explicitly after the event has been sent.
            outer._popup.setVisible(false);
        }
    }

    class pvpopupMenuListener implements PopupMenuListener
    {
        public pvpopupMenuListener(){
        }
        public void popupMenuCanceled(PopupMenuEvent e)
        {
            Properties eventData = new Properties();
            PVPopupMenu.this.getFactory().sendEventToServer(PVPopupMenu.this._returnId,"popupmcancelled",eventData);
            // A cancelled menu is removed from the screen, so it is not reused after cancelling.
            PVPopupMenu.this.getFactory().removeObjectFromScreen(PVPopupMenu.this.getId());
            System.out.println("Canceled");
        }
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
        {
        }
        public void popupMenuWillBecomeVisible(PopupMenuEvent e)
        {
        }
    }
}
