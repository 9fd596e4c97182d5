/*
 * Edits a SQL Server synonym's name, schema (shown as the owner) and comment. Unlike the other
 * dialogs, its constructor builds the owner combo itself, after keeping the object as `synonym`.
 * It fills the combo with the schemas of the database of whichever target the synonym has, then
 * ends with initProperties. setProperties saves the chosen schema, or null when no schema is
 * selected.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SynonymSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * SQL Server extended synonym property dialog.
 *
 */
@SuppressWarnings("serial")
public class SynonymPropertyDialogSqlServer extends AbstractSqlServerPropertyDialog
{
    /**
     * the owner combo box.
     */
    private JComboBox cbOwner;
    
    /**
     * the edited synonym.
     */
    private SynonymSqlServer synonym;

    /**
     * 
     * @param view the view.
     * @param design the design.
     * @param object to edit.
     */
    public SynonymPropertyDialogSqlServer(ApplicationView view, StorageDesign design, StorageObject object)
    {
        super(view, design, object);
        /*
         * init ui.
         */
        synonym = (SynonymSqlServer) object;
        // `synonym` must be set before initOwner below, because initOwner reads the synonym's
        // table, procedure and view.
        setHeight(120);
        initCommentsView();
        // Built here rather than in initGeneralView, which only runs the inherited setup.
        initOwner();
        pack();
        CommonUtil.centerOnScreen(this);
        /*
         * load data.
         */
        initProperties();
    }

	@Override
	public String getCaption() {
		return Messages.getString("SynonymPropertyDialogSqlServer.SynonymProperties"); //$NON-NLS-1$
	}

    @Override
    public void initProperties()
    {
        initCaption(synonym.getName());
    	tfName.setText(synonym.getName());
    	// Tries to select the synonym's schema in the owner combo.
    	selectObject(cbOwner, synonym.getSchema());
        getCommentsList().insert(synonym.getComment(), 0);
    }

    @Override
    protected void setProperties()
    {
        if (synonym != null)
        {
        	synonym.setName(tfName.getText());
            Object selectedItem = cbOwner.getSelectedItem();
            // An empty combo, for instance one for a synonym with no table, procedure or view,
            // returns null here, so the synonym's schema is cleared to null.
            if(selectedItem instanceof SchemaSqlServer){
            	synonym.setSchema((SchemaSqlServer)selectedItem);
            }else{
            	synonym.setSchema(null);
            }
            synonym.setComment(getCommentsList().getText());
        }
    }
    
    @Override
    protected void initGeneralView()
    {
        super.initGeneralView();
    }

    private void initOwner()
    {
        JLabel lbOwner = new JLabel(Messages.getString("SynonymPropertyDialogSqlServer.Owner")); //$NON-NLS-1$
        general.add(lbOwner);
        cbOwner = new JComboBox<Object>();
        setBG(cbOwner);
        // Schemas come from the first target that is set, checked in this order: table, then
        // procedure, then view. With no storage design, or no target, the combo stays empty.
        if (getStorageDesign() != null) {
			if (synonym.getTable() != null) {
				fillComboItems(synonym.getTable().getDatabase().getSchemas().toArray(), cbOwner);
			} else if (synonym.getProcedure() != null) {
				fillComboItems(synonym.getProcedure().getDatabase().getSchemas().toArray(), cbOwner);
			} else if (synonym.getView() != null) {
				fillComboItems(synonym.getView().getDataBase().getSchemas().toArray(), cbOwner);
			}
		}
        // Matches the name field's width.
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);
        setLabelConstraints(lbOwner, 50);
        setObjectConstraints(cbOwner, 50);
    }
}
