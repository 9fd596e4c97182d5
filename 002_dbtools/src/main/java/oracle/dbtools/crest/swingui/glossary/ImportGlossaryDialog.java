/*
 * Shows two glossaries side by side as trees built from one GlossaryImportSelection. The user
 * ticks entries in the editable left tree and inspects per-property differences in a table for the
 * selected node. Import hands the left root's children to GlossaryImporter along with the
 * destination glossary. Selection, expansion and vertical scrolling are mirrored between the trees
 * by this class's own listener callbacks. Each kind of mirroring has a boolean flag that stops the
 * mirrored change from echoing back. The filter popup puts one shared EngFilter on both roots, and
 * the window, built lazily, unregisters the tree models when it closes.
 */
package oracle.dbtools.crest.swingui.glossary;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.model.GeneralPropertiesComparator;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.engineering.EngFilter;
import oracle.dbtools.crest.model.design.engineering.EngFilteredSelection;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.glossary.GlossaryImportSelection;
import oracle.dbtools.crest.model.design.glossary.GlossaryImporter;
import oracle.dbtools.crest.model.design.glossary.WordPropertiesComparator;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.TextCompareDialog;
import oracle.dbtools.crest.swingui.engineeringcompare.CompareCheckEditor;
import oracle.dbtools.crest.swingui.engineeringcompare.CompareTreeRenderer;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Registers itself as the selection, expansion and scroll listener of both trees, so each callback
 * first works out which side fired and then updates the other.
 */
public class ImportGlossaryDialog extends CustomDialog implements TreeSelectionListener,TreeExpansionListener, AdjustmentListener {
	private JPanel leftTreePanel;
	private JPanel rightTreePanel;
	private CompareTreeNavigationDesign leftNavDesign;
	private CompareTreeNavigationDesign rightNavDesign;
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JScrollPane detailsSP;
	/**
	 * MyJTree is used instead of JTree so that processExpEvent can call setExpandedState on the
	 * opposite tree.
	 */
	private MyJTree leftTree;
	private MyJTree rightTree;
	
	
	private JTable compareTable = new JTable();
	private SelectedCellRenderer selRenderer = new SelectedCellRenderer();
	private ModifiableCellRenderer propertyNamerenderer = new ModifiableCellRenderer();
	private JDialog dialog;
	private JPanel buttonPanel;
	
	/**
	 * These labels are read from the bundle once, when the class loads, and are shared by every
	 * dialog instance.
	 */
	private static String STATE_ALL = Messages.getString("ImportGlossaryDialog.ShowAllObjects"); //$NON-NLS-1$
	private static String STATE_NEW = Messages.getString("ImportGlossaryDialog.ShowNewObjects"); //$NON-NLS-1$
	private static String STATE_MODIFIED = Messages.getString("ImportGlossaryDialog.ShowModifiedObjects"); //$NON-NLS-1$
	JCheckBoxMenuItem showAllItem = new JCheckBoxMenuItem(STATE_ALL);
	JCheckBoxMenuItem newItem = new JCheckBoxMenuItem(STATE_NEW);
	JCheckBoxMenuItem modifiedItem = new JCheckBoxMenuItem(STATE_MODIFIED);

	
	private JPopupMenu menu; 
	/**
	 * Supplies the roots of both trees, and on import the left root's children, so it must stay
	 * the same object for the dialog's whole life.
	 */
	private GlossaryImportSelection leftEngineer = null;
	private Glossary destination;
	
	
	JScrollBar leftSB;
	JScrollBar rightSB;

	private JButton button;

	JButton bnOpenFile;

	JCheckBox chbSaveInDefDomains;

	
	public ImportGlossaryDialog(ApplicationView av, Glossary base, Glossary destination) {
		super(av);
		this.destination =destination;
		
		leftEngineer = new GlossaryImportSelection(base,destination,av.getCurrentDesign().getDesign());
		// The init methods must run before the reset methods, because the resets set models on
		// trees that the init methods create. initToolbar, further down, also needs both panels to
		// exist already.
		initRightTreePanel(leftEngineer.getRightRoot());
		initLeftTreePanel(leftEngineer.getLeftRoot());
		
		// Each reset clears the root's modified status before wrapping it in a fresh navigation
		// model.
		resetRightTree(leftEngineer.getRightRoot());
		resetLeftTree(leftEngineer.getLeftRoot());
		
		leftTreePanel.setPreferredSize(new Dimension(350,400));
		rightTreePanel.setPreferredSize(new Dimension(350,400));
	
		leftTreePanel.setMinimumSize(new Dimension(350,200));
		rightTreePanel.setMinimumSize(new Dimension(350,200));
		
		tabbedPane.setPreferredSize(new Dimension(700,200));
		
		detailsSP = new JScrollPane(compareTable);
		// A double click on column 2 or 3 opens a text diff of both sides for that row. Nothing
		// opens unless both values are Strings and at least one of them has text.
		compareTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				if (event.getClickCount() == 2) {
					int column = compareTable.getSelectedColumn();

					if (column == 2 || column == 3) {
						int row = compareTable.getSelectedRow();
						String title = (String) compareTable.getModel().getValueAt(row, 0);
						Object left = compareTable.getModel().getValueAt(row, 2);
						Object right = compareTable.getModel().getValueAt(row, 3);

						if (!(left instanceof String) || !(right instanceof String)) {
							return;
						}

						if ("".equalsIgnoreCase((String) left) && "".equalsIgnoreCase((String) right)) {
							return;
						}

						TextCompareDialog dialog = new TextCompareDialog(getApplicationView(), (String) left,
								(String) right);
						dialog.setTitle(title);
						dialog.showDialog();
					}
				}
			}
		});
		detailsSP.setPreferredSize(new Dimension(700,200));
		
		JSplitPane treePanelSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		treePanelSplitPane.setLeftComponent(leftTreePanel);
		treePanelSplitPane.setRightComponent(rightTreePanel);
		// A location of -1 makes the split pane use the children's preferred sizes, here 350 each,
		// and a weight of 0.5 then shares any extra width equally.
		treePanelSplitPane.setDividerLocation(-1);
		treePanelSplitPane.setResizeWeight(0.5);
		this.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, treePanelSplitPane, tabbedPane), BorderLayout.CENTER);
		tabbedPane.add(Messages.getString("ImportGlossaryDialog.Details"),detailsSP); //$NON-NLS-1$
		initToolbar();
		add(getButtonPanel(), BorderLayout.SOUTH);
		
		// Passing null installs an empty WordPropertiesComparator, so the table has its four
		// columns and renderers before any node is selected.
		updateCompareTable(null);
	}

	public String getCaption() {
		return Messages.getString("ImportGlossaryDialog.ImportOfNamingStandardDefinitions"); //$NON-NLS-1$
	}

	private void initLeftTreePanel(ModelIdObjectSelection rootFromSelection) {
		leftTreePanel = new JPanel(new BorderLayout());
		leftTree = new MyJTree();
		// Only the left tree is editable, since its CompareCheckEditor is where entries are
		// ticked. The right tree has neither an editor nor a checkbox.
		leftTree.setEditable(true);
		CompareTreeRenderer renderer = new CompareTreeRenderer(true);
		leftTree.setCellRenderer(renderer);
		
		CompareCheckEditor editor = new CompareCheckEditor(true);
		leftTree.setCellEditor(editor);
		JScrollPane sp = new JScrollPane(leftTree);
		leftTreePanel.add(sp, BorderLayout.CENTER);
		leftTree.addTreeSelectionListener(this);
		leftTree.addTreeExpansionListener(this);
		
		// The vertical bar of each tree is kept so adjustmentValueChanged can tell which side
		// moved and copy its value across.
		leftSB = sp.getVerticalScrollBar(); 
		leftSB.addAdjustmentListener (this);
	}

	private void resetLeftTree(EngineeringObjectSelection root){
		root.resetModifiedStatus();
		leftNavDesign = new CompareTreeNavigationDesign(root);
		leftTree.setModel(leftNavDesign);
	}
	
	private void initRightTreePanel(ModelIdObjectSelection rootFromSelection) {
		rightTreePanel = new JPanel(new BorderLayout());
		rightTree = new MyJTree();
		CompareTreeRenderer renderer = new CompareTreeRenderer(false);
		renderer.setShowCheckbox(false);
		
		rightTree.setCellRenderer(renderer);
		JScrollPane sp = new JScrollPane(rightTree);
		rightTreePanel.add(sp, BorderLayout.CENTER);
		rightTree.addTreeSelectionListener(this);
		rightTree.addTreeExpansionListener(this);
		
		rightSB = sp.getVerticalScrollBar();
		rightSB.addAdjustmentListener(this);
	}
	private void resetRightTree(EngineeringObjectSelection root){
		root.resetModifiedStatus();
		rightNavDesign = new CompareTreeNavigationDesign(root);
		rightTree.setModel(rightNavDesign);		
	}

	/**
	 * Detaches both navigation models. This runs from ClosingListener when the window closes, and
	 * from engineer when the dialog is modal.
	 */
	private void unregisterListeners() {
		this.leftNavDesign.unregisterAsListener();
		this.rightNavDesign.unregisterAsListener();
	}

	private void initToolbar() {
		JPanel tlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		button = new JButton(Messages.getString("ImportGlossaryDialog.Filter")); //$NON-NLS-1$
		button.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				getFilterPopupMenu().show(button, e.getPoint().x, e.getPoint().y);
			}
		});
		tlPanel.add(button);
		leftTreePanel.add(tlPanel, BorderLayout.NORTH);
		
		// empty bar on the right keeps both trees aligned
		JPanel rightTlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rightTreePanel.add(rightTlPanel, BorderLayout.NORTH);
		// The empty right bar is sized from the left bar's preferred size, taken at this moment
		// after the Filter button has been added.
		rightTlPanel.setPreferredSize(tlPanel.getPreferredSize());
		
	}

	/**
	 * Imports whatever the left root's children hold at the time Import is pressed.
	 */
	private void engineer() {
		new GlossaryImporter().importWords(leftEngineer.getLeftRoot().getChilds(), this.destination);
		if (((JDialog) getDialog()).isModal()) {
			unregisterListeners();
		}
	}

	/**
	 * Fires for both trees, including the selection mirrored onto the other tree, so the table
	 * follows the last component of the event's path.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		synchroizeSelection(e);
		updateCompareTable(e.getPath().getLastPathComponent());
		
	}

	/**
	 * Keeps the user's column widths across node changes. It saves up to four widths, swaps in a
	 * new CompareModel, re-applies the status column settings and renderers, and then restores the
	 * saved widths. For example, a value column widened to 300 stays at 300 after another node is
	 * picked. Any object that is neither null nor an EngineeringObjectSelection leaves the table
	 * unchanged.
	 */
	private void updateCompareTable(Object comparator) {
		if(comparator instanceof EngineeringObjectSelection || comparator==null){
			// The array has four slots, matching CompareModel's fixed column count of 4.
			int[] widths = new int[] {0, 0, 0, 0};
			boolean defaultSizes = false;
			int count = 0;
			if (compareTable.getColumnModel() != null) {
				defaultSizes = true;
				count = compareTable.getColumnModel().getColumnCount();
				for (int i = 0; i < count; i++) {
					widths[i] = compareTable.getColumnModel().getColumn(i).getWidth();
				}
			}
			GeneralPropertiesComparator cmodel;
			if(comparator==null)
			 cmodel = new WordPropertiesComparator(null,null);
			else 
			 cmodel = ((EngineeringObjectSelection) comparator).getPropertiesComparator();

			compareTable.setModel(new CompareModel(cmodel));
			TableColumn statusCol = compareTable.getColumnModel().getColumn(1);
			statusCol.setPreferredWidth(60);
			statusCol.setWidth(60);
			statusCol.setMaxWidth(70);
			statusCol.setCellRenderer(selRenderer);
			compareTable.getColumnModel().getColumn(0).setCellRenderer(propertyNamerenderer);
			// Restoring runs after the status column setup, so its saved width replaces the 60,
			// but the max width of 70 still caps it. A saved 65 stays 65, while a saved 90 is held
			// at 70.
			if (defaultSizes) {
				for (int i = 0; i < count; i++) {
					compareTable.getColumnModel().getColumn(i).setWidth(widths[i]);
					compareTable.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
				}
			}
			compareTable.updateUI();
		}
			
	}

	public void treeCollapsed(TreeExpansionEvent event) {
		processExpEvent(event, false);
	}

	public void treeExpanded(TreeExpansionEvent event) {
		processExpEvent(event, true);
	}

	/**
	 * Remembers the tree that started the current mirrored change. The started flag blocks the
	 * expansion event that the other tree raises in turn.
	 */
	MyJTree startTree = null;
	boolean started = false;

	/**
	 * Expands or collapses, in the other tree, the node that getCorrespondentNode returns for the
	 * event's node. The path's last component must be an EngineeringObjectSelection. The flag is
	 * set around the call, so the echoed event from the other tree returns at once.
	 */
	void processExpEvent(TreeExpansionEvent event, boolean expandState) {
		Object source = event.getSource();
		if (!(source instanceof JTree))
			return;
		if (started)
			return;
		startTree = (MyJTree) source;
		started = true;
		EngineeringObjectSelection p = (EngineeringObjectSelection)event.getPath().getLastPathComponent();
		MyJTree tree = getOtherTree(startTree);
		tree.setExpandedState(new TreePath(p.getCorrespondentNode().getPath()), expandState);
		
		started = false;
	}

	/**
	 * Any tree other than leftTree maps to leftTree.
	 */
	MyJTree getOtherTree(JTree tree) {
		if (tree == leftTree)
			return rightTree;
		return leftTree;
	}

	/**
	 * Copies the raw scroll value from one bar to the other. For example, the left bar at 120 sets
	 * the right bar to 120. setValue raises another adjustment event on the target bar, and
	 * sb_started makes that event return early instead of copying back.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		Object source = e.getSource();
		if (!(source instanceof JScrollBar))
			return;
		if (sb_started)
			return;
		JScrollBar sb = (JScrollBar) source;
		if (sb == leftSB) {
			sb_started = true;
			rightSB.setValue(leftSB.getValue());
			sb_started = false;
		} else if (sb == rightSB) {
			sb_started = true;
			leftSB.setValue(rightSB.getValue());
			sb_started = false;
		}
		
	}

	/**
	 * Selection, scroll and expansion each have their own flag, so mirroring one kind of change
	 * never blocks the others.
	 */
	boolean sb_started = false;
	boolean sel_started = false;
	
	/**
	 * Mirrors a selection onto the corresponding node in the other tree. sel_started stops the
	 * resulting selection event on that tree from mirroring back. valueChanged still runs for it,
	 * so the table is rebuilt twice with the same data.
	 */
	private void synchroizeSelection(TreeSelectionEvent e){
		Object source = e.getSource();
		if (!(source instanceof JTree))
			return;
		if (sel_started)
			return;
		startTree = (MyJTree) source;
		sel_started = true;
		
		EngineeringObjectSelection p = (EngineeringObjectSelection)e.getPath().getLastPathComponent();
		JTree tree = getOtherTree(startTree);
		tree.setSelectionPath(new TreePath(p.getCorrespondentNode().getPath()));
		
		
		sel_started = false;
		
	}
	/**
	 * Builds the window only on the first call, and later calls return the same instance. The
	 * resize listener enforces a minimum size of 720 by 600 by resizing back. For example, a drag
	 * to 500 by 650 becomes 720 by 650. pack runs after this panel is added, so the first size
	 * comes from the preferred sizes set in the constructor.
	 */
	protected Window getDialog() {
		if (dialog == null) {

			dialog = new JDialog(this.getApplicationView().getFrame(), this.getCaption());
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.addWindowListener(new ClosingListener());
			dialog.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					int wd = dialog.getWidth();
					int hg = dialog.getHeight();
					wd = Math.max(720, wd);
					hg = Math.max(600, hg);
					dialog.setSize(wd, hg);
				}
			});

			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
		}
		return dialog;
	}

	protected void close() {
		getDialog().dispose();
	}

	protected String getHelpIndex() {
		return "IMPORT_GLOSSARY_DIALOG"; //$NON-NLS-1$
	}

	/**
	 * Creates the window first if needed. engineer reads this flag to decide whether to unregister
	 * the models itself.
	 */
	public void setModal(boolean modal) {
		((JDialog) getDialog()).setModal(modal);
	}
	
	/**
	 * Centres the window before making it visible. A modal dialog blocks here until it closes.
	 */
	public void show()  { 
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true); 
	}

	/**
	 * Built once and cached. Import calls engineer before close, so the models are still
	 * registered while the import runs.
	 */
	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

			// Import
			JButton button = new JButton(Messages.getString("ImportGlossaryDialog.Import")); //$NON-NLS-1$
			button.setMnemonic(KeyEvent.VK_E);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					engineer();
					close();
				}
			});

			// Cancel
			JButton bnCancel = new JButton(Messages.getString("ImportGlossaryDialog.Cancel")); //$NON-NLS-1$
			bnCancel.setMnemonic(KeyEvent.VK_C);
			bnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close();
				}
			});

			JButton bnHelp = new JButton(getHelpAction());
			bnHelp.setMnemonic(KeyEvent.VK_H);

			button.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			bnHelp.setPreferredSize(MessageDialogs.BUTTON_SIZE);

			buttonPanel.add(button);
			buttonPanel.add(bnCancel);
			buttonPanel.add(bnHelp);

		}
		return buttonPanel;
	}
	/**
	 * The tree's root must be an EngFilteredSelection, or the cast fails. Both trees are given the
	 * same filter object.
	 */
	private void setFilter(JTree tree, EngFilter filter) {
		EngFilteredSelection root = (EngFilteredSelection)(EngineeringObjectSelection)tree.getModel().getRoot();
		root.setFilter(filter);
	}
	
	/**
	 * Built on the first click only, so each item gets its listener exactly once. Show All starts
	 * checked and disabled because no filter is the initial state.
	 */
	private JPopupMenu getFilterPopupMenu() {
		if (menu == null) {
			menu = new JPopupMenu();
			
			showAllItem.addActionListener(new ShowAllListener());
					menu.add(showAllItem);
			showAllItem.setSelected(true);
			showAllItem.setEnabled(false);
			newItem.addActionListener(new PopupMenuListener());
			modifiedItem.addActionListener(new PopupMenuListener());
				menu.add(newItem);
				menu.add(modifiedItem);

		}
		return menu;
	}

	/**
	 * Presents the comparator's property list as four columns: name, selected flag, left value and
	 * right value. The row count and each cell are read from the list every time they are asked
	 * for.
	 */
	public class CompareModel extends AbstractTableModel {
		private GeneralPropertiesComparator comp;

		CompareModel(GeneralPropertiesComparator comp) {
			this.comp = comp;
		}

		public List getPropertiesList() {
			return comp.getPropertiesList();
		}

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			return comp.getPropertiesList().size();
		}

		public String getColumnName(int column) {
			if (column == 0)
				return Messages.getString("ImportGlossaryDialog.Property"); //$NON-NLS-1$
			else if (column == 1)
				return Messages.getString("ImportGlossaryDialog.Selected"); //$NON-NLS-1$
			else if (column == 2)
				return comp.getLeftName();
			else if (column == 3)
				return comp.getRightName();
			return ""; //$NON-NLS-1$
		}

		/**
		 * Only the selected flag can be edited, and only for rows whose EngPropertyHolder reports
		 * itself editable.
		 */
		public boolean isCellEditable(int row, int col) {
			if (col == 1) {
				return ((EngPropertyHolder) comp.getPropertiesList().get(row)).isEditable();
			}
			return false;
		}

		/**
		 * The column class is taken from the value in row 0, so column 1 reports Boolean. A null
		 * value falls back to Object.
		 */
		public Class getColumnClass(int col) {
			Object value = getValueAt(0, col);
			return value == null ? Object.class : value.getClass();
		}

		public Object getValueAt(int row, int col) {

			EngPropertyHolder ph = (EngPropertyHolder) comp.getPropertiesList().get(row);
			
			if (col == 0)
				return ph.getName();

			else if (col == 1)
				return new Boolean(ph.isSelected());
			
			else if (col == 2)
				return ph.getLeftValue();
			
			else if (col == 3)
				return ph.getRightValue();
			return new Integer(row * col);
		}

		/**
		 * Writes the edited checkbox back to the row's EngPropertyHolder, which keeps the
		 * selection state.
		 */
		public void setValueAt(Object value, int row, int col) {
			if (col == 1) {
				EngPropertyHolder ph = (EngPropertyHolder) comp.getPropertiesList().get(row);
				ph.setSelected(((Boolean) value).booleanValue());
			}
		}
	}

	/**
	 * Draws the selected flag as a centred checkbox. It is drawn enabled only for modified
	 * properties and greyed out otherwise, and the background follows the row selection.
	 */
	class SelectedCellRenderer extends JCheckBox implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int col) {

			boolean v = ((Boolean) value).booleanValue();
			if (table.getModel() instanceof CompareModel) {
				EngPropertyHolder ph = (EngPropertyHolder) ((CompareModel) table.getModel()).getPropertiesList()
						.get(row);
				setOpaque(true);
				setHorizontalAlignment(JLabel.CENTER);

				setSelected(v);
				if (ph.isModified()) {
					setEnabled(true);
				} else {
					setEnabled(false);
				}
				if (isSelected) {
					setBackground(table.getSelectionBackground());
				} else {
					setBackground(table.getBackground());
				}
			}
			return this;
		}
	}

	/**
	 * Draws property names, in red when the property is modified. A modified row stays red even
	 * when selected, while an unmodified selected row uses the table's selection foreground.
	 */
	class ModifiableCellRenderer extends JLabel implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int col) {

			if (table.getModel() instanceof CompareModel) {
				EngPropertyHolder ph = (EngPropertyHolder) ((CompareModel) table.getModel()).getPropertiesList()
						.get(row);
				setOpaque(true);
				setText(ph.getName());
				if (ph.isModified()) {
					setForeground(Color.RED);
				} else {
					setForeground(table.getForeground());
				}
				if (isSelected) {
					setBackground(table.getSelectionBackground());
					if (!ph.isModified())
						setForeground(table.getSelectionForeground());
				} else {
					setBackground(table.getBackground());
				}
			}
			setHorizontalAlignment(JLabel.LEFT);
			return this;
		}
	}

	/**
	 * windowClosed fires after dispose, so closing by Import, Cancel or the window frame all
	 * unregister the models.
	 */
	class ClosingListener extends WindowAdapter {
		public void windowClosed(WindowEvent e) {
			unregisterListeners();
		}
	}

	/**
	 * A click on Show All can never leave it unchecked. If the click checks it, New and Modified
	 * are cleared and NO_FILTER is applied to both trees before it is disabled. If the click
	 * unchecks it, it is re-enabled and then checked again.
	 */
	class ShowAllListener implements ActionListener {
		EngFilter filter = new EngFilter();
		ShowAllListener(){
		}
		public void actionPerformed(ActionEvent e) {
			
			
			if (showAllItem.isSelected()) {
				filter.clearFilters();
				showAllItem.setEnabled(false);
				// setSelected raises no ActionEvent, so clearing these items here does not trigger
				// PopupMenuListener.
				newItem.setSelected(false);
				modifiedItem.setSelected(false);
				
				filter.addFilter(EngFilter.NO_FILTER);
				setFilter(leftTree, filter);
				setFilter(rightTree, filter);
				
				leftTree.updateUI();
				rightTree.updateUI();
			}
			else{
				showAllItem.setEnabled(true);
			}
			showAllItem.setSelected(true);
				
		}
	}

	/**
	 * Each of the two instances owns its own filter and rebuilds it from scratch on every click.
	 * New and Modified together add two filters, and neither checked falls back to NO_FILTER with
	 * Show All checked and disabled again.
	 */
	class PopupMenuListener implements ActionListener {
		EngFilter filter;
		PopupMenuListener(){
			filter = new EngFilter();
		}
		public void actionPerformed(ActionEvent e) {
			filter.clearFilters();
			
			if (newItem.isSelected() || modifiedItem.isSelected()) {
				showAllItem.setSelected(false);
			}

			if (newItem.isSelected()) {
				filter.addFilter(EngFilter.STATE_NEW_FILTER);
			}
			if (modifiedItem.isSelected()) {
				filter.addFilter(EngFilter.STATE_MODIFIED_FILTER);
			}
			

			showAllItem.setEnabled(true);
			
			if ((!newItem.isSelected()) && (!modifiedItem.isSelected())) {
				filter.addFilter(EngFilter.NO_FILTER);
				showAllItem.setSelected(true);
				showAllItem.setEnabled(false);
			}
			
			setFilter(leftTree, filter);
			setFilter(rightTree, filter);
			
			leftTree.updateUI();
			rightTree.updateUI();
		}
	}
	/**
	 * Redeclares JTree's protected setExpandedState in this class, so processExpEvent can call it
	 * on the opposite tree.
	 */
	class MyJTree extends JTree{
		public MyJTree(TreeModel newModel) {
			super(newModel);
		}

		public MyJTree() {
			
		}
		
		protected void setExpandedState(TreePath path, boolean state) {
			super.setExpandedState(path, state);
		}
	}
}
