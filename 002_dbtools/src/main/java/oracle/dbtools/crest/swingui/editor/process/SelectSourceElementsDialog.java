/*
 * Lets the user choose, in a modal dialog, which source elements of a transformation go into a
 * list supplied by the caller. The left list shows the transformation's source elements (with
 * parameters) that the list does not already hold, and the right list shows the list's current
 * contents. The arrow buttons between them move the selected entries from one side to the other.
 * Both lists hold ElementItem wrappers, which display each element's long name. Only the OK button
 * writes back: it clears the caller's list, refills it from the right-hand model in display order
 * and sets cancel to false, so the caller should read cancel after the dialog closes.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectSourceElementsDialog extends JDialog implements
		AbstractEditorConstants {

	/**
	 * Caller-owned list of DesignObject entries; it is read to fill the right-hand list and is
	 * overwritten in place only when OK is pressed.
	 */
	private List list;
	private JList selectedAttributesList;
	private JList allAttributesList;
	private DefaultListModel allAttributesModel;
	private DefaultListModel selectedAttributesModel;
	private JButton btnAddAttributes;
	private JButton btnRemoveAttributes;
	protected JPanel generalPanel;
	private Transformation process;

	/**
	 * Stays true unless OK is pressed; pressing Cancel or closing the window leaves it true, so
	 * callers treat it as the dialog's result.
	 */
	public boolean cancel = true;

	/**
	 * Because the dialog is modal, the caller's setVisible(true) blocks until one of the dispose
	 * calls closes it. Both list models must exist before init() runs, because init builds the
	 * JLists on them and fills them.
	 */
	public SelectSourceElementsDialog(ApplicationView appView,  Transformation process, List list) {
		super(appView.getFrame());
		setModal(true);
		this.list = list;
		this.process = process;
		setTitle(Messages.getString("SelectSourceElementsDialog.SelectSourceElements")); //$NON-NLS-1$
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		generalPanel = new JPanel(new BorderLayout());
	 	allAttributesModel=new DefaultListModel();
	 	selectedAttributesModel=new DefaultListModel();
		init();
		this.getContentPane().add(generalPanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton(BTN_OK);
		okButton.addActionListener(new OKAction());
		okButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		okButton.setMnemonic(KeyEvent.VK_O);
		JButton cancelButton = new JButton(BTN_CANCEL);
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.addActionListener(new CancelAction());
		cancelButton.setCursor(Cursor
				.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Gives OK the same preferred size as Cancel so that the two buttons match in width.
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		this.pack();
		CommonUtil.centerOnScreen(this);
		setResizable(false);
	}
	
	
	/**
	 * Puts the left list, the arrow buttons and the right list into the WEST, CENTER and EAST
	 * slots of generalPanel, then fills the two models.
	 */
	private void init(){
		
		initAllAttributesList();
		initAttributesButtons();
		initSelectedAttributesList();
		
		fillLists();
	}
	
	/**
	 * Populate all lists with data.
	 */
	private void fillLists() {
		Iterator i = list.iterator();
		DesignObject e;
		while (i.hasNext()) {
			e = (DesignObject)i.next();
			selectedAttributesModel.addElement(
					new ElementItem(e));
		}

		// Source elements already in the caller's list are skipped, so a chosen element is not
		// offered again; for example, with sources A, B and C and a list holding B, the left side
		// shows A and C and the right side shows B.
		List atts = process.getSourceElements_WithParams();
		i = atts.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (!list.contains(o))
				allAttributesModel.addElement( 
						new ElementItem((DesignObject)o));
		}
	}

	/**
	 * Create <code>allAttributes</code> list.
	 */
	private void initAllAttributesList() {
		JPanel allAttributesPanel = new JPanel();
		allAttributesList = new JList(allAttributesModel);
		allAttributesList.getSelectionModel().addListSelectionListener(
				new AllColumnsListSelectionHandler());
		JScrollPane allColumnsScrollPane = new JScrollPane(allAttributesList); 
		allColumnsScrollPane.setPreferredSize(new Dimension(220,300));
		allAttributesPanel.add(allColumnsScrollPane);
		generalPanel.add(allAttributesPanel , BorderLayout.WEST); 
	}
	
	/**
	 * Create <code>selectedAttributes</code> list.
	 */
	private void initSelectedAttributesList() {
		JPanel selectedAttributesPanel = new JPanel();
		selectedAttributesList = new JList(selectedAttributesModel);
		selectedAttributesList.getSelectionModel().addListSelectionListener(
				new SelectedColumnsListSelectionHandler());
		JScrollPane selectedColumnsScrollPane = new JScrollPane(selectedAttributesList); 
		selectedColumnsScrollPane.setPreferredSize(new Dimension(220,300));
		selectedAttributesPanel.add(selectedColumnsScrollPane);
		generalPanel.add(selectedAttributesPanel , BorderLayout.EAST);
	}
	
	protected int getPreferredIconSize() {
		return 16;
	}
	
	private void initAttributesButtons() {
		JPanel attributesButtonsPanel = new JPanel();
		JToolBar attributesButtonsToolBar = new JToolBar(
				JToolBar.VERTICAL);
		attributesButtonsToolBar.setFloatable(false);
		GUIConfiguration config = GUIConfiguration.getInstance();
		// btnAddAttributes
		btnAddAttributes = new JButton(config.getIcon(
				"MOVE_RIGHT_ICON", getPreferredIconSize()));//$NON-NLS-1$
		btnAddAttributes.addActionListener(new AddColumnsActionListener());
		// Both arrow buttons start disabled; the selection handlers enable each one only while its
		// source list has a selection.
		btnAddAttributes.setEnabled(false);
		btnAddAttributes.setToolTipText(Messages.getString("SelectSourceElementsDialog.Add"));
		// btnRemoveAttributes
		btnRemoveAttributes = new JButton(config.getIcon(
				"MOVE_LEFT_ICON", getPreferredIconSize()));//$NON-NLS-1$
		btnRemoveAttributes.setEnabled(false);
		btnRemoveAttributes
				.addActionListener(new RemoveColumnsActionListener());
		btnRemoveAttributes.setToolTipText(Messages.getString("SelectSourceElementsDialog.Remove"));
		// Add buttons to toolBar
		attributesButtonsToolBar.add(btnAddAttributes);
		attributesButtonsToolBar.add(btnRemoveAttributes);
		
		// Add toolBar to panel.
		attributesButtonsPanel.add(attributesButtonsToolBar);
		attributesButtonsPanel.setPreferredSize(new Dimension(32,300));
		generalPanel.add(attributesButtonsPanel , BorderLayout.CENTER);
	}


	private class SelectedColumnsListSelectionHandler implements
			ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Events fired during a drag are ignored, so the button state is set once the
			// selection settles; an index of -1 means nothing is selected.
			if (!e.getValueIsAdjusting()) { // check if is adjusting
				if (selectedAttributesList.getSelectedIndex() == -1) {
					btnRemoveAttributes.setEnabled(false);
				} else {
					btnRemoveAttributes.setEnabled(true);
				}
			}
		}
	}

	private class AllColumnsListSelectionHandler implements
			ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Same rule as the right-hand handler, applied to the add button and the left list.
			if (!e.getValueIsAdjusting()) {
				if (allAttributesList.getSelectedIndex() == -1) {
					btnAddAttributes.setEnabled(false);
				} else {
					btnAddAttributes.setEnabled(true);
				}
			}
		}
	}

	private class AddColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Moves each selected item from left to right. The contains test relies on the
			// identity equality that ElementItem inherits, so it only guards against the same
			// wrapper instance already being on the right.
			if (!allAttributesModel.isEmpty()) {
				Object[] selectedElements = allAttributesList
						.getSelectedValues();
				for (int i = 0; i < selectedElements.length; i++) {
					Object o = selectedElements[i];
					if (!selectedAttributesModel.contains(o)) {
						selectedAttributesModel.addElement(o);
						allAttributesModel.removeElement(o);
					}
				}
			}
		}
	}
	
	private class RemoveColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!selectedAttributesModel.isEmpty()) {
				Object[] selectedElements = selectedAttributesList
						.getSelectedValues();
				for (int i = 0; i < selectedElements.length; i++) {
					Object o = selectedElements[i];
					// Mirror of the add action: selected right-hand items return to the left model
					// and are appended at its end, not at their original position.
					if (!allAttributesModel.contains(o)) {
						allAttributesModel.addElement(o);
						selectedAttributesModel.removeElement(o);
					}
				}
			}
		}
	}
	
	/**
	 * Wraps a DesignObject so that the JLists display its long name; an item with a null element
	 * shows as an empty string.
	 */
	private class ElementItem {
		private DesignObject element = null;
		
		public ElementItem(DesignObject element) {
				this.element = element;
		}
		
		 public DesignObject getElement() {
			return element;
		}

		@Override
		public String toString() {
			if(element != null) {
				return element.getLongName();
			}
			else return "";
		}
	}
	
	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e){			
			// Discards every move, so the caller's list stays as it was.
			cancel = true;
			dispose();
		}
	}
	
	private class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent evt){
			
			cancel = false;
			
			// Replaces the caller's list contents in place, so any reference the caller holds sees
			// the new choice in right-hand order; if the right list is empty, the caller's list
			// ends up empty.
			list.clear();
			for(int i = 0; i < selectedAttributesModel.size(); i++) {
				ElementItem elementItem = (ElementItem)selectedAttributesModel.getElementAt(i);
				list.add(elementItem.getElement());
			}		
			
			dispose();
		}
	}
	
}
