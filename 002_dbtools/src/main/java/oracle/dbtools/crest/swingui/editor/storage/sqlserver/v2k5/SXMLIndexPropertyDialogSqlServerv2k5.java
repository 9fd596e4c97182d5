/*
 * Shows a secondary XML index: its name, the name of its primary XML index in a read-only field,
 * its index type chosen from the fixed choices of SecondaryXmlIndexSqlServer, and a comment. The
 * constructor fills the widgets through initProperties before packing, and setProperties writes
 * back only the index type and the comment, so edits to the name field are not stored.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.SecondaryXmlIndexSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SecondaryXmlIndexSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SXMLIndexPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {
    private SecondaryXmlIndexSqlServerv2k5 secondaryXmlIndex;
    private JTextField tfPrimaryXmlIndex;
    private JComboBox cbIndexType;

    public SXMLIndexPropertyDialogSqlServerv2k5(ApplicationView aview,
            StorageDesign design, StorageObject object) {
        super(aview, design, object);
        // A storage object of any other class fails this cast with a ClassCastException.
        secondaryXmlIndex = (SecondaryXmlIndexSqlServerv2k5) object;
        setHeight(180);
        // The comments view is built with the argument 130, unlike dialogs that use the
        // no-argument form.
        initCommentsView(130);
        initProperties();
        pack();
        CommonUtil.centerOnScreen(this);
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initPrimaryXmlIndex();
        initIndexType();
    }

    /**
     * initialize PrimaryXmlIndex panel
     */
    private void initPrimaryXmlIndex() {
        JLabel label = new JLabel(
                Messages.getString("SXMLIndexPropertyDialogSqlServerv2k5.PrimaryXMLIndex")); //$NON-NLS-1$
        general.add(label);
        tfPrimaryXmlIndex = new JTextField();
        tfPrimaryXmlIndex.setPreferredSize(tfName.getPreferredSize());
        // The primary index is only displayed; the user cannot change which primary index this one
        // depends on.
        tfPrimaryXmlIndex.setEditable(false);
        general.add(tfPrimaryXmlIndex);
        setLabelConstraints(label, 50);
        setObjectConstraints(tfPrimaryXmlIndex, 50);
    }

    /**
     * initialize IndexType panel
     */
    private void initIndexType() {
        JLabel label = new JLabel(Messages.getString("SXMLIndexPropertyDialogSqlServerv2k5.IndexType")); //$NON-NLS-1$
        general.add(label);
        cbIndexType = new JComboBox();
        // The combo choices come from the static type list, so the model's current type is
        // selectable only if it equals one of those choices.
        fillComboItems(SecondaryXmlIndexSqlServer.getIndexTypeChoices(),cbIndexType);
        cbIndexType.setPreferredSize(tfName.getPreferredSize());
        setLabelConstraints(label, 80);
        setObjectConstraints(cbIndexType, 80);
        general.add(cbIndexType);
    }

    @Override
    public void initProperties() {
        tfName.setText(secondaryXmlIndex.getName());
        // The secondary index must already reference a primary XML index, since its name is read
        // without a null check.
        tfPrimaryXmlIndex.setText(secondaryXmlIndex.getPrimaryXmlIndex().getName());        
        cbIndexType.setSelectedItem(secondaryXmlIndex.getIndexType());
        getCommentsList().insert(secondaryXmlIndex.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        // The cast holds because every combo item comes from the index-type choices loaded in
        // initIndexType.
        secondaryXmlIndex.setIndexType((String)cbIndexType.getSelectedItem()); 
        secondaryXmlIndex.setComment(getCommentsList().getText());
    }

}
