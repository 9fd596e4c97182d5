/*
 * Links the cloud connection registry to the navigator. Registering a FormatHelper for the
 * sqldev.cloud type lets DBURLFormatHelper build and read cloud URLs. A connection added to
 * CConnections must appear among the CloudConnections children and vanish after removal. A table
 * folder's listing is read through the folder filter's private nested Handler, reached by
 * reflection. A second test runs the connection page's entry and exit against a Namespace.
 */
package oracle.dbtools.raptor.cloud.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.cloud.connection.CConnectionInfo;
import oracle.dbtools.raptor.cloud.connection.CConnections;
import oracle.dbtools.raptor.cloud.connection.JSONNodeHandler;
import oracle.dbtools.raptor.cloud.navigator.net.FormatHelper;
import oracle.dbtools.raptor.cloud.navigator.ui.CloudConnectionPanel;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.BeforeClass;
import org.junit.Test;

/** A defined cloud connection is listed in the navigator; its table folder's listing is read into tables found again by their URLs. */
public class CloudNavigatorTest {

    @BeforeClass
    public static void settings() throws IOException {
        if (System.getProperty("ide.user.dir") == null) {
            System.setProperty("ide.user.dir", Files.createTempDirectory("cloud").toString());
        }
        // Registered once for the class, before any URL of the sqldev.cloud type is built or read
        // below.
        DBURLFormatHelper.registerFormatHelper("sqldev.cloud", new FormatHelper());
    }

    private static CloudConnection listed(String name) throws Exception {
        // the registry tells the navigator later, on the event thread
        SwingUtilities.invokeAndWait(() -> { });
        // Casting a lambda to Iterable lets for-each walk the iterator from getChildren; each
        // child is taken to be a CloudConnection.
        for (Element e : (Iterable<Element>)() -> CloudConnections.getInstance().getChildren()) {
            if (name.equals(((CloudConnection)e).getConnectionName())) {
                return (CloudConnection)e;
            }
        }
        return null;
    }

    @Test
    public void connectionListedWithItsTables() throws Exception {
        // The slash and space test that the name survives being put into the connection URL and
        // read back out.
        String name = "cloud/nav test";
        CConnections.getInstance().addConnection(name, new CConnectionInfo(name, new URL("http://localhost/apex/"), "scott"));
        CloudConnection conn = listed(name);
        assertNotNull(conn);
        assertEquals(name, DBURLFormatHelper.getConnectionName(conn.getURL()));

        // Takes the first type the registry lists; the later details path tables/EMP shows that it
        // is the table type.
        CloudObjectType tables = CloudObjectTypes.getType(CloudObjectTypes.listTypes()[0]);
        // With no schema or object name the URL names only the type, which is why getSchema reads
        // back null.
        CloudFolder folder = new CloudFolder(DBURLFormatHelper.getURL("sqldev.cloud", name, null, null, tables.getType()));
        folder.setObjectType(tables);
        assertEquals(name, folder.getConnectionName());
        assertNull(DBURLFormatHelper.getSchema(folder.getURL()));

        // the folder filter's reader of the service's listing: entries without a table name are skipped
        Constructor<?> reader = Class.forName(CloudFolderFilter.class.getName() + "$Handler").getDeclaredConstructor(URL.class, CloudObjectType.class);
        reader.setAccessible(true);
        BasicHttpResponse listing = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        listing.setEntity(new StringEntity("{\"items\": [{\"item\": {\"table_name\": \"EMP\"}}, {\"item\": {\"rows\": 4}}]}"));
        List<?> objects = ((JSONNodeHandler<List<?>>)reader.newInstance(folder.getURL(), tables)).handleResponse(listing);
        assertEquals(1, objects.size());
        CloudObject emp = (CloudObject)objects.get(0);
        assertEquals(name, emp.getConnectionName());
        assertEquals("EMP", emp.getName());
        assertEquals("tables/EMP", emp.getDetailsPath());

        CConnections.getInstance().removeConnection(name);
        // Once queued event-thread work has run after the removal, the connection must no longer
        // be listed.
        assertNull(listed(name));
    }

    /** The new/edit connection page: a free default name is offered, a private host comes back whole, a taken name is refused. */
    @Test
    public void connectionPage() throws Exception {
        Namespace ns = new Namespace();
        // CloudConnection and CloudConnection1 are taken, so the default name offered must be the
        // next free one, CloudConnection2.
        ns.put(CloudConnectionPanel.NAME_LIST_KEY, new HashSet<String>(Arrays.asList("CloudConnection", "CloudConnection1")));
        ns.put(CloudConnectionPanel.HOST_KEY, new URL("http://db.local:8080/ords"));
        ns.put("Cloud Connection Username", "scott");
        TraversableContext ctx = new TraversableContext(ns, TraversableContext.FORWARD_TRAVERSAL);
        CloudConnectionPanel page = new CloudConnectionPanel();
        // onEntry fills the page from the namespace and onExit writes it back and checks it, so
        // each check needs both calls in that order.
        page.onEntry(ctx);
        page.onExit(ctx);
        assertEquals("CloudConnection2", ns.get(CloudConnectionPanel.NAME_KEY));
        // A host with a port and a path must come back unchanged.
        assertEquals("http://db.local:8080/ords", ns.get(CloudConnectionPanel.HOST_KEY).toString());

        // Entering again with a taken name must make onExit refuse with TraversalException.
        ns.put(CloudConnectionPanel.NAME_KEY, "CloudConnection1");
        page.onEntry(ctx);
        try {
            page.onExit(ctx);
            fail("taken name accepted");
        } catch (TraversalException e) {
            // expected
        }
    }
}
