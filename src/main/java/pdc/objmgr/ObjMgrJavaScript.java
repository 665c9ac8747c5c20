package pdc.objmgr;

import java.applet.Applet;

import netscape.javascript.JSObject;

import pdc.utils.PageWindow;
import pdc.utils.Properties;

/**
 * ObjMgrJavaScript enables to call JavaScript methods on the embedded applet.
 * $subscribe ("Call") would run the specific JS method.
 * 
 * For instance:
 * If an object (ObjMgrJavaScript) is defined like this:
 * 
 *  <repository>
 *    .....
 *    <jsobject name='updateDevice' class='pdc.objmgr.ObjMgrJavaScript'> 
 *    </jsobject>
 *  </repository>
 *   
 * If you would like to call a JS method: 'updateDevice' 
 * This method should be in the javascript (in the html code with the applet) and look like this:
 * 
 *   <script type="text/javascript">
 *    <!--
 *   	function updateDevice(devicename, deviceid, devicecolor) {
 *   		document.getElementById('devicename').value = devicename;
 *   		document.getElementById('deviceid').innerHTML = devicecolor;
 *   	}
 *    -->
 *   </script>
 * 
 * Then if a event Call with properties devicename, deviceid and devicecolor is called which has values (for instance)
 * devicename = DU_COM1, deviceid = 1234, devicecolor = red.
 * The updateDevice would be called with the parameters of the Call event. in the following order
 * i.e. updateDevice('DU_COM1', '1234', 'red');
 *
 * This is controlled by a property defined in the Call event. The property is called "properties"
 * This is how the Call event would then look like:
 * 
 *   <event type='sdkcontainer' subscribe='updateDevice'>
 *     <property name='properties' value='devicename,deviceid,devicecolor' force='false'></property>
 *   </event>
 *  
 * The order of the contents of the properties is important. This is the way they will be parsed as arguments.
 * 
 * The ObjMgrJavaScript should be independent of the repository path locations (e.g. runs at any position in the repository).
 * 
 */
public class ObjMgrJavaScript extends ObjMgr {
	JSObject _jsobject = null;
	
	public ObjMgrJavaScript(RootObjMgrInterface mgr, String holdername, String name){
		super(mgr, holdername, name);
	}
	
	public String getType(){
		return "ObjMgrJavaScript";
	}

	protected Object createObject(Properties attributes){
		// A JSObject is only obtained when the root manager is an Applet. Otherwise null is
		// returned and no call is made.
		if (getRootObjMgr() instanceof Applet) _jsobject = PageWindow.getWindow((Applet)getRootObjMgr());
		return _jsobject;
	}

	public void sdkadd(Object obj, Properties attributes){
		System.out.println(getName() +  ". sdkadd is not valid call for OMJavaScript");
	}
	
	public int func(String name, Properties attrs){
		int ret = 0;
		// Any non-null name is taken as a JavaScript function name. The return value is always 0.
		if (name != null){
			callJS(name, attrs);
		} else{
			super.func(name, attrs);
		}
		
		return ret;
	}
	
	
	private boolean callJS(String name, Properties attrs){
		Object[] params;
		
		boolean send = false;
		// The window object is fetched lazily on the first call and then kept.
		if (_jsobject == null){
			Object obj = createObject(null);
			if (obj == null){
				System.out.println("OMJavaScript. No object created");
				return send;
			}
			setObject(obj);
		}
		
		// 1. Find properties that should be parsed as arguments
		// 2. Read out JSProperties if any and then run
		// 3. send true		
		params = null;
		// attrs must not be null here. Without a "properties" entry, the function is called with
		// null params.
		String pm = (String) attrs.get("properties");
		if (pm != null){
			// Names are used as written, without trimming. For example, "a,b" gives params
			// [attrs.get("a"), attrs.get("b")]. An absent name gives a null entry.
			String[] result = pm.split(",");
			if (result != null && result.length > 0){
				params = new Object[result.length];
				for (int i = 0; i < result.length; i++){
					params[i] = attrs.get(result[i]);							
				}
			}
		}
		// Exceptions from the JavaScript call are not caught here.
		_jsobject.call(name, params);
		send = true;

		return send;
	}	
}
