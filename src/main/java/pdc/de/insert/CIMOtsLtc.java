package pdc.de.insert;

import pdc.de.DEConfig;
import pdc.de.Properties;

//  fkxfr    -- Need the powersystemresource id of the transformer
//  fkregsta -- Need the keyed string of the regulated station
//  fkregnode-- Need the keyed string of the regulated node

public class CIMOtsLtc extends CimBaseDE 
{

    public CIMOtsLtc(DEConfig configuration)
    {
        super(configuration, "_cimltc", "Transformer_LtcControl");
    }

    public String[] getRequiredPropertyNames()
    {
        String[] req = new String[3];
        req[0] = "TransformerName";
        req[1] = "RegulatedStation";
        req[2] = "RegulatedNode";

        return(req);
    }

    /**
     * Writes one LTC control row. The three request values go straight into foreign keys, as the
     * notes above the class describe.
     */
    public void processInsert(Properties p, Properties req, String context)
    {
        String fkxfr     = req.getProperty("TransformerName");
        String fkregsta  = req.getProperty("RegulatedStation");
        String fkregnode = req.getProperty("RegulatedNode");

        String basealias = context+_ctxadd;

        setCDSDef( p, basealias, _basecds);
        p.setProperty(basealias+".FK_Transformer",  fkxfr);
        p.setProperty(basealias+".FK_RegulatedStation",  fkregsta);
        p.setProperty(basealias+".FK_RegulatedNode",  fkregnode);
        // The settings are fixed: regulation type "R" and side "H", and EnableLTC "N", so new rows
        // start with LTC off.
        p.setProperty(basealias+".RegulationType",  "R");
        p.setProperty(basealias+".LtcSide",  "H");
        p.setProperty(basealias+".EnableLTC",  "N");
    }

}
