/*
 * Swing dialog that edits an Oracle 10g unique constraint. initProperties copies the
 * UniqueOraclev10g model into the widgets, and setProperties writes them back into the model and
 * the storage design. The General tab holds the constraint flags, the using-index mode and an
 * exceptions table. The tabs built by addTabs show the constraint's columns, global partitioning
 * columns, hash-partition and IOT-overflow tablespaces, and using-index storage options. Two
 * listeners on the using-index combo enable or disable those tabs to match the chosen mode, and
 * paired all/selected lists move entries with add and remove buttons.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.ContainerObjectPH_ShortName;
import oracle.dbtools.crest.model.design.KeyObjectSet;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Every widget is kept in a field so that initProperties, setProperties and the inner listeners
 * can reach it. All widgets must exist before initProperties runs, because it writes into each one
 * without null checks.
 */
public class UniqueConstraintPropertyDialogOraclev10g extends
		AbstractOraclePropertyDialog {

	/**
	 * Display strings for the using-index combo. NO_INDEX takes the inherited NO value rather than
	 * a literal of its own. The listeners and setProperties compare the combo's selected item
	 * against these constants with equalsIgnoreCase.
	 */
	private static final String NO_INDEX = UniqueConstraintPropertyDialogOraclev10g.NO;
	private static final String LOCAL = "LOCAL";
	private static final String GLOBAL_BY_RANGE = "GLOBAL BY RANGE";
	private static final String GLOBAL_HASH_PARTITIONED_BY_QUANTITY = "GLOBAL HASH PARTITIONED BY QUANTITY";
	private static final String GLOBAL_HASH_PARTITIONED_BY_LIST = "GLOBAL HASH PARTITIONED BY LIST";
	private static final String BY_INDEX_NAME = "BY INDEX NAME";
	private static final String BY_CREATE_INDEX_STATEMENT = "BY CREATE INDEX STATEMENT";

	/**
	 * The order here is the combo's display order. initProperties and setProperties both pass this
	 * array to translate together with UniqueOraclev10g.getUsingIndexChoices(), so any entry added
	 * or reordered here must be checked against that model list.
	 */
	private static final String[] USING_INDEX_CHOICES = { NO_INDEX, LOCAL,
			GLOBAL_BY_RANGE, GLOBAL_HASH_PARTITIONED_BY_QUANTITY,
			GLOBAL_HASH_PARTITIONED_BY_LIST, BY_INDEX_NAME,
			BY_CREATE_INDEX_STATEMENT };

	/**
	 * NO_SORT is the same inherited NO value as NO_INDEX. That causes no clash, because each is
	 * only compared within its own combo.
	 */
	private static final String NO_SORT = UniqueConstraintPropertyDialogOraclev10g.NO;
	private static final String SORTED = "SORTED";
	private static final String REVERSE = "REVERSE";

	/**
	 * Passed to translate with UniqueOraclev10g.getIndexSortChoices() in both directions, just as
	 * USING_INDEX_CHOICES is.
	 */
	private static final String[] SORT_CHOICES = { NO_SORT, SORTED, REVERSE };

	/**
	 * The constructor casts the StorageObject it receives to this type. Every model read in
	 * initProperties and every write in setProperties goes through this field.
	 */
	private UniqueOraclev10g unique;

	private JTextField tfTable;
	private JComboBox cbInitially;
	private JComboBox cbDeferrable;
	private JComboBox cbEnable;
	private JComboBox cbValidate;

	/**
	 * The using-index mode combo. Changing it drives both the partitioning tabs and the
	 * using-index tab through two separate action listeners.
	 */
	private JComboBox cbUsingIndex;
	private JComboBox cbIndexSort;
	private JComboBox cbTableSpace;
	private JComboBox cbLogging;
	private JComboBox cbSegment;
	private JComboBox cbExTable;

	/**
	 * Read-only list on the Columns tab, holding every column proxy of the constraint.
	 */
	private JPanel columns;
	private JList columnList;
	private DefaultListModel columnListModel;

	/**
	 * After initPartColumns runs, each constraint column sits in exactly one of allColumnsModel or
	 * selectedColumnsModel. setProperties reads only the selected model.
	 */
	private JPanel partitioning;
	private JList allColumnsList;
	private JList selectedColumnsList;
	private DefaultListModel allColumnsModel;
	private DefaultListModel selectedColumnsModel;
	private JButton bnAdd;
	private JButton bnRemove;

	/**
	 * Panel of the global-hash-by-quantity tab. It holds the partition count field and the list
	 * pair for hash partition tablespaces.
	 */
	private JPanel hashSubPartQuantityTS;
	private JIntegerField ifHashPQuantity;
	private JList allHashPTSList;
	private JList selectedHashPTSList;
	private DefaultListModel allHashPTSModel;
	private DefaultListModel selectedHashPTSModel;
	private JButton bnAddHashPTS;
	private JButton bnRemoveHashPTS;

	/**
	 * Second list pair on the same tab, for IOT overflow tablespaces. PartitionTypeListener
	 * enables it only when the table's organization is INDEX.
	 */
	private JList allIOTOverflowHashPTSList;
	private JList selectedIOTOverflowHashPTSList;
	private DefaultListModel allIOTOverflowHashPTSModel;
	private DefaultListModel selectedIOTOverflowHashPTSModel;
	private JButton bnAddIOTOverflowHashPTS;
	private JButton bnRemoveIOTOverflowHashPTS;

	/**
	 * Panel of the using-index tab. The anonymous listener in initUsingIndex enables or disables
	 * its non-label children as a group.
	 */
	private JPanel usingIndex;
	private JComboBox cbComputeStatistics;
	private JComboBox cbExistingIndex;
	private JTextArea taCreateIndexStatement;
	private JScrollPane spCreateIndexStatement;

	/**
	 * Comment texts read from the underlying object when the dialog opens. setProperties compares
	 * the edited text against them to decide whether a change is recorded.
	 */
	private String comment;
	private String commentInRDBMS;

	/**
	 * A StorageObject that is not a UniqueOraclev10g makes the cast fail here. initProperties is
	 * called last, after pack() and centering, so every widget it fills has already been built.
	 */
	public UniqueConstraintPropertyDialogOraclev10g(ApplicationView appView,
			StorageDesign design, StorageObject object) {
		super(appView, design, object);
		unique = (UniqueOraclev10g) object;
		setHeight(430);
		initCommentsView(165);
		initCommentsInRDBMS(165);

		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages
				.getString("UniqueConstraintPropertyDialogOracle.UniqueConstraintProperties");
	}

	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initTable();
		initInitially();
		initDeferrable();
		initEnable();
		initValidate();
		initUsingIndex();
		initExTable();
	}

	/**
	 * Shows the owning table's name, set in initProperties. The field is never editable because
	 * the table is not changed through this dialog.
	 */
	private void initTable() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.Table")); //$NON-NLS-1$
		general.add(lb);
		tfTable = new JTextField("", 26); //$NON-NLS-1$
		tfTable.setEditable(false);
		general.add(tfTable);
		setLabelConstraints(lb, 50);
		setObjectConstraints(tfTable, 50);
	}

	private void initInitially() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.Initially")); //$NON-NLS-1$
		general.add(lb);
		cbInitially = new JComboBox(UniqueOracle.getInitiallyChoices());
		setBG(cbInitially);
		// Each combo copies tfName's preferred size so all controls line up with the name field.
		// This means tfName must already exist when these helpers run.
		cbInitially.setPreferredSize(tfName.getPreferredSize());
		general.add(cbInitially);
		setLabelConstraints(lb, 80);
		setObjectConstraints(cbInitially, 80);
	}

	private void initDeferrable() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.Deferrable")); //$NON-NLS-1$
		general.add(lb);
		// Offers YES_NO display values. The model stores the result of translateYesNoForStorage
		// and is shown through translateYesNoForDisplay.
		cbDeferrable = new JComboBox(YES_NO);
		setBG(cbDeferrable);
		cbDeferrable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDeferrable);
		setLabelConstraints(lb, 110);
		setObjectConstraints(cbDeferrable, 110);
	}

	private void initEnable() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.Enable")); //$NON-NLS-1$
		general.add(lb);
		cbEnable = new JComboBox(YES_NO);
		setBG(cbEnable);
		cbEnable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbEnable);
		setLabelConstraints(lb, 140);
		setObjectConstraints(cbEnable, 140);
	}

	private void initValidate() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.Validate")); //$NON-NLS-1$
		general.add(lb);
		cbValidate = new JComboBox(YES_NO);
		setBG(cbValidate);
		cbValidate.setPreferredSize(tfName.getPreferredSize());
		general.add(cbValidate);
		setLabelConstraints(lb, 170);
		setObjectConstraints(cbValidate, 170);
	}

	private void initUsingIndex() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.UsingIndexL")); //$NON-NLS-1$
		general.add(lb);
		cbUsingIndex = new JComboBox(USING_INDEX_CHOICES);
		setBG(cbUsingIndex);
		// First listener: enables or disables the widgets on the partitioning and hash-tablespace
		// tabs.
		cbUsingIndex.addActionListener(new PartitionTypeListener());
		cbUsingIndex.setPreferredSize(tfName.getPreferredSize());
		// Second listener: sets which using-index tab controls are usable for the chosen mode, and
		// clears the statement text or existing-index choice that the mode does not use.
		cbUsingIndex.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if (((String) UniqueConstraintPropertyDialogOraclev10g.this.cbUsingIndex
						.getSelectedItem())
						.equalsIgnoreCase(UniqueConstraintPropertyDialogOraclev10g.BY_INDEX_NAME)) {
					// The loop enables the scroll pane, not the text area inside it, because only
					// the scroll pane is a direct child of usingIndex. That is why
					// taCreateIndexStatement is then enabled or disabled explicitly.
					Component[] c = UniqueConstraintPropertyDialogOraclev10g.this.usingIndex
							.getComponents();
					for (int i = 0; i < c.length; i++) {
						Component comp = c[i];
						if (!(comp instanceof JLabel)) {
							comp.setEnabled(true);
						}
					}
					// BY INDEX NAME uses only the existing-index choice, so any typed statement is
					// disabled and erased.
					UniqueConstraintPropertyDialogOraclev10g.this.taCreateIndexStatement
							.setEnabled(false);
					UniqueConstraintPropertyDialogOraclev10g.this.taCreateIndexStatement
							.setText("");
					UniqueConstraintPropertyDialogOraclev10g.this.cbExistingIndex
							.setEnabled(true);
				} else if (((String) UniqueConstraintPropertyDialogOraclev10g.this.cbUsingIndex
						.getSelectedItem())
						.equalsIgnoreCase(UniqueConstraintPropertyDialogOraclev10g.BY_CREATE_INDEX_STATEMENT)) {
					Component[] c = UniqueConstraintPropertyDialogOraclev10g.this.usingIndex
							.getComponents();
					for (int i = 0; i < c.length; i++) {
						Component comp = c[i];
						if (!(comp instanceof JLabel)) {
							comp.setEnabled(true);
						}
					}
					// BY CREATE INDEX STATEMENT uses only the typed statement. The existing-index
					// choice is reset to null, which is the blank first entry added in
					// initProperties.
					UniqueConstraintPropertyDialogOraclev10g.this.taCreateIndexStatement
							.setEnabled(true);
					UniqueConstraintPropertyDialogOraclev10g.this.cbExistingIndex
							.setEnabled(false);
					UniqueConstraintPropertyDialogOraclev10g.this.cbExistingIndex
							.setSelectedItem(null);
				} else if (((String) UniqueConstraintPropertyDialogOraclev10g.this.cbUsingIndex
						.getSelectedItem())
						.equalsIgnoreCase(UniqueConstraintPropertyDialogOraclev10g.NO_INDEX)) {
					// With no index, every non-label control on the tab is disabled, and both the
					// statement and the existing-index choice are cleared.
					Component[] c = UniqueConstraintPropertyDialogOraclev10g.this.usingIndex
							.getComponents();
					for (int i = 0; i < c.length; i++) {
						Component comp = c[i];
						if (!(comp instanceof JLabel)) {
							comp.setEnabled(false);
						}
					}
					UniqueConstraintPropertyDialogOraclev10g.this.taCreateIndexStatement
							.setEnabled(false);
					UniqueConstraintPropertyDialogOraclev10g.this.taCreateIndexStatement
							.setText("");
					UniqueConstraintPropertyDialogOraclev10g.this.cbExistingIndex
							.setSelectedItem(null);
				} else {
					// Reached for LOCAL and the three GLOBAL modes. The storage options stay
					// usable, while the statement and existing-index controls are disabled and
					// cleared.
					Component[] c = UniqueConstraintPropertyDialogOraclev10g.this.usingIndex
							.getComponents();
					for (int i = 0; i < c.length; i++) {
						Component comp = c[i];
						if (!(comp instanceof JLabel)) {
							comp.setEnabled(true);
						}
					}
					UniqueConstraintPropertyDialogOraclev10g.this.taCreateIndexStatement
							.setEnabled(false);
					UniqueConstraintPropertyDialogOraclev10g.this.cbExistingIndex
							.setEnabled(false);
					UniqueConstraintPropertyDialogOraclev10g.this.taCreateIndexStatement
							.setText("");
					UniqueConstraintPropertyDialogOraclev10g.this.cbExistingIndex
							.setSelectedItem(null);
				}
			}
		});
		general.add(cbUsingIndex);
		setLabelConstraints(lb, 200);
		setObjectConstraints(cbUsingIndex, 200);
	}

	/**
	 * Lists the design's table proxies. When there is no storage design, the combo stays empty and
	 * setProperties stores a null exceptions table.
	 */
	private void initExTable() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.ExceptionsTable")); //$NON-NLS-1$
		general.add(lb);
		cbExTable = new JComboBox();
		setBG(cbExTable);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableProxySet().toArray(),
					cbExTable);
		}
		cbExTable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbExTable);
		setLabelConstraints(lb, 230);
		setObjectConstraints(cbExTable, 230);
	}

	/**
	 * The using-index tab helpers add to usingIndex and use its layout, so initUsingIndexView must
	 * create that panel before calling them. Their rows run from offset 20 to 200 in steps of 30.
	 */
	private void initIndexSort() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.IndexSort")); //$NON-NLS-1$
		usingIndex.add(lb);
		cbIndexSort = new JComboBox(SORT_CHOICES);
		setBG(cbIndexSort);
		cbIndexSort.setPreferredSize(tfName.getPreferredSize());
		usingIndex.add(cbIndexSort);
		setLabelConstraints(getUsingIndexLayout(), lb, 20);
		setObjectConstraints(getUsingIndexLayout(), cbIndexSort, 20);
	}

	/**
	 * Filled from the design's tablespace set. setProperties stores the selection only if it is a
	 * TableSpaceOracle and otherwise stores null.
	 */
	private void initTableSpace() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.TableSpace")); //$NON-NLS-1$
		usingIndex.add(lb);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(),
					cbTableSpace);
		}
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		usingIndex.add(cbTableSpace);
		setLabelConstraints(getUsingIndexLayout(), lb, 50);
		setObjectConstraints(getUsingIndexLayout(), cbTableSpace, 50);
	}

	private void initLogging() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.Logging")); //$NON-NLS-1$
		usingIndex.add(lb);
		// Unlike the other yes/no combos, this one uses EMPTY_YES_NO.
		cbLogging = new JComboBox(EMPTY_YES_NO);
		setBG(cbLogging);
		cbLogging.setPreferredSize(tfName.getPreferredSize());
		usingIndex.add(cbLogging);
		setLabelConstraints(getUsingIndexLayout(), lb, 80);
		setObjectConstraints(getUsingIndexLayout(), cbLogging, 80);
	}

	/**
	 * Filled from the design's segment set. setProperties stores only a SegmentOracle selection
	 * and otherwise stores null.
	 */
	private void initSegment() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.Segment")); //$NON-NLS-1$
		usingIndex.add(lb);
		cbSegment = new JComboBox();
		setBG(cbSegment);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getSegmentSet().toArray(),
					cbSegment);
		}
		cbSegment.setPreferredSize(tfName.getPreferredSize());
		usingIndex.add(cbSegment);
		setLabelConstraints(getUsingIndexLayout(), lb, 110);
		setObjectConstraints(getUsingIndexLayout(), cbSegment, 110);
	}

	private void initComputeStatistics() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.ComputeStatistics")); //$NON-NLS-1$
		usingIndex.add(lb);
		cbComputeStatistics = new JComboBox(YES_NO);
		setBG(cbComputeStatistics);
		cbComputeStatistics.setPreferredSize(tfName.getPreferredSize());
		usingIndex.add(cbComputeStatistics);
		setLabelConstraints(getUsingIndexLayout(), lb, 140);
		setObjectConstraints(getUsingIndexLayout(), cbComputeStatistics, 140);
	}

	/**
	 * Created empty here. initProperties adds a null entry and then the table's index proxies,
	 * because the items depend on the loaded constraint.
	 */
	private void initExistingIndex() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.ExistingIndex")); //$NON-NLS-1$
		usingIndex.add(lb);
		cbExistingIndex = new JComboBox();
		setBG(cbExistingIndex);
		cbExistingIndex.setPreferredSize(tfName.getPreferredSize());
		usingIndex.add(cbExistingIndex);
		setLabelConstraints(getUsingIndexLayout(), lb, 170);
		setObjectConstraints(getUsingIndexLayout(), cbExistingIndex, 170);
	}

	/**
	 * The only control placed with both an x and a y offset. Its 395 by 140 scroll pane sits below
	 * its label and spans the tab's width, and line wrap keeps long statements from scrolling
	 * sideways.
	 */
	private void initCreateIndexStatement() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.CreateIndexStatement")); //$NON-NLS-1$
		usingIndex.add(lb);
		setLabelConstraints(getUsingIndexLayout(), lb, 200);

		taCreateIndexStatement = new JTextArea();
		spCreateIndexStatement = new JScrollPane(taCreateIndexStatement);
		spCreateIndexStatement.setPreferredSize(new Dimension(395, 140));
		spCreateIndexStatement.setBorder(BorderFactory
				.createEtchedBorder(0));
		taCreateIndexStatement.setLineWrap(true);
		usingIndex.add(spCreateIndexStatement);
		setObjectConstraints(getUsingIndexLayout(), spCreateIndexStatement, 10,
				230);
	}

	@Override
	protected void addTabs() {
		initColumnsView();
		initPartitioningView();
		initGlobalHashPartitionsByQuantityView();
		initUsingIndexView();
	}

	/**
	 * The cast holds because usingIndex is always created with a SpringLayout in
	 * initUsingIndexView.
	 */
	protected SpringLayout getUsingIndexLayout() {
		return (SpringLayout) usingIndex.getLayout();
	}

	private void initUsingIndexView() {
		// The panel is created and added as a tab before the helpers below add children to it.
		usingIndex = new JPanel(new SpringLayout());
		getPane()
				.addTab(
						Messages.getString("UniqueConstraintPropertyDialogOracle.UsingIndex"), usingIndex); //$NON-NLS-1$

		initIndexSort();
		initTableSpace();
		initLogging();
		initSegment();
		initComputeStatistics();
		initExistingIndex();
		initCreateIndexStatement();
	}

	private void initGlobalHashPartitionsByQuantityView() {
		hashSubPartQuantityTS = new JPanel(new SpringLayout());
		getPane()
				.addTab(
						Messages.getString("UniqueConstraintPropertyDialogOraclev10g.GlobalHashPartitionsByQuantity"), hashSubPartQuantityTS); //$NON-NLS-1$
		initGlobalHashPartitionsByQuantity();
	}

	/**
	 * Builds the quantity field at the top, then two list pairs stacked vertically: hash
	 * tablespaces at offsets 54 and 72, and IOT overflow tablespaces at 224 and 242. Each pair has
	 * its left list at x 10, its right list at x 290 and its buttons at x 175 between them.
	 */
	private void initGlobalHashPartitionsByQuantity() {
		initHashPQuantity();
		initAllHashPTSList();
		initSelectedHashPTSList();
		initHashPTSButtons();
		initAllIOTOverflowHashPTSList();
		initSelectedIOTOverflowHashPTSList();
		initIOTOverflowHashPTSButtons();
	}

	protected SpringLayout getHashSubPartTSQuantityLayout() {
		return (SpringLayout) hashSubPartQuantityTS.getLayout();
	}

	private void initHashPQuantity() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOraclev10g.HashPQuantity")); //$NON-NLS-1$
		hashSubPartQuantityTS.add(lb);
		// Starts at 0. setPartitioning later loads the stored quantity, and setProperties reads it
		// back with getIntValue.
		ifHashPQuantity = new JIntegerField(0, 26);
		hashSubPartQuantityTS.add(ifHashPQuantity);
		setLabelConstraints(getHashSubPartTSQuantityLayout(), lb, 20);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), ifHashPQuantity,
				20);
	}

	private void initAllHashPTSList() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOraclev10g.AllTableSpaces")); //$NON-NLS-1$
		hashSubPartQuantityTS.add(lb);
		allHashPTSModel = new DefaultListModel();
		allHashPTSList = new JList(allHashPTSModel);
		allHashPTSList.getSelectionModel().addListSelectionListener(
				new AllHashPTSListSelectionHandler());
		JScrollPane sp = new JScrollPane(allHashPTSList);
		sp.setPreferredSize(new Dimension(144, 140));
		sp.setBorder(BorderFactory.createEtchedBorder(0));
		hashSubPartQuantityTS.add(sp);
		setLabelConstraints(getHashSubPartTSQuantityLayout(), lb, 12, 54);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), sp, 10, 72);
	}

	private void initSelectedHashPTSList() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOraclev10g.HashPTableSpaces")); //$NON-NLS-1$
		hashSubPartQuantityTS.add(lb);
		selectedHashPTSModel = new DefaultListModel();
		selectedHashPTSList = new JList(selectedHashPTSModel);
		selectedHashPTSList.getSelectionModel().addListSelectionListener(
				new SelectedHashPTSListSelectionHandler());
		JScrollPane sp = new JScrollPane(selectedHashPTSList);
		sp.setPreferredSize(new Dimension(145, 140));
		sp.setBorder(BorderFactory.createEtchedBorder(0));
		hashSubPartQuantityTS.add(sp);
		setLabelConstraints(getHashSubPartTSQuantityLayout(), lb, 292, 54);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), sp, 290, 72);
	}

	private void initHashPTSButtons() {
		// Both buttons start disabled. The selection handlers enable each one only while its
		// source list has a selection, and equalizeButtonSizes gives the pair one size.
		bnAddHashPTS = new JButton(ADD_CAPTION);
		bnAddHashPTS.addActionListener(new AddHashPTSActionListener());
		bnAddHashPTS.setEnabled(false);
		hashSubPartQuantityTS.add(bnAddHashPTS);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), bnAddHashPTS,
				175, 120);

		bnRemoveHashPTS = new JButton(REMOVE_CAPTION);
		bnRemoveHashPTS.setEnabled(false);
		bnRemoveHashPTS
				.addActionListener(new RemoveHashPTSActionListener());
		hashSubPartQuantityTS.add(bnRemoveHashPTS);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), bnRemoveHashPTS,
				175, 150);

		equalizeButtonSizes(bnAddHashPTS, bnRemoveHashPTS);
	}

	private void initAllIOTOverflowHashPTSList() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOraclev10g.AllTableSpaces")); //$NON-NLS-1$
		hashSubPartQuantityTS.add(lb);
		allIOTOverflowHashPTSModel = new DefaultListModel();
		allIOTOverflowHashPTSList = new JList(allIOTOverflowHashPTSModel);
		allIOTOverflowHashPTSList.getSelectionModel().addListSelectionListener(
				new AllIOTOverflowHashPTSListSelectionHandler());
		JScrollPane sp = new JScrollPane(allIOTOverflowHashPTSList);
		sp.setPreferredSize(new Dimension(144, 130));
		sp.setBorder(BorderFactory.createEtchedBorder(0));
		hashSubPartQuantityTS.add(sp);
		setLabelConstraints(getHashSubPartTSQuantityLayout(), lb, 12, 224);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), sp, 10, 242);
	}

	private void initSelectedIOTOverflowHashPTSList() {
		JLabel lb = new JLabel(
				Messages.getString("TablePropertyDialogOracle.IOTOverflowTS")); //$NON-NLS-1$
		hashSubPartQuantityTS.add(lb);
		selectedIOTOverflowHashPTSModel = new DefaultListModel();
		selectedIOTOverflowHashPTSList = new JList(
				selectedIOTOverflowHashPTSModel);
		selectedIOTOverflowHashPTSList.getSelectionModel().addListSelectionListener(
				new SelectedIOTOverflowHashPTSListSelectionHandler());
		JScrollPane sp = new JScrollPane(selectedIOTOverflowHashPTSList);
		sp.setPreferredSize(new Dimension(145, 130));
		sp.setBorder(BorderFactory.createEtchedBorder(0));
		hashSubPartQuantityTS.add(sp);
		setLabelConstraints(getHashSubPartTSQuantityLayout(), lb, 292, 224);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), sp, 290, 242);
	}

	private void initIOTOverflowHashPTSButtons() {
		bnAddIOTOverflowHashPTS = new JButton(ADD_CAPTION);
		bnAddIOTOverflowHashPTS.addActionListener(new AddIOTOverflowHashPTSActionListener());
		bnAddIOTOverflowHashPTS.setEnabled(false);
		hashSubPartQuantityTS.add(bnAddIOTOverflowHashPTS);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), bnAddIOTOverflowHashPTS,
				175, 280);

		bnRemoveIOTOverflowHashPTS = new JButton(REMOVE_CAPTION);
		bnRemoveIOTOverflowHashPTS.setEnabled(false);
		bnRemoveIOTOverflowHashPTS
				.addActionListener(new RemoveIOTOverflowHashPTSActionListener());
		hashSubPartQuantityTS.add(bnRemoveIOTOverflowHashPTS);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), bnRemoveIOTOverflowHashPTS,
				175, 310);

		equalizeButtonSizes(bnAddIOTOverflowHashPTS, bnRemoveIOTOverflowHashPTS);
	}

	private void initColumnsView() {
		columns = new JPanel(new SpringLayout());
		getPane().addTab(
				Messages.getString("UniqueConstraintPropertyDialogOracle.Columns"), columns); //$NON-NLS-1$
		initColumns();
	}

	private void initColumns() {
		columnListModel = new DefaultListModel();
		columnList = new JList(columnListModel);
		// Disabled because the list only displays the constraint's columns and has no add or
		// remove buttons.
		columnList.setEnabled(false);
		JScrollPane sp = new JScrollPane(columnList);
		sp.setPreferredSize(new Dimension(395, 360));
		sp.setBorder(BorderFactory.createEtchedBorder(0));
		columns.add(sp);
		setObjectConstraints(getColumnsLayout(), sp, 10, 12);
	}

	protected SpringLayout getColumnsLayout() {
		return (SpringLayout) columns.getLayout();
	}

	private void initPartitioningView() {
		partitioning = new JPanel(new SpringLayout());
		getPane()
				.addTab(
						Messages.getString("UniqueConstraintPropertyDialogOracle.GlobalPartitioning"), partitioning); //$NON-NLS-1$
		initPartitioning();
	}

	protected SpringLayout getPartitioningLayout() {
		return (SpringLayout) partitioning.getLayout();
	}

	private void initPartitioning() {
		initAllColumnsList();
		initSelectedColumnsList();
		initButtons();
	}

	private void initAllColumnsList() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.AllColumns")); //$NON-NLS-1$
		partitioning.add(lb);
		allColumnsModel = new DefaultListModel();
		allColumnsList = new JList(allColumnsModel);
		// Selection changes here toggle bnAdd through AllListSelectionHandler.
		allColumnsList.getSelectionModel().addListSelectionListener(
				new AllListSelectionHandler());
		JScrollPane sp = new JScrollPane(allColumnsList);
		sp.setPreferredSize(new Dimension(144, 340));
		sp.setBorder(BorderFactory.createEtchedBorder(0));
		partitioning.add(sp);
		setLabelConstraints(getPartitioningLayout(), lb, 12, 12);
		setObjectConstraints(getPartitioningLayout(), sp, 10, 30);
	}

	private void initSelectedColumnsList() {
		JLabel lb = new JLabel(
				Messages.getString("UniqueConstraintPropertyDialogOracle.SelectedColumns")); //$NON-NLS-1$
		partitioning.add(lb);
		selectedColumnsModel = new DefaultListModel();
		selectedColumnsList = new JList(selectedColumnsModel);
		selectedColumnsList.getSelectionModel().addListSelectionListener(
				new SelectedListSelectionHandler());
		JScrollPane sp = new JScrollPane(selectedColumnsList);
		sp.setPreferredSize(new Dimension(145, 340));
		sp.setBorder(BorderFactory.createEtchedBorder(0));
		partitioning.add(sp);
		setLabelConstraints(getPartitioningLayout(), lb, 292, 12);
		setObjectConstraints(getPartitioningLayout(), sp, 290, 30);
	}

	private void initButtons() {
		// These buttons move columns between the two lists through AddColumnsActionListener and
		// RemoveColumnsActionListener. PartitionTypeListener enables them only in the GLOBAL
		// modes.
		bnAdd = new JButton(
				Messages.getString("UniqueConstraintPropertyDialogOracle.Add")); //$NON-NLS-1$
		bnAdd.addActionListener(new AddColumnsActionListener());
		bnAdd.setEnabled(false);
		partitioning.add(bnAdd);
		setObjectConstraints(getPartitioningLayout(), bnAdd, 175, 165);

		bnRemove = new JButton(
				Messages.getString("UniqueConstraintPropertyDialogOracle.Remove")); //$NON-NLS-1$
		bnRemove.setEnabled(false);
		bnRemove.addActionListener(new RemoveColumnsActionListener());
		partitioning.add(bnRemove);
		setObjectConstraints(getPartitioningLayout(), bnRemove, 175, 195);

		equalizeButtonSizes(bnAdd, bnRemove);
	}

	/**
	 * Clears all six list models, then refills them from the constraint's stored global partitions
	 * list. Any unsaved moves in the lists are discarded.
	 */
	private void setPartitioning(boolean b) {
		allColumnsList.setEnabled(b);
		selectedColumnsList.setEnabled(b);
		bnAdd.setEnabled(b && (allColumnsList.getSelectedIndex() != -1));
		bnAdd.setEnabled(b && (selectedColumnsList.getSelectedIndex() != -1));
		allColumnsModel.clear();
		selectedColumnsModel.clear();
		allHashPTSModel.clear();
		selectedHashPTSModel.clear();
		allIOTOverflowHashPTSModel.clear();
		selectedIOTOverflowHashPTSModel.clear();

		// initProperties calls this only when getUsingIndexGlobalPL() is non-null, so
		// indexGlobalPL is never null here. ifHashPQuantity.setValue would fail on a null list.
		IndexGlobalPartitionsListOraclev10g indexGlobalPL = (IndexGlobalPartitionsListOraclev10g) unique
				.getUsingIndexGlobalPL();
		initPartColumns(indexGlobalPL);
		ifHashPQuantity.setValue(indexGlobalPL.getHashPQuantity());
		initHashPTS(indexGlobalPL);
		initIOTOverflowHashPTS(indexGlobalPL);
	}

	/**
	 * Splits the design's tablespaces by whether their object ID is in the stored hash-partition
	 * set. For example, with T1, T2 and T3 where the set holds T2's ID, the selected model gets
	 * [T2] and the all model gets [T1, T3]. A null list puts every tablespace in the all model, in
	 * toArray order.
	 */
	private void initHashPTS(IndexGlobalPartitionsListOraclev10g indexGlobalPL) {
		allHashPTSModel.clear();
		selectedHashPTSModel.clear();
		TableSpaceOracle[] tableSpaces = (TableSpaceOracle[]) getStorageDesign()
				.getTableSpaceSet().toArray();
		for (int i = 0; i < tableSpaces.length; i++) {
			TableSpaceOracle ts = tableSpaces[i];
			if ((indexGlobalPL != null)
					&& indexGlobalPL.getHashPartitionsTableSpacesSet()
							.contains(ts.getObjectID())) {
				selectedHashPTSModel.addElement(ts);
			} else {
				allHashPTSModel.addElement(ts);
			}
		}
	}

	/**
	 * Same split as initHashPTS, but tested against the IOT overflow tablespace set.
	 */
	private void initIOTOverflowHashPTS(IndexGlobalPartitionsListOraclev10g indexGlobalPL) {
		allIOTOverflowHashPTSModel.clear();
		selectedIOTOverflowHashPTSModel.clear();
		TableSpaceOracle[] tableSpaces = (TableSpaceOracle[]) getStorageDesign()
				.getTableSpaceSet().toArray();
		for (int i = 0; i < tableSpaces.length; i++) {
			TableSpaceOracle ts = tableSpaces[i];
			if ((indexGlobalPL != null)
					&& indexGlobalPL.getIOTOverflowHashPTSSet()
							.contains(ts.getObjectID())) {
				selectedIOTOverflowHashPTSModel.addElement(ts);
			} else {
				allIOTOverflowHashPTSModel.addElement(ts);
			}
		}
	}

	/**
	 * Draws only from the constraint's own column proxies, so global partitioning columns can only
	 * be chosen among the constraint's columns. Matching is by object ID, and a null list leaves
	 * every column unselected.
	 */
	private void initPartColumns(IndexGlobalPartitionsListOracle indexGlobalPL) {
		selectedColumnsModel.removeAllElements();
		allColumnsModel.removeAllElements();
		ColumnProxy[] columnProxys = unique.getColumnProxies();
		for (int i = 0; i < columnProxys.length; i++) {
			RelationalObjectProxy proxy = columnProxys[i];
			if ((indexGlobalPL != null)
					&& indexGlobalPL.getColumnSet().contains(
							proxy.getObjectID())) {
				selectedColumnsModel.addElement(proxy);
			} else {
				allColumnsModel.addElement(proxy);
			}
		}
	}

	@Override
	public void initProperties() {
		initCaption(unique.getName());
		tfName.setText(unique.getName());
		tfTable.setText(unique.getTable().getName());
		ColumnProxy[] proxys = unique.getColumnProxies();
		// The column list is added to, not cleared, so it assumes initProperties runs once on a
		// fresh dialog.
		for (int i = 0; i < proxys.length; i++) {
			ColumnProxy proxy = proxys[i];
			columnListModel.addElement(proxy);
		}
		cbInitially.setSelectedItem(unique.getInitially());
		cbDeferrable.setSelectedItem(translateYesNoForDisplay(unique
				.getDeferrable()));
		cbEnable.setSelectedItem(translateYesNoForDisplay(unique.getEnable()));
		cbValidate.setSelectedItem(translateYesNoForDisplay(unique
				.getValidate()));
		// The stored mode is translated from the model's choice list to this dialog's display
		// strings. The index sort below is translated the same way.
		cbUsingIndex.setSelectedItem(translate(unique.getUsingIndex(),
				UniqueOraclev10g.getUsingIndexChoices(), USING_INDEX_CHOICES));
		cbIndexSort.setSelectedItem(translate(unique.getIndexSort(),
				UniqueOraclev10g.getIndexSortChoices(), SORT_CHOICES));
		cbTableSpace.setSelectedItem(unique.getTableSpace());
		cbLogging.setSelectedItem(translateYesNoForDisplay(unique.getLogging()));
		cbSegment.setSelectedItem(unique.getIndexSegment());
		cbExTable.setSelectedItem(unique.getExceptionsTable());
		cbComputeStatistics.setSelectedItem(translateYesNoForDisplay(unique
				.getComputeStatistics()));
		// The leading null entry stands for no existing index. The listeners select it when they
		// clear the choice, and setProperties stores it as null.
		cbExistingIndex.addItem(null);
		KeyObjectSet keySet = unique.getTable().getKeySet();
		// For each index placeholder of the table, its name is looked up in the table's key set.
		// Names that do not resolve to an Index are skipped. The rest are added as the matching
		// IndexProxyOracle, found by object ID in the design's index proxy set.
		for (Iterator indexesIt = unique.getTable().getIndexes().iterator(); indexesIt
				.hasNext();) {
			ContainerObjectPH_ShortName csn = (ContainerObjectPH_ShortName) indexesIt.next();
			Index iDDLIn = (Index) keySet.getByName(csn.toString());
			if (iDDLIn != null) {
				IndexProxyOracle iDDLOrProxy = (IndexProxyOracle) storageDesign
						.getIndexProxySet().getProxy(iDDLIn.getObjectID());
				cbExistingIndex.addItem(iDDLOrProxy);
			}
		}

		cbExistingIndex.setSelectedItem(unique.getExistingIndex());
		// Inserting at position 0 into the empty area loads the stored statement.
		taCreateIndexStatement.insert(unique.getCreateIndexStatement(), 0);

		// The partition lists are refilled from the model only when a global partitions list
		// exists. Otherwise they keep whatever PartitionTypeListener loaded.
		if (unique.getUsingIndexGlobalPL() != null)
			setPartitioning(true);

		// The underlying object's comments are kept as the baseline that setProperties compares
		// against.
		comment = unique.getObject().getComment();
		commentInRDBMS = unique.getObject().getCommentInRDBMS();

		// If an earlier edit was flagged as changed, the dialog's pending comment is shown.
		// Otherwise the object's own comment is shown. The RDBMS comment below follows the same
		// rule.
		if (unique.isCommentChanged())
			getCommentsList().insert(unique.getComment(), 0);
		else
			getCommentsList().insert(comment, 0);
		if (unique.isCommentInRDBMSChanged())
			taCommentsInRDBMS.insert(unique.getCommentInRDBMS(), 0);
		else
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
	}

	@Override
	protected void setProperties() {
		if (unique != null) {
			unique.setName(tfName.getText());
			unique.setInitially((String) cbInitially.getSelectedItem());
			unique.setDeferrable(translateYesNoForStorage((String) cbDeferrable
					.getSelectedItem()));
			unique.setEnable(translateYesNoForStorage((String) cbEnable
					.getSelectedItem()));
			unique.setValidate(translateYesNoForStorage((String) cbValidate
					.getSelectedItem()));
			// translate is called here with the two lists in the reverse order of initProperties,
			// mapping display strings back to the model's choices.
			unique.setUsingIndex(translate(
					(String) cbUsingIndex.getSelectedItem(),
					UniqueConstraintPropertyDialogOraclev10g.USING_INDEX_CHOICES,
					UniqueOraclev10g.getUsingIndexChoices()));
			unique.setIndexSort(translate((String) cbIndexSort
					.getSelectedItem(), UniqueConstraintPropertyDialogOraclev10g.SORT_CHOICES,
					UniqueOraclev10g.getIndexSortChoices()));
			unique.setComputeStatistics(translateYesNoForStorage((String) cbComputeStatistics
					.getSelectedItem()));
			// The blank first entry is null, so choosing it stores no existing index.
			unique.setExistingIndex((IndexProxyOracle) cbExistingIndex
					.getSelectedItem());
			unique.setCreateIndexStatement(taCreateIndexStatement.getText());
			// The instanceof test also covers a null selection, which stores a null tablespace.
			Object o = cbTableSpace.getSelectedItem();
			if (o instanceof TableSpaceOracle)
				unique.setTableSpace((TableSpaceOracle) o);
			else
				unique.setTableSpace(null);
			unique.setLogging(translateYesNoForStorage((String) cbLogging
					.getSelectedItem()));
			o = cbSegment.getSelectedItem();
			if (o instanceof SegmentOracle)
				unique.setIndexSegment((SegmentOracle) o);
			else
				unique.setIndexSegment(null);
			o = cbExTable.getSelectedItem();
			if (o instanceof TableProxyOracle)
				unique.setExceptionsTable((TableProxyOracle) o);
			else
				unique.setExceptionsTable(null);
			// NO INDEX and LOCAL keep no global partitions list. Every other mode, including BY
			// INDEX NAME and BY CREATE INDEX STATEMENT, keeps or creates one.
			String usingIndexChoice = (String) cbUsingIndex.getSelectedItem();
			if (usingIndexChoice.equalsIgnoreCase(NO_INDEX)
					|| usingIndexChoice.equalsIgnoreCase(LOCAL)) {

				// The list is detached from the constraint and also removed from the design's set,
				// so the set does not keep a list that no constraint refers to.
				if (unique.getUsingIndexGlobalPL() != null) {
					IndexGlobalPartitionsListOracle indexGlobalPL = unique
							.getUsingIndexGlobalPL();
					unique.setUsingIndexGlobalPL(null);
					getStorageDesign().getIndexGlobalPartitionsListSet().remove(
							indexGlobalPL);
				}

			} else {
				// An existing list is reused. Otherwise a new one comes from the design's set
				// factory. Either way it is cast to the v10g type for the hash fields.
				IndexGlobalPartitionsListOraclev10g indexGlobalPL;

				if (unique.getUsingIndexGlobalPL() != null)
					indexGlobalPL = (IndexGlobalPartitionsListOraclev10g) unique
							.getUsingIndexGlobalPL();
				else
					indexGlobalPL = (IndexGlobalPartitionsListOraclev10g) getStorageDesign()
							.getIndexGlobalPartitionsListSet()
							.createIndexGlobalPartitionsList();

				unique.setUsingIndexGlobalPL(indexGlobalPL);

				// clear() runs before the loop, so the columns written come only from the current
				// selected list, passed by object ID. Entries that are not RelationalObjectProxy
				// are skipped.
				Object[] columnArr = selectedColumnsModel.toArray();
				indexGlobalPL.clear();
				for (int i = 0; i < columnArr.length; i++) {
					o = columnArr[i];
					if (o instanceof RelationalObjectProxy) {
						indexGlobalPL
								.setGlobalPartColumns(((RelationalObjectProxy) o)
										.getObjectID());
					}
				}
				// Only the quantity mode writes the partition count and both tablespace
				// selections, by object ID. Entries that are not TableSpaceOraclev10g are skipped.
				if (usingIndexChoice
						.equalsIgnoreCase(GLOBAL_HASH_PARTITIONED_BY_QUANTITY)) {
					indexGlobalPL.setHashPQuantity(ifHashPQuantity.getIntValue());
					Object[] hashPTSArr = selectedHashPTSModel.toArray();
					for (int i = 0; i < hashPTSArr.length; i++) {
						o = hashPTSArr[i];
						if (o instanceof TableSpaceOraclev10g) {
							indexGlobalPL
									.setHashPTableSpaces(((TableSpaceOraclev10g) o)
											.getObjectID());
						}
					}
					Object[] iotOverflowHashPTSArr = selectedIOTOverflowHashPTSModel
					.toArray();
			for (int i = 0; i < iotOverflowHashPTSArr.length; i++) {
				o = iotOverflowHashPTSArr[i];
				if (o instanceof TableSpaceOraclev10g) {
					indexGlobalPL
							.setIOTOverflowHashPTSSet(((TableSpaceOraclev10g) o)
									.getObjectID());
				}
			}
				} else {
					// The other modes reset the quantity to 0 and pass an empty string to both
					// tablespace setters.
					indexGlobalPL.setHashPQuantity(0);
					indexGlobalPL
					.setHashPTableSpaces("");
					indexGlobalPL.setIOTOverflowHashPTSSet("");
				}
			}
			// A comment is stored and flagged only if it is non-empty and differs from the one
			// read at open. For example, with "A" at open, leaving "A" stores "" with the flag
			// false, typing "B" stores "B" with the flag true, and erasing it stores "" with the
			// flag false.
			String newComment = getCommentsList().getText();
			if (StringUtilities.isNotEmpty(newComment)
					&& !comment.equals(newComment)) {
				unique.setComment(newComment);
				unique.setCommentChanged(true);
			} else {
				unique.setComment("");
				unique.setCommentChanged(false);
			}
			// Same rule as the comment above, applied to the RDBMS comment against the value read
			// at open.
			String newCommentInRDBMS = taCommentsInRDBMS.getText();
			if (StringUtilities.isNotEmpty(newCommentInRDBMS)
					&& !commentInRDBMS.equals(newCommentInRDBMS)) {
				unique.setCommentInRDBMS(newCommentInRDBMS);
				unique.setCommentInRDBMSChanged(true);
			} else {
				unique.setCommentInRDBMS("");
				unique.setCommentInRDBMSChanged(false);
			}
		}
	}

	/**
	 * Enables the partitioning-tab and hash-tablespace-tab widgets for the chosen mode. For the
	 * GLOBAL modes it also refills the relevant lists from the stored global partitions list,
	 * which drops unsaved moves.
	 */
	public class PartitionTypeListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			String usingIndexChoice = (String) cbUsingIndex.getSelectedItem();
			// Modes without global partitioning disable every control on both tabs. The list
			// contents are left as they are.
			if (usingIndexChoice.equalsIgnoreCase(NO_INDEX)
					|| usingIndexChoice.equalsIgnoreCase(LOCAL)
					|| usingIndexChoice.equalsIgnoreCase(BY_INDEX_NAME)
					|| usingIndexChoice
							.equalsIgnoreCase(BY_CREATE_INDEX_STATEMENT)) {
				allColumnsList.setEnabled(false);
				selectedColumnsList.setEnabled(false);
				bnAdd.setEnabled(false);
				bnRemove.setEnabled(false);
				ifHashPQuantity.setEnabled(false);
				allHashPTSList.setEnabled(false);
				selectedHashPTSList.setEnabled(false);
				bnAddHashPTS.setEnabled(false);
				bnRemoveHashPTS.setEnabled(false);
				allIOTOverflowHashPTSList.setEnabled(false);
				selectedIOTOverflowHashPTSList.setEnabled(false);
				bnAddIOTOverflowHashPTS.setEnabled(false);
				bnRemoveIOTOverflowHashPTS.setEnabled(false);
			} else if (usingIndexChoice.equalsIgnoreCase(GLOBAL_BY_RANGE)) {
				allColumnsList.setEnabled(true);
				selectedColumnsList.setEnabled(true);
				// Button states are set from the current selection here, because the selection
				// handlers fire only when a selection changes.
				bnAdd.setEnabled(allColumnsList.getSelectedIndex() != -1);
				bnRemove.setEnabled(selectedColumnsList.getSelectedIndex() != -1);
				ifHashPQuantity.setEnabled(false);
				allHashPTSList.setEnabled(false);
				selectedHashPTSList.setEnabled(false);
				bnAddHashPTS.setEnabled(false);
				bnRemoveHashPTS.setEnabled(false);
				allIOTOverflowHashPTSList.setEnabled(false);
				selectedIOTOverflowHashPTSList.setEnabled(false);
				bnAddIOTOverflowHashPTS.setEnabled(false);
				bnRemoveIOTOverflowHashPTS.setEnabled(false);
				
				// With no stored list, initPartColumns puts every constraint column in the all
				// list.
				initPartColumns(unique.getUsingIndexGlobalPL());
			} else if (usingIndexChoice
					.equalsIgnoreCase(GLOBAL_HASH_PARTITIONED_BY_QUANTITY)) {
				allColumnsList.setEnabled(true);
				selectedColumnsList.setEnabled(true);
				bnAdd.setEnabled(allColumnsList.getSelectedIndex() != -1);
				bnRemove.setEnabled(selectedColumnsList.getSelectedIndex() != -1);
				ifHashPQuantity.setEnabled(true);
				allHashPTSList.setEnabled(true);
				selectedHashPTSList.setEnabled(true);
				bnAddHashPTS.setEnabled(allHashPTSList.getSelectedIndex() != -1);
				bnRemoveHashPTS.setEnabled(selectedHashPTSList.getSelectedIndex() != -1);
				// The IOT overflow tablespaces are offered only when the table proxy's
				// organization equals INDEX, compared ignoring case. For other tables the pair
				// stays disabled.
				if (((TableProxyOracle) unique.getTableProxy())
						.getOrganization().equalsIgnoreCase("INDEX")) {
					allIOTOverflowHashPTSList.setEnabled(true);
					selectedIOTOverflowHashPTSList.setEnabled(true);
					bnAddIOTOverflowHashPTS.setEnabled(allIOTOverflowHashPTSList.getSelectedIndex() != -1);
					bnRemoveIOTOverflowHashPTS.setEnabled(selectedIOTOverflowHashPTSList.getSelectedIndex() != -1);
					initIOTOverflowHashPTS((IndexGlobalPartitionsListOraclev10g) unique
							.getUsingIndexGlobalPL());
				} else {
					allIOTOverflowHashPTSList.setEnabled(false);
					selectedIOTOverflowHashPTSList.setEnabled(false);
					bnAddIOTOverflowHashPTS.setEnabled(false);
					bnRemoveIOTOverflowHashPTS.setEnabled(false);
				}
				// Columns and hash tablespaces are reloaded for every table. The IOT overflow
				// lists are reloaded only in the INDEX branch above.
				initPartColumns(unique.getUsingIndexGlobalPL());
				initHashPTS((IndexGlobalPartitionsListOraclev10g) unique
						.getUsingIndexGlobalPL());
			} else if (usingIndexChoice
					.equalsIgnoreCase(GLOBAL_HASH_PARTITIONED_BY_LIST)) {
				// List partitioning uses only the column lists, the same as range partitioning.
				allColumnsList.setEnabled(true);
				selectedColumnsList.setEnabled(true);
				bnAdd.setEnabled(allColumnsList.getSelectedIndex() != -1);
				bnRemove.setEnabled(selectedColumnsList.getSelectedIndex() != -1);
				ifHashPQuantity.setEnabled(false);
				allHashPTSList.setEnabled(false);
				selectedHashPTSList.setEnabled(false);
				bnAddHashPTS.setEnabled(false);
				bnRemoveHashPTS.setEnabled(false);
				allIOTOverflowHashPTSList.setEnabled(false);
				selectedIOTOverflowHashPTSList.setEnabled(false);
				bnAddIOTOverflowHashPTS.setEnabled(false);
				bnRemoveIOTOverflowHashPTS.setEnabled(false);
				initPartColumns(unique.getUsingIndexGlobalPL());
			}
		}
	}

	/**
	 * Moves the selected columns back to the all list. getSelectedValues returns a snapshot, so
	 * removing entries does not disturb the loop, and the contains check keeps an entry from being
	 * added twice.
	 */
	private class RemoveColumnsActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!selectedColumnsModel.isEmpty()) {
				Object[] proxyes = selectedColumnsList.getSelectedValues();
				for (int i = 0; i < proxyes.length; i++) {
					Object proxy = proxyes[i];
					if (!allColumnsModel.contains(proxy)) {
						allColumnsModel.addElement(proxy);
						selectedColumnsModel.removeElement(proxy);
					}
				}
			}
		}
	}

	/**
	 * Moves the selected entries of the all list into the selected list. An empty source model or
	 * no selection does nothing.
	 */
	private class AddColumnsActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!allColumnsModel.isEmpty()) {
				Object[] columnProxys = allColumnsList.getSelectedValues();
				for (int i = 0; i < columnProxys.length; i++) {
					Object o = columnProxys[i];
					if (!selectedColumnsModel.contains(o)) {
						selectedColumnsModel.addElement(o);
						allColumnsModel.removeElement(o);
					}
				}
			}
		}
	}

	/**
	 * Events with getValueIsAdjusting set are ignored, so the button updates once when the
	 * selection settles. bnRemove is enabled only while a row is selected.
	 */
	private class SelectedListSelectionHandler implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				if (selectedColumnsList.getSelectedIndex() == -1) {
					bnRemove.setEnabled(false);
				} else {
					bnRemove.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Same pattern as SelectedListSelectionHandler, applied to bnAdd and the all-columns list.
	 */
	private class AllListSelectionHandler implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				if (allColumnsList.getSelectedIndex() == -1) {
					bnAdd.setEnabled(false);
				} else {
					bnAdd.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Same move logic as RemoveColumnsActionListener, applied to the IOT overflow tablespace pair.
	 */
	private class RemoveIOTOverflowHashPTSActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!selectedIOTOverflowHashPTSModel.isEmpty()) {
				Object[] proxyes = selectedIOTOverflowHashPTSList.getSelectedValues();
				for (int i = 0; i < proxyes.length; i++) {
					Object proxy = proxyes[i];
					if (!allIOTOverflowHashPTSModel.contains(proxy)) {
						allIOTOverflowHashPTSModel.addElement(proxy);
						selectedIOTOverflowHashPTSModel.removeElement(proxy);
					}
				}
			}
		}
	}

	/**
	 * Same move logic as AddColumnsActionListener, applied to the IOT overflow tablespace pair.
	 */
	private class AddIOTOverflowHashPTSActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!allIOTOverflowHashPTSModel.isEmpty()) {
				Object[] columnProxys = allIOTOverflowHashPTSList.getSelectedValues();
				for (int i = 0; i < columnProxys.length; i++) {
					Object o = columnProxys[i];
					if (!selectedIOTOverflowHashPTSModel.contains(o)) {
						selectedIOTOverflowHashPTSModel.addElement(o);
						allIOTOverflowHashPTSModel.removeElement(o);
					}
				}
			}
		}
	}

	/**
	 * Enables bnRemoveIOTOverflowHashPTS only while the selected IOT overflow list has a settled
	 * selection.
	 */
	private class SelectedIOTOverflowHashPTSListSelectionHandler implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				if (selectedIOTOverflowHashPTSList.getSelectedIndex() == -1) {
					bnRemoveIOTOverflowHashPTS.setEnabled(false);
				} else {
					bnRemoveIOTOverflowHashPTS.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Enables bnAddIOTOverflowHashPTS only while the all IOT overflow list has a settled
	 * selection.
	 */
	private class AllIOTOverflowHashPTSListSelectionHandler implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				if (allIOTOverflowHashPTSList.getSelectedIndex() == -1) {
					bnAddIOTOverflowHashPTS.setEnabled(false);
				} else {
					bnAddIOTOverflowHashPTS.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Same move logic as RemoveColumnsActionListener, applied to the hash-partition tablespace
	 * pair.
	 */
	private class RemoveHashPTSActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!selectedHashPTSModel.isEmpty()) {
				Object[] proxyes = selectedHashPTSList.getSelectedValues();
				for (int i = 0; i < proxyes.length; i++) {
					Object proxy = proxyes[i];
					if (!allHashPTSModel.contains(proxy)) {
						allHashPTSModel.addElement(proxy);
						selectedHashPTSModel.removeElement(proxy);
					}
				}
			}
		}
	}

	/**
	 * Same move logic as AddColumnsActionListener, applied to the hash-partition tablespace pair.
	 */
	private class AddHashPTSActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!allHashPTSModel.isEmpty()) {
				Object[] columnProxys = allHashPTSList.getSelectedValues();
				for (int i = 0; i < columnProxys.length; i++) {
					Object o = columnProxys[i];
					if (!selectedHashPTSModel.contains(o)) {
						selectedHashPTSModel.addElement(o);
						allHashPTSModel.removeElement(o);
					}
				}
			}
		}
	}

	/**
	 * Enables bnRemoveHashPTS only while the selected hash tablespace list has a settled
	 * selection.
	 */
	private class SelectedHashPTSListSelectionHandler implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				if (selectedHashPTSList.getSelectedIndex() == -1) {
					bnRemoveHashPTS.setEnabled(false);
				} else {
					bnRemoveHashPTS.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Enables bnAddHashPTS only while the all hash tablespace list has a settled selection.
	 */
	private class AllHashPTSListSelectionHandler implements ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				if (allHashPTSList.getSelectedIndex() == -1) {
					bnAddHashPTS.setEnabled(false);
				} else {
					bnAddHashPTS.setEnabled(true);
				}
			}
		}
	}

}
