/*
 * Keeps ProcGroups in a Hashtable keyed by group name.
 */
package pdc.procmgr;

import java.util.Enumeration;
import java.util.Hashtable;

public class ProcMgr
{
    Hashtable _groups = new Hashtable();

    public int getGroupCount()
    {
        return _groups.size();
    }
    public Enumeration getGroupNames()
    {
        return _groups.keys();
    }
    /**
     * Stores group under name, replacing any group already there, and returns the replaced group
     * or null; Hashtable rejects a null name or group with NullPointerException.
     */
    public ProcGroup defineGroup(String name, ProcGroup group)
    {
        return (ProcGroup) _groups.put(name,group);
    }

    /**
     * Returns the group already stored under name, or creates, stores and returns a new empty one.
     */
    public ProcGroup defineGroup(String name)
    {
        ProcGroup group = null;

        if( _groups.containsKey(name) )
        {
            group = (ProcGroup) _groups.get(name);
        }
        if( group == null )
        {
            group = new ProcGroup(name);
            _groups.put(name,group);
        }

        return group;
    }
    public ProcGroup getGroup(String name)
    {
        return (ProcGroup) _groups.get(name);
    }


    /**
     * Demo: defines a group with one command, starts it, and sleeps 120000 ms on the main thread
     * so the worker thread can run, then stops it.
     */
    public static void main(String[] args)
    {
        ProcMgr p = new ProcMgr();
        String[] envp = { "Path=d:\\pdc007\\bin;c:\\u\\bin;"+
                            "c:\\winnt;c:\\winnt\\system32",
                          "HOME=d:\\pdc007\\config"              };

        ProcGroup pg = p.defineGroup("test");
        pg.addCommand("which","which",3,5).addProcNotify(new testOutput());
        pg.start();
        System.out.println("Sleeping in main thread ...");
        try
        {
            Thread.sleep(120000);
        }
        catch(Exception e)
        {}
        System.out.println("Main thread calling stop() ...");
        pg.stop();
    }
}
