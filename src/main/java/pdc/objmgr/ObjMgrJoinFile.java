/*
 * Loads a join definition from a text file into three table-backed CDS objects: one for tables,
 * one for join columns and one for column properties. A caller sets factoryname through set or
 * xmlSet, then calls func with "loadjoin". loadjoin fetches the three CDS objects from the manager
 * by fixed names and reads the file named by the inherited _parentname and _childfilename.
 * Bracketed headers choose a section and add a new resource row, whose id is kept in
 * _addresourceid; key tokens then pick a field through the check methods, and the value token
 * after them is written into that row.
 */
package pdc.objmgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.StringTokenizer;

import pdc.cds.CDS;
import pdc.utils.Properties;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;

public class ObjMgrJoinFile extends ObjMgrFile
{
	/**
	 * Reader over the join file; loadjoin's finally block closes it whether parsing ends normally
	 * or by exception.
	 */
	BufferedReader _bufferedreader=null;
	/**
	 * Target tables for the [CDS], [JOIN] and [PROPERTY] sections; each is fetched again by its
	 * fixed name at the start of every loadjoin call.
	 */
	CDS _cdstable=null;
	CDS _cdsjoin=null;
	CDS _cdsprop=null;
	/**
	 * Factory passed to every getCDS call; only set and xmlSet assign it (attribute factoryname),
	 * so it must be set before loadjoin runs.
	 */
	String _factoryname=null;
	String _cdsnametable=null;
	String _cdsnamejoin=null;
	String _cdsnameprop=null;
	/**
	 * Resource id from the latest addResource call for a CDS, JOIN or PROPERTY header; value
	 * tokens find their row spec through it, so [INSERT] and [DELETE] headers leave it on the
	 * previous section's row.
	 */
	long _addresourceid=-1;
	
	public ObjMgrJoinFile(RootObjMgrInterface mgr,String holdername,String name)
	{
		super(mgr,holdername,name);
		
	}
	public String getType()
	{
		return("ObjMgrJoinFile");	
	}
	public String getClassName()
	{
		return("ObjMgrJoinFile");
	}

	/**
	 * Returns null: this holder builds no child objects, matching sdkadd, which refuses children.
	 */
	protected Object createObject(Properties attributes)
	{
		return(null);
	}
	public void sdkadd(Object obj, Properties attributes) 
	{
		// Children are refused only by printing a message; obj is not stored anywhere.
		System.out.println(getName()+" "+getType()+" can not have children");
	}
	/**
	 * Returns 0 for a null name, loadjoin's result for loadjoin; any other name goes to the superclass.
	 */
	public int func(String name,Properties attrs)
	{
		int ret=1;
		if(name!=null) 
		{	
			if(name.equals("loadjoin")) ret=loadjoin(attrs);
			else ret=super.func(name,attrs);
		}
		else ret=0;
		return(ret);
	}
	/**
	 * Returns 1 once the whole file has been read, and 0 when there is no child file name, the
	 * file cannot be opened or any exception occurs while parsing; rows written before a failure
	 * stay in the tables.
	 */
	public int loadjoin(Properties attrs)
	{
		CDS cds=null;
		Enumeration e = attrs.keys();
		System.out.println("attrs size"+attrs.size());
		{
			_cdsnametable = "PDTableCDS:DBTYPE=PM_Shm,DBPARMS=10,TableName=JoinCDSTable";
			_cdstable = _mgr.getCDS(_factoryname,_cdsnametable);
			System.out.println("_cdstable:"+_cdstable+" str:"+_cdsnametable);
			
			_cdsnamejoin = "PDTableCDS:DBTYPE=PM_Shm,DBPARMS=10,TableName=JoinCDSJoin";
			_cdsjoin = _mgr.getCDS(_factoryname,_cdsnamejoin);
			System.out.println("_cdsjoin:"+_cdsjoin+" str:"+_cdsnamejoin);

			_cdsnameprop = "PDTableCDS:DBTYPE=PM_Shm,DBPARMS=10,TableName=JoinCDSProperty";
			_cdsprop = _mgr.getCDS(_factoryname,_cdsnameprop);
			System.out.println("_cdsprop:"+_cdsprop+" str:"+_cdsnameprop);
			
			
			// Without a child file name this block is skipped and control falls to the error
			// message at the end, giving 0.
			if (_childfilename != null)
			{
				if (_parentname != null)
					_file=new File(_parentname,_childfilename);
				else
					_file=new File(_childfilename);
				try
				{
					_filereader=new FileReader(_file);
				}
				catch (Exception ee)
				{
					System.out.println(" FileReader create error "+ee);
					return 0;
				}
				_bufferedreader = new BufferedReader(_filereader);
				String str=null;
				String strtoken=null;
				StringTokenizer st=null;
				// processingkind holds the current section (1 to 5, or -1 before any header),
				// processingsubkind holds the last key code seen in it, and subcheck becomes 1
				// once a configuration token appears in a [CDS] section; all three persist across
				// lines, so a key and its value may sit on different lines.
				int tablepart = 0,joinpart = 0,propertypart = 0,insertpart = 0,deletepart = 0,processingkind=-1,processingsubkind=-1,subcheck=-1,checktmp=-1;
				boolean breakcheck=false;
				try
				{
					while(true)
					{
						breakcheck=false;
						str=_bufferedreader.readLine();
						// End of file is the only successful exit; the finally block still closes
						// the reader on this return.
						if (str==null) return 1;
						if (str.length() == 0) continue;
						if (str.charAt(0) == '#') continue;
						
						System.out.println("##### readLine:"+str);
							
						// Spaces, tabs, semicolons, colons, commas and equals signs all separate
						// tokens, so "TableName = T1;" yields TableName and T1, while dots and
						// brackets stay inside a token.
						st = new StringTokenizer(str," \n\t;:,=");
						while(st.hasMoreTokens())
						{
							checktmp=-1;
							strtoken = st.nextToken();
							System.out.println(strtoken);
							
							
							if (strtoken.startsWith("[") && strtoken.endsWith("]"))
							{
								
								System.out.println("find category : "+strtoken);
								// An unknown header gives -1, which leaves processingkind at the
								// previous section but still clears the key state below.
								checktmp=checkcategory(strtoken);
								// Key state is cleared at every header, so each [CDS] section must
								// repeat its configuration token before any attribute is stored.
								processingsubkind=-1;
								subcheck=-1;
								switch (checktmp)
								{
									case 1:	// CDS
										tablepart++;
										processingkind=1;
										System.out.println("find CDS : "+tablepart);
										// Each CDS, JOIN or PROPERTY header adds one new resource
										// row to its table and makes it the row that the following
										// values fill.
										cds = _mgr.getCDS(_factoryname,_cdsnametable);
										_addresourceid = _cdstable.addResource(cds);
										break;
									case 2:	// JOIN
										joinpart++;
										processingkind=2;
										System.out.println("find JOIN : "+joinpart);
										cds = _mgr.getCDS(_factoryname,_cdsnamejoin);
										_addresourceid = _cdsjoin.addResource(cds);
										break;
									case 3:	// PROPERTY
										propertypart++;
										processingkind=3;
										System.out.println("find PROPERTY : "+propertypart);
										cds = _mgr.getCDS(_factoryname,_cdsnameprop);
										_addresourceid = _cdsprop.addResource(cds);
										break;
									case 4:	// INSERT
										insertpart++;
										processingkind=4;
										System.out.println("find INSERT : "+insertpart);
										break;
									case 5:	// DELETE
										deletepart++;
										processingkind=5;
										System.out.println("find DELETE : "+deletepart);
										break;	
									default:
										break;	
								}
							}
							else
							{
								switch(processingkind)
								{
									case 1:
										System.out.println("### Store [CDS] data ");
										checktmp=checkpropertytable(strtoken);
										System.out.println("### PropKind:"+checktmp);
										// -1 means the token is not a known keyword, so it is
										// taken as the value for the last key; a value that equals
										// a keyword, such as filename, is read as a key instead.
										if (checktmp==-1)
										{
											long spec = _cdstable.getResourceSpec(_addresourceid);

											System.out.println(">>>>>>>>>>>>>>>>>>Restore sk:"+processingsubkind+" sc:"+subcheck+" param:"+strtoken);
											// Values are written only after configuration has been
											// seen in this section: "configuration PDTableCDS
											// TableName=T1" stores CDSType 1 and TableName T1,
											// whereas "TableName=T1" alone stores nothing.
											switch(processingsubkind)
											{
												case 21: //DBType
													if (subcheck==1)_cdstable.setStringValue("DBType",spec,strtoken);
													break;
												case 22: //DBParms
													if (subcheck==1) _cdstable.setStringValue("DBParms",spec,strtoken);
													break;
												case 23: //TableName
													if (subcheck==1) _cdstable.setStringValue("TableName",spec,strtoken);
													break;
												case 24: //Restriction
													if (subcheck==1) _cdstable.setStringValue("Restriction",spec,strtoken);
													break;
												case 25: //Required
													if (subcheck==1) _cdstable.setStringValue("Required",spec,strtoken);
													break;	
												case 26: //InheritFrom
													if (subcheck==1) _cdstable.setStringValue("InheritFrom",spec,strtoken);
													break;
												case 27: //DependencyFile
													if (subcheck==1) _cdstable.setStringValue("DependencyFile",spec,strtoken);
													break;
												case 28: //FilePath
													if (subcheck==1) _cdstable.setStringValue("FilePath",spec,strtoken);
													break;
												case 29: //FileName
													if (subcheck==1) _cdstable.setStringValue("FileName",spec,strtoken);
													break;
												case 30: //DefaultWidth
													if (subcheck==1) _cdstable.setStringValue("DefaultWidth",spec,strtoken);
													break;
												case 31: //TruncateStr
													if (subcheck==1) _cdstable.setStringValue("TruncateStr",spec,strtoken);
													break;
												case 32: //Skip
													if (subcheck==1) _cdstable.setStringValue("Skip",spec,strtoken);
													break;
												case 33: //CDSAlias
													if (subcheck==1) _cdstable.setStringValue("CDSAlias",spec,strtoken);
													break;		
												default:	//no possible
													break;
											}
											// a value keeps the current key kind
											break;
										}
										else
										{
											long spec = _cdstable.getResourceSpec(_addresourceid);
											System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>2 Restore sk:"+processingsubkind+" sc:"+subcheck+" param:"+strtoken);
											switch(checktmp)
											{
												case 11: // check configuration tab 
													subcheck=1;
													break;
												case 12: //PDTableCDS
													if (subcheck==1)
													{
														_cdstable.setIntValue("CDSType",spec,1);
														_cdstable.setStringValue("CDSTypeName",spec,"PDTableCDS");
													}
													break;
												case 13: //PDExpressionCDS
													if (subcheck==1) 
													{
														_cdstable.setIntValue("CDSType",spec,2);
														_cdstable.setStringValue("CDSTypeName",spec,"PDExpressionCDS");
													}
													break;
												case 14: //CsvCDS
													if (subcheck==1) 
													{
														_cdstable.setIntValue("CDSType",spec,3);
														_cdstable.setStringValue("CDSTypeName",spec,"CsvCDS");
													}
													break;
												default:	//no possible
													break;
											}
										}
										// Every key, including configuration and the type names,
										// becomes the subkind for following values; a value after
										// codes 11 to 14 hits the default case and is dropped.
										processingsubkind=checktmp;
										//case break
										break;
									case 2:
										System.out.println("### Store [JOIN] data ");
										checktmp=checkpropertyjoin(strtoken);
										System.out.println("### PropKind:"+checktmp);
										// JOIN values go to ColumnA after table1 and to ColumnB
										// after table2, with no configuration requirement.
										if (checktmp==-1)
										{	
											long spec = _cdsjoin.getResourceSpec(_addresourceid);
											System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Restore sk:"+processingsubkind+" param:"+strtoken);
											switch(processingsubkind)
											{
												case 1: //ColumnA
													_cdsjoin.setStringValue("ColumnA",spec,strtoken);
													break;
												case 2: //ColumnB
													_cdsjoin.setStringValue("ColumnB",spec,strtoken);
													break;
												default:	//no possible
													break;
											}
											break;
										}
										processingsubkind=checktmp;
										break;
									case 3:
										System.out.println("### Store [PROPERTY] data ");
										checktmp=checkpropertyproperty(strtoken);
										System.out.println("### PropKind:"+checktmp);
										if (checktmp==-1)
										{
											long spec = _cdsprop.getResourceSpec(_addresourceid);
											System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Restore sk:"+processingsubkind+" param:"+strtoken);
											switch(processingsubkind)
											{
												case 1: //HeaderText
													_cdsprop.setStringValue("HeaderText",spec,strtoken);
													break;
												case 2: //ValueColumn
												{
													// Retokenizing the whole line with dots and brackets
													// as extra separators tells a plain reference from
													// an expression. "value = A.col1;" gives 3 tokens
													// and stores A.col1. "value = SUM(A.x);" gives 4 and
													// stores the text after the first '=', with
													// semicolons turned to spaces and trimmed, i.e.
													// SUM(A.x). With no '=', indexOf returns -1 and the
													// whole line is kept.
													StringTokenizer stval = new StringTokenizer(str," \n\t;:,=.()");
													if (stval.countTokens()==3)
														_cdsprop.setStringValue("ValueColumn",spec,strtoken);
													else
													{
														System.out.println(">>>>>> User Definition Format!! "+str);
														int id = str.indexOf("=");
														System.out.println(" >>>>>>>>>>>>> "+str.substring(id+1));
														String strvalue=str.substring(id+1);
														String strvalue2=strvalue.replace(';',' ');
														strvalue2=strvalue2.trim();
														System.out.println(" >>>>>>>>>>>>> "+strvalue2);
														_cdsprop.setStringValue("ValueColumn",spec,strvalue2);
													}									
													// The stored value may contain separators, so the
													// rest of the line is skipped once it is written.
													breakcheck=true;			
													break;
												}
												case 3: //OtherInfo
													// pk sets a boolean flag on the row, whatever value
													// token follows it.
													_cdsprop.setBooleanValue("OtherInfo",spec,true);
													break;
												case 4: //InfoUpdate
													_cdsprop.setStringValue("InfoUpdate",spec,strtoken);
													break;
												case 5: //OtherInfo for Add column
													// width stores the whole raw line, not just the
													// token, under the same OtherInfo field that pk sets
													// as a boolean, and skips the rest of the line.
													_cdsprop.setStringValue("OtherInfo",spec,str);
													breakcheck=true;	
													break;	
												default:	//no possible
													break;
											}
											break;
										}	
										processingsubkind=checktmp;
										break;
									case 4:
										System.out.println("### Store [INSERT] data ");
										System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Restore insert param:"+str);
										// INSERT and DELETE lines are only printed; nothing is
										// stored and the rest of the line is skipped.
										breakcheck=true; 
										//case break
										break;
									case 5:
										System.out.println("### Store [DELETE] data ");
										System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Restore delete param:"+str);
										breakcheck=true; 
										//case break
										break;
									default:
										break;
								}
								// Leaving the token loop here drops the remaining tokens of this
								// line; parsing resumes with the next readLine.
								if (breakcheck) 
								{
									System.out.println("BREAK!! (if) ");
									break;
								}
							}

							if (breakcheck)
							{
								breakcheck=false;
								System.out.println("BREAK!! (while)");
								break;
							}
						}
					} //end of while readLine
				}
				catch (Exception ee)
				{
					// Any read or CDS error ends the load with 0; rows already added are not
					// removed.
					System.out.println(" FileWrite create error "+ee);
					return 0;
				}
				finally
				{
					try { _bufferedreader.close(); } catch (Exception ce) {}
				}
			}
		}
		// Reached only when _childfilename is null, since every path inside the file branch
		// returns.
		System.out.println("file open error parent:"+_parentname+" child:"+_childfilename);
		return 0;
	}
	
	//check "category" value	

	//return 1:CDS , 2:JOIN , 3:PROPERTY , 4:INSERT , 5:DELETE , -1:no possible

	public int checkcategory(String value)
	{
		// Matches substrings in upper case or lower case only, checked in the order CDS, JOIN,
		// PROPERTY or COLUMN, INSERT, DELETE. So "[JOINCDS]" gives 1, "[COLUMN]" gives 3 and
		// "[Join]" gives -1.
		int ret=-1;
		if(value.indexOf("CDS")==-1 && value.indexOf("cds")==-1)
		{
			if(value.indexOf("JOIN")==-1 && value.indexOf("join")==-1)
			{
				if(value.indexOf("PROPERTY")==-1 && value.indexOf("property")==-1 && value.indexOf("COLUMN")==-1 && value.indexOf("column")==-1)
				{
					if(value.indexOf("INSERT")==-1 && value.indexOf("insert")==-1)
					{
						if(value.indexOf("DELETE")!=-1 || value.indexOf("delete")!=-1) ret=5;
					}
					else ret=4;
				}
				else ret=3;				
			}
			else ret=2;	
		}
		else ret=1;
		return(ret);
	}

	//check "CDS" key & value
	
	//return 11:configuration , 12:PDTableCDS , 13:PDExpressionCDS , 14:CsvCDS , 21-33:attribute keys , -1:value

	public int checkpropertytable(String value)
	{
		// Comparison ignores case; the three database-type spellings share 21, the three parameter
		// spellings share 22, and alias maps to 33, which loadjoin stores as CDSAlias.
		int ret=-1;
		if(value.equalsIgnoreCase("configuration")) ret=11;
		else if(value.equalsIgnoreCase("PDTableCDS")) ret=12;
		else if(value.equalsIgnoreCase("PDExpressionCDS")) ret=13;
		else if(value.equalsIgnoreCase("CsvCDS")) ret=14;
		else if(value.equalsIgnoreCase("pvdbtype") || value.equalsIgnoreCase("dbtype") || value.equalsIgnoreCase("cimdbtype")) ret=21;
		else if(value.equalsIgnoreCase("pvdbparms") || value.equalsIgnoreCase("dbparms") || value.equalsIgnoreCase("cimdbparms")) ret=22;
		else if(value.equalsIgnoreCase("tablename")) ret=23;
		else if(value.equalsIgnoreCase("restriction")) ret=24;
		else if(value.equalsIgnoreCase("required")) ret=25;
		else if(value.equalsIgnoreCase("inheritfrom")) ret=26;
		else if(value.equalsIgnoreCase("dependencyfile")) ret=27;
		else if(value.equalsIgnoreCase("filepath")) ret=28;
		else if(value.equalsIgnoreCase("filename")) ret=29;
		else if(value.equalsIgnoreCase("defaultwidth")) ret=30;
		else if(value.equalsIgnoreCase("truncatestr")) ret=31;
		else if(value.equalsIgnoreCase("skip")) ret=32;
		else if(value.equalsIgnoreCase("alias")) ret=33;
		return(ret);
	}	

	//check "JOIN" key & value	

	//return 1:Table1 , 2:Table2 , -1:no possible

	public int checkpropertyjoin(String value)
	{
		// Case-insensitive; any other token, including the column values themselves, returns -1
		// and is treated as a value by loadjoin.
		int ret=-1;
		if(value.equalsIgnoreCase("table1")) ret=1;
		else if(value.equalsIgnoreCase("table2")) ret=2;
		return(ret);
	}	

	//check "PROPERTY" key & value	

	//return 1:name , 2:value , 3:pk , 4:update , 5:width , -1:no possible

	public int checkpropertyproperty(String value)
	{
		// loadjoin maps these codes to HeaderText, ValueColumn, the OtherInfo flag, InfoUpdate and
		// the raw OtherInfo line, respectively.
		int ret=-1;
		if(value.equalsIgnoreCase("name")) ret=1;
		else if(value.equalsIgnoreCase("value")) ret=2;
		else if(value.equalsIgnoreCase("pk")) ret=3;
		else if(value.equalsIgnoreCase("update")) ret=4;
		else if(value.equalsIgnoreCase("width")) ret=5;
		return(ret);
	}	



	public int set(String attribute,String value,Properties values) 
	{
		int ret=1;
		if (attribute==null)
			ret=super.set(attribute,value,values);
		else if((attribute.equals("factoryname"))) 
		{
			_factoryname = value;
			// With no value given, the factory name is taken from the "value" entry of the
			// attribute set; other attributes, and a null attribute, go to the superclass.
			if(value==null&&values!=null)  _factoryname = (String)values.get("value");
		}
		else 
			ret=super.set(attribute,value,values);
		return(ret);
	}

	public String get(String attribute,Properties attributes) 
	{
		String value = null;
		// A null attribute yields null without consulting the superclass; factoryname gets no
		// handling of its own here.
		if (attribute!=null) 
			value=super.get(attribute,attributes);
		return(value);
	}
	
	public XmlConfigure xmlSet(String attribute,String value, String fullname, Properties attributes) throws XmlConfigureException
	{
		XmlConfigure xmlObject=this;
		// factoryname is applied to this object, which is returned; any other attribute is
		// delegated and the superclass's returned object is passed back.
		if(attribute.equals("factoryname"))
		{
			set(attribute,value,attributes);
		}
		else
			xmlObject=super.xmlSet(attribute,value,fullname,attributes);
		return(xmlObject);
	}
	
	
}
