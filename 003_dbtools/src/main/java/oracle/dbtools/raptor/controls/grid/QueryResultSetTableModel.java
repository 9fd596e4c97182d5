package oracle.dbtools.raptor.controls.grid;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.dbtools.db.DBUtil;
import oracle.javatools.db.DBException;

/**
 * The model of a query's rows in a result set grid: the query runs with the grid's filters, its
 * filter clause and, when columns are sorted, an ORDER BY of their positions.
 */
public class QueryResultSetTableModel extends ResultSetTableModel {

    /**
     * @return the query the filters and sort are put around
     */
    protected String getBaseSql() {
        return _rstmsql.getModifiedSql();
    }

    public String getModifiedSql() {
        if (_sql == null) {
            return null;
        }
        String sql = getBaseSql();
        if (getFilterClause() != null && getFilterClause().trim().length() > 0) {
            sql = "select * from (\n" + sql + "\n ) WHERE " + getFilterClause(); //$NON-NLS-1$ //$NON-NLS-2$
        }
        String orderBy = getOrderBy();
        if (orderBy != null) {
            sql = "select * from (\n" + sql + "\n ) sub1 order by " + orderBy; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return RSTMSql.sanitizeSql(sql);
    }

    /**
     * @return the sorted columns' positions in sort order, e.g. "2 DESC NULLS LAST, 1 ASC", or null
     */
    protected String getOrderBy() {
        return getSortString();
    }

    @Override
    protected PreparedStatement prepareStatement() throws SQLException, DBException {
        Connection conn = getConnection();
        if (conn == null) {
            return null;
        }
        PreparedStatement ps = conn.prepareStatement(getModifiedSql());
        ps.setFetchSize(getFetchSize());
        if (getBindList() != null && getBindList().size() > 0) {
            DBUtil.bind(ps, getBindList());
        } else if (getBindMap() != null) {
            DBUtil.bind(ps, getBindMap());
        }
        return ps;
    }
}
