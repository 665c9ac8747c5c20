package pdc.objmgr;

/**
 * Interface for resources held by a manager.
 */

public interface ManagerResourceInterface {

    /**
     * This is called whenever a manager is done with the resource
     */
    public void cleanup();
}
