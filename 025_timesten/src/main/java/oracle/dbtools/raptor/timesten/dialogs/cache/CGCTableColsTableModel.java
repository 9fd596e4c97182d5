/*
 * Swing table model for the column grid of one table in the CGC dialog, built from the columns of
 * a CGCTableTreeNode. startOver splits the node's columns into the visible rows (_data) and the
 * full list (_rawdata) used for warnings, and caps cached columns at MAXCOLS. Primary and foreign
 * key choices are kept as candidate sets (AllPKCols, AllFKCols) looked up by their display
 * strings, with lazily built string arrays that update*String resets. getSql writes the column,
 * key, index and WHERE clauses from this state, reading options from the shared
 * CGCPanel.theDialog. setEditorsRenders must run before checkbox edits reach setValueAt, and
 * setParentTable before addFK.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;

/**
 * Each row is one CGCColInfo from _data; column indexes are the COL_ constants, and the node and
 * this model point at each other.
 */
public class CGCTableColsTableModel extends AbstractTableModel {
    // <editor-fold desc="Columns Tab">

    public static final int COL_NAME = 0;
    public static final int COL_TYPE_ORA = 1;
    public static final int COL_TYPE_TT = 2;
    public static final int COL_INLINE = 3;
    public static final int COL_NULLABLE = 4;
    public static final int COL_CACHED = 5;
    public static final int COL_DEF_VAL = 6;

    // Values for _ropa
    public static final int TYPE_RO = 0;
    /**
     * Written by setROPA; the constructor starts at 2 (TYPE_NEITHER), showDefValuesCol hides
     * defaults for TYPE_RO, and getSql maps TYPE_RO to READONLY and TYPE_PA to PROPAGATE.
     */
    public static final int TYPE_PA = 1;
    public static final int TYPE_NEITHER = 2;

    //
    // Upper limit on the number of cached columns
    //
    public static final int MAXCOLS = 1000;

    /**
     * Header order must match the COL_ indexes; the default-value header is last so getColumnCount
     * can hide it by returning one fewer column.
     */
    private String[] _colNames = { Messages.getString("CGCTableColsTableModel.columnName"),
            Messages.getString("CGCTableColsTableModel.dataTypeInOracle"),
            Messages.getString("CGCTableColsTableModel.dataTypeInTimesTen"),
            Messages.getString("TimesTen.common.inline"),
            Messages.getString("CGCTableColsTableModel.allowNullValues"),
            Messages.getString("CGCTableColsTableModel.cached"),
            Messages.getString("CGCTableColsTableModel.defaltValue") };

    /**
     * Source of the columns, key columns, indexes and real owner and table names used throughout.
     */
    CGCTableTreeNode _node;
    /**
     * _data holds the rows shown, without warning type 2 columns; _rawdata holds every column of
     * the node and feeds getErrorMsgs.
     */
    private CGCColInfo[] _data = null;
    private CGCColInfo[] _rawdata = null;
    private String _oraTblName;

    String getTableName() {
        return _oraTblName;
    }

    CGCTableTreeNode getNode() {
        return _node;
    }

    /**
     * Maps each column name to its info for all raw columns, including ones not shown; rebuilt by
     * startOver and left unset when the node has no columns.
     */
    HashMap _map = null;

    public CGCColInfo getCol(String colName) {
        return (CGCColInfo) _map.get(colName);
    }

    /**
     * Builds "NAME(ORATYPE)" labels, skipping columns whose bare Oracle type is LONG, LONG RAW or
     * FLOAT. For example a column EMP_ID of type NUMBER(6) gives "EMP_ID(NUMBER(6))".
     */
    private String[] genKeyCandidates() {
        int nCols = _data.length;
        ArrayList alNames = new ArrayList();
        for (int ii = 0; ii < nCols; ii++) {
            CGCColInfo ci = _data[ii];
            String strName = ci.getOraJustTypeName();
            String fkName = ci.getOraTypeName();

            if (ci.getWarningType() == TYPE_NEITHER)
                continue;

            if (strName.equals("LONG")) // $NON-NLS-1$
                continue;
            if (strName.equals("LONG RAW")) // $NON-NLS-1$
                continue;

            if (strName.equals("FLOAT")) // $NON-NLS-1$
                continue;

            // The "(" is the delimiter that addFK and addPK cut at to recover the plain column
            // name.
            fkName = ci.getColName() + "(" + fkName + ")";

            alNames.add(fkName);
        }

        return (String[]) alNames.toArray(new String[alNames.size()]);
    }

    String[] _FKCandidates = null;

    /**
     * Computed once and kept; startOver does not clear it.
     */
    public String[] getFKCandidates() {
        if (_FKCandidates == null)
            _FKCandidates = genKeyCandidates();
        return _FKCandidates;
    }

    String[] _PKCandidates = null;

    /**
     * Uses index columns that include float columns when isVanillaCG is true, otherwise the list
     * without them. Each index column is looked up through _map, so it must be one of the node's
     * columns. Returns null, not an empty array, when there are no candidates.
     */
    public String[] getPKCandidates() {
        if (_PKCandidates == null) {
            CGCIndexCol[] cols;

            if (CGCPanel.theDialog.isVanillaCG())
                cols = getIndices();
            else
                cols = getIndicesNoFloat();

            ArrayList alNames = new ArrayList();

            for (int ii = 0; ii < cols.length; ii++) {
                CGCColInfo cii = getCol(cols[ii].getColName());
                alNames.add(cii.getColName() + "(" + cii.getOraTypeName() + ")");
            }

            int nNames = alNames.size();
            _PKCandidates = nNames <= 0 ? null : (String[]) alNames.toArray(new String[nNames]);
        }
        return _PKCandidates;
    }

    String _errorMsgs = null;

    /**
     * Builds an HTML summary of the columns that are too large, have an
     * unsupported type or may lose precision.
     */
    public String getErrorMsgs() {
        // Cached after the first build, except when there are no raw columns: then "" is returned
        // and nothing is stored.
        if (_errorMsgs == null) {
            int nCols = _rawdata.length;
            if (nCols == 0)
                return "";
            int nIndent = 3;

            ArrayList alTooLarge = new ArrayList();
            ArrayList alBad = new ArrayList();
            ArrayList alPrecision = new ArrayList();

            for (int ii = 0; ii < nCols; ii++) {
                CGCColInfo cii = _rawdata[ii];
                int iType = cii.getWarningType();
                // Warning type 1 means too large, 2 unsupported and 3 possible precision loss;
                // other values add nothing.
                if (iType > 0) {
                    if (iType == 1)
                        alTooLarge.add(cii.getColName());
                    if (iType == 2)
                        alBad.add(cii.getColName());
                    if (iType == 3)
                        alPrecision.add(cii.getColName());
                }
            }

            StringBuffer sbMsgs = new StringBuffer();

            //
            // Start with some boilerplate text
            //
            sbMsgs.append(Messages.getString("CGCTableColsTableModel.greyCheckboxesWarning")); //$NON-NLS-1$

            // Counts numbered items, the boilerplate being the first; the count picks the header
            // format built after the loop.
            int nItems = 1;
            if (alTooLarge.size() > 0) {
                boolean isAWT = CGCPanel.theDialog.isAWT();

                // The limit put into the message depends on isAWT, and when isAWT is set a second
                // sentence with the same limit is appended.
                int iRepCol = isAWT ? 256000 : 4194304;

                nItems++;
                String strMsg = String.format(
                        Messages.getString("CGCTableColsTableModel.notCachedColTooLarge"), iRepCol); //$NON-NLS-1$
                if (isAWT) {
                    strMsg += //
                            String
                                    .format(
                                            Messages
                                                    .getString("CGCTableColsTableModel.notCachedRepColSizeLimit"), iRepCol); //$NON-NLS-1$
                }

                genTypeMappingMsg(alTooLarge, strMsg, sbMsgs);
            }

            if (alBad.size() > 0) {
                String strMsg = Messages.getString("CGCTableColsTableModel.notCachedUnsupportColTypes"); //$NON-NLS-1$
                genTypeMappingMsg(alBad, strMsg, sbMsgs);
            }

            if (alPrecision.size() > 0) {
                nItems++;
                String strMsg = Messages.getString("CGCTableColsTableModel.precisionWarning"); //$NON-NLS-1$
                genTypeMappingMsg(alPrecision, strMsg, sbMsgs);
            }

            // Closes the HTML; the header that opens it is prepended afterwards because it depends
            // on nItems.
            sbMsgs.append("</ul></html>");

            // With only the boilerplate counted the header ends in two line breaks, otherwise it
            // opens an ordered list with its first item.
            String strMsg = String.format(nItems == 1 ? "<html>%s:<br><br>"
                    : "<html>%s:<ol><li>", Messages.getString("CGCTableColsTableModel.pleaseNote")); //$NON-NLS-1$
            _errorMsgs = strMsg + sbMsgs.toString();

        }
        return _errorMsgs;
    }

    /**
     * Appends the heading and a comma-separated, bold list of names, wrapping near 80 characters.
     * len counts visible text only (tags excluded): with 30-character names, the first gives len
     * 30, the second 32 + 30 = 62, the third would reach 64 + 30 = 94 > 80, so a break and
     * three-space indent are written and len restarts at 3 + 30 = 33.
     */
    void genTypeMappingMsg(ArrayList<String> al, String strMsg, StringBuffer sbMsgs) {
        sbMsgs.append(strMsg);
        sbMsgs.append("<br>");

        // Width of the indent, reused after each line break
        int nSpaces = 3;
        // The indent is counted as nSpaces only after a break; on the first line len starts at 0.
        sbMsgs.append("   "); // $NON-NLS-1$

        int maxLen = 80;
        int len = 0;

        int nCols = al.size();
        for (int ii = 0; ii < nCols; ii++) {
            String colName;
            if (ii != 0) {
                colName = ", "; //$NON-NLS-1$
                // The separator is written before the width test, so a comma ends the line that is
                // broken.
                sbMsgs.append(colName);
                len += colName.length();
            }
            colName = (String) al.get(ii);
            int nLen = colName.length();

            if (nLen + len > maxLen) {
                sbMsgs.append("<br>");
                sbMsgs.append("   "); // $NON-NLS-1$
                len = nSpaces;
            }

            sbMsgs.append("<b>");
            sbMsgs.append(colName);
            sbMsgs.append("</b>");
            len += nLen;
        }
        sbMsgs.append("\n\n");
    }

    /**
     * Foreign key state: the selected columns, their display string, the cached list of all
     * candidate strings, and the candidate sets the menu picks from.
     */
    CGCFKCol[] _FKCols = null;
    String _FKString = null;
    String[] _FKStrings = null;
    AllFKCols _allFKCols = null;

    /**
     * Same four pieces for the primary key.
     */
    CGCIndexCol[] _PKCols = null;
    String _PKString = null;
    String[] _PKStrings = null;
    AllPKCols _allPKCols = null;

    /**
     * Lazily filled from the node by getIndices and getIndicesNoFloat; never reset.
     */
    CGCIndexCol[] _IndicesNoFloat = null;
    CGCIndexCol[] _Indices = null;

    boolean _PKHash = false;
    boolean _PKHashRows = true;
    int _PKHashN = 4;

    String _where;
    boolean _cascadeDelete;
    int _ropa;
    /**
     * Number of cached columns counted against MAXCOLS; set by startOver and moved by one for each
     * cached checkbox change.
     */
    int _nColCached;

    public String getWhere() {
        return _where;
    }

    public void setWhere(String s) {
        _where = s;
    }

    public void setCascadeDelete(boolean b) {
        _cascadeDelete = b;
    }

    public boolean getCascadeDelete() {
        return _cascadeDelete;
    }

    /**
     * Notifies the dialog after storing, so handlers that read getROPA see the new value.
     */
    public void setROPA(int ropa) {
        _ropa = ropa;
        CGCPanel.theDialog.cgTypeChanged();
        CGCPanel.theDialog.nudgeTheDialog();
    }

    public int getROPA() {
        return _ropa;
    }

    /**
     * Model of the referenced table; addFK reads its primary key columns and table name from it.
     */
    CGCTableColsTableModel _parentTable = null;

    void setParentTable(CGCTableColsTableModel p) {
        _parentTable = p;
    }

    void setParentTable(CGCTableTreeNode ctn) {
        setParentTable(ctn.getTableModel());
    }

    CGCTableColsTableModel getParentTable() {
        return _parentTable;
    }

    public String[] getFKStrings() {
        // Built from the candidate sets in the order their values collection iterates;
        // updateFKString sets it back to null to force a rebuild.
        if (_FKStrings == null) {
            Collection c = _allFKCols.values();
            _FKStrings = new String[c.size()];
            int ii = 0;

            Iterator ii2 = c.iterator();
            while (ii2.hasNext()) {
                CGCFKCol[] cc = (CGCFKCol[]) ii2.next();
                _FKStrings[ii] = genFKString(cc);
                ii++;
            }
        }
        return _FKStrings;
    }

    public String getFKString() {
        return _FKString;
    }

    /**
     * Clearing _FKStrings makes the next getFKStrings include candidates added since the last
     * build.
     */
    public void updateFKString(CGCFKCol[] cc) {
        _FKString = genFKString(cc);
        _FKStrings = null;
    }

    /**
     * Produces "CHILD(C1,C2) --->PARENT(P1,P2)", adding "OWNER." before the parent only when the
     * parent owner differs from the dialog's user name. Owner and table names come from the first
     * element, so cc must not be empty; e.g. ORDERS(CUST_ID) referencing the user's own
     * CUSTOMERS(ID) gives "ORDERS(CUST_ID) --->CUSTOMERS(ID)".
     */
    static String genFKString(CGCFKCol[] cc) {
        CGCFKCol ccFrom = cc[0];
        String strSep = " --->";

        StringBuffer sbParent = new StringBuffer();
        StringBuffer sbChild = new StringBuffer();

        if (!ccFrom.getPOwnerName().equals(CGCPanel.theDialog.getUserName())) {
            // If the parent owner differs from the current user, prefix the
            // parent table name with it
            sbParent.append(ccFrom.getPOwnerName());
            sbParent.append(".");
        }
        sbParent.append(ccFrom.getPTableName());
        sbParent.append("(");
        sbChild.append(ccFrom.getTableName());
        sbChild.append("(");

        int nCols = cc.length;
        for (int ii = 0; ii < nCols; ii++) {
            CGCFKCol ccii = cc[ii];
            if (ii > 0) {
                sbParent.append(",");
                sbChild.append(",");
            }
            sbParent.append(ccii.getPColName());
            sbChild.append(ccii.getColName());
        }
        sbParent.append(")");
        sbChild.append(")");

        String s = sbChild.append(strSep + sbParent.toString()).toString();
        return s;
    }

    /**
     * Selects the candidate stored under the menu string chosen, making it the key getSql writes.
     */
    void handleMenuChangeFK(String s) {
        _FKString = s;
        _FKCols = _allFKCols.get(s);
    }

    public CGCFKCol[] getFKCols() {
        return _FKCols;
    }

    public void setFKCols(CGCFKCol[] cc) {
        // A null argument leaves all state untouched.
        if (cc == null) return;
        
        _FKCols = cc;

        // Replaces every existing candidate with this one before rebuilding the display string.
        _allFKCols.clear();
        _allFKCols.add(cc);

        updateFKString(cc);
    }

    /**
     * Takes labels in "NAME(TYPE)" form and pairs them by position with the parent's primary key
     * columns. Nothing happens when no labels are given or their count differs from the parent
     * key's count; otherwise the new key becomes a candidate and the current selection.
     */
    public void addFK(String[] colnames) {
        int nColsMine = colnames.length;

        CGCIndexCol[] pkColsParent = _parentTable.getPKCols();

        int nColsParent = pkColsParent.length;

        if (nColsMine <= 0 || nColsMine != nColsParent)
            return;

        CGCFKCol[] cc = new CGCFKCol[nColsMine];
        String pName = _parentTable.getTableName();

        //
        // Strip the owner prefix
        //
        int iDot = pName.indexOf("."); // $NON-NLS-1$
        // Only a dot after the first character is treated as an owner separator, so "SCOTT.DEPT"
        // becomes "DEPT".
        if (iDot > 0) {
            pName = pName.substring(iDot + 1, pName.length());
        }

        for (int ii = 0; ii < colnames.length; ii++) {
            //
            // Strip the type suffix from the display name
            //
            String colName = colnames[ii];
            // Each label must contain "(", since the substring end comes from this index.
            int iParen = colName.indexOf("("); // $NON-NLS-1$
            colName = colName.substring(0, iParen);

            cc[ii] = new CGCFKCol(pkColsParent[ii], pName, _node.getRealOwnerName(),
                    _node.getRealTableName(), colName);
        }

        _allFKCols.add(cc);
        _FKCols = cc;
        updateFKString(cc);
    }

    public String[] getPKStrings() {
        // Built like getFKStrings and reset by updatePKString.
        if (_PKStrings == null) {
            Collection c = _allPKCols.values();
            _PKStrings = new String[c.size()];
            int ii = 0;

            Iterator ii2 = c.iterator();
            while (ii2.hasNext()) {
                CGCIndexCol[] cc = (CGCIndexCol[]) ii2.next();
                _PKStrings[ii] = genPKString(cc);
                ii++;
            }
        }
        return _PKStrings;
    }

    public String getPKString() {
        return _PKString;
    }

    public void updatePKString(CGCIndexCol[] cc) {
        _PKString = genPKString(cc);
        _PKStrings = null;
    }

    /**
     * Joins the column names with commas and no spaces, e.g. "ID,CODE".
     */
    public static String genPKString(CGCIndexCol[] cc) {
        StringBuffer sb = new StringBuffer();
        int nCols = cc.length;
        int ii;
        for (ii = 0; ii < nCols; ii++) {
            if (ii > 0)
                sb.append(",");
            sb.append(cc[ii].getColName());
        }

        return sb.toString();
    }

    /**
     * Selects the primary key candidate stored under the chosen menu string.
     */
    void handleMenuChangePK(String s) {
        System.out.println("handleMenuChangePK(" + s + ")");
        _PKString = s;
        _PKCols = _allPKCols.get(s);
    }

    public CGCIndexCol[] getPKCols() {
        return _PKCols;
    }

    public void setPKCols(CGCIndexCol[] cc) {
        // A null argument is ignored; otherwise this key becomes the only candidate.
        if (cc == null) return; 
        
        _PKCols = cc;

        _allPKCols.clear();
        _allPKCols.add(cc);

        updatePKString(cc);
    }

    /**
     * Unlike addFK there is no count check; each label's position becomes the column's position in
     * the key and the owner comes from this table's node.
     */
    public void addPK(String[] colnames) {
        CGCIndexCol[] cc = new CGCIndexCol[colnames.length];

        for (int ii = 0; ii < colnames.length; ii++) {
            String colName = colnames[ii];
            int iParen = colName.indexOf("("); // $NON-NLS-1$
            colName = colName.substring(0, iParen);
            cc[ii] = new CGCIndexCol(ii, _node.getRealOwnerName(), colName);
        }

        _allPKCols.add(cc);
        _PKCols = cc;
        updatePKString(cc);
    }

    public CGCIndexCol[] getIndices() {
        if (_Indices == null)
            _Indices = _node.getIndexWithFloat();
        return _Indices;
    }

    public CGCIndexCol[] getIndicesNoFloat() {
        if (_IndicesNoFloat == null)
            _IndicesNoFloat = _node.getIndexWithoutFloat();
        return _IndicesNoFloat;
    }

    /**
     * Read by getSql to decide whether a UNIQUE HASH clause is written.
     */
    boolean _keyIdxUseHash = false;

    public boolean getKeyIdxUseHash() {
        return _keyIdxUseHash;
    }

    public void setKeyIdxUseHash(boolean b) {
        _keyIdxUseHash = b;
    }

    boolean _keyIdxPage = false; // false == size, true == page (page == 256x
                                 // size)

    public boolean getKeyIdxPage() {
        return _keyIdxPage;
    }

    public void setKeyIdxPage(boolean b) {
        _keyIdxPage = b;
    }

    /**
     * Default -1; in getSql a row count of -1 gives -1 / 256 + 1 = 1 page, while as a page count
     * it is not positive and no PAGES clause is written.
     */
    int _keyIdxN = -1;
    JTable _table;

    public int getKeyIdxN() {
        return _keyIdxN;
    }

    public void setKeyIdxN(int n) {
        _keyIdxN = n;
    }

    boolean headerChecked[];

    // </editor-fold>

    boolean showDefValuesCol() {
        // The default-value column is hidden for a read-only dialog, and for CG type 6 when this
        // table is set to TYPE_RO.
        if (CGCPanel.theDialog.isRO())
            return false;

        if (CGCPanel.theDialog.getCGType() == 6
                && _ropa == TYPE_RO) {
            return false;
        }

        return true;
    }

    /**
     * Registers itself on the node first and loads the columns through startOver. _where starts
     * empty because getSql reads its length. Existing foreign and primary key columns from the
     * node are flagged on their column infos and stored as the first candidates, but _FKCols and
     * _PKCols stay null until a key is selected or set.
     */
    public CGCTableColsTableModel(CGCTableTreeNode ctn) {
        _node = ctn;
        ctn.setTableModel(this);

        _oraTblName = ctn.getRealName();

        startOver();

        _where = "";
        _ropa = 2;
        _allFKCols = new AllFKCols();

        CGCFKCol[] fkcols = ctn.getFKCols();

        if (fkcols != null) {
            // The cascade flag is taken from the first foreign key column alone.
            _cascadeDelete = fkcols[0].getCascadeDelete();

            for (int ii = 0; ii < fkcols.length; ii++) {
                CGCColInfo cii = ctn.getCol(fkcols[ii].getColName());
                cii.setIsFK();
            }

            _allFKCols.add(fkcols);
        }

        _allPKCols = new AllPKCols();

        CGCIndexCol[] pkcols = ctn.getPKCols();

        if (pkcols != null) {

            for (int ii = 0; ii < pkcols.length; ii++) {
                CGCColInfo cii = ctn.getCol(pkcols[ii].getColName());
                cii.setIsPK();
            }

            _allPKCols.add(pkcols);
        }
    }

    /**
     * Rebuilds _map, _data and _nColCached from the node; returns early, leaving them unchanged,
     * when the node has no columns. Candidate arrays built earlier are not cleared.
     */
    public void startOver() {
        _rawdata = (CGCColInfo[]) _node.getCols();
        if (_rawdata == null)
            return;
        CGCColInfo[] rawdata = _rawdata;

        //
        // Filter out the columns with unsupported types; they are left out of
        // the table and only listed in the warning message.
        //
        _map = new HashMap();
        ArrayList al = new ArrayList();
        int nTotal = rawdata.length;

        for (int ii = 0; ii < nTotal; ii++) {

            CGCColInfo cii = rawdata[ii];
            _map.put(cii.getColName(), cii);
            if (cii.getWarningType() != 2) {
                al.add(cii);
            }
        }

        // Counts the supported columns and caps the count. With 1200 supported columns, _data has
        // 1200 rows, _nColCached becomes 1000 and rows 1000 to 1199 are marked uncached.
        _nColCached = al.size();
        _data = (CGCColInfo[]) al.toArray(new CGCColInfo[_nColCached]);

        if (_nColCached > MAXCOLS) {
            _nColCached = MAXCOLS;
        }

        // Columns beyond the limit start out uncached
        for (int ii = MAXCOLS; ii < _data.length; ii++) {
            CGCColInfo cii = _data[ii];
            cii.setCached(false);
        }
    }

    TTTypeEditor _ttTypeEditor = null;
    TTComboBoxRenderer _ttTypeRenderer;
    CheckBoxCellRenderer _checkBoxRenderer;
    CheckBoxCellEditor _checkBoxEditor;
    CheckBoxHeaderRenderer[] _headerRenderer;

    private CGCColInfo getColRaw(int r) {
        return _rawdata[r];
    }

    /**
     * Row indexes refer to _data, the filtered list, not to _rawdata.
     */
    public CGCColInfo getCol(int r) {
        return _data[r];
    }

    public String[] getTTTypeNames(int r) {
        int nRow = r;
        CGCColInfo cii = getCol(nRow);
        return cii.getTTTypes();
    }

    public String getTTTypeName(int r) {
        int nRow = r;
        CGCColInfo cii = getCol(nRow);
        return cii.getTTTypeName();
    }

    public String getTTTypeNameDefault(int r) {
        int nRow = r;
        CGCColInfo cii = getCol(nRow);
        return cii.getTTTypeNameDefault();
    }

    public String getOraTypeName(int r) {
        int nRow = r;
        CGCColInfo cii = getCol(nRow);
        return cii.getOraTypeName();
    }

    @Override
    public int getColumnCount() {
        // Seven columns normally, six when showDefValuesCol hides the last one.
        int nCols = _colNames.length;
        return showDefValuesCol() ? nCols : nCols - 1;
    }

    @Override
    public int getRowCount() {
        return _data.length;
    }

    @Override
    public String getColumnName(int col) {
        return _colNames[col];
    }

    @Override
    public Class getColumnClass(int c) {
        {
            // Checkbox columns report Boolean so JTable treats them as booleans; every other
            // column falls through to String.
            switch (c) {
            case COL_INLINE:
            case COL_NULLABLE:
            case COL_CACHED:
                return Boolean.class;
            case COL_NAME:
            case COL_TYPE_ORA:
            case COL_TYPE_TT:
            case COL_DEF_VAL:
                ;
            }
        }
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int col) {
        int nRow = row;
        CGCColInfo cii = getCol(nRow);
        switch (col) {
        case COL_NAME:
            return cii.getColName();
        case COL_TYPE_ORA:
            return cii.getOraTypeName();
        case COL_TYPE_TT:
            return cii.getTTTypeName();
        case COL_INLINE:
            return new Boolean(cii.getInline());
        case COL_NULLABLE:
            return new Boolean(cii.getNullable());
        case COL_CACHED:
            // Returned as is; setValueAt casts this value to Boolean when comparing.
            return cii.getCached();
        case COL_DEF_VAL:
            return showDefValuesCol() ? cii.getDefValue() : null;
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        int nRow = row;
        CGCColInfo cii = getCol(nRow);
        boolean checkIfOK = true;

        switch (col) {
        case COL_TYPE_TT:
            cii.setTTTypeName((String) value);
            break;
        case COL_INLINE:
            cii.setInline((Boolean) value);
            break;
        case COL_NULLABLE:
            cii.setNullable((Boolean) value);
            break;
        case COL_CACHED:
            boolean newValue = ((Boolean) value).booleanValue();
            boolean oldValue = ((Boolean) getValueAt(row, col)).booleanValue();
            // An unchanged cached value returns at once, skipping the header update and the change
            // notice.
            if (newValue == oldValue) {
                return;
            }

            int nDelta = 0;
            if (newValue) {
                nDelta++;
            } else {
                nDelta--;
            }

            // Rejects a change that would exceed MAXCOLS: with 1000 columns cached, checking
            // another gives 1001 and is refused, while unchecking one gives 999 and is applied.
            int nCols = _nColCached + nDelta;
            if (nCols <= MAXCOLS) {
                _nColCached = nCols;
                cii.setCached((Boolean) value);
            } else {
                checkIfOK = false;
            }
            CGCPanel cgcd = CGCPanel.theDialog;

            // Caching changes on the root table also refresh the dialog's aging menu.
            if (cgcd.getCurrentSelection() == cgcd.getRootTable()) {
                // caching changed on the root table
                cgcd.fixMenuAgingTB();
            }

            break;
        case COL_DEF_VAL:
            cii.setDefValue((String) value);
            break;
        default:
            checkIfOK = false;
            break;
        }

        // Needs _table from setEditorsRenders and the header renderers installed there. The header
        // is set to marching only when the change came through a CheckBoxHeader caller and the new
        // value is true.
        if (col == COL_CACHED || col == COL_NULLABLE) {
            String strCaller = DialogBase.getCaller();
            TableColumn tc = _table.getColumnModel().getColumn(col);
            CheckBoxHeaderRenderer dhr = (CheckBoxHeaderRenderer) tc.getHeaderRenderer();

            if (strCaller.indexOf("CheckBoxHeader") > 0
                    && ((Boolean) value).booleanValue()) {
                dhr.setMarching(true);
            } else {
                dhr.setMarching(false);
            }
        }

        if (checkIfOK)
            CGCPanel.theDialog.setThingsChanged();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        int nRow = row;
        CGCColInfo cii = getCol(nRow);

        switch (column) {
        case COL_TYPE_TT:
            // The TimesTen type can be edited only when more than one type is offered.
            return (cii.getTTTypes().length > 1) ? true : false;
        case COL_CACHED:
            boolean bEditable = true;
            // A column that must be cached or cannot be cached has a fixed checkbox.
            if (cii.getMustCache())
                bEditable = false;

            if (!cii.getCacheable())
                bEditable = false;
            return bEditable;
        case COL_INLINE:
            return cii.getInlinable();
        case COL_NULLABLE:
            return !cii.getMustNotNull();
        case COL_DEF_VAL:
            return true;
        case COL_NAME:
        case COL_TYPE_ORA:
            return false;
        }
        return false;
    }

    public void setEditorsRenders(JTable table) {
        // Renderers and editors are created on the first call and reused afterwards; the header
        // renderers stay bound to the table given then, while _table is replaced on every call.
        _table = table;

        TableColumn objCol = table.getColumnModel().getColumn(COL_TYPE_TT);

        if (_ttTypeEditor == null) {
            _ttTypeEditor = new TTTypeEditor(this);
            _ttTypeRenderer = new TTTypeRenderer(table);
            _checkBoxRenderer = new CheckBoxCellRenderer(this);
            _checkBoxEditor = new CheckBoxCellEditor(this);

            _headerRenderer = new CheckBoxHeaderRenderer[2];
            _headerRenderer[0] = new CheckBoxHeaderRenderer(table, COL_CACHED);
            _headerRenderer[1] = new CheckBoxHeaderRenderer(table, COL_NULLABLE);

        }
        objCol.setCellEditor(_ttTypeEditor);
        objCol.setCellRenderer(_ttTypeRenderer);

        objCol = table.getColumnModel().getColumn(COL_CACHED);
        objCol.setCellRenderer(_checkBoxRenderer);
        objCol.setCellEditor(_checkBoxEditor);
        objCol.setHeaderRenderer(_headerRenderer[0]);

        objCol = table.getColumnModel().getColumn(COL_INLINE);
        objCol.setCellRenderer(_checkBoxRenderer);
        objCol.setCellEditor(_checkBoxEditor);

        objCol = table.getColumnModel().getColumn(COL_NULLABLE);
        objCol.setCellRenderer(_checkBoxRenderer);
        objCol.setCellEditor(_checkBoxEditor);
        objCol.setHeaderRenderer(_headerRenderer[1]);

        // Adds the default-value editor component to the dialog's text value list once; any
        // exception, such as the column being hidden, skips this silently.
        try {
            TableColumn c = table.getColumnModel().getColumn(COL_DEF_VAL);
            List tv = CGCPanel.theDialog.getTextValues();
            Object o = c.getCellEditor().getTableCellEditorComponent(_table, "", true, 1,
                    COL_DEF_VAL);
            JComponent tc = (JComponent) o;
            if (!tv.contains(tc)) {
                tv.add(tc);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    // Appends s wrapped in double quotes
    private void qq(String s, StringBuffer sb) {
        sb.append("\"");
        sb.append(s);
        sb.append("\"");
    }

    /**
     * Appends the parenthesised column list, keys, access mode, hash index and WHERE clause for
     * the cached columns. A first pass measures the widest name, type and default among cached
     * columns so a second pass can align them. For a longest name of 8 characters the name format
     * is "%-10s", leaving room for the two quotes.
     */
    public void getSql(StringBuffer sb) {
        sb.append(" (\n");

        int nMaxName = 0;
        int nMaxType = 0;
        int nMaxDef = 0;

        //
        // get the bounds
        //
        for (int ii = 0; ii < getRowCount(); ii++) {
            CGCColInfo cii = getCol(ii);
            if (cii.getCached()) {
                nMaxName = Math.max(nMaxName, cii.getColName().length());
                nMaxType = Math.max(nMaxType, cii.getTTTypeName().length());
                if (showDefValuesCol()) {
                    String cDefValue;
                    try {
                        cDefValue = cii.getDefValue();
                        nMaxDef = Math.max(nMaxDef, (" DEFAULT ".length() + cDefValue.length()));
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }

        String cNameFmt = "%-" + (nMaxName + 2) + "s";
        String cTypeFmt = "%-" + (nMaxType) + "s";
        String cDefFmt = "%-" + (nMaxDef) + "s";

        //
        // display the columns
        //
        for (int ii = 0; ii < getRowCount(); ii++) {
            CGCColInfo cii = getCol(ii);
            if (cii.getCached()) {
                sb.append("    ");
                sb.append(String.format(cNameFmt, "\"" + cii.getColName() + "\""));
                sb.append(" ");
                sb.append(String.format(cTypeFmt, cii.getTTTypeName()));
                if (cii.getInline()) {
                    sb.append(" INLINE");
                }
                if (!cii.getNullable()) {
                    sb.append(" NOT NULL");
                }
                if (showDefValuesCol()) {
                    String df = cii.getDefValue();
                    if (df != null && df.length() > 0) {
                        sb.append(String.format(cDefFmt, " DEFAULT " + df));
                    }
                }
                // Every column line ends with a comma because the PRIMARY KEY line always follows.
                sb.append(",\n");
            }
        }
        sb.append("    " + "PRIMARY KEY");

        StringBuffer sbPK = new StringBuffer();
        String strPK = "";
        // Key column names are quoted and comma-separated; the same text is reused by the hash
        // clause.
        if (_PKCols != null) {
            sbPK.append("(");
            for (int ii = 0; ii < _PKCols.length; ii++) {
                if (ii > 0)
                    sbPK.append(",");
                qq(_PKCols[ii].getColName(), sbPK);
            }
            sbPK.append(")");
            strPK = sbPK.toString();
        } else
            strPK = " -- missing primary key"; // $NON-NLS-1$
        sb.append(strPK);

        //
        // compile the constraints
        //
        if (_FKCols != null) {
            // Source columns come from this table and referenced columns from the parent, in the
            // same order; owner and table come from the first key column.
            sb.append(",\n    " + "FOREIGN KEY(");
            // Source columns
            for (int ii = 0; ii < _FKCols.length; ii++) {
                if (ii > 0)
                    sb.append(",");
                qq(_FKCols[ii].getColName(), sb);
            }

            sb.append(")\n      " + "REFERENCES ");

            CGCFKCol fkc0 = _FKCols[0];

            qq(fkc0.getPOwnerName(), sb);
            sb.append(".");
            qq(fkc0.getPTableName(), sb);
            sb.append("(");

            // Destination columns
            for (int ii = 0; ii < _FKCols.length; ii++) {
                if (ii > 0)
                    sb.append(",");
                qq(_FKCols[ii].getPColName(), sb);
            }
            sb.append(")");

            if (getCascadeDelete())
                sb.append("\n      " + "ON DELETE CASCADE");
        }

        //
        // Read-only or propagate
        //
        int nType = CGCPanel.theDialog.getCGType();
        int nROPA = getROPA();
        // CG type 4 or TYPE_RO gives READONLY; otherwise CG type 5 or TYPE_PA gives PROPAGATE;
        // anything else adds neither.
        if (nType == 4 || nROPA == TYPE_RO) {
            sb.append(", READONLY");
        } else if (nType == 5 || nROPA == TYPE_PA) {
            sb.append(", PROPAGATE");
        }

        sb.append("\n  )");

        //
        // And now... the indicies
        //
        if (getKeyIdxUseHash()) {
            sb.append("\n  " + "UNIQUE HASH ON ");
            sb.append(strPK);

            // The value is either a page count or a row count
            int nPages = getKeyIdxN();
            if (!getKeyIdxPage()) {
                int nPageSize = 256;
                nPages = nPages / nPageSize + 1;
            }
            if (nPages > 0) {
                sb.append(" PAGES = ");
                sb.append(nPages);
            }
        }

        //
        // The where clause
        //
        String where = getWhere();
        // An empty condition writes no WHERE clause.
        if (where.length() > 0) {
            sb.append("\n  " + "WHERE (");
            sb.append(where);
            sb.append(")");
        }
    }

    @Override
    public String toString() {
        // Shows the table's name from the node wherever the model is turned into text.
        return _oraTblName;
    }

    /*
     * Debugging helper; currently does nothing.
     */
    private void printDebugData() {
        int numRows = getRowCount();
        int numCols = getColumnCount();

        for (int row = 0; row < numRows; row++) {
            for (int col = 0; col < numCols; col++) {
            }
        }
    }

}
