/*
 * Models a UDB staging table for a table proxy. It keeps the chosen column names both as a
 * ColumnSet vector and as its comma-joined text in columns. setColumns rebuilds the whole set
 * during loading and otherwise adds one column. getTableColumnNames lists the table's columns
 * followed by GLOBALTRANSID, GLOBALTRANSTIME and, when the summary query has no GROUP BY,
 * OPERATIONTYPE.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;

public class StagingTableUDB extends AbstractStorageObjectDB2 {
    protected TableProxyUDB table;
    protected boolean defineColumnNames = false;
    protected String generateSIC = "YES";
    protected String columns = "";
    protected ColumnSet columnSet = null;

    protected final static String GLOBALTRANSID = "GLOBALTRANSID";
    protected final static String GLOBALTRANSTIME = "GLOBALTRANSTIME";
    protected final static String OPERATIONTYPE = "OPERATIONTYPE";

    public final static String TYPE_NAME = "StagingTable";

    public void showPropertyDialog() {
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public TableProxyUDB getTable() {
        return this.table;
    }

    public void setTable(TableProxyUDB lTable) {
        this.table = lTable;
        this.fireDataFieldChange();
    }

    /**
     * Keeps only the text after the last dot, so "T1.COL_A" is stored as "COL_A", and a name with
     * no dot is kept whole. Duplicates are skipped.
     */
    private void addColumn(String columnName) {
        columnName = columnName.substring(columnName.lastIndexOf('.') + 1, columnName.length());
        if (!getColumnSet().contains(columnName))
            getColumnSet().add(columnName);
    }

    /**
     * Tokens are only trimmed; no qualifier is stripped and no duplicate is removed, so saved text
     * is restored as written.
     */
    private void recreateColumnSet(String columns) {
        getColumnSet().clear();
        StringTokenizer tokens = new StringTokenizer(columns, ",");
        while (tokens.hasMoreTokens()) {
            String sColumn = tokens.nextToken().trim();
            getColumnSet().add(sColumn);
        }
    }

    /**
     * The cached text is rewritten on either path, and a data-field change fires even when the
     * column was already present.
     */
    public void setColumns(String columnNames) {
        if (getStorageDesign().isLoading())
            recreateColumnSet(columnNames);
        else
            this.addColumn(columnNames);
        this.columns = getColumnSet().toString();
        this.fireDataFieldChange();
    }

    public String getColumns() {
        return this.columns;
    }

    public ColumnSet getColumnSet() {
        if (this.columnSet == null)
            columnSet = new ColumnSet();
        return this.columnSet;
    }

    public void clear() {
        getColumnSet().removeAllElements();
        this.columns = "";
    }

    public boolean getDefineColumnNames() {
        return this.defineColumnNames;
    }

    public void setDefineColumnNames(boolean blnDefineColumnNames) {
        this.defineColumnNames = blnDefineColumnNames;
    }

    public String getGenerateSIC() {
        return this.generateSIC;
    }

    public void setGenerateSIC(String generateSIC) {
        // Only a value that StorageObjectConstantsUDB accepts as YES or NO is stored; anything
        // else leaves the field as it is and fires nothing.
        if (StorageObjectConstantsUDB.checkYesNo(generateSIC)) {
            this.generateSIC = generateSIC;
            this.fireDataFieldChange();
        }
    }

    /**
     * Needs a table to be set and its summary query to be non-null. A query containing GROUP BY,
     * in any letter case, adds GLOBALTRANSID and GLOBALTRANSTIME after the table's columns. Any
     * other query also adds OPERATIONTYPE, so columns A and B give five names.
     */
    public ArrayList getTableColumnNames() {
        ArrayList names = new ArrayList();
        for (int i = 0; i < table.getColumnProxies().length; i++)
            names.add(table.getColumnProxies()[i].getName());
        if (table.getSummaryQuery().toUpperCase().indexOf("GROUP BY") > -1) {
            names.add(GLOBALTRANSID);
            names.add(GLOBALTRANSTIME);
        } else {
            names.add(GLOBALTRANSID);
            names.add(GLOBALTRANSTIME);
            names.add(OPERATIONTYPE);
        }
        return names;
    }

    public class ColumnSet extends Vector {
        public String toString() {
            StringBuffer str = new StringBuffer();
            boolean addComma = false;
            for (Iterator i = iterator(); i.hasNext();) {
                if (addComma)
                    str.append(", ");
                else
                    addComma = true;
                str.append((String) i.next());
            }
            return str.toString();
        }
    }
}
