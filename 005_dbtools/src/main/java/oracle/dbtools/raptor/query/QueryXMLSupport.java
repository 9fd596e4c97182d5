/*
 * Loads a query XML resource from the classpath once, maps each queryType element's id to an
 * ObjectQueries built from its queries child, and caches the result in a static map keyed by
 * resource path. Callers get an instance through getQueryXMLSupport, then look up a Query by
 * object type plus either a version string or a connection, and ObjectQueries makes the choice.
 */
package oracle.dbtools.raptor.query;

import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;

public class QueryXMLSupport {
	
	private static Map<String,QueryXMLSupport> s_sql = new HashMap<String,QueryXMLSupport>();
	private Map<String,ObjectQueries> m_queryMap;
	
	public static QueryXMLSupport getQueryXMLSupport(String query) {
		QueryXMLSupport ss = s_sql.get(query);
		if(ss==null) {
			// not in cache... go find it
			URL resource = QueryXMLSupport.class.getResource(query);
			// A missing resource returns null and caches nothing, so every later call looks it up
			// again.
			if(resource!=null) {
				DOMParser domParser = new DOMParser();			
				domParser.setPreserveWhitespace(false);
				InputStream is = null;
				try {
					is = resource.openStream();
					domParser.parse(is);
					Node n = XMLHelper.getChildNode(domParser.getDocument(), "/source");
		
					// Without a source root nothing is cached and null is returned.
					if(n!=null) {						
						Map<String,ObjectQueries> drMap = new HashMap<String,ObjectQueries>();
						for(XMLNode child:XMLHelper.getChildNodes(n, "queryType")) {
							ObjectQueries dRetriever = new ObjectQueries((XMLNode)XMLHelper.getChildNode(child, "queries"));
							// If two queryType elements share an id, the later one replaces the
							// earlier.
							drMap.put(XMLHelper.getAttributeNode(child, "id"),dRetriever);
						}
						ss = new QueryXMLSupport(drMap);						
						s_sql.put(query,ss);
					}
				} catch (Exception e) {
					// The cache put is the last step in the try, so after any failure nothing is
					// cached and null is returned.
					Logger.getLogger(QueryXMLSupport.class.getClass().getName()).log(Level.WARNING , e.getStackTrace()[0].toString(), e);
				} finally {
					if(is!=null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
				}
			}
			
		}
		return ss;
	}

	// create an instance of this by the static getQueryXMLSupport method
	private QueryXMLSupport(Map<String,ObjectQueries> queryMap){
		m_queryMap = queryMap;
		
	}
	
	/**
	 * An unknown object type gives null.
	 */
	public Query getQuery(String objecttype, String version) {
		ObjectQueries q = m_queryMap.get(objecttype);
		return q!=null?q.getQuery(version):null;
	}

	public Query getQuery(String objecttype, Connection conn) {
		ObjectQueries q = m_queryMap.get(objecttype);
		return q!=null?q.getQuery(conn):null;
	}
	
}
