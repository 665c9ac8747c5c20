// A stand-in for the tables of the outside CDS server: one CSV file (header line of column
// names, then one line per row) held in memory. Writes stay in memory; the file is not rewritten.
package stubs.cdsserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Table
{
	/** Type codes of pdc.cds.CDS. */
	static final String[] TYPENAMES = { "Boolean", "Byte", "Short", "Int", "Long", "Float", "Double", "String", "Date", "CDS" };

	static class Row
	{
		long spec;
		String[] vals;
		Row(long spec, String[] vals) { this.spec = spec; this.vals = vals; }
	}

	String name;
	List<String> cols = new ArrayList<String>();
	int[] types;
	long[] versions;
	List<Row> rows = new ArrayList<Row>();
	long nextSpec = 0;
	/** The key column (definition option KeyColumn=): each row's resource spec is its value there; -1 for none. */
	int key = -1;
	/** The columns of the required-properties CDS (definition option Required=a;b); null for all. */
	List<String> required = null;

	Table(String name, List<String> cols, int[] types)
	{
		this.name = name;
		this.cols.addAll(cols);
		this.types = types;
		this.versions = new long[types.length];
	}

	/** Reads a CSV file; each column's type is Int, Long or Double when all its values parse so, else String. */
	static Table load(File f) throws IOException
	{
		List<List<String>> lines = new ArrayList<List<String>>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
			String l;
			while ((l = r.readLine()) != null)
				if (l.trim().length() > 0 && !l.startsWith("#"))
					lines.add(split(l));
		}
		if (lines.isEmpty())
			throw new IOException("empty table file " + f);
		List<String> cols = lines.get(0);
		int n = cols.size();
		int[] types = new int[n];
		for (int c = 0; c < n; c++) {
			int t = -1;
			for (int i = 1; i < lines.size(); i++) {
				String v = c < lines.get(i).size() ? lines.get(i).get(c) : null;
				if (v == null) continue;
				t = Math.max(t, typeOf(v));
			}
			types[c] = t < 0 ? 7 : t;
		}
		Table t = new Table(f.getName(), cols, types);
		for (int i = 1; i < lines.size(); i++) {
			List<String> l = lines.get(i);
			String[] vals = new String[n];
			for (int c = 0; c < n && c < l.size(); c++)
				vals[c] = l.get(c);
			t.rows.add(new Row(t.nextSpec++, vals));
		}
		return t;
	}

	/** 3 for an int, 4 for a long, 6 for a double, 7 for anything else. */
	static int typeOf(String v)
	{
		try { Integer.parseInt(v.trim()); return 3; } catch (NumberFormatException e) { }
		try { Long.parseLong(v.trim()); return 4; } catch (NumberFormatException e) { }
		try { Double.parseDouble(v.trim()); return 6; } catch (NumberFormatException e) { }
		return 7;
	}

	/** Splits one CSV line; a field in double quotes may hold commas, and "" stands for a quote. An empty field is null. */
	static List<String> split(String l)
	{
		List<String> out = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean q = false, quoted = false;
		for (int i = 0; i < l.length(); i++) {
			char ch = l.charAt(i);
			if (q) {
				if (ch == '"' && i + 1 < l.length() && l.charAt(i + 1) == '"') { sb.append('"'); i++; }
				else if (ch == '"') q = false;
				else sb.append(ch);
			}
			else if (ch == '"') { q = true; quoted = true; }
			else if (ch == ',') { out.add(sb.length() == 0 && !quoted ? null : sb.toString()); sb.setLength(0); quoted = false; }
			else sb.append(ch);
		}
		out.add(sb.length() == 0 && !quoted ? null : sb.toString());
		return out;
	}

	/** Makes column c the key column: the rows' specs become their keys, and new keys follow the highest. */
	void setKey(int c)
	{
		key = c;
		nextSpec = 1;
		for (Row r : rows) {
			r.spec = Long.parseLong(r.vals[c].trim());
			nextSpec = Math.max(nextSpec, r.spec + 1);
		}
	}

	int col(String name)
	{
		for (int i = 0; i < cols.size(); i++)
			if (cols.get(i).equals(name)) return i;
		for (int i = 0; i < cols.size(); i++)
			if (cols.get(i).equalsIgnoreCase(name)) return i;
		return -1;
	}

	Row find(long spec)
	{
		for (Row r : rows)
			if (r.spec == spec) return r;
		return null;
	}

	/** Brings a written value into the column's type; booleans become 1 or 0 in numeric columns. */
	String convert(int c, String v)
	{
		if (v == null || types[c] == 7) return v;
		String s = v.trim();
		if (s.equalsIgnoreCase("true")) s = "1";
		else if (s.equalsIgnoreCase("false")) s = "0";
		try {
			double d = Double.parseDouble(s);
			return types[c] == 6 || types[c] == 5 ? String.valueOf(d) : String.valueOf(Math.round(d));
		}
		catch (NumberFormatException e) {
			return v;
		}
	}

	/** A value read as text: a Boolean column's 1 or 0 reads "true" or "false". */
	String text(int c, String v)
	{
		return v == null || types[c] != 0 ? v : "" + (CDSServer.num(v) != 0);
	}

	/**
	 * The property definitions of this table, as a table of its own, its rows numbered from 1 as the
	 * client's own property information (a RamCDS) numbers them. The flags are Boolean columns: the
	 * clients read them as booleans, as 1 or 0, and as the text "true" or "false".
	 */
	Table propertyTable(boolean readonly)
	{
		List<String> pc = List.of("PropName", "PropType", "PropWidth", "PropStrWid", "PropUpdate", "PropRequired", "PropIsKey", "DomainName", "Hidden");
		Table p = new Table(name + ".properties", pc, new int[] { 7, 3, 3, 3, 0, 0, 0, 7, 0 });
		p.nextSpec = 1;
		for (int c = 0; c < cols.size(); c++) {
			int w = width(c);
			p.rows.add(new Row(p.nextSpec++, new String[] { cols.get(c), "" + types[c], "" + w, "" + w,
					readonly || c == key ? "0" : "1", "0", c == (key < 0 ? 0 : key) ? "1" : "0", null, "0" }));
		}
		return p;
	}

	/** Width in characters of the longest value or the header. */
	int width(int c)
	{
		int w = cols.get(c).length();
		for (Row r : rows)
			if (r.vals[c] != null) w = Math.max(w, r.vals[c].length());
		return w;
	}

	/** An empty table with the required columns, for the required properties of new rows; its rows are numbered from 1. */
	Table emptyCopy()
	{
		List<String> rc = required == null ? cols : required;
		int[] ty = new int[rc.size()];
		for (int i = 0; i < ty.length; i++)
			ty[i] = types[col(rc.get(i))];
		Table t = new Table(name + ".required", rc, ty);
		t.nextSpec = 1;
		return t;
	}
}
