/*
 * Presents a two-list shuttle for choosing which columns of a join's input nodes go into its
 * output. The constructor gathers every attribute of each DataProvider parent into the available
 * list and takes the chosen list from the object MetaDataHelper.copyMetadataObject returns for the
 * given output columns. initUI then drops already chosen columns from the available list and wraps
 * both lists in AttrTableModels. The four arrow buttons call moveItems, which moves entries
 * between those same lists and marks the panel dirty. The owning dialog reads the outcome through
 * getSelectedAttrsCache and isDirty.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.data.DataDialogsLrb;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinOutputColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.RefDBColumnType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;

@SuppressWarnings("serial")
public class AttrsPanel extends AbstractDialogPanel {

    /**
     * Columns offered for selection. This list is handed by reference to the left table's model
     * and renderer, so moveItems edits it in place.
     */
    private List<RefDBColumnType> availAttrsCache;
    /**
     * Columns chosen for output, taken from the copied metadata object. The right table's model
     * and renderer share this list, and getSelectedAttrsCache returns it.
     */
    private List<RefDBColumnType> selectedAttrsCache;
    /**
     * Set by every moveItems call, even one that moves no rows, and never cleared by this class.
     */
    private boolean _dirty = false;

    /**
     * Source of the JoinNode that AttrTableModel asks for node names when it builds the Name
     * column text.
     */
    private OutputColumnPanel _parent;

    // Variables declaration - do not modify
    private GenericTable jAvailAttrs;
    private JScrollPane jAvailAttrsScrollPane;
    private JLabel jAvailableLabel;
    private JButton jRemoveAllBtn;
    private JButton jRemoveBtn;
    private JButton jSelectAllBtn;
    private JButton jSelectBtn;
    private GenericTable jSelectedAttrs;
    private JScrollPane jSelectedAttrsScrollPane;
    private JLabel jSelectedLabel;

    /**
     * These icons are static and shared by every instance; initIcons loads them once, when the
     * first panel is built.
     */
    private static Icon _validAttrIcon;
    private static Icon _invalidAttrIcon;
    private static Icon _select;
    private static Icon _selectAll;
    private static Icon _remove;
    private static Icon _removeAll;

    // End of variables declaration

    public AttrsPanel(final Context context, OutputColumnPanel parent,
            List<AbstractNode> parents, final JoinOutputColumnsType data) {
        // Each available column records the alias when one is set and the plain name otherwise,
        // plus the node's metadata id and name, its data type and its status. Parents that are not
        // DataProvider add nothing.
        super(context, parent.getData());
        _parent = parent;
        // Create the avail attrs cache
        availAttrsCache = new ArrayList<RefDBColumnType>();

        for (AbstractNode node : parents) {
            if (node instanceof DataProvider) {
                // add avail attributes
                for (AttributeType a : ((DataProvider)node).getAttributes()
                                                           .getAttribute()) {
                    RefDBColumnType c = new RefDBColumnType();
                    c.setName(a.getAlias() == null ? a.getName() : a.getAlias());
                    c.setNodeId(node.getMetadataId());
                    c.setNodeName(node.getData().getName());
                    c.setDataType(a.getDataType());
                    c.setStatus(a.getStatus());
                    availAttrsCache.add(c);
                }
            }
        }

        // Copy the selected attrs cache
        JoinOutputColumnsType selectedAttrs =
            (JoinOutputColumnsType)MetaDataHelper.copyMetadataObject(data);
        // Shuttle moves act on the list held by this returned object, not on the list read from
        // data.
        selectedAttrsCache = selectedAttrs.getRefDBColumn();

        // The order matters: initRes sets icons on buttons that initComponents creates, and initUI
        // passes the loaded icons to the renderers.
        initComponents();
        initRes();

        // init the UI content
        initUI();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jSelectedAttrsScrollPane = new JScrollPane();
        jSelectedAttrs = new GenericTable();
        jSelectBtn = new JButton();
        jSelectAllBtn = new JButton();
        jRemoveBtn = new JButton();
        jRemoveAllBtn = new JButton();
        jAvailableLabel = new JLabel();
        jSelectedLabel = new JLabel();
        jAvailAttrsScrollPane = new JScrollPane();
        jAvailAttrs = new GenericTable();

        jSelectedAttrsScrollPane.setName("jSelectedAttrsScrollPane"); // NOI18N

        // This placeholder model with a single empty row lasts only until initUI replaces it with
        // an AttrTableModel.
        jSelectedAttrs.setModel(new DefaultTableModel(new Object[][] {
                { null, null } }, new String[] { "Name", "Data Type" }) {
            Class[] types = new Class[] { String.class, String.class };
            boolean[] canEdit = new boolean[] { false, false };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jSelectedAttrs.setName("jSelectedAttrs"); // NOI18N
        jSelectedAttrsScrollPane.setViewportView(jSelectedAttrs);

        jSelectBtn.setText(">");
        jSelectBtn.setName("jSelectBtn"); // NOI18N

        jSelectAllBtn.setText(">>");
        jSelectAllBtn.setName("jSelectAllBtn"); // NOI18N

        jRemoveBtn.setText("<");
        jRemoveBtn.setName("jRemoveBtn"); // NOI18N

        jRemoveAllBtn.setText("<<");
        jRemoveAllBtn.setName("jRemoveAllBtn"); // NOI18N

        jAvailableLabel.setText("Available Attributes");
        jAvailableLabel.setName("jAvailableLabel"); // NOI18N

        jSelectedLabel.setText("Selected Attributes");
        jSelectedLabel.setName("jSelectedLabel"); // NOI18N

        jAvailAttrsScrollPane.setName("jAvailAttrsScrollPane"); // NOI18N

        // Like the selected table, this placeholder is replaced in initUI.
        jAvailAttrs.setModel(new DefaultTableModel(new Object[][] {
                { null, null } }, new String[] { "Name", "Data Type" }) {
            Class[] types = new Class[] { String.class, String.class };
            boolean[] canEdit = new boolean[] { false, false };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jAvailAttrs.setName("jAvailAttrs"); // NOI18N
        jAvailAttrsScrollPane.setViewportView(jAvailAttrs);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jAvailableLabel, GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE)
                    .addComponent(jAvailAttrsScrollPane, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jSelectBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                    .addComponent(jSelectAllBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                    .addComponent(jRemoveBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
                    .addComponent(jRemoveAllBtn, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jSelectedAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
                    .addComponent(jSelectedLabel, GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE))));
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jSelectedLabel)
                    .addComponent(jAvailableLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jSelectedAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(32, 32, 32)
                        .addComponent(jSelectBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jSelectAllBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jRemoveBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jRemoveAllBtn))
                    .addComponent(jAvailAttrsScrollPane, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE))
                .addContainerGap())
        );

    }

    @Override
    public void initRes() {
        // Each localized text is the key and its component the value;
        // UIResourceHelper.setComponentText applies the texts.
        HashMap<String, Component> labels = new HashMap<String, Component>();
        // Set labels
        labels.put(DataDialogsLrb.get("AVAILABLE_LABEL"), jAvailableLabel);
        labels.put(DataDialogsLrb.get("SELECTED_LABEL"), jSelectedLabel);
        UIResourceHelper.setComponentText(labels);

        // Set icons
        initIcons();
    }

    private void initIcons() {
        // Load the static icons, if necessary
        if (_invalidAttrIcon == null) {
            final Class<?> cls = WorkflowEditor.class;
            _invalidAttrIcon =
                    UIResourceHelper.getImageIcon(cls,
                                                  WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
            _validAttrIcon =
                    UIResourceHelper.getImageIcon(cls,
                                                  WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
            _select =
                    UIResourceHelper.getImageIcon(cls,
                                                  WorkflowEditorLrb.get("SHUTTLE_RIGHT"));
            _selectAll =
                    UIResourceHelper.getImageIcon(cls,
                                                  WorkflowEditorLrb.get("SHUTTLE_RIGHTALL"));
            _remove =
                    UIResourceHelper.getImageIcon(cls,
                                                  WorkflowEditorLrb.get("SHUTTLE_LEFT"));
            _removeAll =
                    UIResourceHelper.getImageIcon(cls,
                                                  WorkflowEditorLrb.get("SHUTTLE_LEFTALL"));
        }

        // Set the button icons
        jSelectBtn.setIcon(_select);
        // The button icons are set on every instance, even when the static icons were already
        // loaded.
        jSelectAllBtn.setIcon(_selectAll);
        jRemoveBtn.setIcon(_remove);
        jRemoveAllBtn.setIcon(_removeAll);
    }

    @Override
    public void initUI() {
        // Any arrow text set in initComponents is cleared below, so the buttons show icons only.
        HelpUtils.setHelpID(this, "join_attributes");

        jSelectBtn.setText("");
        jSelectAllBtn.setText("");
        jRemoveBtn.setText("");
        jRemoveAllBtn.setText("");

        // Get data
        String[] columnNames =
            { DataDialogsLrb.get("NAME_COLUMN"),
              DataDialogsLrb.get("DATATYPE_COLUMN") };

        // Remove the selected attr columns from the available attrs list
        removeSelectedAttrs(availAttrsCache, selectedAttrsCache);
        // Create the model
        AttrTableModel model = new AttrTableModel(availAttrsCache, columnNames);
        // Assign the model to the table
        jAvailAttrs.setModel(model);
        // With sorting on, view rows can differ from model rows. moveItems works with model
        // indices, and the renderer converts rows for the same reason.
        jAvailAttrs.setSorted(true);
        // The renderer gets the same list as the model, so a model row index finds the same entry
        // in both.
        jAvailAttrs.getColumnModel()
                   .getColumn(0)
                   .setCellRenderer(new AttributeNameCellRenderer(availAttrsCache,
                                                                  _validAttrIcon,
                                                                  _invalidAttrIcon));

        // Create the model
        AttrTableModel model2 =
            new AttrTableModel(selectedAttrsCache, columnNames);
        // Assign the model to the table
        jSelectedAttrs.setModel(model2);
        jSelectedAttrs.setSorted(true);
        jSelectedAttrs.getColumnModel()
                      .getColumn(0)
                      .setCellRenderer(new AttributeNameCellRenderer(selectedAttrsCache,
                                                                     _validAttrIcon,
                                                                     _invalidAttrIcon));

        // Define "add" button action
        jSelectBtn.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent evt) {
                    AttrsPanel.this.moveItems(jAvailAttrs, jSelectedAttrs,
                                              false);
                }
            });

        // Define "add all" button action
        jSelectAllBtn.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent evt) {
                    AttrsPanel.this.moveItems(jAvailAttrs, jSelectedAttrs, true);
                }
            });

        // Define "remove" button action
        jRemoveBtn.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent evt) {
                    AttrsPanel.this.moveItems(jSelectedAttrs, jAvailAttrs,
                                              false);
                }
            });

        // Define "remove all" button action
        jRemoveAllBtn.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent evt) {
                    AttrsPanel.this.moveItems(jSelectedAttrs, jAvailAttrs, true);
                }
            });
    }

    @SuppressWarnings("unchecked")
    private void moveItems(GenericTable source, GenericTable target,
                           boolean selectAll) {
        // These are model indices, so they can index sourceData directly even when the table is
        // sorted.
        int[] selectedRows = source.getSelectedRowsInModel();

        List<RefDBColumnType> sourceData =
            ((AttrTableModel)source.getModel()).getDataList();

        // Entries are gathered first and removed later by value. Removing by index inside the loop
        // would shift later indices; for example, selecting rows 1 and 3 of [a,b,c,d] gathers
        // [b,d], then leaves [a,c].
        List<RefDBColumnType> toRemove = new ArrayList<RefDBColumnType>();
        if (!selectAll) {
            for (int i = 0; i < selectedRows.length; i++)
                toRemove.add(sourceData.get(selectedRows[i]));
        } else {
            for (int i = 0; i < sourceData.size(); i++)
                toRemove.add(sourceData.get(i));
        }

        for (RefDBColumnType row : toRemove) {
            // indexOf removes the first entry equal to row. The -1 check skips an entry that an
            // earlier pass already removed.
            int idx = sourceData.indexOf(row);
            if (idx != -1)
                sourceData.remove(idx);
        }

        List<RefDBColumnType> targetData =
            ((AttrTableModel)target.getModel()).getDataList();
        // Moved entries are appended to the end of the target list in source model order. The view
        // sorting decides where they appear.
        targetData.addAll(toRemove);

        // Refresh the result tables to see changes
        ((AttrTableModel)target.getModel()).setRowCount(targetData.size());
        ((AttrTableModel)source.getModel()).setRowCount(sourceData.size());

        // fire the table events
        ((AbstractTableModel)source.getModel()).fireTableDataChanged();
        ((AbstractTableModel)target.getModel()).fireTableDataChanged();

        // Mimic the selection of the moved rows
        int[] rowsInModel = new int[toRemove.size()];
        // Each moved entry is found again in the target list so that its new model index can be
        // selected, which leaves the moved rows highlighted on the receiving side.
        for (int i = 0; i < toRemove.size(); i++) {
            int rowIdx = targetData.indexOf(toRemove.get(i));
            assert rowIdx != -1 : "Unexpected state - added item should be present and must have an index";
            rowsInModel[i] = rowIdx;
        }
        target.setSelectedRowsInModel(rowsInModel);

        // Set even when the list of moved rows is empty.
        _dirty = true;
    }

    /**
     * Removes, in place, every entry of all whose node id, name and data type match an entry of
     * selected.
     */
    private void removeSelectedAttrs(List<RefDBColumnType> all,
                                     List<RefDBColumnType> selected) {
        // Build a map of nodeIds & the names
        Map<String, RefDBColumnType> nameMap = new HashMap<String, RefDBColumnType>();
        for (RefDBColumnType col : selected) {
            // The key joins node id and name, e.g. "N1.AGE". Two selected entries with the same
            // key keep only the later one in the map.
            nameMap.put(col.getNodeId() + "." + col.getName(), col);
        }

        Iterator<RefDBColumnType> listItr = all.iterator();
        // Using the iterator's remove is what allows deletion while walking the list. For example,
        // a selected N1.AGE NUMBER removes the available N1.AGE NUMBER but keeps an N1.AGE
        // VARCHAR2, because the data types differ.
        while (listItr.hasNext()) {
            RefDBColumnType availCol = listItr.next();
            RefDBColumnType selectedCol =
                nameMap.get(availCol.getNodeId() + "." + availCol.getName());
            if (null != selectedCol && selectedCol.getName().equals(availCol.getName()) &&
                selectedCol.getDataType().equals(availCol.getDataType())) {
                listItr.remove();
            }
        }
    }

    /**
     * The panel writes nothing itself and always reports success; the caller reads the result
     * through getSelectedAttrsCache and isDirty.
     */
    public boolean doWork() {
        // nothing to do here
        return true;
    }

    /**
     * Returns the live list behind the right table, so it includes every move made so far.
     */
    public List<RefDBColumnType> getSelectedAttrsCache() {
        return selectedAttrsCache;
    }

    public boolean isDirty() {
        return _dirty;
    }

    /**
     * A read-only table model that shows a RefDBColumnType list it does not copy. Changes made to
     * that list appear only after the row count is reset and an event is fired, as moveItems does.
     */
    class AttrTableModel extends GenericBaseTableModel {

        private List<RefDBColumnType> _data;

        // column metadata
        private final int NAME = 0;
        private final int DATA_TYPE = 1;
        private final int COLUMN_COUNT = 2;

        public AttrTableModel(List<RefDBColumnType> data, String[] columnNames) {
            super();
            _data = data;
            setColumnIdentifiers(columnNames);
            // Syncs the base model's row count with the list size so that it starts in step with
            // getRowCount.
            setRowCount(getRowCount());
            setColumnCount(COLUMN_COUNT);
        }

        public int getRowCount() {
            // A null list gives zero rows instead of failing.
            return _data == null ? 0 : _data.size();
        }

        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            Object retVal = null;
            RefDBColumnType dataItem = _data.get(rowIndex);

            if (NAME == columnIndex) {
                // Builds the name as the node name that the parent's JoinNode gives for the item's
                // node id, then a dot, then the column name. The cast needs _parent's data to be a
                // JoinNode.
                retVal =
                        ((JoinNode)_parent.getData()).getDataNodeName(dataItem.getNodeId())+
                        '.' + dataItem.getName();
            } else if (DATA_TYPE == columnIndex) {
                assert columnIndex > 0 && columnIndex < getColumnCount() : "Column out of bounds";
                // Any column other than these two yields null.
                retVal = dataItem.getDataType();
            }

            return retVal;
        }

        public List<RefDBColumnType> getDataList() {
            return _data;
        }
    }

    /**
     * Puts an icon on the name cell according to the status of the column behind that row.
     */
    private class AttributeNameCellRenderer extends DefaultTableCellRenderer {

        private Icon validIcon;
        private Icon invalidIcon;
        /**
         * The same list that the matching table's model displays, so model row indices line up
         * with it.
         */
        private List<RefDBColumnType> _cache;

        public AttributeNameCellRenderer(List<RefDBColumnType> cache,
                                         Icon validIcon, Icon invalidIcon) {
            super();
            _cache = cache;
            this.validIcon = validIcon;
            this.invalidIcon = invalidIcon;
        }

        public Component getTableCellRendererComponent(final JTable table,
                                                       final Object value,
                                                       final boolean isSelected,
                                                       final boolean hasFocus,
                                                       final int row,
                                                       final int column) {

            final Component comp =
                super.getTableCellRendererComponent(table, value, isSelected,
                                                    hasFocus, row, column);
            // The row index passed in is converted to a model index before the cache lookup. Any
            // status other than VALID gets the invalid icon.
            if (_cache.get(table.convertRowIndexToModel(row)).getStatus() == AttributeStatus.VALID) {
                // The icon is set on this renderer, which is also the component returned by the
                // call above.
                setIcon(validIcon);
            } else {
                setIcon(invalidIcon);
            }
            return comp;
        }
    }
}
