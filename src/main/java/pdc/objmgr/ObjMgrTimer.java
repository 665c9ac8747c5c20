/*
 * Runs either a Swing Timer or a blink listener on the root manager and fires registered "action"
 * ObjMgrEvents on each tick. Settings from set or xmlSet are stored in fields and applied only
 * when createObject builds a new Timer, which happens on "create" or on start when no timer
 * exists. In normal mode the Swing Timer calls actionPerformed. In blink mode start drops the
 * timer and adds this object as a timer listener on the manager, and timerTick routes the on/off
 * state to events by subtype.
 */
package pdc.objmgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.Timer;

import pdc.utils.Properties;
import pdc.utils.TimerListener;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrTimer extends ObjMgr implements ActionListener,TimerListener
{
 Timer _timer=null;
 Vector _actions=new Vector();
 /**
  * Milliseconds between ticks; 500 is both the default and the fallback for a delay that does not
  * parse.
  */
 int _delay=500;
 boolean _coalesce=true;
 boolean _repeats=true;
 /**
  * When true, start, stop and restart use the manager's timer listener instead of the Swing Timer.
  */
 boolean _forblink=false;
 /**
  * True between a blink-mode start and stop; restart and get("isrunning") read it.
  */
 boolean _blinkstart=false;
 boolean _onTheMilliSecond=false;
 public ObjMgrTimer(RootObjMgrInterface mgr,String holder,String name)
 {
  super(mgr,holder,name);
 }

 public int func(String name,Properties attrs)
 {
  int ret=0;
  if(name!=null)
  {
   if(name.equals("start"))
   {
    ret=1;
    start();
   }
   else if(name.equals("stop"))
   {
    ret=1;
    stop();
   }
   else if(name.equals("restart"))
   {
    ret=1;
    restart();
   }
   else ret=super.func(name,attrs);
  }
  return ret;
 }//*fend

 public void registerEvent(ObjMgrEvent e)
 {
  String type=null;
  // Events with no type are reported and dropped; typed events other than "action" are ignored
  // without a message.
  if(e!=null && (type=e.getEventType())!=null)
  {
   if(type.equals("action")) //right kind of event
    _actions.addElement(e);
  }
  else if(e!=null)
  {
   System.out.println("The type was not set for object with type "+getType()+" name "+getName());
  }
 }
 public void actionPerformed(ActionEvent e)
 {
  Properties props=null;
  // props is built only when there are receivers; events otherwise get nothing.
  if(_actions.size()>0)
   props=convertActionEvent(e);
  for(int i=0;i<_actions.size();i++)
  {
   ObjMgrEvent o=(ObjMgrEvent)_actions.elementAt(i);
   o.event(props);
  }//*fend for
 }

 public Properties convertActionEvent(ActionEvent e)
 {
  Properties props=new Properties();
  props.setProperty("param",e.paramString());
  props.setProperty("id",""+e.getID());
  int mod=e.getModifiers();
  if(e.getID()==ActionEvent.ACTION_FIRST)
   props.setProperty("fisrt","true");
  if(e.getID()==ActionEvent.ACTION_LAST)
   props.setProperty("last","true");
  if(e.getID()==ActionEvent.ACTION_PERFORMED)
   props.setProperty("performed","true");
  if((mod&ActionEvent.ALT_MASK)==ActionEvent.ALT_MASK)
   props.setProperty("alt","true");
  if((mod&ActionEvent.CTRL_MASK)==ActionEvent.CTRL_MASK)
   props.setProperty("ctrl","true");
  if((mod&ActionEvent.META_MASK)==ActionEvent.META_MASK)
   props.setProperty("meta","true");
  if((mod&ActionEvent.SHIFT_MASK)==ActionEvent.SHIFT_MASK)
   props.setProperty("shift","true");
  return props;
 }

 public String getType()
 {
  return "ObjMgrTimer";
 }
 public Timer getTimer()
 {
  return _timer;
 }
 protected Object createObject(Properties attributes)
 {
  // The running state is captured first so a timer rebuilt with new delay, repeat and coalesce
  // settings resumes if the old one was running.
  boolean running=_timer!=null && _timer.isRunning();
  if(_timer!=null) _timer.stop();
  _timer=new Timer(_delay,this);
  _timer.setRepeats(_repeats);
  _timer.setCoalesce(_coalesce);
  if(running) _timer.start();
  return _timer;
 }

 public void sdkadd(Object obj,Properties attributes)
 {
  System.out.println("This object cannot have any children."+getType()+" name "+getName());
 }
 public int set(String attribute,String value,Properties values)
 {
  int ret=0;
  if(attribute!=null)
  {
   if(attribute.equals("start"))
   {
    ret=1;
    start();
   }
   else if(attribute.equals("stop"))
   {
    ret=1;
    stop();
   }
   else if(attribute.equals("restart"))
   {
    ret=1;
    restart();
   }
   else if(attribute.equals("forblink"))
   {
    ret=1;
    if(value!=null && value.equals("true"))
     _forblink=true;
    else _forblink=false;
   }
   else if(attribute.equals("delay"))
   {
    ret=1;
    // For example "abc" or a null value leaves the delay at 500.
    int d=500;
    try
    {
     d=Integer.parseInt(value);
    }
    catch(Exception e)
     {
      d=500;
     }
    _delay=d;
   }
   else if(attribute.equals("repeats"))
   {
    ret=1;
    // Anything other than exactly "false", including null, keeps repeats on; coalesce below
    // follows the same rule.
    if(value!=null && value.equals("false"))
     _repeats=false;
    else _repeats=true;
   }
   else if(attribute.equals("coalesce"))
   {
    ret=1;
    if(value!=null && value.equals("false"))
     _coalesce=false;
    else _coalesce=true;
   }
   else if(attribute.equals("onthemillisecond"))
   {
    ret=1;
    if(value!=null && value.equals("true"))
     _onTheMilliSecond=true;
    else _onTheMilliSecond=false;
   }
   else if(attribute.equals("create"))
   {
    ret=1;
    Object obj=createObject(null);
    setObject(obj);
   }
   else ret=super.set(attribute,value,values);
  }
  return ret;
 }//*fend set

 public void setDelay(int delay)
 {
  _delay=delay;
 }
 public void start()
 {
  if(_forblink==false)
  {
   // The timer is created lazily with the settings current at this moment.
   if(_timer==null) set("create",null,null);
   if(_timer!=null)
   {
    if(_onTheMilliSecond==true)
    {
     // Busy-waits without sleeping until the clock passes the start of the next whole second, e.g.
     // called at 12.300 s it spins until just after 13.000 s, so ticks line up with second
     // boundaries.
     Calendar cal=java.util.Calendar.getInstance();
     Calendar now=null;
     cal.set(Calendar.MILLISECOND,0); // start with the same timing on the milliseconds on the second.
     cal.add(Calendar.SECOND,1); // force a wait of up to 1 second.
     do
     {
      now=Calendar.getInstance();
     }while(cal.before(now)==false);
    }//*fend if on the second
    // Stopping first makes start measure the delay from now even if the timer was already running.
    _timer.stop();
    _timer.start();
   }
  }
  else
  {
   // Blink mode discards the Swing timer, so get reports the stored settings and the blink state
   // from here on.
   if(_timer!=null) _timer.stop();
   _timer=null;
   _mgr.addTimerListener(this,1,2);
   _blinkstart=true;
  }
 }//*fend start

 public void stop()
 {
  if(_forblink==false)
  {
   if(_timer!=null)
    _timer.stop();
  }
  else
  {
   _mgr.removeTimerListener(this);
   _blinkstart=false;
  }
 }//*fend stop

 public void restart()
 {
  if(_forblink==false)
  {
   // In normal mode restart does nothing until a timer exists.
   if(_timer!=null)
   {
    if(_timer.isRunning())
     _timer.stop();
    _timer.restart();
   }
  }
  else
  {
   // An active blink listener is removed first so it is not added twice when start runs again.
   if(_blinkstart==true)
   {
    stop();
   }
   start(); // the new blink params were already set.
  }
 }//*fend restart

 public void timerTick(int state)
 {
  Properties props=null;
  // props is non-null only while blinking with events registered.
  if(_actions.size()>0 && _blinkstart==true)
  {
   props=new Properties();
  }
  for(int i=0;i<_actions.size();i++)
  {
   ObjMgrEvent o=(ObjMgrEvent)_actions.elementAt(i);
   // State 0 fires "off" events and state 1 fires "on" events; any other state fires nothing.
   if(state==0 && o.getEventSubtype().equals("off"))
    o.event(props);
   else if(state==1 && o.getEventSubtype().equals("on"))
    o.event(props);
  }//*fend for
 }//*fend timerTick

 public String get(String attribute,Properties attributes)
 {
  String value=null;
  if(attribute!=null)
  {
   // Reports the live timer when one exists, otherwise the stored setting; isrunning falls back to
   // the blink state.
   if(attribute.equals("iscoalesce"))
   {
    if(_timer!=null)
     value=""+_timer.isCoalesce();
    else value=""+_coalesce;
   }
   else if(attribute.equals("isrepeats"))
   {
    if(_timer!=null)
     value=""+_timer.isRepeats();
    else value=""+_repeats;
   }
   else if(attribute.equals("isrunning"))
   {
    if(_timer!=null)
     value=""+_timer.isRunning();
    else value=""+_blinkstart;
   }
   else if(attribute.equals("isforblink"))
   {
    value=""+_forblink;
   }
   else value=super.get(attribute,attributes);
  }
  return value;
 }

 public XmlConfigure xmlSet(String attribute,String value,String fullname,Properties attributes)
 throws XmlConfigureException
 {
  XmlConfigure xmlObject=this;
  // The listed attributes go through set with the XML attributes as values; all others take the
  // superclass result.
  if(attribute.equals("start")
   ||
   attribute.equals("stop")
   ||
   attribute.equals("restart")
   ||
   attribute.equals("delay")
   ||
   attribute.equals("repeats")
   ||
   attribute.equals("coalesce")
   ||
   attribute.equals("create")
   ||
   attribute.equals("onthemillisecond"))
  {
   set(attribute,value,attributes);
  }
  else xmlObject=super.xmlSet(attribute,value,fullname,attributes);
  return xmlObject;
 }//*fend xmlSet
}//*end class ObjMgrTimer
