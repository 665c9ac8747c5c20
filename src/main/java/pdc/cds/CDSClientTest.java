/*
 * Runs CDS client tests described by an XML file. The parser calls xmlSet for each element:
 * "factory" loads the CDSFactory, "property" sets an environment property, and "test" creates a
 * cdsTester that receives that element's nested settings. The constructor starts every tester only
 * after parsing ends, and main then sleeps forever so the testers keep running.
 */
package pdc.cds;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import pdc.utils.Log;
import pdc.utils.Logging;
import pdc.utils.PDCEnv;
import pdc.xml.XmlConfigure;
import pdc.xml.XmlConfigureException;
import pdc.xml.XmlParser;

public class CDSClientTest implements Logging,XmlConfigure {
    CDSFactory _factory=null;
    XmlParser _parser=null;
    Vector _tests=new Vector();
    
    
    public CDSClientTest(String conffile) throws IOException,XmlConfigureException {
      // Logs go to CDSClientTest.log and, through this object as a device, to standard output.
      Log.setOutputFileName("CDSClientTest.log");
      Log.addDevice(this);
      Log.info("CDSClientTest Starting ...");
      _parser=new XmlParser(this);
      _parser.parse(conffile);
      Enumeration e=_tests.elements();
      while(e.hasMoreElements()) {
          cdsTester t=(cdsTester)e.nextElement();
          t.start();
      }
      
    }
    
    public static void main(String[] args) {
      try {
      String conffile="testdata/cdsclienttest.xml";
      if (args.length>0) {
         conffile=args[0];
      }
      new CDSClientTest(conffile);
      while(true) {
          Thread.sleep(1000);
      }
      }catch(Exception e) {
        System.out.println("Error running test: "+e);
      }
    }

    public XmlConfigure xmlSet(String attribute,String value,String fullname, Properties attributes) throws XmlConfigureException
    {
        XmlConfigure config=this;
        if (attribute.equals("factory")) {
        	// A test element takes the factory loaded at that moment, so the factory element must
        	// come first; a tester parsed earlier gets null.
        	_factory=CDSFactory.loadFactory(value);
        } else if (attribute.equals("property")) {
           String name=(String)attributes.get("name");
           Log.info("Setting property "+name+"="+value);
           PDCEnv.setProperty(name,value);
        } else if (attribute.equals("test")) {
        	cdsTester t=new cdsTester(this,_factory);
        	_tests.add(t);
        	// Returning the tester makes the parser send the test element's nested settings to it.
        	config=t;
        }
        return config;
    }
    
    public void append(String msg) {
    	System.out.print(msg);
    }
    
    public void replace(Vector msgList) {
    	System.out.println("----- New Log -----");
    	Enumeration e=msgList.elements();
    	while(e.hasMoreElements()) {
        String s=(String)e.nextElement();
        System.out.print(s);    		
    	}
    }
}
