/*
 * Supplies the actions behind the relational diagram's menus and toolbar, and pastes copied tables
 * and views into the diagram. initializeActions builds each action as an inner class, and every
 * action works on the controller's designPV; the editing tools are built only when the view is
 * editable. Drawing tools set a drawn-object id and a cursor on the workspace. The foreign key,
 * merge and type substitution tools instead give the glass pane a callback that receives two
 * clicked points, checks the cells under them and changes the model. The shared fkCollector field
 * holds the running foreign key collector, and most tools stop it before they take over.
 */
package oracle.dbtools.crest.swingui.relational;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import oracle.dbtools.crest.imports.DBConnectionStamp;
import oracle.dbtools.crest.imports.SyncUtils;
import oracle.dbtools.crest.model.Constants;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.DenormalizerMergeTable;
import oracle.dbtools.crest.model.design.relational.DenormalizerSplitTable;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.metadata.MDTransformationManager;
import oracle.dbtools.crest.model.metadata.MDTransformer;
import oracle.dbtools.crest.model.metadata.MetaDataManager;
import oracle.dbtools.crest.model.metadata.XMLFromObjTransformer;
import oracle.dbtools.crest.model.metadata.XMLObjToStreamTransformer;
import oracle.dbtools.crest.model.metadata.XMLToObjectTransformer;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GlassComponent;
import oracle.dbtools.crest.swingui.MDBAction;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.PointsEnteredCallback;
import oracle.dbtools.crest.swingui.SelectableObject;
import oracle.dbtools.crest.swingui.SelectedObjectAction;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;
import oracle.dbtools.crest.swingui.diagram.relational.TableDiagramCell;
import oracle.dbtools.crest.swingui.editor.relational.FKUtilities;
import oracle.dbtools.crest.swingui.editor.relational.ForeignKeyPropertiesDialogEx;
import oracle.dbtools.crest.swingui.engineeringcompare.EngineeringCompareDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;
import oracle.ide.marshal.xml.HashStructureIO;
import oracle.javatools.data.ChangeBuffer;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;

import org.xml.sax.InputSource;

/**
 * Action fields stay null until initializeActions runs, and the editing actions stay null for a
 * view that is not editable. Getters such as getNewArcAction and getZoomIn return these fields as
 * they are, so they can return null.
 */
public class ControllerRelational extends AbstractController implements Constants {

    private Select select;
    private ZoomIn zoomIn;
    private ZoomOut zoomOut;
    private FitScreen  fitScreen;
    private ActualSize   actualSize;
    private Search search;
    
    /**
     * Public so that code outside can reach the reverse engineering action. Like the other editing
     * actions, it is created only when isEditable() is true at initialization.
     */
    public RevEngineer revEngineer;
    /**
     * Holds the collector most recently started by NewFKRelation. That collector starts collecting
     * again after every pair of points, so the other tools call stopWaiting on it before they take
     * over the glass pane. It stays null until a foreign key tool is first chosen.
     */
    private TableCollectorFKRelation fkCollector = null;
    private NewArc newArc;
    private AddToArc add2Arc;
    private RemoveFromArc removeFromArc;

    private NewTable newTable;
    private NewTableView newTableView;
    private SplitTable splitTable;
    private MergeTables mergeTables;
    private NewFKRelation newFK;
    private NewTypeSubstitution newTypeSubstitution;
    private NewNote newNote;
    private Delete delete;
    private static final Logger LOGGER = new Logger(ControllerRelational.class);

    /**
     * The diagram this controller works on, set through setDesignPartView. getDPVPhysical and
     * getDesignPartView cast it to DPVRelational, so it must hold that type or null whenever they
     * are called. Otherwise the cast throws ClassCastException.
     */
    DesignPartView designPV = null;
    
    /**
     * Menu paths given to setMenuPath. Object actions go under the object caption's physical
     * submenu, reverse engineering goes under the design menu, and the two sync actions go under
     * the physical menu.
     */
    private final String[] OBJECT_PHYSICAL_PATH = { OBJECT_CAPTION, PHYSICAL_CAPTION };
    private final String[] DESIGN_PATH = { DESIGN_CAPTION };
    private final String[] PHYSICAL_PATH = { PHYSICAL_CAPTION };
    
    public ControllerRelational(ApplicationView appView) {
        super(appView);
    }

    @Override
    public void initializeActions() {
        // Tools that change the model are created and registered only for an editable view. Zoom,
        // fit, actual size, search, DDL generation and the two sync actions are added in either
        // case.
        if (isEditable()) {
            select = new Select();
            newTable = new NewTable();
            newTableView = new NewTableView();
            splitTable = new SplitTable();
            mergeTables = new MergeTables();
            newFK = new NewFKRelation();
            newTypeSubstitution = new NewTypeSubstitution();
            newArc = new NewArc();
            add2Arc = new AddToArc();
            removeFromArc = new RemoveFromArc();
            newNote = new NewNote();
            delete = new Delete();
            revEngineer = new RevEngineer();
            
            add(select);
            add(newTable);
            add(newTableView);
            add(splitTable);
            add(mergeTables);
            add(newFK);
            add(newTypeSubstitution);
            add(newArc);
            add(add2Arc);
            add(removeFromArc);
            add(newNote);
            add(delete);
            add(revEngineer);
        }
        // Each action's constructor fetches its icon through getConfiguration(), so the
        // configuration must be ready before initializeActions is called.
        zoomIn = new ZoomIn();
        add(zoomIn);
        zoomOut = new ZoomOut();
        add(zoomOut);
        fitScreen = new FitScreen();
        add(fitScreen);
        actualSize = new ActualSize();
        add(actualSize);

        search = new Search();
        add(search);
        
        add(new GenerateDDL());
        if(ApplicationView.debugMode){
        }
        // Both sync actions subclass SyncDataDictionary and differ only in the syncMode flag they
        // pass on: false for this one and true for SyncDataDictionaryWithModel.
        add(new SyncModelWithDataDictionary());
        add(new SyncDataDictionaryWithModel());
    }
    
	@Override
	public String getToolBarName() {
		return Messages.getString("ControllerRelational.Relational"); //$NON-NLS-1$
	}
	
    /**
     * Casts designPV without checking its type. A null designPV gives null, and any view that is
     * not a DPVRelational throws ClassCastException.
     */
    public DPVRelational getDPVPhysical() {
        return (DPVRelational) designPV;
    }

    public void setDesignPartView(DesignPartView designPartView) {
        this.designPV = designPartView;
    }

    /**
     * Returns the same object as getCurrentDPV, but passed through the DPVRelational cast, so
     * callers get the same failure if designPV holds another kind of view.
     */
    public DesignPartView getDesignPartView() {
        return getDPVPhysical();
    }

    public DesignPartView getCurrentDPV() {
        return designPV;
    }

    /**
     * Uses the current view's design part when that part is a RelationalDesign. With no view set,
     * or with a part of another kind, it falls back to the superclass lookup.
     */
    public RelationalDesign  getPhysicalDesign() {
        if(getCurrentDPV() != null && getCurrentDPV().getDesignPart() instanceof RelationalDesign) {
            return (RelationalDesign)getCurrentDPV().getDesignPart();
        } else {
            return super.getPhysicalDesign();
        }
    }

    /**
     * True as soon as any copied object is a Table or TableView, scanning in list order. Null
     * entries and other object kinds are skipped, and an empty copy list gives false.
     */
    public boolean canPaste() {
        List copiedObjects = getApplicationView().getCopiedObjects();
        for (Object object : copiedObjects) {
            if(object != null) {
                if(object instanceof Table || object instanceof TableView) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Recreates every copied table and view in the current relational design, places the new
     * diagram cells, and then copies foreign keys and applies naming standards to the new tables.
     * mouseLocPoint is in screen coordinates and may be null, in which case each copy goes beside
     * its source. Nothing happens unless canPaste() is true.
     */
    public void paste(Point mouseLocPoint) {
        if(canPaste()) {
            try{
                // Logging is switched off while the copies are built so that only the explicit
                // ApplicationView.log calls below record the paste. The finally block turns it
                // back on even if a copy throws.
                ApplicationView.canLogging = false;
                // dx and dy grow by 20 for each object that is placed, which staggers the copies.
                // For example, with the mouse at workspace point (200,120) the first table lands
                // at (200,120) and the second object at (220,140).
                int dx = 0;
                int dy = 0;
                // Maps each source table's object ID to its new table. It is created only when the
                // first table is pasted, so it stays null when only views are copied, and the
                // foreign key pass below is then skipped.
                HashMap map = null;
                List copiedObjects = getApplicationView().getCopiedObjects();
                for (Object object : copiedObjects) {
                    if(object instanceof DesignObject) {
                        if(object instanceof Table) {
                            ApplicationView.log(Messages.getString("ControllerRelational.CreateTable"));
                            Table source = (Table)object;
                            // createTable adds the empty table to the design; its diagram view is
                            // looked up afterwards through getViewFor.
                            Table newTable = ((RelationalDesign) getDesignPartView().getDesignPart()).createTable();
                            if(map == null) {
                                map = new HashMap();
                            }
                            // The new table is stored under the source ID before copy runs, so
                            // copy already receives a map that holds this table.
                            map.put(source.getObjectID(), newTable);
                            source.copy(newTable, map);
                            TopView newtv = getDesignPartView().getViewFor(newTable);
                            if (newtv != null  && newtv.getCellView() != null) {
                                TopView itv = source.getTopView();
                                if (itv != null  && itv.getCellView() != null) {
                                    Point2D point = null;
                                    if(mouseLocPoint != null ) {
                                        // Converts the screen point into workspace coordinates, so
                                        // the zoom level of the diagram does not shift where the
                                        // copy lands.
                                        point = getDesignPartView().getWorkSpace().fromScreen(new Point2D.Double(mouseLocPoint.x, mouseLocPoint.y));
                                    }
                                    // Starts from a copy of the source cell's bounds, so the new
                                    // cell keeps the source's width and height and only x and y
                                    // change below.
                                    Rectangle rect = new Rectangle(itv.getCellView().getBounds().getBounds());
                                    // Without a mouse point the copy sits 30 units right of and
                                    // below its source, plus the running offset. A source at
                                    // (50,80) pasted as the second object therefore goes to
                                    // (100,130).
                                    if(point != null) {
                                        rect.x = (int)point.getX() + dx;
                                        rect.y = (int)point.getY() + dy;
                                    } else {
                                        rect.x = rect.x + 30 + dx;
                                        rect.y = rect.y + 30 + dy;
                                    }
                                    newtv.getCellView().setNewBounds(rect);
                                    // The offset moves on only when both the new view and the
                                    // source view have cell views. An object that could not be
                                    // placed does not use up a stagger step.
                                    dx += 20;
                                    dy += 20;
                                }
                            }
                        } else if (object instanceof TableView) {
                            ApplicationView.log(Messages.getString("ControllerRelational.CreateView"));
                            TableView source = (TableView) object;
                            // Views are created with a null argument and are copied without the ID
                            // map. They are therefore not in map, and the foreign key pass below
                            // does not touch them.
                            TableView newTableView = ((RelationalDesign) getDesignPartView().getDesignPart()).getTableViewSet().createTableView(null);
                            source.copy(newTableView);
                            TopView newtv = getDesignPartView().getViewFor(newTableView);
                            if (newtv != null && newtv.getCellView() != null) {
                                TopView itv = source.getTopView();
                                if (itv != null  && itv.getCellView() != null) {
                                    Rectangle rect = new Rectangle(itv.getCellView().getBounds().getBounds());
                                    Point2D point = null;
                                    if (mouseLocPoint != null) {
                                        point = getDesignPartView().getWorkSpace().fromScreen(new Point2D.Double(mouseLocPoint.x, mouseLocPoint.y));
                                    }
                                    if (point != null) {
                                        rect.x = (int) point.getX() + dx;
                                        rect.y = (int) point.getY() + dy;
                                    } else {
                                        rect.x = rect.x + 30 + dx;
                                        rect.y = rect.y + 30 + dy;
                                    }
                                    newtv.getCellView().setNewBounds(rect);
                                    dx += 20;
                                    dy += 20;
                                }
                            }
                        }
                    } 
                }
                // Foreign keys are copied in a second pass over the copied objects. By then every
                // pasted table is in map, so copyForeignKeys can be given new tables that come
                // later in the copied list as well as earlier ones.
                if(map != null) {
                    // One naming standards pass is built from the design's rule with fixed flags
                    // and is reused for every new table below.
                    ApplyNamingStandards as = new ApplyNamingStandards(getDesign().getDLSettings().getNamingStandardRule(),
                            true, true, true, true, true, true, false);
                    copiedObjects = getApplicationView().getCopiedObjects();
                    for (Object object : copiedObjects) {
                        if(object instanceof Table) {
                            Table source = (Table)object;
                            Object newObject = map.get(source.getObjectID());
                            if(newObject instanceof Table) {
                                source.copyForeignKeys((Table) newObject, map);
                                // Naming standards are applied only when the source and the new
                                // table belong to the same design part. Tables pasted from another
                                // design keep the names that copy gave them.
                                if(source.getDesignPart() == ((Table) newObject).getDesignPart()) {
                                    as.apply((Table) newObject);
                                }
                            }
                        }
                    }
                }
                // The design is marked dirty even when no table or view was created, for example
                // when every copied object was skipped.
                getDesign().setDirty(true);
            } finally {
                // Runs even if a copy throws: logging is restored, and the design part's
                // collections are sorted so that the new objects take their sorted place.
                ApplicationView.canLogging = true;
                getDesignPartView().getDesignPart().sortCollections();
            }
        }
    }

    /**
     * Looks up the menu stored under OBJECT_PHYSICAL_PATH, the same path that the object actions
     * pass to setMenuPath.
     */
    public JMenu getObjectRelationalMenu() {
        return getApplicationView().getControllerSet().getMenuStructure().get(OBJECT_PHYSICAL_PATH);
    }
    
    public ActualSize getActualSize() {
        return actualSize;
    }

    public FitScreen getFitScreen() {
        return fitScreen;
    }

    public MDBAction getSearch() {
        return search;
    }

    public ZoomIn getZoomIn() {
        return zoomIn;
    }

    public ZoomOut getZoomOut() {
        return zoomOut;
    }
    public  NewArc getNewArcAction() {
        return newArc;
    }

    public  AddToArc getAddToArcAction() {
        return add2Arc;
    }

    public  RemoveFromArc getRemoveFromArcAction() {
        return removeFromArc;
    }
    /**
     * Works out whether the model may be edited and passes that to each editing action. A design
     * that was not loaded from the database, or a database-loaded part with no repository OID,
     * counts as editable; otherwise it is editable only when isCheckedOutByMe is true. The zoom,
     * search and sync actions are left as they are.
     */
    public void updateActions() {
        boolean canEdit0 = true;
        if (getDesign().isLoadFromDB()) {
            if (getDesignPartView().getDesignPart().getRepositoryOID() == null) {
                canEdit0 = true;
            } else {
                canEdit0 = getDesignPartView().getDesignPart().isCheckedOutByMe();
            }
        }
         // The workspace refreshes its own read-only status before the actions are enabled or
         // disabled.
         getDesignPartView().getWorkSpace().updateReadOnlyStatus();
        setEnabled(newTable, canEdit0);
        setEnabled(newTableView, canEdit0);
        setEnabled(splitTable, canEdit0);
        setEnabled(mergeTables, canEdit0);
        setEnabled(newFK, canEdit0);
        setEnabled(newTypeSubstitution, canEdit0);
        setEnabled(newArc, canEdit0);
        setEnabled(add2Arc, canEdit0);
        setEnabled(removeFromArc, canEdit0);
        setEnabled(newNote, canEdit0);
        setEnabled(delete, canEdit0);
    }

    /**
     * Search action. It takes its caption, icon and mnemonic from the shared search caption, and
     * it asks for separators both in the toolbar and after itself in the menu.
     */
    class Search extends MDBAction {
        private Search() {
            super(MenuUtils.getMnemonicStr(AbstractController.SEARCH_CAPTION), getConfiguration().getIcon("SEARCH_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.SEARCH_CAPTION));
        }
        
        public boolean addToolbarSeparator() {return true;}
        public boolean addSeparatorAfter(){return true;}
        public void doActionPerformed(ActionEvent e) {
            getApplicationView().search(2);
        }
    }

    
    /**
     * The zoom-type actions below act on the application's current diagram view, not on this
     * controller's designPV, so they follow whichever diagram currently has focus.
     */
    class ActualSize extends MDBAction {
        private ActualSize() {
            super(MenuUtils.getMnemonicStr(AbstractController.ACTUAL_SIZE_CAPTION), getConfiguration().getIcon("ACTUAL_SIZE_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.ACTUAL_SIZE_CAPTION));
            setAllowedInToolbar(true);
        }

        public boolean addSeparatorAfter() {
            return true;
        }

        public void doActionPerformed(ActionEvent evt) {
            getApplicationView().getCurrentDPV().actualSize();

        }
    }

  class FitScreen extends MDBAction {
        private FitScreen() {
            super(MenuUtils.getMnemonicStr(AbstractController.FIT_SCREEN_CAPTION), getConfiguration().getIcon("FIT_SCREEN_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.FIT_SCREEN_CAPTION));
            setAllowedInToolbar(true);
        }

        public boolean addSeparatorAfter() {
            return true;
        }

        public void doActionPerformed(ActionEvent evt) {
            getApplicationView().getCurrentDPV().fitScreen();

        }
    }

    class ZoomOut extends MDBAction {
        private ZoomOut() {
            super(MenuUtils.getMnemonicStr(AbstractController.ZOOM_OUT_CAPTION), getConfiguration().getIcon("ZOOM_OUT_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.ZOOM_OUT_CAPTION));
            setAllowedInToolbar(true);
        }

        public boolean addSeparatorAfter() {
            return true;
        }

        public void doActionPerformed(ActionEvent evt) {
            getApplicationView().getCurrentDPV().zoomOut();

        }
    }

    class ZoomIn extends MDBAction {
        private ZoomIn() {
            super(MenuUtils.getMnemonicStr(AbstractController.ZOOM_IN_CAPTION), getConfiguration().getIcon("ZOOM_IN_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.ZOOM_IN_CAPTION));
            setAllowedInToolbar(true);
        }

        /**
         * A toolbar separator follows zoom-in only when the view is editable, which is also when
         * the editing tools are present.
         */
        public boolean addToolbarSeparator() {
            return isEditable();
        }

        public void doActionPerformed(ActionEvent evt) {
            getApplicationView().getCurrentDPV().zoomIn();
        }
    }

    /**
     * Two-click collector for merging tables. It keeps the denormalizer created by MergeTables and
     * fills in its source and target from the clicked tables.
     */
    class TableCollectorMerge extends TableCollector {
    	DenormalizerMergeTable denormalizer = null;
    	TableCollectorMerge(DenormalizerMergeTable denormalizer) {
    		super();
    		this.denormalizer = denormalizer;
    	}
    	
        private String title() {
            return Messages.getString("ControllerRelational.MergeTables");
        }

        /**
         * Replaces the base validation with its own simpler checks. It also does not call
         * startCollecting again, so one merge takes exactly one pair of clicks.
         */
        public void pointsSelected(Point[] points) {
 
            // Fires the Select action first, which stops any foreign key collector and brings back
            // the select tool and default cursor before any dialog is shown.
            select.actionPerformed(null);
            // The first click picks the source table and the second the target. A click that is
            // not on a table cell gives null and produces the matching error message.
            TVTable source = getTVTableFor(points[0]);
            TVTable target = getTVTableFor(points[1]);
            String msg = null;
            if (source == null) {
                msg = Messages.getString("ControllerRelational.NoSourceTableSelected");
            } else if (target == null) {
                msg = Messages.getString("ControllerRelational.NoTargetTableSelected");
            } else if (source == target) {
                msg = Messages.getString("ControllerRelational.SelectTwoDifferentTables");
            }
            if (msg == null) {
                doIt(source, target);
            } else {
                MessageDialogs.showErrorMessage(getApplicationView().getFrame(), msg);
            }
        }
        
        public void doIt(TVTable sourceTv, TVTable targetTv) {
        	doMerge((Table)sourceTv.getModel(), (Table)targetTv.getModel());
        }
        /**
         * Sets both tables on the denormalizer before asking canMerge. The merge happens only
         * after the user answers Yes in the confirmation dialog.
         */
        private void doMerge(Table sourceTable, Table targetTable) {
        	denormalizer.setSource(sourceTable);
        	denormalizer.setTarget(targetTable);
        	if(denormalizer.canMerge()) {
                List messages = new ArrayList(5);
                messages.add(Messages.getString("ControllerRelational.AreYouSureMergeTables"));
                Object[] options = messages.toArray();
                int option = JOptionPane.showConfirmDialog(Ide.getMainWindow(), options, Messages.getString("ControllerRelational.MergeTables"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (option == JOptionPane.YES_OPTION) {
        			denormalizer.merge();
        		} 
        	} else if (!denormalizer.isTargetable(targetTable)) {
        		  List messages = new ArrayList(2);
        		  messages.add(Messages.getString("ControllerRelational.CanNotMergeTables"));
        		  // At most one cause is added: a missing primary key on the source comes first,
        		  // and only if the source has one is the target checked for a foreign key
        		  // association to it.
        		  if(!sourceTable.hasPK()) {
        			  messages.add(Messages.getString("ControllerRelational.SourceTableDoesNotHavePK"));
        		  } else if(! targetTable.hasFKAssociationFor(sourceTable.getPK())) {
        			  messages.add(Messages.getString("ControllerRelational.TargetHasNoFKRelationToSource"));
        		  }
        	          JOptionPane.showMessageDialog(Ide.getMainWindow(), messages.toArray(), title(), JOptionPane.ERROR_MESSAGE);
        	}
        }
    }
    
    /**
     * Collector that turns each pair of clicked tables into a foreign key. The first click is the
     * referenced table and the second is the table that receives the foreign key.
     */
    class TableCollectorFKRelation extends TableCollector {

        /**
         * Creates the relation, then opens the properties dialog as a modal dialog if the settings
         * ask for it on new objects. The post-create edit and the edge reset run only if the
         * foreign key's set is not DesignObjectSet.NULL_SET after the dialog closes.
         */
        public void doIt(TVTable sourceTv, TVTable targetTv) {
            FKIndexAssociation fk =  createRelation(sourceTv, targetTv);
            if(fk != null) {
                if (fk.getDesign().getAppView().getSettings().showPropertiesDialogOnNew()) {
                    ForeignKeyPropertiesDialogEx p = new ForeignKeyPropertiesDialogEx(getApplicationView(), fk);
                    p.initProperties(fk);
                    p.setModal(true);
                    p.show();
                }
                if(fk.getDesignObjectSet() != DesignObjectSet.NULL_SET) {
                	((RelationalDesign) fk.getDesignPart()).postFKCreateEdit(fk);
                	// redraw the diagram edge of the new relation straight
                	fk.resetEdgeParams();
                }
            }
        }
        /**
         * Builds the foreign key on the target table from the source's primary or unique key. It
         * records both diagram views, names it with FKUtilities.generateFKName and adds it to
         * every diagram view. addFK may return null, and null is passed back.
         */
        private FKIndexAssociation createRelation(TVTable sourceTv, TVTable targetTv) {
            ApplicationView.log(Messages.getString("ControllerRelational.CreateFKRelation"));
            FKIndexAssociation fk = null;;
        	Table targetTable = (Table)targetTv.getModel();
        	Table sourceTable = (Table)sourceTv.getModel();;
        	// getPKorUnique picks the key. pointsSelected has already required a primary key or a
        	// unique key on the source before this point is reached.
        	KeyObject key = sourceTable.getPKorUnique();
            fk = targetTable.addFK(key);
            if (fk != null) {
                fk.setSourceTVTable(sourceTv);
                fk.setTargetTVTable(targetTv);
                // A table that references itself gets an optional foreign key, since a mandatory
                // one would need a parent row in the same table.
                if(targetTable == sourceTable) fk.setMandatory(false);
                fk.setName(FKUtilities.generateFKName(targetTable, (Table)sourceTv.getModel(), key));
                fk.addToAllDPVs();
                // redraw the diagram edge of the new relation straight
                fk.resetEdgeParams();
           }
            return fk;
        }
    }

    /**
     * Base for the two-point table tools. The constructor starts collecting at once, so creating a
     * subclass is enough to arm the glass pane. The glass pane reports back through
     * pointsSelected; single points and rectangles are ignored.
     */
    abstract class TableCollector implements PointsEnteredCallback {
        private GlassComponent glassComp = null;
        protected TableCollector() {
            startCollecting();
        }

        /**
         * Clears the workspace selection and asks the glass pane for another two points.
         * pointsSelected calls this again at the end, so the foreign key tool stays armed until
         * stopWaiting is called.
         */
        public void startCollecting() {
            getDesignPartView().getWorkSpace().clearSelection();
            collect();
        }

        abstract public void doIt(TVTable sourceTv, TVTable targetTv);

        /**
         * Passes this object to the glass pane as the callback for the next two points, and keeps
         * the glass pane so that stopWaiting can cancel the request.
         */
        protected void collect() {
            glassComp = getDesignPartView().getGlassPane();
            glassComp.getPoints(this, 2);
        }

        /**
         * Does nothing when collect has not run yet. Otherwise it stops every pending point
         * request on the glass pane it used.
         */
        public void stopWaiting() {
            if (glassComp != null) {
                glassComp.stopAll();
            }
        }

        private String title() {
            return Messages.getString("ControllerRelational.NewFKRelation");
        }

        public void rectangleSelected(Rectangle rect) {
        }

        public void pointSelected(Point points) {
        }

        /**
         * Gathers every problem into one message list instead of stopping at the first, so the
         * dialog can show several reasons together. The relation is created only when the list
         * stays empty.
         */
        public void pointsSelected(Point[] points) {
            TVTable source = getTVTableFor(points[0]);
            TVTable target = getTVTableFor(points[1]);
            Table sourceTable = null;
            Table targetTable = null;
           if (source != null) sourceTable = (Table) source.getModel();
            if (target != null) targetTable = (Table) target.getModel();
            List messages = new ArrayList(2);
            if (sourceTable == null) {
                messages.add(Messages.getString("ControllerRelational.NoSourceTableSelected"));
            } else {
                // A foreign key needs a primary or unique key on the referenced table to point at;
                // createRelation picks one of them through getPKorUnique.
                if (!sourceTable.hasPK() && !sourceTable.hasUnique()) {
                    messages.add(Messages.getString("ControllerRelational.SourceTabledoesNotHavePKorUC"));  //$NON-NLS-1$
                }
            }
            // A source based on a structured type must have a real primary key, and a unique key
            // is not enough. This can add a second message next to the one above.
            if(null != sourceTable && sourceTable.isBST() && null == sourceTable.getPK()) {
                messages.add(Messages.getString("ControllerRelational.ParentTableShouldHavePK"));
            }
            if (targetTable == null) {
                messages.add(Messages.getString("ControllerRelational.NoTargetTableSelected"));
            }
            // Tables that take part in a type substitution cannot take part in a foreign key,
            // whichever side of the pair they are on.
            if(targetTable!=null && sourceTable!=null && (sourceTable.getTypeSubstitution() != null || targetTable.getTypeSubstitution() != null)) {
                messages.add(Messages.getString("ControllerRelational.TableCannotParticipateInFKrelationship"));
            }
            checkFKPossibility(sourceTable,targetTable,messages);
            if (messages.size() == 0) {
                doIt(source, target);
            } else {
                JOptionPane.showMessageDialog(getDesignPartView(), messages.toArray(), title(), JOptionPane.ERROR_MESSAGE);
            }
            // Collecting starts again whether or not the relation was made, so the user can draw
            // the next foreign key straight away.
            startCollecting();
        }

        /**
         * Adds a message only when both tables are based on structured types and
         * getRefToStructurtedType finds no column in the target that refers to the source's type.
         * Nothing is checked when either table is null, because those cases were already reported.
         */
        private void checkFKPossibility(Table sourceTable, Table targetTable, List messages) {
            if(null != sourceTable && null != targetTable) {
                if(targetTable.isBST()) {
                    if(sourceTable.isBST()) {
                        if(null == targetTable.getRefToStructurtedType(sourceTable.getBasedOnStructuredType(),sourceTable))
                            messages.add(Messages.getString("ControllerRelational.ChildTableDoesntHaveReferenceColumn")); //$NON-NLS-1$
                    }
                } else {
                    if(sourceTable.isBST() && targetTable.isBST()) {
                        if(null == targetTable.getRefToStructurtedType(sourceTable.getBasedOnStructuredType(),sourceTable))
                        messages.add(Messages.getString("ControllerRelational.ChildTableDoesntHaveReferenceColumn")); //$NON-NLS-1$
                    }
                }
            }
        }

        /**
         * Returns the table view of the topmost cell at the point in workspace coordinates. Any
         * other cell kind, such as a view or note, or empty space gives null.
         */
        protected TVTable getTVTableFor(Point point) {
            Object cell = getDesignPartView().getWorkSpace().getFirstCellForLocation(point.getX(), point.getY());
            if (cell != null && cell instanceof TableDiagramCell) {
                return (TVTable) ((TableDiagramCell)cell).getTopView();
            }
            return null;
        }

        
        /**
         * Tells the glass pane to report points in the workspace's coordinates, which
         * getTVTableFor expects.
         */
        public Component getTargetCoordinateSpace() {
            return getDesignPartView().getWorkSpace();
        }
    }

    /**
     * Action that takes the selected foreign keys out of their arc; the physical design decides
     * what the selection allows.
     */
    class RemoveFromArc extends MDBAction {
        private RemoveFromArc() {
            super(MenuUtils.getMnemonicStr(AbstractController.REMOVE_FK_FROM_ARC), getConfiguration().getIcon("REMOVE_FROM_ARC_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.REMOVE_FK_FROM_ARC));
            setObjectAction(true);
        }

        /**
         * The state the caller asks for is combined with canHandle, so the action stays disabled
         * when the selection cannot be removed from an arc or the part is not checked out.
         */
        public void setEnabled(boolean newValue) {
            super.setEnabled(newValue && canHandle());
        }

        /**
         * For a design loaded from the database, this check requires isCheckedOutByMe and does not
         * look at the repository OID as updateActions does. After that, the physical design's
         * canRemoveFromArc decides based on the selected objects.
         */
        private boolean canHandle() {
            boolean canEdit0 = true;
            if (getDesign().isLoadFromDB()) {
                canEdit0 = getDesignPartView().getDesignPart().isCheckedOutByMe();
                if(!canEdit0){
                    return false;
                }
            }
            Object[] objects = getDesignPartView().getSelectedObjects();
            return getPhysicalDesign() != null && getPhysicalDesign().canRemoveFromArc(objects);
        }


        /**
         * Selection listeners are notified after the change, since the arc state of the selected
         * objects has changed.
         */
        public void doActionPerformed(ActionEvent evt) {
            Object[] objects = getDesignPartView().getSelectedObjects();
            getPhysicalDesign().removeFromArc(objects);
            getDesignPartView().fireSelectionChanged();
        }
    }

    /**
     * Action that adds the selected foreign keys to an existing arc, guarded by the same checkout
     * and canAddToArc checks.
     */
    class AddToArc extends MDBAction {
        private AddToArc() {
            super(MenuUtils.getMnemonicStr(AbstractController.ADD_FK_TO_ARC), getConfiguration().getIcon("ADD_TO_ARC_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.ADD_FK_TO_ARC));
            setObjectAction(true);
        }

        public void setEnabled(boolean newValue) {
            super.setEnabled(newValue && canHandle());
        }

        private boolean canHandle() {
            boolean canEdit0 = true;
            if (getDesign().isLoadFromDB()) {
                canEdit0 = getDesignPartView().getDesignPart().isCheckedOutByMe();
                if (!canEdit0) {
                    return false;
                }
            }
            
            Object[] objects = getDesignPartView().getSelectedObjects();
            return getPhysicalDesign() != null && getPhysicalDesign().canAddToArc(objects);
        }
        
        public void doActionPerformed(ActionEvent evt) {
            Object[] objects = getDesignPartView().getSelectedObjects();
            // If any selected foreign key is mandatory, one error dialog is shown and nothing is
            // added. Only FKIndexAssociation entries are checked.
            for (int i = 0; i < objects.length; i++) {
                if(objects[i] instanceof FKIndexAssociation) {
                    if(((FKIndexAssociation)objects[i]).isMandatory()){
                        JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("ControllerRelational.MandatoryForeignKeyCannotBeInArc"), Messages.getString("ControllerRelational.ArcDefinition"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }                    
                }
            }
            getPhysicalDesign().addToArc(objects);
            getDesignPartView().fireSelectionChanged();
        }
    }

    /**
     * Action that builds a new arc from the selected foreign keys. Like AddToArc, it rejects the
     * whole selection if any foreign key in it is mandatory.
     */
    class NewArc extends MDBAction {
        private NewArc() {
            super(MenuUtils.getMnemonicStr(AbstractController.NEW_ARC), getConfiguration().getIcon("NEW_ARC_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.NEW_ARC));
            setObjectAction(true);
        }

        public void setEnabled(boolean newValue) {
            super.setEnabled(newValue && canHandle());
        }

        private boolean canHandle() {
            boolean canEdit0 = true;
            if (getDesign().isLoadFromDB()) {
                canEdit0 = getDesignPartView().getDesignPart().isCheckedOutByMe();
                if (!canEdit0) {
                    return false;
                }
            }
            
            Object[] objects = getDesignPartView().getSelectedObjects();
            return getPhysicalDesign() != null && getPhysicalDesign().canCreateArc(objects);
        }

        public void doActionPerformed(ActionEvent evt) {
            Object[] objects = getDesignPartView().getSelectedObjects();
            for (int i = 0; i < objects.length; i++) {
                if(objects[i] instanceof FKIndexAssociation) {
                    if(((FKIndexAssociation)objects[i]).isMandatory()) {
                        JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("ControllerRelational.MandatoryForeignKeyCannotBeInArc"), Messages.getString("ControllerRelational.ArcDefinition"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }                    
                }
            }
            // The arc is created first and then passed to postFKArcCreateEdit, the same
            // create-then-edit order used for new foreign keys.
            FKArc fkArc = getPhysicalDesign().createArc(objects);
            getPhysicalDesign().postFKArcCreateEdit(fkArc);
            getDesignPartView().fireSelectionChanged();
        }
    }

    /**
     * Two-click collector for type substitutions between two tables or views whose structured
     * types are parent and direct subtype. Unlike TableCollector, it does not clear the selection
     * first, and it switches back to the select tool after one pair.
     */
    class TypedElementCollector implements PointsEnteredCallback {
        private GlassComponent glassComp = null;
        protected TypedElementCollector() {
            collect();
        }

        protected void collect() {
            glassComp = getDesignPartView().getGlassPane();
            glassComp.getPoints(this, 2);
        }

        public void stopWaiting() {
            if (glassComp != null) {
                glassComp.stopAll();
            }
        }
        private String title() {
            return Messages.getString("ControllerRelational.NewTypeSubstitution");
        }

        public void rectangleSelected(Rectangle rect) {
        }

        public void pointSelected(Point points) {
        }

        /**
         * Clicking on anything other than a container cell gives null and a generic selection
         * error. Otherwise every failed rule is added to one message list, and doIt runs only when
         * the list stays empty.
         */
        public void pointsSelected(Point[] points) {
            ContainerView child = getContainerViewFor(points[0]);
            ContainerView parent = getContainerViewFor(points[1]);
            ContainerObject childCO = null;
            ContainerObject parentCO = null;
               if (child != null) childCO = (ContainerObject) child.getModel();
            if (parent != null) parentCO = (ContainerObject) parent.getModel();
            List messages = new ArrayList(2);
            if (null != childCO && null != parentCO) {
                if(parentCO == childCO) {
                    messages.add(Messages.getString("ControllerRelational.TwoDifferentObjectsMustBeSelected"));
                }

                // Both objects must be of exactly the same class, so a table and a view cannot be
                // paired.
                if(childCO.getClass() != parentCO.getClass())
                    messages.add( Messages.getString("ControllerRelational.TwoObjectsSameKindShouldBeSelected"));  
                if (!childCO.isBST() || !parentCO.isBST()) {
                    messages.add(Messages.getString("ControllerRelational.ObjectsStructuredTypeCanBeSelected"));
                }
                // The clicks may come in either order. Whichever object's type is the direct
                // parent of the other's becomes the parent, and the subtype side must not already
                // have a substitution or, for a table, be referenced by foreign keys.
                if(childCO.isBST() && parentCO.isBST()) {
                    if(childCO.getBasedOnStructuredType().getParentType() == parentCO.getBasedOnStructuredType()) {
                         if(childCO.getTypeSubstitution() != null)
                            messages.add(MessageFormat.format(Messages.getString("ControllerRelational.TypeSubstitutionDefined"), childCO.getName()));
                         if(childCO instanceof Table && ((Table)childCO).isReferencedByFKs())
                             messages.add(MessageFormat.format(Messages.getString("ControllerRelational.ChildTableReferenced"), childCO.getName()));
                   } else if (parentCO.getBasedOnStructuredType().getParentType() == childCO.getBasedOnStructuredType()) {
                        if(parentCO.getTypeSubstitution() != null)
                            messages.add(MessageFormat.format(Messages.getString("ControllerRelational.TypeSubstitutionDefined"), parentCO.getName()));
                        if(parentCO instanceof Table && ((Table)parentCO).isReferencedByFKs())
                            messages.add(MessageFormat.format(Messages.getString("ControllerRelational.ChildTableReferenced"), parentCO.getName()));
                    } else {
                        // Types that are not in a direct parent and subtype relation, such as
                        // siblings or a grandparent, are rejected.
                        messages.add(Messages.getString("ControllerRelational.ObjectsStructuredTypeDirectSubTypeCanBeSelected"));
                    }
                }
                if (messages.size() == 0) {
                    doIt(child, parent);
                } else {
                    JOptionPane.showMessageDialog(getDesignPartView(), messages.toArray(), title(), JOptionPane.ERROR_MESSAGE);
                }
            } else {
                messages.add(Messages.getString("ControllerRelational.ErrorInObjectSelection"));
                JOptionPane.showMessageDialog(getDesignPartView(), messages.toArray(), title(), JOptionPane.ERROR_MESSAGE);
            }
            // Fires the Select action whether or not the substitution was created, so this tool
            // handles only one pair.
            select.actionPerformed(null);
        }

        /**
         * Returns the view of the topmost container cell at the point, which covers both tables
         * and views. Anything else gives null.
         */
        protected ContainerView getContainerViewFor(Point point) {
            Object cell = getDesignPartView().getWorkSpace().getFirstCellForLocation(point.getX(), point.getY());
            if (cell != null &&  cell instanceof ContainerDiagramCell ) {
                return (ContainerView)((ContainerDiagramCell)cell).getTopView();
            }
            return null;
        }

    /**
     * Works out the direction from the types, not from click order. If the first object is based
     * on PERSON_T and the second on EMPLOYEE_T, whose parent type is PERSON_T, the first becomes
     * the parent; with the clicks reversed, the second branch gives the same result. If neither
     * branch matches, nothing is created.
     */
    public void doIt(ContainerView first, ContainerView second) {
            ContainerObject child = null;
            ContainerObject parent = null;
            ContainerObject f = null;
            ContainerObject s = null;
            ContainerView parentCV = null;
            ContainerView childCV = null;
            if (first != null) f = (ContainerObject) first.getModel();
            if (second != null) s = (ContainerObject) second.getModel();
            if(null!=f && null != s) {
                if(f.getBasedOnStructuredType() == s.getBasedOnStructuredType().getParentType()) {
                    parent = f;
                    child = s;
                    parentCV = first;
                    childCV = second;
                } else if(f.getBasedOnStructuredType().getParentType() ==  s.getBasedOnStructuredType()) {
                    child = f;
                    parent = s;
                    parentCV = second;
                    childCV = first;
                }
                if(null != child && null != parent) {
                    // The substitution is created in the design's relational design, not in this
                    // view's part, and then gets both views and is added to every diagram view.
                    TypeSubstitution st = ((RelationalDesign) getDesign().getRelationalDesign()).createTypeSubstitution();
                    st.setChildCV(childCV);
                    st.setParentCV(parentCV);
                    st.addToAllDPVs();
                }
            }
        }
        
        public Component getTargetCoordinateSpace() {
            return getDesignPartView().getWorkSpace();
        }
    }
    
    class GenerateXML extends MDBAction {
        private GenerateXML() {
            super(MenuUtils.getMnemonicStr(""),  //$NON-NLS-1$
                    getConfiguration().getIcon("DDL_PREVIEW_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey("Generate XML"));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.SHIFT_DOWN_MASK, false));
        }

        public boolean addToolbarSeparator() {return true;}

        void test( ) {
            RelationalDesign rm = (RelationalDesign)getDPVPhysical().getDesignPart();
            getDesign().setRelationalDesign(rm);
            Iterator it = rm.getTableSet().iterator();
            String fn = "file:///:D:/HS_IO_test/tab1.xml";

            String dir = "file:///:D:/HS_IO_test/";

            URL fn_url = null;
            try {
                fn_url = new URL(fn);
            }
            catch(MalformedURLException mufe) {
            }
            URL dir_url = null;
            try {
                dir_url = new URL(dir);
            }
            catch(MalformedURLException mudir) {
            }
            FileWriter output = null;

            try{
              output = new FileWriter("d:/HS_IO_test/HSio_Test.xml");
            }
            catch(IOException ex) {
           }


            HashStructureIO hsio = new HashStructureIO(fn, "Table");
             PrintWriter out = new PrintWriter(output);
            boolean isHSIO_prjFile_created=false;

            while(it.hasNext()) {
              Table mtab=(Table)it.next();
              HashStructure hs = HashStructure.newInstance();
              hs.putString("name", mtab.getName());
              hs.putString("abbreviation", mtab.getAbbreviation());
              hs.putString("ID", mtab.getObjectID());
              hs.putString("class", mtab.getClass().getName());
              ListStructure columns=hs.getOrCreateListStructure("columns");

              ContainedObject[]  obja=mtab.getElements();
              for(int i=0;i<obja.length;i++){
                  Column col=(Column)obja[i];
                  HashStructure hs_column = HashStructure.newInstance();
                  ChangeBuffer change=new ChangeBuffer();
                  hs_column.putString("type", "Column");
                  hs_column.putString("ID", col.getObjectID());
                  hs_column.putString("class", col.getClass().getName());

                  HashStructure hs_properties = HashStructure.newInstance();
                  hs_properties.putString("name", col.getName());
                  hs_properties.putString("abbreviation", col.getAbbreviation());
                  hs_properties.putString("dataType", col.getDataType().toString());
                  hs_properties.putInt("position", i);
                  hs_column.putHashStructure("properties", hs_properties);

                  hs_column.markDirty(false);
                  columns.add(hs_column);

                  hs_column.addStructureChangeListener(change);
                  hs_column.isDirty();
                  hs_column.removeStructureChangeListener(change);
              }
              if(!isHSIO_prjFile_created) {
                  try{ hsio.save(fn_url, hs);}
                  catch(IOException ihs) {
                  }
                      isHSIO_prjFile_created=true;
              }
                try {
                    hsio.write(hs,out,dir_url);
                }
                catch(IOException e){};
            }

            out.close();

            try {
                new URL("file:///:d:/HS_IO_test/HSio_Test.xml");
            }   catch(MalformedURLException mue) {}          
        }
        
        public void doActionPerformed(ActionEvent evt) {
            MetaDataManager mdManager = new MetaDataManager();
            MDTransformationManager trmanager = new MDTransformationManager(mdManager);
            trmanager.registerTransformer(ModelIDObject.class, XMLFromObjTransformer.class, XMLToObjectTransformer.class, XMLObjToStreamTransformer.class);
            trmanager.registerTransformer(Object.class, XMLFromObjTransformer.class, XMLToObjectTransformer.class, XMLObjToStreamTransformer.class);
            RelationalDesign rm = (RelationalDesign)getDPVPhysical().getDesignPart();
           MDTransformer.SKP_DEFAULTS = true;
            
            boolean def_test= false;
            if(rm != null){
                String dir = MDTransformer.SKP_DEFAULTS ?"d:/txml_ext/" : "d:/txmld_ext/";   
                getDesign().setRelationalDesign(rm);

                System.out.println("begin test: " + System.currentTimeMillis());
                if(def_test) {
                    List objs = new ArrayList();
                   MDTransformationManager.TrObjects trobjs=null;
                    objs.add(rm.getDesign());
                    for (Iterator iter = objs.iterator(); iter.hasNext();) {
                        Object object = iter.next();
                        trobjs=trmanager.getTransformersFor(object.getClass());
                        String path = "";
                        String to_xml = "";
                        try{
                            if(trobjs.getFromObjectTransformer() != null) {
                                to_xml = ((XMLFromObjTransformer)trobjs.getFromObjectTransformer()).transformFromObjectToString(object, true);
                            }
                        }
                        catch(Exception ime){
                        }

                        Object new_obj = null;
                        try { 
                            path = dir + getObjectType(object)+"/";
                            if(object instanceof EntityView) {
                                path = dir + "EntityView/";
                            }
                            else if(object instanceof ExtendedMap) {
                                path = dir + "mapping/";
                            }
                            String id = getObjectID(object);
                            if(!"".equals(id)) {
                                File fldr=new File(path);
                                if(!fldr.exists()) {
                                    fldr.mkdirs();
                                }
                                path = path + id+".xml";

                                FileWriter out = new FileWriter(path);
                                out.write(to_xml);
                                out.flush();
                                out.close();
                            }
                        } catch(IOException writer) {}
                    }
                } 
                else {
                    try {
                        ApplicationView.canLogging = false;
                        getDesign().setPropagatePKChahges(false);
                        ApplicationView.loading = true;

                        readFiles(dir,trmanager);
                        System.out.println("begin arrange: " + System.currentTimeMillis());
                    }
                    finally {
                        getDesign().setPropagatePKChahges(true);
                        ApplicationView.canLogging = true;

                        ApplicationView.loading = false;
                        getDesign().getAppView().getBrowserPanel().getNavigationTreeDesign().updateSubtree(getDesign());
                    }
                }
                System.out.println("end test: " + System.currentTimeMillis());
            }
        }
        private String getObjectID(Object o) {
            if(o instanceof ModelIDObject) {
                    return ((ModelIDObject)o).getObjectID();
            } else if(o instanceof DesignPartView) {
                return ((DesignPartView)o).getDPVId();
            } else if(o instanceof ExtendedMap) {
                return "ExtendedMap";
            } 
            return "";                      
        }
        private String getObjectType(Object o) {
            if(o instanceof ModelIDObject) {
                return ((ModelIDObject)o).getObjectTypeName();
            }else if (o instanceof DesignPartView) {
                DesignPartView dpv = (DesignPartView)o;
                if(dpv.getDesignPart() instanceof RelationalDesign) {
                    return "reldiagrams";
                } else if (dpv.getDesignPart() instanceof LogicalDesign) {
                    return "logdiagrams";
                }
            }
            return "others"; 
        }
        private String getID(File file) {
            String id = null;
            String name = file.getName();
            int index = name.indexOf(".xml");
            if(index > -1) {
                id = name.substring(0, index);
            }
            return id;
        }
        private void readFiles(String dir, MDTransformationManager trmanager) {
            readFiles(dir, "Design", trmanager);
        }
        private void readFiles(String dir, String type, MDTransformationManager trmanager) {
            File fldr = new File(dir+"/"+type);
            FileInputStream fileInput = null;
            InputStreamReader dataInput = null;
            File[] files = null;
            if(fldr.isDirectory()) {
                files = fldr.listFiles();
                for (int i = 0; i < files.length; i++) {
                    fileInput = null;
                    try {
                      fileInput = new FileInputStream(files[i]);
                    }  catch(FileNotFoundException fe){};
                    if(fileInput != null) {
                        dataInput = null;
                        try {
                            dataInput = new InputStreamReader(fileInput, "UTF-8");
                        }  catch(UnsupportedEncodingException fe){};
                        if(dataInput != null) {
                            InputSource inputSource = new InputSource(dataInput);
                            String id = getID(files[i]);
                            Object instance = null;
                            if(null != id) {
                                instance = getDesign().getDesignObject(id);
                            }
                            if(type.equalsIgnoreCase("reldiagrams")) {
                                instance = ((RelationalDesign)getDesign().getRelationalDesign()).getMainView();
                            }
                            if(type.equalsIgnoreCase("RelationalModel")) {
                                instance = getDesign().getRelationalDesign();
                            } 
                            if(type.equalsIgnoreCase("Design")) {
                                instance = getDesign();
                            }                             
                            if(null == instance) {
                                instance = createObject(type);
                            }
                            if(null != instance) {
                                MDTransformationManager.TrObjects trobjs = trmanager.getTransformersFor(instance.getClass());
                                if(trobjs.getToObjectTransformer() != null) {
                                    ((XMLToObjectTransformer)trobjs.getToObjectTransformer()).transformToObject(instance, inputSource, true);
                                    if(instance instanceof FKIndexAssociation) {
                                    }
                                }
                            }
                        }
                    }                    
                }
            }
        }
        private Object createObject(String type) {
            if(type.equalsIgnoreCase("Table")) {
                return ((RelationalDesign)getDesign().getRelationalDesign()).createTable();
            } else if(type.equalsIgnoreCase("View")) {
                return ((RelationalDesign)getDesign().getRelationalDesign()).createTableView();
            } else if(type.equalsIgnoreCase("FKIndexAssociation")) {
               return new FKIndexAssociation(((RelationalDesign)getDesign().getRelationalDesign()));
           }else if(type.equalsIgnoreCase("Entity")) {
               return ((LogicalDesign)getDesign().getLogicalDesign()).createEntity();
           } else if(type.equalsIgnoreCase("EntityView")) {
               return ((LogicalDesign)getDesign().getLogicalDesign()).createEntityView();
           } else if(type.equalsIgnoreCase("Relation")) {
               return ((LogicalDesign)getDesign().getLogicalDesign()).createRelation();
           }else if(type.equalsIgnoreCase("Hierarchy relation")) {
               return ((LogicalDesign)getDesign().getLogicalDesign()).createNewInheritanceRelation();
           }else if(type.equalsIgnoreCase("Arc")) {
               return ((LogicalDesign)getDesign().getLogicalDesign()).createArc();
           } else if(type.equalsIgnoreCase("FKArc")) {
               return ((RelationalDesign)getDesign().getRelationalDesign()).createArc();
           }
            return null;
        }
    }
    
    /**
     * Base for the two data dictionary sync actions. It is enabled only when the current
     * relational model has a suitable import connection stamp, and it passes syncMode to
     * SyncUtils.syncDataDictionary.
     */
    class SyncDataDictionary extends MDBAction {
        private RelationalDesign relModel = null;
       /**
        * Set once by each subclass constructor: true for SyncDataDictionaryWithModel and false for
        * SyncModelWithDataDictionary.
        */
       private boolean syncMode = false;
        private SyncDataDictionary(String name, Icon icon, boolean syncMode) {
            super(name, icon);
            this.syncMode = syncMode;
        }

        public void setEnabled(boolean newValue) {
            super.setEnabled(newValue && canHandle());
        }

        /**
         * Also stores the current model in relModel as a side effect. It returns true at the first
         * stamp that matches, and false when the model is null or has no stamps.
         */
        private boolean canHandle() {
            relModel = (RelationalDesign)getDPVPhysical().getDesignPart();
            if(relModel != null) {
                List importedConnectionStamps = relModel.getImportConnectionStamps();
                if(!importedConnectionStamps.isEmpty()) {
                    for (int i = 0; i < relModel.getImportConnectionStamps().size(); i++) {
                        DBConnectionStamp stamp = relModel.getImportConnectionStamp(i);
                        // only connection types 1 and 2 can be synchronized
                        if(stamp.getConnType() == 1 || stamp.getConnType() == 2)
                        return true;
                    }
                }
            }
            return false;
        }
        
        /**
         * Reads the model again at run time instead of trusting the value that canHandle stored.
         */
        public void doActionPerformed(ActionEvent evt) {
            try {
                relModel = (RelationalDesign)getDPVPhysical().getDesignPart();
                if(relModel != null) {
                    SyncUtils.syncDataDictionary(relModel, syncMode,null);
                }
            } catch (Throwable e) {
            	MessageDialogs.showErrorMessage(e.getMessage());
            	LOGGER.error(e);
            }
        }
    }
    
    class SyncDataDictionaryWithModel extends SyncDataDictionary {
        private SyncDataDictionaryWithModel() {
            super(MenuUtils.getMnemonicStr(Messages.getString("ControllerRelational.SyncDataDictionaryWithModel")), getConfiguration().getIcon("SYNC_DICT_WITH_MODEL",getPreferredIconSize()),true); //$NON-NLS-1$
            setMenuPath(PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerRelational.SyncDataDictionaryWithModel")));
         }
        public boolean addToolbarSeparator() {return false;}

    }

    class SyncModelWithDataDictionary extends SyncDataDictionary {
        private SyncModelWithDataDictionary() {
            super(MenuUtils.getMnemonicStr(Messages.getString("ControllerRelational.SyncModelWithDataDictionary")), getConfiguration().getIcon("SYNC_MODEL_WITH_DICT",getPreferredIconSize()),false); //$NON-NLS-1$
            setMenuPath(PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerRelational.SyncModelWithDataDictionary")));
        }
        public boolean addToolbarSeparator() {return true;}
    }

    /**
     * Opens the DDL file editor for the current relational model. The model is made the design's
     * relational design, and the design is made current first, so the editor works on this
     * diagram's model.
     */
    class GenerateDDL extends MDBAction {
        private GenerateDDL() {
            super(MenuUtils.getMnemonicStr(Messages.getString("ControllerRelational.GenerateDDL")),  //$NON-NLS-1$
                    getConfiguration().getIcon("DDL_FILE_ICON",getPreferredIconSize()));
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerRelational.GenerateDDL")));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.SHIFT_DOWN_MASK, false));
        }

        public boolean addToolbarSeparator() {return true;}
       
        
        public void doActionPerformed(ActionEvent evt) {
            RelationalDesign rm = (RelationalDesign)getDPVPhysical().getDesignPart();
            if(rm != null){            
               getDesign().setRelationalDesign(rm);
               getApplicationView().setCurrentDesign(getDesign());
               getApplicationView().setDDLFileMakerEditorVisible(true);
            }
        }
    }

    /**
     * Starts the merge tool. Enablement depends only on checkout state, because the tables are
     * chosen by clicking after the action starts.
     */
    class MergeTables extends SelectedObjectAction {
        private MergeTables() {
            super(MenuUtils.getMnemonicStr(AbstractController.MERGE_TABLES_CAPTION), getConfiguration().getIcon("MERGE_TABLE_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.MERGE_TABLES_CAPTION));
            setObjectAction(true);
        }

        /**
         * Stops a waiting foreign key collector before the merge collector takes over the glass
         * pane, so the clicks are not read by both.
         */
        public void doActionPerformed(ActionEvent evt) {
            if (fkCollector != null) fkCollector.stopWaiting();
            ControllerRelational.this.updateToolbar(this);
            ApplicationView.log(Messages.getString("ControllerRelational.MergeTables"));
            getDesignPartView().getWorkSpace().setCursor(Diagram.MERGE_CURSOR);
            DenormalizerMergeTable denormalizer = new DenormalizerMergeTable();
            // The collector starts collecting in its constructor and is reached later only through
            // the glass pane callback, so no reference to it is kept here.
            new TableCollectorMerge(denormalizer);
        }

        public void setEnabled(boolean newValue) {
            super.setEnabled(newValue && canHandle());
        }

        private boolean canHandle() {
            boolean canEdit0 = true;
            if(getDesign().isLoadFromDB()) {
                canEdit0 = getDesignPartView().getDesignPart().isCheckedOutByMe();
                if(!canEdit0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The selected object is not looked at; only checkout state matters for a database-loaded
         * design.
         */
        public boolean canHandle(SelectableObject selectedObject) {
            boolean canEdit0 = true;
            if(getDesign().isLoadFromDB()) {
                canEdit0 = getDesignPartView().getDesignPart().isCheckedOutByMe();
                if(!canEdit0) {
                    return false;
                }
            }
            return true;
        }

    }

    /**
     * Opens the split wizard for the currently selected table. Unlike merge, it needs a table to
     * be selected before it starts.
     */
    class SplitTable extends SelectedObjectAction {
        private SplitTable() {
            super(MenuUtils.getMnemonicStr(Messages.getString("ControllerRelational.SplitTable")), getConfiguration().getIcon("SPLIT_TABLE_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(Messages.getString("ControllerRelational.SplitTable")));
            setObjectAction(true);
        }

        public void doActionPerformed(ActionEvent evt) {
            if (fkCollector != null) fkCollector.stopWaiting();
            ControllerRelational.this.updateToolbar(this);
            DenormalizerSplitTable denormalizer = new DenormalizerSplitTable();
            // The current selection is cast straight to Table. The Table check is in
            // canHandle(SelectableObject), not here.
            Table tableToSplit = (Table)getDesignPartView().getCurrentSelection().getSelectedObject();
            if(tableToSplit != null) {
                ApplicationView.log(MessageFormat.format(Messages.getString("ControllerRelational.SplitTable1"), tableToSplit.getName()));
            } else {
                ApplicationView.log(Messages.getString("ControllerRelational.SplitTable"));
            }
            denormalizer.setOriginalTable(tableToSplit);
            // The wizard opens only when the denormalizer accepts the table; otherwise the action
            // ends silently after writing to the log.
            if(denormalizer.canSplit()) {
                SplitTableWizard wizard = new SplitTableWizard(getApplicationView(), denormalizer);
                wizard.showDialog();
            }
        }
        
        public void setEnabled(boolean newValue) {
            super.setEnabled(newValue && canHandle());
        }

        private boolean canHandle() {
            boolean canEdit0 = true;
            if(getDesign().isLoadFromDB()) {
                canEdit0 = getDesignPartView().getDesignPart().isCheckedOutByMe();
                if(!canEdit0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Beyond checkout state, it needs a selection whose design object is a Table. No selection
         * or any other object kind gives false.
         */
        public boolean canHandle(SelectableObject selectedObject) {
            boolean canEdit0 = true;
            if(getDesign().isLoadFromDB()) {
                canEdit0 = getDesignPartView().getDesignPart().isCheckedOutByMe();
                if(!canEdit0) {
                    return false;
                }
            }

            if(selectedObject == null) {
                return false;
            } else {
                DesignObject object = selectedObject.getSelectedDesignObject();
                if(object instanceof Table) {
                    return true;
                }
            }
            return false;
        }

    }
    /**
     * Opens the engineering compare dialog as a modal dialog for the application's current diagram
     * part, not for this controller's designPV. Its accelerator is Ctrl+Shift+R.
     */
    public class RevEngineer extends MDBAction {
        private RevEngineer() {
            super(MenuUtils.getMnemonicStr(AbstractController.REVERSE_ENGINEER_CAPTION), getConfiguration().getIcon("REVERSE_ENGINEER_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(DESIGN_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.REVERSE_ENGINEER_CAPTION));
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK, false));
        }
        public boolean addToolbarSeparator() {return true;}

        public void setEnabled(boolean newValue) {
                    super.setEnabled(newValue && canHandle());
            }

            private boolean canHandle() {
                boolean canEdit0 = true;
                if(getDesign().isLoadFromDB()) {
                    canEdit0 = getDesignPartView().getDesignPart().isCheckedOutByMe();
                    if(!canEdit0) {
                        return false;
                    }
                }
                return true;
        }

        public void doActionPerformed(ActionEvent evt) {
            EngineeringCompareDialog p = new EngineeringCompareDialog(getApplicationView(), getApplicationView().getCurrentDPV().getDesignPart());
            p.setModal(true);
            p.show();
        }
    }

    
    /**
     * Toggle tool for drawing a type substitution. It sets its own drawn-object id and the line
     * cursor, then starts a TypedElementCollector, which is kept in the collector field.
     */
    class NewTypeSubstitution extends MDBAction {
        TypedElementCollector collector;
        private NewTypeSubstitution() {
            super(MenuUtils.getMnemonicStr(AbstractController.NEW_TYPE_SUBSTITUTION_CAPTION), getConfiguration().getIcon("RAGGED_LINK_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.NEW_TYPE_SUBSTITUTION_CAPTION));
            setObjectAction(true);
        }

        public boolean isToggleButton() {
            return true;
        }

        public void doActionPerformed(ActionEvent evt) {
            getDesignPartView().getWorkSpace().setDrawnObjectID(18);
            getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);

            updateToolbar(this);
            collector = new TypedElementCollector();
        }
    }
    
    /**
     * Toggle tool for drawing foreign keys. It stops any earlier foreign key collector before
     * starting a new one, so only one of them is waiting on the glass pane.
     */
    class NewFKRelation extends MDBAction {
        private NewFKRelation() {
            super(MenuUtils.getMnemonicStr(AbstractController.NEW_FK_RELATION_CAPTION), getConfiguration().getIcon("FK_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.NEW_FK_RELATION_CAPTION));
            setObjectAction(true);
        }

        public boolean isToggleButton() {
            return true;
        }

        public void doActionPerformed(ActionEvent evt) {
            getDesignPartView().getWorkSpace().setDrawnObjectID(3);
            getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);

            updateToolbar(this);
            // Without this stop, the earlier collector would keep restarting itself on the glass
            // pane next to the new one.
            if (fkCollector != null) fkCollector.stopWaiting();
            fkCollector = new TableCollectorFKRelation();
        }
    }
    
    /**
     * The note, table, view and delete tools follow one pattern. Each stops the foreign key
     * collector, sets its drawn-object id and cursor on the workspace, and updates the toolbar,
     * and the workspace then handles the clicks.
     */
    class NewNote extends MDBAction {
        private NewNote() {
            super(MenuUtils.getMnemonicStr(AbstractController.NEW_NOTE_CAPTION), getConfiguration().getIcon("NOTE_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.NEW_NOTE_CAPTION));
            setObjectAction(true);
        }

        public boolean isToggleButton() {
            return true;
        }

        public void doActionPerformed(ActionEvent evt) {
            if (fkCollector != null) fkCollector.stopWaiting();
            getDesignPartView().getWorkSpace().setDrawnObjectID(5);
            getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            updateToolbar(this);
        }
    }
    
    class NewTableView extends MDBAction {
        private NewTableView() {
            super(MenuUtils.getMnemonicStr(AbstractController.NEW_VIEW_CAPTION), getConfiguration().getIcon("VIEW_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.NEW_VIEW_CAPTION));
            setObjectAction(true);
        }

        public boolean isToggleButton() {
            return true;
        }

        public void doActionPerformed(ActionEvent evt) {
            if (fkCollector != null) fkCollector.stopWaiting();
            getDesignPartView().getWorkSpace().setDrawnObjectID(4);
            getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
           updateToolbar(this);
        }
    }
    
    class NewTable extends MDBAction {
        private NewTable() {
            super(MenuUtils.getMnemonicStr(AbstractController.NEW_TABLE_CAPTION), getConfiguration().getIcon("TABLE_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.NEW_TABLE_CAPTION));
            setObjectAction(true);
        }

        public boolean isToggleButton() {
            return true;
        }

        public void doActionPerformed(ActionEvent evt) {
            if (fkCollector != null) fkCollector.stopWaiting();
            getDesignPartView().getWorkSpace().setDrawnObjectID(2);
            getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            updateToolbar(this);
        }
    }

    class Delete extends MDBAction {
        private Delete() {
            super(MenuUtils.getMnemonicStr(AbstractController.DELETE_CAPTION), getConfiguration().getIcon("DELETE_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.DELETE_CAPTION));
            setObjectAction(true);
        }

        public boolean isToggleButton() {
            return true;
        }

        public void doActionPerformed(ActionEvent evt) {
            if (fkCollector != null) fkCollector.stopWaiting();
            getDesignPartView().getWorkSpace().setDrawnObjectID(6);
            getDesignPartView().getWorkSpace().setCursor(Diagram.DELETE_CURSOR);
            updateToolbar(this);
        }
    }

    /**
     * Returns the workspace to plain selection: the foreign key collector stops, the drawn-object
     * id is reset to -1 and the default cursor comes back. The merge and type substitution
     * collectors fire this action when they finish.
     */
    class Select extends MDBAction {
        private Select() {
            super(MenuUtils.getMnemonicStr(AbstractController.SELECT_CAPTION), getConfiguration().getIcon("SELECT_ICON",getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PHYSICAL_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(AbstractController.SELECT_CAPTION));
            setObjectAction(true);
        }

        public boolean isToggleButton() {
            return true;
        }

        public void doActionPerformed(ActionEvent evt) {
            if (fkCollector != null) fkCollector.stopWaiting();
            getDesignPartView().getWorkSpace().setDrawnObjectID(-1);
            getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            updateToolbar(this);
        }

    }
}
