/*
 * Controller that previews, without running them, the ALTER SYSTEM statements for edited rows in
 * an editable parameter grid. handleEvent takes the grid and connection name from the context and
 * calls setScope. setScope checks whether the instance uses an SPFILE and shows a scope dialog.
 * Each updated row then becomes a statement via getSql, and the statements are listed in an
 * information dialog. The fields dlg, mem, spfile, commit and scope are shared between setScope,
 * showDialog, the dialog listener and getSql, so setScope must run before any call to getSql.
 */
package oracle.dbtools.raptor.dba.navigator.viewers.parameters;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.display.DisplayEditableResultTable;
import oracle.dbtools.raptor.controls.grid.EditableResultSetTable;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.util.IdeUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;

public class ParameterToolbarAction implements Controller {
    /**
     * Connection name taken from the displayed grid; setScope uses it to fetch the connection
     * again.
     */
    private String _conn;
    private JEWTDialog dlg;
    private JCheckBox mem;
    private JCheckBox spfile;
    private String scope;
    /**
     * Set to true only by the dialog's action listener, and reset at the start of every setScope
     * call.
     */
    private boolean commit = false;

    public ParameterToolbarAction() {
        super();
    }

    public boolean handleEvent(IdeAction ideAction, Context context) {
        StringBuffer sb = new StringBuffer();
        // Nothing happens unless the MAIN_UI property is a DisplayEditableResultTable whose grid
        // is an EditableResultSetTable.
        Object obj = context.getProperty("MAIN_UI");

        if (obj instanceof DisplayEditableResultTable) {
            DisplayEditableResultTable dert = (DisplayEditableResultTable)obj;
            _conn = dert.getConnName();
            ResultSetTable rst = dert.getGrid();
            if (rst instanceof EditableResultSetTable) {
                try {
                    // False when the dialog is cancelled, when neither scope box is ticked, or
                    // when the lock is refused; the action then ends with no preview.
                    boolean commit = setScope();
                    if (!commit) {
                        return true;
                    }
                    
                    // Only rows flagged as updated produce a statement. If there are changed rows
                    // but none is updated, the preview is empty.
                    List<RaptorGridRowModel> rows = ((EditableResultSetTable)rst).getGridModel().getChangedRows();
                    
                    if (rows.size() > 0) {
                        for (RaptorGridRowModel row : rows) {
                            if (row.isUpdated()){
                                sb.append(getSql(row) + "\n");
                            }
                        }
                        
                    } else {
                        // With no changed rows at all, a message is shown in place of SQL.
                        sb.append(DbaNavigatorResources.getString("NO_CHANGES"));
                    }
                    
                    // A read-only text area holds the statements, one per line. It is shown with
                    // the help topic id passed to the information dialog.
                    JTextArea display = new JTextArea(sb.toString());
                    display.setEditable(false);
                    MessageDialog.information(null, display, "SQL", "f1_showparamsql_html");
                    
                } catch (DBException dbe) {
                    // A DBException from the SPFILE query in setScope is reported here.
                    MessageDialog.error(Ide.getMainWindow(), dbe.getLocalizedMessage(),
                                        DbaNavigatorResources.getString("INVALID_SCOPE_TITLE"),                                                                                      null);
                }

            }
        }

        // Returns true in every path, marking the event as handled.
        return true;

    }

    public boolean update(IdeAction ideAction, Context context) {
        // Always false; this controller does not change the action's enabled state here.
        return false;
    }

    /**
     * Memory is ticked by default. The SPFILE box is added only when the instance reports
     * "SPFILE"; otherwise it stays hidden and unticked, so only memory scope can be chosen. The
     * empty label in column 2 has weight 1 and takes the spare width, keeping the boxes at the
     * left.
     */
    private void showDialog(String spfileType) {
        JPanel panel = new JPanel(new GridBagLayout());
        mem = new JCheckBox(DbaNavigatorResources.getString("PARAM_MEMORY"));
        mem.setSelected(true);
        spfile = new JCheckBox(DbaNavigatorResources.getString("PARAM_SPFILE"));
        
        panel.add(mem, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                        GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, 
                        new Insets(10, 10, 0, 0), 0, 0));
        
        if (spfileType.equals("SPFILE")) {
            panel.add(spfile, new GridBagConstraints(1, 0, 1, 1, 0, 0, 
                        GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, 
                        new Insets(10, 10, 0, 0), 0, 0)); 
        }
        
        panel.add(new JLabel(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0, 
                        GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, 
                        new Insets(10, 10, 0, 0), 0, 0)); 

        dlg =
OnePageWizardDialogFactory.createJEWTDialog(panel, null, DbaNavigatorResources.getString("PARAMETER_TITLE"), 10);
        // Confirming the dialog sets commit and disposes it; closing it any other way leaves
        // commit false.
        dlg.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    commit = true;
                    dlg.dispose();
                }
            });

        // The dialog is 200 pixels larger than the panel in each direction; for example, a
        // preferred size of 180x30 gives a 380x230 dialog.
        Dimension d = panel.getPreferredSize();
        int h = (int)d.getHeight() + 200;
        int w = (int)d.getWidth() + 200;
        dlg.setSize(w, h);
        dlg.setPreferredSize(w, h);
        IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
        // setScope reads commit and the box states as soon as this call returns.
        dlg.setVisible(true);
    }

    private boolean setScope() throws DBException {
        commit = false;
        
        Connection conn = (Connection)Connections.getInstance().getConnection(_conn);
        // DECODE maps a null value of the spfile parameter to 'PFILE' and any other value to
        // 'SPFILE'.
        String sqlString =
            "SELECT DECODE(value, NULL, 'PFILE', 'SPFILE') Type FROM sys.v_$parameter WHERE name = 'spfile'";
        // If the lock is refused, no dialog appears, commit stays false, and false is returned.
        if (Connections.getInstance().lock(conn)) {
            try {
                final DBUtil dbUtil = DBUtil.getInstance(conn);
                String spfileType = dbUtil.executeReturnOneCol(sqlString);
                
                showDialog(spfileType);
            } finally {
                Connections.getInstance().unlock( conn );
            }
        }
        
        if (commit) {
            // Both boxes give BOTH, memory alone gives MEMORY, and SPFILE alone gives SPFILE.
            // Neither box is reported as an invalid scope and returns false.
            if (mem.isSelected() && spfile.isSelected()) {
                scope = "BOTH";
            }
            else if (mem.isSelected()) {
                scope = "MEMORY";
            }
            else if (spfile.isSelected()) {
                scope = "SPFILE";
            }
            else {
                MessageDialog.error(Ide.getMainWindow(), 
                                    DbaNavigatorResources.getString("INVALID_SCOPE"), 
                                     DbaNavigatorResources.getString("INVALID_SCOPE_TITLE"),                                                                                                                                null);
                return false;
            }
            
            return true;
            
        }
        
        return false;
    }
    
    /**
     * Columns 0, 1 and 2 are the parameter name, the value and the comment. A null value becomes
     * empty and a null comment becomes ''. For example, processes=300 with no comment and scope
     * MEMORY gives "ALTER SYSTEM SET processes=300 COMMENT='' SCOPE=MEMORY;".
     */
    private String getSql(RaptorGridRowModel row) {
        List cells1 = row.getRow();
        
        Object par = (Object)((RaptorGridCell)cells1.get(0)).getCellData();
        Object val = ((RaptorGridCell)cells1.get(1)).getCellData();
        Object comment = ((RaptorGridCell)cells1.get(2)).getCellData();
        // Quotes in the comment are doubled to keep the literal intact
        String sql = "ALTER SYSTEM SET " + par + "="+ (val != null ? val : "") + " COMMENT='"+ (comment != null ? comment.toString().replace("'", "''") : "") + "' " +
                                "SCOPE=" + scope + ";";
        
        return sql;
        
    }
    
}
