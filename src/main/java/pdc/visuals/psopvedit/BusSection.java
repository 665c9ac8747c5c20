/*
 * Draws and edits a cross-shaped bus section on the editor canvas: a center square with east,
 * west, north and south arms whose lengths snap to a grid unit, or a single round node when node
 * mode is on. BBCoordenates holds the arm ends relative to the center, BBTranslateCoordenates maps
 * them to canvas pixels through a stored top-left "middle point", and BBHandles keeps the handle
 * array: four resize handles, the fixed connectable T1, then one connectable handle per grid unit
 * along each arm, pooled per arm. Dragging a resize handle changes arm lengths through moveHandle,
 * and getHandles/alignHandles must then run to add, remove or reposition the connectable handles.
 * Handles removed this way hand their connections to the outermost handle left on the same arm, or
 * to T1. Connection callbacks keep a counter and two lists that drive the fully-connected flag,
 * the default colour and the connection marks painted on the bus.
 */
package pdc.visuals.psopvedit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Vector;

import pdc.pvedit.DisplayListCanvas;
import pdc.pvedit.Log;
import pdc.pvedit.PVHandle;
import pdc.pvedit.Visual;

/**
 * Acts as a container yet refuses Connector children and connections to visuals of its own type;
 * rotation stays at 90 because _set ignores "rotation" and get always reports "90".
 */
public class BusSection extends PowerSystemObject {
  final static int NODE_MIN_HANDLE_COUNT = 3;
  final static int MIN_HANDLE_COUNT = 5;
  /**
   * Index of T1 in the handle array, matching the slot createFixedHandles fills with the fixed
   * connectable handle.
   */
  final static int INITIAL_CONNECTABLE_HANDLE = 4;

  // Guards alignHandles against re-entry
  static boolean _inUse = false;

  int _nodeWidth = 7;
  int _nodeHeight = _nodeWidth;
  boolean _showNode = false;
  boolean _nodeBB;
  boolean _lastShowRTField;
  String _pkNode = "";
  /**
   * Starts as this instance; the handle helper keeps its own parent reference through
   * BBHandles.setHandleParent.
   */
  Visual _handleParent = this;
  /**
   * Local handles that currently have a connection, in connection order; connectHandle appends and
   * disconnectHandle removes, and painting and hit testing read it.
   */
  Vector _connectHandles;

  /**
   * Arm geometry in pixels relative to the center, snapped to the grid unit.
   */
  BBCoordenates _coord;
  /**
   * Maps arm geometry to canvas pixels; its middle point is the component's top-left location.
   */
  BBTranslateCoordenates _translateCoordenates;

  /**
   * Thickness in pixels of the center square and of every arm, computed once in the constructor.
   */
  int _width = 0;
  BBHandles _bbhandles = null;
  /**
   * Pixel tolerance used by pointOnLine for straight arms.
   */
  int _hitTestWidth = 8;
  /**
   * Scratch objects reused by hitTest and pointOnLine so each hit test allocates nothing.
   */
  Point _hitTestPoint = new Point();
  Rectangle _pointOnLine = new Rectangle();
  Rectangle _tempB = new Rectangle();
  /**
   * Number of live terminal connections reported through handleConnected; clamped so it never
   * stays negative.
   */
  int _connectionCount = 0;
  /**
   * When false, paintComponent draws only what the superclass paints.
   */
  protected boolean _isBus = true;

  public BusSection() {
  }

  /**
   * The helpers must be created before setLocation and setBounds, because both go through _coord
   * and _translateCoordenates; creating them later would fail at the first setLocation.
   */
  public BusSection(DisplayListCanvas canvas, int x, int y, String name) {
    super(canvas, name);
     setCenterGrid(false);
    _rotation = 90;
    // Base dimension
    _width = _pointSize/4 * _zoom/100/6;
    _width *=4;
    _bbhandles = new BBHandles();
    // Both helpers start from the global grid unit so arm lengths and the location snap to the
    // same steps.
    _coord = new BBCoordenates(Visual._GridX, Visual._GridY);
    _translateCoordenates = new BBTranslateCoordenates(new Dimension(Visual._GridX, Visual._GridY));
    setLocation(x, y);
    setBounds();
    _nodeBB = false;
    _connectHandles = new Vector();
    _lastShowRTField = _showRTField;
    setContainer(true);
  }

  /**
   * Factory entry point: the parms string becomes the visual's name and the bus starts at the
   * origin.
   */
  public Visual create(DisplayListCanvas canvas, String parms) {
    return new BusSection(canvas, 0, 0, parms);
  }

  public void remove() {
    // Before removal, writes this visual tagged with its parent's id to the factory server output.
    if (getVisualParent() != null)
      saveVisual(getFactory().getServer().out(),
          getVisualParent().getId());
    super.remove();
  }

  /**
   * Hides the size, grid, node and line-width attributes and publishes arm lengths instead:
   * "length" is the east arm, and since pointsCount returns 5 the loop adds "length2", "length3"
   * and "length4" for the west, north and south arms.
   */
  public java.util.Vector getAttributes() {
    java.util.Vector v = super.getAttributes();
    v.removeElement("width");
    v.removeElement("height");
    v.removeElement("gridx");
    v.removeElement("gridy");
    v.removeElement("node");
    v.removeElement("linewidth");
    v.removeElement("pkNode");
      v.addElement("length");
    for (int i = 2; i < _coord.pointsCount(); i++) {
        v.addElement("length" + i);
    }
    return v;
  }

  public boolean centerGrid(){
    return false;
  }

  /**
   * Every call first resets both unit sizes to the global grid, so a value stored earlier through
   * "gridx" or "gridy" is replaced at the next _set or get.
   */
  public void _set(String nm, String parms) {
    boolean sr = false;
    _translateCoordenates.setUnitSize(Visual._GridX, Visual._GridY);
    _coord.setUnitSize(Visual._GridX, Visual._GridY);
    // "length" sets the east arm; sr records that the value changed so the method repaints once at
    // the end.
    if (nm.equals("length")) {
      try {
        int l = Integer.parseInt(parms);
        if (_coord.getLength(1) != l) {
          sr = true;
        }
        _coord.setLength(1, l);
      }
      catch (Exception e) {
        System.out.println("BB length: Error " + e + " setting " + nm +
                           " to " + parms);
      }
    } else if (nm.startsWith("length")) {
      // Values of zero or less are ignored; any parse failure is caught and logged.
      try {
        int s = Integer.parseInt(parms);
        if (s > 0) {
          // The last "h" is the one in "length", so for "length3" the index is 5, the substring is
          // "3" and the north arm gets the value.
          int i = nm.lastIndexOf("h");
          String index = nm.substring(i + 1);
          int ndx = Integer.parseInt(index);
          int l = Integer.parseInt(parms);
          if (_coord.getLength(ndx) != l) {
            sr = true;
          }
          _coord.setLength(ndx, l);
        }
      }
      catch (Exception e) {
        System.out.println("BB. slength.Error " + e + " setting " + nm +
                           " to " + parms);
      }
    }
    else if (nm.equals("width") || nm.equals("height")) {
    }
    else if(nm.equals("pkNode"))
    {
      _pkNode = parms;
    }
    else if (nm.equals("gridx")) {
      _coord.setUnitSize(Integer.parseInt(parms), _coord.getUnitSize().height);
      _translateCoordenates.setUnitSize(Integer.parseInt(parms),_coord.getUnitSize().height);
      repaint();
    }
    else if (nm.equals("gridy")) {
      _coord.setUnitSize(_coord.getUnitSize().width, Integer.parseInt(parms));
      _translateCoordenates.setUnitSize(_coord.getUnitSize().width,
                                        Integer.parseInt(parms));
      repaint();
    }
    else if (nm.equals("node")) {
      // Only the exact strings "true" and "TRUE" turn node mode on; any other value turns it off.
      checkNodeShape(parms.equals("true") || parms.equals("TRUE"));
    }
    else if (nm.equals("toggle")) {
      checkNodeShape(!_showNode);
    }
    else if (nm.equals("showRTField")) {
      super._set(nm, parms);
      // Keeps _lastShowRTField equal to the field state just set, so testRTField starts from a
      // consistent value.
      _lastShowRTField = _showRTField;
    } else if (nm.equals("rotation")) {
      // The rotation is fixed
    } else if (nm.equals("x")) {
      // Adds the pending offset that resetPoints stored when the arms collapsed; for an east arm
      // of 40 that offset is 20, so x = 100 places the node at 120 before snapping.
      try {
        Point p = _coord.getIncrement();
        setLocation(Integer.parseInt(parms) + p.x, getBounds().y);
        alignHandles(_h);
      } catch (Exception t) {}
    } else if (nm.equals("y")) {
      try {
        Point p = _coord.getIncrement();
        setLocation(getBounds().x, Integer.parseInt(parms) + p.y);
        // After moving, the handles are realigned to the new bounds; only "y" clears the offset,
        // so "x" must be applied before "y" or its share of the offset is lost.
        alignHandles(_h);
        _coord.resetIncrement();
      }
      catch (Exception t) {
      }
    } else {
      super._set(nm, parms);
    }
    if (sr)
      repaint();
  }

  /**
   * Like _set, resyncs unit sizes to the global grid before answering.
   */
  public String get(String attr) {
    _translateCoordenates.setUnitSize(Visual._GridX, Visual._GridY);
    _coord.setUnitSize(Visual._GridX, Visual._GridY);
    if (attr.equals("length")) {
      // getWidth(1) is the horizontal distance between the east arm's start and end, the same
      // value "length" sets.
      return "" + _coord.getWidth(1);
    }

    else if (attr.startsWith("length")) {
      // Only "length2" to "length4" match here; any other "length..." name falls through to the
      // superclass.
      for (int i = 2; i < _coord.pointsCount(); i++) {
        if (attr.equals("length" + i)) {
          return "" + _coord.getLength(i);
        }

      }
    }


    else if (attr.equals("gridx")) {
      return _coord.getUnitSize().width + "";
    }
    else if (attr.equals("gridy")) {
      return _coord.getUnitSize().height + "";

    }else if (attr.equals("pkNode")) {
        return _pkNode;
    }
    else if(attr.equals("node")){ return  _showNode ? "true":"false";}
    else if(attr.equals("dbkey")) {return _dbkey;
    }
    else if(attr.equals("rotation")) {return "90";
    }
    return super.get(attr);
  }

  /**
   * Connector children are refused; every other type is decided by the superclass.
   */
  public boolean canBeAdded(String type) {
    boolean canbeadded = false;
    if (type.equals("Connector")) {
      canbeadded = false;
    }
    else {
       canbeadded = super.canBeAdded(type);
    }
    return canbeadded;
   }

  public boolean addVisual(Visual v) {
    return super.addVisual(v);
  }

  /**
   * Runs when the node shape changes: if a runtime field is showing and has an id, it records the
   * current state and asks to hide it.
   */
  public void testRTField() {
    if (_showRTField == true && _rtfieldId != null) {
      pdc.pvedit.Log.info("Remove rtfield");
      _lastShowRTField = _showRTField;
      _set("showPVRTField", "false");
    }
  }

  /**
   * Does nothing if the requested shape is already in place.
   */
  void checkNodeShape(boolean node) {
    if (node == _showNode)
      return;
    _showNode = node;
    if (_showNode){
      // In node mode the four resize handles stop moving on their own and all arms collapse to the
      // center unit.
      _bbhandles.setInitialHandlesMovement(false);
      _coord.resetPoints();
    }else {
      _bbhandles.setInitialHandlesMovement(true);
      // Leaving node mode restores a single east arm twice the point size long, so a point size of
      // 10 gives an arm of 20 pixels before bounds are recomputed.
      _coord.setLength(1,_pointSize*2);
    }
    testRTField();
    setBounds();
    repaint();
  }

  /**
   * Sizes of zero in either direction are ignored; otherwise the arms are rebuilt from the current
   * size and the component takes the snapped size back.
   */
  public void setSize() {
    Dimension size = getSize();
    if (size.width == 0 || size.height == 0) {
      return;
    }
    _coord.setSize(size);
    size = _coord.getSize();
    super.setSize(size.width, size.height);
  }

  /**
   * Tolerates a call made while _coord is still unset by passing the size through unchanged.
   */
  public void setSize(int w, int h) {
    Dimension size = new Dimension(w, h);
    if (_coord != null) {
      _coord.setSize(size);
      size = _coord.getSize();
    }

    super.setSize(size.width, size.height);
  }

  /**
   * Negative positions are clamped to 0, then snapped through the middle point; with a grid unit
   * of 10 and the grid in use, (13, -4) becomes (10, 0).
   */
  public void setLocation(int x, int y) {
    if (x < 0)
      x = 0;
    if (y < 0)
      y = 0;
    _translateCoordenates.setMiddlePoint(x, y);
    Point p = _translateCoordenates.getMiddlePoint();
    super.setLocation(p.x, p.y);
  }

  /**
   * Relative move built on setLocation, so the same clamping and snapping apply.
   */
  public void moveIncrement(int dx, int dy) {
    Point p = getLocation();
    p.x += dx;
    p.y += dy;
    setLocation(p.x, p.y);
  }

  /**
   * Tests each arm from its translated start to end point, with index 0 being the center square,
   * and stops at the first hit.
   */
  public boolean hitTest(int x, int y) {
    boolean online = false;
    _hitTestPoint.x = x;
    _hitTestPoint.y = y;
    Point[] pointsi = _translateCoordenates.getTranslatePoints(_coord.
        getTopLeftCorner(), _coord.getInitialPoints(),
        _coord.getInitialPointsCount());
    Point[] pointsf = _translateCoordenates.getTranslatePoints(_coord.
        getTopLeftCorner(), _coord.getFinalPoints(),
        _coord.getFinalPointsCount());
    getId();
    // While selected, vhx and vhy become the smallest x and y among the connected handles, or stay
    // -1 when there are none.
    int vhx = -1;
    int vhy = -1;
    if (isSelected()) {
      for (int i = 0; i < _connectHandles.size(); i++) {
        PVHandle vh = (PVHandle)_connectHandles.elementAt(i);
        if (vhx == -1 || vhx > vh.coordX())
          vhx = vh.coordX();
        if (vhy == -1 || vhy > vh.coordY())
          vhy = vh.coordY();
      }
    }
    for (int i = 0; i < pointsi.length; i++) {
      // Start points lying right of or below that minimum are pulled back to it, which widens the
      // hit area toward the connected handles.
      if (vhx != -1 && pointsi[i].x > vhx)
        pointsi[i].x = vhx;
      if (vhy != -1 && pointsi[i].y > vhy)
        pointsi[i].y = vhy;
      online = online ||
          pointOnLine(_hitTestPoint, pointsi[i], pointsf[i], (i == 0));
      if (online) {
        break;
      }
    }

    // If no arm was hit, the first four entries of _h, the resize handles, also count as part of
    // the bus while it is selected.
    if (isSelected() && !online && _h != null && _h.length >= 4) {
      boolean o = online;
      for (int i = 0; i < 4; i++) {
        if (_h[i].contains(x, y)) {
          online = true;
          break;
        }
      }
    }
    return online;
  }

  /**
   * center selects the square test used for index 0; other segments are vertical, horizontal or
   * boxed.
   */
  protected boolean pointOnLine(Point test, Point initialPoint,
                                Point finalPoint, boolean center) {
    boolean online = false;
    if (center) {
      int width = _hitTestWidth;
      // The center square is _width on each side, anchored at the smaller of the two corner
      // coordinates.
      _pointOnLine.setBounds(Math.min(initialPoint.x, finalPoint.x),
                             Math.min(initialPoint.y, finalPoint.y),
                             _width, _width);
      online = _pointOnLine.contains(test.x, test.y);
    }
    else if (initialPoint.x == finalPoint.x) {
      // Vertical arm: x must be within _hitTestWidth of the arm line and y within its span, ends
      // included.
      online = Math.abs(test.x - initialPoint.x) < _hitTestWidth &&
          (test.y >= Math.min(initialPoint.y, finalPoint.y)) &&
          test.y <= Math.max(initialPoint.y, finalPoint.y);
    }
    else if (initialPoint.y == finalPoint.y) {
      online = Math.abs(test.y - initialPoint.y) < _hitTestWidth &&
          (test.x >= Math.min(initialPoint.x, finalPoint.x)) &&
          test.x <= Math.max(initialPoint.x, finalPoint.x);
    }
    else {
      // Neither horizontal nor vertical: the bounding box of the two points is padded by half the
      // tolerance on each side, plus a third of the tolerance more in height; with a tolerance of
      // 8 that is 4 pixels on each side and 10 extra pixels of height.
      _pointOnLine.setBounds(Math.min(initialPoint.x, finalPoint.x) -
                             _hitTestWidth / 2,
                             Math.min(initialPoint.y, finalPoint.y) -
                             _hitTestWidth / 2,
                             Math.max(initialPoint.x, finalPoint.x) -
                             Math.min(initialPoint.x, finalPoint.x) +
                             _hitTestWidth,
                             Math.max(initialPoint.y, finalPoint.y) -
                             Math.min(initialPoint.y, finalPoint.y) +
                             _hitTestWidth + _hitTestWidth / 3);
      online = _pointOnLine.contains(test.x, test.y);
    }

    return online;
  }

  /**
   * Takes translated copies of the start and end points and gives up with a log line if either
   * translation fails.
   */
  public void paintBusSection(Graphics g, int x, int y, int width, int height) {
    g.setColor(getColor());

    Point[] pointsi = null;
    try {
      pointsi = _translateCoordenates.getTranslatePoints(_coord.
          getTopLeftCorner(), _coord.getInitialPoints(),
          _coord.getInitialPointsCount());
    }
    catch (Exception ex) {
      System.out.println("Error "+ ex + " painting bus ... 1");
    }

    Point[] pointsf= null;
    try {
      pointsf = _translateCoordenates.getTranslatePoints(_coord.
          getTopLeftCorner(), _coord.getFinalPoints(),
          _coord.getFinalPointsCount());
    }
    catch (Exception ex) {
      System.out.println("Error "+ ex + " painting bus ... 2");
    }

    if(pointsi==null || pointsf==null){
      System.out.println(getId()+".BS.paint points are null "+pointsi+" f "+ pointsf);
      return;
    }

    int w,h;

    boolean fill = false;
    if(_connectHandles != null && _connectHandles.size() >0){
      fill = true;
    }

    // Node mode paints only a circle of diameter _width at the center.
    if (_showNode == true ){
        g.fillOval(pointsi[0].x,pointsi[0].y,_width,_width);
      }
    else {
        // Draw the middle point
        g.fillRect(pointsi[0].x,pointsi[0].y,_width,_width);
        // Arms are drawn from their top-left corner: east and south from their start points, west
        // and north from their end points, since those ends lie left of and above the center.
        w = _coord.getWidth("EAST");
        g.fillRect(pointsi[1].x,pointsi[1].y,w,_width);
        w = _coord.getWidth("WEST");
        g.fillRect(pointsf[2].x,pointsf[2].y,w,_width);
        h = _coord.getHeight("NORTH");
        g.fillRect(pointsf[3].x,pointsf[3].y,_width,h);
        h = _coord.getHeight("SOUTH");
        g.fillRect(pointsi[4].x,pointsi[4].y,_width,h);
     }
    // Connection marks are drawn after the bus so they sit on top of it.
    paintHandleConnections(g);
  }

  /**
   * Marks each connected handle one pixel inside its own origin: circles in node mode, rounded
   * rectangles with corner arcs a quarter of the handle size otherwise.
   */
  public void paintHandleConnections(Graphics g){
    if(_connectHandles == null) return;

    if ( _showNode == true ){
             for(int i = 0; i < _connectHandles.size(); i++){
              PVHandle vh = (PVHandle)_connectHandles.elementAt(i);
             g.fillOval(vh.coordX() + 1 , vh.coordY() + 1, vh.width(),vh.height());
            }
    }
    else {
            for(int i = 0; i < _connectHandles.size(); i++){
              PVHandle vh = (PVHandle)_connectHandles.elementAt(i);
             g.fillRoundRect(vh.coordX() + 1 , vh.coordY() + 1, vh.width(),vh.height(),
                             vh.width()/4,vh.height()/4);
            }
    }

  }

  /**
   * When selected but the canvas hides handles, draws compact extent markers instead of the full
   * handle set.
   */
  protected void paintComponentHandles(Graphics g) {
    if(isSelected() && !getCanvas().areHandlesVisible() && _h!=null) {
      Point[] pointsi = _translateCoordenates.getTranslatePoints(_coord.
          getTopLeftCorner(), _coord.getInitialPoints(),
          _coord.getInitialPointsCount());
      Point[] pointsf = _translateCoordenates.getTranslatePoints(_coord.
          getTopLeftCorner(), _coord.getFinalPoints(),
          _coord.getFinalPointsCount());
      g.setColor(getHandleColor());
      int hsize = getHandleSize();
      int sm = pointsi[0].x;
      int bg = pointsi[0].x;
      boolean xp = false;
      boolean yp = false;
      // Scans the center start and the east and west start and end x values for the horizontal
      // extent; two squares mark its ends at the center's y.
      for(int i = 1; i<3; i++) {
        if(pointsi[i].x < sm) sm = pointsi[i].x;
        if(pointsf[i].x < sm) sm = pointsf[i].x;
        if(pointsi[i].x > bg) bg = pointsi[i].x;
        if(pointsf[i].x > bg) bg = pointsf[i].x;
      }
      if(sm != bg) {
        g.fillRect(sm,pointsi[0].y, hsize, hsize);
        g.fillRect(bg-hsize,pointsi[0].y, hsize, hsize);
        xp = true;
      }
      sm = pointsi[0].y;
      bg = pointsi[0].y;
      // Same for the north and south arms, with squares at the vertical extremes at the center's
      // x.
      for(int i = 3; i<5; i++) {
        if(pointsi[i].y < sm) sm = pointsi[i].y;
        if(pointsf[i].y < sm) sm = pointsf[i].y;
        if(pointsi[i].y > bg) bg = pointsi[i].y;
        if(pointsf[i].y > bg) bg = pointsf[i].y;
      }
      if(sm != bg) {
        g.fillRect(pointsi[0].x,sm, hsize, hsize );
        g.fillRect(pointsi[0].x,bg-hsize, hsize, hsize );
        xp = true;
      }
      // Both branches set xp, so the single center square is drawn only when neither extent was
      // found.
      if(!xp && !yp)
        g.fillRect(pointsi[0].x,pointsi[0].y, hsize, hsize);
    }else {
      paintHandles(g);
    }
  }

  /**
   * In connectable mode only connectable handles are drawn, filled with their own colour and
   * outlined in black; otherwise all handles are drawn when selected and the canvas shows handles.
   */
  protected void paintHandles(Graphics g) {
    if (showConnectableHandles() && _h != null ){
      for (int i = 0; i < _h.length; i++) {
        if (_h[i].connectable()){
          g.setColor(_h[i].getColor());
          g.fillRect(_h[i].coordX(), _h[i].coordY(), _h[i].width(), _h[i].height());
          g.setColor(Color.black);
          g.drawRect(_h[i].coordX(), _h[i].coordY(), _h[i].width(), _h[i].height());
        }
      }
    } else if (isSelected() && getCanvas().areHandlesVisible() && _h != null) {
      paintAllHandles(g);
    }

  }

  
  /**
   * Bus and handle painting have separate catches, so handles are still drawn when painting the
   * bus fails.
   */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if(_isBus == false ) return;
    try{
        Rectangle r = getBounds();
        try {
            paintBusSection(g, r.x, r.y, r.width, r.height);
        }catch(Exception x){ System.out.println(getId()+ " Error "+ x + " painting bus");}
        try{      
          paintComponentHandles(g);
        }catch(Exception c){System.out.println(getId()+ " Error " + c + " painting handles");}
    }
    catch(Exception e){
      Log.info("Error " + e + " drawing " + this + " graphics " + g);
      System.out.println("Dumping stack");
      Thread.dumpStack();
      System.out.println("Finish Dumping the stack");

    }
  }

  /**
   * Palette icon: a bar one sixth of the height thick, three sixths down; with h = 12 the bar
   * starts 6 pixels down and is 2 pixels tall.
   */
  public void paintIcon(Graphics g, int x, int y, int w, int h) {
    int uw = w / 6;
    int uh = h / 6;
    g.setColor(getColor());
    if(uh<=0)
      uh = 1;
    g.fillRect(x, y + 3 * uh , w , uh);
  }

  /**
   * Bounds are the middle point as top-left plus the size computed from the arms, so call this
   * after any change to either.
   */
  void setBounds() {
    Dimension size = _coord.getSize();

    Point p = _translateCoordenates.getMiddlePoint();
   

    setBounds(p.x, p.y, size.width, size.height);

     repaint();
  }

  /**
   * Stores the new point size and recomputes bounds; _width keeps the value computed in the
   * constructor.
   */
  public void setPointSize(int size) {
    _pointSize = size;
    setBounds();
  }

  /**
   * Lets the superclass handle the angle, then refreshes bounds from the unchanged arm geometry.
   */
  public void setRotation(int angle) {
    super.setRotation(angle);
    setBounds();
  }

  public void setZoom(int percent) {
    _zoom = percent;
    setBounds();
  }


  /**
   * Calls with a null term are ignored entirely and do not change the counter.
   */
  public void handleConnected(String term, boolean connected) {
    if(term != null){
      // When the count is still zero, the factory is complete, a non-empty non-"0" dbkey exists
      // and the factory is a Component, a key-release of 'C' is posted after setting two property
      // name/value pairs.
      if(_connectionCount == 0 && connected &&  getFactory().isCompleted() && _dbkey !=null && _dbkey.length() >0 && !_dbkey.equals("0")
        && getFactory() instanceof Component) {
          // Notify the factory through a key event on the first connection
          getFactory().resetEnvironmentVariables();
          getFactory().setEnvironmentVariable("valuescount","2");
          getFactory().setEnvironmentVariable("propname0", "terminal");
          getFactory().setEnvironmentVariable("propvalue0", "1");
          getFactory().setEnvironmentVariable("propname1", "state");
          getFactory().setEnvironmentVariable("propvalue1",  "1");
          KeyEvent e = new KeyEvent((Component)getFactory(),KeyEvent.KEY_RELEASED,
                      0, 0,   KeyEvent.VK_C, 'C' );
          processKey(e);

      }

      // The counter moves after the check above, so the notification fires only for a connection
      // made while none existed.
      if(connected){
        _connectionCount++;
      }
      else{
        _connectionCount--;
      }
      // Any positive count marks the bus fully connected; a count that drops below zero is logged
      // and reset to 0.
      if(_connectionCount > 0){
          isFullConnected(true);
      } else {
          isFullConnected(false);
          if(_connectionCount < 0){
              _connectionCount = 0;
              pdc.pvedit.Log.info(getId() + ".BS problem with the connection count");
              System.out.println(getId() + ".BS problem with the connection count");
          }
      }
    }
  }

  /**
   * Resolves a handle name through the handle helper, falling back to T1 for unknown arm handles.
   */
  public PVHandle createHandleName(String nm) {
    return _bbhandles.createHandleName(nm, _h, getCanvas(), this);
  }

  /**
   * Registers this bus as handle parent, which the helper keeps only the first time, then tries
   * the superclass before creating a handle by name.
   */
  public PVHandle getConnectionHandle(String nm) {
    _bbhandles.setHandleParent(this);
    PVHandle h = super.getConnectionHandle(nm);
    if (h == null ) {
      h = createHandleName(nm);
    }
    return h;
  }

  /**
   * Builds the handle array on first use and returns T1, the fixed connectable handle.
   */
  public PVHandle getConnectionHandle() {
    if (_h == null)
      _h = getHandles();
    return _h[INITIAL_CONNECTABLE_HANDLE];
  }

  /**
   * Fixed handles are created by the helper, then alignHandles adds or removes per-unit handles
   * and places them all.
   */
  public PVHandle[] getHandles() {
    _h = _bbhandles.getHandles(_h, this, getCanvas());
    _h = alignHandles(_h);
    return _h;
  }

  /**
   * A null array is returned as is.
   */
  public PVHandle[] alignHandles(PVHandle[] h) {
    if (h == null) {
      return h;
    }
    PVHandle[] reth = h;
    Rectangle r = getBounds();
    // _inUse is static, so while any bus is aligning, a nested call on any instance returns its
    // array without changes.
    if (!_inUse) {
      _inUse = true;
      try {
        _h = _bbhandles.alignHandles(h, r.x, r.y);
        h = _h;
      }
      catch (Exception e) {
        System.out.println(" Error " + e + " AligningHandles for "+getId());
        System.out.println("Dumping stack");
        Thread.dumpStack();
        System.out.println("Finish Dumping the stack");
      }
      _inUse = false;
    }
    return h;
  }

  
  /**
   * Handle ids 1 to 4 resize one arm each and are ignored in node mode except that west still
   * recomputes bounds; every other id moves the whole bus.
   */
  public void moveHandle(int x, int y, PVHandle vh) {
    Dimension d = _coord.getUnitSize();
    Rectangle r = getBounds();
    switch (vh.getId()) {
      case 1: // north
        if(_showNode == false){
          // Drag distance is measured from the handle's center and snapped before the arm changes.
          int dy = y - (vh.coordY() + (int) (0.5 * vh.height()));
          dy = _coord.adjustPoint(dy,d.height);
          dy = _coord.moveNorth(dy);
          if (dy != 0) {
              // moveNorth returns the distance the north end really moved, and the top-left shifts
              // by that much so the south end stays put on screen.
              _translateCoordenates.setMiddlePoint(r.x, r.y + dy);
          }
          setBounds();
        }
        break;
      case 2: // east
        if(_showNode == false){
          // East and south ends grow away from the top-left corner, so only the arm changes and
          // the location stays.
          _coord.moveEast(x - (vh.coordX() + (int) (0.5 * vh.width())));
          setBounds();
        }
        break;
      case 3: // west
        if(_showNode == false){
          int dx = x - (vh.coordX() + (int) (0.5 * vh.width()));
          dx = _coord.adjustPoint(dx,d.width);
          dx = _coord.moveWest(dx);
          if (dx != 0) {
              // As with north, the west end is the left edge, so the top-left follows the
              // effective west movement.
              _translateCoordenates.setMiddlePoint(r.x + dx, r.y);
          }
        }
        setBounds();
        break;
      case 4: // south
        if(_showNode == false){
          _coord.moveSouth(y - (vh.coordY() + (int) (0.5 * vh.height())));
          setBounds();
        }
        break;
      default:
        // The pointer offset inside the handle is kept so the bus follows the drag without
        // jumping, then the new location is snapped.
        int dx = vh.coordX() - r.x;
        int dy = vh.coordY() - r.y;

        setLocation(_coord.adjustPoint(x - dx,
                                       _coord.getUnitSize().width),
                    _coord.adjustPoint(y - dy,
                                       _coord.getUnitSize().height));

        break;
    }

    // A bus no larger than one grid unit in both directions counts as a node; _nodeBB tracks the
    // last result.
    Dimension size = _coord.getSize();
    boolean node = false;
    if (size.width <= _coord.getUnitSize().width &&
        size.height <= _coord.getUnitSize().height) {
      node = true;
    }
    if (node != _nodeBB) {
      _nodeBB = node;
      repaint();
    }
    repaint();

  }


/**
 * Records the local handle so connection marks and hit-test clamping include it; always reports
 * success.
 */
public boolean connectHandle(PVHandle vh, Visual v, PVHandle cvh) {
   super.connectHandle(vh,v,cvh);
   _connectHandles.addElement(vh);
    return true;
 }

/**
 * Removes the local handle from the painted connection list; always reports success.
 */
public boolean disconnectHandle(PVHandle vh, Visual v, PVHandle cvh) {
   super.disconnectHandle(vh,v,cvh);
   _connectHandles.removeElement(vh);
   return true;
}

public boolean canReceivedMoreConnections(int count) {
   return true;
 }

 /**
  * Refuses connections to visuals of the same type, so two bus sections never connect directly.
  */
 public boolean canConnectToVisual(Visual v, PVHandle remoteHandle, PVHandle localHandle){
  boolean canConnect = true;
  if(v.getType().equals(getType()))
    canConnect = false;
   return canConnect;
 }
 
 /**
  * Returns a new empty list on each call; callers keep the result in _connectedHandles.
  */
 public Vector getConnectedHandles(){
   return new Vector(20,5);
 }

  /**
   * Creates the list lazily, stores the remote id with its voltage level and sets the
   * fully-connected flag if not yet set.
   */
  public void setConnectionId(String id, String node)
  {
    String vl = null;
    if(_connectedHandles == null){
      _connectedHandles = getConnectedHandles();
      if(_connectedHandles==null) return ;
    }

    vl = getObjectVoltageLevel(id);
    connectionStructure structure = new connectionStructure(id,vl);
    _connectedHandles.addElement(structure);
    if(!isFullConnected()){
      isFullConnected(true);
    }
  }

  /**
   * Removes the first entry for the id and clears the fully-connected flag once the list is empty.
   */
  public void setDisconnection(String id, String node)
  {
    if(_connectedHandles == null){
      _connectedHandles = getConnectedHandles();
      if(_connectedHandles==null) return ;
    }
    for(int i=0; i< _connectedHandles.size();i++){
      connectionStructure structure = (connectionStructure)_connectedHandles.elementAt(i);
      if(structure != null){
        // structure is statically a connectionStructure, so this resolves to the equals(String)
        // overload, which compares stored ids.
        if(structure.equals(id)){
          _connectedHandles.removeElementAt(i);
          structure = null;
          break;
        }
      }
    }

    if((_connectedHandles == null || _connectedHandles.size() == 0) && isFullConnected()){
      isFullConnected(false);
    }
  }

  /**
   * Acts only while the colour name is "default"; a connected bus with no known voltage level
   * keeps its current colour.
   */
  public void setDefaultColor()
  {
     if(getColorName().equals("default"))
     {
         if(_isFullConnected)
         {
             if(_voltageLevel!=null)
             {
                setColor(voltageToColor(_voltageLevel));
             }
         }
         else
         {
            setColor(_unconnectedColor);
         }
     }
  }

 /**
  * Returns the first voltage level of a connected visual that is neither null nor "undefined"; if
  * none qualifies, the value from the last lookup is returned, and null when there is no list.
  */
 protected String connectedVisualsVoltageLevel(){
   String vl=null;
   if(_connectedHandles == null){
     return vl;
   }
   for(int i = 0; i < _connectedHandles.size(); i++){
     connectionStructure connection = (connectionStructure)_connectedHandles.elementAt(i);
     vl = getObjectVoltageLevel(connection.getId());
     if(vl !=null && !vl.equals("undefined"))
     {
       break;
     }

   }
  return vl;
 }


/**
 * One remote connection: the remote id plus a voltage level where "-1" means unknown.
 */
class connectionStructure{
  private String _voltageLevel = "0";
  private String _id = null;

  public connectionStructure(String id, String vLevel)
  {
    _id = id;
    _voltageLevel = vLevel;

  }

  public void setId(String id){
    _id = id;
  }

  public String getId(){
    return _id;
  }

  /**
   * Null or "undefined" become "-1", which vlEquals treats as matching any level.
   */
  public void setVoltageLevel(String vlevel){
    if(vlevel != null && !vlevel.equals("undefined")){
      _voltageLevel = vlevel;
    }
    else{
      _voltageLevel = "-1";
    }
  }

  public String getVoltageLevel(){
     return _voltageLevel;
  }

  /**
   * Matches only when an id is stored and equals the given string.
   */
  public boolean equals(String id){
    boolean equal = false;

    if(_id != null && _id.equals(id)){
      equal = true;
    }
    return equal;
  }

  /**
   * Two levels match when equal or when either side is "-1".
   */
  public boolean vlEquals(String vl){
    boolean equal = false;

    if(_voltageLevel.equals(vl) || _voltageLevel.equals("-1") || vl.equals("-1")){
      equal = true;
    }
    return equal;
  }


}

/**
 * Geometry of the bus: index 0 is the center and 1 to 4 are east, west, north and south, each as a
 * start and end point relative to the center, with west and north ends stored as negative offsets.
 */
class BBCoordenates {
  public final int POINTCOUNT = 5;
  public final int CENTER = 0;
  public final int EAST = 1;
  public final int WEST = 2;
  public final int NORTH = 3;
  public final int SOUTH = 4;
  Point[] _finalCoord;
  Point[] _initialCoord;
  Dimension _unitSize;
  int _rotation;
  /**
   * Half of an arm length saved when the arms collapse to a node; _set adds it to "x" and "y" and
   * clears it after "y".
   */
  Point _increment;
  /**
   * Reusable results returned by getters; callers must not keep them across calls.
   */
  Point _tmpTopLeftCorner;
  Point _tmpInitialCoord;
  Point[] _tmpInitialPoints;
  int _tmpInitialPointsCount = 0;
  Point[] _tmpFinalPoints;
  int _tmpFinalPointsCount = 0;

  /**
   * All points start at the origin and rotation at 90.
   */
  public BBCoordenates(int xUnitSize, int yUnitSize) {
    _unitSize = new Dimension(xUnitSize, yUnitSize);
    _initialCoord = new Point[5];
    _finalCoord = new Point[5];
    for (int i = 0; i < 5; i++) {
      _initialCoord[i] = new Point(0, 0);
      _finalCoord[i] = new Point(0, 0);
    }
    _rotation = 90;
    _increment = new Point(0, 0);
    _tmpTopLeftCorner = new Point();
    _tmpInitialCoord = new Point();
    _tmpFinalPoints = null;
    _tmpInitialPoints = null;
  }

  /**
   * Collapses every arm to the center; for each arm with a non-zero end, half that end is kept as
   * the pending increment, later arms overwriting earlier ones, so an east end of 40 alone leaves
   * x = 20.
   */
  public void resetPoints() {
    for (int i = 1; i < 5; i++) {
      _initialCoord[i].setLocation(0, 0);
      if (_finalCoord[i].x != 0)
        _increment.x = _finalCoord[i].x / 2;
      if (_finalCoord[i].y != 0)
        _increment.y = _finalCoord[i].y / 2;
      _finalCoord[i].setLocation(0, 0);
    }
    // The center end is set to one grid unit so the collapsed shape still measures one unit
    // square.
    _finalCoord[0].x = _unitSize.width;
    _finalCoord[0].y = _unitSize.height;
  }

  /**
   * Fixed count of the center plus four arms; getAttributes uses it to number the length
   * attributes.
   */
  public int pointsCount() {
    return 5;
  }

  /**
   * Unknown or null names map to 0, the center.
   */
  public int getPointCode(String name) {
    int code = 0;
    if (name != null) {
      if (name.equals("EAST"))
        code = 1;
      else if (name.equals("WEST"))
        code = 2;
      else if (name.equals("NORTH"))
        code = 3;
      else if (name.equals("SOUTH"))
        code = 4;
    }
    return code;
  }

  /**
   * Sets an arm end at the given distance from the center start, negative for west and north;
   * start points are left as they are.
   */
  public void setLength(int side, int length) {
    if (side > 0 && side < 5) {
      switch (side) {
        case 1:
          _finalCoord[side].x = _initialCoord[0].x + length;
          break;
        case 2:
          _finalCoord[side].x = _initialCoord[0].x - length;
          break;
        case 3:
          _finalCoord[side].y = _initialCoord[0].y - length;
          break;
        case 4:
          _finalCoord[side].y = _initialCoord[0].y + length;
          break;
        default:
          break;
      }
    }
    else {
      System.out.println("Error setting length for side " + side + " UNKNOWN");
    }
  }

  public int getWidth(String side) {
    return getLength(getPointCode(side), true);
  }

  public int getWidth(int side) {
    return getLength(side, true);
  }

  public int getHeight(String side) {
    return getLength(getPointCode(side), false);
  }

  public int getHeight(int side) {
    return getLength(side, false);
  }

  /**
   * Only arms 1 to 4 have a length here; the center and any other index give 0.
   */
  public int getLength(int side) {
    int length = 0;
    if (side == 1 || side == 2) {
      length = _finalCoord[side].x - _initialCoord[side].x;
    }
    else if (side == 3 || side == 4) {
      length = _finalCoord[side].y - _initialCoord[side].y;
    }
    length = Math.abs(length);
    return length;
  }

  /**
   * Unlike getLength(int), accepts index 0, so getSize can count the center's extent.
   */
  public int getLength(int side, boolean horizontal) {
    int length = 0;
    if (horizontal)
      length = _finalCoord[side].x - _initialCoord[side].x;
    else
      length = _finalCoord[side].y - _initialCoord[side].y;
    length = Math.abs(length);
    return length;
  }

  public void setUnitSize(Dimension size) {
    _unitSize.width = size.width;
    _unitSize.height = size.height;
  }

  public void setUnitSize(int width, int height) {
    _unitSize.width = width;
    _unitSize.height = height;
  }

  public Dimension getUnitSize() {
    return _unitSize;
  }

  /**
   * Arms are rebuilt from half the given size, snapped to the grid unit. West and north ends are
   * negative, as setLength stores them.
   */
  public void setSize(Dimension size) {
    int width = size.width / 2;
    int height = size.height / 2;
    _initialCoord[1].x = _initialCoord[0].x;
    _initialCoord[1].y = _initialCoord[0].y;
    _finalCoord[1].x = adjustPoint(width, _unitSize.width);
    _finalCoord[1].y = 0;
    _initialCoord[2].y = _initialCoord[0].y;
    // The west arm starts one grid unit left of the center, and the north arm starts one unit
    // above it.
    _initialCoord[2].x = _initialCoord[0].x - _unitSize.width;
    _finalCoord[2].x = -adjustPoint(width, _unitSize.width);
    _finalCoord[2].y = 0;
    _initialCoord[3].x = _initialCoord[0].x;
    _initialCoord[3].y = _initialCoord[0].y - _unitSize.height;
    _finalCoord[3].y = -adjustPoint(height, _unitSize.height);
    _finalCoord[3].x = 0;
    _initialCoord[4].x = _initialCoord[0].x;
    _initialCoord[4].y = _initialCoord[0].y;
    _finalCoord[4].y = adjustPoint(height, _unitSize.height);
    _finalCoord[4].x = 0;
  }

  /**
   * Adds the center extent to both arms on each axis; example: east end 40 and west end -20, both
   * measured from starts at 0, with a center extent of 0 give a width of 60. A total of 0 becomes
   * one grid unit.
   */
  public Dimension getSize() {
    int width = 0;
    int height = 0;
    width = getWidth(1) + getWidth(2) + getWidth(0);
    height = getHeight(3) + getHeight(4) + getHeight(0);
    if (width == 0)
      width = _unitSize.width;
    if (height == 0)
      height = _unitSize.height;
    return new Dimension(width, height);
  }

  /**
   * Returns the west end x and north end y, the offsets that translation maps onto the middle
   * point.
   */
  public Point getTopLeftCorner() {
    _tmpTopLeftCorner.setLocation(_finalCoord[2].x, _finalCoord[3].y);
    return _tmpTopLeftCorner;
  }

  public int getFinalPointsCount() {
    return _finalCoord.length;
  }

  // Returns copies of the final points in a reusable buffer
  public Point[] getFinalPoints() {
    int l = 0;
    int count = 0;
    // The buffer is allocated once at twice the coordinate count, 10 entries, and grows only if
    // more coordinates appear; only the first five are refreshed and used.
    if (_tmpFinalPoints == null || _finalCoord.length > _tmpFinalPoints.length) {
      if (_tmpFinalPoints == null) {
        l = 0;
        count = _finalCoord.length * 2;
        _tmpFinalPoints = new Point[_finalCoord.length * 2];
      }
      else {
        l = _tmpFinalPoints.length;
        count = _finalCoord.length > l * 2 ? _finalCoord.length : l * 2;
        Point[] p = new Point[count];
        System.arraycopy(_tmpFinalPoints, 0, p, 0, l);
        _tmpFinalPoints = p;
      }
      for (int i = l; i < _tmpFinalPoints.length; i++) {
        _tmpFinalPoints[i] = new Point();
      }
    }
    for (int i = l; i < _finalCoord.length; i++) {
      _tmpFinalPoints[i].setLocation(_finalCoord[i]);
    }
    return _tmpFinalPoints;
  }

  public int getInitialPointsCount() {
    return _initialCoord.length;
  }

  // Returns copies of the initial points in a reusable buffer
  public Point[] getInitialPoints() {
    int l = 0;
    int count = 0;
    if (_tmpInitialPoints == null || _initialCoord.length > _tmpInitialPoints.length) {
      if (_tmpInitialPoints == null) {
        l = 0;
        count = _finalCoord.length * 2;
        _tmpInitialPoints = new Point[count];
      }
      else {
        l = _tmpInitialPoints.length;
        count = _initialCoord.length > l * 2 ? _initialCoord.length : l * 2;
        Point[] p = new Point[count];
        System.arraycopy(_tmpInitialPoints, 0, p, 0, l);
        _tmpInitialPoints = p;
      }
      for (int i = l; i < _tmpInitialPoints.length; i++) {
        _tmpInitialPoints[i] = new Point();
      }
    }
    for (int i = l; i < _initialCoord.length; i++) {
      _tmpInitialPoints[i].setLocation(_initialCoord[i]);
    }
    return _tmpInitialPoints;
  }

  /**
   * Returns a shared point holding a copy of the named start point, the center for unknown names.
   */
  public Point getInitialCoord(String point) {
    int code = getPointCode(point);
    if (code == 1)
      _tmpInitialCoord.setLocation(_initialCoord[1]);
    else if (code == 2)
      _tmpInitialCoord.setLocation(_initialCoord[2]);
    else if (code == 3)
      _tmpInitialCoord.setLocation(_initialCoord[3]);
    else if (code == 4)
      _tmpInitialCoord.setLocation(_initialCoord[4]);
    else
      _tmpInitialCoord.setLocation(_initialCoord[0]);
    return _tmpInitialCoord;
  }

  /**
   * Resets the arm start to the center, moves and snaps the end; an end pushed left of the center
   * is clamped to 0 and reported as no movement.
   */
  public int moveEast(int dx) {
    _initialCoord[1].x = _initialCoord[0].x;
    _initialCoord[1].y = _initialCoord[0].y;
    _finalCoord[1].x += dx;
    _finalCoord[1].x = adjustPoint(_finalCoord[1].x, _unitSize.width);
    if (_finalCoord[1].x < 0) {
      dx = 0;
      _finalCoord[1].x = 0;
    }
    return dx;
  }

  /**
   * Returns how far the west end really moved: with a unit of 10, an end at -30 dragged by +50
   * becomes 20, snaps to 20, is past the center, so it is clamped to 0 and 30 is returned.
   */
  public int moveWest(int dx) {
    _initialCoord[2].y = _initialCoord[0].y;
    _initialCoord[2].x = _initialCoord[0].x;
    int tmp = _finalCoord[2].x;
    _finalCoord[2].x += dx;
    _finalCoord[2].x = adjustPoint(_finalCoord[2].x, _unitSize.width);
    if (_finalCoord[2].x > 0) {
      dx = -tmp;
      _finalCoord[2].x = 0;
    }
    return dx;
  }

  /**
   * Same rule as moveWest on the vertical axis: an end pushed below the center stops at 0 and the
   * distance from its old position is returned.
   */
  public int moveNorth(int dy) {
    int tmp = 0;
    _initialCoord[3].x = _initialCoord[0].x;
    _initialCoord[3].y = _initialCoord[0].y;
    tmp = _finalCoord[3].y;
    _finalCoord[3].y += dy;
    _finalCoord[3].y = adjustPoint(_finalCoord[3].y, _unitSize.height);
    if (_finalCoord[3].y > 0) {
      dy = -tmp;
      _finalCoord[3].y = 0;
    }
    return dy;
  }

  /**
   * Mirror of moveEast: an end pushed above the center is clamped to 0 and reported as no
   * movement.
   */
  public int moveSouth(int dy) {
    _initialCoord[4].x = _initialCoord[0].x;
    _initialCoord[4].y = _initialCoord[0].y;
    _finalCoord[4].y += dy;
    _finalCoord[4].y = adjustPoint(_finalCoord[4].y, _unitSize.height);
    if (_finalCoord[4].y < 0) {
      dy = 0;
      _finalCoord[4].y = 0;
    }
    return dy;
  }

  /**
   * Arm length in whole grid units, which is also how many connectable handles the arm gets: an
   * east end of 30 with a unit of 10 gives 3.
   */
  public int getUnitEast() {
    int units = _initialCoord[0].x - _finalCoord[1].x;
    return Math.abs(units / _unitSize.width);
  }

  public int getUnitWest() {
    int units = _initialCoord[0].x - _finalCoord[2].x;
    return Math.abs(units / _unitSize.width);
  }

  public int getUnitNorth() {
    int units = _initialCoord[0].y - _finalCoord[3].y;
    return Math.abs(units / _unitSize.height);
  }

  public int getUnitSouth() {
    int units = _initialCoord[0].y - _finalCoord[4].y;
    return Math.abs(units / _unitSize.height);
  }

  // Rounds the value to the nearest grid step when the grid is in use
  public int adjustPoint(int p, int g) {
    // With g = 10: 13 becomes 18 then 10, 15 becomes 20 then 20, and -13 becomes -18 then -10
    // because integer division truncates toward zero.
    if (useGrid()) {
      if (p < 0)
        p -= g / 2;
      else
        p += g / 2;
      p = p / g * g;
    }
    return p;
  }

  /**
   * Only 0 and 90 are kept; other angles map to the nearer of the two after rounding to quarter
   * turns.
   */
  public void setRotation(int angle) {
    // Example: 200 gives ((200 + 360) % 360 + 45) / 90 * 90 = 180, stored as 0; -90 gives 270,
    // stored as 90.
    int rotation = ((angle % 360 + 360) % 360 + 45) / 90 * 90 % 360;
    if (rotation == 180)
      rotation = 0;
    else if (rotation == 270)
      rotation = 90;
    if (_rotation != rotation) {
      _rotation = rotation;
      int dx = _increment.x;
      int dy = _increment.y;
      // With no pending increment, a change of rotation moves the east length into an empty south
      // arm and clears the east arm; otherwise the increment's x and y are swapped.
      if (_increment.x == 0 && _increment.y == 0) {
        if (_finalCoord[4].x == 0 && _finalCoord[4].y == 0) {
          _finalCoord[4].y = _finalCoord[1].x;
          _finalCoord[4].x = _finalCoord[1].y;
        }
        _finalCoord[1].y = 0;
        _finalCoord[1].x = 0;
      }
      else {
        dx = _increment.y;
        dy = _increment.x;
        _increment.x = dx;
        _increment.y = dy;
      }
    }
  }

  public Point getIncrement() {
    return _increment;
  }

  public void resetIncrement() {
    _increment.x = 0;
    _increment.y = 0;
  }
}

/**
 * Maps arm coordinates to canvas pixels: each point is shifted by the middle point minus the
 * top-left offset, so the west and north ends land on the middle point.
 */
class BBTranslateCoordenates {
  Point _middlePoint = new Point(0, 0);
  Point _tmpMiddlePoint = new Point(0, 0);
  Dimension _unitSize = new Dimension(0, 0);

  public BBTranslateCoordenates(Dimension unitSize) {
    setUnitSize(unitSize);
    setMiddlePoint(0, 0);
  }

  public BBTranslateCoordenates(int x, int y, int w, int h) {
    setUnitSize(w, h);
    setMiddlePoint(x, y);
  }

  public BBTranslateCoordenates(Point center, Dimension unitSize) {
    setUnitSize(unitSize);
    setMiddlePoint(center);
  }

  /**
   * Uses the data's own west end x and north end y as the top-left offset and shifts the points in
   * place.
   */
  public Point[] getTranslatePoints(Point[] data, int count) {
    int lpx = data[2].x;
    int lpy = data[3].y;
    for (int i = 0; i < count; i++) {
      data[i].x += _middlePoint.x - lpx;
      data[i].y += _middlePoint.y - lpy;
    }
    return data;
  }

  /**
   * Rewrites the array in place, so pass buffers that are refilled before each use.
   */
  public Point[] getTranslatePoints(Point topleft, Point[] data, int count) {
    for (int i = 0; i < count; i++) {
      data[i] = getTranslatePoint(topleft, data[i]);
    }
    return data;
  }

  public Point getTranslatePoint(Point topleft, Point data) {
    return getTranslatePoint(_middlePoint, topleft, data);
  }

  /**
   * Shifts and returns the same data object; with middle point (100, 50) and top-left (-20, -30),
   * a point at (0, 0) becomes (120, 80).
   */
  public Point getTranslatePoint(Point center, Point topleft, Point data) {
    boolean test = false;
    data.x += center.x - topleft.x;
    data.y += center.y - topleft.y;
    return data;
  }

  public void setMiddlePoint(Point center) {
    setMiddlePoint(center.x, center.y);
  }

  /**
   * Stores the location snapped to the grid unit.
   */
  public void setMiddlePoint(int x, int y) {
    _middlePoint.x = adjustPoint(x, _unitSize.width);
    _middlePoint.y = adjustPoint(y, _unitSize.height);
  }

  public Point getMiddlePoint() {
    _tmpMiddlePoint.setLocation(_middlePoint.x, _middlePoint.y);
    return _tmpMiddlePoint;
  }

  public void setUnitSize(Dimension size) {
    _unitSize.width = size.width;
    _unitSize.height = size.height;
  }

  public void setUnitSize(int width, int height) {
    _unitSize.width = width;
    _unitSize.height = height;
  }

  // Rounds the value to the nearest grid step when the grid is in use
  public int adjustPoint(int p, int g) {
    if (useGrid()) {
      if (p < 0)
        p -= g / 2;
      else
        p += g / 2;
      p = p / g * g;
    }
    return p;
  }
}

/**
 * Owns the handle array layout: Right, Left, Up, Down, T1, then the east "T", west "W", north "N"
 * and south "S" handles in that order; each per-arm list pools every handle object ever created
 * for that arm for reuse.
 */
class BBHandles {
  Vector _masterHandles = new Vector();
  Vector _eastHandles = new Vector();
  Vector _westHandles = new Vector();
  Vector _northHandles = new Vector();
  Vector _southHandles = new Vector();
  pdc.pvedit.Visual _handleParent = null;
  /**
   * Four resize handles; T1 takes the slot after them.
   */
  int _movementHandlesCount = 4;
  DisplayListCanvas _canvas;

  public BBHandles() {
  }

  /**
   * Keeps the first parent given; later calls are ignored.
   */
  public void setHandleParent(Visual parent) {
    if (_handleParent == null)
      _handleParent = parent;
  }

  /**
   * Builds the fixed handles only for a null array when the master list is still empty; any other
   * array is returned unchanged.
   */
  public PVHandle[] getHandles(PVHandle[] h, Visual parent,
                               DisplayListCanvas canvas) {
    if (h == null) {
      _canvas = canvas;
      if (_masterHandles.size() == 0) {
        h = createFixedHandles(parent);
        for (int i = 0; i < _movementHandlesCount + 1; i++) {
          _masterHandles.addElement(h[i]);
        }
      }

      _handleParent = parent;

    }
    return h;

  }

  /**
   * Handle ids follow the moveHandle switch: Right is 2, Left 3, Up 1 and Down 4, while T1 uses an
   * id outside that switch, so dragging it moves the whole bus.
   */
  public PVHandle[] createFixedHandles(Visual parent) {
    PVHandle[] h = new PVHandle[_movementHandlesCount + 1];
    h[0] = getFactory().createNewHandle(parent, _canvas, 0, 0, 2);
    h[0].moveConstraint(PVHandle.E_RESIZE);
    h[0].setName("Right");
    h[1] = getFactory().createNewHandle(parent, _canvas, 0, 0, 3);
    h[1].moveConstraint(PVHandle.W_RESIZE);
    h[1].setName("Left");
    h[2] = getFactory().createNewHandle(parent, _canvas, 0, 0, 1);
    h[2].moveConstraint(PVHandle.N_RESIZE);
    h[2].setName("Up");
    h[3] = getFactory().createNewHandle(parent, _canvas, 0, 0, 4);
    h[3].moveConstraint(PVHandle.S_RESIZE);
    h[3].setName("Down");
    h[4] = getFactory().createNewHandle(parent, _canvas, 0, 0, 104);
    h[4].moveConstraint(PVHandle.NONE);
    h[4].setName("T1");
    h[4].setConnectable(true);
    return h;
  }

  /**
   * Needs all four resize handles in the master list; turning movement off also removes their
   * resize constraints.
   */
  public void setInitialHandlesMovement(boolean move) {
    if (_masterHandles.size() < _movementHandlesCount)
      return;
    PVHandle h[] = new PVHandle[_movementHandlesCount];
    for (int i = 0; i < _movementHandlesCount; i++) {
      h[i] = (PVHandle) _masterHandles.elementAt(i);
      h[i].selfMovement(move);
    }

    if (move) {
      h[0].moveConstraint(PVHandle.E_RESIZE);
      h[1].moveConstraint(PVHandle.W_RESIZE);
      h[2].moveConstraint(PVHandle.N_RESIZE);
      h[3].moveConstraint(PVHandle.S_RESIZE);
    }else {
        for (int i = 0; i < _movementHandlesCount; i++) {
          h[i].moveConstraint(PVHandle.NONE);
        }
    }
  }

  public PVHandle[] alignHandles(PVHandle[] h, int x, int y) {
    Point[] points = null;
    try{
      points = _translateCoordenates.getTranslatePoints(_coord.getFinalPoints(),
                                                        _coord.getFinalPointsCount());
    }catch (Exception ex) {System.out.println(getId() + ".alignHandles ... error "+ ex);}
    // Each resize handle sits just beyond its arm end, one handle width or height outward.
    h[0].setLocation(points[1].x + h[0].width(), points[1].y);
    h[1].setLocation(points[2].x - h[1].width(), points[2].y);
    h[2].setLocation(points[3].x, points[3].y - h[2].height());
    h[3].setLocation(points[4].x, points[4].y + h[3].height());

    // T1 is placed on the center start as a one-handle west run without the one-unit step; the
    // returned offset, 5, is where the east handles begin.
    int offset = moveWestHandles(h, 4, 1, _translateCoordenates.getTranslatePoint(_coord.getTopLeftCorner(),
        _coord.
        getInitialCoord("CENTER")), false);

    // Order matters: each step resizes one arm's run in the array and returns the offset where the
    // next run starts.
    try {
      int count = _coord.getUnitEast();
      h = createHandles(h, offset, _eastHandles, count, "T");
      offset = moveEastHandles(h, offset, count,
                               _translateCoordenates.getTranslatePoint(_coord.
          getTopLeftCorner(), _coord.getInitialCoord("EAST")));
      count = _coord.getUnitWest();
      h = createHandles(h, offset, _westHandles, count, "W");
      offset = moveWestHandles(h, offset, count,
                               _translateCoordenates.getTranslatePoint(_coord.
          getTopLeftCorner(), _coord.getInitialCoord("WEST")), true);
      count = _coord.getUnitNorth();
      h = createHandles(h, offset, _northHandles, count, "N");
      offset = moveNorthHandles(h, offset, count,
                                _translateCoordenates.getTranslatePoint(_coord.
          getTopLeftCorner(), _coord.getInitialCoord("NORTH")), true);
      count = _coord.getUnitSouth();
      h = createHandles(h, offset, _southHandles, count, "S");
      offset = moveSouthHandles(h, offset, count,
                                _translateCoordenates.getTranslatePoint(_coord.
          getTopLeftCorner(), _coord.getInitialCoord("SOUTH")), true);
    }
    catch (Exception e) {
      System.out.println("Error " + e + " adjusting handles " + getId());
    }
    return h;
  }

  /**
   * Makes the run of handles whose names start with prefix at offset exactly count long, removing
   * surplus handles or reusing pooled and new ones, and returns the new array or the same one when
   * the count already matches.
   */
  protected PVHandle[] createHandles(PVHandle[] old, int offset, Vector vector,
                                     int count, String prefix) {
    int adjust = 0;
    int oldcount = 0;
    // Counts the existing run, stopping at the first null or differently named handle.
    for (int i = offset; i < old.length; i++) {
      PVHandle h = old[i];
      if (h == null || !h.getName().startsWith(prefix))
        break;
      oldcount++;
    }
    // East handles are numbered from 2 because T1 is taken, so the first new one is "T2" with id
    // 102; other arms start at 1.
    if(prefix.equals("T")) adjust=1;
    if (count == oldcount) {
        return old;
      }
      PVHandle[] h = null;
      int size = old.length;
      int ncount = Math.abs(oldcount - count);
      // Shrinking removes handles from the outer end of the run inward, then packs the remaining
      // non-null entries into a shorter array.
      if (count < oldcount) {
        try {
          for (int j = oldcount; j > count; j--) {
            if(size >  j+offset -1 ){
              removeHandle(old[j + offset - 1]);
              old[j + offset - 1] = null;
            }
            else{
              System.out.println(getId()+") Error removing handle");
            }
          }
          h = new PVHandle[size - ncount];
          int offc = 0;
          for (int j = 0; j < size && offc != h.length; j++) {
            if(old[j] != null)
               h[offc++] = old[j];
          }
          // The array is cut at its first null entry so later loops never see a gap.
          for(int i = 0; i <  h.length; i++)
            if(h[i]==null){
              h = createCopyHandles(h, i);
              break;
            }

        }
        catch (Exception e) {
          System.out.println(getId()+ ") Error removing handles for creating");
        }
      }
      else { // Create handles
        // Growing copies the handles before the run, then fills the run from the pool in order,
        // putting each pooled handle back on the canvas.
        h = new PVHandle[size + Math.abs(ncount)];
        try {
          for (int i = 0; i < offset; i++) {
            h[i] = old[i];
          }

          for (int i = 0; i < Math.min(vector.size(),count); i++) {
            PVHandleObject hobj = (PVHandleObject) vector.elementAt(i);
            hobj.addToCanvas();
            h[offset] = hobj.getHandle();
            setHandleAttributes(h[offset++],h[0].visible());
          }
          // Start of the old handles that followed this run in the old array, copied after the new
          // run.
          int oldoffset = offset - Math.min(vector.size(),count) + oldcount;
          PVHandleObject hobj = null;
          // Pool entries missing for the requested count are created here and added to the pool.
          for (int i = vector.size(); i < count; i++) {
            hobj = createConnectableHandle(_handleParent, vector, i + adjust + 1,
                                           prefix, h[0].visible());
            h[offset++] = hobj.getHandle();
          }
          for (int i =oldoffset; i < old.length; i++) {
             h[offset++] = old[i];
           }
          for(int i = 0; i <  h.length; i++)
            if(h[i]==null){
              h = createCopyHandles(h, i);
              break;
            }
        }
        catch (Exception e) {
          System.out.println("Error " + e + " creating new handles");
        }

      }
      return h;
    }

    /**
     * Returns the first offset entries as a new, shorter array.
     */
    PVHandle[] createCopyHandles(PVHandle[] old, int offset){
       PVHandle[] h = new PVHandle[offset];
       for(int i=0; i<offset;i++){
          h[i] = old[i];
       }
       return h;
   }

  /**
   * Per-unit handles never resize the bus and always accept connections; the visible flag is not
   * applied.
   */
  protected void setHandleAttributes(PVHandle h, boolean visible) {
    h.moveConstraint(PVHandle.NONE);
    h.setConnectable(true);

  }

  /**
   * The handle id is 100 plus the number in its name.
   */
  protected PVHandleObject createConnectableHandle(Visual parent,
                                                   Vector vector, int name,
                                                   String prefix,
                                                   boolean visible) {
    PVHandleObject hobj = null;
    PVHandle h = getFactory().createNewHandle(parent, _canvas, 0, 0,
                                100 + name);
    h.setName(prefix + name);
    setHandleAttributes(h,visible);
    hobj = new PVHandleObject(h, _canvas, true);
    vector.addElement(hobj);

    return hobj;
  }

  /**
   * Places handles one grid unit apart, starting one unit east of the given start, and returns the
   * offset after the last handle placed.
   */
  protected int moveEastHandles(PVHandle[] h, int offset, int count,
                                Point initialCoord) {
    Dimension unitSize;
    int i = 0;
    int coordx = 0;
    try {
      unitSize = _coord.getUnitSize();
      coordx = initialCoord.x;
      coordx += unitSize.width;
      for (i = 0; (i < count) && offset < h.length; offset++, i++) {
        PVHandle handle = h[offset];
        if(handle != null){
          if(handle.getVisual() == null)
            handle.setHandleVisual(this._handleParent);
          handle.setLocation(coordx, initialCoord.y);
          coordx += unitSize.width;
       }else{
           System.out.println(getId()+ " moveHE handle["+offset+"]=null");
       }
      }
    }
    catch (Exception e) {
      System.out.println(getId()+ ") Error " + e + " moving the east handles");
    }
    return (offset);
  }

  /**
   * Same as the east placement but stepping west; restWidth false starts at the start point
   * itself, as used for T1.
   */
  protected int moveWestHandles(PVHandle[] h, int offset, int count,
                                Point initialCoord, boolean restWidth) {
    Dimension unitSize;
    int i = 0;
    int coordx = 0;
    try {
      unitSize = _coord.getUnitSize();
      coordx = initialCoord.x;
      if (restWidth)
        coordx -= unitSize.width;
      for (i = 0; (i < count) && offset < h.length; offset++, i++) {
        PVHandle handle = h[offset];
        if(handle != null){
          if(handle.getVisual() == null)
            handle.setHandleVisual(this._handleParent);
          handle.setLocation(coordx, initialCoord.y);
          coordx -= unitSize.width;
       }else{
            System.out.println(getId()+ " moveHW handle["+offset+"]=null");
       }
      }
    }
    catch (Exception e) {
      System.out.println(getId()+ ") Error " + e + " moving the west handles");
    }
    return (offset);
  }

  /**
   * Places north handles upward one unit apart without null checks, so every entry in the run must
   * exist.
   */
  public int moveNorthHandles(PVHandle[] h, int offset, int count,
                              Point initialCoord, boolean restHeight) {
    Dimension unitSize;
    int i = 0;
    unitSize = _coord.getUnitSize();
    int coordy = initialCoord.y;
    if (restHeight)
      coordy -= unitSize.height;
    for (i = 0; (i < count) && offset < h.length; offset++, i++) {
      h[offset].setLocation(initialCoord.x, coordy);
      coordy -= unitSize.height;
    }
    return (offset);
  }

  /**
   * The first south handle sits one unit below the start; the flag does not change this.
   */
  public int moveSouthHandles(PVHandle[] h, int offset, int count,
                              Point initialCoord, boolean addHeight) {
    Dimension unitSize;
    int i = 0;
    unitSize = _coord.getUnitSize();
    int coordy = initialCoord.y;
    coordy += unitSize.height;
    for (i = 0; (i < count) && offset < h.length; offset++, i++) {
      h[offset].setLocation(initialCoord.x, coordy);
      coordy += unitSize.height;
    }
    return (offset);
  }

  protected void removeHandles(PVHandle[] h, int offset) {
    try {
      for (int i = offset; i < h.length; i++) {
          removeHandle(h[i]);
      }
    }
    catch (Exception e) {
      System.out.println(getId() + ") Error " + e + " Removing handles (removeHandles) ");
    }
  }

  /**
   * Chooses the outermost handle still existing on the removed handle's arm, from the pool entry
   * at the current unit count, falling back to T1 when that arm has no handles.
   */
  protected PVHandle getLastHandle(PVHandle vhr) {
    String name = vhr.getName();
    int count = 0;
    PVHandle h = null;
    PVHandleObject hobj = null;
    Vector vector = null;
    if (name.startsWith("T")) {
      count = _coord.getUnitEast();
      vector = _eastHandles;
    }
    else if (name.startsWith("W")) {
      count = _coord.getUnitWest();
      vector = _westHandles;
    }
    else if (name.startsWith("N")) {
      count = _coord.getUnitNorth();
      vector = _northHandles;
    }
    else if (name.startsWith("S")) {
      count = _coord.getUnitSouth();
      vector = _southHandles;

    }
    if (count > 0 && vector != null) {
      int size = vector.size();
      if (count <= size) {
        hobj = (PVHandleObject) vector.elementAt(count - 1);
      }
      else if (size > 0) {
        hobj = (PVHandleObject) vector.elementAt(size - 1);
      }
      else {
        count = 0;
      }
      if(hobj != null)
        h = hobj.getHandle();
    }
    // T1 is the fallback when the arm is unknown, empty or has no handle object.
    if (count == 0 || vector == null || h == null) {
      h = (PVHandle)_masterHandles.elementAt(4);
    }
    return h;
  }

  /**
   * Finds the pooled object whose handle has exactly this name; a number that does not parse
   * throws.
   */
  PVHandleObject getHandleObject(Vector vector, String nm) {
    boolean found = false;
    String t = nm.substring(1);
    int count = Integer.parseInt(t);
    PVHandleObject hobj = null;
    if (--count < 0) {
      count = 0;
    }
    if (vector.size() + 1 >= count) {
      for (int i = 0; i < vector.size(); i++) {
        hobj = (PVHandleObject) vector.elementAt(i);
        if (hobj.getName().equals(nm)) {
          found = true;
          break;
        }
      }
    }
    if (!found) {
      hobj = null;
    }
    return hobj;
  }

  /**
   * Before the handle is taken off the canvas, its connections move to the last remaining handle
   * on that arm, and each remote visual is asked to drag its handle to that handle's center.
   */
  protected void removeHandle(PVHandle vhr) {
    if(vhr.isConnected()){
      Vector cl = (Vector)vhr.getConnections().clone();
      vhr.disconnectAll();
      PVHandle h = getLastHandle(vhr);
      for(int j = 0; j < cl.size(); j++){
        PVHandle vh = (PVHandle)cl.elementAt(j);
        vh.connectTo(h,false);
        h.connectTo(vh,false);
        Visual v = vh.getVisual();
        v.moveHandle(h.coordX()+h.width()/2, h.coordY()+h.height()/2, vh);
     }
    }
    // The handle object stays in its pool after removal, so createHandles can bring it back when
    // the arm grows again.
    Vector vector = getVectorForHandle(vhr.getName());
    PVHandleObject hobj = getHandleObject(vector, vhr.getName());
    if (hobj != null) {
      hobj.removeFromCanvas();
    }
    else {
      System.out.println("Error seeking for "+vhr.getName());
    }
    vhr = null;
  }

  /**
   * Only names starting with T, W, N or S map to a pool; any other name gives null.
   */
  protected Vector getVectorForHandle(String name) {
    Vector vector = null;
    if (name.startsWith("T")) {
      vector = _eastHandles;
    }
    else if (name.startsWith("W")) {
      vector = _westHandles;
    }
    else if (name.startsWith("N")) {
      vector = _northHandles;
    }
    else if (name.startsWith("S")) {
      vector = _southHandles;
    }
    return vector;

  }

  /**
   * Fixed names map to master handles; per-unit names are looked up in their pool, with T1 as the
   * fallback.
   */
  public PVHandle createHandleName(String nm, PVHandle[] h,
                                   DisplayListCanvas canvas, Visual parent) {
    PVHandle h1 = null;
    PVHandleObject hobj = null;
    // When no master handles exist yet, the outer bus builds its handles first so the lookups
    // below find them.
    if(_masterHandles.size() == 0)
    {
      BusSection.this.getHandles();
    }

    if (nm.equals("Right")) {
      h1 = (PVHandle) _masterHandles.elementAt(0);
    }
    else if (nm.equals("Left")) {
      h1 = (PVHandle) _masterHandles.elementAt(1);
    }
    else if (nm.equals("Up")) {
      h1 = (PVHandle) _masterHandles.elementAt(2);
    }
    else if (nm.equals("Down")) {
      h1 = (PVHandle) _masterHandles.elementAt(3);
    }
    else if (nm.equals("T1")) {
      h1 = (PVHandle) _masterHandles.elementAt(4);
    }
    else {
      Vector vector = getVectorForHandle(nm);
      String t = nm.substring(1);
      int count = Integer.parseInt(t);
      if (vector.size() + 1 >= count) {
        for (int i = 0; i < vector.size(); i++) {
          hobj = (PVHandleObject) vector.elementAt(i);
          if (hobj.getName().equals(nm)) {
            break;
          }
          hobj = null;
        }
        h1 = hobj != null ? hobj.getHandle() : (PVHandle) _masterHandles.elementAt(4);
      }
      else {
        h1 = (PVHandle) _masterHandles.elementAt(4);
      }
    }

    return h1;
  }
}

/**
 * Wraps a pooled handle and tracks whether it is currently on the canvas, so adding or removing
 * twice has no effect.
 */
class PVHandleObject {
  boolean _addedCanvas = false;
  PVHandle _handle = null;
  DisplayListCanvas _canvas;

  PVHandleObject(PVHandle handle, DisplayListCanvas canvas,
                 boolean addedCanvas) {
    _handle = handle;
    _addedCanvas = addedCanvas;
    _canvas = canvas;
  }

  public PVHandle getHandle() {
    return _handle;
  }

  public void addToCanvas() {
    // Only graphical handles are placed on the canvas, and only when not already there.
    if (!_addedCanvas && _handle.isGraphical()) {
      _addedCanvas = true;
      _canvas.addHandle(_handle.handleGraphical());
    }
  }

  public void removeFromCanvas() {
    // Hides the handle before taking its graphic off the canvas.
    if (_addedCanvas && _handle.isGraphical()) {
      _handle.setVisible(false);
      _canvas.remove(_handle.handleGraphical());
      _addedCanvas = false;
    }
  }

  public String getName() {
    return _handle.getName();
  }
}

}
