/*
 * Shows a Swing dialog that compares modeling domains built from a logical design and a chosen XML
 * file, and imports the ticked ones. A DomainImportSelection supplies two roots. Each root is
 * wrapped in a CompareTreeNavigationDesign and shown in one of two side-by-side trees, and
 * selecting a node fills a property table from that node's comparator. Selection, expansion and
 * vertical scrolling are mirrored between the trees through correspondent nodes, with boolean
 * guards that keep a mirrored event from echoing back. Opening another file unregisters the old
 * navigation designs before building new ones, and Import runs the importer on the left root's
 * children, saves the domains and disposes the dialog.
 */
package oracle.dbtools.crest.swingui.domains;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.dbtools.crest.imports.domains.DomainImportSelection;
import oracle.dbtools.crest.imports.domains.DomainsImporter;
import oracle.dbtools.crest.model.GeneralPropertiesComparator;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.engineering.EngEmptyPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngFilter;
import oracle.dbtools.crest.model.design.engineering.EngFilteredSelection;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.TextCompareDialog;
import oracle.dbtools.crest.swingui.engineeringcompare.CompareCheckEditor;
import oracle.dbtools.crest.swingui.engineeringcompare.CompareTreeRenderer;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

/**
 * The dialog is both the panel placed inside its own JDialog and the listener for tree selection,
 * tree expansion and scroll-bar adjustments on both trees.
 */
public class ImportDomainsDialog extends CustomDialog implements
		TreeSelectionListener, TreeExpansionListener, AdjustmentListener {

	private JPanel leftTreePanel, rightTreePanel;
	/**
	 * Tree models for the two sides, kept in fields so their listeners can be unregistered when
	 * the file changes or the dialog closes.
	 */
	private CompareTreeNavigationDesign leftNavDesign;
	private CompareTreeNavigationDesign rightNavDesign;
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JScrollPane detailsSP;
	private MyJTree leftTree, rightTree;
	/**
	 * Its model is replaced on every relevant tree selection by updateCompareTable, so renderers
	 * and widths must be reapplied each time.
	 */
	private JTable compareTable = new JTable();

	private SelectedCellRenderer selRenderer = new SelectedCellRenderer();
	private ModifiableCellRenderer propertyNamerenderer = new ModifiableCellRenderer();

	/**
	 * Created lazily by getDialog and reused afterwards; this panel becomes its content pane.
	 */
	private JDialog dialog;
	private JPanel buttonPanel;
	private LogicalDesign ldes;

	/**
	 * Labels for the three filter menu items, read once when the class is loaded.
	 */
	private static String STATE_ALL = Messages.getString("ImportDomainsDialog.ShowAllObjects"); 
	private static String STATE_NEW = Messages.getString("ImportDomainsDialog.ShowNewObjects"); 
	private static String STATE_MODIFIED = Messages.getString("ImportDomainsDialog.ShowModifiedObjects"); //$NON-NLS-1$
	JCheckBoxMenuItem showAllItem = new JCheckBoxMenuItem(STATE_ALL);
	JCheckBoxMenuItem showNewItem = new JCheckBoxMenuItem(STATE_NEW);
	JCheckBoxMenuItem showModifiedItem = new JCheckBoxMenuItem(STATE_MODIFIED);
	private JPopupMenu menu;

	/**
	 * Name passed to the importer unless the default-domains box is checked; set from the chosen
	 * file's name without its extension.
	 */
	private String fileNameNoExt = ""; //$NON-NLS-1$
	
	/**
	 * Current pair of left and right roots, replaced each time a new file is opened.
	 */
	private DomainImportSelection leftEngineer = null;
	// folder the file chooser starts in, when set
	private static File lastFolder = null;

	/**
	 * Vertical scroll bars of the two trees, kept in step by adjustmentValueChanged.
	 */
	JScrollBar leftSB, rightSB;

	private JButton button;
	JButton bnOpenFile;
	/**
	 * When checked, engineer imports under the fixed name defaultdomains and flags the design to
	 * save default domains.
	 */
	JCheckBox chbSaveInDefDomains;

	/*
	 * Initializes the dialog for importing domains into the given logical design.
	 * 
	 * @param av current SDM application view.
	 * @param ldes logical design the domains are imported into.
	 */
	public ImportDomainsDialog(ApplicationView av,
			LogicalDesign ldes) {

		// Order matters: both panels and trees must exist before the reset calls install models,
		// and before initToolbar adds its tool panels into leftTreePanel and rightTreePanel.
		super(av);
		this.ldes = ldes;
		leftEngineer = new DomainImportSelection(this.ldes, new File(""));
		initRightTreePanel(leftEngineer.getRightRoot());
		initLeftTreePanel(leftEngineer.getLeftRoot());

		resetRightTree(leftEngineer.getRightRoot());
		resetLeftTree(leftEngineer.getLeftRoot());

		leftTreePanel.setPreferredSize(new Dimension(450, 400));
		rightTreePanel.setPreferredSize(new Dimension(450, 400));
		leftTreePanel.setMinimumSize(new Dimension(450, 200));
		rightTreePanel.setMinimumSize(new Dimension(450, 200));

		tabbedPane.setPreferredSize(new Dimension(900, 200));
		detailsSP = new JScrollPane(compareTable);
		// A double click on the left or right value column opens a text comparison of that row's
		// two values, titled with the property name from column 0. It opens only when both values
		// are strings and at least one is non-empty.
		compareTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					int col = compareTable.getSelectedColumn();
					if (col == 2 || col == 3) {
						int row = compareTable.getSelectedRow();
						String scrTitle = (String) compareTable.getModel()
								.getValueAt(row, 0);
						Object leftVal = compareTable.getModel().getValueAt(
								row, 2);
						Object rightVal = compareTable.getModel().getValueAt(
								row, 3);
						if (leftVal instanceof String
								&& rightVal instanceof String) {
							String leftStr = (String) leftVal;
							String rightStr = (String) rightVal;
							if (!("".equalsIgnoreCase(leftStr))
									|| !("".equalsIgnoreCase(rightStr))) {
								TextCompareDialog tcd = new TextCompareDialog(
										getApplicationView(), leftStr, rightStr);
								tcd.setTitle(scrTitle);
								tcd.showDialog();
							}
						}
					}
				}
			}
		});

		detailsSP.setPreferredSize(new Dimension(900, 200));

		JSplitPane spToolbar = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		spToolbar.setLeftComponent(leftTreePanel);
		spToolbar.setRightComponent(rightTreePanel);
		// A negative location lets the split pane use the preferred sizes, and a resize weight of
		// 0.5 splits extra width evenly between the two trees.
		spToolbar.setDividerLocation(-1);
		spToolbar.setResizeWeight(.5D);

		JSplitPane cmpCentavoch = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				spToolbar, tabbedPane);
		add(cmpCentavoch, BorderLayout.CENTER);
		tabbedPane.add(Messages.getString("ImportDomainsDialog.Details"), detailsSP); 

		initToolbar();

		add(getButtonPanel(), BorderLayout.SOUTH);

		// Starts with an empty comparator so the table has its four columns before any node is
		// selected.
		updateCompareTable(null);
	}

	/**
	 * Asks for a file with the IDE URL chooser and, when approved, reloads both trees from it; the
	 * caller refreshes the table afterwards.
	 */
	private void openFile() {
		
		// Accepts directories and any file name ending in .xml, compared in lower case.
		URLFilter closedOnly = new URLFilter() {

			public boolean accept(URL u) {
				File f = new File(u.getPath());
				return f.getName().toLowerCase().endsWith(".xml")
						|| f.getName().toLowerCase()
								.endsWith("defaultdomains" + ".xml")
						|| f.isDirectory();
			}

			public String toString() {
				return Messages.getString("ImportDomainsDialog.OracleSQLDeveloperModelingDomainsFiles"); 
			}

		};
		URLChooser chooser = DialogUtil.newURLChooser();
		chooser.clearChooseableURLFilters();
		chooser.setSelectionScope(0);
		chooser.setSelectionMode(0);
		chooser.setShowJarsAsDirs(false);
		chooser.setURLFilter(closedOnly);
		// Start folder: lastFolder when set, otherwise the first non-empty of the default designs,
		// save, system types and import paths, then the current design's path, and finally the
		// user's home directory.
		if (lastFolder != null) {
			chooser.setSelectedURL(URLFactory.newDirURL(lastFolder));			
		} else {
			String path = getApplicationView().getSettings().getDefaultDesignsPath();
			if ("".equals(path)) {
				path = getApplicationView().getSettings().getDefaultSavePath();
			}
			if ("".equals(path)) {
				path = getApplicationView().getSettings().getDefaultSystemTypesPath();
			}
			if ("".equals(path)) {
				path = getApplicationView().getSettings().getDefaultImportPath();
			}
			if ("".equals(path)) {
				path = getApplicationView().getCurrentDesign().getDesignPath();
			}
			if (path != null && path.length() > 0) {
				chooser.setSelectedURL(URLFactory.newDirURL(path));
			} else {
				URL home = getApplicationView().getUserHomeDirectory();
				if (home != null) {
					chooser.setSelectedURL(home);
				}
			}
		}
		
		int result = chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("ImportDomainsDialog.SelectFileModelingDomains")); //$NON-NLS-1$
		if (result == JFileChooser.APPROVE_OPTION) {
			File selected = new File(chooser.getSelectedURL().getPath());
			if (selected != null) {
				this.fileNameNoExt = FileUtils.removeExt(selected.getName());
				resetDomainsFile(selected);
			}
		}
	}
	
	/**
	 * The old navigation designs must be unregistered before the fields are overwritten, because
	 * unregisterListeners reads leftNavDesign and rightNavDesign.
	 */
	private void resetDomainsFile(File domainsFile) {
		unregisterListeners();
		DomainImportSelection di = new DomainImportSelection(this.ldes, domainsFile);
		leftEngineer = di;
		resetRightTree(leftEngineer.getRightRoot());
		resetLeftTree(leftEngineer.getLeftRoot());
	}
	
	public String getCaption() {
		return Messages.getString("ImportDomainsDialog.ImportModelingDomains");
	}

	/**
	 * The left tree is editable with a check-box editor, so nodes on this side can be ticked; its
	 * model is installed later by resetLeftTree.
	 */
	private void initLeftTreePanel(ModelIdObjectSelection selection) {
		leftTreePanel = new JPanel(new BorderLayout());
		leftTree = new MyJTree();
		leftTree.setEditable(true);
		CompareTreeRenderer leftRenderer = new CompareTreeRenderer(true);
		leftTree.setCellRenderer(leftRenderer);
		CompareCheckEditor ce = new CompareCheckEditor(true);
		leftTree.setCellEditor(ce);
		JScrollPane leftSP = new JScrollPane(leftTree);

		leftTreePanel.add(leftSP, BorderLayout.CENTER);

		leftTree.addTreeSelectionListener(this);
		leftTree.addTreeExpansionListener(this);
		leftSB = leftSP.getVerticalScrollBar();
		leftSB.addAdjustmentListener(this);

	}

	/**
	 * Clears the selection's modified status before wrapping it in a new navigation model and
	 * installing that model in the tree.
	 */
	private void resetLeftTree(EngineeringObjectSelection selection) {
		selection.resetModifiedStatus();
		leftNavDesign = new CompareTreeNavigationDesign(selection);
		leftTree.setModel(leftNavDesign);
	}

	/**
	 * The right tree has no editor and its renderer hides check boxes, so this side is
	 * display-only.
	 */
	private void initRightTreePanel(ModelIdObjectSelection selection) {
		rightTreePanel = new JPanel(new BorderLayout());
		rightTree = new MyJTree();
		CompareTreeRenderer rightRenderer = new CompareTreeRenderer(false);
		rightRenderer.setShowCheckbox(false);
		rightTree.setCellRenderer(rightRenderer);
		JScrollPane rightSP = new JScrollPane(rightTree);
		rightTreePanel.add(rightSP, BorderLayout.CENTER);

		rightTree.addTreeSelectionListener(this);
		rightTree.addTreeExpansionListener(this);
		rightSB = rightSP.getVerticalScrollBar();
		rightSB.addAdjustmentListener(this);

	}

	private void resetRightTree(EngineeringObjectSelection selection) {
		selection.resetModifiedStatus();
		rightNavDesign = new CompareTreeNavigationDesign(selection);
		rightTree.setModel(rightNavDesign);
	}

	/**
	 * Needs both navigation designs to exist; the constructor creates them before any button or
	 * window event can reach this.
	 */
	private void unregisterListeners() {
		leftNavDesign.unregisterAsListener();
		rightNavDesign.unregisterAsListener();
	}
	
	/**
	 * Puts the open button and the default-domains check box above the left tree and the filter
	 * button above the right tree. The right tool panel copies the left one's preferred size, so
	 * the two trees start at the same vertical offset.
	 */
	private void initToolbar() {

		Dimension bthDim = new Dimension(190, 23);

		final JPanel toolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		bnOpenFile = new JButton(Messages.getString("ImportDomainsDialog.OpenDomainFile")); //$NON-NLS-1$
		bnOpenFile.setMnemonic('O');
		bnOpenFile.setPreferredSize(bthDim);
		bnOpenFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The table is reset even when the chooser was cancelled, so it never keeps
				// showing a node from trees that may have been replaced.
				openFile();
				updateCompareTable(null);
			}
		});

		toolPanel.add(bnOpenFile);
		
		chbSaveInDefDomains = new JCheckBox(Messages.getString("ImportDomainsDialog.ImportDefaultDomains")); //$NON-NLS-1$
		chbSaveInDefDomains.setToolTipText(Messages.getString("ImportDomainsDialog.DomainsSavedInFile")); //$NON-NLS-1$
		toolPanel.add(chbSaveInDefDomains);

		button = new JButton(Messages.getString("ImportDomainsDialog.Filter"));
		button.setMnemonic('F');
		// Shows the filter menu at the press point, in the button's coordinates.
		button.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				getFilterPopupMenu().show(button, e.getPoint().x, e.getPoint().y);
			}
		});
		leftTreePanel.add(toolPanel, BorderLayout.NORTH);
		
		JPanel rightToolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rightTreePanel.add(rightToolPanel, BorderLayout.NORTH);
		rightToolPanel.setPreferredSize(toolPanel.getPreferredSize());
		rightToolPanel.add(button);
		
	}

	/**
	 * Imports the left root's children through DomainsImporter, then has the XML transformation
	 * manager save the design's domains.
	 */
	private void engineer() {
		DomainsImporter di = new DomainsImporter(getDesign());
		if (chbSaveInDefDomains.isSelected()) {
			getDesign().setSaveDefaultDomains(true);
			di.importDomains(leftEngineer.getLeftRoot().getChilds(), "defaultdomains");
		} else {
			di.importDomains(leftEngineer.getLeftRoot().getChilds(), fileNameNoExt);
		}
		ApplicationView.getInstance().getXMLTransformationManager()
				.saveDomains(getDesign());
		// For a modal dialog the listeners are released here. Closing the window also reaches
		// ClosingListener.
		if (((JDialog) getDialog()).isModal()) {
			unregisterListeners();
		}
	}

	/**
	 * Selection runs in two steps. synchroizeSelection selects the correspondent node in the other
	 * tree, whose own valueChanged fills the table with that node. This call then fills it again
	 * with the clicked node, so the table ends up showing the clicked side's comparator.
	 */
	public void valueChanged(TreeSelectionEvent ev) {
		synchroizeSelection(ev);
		TreePath path = ev.getPath();
		updateCompareTable(path.getLastPathComponent());
	}

	/**
	 * Rebuilds the table model from the node's comparator while keeping the current column widths.
	 * Nodes that are not EngineeringObjectSelection leave the table untouched, and null shows an
	 * empty comparator.
	 */
	private void updateCompareTable(Object selection) {
		if (selection instanceof EngineeringObjectSelection || selection==null) {
			int[] colWidth = { 0, 0, 0, 0 };
			// Widths are saved before setModel because a new model recreates the columns. On the
			// first call the plain JTable has no columns, so nothing is saved or restored; after
			// that four widths are carried over.
			boolean hasColumnModel = compareTable.getColumnModel() != null;
			int numOfColumns = 4;

			if (hasColumnModel) {
				numOfColumns = compareTable.getColumnModel().getColumnCount();
				for (int i = 0; i < numOfColumns; i++) {
					colWidth[i] = compareTable.getColumnModel().getColumn(i)
							.getWidth();
				}
			}

			GeneralPropertiesComparator comparator;
			if (selection==null) {
				comparator = new EngEmptyPropertiesComparator(null, null);
			} else {
				comparator = ((EngineeringObjectSelection) selection).getPropertiesComparator();
			}
			compareTable.setModel(new CompareModel(comparator));

			TableColumn selectColumn = compareTable.getColumnModel().getColumn(
					1);
			compareTable.getColumnModel().getColumn(1);
			TableColumn col = compareTable.getColumnModel().getColumn(1);
			// The Selected column starts at 60 and is capped at 70. The restore loop below can
			// change its width, but TableColumn clamps it to that maximum.
			col.setPreferredWidth(60);
			col.setWidth(60);
			col.setMaxWidth(70);
			selectColumn.setCellRenderer(this.selRenderer);

			compareTable.getColumnModel().getColumn(0)
					.setCellRenderer(this.propertyNamerenderer);

			if (hasColumnModel) {
				for (int i = 0; i < numOfColumns; i++) {
					compareTable.getColumnModel().getColumn(i)
							.setWidth(colWidth[i]);
					compareTable.getColumnModel().getColumn(i)
							.setPreferredWidth(colWidth[i]);
				}
			}

			compareTable.updateUI();
		}
	}

	public void treeCollapsed(TreeExpansionEvent ev) {
		processExpEvent(ev, false);
	}

	public void treeExpanded(TreeExpansionEvent ev) {
		processExpEvent(ev, true);
	}

	boolean started = false;
	MyJTree startTree = null;

	/**
	 * Mirrors an expand or collapse onto the correspondent path in the other tree. started keeps
	 * the mirrored expansion from calling back into this method and mirroring again. Both trees
	 * are MyJTree, so the cast of the source holds.
	 */
	void processExpEvent(TreeExpansionEvent ev, boolean expand) {
		Object source = ev.getSource();
		if (source instanceof JTree && !started) {
			startTree = (MyJTree) source;
			started = true;
			EngineeringObjectSelection selected = (EngineeringObjectSelection) ev
					.getPath().getLastPathComponent();
			TreePath selectedPath = new TreePath(selected
					.getCorrespondentNode().getPath());
			// setExpandedState is protected in JTree; MyJTree overrides it so this class can call
			// it.
			getOtherTree(startTree).setExpandedState(selectedPath, expand);
			started = false;
		}
	}

	MyJTree getOtherTree(JTree e) {
		if (e == leftTree)
			return rightTree;
		return leftTree;
	}

	boolean sb_started = false;

	/**
	 * Copies a scroll of either tree's vertical bar onto the other. sb_started blocks the other
	 * bar's resulting event from writing back; for example, dragging the left bar to 120 sets the
	 * right bar to 120, and the right bar's event is ignored.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		Object source = e.getSource();
		if (source instanceof JScrollBar && !sb_started) {
			JScrollBar sb;

			sb = (JScrollBar) source;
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
	}

	boolean sel_started = false;

	/**
	 * Selects the correspondent node in the other tree. sel_started stops that selection from
	 * recursing back. It also sets startTree, a field shared with processExpEvent.
	 */
	private void synchroizeSelection(TreeSelectionEvent e) {
		Object source = e.getSource();
		if (source instanceof JTree && !sel_started) {
			startTree = (MyJTree) source;
			sel_started = true;
			EngineeringObjectSelection selected = (EngineeringObjectSelection) e
					.getPath().getLastPathComponent();
			TreePath selectedPath = new TreePath(selected
					.getCorrespondentNode().getPath());
			getOtherTree(startTree).setSelectionPath(selectedPath);
			sel_started = false;
		}
	}

	/**
	 * Built once. The dialog is packed, receives the default actions from setDefaultActions, and
	 * gets a resize listener that keeps it at least 800 by 650.
	 */
	protected Window getDialog() {
		if (this.dialog == null) {
			this.dialog = new JDialog(getApplicationView().getFrame(),
					getCaption());
			this.dialog.setDefaultCloseOperation(2);
			this.dialog.addWindowListener(new ClosingListener());
			this.dialog.addComponentListener(new ComponentAdapter() {

				// For example, a resize to 700 by 900 is corrected to 800 by 900, and a size above
				// both minimums is set back unchanged.
				public void componentResized(ComponentEvent e) {
					int currW = dialog.getWidth();
					int currH = dialog.getHeight();
					int minW = 800;
					int minH = 650;
					int setW = Math.max(minW, currW);
					int setH = Math.max(minH, currH);
					dialog.setSize(setW, setH);
				}
			});
			this.dialog.getContentPane().add(this);
			setDefaultActions(this.dialog);
			this.dialog.pack();
		}
		return this.dialog;
	}

	protected void close() {
		getDialog().dispose();
	}

	protected String getHelpIndex() {
		return "IMPORT_DOMAINS_DIALOG";
	}

	/**
	 * Creates the dialog if needed, so modality can be set before show is called.
	 */
	public void setModal(boolean modal) {
		((JDialog) getDialog()).setModal(modal);
	}

	public void show() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}

	/**
	 * Built on first call. Import runs engineer and then closes, Cancel only closes, and Help uses
	 * the inherited help action.
	 */
	protected JPanel getButtonPanel() {
		if (this.buttonPanel == null) {
			this.buttonPanel = new JPanel(new FlowLayout(2));

			JButton okButton = new JButton(Messages.getString("ImportDomainsDialog.Import")); //$NON-NLS-1$
			okButton.setMnemonic('I');
			okButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					engineer();
					close();
				}
			});
			JButton cancelButton = new JButton(Messages.getString("ImportDomainsDialog.Cancel")); //$NON-NLS-1$
			cancelButton.setMnemonic('C');
			cancelButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					close();
				}
			});

			JButton helpButton = new JButton(getHelpAction());
			helpButton.setMnemonic('H');

			okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			cancelButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			helpButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);

			this.buttonPanel.add(okButton);
			this.buttonPanel.add(cancelButton);
			this.buttonPanel.add(helpButton);
		}
		return this.buttonPanel;
	}

	/**
	 * Exists so that the enclosing dialog can call JTree's protected setExpandedState.
	 */
	class MyJTree extends JTree {
		public MyJTree(TreeModel model) {
			super(model);
		}

		public MyJTree() {
			super();
		}

		protected void setExpandedState(TreePath path, boolean isExpanded) {
			super.setExpandedState(path, isExpanded);
		}
	}

	/**
	 * Releases the navigation designs' listeners once the dialog window is closed.
	 */
	class ClosingListener extends WindowAdapter {
		public void windowClosed(WindowEvent e) {
			unregisterListeners();
		}
	}

	// ----------- FILTER ------------------
	private void setFilter(JTree jtree, EngFilter filter) {
		// The tree's root must be an EngFilteredSelection. Both trees receive the same filter
		// object.
		EngineeringObjectSelection root = (EngineeringObjectSelection) jtree
				.getModel().getRoot();
		((EngFilteredSelection) root).setFilter(filter);
	}

	/**
	 * Built on first use, and the listeners are attached only then, so they are never added twice.
	 * Show All starts checked and disabled, so it cannot be unticked while no filter is active.
	 */
	private JPopupMenu getFilterPopupMenu() {
		if (this.menu == null) {
			this.menu = new JPopupMenu();
			showAllItem.addActionListener(new ShowAllListener());
			showAllItem.setSelected(true);
			showAllItem.setEnabled(false);

			showNewItem.addActionListener(new PopupMenuListener());
			showModifiedItem.addActionListener(new PopupMenuListener());

			this.menu.add(showAllItem);
			this.menu.add(showNewItem);
			this.menu.add(showModifiedItem);
		}

		return this.menu;
	}

	class ShowAllListener implements ActionListener {
		EngFilter filter = new EngFilter();

		public void actionPerformed(ActionEvent e) {

			// Show All acts only when it becomes checked: it unticks the other items and installs
			// NO_FILTER on both trees. It is left checked in every case.
			if (showAllItem.isSelected()) {
				filter.clearFilters();
				showAllItem.setEnabled(false);
				showNewItem.setSelected(false);
				showModifiedItem.setSelected(false);
				filter.addFilter(EngFilter.NO_FILTER);
				setFilter(leftTree, filter);
				setFilter(rightTree, filter);
				leftTree.updateUI();
				rightTree.updateUI();
			} else {
				showAllItem.setEnabled(true);
			}
			showAllItem.setSelected(true);
		}
	}

	class PopupMenuListener implements ActionListener {
		EngFilter filter = new EngFilter();

		/**
		 * Rebuilds the filter from the New and Modified items and combines them when both are
		 * checked. If neither is checked, it falls back to NO_FILTER and re-checks and disables
		 * Show All, so one state is always marked.
		 */
		public void actionPerformed(ActionEvent e) {
			filter.clearFilters();

			// check combinations to set
			if (showNewItem.isSelected() || showModifiedItem.isSelected())
				showAllItem.setSelected(false);

			if (showNewItem.isSelected())
				filter.addFilter(EngFilter.STATE_NEW_FILTER);
			if (showModifiedItem.isSelected())
				filter.addFilter(EngFilter.STATE_MODIFIED_FILTER);

			showAllItem.setEnabled(true);
			if (!showNewItem.isSelected() && !showModifiedItem.isSelected()) {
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

	/******************************************************************
	 * Renderers
	 ******************************************************************/
	class ModifiableCellRenderer extends JLabel implements TableCellRenderer {

		// This method is called each time a cell in a column
		// using this renderer needs to be rendered.
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// Looks up the property holder by row index. Modified properties are drawn in red and
			// stay red on a selected row, while unmodified ones take the selection foreground.
			if (table.getModel() instanceof CompareModel) {
				EngPropertyHolder ph;
				List plist = ((CompareModel) table.getModel())
						.getPropertiesList();
				ph = (EngPropertyHolder) plist.get(row);

				setOpaque(true); // MUST do this for background to show up.
				setText(ph.getName());

				if (ph.isModified())
					setForeground(Color.RED);
				else
					setForeground(table.getForeground());

				if (isSelected) {

					setBackground(table.getSelectionBackground());
					if (!ph.isModified())
						setForeground(table.getSelectionForeground());

				} else
					setBackground(table.getBackground());
			}

			setHorizontalAlignment(SwingConstants.LEFT);

			return this;
		}
	}

	class SelectedCellRenderer extends JCheckBox implements TableCellRenderer {

		// This method is called each time a cell in a column
		// using this renderer needs to be rendered.
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// The value is the Boolean from CompareModel column 1. The box is enabled only for
			// modified properties; whether it can actually be edited is decided by
			// CompareModel.isCellEditable.
			boolean isChecked = ((Boolean) value).booleanValue();

			if (table.getModel() instanceof CompareModel) {
				EngPropertyHolder ph;
				List plist = ((CompareModel) table.getModel())
						.getPropertiesList();
				ph = (EngPropertyHolder) plist.get(row);

				setOpaque(true); // MUST do this for background to show up.
				setHorizontalAlignment(SwingConstants.CENTER);
				setSelected(isChecked);

				if (ph.isModified())
					setEnabled(true);
				else
					setEnabled(false);

				if (isSelected) {

					setBackground(table.getSelectionBackground());

				} else
					setBackground(table.getBackground());
			}
			return this;
		}
	}

	/******************************************************************
	 * Table model
	 ******************************************************************/
	public class CompareModel extends AbstractTableModel {
		/**
		 * Source of every row; each row is one EngPropertyHolder from the comparator's properties
		 * list.
		 */
		private GeneralPropertiesComparator comp;

		CompareModel(GeneralPropertiesComparator comp) {
			this.comp = comp;
		}

		public List getPropertiesList() {
			return this.comp.getPropertiesList();
		}

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			return comp.getPropertiesList().size();
		}

		/**
		 * Columns 2 and 3 are headed with the comparator's left and right names.
		 */
		public String getColumnName(int col) {
			if (col == 0) {
				return Messages.getString("ImportDomainsDialog.Property"); 
			} else if (col == 1) {
				return Messages.getString("ImportDomainsDialog.Selected"); 
			} else if (col == 2) {
				return this.comp.getLeftName();
			} else if (col == 3) {
				return this.comp.getRightName();
			}
			return ""; //$NON-NLS-1$
		}

		/**
		 * Only the Selected column can change, and only for holders that report themselves as
		 * editable.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				EngPropertyHolder ph = (EngPropertyHolder) comp.getPropertiesList().get(rowIndex); 
				return ph.isEditable();
			}
			return false;
		}

		/**
		 * Column types come from row 0, so column 1 reports Boolean and JTable uses its check-box
		 * editor for it.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		public Object getValueAt(int row, int col) {

			EngPropertyHolder ph;

			ph = (EngPropertyHolder) comp.getPropertiesList().get(row);

			if (col == 0)
				return ph.getName();
			else if (col == 1)
				return new Boolean(ph.isSelected());
			else if (col == 2)
				return ph.getLeftValue();
			else if (col == 3)
				return ph.getRightValue();
			else
				return new Integer(row * col);
		}

		/**
		 * Writes a toggled check box back into the property holder; edits to other columns are
		 * ignored.
		 */
		public void setValueAt(Object value, int row, int col) {
			if (col == 1) {
				EngPropertyHolder ph = (EngPropertyHolder) comp.getPropertiesList().get(row);
				ph.setSelected(((Boolean) value).booleanValue());
			}
		}
	}

}
