/*
 * Writes query results as a ttBulkCp dump file. start writes directive lines that depend on
 * whether the connection is TimesTen or Oracle, then a generation timestamp and a commented list
 * of columns. Building that list fills the column-name list and, for TimesTen, a name-to-type map,
 * so start must run before any printColumn call. printColumn picks a writer by JDBC type: quoted
 * text, unquoted text, braced binary, or streamed LOB data. endRow ends each line and end closes
 * the output writer.
 */
package oracle.dbtools.raptor.timesten.format;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.NClob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.query.QueryCache;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.commands.BuiltInProcedure;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.i18n.util.LocaleMapper;

public class TimesTenLoaderFormatter extends GenericResultsFormatter {

    private String theTableName;

    /**
     * Result-set column names in order, filled by printColumnData; index i here matches the column
     * index passed to printColumn.
     */
    private List<String> theColumnNames;

    /**
     * Column name to TimesTen type name, read from the metadata query; only filled when the
     * connection is TimesTen, and printColumn reads it only in that case.
     */
    private Map<String, String> theColumnTypes;

    private static final Logger theLogger =
        Logger.getLogger(TimesTenLoaderFormatter.class.getPackage().getName());

    public TimesTenLoaderFormatter() {
        super("TTBULKCP", //$NON-NLS-1$
              Messages.getString("TimesTenLoaderFormatter.LoaderFile"), //$NON-NLS-1$
              "dump"); //$NON-NLS-1$
    }

    @Override
    public void setTableName(String theTableName) {
        this.theTableName = theTableName;
    }

    @Override
    public void start() throws IOException {
        String charsetName = getEncode();
        // LocaleMapper turns the Java encoding name into an Oracle character set name; when it
        // finds no mapping it returns null and the Java name is used unchanged.
        String oso_charsetName =
            LocaleMapper.getOraCharacterSet(3, charsetName);
        String nchar_encoding;

        if (oso_charsetName == null) {
            oso_charsetName = charsetName;
        }
        // NCHARENCODING takes a Java-style name, so the two Oracle names handled here are
        // translated back; for example, if the mapper returns AL32UTF8, the header says
        // CHARACTERSET=AL32UTF8 and NCHARENCODING=UTF-8.
        if (oso_charsetName.equalsIgnoreCase("AL32UTF8")) { //$NON-NLS-1$
            nchar_encoding = "UTF-8"; //$NON-NLS-1$
        } else if (oso_charsetName.equalsIgnoreCase("US7ASCII")) { //$NON-NLS-1$
            nchar_encoding = "ASCII"; //$NON-NLS-1$
        } else {
            nchar_encoding = oso_charsetName;
        }

        // Both branches set a comma separator and quoting; a TimesTen source adds
        // DATEMODE=TIMESTAMP, an Oracle source puts TSFORMAT=Oracle on the first directive
        // instead, and any other source gets no directive lines at all.
        if (isTimesTen()) {
            write("##ttBulkCp:FSEP=,:QUOTES=1" + getLineTerminator()); //$NON-NLS-1$
            write("##ttBulkCp:CHARACTERSET=" + oso_charsetName + getLineTerminator()); //$NON-NLS-1$
            write("##ttBulkCp:NCHARENCODING=" + nchar_encoding + getLineTerminator()); //$NON-NLS-1$
            write("##ttBulkCp:DATEMODE=TIMESTAMP" + getLineTerminator()); //$NON-NLS-1$
        } else if (isOracle()) {
            write("##ttBulkCp:FSEP=,:QUOTES=1:TSFORMAT=Oracle" + getLineTerminator()); //$NON-NLS-1$
            write("##ttBulkCp:CHARACTERSET=" + oso_charsetName + getLineTerminator()); //$NON-NLS-1$
            write("##ttBulkCp:NCHARENCODING=" + nchar_encoding + getLineTerminator()); //$NON-NLS-1$
        }

        // Lines starting with # are written for every source, ahead of the numbered column list.
        write("#Generated at : " + new Timestamp(System.currentTimeMillis()).toString() + //$NON-NLS-1$
            getLineTerminator());
        write("#end " + getLineTerminator()); //$NON-NLS-1$
        // Write out column names
        printColumnData();
    }

    @Override
    public void startRow() throws IOException {
        // Nothing has to be done here for TimesTen loader format
    }

    /**
     * Escapes the text with cleanString and wraps it in double quotes; a null value writes an
     * empty field. Every field after the first is prefixed with a comma. Example: the value say
     * "hi" at i=2 writes ,"say \"hi\"".
     */
    public void printColumnWithDoubleQuotes(Object value, int i,
                                            int columnDisplaySize) throws IOException {
        String strValue = ""; //$NON-NLS-1$

        if (value != null) {
            value = cleanString(getValue(value).toString());
            strValue = "\"" + value + "\""; //$NON-NLS-1$ //$NON-NLS-2$
        }
        write((i == 0) ? strValue : "," + strValue); //$NON-NLS-1$
    }

    /**
     * Same separator rule as the quoted writer, but the value's text is written as is, with no
     * escaping.
     */
    public void printColumnWithoutQuotes(Object value, int i,
                                         int columnDisplaySize) throws IOException {
        String strValue = ""; //$NON-NLS-1$

        if (value != null) {
            value = getValue(value);
            strValue = value.toString();
        }
        write((i == 0) ? strValue : "," + strValue); //$NON-NLS-1$
    }

    /**
     * Print BLOB as hex data
     *
     * @param value
     * @param i
     * @param columnDisplaySize
     * @throws IOException
     */
    public void printBlobColumn(Object value, int i,
                                int columnDisplaySize) throws IOException {
        Blob blob = null;
        InputStream in = null;

        // The value goes through getValue before the null test, and a null BLOB writes the word
        // NULL rather than an empty field.
        value = getValue(value);
        if (value == null) {
            write((i == 0) ? "NULL" : ",NULL");
            return;
        }
        if (value instanceof Blob) {
            blob = (Blob)value;
        } else {
            // For a value that is not a Blob, the type and the current stack are logged and the
            // method returns without writing anything for this column.
            theLogger.log(Level.SEVERE,
                          "Internal error, unexpected object type:" + value.getClass().getName());
            StackTraceElement[] elems = Thread.currentThread().getStackTrace();
            for (StackTraceElement elem : elems) {
                theLogger.log(Level.SEVERE, elem.toString());
            }
            return;
        }

        try {
            if (i > 0) {
                write(","); //$NON-NLS-1$
            }
            write("{"); //$NON-NLS-1$
            in = blob.getBinaryStream();
            // Reads in 128 KiB chunks and converts only bytes_read bytes of each to hex, so a
            // short final read does not emit bytes left over from the previous chunk.
            byte[] buffer = new byte[128 * 1024];
            int bytes_read = 0;
            while ((bytes_read = in.read(buffer)) != -1) {
                write(BuiltInProcedure.toHexString(buffer, bytes_read));
            }
        } catch (IOException ioe) {
            // An IOException is logged and rethrown, while a SQLException is only logged; in both
            // cases the finally block still writes the closing brace.
            theLogger.log(Level.SEVERE, "Read/write failed while writing BLOB data", ioe);
            throw ioe;
        } catch (SQLException se) {
            theLogger.log(Level.SEVERE, "SQL exception while writing BLOB data", se);
        } finally {
            write("}"); //$NON-NLS-1$
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Print CLOB as character data
     *
     * @param value
     * @param i
     * @param columnDisplaySize
     * @throws IOException
     */
    public void printClobColumn(Object value, int i,
                                int columnDisplaySize) throws IOException {
        Reader in = null;
        // A null CLOB writes an empty field, keeping the separating comma so the row keeps the
        // fields the header describes.
        if (value == null) {
            // Unlike the BLOB writer, the null test comes before getValue, and a null here writes
            // an empty field rather than NULL.
            if (i > 0) {
                write(","); //$NON-NLS-1$
            }
            return;
        }

        Clob clob = (Clob)getValue(value);
        try {
            if (i > 0) {
                write(","); //$NON-NLS-1$
            }
            write("\""); //$NON-NLS-1$
            in = clob.getCharacterStream();

            char[] buffer = new char[128 * 1024];
            int chars_read = 0;
            while ((chars_read = in.read(buffer)) != -1) {
                // On a short read the chunk is copied into an array of exactly chars_read chars so
                // new String gets no stale characters; that smaller array then serves later reads,
                // so reading 100 chars caps the following reads at 100.
                if (chars_read < buffer.length) {
                    char[] temp_buffer = new char[chars_read];
                    System.arraycopy(buffer, 0, temp_buffer, 0, chars_read);
                    buffer = temp_buffer;
                }
                // Escaping chunk by chunk gives the same text as escaping the whole value, because
                // cleanString replaces single characters only.
                String s = cleanString(new String(buffer));
                write(s);
            }
        } catch (IOException ioe) {
            theLogger.log(Level.SEVERE, "Read/write failed while writing CLOB data", ioe);
            throw ioe;
        } catch (SQLException se) {
            theLogger.log(Level.SEVERE, "SQL exception while writing CLOB data", se);
            theLogger.log(Level.SEVERE, se.getStackTrace()[0].toString(), se);
        } finally {
            write("\""); //$NON-NLS-1$
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {}
            }
            // Releases the CLOB after its reader is closed; a failure from free is ignored.
            if (clob != null) {
                try {
                    clob.free();
                } catch (SQLException e) {}
            }
        }
    }

    /**
     * Print NCLOB as character data
     *
     * @param value
     * @param i
     * @param columnDisplaySize
     * @throws IOException
     */
    public void printNclobColumn(Object value, int i,
                                 int columnDisplaySize) throws IOException {
        Reader in = null;
        // As with CLOB, a null NCLOB writes an empty field with its separating comma.
        if (value == null) {
            if (i > 0) {
                write(","); //$NON-NLS-1$
            }
            return;
        }
        // Follows the CLOB path: opening and closing quotes, chunked reads, per-chunk escaping,
        // and the closing quote written in finally.
        NClob nclob = (NClob)getValue(value);
        try {
            if (i > 0) {
                write(","); //$NON-NLS-1$
            }
            write("\""); //$NON-NLS-1$
            in = nclob.getCharacterStream();

            char[] buffer = new char[128 * 1024];
            int chars_read = 0;
            while ((chars_read = in.read(buffer)) != -1) {
                if (chars_read < buffer.length) {
                    char[] temp_buffer = new char[chars_read];
                    System.arraycopy(buffer, 0, temp_buffer, 0, chars_read);
                    buffer = temp_buffer;
                }
                String s = cleanString(new String(buffer));
                write(s);
            }
        } catch (IOException ioe) {
            theLogger.log(Level.SEVERE, "Read/write failed while writing NCLOB data", ioe);
            throw ioe;
        } catch (SQLException se) {
            theLogger.log(Level.SEVERE, "SQL exception while writing NCLOB data", se);
        } finally {
            write("\""); //$NON-NLS-1$
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {}
            }
        }
    }


    public void printBinaryColumn(Object value, int i,
                                  int columnDisplaySize) throws IOException {
        String strValue = ""; //$NON-NLS-1$
        value = getValue(value);
        // The value's string form is escaped and put in braces; a null value writes NULL, matching
        // the BLOB writer.
        if (value != null) {
            strValue = "{" + cleanString(value.toString()) + "}"; //$NON-NLS-1$ //$NON-NLS-2$
        }else{
            strValue="NULL";
        }
        write((i == 0) ? strValue : "," + strValue); //$NON-NLS-1$
    }

    @Override
    public void printColumn(Object value, int i,
                            int columnDisplaySize) throws IOException {
        // Depends on printColumnData having filled theColumnNames during start.
        String columnName = theColumnNames.get(i);
        int type = getDataType(i);
        switch (type) {
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            printBinaryColumn(value, i, columnDisplaySize);
            break;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            // On TimesTen, a character-typed column whose stored type is ROWID is written without
            // quotes; every other character column is quoted.
            if (isTimesTen() && theColumnTypes.get(columnName) != null &&
                theColumnTypes.get(columnName).equalsIgnoreCase("ROWID")) {
                printColumnWithoutQuotes(value, i, columnDisplaySize);
            } else {
                printColumnWithDoubleQuotes(value, i, columnDisplaySize);
            }
            break;
        case Types.BLOB:
            printBlobColumn(value, i, columnDisplaySize);
            break;
        case Types.CLOB:
            // A CLOB may arrive already read into a String, which then takes the quoted path
            // instead of being streamed.
            if (value instanceof String) {
                printColumnWithDoubleQuotes(value, i, columnDisplaySize);
            } else {
                printClobColumn(value, i, columnDisplaySize);
            }
            break;
        case Types.NCLOB:
            if (value instanceof String) {
                printColumnWithDoubleQuotes(value, i, columnDisplaySize);
            } else {
                printNclobColumn(value, i, columnDisplaySize);
            }
            break;
        default:
            // Types not listed above, such as numbers and dates, are written unquoted from
            // getValue's string form.
            printColumnWithoutQuotes(value, i, columnDisplaySize);
            break;
        }
    }

    /*
     * Escapes backslashes and double quotes with a backslash
     */
    public String cleanString(String str) {
        // The doubled backslashes are needed because both arguments are regex patterns; each \
        // becomes \\ and then each " becomes \". The order matters: escaping quotes first would
        // let the backslash step double the added escapes. Example: a\"b becomes a\\"b, then
        // a\\\"b.
        str = str.replaceAll("\\\\", "\\\\\\\\");
        str = str.replaceAll("\"", "\\\\\"");
        return str;
    }

    @Override
    public void endRow() throws IOException {
        // startRow writes nothing, so a row is just its fields followed by this terminator.
        write(getLineTerminator());
    }

    /**
     * Print metadata as dump file comments
     *
     * @throws IOException
     */
    protected void printColumnData() throws IOException {
        // Fills the shared state read by printColumn and writes one comment line per column.
        theColumnNames = getColumns();
        try {
            Connection connection = getConnection();
            String theOwnerName = getObjectOwner();
            if (isTimesTen()) {
                // Column types are fetched only for TimesTen, using the owner and object name of
                // the current database object.
                theColumnTypes = getColumnType(theOwnerName, getObjectName(), connection);
            }

        } catch (SQLException se) {
            // The SQLException's stack trace is copied onto the IOException; the SQLException
            // itself is not attached as the cause.
            IOException ioe = new IOException("Cannot process column type");
            ioe.setStackTrace(se.getStackTrace());
            throw ioe;
        }

        for (int i = 0; i < theColumnNames.size(); i++) {
            String columnName = theColumnNames.get(i);
            if (isOracle()) {
                // Numbering starts at 1: an Oracle source writes "# 1. NAME", and other sources
                // append the TimesTen type and a trailing space, as in "# 1. NAME TYPE ".
                write("# " + (i + 1) + ". " + columnName + getLineTerminator());
            } else {
                write("# " + (i + 1) + ". " + columnName + " " + theColumnTypes.get(columnName) + " " +
                      getLineTerminator());
            }
        }
    }

    /**
     * Collects names through getColumnName for indexes 0 up to getColumnCount minus one.
     */
    private List<String> getColumns() {
        List<String> columns = new ArrayList<String>();
        int columnCount = getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            columns.add(getColumnName(i));
        }
        return columns;
    }

    @Override
    public void end() throws IOException {
        // Closes the output writer, so nothing more can be written after end.
        getOutWriter().close();
    }

    /**
     * Builds the same brace-wrapped hex shape that printBlobColumn writes, as a single string.
     */
    private String getBinaryValue(byte[] binaryData) {
        StringBuffer buf = new StringBuffer(128);
        buf.append("{"); //$NON-NLS-1$
        buf.append(BuiltInProcedure.toHexString(binaryData));
        buf.append("}"); //$NON-NLS-1$

        return buf.toString();
    }

    private static Map<String, String> getColumnType(String theOwnerName, String theTableName,
                                                     Connection connection) throws SQLException {

        Map<String, String> columnsType = new HashMap<String, String>();

        // The named query's owner and name placeholders are replaced by quoted literals through
        // plain text substitution. Rows are read as column name then type name. Lookups in
        // printColumn use result-set column names, so they must match these names exactly, because
        // HashMap keys are case-sensitive.
        String sql = QueryCache.getQuery("timesten.table.metadata").getSql();
        sql = sql.replace(":OBJECT_OWNER", quoteLiteral(theOwnerName));
        sql = sql.replace(":OBJECT_NAME", quoteLiteral(theTableName));
        Statement stmt = connection.createStatement();
        ResultSet rs = stmt.executeQuery(sql);

        while (rs.next()) {
            String name = rs.getString(1);
            String type = rs.getString(2);

            columnsType.put(name, type);
        }
        return columnsType;
    }

    /*
     * Wraps the value in single quotes as a SQL string literal, doubling embedded quotes
     */
    private static String quoteLiteral(String value) {
        // Embedded single quotes are doubled, so O'Brien becomes 'O''Brien'; a null value produces
        // the text null inside quotes.
        return "'" + (value == null ? null : value.replace("'", "''")) + "'";
    }

    /*
     * This method will return the current schema name which was passed with table name/view name
     * 
     */
    public String getObjectOwner() {
        // Casts the base formatter's database object to DBObject; returns null when no object is
        // set.
        DBObject obj = (DBObject)(this.getDbObject());
        if (obj == null) {
            return null;
        }
        return obj.getSchemaName();
    }

    /*
     * This method will return the object name which we are processing.
     */
    public String getObjectName() {
        DBObject obj = (DBObject)(this.getDbObject());
        if (obj == null) {
            return null;
        }
        return obj.getObjectName();
    }

    /**
     * Returns false, so only the list from getEncodings is offered.
     */
    public boolean isStandardEncodings() {
        return false;
    }

    /**
     * The single shared array is returned directly by getEncodings, so its only entry, UTF-8, is
     * the encoding offered.
     */
    final static  String []encodings= {"UTF-8"};

    public String[] getEncodings() {
        return encodings;
    }
}
