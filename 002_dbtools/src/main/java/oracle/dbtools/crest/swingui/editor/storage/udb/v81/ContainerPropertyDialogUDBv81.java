/*
 * Edits a DB2 v8.1 container's name, container list text and target partitions, and shows the
 * owning table space's name without allowing edits. The constructor casts the storage object to
 * ContainerUDB, sizes and centers the dialog, then calls initProperties. initProperties relies on
 * the text fields that initGeneralView creates, and setProperties copies the editable values back
 * into the container.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.ContainerUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ContainerPropertyDialogUDBv81 extends AbstractUDBPropertyDialog {
    
    private ContainerUDB container;
    private JTextField tfTableSpace;
    private JTextField tfOnDBPartitions;
    private JTextField tfContainers;
    
    public ContainerPropertyDialogUDBv81( ApplicationView appView,
            StorageDesign storageDesign, StorageObject storageObject) {
        
        super(appView, storageDesign, storageObject);
        
        // Throws ClassCastException if the storage object is not a ContainerUDB.
        container = (ContainerUDB)storageObject;

        setHeight(200);
        initCommentsView();
        
        pack();
        CommonUtil.centerOnScreen(this);
        
        initProperties();
    }

    public String getCaption() {
    
        return Messages.getString("ContainerPropertyDialogUDBv81.ContainerProperties");
    }

    public void initProperties() {
        
        initCaption(container.getName());

        tfName.setText(container.getName());

        // Dereferences the container's table space, so the container must already belong to one.
        tfTableSpace.setText(container.getTableSpace().getName());
        
        tfContainers.setText(container.getContainers());
        
        tfOnDBPartitions.setText(container.getOnNodes());

        // Places the stored comment at the start of the comments text.
        getCommentsList().insert(container.getComment(), 0);
    }

    protected void setProperties() {
        
        if (container != null) {
            
            // The table space field is not written back, so this dialog never changes which table
            // space owns the container.
            container.setName(tfName.getText());
            
            container.setContainers(tfContainers.getText());
            
            container.setOnNodes(tfOnDBPartitions.getText());
            
            container.setComment(getCommentsList().getText());
        }
    }
    
    protected void initGeneralView() {
        
        super.initGeneralView();
        
        // The rows are added in order table space, containers, on-partitions, each 30 below the
        // one before it, starting at 50.
        initTableSpace();
        
        initContainers();
    
        initOnDBPartitions();
    }
    
    private void initTableSpace() {
        
        JLabel lTableSpace = new JLabel(Messages.getString("ContainerPropertyDialogUDBv81.TableSpace"));
        general.add(lTableSpace);

        tfTableSpace = new JTextField("", 26);
        tfTableSpace.setPreferredSize(tfName.getPreferredSize());
        // Disabled because the table space is only displayed; setProperties never reads this
        // field.
        tfTableSpace.setEnabled(false);
        general.add(tfTableSpace);
        
        setLabelConstraints(lTableSpace, 50);
        setObjectConstraints(tfTableSpace, 50);
    }
    
    private void initContainers() {
        
        JLabel lContainers = new JLabel(Messages.getString("ContainerPropertyDialogUDBv81.Containers"));
        general.add(lContainers);
        
        tfContainers = new JTextField("", 26);

        general.add(tfContainers);
        
        setLabelConstraints(lContainers, 80);
        setObjectConstraints(tfContainers, 80);
    }
    
    
    private void initOnDBPartitions() {
        
        JLabel lOnDBPartitions = new JLabel(Messages.getString("ContainerPropertyDialogUDBv81.OnDBPartitions"));
        general.add(lOnDBPartitions);
        
        tfOnDBPartitions = new JTextField("", 26);

        general.add(tfOnDBPartitions);
        
        setLabelConstraints(lOnDBPartitions, 110);
        setObjectConstraints(tfOnDBPartitions, 110);
    }
}
