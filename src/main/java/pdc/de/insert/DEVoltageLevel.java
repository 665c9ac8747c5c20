package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

public class DEVoltageLevel extends DEAggregate
{
	   public DEVoltageLevel(DEConfig configuration) {
		   super(configuration,"_devlev",new CIMVoltageLevel(configuration));
	   }

	   /**
	    * The CIM insert must run first, because the "_CimVoltageLevel" entry is read back from
	    * insprop afterwards to set its nominal kV.
	    */
	   public void processInsert( Properties insprop, Properties required, String context) {
	   	   String alias = makeContextName(context,_ctxadd);
	   	   
	   	   _demain.processInsert(insprop,required,alias);
	   	   // set the nominal kV of the new voltage level from the zone set point
	   	   String psr = insprop.getProperty(alias + "_CimVoltageLevel");
	   	   String nomkv = required.getProperty("ZoneVoltageSetPoint");

		   setNewNominalKV(psr, nomkv);
	   }
}
