package oracle.dbtools.migration.workbench.offline;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Reads the files of a DB2 offline capture folder: plain lines (connect.dat, schemas.dat), or the
 * row and col elements the dump scripts write (parsed as one document under a root element).
 */
public class DB2FileReader {

    private String m_directory;
    private String m_encoding;
    private String m_fileName;
    private InputStream m_stream;

    public DB2FileReader(String directory, String encoding) {
        m_directory = directory;
        m_encoding = encoding;
    }

    /**
     * @param fileName the file's path in the capture folder, e.g. "SCHEMA/tables.dat"
     */
    public void setFileToRead(String fileName) {
        // Closes the stream of the previous file, so each file is released before the next one is
        // opened.
        closeStreams();
        m_fileName = fileName;
    }

    /**
     * @return a reader of the file's lines, or null when the file cannot be opened
     */
    public BufferedReader getLineReader() {
        try {
            // The stream is kept so that closeStreams, or the next setFileToRead, can close it. A
            // null encoding uses the platform default charset.
            m_stream = new FileInputStream(new File(m_directory, m_fileName));
            return new BufferedReader(m_encoding == null ? new InputStreamReader(m_stream) : new InputStreamReader(m_stream, m_encoding));
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * @return the last line that is not empty, or null
     */
    public String lastLine(BufferedReader reader) {
        String last = null;
        try {
            // A null reader gives null. The reader is read to its end. Blank and whitespace-only
            // lines are skipped, so trailing empty lines do not hide the last data line.
            for (String line = reader == null ? null : reader.readLine(); line != null; line = reader.readLine()) {
                if (line.trim().length() > 0) {
                    last = line;
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getMessage(), ex);
        }
        return last;
    }

    /**
     * Hands each row of the file to the handler; a missing or broken file is logged.
     */
    public void doParse(XMLHandler handler) {
        try {
            m_stream = new FileInputStream(new File(m_directory, m_fileName));
            InputSource source = new InputSource(new MultiStream(m_stream));
            // A null encoding leaves the choice of charset to the parser.
            source.setEncoding(m_encoding);
            SAXParserFactory.newInstance().newSAXParser().parse(source, handler);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, m_fileName + ": " + ex.getMessage(), ex);
        }
    }

    public void closeStreams() {
        if (m_stream != null) {
            try {
                m_stream.close();
            } catch (IOException ex) {
            }
            // Cleared so that a second call does nothing. Failures while closing are ignored.
            m_stream = null;
        }
    }
}
