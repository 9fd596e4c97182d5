/*
 * Swing panel that edits the caching attributes of one table picked in a cache-group table tree:
 * primary and foreign key choice, key index type (range or hash with a row or page count),
 * propagation type, WHERE clause, plus buttons to redefine keys and a status line. initGUI builds
 * every section hidden. nodeSelected is the entry point: it flushes pending edits into the
 * outgoing model, switches _model to the one CGCPanel.theDialog holds for the node, and refreshes
 * each section from it. The item, focus and action handlers then write user edits back into
 * _model, and the item and action handlers do nothing while no table has been selected.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.text.NumberFormatter;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.timesten.dialogs.TTJPanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.dialogs.DialogUtil;
import oracle.javatools.dialogs.MessageDialog;

public final class CGCTableAttrPanel extends DialogBase implements CGCTreeNodeSelectionListener,  ItemListener , FocusListener, ActionListener  {
	/**
	 * Passing null to nodeSelected hides every section, returning the panel to its initial look;
	 * _model itself is kept.
	 */
	public void startOver() {
		nodeSelected(null);
		
	}
	
	public CGCTableAttrPanel(DBObject dbObject, String header, List<JComponent> components) {
		super(dbObject,  header, "CGCTableAttrPanel", components);
		LOUD("1 > right > right");
	}
	/**
	 * Per-table model currently shown; null until the first node is selected, and the target of
	 * every edit made in this panel.
	 */
	CGCTableColsTableModel _model = null;
	/**
	 * RANGE/HASH index the radio buttons of _rangeHashGroup and ROW/PAGE index the items of
	 * _pageRow, matching the order of the strings each was built from.
	 */
	static int RANGE = 0, HASH = 1;
	static int ROW = 0, PAGE = 1;
	
	TTJPanel _thisPanel, _pkPanel, _yesPKPanel, _noPKPanel, _fkPanel, _yesFKPanel, _noFKPanel,
	_tableStatusPanel, _manualTablesMgmnPanel, _wherePanel, _ropaPanel;
	Container _rangeHashGroup;
	JCheckBox _hashType;
	JLabel _withNumberOf;
	JComboBox _pageRow;
	/**
	 * The two _pageRow items captured at build time; actionPerformed compares the selected item to
	 * them by identity to decide page versus row.
	 */
	Object _page, _row;
	JFormattedTextField _n;
	JLabel _alreadyCachedInfo;
	JComboBox  _pkMenu, _fkMenu;
	JLabel _pkLabel, _fkLabel;
	JButton _PKButton, _FKButton;
	JCheckBox _fkCheckBox;
	JTextArea _where;
	JTextField _ropaType;
	Container _ropaContainer;
	
	/**
	 * Key redefinition dialogs; _FKdialog is built once and reused, while _PKdialog is rebuilt on
	 * every getPKDialog call.
	 */
	CGCFKDialog _FKdialog;
	CGCPKDialog _PKdialog;
	
	@Override
	protected void initGUI() {
		
		_thisPanel = new TTJPanel();
		{
			_pkPanel = new TTJPanel(Messages.getString("TimesTen.common.PK"));
			{
				_yesPKPanel = new TTJPanel();
				{
					// The menu starts with one empty item; updatePKPanel replaces its items with
					// the model's candidate keys.
					_pkMenu = TTDialog.createMenu(new String[] {""});
					_textValues.add(_pkMenu);
					// Both menu and label are added; updatePKPanel shows the menu when there are
					// several candidate keys and the label when there is at most one.
					_yesPKPanel.addRow(_pkMenu);
					_pkLabel = new JLabel();
					_pkLabel.setBorder(new EtchedBorder());
					_yesPKPanel.addRow(_pkLabel);
					_pkMenu.addItemListener(this);
				}
				// Range is selected by default (index 0). The radio listeners only toggle
				// _hashType, whose item listener enables the hash tuning controls and stores the
				// choice in the model, so the buttons and checkbox stay in step.
				_rangeHashGroup = TTDialog.createRadioButtonGroup(
						new String[] {
								Messages.getString("CGCTableAttrPanel.useRange"), Messages.getString("CGCTableAttrPanel.useHash") }, 0,
						new ActionListener[] { new ActionListener() {
							public void actionPerformed(ActionEvent e) { _hashType.setSelected(false); } }, 
							new ActionListener() { public void actionPerformed(ActionEvent e) { _hashType.setSelected(true); } } }, false);
				// offer user to choose between range or hash algorithm
				// when hash is selected, user is also given an option to tune hash parameters
				JPanel hashPanel = new JPanel();
				{
					// This checkbox carries the hash choice that validateValues reads; it is
					// registered in _textValues but not placed in any panel here.
					_hashType = new JCheckBox(Messages.getString("CGCTableAttrPanel.useHash") + " ", true); //$NON-NLS-1
					_hashType.addItemListener(this);
					_withNumberOf = new JLabel(Messages.getString("CGCTableAttrPanel.withNumberOf") + " "); //$NON-NLS-1
					_pageRow = TTDialog.createMenu(
							new String[] { Messages.getString("CGCTableAttrPanel.row"), Messages.getString("CGCTableAttrPanel.pages") }, this); //$NON-NLS-1$
					_row = _pageRow.getItemAt(ROW);
					_page = _pageRow.getItemAt(PAGE);
					DecimalFormat format = new DecimalFormat("#0"); //$NON-NLS-1
					// The "#0" format limits _n to whole numbers, and COMMIT_OR_REVERT drops text
					// that fails to parse when focus leaves the field.
					_n = new JFormattedTextField(new NumberFormatter(format));
					_n.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
					_n.addFocusListener(this);
					hashPanel.setLayout(new BoxLayout(hashPanel, BoxLayout.LINE_AXIS));
					{
						hashPanel.add(_withNumberOf);
						hashPanel.add(_pageRow);
						hashPanel.add(new JLabel(" : "));
						hashPanel.add(_n);
						
						_textValues.add(_hashType);
						_textValues.add(_pageRow);
						_textValues.add(_n);
						
					}
				}
				_yesPKPanel.addRow(Messages.getString("CGCTableAttrPanel.keyIndexType") + " ", _rangeHashGroup);
				// The empty label puts the hash tuning row in the value column, under the
				// range/hash buttons.
				_yesPKPanel.addRow("", hashPanel);
				_yesPKPanel.setAlignmentX(LEFT_ALIGNMENT);

				// If PK is not there
				_noPKPanel = new TTJPanel();
				// The trailing line breaks pad the "none" label vertically.
				_noPKPanel.addRow(new JLabel("<html>" + Messages.getString("TimesTen.common.none") + "<br><br><br>"));
				_noPKPanel.setAlignmentX(LEFT_ALIGNMENT);
				_pkPanel.setAlignmentX(LEFT_ALIGNMENT);
				// Both the key and the "none" panels are added; updatePKPanel toggles which one is
				// visible.
				_pkPanel.addRow(_yesPKPanel);
				_pkPanel.addRow(_noPKPanel);

			}
			_thisPanel.addRow(_pkPanel);
			_pkPanel.setVisible(false);
			
			_fkPanel = new TTJPanel(Messages.getString("TimesTen.common.FK")); //$NON-NLS-1
			{
				_yesFKPanel = new TTJPanel();
				{
					_fkMenu = TTDialog.createMenu(new String[] {""});
					_textValues.add(_fkMenu);
					_yesFKPanel.addRow(_fkMenu);
					_fkLabel = new JLabel();
					_fkLabel.setBorder(new EtchedBorder());
					_yesFKPanel.addRow(_fkLabel);
					_fkMenu.addItemListener(this);
				
					_fkCheckBox = new JCheckBox(Messages.getString("CGCTableAttrPanel.cascadeDeleteForeignKey"), false); //$NON-NLS-1$
					_textValues.add(_fkCheckBox);
					_fkCheckBox.addItemListener(this);
					_yesFKPanel.addRow(" ", _fkCheckBox);
					_yesFKPanel.setAlignmentX(LEFT_ALIGNMENT);

				}

				// If FK is not there
				_noFKPanel = new TTJPanel();
				_noFKPanel.addRow(new JLabel("<html>" + Messages.getString("TimesTen.common.none") + "<br><br><br>"));
				_noFKPanel.setAlignmentX(LEFT_ALIGNMENT);
				_fkPanel.setAlignmentX(LEFT_ALIGNMENT);
				_fkPanel.addRow(_yesFKPanel);
				_fkPanel.addRow(_noFKPanel);
			
			}
			_thisPanel.addRow(_fkPanel);
			_fkPanel.setVisible(false);
			
			// ROPA types
			_ropaPanel = new TTJPanel(Messages.getString("CGCTableAttrPanel.propagationType"));
			// Three propagation buttons, the third selected by default. Each writes its own index
			// 0, 1 or 2 through setROPA, and fixupWhereBox relies on that order when it selects
			// the button at getROPA().
			_ropaContainer = TTDialog.createRadioButtonGroup(new String[] { Messages.getString("TimesTen.common.readOnly"), Messages.getString("CGCTableAttrPanel.propagate"), Messages.getString("CGCTableAttrPanel.neither")}, 2,
					new ActionListener[] { new ActionListener() {
						public void actionPerformed(ActionEvent e) { if (_model==null) return; _model.setROPA(0); }
					}, 
						new ActionListener() {
					public void actionPerformed(ActionEvent e) { if (_model==null) return; _model.setROPA(1); }
				}, 	new ActionListener() {
					public void actionPerformed(ActionEvent e) { if (_model==null) return; _model.setROPA(2); }
				}	});
			_ropaPanel.addRow(_ropaContainer);
			// Not placed in any panel; fixupWhereBox appends to its text and actionPerformed
			// overwrites it with the last action command.
			_ropaType = new JTextField("");
			_textValues.add(_ropaType);
			_thisPanel.addRow(_ropaPanel);
			_ropaPanel.setVisible(false);

			
			_wherePanel = new TTJPanel(Messages.getString("CGCTableAttrPanel.whereClause"));
			{
				_where = new JTextArea(10, 20); // scroll
				_textValues.add(_where);
				_where.addFocusListener(this);
				JScrollPane scrollPane = new JScrollPane(_where,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
				_wherePanel.addFull(scrollPane);
			}
			// The WHERE panel gets its own grid row anchored to the bottom with weighty 1.0, so it
			// takes up spare vertical space.
			c.new_row();
			c.anchor = GridBagConstraints.SOUTH;
			c.weighty = 1.0;

			gridbag.setConstraints(_wherePanel, c);
			add(_wherePanel);
			_wherePanel.setVisible(false);
			
		
			_manualTablesMgmnPanel = new TTJPanel(Messages.getString("CGCTableAttrPanel.manualTableManagement"));
			{
				_PKButton = new JButton(Messages.getString("CGCTableAttrPanel.redefinePK")); //$NON-NLS-1
				_PKButton.addActionListener(this);
				_FKButton = new JButton(Messages.getString("CGCTableAttrPanel.redefineFK")); //$NON-NLS-1
				_FKButton.addActionListener(this);
				JPanel manualButtons  = new JPanel();
				manualButtons.setLayout(new BoxLayout(manualButtons, BoxLayout.LINE_AXIS));
				{
					manualButtons.add(_PKButton);
					manualButtons.add(_FKButton);
				}
				_manualTablesMgmnPanel.addRow(manualButtons);
				_manualTablesMgmnPanel.setAlignmentX(LEFT_ALIGNMENT);
			}
			_thisPanel.addRow(_manualTablesMgmnPanel);
			_manualTablesMgmnPanel.setVisible(false);

			_tableStatusPanel = new TTJPanel(Messages.getString("CGCTableAttrPanel.tableStatus"));
			{
				_alreadyCachedInfo = new JLabel();
				_tableStatusPanel.addRow(_alreadyCachedInfo);
				_tableStatusPanel.setAlignmentX(LEFT_ALIGNMENT);

			}
			_thisPanel.addRow(_tableStatusPanel);
			_tableStatusPanel.setVisible(false);
			
		}

		_thisPanel.setAlignmentX(LEFT_ALIGNMENT);
		addFull(_thisPanel);
	}
	/**
	 * Re-initialises the cached dialog with the current model, parent table and db object on every
	 * call; a true init result makes this return null, which showFKDialog treats as nothing to
	 * show. Requires _model to be set.
	 */
	protected CGCFKDialog getFKDialog() {
		if (_FKdialog == null) {
			Dialog parent = DialogUtil.getAncestorDialog(this);
			_FKdialog = new CGCFKDialog(parent, Messages.getString("CGCTableAttrPanel.defineFKS"));//$NON-NLS-1
		}
		boolean success = _FKdialog.init(_model, _model.getParentTable(), _dbObject);
		if (success) return null;
		return _FKdialog;
	}
	/**
	 * After show returns, a cancelled dialog leaves the model untouched; otherwise the chosen
	 * foreign keys are added and the FK section and status line are rebuilt.
	 */
	private void showFKDialog() {
		Dialog parent = DialogUtil.getAncestorDialog(this);
		CGCFKDialog dialog = getFKDialog();
		if (dialog == null) {
			return;
		}
		dialog.setLocationRelativeTo(parent);
		dialog.show();
		if (dialog.isCancelled())
			return;
		
		String[] fkeys = dialog.getFKs();
		if (fkeys != null) {
			_model.addFK(fkeys);
			updateFKPanel();
			updateProblems();
		}
	}
	/**
	 * Because the field is cleared first, a fresh dialog is built each call; as with the FK
	 * dialog, a true init result means there is nothing to show and null is returned.
	 */
	protected CGCPKDialog getPKDialog() {
		_PKdialog = null; // don't cache for now
		if (_PKdialog == null) {
			Dialog parent = DialogUtil.getAncestorDialog(this);
			_PKdialog = new CGCPKDialog(_model, parent, Messages.getString("CGCTableAttrPanel.definePKS"));//$NON-NLS-1$
		}
		boolean success = _PKdialog.init(_model);
		if (success) return null;
		return _PKdialog;
	}
	private void showPKDialog() {
		Dialog parent = DialogUtil.getAncestorDialog(this);

		CGCPKDialog dialog = getPKDialog();
		// No dialog means no key can be offered; the error text depends on whether the model
		// already lists key strings.
		if (dialog == null) {
			 String[] pkstr = _model.getPKStrings();
			 boolean anyOthers = !(	pkstr==null || pkstr.length == 0);
			 String msg = anyOthers ? Messages.getString("CGCTableAttrPanel.noPKOtherThan") : Messages.getString("CGCTableAttrPanel.noPK");//$NON-NLS-1$
			MessageDialog.error(this, msg, Messages.getString("TimesTen.common.error"), null);//$NON-NLS-1$
			return; // dialog gave the user a warning
		}
		dialog.setLocationRelativeTo(parent);

		dialog.pack();
		dialog.show();
		if (dialog.isCancelled())
			return;

		String[] pkeys = dialog.getPKs();
		if (pkeys != null) {
			for (int i = 0; i < pkeys.length; i++) {
				_model.addPK(pkeys);
			}
			_model.getPKString();
			
			// Rebuild the key menu and the status line so they reflect the added keys.
			updatePKPanel();
			updateProblems();
		}
	}
	/**
	 * Calling focusLost(null) before the swap stores the WHERE text and a pending row/page count
	 * into the outgoing model, so they are neither lost nor written into the new table's model.
	 */
	@Override
	public void nodeSelected(CGCTableTreeNode node) {
		LOUD("CGCTableAttrPanel CGCTreeNodeSelectionListener");
		if (node == null) {
			_pkPanel.setVisible(false);
			_fkPanel.setVisible(false);
			_tableStatusPanel.setVisible(false);
			_manualTablesMgmnPanel.setVisible(false);
			_wherePanel.setVisible(false);
			_ropaPanel.setVisible(false);
			return;
		}
		CGCTableColsTableModel model = CGCPanel.theDialog.getTableModel(node);
		{
			if (_model != null) {
				focusLost(null);
			}
			_model = model;
			
			LOUD("update PK");
			updatePKPanel();
			LOUD("..done update PK");

			LOUD("update key index");
			boolean keyIdxUseHash = model.getKeyIdxUseHash();
			// Setting the checkbox fires itemStateChanged against the new model, which writes the
			// same value back and sets the enabled state of the hash controls; setSelected on the
			// radio button fires no action event.
			_hashType.setSelected(keyIdxUseHash);
			((JRadioButton) _rangeHashGroup.getComponent(keyIdxUseHash ? HASH : RANGE)).setSelected(true);
			boolean keyIdxPage = _model.getKeyIdxPage();
			_pageRow.setSelectedIndex(keyIdxPage ? PAGE : ROW);
			int keyIdxN = _model.getKeyIdxN();
			// A negative count means none is set, so the field is left blank.
			if (keyIdxN >= 0) {
				_n.setValue(keyIdxN);
			} else {
				_n.setText(null);
			}
			LOUD("..done update update key index");
			
			
			LOUD("update FK");
			updateFKPanel();
			LOUD("..done update FK");

			_manualTablesMgmnPanel.setVisible(true);
			// FK redefinition is allowed for non-root tables, or for a root table that has a
			// parent table; PK redefinition only for leaf nodes.
			_FKButton.setEnabled( !node.isRootTable() || model.getParentTable() != null);
			_PKButton.setEnabled( node.isLeaf());
			
			_tableStatusPanel.setVisible(true);
			
			fixupWhereBox();
			LOUD("update problems");
			updateProblems();
			LOUD("..done update problems");
			
		}		
		LOUD("..done CGCTableAttrPanel CGCTreeNodeSelectionListener");

	}
	/**
	 * A null getPKCols means the table has no primary key, so only the "none" panel is shown.
	 */
	void updatePKPanel() {

		_pkPanel.setVisible(true);
		boolean pks = _model.getPKCols() != null;
		if (pks) {
			_pkMenu.removeAllItems();
			String[] pkstr = _model.getPKStrings();
			// synch with _model
			_pkMenu.removeItemListener(this);

			for (int i = 0; i < pkstr.length; i++) {
				_pkMenu.addItem(pkstr[i]);
			}
			_pkMenu.addItemListener(this);
			String _pkstring = _model.getPKString();
			_pkMenu.setSelectedItem(_pkstring);
			_pkLabel.setText(_pkstring);
			
			// With one key string (or none) the plain label replaces the menu; with two or more
			// the menu is shown.
			boolean single = pkstr.length <= 1;
			_pkMenu.setVisible(!single);
			_pkLabel.setVisible(single);
		}
		_yesPKPanel.setVisible(pks);
		_noPKPanel.setVisible(!pks);
	
	}
	
	/**
	 * Same rebuild pattern as updatePKPanel, with the same listener handling; setting the cascade
	 * checkbox also fires itemStateChanged, which stores the same value back.
	 */
	void updateFKPanel() {

		_fkPanel.setVisible(true);
		boolean fks = _model.getFKCols() != null;
		if (fks) {
			_fkMenu.removeAllItems();
			String[] fkstr = _model.getFKStrings();
			// synch with _model
			_fkMenu.removeItemListener(this);

			for (int i = 0; i < fkstr.length; i++) {
				_fkMenu.addItem(fkstr[i]);
			}
			_fkMenu.addItemListener(this);
			String _fkstring = _model.getFKString();
			_fkMenu.setSelectedItem(_fkstring);
			_fkLabel.setText(_fkstring);

			_fkCheckBox.setSelected(_model.getCascadeDelete());
			boolean single = fkstr.length <= 1;
			_fkMenu.setVisible(!single);
			_fkLabel.setVisible(single);
		}
		
		_yesFKPanel.setVisible(fks);
		_noFKPanel.setVisible(!fks);
		
		
	}
	/**
	 * Cache-group membership and a missing primary key both count as problems and are joined, then
	 * followed by the not-cachable text; for example a table already in another group and lacking
	 * a PK gets both messages. Only when neither applies is a non-root table with no parent
	 * reported, otherwise "no problem".
	 */
	void updateProblems() {
		StringBuffer buff = new StringBuffer();
		CGCTableTreeNode node = _model.getNode();
		if (node.isInCG()) {
			String cgName = CGCPanel.theDialog.getTablesCacheGroup(node.getRealName());
			buff.append(String.format(Messages.getString("CGCTableAttrPanel.alreadyBelongToCG"), cgName));//$NON-NLS-1$
		}
		
		if (_model.getPKCols() == null) {
			buff.append(Messages.getString("CGCTableAttrPanel.noPK")); //$NON-NLS-1
		}
		String problems = "";
		if (buff.length() > 0) {
			buff.append(Messages.getString("CGCTableAttrPanel.asSuchIsNotCachable")); //$NON-NLS-1
			problems = buff.toString();
		} else if (node.isNoParentTable() && !node.isRootTable()) {
			problems = Messages.getString("CGCTableAttrPanel.hasNoFK"); //$NON-NLS-1			
		} else {
			problems = Messages.getString("CGCTableAttrPanel.noProblem"); //$NON-NLS-1			
		}

			_alreadyCachedInfo.setText("<html>" + problems + "<br><br><br>");
			
	}
	
	// the WHERE box is editable only when neither AWT nor SWT is used
	public void fixupWhereBox() {
		// Before any node is chosen there is no model to show. The background is copied from a
		// throwaway JTextField with the same editable flag, so the area matches an editable or
		// read-only field in the current look and feel.
		if (_model==null) return;
		
		_wherePanel.setVisible(true);
		CGCPanel theDialog = CGCPanel.theDialog;
		boolean noField = theDialog.isAWT()||theDialog.isSWT();
		boolean editable = false;
		if (noField) {
			_where.setText("");
			
		} else {
			LOUD("update WHERE box");
			_where.setText(_model.getWhere());
		
			editable = true;
			LOUD("..done update WHERE box");
		}
		if (_model.getNode().isNoParentTable()) {
		}
		JTextField grayTextField = new JTextField();
		grayTextField.setEditable(editable);
		_where.setEditable(editable);
		_where.setBackground(grayTextField.getBackground());
		
		
		
		// The propagation section appears only when the dialog's cache-group type is 6, and then
		// selects the button at the model's stored index.
		if (theDialog.getCGType() == 6) {
			_ropaPanel.setVisible(true);
			
			int ropaType = _model.getROPA();
			((JRadioButton)_ropaContainer.getComponent(ropaType)).setSelected(true);
		} else {
			_ropaPanel.setVisible(false);
		}
		_ropaType.setText(_ropaType.getText()+".");;
	}
	@Override
	public boolean validateValues() {
		
		// Messages accumulate so all failures appear in one error dialog. The hash check reads the
		// count stored in the model, not the field text, so it depends on focusLost having
		// committed it; a negative count means none was set.
		StringBuffer validationMsg = new StringBuffer(128);
		
		if (_hashType.isSelected()) {
			int keyIdxN = _model.getKeyIdxN();
			String pagerow	= (String)_pageRow.getSelectedItem();
			if (keyIdxN < 0)
				validationMsg.append(String.format(Messages.getString("CGCTableAttrPanel.wrongNumPageRow"), pagerow)); //$NON-NLS-1$
		}
		String[] pkStrings = _model.getPKStrings();
		if (pkStrings==null || pkStrings.length == 0) {
			validationMsg.append(String.format(Messages.getString("CGCTableColsPanel.rootTableNoPK"), _model.getTableName(), Messages.getString("TimesTen.common.tableAttribs")));//$NON-NLS-1$
		}
		
		
		if (validationMsg.length() > 0) {
			MessageDialog.error(this, validationMsg.toString(), Messages.getString("TimesTen.common.error"), null);//$NON-NLS-1
			return false;
		}
		return true;
	}
	
	// check box and menu selection changes
	@Override
	public void itemStateChanged(ItemEvent ev) {
		// Menus act only on SELECTED events, since a change also fires a deselection for the
		// previous item.
		Object source = ev.getSource();
		boolean selected = ev.getStateChange() == ItemEvent.SELECTED;
		if (_model==null) return;
		if (source == _fkCheckBox) {
			_model.setCascadeDelete(selected);
		} else if (source ==_hashType) {
			// Row/page count controls are usable only while hash indexing is chosen.
			_withNumberOf.setEnabled(selected);
			_pageRow.setEnabled(selected);
			_n.setEnabled(selected);
			_model.setKeyIdxUseHash(selected);
			
		} else if (source == _fkMenu) {
			if (selected) {
				String item = (String)ev.getItem();
				_model.handleMenuChangeFK(item);			
			}
		} else if (source == _pkMenu) {
			if (selected) {
				String item = (String)ev.getItem();
				_model.handleMenuChangePK(item);			
			}
		}
	}
	@Override
	public void focusGained(FocusEvent ev) {
		
	}
	@Override
	public void focusLost(FocusEvent ev) {
		// A null event is the flush call from nodeSelected: it stores the WHERE text and tries to
		// commit the count, and a parse failure is swallowed, leaving the model's count unchanged.
		Object source = null;
		if (ev== null) { // saves pending edits into the model
			_model.setWhere(_where.getText().trim());
			try {
				_n.commitEdit();
				int n = ((Number)_n.getValue()).intValue();
				_model.setKeyIdxN(n);
			} catch (Exception pe) {
			}
			return;
		}
		// Temporary focus loss, such as to another window, is ignored.
		if (ev.isTemporary())
			return;
		try {
			// Runs whatever the source: a non-positive count in _n is replaced by the model's
			// count if that is positive, or blanked, and the method returns without storing
			// anything. For example, typing 0 with a stored 8 restores 8. Text that is not an
			// integer throws and falls through to the saving steps.
			int N = Integer.valueOf(_n.getText()).intValue();
			if (N <=0) { 
				int keyIdxN =  _model.getKeyIdxN();
				_n.setText(keyIdxN >0 ? keyIdxN+"" : "");
				return;
			} else {
				_n.commitEdit();
			}
		} catch (Exception pe) {
		}

		source = ev.getSource();
		if (source == _where) {
			_model.setWhere (_where.getText().trim());;
		}
		// Stores the committed count; a blank or invalid field throws and is ignored.
		if (source == _n) {
			try {
				int n = ((Number)_n.getValue()).intValue();
				_model.setKeyIdxN(n);
			} catch (Exception pe) {
			}
		}		
	}
	
	/**
	 * JComboBox's default action command lowercases to "comboboxchanged", which routes page/row
	 * menu changes to the first branch; the buttons are matched by source instead.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		if (_model==null) return;
		
		Object source = ev.getSource();
		String command = ev.getActionCommand().toLowerCase();
		if (command.startsWith("combobox")) {
			ItemSelectable is = (ItemSelectable) ev.getSource();
			Object[] selectedObjects = is.getSelectedObjects();
			// An empty selection changes nothing.
			if (selectedObjects.length==0) return;
			if (selectedObjects[0] == _page) {
				_model.setKeyIdxPage(true);
			} else
				if (selectedObjects[0] == _row) {
					_model.setKeyIdxPage(false);
				}
		} else if (source == _FKButton) {
			showFKDialog();
		} else if (source == _PKButton) {
			showPKDialog();
		}
		// The last action command, lowercased, overwrites the text of the unplaced _ropaType
		// field.
		_ropaType.setText(command);
		
	}
	
}
