package oracle.dbtools.spatial.dialogs.validate.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.spatial.dialogs.metadata.model.ProcessSQL;

/**
 * Model of the validate geometry dialog: the table, its spatial columns, the column and tolerance
 * chosen, the id columns shown beside each result, and the validation query built from them.
 */
public class ValidateGeometryModel
{
    private DBObject dbObject;
    private ProcessSQL processSql = new ProcessSQL();
    private Vector spatialcols = new Vector();
    private String spatialcol = null;
    private boolean isColumnSelected;
    private boolean dimValidation;
    /**
     * Kept as text and bound as a string; the query turns it into a number with TO_NUMBER.
     */
    private String tolerance = "0.005";
    /**
     * Never null: setSelectedIdColumns turns null into an empty array.
     */
    private String[] idColumns = new String[0];
    private Vector tableColumns = new Vector();

    public void setDBObject(DBObject dbObj)
    {
        this.dbObject = dbObj;
    }

    public DBObject getDBObject()
    {
        return dbObject;
    }

    public void setDimValidation(boolean dimValidation)
    {
        this.dimValidation = dimValidation;
    }

    public boolean isDimValidation()
    {
        return dimValidation;
    }

    public void setIsColumnSelected(boolean yesNo)
    {
        isColumnSelected = yesNo;
    }

    public boolean getIsColumnSelected()
    {
        return isColumnSelected;
    }

    public void setCurrrentColumn(String column)
    {
        spatialcol = column;
    }

    public String getCurrentColumn()
    {
        return spatialcol;
    }

    public void setTolerance(String tolerance)
    {
        this.tolerance = tolerance;
    }

    public String getTolerance()
    {
        return tolerance;
    }

    public void setSelectedIdColumns(String[] columns)
    {
        idColumns = columns == null ? new String[0] : columns;
    }

    public String[] getSelectedIdColumns()
    {
        return idColumns;
    }

    public Vector getSpatialColumns()
    {
        return spatialcols;
    }

    public String getFirstColumn()
    {
        // Null when the table has no spatial columns.
        return spatialcols.isEmpty() ? null : (String) spatialcols.firstElement();
    }

    /**
     * True only if the current column is among the table's spatial columns.
     */
    public boolean isSingleColumnSpatial()
    {
        return spatialcol != null && spatialcols.contains(spatialcol);
    }

    /**
     * Reads the table's spatial columns; without a chosen column the first one is used.
     */
    public void setInitialModelData()
    {
        // A column chosen beforehand is kept; otherwise the first spatial column is used, or null
        // when there is none.
        spatialcols = processSql.getSpatialColumns(dbObject);
        if (!isColumnSelected)
            spatialcol = getFirstColumn();
        tableColumns = new Vector();
        try
        {
            // A null column pattern lists every column of the table. Those that are not spatial
            // columns become the candidate id columns.
            ResultSet rs = dbObject.getConnection().getMetaData().getColumns(null, dbObject.getSchemaName(), dbObject.getObjectName(), null);
            while (rs.next())
            {
                if (!spatialcols.contains(rs.getString("COLUMN_NAME")))
                    tableColumns.add(rs.getString("COLUMN_NAME"));
            }
            rs.close();
        }
        catch (SQLException e)
        {
            // tableColumns was reset above, so after a failure it keeps only the columns read
            // before the error.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * The table's other columns, offered as the id columns of the results.
     */
    public Vector getTableColumns()
    {
        return tableColumns;
    }

    /**
     * The query listing the rows whose geometry is not valid, with the chosen id columns and the
     * validation's answer. The tolerance, or with dimension validation the column's DIMINFO, is
     * bound; names come from the dictionary and are quoted.
     */
    public String getValidationSql()
    {
        StringBuilder sql = new StringBuilder("SELECT ");
        // Each id column is read through the table alias T, e.g. T."ID", and comes before the
        // validation result.
        for (String id : idColumns)
            sql.append("T.").append(quote(id)).append(", ");
        // The same expression is used twice, once as RESULT in the select list and once in the
        // WHERE. With column GEOM it reads VALIDATE_GEOMETRY_WITH_CONTEXT(T."GEOM",
        // TO_NUMBER(:TOLERANCE)). spatialcol must not be null, or quote throws.
        String check = dimValidation ? "SDO_GEOM.VALIDATE_GEOMETRY_WITH_CONTEXT(T." + quote(spatialcol) + ", M.DIMINFO)"
                                     : "SDO_GEOM.VALIDATE_GEOMETRY_WITH_CONTEXT(T." + quote(spatialcol) + ", TO_NUMBER(:TOLERANCE))";
        sql.append(check).append(" RESULT FROM ").append(quote(dbObject.getSchemaName())).append('.')
           .append(quote(dbObject.getObjectName())).append(" T");
        // Joins the metadata row of this owner, table and column. The bind names here must match
        // the keys getValidationBinds puts.
        if (dimValidation)
            sql.append(", ALL_SDO_GEOM_METADATA M WHERE M.OWNER = :OWNER_NAME AND M.TABLE_NAME = :TABLE_NAME AND M.COLUMN_NAME = :COLUMN_NAME AND ");
        else
            sql.append(" WHERE ");
        // VALIDATE_GEOMETRY_WITH_CONTEXT returns 'TRUE' for a valid geometry, so only the rows
        // that fail are listed.
        sql.append(check).append(" <> 'TRUE'");
        return sql.toString();
    }

    public Map<String, Object> getValidationBinds()
    {
        Map<String, Object> binds = new HashMap<String, Object>();
        // Only the binds of the current mode are given. They must match the placeholders
        // getValidationSql wrote for the same dimValidation value.
        if (dimValidation)
        {
            binds.put("OWNER_NAME", dbObject.getSchemaName());
            binds.put("TABLE_NAME", dbObject.getObjectName());
            binds.put("COLUMN_NAME", spatialcol);
        }
        else
            binds.put("TOLERANCE", tolerance);
        return binds;
    }

    /**
     * Doubles any inner quote, so ab"c becomes "ab""c". A quoted name must match the dictionary's
     * case exactly. name must not be null.
     */
    private static String quote(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
