/*
 * Turns the user's password into a token in a fixed order. askPassword shows the prompt on the
 * event thread and blocks the calling thread until it closes. The credentials then go as a basic
 * Authorization header in a POST to TOKEN_PATH, resolved against the connection root. The POST is
 * sent through the client stored by init, whose response handler reads the JSON reply as a map and
 * takes its access_token entry. init must run before authenticate, because authenticate uses the
 * stored client without checking it.
 */
package oracle.dbtools.raptor.cloud.auth.basic;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.cloud.CloudBrowserResources;
import oracle.dbtools.raptor.cloud.auth.Authentication;
import oracle.dbtools.raptor.cloud.auth.AuthenticationEngine;
import oracle.dbtools.raptor.cloud.auth.AuthenticationFailedException;
import oracle.dbtools.raptor.cloud.connection.CConnectionInfo;
import oracle.dbtools.raptor.cloud.connection.Client;
import oracle.dbtools.raptor.utils.StreamCopy;
import oracle.dbtools.rt.json.JSONReader;
import oracle.ide.Ide;
import oracle.ide.net.URLFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHeader;

/**
 * Asks the user for the password and trades user and password, sent as HTTP basic credentials,
 * for a token from the service's token endpoint. The password is not kept.
 */
public class BasicAuthenticationEngine implements AuthenticationEngine {
    private static final String TOKEN_PATH = "sqldev/oauth2/token";
    private static final String TOKEN = "access_token";

    private static final class BasicAuthentication implements Authentication {
        private final String m_token;

        BasicAuthentication(String token) {
            m_token = token;
        }

        public String getToken() {
            return m_token;
        }
    }

    /**
     * Set only by init and read by authenticate, which dereferences it.
     */
    private Client m_client;

    public void init(Client client) {
        m_client = client;
    }

    public Authentication authenticate(CConnectionInfo info) throws AuthenticationFailedException {
        // A null result means the user cancelled, which is reported as a failed authentication so
        // callers handle it like a refusal.
        final char[] password = askPassword(info);
        if (password == null) {
            throw new AuthenticationFailedException(CloudBrowserResources.getString("AUTHORIZATION_CANCELLED"));
        }
        // For user "user" and password "pw" this is "user:pw", which the UTF-8 and Base64 step
        // below turns into the header value "Basic dXNlcjpwdw==".
        final String credentials = info.getUsername() + ":" + new String(password);
        final HttpPost post;
        try {
            post = new HttpPost(URLFactory.newURL(info.getRoot(), TOKEN_PATH).toURI());
        } catch (URISyntaxException e) {
            // A bad root or path is rethrown as the one checked type this method declares, keeping
            // the cause.
            throw new AuthenticationFailedException(e.getLocalizedMessage(), e);
        }
        post.addHeader(new BasicHeader("Authorization",
            "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8))));
        try {
            final String token = m_client.executeRequest(post, new ResponseHandler<String>() {
                public String handleResponse(HttpResponse response) throws IOException {
                    final StatusLine statusLine = response.getStatusLine();
                    final Reader r = Client.createReader(response);
                    try {
                        // A refusal such as 401 is rethrown with the response body as its
                        // additional details, read before the reader is closed.
                        if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                            throw new AuthenticationFailedException(statusLine, StreamCopy.string(r));
                        }
                        final HashMap<String, String> values = JSONReader.getMapJSON(JSONReader.read(r));
                        // A 200 reply without an access_token entry gives null here, which the
                        // caller below turns into a failure.
                        return values.get(TOKEN);
                    } finally {
                        // The reader is closed whether parsing succeeds or the status check
                        // throws.
                        r.close();
                    }
                }
            });
            if (token == null) {
                throw new AuthenticationFailedException(CloudBrowserResources.getString("AUTHORIZATION_NO_TOKEN"));
            }
            return new BasicAuthentication(token);
        } catch (AuthenticationFailedException e) {
            // This exception is a subtype of IOException, so it must be caught first and rethrown
            // as is; otherwise the branch below would wrap it and hide its status line behind a
            // new message.
            throw e;
        } catch (IOException e) {
            // the caller unwraps I/O causes and reports them as such
            throw new AuthenticationFailedException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * A refused token is replaced by asking for the password again.
     */
    public Authentication reauthenticate(Authentication auth, CConnectionInfo info) throws AuthenticationFailedException {
        // The refused token is not reused or refreshed, so each refusal prompts the user for the
        // password again.
        return authenticate(info);
    }

    /**
     * Returns null when the user cancels. Runs the prompt on the event thread.
     */
    private static char[] askPassword(final CConnectionInfo info) throws AuthenticationFailedException {
        // A one-element array lets the anonymous prompt hand the password back, since a captured
        // local cannot be assigned.
        final char[][] result = new char[1][];
        final Runnable prompt = new Runnable() {
            public void run() {
                JPasswordField field = new JPasswordField(20);
                Object[] message = new Object[] { info.getName() + " (" + info.getUsername() + ")",
                    CloudBrowserResources.getString(CloudBrowserResources.AUTHENTICATION_PANEL_PWD), field };
                int option = JOptionPane.showConfirmDialog(Ide.getMainWindow(), message,
                    CloudBrowserResources.getString(CloudBrowserResources.AUTHENTICATION_TITLE),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                // Cancel or closing the dialog leaves the slot null, which the caller treats as
                // cancellation.
                if (option == JOptionPane.OK_OPTION) {
                    result[0] = field.getPassword();
                }
            }
        };
        // invokeAndWait throws an Error when called from the event thread, so there the prompt
        // runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            prompt.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(prompt);
            } catch (Exception e) {
                // Interruption while waiting, or an exception thrown by the prompt, ends up as an
                // authentication failure.
                throw new AuthenticationFailedException(e.getLocalizedMessage(), e);
            }
        }
        return result[0];
    }
}
