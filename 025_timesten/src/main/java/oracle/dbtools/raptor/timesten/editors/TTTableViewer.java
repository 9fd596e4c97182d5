/*
 * Base class for viewer editor pages that show database object details in a read-only JTable
 * filled by a subclass. createViewerUI builds the table, wraps it in a scroll pane and adds a
 * Refresh toolbar action that calls updateContent(true). updateContent takes the DBObject from the
 * viewer node and, on refresh or when the object changes, runs the subclass's createTableModel
 * inside a cancelable progress runnable, then sizes the columns. The static _lastViewerUpdated,
 * shared by every viewer, remembers the last viewer loaded without refresh, so a refresh on a
 * different viewer reloads that one too.
 */
package oracle.dbtools.raptor.timesten.editors;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.dbtools.raptor.controls.IProgressFeedback;
import oracle.dbtools.raptor.oviewer.base.ViewerEditor;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.cache.CGCTableColsJTable;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.Log;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.icons.OracleIcons;

abstract class TTTableViewer extends ViewerEditor  {

	/**
	 * Written only by updateContent(false) and read by forceUpdateLastViewer; being static, one
	 * value is shared across all viewer instances and subclasses.
	 */
	static TTTableViewer _lastViewerUpdated = null;
	protected BasicEditorPane _code;
	protected DBObject       _lastdbObject;
	protected DBObject       _dbObject;
	protected IdeAction     _refreshAction;
	/**
	 * Resolved once when the class loads, so every viewer's Refresh action is keyed by the same
	 * command id.
	 */
	static final int REFRESH_EDITOR_CMD_ID = Ide.findOrCreateCmdID("Refresh_TE_Editor");

	private static final Logger __logger = Logger.getLogger(TTTableViewer.class.getPackage().getName());

	/**
	 * The printable object that we return if client requests the Printable
	 * object. Could be different to the actual component displayed in the
	 * editor.
	 */
	protected JTable _table;

	protected abstract String GetPurposeTxt();

	protected void createTable() {
		_table = new JTable();
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_table.setRowSelectionAllowed(false);
		_table.setColumnSelectionAllowed(false);
        // Runs after the base settings so an override of postCreateHook can change them or skip
        // the default menu.
        postCreateHook();

    }
	/*
	 * Override this if you don't want default table data context menu.
	 */
	protected void postCreateHook() {
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // attachMenu does not add its listener a second time, so recreating the table is harmless.
        TimesTenViewerContextMenu.attachMenu(_table);
	}

	protected abstract void createTableModel() throws Exception;

	protected JComponent createViewerUI() {
		createTable();

		JScrollPane scrollPane = new JScrollPane(_table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		// The action comes from IdeAction.get keyed by REFRESH_EDITOR_CMD_ID rather than being
		// constructed here.
		_refreshAction = IdeAction.get(REFRESH_EDITOR_CMD_ID, null, "Refresh", null, null, OracleIcons.getIcon("refresh.png"), null, true);
		
		_refreshAction.addController(new Controller() {
			public boolean handleEvent(IdeAction action, Context ctx) {
				// Every Refresh click forces a reload, bypassing the object-changed check in
				// updateContent.
				updateContent(true);
				return true;
			}
			@Override
			public boolean update(IdeAction action, Context paramContext) {
				return false;
			}
		});
		((Toolbar) getFixedTopMargin()).add(_refreshAction.newLocalAction(this));
		return scrollPane;
	}

	/**
	 * Override as necessary to get binds.
	 * 
	 * @return comma delimited list of values for bind list or null
	 */
	protected String getBinds() {
		return null;
	}

	protected void updateContent() {
		updateContent(false);
	}
	protected void updateContent(boolean refresh) {
		__logger.log(Level.INFO, GetPurposeTxt() +" updateContent: " + refresh);
		//Save last one that is not a refresh
		if(!refresh) {
			_lastViewerUpdated = this;
			__logger.log(Level.INFO, "_lastViewerUpdated: " + _lastViewerUpdated);

		} else if(_lastViewerUpdated != null && _lastViewerUpdated != this){
			forceUpdateLastViewer();
		}
		
		ViewerNode viewerNode = getViewerNode();
		if (viewerNode != null) {
			_dbObject = viewerNode.getDBObject();
		}

		// Loads on refresh, on the first load when _lastdbObject is null, or when the two
		// getObjectName results are not the same reference, because != is used; a null _dbObject
		// without refresh loads nothing.
		if (refresh || (_dbObject != null && (_lastdbObject == null || _lastdbObject.getObjectName() != _dbObject.getObjectName()))) {
			ProgressRunnable runnable = new ProgressRunnable() {

				@Override
				protected void doCancel() {
					__logger.log(Level.INFO, GetPurposeTxt() +" cancelled");
					super.doCancel();
				}

				@Override
				protected Object doWork() throws Exception {
					try {
						// Any exception from the subclass propagates out of doWork to the progress
						// runnable.
						createTableModel();
					} catch (Exception e) {
						throw e;
					}
					return true;
				}

				@Override
				protected void finish(Object arg0) {
					
				}
				
			};
			final IProgressFeedback feedback = new IProgressFeedback() {
				
				@Override
				public void feedback(String message) {
					Log.status(message);
					
				}
			};
	        runnable.setTitle(Messages.getString("TTTableViewer.generating") + GetPurposeTxt() + "...");
			runnable.setCancelable(true);

			try {
				runnable.start(true);
			} catch (ProgressException e) {
			}
			// Also reached when start throws ProgressException, since that is caught, so the
			// object is recorded as loaded either way.
			_lastdbObject = _dbObject;
			CGCTableColsJTable.initColumnWidth(_table, true);
		}
	}
	/**
	 * Any exception, including the NullPointerException raised when _lastViewerUpdated is null, is
	 * logged and turned into a false result.
	 */
	public static boolean forceUpdateLastViewer() {
		__logger.log(Level.INFO, "forceUpdateLastViewer: "  + _lastViewerUpdated);
		// we need to refresh the last viewer!
		try{
			_lastViewerUpdated.updateContent(true);
			return true;
		} catch(Exception e) {
			__logger.log(Level.WARNING, "forceUpdateLastViewer failed");
		}
		return false;
	}

	/**
	 * Prints the bare table rather than the scroll pane returned by createViewerUI.
	 */
	public Object getPrintable() {
		return _table;
	}
	protected void cleanUp() {
	}

	@Override
	public Object getEditorAttribute(String attributeName) {
		int extraCells = 0;
		if ("horizontal_scrollbar_policy".equals(attributeName) && (extraCells == 0)) {
			return new Integer(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		}
		if ("vertical_scrollbar_policy".equals(attributeName) && (extraCells == 0)) {
			return new Integer(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}
		if ("scrollable".equals(attributeName) && (extraCells == 0)) {
			return Boolean.FALSE;
		}
		return super.getEditorAttribute(attributeName);
	}
}
