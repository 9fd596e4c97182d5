/*
 * Provides per-connection JDBC helpers for running queries, updates and calls, binding parameters,
 * and reading database versions and table access. getInstance keeps one DBUtil per Connection in a
 * weak map, built through a constructor registered for the resolver's data source type, with
 * ThirdPartyUtil as the fallback. Public execute methods wrap their JDBC work in an OperImpl that
 * lockForOperation runs while holding the resolver's lock on the connection; lower-level helpers
 * run through assertLock, which only checks in debug builds that the lock is already held. Named
 * ":name" binds are rewritten to "?" with values collected in order, and "{:name" markers are
 * substituted as text through MessageFormat first. setConnectionResolver must run before any
 * lookup, because the static paths use s_conns without a null check.
 */
package oracle.dbtools.db;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Parser;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.MessageLogging;
import oracle.ide.util.TriStateBoolean;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.OracleDatabaseDescriptor;
import oracle.javatools.util.Version;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.CLOB;

/**
 * Base helper used when no type-specific subclass applies; the hooks that throw
 * UnsupportedOperationException here are the points a subclass can override.
 */
public class DBUtil {
	protected static final String VERSION_10G_STRING = "10.1";
	protected static final String EMPTY_STRING = "";
	private static final String QUOTE_DELIMITER = "\"";
	protected static final Logger LOGGER = Logger.getLogger(DBUtil.class.getName());
	
	/**
	 * Sentinel compared by identity in the bind methods; passing it binds an explicit SQL NULL
	 * typed as VARCHAR.
	 */
	public static final Object NULL_VALUE = new Object();
    public static final String SUBSTITUTION = "substitution";
    public static final String PREFERRED_FETCH_SIZE = "PreferfedFetchSize";
	
	// this is the set of connections the DBUtil instances are using
	protected static ConnectionResolver s_conns;
	
	/**
	 * Maps each thread to the statement it is currently executing so another thread can cancel it;
	 * only executeOracleQuery registers entries, and every access synchronizes on the map itself.
	 */
	private static Map<Thread, Statement> s_execThreadMap = new HashMap<Thread, Statement>();
	
	protected static String s_prodName;
	
	/*
	 * Set the product using a connection resolver 
	 * @throws IllegalStateException if a resolver has already been set
	 */
    public synchronized static void setConnectionResolver(ConnectionResolver conns) {
        // The resolver can be set only once, so a second call fails instead of switching
        // connections under existing instances.
        if (s_conns != null) {
            throw new IllegalStateException("Cannot set a ConnectionResolver if one is already set");
        }
        s_conns = conns;
    }
	
    /**
     * Uses the same class monitor as the setter, so a reader sees a fully assigned resolver.
     */
    public synchronized static ConnectionResolver getConnectionResolver() {
    	return s_conns;
    }
    
    public static void setProductName(String prodName)
    {
    	s_prodName = prodName;
    }
    
    /**
     * Weak keys let an entry disappear once its Connection is garbage collected; access is guarded
     * by synchronizing on the map.
     */
    private static final Map<Connection, Version> VERSION_CACHE = new WeakHashMap<Connection, Version>();
    
    /**
     * One helper per connection, also weakly keyed; getInstance guards it by locking the map.
     */
    private static Map<Connection, DBUtil> s_instanceMap = new WeakHashMap<Connection, DBUtil>();
    
    /**
     * Data source type name to a constructor taking (connection name, Connection); the map is not
     * synchronized.
     */
    private static Map<String, Constructor<? extends DBUtil>> s_utilImpls = new HashMap<String, Constructor<? extends DBUtil>>();
    
    static {
    	// Registers the Oracle helper at class load; a failure is only logged, so the class still
    	// loads and Oracle connections fall back to ThirdPartyUtil, while ThreadDeath is rethrown
    	// so a thread stop is not swallowed.
    	try {
			registerUtilForType("Oracle", OracleUtil.class.getDeclaredConstructor(String.class, Connection.class));
		} catch (Throwable t) {
    		if (t instanceof ThreadDeath) throw (ThreadDeath)t;
    		LOGGER.severe(t.getLocalizedMessage());
		}
    }
    
    /**
     * A second registration for the same type name replaces the earlier constructor.
     */
    public static void registerUtilForType(String dataSourceTypeName, Constructor<? extends DBUtil> dButilCons) {
    	s_utilImpls.put(dataSourceTypeName, dButilCons);
    }
    
    public static DBUtil getInstance(Connection conn) {
    	// An instance first created this way has no connection name until a name-based lookup
    	// fills it in.
    	return getInstance((String)null, conn);
    }
    
    public static DBUtil getInstance(String cname) {
    	DBUtil retval = null;
    	try {
    		// Returns null when the resolver cannot supply the named connection, so callers must
    		// check the result.
    		retval = getInstance(cname, s_conns.getConnection(cname));
		} catch (DBException e) {
			//Going to return null
		} 
    	return retval;
    }
    
    private static DBUtil getInstance(String cname, Connection conn) {
    	assert conn != null;
    	DBUtil retval = null;
    	// Lookup and creation happen under the map lock, so concurrent first calls for one
    	// connection get the same instance.
    	synchronized (s_instanceMap) {
    		retval = s_instanceMap.get(conn);
    		if (retval == null) {
    			// Get the datasource type 
    			String dsType = s_conns.getConnectionType(conn);
    			Constructor<? extends DBUtil> cons = s_utilImpls.get(dsType);
    			if (cons != null) {
	    			try {
						// A failing constructor is logged and leaves retval null, which selects
						// the ThirdPartyUtil default below.
						retval = cons.newInstance(cname, conn);
					} catch (Throwable t) {
						if (t instanceof ThreadDeath) throw (ThreadDeath)t;
						LOGGER.severe(t.getLocalizedMessage());
					}
    			}
    			if (retval == null) {
    				retval = new ThirdPartyUtil(cname, conn); // default
    			}
    			s_instanceMap.put(conn, retval);
    		}
    		else if (cname != null && retval.m_cname == null) {
    			retval.m_cname = cname;
    		}
    	}
    	return retval;
    }
	
	/**
	 * True only when thread t has a registered statement and cancel did not throw; false when t is
	 * not inside executeOracleQuery. Holding the map lock during cancel makes the target thread's
	 * register and clear calls wait until cancel returns.
	 */
	public static boolean cancelExecution(Thread t) {
		synchronized(s_execThreadMap) {	
			Statement st = s_execThreadMap.get(t);
			if (st != null) {
				try {
					st.cancel();
					return true;
				} catch (SQLException e) {
					return false;
				}
			}			
		}
		return false;
	}

	
	/**
	 * Per-thread, per-instance slot for the last SQLException stored by handleException when
	 * errors are not raised; getLastException reads and clears it.
	 */
	private ThreadLocal<SQLException> m_lastException = new ThreadLocal<SQLException>();

	
	/** Our connection. */
	protected final Connection m_conn;
	
	/** Name of the connection **/
	private String m_cname;
	
	/** Raise Error for jql and query utility. */
	private boolean m_raiseError;
	
	
	/**
	 * Keys are lower-cased table or view names, so lookups ignore case; entries are never removed.
	 */
	private Map<String, Boolean> m_accessCache = new HashMap<String, Boolean>();
    /**
     * Needs digits, a dot, and a closing digit; in "Release 11.2.0.1.0 - 64bit" the first match is
     * "11.2.0.1.0", while a bare "12" does not match.
     */
    private static final String VERSION_PATTERN = "[0-9]+\\.[0-9.]*[0-9]+"; 
    private static final Pattern s_pattern = Pattern.compile(VERSION_PATTERN);
    public static final Version ORACLE8_VERSION = new Version("8");
    public static final Version ORACLE8i_VERSION = new Version("8.1");
	public static final Version ORACLE9i_VERSION = new Version("9");
	public static final Version ORACLE9iR2_VERSION = new Version("9.2");
	public static final Version ORACLE10g_VERSION = new Version(VERSION_10G_STRING);
	public static final Version ORACLE10gR2_VERSION = new Version("10.2");
	public static final Version ORACLE11g_VERSION = new Version("11");
	public static final Version ORACLE12c_VERSION = new Version("12");
	 
    
    /** log error flag for jql and query utility. */
    private static boolean m_logError = true;
    
    /**
     * True when oracle.ide.Version.DEBUG_BUILD equals 0; it gates the lock check in assertLock.
     */
    static final boolean DEBUG_BUILD = (oracle.ide.Version.DEBUG_BUILD == 0);

    /**
     * Protected; instances come from getInstance, either through a registered constructor or the
     * default subclass.
     */
    protected DBUtil(String cname, Connection conn) {
    	m_cname = cname;
    	m_conn = conn;
  
    }

    /**
     * Keyed by the calling thread, so each thread tracks at most one running statement at a time.
     */
    private synchronized void setCurrentStatement (Statement statement) {
		synchronized(s_execThreadMap) {
			s_execThreadMap.put(Thread.currentThread(),statement);
		}
	}
    
    /**
     * Removes only the calling thread's entry.
     */
    private synchronized void clearCurrentStatement() {
		synchronized(s_execThreadMap) {
			s_execThreadMap.remove(Thread.currentThread());
		}
	}
	
    /**
     * Not supported by this base class.
     */
    public void setDBAction(String action) {
        throw new UnsupportedOperationException("setDBAction");
    }
    
    public void setDBModuleAction(String module) {
        throw new UnsupportedOperationException("setDBModuleAction");
    }
    
    /**
     * 
     * @param query with binds
     */
    public String executeReturnOneCol(String query, Map<String, ? extends Object> binds) {
		// Goes through the non-Oracle path, which rewrites named binds to positional "?" markers
		// before preparing.
		return executeNonOracleReturnOneCol(query, binds) ;
	}
    
    public String executeReturnOneCol(String query) {
        // With null binds no values are collected, so only a query without bind markers can run.
        return executeNonOracleReturnOneCol(query,null);
    }
    
    // specialize by returning a result rather than updating a value.
    private String executeNonOracleReturnOneCol(final String query, final Map<String, ?> binds) {
    	// Runs under the connection lock and returns null when it fails. If the query yields no
    	// row, getString after a false next() raises SQLException, which ends in handleException
    	// with a null result.
    	return lockForOperation(new OperImpl<String>() {
    		public String getSQL() {return query;}
			public String call() throws SQLException {
		        PreparedStatement ps = null;
		        ResultSet rs = null;
		        try {
		        	PrepareResult pr = prepareNonOracleSql(query, binds);
		        	String newQuery = pr.getSQL();
		        	List<Object> bbinds = pr.getBinds();
		        	newQuery.replaceAll("\n", " ");
		            ps = m_conn.prepareStatement(newQuery);
	                LOGGER.info( Messages.getString("DBUtil.11") + newQuery); //$NON-NLS-1$
                    bind(ps, bbinds);
		            rs = ps.executeQuery();
		            rs.next();
		            return rs.getString(1);
		        } finally {
		            // Closes the result set, then the statement, ignoring close errors so they
		            // cannot hide the query's outcome.
		            cleanup(ps, rs);
		        } 
			}
		}, null);
    }
    
    /**
     * Sends the SQL unchanged and binds by name, keeping only the map keys that occur as binds in
     * the query; returns null when there is no row.
     */
    public final String executeOracleReturnOneCol(final String query, final Map<?, ?> binds) {
    	return lockForOperation(new OperImpl<String>() {
    		public String getSQL() {return query;}
			public String call() throws SQLException {
		        CallableStatement cs = null;
		        ResultSet rs = null;
		        try {
					cs = m_conn.prepareCall(query);
					LOGGER.info( Messages.getString("DBUtil.12") + query); //$NON-NLS-1$
					if (binds != null) {
						bind(query,cs,(Map<String, ?>) binds);
					}
					rs = cs.executeQuery();
					if (rs.next() == false)
						return null;
					return rs.getString(1);
		        } finally {
		            cleanup(cs, rs);
		        }
			}
		}, null);
    }
    
    
    /**
     * Binds list elements by position, element k to parameter k+1, and returns null when there is
     * no row.
     */
    public final String executeReturnOneCol(final String query,final List<?> binds) {
    	return lockForOperation(new OperImpl<String>() {
    		public String getSQL() {return query;}
			public String call() throws SQLException {
		        CallableStatement cs = null;
		        ResultSet rs = null;
		        try {
					cs = m_conn.prepareCall(query);
					LOGGER.info( Messages.getString("DBUtil.13") + query); //$NON-NLS-1$
					bind(cs, binds);
					rs = cs.executeQuery();
					if (rs.next()==false)
						return null;
					return rs.getString(1);
		        } finally {
		            cleanup(cs, rs);
		        }
			}
		}, null);
    }
    
    /**
     * Returns the update count, or 0 when the lock is not granted or the statement fails.
     */
    public final int executeUpdate(final String query,final List<?> binds) {
    	return lockForOperation(new OperImpl<Integer>() {
    		public String getSQL() {return query;}
			public Integer call() throws SQLException {
				CallableStatement cs = null;
		        try {
					cs = m_conn.prepareCall(query);
					LOGGER.info( Messages.getString("DBUtil.14") + query); //$NON-NLS-1$
					if (binds!=null)
					bind(cs, binds);
					return cs.executeUpdate();
		        } finally {
		            cleanup(cs);
		        }
			}
		}, 0).intValue();
    }
    
    /**
     * prepareExecute rewrites named binds to "?" and binds the collected values; this lock is
     * already held when it asserts it.
     */
    public final int executeUpdate(final String query, final Map<String, ?> binds) {
    	return lockForOperation(new OperImpl<Integer>() {
    		public String getSQL() {return query;}
			public Integer call() throws SQLException {
		        PreparedStatement ps = null;
		        try {
		            ps = prepareExecute(query, binds);
		            return ps.executeUpdate();
		        } finally {
		            try {
		                ps.close();
		            } catch (Exception e) {}
		        }
			}
		}, 0).intValue();
    }
    
    /**
     * No binds, so the statement runs as written.
     */
    public final boolean execute(String query) {
        return execute(query, null, null);
    }
    
    
    public final boolean execute(String query,List<?> binds) {
    	return execute(query, binds, null);
    }
    
    /**
     * The result is JDBC's execute flag: true when the first result is a ResultSet; false covers
     * update counts and failures alike, so getLastException tells them apart.
     */
    public final boolean execute(final String query,final List<?> binds,String expectedError) {
    	return lockForOperation(new OperImpl<Boolean>() {
    		public String getSQL() {return query;}

			public Boolean call() throws SQLException {
				CallableStatement cs = null;
				try {
					cs = m_conn.prepareCall(query);
			        LOGGER.info( Messages.getString("DBUtil.16") + query); //$NON-NLS-1$
					if (binds != null) {
						bind(cs, binds);
					}
					return cs.execute();
				} finally {
					// The statement is always closed here, so any result set it produced cannot be
					// read afterward.
					DBUtil.cleanup(cs);
				}
			}
		}, Boolean.FALSE).booleanValue();
    }
    
    /**
     * Does not take the lock itself, so the caller must hold it; assertLock reports otherwise in
     * debug builds. On success the caller owns the returned statement and must close it; on
     * failure null is returned after error handling.
     */
    public final PreparedStatement prepareExecute(final String query, final Map<String, ?> binds) {
    	PreparedStatement ps = null;
    	try {
    		ps = assertLock(new OperImpl<PreparedStatement>() {
    			public final String getSQL() {return query;};
				public PreparedStatement call() throws Exception {
					return prepareExecuteImpl(query, binds);
				}
    		});
    		// Cleared after success, so getLastException reflects only the latest call on this
    		// thread.
    		clearLastException();
		} catch (SQLException e) {
			// The assignment never completed, so ps is still null here; cleanup accepts null.
			cleanup(ps);
			ps = null;
			handleException(e, query);
		} catch (Exception e) {
			cleanup(ps);
			ps = null;
            if(m_raiseError){
                ExceptionHandler.handleException(e);
            } else {
                LOGGER.severe(e.getMessage());
            }
		} 
        return ps;
    }
    
    /**
     * Overridable step: "{:name" text substitution first, then ":name" to "?", binding only when
     * at least one value was collected.
     */
    protected PreparedStatement prepareExecuteImpl(String query, Map<String, ?> binds) throws SQLException {
        PrepareResult pr = prepareNonOracleSql(query, binds);
        String newQuery = pr.getSQL();
        CallableStatement cs = m_conn.prepareCall(newQuery);
        LOGGER.info( Messages.getString("DBUtil.17") + query); //$NON-NLS-1$
        List<Object> bbinds = pr.getBinds();
        if (bbinds.size() > 0) {
            bind(cs, bbinds);
        }
        return cs;
    }
    
	/**
	 * Returns false when preparing or running the statement fails; both helpers assert the lock
	 * this call already holds.
	 */
	public final boolean execute(final String query, final Map<String, ?> binds) {
		return lockForOperation(new OperImpl<Boolean>() {
			public Boolean call() {
			    PreparedStatement ps = prepareExecute(query, binds);
			    LOGGER.info( Messages.getString("DBUtil.18") + query); //$NON-NLS-1$
			    return execute(ps);
			}
		}, false).booleanValue();
	}
	
	/**
	 * Closes ps after running it whatever the outcome, so the statement cannot be reused; true
	 * only when execute did not throw.
	 */
	private boolean execute(final PreparedStatement ps) {
		boolean result = false;
		OperImpl<Boolean> operImpl = new OperImpl<Boolean>() {
			public Boolean call() throws Exception {
				try {
					ps.execute();
					return true;
				} finally {
					DBUtil.cleanup(ps);
				}
			}
		};
		try {
			result = assertLock(operImpl).booleanValue();
			clearLastException();
		} catch (SQLException e) {
			handleException(e, null);
		} catch (Exception e) {
	        if (m_raiseError) {
	            ExceptionHandler.handleException(e);
	        } else {
	            LOGGER.severe(e.getMessage());
	        }
	        result = false;
	    }
        	
        return result;
	}
	
	/**
	 * Returns a wrapper that owns both the result set and its statement, so the caller must close
	 * it; null on failure. The caller must hold the connection lock.
	 */
	public final ResultSetWrapper executeOracleQuery(final String query, final Map<String, ?> binds) {
		ResultSetWrapper retval = null;
		OperImpl<ResultSetWrapper> operImpl = new OperImpl<ResultSetWrapper>() {
			public ResultSetWrapper call() throws SQLException {
		        PreparedStatement ps = null;
		        try {
					ps = m_conn.prepareCall(query);
					LOGGER.info( Messages.getString("DBUtil.19") + query); //$NON-NLS-1$
					if (binds != null) {
						bind(query, ps, binds);
					}
					ResultSet tmp = null;
					// Registered only while executeQuery runs, so cancelExecution from another
					// thread can interrupt this query.
					setCurrentStatement(ps);
					try {
						tmp = ps.executeQuery();
					} catch (SQLException e) {
						throw e;
					} 
					finally {
						// Cleared in finally so a failed query does not leave a stale entry that a
						// later cancel would hit.
						clearCurrentStatement();
					}
					return ResultSetWrapper.createWrapper(tmp, ps);
		        } catch (SQLException e) {
		        	// The wrapper was never created, so the statement is closed here before the
		        	// exception propagates.
		        	cleanup(ps);
		        	throw e;
		        } 
			}
		};
		try {
			retval = assertLock(operImpl);
			clearLastException();
		} catch (SQLException e) {
			handleException(e, query);
		} catch (Exception e) {
	        if (m_raiseError) {
	            // Passes the connection name from the resolver for the error report.
	            ExceptionHandler.handleException(e, s_conns.getConnectionName(m_conn));
	        } else {
	            LOGGER.severe(e.getMessage());
	        }
	    }
        return retval;
	}
    
	/**
	 * Overridable entry point; the base goes through the non-Oracle rewrite path.
	 */
	public ResultSetWrapper executeQuery(final String query, final Map<String, ?> binds) {
		return executeNonOracleQuery(query, binds);
	}
	
	/**
	 * Returns only the SQL text after the "{:name" values have been substituted.
	 */
	private String getQueryNonOracleQueryUsingMessageFormat(final String query, final Map<String, ?> binds) {
		PrepareResult rs = prepareNonOracleSqlMsgFormat(query, binds);
		return rs.getSQL();
	}

	/**
	 * Two stages: "{:" triggers text substitution, then each remaining ":name" becomes "?" with
	 * its value from the map. For "a = :x and b = :y" with {x=1, y=2} this gives "a = ? and b = ?"
	 * and values [1, 2]; the map must be non-null when named binds remain.
	 */
	private ResultSetWrapper executeNonOracleQuery(String query, final Map<String, ?> binds) {
		ResultSetWrapper retval = null;
		if (query.contains("{:")){
			query = getQueryNonOracleQueryUsingMessageFormat(query, binds);
		}
		List<Bind> bs = Parser.getInstance().getBinds(query, true);
		final List<Object> bbinds = new ArrayList<Object>();
		String nquery = query;
		for (Bind b : bs) {
			// A name used twice adds its value twice, matching the two "?" markers it becomes.
			bbinds.add(binds.get(b.getName()));
			nquery = nquery.replaceFirst(":" + b.getName(), "?");
		}
		final String mungedQuery = nquery;
		OperImpl<ResultSetWrapper> operImpl = new OperImpl<ResultSetWrapper>() {
			public ResultSetWrapper call() throws SQLException {
		    	PreparedStatement ps = null;
		        try {
					ps = m_conn.prepareStatement(mungedQuery);
					LOGGER.info( Messages.getString("DBUtil.24") + mungedQuery); //$NON-NLS-1$
					bind(ps, bbinds);
					return ResultSetWrapper.createWrapper(ps.executeQuery(), ps);
		        } catch (SQLException e) {
		        	cleanup(ps);
		        	throw e;
		        } 
			}
		};
		
		try {
			retval = assertLock(operImpl);
			clearLastException();
		} catch (SQLException e) {
			
			// Reports the rewritten SQL, the text that was actually prepared.
			handleException(e, mungedQuery);
		} catch (Exception e) {
	        if (m_raiseError) {
	            ExceptionHandler.handleException(e);
	        } else {
	            LOGGER.severe(e.getMessage());
	        }
	    }
        return retval;
	}
	
	/**
     * 
     * @param query with binds
     */
    public final ResultSetWrapper executeQuery(final String query,final List<?> binds) {
    	// List binds are positional, so their order must match the "?" markers after prepareQuery
    	// rewrites ":name" binds.
    	ResultSetWrapper retval = null;
    	OperImpl<ResultSetWrapper> operImpl = new OperImpl<ResultSetWrapper>() {
    		public ResultSetWrapper call() throws SQLException {
		    	PreparedStatement ps = null;
		        try {
		            ps = prepareQuery(query);
		            LOGGER.info( Messages.getString("DBUtil.27") + query); //$NON-NLS-1$
		            if (binds != null) {
		                bind(ps, binds);
		            }
		            return ResultSetWrapper.createWrapper(ps.executeQuery(), ps);
	        	} catch (SQLException e) {
		        	cleanup(ps);
		        	throw e;
		        } 
			}
		};
		try {
			retval = assertLock(operImpl);
			clearLastException();
		} catch (SQLException e) {
			handleException(e, query);
		} catch (Exception e) {
	        if (m_raiseError) {
	            ExceptionHandler.handleException(e);
	        } else {
	            LOGGER.severe(e.getMessage());
	        }
	    }
        return retval;
	}
    
    /**
     * Builds one map per row, column name to value, and returns an empty list on failure. The
     * inner executeQuery runs under this already held lock.
     */
    public final List executeReturnList(final String query, final Map<String, ?> binds) {
    	return lockForOperation(new OperImpl<List<Map<String, ?>>>() {
			public List<Map<String, ?>> call() throws SQLException {
				ResultSetWrapper rsw = executeQuery(query, binds);
				List<Map<String, ?>> list = null;
				try {
					ResultSet rs = rsw.getResultSet();
					list = new ArrayList<Map<String,?>>();
					Map<String, ?> map = null;
					// Names are read once; when two columns share a name, the later one overwrites
					// the earlier in each row map.
					String[] colNames = new String[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < colNames.length; i++){
						colNames[i] = rs.getMetaData().getColumnName(i + 1);
					}
					while (rs.next()) {
						map = new HashMap<String, Object>();
						for(int i = 0; i < colNames.length; i++){
							((HashMap<String, Object>)map).put(colNames[i], rs.getObject(i + 1));
						}						
						((ArrayList<Map<String, ?>>)list).add(map);
					}
				} catch (Throwable e) {
					// Closes the wrapper before rethrowing so its statement is not left open.
					try 
					{ 
						cleanup(rsw); 
					} catch (Exception e1) {}
					throw e;
				}
				try 
				{ 
					list = (List<Map<String, ?>>) ((ArrayList<Map<String, ?>>) list);
					cleanup(rsw); 
				} catch (Exception e) {}
				return list;
			}
		}, Collections.<Map<String, ?>>emptyList());
    }
    
    /*
     * Keys are "<row>.<column name>"
     */
    
    public final Map<String, ?> executeReturnMap(final String query, final Map<String, ?> binds) {
        // Flattens all rows into one map keyed "row.column" with rows counted from 0; two rows
        // with columns ID and NAME give keys "0.ID", "0.NAME", "1.ID" and "1.NAME". An empty map
        // is returned on failure.
        return lockForOperation(new OperImpl<Map<String, ?>>() {
            public Map<String, ?> call() throws SQLException {
                Map<String, ?> map = new HashMap<String, Object>();
                ResultSetWrapper rsw = executeQuery(query, binds);
                ResultSet rs ;
                try {
                    rs = rsw.getResultSet();
                    String[] colNames = new String[rs.getMetaData().getColumnCount()];
                    for (int i = 0; i < colNames.length; i++){
                        colNames[i] = rs.getMetaData().getColumnName(i + 1);
                    }
                    int counter = 0;
                    while (rs.next()) {
                        for(int i = 0; i < colNames.length; i++){
                            ((HashMap<String, Object>)map).put(counter+"."+colNames[i], rs.getObject(i + 1));
                        }                       
                        counter++;
                    }
                    return map;
                } finally {
                    cleanup(rsw); 
                }
            }
        }, Collections.<String, Map<String, ?>> emptyMap());
    }
    
    
    /**
     * Oracle statements bind directly by name; other statements fall back to binding the values
     * positionally. An empty map returns at once, and a value that fails to bind is skipped
     * silently.
     */
    public static void bind(final PreparedStatement stmt, final Map<String, ?> map) throws SQLException {
    	if (map.size() == 0) {
    		return;
    	}
    	try {
    		assertLock(new StatementOperImpl<Void> (stmt) {
    	    	public Void call() throws SQLException {
	    	    	if(stmt instanceof OraclePreparedStatement){
						OraclePreparedStatement ops = (OraclePreparedStatement) stmt;
						for (String name : map.keySet()) {
							Object o = map.get(name);
							try {
								// NULL_VALUE is tested before the type checks so it is never
								// passed on as an object; CLOB is tested before the generic
								// setObject.
								if (o == NULL_VALUE) {
									ops.setNullAtName(name, Types.VARCHAR);
								} else if (o instanceof String) {    
									ops.setStringAtName(name, (String)o);
								} else if (o instanceof BigDecimal) {
									ops.setBigDecimalAtName(name, (BigDecimal)o);
								} else if (o instanceof CLOB) {
									ops.setCLOBAtName(name, (CLOB) o);
								} else
									ops.setObjectAtName(name, o);
							} catch (Exception e) {
							}
						}
		            }	else {
		                // Logs a state report with the calling frames before falling back to
		                // positional binding.
		                logStateException(new IllegalStateException("Non Oracle statement with bind names"), "{0} called with a non Oracle statement; {1} called {2}");
	            		// We will try the element order approach and bind via index.
	            		Iterator<?> iter = ((Map<String, Object>)map).values().iterator();
	            		List<Object> l = new ArrayList<Object>(16);
	            		while (iter.hasNext()) {
	            			l.add(iter.next());
    					}
	            		bind(stmt, l);
		            }
	    	    	return null;
    	    	}
    		});
    	} catch (SQLException e) {
    		throw e;
    	} catch (Exception e) {
    		// Ignored
    	}
    }
    
    /**
     * The first matching type decides the setter; null and unmatched types go through setObject.
     * SQLException propagates, while any other exception is dropped, so binding stops at that
     * element without a report.
     */
    public static void bind(final PreparedStatement stmt, final List<?> binds) throws SQLException {
    	StatementOperImpl<Void> operImpl = new StatementOperImpl<Void>(stmt) {
    		public Void call() throws SQLException {
    			int i = 1;
    			for (Object o : binds) {
    				// An empty string binds as VARCHAR null just like NULL_VALUE; for ["", "x", 5]
    				// this gives setNull(1), setString(2, "x") and setInt(3, 5).
    				if (o == NULL_VALUE || (o instanceof String && ((String)o).equals(EMPTY_STRING))) {
    					stmt.setNull(i, Types.VARCHAR);
    				} else if (o instanceof String) {
						stmt.setString(i, (String) o);
					} else if (o instanceof BigDecimal) {
						stmt.setBigDecimal(i, (BigDecimal) o);
					} else if (o instanceof Date) {
						stmt.setDate(i, (Date)o );
					} else	if(o instanceof Integer){
	    				stmt.setInt(i, ((Integer)o).intValue());
					} else if(o instanceof Array){
						stmt.setArray(i, (Array)o);
					} else if(o instanceof Blob){
						stmt.setBlob(i, (Blob)o);
					} else if(o instanceof Boolean){
						stmt.setBoolean(i, (Boolean)o);
					} else if(o instanceof Byte){
						stmt.setByte(i, (Byte)o);
					} else if(o instanceof byte[]){
						stmt.setBytes(i, (byte[])o);
					} else if(o instanceof Clob){
						stmt.setClob(i, (Clob)o);
					} else if(o instanceof Double){
						stmt.setDouble(i, (Double)o);
					} else if(o instanceof Float){
						stmt.setFloat(i, (Float)o);
					} else if(o instanceof Integer){
						stmt.setInt(i, (Integer)o);
					} else if(o instanceof Long){
						stmt.setLong(i, (Long)o);
					} else if(o instanceof NClob){
						stmt.setNClob(i, (NClob)o);
					} else if(o instanceof String){
						stmt.setNString(i, (String)o);
					} else if(o instanceof Ref){
						stmt.setRef(i, (Ref)o);
					} else if(o instanceof RowId){
						stmt.setRowId(i, (RowId)o);
					} else if(o instanceof Short){
						stmt.setShort(i, (Short)o);
					} else if(o instanceof String){
						stmt.setString(i, (String)o);
					} else if(o instanceof SQLXML){
						stmt.setSQLXML(i, (SQLXML)o);
					} else if(o instanceof Time){
						stmt.setTime(i, (Time)o);
					} else if(o instanceof Timestamp){
						stmt.setTimestamp(i, (Timestamp)o);
					} else if(o instanceof URL){
						stmt.setURL(i, (URL)o);
					} else {
						stmt.setObject(i, o);
					}   		
				    ++i;
    			}
    	    	return null;
	    	}
    	};
    	try {
    		assertLock(operImpl);
    	} catch (SQLException e) {
    		throw e;
    	} catch (Exception e) {
    		// Ignored
    	}
    }
    
    /**
     * Retrieves DBMS output; not supported by this base implementation.
     */
    public String getDBMSOUTPUT() {
        throw new UnsupportedOperationException("getDBMSOUTPUT");
    }
    
    /**
     * Logs only the exception message through MessageLogging; unrelated to the private handler
     * that stores or raises SQL errors.
     */
    public void handleException(Exception e) {
        String error = e.getMessage();
        MessageLogging mlog = MessageLogging.getInstance();
        mlog.log(error);
    }
    
	public static Version getDbVersion(Connection conn) {
    	if (conn == null) {
    		// With no connection the version defaults to 10.1 without a query.
    		return ORACLE10g_VERSION; // best default
    	}
		Version ver;
		synchronized(VERSION_CACHE)
		{
			// The cache check and the fill are separate critical sections, so two threads may both
			// fetch; both store the same kind of result and the last put remains.
			ver = VERSION_CACHE.get(conn);
		}
		if (ver == null)
		{
			// The fetch runs under the connection lock through fetchDbVersion.
			ver = DBUtil.getInstance(conn).fetchDbVersion();
			synchronized(VERSION_CACHE)
			{
				VERSION_CACHE.put(conn, ver);
			}
		}
		return ver;
    }
	
    private Version fetchDbVersion() {    	
    	// Falls back to "10.1" when the lock is not granted or the query fails.
    	String verString = lockForOperation(new OperImpl<String>() {
    		public String call() throws Exception {
    			return fetchDbVersionImpl();
    		}
    	}, VERSION_10G_STRING);

        // Extracts the dotted number: "11.2.0" stays as is, a banner containing "11.2.0.1.0"
        // yields that part, and text with no dotted number becomes 1.0.0.
        Matcher m = s_pattern.matcher(verString);
        String s = (m.find() ? m.group() : "1.0.0");
        return  new Version(s);
        
    }

	/**
	 * Prefers the metadata's major and minor numbers, e.g. 11 and 2 give "11.2.0"; on any failure
	 * except ThreadDeath it falls back to the product version string, and to "1.0.0" if that is
	 * unsupported. A SQLException from the fallback propagates.
	 */
	protected String fetchDbVersionImpl() throws SQLException, ThreadDeath {
		String verStr;
		DatabaseMetaData metaData = null;
		metaData = m_conn.getMetaData();
		
		try {
			verStr = "" +metaData.getDatabaseMajorVersion() + "." +
					metaData.getDatabaseMinorVersion() +
					".0"; // patch version is not available
		}
		catch (Throwable t) {
			if (t instanceof ThreadDeath) throw (ThreadDeath)t;
			try {
				verStr = metaData.getDatabaseProductVersion();
			} catch (UnsupportedOperationException e2) {
				verStr = "1.0.0";
			}
		}
		return verStr;
	}


    /**
     * Synchronized on the class, so all name-based checks run one at a time; an unresolved name
     * logs a warning and returns false.
     */
    public static synchronized boolean checkVersion(String cname, Version highVer, Version lowVer) {
        boolean result = false;
        try {
            result = checkVersion(s_conns.getConnection(cname), highVer, lowVer);
        } catch (DBException e) {
            LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        return result;
    }
    
	/**
	 * Check whether the database version falls between the input 
	 * high and low version
	 * @param conn
	 * @return whether current version <= highVer && current version >= lowVer
	 */
	public static boolean checkVersion(Connection conn, Version highVer, Version lowVer) {
		// A connection whose helper cannot supply a version gets null, which the three-argument
		// check treats as passing.
		Version ver = null;
		try {
			ver = getDbVersion(conn);
		} catch (UnsupportedOperationException e) {
			ver = null;
		}
		return checkVersion(ver,  highVer,  lowVer);
	}

	/**
	 * Check whether ver lies between lowVer and highVer; a null version passes.
	 * @param ver
	 * @return  whether current version <= highVer && current version >= lowVer
	 */
	public static boolean checkVersion(Version ver, Version highVer, Version lowVer) {
		// Because && binds tighter than ||, a null version passes outright; otherwise both bounds
		// are inclusive and a null bound means no limit on that side.
		boolean valid = false;
		if (ver == null || (lowVer == null || lowVer.compareTo(ver) <= 0) && 
			(highVer == null || highVer.compareTo(ver) >= 0)) {
			valid = true;			
		}
		
		return valid;
    }
    
    /**
     * Returns current error string
     * 
     * @return String Error message
     */
    private static String m_currentErrorString = null;
    
    public final String getCurrentError() {
        // Returns an empty string rather than null when no error is recorded.
        return m_currentErrorString != null ? m_currentErrorString : EMPTY_STRING;
    }
    
    public int getErrorOffset(String sql) {
        // Not supported by this base class.
        throw new UnsupportedOperationException("getErrorOffset");
    }
    
    public static String addDoubleQuote(String name) {
        boolean quoteIt = false;
        // A name that already starts with a double quote is returned untouched.
        if (! name.startsWith(QUOTE_DELIMITER)) {
        	// Quotes names that are not valid Oracle identifiers, and below also names holding any
        	// lower-case letter: "EMP" stays, "Emp" becomes "\"Emp\"".
        	quoteIt = !OracleDatabaseDescriptor.isValidOracleIdentifier(name);
            if (!quoteIt) {
            	char[] chars = new char[name.length()];
            	name.getChars(0, chars.length, chars, 0);
            	for(char c:chars) if (Character.isLowerCase(c)) {
            		quoteIt = true;
            		break;
            	}
            }
        }
        
        return (quoteIt ? MessageFormat.format("\"{0}\"", name) : name);
    }
    
    /**
     * Sets raise error flag
     */
    public void setRaiseError(boolean raisError) {
        // The flag is per instance, and instances are shared per connection, so it changes error
        // handling for every user of that connection: true sends errors to ExceptionHandler, false
        // stores SQL errors for getLastException.
        m_raiseError = raisError;
    }
    
    /**
     * Sets log error flag
     */
    public void setLogError(boolean logError) {
        // Writes a static field, so it affects every instance.
        m_logError = logError;
    }
    
    
    public static List<String> getBinds(String query) {
    	return Parser.getInstance().getBindNames(query);
    }
    
    public static List<String> getBinds(String query, boolean all) {
    	return Parser.getInstance().getBindNames(query, all);
    }
    
    /**
     * Keeps only entries whose key appears as a bind name in sql, so extra keys never reach the
     * by-name setters; null binds do nothing.
     */
    public static void bind(String sql, PreparedStatement ps, Map binds) throws SQLException {
    	if (binds != null) {
    		Iterator<String> iter = binds.keySet().iterator();
    		Map<String, Object> m = new HashMap<String, Object>();
    		String bind=null;
    		Object o=null;
    		Set<String> names = new HashSet<String>(DBUtil.getBinds(sql));
    		while (iter.hasNext()) {
    			bind = iter.next();
    			o = binds.get(bind);
    			if (names.contains(bind.intern())) {
    				m.put(bind, binds.get(bind));
    			}
    		}
	    	DBUtil.bind(ps, m);
    	}
    }

	public String scrubObjectName(String name) {
		// A quoted name loses its quotes and keeps its case, while an unquoted one is upper-cased:
		// "\"MixedCase\"" gives MixedCase, emp gives EMP.
		return name.indexOf("\"")>-1 ? name.replaceAll("\"", "") : name.toUpperCase();
	}
	
    public  static String[] resolveDBLink(String dblink) {
    	  // "obj@link" gives {"obj", "link"}; no "@" or more than one gives null.
    	  String[] part = dblink.split("@");
          return part.length == 2 ? part : null;
    }

    public Map<String, String> resolveName(String name) {
    	// The base class resolves nothing.
    	return null;
    }

    /**
     * Renames binds in order of appearance, so "a = :x and b = :y" becomes "a = :ZSqlDevUnIq1 and
     * b = :ZSqlDevUnIq2"; a repeated name gets a new number each time.
     */
    public final String prepareOracleSql(String sql) {
        List<Bind> bs = Parser.getInstance().getBinds(sql, true);
        String nquery = sql;
        int i = 1;
        for (Bind b : bs) {
            nquery = nquery.replaceFirst(":" + b.getName(), ":ZSqlDevUnIq" + i);
            i++;
        }
        return nquery;
    }
	
	   /**
	    * Same rewrite to "?" without collecting values.
	    */
	   public final String prepareNonOracleSql(String sql) {
	        List<Bind> bs = Parser.getInstance().getBinds(sql, true);
	        String nquery = sql;
	        for (Bind b : bs) {
	            nquery = nquery.replaceFirst(":" + b.getName(), "?");
	        }
	        return nquery;
	    }
	
	/**
	 * Overridable; executeQuery with a list binds against the statement returned here.
	 */
	protected PreparedStatement prepareQuery(String sql) throws SQLException {
		String nquery = prepareNonOracleSql(sql);
		return m_conn.prepareStatement(nquery);
	}
    
	/**
	 * Returns the rewritten SQL with values in "?" order; with null binds the SQL is still
	 * rewritten but the value list stays empty.
	 */
	public final PrepareResult prepareNonOracleSql(String sql, Map<String, ?> binds) {
		if (sql.indexOf("{:") != -1) {
			sql = prepareNonOracleSqlMsgFormat(sql, binds).getSQL();
		}
		List<Bind> bs = Parser.getInstance().getBinds(sql, true);
		List<Object> bbinds = new ArrayList<Object>();
		String nquery = sql;
		for (Bind b : bs) {
			if (binds != null) {
				bbinds.add(binds.get(b.getName()));
			}
			nquery = nquery.replaceFirst(":" + b.getName(), "?");
		}
		return new PrepareResult(nquery, bbinds); 
	}
	
	/**
	 * Each "{:name" becomes "{i" with i counting from 0; string values are trimmed and quoted as
	 * identifiers, forced when they contain a space, and other values are formatted as they are.
	 * Only the formatted SQL is used by callers.
	 */
	private PrepareResult prepareNonOracleSqlMsgFormat(String sql, Map<String, ?> binds) {
		int i = 0;
		List<Bind> bs = Parser.getInstance().getBinds(sql, true);
		List<Object> bbinds = new ArrayList<Object>();
		String nquery = sql;
		for (Bind b : bs) {
			if (binds != null) {
				if (binds.get(b.getName()) instanceof String) {					
					String tmpStr = (String)binds.get(b.getName());
					tmpStr = tmpStr.trim();
					
					if(tmpStr.contains(" ")){
						tmpStr = addDbQuotes(tmpStr,true);
						bbinds.add(tmpStr);
					}else{
						tmpStr = addDbQuotes(tmpStr,false);
						bbinds.add(tmpStr);
					}					
				} else {
					bbinds.add(binds.get(b.getName()));	
				}
				nquery = nquery.replaceFirst("\\{\\:" + b.getName(), "{"+Integer.toString(i++));
			}			
		}
		// MessageFormat treats single quotes as escapes, so doubling them first keeps SQL literals
		// such as 'a' intact; non-string values get MessageFormat's default formatting, which
		// applies locale grouping to numbers.
		MessageFormat mf = new MessageFormat(nquery.replaceAll("'", "''"));
		nquery = mf.format(bbinds.toArray());
		return new PrepareResult(nquery, bbinds); 
	}
	
	public String addDbQuotes(String value) {
		return addDbQuotes(value, true);
	}


	/**
	 * Delegates to the connection's Database; with none, the trimmed value is returned. If quoting
	 * fails, forcing wraps the untrimmed value in the database's quote string, otherwise the
	 * untrimmed value is returned.
	 */
	public String addDbQuotes(String value, boolean force) {
		String returnVal = value.trim();
		Database db = s_conns.getDatabase(m_conn);
		if (db != null) {
			try {
				returnVal = db.quoteIdentifier(value, force);
			} catch (DBException e) {
				String quoteString = db.getIdentifierQuoteString();
				if (force && quoteString!=null) {
					returnVal = quoteString + value + quoteString;
				}
				else {
					returnVal = value;
				}
			}
		}
		return returnVal;
	}
	
	public final SQLException getLastException() {
		// Read-and-clear: a second call on the same thread returns null.
		SQLException result = m_lastException.get();
		clearLastException();
		return result;
	}
	
	private void clearLastException() {		
		m_lastException.set(null);
	}
	
	private void handleException(SQLException e, String sql) {
		// An earlier stored exception that was never collected is logged before being replaced.
		SQLException se = getLastException();
		if (se != null) {
			LOGGER.severe(MessageFormat.format(Messages.getString("DBUtil_UNHANDLED_EXCEPTION"), 
					se.getLocalizedMessage()));
		}
		if (m_raiseError) {
        	// Offset -1 is passed because no error position is known here.
        	ExceptionHandler.handleException(e, m_cname, sql, -1);
        }
		else {
			m_lastException.set(e);
		}
	}
	

    /**
     * Splits a sample version banner into tokens, printing each and marking those that match the
     * dotted-number pattern; here only "11.2.0.1.0" matches.
     */
    public static void main(String[] args) throws Exception {
        String version = "Oracle Database 11g Enterprise Edition Release 11.2.0.1.0 - 64bit Production";
        String[] tokens = version.split(" ");
        String pattern = ".*[0-9]\\.+[0-9]\\.+.*";
        String matched = null;
        for(String t:tokens){
            System.out.println(t);
            if(Pattern.matches(pattern, t)){
                matched = t;
                System.out.println("--Matched");
            }
        }
    }
    
    public static boolean hasTransaction(String name) {
		// Delegates to the named connection's helper, which throws in this base class.
		return getInstance(name).hasTransaction();
    }
    
    public static boolean hasTransaction(Connection conn) {
		return getInstance(conn).hasTransaction();
    }

	protected boolean hasTransaction() {
		throw new UnsupportedOperationException("hasTransaction");
	}
    
    public static boolean isOracleConnectionAlive(Connection conn) {
    	 // A null connection is reported dead without a helper lookup.
    	 if (conn == null)
    		 return false;
		 return getInstance(conn).isOracleConnectionAlive();
    }

	protected boolean isOracleConnectionAlive() {
		throw new UnsupportedOperationException("isOracleConnectionAlive");
	}

	/**
	 * A callable that carries the connection to lock, the SQL for error reports, and an error
	 * offset, which is always -1 here.
	 */
	protected interface LockableOperation<V> extends Callable<V> {
		public Connection getConnection();
		public String getSQL();
		public int getOffset();
	}

	/**
	 * Inner class, so each operation locks and reports against the owning instance's connection.
	 */
	protected abstract class OperImpl<V> implements LockableOperation<V> {
		public Connection getConnection() {return m_conn;}
		public String getSQL() {return null;}
		public int getOffset() {return -1;}
	}
	
	/**
	 * Static variant for the static bind helpers; it takes the connection from the statement, and
	 * its constructor fails if getConnection throws.
	 */
	private static abstract class StatementOperImpl<V> implements LockableOperation<V> {
		private Connection m_conn;
		private StatementOperImpl(Statement stmt) throws SQLException{
			m_conn = stmt.getConnection();
		}
		public Connection getConnection() {return m_conn;}
		public String getSQL() {return null;}
		public int getOffset() {return -1;}
	}

	/**
	 * If the resolver does not grant the lock, the operation is skipped and initial is returned.
	 * SQLException goes to handleException, and other exceptions are raised or recorded, leaving
	 * retVal at initial.
	 */
	protected <V> V lockForOperation(LockableOperation<V> operation, V initial) {
		V retVal = initial;
		Connection conn = operation.getConnection();
		if (s_conns.lock(conn)) {
			try {
				retVal = operation.call();
				clearLastException();
			}
			catch (SQLException e) {
				handleException(e, operation.getSQL());
			} catch (Exception e) {
	        	if (m_raiseError) {
	        		ExceptionHandler.handleException(e);
	        		// The return inside the catch still runs the finally block, so the lock is
	        		// released.
	        		return retVal;
	        	}
    			else if (m_logError) {
    				m_currentErrorString = e.getMessage();
    				LOGGER.info(e.getMessage());
    			}
	        } finally {
	        	// Unlock runs only on the path where the lock was granted.
	        	s_conns.unlock(conn);
	        }
		}

		return retVal;
	}
	
	/**
	 * Per-thread nesting depth of assertLock, so only the outermost call checks the lock and
	 * nested helpers such as bind skip the check.
	 */
	private static ThreadLocal<Integer> s_lockCheckCount = new ThreadLocal<Integer>() {
		protected Integer initialValue() {return 0;};
	};
	
	/**
	 * Never acquires the lock; in debug builds it only reports a missing lock and then runs the
	 * operation anyway, passing exceptions to the caller.
	 */
	private static <V> V assertLock(LockableOperation<V> operation) throws Exception {
		if (DEBUG_BUILD && s_lockCheckCount.get()==0) {
			if (!s_conns.checkLock(operation.getConnection())) {
				logStateException(new java.lang.IllegalMonitorStateException(Messages.getString("DBUtil.112")), //$NON-NLS-1$
						"Illegal Lock State: {0} requires connection lock to be held. {1} called {2} without it");
				
			}
		}
		s_lockCheckCount.set(s_lockCheckCount.get()+1);
		try {
			return operation.call();
		}
		finally {
			// Decremented in finally so a thrown exception cannot leave the depth raised and
			// silence later checks.
			s_lockCheckCount.set(s_lockCheckCount.get()-1);
		}
	}


	private static void logStateException(Exception e, final String PATTERN) {
		final StackTraceElement[] stackTrace = e.getStackTrace();
		
		int i = 1;
		// Index 0 is the frame where the exception was created, so index 1 is the method that made
		// that call.
		StackTraceElement srcTrace = stackTrace[i++];
		final String calledName = srcTrace.getClassName();
		StackTraceElement callingStack = null;
		StackTraceElement calledStack = null;
		// Walks outward to the first frame from another class: {1} becomes that outside frame and
		// {2} the last frame inside the class.
		while (i < stackTrace.length) {
			calledStack = stackTrace[i];
			if (!calledName.equals(calledStack.getClassName())) {
				callingStack = stackTrace[i-1];
				break;
			}
			i++;
		}
		
		Object[] vals = new Object[] {srcTrace.getMethodName(), calledStack.toString(), callingStack.toString()};
		MessageLogging.getInstance().reportAPIException(MessageFormat.format(PATTERN, 
				vals), 
				e, srcTrace.getMethodName());
		// The unformatted pattern is passed with its parameters, leaving formatting to the log
		// handler.
		LOGGER.log(Level.SEVERE, PATTERN, vals);
	}

	
	/**
	 * The cleanup overloads all swallow close errors, so cleanup cannot hide the exception that
	 * led to it.
	 */
	private static void cleanup(Statement stmt) {
		cleanup(stmt, null);
	}
	
	private static void cleanup(ResultSetWrapper wrap) {
		// Closing goes through the wrapper, which holds both the result set and its statement.
		if (wrap != null) wrap.close();
	}
	
	
	private static void cleanup(Statement stmt, ResultSet rs)
	{
		if (rs != null) {
			try {
				rs.close();
			}
			catch (Exception e) {
				// yes, we ignore exceptions here. That's the point
			}
		}
		if (stmt != null) {
			try {
				stmt.close();
			}
			catch (Exception e) {
				// yes, we ignore exceptions here. That's the point
			}
		}
	}

    public TriStateBoolean hasAccessCached(final String tableOrView) {
        // Reads the cache only, never the database: UNDEF until hasAccess has probed the name.
        String table = tableOrView.toLowerCase();
        if(m_accessCache.containsKey(table)){
            if(m_accessCache.get(table).equals(Boolean.TRUE)) {
                return TriStateBoolean.TRUE;
            }
            else {
                return TriStateBoolean.FALSE;
            }
            
        }
        else
        {
            return TriStateBoolean.UNDEF;
        }
    }
	/**
	 * Does the current connection have access to the table.
	 */
	public boolean hasAccess(String tableOrView) {
	    // Runs "where 1=2", which returns no rows but fails when the object is missing or not
	    // accessible, and caches the outcome under the lower-cased name.
	    final String table = tableOrView.toLowerCase();
	    if(m_accessCache.containsKey(table)){
	        return m_accessCache.get(table);
	    }
	    String sql = "select 1 from " + table + " where 1=2";
	    Statement s = null;
	    try {
	        if (m_conn!=null) {
	        s = m_conn.createStatement();
	        s.execute(sql);
	        m_accessCache.put(table, Boolean.TRUE);
	        }
	    }
	    catch (SQLException e) {
	        LOGGER.info(table + oracle.dbtools.raptor.query.Messages.getString("QueryUtils.31")); //$NON-NLS-1$
	        // Any SQLException counts as no access and is cached, so later calls do not run the
	        // probe again.
	        m_accessCache.put(table, Boolean.FALSE);
	    }
	    finally {
	        if (s != null) {
	            try{s.close();} 
	            catch (Exception e) {
	                //do nothing
	            }
	        }
	    }
	    return m_accessCache.get(table);
	}
	
}
