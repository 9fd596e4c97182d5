/*
 * Edits the check-constraint rules of a CheckConstraint, one rule for the generic type and one for
 * each RDBMS type, in a two-column table shown in a separate modal dialog.
 * configureEditComponentFor must run before doEditing: it copies the given constraint into a
 * working copy, and the table rows are built from that copy. Rules are edited one at a time in a
 * TextEditDialog and written back into the working copy. OK and Apply copy the working copy onto
 * the original; Cancel or Close only hides the dialog, so unapplied edits never reach the
 * original.
 */
package oracle.dbtools.crest.swingui.admin.domains;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.GenericConstraint;
import oracle.dbtools.crest.model.design.storage.ConstraintType;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.admin.Messages;
import oracle.dbtools.crest.swingui.editor.TextEditDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

@SuppressWarnings({ "rawtypes", "serial" })
public class CECheckConstraint extends JDialog {

	// Built lazily by getDialog and reused on every later doEditing call; this JDialog subclass
	// itself is never shown.
	private JDialog dialog;
	private CheckConstraint constraint;
	// The constraint handed in by the caller; it is only written by setProperties, when the
	// working copy is copied onto it.
	private CheckConstraint originalConstraint;
	private JPanel mainPanel;
	private JPanel buttonPanel;
	private JButton btnCancel;
	private ApplicationView view;
	private boolean readOnly = false;
	private JButton editButton;
	private JTable constraintTable;
	// Rows of the table as ConstraintObject entries; null means they must be rebuilt from the
	// working copy on the next getConstraintsList call.
	private List constraintsList;
	private String description = "";
	private Dialog parent;

	// Key char 27 is Escape; pressing it in the table or on a button acts like clicking
	// Cancel/Close.
	KeyListener escKey = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyChar() == 27) {
				btnCancel.doClick();
			}
		}
	};

	public CECheckConstraint(Dialog parent,ApplicationView view) {
		this(parent, view, false);
	}
	
	public CECheckConstraint(Dialog parent, ApplicationView view, boolean readOnly) {
		this.parent = parent;
		this.view = view;
		this.readOnly = readOnly;
	}

	// Resetting constraintsList forces the rows to be rebuilt for the new constraint when the
	// dialog is next fetched.
	public void configureEditComponentFor(CheckConstraint constraint) {
		this.originalConstraint = constraint;
		this.constraint = new CheckConstraint();
		this.constraint.setDesign(this.originalConstraint.getDesign());
		this.originalConstraint.copyTo(this.constraint);
		this.constraintsList = null;
	}

	// The argument only supplies the title; the rows come from the working copy set by
	// configureEditComponentFor.
	public void doEditing(CheckConstraint constraint) {
		dialog = getDialog();
		dialog.setTitle(constraint.getName()
				+ Messages.getString("CECheckConstraint.ConstraintS"));
		dialog.setVisible(true);
	}

	protected JDialog getDialog() {

		if (dialog == null) {
			dialog = new JDialog(parent,
					Messages.getString("CECheckConstraint.Constraint"));
			dialog.getContentPane().add(getMainPanel(), BorderLayout.CENTER);
			dialog.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
			dialog.setModal(true);

			dialog.setSize(new Dimension(600, 350));
			// Enforces a minimum size: shrinking to 300x200 is reset to 400x250, while a 700x200
			// resize becomes 700x250.
			dialog.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {

					int width = CECheckConstraint.this.dialog.getWidth();
					int height = CECheckConstraint.this.dialog.getHeight();
					int newWidth = Math.max(400, width);
					int newHeight = Math.max(250, height);
					CECheckConstraint.this.dialog.setSize(newWidth, newHeight);
				};
			});
		}

		// Runs on every call, so after configureEditComponentFor has cleared the list the rows are
		// rebuilt before the dialog is shown.
		getConstraintsList();
		CommonUtil.centerOnScreen(dialog);
		return dialog;
	}

	// Builds the toolbar, table and scroll pane once; later calls return the same panel.
	@SuppressWarnings("serial")
	protected JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout());

			JToolBar editBar = new JToolBar(JToolBar.HORIZONTAL);
			editBar.add(getEditButton());
			mainPanel.add(editBar, BorderLayout.NORTH);

			ConstraintTableModel model = new ConstraintTableModel();
			constraintTable = new JTable(model);
			constraintTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// A double click opens the rule editor for the selected row, the same as the toolbar
			// edit button.
			constraintTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					if (evt.getClickCount() == 2) {
						showTextEditDialog();
					}
				}
			});
			constraintTable.addKeyListener(escKey);
			constraintTable.updateUI();

			JScrollPane scrollPane = new JScrollPane(constraintTable);

			mainPanel.add(scrollPane, BorderLayout.CENTER);
		}
		return mainPanel;
	}
	
	// Does nothing when no row is selected; otherwise the row index indexes constraintsList
	// directly, because the table has no sorter.
	private void showTextEditDialog() {
		int row = constraintTable.getSelectedRow();
		if (constraintTable.getSelectedRow() != -1) {
			ConstraintObject constraintObj = (ConstraintObject) constraintsList
					.get(row);
			TextEditDialog editDialog = new TextEditDialog(this,view,
					constraintObj.getConstraintRule(), readOnly);
			editDialog.showDialog();
			constraintTable.repaint();

			// The row always keeps the edited text, but the working copy is only updated when that
			// text differs, ignoring case, from the constraint's long name.
			constraintObj.setConstraintRule(editDialog.getText());
			if (!constraint.getLongName().equalsIgnoreCase(
					editDialog.getText())) {
				constraint.add(constraintObj, editDialog.getText());
			}
		}
	}

	// In read-only mode only the Close button is created; otherwise OK, Apply and Cancel are
	// created, and the last one carries the same Escape handling.
	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			String cancelBtnTitle = Messages.getString("CECheckConstraint.Close");
			if (!readOnly) {

				JButton bnOK = new JButton(
						Messages.getString("CECheckConstraint.OK"));
				bnOK.setMnemonic(KeyEvent.VK_O);
				bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);

				bnOK.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setProperties();
						getDialog().setVisible(false);
					}
				});

				buttonPanel.add(bnOK);

				JButton applyBtn = new JButton(
						Messages.getString("CECheckConstraint.Apply"));
				applyBtn.setMnemonic(KeyEvent.VK_A);
				applyBtn.setPreferredSize(MessageDialogs.BUTTON_SIZE);
				applyBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setProperties();
					}
				});

				applyBtn.addKeyListener(escKey);

				buttonPanel.add(applyBtn);

				cancelBtnTitle = Messages.getString("CECheckConstraint.Cancel");
			}

			btnCancel = new JButton(cancelBtnTitle);
			btnCancel.setMnemonic(KeyEvent.VK_C);
			btnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getDialog().setVisible(false);
				}
			});

			buttonPanel.add(btnCancel);

		}

		return buttonPanel;
	}

	// Row 0 is always the generic constraint; the following rows follow the order of
	// constraint.getTypes(), each cast to RDBMSType.
	protected List getConstraintsList() {
		if (constraintsList == null) {
			constraintsList = new ArrayList();
			GenericConstraint genericConstraint = new GenericConstraint();
			constraintsList.add(new ConstraintObject(genericConstraint
					.getTypeName(), constraint
					.getConstraintFor(genericConstraint)));
			Object[] types = constraint.getTypes();
			for (int i = 0; i < types.length; i++) {
				RDBMSType rdbms = (RDBMSType) types[i];
				String typeName = rdbms.getTypeName();
				// The local variable shadows the field, so the working copy has to be reached
				// through this.constraint.
				String constraint = this.constraint.getConstraintFor(rdbms);
				constraintsList.add(new ConstraintObject(typeName, constraint));

			}
		}
		return constraintsList;
	}

	// Each call creates a new button and listener; getMainPanel calls it only while the panel is
	// first built.
	protected JButton getEditButton() {
		editButton = new JButton(GUIConfiguration.getInstance().getIcon(
				"EDIT_ICON", 16));
		editButton.setToolTipText(Messages
				.getString("CECheckConstraint.EditConstraint"));
		editButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showTextEditDialog();

			}
		});
		editButton.addKeyListener(escKey);
		return editButton;
	}

	// Finishes any cell edit still in progress before copying the working copy onto the original
	// constraint, so OK and Apply save the same state.
	private void setProperties() {
		int column = constraintTable.getEditingColumn();
		int row = constraintTable.getEditingRow();

		if ((column > -1) && (row > -1)) {
			TableCellEditor cellEditor = constraintTable.getCellEditor(row, column);
			cellEditor.stopCellEditing();
		}
		constraint.copyTo(originalConstraint);
	}

	// One table row: a type name and its rule text; the constraint list and parent type are kept
	// for the ConstraintType interface.
	class ConstraintObject implements ConstraintType {
		private String typeName;
		private String constraintRule;
		private Object typeConstraint;
		private List listOfConstraints = new ArrayList();

		ConstraintObject(String typeName, String constraint) {
			this.typeName = typeName;
			this.constraintRule = constraint;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getConstraintRule() {
			return constraintRule;
		}

		public void setConstraintRule(String constraintRule) {
			this.constraintRule = constraintRule;
		}

		public List getConstraintsList() {
			return listOfConstraints;
		}

		public RDBMSType getParentType() {

			return (RDBMSType) typeConstraint;
		}

		public void setParentType(RDBMSType typeObject) {
			this.typeConstraint = typeObject;
		}
	}

	// Read-only view over constraintsList; getRowCount goes through getConstraintsList, so the
	// rows are built on first use if still null.
	class ConstraintTableModel extends AbstractTableModel {
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return getConstraintsList().size();
		}

		/**
		 * Cells never edit inline; rule text changes only through the TextEditDialog.
		 */
		public boolean isCellEditable(int rowindex, int colindex) {
			return false;
		}

		public Object getValueAt(int rowindex, int colindex) {
			Object value = "";
			ConstraintObject constraintObj = (ConstraintObject) constraintsList
					.get(rowindex);
			if (colindex == 0) {
				value = constraintObj.getTypeName();
			} else if (colindex == 1) {
				value = constraintObj.getConstraintRule();
			} else {
				value = rowindex * colindex;
			}

			return value;
		}

		public void setValueAt(Object value, int rowindex, int colindex) {
			ConstraintObject constraintObj = (ConstraintObject) constraintsList
					.get(rowindex);
			constraintObj.setConstraintRule((String) value);
		}

		/**
		 * Returns a blank header for any column other than the two used.
		 */
		public String getColumnName(int column) {

			if (column == 0) {
				return Messages.getString("CECheckConstraint.Type");
			} else if (column == 1) {
				return Messages.getString("CECheckConstraint.Constraint");
			}
			return " ";

		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
