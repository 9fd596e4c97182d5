/*
 * Models a SQL Server rule: an expression text, an optional schema and owner, and the columns it
 * is bound to. Columns are held in a ColumnSet whose toString gives the ", "-joined text stored in
 * the columns field. While loading, setColumns rebuilds the set from a comma list; otherwise it
 * adds one column. The long name is qualified with the schema name, and allowName checks that
 * qualified name against the owning set for clashes.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.RulePropertyDialogSqlServer;

public class RuleSqlServer extends AbstractStorageObjectSqlServer {

    private DataBaseSqlServer database;
    private String expression = "";
    private UserSqlServer owner;
    private String columns = "";
    private ColumnSet columnSet = null;    
    protected SchemaSqlServer schema;

    public static final String TYPE_NAME = "Rule";

    public void showPropertyDialog() {
        if (!isDialogVisible()) {
            new RulePropertyDialogSqlServer(getDesign().getAppView(),
                                            getStorageDesign(), this).show();
        }
    }


    public String getObjectTypeName() {
        return TYPE_NAME;
    }


    public String getIDPrefix() {
        return "Rule";
    }


    public DataBaseSqlServer getDatabase() {
        return database;
    }


    public void setDatabase(DataBaseSqlServer database) {
        this.database = database;
        fireDataFieldChange();
    }


    public String getExpression() {
        return expression;
    }


    public void setExpression(String expression) {
        this.expression = expression;
        fireDataFieldChange();
    }


    public UserSqlServer getOwner() {
        return owner;
    }


    public void setOwner(UserSqlServer owner) {
        this.owner = owner;
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }


    /**
     * A column already in the set is ignored, so repeated edits do not duplicate it.
     */
    private void addColumn(String column) {
        if (!getColumnSet().contains(column)) {
            getColumnSet().add(column);
        }
    }


    /**
     * The comma list is trimmed per name and added without a duplicate check.
     */
    public void recreateColumnSet(String columns) {
        getColumnSet().clear();
        StringTokenizer st = new StringTokenizer(columns, ",");

        while (st.hasMoreTokens()) {
            getColumnSet().add(st.nextToken().trim());
        }
        this.columns = getColumnSet().toString();
    }


    /**
     * Add a columns name.
     * 
     * @param columns
     */
    public void setColumns(String columns) {
        // While loading, the argument is the whole comma list; otherwise it is one column name to
        // add.
        if (getStorageDesign().isLoading()) {
            recreateColumnSet(columns);
        } else {
            addColumn(columns);
        }

        /*
     * Ensure the columns string is in sync with the columns within the column
     * set.
     */
        this.columns = getColumnSet().toString();

        fireDataFieldChange();
    }


    public String getColumns() {
        return columns;
    }


    /**
     * Get a set of rule columns.
     * 
     * @return ColumnSet set of column names.
     */
    public ColumnSet getColumnSet() {
        if (columnSet == null) {
            columnSet = new ColumnSet();
        }

        return columnSet;
    }


    /**
     * Class extending vector adding a toString which returns all elements
     * separated by ", ".
     * 
     */
    public class ColumnSet extends Vector {

        public String toString() {
            StringBuffer sb = new StringBuffer();
            Iterator i = this.iterator();

            for (boolean m = false; i.hasNext();) {
                if (m) {
                    sb.append(", ");
                } else {
                    m = true;
                }

                sb.append((String) i.next());
            }

            return sb.toString();
        }
    }


    /**
     * Clears only the bound columns; expression, owner and schema stay.
     */
    public void clear() {
        getColumnSet().removeAllElements();
        columns = "";
    }

    public SchemaSqlServer getSchema() {
        return schema;
    }

    public void setSchema(SchemaSqlServer schema) {
        // No change event is fired here, unlike setDatabase and setOwner.
        this.schema = schema;
    }

    public String getLongName() {
        // With schema "s1" and name "r1", this returns "s1.r1".
        if (getSchema() != null) {
            return getSchema().getName() + '.' + getName();
        } else {
            return super.getLongName();
        }
    }

    /**
     * Every name is allowed while loading or when the rule belongs to no set. Unless ignoreCutomer
     * is set, the name is prefixed with the schema name so it is compared as a long name. It is
     * allowed when no other element of the set has that long name.
     */
    public boolean allowName(String name, boolean ignoreCutomer) {
        // no restriction to names when loading
        if ((getStorageDesign() != null) && getStorageDesign().isLoading()) {
            return true;
        }

        ModelObjectSet obset = getObjectSet();

        if (obset == null) {
            return true;
        }
        if (!ignoreCutomer && (getSchema() != null)) {
            name = getSchema().getName() + '.' + name;
        }
        return !obset.containsLongName(this, name);
    }

    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("RULE_ICON", 16);
    }
}
