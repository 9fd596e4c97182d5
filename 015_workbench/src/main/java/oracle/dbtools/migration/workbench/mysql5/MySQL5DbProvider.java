/*
 * Supplies a MySQL 5 online capturer for a JDBC connection, created on first request and reused.
 */
package oracle.dbtools.migration.workbench.mysql5;

import java.sql.Connection;

import oracle.dbtools.migration.capture.OnlineCapturer;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.mysql4.MySQL4DbProvider;

/**
 * JDBC source connector for mysql
 * 
 */
public class MySQL5DbProvider extends MySQL4DbProvider {

	/**
	 * Separate from the parent's private capturer field, which this override never sets, so only
	 * MySQL5Capturer instances are returned.
	 */
	private MySQL5Capturer m_capturer;

	public MySQL5DbProvider(Connection conn) {
		super(conn);
	}

	@Override
	public OnlineCapturer getCapturer(MigrationStorer storer) {
		if (m_capturer == null) {
			m_capturer = new MySQL5Capturer(storer, _conn);
		}
		return m_capturer;
	}

}
