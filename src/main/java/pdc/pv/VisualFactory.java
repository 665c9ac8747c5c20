package pdc.pv;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Stroke;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JFrame;

import pdc.utils.TimerListener;

/**
* This interface is implemented by the PVFactory to allow visuals access 
* to the factory
*/
public interface VisualFactory
{
    /**
    * Create a new PVVisual
    */
    public PVVisual createNewVisual(String className, String id, String nm);

    /**
    * Checks if the factory is initilaized and ready to accept requests
    * @return true if the factory is initialized false if not
    */
    public boolean isInitialized();

    /**
    * Create a new PVVisual
    */
    public void createNewVisual(String className, String id, int depth_level, int connectId);

    /**
    * Create a new PVVisual
    */
    public void createNewVisual(String className, String id, boolean synchronousLoad);

    /**
    * Sets an attribute that affects a visual.
    * @param id the object id.
    * @param attribute the attribute.
    * @param value the value.
    */
    public void setAttribute(String id, String attribute, String value);

    /**
    * Sets an attribute that affects a visual.
    * @param id the object id.
    * @param attribute the attribute.
    * @param value the value.
    * @param forceUpdate true to force the update of the object, even if frozen
    */
    public void setAttribute(String id, String attribute, String value, boolean forceUpdate);
    
    /**
    * creates a string of attributes that can be applied to visual.
    * @param attribs pointer to the string buffer
    * @param id the object id.
    * @param classId the attribute.
    */
    public void createAttributesString(StringBuffer attribs, String id, String classId);

    /**
    * sets attributes
    * @param id the object id.
    * @param attribs pointer to the string buffer
    */
    public void setAttributes(String id, String attribs);
    
    /**
    * Create a new PVHandle
    */
    public PVHandle createNewHandle(PVVisual parent, int x, int y, int handleId);

    /**
    * Gets a visual with the given id.
    */
    public PVVisual getVisual(String id);

    /**
    * Gets a class definition for the given className.
    */
    public PVClassDef getClassDefinition(String className);
    
    public PVAttribDef getAttributeObjForClass(String objId, String attributeId);

    public String getAttributeForClass(String objId, String attributeId);

    /**
    * Gets a the frame where visuals are drawn.
    */
    public JFrame getFrame();

    /**
    * Freeze animation.
    */
    public void freezeDisplay();

    /**
    * unFreeze animation.
    */
    public void unFreezeDisplay();

    /**
    * check if animation is frozen
    */
    public boolean isFrozen();

    /**
    * Get the server used by this factory.
    */
    public Server getServer();

    /**
    * Get stroke for current zoom size.
    */
    public Stroke getCurrentStroke();

    /**
    * Get stroke for custom size
    */
    public Stroke getStroke(int size);

    public void removeDrawingArea(Component visualCanvas, String id);

    public Component add(Component c);

    public void removeObjectFromScreen(String id);


    public Container getContainer();

 /**
    * Use this method to send a message to the ObjMgr with a unique template.
    * @param templateName
    **/
    void sendEventToServer(String templateName, String objId,Properties attrib );

    /**
     * These overloads add a priority, and then an extra property set, to the message.
     */
    void sendEventToServer(String templateName, String objId,Properties attrib, int priority);

    void sendEventToServer(String templateName, String objId,Properties attrib, int priority, Properties props);

    /**
     * Reports a failed lookup by throwing PVException.PVNotFound.
     */
    PVClassDef getClassDef(String str)throws PVException.PVNotFound;

    Color getForeground();

    /**
     * Timer listeners can be registered with an interval and a delay, or without them.
     */
    void addTimerListener(TimerListener tl,int interval, int delayTime);
    
    void addTimerListener(TimerListener tl);
	public boolean isTimerRunning();
    
    void removeTimerListener(TimerListener tl);

    /**
    * Get the priority for the given class.
    */
    int getPriority(String className);

    /**
     * Fully qualified because java.util.Properties is the one imported here.
     */
    void callObjMgrFunction(PVVisual vis, String method, pdc.utils.Properties prop);

    int getDeclutterLevel(String className);

    void addDirtyComponent(PVVisual visual);

    boolean isObjectAttached(PVVisual visual);

    void dumpObjects();
    
    void repaint();
    
    /**
    * Converts the coordenates of the point to the coordenates of the screen.
    */
    boolean getGlobalCoordenates(Point pt);

     /**
      * Applies a table of values to the visual with the given id.
      */
     boolean setVisual(String id, Hashtable values);
     String  getAttributeFromVisual(String id, String attribute);
}
