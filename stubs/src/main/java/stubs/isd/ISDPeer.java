// A stand-in for the foreign ISD data-exchange server (the SCADA peer) that pdc.rtlink.isd.ISDConnection
// connects to. Written from that client: 6-byte header (int length, short type, little-endian), the path
// message (type 1), activation (type 2), keep-alive (type 8) and the download, poll, data response and
// control function codes (type 0).
//
// The peer holds points per path name (station.type.device.point.pointtype), each with a value:
//  - a client's remote path: the client downloads the points it wants; they are added to that path, and
//    the client's polls are answered with the values held (changed ones only after the first answer);
//  - a client's local path: the peer downloads the points held under that path to the client, polls it
//    every second (not while it holds none there), and keeps the values it answers with;
//  - a control received is applied to the value of every held point of that name, and passed on to the
//    clients whose local path is the sender's remote path.
// Start: java stubs.isd.ISDPeer PORT [points.csv]   (lines: path,pointtype,station,type,device,point[,value])
// Commands on stdin: list | set PATH STATION TYPE DEVICE POINT VALUE | control PATH STATION TYPE DEVICE POINT CTRL VALUE
// (control sends a single control, or a setpoint control when VALUE has a '.', to clients whose local path is PATH).
package stubs.isd;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ISDPeer implements Runnable {
    static final int FCBeginDownload = 134316067, FCMiddleDownload = 134316091, FCEndDownload = 134316083,
        FCPoll = 134316107, FCMappingMismatch = 134316099, FCDataResponse = 134316075,
        FCSingleCtrl = 134512659, FCSetpointCtrl = 134512715;

    /** One held point. */
    public static class Pt {
        byte ptype; String station, type, device, point;
        float value; byte quality; short flags; int version;
        String key() { return (station + "." + type + "." + device + "." + point + "." + ptype).toLowerCase(); }
        public float getValue() { return value; }
    }

    final Map<String, Map<String, Pt>> _paths = new LinkedHashMap<>();
    final List<Conn> _conns = new ArrayList<>();
    final ServerSocket _server;
    int _nextMapID = 100;

    public ISDPeer(int port) throws IOException {
        _server = new ServerSocket(port);
        Thread t = new Thread(this, "ISDPeer-accept");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() { return _server.getLocalPort(); }

    public void close() throws IOException {
        _server.close();
        synchronized (_conns) { for (Conn c : _conns) c.close(); }
    }

    public void run() {
        while (!_server.isClosed()) {
            try {
                Conn c = new Conn(_server.accept());
                synchronized (_conns) { _conns.add(c); }
                new Thread(c, "ISDPeer-conn").start();
            } catch (IOException e) { }
        }
    }

    /** The point of that name under path, added (value 0) when create is set. */
    public Pt point(String path, byte ptype, String station, String type, String device, String point, boolean create) {
        synchronized (_paths) {
            Map<String, Pt> m = _paths.computeIfAbsent(path, k -> new LinkedHashMap<>());
            Pt p = new Pt();
            p.ptype = ptype; p.station = station; p.type = type; p.device = device; p.point = point;
            Pt old = m.get(p.key());
            if (old != null || !create) return old;
            m.put(p.key(), p);
            return p;
        }
    }

    List<Pt> points(String path) {
        synchronized (_paths) {
            Map<String, Pt> m = _paths.get(path);
            return m == null ? new ArrayList<>() : new ArrayList<>(m.values());
        }
    }

    /** Sets the value of every held point of that name (any point type) under path, or under all paths if path is null. */
    public int setValue(String path, String station, String type, String device, String point, float value) {
        int n = 0;
        String name = (station + "." + type + "." + device + "." + point + ".").toLowerCase();
        synchronized (_paths) {
            for (Map.Entry<String, Map<String, Pt>> e : _paths.entrySet()) {
                if (path != null && !path.equals(e.getKey())) continue;
                for (Pt p : e.getValue().values()) {
                    if (p.key().startsWith(name)) { p.value = value; p.version++; n++; }
                }
            }
        }
        return n;
    }

    /** Sends a control to every client whose local path is path; returns how many got it. */
    public int control(String path, String station, String type, String device, String point, String ctrl, float value, boolean setpoint) {
        int n = 0;
        List<Conn> cs;
        synchronized (_conns) { cs = new ArrayList<>(_conns); }
        for (Conn c : cs) {
            if (!path.equals(c.lpath)) continue;
            Msg m = new Msg();
            m.putInt(setpoint ? FCSetpointCtrl : FCSingleCtrl).putInt(++c.ctrlSeq).putInt(0);
            if (setpoint) m.putFloat(value);
            else m.putInt((int) value).putInt(0);
            m.putStr(station, 8).putStr(type, 6).putStr(device, 14).putStr(point, 4).putStr(ctrl, setpoint ? 4 : 8)
             .putStr("ISDPEER", 8).putStr(setpoint ? "SP" : "SC", 2).putStr(" ", 1);
            try { c.send(m, 0); n++; } catch (IOException e) { }
        }
        return n;
    }

    /** Message body writer: little-endian, floats in the link's word-swapped form. */
    static class Msg {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Msg putInt(int v) { b.write(v); b.write(v >>> 8); b.write(v >>> 16); b.write(v >>> 24); return this; }
        Msg putShort(int v) { b.write(v); b.write(v >>> 8); return this; }
        Msg putByte(int v) { b.write(v); return this; }
        Msg putFloat(float f) {
            int x = Float.floatToRawIntBits(f) + 0x01000000;
            b.write(x >>> 16); b.write(x >>> 24); b.write(x); b.write(x >>> 8);
            return this;
        }
        Msg putStr(String s, int size) {
            byte[] a = s.getBytes();
            for (int i = 0; i < size; i++) b.write(i < a.length ? a[i] : ' ');
            return this;
        }
    }

    /** Message body reader. */
    static class In {
        byte[] a; int pos;
        In(byte[] a) { this.a = a; }
        int left() { return a.length - pos; }
        int getInt() { int v = (a[pos] & 255) | (a[pos + 1] & 255) << 8 | (a[pos + 2] & 255) << 16 | (a[pos + 3] & 255) << 24; pos += 4; return v; }
        short getShort() { short v = (short) ((a[pos] & 255) | (a[pos + 1] & 255) << 8); pos += 2; return v; }
        byte getByte() { return a[pos++]; }
        float getFloat() {
            int x = (a[pos + 1] & 255) << 24 | (a[pos] & 255) << 16 | (a[pos + 3] & 255) << 8 | (a[pos + 2] & 255);
            pos += 4;
            return Float.intBitsToFloat(x - 0x01000000);
        }
        String getStr(int size) {
            int end = pos;
            while (end < pos + size && a[end] != ' ') end++;
            String s = new String(a, pos, end - pos);
            pos += size;
            return s;
        }
    }

    /** One client link. */
    class Conn implements Runnable {
        final Socket s;
        final OutputStream out;
        String lpath, rpath;
        // Points the client downloaded (its remote path), by its point id.
        final List<Pt> rmap = new ArrayList<>();
        int[] rsent = new int[0];
        int rmapid = -1, rseq = 0;
        String[] last = { "", "", "", "" };
        // Points downloaded to the client (its local path), by our point id.
        List<Pt> lmap = new ArrayList<>();
        int lmapid = 0, ctrlSeq = 0;

        Conn(Socket s) throws IOException { this.s = s; out = s.getOutputStream(); }

        void close() { try { s.close(); } catch (IOException e) { } }

        synchronized void send(Msg m, int type) throws IOException {
            Msg h = new Msg().putInt(m.b.size()).putShort(type);
            out.write(h.b.toByteArray());
            out.write(m.b.toByteArray());
            out.flush();
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] hdr = new byte[6];
                while (true) {
                    in.readFully(hdr);
                    In h = new In(hdr);
                    int len = h.getInt();
                    short type = h.getShort();
                    byte[] body = new byte[len];
                    in.readFully(body);
                    if (type == 1) path(new In(body));
                    else if (type == 0) message(new In(body));
                }
            } catch (Exception e) {
                if (lpath != null) System.out.println("ISDPeer: link " + lpath + "/" + rpath + " closed: " + e);
            } finally {
                synchronized (_conns) { _conns.remove(this); }
                close();
            }
        }

        void path(In b) throws IOException {
            lpath = zstring(b);
            rpath = zstring(b);
            System.out.println("ISDPeer: link " + lpath + "/" + rpath + " from " + s.getRemoteSocketAddress());
            send(new Msg(), 2);
            Thread t = new Thread(() -> {
                while (!s.isClosed()) {
                    try {
                        // A path with no points held is not polled (links may share the client's data).
                        int n = points(lpath).size();
                        if (n > 0 && lmap.size() != n) download();
                        if (n > 0) send(new Msg().putInt(FCPoll).putInt(lmapid).putShort(0).putShort(2), 0);
                        Thread.sleep(1000);
                    } catch (Exception e) { close(); }
                }
            }, "ISDPeer-poll");
            t.setDaemon(true);
            t.start();
        }

        String zstring(In b) {
            int start = b.pos;
            while (b.a[b.pos] != 0) b.pos++;
            return new String(b.a, start, b.pos++ - start);
        }

        /** Downloads the points held under the client's local path. */
        synchronized void download() throws IOException {
            List<Pt> pts = points(lpath);
            send(new Msg().putInt(FCBeginDownload).putInt(pts.size()), 0);
            for (int i = 0; i < pts.size(); i += 100) {
                int n = Math.min(100, pts.size() - i);
                Msg m = new Msg().putInt(FCMiddleDownload).putShort(n).putShort(0);
                for (int j = i; j < i + n; j++) {
                    Pt p = pts.get(j);
                    m.putInt(j + 1).putShort(0).putByte(15).putByte(p.ptype)
                     .putStr(p.point, 4).putStr(p.device, 14).putStr(p.type, 6).putStr(p.station, 8);
                }
                send(m, 0);
            }
            synchronized (ISDPeer.this) { lmapid = _nextMapID++; }
            lmap = pts;
            send(new Msg().putInt(FCEndDownload).putInt(lmapid), 0);
        }

        void message(In b) throws IOException {
            while (b.left() >= 4) {
                int fc = b.getInt();
                if (fc == FCBeginDownload) {
                    b.getInt();
                    synchronized (rmap) { rmap.clear(); }
                    last = new String[] { "", "", "", "" };
                } else if (fc == FCMiddleDownload) {
                    int n = b.getShort();
                    b.getShort();
                    for (int i = 0; i < n; i++) {
                        int rid = b.getInt();
                        b.getShort();
                        byte nm = b.getByte(), ptype = b.getByte();
                        if ((nm & 1) != 0) last[3] = b.getStr(4);
                        if ((nm & 2) != 0) last[2] = b.getStr(14);
                        if ((nm & 4) != 0) last[1] = b.getStr(6);
                        if ((nm & 8) != 0) last[0] = b.getStr(8);
                        Pt p = point(rpath, ptype, last[0], last[1], last[2], last[3], true);
                        synchronized (rmap) {
                            while (rmap.size() <= rid) rmap.add(null);
                            rmap.set(rid, p);
                        }
                    }
                } else if (fc == FCEndDownload) {
                    rmapid = b.getInt();
                    rseq = 0;
                    rsent = new int[rmap.size()];
                    java.util.Arrays.fill(rsent, -1);
                    System.out.println("ISDPeer: " + rpath + " downloaded " + (rmap.size() - 1) + " points, map " + rmapid);
                } else if (fc == FCPoll) {
                    int mapid = b.getInt();
                    b.getShort(); b.getShort();
                    if (mapid != rmapid || rmapid == -1) send(new Msg().putInt(FCMappingMismatch).putInt(mapid).putShort(0).putShort(2), 0);
                    else dataResponse();
                } else if (fc == FCMappingMismatch) {
                    b.getInt(); b.getShort(); b.getShort();
                    download();
                } else if (fc == FCDataResponse) {
                    int size = b.getInt();
                    b.getInt();
                    int end = b.pos + size;
                    while (b.pos < end) {
                        int id = b.getInt();
                        Pt p = id > 0 && id <= lmap.size() ? lmap.get(id - 1) : null;
                        if (p == null) break;
                        synchronized (_paths) {
                            if (p.ptype == 4) { short mask = b.getShort(); p.value = mask & 1; p.flags = (short) (mask & ~1); }
                            else if (p.ptype == 1 || p.ptype == 2) { p.value = b.getFloat(); p.quality = b.getByte(); }
                            p.version++;
                        }
                    }
                    b.pos = end;
                } else if (fc == FCSingleCtrl || fc == FCSetpointCtrl) {
                    b.getInt(); b.getInt();
                    float v = fc == FCSingleCtrl ? b.getInt() : b.getFloat();
                    if (fc == FCSingleCtrl) b.getInt();
                    String st = b.getStr(8), ty = b.getStr(6), dv = b.getStr(14), pt = b.getStr(4);
                    String ctrl = b.getStr(fc == FCSingleCtrl ? 8 : 4);
                    b.pos = b.a.length;
                    int n = setValue(null, st, ty, dv, pt, v);
                    System.out.println("ISDPeer: control from " + lpath + ": " + st + "." + ty + "." + dv + "." + pt + "." + ctrl + "=" + v + " (" + n + " points)");
                    control(rpath, st, ty, dv, pt, ctrl, v, fc == FCSetpointCtrl);
                } else break;
            }
        }

        /** Answers a poll with the held values of the downloaded points, changed ones only after the first answer. */
        void dataResponse() throws IOException {
            Msg d = new Msg();
            synchronized (_paths) {
                for (int rid = 1; rid < rmap.size() && rid < rsent.length; rid++) {
                    Pt p = rmap.get(rid);
                    if (p == null || p.version == rsent[rid] || p.ptype > 4) continue;
                    rsent[rid] = p.version;
                    d.putInt(rid);
                    if (p.ptype == 4) d.putShort((p.value > 0 ? 1 : 0) | p.flags);
                    else d.putFloat(p.value).putByte(p.quality);
                }
            }
            if (d.b.size() == 0) return;
            Msg m = new Msg().putInt(FCDataResponse).putInt(d.b.size()).putInt(++rseq);
            m.b.write(d.b.toByteArray(), 0, d.b.size());
            send(m, 0);
        }
    }

    /** Reads path,pointtype,station,type,device,point[,value] lines. */
    public void load(String file) throws IOException {
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split(",");
                if (f.length < 6 || line.startsWith("#")) continue;
                Pt p = point(f[0].trim(), Byte.parseByte(f[1].trim()), f[2].trim(), f[3].trim(), f[4].trim(), f[5].trim(), true);
                if (f.length > 6) p.value = Float.parseFloat(f[6].trim());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        ISDPeer peer = new ISDPeer(args.length > 0 ? Integer.parseInt(args[0]) : 5001);
        if (args.length > 1) peer.load(args[1]);
        System.out.println("ISDPeer: listening on port " + peer.getPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] a = line.trim().split("\\s+");
            if (a[0].equals("list")) {
                synchronized (peer._paths) {
                    for (Map.Entry<String, Map<String, Pt>> e : peer._paths.entrySet())
                        for (Pt p : e.getValue().values())
                            System.out.println(e.getKey() + " " + p.key() + " = " + p.value + " q=" + p.quality + " flags=" + p.flags);
                }
            } else if (a[0].equals("set") && a.length == 7) {
                System.out.println(peer.setValue(a[1], a[2], a[3], a[4], a[5], Float.parseFloat(a[6])) + " points set");
            } else if (a[0].equals("control") && a.length == 8) {
                System.out.println("sent to " + peer.control(a[1], a[2], a[3], a[4], a[5], a[6], Float.parseFloat(a[7]), a[7].contains(".")) + " links");
            } else if (a[0].length() > 0) {
                System.out.println("commands: list | set PATH STATION TYPE DEVICE POINT VALUE | control PATH STATION TYPE DEVICE POINT CTRL VALUE");
            }
        }
        Thread.currentThread().join();
    }
}
