/*
 * Turns database objects dragged from the navigator into SQL text for a worksheet editor.
 * handleDrop passes the list to getSql(List), which picks a statement kind from a prompt dialog or
 * from the saved DRAG_N_DROP_CHOICES setting. Kind 2 with several objects builds one SELECT that
 * joins them: getJoinSql reads foreign keys and columns from all_constraints, all_cons_columns and
 * all_tab_columns, gathers RefPair records, gives tables aliases from a shared AliasGenerator, and
 * renders a template. Every other kind renders one select, insert, update or delete statement per
 * object. m_option carries the chosen kind from getSql(List) to getSql(String...), and the
 * worksheet connection name should be set before a drop.
 */
package oracle.dbtools.raptor.controls;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.config.PreferencesArb;
import oracle.dbtools.raptor.config.WorksheetDndOptionPanel;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.model.Displayable;

import org.antlr.stringtemplate.StringTemplate;

public class OracleTableDnDHandler implements RaptorCodeEditorDnDHandler {
    public OracleTableDnDHandler() {
        super();
    }

    /**
     * Entry point for a drop; any failure while reading nodes or querying the dictionary reaches
     * the caller wrapped in RaptorCodeEditorDnDHandlerException by getSql(List).
     */
    public String handleDrop(List<Displayable> list) throws RaptorCodeEditorDnDHandlerException {
        return getSql(list);
    }

    /**
     * set worksheet connection name
     * @param conn - worksheet connection name
     */
    public void setWorksheetConnectionName(String conn) {
        // The stored name is used by getSql(String...) to decide schema qualification, and by
        // getTableColumns and getJoinSql to look up the worksheet user name through Connections.
        // If that lookup throws, it is logged and the user name stays null.
        _worksheetConnectionName = conn;
    }

    protected boolean isOptionPrompRequired() {
        // A stored DRAG_N_DROP_PROMPT of 0 means the option dialog opens on each drop. Any other
        // value makes getSql(List) use the saved DRAG_N_DROP_CHOICES without asking.
        return (DBConfig.getInstance().getInt("DRAG_N_DROP_PROMPT") == 0);
    }

    protected String getSql(List<Displayable> list) throws RaptorCodeEditorDnDHandlerException {
        StringBuilder sb = new StringBuilder();
        try {
            if (list != null && list.size() > 0) {
                // The type is read from the first element only, which is cast to ObjectNode with
                // no check. An exception from that cast is caught below and rethrown wrapped.
                String obj_type = (String)((ObjectNode)list.get(0)).getProperty("TYPE");
                if (isOptionPrompRequired()) {
                    // When the dialog is cancelled, getOption returns -911 and m_option takes that
                    // value, so the loop below produces only separators.
                    m_option = getOption(list, obj_type);
                } else {
                    m_option = DBConfig.getInstance().getInt("DRAG_N_DROP_CHOICES");
                }

                // option 2 is a join across several dragged objects
                if (m_option == 2 && list.size() > 1) {
                    // The join path receives the whole list. Items that are not ObjectNode are
                    // dropped there, and every remaining object ends up in a single statement.
                    String joinSQL = getJoinStatement(list);
                    sb.append(joinSQL);
                } else {
                    // Reached for every option other than 2, and for option 2 with one object.
                    // getSql(String...) has no case for 2 or -911, so those produce an empty
                    // statement for each object, each still followed by NL.
                    for (Displayable dbobj : list) {
                        if (dbobj instanceof ObjectNode) {
                            ObjectNode node = (ObjectNode)dbobj;
                            node.ensureOpen();
                            List column_children = null;
                            String col_list[] = null;
                            String schemaName = null;
                            schemaName = node.getSchemaName();

                            String objectName = node.getObjectName();
                            // views list VIEW_COLUMN children, other objects COLUMN children
                            if (((String)node.getProperty("TYPE")).equals("VIEW"))
                                column_children = node.getNodeInstance().listChildren("VIEW_COLUMN");
                            else
                                column_children = node.getNodeInstance().listChildren("COLUMN");

                            // With no column children col_list stays null, and each builder
                            // receives null. Insert then renders an empty value list; update and
                            // delete pass a null colList to their templates.
                            if (column_children != null && column_children.size() > 0) {
                                int count = 0;
                                col_list = new String[column_children.size()];
                                for (Object child : column_children) {
                                    DBChildInstance col_dbchild = (DBChildInstance)child;
                                    // Column names are quoted here once, so the builders can use
                                    // the array entries as is and derive the :vN placeholders from
                                    // their positions.
                                    col_list[count++] =
                                            DBUtil.addDoubleQuote((String)col_dbchild.getProperty("NAME"));
                                }
                            }

                            // One statement per object, each followed by NL. A null result from a
                            // builder, which happens when its template is missing, is appended by
                            // string concatenation as the text null.
                            sb.append(getSql(schemaName, objectName, col_list) + DefaultRaptorCodeEditorDnDHandler.NL);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Catches checked and runtime failures alike, including SQLException from the join
            // queries, so callers see a single exception type.
            throw new RaptorCodeEditorDnDHandlerException(ex);
        } 


        return sb.toString();
    }

    /**
     * Shows WorksheetDndOptionPanel, prefilled from the saved prompt flag and choice, and returns
     * the chosen kind. The ActionListener writes the choice into m_option and back to DBConfig
     * only when the command is apply. The result is read from m_panel right after
     * showPanelAsDialog returns, so the dialog must have closed by then.
     */
    protected int getOption(List<Displayable> list, String type) {
        DBConfig config = DBConfig.getInstance();
        m_panel = new WorksheetDndOptionPanel();
        m_panel.setPrompt(config.getInt("DRAG_N_DROP_PROMPT"));
        m_panel.setDragType(config.getInt("DRAG_N_DROP_CHOICES"));
        // Read after setDragType, so this holds the saved choice as the panel reports it.
        int type_option = m_panel.getDragType();

        // Joining is offered only when more than one object was dragged.
        if (list != null && list.size() > 1) {
            m_panel.enableJoin();
        } else {
            m_panel.disableJoin();
            // a join needs several objects, fall back to select
            if (type_option == 2 || type_option == 1) {
                // For a single object, a saved choice of 2 is shown as 1 (select). For example,
                // saved choice 2 with one table dragged opens the dialog on select, and a choice
                // of 1 is rewritten to the same value.
                m_panel.setDragType(1);
            }
        }

        ActionListener actlist = new ActionListener() {
                                 public void actionPerformed(ActionEvent evt) {
                                 // Cancel is checked first, so a cancelled dialog never saves
                                 // settings. Commands other than apply change nothing.
                                 if (((JEWTDialog)evt.getSource()).isCancelled()) 
                                     m_panel.setCancel(true);
                                 else if (evt.getActionCommand().equalsIgnoreCase("apply")) {
                                     DBConfig config = DBConfig.getInstance();
                                     m_panel.setCancel(false);
                                     m_option = m_panel.getDragType();
                                     // Saving the prompt flag means a user who turns the prompt
                                     // off makes isOptionPrompRequired return false on later
                                     // drops.
                                     config.putInt("DRAG_N_DROP_PROMPT", m_panel.getPrompt());
                                     config.putInt("DRAG_N_DROP_CHOICES", m_panel.getDragType());
                                     ((JEWTDialog)evt.getSource()).closeDialog(true);;
                                 }
                                    }};
        UIUtils.showPanelAsDialog(m_panel, PreferencesArb.getString("DND_LABEL"), actlist, true);
        
        
        // -911 marks a cancelled dialog
        int option = -911;

        // Unless the listener marked the panel cancelled, the panel's current drag type is
        // returned. A cancelled dialog yields -911, which getSql(String...) maps to an empty
        // statement.
        if (!m_panel.isCanceled()) {
            option = m_panel.getDragType();
        }
        return option;
    }

    /**
     * Dispatches on m_option: 1 select, 3 insert, 4 update, 5 delete. Any other value, including
     * 0, 2 and -911, returns an empty string. showSchemaName decides whether the object name is
     * prefixed with its quoted schema.
     */
    protected String getSql(String schemaName, String objectName, String[] col_list) {
        String sql = null;
        StringBuilder sb = new StringBuilder();
        boolean showSchemaName = RaptorCodeEditorDnDProviderRegistry.isQualifyObjectName(_worksheetConnectionName, schemaName);
        switch (m_option) {
        case 1: // select
            sql = buildSelectStatement(schemaName, objectName, col_list, showSchemaName);
            break;

        case 3: // insert
            sql = buildInsertStatement(schemaName, objectName, col_list, showSchemaName);
            break;

        case 4: // update
            sql = buildUpdateStatement(schemaName, objectName, col_list, showSchemaName);
            break;

        case 5: // delete
            sql = buildDeleteStatement(schemaName, objectName, col_list, showSchemaName);
            break;

        default:
            sql = sb.toString();
        }
        return sql;
    }

    /**
     * Renders the Oracle SelectStatement template, giving objectNames as a single quoted name,
     * either schema.object or object alone, and colList as the quoted column array, which may be
     * null. Returns null when the registry has no such template.
     */
    private String buildSelectStatement(String schemaName, String objectName, String[] costList,
                                        boolean showSchemaName) {
        String sql = null;
        StringTemplate st = null;

        st = RaptorCodeEditorDnDProviderRegistry.getTemplate("Oracle", "SelectStatement");
        if (st != null) {
            if (showSchemaName)
                st.setAttribute("objectNames",
                                new StringBuilder().append(DBUtil.addDoubleQuote(schemaName)).append(".").append(DBUtil.addDoubleQuote(objectName)).toString());
            else
                st.setAttribute("objectNames", DBUtil.addDoubleQuote(objectName));

            st.setAttribute("colList", costList);
            sql = st.toString();
        }
        return sql;
    }

    private String buildInsertStatement(String schemaName, String objectName, String[] costList,
                                        boolean showSchemaName) {
        String sql = null;
        StringTemplate st = null;

        st = RaptorCodeEditorDnDProviderRegistry.getTemplate("Oracle", "InsertStatement");
        if (st != null) {
            ArrayList<String> valList = new ArrayList<String>();
            // One bind placeholder per column, numbered from zero: three columns give :v0, :v1,
            // :v2. A null column array gives an empty list.
            for (int count = 0; (costList != null) && (count < costList.length); count++) {
                valList.add(new StringBuilder().append(":v").append(count).toString());
            }
            if (showSchemaName)
                st.setAttribute("tableName",
                                new StringBuilder().append(DBUtil.addDoubleQuote(schemaName)).append(".").append(DBUtil.addDoubleQuote(objectName)).toString());
            else
                st.setAttribute("tableName", DBUtil.addDoubleQuote(objectName));
            st.setAttribute("valList", valList);
            // colList and valList line up by index, so the template can pair each column with its
            // placeholder.
            st.setAttribute("colList", costList);
            sql = st.toString();
        }
        return sql;
    }

    /**
     * Renders the DeleteStatement template, passing colList as column = placeholder strings rather
     * than bare names. Returns null when the template is missing.
     */
    private String buildDeleteStatement(String schemaName, String objectName, String[] costList,
                                        boolean showSchemaName) {
        String sql = null;
        StringTemplate st = null;

        st = RaptorCodeEditorDnDProviderRegistry.getTemplate("Oracle", "DeleteStatement");
        if (st != null) {
            int count = 0;
            ArrayList<String> valList = null;
            if (costList != null) {
                valList = new ArrayList<String>();
                for (String colStr : costList) {
                    // Column "ID" at index 0 becomes "ID" = :v0. The counter increments per
                    // column, so the numbers follow array order.
                    valList.add(new StringBuilder().append(colStr).append(" = :v").append(count++).toString());
                }
            }

            if (showSchemaName)
                st.setAttribute("tableName",
                                new StringBuilder().append(DBUtil.addDoubleQuote(schemaName)).append(".").append(DBUtil.addDoubleQuote(objectName)).toString());
            else
                st.setAttribute("tableName", DBUtil.addDoubleQuote(objectName));
            st.setAttribute("colList", valList);
            sql = st.toString();
        }
        return sql;
    }

    /**
     * Builds the same column = :vN strings as buildDeleteStatement and gives them to the
     * UpdateStatement template. A null column array leaves colList null.
     */
    private String buildUpdateStatement(String schemaName, String objectName, String[] costList,
                                        boolean showSchemaName) {
        String sql = null;
        StringTemplate st = null;

        st = RaptorCodeEditorDnDProviderRegistry.getTemplate("Oracle", "UpdateStatement");
        if (st != null) {
            int count = 0;
            ArrayList<String> valList = null;
            if (costList != null) {
                valList = new ArrayList<String>();
                for (String colStr : costList) {
                    valList.add(new StringBuilder().append(colStr).append(" = :v").append(count++).toString());
                }
            }

            if (showSchemaName)
                st.setAttribute("tableName",
                                new StringBuilder().append(DBUtil.addDoubleQuote(schemaName)).append(".").append(DBUtil.addDoubleQuote(objectName)).toString());
            else
                st.setAttribute("tableName", DBUtil.addDoubleQuote(objectName));
            st.setAttribute("colList", valList);
            sql = st.toString();
        }
        return sql;
    }

    /**
     * Compares the unquoted object name exactly, case-sensitive and without looking at the schema,
     * so a same-named table dragged from another schema also counts as present. A null name or
     * list returns false.
     */
    private boolean objInDragList(String name, List<ObjectNode> objnodes) {
        if (name != null && objnodes != null) {
            for (ObjectNode objnode : objnodes) {
                if (objnode.getObjectName().equals(name))
                    return true;
            }
        }
        return false;
    }

    /**
     * Reuses an alias already given to the same owner and table, so a table reached by several
     * foreign keys appears once in the join. ref_prim is searched first, then ref_ref; a match on
     * either side of a pair returns that side's alias. Only when neither list has the table, or
     * both are null or empty, is a new alias drawn from the shared generator.
     */
    private String getAlias(String owner, String table_name, List<RefPair> ref_prim,
                            List<RefPair> ref_ref) {
        if ((ref_prim != null && ref_prim.size() != 0) ||
            (ref_ref != null && ref_ref.size() != 0)) {
            String alias = null;
            ListIterator<RefPair> pi = null;
            if (ref_prim != null)
                pi = ref_prim.listIterator();
            ListIterator<RefPair> ri = null;
            if (ref_ref != null)
                ri = ref_ref.listIterator();

            RefPair pair = null;
            while (pi != null && pi.hasNext()) {
                pair = (RefPair)pi.next();
                if (owner.equals(pair.getPrimTableOwner()) &&
                    table_name.equals(pair.getPrimTable())) {
                    alias = pair.getPrimAlias();
                    break;
                } else if (owner.equals(pair.getRefTableOwner()) &&
                           table_name.equals(pair.getRefTable())) {
                    alias = pair.getRefAlias();
                    break;
                }
            }

            // alias == null stops this second search when the first list already supplied an
            // alias.
            while (alias == null && ri != null && ri.hasNext()) {
                pair = (RefPair)ri.next();
                if (owner.equals(pair.getPrimTableOwner()) &&
                    table_name.equals(pair.getPrimTable())) {
                    alias = pair.getPrimAlias();
                    break;
                } else if (owner.equals(pair.getRefTableOwner()) &&
                           table_name.equals(pair.getRefTable())) {
                    alias = pair.getRefAlias();
                    break;
                }
            }
            if (alias == null)
                alias = getAliasGenerator().getNextAlias();
            return alias;
        } else {
            return getAliasGenerator().getNextAlias();
        }
    }

    /**
     * Created lazily and kept in m_aliasGen for the life of this handler. A later join continues
     * the sequence where the previous drop stopped instead of restarting at A.
     */
    private AliasGenerator getAliasGenerator() {
        if (m_aliasGen == null)
            m_aliasGen = new AliasGenerator();

        return m_aliasGen;
    }

    /**
     * Builds one RefPair for a foreign key, or returns null so the caller skips it. The referenced
     * constraint's columns are read first, then the foreign key's own columns, both from
     * all_cons_columns filtered by constraint name and owner. Aliases come from getAlias over the
     * pairs gathered so far, so both sides reuse existing aliases.
     */
    private RefPair getRefPairsFromConsName(String connName, String ref_owner,
                                            String ref_name, String prim_cons_nm,
                                            String ref_cons_nm, String prim_owner,
                                            List<ObjectNode> objnodes,
                                            List<RefPair> ref_prim, List<RefPair> ref_ref) throws SQLException {
        RefPair refcons = null;
        List<String> prim_paramList = null;
        List<String> ref_paramList = null;

        String prim_qry =
            "select table_name, column_name" + " from all_cons_columns" + " where constraint_name = ?" + 
            " and owner = ?";
        String ref_qry =
            "select table_name, column_name" + " from all_cons_columns" + " where constraint_name = ?" + 
            " and owner = ?";


        prim_paramList = new ArrayList<String>();
        prim_paramList.add(prim_cons_nm);
        prim_paramList.add(prim_owner);
        ref_paramList = new ArrayList<String>();
        ref_paramList.add(ref_cons_nm);
        ref_paramList.add(ref_owner);

        ResultSetWrapper rsw = null;
        DBUtil dbutil = null;
        ArrayList<String> primTabColList = null;
        ArrayList<String> refTabColList = null;
        String prim_tab_name = null;
        String ref_tab_name = null;

        dbutil = DBUtil.getInstance(connName);
        rsw = dbutil.executeQuery(prim_qry, prim_paramList);

        primTabColList = new ArrayList<String>();
        refTabColList = new ArrayList<String>();
        ResultSet rset = null;
        String tab_nme = null;

        rset = rsw.getResultSet();

        // A constraint with no rows yields no pair; the wrapper is closed before returning.
        if (!rset.next()) {
            rsw.close();
            return null;
        }

        // every primary table must be one of the dragged objects
        do {
            // If any row's table is not among the dragged objects, the key points outside the
            // selection and is skipped, closing the wrapper first.
            tab_nme = rset.getString(1);
            if (!objInDragList(tab_nme, objnodes)) {
                rsw.close();
                return null;
            }
            primTabColList.add(rset.getString(2));

        } while (rset.next());


        RefPair primref = new RefPair();
        // The table name comes from the last row read. All rows of one constraint name and owner
        // belong to one table.
        prim_tab_name = tab_nme;
        primref.setPrimTable(prim_tab_name);
        primref.setPrimTableOwner(prim_owner);

        primref.setPrimAlias(getAlias(prim_owner, prim_tab_name, ref_prim, ref_ref));
        primref.setPrimConstName(prim_cons_nm);
        primref.setPrimCols(primTabColList);
        rsw.close();
        // Defaults the referencing table to the primary table, in case the second query returns no
        // rows.
        ref_tab_name = prim_tab_name;
        rsw = dbutil.executeQuery(ref_qry, ref_paramList);
        if (rsw != null) {
            rset = rsw.getResultSet();

            while (rset.next()) {
                ref_tab_name = rset.getString(1);
                refTabColList.add(rset.getString(2));
            }
            rsw.close();
        }
        // Columns are collected in the order rows arrive; getConditionList later pairs primary and
        // referencing columns by position.
        primref.setRefTable(ref_tab_name);
        primref.setRefTableOwner(ref_owner);
        String alias = null;
        // When both sides name the same owner and table, they share the primary alias instead of
        // taking a second one.
        if (primref.getPrimTableOwner().equals(primref.getRefTableOwner()) &&
            primref.getPrimTable().equals(primref.getRefTable()))
            alias = primref.getPrimAlias();
        else
            alias = getAlias(ref_owner, ref_tab_name, ref_prim, ref_ref);

        primref.setRefAlias(alias);
        primref.setRefConstName(ref_cons_nm);
        primref.setRefCols(refTabColList);
        refcons = primref;

        return refcons;
    }

    /**
     * Returns the pairs for every foreign key of objName whose referenced table was also dragged,
     * or null when there are none; the caller tests for null, not for an empty list. Keys whose
     * referenced constraint name belongs to the same table are excluded by the query's subselect.
     */
    private List<RefPair> getRefPairsForObjectName(String connName, String ref_owner,
                                                   String objName, List<ObjectNode> objnodes,
                                                   List<RefPair> inref) throws SQLException {

       // foreign keys of the table, excluding self references
       String sqlStr = 
                    "select constraint_name, r_constraint_name, r_owner  " +
                    " from all_constraints c " +
                    "where constraint_type = 'R' " +
                    " and table_name = ? " +
                    " and owner = ? " +
                    "and r_constraint_name not in " + 
                    "(select constraint_name " + 
                    " from all_constraints " + 
                    "where table_name = ? " +
                     " and   owner = ?)";
        List<String> paramList = null;
        RefPair refcons = null;
        List<RefPair> quickRef = null;

        // The query has four placeholders: table and owner for the outer filter, then table and
        // owner again for the subselect.
        paramList = new ArrayList<String>();
        paramList.add(objName);
        paramList.add(ref_owner);

        paramList.add(objName);
        paramList.add(ref_owner);
        DBUtil dbutil = null;
        ResultSetWrapper rsw = null;

        dbutil = DBUtil.getInstance(connName);
        rsw = dbutil.executeQuery(sqlStr, paramList);
        String prim_cons_nm = null;
        String ref_cons_nm = null;
        String prim_owner = null;
        ResultSet rset = null;

        if (rsw != null) {
            rset = rsw.getResultSet();
            try {
                while (rset.next()) {
                    ref_cons_nm = rset.getString(1);
                    // Column 2 is the referenced (primary) constraint name and column 3 is its
                    // owner; column 1 is this table's foreign key.
                    prim_cons_nm = rset.getString(2);
                    prim_owner = rset.getString(3);

                    // inref holds pairs from earlier objects and quickRef holds this object's
                    // pairs so far. Passing both lets getAlias reuse aliases across and within
                    // objects; quickRef starts out null.
                    refcons =
                            getRefPairsFromConsName(connName, ref_owner, objName, prim_cons_nm, ref_cons_nm,
                                                    prim_owner, objnodes, inref, quickRef);
                    if (refcons == null)
                        continue;
                    if (quickRef == null)
                        quickRef = new ArrayList<RefPair>();
                    quickRef.add(refcons);
                    
                }
            } finally {
                  // Closed in finally, so the wrapper is released even when a nested query in
                  // getRefPairsFromConsName throws.
                  rsw.close();
            }
        }

        return quickRef;
    }

    /**
     * Looks only at the primary side of each pair, comparing the quoted primary table name with
     * the given string. Null or empty lists return false.
     */
    private boolean isObjectPartOfRefPair(String table_name, List<RefPair> ref_lst) {
        RefPair pair = null;
        if (ref_lst != null && ref_lst.size() > 0) {
            for (int count = 0; count < ref_lst.size(); count++) {
                pair = (RefPair)ref_lst.get(count);
                if (pair.getQuotedPrimTable().equals(table_name))
                    return true;
            }

        }
        return false;
    }

    /**
     * Returns every column of owner.table from all_tab_columns, each prefixed with a qualifier.
     * When owner differs from the worksheet user, the prefix has three parts: quoted owner, quoted
     * table, quoted column. Otherwise it has two: quoted table, quoted column.
     * ensureAliasPrefixForColumns later tells the forms apart by counting dots.
     */
    private List<String> getTableColumns(String connName, String ref_owner,
                                                 String table_name) throws SQLException {
        String colSql = 
        "select column_name from all_tab_columns where table_name=? AND owner = ?";
        List<String> paramList = null;

        paramList = new ArrayList<String>();
        paramList.add(table_name);
        paramList.add(ref_owner);

        List<String> columnList = new ArrayList<String>();
        DBUtil dbutil = DBUtil.getInstance(connName);
        String workSheetUserName = null;
        String qualifier;
        try {
            workSheetUserName = Connections.getInstance().getConnection(_worksheetConnectionName).getMetaData().getUserName();
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(), e); 
        }
        // If the worksheet user lookup failed, workSheetUserName is null, so any non-null owner
        // gets the owner prefix.
        if (ref_owner != null && !ref_owner.equals(workSheetUserName)) 
            qualifier =  DBUtil.addDoubleQuote(ref_owner)  + "." + DBUtil.addDoubleQuote(table_name) + ".";
        else
            qualifier =  DBUtil.addDoubleQuote(table_name) + ".";
        ResultSetWrapper rsw = dbutil.executeQuery(colSql, paramList);
        ResultSet rs = null;
        if (rsw != null) {
            rs = rsw.getResultSet();
            try {
                while (rs.next())
                    columnList.add(qualifier + DBUtil.addDoubleQuote(rs.getString(1)));
            } finally {
                  rsw.close();
            }
        }
        return columnList;
    }

    /**
     * Entries in columnList are FROM items of the form owner.table alias or table alias, built by
     * getRefTables. The table part runs up to the first space. Returns false when the table is
     * already listed under the same owner or with no owner, and also for a null list.
     */
    private boolean isObjUnique(String owner, String tabName, List<String> columnList) {
        if (columnList == null)
            return false;

        String objOwner = null;
        String objTabName = null;
        Iterator<String> ci = columnList.iterator();
        while (ci != null && ci.hasNext()) {
            String str = ci.next();
            int index = str.indexOf(".");
            if (index >= 0) {
                objOwner = str.substring(0, index);
                objTabName = str.substring(str.indexOf(".") + 1, str.indexOf(" "));
            } else {
                objOwner = null;
                objTabName = str.substring(0, str.indexOf(" "));
            }
            if (objOwner == null || objOwner.equals(owner)) {
                if (objTabName.equals(tabName))
                    return false;
            }
        }
        return true;
    }


    /**
     * Builds the FROM items for the join: for each pair, the referencing table then the primary
     * table, each as [owner.]table alias and skipped if already listed. The owner prefix is left
     * out when its unquoted display name equals the pair's owner ignoring case. When owner is
     * null, no prefix is added at all.
     */
    private List<String> getRefTables(List<RefPair> ref_lst, String owner) {
        List<String> table_list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        Iterator ri = ref_lst.iterator();
        RefPair pair = null;
        while (ri != null && ri.hasNext()) {
            pair = (RefPair)ri.next();
            // sb is reused for both items of each pair, so it is cleared before each one.
            sb.delete(0, sb.length());
            if (isObjUnique(pair.getQuotedRefTableOwner(), pair.getQuotedRefTable(), table_list)) {
                if (owner != null) {
                    String nonQuotedOwner = Connections.getDisplayName(owner);
                    if (!nonQuotedOwner.equalsIgnoreCase(pair.getRefTableOwner())) {
                        sb.append(pair.getQuotedRefTableOwner());
                        sb.append(".");
                    }
                }
                sb.append(pair.getQuotedRefTable());
                sb.append(" ");
                sb.append(pair.getRefAlias());
                table_list.add(sb.toString());
            }
            sb.delete(0, sb.length());
            if (isObjUnique(pair.getQuotedPrimTableOwner(), pair.getQuotedPrimTable(), table_list)) {
                if (owner != null) {
                    String nonQuotedOwner = Connections.getDisplayName(owner);
                    if (!nonQuotedOwner.equalsIgnoreCase(pair.getPrimTableOwner())) {
                        sb.append(pair.getQuotedPrimTableOwner());
                        sb.append(".");
                    }
                }
                sb.append(pair.getQuotedPrimTable());
                sb.append(" ");
                sb.append(pair.getPrimAlias());
                table_list.add(sb.toString());
            }
        }

        return table_list;
    }

    /**
     * Turns each pair's columns into equality conditions by position: prim alias A with column ID
     * and ref alias B with column DEPT_ID gives A.ID paired with B.DEPT_ID, each column quoted.
     * Unequal column counts throw IllegalStateException with a formatted message. With no pairs it
     * returns null, not an empty list.
     */
    private List<CondObj> getConditionList(List<RefPair> ref_lst) {
        Iterator ri = ref_lst.iterator();
        RefPair pair = null;
        List<CondObj> finalConList = null;
        while (ri != null && ri.hasNext()) {
            pair = (RefPair)ri.next();
            List<String> primColList = pair.getPrimCols();
            int pb4Siz = primColList.size();
            List<String> refColList = pair.getRefCols();
            int afterSiz = refColList.size();
            if (pb4Siz != afterSiz) {
                 throw new IllegalStateException(MessageFormat.format(Messages.getString("DnDDropGenerator.19"), 
                                                                         pb4Siz, 
                                                                         afterSiz, 
                                                                         new StringBuilder().append(pair.getRefTableOwner()).append(".").append(pair.getRefTable()).toString()));         
 

            }

            Iterator pi = primColList.iterator();
            Iterator rci = refColList.iterator();

            while (pi != null && rci != null && pi.hasNext() && rci.hasNext()) {
                if (finalConList == null)
                    finalConList = new ArrayList<CondObj>();
                CondObj co = new CondObj();
                co.setCol1(pair.getPrimAlias() + "." + DBUtil.addDoubleQuote((String)pi.next()));
                co.setCol2(pair.getRefAlias() + "." + DBUtil.addDoubleQuote((String)rci.next()));
                finalConList.add(co);
            }
        }
        return finalConList;
    }

    /**
     * Fills the SelectStatement template with list-valued colList and objectNames, plus cond,
     * which is true only when there are conditions, and condList. The same template name is used
     * for single objects by buildSelectStatement.
     */
    private String constructJoinSQL(List<String> colList, List<String> tabList,
                                    List<CondObj> conList) {
        StringTemplate st = null;

        st = RaptorCodeEditorDnDProviderRegistry.getTemplate("Oracle", "SelectStatement");
        st.setAttribute("colList", colList);
        st.setAttribute("objectNames", tabList);
        st.setAttribute("cond", (conList != null && conList.size() > 0));
        st.setAttribute("condList", conList);

        String sql = st.toString();
        // drop a trailing AND left by the template
        if (sql.endsWith(" AND ;"))
            sql = sql.substring(0, sql.lastIndexOf(" AND ;")) + ";";

        return sql;
    }

    /**
     * Rewrites each column entry in place, replacing its owner.table or table prefix with the
     * alias of the first pair whose primary or referencing side matches. For example,
     * "HR"."EMP"."ID" with HR.EMP as primary alias A becomes A."ID". Columns of tables in no pair
     * keep their full prefix, which matches the unaliased FROM items for those tables.
     */
    private void ensureAliasPrefixForColumns(List<String> columnList, List<RefPair> ref_lst) {
        if (columnList == null || ref_lst == null)
            return;

        ListIterator<String> ci = columnList.listIterator();
        RefPair pair = null;
        String curOwner = null;
        String curTabName = null;
        String curCol = null;
        int firstDotIndex = 0;
        int lastDotIndex = 0;
        while (ci != null && ci.hasNext()) {
            String str = ci.next();
            firstDotIndex = str.indexOf(".");
            lastDotIndex = str.lastIndexOf(".");
            // Two different dot positions mean an owner prefix is present; a single dot means
            // table.column. Entries from getTableColumns always carry at least one dot.
            if (firstDotIndex != lastDotIndex) {
                curOwner = str.substring(0, firstDotIndex);
                curTabName = str.substring(firstDotIndex + 1, lastDotIndex);
            } else {
                curOwner = null;
                curTabName = str.substring(0, firstDotIndex);
            }
            curCol = str.substring(lastDotIndex + 1);
            Iterator ri = ref_lst.iterator();

            while (ri != null && ri.hasNext()) {
                pair = (RefPair)ri.next();
                if ((curOwner != null && curOwner.equals(pair.getQuotedPrimTableOwner()) &&
                     curTabName.equals(pair.getQuotedPrimTable())) ||
                    (curOwner == null && curTabName.equals(pair.getQuotedPrimTable()))) {
                    ci.set(pair.getPrimAlias() + "." + curCol);
                    break;
                } else if ((curOwner != null && curOwner.equals(pair.getQuotedRefTableOwner()) &&
                            curTabName.equals(pair.getQuotedRefTable())) ||
                           (curOwner == null && curTabName.equals(pair.getQuotedRefTable()))) {
                    ci.set(pair.getRefAlias() + "." + curCol);
                    break;
                }
            }

        }
    }


    /**
     * Builds the join in order. For each node: collect its foreign-key pairs to other dragged
     * tables, note tables that have no such keys and are not yet a primary side as plain FROM
     * items, and add all of its columns. Then list the aliased tables from the pairs, keep only
     * plain tables absent from every pair, swap column prefixes for aliases, build conditions and
     * render. Aliases must be final before the columns and conditions are built.
     */
    private String getJoinSql(List<ObjectNode> objnodes) throws SQLException {
            List<RefPair> curPairs = new ArrayList<RefPair>();
            List<String> objTableList = new ArrayList<String>();
            List<String> tabList = new ArrayList<String>();
            List<String> colList = new ArrayList<String>();
            
            Connections cons = null;
            String table = "";
            
            cons = Connections.getInstance();


            for (int count = 0; count < objnodes.size(); count++) {
                List<RefPair> newRefPairList = null;
                ObjectNode adoNode = objnodes.get(count);
                List<String> tempCol = null;
                String user = adoNode.getSchemaName();
                // curPairs is passed as ref_prim, so an object seen earlier as a primary side
                // keeps the same alias when it appears again.
                newRefPairList = getRefPairsForObjectName(adoNode.getConnectionName(),
                                                            user, adoNode.getObjectName(),
                                                            objnodes, curPairs);
                if (newRefPairList != null)
                    curPairs.addAll(newRefPairList);
                else if (!isObjectPartOfRefPair(adoNode.getObjectName(), curPairs)) {
                    String workSheetUserName = null;
                    try {
                        workSheetUserName = Connections.getInstance().getConnection(_worksheetConnectionName).getMetaData().getUserName();
                    } catch (Exception e) {
                        Logger.getLogger(getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(), e); 
                    }
                    String quotedObjectName;
                    // The owner prefix is added unless the owner equals the worksheet user; a
                    // failed lookup leaves the name null and forces the prefix.
                    if (workSheetUserName == null || !workSheetUserName.equals(user)) {
                        quotedObjectName = DBUtil.addDoubleQuote(user) + "." + DBUtil.addDoubleQuote(adoNode.getObjectName());
                    } else {
                        quotedObjectName = DBUtil.addDoubleQuote(adoNode.getObjectName());
                    }
                    objTableList.add(quotedObjectName);
                }
                tempCol = getTableColumns(adoNode.getConnectionName(), user, adoNode.getObjectName());

                colList.addAll(tempCol);
            }

            String workSheetUserName = null;
            try {
                workSheetUserName = Connections.getInstance().getConnection(_worksheetConnectionName).getMetaData().getUserName();
            } catch (Exception e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(), e); 
            }
            List<String> myRefTable = getRefTables(curPairs, workSheetUserName);
            tabList.addAll(myRefTable);
            // A table dragged before the table that references it was added as a plain item,
            // because no pair existed yet. It is removed here since getRefTables already lists it
            // with an alias.
            ListIterator<String> sli = objTableList.listIterator();
            while (sli != null && sli.hasNext()) {
                String sls = sli.next();
                if (!isUnique(curPairs, sls))
                    sli.remove();
            }
            tabList.addAll(objTableList);
            ensureAliasPrefixForColumns(colList, curPairs);
            List<CondObj> condList = getConditionList(curPairs);
            table = constructJoinSQL(colList, tabList, condList);
        return table;
    }

    /**
     * Splits fullName at the first dot into owner and table. Returns false when the table matches
     * either side of any pair, with the owner compared only when one was given. Null name or list
     * returns true.
     */
    private boolean isUnique(List<RefPair> lst, String fullName) {
        String refOwner = null;
        if (fullName == null || lst == null)
            return true;

        ListIterator<RefPair> pi = lst.listIterator();
        RefPair pair = null;
        String refTabName = null;
        int firstDotIndex = fullName.indexOf(".");
        if (firstDotIndex >= 0) {
            refOwner = fullName.substring(0, firstDotIndex);
            refTabName = fullName.substring(firstDotIndex + 1);
        } else
            refTabName = fullName;

        while (pi != null && pi.hasNext()) {
            pair = (RefPair)pi.next();
            if (((refOwner == null || refOwner.equals(pair.getQuotedPrimTableOwner())) &&
                 refTabName.equals(pair.getQuotedPrimTable())) ||
                ((refOwner == null || refOwner.equals(pair.getQuotedRefTableOwner())) &&
                 refTabName.equals(pair.getQuotedRefTable())))
                return false;
        }
        return true;
    }

    /**
     * Keeps only ObjectNode items, in drag order, and builds the join from them; other
     * Displayables are ignored.
     */
    private String getJoinStatement(List<Displayable> list) throws IOException, UnsupportedFlavorException,
                                                                  SQLException {
        String table = "";

        ArrayList<ObjectNode> objnodes = new ArrayList<ObjectNode>();
 

        for (int count = 0; count < list.size(); count++) {
            ObjectNode adoNode = null;
            Object item = list.get(count);
            if (item instanceof ObjectNode) {
                adoNode = (ObjectNode)item;
                objnodes.add(adoNode);
            }
        }
        table = getJoinSql(objnodes);

        return table;
    }

    /**
     * One foreign key between two dragged tables. The prim fields describe the referenced table
     * and constraint, and the ref fields describe the referencing table and its key. Each side has
     * an alias and an ordered column list, and the lists pair up by position. The quoted getters
     * apply DBUtil.addDoubleQuote, so comparisons against strings built with the same quoting line
     * up.
     */
    private static class RefPair {
        private String ref_Tab_Owner;
        private String ref_TableName;
        private String ref_Constraint_Name;

        private ArrayList<String> ref_Tab_Col;
        private String ref_Tab_Alias;

        private String prim_Tab_Owner;
        private String prim_TableName;
        private String prim_Constraint_Name;
        private ArrayList<String> prim_Tab_Col;
        private String prim_Tab_Alias;

        String getRefTableOwner() {
            return ref_Tab_Owner;
        }
        String getQuotedRefTableOwner() {
            return DBUtil.addDoubleQuote(ref_Tab_Owner);
        }
        String getRefTable() {
            return ref_TableName;
        }
        String getQuotedRefTable() {
            return DBUtil.addDoubleQuote(ref_TableName);
        }
        String getRefConstName() {
            return ref_Constraint_Name;
        }
        ArrayList<String> getRefCols() {
            return ref_Tab_Col;
        }
        String getRefAlias() {
            return ref_Tab_Alias;
        }
        String getPrimTableOwner() {
            return prim_Tab_Owner;
        }
        String getQuotedPrimTableOwner() {
            return DBUtil.addDoubleQuote(prim_Tab_Owner);        
        }
        String getPrimTable() {
            return prim_TableName;
        }
        String getQuotedPrimTable() {
            return DBUtil.addDoubleQuote(prim_TableName);
        }
        ArrayList<String> getPrimCols() {
            return prim_Tab_Col;
        }
        String getPrimAlias() {
            return prim_Tab_Alias;
        }
        String getPrimConstName() {
            return prim_Constraint_Name;
        }
        void setRefTableOwner(String newRefTableOwner) {
            this.ref_Tab_Owner = newRefTableOwner;
        }

        void setRefTable(String newRefTable) {
            this.ref_TableName = newRefTable;
        }

        void setRefConstName(String newRefConstName) {
            this.ref_Constraint_Name = newRefConstName;
        }

        void setRefCols(ArrayList<String> newRefColList) {
            this.ref_Tab_Col = newRefColList;
        }

        /**
         * Requires setRefCols to have been called first; until then the list is null.
         */
        void addRefCol(String newRefColName) {
            ref_Tab_Col.add(newRefColName);
        }

        void setRefAlias(String newRefAlias) {
            this.ref_Tab_Alias = newRefAlias;
        }

        void setPrimTableOwner(String newPrimTableOwner) {
            this.prim_Tab_Owner = newPrimTableOwner;
        }

        void setPrimTable(String newPrimTable) {
            this.prim_TableName = newPrimTable;
        }

        /**
         * Requires setPrimCols to have been called first; until then the list is null.
         */
        void addPrimCol(String newPrimCol) {
            prim_Tab_Col.add(newPrimCol);
        }

        void setPrimCols(ArrayList<String> newPrimCols) {
            this.prim_Tab_Col = newPrimCols;
        }

        void setPrimAlias(String newPrimAlias) {
            this.prim_Tab_Alias = newPrimAlias;
        }

        void setPrimConstName(String newPrimConstName) {
            this.prim_Constraint_Name = newPrimConstName;
        }

        String getQualifiedPrimTableCol(String col) {
            StringBuilder prim = new StringBuilder();
            prim.append(prim_Tab_Alias).append(".").append(prim_TableName).append(".").append(col);
            return prim.toString();
        }

        String getQualifiedRefTableCol(String col) {
            StringBuilder prim = new StringBuilder();
            prim.append(ref_Tab_Alias).append(".").append(ref_TableName).append(".").append(col);
            return prim.toString();
        }
    }

    /**
     * One join condition for the template: col1 is a primary-side column prefixed with its alias,
     * and col2 is the matching referencing-side column.
     */
    private static class CondObj {
        private String col1;
        private String col2;

        public String getCol1() {
            return col1;
        }

        public String getCol2() {
            return col2;
        }

        void setCol1(String newCol1) {
            this.col1 = newCol1;
        }

        void setCol2(String newCol2) {
            this.col2 = newCol2;
        }
    }

    /**
     * Hands out table aliases in the order A to Z, then AA to ZZ, then AAA and so on. pos indexes
     * the letter, and cloneCount says how many extra copies of it are appended.
     */
    private class AliasGenerator  {
        private int cloneCount = 0;
        private int pos= 0;
        private String aliasString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        private StringBuilder sb = new StringBuilder();


        String getNextAlias() {
            sb.delete(0, sb.length());
            // At pos 25 the else branch takes substring(25), which is the last letter, so both
            // branches yield one letter.
            if (pos < aliasString.length() - 1) {
                sb.append(aliasString.substring(pos, pos + 1));
            } else {
                sb.append(aliasString.substring(pos));
            }
            pos++;
            String myString = sb.toString();
            for (int count = 0; count < cloneCount; count ++) {
                sb.append(myString);
            }
            // After Z, pos reaches 26 and wraps to 0 and cloneCount becomes 1, so the next call
            // returns A plus one copy: AA.
            if (pos > aliasString.length() - 1) {
                pos %= aliasString.length(); // Back to the beginning
                cloneCount++;
            }
            return sb.toString();    
        }
    }

    /**
     * Written by getSql(List) and by the dialog listener, and read by getSql(String...) for each
     * object. It starts at 0, which produces an empty statement.
     */
    private int m_option = 0;
    /**
     * Kept in a field so the anonymous listener in getOption can reach the panel shown for the
     * current drop.
     */
    private WorksheetDndOptionPanel m_panel;
    private String _worksheetConnectionName; // worksheet connection

    /**
     * Never reset, so one handler instance keeps advancing aliases across joins.
     */
    private AliasGenerator m_aliasGen;
}
