/*
 * SAX handler that gathers the trimmed text of each "col" element into a fixed-size array, one
 * slot per column. At the end of each "row" element it calls the subclass's rowCompleted, then
 * clears the array. Character data counts only while the most recently opened element is a "col".
 */
package oracle.dbtools.migration.workbench.offline;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.metadata.persistence.PersistenceException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XMLHandler extends DefaultHandler {

    private String[] values;
    private int count = 0;

    private boolean start = false;

    private StringBuffer lastValue = null;

    private String _endRowDelimiter;
    private String _endColumnDelimiter;

    public XMLHandler(int columnCount) {
        values = new String[columnCount];
        _endRowDelimiter = "row";
        _endColumnDelimiter = "col";
    }

    public void startElement(String uri, String localName
            , String qName, Attributes attributes) throws SAXException
    {
        // Every start tag resets the flag, so text inside an element nested within a col is not
        // collected.
        if (_endColumnDelimiter.equals(qName)) {
            start = true;
        } else {
            start = false;
        }
        // Drops any text buffered for the previous element.
        lastValue = null;
    }

    public void endElement(String uri, String localName
            , String qName) throws SAXException
    {
        if (_endColumnDelimiter.equals(qName)) {
            // Slots fill in document order, and count is reset only at a row end. A col with no
            // text stores null rather than an empty string.
            values[count++] = lastValue == null ? null : lastValue.toString().trim();
        }
        if (_endRowDelimiter.equals(qName)) {
            try {
                rowCompleted();
                // Values are cleared only after rowCompleted succeeds; the finally block resets
                // count and the flag in either case.
                Arrays.fill(values, null);
            } catch(PersistenceException ex) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                // A runtime exception, as the file reader passes those on to the capture and only logs others.
                throw new IllegalStateException(ex);
            } finally {
                count = 0;
                start = false;
            }
        }
    }

    public void characters(char[] ch, int start
            , int length) throws SAXException
    {
        String text = String.valueOf(ch, start, length);
        // Text outside a col, such as whitespace between rows, is dropped.
        if (!this.start) {
            return;
        }
        if (lastValue == null) {
            lastValue = new StringBuffer();
        }
        lastValue.append(text);
    }

    public abstract void rowCompleted() throws PersistenceException;

    /**
     * This is the live array, which is cleared as soon as rowCompleted returns, so a subclass must
     * copy the values inside rowCompleted.
     */
    public String[] getRowData() {
        return values;
    }
}
