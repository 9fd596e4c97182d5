/*
 * Grid update handler that applies edited parameter rows with ALTER SYSTEM. updateRows resets
 * state, reads the SPFILE type under the Connections lock and shows a scope dialog. It maps the
 * ticked boxes to a scope, then takes the lock again and runs one statement per changed row. Each
 * statement, plus the error text when it fails, is appended to messages. The result is the count
 * of failed statements, or 1 when the dialog is cancelled, no scope is ticked, or the lock is
 * refused. The fields dlg, mem, spfile, commit and scope are shared between updateRows, showDialog
 * and the dialog's listener.
 */
package oracle.dbtools.raptor.dba.navigator.viewers.parameters;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.controls.display.EditableGridInfo;
import oracle.dbtools.raptor.controls.grid.GridCellUpdateInfo;
import oracle.dbtools.raptor.controls.grid.IRaptorGridCellUpdated;
import oracle.dbtools.raptor.controls.grid.IRaptorGridUpdate;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.util.IdeUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;

public class ParameterUpdateAction implements IRaptorGridUpdate, IRaptorGridCellUpdated {
    
    private JEWTDialog dlg;
    private JCheckBox mem;
    private JCheckBox spfile;
    private String scope;
    /**
     * Set to true only by the dialog's action listener.
     */
    private boolean commit = false;
    /**
     * Count of statements that failed during the current updateRows call.
     */
    private int numError = 0;
    
    public ParameterUpdateAction() {
        super();
    }
    
    public int updateRows(String oldConnectionName, List<RaptorGridRowModel> changedRows,
                          IRaptorTaskProgressUpdater progressUpdator,
                          List<String> messages) throws SQLException, DBException, ExecutionException {
        
        // Clears commit and the error count so a previous call's confirmation or failures do not
        // carry over.
        resetSate();
        Connection connection =
            (Connection)Connections.getInstance().getConnection( oldConnectionName );
        String sqlString =
            "SELECT DECODE(value, NULL, 'PFILE', 'SPFILE') Type FROM sys.v_$parameter WHERE name = 'spfile'";
        
        // If this lock is refused, no dialog appears, commit stays false, and the method returns
        // 1.
        if( Connections.getInstance().lock( connection ) ) {
            try {
                final DBUtil dbUtil = DBUtil.getInstance( connection );
                String spfileType = dbUtil.executeReturnOneCol(sqlString);
                
                showDialog(spfileType);
            } finally {
                Connections.getInstance().unlock(connection);
            }
        }
        
        if (commit) {
            // Both boxes give BOTH, memory alone gives MEMORY, and SPFILE alone gives SPFILE.
            // Neither box shows an error and returns 1 with nothing executed.
            if (mem.isSelected() && spfile.isSelected()) {
                scope = "BOTH";
            } else if (mem.isSelected()) {
                scope = "MEMORY";
            } else if (spfile.isSelected()) {
                scope = "SPFILE";
            } else {
                MessageDialog.error(Ide.getMainWindow(), DbaNavigatorResources.getString("INVALID_SCOPE"), 
                                             DbaNavigatorResources.getString("INVALID_SCOPE_TITLE"),                                                                                                                                null);
                return 1;
            }
            
            // An empty map, because the statements are built as literal text with no bind values.
            HashMap queryParams = new HashMap();
            
            if( Connections.getInstance().lock( connection ) ) {
                try {
                    final DBUtil dbUtil = DBUtil.getInstance( connection );
                    // Errors are not raised, so a failed statement does not stop the loop; its
                    // text comes from getCurrentError.
                    dbUtil.setRaiseError(false); // Errors are collected per statement below
                    
                    // Every changed row passed in is executed, without checking whether it is
                    // flagged as updated.
                    for (RaptorGridRowModel row : changedRows) {
                        List cells = row.getRow();
                        String sql =
                            "ALTER SYSTEM SET " + ((RaptorGridCell)cells.get(0)).getCellData() + "=" + ((RaptorGridCell)cells.get(1)).getCellData();
                        if (((RaptorGridCell)cells.get(2)).getCellData() != null) {
                            // Quotes in the comment are doubled to keep the literal intact
                            sql += " COMMENT='" + ((RaptorGridCell)cells.get(2)).getCellData().toString().replace("'", "''") + "'";
                        } else {
                            // A null comment is written as an empty literal.
                            sql += " COMMENT=''";
                        }
                        sql += " SCOPE=" + scope;
                        // The statement is recorded before it runs, so messages pairs each
                        // statement with its error. For example, two rows where the second fails
                        // give [sql1, sql2, error2] and a return of 1.
                        messages.add(sql);
                        if (!dbUtil.execute( sql, queryParams)) {
                            numError++;
                            messages.add(dbUtil.getCurrentError());
                        }
                    }
                    
                } finally {
                    Connections.getInstance().unlock( connection );
                }
            } else {
                // If the second lock is refused, nothing is executed and 1 is returned.
                return 1;
            }
            
            return numError;
        }
        
        return 1;
        
    }

    private void resetSate() {
        commit = false;
        numError = 0;
    }
    
    public GridCellUpdateInfo cellUpdated(String oldConnectionName,
                                          RaptorGridRowModel changedRow,
                                          int originalRowNum, int columnIndex,
                                          Object originalValue) {
        
        // Returns null for every cell edit; all work happens in updateRows.
        return null;
    }

    /**
     * Memory is ticked by default, and the SPFILE box is shown only when the instance reports
     * "SPFILE". Confirming sets commit, and the dialog is 200 pixels larger than the panel in each
     * direction.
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
        dlg.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    commit = true;
                    dlg.dispose();
                }
            });

        Dimension d = panel.getPreferredSize();
        int h = (int)d.getHeight() + 200;
        int w = (int)d.getWidth() + 200;
        dlg.setSize(w, h);
        dlg.setPreferredSize(w, h);
        IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
        dlg.setVisible(true);
    }


    /**
     * The grid info is not used.
     */
    public void setGridInfo( EditableGridInfo gInfo ) {
    }
}
