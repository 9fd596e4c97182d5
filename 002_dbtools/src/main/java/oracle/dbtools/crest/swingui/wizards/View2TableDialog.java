/*
 * Shows a modal dialog that builds relational tables from views. The user picks a relational
 * design in a combo box, ticks views in a two-column table, and presses Generate to create one
 * table per ticked view in that design. Changing the design rebuilds the table model. Clicks,
 * select-all and deselect-all re-check the ticks to enable or disable Generate. Each generated
 * table gets a name from the naming-rule field, the view's object id and SQL as properties, and
 * copied column data types, and the new tables are then laid out in a grid below the existing
 * diagram.
 */
package oracle.dbtools.crest.swingui.wizards;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.TableViewSet;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

public class View2TableDialog extends CustomDialog 

{
	/**
	 * Property key under which each generated table stores the object id of the view it came from;
	 * VIEW_SQL is the key for that view's user-defined SQL text.
	 */
	public static final String VIEW_OBJECT_ID = "view.object_id";
	public static final String VIEW_SQL = "view.sql";
	/**
	 * Used to test whether the text after an INTERVAL qualifier starts with a parenthesised
	 * precision.
	 */
	public static final String OPEN_BRACKET = "(";
	private javax.swing.JButton btnGenerate;
	private javax.swing.JButton btnClose;
	private javax.swing.JComboBox cmbRelationals;
	private javax.swing.JButton bnSelectAll;
	private javax.swing.JButton bnDeselectAll;

	private javax.swing.JScrollPane spnViews;
	private javax.swing.JTable tblViews;
	private String title;

	private javax.swing.JDialog dialog;

	private static final Logger LOGGER = new Logger(
			oracle.dbtools.crest.swingui.wizards.Table2ViewDialog.class);

	private javax.swing.JTextField tfNamingRule;
	private javax.swing.JButton btnAddVariable;

	/**
	 * The combo box, select buttons, scroll pane and table are created before the panels are built
	 * because makeTopPanel and makeCenterPanel add and configure them. btnGenerate and btnClose
	 * only exist once makeDialogButtonsPanel has run, so listeners for them are attached later in
	 * addListeners.
	 */
	public View2TableDialog(ApplicationView applicationView,
			String title) {
		super(applicationView);
		this.title = title;
		setLayout(new BorderLayout());

		cmbRelationals = new JComboBox();

		bnSelectAll = new JButton(Messages
				.getString("Table2ViewDialog.SelectAll"));
		bnSelectAll.setMnemonic(KeyEvent.VK_A);
		bnSelectAll.setPreferredSize(MessageDialogs.BUTTON_SIZE_160);
		bnSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAllRows(true);
			}
		});
		bnDeselectAll = new JButton(Messages
				.getString("Table2ViewDialog.DeselectAll"));
		bnDeselectAll.setMnemonic(KeyEvent.VK_D);
		bnDeselectAll.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
		bnDeselectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAllRows(false);
			}
		});
		spnViews = new JScrollPane();
		tblViews = new JTable();

		// Order matters: the center panel also creates tfNamingRule, and the south panel creates
		// btnGenerate, which handleGenerateButton uses.
		add(makeTopPanel(),BorderLayout.NORTH);
		add(makeCenterPanel(),BorderLayout.CENTER);
        add(makeDialogButtonsPanel(),BorderLayout.SOUTH);
	}

	protected String getHelpIndex() {
		return "VIEW_TO_TABLE_WIZARD";
	}

	/**
	 * Disposes the window but keeps the dialog field, so a later showDialog reuses the same window
	 * and addListeners is not run a second time.
	 */
	protected void close() {
		getDialog().dispose();
	}

	/**
	 * Builds the modal window on first call only, wrapping this panel in it, so listeners on
	 * Close, Generate and the combo box are attached exactly once.
	 */
	protected java.awt.Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView()
					.getFrame(), title, true);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			addListeners();
			dialog.setResizable(true);
			dialog.pack();
		}
		return dialog;
	}

	/**
	 * getDialog builds and packs the window before centering. The refresh must come before
	 * setVisible because a modal dialog blocks in setVisible until it is closed.
	 */
	public void showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		refreshComponents();
		getDialog().setVisible(true);
	}

	/**
	 * Repopulates the combo box with the current designs. The combo's action listeners are
	 * detached meanwhile so that removeAllElements and addElement do not run loadNewViewSet for
	 * every intermediate selection. The table model is then built by hand for whichever design the
	 * model selected after filling.
	 */
	private void refreshComponents() {
		DefaultComboBoxModel model = (DefaultComboBoxModel) cmbRelationals
				.getModel();
		// save current listeners
		ActionListener[] listeners = cmbRelationals.getActionListeners();
		// remove current listeners
		for (int i = 0; i < listeners.length; i++) {
			cmbRelationals.removeActionListener(listeners[i]);
		}
		model.removeAllElements();
		Object[] objects = getApplicationView().getCurrentDesign()
				.getRelationalDesigns().toArray();
		for (int i = 0; i < objects.length; i++) {
			model.addElement(objects[i]);
		}
		cmbRelationals.setEditable(false);

		RelationalDesign relationalDesign = (RelationalDesign) cmbRelationals
				.getSelectedItem();
		CustomTableModel tmodel = null;
		// Same model construction as loadNewViewSet, done here because that listener was detached.
		tmodel = new CustomTableModel(relationalDesign.getTableViewSet());
		tblViews.setModel(tmodel);
		setTableWidths();
		// restore current listeners
		for (int i = 0; i < listeners.length; i++) {
			cmbRelationals.addActionListener(listeners[i]);
		}
		// A freshly built model is checked again so Generate reflects its ticks rather than the
		// previous design's.
		handleGenerateButton();
	}

	/**
	 * Called once from getDialog; the combo listener added here is the one refreshComponents
	 * detaches and restores.
	 */
	private void addListeners() {
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		btnGenerate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				generateTables();
			}
		});
		cmbRelationals.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadNewViewSet();
			}
		});
	}

	/**
	 * Fired on each combo selection change. A ClassCastException is only logged, and the previous
	 * table model stays in place.
	 */
	protected void loadNewViewSet() {
		try{
			RelationalDesign relationalDesign = (RelationalDesign) cmbRelationals
					.getSelectedItem();
			CustomTableModel tmodel = new CustomTableModel(relationalDesign
					.getTableViewSet());
			tblViews.setModel(tmodel);
			setTableWidths();
			handleGenerateButton();
		} catch (ClassCastException ccE) {
			LOGGER.error("ERROR::View2TableDialog::loadNewViewSet() -> ClassCastException", ccE);
		} 
		
	}

	/**
	 * Writes the same Boolean into column 0 of every row. With zero rows the loop does nothing and
	 * Generate ends up disabled.
	 */
	protected void selectAllRows(boolean value) {
		CustomTableModel tmodel = (CustomTableModel) tblViews.getModel();
		int size = tmodel != null ? tmodel.getRowCount() : 0;
		for (int i = 0; i < size; i++) {
			tmodel.setValueAt(new Boolean(value), i, 0);
		}
		tblViews.invalidate();
		tblViews.repaint();
		handleGenerateButton();
	}

	/**
	 * Stops at the first ticked row in column 0. An empty table leaves found false, so Generate is
	 * disabled.
	 */
	private void handleGenerateButton() {
		CustomTableModel tmodel = (CustomTableModel) tblViews.getModel();
		int size = tmodel != null ? tmodel.getRowCount() : 0;
		boolean found = false;
		for (int i = 0; i < size; i++) {
			Boolean value = (Boolean) tmodel.getValueAt(i, 0);
			if (value.booleanValue() == true) {
				found = true;
				break;
			}
		}
		btnGenerate.setEnabled(found);
	}

	/**
	 * The wait cursor and the global logging flag are restored in the finally block, so they come
	 * back even if a runtime exception escapes.
	 */
	protected void generateTables() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// switch the logging off while the tables are generated
		ApplicationView.canLogging = false;
		try {
			CustomTableModel tmodel = (CustomTableModel) tblViews.getModel();
			int len = tmodel != null ? tmodel.getRowCount() : 0;
			Object[][] tableViews = null;
			List list = new ArrayList();
			// Ticked views are collected first, and tables are created afterwards from that list.
			try {
				for (int i = 0; i < len; i++) {
					Boolean value = (Boolean) tmodel.getValueAt(i, 0);
					if (value.booleanValue() == true) {
						list.add(tmodel.getElementAt(i,1));
					}
				}

				RelationalDesign design = (RelationalDesign) cmbRelationals
						.getSelectedItem();
				ArrayList createdTableCollection = new ArrayList();
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					// Each table gets a fresh zero-origin rectangle that addTable fills with the
					// table's size.
					Rectangle r = new Rectangle(0, 0);
					Table newTable = addTable((TableView) iter.next(), design, r);
					createdTableCollection.add(newTable);
				}
				// The diagram bounds are read after every new table has been added. When they are
				// null, the tables keep the bounds addTable gave them.
				Rectangle2D rect = design.getMainView().getWorkSpace().getDiagramBounds();
				if (rect != null) {
					rearrangeTables(rect.getBounds(), createdTableCollection);
				}
				// mark the design as changed
				design.setDirty(true);
				JOptionPane.showMessageDialog(this, Messages
						.getString("View2TableDialog.TablesGeneratedSuccessfully"));
			} catch (ClassCastException ccE) {
				LOGGER.error("ERROR::View2TableDialog::generateTables() -> ClassCastException", ccE);
				JOptionPane.showMessageDialog(this, Messages.getString("View2TableDialog.ErrorOccuredWhileGeneratingTables"));
			} 
		} finally {
			ApplicationView.canLogging = true;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Places the given tables in rows below rectangle r. Rows start at x=20, and the first row
	 * sits 50 pixels under r's bottom edge. The column limit is (maxX − 20) / 250; for example,
	 * maxX 1020 gives 1000 / 250 = 4 tables per row.
	 */
	private void rearrangeTables(Rectangle r, List l) {
		int defX = 20;
		int gapX = 50;
		int gapY = 50;
		int defWidth = 200;
		int defHeight = 80;
		int x = defX;
		// Example: r.getMaxY() of 400 puts the first row at y=450.
		int y = (int) Math.round(r.getMaxY()) + gapY;
		if (l != null && l.size() > 0) {
			int col = 0;
			Iterator it = l.iterator();
			col = 0;
			int maxCol = ((int) r.getMaxX() - defX) / (defWidth + gapX);
			if (maxCol > defWidth)
				++maxCol;
			int generatedCol = (int) Math.floor(maxCol);
			int rowHeight = defHeight;
			int size = l.size();
			while (it.hasNext()) {
				Table table = (Table) it.next();
				TopView tv = table.getTopView();
				// Tables without a TopView are skipped and do not count toward the row's column
				// total.
				if (tv != null) {
					col++;
					// If the diagram is narrower than 270 pixels, the limit is 0. col is at least
					// 1 after this increment, so it never equals 0 and every table stays on one
					// row.
					Rectangle r2 = tv.getBounds();
					if (tv.getCellView() != null) {
						 tv.getCellView().setNewBounds(
								new Rectangle(x, y, r2.width, r2.height));
					}
					// x advances by each table's real width plus 50, not by the 200-pixel default,
					// so a row of wide tables can extend past r's right edge.
					x = x + r2.width + gapX;
					// The row height is the tallest table so far, never below 80. Example: heights
					// 60 and 120 in a row at y=450 put the next row at 450 + 120 + 50 = 620.
					rowHeight = Math.max(rowHeight, r2.height);
					if (col == generatedCol) {
						col = 0;
						x = defX;
						y = y + rowHeight + gapY;
						rowHeight = defHeight;
					}
				}
			}
		}
	}

	/**
	 * @param tableView
	 *            the tableView object
	 * @param design
	 *            the relational design object
	 */
	private Table addTable(TableView tableView,
			RelationalDesign design, Rectangle r) {
		// Creates an empty table in the design's table set and names it from the view name, the
		// naming rule text and the name of the view's design part. The returned table is also
		// given a view size through r.
		Table table = design.getTableSet().createTable(null);
		String tname = ApplyNamingStandards.createTableName(
						tableView.getName(),
						tfNamingRule.getText(),
						tableView.getDesignPart().getName());
		// The current rule text is written back to the settings once per generated table, so the
		// next dialog opens with it.
		getApplicationView().getSettings().setTableNamingRule(tfNamingRule.getText());
		ApplicationView.log(Messages.getString("View2TableDialog.CreateTable") + " - "+ tname);
		table.setName(tname);
		table.setProperty(View2TableDialog.VIEW_OBJECT_ID, tableView
				.getObjectID());
		// Keep the SQL defining the view
		table.setProperty(View2TableDialog.VIEW_SQL, tableView
				.getUserDefinedSQL());
		// For views based on a structured type, only that type is copied and no columns are
		// created.
		if (tableView.isBST()) {
			table.setBasedOnStructuredType(tableView.getBasedOnStructuredType());
		} else {
			// Every element gets a column with copied defaults, but only ColumnView elements have
			// their data type text parsed.
			Collection elementsCollection = tableView.getElementsCollection();
			Iterator columns = elementsCollection.iterator();
			ColumnView columnView;
			while (columns.hasNext()) {
				Object obj = columns.next();
				// create column
				Column column = table.createColumn();
				((ContainedObject) obj).copyDefaults(column);
				if (obj instanceof ColumnView) {
					// copy datatype
					columnView = (ColumnView) obj;

					// Token operations use the untrimmed text; dataType is the trimmed name that
					// is later looked up.
					String dataTypeOrig = columnView.getDataType();
					String dataType = dataTypeOrig.trim();

					String dataTypeParameters = null;
					String firstToken = Token.getFirstToken(dataTypeOrig);
					// INTERVAL types are reduced to one of two full names, depending on whether
					// the text after INTERVAL starts with YEAR. Any bracketed precisions are read
					// separately below.
					if (firstToken.equals("INTERVAL")) {
						String restStr = Token.cutTokenFromFront(dataTypeOrig, "INTERVAL");
						if (restStr.startsWith("YEAR")) {
							dataType = "INTERVAL YEAR TO MONTH";
						} else {
							dataType = "INTERVAL DAY TO SECOND";
						}
					} else {
						if (dataTypeOrig.startsWith("SYS.XMLTYPE")) {
							dataType = "XMLTYPE";
						}
					}

					// Leading precision defaults to "2" unless a parenthesised value directly
					// follows YEAR, and is stored as the "precision" parameter.
					if (dataType.equals("INTERVAL YEAR TO MONTH")) {
						String stdLeadPrecision = "2";
						String rest = Token.getStringAfter(dataTypeOrig, "YEAR");
						if (rest.startsWith(View2TableDialog.OPEN_BRACKET)) {
							stdLeadPrecision = Token.getValBetweenBrackets(rest,1).trim();
						}
						column.setDataTypeParameter("precision", stdLeadPrecision);
					} else if (dataType.equals("INTERVAL DAY TO SECOND")) {
						// Day precision defaults to "2" and fractional-second precision to "6".
						// The second search runs on the text after DAY, so the value after SECOND
						// is found past the day precision.
						String stdLeadPrecision = "2";
						String stdSecondPrecision = "6";
						String rest = Token.getStringAfter(dataTypeOrig, "DAY");
						if (rest.startsWith(View2TableDialog.OPEN_BRACKET)) {
							stdLeadPrecision = Token.getValBetweenBrackets(rest, 1).trim();
						}
						rest = Token.getStringAfter(rest, "SECOND");
						if (rest.startsWith(View2TableDialog.OPEN_BRACKET)) {
							stdSecondPrecision = Token.getValBetweenBrackets(rest, 1).trim();
						}
						column.setDataTypeParameter("precision", stdLeadPrecision);
						column.setDataTypeParameter("scale", stdSecondPrecision);
					}
					else if (Token.hasCloseAndOpenBrackets(dataTypeOrig)) {
						// in case of VARCHAR(30), CHAR(20)...
						dataType = Token.getValBeforeBrackets(dataTypeOrig);
						// Reached only for non-INTERVAL types containing brackets. The name before
						// the bracket becomes the type, and the bracket contents are kept for the
						// size, precision and scale handling below.
						dataTypeParameters = Token.getValBetweenBrackets(dataTypeOrig);
					}
					// The name is normalised and then transformed for the design's selected RDBMS
					// type before it is mapped to a logical datatype.
					String preUsedDatatype = StandardDatatypeNames.getUsedDatatypeName(dataType);
					String transformedDatatype = StandardDatatypeNames.getTransformedDatatypeName(preUsedDatatype, design.getSelectedRDBMSType());
					// set datatype
					column.setLogicalDatatype(MappingDatatypeNameLogicalDataType.getLogicalDatatype(design.getSelectedRDBMSType(), transformedDatatype));
					column.setUse((short) 1);
					// A comma means precision and scale: NUMBER(10,2) gives size "0", precision
					// "10", scale "2". Without a comma, packed-sized types such as NUMBER(2) get
					// precision "2", and others such as VARCHAR(30) get size "30". Values are
					// passed as trimmed strings with no numeric check.
					if (dataTypeParameters != null) {
						int commaPos = dataTypeParameters.indexOf(",");
						if (commaPos != -1) { // means we have to set the
											  // precision and scale like
											  // NUMBER(10,2)
							String precision = dataTypeParameters.substring(0, commaPos).trim();
							String scale = dataTypeParameters.substring(commaPos + 1).trim();
							column.setDataTypeParameter("size", "0");
							column.setDataTypeParameter("precision", precision);
							column.setDataTypeParameter("scale", scale);
						} else {
							if (StandardDatatypeNames.isPackedSized(dataType)) { // for
																				 // NUMBER(2)
								String precision = dataTypeParameters.trim();
								column.setDataTypeParameter("size", "0");
								column.setDataTypeParameter("precision", precision);
								column.setDataTypeParameter("scale", "0");
							} else {
								// set size datatype parameter like VARCHAR(10)
								String size = dataTypeParameters.trim();
								column.setDataTypeParameter("size", size);
								column.setDataTypeParameter("precision", "0");
								column.setDataTypeParameter("scale", "0");
							}
						}
					}

				}
			}
		}

		// initialize new bounds for the TopView/CellView which will contain
		// the table
		TopView tv = design.getMainView().getViewFor(table);
		// r is the caller's rectangle, filled in place. Its origin stays where the caller put it,
		// (0,0) from generateTables, until rearrangeTables moves the view.
		Dimension dim = design.getTableSize(table);
		if (tv != null) {
			if (tv.getCellView() != null) {
				r.width = dim.width;
				r.height = dim.height;
				tv.getCellView().setNewBounds(r);
			}
		}
		return table;
	}

	/**
	 * The views table fills the center, and the naming-rule row sits beneath it.
	 */
	private java.awt.Component makeCenterPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(makeTable(),BorderLayout.CENTER);
		mainPanel.add(makeNamingRule(),BorderLayout.SOUTH);
		return mainPanel;
	}

	/**
	 * Only creates the buttons; the Generate and Close actions are wired later in addListeners
	 * when the window is first built.
	 */
	private java.awt.Component makeDialogButtonsPanel() {
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        btnGenerate = new JButton(Messages.getString("Table2ViewDialog.Generate"));
        btnGenerate.setMnemonic(KeyEvent.VK_G);
        btnClose = new JButton(Messages.getString("Table2ViewDialog.Close"));
        btnClose.setMnemonic(KeyEvent.VK_C);
        btnGenerate.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        btnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		JButton helpButton = new JButton(getHelpAction());
		helpButton.setMnemonic(KeyEvent.VK_H);
		helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonsPanel.add(btnGenerate);
        buttonsPanel.add(btnClose);
        buttonsPanel.add(helpButton);
        return buttonsPanel;
    }

	/**
	 * Installs the empty DefaultComboBoxModel that refreshComponents later casts to and fills.
	 */
	private javax.swing.JComponent makeTopPanel() {
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		cmbRelationals.setModel(model);
		cmbRelationals.setEditable(false);
		cmbRelationals.setPreferredSize(new Dimension(250, 23));
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(bnSelectAll);
		panel.add(bnDeselectAll);
		mainPanel.add(cmbRelationals);
		mainPanel.add(panel);
		return mainPanel;
	}

	/**
	 * 
	 * @return a <code>JComponent</code> that contain an <code>JTable</code> to
	 *         display a list of elements
	 */
	private javax.swing.JComponent makeTable() {
		// Single-row selection only. The mouse listener below re-checks Generate after a click,
		// since clicking a tick box changes column 0.
		tblViews.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		tblViews.setCellSelectionEnabled(false);
		tblViews.setRowSelectionAllowed(true);
		tblViews.setColumnSelectionAllowed(false);
		tblViews.setBorder(LineBorder.createBlackLineBorder());
		tblViews.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				handleGenerateButton();
			}
		});
		// An empty view set gives the table its columns before any design is chosen, so
		// setTableWidths has a header to measure.
		CustomTableModel model = new CustomTableModel(new TableViewSet(null));
		tblViews.setModel(model);
		setTableWidths();
		spnViews.setViewportView(tblViews);
		return spnViews;
	}

	/**
	 * Only the first column is capped, at its header text width plus 20 pixels, and only when more
	 * columns follow. This keeps the tick column narrow and leaves the rest of the width to the
	 * others.
	 */
	private void setTableWidths() {
		CustomTableModel model = (CustomTableModel) tblViews.getModel();
		Enumeration cols = tblViews.getColumnModel().getColumns();
		int i = 0;
		TableColumn col;
		FontMetrics fm = tblViews.getFontMetrics(tblViews.getFont());
		String title = "default";
		while (cols.hasMoreElements()) {
			col = (TableColumn) cols.nextElement();
			if (i == 0) {
				title = model.getColumnName(i);
				if (cols.hasMoreElements()) {
					col.setMaxWidth(fm.stringWidth(title) + 20);
				}
			}
			i++;
		}
	}

	/**
	 * 
	 * @return a <code>JComponent</code> that contains a <code>JTextField</code>
	 *         to set the table-Naming rule
	 */
	private javax.swing.JComponent makeNamingRule() {
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel lbl = new JLabel(Messages.getString("Table2ViewDialog.NamingRule"));
		lbl.setHorizontalAlignment(SwingConstants.RIGHT);
		mainPanel.add(lbl);
		tfNamingRule = new JTextField();
		// Starts from the rule stored in settings, which addTable overwrites with this field's
		// text.
		tfNamingRule.setText(getApplicationView().getSettings().getTableNamingRule());
		tfNamingRule.setPreferredSize(new Dimension(250, 23));
		mainPanel.add(tfNamingRule);
		btnAddVariable = new JButton(Messages
				.getString("Table2ViewDialog.AddVariable"));
		btnAddVariable.setMnemonic(KeyEvent.VK_V);
		btnAddVariable.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		btnAddVariable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each row pairs a placeholder inserted into the rule with the description shown
				// beside it in the picker.
				final String[][] values = {
						{ "{model}", "model name" }, { "{view}", "view name" } };
				createDialog(values, tfNamingRule);
			}
		});

		mainPanel.add(btnAddVariable);

		return mainPanel;
	}

	/**
	 * create the dialog used to add naming rule
	 * 
	 * @param values
	 *            array of inserted variables
	 * @param tfNam
	 *            the text field that will contains inserted fields
	 */
	private void createDialog(String[][] values, JTextField tfNam) {
		// The picker is modal, so setVisible blocks until OK or Cancel, and the chosen keyword can
		// be read right after. Insertion follows the caret: with text "AB", caret 1 and {view}
		// chosen, the result is "A{view}B"; caret 0 prepends the keyword.
		KeyDialog dlg = new KeyDialog(this.getApplicationView());
		dlg.setValues(values);
		dlg.setVisible(true);
		StringBuffer buff = new StringBuffer();
		// caret position
		int pos = tfNam.getCaretPosition();
		// text length
		int textSize = tfNam.getText().length();
		// get the dialog result
		// the keyword will be added in the   begin of the text field
		if (pos == 0 && dlg.getProviderName() != null)
			buff.append(dlg.getProviderName());
		// With an empty field, the keyword becomes the whole text. If nothing was chosen, the name
		// is null and the field stays empty.
		if (textSize != 0) {
			// read the text Field character by character
			for (int i = 0; i < textSize; i++) {
				// if the caret position corresponds to the loop index
				// then insert the keyword to the target text field
				buff.append(tfNam.getText().charAt(i));
				// The keyword goes right after the character at index pos − 1, which is where the
				// caret sits.
				if (pos == i + 1) {
					String name = dlg.getProviderName();
					if (name != null)
						buff.append(name);
				}
			}
			// fill  text field with new generated text
			tfNam.setText(buff.toString());
		} else {
			//the keyword will be added in empty text field 
			tfNam.setText(dlg.getProviderName());
		}
	}

	/**
	 * Inner class, used to add keywords to the naming rule
	 */
	private class KeyDialog extends JDialog {
		private JTable nameTable;

		private JScrollPane pane;

		private JPanel buttonsPanel;

		/**
		 * KeyTableModel reads this field on every call, so rows given by setValues after
		 * construction still appear. Each row needs at least two entries.
		 */
		private String[][] values = new String[0][0];

		/**
		 * Holds the keyword chosen with OK; it stays null after Cancel or when OK is pressed with
		 * no row selected.
		 */
		private NameProvider provider = new NameProvider();

		/**
		 * 
		 * @param parent
		 *            the parent
		 */
		public KeyDialog(ApplicationView parent) {
			// Owned by the application frame and made modal below, which lets createDialog wait
			// for the choice.
			super(parent.getFrame());
			setTitle(Messages.getString("Table2ViewDialog.NameElementProvider"));
			nameTable = new JTable(new KeyTableModel());
			nameTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// No header is shown; column 0 holds the placeholder that OK copies, and column 1
			// holds its description.
			nameTable.setTableHeader(null);
			pane = new JScrollPane(nameTable);
			pane.setPreferredSize(new Dimension(350, 100));
			getContentPane().add(pane);
			getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
			setResizable(false);
			setModal(true);
			pack();
			CommonUtil.centerOnScreen(this);
		}

		/**
		 * 
		 * @return the panel that contains buttons
		 */
		protected JPanel getButtonPanel() {
			// The panel is built once and reused on later calls.
			if (buttonsPanel == null) {
				buttonsPanel = new JPanel();
				JButton okButton = new JButton(Messages.getString("Table2ViewDialog.OK"));
				okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// With no selected row, OK closes the dialog just like Cancel and leaves
						// the name unset.
						if (nameTable.getSelectedRow() != -1) {
							provider.setName(nameTable.getValueAt(nameTable
									.getSelectedRow(), 0).toString());
						}
						KeyDialog.this.dispose();
					}
				});
				JButton cancelButton = new JButton(Messages
						.getString("Table2ViewDialog.Cancel"));
				cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						KeyDialog.this.dispose();
					}
				});
				buttonsPanel.add(okButton);
				buttonsPanel.add(cancelButton);
			}
			return buttonsPanel;
		}

		/**
		 * 
		 * @return the provider name
		 */
		public String getProviderName() {
			return provider.getName();
		}

		/**
		 * 
		 * @param values
		 *            array (N x 2) user keywords
		 */
		public void setValues(String[][] values) {
			this.values = values;
		}

		/**
		 * Inner Class, put in read only the keywords Table
		 */
		class KeyTableModel extends AbstractTableModel {
			/**
			 * Fixed at two columns to match the placeholder and description pairs in values.
			 */
			public int getColumnCount() {
				return 2;
			}

			public int getRowCount() {
				return values.length;
			}

			public Object getValueAt(int rowIndex, int columnIndex) {
				return values[rowIndex][columnIndex];
			}

			/**
			 * can't write in this table
			 */
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		}
	}

	/**
	 * class used to provide the inserted keyword
	 */
	class NameProvider {
		/**
		 * Mutable holder for the picked keyword; it is null until setName is called.
		 */
		private String name;

		public NameProvider() {

		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

}
