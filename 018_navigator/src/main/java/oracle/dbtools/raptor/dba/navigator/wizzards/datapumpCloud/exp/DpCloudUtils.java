/*
 * Static helpers that drive a Data Pump job through a cloud connection's HTTP endpoints, mostly by
 * posting URL-encoded form fields. createJob registers a job and returns its id, createFile and
 * jobStatus report a file or a status for that job, and importJob asks for an import. processFile
 * reads a server-side file through a BFILE locator and hands its stream to sendFile, which uploads
 * it as multipart. Each call builds its own DefaultHttpClient and shuts down its connection
 * manager in finally, while the request itself goes through the named CConnection's executePost. A
 * reply counts as success only when its reason phrase is exactly "OK".
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.cloud.connection.CConnection;
import oracle.dbtools.raptor.cloud.connection.CConnections;
import oracle.dbtools.rt.json.JSONReader;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleTypes;
import oracle.sql.BFILE;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class DpCloudUtils {
	
	/**
	 * Written by the response handler inside createJob and read once executePost returns; being
	 * static, one field is shared by every caller of createJob.
	 */
	private static String jobId;
	
	/**
	 * Parses the whole response body as a JSON object into a string map; an IOException yields
	 * null, and the reader is closed only when parsing succeeds.
	 */
	private static HashMap<String,String> getResults(HttpEntity entity){
	      BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(entity.getContent()));
			HashMap<String,String> v = JSONReader.getMapJSON(JSONReader.read(reader));
		      reader.close();
		      return v;
		      
		} catch (IOException e) {
		}
	   
	  	return null;
	}
	
	public static String createJob(String connName, String uuid){

		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			CConnections conns = CConnections.getInstance();
			CConnection conn = conns.getConnection(connName, true);
			
			HttpPost post = conn.createPost("/dpJob");

			List <NameValuePair> nvps = new ArrayList <NameValuePair>();
	        // Sends three form fields: the caller's uuid, a fixed status of SETUP, and the
	        // connection name again as dest.
	        nvps.add(new BasicNameValuePair("uuid", uuid));
	        nvps.add(new BasicNameValuePair("status", "SETUP"));
	        nvps.add(new BasicNameValuePair("dest", connName));
	        post.setEntity(new UrlEncodedFormEntity(nvps));

			// The handler's return value is ignored; the job id comes back through the static
			// jobId field instead.
			conn.executePost(post,
					new ResponseHandler<Object>() {
						public Object handleResponse(final HttpResponse response)
								throws ClientProtocolException, IOException {
							if (response.getStatusLine().getReasonPhrase()
									.equals("OK")) {
								HttpEntity entity = response.getEntity();
								// HashMap.get gives null when the reply has no "jobId" key, so
								// createJob can return null as well as an id or "-1".
								jobId = getResults(entity).get("jobId");
								if (entity != null) {
									EntityUtils.consume(entity);
								}
							}else{
								jobId = "-1";
								Logger.getLogger(getClass().getName()).log(
										Level.WARNING, response.getStatusLine()
												.getReasonPhrase());
							}
							// On a non-OK reply jobId is set to "-1", as on the exception path.
							return null;
						}
					});
		} catch (Exception e) {
			// Returns "-1" directly and leaves the static field as it was.
			return "-1";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return jobId;
	}

	/**
	 * Records one file for a job at /dpFile; filesize travels as a string, and the result is true
	 * only for an "OK" reply.
	 */
	public static boolean createFile(String connName, String fid,
			String filename, String filesize) {

		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			CConnections conns = CConnections.getInstance();
			CConnection conn = conns.getConnection(connName, true);

			HttpPost post = conn.createPost("/dpFile");

			List <NameValuePair> nvps = new ArrayList <NameValuePair>();
	        nvps.add(new BasicNameValuePair("fid", fid));
	        nvps.add(new BasicNameValuePair("filename", filename));
	        nvps.add(new BasicNameValuePair("filesize", filesize));
	        post.setEntity(new UrlEncodedFormEntity(nvps));

	        // Casting to boolean unboxes the handler's Boolean; a null result would throw here, be
	        // caught, and end as false.
	        return (boolean) conn.executePost(post,
					new ResponseHandler<Object>() {
						public Object handleResponse(final HttpResponse response)
								throws ClientProtocolException, IOException {
							if (response.getStatusLine().getReasonPhrase()
									.equals("OK")) {
								return true;
							}
							return false;
						}
					});
		} catch (Exception e) {
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return false;
	}
	
	/**
	 * Posts a status and a job id to /dpStatus, using the same "OK" rule and returning false on
	 * any exception.
	 */
	public static boolean jobStatus(String connName, String id, String status){
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			CConnections conns = CConnections.getInstance();
			CConnection conn = conns.getConnection(connName, true);

			HttpPost post = conn.createPost("/dpStatus");

			List <NameValuePair> nvps = new ArrayList <NameValuePair>();
	        nvps.add(new BasicNameValuePair("status", status));
	        nvps.add(new BasicNameValuePair("id", id));
	        post.setEntity(new UrlEncodedFormEntity(nvps));

	        return (boolean) conn.executePost(post,
					new ResponseHandler<Object>() {
						public Object handleResponse(final HttpResponse response)
								throws ClientProtocolException, IOException {
							if (response.getStatusLine().getReasonPhrase()
									.equals("OK")) {
								return true;
							}
							return false;
						}
					});
		}catch(Exception e){
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return false;
	}
	
	/**
	 * Yields true when the upload succeeds and also when the query returns no row, since the send
	 * is skipped in that case; it yields false when sendFile fails or any step throws.
	 */
	public static Boolean processFile(String connName, Connection con, String sourceDIR, String destDIR,String fileName){
		BFILE f = null;
		PreparedStatement ipStmt = null;
		ResultSet rset = null;
		OracleCallableStatement op = null;
		BFILE inFile = null;
		try {
			// bfilename builds a locator from a directory object name and a file name; both are
			// bound as parameters rather than spliced into the SQL.
			String select  = "SELECT bfilename(?,?) FROM DUAL";
			ipStmt = con.prepareStatement(select);
			ipStmt.setString(1, sourceDIR);
			ipStmt.setString(2, fileName);
			rset = ipStmt.executeQuery();
			if (rset.next()) {
				f = ((OracleResultSet)rset).getBFILE(1);
				// open the BFILE read-only on the server before streaming it
				String openCommand = "begin dbms_lob.open (?,dbms_lob.lob_readonly); end;";
				op = (OracleCallableStatement) con.prepareCall(openCommand);
				// The same parameter is both input and output, so the opened locator comes back
				// into inFile.
				op.registerOutParameter(1,OracleTypes.BFILE);
				op.setBFILE(1, f);
				op.execute();
				inFile = op.getBFILE(1);

				// A failed upload or any exception here leads to false.
				if (!sendFile(connName,inFile,fileName,destDIR)) {
					return false;
				}
			}
		}catch(Exception e){
			return false;
		} finally {
			// Cleanup runs in reverse order of creation: the opened BFILE first, then the call,
			// the result set and the query, with each failure ignored so the later closes still
			// run.
			try {
				if (inFile != null) {
					inFile.closeFile();
				}
			} catch (Exception e) {
			}
			closeQuietly(op);
			closeQuietly(rset);
			closeQuietly(ipStmt);
		}
		
		return true;
	}
	
	/**
	 * Accepts null and swallows close errors, so a chain of these calls always reaches its end.
	 */
	private static void closeQuietly(AutoCloseable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
	
	
	private static boolean sendFile(String connName, BFILE file, String filename, String dir){
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try { 
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			CConnections conns = CConnections.getInstance();
			CConnection conn = conns.getConnection(connName, true);
			
			HttpPost post = conn.createPost("/saveFile");

	        // The multipart body carries three parts: the target directory, the file name as text,
	        // and the file content under "body".
	        MultipartEntity mpe = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// The BFILE stream is read only while executePost writes the entity, so the file must
			// stay open until this method returns; processFile closes it only afterwards.
			InputStreamBody part = new InputStreamBody(file.getBinaryStream(), filename);
			StringBody dirString = new StringBody(dir);
	        StringBody fileString = new StringBody(filename);
	        mpe.addPart("dir", dirString);
	        mpe.addPart("file", fileString);
	        mpe.addPart("body", part);
	        post.setEntity(mpe);

	        return (boolean) conn.executePost(post,
					new ResponseHandler<Object>() {
						public Object handleResponse(final HttpResponse response)
								throws ClientProtocolException, IOException {
							if (response.getStatusLine().getReasonPhrase()
									.equals("OK")) {
								return true;
							}
							return false;
						}
					});
		} catch (Exception e) {
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return false;
	}
	
	/**
	 * Asks the server at /importJob to import a named file from a directory and source; it is true
	 * only for an "OK" reply and false on any exception.
	 */
	public static boolean importJob(String conn, String filename, String dir, String source) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try { 
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			CConnections conns = CConnections.getInstance();
			CConnection connection = conns.getConnection(conn, true);
			
			HttpPost post = connection.createPost("/importJob");

	        List <NameValuePair> nvps = new ArrayList <NameValuePair>();
	        nvps.add(new BasicNameValuePair("filename", filename));
	        nvps.add(new BasicNameValuePair("dir", dir));
	        nvps.add(new BasicNameValuePair("source", source));
	        post.setEntity(new UrlEncodedFormEntity(nvps));

	        return (boolean) connection.executePost(post,
					new ResponseHandler<Object>() {
						public Object handleResponse(final HttpResponse response)
								throws ClientProtocolException, IOException {
							if (response.getStatusLine().getReasonPhrase()
									.equals("OK")) {
								return true;
							}
							return false;
						}
					});
		} catch (Exception e) {
		} finally {
			// Only the locally built client is shut down here; the CConnection obtained above is
			// left open.
			httpclient.getConnectionManager().shutdown();
		}
		return false;
	}
	
}
