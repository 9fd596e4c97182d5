/*
 * Serves a storage object's PL/SQL source as a URL stream, so the IDE can open it like a file.
 * Nothing is opened on connect.
 */
package oracle.dbtools.crest.fcp.plSqlSourceEditors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.ide.util.IdeUtil;

public class PlSqlSourceURLConnection extends URLConnection {
    protected PlSqlSourceStorageObjectOracle plSqlSourceStorageObject;

    public PlSqlSourceURLConnection(URL url, PlSqlSourceStorageObjectOracle plSqlSourceStorageObject) {
        super(url);
        this.plSqlSourceStorageObject = plSqlSourceStorageObject;
    }

    public void connect() {
    }

    public InputStream getInputStream() throws IOException {
        String source = plSqlSourceStorageObject.getSource();
        // The source is read at each call and encoded in the IDE encoding, so a reopened stream
        // reflects the latest saved source.
        return new ByteArrayInputStream(source.getBytes(IdeUtil.getIdeEncoding()));
    }

    public OutputStream getOutputStream() throws IOException {
        // Bytes written here are not passed to the storage object.
        return new ByteArrayOutputStream();
    }
}
