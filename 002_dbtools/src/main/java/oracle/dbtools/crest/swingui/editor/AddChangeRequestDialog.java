/*
 * Lets the user attach a change request to a design object by appending to the caller-supplied
 * list `sList`. The request is either newly created in the design's change request set or picked
 * from a table of that set's requests not already in `sList`. The constructor computes the table's
 * rows once into `allList`, builds the radio buttons, table and buttons, and shows nothing until
 * the caller makes the modal dialog visible. The radio listener enables the table only for the
 * "available" choice. OK then mutates `sList`, and the caller reads the result from its own list.
 * `generateRequestName` derives a numbered name that no entry in `sList` already uses.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class AddChangeRequestDialog extends JDialog implements
		AbstractEditorConstants {

	private DesignObject desObject;
	/**
	 * This is the caller's own list, not a copy. OK appends to it, and it also filters the table
	 * rows and drives name generation.
	 */
	private List<ChangeRequest> sList;
	private JPanel generalPanel;

	/**
	 * This snapshot is taken once in the constructor, and both the table model and the OK action
	 * index it by table row.
	 */
	private List<ChangeRequest> allList = new ArrayList<ChangeRequest>();
	private JTable allTable;

	private JRadioButton rbNew, rbAll;
	/**
	 * Holds the last number `generateRequestName` used. It is kept between calls so that an empty
	 * `sList` still yields rising numbers.
	 */
	private int counter = 0;

	public AddChangeRequestDialog(ApplicationView applicationView, DesignObject desObject, List sList) {
		super(applicationView.getFrame());
		this.setModal(true);
		this.desObject = desObject;

		this.sList = sList;

		this.setTitle(Messages.getString("AddChangeRequestDialog.AddChangeRequest"));
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		generalPanel = new JPanel(new BorderLayout());

		JPanel radioPanel = new JPanel(new GridLayout(0, 1));

		radioPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("AddChangeRequestDialog.SelectRequest")));

		RadioListener rListener = new RadioListener();

		rbNew = new JRadioButton(Messages.getString("AddChangeRequestDialog.NewChangeRequest"));
		rbNew.addActionListener(rListener);
		rbNew.setMnemonic(KeyEvent.VK_N);

		rbAll = new JRadioButton(Messages.getString("AddChangeRequestDialog.AvailableChangeRequests"));
		rbAll.addActionListener(rListener);
		rbAll.setMnemonic(KeyEvent.VK_A);

		rbNew.setSelected(true);

		ButtonGroup rbGroup = new ButtonGroup();
		rbGroup.add(rbNew);
		rbGroup.add(rbAll);

		radioPanel.add(rbNew);
		radioPanel.add(rbAll);

		generalPanel.add(radioPanel, BorderLayout.NORTH);

		JPanel tablePanel = new JPanel();
		tablePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("AddChangeRequestDialog.AllChangeRequests")));

		allList.addAll(this.getAllRequests());

		allTable = new JTable(new AllRequestsModel());
		allTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(allTable);
		scrollPane.setPreferredSize(new Dimension(320, 220));

		tablePanel.add(scrollPane);
		generalPanel.add(tablePanel);

		// New is preselected, so the table starts disabled and greyed out.
		this.enableControls(!rbNew.isSelected());
		
		this.getContentPane().add(generalPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		JButton btnOK = new JButton(BTN_OK);
		btnOK.addActionListener(new AddChangeRequestDialog.OKAction());
		btnOK.setMnemonic(KeyEvent.VK_O);

		JButton btnCancel = new JButton(BTN_CANCEL);
		btnCancel.setMnemonic(KeyEvent.VK_C);
		btnCancel.addActionListener(new AddChangeRequestDialog.CancelAction());

		btnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);

		buttonPanel.add(btnOK);
		buttonPanel.add(btnCancel);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		this.pack();

		CommonUtil.centerOnScreen(this);
		this.setResizable(false);
	}

	/**
	 * Every toggle clears the selection, so OK can only add a row that was selected while the
	 * table was enabled. The grey background marks the disabled state.
	 */
	private void enableControls(boolean enable) {
		allTable.setEnabled(enable);
		allTable.clearSelection();

		if (!enable) {
			allTable.setBackground(Color.LIGHT_GRAY);
		} else {
			allTable.setBackground(Color.WHITE);
		}

	}

	/**
	 * Walks the design's change request set by index and keeps those that `sList.contains` does
	 * not match. For example, if the set holds A, B and C and `sList` holds B, the result is [A,
	 * C].
	 */
	private List<ChangeRequest> getAllRequests() {
		List<ChangeRequest> rsList = new ArrayList<ChangeRequest>();
		int allSize = desObject.getDesign().getChangeRequestSet().size();
		for (int i = 0; i < allSize; i++) {
			ChangeRequest cr = (ChangeRequest) desObject.getDesign().getChangeRequestSet().getElement(i);
			if (!sList.contains(cr)) {
				rsList.add(cr);
			}
		}
		return rsList;
	}

	private class RadioListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			enableControls(!rbNew.isSelected());
		}
	}

	private class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (rbNew.isSelected()) {
				// The new request is created with a null argument, then bound to this design
				// object before it is appended to the caller's list.
				ChangeRequest changeRequest = desObject.getDesign().getChangeRequestSet().createChangeRequest(null);
				changeRequest.setObject(desObject);
				sList.add(changeRequest);
			} else {
				// With no selection `getSelectedRow` gives -1, so OK just closes without adding
				// anything. The size checks keep `get` inside `allList`.
				int row = allTable.getSelectedRow();
				if (row != -1 && allList.size() > 0 && row < allList.size()) {
					ChangeRequest cr = (ChangeRequest) allList.get(row);
					sList.add(cr);
				}
			}
			dispose();
		}
	}

	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	}

	private class AllRequestsModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public int getRowCount() {
			return allList.size();
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("AddChangeRequestDialog.ChangeRequest");
			}
			return "";
		}

		@Override
		public boolean isCellEditable(int row, int column) {

			return false;
		}

		@Override
		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		@Override
		public Object getValueAt(int row, int column) {
			ChangeRequest cr = (ChangeRequest) allList.get(row);

			if (column == 0) {
				return cr.getName();
			}
			return new Integer(row * column);
		}
	}

	/**
	 * If `sList` has n entries, numbering starts at n+1; otherwise the counter just increments
	 * from its last value (0 becomes 1). The loop then bumps the number until the name is unused.
	 * For example, if `sList` holds "base_1" and "base_3", the counter starts at 3, "base_3"
	 * clashes, and the result is "base_4".
	 */
	protected String generateRequestName() {
		String baseName = Messages.getString("AddChangeRequestDialog.Request");
		String reqName;
		int len = sList.size();
		if (len != 0)
		{
			counter = len + 1;
			reqName = baseName.concat("_")
						 .concat(Integer.toString(counter));
		}
		else
		{
			counter++;	
			reqName = baseName.concat("_")
    				 .concat(Integer.toString(counter));
		}
		
		while(requestExists(reqName))
		{
			counter++;
			reqName = baseName.concat("_")
			                 .concat(Integer.toString(counter));
		}
		return reqName;
	}
	
	/**
	 * This is a linear, case-insensitive scan of `sList` only, so "base_2" and "BASE_2" count as
	 * the same name, while requests elsewhere in the design are not checked.
	 */
	private boolean requestExists(String name)
	{
		for (int i = 0; i < sList.size(); i++)
		{
			ChangeRequest cr = (ChangeRequest) sList.get(i);
			if (name.equalsIgnoreCase(cr.getName()))
			{
				return true;
			}
		}
		return false;
	}
}
