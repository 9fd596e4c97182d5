/*
 * Checks the cloud connection registry and its JSON response handling. A temporary ide.user.dir is
 * set before any test so stored connections go to a throwaway folder. The first test adds, reads
 * back, rejects a duplicate of, and removes one connection, checking both CConnections and
 * Storage. The second feeds ready-made HttpResponse objects to a small JSONNodeHandler subclass.
 */
package oracle.dbtools.raptor.cloud.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.rt.json.JSONArray;
import oracle.dbtools.rt.json.JSONNode;
import oracle.dbtools.rt.json.JSONObject;
import oracle.dbtools.rt.json.JSONValue;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.BeforeClass;
import org.junit.Test;

/** Cloud connections are stored and read back; a folder listing is read from JSON. */
public class CConnectionsTest {

    @BeforeClass
    public static void settings() throws IOException {
        // An existing setting is kept, so a run that supplies its own directory is not overridden.
        if (System.getProperty("ide.user.dir") == null) {
            System.setProperty("ide.user.dir", Files.createTempDirectory("cloud").toString());
        }
    }

    @Test
    public void storedAndReadBack() throws Exception {
        CConnections conns = CConnections.getInstance();
        CConnectionInfo info = new CConnectionInfo("cloud", new URL("http://localhost/apex/"), "scott");
        conns.addConnection(info.getName(), info);
        // The same info must be readable both from the registry and from Storage, so adding also
        // stores it.
        assertEquals(info, conns.getConnectionInfo("cloud"));
        assertEquals(info, Storage.getInstance().getCloudConnection("cloud"));
        try {
            conns.addConnection(info.getName(), info);
            fail("duplicate name accepted");
        } catch (CConnectionException e) {
            // expected
        }
        // Removal must clear both places, which leaves the name free for later tests.
        conns.removeConnection("cloud");
        assertNull(conns.getConnectionInfo("cloud"));
        assertNull(Storage.getInstance().getCloudConnection("cloud"));
    }

    /** Same shape as the navigator's folder handler: items[].item.table_name, entries without a name skipped. */
    private static class Names extends JSONNodeHandler<List<String>> {
        public List<String> build(JSONNode node) {
            List<String> names = new ArrayList<String>();
            // The casts assume the top node and each array value are JSON objects.
            JSONArray items = JSONUtils.getValue((JSONObject)node, "items");
            for (JSONValue<?> v : items.values()) {
                JSONObject item = JSONUtils.getValue((JSONObject)v.value(), "item");
                String name = JSONUtils.getValue(item, "table_name");
                // An item without table_name gives null and is skipped, which the listing's second
                // entry checks.
                if (name != null) {
                    names.add(name);
                }
            }
            return names;
        }
    }

    @Test
    public void folderListingFromJSON() throws Exception {
        BasicHttpResponse ok = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        ok.setEntity(new StringEntity("{\"items\": [{\"item\": {\"table_name\": \"EMP\", \"rows\": 14}},"
            + " {\"item\": {\"other\": null}}, {\"item\": {\"table_name\": \"D\\u0045PT\"}}]}"));
        assertEquals(List.of("EMP", "DEPT"), new Names().handleResponse(ok));

        BasicHttpResponse bad = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        // Truncated JSON must surface from handleResponse as IOException.
        bad.setEntity(new StringEntity("{\"items\": [}"));
        try {
            new Names().handleResponse(bad);
            fail("malformed document accepted");
        } catch (IOException e) {
            // expected
        }
        try {
            // A 404 with no body must fail as HttpResponseException carrying the status code
            // rather than reach the JSON reader.
            new Names().handleResponse(new BasicHttpResponse(HttpVersion.HTTP_1_1, 404, "Not Found"));
            fail("404 accepted");
        } catch (HttpResponseException e) {
            assertEquals(404, e.getStatusCode());
        }
    }
}
