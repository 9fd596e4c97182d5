package oracle.dbtools.worksheet.sqlcodeadvisor;

import java.math.BigInteger;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.model.IdeSubject;
import oracle.javatools.db.DBException;
import oracle.jdeveloper.db.ConnectionException;

/**
 * Per-document cache of advice, one instance per worksheet URL held in s_sqlAtURL. Both maps must
 * stay in step: every sql key in m_sqlToSqlId maps to a sqlId that keys m_sqlIdToAdviceInfo, so
 * updates to the pair happen together under this object's monitor.
 */
public class CodeAdvisorCache extends IdeSubject {
	private boolean m_flushable;
	private URL m_codeURL;
	private Map<String, String> m_sqlToSqlId= new HashMap<String, String>(); //stores the mapping from sql -> sqlid
	private Map<String, AdviceInfo> m_sqlIdToAdviceInfo = new HashMap<String, AdviceInfo>(); //stores the mapping from sqlId -> AdviceInfo object containing the SQL advice
	
	static CodeAdvisorCache s_instance;
	static Map<URL, CodeAdvisorCache> s_sqlAtURL = new HashMap<URL, CodeAdvisorCache>();
	
	/**
	 * Replaces any cache already registered for the same URL; the new cache starts empty and not
	 * flushable.
	 */
	public static CodeAdvisorCache initialize(URL url) {
		   CodeAdvisorCache retVal = new CodeAdvisorCache();
		   retVal.m_codeURL = url;
		   retVal.m_flushable = false;
		   s_sqlAtURL.put(url, retVal);
		   return retVal;		
	}
	
	URL getURL() {
		return m_codeURL;
	}
	
	boolean isFlushable() {
		return m_flushable;
	}
	
	void setFlushable(boolean flushable) {
		m_flushable = flushable;
	}
	
	/**
	 * take list of AdviceInfo and retrieve list of the SQL IDs of SQL associated with advice
	 */
	public Set<String> getSqlIds(List<AdviceInfo> adviceInfoList) {
		//create list of current sql ids
		Set<String> sqlIds = new HashSet<String>();
		// A null list yields an empty set, which makes cleanupCache drop every entry.
		if (adviceInfoList != null) {
			for (AdviceInfo adviceInfo : adviceInfoList) {
				String sqlId = adviceInfo.getSqlId();
				if (sqlId != null) {
					sqlIds.add(sqlId);
				}
				else {
					//falls thru to here if sqlId is null, so look it up by the sql text
					String sql = adviceInfo.getSql();
					if (sql != null) {
						String bestId = m_sqlToSqlId.get(sql);
						if (bestId != null)
							sqlIds.add(bestId);
					}
				}
			}
		}

		return sqlIds;
	}

	/**
	 * take sql String and retrieve its SQL ID
	 */
	public String getSqlId(String sql) {
		return m_sqlToSqlId.get(sql);
	}
	
	/**
	 * return collection of AdviceInfo values
	 */
	public Collection<AdviceInfo> getAdviceInfos() {
		return m_sqlIdToAdviceInfo.values();
	}

	/**
	 * return AdviceInfo associated with key (which can be sqlId or sqlString, which is signified by isSqlId parm
	 */
	public AdviceInfo getAdviceInfo(String key, boolean isSqlId) {
		if (isSqlId) {
			return m_sqlIdToAdviceInfo.get(key);
		}
		else {
			return m_sqlIdToAdviceInfo.get(getSqlId(key));
		}
	}	

	/**
	 * Keeps only entries whose sqlId is still referenced by the given list and evicts all others
	 * from both maps. Iterates over a copy of the key set so removal does not break the iteration.
	 */
	public void cleanupCache(List<AdviceInfo> adviceInfoList) {
		Set<String> sqlIds = getSqlIds(adviceInfoList);
		for (String sqlId : new ArrayList<String>(m_sqlIdToAdviceInfo.keySet())) {
			if (sqlIds.contains(sqlId)) {
				AdviceInfo adviceInfo = m_sqlIdToAdviceInfo.get(sqlId);
				CodeAdvisor.displayWarning(0, 0, 0, "contentsOfCache: url=" +getURL() + ", sqlid=" + sqlId + ", sql=" + adviceInfo.getSql() + "\n");
			} else {
				AdviceInfo adviceInfo = m_sqlIdToAdviceInfo.get(sqlId);
				synchronized (this) {
					m_sqlIdToAdviceInfo.remove(sqlId);
					m_sqlToSqlId.remove(adviceInfo.getSql());
				}
				CodeAdvisor.displayWarning(0, 0, 0, "cleanupCache: url=" + getURL() + ", sqlid=" + sqlId + ", sql=" + adviceInfo.getSql() + "\n");
			}
		}
		CodeAdvisor.displayWarning(0, 0, 0, "cleanupCache: url=" + getURL() + " leaves sqlToSqlId size=" + m_sqlToSqlId.size() + " and sqlIdToAdviceInfo size=" + m_sqlIdToAdviceInfo.size() + "\n");
	}

	/**
	 * Take given AdviceInfo object, and retrieve the SQL ID associated with it, and store SQLId -> AdviceInfo
	 * in the cache (and store sql in addition). Return AdviceInfo that has been stored in cache (which would either be
	 * the cached Advice Info already associated with the sql id or a given AdviceInfo object if it was not already in the cache)
	 * (here the chosen task is to preserve the stored AdviceInfo object to permit its advice values to persist until explicit
	 * re-analysis is needed. Notably, any existing AdviceInfo has its line, offset and length values updated as these values
	 * will change if code now has a different collocation in the worksheet)
	 */
	public AdviceInfo register(AdviceInfo adviceInfo, String connectionString) {
		AdviceInfo advice = null;
		// Cache hit: no database round trip, the stored object is reused so its advice survives
		// until a refresh is requested.
		if (m_sqlToSqlId.containsKey(adviceInfo.getSql())) {
			AdviceInfo previousAdviceInfo = this.getAdviceInfo(this.getSqlId(adviceInfo.getSql()), true);
			//note that the positional values are likely incorrect in the stored AdviceInfo, as the same statement may
			//now start and end at a different offset/line/length within the buffer (because user inserting text above it), so update them
			//in the previous AdviceInfo from given AdviceInfo
			previousAdviceInfo.syncPositionalInfo(adviceInfo);
			
			//ensure flag setting for icon is up to date
			adviceInfo.syncAdviceInfo(previousAdviceInfo);
			
			//return the advice info that ultimately has its Advice items associated (to minimize DB ops if reanalysis unnecessary)
			return previousAdviceInfo;						
		}
		else {
			Object result = null;
			PreparedStatement stmt = null;
			ResultSet rset = null;
			ReentrantLock lock = null;
			try {
				Connection conn = getConnection(connectionString, false);
				lock = Connections.getInstance().getLock(conn);
				// try lock to prevent dead lock
				if (!lock.tryLock(10000L, TimeUnit.MILLISECONDS)) {
					return advice;
				}
				// One query yields both the sql id and the force-matching signature, so the two
				// values always come from the same text.
				String sql = "select sys.dbms_sqltune_util0.sqltext_to_sqlid(?), sys.dbms_sqltune_util0.sqltext_to_signature(?,1) from dual";
				stmt = conn.prepareStatement(sql);
				//the sql text is passed with a terminating NULL char appended
				stmt.setString(1, adviceInfo.getSql()+'\0');
				stmt.setString(2, adviceInfo.getSql()+'\0');
				rset = stmt.executeQuery();
				while (rset.next()) {
					String sqlid = rset.getString(1);
					// The signature is read as a decimal and kept as BigInteger so no digits are
					// lost in a narrower numeric type.
					BigInteger bi = rset.getBigDecimal(2).toBigInteger();
					adviceInfo.setSqlId(sqlid);
					adviceInfo.setForceMatchingSignature(bi);
					
					/*
					 * NOTE: Synchronising here, as both cache maps are updated together
					 */					
					synchronized (this) {
						m_sqlToSqlId.put(adviceInfo.getSql(), sqlid);
						m_sqlIdToAdviceInfo.put(sqlid, adviceInfo);	
						advice = adviceInfo;
					}
				}		
			} catch (Exception e) {
				// Any failure returns null, leaving both maps unchanged; callers must handle a
				// null result.
				return advice;
			} finally {
				if (rset != null) {
					try {						
					    rset.close();
					} catch (SQLException e) {
					}
				}						
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e) {        
					}
				}
				// Unlocks only if this thread acquired it, since the timeout path and early
				// exceptions leave the lock unheld.
				if (lock != null && lock.isHeldByCurrentThread()) {
					lock.unlock();
				}
			}
			
		}
		return advice;
		
	}

	/**
	 * Take given AdviceInfo and analyze the SQL. If result set analysis determines that tuning knowledge exists for the SQL that can be brought to bear,
	 * the analysis results get added to the AdviceInfo object
	 * @return true if successful, false if no analysis was run or some issue occurred in analysis
	 */
	public boolean analyze(AdviceInfo adviceInfo, String connectionString) {
		boolean result = false;
		if (m_sqlToSqlId.containsKey(adviceInfo.getSql())) {
			AdviceInfo previousAdviceInfo = this.getAdviceInfo(this.getSqlId(adviceInfo.getSql()), true);
			// Existing advice is kept unless a refresh was requested, in which case it is cleared
			// and the queries run again.
			if (previousAdviceInfo.getAdvice().size() > 0) {
				if (previousAdviceInfo.isRefreshRequested()) {
					previousAdviceInfo.removeAdvice();
				} else {
					//no need to run analysis for this SQL again, previous analysis exists
					return result;	
				}
			}
			
			Object res = null;
			PreparedStatement stmt = null;
			ResultSet rset = null;
			ReentrantLock lock = null;
			try {
				Connection conn = getConnection(connectionString, false);
				lock = Connections.getInstance().getLock(conn);
				// try lock to prevent dead lock
				if (!lock.tryLock(10000L, TimeUnit.MILLISECONDS)) {
					return result;
				}
				
				ArrayList<Advice> recList = previousAdviceInfo.getAdvice();
				// Runs one query per group in m_queryGroupMap; each group name selects a query
				// from the XML query file.
				Iterator<String> it = m_queryGroupMap.keySet().iterator();
				while (it.hasNext()) {
					String queryGroup = it.next();
					String qry = getQuery(conn, queryGroup);
					
					/* [1] generate sqlid or signature bind var hash */
					Map<String, Object> bigHash = new HashMap<String, Object>();
					//the signature is passed as a String
					bigHash.clear();
					bigHash.put("SQLID", previousAdviceInfo.getSqlId());
					// The signature is bound as its decimal string form.
					bigHash.put("SIGNATURE", previousAdviceInfo.getForceMatchingSignature().toString());
					stmt = conn.prepareStatement(qry);
					DBUtil.bind(qry, stmt, bigHash);
					rset = stmt.executeQuery();
					String rsetInfo = "";
					// Each returned row appends one Advice; rsetInfo grows per row, so the third
					// row's text holds the marker three times.
					while (rset.next()) {
						rsetInfo += "AdviceInputFound";
						Advice rec = new Advice(rsetInfo, 0, 0);
						recList.add(rec);
						continue;
					}
					rset.close();
					stmt.close();
				}	
				// No query input info available
				if (recList.size() == 0) {
					Advice rec = new Advice("No information found for this SQL statement", 0, 0 );

					recList.add(rec);
					// flag that we need to refresh, so a new analysis will be run
					// the next time this statement is analyzed
					previousAdviceInfo.setRefreshRequested(true);
				}
				else {
					previousAdviceInfo.setRefreshRequested(false);
				}
				//add the Advice items to the AdviceInfo for display to user
				previousAdviceInfo.setAdvice(recList);	
				return true;
			}catch (Exception e) {
			} finally {
				if (rset != null) {
					try {						
					    rset.close();
					} catch (SQLException e) {
					}
				}						
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e) {        
					}
				}
				if (lock != null && lock.isHeldByCurrentThread()) {
					lock.unlock();
				}
			}
			return result;
		}
		else {
			//error case!
			return false;			
		}		
	}
	
    public String getQueryFile() {
    	String qryFileName = "/oracle/dbtools/worksheet/sqlcodeadvisor/CodeAdvisorQueries.xml";
        return qryFileName;
    }

    
    public final String getQuery(Connection connection, String qry) {
        Query q = getQueryFromFile(connection, qry, getQueryFile());  
        if( q == null) {
            return null;
        }
        return q.getSql();        
    }
    
    public Query getQueryFromFile(Connection connection, String qryName,String queryFileName) {
  		QueryXMLSupport sup = QueryXMLSupport.getQueryXMLSupport(queryFileName);
  		return sup.getQuery(qryName, connection);             
    }
    
    public String toString() {
    	return this.getURL().toString();
    }
    
    
    static private Map<String, Connection> connCache = new HashMap<String, Connection>();
    /**
     * A string starting with the thin-driver prefix is parsed as "url,user,password"; anything
     * else is a connection name. Non-new thin connections are cached by "url,user" and reused, so
     * the password is only read on first use or when b_new is true.
     */
    static Connection getConnection(String connectionString,  boolean b_new) throws DBException, ClassNotFoundException, SQLException, ConnectionException {
  		  String url, user, passwd;

          Connection connection = null;
  		  if( ! connectionString.startsWith("jdbc:oracle:thin:@")) {
  			    if( b_new) {
  			    	connection = Connections.getInstance().cloneConnection(connectionString);
  			    } else {
  			    	connection = Connections.getInstance().getConnection(connectionString, false);
  			    }
  			  if(connection == null ) {
  				  throw new SQLException ("Failed to obtain database connection");  
  			  }
  		  } else {
  			  StringTokenizer st = new StringTokenizer(connectionString, ",");
  			  url = st.nextToken();
  			  user = st.nextToken();
  			  if(connCache.containsKey(url +","+user) && !b_new) {
  				  connection = connCache.get(url +","+user);
  			  } else{  
  		          passwd = st.nextToken();
  		          Class.forName ("oracle.jdbc.OracleDriver");			        
  		          connection = DriverManager.getConnection(url, user, passwd);
  		          if(!b_new) {
  		        	  connCache.put(url +","+user,connection);
  		          }	
  			  }
  		  }
          return connection;
    }
    
    private static final String ASHBASIC = "ash_basic";
    private static final String SQLAREABASIC = "sqlarea_basic";
    private static final String DBENVBASIC = "dbenv_basic";
    
    private final static String ACTIVESESSIONHISTORY = "ASH";
    private final static String AUTOMATEDWORKLOADREPOS = "AWR";
    private final static String DATABASEENVIRONMENT = "ENV";
    
	/**
	 * Only the ash_basic and sqlarea_basic groups are registered, so dbenv_basic is never queried
	 * by analyze.
	 */
	private static HashMap m_queryGroupMap = new HashMap(7);
	static {
		m_queryGroupMap.put(ASHBASIC, ACTIVESESSIONHISTORY);
		m_queryGroupMap.put(SQLAREABASIC, AUTOMATEDWORKLOADREPOS);
	}
}
