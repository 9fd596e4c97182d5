/*
 * JTable base for listing column groups, with a fixed narrow row-number column and a text-field
 * editor on the name column. Delete key presses and settled selection changes are passed to two
 * abstract hooks that subclasses implement. The model must supply at least two columns.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.swingui.editor.TFCellEditor;

public abstract class ColumnGroupsTable extends JTable{

	private static final long serialVersionUID = -7904538878465039889L;

	public ColumnGroupsTable(ColumnGroupsTableModel model){
		setModel(model);
		
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		TableColumnModel columnModel = getColumnModel();

		// count column
		TableColumn col = columnModel.getColumn(0);
		// Row-number column is capped at 30 pixels.
		col.setPreferredWidth(30);
		col.setMaxWidth(30);
		
		// name column
		col = columnModel.getColumn(1);
		col.setCellEditor(new TFCellEditor(new JTextField()));

		setPreferredScrollableViewportSize(new Dimension(500, 80));

		addKeyListener(new KeyAdapter(){

			public void keyPressed(KeyEvent e) {
				// Only the Delete key triggers the hook, and only while the table has keyboard
				// focus.
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					onDeleteKeyPressed();
		        }
			}
			
		});

		this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events are skipped so onSelectionChanged runs once per completed
				// change.
				if (e.getValueIsAdjusting() == true) {
					return;
				}
				
				onSelectionChanged();
			}

		});
		
	}

	public abstract void onDeleteKeyPressed();
	
	public abstract void onSelectionChanged();

}
