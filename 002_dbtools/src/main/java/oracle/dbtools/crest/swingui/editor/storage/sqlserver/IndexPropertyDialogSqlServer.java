/*
 * A property dialog that shows one SQL Server index proxy and, when the dialog is editable, writes
 * the edited values back into it. The general tab shows the read-only table and uniqueness fields
 * and combo boxes for the index options. Further tabs hold a read-only column list, an editable
 * name/value table of extended properties, comment fields and the columns' sort order.
 * initProperties copies the proxy's values into the widgets and setProperties copies them back.
 * Both comment strings captured in initProperties are compared against the edited text in
 * setProperties. initProperties depends on every widget built by initGeneralView, addTabs and the
 * constructor, so it must run after them.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.ConstantsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.util.gui.swing.ColumnsSortOrderModel;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Property dialog for SQL Server index objects.
 */
public class IndexPropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {
	
	/**
	 * The proxy being edited: the constructor's object argument cast to IndexProxySqlServer. Every
	 * read and write of properties goes through it.
	 */
	private IndexProxySqlServer index;
	/**
	 * Comment of the underlying model object as read in initProperties; setProperties treats the
	 * edited text as changed only if it differs from this.
	 */
	private String comment = "";
	/**
	 * Comment-in-RDBMS counterpart of comment, used the same way for the second comment area.
	 */
	private String commentInRDBMS = "";
	private JTextField tfTable;
	private JTextField tfUnique;
	private JComboBox cbClustered;
	private JComboBox cbFilegroup;
	private JComboBox cbPadIndex;
	private JComboBox cbRecomputeStatistics;
	private JComboBox cbSortInTempDB;
	private JComboBox cbIgnoreDupKey;
	private JIntegerField ifFillFactor;
	private JPanel columns;
	private JList columnList;

	private DefaultListModel columnListModel;
	private JPanel panelExtProperties;
	private JTable extProperties;
	private JButton bnAddProperty;
	private JButton bnRemoveProperty;

	private ExtPropertiesModel model;

	private JPanel columnsView;
	private JTable columnsTable;
	/**
	 * Sort-order model built in initColumnsSortOrder; applyColumnsSortOrder reads its nodes back
	 * into the model index.
	 */
	private ColumnsSortOrderModel sortModel;
	private JTextArea taCommentsInRDBMS;
	private JScrollPane spCommentsInRDBMS;

	/**
	 * Create dialog.
	 *
	 * @param view
	 *            ApplicationView must be supplied.
	 * @param storageDesign
	 *            the StorageDesign the object belongs to.
	 * @param object
	 *            the StorageObject whose properties will be displayed.
	 */
	public IndexPropertyDialogSqlServer(ApplicationView view, StorageDesign storageDesign, StorageObject object) {
		super(view, storageDesign, object);
		// Throws ClassCastException if the object is not an IndexProxySqlServer.
		index = (IndexProxySqlServer) object;
		setHeight(390);
		initCommentsView(140);
		initCommentsInRDBMS();
		// Uses the pane's current preferred height minus 70 as the scroll pane height, so it must
		// follow the other tab and comment setup; a 460-pixel pane gives a 390-pixel table view.
		initColumnsView(getPane().getPreferredSize().height-70);
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs last because it fills widgets created above, including columnsTable and
		// taCommentsInRDBMS.
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("IndexPropertyDialogSqlServer.IndexProperties");
	}

	@Override
	protected void initGeneralView() {
		// The base rows come first; the rows added here sit 30 pixels apart from y=50 to y=290,
		// and the propagate button goes at y=330.
		super.initGeneralView();
		initTable();
		initUnique();
		initClustered();
		initFileGroup();
		initPadIndex();
		initFillFactor();
		initRecomputeStatistics();
		initSortInTempDB();
		initIgnoreDupKey();
		// The propagate button is added only in editable mode.
		if (isEditable()) {
			initPropagatePropsButton();
		}
	}

	private void initTable() {
		JLabel labTable = new JLabel(Messages.getString("IndexPropertyDialogSqlServer.Table"));
		general.add(labTable);
		// Read-only; initProperties fills it with the index's table name.
		tfTable = new JTextField("", 26);
		tfTable.setEditable(false);
		general.add(tfTable);
		setLabelConstraints(labTable, 50);
		setObjectConstraints(tfTable, 50);
	}

	private void initUnique() {
		JLabel labUnique = new JLabel(Messages.getString("IndexPropertyDialogSqlServer.Unique"));
		general.add(labUnique);
		tfUnique = new JTextField("", 26);
		tfUnique.setEditable(false);
		general.add(tfUnique);
		setLabelConstraints(labUnique, 80);
		setObjectConstraints(tfUnique, 80);
	}

	private void initClustered() {
		JLabel labClustered = new JLabel(Messages.getString("IndexPropertyDialogSqlServer.Clustered"));
		general.add(labClustered);
		// Offers YES and NO; initProperties selects YES or NO from isClustered and setProperties
		// compares the selection with YES.
		cbClustered = new JComboBox(IndexPropertyDialogSqlServer.YES_NO);
		setBG(cbClustered);
		// Sized like the name field so all value widgets share one width.
		cbClustered.setPreferredSize(tfName.getPreferredSize());
		general.add(cbClustered);
		setLabelConstraints(labClustered, 110);
		setObjectConstraints(cbClustered, 110);
	}

	private void initFileGroup() {
		JLabel labFileGroup = new JLabel(Messages.getString("IndexPropertyDialogSqlServer.Filegroup"));
		general.add(labFileGroup);
		// Starts empty; initProperties adds the filegroups of the table's database.
		cbFilegroup = new JComboBox();
		setBG(cbFilegroup);
		cbFilegroup.setPreferredSize(tfName.getPreferredSize());
		general.add(cbFilegroup);
		setLabelConstraints(labFileGroup, 140);
		setObjectConstraints(cbFilegroup, 140);
	}
	
	private void initPadIndex() {
		JLabel labPadIndex = new JLabel(Messages.getString("IndexPropertyDialogSqlServer.PadIndex"));
		general.add(labPadIndex);
		cbPadIndex = new JComboBox(IndexPropertyDialogSqlServer.YES_NO);
		setBG(cbPadIndex);
		cbPadIndex.setPreferredSize(tfName.getPreferredSize());
		general.add(cbPadIndex);
		setLabelConstraints(labPadIndex, 170);
		setObjectConstraints(cbPadIndex, 170);
	}
	
	private void initFillFactor(){
		JLabel labFillFactor = new JLabel(Messages.getString("IndexPropertyDialogSqlServer.FillFactor"));
		general.add(labFillFactor);
		// Starts at 0 until initProperties loads the index's fill factor.
		ifFillFactor = new JIntegerField(0, 26);
		general.add(ifFillFactor);
		
		setLabelConstraints(labFillFactor, 200);
		setObjectConstraints(ifFillFactor, 200);
	}

	private void initRecomputeStatistics(){
		JLabel labRecomputeStat = new JLabel(Messages.getString("IndexPropertyDialogSqlServer.RecomputeStat"));
		general.add(labRecomputeStat);
		// Unlike the yes/no combos, this value is stored and loaded as is, with no translation.
		cbRecomputeStatistics = new JComboBox(ConstantsSqlServer.AUTO_NO_CHOICES);
		setBG(cbRecomputeStatistics);
		cbRecomputeStatistics.setPreferredSize(tfName.getPreferredSize());
		general.add(cbRecomputeStatistics);
		
		setLabelConstraints(labRecomputeStat, 230);
		setObjectConstraints(cbRecomputeStatistics, 230);
	}

	private void initSortInTempDB(){
		JLabel labSortTempDB = new JLabel(Messages.getString("IndexPropertyDialogSqlServer.SortInTempDB"));
		general.add(labSortTempDB);
		cbSortInTempDB = new JComboBox(IndexPropertyDialogSqlServer.YES_NO);
		setBG(cbSortInTempDB);
		cbSortInTempDB.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSortInTempDB);
		
		setLabelConstraints(labSortTempDB, 260);
		setObjectConstraints(cbSortInTempDB, 260);
	}
	
	private void initIgnoreDupKey() {
		JLabel labIgnoreDupKey = new JLabel(Messages.getString("IndexPropertyDialogSqlServer.IgnoreDupKey"));
		general.add(labIgnoreDupKey);
		cbIgnoreDupKey = new JComboBox(IndexPropertyDialogSqlServer.YES_NO);
		setBG(cbIgnoreDupKey);
		cbIgnoreDupKey.setPreferredSize(tfName.getPreferredSize());
		general.add(cbIgnoreDupKey);

		setLabelConstraints(labIgnoreDupKey, 290);
		setObjectConstraints(cbIgnoreDupKey, 290);
	}

	@SuppressWarnings("serial")
	private void initPropagatePropsButton() {
		JButton bnPropagateProps = new JButton(
				Messages.getString("IndexPropertyDialogSqlServer.PropagateProperties"));
		bnPropagateProps.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
		bnPropagateProps.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				// Builds a list of every index proxy in the storage design except this one and
				// hands it, with this index, to the propagation dialog.
				List collFrom = new ArrayList();
				collFrom.addAll(getStorageDesign().getIndexProxySet().getElements());
				collFrom.remove(index);
				new PropertiesPropagationDialog(getAppView(), index, collFrom).showDialog();
			}
		});
		general.add(bnPropagateProps);
		// x=10, y=330: below the last property row at y=290.
		setObjectConstraints(bnPropagateProps, 10, 330);
	}

	@Override
	protected void addTabs() {
		// Initialize Columns view tab.
		initColumnsView();
		// Initialize Extended Properties view.
		initExtProperties();
	}

	private void initColumnsView() {
		columns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("IndexPropertyDialogSqlServer.Columns"), columns);
		// Layout
		initColumns();
	}

	private void initColumns() {
		columnListModel = new DefaultListModel();
		columnList = new JList(columnListModel);
		// Disabled: the list only shows the index's columns and cannot change them.
		columnList.setEnabled(false);
		JScrollPane jsp = new JScrollPane(columnList);
		jsp.setPreferredSize(new Dimension(395, 300));
		jsp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columns.add(jsp);
		setObjectConstraints(getColumnsLayout(), jsp, 10, 12);
	}

	protected SpringLayout getColumnsLayout() {
		// The cast holds because columns is created with a SpringLayout in initColumnsView.
		return (SpringLayout) columns.getLayout();
	}

	protected SpringLayout getExtPropertiesLayout() {
		// Valid only after initAllExtProperties has created panelExtProperties with a
		// SpringLayout.
		return (SpringLayout) panelExtProperties.getLayout();
	}

	private void initExtProperties() {
		// Layout
		initAllExtProperties();
		// Must follow initAllExtProperties, which creates the panel the buttons are added to.
		initExtPropertiesButtons();
	}

	@SuppressWarnings({ "serial", "unchecked" })
	private void initExtPropertiesButtons() {
		// Initialize buttons
		bnAddProperty = new JButton(Messages.getString("IndexPropertyDialogSqlServer.Add"));
		// Both buttons follow isEditable, matching ExtPropertiesModel.isCellEditable, so a
		// read-only dialog allows no change to the table.
		bnAddProperty.setEnabled(isEditable());
		bnRemoveProperty = new JButton(Messages.getString("IndexPropertyDialogSqlServer.Remove"));
		bnRemoveProperty.setEnabled(isEditable());

		// Add listeners
		bnAddProperty.addActionListener(new AddExtPropertyActionListener());
		panelExtProperties.add(bnAddProperty);
		// Add at x=5 and Remove at x=70, both at y=292, just under the 288-pixel-high table view.
		setObjectConstraints(getExtPropertiesLayout(), bnAddProperty, 5, 292);

		bnRemoveProperty.addActionListener(new RemoveExtPropertyActionListener());
		panelExtProperties.add(bnRemoveProperty);
		setObjectConstraints(getExtPropertiesLayout(), bnRemoveProperty, 70, 292);

		equalizeButtonSizes(bnAddProperty, bnRemoveProperty);
	}

	@SuppressWarnings("serial")
	private void initAllExtProperties() {
		panelExtProperties = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("IndexPropertyDialogSqlServer.ExtendedProperties"), panelExtProperties);
		extProperties = new ExtProperties();
		// Swing's terminateEditOnFocusLost ends a cell edit when the table loses focus, so a value
		// still being typed reaches the model before getRows reads it.
		extProperties.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		extProperties.setPreferredScrollableViewportSize(new Dimension(416, 288));
		// put scrollpane on panel
		JScrollPane jsp = new JScrollPane(extProperties);
		jsp.setPreferredSize(new Dimension(416, 288));
		// The cast holds because the ExtProperties constructor installs an ExtPropertiesModel.
		model = (ExtPropertiesModel) extProperties.getModel();
		setBG(extProperties);
		panelExtProperties.add(jsp);
	}

	private void initCommentsInRDBMS(){
		
		JLabel labCommentsInRDBMS = new JLabel(Messages.getString("IndexPropertyDialogSqlServer.CommentsInRDBMS"));
		comments.add(labCommentsInRDBMS);
		// The label goes at y=160 and its text area at y=180, below the base comments area.
		setLabelConstraints(getCommentsLayout(), labCommentsInRDBMS, 10, 160);
		
		taCommentsInRDBMS = new JTextArea();
		spCommentsInRDBMS = new JScrollPane(taCommentsInRDBMS);
		spCommentsInRDBMS.setPreferredSize(new Dimension(395, 130));
		spCommentsInRDBMS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		// Long comments wrap inside the 395-pixel-wide area instead of scrolling sideways.
		taCommentsInRDBMS.setLineWrap(true);
		comments.add(spCommentsInRDBMS);
		setObjectConstraints(getCommentsLayout(), spCommentsInRDBMS, 10, 180);
				
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void initProperties() {
		initCaption(index.getName());
		tfName.setText(index.getName());
		// Fills the read-only column list in the order getColumnProxies returns them.
		for (ColumnProxy column : index.getColumnProxies()) {
			columnListModel.addElement(column);
		}
		tfTable.setText(index.getTableName());
		tfUnique.setText(index.getUnique());
		if (index.isClustered()) {
			cbClustered.setSelectedItem(YES);
		} else {
			cbClustered.setSelectedItem(NO);
		}

		/*
		 * Add the filegroups of the table's database to the combobox; the
		 * index's current filegroup becomes the selected item.
		 */
		DataBaseSqlServer dbParent = ((TableProxySqlServer)index.getTableProxy()).getDatabase();
		// Without a database the combo stays empty, getSelectedItem returns null, and
		// setProperties passes null to setFilegroup.
		if (dbParent != null){
			// Child 0 of the database is read as the collection of its filegroups; each element is
			// cast to FileGroupSqlServer.
			for (Iterator iterator = ((StorageObjectCollection)dbParent.getChild(0)).iterator(); iterator.hasNext();) {
				FileGroupSqlServer fileGroup = (FileGroupSqlServer) iterator.next();
				cbFilegroup.addItem(fileGroup);
			}
			// The first addItem already selected the first filegroup; if the index's filegroup is
			// not among the items, the non-editable JComboBox ignores this call and that first
			// filegroup stays selected.
			cbFilegroup.setSelectedItem(index.getFilegroup());
		}
		
		if (index.getExtPropsSet() != null) {
			// The set is read as a flat sequence of name, value, name, value; the loop steps i
			// twice per row, so [a, 1, b, 2] gives rows (a, 1) and (b, 2).
			Object[] extPropsKeys = index.getExtPropsSet().toArray();
			for (int i = 0; i < extPropsKeys.length; i++) {
				String propName = (String) extPropsKeys[i];
				i++;
				String propValue = (String) extPropsKeys[i];
				Object[] props = new Object[2];
				props[0] = propName;
				props[1] = propValue;
				model.addRow(props);
			}
		}
		// Stored yes/no values go through translateYesNoForDisplay so they match the combo items;
		// setProperties reverses this with translateYesNoForStorage.
		cbPadIndex.setSelectedItem(translateYesNoForDisplay(index.getPadIndex()));
		ifFillFactor.setValue(index.getFillFactor());
		cbRecomputeStatistics.setSelectedItem(index.getRecomputeStatistics());
		cbSortInTempDB.setSelectedItem(translateYesNoForDisplay(index.getSortInTempDB()));
		cbIgnoreDupKey.setSelectedItem(translateYesNoForDisplay(index.getIgnoreDupKey()));
		// When the uniqueness text equals NO, ignoring case, the ignore-duplicate-key choice
		// cannot be changed, though its value is still saved.
		if (index.getUnique().equalsIgnoreCase("NO")) {
			cbIgnoreDupKey.setEnabled(false);
		}
		// Originals come from the underlying model object; if the proxy holds its own changed
		// comment, that text is shown instead.
		comment = index.getObject().getComment();
		commentInRDBMS = index.getObject().getCommentInRDBMS();
		if (index.isCommentChanged()) {
			getCommentsList().insert(index.getComment(), 0);
		} else {
			getCommentsList().insert(comment, 0);
		}
		if (index.isCommentInRDBMSChanged()) {
			taCommentsInRDBMS.insert(index.getCommentInRDBMS(), 0);
		} else {
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
		}
		// Needs columnsTable, which initColumnsView created earlier in the constructor.
		initColumnsSortOrder();
	}

	@Override
	protected void setProperties() {
		if (index != null) {
			// Set properties
			index.setName(this.tfName.getText());
			if (((String) cbClustered.getSelectedItem()).equalsIgnoreCase(YES)) {
				index.setClustered(true);
			} else {
				index.setClustered(false);
			}
			
			index.setFilegroup((FileGroupSqlServer)cbFilegroup.getSelectedItem());
			index.setPadIndex(translateYesNoForStorage((String)cbPadIndex.getSelectedItem()));
			index.setRecomputeStatistics((String)cbRecomputeStatistics.getSelectedItem());
			index.setSortInTempDB(translateYesNoForStorage((String)cbSortInTempDB.getSelectedItem()));
			index.setIgnoreDupKey(translateYesNoForStorage((String)cbIgnoreDupKey.getSelectedItem()));
			// Stores the parsed number, then reloads the field from the value the index now holds.
			index.setFillFactor(ifFillFactor.getIntValue());
			ifFillFactor.setValue(index.getFillFactor());
			
			// set ext props
			Object[] rows = model.getRows();
			index.clear();
			String propName = null;
			Object propValue = null;
			for (int i = 0; i < rows.length; i++) {
				propValue = rows[i];
				if (propValue instanceof String) {
					// Only the first two comma tokens count, and StringTokenizer skips empty
					// tokens: "size,10" gives name size and value 10. A row "," yields no token,
					// and ",10" yields only the token 10, so neither is stored.
					StringTokenizer st = new StringTokenizer(propValue.toString(), ",");
					if (st.hasMoreTokens()) {
						propName = st.nextToken().trim();
					}
					if (st.hasMoreTokens()) {
						propValue = st.nextToken().trim();
						index.setProps(propName);
						index.setProps((String) propValue);
					}
				}
			}
			// Written back into the underlying Index, not the proxy.
			applyColumnsSortOrder();
			String changedComment = getCommentsList().getText();
			// A comment is stored and flagged only if non-empty and different, ignoring case, from
			// the original: "Main" edited to "main" counts as unchanged. Otherwise the proxy's
			// comment is reset to "" and the flag cleared.
			if (StringUtilities.isNotEmpty(changedComment) && !comment.equalsIgnoreCase(changedComment)) {
				index.setComment(changedComment);
				index.setCommentChanged(true);
			} else {
				index.setComment("");
				index.setCommentChanged(false);
			}
			String changedCommentInRDBMS = this.taCommentsInRDBMS.getText();
			// Same rule as the comment above, applied to the comment-in-RDBMS text.
			if (StringUtilities.isNotEmpty(changedCommentInRDBMS) && !commentInRDBMS.equalsIgnoreCase(changedCommentInRDBMS)) {
				index.setCommentInRDBMS(changedCommentInRDBMS);
				index.setCommentInRDBMSChanged(true);
			} else {
				index.setCommentInRDBMS("");
				index.setCommentInRDBMSChanged(false);
			}
		}
	}

	private class RemoveExtPropertyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (model.getRowCount() >= 1) {
				// Walks from the last row down so that removing a row does not shift the indexes
				// still to be checked; with rows 1 and 3 selected, 3 goes first, then 1.
				for (int i = model.getRowCount() - 1; i >= 0; i--) {
					if (extProperties.isRowSelected(i)) {
						model.removeRow(i);
					}
				}
				// updateUI makes the table repaint with the reduced row set.
				extProperties.updateUI();
			}
		}
	}

	private class AddExtPropertyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Appends a blank row, then selects and focuses it so the user can type its name
			// straight away.
			model.addRow(new Object[] { "", "" });
			extProperties.updateUI();
			// select the new row
			extProperties.changeSelection(model.getRowCount() - 1, 0, false, false);
			extProperties.requestFocus();
		}
	}

	/**
	 * JTable that builds its own ExtPropertiesModel, puts the padded renderer on both columns and
	 * sets their widths.
	 */
	class ExtProperties extends JTable {

		ExtPropertiesModel dataModel;

		public ExtProperties() {
			super();
			dataModel = new ExtPropertiesModel();
			setModel(dataModel);
			TableColumnModel columnModel = getColumnModel();

			for (int i = 0; i < 2; i++) {
				TableColumn column = columnModel.getColumn(i);
				column.setCellRenderer(new ExtPropertiesCellRenderer());
			}

			// customized column sizes

			initColumnSizes();
		}

		public void clearTable() {
			// Removes rows from the end so each index stays valid as rows go.
			for (int y = dataModel.getRowCount() - 1; y > -1; y--) {
				dataModel.removeRow(y);
			}
		}

		public JTableHeader getHeader() {
			return super.getTableHeader();
		}

		private void initColumnSizes() {

			TableColumn column = null;
			for (int i = 0; i < 2; i++) {
				column = this.getColumnModel().getColumn(i);
				if (i == 0) {
					// The name column gets 50 pixels and the value column 150 as preferred widths.
					column.setPreferredWidth(50);
				} else if (i == 1) {
					column.setPreferredWidth(150);
				}
			}
		}
	}

	class ExtPropertiesCellRenderer extends JLabel implements TableCellRenderer {
		public ExtPropertiesCellRenderer() {
			super();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int col) {

			// Opaque so the background set below is painted; a JLabel is transparent by default.
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			setHorizontalAlignment(LEFT);
			if (value == null) {
				setText("");
			} else {
				// Two leading spaces indent the text from the cell border; a null value shows as
				// an empty cell.
				setText("  " + value.toString());
			}
			return this;
		}
	}

	/**
	 * Table model whose two column names come from cNames and whose cells are editable only while
	 * the dialog is editable.
	 */
	class ExtPropertiesModel extends DefaultTableModel {

		String[] cNames = { Messages.getString("IndexPropertyDialogSqlServer.PropertyName"),
				Messages.getString("IndexPropertyDialogSqlServer.PropertyValue") };

		public boolean isCellEditable(int row, int column) {
			return isEditable();
		}

		public String getColumnName(int indx) {
			return cNames[indx];
		}

		public int getColumnCount() {
			return cNames.length;
		}

		@SuppressWarnings("unchecked")
		public int getRowCount() {
			// Returns 0 while dataVector is still null.
			if (dataVector == null) {
				return 0;
			}
			return dataVector.size();
		}

		public void setData(Vector data) {
			// Assigns the given vector itself and fires no change event.
			dataVector = data;
		}

		public Vector getData() {
			return dataVector;
		}

		public Class getColumnClass(int indx) {
			// The column class is taken from the value in row 0.
			Object o = getValueAt(0, indx);
			return o.getClass();
		}

		public Object[] getColumnData(int indx) {
			int rowCount = model.getRowCount();
			Object[] columnData = new Object[rowCount];
			for (int r = 0; r < rowCount; r++) {
				columnData[r] = getValueAt(r, indx);
			}
			return columnData;
		}
		
		public Object[] getPropertyNameColumn() {
			return new Object[model.getRowCount()];
		}
		
		public Object[] getRows() {
			int rowCount = model.getRowCount();
			Object[] rows = new Object[rowCount];
			for (int r = 0; r < rowCount; r++) {
				// Joins each row's name and value with a comma; setProperties splits them again,
				// so ("size", "10") becomes "size,10".
				rows[r] = ((String) getValueAt(r, 0)) + ","
						+ ((String) getValueAt(r, 1));
			}
			return rows;
		}

		public Object[] getPropertyValueColumn() {
			int rowCount = model.getRowCount();
			Object[] columnData = new Object[rowCount];
			for (int r = 0; r < rowCount; r++) {
				if (getValueAt(r, 2) != null && !((String) getValueAt(r, 2)).trim().equalsIgnoreCase("")) {
					columnData[r] = getValueAt(r, 2);
				}
			}
			return columnData;
		}

		public void tableChanged(TableModelEvent e) {
			// Passes the event on to the model's listeners.
			fireTableChanged(e);
		}
	}

	protected void initColumnsView(int height) {
		// The sort-order tab; its table stays empty until initColumnsSortOrder sets its model.
		columnsView = new JPanel(new BorderLayout());
		getPane().addTab(Messages.getString("IndexPropertyDialogSqlServer.ColumnsSortOrder"), columnsView);
		columnsTable = new JTable();
		StyleConstants.setAlignment(new SimpleAttributeSet(), StyleConstants.ALIGN_LEFT);
		JScrollPane jsp = new JScrollPane(columnsTable);
		jsp.setPreferredSize(new Dimension(395, height));
		jsp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columnsView.add(jsp);
	}
	
	protected void initColumnsSortOrder() {
		// The model is built from the underlying Index, and column 1 of the table is set up as the
		// sort order column.
		sortModel =  new ColumnsSortOrderModel((Index)index.getObject());
		columnsTable.setModel(sortModel);
		TableColumn column = columnsTable.getColumnModel().getColumn(1);
		sortModel.setUpSortOrderColumn(column);
	}
	
	protected void applyColumnsSortOrder() {
		// Each node names a column by objectId; nodes whose id no longer resolves to a Column of
		// the model index are skipped.
		Iterator iterator = sortModel.getColumnsSortOrederColl().iterator();
		Index modelIndex = (Index)index.getObject();
		while (iterator.hasNext()) {
			ColumnsSortOrderModel.ColumnNode cnode = (ColumnsSortOrderModel.ColumnNode) iterator.next();
			Column column = (Column)modelIndex.getElementByID(cnode.objectId);
			if (column != null) {
				modelIndex.setColumnSortOrder(column, cnode.sortOrder);
			}
		}
	}
}
