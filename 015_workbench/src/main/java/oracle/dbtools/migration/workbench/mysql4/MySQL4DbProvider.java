/*
 * Supplies the MySQL 4 online capturer for a JDBC connection, building it once and reusing it.
 */
package oracle.dbtools.migration.workbench.mysql4;

import java.sql.Connection;

import oracle.dbtools.migration.capture.OnlineCapturer;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.mysql3.MySQLDbProvider;

/**
 * JDBC source connector for mysql
 * 
 */
public class MySQL4DbProvider extends MySQLDbProvider {

	private MySQL4Capturer m_capturer;

	public MySQL4DbProvider(Connection conn) {
		super(conn);
	}

	@Override
	public OnlineCapturer getCapturer(MigrationStorer storer) {
		// The storer is used only on the first call; later calls return the same capturer whatever
		// storer is passed.
		if (m_capturer == null) {
			m_capturer = new MySQL4Capturer(storer, _conn);
		}
		return m_capturer;
	}

}
