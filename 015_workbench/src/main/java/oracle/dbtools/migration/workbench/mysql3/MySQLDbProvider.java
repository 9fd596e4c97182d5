package oracle.dbtools.migration.workbench.mysql3;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import oracle.dbtools.migration.capture.OnlineCapturer;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.migration.workbench.core.ThirdPartyDbProvider;

public class MySQLDbProvider extends ThirdPartyDbProvider
{
	private MySQLCapturer m_capturer;
	private String m_label;
	
	public MySQLDbProvider(Connection conn)
	{
		super(conn);
	}

	@Override
	public OnlineCapturer getCapturer(MigrationStorer fileStorer)
	{
		// The capturer is created once and reused, so later fileStorer arguments have no effect.
		if(m_capturer == null)
			m_capturer = new MySQLCapturer(fileStorer, _conn);
			
		return m_capturer;
	}

	@Override
	public String getConnectionLabel()
	{
		if(m_label == null)
		{
			try
			{
				DatabaseMetaData meta = getConnection().getMetaData();
				
				String urls[] = meta.getURL().split("/");
				
				String users[] = meta.getUserName().split("@");
				
				m_label = users[0] + '@' + urls[2] + ':' + getConnection().getCatalog() + " (" + meta.getDatabaseProductName() + ')'; //$NON-NLS-1$
			}
			catch (SQLException e)
			{
				// A metadata failure falls back to a fixed label, which is cached as well.
				m_label = "MySQL Model"; //$NON-NLS-1$
			}
		}
		return m_label;
	}
}
