/*
 * Shared helpers for PV display data entry, each writing records into a Properties set: a record
 * is an alias whose "._cdsdef" names its CDS, with fields set as "alias.field". Records are linked
 * by "_$alias_PVOBJ.PK_PVObject" references, so every helper first adds a PVObject under
 * alias+"_PVOBJ" and hangs its detail records off it. addPVPSR is the main composite: PVObject,
 * optional parent PVtoPV link, one connector per terminal (PVObject, link, PVConnector, three
 * PVPoints), the PVPSR record, and a label and real-time field when the configuration asks for
 * them. Class, subtype, station and text-type lookups are passed on to DEConfig; subclasses supply
 * processInsert and getRequiredPropertyNames.
 */
package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.PVTextAttribute;
import pdc.de.Properties;

//Contains methods common to pvui data entry rules.
public abstract class PVBaseDE extends DeBaseObject
{
   public PVBaseDE(DEConfig configuration,String ctxadd) {
      super(configuration,ctxadd);
   }


   /**
    * Connector PVObjects get zero height, width, point size and position; parentalias must already
    * have, or later get, an "_PVOBJ" record for the FK_Device1 reference.
    */
   protected void addConnector(Properties p, String parentalias, String alias, 
                               String classname, String t1, String subtype, 
                               String fk_terminal) 
   {
      // add the pvobject for connector.
	   addPVObject(p,alias,classname,subtype,"0","0","0");
      // add relationship between this object and the parent psr that it is
      // attached to.
      addRelationship(p,alias,"conn2"+alias,makePVObjReference(parentalias),makePVObjReference(alias));

      // add pvconnector
      String pvcalias = alias + "_PVCON";
      // The PVConnector shares its key with the connector's PVObject through PK_PVObject.
      setCDSDef(p,pvcalias,"PVConnector");
      p.setProperty(pvcalias+".PK_PVObject",
                    "_$"+alias+"_PVOBJ.PK_PVObject");
      p.setProperty(pvcalias+".T1",t1);
      p.setProperty(pvcalias+".FK_Device1",
                    "_$"+parentalias+"_PVOBJ.PK_PVObject");
	 p.setProperty(pvcalias+".direct","true");
	 p.setProperty(pvcalias+".FK_Terminal",fk_terminal);

      // add three PVPoint records for the connector.
      int ipt;
      // Exactly three points, ordered 1 to 3, are written for every connector.
      for(ipt=1;ipt<=3;ipt++) {
         String ptalias = alias + "_PVPT" + ipt;
         setCDSDef(p,ptalias,"PVPoint");
         p.setProperty(ptalias+".FK_PVObject",
                       "_$"+pvcalias+".PK_PVObject");
         p.setProperty(ptalias+".order",String.valueOf(ipt));
      }
   }

   protected void addPVObject(Properties p, String alias, String classname, 
	                          String subtype, String height, String width, 
							  String ptsize ) 
   {
	   // Places the object at x "0", y "0".
	   addPVObject(p,alias,classname,subtype,height,width,ptsize,"0","0");
   }
	
   protected void addPVObject(Properties p, String alias, String classname, 
							  String subtype, String height, String width,   
							  String ptsize, String x, String y ) 
	   {
		   // Every PV record family starts here; other helpers reference this alias through
		   // makePVObjReference.
		   String pvobjalias = alias + "_PVOBJ";
		   setCDSDef(p,pvobjalias,"PVObject");
		   p.setProperty(pvobjalias+".FK_PVClass",
						 findPVClass(classname));
		   p.setProperty(pvobjalias+".FK_PVSubtype",subtype);
		   p.setProperty(pvobjalias+".height",height);
		   p.setProperty(pvobjalias+".width",width);	   
		   p.setProperty(pvobjalias+".pointSize",ptsize);
		   p.setProperty(pvobjalias+".x",x);
		   p.setProperty(pvobjalias+".y",y);
   }

   protected String findPVClass(String classname) {
      return _config.findPVClass(classname);
   }

   protected String findPVSubType(String subtype) {
      return _config.findPVSubType(subtype);
   }

   protected String findPVStation(String cimstation) {
   		return _config.findPVStation(cimstation);
   }

   protected String findSOStation(String cimstation) {
   		return _config.findSOStation(cimstation);
   }
   
   protected void setNewPVStation(String cimstation, String newpvstation) {
	   _config.setNewPVStation(cimstation, newpvstation);
   }
   protected void setNewSOStation(String cimstation, String newsostation) {	   
	   _config.setNewSOStation(cimstation, newsostation);
   }
   
   protected String getSystemOverview() { return _config.getSystemOverview(); }
   protected void setSystemOverview(String sover)  {_config.setSystemOverview(sover); }

   public void addPVPSR( Properties p, String alias, String classname, 
						 String fk_parent, String fk_cimpsr,
						 int numconn, String terminals[], String width, 
						 String height, String ptsize, String fk_subtype ) 
{
		addPVPSR( p, alias, classname, fk_parent, fk_cimpsr, numconn, terminals, width, 
				  height, ptsize, fk_subtype,"0","0");
	}
	
   public void addPVPSR( Properties p, String alias, String classname, 
                         String fk_parent, String fk_cimpsr,
						 int numconn, String terminals[], String width, 
						 String height, String ptsize, String fk_subtype,
						 String x, String y ) 
    {
       int iconn;
       // Same text as makePVObjReference(alias); used as the PVPSR key and as the parent of the
       // label and RT field.
       String pvobjid = "_$"+alias + "_PVOBJ.PK_PVObject";

       // first add one pvobject to represent the new entity
	   addPVObject(p,alias,classname,fk_subtype,height,width,ptsize,x,y);
		// add parent relationship.
	   if(fk_parent != null) {
	        // With a null fk_parent no parent link is written; otherwise fk_parent is taken as an
	        // already-formed reference or key.
	        addRelationship(p,alias,"parentrel",fk_parent,makePVObjReference(alias));
	   }

       // add connector objects, one per terminal.

       for(iconn=1;iconn<=numconn;iconn++) {
           // For example alias "xf1" gives "xf1_CONN_1", "xf1_CONN_2", with terminals "T1", "T2".
           String connalias = alias + "_CONN_" + iconn;
           // terminals is read at iconn-1, so it needs at least numconn entries.
           addConnector(p, alias, connalias, "Connector", "T" + iconn, 
                        fk_subtype,terminals[iconn-1]);
       }
	
		// add PVPSR entry.

		String pvpsralias = alias + "_PVPSR";

		setCDSDef(p,pvpsralias,"PVPSR");
		p.setProperty(pvpsralias+".PK_PVObject",pvobjid);
		p.setProperty(pvpsralias+".FK_PowerSystemResource",fk_cimpsr);

		// Label and RT field are optional per class, decided by DEConfig; the label sits under
		// alias+"_PSRLAB" and the field under alias+"_RTFIELD".
		if(testAddPVPSRLabel(classname)) {
			PVTextAttribute tt = _config.getLabelTextAttrib(classname);
			addPVPSRLabel(p, alias + "_PSRLAB",pvobjid,fk_subtype,
						  tt._name,tt._style,tt._size,tt._color);
		}

		String rtclass;
		
		if((rtclass = findPVRTField(classname)) != null) {
			PVTextAttribute tt = _config.getRTFieldTextAttrib(classname);
			addPVRTField(p,alias + "_RTFIELD",rtclass,classname,pvobjid, fk_subtype, tt._name,
						 tt._style,tt._size,tt._color);
			}
   }

   public String addPVSystemOverview(Properties p) 
    {
	   String balias = "sysover";

	   // Arguments in order: subtype "0", height "1550", width "2300", point size "0".
	   addPVObject(p, balias,"display","0","1550","2300","0");

	   String psrid = makePVObjReference(balias);
	   String pvdalias = balias + "_DISP";
	   setCDSDef(p,pvdalias,"PVDisplay");
	   p.setProperty(pvdalias+".PK_PVObject",psrid);
	   p.setProperty(pvdalias+".name","* * SystemMap * *");
	   p.setProperty(pvdalias+".color","black");
	   p.setProperty(pvdalias+".gridX","10");
	   p.setProperty(pvdalias+".gridY","10");
	   // Returns the display's PVObject reference so callers can use it as the parent of other
	   // objects.
	   return psrid;
   }


   public void addRelationship(Properties p, String alias, String relname, String parent, 
							   String child) 
   {
       // For example alias "xf1" and relname "parentrel" give "xf1_parentrel", so each relname
       // must be unique per alias.
       String relalias = alias + "_" + relname;
       setCDSDef(p,relalias,"PVtoPV");

       p.setProperty(relalias+".FK_Parent",parent);
       p.setProperty(relalias+".FK_Child",child);
    }

   public String findPVTextType(String font, String style, String size, String color)
    {
   	   return _config.findPVTextType(font, style, size, color);
	}

   public void processDelete(String key) {}

   public String makePVObjReference(String alias) {
	 return "_$"+alias + "_PVOBJ.PK_PVObject";
   }

   /**
    * Builds a free text label: PVObject, PVLabel with font attributes, a single PVLabelRow holding
    * value, and a link to parent.
    */
   public void addPVLabel(Properties p, String alias, String value, 
						  String parent, String subtype, String font, 
						  String style, String size, 
						  String color, String x, String y)
	{		   
		 addPVObject(p, alias, "Label", subtype, "0", "0", 
					 "0", x, y);

		 String pvobjid = makePVObjReference(alias);

		 // add a pvlabel object
		 String labalias = alias + "_LABEL";
		 setCDSDef(p,labalias,"PVLabel");
		 p.setProperty(labalias+".PK_PVObject",
					   pvobjid);
		 p.setProperty(labalias+".fontName",font);
		 p.setProperty(labalias+".fontStyle",style);
		 p.setProperty(labalias+".fontSize",size);
		 p.setProperty(labalias+".color",color);

		 // add a label row associated with the label object.
		 String lrowalias = alias + "_PVLROW";
		 setCDSDef(p,lrowalias,"PVLabelRow");
		 // The row points at the label's PVObject key, which is also the PVLabel's key.
		 p.setProperty(lrowalias+".FK_PVLabel",
					   pvobjid);
		 p.setProperty(lrowalias+".value",value);
		 p.setProperty(lrowalias+".order","0");

		 addRelationship(p,alias, "label2parent", parent, pvobjid);
	}

	/**
	 * Like addPVLabel but at fixed offset x "30", y "20", with a PVPSRLabel record tying it to
	 * parent and a row that gets no value.
	 */
	public void addPVPSRLabel(Properties p, String alias, String parent,
							  String subtype, String font, String style, String size, 
							  String color)
	{
		 addPVObject(p, alias, "PSRLabel", subtype, "0", "0", 
					 "0", "30", "20");

		 String pvobjid = makePVObjReference(alias);

		 // add a pvlabel object
		 String labalias = alias + "_LABEL";
		 setCDSDef(p,labalias,"PVLabel");
		 p.setProperty(labalias+".PK_PVObject",
                       pvobjid);
		 p.setProperty(labalias+".fontName",font);
		 p.setProperty(labalias+".fontStyle",style);
		 p.setProperty(labalias+".fontSize",size);
		 p.setProperty(labalias+".color",color);

		 // This record uses the bare alias, distinct from alias+"_PVOBJ" and alias+"_LABEL".
		 setCDSDef(p,alias,"PVPSRLabel");
		 p.setProperty(alias+".PK_PVObject",
					   pvobjid);
		 // parent is written both as the resource FK here and as the link parent below.
		 p.setProperty(alias+".FK_PowerSystemResource",parent);

		 // add a label row associated with the label object.
		 String lrowalias = alias + "_PVLROW";
		 setCDSDef(p,lrowalias,"PVLabelRow");
		 p.setProperty(lrowalias+".FK_PVLabel",
					   pvobjid);
		 p.setProperty(lrowalias+".order","0");

		 addRelationship(p,alias, "label2parent", parent, pvobjid);
	 }

	public void addPVRTField(Properties p, String alias, String rtclass, String parentclassnm,
							 String parent, String subtype, String font, 
							 String style, String size, String color)
	{
		// Null x and y let the longer overload apply its defaults.
		addPVRTField(p,alias,rtclass,parentclassnm,parent, subtype, font, style, size, color, null, null);
	}

	public void addPVRTField(Properties p, String alias, String rtclass, String parentclassnm,
							 String parent, String subtype, String font, 
							 String style, String size, String color, String x, String y) 	{
		
		String tt = findPVTextType(font, style, size, color);
		String parentclass = findPVClass(parentclassnm);
		// Defaults put the field at x "30", y "40", below where addPVPSRLabel places a label.
		String cx = (x == null) ? "30" : x;
		String cy = (y == null) ? "40" : y;
		addPVObject(p, alias, rtclass, subtype, "0", "0", "0", cx, cy);
		String pvobjid = makePVObjReference(alias);

		// add a pvrtfield object
		String rtalias = alias + "_RTFIELD";
		setCDSDef(p,rtalias,"PVRTField");
		p.setProperty(rtalias+".PK_PVObject",
					  pvobjid);
		// Text type and PSR class are config lookups; a failed lookup is written as returned.
		p.setProperty(rtalias+".FK_PVTextType",tt);
		p.setProperty(rtalias+".FK_PowerSystemResource",parent);
		p.setProperty(rtalias+".FK_PSRClass",parentclass);
		
		// Same relname as the labels, so alias must differ from any label alias to avoid
		// overwriting the link.
		addRelationship(p,alias, "label2parent", parent, pvobjid);
	}
		
	public boolean testAddPVPSRLabel(String pvclass) {
		return _config.testAddPVPSRLabel(pvclass);
	}
		
	public String findPVRTField(String pvclass) {
		return _config.findPVRTField(pvclass);
	}
}
