/*
 * A property dialog for a SQL Server user-defined data type that is based either on a distinct
 * type proxy or on a domain-backed user-defined type, as isBaseOnDistinctType reports. The
 * constructor builds the default and rule combos and the comment areas, then initProperties copies
 * the model into every field. setProperties writes the name, default, rule, extended properties
 * and comments back to the same UsedUserDefinedData object. The distinct-type flag decides which
 * fields are enabled and where comments are read from and saved. Extended properties are a flat
 * sequence of alternating names and values in the model, and two-column rows in an editable table
 * here.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UsedUserDefinedData;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

public class UsedUDDTPropertyDialog extends AbstractSqlServerPropertyDialog {

	/**
	 * The edited model object; every load and save in the dialog reads or writes it.
	 */
	private UsedUserDefinedData usedUDDT;

	private JTextField tfDistinctType;
	private JTextField tfType;
	private JTextField tfNullSettings;
	private JComboBox cbDefault;
	private JComboBox cbRule;
	private JTextField tfDomain;
	private JButton buttonDomain;

	// extended properties
	private JButton bnAddProperty;
	private JButton bnRemoveProperty;
	private JPanel panelExtProperties;
	private ExtPropertiesModel model;
	private ExtProperties extProperties;
	/**
	 * Comment text captured when the dialog opens; setDTComment compares the edited text against
	 * it to decide whether the comment changed.
	 */
	private String comment = "";
	/**
	 * Baseline for the RDBMS comment area, used the same way as comment.
	 */
	private String commentInRDBMS = "";
	private JTextField tfOwner;

	public UsedUDDTPropertyDialog(ApplicationView applicationView, StorageDesign storageDesign,
			StorageObject storageObject) {
		super(applicationView, storageDesign, storageObject);
		// Must come before initDefaults and initRules, which read the defaults and rules from
		// usedUDDT's database.
		usedUDDT = (UsedUserDefinedData) storageObject;
		setHeight(300);
		initDefaults();
		initRules();
		initCommentsView(100);
		initCommentsInRDBMS();
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs last, because it fills fields and combos that only exist once the steps above have
		// built them.
		initProperties();
	}

	@Override
	public void initProperties() {
		tfName.setText(usedUDDT.getName());
		// Null settings are taken from the distinct type proxy first; if a user-defined type is
		// also present, its null type overwrites this value below.
		if (usedUDDT.getDistinctTypeProxy() != null) {
			tfDistinctType.setText(usedUDDT.getDistinctTypeProxy().getName());
			tfNullSettings.setText(usedUDDT.getDistinctTypeProxy().getNullType());
		}
		cbDefault.setSelectedItem(usedUDDT.getDefaultObject());
		cbRule.setSelectedItem(usedUDDT.getRuleObject());
		if (usedUDDT.getUserDefinedType() != null) {
			tfDomain.setText(usedUDDT.getUserDefinedType().getDomain());
			tfNullSettings.setText(usedUDDT.getUserDefinedType().getNullType());
		}
		// The distinct type field and the domain field and button are enabled in opposite cases,
		// so only the source the type is based on stays usable.
		tfDistinctType.setEnabled(usedUDDT.isBaseOnDistinctType());
		buttonDomain.setEnabled(!usedUDDT.isBaseOnDistinctType());
		tfDomain.setEnabled(!usedUDDT.isBaseOnDistinctType());
		tfType.setText(usedUDDT.getDataTypeString());
		if (usedUDDT.getSchema() != null) {
			tfOwner.setText(usedUDDT.getSchema().getName());
		}
		if (usedUDDT.getExtPropsSet() != null) {
			Object[] items = usedUDDT.getExtPropsSet().toArray();
			// the set holds name/value pairs one after another
			String propName;
			String propValue;
			// The loop advances i twice per pass, so a set of [a, 1, b, 2] gives rows (a, 1) and
			// (b, 2).
			for (int i = 0; i < items.length; i++) {
				propName = (String) items[i];
				i++;
				propValue = (String) items[i];
				Object[] row = new Object[2];
				row[0] = propName;
				row[1] = propValue;
				((ExtPropertiesModel) model).addRow(row);
			}
		}
		// Besides filling the comment areas, both helpers set the comment baselines that
		// setDTComment uses on save.
		if (usedUDDT.isBaseOnDistinctType()) {
			insertDTComment();
		} else {
			insertDomainComment();
		}
	}

	/**
	 * Shows the proxy's own comment when it is flagged as changed, otherwise the underlying
	 * distinct type's comment; either way the baseline is the distinct type's original text, so a
	 * changed proxy comment still counts as changed on save.
	 */
	private void insertDTComment() {
		comment = usedUDDT.getDistinctTypeProxy().getDistinctType().getComment();
		commentInRDBMS = usedUDDT.getDistinctTypeProxy().getDistinctType().getCommentInRDBMS();
		if (usedUDDT.getDistinctTypeProxy().isCommentChanged()) {
			getCommentsList().insert(usedUDDT.getDistinctTypeProxy().getComment(), 0);
		} else {
			getCommentsList().insert(comment, 0);
		}
		if (usedUDDT.getDistinctTypeProxy().isCommentInRDBMSChanged()) {
			taCommentsInRDBMS.insert(usedUDDT.getDistinctTypeProxy().getCommentInRDBMS(), 0);
		} else {
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
		}
	}

	/**
	 * For a domain-based type, both the displayed text and the baseline come from the user-defined
	 * type.
	 */
	private void insertDomainComment() {
		comment = usedUDDT.getUserDefinedType().getComment();
		commentInRDBMS = usedUDDT.getUserDefinedType().getCommentInRDBMS();
		taComments.insert(comment, 0);
		taCommentsInRDBMS.insert(commentInRDBMS, 0);
	}

	@Override
	protected void setProperties() {
		usedUDDT.setName(tfName.getText());
		usedUDDT.setDefaultObject((DefaultSqlServer) cbDefault.getSelectedItem());
		usedUDDT.setRuleObject((RuleSqlServer) cbRule.getSelectedItem());
		// EXTENDED PROPERTIES
		Object[] items = model.getRows();
		usedUDDT.clear();
		String propName = null;
		String propValue = null;
		Object value;
		// Example: row ("desc", "note") becomes "desc,note" and calls setProps("desc") then
		// setProps("note"); a blank row ("", "") becomes ",", which yields no tokens, and "x,"
		// yields only one, so neither is stored.
		for (int i = 0; i < items.length; i++) {
			value = items[i];
			if (value instanceof String) {
				StringTokenizer tok = new StringTokenizer(value.toString(), ",");
				if (tok.hasMoreTokens()) {
					propName = tok.nextToken().trim();
				}
				if (tok.hasMoreTokens()) {
					propValue = tok.nextToken().trim();
					usedUDDT.setProps(propName);
					usedUDDT.setProps(propValue);
				}
			}
		}
		// Comments are written after the extended properties.
		setDTComment();
	}

	/**
	 * A comment is stored only when it is non-empty and differs, ignoring case, from the baseline
	 * taken when the dialog opened; otherwise it is reset to empty.
	 */
	private void setDTComment() {
		String commentText = getCommentsList().getText();
		// Example: with baseline "Price" and edited text "price" the comment counts as unchanged,
		// so the proxy comment is set to "" and its changed flag cleared.
		if (StringUtilities.isNotEmpty(commentText) && !comment.equalsIgnoreCase(commentText)) {
			if (usedUDDT.getDistinctTypeProxy() != null) {
				usedUDDT.getDistinctTypeProxy().setComment(commentText);
				usedUDDT.getDistinctTypeProxy().setCommentChanged(true);
			} else {
				usedUDDT.getUserDefinedType().setComment(commentText);
			}
		} else {
			if (usedUDDT.getDistinctTypeProxy() != null) {
				usedUDDT.getDistinctTypeProxy().setComment("");
				usedUDDT.getDistinctTypeProxy().setCommentChanged(false);
			} else {
				usedUDDT.getUserDefinedType().setComment("");
			}
		}
		// Same rule for the RDBMS comment; on the unchanged path only a distinct type proxy is
		// reset.
		commentText = taCommentsInRDBMS.getText();
		if (StringUtilities.isNotEmpty(commentText) && !commentInRDBMS.equalsIgnoreCase(commentText)) {
			if (usedUDDT.getDistinctTypeProxy() != null) {
				usedUDDT.getDistinctTypeProxy().setCommentInRDBMS(commentText);
				usedUDDT.getDistinctTypeProxy().setCommentInRDBMSChanged(true);
			} else {
				usedUDDT.getUserDefinedType().setCommentInRDBMS(commentText);
			}
		} else {
			if (usedUDDT.getDistinctTypeProxy() != null) {
				usedUDDT.getDistinctTypeProxy().setCommentInRDBMS("");
				usedUDDT.getDistinctTypeProxy().setCommentInRDBMSChanged(false);
			}
		}
	}

	@Override
	protected void initGeneralView() {
		// The vertical order comes from the y offsets, not from this call order: distinct type 50,
		// domain 80, schema 110, type 140, null settings 170, and the constructor's default 200
		// and rule 230, one row every 30 pixels.
		super.initGeneralView();
		initDistinctType();
		initOwner();
		initType();
		initNullSettings();
		initDomains();
	}

	private void initDistinctType() {
		JLabel label = new JLabel(Messages.getString("UsedUDDTPropertyDialog.DistinctType"));
		general.add(label);
		tfDistinctType = new JTextField();
		// Distinct type, domain, schema, type and null settings are display-only; initProperties
		// fills them and setProperties never reads them.
		tfDistinctType.setEditable(false);
		setBG(tfDistinctType);
		tfDistinctType.setPreferredSize(tfName.getPreferredSize());
		general.add(tfDistinctType);
		setLabelConstraints(label, 50);
		setObjectConstraints(tfDistinctType, 50);
	}

	private void initDomains() {
		// button "..."
		buttonDomain = new JButton("...");
		buttonDomain.setPreferredSize(new Dimension(30, 20));
		buttonDomain.setToolTipText(Messages.getString("UsedUDDTPropertyDialog.DomainProperties"));
		buttonDomain.setMargin(new Insets(0, 0, 5, 0));
		general.add(buttonDomain);

		JLabel label = new JLabel(Messages.getString("UsedUDDTPropertyDialog.Domain"));
		general.add(label);

		tfDomain = new JTextField();
		tfDomain.setEditable(false);
		setBG(tfDomain);
		// Made 40 pixels narrower than the name field, to leave room for the "..." button on the
		// same row.
		tfDomain.setPreferredSize(new Dimension(tfName.getPreferredSize().width - 40, 20));
		general.add(tfDomain);

		setLabelConstraints(label, 80);
		// The width is derived from the dialog width; for example, a 500-pixel dialog with a
		// 300-pixel name field gives 500 - 15 - 300 = 185.
		setObjectConstraints(tfDomain, getDialogWidth() - 15 - tfName.getPreferredSize().width, 80);
		setObjectConstraints(buttonDomain, 80);

		buttonDomain.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object domain;
				// The domain object is fetched at click time; the instanceof test also rules out
				// null, so nothing opens when no Domain is linked.
				if ((domain = usedUDDT.getUserDefinedType().getDomainObj()) != null && (domain instanceof Domain)) {
					((Domain) domain).showPropertyDialog();
				}
			}
		});
	}

	private void initOwner() {
		JLabel label = new JLabel(Messages.getString("UsedUDDTPropertyDialog.Schema"));
		general.add(label);
		tfOwner = new JTextField();
		tfOwner.setPreferredSize(tfName.getPreferredSize());
		tfOwner.setEditable(false);
		general.add(tfOwner);
		setLabelConstraints(label, 110);
		setObjectConstraints(tfOwner, 110);
	}

	private void initType() {
		JLabel label = new JLabel(Messages.getString("UsedUDDTPropertyDialog.Type"));
		general.add(label);
		tfType = new JTextField();
		tfType.setPreferredSize(tfName.getPreferredSize());
		tfType.setEditable(false);
		general.add(tfType);
		setLabelConstraints(label, 140);
		setObjectConstraints(tfType, 140);
	}

	private void initNullSettings() {
		JLabel label = new JLabel(Messages.getString("UsedUDDTPropertyDialog.NullSettings"));
		general.add(label);
		tfNullSettings = new JTextField();
		tfNullSettings.setEditable(false);
		tfNullSettings.setPreferredSize(tfName.getPreferredSize());
		general.add(tfNullSettings);
		setLabelConstraints(label, 170);
		setObjectConstraints(tfNullSettings, 170);
	}

	private void initDefaults() {
		JLabel label = new JLabel(Messages.getString("UsedUDDTPropertyDialog.Default"));
		general.add(label);
		cbDefault = new JComboBox();
		// The combo offers every default in the database; initProperties then selects usedUDDT's
		// current default among them.
		fillComboItems(usedUDDT.getDatabase().getDefaults().toArray(), cbDefault);
		cbDefault.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDefault);
		setLabelConstraints(label, 200);
		setObjectConstraints(cbDefault, 200);
	}

	private void initRules() {

		JLabel label = new JLabel(Messages.getString("UsedUDDTPropertyDialog.Rule"));
		general.add(label);
		cbRule = new JComboBox();
		fillComboItems(usedUDDT.getDatabase().getRules().toArray(), cbRule);
		cbRule.setPreferredSize(tfName.getPreferredSize());
		general.add(cbRule);

		setLabelConstraints(label, 230);
		setObjectConstraints(cbRule, 230);
	}

	@Override
	protected void addTabs() {
		// The only extra tab this dialog adds is the extended properties table.
		initExtProperties();
	}

	private void initExtProperties() {
		// The table panel must exist before the buttons are added to it.
		initAllExtProperties();
		initExtPropertiesButtons();
	}

	private void initExtPropertiesButtons() {
		bnAddProperty = new JButton(Messages.getString("UsedUDDTPropertyDialog.Add"));
		bnRemoveProperty = new JButton(Messages.getString("UsedUDDTPropertyDialog.Remove"));

		bnAddProperty.addActionListener(new AddExtPropertyActionListener());
		panelExtProperties.add(bnAddProperty);
		// Add and Remove share the row at y 250, at x 5 and x 90.
		setObjectConstraints(getExtPropertiesLayout(), bnAddProperty, 5, 250);

		bnRemoveProperty.addActionListener(new RemoveExtPropertyActionListener());
		panelExtProperties.add(bnRemoveProperty);
		setObjectConstraints(getExtPropertiesLayout(), bnRemoveProperty, 90, 250);

		equalizeButtonSizes(bnAddProperty, bnRemoveProperty);
	}

	private void initAllExtProperties() {
		panelExtProperties = new JPanel(new SpringLayout());
		JScrollPane panel;
		getPane().addTab(Messages.getString("UsedUDDTPropertyDialog.ExtendedProperties"), panelExtProperties);
		extProperties = new ExtProperties();
		// Standard JTable client property: a cell still being edited is committed when the table
		// loses focus, so text typed before pressing OK reaches getRows.
		extProperties.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		extProperties.setPreferredScrollableViewportSize(new Dimension(416, 230));
		panel = new JScrollPane(extProperties);
		// The scroll pane is 445 x 240, that is 29 pixels wider and 10 taller than the 416 x 230
		// viewport.
		panel.setPreferredSize(new Dimension(416 + 29, 230 + 10));
		// The dialog's model field is this table's own model, so the listeners and setProperties
		// all work on the rows the user sees.
		model = (ExtPropertiesModel) extProperties.getModel();
		setBG(extProperties);
		panelExtProperties.add(panel);
	}

	protected SpringLayout getExtPropertiesLayout() {
		return (SpringLayout) (panelExtProperties.getLayout());
	}

	private void initCommentsInRDBMS() {
		JLabel label = new JLabel(Messages.getString("UsedUDDTPropertyDialog.CommentsInRDBMS"));
		comments.add(label);
		setLabelConstraints(getCommentsLayout(), label, 10, 120);
		taCommentsInRDBMS = new JTextArea();
		spCommentsInRDBMS = new JScrollPane(taCommentsInRDBMS);
		// The area's width follows the tab pane's preferred width minus 25, and it is 120 high,
		// placed at y 140 under its label at y 120.
		spCommentsInRDBMS.setPreferredSize(new Dimension(getPane().getPreferredSize().width - 25, 120));
		spCommentsInRDBMS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		taCommentsInRDBMS.setLineWrap(true);
		comments.add(spCommentsInRDBMS);
		setObjectConstraints(getCommentsLayout(), spCommentsInRDBMS, 10, 140);
	}

	/* Extended properties table model */
	class ExtPropertiesModel extends DefaultTableModel {
		/**
		 * Column headers; getColumnCount follows this array, so the table has exactly two columns,
		 * name and value.
		 */
		String[] cNames = { Messages.getString("UsedUDDTPropertyDialog.PropertyName"),
				Messages.getString("UsedUDDTPropertyDialog.PropertyValue") };

		@Override
		public boolean isCellEditable(int row, int col) {
			// Every cell is editable, names as well as values.
			return true;
		}

		@Override
		public String getColumnName(int col) {
			return cNames[col];
		}

		@Override
		public int getColumnCount() {
			return cNames.length;
		}

		@Override
		public int getRowCount() {
			// Returns 0 when no backing vector is set.
			if (dataVector == null) {
				return 0;
			} else {
				return dataVector.size();
			}
		}

		public void setData(Vector data) {
			// Replaces the backing vector directly; no change event is fired here.
			dataVector = data;
		}

		public Vector getData() {
			return dataVector;
		}

		@Override
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object[] getColumnData(int col) {

			// The row count comes from the dialog's model field, which is this same model once
			// initAllExtProperties has run.
			int numRows = model.getRowCount();
			Object[] props = new Object[numRows];
			for (int row = 0; row < numRows; row++) {
				props[row] = getValueAt(row, col);
			}
			return props;
		}

		public Object[] getPropertyNameColumn() {
			int numRows = model.getRowCount();
			Object[] props = new Object[numRows];
			return props;
		}

		public Object[] getRows() {
			int numRows = model.getRowCount();
			// each row becomes "name,value"
			Object[] props = new Object[numRows];
			for (int row = 0; row < numRows; row++) {
				// Example: row ("color", "red") becomes "color,red"; both cells are cast to
				// String.
				props[row] = ((String) getValueAt(row, 0) + "," + (String) getValueAt(row, 1));
			}
			return props;
		}

		public Object[] getPropertyValueColumn() {
			int numRows = model.getRowCount();
			Object[] props = new Object[numRows];
			for (int row = 0; row < numRows; row++) {
				if ((getValueAt(row, 2) != null) && !(((String) getValueAt(row, 2)).trim().equalsIgnoreCase(""))) {
					props[row] = getValueAt(row, 2);
				}
			}
			return props;
		}

		public void tableChanged(TableModelEvent e) {
			// Passes the event on to this model's listeners.
			this.fireTableChanged(e);
		}

	}

	/* Extended properties table */
	class ExtProperties extends JTable {
		/**
		 * This table's own reference to the model it installs, used by clearTable.
		 */
		ExtPropertiesModel dataModel;

		public ExtProperties() {
			super();
			this.dataModel = new ExtPropertiesModel();
			this.setModel(dataModel);
			TableColumnModel colModel = this.getColumnModel();
			// Both columns share one renderer class.
			for (int r = 0; r < 2; r++) {
				colModel.getColumn(r).setCellRenderer(new ExtPropertiesCellRenderer());
			}
			initColumnSizes();
		}

		public void clearTable() {
			// Removes rows from the last one down, so the indices still to be removed do not
			// shift.
			for (int row = dataModel.getRowCount() - 1; row > -1; row--) {
				dataModel.removeRow(row);
			}
		}

		public JTableHeader getHeader() {
			return tableHeader;
		}

		private void initColumnSizes() {
			Object[] longValues = null;
			for (int col = 0; col < 2; col++) {
				TableColumn column = this.getColumnModel().getColumn(col);
				if (col == 0) {
					// The value column gets three times the name column's preferred width, 150
					// against 50.
					column.setPreferredWidth(50);
				} else if (col == 1) {
					column.setPreferredWidth(150);
				}
			}
		}
	}

	/* Extended properties table cell renderer */
	class ExtPropertiesCellRenderer extends JLabel implements TableCellRenderer {
		/*
		 * This method is called each time a cell in a column using this
		 * renderer needs to be rendered.
		 */
		@Override
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int rowIndex,
				int columnIndex) {

			// A JLabel is not opaque by default, and without this the selection background would
			// not be painted.
			setOpaque(true);

			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			setHorizontalAlignment(SwingConstants.LEFT);
			// A null cell is shown blank; any other value is shown with two leading spaces.
			setText((value == null) ? "" : ("  " + value.toString()));
			return this;
		}

	}

	private class RemoveExtPropertyActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent arg) {
			if (model.getRowCount() >= 1) {
				// Walks backward so removing a selected row does not shift rows not yet checked,
				// which lets several selected rows go in one click.
				for (int row = model.getRowCount() - 1; row >= 0; row -= 1) {
					if (extProperties.isRowSelected(row)) {
						model.removeRow(row);
					}
				}
				extProperties.updateUI();
			}
		}
	}

	private class AddExtPropertyActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent arg) {
			// Appends a blank row, selects its name cell and focuses the table so the user can
			// type straight away.
			model.addRow(new Object[] { "", "" });
			extProperties.updateUI();
			extProperties.changeSelection(model.getRowCount() - 1, 0, false,
					false);
			extProperties.requestFocus();
		}
	}
}
