/*
 * Edits a CollectionType in a properties dialog. The constructor builds the General rows for the
 * collection kind, the maximum element count and the element data type. initProperties loads the
 * model into those rows, and setProperties writes the fields back. The element data type is edited
 * on a detached TypeElement: initProperties fills it from the collection's element type and
 * setProperties copies it back, so initProperties must run before setProperties. Choosing
 * COLLECTION disables the maximum-element field and forces it to 1, while ARRAY enables it.
 * Dynamic properties are read into the shared list on load, and on save they replace all of the
 * collection's properties.
 */
package oracle.dbtools.crest.swingui.editor.datatypes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractDatatypePropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Properties for CollectionType.
 * 
 */
public class CollectionTypePropertiesDialogEx extends AbstractDatatypePropertiesDialog
{

	private CollectionType collectionType;
    
    private JButton bnDataType;

    /**
     * Working copy of the element data type. The select-data-type dialog edits this object, and
     * the collection sees the change only when setProperties copies it back.
     */
    private TypeElement typeElement;

    /**
     * Replaced with a new dialog on each click of the data type button.
     */
    private SelectDataTypeDialog datatypeDialog = null;
    
	/**
	 * Items of the kind combo. isCollectionTypeSelected compares against index 1, so the order of
	 * the entries matters.
	 */
	private String[] TYPES = {"ARRAY", "COLLECTION" };  
	
	private JComboBox cbCollectionType;
   
    private JIntegerField ifMaxElement;
	
	/**
	 * Constructs CollectionType properties dialog.
	 * @param appView Application view.
	 * @param designObject Design object.
	 */
	public CollectionTypePropertiesDialogEx(ApplicationView appView, DesignObject designObject)
	{
		super(appView, designObject);
		initGeneral();
	}
	
	/**
	 * Gets dialog caption.
	 * @return Dialog caption.
	 */
	@Override
	public String getCaption()
	{
		return Messages.getString("CollectionTypePropertiesDialogEx.CollectionTypeProperties"); //$NON-NLS-1$
	}
	
	/**
	 * Initializes dialog properties.
	 * @param odesign Design object.
	 */
	@Override
	public void initProperties(DesignObject odesign)
	{
		if (odesign instanceof CollectionType)
		{
			this.collectionType = (CollectionType) odesign;
			
				initDefaults(false);
				
				this.cbCollectionType.setSelectedItem(collectionType.getType());
                
				try
				{
					// If reading or setting the stored maximum throws NumberFormatException, the
					// field falls back to 1.
					this.ifMaxElement.setValue(collectionType.getMaxElement()); 
				}
				catch (NumberFormatException nfe)
				{
					this.ifMaxElement.setValue(1L);
				}
				
				// Enabled only for ARRAY in an editable dialog. For COLLECTION the check also
				// resets the field, so a stored maximum of 50 shows as a disabled 1.
				this.ifMaxElement.setEnabled(!isCollectionTypeSelected() && isEditable());
                
                // A fresh TypeElement with the collection's design part, design and parent
                // receives a copy of the element data type, and the button shows that type's text.
                typeElement = new TypeElement(collectionType.getDesignPart(), null);
                typeElement.setDesign(collectionType.getDesign());
                typeElement.setParent(collectionType);
                
                collectionType.getElementType().copyDataType(typeElement);
                bnDataType.setText(typeElement.getDataType());                    
            
                initUsedInAttributes(collectionType, (short) 4);
                initUsedInColumns();
                initResponsibleParties();
                initDocuments();
                
                // Cleared first so that loading the same object again does not add each property
                // twice.
                dynamicPropertiesList.clear();

                for (Iterator it = collectionType.getPropertyNames(); it.hasNext();)
                {
                    String name = (String) it.next();
                    String value = collectionType.getProperty(name);
                    DynamicProperty dp = new DynamicProperty(name, value);
                    dynamicPropertiesList.add(dp);
                }

                // Refreshes the table so it shows the rebuilt list.
                dynamicPropertiesTable.updateUI();
		}
	}

    /**
     * Sets dialog properties.
     */
	@Override
	protected void setProperties()
    {
        collectionType.setName(tfName.getText());
        collectionType.setComment(taComments.getText());
        collectionType.setNotes(taNotes.getText());
        
        // The edited data type and its type id are copied from the working TypeElement back into
        // the collection's element type.
        typeElement.copyDataType(collectionType.getElementType());
        collectionType.getElementType().setTypeID(typeElement.getTypeID());    
        collectionType.setType((String) cbCollectionType.getSelectedItem());
        
        // The maximum is written only while the field is enabled, that is while ARRAY is selected.
        // For COLLECTION the stored value is left as it was.
        if (ifMaxElement.isEnabled())
        {
            collectionType.setMaxElement(ifMaxElement.getIntValue());
        }
                
        setResponsibleParties();
        setDocuments();
        
        // Ends any cell edit still open in the dynamic properties table so the typed value is
        // committed before the list is read.
        stopCellEditing(dynamicPropertiesTable);                      
        // Existing properties are all dropped and rebuilt from the list, so a row removed from the
        // table disappears from the model.
        collectionType.clearProperties();
        for (DynamicProperty dp : dynamicPropertiesList)
        {
            collectionType.setProperty(dp.getName(), dp.getValue());
        }
    }
    
    /**
     * Initializes navigation tree.
     * @param root Root node.
     */
    @Override
    protected void initTree(DefaultMutableTreeNode root)
    {
        addToTree(root, getGeneralPanel());
        addToTree(root, getCommentsPanel());
        addToTree(root, getNotesPanel());         
        addToTree(root, getUsedInPanel());
        addToTree(root, getResPartiesPanel());
        addToTree(root, getDocumentsPanel());
        addToTree(root, getDynamicPropertiesPanel());
        addToTree(root, getSummaryPanel());
    }
    
    @Override
    protected String getHelpIndex()
    {
        return "COLLECTIONTYPE_PROPERTIES_DIALOG"; //$NON-NLS-1$
    }
	
	/**
	 * Initializes the 'General' panel.
	 */	
	private void initGeneral()
	{
		JLabel lbCollectionType = new JLabel(LB_COLLECTIONTYPE);
		lbCollectionType.setPreferredSize(getDefaultSize());
		this.cbCollectionType = new JComboBox(TYPES);
		this.cbCollectionType.setPreferredSize(getDefaultSize());
		this.cbCollectionType.setMaximumRowCount(8);
		this.cbCollectionType.setEnabled(isEditable());
		// Re-evaluated on every combo change. Picking COLLECTION forces the maximum to 1, so
		// switching back to ARRAY starts from 1 rather than the earlier value.
		this.cbCollectionType.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						ifMaxElement.setEnabled(!isCollectionTypeSelected());

					}
				});
		addRowToGeneralPanel(createRow(lbCollectionType, this.cbCollectionType));
		JLabel lbMaxElement = new JLabel(LB_MAX_ELEMENTS);
		lbMaxElement.setPreferredSize(getDefaultSize());
		this.ifMaxElement = new JIntegerField();
		this.ifMaxElement.setPreferredSize(getDefaultSize());
		this.ifMaxElement.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(lbMaxElement, this.ifMaxElement));
				
        JLabel lbDataType = new JLabel(LB_DATATYPE);
        lbDataType.setPreferredSize(getDefaultSize());
        
        bnDataType = new JButton();
        bnDataType.setPreferredSize(getDefaultSize());
        bnDataType.setHorizontalAlignment(SwingConstants.LEFT);
        bnDataType.setEnabled(isEditable());
        bnDataType.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    // A new dialog is built on each click and given the working typeElement and
                    // this button.
                    datatypeDialog = new SelectDataTypeDialog(getAppView(), typeElement, bnDataType);
                    datatypeDialog.initProperties(false);
                    datatypeDialog.showDialog();

                }
            });
            
        
        addRowToGeneralPanel(createRow(lbDataType, bnDataType));  

	}
	
	/**
	 * Tells whether COLLECTION is selected; if so, the max element count is reset to 1.
	 */
	private boolean isCollectionTypeSelected() {
		// The reset side effect runs on every call made while COLLECTION is selected, not only
		// when the selection changes.
		if(this.cbCollectionType.getSelectedItem().equals(TYPES[1])){
			ifMaxElement.setValue(1L);
			return true;
		}

		return false;
	}

	/**
	 * Ends the table's active cell edit, if there is one. A row or column of -1 means no cell is
	 * being edited, and then nothing happens.
	 */
	private static void stopCellEditing(JTable table)
    {
        int editingColumn = table.getEditingColumn();
        int editingRow = table.getEditingRow();
        if (editingColumn > -1 && editingRow > -1)
        {
            TableCellEditor tce = table.getCellEditor(editingRow, editingColumn);
                        
            tce.stopCellEditing();
        }
    }
		
}
