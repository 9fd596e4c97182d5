/*
 * Edits an Oracle primary key's storage settings in a tabbed Swing dialog bound to a
 * PKProxyOraclev10g. initGeneralView and addTabs build the controls: general fields, the key's
 * columns, global partitioning columns, hash partition tablespaces and Using Index settings.
 * initProperties copies the proxy's values into those controls, and setProperties writes the
 * edited values back, creating, reusing or discarding the proxy's global partitions list according
 * to the Using Index choice. Two action listeners on the Using Index combo enable or disable the
 * other tabs to match that choice. Small list listeners move items between paired "available" and
 * "selected" lists and keep the Add and Remove buttons in step with the selection.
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
import javax.swing.border.EtchedBorder;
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
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * PrimaryKey properties dialog.
 */
public class PKPropertyDialogOraclev10g extends AbstractOraclePropertyDialog {
	/**
	 * Display labels for the Using Index combo. translate maps a label from this array to the
	 * proxy's usingIndex value and back, so a label added here needs a counterpart in
	 * PKProxyOraclev10g.getUsingIndexChoices. NO_INDEX and LOCAL disable every global partitioning
	 * control and make setProperties drop the global partitions list; the other labels keep an
	 * existing list or create one.
	 */
	private final static String NO_INDEX = NO;
	private final static String LOCAL = "LOCAL"; //$NON-NLS-1$
	private final static String GLOBAL_BY_RANGE = "GLOBAL BY RANGE"; //$NON-NLS-1$
	private final static String GLOBAL_HASH_PARTITIONED_BY_QUANTITY = "GLOBAL HASH PARTITIONED BY QUANTITY"; //$NON-NLS-1$
	private final static String GLOBAL_HASH_PARTITIONED_BY_LIST = "GLOBAL HASH PARTITIONED BY LIST"; //$NON-NLS-1$
	private final static String BY_INDEX_NAME = "BY INDEX NAME"; //$NON-NLS-1$
	private final static String BY_CREATE_INDEX_STATEMENT = "BY CREATE INDEX STATEMENT"; //$NON-NLS-1$
	private final static String[] USING_INDEX_CHOICES = { 
		NO_INDEX,
		LOCAL,
		GLOBAL_BY_RANGE,
		GLOBAL_HASH_PARTITIONED_BY_QUANTITY,
		GLOBAL_HASH_PARTITIONED_BY_LIST,
		BY_INDEX_NAME,
		BY_CREATE_INDEX_STATEMENT
	};
	/**
	 * Display labels for index sort, mapped to and from PKProxyOraclev10g.getIndexSortChoices with
	 * translate, in the same way as the Using Index labels.
	 */
	private final static String NO_SORT = NO;
	private final static String SORTED = "SORTED"; //$NON-NLS-1$
	private final static String REVERSE = "REVERSE"; //$NON-NLS-1$
	private final static String[] SORT_CHOICES = { 
		NO_SORT,
		SORTED,
		REVERSE
	};
	/**
	 * The edited object, cast from the storageObject given to the constructor; every init and set
	 * method reads or writes through it.
	 */
	private PKProxyOraclev10g pkProxy;
	private JTextField tfTable;
	private JComboBox cbInitially;
	private JComboBox cbDeferrable;
	private JComboBox cbEnable;
	private JComboBox cbValidate;
	private JComboBox cbUsingIndex;
	private JComboBox cbIndexSort;
	private JComboBox cbTableSpace;
	private JComboBox cbLogging;
	private JComboBox cbSegment;
	private JComboBox cbExTable;
	/**
	 * Columns tab; its list only displays the key's columns and is never read back.
	 */
	private JPanel columns;
	private JList columnList;
	private DefaultListModel columnListModel;
	/**
	 * Global partitioning tab. Key columns are split between allColumnsModel (available) and
	 * selectedColumnsModel (partitioning columns), and each move takes an item out of one model
	 * and puts it in the other.
	 */
	private JPanel partitioning;
	private JList allColumnsList;
	private JList selectedColumnsList;
	private DefaultListModel allColumnsModel;	
	private DefaultListModel selectedColumnsModel;	
	private JButton bnAdd;
	private JButton bnRemove;
	/**
	 * Tab for hash partitioning by quantity: a partition count plus two pairs of tablespace lists.
	 * One pair is for hash partitions; the other is for IOT overflow tablespaces and is enabled
	 * only when the table's organization is INDEX.
	 */
	private JPanel hashSubPartQuantityTS;
	private JIntegerField ifHashPQuantity;
	private JList allHashPTSList;
	private JList selectedHashPTSList;	
	private DefaultListModel allHashPTSModel;
	private DefaultListModel selectedHashPTSModel;	
	private JButton bnAddHashPTS;
	private JButton bnRemoveHashPTS;
	private JList allIOTOverflowHashPTSList;
	private JList selectedIOTOverflowHashPTSList;	
	private DefaultListModel allIOTOverflowHashPTSModel;
	private DefaultListModel selectedIOTOverflowHashPTSModel;
	private JButton bnAddIOTOverflowHashPTS;
	private JButton bnRemoveIOTOverflowHashPTS;
	/**
	 * Using Index tab; the anonymous listener in initUsingIndex enables and disables its non-label
	 * components as a group.
	 */
	private JPanel usingIndex;
	private JComboBox cbComputeStatistics;
	private JComboBox cbExistingIndex;
	private JTextArea taCreateIndexStatement;
	private JScrollPane spCreateIndexStatement;
	/**
	 * Comment texts of the underlying model object, read in initProperties; setProperties compares
	 * the edited text against them to decide whether the proxy keeps an overriding comment.
	 */
	private String comment;
	private String commentInRDBMS;
	
	/**
	 * The cast requires storageObject to be a PKProxyOraclev10g; any other type throws a
	 * ClassCastException before any field is set.
	 */
	public PKPropertyDialogOraclev10g(ApplicationView parent, StorageDesign storageDesign, StorageObject storageObject) {
		super(parent, storageDesign, storageObject);
		pkProxy = (PKProxyOraclev10g)storageObject;
		setHeight(430);
		initCommentsView(165);
		initCommentsInRDBMS(165);
		// pack runs before centering, so the window already has its packed size when it is
		// centered.
		pack();
		CommonUtil.centerOnScreen(this);
		// initProperties runs last because it writes into the combos, lists and text areas that
		// the view-building methods create.
		initProperties();
	}

	/**
	 * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#getCaption()
	 */
	public String getCaption() {
		return Messages.getString("PKPropertyDialogOracle.PrimaryKeyProperties");
	}
	
	/**
	 * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#initGeneralView()
	 */
	protected void initGeneralView() {
		// The General rows added here use offsets 50 through 230 in steps of 30, in the same order
		// as these calls, below whatever super.initGeneralView places.
		super.initGeneralView();
		initTable();
		initInitially();
		initDeferrable();
		initEnable();
		initValidate();
		initUsingIndex();
		initExTable();
	}

	private void initTable() {
		JLabel jlbTable = new JLabel(Messages.getString("PKPropertyDialogOracle.Table"));
		general.add(jlbTable);
		tfTable = new JTextField("", 26); //$NON-NLS-1$
		// The table name is display only; setProperties never reads it back.
		tfTable.setEditable(false);
		general.add(tfTable);
		setLabelConstraints(jlbTable, 50);
		setObjectConstraints(tfTable, 50);
	}
	
	private void initInitially() {
		JLabel jlbInitially = new JLabel(Messages.getString("PKPropertyDialogOracle.Initially"));
		general.add(jlbInitially);
		// The choices come straight from PKProxyOracle, so setProperties stores the selected
		// string without any translation.
		cbInitially = new JComboBox(PKProxyOracle.getInitiallyChoices());
		setBG(cbInitially);
		// Given the same preferred size as the name field, so the combos in this column line up
		// with it.
		cbInitially.setPreferredSize(tfName.getPreferredSize());
		general.add(cbInitially);
		setLabelConstraints(jlbInitially, 80);
		setObjectConstraints(cbInitially, 80);
	}
	
	private void initDeferrable() {
		JLabel jlbDeferrable = new JLabel(Messages.getString("PKPropertyDialogOracle.Deferrable"));
		general.add(jlbDeferrable);
		// Deferrable, Enable and Validate show YES_NO labels; translateYesNoForDisplay and
		// translateYesNoForStorage convert between those labels and the values stored in the
		// proxy.
		cbDeferrable = new JComboBox(YES_NO);
		setBG(cbDeferrable);
		cbDeferrable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDeferrable);
		setLabelConstraints(jlbDeferrable, 110);
		setObjectConstraints(cbDeferrable, 110);
	}
		
	private void initEnable() {
		JLabel jlbEnable = new JLabel(Messages.getString("PKPropertyDialogOracle.Enable"));
		general.add(jlbEnable);
		cbEnable = new JComboBox(YES_NO);
		setBG(cbEnable);
		cbEnable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbEnable);
		setLabelConstraints(jlbEnable, 140);
		setObjectConstraints(cbEnable, 140);
	}

	private void initValidate() {
		JLabel jlbValidate = new JLabel(Messages.getString("PKPropertyDialogOracle.Validate"));
		general.add(jlbValidate);
		cbValidate = new JComboBox(YES_NO);
		setBG(cbValidate);
		cbValidate.setPreferredSize(tfName.getPreferredSize());
		general.add(cbValidate);
		setLabelConstraints(jlbValidate, 170);
		setObjectConstraints(cbValidate, 170);
	}

	private void initUsingIndex() {
		JLabel jlbUsingIndex = new JLabel(Messages.getString("PKPropertyDialogOracle.UsingIndexL"));
		general.add(jlbUsingIndex);
		cbUsingIndex = new JComboBox(USING_INDEX_CHOICES);
		setBG(cbUsingIndex);
		cbUsingIndex.setPreferredSize(tfName.getPreferredSize());
		// Two listeners react to a Using Index change: PartitionTypeListener handles the two
		// partitioning tabs, and the anonymous listener below handles the Using Index tab.
		cbUsingIndex.addActionListener(new PartitionTypeListener());
		// Sets up the Using Index tab for the chosen label. It first enables or disables every
		// non-label component, then adjusts the existing index combo and the create statement
		// area, clearing whichever of them the choice does not use. It reads usingIndex,
		// taCreateIndexStatement and cbExistingIndex, so that tab must already be built when the
		// combo fires.
		cbUsingIndex.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				
				// BY INDEX NAME: only the existing index combo applies, so the statement text is
				// discarded and the area is disabled.
				if (((String)cbUsingIndex.getSelectedItem()).equalsIgnoreCase(BY_INDEX_NAME)){	
					
					Component[] components = usingIndex.getComponents();
					for (int j=0; j<components.length; j++){
						Component component = components[j];
						if (!(component instanceof JLabel))
							component.setEnabled(true);
					}
					
					taCreateIndexStatement.setEnabled(false);
					taCreateIndexStatement.setText(""); //$NON-NLS-1$
					cbExistingIndex.setEnabled(true);
					
				} else if (((String)cbUsingIndex.getSelectedItem()).equalsIgnoreCase(BY_CREATE_INDEX_STATEMENT)){
					
					// BY CREATE INDEX STATEMENT: the reverse of the branch above. The statement
					// area is editable, and the existing index selection is reset to the null
					// entry that initProperties adds.
					Component[] components = usingIndex.getComponents();
					for (int j=0; j<components.length; j++){
						Component component = components[j];
						if (!(component instanceof JLabel))
						component.setEnabled(true);
					}
					
					taCreateIndexStatement.setEnabled(true);
					cbExistingIndex.setEnabled(false);
					cbExistingIndex.setSelectedItem(null);
					
				} else if (((String)cbUsingIndex.getSelectedItem()).equalsIgnoreCase(NO_INDEX)){
					
					// NO: every non-label control on the tab is disabled, the statement is cleared
					// and the existing index is reset to null, so setProperties stores an empty
					// statement and a null index.
					Component[] components = usingIndex.getComponents();
					for (int j=0; j<components.length; j++){
						Component component = components[j];
						if (!(component instanceof JLabel))
						component.setEnabled(false);
					}
					
					taCreateIndexStatement.setEnabled(false);
					taCreateIndexStatement.setText(""); //$NON-NLS-1$
					cbExistingIndex.setSelectedItem(null);
					
				} else{
					
					// LOCAL and the three GLOBAL choices: sort, tablespace, logging, segment and
					// statistics stay usable, while both the existing index combo and the
					// statement area are disabled and emptied.
					Component[] components = usingIndex.getComponents();
					for (int j=0; j<components.length; j++){
						Component component = components[j];
						if (!(component instanceof JLabel))
						component.setEnabled(true);
					}
					
					taCreateIndexStatement.setEnabled(false);
					cbExistingIndex.setEnabled(false);
					taCreateIndexStatement.setText(""); //$NON-NLS-1$
					cbExistingIndex.setSelectedItem(null);
				
				}
			}    
		}); 
		
		
		general.add(cbUsingIndex);
		setLabelConstraints(jlbUsingIndex, 200);
		setObjectConstraints(cbUsingIndex, 200);
	}
	
	/**
	 * Lists every table proxy of the storage design. Without a storage design the combo stays
	 * empty, and setProperties stores a null exceptions table because nothing selected is a
	 * TableProxyOracle.
	 */
	private void initExTable() {
		JLabel jlbExTable = new JLabel(Messages.getString("PKPropertyDialogOracle.ExceptionsTable"));
		general.add(jlbExTable);
		cbExTable = new JComboBox();
		setBG(cbExTable);
		if (getStorageDesign() != null){
			fillComboItems(getStorageDesign().getTableProxySet().toArray(),cbExTable);
		}
		cbExTable.setPreferredSize(tfName.getPreferredSize());
		general.add(cbExTable);
		setLabelConstraints(jlbExTable, 230);
		setObjectConstraints(cbExTable, 230);
	}
	
	/**
	 * The Using Index rows use offsets 20 through 170 in steps of 30 on that tab's own
	 * SpringLayout, passed through getUsingIndexLayout.
	 */
	private void initIndexSort() {
		JLabel jlbIndexSort = new JLabel(Messages.getString("PKPropertyDialogOracle.IndexSort"));
		usingIndex.add(jlbIndexSort);
		cbIndexSort = new JComboBox(SORT_CHOICES);
		setBG(cbIndexSort);
		cbIndexSort.setPreferredSize(tfName.getPreferredSize());
		usingIndex.add(cbIndexSort);
		setLabelConstraints(getUsingIndexLayout(), jlbIndexSort, 20);
		setObjectConstraints(getUsingIndexLayout(), cbIndexSort, 20);
	}
	
	/**
	 * Filled from the storage design's tablespaces; setProperties keeps the selection only when it
	 * is a TableSpaceOracle and otherwise stores null.
	 */
	private void initTableSpace() {
		JLabel jlbTableSpace = new JLabel(Messages.getString("PKPropertyDialogOracle.TableSpace"));
		usingIndex.add(jlbTableSpace);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		if (getStorageDesign() != null){
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(),cbTableSpace);
		}
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		usingIndex.add(cbTableSpace);
		setLabelConstraints(getUsingIndexLayout(), jlbTableSpace, 50);
		setObjectConstraints(getUsingIndexLayout(), cbTableSpace, 50);
	}
	
	private void initLogging() {
		JLabel jlbLogging = new JLabel(Messages.getString("PKPropertyDialogOracle.Logging"));
		usingIndex.add(jlbLogging);
		// Logging uses EMPTY_YES_NO, unlike the other yes/no combos, and is converted with the
		// same translateYesNoForStorage.
		cbLogging = new JComboBox(EMPTY_YES_NO);
		setBG(cbLogging);
		cbLogging.setPreferredSize(tfName.getPreferredSize());
		usingIndex.add(cbLogging);
		setLabelConstraints(getUsingIndexLayout(), jlbLogging, 80);
		setObjectConstraints(getUsingIndexLayout(), cbLogging, 80);
	}
		
	/**
	 * Segments come from the storage design; a selection that is not a SegmentOracle is stored as
	 * null.
	 */
	private void initSegment() {
		JLabel jlbSegment = new JLabel(Messages.getString("PKPropertyDialogOracle.Segment"));
		usingIndex.add(jlbSegment);
		cbSegment = new JComboBox();
		setBG(cbSegment);
		if (getStorageDesign() != null){
			fillComboItems(getStorageDesign().getSegmentSet().toArray(),cbSegment);
		}
		cbSegment.setPreferredSize(tfName.getPreferredSize());
		usingIndex.add(cbSegment);
		setLabelConstraints(getUsingIndexLayout(), jlbSegment, 110);
		setObjectConstraints(getUsingIndexLayout(), cbSegment, 110);
	}
	
	private void initComputeStatistics() {
		JLabel jlbComputeStatistics = new JLabel(Messages.getString("PKPropertyDialogOracle.ComputeStatistics"));
		usingIndex.add(jlbComputeStatistics);
		cbComputeStatistics = new JComboBox(YES_NO);
		setBG(cbComputeStatistics);
		cbComputeStatistics.setPreferredSize(tfName.getPreferredSize());
		usingIndex.add(cbComputeStatistics);
		setLabelConstraints(getUsingIndexLayout(), jlbComputeStatistics, 140);
		setObjectConstraints(getUsingIndexLayout(), cbComputeStatistics, 140);
	}

	private void initExistingIndex() {
		JLabel jlbExistingIndex = new JLabel(Messages.getString("PKPropertyDialogOracle.ExistingIndex"));
		usingIndex.add(jlbExistingIndex);
		// Starts empty. initProperties fills it with a leading null entry plus the proxies of the
		// table's indexes, because those entries depend on the edited key's table.
		cbExistingIndex = new JComboBox();
		setBG(cbExistingIndex);
		cbExistingIndex.setPreferredSize(tfName.getPreferredSize());
		usingIndex.add(cbExistingIndex);
		setLabelConstraints(getUsingIndexLayout(), jlbExistingIndex, 170);
		setObjectConstraints(getUsingIndexLayout(), cbExistingIndex, 170);
	}
	
	/**
	 * Only the scroll pane is added to the panel; the text area inside it is what the listeners
	 * and setProperties read and write.
	 */
	private void initCreateIndexStatement() {
		JLabel jlbCreateIndexStatement = new JLabel(Messages.getString("PKPropertyDialogOracle.CreateIndexStatement"));
		usingIndex.add(jlbCreateIndexStatement);
		setLabelConstraints(getUsingIndexLayout(), jlbCreateIndexStatement, 200);
		taCreateIndexStatement = new JTextArea();
		spCreateIndexStatement = new JScrollPane(taCreateIndexStatement);
		spCreateIndexStatement.setPreferredSize(new Dimension(395, 140));
		spCreateIndexStatement.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		taCreateIndexStatement.setLineWrap(true);
		usingIndex.add(spCreateIndexStatement);
		setObjectConstraints(getUsingIndexLayout(), spCreateIndexStatement, 10, 230);
	}
	
	/**
	 * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#addTabs()
	 */
	protected void addTabs() {
		// Tabs are added in this order: Columns, Global Partitioning, hash partitions by quantity,
		// then Using Index. Each init method creates its panel before any component is placed in
		// it.
		initColumnsView();
		initPartitioningView();
		initGlobalHashPartitionsByQuantityView();
		initUsingIndexView();
	}

	/**
	 * The layout getters cast to SpringLayout, which holds because each panel is created with new
	 * SpringLayout.
	 */
	protected SpringLayout getUsingIndexLayout() {
		return ((SpringLayout)usingIndex.getLayout());
	}
	
	private void initUsingIndexView() {
		usingIndex = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("PKPropertyDialogOracle.UsingIndex"),usingIndex);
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
		getPane().addTab(Messages.getString("PKPropertyDialogOraclev10g.GlobalHashPartitionsByQuantity"),hashSubPartQuantityTS); //$NON-NLS-1$
		initGlobalHashPartitionsByQuantity();
	}
	
	/**
	 * Builds two identical list pairs on one tab: hash partition tablespaces in the upper part
	 * (offsets 54 to 150) and IOT overflow tablespaces in the lower part (224 to 310).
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
		return ((SpringLayout)hashSubPartQuantityTS.getLayout());
	}
	
	private void initHashPQuantity() {		
		JLabel jlbHashPQuantity = new JLabel(Messages.getString("PKPropertyDialogOraclev10g.HashPQuantity"));
		hashSubPartQuantityTS.add(jlbHashPQuantity);
		// Starts at 0. setPartitioning loads the stored quantity, and setProperties saves
		// getIntValue only for GLOBAL HASH PARTITIONED BY QUANTITY, storing 0 for the other global
		// choices.
		ifHashPQuantity = new JIntegerField(0,26);
		hashSubPartQuantityTS.add(ifHashPQuantity);
		setLabelConstraints(getHashSubPartTSQuantityLayout(), jlbHashPQuantity, 20);	
		setObjectConstraints(getHashSubPartTSQuantityLayout(), ifHashPQuantity, 20);
	}
	
	private void initAllHashPTSList() {
		JLabel jlbAllColumns = new JLabel(Messages.getString("PKPropertyDialogOraclev10g.AllTableSpaces"));
		hashSubPartQuantityTS.add(jlbAllColumns);
		allHashPTSModel = new DefaultListModel();
		allHashPTSList = new JList(allHashPTSModel);
		// Selection changes in this list turn bnAddHashPTS on or off.
		allHashPTSList.getSelectionModel().addListSelectionListener(new AllHashPTSListSelectionHandler());
		JScrollPane spAllColumns = new JScrollPane(allHashPTSList);
		spAllColumns.setPreferredSize(new Dimension(144, 140));
		spAllColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		hashSubPartQuantityTS.add(spAllColumns);
		// The available list sits at x 10, the chosen list at x 290 and the buttons at x 175
		// between them, the same arrangement as on the Global Partitioning tab.
		setLabelConstraints(getHashSubPartTSQuantityLayout(), jlbAllColumns, 12, 54);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), spAllColumns, 10, 72);
	}

	private void initSelectedHashPTSList() {
		JLabel jlbSelectedColumns = new JLabel(Messages.getString("PKPropertyDialogOraclev10g.HashPTableSpaces"));
		hashSubPartQuantityTS.add(jlbSelectedColumns);
		selectedHashPTSModel = new DefaultListModel();
		selectedHashPTSList = new JList(selectedHashPTSModel);
		selectedHashPTSList.getSelectionModel().addListSelectionListener(new SelectedHashPTSListSelectionHandler());
		JScrollPane spSelectedColumns = new JScrollPane(selectedHashPTSList);
		spSelectedColumns.setPreferredSize(new Dimension(145, 140));
		spSelectedColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		hashSubPartQuantityTS.add(spSelectedColumns);
		setLabelConstraints(getHashSubPartTSQuantityLayout(), jlbSelectedColumns, 292, 54);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), spSelectedColumns, 290, 72);
	}
	
	private void initHashPTSButtons() {
		bnAddHashPTS = new JButton(ADD_CAPTION);
		bnAddHashPTS.addActionListener(new AddHashPTSActionListener());
		// Both buttons start disabled; the selection handlers or PartitionTypeListener enable them
		// once an item is selected.
		bnAddHashPTS.setEnabled(false);
		hashSubPartQuantityTS.add(bnAddHashPTS);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), bnAddHashPTS, 175, 120);
		bnRemoveHashPTS = new JButton(REMOVE_CAPTION);
		bnRemoveHashPTS.setEnabled(false);
		bnRemoveHashPTS.addActionListener(new RemoveHashPTSActionListener());
		hashSubPartQuantityTS.add(bnRemoveHashPTS);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), bnRemoveHashPTS, 175, 150);
		// equalizeButtonSizes gives Add and Remove one common size.
		equalizeButtonSizes(bnAddHashPTS,bnRemoveHashPTS); 
	}
	
	private void initAllIOTOverflowHashPTSList() {
		JLabel jlbAllColumns = new JLabel(Messages.getString("PKPropertyDialogOraclev10g.AllTableSpaces"));
		hashSubPartQuantityTS.add(jlbAllColumns);
		allIOTOverflowHashPTSModel = new DefaultListModel();
		allIOTOverflowHashPTSList = new JList(allIOTOverflowHashPTSModel);
		allIOTOverflowHashPTSList.getSelectionModel().addListSelectionListener(new AllIOTOverflowHashPTSListSelectionHandler());
		JScrollPane spAllColumns = new JScrollPane(allIOTOverflowHashPTSList);
		spAllColumns.setPreferredSize(new Dimension(144, 130));
		spAllColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		hashSubPartQuantityTS.add(spAllColumns);
		setLabelConstraints(getHashSubPartTSQuantityLayout(), jlbAllColumns, 12, 224);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), spAllColumns, 10, 242);
	}

	private void initSelectedIOTOverflowHashPTSList() {
		// Same structure as the hash partition pair, but it holds overflow tablespaces.
		// PartitionTypeListener enables it only for GLOBAL HASH PARTITIONED BY QUANTITY on a table
		// whose organization is INDEX.
		JLabel jlbSelectedColumns = new JLabel(Messages.getString("TablePropertyDialogOracle.IOTOverflowTS"));
		hashSubPartQuantityTS.add(jlbSelectedColumns);
		selectedIOTOverflowHashPTSModel = new DefaultListModel();
		selectedIOTOverflowHashPTSList = new JList(selectedIOTOverflowHashPTSModel);
		selectedIOTOverflowHashPTSList.getSelectionModel().addListSelectionListener(new SelectedIOTOverflowHashPTSListSelectionHandler());
		JScrollPane spSelectedColumns = new JScrollPane(selectedIOTOverflowHashPTSList);
		spSelectedColumns.setPreferredSize(new Dimension(145, 130));
		spSelectedColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		hashSubPartQuantityTS.add(spSelectedColumns);
		setLabelConstraints(getHashSubPartTSQuantityLayout(), jlbSelectedColumns, 292, 224);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), spSelectedColumns, 290, 242);
	}
	
	private void initIOTOverflowHashPTSButtons() {
		bnAddIOTOverflowHashPTS = new JButton(ADD_CAPTION);
		bnAddIOTOverflowHashPTS.addActionListener(new AddIOTOverflowHashPTSActionListener());
		bnAddIOTOverflowHashPTS.setEnabled(false);
		hashSubPartQuantityTS.add(bnAddIOTOverflowHashPTS);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), bnAddIOTOverflowHashPTS, 175, 280);
		bnRemoveIOTOverflowHashPTS = new JButton(REMOVE_CAPTION);
		bnRemoveIOTOverflowHashPTS.setEnabled(false);
		bnRemoveIOTOverflowHashPTS.addActionListener(new RemoveIOTOverflowHashPTSActionListener());
		hashSubPartQuantityTS.add(bnRemoveIOTOverflowHashPTS);
		setObjectConstraints(getHashSubPartTSQuantityLayout(), bnRemoveIOTOverflowHashPTS, 175, 310);
		equalizeButtonSizes(bnAddIOTOverflowHashPTS,bnRemoveIOTOverflowHashPTS); 
	}
	
	private void initColumnsView() {
		columns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("PKPropertyDialogOracle.Columns"),columns);
		initColumns();
	}
	
	private void initColumns() {
		columnListModel = new DefaultListModel();
		columnList = new JList(columnListModel);
		// The list is display only; initProperties fills it with the key's columns and nothing
		// reads it back.
		columnList.setEnabled(false);
		JScrollPane spColumns = new JScrollPane(columnList);
		spColumns.setPreferredSize(new Dimension(395, 360));
		spColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columns.add(spColumns);
		setObjectConstraints(getColumnsLayout(), spColumns, 10, 12);
	}
	
	protected SpringLayout getColumnsLayout() {
		return ((SpringLayout)columns.getLayout());
	}
	
	private void initPartitioningView() {
		partitioning = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("PKPropertyDialogOracle.GlobalPartitioning"),partitioning);
		initPartitioning();
	}
	
	protected SpringLayout getPartitioningLayout() {
		return ((SpringLayout)partitioning.getLayout());
	}	
	
	private void initPartitioning() {
		initAllColumnsList();
		initSelectedColumnsList();
		initButtons();
	}
		
	/**
	 * Available columns on the left, chosen partitioning columns on the right; both start empty
	 * until setPartitioning or PartitionTypeListener fills them.
	 */
	private void initAllColumnsList() {
		JLabel jlbAllColumns = new JLabel(Messages.getString("PKPropertyDialogOracle.AllColumns"));
		partitioning.add(jlbAllColumns);
		allColumnsModel = new DefaultListModel();
		allColumnsList = new JList(allColumnsModel);
		allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
		JScrollPane spAllColumns = new JScrollPane(allColumnsList);
		spAllColumns.setPreferredSize(new Dimension(144, 340));
		spAllColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		partitioning.add(spAllColumns);
		setLabelConstraints(getPartitioningLayout(), jlbAllColumns, 12, 12);
		setObjectConstraints(getPartitioningLayout(), spAllColumns, 10, 30);
	}

	private void initSelectedColumnsList() {
		JLabel jlbSelectedColumns = new JLabel(Messages.getString("PKPropertyDialogOracle.SelectedColumns"));
		partitioning.add(jlbSelectedColumns);
		selectedColumnsModel = new DefaultListModel();
		selectedColumnsList = new JList(selectedColumnsModel);
		selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
		JScrollPane spSelectedColumns = new JScrollPane(selectedColumnsList);
		spSelectedColumns.setPreferredSize(new Dimension(145, 340));
		spSelectedColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		partitioning.add(spSelectedColumns);
		setLabelConstraints(getPartitioningLayout(), jlbSelectedColumns, 292, 12);
		setObjectConstraints(getPartitioningLayout(), spSelectedColumns, 290, 30);
	}
	
	private void initButtons() {
		bnAdd = new JButton(Messages.getString("PKPropertyDialogOracle.Add"));
		bnAdd.addActionListener(new AddColumnsActionListener());
		bnAdd.setEnabled(false);
		partitioning.add(bnAdd);
		setObjectConstraints(getPartitioningLayout(), bnAdd, 175, 165);
		bnRemove = new JButton(Messages.getString("PKPropertyDialogOracle.Remove"));
		bnRemove.setEnabled(false);
		bnRemove.addActionListener(new RemoveColumnsActionListener());
		partitioning.add(bnRemove);
		setObjectConstraints(getPartitioningLayout(), bnRemove, 175, 195);
		equalizeButtonSizes(bnAdd,bnRemove); 
	}

	/**
	 * Reloads all three list pairs and the quantity field from the proxy's global partitions list,
	 * which it casts to IndexGlobalPartitionsListOraclev10g. wholeList sets the enabled state of
	 * the two column lists. initProperties calls it only when that list exists.
	 */
	private void setPartitioning(boolean wholeList) {
		allColumnsList.setEnabled(wholeList);
		selectedColumnsList.setEnabled(wholeList);
		bnAdd.setEnabled(wholeList && allColumnsList.getSelectedIndex() != -1);
		bnAdd.setEnabled(wholeList && selectedColumnsList.getSelectedIndex() != -1);
		// The models are cleared here and again inside the helpers; the helpers clear on their own
		// because PartitionTypeListener calls them directly.
		allColumnsModel.clear();
		selectedColumnsModel.clear();
		allHashPTSModel.clear();
		selectedHashPTSModel.clear();
		allIOTOverflowHashPTSModel.clear();
		selectedIOTOverflowHashPTSModel.clear();
		IndexGlobalPartitionsListOraclev10g indexGlobalPL = (IndexGlobalPartitionsListOraclev10g)pkProxy.getIndexGlobalPL();
		initPartColumns(indexGlobalPL);
		// Needs a non-null list, which the caller's null check provides.
		ifHashPQuantity.setValue(indexGlobalPL.getHashPQuantity());
		initHashPTS(indexGlobalPL);
		initIOTOverflowHashPTS(indexGlobalPL);
	}
		
	/**
	 * Splits every tablespace of the storage design between the two hash partition lists by object
	 * ID. A tablespace whose ID is in the stored hash partitions set goes to the selected list,
	 * and the rest go to the available list. For tablespaces A, B and C with only B's ID stored,
	 * selected shows B and available shows A and C; with a null list all three are available.
	 */
	private void initHashPTS(IndexGlobalPartitionsListOraclev10g indexGlobalPL) {
		allHashPTSModel.clear();
		selectedHashPTSModel.clear();
		// Reads the same tablespace set that fills the Tablespace combo on the Using Index tab.
		TableSpaceOracle[] tsProxies = (TableSpaceOracle[])getStorageDesign().getTableSpaceSet().toArray();
		for (int i=0; i<tsProxies.length; i++) {
			TableSpaceOracle tsProxy = tsProxies[i];
			if (indexGlobalPL != null && indexGlobalPL.getHashPartitionsTableSpacesSet().contains(tsProxy.getObjectID())) {
				selectedHashPTSModel.addElement(tsProxy);
			} else {
				allHashPTSModel.addElement(tsProxy);
			}
		}
	}
	
	/**
	 * Same split as initHashPTS, but keyed on the stored IOT overflow set instead of the hash
	 * partitions set.
	 */
	private void initIOTOverflowHashPTS(IndexGlobalPartitionsListOraclev10g indexGlobalPL) {
		allIOTOverflowHashPTSModel.clear();
		selectedIOTOverflowHashPTSModel.clear();
		TableSpaceOracle[] tsProxies = (TableSpaceOracle[])getStorageDesign().getTableSpaceSet().toArray();
		for (int i=0; i<tsProxies.length; i++) {
			TableSpaceOracle tsProxy = tsProxies[i];
			if (indexGlobalPL != null && indexGlobalPL.getIOTOverflowHashPTSSet().contains(tsProxy.getObjectID())) {
				selectedIOTOverflowHashPTSModel.addElement(tsProxy);
			} else {
				allIOTOverflowHashPTSModel.addElement(tsProxy);
			}
		}
	}
	
	/**
	 * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#initProperties()
	 */
	public void initProperties() {
		// Copies the proxy into the controls. Order matters: setting cbUsingIndex to a value that
		// differs from the current one fires both of its listeners, which clear the create
		// statement and reset the existing index. For that reason, those two controls are filled
		// only after the combo is set.
		initCaption(pkProxy.getName());
		tfName.setText(pkProxy.getName());
		tfTable.setText(pkProxy.getTable().getName());
		// Appends each of the key's column proxies to the display-only columns list.
		ColumnProxy[] columnProxies = pkProxy.getColumnProxies();
		for (int i=0; i<columnProxies.length; i++) {
			ColumnProxy columnProxy = columnProxies[i];
			columnListModel.addElement(columnProxy);
		}
		// The initially value is selected as is. Deferrable, Enable, Validate, Logging and Compute
		// Statistics go through translateYesNoForDisplay to become YES_NO labels.
		cbInitially.setSelectedItem(pkProxy.getInitially());
		cbDeferrable.setSelectedItem(translateYesNoForDisplay(pkProxy.getDeferrable()));
		cbEnable.setSelectedItem(translateYesNoForDisplay(pkProxy.getEnable()));
		cbValidate.setSelectedItem(translateYesNoForDisplay(pkProxy.getValidate()));
		// Converts the proxy's stored value into a display label, with the proxy's list as source
		// and the dialog's array as target; setProperties calls translate with the two arrays
		// swapped.
		cbUsingIndex.setSelectedItem(translate((String)pkProxy.getUsingIndex(),PKProxyOraclev10g.getUsingIndexChoices(),USING_INDEX_CHOICES));
		cbIndexSort.setSelectedItem(translate((String)pkProxy.getIndexSort(),PKProxyOraclev10g.getIndexSortChoices(),SORT_CHOICES));
		cbTableSpace.setSelectedItem(pkProxy.getTableSpace());
		cbLogging.setSelectedItem(translateYesNoForDisplay(pkProxy.getLogging()));
		cbSegment.setSelectedItem(pkProxy.getIndexSegment());
		cbExTable.setSelectedItem(pkProxy.getExceptionsTable());
		cbComputeStatistics.setSelectedItem(translateYesNoForDisplay(pkProxy.getComputeStatistics()));
		// A leading null item lets the user choose no existing index, in which case setProperties
		// stores null.
		cbExistingIndex.addItem(null);
		// Builds the existing index choices. Each placeholder from getIndexes is matched by its
		// string form against the table's key set. Each non-null match, cast to Index, is turned
		// into its proxy by object ID through the storage design's index proxy set.
		KeyObjectSet keys = pkProxy.getTable().getKeySet();
		for (Iterator index = pkProxy.getTable().getIndexes().iterator(); index.hasNext();){
			ContainerObjectPH_ShortName oPH = (ContainerObjectPH_ShortName)index.next();
			Index tableIndex = (Index)keys.getByName(oPH.toString());
			if (tableIndex != null){
				IndexProxyOracle indexProxy = (IndexProxyOracle)storageDesign.getIndexProxySet().getProxy(tableIndex.getObjectID());
				cbExistingIndex.addItem(indexProxy);
			}
		}
		// Runs after the items exist and after the Using Index listeners have reset the selection,
		// so the stored existing index is what remains shown.
		cbExistingIndex.setSelectedItem(pkProxy.getExistingIndex());
		// Inserts at position 0 into the area that the Using Index listener may just have emptied.
		taCreateIndexStatement.insert(pkProxy.getCreateIndexStatement(), 0);
		// Only a key with a global partitions list loads the partitioning lists here; otherwise
		// they keep whatever PartitionTypeListener filled in.
		if (pkProxy.getIndexGlobalPL() != null){
			setPartitioning(true);
		}
		// Remembered as the baseline that setProperties compares the edited comments against.
		comment = pkProxy.getObject().getComment();
		commentInRDBMS = pkProxy.getObject().getCommentInRDBMS();
		// A changed comment held by the proxy takes precedence over the model object's comment;
		// the RDBMS comment below follows the same rule.
		if (pkProxy.isCommentChanged())
			getCommentsList().insert(pkProxy.getComment(), 0);
		else
			getCommentsList().insert(comment, 0);

		if (pkProxy.isCommentInRDBMSChanged())
			taCommentsInRDBMS.insert(pkProxy.getCommentInRDBMS(), 0);
		else
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
	}

	/**
	 * Splits the key's columns between the selected and available partitioning lists by object ID,
	 * as initHashPTS does for tablespaces; a null list puts every column in the available list. It
	 * takes the base IndexGlobalPartitionsListOracle type because it uses only getColumnSet.
	 */
	private void initPartColumns(IndexGlobalPartitionsListOracle indexGlobalPL) {
		selectedColumnsModel.clear();
		allColumnsModel.clear();
		ColumnProxy[] columnProxies = pkProxy.getColumnProxies();
		for (int i=0; i<columnProxies.length; i++) {
			RelationalObjectProxy columnProxy = columnProxies[i];
			if (indexGlobalPL != null && indexGlobalPL.getColumnSet().contains(columnProxy.getObjectID())) {
				selectedColumnsModel.addElement(columnProxy);
			} else {
				allColumnsModel.addElement(columnProxy);
			} 
		}
	}
	
	/**
	 * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#setProperties()
	 */
	protected void setProperties() {
		// Writes the controls back to the proxy, reversing initProperties with the same label
		// conversions; a null proxy makes it do nothing.
		if (pkProxy != null) {
			pkProxy.setName(tfName.getText());
			pkProxy.setInitially((String)cbInitially.getSelectedItem());
			pkProxy.setDeferrable(translateYesNoForStorage((String)cbDeferrable.getSelectedItem()));
			pkProxy.setEnable(translateYesNoForStorage((String)cbEnable.getSelectedItem()));
			pkProxy.setValidate(translateYesNoForStorage((String)cbValidate.getSelectedItem()));
			// translate here goes from the dialog's labels to the proxy's choices, the opposite
			// direction from initProperties.
			pkProxy.setUsingIndex(translate((String)cbUsingIndex.getSelectedItem(),USING_INDEX_CHOICES,PKProxyOraclev10g.getUsingIndexChoices()));
			pkProxy.setIndexSort(translate((String)cbIndexSort.getSelectedItem(),SORT_CHOICES,PKProxyOraclev10g.getIndexSortChoices()));
			pkProxy.setComputeStatistics(translateYesNoForStorage((String)cbComputeStatistics.getSelectedItem()));
			// The null entry yields a null existing index; any other item is an IndexProxyOracle
			// placed there by initProperties.
			pkProxy.setExistingIndex((IndexProxyOracle)cbExistingIndex.getSelectedItem());
			pkProxy.setCreateIndexStatement(taCreateIndexStatement.getText());
			// Anything that is not a TableSpaceOracle, including no selection, is stored as null;
			// the segment and exceptions table combos below follow the same rule with their own
			// types.
			Object ts = (Object)cbTableSpace.getSelectedItem();
			if (ts instanceof TableSpaceOracle){
				pkProxy.setTableSpace((TableSpaceOracle)ts);
			}else{
				pkProxy.setTableSpace(null);
			}
			pkProxy.setLogging(translateYesNoForStorage((String)cbLogging.getSelectedItem()));
			Object seg = (Object)cbSegment.getSelectedItem();
			if (seg instanceof SegmentOracle){
				pkProxy.setIndexSegment((SegmentOracle)seg);
			}else{
				pkProxy.setIndexSegment(null);
			}
			Object exTable = (Object)cbExTable.getSelectedItem();
			if (exTable instanceof TableProxyOracle){
				pkProxy.setExceptionsTable((TableProxyOracle)exTable);
			}else{
				pkProxy.setExceptionsTable(null);
			}
			// The chosen Using Index label decides what happens to the proxy's global partitions
			// list.
			String usingIndex = (String)cbUsingIndex.getSelectedItem(); 
			// NO and LOCAL: the list is detached from the proxy and removed from the storage
			// design's set, so it does not remain there without an owner.
			if (usingIndex.equalsIgnoreCase(NO_INDEX) || usingIndex.equalsIgnoreCase(LOCAL)) {
				if (pkProxy.getIndexGlobalPL() != null) {
					IndexGlobalPartitionsListOracle garbage = pkProxy.getIndexGlobalPL();
					pkProxy.setIndexGlobalPL(null);
					getStorageDesign().getIndexGlobalPartitionsListSet().remove(garbage);
				}
			} else {
				// Any global choice: the existing list is reused, or a new one is created through
				// the storage design's set, and then it is rebuilt from the dialog. The cast
				// expects lists held by this proxy to be of the v10g type.
				IndexGlobalPartitionsListOraclev10g garbage = (IndexGlobalPartitionsListOraclev10g)pkProxy.getIndexGlobalPL();
				IndexGlobalPartitionsListOraclev10g indexGlobalPL;
				if (garbage != null) {
					indexGlobalPL = garbage;
				} else {
					indexGlobalPL = (IndexGlobalPartitionsListOraclev10g)getStorageDesign().getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
				}
				pkProxy.setIndexGlobalPL(indexGlobalPL);
				Object[] objs = selectedColumnsModel.toArray();
				// Cleared before refilling, so columns moved out in the dialog do not stay in the
				// list. Each selected column's ID is then passed to setGlobalPartColumns in list
				// order, and items that are not RelationalObjectProxy are skipped.
				indexGlobalPL.clear();
				for (int i=0; i<objs.length; ++i) {
					Object obj = objs[i];
					if (obj instanceof RelationalObjectProxy){
						RelationalObjectProxy selectedColumnProxy = (RelationalObjectProxy)obj;
						indexGlobalPL.setGlobalPartColumns(selectedColumnProxy.getObjectID());
					}
				}
				// Only hash partitioning by quantity keeps a partition count and tablespaces,
				// passing the IDs from both chosen tablespace lists. The other global choices
				// reset the count to 0 and pass empty strings for both tablespace sets.
				if (usingIndex.equalsIgnoreCase(GLOBAL_HASH_PARTITIONED_BY_QUANTITY)) {
					indexGlobalPL.setHashPQuantity(ifHashPQuantity.getIntValue());
					objs = selectedHashPTSModel.toArray();
					for (int i=0; i<objs.length; ++i) {
						Object obj = objs[i];
						if (obj instanceof TableSpaceOraclev10g){
							TableSpaceOraclev10g selectedTSProxy = (TableSpaceOraclev10g)obj;
							indexGlobalPL.setHashPTableSpaces(selectedTSProxy.getObjectID());
						}
					}
					objs = selectedIOTOverflowHashPTSModel.toArray();
					for (int i=0; i<objs.length; ++i) {
						Object obj = objs[i];
						if (obj instanceof TableSpaceOraclev10g){
							TableSpaceOraclev10g selectedTSProxy = (TableSpaceOraclev10g)obj;
							indexGlobalPL.setIOTOverflowHashPTSSet(selectedTSProxy.getObjectID());
						}
					}
				} else {
					indexGlobalPL.setHashPQuantity(0);
					indexGlobalPL.setHashPTableSpaces("");
					indexGlobalPL.setIOTOverflowHashPTSSet("");
				}
			}
			
			// The comment is kept as an override only when it is non-empty and differs from the
			// model object's comment; otherwise the proxy's comment is cleared and flagged
			// unchanged. With a model comment "Key", leaving "Key" stores "" with false, while
			// typing "Main key" stores it with true.
			String c = getCommentsList().getText();
			if(StringUtilities.isNotEmpty(c) &&  !comment.equals(c)){
				pkProxy.setComment(c);
				pkProxy.setCommentChanged(true);
			}else{
				pkProxy.setComment(""); //$NON-NLS-1$
				pkProxy.setCommentChanged(false);
			}
			
			String cdb = taCommentsInRDBMS.getText();
			// Same rule for the RDBMS comment, compared against commentInRDBMS.
			if(StringUtilities.isNotEmpty(cdb) &&  !commentInRDBMS.equals(cdb)){
				pkProxy.setCommentInRDBMS(taCommentsInRDBMS.getText());
				pkProxy.setCommentInRDBMSChanged(true);
			}else{
				pkProxy.setCommentInRDBMS(""); //$NON-NLS-1$
				pkProxy.setCommentInRDBMSChanged(false);
			}
		}
	}
	
	/**
	 * Enables the partitioning tabs to suit the Using Index choice and refills their lists from
	 * the proxy's stored global partitions list, so moves made in the dialog but not yet saved are
	 * replaced. BY INDEX NAME and BY CREATE INDEX STATEMENT match no branch, so the tabs keep
	 * their previous state.
	 */
	public class PartitionTypeListener implements ActionListener { 
		
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			String selection = (String)cbUsingIndex.getSelectedItem();
			// NO and LOCAL disable every list and button on both partitioning tabs and leave their
			// contents untouched.
			if (selection.equalsIgnoreCase(NO_INDEX) || selection.equalsIgnoreCase(LOCAL)) {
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
			} else if (selection.equalsIgnoreCase(GLOBAL_BY_RANGE)) {
				// GLOBAL BY RANGE: only the column lists are usable. Add and Remove follow the
				// current selection; with nothing selected in the available list, for example, Add
				// stays disabled.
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
				initPartColumns(pkProxy.getIndexGlobalPL());
			} else if (selection.equalsIgnoreCase(GLOBAL_HASH_PARTITIONED_BY_QUANTITY)) {
				// GLOBAL HASH PARTITIONED BY QUANTITY enables the column lists, the quantity field
				// and the hash partition tablespace lists.
				allColumnsList.setEnabled(true);
				selectedColumnsList.setEnabled(true);
				bnAdd.setEnabled(allColumnsList.getSelectedIndex() != -1);
				bnRemove.setEnabled(selectedColumnsList.getSelectedIndex() != -1);
				ifHashPQuantity.setEnabled(true);
				allHashPTSList.setEnabled(true);
				selectedHashPTSList.setEnabled(true);
				bnAddHashPTS.setEnabled(allHashPTSList.getSelectedIndex() != -1);
				bnRemoveHashPTS.setEnabled(selectedHashPTSList.getSelectedIndex() != -1);
				// The overflow tablespace lists apply only to a table whose organization equals
				// INDEX, compared case-insensitively; the cast requires the key's table proxy to
				// be a TableProxyOracle.
				if (((TableProxyOracle)pkProxy.getTableProxy()).getOrganization().equalsIgnoreCase("INDEX")) { //$NON-NLS-1$
					allIOTOverflowHashPTSList.setEnabled(true);
					selectedIOTOverflowHashPTSList.setEnabled(true);
					bnAddIOTOverflowHashPTS.setEnabled(allIOTOverflowHashPTSList.getSelectedIndex() != -1);
					bnRemoveIOTOverflowHashPTS.setEnabled(selectedIOTOverflowHashPTSList.getSelectedIndex() != -1);
					initIOTOverflowHashPTS((IndexGlobalPartitionsListOraclev10g)pkProxy.getIndexGlobalPL());
				} else {
					allIOTOverflowHashPTSList.setEnabled(false);
					selectedIOTOverflowHashPTSList.setEnabled(false);
					bnAddIOTOverflowHashPTS.setEnabled(false);
					bnRemoveIOTOverflowHashPTS.setEnabled(false);
				}
				// The column and hash tablespace lists are refilled after the enable states are
				// set, whatever the table's organization.
				initPartColumns(pkProxy.getIndexGlobalPL());
				initHashPTS((IndexGlobalPartitionsListOraclev10g)pkProxy.getIndexGlobalPL());
			} else if (selection.equalsIgnoreCase(GLOBAL_HASH_PARTITIONED_BY_LIST)) {
				// GLOBAL HASH PARTITIONED BY LIST uses only the column lists, just as GLOBAL BY
				// RANGE does.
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
				initPartColumns(pkProxy.getIndexGlobalPL());
			}
		}
	}
	
	/**
	 * Moves the selected available columns to the selected list in list order. The contains check
	 * skips items that are already there, and removeElement drops the first equal item from the
	 * available list.
	 */
	private class AddColumnsActionListener implements ActionListener {
		
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			if (!allColumnsModel.isEmpty()) {
				Object[] objs = allColumnsList.getSelectedValues();
				for (int i=0; i<objs.length; ++i) {
					Object obj = objs[i];
					if (!selectedColumnsModel.contains(obj)) {
						selectedColumnsModel.addElement(obj);
						allColumnsModel.removeElement(obj);
					}
				}
			}
		}

	}
	
	/**
	 * The reverse move, from the selected columns back to the available list, with the same
	 * duplicate check.
	 */
	private class RemoveColumnsActionListener implements ActionListener {
		
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			if (!selectedColumnsModel.isEmpty()) {
				Object[] objs = selectedColumnsList.getSelectedValues();
				for (int i=0; i<objs.length; ++i) {
					Object obj = objs[i];
					if (!allColumnsModel.contains(obj)) {
						allColumnsModel.addElement(obj);
						selectedColumnsModel.removeElement(obj);
					}
				}
			}
		}

	}
	
	/**
	 * Enables bnAdd while something is selected in the available columns list. Events are ignored
	 * while the selection is still adjusting or when isEditable returns false, so in that case the
	 * button keeps its state.
	 */
	private class AllListSelectionHandler implements ListSelectionListener {
		
		/**
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (allColumnsList.getSelectedIndex() == -1) {
					//no selection, disable bnAdd
					bnAdd.setEnabled(false);
				} else {
					//selection, enable bnAdd
					bnAdd.setEnabled(true);
				}
			}
		}

	}
	
	/**
	 * Enables bnRemove while the selected columns list has a selection, with the same editable and
	 * adjusting checks.
	 */
	private class SelectedListSelectionHandler implements ListSelectionListener {

		/**
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (selectedColumnsList.getSelectedIndex() == -1) {
					//no selection, disable bnRemove
					bnRemove.setEnabled(false);
				} else {
					//selection, enable bnRemove
					bnRemove.setEnabled(true);
				}
			}
		}

	}
	
	/**
	 * Same move as AddColumnsActionListener, applied to hash partition tablespaces.
	 */
	private class AddHashPTSActionListener implements ActionListener {
		
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			if (!allHashPTSModel.isEmpty()) {
				Object[] objs = allHashPTSList.getSelectedValues();
				for (int i=0; i<objs.length; ++i) {
					Object obj = objs[i];
					if (!selectedHashPTSModel.contains(obj)) {
						selectedHashPTSModel.addElement(obj);
						allHashPTSModel.removeElement(obj);
					}
				}
			}
		}

	}
	
	/**
	 * Moves hash partition tablespaces back to the available list.
	 */
	private class RemoveHashPTSActionListener implements ActionListener {
		
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			if (!selectedHashPTSModel.isEmpty()) {
				Object[] objs = selectedHashPTSList.getSelectedValues();
				for (int i=0; i<objs.length; ++i) {
					Object obj = objs[i];
					if (!allHashPTSModel.contains(obj)) {
						allHashPTSModel.addElement(obj);
						selectedHashPTSModel.removeElement(obj);
					}
				}
			}
		}

	}
	
	/**
	 * Turns bnAddHashPTS on or off from the available tablespace selection, with the same checks
	 * as the column handlers.
	 */
	private class AllHashPTSListSelectionHandler implements ListSelectionListener {
		
		/**
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (allHashPTSList.getSelectedIndex() == -1) {
					//no selection, disable bnAdd
					bnAddHashPTS.setEnabled(false);
				} else {
					//selection, enable bnAdd
					bnAddHashPTS.setEnabled(true);
				}
			}
		}

	}
	
	/**
	 * Turns bnRemoveHashPTS on or off from the hash partition tablespace selection.
	 */
	private class SelectedHashPTSListSelectionHandler implements ListSelectionListener {

		/**
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (selectedHashPTSList.getSelectedIndex() == -1) {
					//no selection, disable bnRemove
					bnRemoveHashPTS.setEnabled(false);
				} else {
					//selection, enable bnRemove
					bnRemoveHashPTS.setEnabled(true);
				}
			}
		}

	}

	/**
	 * Moves tablespaces into the IOT overflow list; setProperties passes their IDs to
	 * setIOTOverflowHashPTSSet.
	 */
	private class AddIOTOverflowHashPTSActionListener implements ActionListener {
		
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			if (!allIOTOverflowHashPTSModel.isEmpty()) {
				Object[] objs = allIOTOverflowHashPTSList.getSelectedValues();
				for (int i=0; i<objs.length; ++i) {
					Object obj = objs[i];
					if (!selectedIOTOverflowHashPTSModel.contains(obj)) {
						selectedIOTOverflowHashPTSModel.addElement(obj);
						allIOTOverflowHashPTSModel.removeElement(obj);
					}
				}
			}
		}

	}
	
	/**
	 * Moves IOT overflow tablespaces back to the available list.
	 */
	private class RemoveIOTOverflowHashPTSActionListener implements ActionListener {
		
		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			if (!selectedIOTOverflowHashPTSModel.isEmpty()) {
				Object[] objs = selectedIOTOverflowHashPTSList.getSelectedValues();
				for (int i=0; i<objs.length; ++i) {
					Object obj = objs[i];
					if (!allIOTOverflowHashPTSModel.contains(obj)) {
						allIOTOverflowHashPTSModel.addElement(obj);
						selectedIOTOverflowHashPTSModel.removeElement(obj);
					}
				}
			}
		}

	}

	/**
	 * Turns bnAddIOTOverflowHashPTS on or off from the available list's selection.
	 */
	private class AllIOTOverflowHashPTSListSelectionHandler implements ListSelectionListener {
		
		/**
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (allIOTOverflowHashPTSList.getSelectedIndex() == -1) {
					//no selection, disable bnAdd
					bnAddIOTOverflowHashPTS.setEnabled(false);
				} else {
					//selection, enable bnAdd
					bnAddIOTOverflowHashPTS.setEnabled(true);
				}
			}
		}

	}
	
	/**
	 * Turns bnRemoveIOTOverflowHashPTS on or off from the overflow list's selection.
	 */
	private class SelectedIOTOverflowHashPTSListSelectionHandler implements ListSelectionListener {

		/**
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (selectedIOTOverflowHashPTSList.getSelectedIndex() == -1) {
					//no selection, disable bnRemove
					bnRemoveIOTOverflowHashPTS.setEnabled(false);
				} else {
					//selection, enable bnRemove
					bnRemoveIOTOverflowHashPTS.setEnabled(true);
				}
			}
		}

	}
	
}
