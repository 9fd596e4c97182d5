/*
 * Implements the shared Client on an Apache HttpClient whose ThreadSafeClientConnManager lets one
 * instance serve requests from many threads. It registers itself as an IDE shutdown hook, and on
 * exit it shuts the connection manager down to release pooled connections. The authentication
 * engine is created on first use and initialized with this client, so authentication calls can go
 * through the same HTTP transport. A User-Agent string is built from the product name and version,
 * the OS, Java and a per-install GUID.
 */
package oracle.dbtools.raptor.cloud.connection;

import java.io.IOException;

import oracle.dbtools.raptor.cloud.auth.AuthenticationEngine;
import oracle.dbtools.raptor.cloud.auth.basic.BasicAuthenticationEngine;
import oracle.ide.Ide;
import oracle.ide.ProductInformation;
import oracle.ide.Version;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.util.GuidGen;
import oracle.ideimpl.webupdate.CheckForUpdatesPreferences;
import oracle.ideimpl.webupdate.WebUpdateAddin;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.SyncBasicHttpParams;

class DefaultClient extends Client implements ShutdownHook{
    private HttpClient m_client;
    private AuthenticationEngine m_engine;
    
    DefaultClient() {
        // Registers during construction, so the static shared instance is hooked as soon as Client
        // is first used.
        ExitCommand.addShutdownHook(this);
        HttpParams params = new SyncBasicHttpParams();
        DefaultHttpClient.setDefaultHttpParams(params);
        params.setParameter(CoreProtocolPNames.USER_AGENT,getUserAgent());
        // The thread-safe connection manager lets the single shared client serve concurrent
        // requests from all connections.
        m_client = new DefaultHttpClient(new ThreadSafeClientConnManager());
    }
    
    public AuthenticationEngine getAuthenticationEngine() {
        // Created and initialized with this client on the first call; later calls reuse the same
        // engine.
        if (m_engine == null) {
            m_engine = new BasicAuthenticationEngine();
            m_engine.init(this);
        }
        return m_engine; 
    }
    
    public HttpResponse executeRequest(HttpUriRequest cmd) throws ClientProtocolException, IOException {
        return m_client.execute(cmd);
    }
    
    public <T> T executeRequest(HttpUriRequest cmd, final ResponseHandler<? extends T> handler) throws ClientProtocolException, IOException {
        // The handler runs on the response before execute returns, so a 401 thrown by the wrapping
        // handler in CConnection surfaces here.
        return m_client.execute(cmd,handler);
    }
    
    private String getUserAgent() {
        // Follows the format in the comment below: product token and version, then the bracketed
        // platform details, then the full version.
        final StringBuffer buf = new StringBuffer();
        // <product token>/<version> (<os> <os-version>; <os-arch>; Java <ver>; <uid>; <extras>) <full version>
        buf.append(Ide.getProgramShortName());
        buf.append("/");    
        buf.append(Version.VER);
        buf.append(" (");
        buf.append(System.getProperty("os.name"));
        buf.append(" ");
        buf.append(System.getProperty("os.version"));            
        buf.append("; ");
        buf.append(System.getProperty("os.arch"));
        buf.append("; Java ");
        buf.append(System.getProperty("java.version"));
        buf.append("; ");
        buf.append(getSystemGuid());
        buf.append("; ");
        buf.append(ProductInformation.getProductInformation().getUserAgentExtras());
        buf.append(") ");
        buf.append(Version.VER_FULL);
        return buf.toString();        
    }
    
    /**
     * Reads the instance GUID from the update-check preferences. If none is set, it generates one
     * and saves it there, so later calls report the same value.
     */
    private String getSystemGuid() {
        CheckForUpdatesPreferences pref = WebUpdateAddin.getPreferences();
        String uid = pref.getInstanceGuid();
        if (uid == null) {
            uid = GuidGen.toString(GuidGen.uuidCreate());
           pref.setInstanceGuid(uid);
        }
        return uid;
    }

    public boolean canShutdown() {
        // Never blocks exit.
        return true;
    }

    public void shutdown() {
        // Closes the pooled connections of the shared HTTP client.
        m_client.getConnectionManager().shutdown();
    }


}
