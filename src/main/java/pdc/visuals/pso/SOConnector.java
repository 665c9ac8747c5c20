package pdc.visuals.pso;

import pdc.pv.PVHandle;
import pdc.pv.PVVisual;

/**
 * A simple line connector for power system objects
 *
 */
public class SOConnector extends Connector {

  /**
   * Construct a line connector 
   */
    public SOConnector() {
    }
    public SOConnector(String parms,int x1,int y1,int x2,int y2,boolean isEdition) {
      super(parms,x1,y1,x2,y2,isEdition);

    }
  
    public PVVisual create(String parms,boolean isEdition) {
      // The default connector runs from (10,10) to (36,36).
      return (PVVisual)new SOConnector(parms,10,10,30+6,30+6,isEdition);
    }
    
    public void drawIconic(int x,int y,int w,int h) {
    }

    /**
     * Always false, so the connector never claims a click by itself.
     */
    public boolean hitTest(int x, int y) {
      return false;
    }

  /**
   * Overload this method if the handle has control over what visuals
   * it is allowed to connect to. 
   * @param vh PVHandle the handle to test
   * @param v PVVisual the visual to test
   * @return boolean, true if may connect
   */
  public boolean mayConnectHandle(PVHandle vh,PVVisual v) {
     // The wrapped visual is unwrapped before the type test. The connector attaches only to power
     // system objects, and never to another connector.
     v=v.getVisual();

    return (v instanceof PowerSystemObject && !(v instanceof SOConnector));
  }

  /**
   * Binds T1 to the parent's id at the given terminal. With no parent it logs a message and
   * returns false.
   */
  boolean setParentConnection(String terminal) {
    boolean set=false;
    PVVisual p = getVisualParent();
    if( p != null ) {
      String pid = p.getId();
      set = setConnection("T1",pid,terminal,true);
    } else {
      System.out.println("The parent "+p+" is not valid for a connector");
    }
    return set;
  }

  public String toString() {
    return "SOConnector["+_point[0]+","+_point[1]+","+_point[2]+"]";
  }
}
