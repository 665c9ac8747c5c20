// A stand-in for the outside CDS server (cdsserver) that pdc.cds.cdsnet talks to: a TCP server
// that reads cdsnet's XML-like requests and answers them, in the reply form pdc.utils.ServerResponse
// reads, from CSV tables it holds in memory (see Table). Start: CDSServer <port> <data folder>.
// Factory definitions name a CSV file of alias,definition lines; CDS definitions name their table
// by FileName=<file>, TableName=<X> (cdstables/X.csv) or file=<X>.pde (cdstables/X.csv), relative
// to the data folder; other key=value pairs that name a column select the rows with that value.
package stubs.cdsserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import pdc.utils.ArrayDecoder;
import pdc.utils.Base64;

import stubs.cdsserver.Table.Row;

/**
 * Accepts TCP connections on one thread each, reads one '<'-delimited element after another with
 * readElement, and sends each request's first child to factory() or cds() according to the outer
 * element's name. The request is answered under the server's lock, so tables, factories and views
 * change one request at a time. Replies are wrapped in the request's element name, or in a
 * CDSException element when a handler throws; NOREPLY methods and set...Value methods get no
 * reply. LoadFactory must come first, since its id addresses the later CDSFactory requests, and
 * the handle that getCDS or getReference returns addresses later CDS requests. Tables are loaded
 * once per canonical path and shared by every view that opens them. set, addRows and remove queue
 * pollForEvents elements on the factories of views over that table that have a handler. When a
 * connection ends, its factories and their views are dropped.
 */
public class CDSServer implements Runnable
{
	/** Requests that cdsnet sends without reading a reply. */
	static final Set<String> NOREPLY = new HashSet<String>(Arrays.asList("releaseCDS", "setVariable",
			"setConfiguration", "initialize", "setPropertyDefinitions", "setResourceSpecToIDs",
			"setResourceSpecToOffsets", "removeResource", "removeResources", "registerMethodHandler",
			"cancelMethodRegistration"));

	static class CDSError extends RuntimeException
	{
		String name;
		CDSError(String name, String msg) { super(msg); this.name = name; }
	}

	static class Fact
	{
		long id;
		Object conn;
		Map<String, String> aliases = new LinkedHashMap<String, String>();
		Map<String, String> vars = new LinkedHashMap<String, String>();
		List<String> events = new ArrayList<String>();
	}

	/** One open CDS: a table, the columns it selects rows by, and the factory that polls its events. */
	static class View
	{
		long handle;
		Table t;
		Map<Integer, String> filter = new HashMap<Integer, String>();
		boolean readonly;
		Fact f;
		String handler = "0";
		String def;
		String cls;
		boolean offsets = false;

		boolean selects(Row r)
		{
			for (Map.Entry<Integer, String> e : filter.entrySet()) {
				String v = r.vals[e.getKey()];
				String p = e.getValue();
				if (p.indexOf('%') >= 0) {
					if (!(v == null ? "" : v).matches(java.util.regex.Pattern.quote(p).replace("%", "\\E.*\\Q"))) return false;
				}
				else if (!p.equals(v)) return false;
			}
			return true;
		}

		List<Row> rows()
		{
			List<Row> out = new ArrayList<Row>();
			for (Row r : t.rows)
				if (selects(r)) out.add(r);
			return out;
		}

		Row row(long spec)
		{
			if (offsets) {
				List<Row> rs = rows();
				return spec >= 0 && spec < rs.size() ? rs.get((int) spec) : null;
			}
			Row r = t.find(spec);
			return r != null && selects(r) ? r : null;
		}
	}

	File _dir;
	ServerSocket _ss;
	Map<String, Table> _tables = new HashMap<String, Table>();
	Map<Long, Fact> _facts = new HashMap<Long, Fact>();
	Map<Long, View> _views = new LinkedHashMap<Long, View>();
	long _nextId = 1;
	Base64 _b64 = new Base64();

	public CDSServer(int port, File dir) throws IOException
	{
		_dir = dir;
		_ss = new ServerSocket(port);
	}

	public int getPort() { return _ss.getLocalPort(); }

	/** Starts a server on its own thread; port 0 takes a free port. */
	public static CDSServer start(int port, File dir) throws IOException
	{
		CDSServer s = new CDSServer(port, dir);
		Thread t = new Thread(s, "CDSServer");
		t.setDaemon(true);
		t.start();
		return s;
	}

	public void close()
	{
		try { _ss.close(); } catch (IOException e) { }
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length < 2) {
			System.out.println("usage: CDSServer <port> <data folder>");
			System.exit(1);
		}
		CDSServer s = new CDSServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("CDS server stand-in on port " + s.getPort() + ", data folder " + s._dir.getAbsolutePath());
		s.run();
	}

	public void run()
	{
		while (!_ss.isClosed()) {
			try {
				final Socket sock = _ss.accept();
				new Thread(new Runnable() { public void run() { serve(sock); } }, "CDSServer-conn").start();
			}
			catch (IOException e) {
				if (!_ss.isClosed()) System.out.println("accept: " + e);
			}
		}
	}

	void serve(Socket sock)
	{
		try (Socket s = sock) {
			PushbackInputStream in = new PushbackInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			Node req;
			while ((req = readNode(in)) != null) {
				String reply;
				synchronized (this) {
					reply = handle(s, req);
				}
				if (reply != null) {
					out.write(reply.getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			}
		}
		catch (IOException e) {
		}
		synchronized (this) {
			// the connection is gone: its factories and their CDSs with it
			Iterator<Fact> fi = _facts.values().iterator();
			while (fi.hasNext()) {
				Fact f = fi.next();
				if (f.conn == sock) {
					fi.remove();
					_views.values().removeIf(v -> v.f == f);
				}
			}
		}
	}

	// ---------------------------------------------------------------- requests

	static class Node
	{
		String name;
		Map<String, String> attrs = new HashMap<String, String>();
		String text = "";
		List<Node> kids = new ArrayList<Node>();

		Node kid(String n)
		{
			for (Node k : kids)
				if (k.name.equals(n)) return k;
			return null;
		}

		String get(String n)
		{
			Node k = kid(n);
			return k == null ? null : k.text;
		}

		long num(String n, long d)
		{
			String v = get(n);
			try { return v == null ? d : Long.parseLong(v.trim()); } catch (NumberFormatException e) { return d; }
		}
	}

	static Node readNode(PushbackInputStream in) throws IOException
	{
		int c;
		while ((c = in.read()) != '<')
			if (c < 0) return null;
		return readElement(in);
	}

	/** Reads an element whose '<' has been read. */
	static Node readElement(PushbackInputStream in) throws IOException
	{
		Node n = new Node();
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != ' ' && c != '/' && c != '>')
			sb.append((char) c);
		n.name = sb.toString();
		while (c == ' ') {
			while ((c = in.read()) == ' ');
			if (c == '/' || c == '>' || c < 0) break;
			sb.setLength(0);
			while (c >= 0 && c != '=') { sb.append((char) c); c = in.read(); }
			StringBuilder v = new StringBuilder();
			c = in.read();
			if (c == '"') {
				while ((c = in.read()) >= 0 && c != '"') v.append((char) c);
				c = in.read();
			}
			else {
				while (c >= 0 && c != ' ' && c != '/' && c != '>') { v.append((char) c); c = in.read(); }
			}
			n.attrs.put(sb.toString().trim(), v.toString());
		}
		if (c == '/') {
			in.read();
			return n;
		}
		if (c < 0) throw new IOException("connection closed inside <" + n.name + ">");
		n.text = readText(in).trim();
		while (true) {
			c = in.read();
			if (c == '/') {
				while ((c = in.read()) >= 0 && c != '>');
				return n;
			}
			if (c < 0) throw new IOException("connection closed inside <" + n.name + ">");
			in.unread(c);
			n.kids.add(readElement(in));
			readText(in);
		}
	}

	/** Reads up to and including the next '<'. */
	static String readText(PushbackInputStream in) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '<')
			b.write(c);
		if (c < 0) throw new IOException("connection closed");
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	String handle(Object conn, Node req)
	{
		Node m = req.kids.isEmpty() ? null : req.kids.get(0);
		if (m == null) return null;
		boolean reply = !NOREPLY.contains(m.name) && !(m.name.startsWith("set") && m.name.contains("Value"));
		long id = 0;
		try { id = Long.parseLong(req.attrs.getOrDefault("id", "0")); } catch (NumberFormatException e) { }
		try {
			String body = req.name.equals("CDSFactory") ? factory(conn, id, m) : cds(id, m);
			return reply ? "<" + req.name + ">" + body + "</" + req.name + ">" : null;
		}
		catch (RuntimeException e) {
			String name = e instanceof CDSError ? ((CDSError) e).name : "CDSException";
			System.out.println(name + ": " + e.getMessage() + " (" + req.name + "." + m.name + ")");
			return reply ? "<CDSException>" + tag("name", name) + tag("message", String.valueOf(e.getMessage())) + "</CDSException>" : null;
		}
	}

	// ---------------------------------------------------------------- factory

	String factory(Object conn, long id, Node m)
	{
		if (m.name.equals("LoadFactory")) {
			String def = dec(m.get("name"));
			Fact f = new Fact();
			f.conn = conn;
			if (def.length() > 0) {
				Table t;
				try {
					t = Table.load(file(def));
				}
				catch (IOException e) {
					throw new CDSError("CDSConfigException", e.toString());
				}
				for (Row r : t.rows)
					if (r.vals[0] != null && r.vals.length > 1 && r.vals[1] != null)
						f.aliases.put(r.vals[0].trim(), r.vals[1].trim());
			}
			f.id = _nextId++;
			_facts.put(f.id, f);
			System.out.println("LoadFactory " + f.id + " \"" + def + "\": " + f.aliases.size() + " aliases");
			StringBuilder sb = new StringBuilder("<LoadFactory>" + f.id + "</LoadFactory>");
			if ("true".equals(m.get("fetchconfig"))) {
				sb.append(tag("aliascount", "" + f.aliases.size())).append(tag("varcount", "" + f.vars.size()));
				sb.append(arr("aliasname", "string", f.aliases.keySet().toArray(new String[0])));
				sb.append(arr("aliasvalue", "string", f.aliases.values().toArray(new String[0])));
				sb.append(arr("varname", "string", f.vars.keySet().toArray(new String[0])));
				sb.append(arr("varvalue", "string", f.vars.values().toArray(new String[0])));
			}
			return sb.toString();
		}
		Fact f = _facts.get(id);
		if (f == null) throw new CDSError("CDSException", "no factory " + id);
		switch (m.name) {
		case "getCDS": {
			View v = open(f, dec(m.get("cdsdef")));
			v.handler = m.get("handler") == null ? "0" : m.get("handler");
			List<Row> rows = v.rows();
			int ccnt = (int) Math.max(0, Math.min(m.num("prefetch", 0), rows.size()));
			StringBuilder sb = new StringBuilder("<getCDS>" + v.handle);
			sb.append(tag("resourceCount", "" + rows.size())).append(tag("cacheCount", "" + ccnt));
			sb.append(arr("resourceSpecs", "long", specs(rows.subList(0, ccnt))));
			if ("true".equals(m.get("sendallspecs")))
				sb.append(arr("allresourcespecs", "long", specs(rows)));
			sb.append(tag("propCount", "" + v.t.cols.size()));
			Table p = v.t.propertyTable(v.readonly);
			for (int c = 0; c < p.rows.size(); c++) {
				sb.append("<prop" + c + ">");
				for (int pc = 0; pc < p.cols.size(); pc++)
					sb.append(tag(p.cols.get(pc), p.rows.get(c).vals[pc]));
				sb.append(values("values", v.t, c, rows.subList(0, ccnt), kind(v.t.types[c])));
				sb.append("</prop" + c + ">");
			}
			System.out.println("getCDS " + v.handle + " \"" + v.def + "\": " + rows.size() + " rows");
			return sb.append("</getCDS>").toString();
		}
		case "releaseCDS":
			_views.remove(m.num("cds", 0));
			return "";
		case "getReference": {
			View o = view(m.num("cds", 0));
			View v = add(o.t, o.def, o.cls, o.readonly, f);
			v.filter.putAll(o.filter);
			return tag("getReference", "" + v.handle);
		}
		case "setVariable":
			f.vars.put(m.get("varname"), m.get("value") == null ? "" : m.get("value"));
			return "";
		case "getVariable":
			return tag("getVariable", f.vars.getOrDefault(m.get("varname"), ""));
		case "getCDSDefFromAlias": {
			String a = dec(m.get("alias"));
			return tag("getCDSDefFromAlias", _b64.encode(f.aliases.getOrDefault(a, a)));
		}
		case "isCached":
			return tag("isCached", "" + _views.containsKey(m.num("cds", 0)));
		case "refresh":
		case "lock":
		case "unlock":
		case "sync":
			return tag(m.name, "true");
		case "pollForEvents": {
			if (f.events.isEmpty()) return "<pollForEvents/>";
			StringBuilder sb = new StringBuilder();
			for (String e : f.events) sb.append(e);
			f.events.clear();
			return sb.toString();
		}
		}
		throw new CDSError("CDSUnsupportedFunctionException", "CDSFactory." + m.name);
	}

	/** Resolves aliases and ${VAR} or ${VAR=default} through the factory, then opens the table. */
	View open(Fact f, String def)
	{
		String d = subst(def, f.vars);
		int comma = d.indexOf(',');
		String head = comma < 0 ? d : d.substring(0, comma);
		if (head.indexOf(':') < 0) {
			String a = f.aliases.get(head.trim());
			if (a == null) throw new CDSError("CDSNoSuchCDSException", "no CDS named " + head);
			d = subst(a, f.vars) + (comma < 0 ? "" : d.substring(comma));
		}
		int colon = d.indexOf(':');
		if (colon < 0) throw new CDSError("CDSNoSuchCDSException", "no CDS named " + d);
		Map<String, String> params = params(d);
		File fl = file(d);
		Table t;
		try {
			String key = fl.getCanonicalPath();
			t = _tables.get(key);
			if (t == null) {
				t = Table.load(fl);
				_tables.put(key, t);
			}
		}
		catch (IOException e) {
			throw new CDSError("CDSNoSuchCDSException", e.toString());
		}
		if (params.containsKey("KeyColumn") && t.key < 0)
			t.setKey(t.col(params.get("KeyColumn")));
		if (params.containsKey("Required") && t.required == null) {
			t.required = new ArrayList<String>();
			for (String c : params.get("Required").split(";"))
				if (c.trim().length() > 0) t.required.add(c.trim());
		}
		View v = add(t, def, d.substring(0, colon), "true".equalsIgnoreCase(params.get("readonly")), f);
		for (Map.Entry<String, String> e : params.entrySet()) {
			int c = t.col(e.getKey());
			if (c >= 0) v.filter.put(c, e.getValue());
		}
		// filter="a==1 && (b==x)": its equality terms select rows as key=value pairs do
		if (params.containsKey("filter"))
			for (String term : params.get("filter").replaceAll("[\"'()]", "").split("&&")) {
				int eq = term.indexOf("==");
				int c = eq < 0 ? -1 : t.col(term.substring(0, eq).trim());
				if (c >= 0) v.filter.put(c, term.substring(eq + 2).trim());
			}
		return v;
	}

	View add(Table t, String def, String cls, boolean readonly, Fact f)
	{
		View v = new View();
		v.handle = _nextId++;
		v.t = t;
		v.def = def;
		v.cls = cls;
		v.readonly = readonly;
		v.f = f;
		_views.put(v.handle, v);
		return v;
	}

	static Map<String, String> params(String def)
	{
		Map<String, String> p = new LinkedHashMap<String, String>();
		int colon = def.indexOf(':');
		for (String kv : def.substring(colon + 1).split(",")) {
			int eq = kv.indexOf('=');
			if (eq > 0) p.put(kv.substring(0, eq).trim().toLowerCase().equals("filename") ? "filename" : kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
		}
		return p;
	}

	/** The table file a definition names. */
	File file(String def)
	{
		for (Map.Entry<String, String> e : params(def).entrySet()) {
			String k = e.getKey().toLowerCase();
			if (k.equals("filename")) return new File(_dir, e.getValue());
			if (k.equals("tablename")) return new File(_dir, "cdstables/" + e.getValue() + ".csv");
			if (k.equals("file") || k.equals("definitionfile")) {
				String n = new File(e.getValue()).getName();
				return new File(_dir, "cdstables/" + (n.indexOf('.') > 0 ? n.substring(0, n.indexOf('.')) : n) + ".csv");
			}
		}
		throw new CDSError("CDSNoSuchCDSException", "no table named in " + def);
	}

	static String subst(String s, Map<String, String> vars)
	{
		StringBuilder sb = new StringBuilder();
		int i = 0, j;
		while ((j = s.indexOf("${", i)) >= 0) {
			int e = s.indexOf('}', j);
			if (e < 0) break;
			sb.append(s, i, j);
			String name = s.substring(j + 2, e), dflt = "";
			int eq = name.indexOf('=');
			if (eq >= 0) { dflt = name.substring(eq + 1); name = name.substring(0, eq); }
			sb.append(vars.getOrDefault(name, dflt));
			i = e + 1;
		}
		return sb.append(s.substring(i)).toString();
	}

	View view(long h)
	{
		View v = _views.get(h);
		if (v == null) throw new CDSError("CDSException", "no CDS " + h);
		return v;
	}

	// ---------------------------------------------------------------- CDS

	String cds(long id, Node m)
	{
		View v = view(id);
		Table t = v.t;
		String n = m.name;
		String pn = m.get("propertyName");
		int pc = pn == null ? -1 : t.col(pn);
		if (n.startsWith("has")) {
			boolean b;
			switch (n) {
			case "hasEventPropertyValueChange": case "hasEventResourceAdd": case "hasEventResourceRemove":
			case "hasResourceIDs": case "hasResourceNames": case "hasResourceOffsets": case "hasNullValues":
				b = true; break;
			case "hasResourceAdd": case "hasResourceRemove": b = !v.readonly; break;
			case "hasProperty": b = pc >= 0; break;
			case "hasPropertyUpdate": b = pc >= 0 && !v.readonly && pc != t.key; break;
			case "hasResourceSpec": b = v.row(m.num("resourceSpec", -1)) != null; break;
			default: b = false;
			}
			return tag(n, "" + b);
		}
		if (n.startsWith("set") && n.endsWith("Value")) {
			set(v, pc, pn, new Row[] { need(v, m.num("resourceSpec", -1)) },
					new String[] { n.equals("setStringValue") ? dec(m.get("value")) : m.get("value") });
			return "";
		}
		if (n.startsWith("set") && n.endsWith("Values")) {
			long[] specs = longs(m.kid("resourceSpecs"));
			Row[] rows = new Row[specs.length];
			for (int i = 0; i < specs.length; i++) rows[i] = need(v, specs[i]);
			set(v, pc, pn, rows, decode(m.kid("values"), kindOf(n)));
			return "";
		}
		if (n.startsWith("get") && n.endsWith("Values") && !n.equals("getBatchedResources")) {
			if (pc < 0) throw new CDSError("CDSException", "no property " + pn);
			long[] specs = longs(m.kid("resourceSpecs"));
			String[] vals = new String[specs.length];
			boolean[] isnull = new boolean[specs.length];
			for (int i = 0; i < specs.length; i++) {
				Row r = v.row(specs[i]);
				vals[i] = r == null ? null : r.vals[pc];
				isnull[i] = vals[i] == null;
				if (kindOf(n).equals("string")) vals[i] = t.text(pc, vals[i]);
			}
			return "<" + n + ">" + arr("values", kindOf(n), vals)
					+ "<isNull encoding=\"base64\" size=\"1\" count=\"" + specs.length + "\" byteorder=\"big\">"
					+ _b64.encode(isnull, specs.length) + "</isNull></" + n + ">";
		}
		if (n.startsWith("get") && n.endsWith("Value")) {
			if (pc < 0) throw new CDSError("CDSException", "no property " + pn);
			String val = need(v, m.num("resourceSpec", -1)).vals[pc];
			String k = kindOf(n);
			if (k.equals("string")) return tag(n, _b64.encode(val == null ? "" : t.text(pc, val)));
			if (k.equals("bool")) return tag(n, "" + (num(val) != 0));
			return tag(n, k.equals("float") || k.equals("double") ? "" + num(val) : "" + (long) num(val));
		}
		switch (n) {
		case "getClassName": return tag(n, v.cls);
		case "refreshCDS": return tag(n, "true");
		case "getConfiguration": case "getSnapshot": case "getMethodRegistrationParameters": return tag(n, "0");
		case "getStringConfiguration": return tag(n, v.def);
		case "getDomainName": return tag(n, "");
		case "getResourceCount": return tag(n, "" + v.rows().size());
		case "getPropertyCount": return tag(n, "" + t.cols.size());
		case "getPropertyDefinitions":
			return tag(n, "" + add(t.propertyTable(v.readonly), v.def, v.cls, true, null).handle);
		case "getResourceRequiredProperties":
			return tag(n, "" + add(t.emptyCopy(), v.def, v.cls, false, null).handle);
		case "getPropertyName": {
			long o = m.num("propertyOffset", -1);
			return tag(n, o >= 0 && o < t.cols.size() ? t.cols.get((int) o) : "");
		}
		case "getPropertyOffset": return tag(n, "" + pc);
		case "getPropertyType": return tag(n, "" + (pc < 0 ? -1 : t.types[pc]));
		case "getPropertyVersion": return tag(n, "" + (pc < 0 ? 0 : t.versions[pc]));
		case "getPropertyTypeName": {
			long ty = m.num("propertyType", -1);
			return tag(n, ty >= 0 && ty < Table.TYPENAMES.length ? Table.TYPENAMES[(int) ty] : "");
		}
		case "getPropertyTypeFromName":
			return tag(n, "" + Arrays.asList(Table.TYPENAMES).indexOf(m.get("propertyType")));
		case "setResourceSpecToIDs": v.offsets = false; return "";
		case "setResourceSpecToOffsets": v.offsets = true; return "";
		case "isResourceSpecAnOffset": return tag(n, "" + v.offsets);
		case "isResourceSpecAnID": return tag(n, "" + !v.offsets);
		case "isValueNull":
			return tag(n, "" + (pc < 0 || need(v, m.num("resourceSpec", -1)).vals[pc] == null));
		case "getResourceName": {
			Row r = need(v, m.num("resourceSpec", -1));
			return tag(n, r.vals[0] == null ? "" : r.vals[0]);
		}
		case "getResourceSpecForResourceName": {
			for (Row r : v.rows())
				if (m.get("resourceName") != null && m.get("resourceName").equals(r.vals[0])) return tag(n, "" + r.spec);
			return tag(n, "-1");
		}
		case "getResourceSpec": {
			List<Row> rows = v.rows();
			long o = m.num("offset", -1);
			return tag(n, "" + (o >= 0 && o < rows.size() ? rows.get((int) o).spec : -1));
		}
		case "getResourceSpecs": {
			List<Row> rows = v.rows();
			int s = (int) Math.max(0, Math.min(m.num("start", 0), rows.size()));
			int e = (int) Math.min(rows.size(), s + Math.max(0, m.num("count", 0)));
			return arr(n, "long", specs(rows.subList(s, e)));
		}
		case "getBatchedResources": {
			List<Row> rows = v.rows();
			long target = "true".equals(m.get("byspec")) ? -1 : m.num("targetofs", 0);
			if (target < 0) {
				long spec = m.num("targetspec", -1);
				for (int i = 0; i < rows.size(); i++)
					if (rows.get(i).spec == spec) target = i;
			}
			int count = (int) m.num("count", 0);
			int s = (int) Math.max(0, Math.min(target, rows.size() - count));
			List<Row> w = rows.subList(s, Math.min(rows.size(), s + count));
			return "<getBatchedResources>" + tag("startofs", "" + s) + tag("cachecount", "" + w.size())
					+ window(w, t) + "</getBatchedResources>";
		}
		case "addResource":
			return tag(n, "" + addRows(v, m.num("requiredProperties", 0), 1)[0]);
		case "addResources":
			return "<addResources>" + arr("resourceSpecs", "long", addRows(v, m.num("requiredProperties", 0), (int) m.num("count", 0))) + "</addResources>";
		case "removeResource":
			remove(v, new long[] { m.num("resourceSpec", -1) });
			return "";
		case "removeResources":
			remove(v, longs(m.kid("resourceSpecs")));
			return "";
		case "registerMethodHandler":
			if (v.handler.equals("0")) v.handler = m.get("methodHandler");
			return "";
		case "cancelMethodRegistration":
			if (v.handler.equals(m.get("methodHandler"))) v.handler = "0";
			return "";
		case "sync":
			return tag(n, "true");
		case "initialize": case "setConfiguration": case "setPropertyDefinitions":
			return "";
		}
		throw new CDSError("CDSUnsupportedFunctionException", "CDS." + n);
	}

	static Row need(View v, long spec)
	{
		Row r = v.row(spec);
		if (r == null) throw new CDSError("CDSException", "no resource " + spec);
		return r;
	}

	void set(View v, int pc, String pn, Row[] rows, String[] vals)
	{
		if (pc < 0) throw new CDSError("CDSException", "no property " + pn);
		if (v.readonly) throw new CDSError("CDSReadOnlyException", v.def + " is read only");
		for (int i = 0; i < rows.length; i++)
			rows[i].vals[pc] = v.t.convert(pc, vals[i]);
		v.t.versions[pc]++;
		for (View w : _views.values()) {
			if (w.t != v.t || w.f == null || w.handler.equals("0")) continue;
			List<Long> sp = new ArrayList<Long>();
			List<String> ev = new ArrayList<String>();
			for (Row r : rows)
				if (w.selects(r)) {
					sp.add(r.spec);
					String s = r.vals[pc];
					ev.add(v.t.types[pc] == 7 ? (s == null ? "" : s) : v.t.types[pc] == 6 ? "" + num(s) : "" + (long) num(s));
				}
			if (!sp.isEmpty())
				event(w, v.t.cols.get(pc), v.t.types[pc], sp, ev);
		}
	}

	long[] addRows(View v, long rq, int count)
	{
		if (v.readonly) throw new CDSError("CDSReadOnlyException", v.def + " is read only");
		View req = _views.get(rq);
		Table t = v.t;
		List<Row> added = new ArrayList<Row>();
		long[] specs = new long[count];
		for (int i = 0; i < count; i++) {
			String[] vals = new String[t.cols.size()];
			if (req != null && !req.t.rows.isEmpty())
				for (int c = 0; c < vals.length; c++) {
					int rc = req.t.col(t.cols.get(c));
					if (rc >= 0) vals[c] = t.convert(c, req.t.rows.get(Math.min(i, req.t.rows.size() - 1)).vals[rc]);
				}
			for (Map.Entry<Integer, String> e : v.filter.entrySet())
				if (e.getValue().indexOf('%') < 0) vals[e.getKey()] = e.getValue();
			// With a key column, a new row's spec is the key given, else the next key.
			long spec = t.key >= 0 && num(vals[t.key]) > 0 ? (long) num(vals[t.key]) : t.nextSpec;
			if (t.key >= 0) vals[t.key] = "" + spec;
			// A row added under a key that is held already takes the place of the old row.
			if (t.key >= 0 && t.find(spec) != null) t.rows.remove(t.find(spec));
			t.nextSpec = Math.max(t.nextSpec, spec + 1);
			Row r = new Row(spec, vals);
			t.rows.add(r);
			added.add(r);
			specs[i] = r.spec;
		}
		structure(t, added, "1");
		return specs;
	}

	void remove(View v, long[] specs)
	{
		if (v.readonly) throw new CDSError("CDSReadOnlyException", v.def + " is read only");
		List<Row> gone = new ArrayList<Row>();
		for (long s : specs) {
			Row r = v.row(s);
			if (r != null && v.t.rows.remove(r)) gone.add(r);
		}
		structure(v.t, gone, "0");
	}

	/** Structure events: name "added", value 1 for an added and 0 for a removed resource. */
	void structure(Table t, List<Row> rows, String val)
	{
		for (View w : _views.values()) {
			if (w.t != t || w.f == null || w.handler.equals("0")) continue;
			List<Long> sp = new ArrayList<Long>();
			List<String> ev = new ArrayList<String>();
			for (Row r : rows)
				if (w.selects(r)) { sp.add(r.spec); ev.add(val); }
			if (!sp.isEmpty())
				event(w, "added", 0, sp, ev);
		}
	}

	void event(View w, String name, int type, List<Long> sp, List<String> ev)
	{
		long[] specs = new long[sp.size()];
		for (int i = 0; i < specs.length; i++) specs[i] = sp.get(i);
		w.f.events.add("<pollForEvents>" + tag("handler", w.handler) + tag("name", name) + tag("type", "" + type)
				+ tag("width", "0") + tag("count", "" + specs.length) + arr("resourceSpecs", "long", specs)
				+ arr("data", "string", ev.toArray(new String[0])) + "</pollForEvents>");
	}

	// ---------------------------------------------------------------- encoding

	/** Specs and the values of each property for a window of rows, as getCDS and getBatchedResources send them. */
	String window(List<Row> rows, Table t)
	{
		StringBuilder sb = new StringBuilder(arr("resourceSpecs", "long", specs(rows)));
		if (rows.isEmpty()) return sb.toString();
		for (int c = 0; c < t.cols.size(); c++)
			sb.append("<prop" + c + ">").append(values("values", t, c, rows, kind(t.types[c]))).append("</prop" + c + ">");
		return sb.toString();
	}

	String values(String tag, Table t, int c, List<Row> rows, String kind)
	{
		String[] vals = new String[rows.size()];
		for (int i = 0; i < vals.length; i++) vals[i] = rows.get(i).vals[c];
		return arr(tag, kind, vals);
	}

	static long[] specs(List<Row> rows)
	{
		long[] s = new long[rows.size()];
		for (int i = 0; i < s.length; i++) s[i] = rows.get(i).spec;
		return s;
	}

	/** The wire form of a property type, as cdsnet decodes it. */
	static String kind(int type)
	{
		switch (type) {
		case 0: case 1: case 2: case 3: return "int";
		case 5: return "float";
		case 6: return "double";
		case 7: return "string";
		default: return "long";
		}
	}

	/** The wire form of a typed request, e.g. getIntValues or setStringValue. */
	static String kindOf(String method)
	{
		String[] names = { "Boolean", "Byte", "Short", "Int", "Long", "Float", "Double", "String", "Date", "CDS" };
		String[] kinds = { "bool", "byte", "short", "int", "long", "float", "double", "string", "long", "long" };
		for (int i = 0; i < names.length; i++)
			if (method.startsWith("get" + names[i] + "Value") || method.startsWith("set" + names[i] + "Value")) return kinds[i];
		return "string";
	}

	static double num(String s)
	{
		if (s == null) return 0;
		try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
	}

	String arr(String tag, String kind, long[] v)
	{
		return "<" + tag + " encoding=\"base64\" size=\"8\" count=\"" + v.length + "\" byteorder=\"big\">"
				+ _b64.encode(v, v.length) + "</" + tag + ">";
	}

	String arr(String tag, String kind, String[] v)
	{
		int n = v.length;
		String data;
		int size;
		switch (kind) {
		case "bool": { boolean[] a = new boolean[n]; for (int i = 0; i < n; i++) a[i] = num(v[i]) != 0 || "true".equalsIgnoreCase(v[i]); data = _b64.encode(a, n); size = 1; break; }
		case "byte": { byte[] a = new byte[n]; for (int i = 0; i < n; i++) a[i] = (byte) num(v[i]); data = _b64.encode(a, n); size = 1; break; }
		case "short": { short[] a = new short[n]; for (int i = 0; i < n; i++) a[i] = (short) num(v[i]); data = _b64.encode(a, n); size = 2; break; }
		case "int": { int[] a = new int[n]; for (int i = 0; i < n; i++) a[i] = (int) Math.round(num(v[i])); data = _b64.encode(a, n); size = 4; break; }
		case "long": { long[] a = new long[n]; for (int i = 0; i < n; i++) a[i] = Math.round(num(v[i])); data = _b64.encode(a, n); size = 8; break; }
		case "float": { float[] a = new float[n]; for (int i = 0; i < n; i++) a[i] = (float) num(v[i]); data = _b64.encode(a, n); size = 4; break; }
		case "double": { double[] a = new double[n]; for (int i = 0; i < n; i++) a[i] = num(v[i]); data = _b64.encode(a, n); size = 8; break; }
		default: { String[] a = new String[n]; for (int i = 0; i < n; i++) a[i] = v[i] == null ? "" : v[i]; data = _b64.encode(a, n); size = 1; }
		}
		return "<" + tag + " encoding=\"base64\" size=\"" + size + "\" count=\"" + n + "\" byteorder=\"big\">" + data + "</" + tag + ">";
	}

	static ArrayDecoder decoder(Node n)
	{
		ArrayDecoder d = new ArrayDecoder();
		Properties p = new Properties();
		p.putAll(n.attrs);
		d.setArray(n.text, p);
		return d;
	}

	static int count(Node n)
	{
		return n == null ? 0 : Integer.parseInt(n.attrs.getOrDefault("count", "0"));
	}

	static long[] longs(Node n)
	{
		long[] a = new long[count(n)];
		if (a.length > 0) decoder(n).loadArray(a);
		return a;
	}

	/** A request's value array as strings. */
	static String[] decode(Node n, String kind)
	{
		int c = count(n);
		String[] out = new String[c];
		if (c == 0) return out;
		ArrayDecoder d = decoder(n);
		switch (kind) {
		case "bool": { boolean[] a = new boolean[c]; d.loadArray(a); for (int i = 0; i < c; i++) out[i] = a[i] ? "1" : "0"; break; }
		case "byte": { byte[] a = new byte[c]; d.loadArray(a); for (int i = 0; i < c; i++) out[i] = "" + a[i]; break; }
		case "short": { short[] a = new short[c]; d.loadArray(a); for (int i = 0; i < c; i++) out[i] = "" + a[i]; break; }
		case "int": { int[] a = new int[c]; d.loadArray(a); for (int i = 0; i < c; i++) out[i] = "" + a[i]; break; }
		case "long": { long[] a = new long[c]; d.loadArray(a); for (int i = 0; i < c; i++) out[i] = "" + a[i]; break; }
		case "float": { float[] a = new float[c]; d.loadArray(a); for (int i = 0; i < c; i++) out[i] = "" + a[i]; break; }
		case "double": { double[] a = new double[c]; d.loadArray(a); for (int i = 0; i < c; i++) out[i] = "" + a[i]; break; }
		default: d.loadArray(out);
		}
		return out;
	}

	String dec(String b64)
	{
		return b64 == null ? "" : new String(_b64.decode(b64), StandardCharsets.UTF_8);
	}

	/** A text element; the reply parser reads a value up to '<' or a line end. */
	static String tag(String name, String value)
	{
		String v = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace('\n', ' ').replace('\r', ' ');
		return "<" + name + ">" + v + "</" + name + ">";
	}
}
