/*
 * Interface through which a caller asks for a new table, identified by its name.
 */
package pdc.visuals.standard;

public interface TableHandler
{

	   public void requestNewTable(String tableName);

}
