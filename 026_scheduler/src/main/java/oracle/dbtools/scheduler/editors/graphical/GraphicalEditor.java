/*
 * Shows a scheduler database object as a JGraphX graph inside an IDE editor, with a toolbar of
 * select, pan, layout, zoom and object-action commands. open first builds the UI through getGUI
 * and createViewerUI, which create the GraphicalEditorController and wire the toolbar to the inner
 * Controller classes. updateContent then loads a GraphEngineModel for the context's ViewerNode and
 * hands it to that controller. Graph models are cached per node URL in modelMap. The select, pan,
 * layout and zoom controllers act on graphicalEditorController, so they only work once
 * createViewerUI has run.
 */
package oracle.dbtools.scheduler.editors.graphical;

import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;

import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.editors.DbEditor;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.format.ui.ExportContextMenuListener;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.SchedulerAddin;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.editors.graphical.controller.GraphicalEditorController;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineModel;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenAbortedException;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;

public class GraphicalEditor extends Editor implements DbEditor {

	Toolbar toolbar = null;
	/**
	 * Shared by every instance: each new editor copies the current value into idNum and then
	 * increments it, so the first editor gets 0 and the next gets 1.
	 */
	static int number = 0;
	int idNum = number++;
	String connectionName = null;
	JComponent gui = null;
	private mxGraphComponent graphComponent;
	private GraphicalEditorController graphicalEditorController;
	private EditorController editorController = new EditorController();
	/**
	 * Caches graph models keyed by the viewer node's URL. A null model is stored as well, but get
	 * still returns null for it, so the lookup through SchedulerAddin is repeated on the next
	 * updateContent.
	 */
	Map<URL, GraphEngineModel> modelMap = new HashMap<URL, GraphEngineModel>();
	ViewerNode viewerNode = null;

	public GraphicalEditor() {
		super();
		setEditorAttribute("ObjectActionController.IGNORE_REFRESH", Boolean.TRUE);
	}

	public void open() throws OpenAbortedException {
		// getGUI must run before updateContent, because updateContent calls
		// graphicalEditorController, which only createViewerUI creates.
		getGUI();
		updateContent();
	}

	protected JComponent createViewerUI() {
		// gui doubles as the built-once flag, so later calls return the same graph component
		// without rebuilding the controller or toolbar.
		if (gui == null) {
			graphicalEditorController = new GraphicalEditorController(this);
			GraphicalEditorToolbarActions actions = new GraphicalEditorToolbarActions();
			// This local shadows the field, but getToolbar creates and returns the field itself,
			// so the toolbar filled here is the one getFixedTopMargin later shows.
			Toolbar toolbar = getToolbar();
			// One ZoomActionController instance fills the last three controller slots, and its
			// handleEvent tells the zoom-in, zoom-out and zoom-combo commands apart by command id.
			ZoomActionController controller = new ZoomActionController();
			actions.initToolBar(this, toolbar, graphicalEditorController.getJGraphXComponent().getGraph().getView(), null, 
					new DefaultActionController(), graphicalEditorController.getReadOnlyModeActionController(), new LayoutActionController(),
					new SelectModeActionController(), new PanModeActionController(), null, controller, controller, controller);
			graphComponent = graphicalEditorController.getJGraphXComponent();
			graphComponent.setImportEnabled(true);
			graphComponent.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			graphComponent.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			gui = graphComponent;
			
		}
		return gui;
	}

	protected void updateContent() {
		Context context = getContext();
		Node node = context.getNode();
		// Only ViewerNode contexts are loaded. Any other node leaves the current graph, model and
		// connection name unchanged.
		if (node instanceof ViewerNode) {
			viewerNode = (ViewerNode) node;
			DBObject dbObject = viewerNode.getDBObject();
			connectionName = dbObject.getConnectionName();
			GraphEngineModel model = modelMap.get(viewerNode.getURL());
			if (model == null) {
				// A missing model is obtained by the object's type, for example "SCHEDULER" for
				// the nodes that GraphicalEditorAddin routes here.
				model = SchedulerAddin.getGraphEngineModel(dbObject.getObjectType());
				modelMap.put(viewerNode.getURL(), model);
			}
			if (model != null) {
				// The model gets its node before the controller receives the model and imports the
				// context, so the node is in place during the import.
				model.setNode(viewerNode);
				graphicalEditorController.setModel(model);
				graphicalEditorController.importContext(context, null, null);
			}
		}
	}

	public Component getFixedTopMargin() {
		// Puts the lazily created toolbar above the graph as a fixed margin.
		return getToolbar();
	}

	@Override
	public Toolbar getToolbar() {
		if (toolbar == null) {
			toolbar = new oracle.ide.controls.Toolbar();			
		}
		return toolbar;
	}

	public void close() {
		// The base editor closes first, then the graph controller.
		super.close();
		graphicalEditorController.close();
	}

	public Controller getController() {
		// All IDE commands for this editor go through editorController, which forwards them to the
		// EditorManager.
		return editorController;
	}

	protected Element[] getSelectionFromUI() {
		return graphicalEditorController.getSelection();
	}

	@Override
	public Component getGUI() {
		return createViewerUI();
	}

	public void update(Object o, UpdateMessage message) {
	}

	public void activate() {
		super.activate();
	}

	public void deactivate() {
		super.deactivate();
	}

	public void editorHidden() {
		super.editorHidden();
	}

	public void editorShown() {
		super.editorShown();
	}

	public synchronized void setContext(Context context) {
		super.setContext(context);
	}

	public Object getEditorAttribute(String name) {
		// Always answers false for "scrollable", because the graph component already has its own
		// scroll bars, set to AS_NEEDED in createViewerUI.
		if (name.equals("scrollable")) {
			return Boolean.FALSE;
		}
		return super.getEditorAttribute(name);
	}

	public String getConnectionName() {
		return this.connectionName;
	}

	public GraphicalEditorController getGraphicalEditorController() {
		return graphicalEditorController;
	}

	private class EditorController implements Controller {
		public boolean handleEvent(IdeAction action, Context context) {
			if (IDBEditor.CONN_CLOSED_CMD_ID == action.getCommandId()) {
				// a closed connection is passed on as command 48
				IdeAction action1 = IdeAction.get(48);
				return EditorManager.getEditorManager().handleEvent(action1, context);
			}
			return EditorManager.getEditorManager().handleEvent(action, context);
		}

		public boolean update(IdeAction action, Context context) {
			// For the connection-closed command, update reports it as handled without asking the
			// EditorManager; handleEvent still forwards the replacement command.
			if (IDBEditor.CONN_CLOSED_CMD_ID == action.getCommandId()) {
				return true;
			}
			return EditorManager.getEditorManager().update(action, context);
		}
	}
	
	private class DefaultActionController implements Controller {

		/**
		 * On the default command with exactly one ObjectNode selected, builds the object's
		 * XML-based action menu, refreshes each item's state, moves the items into an IDE
		 * ContextMenu and pops it up at the toolbar button or the event source. It returns true in
		 * every case.
		 */
		public boolean handleEvent(IdeAction action, Context context) {
			int commandId = action.getCommandId();
			Element[] selection = context.getSelection();
			if (commandId == GraphicalEditorToolbarActions.DEFAULT_CMD_ID && selection != null && selection.length == 1
					&& selection[0] instanceof ObjectNode) {
				context.getView().getGUI().requestFocus();
				DBObject object = new DBObject(selection[0]);
				// build the object's action menu and show it
				JPopupMenu menu = XMLBasedObjectAction.getInstance().getMenu(object);
				XMLBasedObjectAction.getInstance().checkActionVersions(object, false);
				if (menu.getComponentCount() > 0) {
					Component component = null;
					// The toolbar button stored under "BUTTON" is preferred as the menu's anchor;
					// the event source is used only when no button is stored.
					if (action.getValue("BUTTON") != null) {
						component = (Component) action.getValue("BUTTON");
					} else if (context.getEvent() != null && context.getEvent().getSource() != null) {
						component = (Component) context.getEvent().getSource();
					}
					// The DBObject is stored on the context before updateMenu, which passes this
					// context to each item's updateAction.
					context.setProperty("ObjectAction.DBOBJECT", object);
					updateMenu(menu, context);
					ContextMenu cmenu = new ContextMenu();
					// The ContextMenu is prepared with the current editor's context, not the
					// action's context passed in.
					Context menuContext = EditorManager.getEditorManager().getCurrentEditor().getContext();
					cmenu.addContextMenuListener(ExportContextMenuListener.getInstance());
					cmenu.prepareShow(menuContext);
					cmenu.sortContainer(menu);
					// move all the menu items into the context menu and show it
					Component[] components = menu.getComponents();
					for (Component component1 : components) {
						cmenu.add(component1);					
					}
					((JPopupMenu)cmenu.getGUI(true)).show(component, 0, 0);
				}
			}
			return true;
		}

		@Override
		public boolean update(IdeAction action, Context context) {
			// Starts disabled and is enabled only when the view's selection holds exactly one
			// ObjectNode.
			action.setEnabled(false);
			Element[] selection = context.getView().getSelection();
			if (selection != null && selection.length == 1) {
				action.setEnabled(selection[0] instanceof ObjectNode);
			}
			return true;
		}
		
		private void updateMenu( JPopupMenu menu, Context cntxt )
		{
			// The size is read once; this loop only updates items and never adds or removes them.
			for( int i = 0, sz = menu.getComponentCount(); i < sz; i++ )
			{
				Component c = menu.getComponent( i );
				if (c instanceof JMenu)
				{
					// recurse into submenus
					updateMenu(((JMenu)c).getPopupMenu(), cntxt);
				}
				else if (c instanceof JMenuItem)
				{
					((IdeAction)((JMenuItem)c).getAction()).updateAction( cntxt ); 
				}
			}
		}
	}
	
	/**
	 * Select and pan modes are two views of one panning flag: select on means panning off, so the
	 * two toolbar toggles always show opposite states.
	 */
	private class SelectModeActionController implements Controller {
		public boolean handleEvent(IdeAction action, Context context) {
			boolean state = action.getState();
			graphicalEditorController.setPanning(!state);
			return true;
		}

		public boolean update(IdeAction action, Context context) {
			action.setEnabled(true);
			action.setState(!graphicalEditorController.isPanning());
			return true;
		}
	}
	
	private class PanModeActionController implements Controller {
		public boolean handleEvent(IdeAction action, Context context) {
			boolean state = action.getState();
			graphicalEditorController.setPanning(state);
			return true;
		}

		public boolean update(IdeAction action, Context context) {
			action.setEnabled(true);
			action.setState(graphicalEditorController.isPanning());
			return true;
		}
	}
	
	private class LayoutActionController implements Controller {
		public boolean handleEvent(IdeAction action, Context context) {
			graphicalEditorController.layout();
			return true;
		}

		public boolean update(IdeAction action, Context context) {
			action.setEnabled(true);
			return true;
		}
	}
	
	/**
	 * Handles zoom in, zoom out and the zoom combo box; the combo takes either a fit-to-page label
	 * or a percentage.
	 */
	private class ZoomActionController implements Controller {
		public boolean handleEvent(IdeAction action, Context context) {
			if (action.getCommandId() == GraphicalEditorToolbarActions.ZOOM_IN_CMD_ID) {
				graphicalEditorController.getJGraphXComponent().zoomIn();
			} else if (action.getCommandId() == GraphicalEditorToolbarActions.ZOOM_OUT_CMD_ID) {
				graphicalEditorController.getJGraphXComponent().zoomOut();
			} else if (action.getCommandId() == GraphicalEditorToolbarActions.ZOOM_CMD_ID) {
				EventObject event = context.getEvent();
				if (event != null && event.getSource() instanceof JComboBox) {
					@SuppressWarnings("unchecked")
					String selectedItem = (String) ((JComboBox<String>) event.getSource()).getSelectedItem();
					if (selectedItem.equals(SchedulerArb.getString("GRAPHICALEDITOR_ZOOM_PAGE_LABEL"))) {
						mxRectangle bounds = graphComponent.getGraph().getGraphBounds();
						mxPoint translate = graphComponent.getGraph().getView().getTranslate();
						Dimension size = graphComponent.getSize();
						double scale = graphComponent.getGraph().getView().getScale();
						// fit the graph to the page along its limiting dimension
						double newScale = 1;
						// Compares the aspect ratios to pick the limiting side. For a component of
						// 800x400 (ratio 2) and graph bounds of 300x300 (ratio 1) at scale 1.5,
						// the height limits: the unscaled height is 300/1.5=200, so
						// newScale=400/200=2.
						if ((size.getWidth() / size.getHeight()) > (bounds.getWidth() / bounds.getHeight())) {
							newScale = (size.getHeight() / (bounds.getHeight() / scale));
							// Shifts the translate by the unscaled top offset, so the graph's top
							// edge lands at the component's edge.
							translate.setY(translate.getY() - bounds.getY() / scale);
						} else {
							newScale = (size.getWidth() / (bounds.getWidth() / scale));
							translate.setX(translate.getX() - bounds.getX() / scale);
						}
						graphComponent.getGraph().getView().scaleAndTranslate(newScale, translate.getX(), translate.getY());
					} else {
						try {
							// Turns an entry like "150%" into 150, and then into a zoom factor of
							// 1.5.
							String s = selectedItem.replace("%", "");
							graphComponent.zoomTo(((Double.parseDouble(s)) / 100), graphComponent.isCenterZoom());
						} catch (Exception e) {
							// ignore entries that are not a percentage
						}
					}
				}
			}
			return true;
		}

		public boolean update(IdeAction action, Context context) {
			action.setEnabled(true);
			return true;
		}
	}

}
