// A stand-in for the PV server (the display server that the viewer and editor programs of pdc.pv
// and pdc.pvedit talk to), written from what those clients send and expect. It holds displays,
// class definitions, layers and tables in plain files of a data folder and answers each client
// line from what it holds.
package stubs.pvserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Usage: java stubs.pvserver.PVServer PORT DATAFOLDER
 * <p>
 * Lines are UTF-8; fields are split by the characters 19 (command), 20 (attribute), 21 (value) and
 * 22 (list). The data folder holds:
 * <ul>
 * <li>displays/ID.pv - one display: blocks "[TYPE ID PARENT]" (no parent for the display itself),
 * each followed by "name=value" lines in the order they are sent (a name may repeat, e.g. the
 * item/name pairs of a PVPopupMenu); parents come before their children.</li>
 * <li>classes.csv - class definitions (header line, then one class a line), sent for "edit object"
 * and "list object"; attributes.csv (class,name,type,default,enum with '|' between enum values),
 * optional, sent as AttributeDef after each class; a new object starts with its class's defaults.</li>
 * <li>layers.csv - id,name,mask, sent for "list layer".</li>
 * <li>tables/NAME.csv - rows for a visual whose tableName is NAME (header line = column names);
 * the name "displays" gives the list of displays.</li>
 * <li>xmlget/NAME.csv - the answer to "xmlget NAME": header "type" then attribute names, each row
 * sent as "xmlnew TYPE attributes"; xmlget/CI.csv names the CIObjMgr (type CIObjMgr, name ci)
 * under whose name the clients' object managers create a manager for each visual.</li>
 * </ul>
 * Each object sent is followed by "end ID" after its attributes; a new display ends with "~open"
 * to its creator; a delete goes back to the connections that have the display open. Every second
 * each Clock object of an open display is sent its "time" (H:mm:ss).
 */
public class PVServer
{
    static final char C = 19, A = 20, V = 21, L = 22;
    static final String CS = "" + C, AS = "" + A, VS = "" + V, LS = "" + L;

    /** One object of a display. */
    static class Obj
    {
        String id, type, parent;
        // name/value pairs in their order; a name may repeat (e.g. the items of a PVPopupMenu)
        List<String[]> attrs = new ArrayList<String[]>();
        List<Obj> children = new ArrayList<Obj>();
        Obj(String type, String id, String parent) { this.type = type; this.id = id; this.parent = parent; }

        /** The last value given to the name, or null. */
        String get(String name)
        {
            String v = null;
            for (String[] a : attrs) if (a[0].equals(name)) v = a[1];
            return v;
        }

        /**
         * A set: each name it gives loses its earlier values and takes the new one in the place of the
         * first; a set that repeats a name gives whole lists, all its pairs in order in that place.
         */
        void put(List<String[]> m)
        {
            List<String> names = new ArrayList<String>();
            for (String[] a : m) names.add(a[0]);
            if (new HashSet<String>(names).size() < names.size())
                replace(names, m);
            else
                for (String[] a : m) replace(Collections.singletonList(a[0]), Collections.singletonList(a));
        }

        void replace(List<String> names, List<String[]> pairs)
        {
            int at = attrs.size();
            for (int i = attrs.size() - 1; i >= 0; i--)
                if (names.contains(attrs.get(i)[0])) { attrs.remove(i); at = i; }
            attrs.addAll(at, pairs);
        }
    }

    final File _dir;
    final Map<String, Obj> _objects = new HashMap<String, Obj>();
    final Map<String, Obj> _displays = new TreeMap<String, Obj>();
    final Map<String, Boolean> _dirty = new HashMap<String, Boolean>();
    final Map<String, Conn> _locks = new HashMap<String, Conn>();
    final Map<String, List<Conn>> _lockWaiters = new HashMap<String, List<Conn>>();
    final List<Conn> _conns = new ArrayList<Conn>();
    long _nextId = 1;
    ServerSocket _socket;

    public PVServer(File dir) throws IOException
    {
        _dir = dir;
        File[] files = new File(dir, "displays").listFiles();
        if (files != null)
            for (File f : files)
                if (f.getName().endsWith(".pv"))
                    loadDisplay(f);
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length < 2)
        {
            System.out.println("usage: java stubs.pvserver.PVServer PORT DATAFOLDER");
            System.exit(1);
        }
        PVServer s = new PVServer(new File(args[1]));
        s.start(Integer.parseInt(args[0]));
        System.out.println("PV server stand-in on port " + s.getPort() + ", " + s._displays.size() + " displays from " + args[1]);
        while (true)
            Thread.sleep(Long.MAX_VALUE);
    }

    /** Listens on the port (0 for a free one) on a thread of its own. */
    public void start(int port) throws IOException
    {
        _socket = new ServerSocket(port);
        Thread t = new Thread(() -> {
            while (!_socket.isClosed())
            {
                try { new Conn(_socket.accept()).start(); }
                catch (IOException e) { }
            }
        }, "pvserver-accept");
        t.setDaemon(true);
        t.start();
        Thread clock = new Thread(() -> {
            while (!_socket.isClosed())
            {
                String time = new java.text.SimpleDateFormat("H:mm:ss").format(new java.util.Date());
                synchronized (this)
                {
                    for (Conn c : _conns)
                        for (String id : c._open)
                            if (_displays.get(id) != null) tick(c, _displays.get(id), time);
                }
                try { Thread.sleep(1000); } catch (InterruptedException e) { }
            }
        }, "pvserver-clock");
        clock.setDaemon(true);
        clock.start();
    }

    void tick(Conn c, Obj o, String time)
    {
        if (o.type.equals("Clock")) c.send("set" + C + o.id + C + "time" + V + time);
        for (Obj k : o.children) tick(c, k, time);
    }

    public int getPort() { return _socket.getLocalPort(); }

    public void stop() throws IOException
    {
        _socket.close();
        synchronized (this) { for (Conn c : new ArrayList<Conn>(_conns)) c.close(); }
    }

    // ------------------------------------------------------------------ files

    void loadDisplay(File f) throws IOException
    {
        Obj cur = null;
        for (String line : readLines(f))
        {
            String t = line.trim();
            if (t.length() == 0 || t.startsWith("#")) continue;
            if (t.startsWith("[") && t.endsWith("]"))
            {
                String[] p = t.substring(1, t.length() - 1).trim().split("\\s+");
                cur = new Obj(p[0], p[1], p.length > 2 ? p[2] : null);
                addObject(cur);
            }
            else if (cur != null && t.indexOf('=') > 0)
                cur.attrs.add(new String[] { t.substring(0, t.indexOf('=')).trim(), t.substring(t.indexOf('=') + 1).trim() });
        }
    }

    void addObject(Obj o)
    {
        _objects.put(o.id, o);
        try { _nextId = Math.max(_nextId, Long.parseLong(o.id) + 1); } catch (NumberFormatException e) { }
        if (o.parent == null)
            _displays.put(o.id, o);
        else if (_objects.get(o.parent) != null)
            _objects.get(o.parent).children.add(o);
    }

    void saveDisplay(Obj d) throws IOException
    {
        File dir = new File(_dir, "displays");
        dir.mkdirs();
        try (PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, d.id + ".pv")), "UTF-8")))
        {
            writeObject(w, d);
        }
        _dirty.remove(d.id);
    }

    void writeObject(PrintWriter w, Obj o)
    {
        w.println("[" + o.type + " " + o.id + (o.parent != null ? " " + o.parent : "") + "]");
        for (String[] a : o.attrs)
            w.println(a[0] + "=" + a[1]);
        for (Obj c : o.children)
            writeObject(w, c);
    }

    static List<String> readLines(File f) throws IOException
    {
        List<String> lines = new ArrayList<String>();
        if (!f.exists()) return lines;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8")))
        {
            for (String s; (s = r.readLine()) != null; ) lines.add(s);
        }
        return lines;
    }

    /** Rows of a CSV file (plain commas, no quoting), header included. */
    List<String[]> csv(String name) throws IOException
    {
        List<String[]> rows = new ArrayList<String[]>();
        for (String s : readLines(new File(_dir, name)))
            if (s.trim().length() > 0) rows.add(s.split(",", -1));
        return rows;
    }

    /** Table rows for a visual: header first. */
    List<String[]> table(String name) throws IOException
    {
        if (name == null || name.length() == 0) return null;
        if (name.equals("displays"))
        {
            List<String[]> rows = new ArrayList<String[]>();
            rows.add(new String[] { "name", "id" });
            for (Obj d : _displays.values())
                rows.add(new String[] { name(d), d.id });
            return rows;
        }
        List<String[]> rows = csv("tables/" + name + ".csv");
        return rows.isEmpty() ? null : rows;
    }

    static String name(Obj d)
    {
        String n = d.get("name");
        return n != null ? n : d.id;
    }

    Obj displayOf(Obj o)
    {
        while (o != null && o.parent != null) o = _objects.get(o.parent);
        return o;
    }

    Obj findDisplay(String spec)
    {
        // "ID" or "display<C>name<V>NAME"
        if (spec.startsWith("display" + C))
        {
            String rest = spec.substring(8);
            String name = rest.startsWith("name" + V) ? rest.substring(5) : rest;
            int n = name.indexOf(C);
            if (n >= 0) name = name.substring(0, n);
            for (Obj d : _displays.values())
                if (name.equals(d.get("name"))) return d;
            return null;
        }
        int n = spec.indexOf(C);
        return _objects.get(n >= 0 ? spec.substring(0, n) : spec);
    }

    static String attrList(Map<String, String> m)
    {
        List<String[]> l = new ArrayList<String[]>();
        for (Map.Entry<String, String> e : m.entrySet()) l.add(new String[] { e.getKey(), e.getValue() });
        return attrList(l);
    }

    static String attrList(List<String[]> l)
    {
        StringBuilder b = new StringBuilder();
        for (String[] a : l)
        {
            if (b.length() > 0) b.append(A);
            b.append(a[0]).append(V).append(a[1]);
        }
        return b.toString();
    }

    static List<String[]> parseAttrs(String s)
    {
        List<String[]> m = new ArrayList<String[]>();
        for (String pair : s.split(AS))
        {
            if (pair.length() == 0) continue;
            int n = pair.indexOf(V);
            if (n < 0) m.add(new String[] { pair, "" });
            else m.add(new String[] { pair.substring(0, n), pair.substring(n + 1) });
        }
        return m;
    }

    /** Removes the pairs of the name from a set; the last value, or null. */
    static String take(List<String[]> m, String name)
    {
        String v = null;
        for (int i = m.size() - 1; i >= 0; i--)
            if (m.get(i)[0].equals(name)) { String r = m.remove(i)[1]; if (v == null) v = r; }
        return v;
    }

    // ------------------------------------------------------------------ connections

    class Conn extends Thread
    {
        final Socket _s;
        PrintWriter _out;
        boolean _echo = true;
        String _lastNew = null;
        final List<String> _open = new ArrayList<String>();
        final List<String> _history = new ArrayList<String>();
        String _arguments = "";
        int _tableCount = 0;
        final Map<String, List<String[]>> _tables = new HashMap<String, List<String[]>>();

        Conn(Socket s) { _s = s; setDaemon(true); setName("pvserver-conn-" + s.getPort()); }

        void send(String line) { synchronized (this) { _out.println(line); } }

        void close() { try { _s.close(); } catch (IOException e) { } }

        public void run()
        {
            try
            {
                _out = new PrintWriter(new OutputStreamWriter(_s.getOutputStream(), "UTF-8"), true);
                synchronized (PVServer.this) { _conns.add(this); }
                BufferedReader in = new BufferedReader(new InputStreamReader(_s.getInputStream(), "UTF-8"));
                for (String line; (line = in.readLine()) != null; )
                {
                    int n = line.indexOf(C);
                    String cmd = n < 0 ? line : line.substring(0, n);
                    String rest = n < 0 ? "" : line.substring(n + 1);
                    try
                    {
                        synchronized (PVServer.this) { handle(cmd, rest); }
                    }
                    catch (Exception e)
                    {
                        System.out.println("pvserver: error " + e + " on " + line.replace(C, '|').replace(A, ';').replace(V, '=').replace(L, ','));
                    }
                }
            }
            catch (IOException e) { }
            synchronized (PVServer.this)
            {
                _conns.remove(this);
                for (String id : new ArrayList<String>(_locks.keySet()))
                    if (_locks.get(id) == this) unlock(id);
            }
            close();
        }

        void handle(String cmd, String rest) throws IOException
        {
            if (cmd.equals("open") || cmd.equals("edit"))
            {
                if (cmd.equals("edit") && rest.equals("object")) { sendClasses(); send("~edit"); return; }
                Obj o = findDisplay(rest);
                if (o == null)
                    System.out.println("pvserver: no display " + rest.replace(C, ' ').replace(V, '='));
                else
                {
                    // a viewer connection shows one display: the one it had open is closed first
                    if (cmd.equals("open"))
                        for (String id : new ArrayList<String>(_open))
                        {
                            send("close" + C + id + C + "echoOff");
                            _open.remove(id);
                        }
                    send("freeze");
                    sendTree(o);
                    send("unFreeze");
                    if (o.parent == null && !_open.contains(o.id))
                    {
                        _open.add(o.id);
                        _history.remove(o.id);
                        _history.add(o.id);
                    }
                }
                send("~open");
            }
            else if (cmd.equals("close"))
            {
                // the close comes back to a sender that had the display open, unless its echo is
                // off (a viewer closing a display itself brackets its close by echo off and on)
                if (_open.remove(rest) && _echo)
                    send("close" + C + rest);
                send("~close" + C + rest);
            }
            else if (cmd.equals("list"))
                list(rest);
            else if (cmd.equals("displaylist"))
            {
                String id = "table" + (++_tableCount);
                send("new" + C + "DisplayList" + C + id);
                send("set" + C + id + C + "borderLayoutRegion" + V + "Center");
                sendTableHeader(id, table("displays"));
            }
            else if (cmd.equals("set"))
                set(rest);
            else if (cmd.equals("new"))
                create(rest.split(CS, -1));
            else if (cmd.equals("delete"))
                delete(rest);
            else if (cmd.equals("save"))
            {
                Obj d = rest.length() > 0 ? displayOf(_objects.get(rest)) : null;
                if (d != null) saveDisplay(d);
                else for (String id : new ArrayList<String>(_dirty.keySet()))
                    if (_displays.get(id) != null) saveDisplay(_displays.get(id));
                send("~save");
            }
            else if (cmd.equals("lock"))
                lock(rest);
            else if (cmd.equals("unlock"))
                unlock(rest);
            else if (cmd.equals("echo"))
                _echo = !rest.equals("off");
            else if (cmd.equals("arguments"))
                _arguments = rest;
            else if (cmd.equals("hist"))
            {
                // hist<C>display<C>back|forward<C>position
                String[] p = rest.split(CS);
                String dir = p.length > 1 ? p[1] : "back";
                for (int i = _history.size() - 1; i >= 0; i--)
                {
                    Obj d = _displays.get(_history.get(i));
                    if (d != null) send("hist" + C + dir + C + name(d));
                }
                send("~hist");
            }
            else if (cmd.equals("refresh"))
                send("~refresh" + C + rest);
            else if (cmd.equals("xmlget"))
            {
                // xmlget<C>NAME: each row of xmlget/NAME.csv (header: type, then attribute names) as
                // xmlnew<C>TYPE<C>attrs, e.g. xmlget<C>CI gives the CIObjMgr whose name prefixes the
                // object managers of the visuals
                List<String[]> rows = csv("xmlget/" + rest.split(CS)[0] + ".csv");
                for (int r = 1; r < rows.size(); r++)
                {
                    LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
                    for (int i = 1; i < rows.get(0).length && i < rows.get(r).length; i++)
                        if (rows.get(r)[i].length() > 0) m.put(rows.get(0)[i], rows.get(r)[i]);
                    send("xmlnew" + C + rows.get(r)[0] + C + attrList(m));
                }
            }
            else if (cmd.equals("event"))
                System.out.println("pvserver: event " + rest.replace(C, ' ').replace(A, ';').replace(V, '='));
            // freezeOn, freezeOff, setEnabled and select change nothing held here.
        }

        void sendTree(Obj o)
        {
            send("new" + C + o.type + C + o.id + (o.parent != null ? CS + o.parent : ""));
            if (!o.attrs.isEmpty())
                send("set" + C + o.id + C + attrList(o.attrs));
            try { sendTableHeader(o.id, table(o.get("tableName"))); } catch (IOException e) { }
            // the end of an object's attributes (an EntryField builds its fields on it)
            send("end" + C + o.id);
            for (Obj c : o.children)
                sendTree(c);
        }

        void sendTableHeader(String id, List<String[]> rows)
        {
            if (rows == null) return;
            _tables.put(id, rows);
            send("set" + C + id + C + "columnCount" + V + rows.get(0).length + A + "columnNames" + V + String.join(LS, rows.get(0))
                 + A + "rowCount" + V + (rows.size() - 1));
            send("~table" + C + id);
        }

        void sendClasses() throws IOException
        {
            List<String[]> rows = csv("classes.csv");
            List<String[]> attrs = csv("attributes.csv");
            long attrId = 100000;
            for (int r = 1; r < rows.size(); r++)
            {
                String[] h = rows.get(0), v = rows.get(r);
                LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
                m.put("class", "object");
                for (int i = 1; i < h.length && i < v.length; i++)
                    if (v[i].length() > 0) m.put(h[i], v[i]);
                send("set" + C + v[0] + C + attrList(m));
                for (int a = 1; a < attrs.size(); a++)
                {
                    String[] av = attrs.get(a);
                    if (!av[0].equals(m.get("name"))) continue;
                    LinkedHashMap<String, String> am = new LinkedHashMap<String, String>();
                    am.put("class", "AttributeDef");
                    String[] ah = attrs.get(0);
                    for (int i = 1; i < ah.length && i < av.length; i++)
                        if (av[i].length() > 0) am.put(ah[i], av[i].replace('|', L));
                    send("set" + C + (attrId++) + C + attrList(am));
                }
            }
        }

        void list(String rest) throws IOException
        {
            // list<C>CLASS[<C>field<L>field...]: a line CLASS<C>ID<C>field<V>value<A>... a row, then ~CLASS
            String[] p = rest.split(CS);
            String cls = p[0];
            List<String[]> rows;
            if (cls.equals("display"))
            {
                rows = new ArrayList<String[]>();
                rows.add(new String[] { "id", "name" });
                for (Obj d : _displays.values())
                    rows.add(new String[] { d.id, name(d) });
            }
            else
                rows = csv(cls.equals("object") ? "classes.csv" : cls + "s.csv");
            List<String> fields = p.length > 1 ? java.util.Arrays.asList(p[1].split(LS)) : null;
            for (int r = 1; r < rows.size(); r++)
            {
                LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
                for (int i = 1; i < rows.get(0).length && i < rows.get(r).length; i++)
                    if (fields == null || fields.contains(rows.get(0)[i]))
                        m.put(rows.get(0)[i], rows.get(r)[i]);
                send(cls + C + rows.get(r)[0] + C + attrList(m));
            }
            send("~" + cls);
        }

        void set(String rest)
        {
            int n = rest.indexOf(C);
            if (n <= 0) return;
            String id = rest.substring(0, n);
            if (id.equals("*")) id = _lastNew;
            List<String[]> m = parseAttrs(rest.substring(n + 1).replace(C, A));
            List<String[]> rows = _tables.get(id);
            String visible = rows != null ? take(m, "visibleRows") : null, update = rows != null ? take(m, "update") : null;
            if (visible != null)
            {
                // visibleRows<V>first<L>last: one value line a column
                String[] r = visible.split(LS);
                int first = Math.max(0, Integer.parseInt(r[0].trim()));
                int last = Math.min(rows.size() - 1, r.length > 1 ? Integer.parseInt(r[1].trim()) : rows.size() - 1);
                for (int col = 0; col < rows.get(0).length; col++)
                {
                    StringBuilder b = new StringBuilder("set" + C + id + C + "value" + V + first + L + col);
                    for (int row = first; row < last; row++)
                        b.append(L).append(col < rows.get(row + 1).length ? rows.get(row + 1)[col] : "");
                    send(b.toString());
                }
            }
            if (update != null)
            {
                // update<V>row<L>col<L>value
                String[] u = update.split(LS, 3);
                rows.get(Integer.parseInt(u[0]) + 1)[Integer.parseInt(u[1])] = u.length > 2 ? u[2] : "";
            }
            Obj o = _objects.get(id);
            if (o == null || m.isEmpty()) return;
            o.put(m);
            Obj d = displayOf(o);
            if (d != null) _dirty.put(d.id, Boolean.TRUE);
            String line = "set" + C + id + C + attrList(m);
            for (Conn c : _conns)
                if ((c != this || _echo) && d != null && c._open.contains(d.id))
                    c.send(line);
        }

        void create(String[] p) throws IOException
        {
            // new<C>TYPE<C>ID|*<C>PARENT[<C>associated]
            String type = p[0];
            String id = p.length > 1 && !p[1].equals("*") ? p[1] : "" + (_nextId++);
            String parent = p.length > 2 && !p[2].equals("*") && p[2].length() > 0 ? p[2] : null;
            if (_objects.containsKey(id)) { _lastNew = id; return; }
            Obj o = new Obj(type, id, parent);
            // a new object starts with its class's default attribute values
            for (String[] av : csv("attributes.csv"))
                if (av[0].equals(type) && av.length > 3 && av[3].length() > 0)
                    o.attrs.add(new String[] { av[1], av[3] });
            addObject(o);
            _lastNew = id;
            Obj d = displayOf(o);
            if (d != null) _dirty.put(d.id, Boolean.TRUE);
            if (parent == null && !_open.contains(id)) _open.add(id);
            String line = "new" + C + type + C + id + (parent != null ? CS + parent : "");
            for (Conn c : _conns)
                if (c == this || (d != null && c._open.contains(d.id)))
                {
                    // as in an open: the editor shows new visuals on the unFreeze
                    c.send("freeze");
                    c.send(line);
                    if (!o.attrs.isEmpty())
                        c.send("set" + C + id + C + attrList(o.attrs));
                    c.send("end" + C + id);
                    c.send("unFreeze");
                    // a new display is the creator's open display: its load ends as an open's does
                    if (parent == null && c == this)
                        c.send("~open");
                }
        }

        void delete(String id)
        {
            Obj o = _objects.get(id);
            if (o == null) return;
            Obj d = displayOf(o);
            // the delete goes back to the sender (unless its echo is off) and to each connection
            // that has the display open (the editor resets its canvas when its display is deleted)
            for (Conn c : _conns)
                if ((c == this && _echo) || (c != this && d != null && c._open.contains(d.id)))
                    c.send("delete" + C + id);
            removeTree(o);
            if (o.parent == null)
            {
                for (Conn c : _conns)
                    c._open.remove(id);
                _displays.remove(id);
                _dirty.remove(id);
                new File(new File(_dir, "displays"), id + ".pv").delete();
            }
            else
            {
                Obj p = _objects.get(o.parent);
                if (p != null) p.children.remove(o);
                if (d != null) _dirty.put(d.id, Boolean.TRUE);
            }
        }

        void removeTree(Obj o)
        {
            _objects.remove(o.id);
            for (Obj c : o.children) removeTree(c);
        }

        void lock(String rest)
        {
            // lock<C>ID<C>try|wait, or lock<C>display<C>name<V>NAME<C>try|wait
            String mode = rest.substring(rest.lastIndexOf(C) + 1);
            Obj d = findDisplay(rest.substring(0, rest.lastIndexOf(C)));
            if (d == null) { send("~nolock" + C + rest.substring(0, rest.lastIndexOf(C))); return; }
            Conn holder = _locks.get(d.id);
            if (holder == null || holder == this)
            {
                _locks.put(d.id, this);
                send("~lock" + C + d.id + C + "successful");
            }
            else if (mode.equals("wait"))
            {
                _lockWaiters.computeIfAbsent(d.id, k -> new ArrayList<Conn>()).add(this);
            }
            else
                send("~lock" + C + d.id + C + "unsuccessful");
        }
    }

    void unlock(String id)
    {
        _locks.remove(id);
        List<Conn> w = _lockWaiters.get(id);
        while (w != null && !w.isEmpty())
        {
            Conn c = w.remove(0);
            if (_conns.contains(c))
            {
                _locks.put(id, c);
                c.send("~lock" + C + id + C + "successful");
                break;
            }
        }
    }
}
