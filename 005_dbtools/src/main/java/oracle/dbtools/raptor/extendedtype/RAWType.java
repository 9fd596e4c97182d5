/*
 * Wraps an Oracle RAW value as an ExtendedType without database or disk support: both save methods
 * return false, and URL, stream and NULL settings are ignored. Content is reachable only through
 * getCharStream, which returns the RAW's ASCII stream; getBinaryStream returns null.
 */
package oracle.dbtools.raptor.extendedtype;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import oracle.sql.RAW;

public class RAWType extends RAW implements ExtendedType {

	/**
	 * The new object holds a copy of the original RAW's bytes.
	 */
	public RAWType(RAW origRAW) {
		// A null origRAW makes this throw NullPointerException.
		super(origRAW.getBytes());
	}

    public boolean saveToDb(Connection conn, String tabName, String colName,
        String rowId, String rowscn, boolean useOracleROWSCN,
        List<String> sqlbuffer) throws SQLException, IOException {
        return false;
    }

    public boolean saveToDisk(String tabName, String colName, String rowId,
        String rowscn, boolean useOracleROWSCN) throws SQLException,
        IOException {
        return false;
    }

    public void setLoadFromURL(URL filePath) {
    }

	public void setToDiskStream(OutputStream out) {
	}

	public URL getLoadFromURL() {
		return null;
	}

    public InputStream getBinaryStream() throws SQLException {
        return null;
    }

    public InputStream getCharStream() throws SQLException {
        return this.asciiStreamValue();
    }

    public void duplicate() throws SQLException {
        
    }

    public void setNULL(boolean isNULL) {
        
    }

    public boolean isSetNULL() {
        // Always false, since setNULL stores nothing.
        return false;
    }
}
