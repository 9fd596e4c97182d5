/*
 * Keeps the editable list of child report names for a report. Add opens a modal dialog asking for
 * a name and Remove drops the selected entry. Each change is mirrored into ReportTreePanel through
 * its static addChildToReport or removeChildFromReport, called with false. The list model is a
 * static field that each new panel replaces, so the static addChildReportName and
 * removeChildReportName act on the model of the most recently constructed panel.
 * enableDisableButtons ties Remove's enabled state to whether a row is selected; it runs on each
 * selection change and after setChildNames.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;

public class ReportChildPanel extends JPanel implements ActionListener {
	/**
	 * Static and shared by all instances. Calling the static add or remove methods before any
	 * panel is constructed throws NullPointerException.
	 */
	private static DefaultListModel<String> _nameModel;
	private JButton _btnAdd, _btnRemove;
	private JList _childNameList;
	private String _errMessage;
	/**
	 * The dialog panel and its text field are built on first use and then reused. _childName stays
	 * null until getAddChildPanel has run once.
	 */
	private JPanel _addChildPanel;
	private JTextField _childName;
	private JEWTDialog _childDlg;
	
	public ReportChildPanel() {
		init();
	}

	private void init() {
		setLayout(new GridBagLayout());
		
		// This replaces the shared model, detaching any earlier panel's list from the static add
		// and remove methods.
		_nameModel = new DefaultListModel<String>();
		
		_childNameList = new JList();
		_childNameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		_childNameList.setModel(_nameModel);
		_childNameList.setBorder(BorderFactory.createEmptyBorder());
		

		JScrollPane reportScrollPane = new JScrollPane();
		reportScrollPane.getViewport().add(_childNameList, null);
		// The list sits in grid row 1 and takes all spare space, with an 8-pixel right inset.
		add(reportScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		
		_btnAdd = new JButton();
		ResourceUtils.resButton(_btnAdd, ReportArb.getString(ReportArb.ADD_CHILD_BTN));
		_btnAdd.addActionListener(this);
		buttonPanel.add(_btnAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,  GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		_btnRemove = new JButton();
		ResourceUtils.resButton(_btnRemove, ReportArb.getString(ReportArb.REMOVE_CHILD_BTN));
		_btnRemove.addActionListener(this);
		buttonPanel.add(_btnRemove, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,  GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		
		// The glue in column 2 absorbs extra width so both buttons stay packed at the left.
		buttonPanel.add(Box.createGlue(), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,  GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));		

		add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));

		_childNameList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				enableDisableButtons();
			}
		});
	}
	
	private void enableDisableButtons() {
		// getSelectedIndex returns -1 when nothing is selected, which disables Remove.
		int idx = _childNameList.getSelectedIndex();
    	_btnRemove.setEnabled(idx != -1);
    }
	
	@Override
	public void actionPerformed(ActionEvent event) {
		Object src = event.getSource();	
	    if (src == _btnAdd)
	    	addChild();
	    else if (src == _btnRemove)
	    	removeChild();
	}
	
	private void removeChild() {
		int index = _childNameList.getSelectedIndex();
		// The name is captured before removal, because afterwards the selected value no longer
		// refers to this entry.
		String childName = (String) _childNameList.getSelectedValue();
		int newIndex;
		
		if (index != -1) {
			_nameModel.removeElementAt(index);
			int size = _nameModel.getSize();
			// Selection stays at the same position or moves to the new last entry. For example,
			// removing index 2 of 3 leaves size 2 and selects index 1; removing the only entry
			// gives -1.
			newIndex = index < size ? index : size - 1;
			_childNameList.setSelectedIndex(newIndex);
			if (newIndex == -1) { 
				_btnRemove.setEnabled(false);
			} else {
				_childNameList.ensureIndexIsVisible(newIndex);
			}
			
			// Update child report name in report tree
			ReportTreePanel.removeChildFromReport(childName, false);
		}	
	}
	
	private boolean addChild() {
		boolean bReturn;
		
		// getAddChildPanel() is evaluated before the _childName argument, so the field is already
		// created on the first call; reordering these arguments would pass null.
		_childDlg = OnePageWizardDialogFactory.createJEWTDialog(getAddChildPanel(), _childName, ReportArb.getString(ReportArb.ADD_CHILD), 3);
						
		_childDlg.setModal(true);
		_childDlg.pack();
		_childDlg.setMinimumSize(new Dimension(300, 200));
		IdeUtil.centerWindow(Ide.getMainWindow(), _childDlg);
		
		bReturn = _childDlg.runDialog();
		
		// On OK the text is trimmed and validated. If validation fails, the error is shown and
		// false is returned, and the user must press Add again to retry.
		if (bReturn) {
			if (_childName.getText() != null)
				_childName.setText(_childName.getText().trim());
			
			if (!isValidReportName(_childName.getText())) {
				_childName.requestFocusInWindow();
				MessageDialog.error(_childDlg, getErrorMessage(), ReportArb.getString(ReportArb.ADD_CHILD), "f1_dbPDFSecurityparam_html");
				return false;
			}
			
			addChildReportName(_childName.getText());
			// addElement appends, so the new name is always the last index.
			int index = _nameModel.getSize() - 1;
			_childNameList.setSelectedIndex(index);
			_childNameList.ensureIndexIsVisible(index);
			
			// Update child report name in report tree
			ReportTreePanel.addChildToReport(_childName.getText(), false);
		}		

		return bReturn;
	}
	
	private JPanel getAddChildPanel() {
		
		if (_addChildPanel != null) {
			// Reusing the panel clears the previous entry so each Add starts blank.
			_childName.setText("");
			return _addChildPanel;
		}
		
		_addChildPanel = new JPanel(new GridBagLayout());
				
		JLabel childNameLbl = new JLabel();
		_childName = new JTextField();
		ResourceUtils.resLabel(childNameLbl, _childName, ReportArb.getString(ReportArb.CHILD_NAME));

		_addChildPanel.add(childNameLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0));
		_addChildPanel.add(_childName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		return _addChildPanel;
	}
	
	private boolean isValidReportName(String reportName) {
		_errMessage = null;
		
		// Blank input is caught here. Because addChild trims first, a name of only spaces arrives
		// empty.
		if (reportName == null || reportName.isEmpty()) {
			_errMessage = ReportArb.getString(ReportArb.CHILD_RPT_NAME_MISSING);
		} else{
			for (int i = 0; i < _nameModel.getSize(); i++) {
				// The duplicate check ignores case, so "Sales" is rejected when "SALES" is already
				// listed.
				if (reportName.equalsIgnoreCase((String) _nameModel.getElementAt(i))) {
					_errMessage = ReportArb.getString(ReportArb.CHILD_RPT_NAME_EXISTS);
					break;
				}	
			} 
		}
			
		if (_errMessage != null) return false;
		
		return true;
	}
	
	/**
	 * A null list throws. An empty list leaves nothing selected, so Remove ends up disabled.
	 */
	public void setChildNames(ArrayList<String> childNames) {
		_nameModel.clear();
		
		for (String child: childNames)
			_nameModel.addElement(child);

		if (!_nameModel.isEmpty())
			_childNameList.setSelectedIndex(0);

		enableDisableButtons();
	}
	
	private String getErrorMessage() {
		return _errMessage;
	}
		
	public static void addChildReportName(String name) {
		_nameModel.addElement(name);
	}
	
	/**
	 * removeElement drops only the first entry equal to name. Unlike the add check, this match is
	 * case-sensitive.
	 */
	public static void removeChildReportName(String name) {
		_nameModel.removeElement(name);
	}

}
