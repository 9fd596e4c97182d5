/*
 * Builds and runs a Swing dialog that edits the storage properties of one primary key proxy, a
 * PKProxyOraclev9i. Its fields sit on a General panel and on three tabs: Columns, Global
 * Partitioning and Using Index. The constructor casts the storage object and sizes the dialog,
 * then calls initProperties, which copies the proxy's values into the controls; setProperties
 * later writes the controls back into the proxy. The Using Index combo's listener decides which
 * Using Index controls are enabled, and whether the partitioning lists are active. Display strings
 * are mapped to and from the proxy's stored values through translate and the yes/no helpers.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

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
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Primary Key object property dialog.
 * 
 */
public class PKPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {

    /**
     * The action listener and setProperties compare against these constants with equalsIgnoreCase,
     * so renaming one changes which branch runs.
     */
    private static final String NO_INDEX = NO;
    private static final String LOCAL_PARTITIONED = "LOCAL PARTITIONED"; //$NON-NLS-1$
    private static final String GLOBAL_PARTITIONED = "GLOBAL PARTITIONED"; //$NON-NLS-1$
    private static final String BY_INDEX_NAME = "BY INDEX NAME"; //$NON-NLS-1$
    private static final String BY_CREATE_INDEX_STATEMENT = "BY CREATE INDEX STATEMENT"; //$NON-NLS-1$
    /**
     * Items of the Using Index combo; translate pairs this array with
     * PKProxyOraclev9i.getUsingIndexChoices() when loading and saving.
     */
    private static final String[] USING_INDEX_CHOICES = { NO_INDEX, LOCAL_PARTITIONED,
            GLOBAL_PARTITIONED, BY_INDEX_NAME, BY_CREATE_INDEX_STATEMENT };
    /**
     * Shares the inherited NO value with NO_INDEX; SORT_CHOICES is paired with
     * PKProxyOraclev9i.getIndexSortChoices() in translate.
     */
    private static final String NO_SORT = NO;
    private static final String SORTED = "SORTED"; //$NON-NLS-1$
    private static final String REVERSE = "REVERSE"; //$NON-NLS-1$
    private static final String[] SORT_CHOICES = { NO_SORT, SORTED, REVERSE };

    // Proxy of the primary key object being edited.
    private PKProxyOraclev9i pkProxy;

    /**
     * Read-only; holds the owning table's name, set in initProperties.
     */
    private JTextField tfTable;

    private JComboBox cbInitially;
    private JComboBox cbDeferrable;
    private JComboBox cbEnable;
    private JComboBox cbValidate;
    /**
     * Its selection drives the enabled state of the Using Index tab and of the Global Partitioning
     * tab.
     */
    private JComboBox cbUsingIndex;
    private JComboBox cbIndexSort;
    private JComboBox cbTableSpace;
    private JComboBox cbLogging;
    private JComboBox cbSegment;
    private JComboBox cbExTable;

    /**
     * Columns tab: a disabled, display-only list of the key's column proxies.
     */
    private JPanel columns;
    private JList columnList;
    private DefaultListModel columnListModel;
    
    /**
     * Global Partitioning tab; each key column sits in exactly one of the two models, split by the
     * stored partition list.
     */
    private JPanel partitioning;
    private JList allColumnsList;
    private JList selectedColumnsList;
    private DefaultListModel allColumnsModel;
    private DefaultListModel selectedColumnsModel;
    
    /**
     * Both start disabled; the list selection handlers and setPartitioning toggle them.
     */
    private JButton bnAdd;
    private JButton bnRemove;
    
    /**
     * Using Index tab panel; the listener enables or disables its direct non-label children as a
     * group.
     */
    private JPanel usingIndex;
    private JComboBox cbComputeStatistics;
    /**
     * Its first item is null, which stands for no existing index; the listener resets the
     * selection to it.
     */
    private JComboBox cbExistingIndex;
    private JTextArea taCreateIndexStatement;
    private JScrollPane spCreateIndexStatement;

	/**
	 * Model comment captured in initProperties; setProperties compares the edited text against it
	 * to decide whether a change is recorded.
	 */
	private String comment;

	/**
	 * Same snapshot role as comment, for the comment held for the RDBMS.
	 */
	private String commentInRDBMS;

    /**
     * The cast throws ClassCastException for any other storage object type. initProperties runs
     * last, so the controls created by the initGeneralView and addTabs overrides must exist by
     * then.
     */
    public PKPropertyDialogOraclev9i(ApplicationView applicationView,
            StorageDesign storageDesign, StorageObject storageObject) {
        super(applicationView, storageDesign, storageObject);
        pkProxy = (PKProxyOraclev9i) storageObject;
        setHeight(380);
        initCommentsView(145);
        initCommentsInRDBMS(145);
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("PKPropertyDialogOracle.PrimaryKeyProperties"); //$NON-NLS-1$
    }

    /**
     * Each init method places its row at a fixed vertical offset, from 50 to 230 in steps of 30,
     * so a new row means shifting the offsets below it. super.initGeneralView runs first because
     * tfName, whose preferred size every combo copies, comes from it.
     */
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
     * The text field is not editable; the table is shown only for reference.
     */
    private void initTable() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.Table")); //$NON-NLS-1$
        general.add(lb);

        tfTable = new JTextField("", 26); //$NON-NLS-1$
        tfTable.setEditable(false);
        general.add(tfTable);

        setLabelConstraints(lb, 50);
        setObjectConstraints(tfTable, 50);
    }

    private void initInitially() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.Initially")); //$NON-NLS-1$
        general.add(lb);

        // Its choices come from PKProxyOracle rather than the v9i proxy, and no translation is
        // applied when loading or saving.
        cbInitially = new JComboBox(PKProxyOracle.getInitiallyChoices());
        setBG(cbInitially);
        cbInitially.setPreferredSize(tfName.getPreferredSize());
        general.add(cbInitially);

        setLabelConstraints(lb, 80);
        setObjectConstraints(cbInitially, 80);
    }

    private void initDeferrable() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.Deferrable")); //$NON-NLS-1$
        general.add(lb);

        cbDeferrable = new JComboBox(YES_NO);
        setBG(cbDeferrable);
        cbDeferrable.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDeferrable);

        setLabelConstraints(lb, 110);
        setObjectConstraints(cbDeferrable, 110);
    }

    private void initEnable() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.Enable")); //$NON-NLS-1$
        general.add(lb);

        cbEnable = new JComboBox(YES_NO);
        setBG(cbEnable);
        cbEnable.setPreferredSize(tfName.getPreferredSize());
        general.add(cbEnable);

        setLabelConstraints(lb, 140);
        setObjectConstraints(cbEnable, 140);
    }

    private void initValidate() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.Validate")); //$NON-NLS-1$
        general.add(lb);

        cbValidate = new JComboBox(YES_NO);
        setBG(cbValidate);
        cbValidate.setPreferredSize(tfName.getPreferredSize());
        general.add(cbValidate);

        setLabelConstraints(lb, 170);
        setObjectConstraints(cbValidate, 170);
    }

    /**
     * JComboBox fires this listener on every setSelectedItem call, so the call in initProperties
     * is what first brings both tabs into line with the loaded value.
     */
    private void initUsingIndex() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.UsingIndexL")); //$NON-NLS-1$
        general.add(lb);

        cbUsingIndex = new JComboBox(USING_INDEX_CHOICES);
        // Four cases. BY_INDEX_NAME enables the tab and keeps only the existing-index combo.
        // BY_CREATE_INDEX_STATEMENT enables the tab and keeps only the statement. NO_INDEX
        // disables the whole tab and clears both. LOCAL or GLOBAL PARTITIONED enables the other
        // options but disables and clears both of those.
        cbUsingIndex.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	String uIndex = (String)cbUsingIndex.getSelectedItem();
            	if (uIndex.equalsIgnoreCase(BY_INDEX_NAME)) {
                    // getComponents returns only direct children, so the loop reaches the scroll
                    // pane but not the text area inside it; that is why the text area is enabled
                    // or disabled explicitly after each loop.
                    Component[] components = usingIndex.getComponents();
                    for (int i = 0; i < components.length; i++) {
                        Component component = components[i];
                        if (!(component instanceof JLabel)) {
                            component.setEnabled(true);
                        }
                    }
            		// Choosing by index name drops any typed statement text; the two ways of
            		// naming the index are kept mutually exclusive.
            		taCreateIndexStatement.setEnabled(false);
            		taCreateIndexStatement.setText(""); //$NON-NLS-1$
            		cbExistingIndex.setEnabled(true);
                } else if (uIndex.equalsIgnoreCase(BY_CREATE_INDEX_STATEMENT)) {
                    Component[] components = usingIndex.getComponents();
                    for (int i = 0; i < components.length; i++) {
                        Component component = components[i];
                        if (!(component instanceof JLabel)) {
                            component.setEnabled(true);
                        }
                    }
            		taCreateIndexStatement.setEnabled(true);
                    cbExistingIndex.setEnabled(false);
                    // A null selection matches the leading null item added in initProperties.
                    cbExistingIndex.setSelectedItem(null);
                } else if (uIndex.equalsIgnoreCase(NO_INDEX)) {
                    Component[] components = usingIndex.getComponents();
                    for (int i = 0; i < components.length; i++) {
                        Component component = components[i];
                        if (!(component instanceof JLabel)) {
                            component.setEnabled(false);
                        }
                    }
            		// The existing-index combo is not named here because the loop above has
            		// already disabled it as a direct child of the panel.
            		taCreateIndexStatement.setEnabled(false);
            		taCreateIndexStatement.setText(""); //$NON-NLS-1$
                    cbExistingIndex.setSelectedItem(null);
				} else {
                    Component[] components = usingIndex.getComponents();
                    for (int i = 0; i < components.length; i++) {
                        Component component = components[i];
                        if (!(component instanceof JLabel)) {
                        	component.setEnabled(true);
                        }
                    }
            		taCreateIndexStatement.setEnabled(false);
            		cbExistingIndex.setEnabled(false);
            		taCreateIndexStatement.setText(""); //$NON-NLS-1$
                    cbExistingIndex.setSelectedItem(null);
                }
            	// Only GLOBAL PARTITIONED activates the partitioning lists. Every other choice
            	// runs setPartitioning(false), which also empties both lists.
            	if (uIndex.equalsIgnoreCase(GLOBAL_PARTITIONED)) {
                   setPartitioning(true);
            	} else {
                   setPartitioning(false);
                }
            }
        });
        setBG(cbUsingIndex);
        cbUsingIndex.setPreferredSize(tfName.getPreferredSize());
        general.add(cbUsingIndex);

        setLabelConstraints(lb, 200);
        setObjectConstraints(cbUsingIndex, 200);
    }

    private void initExTable() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.ExceptionsTable")); //$NON-NLS-1$
        general.add(lb);

        // Left empty when there is no storage design. Otherwise it lists every table proxy, and
        // setProperties stores a selection only if it is a TableProxyOracle.
        cbExTable = new JComboBox();
        setBG(cbExTable);
        if (getStorageDesign() != null) {
        	fillComboItems(getStorageDesign().getTableProxySet().toArray(), cbExTable);
        }
        cbExTable.setPreferredSize(tfName.getPreferredSize());
        general.add(cbExTable);

        setLabelConstraints(lb, 230);
        setObjectConstraints(cbExTable, 230);
    }

    /**
     * Using Index tab rows use offsets from 20 to 170 on the tab's own SpringLayout, with the
     * statement label at 200 and its scroll pane at 230.
     */
    private void initIndexSort() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.IndexSort")); //$NON-NLS-1$
        usingIndex.add(lb);

        cbIndexSort = new JComboBox(SORT_CHOICES);
        setBG(cbIndexSort);
        cbIndexSort.setPreferredSize(tfName.getPreferredSize());
        usingIndex.add(cbIndexSort);

        setLabelConstraints(getUsingIndexLayout(), lb, 20);
        setObjectConstraints(getUsingIndexLayout(), cbIndexSort, 20);
    }

    private void initTableSpace() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.TableSpace")); //$NON-NLS-1$
        usingIndex.add(lb);

        cbTableSpace = new JComboBox();
        setBG(cbTableSpace);
        if (getStorageDesign() != null) {
        	// Filled from the design's tablespace set; a selection that is not a TableSpaceOracle
        	// is saved as null.
        	fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
        }
        cbTableSpace.setPreferredSize(tfName.getPreferredSize());
        usingIndex.add(cbTableSpace);

        setLabelConstraints(getUsingIndexLayout(), lb, 50);
        setObjectConstraints(getUsingIndexLayout(), cbTableSpace, 50);
    }

    private void initLogging() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.Logging")); //$NON-NLS-1$
        usingIndex.add(lb);

        // EMPTY_YES_NO allows a blank value, unlike the YES_NO combos.
        cbLogging = new JComboBox(EMPTY_YES_NO);
        setBG(cbLogging);
        cbLogging.setPreferredSize(tfName.getPreferredSize());
        usingIndex.add(cbLogging);

        setLabelConstraints(getUsingIndexLayout(), lb, 80);
        setObjectConstraints(getUsingIndexLayout(), cbLogging, 80);
    }

    private void initSegment() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.Segment")); //$NON-NLS-1$
        usingIndex.add(lb);

        cbSegment = new JComboBox();
        setBG(cbSegment);
        if (getStorageDesign() != null) {
        	// setProperties maps any selection that is not a SegmentOracle to null.
        	fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
        }
        cbSegment.setPreferredSize(tfName.getPreferredSize());
        usingIndex.add(cbSegment);

        setLabelConstraints(getUsingIndexLayout(), lb, 110);
        setObjectConstraints(getUsingIndexLayout(), cbSegment, 110);
    }

    private void initComputeStatistics() {
        JLabel lb = new JLabel(Messages
                .getString("PKPropertyDialogOracle.ComputeStatistics")); //$NON-NLS-1$
        usingIndex.add(lb);

		cbComputeStatistics = new JComboBox(YES_NO);
		setBG(cbComputeStatistics);
		cbComputeStatistics.setPreferredSize(tfName.getPreferredSize());
		usingIndex.add(cbComputeStatistics);

        setLabelConstraints(getUsingIndexLayout(), lb, 140);
        setObjectConstraints(getUsingIndexLayout(), cbComputeStatistics, 140);
    }

    private void initExistingIndex() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.ExistingIndex")); //$NON-NLS-1$
        usingIndex.add(lb);

        // Left empty here; initProperties fills it after the Using Index selection is set, so the
        // listener's reset does not undo the loaded value.
        cbExistingIndex = new JComboBox();
        setBG(cbExistingIndex);
        cbExistingIndex.setPreferredSize(tfName.getPreferredSize());
        usingIndex.add(cbExistingIndex);

        setLabelConstraints(getUsingIndexLayout(), lb, 170);
        setObjectConstraints(getUsingIndexLayout(), cbExistingIndex, 170);
    }

    private void initCreateIndexStatement() {
        JLabel lb = new JLabel(Messages
                .getString("PKPropertyDialogOracle.CreateIndexStatement")); //$NON-NLS-1$
        usingIndex.add(lb);

        setLabelConstraints(getUsingIndexLayout(), lb, 200);

        taCreateIndexStatement = new JTextArea();
        spCreateIndexStatement = new JScrollPane(taCreateIndexStatement);
        // The scroll pane's height is copied from the tabbed pane's preferred height as it stands
        // when this tab is built.
        int ph = getPane().getPreferredSize().height;
        spCreateIndexStatement.setPreferredSize(new Dimension(395, ph));
        spCreateIndexStatement.setBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.RAISED));
        taCreateIndexStatement.setLineWrap(true);
        usingIndex.add(spCreateIndexStatement);

        setObjectConstraints(getUsingIndexLayout(), spCreateIndexStatement, 10,
                230);
    }

    /**
     * Tab order is Columns, Global Partitioning, Using Index. All three must be built before
     * initProperties, because the Using Index listener touches both the Using Index and
     * partitioning controls.
     */
    protected void addTabs() {
        initColumnsView();
        initPartitioningView(); 
        initUsingIndexView();
    }

    protected SpringLayout getUsingIndexLayout() {
        return (SpringLayout) usingIndex.getLayout();
    }

    private void initUsingIndexView() {
        usingIndex = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("PKPropertyDialogOracle.UsingIndex"), //$NON-NLS-1$
                usingIndex);

        initIndexSort();
        initTableSpace();
        initLogging();
        initSegment();
        initComputeStatistics();
        initExistingIndex();
        initCreateIndexStatement();
    }

    private void initColumnsView() {
        columns = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("PKPropertyDialogOracle.Columns"), columns); //$NON-NLS-1$

        initColumns();
    }

    /**
     * The list is disabled, so it only displays the key's columns and cannot be selected.
     */
    private void initColumns() {
        columnListModel = new DefaultListModel();
        columnList = new JList(columnListModel);
        columnList.setEnabled(false);
        JScrollPane scrollPane = new JScrollPane(columnList);        
        scrollPane.setPreferredSize(new Dimension(395, 310));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        columns.add(scrollPane);
        setObjectConstraints(getColumnsLayout(), scrollPane, 10, 12);
    }

    protected SpringLayout getColumnsLayout() {
        return (SpringLayout) columns.getLayout();
    }

    private void initPartitioningView() {
        partitioning = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("PKPropertyDialogOracle.GlobalPartitioning"), partitioning); //$NON-NLS-1$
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
 
    /**
     * The available list sits at x=10, the selected list at x=290, and the Add and Remove buttons
     * at x=175 between them.
     */
    private void initAllColumnsList() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.AllColumns"));
        partitioning.add(lb);
       
        allColumnsModel = new DefaultListModel();
        allColumnsList = new JList(allColumnsModel);
        // The handler enables Add when a row of this list is selected.
        allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
        JScrollPane scrollAll = new JScrollPane(allColumnsList);
        scrollAll.setPreferredSize(new Dimension(144, 290));
        scrollAll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        partitioning.add(scrollAll);
        setLabelConstraints(getPartitioningLayout(), lb, 12, 12);
        setObjectConstraints(getPartitioningLayout(), scrollAll, 10, 30);
    }

    private void initSelectedColumnsList() {
        JLabel lb = new JLabel(Messages.getString("PKPropertyDialogOracle.SelectedColumns"));
        partitioning.add(lb);
   
        selectedColumnsModel = new DefaultListModel();
        selectedColumnsList = new JList(selectedColumnsModel);
        // The handler enables Remove when a row of this list is selected.
        selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
        JScrollPane scrollSelected = new JScrollPane(selectedColumnsList);
        scrollSelected.setPreferredSize(new Dimension(145, 290));
        scrollSelected.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        partitioning.add(scrollSelected);
        setLabelConstraints(getPartitioningLayout(), lb, 292, 12);
        setObjectConstraints(getPartitioningLayout(), scrollSelected, 290, 30);
    }

    private void initButtons() {
        bnAdd = new JButton(Messages.getString("PKPropertyDialogOracle.Add")); //$NON-NLS-1$
        bnAdd.addActionListener(new AddColumnsActionListener());
        bnAdd.setEnabled(false);
        partitioning.add(bnAdd);
        setObjectConstraints(getPartitioningLayout(), bnAdd, 175, 145);

        bnRemove = new JButton(Messages.getString("PKPropertyDialogOracle.Remove")); //$NON-NLS-1$
        bnRemove.setEnabled(false);
        bnRemove.addActionListener(new RemoveColumnsActionListener());
        
        partitioning.add(bnRemove);
        setObjectConstraints(getPartitioningLayout(), bnRemove, 175, 175);
        
        // Gives both buttons one common size so they line up in the middle column.
        equalizeButtonSizes(bnAdd, bnRemove);
    }

    /**
     * Both models are always cleared, so disabling discards unsaved moves, and enabling reloads
     * from the proxy's stored list rather than from the previous screen state. Calling it twice in
     * a row therefore leaves no duplicates. A button is enabled only when partitioning is on and
     * its list has a selection.
     */
    private void setPartitioning(boolean enable) {
        allColumnsList.setEnabled(enable);
        selectedColumnsList.setEnabled(enable);
        bnAdd.setEnabled(enable && allColumnsList.getSelectedIndex() != -1);
        bnRemove.setEnabled(enable && selectedColumnsList.getSelectedIndex() != -1);
        allColumnsModel.clear();
        selectedColumnsModel.clear();
        if (enable == true) {
        	initPartColumns(pkProxy.getIndexGlobalPL());
        }
    }

    /**
     * Order matters: cbUsingIndex is set before the existing-index items and the statement text
     * are loaded, because its listener clears those two controls.
     */
    public void initProperties() {
        initCaption(pkProxy.getName());
        tfName.setText(pkProxy.getName());
        tfTable.setText(pkProxy.getTable().getName());
        ColumnProxy[] cps = pkProxy.getColumnProxies();
        for (int i = 0; i < cps.length; i++) {
            ColumnProxy cp = cps[i];
            columnListModel.addElement(cp);
        }
        cbInitially.setSelectedItem(pkProxy.getInitially());
        cbDeferrable.setSelectedItem(translateYesNoForDisplay(pkProxy.getDeferrable()));
        cbEnable.setSelectedItem(translateYesNoForDisplay(pkProxy.getEnable()));
        cbValidate.setSelectedItem(translateYesNoForDisplay(pkProxy.getValidate()));
        // Converts the proxy's stored value into the matching display string; that selection then
        // runs the Using Index listener.
        cbUsingIndex.setSelectedItem(translate(pkProxy.getUsingIndex(),
                PKProxyOraclev9i.getUsingIndexChoices(), USING_INDEX_CHOICES));
        cbIndexSort.setSelectedItem(translate(pkProxy.getIndexSort(),
                PKProxyOraclev9i.getIndexSortChoices(), SORT_CHOICES));
        cbTableSpace.setSelectedItem(pkProxy.getTableSpace());
        cbLogging.setSelectedItem(translateYesNoForDisplay(pkProxy.getLogging()));
        cbSegment.setSelectedItem(pkProxy.getIndexSegment());
        cbExTable.setSelectedItem(pkProxy.getExceptionsTable());
        cbComputeStatistics.setSelectedItem(translateYesNoForDisplay(pkProxy.getComputeStatistics()));
        
        // The leading null entry lets a key without an existing index show an empty selection.
        cbExistingIndex.addItem(null);
        // Each index of the table is looked up by its string form in the table's key set. Entries
        // not found there are skipped, and each one found is resolved to its storage proxy by
        // object ID.
        KeyObjectSet indices = pkProxy.getTable().getKeySet();
        for (Iterator iter = pkProxy.getTable().getIndexes().iterator(); iter.hasNext();) {
            ContainerObjectPH_ShortName element = (ContainerObjectPH_ShortName)iter.next();
            Index index = (Index) indices.getByName(element.toString());
            if (index != null) {
                IndexProxyOracle ixProxy = (IndexProxyOracle) storageDesign.getIndexProxySet().getProxy(
                        index.getObjectID());
                cbExistingIndex.addItem(ixProxy);
            }
        }
        // JComboBox selects by equals, so the proxy's existing index is shown only if it matches
        // one of the items just added.
        cbExistingIndex.setSelectedItem(pkProxy.getExistingIndex());
        // Inserting at offset 0 reads the stored statement into the area, which is empty at this
        // point unless the listener left text in it.
        taCreateIndexStatement.insert(pkProxy.getCreateIndexStatement(), 0);
        // When a partition list is stored, the partitioning lists are loaded. If the listener has
        // already filled them, setPartitioning clears them first.
        if (pkProxy.getIndexGlobalPL() != null) {
           setPartitioning(true);
         }
        comment = pkProxy.getObject().getComment();
        commentInRDBMS = pkProxy.getObject().getCommentInRDBMS();
        // An edited comment kept on the proxy takes priority; otherwise the model's own comment is
        // shown.
        if (pkProxy.isCommentChanged()) {
            getCommentsList().insert(pkProxy.getComment(), 0);
        } else {
            getCommentsList().insert(comment, 0);
        }
        if (pkProxy.isCommentInRDBMSChanged()) {
            taCommentsInRDBMS.insert(pkProxy.getCommentInRDBMS(), 0);
        } else {
            taCommentsInRDBMS.insert(commentInRDBMS, 0);
        }
    }

    /**
     * Splits the key's columns by object ID. For example, with columns A, B and C and a stored
     * list holding B's ID, selected becomes [B] and available becomes [A, C]; a null list puts all
     * three in available.
     */
    private void initPartColumns(IndexGlobalPartitionsListOracle pl) {
    	ColumnProxy[] cps = pkProxy.getColumnProxies();
    	for (int i = 0; i < cps.length; i++) {
    		RelationalObjectProxy cp = cps[i];
   		    if ((pl != null) && (pl.getColumnSet().contains( cp.getObjectID()))) {
   		    	selectedColumnsModel.addElement(cp);
    		} else {
    	        allColumnsModel.addElement(cp);
    	    }
    	}
    }

    /**
     * Writes every control back to the proxy. Selections that are not of the expected model type,
     * such as an empty item, become null for tablespace, segment and exceptions table.
     */
    protected void setProperties() {
        if (pkProxy != null) {
            pkProxy.setName(tfName.getText());
            pkProxy.setInitially((String) cbInitially.getSelectedItem());
            pkProxy.setDeferrable(translateYesNoForStorage((String) cbDeferrable
                    .getSelectedItem()));
            pkProxy.setEnable(translateYesNoForStorage((String) cbEnable
                    .getSelectedItem()));
            pkProxy.setValidate(translateYesNoForStorage((String) cbValidate
                    .getSelectedItem()));
            pkProxy.setUsingIndex(translate((String) cbUsingIndex
                    .getSelectedItem(), USING_INDEX_CHOICES,
                    PKProxyOraclev9i.getUsingIndexChoices()));
            pkProxy.setIndexSort(translate((String) cbIndexSort
                    .getSelectedItem(), SORT_CHOICES, PKProxyOraclev9i
                    .getIndexSortChoices()));
            pkProxy.setComputeStatistics(translateYesNoForStorage((String) cbComputeStatistics
                    .getSelectedItem()));
            pkProxy.setExistingIndex((IndexProxyOracle)
            		cbExistingIndex.getSelectedItem());
            pkProxy.setCreateIndexStatement(taCreateIndexStatement.getText());
    		Object to = cbTableSpace.getSelectedItem();
    		if (to instanceof TableSpaceOracle) {
    			pkProxy.setTableSpace((TableSpaceOracle)to);
    		} else {
    			pkProxy.setTableSpace(null);
    		}
            pkProxy.setLogging(translateYesNoForStorage((String) cbLogging
                    .getSelectedItem()));
    		to = cbSegment.getSelectedItem();
    		if (to instanceof SegmentOracle) {
    			pkProxy.setIndexSegment((SegmentOracle)to);
    		} else {
    			pkProxy.setIndexSegment(null);
    		}
    		to = cbExTable.getSelectedItem();
    		if (to instanceof TableProxyOracle) {
    			pkProxy.setExceptionsTable((TableProxyOracle)to);
    		} else {
    			pkProxy.setExceptionsTable(null);
    		}
    		
    		// For GLOBAL PARTITIONED, the proxy's partition list is reused or created through the
    		// design's partitions-list set. It is then cleared and refilled with the object IDs of
    		// the selected columns in display order. Any other choice detaches the list and
    		// removes it from the design.
    		if (((String) cbUsingIndex.getSelectedItem())
        			.equalsIgnoreCase(GLOBAL_PARTITIONED)) {
            	IndexGlobalPartitionsListOracle pl;
            	if (pkProxy.getIndexGlobalPL() != null) {
            		pl = pkProxy.getIndexGlobalPL();
            	} else {
            		pl = getStorageDesign().getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
            		pkProxy.setIndexGlobalPL(pl);
            	}
            	Object[] cs = selectedColumnsModel.toArray();
            	// Clearing first makes the saved list match exactly what is in the selected model,
            	// with no columns left over from earlier edits.
            	pl.clear();
            	for (int i = 0; i < cs.length; i++) {
            		Object c = cs[i];
            		if (c instanceof RelationalObjectProxy) {
            			pl.setGlobalPartColumns(((RelationalObjectProxy)c).getObjectID());
            		}
            	}
        	} else {
        		IndexGlobalPartitionsListOracle pl = pkProxy.getIndexGlobalPL();
        		if (pl != null) {
        			pkProxy.setIndexGlobalPL(null);
        			getStorageDesign().getIndexGlobalPartitionsListSet().remove(pl);
        		}
        	}
            // A comment is recorded only if it is non-empty and differs from the model snapshot.
            // For example, with a model comment of X, leaving X unchanged stores an empty string
            // and resets the flag, so the next load shows the model comment again.
            String text = getCommentsList().getText();
            if (StringUtilities.isNotEmpty(text) && (!comment.equals(text))) {
                pkProxy.setComment(text);
                pkProxy.setCommentChanged(true);
            } else {
                pkProxy.setComment("");
                pkProxy.setCommentChanged(false);
            }
            // Same rule for the RDBMS comment, compared against the commentInRDBMS snapshot.
            text = taCommentsInRDBMS.getText();
            if (StringUtilities.isNotEmpty(text) && (!commentInRDBMS.equals(text))) {
                pkProxy.setCommentInRDBMS(text);
                pkProxy.setCommentInRDBMSChanged(true);
            } else {
                pkProxy.setCommentInRDBMS("");
                pkProxy.setCommentInRDBMSChanged(false);
            }
        }
    }

    /**
     * Acts only when the dialog is editable and the selection has settled, then enables Remove
     * exactly when a row of the selected list is chosen.
     */
    private class SelectedListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable()) {
                if (!e.getValueIsAdjusting()) {
                    if (selectedColumnsList.getSelectedIndex() == -1) {
                        bnRemove.setEnabled(false);
                    } else {
                        bnRemove.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Moves every selected available column to the end of the selected model. A column already
     * present there is left where it is and is not removed from the available list.
     */
    private class AddColumnsActionListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            if (!allColumnsModel.isEmpty()) {
        		Object[] cols = allColumnsList.getSelectedValues();
            	for (int i = 0; i < cols.length; i++) {
					Object col = cols[i];
	                if (!selectedColumnsModel.contains(col)) {
	                    selectedColumnsModel.addElement(col);
	                    allColumnsModel.removeElement(col);
	                }
				}
            }
        }
    }

    /**
     * Mirror of the add action: moves the chosen selected columns back to the end of the available
     * list.
     */
    private class RemoveColumnsActionListener implements ActionListener {
        public void actionPerformed(ActionEvent arg0) {
            if (!selectedColumnsModel.isEmpty()) {
                Object[] cols = selectedColumnsList.getSelectedValues();
                for (int i = 0; i < cols.length; i++) {
					Object col = cols[i];
                    if (!allColumnsModel.contains(col)) {
                        allColumnsModel.addElement(col);
                        selectedColumnsModel.removeElement(col);
                    }
                }
            }
        }
    }

    /**
     * Same rule as the selected-list handler, but it toggles Add based on the available list.
     */
    private class AllListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (isEditable()) {
                if (!e.getValueIsAdjusting()) {
                    if (allColumnsList.getSelectedIndex() == -1) {
                        bnAdd.setEnabled(false);
                    } else {
                        bnAdd.setEnabled(true);
                    }
                }
            }
        }
    }
}
