/*
 * Builds and runs a dialog that edits a DB2 index partition's name, part constants, storage
 * template and comment. The index combo and partition number are shown for reference but disabled.
 * initProperties fills every widget from the partition. setProperties writes back only the name,
 * part constants, storage template and comment, so the index and partition number are never
 * changed here.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.IndexPartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class IndexPartitionPropertyDialogDB2 extends AbstractDB2PropertyDialog {
    
    /**
     * The edited partition, cast from the constructor argument; a non-IndexPartitionDB2 object
     * raises ClassCastException.
     */
    private IndexPartitionDB2 partition;
    /**
     * Filled from the design's index proxy set and disabled, so it only displays the partition's
     * index.
     */
    private JComboBox    cbIndex;
    /**
     * Created with value 0 and 26 columns and disabled; initProperties replaces the value with the
     * stored partition number.
     */
    private JIntegerField ifPartNumber;
    private JTextField   tfPartConstants;
    private JComboBox    cbStorageTemplate;

    /**
     * The constructor uses the same sequence as the database dialog, with a smaller height of 200:
     * build the comments view, pack, center, then load values through initProperties.
     */
    public IndexPartitionPropertyDialogDB2(ApplicationView app, StorageDesign contents, StorageObject object) {
        super(app, contents, object);
        partition = (IndexPartitionDB2)object;
        setHeight(200);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }
    
    @Override
    public String getCaption() {
        return Messages.getString("IndexPartitionPropertyDialogDB2.IndexPartitionProperties"); //$NLS-1$
    }
    
    @Override
    protected void initGeneralView() {
        // The rows added after the base general view sit at y 50, 80, 110 and 140.
        super.initGeneralView();
        initIndex();
        initPartNumber();
        initPartConstants();
        initStorageTemplate();
    }
    
    private void initIndex() {
        JLabel label = new JLabel(Messages.getString("IndexPartitionPropertyDialogDB2.Index"));//NON-NLS-N
        general.add(label);
        cbIndex = new JComboBox();
        setBG(cbIndex);
        cbIndex.setEnabled(false);
        if (getStorageDesign()!= null)
            fillComboItems(getStorageDesign().getIndexProxySet().toArray(), cbIndex);
        cbIndex.setPreferredSize(tfName.getPreferredSize());
        general.add(cbIndex);
        setLabelConstraints(label, 50);
        setObjectConstraints(cbIndex, 50);  
    }
    
    private void initPartNumber() {
        JLabel label = new JLabel(Messages.getString("IndexPartitionPropertyDialogDB2.PartitionNumber"));//NON-NLS-N
        general.add(label);
        ifPartNumber = new JIntegerField(0, 26);
        ifPartNumber.setEnabled(false);
        general.add(ifPartNumber);
        setLabelConstraints(label, 80);
        setObjectConstraints(ifPartNumber, 80);
    }
 
    private void initPartConstants() {
        JLabel label = new JLabel(Messages.getString("IndexPartitionPropertyDialogDB2.PartConstants"));//NON-NLS-N
        general.add(label);
        tfPartConstants = new JTextField("", 26); //$NLS-1$
        general.add(tfPartConstants);
        setLabelConstraints(label, 110);
        setObjectConstraints(tfPartConstants, 110);
    }
    
    private void initStorageTemplate() {
        JLabel label = new JLabel(Messages.getString("IndexPartitionPropertyDialogDB2.StorageTemplate"));//NON-NLS-N
        general.add(label);
        cbStorageTemplate = new JComboBox();
        setBG(cbStorageTemplate);
        // With no storage design the combo stays empty, so setProperties then stores a null
        // template.
        if (getStorageDesign()!= null)
            fillComboItems(getStorageDesign().getStorageTemplateSet().toArray(), cbStorageTemplate);
        cbStorageTemplate.setPreferredSize(tfName.getPreferredSize());
        general.add(cbStorageTemplate);
        setLabelConstraints(label, 140);
        setObjectConstraints(cbStorageTemplate, 140);  
    }

    @Override
    public void initProperties() {
        initCaption(partition.getName());
        tfName.setText(partition.getName());
        selectObject(cbIndex, partition.getIndex());
        // The stored partition number is displayed as is, and no code path reads it back.
        ifPartNumber.setValue(partition.getPartNumber());
        tfPartConstants.setText(partition.getPartConstants());
        selectObject(cbStorageTemplate, partition.getStorageTemplate());    
        getCommentsList().insert(partition.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        if (partition != null) {
            partition.setName(tfName.getText());
            partition.setPartConstants(tfPartConstants.getText()); 
            Object ob = cbStorageTemplate.getSelectedItem();
            // Any selection that is not a StorageTemplateDB2 clears the partition's template to
            // null.
            if (ob instanceof StorageTemplateDB2) 
                partition.setStorageTemplate((StorageTemplateDB2)ob);
            else
                partition.setStorageTemplate(null);
            partition.setComment(getCommentsList().getText());
        }
    }
}
