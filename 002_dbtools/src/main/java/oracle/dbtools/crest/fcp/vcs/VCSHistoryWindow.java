/*
 * Shows version-control history in a dockable window, either for one stored object's file or for a
 * set of files. The top table lists log entries of the subclass's type L, read through abstract
 * getters. Settling a selection there rebuilds the lower-left table from
 * storableObjectStatusesMap. That table is the union of the changed objects of the selected
 * entries, and the comment pane is filled only when a single entry is selected. refresh() fetches
 * the log, lets parseChangedObjects build the map, then fills the rows, so setStorableObjectStatus
 * or setFilePaths must run first. Popup actions on both tables recompute their enabled state from
 * the current selection each time the menu opens.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNViewPropertiesCommand;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.compare.xmlmeta.XMLMetadataComparator;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockableWindow;
import oracle.ide.layout.ViewId;

/**
 * L is the concrete client's log entry type; every per-entry cell value, revision and stream is
 * obtained through the abstract methods declared further down.
 */
@SuppressWarnings("serial")
public abstract class VCSHistoryWindow<L> extends DockableWindow
{
	public static final String WINDOW_ID = "VCSHistoryWindow"; //$NON-NLS-1$
	public static final ViewId VIEW_ID = new ViewId("EXTDockable", WINDOW_ID);
	/**
	 * Serves both as a display label and as a marker: history rows whose revision is null show it,
	 * and the compare actions test a side's name against it to recognise the locally saved
	 * version.
	 */
	public static final String LOCAL_SAVED = Messages.getString("VCSHistoryWindow.LocalSaved");

	/**
	 * Rows hold log entries in the order getLogMessages returned them; each cell is computed on
	 * demand by calling the abstract getters on the row's entry.
	 */
	protected class VCSHistoryTableModel extends VCSDefaultTableModel
	{
				
		protected VCSHistoryTableModel()
		{
			super();
		}
		
		@Override
		public int getRowCount()
		{
			return rows == null ? 0 : rows.size();
		}

		@Override
		public String getColumnName(int column)
		{
			if(column == 0)
				return Messages.getString("VCSHistoryWindow.Revision");
			if(column == 1)
				return Messages.getString("VCSHistoryWindow.Date");
			if(column == 2)
				return Messages.getString("VCSHistoryWindow.Author");
			if(column == 3)
				return Messages.getString("VCSHistoryWindow.Comment");
			return super.getColumnName(column);
		}

		@Override
		public int getColumnCount()
		{
			return 4;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			if(columnIndex == 0)
			{
				// A null revision marks the locally saved entry, so the Revision column shows the
				// LOCAL_SAVED text instead of a number.
				Long revision = getRevision((L)rows.get(rowIndex));
				return revision == null ? LOCAL_SAVED : revision;
			}
			if(columnIndex == 1)
				return getDate((L)rows.get(rowIndex));
			if(columnIndex == 2)
				return getAuthor((L)rows.get(rowIndex));
			if(columnIndex == 3)
				return getComment((L)rows.get(rowIndex));
			return null;
		}

		@Override
		public void clear()
		{
			rows.clear();
		}
	}

	/**
	 * Holds the log entries currently selected in the history table plus the union of their
	 * changed objects, kept in first-seen order with duplicates removed by equals.
	 */
	protected class ChangedObjectsTableModel extends VCSDefaultTableModel
	{
		private List<StorableObjectStatus> changedObjects = new ArrayList<StorableObjectStatus>();
		protected List<L> logMessages = new ArrayList<L>();

		protected ChangedObjectsTableModel()
		{
			super();
		}
		
		/**
		 * Needs at least one added entry, since get(0) on an empty list throws; with several
		 * entries selected it returns the one from the topmost selected history row.
		 */
		public L getLogMessage()
		{
			return logMessages.get(0);
		}

		public List<StorableObjectStatus> getChangedObjects()
		{
			return changedObjects;
		}
		
		/**
		 * Looks the entry up in the map built by refresh; an object touched by two selected
		 * revisions, say 5 and 7, is listed once.
		 */
		public void addLogMessage(L logMessage)
		{
			logMessages.add(logMessage);
			List<StorableObjectStatus> cos = storableObjectStatusesMap.get(logMessage);
			for(StorableObjectStatus status : cos)
			{
				if(!changedObjects.contains(status))
					changedObjects.add(status);
			}
		}

		@Override
		public String getColumnName(int column)
		{
			if(column == 0)
				return Messages.getString("VCSHistoryWindow.Action");
			if(column == 1)
				return Messages.getString("VCSHistoryWindow.ChangedObjects");
			if(column == 2)
				return Messages.getString("VCSHistoryWindow.Location");
			if(column == 3)
				return Messages.getString("VCSHistoryWindow.CopyRevision");
			if(column == 4)
				return Messages.getString("VCSHistoryWindow.CopyPath");
			return null;
		}

		@Override
		public int getColumnCount()
		{
			return 5;
		}

		@Override
		public int getRowCount()
		{
			return changedObjects == null ? 0 : changedObjects.size();
		}
		
		@Override
		public void clear()
		{
			logMessages.clear();
			changedObjects.clear();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			if(columnIndex == 0)
			{
				// the text status is shown only when a single log message is selected
				return logMessages.size() == 1 ?
					changedObjects.get(rowIndex).getTextStatus() : null;
			}
			if(columnIndex == 1)
				return changedObjects.get(rowIndex);
			if(columnIndex == 2)
				return changedObjects.get(rowIndex).getPathString();
			if(columnIndex == 3)
				return changedObjects.get(rowIndex).getCopyRevision();
			if(columnIndex == 4)
				return changedObjects.get(rowIndex).getCopyPath();
			return null;
		}
	}

	protected abstract static class UpdateableAction extends AbstractAction
	{
		protected UpdateableAction(String text)
		{
			super(text);
		}
		
		public abstract void update();
	}
	
	/**
	 * Copies each selected changed object from the repository into its local file at the row's own
	 * revision.
	 */
	protected class CopyAction extends UpdateableAction
	{
		public CopyAction()
		{
			super(Messages.getString("VCSHistoryWindow.Copy"));
		}
		
		protected CopyAction(String text)
		{
			super(text);
		}

		/**
		 * Disabled as soon as one selected row is a deletion "D". With several history entries
		 * selected, column 0 is null, so the check never matches and the action stays enabled; an
		 * empty selection also leaves it enabled.
		 */
		@Override
		public void update()
		{
			int[] selectedRows = changedObjectsTable.getSelectedRows();
			for(int i : selectedRows)
			{
				if("D".equals(changedObjectsTableModel.getValueAt(i, 0)))
				{
					setEnabled(false);
					return;
				}
			}
			setEnabled(true);
		}

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			performAction(getSelectedStorableObjectsStatuses());
		}

		/**
		 * Every status is copied first and the affected tree nodes are refreshed once afterwards
		 * in a single call.
		 */
		public void performAction(List<StorableObjectStatus> statuses)
		{
			List<VersioningTreeNode> nodes = new ArrayList<VersioningTreeNode>();
			for (StorableObjectStatus status : statuses)
			{
				getVCSClientHelper()
					.doCopy(status.getURL(), status.getFilePath(), getRevisionToCopy(status));
				nodes.add(new VersioningTreeNode(status));
			}
			refresh(nodes);
		}
		
		protected Long getRevisionToCopy(StorableObjectStatus status)
		{
			return status.getRevision();
		}
		
		protected void refresh(List<VersioningTreeNode> nodes)
		{
			VersioningTreeNode.refresh(nodes, false, true);
		}
	}
	
	/**
	 * Brings deleted objects back by copying the revision just before the one recorded for the
	 * deletion.
	 */
	protected class RestoreAction extends CopyAction
	{
		protected RestoreAction()
		{
			super(Messages.getString("VCSHistoryWindow.Restore"));
		}
		
		protected RestoreAction(String text)
		{
			super(text);
		}

		@Override
		public void update()
		{
			int[] selectedRows = changedObjectsTable.getSelectedRows();
			for(int i : selectedRows)
			{
				if(!"D".equals(changedObjectsTableModel.getValueAt(i, 0)))
				{
					setEnabled(false);
					return;
				}
			}
			setEnabled(true);
		}
		
		@Override
		public Long getRevisionToCopy(StorableObjectStatus status)
		{
			return status.getRevision() - 1;
		}
		
		@Override
		protected void refresh(List<VersioningTreeNode> nodes)
		{
			// Differs from the copy refresh only in passing true as the first flag.
			VersioningTreeNode.refresh(nodes, true, true);
		}
	}

	/**
	 * Non-null only in single-object mode, entered through setStorableObjectStatus; the
	 * history-table compare actions need it.
	 */
	protected StorableObjectStatus storableObjectStatus;
	/**
	 * Files whose log is loaded; null after clear(), which makes getLogMessages() return null.
	 */
	protected File[] filePaths;
	protected Design design;
	private JSplitPane gui = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	protected VCSHistoryTableModel historyTableModel;
	protected JTable historyTable;
	protected ChangedObjectsTableModel changedObjectsTableModel;
	protected JTable changedObjectsTable;
	protected Toolbar toolbar;
	protected JLabel designLabel = new JLabel();
	protected JLabel fileLabel = new JLabel();
	/**
	 * Rebuilt by refresh() whenever the log is non-empty; addLogMessage reads it for every
	 * selected history entry.
	 */
	protected Map<L, List<StorableObjectStatus>> storableObjectStatusesMap;
	/**
	 * Recomputed on each refresh from hooks that return null in this class.
	 */
	protected Long lastMergedRevision;
	protected Long lastCopiedRevision;

	public VCSHistoryWindow()
	{
		super();
		
		historyTableModel = new VCSHistoryTableModel();
		changedObjectsTableModel = new ChangedObjectsTableModel();
		historyTable = new JTable(historyTableModel);
		changedObjectsTable = new JTable(changedObjectsTableModel);

		JPanel historyPanel = new JPanel(new BorderLayout());
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		JScrollPane historyScrollPane = new JScrollPane(historyTable);
		JScrollPane changedObjectsScrollPane = new JScrollPane(changedObjectsTable);
		JTextArea commentTextArea = new JTextArea();
		JScrollPane commentsScrollPane = new JScrollPane(commentTextArea);
		// The listener below reads every selected row, so several revisions can be combined in the
		// changed-objects table.
		historyTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		historyTable.getSelectionModel()
			.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// Intermediate events while the mouse is still dragging are skipped, so the
					// table is rebuilt once per finished selection.
					if(!e.getValueIsAdjusting())
					{
						int[] selectedRows = historyTable.getSelectedRows();
						int selectedRowsCount = selectedRows.length;
						String cmm = null;
						// The changed objects are rebuilt from scratch each time, so deselecting a
						// revision removes its objects.
						changedObjectsTableModel.clear();
						for(int i = 0; i < selectedRowsCount; i++)
						{
							int selectedRow = selectedRows[i];
							L logMessage = null;
							if(selectedRow > -1)
							{
								logMessage = (L)historyTableModel.getRows().get(selectedRow);
								if (selectedRowsCount == 1)
									cmm = getComment(logMessage);
							}
							changedObjectsTableModel.addLogMessage(logMessage);
						}
						commentTextArea.setText(cmm);
						// Neither model fires change events when its lists change, so updateUI is
						// what makes the table reread row counts and values.
						changedObjectsTable.updateUI();
					}
				}
			});

		// The history Comment column gets no limits and takes the remaining width.
		TableColumnModel cm = historyTable.getColumnModel();
		TableColumn column = cm.getColumn(0);
		column.setMinWidth(50);
		column.setPreferredWidth(70);
		column.setMaxWidth(70);
		column = cm.getColumn(1);
		column.setMinWidth(70);
		column.setPreferredWidth(120);
		column.setMaxWidth(200);
		column = cm.getColumn(2);
		column.setMinWidth(50);
		column.setPreferredWidth(100);
		column.setMaxWidth(200);

		cm = changedObjectsTable.getColumnModel();
		column = cm.getColumn(0);
		column.setMinWidth(20);
		column.setPreferredWidth(50);
		column.setMaxWidth(50);
		column = cm.getColumn(3);
		column.setMinWidth(20);
		column.setPreferredWidth(60);
		column.setMaxWidth(100);
		
		// Column 1 returns the status object itself, so this renderer draws its class icon and
		// object name instead of its toString text.
		DefaultTableCellRenderer tcr = new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column)
			{
				super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
				StorableObjectStatus objectStatus = (StorableObjectStatus)value;
				setIcon(VCSClientHelper.getIcon(objectStatus.getObjectClass()));
				setText(objectStatus.getStorableObjectName());
				return this;
			}
		};
		
		cm.getColumn(1).setCellRenderer(tcr);

		commentTextArea.setRows(3);
		commentTextArea.setEditable(false);
		// getToolbar() builds the toolbar on this first call and returns the same instance
		// afterwards.
		historyPanel.add(getToolbar(), BorderLayout.NORTH);
		historyPanel.add(historyScrollPane, BorderLayout.CENTER);
		splitPane.add(changedObjectsScrollPane);
		splitPane.add(commentsScrollPane);
		gui.add(historyPanel);
		gui.add(splitPane);
		// The side-by-side split is proportional; the outer split gives the history part 150
		// pixels.
		splitPane.setDividerLocation(.5);
		gui.setDividerLocation(150);
		
		// Called from the constructor, so an override in a subclass runs before that subclass's
		// own field initializers.
		installPopupMenus();
	}
	

	public void setDesign(Design design)
	{
		this.design = design;
	}

	protected void installPopupMenus()
	{
		// The history table gets the two-revision compares; the changed-objects table gets
		// compare-with-previous, restore and a properties action from the IDE.
		installPopupMenu(historyTable, createCompareAction(), createCompareAsTextAction());
		installPopupMenu(changedObjectsTable
			, new ComparePreviousAction(Messages.getString("VCSHistoryWindow.Compare"))
			, new ComparePreviousAsTextAction(Messages.getString("VCSHistoryWindow.CompareAsText")) //$NON-NLS-1$
			, new RestoreAction()
			, SVNViewPropertiesCommand.getAction());
	}

	public abstract VCSClientHelper getVCSClientHelper();


	/**
	 * getRightText takes element 0 of this list as the previous revision, so the order of the
	 * returned entries decides which revision is compared.
	 */
	@SuppressWarnings("rawtypes")
	protected abstract List<L> getLogMessages(String svnURL
			, Long startRevision
			, Long endRevision, boolean includeChangedPaths
			, boolean includeMerged);

	/**
	 * Used by getLogMessages() with both revision bounds null.
	 */
	@SuppressWarnings("rawtypes")
	protected abstract List<L> getLogMessages(File[] files
			, Long startRevision
			, Long endRevision, boolean includeChangedPaths
			, boolean includeMerged);

	protected abstract Long getRevision(L logMessage);
	
	protected abstract InputStream getRevision(String svnURL, Long revisionNumber);
	
	protected abstract InputStream getRevision(File file, Long revisionNumber);

	protected abstract Date getDate(L logMessage);
	
	protected abstract String getAuthor(L logMessage);
	
	protected abstract String getComment(L logMessage);

	/**
	 * The same action instances are reused for every popup opened on this table.
	 */
	protected void installPopupMenu(JTable table, AbstractAction... popupMenuActions)
	{
		JPopupMenu popupMenu = new JPopupMenu();
		for(AbstractAction action : popupMenuActions)
		{
			popupMenu.add(action);
		}
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				// The popup trigger is checked on both press and release because platforms differ
				// on which of the two events is the trigger.
				if(e.isPopupTrigger())
				{
					selectRow(e);
					showPopupMenu(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if(e.isPopupTrigger())
				{
					selectRow(e);
					showPopupMenu(e);
				}
			}

			// selects the row under the mouse unless it is already part of the selection
			private void selectRow(MouseEvent e)
			{
				Point point = e.getPoint();
				int row = table.rowAtPoint(point);
				ListSelectionModel selectionModel = table.getSelectionModel();
				if(!selectionModel.isSelectedIndex(row))
					selectionModel.setSelectionInterval(row, row);
			}

			// Actions are refreshed right before showing so their enabled state matches the
			// selection the menu will act on.
			private void showPopupMenu(MouseEvent e)
			{
				for(AbstractAction action : popupMenuActions)
				{
					if(action instanceof UpdateableAction)
						((UpdateableAction)action).update();
					else if(action instanceof IdeAction)
						((IdeAction)action).updateAction();
				}
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
	}

	/**
	 * Opens the structural metadata comparison; a non-null result is handed to the helper to merge
	 * into the object's file, while null means nothing is merged.
	 */
	private UpdateableAction createCompareAction()
	{
		return new CompareAction(Messages.getString("VCSHistoryWindow.Compare"))
		{
			@Override
			protected void compare(InputStream leftText, String leftName, InputStream rightText, String rightName, File file)
			{
				String storableObjectID = storableObjectStatus.getStorableObjectID();
				StorageDesign ssr = getVCSClientHelper().findStorageDesign(design, storableObjectID);
				Map objectName2Cat = new XMLMetadataComparator(
					design, ssr
					, leftText, leftName, rightText, rightName
					, LOCAL_SAVED.equals(rightName)).showModal();
				if(objectName2Cat != null)
				{
					getVCSClientHelper().merge(storableObjectStatus, file, objectName2Cat);
				}
			}
			
		};
	}
	
	/**
	 * Opens a text comparison bound to the object's file and status.
	 */
	private UpdateableAction createCompareAsTextAction()
	{
		return new CompareAction(Messages.getString("VCSHistoryWindow.CompareAsText"))
		{
			
			@Override
			protected void compare(InputStream leftText, String leftName, InputStream rightText, String rightName, File file)
			{
				VCSTextCompareFrame frame = new VCSTextCompareFrame(
					Ide.getMainWindow(), file, leftText, leftName, rightText, rightName
					, true, !LOCAL_SAVED.equals(rightName), storableObjectStatus);
				frame.showModal();
			}
		};
	}
	
	
	/**
	 * Single-object mode: because storableObjectStatus is set, getLogMessages() also requests
	 * merged entries and the history compare actions can be enabled.
	 */
	public void setStorableObjectStatus(StorableObjectStatus objectStatus)
	{
		storableObjectStatus = objectStatus;
		filePaths = new File[]{objectStatus.getFilePath()};
		fileLabel.setText(objectStatus.getStorableObjectName());
		init(new File[]{objectStatus.getFilePath()}, objectStatus.getDesign());
		refresh();
	}
	
	/**
	 * Multi-file mode: needs at least one file because the label reads filePaths[0], and it takes
	 * the design currently open in the application view.
	 */
	public void setFilePaths(File[] filePaths)
	{
		storableObjectStatus = null;
		fileLabel.setText(filePaths[0].getPath());
		init(filePaths, ApplicationView.getInstance().getCurrentDesign());
		refresh();
	}

	protected void init(File[] filePaths, Design design)
	{
		this.filePaths = filePaths;
		this.design = design;
		updateDesignLabel(design);
	}

	protected void updateDesignLabel(Design design)
	{
		designLabel.setText(design.getName() + " (" + design.getDesignPath() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public void clear()
	{
		storableObjectStatus = null;
		filePaths = null;
		designLabel.setText(null);
		fileLabel.setText(null);
		historyTableModel.clear();
		historyTable.updateUI();
		changedObjectsTableModel.clear();
		changedObjectsTable.updateUI();
	}
	
	/**
	 * In single-object mode the object's own design is compared; otherwise the window's design
	 * field is.
	 */
	public void clearForDesign(Design design)
	{
		if(storableObjectStatus != null)
		{
			if(storableObjectStatus.getStorableObject().getDesign().equals(design))
				clear();
		}
		else
		{
			if(design.equals(this.design))
				clear();
		}
	}

	/**
	 * Clearing the selection first lets the listener empty the changed-objects table before the
	 * rows it referred to disappear.
	 */
	protected void refresh()
	{
		List<L> rows = historyTableModel.getRows();
		historyTable.clearSelection();
		rows.clear();
		List<L> logMessages = getLogMessages();
		// On a null or empty log the table stays empty and the map from the previous load is kept.
		if((logMessages != null) && !logMessages.isEmpty())
		{
			storableObjectStatusesMap = parseChangedObjects(logMessages);
			rows.addAll(logMessages);
		}
		lastMergedRevision = findLastMergedRevision();
		lastCopiedRevision = findLastCopiedRevision();
		historyTable.updateUI();
		changedObjectsTable.updateUI();
	}
	
	/**
	 * Hook for subclasses; the result is stored in lastMergedRevision on each refresh.
	 */
	protected Long findLastMergedRevision()
	{
		return null;
	}
	
	protected Long findLastCopiedRevision()
	{
		return null;
	}

	/**
	 * Returns null when no files are set, which leaves the history table empty.
	 */
	protected List<L> getLogMessages()
	{
		if(filePaths != null && filePaths.length > 0)
			return getLogMessages(filePaths
				, null, null, true, storableObjectStatus != null);
				// if working with one object file also get merged log messages
		return null;
	}

	public String getTitleName()
	{
		return Messages.getString("VCSHistoryWindow.Title"); //$NON-NLS-1$
	}

	public String getTabName()
	{
		return getTitleName();
	}

	public Component getGUI()
	{
		return gui;
	}

	
	public Toolbar getToolbar()
	{
		// Built lazily; the constructor's first call creates it, so addToolbarActions overrides
		// run during construction too.
		if(toolbar == null)
		{
			toolbar = new Toolbar();
			toolbar.add((ToggleAction)createRefreshAction());
			toolbar.addSeparator();
			addToolbarActions();
			toolbar.add(designLabel);
			toolbar.addSeparator();
			toolbar.add(fileLabel);
		}
		return toolbar;
	}
	
	
	protected void addToolbarActions()
	{
	}

	/**
	 * Makes a window-local copy of a shared IDE action looked up by number; it is always enabled
	 * and its events call refresh(). It returns null when the lookup finds nothing.
	 */
	protected IdeAction createRefreshAction()
	{
		IdeAction action = IdeAction.find(51);
		if(action != null)
		{
			action = action.newLocalAction(this);
			action.addController(new Controller()
			{
				public boolean update(IdeAction action, Context context)
				{
					return true;
				}
				
				public boolean handleEvent(IdeAction action, Context context)
				{
					refresh();
					return true;
				}
			});
			action.setEnabled(true);
		}
		return action;
	}
	
	/**
	 * Base for both models: rows is a raw list the subclass fills, and no cell can be edited.
	 */
	protected abstract class VCSDefaultTableModel extends DefaultTableModel
	{
		protected List rows = null;
		protected VCSDefaultTableModel()
		{
			rows = new ArrayList();
		}
		
		public abstract void clear();

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}
		
		public List getRows()
		{
			return rows;
		}
	}
	
	/**
	 * Compares two selected history revisions of the single object whose status is set.
	 */
	private abstract class CompareAction extends UpdateableAction
	{
		private CompareAction(String text)
		{
			super(text);
		}

		@Override
		public void update()
		{
			// exactly two revisions of a single object are needed for a comparison
			setEnabled(storableObjectStatus != null && historyTable.getSelectedRowCount() == 2);
		}

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			File filePath = storableObjectStatus.getFilePath();
			List rows = historyTableModel.getRows();
			// getSelectedRows is ascending, so the first index is the upper row.
			Long firstRevision = getRevision((L)rows.get(historyTable.getSelectedRows()[0]));
			Long secondRevision = getRevision((L)rows.get(historyTable.getSelectedRows()[1]));
			Long leftRevision;
			Long rightRevision;
			// the locally saved version (no revision) is always shown on the right side
			if(firstRevision == null)
			{
				leftRevision = secondRevision;
				rightRevision = firstRevision;
			}
			else
			{
				leftRevision = firstRevision;
				rightRevision = secondRevision;
			}
			compare(getRevision(filePath, leftRevision)
				, leftRevision == null ? LOCAL_SAVED : String.valueOf(leftRevision)
				, getRevision(filePath, rightRevision)
				, rightRevision == null ? LOCAL_SAVED : String.valueOf(rightRevision)
				, filePath);
		}

		protected abstract void compare(InputStream leftText, String leftName, InputStream rightText, String rightName, File file);
	}
	
	/**
	 * Compares the selected changed object at the selected log revision with its preceding
	 * revision fetched by URL. The fields are filled step by step during actionPerformed.
	 */
	protected abstract class AbstractComparePreviousAction extends UpdateableAction
	{
		protected String url;
		protected Long leftFileRevision;
		protected Long rightFileRevision;
		
		protected AbstractComparePreviousAction(String text)
		{
			super(text);
		}

		/**
		 * Column 0 is null unless exactly one history entry is selected, so this also requires a
		 * single selected revision.
		 */
		@Override
		public void update()
		{
			// one row selected and the change is modification of the file content
			setEnabled(changedObjectsTable.getSelectedRowCount() == 1
				&& "M".equals(changedObjectsTableModel.getValueAt(
						changedObjectsTable.getSelectedRow(), 0)));
		}

		@Override
		public void actionPerformed(ActionEvent ae)
		{
			init();
			// Java evaluates arguments left to right, so getLeftText sets leftFileRevision before
			// getRightText reads it, and rightFileRevision is set before the fourth argument reads
			// it.
			compare(getLeftText(), String.valueOf(leftFileRevision)
				, getRightText()
				, rightFileRevision == null ? Messages.getString("SVNAbstractCompareCommand.LastLocalRevision") : String.valueOf(rightFileRevision)); //$NON-NLS-1$
		}
		
		protected void init()
		{
			StorableObjectStatus status = (StorableObjectStatus)changedObjectsTableModel.getValueAt(
				changedObjectsTable.getSelectedRow(), 1);
			url = status.getURL();
		}

		/**
		 * The left side is the object's content at the revision of the single selected log entry.
		 */
		protected InputStream getLeftText()
		{
			L logMessage = (L)changedObjectsTableModel.getLogMessage();
			leftFileRevision = getRevision(logMessage);
			return getRevision(url, leftFileRevision);
		}

		@SuppressWarnings("rawtypes")
		protected InputStream getRightText()
		{
			// With left revision 42 the log is bounded at 41; if its first entry has revision 37,
			// the right side is revision 37.
			List logMessages = getLogMessages(url, null, leftFileRevision - 1, false, false);
			rightFileRevision = getRevision((L)logMessages.get(0));
			return getRevision(url, rightFileRevision);
		}

		@SuppressWarnings("rawtypes")
		protected abstract void compare(InputStream leftText, String leftName, InputStream rightText, String rightName);
	}
	
	/**
	 * The storage design is looked up only in single-object mode, and the comparison result is
	 * discarded, so nothing is merged.
	 */
	protected class ComparePreviousAction extends AbstractComparePreviousAction
	{
		public ComparePreviousAction(String text)
		{
			super(text);
		}

		@Override
		protected void compare(InputStream leftText, String leftName, InputStream rightText, String rightName)
		{
			StorageDesign ssr = null;
			if(storableObjectStatus != null)
			{
				ssr = getVCSClientHelper()
					.findStorageDesign(design, storableObjectStatus.getStorableObjectID());
			}
			new XMLMetadataComparator(design, ssr
				, leftText, leftName, rightText, rightName
				, false).showModal();
		}
	}
	
	/**
	 * Text comparison with no file or status attached.
	 */
	protected class ComparePreviousAsTextAction extends AbstractComparePreviousAction
	{
		public ComparePreviousAsTextAction(String text)
		{
			super(text);
		}

		@Override
		protected void compare(InputStream leftText, String leftName, InputStream rightText, String rightName)
		{
			VCSTextCompareFrame compareFrame = new VCSTextCompareFrame(Ide.getMainWindow(), null
				, leftText, leftName, rightText, rightName, true, true, null);	
			compareFrame.showModal();
		}
	}
	
	
	/**
	 * Must return a list for every log message passed in, because addLogMessage iterates the
	 * looked-up list directly.
	 */
	protected abstract Map<L, List<StorableObjectStatus>> parseChangedObjects(List<L> logMessages);
		
	
	/**
	 * Returns the first selected row's object, or null when nothing is selected.
	 */
	public StorableObjectStatus getSelectedStorableObjectStatus()
	{
		int selectedRow = changedObjectsTable.getSelectedRow();
		return selectedRow > -1 ?
				(StorableObjectStatus)changedObjectsTableModel.getValueAt(selectedRow, 1) : null;
	}

	/**
	 * Ascending row order; an empty list when nothing is selected.
	 */
	public List<StorableObjectStatus> getSelectedStorableObjectsStatuses()
	{
		int rowCount = changedObjectsTable.getSelectedRowCount();
		List<StorableObjectStatus> statuses = new ArrayList<StorableObjectStatus>(rowCount);
		for(int row : changedObjectsTable.getSelectedRows())
		{
			statuses.add((StorableObjectStatus)changedObjectsTableModel.getValueAt(row, 1));
		}
		return statuses;
	}
}
