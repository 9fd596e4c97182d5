package oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads one table document made by GenerateDSMLFormattedFiles (rows &lt;er&gt; of cells
 * &lt;ec&gt;) into the staging table of the same name, each row under the database id.
 */
public class MetadataFileParser extends DefaultHandler implements OracleDatatypeIdentifiers
{
    private int m_dbId;
    private URL m_url;
    private String m_tableName;
    private String[] m_fieldTypes;
    private PreparedStatement m_insert;
    private ArrayList<String> m_row = new ArrayList<String>();
    private StringBuilder m_cell = null;

    public MetadataFileParser(int dbId, URL url, String tableName)
    {
        m_dbId = dbId;
        m_url = url;
        m_tableName = tableName;
    }

    /**
     * Prepares the insert of a row: the database id, then one value a field type.
     */
    public void createPrepardStatement(Connection conn, String[] fieldTypes) throws SQLException
    {
        m_fieldTypes = fieldTypes;
        // One placeholder per field type; the first one is for the database id. Three field types
        // give VALUES (?, ?, ?). createPrepardStatement must run before loadData.
        StringBuilder sql = new StringBuilder("INSERT INTO " + m_tableName + " VALUES (?");
        for (int i = 1; i < fieldTypes.length; i++)
            sql.append(", ?");
        m_insert = conn.prepareStatement(sql.append(")").toString());
    }

    /**
     * Parses the document and inserts its rows; a row with no cells (the one after the last row
     * end) is skipped.
     */
    public void loadData() throws Exception
    {
        InputStream in = m_url.openStream();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, this);
            // Rows are only batched during the parse and sent here once. A parse failure sends
            // none of them.
            m_insert.executeBatch();
        } finally {
            in.close();
            m_insert.close();
        }
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        // Each row start discards the previous row's cells.
        if (qName.equals("er"))
            m_row.clear();
        else if (qName.equals("ec"))
            m_cell = new StringBuilder();
    }

    public void characters(char[] ch, int start, int length)
    {
        // A cell's text may arrive in several chunks.
        if (m_cell != null)
            m_cell.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName) throws org.xml.sax.SAXException
    {
        if (qName.equals("ec")) {
            m_row.add(m_cell.toString());
            m_cell = null;
        } else if (qName.equals("er") && !m_row.isEmpty()) {
            try {
                m_insert.setInt(1, m_dbId);
                for (int i = 1; i < m_fieldTypes.length; i++)
                    bind(i + 1, m_fieldTypes[i], i <= m_row.size() ? m_row.get(i - 1) : null);
                m_insert.addBatch();
            } catch (SQLException e) {
                // Wrapped so the SAX callback can throw it, which ends the parse.
                throw new org.xml.sax.SAXException(e);
            }
        }
    }

    /**
     * An empty cell is NULL; numbers and dates are bound as such, every other type as its text.
     */
    private void bind(int index, String type, String value) throws SQLException
    {
        // Numbers and dates are trimmed; text is bound untrimmed. A date must be in the form
        // yyyy-mm-dd hh:mm:ss[.f...], or Timestamp.valueOf throws IllegalArgumentException.
        if (value == null || value.trim().length() == 0)
            m_insert.setObject(index, null);
        else if (type.equals(NUMBER_TYPE))
            m_insert.setBigDecimal(index, new BigDecimal(value.trim()));
        else if (type.equals(DATE_TYPE))
            m_insert.setTimestamp(index, Timestamp.valueOf(value.trim()));
        else
            m_insert.setString(index, value);
    }
}
