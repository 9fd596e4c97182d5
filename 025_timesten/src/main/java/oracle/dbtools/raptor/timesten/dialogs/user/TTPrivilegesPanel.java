/*
 * Shows a user's privileges in a sortable table, with buttons that grant or revoke every row at
 * once. The inner model holds a list of TTPrivilegeObject rows. Cell edits and both buttons go
 * through setValueAt, which calls the row object's setters so their grant/admin coupling applies,
 * and then notifies the table. Callers fill the model with addRow and read the edited rows back
 * through getTableModel().getData().
 */
package oracle.dbtools.raptor.timesten.dialogs.user;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.raptor.dialogs.Messages;
import oracle.dbtools.raptor.utils.TableSorter;
import oracle.ide.help.HelpSystem;

public class TTPrivilegesPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTable table;
	private TTPrivTableTableModel myTableModel = new TTPrivTableTableModel();

	/**
	 * getColumnCount is taken from COLUMN_NAMES, which has two entries, so the table shows the
	 * name and granted columns; ADMIN_INDEX is handled by getValueAt and setValueAt but lies
	 * beyond that count.
	 */
	class TTPrivTableTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		public static final int NAME_INDEX = 0;
		public static final int GRANTED_INDEX = 1;
		public static final int ADMIN_INDEX = 2;
		private final String COLUMN_NAMES[] = {Messages.getString("PrivilegesPanel.0"), Messages.getString("PrivilegesPanel.1")};

		/**
		 * getData returns this list itself, so callers see and iterate the live row objects.
		 */
		protected List<TTPrivilegeObject> dataVector;
		
		public TTPrivTableTableModel(){ 
			dataVector = new ArrayList<TTPrivilegeObject>();
		}
		public String getColumnName(int column) {
			return COLUMN_NAMES[column];
		}
		
		/**
		 * Only the name column is read-only; the grant and admin flags can be edited.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 0) return false; else return true;
		}
		public Class getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case GRANTED_INDEX :
				case ADMIN_INDEX :
					return Boolean.class;
				default:
					return String.class;
			}
		}
		public TTPrivilegeObject getRowObject(int row) {
			return (TTPrivilegeObject)dataVector.get(row);
		}
		public List<TTPrivilegeObject> getData() {
			return dataVector;
		}
		public Object getValueAt(int row, int column) {
			TTPrivilegeObject o = (TTPrivilegeObject)dataVector.get(row);
				switch (column) {
				case NAME_INDEX:
					return o.getName();
				case GRANTED_INDEX:
					return o.isGranted();
				case ADMIN_INDEX:
					return o.isAdmin();
				default:
					return (new Object());
				}
		}
		public void setValueAt(Object o, int row, int column) {
			TTPrivilegeObject tc = (TTPrivilegeObject)dataVector.get(row);
			switch (column) {
			case GRANTED_INDEX:
				// setGranted(false) also clears the row's admin flag.
				tc.setGranted((Boolean)o);
				break;
			case ADMIN_INDEX:
				tc.setAdmin((Boolean)o);	
				break;
			default:
				System.out.println(Messages.getString("PrivilegesPanel.3"));
				break;
		}
			// Fires for the edited cell in every case, including the default branch where no row
			// value changed.
			fireTableCellUpdated(row, column);
		}
		public int getRowCount() {return dataVector.size();}
		public int getColumnCount() {return COLUMN_NAMES.length;}
		
		public void addRow(String name, Boolean gr, Boolean ad)
	    {
		  dataVector.add( new TTPrivilegeObject(name, gr, ad) );
		  // Reports the newly appended last row, for example index 4 when the list grows to 5.
		  fireTableRowsInserted(dataVector.size() - 1, dataVector.size() - 1);
	    }


	}
	
	public TTPrivilegesPanel() {
		HelpSystem.getHelpSystem().registerTopic(this,
			     "f1_userdialogprivs_html");
		GridBagLayout gridBagLayout;
		GridBagConstraints gridBagConstraints;
		gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		 
		// two buttons: "Grant all" and "Revoke all"
		
		JButton btnGrantAll = new JButton();
		btnGrantAll.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Goes through setValueAt rather than the row objects, so each row fires a cell
				// update; with an empty model the loop does nothing.
				for (int i=0; i<myTableModel.getRowCount(); i++)
					myTableModel.setValueAt(true, i, TTPrivTableTableModel.GRANTED_INDEX);
			}
		});
		btnGrantAll.setMargin(new Insets(2, 3, 2, 3));
		btnGrantAll.setText(Messages.getString("PrivilegesPanel.5"));
		{
			// gb constraints
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(5, 10, 5, 00);
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridx = 0;
			add(btnGrantAll, gridBagConstraints);
		}
		
		JButton btnRevokeAll = new JButton();
		btnRevokeAll.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Each setValueAt(false) also clears admin on that row through setGranted.
				for (int i=0; i<myTableModel.getRowCount(); i++)
					myTableModel.setValueAt(false, i, TTPrivTableTableModel.GRANTED_INDEX);
				
			}
		});
		btnRevokeAll.setMargin(new Insets(2, 3, 2, 3));
		btnRevokeAll.setText(Messages.getString("PrivilegesPanel.6"));
		{
			// gb constraints
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridx = 1;
			add(btnRevokeAll, gridBagConstraints);
		}		
		
		JScrollPane listPane = new JScrollPane();
		{
			// gb constraints
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 10, 10, 10);
			gridBagConstraints.weighty = 1;
			gridBagConstraints.weightx = 1;
			// Spans beneath the button row and, through its weights and BOTH fill, takes all extra
			// space as the panel grows.
			gridBagConstraints.gridwidth = 5;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridx = 0;
			add(listPane, gridBagConstraints);
		}
		
        TableSorter sorter = new TableSorter(myTableModel);
        
	        table = new JTable(sorter);
	        sorter.setTableHeader(table.getTableHeader());
	        // Rows start sorted by name in ascending order.
	        sorter.setSortingStatus(TTPrivTableTableModel.NAME_INDEX, TableSorter.ASCENDING); 

	        TableColumnModel columnModel = table.getColumnModel();
	        TableColumn tableColumn = null;
            // The bound of 2 matches the two visible columns: the name column gets a preferred
            // width of 150 and the granted column 15.
            for (int i = 0; i < 2; i++) 
            {
                tableColumn = columnModel.getColumn(i);
                if (i == TTPrivTableTableModel.NAME_INDEX){
                    
                    tableColumn.setPreferredWidth(150);
                }
                else {
                    tableColumn.setPreferredWidth(15);
                }
            }
		listPane.setViewportView(table);
	
	}

	TTPrivTableTableModel getTableModel() {
		return myTableModel;
		
	}
}
