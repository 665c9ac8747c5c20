package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

/**
 * Base of the insert rules. _ctxadd is the suffix that scopes aliases; MeasInsertMgr passes null.
 */
public abstract class DeBaseObject
{
   protected DEConfig _config;
   protected String _ctxadd;

   public DeBaseObject(DEConfig configuration, String ctxadd) {
      _config = configuration;
      _ctxadd = ctxadd;
   }

   /**
    * An unknown CDS name is only logged, and the "_cdsdef" entry is still set, with null as its
    * value.
    */
   public void setCDSDef(Properties cp, String alias, String cdsname) {
      String cdsrealname = findCDSName(cdsname);

		if(cdsrealname == null) System.out.println("DeBaseObject unable to find cdsname="+cdsname);

      cp.setProperty(alias+"._cdsdef",cdsrealname);
   }
   
   protected String findCDSName(String cdsname) {
		return _config.findCDSName(cdsname);
   }

   public String getCtxAdd() { return _ctxadd; }


   /**
    * Insert objects to DB.
    * @param insprop - the Properties object that receives the insert entries.
    * @param required - the input Properties object.
    * @param context - a name to scope IDS in DB insert.
    */
   public abstract void processInsert( Properties insprop, Properties required, String context);


	/**
	 * Delete object from DB.
	 * @param key  - DB record key
	 */
   public abstract void processDelete(String key); 

   public abstract String[] getRequiredPropertyNames();

}
