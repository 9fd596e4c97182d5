/*
 * Base for dialogs that show a two-column table whose second column is edited with a combo box of
 * actions, run as a one-page wizard dialog. Subclasses supply the title, the action choices, the
 * combo listener, the table model, the first column's name and its renderer. The constructor calls
 * these abstract methods, so subclass overrides run before the subclass's own field initializers.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.Messages;
import oracle.ide.dialogs.OnePageWizardDialogFactory;

/**
 * Common dialog panel.
 * Contains the two columns table and the action combo box.
 */
abstract class ChooseActionDialog {
	protected static final VCSClientHelper VCS_CLIENT_HELPER = DataModelerAddin.getVCSClientHelper();
	protected JScrollPane pnContents;
	protected JTable tbActions;
	protected ActionsTableModel tableModel;
	protected JComboBox actionsComboBox;
	
    protected ChooseActionDialog() {
		// The model must exist before the table, and its fixed column count of two is what makes
		// the getColumn(1) call below valid.
		tableModel = getActionsTableModel();
		tbActions = new JTable(tableModel);
    	pnContents = new JScrollPane(tbActions);
		final TableColumnModel cm = tbActions.getColumnModel();
		final TableColumn column = cm.getColumn(1);

		actionsComboBox = new JComboBox(getActions());
		actionsComboBox.addActionListener(getActionsActionListener());
		
		cm.getColumn(0).setCellRenderer(getActionsCellRenderer());

		tbActions.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
		// The same combo box edits every cell in column 1, so its listener fires for whichever row
		// is being edited.
		column.setCellEditor(new DefaultCellEditor(actionsComboBox));
	}

    protected boolean showDialog() {
        // The result of runDialog is returned as it is, with no parent window and the scroll pane
        // as the content.
        return OnePageWizardDialogFactory.runDialog(null, pnContents, null, getTitle(),
                7, null);
    }

    protected abstract String getTitle();

    protected abstract String[] getActions();

    protected abstract ActionListener getActionsActionListener();

    protected abstract ActionsTableModel getActionsTableModel();

    protected abstract String getActionsTableModelFirstColumnName();

    protected abstract DefaultTableCellRenderer getActionsCellRenderer();
    
	/**
	 * Table model to contain the table for actions.
	 */
	protected abstract class ActionsTableModel extends DefaultTableModel {

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
			// Only the action column can be edited; column 0 is display only.
			return column == 1;
		}

		@Override
		public String getColumnName(int column) {
			if(column == 0) {
				return getActionsTableModelFirstColumnName();
			} else if (column == 1) {
				return Messages.getString("MergeConflictsDialog.Action");
			}
			// Any other column index falls back to the default name from DefaultTableModel.
			return super.getColumnName(column);
		}
	}
}
