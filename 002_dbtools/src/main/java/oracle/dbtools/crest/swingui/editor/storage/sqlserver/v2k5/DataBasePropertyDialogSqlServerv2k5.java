/*
 * Edits a SQL Server 2005 database object in a tabbed dialog. The constructor stores the object,
 * builds the comment, distinct-type and user-defined-type tabs, and then calls initProperties to
 * copy the model's values into the widgets. initGeneralView, an override of the base dialog, adds
 * a labelled combo box or text field for each database option. initProperties must run after those
 * widgets exist. The two TypesTable grids hold rows of {checked, type, schema}. setProperties
 * writes the widgets back to the database and clears types that are unchecked. For each checked
 * type it then creates or updates a UsedUserDefinedData link.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DistinctTypeProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UsedUserDefinedData;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DistinctTypeProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserDefinedTypeSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DataBasePropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {
	/**
	 * The edited object, cast once in the constructor. The tables' schema editors and all property
	 * reads and writes go through it.
	 */
	private DataBaseSqlServer database;
	private JComboBox cbState;
	private JComboBox cbCursorCloseOnCommit;
	private JComboBox cbCursorDefault;
	private JComboBox cbAutoClose;
	private JComboBox cbAutoCreateStatistics;
	private JComboBox cbAutoUpdateStatistics;
	private JComboBox cbRecovery;
	private JComboBox cbTornPageDetection;
	private JComboBox cbAutoShrink;
	private JComboBox cbAnsiNulls;
	private JComboBox cbAnsiPadding;
	private JComboBox cbAnsiWarnings;
	private JComboBox cbArithabort;
	private JComboBox cbConcatNullYieldsNull;
	private JComboBox cbNumericRoundabort;
	private JComboBox cbQuotedIdentifier;
	private JComboBox cbRecursiveTriggers;
	private JTextField tfCollationName;
	private JPanel pTypes;
	/**
	 * Grid and model for the distinct types tab. The model is taken from the table, not built on
	 * its own.
	 */
	private TypesTable tableTypes;
	private TypesTableModel modelTypes;
	private JPanel pDomains;
	/**
	 * Grid and model for the user-defined types tab. It uses the same TypesTable and
	 * TypesTableModel classes as the distinct types tab.
	 */
	private TypesTable tableDomains;
	private TypesTableModel modelDomains;

	public DataBasePropertyDialogSqlServerv2k5(ApplicationView view,
			StorageDesign design, StorageObject object) {
		super(view, design, object);
		// database must be set before initViews, because each TypesTable constructor reads
		// database.getSchemas() to build its schema editor.
		this.database = (DataBaseSqlServer) object;
		// The height is set before the views are built and packed.
		setHeight(640);
		initViews();
		pack();
		setResizable(false);
		CommonUtil.centerOnScreen(this);
		// This runs last, after pack and centering, so every combo box and table model it fills
		// already exists.
		initProperties();
	}

	/**
	 * Fixed dialog width in pixels, as reported to the base dialog.
	 */
	protected int getDialogWidth() {
		return 520;
	}

	/**
	 * Tab order follows call order: comments first, then distinct types, then user-defined types.
	 */
	private void initViews() {
		initCommentsView();
		initTypesView();
		initDomainView();
	}

	private void initDomainView() {
		SpringLayout layout = new SpringLayout();
		pDomains = new JPanel(layout);
		getPane().addTab(Messages
				.getString("DataBasePropertyDialogSqlServerv2k5.UserDefinedTypesAccess"),
				pDomains);
		tableDomains = new TypesTable();
		// The preferred viewport is 503 by 558 pixels, which sits inside the 520-pixel dialog
		// width.
		tableDomains.setPreferredScrollableViewportSize(new Dimension(503, 558));
		JScrollPane s = new JScrollPane(tableDomains);
		// This cast always succeeds, because the TypesTable constructor installs a TypesTableModel
		// as its model.
		modelDomains = (TypesTableModel) tableDomains.getModel();
		setBG(tableDomains);
		pDomains.add(s);
		// setObjectConstraints pins the scroll pane inside its tab panel with the two given
		// offsets.
		setObjectConstraints(layout, s, 10, 12);
	}

	private void initTypesView() {
		SpringLayout layout = new SpringLayout();
		pTypes = new JPanel(layout);
		getPane().addTab(
				Messages.getString("DataBasePropertyDialogSqlServerv2k5.DistinctTypesAccess"),
				pTypes);
		tableTypes = new TypesTable();
		tableTypes.setPreferredScrollableViewportSize(new Dimension(503, 558));
		JScrollPane s = new JScrollPane(tableTypes);
		modelTypes = (TypesTableModel) tableTypes.getModel();
		setBG(tableTypes);
		pTypes.add(s);
		// Same layout as the domains tab, so both type grids line up.
		setObjectConstraints(layout, s, 10, 12);
	}

	public String getCaption() {
		return Messages.getString("DataBasePropertyDialogSqlServerv2k5.DatabaseProperties");
	}

	/**
	 * The super call comes first because it creates tfName, whose preferred size every combo box
	 * below copies. Each row's vertical place comes from the offset passed to the constraint
	 * calls, not from call order. Auto shrink (260) therefore sits above recovery (290) although
	 * it is built later, and ANSI padding (350) sits above ANSI nulls (380).
	 */
	protected void initGeneralView() {
		super.initGeneralView();
		initState();
		initCollationName();
		initCursorCloseOnCommit();
		initCursorDefault();
		initAutoClose();
		initAutoCreateStatistics();
		initAutoUpdateStatistics();
		initRecovery();
		initTornPageDetection();
		initAutoShrink();
		initAnsiPadding();
		initAnsiNulls();
		initAnsiWarnings();
		initArithabort();
		initConcatNullYieldsNull();
		initNumericRoundabort();
		initQuotedIdentifier();
		initRecursiveTriggers();
	}

	/**
	 * Adds the row at offset 50, just below the name row. The user-state choices come from
	 * DataBaseSqlServer.USER_STATES.
	 */
	private void initState() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.State"));
		general.add(l);
		cbState = new JComboBox(DataBaseSqlServer.USER_STATES);
		setBG(cbState);
		// Copying tfName's preferred size gives every combo box in the general tab the same width
		// as the name field.
		cbState.setPreferredSize(tfName.getPreferredSize());
		general.add(cbState);
		setLabelConstraints(l, 50);
		setObjectConstraints(cbState, 50);
	}

	private void initCollationName() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.CollationName"));
		general.add(l);
		// An editable free-text field 26 columns wide. Unlike the other rows, it has no fixed list
		// of values.
		tfCollationName = new JTextField("", 26);
		general.add(tfCollationName);
		setLabelConstraints(l, 80);
		setObjectConstraints(tfCollationName, 80);
	}

	private void initCursorCloseOnCommit() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.CursorClose"));
		general.add(l);
		cbCursorCloseOnCommit = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbCursorCloseOnCommit);
		cbCursorCloseOnCommit.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCursorCloseOnCommit);
		setLabelConstraints(l, 110);
		setObjectConstraints(cbCursorCloseOnCommit, 110);
	}

	private void initCursorDefault() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.CursorDefault"));
		general.add(l);
		// The cursor default row takes its choices from CURSOR_DEFAULT_STATES, not the ON/OFF list
		// shared by most rows.
		cbCursorDefault = new JComboBox(DataBaseSqlServer.CURSOR_DEFAULT_STATES);
		setBG(cbCursorDefault);
		cbCursorDefault.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCursorDefault);
		setLabelConstraints(l, 140);
		setObjectConstraints(cbCursorDefault, 140);
	}

	private void initAutoClose() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.AutoClose"));
		general.add(l);
		cbAutoClose = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbAutoClose);
		cbAutoClose.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAutoClose);
		setLabelConstraints(l, 170);
		setObjectConstraints(cbAutoClose, 170);
	}

	private void initAutoCreateStatistics() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.AutoCreateStat"));
		general.add(l);
		cbAutoCreateStatistics = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbAutoCreateStatistics);
		cbAutoCreateStatistics.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAutoCreateStatistics);
		setLabelConstraints(l, 200);
		setObjectConstraints(cbAutoCreateStatistics, 200);
	}

	private void initAutoUpdateStatistics() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.AutoUpdateStat"));
		general.add(l);
		cbAutoUpdateStatistics = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbAutoUpdateStatistics);
		cbAutoUpdateStatistics.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAutoUpdateStatistics);
		setLabelConstraints(l, 230);
		setObjectConstraints(cbAutoUpdateStatistics, 230);
	}

	private void initAutoShrink() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.AutoSrink"));
		general.add(l);
		cbAutoShrink = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbAutoShrink);
		cbAutoShrink.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAutoShrink);
		setLabelConstraints(l, 260);
		setObjectConstraints(cbAutoShrink, 260);
	}

	private void initRecovery() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.Recovery"));
		general.add(l);
		// The recovery row takes its choices from RECOVERY_STATES, not the ON/OFF list.
		cbRecovery = new JComboBox(DataBaseSqlServer.RECOVERY_STATES);
		setBG(cbRecovery);
		cbRecovery.setPreferredSize(tfName.getPreferredSize());
		general.add(cbRecovery);
		setLabelConstraints(l, 290);
		setObjectConstraints(cbRecovery, 290);
	}

	private void initTornPageDetection() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.TornPage"));
		general.add(l);
		cbTornPageDetection = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbTornPageDetection);
		cbTornPageDetection.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTornPageDetection);
		setLabelConstraints(l, 320);
		setObjectConstraints(cbTornPageDetection, 320);
	}

	private void initAnsiPadding() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.AnsiPadding"));
		general.add(l);
		cbAnsiPadding = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbAnsiPadding);
		cbAnsiPadding.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAnsiPadding);
		setLabelConstraints(l, 350);
		setObjectConstraints(cbAnsiPadding, 350);
	}

	private void initAnsiNulls() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.AnsiNulls"));
		general.add(l);
		cbAnsiNulls = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbAnsiNulls);
		cbAnsiNulls.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAnsiNulls);
		setLabelConstraints(l, 380);
		setObjectConstraints(cbAnsiNulls, 380);
	}

	private void initAnsiWarnings() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.AnsiWarnings"));
		general.add(l);
		cbAnsiWarnings = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbAnsiWarnings);
		cbAnsiWarnings.setPreferredSize(tfName.getPreferredSize());
		general.add(cbAnsiWarnings);
		setLabelConstraints(l, 410);
		setObjectConstraints(cbAnsiWarnings, 410);
	}

	private void initArithabort() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.Arithabort"));
		general.add(l);
		cbArithabort = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbArithabort);
		cbArithabort.setPreferredSize(tfName.getPreferredSize());
		general.add(cbArithabort);
		setLabelConstraints(l, 440);
		setObjectConstraints(cbArithabort, 440);
	}

	private void initConcatNullYieldsNull() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.ConcatNullYields"));
		general.add(l);
		cbConcatNullYieldsNull = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbConcatNullYieldsNull);
		cbConcatNullYieldsNull.setPreferredSize(tfName.getPreferredSize());
		general.add(cbConcatNullYieldsNull);
		setLabelConstraints(l, 470);
		setObjectConstraints(cbConcatNullYieldsNull, 470);
	}

	private void initNumericRoundabort() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.RoundAbort"));
		general.add(l);
		cbNumericRoundabort = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbNumericRoundabort);
		cbNumericRoundabort.setPreferredSize(tfName.getPreferredSize());
		general.add(cbNumericRoundabort);
		setLabelConstraints(l, 500);
		setObjectConstraints(cbNumericRoundabort, 500);
	}

	private void initQuotedIdentifier() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.QuotedId"));
		general.add(l);
		cbQuotedIdentifier = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbQuotedIdentifier);
		cbQuotedIdentifier.setPreferredSize(tfName.getPreferredSize());
		general.add(cbQuotedIdentifier);
		setLabelConstraints(l, 530);
		setObjectConstraints(cbQuotedIdentifier, 530);
	}

	private void initRecursiveTriggers() {
		JLabel l = new JLabel(Messages.getString("DataBasePropertyDialogSqlServerv2k5.RecursiveTriggers"));
		general.add(l);
		cbRecursiveTriggers = new JComboBox(DataBaseSqlServer.ON_OFF_STATES);
		setBG(cbRecursiveTriggers);
		cbRecursiveTriggers.setPreferredSize(tfName.getPreferredSize());
		general.add(cbRecursiveTriggers);
		// Offset 560 is the last general-tab row, 30 pixels below quoted identifier. The rows step
		// by 30 from 50.
		setLabelConstraints(l, 560);
		setObjectConstraints(cbRecursiveTriggers, 560);
	}

	/**
	 * Copies each database property into its widget, then fills both type grids. It assumes
	 * initGeneralView and initViews have already run.
	 */
	public void initProperties() {
		initCaption(database.getName());
		tfName.setText(database.getName());
		cbState.setSelectedItem(database.getUserState());
		// The collation box stays empty both for a Java null and for the literal text "null",
		// compared without regard to case.
		if (database.getCollationName() != null
				&& !database.getCollationName().equalsIgnoreCase("null"))
			tfCollationName.setText(database.getCollationName());
		cbCursorCloseOnCommit.setSelectedItem(database
				.getCursorCloseOnCommit());
		cbCursorDefault.setSelectedItem(database.getCursorDefault());
		cbAutoClose.setSelectedItem(database.getAutoClose());
		cbAutoCreateStatistics
				.setSelectedItem(database.getAutoCreateStatistics());
		cbAutoUpdateStatistics
				.setSelectedItem(database.getAutoUpdateStatistics());
		cbRecovery.setSelectedItem(database.getRecovery());
		cbTornPageDetection.setSelectedItem(database.getTornPageDetection());
		cbAutoShrink.setSelectedItem(database.getAutoShrink());
		cbAnsiNulls.setSelectedItem(database.getAnsiNulls());
		cbAnsiPadding.setSelectedItem(database.getAnsiPadding());
		cbAnsiWarnings.setSelectedItem(database.getAnsiWarnings());
		cbArithabort.setSelectedItem(database.getArithabort());
		cbConcatNullYieldsNull.setSelectedItem(database
				.getConcatNullYieldsNull());
		cbNumericRoundabort.setSelectedItem(database.getNumericRoundabort());
		cbQuotedIdentifier.setSelectedItem(database.getQuotedIdentifier());
		cbRecursiveTriggers.setSelectedItem(database.getRecursiveTriggers());
		// The stored comment is inserted at position 0 of the comments area.
		getCommentsList().insert(database.getComment(), 0);
		setTypes();
		setDomains();
	}

	/**
	 * Adds one row per distinct type in the whole design, not just those the database uses. Column
	 * 0 is a Boolean telling whether the database links the type. Column 2 holds the link's
	 * schema, or "" when there is no link or no schema. For example, design types A and B, with
	 * the database linking A to schema S, give rows {true, A, S} and {false, B, ""}.
	 */
	private void setTypes() {
		Iterator iterTypes = getStorageDesign().getDistinctTypeProxySet()
				.iterator();
		while (iterTypes.hasNext()) {
			boolean perm = false;
			Object o = "";
			DistinctTypeProxySqlServerv2k5 t = (DistinctTypeProxySqlServerv2k5) iterTypes
					.next();
			Iterator iterDTProxy = ((DataBaseSqlServerv2k5) database)
					.getUsedDistinctTypes().iterator();
			while (iterDTProxy.hasNext()) {
				UsedUserDefinedData disProx = (UsedUserDefinedData) iterDTProxy
						.next();
				// Matching is by object identity. The inner loop stops at the first link found for
				// this type.
				if (disProx.getDistinctTypeProxy() == t) {
					perm = true;
					if (disProx.getSchema() != null)
						o = disProx.getSchema();
					break;
				}
			}
			// perm is autoboxed to Boolean. The checkbox renderer and getColumnClass depend on
			// that type.
			Object[] rows = { perm, t, o };
			modelTypes.addRow(rows);
		}
	}

	/**
	 * Same pass as setTypes, but over the design's user-defined types and the database's
	 * user-defined domains. It fills modelDomains.
	 */
	private void setDomains() {
		Iterator iterTypes = getStorageDesign().getUserDefinedTypeSet()
				.iterator();

		while (iterTypes.hasNext()) {
			boolean perm = false;
			Object o = "";
			UserDefinedTypeSqlServerv2k5 t = (UserDefinedTypeSqlServerv2k5) iterTypes
					.next();
			Iterator iterDTProxy = ((DataBaseSqlServerv2k5) database)
					.getUserDefinedDomains().iterator();
			while (iterDTProxy.hasNext()) {
				UsedUserDefinedData disProx = (UsedUserDefinedData) iterDTProxy
						.next();
				if (disProx.getUserDefinedType() == t) {
					perm = true;
					if (disProx.getSchema() != null)
						o = disProx.getSchema();
					break;
				}
			}
			Object[] rows = { perm, t, o };
			modelDomains.addRow(rows);
		}
	}

	/**
	 * Writes the widgets back to the database, then syncs the links. Unchecked types are first
	 * cleared from the database. Each checked type then gets an existing or new
	 * UsedUserDefinedData, and its schema is set from the grid's column 2. Nothing is written when
	 * database is null.
	 */
	protected void setProperties() {
		if (database != null) {
			database.setName(tfName.getText());
			
			database.setUserState((String) cbState.getSelectedItem());

			// An empty field is stored as an empty string, not null.
			database.setCollationName(tfCollationName.getText());
			database.setCursorCloseOnCommit((String) cbCursorCloseOnCommit
					.getSelectedItem());
			database.setCursorDefault((String) cbCursorDefault
					.getSelectedItem());
			database.setAutoClose((String) cbAutoClose.getSelectedItem());
			database.setAutoCreateStatistics((String) cbAutoCreateStatistics
					.getSelectedItem());
			database.setAutoUpdateStatistics((String) cbAutoUpdateStatistics
					.getSelectedItem());
			database.setRecovery((String) cbRecovery.getSelectedItem());
			database.setTornPageDetection((String) cbTornPageDetection
					.getSelectedItem());
			database.setAutoShrink((String) cbAutoShrink.getSelectedItem());
			database.setAnsiNulls((String) cbAnsiNulls.getSelectedItem());
			database.setAnsiPadding((String) cbAnsiPadding.getSelectedItem());
			database.setAnsiWarnings((String) cbAnsiWarnings.getSelectedItem());
			database.setArithabort((String) cbArithabort.getSelectedItem());
			database.setConcatNullYieldsNull((String) cbConcatNullYieldsNull
					.getSelectedItem());
			database.setNumericRoundabort((String) cbNumericRoundabort
					.getSelectedItem());
			database.setQuotedIdentifier((String) cbQuotedIdentifier
					.getSelectedItem());
			database.setRecursiveTriggers((String) cbRecursiveTriggers
					.getSelectedItem());

			// This must run before the link loop, so unchecked types are detached while checked
			// ones are kept or created.
			modelTypes.removeUnSelectedDT();
			Map map = modelTypes.getSelectedObjects();

			Iterator iter = map.keySet().iterator();
			while (iter.hasNext()) {
				DistinctTypeProxySqlServerv2k5 dp = (DistinctTypeProxySqlServerv2k5) iter
						.next();
				// Reuses an existing link for this type and database. Otherwise it creates one
				// through the design's used-data set, named after the type and tied to both the
				// database and the type.
				UsedUserDefinedData proxy = getUsedDisitincType(dp);
				if (proxy == null) {
					proxy = ((StorageDesignSqlServerv2k5) storageDesign)
							.getUsedUserDefinedDataSet()
							.createUsedUserDefinedData();
					proxy.setName(dp.getName());
					proxy.setDatabase(database);
					proxy.setDistinctTypeProxy(dp);
				}
				// Only a real SchemaSqlServer is stored. The blank " " choice from the schema
				// editor, or the "" put in by setTypes, is a String, so it clears the schema to
				// null.
				if (map.get(dp) != null
						&& map.get(dp) instanceof SchemaSqlServer)
					proxy
							.setSchema((SchemaSqlServer) map.get(dp));
				else
					proxy.setSchema(null);
			}

			// The same steps as the distinct-type loop, applied to the user-defined type grid.
			modelDomains.removeUnSelectedDomain();
			Map domainMap = modelDomains.getSelectedDomainsObjects();

			iter = domainMap.keySet().iterator();
			while (iter.hasNext()) {
				UserDefinedTypeSqlServer dp = (UserDefinedTypeSqlServer) iter.next();
				UsedUserDefinedData proxy = getUsedDomain(dp);
				if (proxy == null) {
					proxy = ((StorageDesignSqlServerv2k5) storageDesign)
							.getUsedUserDefinedDataSet()
							.createUsedUserDefinedData();
					proxy.setName(dp.getName());
					proxy.setDatabase(database);
					proxy.setUserDefinedType(dp);
				}
				if (domainMap.get(dp) != null
						&& domainMap.get(dp) instanceof SchemaSqlServer)
					proxy.setSchema((SchemaSqlServer) domainMap
							.get(dp));
				else
					proxy.setSchema(null);
			}

			// The comment is written last, after all links are updated.
			database.setComment(getCommentsList().getText());
		}
	}

	/**
	 * Returns the database's link for the given distinct type, or null when there is none. A link
	 * matches only when both its type and its database are the same objects as the ones given.
	 */
	private UsedUserDefinedData getUsedDisitincType(
			DistinctTypeProxySqlServer dp) {
		Iterator iter = ((DataBaseSqlServerv2k5) database)
				.getUsedDistinctTypes().iterator();
		while (iter.hasNext()) {
			UsedUserDefinedData proxy = (UsedUserDefinedData) iter.next();
			if (proxy.getDistinctTypeProxy() == dp
					&& proxy.getDatabase() == database)
				return proxy;
		}
		return null;
	}

	/**
	 * Domain version of getUsedDisitincType. It searches the database's user-defined domains by
	 * identity of type and database.
	 */
	private UsedUserDefinedData getUsedDomain(
			UserDefinedTypeSqlServer dp) {
		Iterator iter = ((DataBaseSqlServerv2k5) database)
				.getUserDefinedDomains().iterator();
		while (iter.hasNext()) {
			UsedUserDefinedData proxy = (UsedUserDefinedData) iter.next();
			if (proxy.getUserDefinedType() == dp
					&& proxy.getDatabase() == database)
				return proxy;
		}
		return null;
	}

	/**
	 * A table model with three fixed columns: a checked flag, the type object and a schema cell.
	 * One class serves both grids. Each method that reads the row count from a named outer model
	 * must be called on that same model.
	 */
	class TypesTableModel extends DefaultTableModel implements
			TableModelListener {
		String[] cNames = {
				Messages.getString("DataBasePropertyDialogSqlServerv2k5.Permit"),
				Messages.getString("DataBasePropertyDialogSqlServerv2k5.TypeName"),
				Messages.getString("DataBasePropertyDialogSqlServerv2k5.Owner") };
		/**
		 * The map is created once per model and returned by getSelectedObjects.
		 */
		private Map selectedObj = new HashMap();

		public TypesTableModel() {
			addTableModelListener(this);
		}

		/**
		 * Calls clearFromDataBase for each unchecked row. It uses modelTypes' row count, so call
		 * it only on modelTypes.
		 */
		public void removeUnSelectedDT() {
			int rows = modelTypes.getRowCount();
			for (int i = 0; i < rows; i++) {
				boolean b = ((Boolean) getValueAt(i, 0)).booleanValue();
				if (b == false) {
					DistinctTypeProxySqlServerv2k5 dp = (DistinctTypeProxySqlServerv2k5) getValueAt(
							i, 1);
					dp.clearFromDataBase(database);
				}
			}
		}

		/**
		 * Domain version of removeUnSelectedDT. It uses modelDomains' row count, so call it only
		 * on modelDomains.
		 */
		public void removeUnSelectedDomain() {
			int rows = modelDomains.getRowCount();
			for (int i = 0; i < rows; i++) {
				boolean b = ((Boolean) getValueAt(i, 0)).booleanValue();
				if (b == false) {
					UserDefinedTypeSqlServerv2k5 dp = (UserDefinedTypeSqlServerv2k5) getValueAt(
							i, 1);
					dp.clearFromDataBase(database);
				}
			}
		}

		/**
		 * Nothing can be edited when the dialog is read-only. Otherwise only the checkbox (column
		 * 0) and the schema (column 2) can be edited, and the type column stays fixed.
		 */
		public boolean isCellEditable(int row, int col) {
			if (!isEditable())
				return false;
			if (col == 0 || col == 2)
				return true;
			else
				return false;
		}

		public String getColumnName(int column) {
			return cNames[column];
		}

		/**
		 * The column count comes from cNames, which always gives three columns.
		 */
		public int getColumnCount() {
			return cNames.length;
		}

		/**
		 * Reports 0 rows when no data vector is set, for example after setData(null).
		 */
		public int getRowCount() {
			if (dataVector == null)
				return 0;
			else
				return dataVector.size();
		}

		/**
		 * Swaps in the backing vector directly. No model event is fired.
		 */
		public void setData(Vector data) {
			dataVector = data;
		}

		public Vector getData() {
			return dataVector;
		}

		/**
		 * The model listens to itself, but it does nothing with the changes.
		 */
		public void tableChanged(TableModelEvent e) {

		}

		/**
		 * Reads each column's class from row 0. Column 0 gives Boolean, column 1 gives the type's
		 * class, and column 2 gives either String ("") or the schema class, depending on the first
		 * row.
		 */
		public Class getColumnClass(int col) {
			if (getValueAt(0, col) != null)
				return getValueAt(0, col).getClass();
			else
				return null;
		}

		/**
		 * Maps each checked row's type (column 1) to its schema cell (column 2). It uses
		 * modelTypes' row count, so call it only on modelTypes.
		 */
		public Map getSelectedObjects() {
			int rows = modelTypes.getRowCount();
			for (int i = 0; i < rows; i++) {
				boolean b = ((Boolean) getValueAt(i, 0)).booleanValue();
				if (b) {
					selectedObj.put(getValueAt(i, 1), getValueAt(i, 2));
				}
			}
			return selectedObj;
		}

		/**
		 * Builds a new map on each call with the same type-to-schema pairs as getSelectedObjects,
		 * using modelDomains' row count.
		 */
		public Map getSelectedDomainsObjects() {
			Map map = new HashMap();
			int rows = modelDomains.getRowCount();
			for (int i = 0; i < rows; i++) {
				boolean b = ((Boolean) getValueAt(i, 0)).booleanValue();
				if (b) {
					map.put(getValueAt(i, 1), getValueAt(i, 2));
				}
			}
			return map;
		}
	}

	/**
	 * A three-column grid with a checkbox renderer, a label renderer and a schema combo editor.
	 * Because of the editor, it reads the outer database field.
	 */
	class TypesTable extends JTable {
		TypesTableModel dataModel;


		public TypesTable() {
			dataModel = new TypesTableModel();
			setModel(dataModel);
			TableColumnModel temp = getColumnModel();

			temp.getColumn(0).setCellRenderer(
					new CheckBoxTableCellRenderer());
			temp.getColumn(1).setCellRenderer(
					new UsersTableCellRenderer());
			// The editor lists the database's schemas when there are any. In both cases a blank
			// entry at the top lets the user choose no schema.
			if (database.getSchemas() != null)
				temp.getColumn(2).setCellEditor(
						new SchemaComboBoxEditor(database
								.getSchemas().toArray()));
			else
				temp.getColumn(2).setCellEditor(
						new SchemaComboBoxEditor());
			initColumnSizes();
		}

		/**
		 * Removes rows from last to first, so each index stays valid as rows shift.
		 */
		public void clearTable() {
			for (int i = dataModel.getRowCount() - 1; i > -1; i--)
				dataModel.removeRow(i);
		}


		public JTableHeader getHeader() {
			return tableHeader;
		}

		/**
		 * Preferred widths of 50, 150 and 220 add up to 420 pixels across the three columns.
		 */
		private void initColumnSizes() {
			TableColumn column = null;

			for (int i = 0; i < 3; i++) {
				column = getColumnModel().getColumn(i);
				if (i == 0) {
					column.setPreferredWidth(50);
				} else if (i == 1) {
					column.setPreferredWidth(150);

				} else {
					column.setPreferredWidth(220);

				}
			}

		}

	}

	public class SchemaComboBoxEditor extends DefaultCellEditor {

		/**
		 * Field initializers run after the super constructor returns, so getComponent already
		 * returns the combo box passed to super.
		 */
		private JComboBox cbox = (JComboBox) this.getComponent();

		public SchemaComboBoxEditor(Object[] items) {
			super(new JComboBox(items));
			// The blank " " entry at index 0 is a String, so choosing it makes setProperties clear
			// the link's schema.
			cbox.insertItemAt(" ", 0);
		}
		
		public SchemaComboBoxEditor() {
			super(new JComboBox());
			cbox.addItem(" ");
		}
		
	}
	/**
	 * A single checkbox is reused for every cell in column 0. It uses the table background whether
	 * or not the row is selected. The value must be a Boolean.
	 */
	class CheckBoxTableCellRenderer extends JCheckBox implements
			TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			setOpaque(true);
			setBackground(table.getBackground());
			setHorizontalAlignment(SwingConstants.CENTER);
			setSelected(((Boolean) value).booleanValue());
			return this;
		}

	}

	/**
	 * Shows the type in column 1 as its toString text after two leading spaces. A null value shows
	 * as empty text.
	 */
	class UsersTableCellRenderer extends JLabel implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			setOpaque(true);
			setBackground(table.getBackground());
			setHorizontalAlignment(SwingConstants.LEFT);
			setText(value == null ? "" : "  " + value.toString());
			return this;
		}
	}



}
