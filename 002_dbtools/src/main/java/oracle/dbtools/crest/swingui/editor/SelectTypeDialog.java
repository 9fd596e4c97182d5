/*
 * Lets the user assign classification types to a set of design containers through a modal Swing
 * dialog. Each container is wrapped in a ContainerType that holds a pending type name. Choosing a
 * type in the type list splits all wrappers into two groups: the left table (containerList) holds
 * those not of that type, and the lower right list (selectedModel) holds those of that type. The
 * arrow buttons move wrappers between the two sides and edit their pending names, while Apply and
 * OK write the pending names back to the containers as type IDs through applyType. The constructor
 * must build containerList, the type list and its models before fillTypeList and the final
 * setSelectedIndex(0), which fires the first split.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 *         Dialog used to assign classification types to containers
 */
public class SelectTypeDialog extends CustomDialog {
	/**
	 * Dialog title, shared by every instance.
	 */
	private final static String dialogName = Messages.getString("SelectTypeDialog.SetClassificationTypes"); //$NON-NLS-1$
    /**
     * Snapshot of the design's classification types taken in the constructor; fillTypeList copies
     * it into typeModel.
     */
    private final java.util.List allTypes = new java.util.ArrayList();
    /**
     * One ContainerType per object passed to the constructor, in the same order; every split and
     * every apply walks this whole list.
     */
    private final java.util.List allContainers = new java.util.ArrayList();
	private final JButton buttonOK;
	private final JButton buttonApply;
	private final JButton buttonCancel;
	private final JButton buttonHelp;
    private JButton buttonAdd;
    private JButton buttonRemove;
	private final JPanel generalPanel;
	private final JPanel leftPanel;
	private final JPanel rightPanel;
    private JPanel containerItem;
    private JPanel selectedItem;
	private JDialog dialog;
	/**
	 * ContainerTypes whose pending type name differs from the selected type; it is the row source
	 * of ElementsModel, so row i of eTable is element i here.
	 */
	private java.util.List containerList;
	private JTable eTable;
    private JList selectedList;
    private JList typeList;
    /**
     * Holds the ContainerTypes whose pending name equals the selected type, shown in selectedList.
     */
    private DefaultListModel selectedModel;
    private DefaultListModel typeModel;
	/**
	 * Constructor of classification type dialog
	 * 
	 * @param appView
	 *            ApplicationView - root
	 * @param objects
	 *            Object[]
	 * @param name
	 *            String - title of the container list
	 */
	public SelectTypeDialog(ApplicationView appView, Object[] objects, String name) {
		super(appView);
        allTypes.addAll(getDesign().getDLSettings().getClassificationTypeList());
        // Each object must be a ContainerWithKeyObject; any other element makes the cast throw
        // ClassCastException.
        for(int i=0; i<objects.length; i++){
            ContainerWithKeyObject container = (ContainerWithKeyObject)objects[i];
            allContainers.add(new ContainerType(container));
        }
        
		generalPanel = new JPanel(new BorderLayout());
		leftPanel = new JPanel(new BorderLayout());
		this.initContainerList(leftPanel, name);
        rightPanel = new JPanel(new BorderLayout());
        // initTypeList creates typeModel and selectedModel, which fillTypeList and TypeListener
        // rely on later.
        this.initTypeList(rightPanel);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonOK = new JButton(createButtonOK());
		buttonOK.setMnemonic(KeyEvent.VK_O);
		buttonApply = new JButton(createButtonApply());
		buttonApply.setMnemonic(KeyEvent.VK_A);
		buttonCancel = new JButton(createCancelButton());
		buttonCancel.setMnemonic(KeyEvent.VK_C);
		buttonHelp = new JButton(getHelpAction());
		buttonHelp.setMnemonic(KeyEvent.VK_H);
		buttonPanel.add(buttonOK);
		buttonPanel.add(buttonApply);
		buttonPanel.add(buttonCancel);
		buttonPanel.add(buttonHelp);
		buttonOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);

		generalPanel.add(leftPanel, BorderLayout.WEST);
        generalPanel.add(rightPanel, BorderLayout.CENTER);
		generalPanel.add(buttonPanel, BorderLayout.SOUTH);
		this.add(generalPanel, BorderLayout.CENTER);
        // The type list must be filled before index 0 is selected below, or that selection would
        // have nothing to select.
        this.fillTypeList();
		generalPanel.setPreferredSize(new java.awt.Dimension(600, 500));
        // Selecting the first type fires TypeListener, which fills the table and the selected list
        // for the first time; if there are no types, JList ignores the call and both sides stay
        // empty.
        typeList.setSelectedIndex(0);
	}

    /**
     * Appends every type in allTypes to typeModel in list order without clearing the model first,
     * so a second call would list each type twice.
     */
    public void fillTypeList(){
        java.util.Iterator iterator = allTypes.iterator();
        while(iterator.hasNext()){
            Object p = iterator.next();
            typeModel.addElement(p);
        }
    }
    /**
     * Builds the left side inside containerItem: the container table in the center and the
     * Add/Remove column to its east.
     */
    private void initContainerList(JPanel leftPanel, String name){
        containerItem = new JPanel(new BorderLayout());
        this.initElementList(name);
        this.initAddRemoveButtons();
        leftPanel.add(containerItem);
    }
    
    private void initElementList(String name){
        JPanel eListPanel = new JPanel(new BorderLayout());
		eListPanel.setBorder(BorderFactory.createTitledBorder(name));
        containerList = new ArrayList();
		eTable = new JTable(new ElementsModel());
        // Any change of table selection, including the clearSelection after each move,
        // re-evaluates Add: it is enabled whenever a type is selected, whether or not a table row
        // is.
        eTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent arg0) {
                if (typeList.getSelectedIndex() == -1) {
                    buttonAdd.setEnabled(false);
                } else {
                    buttonAdd.setEnabled(true);
                }
                
            }
        }
        );
        
		JScrollPane classesPane = new JScrollPane(eTable);
		classesPane.setPreferredSize(new java.awt.Dimension(250, 500));
		eListPanel.add(classesPane);
		containerItem.add(eListPanel, BorderLayout.CENTER);
    }
    
    private void initTypeList(JPanel parent){
        selectedItem = new JPanel(new BorderLayout());
        typeModel = new DefaultListModel();
        selectedModel = new DefaultListModel();
        this.initType();
        this.initSelected();
        parent.add(selectedItem);
    }
    
    private void initType(){
        JPanel typePanel = new JPanel(new BorderLayout());
		typeList = new JList(typeModel);
        // TypeListener rebuilds both sides whenever the chosen type changes.
        typeList.getSelectionModel().addListSelectionListener(new TypeListener());
        
		JScrollPane typePane = new JScrollPane(typeList);
		typePane.setPreferredSize(new java.awt.Dimension(280, 180));
		typePanel.add(typePane);
		typePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectTypeDialog.ClassificationTypes"))); //$NON-NLS-1$
		selectedItem.add(typePanel, BorderLayout.NORTH);                
    }
    
    private void initSelected(){
        JPanel selectedPanel = new JPanel(new BorderLayout());
		selectedList = new JList(selectedModel);
        // SelectListener drives the enabled state of Remove.
        selectedList.getSelectionModel().addListSelectionListener(new SelectListener());
        
		JScrollPane selectedPane = new JScrollPane(selectedList);
		selectedPane.setPreferredSize(new java.awt.Dimension(280, 240));
		selectedPanel.add(selectedPane);
		selectedPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SelectTypeDialog.SelectedElements"))); //$NON-NLS-1$
		selectedItem.add(selectedPanel, BorderLayout.SOUTH);
    }
    
    private void initAddRemoveButtons() {
		// A one-column grid of four equal cells with the arrow buttons in the third, which places
		// them below the vertical middle of the table.
		JPanel buttonPanel = new JPanel(new GridLayout(0,1));

		JPanel panelTmp = new JPanel();
		JPanel buttonsPanel = new JPanel(new BorderLayout());
		GUIConfiguration config = GUIConfiguration.getInstance();

		buttonAdd = new JButton(config.getIcon("MOVE_RIGHT_ICON", 16)); //$NON-NLS-1$
		buttonAdd.addActionListener(new AddObjectActionListener());
		// Add starts disabled until the table selection listener sees a selected type.
		buttonAdd.setEnabled(false);
		buttonAdd.setToolTipText(Messages.getString("SelectTypeDialog.Add")); //$NON-NLS-1$

		buttonRemove = new JButton(config.getIcon("MOVE_LEFT_ICON", //$NON-NLS-1$
				16));
		// Remove starts disabled until SelectListener sees a selection in the selected list.
		buttonRemove.setEnabled(false);
		buttonRemove.addActionListener(new RemoveObjectActionListener());
		buttonRemove.setToolTipText(Messages.getString("SelectTypeDialog.Remove")); //$NON-NLS-1$

		buttonAdd.setPreferredSize(new Dimension(32, 32));
		// Remove copies Add's size so both arrow buttons are 32 by 32.
		buttonRemove.setPreferredSize(buttonAdd.getPreferredSize());

		buttonsPanel.add(buttonAdd,  BorderLayout.NORTH); 
		buttonsPanel.add(buttonRemove, BorderLayout.CENTER);

		panelTmp.add(buttonsPanel);
		buttonPanel.add(new JPanel());
		buttonPanel.add(new JPanel());
		buttonPanel.add(panelTmp);
		buttonPanel.add(new JPanel());
		containerItem.add(buttonPanel, BorderLayout.EAST);
	}
    
	protected String getHelpIndex() {
		return "CLASSIFICATION_TYPES_DIALOG"; //$NON-NLS-1$
	}

	/**
	 * Creates the window on the first call and caches it, so showDialog, close and the actions all
	 * act on the same JDialog. It uses this panel as content, makes OK the Enter default, and is
	 * packed before being fixed in size and made modal.
	 */
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(), dialogName, false);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setContentPane(this);
			dialog.getRootPane().setDefaultButton(buttonOK);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setModal(true);
		}
		return dialog;
	}
	
	public void showDialog(){
		// Because the dialog is modal, setVisible blocks here until the dialog is closed.
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}

	/**
	 * Only disposes the cached window; pending names not yet applied are dropped with it.
	 */
	protected void close() {
		getDialog().dispose();
	}


	/**
	 * Closes dialog.
	 */
	public Action createCancelButton() {
		return new AbstractAction(Messages.getString("SelectTypeDialog.Cancel")) { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				close();
			}
		};
	}

	/**
	 * Writes pending types without closing, so the user can go on editing other types.
	 */
	public Action createButtonApply(){
        return new AbstractAction(Messages.getString("SelectTypeDialog.Apply")){ //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				setType();
			}
		};        
     }
	/**
	 * Applies the types and closes the dialog.
	 */
	public Action createButtonOK() {
		return new AbstractAction(Messages.getString("SelectTypeDialog.OK")) { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				// The pending types are written before the window is disposed.
				setType();
				close();
			}
		};
	}
    
    /**
     * Applies the pending name of every container, not only those of the currently selected type,
     * then repaints the current workspace if one is open. Any exception from that refresh is
     * ignored, and the type changes stay in place.
     */
    public void setType(){
        for(int i=0; i<allContainers.size(); i++){
            ContainerType aContainer = (ContainerType)allContainers.get(i);
            aContainer.applyType();
        }
        try{
            if(getApplicationView().getCurrentDPV() != null){
                getApplicationView().getCurrentDPV().getWorkSpace().updateUI();
            }
        }catch(Exception e){}
    }
    
    /**
     * Returns the name of the type selected in typeList; it needs a selection, since with none
     * getSelectedValue returns null.
     */
    private String getSelectedType(){
        return ((ClassificationType)typeList.getSelectedValue()).getTypeName();
    }
    
    /**
     * Pairs a container with the type name it will get on apply; Add and Remove edit this name,
     * and applyType turns it into a type ID on the container.
     */
    private class ContainerType{
        private ContainerWithKeyObject containerObject;
        private String classTypeName = "";
        private ClassificationType classType = null;
        
        public ContainerType(ContainerWithKeyObject containerObject){
            this.containerObject = containerObject;
            // Starts from the container's current type ID, resolved to a name, so TypeListener can
            // place it under its present type.
            classTypeName = getDesign().getDLSettings().getClassificationTypeNameByID(this.containerObject.getTypeID());
        }

        public ContainerWithKeyObject getContainerObject() {
            return containerObject;
        }

        public String getClassTypeName() {
            return classTypeName;
        }

        public void setClassTypeName(String classTypeName) {
            this.classTypeName = classTypeName;
        }
        
        /**
         * Supplies the text shown in table column 0 and in selectedList.
         */
        public String toString(){
            return containerObject.getName();
        }
        
        /**
         * Looks the pending name up among the design's types. Only when a type is found does it
         * set the container's type ID and mark it dirty, so an unmatched name leaves the container
         * as it was.
         */
        public void applyType(){
            classType = getDesign().getDLSettings().getClassificationTypeByName(classTypeName);
            if(classType != null){
                containerObject.setTypeID(classType.getTypeID());
                containerObject.setDirty(true);
            }
        }
    }
    
    /**
     * On a new type selection, rebuilds both sides from allContainers. A wrapper goes to
     * selectedModel if its pending name equals the selected type's name, and to containerList
     * otherwise. For example, with container A of type X and B of type Y, choosing X lists A on
     * the right and B in the table. When the selection becomes empty, both sides keep their
     * contents.
     */
    private class TypeListener implements ListSelectionListener{

        @Override
        public void valueChanged(ListSelectionEvent arg0) {
            if(typeList.getSelectedIndex() != - 1){
                selectedModel.clear();
                containerList.clear();
                Iterator iter = allContainers.iterator();
                while(iter.hasNext()){
                    ContainerType aObject = (ContainerType)iter.next();
                    if(aObject.getClassTypeName().equals(getSelectedType())){
                        selectedModel.addElement(aObject);
                    }else{
                        containerList.add(aObject);
                    }
                }
            }
            // ElementsModel reads containerList directly and fires no change events, so updateUI
            // is what makes eTable show the rebuilt list; clearing the selection drops row indices
            // that may no longer match.
            eTable.updateUI();
            eTable.clearSelection();
        }
        
    }
    
    /**
     * Moves each selected wrapper from the selected list back to the table and blanks its pending
     * name. It also sets the container's type ID to an empty string at once, so that change
     * happens before Apply or OK and stays even if the dialog is cancelled.
     */
    private class RemoveObjectActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			Object[] objects = selectedList.getSelectedValues();
			for (int i = 0; i < objects.length; ++i) {
				Object o = objects[i];
                // Skips wrappers already in the table so none is listed twice.
                if (!containerList.contains(o)) {
					containerList.add(o);
                    selectedModel.removeElement(o);
                    ((ContainerType)o).setClassTypeName("");
                    ((ContainerType)o).getContainerObject().setTypeID("");
				}
			}
            eTable.updateUI(); 
            eTable.clearSelection();
		}
	}
    
    private class AddObjectActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			int[] indices = eTable.getSelectedRows();
			// Walks the selected rows from the highest index down, so removing a row never shifts
			// rows still to be read. With rows 1 and 3 selected, row 3 is removed first, and row 1
			// still points to the same wrapper.
			for (int i = indices.length - 1; i >= 0; --i) {
                Object o  = containerList.get(indices[i]);
                // Skips wrappers already on the right; each one moved takes the selected type's
                // name as its pending name.
                if (!selectedModel.contains(o)) {
                	selectedModel.addElement(o);
					containerList.remove(o);
                    ((ContainerType)o).setClassTypeName(getSelectedType());
				}
			}
            eTable.updateUI(); 
            eTable.clearSelection();
		}
	}
    
    private class SelectListener implements ListSelectionListener{

        @Override
        public void valueChanged(ListSelectionEvent e) {
			// Remove is enabled while selectedList has a selection and disabled when it has none;
			// the check runs only on events whose valueIsAdjusting flag is set.
			if (e.getValueIsAdjusting()) {
				if (selectedList.getSelectedIndex() == -1){
					buttonRemove.setEnabled(false);
				}else{
                    buttonRemove.setEnabled(true);
                }
			}            
        }
        
    }
	/**
	 * Model for container table
	 * 
	 *   
	 */
	public class ElementsModel extends AbstractTableModel {
		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			// Two columns: container name and pending type name.
			return 2;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			// One row per entry in containerList, read afresh on every call.
			return containerList.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
		 */
		public String getColumnName(int columnIndex) {
			if (columnIndex == 0) {
				return Messages.getString("SelectTypeDialog.Name"); //$NON-NLS-1$
			} else if (columnIndex == 1) {
				return Messages.getString("SelectTypeDialog.Type"); //$NON-NLS-1$
			} else {
				return ""; //$NON-NLS-1$
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			// Takes the class from the value in row 0, which is a String for both columns.
			return getValueAt(0, columnIndex).getClass();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
            // The row index is a position in containerList, so rows follow that list's order.
            ContainerType container = (ContainerType) containerList.get(rowIndex);
            
            // Return value depending on column index.
            if (columnIndex == 0) {
                return container.toString();
            } else if (columnIndex == 1) {
                // The pending name, which is empty after Remove.
                return container.getClassTypeName();
            } else {
                return new Integer(rowIndex * columnIndex);
            }
		}
	}
}
