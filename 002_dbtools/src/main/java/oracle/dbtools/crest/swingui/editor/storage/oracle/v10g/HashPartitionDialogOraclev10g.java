/*
 * Edits a hash partition's properties in a dialog: the general tab holds name, tablespace and IOT
 * overflow tablespace combos, and an extra tab lists the local indexes, bitmap join indexes,
 * unique keys and primary keys of the partition's table. initProperties loads the model into the
 * controls, finds the owning table through the partition list, the parent partition or the storage
 * table, and fills the shared listModel. setProperties writes the controls back. Selecting a list
 * entry enables the edit button, and the button or a double-click opens a local index dialog for
 * that entry and this partition. listModel must already exist, created through addTabs, before
 * initProperties runs.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Registers itself as selection listener on its own list so it can switch the edit button on and
 * off.
 */
public class HashPartitionDialogOraclev10g extends AbstractOraclePropertyDialog implements ListSelectionListener {

    /**
     * The hash partition being edited; the constructor casts the passed StorageObject, so any
     * other type throws ClassCastException there.
     */
    private HashPartitionOraclev10g partition;

    private JComboBox cbTableSpace;
    private JComboBox cbIOTOverflowTablespace;

    private JList list;
    private JPanel indexesButtonPanel;

    /**
     * Backing model of the local index list, shared by getList, which shows it, and
     * initProperties, which fills it; getLocIndexes creates it on first use.
     */
    private DefaultListModel listModel;
    /**
     * Toolbar button that opens the selected entry's local index dialog; it stays disabled until
     * valueChanged sees a selection.
     */
    private JButton edit;

    /**
     * Sets the height, builds the comments view, packs and centers the dialog, and only then calls
     * initProperties, so the combos, tfName and listModel must all exist by that point.
     */
    public HashPartitionDialogOraclev10g(final ApplicationView view, final StorageDesign design, final StorageObject object) {
        super(view, design, object);
        this.partition = (HashPartitionOraclev10g) object;
        setHeight(150);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);

        initProperties();
    }

    public String getCaption() {
        return Messages.getString("HashPartitionDialogOracle.HashPartitionProperties");
    }

    /**
     * Appends the tablespace row and then the IOT overflow row after the base general controls;
     * both rows copy tfName's preferred size, so tfName must exist before they are built.
     */
    protected void initGeneralView() {
        super.initGeneralView();
        initTableSpace();
        initIOTOverflowTablespace();
    }

    private void initTableSpace() {
        final JLabel lTableSpace = new JLabel(Messages.getString("HashPartitionDialogOracle.Tablespace"));

        general.add(lTableSpace);

        cbTableSpace = new JComboBox();
        setBG(cbTableSpace);

        // Without a storage design the combo is left with no tablespaces.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
        }
        cbTableSpace.setPreferredSize(tfName.getPreferredSize());

        general.add(cbTableSpace);

        //Constraints
        setLabelConstraints(lTableSpace, 50);
        setObjectConstraints(cbTableSpace, 50);
    }

    /**
     * Builds the IOT overflow row the same way from the same tablespace set; initProperties later
     * decides whether it is enabled.
     */
    private void initIOTOverflowTablespace() {
        final JLabel lTableSpace = new JLabel(Messages.getString("HashPartitionDialogOracle.IOTTablespace"));

        general.add(lTableSpace);

        cbIOTOverflowTablespace = new JComboBox();
        setBG(cbIOTOverflowTablespace);

        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbIOTOverflowTablespace);
        }
        cbIOTOverflowTablespace.setPreferredSize(tfName.getPreferredSize());

        general.add(cbIOTOverflowTablespace);

        //Constraints
        setLabelConstraints(lTableSpace, 80);
        setObjectConstraints(cbIOTOverflowTablespace, 80);
    }

    /**
     * Loads the partition into the controls, then collects the table's local index entries into
     * listModel and makes sure each has a LocalIndexProperties record for this partition.
     */
    public void initProperties() {
        initCaption(partition.getName());
        //General properties

        tfName.setText(partition.getName());

        // Selects the stored tablespace and overflow tablespace among the entries filled from the
        // design's set.
        selectObject(cbTableSpace, partition.getTableSpace());
        selectObject(cbIOTOverflowTablespace, partition.getIotOverflowTablespace());

        // The partition's own list is used first; if it has none, the list of the partition it is
        // a subpartition of is taken, checked as PartitionOracle, ListPartitionOracle and
        // HashPartitionOracle in that order, and any other parent type leaves it null.
        PartitionListOracle partitionList = partition.getPartitionList();
        if (partitionList == null) {
            AbstractStorageObjectOracle storageObject = partition.getSubPartitionOf();
            if (storageObject != null) {
                if (storageObject instanceof PartitionOracle) {
                    partitionList = ((PartitionOracle) storageObject).getPartitionList();
                }
                else if (storageObject instanceof ListPartitionOracle) {
                    partitionList = ((ListPartitionOracle) storageObject).getPartitionList();
                }
                else if (storageObject instanceof HashPartitionOracle) {
                    partitionList = ((HashPartitionOracle) storageObject).getPartitionList();
                }
            }
        }
        // The table comes from the partition list, or else from the implemented table of the
        // list's snapshot; with no list at all, the partition's storage table is used instead.
        TableProxyOracle table = null;
        if (partitionList != null) {
            table = partitionList.getTable();
            if (table == null) {
                SnapshotOracle snapshot = partitionList.getSnapshot();
                if (snapshot != null) {
                    table = snapshot.getImplementedTable();
                }
            }
        }
        else {
            table = partition.getPartOfStorageTable();
        }
        // If no table is found, the overflow combo keeps the state it was built with and the list
        // stays empty.
        if (table != null) {
            // The overflow tablespace is editable only when the table's organization equals the
            // second entry of getOrganizationChoices().
            cbIOTOverflowTablespace.setEnabled(table.getOrganization().equals(TableProxyOracle.getOrganizationChoices()[1]));

            //fill list by local indexes - definitions with property (PARTITIONED,"local") belonged to the table
            for (final Iterator iterator = table.getIndexes().iterator(); iterator.hasNext();) {
                // An index is listed only when its partitioned value is "local", ignoring case;
                // entries end up ordered as indexes, bitmap join indexes, unique keys, then
                // primary keys.
                final IndexProxyOraclev10g indexProxyOracle = (IndexProxyOraclev10g) iterator.next();
                if (indexProxyOracle.getIndexPartitioned().equalsIgnoreCase("local")) {
                    listModel.addElement(indexProxyOracle);
                }
            }
            for (final Iterator iterator = table.getBjIndexes().iterator(); iterator.hasNext();) {
                final BitmapJoinIndexOraclev10g bjIndexOracle = (BitmapJoinIndexOraclev10g) iterator.next();
                // Bitmap join indexes qualify through their local partitioning flag being "YES",
                // ignoring case, not through a "local" value.
                if (bjIndexOracle.getLocalPartitioning().equalsIgnoreCase("YES")) {
                    listModel.addElement(bjIndexOracle);
                }
            }
            //fill list by local uniques - definitions with property (PARTITIONED,"local") belonged to the table
            for (final Iterator iterator = table.getUniqueKeys().iterator(); iterator.hasNext();) {
                final UniqueOraclev10g uniqueOracle = (UniqueOraclev10g) iterator.next();
                // Unique keys, and primary keys below, qualify when their using-index value is
                // "local", ignoring case.
                if (uniqueOracle.getUsingIndex().equalsIgnoreCase("local")) {
                    listModel.addElement(uniqueOracle);
                }
            }
            //fill list by local primary keys - definitions with property (PARTITIONED,"local") belonged to the table
            for (final Iterator iterator = table.getPrimaryKeys().iterator(); iterator.hasNext();) {
                final PKProxyOraclev10g pkOracle = (PKProxyOraclev10g) iterator.next();
                if (pkOracle.getUsingIndex().equalsIgnoreCase("local")) {
                    listModel.addElement(pkOracle);
                }
            }
        }
        // Puts the stored comment at offset 0 of the comments component.
        getCommentsList().insert(partition.getComment(), 0);

        // For each listed entry, the design's set is asked for the record of this partition and
        // entry; when it returns null, a new record is created from that set and given this
        // partition and the entry. The four branches differ only in the cast type.
        for (int i = 0; i < listModel.size(); i++) {

            if (listModel.get(i) instanceof IndexProxyOraclev10g) {
                IndexProxyOraclev10g indexProxyOracle = (IndexProxyOraclev10g) listModel.get(i);
                LocalIndexProperties indexProperty = getStorageDesign().getLocalIndexPropertiesSet()
                        .getLocalIndexPropertiesFor(partition, indexProxyOracle);
                if (indexProperty == null) {
                    indexProperty = getStorageDesign().getLocalIndexPropertiesSet()
                            .createLocalIndexProperties();
                    indexProperty.setPartition(partition);
                    indexProperty.setIndex(indexProxyOracle);
                }
            }
            else if (listModel.get(i) instanceof BitmapJoinIndexOraclev10g) {
                BitmapJoinIndexOraclev10g bjIndexOracle = (BitmapJoinIndexOraclev10g) listModel.get(i);
                LocalIndexProperties indexProperty = getStorageDesign().getLocalIndexPropertiesSet()
                        .getLocalIndexPropertiesFor(partition, bjIndexOracle);
                if (indexProperty == null) {
                    indexProperty = getStorageDesign().getLocalIndexPropertiesSet()
                            .createLocalIndexProperties();
                    indexProperty.setPartition(partition);
                    indexProperty.setIndex(bjIndexOracle);
                }
            }
            else if (listModel.get(i) instanceof UniqueOraclev10g) {
                UniqueOraclev10g uniqueOracle = (UniqueOraclev10g) listModel.get(i);
                LocalIndexProperties indexProperty = getStorageDesign().getLocalIndexPropertiesSet()
                        .getLocalIndexPropertiesFor(partition, uniqueOracle);
                if (indexProperty == null) {
                    indexProperty = getStorageDesign().getLocalIndexPropertiesSet()
                            .createLocalIndexProperties();
                    indexProperty.setPartition(partition);
                    indexProperty.setIndex(uniqueOracle);
                }
            }
            else if (listModel.get(i) instanceof PKProxyOraclev10g) {
                PKProxyOraclev10g pkOracle = (PKProxyOraclev10g) listModel.get(i);
                LocalIndexProperties indexProperty = getStorageDesign().getLocalIndexPropertiesSet()
                        .getLocalIndexPropertiesFor(partition, pkOracle);
                if (indexProperty == null) {
                    indexProperty = getStorageDesign().getLocalIndexPropertiesSet()
                            .createLocalIndexProperties();
                    indexProperty.setPartition(partition);
                    indexProperty.setIndex(pkOracle);
                }
            }
        }
    }

    /**
     * Writes back only while a partition is held. The tablespace is stored only if the selection
     * is a TableSpaceOraclev10g and cleared otherwise; the overflow tablespace is cast directly,
     * so an empty selection stores null.
     */
    protected void setProperties() {
        //Partition properties
        if (partition != null) {
            partition.setName(tfName.getText());

            if (cbTableSpace.getSelectedItem() instanceof TableSpaceOraclev10g) {
                partition.setTableSpace((TableSpaceOraclev10g) cbTableSpace.getSelectedItem());
            }
            else {
                partition.setTableSpace(null);
            }
            partition.setIotOverflowTablespace((TableSpaceOraclev10g) cbIOTOverflowTablespace.getSelectedItem());
            partition.setComment(getCommentsList().getText());
        }
    }

    //Indexes tab ...
    private void initIndexesTab() {
        // Builds the local indexes tab from the button panel and the scrolled list and adds it to
        // the tab pane.
        final JPanel indexes = new JPanel();

        // The list shows listModel itself, so entries added later by initProperties appear without
        // rebuilding it.
        final JScrollPane scrollPane = new JScrollPane(getList());
        scrollPane.setPreferredSize(new Dimension(390, 60));

        indexes.add(getIndexesButtonPanel(), BorderLayout.NORTH);
        indexes.add(scrollPane, BorderLayout.CENTER);

        getPane().addTab(Messages.getString("HashPartitionDialogOracle.LocalIndexes"), indexes);
    }

    /**
     * Each call builds a new JList over listModel, stores it in the list field and attaches the
     * renderer, the double-click listener and this dialog as selection listener; valueChanged and
     * editSelected read that field.
     */
    private JList getList() {
        list = new JList(getLocIndexes());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new IndexesCellRenderer());
        list.addMouseListener(new listMouseListener());
        list.addListSelectionListener(this);
        return list;
    }

    /**
     * Creates the model on first call and returns the same instance afterwards.
     */
    private DefaultListModel getLocIndexes() {
        if (listModel == null) {
            listModel = new DefaultListModel();
        }
        return listModel;
    }

    //Buttons
    protected JPanel getIndexesButtonPanel() {
        // Built once and cached; the edit button starts disabled because canEnabled is false.
        if (indexesButtonPanel == null) {
            indexesButtonPanel = new JPanel(new GridLayout(1, 2));
            final boolean canEnabled = false;

            final GUIConfiguration conf = GUIConfiguration.getInstance();

            // The icon size comes from getPreferredIconSize, 16 here.
            edit = new JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize()));
            edit.setToolTipText(Messages.getString("HashPartitionDialogOracle.Properties"));
            edit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editSelected();
                }
            });
            edit.setEnabled(canEnabled);

            final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
            toolBar.setFloatable(false);

            toolBar.add(edit);
            toolBar.addSeparator();

            indexesButtonPanel.add(toolBar);
            indexesButtonPanel.setPreferredSize(new Dimension(390, 30));
        }
        return indexesButtonPanel;
    }

    /**
     * Events fired while the selection is still adjusting are ignored; afterwards the button is
     * enabled exactly when a row is selected, i.e. the index is not -1.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            if (list.getSelectedIndex() == -1) {
                edit.setEnabled(false);
            }
            else {
                edit.setEnabled(true);
            }
        }
    }

    /**
     * The only extra tab is the local index tab, and building it also creates listModel.
     */
    protected void addTabs() {
        initIndexesTab();
    }

    protected int getPreferredIconSize() {
        return 16;
    }

    /**
     * Opens the local index dialog for the selected entry and this partition, taking the
     * application view from the partition's design; the selection is cast to StorageObject before
     * it is passed.
     */
    private void editSelected() {
        Object selObj = list.getSelectedValue();
        final LocalIndexPropertyDialogOraclev10g dlg = new LocalIndexPropertyDialogOraclev10g(partition.getDesign().getAppView(), getStorageDesign(), partition,
                (StorageObject) selObj);
        dlg.show();
    }

    /**
     * Treats a double-click on the list like the edit button.
     */
    private class listMouseListener
            extends MouseAdapter {

        public listMouseListener() {
        }

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                editSelected();
            }
        }
    }

    /**
     * Reuses this one label for every cell: Index entries show their name, anything else its
     * toString.
     */
    class IndexesCellRenderer extends JLabel
            implements ListCellRenderer {

        public IndexesCellRenderer() {
            // Without opacity the selection background set below would not be painted.
            setOpaque(true);
        }

        public Component getListCellRendererComponent(
                JList list,
                Object value, // value to display
                int index, // cell index
                boolean isSelected, // is the cell selected
                boolean cellHasFocus)       // the list and the cell have the focus
        {
            if (value instanceof Index) {
                Index index_ = (Index) value;
                setText(index_.getName());
            }
            else {
                setText(value.toString());
            }
            // Copies the list's own selection or normal colors so selected rows look like standard
            // list rows.
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            return this;
        }
    }
}
