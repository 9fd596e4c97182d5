/*
 * Edits the list of begin/end/description entries of a ConstrainedObject in a dialog that holds a
 * table, three input fields, Add/Modify/Remove buttons and an ascending/descending choice.
 * configureEditComponentFor must set the object and datatype before doEditing, because building
 * the dialog copies the object's entries into avtList and reads its sort order. The buttons change
 * only avtList, which the inner table model displays. After each change the list is re-sorted by
 * begin value: numerically when the datatype's native name is numeric, and as text otherwise. OK
 * writes copies and the sort order back to the object; Cancel or Escape only hides the dialog.
 */
package oracle.dbtools.crest.swingui.admin.domains;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.ConstrainedObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.swingui.admin.Messages;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class AVTEditor extends JDialog  {


	/**
	 * Editable mode: readOnly keeps its default of false.
	 */
	public AVTEditor(Dialog parent)	{
		this.parent = parent;
	}

	
	/**
	 * With readOnly true, every edit control is disabled, the OK button is left out and Cancel is
	 * labelled Close. The flag must be set before the dialog is first built, because the panels
	 * read it only at that point.
	 */
	public AVTEditor(Dialog parent, boolean readOnly)	{
		this.parent = parent;
		this.readOnly = readOnly;
	}
	
	
	/**
	 * Must be called before the first doEditing. initData reads the object's entries and sort
	 * order, and isNumber reads the datatype's physical type map, both while the dialog is being
	 * built.
	 */
	public void configureEditComponentFor(ConstrainedObject object, LogicalDatatype logicalDataType) {
		this.object = object;
		this.logicalDataType = logicalDataType;
	}

	
    /**
     * The argument supplies only the window title; the entries shown come from the object given to
     * configureEditComponentFor.
     */
    public void doEditing(ConstrainedObject object) {
        this.dialog = getDialog();
        dialog.setTitle(MessageFormat.format(Messages.getString("AVTEditor.AVTTitle"), //$NON-NLS-1$
        		object.getName()));
        dialog.setVisible(true);        	
    }

	
	/**
	 * Builds the dialog once and then reuses it. initData runs only on that first build, so a
	 * later doEditing shows the working list as it was last left instead of reloading it from the
	 * object.
	 */
	protected JDialog getDialog() {
		if (this.dialog == null) {
			this.dialog = 	new JDialog(parent,Messages.getString("AVTEditor.AVT"));//$NON-NLS-1$
			// getMainPanel must run before initData, because it creates the table (and with it
			// avtList) and the radio buttons that initData fills.
			dialog.getContentPane().add(getMainPanel(), BorderLayout.CENTER);
			dialog.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
			dialog.setSize(new Dimension(680,350));
			// Keeps the dialog at least 680 by 350: a resize below either bound is pushed back, so
			// 500x400 becomes 680x400.
			dialog.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					int currentWidth = dialog.getWidth();
					int currentHeight = dialog.getHeight();
					int newWidth = Math.max(680, currentWidth);
					int newHeight = Math.max(350, currentHeight);
					dialog.setSize(newWidth, newHeight);
				}
			});
			initData();
		}
		CommonUtil.centerOnScreen(dialog);
		return this.dialog;
	}    


	private void initData() {
		// Each entry is copied, so edits in the dialog do not touch the object's own entries until
		// OK is pressed.
		avtList.clear();
		Set set = object.getAVTs();
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			AVT avt = (AVT) iterator.next();
			AVT newAVT = new AVT();
			avt.copyTo(newAVT);
			avtList.add(newAVT);
		}
		
		// A sort order of 0 selects ascending; any other value selects descending.
		int order = object.getAVTSortOrder();
		if (order == 0)
			rbAsc.setSelected(true);
		else
			rbDesc.setSelected(true);
			
		// sortList is called directly because setSelected does not fire the radio buttons' action
		// listeners.
		sortList();	
		// The table model reads avtList directly and fires no change events, so updateUI is what
		// makes the table redraw with the loaded rows.
		editorPane.updateUI();
		
        editorPane.setEnabled(!readOnly);
        rbAsc.setEnabled(!readOnly);
		rbDesc.setEnabled(!readOnly);
	}



    

    /**
     * Places the three input fields above the table, with the Add/Modify/Remove column and the
     * sort-order box on the right. The panel is built once and cached.
     */
    protected JPanel getMainPanel() {
        if (this.mainPanel == null) {
            this.mainPanel = new JPanel(new BorderLayout());

            JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JPanel beginPanel = new JPanel(new BorderLayout());
            JLabel labelBegin = new JLabel(Messages.getString("AVTEditor.BeginValueS")); //$NON-NLS-1$
            tfBeginValue = new JTextField(14);
            tfBeginValue.setEnabled(!readOnly);
            tfBeginValue.addKeyListener(escKey);
            beginPanel.add(labelBegin, BorderLayout.NORTH);
            beginPanel.add(tfBeginValue, BorderLayout.CENTER);
            
            JPanel endPanel = new JPanel(new BorderLayout());
            JLabel labelEnd = new JLabel(Messages.getString("AVTEditor.EndValueS")); //$NON-NLS-1$
            tfEndValue = new JTextField(14);
            tfEndValue.setEnabled(!readOnly);
            tfEndValue.addKeyListener(escKey);
            endPanel.add(labelEnd, BorderLayout.NORTH);
            endPanel.add(tfEndValue, BorderLayout.CENTER);
            
            JPanel descPanel = new JPanel(new BorderLayout());
            JLabel labelDesc = new JLabel(Messages.getString("AVTEditor.DescriptionS")); //$NON-NLS-1$
            tfDesc = new JTextField(30);
            tfDesc.setEnabled(!readOnly);
            tfDesc.addKeyListener(escKey);
            descPanel.add(labelDesc, BorderLayout.NORTH);
            descPanel.add(tfDesc, BorderLayout.CENTER);

            northPanel.add(
                beginPanel);
            northPanel.add(
                endPanel);
            northPanel.add(
                descPanel);
            JPanel tables = new JPanel(new BorderLayout());
            tables.add(
                northPanel,
                BorderLayout.NORTH);            
            tables.add(
                new JScrollPane(getEditorPane()),
                BorderLayout.CENTER);

            mainPanel.add(tables, BorderLayout.CENTER);
            
            JPanel utilPanel = new JPanel(new BorderLayout());
            utilPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            JPanel buttonPanel_sub = new JPanel(new GridLayout(0, 1, 5, 5));

            
            
            bnRemoveAVT = new JButton(Messages.getString("AVTEditor.Remove")); //$NON-NLS-1$
            bnRemoveAVT.setMnemonic(KeyEvent.VK_R);
            bnRemoveAVT.setEnabled(!readOnly);
            bnRemoveAVT.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Removes the selected row, then clears the selection and the input
                        // fields. The size check before clearing the interval matters: removing
                        // the last entry leaves no rows, and 0 to -1 is not a valid interval.
                        int rowIndex = editorPane.getSelectedRow();
                        if (rowIndex > -1 && avtList.size() > 0) {
                        	avtList.remove(rowIndex);
                            editorPane.updateUI();
                            if (avtList.size() > 0)
                            	editorPane.removeRowSelectionInterval(0, avtList.size() - 1);
                            tfBeginValue.setText("");
                            tfBeginValue.requestFocus();
                            tfEndValue.setText("");
                            tfDesc.setText("");
                            // These disables come after the selection is cleared, because clearing
                            // fires the selection listener, which enables both buttons again.
                            bnRemoveAVT.setEnabled(false);
                            bnModifyAVT.setEnabled(false);
                        }
                    }
                });
            bnRemoveAVT.addKeyListener(escKey);
            bnRemoveAVT.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
            // Starts disabled whatever readOnly is; only a table selection in editable mode
            // enables it.
            bnRemoveAVT.setEnabled(false);
            
            bnModifyAVT = new JButton(Messages.getString("AVTEditor.Modify")); //$NON-NLS-1$
            bnModifyAVT.setMnemonic(KeyEvent.VK_M);
            bnModifyAVT.setEnabled(!readOnly);
            bnModifyAVT.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
            bnModifyAVT.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // canAdd checks the fields the same way for a change as for a new entry.
                        if(canAdd()){
                            int rowIndex = editorPane.getSelectedRow();
                            if (rowIndex > -1) {
                                AVT avt = (AVT) avtList.get(rowIndex);
                                avt.setBeginValue(tfBeginValue.getText());
                                avt.setEndValue(tfEndValue.getText());
                                avt.setDescription(tfDesc.getText());
                                // Re-sorting can move the edited entry, so its row is found again
                                // with indexOf and reselected, which also refills the fields from
                                // it. For example, changing begin 1 to 9 in an ascending list of 1
                                // and 5 moves that entry from row 0 to row 1.
                                sortList();
                                editorPane.updateUI();
                                int newIndex = avtList.indexOf(avt);
                                editorPane.setRowSelectionInterval(newIndex, newIndex);
                            }                        	
                        }
                    }
                });
            // Like Remove, Modify stays disabled until a row is selected in editable mode.
            bnModifyAVT.setEnabled(false);
            bnModifyAVT.addKeyListener(escKey);
            
            
            bnAddAVT = new JButton(Messages.getString("AVTEditor.Add")); //$NON-NLS-1$
            bnAddAVT.setMnemonic(KeyEvent.VK_A);
            bnAddAVT.setEnabled(!readOnly);
            bnAddAVT.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
            bnAddAVT.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {

                        if(canAdd()){
                            // The new entry is built from the raw field texts; in numeric mode
                            // canAdd has already checked that both values parse as numbers.
                            AVT avt = new AVT(tfBeginValue.getText(),tfEndValue.getText(),tfDesc.getText());
                            avtList.add(avt);
                            sortList();
                            editorPane.updateUI();

                            tfBeginValue.setText("");
                            tfBeginValue.requestFocus();
                            tfEndValue.setText("");
                            tfDesc.setText("");
                            // The list holds at least one entry here, so the interval 0 to size-1
                            // is valid. Clearing it fires the selection listener, which is why the
                            // buttons are disabled after this call.
                            editorPane.removeRowSelectionInterval(0, avtList.size() - 1);
                            bnRemoveAVT.setEnabled(false);
                            bnModifyAVT.setEnabled(false);
                        }
                    }
                });
            bnAddAVT.addKeyListener(escKey);
            
            buttonPanel_sub.add(bnAddAVT);
            buttonPanel_sub.add(bnModifyAVT);
            buttonPanel_sub.add(bnRemoveAVT);
            buttonPanel_sub.add(new JPanel());
            
            rbAsc = new JRadioButton(Messages.getString("AVTEditor.Ascending")); //$NON-NLS-1$
            // Both radio buttons re-sort the working list when chosen; the choice is stored on the
            // object only when OK is pressed.
            rbAsc.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        sortList();
                        editorPane.updateUI();
                    }
                });
            rbAsc.addKeyListener(escKey);
            
            rbDesc = new JRadioButton(Messages.getString("AVTEditor.Descending")); //$NON-NLS-1$
            rbDesc.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        sortList();
                        editorPane.updateUI();
                    }
                });
            rbDesc.addKeyListener(escKey);

            // The group keeps exactly one of the two buttons selected once initData has selected
            // one.
            ButtonGroup btnGroup = new ButtonGroup();
            btnGroup.add(rbAsc);
            btnGroup.add(rbDesc);
            JPanel sortPanel = new JPanel(new GridLayout(0,1));
            sortPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("AVTEditor.SortOrder")));
            sortPanel.add(rbAsc);
            sortPanel.add(rbDesc);
            JPanel sortPanel_wrapper = new JPanel(new BorderLayout());
            sortPanel_wrapper.add(
            		buttonPanel_sub,
                    BorderLayout.NORTH);
            sortPanel_wrapper.add(
            		sortPanel,
                    BorderLayout.CENTER);            
            utilPanel.add(
            		sortPanel_wrapper,
                    BorderLayout.NORTH);
            
            mainPanel.add(utilPanel, BorderLayout.EAST);
            
        }
        return mainPanel;
    }

    

    /**
     * Creates avtList together with the table, so the model never sees a null list. The model
     * reads the list on every call instead of holding a copy.
     */
    protected JTable getEditorPane() {
        if (this.editorPane == null) {
        	avtList = new ArrayList<AVT>();
            this.editorPane = new JTable(new AVTTableModel());
            this.editorPane.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.editorPane.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // In read-only mode a selection only highlights the row; the fields stay
                        // as they are and the buttons stay disabled.
                        if (!readOnly) {
	                        try {
	                        	// Both buttons are enabled on every selection event, including one
	                        	// that clears the selection; the Add and Remove handlers disable
	                        	// them again afterwards.
	                        	bnRemoveAVT.setEnabled(true);
	                        	bnModifyAVT.setEnabled(true);
	                        	
	                            int rowIndex = editorPane.getSelectedRow();
	                            // With no selected row, getSelectedRow returns -1, so the fields
	                            // are left unchanged.
	                            if (rowIndex > -1 && avtList.size() > 0) {
	                                AVT avt = (AVT) avtList.get(rowIndex);
	                                tfBeginValue.setText(avt.getBeginValue());
	                                tfEndValue.setText(avt.getEndValue());
	                                tfDesc.setText(avt.getDescription());
	                            }
	                        }
	                        catch (Exception ex) {
	                        }
                        }
                    }
                });
            editorPane.addKeyListener(escKey);
        }
        return this.editorPane;
    }

	/**
	 * Shared by the input fields, the Add/Modify/Remove buttons, the radio buttons and the table,
	 * so Escape in any of them triggers Cancel. bnCancel is created in getButtonPanel, which
	 * getDialog builds right after the main panel and before any key can arrive.
	 */
	KeyListener escKey = new KeyAdapter() {
		public void keyPressed(KeyEvent ke) {
			// Compares the key character with VK_ESCAPE, which works because the Escape key's
			// character has the same code as that constant.
			if (ke.getKeyChar() == KeyEvent.VK_ESCAPE) {
				bnCancel.doClick();
			}
		}
	};

    /**
     * In read-only mode only the Close button is added; otherwise OK is placed before Cancel.
     */
    protected JPanel getButtonPanel() {
        if (this.buttonPanel == null) {
            buttonPanel = new JPanel();
            
            if(!readOnly){
            JButton okButton =
                new JButton(Messages.getString("AVTEditor.OK"));//$NON-NLS-1$
            okButton.setMnemonic(KeyEvent.VK_O);
            okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            okButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // OK writes back before hiding, so the object already holds the edited
                        // entries once the dialog goes away.
                        setProperties();
                        getDialog().setVisible(false);
                    }
                });
            this.buttonPanel.add(okButton);
            }
            

            String cancelLabel = Messages.getString("AVTEditor.Cancel");//$NON-NLS-1$
            if(readOnly)
            	cancelLabel = Messages.getString("AVTEditor.Close");//$NON-NLS-1$
            bnCancel = new JButton(cancelLabel);
            bnCancel.setMnemonic(KeyEvent.VK_C);
            bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
            bnCancel.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Cancel only hides the dialog; avtList keeps any edits for the next
                        // showing.
                        getDialog().setVisible(false);
                    }
                });
            buttonPanel.add(bnCancel);
        }
        return this.buttonPanel;
    }

    /**
     * Replaces the object's entries with copies of the working list, so later edits in the dialog
     * stay separate from what was saved. A Column also has setUseDomainConstraints(false) applied.
     * The sort order is stored as 0 for ascending and 1 for descending, matching what initData
     * reads.
     */
    private void setProperties() {
   	 
    	object.clearAVTs();
    	if (object instanceof Column)
    	    ((Column)object).setUseDomainConstraints(false);
    	
   	 
   	
        for (Iterator iterator = avtList.iterator(); iterator.hasNext();) {
        	AVT avt = (AVT) iterator.next();
        	AVT newAvt = new AVT();
        	avt.copyTo(newAvt);
        	object.addAVT(newAvt);        	
        }

    	
        if (rbAsc.isSelected()) {
        	object.setAVTSortOrder(0);
    	}
        else {
        	object.setAVTSortOrder(1);
        }

        
    }
    
        
    /**
     *to judge whether the data in the textFields can be added as a new item
     */
    private boolean canAdd(){
        // Only an exactly empty begin value is refused; a value made of spaces passes this check.
        String begin = tfBeginValue.getText();
        if ("".equalsIgnoreCase(begin)) {
        	MessageDialogs.showWarningMessage(Messages.getString("AVTEditor.BeginValueCanNotBeEmpty"));//$NON-NLS-1$
            return false;
        }
        
        
        // In numeric mode both begin and end must parse as double, so an empty end value is
        // refused here but allowed for other types. parseDouble ignores surrounding whitespace, so
        // " 5 " passes.
        if (isNumber()) {
	        String temp = tfBeginValue.getText();
	        try {
	            Double.parseDouble(temp);
	        }
	        catch (Exception ex) {
	        	String text = logicalDataType.toString();
	        	MessageDialogs.showWarningMessage(MessageFormat.format(Messages.getString("AVTEditor.BeginValueCanNotBeConverted"), text));//$NON-NLS-1$
	            return false;
	        }
	
	        temp = tfEndValue.getText();
	        try {
	            Double.parseDouble(temp);
	        }
	        catch (Exception ex) {
	        	String text = logicalDataType.toString();
	        	MessageDialogs.showWarningMessage(MessageFormat.format(Messages.getString("AVTEditor.EndValueCanNotBeConverted"), text));//$NON-NLS-1$
	            return false;
	        }
        }
        

        
        return true;
    }

    /**
     * Type names treated as numeric, compared with the native type name ignoring case.
     */
    private static final String[] TYPES_NUMBER = {
		"DECIMAL",  //$NON-NLS-1$
		"INTEGER",  //$NON-NLS-1$
		"REAL",  //$NON-NLS-1$
		"SMALLINT",  //$NON-NLS-1$
		"NUMERIC",  //$NON-NLS-1$
		"DOUBLE",   //$NON-NLS-1$
		"FLOAT",  //$NON-NLS-1$
		"TINYINT",  //$NON-NLS-1$
        "BIGINT"  //$NON-NLS-1$
		}; 
    
    /**
     * Looks up the physical type name stored under StorageDesignDB2v70.RDBMS_TYPE's type name,
     * falling back to the logical type's own text. It keeps only the part before the first comma,
     * so "DECIMAL, 10" gives "DECIMAL".
     */
    private String getNativeDataType() {
		String key = StorageDesignDB2v70.RDBMS_TYPE.getTypeName();
		Map properties = logicalDataType.getToPhysical();
		String datatype = (String) properties.get(key);
	
		if (datatype == null)
			datatype = logicalDataType.toString();
	
		int flag = datatype.indexOf(',');
		if (flag > -1) {
			datatype = datatype.substring(0, flag).trim();
		}
		
		return datatype;
    }
    

    /**
     * Called on every sort and every validation, so the type-map lookup repeats each time. Returns
     * true only when the native name matches an entry of TYPES_NUMBER.
     */
    private boolean isNumber() {
    	String datatype = getNativeDataType();
    	
		for (int i = 0; i < TYPES_NUMBER.length; i++) {
			if (TYPES_NUMBER[i].equalsIgnoreCase(datatype)) { 
				return true;
			}
		}
		
    	return false;
    }
    
    /**
     * Sorts avtList in place by begin value, using the radio button state at the time of the call.
     */
    private void sortList(){
    	if(isNumber()){
    		Collections.sort(avtList, new AVTNumberComparator(rbAsc.isSelected())); 
        }else{
        	Collections.sort(avtList, new AVTStringComparator(rbAsc.isSelected())); 
        }        
    }
    
    
    /**
     * Compares begin values as doubles, and a value that does not parse counts as 0. So ascending
     * puts "-1" before "abc" and "abc" before "2", while "abc" and "0" compare equal.
     */
    private class AVTNumberComparator implements Comparator { 
    	boolean asc;
    	
    	public AVTNumberComparator(boolean asc) {
    		this.asc = asc;
    	}
    	
        public int compare(Object o1,Object o2){ 
            final String v1=((AVT)o1).getBeginValue(); 
            final String v2=((AVT)o2).getBeginValue(); 
            
            double dV1 = 0;
            double dV2 = 0;
            try{
            	dV1 = Double.parseDouble(v1); 
            }catch(Exception e0){
            	dV1 = 0;
            }
            
            try{
            	dV2 = Double.parseDouble(v2); 
            }catch(Exception e0){
            	dV2 = 0;
            }
            
            // Descending only swaps the sign of each result, so equal values still return 0.
            if (dV1 > dV2){
            	if(asc)
            		return 1;
            	else
            		return -1;
            }else if(dV2 > dV1){
            	if(asc)
            		return -1;
            	else
            		return 1;
            }
            return 0; 
        }
    } 
    
    /**
     * Compares begin values as text, case-sensitive and character by character, so ascending puts
     * "10" before "9" and "B" before "a".
     */
    private class AVTStringComparator implements Comparator { 
    	boolean asc;
    	
    	public AVTStringComparator(boolean asc) {
    		this.asc = asc;
    	}
    	
        public int compare(Object o1,Object o2){ 
            final String v1=((AVT)o1).getBeginValue(); 
            final String v2=((AVT)o2).getBeginValue(); 
            
            if (asc)
            	return v1.compareTo(v2);
            else
            	return v2.compareTo(v1);
        }
    } 
    

    /**
     * Created once by getDialog and reused by later doEditing calls.
     */
    private JDialog dialog;
    private JTable editorPane;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private ConstrainedObject object;
    private JButton bnAddAVT;
    private JButton bnModifyAVT;
    private JButton bnRemoveAVT;
    private boolean readOnly = false;
    private JTextField tfBeginValue;
    private JTextField tfEndValue;
    private JTextField tfDesc;
    private JRadioButton rbAsc;
    private JRadioButton rbDesc;
    /**
     * Working copy of the entries shown in the table: a raw List of AVT objects created in
     * getEditorPane.
     */
    private List avtList;
	private LogicalDatatype logicalDataType;
	private Dialog parent;
	private JButton bnCancel;    

	
    
    /**
     * Read-only view of avtList with begin value, end value and description columns; it keeps no
     * data of its own.
     */
    class AVTTableModel extends AbstractTableModel {

        final String[] COL_NAMES =
			{ Messages.getString("AVTEditor.BeginValue"),//$NON-NLS-1$
			  Messages.getString("AVTEditor.EndValue"), //$NON-NLS-1$
			  Messages.getString("AVTEditor.Description")};//$NON-NLS-1$

        public int getColumnCount() {
            return COL_NAMES.length;
        }

        public int getRowCount() {
            return avtList.size();
        }

        public String getColumnName(int column) {
            return COL_NAMES[column];
        }

        public Class getColumnClass(int column) {
            return String.class;
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public Object getValueAt(int row, int column) {
            // Each call reads the live list, so a row index must be below avtList.size() at the
            // time of the call.
            AVT avt = (AVT) avtList.get(row);

            if (column == 0) {
                return avt.getBeginValue();
            }

            if (column == 1) {
                return avt.getEndValue();
            }

            if (column == 2) {
                return avt.getDescription();
            }

            
            // Reached only for a column index above 2, which getColumnCount never reports; it
            // returns the product row times column.
            return new Integer(row * column);
        }
    }

}
