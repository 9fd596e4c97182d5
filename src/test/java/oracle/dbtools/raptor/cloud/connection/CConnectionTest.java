/*
 * Tests CConnection against an in-process HTTP server on the loopback address. A fake engine hands
 * out numbered bearer tokens, and the server answers 401 to any token but t2. The first test
 * expects open to be refused with t1, retried with t2 after reauthentication, and the later query
 * to reuse t2. The second expects the connection to stay closed when reauthenticate gives null.
 * Each test closes its client and stops its server in finally, so the port is freed even when an
 * assert fails.
 */
package oracle.dbtools.raptor.cloud.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Iterator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import oracle.dbtools.raptor.cloud.auth.Authentication;
import oracle.dbtools.raptor.cloud.auth.AuthenticationEngine;
import oracle.dbtools.raptor.cloud.auth.AuthenticationFailedException;
import oracle.dbtools.rt.json.JSONEvent;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.Test;

/** A request refused with 401 is sent once more with the token the engine hands out anew. */
public class CConnectionTest {

    /**
     * Fake engine: each authenticate call returns the next token t1, t2 and so on from a counter,
     * and reauthenticate simply asks for the next one, so the token number counts the logins.
     */
    private static class Engine implements AuthenticationEngine {
        int calls;

        public void init(Client client) {
        }

        public Authentication authenticate(CConnectionInfo info) {
            // The token is captured in a final local, so each Authentication keeps the value it
            // was made with even after calls grows.
            final String token = "t" + (++calls);
            return new Authentication() {
                public String getToken() {
                    return token;
                }
            };
        }

        public Authentication reauthenticate(Authentication auth, CConnectionInfo info) throws AuthenticationFailedException {
            return authenticate(info);
        }
    }

    @Test
    public void reauthenticatesOnceAfter401() throws Exception {
        final List<String> seen = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Records the path and Authorization header of every request and answers with a body
        // holding count 2 whatever the path; only Bearer t2 gets 200.
        server.createContext("/sqldev/", (HttpExchange ex) -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            seen.add(ex.getRequestURI().getPath() + " " + auth);
            byte[] body = "{\"count\": 2}".getBytes("UTF-8");
            ex.sendResponseHeaders("Bearer t2".equals(auth) ? 200 : 401, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final CloseableHttpClient http = HttpClients.createDefault();
        final Engine engine = new Engine();
        Client client = new Client() {
            public AuthenticationEngine getAuthenticationEngine() {
                return engine;
            }

            public HttpResponse executeRequest(HttpUriRequest cmd) throws IOException {
                return http.execute(cmd);
            }

            public <T> T executeRequest(HttpUriRequest cmd, ResponseHandler<? extends T> handler) throws IOException {
                return http.execute(cmd, handler);
            }
        };
        try {
            URL root = new URL("http", "localhost", server.getAddress().getPort(), "/");
            CConnectionInfo info = new CConnectionInfo("local", root, "scott");
            // This authenticate call uses up t1, so the first request is refused and the
            // reauthenticate that follows yields t2.
            CConnection conn = new CConnection(info, "sqldev", client, engine.authenticate(info));
            conn.open();
            assertTrue(conn.isOpen());
            // Skips two events and takes the number from the third; with the server's body holding
            // count 2 this yields 2.
            Long count = conn.executeQuery("/tables/EMP", new JSONHandler<Long>() {
                protected Long build(Iterator<JSONEvent> events) {
                    events.next();
                    events.next();
                    return (Long)events.next().numberValue();
                }
            });
            assertEquals(Long.valueOf(2), count);
            // Three requests in order: open's refused request with t1, its retry with t2, then the
            // query with t2 and no new login.
            assertEquals(List.of("/sqldev/tables/ Bearer t1", "/sqldev/tables/ Bearer t2", "/sqldev/tables/EMP Bearer t2"), seen);
        } finally {
            http.close();
            server.stop(0);
        }
    }

    /** A 401 the engine cannot answer (the user cancels the login) leaves the connection closed. */
    @Test
    public void staysClosedWhenReauthenticationIsCancelled() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sqldev/", (HttpExchange ex) -> {
            // Every request is refused with no body (length -1), so only a fresh token could
            // change the outcome.
            ex.sendResponseHeaders(401, -1);
            ex.close();
        });
        server.start();
        final CloseableHttpClient http = HttpClients.createDefault();
        final Engine engine = new Engine() {
            // With null there is no token to retry with, so open must give up instead of asking
            // again.
            public Authentication reauthenticate(Authentication auth, CConnectionInfo info) {
                return null;
            }
        };
        Client client = new Client() {
            public AuthenticationEngine getAuthenticationEngine() {
                return engine;
            }

            public HttpResponse executeRequest(HttpUriRequest cmd) throws IOException {
                return http.execute(cmd);
            }

            public <T> T executeRequest(HttpUriRequest cmd, ResponseHandler<? extends T> handler) throws IOException {
                return http.execute(cmd, handler);
            }
        };
        try {
            URL root = new URL("http", "localhost", server.getAddress().getPort(), "/");
            CConnectionInfo info = new CConnectionInfo("local", root, "scott");
            CConnection conn = new CConnection(info, "sqldev", client, engine.authenticate(info));
            // open may throw CConnectionException on refusal; either way the connection must not
            // report itself open.
            try {
                conn.open();
            } catch (CConnectionException e) {
                // refused
            }
            assertFalse(conn.isOpen());
        } finally {
            http.close();
            server.stop(0);
        }
    }
}
