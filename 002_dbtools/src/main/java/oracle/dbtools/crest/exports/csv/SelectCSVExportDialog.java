/*
 * Shows a modal table that lets the user tick which parts of the current design, the logical
 * design and each relational design, go into a CSV export. The constructor builds one ExpObject
 * row per design part and wraps the rows in a table whose first column is an editable checkbox
 * backed by each row's selected flag. A caller runs showDialog, which blocks until the dialog
 * closes and returns true only after OK, then reads getDesignPartObjects to see which rows were
 * ticked.
 */
package oracle.dbtools.crest.exports.csv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectCSVExportDialog extends CustomDialog {

	private JDialog dialog;
	private Design design;
	private JPanel generalPanel;
	/**
	 * showDialog sets this true before showing, so closing with the window button counts as
	 * Cancel; only OK clears it.
	 */
	private boolean cancelled = false;
	/**
	 * Rows of the table in display order; rebuilt by buildExpLists and shared with ExportModel and
	 * the caller.
	 */
	private List expObjects = new ArrayList();
	private JTable expTable;

	public SelectCSVExportDialog(ApplicationView applicationView) {
		super(applicationView);
		this.design = applicationView.getCurrentDesign();
		generalPanel = new JPanel(new BorderLayout());
		init();
		add(generalPanel, BorderLayout.CENTER);
		add(getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Rows must exist before the table model is created, since the model reads expObjects for its
	 * row count. Column 0 is held between 50 and 60 pixels wide and column 1 between 50 and 100,
	 * leaving the rest of the width to the name column.
	 */
	private void init() {
		buildExpLists();
		expTable = new JTable(new ExportModel());
		expTable.setDefaultRenderer(Object.class, new ExportRenderer());
		TableColumn colSelected = expTable.getColumnModel().getColumn(0);
		colSelected.setPreferredWidth(50);
		colSelected.setMaxWidth(60);
		colSelected.setMinWidth(50);
		TableColumn colType = expTable.getColumnModel().getColumn(1);
		colType.setPreferredWidth(90);
		colType.setMaxWidth(100);
		colType.setMinWidth(50);
		JScrollPane sp = new JScrollPane(expTable);
		sp.setPreferredSize(new Dimension(400, 210));
		generalPanel.add(sp);
	}

	protected void close() {
		this.getDialog().dispose();
	}

	/**
	 * Created once on first use and reused afterwards; this panel becomes the content, and
	 * modality makes setVisible(true) block until close disposes the window.
	 */
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(),
					Messages.getString("SelectCSVExportDialog.ExportDesignToCSV"));
			dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			dialog.setResizable(true);
			dialog.setModal(true);
			setDefaultActions(dialog);
			dialog.pack();
		}
		return dialog;
	}

	protected String getHelpIndex() {
		return "";
	}

	private JPanel getButtonPanel() {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton(Messages.getString("SelectCSVExportDialog.OK"));
		okButton.setMnemonic('O');
		okButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelled = false;
				close();
			}
		});
		JButton cancelButton = new JButton(Messages.getString("SelectCSVExportDialog.Cancel"));
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelled = true;
				close();
			}
		});
		okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		p.add(okButton);
		p.add(cancelButton);
		return p;
	}

	/**
	 * Centering goes first, so getDialog builds and packs the window before it is placed; the
	 * return value is read only after the modal window has closed.
	 */
	public boolean showDialog() {
		CommonUtil.centerOnScreen(this.getDialog());
		cancelled = true;
		this.getDialog().setVisible(true);
		return !cancelled;
	}

	/**
	 * Clears first so a rebuild does not duplicate rows; the logical design is always row 0,
	 * followed by the relational designs in the design's iteration order.
	 */
	private void buildExpLists() {
		expObjects.clear();
		ExpObject eo = new ExpObject(this.design.getLogicalDesign());
		expObjects.add(eo);
		Iterator it = this.design.getRelationalDesigns().iterator();
		while (it.hasNext()) {
			RelationalDesign rd = (RelationalDesign) it.next();
			ExpObject expRDODesign = new ExpObject(rd);
			expObjects.add(expRDODesign);
		}
	}

	public List getDesignPartObjects() {
		return expObjects;
	}

	/**
	 * Applies to the String columns, since JTable uses its own Boolean renderer for column 0; the
	 * name column is drawn white on light gray and the type column black on white, whatever
	 * isSelected says.
	 */
	public class ExportRenderer extends DefaultTableCellRenderer {
		Color color = new Color(204, 255, 255);

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Color bg, fg;
			switch (column) {
			case 2:
				bg = Color.LIGHT_GRAY;
				fg = Color.WHITE;
				break;

			default:
				bg = Color.WHITE;
				fg = Color.BLACK;
				break;
			}
			comp.setBackground(bg);
			comp.setForeground(fg);
			return comp;
		}
	}

	public class ExpObject {
		private boolean selected = false;
		private ModelIDObject object = null;

		ExpObject(ModelIDObject object) {
			this.object = object;
		}

		/**
		 * Maps a design part to a localized label; any other kind of object gets a single space.
		 */
		String getDesignPartType(ModelIDObject object) {
			String type = " ";
			if (object instanceof LogicalDesign) {
				type = Messages.getString("SelectCSVExportDialog.Logical");
			} else if (object instanceof RelationalDesign) {
				type = Messages.getString("SelectCSVExportDialog.Relational");
			} else if (object instanceof DataTypesDesign) {
				type = Messages.getString("SelectCSVExportDialog.DataTypes");
			}
			return type;
		}

		String getType() {
			return getDesignPartType(object);
		}

		public String toString() {
			return object.getName();
		}

		public ModelIDObject getObject() {
			return object;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public void setObject(ModelIDObject object) {
			this.object = object;
		}
	}

	/**
	 * Views expObjects directly, so ticking a checkbox changes the shared ExpObject, and that
	 * change is what the caller later sees.
	 */
	private class ExportModel extends AbstractTableModel {

		final String COL_NAMES[] = { Messages.getString("SelectCSVExportDialog.Selected"),
				Messages.getString("SelectCSVExportDialog.ModelType"),
				Messages.getString("SelectCSVExportDialog.ModelName") };

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public int getRowCount() {
			return expObjects.size();
		}

		public String getColumnName(int col) {
			return COL_NAMES[col];
		}

		/**
		 * Only the checkbox column is editable; the type and name columns are read-only.
		 */
		public boolean isCellEditable(int row, int col) {
			if (col > 0)
				return false;
			else
				return true;
		}

		public Class getColumnClass(int col) {
			if (col == 0)
				return Boolean.class;
			else
				return String.class;
		}

		/**
		 * Edits reach here only for column 0; a value that is not a Boolean is ignored rather than
		 * cast.
		 */
		public void setValueAt(Object value, int row, int col) {
			if (col == 0) {
				ExpObject exp = (ExpObject) expObjects.get(row);
				if (value instanceof Boolean) {
					exp.setSelected(((Boolean) value).booleanValue());
				}
			}
		}

		/**
		 * Column 0 is boxed as a Boolean to match getColumnClass, so the checkbox renderer and
		 * editor accept it.
		 */
		public Object getValueAt(int row, int col) {
			ExpObject exp = (ExpObject) expObjects.get(row);
			Object value;
			if (col == 0) {
				value = Boolean.valueOf(exp.isSelected());
			} else if (col == 1) {
				value = exp.getType();
			} else if (col == 2) {
				value = exp.getObject().getName();
			} else {
				value = new Integer(row * col);
			}
			return value;
		}
	}

}
