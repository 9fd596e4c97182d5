package oracle.dbtools.raptor.controls.grid;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * A grid model whose rows come from a query on a connection.
 */
public interface IResultSetTableModel extends IRaptorGridModel {

    /**
     * @return true for the models of the result set grids
     */
    boolean isNewGrid();

    String getConnectionName();

    /**
     * @return the query as given
     */
    String getSql();

    /**
     * @return the query as run: with the grid's filters and sort applied
     */
    String getModifiedSql();

    ResultSetMetaData getResultSetMetaData() throws SQLException;

    /**
     * One of java.sql.Types.
     */
    int getColumnSqlType(int column);

    /**
     * The query's binds by position. getBindMap holds them by name instead.
     */
    List<?> getBindList();

    Map<String, ?> getBindMap();
}
