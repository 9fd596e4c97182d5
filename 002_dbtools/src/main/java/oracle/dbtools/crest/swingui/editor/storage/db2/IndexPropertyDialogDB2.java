/*
 * Builds and runs a Swing dialog that edits the DB2 storage settings of one index proxy. The
 * general tab and the catalog statistics, design statistics, partitions order, space calculations
 * and column sort order tabs are built from the init methods, all placed in SpringLayout panels at
 * fixed vertical offsets. initProperties copies the proxy's values into those widgets, and
 * setProperties writes them back, including comments, column sort orders and, for a clustered
 * partitioned index, the partition order chosen in the list. Every widget must exist before
 * initProperties runs, except the cluster type and number-of-parts fields, which initProperties
 * creates itself.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexPartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.util.gui.swing.ColumnsSortOrderModel;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JDecimalField;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * IndexDB2 properties dialog
 * 
 */
public class IndexPropertyDialogDB2 extends AbstractDB2PropertyDialog {

    /**
     * The index proxy being edited; the constructor casts the passed storage object to it, and
     * initProperties and setProperties read from it and write to it.
     */
    private IndexProxyDB2 index;

    /**
     * Despite its prefix, this is a disabled text field that only shows the relational index name;
     * setProperties never reads it.
     */
    protected JTextField cbTable;
    /**
     * Disabled text field that shows the relational index's state string; it is display-only like
     * cbTable.
     */
    protected JTextField cbUnique;
    protected JComboBox cbOwner;
    protected JComboBox cbWhereNotNull;
    protected JComboBox cbStorageTemplate;
    protected JComboBox cbClusterType;
    /**
     * Created inside initProperties rather than with the other general-tab fields, and set
     * non-editable, so it only shows the proxy's part count.
     */
    protected JIntegerField  ifNumParts;
    protected JComboBox cbPieceSize;
    protected JComboBox cbBufferPool;
    protected JComboBox cbClose;
    protected JComboBox cbDefer;
    protected JComboBox cbCopy;
    /* Catalog statistics */
    protected JPanel catalogStats;
    /* Design statistics */
    protected JPanel designStats;
    
    // Partitions order    
    private JPanel partitionsOrder;
    /**
     * Holds the proxy's index partitions in the order shown; the move actions reorder it and
     * setProperties copies that order back into the proxy.
     */
    private DefaultListModel partitionsModel;
    private JList partitionsList;
    
	// Catalog statistics
    protected JIntegerField ifISOBIT;
    protected JTextField    tfCreatedBy;
    protected JIntegerField ifFirstKeyCard;
    protected JIntegerField ifFullKeyCard;
    protected JIntegerField ifNumberLeaf;
    protected JIntegerField ifNumberLevels;
    protected JIntegerField ifCatalogSpace;
    protected JIntegerField ifClusterRatio;
    protected JComboBox     cbClustered;

    protected JIntegerField     ifMaintenanceInterval;
    protected JIntegerField     ifSpaceAllocInterval;
    protected JIntegerField     ifInitial; 
    protected JIntegerField     ifFrequencyCount;
    protected JDecimalField     dfFrequencyPercent;
    protected JDecimalField     dfUpdateRatePercent;
    /* Space calculations */
    protected JTextPane   taSpaceCalcs;
    protected JPanel spaceCalcs;
    /* Column sort order view*/
    protected JPanel columnsView;
    protected JTable columnsTable;
    protected ColumnsSortOrderModel sortModel;
    /**
     * Underlying object's comment as read in initProperties; setProperties compares the edited
     * text against it to decide whether the comment changed.
     */
    private String comment;
    /**
     * Baseline for the RDBMS comment, used the same way as the comment field above.
     */
    private String commentInRDBMS;

    /**
     * Builds the dialog for one index proxy: sizes the window, adds the comments and space/column
     * tabs, packs and centres it, then fills every widget from the proxy.
     */
    public IndexPropertyDialogDB2(ApplicationView applicationView, StorageDesign design, StorageObject object) {
        super(applicationView, design, object);
        // The storage object must be an IndexProxyDB2; any other type fails this cast with
        // ClassCastException.
        index = (IndexProxyDB2) object;
        setHeight(500);
        initCommentsView(185);
        initCommentsInRDBMS(185);
        // The space calculations and column sort order tabs take the pane's preferred height minus
        // 70 so their scroll panes fit inside the tab area.
        initSpaceCalcsView(getPane().getPreferredSize().height-70);
        initColumnsView(getPane().getPreferredSize().height-70);
        pack();
        CommonUtil.centerOnScreen(this);
        // Runs last because it fills the space calculations text pane and the columns table
        // created above, and reads partitionsModel built by addTabs.
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("IndexPropertyDialogDB2.IndexProperties"); //$NON-NLS-1$
    }

    /**
     * Rows are laid out 30 pixels apart by vertical offset: 50 relational index, 80 state, 110
     * owner, 140 where-not-null, 170 storage template, 260 piece size, 290 buffer pool, 320 close,
     * 350 defer, 380 copy; 200 and 230 stay free for the cluster type and number-of-parts rows
     * added later by initProperties.
     */
    @Override
    protected void initGeneralView() {
    	super.initGeneralView();
    	initTable();
    	initUnique();
    	initOwner();
    	initWhereNotNull();
    	initStorageTemplate();
    	initPieceSize();
    	initBufferPool();
    	initClose();
    	initDefer();
    	initCopy();
    	// The propagation button is added only when the dialog is editable, so a read-only dialog
    	// cannot push its values to other indexes.
    	if(isEditable())
    		initPropagatePropsButton();
    }
    
    /**
     * Adds the read-only row showing the relational index name at offset 50.
     */
    protected void initTable() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.RelationalIndex")); //$NON-NLS-1$
        general.add(label);
        cbTable = new JTextField();
        setBG(cbTable);
        // Disabling the field makes the name visible but not editable.
        cbTable.setEnabled(false);
        cbTable.setPreferredSize(tfName.getPreferredSize());
        general.add(cbTable);
        setLabelConstraints(label, 50);
        setObjectConstraints(cbTable, 50);
    }
    
    protected void initUnique() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.RelIndexStatus")); //$NON-NLS-1$
        general.add(label);
        cbUnique = new JTextField();
        setBG(cbUnique);
        cbUnique.setEnabled(false);
        cbUnique.setPreferredSize(tfName.getPreferredSize());
        general.add(cbUnique);
        setLabelConstraints(label, 80);
        setObjectConstraints(cbUnique, 80);
    }

    /**
     * Adds the owner row at offset 110: a combo of the design's owners plus a "..." button that
     * opens the selected owner's own property dialog.
     */
    protected void initOwner() {
        JButton propsBtn = new JButton("..."); //$NON-NLS-1$
        propsBtn.setPreferredSize(new Dimension(30, 20));
        propsBtn.setToolTipText(Messages.getString("IndexPropertyDialogDB2.OwnerProperties")); //$NON-NLS-1$
        propsBtn.setMargin(new Insets(0, 0, 5, 0));
        general.add(propsBtn);

        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.Owner")); //$NON-NLS-1$
        general.add(label);
        cbOwner = new JComboBox();
        setBG(cbOwner);
        if (getStorageDesign() != null) {
            // Owners come from the storage design; with no design the combo stays empty and
            // setProperties then stores a null owner.
            fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbOwner);
            // Owner PUBLIC is not offered as a choice
            cbOwner.removeItem(getStorageDesign().getOwnerSet().getByName("PUBLIC"));  //$NON-NLS-1$
        }
        // The combo is 40 pixels narrower than the standard field so the 30-pixel "..." button
        // fits beside it.
        cbOwner.setPreferredSize(new Dimension(tfName.getPreferredSize().width - 40, 20));
        general.add(cbOwner);

        setLabelConstraints(label, 110);
        // The combo's horizontal position is the dialog width minus 15 minus the standard field
        // width; for example a 450-pixel dialog with a 200-pixel field places it at 235.
        setObjectConstraints(cbOwner, getDialogWidth() - 15 - tfName.getPreferredSize().width, 110);
        setObjectConstraints(propsBtn, 110);

        // Only an Owner selection opens a dialog; an empty selection does nothing.
        propsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object obj = cbOwner.getSelectedItem();
                if (obj != null && obj instanceof Owner) {
                    Owner owner = (Owner) obj;
                    owner.showPropertyDialog();
                }
            }
        });
    }

    /**
     * Yes/no combo; throughout this class YES_NO[0] stands for true and any other value for false.
     */
    protected void initWhereNotNull() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.WhereNotNull")); //$NON-NLS-1$
        general.add(label);
        cbWhereNotNull = new JComboBox(YES_NO);
        setBG(cbWhereNotNull);
        cbWhereNotNull.setPreferredSize(tfName.getPreferredSize());
        general.add(cbWhereNotNull);
        setLabelConstraints(label, 140);
        setObjectConstraints(cbWhereNotNull, 140);
    }

    /**
     * Adds the storage template row at offset 170, built like the owner row: a narrowed combo of
     * the design's templates and a "..." button for the selected template's properties.
     */
    protected void initStorageTemplate() {
    	JButton propsBtn = new JButton("..."); //$NON-NLS-1$
    	propsBtn.setPreferredSize(new Dimension(30, 20));
    	propsBtn.setToolTipText(Messages.getString("IndexPropertyDialogDB2.StorageTemplateProperties")); //$NON-NLS-1$ 
    	propsBtn.setMargin(new Insets(0, 0, 5, 0));
    	general.add(propsBtn);
    	
    	JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.StorageTemplate")); //$NON-NLS-1$
    	general.add(label);
    	cbStorageTemplate = new JComboBox();
        setBG(cbStorageTemplate);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getStorageTemplateSet().toArray(), cbStorageTemplate);
        }
        cbStorageTemplate.setPreferredSize(new Dimension(tfName.getPreferredSize().width - 40, 20)); 
        general.add(cbStorageTemplate);
        
        setLabelConstraints(label, 170);
        setObjectConstraints(propsBtn, 170);
        setObjectConstraints(cbStorageTemplate, getDialogWidth() - 15 - tfName.getPreferredSize().width, 170);
        
        // Opens the selected template's property dialog; nothing happens unless a
        // StorageTemplateDB2 is selected.
        propsBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object obj = cbStorageTemplate.getSelectedItem(); 
                if (obj != null && obj instanceof StorageTemplateDB2) {
                	StorageTemplateDB2 storageTemplate = (StorageTemplateDB2) obj;
                	storageTemplate.showPropertyDialog();
                }
            }
        });
    }
    
    /**
     * Adds the cluster type combo at offset 200; it is called from initProperties, not from
     * initGeneralView.
     */
    protected void initClusterType() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.ClusterType")); //$NON-NLS-1$
        general.add(label);
        cbClusterType = new JComboBox(IndexProxyDB2.getClusterTypeValues());
        setBG(cbClusterType);
        cbClusterType.setPreferredSize(tfName.getPreferredSize());
        general.add(cbClusterType);        
        setLabelConstraints(label, 200);
        setObjectConstraints(cbClusterType, 200);
            
        // Every selection change re-evaluates whether the piece size combo is enabled.
        cbClusterType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                enablePieceSize();
			}
		});
    }
    
    /**
     * Adds the read-only number-of-parts field at offset 230; like the cluster type row it is
     * created from initProperties.
     */
    protected void initNumParts() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.NumParts")); //$NON-NLS-1$
        general.add(label);
        ifNumParts = new JIntegerField(0, 26);
        ifNumParts.setEditable(false);
        general.add(ifNumParts);
        setLabelConstraints(label, 230);
        setObjectConstraints(ifNumParts, 230);
    }
    
    /**
     * Piece size choices come from the proxy class's fixed list; the combo is disabled for the
     * clustered partitioned cluster type.
     */
    protected void initPieceSize() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.PieceSize")); //$NON-NLS-1$
        general.add(label);
        cbPieceSize = new JComboBox(IndexProxyDB2.getPieceSizesValues());
        setBG(cbPieceSize);
        cbPieceSize.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPieceSize);        
        setLabelConstraints(label, 260);
        setObjectConstraints(cbPieceSize, 260);
    }
    
    protected void initBufferPool() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.BufferPool")); //$NON-NLS-1$
        general.add(label);
        cbBufferPool = new JComboBox();
        setBG(cbBufferPool);
        // Buffer pools come from the storage design; with no design the combo is empty and a null
        // buffer pool is stored on save.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getBufferPoolSet().toArray(), cbBufferPool);
        }
        cbBufferPool.setPreferredSize(tfName.getPreferredSize());
        general.add(cbBufferPool);
        setLabelConstraints(label, 290);
        setObjectConstraints(cbBufferPool, 290);
    }
    
    protected void initClose() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.Close")); //$NON-NLS-1$
        general.add(label);
        cbClose = new JComboBox(YES_NO);
        setBG(cbClose);
        cbClose.setPreferredSize(tfName.getPreferredSize());
        general.add(cbClose);
        setLabelConstraints(label, 320);
        setObjectConstraints(cbClose, 320);
    }
    
    protected void initDefer() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.Defer")); //$NON-NLS-1$
        general.add(label);
        cbDefer = new JComboBox(YES_NO);
        setBG(cbDefer);
        cbDefer.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDefer);
        setLabelConstraints(label, 350);
        setObjectConstraints(cbDefer, 350);
    }

    protected void initCopy() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.Copy")); //$NON-NLS-1$
        general.add(label);
        cbCopy = new JComboBox(YES_NO);
        setBG(cbCopy);
        cbCopy.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCopy);
        setLabelConstraints(label, 380);
        setObjectConstraints(cbCopy, 380);
    }

    /**
     * Adds the catalog statistics, design statistics and partitions order tabs in that order; it
     * must run before initProperties, which clears and fills partitionsModel.
     */
    protected void addTabs() {
        initCatalogStatsView();
        initDesignStatsView();
        initPartitionsOrderView();
    }

    protected void initCatalogStatsView() {
        catalogStats = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogDB2.CatalogStats"), catalogStats);
        initCatalogStats();
    }
    
    protected void initDesignStatsView() {
        designStats = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogDB2.DesignStats"), designStats); //$NON-NLS-1$
        initDesignStats();
    }
    
    private void initPartitionsOrderView() {
        partitionsOrder = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogDB2.PartitionsOrder"), partitionsOrder);
        
        initPartitionsOrder();
    }
    
    /**
     * Builds the partitions order tab: a toolbar strip 35 pixels high on top and a scrolled list
     * of the proxy's partitions below it.
     */
    private void initPartitionsOrder() {  
        JPanel top = new JPanel(new GridLayout(1, 2));
        top.setPreferredSize(new Dimension(325, 35));
        
        GUIConfiguration configuration = GUIConfiguration.getInstance();
        JButton properties = new JButton(configuration.getIcon("PROPERTIES_ICON", 16));
        properties.setToolTipText(Messages.getString("IndexPropertyDialogDB2.Properties"));
        properties.addActionListener(new PartitionPropertiesAction());
        JToolBar toolBar1 = new JToolBar(JToolBar.HORIZONTAL);
        toolBar1.setFloatable(false);
        toolBar1.add(properties);
        // Move buttons are added only when editable, so a read-only dialog can still open a
        // partition's properties but cannot reorder the list.
        if (isEditable()) {
        	JButton moveUp = new JButton(configuration.getIcon("MOVE_UP_ICON", 16));
            moveUp.setToolTipText(Messages.getString("IndexPropertyDialogDB2.MoveUp"));
            moveUp.addActionListener(new MoveUpAction());
            JButton moveDown = new JButton(configuration.getIcon("MOVE_DOWN_ICON", 16));
            moveDown.setToolTipText(Messages.getString("IndexPropertyDialogDB2.MoveDown"));
            moveDown.addActionListener(new MoveDownAction());
            toolBar1.addSeparator();
            toolBar1.add(moveUp);
            toolBar1.add(moveDown);
        }
        top.add(toolBar1);
        partitionsOrder.add(top, BorderLayout.NORTH);
        
        partitionsModel = new DefaultListModel();
        // The list shows the model directly, so the move actions change both what is displayed and
        // what setProperties later writes back.
        partitionsList = new JList(partitionsModel);
        
        JScrollPane scroll = new JScrollPane(partitionsList);
        scroll.setPreferredSize(new Dimension(400, 360));
        scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        partitionsOrder.add(scroll);
        // The scroll pane is placed at offsets 6 and 40, below the 35-pixel toolbar strip.
        setObjectConstraints(getPartitionsOrderLayout(), scroll, 6, 40);
    }
    
    protected SpringLayout getPartitionsOrderLayout() {
    	return (SpringLayout)partitionsOrder.getLayout();
    }
    
    /**
     * Catalog statistics rows go down the tab at offsets 20 to 260 in steps of 30, in the order
     * called here.
     */
    protected void initCatalogStats() {
        initISOBID();
        initCreatedBy();
        initFirstKeyCard();
        initFullKeyCard();
        initNumberLeaf();
        initNumberLevels();
        initCatalogSpace();
        initClusterRatio();
        initClustered();
    }

    /**
     * Design statistics rows use offsets 20 to 170 in steps of 30; the last two are decimal
     * fields, the rest integer fields.
     */
    protected void initDesignStats() {
        initMaintenanceInterval();
        initSpaceAllocInterval();
        initInitial();
        initFrequencyCount();
        initFrequencyPercent();
        initUpdateRatePercent();
    }
    
    protected SpringLayout getCatalogStatsLayout() {
        return (SpringLayout)catalogStats.getLayout();
    }

    protected SpringLayout getDesignStatsLayout() {
        return (SpringLayout)designStats.getLayout();
    }
    
    /**
     * Its label is a literal, not a localized message; the field it creates is stored as ifISOBIT.
     */
    private void initISOBID() {
        JLabel label = new JLabel("ISOBID"); //$NON-NLS-1$
        catalogStats.add(label);
        ifISOBIT = new JIntegerField(0, 26);
        catalogStats.add(ifISOBIT);        
        setLabelConstraints(getCatalogStatsLayout(), label, 20);
        setObjectConstraints(getCatalogStatsLayout(), ifISOBIT, 20);
    }

    protected void initCreatedBy() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.CreatedBy")); //$NON-NLS-1$
        catalogStats.add(label);
        // Starts empty and is filled with the proxy's creator text by initProperties.
        tfCreatedBy = new JTextField("", 26); //$NON-NLS-1$
        catalogStats.add(tfCreatedBy);        
        setLabelConstraints(getCatalogStatsLayout(), label, 50);
        setObjectConstraints(getCatalogStatsLayout(), tfCreatedBy, 50);
    }

    protected void initFirstKeyCard() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.FirstKeyCard")); //$NON-NLS-1$
        catalogStats.add(label);
        ifFirstKeyCard = new JIntegerField(0, 26);
        catalogStats.add(ifFirstKeyCard);        
        setLabelConstraints(getCatalogStatsLayout(), label, 80);
        setObjectConstraints(getCatalogStatsLayout(), ifFirstKeyCard, 80);
    }
    
    protected void initFullKeyCard() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.FullKeyCard")); //$NON-NLS-1$
        catalogStats.add(label);
        ifFullKeyCard = new JIntegerField(0, 26);
        catalogStats.add(ifFullKeyCard);        
        setLabelConstraints(getCatalogStatsLayout(), label, 110);
        setObjectConstraints(getCatalogStatsLayout(), ifFullKeyCard, 110);
    }
    
    protected void initNumberLeaf() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.NumberLeaf")); //$NON-NLS-1$
        catalogStats.add(label);
        ifNumberLeaf = new JIntegerField(0, 26);
        catalogStats.add(ifNumberLeaf);        
        setLabelConstraints(getCatalogStatsLayout(), label, 140);
        setObjectConstraints(getCatalogStatsLayout(), ifNumberLeaf, 140);
    }
    
    protected void initNumberLevels() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.NumberLevels")); //$NON-NLS-1$
        catalogStats.add(label);
        ifNumberLevels = new JIntegerField(0, 26);
        catalogStats.add(ifNumberLevels);
        setLabelConstraints(getCatalogStatsLayout(), label, 170);
        setObjectConstraints(getCatalogStatsLayout(), ifNumberLevels, 170);
    }    

    protected void initCatalogSpace() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.CatalogSpace")); //$NON-NLS-1$
        catalogStats.add(label);
        ifCatalogSpace = new JIntegerField(0, 26);
        catalogStats.add(ifCatalogSpace);
        setLabelConstraints(getCatalogStatsLayout(), label, 200);
        setObjectConstraints(getCatalogStatsLayout(), ifCatalogSpace, 200);
    }    

    protected void initClusterRatio() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.ClusterRatio")); //$NON-NLS-1$
        catalogStats.add(label);
        ifClusterRatio = new JIntegerField(0, 26);
        catalogStats.add(ifClusterRatio);
        setLabelConstraints(getCatalogStatsLayout(), label, 230);
        setObjectConstraints(getCatalogStatsLayout(), ifClusterRatio, 230);
    }

    /**
     * Yes/no combo for the clustered flag, mapped to a boolean the same way as the general-tab
     * yes/no combos.
     */
    private void initClustered() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.Clustered")); //$NON-NLS-1$
        catalogStats.add(label);
        cbClustered = new JComboBox(YES_NO);
        setBG(cbClustered);
        cbClustered.setPreferredSize(tfName.getPreferredSize());
        catalogStats.add(cbClustered);
        setLabelConstraints(getCatalogStatsLayout(), label, 260);
        setObjectConstraints(getCatalogStatsLayout(), cbClustered, 260);
    }
    
    protected void initMaintenanceInterval() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.MaintInterval")); //$NON-NLS-1$
        designStats.add(label);
        ifMaintenanceInterval = new JIntegerField(0, 26);
        designStats.add(ifMaintenanceInterval);
        setLabelConstraints(getDesignStatsLayout(), label, 20);
        setObjectConstraints(getDesignStatsLayout(), ifMaintenanceInterval, 20);
    }
    
    protected void initSpaceAllocInterval() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.SpaceAllocInterval")); //$NON-NLS-1$
        designStats.add(label);
        ifSpaceAllocInterval = new JIntegerField(0, 26);
        designStats.add(ifSpaceAllocInterval);
        setLabelConstraints(getDesignStatsLayout(), label, 50);
        setObjectConstraints(getDesignStatsLayout(), ifSpaceAllocInterval, 50);
    }
    
    protected void initInitial() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.Initial")); //$NON-NLS-1$
        designStats.add(label);
        ifInitial = new JIntegerField(0, 26);
        designStats.add(ifInitial);
        setLabelConstraints(getDesignStatsLayout(), label, 80);
        setObjectConstraints(getDesignStatsLayout(), ifInitial, 80);
    }
    
    protected void initFrequencyCount() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.FrequencyCount")); //$NON-NLS-1$
        designStats.add(label);
        ifFrequencyCount = new JIntegerField(0, 26);
        designStats.add(ifFrequencyCount);
        setLabelConstraints(getDesignStatsLayout(), label, 110);
        setObjectConstraints(getDesignStatsLayout(), ifFrequencyCount, 110);
    }
    
    protected void initFrequencyPercent() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.FrequencyPercent")); //$NON-NLS-1$ 
        designStats.add(label);
        // Decimal fields start at 0.0 and are read back as floats in setProperties.
        dfFrequencyPercent = new JDecimalField(0.0, 26);
        designStats.add(dfFrequencyPercent);
        setLabelConstraints(getDesignStatsLayout(), label, 140);
        setObjectConstraints(getDesignStatsLayout(), dfFrequencyPercent, 140);
    }
    
    protected void initUpdateRatePercent() {
        JLabel label = new JLabel(Messages.getString("IndexPropertyDialogDB2.UpdRatePercent")); //$NON-NLS-1$
        designStats.add(label);
        dfUpdateRatePercent = new JDecimalField(0.0, 26);
        designStats.add(dfUpdateRatePercent);
        setLabelConstraints(getDesignStatsLayout(), label, 170);
        setObjectConstraints(getDesignStatsLayout(), dfUpdateRatePercent, 170);
    }
    
    /**
     * Copies every value from the proxy into the widgets, creating the cluster type and
     * number-of-parts rows first, then loads comments, space figures, column sort orders and the
     * partition list.
     */
    @Override
    public void initProperties() {
        initCaption(index.getName());
        tfName.setText(index.getName());
        cbTable.setText(index.getIndex().getName());
        // These two rows are created here, so calling initProperties more than once would add them
        // to the general panel again.
        initNumParts();
        initClusterType();
        cbUnique.setText(index.getIndex().getIndexState());        
        selectObject(cbOwner, index.getOwner());
        // Booleans are shown as YES_NO[0] for true and YES_NO[1] for false.
        cbWhereNotNull.setSelectedItem(index.isWhereNotNull() ? YES_NO[0] : YES_NO[1]);
        selectObject(cbStorageTemplate, index.getStorageTemplate());
        // On a non-editable JComboBox, a value not among the offered cluster types leaves the
        // current selection unchanged.
        cbClusterType.setSelectedItem(index.getClusterType());
        ifNumParts.setValue(index.getNumParts());
        cbPieceSize.setSelectedItem(index.getPieceSize());
        selectObject(cbBufferPool, index.getBufferPool());
        cbClose.setSelectedItem(index.isClose() ? YES_NO[0] : YES_NO[1]);
        cbDefer.setSelectedItem(index.isDefer() ? YES_NO[0] : YES_NO[1]);
        cbCopy.setSelectedItem(index.isCopy() ? YES_NO[0] : YES_NO[1]);
        
        ifISOBIT.setValue(index.getIsobid());
        tfCreatedBy.setText(index.getCreatedBy());
        ifFirstKeyCard.setValue(index.getFirstKeyCard());
        ifFullKeyCard.setValue(index.getFullKeyCard());
        ifNumberLeaf.setValue(index.getNumberLeaf());
        ifNumberLevels.setValue(index.getNumberLevels());
        ifCatalogSpace.setValue(index.getCatalogSpace());
        ifClusterRatio.setValue(index.getClusterRatio());
        cbClustered.setSelectedItem(index.isClustered() ? YES_NO[0] : YES_NO[1]);

        ifMaintenanceInterval.setValue(index.getMaintenanceInterval());
        ifSpaceAllocInterval.setValue(index.getSpaceAllocationInterval()); 
        ifInitial.setValue(index.getInitial());
        ifFrequencyCount.setValue(index.getFrequencyCount());
        dfFrequencyPercent.setValue(index.getFrequencyPercent());
        dfUpdateRatePercent.setValue(index.getUpdateRatePercent());
        // Baselines are taken from the underlying object, not from the proxy, so a comment
        // matching the object's counts as unchanged on save.
        comment = index.getObject().getComment();
        commentInRDBMS = index.getObject().getCommentInRDBMS();
        // When the proxy carries its own changed comment it is shown; otherwise the underlying
        // object's comment is shown.
        if (index.isCommentChanged())
        	getCommentsList().insert(index.getComment(), 0);
        else
        	getCommentsList().insert(comment, 0);
        // The RDBMS comment follows the same rule: the proxy's value if flagged as changed, else
        // the underlying object's.
        if (index.isCommentInRDBMSChanged())
        	taCommentsInRDBMS.insert(index.getCommentInRDBMS(), 0);
        else
        	taCommentsInRDBMS.insert(commentInRDBMS, 0);
        initSpaceCalcs();
        // Must run before any save, since applyColumnsSortOrder reads the sortModel created here.
        initColumnsSortOrder();
        // Sets the piece size enabled state to match the cluster type just selected.
        enablePieceSize();
        
        // Clearing first keeps repeated calls from listing the same partitions twice.
        partitionsModel.clear();
        Iterator it = index.getIndexPartitions().iterator();
		while (it.hasNext()) {
			// Elements that are not IndexPartitionDB2 fail the cast and are skipped, so the list
			// holds only partitions.
			try {
				IndexPartitionDB2 partition = (IndexPartitionDB2)it.next();
				partitionsModel.addElement(partition);
			} catch (ClassCastException e) {}
		}
    }

    /**
     * Writes the widget values back into the proxy, then refreshes the space figures, applies
     * column sort orders and, for a clustered partitioned index, renumbers the partitions in list
     * order.
     */
    @Override
    protected void setProperties() {
        if (index != null) {
            index.setName(tfName.getText());
            
            // Any selection that is not an Owner, including none, clears the proxy's owner.
            Object proxy = cbOwner.getSelectedItem();
            if (proxy instanceof Owner) {
            	index.setOwner((Owner)proxy);
            } else {
            	index.setOwner(null);
            }
            proxy = cbWhereNotNull.getSelectedItem();
            // String.valueOf turns a null selection into "null", so no selection reads as false;
            // the comparison ignores case.
            boolean whereNotNull = String.valueOf(proxy).equalsIgnoreCase(YES_NO[0]);
            index.setWhereNotNull(whereNotNull);
            proxy = cbStorageTemplate.getSelectedItem();
            if (proxy instanceof StorageTemplateDB2) {
            	index.setStorageTemplate((StorageTemplateDB2)proxy);
            } else {
            	index.setStorageTemplate(null);
            }
            // The cluster type and piece size selections are stored as the strings shown in their
            // combos.
            index.setClusterType((String)cbClusterType.getSelectedItem());
            index.setPieceSize((String)cbPieceSize.getSelectedItem());   
            proxy = cbBufferPool.getSelectedItem();
            if (proxy instanceof BufferPoolDB2) {
            	index.setBufferPool((BufferPoolDB2)proxy);
            } else {
            	index.setBufferPool(null);
            }
            boolean close = String.valueOf(cbClose.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
            index.setClose(close);
            boolean defer = String.valueOf(cbDefer.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
            index.setDefer(defer);
            boolean copy = String.valueOf(cbCopy.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
            index.setCopy(copy);
            
            // Integer statistics are read back with getIntValue; catalog and design figures are
            // stored unchecked.
            index.setIsobid(ifISOBIT.getIntValue());
            index.setCreatedBy(tfCreatedBy.getText());
            index.setFirstKeyCard(ifFirstKeyCard.getIntValue());
            index.setFullKeyCard(ifFullKeyCard.getIntValue());
            index.setNumberLeaf(ifNumberLeaf.getIntValue());
            index.setNumberLevels(ifNumberLevels.getIntValue());
            index.setCatalogSpace(ifCatalogSpace.getIntValue());
            index.setClusterRatio(ifClusterRatio.getIntValue());
            boolean clustered = String.valueOf(cbClustered.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
            index.setClustered(clustered);

            index.setMaintenanceInterval(ifMaintenanceInterval.getIntValue());
            index.setSpaceAllocationInterval(ifSpaceAllocInterval.getIntValue());
            index.setInitial(ifInitial.getIntValue());
            index.setFrequencyCount(ifFrequencyCount.getIntValue());
            index.setFrequencyPercent(dfFrequencyPercent.getFloatValue());
            index.setUpdateRatePercent(dfUpdateRatePercent.getFloatValue());
 
            // The comment is stored as changed only when it is non-empty and differs from the
            // baseline ignoring case; for example baseline "Orders idx" and text "orders IDX"
            // count as unchanged, and clearing the text resets the proxy to an empty, unchanged
            // comment.
            String text = getCommentsList().getText();
            if (StringUtilities.isNotEmpty(text) && !comment.equalsIgnoreCase(text)) {
            	index.setComment(text);
            	index.setCommentChanged(true);
            } else {
            	index.setComment("");
            	index.setCommentChanged(false);
            }
            // Same rule for the RDBMS comment, compared against its own baseline.
            String textRDBMS = taCommentsInRDBMS.getText();
            if (StringUtilities.isNotEmpty(textRDBMS) && !commentInRDBMS.equalsIgnoreCase(textRDBMS)) {
            	index.setCommentInRDBMS(textRDBMS);
            	index.setCommentInRDBMSChanged(true);
            } else {
            	index.setCommentInRDBMS("");
            	index.setCommentInRDBMSChanged(false);
            }
            // Rebuilds the space calculations text so it reflects the values just written, such as
            // a new storage template.
            initSpaceCalcs();
            // Pushes each sort order edited in the columns table onto the underlying relational
            // index's columns.
            applyColumnsSortOrder(); 
            // reorder index partitions
            if (((String)cbClusterType.getSelectedItem()).equalsIgnoreCase("CLUSTERED_PARTITIONED")) {
            	// The size is read once before removing, since each removal shrinks the
            	// collection.
            	int size = index.getIndexPartitions().size();
            	// clear
            	for (int i = 0; i < size; i++) {
            		// Always removes the current first element, so after size passes the
            		// collection is empty and ready to be refilled.
            		index.getIndexPartitions().justRemove(index.getIndexPartitions().getElement(0));
            	}
            	// refill
            	for (int i = 0; i < partitionsModel.toArray().length; i++) {
            		// Only IndexPartitionDB2 entries are added back; anything else in the model is
            		// dropped from the collection.
            		if (partitionsModel.get(i) instanceof IndexPartitionDB2) {
            			IndexPartitionDB2 partition = (IndexPartitionDB2)partitionsModel.get(i);
            			// Each partition is re-attached: the index listens to it, its parent is
            			// set to the partitions collection, and it is added back in list order.
            			partition.addObjectListener(index);
            			// Part numbers follow list position from 1; a list of P3, P1, P2 gives P3
            			// part 1, P1 part 2 and P2 part 3.
            			partition.setPartNumber(i+1);
            			partition.setParent(index.getIndexPartitions());
            			index.getIndexPartitions().add(partition);
            		}
            	}
            }
        }
    }

    /**
     * Adds the space calculations tab: a non-editable, left-aligned text pane in a scroll pane of
     * the given height, filled later by initSpaceCalcs.
     */
    protected void initSpaceCalcsView(int height)
    {
        spaceCalcs = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogDB2.SpaceCalcs"), spaceCalcs); //$NON-NLS-1$
        taSpaceCalcs = new JTextPane();
        SimpleAttributeSet aset = new SimpleAttributeSet();
        StyleConstants.setAlignment(aset, StyleConstants.ALIGN_LEFT);
        taSpaceCalcs.setParagraphAttributes(aset, true);
        JScrollPane scroll = new JScrollPane(taSpaceCalcs);
        scroll.setPreferredSize(new Dimension(395, height));
        scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        spaceCalcs.add(scroll);
        setObjectConstraints(getSpaceCalcsLayout(), scroll, 10, 12);
        taSpaceCalcs.setEditable(false);
    }
    
    protected SpringLayout getSpaceCalcsLayout() {
        return (SpringLayout)spaceCalcs.getLayout();
    }
    
    /**
     * Pads a label to at least 30 characters, always adding at least one space, then appends a
     * tab; "Pages" becomes "Pages" plus 25 spaces and a tab, while a 40-character label gets a
     * single space.
     */
    private String formatText(String text) {
    	StringBuffer sb = new StringBuffer(text);
    	sb.append(' ');
    	while (sb.length() < 30)
    		sb.append(' ');
    	sb.append("\t"); //$NON-NLS-1$
    	return sb.toString();
    }

    /**
     * Right-aligns a number in 15 characters; 1234 gets 11 leading spaces, -5 gets 13, and a
     * number of 15 or more characters gets none.
     */
    private String formatInt(int number) {
    	StringBuffer sb = new StringBuffer();
    	String numberStr = Integer.toString(number);
    	for (int i = 0; i < 15 - numberStr.length(); i++)
    		sb.append(' ');
    	sb.append(numberStr);
    	return sb.toString();
    }

    /**
     * Writes one line per figure, padded label then right-aligned value: initial and maximum used
     * pages, proposed PRIQTY and SECQTY, then the template's current quantities and any remarks.
     */
    protected void initSpaceCalcs() {
    	if (index != null) {
    		StringBuffer sb = new StringBuffer();
    		sb.append(formatText(Messages.getString("IndexPropertyDialogDB2.InitNumberOfUsedPages"))).append(formatInt(index.getInitialNumberUsedPages())).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
    		sb.append(formatText(Messages.getString("IndexPropertyDialogDB2.MaxNumberOfUsedPages"))).append(formatInt(index.getMaxNumberUsedPages())).append("\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
    		sb.append(formatText(Messages.getString("IndexPropertyDialogDB2.ProposedPRIQTY"))).append(formatInt(index.getProposedPRIQTY())).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
    		sb.append(formatText(Messages.getString("IndexPropertyDialogDB2.ProposedSECQTY"))).append(formatInt(index.getProposedSECQTY())).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
    		// The current PRIQTY and SECQTY lines appear only when the proxy has a storage
    		// template.
    		if (index.getStorageTemplate() != null) {
        		sb.append(formatText(Messages.getString("IndexPropertyDialogDB2.CurrentPRIQTY"))).append(formatInt(index.getStorageTemplate().getSgPriqty())).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        		sb.append(formatText(Messages.getString("IndexPropertyDialogDB2.CurrentSECQTY"))).append(formatInt(index.getStorageTemplate().getSgSeqty())).append("\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
    		}
    		String remarks = index.getProposedQTYRemarks();
    		// The remarks heading is added only when the proxy returns non-empty remarks.
    		if (!remarks.equals("")) //$NON-NLS-1$
    			sb.append(Messages.getString("IndexPropertyDialogDB2.RemarksOnProposedPRIQTYAndSECQTY")).append(remarks); //$NON-NLS-1$
    		taSpaceCalcs.setText(sb.toString());
    	} else {
    		taSpaceCalcs.setText(""); //$NON-NLS-1$
    	}	
    }
    
    /**
     * Adds the column sort order tab with an empty table; its model is set by
     * initColumnsSortOrder.
     */
    protected void initColumnsView(int height)
    {
    	columnsView = new JPanel(new BorderLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogDB2.ColumnsSortOrder"), columnsView); //$NON-NLS-1$
        columnsTable = new JTable();
        
        SimpleAttributeSet attribs = new SimpleAttributeSet();
        StyleConstants.setAlignment(attribs, StyleConstants.ALIGN_LEFT);
        
        JScrollPane scroll = new JScrollPane(columnsTable);
        scroll.setPreferredSize(new Dimension(395, height));
        scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        columnsView.add(scroll);
    }
    
    protected void initColumnsSortOrder() {
        // Builds a fresh sort-order model from the underlying relational index each time the
        // properties are loaded.
        sortModel = new ColumnsSortOrderModel((Index)(index.getObject()));
        columnsTable.setModel(sortModel);
        // Column 1 of the table is handed to the model as the sort order column, so the model must
        // provide at least two columns.
        sortModel.setUpSortOrderColumn(columnsTable.getColumnModel().getColumn(1));
    }

    /**
     * Walks the model's column nodes, looks each column up in the relational index by its object
     * id, and sets its sort order; ids no longer found return null and are skipped.
     */
    protected void applyColumnsSortOrder() {
        Iterator it = sortModel.getColumnsSortOrederColl().iterator();
        Index ind = (Index)(index.getObject());
        while (it.hasNext()) {
            ColumnsSortOrderModel.ColumnNode node = (ColumnsSortOrderModel.ColumnNode)it.next();
            Column column = (Column)ind.getElementByID(node.objectId);
            if (column != null) {
                ind.setColumnSortOrder(column, node.sortOrder);
            }
        }
    }
    
    /**
     * Moves each selected partition one row up by swapping it with the row above.
     */
    private class MoveUpAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
        	int[] indices = partitionsList.getSelectedIndices();

            // Ascending order lets a contiguous selected block move up together; for A, B, C with
            // B and C selected the list becomes B, C, A. A selected first row stays where it is.
            for (int i = 0; i < indices.length; i++) {
                if ((indices[i] != -1) && (indices[i] > 0)) {
                    final IndexPartitionDB2 item1 = (IndexPartitionDB2)partitionsModel.get(indices[i]);
                    final IndexPartitionDB2 item2 = (IndexPartitionDB2)partitionsModel.get(indices[i] - 1);
                    
                    partitionsModel.setElementAt(item1, indices[i]-1);
                    partitionsModel.setElementAt(item2, indices[i]);
                }
            }
            // Selection is cleared after the move, so further moves need the rows selected again.
            partitionsList.clearSelection();
            partitionsList.updateUI();
        }        
    }    
    
    /**
     * Moves each selected partition one row down by swapping it with the row below.
     */
    private class MoveDownAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            int[] indices = partitionsList.getSelectedIndices();

            // Descending order lets a contiguous selected block move down together; a selected
            // last row stays where it is.
            for (int i = indices.length - 1; i >= 0; i--) {
                if ((indices[i] != -1) && ((partitionsModel.size() - 1) > indices[i])) {
                    final IndexPartitionDB2 item1 = (IndexPartitionDB2)partitionsModel.get(indices[i]);
                    final IndexPartitionDB2 item2 = (IndexPartitionDB2)partitionsModel.get(indices[i] + 1);
                    
                    partitionsModel.setElementAt(item1, indices[i]+1);
                    partitionsModel.setElementAt(item2, indices[i]);
                }
             }
            partitionsList.clearSelection();
            partitionsList.updateUI();
        }
    }

    /**
     * Opens the property dialog of the selected partition.
     */
    private class PartitionPropertiesAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
        	IndexPartitionDB2 pp = (IndexPartitionDB2)partitionsList.getSelectedValue();
            // No dialog opens when nothing is selected or when that partition's dialog is already
            // visible, so one partition never gets two dialogs.
            if (pp != null && !pp.isDialogVisible()) {
                new IndexPartitionPropertyDialogDB2(getAppView(), getStorageDesign(), pp).show();
            }
        }
    }
    
    /**
     * Disables piece size when the cluster type is CLUSTERED_PARTITIONED, compared ignoring case,
     * and enables it for every other type.
     */
    private void enablePieceSize() {
    	String clusterType = (String)cbClusterType.getSelectedItem();
    	boolean enable = true;
    	if (clusterType.equalsIgnoreCase("CLUSTERED_PARTITIONED")) {
    		enable = false;
    	}
    	cbPieceSize.setEnabled(enable);
    }    
    
    /**
     * Adds a button at offsets 10 and 420 that opens a propagation dialog for copying this index's
     * properties to other index proxies in the design.
     */
    private void initPropagatePropsButton() {
    	JButton propsPropagationBtn = new JButton(Messages.getString("IndexPropertyDialogDB2.PropagateProperties")); 
        propsPropagationBtn.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
        propsPropagationBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List objs = new ArrayList();
				// The candidate list is a new list of every index proxy in the design with this
				// proxy removed, so the proxy is never offered as its own target.
				objs.addAll(getStorageDesign().getIndexProxySet().getElements());
				objs.remove(index);
            	PropertiesPropagationDialog pp = new PropertiesPropagationDialog(getAppView(), index, objs);
            	pp.showDialog();            	
			}
		});
        general.add(propsPropagationBtn);
        setObjectConstraints(propsPropagationBtn, 10, 420);
    }
}
