/*
 * Lets the user choose, with a two-list chooser, which attributes form a level's slow-changing
 * descriptive attributes. The left list holds candidate attributes from the given entity or
 * container, or from the level's logical design; the right list holds those already in aList. The
 * arrow buttons move AttributeItem objects between the two list models, and each button is enabled
 * only while its source list has a selection. OK rewrites aList in place in the right list's
 * order, reusing existing SlowChangingAttribute objects; Cancel and closing the window leave aList
 * unchanged.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.SlowChangingAttribute;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectDescriptiveAttributesDialog extends JDialog implements AbstractEditorConstants{

	/**
	 * Caller-owned list of SlowChangingAttribute objects; OK replaces its contents in place, so
	 * the caller sees the result through the same list.
	 */
	private List aList;
	
	private JList selectedAttributesList;
	private JList allAttributesList;
	
	private DefaultListModel allAttributesModel;
	private DefaultListModel selectedAttributesModel;
	
	private JButton btnAddAttributes;
	private JButton btnRemoveAttributes;
	
	
	protected JPanel 			generalPanel;
	
	/**
	 * Source of candidate attributes; when it is set it takes precedence over level, which is also
	 * passed to each new SlowChangingAttribute.
	 */
	private ContainerObject selectedEntity;
	private Level level;

	/**
	 * 
	 * @param applicationView - owning application view
	 * @param aList - {@link SlowChangingAttribute}s.
	 */
	public SelectDescriptiveAttributesDialog(ApplicationView applicationView, List aList, ContainerObject selectedEntity, Level level) {
		super(applicationView.getFrame());
		this.level = level;
		this.selectedEntity = selectedEntity;
		setModal(true);
		this.aList=aList;
		setTitle(Messages.getString("SelectDescriptiveAttributesDialog.SelectDescriptiveAttributes"));//$NON-NLS-1$
		// Closing the window disposes without touching aList, the same as Cancel.
		this.addWindowListener( new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				dispose();
			}
		});
		
		generalPanel=new JPanel(new BorderLayout());
	
		allAttributesModel = new DefaultListModel();
		selectedAttributesModel = new DefaultListModel();
		
		init();
		
		getContentPane().add(generalPanel, BorderLayout.CENTER);
		
		
		JPanel buttonsPanel = new JPanel();
		JButton button = new JButton(BTN_OK);
		button.addActionListener(new OKAction());
		button.setMnemonic('O');
		JButton cancelButton = new JButton(BTN_CANCEL);
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(new CancelAction());
		button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		
		buttonsPanel.add(button);
		buttonsPanel.add(cancelButton);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		
		pack();
		CommonUtil.centerOnScreen(this);
		
		setResizable(false);
	}
	
/**
 * Finds the first slow-changing attribute wrapping exactly this attribute object, compared by
 * identity, or returns null.
 */
private SlowChangingAttribute getSCAforAttr(List sca_list, ContainedObject attr){
	Iterator iter = sca_list.iterator();
	while (iter.hasNext()){
		SlowChangingAttribute sca = (SlowChangingAttribute)iter.next();
		if (sca.getAttribute() == attr){
			return sca;
		}
	}
	return null;
	}
	
	/**
	 * Identity check of an attribute against the caller's current list, used to keep already
	 * chosen attributes out of the left list.
	 */
	private boolean containsAttribute(ContainedObject attr){
		Iterator iter = aList.iterator();
		while (iter.hasNext()){
			SlowChangingAttribute sca = (SlowChangingAttribute)iter.next();
			if (sca.getAttribute() == attr){
				return true;
			}
		}
		return false;	
	}

	/**
	 * fillLists runs last, after both list widgets and the buttons exist, so the models are filled
	 * into a complete layout.
	 */
	private void init() {
		initAllAttributesList();	
		initAttributesButtons();
		initSelectedAttributesList();	
		fillLists();
	}
	
	/**
	 * The right list is filled in aList order; every candidate not already wrapped in aList goes
	 * to the left list.
	 */
	private void fillLists(){
		Iterator iter = aList.iterator();
		while (iter.hasNext()){
			SlowChangingAttribute sca = (SlowChangingAttribute)iter.next();
			selectedAttributesModel.addElement(new AttributeItem(sca.getAttribute()));
		}
	
		iter = null;

		// An Entity offers its hierarchical attributes and another container offers all its
		// elements; with no container, the level's logical design supplies its whole attribute
		// set.
		if (selectedEntity!=null){
			if (selectedEntity instanceof Entity){
				iter = ((Entity)selectedEntity).getHierarchicalAttributes().iterator(); 
			} else {				
				iter = selectedEntity.getElementsCollection().iterator();
			}
		} else if (level!=null) {
			iter = level.getDesign().getLogicalDesign().getAttributeSet().iterator(); 
		}
		
		// When both selectedEntity and level are null, no source is chosen and the left list stays
		// empty.
		if (iter!=null){
			while (iter.hasNext()){
				ContainedObject attr = (ContainedObject)iter.next();
				if (!containsAttribute(attr)){
					allAttributesModel.addElement(new AttributeItem(attr));
				}			
			}
		}
	}

	private void initAllAttributesList() {
		JPanel allPanel=new JPanel();
		allAttributesList=new JList(allAttributesModel);
		allAttributesList.getSelectionModel().addListSelectionListener(new AllColumnsListSelectionHandler());
		JScrollPane allScrollPanel=new JScrollPane(allAttributesList);
		allScrollPanel.setPreferredSize(new Dimension(220,300));
		allPanel.add(allScrollPanel);
		generalPanel.add(allPanel, BorderLayout.WEST);
	}

	private void initSelectedAttributesList() {
		JPanel allPanel=new JPanel();
		selectedAttributesList=new JList(selectedAttributesModel);
		selectedAttributesList.getSelectionModel().addListSelectionListener(new SelectedColumnsListSelectionHandler());
		JScrollPane allScrollPanel=new JScrollPane(selectedAttributesList);
		allScrollPanel.setPreferredSize(new Dimension(220,300));
		allPanel.add(allScrollPanel);
		generalPanel.add(allPanel, BorderLayout.EAST);
	}
	
	protected int getPreferredIconSize() {
		return 16;
	}
	
	private void initAttributesButtons() {
		JPanel allPanel=new JPanel();
		JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
		toolbar.setFloatable(false);

		GUIConfiguration cfg = GUIConfiguration.getInstance();

		btnAddAttributes = new JButton(cfg.getIcon("MOVE_RIGHT_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnAddAttributes.addActionListener(new AddColumnsActionListener());
		btnAddAttributes.setEnabled(false);
		btnAddAttributes.setToolTipText(Messages.getString("SelectDescriptiveAttributesDialog.Add"));

		btnRemoveAttributes = new JButton(cfg.getIcon("MOVE_LEFT_ICON", getPreferredIconSize())); //$NON-NLS-1$
		btnRemoveAttributes.setEnabled(false);
		btnRemoveAttributes.addActionListener(new RemoveColumnsActionListener());
		btnRemoveAttributes.setToolTipText(Messages.getString("SelectDescriptiveAttributesDialog.Remove"));
		
		toolbar.add(btnAddAttributes);
		toolbar.add(btnRemoveAttributes);
		
		allPanel.add(toolbar);
		allPanel.setPreferredSize(new Dimension(32,300));
		generalPanel.add(allPanel, BorderLayout.CENTER);
	}
	
/**
 * Snapshot of aList taken at OK, so existing slow-changing attributes can still be found after
 * aList is cleared.
 */
List copyList = new ArrayList();	
	private class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Copies then clears aList, then rebuilds it in the right list's order, e.g. [X, Y]
			// where only X was wrapped before keeps X's old object and gets a new one for Y;
			// attributes moved back left are dropped.
			copyList.clear();		
			copyList.addAll(aList);
			aList.clear();
			for (int i = 0; i < selectedAttributesModel.size(); i++) {
				AttributeItem item = (AttributeItem) selectedAttributesModel.getElementAt(i);
				// reuse the existing slow changing attribute for this attribute if there is one
				SlowChangingAttribute sca = getSCAforAttr(copyList, item.getAttribute());
				if (sca==null){
					sca = new SlowChangingAttribute(level, item.getAttribute());
				}
				aList.add(sca);
			}			
		
			dispose();
		}
	}
	
	/**
	 * Leaves aList as it was; only the list models were changed.
	 */
	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			dispose();
		}
	}
	
	
	/**
	 * List entry that shows the attribute's long name. It does not override equals, so contains
	 * and removeElement match the same item object as it moves between lists.
	 */
	private class AttributeItem {
		private ContainedObject attribute = null;

		public AttributeItem(ContainedObject att) {
			super();
			this.attribute = att;
		}

		public ContainedObject getAttribute() {
			return this.attribute;
		}

		public String toString() {
			if (this.attribute != null) {
				return this.attribute.getLongName();
			} else {
				return "";
			}
		}

	}
	
private class AllColumnsListSelectionHandler implements ListSelectionListener{

	public void valueChanged(ListSelectionEvent e) {
		// Ignores intermediate events while the selection is still being dragged; the add button
		// is enabled while the left list has a selection.
		if (!e.getValueIsAdjusting()) {
			if (allAttributesList.getSelectedIndex() == -1) {
						btnAddAttributes.setEnabled(false);									
			} else {
				btnAddAttributes.setEnabled(true);
			}
			
		}
	}
};

private class SelectedColumnsListSelectionHandler implements ListSelectionListener{

	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			if (selectedAttributesList.getSelectedIndex() == -1) {
						btnRemoveAttributes.setEnabled(false);									
			} else {
				btnRemoveAttributes.setEnabled(true);
			}
			
		}
	}
};

private class AddColumnsActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent e) {
		// Moves every selected item to the end of the right list; the contains check skips an item
		// that is already there.
		if (!allAttributesModel.isEmpty()) {
			Object[] columnSources = allAttributesList.getSelectedValues();
			for (int i = 0; i < columnSources.length; i++) {
				Object source = columnSources[i];
				if (!selectedAttributesModel.contains(source)) {
					selectedAttributesModel.addElement(source);
					allAttributesModel.removeElement(source);
				}
			}
		}
	}
};

private class RemoveColumnsActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent e) {
		// Mirror of the add action: selected items go back to the end of the left list, so they
		// keep their identity but not their original position.
		if (!selectedAttributesModel.isEmpty()) {
			Object[] columnSources = selectedAttributesList.getSelectedValues();
			for (int i = 0; i < columnSources.length; i++) {
				Object source = columnSources[i];
				if (!allAttributesModel.contains(source)) {
					allAttributesModel.addElement(source);
					selectedAttributesModel.removeElement(source);
				}
			}
		}				
	}
}
}
