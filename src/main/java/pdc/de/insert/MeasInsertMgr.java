/*
 * Generates the measurement records that go with a newly inserted power system resource. The
 * constructor reads three CDS tables once into lookup maps: class name to unit names, class+unit
 * to measurement context keys (which also fills a class-to-distinct-contexts set), and unit name
 * to resource spec. performInsert then writes, into one Properties set, a Measurement per unit of
 * the class with a MeasurementValue per context, followed by a DeviceStatus per distinct context.
 * Records point at the resource and at each other through "_$alias.PK_field" references instead of
 * literal keys. The inherited insert, delete and required-name methods are empty stubs.
 */
package pdc.de.insert;

import com.rallazo.ccapi.cds.CDS;
import com.rallazo.ccapi.cds.CDSFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class MeasInsertMgr extends DeBaseObject {
   protected HashMap _classmeas = null;
   /**
    * Filled as a side effect of makeMvalHash, so the constructor must call that before any
    * device-status lookup.
    */
   protected HashMap _dshash = null;
   protected HashMap _mvalhash = null;
   protected HashMap _unithash = null;

   public MeasInsertMgr(CDSFactory factory, DEConfig configuration) {
   	   // No context suffix is passed; every alias here is built from the caller's psralias
   	   // instead.
   	   super(configuration, null);   	   
       _classmeas = makeClassmeasHash(factory);
       _mvalhash = makeMvalHash(factory);
       _unithash = makeUnitHash(factory);
   }

   /**
    * Both steps append to the same Properties p; psralias must be the alias of the resource's own
    * entry in p so the "_$" references point at it.
    */
   public void performInsert(String psralias, String classname, Properties p) {
	   processMeasurements(psralias,classname,p);
	   processDeviceStatus(psralias,classname,p);
   }

   private void processDeviceStatus(String psralias, String classname, Properties p) {
   	   Iterator i;
   	   Long fkctx;
	   HashSet ctx = (HashSet) _dshash.get(classname);

	   // A class with no rows in cim_measunitctx gets a message and no DeviceStatus records.
	   if(ctx == null) {
		   System.out.println("** No MeasurementContext entries exist for class " + classname);
		   return;
	   }

	   i = ctx.iterator();

	   while (i.hasNext()) {
		   fkctx = (Long) i.next();
	   
		   // psralias and the context key are joined with no separator, e.g. "bk1" and 7 give
		   // "devstat_bk17".
		   String alias = "devstat_" + psralias + fkctx.longValue();

		   setCDSDef(p, alias, "DeviceStatus");
		   // The "_$" value refers to the PK_PowerSystemResource of the entry aliased psralias
		   // instead of holding a literal key.
		   p.setProperty(alias+".FK_PowerSystemResource",
						 "_$"+psralias+".PK_PowerSystemResource");
		   p.setProperty(alias+".FK_MeasurementContext",fkctx.toString());
	   }
   }
   private void processMeasurements(String psralias, String classname, Properties p) {
	   ArrayList units = (ArrayList) _classmeas.get(classname);
	   int i;

	   // A class with no cim_classmeasunit rows yields no Measurement records.
	   if (units != null) {

		   for(i=0;i< units.size();i++) {
			   String unitname = (String) units.get(i);
			   // Unknown unit names come back as -1 and are written unchanged as
			   // FK_MeasurementUnit.
			   long fkunit = getUnit(unitname);
			   // For example psralias "bk1" and unit "MW" give the alias "bk1_MW".
			   String alias = psralias + "_" + unitname;

			   setCDSDef(p,alias,"Measurement");
			   p.setProperty(alias+".FK_PowerSystemResource",
							 "_$"+psralias+".PK_PowerSystemResource");
			   p.setProperty(alias+".FK_MeasurementUnit",
							 String.valueOf(fkunit));
 
			   processValues(p,alias,classname,unitname);
		   }
	   }
   }

   private void processValues(Properties p, String measalias, String classname, 
                              String unitname )
   {
	   HashMap mvals = _mvalhash;
	   // The key is class and unit joined directly, e.g. "Breaker"+"MW" gives "BreakerMW",
	   // matching how makeMvalHash stores it.
	   ArrayList vals = (ArrayList) mvals.get(classname+unitname);
	   int i;

	   for(i=0;i<vals.size();i++) {
		   Long fkctx = (Long) vals.get(i);

		   // For example "bk1_MW" with context 7 gives "bk1_MW_MVAL_7", one value per context.
		   String alias = measalias + "_MVAL_" + fkctx.toString();
		   setCDSDef(p, alias, "MeasurementValue");
		   p.setProperty(alias+".FK_Measurement",
						 "_$"+measalias+".PK_Measurement");
		   p.setProperty(alias+".FK_MeasurementContext",
						 fkctx.toString());
	   }
   }

   private HashMap makeClassmeasHash(CDSFactory factory) {
	   HashMap cmh = new HashMap();
	   // One row per class/unit pair; rows for the same class are grouped into one list.
	   CDS clmeascds = factory.getCDS("cim_classmeasunit",true);
	   int nres = (int) clmeascds.getResourceCount();
	   long rspec[] = new long[nres];
	   String unitname[] = new String[nres];
	   String classname[] = new String[nres];
	   boolean isnull[] = new boolean[nres];
	   int ires;

	   // Specs are fetched first, then each column into parallel arrays indexed by ires.
	   clmeascds.getResourceSpecs(rspec,0,nres);
	   clmeascds.getStringValues("UnitName",rspec,nres,unitname,isnull);
	   clmeascds.getStringValues("ClassName",rspec,nres,classname,isnull);

	   for(ires=0;ires<nres;ires++) {
		   ArrayList al = (ArrayList) cmh.get(classname[ires]);

		   if(al==null) {
			   al = new ArrayList();
			   cmh.put(classname[ires],al);
		   }

		   // Duplicates are kept, and list order follows the CDS row order.
		   al.add(unitname[ires]);
	   }

	   factory.releaseCDS(clmeascds);
	   return cmh;
   }
   
   private HashMap makeMvalHash(CDSFactory factory) {
	   HashMap rh = new HashMap();
	   // Side effect: this rebuilds _dshash from the same rows read here.
	   _dshash = new HashMap();
	   CDS clmeascds = factory.getCDS("cim_measunitctx",true);
	   int nres = (int) clmeascds.getResourceCount();
	   long rspec[] = new long[nres];
	   boolean isnull[] = new boolean[nres];
	   String clnames[] = new String[nres];
	   String unitnames[] = new String[nres];
	   long fkctxvals[] = new long[nres];
	   String classname;
	   String unitname;
	   long fkctx;

	   clmeascds.getResourceSpecs(rspec,0,nres);
	   clmeascds.getStringValues("ClassName",rspec,nres,clnames,isnull);
	   clmeascds.getStringValues("MeasurementUnitName",rspec,nres,unitnames,
								 isnull);
	   // Each row gives one context key; it goes into the class+unit list and into the class's
	   // context set.
	   clmeascds.getLongValues("fkctx",rspec,nres,fkctxvals,isnull);
	   
	   for(int ires=0;ires<nres;ires++) {
		   classname = clnames[ires];
		   unitname = unitnames[ires];
		   fkctx = fkctxvals[ires];
		   ArrayList al = (ArrayList) rh.get(classname+unitname);

		   if(al==null) {
			   al = new ArrayList();
			   rh.put(classname+unitname,al);
		   }

		   Long lfk = new Long(fkctx);

		   al.add(lfk);

		   HashSet ds = (HashSet) _dshash.get(classname);

		   if(ds==null) {
			   ds = new HashSet();
			   _dshash.put(classname, ds);
		   }

		   // A class keeps each context key once even when several units share it, so
		   // processDeviceStatus writes one DeviceStatus per context.
		   if(!ds.contains(lfk)) {
			   ds.add(lfk);
		   }
	   }

	   factory.releaseCDS(clmeascds);
	   return rh;
   }

   private HashMap makeUnitHash(CDSFactory factory) {
	   HashMap uhash = new HashMap();
	   CDS unitcds = factory.getCDS("de2_measunit",true);
	   int nres = (int) unitcds.getResourceCount();
	   long rspec[] = new long[nres];
	   boolean isnull[] = new boolean[nres];
	   String unitnames[] = new String[nres];
	   String uname;
	   int ires;

	   unitcds.getResourceSpecs(rspec,0,nres);

	   unitcds.getStringValues("MeasurementUnitName",rspec,nres,unitnames,
								 isnull);

	   for(ires=0;ires<nres;ires++) {
		   uname = unitnames[ires];
		   // The unit's key is its resource spec; a repeated unit name keeps the last row's spec.
		   uhash.put(uname, new Long(rspec[ires]));
	   }

	   factory.releaseCDS(unitcds);
	   return uhash;
   }

   private long getUnit(String unitname) {
	   Long pk = (Long) _unithash.get(unitname);

	   // -1 marks a unit name absent from de2_measunit.
	   return (pk == null) ? -1 : pk.longValue();
   }
   
   /**
    * The methods from here to the end are empty stubs returning null or doing nothing; records are
    * produced only through performInsert.
    */
   public Properties getRequiredProperties() { return null;}

   public Properties processInsert(Properties required) { return null;}

   public void processDelete(String key) {}
   public String[] getRequiredPropertyNames(){ return null;}

   public void processInsert( Properties insprop, Properties required, String context) {}
}
