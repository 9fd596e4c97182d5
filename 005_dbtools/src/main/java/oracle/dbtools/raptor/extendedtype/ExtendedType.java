/*
 * Contract for editable column values: each one can be written back to a table row by ROWID,
 * copied to a disk stream, loaded from a URL and flagged as NULL.
 */
package oracle.dbtools.raptor.extendedtype;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public interface ExtendedType {
	/**
	 * Implementations add each statement text they run to sqlbuffer and return whether the row was
	 * saved.
	 */
	public boolean saveToDb(Connection conn, String tabName, String colName,
			String rowId, String rowscn, boolean useOracleROWSCN,
			List<String> sqlbuffer) throws SQLException, IOException;
	public boolean saveToDisk(String tabName, String colName,
			String rowId, String rowscn, boolean useOracleROWSCN) throws SQLException, IOException;
	void setLoadFromURL(URL filePath);
	URL getLoadFromURL();
	void setToDiskStream(OutputStream out);
	public InputStream getBinaryStream() throws SQLException;
    public InputStream getCharStream() throws SQLException;
    public void duplicate() throws SQLException;
    public void setNULL(boolean isNULL);
    public boolean isSetNULL();
}
