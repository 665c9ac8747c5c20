package pdc.utils;

import java.applet.Applet;
import java.lang.reflect.Method;

import netscape.javascript.JSObject;

/**
 * Reaches the JavaScript window of the page that holds an applet. JSObject.getWindow(Applet) exists
 * only where a browser plug-in supplies it (it is gone from Java 17's jdk.jsobject), so it is looked
 * up at run time; null is returned where the runtime has no page.
 */
public class PageWindow {

    public static JSObject getWindow(Applet applet) {
        try {
            Method m = JSObject.class.getMethod("getWindow", Applet.class);
            return (JSObject)m.invoke(null, applet);
        } catch (Exception e) {
            return null;
        }
    }
}
