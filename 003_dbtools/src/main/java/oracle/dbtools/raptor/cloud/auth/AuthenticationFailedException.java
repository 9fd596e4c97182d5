package oracle.dbtools.raptor.cloud.auth;

import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;

/**
 * The server refused the credentials or token. Carries the refusing status, when there was one,
 * and any detail text the server sent.
 */
public class AuthenticationFailedException extends ClientProtocolException {
    /**
     * Null when built from a message alone; only the StatusLine constructors set it.
     */
    private StatusLine m_status;
    private String m_details;

    public AuthenticationFailedException(String msg) {
        super(msg);
    }

    public AuthenticationFailedException(StatusLine status) {
        this(status, null);
    }

    public AuthenticationFailedException(StatusLine status, String details) {
        // The message is code and reason, for example "401 Unauthorized"; status must not be null
        // here.
        super(status.getStatusCode() + " " + status.getReasonPhrase());
        m_status = status;
        m_details = details;
    }

    public AuthenticationFailedException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public StatusLine getStatusLine() {
        return m_status;
    }

    public String getAdditionalDetails() {
        return m_details;
    }
}
