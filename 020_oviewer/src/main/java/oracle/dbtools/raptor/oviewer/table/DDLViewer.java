/*
 * Shows the DDL of the selected database object in a read-only SQL editor, with line numbers and a
 * refresh button on the toolbar. updateContent picks the object from the viewer node. When forced,
 * or when the object name has changed, it queues a modal, cancellable background task that
 * generates the DDL under the connection's lock and formats it with the SQL coding style options.
 * A listener on the task writes the text, or a cancel or failure note, into the code area on the
 * event thread, makes the area read-only again and remembers the object shown.
 */
package oracle.dbtools.raptor.oviewer.table;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import oracle.dbtools.proformatter.treePreferences.style.CodingStyleManager;
import oracle.dbtools.proformatter.treePreferences.style.CodingStyleManagerImpl;
import oracle.dbtools.proformatter.treePreferences.style.CodingStyleSQLOptions;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.oviewer.Messages;
import oracle.dbtools.raptor.oviewer.base.ViewerEditor;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.help.HelpInfo;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.language.LanguageModule;
import oracle.javatools.icons.OracleIcons;

public class DDLViewer extends ViewerEditor {
	protected BasicEditorPane _code;
	/**
	 * Object whose DDL was last shown; the task listener sets it once generation finishes or
	 * fails, and updateContent compares it by name to decide whether to regenerate.
	 */
	protected DBObject _lastdbObject;
	protected DBObject _dbObject;
	protected IdeAction _refreshAction;
	static final int REFRESH_EDITOR_CMD_ID = Ide.findOrCreateCmdID("Refresh_TE_Editor");

	@Override
	protected JComponent createViewerUI() {
		JScrollPane scrollPane;

		// The SQL pane gets language support for .sql files, a caret at the top, and a line-number
		// gutter shown as the scroll pane's row header.
		BasicEditorPane codeArea = EditorFactory.createIdeEditorPane();
		setCodeArea(codeArea);
		((BasicDocument) getCodeArea().getDocument()).setLanguageSupport(LanguageModule.createSupportForFileType(".sql"));

		getCodeArea().setEditable(false);
		getCodeArea().setCaretPosition(0);

		LineGutterPlugin linegutterPlugin = new LineGutterPlugin();
		getCodeArea().installPlugin(linegutterPlugin);
		scrollPane = new JScrollPane(getCodeArea(), 22, 32);
		scrollPane.setRowHeaderView(linegutterPlugin);

		// Clicking refresh forces updateContent, so the DDL is regenerated even for the same
		// object.
		_refreshAction = IdeAction.get(REFRESH_EDITOR_CMD_ID, null,
				Messages.getString("DDLViewer.2"), null, null, OracleIcons.getIcon("refresh.png"),null, true);
		_refreshAction.addController(new Controller() {
			public boolean handleEvent(IdeAction action, Context context) {
				updateContent(true);
				return true;
			}

			public boolean update(IdeAction action, Context context) {
				return false;
			}
		});

		// Treats the base class's fixed top margin as a Toolbar; the action is added as a local
		// copy bound to this editor.
		Toolbar toolbar = (Toolbar) super.getFixedTopMargin();

		toolbar.add(_refreshAction.newLocalAction(this));

		return scrollPane;
	}

	protected String getBinds() {
		return null;
	}

	protected void updateContent() {
		updateContent(false);
	}

	@Override
	protected void updateContent(boolean force) {
		// Takes _dbObject from the current node when there is one; otherwise the previous object
		// is kept.
		ViewerNode viewerNode = getViewerNode();
		if (viewerNode != null) {
			_dbObject = viewerNode.getDBObject();
		}
		// Regenerates when forced, or when there is an object and either nothing was shown yet or
		// its name differs from the last one shown.
		if (force || (_dbObject != null && (_lastdbObject == null || (_lastdbObject.getObjectName() != _dbObject.getObjectName())))) {
			// need to update the box
			getCodeArea().setEditable(true);
			// The per-connection lock is held for the whole generation, so other work on the same
			// connection waits; the finally block releases it even when generation throws.
			final ReentrantLock lock = Connections.getInstance().getLock(_dbObject.getConnection());
			final RaptorTask<Object> task = new RaptorTask<Object>(
					Messages.getString("DDLViewer.5"), true, IRaptorTaskRunMode.MODAL) {
				@Override
				protected Object doWork() throws TaskException {
					lock.lock();
					try {
						String formatted = "";
						// DDL display
						if (CodingStyleManager.getCodingStyleManager() == null) {
							CodingStyleManager.setCodingStyleManager(new CodingStyleManagerImpl());
						}

						CodingStyleSQLOptions cf = CodingStyleManager
								.getCodingStyleManager().getCodingStyleSQLOptions();

						DDLGenerator g = DDLGenerator.getInstance();
						g.setFormating(new DDLFormat());

						String ddl = g.getDDL(_dbObject);
				    	// The formatted text becomes the task result that taskFinished reads.
				    	formatted = cf.format(ddl);
						return formatted;
					} catch (Exception e) {
						throw new TaskException(e);
					} finally {
						lock.unlock();
					}
				}

				// Cancelling only sets the task's message and reports success.
				public boolean cancel() {
					this.setMessage("--Generation of DDL was cancelled");
					return true;
				}
			};
			task.setCancellable(true);
			task.getDescriptor().addListener(new RaptorTaskAdapter() {
				// Helper shared by the three callbacks below, each calling it inside invokeLater.
				// Only a FINISHED or FAILED status records _lastdbObject, so after any other
				// status the same object is generated again on the next update.
				public void updateCodeArea(final BasicEditorPane code,
											  RaptorTaskEvent event) {
					if (event.getTaskDescriptor().getStatus() == IRaptorTaskStatus.FINISHED
							|| event.getTaskDescriptor().getStatus() == IRaptorTaskStatus.FAILED) {
						code.setEditable(false);
						code.setCaretPosition(0);
						_lastdbObject = _dbObject;
					}
				}

				public void taskCancelled(RaptorTaskEvent event) {
					final BasicEditorPane code = getCodeArea();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Swaps in a cancellation note, then sets the pane read-only again.
							code.setEditable(true);
							code.setText("--Generation of DDL was cancelled");
							code.setEditable(false);
							updateCodeArea(code, event);
						}
					});
				}

				public void taskFailed(RaptorTaskEvent event) {
					final BasicEditorPane code = getCodeArea();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							code.setEditable(true);
							code.setText("--Generation of DDL failed");
							code.setEditable(false);
							updateCodeArea(code, event);
						}
					});
				}

				public void taskFinished(RaptorTaskEvent event) {
					final BasicEditorPane code = getCodeArea();
					Object result;
					try {
						// If getResult throws, the error is logged and the pane keeps whatever it
						// showed before.
						result = task.getResult();
						final String ddl;
						if (result != null) {
							ddl = result.toString();
						} else {
							ddl = null;
						}
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {

								if (ddl != null) {
									code.setEditable(true);
									code.setText(ddl);
									code.setEditable(false);
								} else {
									// A null result is shown as a cancellation note.
									code.setText("--Generation of DDL was cancelled");
								}
								updateCodeArea(code, event);
							}
						});
					} catch (InterruptedException e) {
						Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage());
					} catch (ExecutionException e) {
						Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage());
					}
				}
			});
			// Hands the task to the task manager, which runs it and fires the listener callbacks
			// above.
			RaptorTaskManager.getInstance().addTask(task);
		}
	}

	@Override
	public Object getPrintable() {
		// The code area itself is what gets printed.
		return getCodeArea();
	}

	@Override
	protected void cleanUp() {

	}
	@Override
	public Object getEditorAttribute(String attrName) {
		// For the three attributes below this reports no scrollbars and not scrollable; scrolling
		// happens in the JScrollPane built in createViewerUI. Other attributes go to the base
		// class.
		boolean nagged = false;
		if (("horizontal_scrollbar_policy".equals(attrName)) && (!nagged)) {
			return new Integer(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		}
		if (("vertical_scrollbar_policy".equals(attrName)) && (!nagged)) {
			return new Integer(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		}
		if (("scrollable".equals(attrName)) && (!nagged)) {
			return Boolean.FALSE;
		}
		return super.getEditorAttribute(attrName);
	}

	protected void setCodeArea(BasicEditorPane area) {
		_code = area;
	}

	/**
	 * Every method here reaches the pane through this getter, so subclasses can replace it through
	 * setCodeArea.
	 */
	protected BasicEditorPane getCodeArea() {
		return _code;
	}
	public HelpInfo getHelpInfo() {
		return new HelpInfo("f1_bdbtableviewer_html");
	}


}
