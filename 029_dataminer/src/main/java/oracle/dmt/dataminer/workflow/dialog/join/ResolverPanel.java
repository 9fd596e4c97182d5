/*
 * Swing panel for a join node whose source nodes are missing: a two-column table lists each
 * missing node name beside a chosen replacement, and two radio buttons choose between resolving
 * with those choices or removing the invalid references. The constructor builds the components,
 * applies localized texts and then fills the table from the join node's unresolved names and its
 * available data nodes. Edits flow through the combo-box cell editor into NodeTableModel, which
 * records each choice and sets the panel's _dirty flag. doWork then reads the selected mode and,
 * when resolving an edited table, passes the aligned name and node lists to the join node.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.help.HelpUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.JoinNode;
import oracle.dmt.dataminer.workflow.xmlschema.JoinNodeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.TransparentPanel;

public class ResolverPanel extends AbstractDialogPanel {

    /**
     * Table whose model is replaced in initUI by a NodeTableModel; its replacement column's editor
     * and renderer are also set there.
     */
    private GenericTable _nodeTable = new GenericTable();
    private NodeTableModel _nodeTblModel;
    /**
     * Join metadata given to the constructor; doWork passes it unchanged to either resolveNodes or
     * removeInvalidNodes on the join node.
     */
    private JoinNodeType _metadataCopy;
    /**
     * Starts false and becomes true on any edit to the replacement column through
     * NodeTableModel.setValueAt; doWork skips resolving while it is false, even when Resolve is
     * selected.
     */
    private boolean _dirty;
    /**
     * Holds the result of the last resolveNodes call; a false result makes doWork show the
     * missing-node warning.
     */
    private boolean _resolveAll;
    /**
     * Placeholder text shown for a row with no replacement, through NewNode.toString when the
     * wrapped node is null.
     */
    private static final String SELECT_MAPPING_NODE = DialogsLrb.get("JOIN_RESOLVER_SELECT_NEW_NODE");
    /**
     * Key for the optional information message; it appends the runtime class name, so a subclass
     * gets its own key.
     */
    private final String UNRESOLVE_SKIPPED_INFORMATION =
        "UNRESOLVE_SKIPPED_INFORMATION:" + getClass().getName();

    /** Creates new form ResolverPanel */
    public ResolverPanel(Context context, JoinNode ownerNode,
                         JoinNodeType m) {
        super(context, ownerNode);
        _metadataCopy = m;
        _resolveAll = false;
        _dirty = false;

        // initComponents must run first, because initRes and initUI use the buttons and the titled
        // component it creates.
        initComponents();
        initRes();
        initUI();

    }

    /**
     * Init the resource here.
     */
    @Override
    public void initRes() {
        // Maps each localized label to its radio button, and UIResourceHelper.setComponentText
        // receives the whole map at once.
        HashMap compMap = new HashMap();
        compMap.put(DialogsLrb.get("JOIN_RESOLVER_REMOVE_BTN"),
                    jRemoveButton);
        compMap.put(DialogsLrb.get("JOIN_RESOLVER_RESOLVE_BTN"),
                    jResolveButton);
        UIResourceHelper.setComponentText(compMap);
    }

    @Override
    public void initUI() {
        HelpUtils.setHelpID(this, "join_resolve_dialog");
        // Resolve is the default mode, so doWork resolves unless the user picks Remove.
        jResolveButton.setSelected(true);
        JScrollPane scrollPane = new JScrollPane(_nodeTable);

        // The table sits in a scroll pane inside the titled component, which also gets a label and
        // an empty ControlBar.
        componentWithTitlebar.setComponent(scrollPane);
        JLabel tblLabel = new JLabel(DialogsLrb.get("JOIN_RESOLVER_TABLE_TITLE"));
        componentWithTitlebar.setLabel(tblLabel);
        ControlBar controlBar = new ControlBar();
        componentWithTitlebar.setControlBar(controlBar);

        // The panel's data is cast to JoinNode; its unresolved names become the table rows and its
        // available data nodes fill the combo list.
        JoinNode oNode = (JoinNode)getData();
        _nodeTblModel =
                new NodeTableModel(oNode.getUnResolveNodes(), oNode.findAvailableJoinDataNode());
        _nodeTable.setModel(_nodeTblModel);
        TableColumn columnMN =
            _nodeTable.getColumnModel().getColumn(NEW_NODE_COLUMN);
        // Only the replacement column gets the combo editor; the plain renderer shows each NewNode
        // through toString, so unmapped rows display the placeholder text.
        TableCellEditor tce = new NewNodeEditor();
        columnMN.setCellEditor(tce);
        columnMN.setCellRenderer(new DefaultTableCellRenderer());
    }

    private void initComponents() {

        // Both radio buttons go into one ButtonGroup, so selecting one clears the other.
        buttonGroup = new ButtonGroup();
        jRemoveButton = new JRadioButton();
        jResolveButton = new JRadioButton();
        transparentPanel = new TransparentPanel();
        componentWithTitlebar = new ComponentWithTitlebar();

        buttonGroup.add(jRemoveButton);
        jRemoveButton.setText("Remove");
        jRemoveButton.addActionListener(new ActionListener() {
                @Override
                    
                    
                    
                    
                                    public void actionPerformed(ActionEvent e) {
        jRemoveButtonActionPerformed(e);
    }

                    
                    
                    
                                });

        buttonGroup.add(jResolveButton);
        jResolveButton.setText("Resolve");
        jResolveButton.addActionListener(new ActionListener() {
            @Override
                
                
                
                
                                public void actionPerformed(ActionEvent e) {
    jResolveButtonActionPerformed(e);
}

                
                
                
                            });

        // The inner panel lets the titled table stretch from its default 380 by 150 size to any
        // larger size.
        GroupLayout transparentPanelLayout =
            new GroupLayout(transparentPanel);
        transparentPanel.setLayout(transparentPanelLayout);
        transparentPanelLayout.setHorizontalGroup(transparentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(componentWithTitlebar,
                                                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                                                         380,
                                                                                                                                         Short.MAX_VALUE));
        transparentPanelLayout.setVerticalGroup(transparentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(componentWithTitlebar,
                                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                                       150,
                                                                                                                                       Short.MAX_VALUE));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the inner panel fills the width between container gaps, while each radio
        // button keeps a fixed width of 186.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(transparentPanel,
                                                                                                                                                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                      Short.MAX_VALUE).addComponent(jRemoveButton,
                                                                                                                                                                                                                                                                    GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                    186,
                                                                                                                                                                                                                                                                    GroupLayout.PREFERRED_SIZE).addComponent(jResolveButton,
                                                                                                                                                                                                                                                                                                     GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                     186,
                                                                                                                                                                                                                                                                                                     GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        // Vertically the order is Remove, Resolve, then the inner panel, which takes all remaining
        // height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jRemoveButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jResolveButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(transparentPanel,
                                                                                                                                                                                                                                                                                                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                                                                       Short.MAX_VALUE).addContainerGap()));
    }

    private void jRemoveButtonActionPerformed(ActionEvent evt) {
    }

    private void jResolveButtonActionPerformed(ActionEvent evt) {
    }

    /**
     * Reports whether a replacement was chosen in the table since the panel was built.
     */
    public boolean isDirty() {
        return _dirty;
    }

    /**
     * Applies the panel's choice to the join node and always returns true. In Resolve mode with an
     * edited table it gathers the row pairs and calls resolveNodes, warning when that returns
     * false; in Resolve mode with no edit it does nothing; in Remove mode it calls
     * removeInvalidNodes regardless of table edits.
     */
    public boolean doWork() {
        boolean result = true;
        JoinNode oNode = (JoinNode)getData();

        if (jResolveButton.isSelected()) {
            if (isDirty()) {
                List<String> nodes = new ArrayList();
                List<AbstractNode> members = new ArrayList();
                // Fills both lists in row order, so nodes.get(i) is the missing name whose
                // replacement is members.get(i), which is null for a row left on the placeholder.
                _nodeTblModel.getMappingNodes(nodes, members);

                if (jResolveButton.isSelected()) {
                    _resolveAll =
                            oNode.resolveNodes(_metadataCopy, nodes, members);
                }
                if (!_resolveAll) {
                    // Optional information message keyed by UNRESOLVE_SKIPPED_INFORMATION and
                    // shown over the IDE main window.
                    MessageDialog.optionalInformation(UNRESOLVE_SKIPPED_INFORMATION,
                                                      Ide.getMainWindow(),
                                                      DialogsLrb.get("JOIN_RESOLVER_MISSING_WARN"),
                                                      DialogsLrb.get("JOIN_RESOLVER_DIALOG_TITLE"),
                                                      null);
                }
            }
        } else {
            oNode.removeInvalidNodes(_metadataCopy);
        }
        return result;
    }


    /**
     * Cell editor that shows a JComboBox of the available nodes and ends the edit as soon as the
     * user picks one.
     */
    class NewNodeEditor extends AbstractCellEditor implements TableCellEditor,
                                                              ActionListener {

        /**
         * Value handed back to the table when editing stops; set to the cell's value when editing
         * starts and replaced by the user's combo selection.
         */
        NewNode currentValue;
        /**
         * True while the item list is rebuilt, so selection events fired during the rebuild are
         * ignored.
         */
        boolean rebuilding;

        JComboBox comboComponent = new JComboBox();
        protected static final String EDIT = "edit";

        public NewNodeEditor() {
            // Sets EDIT as the combo's action command; actionPerformed reacts only to events
            // carrying it.
            comboComponent.setActionCommand(EDIT);
            comboComponent.addActionListener(this);

        }

            @Override
            public Object getCellEditorValue() {
        return currentValue;
    }

        public void actionPerformed(ActionEvent e) {
            if (EDIT.equals(e.getActionCommand()) && !rebuilding) {
                // removeAllItems and addItem in getTableCellEditorComponent also fire combo
                // actions. Such events are ignored while the list is being rebuilt.
                currentValue = (NewNode) comboComponent.getSelectedItem();
                // Stopping the edit makes JTable read getCellEditorValue and store it through
                // NodeTableModel.setValueAt, which marks the panel dirty.
                fireEditingStopped();
            }
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row,
                                                     int column) {
          // Items are rebuilt on every edit from the model's sorted available nodes; the
          // NewNode(null) placeholders made for the rows are not part of this list.
          List<NewNode> list = ((NodeTableModel)table.getModel()).getAvailNodes();
            // If no selection event follows, the editor returns the cell's original value.
            currentValue = (NewNode) value;
            rebuilding = true;
            comboComponent.removeAllItems();
            for (NewNode node : list) {
                comboComponent.addItem(node);
            }
            rebuilding = false;
            return comboComponent;
        }
    }

    /**
     * Column 0 shows missing node names; column 1 holds the NewNode chosen for each row.
     */
    static int MISSING_NODE_COLUMN = 0;
    static int NEW_NODE_COLUMN = 1;

    /**
     * Orders AbstractNode objects by getData().getName(); NodeTableModel uses it to sort the combo
     * entries.
     */
    class AbstractNodeComparator implements Comparator<Object> {
        public AbstractNodeComparator() {
            super();
        }

        /**
       * Compare 2 AbstractNode objects
       * */
        @Override
        public int compare(Object first, Object second) {
            // Null or non-AbstractNode arguments compare as equal (0). Example: nodes named ALPHA
            // and BETA give a negative result, so ALPHA sorts first.
            if (first != null && first instanceof AbstractNode && second != null &&
                second instanceof AbstractNode) {
                return ((AbstractNode)first).getData().getName().compareTo(((AbstractNode)second).getData().getName());
            }
            return 0;
        }

        @Override
        public boolean equals(Object other) {
            // Any two AbstractNodeComparator instances count as equal, since the comparator holds
            // no state.
            if ((other != null) && (other instanceof AbstractNodeComparator)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Wraps a replacement node for the combo and the table; a null node stands for the unselected
     * placeholder.
     */
    class NewNode {
        private AbstractNode _newNode;

        public NewNode(AbstractNode node) {
            _newNode = node;
        }

        public AbstractNode getAbstractNode() {
            return _newNode;
        }

        @Override
        public String toString() {
            // Supplies the text that both the combo and the renderer display: the placeholder for
            // null, otherwise the node's data name.
            return (_newNode == null) ? SELECT_MAPPING_NODE : _newNode.getData().getName();
        }
    }

 /**
  * Table model that keeps its own lists: _missingNodes and _newNodes share row indexes, and
  * _availNodes is the single combo list used for every row.
  */
 class NodeTableModel extends GenericBaseTableModel {
        private List<String> _missingNodes = new ArrayList();

        private List<NewNode> _newNodes = new ArrayList();

        private List<NewNode> _availNodes = new ArrayList();


        public NodeTableModel(List<String> missingNodes,
                              List<AbstractNode> availableNodes) {
            // Sorts the caller's list in place, then adds one row per name with a placeholder
            // replacement; for example, names [T2, T1] give rows T1 and T2, both showing the
            // placeholder text.
            Collections.sort(missingNodes);
            for (String missingNode : missingNodes) {
                _missingNodes.add(missingNode);
                _newNodes.add(new NewNode(null));
            }
            // Available nodes are sorted by name through AbstractNodeComparator, also in the
            // caller's list, before being wrapped.
            Collections.sort(availableNodes, new AbstractNodeComparator());
            for (AbstractNode availNode : availableNodes) {
                _availNodes.add(new NewNode(availNode));
            }
             Vector columnNames = new Vector();
        columnNames.add(DialogsLrb.get("JOIN_RESOLVER_MISSING_COLUMN"));
        columnNames.add(DialogsLrb.get("JOIN_RESOLVER_NEW_COLUMN"));
        this.setColumnIdentifiers(columnNames);
         if (missingNodes == null) {
             this.setRowCount(0);
         } else {
             // Row count matches the list sizes, so getValueAt can index the lists by row.
             this.setRowCount(missingNodes.size());
         }
         this.setColumnCount(columnNames.size());

        }

            @Override
            public boolean isCellEditable(int row, int col) {
                // Only the replacement column can be edited; missing names are read-only.
                if (col == NEW_NODE_COLUMN)
                    return true;
                return false;
            }

            @Override
            public void setValueAt(Object val, int row, int col) {
                // Writes to any column other than the replacement column are ignored.
                if (col != NEW_NODE_COLUMN) {
                    return;
                   
                }

                NewNode newNode = (NewNode)val;
                // Replaces the row's choice and flags the outer panel dirty; picking the same node
                // again still sets the flag.
                _newNodes.set(row, newNode);
                _dirty = true;


            }
            @Override
            public Object getValueAt(int row, int col) {
                // Returns null for any column index other than the two defined.
                Object retObj = null;
                if (NEW_NODE_COLUMN == col) {
                    retObj = _newNodes.get(row);
                } else if (MISSING_NODE_COLUMN == col) {
                    retObj = _missingNodes.get(row);
                }
                return retObj;
            }
            public List<NewNode> getAvailNodes(){
                return _availNodes;
            }
            /**
             * Clears both caller-supplied lists and copies the table into them, doing nothing if
             * either list is null. Rows map index for index: rows (T1, placeholder) and (T2, node
             * X) give miss [T1, T2] and avail [null, X].
             */
            public void getMappingNodes(List<String> miss, List<AbstractNode> avail) {
                    if ((miss == null) || (avail == null))
                        return;
                    miss.clear();
                    avail.clear();

                    for (int ii=0;ii<this.getRowCount();ii++) {
                        String m = (String) this.getValueAt(ii,MISSING_NODE_COLUMN);
                        NewNode newNode = (NewNode) this.getValueAt(ii,NEW_NODE_COLUMN);
                        miss.add(m);
                        avail.add(newNode.getAbstractNode());                        
                    }
            }
    }
    
    /**
     * Components created in initComponents; they stay null until the constructor calls it.
     */
    private ButtonGroup buttonGroup;
    private ComponentWithTitlebar<JComponent> componentWithTitlebar;
    private JRadioButton jRemoveButton;
    private JRadioButton jResolveButton;
    private TransparentPanel transparentPanel;
}
