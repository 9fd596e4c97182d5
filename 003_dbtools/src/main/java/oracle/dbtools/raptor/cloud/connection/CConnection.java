/*
 * Gives access to one cloud service over HTTP, rooted at a base URL built from the root URL and a
 * module name. open() checks that the service answers a GET of "tables/" and only then marks the
 * connection OPEN; executeQuery and executePost refuse to run until that has happened. Every
 * request goes through postImpl, which adds a Bearer token from the current Authentication and
 * sends the request through the Client. On a 401 it asks the client's authentication engine for
 * new credentials once and resends. open and close share one lock, and close discards the
 * authentication.
 */
package oracle.dbtools.raptor.cloud.connection;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.locks.ReentrantLock;

import oracle.dbtools.raptor.cloud.auth.Authentication;
import oracle.dbtools.raptor.cloud.auth.AuthenticationEngine;
import oracle.dbtools.raptor.cloud.auth.AuthenticationFailedException;
import oracle.dbtools.raptor.utils.StreamCopy;
import oracle.ide.net.URLFactory;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;

public class CConnection {
    private static final String AUTH_HEADER = "Authorization";
    private static final String PATH_SEPARATOR = "/";

    private static final class ExpiredTokenException extends AuthenticationFailedException {
        ExpiredTokenException() {
            super("Expired authentication token");
        }
    }

    /**
     * Hands every status except 401 to the wrapped handler. For a 401, it reads the body, prints
     * it to standard output, and throws AuthenticationFailedException with the status line, which
     * postImpl catches to trigger reauthentication.
     */
    private static class ResponseHandlerWrapper<V> implements ResponseHandler<V> {
        private final ResponseHandler<V> m_handler;

        ResponseHandlerWrapper(ResponseHandler<V> handler) {
            m_handler = handler;
        }

        public V handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            final StatusLine statusLine = response.getStatusLine(); 
            switch (statusLine.getStatusCode()) {
                case HttpStatus.SC_UNAUTHORIZED:
                    Header contentType = response.getFirstHeader("Content-Type");
                    if (contentType != null) {
                    }
                    Reader r = Client.createReader(response);
                    String s = StreamCopy.string(r);
                    System.out.println(s);
                    final AuthenticationFailedException cause = new AuthenticationFailedException(statusLine);
                    throw cause;
                default:                        
                    return m_handler.handleResponse(response);
            }
        }
    }

    private enum State {OPEN, CLOSED};
    /**
     * Serializes open and close so that the state flag and the authentication change together.
     */
    private transient ReentrantLock m_lock;
    private URL m_baseURI;
    private CConnectionInfo m_info;
    private URL m_root;
    private String m_module;
    private Client m_client;
    private Authentication m_auth;
    /**
     * Starts CLOSED; only a successful probe in open() sets OPEN, and close() sets it back.
     */
    private transient State m_state = State.CLOSED;

    CConnection(CConnectionInfo info, String module, Client client, Authentication auth) {
        m_info = info;
        m_root = info.getRoot();
        m_auth = auth;
        m_module = module;
        m_client = client;
        m_lock = new ReentrantLock();
        // Every command path from getURI resolves against this directory URL made from the root
        // and the module name, so commands are relative to the module rather than the host.
        m_baseURI = URLFactory.newDirURL(m_root, m_module);
    }

    public URL getRoot() {
        return m_root;
    }

    public boolean isOpen() {
        return m_state == State.OPEN;
    }

    /**
     * Returns at once if already open. Otherwise a failed probe leaves the state CLOSED and
     * reaches the caller as CConnectionException.
     */
    void open() throws CConnectionException {
        if (m_state == State.OPEN) {
            return;
        }

        m_lock.lock();
        try {
            // Uses executeQueryImpl because executeQuery would reject the request while the state
            // is still CLOSED. Any status other than 200 becomes an IOException, which postImpl
            // wraps.
            executeQueryImpl("tables/", new ResponseHandlerWrapper<Void>(new ResponseHandler<Void>() {
                public Void handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                        throw new IOException(statusLine.getReasonPhrase());
                    }
                    return null;
                }                                                            
            }));
            // Reached only when the probe returned without throwing.
            m_state = State.OPEN;
        } finally {
            m_lock.unlock();
        }
    }
    
    /**
     * A connection that is not open is left untouched. Otherwise it clears the authentication and
     * sets CLOSED, so later executeQuery and executePost calls fail with "connection closed".
     */
    void close() {
        if (isOpen()) {
            m_lock.lock();
            try {
                m_auth = null;
                m_state = State.CLOSED;
            } finally {
                m_lock.unlock();
            }
        }
    }

    private static void signRequest(HttpRequest request, final Authentication authentication) {
        // Removes any earlier Authorization header first, so a resent request carries only the
        // newest token.
        request.removeHeaders(AUTH_HEADER);
        final String token = authentication.getToken();
        request.addHeader(new BasicHeader(AUTH_HEADER, "Bearer " + token));
    }

    public <V> V executeQuery(String cmd, ResponseHandler<V> handler) throws CConnectionException {
        if (!isOpen()) {
            throw new CConnectionException("connection closed");
        }
        // Sends the command as a GET against the module base URL.
        return executeQueryImpl(cmd, handler);
    }

    private <V> V executeQueryImpl(String cmd, ResponseHandler<V> handler) throws CConnectionException {
        // Builds a GET for the resolved URI and shares the sign, send and retry logic with POST.
        return postImpl(handler, new HttpGet(getURI(cmd)));
    }

    /**
     * Shared by GET and POST. A 401 triggers exactly one reauthenticate and resend; if
     * reauthenticate returns null the original authentication failure is rethrown. Other failure
     * statuses are rethrown, and I/O or protocol errors are wrapped in CConnectionException.
     */
    private <V> V postImpl(ResponseHandler<V> handler, HttpUriRequest request) throws CConnectionException {
        // Signs the first attempt with whatever authentication the connection holds now.
        signRequest(request, m_auth);
        try {
            try {
                return m_client.executeRequest(request, new ResponseHandlerWrapper<V>(handler));
            } catch (AuthenticationFailedException all) {            
                // A 401 is the only status that leads to a retry; any other status on this
                // exception is rethrown unchanged.
                switch (all.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_UNAUTHORIZED:
                        //on auth failure do single retry to auth handler
                        final AuthenticationEngine authenticationEngine = m_client.getAuthenticationEngine(); 
                        try {
                            // The engine receives the stale authentication and the connection
                            // info. A non-null result also replaces m_auth for all later requests.
                            Authentication newAuth = authenticationEngine.reauthenticate(m_auth, m_info);
                            if (newAuth == null) {
                                // Throwing here is caught by the catch below, which rethrows it
                                // unless its cause is an I/O or protocol error.
                                throw all;
                            }
                            m_auth = newAuth;
                            // Re-signs the same request object, replacing the stale header before
                            // the resend.
                            signRequest(request, m_auth);
                            // A second 401 throws again, lands in the catch below and propagates;
                            // there is no further retry.
                            return m_client.executeRequest(request, new ResponseHandlerWrapper<V>(handler));
                        } catch (final AuthenticationFailedException e) {
                            // Unwraps an I/O or protocol cause so the outer catches turn it into
                            // CConnectionException; any other cause rethrows the exception itself.
                            final Throwable cause = e.getCause();
                            if (cause instanceof IOException) {
                                throw (IOException)cause;
                            } else if (cause instanceof ClientProtocolException) {
                                throw (ClientProtocolException)cause;
                            }
                            throw e;
                        }
                    default:
                        throw all;
                }            
            }
        } catch (ClientProtocolException e) {
            // Protocol and I/O failures from either attempt reach callers as CConnectionException.
            throw new CConnectionException(e);
        } catch (IOException e) {
            throw new CConnectionException(e);
        }
    }

    /**
     * Same open check and retry path as executeQuery, for a POST that the caller built, usually
     * with createPost.
     */
    public <V> V executePost(HttpPost post, ResponseHandler<V> handler) throws CConnectionException {
        if (!isOpen()) {
            throw new CConnectionException("connection closed");
        }
        return postImpl(handler, post);
    }

    /**
     * Builds the POST against the same resolved URI a GET would use. It does not check the state,
     * so a POST can be prepared before open.
     */
    public HttpPost createPost(String cmd) {
        final URI uri = getURI(cmd);
        return new HttpPost(uri);
    }

    private URI getURI(String cmd) {
        // Strips one leading slash so the path stays under the module directory. For example
        // "/tables/" becomes "tables/", while "//x" becomes "/x".
        String path = cmd.startsWith(PATH_SEPARATOR) ? cmd.substring(1) : cmd;
        URL u = URLFactory.newURL(m_baseURI,path);
        try {
            return u.toURI();
        } catch (URISyntaxException e) {
            // Turns a URL that cannot be a URI into an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
        
}
