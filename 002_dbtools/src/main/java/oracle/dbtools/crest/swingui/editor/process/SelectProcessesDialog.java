/*
 * Shows a modal dialog for choosing processes. The left list offers the current design's processes
 * that are not composite, are connected to a store and are not already chosen; the right list
 * holds the chosen ones; and the buttons between them move selected entries across. The caller's
 * list seeds the right list when the dialog opens. It changes only when OK is pressed, which
 * replaces its contents with the right list in display order, while Cancel or closing the window
 * leaves it as it was. The move buttons start disabled and then follow the selection in their
 * source list.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Cursor;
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

import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SelectProcessesDialog extends JDialog implements
		AbstractEditorConstants {
	private ApplicationView view;
	/**
	 * The caller's list, held by reference; OKAction clears and refills this same object, which is
	 * how the result reaches the caller.
	 */
	private List pList;
	private JList selectedProcessesList;
	private JList allProcessesList;
	private DefaultListModel allProcessesModel;
	private DefaultListModel selectedProcessesModel;
	private JButton btnAddProcesses;
	private JButton btnRemoveProcesseses;
	protected JPanel generalPanel;

	/**
	 * Constructor
	 */
	public SelectProcessesDialog(ApplicationView view, List pList) {
		super(view.getFrame());
		// Modal, so the caller's show call returns only after OK, Cancel or a window close, when
		// pList already holds its final contents.
		this.setModal(true);
		this.view = view;
		this.pList = pList;
		setTitle(
				Messages.getString("SelectProcessesDialog.SelectProcessesConnectedToInfoStore"));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		this.generalPanel = new JPanel(new BorderLayout());
		this.allProcessesModel = new DefaultListModel();
		this.selectedProcessesModel = new DefaultListModel();
		// init needs both list models created just above, since it builds the lists on them and
		// fills them.
		init();
		// Add General Panel
		this.getContentPane().add(this.generalPanel, BorderLayout.CENTER);
		// Add Buttons
		JPanel pButtons = new JPanel();
		JButton btnOK = new JButton(AbstractEditorConstants.BTN_OK);
		btnOK.addActionListener(new OKAction());
		btnOK.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnOK.setMnemonic('O');
		JButton btnCancel = new JButton(AbstractEditorConstants.BTN_CANCEL);
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new CancelAction());
		btnCancel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnOK.setPreferredSize(btnCancel.getPreferredSize());
		pButtons.add(btnOK);
		pButtons.add(btnCancel);
		this.getContentPane().add(pButtons, BorderLayout.SOUTH);
		pack();
		CommonUtil.centerOnScreen(this);
		this.setResizable(false);
	}

	/**
	 * Initalise
	 */
	private void init() {
		// Places the left list, the button column and the right list into the WEST, CENTER and
		// EAST of the general panel, then fills the models.
		initAllProcessesList();
		initProcessesButtons();
		initSelectedProcessesList();
		this.fillLists();
	}

	/**
	 * Fill the all processes and selected processes list models
	 */
	private void fillLists() {
		Iterator it = this.pList.iterator();
		while (it.hasNext()) {
			this.selectedProcessesModel.addElement(it.next());
		}
		// Candidates come from the process set of the current design's data flow design; entries
		// already in pList are skipped, so a process never starts in both lists.
		it = this.view.getCurrentDesign().getProcessModel().getDataFlowDesign()
				.getProcessSet().iterator();
		while (it.hasNext()) {
			Process p = (Process) it.next();
			if (!this.pList.contains(p) && !p.isComposite() && p.isConnectedToStore()) {
				this.allProcessesModel.addElement(p);
			}
		}
	}

	/**
	 * Inits the list of the all processes
	 */
	private void initAllProcessesList() {
		JPanel pList = new JPanel();
		this.allProcessesList = new JList(this.allProcessesModel);
		this.allProcessesList.getSelectionModel().addListSelectionListener(
				new AllProcessListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(this.allProcessesList);
		scrollPane.setPreferredSize(new Dimension(220, 300));
		pList.add(scrollPane);
		this.generalPanel.add(pList, BorderLayout.WEST);
	}

	/**
	 * Inits the list of the selected processes
	 */
	private void initSelectedProcessesList() {
		JPanel pList = new JPanel();
		this.selectedProcessesList = new JList(this.selectedProcessesModel);
		this.selectedProcessesList.getSelectionModel().addListSelectionListener(
				new SelectedProcessListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(this.selectedProcessesList);
		scrollPane.setPreferredSize(new Dimension(220, 300));
		pList.add(scrollPane);
		this.generalPanel.add(pList, BorderLayout.EAST);
	}

	/**
	 * Get the icon size for buttonbar
	 * 
	 * @return the icon size
	 */
	protected int getPreferredIconSize() {
		// Icon size in pixels for the two move buttons.
		return 16;
	}

	/**
	 * Inits the add and remove buttons
	 */
	private void initProcessesButtons() {
		JPanel pIcons = new JPanel();
		JToolBar buttonBar = new JToolBar(JToolBar.VERTICAL);
		buttonBar.setFloatable(false);
		GUIConfiguration config = GUIConfiguration.getInstance();
		this.btnAddProcesses = new JButton(
				config.getIcon("MOVE_RIGHT_ICON", getPreferredIconSize()));
		this.btnAddProcesses.addActionListener(new AddProcessesActionListener());
		// Both move buttons start disabled because neither list has a selection yet; the selection
		// handlers enable them later.
		this.btnAddProcesses.setEnabled(false);
		this.btnAddProcesses.setToolTipText(Messages.getString("SelectProcessesDialog.Add"));
      
		this.btnRemoveProcesseses = new JButton(
				config.getIcon("MOVE_LEFT_ICON", getPreferredIconSize()));
		this.btnRemoveProcesseses.setEnabled(false);
		this.btnRemoveProcesseses
				.addActionListener(new RemoveProcessesActionListener());
		this.btnRemoveProcesseses.setToolTipText(Messages.getString("SelectProcessesDialog.Remove"));
		buttonBar.add(this.btnAddProcesses);
		buttonBar.add(this.btnRemoveProcesseses);
		pIcons.add(buttonBar);
		pIcons.setPreferredSize(new Dimension(32, 300));
		this.generalPanel.add(pIcons, BorderLayout.CENTER);
	}

	/**
	 * Listener of the remove button
	 */
	private class RemoveProcessesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Each selected entry on the right is moved back to the left list; the contains check
			// keeps an entry already on the left from being listed twice.
			if (!selectedProcessesModel.isEmpty()) {
				Object[] selection = selectedProcessesList.getSelectedValues();
				for (int i = 0; i < selection.length; i++) {
					Object object = selection[i];
					if (!allProcessesModel.contains(object)) {
						allProcessesModel.addElement(object);
						selectedProcessesModel.removeElement(object);
					}
				}
			}
		}
	}

	/**
	 * Listener on the selected processes list
	 */
	private class SelectedProcessListSelectionHandler implements
			ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// Events fired while a selection is still changing are ignored, so the button state is
			// set once the selection settles.
			if (!e.getValueIsAdjusting()) {
				if (selectedProcessesList.getSelectedIndex() == -1) {
					btnRemoveProcesseses.setEnabled(false);
				} else {
					btnRemoveProcesseses.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Listener on the all processes list
	 */
	private class AllProcessListSelectionHandler implements
			ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
				if (allProcessesList.getSelectedIndex() == -1) {
					btnAddProcesses.setEnabled(false);
				} else {
					btnAddProcesses.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Listener of the add button
	 */
	private class AddProcessesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Each selected entry on the left is moved to the end of the right list; the contains
			// check keeps the chosen list free of duplicates.
			if (!allProcessesModel.isEmpty()) {
				Object[] selection = allProcessesList.getSelectedValues();
				for (int i = 0; i < selection.length; i++) {
					Object object = selection[i];
					if (!selectedProcessesModel.contains(object)) {
						selectedProcessesModel.addElement(object);
						allProcessesModel.removeElement(object);
					}
				}
			}
		}
	}

	/**
	 * Listener of the cancel button
	 */
	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Discards the moves made in the two lists; pList is not touched.
			dispose();
		}
	}

	/**
	 * Listener of the ok button
	 */
	private class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The caller's list is emptied and refilled in the right list's order, so processes
			// added in this dialog end up after those that were already chosen.
			pList.clear();
			// Set current processes
			for (int i = 0; i < selectedProcessesModel.size(); i++) {
				Process p = (Process) selectedProcessesModel.getElementAt(i);
				pList.add(p);
			}
			dispose();
		}
	}
}
