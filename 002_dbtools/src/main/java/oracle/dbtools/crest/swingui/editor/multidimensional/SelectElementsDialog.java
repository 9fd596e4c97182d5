/*
 * A modal two-list picker that lets the user choose a subset of a caller's elements. The left list
 * shows the candidates that are not yet chosen, and the right list shows the chosen ones. The
 * arrow buttons move the highlighted rows from one list to the other. Both lists hold ElementItem
 * wrappers. OK clears the caller's selectedElements list and refills it with the unwrapped
 * right-hand items, in the order shown, and sets cancel to false. Cancel, or closing the window,
 * leaves the caller's list untouched.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

@SuppressWarnings({"rawtypes","unchecked"})
public class SelectElementsDialog extends JDialog implements AbstractEditorConstants{
	// The caller's own list. It is read once to fill the right-hand list, and it is overwritten in
	// place only when OK is pressed.
	private List selectedElements;
	private List allElements;
	private JList selectedAttributesList;
	private JList allAttributesList;
	// Both models hold ElementItem wrappers, not the raw elements. The add and remove buttons move
	// a wrapper from one model to the other, so each wrapper stays in only one model.
	private DefaultListModel allAttributesModel;
	private DefaultListModel selectedAttributesModel;
	private JButton btnAddAttributes;
	private JButton btnRemoveAttributes;
	protected JPanel generalPanel;
	// Starts as true, and only OKAction sets it to false. Closing the window from the title bar
	// disposes without touching it, so callers read it after the modal dialog returns to learn
	// whether the selection was accepted.
	public boolean cancel = true;
	
	public SelectElementsDialog(ApplicationView appView, List allElements, List selectedElements){
		super(appView.getFrame());
		// Because the dialog is modal, a caller's setVisible(true) blocks until one of the dispose
		// calls below.
		this.setModal(true);
		this.selectedElements=selectedElements;
		this.allElements=allElements;
		
		setTitle(Messages.getString("SelectElementsDialog.SelectElements")); //$NON-NLS-1$
	    addWindowListener(new WindowAdapter()
	      {
	        public void windowClosing(WindowEvent e)
	        {
	        	SelectElementsDialog.this.dispose();
	        }
	      });
		generalPanel = new JPanel(new BorderLayout());
        allAttributesModel = new DefaultListModel();
        selectedAttributesModel = new DefaultListModel();
        // Both models must exist before init, because the lists are constructed on them.
        init();
		getContentPane().add(generalPanel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton(BTN_OK);
		okButton.addActionListener(new OKAction());
		okButton.setMnemonic('O');
		JButton cancelButton = new JButton(BTN_CANCEL);
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(new CancelAction());
		okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // The dialog is packed before centering, so that centerOnScreen works with the final size.
        pack();
		CommonUtil.centerOnScreen(this);
		this.setResizable(false);
	}

	private void init() {
        initAllAttributesList();
        initAttributesButtons();
        initSelectedAttributesList();
        // The three panels take the WEST, CENTER and EAST slots whatever the call order. fillLists
        // runs last, once both lists and both buttons exist.
        fillLists();
    }
	
	private void fillLists(){
		// Chosen elements go to the right-hand list in the caller's order.
		Iterator it=selectedElements.iterator();
		while(it.hasNext()){
			Object element= it.next();
			selectedAttributesModel.addElement(new ElementItem(element));
		}
		
		Iterator itAll=allElements.iterator();
		while(itAll.hasNext()){
			Object element= itAll.next();
			// The left list gets every element of allElements that the chosen list does not
			// contain, judged by the list's equals. For example, all = [A, B, C] and selected =
			// [B] gives left A, C and right B.
			if(!selectedElements.contains(element))
				allAttributesModel.addElement(new ElementItem(element));
		}
	}

    private void initAllAttributesList() {
        JPanel rightPanel = new JPanel();
        allAttributesList = new JList(allAttributesModel);
        allAttributesList.getSelectionModel().addListSelectionListener(
                new AllColumnsListSelectionHandler());
        JScrollPane scrollPane = new JScrollPane(allAttributesList);

        scrollPane.setPreferredSize(new Dimension(220, 300));
        rightPanel.add(scrollPane);
        generalPanel.add(rightPanel, BorderLayout.WEST);
    }

    private void initSelectedAttributesList() {
        JPanel rightPanel = new JPanel();
        selectedAttributesList = new JList(selectedAttributesModel);
        selectedAttributesList.getSelectionModel().addListSelectionListener(
                new SelectedColumnsListSelectionHandler());
        JScrollPane scrollPane = new JScrollPane(selectedAttributesList);

        scrollPane.setPreferredSize(new Dimension(220, 300));
        rightPanel.add(scrollPane);
        generalPanel.add(rightPanel, BorderLayout.EAST);
    }

    // Icon size in pixels for the arrow buttons; a subclass can override it.
    protected int getPreferredIconSize() {
        return 16;
    }

    private void initAttributesButtons() {
        JPanel buttonsPanel = new JPanel();
        JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
        toolBar.setFloatable(false);
        GUIConfiguration guiConfig = GUIConfiguration.getInstance();
        btnAddAttributes = new JButton(guiConfig.getIcon("MOVE_RIGHT_ICON", //$NON-NLS-1$
                getPreferredIconSize())); 
        btnAddAttributes.addActionListener(new AddColumnsActionListener());
        // Stays disabled until AllColumnsListSelectionHandler sees a row selected in the left
        // list.
        btnAddAttributes.setEnabled(false);
        btnAddAttributes
                .setToolTipText(Messages.getString("SelectElementsDialog.Add")); //$NON-NLS-1$
        btnRemoveAttributes = new JButton(guiConfig.getIcon(
                "MOVE_LEFT_ICON", getPreferredIconSize())); //$NON-NLS-1$
        btnRemoveAttributes.setEnabled(false);
        btnRemoveAttributes.addActionListener(new RemoveColumnsActionListener());
        btnRemoveAttributes.setToolTipText(Messages
                .getString("SelectElementsDialog.Remove")); //$NON-NLS-1$

        toolBar.add(btnAddAttributes);
        toolBar.add(btnRemoveAttributes);
        buttonsPanel.add(toolBar);
        buttonsPanel.setPreferredSize(new Dimension(32, 300));
        generalPanel.add(buttonsPanel, BorderLayout.CENTER);
    }
    
    private class SelectedColumnsListSelectionHandler implements
            ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Intermediate events during a drag are skipped. The button is enabled only when some
            // row is selected, since index -1 means nothing is selected.
            if (!e.getValueIsAdjusting()) {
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
            if (!e.getValueIsAdjusting()) {
                if (allAttributesList.getSelectedIndex() == -1) {
                    btnAddAttributes.setEnabled(false);
                } else {
                    btnAddAttributes.setEnabled(true);
                }
            }
        }
    }
    
    private class RemoveColumnsActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The selected values are ElementItem wrappers. Each one is appended to the end of the
            // left model and then removed from the right. The contains check skips any wrapper
            // already present, and because ElementItem does not override equals, the check
            // compares identity.
            if (!selectedAttributesModel.isEmpty()) {
            	Object[] selectedValues = selectedAttributesList.getSelectedValues();
                for (int i = 0; i < selectedValues.length; i++) {
                	Object atbl = selectedValues[i];
                    if (!allAttributesModel.contains(atbl)) {
                    	allAttributesModel.addElement(atbl);
                    	selectedAttributesModel.removeElement(atbl);
                    }
                }
            }
        }
    }

    private class AddColumnsActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (!allAttributesModel.isEmpty()) {
            	// This mirrors the remove action. For example, selecting A and C on the left moves
            	// them, in that order, to the end of the right-hand list.
            	Object[] selectedValues = allAttributesList.getSelectedValues();
                for (int i = 0; i < selectedValues.length; i++) {
                    Object atbl = selectedValues[i];
                    if (!selectedAttributesModel.contains(atbl)) {
                    	selectedAttributesModel.addElement(atbl);
                    	allAttributesModel.removeElement(atbl);
                    }
                }
            }
        }
    }
    
    // Wraps an element so that JList renders readable text through toString, while OKAction can
    // still hand the original object back to the caller.
    private class ElementItem {
		private Object element = null;

		public ElementItem(Object element) {
			this.element = element;
		}

		public Object getElement() {
			return element;
		}

		/**
		 * A DesignObject shows its long name, any other object shows its own toString, and null
		 * shows as an empty string.
		 */
		public String toString() {
			if (element != null) {
				if (element instanceof DesignObject) {
					return ((DesignObject) element).getLongName();
				}
				return element.toString();
			}
			return ""; //$NON-NLS-1$

		}
	}
    
    private class CancelAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			cancel = true;
			SelectElementsDialog.this.dispose();
		}
	}

	private class OKAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			cancel = false;
			// The caller's list is emptied and rebuilt from the right-hand model in its displayed
			// order, so the list must support clear and add.
			selectedElements.clear();
			for (int i = 0; i < selectedAttributesModel.size(); i++) {
				ElementItem item = (ElementItem) selectedAttributesModel
						.getElementAt(i);
				selectedElements.add(item.getElement());
			}
			SelectElementsDialog.this.dispose();
		}
	}
	

    
}
