/*
 * Shows a modal two-tab dialog for a SQLAccessToAW: one tab is a table for reordering its output
 * SQL attributes and editing their names and data types, the other shows the SQL text built from
 * that order. The table works on dimList, a copy of the model's attribute list. The up and down
 * buttons reorder this copy, and the SQL tab regenerates its text from it. OK writes the new order
 * back to the model. Name and type edits go straight into the attribute objects, so Cancel and
 * Escape restore them from the originalValues snapshot.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW;
import oracle.dbtools.crest.model.design.multidimensional.SQLAttribute;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.MessageDialogs;

public class SQLStatementsDialog extends JDialog {
	private SQLAccessToAW sqlAW;
	private JTabbedPane tabbedPane = new JTabbedPane();
	String BTN_OK = Messages.getString("SQLStatementsDialog.OK");//$NON-NLS-1$
	String BTN_APPLY = Messages.getString("SQLStatementsDialog.Apply");//$NON-NLS-1$
	String BTN_CANCEL = Messages.getString("SQLStatementsDialog.Cancel");//$NON-NLS-1$
	private JButton bnCancel;

	String KEY_ESCAPE = "ESCAPE";//$NON-NLS-1$
	/**
	 * Working copy of the model's output attributes. Its order is the table's row order and the
	 * order passed to getSQLText, and only setProperties copies it back to the model.
	 */
	private List dimList = new ArrayList();
	// Name and preset data type ("" for none) of each attribute as they were before its first
	// edit in this dialog.
	private Map originalValues = new HashMap();
	/**
	 * When true, the dialog has no OK or move buttons, the table and text area are not editable,
	 * and the formatting checkbox is disabled.
	 */
	private boolean readOnly = false;
	private JTable dimTable;
	private JButton btnUp;
	private JButton btnDown;

	public SQLStatementsDialog(ApplicationView applicationView, SQLAccessToAW sqlAW, boolean readOnly) {
		super(applicationView.getFrame());
		// Called before initAttributes copies getOutSQLAttributes into dimList.
		sqlAW.verifyDefinitions();
		this.sqlAW = sqlAW;
		this.readOnly = readOnly;
		setModal(true);
		setTitle(getCaption());
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		tabbedPane.setPreferredSize(new Dimension(650, 470));
		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		JPanel lowerPanel = new JPanel();
		
		JButton button;
		if (!readOnly){
			button = new JButton(BTN_OK);
			button.addActionListener(new OKAction());
			button.setMnemonic('O');
			getRootPane().setDefaultButton(button);
			button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			lowerPanel.add(button);
		}
		
		// In read-only mode this button is labelled Close, but it still runs CancelAction, which
		// has nothing to restore because no cell can be edited.
		bnCancel = new JButton(readOnly ? Messages.getString("SQLStatementsDialog.Close") : BTN_CANCEL);//$NON-NLS-1$
		bnCancel.setMnemonic('C');
		bnCancel.addActionListener(new CancelAction());
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		lowerPanel.add(bnCancel);

		JComponent contentPane = (JComponent) getContentPane();
		// Escape is bound for any focused descendant, and it clicks the cancel button, so it also
		// undoes edits. The escape field is set by its initializer before this constructor body
		// runs, so it is not null here.
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KEY_ESCAPE),
				KEY_ESCAPE);
		contentPane.getActionMap().put(KEY_ESCAPE, escape);

		getContentPane().add(lowerPanel, BorderLayout.SOUTH);

		initProperties();

		pack();
		centerOnScreen(this);
		setResizable(true);

		// Added after pack so the initial tab selection does not start a query; the SQL text is
		// first built when the user switches to the second tab.
		this.tabbedPane.addChangeListener(new QueryGenerator());

	}

	/**
	 * Centers horizontally but places the dialog one third of the way down the free vertical
	 * space; e.g. a 1080-high screen and a 520-high dialog give y = (1080 - 520) / 3 = 186.
	 */
	public void centerOnScreen(JDialog dialog) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dialog.getSize();

		dialog.setLocation(new Point((screenSize.width - dialogSize.width) / 2,
				(screenSize.height - dialogSize.height) / 3));
	}

	public String getCaption() {
		return MessageFormat.format(Messages.getString("SQLStatementsDialog.AttributesOrderSQLStatements"),
				new Object[] { sqlAW.getName() });//$NON-NLS-1$
	}

	private void initProperties() {

		// The attributes tab must be added first: QueryGenerator treats tab index 1 as the SQL
		// tab.
		initAttributes();

		initSQLTab();

	}

	private void initAttributes() {
		dimList.addAll(sqlAW.getOutSQLAttributes());

		dimTable = new JTable(new DimensionTableModel());
		dimTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		dimTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				if (me.getClickCount() == 2) {
					if (dimTable.getSelectedRow() != -1) {
						return;
					}
				}
			}
		});

		JScrollPane dimScrollPane = new JScrollPane();

		JPanel dimHeaderPanel = new JPanel(new GridLayout(1, 2));

		GUIConfiguration cfg = GUIConfiguration.getInstance();
		if (!readOnly){
			btnUp = new JButton(cfg.getIcon("MOVE_UP_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btnUp.setToolTipText(Messages.getString("SQLStatementsDialog.MoveUp")); //$NON-NLS-1$
			btnUp.addActionListener(new MoveUpAction2());

			btnDown = new JButton(cfg.getIcon("MOVE_DOWN_ICON", getPreferredIconSize())); //$NON-NLS-1$
			btnDown.setToolTipText(Messages.getString("SQLStatementsDialog.MoveDown")); //$NON-NLS-1$
			btnDown.addActionListener(new MoveDownAction2());

			JToolBar buttonsToolBar = new JToolBar(JToolBar.HORIZONTAL);
			buttonsToolBar.setFloatable(false);

			buttonsToolBar.add(btnUp);
			buttonsToolBar.add(btnDown);

			dimHeaderPanel.add(buttonsToolBar);
		}

		JPanel headerAndTablePanel = new JPanel(new BorderLayout());
		headerAndTablePanel.add(dimHeaderPanel, BorderLayout.NORTH);
		headerAndTablePanel.add(dimScrollPane, BorderLayout.CENTER);

		dimScrollPane.getViewport().add(dimTable, null);

		dimScrollPane.setPreferredSize(new Dimension(630, 400));

		tabbedPane.addTab(Messages.getString("SQLStatementsDialog.AttributesOrder"), headerAndTablePanel);//$NON-NLS-1$

	}
	
	JTextArea selPane;
	JCheckBox chFormatted;
	/**
	 * Builds the SQL tab. The text area only displays makeQuery output; nothing in this class
	 * reads back text typed into it.
	 */
	private void initSQLTab() {
		chFormatted = new JCheckBox(Messages.getString("SQLStatementsDialog.ShowFormattedLimitMap"));//$NON-NLS-1$		
		chFormatted.setSelected(true);
		chFormatted.setEnabled(!readOnly);
		
		JToolBar cBar = new JToolBar(JToolBar.HORIZONTAL);
		cBar.setFloatable(false);
		cBar.add(chFormatted);
		
		JPanel sqlHeaderAndTablePanel = new JPanel(new BorderLayout());
		
		selPane = new JTextArea();
		selPane.setEditable(!readOnly);
		JScrollPane selSP = new JScrollPane(selPane);
		StyleConstants.setAlignment(new SimpleAttributeSet(), StyleConstants.ALIGN_LEFT);
		selSP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		selSP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		sqlHeaderAndTablePanel.add(cBar, BorderLayout.NORTH);
		sqlHeaderAndTablePanel.add(selSP, BorderLayout.CENTER);
		
		tabbedPane.addTab(Messages.getString("SQLStatementsDialog.SQLStatements"),sqlHeaderAndTablePanel);//$NON-NLS-1$
	
		// Toggling formatting rebuilds the SQL text from the current dimList order.
		chFormatted.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				makeQuery();
			}
		});
	}

	/**
	 * Commits the dialog's order to the model; only OKAction calls it.
	 */
	private void setProperties() {

		int colSelected = dimTable.getEditingColumn();
		int rowSelected = dimTable.getEditingRow();
		// Stops an edit that is still open, so the value in the editor is passed through
		// setValueAt before the attributes are saved.
		if (colSelected > -1 && rowSelected > -1) {
			dimTable.getCellEditor(rowSelected, colSelected).stopCellEditing();
		}
		
		// Rebuilds the model's list in dimList order and sets each attribute's out position to its
		// index, e.g. the third row gets position 2.
		sqlAW.getOutSQLAttributes().clear();
		for (int i = 0; i < dimList.size(); i++) {
			SQLAttribute att = (SQLAttribute) dimList.get(i);
			att.setOutPosition(i);
			sqlAW.getOutSQLAttributes().add(att);
		}

	}
	private Action escape = new AbstractAction() {
		public void actionPerformed(ActionEvent ae) {
			bnCancel.doClick();
		}
	};

	protected int getPreferredIconSize() {
		return 16;
	}

	/**
	 * Moves an element by removing it and inserting it at targetIdx. The index is checked against
	 * the size before removal, so it must be below the list size. Returns false, leaving the list
	 * unchanged, when the element is absent or the index is out of range.
	 */
	public boolean moveToIndex(Object targetSource, int targetIdx) {
		if (dimList.contains(targetSource)) {
			if ((dimList.size() > targetIdx) && (targetIdx >= 0)) {
				dimList.remove(targetSource);
				dimList.add(targetIdx, targetSource);
				return true;
			}
		}
		return false;
	}
	
	private class MoveUpAction2 implements ActionListener{

		/**
		 * With single-interval selection the rows are contiguous. Rows are moved top-down, each
		 * one place up, e.g. rows 2..3 of [A,B,C,D] give [A,C,B,D] and then [A,C,D,B]. Nothing
		 * happens when the first selected row is already row 0.
		 */
		public void actionPerformed(ActionEvent e) {
			int[] selectedRows = dimTable.getSelectedRows();
			if (selectedRows.length>0){
				if (selectedRows[0] > 0){
					for (int i = 0; i < selectedRows.length; i++) {
						int row = selectedRows[i];
						Object targetSource = dimList.get(row);
						moveToIndex(targetSource,row-1);
						selectedRows[i]=row-1;
					}
					// Reselects the shifted interval, 1..2 in the example, so repeated clicks keep
					// moving the same block.
					dimTable.getSelectionModel().setSelectionInterval(selectedRows[0],selectedRows[selectedRows.length-1]);
					dimTable.updateUI();
				}
			}
		}
		
	};	
	private class MoveDownAction2 implements ActionListener{

		/**
		 * Moves rows bottom-up so the lower row clears space first, e.g. rows 1..2 of [A,B,C,D]
		 * give [A,B,D,C] and then [A,D,B,C], with 2..3 reselected. Nothing happens when the last
		 * selected row is already the last row.
		 */
		public void actionPerformed(ActionEvent e) {
			int[] selectedRows = dimTable.getSelectedRows();
			if (selectedRows.length>0){
				if (selectedRows[selectedRows.length-1] < dimList.size()-1){
					for (int i = selectedRows.length-1; i > -1; i--) {
						int row = selectedRows[i];
						Object targetSource = dimList.get(row);
						moveToIndex(targetSource,row+1);
						selectedRows[i]=row+1;
					}
					dimTable.getSelectionModel().setSelectionInterval(selectedRows[0],selectedRows[selectedRows.length-1]);
					dimTable.updateUI();
				}
			}
		}
		
	};

	class QueryGenerator implements ChangeListener {
		public void stateChanged(ChangeEvent changeEvent) {
			// Index 1 is the SQL tab added by initSQLTab.
			if ((changeEvent.getSource() == tabbedPane) && (tabbedPane.getSelectedIndex() == 1)) {
				makeQuery();
			}
		}
	}
	
	private void makeQuery(){
		boolean fm = chFormatted.isSelected(); 
		// Uses the dialog's working order, not the model's, so the preview reflects moves that OK
		// has not yet saved.
		String stmt = this.sqlAW.getSQLText(fm,dimList);
		selPane.setText(stmt);
	}

	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Puts back each edited attribute's name and data type as recorded by setValueAt; a
			// data type that was not preset is restored as "".
			for (Iterator it = originalValues.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				SQLAttribute att = (SQLAttribute) entry.getKey();
				String[] values = (String[]) entry.getValue();
				att.setName(values[0]);
				att.setDataType(values[1]);
			}
			originalValues.clear();
			dispose();
		}
	}

	private class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Only OK saves the reordering; name and type edits are already in the attribute
			// objects.
			setProperties();
			dispose();
		}
	}
	/**
	 * Table model over dimList with six read-only-by-default columns; rows are read live from the
	 * list, so a move only needs a repaint.
	 */
	private class DimensionTableModel extends AbstractTableModel {
		String[] names = new String[] { Messages.getString("SQLStatementsDialog.Name"), Messages.getString("SQLStatementsDialog.Type"),
				Messages.getString("SQLStatementsDialog.AWName"), Messages.getString("SQLStatementsDialog.Dimension"), Messages.getString("SQLStatementsDialog.Level"), Messages.getString("SQLStatementsDialog.DataType")};//$NON-NLS-1$//$NON-NLS-6$//$NON-NLS-5$//$NON-NLS-4$//$NON-NLS-3$//$NON-NLS-2$

		public int getColumnCount() {
			return names.length;
		}

		public int getRowCount() {
			return dimList.size();
		}

		public String getColumnName(int column) {
			return names[column];
		}

		/**
		 * Column 0 (name) is editable only when the attribute allows it, and column 5 (data type)
		 * is editable whenever the dialog is not read-only.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (readOnly){
				return false;
			}
			if (columnIndex == 0) {
				return ((SQLAttribute) dimList.get(rowIndex)).isNameEditable();
			} else if (columnIndex == 5){
				return true;
			}
			return false;
		}

		/**
		 * The column class is taken from the value in row 0 of that column.
		 */
		public Class getColumnClass(int i) {
			return getValueAt(0, i).getClass();
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			SQLAttribute dim = (SQLAttribute) dimList.get(rowIndex);
			// Records the values only on the first edit of an attribute, so Cancel returns to the
			// state before the dialog opened, not to an earlier edit.
			if (!originalValues.containsKey(dim)) {
				originalValues.put(dim, new String[] { dim.getName(), dim.isDataTypePreset() ? dim.getDataType() : "" });
			}
			if (columnIndex == 0) {
				dim.setName((String) value);
			} else if (columnIndex == 5){
				dim.setDataType((String) value);
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			SQLAttribute dim = (SQLAttribute) dimList.get(rowIndex);
			if (columnIndex == 0){
				return dim.getName();
			} else if (columnIndex == 1){
				return dim.getType();
			} else if (columnIndex == 2){
				return dim.getSQLAWName();
			} else if (columnIndex == 3){
				return dim.getDimensionName();
			} else if (columnIndex == 4){
				return dim.getLevelName();
			} else if (columnIndex == 5){
				return dim.getDataType();
			}
			// Reached only for column indexes above 5, which getColumnCount (six names) does not
			// produce.
			return new Integer(rowIndex * columnIndex);
		}
	};
}
