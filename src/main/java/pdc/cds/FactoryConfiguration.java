/*
 * Holds four public string arrays for alias and variable names and values, each initially null.
 */
package pdc.cds;

public class FactoryConfiguration {
	public FactoryConfiguration() {
	}

	public String[] aliasname = null;

	public String[] aliasvalue = null;

	public String[] varname = null;

	public String[] varvalue = null;

}
