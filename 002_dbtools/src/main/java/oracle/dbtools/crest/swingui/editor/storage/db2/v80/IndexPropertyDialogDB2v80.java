/*
 * Provides a Swing dialog for viewing and editing the DB2 v8 storage properties of one index
 * proxy. The general page and the Catalog Stats and Design Stats tabs are built by overrides of
 * the base dialog's hooks. The constructor then adds the Space Calcs and Columns Sort Order tabs
 * and finally calls initProperties. initProperties copies proxy values into the widgets, and
 * setProperties writes them back to the proxy and to the underlying relational index. Both methods
 * share the `index` proxy and the two comment baselines, so initProperties must run before
 * setProperties for those baselines to be set.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2.v80;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.IndexProxyDB2v80;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.db2.AbstractDB2PropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.db2.Messages;
import oracle.dbtools.crest.util.gui.swing.ColumnsSortOrderModel;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JDecimalField;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * 
 * Index Property Dialog for Storage RDM Editor
 * 
 */
@SuppressWarnings("serial")
public class IndexPropertyDialogDB2v80 extends AbstractDB2PropertyDialog {

    /**
     * Its selection decides whether the piece size combo is enabled; enablePieceSize is called
     * whenever it fires an action.
     */
    private JComboBox cbPartitioned;
    
    private JComboBox cbPadded;

    /**
     * The storage object passed to the constructor, cast to the v8 proxy. Every page reads from
     * and writes to it, and its getObject() gives the relational Index behind it.
     */
    protected IndexProxyDB2v80 index;
    
    // "General" page fields
    protected JTextField cbTable;
    /**
     * Despite the prefix, this is a disabled text field showing the relational index state, not a
     * combo box.
     */
    protected JTextField cbUnique;
    protected JComboBox cbOwner;
    protected JComboBox cbWhereNotNull;
    protected JComboBox cbStorageTemplate;
    protected JComboBox cbClusterType;
    protected JIntegerField ifNumParts;
    protected JComboBox cbPieceSize;
    protected JComboBox cbBufferPool;
    protected JComboBox cbClose;
    protected JComboBox cbDefer;
    protected JComboBox cbCopy;

    // "Catalog Stats" and "Design Stats" page fields
    protected JPanel catalogStats;    
    protected JPanel designStats;
    /**
     * Holds the catalog ISOBID value; it is written back through setIsobid in setProperties.
     */
    protected JIntegerField ifISOBIT;
    protected JTextField tfCreatedBy;
    protected JIntegerField ifFirstKeyCard;
    protected JIntegerField ifFullKeyCard;
    protected JIntegerField ifNumberLeaf;
    protected JIntegerField ifNumberLevels;
    protected JIntegerField ifCatalogSpace;
    protected JIntegerField ifClusterRatio;
    protected JComboBox cbClustered;
    protected JIntegerField ifMaintenanceInterval;
    protected JIntegerField ifSpaceAllocInterval;
    protected JIntegerField ifInitial;
    protected JIntegerField ifFrequencyCount;
    protected JDecimalField dfFrequencyPercent;
    protected JDecimalField dfUpdateRatePercent;

    // "Space Calculations" page field
    protected JTextPane taSpaceCalcs;
    protected JPanel spaceCalcs;
    
    // "Columns Sort Order" page fields
    protected JPanel columnsView;
    protected JTable columnsTable;
    /**
     * Rebuilt by initColumnsSortOrder on every initProperties call; applyColumnsSortOrder reads
     * the sort orders the user edited from it.
     */
    protected ColumnsSortOrderModel sortModel;
    
    /**
     * Baseline comment of the underlying object, captured in initProperties; setProperties
     * compares the edited text against it to decide whether the proxy has its own comment.
     */
    private String comment;
    /**
     * Baseline RDBMS comment of the underlying object, used the same way as `comment` for the
     * RDBMS comments area.
     */
    private String commentInRDBMS;
    
    /**
     * Builds every page, sizes and centers the dialog, and only then fills the widgets from the
     * proxy.
     */
    public IndexPropertyDialogDB2v80(ApplicationView aView, StorageDesign design, StorageObject object) {
        super(aView, design, object);
        // Throws ClassCastException if the object is not an IndexProxyDB2v80; the field is read by
        // every later init and by initProperties.
        index = (IndexProxyDB2v80) object;

        setHeight(530);

        initCommentsView(200);
        initCommentsInRDBMS(200);
        // The two extra tabs take their scroll height from the tab pane's current preferred height
        // less a fixed margin, so both get the same height.
        initSpaceCalcsView(getPane().getPreferredSize().height - 70);
        initColumnsView(getPane().getPreferredSize().height - 70);
        // Pack runs before centering so that the final size is known when the window is placed.
        pack();
        CommonUtil.centerOnScreen(this);
        
        // Must come last because it fills widgets from every tab, including the space calc pane
        // and the columns table created just above.
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("IndexPropertyDialogDB2v80.IndexProperties"); //$NON-NLS-1$
    }

    /**
     * Adds the general page rows, each at its own vertical offset (50, 80, 110 … 410), after the
     * rows the base class adds.
     */
    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        
        initTable();
        initUnique();
        initOwner();
        initWhereNotNull();
        initStorageTemplate();
        initClusterType();
        initPartitioned();
        initPieceSize();
        initBufferPool();
        initClose();
        initDefer();
        initCopy();
        initPadded();
        
        // Users can propagate properties to other indexes only when the dialog is editable.
        if(isEditable()) {
            initPropagatePropsButton();
        }
    }

    /**
     * Read-only row showing the name of the relational index this proxy stands for.
     */
    protected void initTable() {
        JLabel lbTable = new JLabel(Messages.getString("IndexPropertyDialogDB2v80.RelationalIndex"));
        general.add(lbTable);
        cbTable = new JTextField();
        setBG(cbTable);
        cbTable.setEnabled(false);

        // Uses the name field's preferred size so that all general page fields line up to one
        // width.
        cbTable.setPreferredSize(tfName.getPreferredSize());
        general.add(cbTable);
        setLabelConstraints(lbTable, 50);
        setObjectConstraints(cbTable, 50);
    }
    
    protected void initUnique() {
        JLabel lbUnique = new JLabel(Messages.getString("IndexPropertyDialogDB2v80.RelIndexStatus"));
        general.add(lbUnique);
        cbUnique = new JTextField();
        setBG(cbUnique);
        cbUnique.setEnabled(false);

        cbUnique.setPreferredSize(tfName.getPreferredSize());
        general.add(cbUnique);
        setLabelConstraints(lbUnique, 80);
        setObjectConstraints(cbUnique, 80);
    }

    /**
     * Owner row: a combo of the design's owners plus a "..." button that opens the property dialog
     * of the owner currently selected.
     */
    protected void initOwner() {
        JButton btnOwnerProps = new JButton("..."); //$NON-NLS-1$
        btnOwnerProps.setPreferredSize(new Dimension(30, 20));
        btnOwnerProps.setToolTipText(Messages.getString("IndexPropertyDialogDB2v80.OwnerProperties")); //$NON-NLS-1$
        btnOwnerProps.setMargin(new Insets(0, 0, 5, 0));
        general.add(btnOwnerProps);

        JLabel lbOwner = new JLabel(Messages.getString("IndexPropertyDialogDB2v80.Owner")); //$NON-NLS-1$
        general.add(lbOwner);

        cbOwner = new JComboBox();
        setBG(cbOwner);
        // With no storage design the combo stays empty.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbOwner);
            // The owner named PUBLIC is taken out of the list, so it cannot be chosen as an index
            // owner here.
            cbOwner.removeItem(getStorageDesign().getOwnerSet().getByName("PUBLIC")); //$NON-NLS-1$
        }

        // Made 40 pixels narrower than the name field so that the "..." button fits beside it on
        // the same row.
        cbOwner.setPreferredSize(new Dimension(tfName.getPreferredSize().width - 40, 20));
        general.add(cbOwner);
        setLabelConstraints(lbOwner, 110);
        // The x offset is the dialog width less the name field width less 15, which lines the
        // combo up with the other full-width fields.
        setObjectConstraints(cbOwner, getDialogWidth() - 15 - tfName.getPreferredSize().width, 110);

        setObjectConstraints(btnOwnerProps, 110);
        btnOwnerProps.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Object o = cbOwner.getSelectedItem();
                // The instanceof test already rejects null; the button does nothing when no owner
                // is selected.
                if (o != null && o instanceof Owner) {
                    ((Owner) o).showPropertyDialog();
                }
            }
        });
    }

    /**
     * Yes/No row for the WHERE NOT NULL flag; setProperties maps YES_NO[0] to true.
     */
    protected void initWhereNotNull() {
        JLabel lbWhereNotNull = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.WhereNotNull")); //$NON-NLS-1$
        general.add(lbWhereNotNull);

        cbWhereNotNull = new JComboBox(YES_NO);
        setBG(cbWhereNotNull);
        cbWhereNotNull.setPreferredSize(tfName.getPreferredSize());
        general.add(cbWhereNotNull);
        setLabelConstraints(lbWhereNotNull, 140);
        setObjectConstraints(cbWhereNotNull, 140);
    }

    /**
     * Storage template row, built the same way as the owner row but without the PUBLIC filter; the
     * selected template also feeds the current PRIQTY/SECQTY lines in the space calcs.
     */
    protected void initStorageTemplate() {
        JButton btnStorageTemplateProps = new JButton("..."); //$NON-NLS-1$
        btnStorageTemplateProps.setPreferredSize(new Dimension(30, 20));
        btnStorageTemplateProps.setToolTipText(Messages.getString("IndexPropertyDialogDB2v80.StorageTemplateProperties")); //$NON-NLS-1$
        btnStorageTemplateProps.setMargin(new Insets(0, 0, 5, 0));
        general.add(btnStorageTemplateProps);

        JLabel lbStorageTemplate = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.StorageTemplate")); //$NON-NLS-1$
        general.add(lbStorageTemplate);

        cbStorageTemplate = new JComboBox();
        setBG(cbStorageTemplate);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getStorageTemplateSet().toArray(), cbStorageTemplate);
        }

        cbStorageTemplate.setPreferredSize(new Dimension(tfName.getPreferredSize().width - 40, 20));
        general.add(cbStorageTemplate);
        setLabelConstraints(lbStorageTemplate, 170);
        setObjectConstraints(btnStorageTemplateProps, 170);
        setObjectConstraints(cbStorageTemplate, getDialogWidth() - 15 - tfName.getPreferredSize().width, 170);
        btnStorageTemplateProps.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Object o = cbStorageTemplate.getSelectedItem();
                // Only a StorageTemplateDB2 selection opens a dialog; any other selection, or
                // none, is ignored.
                if (o != null && o instanceof StorageTemplateDB2) {
                    ((StorageTemplateDB2) o).showPropertyDialog();
                }
            }
        });
    }
    
    /**
     * Piece size row. The values come from IndexProxyDB2, and the combo is enabled only while
     * Partitioned is "No" (see enablePieceSize).
     */
    protected void initPieceSize() {
        JLabel lbPieceSize = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.PieceSize")); //$NON-NLS-1$
        general.add(lbPieceSize);

        cbPieceSize = new JComboBox(IndexProxyDB2.getPieceSizesValues());
        setBG(cbPieceSize);
        cbPieceSize.setToolTipText(Messages.getString("IndexPropertyDialogDB2v80.PIECESIZEPermittedforNonPartitionedIndexes")); //$NON-NLS-1$
        cbPieceSize.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPieceSize);
        setLabelConstraints(lbPieceSize, 260);
        setObjectConstraints(cbPieceSize, 260);
    }

    /**
     * Buffer pool row filled from the design's buffer pool set; it stays empty when there is no
     * design.
     */
    protected void initBufferPool() {
        JLabel lbBufferPool = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.BufferPool")); //$NON-NLS-1$
        general.add(lbBufferPool);

        cbBufferPool = new JComboBox();
        setBG(cbBufferPool);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getBufferPoolSet().toArray(), cbBufferPool);
        }

        cbBufferPool.setPreferredSize(tfName.getPreferredSize());
        general.add(cbBufferPool);
        setLabelConstraints(lbBufferPool, 290);
        setObjectConstraints(cbBufferPool, 290);
    }    

    /**
     * The Close, Defer and Copy rows are plain Yes/No combos, each turned into a boolean in
     * setProperties by comparing with YES_NO[0].
     */
    protected void initClose() {
        JLabel lbClose = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.Close")); //$NON-NLS-1$
        general.add(lbClose);

        cbClose = new JComboBox(YES_NO);
        setBG(cbClose);
        cbClose.setPreferredSize(tfName.getPreferredSize());
        general.add(cbClose);
        setLabelConstraints(lbClose, 320);
        setObjectConstraints(cbClose, 320);
    }

    protected void initDefer() {
        JLabel lbDefer = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.Defer")); //$NON-NLS-1$
        general.add(lbDefer);

        cbDefer = new JComboBox(YES_NO);
        setBG(cbDefer);
        cbDefer.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDefer);
        setLabelConstraints(lbDefer, 350);
        setObjectConstraints(cbDefer, 350);
    }

    protected void initCopy() {
        JLabel lbCopy = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.Copy")); //$NON-NLS-1$
        general.add(lbCopy);

        cbCopy = new JComboBox(YES_NO);
        setBG(cbCopy);
        cbCopy.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCopy);
        setLabelConstraints(lbCopy, 380);
        setObjectConstraints(cbCopy, 380);
    }

    /**
     * Adds only the two stats tabs; the Space Calcs and Columns Sort Order tabs are added
     * separately by the constructor.
     */
    @Override
    protected void addTabs() {
        initCatalogStatsView();
        initDesignStatsView();
    }
    
    /**
     * Creates the Catalog Stats panel with a SpringLayout before its fields are added, since every
     * field init reads that layout back through getCatalogStatsLayout.
     */
    protected void initCatalogStatsView() {
        catalogStats = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogDB2v80.CatalogStats"), catalogStats); //$NON-NLS-1$
        
        initCatalogStats();
    }

    protected void initDesignStatsView() {
        designStats = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogDB2v80.DesignStats"), designStats); //$NON-NLS-1$
        
        initDesignStats();
    }

    /**
     * Adds the catalog rows at offsets 20 to 260 in steps of 30.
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

    protected void initDesignStats() {
        initMaintenanceInterval();
        initSpaceAllocInterval();
        initInitial();
        initFrequencyCount();
        initFrequencyPercent();
        initUpdateRatePercent();
    }

    /**
     * The cast holds because catalogStats is created with a SpringLayout in initCatalogStatsView.
     */
    protected SpringLayout getCatalogStatsLayout() {
        return (SpringLayout) catalogStats.getLayout();
    }    

    protected SpringLayout getDesignStatsLayout() {
        return (SpringLayout) designStats.getLayout();
    }    

    /**
     * The label text is a literal, not a message key; the field it creates is ifISOBIT.
     */
    private void initISOBID() {
        JLabel lbISOBID = new JLabel("ISOBID");
        catalogStats.add(lbISOBID);
        // Integer field starting at 0 with 26 columns, the same as every other numeric stats field
        // in this dialog.
        ifISOBIT = new JIntegerField(0, 26);
        catalogStats.add(ifISOBIT);
        
        setLabelConstraints(getCatalogStatsLayout(), lbISOBID, 20);
        setObjectConstraints(getCatalogStatsLayout(), ifISOBIT, 20);
    }

    protected void initCreatedBy() {
        JLabel lbCreatedBy = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.CreatedBy")); //$NON-NLS-1$
        catalogStats.add(lbCreatedBy);
        tfCreatedBy = new JTextField("", 26); //$NON-NLS-1$
        catalogStats.add(tfCreatedBy);
        
        setLabelConstraints(getCatalogStatsLayout(), lbCreatedBy, 50);
        setObjectConstraints(getCatalogStatsLayout(), tfCreatedBy, 50);
    }

    protected void initFirstKeyCard() {
        JLabel lbFirstKeyCard = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.FirstKeyCard")); //$NON-NLS-1$
        catalogStats.add(lbFirstKeyCard);
        ifFirstKeyCard = new JIntegerField(0, 26);
        catalogStats.add(ifFirstKeyCard);
        
        setLabelConstraints(getCatalogStatsLayout(), lbFirstKeyCard, 80);
        setObjectConstraints(getCatalogStatsLayout(), ifFirstKeyCard, 80);
    }

    protected void initFullKeyCard() {
        JLabel lbFullKeyCard = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.FullKeyCard")); //$NON-NLS-1$
        catalogStats.add(lbFullKeyCard);
        ifFullKeyCard = new JIntegerField(0, 26);
        catalogStats.add(ifFullKeyCard);
        
        setLabelConstraints(getCatalogStatsLayout(), lbFullKeyCard, 110);
        setObjectConstraints(getCatalogStatsLayout(), ifFullKeyCard, 110);
    }

    protected void initNumberLeaf() {
        JLabel lbNumberLeaf = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.NumberLeaf")); //$NON-NLS-1$
        catalogStats.add(lbNumberLeaf);
        ifNumberLeaf = new JIntegerField(0, 26);
        catalogStats.add(ifNumberLeaf);
        
        setLabelConstraints(getCatalogStatsLayout(), lbNumberLeaf, 140);
        setObjectConstraints(getCatalogStatsLayout(), ifNumberLeaf, 140);
    }

    protected void initNumberLevels() {
        JLabel lbNumberLevels = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.NumberLevels")); //$NON-NLS-1$
        catalogStats.add(lbNumberLevels);
        ifNumberLevels = new JIntegerField(0, 26);
        catalogStats.add(ifNumberLevels);
        
        setLabelConstraints(getCatalogStatsLayout(), lbNumberLevels, 170);
        setObjectConstraints(getCatalogStatsLayout(), ifNumberLevels, 170);
    }

    protected void initCatalogSpace() {
        JLabel lbCatalogSpace = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.CatalogSpace")); //$NON-NLS-1$
        catalogStats.add(lbCatalogSpace);
        ifCatalogSpace = new JIntegerField(0, 26);
        catalogStats.add(ifCatalogSpace);
        
        setLabelConstraints(getCatalogStatsLayout(), lbCatalogSpace, 200);
        setObjectConstraints(getCatalogStatsLayout(), ifCatalogSpace, 200);
    }

    protected void initClusterRatio() {
        JLabel lbClusterRatio = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.ClusterRatio")); //$NON-NLS-1$
        catalogStats.add(lbClusterRatio);
        ifClusterRatio = new JIntegerField(0, 26);
        catalogStats.add(ifClusterRatio);
        
        setLabelConstraints(getCatalogStatsLayout(), lbClusterRatio, 230);
        setObjectConstraints(getCatalogStatsLayout(), ifClusterRatio, 230);
    }

    /**
     * This Clustered row uses the same message key as initClusterType but a separate combo. It is
     * saved as a boolean through setClustered, while cbClusterType goes through setClusteredDB2.
     */
    private void initClustered() {
        JLabel lbClustered = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.Clustered")); //$NON-NLS-1$
        catalogStats.add(lbClustered);
        cbClustered = new JComboBox(YES_NO);
        setBG(cbClustered);
        cbClustered.setPreferredSize(tfName.getPreferredSize());
        catalogStats.add(cbClustered);
        
        setLabelConstraints(getCatalogStatsLayout(), lbClustered, 260);
        setObjectConstraints(getCatalogStatsLayout(), cbClustered, 260);
    }

    /**
     * Design stats rows start at offset 20 and step by 30 on the Design Stats panel.
     */
    protected void initMaintenanceInterval() {
        JLabel lbMainainteranceInterval = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.MaintInterval")); //$NON-NLS-1$
        designStats.add(lbMainainteranceInterval);
        ifMaintenanceInterval = new JIntegerField(0, 26);
        designStats.add(ifMaintenanceInterval);
        
        setLabelConstraints(getDesignStatsLayout(), lbMainainteranceInterval, 20);
        setObjectConstraints(getDesignStatsLayout(), ifMaintenanceInterval, 20);
    }

    protected void initSpaceAllocInterval() {
        JLabel lbSpaceAllocInterval = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.SpaceAllocInterval")); //$NON-NLS-1$
        designStats.add(lbSpaceAllocInterval);
        ifSpaceAllocInterval = new JIntegerField(0, 26);
        designStats.add(ifSpaceAllocInterval);
        
        setLabelConstraints(getDesignStatsLayout(), lbSpaceAllocInterval, 50);
        setObjectConstraints(getDesignStatsLayout(), ifSpaceAllocInterval, 50);
    }

    protected void initInitial() {
        JLabel lbInitial = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.Initial")); //$NON-NLS-1$
        designStats.add(lbInitial);
        ifInitial = new JIntegerField(0, 26);
        designStats.add(ifInitial);
        
        setLabelConstraints(getDesignStatsLayout(), lbInitial, 80);
        setObjectConstraints(getDesignStatsLayout(), ifInitial, 80);
    }

    protected void initFrequencyCount() {
        JLabel lbFrequencyCount = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.FrequencyCount")); //$NON-NLS-1$
        designStats.add(lbFrequencyCount);
        ifFrequencyCount = new JIntegerField(0, 26);
        designStats.add(ifFrequencyCount);
        
        setLabelConstraints(getDesignStatsLayout(), lbFrequencyCount, 110);
        setObjectConstraints(getDesignStatsLayout(), ifFrequencyCount, 110);
    }

    /**
     * A decimal field, unlike the integer stats fields; setProperties reads it with getFloatValue.
     */
    protected void initFrequencyPercent() {
        JLabel lbFrequencyPercent = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.FrequencyPercent")); //$NON-NLS-1$
        designStats.add(lbFrequencyPercent);
        dfFrequencyPercent = new JDecimalField(0.0, 26);
        designStats.add(dfFrequencyPercent);
        
        setLabelConstraints(getDesignStatsLayout(), lbFrequencyPercent, 140);
        setObjectConstraints(getDesignStatsLayout(), dfFrequencyPercent, 140);
    }

    protected void initUpdateRatePercent() {
        JLabel lbUpdateRatePercent = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.UpdRatePercent")); //$NON-NLS-1$
        designStats.add(lbUpdateRatePercent);
        dfUpdateRatePercent = new JDecimalField(0.0, 26);
        designStats.add(dfUpdateRatePercent);
        
        setLabelConstraints(getDesignStatsLayout(), lbUpdateRatePercent, 170);
        setObjectConstraints(getDesignStatsLayout(), dfUpdateRatePercent, 170);
    }

    /**
     * General page Clustered row; its value passes through translateYesNoForDisplay and
     * translateYesNoForStorage rather than a plain boolean mapping.
     */
    protected void initClusterType() {
        JLabel lbClusterType = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.Clustered")); //$NON-NLS-1$
        general.add(lbClusterType);

        cbClusterType = new JComboBox(YES_NO);
        setBG(cbClusterType);
        cbClusterType.setPreferredSize(tfName.getPreferredSize());
        general.add(cbClusterType);
        setLabelConstraints(lbClusterType, 200);
        setObjectConstraints(cbClusterType, 200);
    }

    /**
     * Partitioned row, stored through the same Yes/No translation as the cluster type.
     */
    private void initPartitioned() {
        JLabel lbPartitioned = new JLabel(Messages.getString("IndexPropertyDialogDB2v80.Partitioned")); //$NON-NLS-1$
        general.add(lbPartitioned);

        cbPartitioned = new JComboBox(YES_NO);
        setBG(cbPartitioned);
        cbPartitioned.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPartitioned);
        setLabelConstraints(lbPartitioned, 230);
        setObjectConstraints(cbPartitioned, 230);
        // Each action on this combo, including a change of selection, re-checks whether piece size
        // may be edited.
        cbPartitioned.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                enablePieceSize();
            }
        });
    }

    /**
     * Padded row at offset 410, the last field row on the general page; the propagate button sits
     * below it at 450.
     */
    private void initPadded() {
        JLabel lbPadded = new JLabel(
                Messages.getString("IndexPropertyDialogDB2v80.Padded")); //$NON-NLS-1$
        general.add(lbPadded);

        cbPadded = new JComboBox(YES_NO);
        setBG(cbPadded);
        cbPadded.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPadded);
        setLabelConstraints(lbPadded, 410);
        setObjectConstraints(cbPadded, 410);
    }
    
    /**
     * Read-only text pane inside a scroll pane, filled by initSpaceCalcs from the proxy's computed
     * page and quantity figures.
     */
    protected void initSpaceCalcsView(int height) {
        spaceCalcs = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogDB2v80.SpaceCalcs"), spaceCalcs); //$NON-NLS-1$

        taSpaceCalcs = new JTextPane();
        
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setAlignment(attr, StyleConstants.ALIGN_LEFT);
        // Passing true replaces the existing paragraph attributes, so the report is plainly
        // left-aligned.
        taSpaceCalcs.setParagraphAttributes(attr, true);

        JScrollPane scroll = new JScrollPane(taSpaceCalcs);
        scroll.setPreferredSize(new Dimension(395, height));
        scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        spaceCalcs.add(scroll);
        setObjectConstraints(getSpaceCalcsLayout(), scroll, 10, 12);
        
        taSpaceCalcs.setEditable(false);
    }

    protected SpringLayout getSpaceCalcsLayout() {
        return (SpringLayout) spaceCalcs.getLayout();
    }
    
    /**
     * Pads a label to at least 30 characters, always adding at least one space, then appends a
     * tab. For "Pages" (5 chars) it adds 25 spaces and a tab; a 40-char label gets only one space
     * and the tab.
     */
    private String formatText(String text) {
        StringBuffer buf = new StringBuffer(text);
        buf.append(' ');
        while (buf.length() < 30) {
            buf.append(' ');
        }
        buf.append("\t"); //$NON-NLS-1$
        return buf.toString();
    }
    
    /**
     * Right-aligns a number in a 15-character field. For 1234 it adds 11 spaces then "1234"; a
     * minus sign counts toward the width, and longer numbers are neither padded nor cut.
     */
    private String formatInt(int value) {
        StringBuffer buf = new StringBuffer();
        String valueStr = Integer.toString(value);
        for (int i = 0; i < 15 - valueStr.length(); i++) {
            buf.append(' ');
        }
        buf.append(valueStr);
        return buf.toString();
    }
    
    /**
     * Rebuilds the whole report text from the proxy. It is called from initProperties and again
     * after setProperties, so the figures reflect the latest saved values.
     */
    protected void initSpaceCalcs() {
        if (index != null) {
            StringBuffer buf = new StringBuffer();
            
            buf.append(formatText(Messages.getString("IndexPropertyDialogDB2v80.InitNumberOfUsedPages"))).append(formatInt(index.getInitialNumberUsedPages())).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
            buf.append(formatText(Messages.getString("IndexPropertyDialogDB2v80.MaxNumberOfUsedPages"))).append(formatInt(index.getMaxNumberUsedPages())).append("\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
            
            buf.append(formatText(Messages.getString("IndexPropertyDialogDB2v80.ProposedPRIQTY"))).append(formatInt(index.getProposedPRIQTY())).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
            buf.append(formatText(Messages.getString("IndexPropertyDialogDB2v80.ProposedSECQTY"))).append(formatInt(index.getProposedSECQTY())).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$

            // Current PRIQTY/SECQTY lines appear only when a storage template is set, since they
            // come from that template.
            if (index.getStorageTemplate() != null) {
                buf.append(formatText(Messages.getString("IndexPropertyDialogDB2v80.CurrentPRIQTY"))).append(formatInt(index.getStorageTemplate().getSgPriqty())).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
                buf.append(formatText(Messages.getString("IndexPropertyDialogDB2v80.CurrentSECQTY"))).append(formatInt(index.getStorageTemplate().getSgSeqty())).append("\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // The remarks must be non-null, since equals is called on them. The remarks block is
            // added only when they are not empty.
            String remarks = index.getProposedQTYRemarks();
            if (!remarks.equals("")) { //$NON-NLS-1$
                buf.append(Messages.getString("IndexPropertyDialogDB2v80.RemarksOnProposedPRIQTYAndSECQTY")).append(remarks); //$NON-NLS-1$
            }
            
            taSpaceCalcs.setText(buf.toString());
        } else {
            taSpaceCalcs.setText(""); //$NON-NLS-1$
        }
    }
    
    /**
     * Copies every proxy value into the widgets. Boolean flags map true to YES_NO[0] and false to
     * YES_NO[1].
     */
    @Override
    public void initProperties() {
        initCaption(index.getName());
        
        tfName.setText(index.getName());
        // Both read-only fields describe the relational index behind the proxy, not the proxy
        // itself.
        cbTable.setText(index.getIndex().getName());
        cbUnique.setText(index.getIndex().getIndexState());
        
        selectObject(cbOwner, index.getOwner());
        cbWhereNotNull.setSelectedItem(index.isWhereNotNull() ? YES_NO[0] : YES_NO[1]);
        selectObject(cbStorageTemplate, index.getStorageTemplate());
        // These three properties are stored as strings on the proxy and converted to display
        // values with translateYesNoForDisplay.
        cbClusterType.setSelectedItem(translateYesNoForDisplay(index.getClusteredDB2()));
        cbPartitioned.setSelectedItem(translateYesNoForDisplay(index.getPartitioned()));
        cbPadded.setSelectedItem(translateYesNoForDisplay(index.getPadded()));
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
        
        // Takes the baselines from the underlying object. The proxy's own comment is shown instead
        // only when its changed flag is set.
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

        // Runs after all combos are set: space calcs read the proxy, the sort model is rebuilt
        // from the relational index, and piece size enabling depends on the Partitioned selection
        // chosen above.
        initSpaceCalcs();
        initColumnsSortOrder();
        enablePieceSize();
    }

    /**
     * Writes every widget value back to the proxy. Nothing is written when index is null.
     */
    @Override
    protected void setProperties() {
        if (index != null) {
            index.setName(tfName.getText());
            
            // A combo with no selection, or one not holding an Owner, clears the proxy's owner
            // instead of leaving the old one.
            Object o = cbOwner.getSelectedItem();
            if (o instanceof Owner) {
                index.setOwner((Owner)o);
            } else {
                index.setOwner(null);
            }
            index.setWhereNotNull(String.valueOf(cbWhereNotNull.getSelectedItem()).equalsIgnoreCase(YES_NO[0]));
            o = cbStorageTemplate.getSelectedItem();
            if (o instanceof StorageTemplateDB2) {
                index.setStorageTemplate((StorageTemplateDB2)o);
            } else {
                index.setStorageTemplate(null);
            }
            index.setClusteredDB2(translateYesNoForStorage((String) cbClusterType.getSelectedItem()));
            index.setPartitioned(translateYesNoForStorage((String) cbPartitioned.getSelectedItem()));
            index.setPadded(translateYesNoForStorage((String) cbPadded.getSelectedItem()));
            index.setPieceSize((String) cbPieceSize.getSelectedItem());
            o = cbBufferPool.getSelectedItem();
            if (o instanceof BufferPoolDB2) {
                index.setBufferPool((BufferPoolDB2)o);
            } else {
                index.setBufferPool(null);
            }
            index.setClose(String.valueOf(cbClose.getSelectedItem()).equalsIgnoreCase(YES_NO[0]));
            index.setDefer(String.valueOf(cbDefer.getSelectedItem()).equalsIgnoreCase(YES_NO[0]));
            index.setCopy(String.valueOf(cbCopy.getSelectedItem()).equalsIgnoreCase(YES_NO[0]));

            index.setIsobid(ifISOBIT.getIntValue());
            index.setCreatedBy(tfCreatedBy.getText());
            index.setFirstKeyCard(ifFirstKeyCard.getIntValue());
            index.setFullKeyCard(ifFullKeyCard.getIntValue());
            index.setNumberLeaf(ifNumberLeaf.getIntValue());
            index.setNumberLevels(ifNumberLevels.getIntValue());
            index.setCatalogSpace(ifCatalogSpace.getIntValue());
            index.setClusterRatio(ifClusterRatio.getIntValue());
            index.setClustered(String.valueOf(cbClustered.getSelectedItem()).equalsIgnoreCase(YES_NO[0]));
            
            index.setMaintenanceInterval(ifMaintenanceInterval.getIntValue());
            index.setSpaceAllocationInterval(ifSpaceAllocInterval.getIntValue());
            index.setInitial(ifInitial.getIntValue());
            index.setFrequencyCount(ifFrequencyCount.getIntValue());
            index.setFrequencyPercent(dfFrequencyPercent.getFloatValue());
            index.setUpdateRatePercent(dfUpdateRatePercent.getFloatValue());
            
            String text = getCommentsList().getText();
            // The proxy keeps its own comment only when the text is non-empty and differs,
            // ignoring case, from the baseline. Example: baseline "Orders" and text "ORDERS" count
            // as unchanged, so the proxy comment is cleared and its flag reset.
            if (StringUtilities.isNotEmpty(text) && !comment.equalsIgnoreCase(text)) {
                index.setComment(text);
                index.setCommentChanged(true);
            } else {
                index.setComment(""); //$NON-NLS-1$
                index.setCommentChanged(false);
            }
            text = taCommentsInRDBMS.getText();
            // Same rule as above, applied to the RDBMS comment and its own changed flag.
            if (StringUtilities.isNotEmpty(text) && !commentInRDBMS.equalsIgnoreCase(text)) {
                index.setCommentInRDBMS(text);
                index.setCommentInRDBMSChanged(true);
            } else {
                index.setCommentInRDBMS(""); //$NON-NLS-1$
                index.setCommentInRDBMSChanged(false);
            }

            // Recomputed after the values are written, since the report reads the proxy's current
            // settings such as its storage template.
            initSpaceCalcs();
            // Sort orders are written to the relational Index, not to the proxy.
            applyColumnsSortOrder();
        }
    }

    /**
     * Only the table and its scroll pane are created here; the table gets its model later in
     * initColumnsSortOrder.
     */
    protected void initColumnsView(int height) {
        columnsView = new JPanel(new BorderLayout());
        getPane().addTab(Messages.getString("IndexPropertyDialogDB2v80.ColumnsSortOrder"), columnsView); //$NON-NLS-1$

        columnsTable = new JTable();
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setAlignment(attr, StyleConstants.ALIGN_LEFT);

        JScrollPane scroll = new JScrollPane(columnsTable);
        scroll.setPreferredSize(new Dimension(395, height));
        scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        columnsView.add(scroll);
    }

    /**
     * A new model is built over the relational index each time. Column 1 is set up for sort-order
     * editing after setModel, because JTable creates its columns from the model by default.
     */
    protected void initColumnsSortOrder() {
        sortModel = new ColumnsSortOrderModel((Index)index.getObject());
        columnsTable.setModel(sortModel);
        sortModel.setUpSortOrderColumn(columnsTable.getColumnModel().getColumn(1));
    }

    /**
     * For each node in the model, looks up the column by its id in the relational index and sets
     * that column's sort order. Nodes whose id no longer resolves to an element are skipped.
     */
    protected void applyColumnsSortOrder() {
        Iterator iter = sortModel.getColumnsSortOrederColl().iterator();
        Index indexOrig = (Index)index.getObject();
        while (iter.hasNext()) {
            ColumnsSortOrderModel.ColumnNode node = (ColumnsSortOrderModel.ColumnNode) iter.next();
            Object e = indexOrig.getElementByID(node.objectId);
            if (e != null) {
                Column col = (Column)e;
                indexOrig.setColumnSortOrder(col, node.sortOrder);
            }
        }
    }

    /**
     * Piece size can be edited only while Partitioned shows NO (case ignored). The combo must have
     * a selection when this runs.
     */
    private void enablePieceSize() {
        String value = (String) cbPartitioned.getSelectedItem();
        cbPieceSize.setEnabled(value.equalsIgnoreCase(NO));
    }

    /**
     * Adds a button that opens a propagation dialog, with this index as the source and every other
     * index proxy of the storage design as a target. It needs a storage design at click time.
     */
    private void initPropagatePropsButton() {
        JButton btn = new JButton(Messages.getString("IndexPropertyDialogDB2v80.PropagateProperties")); //$NON-NLS-1$
        btn.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16)); //$NON-NLS-1$
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // collect all index proxies of the storage design
                List<Object> collection = new ArrayList<Object>();
                collection.addAll(getStorageDesign().getIndexProxySet().getElements());
                
                // the current index is not a propagation target
                collection.remove(index);
                
                PropertiesPropagationDialog dialog = null;
                dialog = new PropertiesPropagationDialog(getAppView(), index, collection);

                // show up the properties propagation dialog
                dialog.showDialog();
            }
        });
        general.add(btn);

        // Placed at offset 450, below the last general row.
        setObjectConstraints(btn, 10, 450);
    }
}
