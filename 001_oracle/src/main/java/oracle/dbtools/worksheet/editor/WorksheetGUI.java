/*
 * Builds and owns the Swing panel for one SQL worksheet: an editor pane with its plugins, line
 * gutter, folding margin and overview margin, tabbed against a query builder panel, above a split
 * pane whose bottom holds the run result tabs. The constructor wires the document, plugins and IDE
 * action controllers. addNotify and removeNotify attach and detach the key, popup, undo and focus
 * listeners, and dispose releases the text buffer, tabs and controllers. Worksheet components
 * reach back into the UI through the Callback installed by updateContext, which shows, focuses and
 * logs result panels. Connection changes flow through updateWorksheetConnection to the
 * drag-and-drop plugin and the registered plugins.
 */
package oracle.dbtools.worksheet.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.UndoableEdit;

import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.ITabCloseListner;
import oracle.dbtools.raptor.controls.RaptorDnDPlugin;
import oracle.dbtools.raptor.controls.query.QueryBuilderEditPanel;
import oracle.dbtools.raptor.editors.RaptorEditorPlugin;
import oracle.dbtools.raptor.editors.WorksheetEditorPluginRegistry;
import oracle.dbtools.raptor.insight.CompletionInsight;
import oracle.dbtools.raptor.phighlight.HighlightEditorPlugin;
import oracle.dbtools.raptor.phighlight.TooltipPlugin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.WorksheetCallback;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResources;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.commands.scriptrunner.task.RunScriptPanel;
import oracle.dbtools.worksheet.folding.WorksheetFoldingPlugin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.EditorStatusBar;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.controls.WaitCursor;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.keyboard.KeyStrokeContext;
import oracle.ide.log.AbstractLogPage;
import oracle.ide.model.Node;
import oracle.ide.model.TextNode;
import oracle.ide.view.View;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditorProperties;
import oracle.javatools.editor.FileOverviewMargin;
import oracle.javatools.editor.FileOverviewMark;
import oracle.javatools.editor.PopupManager;
import oracle.javatools.editor.folding.CodeFoldingMargin;
import oracle.javatools.editor.gutter.Gutter;
import oracle.javatools.editor.gutter.GutterClickListener;
import oracle.javatools.editor.gutter.GutterColumn;
import oracle.javatools.editor.gutter.GutterColumnListener;
import oracle.javatools.editor.gutter.GutterMark;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.highlight.HighlightRegistry;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.BraceMatchingPlugin;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

/**
 * A JPanel containing the SQL editor and related controls.
 */
public class WorksheetGUI extends JPanel {
	
	private static final long serialVersionUID = 1L;

	protected final static Logger LOGGER = Logger.getLogger(WorksheetGUI.class.getName());
	
	/**
	 * Builds the message from the throwable's message and its first stack frame, and attaches the
	 * full throwable to the WARNING record.
	 */
	protected static void log(Throwable e)
	{

		String msg = e.getMessage()+" - "+e.getStackTrace()[0].toString();
		LOGGER.log(Level.WARNING, msg, e);
	}

	/**
	 * Implementation of the callback interface for update actions
	 * associated with the worksheet.
	 */
	private class Callback implements WorksheetCallback {
		/**
		 * Non-null only while the worksheet is disabled, and it also acts as the flag that stops
		 * repeated setEnabled(false) calls from stacking wait cursors.
		 */
		private WaitCursor m_cursor;

		/**
		 * Shows a wait cursor while disabled and hides it again when enabled.
		 */
		@Override
		public void setEnabled(boolean enabled) {
			// Calls work in pairs: false then true shows and hides one cursor. False twice shows
			// only one cursor, and true with no cursor showing does nothing.
			if (enabled && m_cursor != null) {
				m_cursor.hide();
				m_cursor = null;
			} else if (!enabled && m_cursor == null) {
				m_cursor = new WaitCursor(WorksheetGUI.this);
				m_cursor.show();
			}
		}

		@Override
		public void showResultPanel(final WorksheetResultPanel panel) {
			// addPanel touches Swing components, so it runs directly on the event dispatch thread
			// and is otherwise queued there with invokeLater. In the queued case this method
			// returns before the tab exists.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					addPanel(panel);
				}
			};
			if (SwingUtilities.isEventDispatchThread()) {
				runnable.run();
			} else {
				SwingUtilities.invokeLater(runnable);
			}
		}

		@Override
		public void setStatusMessage(String msg, Exception e) {
			// Each message goes to the worksheet's log page, prefixed with the tab label and the
			// current time. When an exception is given, its first stack frame is logged at WARNING
			// and its message is written to the page as a second entry.
			AbstractLogPage logPage = m_worksheet.getLogPage();
			logPage.logQuietly(m_worksheet.getTabLabel() + ": "
					+ new Date(System.currentTimeMillis()) + ": "
					+ msg + System.getProperty("line.separator"));
			if (e != null) {
				Logger logger = Logger.getLogger(this.getClass().getName());
		        logger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		        logPage.logQuietly(m_worksheet.getTabLabel() + ": "
						+ new Date(System.currentTimeMillis()) + ": "
						+ e.getMessage() + System.getProperty("line.separator"));
			}
		}

		@Override
		public void focusPanel(WorksheetResultPanel panel) {
			// Looks up the tab that holds the panel's GUI. A result of -1 means the panel is not
			// among the result tabs, and the selection is then left unchanged.
			WorksheetTabbedPane tabs = getWorksheetTabbedPane();
			int index = tabs.getPanelIndex(panel.getGUI());
			if (index != -1) {
				tabs.setSelectedIndex(index);
			}
		}

	}

	/**
	 * Listener for gutter mouse clicks, and event handler for the SQL gutter
	 * popup menu.
	 */
	private class GutterListener implements GutterClickListener,
			ActionListener, GutterColumnListener {

		/**
		 * Line of the last gutter click, recorded by lineClicked and read by actionPerformed when
		 * the Bookmarks menu item fires.
		 */
		private int m_lineNo;

		/**
		 * Bookmark marks currently shown. The list is created lazily on the first bookmark toggle,
		 * together with the bookmark icon.
		 */
		private List<GutterMark> m_marks;

		private Icon m_bkmkIcon;

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Toggles a bookmark on the last clicked line: an existing mark on that line is
			// removed, otherwise a new gutter mark and an overview-margin mark are added. The
			// bookmark column is created on first use and afterwards found by its resource name.
			final String bookmarkColumnName = WorksheetResources
					.getString("WORKSHEET_BOOKMARKS_COLUMN");
			GutterColumn gc = m_sqlGutter
					.lookupGutterColumn(bookmarkColumnName);
			if (gc == null) {
				gc = m_sqlGutter.createGutterColumn(bookmarkColumnName, this);
			}
			if (m_marks == null) {
				m_marks = new ArrayList<GutterMark>();
				m_bkmkIcon = getIcon("/oracle/dbtools/worksheet/images/bookmark.png");
			}
			// Copied once, so the whole toggle works on the line that was clicked when the menu
			// opened.
			final int lineNo = m_lineNo;
			// Despite its name, true means a mark was found and removed, so no new mark is added
			// below.
			boolean markAdded = false;
			for (Iterator<GutterMark> it = m_marks.iterator(); it.hasNext();) {
				GutterMark mark = (GutterMark) it.next();
				if (mark.getLine() == lineNo) {
					mark.getGutterColumn().removeGutterMark(mark);
					it.remove();
					markAdded = true;
					break;
				}
			}
			if (!markAdded) {
				// The style draws black on a light cyan background and is registered for
				// MARK_CATEGORY, so the overview margin colours bookmark marks to match the
				// gutter.
				HighlightRegistry registry = EditorProperties.getProperties()
						.getHighlightRegistry();
				final String MARK_STYLE = WorksheetResources
						.getString("WORKSHEET_BOOKMARK_STYLE");
				final HighlightStyle style = registry.createStyle(MARK_STYLE,
						MARK_STYLE, 20, Color.black,
						new Color(0x99, 0xff, 0xff));
				FileOverviewMargin.setMarkColor(MARK_CATEGORY, style);
				m_marks.add(gc.addGutterMark(lineNo, m_bkmkIcon, style, 1, 1));
				final MarginMark omark = new MarginMark(lineNo, lineNo,
						WorksheetResources.getString("WORKSHEET_BOOKMARK_MARK")
								+ lineNo);
				m_fileOverviewMargin.addMark(MARK_CATEGORY, lineNo, omark);
			}
		}

		/**
		 * No tooltip is supplied for bookmark marks.
		 */
		public String getMarkToolTip(GutterMark mark, MouseEvent evt) {
			return null;
		}

		/**
		 * Records the line on every click, including a left click, then shows the gutter menu at
		 * the click point only when the middle or right button was involved.
		 */
		public void lineClicked(Gutter gutter, int lineNo, MouseEvent evt) {
			m_lineNo = lineNo;
			LineGutterPlugin lgp = (LineGutterPlugin) evt.getSource();
			int modifiers = evt.getModifiers();
			if ((modifiers & InputEvent.BUTTON2_MASK) != 0
					|| (modifiers & InputEvent.BUTTON3_MASK) != 0) {
				m_gutterCtxMenu.show(lgp, evt.getX(), evt.getY());
			}
		}

		/**
		 * Clicking a bookmark icon removes it both from its gutter column and from m_marks.
		 */
		public void markClicked(GutterMark mark, int lineNo, MouseEvent e) {
			mark.getGutterColumn().removeGutterMark(mark);
			m_marks.remove(mark);
		}

		public void markMoved(GutterMark mark, int oldLineNo, int newLineNo) {
		}

		/**
		 * Keeps m_marks in step when the gutter drops a mark by other means. Marks not in the list
		 * are ignored.
		 */
		public void markRemoved(GutterMark mark, int lineNo) {
			int index = m_marks.indexOf(mark);
			if (index != -1) {
				m_marks.remove(index);
			}
		}
	}

	/**
	 * Class that provides editor pane popup and keyboard shortcut support.
	 */
	private class Handler implements PopupManager, KeyListener,
			MouseListener, UndoableEditListener {
		/**
		 * Nothing to hide here; showPopup hands display over to the IDE context menu.
		 */
		public void hidePopup(BasicEditorPane editor) {
		}

		@Override
		public void keyPressed(KeyEvent evt) {
		}

		@Override
		public void keyReleased(KeyEvent evt) {
		}

		@Override
		public void keyTyped(KeyEvent evt) {
			// Every typed key refreshes toolbar enablement, because an edit can change which
			// worksheet actions apply.
			View.updateToolbarActions(m_toolbar);
			
			if (evt.getKeyChar() == KeyEvent.VK_ENTER && evt.isControlDown()) {
			} else if (evt.isControlDown() && evt.isShiftDown()
					&& !Character.isDigit(evt.getKeyChar())) {
			} else {
				
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent evt) {
			if (!m_worksheet.getContext(evt).getEvent().getSource().getClass().toString()
					.equals("oracle.javatools.editor.gutter.LineGutterPlugin")) {
				tryContextMenu(evt);
			}
		}

		@Override
		public void mouseReleased(MouseEvent evt) {
			// Popup triggers arrive on press on some platforms and on release on others, so both
			// paths go through tryContextMenu.
			tryContextMenu(evt);
		}

		public void showPopup(BasicEditorPane editor, MouseEvent evt) {
			// Uses the worksheet's IDE context menu, shown for the context built from the event. A
			// null menu means nothing is shown.
			ContextMenu ctxMenu = m_worksheet.getContextMenu();
			if (ctxMenu != null) {
				ctxMenu.show(m_worksheet.getContext(evt));
			}
		}

		/**
		 * We implement an UndoManager that listens to undoable editor pane
		 * events and generates commands that are sent to the Controller
		 * Framework. This allows the Undo and Redo actions to respond in a
		 * manner that is consistent with every other top-level document in the
		 * IDE.
		 */
		@Override
		public void undoableEditHappened(UndoableEditEvent evt) {
			UndoableEdit undoEvt = evt.getEdit();
			UndoCommandWrapper command = new UndoCommandWrapper(undoEvt);
			CommandProcessor cp = CommandProcessor.getInstance();
			Context context = m_worksheet.getContext();

			// The command needs to know the context for update
			// processing.
			command.setContext(context);
			// Any exception from invoking the command is caught and dropped, so it never
			// propagates back into the document edit that fired this event.
			try {
				cp.invoke(command);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Mark indicating the location of a bookmark in the SQL gutter.
	 */
	static class MarginMark implements FileOverviewMark {
		/**
		 * Start and end lines of the mark. Bookmarks pass the same line for both.
		 */
		private int m_from;

		private int m_to;

		private String m_tooltip;

		public MarginMark(int from, int to, String tooltip) {
			m_from = from;
			m_to = to;
			m_tooltip = tooltip;
		}

		public int getSelectionLength() {
			return m_to - m_from;
		}

		public int getSelectionStart() {
			return m_from;
		}

		/**
		 * Every mark reports severity 0.
		 */
		public int getSeverity() {
			return 0;
		}

		public String getToolTipText(MouseEvent e) {
			return m_tooltip;
		}
	}

	/**
	 * Category key shared by the bookmark highlight colour and the overview margin marks.
	 */
	private static final String MARK_CATEGORY = "sqlbookmark";

	// Command ids of the IDE's next/previous document actions.
	private static final int NEXT_DOCUMENT_CMD_ID = 40;
	private static final int PREVIOUS_DOCUMENT_CMD_ID = 41;

	/**
	 * Worksheet toolbar
	 */
	private Toolbar m_toolbar = new Toolbar();

	// Defines an array of keystroke contexts for this document.
	private KeyStrokeContext[] localContexts = { Ide.getKeyStrokeContextRegistry()
			.getContext("/oracle/dbtools/worksheet/editor/accelerators.xml") };

	/**
	 * Content edit pane, fully configured with all associated panels and
	 * managers in place.
	 */
	private BasicEditorPane m_editor = EditorFactory
			.createIdeEditorPane(localContexts);

	/**
	 * Status bar appearing along bottom of the editor pane.
	 */
	private EditorStatusBar m_statusBar = new EditorStatusBar();

	/**
	 * The gutter on the left side of the edit pane.
	 */
	private LineGutterPlugin m_sqlGutter = new LineGutterPlugin();

	/**
	 * Overview strip to the right of the editor. It is installed as a plugin, placed east in the
	 * editor panel, and receives one mark per bookmark added.
	 */
	private FileOverviewMargin m_fileOverviewMargin = new FileOverviewMargin();

	/**
	 * Splits the edit pane at the top and run output panels at the bottom.
	 */
	private JSplitPane splitter = null;
	
	/**
	 * When the last tab is closed, store the divider location here so that when
	 * the next tab is opened, it can be used.
	 */
	int dividerLocation = 0;

	/**
	 * Contains the individual run output panels
	 */
	private WorksheetTabbedPane m_tabs = new WorksheetTabbedPane();

	/**
	 * Popup menu shown when the SQL gutter is right-clicked
	 */
	private JPopupMenu m_gutterCtxMenu;

	/**
	 * Listens for line-number clicks
	 */
	private GutterListener m_gutterListener = new GutterListener();

	/**
	 * Listens for document change events, updating the worksheet toolbar
	 * enablement.
	 */
	final DocumentListener m_documentListener = new DocumentListener() {
		// Only insertions refresh the toolbar here; removals and attribute changes are ignored,
		// although keyTyped also refreshes on each typed key.
		@Override
		public void changedUpdate(DocumentEvent evt) {}

		@Override
		public void insertUpdate(DocumentEvent evt) {
			View.updateToolbarActions(m_toolbar);
		}

		@Override
		public void removeUpdate(DocumentEvent evt) {
		}
	};

	/**
	 * Routes the IDE next/previous document commands to the editor and query builder tabs, but
	 * only while the context's view is this worksheet. For other views it returns false, leaving
	 * the action to other controllers.
	 */
	private final Controller m_prevNextEditorController = new Controller() {

		public boolean handleEvent(IdeAction action, Context context) {
			if (context.getView() == m_worksheet) {
				int id = action.getCommandId();
				if (NEXT_DOCUMENT_CMD_ID == id) 
				{
					// update disables next on the last tab, so i + 1 stays in range whenever the
					// action runs. With 2 tabs at index 0, for example, next selects 1, and update
					// then disables it.
					int i = m_topPane.getSelectedIndex();
					m_topPane.setSelectedIndex(i + 1);
				    return true;
				}
				
				if (PREVIOUS_DOCUMENT_CMD_ID == id) 
				{
					int i = m_topPane.getSelectedIndex();
					m_topPane.setSelectedIndex(i - 1);
				    return true;
				}
			}
			return false;
		}

		// Enables next only below the last tab index and previous only above 0. With two tabs,
		// index 0 enables only next and index 1 enables only previous.
		public boolean update(IdeAction action, Context context) {
			if (context.getView() == m_worksheet) {
				int id = action.getCommandId();
				if (NEXT_DOCUMENT_CMD_ID == id) 
				{
					int i = m_topPane.getSelectedIndex();
					action.setEnabled(i < m_topPane.getNumberOfTabs() - 1);
				    return true;
				}
				
				if (PREVIOUS_DOCUMENT_CMD_ID == id) 
				{
					int i = m_topPane.getSelectedIndex();
					action.setEnabled(i > 0);
				    return true;
				}
			}
			return false;
		}
	};

	/**
	 * A list of IDE action command id's that will be maanged by this
	 * WorksheetGUI
	 */
	private final List<String> m_editSourceCommands = new ArrayList<String>(
			Arrays.asList("block-indent",
					"block-outdent",
					"completion-insight",
					"toggle-java-comments"
					
)
	);

	/**
	 * Forwards the listed edit commands to the editor's own action of the same name, so IDE menus
	 * and shortcuts act on this editor. update always enables these commands while this worksheet
	 * is the view.
	 */
	private final Controller m_editSourceController = new Controller() {

		public boolean handleEvent(IdeAction action, Context context) {
			if (context.getView() == m_worksheet) {
				String id = action.getCommand();
				if (m_editSourceCommands.contains(id)) {

						m_editor.invokeAction(id);
						return true;
					}
			}
			return false;
		}

		public boolean update(IdeAction action, Context context) {
			if (context.getView() == m_worksheet) {
				String id = action.getCommand();
				if (m_editSourceCommands.contains(id)) {
					action.setEnabled(true);
					return true;
				}
			}
			return false;
		}

	};
	
	/**
	 * Last component inside this panel to gain focus, kept by m_focusHelper.
	 */
	private Component m_focusComponent;
	/**
	 * Last focused component inside the result panels, kept by m_helpFocusHelper and cleared when
	 * the last result tab closes.
	 */
	private Component m_helpFocusComponent;
	

	private Worksheet m_worksheet;

	/**
	 * Set only when a text buffer was acquired from the node, so dispose releases a buffer only
	 * when one was acquired.
	 */
	private TextNode m_node;

	/**
	 * Created in addNotify and dropped in removeNotify, so it is null while the panel is not
	 * displayed. The document change listener checks this before moving undo listeners.
	 */
	private Handler m_handler;

	private FocusHelper m_focusHelper;
	private FocusHelper m_helpFocusHelper;

	private RaptorDnDPlugin m_dnd;
	/**
	 * Folding plugin whose parser also feeds the highlight plugin. It is deinstalled in dispose.
	 */
	WorksheetFoldingPlugin m_foldingPlugin;
	/**
	 * Registered plugins of type RaptorEditorPlugin, kept so that connection changes can be pushed
	 * to them.
	 */
	List<RaptorEditorPlugin> m_installedPlugins = new ArrayList<RaptorEditorPlugin>();

	private QueryBuilderEditPanel m_queryBuilderPanel;
	private CustomTabbedPane m_topPane;

	/**
	 * Creates the worksheet UI.
	 * 
	 * @param worksheet the worksheet this UI belongs to
	 */
	public WorksheetGUI(final Worksheet worksheet) {
		// The editor document is backed by the node's text buffer when one can be acquired;
		// otherwise it is a standalone document.
		m_worksheet = worksheet;
		TextBuffer textBuffer = null;
		URL nodeUrl = null;
		Context context = worksheet.getContext();
		if (context != null) {
			Node node = context.getNode();
			if (node instanceof TextNode) {
				TextNode tnode = (TextNode) node;
				textBuffer = tnode.acquireTextBuffer();
				if (textBuffer != null) {
					m_node = tnode;
				}
			}
			nodeUrl = node.getURL();
		}
		// The same fixed file name is passed to BasicDocument in both cases; the content comes
		// from the buffer when there is one.
		final BasicDocument doc = textBuffer != null ? new BasicDocument("foo.plsql",
				textBuffer) : new BasicDocument("foo.plsql");
		setLayout(new BorderLayout());
		m_editor.setText("");
		m_editor.setDocument(doc);
		// Cursor line highlight.
		m_editor.installPlugin(new LineHighlightPlugin());
		// Drag and Drop object names from CA tree.
		m_dnd = new RaptorDnDPlugin();
		m_dnd.setWorksheetConnection(m_worksheet.getConnectionName());
		m_editor.installPlugin(m_dnd);
		// Status bar.
		m_editor.installPlugin(m_statusBar);
		// Line number gutter.
		m_editor.installPlugin(m_sqlGutter);
		// Automatic parens matching feature.
		m_editor.installPlugin(new BraceMatchingPlugin());
		// Install all registered worksheet plugins.
		List<EditorPlugin> plugins = (List<EditorPlugin>) (List) WorksheetEditorPluginRegistry
				.getPlugins(context);
		for (EditorPlugin plugin : plugins) {
			m_editor.installPlugin(plugin);
			if (plugin instanceof RaptorEditorPlugin) {
				RaptorEditorPlugin rep = (RaptorEditorPlugin)plugin;
				rep.setLineGutter(m_sqlGutter);
				rep.setNodeURL(nodeUrl);
				m_installedPlugins.add(rep);
			}
		}
		// Code folding
		m_foldingPlugin = new WorksheetFoldingPlugin();
		m_editor.installPlugin(m_foldingPlugin);
		final CodeFoldingMargin foldingMargin = m_foldingPlugin.getCodeFoldingMargin();
		HighlightEditorPlugin hep = new HighlightEditorPlugin(m_editor);
		m_foldingPlugin.parser.addParserEventListener(hep);

		// Tooltips provided by the highlight plugin
		TooltipPlugin tooltip = new TooltipPlugin();
		m_editor.addToolTipProvider(tooltip.provider);
		m_editor.addPropertyChangeListener(tooltip);
		tooltip.addTooltip(hep);
		// Row header of the scroll pane, with the folding margin on the east and the line gutter
		// in the centre, so both scroll with the text.
		JPanel gutterpanel = new JPanel(new BorderLayout());
		gutterpanel.add(foldingMargin, BorderLayout.EAST);
		gutterpanel.add(m_sqlGutter, BorderLayout.CENTER);
		m_sqlGutter
				.addGutterClickListener(m_gutterListener);
		// Builds the gutter menu, whose Bookmarks item uses m_gutterListener as its action
		// listener.
		createContextMenu();
		m_editor.installPlugin(m_fileOverviewMargin);
		JScrollPane scroller = new JScrollPane(m_editor);
		scroller.setRowHeaderView(gutterpanel);
		JPanel editorPanel = new JPanel(new BorderLayout());
		editorPanel.add(scroller, BorderLayout.CENTER);
		editorPanel.add(m_fileOverviewMargin, BorderLayout.EAST);
		// The top of the split holds the worksheet and query builder tabs. The bottom stays empty
		// until addPanel adds the result tabs.
		splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		m_topPane = new CustomTabbedPane();
		m_topPane.addTab(null, WorksheetResources.getString("WORKSHEET_TAB_TITLE"), editorPanel);
		m_queryBuilderPanel = new QueryBuilderEditPanel(m_editor);
		m_topPane.addTab(null, WorksheetResources.getString("QUERYBUILDER_TAB_TITLE"), m_queryBuilderPanel.getGUI());
		// Registers controllers with IDE actions; dispose undoes this through
		// removeEditorControllers.
		addEditorControllers();
		splitter.setTopComponent(m_topPane);
		splitter.setOneTouchExpandable(true);
		// A resize weight of 0.5 shares extra height equally between the editor and the results.
		splitter.setResizeWeight(0.5);
		add(splitter, BorderLayout.CENTER);
		m_tabs.setSplitter(splitter);
		// Keep the toolbar actions in sync with edits
		m_editor.getDocument().addDocumentListener(m_documentListener);
		// Add a listener for document changes that we use to manage
		// the JTextComponent listeners.
		m_editor.addPropertyChangeListener("document",
				new PropertyChangeListener() {
					// When the editor receives a new document, the document listener moves from
					// the old document to the new one. The undo handler moves only while the panel
					// is displayed.
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						Document old = (Document) evt.getOldValue();
						if (old != null) {
							old.removeDocumentListener(m_documentListener);
							if (m_handler != null) {
								old.removeUndoableEditListener(m_handler);

							}
						}
						Document current = (Document) evt.getNewValue();
						if (current != null) {
							current.addDocumentListener(m_documentListener);
							if (m_handler != null) {
								current.addUndoableEditListener(m_handler);
							}
						}
					}
				});
	}
	
	@Override
	public void addNotify() {
		// Listeners are attached once per display, and removeNotify nulls m_handler so that a
		// later display recreates them. Each FocusHelper registers on this panel's component tree
		// as it is at that moment.
		super.addNotify();
		if (m_handler == null) {
			m_handler = new Handler();
			m_editor.addPopupManager(m_handler);
			m_editor.addKeyListener(m_handler);
			m_editor.getDocument().addUndoableEditListener(m_handler);
			m_focusHelper = new FocusHelper();
			m_helpFocusHelper = new FocusHelper();
			// The help helper records focus into m_helpFocusComponent instead of m_focusComponent.
			m_helpFocusHelper.setIsForHelp();
		}
	}

	WorksheetTabbedPane getWorksheetTabbedPane() {
		return m_tabs;
	}

	private void createContextMenu() {
		// Builds the menu only once. m_gutterCtxMenu holds the Gutter submenu, which
		// GutterListener.lineClicked shows.
		if (m_gutterCtxMenu == null) {
			JPopupMenu ctx = new JPopupMenu("Context Menu");
			JMenuItem bookmarksItem = new JMenuItem(
					WorksheetResources.getString("WORKSHEET_MENU_BOOKMARKS"));
			JMenuItem lineNumbersItem = new JMenuItem(WorksheetResources.getString("WORKSHEET_MENU_LINE_NUMBERS"));
			final String gutterName = WorksheetResources.getString("WORKSHEET_MENU_GUTTER");
			final JPopupMenu gutterMenu = new JPopupMenu(gutterName);
			bookmarksItem.addActionListener(m_gutterListener);
			lineNumbersItem.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// Flips the show-line-numbers property in the shared EditorProperties, not on
					// this gutter alone.
					EditorProperties ep = EditorProperties.getProperties();
					// Toggle visibility of line number column in the gutter:
					ep.putBooleanProperty("show-line-numbers", 
							!ep.getBooleanProperty("show-line-numbers"));
				}
			});
			gutterMenu.add(bookmarksItem);
			gutterMenu.add(lineNumbersItem);
			ctx.add(gutterMenu);
			addMouseListener (new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent evt) {
					int modifiers = evt.getModifiers();
					if ((modifiers & InputEvent.BUTTON2_MASK) != 0
							|| (modifiers & InputEvent.BUTTON3_MASK) != 0) {
						ctx.show(m_sqlGutter, evt.getX(), evt
								.getY());
					}
				}
			});
			m_gutterCtxMenu = gutterMenu;
		}
	}
	
	/**
	 * Releases resources in a set order: the toolbar, the node's text buffer, the query builder,
	 * every top tab, the IDE controllers, then the folding plugin and the document listener.
	 * m_worksheet and m_editor are then nulled, so methods that use them must not run afterwards.
	 */
	void dispose() {
		m_toolbar.dispose();
		m_toolbar.removeAll(); //avoid memory leak
		if (m_node != null)
		{
			m_node.releaseTextBuffer();
		}
		m_queryBuilderPanel.dispose();
		DefaultListModel tabModel = m_topPane.getTabModel();
		// Always removes the first tab until the model is empty, which avoids the index shifts
		// that removing while iterating would cause.
		while(!tabModel.isEmpty()) //To avoid memory leak by CustomTabbedPane
		{
			m_topPane.removeTab((DefaultCustomTabPage) tabModel.getElementAt(0));
		}
		m_queryBuilderPanel = null;
		removeEditorControllers();
		
		m_worksheet = null;
		m_foldingPlugin.deinstall(m_editor);
		m_editor.getDocument().removeDocumentListener(m_documentListener);
		m_editor = null;
	}
	
	EditorStatusBar getEdtiorStatusBar() {
		return m_statusBar;
	}
	
	Component getFocusComponent() {
		return m_focusComponent;
	}
	
	Component getHelpFocusComponent() {
		return m_helpFocusComponent;
	}

	/**
	 * Returns null when the resource is not found relative to this class.
	 */
	private Icon getIcon(String name) {
		Icon icon = null;
		URL url = getClass().getResource(name);
		if (url != null) {
			icon = new ImageIcon(url);
		}
		return icon;
	}

	Toolbar getToolbar() {
		return m_toolbar;
	}

	/**
	 * Replaces the toolbar that keyTyped and the document listener refresh and that dispose
	 * disposes.
	 */
	public void setToolbar(Toolbar toolbar) {
		m_toolbar = toolbar;
	}

	@Override
	public void removeNotify() {
		// Mirrors addNotify: detaches the handler and both focus helpers, and clears the help
		// focus component.
		if (m_handler != null) {
			m_editor.removePopupManager(m_handler);
			m_editor.removeKeyListener(m_handler);
			m_editor.removeMouseListener(m_handler);
			m_editor.getDocument().removeUndoableEditListener(m_handler);
			m_helpFocusHelper.cleanup();
			m_helpFocusHelper = null;
			m_helpFocusComponent = null;
			m_focusHelper.cleanup();
			m_focusHelper = null;
			m_handler = null;
		}
		super.removeNotify();
	}

	/**
	 * Shows the right-click popup menu.
	 * 
	 * @param evt
	 *            the event that triggered the popup menu
	 */
	private void tryContextMenu(MouseEvent evt) {
		// Focus moves to the clicked component on every press and release, even when no popup
		// follows.
		evt.getComponent().requestFocus();
		if (evt.isPopupTrigger()) {
			Context context  = m_worksheet.getContext(evt);
			if (context!=null){
				m_worksheet.getContextMenu().show(context);
			}
		}
	}

	/**
	 * Sets the editor and a callback on the specified worksheet context. This
	 * enables all worksheet components to navigate the UI to perform whatever
	 * actions they need to do.
	 * 
	 * @param worksheetCtx
	 *            the worksheet context to be updated.
	 */
	void updateContext(WorksheetContext worksheetCtx) {
		// Each call installs a new Callback, and all of them act on this panel's shared state.
		worksheetCtx.setEditor(m_editor);
		worksheetCtx.setCallback(new Callback());
	}

	/**
	 * Adds a result panel tab to the UI.
	 * 
	 * @param panel
	 *            the result panel to be added as a tab
	 */
	void addPanel(final WorksheetResultPanel panel) {

		// Can be null from WorksheetPlugins.
		ITabCloseListner listener = new ITabCloseListner() {

			// Runs its work only when the tab count has reached zero: it saves the divider
			// position, removes the results area from the split, and unregisters the help focus
			// listeners from this panel's GUI.
			public void tabClosed() {

				if (m_tabs.getNumberOfTabs() <= 0) {
					dividerLocation = splitter.getDividerLocation();
					splitter.remove(m_tabs);
					if( null != m_helpFocusHelper )
					{
						m_helpFocusHelper.removeFocusListenerRecurse(panel.getGUI());
					}
					m_helpFocusComponent = null;
				}
			}
		};
		
		List<ITabCloseListner> listeners = new ArrayList<ITabCloseListner>();
		listeners.add(listener);
		
		m_tabs.addTab(panel, listeners);
		
		// Show the results area again if it was removed
		if (splitter.getBottomComponent() == null) {
			// Puts the result tabs back into the split, since tabClosed takes them out when the
			// last tab closes.
			splitter.setBottomComponent(m_tabs);
		}
		// Restore the divider location saved when the last tab was closed
		if (dividerLocation != 0) {
			// A saved location is applied once and then reset to 0, so 0 also means nothing is
			// saved. For example, closing the last tab with the divider at 300 and then adding a
			// panel restores 300.
			splitter.setDividerLocation(dividerLocation);
			dividerLocation = 0; 
		}
		
		if (null != panel) {
			// Run-script text panes report focus to m_focusHelper, and the whole panel GUI reports
			// focus to the help helper, because both helpers registered only on components present
			// when addNotify ran.
			if (panel instanceof RunScriptPanel) {
				((RunScriptPanel) panel).getTextPane().addFocusListener(m_focusHelper);
			}
			
			if (null != m_helpFocusHelper)
				m_helpFocusHelper.addFocusListenerRecurse(panel.getGUI());
		}
	}

	WorksheetResultPanel getSelectedResultPanel() {
		return m_tabs.getSelectedResultPanel();
	}

	private CompletionInsight m_insight = null;

	void invokeInsight(String conn) {
		m_worksheet.getContext();
		// Only connections that Connections reports as Oracle get completion. Each call replaces
		// any installed insight plugin with a new one bound to the connection and the worksheet's
		// parser.
		boolean isSQL = Connections.getInstance(). isOracle(conn);
		if (isSQL) {
			if (m_insight != null) {
				m_editor.deinstallPlugin(m_insight);
			}
			m_insight = new CompletionInsight(conn, m_worksheet.getParser());
			m_editor.installPlugin(m_insight);
		}
	}

	public BasicEditorPane getEditorPane() {
		return m_editor;
	}

	private String _lastConnName;

	void updateWorksheetConnection(String connName) {
			// The query builder always gets the connection. The other plugins are updated only
			// when the name differs from the last one, and a null name is always passed on; the
			// sequence "A", "A", null, null updates them on the first call and on both null calls.
			m_queryBuilderPanel.setConnection(connName);
			if (connName == null || !connName.equals(_lastConnName)) {
				_lastConnName = connName;
				m_dnd.setWorksheetConnection(connName);
				for (RaptorEditorPlugin rep: m_installedPlugins) {
					rep.setConnection(connName);
				}
			}
	}

	private void addEditorControllers() {
		// Each edit command gets the shared edit-source controller, and both document navigation
		// ids get the next/previous controller. removeEditorControllers must mirror this
		// registration.
		for (String command : m_editSourceCommands) {
			IdeAction action = IdeAction.find(command);
			action.addController(m_editSourceController);
		}
		IdeAction.addController(NEXT_DOCUMENT_CMD_ID, m_prevNextEditorController);
		IdeAction.addController(PREVIOUS_DOCUMENT_CMD_ID, m_prevNextEditorController);
	}

	private void removeEditorControllers() {
		for (String command : m_editSourceCommands) {
			IdeAction action = IdeAction.find(command);
			action.removeController(m_editSourceController);
		}
		IdeAction.removeController(NEXT_DOCUMENT_CMD_ID, m_prevNextEditorController);
		IdeAction.removeController(PREVIOUS_DOCUMENT_CMD_ID, m_prevNextEditorController);
	}
	
	QueryBuilderEditPanel getQueryBuilderEditPanel(){
		return m_queryBuilderPanel;
	}
	
	/**
	 * Records the most recent focus owner among the components it was registered on. There is one
	 * instance per target field, selected by forHelp.
	 */
	private final class FocusHelper implements FocusListener {
		
		private boolean forHelp = false;
		
		@Override
		public void focusGained(FocusEvent e) {
			if (forHelp)
				m_helpFocusComponent = (Component) e.getSource();
			else
				m_focusComponent = (Component) e.getSource();
			
		}
		
		public void setIsForHelp() {
			forHelp = true;
		}
		
		/**
		 * Registering in the constructor means a helper listens as soon as it exists; cleanup
		 * walks the same tree to detach.
		 */
		private FocusHelper() {
			this.addFocusListenerRecurse(WorksheetGUI.this);
		}
		
		private void cleanup() {
			this.removeFocusListenerRecurse(WorksheetGUI.this);
		}

		@Override
		public void focusLost(FocusEvent e) {
		}
		
        /**
         * Walks the tree depth first, children before their container, and adds this listener to
         * every component, including the root.
         */
        private void addFocusListenerRecurse(Component c) {
            if (c instanceof Container) {
                Container cont = (Container) c;
                Component[] children = cont.getComponents();

                for (int i = 0; i < children.length; i++) {
                	addFocusListenerRecurse(children[i]);
                }
            }
            c.addFocusListener(this);
        }
        
        /**
         * Walks the same depth-first order as addFocusListenerRecurse, so it only reaches
         * components still in the tree when it is called.
         */
        private void removeFocusListenerRecurse(Component c) {
            if (c instanceof Container) {
                Container cont = (Container) c;
                Component[] children = cont.getComponents();

                for (int i = 0; i < children.length; i++) {
                	removeFocusListenerRecurse(children[i]);
                }
            }
            c.removeFocusListener(this);
        }
		
	};
	
}
