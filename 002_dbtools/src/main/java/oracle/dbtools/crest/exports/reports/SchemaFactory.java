package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import oracle.dbtools.crest.util.logging.Logger;

public class SchemaFactory {

	/**
	 * No schema installed
	 */
	public static final float NO_SCHEMA_VERSION = 0.0f;
	
	/**
	 * First version of the database schema.
	 */
	public static final float FIRST_SCHEMA_VERSION = 0.1f;

	/**
	 * Current Persistence Manager Version supported
	 */
	public static final float PERSISTENCE_VERSION = 1.6f;
	
	/**
	 * Superseded persistence manager 
	 */
	public static final float SUPERSEDED_VERSION = 1.5f;
	
	/**
	 * Current DataModeler Reports Version Supported 
	 */
	public static final float DATA_MODELER_REPORTS_VERSION = 1.0f;
	
	/**
	 * Logger
	 */
	private static final Logger LOGGER = new Logger(SchemaFactory.class);
	
	/**
	 * Reads the schema version for a given Connection.
	 * 
	 * @param conn
	 *            - JDBC Connection to check for an existing schema
	 * @return float version of schema installed, NO_SCHEMA_VERSION if no version
	 *         is installed. A version that differs from the supported ones is
	 *         returned as read.
	 * @throws Exception
	 *             declared only; errors other than SQL errors while reading the
	 *             version are ignored.
	 */
	public static float schemaVersion(Connection conn) throws Exception {
		// Stays NO_SCHEMA_VERSION when the installation table exists but has no rows.
		float currentSchemaVersion_ = 0.0f;
		
		Statement countSt = null;
		ResultSet countRs = null;
	    String countSQL = "SELECT count(*) from DMRS_DESIGNS";	
	    
	    Statement verSt = null;
		ResultSet verRs = null;
		String verSQL = "SELECT DMRS_Persistence_Version from DMRS_INSTALLATION";
		
		try {
			verSt = conn.createStatement();
			verRs = verSt.executeQuery(verSQL);
			if ( verRs != null && verRs.next()) {
				currentSchemaVersion_ =  new Float(verRs.getFloat(1));
				// Exact float comparison works because both sides come from the same float
				// conversion of a literal value like 1.6.
				if (!(currentSchemaVersion_ == PERSISTENCE_VERSION ||
					  currentSchemaVersion_ == SUPERSEDED_VERSION)) {
					// The exception is swallowed by the empty catch below, so an unsupported
					// version is still returned as read rather than failing.
					throw new DifferentVersionException();
				}
			}
		} catch (SQLException exVer) {
			// Any SQL error on the installation query, such as a missing table, leads here to
			// probe the designs table instead.
			try {
				countSt = conn.createStatement();
				countRs = countSt.executeQuery(countSQL);
				// A result set means the designs table exists, even if it holds zero designs.
				if (countRs != null) {
					// The designs table exists without the installation table,
					// so assume the first version of the schema
					currentSchemaVersion_ = FIRST_SCHEMA_VERSION;
				}
			} catch (SQLException countEx) {
				// No schema installed
				currentSchemaVersion_ = NO_SCHEMA_VERSION;
			}
		} catch(Exception ex) {
		}
		finally {
			// Each close has its own try so that one failure does not leave the other resources
			// open.
			try {
				if (verRs != null) { verRs.close(); } 
			} catch (SQLException ignore) { }
			try {
				if (verSt != null) { verSt.close(); } 
			} catch (SQLException ignore) { }
			try {
				if (countRs != null) { countRs.close(); } 
			} catch (SQLException ignore) { }
			try {
				if (countSt != null) { countSt.close(); } 
			} catch (SQLException ignore) { }
		}
		return currentSchemaVersion_;
	}
}
