package oracle.dbtools.raptor.data.writers;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

/**
 * Where generated output goes: a preamble opens the target, each object (its DDL or its data)
 * is started in turn and written line by line, and finished closes what is open.
 */
public interface GenerationOutputStream {

    /**
     * Fails when the controlling file cannot be opened or its encoding is not supported.
     */
    void startPreamble(String controllingFileName) throws FileNotFoundException, UnsupportedEncodingException;

    void endPreamble();

    void startObject(String objectName, String objectType);

    void endObject();

    void println(String line);

    void finished();
}
