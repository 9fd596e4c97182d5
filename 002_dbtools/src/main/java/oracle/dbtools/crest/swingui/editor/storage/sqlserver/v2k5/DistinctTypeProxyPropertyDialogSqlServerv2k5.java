/*
 * Shows a SQL Server 2005 distinct type proxy with its name and data type read-only, and lets only
 * the null setting and the comment be changed. The constructor casts the storage object and calls
 * initProperties to fill the widgets built by initGeneralView, and only then sets the height and
 * packs. setProperties writes back just the null type and the comment.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.DistinctTypeProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DistinctTypeProxySqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DistinctTypeProxyPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {

    private DistinctTypeProxySqlServerv2k5 distinctProxy;
    private JTextField tfType;
    private JComboBox cbNullSettings;

    public DistinctTypeProxyPropertyDialogSqlServerv2k5(ApplicationView parent, StorageDesign storageDesign, StorageObject storageObject) {
        super(parent, storageDesign, storageObject);
        this.distinctProxy = (DistinctTypeProxySqlServerv2k5)storageObject;
        initCommentsView(150);
        CommonUtil.centerOnScreen(this);
        initProperties();
        setHeight(200);
        pack();
    }

    @Override
    public void initProperties() {
        tfName.setText(distinctProxy.getName());
        // The name is display-only here; setProperties never writes it back.
        tfName.setEditable(false);
        tfType.setText(distinctProxy.getDatatypeString());
        // Selects the stored null type among NULL_STATES; a value not in that list leaves the
        // combo's current selection.
        cbNullSettings.setSelectedItem(distinctProxy.getNullType());
        getCommentsList().insert(distinctProxy.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        // The cast to String relies on the combo items coming from DistinctTypeProxy.NULL_STATES
        // in initNullSettings.
        distinctProxy.setNullType((String)cbNullSettings.getSelectedItem());
        distinctProxy.setComment(getCommentsList().getText());
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initType();
        initNullSettings();
    }

    private void initType() {
        JLabel label = new JLabel(Messages.getString("DistinctTypeProxyPropertyDialogSqlServerv2k5.Type"));
        general.add(label);
        tfType = new JTextField();
        tfType.setPreferredSize(tfName.getPreferredSize());
        // The type is display text taken from getDatatypeString and is neither edited nor saved by
        // this dialog.
        tfType.setEditable(false);
        general.add(tfType);
        // Rows sit at offsets 50 and 80, below the inherited name row.
        setLabelConstraints(label, 50);
        setObjectConstraints(tfType, 50);
    }

    private void initNullSettings() {
        JLabel label = new JLabel(Messages.getString("DistinctTypeProxyPropertyDialogSqlServerv2k5.NullSettings"));
        general.add(label);
        cbNullSettings = new JComboBox();
        fillComboItems(DistinctTypeProxy.NULL_STATES, cbNullSettings);
        cbNullSettings.setPreferredSize(tfName.getPreferredSize());
        general.add(cbNullSettings);
        setLabelConstraints(label, 80);
        setObjectConstraints(cbNullSettings, 80);
    }

}
