/*
 * Shows a list of indexes in a multi-select table and passes Delete key presses and finished
 * selection changes to two abstract hooks that subclasses implement. The constructor installs the
 * model, pins the width of the first column, gives the second column a text-field editor and
 * registers both listeners.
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

public abstract class IndexesTable extends JTable
{
	private static final long serialVersionUID = -7904538878465039889L;
	
	public IndexesTable(IndexesTableModel indexesTableModel)
	{
		super();
		setModel(indexesTableModel);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		TableColumnModel colMdl = getColumnModel();		
		TableColumn col = colMdl.getColumn(0);
		// Column 0 holds the row number, so both its preferred and maximum widths are set to 30
		// pixels.
		col.setPreferredWidth(30);
		col.setMaxWidth(30);
		colMdl.getColumn(1).setCellEditor(new TFCellEditor(new JTextField()));			
		setPreferredScrollableViewportSize(new Dimension(500, 80));
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent keyEvent)
			{
				if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE)
				{
					onDeleteKeyPressed();
				}
			}

		});
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(
            		ListSelectionEvent listSelectionEvent)
            {
            	// Events fired while the user is still dragging are skipped, so onSelectionChanged
            	// runs once per completed change.
            	if (listSelectionEvent.getValueIsAdjusting())
            	{
            		return;
            	}
            	onSelectionChanged();
            }
        });		
	}
	
	abstract public void onDeleteKeyPressed();
	abstract public void onSelectionChanged();
	
}
