/*
 * Shows one design part as an editable diagram and keeps a registry of top views in step with a
 * Diagram workspace. The registry is the topViews list plus the modelToView cache. Model add and
 * remove events arrive through objectAdded and objectRemoved and become views. add then turns each
 * view into a cell whose kind is chosen by the model object's type. A master view owns subordinate
 * displays, shown as tabs in its NamedTabbedPane, and shares with them checkout state, dirty state
 * and copies of views through synchronizeSynonymWithDisplays and cascadeRemoveSynonymToDisplays.
 * Undoable edits from the design part and the diagram model pass through UndoAdapter into a
 * per-view DP_UndoManager, and between startAutoLayoutEdit and stopAutoLayoutEdit they are grouped
 * into one AutoLayoutEdit. Subclasses supply the view factories, controller and menus, and IDE
 * editor handling is moved onto the event dispatch thread where needed.
 */
package oracle.dbtools.crest.swingui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import oracle.dbtools.crest.fcp.DMDiagramEditor;
import oracle.dbtools.crest.fcp.FindEditorRunner;
import oracle.dbtools.crest.imports.SyncUtils;
import oracle.dbtools.crest.model.MDUserFactory;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.TopViewCollection;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignEvent;
import oracle.dbtools.crest.model.design.DesignListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DesignPartListener;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.DiagramViewListener;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.Legend;
import oracle.dbtools.crest.model.design.LegendSet;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.AbstractDTObject;
import oracle.dbtools.crest.model.design.datatypes.DTRelation;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InOutParams;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.undo.DP_UndoManager;
import oracle.dbtools.crest.model.design.undo.DesignObjectEdit;
import oracle.dbtools.crest.model.design.undo.GroupRemoveEdit;
import oracle.dbtools.crest.model.design.undo.TopViewRemoveEdit;
import oracle.dbtools.crest.model.metadata.ID_ObjectPropertyTranslator;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.placeholder.PlaceHolder;
import oracle.dbtools.crest.swingui.datatypes.TVDTRelation;
import oracle.dbtools.crest.swingui.datatypes.TVStructuredType;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.event.DiagramSelectionEvent;
import oracle.dbtools.crest.swingui.diagram.event.DiagramSelectionListener;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramModel;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramViewDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeRenderer;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.LabelDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.NoteDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.diagram.multidimensional.MDDiagramCell;
import oracle.dbtools.crest.swingui.diagram.process.DFDiagramCell;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.logical.TVArc;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.swingui.multidimensional.TVLink;
import oracle.dbtools.crest.swingui.multidimensional.TVRaggedHLink;
import oracle.dbtools.crest.swingui.process.TVFlow;
import oracle.dbtools.crest.swingui.relational.TVFKArc;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.util.ColorChooserDialog;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.gui.swing.CloseListener;
import oracle.dbtools.crest.util.gui.swing.JSelectedTabbedPane;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.cmd.RenameMessage;
import oracle.ide.editor.EditorInfo;
import oracle.ide.editor.EditorManager;

/**
 * Superclass of all design part diagrams.
 * 
 */
public abstract class DesignPartView extends AbstractApplicationPanel implements DesignPartListener, DesignListener, CloseListener, DiagramSelectionListener, RepositoryObject, StorableObject, ID_ObjectPropertyTranslator {
	private static final Logger LOGGER = new Logger(DesignPartView.class);

	/**
	 * Localized menu captions, read once from the Messages bundle when the class loads, so every
	 * view and menu shares the same string instances.
	 */
	public static final String MI_ATTRIBUTES = Messages.getString("DesignPartView.Attributes"); //$NON-NLS-1$
	public static final String MI_COLUMNS = Messages.getString("DesignPartView.Columns"); //$NON-NLS-1$
	public static final String MI_DETAILS = Messages.getString("DesignPartView.ViewDetails"); //$NON-NLS-1$
	public static final String MI_SHOW = Messages.getString("DesignPartView.Show"); //$NON-NLS-1$
	public static final String MI_AUTO_ROUTE = Messages.getString("DesignPartView.AutoRoute"); //$NON-NLS-1$
	public static final String MI_SHOW_GRID = Messages.getString("DesignPartView.ShowGrid"); //$NON-NLS-1$
	public static final String MI_SHOW_LEGEND = Messages.getString("DesignPartView.ShowLegend"); //$NON-NLS-1$
	public static final String MI_SHOW_LABELS = Messages.getString("DesignPartView.ShowLabels"); //$NON-NLS-1$
	public static final String MI_PROPERTIES = Messages.getString("DesignPartView.ModelProperties"); //$NON-NLS-1$
	public static final String MI_ALL_DETAILS = Messages.getString("DesignPartView.AllDetails"); //$NON-NLS-1$
	public static final String MI_SCHEMA_NAME = Messages.getString("DesignPartView.SchemaName"); //$NON-NLS-1$
	public static final String MI_METHODS = Messages.getString("DesignPartView.Methods"); //$NON-NLS-1$
	public static final String MI_NAMES_ONLY = Messages.getString("DesignPartView.NamesOnly"); //$NON-NLS-1$
	public static final String MI_KEYS = Messages.getString("DesignPartView.Keys"); //$NON-NLS-1$
	public static final String MI_INDEXES = Messages.getString("DesignPartView.Indexes"); //$NON-NLS-1$
	public static final String MI_KEY_AND_INDEX_COLUMNS = Messages.getString("DesignPartView.KeyAndIndexColumns"); //$NON-NLS-1$
	public static final String MI_DATATYPE = Messages.getString("DesignPartView.Datatype"); //$NON-NLS-1$
	public static final String MI_ELEMENTS = Messages.getString("DesignPartView.Elements"); //$NON-NLS-1$
	public static final String MI_ENTITIES = Messages.getString("DesignPartView.Entities"); //$NON-NLS-1$
	public static final String MI_PASTE = Messages.getString("DesignPartView.Paste"); //$NON-NLS-1$
	public static final String MI_AUTO_LAYOUT = Messages.getString("DesignPartView.AutoLayout"); //$NON-NLS-1$
	public static final String MI_RESIZE_OBJECTS_TO_VISIBLE = Messages.getString("DesignPartView.ResizeObjectsToVisible"); //$NON-NLS-1$
	public static final String MI_DIAGRAM_COLOR = Messages.getString("DesignPartView.DiagramColor"); //$NON-NLS-1$
	public static final String MI_CREATE_SUBVIEW = Messages.getString("DesignPartView.CreateSubView"); //$NON-NLS-1$
	public static final String MI_DELETE_SUBVIEW = Messages.getString("DesignPartView.DeleteSubView"); //$NON-NLS-1$
	public static final String MI_CREATE_DISPLAY = Messages.getString("DesignPartView.CreateDisplay"); //$NON-NLS-1$
	public static final String MI_DELETE_DISPLAY = Messages.getString("DesignPartView.DeleteDisplay"); //$NON-NLS-1$
	public static final String MI_GO_TO_PARENT = Messages.getString("DesignPartView.GoToParent"); //$NON-NLS-1$
	public static final String MI_VALIDATE_ALL_VIEWS = Messages.getString("DesignPartView.ValidateAllViews"); //$NON-NLS-1$              
	public static final String MI_PARSE_OLDER_STYLE_VIEWS = Messages.getString("DesignPartView.ParseOlderStyleViews"); //$NON-NLS-1$              

	/**
	 * DPV_NAME_COMPARATOR orders views by name without regard to case and sorts the go-to-diagram
	 * menu; TOP_VIEW_OBJ_ID_COMPARATOR gives the stable order used by getTVShapes, getTVArcs,
	 * getTVDiagramViews and getTVConnectors.
	 */
	public static final Comparator DPV_NAME_COMPARATOR = new DesignPartViewNameComparator();
	public static final Comparator TOP_VIEW_OBJ_ID_COMPARATOR = new TopViewObIDComparator();
	public static final String MI_SYNC_SUBVIEW_WITH_DATA_DICTIONARY = Messages.getString("DesignPartView.SyncSubViewWithDataDictionary"); //$NON-NLS-1$
	public static final String MI_SYNC_DATA_DICTIONARY_WITH_SUBVIEW = Messages.getString("DesignPartView.SyncDataDictionaryWithSubView"); //$NON-NLS-1$
	public static final String MI_SYNC_WITH_DATA_DICTIONARY = Messages.getString("DesignPartView.SyncWithDataDictionary"); //$NON-NLS-1$
	public static final String MI_SYNC_DATA_DICTIONARY = Messages.getString("DesignPartView.SyncDataDictionary"); //$NON-NLS-1$

	/**
	 * Created lazily by getWorkSpace; removeAllViews, clearDetails and clearAllTopViews read this
	 * field directly, so the workspace must already exist when they run.
	 */
	private Diagram workSpace = null;
	private GlassComponent glasspane = null;

	/**
	 * Cache from a design object to one of its top views on this diagram. add and getViewFor fill
	 * it; removeView, removeViewFor and the clear methods drop entries once the object has no view
	 * here.
	 */
	protected Map modelToView = new HashMap();

	/**
	 * Placement counter for addDefaultLocation; it goes up once per default placement, so each new
	 * view lands further down and to the right of the last.
	 */
	private int count = 0;

	private boolean mustBeVisible = false;
	private SelectionSourceImpl selectDelegate = new SelectionSourceImpl();
	private TopView selectedView = null;
	/**
	 * When true, add lets the user point or drag on the glass pane to place the new view, through
	 * TopViewInitializer.
	 */
	private boolean addViewAfterUserInput = false;
	/**
	 * The isMainDiagram() method in this class returns true without reading this field;
	 * setVisible(boolean, ProgressDialog) reads the field on the master directly.
	 */
	protected boolean isMainDiagram = true;
	private Context context = null;
	private SchemaObject schemaObject;

	/**
	 * The initializer still waiting for user input, if any; add drops it when another view is
	 * added, so only the newest view waits.
	 */
	private TopViewInitializer activeTopViewInitializer = null;

	private String name = ""; //$NON-NLS-1$

	private DesignPart designPart;

	private PlaceHolder host;

	private String dpvId;

	private String generatorId;

	private NamedTabbedPane tabbedPane;

	/**
	 * Null means this view is a master; otherwise it is a display whose tab lives in this master's
	 * tabbed pane and whose checkout state is read from it.
	 */
	private DesignPartView masterSubview;

	/**
	 * Displays owned by a master, in tab order; moveSubordinateView keeps the list and the tabs in
	 * the same order.
	 */
	private List subordinateViews = new ArrayList();

	/**
	 * Registered top views of this diagram, without duplicates or labels (see registerTopView). It
	 * is the source for setVisible, copyToDPV, getFirstViewFor and the getTV... lists.
	 */
	protected List topViews = new ArrayList();
	/**
	 * Model-side set of display placeholders; addSubordinateView adds one placeholder per new
	 * display and removeFromDisplays removes it from the master's set.
	 */
	private SubViewObjectSet displays;
	private boolean autoRoute = false;
	private int notation = 0;
	private boolean showNamesOnly = false;
	private boolean showElements = false;
	private boolean showKeyElements = false;
	private boolean showDatatype = false;

	private boolean showKeys = false;

	private boolean showIndexes = false;
	private boolean showKeyAndIndexColumns = false;
	private boolean showAllDetails = true;

	private boolean showLabels = false;
	private boolean showLabelsChanging = false;

	private boolean showSchemaName = true;

	/**
	 * Last popup location; it is public and written by code outside this class.
	 */
	public Point pt; // last menu popup location's point

	private boolean boxInBox = false;

	private String importedId;

	private DP_UndoManager undoManager = new DP_UndoManager();
	private boolean commandInProgress = false;

	private String repositoryOID = null;
	private String repositoryOVID = null;
	private boolean checkedOut = false;
	private String checkedOutBy = ""; //$NON-NLS-1$
	private boolean checkedOutByMe = false;
	private boolean dirty = false;
	/**
	 * While inLayoutEdit is set and autoLayoutEdit is open, UndoAdapter sends edits into that
	 * compound edit instead of the undo manager.
	 */
	private boolean inLayoutEdit = false;
	private AutoLayoutEdit autoLayoutEdit;

	private RepositoryObject pac_Element;

	/**
	 * The undoAdapter field initializer runs before this body even though it is declared further
	 * down, so getWorkSpace can already attach it to the diagram model here.
	 */
	public DesignPartView(ApplicationView applicationView, DesignPart designPart) {
		super(applicationView);
		this.designPart = designPart;
		JPanel pl = new JPanel(new BorderLayout());
		this.setLayout(new OverlayLayout(this));
		pl.add(getWorkSpace().getScrollPane(), BorderLayout.CENTER);
		getDesignPart().addDesignPartListener(this);
		addSelectedObjectChangeListener(applicationView);
		// The glass pane is added before the panel holding the scroll pane; under OverlayLayout
		// the child at index 0 is painted last, so the glass pane sits over the diagram and can
		// take the clicks TopViewInitializer waits for.
		add(getGlassPane());
		add(pl);
		
		setBackground(Color.white);

		displays = new SubViewObjectSet(designPart, Messages.getString("DesignPartView.Displays"), true); //$NON-NLS-1$
		displays.setParent(designPart);
		displays.setElementDescriptor("DISPLAY_TYPE"); //$NON-NLS-1$
		// Notation and box-in-box start from the application settings only when an application
		// view exists; otherwise they keep their defaults of 0 and false.
		if (applicationView != null) {
			notation = applicationView.getSettings().getNotation();

			boxInBox = applicationView.getSettings().isBoxInBox();

		}

		getWorkSpace().addDiagramSelectionListener(this);

		// Design-part edits and diagram-model edits (attached in getWorkSpace) both go to the same
		// adapter, so one undo history covers model and layout changes.
		this.designPart.addUndoableEditListener(undoAdapter);
		this.getDesign().addDesignListener(this);

	}

	private UndoAdapter undoAdapter = new UndoAdapter();

	/**
	 * Decides which undoable edits enter the history. While the manager replays an undo or redo,
	 * nothing is recorded, so the replay cannot record itself again. DesignObjectEdits are always
	 * kept. DiagramModelEdits are kept only when they neither insert nor remove cells, i.e. pure
	 * attribute or geometry changes, unless a layout edit is open, in which case both kinds go
	 * into it whole. Edits of any other type are dropped.
	 */
	private class UndoAdapter implements UndoableEditListener {
		public void undoableEditHappened(UndoableEditEvent e) {
			UndoableEdit edit = e.getEdit();
			if (!getUndoManager().isInUndoRedoMode()) {

				if (edit instanceof DesignObjectEdit) {
					if (inLayoutEdit && autoLayoutEdit != null) {
						autoLayoutEdit.addEdit(edit);
					} else {
						getUndoManager().addEdit(edit);
					}
				} else
					if (edit instanceof DefaultDiagramModel.DiagramModelEdit) {
					if (inLayoutEdit && autoLayoutEdit != null) {
						autoLayoutEdit.addEdit(edit);
					} else {
						DefaultDiagramModel.DiagramModelEdit dme = (DefaultDiagramModel.DiagramModelEdit) edit;
						if (dme.getRemoved() == null && dme.getInserted() == null) {
							getUndoManager().addEdit(edit);
						}
					}
				}

			}
		}
	}

	/**
	 * @return Returns the workSpace.
	 */
	public Diagram getWorkSpace() {
		// Built and hooked to the undo adapter once; the diagram's name is refreshed from this
		// view's name on every call.
		if (workSpace == null) {
			workSpace = new Diagram(getApplicationView(), this);
			workSpace.getModel().addUndoableEditListener(undoAdapter);
		}
		workSpace.setName(getName());
		return workSpace;
	}

	/**
	 * Empty hook for subclasses.
	 */
	public void sortCollections() {

	}

	public Dimension getWorkSpaceUsedSize() {
		return getWorkSpace().getPreferredScrollableViewportSize();
	}

	public GlassComponent getGlassPane() {
		if (glasspane == null) {
			glasspane = new GlassComponent();
			glasspane.setStatusBarOwner(getApplicationView());
		}
		return glasspane;
	}

	/**
	 * Returns null when the object already has a view here, but that check is skipped while the
	 * application is loading. The new view is returned in every other case, yet it is cached and
	 * placed on the diagram only when the object is visible, an application view exists, this
	 * view's group is current or this is a main diagram, and nothing is loading.
	 */
	public TopView addViewFor(DesignObject object) {
		if (!ApplicationView.loading && this.getViewFor(object) != null) {
			return null;
		}
		TopView topView = createViewFor(object);
		if (topView == null) {
			return null;
		}
		if (object != null && object.isVisible() && this.getApplicationView() != null && (isCurrentDPV() || isMainDiagram()) && !ApplicationView.loading) {
			modelToView.put(object, topView);
			add(topView);
		}
		return topView;
	}

	/**
	 * Unlike the single-argument form, the existing-view check also applies while loading. With
	 * force, a null from createViewFor falls back to createTopViewFor, and placement happens even
	 * during loading or on a diagram that is not current; object visibility and an application
	 * view are still required.
	 */
	public TopView addViewFor(DesignObject object, boolean force) {
		if(this.getViewFor(object)!=null){
			return null;
		}
		TopView view = createViewFor(object);
		if (view == null) {
			if(!force){
				return null;
			}else{
				view = createTopViewFor(object);
				
			}
		}

		if(object!=null
				&& object.isVisible()
				&& this.getApplicationView()!=null
				&&(((isCurrentDPV() || isMainDiagram()) && !ApplicationView.loading)||force)) {
			modelToView.put(object, view);
			add(view);
		}

		return view;
	}

	/**
	 * Puts an already built view on the diagram under the same conditions as addViewFor, except
	 * that it tests this panel's own visibility rather than isCurrentDPV.
	 */
	public void showView(TopView view) {
		if (getApplicationView() != null && (isVisible() || isMainDiagram()) && !ApplicationView.loading) {
			modelToView.put(view.getModel(), view);
			add(view);
		}
	}

	/**
	 * Returns the existing view or builds one, then pulls it inside the workspace. If addViewFor
	 * declined to create a view, view is still null when setLocationVisible runs.
	 */
	public TopView openViewFor(DesignObject object) {
		TopView view = getViewFor(object);
		if (view == null) {
			addViewFor(object);
			view = getViewFor(object);
		}
		setLocationVisible(view);
		return view;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns early when nothing changes. A master retitles its own tab and, only when it is
	 * hosted in an IDE editor (context set), tells the IDE about the rename. A display retitles
	 * its tab in the master's pane. The legend cell then has its position read back into
	 * legendPosX and legendPosY and is re-bounded with the legend's current size; any failure
	 * there is logged and does not undo the rename.
	 */
	public void setName(String name) {
		if (this.name.equals(name)) {
			return;
		}
		this.name = name;
		getTabbedPane().setName(name);

		if (this.isMasterDPV()) {
			if (context != null) {
				RenameMessage.fireObjectRenamed(getContext().getNode(), getContext().getNode().getURL(),
						getContext().getNode(), context);
				int idx = getTabbedPane().indexOfComponent(this);
				if (idx > -1) {
					getTabbedPane().setTitleAt(idx, name);
				}
			}
		} else {
			if (getMasterDPV() != null) {
				int idx = getMasterDPV().getTabbedPane().indexOfComponent(this);
				if (idx > -1) {
					getMasterDPV().getTabbedPane().setTitleAt(idx, name);

				}
			}
		}
		try {
			if (legend != null) {
				TopView legCell = legend.getFirstViewForDPV(this);

				if (legCell != null) {
					if (legCell.getCellView() != null) {
						updateLegendPosition();
						legCell.getCellView().setNewBounds(
								new Rectangle(new Point(legendPosX, legendPosY), legend.getSize()), false);
					}
				}
			}
		} catch (Exception ex) {
			LOGGER.warn(ex.getMessage(), ex);
		}
	}

	public void setPlaceHolder(PlaceHolder host) {
		this.host = host;
	}

	public PlaceHolder getPlaceHolder() {
		return host;
	}

	/**
	 * Relation views are skipped because their geometry follows their end shapes. insureMinimal
	 * raises the size to at least 20 by 20 and changes viewSize in place, so the clamp uses the
	 * adjusted size. Example: workspace width 800, view width 170 at x 700 gives 870 > 800, so x
	 * becomes 800 - 170 - 5 = 625; a negative x becomes 5. The y axis follows the same rule.
	 */
	public void setLocationVisible(TopView view) {
		if (view instanceof TVRelation || view instanceof TVFKRelation) {
			return;
		}
		Dimension viewSize = view.getSize();
		view.setSize(insureMinimal(viewSize));

		Dimension dvSize = getWorkSpace().getSize();
		Point viewLocation = view.getLocation();
		if (viewLocation.x < 0) {
			viewLocation.x = 5;
		} else
			if (viewLocation.x + viewSize.width > dvSize.width) {
			viewLocation.x = dvSize.width - viewSize.width - 5;
		}

		if (viewLocation.y < 0) {
			viewLocation.y = 5;
		} else
			if (viewLocation.y + viewSize.height > dvSize.height) {
			viewLocation.y = dvSize.height - viewSize.height - 5;
		}
		view.setLocation(viewLocation);
	}

	/**
	 * Drops one view. Only when the object has no other view left on this diagram is the cache
	 * entry cleared and the removal passed on to the other diagrams of the group. The diagram is
	 * marked dirty in every case.
	 */
	public void removeView(TopView topView) {
		unregisterFromTreemodel(topView);
		DesignObject obj = topView.getModel();
		obj.removeViewSynonim(topView);
		if (obj.getViewsCountForDPV(this) == 0) {
			modelToView.remove(obj);
            cascadeRemoveSynonymToDisplays(topView);

		}
		setDirty(true);
	}
    /* removes the topview from this dpv without cascading the removal to the other displays */
	public void removeViewNoneCascade(TopView topView) {
		
		unregisterFromTreemodel(topView);
		DesignObject obj = topView.getModel();
		obj.removeViewSynonim(topView);
		if (obj.getViewsCountForDPV(this) == 0) {
			modelToView.remove(obj);
		}
	}
	
	/**
	 * Only unregisters the views; the diagram cells are removed by objectRemoved before it calls
	 * this. A connector view is taken off as a whole with removeConnection. For other objects each
	 * of the object's views here is unregistered, walking backwards; removing the cache entry
	 * again on later rounds has no effect.
	 */
	public void removeViewFor(DesignObject obj) {
		TopView tView = getViewFor(obj);
		if (tView == null) {
			return;
		}
		if (tView.isConnection() && tView instanceof TVConnector) {
			unregisterFromTreemodel(tView);
			modelToView.remove(obj);
			((TVConnector) tView).removeConnection();
		} else {
			TopViewCollection views = obj.getViewsForDPV(this);
			for (int i = views.size() - 1; i >= 0; i--) {
				unregisterFromTreemodel((TopView) views.get(i));
				modelToView.remove(obj);
			}
		}
	}

	/**
	 * Computes the bounding box of all registered views. The minimums start at the configured
	 * workspace size so the first view always lowers them, and negative corners are clamped to 0.
	 * With no registered views nothing scrolls.
	 */
	public void centerDesign() {
		double minX = GUIConfiguration.getInstance().getWorkSpaceSize().getWidth();
		double maxX = 0;
		double minY = GUIConfiguration.getInstance().getWorkSpaceSize().getHeight();
		double maxY = 0;
		double x = 0;
		double y = 0;
		double right = 0;
		double bottom = 0;
		java.util.List views = getTopviewsList();

		if (views.size() > 0) {
			for (Iterator i = views.iterator(); i.hasNext();) {
				TopView tv = (TopView) i.next();
				x = tv.getLocation().getX();
				right = tv.getBounds().getWidth() + x;

				y = tv.getLocation().getY();
				bottom = tv.getBounds().getHeight() + y;

				if (x < minX) {
					minX = x;
				}
				if (right > maxX) {
					maxX = right;
				}
				if (y < minY) {
					minY = y;
				}
				if (bottom > maxY) {
					maxY = bottom;
				}
			}
			if (minX < 0) {
				minX = 0;
			}
			if (minY < 0) {
				minY = 0;
			}
			scrollTo(new Rectangle((int) minX, (int) minY, (int) (maxX - minX), (int) (maxY - minY)));
		}
	}

	/**
	 * The point taken as centre lies a quarter of the way into the box, not half, and the viewport
	 * is placed so that point sits in its middle. Example: box x 100 and width 800 gives centre x
	 * 300; with a 600-wide viewport x = 300 - 300 = 0. Negative results are clamped to 0.
	 */
	private void scrollTo(Rectangle objectBounds) {
		Rectangle port = getWorkSpace().getVisibleRect();
		Point center = new Point();
		int x;
		int y;

		center.x = objectBounds.x + objectBounds.width / 4;
		center.y = objectBounds.y + objectBounds.height / 4;

		x = center.x - port.width / 2;
		if (x < 0) {
			x = 0;
		}
		y = center.y - port.height / 2;
		if (y < 0) {
			y = 0;
		}
		port.x = x;
		port.y = y;
		getWorkSpace().scrollRectToVisible(port);
	}

	/**
	 * Clears the cache and every root cell but leaves the topViews registry untouched;
	 * clearAllTopViews also empties the registry.
	 */
	public void removeAllViews() {
		modelToView.clear();
		workSpace.removeCells(workSpace.getRoots());
	}

	/**
	 * Tries the cache, then scans the registry for the first view whose model is this object, and
	 * caches any hit. Returns null when the object has no view here.
	 */
	public TopView getViewFor(DesignObject obj) {
		TopView tView = (TopView) modelToView.get(obj);
		if (tView == null) {
			tView = getFirstViewFor(obj);
			if (tView != null) { // cache the object
				modelToView.put(obj, tView);
			}
		}

		return tView;
	}

	/*
	 * This method is the central place for adding TopViews
	 */
	public void add(TopView tView) {
		// Caching happens before placement, so getViewFor already finds the view while its cell is
		// being built.
		modelToView.put(tView.getModel(), tView);
		// A placement still waiting for the previous view's click is abandoned; addAnyWay is an
		// empty hook here, so that earlier view keeps its default location.
		if (activeTopViewInitializer != null && !activeTopViewInitializer.isDone()) {
			activeTopViewInitializer.addAnyWay();
			activeTopViewInitializer = null;
		}

		if (getAddViewAfterUserInput()) {
			addAfterUserInput(tView);
		} else {
			addDefaultLocation(tView);
		}
	}

	/**
	 * A view is cascaded from (50, 50): x = 50 + (10 * count) mod width and y = 50 + (20 * count)
	 * mod height, with count going up once per call. Example: count 3 in a 1000 by 800 workspace
	 * gives (80, 110), a 170 by 110 box, and count becomes 4. A workspace not yet laid out has
	 * width or height 0; the configured size is used then, which keeps the modulo from dividing by
	 * zero.
	 */
	public void addDefaultLocation(TopView tView) {
		int ySize = 0;
		int xSize = 0;
		if (getWorkSpace().getWidth() == 0 || getWorkSpace().getHeight() == 0) {
			ySize = GUIConfiguration.getInstance().getWorkSpaceSize().height;
			xSize = GUIConfiguration.getInstance().getWorkSpaceSize().width;
		} else {
			ySize = getWorkSpace().getHeight();
			xSize = getWorkSpace().getWidth();
		}
		add(tView, new Rectangle(50 + 10 * count % xSize, 50 + 20 * count++ % ySize, 170, 110));
	}

	/**
	 * The view is placed at a default spot first, so it is visible while the glass pane waits for
	 * the user's point or rectangle.
	 */
	public void addAfterUserInput(TopView tView) {
		addDefaultLocation(tView); // just place it in some way to make it
									// visible
		activeTopViewInitializer = new TopViewInitializer(tView);
	}

	public void setAddViewAfterUserInput(boolean b) {
		addViewAfterUserInput = b;
	}

	public boolean getAddViewAfterUserInput() {
		return addViewAfterUserInput;
	}

	public void add(TopView tView, Rectangle rectangle) {
		add(tView, rectangle, tView.getLayerConstraint());
	}

	/**
	 * Does nothing while the application is importing, and nothing when the view already has a
	 * cell, so calling it again is harmless. Otherwise a cell is built by the model object's type.
	 * The checks run in order and the first match wins, so InheritanceRelation is tested before
	 * Relation. An object of no listed type, or a connection whose ends are not ready, leaves the
	 * view without a cell.
	 */
	public void add(TopView tView, Rectangle rectangle, Object constraint) {
		if (tView.getApplicationView().isImporting()) {
			return;
		}
		if (tView.getCellView() == null) {
			DefaultDiagramCell cell = null;
			DesignObject obj = tView.getModel();
			if (obj instanceof Entity) {
				cell = getWorkSpace().addEntity((Entity) obj, rectangle);
			} else
				if (obj instanceof EntityView) {
				cell = getWorkSpace().addEntityView((EntityView) obj, rectangle);
			} else
				if (obj instanceof Table) {
				cell = getWorkSpace().addTable((Table) obj, rectangle);
			} else
				if (obj instanceof TableView) {
				cell = getWorkSpace().addTableView((TableView) obj, rectangle);
			} else
				if (obj instanceof Note) {
				cell = getWorkSpace().addNote((Note) obj, rectangle);
			} else
				if (obj instanceof Legend) {
				// A legend ignores the given rectangle; it is placed at the stored legend position
				// with the legend's own size.
				cell = getWorkSpace().addLegend((Legend) obj, new Rectangle(new Point(legendPosX, legendPosY), ((Legend) obj).getSize()));
			} else
				if (obj instanceof DiagramView) {
				cell = getWorkSpace().addDiagramView((DiagramView) obj, rectangle);
			} else
				if (obj instanceof InheritanceRelation) {
				// An edge is built only when both end views already have cells here. This is why
				// setVisible adds every shape before any connector. FKIndexAssociation and
				// TypeSubstitution below only check that the end views exist.
				InheritanceRelation inhr = (InheritanceRelation) obj;
				if (inhr.getSourceTV(this) != null && inhr.getTargetTV(this) != null && inhr.getSourceTV(this).getCellView() != null && inhr.getTargetTV(this).getCellView() != null) {
					((TVRelation) tView).addConnection();
					DefaultEdge edge = ((TVRelation) tView).getEdge();
					if (edge != null) {
						getWorkSpace().addPoints(edge, ((TVRelation) tView).getEdgePoints(), true);
						edge.getCellView().update();
						cell = edge;
					}
				}
			} else
				if (obj instanceof Relation) {
				Relation r = (Relation) obj;
				if (r.getSourceTV(this) != null && r.getTargetTV(this) != null && r.getSourceTV(this).getCellView() != null && r.getTargetTV(this).getCellView() != null) {
					((TVRelation) tView).addConnection();
					DefaultEdge edge = ((TVRelation) tView).getEdge();
					if (edge != null) {
						getWorkSpace().addPoints(edge, ((TVRelation) tView).getEdgePoints(), true);
						edge.getCellView().update();
						cell = edge;
					}
				}
			} else
				if (obj instanceof FKIndexAssociation) {
				FKIndexAssociation r = (FKIndexAssociation) obj;
				if (r.getSourceTV(this) != null && r.getTargetTV(this) != null) {
					((TVFKRelation) tView).addConnection();
					DefaultEdge edge = ((TVFKRelation) tView).getEdge();
					if (edge != null) {
						getWorkSpace().addPoints(edge, ((TVFKRelation) tView).getEdgePoints(), true);
						edge.getCellView().update();
						cell = edge;
					}
				}
			} else
				if (obj instanceof TypeSubstitution) {
				TypeSubstitution r = (TypeSubstitution) obj;
				if (r.getChildCV(this) != null && r.getParentCV(this) != null) {
					((TVTypeSubstitution) tView).addConnection();
					DefaultEdge edge = ((TVTypeSubstitution) tView).getEdge();
					// Unlike the relation branches, there is no null check on the edge returned by
					// addConnection here.
					getWorkSpace().addPoints(edge, ((TVTypeSubstitution) tView).getEdgePoints(), true);
					edge.getCellView().update();
					cell = edge;
				}
			} else
				if (obj instanceof oracle.dbtools.crest.model.design.process.Process) {
				cell = getWorkSpace().addProcess((oracle.dbtools.crest.model.design.process.Process) obj, rectangle);
			} else
				if (obj instanceof Transformation) {
				cell = getWorkSpace().addTransformation((Transformation) obj, rectangle);
			} else
				if (obj instanceof ExternalAgent) {
				cell = getWorkSpace().addAgent((ExternalAgent) obj, rectangle);
			} else
				if (obj instanceof InfoStore) {
				cell = getWorkSpace().addStore((InfoStore) obj, rectangle);
			} else
				if (obj instanceof InOutParams) {
				cell = getWorkSpace().addInOutParams((InOutParams) obj, rectangle);
			} else
				if (obj instanceof Flow) {
				Flow f = (Flow) obj;
				if (f.getSourceTV(this) != null && f.getTargetTV(this) != null && f.getSourceTV(this).getCellView() != null && f.getTargetTV(this).getCellView() != null) {
					DFDiagramCell cell1 = (DFDiagramCell) f.getSourceTV(this).getCellView().getCell();
					DFDiagramCell cell2 = (DFDiagramCell) f.getTargetTV(this).getCellView().getCell();

					if (cell1 != null && cell2 != null) {
						DefaultEdge edge = ((TVFlow) tView).addConnection();
						getWorkSpace().addPoints(edge, ((TVFlow) tView).getEdgePoints(), true);
						edge.getCellView().update();
						cell = edge;
					}
				}
			} else
				if (obj instanceof Cube) {
				cell = getWorkSpace().addCube((Cube) obj, rectangle);
			} else
				if (obj instanceof Level) {
				// For levels, dimensions and structured types, the view's own non-zero width or
				// height overrides the requested one, and the caller's rectangle is changed in
				// place.
				if (tView.getSize().height > 0) {
					rectangle.height = tView.getSize().height;
				}
				if (tView.getSize().width > 0) {
					rectangle.width = tView.getSize().width;
				}
				cell = getWorkSpace().addLevel((Level) obj, rectangle);
			} else
				if (obj instanceof oracle.dbtools.crest.model.design.multidimensional.Dimension) {
				if (tView.getSize().height > 0) {
					rectangle.height = tView.getSize().height;
				}
				if (tView.getSize().width > 0) {
					rectangle.width = tView.getSize().width;
				}
				cell = getWorkSpace().addDimension((oracle.dbtools.crest.model.design.multidimensional.Dimension) obj, rectangle);
			} else
				if (obj instanceof Link) {
				Link f = (Link) obj;
				if (f.getSourceTV(this) != null && f.getTargetTV(this) != null && f.getSourceTV(this).getCellView() != null && f.getTargetTV(this).getCellView() != null) {
					MDDiagramCell cell1 = (MDDiagramCell) f.getSourceTV(this).getCellView().getCell();
					MDDiagramCell cell2 = (MDDiagramCell) f.getTargetTV(this).getCellView().getCell();
					if (cell1 != null && cell2 != null) {
						DefaultEdge edge = ((TVLink) tView).addConnection();
						getWorkSpace().addPoints(edge, ((TVLink) tView).getEdgePoints(), true);
						edge.getCellView().update();
						cell = edge;
					}
				}
				// The rollup link is added even when no edge could be drawn because an end cell is
				// missing.
				f.addRollupLink();
			} else
				if (obj instanceof RaggedHLink) {
				RaggedHLink f = (RaggedHLink) obj;
				if (f.getSourceTV(this) != null && f.getTargetTV(this) != null && f.getSourceTV(this).getCellView() != null && f.getTargetTV(this).getCellView() != null) {
					MDDiagramCell cell1 = (MDDiagramCell) f.getSourceTV(this).getCellView().getCell();
					MDDiagramCell cell2 = (MDDiagramCell) f.getTargetTV(this).getCellView().getCell();
					if (cell1 != null && cell2 != null) {
						DefaultEdge edge = ((TVRaggedHLink) tView).addConnection();
						getWorkSpace().addPoints(edge, ((TVRaggedHLink) tView).getEdgePoints(), true);
						edge.getCellView().update();
						cell = edge;
					}
				}
			} else
				if (obj instanceof DTRelation) {
				DTRelation dtRelation = (DTRelation) obj;
				if (dtRelation.getSourceTV(this) != null && dtRelation.getTargetTV(this) != null && dtRelation.getSourceTV(this).getCellView() != null && dtRelation.getTargetTV(this).getCellView() != null) {
					DefaultEdge edge = ((TVDTRelation) tView).addConnection();
					getWorkSpace().addPoints(edge, ((TVDTRelation) tView).getEdgePoints(), true);
					edge.getCellView().update();
					cell = edge;
				}
			} else
				if (obj instanceof StructuredType) {
				if (tView.getSize().height > 0) {
					rectangle.height = tView.getSize().height;
				}
				if (tView.getSize().width > 0) {
					rectangle.width = tView.getSize().width;
				}
				cell = getWorkSpace().addStructuredType((StructuredType) obj, rectangle);
			} else
				if (obj instanceof Arc) {
				cell = getWorkSpace().addArc((Arc) obj, rectangle);
			} else
				if (obj instanceof FKArc) {
				cell = getWorkSpace().addFKArc((FKArc) obj, rectangle);
			}
			// Cell and view are linked both ways. The view is selected only when the design is not
			// loading, so a bulk load does not keep moving the selection.
			if (cell != null) {
				cell.setTopView(tView);
				tView.setCellView(cell.getCellView());
				if (!tView.getDesign().isLoading()) {
					tView.makeSelected();
				}
			}
		}
	}

	/**
	 * Ignored while the application is loading.
	 */
	public void setCurrentSelection(SelectableObject view) {
		if (!ApplicationView.loading) {
			selectDelegate.setCurrentSelection(view);
		}
	}

	/**
	 * Returns early when either argument is null. The cell's bounds are read before scrolling and
	 * put back afterwards with setNewBounds. Any exception is logged rather than thrown to the
	 * caller.
	 */
	public void setCurrentSelection(SelectableObject view, TopView tView) {
		try {
			if (tView == null || view == null) {
				return;
			}
			setSelectedTopView(tView);
			selectDelegate.setCurrentSelection(view);
			if (tView.getCellView() != null) {
				getWorkSpace().setSelectionCell(tView.getCellView().getCell());

				Rectangle r = tView.getCellView().getBounds().getBounds();
				getWorkSpace().scrollCellToVisible(tView.getCellView().getCell());
				tView.getCellView().setNewBounds(r);
			}
		} catch (Exception e) {
			LOGGER.warn(e.getMessage(), e);
		}
	}

	public void setSelectedTopView(TopView tView) {
		selectedView = tView;
	}

	public TopView getSelectedTopView() {
		return selectedView;
	}

	public SelectableObject getCurrentSelection() {
		return selectDelegate.getCurrentSelection();
	}

	public void addSelectedObjectChangeListener(SelectedObjectChangeListener l) {
		selectDelegate.addSelectedObjectChangeListener(l);
	}

	public void removeSelectedObjectChangeListener(SelectedObjectChangeListener l) {
		selectDelegate.removeSelectedObjectChangeListener(l);
	}

	/**
	 * Factory method for creating topview objects
	 */
	public abstract TopView createViewFor(DesignObject object);

	/**
	 * Empty hooks; subclasses that support these actions override them.
	 */
	public void createSubViewFromSelected() {
	}

	public void selectNeighbors(ContainerObject das) {
	}

	public void resizeSelectedObjects() {
	}

	public abstract AbstractController getController();

	public DesignPart getDesignPart() {
		return designPart;
	}

	/**
	 * Opens every top-level object of the design part, creating missing views and pulling each
	 * inside the workspace.
	 */
	public void showAllTopViews() {
		for (Iterator i = getDesignPart().getAllTopLevelObjects().iterator(); i.hasNext();) {
			openViewFor((DesignObject) i.next());
		}
	}

	/**
	 * Despite the name, true means skip. Columns, attributes, their views, indexes, candidate
	 * keys, type elements, methods and method parameters return true, and objectAdded and
	 * objectRemoved then ignore them.
	 */
	private boolean notAmongProcessed(DesignObject obj) {
		if (obj instanceof Column
				|| obj instanceof Attribute
				) {
			return true;
		}
		if (obj instanceof ColumnView
				|| obj instanceof AttributeView
				) {
			return true;
		}
		if (obj instanceof Index
				|| obj instanceof CandidateKey
				) {
			return true;
		}
		if (obj instanceof TypeElement || obj instanceof Method || obj instanceof MethodParam) {
			return true;
		}
		return false;
	}

	/**
	 * While the static UNDOABLE_ADD flag is set, this method does nothing. Outside loading, notes,
	 * labels, diagram views and legends get a view only if this view's group is current, and a
	 * legend only on the diagram it belongs to. During loading the existing-view test is skipped
	 * here because addViewFor skips it too.
	 */
	public void objectAdded(DesignPart designPart, DesignObject designObject) {
		if (DesignObjectEdit.UNDOABLE_ADD) {
			return;
		}
		if (this.getApplicationView() == null) {
			return;
		}
		if (!ApplicationView.loading) {
			if ((designObject instanceof Note || designObject instanceof Label || designObject instanceof DiagramView || designObject instanceof Legend) && !isCurrentDPV()) {
				return;
			}
		}
		if (designObject instanceof Legend && ((Legend) designObject).getDesignPartView() != this) {
			return;
		}
		if (notAmongProcessed(designObject)) {
			return;
		}
		if (!ApplicationView.loading) {
			if (getViewFor(designObject) == null) {
				addViewFor(designObject);
			}
		} else {
			addViewFor(designObject);
		}
	}

	/**
	 * Ignored while the design is closing. The dirty flag must be worked out before
	 * unregisterViewsForObject, because that call takes the view out of topViews and the contains
	 * test would then always fail. Arc and FKArc are tested ahead of ContainerObject, so they take
	 * their own removal path.
	 */
	public void objectRemoved(DesignPart designPart, DesignObject designObject) {
		if (getDesign().isClosing()) {
			return;
		}
		if (notAmongProcessed(designObject)) {
			return;
		}
		boolean dirtyFlag = false;
		TopView toV = designObject.getFirstViewForDPV(this);
		if (toV != null) {
			dirtyFlag = getTopviewsList().contains(toV);
		}
		unregisterViewsForObject(designObject);
		if (designObject instanceof Arc) {
			getWorkSpace().removeArc((Arc) designObject);
		} else
			if (designObject instanceof FKArc) {
			getWorkSpace().removeFKArc((FKArc) designObject);
		} else
			if (designObject instanceof ContainerObject) {
			getWorkSpace().removeContainer((ContainerObject) designObject);
		} else
			if (designObject instanceof Relation) {
			getWorkSpace().removeConnection(designObject);
		} else
			if (designObject instanceof TypeSubstitution) {
			getWorkSpace().removeConnection(designObject);
		} else
			if (designObject instanceof FKIndexAssociation) {
			getWorkSpace().removeConnection(designObject);
		} else
			if (designObject instanceof Note) {
			getWorkSpace().removeNote((Note) designObject);
		} else
			if (designObject instanceof Legend) {
			getWorkSpace().removeLegend((Legend) designObject);
		} else
			if (designObject instanceof Label) {
			getWorkSpace().removeLabel((Label) designObject);
		} else
			if (designObject instanceof DiagramView) {
			getWorkSpace().removeDiagramView((DiagramView) designObject);
		} else
			if (designObject instanceof AbstractProcessObject) {
			getWorkSpace().removeProcessObject((AbstractProcessObject) designObject);
		} else
			if (designObject instanceof AbstractMDObject) {
			getWorkSpace().removeMDObject((AbstractMDObject) designObject);
		} else
			if (designObject instanceof DTRelation) {
			getWorkSpace().removeConnection(designObject);
		} else
			if (designObject instanceof AbstractDTObject) {
			getWorkSpace().removeDTObject((AbstractDTObject) designObject);
		}
		// The diagram is marked dirty only if this diagram actually showed the object, and the
		// selection is cleared only if it pointed at that object.
		removeViewFor(designObject);
		if (selectDelegate.getCurrentSelection() != null && designObject == selectDelegate.getCurrentSelection().getSelectedDesignObject()) {
			selectDelegate.setCurrentSelection(null);
		}

		if (dirtyFlag) {
			setDirty(true);
		}
	}

	/**
	 * A connection has one view per diagram, reached through its own getViewFor; other objects may
	 * have several views, and each is unregistered. unregisterFromTreemodel removes from topViews
	 * again by default, which has no further effect.
	 */
	private void unregisterViewsForObject(DesignObject designObject) {
		if (designObject instanceof ConnectionInterface) {
			TopView view = ((ConnectionInterface) designObject).getViewFor(this);
			unregisterTopView(view);
			unregisterFromTreemodel(view);
		} else {
			Iterator j = designObject.getViewsForDPV(this).iterator();
			while (j.hasNext()) {
				TopView view = (TopView) j.next();
				unregisterTopView(view);
				unregisterFromTreemodel(view);
			}
		}
	}

	/**
	 * After each zoom change the first selected cell, if any, is scrolled back into view.
	 */
	public void zoomIn() {
		getWorkSpace().zoomIn();
		Object[] selected = getWorkSpace().getSelectionCells();
		if (selected.length > 0) {
			getWorkSpace().scrollCellToVisible(selected[0]);
		}
	}

	public void zoomOut() {
		getWorkSpace().zoomOut();
		Object[] selected = getWorkSpace().getSelectionCells();
		if (selected.length > 0) {
			getWorkSpace().scrollCellToVisible(selected[0]);
		}
	}

	public void actualSize() {
		getWorkSpace().actualSize();
		Object[] selected = getWorkSpace().getSelectionCells();
		if (selected.length > 0) {
			getWorkSpace().scrollCellToVisible(selected[0]);
		}
	}

	public void fitScreen() {
		getWorkSpace().fitScreen();
	}

	/**
	 * Returns the distinct model objects of the selected cells in selection order. Selected cells
	 * that are not DefaultDiagramCells, or that have no top view, are skipped.
	 */
	public Object[] getSelectedObjects() {
		java.util.List result = new ArrayList();
		if (getWorkSpace().getSelectionCount() > 0) {
			Object[] selected = getWorkSpace().getSelectionCells();
			for (int i = 0; i < selected.length; i++) {
				Object cell = selected[i];
				if (cell instanceof DefaultDiagramCell) {
					TopView tv = ((DefaultDiagramCell) cell).getTopView();
					if (tv != null) {
						DesignObject obj = tv.getModel();
						if (obj != null && !result.contains(obj)) {
							result.add(obj);
						}
					}
				}
			}
		}
		return result.toArray();
	}

	/**
	 * Collects the top views of selected edges only; duplicates are not removed.
	 */
	public Object[] getSelectedTVConnectors() {
		java.util.List result = new ArrayList();
		if (getWorkSpace().getSelectionCount() > 0) {
			Object[] selected = getWorkSpace().getSelectionCells();
			for (int i = 0; i < selected.length; i++) {
				Object cell = selected[i];
				if (cell instanceof DefaultEdge) {
					TopView tv = ((DefaultEdge) cell).getTopView();
					if (tv != null) {
						result.add(tv);
					}
				}
			}
		}
		return result.toArray();
	}

	/**
	 * Collects the top views of the selected DefaultDiagramCells; duplicates are not removed.
	 */
	public Object[] getSelectedTopViews() {
		java.util.List result = new ArrayList();
		if (getWorkSpace().getSelectionCount() > 0) {
			Object[] selected = getWorkSpace().getSelectionCells();
			for (int i = 0; i < selected.length; i++) {
				Object cell = selected[i];
				if (cell instanceof DefaultDiagramCell) {
					TopView tv = ((DefaultDiagramCell) cell).getTopView();
					if (tv != null) {
						result.add(tv);
					}
				}
			}
		}
		return result.toArray();
	}

	public void fireSelectionChanged() {
	}

	public JPanel getNavigatorPanel() {
		return getWorkSpace().getNavigatorPanel();
	}

	/**
	 * As a tree node this view reports no children and is always a leaf.
	 */
	public int getNumberOfChildren() {
		return 0;
	}

	public ModelObject getChild(int index) {
		return null;
	}

	public int getIndexForChild(ModelObject modelObject) {
		return -1;
	}

	public boolean isLeaf() {
		return true;
	}

	/**
	 * Raises each side to at least 20 and changes the given Dimension in place; example: 10 by 50
	 * becomes 20 by 50.
	 */
	public Dimension insureMinimal(Dimension size) {
		if (size.height < 20) {
			size.height = 20;
		}
		if (size.width < 20) {
			size.width = 20;
		}

		return size;
	}

	/**
	 * Built from the diagram's root cells rather than from topViews, so it lists only what is
	 * drawn. Only container, note, label and diagram-view cells contribute; edges and other cells
	 * are left out. Every root must be a DefaultDiagramCell, or the cast throws.
	 */
	public List getTopViews() {
		List views = new ArrayList();
		CellView[] cellViews = getWorkSpace().getDiagramLayoutCache().getRoots();
		for (int i = 0; i < cellViews.length; i++) {
			DefaultDiagramCell cell = (DefaultDiagramCell) cellViews[i].getCell();
			if (cell instanceof ContainerDiagramCell) {
				views.add(((ContainerDiagramCell) cell).getContainer().getTopView());
			} else {
				if (cell instanceof NoteDiagramCell) {
					views.add(((NoteDiagramCell) cell).getNote().getTopView());
				} else {
					if (cell instanceof LabelDiagramCell) {
						views.add(((LabelDiagramCell) cell).getLabel().getTopView());
					} else {
						if (cell instanceof DiagramViewDiagramCell) {
							views.add(((DiagramViewDiagramCell) cell).getDiagramView().getTopView());
						}
					}

				}
			}
		}
		return views;
	}

	/**
	 * Read-only view of the registry; changes go through registerTopView and unregisterTopView.
	 */
	public java.util.List getTopviewsList() {
		return Collections.unmodifiableList(topViews);
	}

	/**
	 * Returns container views other than arcs, diagram views and legends, sorted by object ID plus
	 * view number. When none match, the shared immutable empty list comes back, so callers must
	 * not add to the result.
	 */
	public java.util.List getTVShapes() {
		java.util.List _views = null;
		TopView tv = null;
		for (Iterator i = topViews.iterator(); i.hasNext();) {
			tv = (TopView) i.next();
			if (tv instanceof ContainerView && !(tv instanceof TVArc)
					&& !(tv instanceof TVFKArc) && !(tv instanceof TVDiagramView) && !(tv instanceof TVLegend)) {
				if (_views == null) {
					_views = new ArrayList();
				}
				_views.add(tv);
			}
		}
		if (_views != null) {
			Collections.sort(_views, TOP_VIEW_OBJ_ID_COMPARATOR);
			return _views;
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Returns arc and FK-arc views in the same sorted order, or the immutable empty list.
	 */
	public java.util.List getTVArcs() {
		java.util.List _arcs = null;
		for (Iterator i = topViews.iterator(); i.hasNext();) {
			Object object = i.next();
			if (object instanceof TVArc || object instanceof TVFKArc) {
				if (_arcs == null) {
					_arcs = new ArrayList();
				}
				_arcs.add(object);
			}
		}
		if (_arcs != null) {
			Collections.sort(_arcs, TOP_VIEW_OBJ_ID_COMPARATOR);
			return _arcs;
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Returns diagram-view top views in the same sorted order, or the immutable empty list.
	 */
	public java.util.List getTVDiagramViews() {
		java.util.List _dgvs = null;
		for (Iterator i = topViews.iterator(); i.hasNext();) {
			Object object = i.next();
			if (object instanceof TVDiagramView) {
				if (_dgvs == null) {
					_dgvs = new ArrayList();
				}
				_dgvs.add(object);
			}
		}
		if (_dgvs != null) {
			Collections.sort(_dgvs, TOP_VIEW_OBJ_ID_COMPARATOR);
			return _dgvs;
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Returns connector views in the same sorted order, or the immutable empty list.
	 */
	public java.util.List getTVConnectors() {
		java.util.List _connectors = null;
		for (Iterator i = topViews.iterator(); i.hasNext();) {
			Object object = i.next();
			if (object instanceof TVConnector) {

				if (_connectors == null) {
					_connectors = new ArrayList();
				}
				_connectors.add(object);
			}

		}
		if (_connectors != null) {
			Collections.sort(_connectors, TOP_VIEW_OBJ_ID_COMPARATOR);
			return _connectors;
		}
		return Collections.EMPTY_LIST;
	}

	public String toString() {
		return this.getName();
	}

	public boolean isMainDiagram() {
		return true;
	}

	/**
	 * Empty hook; subclasses that feed a tree model override it. The unregister counterpart
	 * removes the view from topViews by default.
	 */
	public void registerForTreemodel(TopView tView) {
	}

	public void unregisterFromTreemodel(TopView tView) {
		unregisterTopView(tView);
	}

	public String getDPVId() {
		return dpvId;
	}

	/**
	 * When an old non-empty ID exists, the design first drops this view and then adds it back
	 * under the new ID, so the design never holds it under both IDs.
	 */
	public void setDPVId(String dpvId) {
		Design design = getDesign();
		if (this.dpvId != null && !"".equals(this.dpvId)) {
			design.removeDesignPartView(this);
		}
		this.dpvId = dpvId;
		if (design != null) {
			design.addDesignPartView(this);
		}
	}

	public String getGeneratorId() {
		return generatorId;
	}

	public void setGeneratorId(String generatorId) {
		this.generatorId = generatorId;
	}

	public boolean mustBeVisible() {
		return mustBeVisible;
	}

	public void setMustBeVisible(boolean b) {
		mustBeVisible = b;
	}

	/**
	 * @return Returns the tabbedPane.
	 */
	public NamedTabbedPane getTabbedPane() {
		// Created on first use with tabs at the bottom and a back reference to this view;
		// closeEditor drops it, and the next call creates a fresh one.
		if (tabbedPane == null) {
			tabbedPane = new NamedTabbedPane(JTabbedPane.BOTTOM);
			tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
			tabbedPane.setDesignPartView(this);
			tabbedPane.setName(getName());
		}

		return tabbedPane;
	}

	public void closeOperation(MouseEvent e) {
	}

	public void updateInheritances(boolean b) {
	}

	/**
	 * @return Returns the masterSubview.
	 */
	public DesignPartView getMasterDPV() {
		return masterSubview;
	}

	/**
	 * @param masterSubview The masterSubview to set.
	 */
	public void setMasterDPV(DesignPartView masterSubview) {
		this.masterSubview = masterSubview;
	}

	/**
	 * A view is a master exactly when it has no master reference.
	 */
	public boolean isMasterDPV() {
		return (masterSubview == null);
	}

	public List getSubordinateViews() {
		return Collections.unmodifiableList(subordinateViews);
	}

	public abstract DesignPartView createSubordinateView(ApplicationView applicationView, DesignPart designPart);

	/**
	 * Starts from the display count plus one and moves up until no display has that name, ignoring
	 * case. Example: two displays named Display_1 and Display_3 give Display_3 first, which is
	 * taken, so the result is Display_4.
	 */
	private String createSubordinateViewName() {
		int i = subordinateViews.size() + 1;
		String name = "Display_" + i; //$NON-NLS-1$
		DesignPartView dpv = getDisplayByName(name);
		while (dpv != null) {
			i++;
			name = "Display_" + i; //$NON-NLS-1$
			dpv = getDisplayByName(name);
		}
		return name;
	}

	/**
	 * Named first so its tab gets the right title, then linked to this master and shown as the
	 * selected tab. A placeholder is recorded in displays unless one already exists. Its new ID
	 * registers it with the design through setDPVId. The master is marked dirty.
	 */
	public DesignPartView addSubordinateView() {
		DesignPartView subordinateView = createSubordinateView(getApplicationView(), getDesignPart());
		subordinateView.setName(createSubordinateViewName());
		subordinateViews.add(subordinateView);
		subordinateView.setMasterDPV(this);
		getTabbedPane().add(subordinateView);
		getTabbedPane().setSelectedComponent(subordinateView);
		DesignPartViewPlaceHolder placeHolder = new DesignPartViewPlaceHolder(getDesignPart(), subordinateView);

		if (!displays.containsObject(subordinateView)) {
			displays.add(placeHolder);
			placeHolder.setParent(displays);
		}
		subordinateView.setDPVId(getDesign().getAppView().getIDGenerator().createNewID());
		subordinateView.setDisplay(true);
		setDirty(true);
		return subordinateView;
	}

	/**
	 * newPos is an index among the displays. When the master itself is a tab of its own pane, tab
	 * indexes are one higher. Example: master at tab 0 and newPos 1 gives tab index 2 and list
	 * index 1. Tab 0 is kept for the master, and only views owned by this master are moved.
	 */
	public void moveSubordinateView(DesignPartView dpv, int newPos) {
		if (getTabbedPane().indexOfComponent(dpv) == newPos) {
			moveInListSubordinateDPV(dpv, newPos);
			return;
		}
		int index = getTabbedPane().indexOfComponent(this);
		int pos = newPos;
		if (index > -1) { // for master dpv
			pos = newPos + 1;
		}
		if (dpv.getMasterDPV() == this) {
			if (pos != 0) { // 0 index is for the master
				getTabbedPane().remove(dpv);
				getTabbedPane().add(dpv, pos);
				moveInListSubordinateDPV(dpv, newPos);
			}
		}
	}

	/**
	 * Removes and reinserts at newPos; newPos must not exceed the list size after removal, or add
	 * throws IndexOutOfBoundsException.
	 */
	private void moveInListSubordinateDPV(DesignPartView dpv, int newPos) {
		int index;
		index = subordinateViews.indexOf(dpv);
		if (index == newPos) {
			return;
		}
		if (index > -1) {
			subordinateViews.remove(dpv);
		}
		subordinateViews.add(newPos, dpv);
	}

	/**
	 * True when the application's current diagram is this view, its master, or any display of the
	 * same master. It needs a non-null application view.
	 */
	public boolean isCurrentDPV() {
		DesignPartView dpv = getApplicationView().getCurrentDPV();
		if (dpv == this) {
			return true;
		}
		Iterator i;
		if (isMasterDPV()) {
			i = subordinateViews.iterator();
		} else {
			if (dpv == getMasterDPV()) {
				return true;
			}
			i = getMasterDPV().getSubordinateViews().iterator();
		}
		while (i.hasNext()) {
			DesignPartView subView = (DesignPartView) i.next();
			if (subView == dpv) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Copies tv's object onto every other diagram of the group. A missing copy is created with
	 * that diagram's factory and registered. A copy that exists without a cell is placed. In both
	 * cases bounds are taken from tv's cell when it has one, else from tv. New placements also
	 * bring in connection views for entities, tables and structured types, so existing relations
	 * appear. A copy that already has a cell is only moved to the same bounds. The factory must
	 * return a ContainerView.
	 */
	public void synchronizeSynonymWithDisplays(TopView tv) {
		DesignObject obj = (DesignObject) tv.getModel();
		List otherDPVs = new ArrayList();
		if (isMasterDPV()) {
			otherDPVs.addAll(getSubordinateViews()); // add all others sub view 
		}else{
			otherDPVs.add(getMasterDPV());
			otherDPVs.addAll(getMasterDPV().getSubordinateViews());// add all others sub view including the master
		  
		}
		Iterator it = otherDPVs.iterator();
		while (it.hasNext()) {
			DesignPartView otherDPV = (DesignPartView) it.next();
			if(otherDPV==this){
				continue;
			}
			ContainerView otherTV = (ContainerView) obj.getFirstViewForDPV(otherDPV);
			if (otherTV == null || (otherTV != null && otherTV.getCellView() == null)) {
				Rectangle rect;
				if (otherTV == null) {
					otherTV = (ContainerView) otherDPV.createViewFor(obj);
					if (tv.getCellView() != null) {
						rect = tv.getCellView().getBounds().getBounds();
					} else {
						rect = tv.getBounds();
					}
					otherTV.setModel(obj);
					otherDPV.registerForTreemodel(otherTV);

				} else {

					if (tv.getCellView() != null) {
						rect = tv.getCellView().getBounds().getBounds();
					} else {
						rect = tv.getBounds();
					}

				}
				otherTV.setBounds(rect);
				otherDPV.add(otherTV, rect, null);
				if (otherTV instanceof TVEntity) {
					((TVEntity) otherTV).addTVRelations();
					((TVEntity) otherTV).addTVTypeSubstitutions();
				} else if (otherTV instanceof TVTable) {
					((TVTable) otherTV).addTVFKRelations();
				} else if (otherTV instanceof TVStructuredType) {
					((TVStructuredType) otherTV).addTVRelations();
					((TVStructuredType) otherTV).addTVInheritances();
				}

			} else if (otherTV != null && otherTV.getCellView() != null) {
				Rectangle rect;
				if (tv.getCellView() != null) {
					rect = tv.getCellView().getBounds().getBounds();
				} else {
					rect = tv.getBounds();
				}
				otherTV.setBounds(rect);
			}

		}// while	
	}

	/**
	 * Removes every view of tv's object from each other diagram in the group. Objects that are not
	 * MultiShapedDesignObjects are cast to AbstractDTObject, so any other type fails with
	 * ClassCastException.
	 */
	public void cascadeRemoveSynonymToDisplays(TopView tv) {
		
		DesignObject obj = (DesignObject) tv.getModel();
		List otherDPVs = new ArrayList();
		if (isMasterDPV()) {
			otherDPVs.addAll(getSubordinateViews()); // add all others sub view 
		}else{
			otherDPVs.add(getMasterDPV());
			otherDPVs.addAll(getMasterDPV().getSubordinateViews());// add all others sub view including the master
		  
		}
		
		Iterator it = otherDPVs.iterator();
		while (it.hasNext()) {
			DesignPartView otherDPV = (DesignPartView) it.next();
			if (otherDPV == this){
				continue;
			}
			if (obj instanceof MultiShapedDesignObject) {
				Collection others = ((MultiShapedDesignObject) obj).getAllViews(otherDPV);
				Object[] otherTV = others.toArray();
				for (int i = 0; i < otherTV.length; i++) {
					//remove none cascade as a cascading removal would cause a stack overflow
					((ContainerView) otherTV[i]).removeNoneCascade(false);
				}
			}else {
				//it is AbstractDTObject
				Collection others = ((AbstractDTObject) obj).getAllViews(otherDPV);
				Object[] otherTV = others.toArray();
				for (int i = 0; i < otherTV.length; i++) {
					//remove none cascade as a cascading removal would cause a stack overflow
					((ContainerView) otherTV[i]).removeNoneCascade(false);
				}				
				
			}
		}//while

	}

	/**
	 * The target's undo manager is locked so the copy leaves no undo entries, and the finally
	 * block unlocks it even when the copy fails.
	 */
	public void copyToDPV(DesignPartView target) {
		try {
			target.getUndoManager().setLocked(true);
			this.copyToDPV(target, true);
		} finally {
			target.getUndoManager().setLocked(false);
		}
	}

	/**
	 * Display settings are copied before the design part check, so on a mismatch the target's
	 * settings have already changed when the RuntimeException is thrown. Edge bends are copied
	 * only when copyBends is set and this diagram does not auto-route.
	 */
	public void copyToDPV(DesignPartView targetDPV, boolean copyBends) {
		//settings
		targetDPV.setAutoRoute(this.isAutoRoute());
		targetDPV.setNotation(this.getNotation());
		targetDPV.setBoxInBox(this.isBoxInBox());
		targetDPV.setShowNamesOnly(this.isShowNamesOnly());
		targetDPV.setShowElements(this.showElements());
		targetDPV.setShowKeyElements(this.showKeyElements());
		targetDPV.setShowDatatype(this.showDatatype());
		targetDPV.setShowAllDetails(this.showAllDetails());
		targetDPV.setShowKeys(this.showKeys());
		targetDPV.setLegendPosX(this.getLegendPosX());
		targetDPV.setLegendPosY(this.getLegendPosY());
		targetDPV.setLegendAttributes(this.getLegendAttributes());
		boolean manualRoute = copyBends && !this.isAutoRoute();
		if (this.getDesignPart() != targetDPV.getDesignPart()) {
			throw new RuntimeException(Messages.getString("DesignPartView.TargetDPVBelongsToDifferentesignPart"));
		}
		// First pass: a synonym is made for each shape, its graphical properties copied, and old
		// view ID mapped to new view; a legend only switches the target's legend on. The second
		// pass needs this map to find a connection's new ends.
		TreeMap m = new TreeMap();

		Object[] currentViews = getTopviewsList().toArray();

		for (int i = 0; i < currentViews.length; i++) {
			TopView tv = (TopView) currentViews[i];
			if (tv instanceof TVLegend) {
				targetDPV.setShowLegend(true);
			} else if (tv instanceof ContainerView) {
				ContainerView ccv = ((ContainerView) tv);
				ContainerView ncv = ccv.createViewSynonim(targetDPV, false);
				getApplicationView().setGraphicalPropsFor(ncv, getApplicationView().getGraphicalPropsFor(ccv));
				m.put(ccv.getViewID(), ncv);
			}
		}

		for (int i = 0; i < currentViews.length; i++) {
			TopView tv = (TopView) currentViews[i];
			if (tv.isConnection()) {
				if (tv.getModel() instanceof ConnectionInterface) {
					ConnectionInterface rl = (ConnectionInterface) tv.getModel();
					TopView ccvSource = rl.getSourceTopView(this);
					TopView ccvTarget = rl.getTargetTopView(this);
					TopView ncvs = (TopView) m.get(ccvSource.getViewID());
					TopView ncvt = (TopView) m.get(ccvTarget.getViewID());
					// A connection is rewired only when both of its ends were copied. The ends are
					// then read back for the target diagram, since set...TopView was given the new
					// views.
					if (ncvs != null && ncvt != null) {
						rl.setSourceTopView(ncvs);
						rl.setTargetTopView(ncvt);
						ccvTarget = rl.getTargetTopView(targetDPV);
						ccvSource = rl.getSourceTopView(targetDPV);

						if (manualRoute) {
							TVConnector conn = (TVConnector) tv;
							TVConnector ncon = (TVConnector) rl.getViewFor(targetDPV);
							if (ncon != null) {

								EdgeView eview = null;
								if (conn.getEdge() != null) {
									eview = (EdgeView) conn.getEdge().getCellView();
								}
								// With a live edge view, bends come from its points, with PortView
								// ends turned into their points. Without one, the stored edge
								// points are copied as they are.
								if (eview != null) { // convert existing points
									java.util.List points = eview.getPoints();
									java.util.List ncpoints = ncon.getEdgePoints();
									// clear the existing points
									ncpoints.clear();

									for (int j = 0; j < points.size(); j++) {
										Object obj = points.get(j);
										Point2D point = null;
										if (obj instanceof Point2D) {
											point = (Point2D) obj;
										} else if (obj instanceof PortView) {
											point = ((PortView) obj).getPoint();
										}
										if (point != null) {
											ncpoints.add(DiagramConstants.createPoint(point.getX(), point.getY()));
										}
									}
									if (ncon.getEdge() != null
											&& ncon.getEdge().getCellView() != null) {
										Hashtable change = new Hashtable();
										DiagramConstants.setPoints(change, ncpoints);
										ncon.getEdge().changeAttributes(change);
										ncon.getEdge().getCellView().update();
										// Exactly two points means the edge has no bends, so it is
										// made a straight line.
										if (ncpoints.size() == 2) {
											ncon.getEdge().straightLine(false);
										}
									}
								} else { // just copy existing points
									java.util.List points = conn.getEdgePoints();
									java.util.List ncpoints = ncon.getEdgePoints();
									// clear the existing points
									ncpoints.clear();

									for (int j = 0; j < points.size(); j++) {
										Point2D point = (Point2D) points.get(j);
										ncpoints.add(DiagramConstants.createPoint(point.getX(), point.getY()));
									}
								}
							}
						} // copy relation bends 

					}
				}
			}
		}
		targetDPV.setCurrentSelection(null);
	}

	/**
	 * Null, labels and views already present are ignored, so registering twice is harmless and
	 * labels never enter topViews.
	 */
	public void registerTopView(TopView tv) {
		if (tv == null || tv instanceof TVLabel || topViews.contains(tv)) {
			return;
		}
		topViews.add(tv);
	}

	public void unregisterTopView(TopView tv) {
		if (tv != null) {
			topViews.remove(tv);
		}
	}

	static class DesignPartViewNameComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			DesignPartView dpv1 = (DesignPartView) o1;
			DesignPartView dpv2 = (DesignPartView) o2;
			return dpv1.getName().compareToIgnoreCase(dpv2.getName());
		}
	}

	/**
	 * Compares the strings object ID plus view number, so order is textual, not numeric: for one
	 * object, view 10 gives X10, which sorts before view 2's X2. A pair that is not two TopViews
	 * compares equal.
	 */
	static class TopViewObIDComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			if (o1 instanceof TopView && o2 instanceof TopView) {
				TopView tv1 = (TopView) o1;
				TopView tv2 = (TopView) o2;
				String tname1 = tv1.getModel().getObjectID() + tv1.getViewNumber();
				String tname2 = tv2.getModel().getObjectID() + tv2.getViewNumber();
				return tname1.compareTo(tname2);
			}
			return 0;
		}
	}

	/**
	 * Remembers whether the undo manager was unlocked beforehand, so it unlocks only what it
	 * locked itself. Hiding, or showing while the design loads or closes, does no more than the
	 * Swing call.
	 */
	public void setVisible(boolean b) {
		boolean setUndesNeeded = !getUndoManager().isLocked();
		super.setVisible(b);
		if (!b) {
			return;
		} else {
			if (getDesign().isLoading() || getDesign().isClosing()) {
				return;
			}
		}

		getUndoManager().setLocked(true);
		try {
			boolean saveDirty = isDirty();
			boolean needToLayout = false;
			java.util.List connectors = new ArrayList();
			// Cells are created for views that lack them, all shapes before any connector, because
			// an edge is drawn only once both end cells exist. A main diagram places only objects
			// whose model is visible; other diagrams place all.
			for (Iterator i = topViews.iterator(); i.hasNext();) {
				TopView top = (TopView) i.next();
				if (top != null && top instanceof TVConnector) {
					connectors.add(top);
				} else if (top != null && (isMainDiagram() && top.getModel().isVisible() || !isMainDiagram())) {
					if (top.getCellView() == null) {
						add(top, top.getBounds());
						needToLayout = true;
					}
				}
			}
			for (Iterator i = connectors.iterator(); i.hasNext();) {
				TopView top = (TopView) i.next();
				if (isMainDiagram() && top.getModel().isVisible() || !isMainDiagram()) {
					if (top.getCellView() == null) {

						add(top, top.getBounds());
						if (top instanceof TVConnector) {
							((TVConnector) top).resetEdgeParams();
						}
						needToLayout = true;

					}
				}
			}
			if (needToLayout) {
				if (isAutoRoute()) {
					getWorkSpace().updateSettings();
				}
			}
			getWorkSpace().SendAllLinesToBack();
			// Adding cells may mark the diagram dirty, so a diagram that was clean before is made
			// clean again.
			if (!saveDirty) {
				setDirty(saveDirty);
			}
		} finally {
			if (setUndesNeeded) {
				getUndoManager().setLocked(false);
			}
		}
	}

	/**
	 * Unlike setVisible(boolean), this runs even while loading and always unlocks the undo manager
	 * at the end. Views of a display whose master is a main diagram are filtered by model
	 * visibility as a main diagram's are.
	 */
	public void setVisible(boolean b,ProgressDialog dlg) {
		TimeLog.log(MessageFormat.format(Messages.getString("DesignPartView.StartSetVisibleDPV"), getName())); //$NON-NLS-1$
		super.setVisible(b);
		getUndoManager().setLocked(true);
		try {
			boolean saveDirty = isDirty();
			// progress is reported once per batch of added views
			int size = topViews.size();
			// Example: 1000 views give batches of 50 views with step 5, reporting 0, 5, 10 and so
			// on; 60 views give 3, raised to 10, with step 6. The value reported is batches times
			// step taken before the batch counter goes up, so the first report is 0. dlg must be
			// non-null once any batch fills.
			int step = 5;
			int batchSize = size / 20;
			if (batchSize < 10) {
				batchSize = 10;
				step = size / 10;
			}
			int inBatch = 0;
			int batches = 0;
			boolean needToLayout = false;
			java.util.List connectors = new ArrayList();
			for (Iterator i = topViews.iterator(); i.hasNext();) {
				TopView top = (TopView) i.next();
				if (top != null && top instanceof TVConnector) {
					connectors.add(top);
				} else if (top != null && ((isMainDiagram() || getMasterDPV() != null && getMasterDPV().isMainDiagram) && top.getModel().isVisible() || !isMainDiagram())) {
					if (top.getCellView() == null) {
						add(top, top.getBounds());
						needToLayout = true;
						if (++inBatch == batchSize) {
							inBatch = 0;
							dlg.setNote(MessageFormat.format(Messages.getString("DesignPartView.ShowObjects"), Integer.valueOf(batches * step), "%")); //$NON-NLS-1$ //$NON-NLS-2$
							dlg.setProgress(batches * step);
							batches++;
						}
					}
				}
			}
			for (Iterator i = connectors.iterator(); i.hasNext();) {
				TopView top = (TopView) i.next();
				if (top != null && (isMainDiagram() && top.getModel().isVisible() || !isMainDiagram())) {
					if (top.getCellView() == null) {
						add(top,top.getBounds());
						if (top instanceof TVConnector) {
							((TVConnector) top).resetEdgeParams();
						}
						needToLayout = true;
						if (++inBatch == batchSize) {
							inBatch = 0;
							dlg.setNote(MessageFormat.format(Messages.getString("DesignPartView.ShowObjects"), Integer.valueOf(batches * step), "%")); //$NON-NLS-1$ //$NON-NLS-2$
							dlg.setProgress(batches * step);
							batches++;
						}
					}
				}
			}
			
			if (needToLayout) {
				if (isAutoRoute()) {
					getWorkSpace().updateSettings();
				}
			}
			
			getWorkSpace().SendAllLinesToBack();
			
			if (!saveDirty) {
				setDirty(saveDirty);
			}
		} finally {
			getUndoManager().setLocked(false);
		}
		
		TimeLog.log(MessageFormat.format(Messages.getString("DesignPartView.EndSetVisibleDPV"),getName())); //$NON-NLS-1$
	}
	
	/**
	 * Linear scan that compares models by identity and returns the first match in registration
	 * order, or null.
	 */
	public TopView getFirstViewFor(DesignObject obj) {
		Iterator i = topViews.iterator();
		while (i.hasNext()) {
			TopView tv = (TopView) i.next();
			if (tv.getModel() == obj) {
				return tv;
			}
		}
		return null;
	}

	/*
	 * Determines whether this DesignPartView/diagram can create displays from itself. Can be overriden in subclasses. Defaults to false
	 */
	public boolean canCreateDisplays() {
		return false;
	}

	/*
	 * Applies the changed notation and box-in-box settings of the application view, then refreshes this diagram and its displays.
	 */
	public void updateSettings(boolean notationChanged, boolean boxInBoxChanged) {
		if (notationChanged) {
			setNotation(getApplicationView().getSettings().getNotation());
		}
		if (boxInBoxChanged) {
			setBoxInBox(getApplicationView().getSettings().isBoxInBox());
			updateInheritances(isBoxInBox());
		}
		updateDiagramSettings();

		// Process all sub-diagrams
		if (isMasterDPV()) {
			Iterator i = getSubordinateViews().iterator();
			while (i.hasNext()) {
				DesignPartView dpv = (DesignPartView) i.next();
				dpv.updateSettings(notationChanged, boxInBoxChanged);
			}
		}
	}

	/**
	 * Works on a snapshot of the registry, so listeners that change it during the reset do not
	 * disturb the loop. Connector edges and labels are reset before the workspace itself
	 * refreshes.
	 */
	public void updateDiagramSettings() {
		Object[] currentViews = getTopviewsList().toArray();

		for (int i = 0; i < currentViews.length; i++) {
			TopView tv = (TopView) currentViews[i];
			if (tv.isConnection() && tv instanceof TVConnector) {
				((TVConnector) tv).resetEdgeParams();
				((TVConnector) tv).displayLabels();
			}

		}
		getWorkSpace().updateSettings();
		getWorkSpace().SendAllLinesToBack();
	}

	/**
	 * Each root cell's top view has its cell view cleared first. Connection views are then
	 * detached from their connection and container views removed with remove(false); any other
	 * kind of top view throws. After that the registry, the cache and all cells are emptied.
	 */
	public void clearAllTopViews() {
		CellView[] cellViews = getWorkSpace().getDiagramLayoutCache().getRoots();
		for (int i = 0; i < cellViews.length; i++) {
			DefaultDiagramCell cell = (DefaultDiagramCell) cellViews[i].getCell();
			TopView topView = cell.getTopView();
			if (topView != null) {
				topView.setCellView(null);
				if (topView.isConnection()) {
					((ConnectionInterface) topView.getModel()).removeTopView(topView);
				} else {
					if (topView instanceof ContainerView) {
						((ContainerView) topView).remove(false);
					} else {
						throw new RuntimeException(MessageFormat.format(Messages.getString("DesignPartView.TopViewCanNotBeProcessed"), topView.getClass())); //$NON-NLS-1$
					}
				}

			}
		}
		if (topViews.size() > 0) {
			topViews.clear();
		}
		modelToView.clear();
		workSpace.removeCells(workSpace.getRoots());
	}

	/**
	 * Only a display attached to a master does anything. Listeners are told first; then the
	 * display leaves the master's list, placeholder set and tabs; its master link is cleared; its
	 * views are dropped; and it stops listening to the design part and leaves the design.
	 */
	public void removeFromDisplays() {
		if (!isMasterDPV() && getMasterDPV() != null) {
			fireDeleted();
			getMasterDPV().subordinateViews.remove(this);
			getMasterDPV().displays.removePlaceHolderFor(this);
			getMasterDPV().getTabbedPane().remove(this);
			masterSubview = null;
			clearAllTopViews();
			getDesignPart().removeDesignPartListener(this);
			getDesign().removeDesignPartView(this);
			setDirty(true);
		}
	}

	/**
	 * Name match ignores case; the loop runs over a snapshot.
	 */
	public DesignPartView getDisplayByName(String name) {
		Object[] dpvs = subordinateViews.toArray();
		for (int i = 0; i < dpvs.length; i++) {
			DesignPartView dpv = (DesignPartView) dpvs[i];
			if (dpv.getName().equalsIgnoreCase(name)) {
				return dpv;
			}
		}
		return null;
	}

	/**
	 * ID match ignores case; every display is expected to have an ID.
	 */
	public DesignPartView getDisplayByID(String id) {
		Object[] dpvs = subordinateViews.toArray();
		for (int i = 0; i < dpvs.length; i++) {
			DesignPartView dpv = (DesignPartView) dpvs[i];
			if (dpv.getDPVId().equalsIgnoreCase(id)) {
				return dpv;
			}
		}
		return null;
	}

	/**
	 * Only views marked as displays are removed; other views are left untouched.
	 */
	public void removeDisplay(DesignPartView dpv) {
		if (dpv.isDisplay()) {
			dpv.removeFromDisplays();
		}
	}

	/**
	 * A master removes each display, looping over a snapshot because removeFromDisplays already
	 * edits the list, then clears its own views; a display just detaches itself. In both cases the
	 * view is then hidden, stops listening for selection and loses its undo history.
	 */
	public void clearDPV() {
		if (isMasterDPV()) {
			Object[] dpvs = subordinateViews.toArray();
			for (int i = 0; i < dpvs.length; i++) {
				DesignPartView dpv = (DesignPartView) dpvs[i];
				dpv.removeFromDisplays();
				subordinateViews.remove(dpv);
			}
			clearAllTopViews();
		} else {
			removeFromDisplays();
		}
		setVisible(false);
		getWorkSpace().removeDiagramSelectionListener(this);
		undoManager.discardAllEdits();
	}

	/**
	 * @return Returns the displays.
	 */
	public SubViewObjectSet getDisplays() {
		return displays;
	}

	/**
	 * @return Returns the autoRoute.
	 */
	public boolean isAutoRoute() {
		return autoRoute;
	}

	/**
	 * @param autoRoute The autoRoute to set.
	 */
	public void setAutoRoute(boolean autoRoute) {
		this.autoRoute = autoRoute;
	}

	/**
	 * @return Returns the notation.
	 */
	public int getNotation() {
		return notation;
	}

	/**
	 * @param notation The notation to set.
	 */
	public void setNotation(int notation) {
		// The diagram is marked dirty only when the value actually changes.
		if (this.notation != notation) {
			this.notation = notation;
			setDirty(true);
		}
	}

	/**
	 * @return Returns the showNamesOnly.
	 */
	public boolean isShowNamesOnly() {
		return showNamesOnly;
	}

	/**
	 * @param showNamesOnly The showNamesOnly to set.
	 */
	public void setShowNamesOnly(boolean showNamesOnly) {
		this.showNamesOnly = showNamesOnly;
	}

	/**
	 * @param isMainDiagram The isMainDiagram to set.
	 */
	public void setIsMainDiagram(boolean isMainDiagram) {
		this.isMainDiagram = isMainDiagram;
	}

	/**
	 * Fallback factory used by the forced addViewFor, setShowLegend and createTopViewForGlobal.
	 */
	public abstract TopView createTopViewFor(DesignObject dOb);

	public boolean showElements() {
		return showElements;
	}

	public void setShowElements(boolean showElements) {
		this.showElements = showElements;
	}

	/**
	 * @return Returns the showKeyElements.
	 */
	public boolean showKeyElements() {
		return showKeyElements;
	}

	/**
	 * @param showKeyElements The showKeyElements to set.
	 */
	public void setShowKeyElements(boolean showKeyElements) {
		this.showKeyElements = showKeyElements;
	}

	/**
	 * @return Returns the showKeys.
	 */
	public boolean showKeys() {
		return showKeys;
	}

	/**
	 * @param showKeys The showKeys to set.
	 */
	public void setShowKeys(boolean showKeys) {
		this.showKeys = showKeys;
	}

	/**
	 * @return Returns the showIndexes.
	 */
	public boolean showIndexes() {
		return showIndexes;
	}

	/**
	 * @param showIndexes The showIndexes to set.
	 */
	public void setShowIndexes(boolean showIndexes) {
		this.showIndexes = showIndexes;
	}

	public boolean showKeyAndIndexColumns() {
		return showKeyAndIndexColumns;
	}

	/**
	 * @param showKeyAndIndexColumns The showKeyAndIndexColumns to set.
	 */
	public void setShowKeyAndIndexColumns(boolean showKeyAndIndexColumns) {
		this.showKeyAndIndexColumns = showKeyAndIndexColumns;
	}

	/**
	 * @return Returns the showDatatype.
	 */
	public boolean showDatatype() {
		return showDatatype;
	}

	/**
	 * @param showDatatype The showDatatype to set.
	 */
	public void setShowDatatype(boolean showDatatype) {
		this.showDatatype = showDatatype;
	}

	public boolean showAllDetails() {
		return showAllDetails;
	}

	public void setShowAllDetails(boolean showAllDetails) {
		this.showAllDetails = showAllDetails;
	}

	/**
	 * @return Returns the showSchemaName.
	 */
	public boolean showSchemaName() {
		return showSchemaName;
	}

	/**
	 * @param showSchemaName The showSchemaName to set.
	 */
	public void setShowSchemaName(boolean showSchemaName) {
		this.showSchemaName = showSchemaName;
	}

	public boolean canPaste() {
		return getController().canPaste();
	}

	public abstract JPopupMenu getPopupMenu();

	public abstract JMenu getDetailsMenu();

	public boolean isBoxInBox() {
		return boxInBox;
	}

	public void setBoxInBox(boolean boxInBox) {
		this.boxInBox = boxInBox;
	}

	/**
	 * A set, so adding a listener twice registers it once; notification order is not defined.
	 */
	private Set dvListeners = new HashSet();

	public void addDiagramViewListener(DiagramViewListener l) {
		dvListeners.add(l);
	}

	public void removeDiagramViewListener(DiagramViewListener l) {
		dvListeners.remove(l);
	}

	/**
	 * Listeners are copied to an array first, so one may remove itself while being notified.
	 */
	public void fireDeleted() {
		DiagramViewListener[] listeners = (DiagramViewListener[]) dvListeners.toArray(new DiagramViewListener[0]);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].designPartViewDeleted(this);
		}
	}

	/**
	 * @return Returns the lastContainerDiagram.
	 */
	public DesignPartView getLastContainerDiagram() {
		return lastContainerDiagram;
	}

	/**
	 * @param lastContainerDiagram The lastContainerDiagram to set.
	 */
	public void setLastContainerDiagram(DesignPartView lastContainerDiagram) {
		String dpvID = null;
		if (lastContainerDiagram.isMasterDPV()) {
			dpvID = lastContainerDiagram.getDPVId();
		} else {
			dpvID = lastContainerDiagram.getMasterDPV().getDPVId();
		}
		backLinksMap.put(dpvID, lastContainerDiagram);
		this.lastContainerDiagram = lastContainerDiagram;
	}

	/**
	 * Appends this view's listeners to list, skipping any already present.
	 */
	private void getDigramListeners(List list) {
		Iterator iter = dvListeners.iterator();
		while (iter.hasNext()) {
			Object lstr = iter.next();
			if (!list.contains(lstr)) {
				list.add(lstr);
			}
		}
	}

	/**
	 * A display delegates to its master, so every diagram in a group returns the same combined
	 * listener list: the master's first, then each display's.
	 */
	private List getDiagramListenersForAllDisplays() {
		ArrayList result;
		if (!isMasterDPV()) {
			return getMasterDPV().getDiagramListenersForAllDisplays();
		}
		result = new ArrayList();
		getDigramListeners(result);
		Iterator iter = getSubordinateViews().iterator();
		while (iter.hasNext()) {
			DesignPartView dpv = (DesignPartView) iter.next();
			dpv.getDigramListeners(result);
		}

		return result;
	}

	/**
	 * Listeners that are DiagramView objects are followed to every diagram where they have a drawn
	 * cell; each such diagram is turned into its master and kept once. The last container diagram,
	 * if it is in the list, is moved to the front.
	 */
	private List getMainContainerDiagrams() {
		List result = new ArrayList();
		List listeners = getDiagramListenersForAllDisplays();
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			Object element = it.next();
			if (element instanceof DiagramView) {
				DiagramView dgView = (DiagramView) element;
				List views = dgView.getAllViewsWithCellViews();
				for (int i = 0; i < views.size(); i++) {
					TopView tv = (TopView) views.get(i);
					DesignPartView dpv = tv.getDesignPartView();
					if (!dpv.isMasterDPV()) {
						dpv = dpv.getMasterDPV();
					}
					if (!result.contains(dpv)) {
						result.add(dpv);
					}
				}
			}
		}
		Object lastAccomodatingDGram = getLastAccomodatingDiagram(result);
		if (lastAccomodatingDGram != null) {
			if (result.remove(lastAccomodatingDGram)) {
				result.add(0, lastAccomodatingDGram);
			}
		}
		return result;
	}

	/**
	 * A display with no last container diagram takes its master's and keeps it. Returns the list
	 * entry that is that diagram's master, or null.
	 */
	private Object getLastAccomodatingDiagram(List _mainDPV) {
		if (lastContainerDiagram == null && !isMasterDPV()) {
			lastContainerDiagram = getMasterDPV().lastContainerDiagram;
		}
		if (lastContainerDiagram != null && _mainDPV.size() > 0) {
			DesignPartView dpv = lastContainerDiagram;
			if (!lastContainerDiagram.isMasterDPV()) {
				dpv = lastContainerDiagram.getMasterDPV();
			}
			for (Iterator i = _mainDPV.iterator(); i.hasNext();) {
				DesignPartView _dpv = (DesignPartView) i.next();
				if (_dpv == dpv) {
					return _dpv;
				}
			}
		}
		return null;
	}

	static String GO_TO_MENU = Messages.getString("DesignPartView.GoToDiagram"); //$NON-NLS-1$

	private Map backLinksMap = new HashMap();

	/**
	 * One entry per master, sorted by name. Each entry targets the recorded back-link display when
	 * there is one, else the master. The menu is disabled when the list is empty.
	 */
	public JMenu getGoToDiagramMenu() {
		JMenu result = new JMenu(GO_TO_MENU);

		List mainDPVs = getMainContainerDiagrams();
		if (mainDPVs.size() > 0) {
			Collections.sort(mainDPVs, DPV_NAME_COMPARATOR);

			for (Iterator i = mainDPVs.iterator(); i.hasNext();) {
				DesignPartView dpv = (DesignPartView) i.next();
				DesignPartView backLink = (DesignPartView) backLinksMap.get(dpv.getDPVId());
				if (backLink == null) {
					backLink = dpv;
				}
				result.add(new GoToAction(dpv.getName(), backLink));

			}
		} else {
			result.setEnabled(false);
		}
		return result;
	}

	class GoToAction extends AbstractAction {
		DesignPartView dpv;

		GoToAction(String name, DesignPartView dpv) {
			super(name);
			this.dpv = dpv;
		}

		/**
		 * Nothing happens unless the target's design part is loaded. Inside an IDE editor the
		 * editor is activated and the tab selected; if activation fails, control falls through to
		 * the plain tab selection below. Without an editor the main view or the placeholder is
		 * made visible.
		 */
		public void actionPerformed(ActionEvent e) {
			if (this.dpv != null && this.dpv.getDesignPart().isLoaded()) {
				NamedTabbedPane pane;
				DesignPartView vDP;
				if (dpv.isMasterDPV()) {
					pane = dpv.getTabbedPane();
					vDP = dpv;
				} else {
					pane = dpv.getMasterDPV().getTabbedPane();
					vDP = dpv.getMasterDPV();
				}
				if (vDP.getContext() != null) {
					if (vDP.activateEditor()) {
						if (pane != null) {
							pane.setSelectedComponent(dpv);
						}
						return;
					}
				} else {
					if (vDP == dpv.getDesignPart().getMainView()) {
						dpv.getDesignPart().setMainViewVisible(true);
					} else {
						vDP.getPlaceHolder().setVisible(true);
					}
				}
				if (pane.indexOfComponent(dpv) > -1) {
					// The master's tab is selected before the display's, so a display inside the
					// pane is brought forward along with its host.
					if (pane.indexOfComponent(vDP) > -1) {
						pane.setSelectedComponent(vDP);
						pane.setSelectedComponent(dpv);
					}
				}
			}
		}
	}

	public JMenuItem getStraightenLinesItem() {
		return new JMenuItem(new AbstractAction(DefaultDiagramCell.STRAIGHT_LINE) {
			public void actionPerformed(ActionEvent ae) {
				straightenLines();
			}
		});
	}

	public void straightenLines(boolean shouldUndo) {
		straightenLines(shouldUndo, true);
	}

	/**
	 * With shouldUndo, every point change is collected into one AutoLayoutEdit, so a single undo
	 * restores all edges; the finally block closes the edit even if straightening fails.
	 */
	public void straightenLines(boolean shouldUndo, boolean moveLabels) {
		if (shouldUndo) {
			startAutoLayoutEdit(DefaultDiagramCell.STRAIGHT_LINE + " of " + getName());
		}
		try {
			Object[] cells = getWorkSpace().getEdges();
			for (int i = 0; i < cells.length; i++) {
				if (cells[i] instanceof DefaultEdge) {
					((DefaultEdge) cells[i]).straightLine(false, moveLabels);
				}
			}
		} finally {
			if (shouldUndo) {
				stopAutoLayoutEdit();
			}
		}
	}

	public void straightenLines() {
		straightenLines(true);
	}

	/**
	 * Checks run in order: read-only repository state, then viewer mode for a design that is not
	 * new, then logical-only mode, which allows editing only on DPVLogical diagrams.
	 */
	protected boolean isEditable() {
		if (isReadOnly()) {
			return false;
		}
		if (ApplicationView.IS_VIEWER && !getDesign().isNewDesign()) {
			return false;
		}
		if (ApplicationView.LOGICAL_MODEL_ONLY) {
			return (this instanceof DPVLogical);
		}
		return true;
	}

	/**
	 * @return Returns the importedId.
	 */
	public String getImportedId() {
		return importedId;
	}

	/**
	 * @param importedId The importedId to set.
	 */
	public void setImportedId(String importedId) {
		// Setting the same non-null value returns early; null is always stored.
		if (importedId != null) {
			if (importedId.equals(this.importedId)) {
				return;
			}
		}
		this.importedId = importedId;
	}

	public void setZeroLayout() {
	}

	public boolean clearDetails() {
		return workSpace.clearDetails();
	}

	/**
	 * A selected edge attaches its labels and a deselected one detaches them; a selected label
	 * widens its connector's line. Listeners are notified once per cell in the event, not once per
	 * event. Edges here must belong to TVConnectors.
	 */
	public void valueChanged(DiagramSelectionEvent e) {
		Object[] cells = e.getCells();
		for (int i = 0; i < cells.length; i++) {
			Object cell = cells[i];
			if (cell instanceof DefaultEdge) {
				DefaultEdge edge = (DefaultEdge) cell;
				if (e.isAddedCell(i)) {
					((TVConnector) edge.getTopView()).connectLabels();
				} else {
					((TVConnector) edge.getTopView()).disconnectLabels();

				}
			} else {
				if (cell instanceof LabelDiagramCell) {
					LabelDiagramCell label = (LabelDiagramCell) cell;
					if (e.isAddedCell(i)) {
						((EdgeView) label.getLabel().getTVConnector().getCellView()).setWiderLine(true);
					} else {
						((EdgeView) label.getLabel().getTVConnector().getCellView()).setWiderLine(false);
					}
				}
			}
			selectDelegate.fireSelectionChanged();
		}
	}

	/**
	 * Copies drawing settings only when the target has no registered views yet, so a display that
	 * already has content keeps its own settings.
	 */
	public static void copyDisplayDrawingProperties(DesignPartView currentDPV, DesignPartView targetDPV) {
		if (targetDPV.getTopviewsList().size() == 0) {
			targetDPV.setAutoRoute(currentDPV.isAutoRoute());
			targetDPV.setBoxInBox(currentDPV.isBoxInBox());
			targetDPV.setShowAllDetails(currentDPV.showAllDetails());
			targetDPV.setShowNamesOnly(currentDPV.isShowNamesOnly());
			targetDPV.setShowDatatype(currentDPV.showDatatype());
			targetDPV.setShowElements(currentDPV.showElements());
			targetDPV.setShowKeyElements(currentDPV.showKeyElements());
			targetDPV.setShowKeys(currentDPV.showKeys());
			targetDPV.setNotation(currentDPV.getNotation());
		}
	}

	/**
	 * Does nothing when either side is missing or the copy auto-routes. The copy's connection is
	 * removed before its points are replaced. Points come from the live edge view by index when
	 * the source has an edge, else from its stored points.
	 */
	public static void copyConnectionPoints(TVConnector conn, TVConnector copyConn) {
		if (copyConn == null || conn == null || copyConn.getDesignPartView().isAutoRoute()) {
			return;
		}
		copyConn.removeConnection();
		if (conn.getEdge() != null) { // convert existing points
			EdgeView eview = (EdgeView) conn.getEdge().getCellView();
			java.util.List points = eview.getPoints();
			java.util.List ncpoints = copyConn.getEdgePoints();
			// clear the existing points
			ncpoints.clear();
			for (int j = 0; j < points.size(); j++) {
				Point2D point = eview.getPoint(j);
				ncpoints.add(DiagramConstants.createPoint(point.getX(), point.getY()));
			}
		} else { // just copy existing points
			java.util.List points = conn.getEdgePoints();
			java.util.List ncpoints = copyConn.getEdgePoints();
			// clear the existing points
			ncpoints.clear();
			for (int j = 0; j < points.size(); j++) {
				Point2D point = (Point2D) points.get(j);
				ncpoints.add(DiagramConstants.createPoint(point.getX(), point.getY()));
			}
		}
	}

	/**
	 * Takes the cell of each object's first view on this diagram, keeps each cell once, and skips
	 * objects with no drawn view.
	 */
	protected List getCellsFromObjects(List srcObjects) {
		TopView top;
		List targetObjects = new ArrayList();
		for (Iterator it = srcObjects.iterator(); it.hasNext();) {
			DesignObject element = (DesignObject) it.next();
			top = element.getFirstViewForDPV(this);
			if (top != null && top.getCellView() != null) {
				Object cell = top.getCellView().getCell();
				if (cell != null && !targetObjects.contains(cell)) {
					targetObjects.add(cell);
				}
			}
		}
		return targetObjects;
	}

	/**
	 * The tab pane's name lives in its own field rather than the Swing component name, and
	 * toString returns it.
	 */
	public class NamedTabbedPane extends JSelectedTabbedPane {
		String tname = ""; //$NON-NLS-1$

		DesignPartView designPartView;

		public NamedTabbedPane(int tabPlacement) {
			super(tabPlacement);
		}

		public String getName() {
			return tname;
		}

		public void setName(String name) {
			tname = name;
		}

		public String toString() {
			return getName();
		}

		/**
		 * @return Returns the designPartView.
		 */
		public DesignPartView getDesignPartView() {
			return designPartView;
		}

		/**
		 * @param designPartView The designPartView to set.
		 */
		public void setDesignPartView(DesignPartView designPartView) {
			this.designPartView = designPartView;
		}

	}

	/**
	 * Adds the sub view and display entries to a diagram's popup menu: a sub view made of the
	 * selected objects, a new display of a diagram that can have them, and deleting this display.
	 */
	protected void addSubViewAndDisplayMenus(JPopupMenu mnu) {
		mnu.add(new AbstractAction(MI_CREATE_SUBVIEW) {
			public void actionPerformed(ActionEvent e) {
				createSubViewFromSelected();
			}
		});
		// Creating a display is offered only on a master whose subclass allows displays; deleting
		// is offered only on displays.
		if (canCreateDisplays() && isMasterDPV()) {
			mnu.add(new AbstractAction(MI_CREATE_DISPLAY) {
				public void actionPerformed(ActionEvent e) {
					addSubordinateView();
				}
			});
		}
		if (isDisplay()) {
			mnu.add(new AbstractAction(MI_DELETE_DISPLAY) {
				public void actionPerformed(ActionEvent e) {
					removeDisplay(DesignPartView.this);
				}
			});
		}
		mnu.addSeparator();
	}

	/**
	 * Captions and enabled states are taken when the menu is built. The undo-to and redo-to
	 * submenus list each edit and are disabled when their lists are empty.
	 */
	protected void addUndoRedo(JPopupMenu mnu) {
		JMenuItem mi = new JMenuItem(getUndoManager().getUndoPresentationName());
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getUndoManager().undo();
			}
		});
		mnu.add(mi);
		mi.setEnabled(getUndoManager().canUndo());

		mi = new JMenuItem(getUndoManager().getRedoPresentationName());
		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getUndoManager().redo();
			}
		});
		mnu.add(mi);
		mi.setEnabled(getUndoManager().canRedo());

		JMenu mn = new JMenu(Messages.getString("DesignPartView.UndoTo")); //$NON-NLS-1$
		mnu.add(mn);

		java.util.List undos = getUndoManager().getUndoList();

		if (undos.size() > 0) {
			for (Iterator i = undos.iterator(); i.hasNext();) {
				final UndoableEdit edit = (UndoableEdit) i.next();
				mi = new JMenuItem(edit.getUndoPresentationName());
				mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						getUndoManager().undoToEdit(edit);
					}
				});
				mn.add(mi);
			}
		} else {
			mn.setEnabled(false);
		}

		mn = new JMenu(Messages.getString("DesignPartView.RedoTo")); //$NON-NLS-1$
		mnu.add(mn);

		java.util.List redos = getUndoManager().getRedoList();

		if (redos.size() > 0) {
			for (Iterator i = redos.iterator(); i.hasNext();) {
				final UndoableEdit edit = (UndoableEdit) i.next();
				mi = new JMenuItem(edit.getRedoPresentationName());
				mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						getUndoManager().redoToEdit(edit);
					}
				});
				mn.add(mi);
			}
		} else {
			mn.setEnabled(false);
		}
	}

	/**
	 * @return Returns the undoManager.
	 */
	public DP_UndoManager getUndoManager() {
		return undoManager;
	}

	/**
	 * @return Returns the commandInProgress.
	 */
	public boolean isCommandInProgress() {
		return commandInProgress;
	}

	/**
	 * @param commandInProgress The commandInProgress to set.
	 */
	public void setCommandInProgress(boolean commandInProgress) {
		this.commandInProgress = commandInProgress;
	}

	public void restoreTopview(TopView tv, DesignObject obj) {
		registerTopView(tv);
		tv.setModel(obj);
		registerForTreemodel(tv);
		if (modelToView.get(obj) == null) {
			modelToView.put(obj, tv);
		}
		if (tv.getCellView() != null && tv.getCellView().getCell() != null) {
			if (!tv.isConnection()) {
				getWorkSpace().addContainer((DefaultDiagramCell) tv.getCellView().getCell(), tv.getBounds());
				if (obj instanceof FKArc || obj instanceof Arc) {
					getWorkSpace().getDiagramLayoutCache().toBack(new Object[] {tv.getCellView().getCell()});
				}
			}
		}

	}

	public List getTVConnectorsFor(TopView tView) {
		List list = new ArrayList();
		for (Iterator i = topViews.iterator(); i.hasNext();) {
			Object tv = (Object) i.next();
			if (tv instanceof TVConnector) {
				TVConnector conn = (TVConnector) tv;
				if (conn.getSourceTopView() == tView || conn.getTargetTopView() == tView) {
					list.add(tv);
				}
			}
		}
		return list;
	}

	/**
	 * The removal is wrapped in a compound edit that is ended at once, so it is one closed step in
	 * this view's history.
	 */
	public void postTopViewRemove(TopView tView) {
		CompoundEdit edit = new TopViewRemoveEdit(tView);
		edit.end();
		getUndoManager().addEdit(edit);
	}

	/**
	 * @return Returns the repositoryOID.
	 */
	public String getRepositoryOID() {
		return repositoryOID;
	}

	/**
	 * Opening a new layout edit replaces any unfinished one. stopAutoLayoutEdit must follow a
	 * start, since it ends and records autoLayoutEdit without a null check.
	 */
	public void startAutoLayoutEdit(String name) {
		inLayoutEdit = true;
		autoLayoutEdit = new AutoLayoutEdit(name);
	}

	public void stopAutoLayoutEdit() {
		inLayoutEdit = false;
		autoLayoutEdit.end();
		getUndoManager().addEdit(autoLayoutEdit);
		autoLayoutEdit = null;
	}

	/**
	 * Filtering keeps removable container views once each. The model of the first one gives the
	 * design part that receives the group edit. Each view's removal is recorded, then done.
	 * Example: three views give the names "Undo Delete of 3 Views" and "Redo Delete of 3 Views".
	 * The group edit is posted only if it recorded something.
	 */
	public void removeTopViewsWithUndo(Object[] objects) {

		List views = filterObjects(objects);
		DesignObject obj = getFirstDesignObject(views);

		Object[] topViews = views.toArray();
		if (topViews.length > 0 && obj != null) {
			GroupRemoveEdit edit = new GroupRemoveEdit(obj, "Redo Delete of " + topViews.length + " Views", "Undo Delete of " + topViews.length + " Views");

			for (int i = 0; i < topViews.length; i++) {
				Object object = (Object) topViews[i];
				if (object instanceof ContainerView) {
					ContainerView tv = (ContainerView) object;
					TopViewRemoveEdit.addUndoableRemoveEditForObject(edit, tv);
					tv.remove(false);
				}
			}
			edit.end();
			if (edit.getNumberOfEdits() > 0) {
				obj.getDesignPart().postUndoableEdit(edit);
			}
		}
	}

	/**
	 * Accepts diagram cells or top views. Notes, non-container views, views that cannot be removed
	 * and duplicates are dropped.
	 */
	private List filterObjects(Object[] objects) {
		List views = new ArrayList();
		for (int i = 0; i < objects.length; i++) {
			Object obj = (Object) objects[i];
			Object tv = (Object) objects[i];

			if (obj instanceof DefaultDiagramCell) {
				tv = ((DefaultDiagramCell) obj).getTopView();
			}
			if (tv != null && tv instanceof ContainerView && !(tv instanceof TVNote) && ((ContainerView) tv).canRemove() && !views.contains(tv)) {
				views.add(tv);
			}
		}
		return views;
	}

	/**
	 * Returns the first entry that is a design object, or the model of the first top view, or null
	 * for an empty list.
	 */
	private DesignObject getFirstDesignObject(List views) {
		Iterator i = views.iterator();
		while (i.hasNext()) {
			Object object = (Object) i.next();
			if (object instanceof DesignObject) {
				return (DesignObject) object;
			}
			if (object instanceof TopView) {
				return ((TopView) object).getModel();
			}
		}
		return null;
	}

	public void setRepositoryOID(String repositoryOID) {
		this.repositoryOID = repositoryOID;
	}

	/**
	 * @return Returns the repositoryOVID.
	 */
	public String getRepositoryOVID() {
		return repositoryOVID;
	}

	/**
	 * @param repositoryOVID The repositoryOVID to set.
	 */
	public void setRepositoryOVID(String repositoryOVID) {
		this.repositoryOVID = repositoryOVID;
	}

	/**
	 * @return Returns the checkedOut.
	 */
	public boolean isCheckedOut() {
		// Displays report their master's checkout state; only a master's own fields count. The
		// same holds for the two getters below.
		DesignPartView dpv = getMasterDPV();
		if (dpv != null) {
			return dpv.isCheckedOut();
		}
		return checkedOut;
	}

	/**
	 * Only a view with a repository OID in a design loaded from the database can be read-only, and
	 * then it is read-only unless checked out by the current user.
	 */
	public boolean isReadOnly() {
		if (getRepositoryOID() == null || !getDesignPart().getDesign().isLoadFromDB()) {
			return false;
		}
		return !isCheckedOutByMe();
	}

	/**
	 * @param checkedOut The checkedOut to set.
	 */
	public void setCheckedOut(boolean checkedOut) {
		this.checkedOut = checkedOut;
	}

	/**
	 * @return Returns the checkedOutBy.
	 */
	public String getCheckedOutBy() {
		DesignPartView dpv = getMasterDPV();
		if (dpv != null) {
			return dpv.getCheckedOutBy();
		}
		return checkedOutBy;
	}

	/**
	 * @param checkedOutBy The checkedOutBy to set.
	 */
	public void setCheckedOutBy(String checkedOutBy) {
		this.checkedOutBy = checkedOutBy;
	}

	/**
	 * @return Returns the checkedOutByMe.
	 */
	public boolean isCheckedOutByMe() {
		DesignPartView dpv = getMasterDPV();
		if (dpv != null) {
			return dpv.isCheckedOutByMe();
		}
		return checkedOutByMe;
	}

	/**
	 * @param checkedOutByMe The checkedOutByMe to set.
	 */
	public void setCheckedOutByMe(boolean checkedOutByMe) {
		// Moving and resizing are switched on or off for this diagram and for each of its displays
		// together.
		this.checkedOutByMe = checkedOutByMe;
		Diagram diagram = getWorkSpace();
		diagram.setMoveable(checkedOutByMe);
		diagram.setSizeable(checkedOutByMe);
		Iterator it = getSubordinateViews().iterator();
		while (it.hasNext()) {
			DesignPartView dpv = (DesignPartView)it.next();
			diagram = dpv.getWorkSpace();
			diagram.setMoveable(checkedOutByMe);
			diagram.setSizeable(checkedOutByMe);
		}
	}

	/**
	 * @return Returns the dirty.
	 */
	public boolean isDirty() {
		// A master counts as dirty if any display is dirty, even when its own flag is clear.
		for (Iterator it = getSubordinateViews().iterator(); it.hasNext();) {
			if (((DesignPartView) it.next()).isDirty()) {
				return true;
			}
		}
		return dirty;
	}

	/**
	 * @param dirty The dirty to set.
	 */
	public void setDirty(boolean dirty) {
		// Clearing the flag on a master clears it on all displays too. Setting it stamps the
		// current time and user as the last change on the summary object.
		this.dirty = dirty;
		if (!dirty && isMasterDPV()) {
			for (Iterator it = getSubordinateViews().iterator(); it.hasNext();) {
				((DesignPartView) it.next()).setDirty(false);
			}
		}
		if (dirty) {
			this.getSummaryInfoObject().getChange().setTimeNow();
			this.getSummaryInfoObject().getChange().setUser(MDUserFactory.getInstance().getCurrentUser());
		}
	}

	/**
	 * @return Returns the canBedeleted.
	 */
	public boolean canBedeleted() {
		// In a repository design, deletion depends on the design part being checked out by the
		// current user; otherwise it is always allowed.
		if (getDesign().isRepositoryRelated()) {
			return getDesignPart().isCheckedOutByMe();
		}
		return true;
	}

	public RepositoryObject getPAC_Element() {
		return pac_Element;
	}

	public boolean isPAC_Element() {
		return true;
	}

	public void setPAC_Element(RepositoryObject pac_Element) {
		this.pac_Element = pac_Element;
	}

	/**
	 * Groups layout edits so they undo as one step. After undo, lines are straightened with the
	 * undo manager locked, so that straightening does not become a new undo entry.
	 */
	class AutoLayoutEdit extends CompoundEdit {
		boolean auto = false;
		String name = "AutoLayout"; //$NON-NLS-1$

		public void undo() throws CannotUndoException {
			super.undo();
			getUndoManager().setLocked(true);
			try {
				straightenLines(false, false);
			} finally {
				getUndoManager().setLocked(false);
			}
		}

		public void redo() throws CannotRedoException {
			super.redo();
		}

		/**
		 * A null or empty caption keeps the default name; the auto-route setting is captured when
		 * the edit is created.
		 */
		AutoLayoutEdit(String text) {
			if (text != null && !"".equals(text)) {
				name = text;
			}
			auto = isAutoRoute();
		}

		public String getRedoPresentationName() {
			return MessageFormat.format(Messages.getString("DesignPartView.Redo"), name);
		}

		public String getUndoPresentationName() {
			return MessageFormat.format(Messages.getString("DesignPartView.Undo"), name);
		}
	}//class AutoLayoutEdit

	public boolean isStorable() {
		return true;
	}

	private boolean display = false;

	/**
	 * @return Returns the display.
	 */
	public boolean isDisplay() {
		return display;
	}

	/**
	 * @param display The display to set.
	 */
	public void setDisplay(boolean display) {
		this.display = display;
	}

	/**
	 * IDE editors are closed on the event dispatch thread; from any other thread the work is
	 * queued, and the method returns before it runs. Only an editor-hosted view does anything. Its
	 * context and tabbed pane are dropped, and the pane is emptied first so it no longer points to
	 * this view.
	 */
	public void closeEditor() {
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				if (context != null) {
					List editors = EditorManager.getEditorManager().findEditors(context);
					EditorManager.getEditorManager().closeEditors(editors);
					context = null;
			if(this.tabbedPane!=null){
			tabbedPane.removeAll();
			tabbedPane.setDesignPartView(null);
			}
					tabbedPane = null;
					EditorManager.getEditorManager().activateCurrentEditorFrame();
				}
			} catch (Exception ex) {
				LOGGER.warn(ex.getMessage(), ex);
			}
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						if (context != null) {
							List editors = EditorManager.getEditorManager().findEditors(context);
							EditorManager.getEditorManager().closeEditors(editors);
							context = null;
				if(tabbedPane!=null){
				tabbedPane.removeAll();
				tabbedPane.setDesignPartView(null);
				}
							tabbedPane = null;
							EditorManager.getEditorManager().activateCurrentEditorFrame();
						}
					} catch (Exception ex) {
						LOGGER.warn(ex.getMessage(), ex);
					}
				}
			});
		}

	} //method closeEditor

	/**
	 * Off the event dispatch thread it queues a FindEditorRunner and polls every 200 ms until it
	 * finishes, blocking the caller; interrupts are ignored. Without a context it returns false.
	 */
	public boolean isEditorVisible() {

		if (SwingUtilities.isEventDispatchThread()) {
			if (context != null) {
				List editors = EditorManager.getEditorManager().findEditors(context);
				return editors.size() > 0;
			}
		} else {
			if (context != null) {
				FindEditorRunner fer = new FindEditorRunner(context);
				SwingUtilities.invokeLater(fer);
				while (!fer.isFinished()) {
					try {
						Thread.sleep(200);
					} catch (Exception ex) {
					}
				}

				return fer.editorsFound();
			}
		}
		return false;
	}

	public void setContext(Context cxt) {
		context = cxt;
	}

	public Context getContext() {
		return context;
	}

	/* Use this to bring an editor to front;  the returned result indicates whether it has been done (always true when scheduled from another thread) */
	public boolean activateEditor() {
		// On the event dispatch thread it finds the first editor for the context, activates its
		// EditorInfo and tells the application view that the current editor changed.
		if (SwingUtilities.isEventDispatchThread()) {
			if (getContext() != null) {
				List editors = EditorManager.getEditorManager().findEditors(getContext());
				if (editors.size() > 0) {
					DMDiagramEditor dmde = (DMDiagramEditor) editors.get(0);
					for (Iterator it = EditorManager.getEditorManager().getEditorsInfo().iterator(); it.hasNext();) {
						EditorInfo ei = (EditorInfo) it.next();
						if (ei._getEditor() == dmde) {
							EditorManager.getEditorManager().activateEditor(ei);
							getApplicationView().editorChanged(this);
							return true;
						}
					}
				}
			}
			return false;
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (getContext() != null) {
						List editors = EditorManager.getEditorManager().findEditors(getContext());
						if (editors.size() > 0) {
							DMDiagramEditor dmde = (DMDiagramEditor) editors.get(0);
							for (Iterator it = EditorManager.getEditorManager().getEditorsInfo().iterator(); it.hasNext();) {
								EditorInfo ei = (EditorInfo) it.next();
								if (ei._getEditor() == dmde) {
									EditorManager.getEditorManager().activateEditor(ei);
									getApplicationView().editorChanged(DesignPartView.this);
								}
							}
						}
					}
				}
			});
		}
		return true;
	}

	/**
	 * Uses the design part's design when there is a design part, else the inherited one.
	 */
	public Design getDesign() {
		if (designPart != null) {
			return designPart.getDesign();
		}
		return super.getDesign();
	}

	/**
	 * @return Returns the comment.
	 */
	public String getComment() {
		// Comment and notes are kept on the placeholder; without one, reads give an empty string
		// and writes are dropped.
		if (getPlaceHolder() != null) {
			return getPlaceHolder().getComment();
		}
		return ""; ////$NON-NLS-1$
	}

	/**
	 * @param Comment The comment to set.
	 */
	public void setComment(String Comment) {
		if (getPlaceHolder() != null) {
			getPlaceHolder().setComment(Comment);
		}
	}

	/**
	 * @return Returns the note.
	 */
	public String getNotes() {
		if (getPlaceHolder() != null) {
			return getPlaceHolder().getNotes();
		}
		return ""; ////$NON-NLS-1$
	}

	/**
	 * @param note The note to set.
	 */
	public void setNotes(String note) {
		if (getPlaceHolder() != null) {
			getPlaceHolder().setNotes(note);
		}
	}

	/**
	 * Stored as subviews/<id>.xml under the design part's storage path and made canonical; an
	 * IOException gives null.
	 */
	public String getStorageName() {
		try {
			return new File(getDesignPart().getStoragePath(), "subviews/" + getDPVId() + ".xml")
					.getCanonicalPath();
		} catch (IOException e) {
			return null;
		}
	}

	public String getStoragePath() {
		return null;
	}

	public TopView createTopViewForGlobal(DesignObject dOb) {
		return createTopViewFor(dOb);
	}

	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Non-null only while the legend is switched on through setShowLegend.
	 */
	private Legend legend = null;

	/**
	 * @return Returns the showLegend.
	 */
	public boolean showLegend() {
		return showLegend;
	}

	/**
	 * @param showLegend The showLegend to set.
	 */
	public void setShowLegend(boolean showLegend) {
		// Switching on creates the legend once through the legend set and moves its cell to the
		// stored position; when the legend has no view here yet, one is made with
		// createTopViewFor. Switching off removes the legend and clears the field, so switching on
		// again builds a new one.
		this.showLegend = showLegend;
		if (showLegend) {
			if (legend == null) {
				legend = getLegendSet().createLegend(this);
				TopView legCell = legend.getFirstViewForDPV(this);
				if (legCell == null) {
					legCell = createTopViewFor(legend);
				}
				if (legCell != null) {
					if (legCell.getCellView() != null) {
						legCell.getCellView().setNewBounds(
								new Rectangle(new Point(legendPosX, legendPosY), legend.getSize()), false);
					}
				}
			}
		} else {

			if (legend != null) {
				legend.remove();
				legend = null;
			}
		}
	}

	/**
	 * Copies the legend cell's current location into legendPosX and legendPosY, so later saves,
	 * copies and renames use the position the user dragged it to; failures are logged.
	 */
	public void updateLegendPosition() {
		try {
			if (legend != null) {
				TopView legCell = legend.getFirstViewForDPV(this);
				if (legCell != null && legCell.getCellView() != null) {
					legendPosX = legCell.getCellView().getBounds().getBounds().x;
					legendPosY = legCell.getCellView().getBounds().getBounds().y;
				}
			}
		} catch (Exception ex) {
			LOGGER.warn(ex.getMessage(), ex);
		}
	}

	/**
	 * Keeps the legend cell's location and resizes it to the legend's current size; failures are
	 * logged.
	 */
	public void updateLegendSize() {
		try {
			if (legend != null) {
				TopView legCell = legend.getFirstViewForDPV(this);
				if (legCell != null && legCell.getCellView() != null) {
					Dimension size = legend.getSize();
					double x = legCell.getCellView().getBounds().getX();
					double y = legCell.getCellView().getBounds().getY();
					legCell.getCellView().setNewBounds(new Rectangle((int) x, (int) y, size.width, size.height));
				}
			}
		} catch (Exception ex) {
			LOGGER.warn(ex.getMessage(), ex);
		}
	}

	private boolean showLegend;
	/**
	 * Default legend position, top-left at 10, 10; kept in step with the cell by
	 * updateLegendPosition.
	 */
	private int legendPosX = 10;
	private int legendPosY = 10;

	private LegendSet legendSet;

	/**
	 * @return Returns the legendPosX.
	 */
	public int getLegendPosX() {
		return legendPosX;
	}

	/**
	 * @param legendPosX The legendPosX to set.
	 */
	public void setLegendPosX(int legendPosX) {
		this.legendPosX = legendPosX;
	}

	/**
	 * @return Returns the legendPosY.
	 */
	public int getLegendPosY() {
		return legendPosY;
	}

	/**
	 * @param legendPosY The legendPosY to set.
	 */
	public void setLegendPosY(int legendPosY) {
		this.legendPosY = legendPosY;
	}

	/**
	 * Only name changes are forwarded, and only when the view is hosted in an IDE editor.
	 */
	public void designChanged(DesignEvent e) {
		if (e.isType(DesignEvent.NAME_CHANGED)) {
			if (context != null) {
				RenameMessage.fireObjectRenamed(getContext().getNode(), getContext().getNode().getURL(),
						getContext().getNode(), context);
			}
		}
	}

	/**
	 * Created on first use with the design part as parent and as listener of the set.
	 */
	public LegendSet getLegendSet() {
		if (legendSet == null) {
			legendSet = new LegendSet(this.getDesignPart());
			legendSet.setDesign(getDesign());
			legendSet.setName("LegendSet");
			legendSet.setParent(this.getDesignPart());
			legendSet.addSetListener(getDesignPart());
		}
		return legendSet;
	}

	/**
	 * A main master diagram keeps its created and changed data on the design part's main-diagram
	 * placeholder; every other view uses its own placeholder.
	 */
	private ModelIDObject getSummaryInfoObject() {
		if (isMainDiagram() && isMasterDPV()) {
			return getDesignPart().getMainDPVPlaceHolder();
		} else {
			return this.getPlaceHolder();
		}
	}

	public String getCreatedBy() {
		return getSummaryInfoObject().getCreator().getName();
	}

	/**
	 * An empty or null name falls back to the design part's creator; setChangedBy does the same
	 * with the design part's last changer.
	 */
	public void setCreatedBy(String cname) {
		if (cname == null || cname.length() == 0) {
			getSummaryInfoObject().getCreation().setUser(
					MDUserFactory.getInstance().getUser(getDesignPart().getCreatedBy()));
		} else {
			getSummaryInfoObject().getCreation().setUser(MDUserFactory.getInstance().getUser(cname));
		}
	}

	public String getChangedBy() {
		return getSummaryInfoObject().getChanger().getName();
	}

	public void setChangedBy(String cname) {
		if (cname == null || cname.length() == 0) {
			getSummaryInfoObject().getChange().setUser(
					MDUserFactory.getInstance().getUser(getDesignPart().getChangedBy()));
		} else {
			getSummaryInfoObject().getChange().setUser(MDUserFactory.getInstance().getUser(cname));
		}
	}

	/**
	 * Times are formatted in UTC; empty inputs to the setters fall back to the design part's
	 * times.
	 */
	public String getCreatedTime() {
		return getSummaryInfoObject().getCreation().getTimeString("UTC"); //$NON-NLS-1$
	}

	public void setCreatedTime(String cTime) {
		if (cTime == null || cTime.length() == 0) {
			getSummaryInfoObject().getCreation().setTimeString(getDesignPart().getCreatedTime());
		} else {
			getSummaryInfoObject().getCreation().setTimeString(cTime);
		}
	}

	public String getChangedTime() {
		return getSummaryInfoObject().getChange().getTimeString("UTC"); //$NON-NLS-1$
	}

	public void setChangedTime(String cTime) {
		if (cTime == null || cTime.length() == 0) {
			getSummaryInfoObject().getChange().setTimeString(getDesignPart().getChangedTime());
		} else {
			getSummaryInfoObject().getChange().setTimeString(cTime);
		}
	}

	/**
	 * @return Returns the showLabels.
	 */
	public boolean showLabels() {
		return showLabels;
	}

	/**
	 * @param showLabels The showLabels to set.
	 */
	public void setShowLabels(boolean showLabels) {
		// Connector labels are refreshed at once through updateDiagramSettings.
		this.showLabels = showLabels;
		updateDiagramSettings();

	}

	/**
	 * Clears the labels of every edge on the diagram.
	 */
	public void clearLables() {
		Object[] edges = getWorkSpace().getEdges();
		for (int i = 0; i < edges.length; i++) {
			if (edges[i] instanceof DefaultEdge) {
				((DefaultEdge) edges[i]).clearLabels();
			}
		}
	}

	/**
	 * @return Returns the showLabelsChanging.
	 */
	public boolean isShowLabelsChanging() {
		return showLabelsChanging;
	}

	/**
	 * @param showLabelsChanging The showLabelsChanging to set.
	 */
	public void setShowLabelsChanging(boolean showLabelsChanging) {
		this.showLabelsChanging = showLabelsChanging;
	}

	private boolean showGrid;

	/**
	 * @return Returns the showGrid.
	 */
	public boolean showGrid() {
		return showGrid;
	}

	/**
	 * @param showGrid The showGrid to set.
	 */
	public void setShowGrid(boolean showGrid) {
		// The grid and the background colour below take effect through a workspace settings
		// refresh.
		this.showGrid = showGrid;
		getWorkSpace().updateSettings();
	}

	private Color diagramColor = Color.WHITE;

	/**
	 * @return Returns the diagramColor.
	 */
	public Color getDiagramColor() {
		return diagramColor;
	}

	/**
	 * @param diagramColor The diagramColor to set.
	 */
	public void setDiagramColor(Color diagramColor) {
		this.diagramColor = diagramColor;
		getWorkSpace().updateSettings();
	}

	/**
	 * Opens a modal chooser over the IDE main window; a null result (cancel) leaves the colour
	 * unchanged.
	 */
	protected void changeDiagramColor() {
		ColorChooserDialog ccd = new ColorChooserDialog(new JDialog(Ide.getMainWindow(),
				Messages.getString("DesignPartView.SelectColor"), true),
				Messages.getString("DesignPartView.SelectColor"), getDiagramColor());
		Color col = ccd.showDialog();
		if (col != null) {
			setDiagramColor(col);
		}
	}

	/* get the parent's font metrics (if any) for this object */
	public FontMetrics getFontMetrics(TopView tView) {
		// For models with editable fonts the title font's metrics are used; any failure, or any
		// other model, falls back to the workspace graphics' metrics.
		try {
			if (tView.getModel() instanceof EditableFonts) {
				return getFontMetrics(((EditableFonts) tView.getModel()).getFontObject(EditableFonts.FO_TITLE).getFont());
			}
		} catch (Exception e) {
		}
		return getWorkSpace().getGraphics().getFontMetrics();
	}

	public void clearCellRefsToObjects() {
		// clear the cellviews to release objects for garbage collection
		EdgeView.renderer = new EdgeRenderer();
		CellView[] cellViews = getWorkSpace().getDiagramLayoutCache().getRoots();
		for (int i = 0; i < cellViews.length; i++) {
			DefaultDiagramCell cell = (DefaultDiagramCell) cellViews[i].getCell();
			cell.setTopView(null);
		}
		getWorkSpace().setDPVtoNull();
		if (isMasterDPV()) {
			for (Iterator it = getSubordinateViews().iterator(); it.hasNext();) {
				DesignPartView element = (DesignPartView) it.next();
				element.clearCellRefsToObjects();
			}
		}
	}

	/**
	 * @return Returns the legendAttributes.
	 */
	public int getLegendAttributes() {
		return legendAttributes;
	}

	/**
	 * @param legendAttributes The legendAttributes to set.
	 */
	public void setLegendAttributes(int legendAttributes) {
		this.legendAttributes = legendAttributes;
	}

	private int legendAttributes = 126;

	private DesignPartView lastContainerDiagram;

	/**
	 * Collects the IDs of the given tables and table views, each mapped to itself, and calls the
	 * data dictionary sync only when at least one was found. The design part must be a
	 * RelationalDesign and every element a DesignObject.
	 */
	public void sync(final boolean isDataDictionary, Object[] ttvs) {
		Map idCorr = new HashMap();

		for (int i = 0; i < ttvs.length; i++) {
			DesignObject obj = (DesignObject) ttvs[i];
			if (obj instanceof Table || obj instanceof TableView) {
				idCorr.put(obj.getObjectID(), obj.getObjectID());
			}
		}
		if (idCorr.size() > 0) {
			SyncUtils.syncDataDictionary((RelationalDesign) getDesignPart(), isDataDictionary, idCorr);
		}
	}

	/**
	 * @return Returns the schemaObject.
	 */
	public SchemaObject getSchemaObject() {
		return schemaObject;
	}

	/**
	 * @param schemaObject The schemaObject to set.
	 */
	public void setSchemaObject(SchemaObject schemaObject) {
		this.schemaObject = schemaObject;
	}

	/**
	 * The type argument does not affect the lookup. The design's objects are searched first, then
	 * its correspondence map; with no design, or no hit and no map, the result is null.
	 */
	public Object translateIdToObject(String aType, String anID) {
		Design design = getDesign();
		if (design != null) {
			DesignObject dob = design.getDesignObject(anID);
			if (dob != null) {
				return dob;
			}
			Map corrMap = design.getCorrespondenceMap();
			if (corrMap != null) {
				return corrMap.get(anID);
			}
		}
		return null;
	}

	/**
	 * Only ModelIDObjects have an ID; any other value gives null.
	 */
	public String translateObjectToID(String aType, Object aValue) {
		if (aValue != null && aValue instanceof ModelIDObject) {
			return ((ModelIDObject) aValue).getObjectID();
		}
		return null;
	}

	/**
	 * Places a newly added view from user input. It asks the glass pane for both a single point
	 * and a rectangle, and whichever the user supplies first decides the outcome. A rectangle sets
	 * the location and a size of at least 20 by 20; a point only moves the view. Point coordinates
	 * are read in the workspace's space.
	 */
	private class TopViewInitializer implements PointsEnteredCallback {
		private TopView view;
		private boolean done = false;

		protected TopViewInitializer(TopView view) {
			this.view = view;
			getGlassPane().getSinglePoint(this);
			getGlassPane().getRectangle(this);
		}

		public void rectangleSelected(Rectangle r) {
			view.setSize(insureMinimal(r.getSize()));
			view.setLocation(r.getLocation());
			done = true;
		}

		public void pointSelected(Point p) {
			view.setLocation(p);
			done = true;
		}

		public void pointsSelected(Point[] ps) {
		}

		public void addAnyWay() {
		}

		public boolean isDone() {
			return done;
		}

		public Component getTargetCoordinateSpace() {
			return getWorkSpace();
		}
	}
}
