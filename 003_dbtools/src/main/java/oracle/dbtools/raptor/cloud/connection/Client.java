/*
 * Defines the HTTP transport that cloud connections use: an authentication engine, plus requests
 * run either raw or through a ResponseHandler. getClient hands every connection info the same
 * shared DefaultClient, and createReader turns a response body into text.
 */
package oracle.dbtools.raptor.cloud.connection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import oracle.dbtools.raptor.cloud.auth.AuthenticationEngine;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class Client {
        
    private static final Client s_default = new DefaultClient(); 
    
    public static Client getClient(CConnectionInfo info) {
        // Ignores info, so every connection shares one client and one authentication engine.
        return s_default;
    }
    
    public abstract AuthenticationEngine getAuthenticationEngine();
    
    public abstract HttpResponse executeRequest(HttpUriRequest cmd) throws ClientProtocolException, IOException;
    public abstract <T> T executeRequest(HttpUriRequest cmd, final ResponseHandler<? extends T> handler) throws ClientProtocolException, IOException;
    
    /**
     * Opens the entity body with the platform default charset. Any exception while opening the
     * content gives an empty reader instead.
     */
    public static Reader createReader(HttpResponse response) {
        final HttpEntity entity = response.getEntity();
        entity.getContentEncoding();
        try {
            return new BufferedReader(new InputStreamReader(entity.getContent()));
        } catch (Exception e) {
            return new StringReader("");
        }
    }
}
