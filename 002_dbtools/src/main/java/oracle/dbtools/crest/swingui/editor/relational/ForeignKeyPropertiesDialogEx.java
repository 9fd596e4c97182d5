/*
 * Shows and edits a foreign key association in a multi-page properties dialog, and writes the
 * result back either through an FKMemento or straight onto the association, recording each update
 * as an undoable edit. The two initProperties overloads fill the controls. The DesignObject one
 * reads the live association and flags it for removal on cancel; the FKMemento one reads the
 * memento and keeps a backup for cancel and change detection. initGeneral builds the controls in
 * the constructors, and the shared fields currentKey and fkColumns tie the PK/UK combo, the
 * columns table and its cell editor together. Listeners on the PK/UK combo and on the Mandatory
 * and Transferable boxes keep the column mapping, source view list and delete-rule choices
 * consistent.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.impact.ImpA_FKAssociation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation.FKMemento;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.undo.relational.FKUpdateEdit;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class ForeignKeyPropertiesDialogEx extends AbstractPropertiesDialog
{
	private static final long serialVersionUID = 6498069064076573019L;
	
	private FKIndexAssociation newFKIass;
	/**
	 * Association being edited; in the memento path it is the memento's fk. Design part,
	 * delete-rule choices, remote table, compatible columns and creation details are all read
	 * through it.
	 */
	private FKIndexAssociation oldFKIass;
	private JTextField tfLongName;
	private JComboBox cbIndexPkUk;
	private JComboBox cbDeleteRule;
	private JComboBox cbSourceTableSynonym;
	private JComboBox cbTargetTableSynonym;
	private JCheckBox chMarkGenerate;
	private JCheckBox chMandatory;
    private JCheckBox chTransferable;
    private JCheckBox chInArc;
	/**
	 * Child columns paired by index with the elements of currentKey. Entries may be null until the
	 * user picks a column in the columns table, and the whole array is replaced whenever a
	 * different key is selected.
	 */
	private Column [] fkColumns ;
	private JTable columnsTable;
	private JPanel pnColumns;
	private JTree tree;
	/**
	 * Memento being edited, or null when the dialog edits the association directly; setProperties,
	 * changed and initParentChildColumns branch on it.
	 */
	private FKMemento mem;
	/**
	 * Separate memento filled from mem in initProperties(FKMemento); changed() compares against it
	 * and onCancel puts it back in mem.
	 */
	private FKMemento memBackup;
	
	/**
	 * Preferred size shared by every label and control on the general page.
	 */
	private static final Dimension defaultSize = new Dimension(200, 20);
	
	// object that is removed on cancel when the dialog is shown for the first time
	private DesignObject obj; 
	
    private static final Logger LOGGER = new Logger(ForeignKeyPropertiesDialogEx.class);
    
    /**
     * Key whose elements give the parent column of each row in the columns table; the PK/UK
     * listeners compare by identity so that re-selecting the same key changes nothing.
     */
    private KeyObject currentKey = null;

    /**
     * Rebuilds the delete-rule list whenever Mandatory or Transferable is toggled, carrying the
     * previous choice over where the new list allows it. Example: Transferable on, a non SQL
     * Server site, Mandatory just checked with SET NULL selected: the WITHOUT_NULL list is loaded
     * and RESTRICT is selected instead.
     */
    private Action statusChanged = new AbstractAction()
    {
        public void actionPerformed(ActionEvent e)
        {
            // Read before removeAllItems, which clears the selection.
            Object oldDelValue = cbDeleteRule.getSelectedItem();
            cbDeleteRule.removeAllItems();
            // A non-transferable FK only offers RESTRICT or CASCADE; any other earlier value,
            // including null, falls back to RESTRICT.
            if (!chTransferable.isSelected())
            {
                fillComboItems(FKIndexAssociation.DELETE_RULES_RESTRICT_CASCADE, cbDeleteRule, false);
                if("CASCADE".equalsIgnoreCase((String) oldDelValue))
                    cbDeleteRule.setSelectedItem("CASCADE");
                else
                    cbDeleteRule.setSelectedItem("RESTRICT");
            }
            
            else
            {
                // SQL Server 2005 sites get the WITH_DEFAULT lists; other sites get either the
                // association's own choices or the WITHOUT_NULL list.
                if (((RelationalDesign) oldFKIass.getDesignPart()).getSelectedRDBMSSite().getType() == StorageDesignSqlServerv2k5.RDBMS_TYPE)
                {
                    // A mandatory FK cannot use SET NULL, so that value is replaced by RESTRICT.
                    if (chMandatory.isSelected())
                    {
                        fillComboItems(FKIndexAssociation.DELETE_RULES_WITH_DEFAULT_WITHOUT_NULL, cbDeleteRule, false);
                        if("SET NULL".equalsIgnoreCase((String) oldDelValue))
                            cbDeleteRule.setSelectedItem("RESTRICT");
                        else
                            cbDeleteRule.setSelectedItem(oldDelValue);
                    }
                    else
                    {
                        fillComboItems(FKIndexAssociation.DELETE_RULES_WITH_DEFAULT, cbDeleteRule, false);
                        cbDeleteRule.setSelectedItem(oldDelValue);
                    }
                }
                else
                {
                    // On other sites Mandatory rules out both SET NULL and SET DEFAULT; either one
                    // becomes RESTRICT.
                    if (chMandatory.isSelected())
                    {
                        fillComboItems(FKIndexAssociation.DELETE_RULES_WITHOUT_NULL, cbDeleteRule, false);
                        if("SET NULL".equalsIgnoreCase((String) oldDelValue))
                            cbDeleteRule.setSelectedItem("RESTRICT");
                        else if("SET DEFAULT".equalsIgnoreCase((String) oldDelValue))
                            cbDeleteRule.setSelectedItem("RESTRICT");   
                        else
                            cbDeleteRule.setSelectedItem(oldDelValue);
                    }
                    else
                    {
                        // Optional FK on other sites: the choices come from the association.
                        fillComboItems(oldFKIass.getDeleteRuleChoices(), cbDeleteRule, false);
                        if("SET DEFAULT".equalsIgnoreCase((String) oldDelValue))
                            cbDeleteRule.setSelectedItem("SET NULL");
                        cbDeleteRule.setSelectedItem(oldDelValue);
                    }
                }
            }
            
        }
    };
    
	
	/**
	 * Direct-edit form: mem stays null, so setProperties writes to obj itself.
	 */
	public ForeignKeyPropertiesDialogEx(ApplicationView appView, DesignObject object)
	{
		super(appView, object);
		// Builds the general-page controls that initProperties and setProperties read and write.
		initGeneral();

		obj = object;
	}

	/**
	 * Memento form: the superclass receives the memento's association, and obj is kept for the
	 * cancel-time removal check.
	 */
	public ForeignKeyPropertiesDialogEx(Dialog dialog, ApplicationView appView, DesignObject object, FKMemento memento)
	{
		super(dialog, appView, memento.fk);
		initGeneral();	
		
		obj = object;
		mem = memento;
	}
	
    @Override
    public String getCaption()
    {
        return Messages.getString("ForeignKeyPropertiesDialogEx.ForeignKeyProperties");                				//$NON-NLS-1$
    }
	
	@Override
	public void initProperties(DesignObject pdt) 
	{
		// Only associations are handled; any other object leaves every control empty.
		if(pdt instanceof FKIndexAssociation)
		{
			oldFKIass = (FKIndexAssociation)pdt;		
			
			// object is removed if cancel is pressed
			obj.setShowForFirstTime(true);

			// new FK should be completely clean
			newFKIass = new FKIndexAssociation(oldFKIass.getDesignPart());
			newFKIass.setContainerWithKeyObject(oldFKIass.getContainerWithKeyObject());
						
			initDefaults(false);
					
			initSummaryExtras();
			
			tfLongName.setText(oldFKIass.getContainerWithKeyObject().getName());	
			
			// PK/UK choices are all primary and unique keys in the design's global index set,
			// sorted by long name.
			Object [] values = ((RelationalDesign) oldFKIass.getDesignPart()).getGlobalIndexSet().getPKUK();
			Arrays.sort(values, ModelObjectSet.LONG_NAME_COMPARATOR);
			
			fillComboItems(values, cbIndexPkUk, false);
			cbIndexPkUk.setSelectedItem(oldFKIass.getKeyObject());
			
			// Records the starting key so that the listener below only reacts to a different key.
			currentKey = oldFKIass.getKeyObject();
			// Keys of tables based on a structured type are locked here.
			if(oldFKIass != null && (oldFKIass.getContainerWithKeyObject().getBasedOnStructuredType() != null || oldFKIass.getRemoteTable().getBasedOnStructuredType() != null))
				cbIndexPkUk.setEnabled(false);
			
			// On a new key, the child columns are reset to empty slots sized for that key and the
			// table is redrawn. The source view list is then rebuilt from the new key's table, in
			// the design part view of the source view selected so far, and its first view, if any,
			// is selected.
			cbIndexPkUk.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					KeyObject key  = (KeyObject)cbIndexPkUk.getSelectedItem();							
					if(currentKey != key)
					{							
						currentKey = key;	
						
						initParentChildColumns(key);										
						columnsTable.updateUI();		
					
						TopView selectedRemote = (TopView)cbSourceTableSynonym.getSelectedItem();	
						List views = key.getContainerWithKeyObject().getViewsForDPV(selectedRemote.getDesignPartView());	
						cbSourceTableSynonym.setModel(new DefaultComboBoxModel(views.toArray()));
					
						if(views.size() > 0)
						{
							cbSourceTableSynonym.setSelectedItem(views.get(0));	
						}
					}
				}				
			});
			// Stays empty unless SET DEFAULT must be shown as another rule; while empty, the
			// stored rule is selected as it is.
			String defautlDeleteRuleValue = "";
			if(!oldFKIass.isTransferable())
			{
			    fillComboItems(FKIndexAssociation.DELETE_RULES_RESTRICT_CASCADE, cbDeleteRule, false);
			}
			else
			{
			     // Same choice of lists as statusChanged, but driven by the stored mandatory and
			     // transferable flags instead of the check boxes.
			     if (((RelationalDesign) oldFKIass.getDesignPart()).getSelectedRDBMSSite().getType() == StorageDesignSqlServerv2k5.RDBMS_TYPE)
			     {
			         if(!oldFKIass.isMandatory())
	                {
	                    fillComboItems(FKIndexAssociation.DELETE_RULES_WITH_DEFAULT, cbDeleteRule, false);
	                }
			         else
	                {
	                    fillComboItems(FKIndexAssociation.DELETE_RULES_WITH_DEFAULT_WITHOUT_NULL, cbDeleteRule, false);
	                }
	              }
	              else
	              {
	                  // On non SQL Server sites a stored SET DEFAULT is shown as SET NULL for
	                  // optional FKs and as RESTRICT for mandatory ones.
	                  if(!oldFKIass.isMandatory())
	                  {
	                      fillComboItems(oldFKIass.getDeleteRuleChoices(), cbDeleteRule, false);
	                      if(oldFKIass.getDeleteRule().equalsIgnoreCase("SET DEFAULT"))
	                          defautlDeleteRuleValue = "SET NULL";
	                  }
	                 else
	                 {
	                     fillComboItems(FKIndexAssociation.DELETE_RULES_WITHOUT_NULL, cbDeleteRule, false);
	                     if(oldFKIass.getDeleteRule().equalsIgnoreCase("SET DEFAULT"))
	                         defautlDeleteRuleValue = "RESTRICT";
	                          
	                 }
	              }
			     
			}			
			
			if("".equalsIgnoreCase(defautlDeleteRuleValue))
			    cbDeleteRule.setSelectedItem(oldFKIass.getDeleteRule());
			else
			    cbDeleteRule.setSelectedItem(defautlDeleteRuleValue);
            
			// Views are listed for the current design part view, or for the main view of the
			// remote table's own design part when the table belongs to another one. The target
			// combo does the same with the key container's design part.
			DesignPartView selectedDPV = this.getAppView().getCurrentDPV();
			if(oldFKIass.getRemoteTable().getDesignPart() != selectedDPV.getDesignPart()){
				selectedDPV = oldFKIass.getRemoteTable().getDesignPart().getMainView();
			}
			fillComboItems(oldFKIass.getRemoteTable().getViewsForDPV(selectedDPV).toArray(), cbSourceTableSynonym, false);			
			cbSourceTableSynonym.setSelectedItem(oldFKIass.getSourceTV(selectedDPV));
			
			DesignPartView selectedContainerDPV = this.getAppView().getCurrentDPV();
			if(oldFKIass.getContainerWithKeyObject().getDesignPart() != selectedContainerDPV.getDesignPart()){
				selectedContainerDPV = oldFKIass.getContainerWithKeyObject().getDesignPart().getMainView();
			}
			fillComboItems(oldFKIass.getContainerWithKeyObject().getViewsForDPV(selectedContainerDPV).toArray(), cbTargetTableSynonym, false);
			cbTargetTableSynonym.setSelectedItem(oldFKIass.getTargetTV(selectedContainerDPV));
			
			// Generate in DDL follows the flag of the local FK index.
			chMarkGenerate.setSelected(oldFKIass.getLocalFKIndex().isMarkedGenerate());
			chMandatory.setSelected(oldFKIass.isMandatory());
			chTransferable.setSelected(oldFKIass.isTransferable());
			chInArc.setSelected(oldFKIass.isInArc());
			// now create copy for columns and init them from existing fk
			initParentChildColumns();
			// Mandatory is locked for FKs in an arc and for those FKUtilities.hasPKColumnsOnly
			// reports.
			if(oldFKIass.isInArc() || FKUtilities.hasPKColumnsOnly(oldFKIass))
			{
				chMandatory.setEnabled(false);
			}
			// From here on, toggling either box rebuilds the delete-rule list through
			// statusChanged.
			chMandatory.addActionListener(statusChanged);
			chTransferable.addActionListener(statusChanged);
			
			// add values
			dynamicPropertiesList.clear();
			@SuppressWarnings("rawtypes")
			Iterator iter = oldFKIass.getPropertyNames();
			// Each name/value pair of the association becomes a row of the dynamic properties
			// table; setProperties clears the association's properties and rewrites them from this
			// list.
			while (iter.hasNext()){
				String key = (String)iter.next();
				String value = oldFKIass.getProperty(key);
				
				DynamicProperty prop = new DynamicProperty(key, value);
				dynamicPropertiesList.add(prop);
			}
			
			dynamicPropertiesTable.updateUI();
		}
	}
	
	/**
	 * Name, comments, notes and ID come from the memento, while creation, change and generator
	 * details always come from the association. Without a generator, the generator field shows
	 * NONE.
	 */
	private void initDefaults(FKMemento pk)
	{
		tfName.setText(pk.name);
		taComments.setText(pk.comments);
		taNotes.setText(pk.notes);
		tfObjectID.setText(pk.id);
		
		tfCreationTime.setText(oldFKIass.getCreationTime());
		tfCreator.setText(oldFKIass.getCreator().getName());
		tfDesign.setText(oldFKIass.getOwnerDesignName());
		if(oldFKIass.getGenerator() != null)
			tfGeneratorName.setText(oldFKIass.getGeneratorLongName());
		else
			tfGeneratorName.setText(NONE);
		
		tfLastChangedBy.setText(oldFKIass.getChanger().getName());
		tfLastChangedTime.setText(oldFKIass.getChangeTime());
	}
	
	/**
	 * Memento path: controls are filled from the memento rather than the association, a backup
	 * memento is kept, and obj is marked as already created so that cancel does not remove it.
	 */
	public void initProperties(FKMemento pk)
	{
		oldFKIass = pk.fk;
		mem = pk;

		// copy restored on cancel
		memBackup = pk.fk.new FKMemento(pk.fk);
		// memBackup is a distinct memento object filled by copyTo from pk; later edits are
		// compared against it.
		pk.copyTo(memBackup);
		
		// invocation with memento indicates that pdt is created: no need to delete it if cancel is pressed
		obj.setShowForFirstTime(false);
						
		initDefaults(pk);
				
		initSummaryExtras();
		
		tfLongName.setText(oldFKIass.getContainerWithKeyObject().getName());	
		
		Object [] values = ((RelationalDesign) oldFKIass.getDesignPart()).getGlobalIndexSet().getPKUK();
		Arrays.sort(values, ModelObjectSet.LONG_NAME_COMPARATOR);

		fillComboItems(values, cbIndexPkUk, false);
		// Selection comes from the memento's remote key, which may differ from the association's
		// current key.
		cbIndexPkUk.setSelectedItem(pk.remoteKey);
		
		currentKey = pk.remoteKey;
		// Same structured-type lock as the DesignObject path, but checked against the memento's
		// remote table.
		if(oldFKIass != null && (oldFKIass.getContainerWithKeyObject().getBasedOnStructuredType() != null || pk.remoteTable.getBasedOnStructuredType() != null))
			cbIndexPkUk.setEnabled(false);
		
		// Same key-change handling as in the DesignObject path.
		cbIndexPkUk.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				KeyObject key  = (KeyObject)cbIndexPkUk.getSelectedItem();							
				if(currentKey != key)
				{							
					currentKey = key;	
					
					initParentChildColumns(key);										
					columnsTable.updateUI();		
				
					TopView selectedRemote = (TopView)cbSourceTableSynonym.getSelectedItem();	
					List views = key.getContainerWithKeyObject().getViewsForDPV(selectedRemote.getDesignPartView());	
					cbSourceTableSynonym.setModel(new DefaultComboBoxModel(views.toArray()));
				
					if(views.size() > 0)
					{
						cbSourceTableSynonym.setSelectedItem(views.get(0));	
					}
				}
			}				
		});
		
		String defautlDeleteRuleValue = "";
        // Delete-rule lists are chosen as in the DesignObject path, but from the memento's
        // transferable, mandatory and deleteRule values.
        if (!pk.transferable)
        {
            fillComboItems(FKIndexAssociation.DELETE_RULES_RESTRICT_CASCADE, cbDeleteRule, false);
        }
        else
        {
            if (((RelationalDesign) oldFKIass.getDesignPart()).getSelectedRDBMSSite().getType() == StorageDesignSqlServerv2k5.RDBMS_TYPE)
            {
                if (!pk.mandatory)
                {
                    fillComboItems(FKIndexAssociation.DELETE_RULES_WITH_DEFAULT, cbDeleteRule, false);
                }                
                else
                {
                    fillComboItems(FKIndexAssociation.DELETE_RULES_WITH_DEFAULT_WITHOUT_NULL, cbDeleteRule, false);
                }
                
              
            }
            else
            {

                if (!pk.mandatory)
                {
                    fillComboItems(oldFKIass.getDeleteRuleChoices(), cbDeleteRule, false);
                    if(pk.deleteRule.equalsIgnoreCase("SET DEFAULT"))
                       defautlDeleteRuleValue = "SET NULL";
                }
                else
                {
                    fillComboItems(FKIndexAssociation.DELETE_RULES_WITHOUT_NULL, cbDeleteRule, false);
                    if(pk.deleteRule.equalsIgnoreCase("SET DEFAULT"))
                        defautlDeleteRuleValue = "RESTRICT";
                }
            }
        }            
		
		if("".equalsIgnoreCase(defautlDeleteRuleValue))
            cbDeleteRule.setSelectedItem(pk.deleteRule);
        else
            cbDeleteRule.setSelectedItem(defautlDeleteRuleValue);        
		
		DesignPartView selectedDPV = this.getAppView().getCurrentDPV();
		Table rt = oldFKIass.getRemoteTable();
		// Falls back to the main view of the remote table's design part when there is no current
		// design part view or the remote table belongs to another design part. Unlike the
		// DesignObject path, this one view serves both the source and the target list.
		if( (selectedDPV != null && rt != null && oldFKIass.getRemoteTable().getDesignPart() != selectedDPV.getDesignPart() ) || (selectedDPV == null)  ){
			selectedDPV = oldFKIass.getRemoteTable().getDesignPart().getMainView();
		}
		fillComboItems(pk.remoteTable.getViewsForDPV(selectedDPV).toArray(), cbSourceTableSynonym, false);			
		cbSourceTableSynonym.setSelectedItem(pk.sourceTV);
				
		fillComboItems(oldFKIass.getContainerWithKeyObject().getViewsForDPV(selectedDPV).toArray(), cbTargetTableSynonym, false);
		cbTargetTableSynonym.setSelectedItem(pk.targetTV);
		
		chMarkGenerate.setSelected(pk.generate_in_DDL);
		chMandatory.setSelected(pk.mandatory);
		chTransferable.setSelected(pk.transferable);

		// In Arc is display only: it is checked when the memento has an arc.
		chInArc.setSelected(pk.arc != null);
		
		// now create copy for columns and init them from memento
		initParentChildColumns();

        // The lock check reads the association, not the memento.
        if(oldFKIass.isInArc() || FKUtilities.hasPKColumnsOnly(oldFKIass))
        {
	        chMandatory.setEnabled(false);
        }
		
		chMandatory.addActionListener(statusChanged);
		chTransferable.addActionListener(statusChanged);
		// add values
		dynamicPropertiesList.clear();
		@SuppressWarnings("rawtypes")
		Iterator iter = oldFKIass.getPropertyNames();
		while (iter.hasNext()){
			String key = (String)iter.next();
			String value = oldFKIass.getProperty(key);
			
			DynamicProperty prop = new DynamicProperty(key, value);
			dynamicPropertiesList.add(prop);
		}
		
		dynamicPropertiesTable.updateUI();
	}
	
	/**
	 * Fills fkColumns for the starting key. With a memento the columns come from
	 * FKUtilities.getFKColumns; if that yields none, an array of nulls sized to the remote index
	 * is used so the table has slots to fill. Example: a remote index with 2 elements and no FK
	 * columns gives [null, null]. A missing or empty remote index leaves the empty array. Without
	 * a memento, the local FK index elements are copied into a new array.
	 */
	private void initParentChildColumns()
	{
		if(mem != null)
		{
			fkColumns = FKUtilities.getFKColumns(mem);
			// no FK columns yet: size the array after the remote index
            if (fkColumns.length == 0)
            {
                Index ix = mem.fk.getRemoteIndex();
                if (ix != null && ix.getElementsCollection().size() > 0)
                {
                    fkColumns = new Column[ix.getElementsCollection().size()];
                }
            }
		}
		else
		{
			int len = oldFKIass.getLocalFKIndex().getElements().length;
			fkColumns = new Column[len];
			Column[] cols = (Column[]) oldFKIass.getLocalFKIndex().getElements();
			for (int i = 0; i < cols.length; i++)
			{
				fkColumns[i] = cols[i];
			}
		}		
	}
	/**
	 * Used on a key change: drops all mapped child columns and leaves one null slot per key
	 * element.
	 */
	private void initParentChildColumns(KeyObject k)
	{
		fkColumns = new Column[k.getElements().length];
	}
	
	/**
	 * Always false when editing without a memento; otherwise true when mem and memBackup are not
	 * equal.
	 */
	public boolean changed()
	{
		return mem != null ? !mem.equals(memBackup) : false;
	}
	
	/**
	 * Writes the dialog values back, either into the memento or directly onto obj. Any exception
	 * is logged and not rethrown.
	 */
	@Override
	protected void setProperties()
	{	
        try{   
        	// Commits an open edit in the dynamic properties table so its value is in
        	// dynamicPropertiesList before that list is copied.
        	stopCellEditing(this.dynamicPropertiesTable);

        	// memento is set: changes go through the memento
        	if(mem != null)
        	{
				mem.name = tfName.getText();
				mem.comments = taComments.getText();
				mem.notes = taNotes.getText();
				// PK/UK entries are cast to Index; a selection of another type would throw and end
				// in the catch below.
				mem.remoteKey = (Index)cbIndexPkUk.getSelectedItem();
				mem.deleteRule = (String)cbDeleteRule.getSelectedItem();		
				mem.sourceTV = (TVTable)cbSourceTableSynonym.getSelectedItem();
				mem.targetTV = (TVTable)cbTargetTableSynonym.getSelectedItem();
				mem.generate_in_DDL = chMarkGenerate.isSelected();
				mem.mandatory = chMandatory.isSelected();
				mem.transferable = chTransferable.isSelected();	
				
				// Column IDs are stored in table row order, one per slot of fkColumns.
				mem.columns.clear();    			
    			for(int i = 0; i < fkColumns.length; i++)
    			{
    				mem.columns.add(fkColumns[i].getObjectID());	
    			}
    	
    			tfLongName.setText(oldFKIass.getContainerWithKeyObject().getName());	

    			//build new properties
    			mem.fk.clearProperties();
    			for (DynamicProperty prop: dynamicPropertiesList){
    				mem.fk.setProperty(prop.getName(), prop.getValue());		
    			}
				// The edit applies the memento to the association and is posted to the design part
				// only after it has been applied.
				FKUpdateEdit undo = new FKUpdateEdit(mem.fk, mem);
				undo.applyUpdates();   
				//added last 
				mem.fk.getDesignPart().postUndoableEdit(undo);				                          				
        	}
        	else
        	{
        		// no memento: the FK object is updated directly
        		FKIndexAssociation pdt = (FKIndexAssociation)obj;
				// Without a memento each value is set straight on obj; changeKeyObject then
				// reassigns the key together with the chosen child columns.
				pdt.setName(tfName.getText());
				pdt.setComment(taComments.getText());
				pdt.setNotes(taNotes.getText());
				pdt.setKeyObject(((Index)cbIndexPkUk.getSelectedItem()));
				pdt.setDeleteRule((String)cbDeleteRule.getSelectedItem());		
				pdt.setSourceTopView((TVTable)cbSourceTableSynonym.getSelectedItem());
				pdt.setTargetTopView((TVTable)cbTargetTableSynonym.getSelectedItem());
				pdt.setMarkedGenerate(chMarkGenerate.isSelected());
				pdt.setMandatory(chMandatory.isSelected());
				pdt.setTransferable(chTransferable.isSelected());	
				
				pdt.changeKeyObject(((KeyObject)cbIndexPkUk.getSelectedItem()), fkColumns);

				//build new properties
    			pdt.clearProperties();
    			for (DynamicProperty prop: dynamicPropertiesList){
    				pdt.setProperty(prop.getName(), prop.getValue());		
    			}
				// On this path mem is null when passed to the edit, and the edit is applied with
				// apply() rather than applyUpdates().
				FKUpdateEdit undo = new FKUpdateEdit(pdt,mem);
				undo.apply();   
				//added last 
				pdt.getDesignPart().postUndoableEdit(undo);				                          				
        	}


        }catch(Exception ex){
        	LOGGER.error("Error setting FK's properties!", ex);
        }
	}
	
    /**
     * Adds the pages in this order. Building the impact analysis page also creates the tree that
     * initImpactAnalysisTreeModel fills.
     */
    @Override
    protected void initTree(DefaultMutableTreeNode root)
    {
		addToTree(root, getGeneralPanel());
		addToTree(root, getColumnsPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getImpactAnalysisPanel());
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getSummaryPanel());
    }    
    
	
	@Override
	protected String getHelpIndex()
	{
		return "FOREIGN_KEY_PROPERTIES_DIALOG";  //$NON-NLS-1$
	}
	
	@Override
	protected Dimension getDefaultSize()
	{
		return defaultSize;
	}
	
	/**
	 * Builds the general page rows in this order: table name (read only), PK/UK, delete rule,
	 * source view, target view, Mandatory, Transferable, Generate in DDL and In Arc. The combos
	 * start empty and are filled by initProperties.
	 */
	private void initGeneral()
	{
		lbName.setPreferredSize(defaultSize);
		
		JLabel lbLongName = new JLabel(LB_TABLE);
		lbLongName.setPreferredSize(getDefaultSize());
		tfLongName = new  JTextField();
		tfLongName.setPreferredSize(getDefaultSize());
		
		tfLongName.setEditable(false);
		
		JPanel pLongName = createRow(lbLongName, tfLongName);
		addRowToGeneralPanel(pLongName);
		
		JLabel lbIndexPkUk = new JLabel(LB_INDEX_PK_UK);
		lbIndexPkUk.setPreferredSize(getDefaultSize());
		cbIndexPkUk = new JComboBox();
		cbIndexPkUk.setPreferredSize(getDefaultSize());
		cbIndexPkUk.setMaximumRowCount(8);

		JPanel pIndexPkUk = createRow(lbIndexPkUk, cbIndexPkUk);
		addRowToGeneralPanel(pIndexPkUk);

		JLabel lbDeleteRule = new JLabel(LB_DELETE_RULE);
		lbDeleteRule.setPreferredSize(getDefaultSize());
		cbDeleteRule = new JComboBox();
		cbDeleteRule.setPreferredSize(getDefaultSize());
		cbDeleteRule.setMaximumRowCount(8);

		JPanel pDeleteRule = createRow(lbDeleteRule, cbDeleteRule);
		addRowToGeneralPanel(pDeleteRule);

		JLabel lbSourceTableSynonym = new JLabel(LB_SOURCE_TABLE_SYNONYM);
		lbSourceTableSynonym.setPreferredSize(getDefaultSize());
		cbSourceTableSynonym = new JComboBox();
		cbSourceTableSynonym.setPreferredSize(getDefaultSize());
		cbSourceTableSynonym.setMaximumRowCount(8);

		JPanel pSourceTableSynonym = createRow(lbSourceTableSynonym, cbSourceTableSynonym);
		addRowToGeneralPanel(pSourceTableSynonym);

		JLabel lbTargetTableSynonym = new JLabel(LB_TARGET_TABLE_SYNONYM);
		lbTargetTableSynonym.setPreferredSize(getDefaultSize());
		cbTargetTableSynonym = new JComboBox();
		cbTargetTableSynonym.setPreferredSize(getDefaultSize());
		cbTargetTableSynonym.setMaximumRowCount(8);

		JPanel pTargetTableSynonym = createRow(lbTargetTableSynonym, cbTargetTableSynonym);
		addRowToGeneralPanel(pTargetTableSynonym);		
		
		JLabel lMandatory = new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.Mandatory"));								//$NON-NLS-1$
        lMandatory.setPreferredSize(getDefaultSize());
		chMandatory = new  JCheckBox();
		chMandatory.setPreferredSize(getDefaultSize());
		
		JPanel pMandatory = createRow(lMandatory, chMandatory);
		addRowToGeneralPanel(pMandatory);
		
		JLabel lTransferable = new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.TransferableUpdatable"));			//$NON-NLS-1$
		lTransferable.setPreferredSize(getDefaultSize());
		chTransferable = new  JCheckBox();
		chTransferable.setPreferredSize(getDefaultSize());
		
		JPanel pTransferable = createRow(lTransferable, chTransferable);
		addRowToGeneralPanel(pTransferable);
		
		JLabel lbGeneratedInDDL = new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.GenerateInDDL"));	//$NON-NLS-1$
		lbGeneratedInDDL.setPreferredSize(getDefaultSize());
		
        chMarkGenerate = new  JCheckBox();
        chMarkGenerate.setPreferredSize(getDefaultSize());
		
		JPanel pGeneratedInDDL = createRow(lbGeneratedInDDL, chMarkGenerate);
		addRowToGeneralPanel(pGeneratedInDDL);
		
		JLabel lbInArc = new JLabel(Messages.getString("ForeignKeyPropertiesDialogEx.InArc"));	//$NON-NLS-1$
		lbInArc.setPreferredSize(getDefaultSize());
		chInArc = new JCheckBox();
		chInArc.setPreferredSize(getDefaultSize());
		// In Arc is never editable here; initProperties only reflects the stored state.
		chInArc.setEnabled(false);
        
        JPanel pInArc = createRow(lbInArc, chInArc);
		addRowToGeneralPanel(pInArc);
	}	
	
	/**
	 * Two-column model: column 0 shows each element of currentKey, and column 1 the child column
	 * at the same index in fkColumns. The row count is the number of key elements, and 0 when
	 * there is no key or it has no elements.
	 */
	@Deprecated
	class SwaperTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = -2492399919912325068L;
		
		final String[] COL_NAMES = new String[] { 
						Messages.getString("ForeignKeyPropertiesDialogEx.ParentColumn"), 	//$NON-NLS-1$
						Messages.getString("ForeignKeyPropertiesDialogEx.ChildColumn")}; 	//$NON-NLS-1$
		
		public int getColumnCount()
		{
			return COL_NAMES.length;
		}
		
		public int getRowCount()
		{
			if(currentKey != null)
			{
				if(currentKey.getElements() != null)
				{
					return currentKey.getElements().length;
				}
			}
			
			return 0;	
		}
		
		public void dataChanged(){
			this.fireTableDataChanged();
		}
		
		@Override
		public String getColumnName(int column)
		{
			return COL_NAMES[column];
		}
		
		public Object getValueAt(int row, int column)
		{
			switch(column)
			{
				case 0 : 
					
					// Parent column, read straight from the key.
					return currentKey.getElements()[row];	
					
				case 1 :
					
					// A row beyond the end of fkColumns shows an empty child cell.
					if(fkColumns.length > 0)
					{
						if(row < fkColumns.length)					
							return fkColumns[row];
					}

			}
			
			return null;
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Only the child column can be edited.
			return columnIndex > 0;
		}
		
		public void setValueAt(Object aValue, int row, int column)
		{
			switch(column)
			{
				case 1 :
					
					// Grows fkColumns to the row count when it is too short. Example: with a
					// 3-element key and a 2-slot array, setting row 2 copies it to length 3 and
					// fills the new slot.
					if(row >= fkColumns.length)
						fkColumns = Arrays.copyOf(fkColumns, getRowCount());
					fkColumns[row] = (Column)aValue;
					break;
			}
		}		
	}
	
	/**
	 * Child-column editor. On each edit, the combo lists only the columns the association reports
	 * as compatible with that row's parent column, and preselects the current child column when
	 * the row has one.
	 */
	@Deprecated
	class ColumnSwapCB extends DefaultCellEditor 
	{	
		JComboBox cbox;
		
		ColumnSwapCB() 
		{
			super(new JComboBox());
			cbox = (JComboBox)getComponent();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
		{			
			Column remotePKColumn = (Column)currentKey.getElement(row);
			cbox.setModel(new DefaultComboBoxModel(oldFKIass.getCompatibleColumns(remotePKColumn)));
			
			if(row < fkColumns.length)
			{
				cbox.setSelectedItem(fkColumns[row]);
			}
			
			return cbox;
		}	
	}
	
	/**
	 * Created once and reused; the PK/UK listeners redraw this table, so the columns page must
	 * have been built before a key change.
	 */
	protected JTable getColumnsTable()
	{
		if(columnsTable == null)
		{
			columnsTable = new JTable(new SwaperTableModel());
			columnsTable.getColumnModel().getColumn(1).setCellEditor(new ColumnSwapCB());			
		}
		
		return columnsTable;
	}

	protected JPanel getColumnsPanel() {
		if (pnColumns == null) {
			pnColumns = this.createPage(Messages.getString("ForeignKeyPropertiesDialogEx.AssociatedColumns"));
			pnColumns.add(new JScrollPane(getColumnsTable()));
		}

		return pnColumns;
	}
	
	/**
	 * True as soon as one mapped child column allows nulls. Null slots are skipped, so an empty or
	 * wholly unmapped array gives false.
	 */
	public boolean hasColumnWithAllowNulls()
	{		
		for(int i =0;i< fkColumns.length; i++)
		{
			if(fkColumns[i] != null)
			{
				boolean value = fkColumns[i].getNullsAllowed();
				if(value == true)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Exit needs both the superclass checks and FKUtilities.checkRequiredProperties on the mapped
	 * columns and the current Mandatory and Transferable settings, with the IDE main window as
	 * parent.
	 */
	@Override
	protected boolean canExit()
	{
		if(super.canExit())
		{
			return FKUtilities.checkRequiredProperties(Ide.getMainWindow(), fkColumns, oldFKIass, chMandatory.isSelected(), chTransferable.isSelected());
		}
		return false;
	}
	
	

	/**
	 * A toggle click count of 50 keeps double-clicks from expanding nodes by default; the listener
	 * below handles them instead. Double-clicking a selection node that holds an object opens that
	 * object's property dialog, and one without an object is expanded or collapsed.
	 */
	private JPanel getImpactAnalysisPanel() 
	{				
		JPanel panel = createPage(IMPACT_ANALYSIS);		
		tree = new JTree();
		tree.setToggleClickCount(50);	
		tree.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {		    		
		    	
		    	if (e.getClickCount() == 2){
		    		TreePath path = tree.getClosestPathForLocation(e.getPoint().x, e.getPoint().y);
		    		
					Object last = path.getLastPathComponent();
							
					if(last instanceof ModelIdObjectSelection){
						ModelIDObject libObj = ((ModelIdObjectSelection)last).getObject();
						if (libObj != null) {
							e.consume();
							libObj.showPropertyDialog();
						}
						else {
					        if (tree.isCollapsed(path)) {
				        		tree.expandPath(path);
				        	} else {
				        		tree.collapsePath(path);
				            }
				            e.consume();
						}
					}
		    	}
		    }     
		});
				
		JScrollPane scrollPane = new JScrollPane(tree);		
		panel.add(scrollPane, BorderLayout.CENTER);			
		return panel;
	}
	
	@Override
	protected JTree initImpactAnalysisTreeModel() {
		// Relies on the tree created by getImpactAnalysisPanel; the dialog itself listens for
		// expansion.
		tree.addTreeWillExpandListener(this);

		ImpA_FKAssociation root = new ImpA_FKAssociation(getFK_ForIA(), null, true);
		
		CompareTreeNavigationDesign emptyTree = new CompareTreeNavigationDesign(root, false);
		ImpactTreeRenderer treeRenderer = new ImpactTreeRenderer();
		
		tree.setModel(emptyTree);
		tree.setCellRenderer(treeRenderer);		
		
		return tree;
	}
	
	/**
	 * Looks the FK up by object ID in the design's FK set and falls back to oldFKIass when it is
	 * not there, so the impact root is never null.
	 */
	private FKIndexAssociation getFK_ForIA() {

		String id = oldFKIass.getObjectID();
		FKIndexAssociation retval = (FKIndexAssociation) ((RelationalDesign) oldFKIass.getDesignPart())
				.getFKIndexAssociationSet().getObjectByID(id);
		if (retval == null) {
			// not in the design's FK set: use the edited FK
			retval = oldFKIass;
		}
		return retval;

	}
	
	@Override
	protected int getMinimumHeight()
	{
		return 430;
	}
	
	/**
	 * After cancel this returns the backup memento rather than the edited one.
	 */
	public FKMemento getFKMemento()
	{
		return mem;
	}

	/**
	 * Removes obj if it is still flagged as shown for the first time, which
	 * initProperties(DesignObject) sets. For an association, silent removal is on only during
	 * remove() and is switched off in finally even if removal throws. mem is then replaced by the
	 * backup; on the direct path memBackup is never set, so mem becomes null.
	 */
	@Override
	protected void onCancel() {
		// obj must be deleted when shown for the first time
		if (obj.showForFirstTime()) {
			try {
				if (obj instanceof FKIndexAssociation) {
					((FKIndexAssociation) obj).setSilentRemove(true);
				}
				obj.remove();
			} finally {
				if (obj instanceof FKIndexAssociation) {
					((FKIndexAssociation) obj).setSilentRemove(false);
				}
			}
		}
		// back to original
		mem = memBackup;
	}

    /**
     * getEditingRow and getEditingColumn return -1 when no cell is being edited, so the editor is
     * stopped only during an active edit.
     */
    private static void stopCellEditing(JTable table)
    {
        int column = table.getEditingColumn();
        int row = table.getEditingRow();
        TableCellEditor tce = null;
        if (column > -1 && row > -1)
        {
            tce = table.getCellEditor(row, column);
            tce.stopCellEditing();
        }
    }

}
