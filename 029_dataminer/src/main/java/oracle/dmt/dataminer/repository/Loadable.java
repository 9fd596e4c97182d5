/*
 * Contract for repository objects whose details are loaded from a database connection and tracked
 * by a loaded flag.
 */
package oracle.dmt.dataminer.repository;

import java.sql.Connection;

public interface Loadable {
	public void load(Connection connection) throws Exception;
	public void unload() throws Exception;
	public void refresh(Connection connection) throws Exception;
	public void setLoaded(boolean loaded);
	public boolean isLoaded();
}
