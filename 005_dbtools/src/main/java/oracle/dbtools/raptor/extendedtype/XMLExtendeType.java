/*
 * Holds an XMLType column value and, optionally, a file URL chosen to replace it. While the URL is
 * set, toString shows the file path, getBinaryStream reads the file, and saveToDb parses the file
 * into a temporary CLOB, builds an XMLType from it and updates the row. Otherwise the stored
 * OPAQUE value is used. A save whose update runs without an exception clears the URL. The NULL
 * flag is stored but is not read by the other methods here.
 */
package oracle.dbtools.raptor.extendedtype;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;

import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.ide.net.URLFileSystem;
import oracle.sql.CLOB;
import oracle.sql.OPAQUE;
import oracle.xdb.XMLType;

public class XMLExtendeType implements ExtendedType {
	private URL _selectedURL;
	private OPAQUE _data;
	/**
	 * Flag to span NULL setting
	 */
	private boolean _isNULL = false;	

	public XMLExtendeType(XMLType data) {
		_data = data;
	}

	/**
	 * Clearing the URL makes the new value take precedence in toString, getBinaryStream and
	 * saveToDb.
	 */
	public void setValue(OPAQUE data) {
		_data = data;
		_selectedURL = null;
	}

	public OPAQUE getObjectValue() {
		return _data;
	}

	public String toString() {
		try {
			// The URL wins over the data. Null data gives an empty string, and a SQLException is
			// logged and also gives an empty string.
			if (_selectedURL != null)
				return '[' + URLFileSystem.getPlatformPathName(_selectedURL)
						+ ']';
			else if (_data == null)
				return "";
			else
				return (String) DataTypesUtil.stringValue((OPAQUE) _data,
						_data.getOracleConnection());
		} catch (SQLException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
		}
		return "";
	}

    public void duplicate() throws SQLException {

    }

    public InputStream getBinaryStream() throws SQLException {
        if (_selectedURL != null) {
            try {
                return URLFileSystem.openInputStream(_selectedURL);
            } catch (IOException e) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, 
                                                                e.getStackTrace()[0].toString(), 
                                                                e);
            }
        } else if (_data != null) {
            // Converts the stored value to a CLOB and returns its XML as bytes; any failure in
            // that conversion falls back to the CLOB's ASCII stream.
            Clob clob = (XMLType.createXML(_data)).getClobVal();
            try {
                return DataTypesUtil.getXMLAsBytes(clob.getCharacterStream());
            } catch (Exception e) {
                // fall back to the raw ASCII stream
                return clob.getAsciiStream();
            }
        }
        return null;
    }

    public InputStream getCharStream() throws SQLException {
        return null;
    }

	public boolean saveToDb(Connection conn, String tabName, String colName,
			String rowId, String rowscn, boolean useOracleROWSCN,
			List<String> sqlbuffer) throws SQLException, IOException {
		PreparedStatement ps = null;
		try {
			OPAQUE dbData = null;
			if (_selectedURL != null) {
				// The file's characters are written into this temporary CLOB, which is then used
				// to build the XMLType.
				CLOB origclob = DataTypesUtil.getTemporaryCLOB(conn);
				InputStream in = null;
				try {
					in = URLFileSystem.openInputStream(_selectedURL);
					Writer out = origclob.setCharacterStream(1);
					try {
						DataTypesUtil.getXMLAsCharacters(in, out);
						out.flush();
						// Built only after flush, so every character has reached the CLOB.
						dbData = XMLType.createXML(conn, origclob);
					} catch (XMLStreamException e) {
						// not parseable as XML stream: let XMLType read the file directly
						in.close();
						in = URLFileSystem.openInputStream(_selectedURL);
						// The first stream may already be partly consumed, so the file is reopened
						// and read from the start.
						dbData = XMLType.createXML(conn, in);
					} finally {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				} finally {
					try {
						// Closed on both paths, after the XMLType has been created from it or from
						// the raw stream.
						origclob.close();
					} catch (SQLException e) {
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			} else if (_data != null) {
				// When neither a URL nor data is set, dbData stays null and that null is bound as
				// the new value.
				dbData = XMLType.createXML(_data);
			}
			StringBuffer sql = new StringBuffer();
			sql.append("UPDATE ").append(tabName).append(" SET ").append(colName)
					.append("=? WHERE ROWID=:sqldevrowid");
			if (useOracleROWSCN && rowscn != null) {
				sql.append(" AND ORA_ROWSCN=:sqldevrowscn");
			}

			sqlbuffer.add(sql.toString());
			ps = conn.prepareStatement(sql.toString());
			// set xml value
			ps.setObject(1, dbData);
			// set rowId
			ps.setString(2, rowId);
			// Bind positions are fixed: the value is 1, the ROWID is 2 and the ROWSCN, when
			// checked, is 3.
			if (useOracleROWSCN && rowscn != null) {
				ps.setString(3, rowscn);
			}
			int n = ps.executeUpdate();
			// Cleared only after executeUpdate returns. If it throws, the URL stays set, so a
			// retry reads the file again.
			_selectedURL = null;
			// True only for exactly one updated row; a changed ROWSCN matches no row and gives
			// false.
			return n == 1;
		} catch (SQLException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);
			// The exception is logged and then passed on to the caller.
			throw e;
		} finally {
			if (ps != null)
				ps.close();
		}

	}

   public boolean saveToDisk(String tabName, String colName, String rowId,
         String rowscn, boolean useOracleROWSCN) throws SQLException,
         IOException {
      return false;
   }

	public void setLoadFromURL(URL filePath) {
		_selectedURL = filePath;
	}

	public URL getLoadFromURL() {
		return _selectedURL;
	}

	public void setToDiskStream(OutputStream out) {
	}

    public void setNULL(boolean isNULL) {
        this._isNULL = isNULL;
    }

    public boolean isSetNULL() {
        return this._isNULL;
    }
}
