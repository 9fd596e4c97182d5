/*
 * Card-layout control for choosing a FILE_NAME_CONVERT setting. It has an optional card for none,
 * a card with a table of exact file-name pairs and a card with a table of expression pairs.
 * createControlMap builds the cards once, at construction, and fills the name table from a
 * seed-file query run while the connection is locked. When the script is built, the static
 * getFileNameConvertClause reads back the chosen card and its table columns through the lookup. It
 * finds them by the control's name plus card and column keys, and renders them as a quoted pair
 * list or as NONE.
 */
package oracle.dbtools.raptor.dba.navigator.actions.pdbs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.Utils;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionValuesLookup;
import oracle.dbtools.raptor.ui.controls.CardLayoutActionControl;
import oracle.dbtools.raptor.ui.controls.LabelActionControl;
import oracle.dbtools.raptor.ui.controls.PropertyPanelActionControl;
import oracle.dbtools.raptor.ui.controls.TableActionControl;
import oracle.dbtools.raptor.ui.panels.CardLayoutPanel;
import oracle.dbtools.raptor.utils.Connections;

@SuppressWarnings("serial")
public class FileNameConvertControl extends CardLayoutActionControl {

    /**
     * Card keys for the two tables; getFileNameConvertClause joins one of them with a column
     * header to form a lookup path such as FileNames/ followed by the source header.
     */
    private static final String FILE_NAMES = "FileNames";
    private static final String FILE_EXPRESSIONS = "FileExpressions";

    /**
     * The localized column headers double as the lookup keys for each column's values, so the same
     * string serves as table header and as value path.
     */
    private static final String SOURCE_FILE_NAMES = DbaNavigatorResources
            .getString("SOURCE_FILE_NAMES");
    private static final String TARGET_FILE_NAMES = DbaNavigatorResources
            .getString("TARGET_FILE_NAMES");
    private static final String SOURCE_FILE_EXPRESSIONS = DbaNavigatorResources
            .getString("SOURCE_FILE_EXPRESSIONS");
    private static final String TARGET_FILE_EXPRESSIONS = DbaNavigatorResources
            .getString("TARGET_FILE_EXPRESSIONS");

    /**
     * includeNone adds the card for no conversion; ClonePdbsAction and CreatePdbsAction both pass
     * true.
     */
    public FileNameConvertControl(String name, String label, Connection conn,
                                  boolean includeNone) {
        super(name, label, CardLayoutPanel.Type.TITLE_BORDER,
                createControlMap(conn, includeNone));
    }

    /**
     * The mode value is matched against each type's display text, because
     * FileNameConvertTypes.toString returns that text. The NONE card, or any other value, leaves
     * both lists null and yields NONE. Example: NAME_LIST with one row a.dbf / a.dbf.clone and
     * sourceClause false gives " FILE_NAME_CONVERT=(", then "  'a.dbf', 'a.dbf.clone'", then "
     * )", each on its own line.
     */
    public static String getFileNameConvertClause(String name,
                                                  ActionValuesLookup values, boolean sourceClause) {
        StringBuffer sb = new StringBuffer();
        @SuppressWarnings("unchecked")
        List<String> sourceList = null;
        @SuppressWarnings("unchecked")
        List<String> targetList = null;
        String mode = values.get(name);

        if (mode.equals(FileNameConvertTypes.NAME_LIST.toString())) {
            sourceList = values.getList(name, FILE_NAMES + "/"
                    + SOURCE_FILE_NAMES);
            targetList = values.getList(name, FILE_NAMES + "/"
                    + TARGET_FILE_NAMES);
        } else if (mode.equals(FileNameConvertTypes.EXPRESSION_LIST.toString())) {
            sourceList = values.getList(name, FILE_EXPRESSIONS + "/"
                    + SOURCE_FILE_EXPRESSIONS);
            targetList = values.getList(name, FILE_EXPRESSIONS + "/"
                    + TARGET_FILE_EXPRESSIONS);
        }
        // sourceClause switches the keyword to SOURCE_FILE_NAME_CONVERT; both PDB actions shown
        // pass false.
        if (sourceClause) {
            sb.append(" SOURCE_FILE_NAME_CONVERT=");
        } else {
            sb.append(" FILE_NAME_CONVERT=");
        }
        if (sourceList != null && targetList != null) {

            sb.append("(\n");
            // Pairs are read by index up to the length of the source list, so the target list must
            // have at least as many entries. An empty table gives an empty parenthesized list
            // rather than NONE.
            for (int i = 0; i < sourceList.size(); i++) {
                if (i > 0) {
                    sb.append(",\n");
                }
                sb.append("  '");
                sb.append(sourceList.get(i));
                sb.append("', '");
                sb.append(targetList.get(i));
                sb.append("'");
            }
            sb.append("\n  )");
        } else {
            sb.append("NONE");
        }
        sb.append("\n");

        return sb.toString();
    }

    private static Map<?, ActionControl> createControlMap(Connection conn,
                                                          boolean includeNone) {
        // Pre-populate the seed file names so users don't have to enter them.
        // If we have errors doing this it is not a problem and we will just
        // continue
        List<String> fileNameList = new ArrayList<String>();
        // The seed query runs only if the connection lock is obtained. If the lock is refused, the
        // query fails or it returns no wrapper, the name table starts with no rows.
        if (Connections.getInstance().lock(conn)) {
            ResultSetWrapper rsw = null;
            try {
                DBUtil dbUtil = DBUtil.getInstance(conn);
                dbUtil.setRaiseError(true);
                String query = Utils.getQuery(FileNameConvertControl.class,
                        conn, "getSeedFiles");
                rsw = dbUtil.executeOracleQuery(query, null);
                if (rsw != null) {
                    ResultSet rs = rsw.getResultSet();
                    while (rs.next()) {
                        fileNameList.add(rs.getString(1));
                    }

                }
            } catch (SQLException e) {
                // The warning message is the first stack frame of the exception, and the exception
                // itself is logged with it.
                Logger.getLogger(FileNameConvertControl.class.getName()).log(
                        Level.WARNING, e.getStackTrace()[0].toString(), e);
            } finally {
                // Closing the result set and unlocking in finally releases the connection even
                // when the query throws.
                if (rsw != null) {
                    rsw.close();
                }
                Connections.getInstance().unlock(conn);
            }
        }
        // EnumMap keeps its keys in declaration order (NONE, NAME_LIST, EXPRESSION_LIST), whatever
        // order they are put in.
        Map<FileNameConvertTypes, ActionControl> ret = new EnumMap<FileNameConvertTypes, ActionControl>(
                FileNameConvertTypes.class);

        if (includeNone) {
            List<ActionControl> cntls = new ArrayList<ActionControl>();

            // The none card holds only a descriptive label and no input control.
            ActionControl label = new LabelActionControl(null,
                    DbaNavigatorResources
                            .getString("FILE_NAME_CONVERT_NONE_DESC"));
            cntls.add(label);
            ActionControl none = new PropertyPanelActionControl(cntls);
            ret.put(FileNameConvertTypes.NONE, none);
        }

        List<ActionControl> cntlList = new ArrayList<ActionControl>();
        cntlList.add(createFileNameConvertNameListTable(fileNameList));

        ActionControl nameList = new PropertyPanelActionControl(cntlList);
        ret.put(FileNameConvertTypes.NAME_LIST, nameList);

        cntlList = new ArrayList<ActionControl>();
        cntlList.add(createFileNameConvertExpressionListTable());

        ActionControl expressionList = new PropertyPanelActionControl(cntlList);
        ret.put(FileNameConvertTypes.EXPRESSION_LIST, expressionList);

        return ret;
    }

    private static TableActionControl createFileNameConvertNameListTable(
            List<String> fileList) {
        List<String> columnNames = new ArrayList<String>();
        columnNames.add(SOURCE_FILE_NAMES);
        columnNames.add(TARGET_FILE_NAMES);

        List<TableActionControl.Row> rows = new ArrayList<TableActionControl.Row>();
        // Each seed file becomes one row, with the target defaulting to the same name plus .clone;
        // for example, system01.dbf gets the target system01.dbf.clone.
        for (String file : fileList) {
            // only the target name column can be edited
            TableActionControl.Row row = new FileRow(file, file + ".clone") {
                @Override
                public boolean isValueEditable(int col) {
                    return col == 1;
                }
            };
            rows.add(row);
        }

        return new TableActionControl(FILE_NAMES, null, columnNames, rows,
                4);
    }

    /**
     * The expression table starts with no rows; new rows come from FileRowFactory.
     */
    private static TableActionControl createFileNameConvertExpressionListTable() {
        List<String> columnNames = new ArrayList<String>();
        columnNames.add(SOURCE_FILE_EXPRESSIONS);
        columnNames.add(TARGET_FILE_EXPRESSIONS);

        List<TableActionControl.Row> rows = new ArrayList<TableActionControl.Row>();

        return new TableActionControl(FILE_EXPRESSIONS, null,
                new FileRowFactory(), columnNames, rows,
                4);
    }

    /**
     * Display names come from the resource bundle, and toString returns them, which is what
     * getFileNameConvertClause compares the chosen mode against.
     */
    private static enum FileNameConvertTypes {

        NONE(DbaNavigatorResources.getString("FILE_NAME_CONVERT_NONE")), NAME_LIST(
                DbaNavigatorResources.getString("FILE_NAME_CONVERT_NAME_LIST")), EXPRESSION_LIST(
                DbaNavigatorResources
                        .getString("FILE_NAME_CONVERT_EXPRESSION_LIST"));

        private String _display;

        FileNameConvertTypes(String display) {
            _display = display;
        }

        @Override
        public String toString() {
            return _display;
        }
    }

    /**
     * Holds a source/target pair in a two-element array indexed by column, 0 for source and 1 for
     * target; subclasses decide which cells are editable.
     */
    private static abstract class FileRow implements TableActionControl.Row {
        private String[] _cols = new String[2];

        FileRow(String column1, String column2) {
            _cols[0] = column1;
            _cols[1] = column2;
        }

        /**
         * Returns the backing array itself, so writing to it changes the row.
         */
        String[] getCols() {
            return _cols;
        }

        @Override
        public String getValue(int col) {
            return _cols[col];
        }

        public void setValue(int col, String value) {
            _cols[col] = value;
        }
    }

    /**
     * Makes rows for the expression table without using idx or lastRow; both cells start as the
     * enter-value prompt text and both can be edited.
     */
    private static class FileRowFactory implements TableActionControl.RowFactory {

        @Override
        public TableActionControl.Row createRow(int idx, TableActionControl.Row lastRow) {
            return new FileRow(DbaNavigatorResources.getString("ENTER_VALUE_PROMPT"), DbaNavigatorResources.getString("ENTER_VALUE_PROMPT")) {
                @Override
                public boolean isValueEditable(int col) {
                    return true;
                }
            };
        }

    }

}
