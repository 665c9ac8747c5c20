// A stand-in for a browser's Java plug-in (none runs applets on Java 17): it creates the named applet in a
// frame, hands it its parameters through an AppletStub and AppletContext, and calls init and start; closing
// the frame calls stop and destroy, as a plug-in does when its page is left, then exits.
// Start: java stubs.applethost.AppletHost [-codebase URL] [-documentbase URL] APPLETCLASS [name=value ...]
// (code base and document base default to the working directory; width and height also size the frame).
package stubs.applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

public class AppletHost implements AppletStub, AppletContext {
    final Applet _applet;
    final URL _codeBase, _documentBase;
    final Map<String, String> _params;
    final Map<String, InputStream> _streams = new HashMap<>();

    AppletHost(Applet applet, URL codeBase, URL documentBase, Map<String, String> params) {
        _applet = applet;
        _codeBase = codeBase;
        _documentBase = documentBase;
        _params = params;
    }

    /** Creates the applet in a frame, then calls init and start; closing the frame calls stop and destroy, then exits. */
    public static Applet open(String className, URL codeBase, URL documentBase, Map<String, String> params) throws Exception {
        Applet applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
        applet.setStub(new AppletHost(applet, codeBase, documentBase, params));
        JFrame frame = new JFrame(className);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.out.println("AppletHost: page left, stop and destroy " + className);
                try { applet.stop(); applet.destroy(); }
                catch (RuntimeException x) { x.printStackTrace(); }
                System.exit(0);
            }
        });
        frame.getContentPane().add(applet);
        frame.setSize(size(params.get("width"), 800), size(params.get("height"), 600));
        frame.setVisible(true);
        applet.init();
        applet.start();
        frame.validate();
        return applet;
    }

    static int size(String v, int def) {
        try { return Integer.parseInt(v); } catch (Exception e) { return def; }
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return _documentBase; }
    public URL getCodeBase() { return _codeBase; }
    public String getParameter(String name) {
        for (Map.Entry<String, String> e : _params.entrySet())
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        return null;
    }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { _applet.setSize(width, height); }

    // AppletContext: one page holding one applet.
    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return name != null && name.equals(getParameter("name")) ? _applet : null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(_applet)); }
    public void showDocument(URL url) { System.out.println("AppletHost: showDocument " + url); }
    public void showDocument(URL url, String target) { System.out.println("AppletHost: showDocument " + url + " in " + target); }
    public void showStatus(String status) { System.out.println("AppletHost: status " + status); }
    public void setStream(String key, InputStream stream) { _streams.put(key, stream); }
    public InputStream getStream(String key) { return _streams.get(key); }
    public Iterator<String> getStreamKeys() { return _streams.keySet().iterator(); }

    public static void main(String[] args) throws Exception {
        URL base = new File(".").getCanonicalFile().toURI().toURL();
        URL codeBase = base, documentBase = base;
        String className = null;
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-codebase")) codeBase = new URL(args[++i]);
            else if (args[i].equals("-documentbase")) documentBase = new URL(args[++i]);
            else if (className == null) className = args[i];
            else {
                int eq = args[i].indexOf('=');
                params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        open(className, codeBase, documentBase, params);
    }
}
