package pdc.utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Internal Variable Manager class.
 */
public class VarMgr
{
	/**
	 * Shared by every VarMgr instance: namespace maps to a table of attributeID (name:hash) to
	 * Attribute. The static getAttribute and getAttributeCount read only this table.
	 */
	static Hashtable _attributes = new Hashtable();
	/**
	 * Variable name maps to Variable. Each Variable holds its own per-namespace values.
	 */
	Hashtable _variables = new Hashtable();
	// Reusable StringBuffer
	StringBuffer _currentValue = new StringBuffer();

	/**
	 * Registers an xml attribute value. If the expression value has environmental variables,
	 * those will be internally stored.
	 * @param name_space base name for the registration
	 * @param attr_name name of the attribute. If it starts with @ it is assumed that this is a macro.
	 * @param definition Expression value for the attribute.
	 * @param userdata Object to be associated with this attribute.
	 * @param callback Indicates if changing any of the environment variables in the expression causes
	 * a callback with the notification made to setAttribute(String attributename, String objectvalue, Object userdata) method
	 * @return Number of variables found, -1 for macros, -2 on error
	 */
	public int registerAttribute(String name_space, String attr_name, String definition, Object userdata, boolean callback)
	{
		int varcount = 0;
		boolean setdefault = false;
		if ((attr_name == null) || (definition == null))
			return -2;		
		// Is this a macro?
		if(attr_name.charAt(0)=='@')
			// Do not register macros. There is no reason to have macro names as environmental values
			return -1;
		
		int index = definition.indexOf("${");
		int tmpindex = index;
		String var_name = null;
		String def_value = null;

		while (index != -1)
		{
			// Every "${" occurrence counts, repeats included. "${A}/${B=x}" returns 2.
			varcount++;
			// Get the end of the environmental variable
			tmpindex = index + 2;
			int endindex = definition.indexOf("}", index);
			if (endindex != -1)
			{
				// Get the possible default value
				var_name = definition.substring(tmpindex, endindex);
				// Text after the first "=" is the default. "${HOME=/tmp}" gives the name HOME and
				// the default "/tmp".
				int defindex = var_name.indexOf("=");
				def_value = null;
				if (defindex != -1)
				{
					String var_tmp = var_name;
					var_name = var_tmp.substring(0, defindex);
					// Now obtain the default value for this variable
					def_value = var_tmp.substring(defindex + 1);
					// A default starting with '@' is resolved through getMacro, without the '@'.
					if ((def_value.length() > 0) && (def_value.charAt(0) == '@'))
						def_value = getMacro(def_value.substring(1), userdata);
				}

				Variable var = (Variable) _variables.get(var_name);
				setdefault = false;
				if (var == null)
				{
					var = new Variable(var_name);
					_variables.put(var_name, var);
					if (def_value != null)
						setdefault = true;
				}
				// One Attribute is built per reference. Each one replaces the previous entry under
				// the same name:hash in _attributes, so only the last stays in that table. Every
				// one is added to its own variable, though.
				Attribute attr = new Attribute(this, name_space, attr_name, definition, userdata, callback);
				var.registerAttribute(name_space, attr);
				// The default is applied only when this call created the variable, so an existing
				// value is never overwritten. It is set with propagate false, so registration
				// never triggers callbacks.
				if (setdefault)
					var.setValue(name_space, def_value, false);
				// Searching from index + 1 keeps the same "${" from being found again.
				index = definition.indexOf("${", index + 1);
			}
			else
			{
				// An unterminated reference makes the result -2. Attributes already registered for
				// earlier references in the same definition stay registered.
				varcount = -2;
				var_name = null;
				System.out.println("No variable end was found in " + definition + " after index " + index);
				index = -1;
			}
		}
		return varcount;
	}

	/**
	 * Process the definition having on the current namespace those variables with ${VARIABLE NAME} format.
	 * @param namespace Name space that can match.
	 * @param definition Expression value to be computed.
	 * @return String with the equivalence for the "definition" parameter
	 */
	public String convertVariables(String namespace, String definition)
	{
		// The variable buffer is reusable
		boolean done = false;
		int index = -1;
		// The buffer is cleared at every call, and toString copies the result out, so the returned
		// String does not change with later calls.
		_currentValue.delete(0,_currentValue.length());
		// No variables here. Return the supplied string
		if (definition == null)
			done = true;
		if (!done)
		{
			index = definition.indexOf("${");
			if (index == -1)
				done = true;
		}
		if (done)
		{
			// A null definition makes StringBuffer.append write "null", so that is what comes
			// back.
			_currentValue.append(definition);
			return _currentValue.toString();
		}

		String defvalue = null, // The default value if any
		varname = null; // variable name
		int defindex = 0, // Index of an equals sign (=) in the variable name
		endindex = 0, // Index of the end of the variable definition that support default value
		tmpindex = 0;

		// Reset the end index and start from the beginning
		endindex = 0;
		index = 0;
		while (!done)
		{
			// tmpindex marks the start of the literal text that follows the previous "}".
			tmpindex = endindex;
			// Search for the next variable
			index = definition.indexOf("${", index);
			if (index != -1)
			{
				index = index + 2;
				endindex = definition.indexOf("}", index);
				if (endindex != -1)
				{
					varname = definition.substring(index, endindex);
					defindex = varname.indexOf("=");
					if (defindex != -1)
						varname = varname.substring(0,defindex);

				}
			}
			else
				done = true;
			// Worked example: "a${X}b" with X = "1". The first pass appends "a" and then "1".
			// endindex then moves from 4 to 5, and the last pass appends "b", giving "a1b".
			// Defaults after "=" are dropped here, never substituted.
			if ((index == -1) || (endindex == -1))
			{
				_currentValue.append(definition.substring(tmpindex));
				done = true;
			}
			else
			{
				_currentValue.append(definition.substring(tmpindex, index - 2));
				String varvalue = getValue(namespace, varname);
				// An unknown variable gives "". A known variable with no value for this namespace
				// gives null, and then nothing is appended.
				if (varvalue != null)
					_currentValue.append(varvalue);
			}
			endindex ++;
		}
		return _currentValue.toString();
	}

	/**
	 * Unregister the specified attribute.
	 * @param name_space Name space value.
	 * @param attr_name Name of the attribute.
	 * @param userdata Object to be associated with this attribute.
	 */
	public void unregisterAttribute(String name_space, String attr_name, Object userdata)
	{
		Enumeration e = _variables.elements();
		while (e.hasMoreElements())
		{
			Variable var = (Variable) e.nextElement();
			// Is there something?
			if (var != null)
			{
				// Removes the attribute only from the variables' namespaces. Its entry in the
				// static _attributes stays.
				var.unregisterAttribute(name_space, attr_name, userdata);
			}
		}
	}

	/**
	 * Unregisters all the attributes associated with the supplied user data object.
	 * @param userdata Object to be associated with this attribute.
	 */
	public void unregisterAttributes(Object userdata)
	{
		// Each namespace maps to its own table of attributes
		Enumeration tables = _attributes.elements();
		while (tables.hasMoreElements())
		{
			Hashtable table = (Hashtable) tables.nextElement();
			Enumeration e = table.elements();
			while (e.hasMoreElements())
			{
				Attribute attr = (Attribute) e.nextElement();
				// Is there something?
				if ((attr != null) && (userdata != null) && (attr.getDataHashcode() == userdata.hashCode()))
				{
					String namespace = attr.getNameSpace();
					String name = attr.getName();
					// unregisterAttribute does not touch _attributes, so both enumerations here
					// stay valid.
					unregisterAttribute(namespace, name, userdata);
				}
			}
		}
	}

	/**
	 * @param name String with the macro name to be converted. Macro names start with @ symbol. The character
	 * following the @ symbol indicates the operation.
	 * @param userData Object to be associated with this attribute. This would be the object that contains
	 * the code to resolve the macro.
	 * @return String with the equivalence for the "name" parameter
	 */
	public String getMacro(String name, Object userData)
	{
		System.out.println("VarMgr.getMacro("+name+","+userData);
		// Every name resolves to the same fixed text. userData is only printed.
		return "<macro_substitution>";
	}

	/**
	 * Sets the value for varname in the associated namespace. The namespace can be equal to the variable name
	 * that had been defined
	 * @param namespace Namespace that can match the variable namespace for this variable
	 * @param varname Variable name
	 * @param value String indicating the variable value
	 * @param propagate Indicates if this change on the variable value would produce a propagation notification
	 * into the registered attributes for this namespace. The notification is set to setAttribute method.
	 */
	public void setValue(String namespace, String varname, String value, boolean propagate)
	{
		Variable v = (Variable) _variables.get(varname);
		// The variable did not already exists. That is OK. It probably will be used in the future for registering
		if (v == null)
		{
			v = new Variable(varname);
			_variables.put(varname, v);
		}

		if (v != null)
			v.setValue(namespace, value, propagate);
		else
			System.out.println("VarMgr.setValue. No var found for " + varname);

	}

	/**
	 * Gets the value of the variable varname using the namespace. The namespace can be equal to the variable name
	 * that had been defined
	 * @param namespace Namespace that can match the variable namespace for this variable
	 * @param varname Variable name
	 * @return String with the current variable content. An unknown variable will return an empty String.
	 */
	public String getValue(String namespace, String varname)
	{
		String returnValue = null;
		Variable v = (Variable) _variables.get(varname);
		// The variable did not already exists
		if (v != null)
			returnValue = v.getValue(namespace);
		else
			returnValue = "";
		return returnValue;
	}

	/**
	 * Gets the current value of a previously registered attribute, or the macro substitution if the
	 * attribute name starts with @.
	 * @param namespace
	 * @param attrname
	 * @param userdata
	 * @return String with the attribute current expression. It will resolve any embedded environmental variable.
	 */
	public String getAttributeValue(String namespace, String attrname, Object userdata)
	{
		String returnValue = "";
		// Here the macro name reaches getMacro with its leading '@'. An unregistered attribute
		// gives "".
		if (attrname.charAt(0) == '@')
			returnValue = getMacro(attrname, userdata);
		else
		{
			Attribute attr = getAttribute(namespace, attrname, userdata);
			if (attr != null)
				returnValue = attr.getCurrentValue();
		}
		return returnValue;
	}

	/**
	 * Sets the value of the first variable used in the definition of a previously registered attribute.
	 * @param namespace String with the namespace.
	 * @param attrname String value for the attribute name.
	 * @param value String with the new value.
	 * @param userdata Object with the user data associated to the attribute.
	 * @param propagate Indicates if this setting event (the attribute value set) would produce a propagation notification
	 * into the registered attributes for this namespace. This causes a callback at setAttribute(String attributename, String objectvalue, Object userdata)
	 * @return Indicates if the set was ok
	 */
	public boolean setAttributeValue(String namespace, String attrname, String value, Object userdata, boolean propagate)
	{
		boolean varset = false;
		Attribute attr = this.getAttribute(namespace, attrname, userdata);
		// The attribute must be registered in order to be set
		if (attr != null)
		{
			// Only the first ${...} in the definition is set. The value is stored at namespace
			// level, so other attributes that use that variable in a matching namespace see it
			// too. Returns false when the attribute is unregistered or has no reference.
			String varbuf = attr.getDefinition();
			if (varbuf != null)
			{
				int index = varbuf.indexOf("${"), endindex;
				if (index != -1)
				{
					index = index + 2;
					endindex = varbuf.indexOf("}", index);
					if (endindex != -1)
					{
						// Now I have the name of the variable to be set
						String varname = varbuf.substring(index, endindex);
						// Just get the name before a possible "=" that can be used for stating a default value if not set
						int defindex = varname.indexOf("=");
						if (defindex != -1)
							// Take out the defvalue
							varname = varname.substring(0,defindex);
						// This overwrites the variable value
						setValue(namespace, varname, value, propagate);
						varset = true;
					}
				}
			}
		}
		return varset;
	}

	/** Removes the namespace, and any namespace starting with it, from all the variables registered.
	* @param namespace NameSpace item to remove.
	*/
	public void removeNameSpace(String namespace)
	{
		Enumeration e = _variables.elements();
		while (e.hasMoreElements())
		{
			Variable var = (Variable) e.nextElement();
			// Is there something?
			if (var != null)
			{
				// Prefix removal: "app" also removes "app.win" and "application".
				var.removeNameSpace(namespace);
			}
		}
	}

	/**
	 * Building an Attribute registers it in the static _attributes as a side effect. A second
	 * Attribute with the same name and userData hash in one namespace replaces the first.
	 */
	class Attribute
	{
		String _nameSpace, // Namespace
		_name, // Name of the attribute for this namespace
		_definition; // Definition. It can have environmental variables ${<name of environmental variable>}
		Object _userData; // Object to be associated with this attribute
		VarMgr _varMgr; // Owning manager
		boolean _callback; // Indicates if change on the environmental values should notify to the Object
		String _currentValue; // Current value
		boolean _isAMacro; // Indicates if this attribute has an associated macro

		public Attribute(VarMgr varmgr, String nameSpace, String name, String definition, Object userData, boolean callback)
		{
			_currentValue = null;
			_varMgr = varmgr;
			_nameSpace = nameSpace;
			_name = name;
			_definition = definition;
			_userData = userData;
			_callback = callback;
			_isAMacro = name.charAt(0) == '@';
			// Store this attribute value in the internal attribute repository
			storeData(name, userData, nameSpace);
		}
		
		void storeData(String name, Object userData, String nameSpace)
		{
			Hashtable d = (Hashtable) _attributes.get(nameSpace);
			// The namespace was not already added to the attributes hashtable
			if (d == null)
			{
				d = new Hashtable();
				_attributes.put(nameSpace, d);
			}
			d.put(attributeID(name, userData), this);
		}

		public String getNameSpace()
		{
			return _nameSpace;
		}
	
		public String getName()
		{
			return _name;
		}
	
		public Object getUserData()
		{
			return _userData;
		}
	
		/**
		 * Gets the user data object hashcode
		 * @return 0 if userData is null. Otherwise the original object hashcode.
		 */
		public int getDataHashcode()
		{
			int code = 0;
			if (_userData != null)
				code = _userData.hashCode();
			return code;
		}

		/**
		 * Getter for the attribute definition
		 * @return String with the attribute definition. This is the string with environmental variables or
		 * macro references
		 */
		public String getDefinition()
		{
			return _definition;
		}

		public String getCurrentValue()
		{
			// Recomputed on every call from the current variable values. Defaults after "=" are
			// never applied here. Example: "x${A}y" with A = "1" gives "x1y".
			_currentValue = "";
			if (_isAMacro)
				_currentValue = _varMgr.getMacro(_name, _userData);
			else
			{
				boolean done = false;
				int curOffset = 0, off = 0, end = 0;
				String var = null, tmpvalue = null, buf = "";
				while (!done)
				{
					off = _definition.indexOf("${", off);
					if (off != -1)
					{
						buf += _definition.substring(end, off);
						end = _definition.indexOf('}', off);
						if (end != -1)
						{
							try
							{
								var = _definition.substring(off + 2, end);
								int defindex = var.indexOf("=");
								if (defindex != -1)
								{
									var = var.substring(0,defindex);
								}
								tmpvalue = _varMgr.getValue(this._nameSpace, var);
								if (tmpvalue != null)
									buf += tmpvalue;
							}
							catch (Exception e)
							{
								done = true;
								System.out.println("Error " + e + " retriving the variable name for " + _definition + " substring " + (off + 2) + " - " + end);
							}
						}
						else
						{
							System.out.println("There is no end to the variable " + _definition.substring(off));
							done = true;
						}
						end++;
						off = end;
					}
					else
					{
						done = true;
						buf += _definition.substring(end);
					}
				}
				_currentValue = buf;
			}
			return _currentValue;
		}

		/**
			Notifies the owning manager with the current value when the callback is enabled.
		*/
		public void changeNotify()
		{
			// The call goes to setAttribute on the owning manager, so a subclass that overrides it
			// receives the notifications. The value passed is recomputed at that moment.
			if (_callback)
				_varMgr.setAttribute(_name, this.getCurrentValue(), _userData);
		}
	}//

	class NameSpace
	{
		protected String _name;
		protected String _value;
		/**
		 * This _attributes is the namespace's own table and hides the static one. It is keyed only
		 * by this namespace's name, so it holds a single inner table of attributeID to Attribute.
		 */
		protected Hashtable _attributes;
		// These objects are in sync with the content of _attributes
		protected Vector _keys;
		protected Vector _values;
		protected int _count = 0;
		// This is to figure out if the _attributes and the other Vectors are in sync
		protected boolean _needsRefresh = false;
		/**
		 * Keeps "never set" apart from "", so Variable.getValue can skip unset namespaces.
		 */
		protected boolean _hasValue = false;

		public NameSpace(String name, String value)
		{
			_attributes = new Hashtable();
			_keys = new Vector();
			_values = new Vector();

			_name = name;
			if (value != null)
			{
				_value = value;
				_hasValue = true;
			}
			else
			{
				_value = "";
				_hasValue = false;
			}
		}//constructor

		/**
		 * Makes sure _keys and _values have the same content that _attributes.
		 */
		protected void arrayRefresh()
		{
			if (_needsRefresh)
			{
				Enumeration e = _attributes.keys();
				_keys.clear();
				_values.clear();
				_count = 0;
				while (e.hasMoreElements())
				{
					String key = (String) e.nextElement();
					Object value = _attributes.get(key);
					_keys.addElement(key);
					_values.addElement(value);
					_count += ((Hashtable) value).size();
				}
			}
		}//arrayRefresh

		public void addAttribute(Attribute attr)
		{
			_needsRefresh = true;
			Hashtable t = (Hashtable) _attributes.get(_name);
			if (t == null)
			{
				t = new Hashtable();
				_attributes.put(_name, t);
			}
			t.put(attributeID(attr.getName(), attr.getUserData()), attr);
		}

		public void removeAttribute(String name, Object userData)
		{
			_needsRefresh = true;
			Hashtable t = (Hashtable) _attributes.get(_name);
			if (t != null)
				t.remove(attributeID(name, userData));
		}

		public int getAttributeCount()
		{
			arrayRefresh();
			return _count;
		}

		/**
		 * Sets this namespace value. It also sets the values for any attribute registered with the specified
		 * "propagate" rule.
		 * @param value The value string.
		 * @param propagate Indicates if there is attribute registered for this namespace that has to be set
		 * with their new value.
		 */
		void setValue(String value, boolean propagate)
		{
			_hasValue = true;
			_value = value;

			// Sets the new value for the attributes linked to this variable/namespace.
			arrayRefresh();
			for (int i = 0; i < _values.size(); i++)
			{
				Hashtable tmp = (Hashtable) _values.elementAt(i);
				if (tmp != null)
				{
					Enumeration e = tmp.elements();
					while (e.hasMoreElements())
					{
						Attribute attr = (Attribute) e.nextElement();
						// With propagate false the value still changes; only the notifications are
						// skipped.
						if (propagate && (attr != null))
							attr.changeNotify();
					}
				}
			}//while the attr vector has something
		}//setValue

		/**
		 * Gets the current value for the namespace.
		 * @return String with the value. Nulls are those that have not been properly set.
		 */
		String getValue()
		{
			return (_hasValue ? _value : null);
		}
	}//NameSpace

	class Variable
	{
		String _name;
		Hashtable _nameSpaces;
		// These objects are in sync with the content of _nameSpaces
		Vector _keys;
		Vector _values;
		// Number of entries in _keys and _values
		int _count;
		// This is to figure out if the _nameSpaces and the other Vectors are in sync
		boolean _needsRefresh;

		public Variable(String name)
		{
			_name = name;
			_nameSpaces = new Hashtable();
			_keys = new Vector();
			_values = new Vector();
		}

		/**
		 * Makes sure _keys and _values have the same content that _nameSpaces.
		 */
		protected void arrayRefresh()
		{
			if (_needsRefresh)
			{
				Enumeration e = _nameSpaces.keys();
				_keys.clear();
				_values.clear();
				_count = 0;
				while (e.hasMoreElements())
				{
					String key = (String) e.nextElement();
					Object value = _nameSpaces.get(key);
					_keys.addElement(key);
					_values.addElement(value);
					_count ++;
				}
			}
		}//arrayRefresh

		/**
		 * Registers a new attribute in the supplied name_space, creating the name space if needed.
		 * @param name_space Name space.
		 * @param attr Attribute to be registered
		 */
		public void registerAttribute(String name_space, Attribute attr)
		{
			NameSpace ns = (NameSpace) _nameSpaces.get(name_space);
			if (ns == null)
			{
				ns = new NameSpace(name_space, null);
				_nameSpaces.put(name_space, ns);
				this._needsRefresh = true;
			}
			ns.addAttribute(attr);
		}

		/**
		 * Unregisters an attribute from the supplied name_space.
		 * @param name_space Name space.
		 * @param attr_name Name of the attribute.
		 * @param user_data Object to be associated with this attribute.
		 */
		public void unregisterAttribute(String name_space, String attr_name, Object user_data)
		{
			NameSpace ns = (NameSpace) _nameSpaces.get(name_space);
			if (ns != null)
			{
				ns.removeAttribute(attr_name, user_data);
			}
		}

		/**
		 * Sets a new value for the existing or new namespace
		 * @param name_space String with the name space to be used.
		 * @param value Value for this namespace
		 * @param propagate Determines if the changedNotification must be propagated to all the attributes registered for
		 * this namespace.
		 */
		public void setValue(String name_space, String value, boolean propagate)
		{
			// A namespace that is missing is created, so setting a value always succeeds.
			if (!_nameSpaces.containsKey(name_space))
			{
				NameSpace ns = new NameSpace(name_space, null);
				_nameSpaces.put(name_space, ns);
				_needsRefresh = true;
			}

			arrayRefresh();
			for (int i = 0; i < _count; i++)
			{
				String name = (String) _keys.elementAt(i);
				// This is a namespace match
				if ((name != null) && name.equals(name_space))
				{
					NameSpace ns = (NameSpace) _values.elementAt(i);
					if (ns != null)
					{
						ns.setValue(value, propagate);
					}
					else
						System.out.println("VarMgr.Variable. The name space " + name_space + " exists in the lists, but it is null");
				}
			}
		}

		/**
		 * Gets the value for this variable. The longest substring match is used to retrieve. If no substring matches
		 * then it returns null.
		 *
		 * @param name_space Namespace to be used for the match. The value is compared with the target namespace. This value can be a longer than
		 * the target namespace.
		 * @return String with the value of the longest namespace match with the value for the requested namespace.
		 * If no match is found then it returns null.
		 */
		public String getValue(String name_space)
		{
			arrayRefresh();
			String retvalue = null;
			int matchLen = - 1;
			String maxns = null;
			for (int i = 0; i < _count; i++)
			{
				// Longest-prefix rule: only namespaces that are a prefix of name_space and hold a
				// value count, and the longest such one wins. With "app" = "1" and "app.win" =
				// "2", the query "app.win.btn" gives "2" and "app.x" gives "1". A longer namespace
				// that was never set is skipped, so a shorter one that was set wins.
				String name = (String) _keys.elementAt(i);
				int testLen = name.length();
				if (testLen > matchLen)
					if (name_space.startsWith(name))
					{
						NameSpace ns = (NameSpace) _values.elementAt(i);
						String tmp = ns.getValue();
						if (tmp != null)
						{
							retvalue = tmp;
							matchLen = testLen;
						}
					}
			}
			return retvalue;
		}

		/**
		 * Removes every name space of this variable that starts with the supplied name_space.
		 * @param name_space Name space.
		 */
		public void removeNameSpace(String name_space)
		{
			// Entries are removed from _nameSpaces while the loop walks the _keys snapshot, so the
			// loop itself is not disturbed. _needsRefresh makes the next access rebuild the
			// snapshot.
			arrayRefresh();
			for (int i = 0; i < _count; i++)
			{
				String name = (String) _keys.elementAt(i);
				if ((name != null) && name.startsWith(name_space))
				{
					NameSpace ns = (NameSpace) _values.elementAt(i);
					_nameSpaces.remove(name);
					_needsRefresh = true;
				}
			}//for
		}
	}

	/**
	 * Returns a String which is the one resulting from concatenating
	 * name + ":" + classhashcode.
	 * @param name String with the name for this attribute.
	 * @param userData Object for knowing in which context this name is being used.
	 * @return String which is the one resulting from concatenating
	 * name + ":" + classhashcode. This is how the attributes are being added into the
	 * attributes hashtable.
	 */
	public static String attributeID(String name,  Object userData)
	{
		// attributeID("color", null) gives "color:0". A null userData therefore shares its key
		// with any object whose hash is 0.
		StringBuffer buf = new StringBuffer(name);
		buf.append(":");
		buf.append(userData != null ? userData.hashCode() : 0);
		return buf.toString();
	}

	/**
	 * Gets the Attribute object for namespace, name and userData.
	 * @param nameSpace The namespace in which the search is going to take place.
	 * @param name String with the name for this attribute.
	 * @param userData Object for knowing in which context this name is being used.
	 * @return Attibute object registered with this name.
	 */
	public static Attribute getAttribute(String nameSpace, String name,  Object userData)
	{
		Attribute attr = null;
		// Returns null when the namespace or the name:hash key is unknown.
		Hashtable table = (Hashtable)_attributes.get(nameSpace);
		if(table != null)
			attr = (Attribute)table.get(attributeID(name, userData));
		return attr;
	}

	/**
	 * Just implement this if the Attribute changeNotify() feature is used to propagate
	 * changes on the variables.
	 * @param name String with the name for this attribute.
	 * @param value String value to be assigned
	 * @param obj Object for knowing in which context this name is being used.
	 */
	public void setAttribute(String name, String value, Object obj)
	{
		System.out.println("VarMgr.setAttribute("+name+", "+value+", "+obj);
	}

	/**
	 * @return Number of loaded attributes.
	 */
	public static int getAttributeCount()
	{
		// Counts the namespace tables in _attributes, one per namespace, not the attributes inside
		// them.
		return _attributes.size();
	}//getAttributeCount
}
