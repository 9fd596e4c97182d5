package oracle.dbtools.raptor.query;

import com.sleepycat.je.Transaction;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import oracle.dbtools.db.ConnectionResolver;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.raptor.query.db.QueryDB;
import oracle.dbtools.raptor.utils.DatabaseFeatureRegistry;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.XLIFFHelper;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.ide.util.TriStateBoolean;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Version;
import oracle.sql.Datum;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLParseException;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A static helper library to read query definitions from the UI query XML and
 * to pick the best fitting Query for a connection.
 * 
 * @see Query
 */
public class QueryUtils {

	private static Logger LOGGER = Logger.getLogger(QueryUtils.class.getName());
	private static MessageDigest _digest;
	private static final String DBA_PREFIX = "dba_";

	/**
	 * Reads the bind definitions under a child node named "binds", with prompts and tooltips left
	 * untranslated.
	 */
	public static List<Bind> getNodeBinds(Node loadNode) {
		return getNodeBinds(loadNode, "binds", null);
	}

	public static List<Bind> getNodeBinds(Node loadNode, XLIFFHelper xliff) {
		return getNodeBinds(loadNode, "binds", xliff);
	}

	/**
	 * Returns an empty list, never null, when the named child node is missing. The sortable and
	 * filterable flags parse as false unless the attribute reads "true" in any case, so an absent
	 * attribute means false.
	 */
	public static List<Bind> getNodeBinds(Node loadNode, String nodeName, XLIFFHelper xliff) {
		List<Bind> binds = new ArrayList<Bind>();
		Node bindsNode = XMLHelper.getChildNode(loadNode, nodeName);
		if (bindsNode == null)
			return binds;
		XMLNode[] bindNodes = XMLHelper.getChildNodes(bindsNode, "bind");

		for (XMLNode bindNode : bindNodes) {
			String id = XMLHelper.getAttributeNode(bindNode, "id");
			String type = XMLHelper.getNodeValue(bindNode, "type");
			String prompt = XMLHelper.getNodeValue(bindNode, "prompt");
			String value = XMLHelper.getNodeValue(bindNode, "value");
			String tooltip = XMLHelper.getNodeValue(bindNode, "tooltip");

			// Only the prompt and tooltip are translated; the id, type and value are used exactly
			// as they appear in the XML.
			if (xliff != null) {
				prompt = xliff.getTranslation(prompt);
				tooltip = xliff.getTranslation(tooltip);
			}
			Bind bindToLoad = new Bind(id, type, prompt, value, tooltip);
			boolean sort = Boolean.parseBoolean(XMLHelper.getAttributeNode(bindNode, "sortable"));
			boolean filter = Boolean.parseBoolean(XMLHelper.getAttributeNode(bindNode, "filterable"));
			bindToLoad.setSortable(sort);
			bindToLoad.setFilterable(filter);
			binds.add(bindToLoad);
		}
		return binds;
	}

	public static Query getQuery(Node inputQuery) {
		return getQuery(inputQuery, (XLIFFHelper) null, null);
	}

	/**
	 * Builds a Query from its XML node, reusing a cached instance where the checksum rules allow
	 * it. The digest is a single shared instance, and the lock on LOGGER guards only its lazy
	 * creation.
	 */
	public static Query getQuery(Node inputQuery, XLIFFHelper xliff, Transaction jeTxn) {
		 
		String checksum = null;
		try {
			synchronized (LOGGER) {
				if (_digest == null) {
					_digest = MessageDigest.getInstance("SHA");
				}
			}
		    // The checksum is taken over the node's full text content, so identical text always
		    // gives the same key. If the SHA algorithm is unavailable, the checksum stays null and
		    // is still passed to containsChecksum.
		    checksum = new String(_digest.digest(inputQuery.getTextContent().getBytes()));  
		} catch (NoSuchAlgorithmException ex) {
		}
		Query query = null;
		// only a checksum unknown to the query database may be served from the cache
		if (!QueryDB.getDatabase().containsChecksum(checksum)) {			
			String sharedId = XMLHelper.getAttributeNode(inputQuery, "sharedId");
			if (sharedId != null && !sharedId.equals("")) {
				// A query found by sharedId is replaced whenever the node also carries a non-empty
				// id, because the id lookup then overwrites it, even with null.
				query = QueryCache.getQuery(sharedId);
			}
			String queryID = XMLHelper.getAttributeNode(inputQuery, "id");
			if (queryID != null && !queryID.equals("")) {
				query = QueryCache.getQuery(queryID);
				if (query != null) {
					// A query found by id is rebuilt from the current node, so the cached instance
					// picks up this node's definition and translations.
					query.buildQuery(inputQuery, xliff, null);
				}
			}
			if (query == null) {
				query = new Query(inputQuery, xliff, jeTxn);
			}
		} else {
			query = new Query(inputQuery, xliff, jeTxn);
		}
		return query;
	}
	
	/**
	 * Gets a column list for a given columns node.
	 * 
	 * @param loadNode
	 *            node in the XML Query with the snipped, usually a specifc
	 *            query.
	 * @return a list of columns detected in the loadNode.
	 */
	public static List<Column> getNodeCols(Node loadNode) {
		// Returns an empty list when the "columns" child is missing. Columns whose colName is
		// missing or blank after trimming are skipped.
		List<Column> cols = new ArrayList<Column>();
		Node colNode = XMLHelper.getChildNode(loadNode, "columns");
		if (colNode == null)
			return cols;
		// node exists, grab the names and store them
		XMLNode[] columnNodes = XMLHelper.getChildNodes(colNode, "column");
		for (XMLNode column : columnNodes) {
			String columnName = XMLHelper.getNodeValue(column, "colName");
			// Will trim will strip special nodes. Eg.
			// <columns><column><colName/></column></columns>
			if (columnName != null)
				columnName = columnName.trim();
			// default construct for all values
			if (ModelUtil.hasLength(columnName)) {
				String align = XMLHelper.getAttributeNode(column, "align");
				String valign = XMLHelper.getAttributeNode(column, "valign");
				String format = XMLHelper.getAttributeNode(column, "colFormat");

				Column colToLoad = new Column(columnName, align, valign, format);
				colToLoad.setType(XMLHelper.getNodeValue(column, "type"));
				colToLoad.setID(XMLHelper.getAttributeNode(column, "id"));

				colToLoad.setSortable(Boolean.parseBoolean(XMLHelper.getAttributeNode(column, "sortable")));
				colToLoad.setFilterable(Boolean.parseBoolean(XMLHelper.getAttributeNode(column, "filterable")));
				colToLoad.setDefaultFilter(Boolean.parseBoolean(XMLHelper.getAttributeNode(column, "defaultFilter")));
				colToLoad.setEditable(Boolean.parseBoolean(XMLHelper.getAttributeNode(column, "isEditable")));
				colToLoad.setHidden(Boolean.parseBoolean(XMLHelper.getAttributeNode(column, "hidden")));
				colToLoad.setCellEditor(XMLHelper.getAttributeNode(column, "cellEditor"));
				colToLoad.setCellRenderer(XMLHelper.getAttributeNode(column, "cellRenderer"));
				colToLoad.setCellPopup(XMLHelper.getAttributeNode(column, "cellPopup"));

				cols.add(colToLoad);
			}
		}
		return cols;
	}

	/**
	 * Helper method to get a list of Query
	 * 
	 * @param queriesNode
	 *            The node to retrieve the list of queries in.
	 * @return A list of Query, null if the node is null.
	 */
	public static List<Query> getQueries(Node queriesNode) {
		return getQueries(queriesNode, null);
	}

	/**
	 * Helper method to get a list of Query
	 * 
	 * @param queriesNode
	 *            The node to retrieve the list of queries in.
	 * @return A list of Query, null if the node is null.
	 */
	public static List<Query> getQueries(Node queriesNode, Transaction jeTxn) {
		List<Query> queryList = null;
		if (queriesNode != null) {
			String sharedId = XMLHelper.getAttributeNode(queriesNode, "sharedId");
			if (sharedId != null && !sharedId.equals("")) {
				queryList = QueryCache.getQueries(sharedId);
			}
			if (queryList == null) {
				queryList = new ArrayList<Query>();

				XMLNode[] queryNodes = XMLHelper.getChildNodes(queriesNode, "query");
				for (XMLNode query : queryNodes) {
					Query qBean = Query.getQuery(query, (XLIFFHelper) null, jeTxn);
					queryList.add(qBean);
				}
                // get the bind info
				List<Bind> binds = getNodeBinds(queriesNode);
				List<Column> columns = getNodeCols(queriesNode);
				List<Bind> opBinds = getNodeBinds(queriesNode, "optionalBinds", null);

				// Every query in the group receives the same Bind and Column instances parsed from
				// the group node.
				for (Query query : queryList) {
					for (Bind bind : binds) {
						query.addBind(bind);
					}
					for (Column col : columns) {
						query.addColumn(col);
					}
					for (Bind op : opBinds) {
						query.addOptionalBind(op);
					}
				}
				String queryID = XMLHelper.getAttributeNode(queriesNode, "id");
				if (queryID != null && !queryID.equals("")) {
					QueryCache.putQuery(queryID, queryList);
				}
			}

		}

		return queryList;
	}

	/**
	 * loading using the best fit Query for the current connection from the list
	 * of Queries provided
	 * 
	 * @param queryList
	 *            - list of queries to consider
	 * @param connectionName
	 *            - saved connection name
	 * @return closest Query else null
	 */
	public static Query getQuery(List<Query> queryList, String connectionName) {
		return getQuery(queryList, connectionName, false);
	}

	/**
	 * loading using the best fit Query for the current connection from the list
	 * of Queries provided
	 * 
	 * @param queryList
	 *            - list of queries to consider
	 * @param connectionName
	 *            - saved connection name
	 * @param showDBA
	 *            - whether to replace ALL_-based query if DBA_-based is
	 *            available and applicable
	 * 
	 * @return closest Query else null
	 */
	public static Query getQuery(List<Query> queryList, String connectionName, boolean showDBA) {
		Query foundQuery = null;
		try {

			foundQuery = getQuery(queryList,
					DBUtil.getConnectionResolver().getConnection(connectionName), showDBA,false);
		} catch (Exception e) {
			ExceptionHandler.handleException(e);
		}
		return foundQuery;
	}

	/**
	 * Orders versions with null as the oldest, so a query without a minimum version ranks below
	 * every query that has one.
	 */
	private static class VersionComp implements Comparator<Version> {
		public int compare(Version o1, Version o2) {
			if (o1 == null) {
				return o2 == null ? 0 : -1; // null o1 is < null o2 - eg null is
											// older than anything
			} else if (o2 == null) {
				return 1; // a query with version is > no version
			}
			return o1.compareTo(o2);
		}
	}

	/**
	 * loading using the best fit Query for the current connection from the list
	 * of Queries provided
	 * 
	 * @param queryList
	 *            - list of queries to consider
	 * @param conn
	 *            - connection
	 * @return closest Query else null
	 */
	public static Query getQuery(List<Query> queryList, Connection conn) {
		return getQuery(queryList, conn, false, false);
	}

	/**
	 * loading using the best fit Query for the current connection from the list
	 * of Queries provided
	 * 
	 * @param queryList
	 *            - list of queries to consider
	 * @param conn
	 *            - connection
	 * @param showDBA
	 *            - whether to replace ALL_-based query if DBA_-based is
	 *            available and applicable
	 * @param cachedAccess
	 *            - whether to check object access from the cache instead of
	 *            locking the connection
	 * 
	 * @return closest Query else null
	 */
	public static Query getQuery(List<Query> queryList, Connection conn, boolean showDBA,boolean cachedAccess) {
		ArrayList<Query> compareQueryList = new ArrayList<Query>();

		for (Query query : queryList) {
			if (hasRequiredFeatures(conn, query.getRequiredFeatures())
					&& DBUtil.checkVersion(conn, query.getMaxversion(), query.getMinversion())) {

				@SuppressWarnings("unchecked")
				List<Query> clonequeryList = (List<Query>) compareQueryList.clone();
				VersionComp comparator = new VersionComp();
				for (Query compQuery : clonequeryList) {
					if (comparator.compare(query.getMinversion(), compQuery.getMinversion()) == 1) {
						compareQueryList.remove(compQuery);
						if(!compareQueryList.contains(query)) {
						    compareQueryList.add(query);
						}
					} else if (comparator.compare(query.getMinversion(), compQuery.getMinversion()) == 0) {
						if (query.getRequiredObjects() != null){
						    // Equal versions are added once for each existing candidate they
						    // match, so the same query can appear in the list more than once.
						    compareQueryList.add(0,query);
						} else {
						    compareQueryList.add(query);
						}
					}
				}
				if (compareQueryList.size() == 0) {
					compareQueryList.add(query);
				}
			}
		}

		boolean bDbTT = false;
		// TimesTen is detected by its product name. Failing to read the metadata counts as not
		// TimesTen.
		if (!DBUtil.getConnectionResolver().isOracle(conn)) {
			try {
				String productName = conn.getMetaData().getDatabaseProductName();
				if (productName.indexOf("TimesTen") != -1) {
					bDbTT = true;
				}
			} catch (Exception e) {

			}
		}
		// The DBA variant is not added for TimesTen connections.
		if (!bDbTT && (showDBA || calledfromObjectViewer()))
			prependDbaVersion(compareQueryList);

		// A single candidate with no required objects is returned without locking the connection
		// or checking access.
		if (compareQueryList.size() == 1 && (compareQueryList.get(0).getRequiredObjects() == null || compareQueryList.get(0).getRequiredObjects().size() == 0))
			return compareQueryList.get(0);

		return checkNonOracleAccess(conn, compareQueryList, cachedAccess);
	}

	static public boolean hasRequiredFeatures(Connection conn, String[] features) {
		if (features != null)
			for (String f : features)
				if (!hasRequiredFeature(conn, f))
					return false;
		return true;
	}

	/**
	 * @param conn
	 *            - connection
	 * @param f
	 *            - feature, a leading "!" requires it to be disabled
	 * @return true if f is empty or the feature's enabled state matches the
	 *         requirement
	 */
	static private boolean hasRequiredFeature(Connection conn, String f) {
		// A feature string of "!" alone, or a blank string, trims to empty and always counts as
		// satisfied.
		f = f.trim();
		boolean not = f.startsWith("!");
		if (not)
			f = f.substring(1);
		return f.length() == 0 || not ^ DatabaseFeatureRegistry.isFeatureEnabled(conn, f);
	}

	private static boolean hasDBAQuery(Query q) {
		boolean hasDba = false;
		Set<String> requiredObjects = q.getRequiredObjects();
		if (requiredObjects != null) {
			for (String querySql : requiredObjects) {
				// Drops an owner prefix, so for example "SYS.DBA_TABLES" is tested as
				// "DBA_TABLES". The name must be longer than "dba_" to count.
				int dotPos = querySql.indexOf('.');
				if (dotPos > 0)
					querySql = querySql.substring(dotPos + 1);
				if (querySql.length() > DBA_PREFIX.length() && querySql.substring(0, DBA_PREFIX.length()).equalsIgnoreCase(DBA_PREFIX)) {
					hasDba = true;
					break;
				}
			}
		}
		return hasDba;
	}

	// displaying sql from all_/user_tables
	// so we want to show the query based on dba_tables
	private static void prependDbaVersion(List<Query> queries) {
		boolean queryIncludesDba = false;
		for (Query query : queries) {
			if (hasDBAQuery(query)) {
				queryIncludesDba = true;
				break;
			}
		}
		if (queries.size() > 0 && !queryIncludesDba) {
			Query query0 = queries.get(0);
			String sql = query0.getSql();
			if (sql != null) {
				final String[] matches = new String[] { "all_", "user_" };
				final String[] alters = new String[] { "col_privs" };
				final boolean matchedUser = matchesAnyPrefix(sql, matches) && !matchesAnyPostfix(sql, alters);
				if (matchedUser) {
					Query dbaQuery0 = query0.dbaVersion();
					if (dbaQuery0 != null)
						queries.add(0, dbaQuery0);
				}
			}
		}
	}

	/**
	 * simple tokenizer test
	 * 
	 * @param sql
	 * @param prefixes
	 *            - prefixes to match
	 * @return true if any token starts with one of the prefixes
	 */
	private static boolean matchesAnyPrefix(String sql, String[] prefixes) {
		List<LexerToken> tokens = LexerToken.parse(sql);
		for (LexerToken token : tokens) {
			String contentUP = token.content.toUpperCase();
			for (String prefix : prefixes) {
				if (contentUP.startsWith(prefix.toUpperCase()))
					return true;
			}
		}
		return false;
	}

	/**
	 * simple tokenizer test
	 * 
	 * @param sql
	 * @param postfixes
	 *            - postfixes to match
	 * @return true if any token ends with one of the postfixes
	 */
	private static boolean matchesAnyPostfix(String sql, String[] postfixes) {
		List<LexerToken> tokens = LexerToken.parse(sql);
		for (LexerToken token : tokens) {
			String contentUP = token.content.toUpperCase();
			for (String postfix : postfixes) {
				if (contentUP.endsWith(postfix.toUpperCase()))
					return true;
			}
		}
		return false;
	}

	/**
	 * @return true if "oviewer" is in the stack trace but not
	 *         "ViewerEditorAddin.getEditorWeight"
	 */
	private static boolean calledfromObjectViewer() {
		StackTraceElement[] bTrace = Thread.currentThread().getStackTrace();
		boolean bOviewer = false;
		boolean bEditorWeight = false;
		for (StackTraceElement element : bTrace) {
			String trace = element.toString();
			if (trace.contains("oviewer"))
				bOviewer = true;
			if (trace.contains("ViewerEditorAddin.getEditorWeight")) {
				bEditorWeight = true;
				break;
			}
		}
		return bOviewer && !bEditorWeight;
	}

	/**
	 * Returns null for an empty list and the first candidate when there is no connection. Without
	 * the cache, access is checked only while the connection lock is held; if the lock cannot be
	 * taken, null is returned.
	 */
	private static Query checkNonOracleAccess(Connection conn, ArrayList<Query> compareQueryList, boolean useCache) {
		if (compareQueryList.size() == 0) {
			return null;
		}
		Query foundQuery = null;
		if (conn == null) {
			return compareQueryList.get(0);
		}
		ConnectionResolver connectionResolver = DBUtil.getConnectionResolver();
		boolean locked = false;
		if(!useCache) {
		    locked = connectionResolver.lock(conn);
		}
		if (useCache || locked) {
			try {// a query without required objects is only a fallback; the first
					// query whose objects are all accessible wins
				DBUtil dbutil = DBUtil.getInstance(conn);
				for (Query query : compareQueryList) {
					// A query with no required objects is kept only as a fallback. A later query
					// whose objects are all accessible takes its place.
					if (query.getRequiredObjects() == null) {
						if (foundQuery == null) {
							foundQuery = query;
						}
						continue;
					}
					boolean foundMatch = true;
					for (String objquallName : query.getRequiredObjects()) {
					    if(useCache) {
                            TriStateBoolean tsb = dbutil.hasAccessCached(objquallName);
                            if(tsb.isTrue()) {
                                // remains true
                                continue;
                            } else if(tsb.isFalse()) {
                                foundMatch = false;
                                break;
                            } else {
                                // An unknown cached access result stops the whole search with
                                // null, even if a fallback was already found.
                                return null;
                            }
                        } else {
                            if(dbutil.hasAccess(objquallName)) {
                                // remains true
                                continue;
                            } else {
                                foundMatch = false;
                                break;
                            }
                        }                        
					}
					if (foundMatch) {
						foundQuery = query;
						break;
					}
				}
			} finally {
			    // Unlocks only when this method took the lock; cached lookups never lock.
			    if(locked) {
			        connectionResolver.unlock(conn);
			    }
			}
		}
		return foundQuery;
	}

	/**
	 * utility for loading the queries of a query XML resource or file and
	 * building each query that has an id
	 * 
	 * @param fileName
	 * @param sysout
	 */
	public static void loadFile(String fileName, BufferedOutputStream sysout) {
		DOMParser d = new DOMParser();
		d.setPreserveWhitespace(false);
		try {
			InputStream is = QueryUtils.class.getResourceAsStream(fileName.trim());
			if (is == null) {
				File f = new File(fileName.trim());
				if (f.exists()) {
					is = new FileInputStream(f);
				}
			}
			// If neither a resource nor a file of that name exists, the stream stays null here.
			d.parse(is);
			NodeList list = d.getDocument().selectNodes("//query");
			for (int i = 0; i < list.getLength(); i++) {
				XMLElement node = (XMLElement) list.item(i);
					if (node.getAttribute("id")==null || node.getAttribute("id").equals("")) {
					continue;
				}
				LOGGER.info(Messages.getString("QueryUtils.36") + node.getNodeName() + ":" + node.getAttribute("id") + "\n");
				try {
					sysout.write((Messages.getString("QueryUtils.40") + node.getAttribute("id") + "\n").getBytes());
				} catch (IOException e) {
					LOGGER.log(Level.WARNING, Messages.getString("QueryUtils.43"), e);
				}
				QueryUtils.getQuery(node);
			}
		} catch (XMLParseException e) {
			LOGGER.log(Level.WARNING, Messages.getString("QueryUtils.44"), e);
		} catch (SAXException e) {
			LOGGER.log(Level.WARNING, Messages.getString("QueryUtils.45"), e);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, Messages.getString("QueryUtils.46"), e);
		} catch (XSLException e) {
			LOGGER.log(Level.WARNING, Messages.getString("QueryUtils.47"), e);
		}

	}

	/*
	 * 
	 * User invoked sql may contain hashMark expressions requiring same value as
	 * supplied for bind values
	 * The substitution is case-independent 
	 * 
	 * #<HASHMARK_VNAME># -> value
	 * #"<HASHMARK_VNAME>"# -> "value"
	 * #,<HASHMARK_VNAME># -> ,value if value not empty
	 * #,"<HASHMARK_VNAME>"# -> ,"value" if value not empty
	 * #esc(<HASHMARK_VNAME>)# -> value with all single quotes escaped by duplication, e.g. 'O'brien'-> 'O''brien'
	 */
	public static String expandQuery(String sql, Map<String, Object> substitutions) {
		String s2 = sql;
		if (substitutions != null) {
			for (String key : substitutions.keySet()) {
				if (s2.toUpperCase().indexOf("#" + key.toUpperCase() + "#") >= 0) {
					s2 = subHashMark(s2, key, substitutions.get(key));
				}
			}
		}
		return s2;
	}

	private static String subHashMark(String sql, String key, Object value) {
		if (value == null)
			value = "";
		if (value instanceof Datum) {
			try {
				value = ((Datum) value).stringValue();
			} catch (SQLException e) {
				Logger.getLogger(QueryUtils.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		}
		String s2 = sql;
		// Backslash-escapes each $ and backslash because replaceAll treats them specially in the
		// replacement. For example, "a$b" becomes "a\$b".
		String replString = Matcher.quoteReplacement(value.toString());

		try {

			// The key is placed into the pattern without quoting, so regex characters in a key
			// change what matches. The (?i) flag makes only the key match case-insensitive.
			s2 = s2.replaceAll("((?i)#" + key + "#)", replString);
			s2 = s2.replaceAll("((?i)#\"" + key + "\"#)", "\"" + replString + "\"");
			// An empty value removes the whole marker, including the leading comma, so optional
			// list items vanish.
			s2 = s2.replaceAll("((?i)#," + key + "#)", replString.isEmpty() ? "" : "," + replString);
			s2 = s2.replaceAll("((?i)#,\"" + key + "\"#)", replString.isEmpty() ? "" : ",\"" + replString + "\"");
			// Quotes are doubled in the value that has already been $-escaped. For example,
			// O'brien becomes O''brien.
			s2 = s2.replaceAll("((?i)#esc\\(" + key + "\\)#)", replString.isEmpty() ? "" : replString.replaceAll("'", "''"));

		} catch (Exception e) {
			Logger.getLogger(QueryUtils.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		return s2;
	}

}
