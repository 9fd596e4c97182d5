/*
 * Shows the target table and the drop-existing flag of an update-table node, and sends checkbox
 * changes back through the proxy model. The constructor builds widgets and layout first, then
 * swaps in localized text, then reads the node, so initUI can overwrite the placeholder label
 * text. updateUI repeats the read when the inspector is refreshed. actionPerformed turns a
 * checkbox click into two properties, the new flag and a request to regenerate the node's SQL, and
 * applies both in one setValueAt call.
 */
package oracle.dmt.dataminer.workflow.inspect.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;

public class UpdateTableNodeSpecGroupPIComponentPanel extends PIComponentPanel
                                                      implements ActionListener {
    private JCheckBox jCheckBoxDropExisting;
    private JLabel jLabelName;
    private JLabel jLabelTableName;

    public UpdateTableNodeSpecGroupPIComponentPanel( PropertyModel model ) {
        super( model );
        initComponents();
        initRes();
        initUI( model );
    }

    // <editor-fold desc="gen code">
    private void initComponents() {
        jLabelName = new JLabel();
        jCheckBoxDropExisting = new JCheckBox();
        jLabelTableName = new JLabel();

        jLabelName.setText("Name:");

        jCheckBoxDropExisting.setSelected(true);
        jCheckBoxDropExisting.setText("Drop Existing");

        // Placeholder only; initUI replaces it with the schema-qualified table name or an empty
        // string.
        jLabelTableName.setText("Table name");

        GroupLayout layout =
            new GroupLayout(this);
        setLayout(layout);
        // -1 and -2 are GroupLayout.DEFAULT_SIZE and PREFERRED_SIZE. The name label can stretch
        // from a preferred width of 31, the table label stays at 205, and the checkbox stays at
        // 242. The inner group is not resizable.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                     .addGroup(layout.createSequentialGroup().addContainerGap()
                                                     .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING,
                               false).addGroup(layout.createSequentialGroup().addComponent(jLabelName,
                               -1, 31,
                               Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabelTableName,
                               -2, 205,
                               -2)).addComponent(jCheckBoxDropExisting,
                               -2, 242,
                               -2)).addContainerGap()));
        // Both labels share a baseline row 14 high. A gap of 12 that may grow separates them from
        // the checkbox.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                   .addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelName,
                                                                                                                                                                 -2,
                                                                                                                                                                 14,
                                                                                                                                                                 -2).addComponent(jLabelTableName,
                                                                                                                                                                                  -2,
                                                                                                                                                                                  14,
                                                                                                                                                                                  -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
                                                                                                                                                                                                       12,
                                                                                                                                                                                                       Short.MAX_VALUE).addComponent(jCheckBoxDropExisting).addContainerGap()));
    }// </editor-fold>


    public void initRes() {
        // Non-opaque, so the panel's background shows through the checkbox.
        jCheckBoxDropExisting.setOpaque(false);
        jCheckBoxDropExisting.setText(TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_SPEC_DROP_EXISTING"));
        jLabelName.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_NAME"));        
    }

    public void initUI( PropertyModel model ) {

        // Unlike updateUI, this method has no type check, so a model of another type raises
        // ClassCastException.
        _model = (WorkflowUpdateTableNodePropertyProxyModel)model;

        AbstractDataNode targetNode =
            (AbstractDataNode)getTargetNode( _model );
        // This check only runs when assertions are enabled; otherwise a wrong data type fails at
        // the cast below.
        assert(targetNode.getData() instanceof UpdateTableNodeType);
        UpdateTableNodeType updateTableNode =
            ((UpdateTableNodeType)targetNode.getData());

        // The name is shown only when the target table, its name and its schema are all non-null,
        // e.g. schema S and name T give "S.T"; otherwise the label is blank.
        String tableName = "";
        if ( updateTableNode.getUpdateTargetTable() != null &&
             updateTableNode.getUpdateTargetTable().getName() != null &&
             updateTableNode.getUpdateTargetTable().getSchema() != null) {
            tableName = updateTableNode.getUpdateTargetTable().getSchema() +"."+
                        updateTableNode.getUpdateTargetTable().getName();
        }
        jLabelTableName.setText(tableName);
        // setSelected fires no ActionEvent, and the listener is added afterwards anyway, so
        // loading the value never writes it back.
        jCheckBoxDropExisting.setSelected(updateTableNode.isDropExisting());
    
        // The listener is registered only here, so repeated updateUI calls do not add duplicates.
        jCheckBoxDropExisting.addActionListener(this);
        
        // The checkbox is disabled when the node is not writable; the labels stay as they are.
        jCheckBoxDropExisting.setEnabled( isWritable() );
        
    }

    public void updateUI( PropertyModel model ) {
        // Models of another type are ignored, and the previous _model stays in use.
        if ( false == (model instanceof WorkflowUpdateTableNodePropertyProxyModel) )
            return;
        _model = (WorkflowUpdateTableNodePropertyProxyModel)model;

        AbstractDataNode targetNode =
            (AbstractDataNode)getTargetNode( _model );
        assert(targetNode.getData() instanceof UpdateTableNodeType);
        UpdateTableNodeType updateTableNode =
            ((UpdateTableNodeType)targetNode.getData());
        
        String tableName = "";
        if ( updateTableNode.getUpdateTargetTable() != null &&
             updateTableNode.getUpdateTargetTable().getName() != null &&
             updateTableNode.getUpdateTargetTable().getSchema() != null) {
            tableName = updateTableNode.getUpdateTargetTable().getSchema() +"."+
                        updateTableNode.getUpdateTargetTable().getName();
        }
        jLabelTableName.setText(tableName);
        // A programmatic selection fires no ActionEvent, so a refresh does not push the value back
        // to the model.
        jCheckBoxDropExisting.setSelected(updateTableNode.isDropExisting());
          
        jCheckBoxDropExisting.setEnabled( isWritable() );
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the drop-existing checkbox registers this listener, so any checkbox source means
        // that box.
        if (e.getSource() instanceof JCheckBox) {
            ComplexProperty p;

            String displayName;
            List<Property> properties = new ArrayList<Property>();
            
            // Carries the checkbox's new state under the key "dropExisting", filed under the
            // DROP_EXISTING row index as a string.
            p = new ComplexProperty("dropExisting", jCheckBoxDropExisting.isSelected());
            displayName = TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_SPEC_DROP_EXISTING");
            properties.add(new Property(String.valueOf(UpdateTableNodePropertyModel.RowIndex.DROP_EXISTING), null,  p, null,null));
            
            //create the sql of the node
            p = new ComplexProperty("SQL_EXPRESSION","SQL_EXPRESSION_GENERATE");
            AbstractDataNode targetNode = (AbstractDataNode)getTargetNode( _model );
            p.setOldData(targetNode.getSQLExpression());
            properties.add(new Property(String.valueOf(UpdateTableNodePropertyModel.RowIndex.SQL_EXPRESSION), null, p, null,null));

            // Both properties go in one call, labelled with the localized drop-existing text.
            _model.setValueAt(displayName, targetNode, properties);
        }
    }

}
