package oracle.dbtools.raptor.controls.grid;

import java.sql.JDBCType;

/**
 * A column of a result set grid: a grid column that knows the SQL type of its values.
 */
public class ResultSetGridColumn extends GridColumn {

    private final int _sqlType;

    /**
     * @param name the column name
     * @param skipped true for a column the grid does not show at all
     * @param sqlType the column's type, one of java.sql.Types
     */
    public ResultSetGridColumn(String name, boolean skipped, int sqlType) {
        super(name, skipped);
        _sqlType = sqlType;
    }

    public int getSqlType() {
        return _sqlType;
    }

    /**
     * @return the name of the column's type, e.g. VARCHAR or TIMESTAMP
     */
    public String getSqlTypeName() {
        try {
            // valueOf throws for a number outside java.sql.Types. Types.VARCHAR, for example,
            // gives "VARCHAR".
            return JDBCType.valueOf(_sqlType).getName();
        } catch (IllegalArgumentException e) {
            // a vendor type: its number is all there is
            return String.valueOf(_sqlType);
        }
    }
}
