/*
 * Shows and edits one foreign-key arc: the owning table's name, the mandatory and generate-in-DDL
 * flags, a name-sorted list of the arc's foreign keys, and the shared comments, notes and
 * dynamic-property pages. initProperties copies the arc's values into the controls and
 * setProperties writes the edited values back. The foreign-key rows live in rList, which is read
 * by FKeyModel, the double-click handler and the Edit button alike. rList is created by
 * getFKeysPanel, so the foreign-key page must be built before initProperties fills it.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

public class FKArcPropertiesDialogEx extends AbstractPropertiesDialog {
	
	/**
	 * Set by initProperties and written back by setProperties; stays null if the dialog was given
	 * an object that is not an FKArc.
	 */
	private FKArc arc;
	/**
	 * Disabled and display-only; setProperties never reads it back, so the arc's table cannot be
	 * changed here.
	 */
	private JTextField tfTable;
	private JPanel pnFKeys;
	/**
	 * Holds the arc's foreign keys in name order; a row index in rTable is the same index here
	 * because the table has no sorter.
	 */
	private List rList;
	private JTable rTable;
	private JCheckBox chGenerateInDDL;
	private JCheckBox chMandatory;
	
	
	public FKArcPropertiesDialogEx(ApplicationView appView, DesignObject object) {
		super(appView, object);
		initGeneral();
	}
	
	@Override
	public String getCaption() {
		return Messages.getString("FKArcPropertiesDialogEx.ArcProperties"); //$NON-NLS-1$
	}
	
	@Override
	protected String getHelpIndex() {
		return "ARC_PROPERTIES_DIALOG";//$NON-NLS-1$
	}
	
	@Override
	public void initProperties(DesignObject object) {		
		if (object instanceof FKArc){			
			this.arc = (FKArc)object;
			// initDefaults runs before the arc-specific fields are filled.
			initDefaults(false);
			tfTable.setText(arc.getTable().getName());
			Object[] objects = arc.getFkeys().toArray();
			// Sorted by FKeyComparator, so for keys "FK_B" and "FK_A" the table shows FK_A first.
			Arrays.sort(objects, new FKeyComparator());
			for (int i = 0; i < objects.length; i++) {
				Object fK = objects[i];
				this.rList.add(fK);
			}
			this.chMandatory.setSelected(this.arc.isMandatory());
			this.chGenerateInDDL.setSelected(this.arc.isMarkedGenerate());
			
//			initializing dynamic property table model 
			dynamicPropertiesList.clear();
			
			for (Iterator keyNames = this.arc.getPropertyNames(); keyNames.hasNext();){
				String name = (String)keyNames.next();
				String value = this.arc.getProperty(name);
				DynamicProperty dProp = new DynamicProperty(name, value); 
				dynamicPropertiesList.add(dProp);
			}
			
			// The list was changed directly with no model event, so the table is repainted to show
			// the new rows.
			dynamicPropertiesTable.updateUI();
		}
	}
	
	
	private void initGeneral() {
		final JLabel lbTable = new JLabel(LB_TABLE);
		lbTable.setPreferredSize(getDefaultSize());
		tfTable = new JTextField();
		tfTable.setPreferredSize(getDefaultSize());
		tfTable.setEnabled(false);
		addRowToGeneralPanel(createRow(lbTable,tfTable));
        // mandatory
        JLabel lbMandatory = new JLabel(LB_MANDATORY);
        this.chMandatory = new JCheckBox();
        String tip= Messages.getString("FKArcPropertiesDialogEx.OneFKRreferenceShouldBeValid"); //$NON-NLS-1$
        // The label and the checkbox share one tooltip, so hovering over either explains the flag.
        lbMandatory.setToolTipText(tip);
        this.chMandatory.setToolTipText(tip);
        lbMandatory.setPreferredSize(getDefaultSize());
        this.chMandatory.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbMandatory, this.chMandatory));
        
        // generate in DDL
        JLabel lbDDL = new JLabel(LB_GENERATE);
        this.chGenerateInDDL = new JCheckBox();
        tip= Messages.getString("FKArcPropertiesDialogEx.TriggersThatForceArcConstraintIncluded"); //$NON-NLS-1$
        lbDDL.setToolTipText(tip);
        this.chGenerateInDDL.setToolTipText(tip);
        lbDDL.setPreferredSize(getDefaultSize());
        this.chGenerateInDDL.setPreferredSize(getDefaultSize());
        addRowToGeneralPanel(createRow(lbDDL, this.chGenerateInDDL));
    }
	
	@Override
	protected void initTree(DefaultMutableTreeNode root) {
		addToTree(root,getGeneralPanel());
		addToTree(root,getFKeysPanel());
		addToTree(root,getCommentsPanel());
		addToTree(root,getNotesPanel());
		addToTree(root,getDynamicPropertiesPanel());
		addToTree(root,getSummaryPanel());
	}
	
	
	@Override
	protected void setProperties() {
		DesignObject ro = this.arc;
		// The name comes from the inherited name field, set through the DesignObject view of the
		// arc.
		ro.setName(tfName.getText());
		this.arc.setComment(this.taComments.getText());
		this.arc.setNotes(this.taNotes.getText());
		this.arc.setMandatory(this.chMandatory.isSelected());
		this.arc.setMarkedGenerate(this.chGenerateInDDL.isSelected());
		
		// Commits a value still being typed in the dynamic-property table; without this the last
		// edit would be missing from dynamicPropertiesList.
		stopCellEditing(dynamicPropertiesTable);
		
//		storing dynamic properties
		this.arc.clearProperties();
		for (DynamicProperty dProp : dynamicPropertiesList) {
			this.arc.setProperty(dProp.getName(), dProp.getValue());
		}		
	}
	
	
	protected JPanel getFKeysPanel() {
		// Built once; later calls return the same panel with the same rList and rTable.
		if (pnFKeys==null) {
			this.pnFKeys = createPage(Messages.getString("FKArcPropertiesDialogEx.ForeignKeys")); 
			rList = new ArrayList();
			
			this.rTable = new JTable(new FKeyModel());
			// Single selection, so the selected row names exactly one entry of rList.
			this.rTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			this.rTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount()==2){
						int index = rTable.getSelectedRow();
						if (index==-1) return;
						// Guards against a selected row index that falls outside rList.
						if(rList.size()>0 && index < rList.size()){
							FKIndexAssociation col = (FKIndexAssociation)rList.get(index);
							// A key whose property dialog is already open is not opened a second
							// time.
							if (!col.isDialogVisible()){
								col.showPropertyDialog();
							}
						}
					}
				}
			}); 

			JScrollPane scrollPane = new JScrollPane(rTable);			
			
			JPanel pnButtons = new JPanel(new GridLayout(1,2));
	    	pnButtons.setPreferredSize(new Dimension(325,35));
	    	
	    	GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
			JButton BtnEdit = new JButton(guiConfiguration.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
	        BtnEdit.setToolTipText(AbstractPropertiesDialog.BTN_PROPERTIES);
	        BtnEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {					
					// Same lookup as the double-click handler, so the button and a double-click
					// open the same dialog.
					int index = rTable.getSelectedRow();
					if (index==-1) return;
					if(rList.size()>0 && index < rList.size()){
						FKIndexAssociation fkIndexA = (FKIndexAssociation)rList.get(index);
						if (!fkIndexA.isDialogVisible()){
							fkIndexA.showPropertyDialog();
						}
					}
				}
			});

	        JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
			bar.setFloatable(false);		
			bar.add(BtnEdit);			
			pnButtons.add(bar);
			 			
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(pnButtons,BorderLayout.NORTH);
			panel.add(scrollPane);
			
			this.pnFKeys.add(panel);					
		}
		return this.pnFKeys;
	}


	/**
     * stopping cell editing in given dynamic property table <br>
     * before property processing 
     * @param dynamicTable
     */
    private static void stopCellEditing(JTable dynamicTable) {
    	int col = dynamicTable.getEditingColumn();
    	int row = dynamicTable.getEditingRow();
    	// getEditingColumn and getEditingRow return -1 when no cell is being edited, and then
    	// there is nothing to commit.
    	if (col > -1 && row > -1){
    		TableCellEditor editor = dynamicTable.getCellEditor(row, col);
    		editor.stopCellEditing(); 	
    	}
	}
    
    
	/**
	 * Read-only single-column view of rList showing each foreign key's name; keys are edited
	 * through their own property dialogs.
	 */
	public class FKeyModel extends AbstractTableModel{

		@Override
		public int getColumnCount() {			
			return 1;
		}

		@Override
		public int getRowCount() {			
			return rList.size();
		}
		
		@Override
		public String getColumnName(int column) {
			return column==0?Messages.getString("FKArcPropertiesDialogEx.FKName"):""; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
		public Class getColumnClass(int columnIndex){
			return this.getValueAt(0, columnIndex).getClass();
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Rows are read live from rList, so names added by initProperties show up once the
			// table repaints.
			FKIndexAssociation column = (FKIndexAssociation)rList.get(rowIndex);
			if (columnIndex==0) {
				return column.getName();
			}
			return new Integer(rowIndex*columnIndex);
		}
	}
	
	private class FKeyComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			// String.compareTo is case-sensitive, so "fk_a" sorts after "FK_B" because uppercase
			// letters have lower code points.
			return ((FKIndexAssociation)arg0).getName().compareTo(((FKIndexAssociation)arg1).getName());
		}
	}

}
