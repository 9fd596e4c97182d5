/*
 * Shows the results of a SQL tuning advisor run in a worksheet result tab, with a tree of the root
 * and four recommendation categories on the left and an overview tab and a detail tab on the
 * right. Selecting a tree node goes through valueChanged to displayResult, which pulls that
 * category's rows, detail text and script from the SqlTuningAdvisor supplied by
 * setSqlTuningAdvisor and records the script for the overview panel's buttons. Every update finds
 * the overview panel at tab index 0 and the detail panel at index 1 by position. Divider and
 * column sizes persist through SerializedData, and the pin state starts from DBConfig and is
 * flipped by a toolbar toggle. ResultsPanelTaskListener turns background task events into the
 * tab's overlay icon and an elapsed-time label.
 */
package oracle.dbtools.worksheet.commands.sqltuningadvisor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import oracle.dbtools.logging.IStatusMessageConsumer;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.ui.IImageRegistry;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskUI;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResources;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetState;
import oracle.dbtools.worksheet.commands.autotrace.SerializedData;
import oracle.dbtools.worksheet.commands.scriptrunner.task.StatementRunnerTask;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.Toolbar;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.icons.OracleIcons;

public class SqlTuningAdvisorPanel extends JPanel implements
		WorksheetResultPanel, TreeSelectionListener {
	

	/**
	 * The pin toggle is added in initToolbar only while this differs from NULL_CMD_ID; with the
	 * values shown (68 and -123456) it always differs unless a subclass reassigns one of them.
	 */
	protected int PIN_CMD_ID = 68;
	protected int NULL_CMD_ID = -123456;

	DBConfig conf = null;
	private StructureChangeListener m_confListener = null;

	protected boolean m_isPinned = false;
	protected ToggleToolButton _pinToggle;

	private Icon _ranOkIcon = null;
	private Icon _tabIcon = null;

	/**
	 * Task descriptors mapped to their UIs; in the shown code entries are only removed, in
	 * removeTask, once a task is no longer alive.
	 */
	Map<RaptorTaskDescriptor, ITaskUI> _descUIMap = new HashMap<RaptorTaskDescriptor, ITaskUI>();

	/**
	 * Holds the elapsed-time label in the toolbar, and also serves as the lock object for the
	 * status updates in removeTask.
	 */
	JPanel _statusPanel = new JPanel(new BorderLayout());
	private JLabel _statusLabel = new JLabel();

	private final Icon _waitingIcon = IImageRegistry.LIGHT_YELLOW;
	private final Icon _runningIcon = OracleIcons
			.getIcon("throbber.gif");
	private final Icon _problemIcon = OracleIcons
			.getIcon("exception.png");

	@Override
	public JComponent getGUI() {
		return this;
	}

	@Override
	public WorksheetState getState() {
		return m_state;
	}

	@Override
	public String getTabLabel() {
		return m_tabName;
	}

	@Override
	public void setTabLabel(String title) {
		m_tabName = title;
	}

	@Override
	public boolean isCloseable() {
		return true;
	}

	@Override
	public void setState(WorksheetState state) {
		m_state = state;
	}

	/**
	 * Unregisters the DBConfig listener added by the constructor and nulls the reference, so a
	 * second call does nothing instead of removing the listener again.
	 */
	public void tabClosed() {
		if (m_confListener != null) {
			conf.removeStructureChangeListener(m_confListener);
			m_confListener = null;
		}
	}

	private WorksheetState m_state;
	private String m_id = null;
	private String m_tabName;

	public SqlTuningAdvisor m_sqlTuningAdvisor = null;

	private static final long serialVersionUID = 1L;

	/**
	 * Two-column table model; column 0 reads from names and column 1 from values, both keyed by
	 * row index.
	 */
	public Property m_property = new Property();
	private Toolbar _toolbar;
	private JTabbedPane m_rootTabbedPane;
	private OverviewPanel m_overviewPanel;
	private DetailedInfoPanel m_detailedInfo;
	/**
	 * The script for the last selected tree node, or null when that node has no usable script; set
	 * by executeSqlScriptForNode and read through getCurrentNodeSqlScript.
	 */
	private String m_CurrentNodeSqlScript = null;
	protected int CLEAR_CMD_ID = 20;
	private WorksheetContext m_ctx;

	/**
	 * Must be called before any tree selection or initializeSummaryData, because displayResult and
	 * displaySqlScript dereference this advisor without a null check.
	 */
	public void setSqlTuningAdvisor(SqlTuningAdvisor sqlTuningAdvisor) {
		this.m_sqlTuningAdvisor = sqlTuningAdvisor;
	}

	/**
	 * Builds the UI through init and then registers the DBConfig listener, which stays attached
	 * until tabClosed removes it.
	 */
	public SqlTuningAdvisorPanel(String ID, boolean run) {

		try {
			// Any Throwable from the shared instance, not only exceptions, falls back to a fresh
			// DBConfig, so the later getBoolean calls always have a config object.
			conf = DBConfig.getInstance();
		} catch (Throwable e) {
			conf = new DBConfig();
		}
		// The initial pin state comes from AUTOPIN_RESULTS_TABS; initToolbar reads m_isPinned to
		// pick the pin icon, so this must be set before init runs.
		m_isPinned = conf.getBoolean("AUTOPIN_RESULTS_TABS");
		this.m_id = ID;
		m_tabName = SqlTuningAdvisorArb.getString("SqlTuningAdvisorPanel_NAME");
		init();
		// listen for when DBConfig changes
		conf.addStructureChangeListener(m_confListener = new StructureChangeListener() {
			public void structureValuesChanged(StructureChangeEvent ev) {
				Runnable r = new Runnable() {
					public void run() {
						
							
						}
					};
				// Config events can arrive on any thread; the work runs inline when already on the
				// Swing event thread and is otherwise queued with invokeLater.
				if (SwingUtilities.isEventDispatchThread()) {
					r.run();
				} else {
					SwingUtilities.invokeLater(r);
				}
			}
		});
	}

	/**
	 * Order matters here: createTreeNodesPane also gives this panel its BorderLayout, which the
	 * later add calls with CENTER and NORTH depend on, and the tabbed pane must exist before the
	 * split pane is built around it.
	 */
	private void init() {

		// Icons
		setupIcons();

		// Adding Tree
		JScrollPane jScrollPaneTree = createTreeNodesPane();
		// Adding TabbedPane
		createTabbedPane();
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				jScrollPaneTree, m_rootTabbedPane);
		// In a horizontal split the top component is the left side and the bottom component the
		// right side, so the tree sits left of the tabs.
		splitPane.setTopComponent(jScrollPaneTree);
		splitPane.setBottomComponent(m_rootTabbedPane);
		splitPane.setOneTouchExpandable(false);
		splitPane.setDividerSize(3);
		// ensure divider location is sensible. The saved value may not be.
		if (SerializedData.getInstance().getDividerLocation() > 300) {
			// For example, a stored location of 450 opens the divider at 160, while a stored 150
			// is used as is.
			splitPane.setDividerLocation(160);
		} else {
			splitPane.setDividerLocation(SerializedData.getInstance()
					.getDividerLocation());
		}
		this.repaint();
		splitPane.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				// Fires for every split pane property change, not only divider moves, so the
				// location is read back from the source each time.
				final int divider = ((JSplitPane) e.getSource())
						.getDividerLocation();
				SerializedData data = SerializedData.getInstance();
				// A move from a stored 150 to 155 is not recorded, while a move to 165 is; the
				// file is still written on every event.
				if (Math.abs(divider - data.getDividerLocation()) > 10) {
					// bit higher than the minimum resize, to make updates less
					// noisy.
					// some controls are very sensitive. Don't make the listener
					// too noisy
					data.setDividerLocation(divider);
				}
				SerializedData.write();
			}
		});
		add(splitPane, BorderLayout.CENTER);
		// The toolbar, and with it the pin toggle, exists only when the panel has an ID; setPinned
		// depends on that toggle.
		if (this.m_id != null) {
			initToolbar();
		}

		this.repaint();
	}

	private void setupIcons() {

		_ranOkIcon = getBaseIcon();
		_tabIcon = getWaitingIcon();
	}

	/*
	 * Creating JTree for tree navigation
	 */
	private JScrollPane createTreeNodesPane() {

		
		// The four category nodes carry the localized names that valueChanged and the cell
		// renderer compare against, so these strings are what route a selection.
		DefaultMutableTreeNode statisticsRoot = new DefaultMutableTreeNode(
				STATISTICS);
		DefaultMutableTreeNode sqlProfileRoot = new DefaultMutableTreeNode(
				SQL_PROFILES);
		DefaultMutableTreeNode indexesRoot = new DefaultMutableTreeNode(
				INDEX);
		DefaultMutableTreeNode sqlRestructureRoot = new DefaultMutableTreeNode(
				SQL_RESTRUCTURE);
		// m_rootNode is static, so each new panel clears and re-adds the four category children on
		// that single root.
		m_rootNode.removeAllChildren();
		m_rootNode.add(statisticsRoot);
		m_rootNode.add(sqlProfileRoot);
		m_rootNode.add(indexesRoot);
		m_rootNode.add(sqlRestructureRoot);

		// Make the JTree with the root of the tree
		m_jTree = new JTree(m_rootNode);
		m_jTree.setCellRenderer(new CustomCellRenderer());

		// Adding scroll panel
		JScrollPane jScrollPaneTree = new JScrollPane(m_jTree);

		jScrollPaneTree
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPaneTree.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// The root is shown as well, so selecting it triggers the ROOT_NODE branch with the
		// combined report.
		m_jTree.setShowsRootHandles(true);
		m_jTree.setRootVisible(true);
		// Only allow one node to be on at a time
		m_jTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		// The scroll pane and its viewport take the tree's background so empty space below the
		// nodes matches the tree.
		Color c = m_jTree.getBackground();

		jScrollPaneTree.setBackground(c);
		jScrollPaneTree.getViewport().setBackground(c);

		// Adding listner on JTree for navigating
		m_jTree.addTreeSelectionListener(this);
		this.setLayout(new BorderLayout());

		return jScrollPaneTree;

	}

	private void createTabbedPane() {
		m_rootTabbedPane = createRootTabbedPane();
	}

	/**
	 * Tab order is fixed here: overview at index 0, detail at index 1, which every getComponentAt
	 * cast in this class relies on.
	 */
	private JTabbedPane createRootTabbedPane() {

		m_overviewPanel = new OverviewPanel(this);
		m_detailedInfo = new DetailedInfoPanel();

		JTabbedPane rootTabbedPane = new JTabbedPane();
		rootTabbedPane.addTab(
				SqlTuningAdvisorArb.getString("TAB_NAME_OVERVIEW"),
				m_overviewPanel);
		rootTabbedPane.addTab(
				SqlTuningAdvisorArb.getString("TAB_NAME_DETAIL"),
				m_detailedInfo);

		return rootTabbedPane;
	}

	public Icon getWaitingIcon() {
		return _waitingIcon;
	}

	public Icon getProblemIcon() {
		return _problemIcon;
	}

	/**
	 * Fills both tabs with the combined report, the selected statement and the full detailed
	 * report, then refreshes them; it needs the advisor to be set first.
	 */
	public void initializeSummaryData() {
		
		/*
		 * Setting oRowData when analyzer populates sql tuning advisor data.
		 */
		((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
				.setOverviewRowData(m_sqlTuningAdvisor.getAllTableReport());

		((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
				.getSqlScriptCodeArea().setText(m_sqlTuningAdvisor.getSqlTuningCommon().getSelectedSQLScript());

		((DetailedInfoPanel) m_rootTabbedPane.getComponentAt(1))
				.getDetailedInfoArea().setText(
						m_sqlTuningAdvisor.getDetailedReport());

		((OverviewPanel) m_rootTabbedPane.getComponentAt(0)).refresh();
		((DetailedInfoPanel) m_rootTabbedPane.getComponentAt(1)).refresh();
	}

	/**
	 * The stored current node is updated before the null check, so clearing the selection also
	 * clears it.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) m_jTree
				.getLastSelectedPathComponent();
		setCurrentNode(node);
		if (node == null) {
			return;
		}

		node.getUserObject();

		// Nodes are matched by their text against the localized names; a node whose text matches
		// none of them leaves the tabs unchanged apart from the repaint.
		if (node.toString().equals(ROOT_NODE)) {

			// Display for RootNode panel
			displayResult(ROOT_NODE);

			
		} else if (node.toString().equals(STATISTICS)) {

			// Display for Statistics panel
			displayResult(STATISTICS);

		} else if (node.toString().equals(SQL_PROFILES)) {

			// Display for SQL Profiles panel
			displayResult(SQL_PROFILES);

		} else if (node.toString().equals(INDEX)) {

			// Display for index panel
			displayResult(INDEX);

		} else if (node.toString().equals(SQL_RESTRUCTURE)) {

			// Display for SQL restructure panel
			displayResult(SQL_RESTRUCTURE);

		}
		

		m_rootTabbedPane.revalidate();
		m_rootTabbedPane.repaint();
	}

	/**
	 * Removes the detail tab only while both tabs are present; every cast of getComponentAt(1) to
	 * DetailedInfoPanel needs that tab to still exist.
	 */
	private void hideDetailedTabbedPanel() {
		if (m_rootTabbedPane.getTabCount() == 2) {
			m_rootTabbedPane.remove(m_rootTabbedPane.getComponentAt(1));
		}
	}

	/*
	 * sets the copy of last selected node
	 */
	private void setCurrentNode(DefaultMutableTreeNode node) {
		this.m_currentNode = node;
	}

	/*
	 * returns copy of last selected node
	 */
	private DefaultMutableTreeNode getCurrentNode() {
		return m_currentNode;
	}

	
	/**
	 * For each category the steps are the same: show the selected statement, record the category's
	 * script and button state, load that category's rows into the overview table, load its detail
	 * text, then refresh. The overview is refreshed once after the branches; an unknown name only
	 * makes the detail area editable and refreshes.
	 */
	public void displayResult(String nodeSelected) {
		((DetailedInfoPanel) m_rootTabbedPane.getComponentAt(1))
				.getDetailedInfoArea().setEditable(true);

		// ROOT_NODE uses the advisor's combined report and combined scripts, while the other
		// branches read their detail text from the per-category getters of getSqlTuningReport.
		if (nodeSelected.equals(ROOT_NODE)) {

			displaySqlScript(ROOT_NODE);
			executeSqlScriptForNode(ROOT_NODE);
			((OverviewPanel) m_rootTabbedPane.getComponentAt(0)).setOverviewRowData(m_sqlTuningAdvisor
					.getAllTableReport());
			((DetailedInfoPanel) m_rootTabbedPane.getComponentAt(1))
					.getDetailedInfoArea().setText(
							m_sqlTuningAdvisor.getDetailedReport());
			((DetailedInfoPanel) m_rootTabbedPane.getComponentAt(1)).refresh();

		} else if (nodeSelected.equals(STATISTICS)) {

			displaySqlScript(STATISTICS);
			executeSqlScriptForNode(STATISTICS);

			((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
					.setOverviewRowData(m_sqlTuningAdvisor
							.getSqlTuningAdvisorStatisticsReportArray());

			((DetailedInfoPanel) m_rootTabbedPane.getComponentAt(1))
					.getDetailedInfoArea()
					.setText(
							m_sqlTuningAdvisor.getSqlTuningReport()
									.getStatisticsDetailedReport());

			((DetailedInfoPanel) m_rootTabbedPane.getComponentAt(1)).refresh();

		} else if (nodeSelected.equals(INDEX)) {

			displaySqlScript(INDEX);
			executeSqlScriptForNode(INDEX);

			((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
					.setOverviewRowData(m_sqlTuningAdvisor
							.getSqlTuningAdvisorIndexesReportArray());

			((DetailedInfoPanel) m_rootTabbedPane.getComponentAt(1))
					.getDetailedInfoArea().setText(
							m_sqlTuningAdvisor.getSqlTuningReport()
									.getIndexDetailedReport());

			((DetailedInfoPanel) m_rootTabbedPane.getComponentAt(1)).refresh();

		} else if (nodeSelected.equals(SQL_PROFILES)) {

			displaySqlScript(SQL_PROFILES);
			executeSqlScriptForNode(SQL_PROFILES);

			((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
					.setOverviewRowData(m_sqlTuningAdvisor
							.getSqlTuningAdvisorProfilesReportArray());

			((DetailedInfoPanel) m_rootTabbedPane.getComponentAt(1))
					.getDetailedInfoArea().setText(
							m_sqlTuningAdvisor.getSqlTuningReport()
									.getSqlProfileDetailedReport());

			((DetailedInfoPanel) m_rootTabbedPane.getComponentAt(1)).refresh();

		} else if (nodeSelected.equals(SQL_RESTRUCTURE)) {

			displaySqlScript(SQL_RESTRUCTURE);
			executeSqlScriptForNode(SQL_RESTRUCTURE);

			((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
					.setOverviewRowData(m_sqlTuningAdvisor
							.getSqlTuningAdvisorRestructuresSQLReportArray());

			((DetailedInfoPanel) m_rootTabbedPane.getComponentAt(1))
					.getDetailedInfoArea().setText(
							m_sqlTuningAdvisor.getSqlTuningReport()
									.getRestructureSqlDetailedReport());

			((DetailedInfoPanel) m_rootTabbedPane.getComponentAt(1)).refresh();

		}
		((OverviewPanel) m_rootTabbedPane.getComponentAt(0)).refresh();
		m_rootTabbedPane.revalidate();
		m_rootTabbedPane.repaint();
	}

	/**
	 * Per-category variant of displaySqlScript that puts the category's joined script into the
	 * code area, or clears it when checkForCorrectScript rejects the script.
	 */
	private void displaySqlScript_OLD(String nodeSelected) {
		((OverviewPanel) m_rootTabbedPane.getComponentAt(0)).
				getSqlScriptCodeArea().setEditable(true);

		if (nodeSelected.equals(ROOT_NODE)) {

			((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
					.getSqlScriptCodeArea().setText(
							m_sqlTuningAdvisor.getSqlTuningCommon().getSelectedSQLScript());

		} else if (nodeSelected.equals(STATISTICS)) {

			String sqlScript = convertArrayListToString(m_sqlTuningAdvisor
					.getSqlTuningAdvisorStatisticsSqlScript());

			if (checkForCorrectScript(sqlScript)) {
				((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
						.getSqlScriptCodeArea().setText(sqlScript);
					} else {
				((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
						.getSqlScriptCodeArea().setText(null);
			}

		} else if (nodeSelected.equals(INDEX)) {

			String sqlScript = convertArrayListToString(m_sqlTuningAdvisor
					.getSqlTuningAdvisorIndexesSqlScript());

			if (checkForCorrectScript(sqlScript)) {
				((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
						.getSqlScriptCodeArea().setText(sqlScript);
					} else {
				((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
						.getSqlScriptCodeArea().setText(null);
			}

		} else if (nodeSelected.equals(SQL_PROFILES)) {

			String sqlScript = convertArrayListToString(m_sqlTuningAdvisor
					.getSqlTuningAdvisorProfilesSqlScript());

			if (checkForCorrectScript(sqlScript)) {
				((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
						.getSqlScriptCodeArea().setText(sqlScript);
					} else {
				((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
						.getSqlScriptCodeArea().setText(null);
			}

		} else if (nodeSelected.equals(SQL_RESTRUCTURE)) {

			String sqlScript = convertArrayListToString(m_sqlTuningAdvisor
					.getSqlTuningAdvisorRestructureSqlScript());

			if (checkForCorrectScript(sqlScript)) {
				((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
						.getSqlScriptCodeArea().setText(sqlScript);
					} else {
				((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
						.getSqlScriptCodeArea().setText(null);
			}

		}
		((OverviewPanel) m_rootTabbedPane.getComponentAt(0)).refresh();
		((OverviewPanel) m_rootTabbedPane.getComponentAt(0)).getOverviewSQLPanel()
				.repaint();
		m_rootTabbedPane.revalidate();
		m_rootTabbedPane.repaint();
	}

	
	/**
	 * Unlike displaySqlScript_OLD, this ignores the node and always shows the statement the
	 * advisor was run on.
	 */
	private void displaySqlScript(String nodeSelected) {
		((OverviewPanel) m_rootTabbedPane.getComponentAt(0)).
				getSqlScriptCodeArea().setEditable(true);
		// the selected statement is shown for every node type
		((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
		.getSqlScriptCodeArea().setText(
				m_sqlTuningAdvisor.getSqlTuningCommon().getSelectedSQLScript()); 

		((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
		.refresh();
		((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
		.getOverviewSQLPanel().repaint();
		
		m_rootTabbedPane.revalidate();
		m_rootTabbedPane.repaint();
	}
	
	/**
	 * Nothing is run here: the category's scripts are joined, stored for getCurrentNodeSqlScript
	 * when they pass checkForCorrectScript, and the overview buttons are shown or hidden to match.
	 */
	private void executeSqlScriptForNode(String nodeSelected) {

		if (nodeSelected.equals(ROOT_NODE)) {

			String sqlScript = convertArrayListToString(m_sqlTuningAdvisor
					.getSqlTuningAdvisorAllSqlScripts());
			
			if (checkForCorrectScript(sqlScript)) {
				setCurrentNodeSqlScript(sqlScript);
				// Make execute, gen scripts, save buttons visible
				setIconsVisible(true);
			} else {
				setCurrentNodeSqlScript(null);
				// Make execute, gen scripts, save buttons invisible
				setIconsVisible(false);
			}

		} else if (nodeSelected.equals(STATISTICS)) {

			String sqlScript = convertArrayListToString(m_sqlTuningAdvisor
					.getSqlTuningAdvisorStatisticsSqlScript());
			
			if (checkForCorrectScript(sqlScript)) {
				setCurrentNodeSqlScript(sqlScript);
				// Make execute, gen scripts, save buttons visible
				setIconsVisible(true);
			} else {
				setCurrentNodeSqlScript(null);
				// Make execute, gen scripts, save buttons invisible
				setIconsVisible(false);
			}

		} else if (nodeSelected.equals(INDEX)) {

			String sqlScript = convertArrayListToString(m_sqlTuningAdvisor
					.getSqlTuningAdvisorIndexesSqlScript());

			if (checkForCorrectScript(sqlScript)) {
				setCurrentNodeSqlScript(sqlScript);
				// Make execute, gen scripts, save buttons visible
				setIconsVisible(true);
			} else {
				setCurrentNodeSqlScript(null);
				// Make execute, gen scripts, save buttons invisible
				setIconsVisible(false);
			}

		} else if (nodeSelected.equals(SQL_PROFILES)) {

			String sqlScript = convertArrayListToString(m_sqlTuningAdvisor
					.getSqlTuningAdvisorProfilesSqlScript());
			
			if (checkForCorrectScript(sqlScript)) {
				setCurrentNodeSqlScript(sqlScript);
				// Make execute, gen scripts, save buttons visible
				setIconsVisible(true);
			} else {
				setCurrentNodeSqlScript(null);
				// Make execute, gen scripts, save buttons invisible
				setIconsVisible(false);
			}

		} else if (nodeSelected.equals(SQL_RESTRUCTURE)) {
				// The SQL_RESTRUCTURE branch never looks at the advisor's scripts; it always
				// clears the stored script and hides the buttons.
				setCurrentNodeSqlScript(null);
				// Make execute, gen scripts, save buttons invisible
				setIconsVisible(false);

		}

	}

	public void setIconsVisible(boolean visibilityFlag) {
		((OverviewPanel) m_rootTabbedPane.getComponentAt(0)).
				setIconsVisible(visibilityFlag);
	}

	/**
	 * Input normally comes from convertArrayListToString, so a null or empty list gives "" and is
	 * rejected. A list whose first entry starts with "There are" becomes "\nThere are..." and is
	 * rejected too, while ["EXEC x;"] becomes "\nEXEC x;" and is accepted.
	 */
	public boolean checkForCorrectScript(String sqlScript) {
		if (sqlScript != null) {
			if (!(sqlScript.startsWith("\nThere are")) && !sqlScript.equals("")) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	public void setCurrentNodeSqlScript(String scriptOnJtreeNode) {
		this.m_CurrentNodeSqlScript = scriptOnJtreeNode;
	}

	public String getCurrentNodeSqlScript() {
		return m_CurrentNodeSqlScript;
	}

	/**
	 * Each element is prefixed with a newline, so ["A", "B"] gives "\nA\nB" and a null list gives
	 * the empty string rather than null.
	 */
	private String convertArrayListToString(ArrayList<String> sqlScriptArray) {

		String sqlScript = "";
		if (sqlScriptArray != null) {
			Object[] sqlScriptObjectArray = sqlScriptArray.toArray();

			for (int i = 0; i < sqlScriptObjectArray.length; i++) {
				sqlScript += "\n" + sqlScriptObjectArray[i];
			}

		}
		return sqlScript;

	}

	public JTree getTree() {
		return m_jTree;

	}

	/**
	 * Builds the toolbar as the pin toggle, a separator, a 5 px strut and the status panel, which
	 * stays empty until removeTask adds the elapsed-time label.
	 */
	private void initToolbar() {
		_toolbar = new Toolbar();
		add(_toolbar, BorderLayout.NORTH);
		// The pin toggle is added only when PIN_CMD_ID differs from the NULL_CMD_ID sentinel and
		// the panel is closeable; otherwise _pinToggle stays null.
		if (PIN_CMD_ID != NULL_CMD_ID && isCloseable()) {
			Icon pinIcon = m_isPinned ? RaptorImagesArb.getIcon("PINNED")
					: OracleIcons.getIcon("pin.png");
			ToggleAction pinAction = new ToggleAction(
					Messages.getString("AbstractWorksheetResultPanel.1"), pinIcon) {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The icon is picked from the old state before the flag flips, so an unpinned
					// panel switches to the PINNED icon and then sets m_isPinned to true.
					Icon icon = SqlTuningAdvisorPanel.this.m_isPinned ? OracleIcons.getIcon("pin.png")
							: RaptorImagesArb.getIcon("PINNED");
					SqlTuningAdvisorPanel.this._pinToggle.setIcon(icon);
					SqlTuningAdvisorPanel.this.m_isPinned = !SqlTuningAdvisorPanel.this.m_isPinned;
				}
			};
			// Copies the action's display name into the action's own name property.
			pinAction.setName(pinAction.getValue(Action.NAME).toString());
			_pinToggle = _toolbar.addToggleButton(pinAction);
			// Syncs the toggle's selected state with m_isPinned as read from DBConfig; the icon is
			// set separately because the action starts with the icon chosen above.
			pinAction.setState(isPinned());
			_pinToggle.setIcon(pinIcon);
		}
		_toolbar.addSeparator();
		_toolbar.add(Box.createHorizontalStrut(5));
		_statusPanel.setOpaque(false);
		_statusLabel.setOpaque(false);
		_toolbar.add(_statusPanel);
	}

	public BasicEditorPane getEditor() {
		return ((OverviewPanel) m_rootTabbedPane.getComponentAt(0))
				.getSqlScriptCodeArea();
	}

	/**
	 * Persists a column's width into SerializedData keyed by its header value, writing the file on
	 * every width event.
	 */
	private class ColumnsListener implements PropertyChangeListener {

		@Override
		public void propertyChange(final PropertyChangeEvent e) {
			TableColumn col = (TableColumn) e.getSource();
			Object colId = col.getHeaderValue();
			int width = col.getWidth();
			SerializedData d = SerializedData.getInstance();
			Integer savedWidth = d.getColumnWidths().get(colId);
			// A missing saved width is always stored; otherwise, for example, a saved 100 is
			// replaced by 112 but kept when the width is 108.
			if (savedWidth == null
					|| Math.abs(width - savedWidth.intValue()) > 10) {
				d.getColumnWidths().put(colId, width);// bit higher than the
													// minimum resize, to make
													// updates less noisy. some
													// controls are very
													// sensitive. Don't make the
													// listener too noisy
			}
			SerializedData.write();
		}

	};

	/**
	 * One shared wrapping text renderer for table cells, created once for the class.
	 */
	static final TableCellRenderer cellRenderer = new CellRenderer();



	
	public void clear() {	
	}

	
	/**
	 * The maps are public and filled by other code; row counts follow names only, so a row with a
	 * name and no value shows null in column 1.
	 */
	public final static class Property extends AbstractTableModel {
		public Map<Integer, String> names = new HashMap<Integer, String>();
		public Map<Integer, Long> values = new HashMap<Integer, Long>();

		/**
		 * Replaces both maps rather than clearing them, so callers that kept the old maps keep the
		 * old entries.
		 */
		public void reset() {
			names = new HashMap<Integer, String>();
			values = new HashMap<Integer, Long>();
		}


		/*
		 * Following methods has to be implemented for AbstractTableModel
		 */
		@Override
		public String getColumnName(int column) {
			return column == 0 ? "SQL Tuning Implementation " : "SQL Execution Script";
		}

		@Override
		public int getRowCount() {
			return names.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Column 1 returns the Long value for the row and any other column returns the name; a
			// row index absent from a map yields null.
			if (columnIndex == 1) {
				return values.get(rowIndex);
			} else {
				return names.get(rowIndex);
			}
		}

	

	}

	/**
	 * Uses run.png only when m_id is the same String object as the statement runner task name,
	 * otherwise the worksheet run script icon.
	 */
	private Icon getBaseIcon() {
		Icon tabIcon = null;
		if (StatementRunnerTask.STATEMENTSCRIPTRUNNER_TASKNAME == m_id) {
			tabIcon = OracleIcons.getIcon("run.png");
		} else {

			tabIcon = RaptorImage.getIcon(WorksheetResources
					.get("RUN_SCRIPT_ICON"));
		}
		return tabIcon;
	}

	/**
	 * A JTextArea used as a table cell renderer so long text wraps by word inside a cell with 5 px
	 * side margins.
	 */
	private static class CellRenderer extends JTextArea implements
			TableCellRenderer {

		private static final long serialVersionUID = 1L;

		CellRenderer() {
			setLineWrap(true);
			setWrapStyleWord(true);
			setMargin(new Insets(0, 5, 0, 5));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The cell value is cast to String, so a non-String value makes this method throw
			// ClassCastException.
			setText((String) value);
			// The width is fixed to the column width first so that getPreferredSize reports the
			// height needed for the wrapped text.
			setSize(table.getColumnModel().getColumn(column).getWidth(),
					getPreferredSize().height);
			// The row height is reset only when it differs, since each setRowHeight makes the
			// table lay out and repaint again.
			if (table.getRowHeight(row) != getPreferredSize().height) {
				table.setRowHeight(row, getPreferredSize().height);
			}
			return this;
		}
	}

	/**
	 * Reads the V$MYSTAT flag from the shared DBConfig instance.
	 */
	public static boolean showMyStat() {
		return DBConfig.getInstance().getBoolean("V$MYSTAT");

	}

	@Override
	public boolean isPinned() {
		return m_isPinned;
	}

	/**
	 * Changes the state by clicking the toggle, so the toggle action flips m_isPinned and the
	 * icon; nothing happens when the toggle already matches the requested state.
	 */
	@Override
	public void setPinned(boolean pinned) {
		if (_pinToggle.isSelected() && !pinned) {
			_pinToggle.doClick();
		} else if (!_pinToggle.isSelected() && pinned) {
			_pinToggle.doClick();
		}
	}

	@Override
	public String getID() {
		return m_id;
	}

	@Override
	public String getTabToolTip() {
		return getTabLabel();
	}

	public void publishStatusMessage(String message, Exception ie) {
	
	}

	public String getLastStatusMessage() {
		return null;
	}

	public void registerConsumer(IStatusMessageConsumer consumer) {
	
	}

	public void setStatusMessage(String message, Exception error) {

	}

	@Override
	public WorksheetContext getContext() {

		return m_ctx;
	}

	@Override
	public void setContext(WorksheetContext ctx) {
		m_ctx = ctx;
	}

	@Override
	public JMenuItem[] getTabDynamicCtxMenu(WorksheetResultPanel[] allpanels) {
		
		return new JMenuItem[0];
	}

	protected void cmp(WorksheetResultPanel wrsc) {
	}

	@Override
	public Icon getTabIcon() {
      // A status icon set by the task listener takes precedence over the normal SQL tuning advisor
      // icon; clearing it with null restores the normal icon.
      if (overlayIcon != null) return overlayIcon;
      return RaptorImage.getIcon(RaptorImagesArb.getString("SQL_TUNING_ADVISOR"));
	}

	private Icon overlayIcon = null;

	public void setOverlayIcon(Icon icon) {
		overlayIcon = icon;
	}

	
	/**
	 * Maps background task events onto the tab's overlay icon: waiting for scheduled or paused,
	 * running while active, problem for cancelled or failed, and no overlay after a normal finish.
	 */
	public final class ResultsPanelTaskListener extends RaptorTaskAdapter {

		public ResultsPanelTaskListener() {
			SqlTuningAdvisorPanel panel = null;
			this.panel = panel;
		}

		SqlTuningAdvisorPanel panel;

		public void taskScheduled(RaptorTaskEvent tde) {
			setOverlayIcon(_waitingIcon);
		}

		public void taskRunning(RaptorTaskEvent tde) {
			setOverlayIcon(_runningIcon);
		}

		public void taskPaused(RaptorTaskEvent tde) {
			setOverlayIcon(_waitingIcon);
		}

		public void taskCancelled(RaptorTaskEvent tde) {
			showError(tde);
		}

		public void taskFailed(RaptorTaskEvent tde) {
			showError(tde);
		}

		public void taskFinished(RaptorTaskEvent tde) {
			// A finished event can still carry a cancelled descriptor, and that case is shown as a
			// problem rather than as a normal finish.
			if (tde.getTaskDescriptor().isCancelled()) {
				showError(tde);
			} else {
				setOverlayIcon(null);
				removeTask(tde);
			}

		}

		/**
		 * Sets the problem overlay and then runs the same cleanup as a normal finish.
		 */
		private void showError(RaptorTaskEvent tde) {
			setOverlayIcon(_problemIcon);
			removeTask(tde);
		}

		/**
		 * The cleanup is queued onto the Swing event thread because task events can arrive from
		 * other threads and it changes toolbar components.
		 */
		private void removeTask(final RaptorTaskEvent tde) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					synchronized (_statusPanel) {
						RaptorTaskDescriptor desc = tde.getTaskDescriptor();
						// Only a task whose status is no longer alive is dropped from _descUIMap
						// and given an elapsed time; events for tasks still alive leave the
						// toolbar as it is.
						if (!IRaptorTaskStatus.isAlive(desc.getStatus())) {
							_descUIMap.remove(desc);
							_statusPanel.add(Box.createHorizontalStrut(5));
							_statusPanel.add(_statusLabel);
							updateTimer(tde.getTaskDescriptor().getElapsedTime());
							_toolbar.revalidate();
							_toolbar.repaint();
						}
					}
				}

				// Converts milliseconds to seconds, so 2500 becomes 2.5 and any value of 0 or less
				// shows 0, then formats it with the Worksheet.4 message.
				private void updateTimer(long l) {
					float f = 0;
					if (l > 0) {
						f = Float.parseFloat(l + "") / 1000;
					}
					String time = MessageFormat.format(
							Messages.getString("Worksheet.4"),
							new Object[] { new Float(f) });
					_statusLabel.setText(time);
				}
			};
			SwingUtilities.invokeLater(r);
		}

	}
	
	
	// Root of JTree
	public static final String ROOT_NODE = SqlTuningAdvisorArb
			.getString("ROOT_NODE_NAME");
	/**
	 * These localized names are both the tree node labels and the keys that valueChanged,
	 * displayResult and the renderer compare with equals, so the five strings must differ from one
	 * another.
	 */
	public static final String STATISTICS = SqlTuningAdvisorArb
			.getString("STATISTICS_NODE_NAME");
	public static final String SQL_PROFILES = SqlTuningAdvisorArb
			.getString("SQL_PROFILE_NODE_NAME");
	public static final String INDEX = SqlTuningAdvisorArb
			.getString("INDEXES_NODE_NAME");
	public static final String SQL_RESTRUCTURE = SqlTuningAdvisorArb
			.getString("RESTRUCTURE_SQL_NODE_NAME");

	private DefaultMutableTreeNode m_currentNode;

	// Make a root node

	private static DefaultMutableTreeNode m_rootNode = new DefaultMutableTreeNode(
			ROOT_NODE);
	public JTree m_jTree;
	

	/*
	 * This method makes CustomCellRenderer for Tree, for custom icons on tree nodes
	 */
	public class CustomCellRenderer extends JLabel implements TreeCellRenderer {

		private Icon statisticsIcon = null;
		private Icon sqlRootFolderIcon = null;
		private Icon sqlProfileIcon = null;
		private Icon indexesIcon = null;
		private Icon sqlRestructIcon = null;
		private boolean bSelected;

		/**
		 * Loads one folder icon per node name from class loader resources whose paths come from
		 * SqlTuningAdvisorArb.
		 */
		public CustomCellRenderer() {
			sqlProfileIcon = new ImageIcon(getClass().getClassLoader()
					.getResource(
							SqlTuningAdvisorArb
									.getString("SQLPROFILE_FOLDER_ICON")));
			indexesIcon = new ImageIcon(getClass().getClassLoader().getResource(
					SqlTuningAdvisorArb.getString("INDEXES_FOLDER_ICON")));
			sqlRestructIcon = new ImageIcon(getClass().getClassLoader()
					.getResource(
							SqlTuningAdvisorArb.getString("SQLRESTRUCT_FOLDER_ICON")));
			sqlRootFolderIcon = new ImageIcon(getClass().getClassLoader()
					.getResource(
							SqlTuningAdvisorArb.getString("SQLROOT_FOLDER_ICON")));
			statisticsIcon = new ImageIcon(getClass().getClassLoader()
					.getResource(
							SqlTuningAdvisorArb.getString("STATISTICS_FOLDER_ICON")));
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			// The user object is cast to String, which holds because every node in this tree is
			// created with one of the name constants.
			Object nodeObject = ((DefaultMutableTreeNode) value).getUserObject();
			String nodeName = (String) nodeObject;
			bSelected = selected;

			// Text is drawn white on selected rows and black on all others, matching the
			// background chosen in paint.
			if (!selected) {
				setForeground(Color.black);
			} else {
				setForeground(Color.white);
			}

			// A node whose name matches none of the constants keeps whatever icon this shared
			// label showed last.
			if (nodeName.equals(ROOT_NODE)) {
				setIcon(sqlRootFolderIcon);
			} else if (nodeName.equals(SQL_PROFILES)) {
				setIcon(sqlProfileIcon);
			} else if (nodeName.equals(SQL_RESTRUCTURE)) {
				setIcon(sqlRestructIcon);
			} else if (nodeName.equals(INDEX)) {
				setIcon(indexesIcon);
			} else if (nodeName.equals(STATISTICS)) {
				setIcon(statisticsIcon);
			}
			setText(nodeName);
			return this;// returns the custom label
		}

		/*
		 * paints the rectangle selected items.
		 */
		@Override
		public void paint(Graphics g) {
			getIcon();
			// A JLabel does not fill its own background here, so the row is filled with the system
			// highlight colour when selected, or white otherwise, before the label paints its icon
			// and text on top.
			g.setColor((bSelected) ? SystemColor.textHighlight : Color.white);
			g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
			super.paint(g);
		}
	}

}
