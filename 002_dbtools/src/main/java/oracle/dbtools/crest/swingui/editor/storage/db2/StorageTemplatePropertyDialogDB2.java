/*
 * Edits a DB2 storage template in a property dialog. The General tab holds a name, VCAT and
 * storage group choices, integer quantity and free-space fields, and yes/no or cache choices. Four
 * more tabs list the table spaces, table space partitions, index proxies and AUX table indexes
 * whose storage template is this template. The constructor sizes and centres the dialog, then
 * calls initProperties, which copies template values into the widgets and fills the four list
 * models by scanning the storage design's sets. setProperties writes the widget values back into
 * the template, and double-clicking a list entry opens that entry's own property dialog.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableIndexDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Property dialog for one StorageTemplateDB2; the widget fields below are created by the init
 * methods and later read by initProperties and setProperties, so those init methods must run
 * before either of them.
 */
public class StorageTemplatePropertyDialogDB2 extends AbstractDB2PropertyDialog {

    /**
     * The edited template, held as its DB2 type so the dialog can reach its DB2 values; assigned
     * by casting the constructor's object argument, so any other StorageObject type fails with a
     * ClassCastException there.
     */
    private StorageTemplateDB2 template;

    private JIntegerField ifSGPRIQTY;
    private JIntegerField ifSGSECQTY;
    private JComboBox cbSGErase;
    private JIntegerField ifFreePage;
    private JIntegerField ifPCTFREE;
    private JComboBox cbGBCACHE;
    private JComboBox cbTrackMode;
    private JComboBox cbDefine;

    /**
     * Each related-object tab keeps a panel, a list model, the JList showing that model and its
     * scroll pane; initProperties fills the model and the tab's double-click listener reads the
     * JList selection.
     */
    private JPanel tableSpaces;
    private DefaultListModel tsListModel;
    private JList tsList;
    private JScrollPane spTS;

    private JPanel indexes;
    private DefaultListModel indexesListModel;
    private JList indexesList;
    private JScrollPane spIndexes;

    private JPanel tsPartitions;
    private DefaultListModel tsPartListModel;
    private JList tsPartList;
    private JScrollPane spTSPart;

    private JPanel auxTableIndexes;
    private DefaultListModel auxTableIndexesListModel;
    private JList auxTableIndexesList;
    private JScrollPane spAUXTableIndexes;

    // general
    private JComboBox cbVcat;
    private JComboBox cbStorageGroup;

    /**
     * StorageTemplatePropertyDialogDB2 constructor.
     *
     * @param appView ApplicationView, the application view.
     *@param storageObject StorageDesign, the storage design
     *                this storage object belongs to
     * @param object StorageObject, DB2 StorageTemplate.
     *
     */
    public StorageTemplatePropertyDialogDB2(ApplicationView appView,
                                            StorageDesign storageObject,
                                            StorageObject object) {
        super(appView, storageObject, object);
        // The cast has to happen before initProperties below, which reads every value from
        // template.
        template = (StorageTemplateDB2) object;

        setHeight(400);
        initCommentsView(355);
        // pack comes before centring so the dialog's final size is known when it is placed on
        // screen.
        pack();
        setResizable(false);
        CommonUtil.centerOnScreen(this);
        // Runs last because it writes into combo boxes, integer fields and list models that must
        // already exist.
        initProperties();
    }

    protected int getDialogWidth() {
        // A 520 width leaves room for the 504-wide list panes that each related-object tab places
        // 10 in from the edge.
        return 520;
    }

    /**
     *
     * @return String caption.
     */
    public String getCaption() {
        return Messages.getString("StorageTemplatePropertyDialogDB2.StorageTemplateProperties");
    }

    /**
     * Adds the DB2 rows in order; each init method passes its own vertical offset, from 50 up to
     * 320 in steps of 30, so the call order here does not decide placement.
     */
    protected void initGeneralView() {
        super.initGeneralView();

        initVcat();
        initStorageGroup();
        initSGPIQTY();
        initSGSECQTY();
        initSGErase();
        initFreePage();
        initPCTFREE();
        initGBCACHE();
        initTrackMode();
        initDefine();
    }

    /**
     * The tabs appear in the order these calls add them: table spaces, partitions, indexes, then
     * AUX table indexes.
     */
    protected void addTabs() {
        initTSView();
        initTSPartitionsView();
        initIndexesView();
        initAUXTableIndexesView();
    }

    /**
     * Creates the AUX table index tab with a SpringLayout panel, which getAUXTableIndexesLayout
     * later casts back to SpringLayout.
     */
    private void initAUXTableIndexesView() {
        auxTableIndexes = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("StorageTemplatePropertyDialogDB2.AUXTableIndexes"), auxTableIndexes);
        initAUXTableIndexes();
    }

    private void initAUXTableIndexes() {
        auxTableIndexesListModel = new DefaultListModel();
        auxTableIndexesList = new JList(auxTableIndexesListModel);
        // A double-click on an entry opens the AUX table index dialog; see
        // listMouseListenerAUXTableIndexes.
        auxTableIndexesList.addMouseListener(new listMouseListenerAUXTableIndexes());
        spAUXTableIndexes = new JScrollPane(auxTableIndexesList);
        // Same 504 by 357 size as the other three list panes, so every tab matches the fixed,
        // non-resizable dialog.
        spAUXTableIndexes.setPreferredSize(new Dimension(504, 357));
        spAUXTableIndexes.setBorder(BorderFactory.createEtchedBorder(0));
        auxTableIndexes.add(spAUXTableIndexes);
        // Places the pane at the same 10 and 12 offsets used by every list tab.
        setObjectConstraints(getAUXTableIndexesLayout(), spAUXTableIndexes, 10, 12);
    }

    private SpringLayout getAUXTableIndexesLayout() {
        return (SpringLayout)auxTableIndexes.getLayout();
    }

    private void initTSPartitionsView() {
        tsPartitions = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("StorageTemplatePropertyDialogDB2.TableSpacePartitions"), tsPartitions);
        initTSPartitions();
    }

    /**
     * Builds the partition list the same way as the other tabs; its model is filled with
     * PartitionDB2 entries by initProperties.
     */
    private void initTSPartitions() {
        tsPartListModel = new DefaultListModel();
        tsPartList = new JList(tsPartListModel);
        tsPartList.addMouseListener(new listMouseListenerTSPart());
        spTSPart = new JScrollPane(tsPartList);
        spTSPart.setPreferredSize(new Dimension(504, 357));
        spTSPart.setBorder(BorderFactory.createEtchedBorder(0));
        tsPartitions.add(spTSPart);
        setObjectConstraints(getTSPartLayout(), spTSPart, 10, 12);
    }

    private SpringLayout getTSPartLayout() {
        return (SpringLayout)tsPartitions.getLayout();
    }

    private void initIndexesView() {
        indexes = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("StorageTemplatePropertyDialogDB2.Indexes"), indexes);
        initIndexes();
    }

    /**
     * The index list model receives only IndexProxyDB2 entries, because initProperties filters the
     * design's index proxy set by type.
     */
    private void initIndexes() {
        indexesListModel = new DefaultListModel();
        indexesList = new JList(indexesListModel);
        indexesList.addMouseListener(new listMouseListenerIndex());
        spIndexes = new JScrollPane(indexesList);
        spIndexes.setPreferredSize(new Dimension(504, 357));
        spIndexes.setBorder(BorderFactory.createEtchedBorder(0));
        indexes.add(spIndexes);
        setObjectConstraints(getIndexesLayout(), spIndexes, 10, 12);
    }

    private SpringLayout getIndexesLayout() {
        return (SpringLayout)indexes.getLayout();
    }

    private void initTSView() {
        tableSpaces = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("StorageTemplatePropertyDialogDB2.TableSpaces"), tableSpaces);
        initTableSpaces();
    }

    /**
     * The table space list shows TableSpaceDB2 objects whose storage template is this template.
     */
    private void initTableSpaces() {
        tsListModel = new DefaultListModel();
        tsList = new JList(tsListModel);
        tsList.addMouseListener(new listMouseListenerTS());
        spTS = new JScrollPane(tsList);
        spTS.setPreferredSize(new Dimension(504, 357));
        spTS.setBorder(BorderFactory.createEtchedBorder(0));
        tableSpaces.add(spTS);
        setObjectConstraints(getTSLayout(), spTS, 10, 12);
    }

    /**
     * Casts back to SpringLayout, which holds because initTSView creates the panel with a
     * SpringLayout.
     */
    protected SpringLayout getTSLayout() {
        return (SpringLayout)tableSpaces.getLayout();
    }

    /**
     * The VCAT combo is filled from the design's VCAT set only when a design is present; otherwise
     * it stays empty and the selection made in initProperties has nothing to match.
     */
    private void initVcat() {
        JLabel label = new JLabel("VCAT");
        general.add(label);
        cbVcat = new JComboBox();
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getVCatSet().toArray(), cbVcat);
        }
        setBG(cbVcat);
        // Copies the name field's preferred size so every combo in the General tab lines up with
        // it.
        cbVcat.setPreferredSize(tfName.getPreferredSize());
        general.add(cbVcat);
        // Offset 50 puts this row first; each later row adds 30 (80, 110, up to 320).
        setLabelConstraints(label, 50);
        setObjectConstraints(cbVcat, 50);
    }

    /**
     * Choices come from the design's storage group set, and setProperties casts the selection back
     * to StorageGroupDB2.
     */
    private void initStorageGroup() {
        JLabel label = new JLabel(Messages.getString("StorageTemplatePropertyDialogDB2.StorageGroup"));
        general.add(label);
        cbStorageGroup = new JComboBox();
        setBG(cbStorageGroup);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getStorageGroupSet().toArray(), cbStorageGroup);
        }
        cbStorageGroup.setPreferredSize(tfName.getPreferredSize());
        general.add(cbStorageGroup);
        setLabelConstraints(label, 80);
        setObjectConstraints(cbStorageGroup, 80);
    }

    private void initSGPIQTY() {
        JLabel label = new JLabel("SGPRIQTY");
        general.add(label);
        ifSGPRIQTY = new JIntegerField(0, 26);
        general.add(ifSGPRIQTY);

        setLabelConstraints(label, 110);
        setObjectConstraints(ifSGPRIQTY, 110);
    }

    private void initSGSECQTY() {
        JLabel label = new JLabel("SGSECQTY");
        general.add(label);
        ifSGSECQTY = new JIntegerField(0, 26);
        general.add(ifSGSECQTY);

        setLabelConstraints(label, 140);
        setObjectConstraints(ifSGSECQTY, 140);
    }

    private void initSGErase() {
        JLabel label = new JLabel(Messages.getString("StorageTemplatePropertyDialogDB2.SGErase"));
        general.add(label);
        // YES_NO index 0 is treated as yes and index 1 as no by both initProperties and
        // setProperties.
        cbSGErase = new JComboBox(YES_NO);
        setBG(cbSGErase);
        cbSGErase.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSGErase);
        setLabelConstraints(label, 170);
        setObjectConstraints(cbSGErase, 170);
    }

    private void initFreePage() {
        JLabel label = new JLabel(Messages.getString("StorageTemplatePropertyDialogDB2.FreePage"));
        general.add(label);
        ifFreePage = new JIntegerField(0, 26);
        general.add(ifFreePage);

        setLabelConstraints(label, 200);
        setObjectConstraints(ifFreePage, 200);
    }

    private void initPCTFREE() {
        JLabel label = new JLabel("PCTFREE");
        general.add(label);
        ifPCTFREE = new JIntegerField(0, 26);
        general.add(ifPCTFREE);

        setLabelConstraints(label, 230);
        setObjectConstraints(ifPCTFREE, 230);
    }

    private void initGBCACHE() {
        JLabel label = new JLabel("GBCACHE");
        general.add(label);
        // Choices come from StorageTemplateDB2.getGBCacheValues, and setProperties casts the
        // chosen item back to String.
        cbGBCACHE = new JComboBox(StorageTemplateDB2.getGBCacheValues());
        setBG(cbGBCACHE);
        cbGBCACHE.setPreferredSize(tfName.getPreferredSize());
        general.add(cbGBCACHE);

        setLabelConstraints(label, 260);
        setObjectConstraints(cbGBCACHE, 260);
    }

    private void initTrackMode() {
        JLabel label = new JLabel(Messages.getString("StorageTemplatePropertyDialogDB2.TrackMode"));
        general.add(label);
        cbTrackMode = new JComboBox(YES_NO);
        setBG(cbTrackMode);
        cbTrackMode.setPreferredSize(tfName.getPreferredSize());
        general.add(cbTrackMode);

        setLabelConstraints(label, 290);
        setObjectConstraints(cbTrackMode, 290);
    }

    private void initDefine() {
        JLabel label = new JLabel(Messages.getString("StorageTemplatePropertyDialogDB2.Define"));
        general.add(label);
        cbDefine = new JComboBox(YES_NO);
        setBG(cbDefine);
        cbDefine.setPreferredSize(tfName.getPreferredSize());
        general.add(cbDefine);

        setLabelConstraints(label, 320);
        setObjectConstraints(cbDefine, 320);
    }

    /**
     * Copies the template into the widgets and fills the four tab lists; it needs getStorageDesign
     * to return a design, since its sets are read with no null check here.
     */
    public void initProperties() {
        initCaption(template.getName());
        tfName.setText(template.getName());
        // JComboBox leaves a non-editable combo's selection unchanged when the item is not in its
        // list, so a VCAT missing from the design's set is simply not shown as selected.
        cbVcat.setSelectedItem(template.getVCat());
        cbStorageGroup.setSelectedItem(template.getStorageGroup());
        ifSGPRIQTY.setValue(template.getSgPriqty());
        ifSGSECQTY.setValue(template.getSgSeqty());

        // Maps true to YES_NO[0] and false to YES_NO[1]; setProperties reverses this by comparing
        // with YES_NO[0].
        cbSGErase.setSelectedItem(template.isSgErase() ? YES_NO[0] : YES_NO[1]);
        ifFreePage.setValue(template.getFreePage());
        ifPCTFREE.setValue(template.getPctFree());

        cbGBCACHE.setSelectedItem(template.getGbCache());
        cbTrackMode.setSelectedItem(template.isTrackMode() ? YES_NO[0] : YES_NO[1]);
        cbDefine.setSelectedItem(template.isDefine() ? YES_NO[0] : YES_NO[1]);

        // Comments
        getCommentsList().insert(template.getComment(),0);

        // Lists only table spaces whose template is this exact instance (reference equality),
        // skipping those with no template; a distinct but equal template object would not match.
        TableSpaceDB2[] dbs = (TableSpaceDB2[]) getStorageDesign().getTableSpaceSet().toArray();
        for (int i = 0; i < dbs.length; i++) {
            TableSpaceDB2 db = dbs[i];
            if (db.getStorageTemplate() != null) {
                if (db.getStorageTemplate() == template) {
                    tsListModel.addElement(db);
                }
            }
        }
        // The index proxy set can hold other kinds of object, so each entry is checked for
        // IndexProxyDB2 before its template is compared.
        Object[] os = getStorageDesign().getIndexProxySet().toArray();
        for (int i = 0; i < os.length; i++) {
            if (os[i] instanceof IndexProxyDB2) {
                IndexProxyDB2 db = (IndexProxyDB2)os[i];
                if (db.getStorageTemplate() != null) {
                    if (db.getStorageTemplate() == template) {
                        indexesListModel.addElement(db);
                    }
                }
            }
        }
        // Partitions are matched to the template the same way as table spaces, by null check and
        // then reference equality.
        PartitionDB2[] dbs1 = (PartitionDB2[]) getStorageDesign().getPartitionSet().toArray();
        for (int i = 0; i < dbs1.length; i++) {
            PartitionDB2 db = dbs1[i];
            if (db.getStorageTemplate() != null) {
                if (db.getStorageTemplate() == template) {
                    tsPartListModel.addElement(db);
                }
            }
        }
        // AUX table indexes use the same rule; an empty set leaves the tab's list empty.
        AUXTableIndexDB2[] dbs2 = (AUXTableIndexDB2[]) getStorageDesign().getAUXTableIndexSet().toArray();
        for (int i = 0; i < dbs2.length; i++) {
            AUXTableIndexDB2 db = dbs2[i];
            if (db.getStorageTemplate() != null) {
                if (db.getStorageTemplate() == template) {
                    auxTableIndexesListModel.addElement(db);
                }
            }
        }
    }

    /**
     * Writes every widget value back into the template; with no template nothing is changed.
     */
    protected void setProperties() {
        if (template != null) {
            template.setName(tfName.getText());
            // Casts the selection to VCatDB2; an empty combo gives null, which is passed on
            // unchanged.
            template.setVCat((VCatDB2)cbVcat.getSelectedItem());
            template.setStorageGroup((StorageGroupDB2)cbStorageGroup.getSelectedItem());

            template.setSgPriqty(ifSGPRIQTY.getIntValue());
            template.setSgSeqty(ifSGSECQTY.getIntValue());

            // String.valueOf turns a null selection into "null", which does not equal YES_NO[0],
            // so no selection is saved as false.
            String s = String.valueOf(cbSGErase.getSelectedItem());
            // The comparison ignores case; any item other than YES_NO[0] counts as false.
            boolean b1 = s.equalsIgnoreCase(YES_NO[0]) ? true : false;
            template.setSgErase(b1);

            template.setFreePage(ifFreePage.getIntValue());
            template.setPctFree(ifPCTFREE.getIntValue());

            Object value = cbGBCACHE.getSelectedItem();
            // The GBCACHE choices are the values from getGBCacheValues, and the cast here expects
            // each to be a String.
            template.setGbCache((String)value);

            // Track mode and define reuse s and b1 with the same yes/no rule as SG erase.
            s = String.valueOf(cbTrackMode.getSelectedItem());
            b1 = s.equalsIgnoreCase(YES_NO[0]) ? true : false;
            template.setTrackMode(b1);

            s = String.valueOf(cbDefine.getSelectedItem());
            b1 = s.equalsIgnoreCase(YES_NO[0]) ? true : false;
            template.setDefine(b1);

            // Comments
            template.setComment(getCommentsList().getText());
        }
    }

    /**
     * Opens the AUX table index dialog for the selected entry on a double-click.
     */
    private class listMouseListenerAUXTableIndexes extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            // Only a click count of exactly 2 acts, so single clicks just select and a third rapid
            // click does not open a second dialog.
            if (e.getClickCount() == 2) {
                AUXTableIndexDB2 object = (AUXTableIndexDB2)auxTableIndexesList.getSelectedValue();
                // Nothing is selected when the click lands on empty space below the entries,
                // giving null here.
                if (object != null) {
                    // Skips opening when that object's dialog is already visible, so one object
                    // never has two dialogs open.
                    if (!object.isDialogVisible()) {
                        // The application view comes from the template's design rather than from
                        // the constructor argument.
                        new AUXTableIndexPropertyDialogDB2(template.getDesign().getAppView(),
                                                          getStorageDesign(), object).show();
                    }
                }
            }
        }
    }

    /**
     * Opens the table space partition dialog for the selected PartitionDB2 on a double-click, with
     * the same click-count, null and already-visible checks.
     */
    private class listMouseListenerTSPart extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                PartitionDB2 object = (PartitionDB2)tsPartList.getSelectedValue();
                if (object != null) {
                    if (!object.isDialogVisible()) {
                        new TSPartitionPropertyDialogDB2(template.getDesign().getAppView(),
                                                         getStorageDesign(), object).show();
                    }
                }
            }
        }
    }

    /**
     * Opens the index dialog for the selected IndexProxyDB2 on a double-click, guarded the same
     * way as the other lists.
     */
    private class listMouseListenerIndex extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                IndexProxyDB2 object = (IndexProxyDB2)indexesList.getSelectedValue();
                if (object != null) {
                    if (!object.isDialogVisible()) {
                        new IndexPropertyDialogDB2(template.getDesign().getAppView(),
                                                   getStorageDesign(), object).show();
                    }
                }
            }
        }
    }

    /**
     * Opens the table space dialog for the selected TableSpaceDB2 on a double-click, unless its
     * dialog is already shown.
     */
    private class listMouseListenerTS extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                TableSpaceDB2 object = (TableSpaceDB2)tsList.getSelectedValue();
                if (object != null) {
                    if (!object.isDialogVisible()) {
                        new TableSpacePropertyDialogDB2(template.getDesign().getAppView(),
                                                        getStorageDesign(), object).show();
                    }
                }
            }
        }
    }

}
