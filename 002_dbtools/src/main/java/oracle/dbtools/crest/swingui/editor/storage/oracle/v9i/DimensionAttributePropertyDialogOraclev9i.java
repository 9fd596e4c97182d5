/*
 * Edits a dimension attribute's name, comment and the set of column IDs it determines.
 * initGeneralView adds a read-only level field, two column lists and Add/Remove buttons to the
 * shared general panel. The constructor then calls initProperties, which splits every column proxy
 * of the storage design between the "all" and "selected" list models. The buttons move entries
 * between the two models, and each button is enabled only while its source list has a selection.
 * setProperties rebuilds the attribute's column set from the selected model.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DimensionAttributeOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DimensionAttributePropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
	/**
	 * The same object as the dialog's storage object, cast once in the constructor so the
	 * dimension attribute API can be used directly.
	 */
	private DimensionAttributeOraclev9i attr;
	
    private DefaultListModel allColumnsModel;
    private DefaultListModel selectedColumnsModel;
    private JList allColumnsList;
    private JList selectedColumnsList;
    private JButton bnAdd;
    private JButton bnRemove;
    private JTextField tfLevel;
	
	public DimensionAttributePropertyDialogOraclev9i(ApplicationView app, StorageDesign design, StorageObject obj) {
		super(app, design, obj);
		// Throws ClassCastException if the dialog is opened for any other kind of storage object.
		attr = (DimensionAttributeOraclev9i) obj;
		setHeight(300);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		// initProperties fills tfLevel and both list models, so it must run after initGeneralView
		// has created them.
		initProperties();		
	}
	
	public String getCaption() {
		return Messages.getString("DimensionAttributePropertyDialogOraclev9i.LevelProperties");
	}
	
    /**
     * The base setup runs before the helpers, which add components to general and size tfLevel
     * from tfName.
     */
    protected void initGeneralView() {
    	super.initGeneralView();
        initLevel();
        initAllColumnsList();
        initSelectedColumnsList();
        initButtons();
    }
    
    private void initLevel() {
        JLabel lbLevel = new JLabel(Messages.getString("DimensionAttributePropertyDialogOraclev9i.Level"));
        general.add(lbLevel);
        tfLevel = new JTextField("",26);
        tfLevel.setPreferredSize(tfName.getPreferredSize());
        // The level is only displayed; setProperties never writes it back to the attribute.
        tfLevel.setEnabled(false);
        general.add(tfLevel);
        setLabelConstraints(lbLevel, 50);
        setObjectConstraints(tfLevel, 50);
        tfLevel.setEnabled(false);
    }

    private void initAllColumnsList() {
        JLabel lbAll = new JLabel(Messages.getString("DimensionAttributePropertyDialogOraclev9i.AllColumns"));
        general.add(lbAll);
        allColumnsModel = new DefaultListModel();
        allColumnsList = new JList(allColumnsModel);
        // Selection changes in this list toggle the Add button through AllListSelectionHandler.
        allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
        JScrollPane sp = new JScrollPane(allColumnsList);
        sp.setPreferredSize(new Dimension(144,150));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        general.add(sp);
        // Places components by explicit x/y on general's SpringLayout: both labels at y 94 and
        // both lists at y 112, this list at x 10 and the other at x 290, with the buttons at x 175
        // between them.
        setLabelConstraints(getColumnsLayout(), lbAll, 12, 94);
        setObjectConstraints(getColumnsLayout(), sp, 10, 112);
    }  
    
    private void initSelectedColumnsList() {
        JLabel lbSelect = new JLabel(Messages.getString("DimensionAttributePropertyDialogOraclev9i.DeterminedColumns"));
        general.add(lbSelect);
        selectedColumnsModel = new DefaultListModel();
        selectedColumnsList = new JList(selectedColumnsModel);
        selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
        JScrollPane sp = new JScrollPane(selectedColumnsList);
        sp.setPreferredSize(new Dimension(145,150));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        general.add(sp);
        setLabelConstraints(getColumnsLayout(), lbSelect, 292, 94);
        setObjectConstraints(getColumnsLayout(), sp, 290, 112);
    }
    
    private void initButtons(){
        bnAdd = new JButton(Messages.getString("DimensionAttributePropertyDialogOraclev9i.Add"));
        bnAdd.addActionListener(new AddColumnsActionListener());
        bnAdd.setEnabled(false);
        general.add(bnAdd);
        setObjectConstraints(getColumnsLayout(), bnAdd, 175, 135);
        
        bnRemove  = new JButton(Messages.getString("DimensionAttributePropertyDialogOraclev9i.Remove"));
        bnRemove.setEnabled(false);
        bnRemove.addActionListener(new RemoveColumnsActionListener());
        general.add(bnRemove);
        setObjectConstraints(getColumnsLayout(), bnRemove, 175, 175);
        
        // Gives Add and Remove the same size so they line up in the column between the two lists.
        equalizeButtonSizes(bnAdd,bnRemove);
    }
    
    /**
     * Casts general's layout, so it throws ClassCastException if general uses any other layout
     * manager.
     */
    protected SpringLayout getColumnsLayout(){
    	return (SpringLayout) general.getLayout();
    }
    
	public void initProperties() {
		initCaption(attr.getName());
		tfLevel.setText(attr.getLevel().getName());
		
		// Each design column lands in exactly one model, so the two lists start out disjoint. For
		// example, with design columns A, B and C and only B's object ID in the attribute's column
		// set, selected holds [B] and all holds [A, C]. The cast throws ClassCastException if the
		// set holds proxies of another type.
		RelationalObjectProxy[] columnsArray = (RelationalObjectProxy[]) ((RelationalObjectProxy[]) getStorageDesign().getColumnProxySet().toArray());
		for (int i = 0; i < columnsArray.length; i++) {
			ColumnProxyOraclev9i column = (ColumnProxyOraclev9i) columnsArray[i];
			if (attr.getColumnSet().contains(column.getObjectID())){
				selectedColumnsModel.addElement(column);
			}else{
				allColumnsModel.addElement(column);
			}
		}
		tfName.setText(attr.getName());
	}
	
	protected void setProperties(){
		if (attr != null){
			attr.setName(tfName.getText());
            Object[]uniqueCols = selectedColumnsModel.toArray();
            // Clearing first makes the stored set mirror the selected list exactly, so columns the
            // user removed do not stay behind.
            attr.clearColumns();
            for (int i=0; i<uniqueCols.length; i++){
            	Object col = uniqueCols[i];
            	// Entries that are not ColumnProxyOracle are skipped, and one setColumns call adds
            	// each remaining column's object ID.
            	if(col instanceof ColumnProxyOracle){
            		attr.setColumns(((ColumnProxyOracle) col).getObjectID());
            	}
            }            
            attr.setComment(getCommentsList().getText());
		}
	}

    private class RemoveColumnsActionListener implements ActionListener{
    	public void actionPerformed(ActionEvent e) {
    		// Moves every selected entry from the selected list back to the all list. The contains
    		// check stops an entry from appearing twice; an entry already in the all list is left
    		// where it is.
    		if (!selectedColumnsModel.isEmpty()){
    			// The selected values are copied into an array before the loop, so removing
    			// elements from the model does not disturb the iteration.
    			Object selectedList[] = selectedColumnsList.getSelectedValues();
    			for (int i=0; i<selectedList.length; i++){
    				Object item=selectedList[i];
    				if (!allColumnsModel.contains(item)){
    					allColumnsModel.addElement(item);
    					selectedColumnsModel.removeElement(item);
    				}
    			}
    		}
    	}    	
    }    	
    
    private class AddColumnsActionListener implements ActionListener{
    	public void actionPerformed(ActionEvent e) {
    		// Mirror of RemoveColumnsActionListener: moves the chosen entries from the all list to
    		// the selected list without creating duplicates.
    		if (!allColumnsModel.isEmpty()){
    			Object selectedList[] = allColumnsList.getSelectedValues();
    			for (int i=0; i<selectedList.length; i++){
    				Object item=selectedList[i];
    				if (!selectedColumnsModel.contains(item)){
    					selectedColumnsModel.addElement(item);
    					allColumnsModel.removeElement(item);
    				}
    			}
    		}
    	}    	
    }  
    
    private class SelectedListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
          // Acts only once a selection gesture has finished. Remove is enabled exactly when the
          // selected list has at least one selected row (index not -1).
          if (!e.getValueIsAdjusting()){
        	  if (selectedColumnsList.getSelectedIndex()==-1)
        		  bnRemove.setEnabled(false);
        	  else
        		  bnRemove.setEnabled(true);
          }
        }
      }
    private class AllListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
          // Same rule as SelectedListSelectionHandler, applied to the all list and the Add button.
          if (!e.getValueIsAdjusting()){
        	  if (allColumnsList.getSelectedIndex()==-1)
        		  bnAdd.setEnabled(false);
        	  else
        		  bnAdd.setEnabled(true);
          }
        }
      }
}
