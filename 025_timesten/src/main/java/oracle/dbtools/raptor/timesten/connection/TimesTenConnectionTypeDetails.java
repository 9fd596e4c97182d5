/*
 * Tells the navigator and data grids how to treat TimesTen connections. They are reported as
 * Oracle-like, with autocommit support and a preferred fetch size of 0. Filters are not
 * case-insensitive, a TimesTen NLS provider is used only when the connection really is TimesTen,
 * and only a fixed set of JDBC column types is sortable. Tables that belong to a cache group get
 * their own icon.
 */
package oracle.dbtools.raptor.timesten.connection;

import java.net.URL;
import java.sql.Connection;
import java.sql.Types;

import javax.swing.Icon;

import oracle.dbtools.raptor.LazyIcon;
import oracle.dbtools.raptor.navigator.filter.FilterDetails;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.nls.DefaultNLSProvider;
import oracle.dbtools.raptor.timesten.TimesTenNLSProvider;
import oracle.dbtools.raptor.utils.Connections;

public class TimesTenConnectionTypeDetails extends ConnectionTypeDetails {
	public FilterDetails getFilterDetails() {
		return MyFilterDetails.getInstance();
	}

	public boolean isOracle() {
		return true;
	}

	public Integer getPreferredFetchSize() {
		return 0;
	}

	public DefaultNLSProvider getNLSProvider(Connection conn) {
		// Only plug in TimesTen NLSProvider for TimesTen connections:
		if (Connections.getInstance().isTimesTen(conn)) {
			return new TimesTenNLSProvider(conn);
		}
		return null;
	}

	public boolean isSupportsAutocommit() {
		return true;
	}

	private static class MyFilterDetails extends FilterDetails {
		/**
		 * Builds a new instance on every call; the class keeps no state to share.
		 */
		private static MyFilterDetails getInstance() {
			return new MyFilterDetails();
		}

		public boolean isSupportsCaseInsensitiveFilters() {
			return false;
		}
	}

	@Override
	public boolean isColumnTypeSortable(final int type) {
		// Whitelist of sortable types; anything else, for example Types.BLOB or Types.CLOB, falls
		// to default and cannot be sorted.
		switch (type) {
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.CHAR:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.VARCHAR:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return true;
		default:
			return false;
		}
	}

	@Override
	public Icon getIcon(DBItemInstance parentItem) {
		// Cache tables are shown with a different icon
		String connType = (String) parentItem.getProperty("ConnectionType");
		// Each check below falls back to the inherited icon. Only a TimesTen TABLE whose
		// CACHEGROUP value is present and not "0" (for example "1") reaches the cached-table
		// image.
		if (connType == null)
			return super.getIcon(parentItem);

		if (!connType.equalsIgnoreCase("TimesTen"))
			return super.getIcon(parentItem);

		if (!parentItem.getDescriptor().getType().equalsIgnoreCase("TABLE"))
			return super.getIcon(parentItem);

		Object tableType = parentItem.getProperty("CACHEGROUP");
		if (tableType == null)
			return super.getIcon(parentItem);

		if (tableType.toString().equals("0"))
			return super.getIcon(parentItem);

			// If loading the image resource throws, the inherited icon is shown instead.
			try {
				URL url = this.getClass().getResource(
						"/oracle/dbtools/raptor/timesten/images/cached_table.png");
				return new LazyIcon(url);
			} catch (Exception e) {
				return super.getIcon(parentItem);
			}
	}
}
