/*
 * Edits one container in the storage design. The general view shows its name, a disabled field
 * with its tablespace name, and its containers and on-nodes text, and the comments view holds its
 * comment. The constructor sizes, packs and centers the dialog and then fills the fields from the
 * container. setProperties writes back the name, containers, on nodes and comment but not the
 * tablespace, whose field cannot be edited.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.ContainerUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ContainerPropertyDialogUDB extends AbstractUDBPropertyDialog {

    private ContainerUDB container;
    private JTextField tfTableSpace;
    private JTextField tfOnNodes;
    private JTextField tfContainers;

    public ContainerPropertyDialogUDB(ApplicationView av, StorageDesign storage, StorageObject storageObject) {
        super(av, storage, storageObject);
        // The storage object must be a ContainerUDB.
        container = (ContainerUDB) storageObject;
        setHeight(200);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        // Runs last, after the text fields created by initGeneralView exist and after the
        // container field is assigned.
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("ContainerPropertyDialogUDB.ContainerProperties");
    }

    public void initProperties() {
        initCaption(container.getName());
        tfName.setText(container.getName());
        tfTableSpace.setText(container.getTableSpace().getName());
        tfContainers.setText(container.getContainers());
        tfOnNodes.setText(container.getOnNodes());
        // The stored comment is inserted at position 0 of the comments text.
        getCommentsList().insert(container.getComment(), 0);
    }

    protected void setProperties() {
        // Writes nothing when no container is set.
        if (container != null) {
            container.setName(tfName.getText());
            container.setContainers(tfContainers.getText());
            container.setOnNodes(tfOnNodes.getText());
            container.setComment(getCommentsList().getText());
        }
    }

    /**
     * The three rows are added after the fields the superclass places in the general view.
     */
    protected void initGeneralView() {
        super.initGeneralView();
        initTableSpace();
        initContainers();
        initOnNodes();
    }

    private void initTableSpace() {
        JLabel jlTableSpace = new JLabel(Messages.getString("ContainerPropertyDialogUDB.TableSpace"));
        general.add(jlTableSpace);
        tfTableSpace = new JTextField("", 26);

        // Takes the name field's preferred size so that the two fields line up.
        tfTableSpace.setPreferredSize(tfName.getPreferredSize());
        tfTableSpace.setEnabled(false);
        general.add(tfTableSpace);
        // The label and the field pass the same value so they sit together, and the value rises by
        // 30 for each later row (50, 80, 110).
        setLabelConstraints(jlTableSpace, 50);
        setObjectConstraints(tfTableSpace, 50);
    }

    private void initContainers() {
        JLabel jlContainers = new JLabel(Messages.getString("ContainerPropertyDialogUDB.Containers"));
        general.add(jlContainers);
        tfContainers = new JTextField("", 26);
        general.add(tfContainers);
        setLabelConstraints(jlContainers, 80);
        setObjectConstraints(tfContainers, 80);
    }

    private void initOnNodes() {
        JLabel jlOnNodes = new JLabel(Messages.getString("ContainerPropertyDialogUDB.OnNodes"));
        general.add(jlOnNodes);
        tfOnNodes = new JTextField("", 26);
        general.add(tfOnNodes);
        setLabelConstraints(jlOnNodes, 110);
        setObjectConstraints(tfOnNodes, 110);
    }
}
