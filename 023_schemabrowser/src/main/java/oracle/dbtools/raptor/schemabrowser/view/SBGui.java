/*
 * A Swing panel that lets the user pick a schema, then an object type, and browse that type's
 * database objects, with a search field that filters the list. A schema choice starts a background
 * TypesTask that refills the type picker, and the chosen type then starts an ObjectsTask that
 * refills the object list. While either task runs, setPanelState shows the loading card and
 * disables the controls. init chains two modal tasks: one builds the SBModel and the next loads
 * its schemas. The panel follows connection open and disconnect events, and it listens on the
 * connection's Database, held weakly, so that newly created objects appear or their types are
 * marked stale.
 */
package oracle.dbtools.raptor.schemabrowser.view;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.connections.AbstractConnectionListener;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.controls.DatabaseElementTransferable;
import oracle.dbtools.raptor.controls.FocusCorrector;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorController;
import oracle.dbtools.raptor.navigator.DefaultCreateActionProvider;
import oracle.dbtools.raptor.navigator.impl.DatabaseElement;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.schemabrowser.SchemaBrowserResources;
import oracle.dbtools.raptor.schemabrowser.model.ObjectsTask;
import oracle.dbtools.raptor.schemabrowser.model.SBComboBoxModel;
import oracle.dbtools.raptor.schemabrowser.model.SBListModel;
import oracle.dbtools.raptor.schemabrowser.model.SBModel;
import oracle.dbtools.raptor.schemabrowser.model.SBSchema;
import oracle.dbtools.raptor.schemabrowser.model.SBSearchCategory;
import oracle.dbtools.raptor.schemabrowser.model.SBType;
import oracle.dbtools.raptor.schemabrowser.model.SearchableListModel;
import oracle.dbtools.raptor.schemabrowser.model.TypesTask;
import oracle.dbtools.raptor.utils.ConnectionDetails;
import oracle.dbtools.raptor.utils.ConnectionDisconnectListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.DisconnectVetoException;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controls.DropDownMenuButton;
import oracle.ide.model.Element;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.util.MnemonicSolver;
import oracle.ide.util.Namespace;
import oracle.ide.util.dnd.TransferablesList;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBObjectProviderAdapter;
import oracle.javatools.db.DBObjectProviderListener;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.util.ModelUtil;

/**
 * The panel is its own listener for the combo action events, the drop-down buttons' item events,
 * the list's selection changes and the mouse presses used for the context menu.
 */
public class SBGui extends JPanel implements ListSelectionListener, ItemListener, MouseListener, ActionListener {
	/**
	 * Each picker gets one of these as its action command, and actionPerformed tells the two
	 * pickers apart by it.
	 */
	private static final String SCHEMAS_KEY = "Schemas";
	private static final String TYPES_KEY = "Types";

	/**
	 * Stays null until the init task finishes, so several methods check it before use.
	 */
	private SBModel m_model;
	/**
	 * Also registered as the search field's listener in createGUI, so typing in the search field
	 * filters this model.
	 */
	private SearchableListModel<DatabaseNode> m_objectsModel = new SearchableListModel<DatabaseNode>();
	private JList m_objects = new JList(m_objectsModel);
	private SBComboBoxModel<SBSchema> m_schemaModel = new SBComboBoxModel<SBSchema>();
	private JComboBox m_schemaPicker = new JComboBox(m_schemaModel);
	private DropDownMenuButton m_schemaBtn;
	private SearchField m_search = new SearchField();
	private SBComboBoxModel<SBType> m_typeModel = new SBComboBoxModel<SBType>();
	private JComboBox m_typePicker = new JComboBox(m_typeModel);
	private DropDownMenuButton m_typeBtn;

	/**
	 * The card names added in createGUI are "CLOSED", "OBJECTS" and "LOADING"; setPanelState must
	 * show exactly these strings.
	 */
	private CardLayout m_contentLayout = new CardLayout();
	private JPanel m_content = new JPanel(m_contentLayout);

	private static final String LOADING_STATE = "LOADING";
	private JPanel m_loadingPanel = new JPanel();

	private static final String OPEN_STATE = "OBJECTS";
	private static final String CLOSED_STATE = "CLOSED";

	private SBWindow m_view;
	/**
	 * Records the requested state at once, even when the visible change is deferred to the event
	 * thread.
	 */
	private PanelState m_state = PanelState.CLOSED;
	/**
	 * Held weakly; getDatabase drops the reference once the Database has been collected.
	 */
	private WeakReference<Database> m_db;
	/**
	 * Assigns mnemonics to the type button's popup; it is cleared at the start of each rebuild.
	 */
	private MnemonicSolver m_solver = new MnemonicSolver();
	// Reloads newly added objects of the shown type; other types are only marked for refresh
	private transient DBObjectProviderListener m_provListener = new DBObjectProviderAdapter() {
		// Example: the shown schema is SCOTT with type TABLE, and EMP (TABLE) and V1 (VIEW) are
		// added. EMP goes into the reload list, the VIEW type of SCOTT is marked for refresh if
		// the model already knows it, and loadObjects(TABLE, ["EMP"]) runs.
		public void schemaObjectsAdded(DBObjectProvider provider, Schema schema, SchemaObject[] objects) {
			String name = schema.getName();
			SBSchema cur = SBGui.this.getSelectedSchema();
			SBType type = SBGui.this.getSelectedType();
			// Requiring a selected type here lets the loop below use type without a null check.
			boolean isCurSchema = cur != null && type != null && ModelUtil.areEqual(cur.getShortLabel(), name);
			SBSchema sbSchema = SBGui.this.m_model != null?SBGui.this.m_model.getSchema(name):null;
			// Schemas unknown to the model are ignored entirely.
			if(sbSchema != null) {
				List<String> objectsToRefresh = new ArrayList();

				for(SchemaObject obj : objects) {
					String objType = obj.getType();
					String objName = obj.getName();
					if(isCurSchema && ModelUtil.areEqual(type.getTypeName(), objType)) {
						objectsToRefresh.add(objName);
					} else {
						SBType sbType = sbSchema.getTypeByName(objType, false);
						if(sbType != null) {
							sbType.markForRefresh();
						}
					}
				}

				// Reloads only when at least one added object belongs to the shown type.
				if(objectsToRefresh.size() > 0) {
					String[] sel = (String[])objectsToRefresh.toArray(new String[0]);
					SBGui.this.loadObjects(type, sel);
				}
			}

		}
	};

	/**
	 * The panel starts in the closed state and stays there until a context or a connection-open
	 * event calls init.
	 */
	public SBGui(SBWindow view) {
		super(new BorderLayout());
		this.createGUI(view);
		this.setPanelState(PanelState.CLOSED);
		Connections.getInstance().addConnectionDisconnectListener(new ConnectionDisconnectListener() {
			public void connectionDisconnected(ConnectionDetails details) {
				// getConnectionName is null without a model, so a disconnect only closes a panel
				// that has been initialised for that connection.
				if(ModelUtil.areEqual(details.getQualifiedConnectionName(), SBGui.this.getConnectionName())) {
					SBGui.this.setPanelState(PanelState.CLOSED);
					Database db = SBGui.this.getDatabase();
					if(db != null) {
						// Detaching first stops the provider listener from starting reloads for a
						// closed connection.
						db.removeProviderListener(SBGui.this.m_provListener);
						SBGui.this.setDatabase((Database)null);
					}
				}

			}

			public void checkDisconnect(ConnectionDetails name) throws DisconnectVetoException {
			}
		});
		Connections.getInstance().addConnectionListener(new AbstractConnectionListener() {
			public void connectionOpened(ConnectionEvent event) {
				// This matches against the view's connection name, not the model's, and reopens
				// with the catalog the model already uses.
				if(ModelUtil.areEqual(event.getConnectionName(), SBGui.this.m_view.getConnectionName())) {
					SBGui.this.init(event.getConnectionName(), SBGui.this.m_model.getCatalog());
				}
			}
		});
	}

	private void createGUI(SBWindow view) {
		this.m_view = view;
		JPanel filterPanel = new JPanel(new GridBagLayout());
		filterPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The action commands route combo changes through actionPerformed.
		this.m_schemaPicker.setActionCommand(SCHEMAS_KEY);
		this.m_schemaPicker.addActionListener(this);
		this.m_schemaPicker.setRenderer(new ObjectRenderer());
		this.m_schemaPicker.setName(SchemaBrowserResources.getString("SCHEMA_LIST_NAME"));
		this.m_schemaBtn = this.createSchemaMenuButton();
		this.m_typePicker.setActionCommand(TYPES_KEY);
		this.m_typePicker.addActionListener(this);
		this.m_typePicker.setRenderer(new ObjectRenderer());
		this.m_typePicker.setName(SchemaBrowserResources.getString("TYPE_LIST_NAME"));
		this.m_typeBtn = this.createTypeMenuButton();
		this.m_objects.setCellRenderer(new ObjectRenderer());
		this.m_objects.addListSelectionListener(this);
		FocusCorrector.attachFocusCorrector(this.m_objects);
		this.m_objects.addMouseListener(this);
		// Dragging rows exports them through ListTransferHandler as database element
		// transferables.
		this.m_objects.setDragEnabled(true);
		this.m_objects.setTransferHandler(new SBGui.ListTransferHandler());
		this.m_search.addSearchListener(this.m_objectsModel);
		SBSearchCategory[] categories = SBSearchCategory.getCategories();
		int count = categories.length;

		for(int i = 0; i < count; ++i) {
			SBSearchCategory cat = categories[i];
			this.m_search.addCategory(cat);
		}

		// These fixed names replace the resource-based names set on the pickers above.
		this.m_schemaPicker.setName("schemaPicker");
		this.m_typePicker.setName("typePicker");
		this.m_schemaBtn.setName("schemaBtn");
		this.m_typeBtn.setName("typeBtn");
		this.m_search.setName("search");
		this.m_objects.setName("objects");
		// Row 0 holds the schema picker and row 1 the type picker. Each picker stretches
		// horizontally (fill 2, weightx 1), and its drop-down button sits to the right with no
		// extra width (fill 1, weightx 0). Row 1 has a 5-pixel top inset.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = 10;
		gbc.weightx = 1.0D;
		gbc.fill = 2;
		gbc.insets = new Insets(0, 0, 0, 0);
		filterPanel.add(this.m_schemaPicker, gbc);
		++gbc.gridx;
		gbc.anchor = 10;
		gbc.weightx = 0.0D;
		gbc.fill = 1;
		gbc.insets = new Insets(0, 0, 0, 0);
		filterPanel.add(this.m_schemaBtn, gbc);
		gbc.gridx = 0;
		++gbc.gridy;
		gbc.anchor = 10;
		gbc.weightx = 1.0D;
		gbc.fill = 2;
		gbc.insets = new Insets(5, 0, 0, 0);
		filterPanel.add(this.m_typePicker, gbc);
		++gbc.gridx;
		gbc.anchor = 10;
		gbc.weightx = 0.0D;
		gbc.fill = 1;
		gbc.insets = new Insets(5, 0, 0, 0);
		filterPanel.add(this.m_typeBtn, gbc);
		this.add(filterPanel, "North");
		JPanel info = new JPanel();
		// The closed card offers only a button bound to the reopen action.
		info.add(new JButton(IdeAction.get(SBViewController.REOPEN_ID)));
		this.m_content.add(info, "CLOSED");
		this.m_content.add(new JScrollPane(this.m_objects), "OBJECTS");
		this.m_loadingPanel.add(new JLabel(SchemaBrowserResources.getString("MESSAGE_LOADING")));
		this.m_content.add(this.m_loadingPanel, "LOADING");
		this.add(this.m_content, "Center");
		this.add(this.m_search, "South");
	}

	/**
	 * Each selected list value is cast to Element; an empty selection gives an empty array.
	 */
	Element[] getSelection() {
		Object[] dn = this.m_objects.getSelectedValues();
		Element[] elements = new Element[dn.length];

		for(int x = dn.length - 1; x >= 0; --x) {
			elements[x] = (Element)dn[x];
		}

		return elements;
	}

	SBSchema getSelectedSchema() {
		return (SBSchema)this.m_schemaPicker.getSelectedItem();
	}

	SBType getSelectedType() {
		return (SBType)this.m_typePicker.getSelectedItem();
	}

	String getConnectionName() {
		return this.m_model != null?this.m_model.getConnectionName():null;
	}

	/**
	 * State 1 is SELECTED and 2 is DESELECTED. In this code only the two drop-down buttons add
	 * this as an item listener. Selecting a button rebuilds its popup from the current schema or
	 * type, and deselecting it empties the popup, so each use builds fresh items.
	 */
	public void itemStateChanged(ItemEvent e) {
		int sc = e.getStateChange();
		if(sc == 1) {
			if(this.m_model != null) {
				Object source = e.getSource();
				if(source == this.m_schemaPicker) {
					this.loadTypes((SBSchema)e.getItem());
				} else if(source == this.m_typePicker) {
					SBType item = (SBType)e.getItem();
					if(item != null) {
						this.loadObjects(item, (String[])null);
					}
				} else if(source == this.m_schemaBtn) {
					this.updateSchemaButtonMenu();
				} else if(source == this.m_typeBtn) {
					this.updateTypeButtonMenu();
				}

				this.updateActions();
			}
		} else if(sc == 2) {
			Object source1 = e.getSource();
			if(source1 == this.m_typeBtn) {
				clearButtonMenu(this.m_typeBtn);
			} else if(source1 == this.m_schemaBtn) {
				clearButtonMenu(this.m_schemaBtn);
			}
		}

	}

	private void updateActions() {
	}

	/**
	 * A schema change reloads the types. loadTypes' postProcess then sets the type picker's
	 * selection, which comes back here as TYPES_KEY and loads the objects. A null type is skipped.
	 */
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		if(SCHEMAS_KEY.equals(cmd)) {
			this.loadTypes((SBSchema)this.m_schemaModel.getSelectedItem());
		} else if(TYPES_KEY.equals(cmd)) {
			SBType item = (SBType)this.m_typeModel.getSelectedItem();
			if(item != null) {
				this.loadObjects(item, (String[])null);
			}
		}

		this.updateActions();
	}

	/**
	 * The panel shows loading and the type model is emptied before the task runs. The handler is
	 * given m_typeModel and calls postProcess with it after the task.
	 */
	private void loadTypes(final SBSchema schema) {
		// Read before the clear below, because clearing the model drops the current selection.
		final SBType oldType = (SBType)this.m_typePicker.getSelectedItem();
		TypesTask task = new TypesTask(schema, this.m_model.getConnectionName());
		this.setPanelState(PanelState.LOADING);
		this.m_typeModel.clear();
		task.getDescriptor().addListener(new TaskHandler<SBType>(this, this.m_typeModel, task) {
			protected void postProcess(RaptorTaskEvent event, SBListModel<SBType> lstModel) {
				// Prefer the type of the same name in the new schema so switching schema keeps the
				// user on, say, tables; with no earlier type or none of that name, fall back to the
				// first loaded entry, or null when the schema has none.
				SBType item = oldType != null?schema.getTypeByName(oldType.getTypeName(), false):null;
				if(item == null && lstModel.getSize() > 0) {
					item = (SBType)lstModel.getElementAt(0);
				}
				SBGui.this.m_typePicker.setSelectedItem(item);
			}
		});
		RaptorTaskManager.getInstance().addTask(task);
	}

	/**
	 * filterNodes is handed to ObjectsTask. Callers pass null for a full reload, or the names of
	 * newly added objects from the provider listener.
	 */
	private void loadObjects(final SBType type, String[] filterNodes) {
		ObjectsTask task = new ObjectsTask(type, this.m_model.getConnectionName(), filterNodes);
		this.setPanelState(PanelState.LOADING);
		task.getDescriptor().addListener(new TaskHandler<DatabaseNode>(this, this.m_objectsModel, task) {
			// The object list is emptied before the task's results arrive.
			protected void preProcess(RaptorTaskEvent event, SBListModel<DatabaseNode> lstModel) {
				lstModel.clear();
			}
		});
		RaptorTaskManager.getInstance().addTask(task);
	}

	/**
	 * LOADING shows the loading card, and OPEN shows the object list with the controls enabled.
	 * Every other state shows the closed card. Controls are disabled in every state except OPEN,
	 * including while loading. The UI work runs inline on the event thread; from other threads it
	 * is queued with invokeLater.
	 */
	void setPanelState(final PanelState state) {
		this.m_state = state;
		Runnable runnable = new Runnable() {
			public void run() {
				boolean enable = false;
				String layoutID = "CLOSED";
				switch(state) {
				case LOADING:
					layoutID = "LOADING";
					break;
				case OPEN:
					enable = true;
					layoutID = "OBJECTS";
				}

				SBGui.this.m_contentLayout.show(SBGui.this.m_content, layoutID);
				SBGui.this.m_schemaPicker.setEnabled(enable);
				SBGui.this.m_typePicker.setEnabled(enable);
				SBGui.this.m_search.setEnabled(enable);
				SBGui.this.m_schemaBtn.setEnabled(enable);
				SBGui.this.m_typeBtn.setEnabled(enable);
				SBGui.this.updateActions();
			}
		};
		if(SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}

	}

	PanelState getPanelState() {
		return this.m_state;
	}

	/**
	 * The connection and catalog come from two context properties; a null context does nothing.
	 */
	void setContext(Context context) {
		if(context != null) {
			this.init((String)context.getProperty("SchemaBrowser.Connection"), (String)context.getProperty("SchemaBrowser.CATALOG"));
		}

	}

	/**
	 * Clearing m_db after collection means later calls return null without dereferencing again.
	 */
	private Database getDatabase() {
		if(this.m_db != null) {
			Database ret = (Database)this.m_db.get();
			if(ret == null) {
				this.m_db = null;
			}

			return ret;
		} else {
			return null;
		}
	}

	/**
	 * A null database is wrapped too; getDatabase then returns null and clears the field.
	 */
	private void setDatabase(Database db) {
		this.m_db = new WeakReference(db);
	}

	/**
	 * The provider listener moves only when the Database instance differs from the current one, so
	 * repeated init on the same connection does not register it twice. A DBException is reported,
	 * and the model tasks are still queued.
	 */
	private void init(final String connName, final String catalog) {
		try {
			Database database = Connections.getInstance().getDatabase(connName, false);
			Database current = this.getDatabase();
			if(current != database) {
				if(current != null) {
					current.removeProviderListener(this.m_provListener);
				}

				if(database != null) {
					database.addProviderListener(this.m_provListener);
					this.setDatabase(database);
				}
			}
		} catch (DBException ex) {
			ExceptionHandler.handleException(ex, connName);
		}

		final DatabaseQueryTask<SBModel> initTask = new DatabaseQueryTask<SBModel>("SB Init", IRaptorTaskRunMode.MODAL, false, true) {
			protected SBModel doWork() throws TaskException {
				return new SBModel(connName, catalog);
			}

			public String getConnectionName() {
				return connName;
			}

			public String getQuery() {
				return null;
			}
		};
		final DatabaseQueryTask<Collection<SBSchema>> schemaTask = new DatabaseQueryTask<Collection<SBSchema>>("Schema Load", IRaptorTaskRunMode.MODAL, false, true) {
			protected Collection<SBSchema> doWork() throws TaskException {
				return SBGui.this.m_model.getSchemas();
			}

			public String getConnectionName() {
				return connName;
			}

			public String getQuery() {
				return null;
			}
		};
		// The schema task is queued only after the model is stored, so getSchemas runs against the
		// new model. If getResult fails or is interrupted, m_model is left unchanged and no schema
		// load follows.
		initTask.getDescriptor().addListener(new RaptorTaskAdapter() {
			public void taskFinished(RaptorTaskEvent event) {
				try {
					SBGui.this.m_model = (SBModel)initTask.getResult();
					RaptorTaskManager.getInstance().addTask(schemaTask);
				} catch (InterruptedException ignored) {
				} catch (ExecutionException ignored) {
				}

			}
		});
		schemaTask.getDescriptor().addListener(new RaptorTaskAdapter() {
			public void taskFinished(RaptorTaskEvent event) {
				try {
					// The schemas are fetched on the task's thread, and only the combo update is
					// moved to the event thread.
					final Collection e = (Collection)schemaTask.getResult();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							SBGui.this.m_schemaModel.clear();
							SBGui.this.m_schemaModel.addElements(e);
							// Selecting the default schema sets off the schema picker's action,
							// which loads its types.
							SBGui.this.m_schemaModel.setSelectedItem(SBGui.this.m_model.getDefaultSchema());
						}
					});
				} catch (InterruptedException ignored) {
				} catch (ExecutionException ignored) {
				}

			}
		});
		RaptorTaskManager.getInstance().addTask(initTask);
	}

	/**
	 * The view only schedules a selection update, so rapid selection changes do not each update at
	 * once.
	 */
	public void valueChanged(ListSelectionEvent event) {
		if(this.m_view != null) {
			this.m_view.scheduleUpdateSelection();
		}

	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	/**
	 * Both press and release are checked because which of them is the popup trigger depends on the
	 * platform.
	 */
	public void mousePressed(MouseEvent event) {
		this.tryPopup(event);
	}

	public void mouseReleased(MouseEvent event) {
		this.tryPopup(event);
	}

	/**
	 * locationToIndex returns the nearest row even for a click below the last one, so the
	 * cell-bounds check makes sure the click hit a row. Right-clicking an unselected row selects
	 * only that row; right-clicking a selected row keeps a multi-row selection. The menu appears
	 * only when the view's context has an element.
	 */
	private void tryPopup(MouseEvent evt) {
		if(evt != null && evt.isPopupTrigger()) {
			Point p = evt.getPoint();
			int rowIndex = this.m_objects.locationToIndex(p);
			if(rowIndex != -1) {
				Rectangle rowBounds = this.m_objects.getCellBounds(rowIndex, rowIndex);
				if(rowBounds.contains(p)) {
					if(!this.m_objects.isSelectedIndex(rowIndex)) {
						this.m_objects.setSelectedIndex(rowIndex);
					}

					Context ctx = this.m_view.getContext(evt);
					if(ctx.getElement() != null) {
						ContextMenu cm = this.m_view.getContextMenu();
						cm.show(ctx);
					}
				}
			}
		}

	}

	Component getSelectableComponent() {
		return this.m_objects;
	}

	/**
	 * Marks the shown type stale before a full reload.
	 */
	void refresh() {
		SBType type = this.getSelectedType();
		if(type != null) {
			type.markForRefresh();
			this.loadObjects(type, (String[])null);
		}

	}

	/**
	 * The type is always marked stale, but it is reloaded only when it is the schema and type
	 * shown now. Both are compared by identity.
	 */
	void refresh(String schemaName, String typeName) {
		if(this.m_model != null) {
			SBSchema avail = this.m_model.getSchema(schemaName);
			if(avail != null) {
				SBType type = avail.getTypeByName(typeName, false);
				if(type != null) {
					type.markForRefresh();
					if(avail == this.getSelectedSchema() && type == this.getSelectedType()) {
						this.loadObjects(type, (String[])null);
					}

				}
			}
		}
	}

	private DropDownMenuButton createSchemaMenuButton() {
		DropDownMenuButton dnb = new DropDownMenuButton();
		dnb.addItemListener(this);
		dnb.setIcon(OracleIcons.getIcon("extras/dropdown.png"));
		return dnb;
	}

	private DropDownMenuButton createTypeMenuButton() {
		DropDownMenuButton dnb = new DropDownMenuButton();
		dnb.addItemListener(this);
		dnb.setIcon(OracleIcons.getIcon("extras/dropdown.png"));
		return dnb;
	}

	/**
	 * Each time the type button is selected, this adds the default create action if one exists,
	 * then three IDE actions, then every menu item from the XML-based object menu. The solver gets
	 * every item before solve, and the popup is sorted by section. Items from the XML menu are
	 * registered with fixedID false.
	 */
	private void updateTypeButtonMenu() {
		ContextMenu va = new ContextMenu();
		this.m_solver.clear();
		XMLBasedObjectAction ext = XMLBasedObjectAction.getInstance();
		SBType type = this.getSelectedType();
		DBObject dbo = new DBObject(type.getURL());
		Context ctx = Context.newIdeContext(this.m_view);
		ctx.setProperty("ObjectAction.DBOBJECT", dbo);
		JPopupMenu pop = this.m_typeBtn.getPopupMenu();
		IdeAction cmi = DefaultCreateActionProvider.getDefaultNewAction(dbo);
		if(cmi != null) {
			pop.add(createMenuItem(va, cmi, 1.0F));
		}

		// This action is force-enabled on every rebuild.
		cmi = IdeAction.find(51);
		cmi.setEnabled(true);
		this.addToPopup(pop, createMenuItem(va, cmi, MenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT), true);
		cmi = IdeAction.find(DatabaseNavigatorController.FILTER_CMD_ID);
		// The filter and clear-filter actions are updated for this type before they are wrapped in
		// menu items.
		SBViewController.updateFilterAction(cmi, dbo, type);
		this.addToPopup(pop, createMenuItem(va, cmi, MenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT), true);
		cmi = IdeAction.find(DatabaseNavigatorController.CLEAR_FILTER_CMD_ID);
		SBViewController.updateClearFilterAction(cmi, type);
		this.addToPopup(pop, createMenuItem(va, cmi, MenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT), true);
		JPopupMenu mnuBasedMenu = ext.getMenu(dbo);
		Component[] components = mnuBasedMenu.getComponents();
		int count = components.length;

		for(int i = 0; i < count; ++i) {
			Component component = components[i];
			if(component instanceof JMenuItem) {
				this.addToPopup(pop, (JMenuItem)component, false);
			}
		}

		this.m_solver.solve();
		va.sortContainer(pop);
		// The context holds the DBObject for the selected type under ObjectAction.DBOBJECT and is
		// attached to the popup.
		pop.putClientProperty("ContextMenuContext", ctx);
	}

	/**
	 * Each item must go through here before m_solver.solve so that it is assigned a mnemonic.
	 */
	private void addToPopup(JPopupMenu pop, JMenuItem item, boolean fixedID) {
		pop.add(item);
		this.m_solver.addMenuLabel(item, fixedID);
	}

	/**
	 * The schema filter action is always enabled; clearing it is enabled only while the model
	 * reports a filtered schema list.
	 */
	private void updateSchemaButtonMenu() {
		ContextMenu va = new ContextMenu();
		Context ctx = Context.newIdeContext(this.m_view);
		JPopupMenu pop = this.m_schemaBtn.getPopupMenu();
		IdeAction cmi = IdeAction.find(SBViewController.SCHEMA_FILTER_ID);
		cmi.setEnabled(true);
		pop.add(createMenuItem(va, cmi, MenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT));
		cmi = IdeAction.find(SBViewController.CLEAR_SCHEMA_FILTER_ID);
		cmi.setEnabled(this.m_model.isSchemaListFiltered());
		pop.add(createMenuItem(va, cmi, MenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT));
		va.sortContainer(pop);
		pop.putClientProperty("ContextMenuContext", ctx);
	}

	/**
	 * The section id is stored as a Float client property on the item; both popups call
	 * sortContainer after adding their items.
	 */
	private static JMenuItem createMenuItem(MenuManager ext, IdeAction action, float sectionID) {
		JMenuItem cmi = ext.createMenuItem(action);
		cmi.putClientProperty("menu-section-id", Float.valueOf(sectionID));
		return cmi;
	}

	/**
	 * Removal is queued with invokeLater, so it runs after the current event has been handled.
	 */
	private static void clearButtonMenu(final DropDownMenuButton btn) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				btn.removeAllPopupItems();
			}
		});
	}

	private class ListTransferHandler extends TransferHandler {
		private ListTransferHandler() {
		}

		/**
		 * 1 is TransferHandler.COPY, so rows can only be copied out, never moved.
		 */
		public int getSourceActions(JComponent component) {
			return 1;
		}

		/**
		 * Selected elements that are not DatabaseElements are skipped. One match gives a single
		 * transferable, several give a TransferablesList, and none gives null, which Swing takes
		 * as nothing to drag.
		 */
		protected Transferable createTransferable(JComponent component) {
			Object t = null;
			Element[] selElements = SBGui.this.getSelection();
			if(selElements != null) {
				ArrayList list = new ArrayList();
				int count = selElements.length;

				for(int i = 0; i < count; ++i) {
					Element e = selElements[i];
					if(e instanceof DatabaseElement) {
						list.add(new DatabaseElementTransferable((DatabaseElement)e));
					}
				}

				int items = list.size();
				if(items == 1) {
					t = (Transferable)list.get(0);
				} else if(items > 0) {
					t = new TransferablesList(list);
				}
			}

			return (Transferable)t;
		}
	}

	/**
	 * The namespace is seeded with the model's current filter and the panel edits it. Only a
	 * confirmed dialog applies the values read back, and the launcher is disposed either way.
	 */
	void promptForSchemaFilter() {
		SBSearchCategory cat = this.m_model.getSchemaFilterType();
		String text = this.m_model.getSchemaFilterValue();
		Namespace ns = new Namespace();
		ns.put("SchemaFilterPanel.CATEGORY", cat);
		ns.put("SchemaFilterPanel.VALUE", text);
		SchemaFilterPanel panel = new SchemaFilterPanel();
		panel.setHelpID("f1_navfilters_html");
		TDialogLauncher launcher = new TDialogLauncher(Ide.getMainWindow(),
				SchemaBrowserResources.getString("SCHEMA_FILTER_LABEL"), panel, ns);
		launcher.setPackDialog(true);
		launcher.initDialog().setInitialFocus(panel.getInitialFocusComponent());
		if(launcher.showDialog()) {
			this.setSchemaFilter((SBSearchCategory)ns.find("SchemaFilterPanel.CATEGORY"),
					(String)ns.find("SchemaFilterPanel.VALUE"));
		}

		launcher.dispose();
	}

	/**
	 * A null category and a null value clear both filter settings on the model.
	 */
	void clearSchemaFilter() {
		this.setSchemaFilter((SBSearchCategory)null, (String)null);
	}

	/**
	 * The schemas are fetched again on the calling thread. The earlier selection is kept if it is
	 * still listed; otherwise the first schema is chosen, or null for an empty list. Example: with
	 * HR selected and a filter that leaves [SCOTT, SYS], SCOTT becomes selected. If getSchemas
	 * throws, the combo is left untouched.
	 */
	void setSchemaFilter(SBSearchCategory cat, String text) {
		this.m_model.setSchemaFilterType(cat);
		this.m_model.setSchemaFilterValue(text);
		SBSchema prevSelected = (SBSchema)this.m_schemaModel.getSelectedItem();

		try {
			Collection e = this.m_model.getSchemas();
			this.m_schemaModel.clear();
			this.m_schemaModel.addElements(e);
			if(!e.contains(prevSelected)) {
				if(e.size() > 0) {
					prevSelected = (SBSchema)this.m_schemaModel.getElementAt(0);
				} else {
					prevSelected = null;
				}
			}

			this.m_schemaModel.setSelectedItem(prevSelected);
		} catch (TaskException ignored) {
		}

	}
}
