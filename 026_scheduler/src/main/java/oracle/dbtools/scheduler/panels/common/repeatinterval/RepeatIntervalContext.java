package oracle.dbtools.scheduler.panels.common.repeatinterval;

import java.sql.Connection;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelContext;
import oracle.javatools.util.Version;

/***
 * RepeatIntervalContext
 * context for the Repeat Interval UI.
 *
 */
public class RepeatIntervalContext implements RepeatIntervalModelContext {

	protected final Connection connection;
	protected final Version version;
	
	protected final  RepeatIntervalFactory factory;
	
	/**
	 * Builds the factory last, after connection and version are assigned, because the factory is
	 * given this context.
	 */
	protected RepeatIntervalContext(Connection connection, Version version) {
		
		this.connection = connection;
		this.version = version;
		factory = new RepeatIntervalFactoryImpl(this);
		
	}
	
	public RepeatIntervalContext(Connection connection) {
		
		// The database version is read once from the connection and kept for the life of the
		// context.
		this(connection, DBUtil.getDbVersion(connection));
		
	}
	
	/**
	 * Use a default context. Used for validations etc., where no interaction
	 * with the database is required
	 * @param version Version of the target Oracle Database that will execute the Repeat_Interval.
	 */
	public RepeatIntervalContext(Version version) {
		
		// The connection is null here, so anything needing database access through getConnection()
		// must handle null.
		this(null, version);
		
	}
	
	public RepeatIntervalFactory getFactory() {
		
		return factory;
		
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelContext#getConnection()
	 */
	@Override
	public Connection getConnection() {
		
		return connection;
		
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelContext#getVersion()
	 */
	@Override
	public Version getVersion() { 
		
		return version;
		
	}

}
