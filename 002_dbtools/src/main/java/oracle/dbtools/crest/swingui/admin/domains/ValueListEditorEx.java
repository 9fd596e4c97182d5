/*
 * Edits a domain's list of allowed values and their descriptions as rows of an editable two-column
 * table in a separate dialog. configureEditComponentFor must supply the ConstraintEnumeration
 * before doEditing, which records the owning object and shows the dialog. Each time the dialog is
 * fetched, initData reloads the rows from the enumeration, so edits discarded with Cancel do not
 * survive. OK rebuilds the enumeration from the rows and hands it to the object through
 * setValueList. Read-only mode disables the table and the Add/Remove buttons and leaves only a
 * Close button.
 */
package oracle.dbtools.crest.swingui.admin.domains;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import oracle.dbtools.crest.model.design.ConstrainedObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.swingui.admin.Messages;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Editor for a domain's list of values and their descriptions
 * 
 */
@SuppressWarnings("serial")
public class ValueListEditorEx extends JDialog {

	/**
	 * Created on first getDialog call and reused afterwards; the JDialog subclass itself is never
	 * shown.
	 */
	private JDialog dialog;
	private JTable editorPanel;
	private JPanel buttonPanel;
	private JButton bnAddValue;
	private JButton bnRemoveValue;

	/**
	 * Shared between table and model: initData reads it into rows, setProperties writes the rows
	 * back into it.
	 */
	private ConstraintEnumeration values;
	private ConstrainedObject object;
	private boolean readOnly = false;

	private JPanel mainPanel;
	private Dialog parent;

	private JButton bnCancel;

	/**
	 * Key char 27 is Escape; it clicks Cancel/Close from the table or the side buttons.
	 */
	KeyListener escKey = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyChar() == 27) {
				bnCancel.doClick();
			}
		}
	};

	public ValueListEditorEx(Dialog parent) {
		this.parent = parent;
	}

	public ValueListEditorEx(Dialog parent, boolean readOnly) {
		this.parent = parent;
		this.readOnly = readOnly;
	}

	public void configureEditComponentFor(ConstraintEnumeration values) {
		this.values = values;
	}

	/**
	 * configureEditComponentFor must have been called first, since initData reads values while
	 * getDialog runs.
	 */
	public void doEditing(ConstrainedObject object) {
		this.object = object;
		JDialog dialog = getDialog();
		dialog.setTitle(MessageFormat.format(
				Messages.getString("ValueListEditorEx.ValueListTitle"),
				object.getName()));
		dialog.setVisible(true);
	}

	protected JDialog getDialog() {

		if (dialog == null) {
			dialog = new JDialog(parent,
					Messages.getString("ValueListEditorEx.ValueList"));

			dialog.getContentPane().add(getMainPanel(), BorderLayout.CENTER);
			dialog.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

			dialog.setSize(new Dimension(450, 350));
			// Keeps at least 350x250: a resize to 300x400 becomes 350x400.
			dialog.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					int width = dialog.getWidth();
					int height = dialog.getHeight();

					int newWidth = Math.max(350, width);
					int newHeight = Math.max(250, height);

					dialog.setSize(newWidth, newHeight);
				}
			});
		}
		// Runs on every call, after the panels exist, so editorPanel is never null here.
		initData();

		CommonUtil.centerOnScreen(dialog);
		return dialog;

	}

	/**
	 * Clears the table by removing row 0 as many times as there were rows, then adds one row per
	 * value in enumeration order.
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		int rowCount = editorPanel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			((ValueTableModel) editorPanel.getModel()).removeRow(0);
		}

		for (Iterator iter = values.values(); iter.hasNext();) {
			Object value = iter.next();
			// The description comes from the description map for the same value.
			Object description = values.getValuesDescriptionMap().get(value);

			((ValueTableModel) editorPanel.getModel())
					.addRow(new Object[] { value, description });

		}

		// Disabling the table in read-only mode blocks selection and editing.
		editorPanel.setEnabled(!this.readOnly);

	}

	protected JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());

			mainPanel.add(new JScrollPane(getEditorPane()), BorderLayout.CENTER);

			JPanel rightButtonPanel = new JPanel(new BorderLayout());
			rightButtonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

			JPanel rightPanel = new JPanel(new GridLayout(3, 1, 5, 5));

			bnRemoveValue = new JButton(
					Messages.getString("ValueListEditorEx.Remove"));
			bnRemoveValue.setMnemonic('R');
			bnRemoveValue.setEnabled(!readOnly);
			// Removes the selected rows by removing the first selected index repeatedly, because
			// each removal shifts the later indices.
			bnRemoveValue.addActionListener(new ActionListener() {
				@SuppressWarnings("unchecked")
				public void actionPerformed(ActionEvent e) {
					if (editorPanel.getSelectedRowCount() > -1) {
						int selectedRows = editorPanel.getSelectedRowCount();
						for (int i = 0; i < selectedRows; i++) {
							((DefaultTableModel) editorPanel.getModel())
									.removeRow(editorPanel.getSelectedRows()[0]);
						}
						bnRemoveValue.setEnabled(false);
					}
				}
			});
			bnRemoveValue.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
			// Starts disabled; the table's selection listener enables it once a row is selected.
			bnRemoveValue.setEnabled(false);
			bnRemoveValue.addKeyListener(escKey);

			bnAddValue = new JButton(
					Messages.getString("ValueListEditorEx.Add"));
			bnAddValue.setMnemonic('A');
			bnAddValue.setEnabled(!readOnly);
			bnAddValue.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
			// Appends an empty row, selects it and starts editing its value cell, so typing goes
			// straight into the new entry.
			bnAddValue.addActionListener(new ActionListener() {
				@SuppressWarnings("unchecked")
				public void actionPerformed(ActionEvent e) {
					((DefaultTableModel) editorPanel.getModel()).addRow(new Object[] {"","" });
					editorPanel.updateUI();
					int row = ((DefaultTableModel) editorPanel.getModel()) .getRowCount() - 1;
					editorPanel.changeSelection(row, 0, false, false);
					editorPanel.editCellAt(row, 0);
					editorPanel.requestFocus();
					// Disabled again after the append; the next change in selection enables it.
					bnRemoveValue.setEnabled(false);

				}
			});
			bnAddValue.addKeyListener(escKey);
			rightPanel.add(bnAddValue);

			rightPanel.add(bnRemoveValue);
			rightButtonPanel.add(rightPanel, BorderLayout.NORTH);
			mainPanel.add(rightButtonPanel, BorderLayout.EAST);

		}
		return mainPanel;
	}

	/**
	 * Two String columns, value and description, with every cell editable.
	 */
	class ValueTableModel extends DefaultTableModel {

		@SuppressWarnings("unchecked")
		final String[] COL_NAMES = { Messages.getString("ValueListEditorEx.Value"),
				Messages.getString("ValueListEditorEx.Description") };

		@Override
		public int getColumnCount() {

			return COL_NAMES.length;
		}

		/**
		 * Reports 0 rows while dataVector is still null.
		 */
		@Override
		public int getRowCount() {
			if (dataVector == null)
				return 0;
			return dataVector.size();
		}

		public String getColumnName(int columnIndex) {
			return COL_NAMES[columnIndex];
		}

		public Class getColumnClass(int columnIndex) {

			return String.class;

		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}

		public void dataChanged() {
			fireTableDataChanged();
		}
	}

	protected JTable getEditorPane() {
		if (editorPanel == null) {
			ValueTableModel valueTableModel = new ValueTableModel();
			editorPanel = new JTable(valueTableModel);

			// Any change in selection enables Remove unless the editor is read-only.
			editorPanel.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							if (!readOnly)
								bnRemoveValue.setEnabled(true);
						}
					});

			editorPanel.addKeyListener(escKey);
		}
		return editorPanel;
	}

	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
					
			String closeTitle = Messages.getString("ValueListEditorEx.Close");
			
			if (!readOnly) {
				closeTitle = Messages.getString("ValueListEditorEx.Cancel");

				JButton bnOK = new JButton(
						Messages.getString("ValueListEditorEx.OK"));
				bnOK.setMnemonic('O');
				bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
				bnOK.addActionListener(new ActionListener() {
					@SuppressWarnings("unchecked")
					public void actionPerformed(ActionEvent e) {
						// A cell still in edit is stopped first, so its typed text is in the model
						// before setProperties reads the rows.
						int column = editorPanel.getEditingColumn();
						int row = editorPanel.getEditingRow();
						if ((column > -1) && (row > -1)) {
							TableCellEditor cellEditor = editorPanel.getCellEditor(row,
									column);
							cellEditor.stopCellEditing();
						}

						setProperties();
						object.setValueList(values);						
						getDialog().setVisible(false);
					}
				});				

				buttonPanel.add(bnOK);
			}

			bnCancel = new JButton(closeTitle);
			bnCancel.setMnemonic('C');
			bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			bnCancel.addActionListener(new ActionListener() {
				@SuppressWarnings("unchecked")
				public void actionPerformed(ActionEvent e) {
					// Stops any open edit before hiding, but values is left untouched; initData
					// restores the rows from it on the next opening.
					int column = editorPanel.getEditingColumn();
					int row = editorPanel.getEditingRow();
					if ((column > -1) && (row > -1)) {
						TableCellEditor cellEditor = editorPanel.getCellEditor(row,
								column);
						cellEditor.stopCellEditing();
					}

					getDialog().setVisible(false);
				}
			});

			buttonPanel.add(bnCancel);
		}
		return buttonPanel;
	}

	/**
	 * Switches a ContainedObject off domain constraints, clears the description map, then adds
	 * every table row back into the enumeration in table order.
	 */
	@SuppressWarnings("unchecked")
	protected void setProperties() {
		if (object instanceof ContainedObject) {
			ContainedObject contObj = (ContainedObject) object;
			contObj.setUseDomainConstraints(false);
		}

		values.getValuesDescriptionMap().clear();
		for (int i = 0; i < editorPanel.getRowCount(); i++) {
			String value = (String) editorPanel.getValueAt(i, 0);			
			
			// values with leading or trailing blanks are kept quoted
			if(!(value.equals(value.trim()))) {
				value = "'" + value + "'";
			}
				
			
			String description = (String) editorPanel.getValueAt(i, 1);
			this.values.add(value, description);
		}		
	}

}
