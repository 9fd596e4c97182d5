/*
 * Edits a Method design object in a properties dialog, with pages for general flags and return
 * type, an ordered parameter table, the method body and free-form name/value properties.
 * initProperties copies the method's state into the widgets and into working copies: temp for the
 * return datatype, pList for the parameters and dynamicPropertiesList for the properties. The
 * method itself is changed only when setProperties writes everything back. pList and taBody are
 * created lazily by getParametersPanel and getBodyPanel, so those must run before initProperties
 * or setProperties use them. Datatype edits, for the return value and for each parameter, go
 * through SelectDataTypeDialog on a scratch MethodParam and are copied back only when showDialog
 * returns 1.
 */
package oracle.dbtools.crest.swingui.editor.datatypes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

/**
 * Adds general rows, a parameters page and a body page to the pages inherited from
 * AbstractPropertiesDialog, which also supplies tfName, taComments, taNotes and the
 * dynamic-properties table.
 */
public class MethodPropertiesDialogEx extends AbstractPropertiesDialog  {
	//general panel
	private Method method;
	private JCheckBox chConstructor, chOverriding;
	private JComboBox cbOverrided;
	private JButton bnDataType;
	/**
	 * Working copy of the return datatype. It stays null while the method has no return value and
	 * none has been chosen, and setProperties passes it to setReturnValue either way.
	 */
	private MethodParam temp;
	//parameters panel
	private JTable pTable;
	/**
	 * Editable copy of the method's parameters; row i of pTable is element i, and the list order
	 * becomes the parameter order on commit.
	 */
	private List pList;
	/**
	 * Last number used by generateName; it is kept between calls rather than reset.
	 */
	private int counter =0;
	private JPanel pnParameters;
	private JPanel pnBody;
	private JTextArea taBody;

	public MethodPropertiesDialogEx(ApplicationView appView,DesignObject part){
		super(appView,part);
		initGeneral();
	}

	public MethodPropertiesDialogEx(Dialog owner,ApplicationView appView,DesignObject part) {
		super(owner,appView,part);
		initGeneral();
	}

	public String getCaption(){
		return Messages.getString("MethodPropertiesDialogEx.MethodProperties");
	}

	public void initProperties(DesignObject part) {

		if (part instanceof Method){

			method = (Method)part;
			
			initDefaults(false);
			chConstructor.setSelected(method.isConstructor());
			chOverriding.setSelected(method.isOverriding());
			fillComboItems(getInheritedMethods(),cbOverrided,true);
			cbOverrided.setSelectedItem(method.getOverridedMethod());
			// A null return value shows the fixed label instead of a datatype name.
			bnDataType.setText(method.getReturnValue()!=null?method.getReturnValue().getDataType():"NO RETURN"); //$NON-NLS-1$
			if (method.getReturnValue()!=null){
				// Copies the datatype into a separate MethodParam so that picking a new return
				// type in the dialog does not touch the method before setProperties.
				temp = new MethodParam(method.getDesignPart());
				method.getReturnValue().copyDataType(temp);
			}
			//parameters
			pList.addAll(method.getParameters());

			//Body
			taBody.setText(method.getBody());
			
			// Cleared first so the list holds exactly the method's current properties, with no
			// duplicates.
			dynamicPropertiesList.clear();
	    	Iterator ii = method.getPropertyNames();
	    	while(ii.hasNext()){
	    		String key =(String)ii.next();
	    		String value =method.getProperty(key);
	    		DynamicProperty dpr = new DynamicProperty(key,value);
	    		dynamicPropertiesList.add(dpr);
	    	}
			// Repaints the table after its backing list was refilled.
			dynamicPropertiesTable.updateUI();
		}
	}

	protected void setProperties(){
		// Ends any cell edit still in progress in either table, so the value last typed is in the
		// model before it is read below; otherwise that edit would be lost.
		stopCellEditing(pTable);
		stopCellEditing(dynamicPropertiesTable);// no matter where focus
		
		method.setName(tfName.getText());
		method.setComment(taComments.getText());
		method.setNotes(taNotes.getText());
		method.setConstructor(chConstructor.isSelected());
		method.setOverriding(chOverriding.isSelected());
		method.setOverridedMethod((Method)cbOverrided.getSelectedItem());
		method.setBody(taBody.getText());
		method.setReturnValue(temp);
		//Parameters
		Object[] array = method.getParameters().toArray();
		//first delete not contained
		for (int n =0; n<array.length; n++){
			// Removes the parameters the user deleted from pList. The loop runs over an array
			// snapshot because removeParameter changes the method's list.
			if (!pList.contains(array[n])){
				method.removeParameter((MethodParam)array[n]);
			}
		}
		// Re-adds the parameters in table order; for example, pList [b, a] gives addParameter(0,
		// b) and then addParameter(1, a).
		int n =0;

		for(Iterator i = pList.iterator();i.hasNext();n++){
			MethodParam obj = (MethodParam)i.next();
			method.addParameter(n, obj);
		}
		// Clearing before re-setting means properties removed in the table are removed from the
		// method too.
		method.clearProperties();
		for (Iterator ii=dynamicPropertiesList.iterator(); ii.hasNext();)  {
            DynamicProperty arg = (DynamicProperty)ii.next();            
            method.setProperty(arg.getName(),arg.getValue());
        }
	}

	/**
	 * getEditingRow and getEditingColumn return -1 when no cell is being edited, so in that case
	 * nothing happens.
	 */
	private static void stopCellEditing(JTable table){
		TableCellEditor cellEditor;

		int iCol = table.getEditingColumn();
		int iRow = table.getEditingRow();

		if (iCol > -1 &&  iRow > -1){
			cellEditor = table.getCellEditor(iRow ,iCol );
			cellEditor.stopCellEditing();
		}
	}

	/**
	 * Pages are added in this order, which is the order they appear in the tree.
	 */
	protected void initTree(DefaultMutableTreeNode rootTree){
		addToTree(rootTree,getGeneralPanel());
		addToTree(rootTree,getParametersPanel());
		addToTree(rootTree,getBodyPanel());
		addToTree(rootTree,getCommentsPanel());
		addToTree(rootTree,getNotesPanel());
		addToTree(rootTree,getDynamicPropertiesPanel());
		addToTree(rootTree,getSummaryPanel());
	}
	
    protected String getHelpIndex() {
    	return "METHOD_PROPERTIES_DIALOG"; //$NON-NLS-1$
    }

	/**
	 * Builds the four general rows: constructor, overriding, overridden method and return type.
	 * Each control is enabled only when the dialog is editable.
	 */
	private void initGeneral(){
				
		JLabel aLabel = new JLabel(LB_CONSTRUCTOR);
		aLabel.setPreferredSize(getDefaultSize());
		chConstructor = new JCheckBox();
		chConstructor.setPreferredSize(getDefaultSize());
		chConstructor.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(aLabel,chConstructor));
		
		aLabel = new JLabel(LB_OVERRIDING);
		aLabel.setPreferredSize(getDefaultSize());
		chOverriding = new JCheckBox();
		chOverriding.setPreferredSize(getDefaultSize());
		chOverriding.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(aLabel,chOverriding));

		aLabel = new JLabel(LB_OVERRIDED_METHOD);
		aLabel.setPreferredSize(getDefaultSize());
		cbOverrided = new JComboBox();
		cbOverrided.setPreferredSize(getDefaultSize());
		cbOverrided.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(aLabel,cbOverrided));

		aLabel = new JLabel(LB_RETURN_VALUE);
		aLabel.setPreferredSize(getDefaultSize());
		bnDataType = new JButton();
		bnDataType.setPreferredSize(getDefaultSize());
		bnDataType.setHorizontalAlignment(SwingConstants.LEFT);
		bnDataType.setEnabled(isEditable());
		bnDataType.addActionListener(new ActionListener() {

			// Opens the datatype picker on a scratch param seeded from temp; only on a result of 1
			// is the choice copied into temp, created here if the method had no return value. Any
			// other result leaves temp as it was.
			public void actionPerformed(ActionEvent e) {
				MethodParam param = new MethodParam(method.getDesignPart());
				if (temp!=null){
					temp.copyDataType(param);
				}

				SelectDataTypeDialog dlg = new SelectDataTypeDialog(getAppView(),param,bnDataType);
				dlg.initProperties(false);
				if (dlg.showDialog()==1){
					if (temp==null){
						temp = new MethodParam(method.getDesignPart());
					}
					param.copyDataType(temp);
				}
			}
		});
		addRowToGeneralPanel(createRow(aLabel,bnDataType));

	}
	
	/**
	 * Collects the methods of every ancestor type, walking up getParentType until it is null,
	 * nearest parent first; these fill the overridden-method combo.
	 */
	private Object[] getInheritedMethods(){
		List list = new ArrayList();
		StructuredType parent = method.getStructuredType().getParentType();
		while(parent!=null){
			for (int n=0; n< parent.getMethods().length; n++){
				list.add(parent.getMethod(n));
			}
			parent = parent.getParentType();
		}
		return list.toArray();
	}

	/**
	 * Starts from pList.size()+1 when there are parameters, otherwise from the previous counter
	 * plus one. For example, with two parameters the first try is prefix+"3"; if that name is
	 * taken (ignoring case) it tries prefix+"_4", then prefix+"_5", and so on.
	 */
	protected String generateName(){
		String prefix = Messages.getString("MethodPropertiesDialogEx.Arg"); //$NON-NLS-1$
		//search for a free name: prefix + number, then prefix + "_" + number
		int n=0;
		int size = pList.size();
		if (size!=0){
			counter = ++size;
		}
		else {
			counter++;
		}
		String name = prefix.concat(Integer.toString(counter));
		while (attributeExists(name)){			
			counter++;
			name = prefix.concat("_").concat(Integer.toString(counter)); //$NON-NLS-1$
		}
		return name;
	}
	/**
	 * Compares case-insensitively against every name in pList.
	 */
	private boolean attributeExists(String name){
		for (int n=0; n< pList.size(); n++){
			if (name.equalsIgnoreCase(((MethodParam)pList.get(n)).getName())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves lob only if it is in pList and index lies in 0..size-1. It removes the object and
	 * reinserts it at index; otherwise it returns false and leaves the list unchanged, as happens
	 * when moving row 0 up (index -1).
	 */
	public boolean moveToIndex(DesignObject lob, int index){
		if (pList.contains(lob) && pList.size()>index && index >=0){
			pList.remove(lob);
			pList.add(index,lob);
			return true;
		}
		return false;
	}

	
	/**
	 * Built once and reused. It also creates pList and pTable, so it must run before the parameter
	 * list is filled. Column 1 edits through DatatypeEditor, and the toolbar is added only when
	 * the dialog is editable.
	 */
	protected JPanel getParametersPanel(){
		if (pnParameters==null){
			
			pnParameters = createPage(Messages.getString("MethodPropertiesDialogEx.Parameters")); //$NON-NLS-1$
			pList = new ArrayList();
			pTable = new JTable(new ParamModel());
			pTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			pTable.getColumnModel().getColumn(1).setCellEditor(new DatatypeEditor());
			JScrollPane sp = new JScrollPane(pTable);
			JPanel buttonPanel = new JPanel(new GridLayout(1,2));
			GUIConfiguration guiConf = GUIConfiguration.getInstance();
			if (isEditable()){
				JButton btnAdd = new JButton(guiConf.getIcon("ADD_ICON",getPreferredIconSize())); //$NON-NLS-1$
				btnAdd.setToolTipText(BTN_ADD);
				btnAdd.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent event) {
						// Each new parameter gets a generated unique name and is appended to the
						// end of pList.
						MethodParam aMethodParam = new MethodParam(method.getDesignPart());
						aMethodParam.setName(generateName());
						aMethodParam.setDesign(method.getDesign());
						pList.add(aMethodParam);
						pTable.updateUI();
					}
				});

				JButton btnRemove = new JButton(guiConf.getIcon("REMOVE_ICON",getPreferredIconSize())); //$NON-NLS-1$
				btnRemove.setToolTipText(BTN_REMOVE);
				btnRemove.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {

						int row = pTable.getSelectedRow();
						if (row!=-1){
							// Checks that the selected row is still inside pList before removing
							// it.
							if (pList.size()>0 && row<pList.size()){
								pList.remove(row);
								pTable.updateUI();
							}
						}

					}
				});

				JButton btnMoveUp = new JButton(guiConf.getIcon("MOVE_UP_ICON",getPreferredIconSize())); //$NON-NLS-1$
				btnMoveUp.setToolTipText(BTN_MOVE_UP);
				btnMoveUp.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						int selected = pTable.getSelectedRow();
						// Move up and move down both go through moveToIndex, which rejects a
						// target outside the list; the selection then follows the moved row.
						if (selected>-1 && selected<pList.size()){
							DesignObject part = (DesignObject)pList.get(selected);
							moveToIndex(part,selected-1);
							pTable.changeSelection(selected-1,0,false,false);
							pTable.updateUI();
						}
					}
				});

				JButton btnMoveDown = new JButton(guiConf.getIcon("MOVE_DOWN_ICON",getPreferredIconSize())); //$NON-NLS-1$
				btnMoveDown.setToolTipText(BTN_MOVE_DOWN);
				btnMoveDown.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						int selected = pTable.getSelectedRow();
						if (selected>-1 && selected<pList.size()){
							DesignObject part = (DesignObject)pList.get(selected);
							moveToIndex(part,selected+1);
							pTable.changeSelection(selected+1,0,false,false);
							pTable.updateUI();
						}
					}
				});
				
				JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
				tb.setFloatable(false);
				tb.add(btnAdd);
				tb.add(btnRemove);
				tb.add(btnMoveUp);
				tb.add(btnMoveDown);
				buttonPanel.add(tb);
			}

			JPanel aPanel = new JPanel(new BorderLayout());
			aPanel.add(buttonPanel, BorderLayout.NORTH);
			aPanel.add(sp);
			pnParameters.add(aPanel);}
		return pnParameters;

	}

	/**
	 * Built once; the body text area is enabled only when the dialog is editable.
	 */
	protected JPanel getBodyPanel(){
		if (pnBody==null){
			pnBody = createPage(Messages.getString("MethodPropertiesDialogEx.Body")); //$NON-NLS-1$
			taBody = new JTextArea();
			taBody.setEnabled(isEditable());
			JScrollPane sp = new JScrollPane(taBody);
			pnBody.add(sp);
		}
		return pnBody;
	}

    	
	/**
	 * Cell editor for the datatype column. It shows a button, and a click opens the datatype
	 * picker on a copy of the row's MethodParam. A result of 1 writes the choice straight into
	 * that same MethodParam object, which is also what getCellEditorValue returns.
	 */
	public class DatatypeEditor extends AbstractCellEditor
	implements TableCellEditor, ActionListener {
		
		MethodParam param; 
		JButton button;
		protected static final String EDIT = "edit"; //$NON-NLS-1$
		
		public DatatypeEditor() {
			button = new JButton();
			button.setActionCommand(EDIT);
			button.addActionListener(this);
		}
		
		//Implement the one CellEditor method that AbstractCellEditor doesn't.
		public Component getTableCellEditorComponent(JTable table,
				Object value,
				boolean isSelected,
				int row,
				int column) {
			// value is the MethodParam that ParamModel.getValueAt returns for column 1.
			param = (MethodParam)value;
			return button;
		}
		
		//Implement the one method defined by TableCellEditor.
		public Object getCellEditorValue() {
			return param;
		}
		
		public void actionPerformed(ActionEvent e) {
			if (EDIT.equals(e.getActionCommand())) {
				//The user has clicked the cell, so bring up the dialog.
				MethodParam editParam = new MethodParam(method.getDesignPart());
				param.copyDataType(editParam);
				SelectDataTypeDialog dlg = new SelectDataTypeDialog(getAppView(),editParam,button);
				dlg.initProperties(false);
				if (dlg.showDialog()==1){
					editParam.copyDataType(param);
				}
				//Make the renderer reappear.
				fireEditingStopped();
			}
		}
	}

	/**
	 * Table model over pList: column 0 is the parameter name and column 1 is the MethodParam
	 * itself.
	 */
	private class ParamModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return pList.size();
		}

		public String getColumnName(int column) {
			if (column == 0){
				return Messages.getString("MethodPropertiesDialogEx.Name"); //$NON-NLS-1$
			}
			if (column == 1){
				return Messages.getString("MethodPropertiesDialogEx.Datatype"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

        public boolean isCellEditable(int rowIndex, int columnIndex){
            return isEditable();
        }

        public Class getColumnClass(int columnIndex) {
            // Takes the class from row 0's value: String for the name column, MethodParam for the
            // datatype column.
            return getValueAt(0,columnIndex).getClass();
        }

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Only names are written here; datatype changes are already applied in place by
			// DatatypeEditor.
			if (columnIndex==0){
				((MethodParam)pList.get(rowIndex)).setName(String.valueOf(aValue));
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			MethodParam param = (MethodParam)pList.get(rowIndex);
			if (columnIndex == 0){
				return param.getName();
			}else if (columnIndex == 1){
				return param;
			}else{
				return Integer.valueOf(rowIndex*columnIndex);
			}
		}

	}

}
