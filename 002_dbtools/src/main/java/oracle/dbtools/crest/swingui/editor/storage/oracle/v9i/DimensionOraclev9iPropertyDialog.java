/*
 * Edits an Oracle dimension's owner, name and comment. The constructor casts the edited object,
 * sizes and centers the dialog, and then calls initProperties to copy the dimension into the
 * fields. setProperties writes the fields back. allowName checks a candidate name qualified by the
 * selected owner, so the same name can be accepted under one owner and rejected under another.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Dialog for a dimension of Oracle v9i
 *
 */
public class DimensionOraclev9iPropertyDialog extends
		AbstractOraclePropertyDialog {
	private DimensionOracle dimension;
	private JComboBox cbOwner;
	
	public DimensionOraclev9iPropertyDialog(ApplicationView app,
			StorageDesign design, StorageObject obj) {
		super(app, design, obj);
		// Throws ClassCastException if the storage object is not a DimensionOracle.
		dimension = (DimensionOracle) obj;
        setHeight(110);
        initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	protected int getDialogWidth() {
        return 420;
    }
    
    @Override
    public String getCaption() {
        return Messages.getString("DimensionOraclev9iPropertyDialog.DimensionProperties");
    }
    
    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initOwner();
    }
    
    private void initOwner() {
		JLabel lbOwner = new JLabel(Messages.getString("DimensionOraclev9iPropertyDialog.User"));
		general.add(lbOwner);
		cbOwner = new JComboBox();
		setBG(cbOwner);
		// Without a storage design the owner combo stays empty.
		if (getStorageDesign() != null){
			fillComboItems(getStorageDesign().getUserSet().toArray(), cbOwner);			
			// The user named PUBLIC is taken out of the choices, so it can never be chosen as an
			// owner.
			cbOwner.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC"));
		}
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);		
        setLabelConstraints(lbOwner, 50);
        setObjectConstraints(cbOwner, 50);
	}

    public void initProperties() {
        initCaption(dimension.getName());
        tfName.setText(dimension.getName());
        // If the dimension's user is not among the combo items, a non-editable JComboBox keeps its
        // current selection.
        cbOwner.setSelectedItem(dimension.getUser());
        getCommentsList().insert(dimension.getComment(), 0);
    }
    
    protected void setProperties(){
    	if (dimension != null) {
			// The cast accepts null, so an empty owner selection stores a null user.
			dimension.setUser((UserOracle) cbOwner.getSelectedItem());
			dimension.setName(tfName.getText());
            dimension.setComment(getCommentsList().getText());			
		}
    }

	/**
	 * Checks the name as "owner.name", for example "SALES.DIM1" when owner SALES is selected. When
	 * the selection is not a UserOracle, for example when nothing is selected, the bare text is
	 * checked instead.
	 */
	protected boolean allowName(String text){
		Object owner = cbOwner.getSelectedItem();
		if (owner instanceof UserOracle){
			text = ((UserOracle)owner).getName() + '.' + text;
		}
		return getStorageObject().allowName(text, true);
	}
}
