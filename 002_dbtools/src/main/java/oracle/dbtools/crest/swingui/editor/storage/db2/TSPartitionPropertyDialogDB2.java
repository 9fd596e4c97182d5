/*
 * Edits a DB2 table space partition. initGeneralView adds table space, part number, compress and
 * storage template fields after the inherited ones; initProperties loads all of them from the
 * partition, and setProperties writes back only the name, compress flag, storage template and
 * comment. The table space and part number fields are disabled and never read on save, so they
 * only display values.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class TSPartitionPropertyDialogDB2 extends AbstractDB2PropertyDialog {

    private PartitionDB2 partition;
    private JTextField tfTableSpace;
    private JIntegerField ifPartNumber;
    private JComboBox cbStorageTemplate;
    private JComboBox cbCompress;

    public TSPartitionPropertyDialogDB2(ApplicationView sqlEditor, StorageDesign design, StorageObject object) {
        super(sqlEditor, design, object);
        // The cast fails with ClassCastException unless the object is a PartitionDB2.
        partition = (PartitionDB2) object;
        setHeight(200);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("TSPartitionPropertyDialogDB2.TableSpacePartitionProperties");
    }

    @Override
    public void initProperties() {
        initCaption(partition.getName());
        tfName.setText(partition.getName());
        // The table space is shown through its toString() value in a disabled field.
        tfTableSpace.setText(partition.getTableSpace().toString());
        ifPartNumber.setValue(partition.getPartNumber());
        // true maps to YES_NO[0] and false to YES_NO[1]; setProperties reverses this with a
        // case-insensitive compare against YES_NO[0].
        cbCompress.setSelectedItem(partition.isCompress() ? YES_NO[0] : YES_NO[1]);
        selectObject(cbStorageTemplate, partition.getStorageTemplate());
        getCommentsList().insert(partition.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        if (partition != null) {
            partition.setName(tfName.getText());
            // String.valueOf turns a null selection into the text "null", so any selection other
            // than YES_NO[0] saves compress as false.
            boolean compress = String.valueOf(cbCompress.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
            partition.setCompress(compress);
            Object selectedItem = cbStorageTemplate.getSelectedItem();
            // Any selection that is not a StorageTemplateDB2, such as no selection, stores a null
            // template.
            if (selectedItem instanceof StorageTemplateDB2) {
                partition.setStorageTemplate((StorageTemplateDB2) selectedItem);
            } else {
                partition.setStorageTemplate(null);
            }
            partition.setComment(getCommentsList().getText());
        }
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initTableSpace();
        initPartNumber();
        initCompress();
        initStorageTemplate();
    }

    private void initTableSpace() {
        JLabel label = new JLabel(Messages.getString("TSPartitionPropertyDialogDB2.TableSpace"));
        general.add(label);
        tfTableSpace = new JTextField("", 26);
        tfTableSpace.setPreferredSize(tfName.getPreferredSize());
        // Disabled so it cannot be edited; setProperties never reads it.
        tfTableSpace.setEnabled(false);
        general.add(tfTableSpace);
        setLabelConstraints(label, 50);
        setObjectConstraints(tfTableSpace, 50);
    }

    private void initPartNumber() {
        JLabel label = new JLabel(Messages.getString("TSPartitionPropertyDialogDB2.PartNumber"));
        general.add(label);
        ifPartNumber = new JIntegerField(0, 26);
        general.add(ifPartNumber);
        ifPartNumber.setEnabled(false);
        setLabelConstraints(label, 80);
        setObjectConstraints(ifPartNumber, 80);
    }

    private void initCompress() {
        JLabel label = new JLabel(Messages.getString("TSPartitionPropertyDialogDB2.Compress"));
        general.add(label);
        cbCompress = new JComboBox(YES_NO);
        setBG(cbCompress);
        cbCompress.setPreferredSize(tfName.getPreferredSize());
        general.add(cbCompress);
        setLabelConstraints(label, 110);
        setObjectConstraints(cbCompress, 110);
    }

    private void initStorageTemplate() {
        JLabel label = new JLabel(Messages.getString("TSPartitionPropertyDialogDB2.StorageTemplate"));
        general.add(label);
        cbStorageTemplate = new JComboBox();
        setBG(cbStorageTemplate);
        if (getStorageDesign() != null) {
            // Without a storage design the combo stays empty, and saving then clears the
            // partition's storage template.
            fillComboItems(getStorageDesign().getStorageTemplateSet().toArray(), cbStorageTemplate);
        }
        cbStorageTemplate.setPreferredSize(tfName.getPreferredSize());
        general.add(cbStorageTemplate);
        setLabelConstraints(label, 140);
        setObjectConstraints(cbStorageTemplate, 140);
    }
}
