/*
 * handleResponse checks the status line, opens a reader on the body with Client.createReader, and
 * streams it through JSONReader.read. It hands the resulting event iterator to the subclass's
 * build and closes the reader when build returns or throws.
 */
package oracle.dbtools.raptor.cloud.connection;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

import oracle.dbtools.rt.json.JSONEvent;
import oracle.dbtools.rt.json.JSONReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;

/**
 * Reads a JSON response body as events and hands them to build; any status other than 200 fails
 * before the body is read.
 */
public abstract class JSONHandler<V> implements ResponseHandler<V> {

    public V handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
        final StatusLine statusLine = response.getStatusLine();
        if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
            // The exception carries the code and reason phrase, so callers can tell, for example,
            // a 401 from a 404.
            throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
        }
        final Reader r = Client.createReader(response);
        try {
            return build(JSONReader.read(r));
        } finally {
            // The reader is closed once build ends, so build must consume all the events it needs
            // before it returns.
            r.close();
        }
    }

    protected abstract V build(Iterator<JSONEvent> iterator) throws IOException;
}
