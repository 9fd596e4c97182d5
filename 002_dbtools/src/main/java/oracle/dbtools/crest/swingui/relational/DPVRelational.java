/*
 * Diagram view for a relational design: it creates the shapes for tables, views, foreign keys,
 * arcs, notes, labels and the other diagram objects, builds the diagram's popup menu with detail,
 * show and layout options, and places shapes automatically. An automatic layout runs rearrangeT
 * first. It wraps each table shape in a TH node that is linked to its neighbours through foreign
 * keys, can split heavily referenced tables into synonym copies, lays out each root as a block
 * with setLevel2 and arrange, packs the blocks with translateArrangeRoots and writes the locations
 * back with applyArrange; tables without links then go on a grid. The view grid follows, and it
 * continues from the cursor fields (left, top, width, height, count) that the table pass leaves
 * behind, so the two passes must run in that order. Shape sizes are estimated from font metrics
 * and the current detail flags. Validating and parsing all views run on background threads.
 */
package oracle.dbtools.crest.swingui.relational;

import com.adbs.ast.KeywordFormat;
import com.adbs.querybuilder.PlainTextSQLBuilder;
import com.adbs.querybuilder.QueryBuilder;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.Legend;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.undo.DP_UndoManager;
import oracle.dbtools.crest.model.design.undo.DesignObjectEdit;
import oracle.dbtools.crest.model.design.undo.UpdateDO_Edit;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.SelectNeighborsDialog;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.TVDiagramView;
import oracle.dbtools.crest.swingui.TVLabel;
import oracle.dbtools.crest.swingui.TVLegend;
import oracle.dbtools.crest.swingui.TVNote;
import oracle.dbtools.crest.swingui.TVTypeSubstitution;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;
import oracle.dbtools.crest.swingui.editor.viewbuilder.QBUtils;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

/**
 * One instance serves one diagram, either the master or a subview. All layout state is held in
 * instance fields, so the layout methods are not reentrant and must be called one at a time.
 */
public class DPVRelational extends DesignPartView { 
    
    /**
     * Created in the constructor as a ControllerRelational bound back to this view;
     * fireSelectionChanged casts it back to that type to reach the arc actions.
     */
    private AbstractController controller;
    /**
     * Replaced on every getPopupMenu call, so the field only ever holds the most recently built
     * menu.
     */
    private JPopupMenu menu;
    /**
     * Menu items are kept in fields so getPopupMenu can set their enabled and checked states after
     * getDetailsMenu, getShowMenu and getAutoLayout have built them. Each build creates the items
     * again, except miUseSynonyms, which is created once and reused.
     */
    private JMenuItem miPaste;
    private JCheckBoxMenuItem miAutoRoute;
    private JCheckBoxMenuItem miShowGrid;
    private JMenuItem miDiagramColor;
    private JMenu miLayout;
    private JMenuItem miUseSynonyms;
    private JCheckBoxMenuItem miAllDetails;
    private JCheckBoxMenuItem miNameOnly;
    private JCheckBoxMenuItem miElements;
    private JCheckBoxMenuItem miKeyElements;
    private JCheckBoxMenuItem miDatatype;
    private JCheckBoxMenuItem miKeys;
    private JCheckBoxMenuItem miIndexes;
    private JCheckBoxMenuItem miKeyAndIndexColumns;
    private JCheckBoxMenuItem miShowLegend;
    private JCheckBoxMenuItem miShowLabels;
    private JCheckBoxMenuItem miSchemaName;

    // layout state
    private int left = 20;
    /**
     * Together with left, this is the running placement cursor shared by translateArrangeRoots,
     * rearrangeNoneRefTables and the grid methods. rearrangeViews goes on from wherever the table
     * pass left it.
     */
    private int top = 20;
    /**
     * Width of the shape placed most recently on a grid row; after placing a shape, the cursor
     * moves right by this value plus 50.
     */
    private int width = 35;
    /**
     * Height of the tallest shape in the current grid row, used to step down to the next row.
     * rearrangeViews and rearrangeNewViews also use it to start below the last table row.
     */
    private int height = 25;
    /**
     * Number of shapes placed in the current grid row; when it reaches the row length, the row
     * wraps and the count restarts at 0.
     */
    private int count = 0;
    /**
     * When it is 0, rearrangeDiagram returns without changing anything. setZeroLayout sets it back
     * to 0 unless a layout is in progress.
     */
    private int autoLayout = 0;
    /**
     * TH nodes made for synonym shapes during one rearrangeT run. rearrangeT adds them to the
     * linked tables so applyArrange positions them too, and clears the list at the start and at
     * the end of the run.
     */
    private List createdTV = new ArrayList();
    /**
     * Layout version passed to rearrangeT, which picks the comparator for refer lists with it: 1
     * uses Asc1, 2 uses Asc2, any other value the descending comparator. rearrangeDiagram steps it
     * through 1, 2 and 3.
     */
    int lvers = 1;
    /**
     * Maps a shape's view ID to its TH node, so each shape gets exactly one node and both ends of
     * a foreign key can be looked up. It is filled by buildTH_Map and emptied after each run.
     */
    private Map thMap = new TreeMap();
    /**
     * Smallest row width used when packing root blocks; rearrangeT sets it to 1000 before each
     * run.
     */
    private int maxWidth = 12000;
    /**
     * Minimum referredBy_count for makeSynonyms to treat a table as a star; rearrangeT resets it
     * to 10.
     */
    private int refCount = 13;
    /**
     * Set from the Use Synonyms checkbox; it only takes effect at the next layout run.
     */
    private boolean useSynonyms = false;
    /**
     * Counts the nodes placed by arrange during one run; rearrangeT resets it.
     */
    private int gcount = 0;
    /**
     * Nodes that become separate layout blocks. rearrangeT and makeSynonyms fill it, and it is
     * cleared at the end of each run.
     */
    private List roots;
    /**
     * Foreign keys that have a shape at both ends in this diagram. rearrangeT uses it after layout
     * to straighten edges and refresh their labels.
     */
    private List fkList = new ArrayList();
    /**
     * startx and starty give the temporary origin where root blocks are built.
     * translateArrangeRoots later shifts every block to its packed position, so only positions
     * relative to a block matter.
     */
    private int startx = 2000;
    private int starty = 20;
    /**
     * Horizontal (dx) and vertical (dy) gap between shapes; rearrangeT resets them to 80 and 60.
     */
    private int dx = 80;
    private int dy = 80;
    /**
     * Starting level for every TH. It is larger than any real depth, so the first setLevel2 visit
     * always lowers it.
     */
    private int maxLevel = 999999;
    /**
     * When true, arrange puts all unplaced neighbours of a node in one row below it, and setLevel2
     * recurses in list order. When false, the referredBy neighbours may go to the left, and
     * recursion runs in reverse order.
     */
    private boolean mixLeftRight = true;
    /**
     * Counters incremented by setLevel2 and arrange; rearrangeT resets both before each root
     * block.
     */
    private int levelled = 0;
    private int arranged = 0;
    /**
     * rearrangeDiagram sets this flag; while it is true, setZeroLayout leaves autoLayout
     * unchanged.
     */
    boolean layOutchanging = false;
    
    /**
     * Starting size of every shape made by createTopViewFor, before it is resized or laid out.
     */
    public static final Dimension TOPVIEW_SIZE = new Dimension(280, 320);
    /**
     * Used by the background tasks to log exceptions.
     */
    private static final Logger LOGGER = new Logger(DPVRelational.class);
    
    /**
     * Labels for the Columns and Key Columns items of the Details menu.
     */
    public static final String MI_COLUMNS = Messages.getString("DPVRelational.Columns");
    public static final String MI_KEY_ELEMENTS = Messages.getString("DPVRelational.KeyElements");

    // COMPARATORS
    THReferredByComparatorAsc1 referredByComparatorAsc1 = new THReferredByComparatorAsc1();
    /**
     * rearrangeT sorts refer lists with this instance for version 2, with the Asc1 instance for
     * version 1, and with the descending instance below for any other version.
     */
    THReferredByComparatorAsc2 referredByComparatorAsc2 = new THReferredByComparatorAsc2();
    THReferredByComparatorDesc referredByComparatorDesc = new THReferredByComparatorDesc();
    THReferComparatorDesc referComparatorDesc = new THReferComparatorDesc();
    THHeightComparatorAsc heightComparatorAsc = new THHeightComparatorAsc();
    THHeightComparatorDesc heightComparatorDesc = new THHeightComparatorDesc();

    /**
     * Creates a controller for this diagram and links it back to this view before the view is
     * used.
     */
    public DPVRelational(ApplicationView view, DesignPart dp) {
        super(view, dp);
        controller = new ControllerRelational(view); 
        controller.setName("Relational"); // NOI18N
        controller.setDesignPartView(this);
    }

    /**
     * Delegates to createTopViewFor, so the same type dispatch applies.
     */
    public TopView createViewFor(DesignObject dop) {
        return createTopViewFor(dop);
    }

    /**
     * Collects this diagram's shape for each type substitution in the design, skipping
     * substitutions that have no shape here.
     */
    public Collection getTVTypeSubstitutions() {
        Collection substitutions = new ArrayList();
        Iterator subsIt = ((RelationalDesign)getDesignPart()).getTypeSubstitutionSet().iterator();
        while (subsIt.hasNext()) {
            TypeSubstitution ts = (TypeSubstitution) subsIt.next();
            TopView tvts = ts.getViewFor(this);
            if (tvts != null) {
                substitutions.add(tvts);
            }
        }
        return substitutions;
    }

    /**
     * Collects this diagram's shape for each foreign key association in the design, leaving out
     * those with no shape here.
     */
    public Collection getTVFKRelations() {
        Collection fks = new ArrayList();
        Iterator fkIt = ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().iterator(); 
        while (fkIt.hasNext()) {
            FKIndexAssociation fk = (FKIndexAssociation) fkIt.next();
            TopView tvfk = fk.getViewFor(this);
            if (tvfk != null) {
                fks.add(tvfk);
            }
        }
        return fks;
    }

    /**
     * A table view can have several shapes (synonyms) in one diagram, so every shape returned for
     * this view is added. The result is an ArrayList, which lets rearrangeViews cast it to List
     * and sort it.
     */
    public Collection getTVViews() {
        Collection views = new ArrayList();
        Iterator tvIt = ((RelationalDesign)getDesignPart()).getTableViewSet().iterator();
        while (tvIt.hasNext()) {
            Iterator vit = ((TableView)tvIt.next()).getViewsForDPV(this).iterator();
            while (vit.hasNext()) {
                TopView tv  = (TopView) vit.next();
                if (tv != null) {
                    views.add(tv);
                }
            }
        }
        return views;
    }

    public AbstractController getController() {
        return controller;
    }

    /**
     * Both arguments are ignored; the new view is built from this view's own application view and
     * design part.
     */
    public DesignPartView createSubordinateView(ApplicationView appview, DesignPart dp) {
        return new DPVRelational(getApplicationView(), getDesignPart());
    }
    
    public boolean canCreateDisplays() {
        return true;
    }

    /**
     * Creates the diagram view matching the type of the given object.
     */
    public TopView createTopViewFor(DesignObject o) {
        // A matching type gets its model, a copy of TOPVIEW_SIZE (so resizing a shape cannot
        // change the shared constant) and a tree-model registration, and marks the diagram dirty.
        // An unknown type returns null before any of these side effects.
        TopView tv = null;
        if (o instanceof Table) { 
            tv = new TVTable(getApplicationView(), this);
        } else if (o instanceof TableView) {
            tv = new TVView(getApplicationView(), this);
        } else if (o instanceof FKIndexAssociation) {
            tv = new TVFKRelation(getApplicationView(), this);
        } else if (o instanceof TypeSubstitution) {
            tv = new TVTypeSubstitution(getApplicationView(), this);
        } else if (o instanceof Note) {
            tv = new TVNote(getApplicationView(), this);
        } else if (o instanceof Legend) {
            tv = new TVLegend(getApplicationView(), this);
        } else if (o instanceof DiagramView) {
            tv = new TVDiagramView(getApplicationView(), this);
        } else if (o instanceof Label) {
            tv = new TVLabel(getApplicationView(), this);
        } else if (o instanceof FKArc) {
            tv = new TVFKArc(getApplicationView(), this);
            tv.setModel(o);
        } else {
            // Leaves the dirty flag untouched and creates no shape.
            return null;
        }
        tv.setModel(o);
        tv.setSize(new Dimension(TOPVIEW_SIZE));
        registerForTreemodel(tv);
        setDirty(true);
        return tv;
    }

    protected void showPropertiesDialog() {
        // A subview opens a properties dialog for its placeholder and skips it if that dialog is
        // already visible; the master view shows the design part's own properties dialog.
        if (!isMasterDPV()) {
            if (!getPlaceHolder().isDialogVisible()) {
                ModelPropertiesDialogEx dialog = new ModelPropertiesDialogEx(getDesign().getAppView(), getPlaceHolder());
                
                dialog.initProperties(getPlaceHolder());
                dialog.show();
            }
        } else {
            getDesignPart().showPropertyDialog();
        }
    }
    
    public JPopupMenu getPopupMenu() {
        // A new menu is built on each call. Items that edit the diagram are added only when it is
        // editable, and their states are synced at the end of the method, after every submenu has
        // created its items.
        menu = new JPopupMenu();
        if (isEditable()) {
            // Created before its listener is attached further down, because the editable-state
            // block at the end reads it.
            miAutoRoute = new JCheckBoxMenuItem(MI_AUTO_ROUTE);

            addUndoRedo(menu);

            menu.addSeparator();
            miPaste = menu.add(new AbstractAction(MI_PASTE) {
                public void actionPerformed(ActionEvent e) {
                    getController().paste(pt);
                }
            }); 
            menu.addSeparator();        

            addSubViewAndDisplayMenus(menu);

            miAutoRoute.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Flips auto routing, then asks the workspace to apply the changed settings.
                    setAutoRoute(!isAutoRoute());
                    getWorkSpace().updateSettings();
                }
            });
            menu.add(miAutoRoute);

            menu.addSeparator();
            menu.add(getStraightenLinesItem());

            menu.addSeparator();
            miLayout = getAutoLayout();
            menu.add(miLayout);

            menu.addSeparator();
            menu.add(getDetailsMenu());

            menu.addSeparator();
            menu.add(getShowMenu());

            menu.addSeparator();
            menu.add(new AbstractAction(MI_RESIZE_OBJECTS_TO_VISIBLE) {

                public void actionPerformed(ActionEvent e) {
                    // Resizing tables and views, and straightening lines when auto routing is off,
                    // is recorded as one layout edit. The finally block closes that edit even if
                    // resizing throws.
                    startAutoLayoutEdit(MI_RESIZE_OBJECTS_TO_VISIBLE + " of " + getName());
                    try {
                        resizeTables();
                        resizeViews();
                        if (!isAutoRoute()) {
                            straightenLines(false);
                        }
                    } finally {
                        stopAutoLayoutEdit();
                    }
                }
            });

            menu.addSeparator();
            miDiagramColor = menu.add(
                new AbstractAction(MI_DIAGRAM_COLOR) {
                    public void actionPerformed(ActionEvent e) {
                        changeDiagramColor();
                    }
                }
            );
            miDiagramColor.setEnabled(false);
            menu.addSeparator();
            
        }

        // The items from here on are added for read-only diagrams as well.
        menu.add(getGoToDiagramMenu());
        menu.addSeparator();    
        menu.add(new AbstractAction(MI_VALIDATE_ALL_VIEWS) {
            public void actionPerformed(ActionEvent e) {
                validateAllViews();
            }
        });
        menu.addSeparator();
        menu.add(new AbstractAction(MI_PARSE_OLDER_STYLE_VIEWS) {
            public void actionPerformed(ActionEvent e) {
                parseOlderStyleViews();
            }
        });
        
        menu.addSeparator();
        menu.add(DataModelerAddin.findOrCreateVersioningMenu(menu)); // NO I18n
        
        menu.addSeparator();
        menu.add(new AbstractAction(MI_PROPERTIES) {
            public void actionPerformed(ActionEvent e) {
                showPropertiesDialog();
            }
        });

        // These fields are only created in the editable branch above, so their states are set
        // under the same condition.
        if (isEditable()) {
            // update menu states
            miPaste.setEnabled(canPaste());

            miAutoRoute.setSelected(isAutoRoute());

            miLayout.setEnabled(true);
             
            miAllDetails.setSelected(showAllDetails());
            miSchemaName.setSelected(showSchemaName());
            
            miNameOnly.setSelected(isShowNamesOnly());
            miElements.setSelected(showElements());
            miKeyElements.setSelected(showKeyElements());
            miDatatype.setSelected(showDatatype());
            miKeys.setSelected(showKeys());
            miIndexes.setSelected(showIndexes());
            miKeyAndIndexColumns.setSelected(showKeyAndIndexColumns());
            // Key and index columns only change how key and index lines are drawn, so the option
            // is visible only when keys or indexes are shown.
            miKeyAndIndexColumns.setVisible(showKeys() || showIndexes());

            miDiagramColor.setEnabled(true);
        }
        return menu;
    }

    private JMenu getAutoLayout() {
        // Each of the four layout entries calls rearrangeDiagram2 with a fixed pair of version and
        // mixing: (1, true), (1, false), (3, true) and (3, false).
        miLayout = new JMenu(MI_AUTO_LAYOUT);

        miLayout.add(new AbstractAction(LAYOUT_1) {
            public void actionPerformed(ActionEvent e) {
                rearrangeDiagram2(1, true, LAYOUT_1);
            }
        });
        miLayout.add(new AbstractAction(LAYOUT_2) {
            public void actionPerformed(ActionEvent e) {
                rearrangeDiagram2(1, false, LAYOUT_2);
            }
        });
        miLayout.add(new AbstractAction(LAYOUT_3) {
            public void actionPerformed(ActionEvent e) {
                rearrangeDiagram2(3, true, LAYOUT_3);
            }
        });
        miLayout.add(new AbstractAction(LAYOUT_4) {
            public void actionPerformed(ActionEvent e) {
                rearrangeDiagram2(3, false, LAYOUT_4);
            }
        });

        // The synonyms checkbox is created only once, so rebuilding the menu never adds a second
        // listener; its checked state is resynced from useSynonyms each time.
        if (miUseSynonyms == null) {
            miUseSynonyms = new JCheckBoxMenuItem(USE_SYNONYMS);
            miUseSynonyms.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Only flips the flag; nothing is laid out again until the next layout
                        // run.
                        useSynonyms = !useSynonyms;
                    }
                }
            );

        }

        miLayout.addSeparator(); 
        miLayout.add(miUseSynonyms);
        miUseSynonyms.setSelected(useSynonyms);
        return miLayout;
    }

    public JMenu getDetailsMenu() {
        // All Details and Names Only are exclusive modes that clear every other flag, while
        // Columns, Key Columns, Datatype, Keys and Indexes can be combined. When the last sub
        // option is cleared, All Details is switched back on. Every listener invalidates and
        // repaints the workspace and marks the diagram dirty.
        JMenu menu = new JMenu(MenuUtils.getMnemonicStr(MI_DETAILS));
        menu.setMnemonic(MenuUtils.getMnemonicKey(MI_DETAILS));
        
        miAllDetails = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_ALL_DETAILS));
        miAllDetails.setMnemonic(MenuUtils.getMnemonicKey(MI_ALL_DETAILS));
        miSchemaName = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_SCHEMA_NAME));
        miSchemaName.setMnemonic(MenuUtils.getMnemonicKey(MI_SCHEMA_NAME));
        miNameOnly = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_NAMES_ONLY));
        miNameOnly.setMnemonic(MenuUtils.getMnemonicKey(MI_NAMES_ONLY));
        miElements = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_COLUMNS));
        miElements.setMnemonic(MenuUtils.getMnemonicKey(MI_COLUMNS));
        miKeyElements = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_KEY_ELEMENTS));
        miKeyElements.setMnemonic(MenuUtils.getMnemonicKey(MI_KEY_ELEMENTS));
        miDatatype = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_DATATYPE));
        miDatatype.setMnemonic(MenuUtils.getMnemonicKey(MI_DATATYPE));
        miKeys = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_KEYS));
        miKeys.setMnemonic(MenuUtils.getMnemonicKey(MI_KEYS));
        miIndexes = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_INDEXES));
        miIndexes.setMnemonic(MenuUtils.getMnemonicKey(MI_INDEXES));
        miKeyAndIndexColumns = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_KEY_AND_INDEX_COLUMNS));
        miKeyAndIndexColumns.setMnemonic(MenuUtils.getMnemonicKey(MI_KEY_AND_INDEX_COLUMNS));

        // Selecting All Details clears Names Only and every sub option, so only the full display
        // remains.
        miAllDetails.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowAllDetails(true);
                setShowNamesOnly(false);
                setShowElements(false);
                setShowKeyElements(false);
                setShowDatatype(false);
                setShowKeys(false);
                setShowIndexes(false);
                setShowKeyAndIndexColumns(false);

                getWorkSpace().invalidate();
                getWorkSpace().repaint();
                setDirty(true);
            }
        });
        menu.add(miAllDetails);

        menu.addSeparator();
        miSchemaName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowSchemaName(!showSchemaName());

                getWorkSpace().invalidate();
                getWorkSpace().repaint();
                setDirty(true); 
            }
        });
        menu.add(miSchemaName);

        menu.addSeparator();
        // Selecting Names Only clears every other option, and getTableSize then returns just the
        // title size.
        miNameOnly.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowAllDetails(false);
                setShowNamesOnly(true);
                setShowElements(false);
                setShowKeyElements(false);
                setShowDatatype(false);
                setShowKeys(false);
                setShowIndexes(false);
                setShowKeyAndIndexColumns(false);

                getWorkSpace().invalidate();
                getWorkSpace().repaint();
                setDirty(true);
            }
        });
        menu.add(miNameOnly);

        miElements.addActionListener(new ActionListener() {
            // Columns and Key Columns exclude each other, so turning one on turns the other off.
            // Example: with only Columns on, unticking it clears Datatype; if Keys and Indexes are
            // also off, All Details is switched back on.
            public void actionPerformed(ActionEvent e) {
                setShowElements(!showElements());
                if (showElements() || showKeyElements()) {
                    setShowAllDetails(false);
                    setShowNamesOnly(false);
                    setShowKeyAndIndexColumns(false);
                    if (showElements()) {
                        setShowKeyElements(false);
                    }
                } else {
                    setShowDatatype(false);
                    if (!(showKeys() || showIndexes())) {
                        // Show all if all sub options are deselected to avoid empty table display
                        setShowAllDetails(true);
                    }
                }
                getWorkSpace().invalidate();
                getWorkSpace().repaint();
                setDirty(true);
            }
        });
        menu.add(miElements);

        miKeyElements.addActionListener(new ActionListener() {
            // Works like the Columns listener, but when both column options end up off, All
            // Details is restored only if Keys is also off.
            public void actionPerformed(ActionEvent e) {
                setShowKeyElements(!showKeyElements());
                if (showElements() || showKeyElements()) {
                    setShowAllDetails(false);
                    setShowNamesOnly(false);
                    setShowKeyAndIndexColumns(false);
                    if (showKeyElements()) {
                        setShowElements(false);
                    }
                } else {
                    setShowDatatype(false);
                    if (!showKeys()) {
                        setShowAllDetails(true);
                    }
                }
                getWorkSpace().invalidate();
                getWorkSpace().repaint();
                setDirty(true);
            }
        });
        menu.add(miKeyElements);

        miDatatype.addActionListener(new ActionListener() {
            // Turning Datatype on also turns Columns on unless Key Columns is already on, because
            // data types are drawn next to a column list. Turning it off changes nothing else.
            public void actionPerformed(ActionEvent e) {
                setShowDatatype(!showDatatype());
                if (showDatatype()) {
                    if (!showKeyElements()) {
                        // either elements or key elements should be selected
                        setShowElements(true);
                    }
                    setShowAllDetails(false);
                    setShowNamesOnly(false);
                }

                getWorkSpace().invalidate();
                getWorkSpace().repaint();
                setDirty(true);         
            }
        });
        menu.add(miDatatype);

        miKeys.addActionListener(new ActionListener() {
            // Turning Keys on leaves the two exclusive modes; turning it off restores All Details
            // when no columns, key columns or indexes remain.
            public void actionPerformed(ActionEvent e) {
                setShowKeys(!showKeys());
                if (showKeys()) {
                    setShowAllDetails(false);
                    setShowNamesOnly(false);
                } else if (!(showElements() || showIndexes() || showKeyElements())) {
                    setShowAllDetails(true);
                }

                getWorkSpace().invalidate();
                getWorkSpace().repaint();
                setDirty(true);         
            }
        });

        miIndexes.addActionListener(new ActionListener() {
            // Works like the Keys listener, with Indexes as the flag being toggled.
            public void actionPerformed(ActionEvent e) {    
                    setShowIndexes(!showIndexes());
                    if (showIndexes()) {
                        setShowAllDetails(false);
                        setShowNamesOnly(false);
                    } else if (!(showElements() || showKeys() || showKeyElements())) {
                        setShowAllDetails(true);
                    }

                    getWorkSpace().invalidate();
                    getWorkSpace().repaint();
                    setDirty(true);

            }
        });

        miKeyAndIndexColumns.addActionListener(new ActionListener() {
            // Only repaints; unlike the other options, it does not invalidate the workspace.
            public void actionPerformed(ActionEvent e) {    

                setShowKeyAndIndexColumns(!showKeyAndIndexColumns());
                getWorkSpace().repaint();
                setDirty(true);          
            }
        });

        menu.add(miKeys);
        menu.add(miIndexes);
        menu.add(miKeyAndIndexColumns);

        // Syncs every checkbox with the current flags, so a newly built menu reflects the stored
        // display mode.
        miAllDetails.setSelected(showAllDetails());
        miSchemaName.setSelected(showSchemaName());
        
        miNameOnly.setSelected(isShowNamesOnly());
        miElements.setSelected(showElements());
        miKeyElements.setSelected(showKeyElements());
        miDatatype.setSelected(showDatatype());
        miKeys.setSelected(showKeys());
        miIndexes.setSelected(showIndexes());
        miKeyAndIndexColumns.setSelected(showKeyAndIndexColumns());
        miKeyAndIndexColumns.setVisible(showKeys() || showIndexes());

        return menu;
    }


    public JMenu getShowMenu() {
        // Each item flips the matching inherited setting; unlike the Details items, these
        // listeners do not mark the diagram dirty.
        JMenu menu = new JMenu(MenuUtils.getMnemonicStr(MI_SHOW));
        menu.setMnemonic(MenuUtils.getMnemonicKey(MI_SHOW));     

        miShowGrid = new JCheckBoxMenuItem(MI_SHOW_GRID);
        miShowGrid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowGrid(!showGrid());
            }
        });
        menu.add(miShowGrid);

        menu.addSeparator();
        miShowLabels = new JCheckBoxMenuItem(MI_SHOW_LABELS);
        miShowLabels.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowLabels(!showLabels());
            }
        });
        menu.add(miShowLabels);

        menu.addSeparator();
        miShowLegend = new JCheckBoxMenuItem(MI_SHOW_LEGEND);
        miShowLegend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowLegend(!showLegend());
            }
        });
        menu.add(miShowLegend);


        miShowGrid.setSelected(showGrid());
        miShowLabels.setSelected(showLabels());
        miShowLegend.setSelected(showLegend());

        return menu;
    }
    
    // AUTOLAYOUT

    private static String LAYOUT_1 = Messages.getString("DPVRelational.Layout1");
    private static String LAYOUT_2 = Messages.getString("DPVRelational.Layout2");
    private static String LAYOUT_3 = Messages.getString("DPVRelational.Layout3");
    private static String LAYOUT_4 = Messages.getString("DPVRelational.Layout4");

    private static String USE_SYNONYMS = Messages.getString("DPVRelational.UseSynonyms");

    /**
     * Each call runs one layout step and then moves to the next setting in the cycle (1, mixed),
     * (1, unmixed), (2, mixed), (2, unmixed), (3, mixed), (3, unmixed), then back to (1, mixed).
     * The edit is named with the version and bulToInt of the mixing flag, for example "AutoLayout
     * 2_1" for version 2 without mixing.
     */
    public void rearrangeDiagram() {
        if (autoLayout == 0) {
            layOutchanging = true;
            layOutchanging = false;
            return;
        } else if (autoLayout == 1) {
        }
        layOutchanging = true;
        startAutoLayoutEdit("AutoLayout " + lvers + "_" + bulToInt(mixLeftRight));
        rearrangeT(lvers, false);
        rearrangeViews();
        stopAutoLayoutEdit();
        
        // Traces the cycle: after a mixed run the next run is unmixed; after an unmixed run below
        // version 3 the version goes up and mixing returns; after (3, unmixed) the cycle restarts
        // at (1, mixed).
        if ((lvers == 3) && !mixLeftRight) {
            layOutchanging = false;
            lvers = 1;
            mixLeftRight = true;
        } else if (!mixLeftRight) {
            lvers++;
            mixLeftRight = true;
        } else {
            mixLeftRight = false;
        }

    }
    
    public void rearrangeDiagram2(int lvers, boolean mixLeftRight, String layoutName) {
        // The parameters are stored in fields because setLevel2 and arrange read mixLeftRight from
        // the field, and a later rearrangeDiagram continues from these values. Views are laid out
        // after tables so they start below them, and both passes form one edit named after the
        // menu entry.
        this.lvers = lvers;
        this.mixLeftRight = mixLeftRight;
        startAutoLayoutEdit(layoutName);
        rearrangeT(this.lvers, false);
        rearrangeViews();
        stopAutoLayoutEdit();
    }
    
    public void rearrangeNewDiagram() {
        // A new diagram is laid out with version 3 without mixing, and sizes are computed from the
        // table contents because translateNewTables is true. No undo edit is opened, and the
        // defaults (1, mixed) are restored afterwards.
        left = 20; top = 20;
        lvers = 3;
        mixLeftRight = false;
        rearrangeT(lvers, true);
        rearrangeViews();
        lvers = 1;
        mixLeftRight = true;
    }
    
    /**
     * Maps true to 0 and false to 1; it is only used to build the layout edit's name.
     */
    private int bulToInt(boolean bool) {
        if (bool) {
            return 0;
        }
        return 1;
    }
    
     public Collection getTVTables() {
        // Filters the inherited topViews to table shapes. It returns an ArrayList, which lets
        // rearrangeT and rearrangeTables cast the result to List and sort it.
        Collection tables = new ArrayList();
        Iterator tvIt = this.topViews.iterator();
        while (tvIt.hasNext()) {
            TopView tv = (TopView)tvIt.next();
            if (tv instanceof TVTable) {
                tables.add(tv);
            }
        }
        return tables;
    }


    /**
     * Base method iterating tables and setting locations.
     * 
     * The algorithm's main function is to reduce the number of crossing arcs and to ensure that when possible, 
     * vertically neighboring tables are not rooms away on the horizontal axe. Aka reduce the total length of 
     * linked arcs.
     * The algorithm handles several trees in the diagram and also synonyms. It is parameterized so it can be enriched.
     * Some parameters are controllable from the UI and can be adjusted. Two are available so far. MixLeftRight and 
     * useSynonyms. 
     *  
     */
    public void rearrangeT(int version, boolean translateNewTables) {
        // reset general parameters
        left = 20; top = 20; dy = 60; dx = 80;
        // Together with the resets above, these make each run independent of the previous one:
        // gaps are 80 across and 60 down, and a table needs at least 10 referredBy links to become
        // a star.
        gcount = 0; refCount = 10;

        List trs = (List)getTVTables();
        
        // Rows of packed root blocks are at least this wide, or as wide as the widest block.
        maxWidth = 1000;
        createdTV.clear();
        fkList.clear();         // list of all foreign key relations
                
        List tables_none = new ArrayList();   // tables with no fk relations
        List tables = new ArrayList();        // tables with fk relations
        roots = new ArrayList();              // nodes / tables at top of structures           
        List useless = new ArrayList();       // arranged roots, translated as blocks

        // 1st Step - Build a TH structure for each table and populate it with referred-by nodes
        List thList = buildTH_Map(trs, translateNewTables);

        // synonym star tables added to the roots
        List synonyms = new ArrayList();

        // Tables with no links in either direction go to the grid of unlinked tables. Linked
        // tables have their neighbour lists sorted, and those with no referredBy links become
        // roots.
        for (Iterator thIt = thList.iterator(); thIt.hasNext();) {
            TH th = (TH) thIt.next();
            if ((th.refer_count == 0) && (th.referredBy_count == 0)) {
                tables_none.add(th);
            } else {
                tables.add(th);
                // sort refered tables according to the version of the algorithm
                if (th.refer.size() > 0) {
                    if (version == 1) {
                        Collections.sort(th.refer, referredByComparatorAsc1);
                    } else if (version == 2) {
                        Collections.sort(th.refer, referredByComparatorAsc2);
                    } else {
                        Collections.sort(th.refer, referredByComparatorDesc);
                    }
                }
                // store tables on top of the arrangement to be treated
                if ((th.referredBy_count == 0) && !th.usedInStar) {
                    roots.add(th);
                }
                // sort referred nodes
                if (th.referredBy.size() > 0) {
                    Collections.sort(th.referredBy, referComparatorDesc);
                }
            }
        }

        // use synonyms if the propery is set
        if (useSynonyms) {
            // makeSynonyms may add synonym nodes to roots itself; the star nodes it returns are
            // added to roots after findRoots.
            synonyms.addAll(makeSynonyms(tables));
        }

        // treat used tables
        if (tables.size() > 0) {
            // identify parentless tables if no parentless table already exists
            if (roots.size() == 0) {
                // When every linked table has at least one referredBy link (for example in a
                // cycle), findRoots picks the tables with the smallest referredBy count.
                findRoots(tables, roots);
            }

            // add synonyms to the list of roots/tops and sort by referred number
            roots.addAll(synonyms);
            // Roots are sorted by refer_count descending, then referredBy_count descending, so the
            // most referenced blocks are built first and claim shared neighbours.
            Collections.sort(roots, referComparatorDesc);

            // start populating
            int sx = startx;
            int sy = starty;

            // Each root not already placed inside an earlier block and not absorbed into a star
            // becomes its own block. A star is placed by arrangeStar; any other root is first
            // levelled by setLevel2 and then placed by arrange.
            for (int tt = 0; tt < roots.size(); tt++) {
                TH root = (TH) roots.get(tt);
                if (!root.arranged && !root.usedInStar) {
                    useless.add(root);
                    levelled = 0; arranged = 0;
                    Rectangle rect;
                    if (root.star) {
                        rect = arrangeStar(root, sx, sy);
                    } else {
                        setLevel2(root, 0);
                        rect = arrange(root, sx, sy, null, null, null);
                    }
                    // Keeps the next block below this one while it is being built;
                    // translateArrangeRoots later moves every block, so only positions inside a
                    // block matter.
                    sy += (rect.height + 2 * dy);
                }
            }

            // translate all top nodes / roots and set table locations. 
            Collections.sort(useless, heightComparatorDesc);
            translateArrangeRoots(useless);

            // apply locations collected in Th structure to views. 
            tables.addAll(createdTV);
            applyArrange(tables);
        } 

        // arrange non used tables and apply locations to diagram views.
        rearrangeNoneRefTables(tables_none);
        applyArrange(tables_none);

        // if auto route is not on then straighten lines
        if (!isAutoRoute()) {
            straightenLines(fkList);
        }

        if (showLabels()) {
            refreshLabels(fkList);
        }

        // Per-run collections are emptied so the TH nodes and their links do not survive to the
        // next run.
        createdTV.clear();
        roots.clear();
        thMap.clear();
        fkList.clear();
    }

    private void straightenLines(List fkList) {
        // Straightens the edge of each foreign key laid out in this run whose shape has a cell
        // view; this overload takes the foreign key list, unlike the inherited boolean version.
        for (Iterator it = fkList.iterator(); it.hasNext();) {
            FKIndexAssociation al = (FKIndexAssociation) it.next();
            TopView tv = al.getViewFor(this);
            if (tv.getCellView() != null) {
                ((DefaultEdge) tv.getCellView().getCell()).straightLine(false);
            }
        }
    }

    private void refreshLabels(List fkList) {
        // Label refresh is limited to foreign keys whose cell view is an edge view.
        for (Iterator it = fkList.iterator(); it.hasNext();) {
            FKIndexAssociation al = (FKIndexAssociation) it.next();
            TopView tv = al.getViewFor(this);
            if ((tv.getCellView() != null) && (tv.getCellView() instanceof EdgeView)) {
                EdgeView ev = ((EdgeView)((DefaultEdge) tv.getCellView().getCell()).getTopView().getCellView());
                ev.refreshLabels();
            }
        }

    }

    // Compute Rectangles for a star
    private Rectangle arrangeStar(TH root, int sx, int sy) {
        // The star becomes the first member of its own node list, so translating the block moves
        // it along with its neighbours.
        Rectangle result = new Rectangle(sx, sy, 1, 1);

        root.nodes.add(root);

        List referredNodes = new ArrayList();

        // Collect all surrounding nodes removing duplicates, but first add look_up nodes
        for (Iterator it = root.referredBy.iterator(); it.hasNext();) {
            TH referredNode = (TH) it.next();
            if (!referredNodes.contains(referredNode)) {
                referredNodes.add(referredNode);
            }
        }

        for (Iterator it = root.refer.iterator(); it.hasNext();) {
            TH referNode = (TH) it.next();
            if (!referredNodes.contains(referNode)) {
                referredNodes.add(referNode);
            }
        }

        Collections.sort(referredNodes, heightComparatorAsc);

        // Total width of all neighbours plus gaps; half of it sets where the row above the star
        // ends.
        int testx = 0;
        for (Iterator it = referredNodes.iterator(); it.hasNext();) {
            TH referredNode = (TH) it.next();
            testx += (referredNode.init_dim.width + dx);
        }

        int x = sx;
        int y = sy;
        int testMaxWidth = sx + testx / 2;
        int testy = 0;
        int maxx = sx;

        int i = 0;

        // first half of the nodes goes in a row above the root, the rest in a row below it
        for (i = referredNodes.size()-1; i >= 0; i--) {
            if (x >= testMaxWidth) {
                i++;
                break; 
            }
            TH referredNode = (TH) referredNodes.get(i);

            testy = Math.max(testy, referredNode.init_dim.height);
            maxx = x + referredNode.init_dim.width;
            root.nodes.add(referredNode);
            referredNode.nodes.add(referredNode);
            referredNode.location = new Point(x, y);
            referredNode.rect = new Rectangle(referredNode.location, referredNode.init_dim);
            x += dx + referredNode.init_dim.width;
            result = result.union(referredNode.rect);
            referredNode.arranged = true;

        }
        // The star is centred under the row above and sits two gaps below its tallest node. In the
        // example the row spans 2000 to 2280, so the star is placed at x 2140.
        y = y + testy + 2 * dy;
        x = sx + (maxx - sx) / 2;
        root.location = new Point(x, y);
        root.rect = new Rectangle(root.location, root.init_dim);
        result = result.union(root.rect);

        root.arranged = true;

        y = y + root.init_dim.height + 2 * dy;
        x = sx;
        // The remaining, shorter neighbours form a row below the star starting at sx. Every placed
        // node is marked arranged, so later roots skip it.
        for (int j = i - 1; j >= 0; j--) {
            TH referredNode = (TH) referredNodes.get(j);
            root.nodes.add(referredNode);
            referredNode.nodes.add(referredNode);
            referredNode.location = new Point(x, y);
            referredNode.rect = new Rectangle(referredNode.location, referredNode.init_dim);
            x = x + dx + referredNode.init_dim.width;
            result = result.union(referredNode.rect);
            referredNode.arranged = true;

        }
        // Stores the bounding box of the whole star as the block rectangle, which the packing and
        // height sort read.
        root.rect = result;

        return result;
    }

    private void translateArrangeRoots(List useless) {
        // Packs blocks left to right, wrapping when the next block would pass endPoint. Each
        // block's nodes are shifted so its top-left corner lands on the cursor. Example: with
        // maxWidth 1000 and blocks 600 and 500 wide, endPoint is 1025; the second block would end
        // at 1280, so it wraps.
        left = 20;
        top = 20;
        int currentHeight = 0;

        int endPoint = getRootsMaxWidth(useless) + left + 5;

        for (Iterator tth = useless.iterator(); tth.hasNext();) {
            TH root = (TH) tth.next();
            Rectangle rect = root.rect;
            if (left + rect.width > endPoint) {
                left = 20;
                // A new row starts two vertical gaps below the tallest block of the previous row.
                top += (currentHeight + 2 * dy);
                currentHeight = 0;
            }
            currentHeight = Math.max(rect.height, currentHeight);
            int x = left - rect.x;
            int y = top - rect.y;
            for (Iterator it = root.nodes.iterator(); it.hasNext();) {
                TH node = (TH) it.next();
                // Point objects are shifted in place, which also moves every node that shares
                // them.
                node.location.x = x + node.location.x;
                node.location.y = y + node.location.y;
            }
            left = left + rect.width + 2 * dx;
        }
        // Leaves three gaps below the last row so the grid of unlinked tables starts clear of the
        // blocks.
        top += (currentHeight + 3 * dy);
        left = 20;

    }

    private int getRootsMaxWidth(List useless) {
        // The result is never below maxWidth, so rows of small blocks still use the full width.
        int width = maxWidth;
        for (Iterator it = useless.iterator(); it.hasNext();) {
            TH root = (TH) it.next();
            if (width < root.rect.width) {
                width = root.rect.width;
            }
        }
        return width;
    }

    private Rectangle orderLeft(TH root, List list, int x, int y, List leftNodes, List nodes, Rectangle base) {
        // Places candidates from right to left. Each one's subtree is arranged with its right edge
        // at x, and x then moves past the subtree's left edge minus dx. A node is skipped if it is
        // already placed, if it has an unplaced neighbour on a lower level, or if another branch
        // booked it.
        Rectangle rect = new Rectangle(x, y, 1, 1);
        x -= dx;        
        for (int i = list.size() - 1; i >= 0; i--) {
            TH th = (TH) list.get(i);
            // A booked node is allowed only when this parent booked it for its own left group.
            if (!th.arranged && !th.isConnectdToBetterLevel(root, root.level) && !(th.booked && !leftNodes.contains(th))) {
                Rectangle rect1 = arrange(th, x - th.init_dim.width, y, null, base, nodes);
                x = Math.min(x, rect1.x) - dx;
                rect = rect.union(rect1);
            }
        }
        return rect;
    }

    private Rectangle orderLeftCenter(TH root, List list, int x, int y, List leftNodes, List nodes, Rectangle base) {
        // Uses the same filter as orderLeft, but first moves the start right by half the width of
        // all candidates except the last, so the row is centred. Example: widths 100, 120 and 90
        // with dx 80 give 180 plus 200, so x moves 190 to the right.
        List centerNodes = new ArrayList();
        Rectangle rect = new Rectangle(x, y, 1, 1);
        x -= dx;        
        for (int i = list.size() - 1; i >= 0; i--) {
            TH th = (TH) list.get(i);
            if (!th.arranged && !th.isConnectdToBetterLevel(root, root.level) && !(th.booked && !leftNodes.contains(th))) {
                // Inserting at index 0 while walking backwards keeps the candidates in their
                // original order.
                centerNodes.add(0, th);
            }
        }
        if (centerNodes.size() > 1) {

            int total = 0;
            for (int i = 0; i < centerNodes.size() - 1; i++) {
                TH th = (TH) centerNodes.get(i);
                total += dx + th.init_dim.width;
            }
            x = x + total / 2;
        }

        for (int i = centerNodes.size() - 1; i >= 0; i--) {
            TH th = (TH) centerNodes.get(i);
            if (!th.arranged && !th.isConnectdToBetterLevel(root, root.level) && !(th.booked && !leftNodes.contains(th))) {
                Rectangle rect1 = arrange(th, x - th.init_dim.width, y, null, base, nodes);
                x = Math.min(x, rect1.x) - dx;
                rect = rect.union(rect1);
            }
        }
        return rect;

    }

    private Rectangle orderDown(TH root, List list, int x, int y, List DownNodes, List nodes, Rectangle rect) {
        // Candidates are booked at once so sibling branches cannot claim them. Nodes already
        // chosen for the parent's left group come in through DownNodes and are left out.
        List l2 = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            TH th = (TH) it.next();
            if (!th.arranged && !th.booked && !DownNodes.contains(th) && !th.isConnectdToBetterLevel(root, root.level)) {
                th.booked = true;
                l2.add(th);
            }
        }
        int rx = x;
        int ry = y;
        Rectangle rect1 = new Rectangle(x, y, 1, 1);

        Rectangle base = (rect == null) ? null : new Rectangle(rect);

        List r = new ArrayList();
        int ls = l2.size();
        // With several candidates, neighbours linked only to the root are stacked to its right,
        // shortest first, as long as each fits within the root's height plus a third of dy.
        // Example: root height 100 and dy 60 give a limit of 120; heights 40, 50 and 70 reach 40
        // and 110, so two are stacked.
        if (ls > 1) {
            List referOnly = getReferOnly(l2, root);
            if (referOnly.size() > 0) {

                if (referOnly.size() > 1) {
                    Collections.sort(referOnly, heightComparatorAsc);
                }
                int rty = root.location.y;
                int dyr = dy / 3;
                int maxy = rty + root.init_dim.height + dyr;
                for (int i = 0; i < referOnly.size(); i++) {
                    TH th = (TH) referOnly.get(i);
                    int ytr = rty + th.init_dim.height;
                    if (ytr > maxy) {
                        break;
                    }
                    l2.remove(th);
                    r.add(th);
                    rty = ytr + dyr;
                }

                // ls2 is always 1 here because this branch needs at least two candidates, so one
                // stacked node is moved back whenever the row below would otherwise be empty.
                int ls2 = ls / 2;
                if (ls2 > 1) {
                    ls2 = 1;
                }
                while (l2.size() < ls2) {
                    l2.add(r.get(r.size() - 1));
                    r.remove(r.size() - 1);
                }

            }
        }
        ls = l2.size();

        for (int i = 0; i < ls; i++) {
            TH th = (TH) l2.get(i);
            // With no side stack, the last of several row candidates is first placed to the right
            // of the root at the root's height. The arrange call below then returns that stored
            // rectangle instead of moving the node again.
            if (ls > 1 && i == ls - 1 && r.size() == 0) {
                if (r.size() == 0 && th.referOnlyAndArranged(root)) {
                    rect1 = rect1.union(arrange(th, root.location.x + dx + root.init_dim.width, root.location.y, null, base, nodes));
                } else {
                    rect1 = rect1.union(arrange(th, Math.max(root.location.x + dx + root.init_dim.width, rect1.x + rect1.width + dx), root.location.y, null, base, nodes));
                }
            }
            Rectangle rect2 = arrange(th, rx, ry, null, base, nodes);
            if (base == null) {
                base = new Rectangle(rect2);
            } else {
                base = base.union(rect2);
            }
            // The next candidate starts one gap right of the subtree just placed, and base grows
            // so later canGoLeft checks see the occupied area.
            rx = Math.max(rx, rect2.x + rect2.width) + dx;
            rect1 = rect1.union(rect2);
        }
        int rty = root.location.y;
        int dyr = dy / 3;
        int rtx = root.location.x + dx + root.init_dim.width;
        // The side stack is placed one gap right of the root, each node below the previous one.
        // These nodes are added to the parent's node list so translating the block moves them.
        for (int i = 0; i < r.size(); i++) {
            TH th = (TH) r.get(i);
            th.nodes.add(th);
            if (nodes != null) {
                nodes.add(th);
            }
            th.location = new Point(rtx, rty);
            th.arranged = true;
            th.booked = false;
            th.rect = new Rectangle(th.location, th.init_dim);
            rect1 = rect1.union(th.rect);
            rty = rty + th.init_dim.height + dyr;
        }

        return rect1;
    }

    private List getReferOnly(List l, TH root) {
        // Keeps the nodes whose only neighbour is the root; a node with no neighbours at all also
        // passes.
        Iterator it = l.iterator();
        List r = new ArrayList();
        while (it.hasNext()) {
            TH th = (TH) it.next();
            if (th.referOnly(root)) {
                r.add(th);
            }

        }
        return r;
    }

    private List getNotArranged(List l) {
        // Returns a new list, so removing from it never changes a node's own neighbour lists.
        List l2 = new ArrayList();
        for (Iterator it = l.iterator(); it.hasNext();) {
            TH th = (TH) it.next();
            if (!th.arranged) {
                l2.add(th);
            }
        }
        return l2;
    }

    private Rectangle arrange(TH root, int x, int y, Rectangle rect, Rectangle Ibase, List IDownNodes) {

        if (!root.arranged) {
            Rectangle base = (rect == null) ? null : new Rectangle(rect);
            root.location = new Point(x, y);
            root.nodes.add(root);
            Rectangle rect1 = (base == null) ? new Rectangle(root.location, root.init_dim) : base.union(new Rectangle(root.location, root.init_dim));
            root.arranged = true;
            arranged++;
            gcount++;
            List l_refer = getNotArranged(root.refer);
            List l_referedBy = getNotArranged(root.referredBy);

            List leftNodes = new ArrayList();
            // Without mixing, and when there is room to the left, the referredBy neighbours are
            // booked for a left group before any row is built.
            if (!mixLeftRight && canGoLeft(Ibase, x, y + root.init_dim.height + dy, l_referedBy)) {
                for (Iterator it = l_referedBy.iterator(); it.hasNext();) {
                    TH th = (TH) it.next();
                    if (!th.arranged && !th.booked && !th.isConnectdToBetterLevel(root, root.level)) {
                        th.booked = true;
                        leftNodes.add(th);
                    }
                }
            }
            // When there is no room on the left, the bookings are released so the nodes can go in
            // the row below.
            boolean leftBoolean = canGoLeft(Ibase, x, y + root.init_dim.height + dy, l_referedBy);
            if (!leftBoolean) {
                for (Iterator it = leftNodes.iterator(); it.hasNext();) {
                    TH th = (TH) it.next();
                    th.booked = false;
                }
                leftNodes.clear();
            }

            if (l_refer.size() > 0) {
                // With refer neighbours present: without mixing and with room on the left,
                // referredBy nodes go left and refer nodes go in the row below, starting right of
                // the left group. Otherwise both kinds share one row below.
                if (!mixLeftRight && leftBoolean) {
                    if (l_referedBy.size() > 0) {
                        Rectangle rect2 = orderLeft(root, l_referedBy, x, y + root.init_dim.height + dy, leftNodes, root.nodes, Ibase);
                        Rectangle base2 = (Ibase == null) ? new Rectangle(rect2) : Ibase.union(rect2);
                        rect1 = rect1.union(rect2).union(orderDown(root, l_refer, Math.max(x, rect2.x + rect2.width), y + root.init_dim.height + dy, leftNodes, root.nodes, base2));
                    } else {
                        rect1 = rect1.union(orderDown(root, l_refer, x, y + root.init_dim.height + dy, leftNodes, root.nodes, Ibase));
                    }

                } else {
                    l_referedBy.addAll(l_refer);
                    rect1 = rect1.union(orderDown(root, l_referedBy, x, y + root.init_dim.height + dy, Collections.EMPTY_LIST, root.nodes, Ibase));
                }
            } else if (l_referedBy.size() > 0) {
                if (!mixLeftRight && canGoLeft(Ibase, x, y + root.init_dim.height + dy, l_referedBy)) {
                    // Only referredBy neighbours remain. The start is one candidate width plus a
                    // gap right of x, and orderLeftCenter then centres the group under the node.
                    rect1 = rect1.union(orderLeftCenter(root, l_referedBy, x + ((TH) l_referedBy.get(l_referedBy.size() - 1)).init_dim.width + dx, y + root.init_dim.height + dy, leftNodes, root.nodes, Ibase));
                } else {
                    l_referedBy.addAll(l_refer);
                    rect1 = rect1.union(orderDown(root, l_referedBy, x, y + root.init_dim.height + dy, Collections.EMPTY_LIST, root.nodes, Ibase));
                }
            }
            // Stored so later calls for this node return it and so block packing can sort by it.
            root.rect = new Rectangle(rect1);
            if (IDownNodes != null) {
                // The subtree's nodes are merged into the parent's list without duplicates, so the
                // whole block moves as one.
                for (Iterator nt = root.nodes.iterator(); nt.hasNext();) {
                    TH no = (TH) nt.next();
                    if (!IDownNodes.contains(no)) {
                        IDownNodes.add(no);
                    }
                }
            }

            return rect1;
        } else {
            return root.rect;
        }
    }

    private boolean canGoLeft(Rectangle Ibase, int x, int y, List lrefedBy) {
        // A left group fits when nothing is occupied yet, when there is nothing to place, when the
        // row lies below the occupied area, or when x minus the group's width is beyond Ibase.x
        // plus that width. Example: with Ibase at y 20 and height 300, a row at y 400 always fits.
        if (Ibase == null || lrefedBy.size() == 0) {
            return true;
        }
        int total = 0;
        for (Iterator it = lrefedBy.iterator(); it.hasNext();) {
            TH th = (TH) it.next();
            total += dx + th.init_dim.width;
        }
        if (y > Ibase.y + Ibase.height || x - total > Ibase.x + total) {
            return true;
        }
        return false;
    }

    private void findRoots(List l, List roots) {
        // Sorts the list by referredBy count and raises the threshold from 0 until some node has
        // exactly that count; every node with the smallest count becomes a root. The list must not
        // be empty, or the loop never finds one. The sort also reorders the caller's list.
        Collections.sort(l, referredByComparatorAsc1);
        int tt = -1;

        while (l.size() > 0) {
            tt++;
            for (Iterator it = l.iterator(); it.hasNext();) {
                TH th = (TH) it.next();
                if (th.referredBy_count == tt) {
                    roots.add(th);
                }
            }
            if (roots.size() != 0) {
                break;
            }
        }
    }

    /**
     * Called to dispatch computed table locations from the TH list to the view objects.
     */
    private void applyArrange(List l) {
        // Only placed nodes are written. A shape with a cell view gets new bounds through it;
        // otherwise the shape's own bounds are set. The size stays init_dim, so layout never
        // resizes shapes.
        for (Iterator it = l.iterator(); it.hasNext();) {
            TH th = (TH) it.next();
            if (th.arranged) {
                if (th.tv.getCellView() != null) {
                    th.tv.getCellView().setNewBounds(
                            new Rectangle(new Point(th.location.x, th.location.y), th.init_dim));
                } else {
                    th.tv.setBounds(new Rectangle(new Point(th.location), th.init_dim));
                }
            }

        }
    }

    private void setLevel2(TH root, int level) {
        // Gives each node its distance in steps from the root, recursing depth first. A call stops
        // if the requested level is deeper than the node's current level or if the node was
        // already scanned. isConnectdToBetterLevel later reads these levels.
        if (level > root.level) {
            return;
        }
        if (root.scanned) {
            return;
        }
        List referPending = new ArrayList();
        List referedByPending = new ArrayList();

        root.level = level;
        root.scanned = true;
        levelled++;
        for (Iterator it = root.refer.iterator(); it.hasNext();) {
            TH th = (TH) it.next();
            // A neighbour takes the next level only if it is currently deeper, not yet scanned,
            // and not linked to an unscanned node on a lower level than this one.
            if (th.level > level + 1 && !th.scanned && !th.isScanConnectedToBetterLevel(root, root.level)) {
                th.level = level + 1;
                referPending.add(th);
            }
        }

        for (Iterator it = root.referredBy.iterator(); it.hasNext();) {
            TH th = (TH) it.next();

            if (th.level > level + 1 && !th.scanned && !th.isScanConnectedToBetterLevel(root, root.level)) {
                th.level = level + 1;
                referedByPending.add(th);
            }
        }

        // Without mixing, both pending lists are visited in reverse order.
        if (mixLeftRight) {
            for (Iterator it = referPending.iterator(); it.hasNext();) {
                TH th = (TH) it.next();
                setLevel2(th, level + 1);
            }

            for (Iterator it = referedByPending.iterator(); it.hasNext();) {
                TH th = (TH) it.next();
                setLevel2(th, level + 1);
            }

        } else {
            for (int i = referPending.size() - 1; i >= 0; i--) {
                TH th = (TH) referPending.get(i);
                setLevel2(th, level + 1);
            }

            for (int i = referedByPending.size() - 1; i >= 0; i--) {
                TH th = (TH) referedByPending.get(i);
                setLevel2(th, level + 1);
            }
        }
    }

    /**
     * - Builds a TH structure linking tables and views with information about the number of
     * referring and referred by nodes (tables). TH contains a collection of other TH.
     * Additionally, it evaluates the dimension of the table / view including its
     * elements if any and collects all this to the TH obj.
     * - Collects all referring and reffered by nodes (tables) according to the fk relations
     * list, which is set in this method. A separate fk relations map is managed.
     */
    private List buildTH_Map(List trs, boolean translateNewTables) {
        // Nodes are keyed by view ID, so a second shape with the same ID gets no node. Sizes come
        // from the table contents when laying out a new diagram, and from the current cell view or
        // shape bounds otherwise.
        thMap.clear();
        List thList = new ArrayList();

        // Collect referred by nodes, associating tr and fk.
        for (Iterator tti = trs.iterator(); tti.hasNext();) {
            TopView tr = (TopView)tti.next();

            DesignObject dop = tr.getModel();

            TH th;

            if ((th = (TH)thMap.get(tr.getViewID())) == null) {
                th = new TH();
                thMap.put(tr.getViewID(), th);
                th.tv = tr;
                // The models of table shapes are assumed to be Table objects.
                th.table = (Table) dop;
                if (translateNewTables) {
                    th.init_dim = getTableSize(th.table, getFontMetrics(tr));
                } else {
                    AbstractCellView cv = tr.getCellView();
                    if (cv != null) {
                        Rectangle r = cv.getBounds().getBounds();
                        th.init_dim = new Dimension(r.width, r.height);
                    } else {
                        Rectangle r = tr.getBounds();
                        th.init_dim = new Dimension(r.width, r.height);
                    }
                }
                thList.add(th);
            }
        }


        // Only foreign keys with shapes at both ends here enter fkList. A foreign key from a table
        // to itself adds no link, and the FK lists stop the same association from being counted
        // twice. The source end's node lists the target end in referredBy, and the target end's
        // node lists the source end in refer.
        Iterator fit = ((RelationalDesign) getDesignPart()).getFKIndexAssociationSet().iterator();
        while (fit.hasNext()) {
            FKIndexAssociation fr = (FKIndexAssociation) fit.next();
            Table referMe = fr.getTable();
            Table referedByMe = fr.getRemoteTable();

            TopView referMetv = fr.getTargetTopView(this);
            TopView referedByMetv = fr.getSourceTopView(this);

            if (referMetv != null && referedByMetv != null) {

                fkList.add(fr);

                TH feth = (TH) thMap.get(referedByMetv.getViewID());
                TH teeth = (TH) thMap.get(referMetv.getViewID());

                if (referMe != referedByMe && feth != null && teeth != null) {

                    if (!feth.referredByFK.contains(fr)) {
                        feth.referredBy.add(teeth);
                        feth.referredByFK.add(fr);
                        feth.referredByMap.put(fr.getObjectID(), teeth);
                        feth.referredBy_count++;
                    }

                    if (!teeth.referFK.contains(fr)) {
                        teeth.refer.add(feth);
                        teeth.referFK.add(fr);
                        teeth.referMap.put(fr.getObjectID(), feth);
                        teeth.refer_count++;
                    }

                }
            }

        }

        return thList;
    }

    private List makeSynonyms(List l) {
        // Tables with at least refCount referredBy links become stars, handled most referenced
        // first, and the stars are returned to rearrangeT as extra roots.
        List stars = new ArrayList();

        List synonyms = new ArrayList();

        for (Iterator it = l.iterator(); it.hasNext();) {
            TH th = (TH) it.next();
            if (th.referredBy_count >= refCount) {
                stars.add(th);
            }
        }

        Collections.sort(stars, referredByComparatorDesc);

        for (Iterator it = stars.iterator(); it.hasNext();) {
            TH star = (TH) it.next();
            if (star.referredBy_count >= refCount) {
                // star
                synonyms.add(star);
                star.star = true;
                // When some refer neighbour of the star has its own refer links and more than one
                // referredBy link, a synonym copy of the star becomes a separate root and takes
                // over every link in which the star is the target end.
                if ((star.refer.size() != 0) && !star.referNodesWithNorefs()) {
                    TH firstSyn = createSynonmTH(star, false, false);
                    roots.add(firstSyn);
                    // The array is a snapshot, so links can be removed from referFK while the loop
                    // walks it.
                    Object[] sref = star.referFK.toArray();
                    for (int i = sref.length - 1; i >= 0; i--) {
                        FKIndexAssociation synFK = (FKIndexAssociation) sref[i];
                        TH referNode = (TH) star.referMap.get(synFK.getObjectID());
                        if (!referNode.referredByFK.remove(synFK)) {
                            continue;
                        }
                        if ((TH) referNode.referredByMap.get(synFK.getObjectID()) != star) {
                            continue;
                        }
                        referNode.referredBy.remove(star);
                        referNode.referredByMap.remove(synFK.getObjectID());
                        referNode.referredBy.add(firstSyn);
                        referNode.referredByFK.add(synFK);
                        referNode.referredByMap.put(synFK.getObjectID(), firstSyn);
                        // The edit records the old target shape before applyUpdates moves the
                        // foreign key's target end to the synonym shape, and it is posted so the
                        // move can be undone.
                        FK_TV_Edit fk_Edit = new FK_TV_Edit(synFK, firstSyn.tv, false);
                        getDesignPart().postUndoableEdit(fk_Edit);
                        fk_Edit.applyUpdates();
                        firstSyn.refer.add(referNode);
                        firstSyn.referFK.add(synFK);
                        firstSyn.referMap.put(synFK.getObjectID(), referNode);
                        firstSyn.refer_count++;

                        star.refer.remove(referNode);
                        star.referFK.remove(synFK);
                        star.referMap.remove(synFK.getObjectID());
                        star.refer_count--;

                    }
                    // The star's referredBy side is then split as well, whether or not a synonym
                    // took its refer links.
                    makeSynonyms(star);
                } else {
                    makeSynonyms(star);

                }
            }

        }
        return synonyms;
    }

    private void makeSynonyms(TH th) {
        // A neighbour with at most one link, or with links only to the star, stays with the star
        // and is marked usedInStar so it is never a root. Any other neighbour keeps its place in
        // the main tree, and a synonym takes its link to the star.
        Object[] tref = th.referredByFK.toArray();
        for (int i = tref.length - 1; i >= 0; i--) {
            FKIndexAssociation fr = (FKIndexAssociation) tref[i];
            TH referNode = (TH) th.referredByMap.get(fr.getObjectID());
            if (referNode.refer.size() + referNode.referredBy.size() <= 1 || referNode.referOnly(th)) {
                referNode.usedInStar = true;
                continue;
            }
            // One synonym per neighbour shape is created and cached in the star's synonymsMap, so
            // several foreign keys between the same pair share one synonym.
            TH synTH = (TH) th.synonymsMap.get(referNode.tv.getViewID());
            if (synTH == null) {
                synTH = createSynonmTH(referNode, false, false);
                th.synonymsMap.put(referNode.tv.getViewID(), synTH);
            }
            synTH.usedInStar = true;
            // The link is moved only if the neighbour's refer entry for this foreign key points
            // back to the star. The edit then moves the foreign key's target end to the synonym
            // shape.
            if ((TH) referNode.referMap.get(fr.getObjectID()) == th) {
                referNode.referFK.remove(fr);
                referNode.refer.remove(th);
                referNode.referMap.remove(fr.getObjectID());
                referNode.refer_count--;

                synTH.refer.add(th);
                synTH.referFK.add(fr);
                synTH.referMap.put(fr.getObjectID(), th);
                synTH.refer_count++;

                th.referredBy.remove(referNode);
                th.referredByMap.remove(fr.getObjectID());
                th.referredBy.add(synTH);
                th.referredByMap.put(fr.getObjectID(), synTH);
                FK_TV_Edit fk_Edit = new FK_TV_Edit(fr, synTH.tv, false);
                getDesignPart().postUndoableEdit(fk_Edit);
                fk_Edit.applyUpdates();

            }
        }

    }

    private TH createSynonmTH(TH th, boolean cr, boolean cb) {
        // Every call in this class passes false for both flags, so a synonym starts with no links.
        // It is added to createdTV, which lets applyArrange position its new shape.
        TH synTH = new TH();
        createdTV.add(synTH);
        synTH.init_dim = new Dimension(th.init_dim);
        if (cr) {
            synTH.refer.addAll(th.refer);
            synTH.refer_count = th.refer_count;
            synTH.referFK.addAll(th.referFK);
        }
        if (cb) {
            synTH.referredBy.addAll(th.refer);
            synTH.referredBy_count = th.refer_count;
            synTH.referredByFK.addAll(th.referFK);
        }
        synTH.table = th.table;
        synTH.tv = th.tv.createViewSynonim(this);

        return synTH;
    }


    public void rearrangeNoneRefTables(List trList) {
        // Lays out nodes on a grid from the current cursor. The row length is at least one more
        // than the integer square root of the count. After each row the cursor returns to x 20 and
        // moves down by the tallest height plus 150. Only node locations are set; applyArrange
        // writes them to the shapes.
        width = 35; height = 50;
        count = 0;
        float len = (float) Math.sqrt(trList.size());
        // Example: for 10 tables the square root is about 3.16, so sq starts at 3.
        long sq = (long) ((int) (len));
        if (Math.sqrt(len * len) != len) {
            sq++;
        }
        sq++;  // give a margin to the short side

        Dimension dim;

         for (Iterator tti = trList.iterator(); tti.hasNext();) {
            TH th = (TH) tti.next();
            count++;

            dim = th.init_dim;

            width = dim.width;
            height = Math.max(dim.height, height);
            th.location = new Point(left, top);
            th.arranged = true;

            left = left + width + 50;
            if (count == sq) {
                count = 0;
                left = 20;
                top = top + height + 150;
                height = 25;
            }
        }

    }

    public void resizeTable(TopView top) {
        // The top-left corner stays where it is; only the size changes to the size computed from
        // the table contents.
        Dimension dim = getTableSize((Table) top.getModel(), getFontMetrics(top));
        if (top.getCellView() != null) {
            Point p = top.getCellView().getBounds().getBounds().getLocation();
            top.getCellView().setNewBounds(new Rectangle(new Point(p.x, p.y), dim));
        } else {
            Point p = top.getLocation();
            top.setBounds(new Rectangle(new Point(p.x, p.y), dim));
        }
    }

    public void resizeTables() {
        Collection tvs = getTVTables();
        for (Iterator it = tvs.iterator(); it.hasNext();) {
            TopView top = (TopView) it.next();
            if (top != null) {
                resizeTable(top);
            }
        }

    }

    public void resizeView(TopView top) {
        Dimension dim = getTableViewSize((TableView) top.getModel(), getFontMetrics(top));
        if (top.getCellView() != null) {
            Point p = top.getCellView().getBounds().getBounds().getLocation();
            top.getCellView().setNewBounds(new Rectangle(new Point(p.x, p.y), dim));
        } else {
            Point p = top.getLocation();
            top.setBounds(new Rectangle(new Point(p.x, p.y), dim));
        }
    }

    public void resizeViews() {
        Collection tvs = getTVViews();
        for (Iterator it = tvs.iterator(); it.hasNext();) {
            TopView top = (TopView) it.next();
            if (top != null) {
                resizeView(top);
            }
        }

    }
    
    /**
     * Resize all selected objects (Tables, Views)
     */
    public void resizeSelectedObjects() {
        // Only table and view shapes inside diagram cells are resized; other selected cells are
        // ignored.
        if (getWorkSpace().getSelectionCount() > 0) {
            Object[] sc = getWorkSpace().getSelectionCells();
            for (int i = 0; i < sc.length; i++) {
                Object dc = sc[i];
                if (dc instanceof DefaultDiagramCell) {
                    TopView tv = ((DefaultDiagramCell)dc).getTopView();
                    if (tv != null) {
                        if (tv instanceof TVTable) {
                            resizeTable(tv);
                        }     
                        else if (tv instanceof TVView) {
                            resizeView(tv);
                        }   
                    }
                }
            }
        }
        
    }

    public int getMaxTopPoint() {

        int maxy = 20;

        Collection tvs = getTVTables();
        for (Iterator it = tvs.iterator(); it.hasNext();) {
            TopView top = (TopView) it.next();

            if (top != null) {

                Rectangle r = top.getBounds();

                maxy = Math.max(maxy, r.y + r.height);
            }
        }
        tvs = getTVViews();
        for (Iterator it = tvs.iterator(); it.hasNext();) {
            TopView top = (TopView) it.next();

            if (top != null) {

                Rectangle r = top.getBounds();

                maxy = Math.max(maxy, r.y + r.height);
            }
        }
        maxy = maxy + 50;
        return maxy;
    }
    
    public void rearrangeNewTables(List tvs, int newTop) {
        // Places the given table shapes on a grid starting at newTop, with the most linked tables
        // first and sizes taken from the table contents. Inside the loop a local variable named
        // top hides the field, so the cursor is written through this.top.
        top = newTop;
        left = 20;
        width = 35; 
        height = 50;
        count = 0;
        Collections.sort(tvs, new TableComparator()); 
        float len = (float) Math.sqrt(tvs.size());
        long sq = (long) ((int) (len));
        if (Math.sqrt(len * len) != len) {
            sq++;
        }
        sq++;  // give a margin to the short side

        Dimension dim;

        for (Iterator it = tvs.iterator(); it.hasNext();) {
            TopView top = (TopView) it.next();

            if (top != null) {
                count++;

                dim = getTableSize((Table) top.getModel(), getFontMetrics(top));

                width = dim.width;
                height = Math.max(dim.height, height);
                if (top.getCellView() != null) {
                    top.getCellView().setNewBounds(new Rectangle(new Point(left, this.top), dim));
                } else {
                    top.setBounds(new Rectangle(new Point(left, this.top), dim));
                }

                left = left + width + 50;
                if (count == sq) {
                    count = 0;
                    left = 20;
                    this.top = this.top + height + 150;
                    height = 25;
                }
            }
        }

    }

    public void rearrangeTables() {
        // Places every table shape on a grid from (20, 20) using the same row rules as
        // rearrangeNewTables.
        left = 20;
        top = 20;
        width = 35; height = 50;
        count = 0;
        List tvs = (List)getTVTables();
        Collections.sort(tvs, new TableComparator());
        float len = (float) Math.sqrt(tvs.size());
        long sq = (long) ((int) (len));
        if (Math.sqrt(len * len) != len) {
            sq++;
        }
        sq++;  // give a margin to the short side
        Dimension dim;

        for (Iterator it = tvs.iterator(); it.hasNext();) {
            TopView top = (TopView) it.next();

            if (top != null) {
                count++;

                dim = getTableSize((Table) top.getModel(), getFontMetrics(top));

                width = dim.width;
                height = Math.max(dim.height, height);
                if (top.getCellView() != null) {
                    top.getCellView().setNewBounds(new Rectangle(new Point(left, this.top), dim));
                } else {
                    top.setBounds(new Rectangle(new Point(left, this.top), dim));
                }

                left = left + width + 50;
                if (count == sq) {
                    count = 0;
                    left = 20;
                    this.top = this.top + height + 150;
                    height = 25;
                }
            }
        }

    }

    private Dimension getTableSize(Table table, FontMetrics fm) {
        // A table shape is 35 wide plus its widest line and 25 high plus its rows. Names Only
        // returns 70 plus the title width by 25; with Columns, four columns give a height of 85.
        int width = 35;
        int height = 25;
        int tableW = 1;
        int dtypeW = 1;
        String nm = table.getName();
        int theightW = 0;

        StructuredType st = null;

        int numel = 0;
        int indlen = 0;

        // The title adds the structured type name, and the schema name goes first, so the title
        // width matches the drawn header.
        if (table.isBST() && table.getBasedOnStructuredType() != null) {
            nm += " (" + table.getBasedOnStructuredType().getName() + ")";
        }

        if (table.getSchemaObject() != null) {
            nm = table.getSchemaObject().getName() + "." + nm;
        }
        theightW = fm.stringWidth(nm);

        if (isShowNamesOnly()) {
            return new Dimension(width * 2 + theightW, height);
        }

        if (showAllDetails() || showElements() || showKeyElements()) {
            if (table.isBST() && table.getTypeSubstitution() != null) {
                st = table.getBasedOnStructuredType();

                if (st != null) {
                    numel = st.getElements().length;
                }

            } else if (showKeyElements()) {
                // For Key Columns, only primary key, foreign key or unique columns are counted.
                ContainedObject ce[] = table.getElements();
                int i = 0;
                for (int ti = 0; ti < ce.length; ti++) {
                    ContainedObject coo = ce[ti];
                    ContainedObjectWithDomain ce1 = (ContainedObjectWithDomain) coo;
                    if (ce1.isPKElement() || ce1.isFKElement() || ce1.isUnique()) {
                        i++;
                    }
                }
                numel = i;
            } else {
                numel = table.getElements().length;
            }
            height = height + 15 * numel;
        }

        int nn = 0;
        int iw = 0;
        if (showAllDetails() || showKeys() || showIndexes()) {
            // Six pixels are added whenever a key that is not a foreign key exists, even if the
            // filters then show none; each shown key or index adds 14.
            if (table.getKeys().length > 0 && !allKeysAreFK(table.getKeys())) {
                height = height + 6;
                for (int ti = 0; ti < table.getKeys().length; ti++) {
                    KeyObject cco = table.getKeys()[ti];

                    if (cco.isFK()) {
                        continue;
                    }

                    // All Details shows every key that is not a foreign key. Keys shows primary
                    // and unique keys, and Indexes shows the rest.
                    if (!(showAllDetails() || (showKeys() && (cco.isPK() || cco.isUnique())
                            || (showIndexes() && (!cco.isPK() && !cco.isUnique()))))) {
                        continue;
                    }
                    nn++;
                    indlen = fm.stringWidth(table.getKeys()[ti].getName());

                    if (showAllDetails() || showKeyAndIndexColumns()) {
                        String keyColumns = " (";
                        String indexExpression = null;
                        if (cco instanceof Index) {
                            indexExpression = ((Index) cco).getIndexExpression();
                            // An empty index expression counts as none, so the key's column names
                            // are listed instead.
                            if ("".equals(indexExpression)) {
                                indexExpression = null;
                            }
                        }
                        if (indexExpression == null) {
                            ContainedObject elems[] = table.getKeys()[ti].getElements();
                            for (int ei = 0; ei < elems.length; ei++) {
                                String nm1 = elems[ei].getName();
                                if (ei > 0) {
                                    keyColumns += ", ";
                                }
                                keyColumns += nm1;
                            }
                        } else {
                            keyColumns += indexExpression;
                        }
                        indlen += fm.stringWidth(keyColumns + ")");

                    }
                    iw = Math.max(indlen, iw);
                }
            }
            if (nn > 0) {
                height = height + 14 * nn;
            }
        }

        dtypeW = 1;
        // Datatype widths get 40 extra, and the shape is 35 plus the largest of the title width,
        // the widest key line and the widest column plus datatype.
        for (int i = 0; i < numel; i++) {
            if (st != null) {
                TypeElement te = st.getElements()[i];
                tableW = Math.max(fm.stringWidth(te.getName()), tableW);
                if (showAllDetails() || showDatatype()) {
                    dtypeW = Math.max(fm.stringWidth(te.getDataType()) + 40, dtypeW);
                }
            } else {
                ContainedObjectWithDomain col = (ContainedObjectWithDomain) table.getElement(i);
                tableW = Math.max(fm.stringWidth(col.getName()), tableW);
                if (showAllDetails() || showDatatype()) {
                    dtypeW = Math.max(fm.stringWidth(col.getDataType().toString()) + 40, dtypeW);
                }
            }
        }
        // When no column name was measured, the table name width is used instead.
        if (tableW == 1) {
            tableW = fm.stringWidth(table.getName());

        }

        int w = Math.max(theightW, Math.max(iw, tableW + dtypeW));
        return new Dimension(width + w, height);
    }

    private boolean allKeysAreFK(KeyObject[] keys) {
        // Returns true for an empty array; the only caller checks for a non-empty array first.
        boolean keysAreFK = true;
        for (int i = 0; i < keys.length; i++) {
            if (!keys[i].isFK()) {
                keysAreFK = false;
                break;
            }
        }
        return keysAreFK;
    }

    public void rearrangeNewViews(List tvs) {
        // Starts a new row when the cursor is not at the left margin. Rows hold at least the
        // integer square root of the count, without the extra margin the table grids add.
        if (left > 20) {
            left = 20;
            top = top + height + 50;
        }
        count = 0;
        width = 35; height = 25;
        Collections.sort(tvs, new TableViewComparator());
        float len = (float) Math.sqrt(tvs.size());
        long sq = (long) ((int) (len));
        if (Math.sqrt(len * len) != len) {
            sq++;
        }
        Dimension dim;

        for (Iterator it = tvs.iterator(); it.hasNext();) {
            TopView top = (TopView) it.next();

            if (top != null) {
                count++;

                dim = getTableViewSize((TableView) top.getModel(), getFontMetrics(top));

                width = dim.width;
                height = Math.max(dim.height, height);

                if (top.getCellView() != null) {
                    top.getCellView().setNewBounds(new Rectangle(new Point(left, this.top), dim));
                } else {
                    top.setBounds(new Rectangle(new Point(left, this.top), dim));
                }

                left = left + width + 50;
                if (count == sq) {
                    count = 0;
                    left = 20;
                    this.top = this.top + height + 150;
                    height = 25;
                }
            }

        }

    }

    public void rearrangeViews() {
        // Lays out all view shapes below the tables, with most columns first, using the same rules
        // as rearrangeNewViews.
        if (left > 20) {
            left = 20;
            top = top + height + 50;
        }
        count = 0;
        width = 35; height = 25;
        
        List tvs = (List) getTVViews();        
        Collections.sort(tvs, new TableViewComparator());
        float len = (float) Math.sqrt(tvs.size());
        long sq = (long) ((int) (len));
        if (Math.sqrt(len * len) != len) {
            sq++;
        }
        Dimension dim;

        for (Iterator it = tvs.iterator(); it.hasNext();) {
            TopView top = (TopView) it.next();

            if (top != null) {
                count++;

                dim = getTableViewSize((TableView) top.getModel(), getFontMetrics(top));

                width = dim.width;
                height = Math.max(dim.height, height);

                if (top.getCellView() != null) {
                    top.getCellView().setNewBounds(new Rectangle(new Point(left, this.top), dim));
                } else {
                    top.setBounds(new Rectangle(new Point(left, this.top), dim));
                }

                left = left + width + 50;
                if (count == sq) {
                    count = 0;
                    left = 20;
                    this.top = this.top + height + 150;
                    height = 25;
                }
            }
        }
    }

    private Dimension getTableViewSize(TableView tableView, FontMetrics fm) {
        // The width is 25 plus the larger of the title and the widest column label, plus the
        // widest datatype plus 10. Example: a title of 120, a widest column of 80 and a datatype
        // of 60 give 215.
        int width = 25;
        int height = 25;
        int tableW = 1;
        int dtypeW = 1;
        String nm = tableView.getName();

        StructuredType st = null;
        int numel = 0;

        if (tableView.isBST() && tableView.getBasedOnStructuredType() != null) {
            nm += " (" + tableView.getBasedOnStructuredType().getName() + ")";
        }

        if (tableView.getSchemaObject() != null) {
            nm = tableView.getSchemaObject().getName() + "." + nm;
        }

        int theightW = fm.stringWidth(nm);

        if (isShowNamesOnly()) {
            return new Dimension(width * 2 + theightW, height);
        }

        if (showAllDetails() || showElements()) {
            if (tableView.isBST() && tableView.getTypeSubstitution() != null) {
                st = tableView.getBasedOnStructuredType();

                if (st != null) {
                    numel = st.getElements().length;
                }

            } else {
                numel = tableView.getElements().length;
            }

            height = height + 15 * numel;
            if (showAllDetails()) {
                // In All Details mode each used table or view adds a 15-pixel row.
                int nbtvs = tableView.getUsedTablesAndViews().size();
                if (nbtvs > 0) {
                    height = height + 15 * nbtvs;
                }
            }
        }

        tableW = 0;
        dtypeW = 1;
        for (int i = 0; i < numel; i++) {
            if (st != null) {
                TypeElement te = st.getElements()[i];
                tableW = Math.max(fm.stringWidth(te.getName()), tableW);
                if (showAllDetails() || showDatatype()) {
                    dtypeW = Math.max(fm.stringWidth(te.getDataType()), dtypeW);
                }
            } else {
                if (tableView.getColumns()[i] instanceof ColumnView) {
                    ColumnView col = (ColumnView) tableView.getColumns()[i];
                    String alias = col.getAlias();
                    // An empty alias is replaced by the referenced name; the datatype falls back
                    // to the expression, then to an empty string.
                    if ("".equalsIgnoreCase(alias)) {
                        alias = col.getReferencedName();
                    }
                    tableW = Math.max(fm.stringWidth(alias), tableW);

                    if (showAllDetails() || showDatatype()) {
                        String colDatatype = col.getDataType();
                        if (colDatatype == null) {
                            colDatatype = col.getExpression();
                            if (colDatatype == null) {
                                colDatatype = "";
                            }
                        }
                        dtypeW = Math.max(fm.stringWidth(colDatatype), dtypeW);
                    }

                } else {

                    tableW = Math.max(fm.stringWidth(tableView.getColumns()[i].getName()), tableW);
                }
            }
        }
        if (tableW > 250) {         // Checking to avoid overlong column names resulting in too wide tables
            tableW = 250;
        }

        int tw = Math.max(theightW, tableW);           
        return new Dimension(width + tw + dtypeW + 10, height);
    }

    public void setZeroLayout() {
        // Ignored while a layout is in progress, so layout changes do not reset the mode.
        if (!layOutchanging) {
            autoLayout = 0;
        }
    }

    public void fireSelectionChanged() {
        // Enables each arc action that exists; the current selection is not checked here.
        if (((ControllerRelational) getController()).getNewArcAction() != null) {
            ((ControllerRelational) getController()).getNewArcAction().setEnabled(true);
        }
        if (((ControllerRelational) getController()).getAddToArcAction() != null) {
            ((ControllerRelational) getController()).getAddToArcAction().setEnabled(true);
        }
        if (((ControllerRelational) getController()).getRemoveFromArcAction() != null) {
            ((ControllerRelational) getController()).getRemoveFromArcAction().setEnabled(true);
        }
    }    
    public void createSubViewFromSelected() {
        createSubViewFromSelected(getSelectedObjects());
    }

    public void createSubViewFromSelected(Object[] selected) {
        // An empty selection creates no subview. The undo manager stays locked while building, so
        // no undo edits are recorded, and the finally block unlocks it.
        if (selected.length <= 0) {
            return;
        }
        getUndoManager().setLocked(true);
        try {
            DesignPartView auxView = getApplicationView().createSubview(this);
            if (auxView != null) {
                // Auto routing stays off while shapes and edge points are copied; it is set to
                // this diagram's setting only at the end.
                auxView.setAutoRoute(false);
                for (int i = 0; i < selected.length; i++) {
                    Object object = selected[i];
                    if (object instanceof Table || object instanceof TableView) {
                        TopView tv = getViewFor((DesignObject)object);
                        // Each selected table or view gets a synonym shape in the subview at the
                        // same bounds, together with its foreign keys, arcs and type
                        // substitutions.
                        ContainerView cntview = ((ContainerView) tv).createViewSynonim(auxView);                    
                        if (cntview.getCellView() != null) {
                            cntview.getCellView().setNewBounds(tv.getBounds());
                        } else {
                            cntview.setBounds(tv.getBounds());
                        }
                        if (cntview instanceof TVTable) {
                            ((TVTable) cntview).addTVFKRelations();
                            ((TVTable) cntview).addArcs();
                        }  
                        cntview.addTVTypeSubstitutions(); 
                        auxView.synchronizeSynonymWithDisplays(cntview);
                    }
                }

                // Copies the route of each foreign key of the selected tables from this diagram to
                // the subview, skipping keys without a shape in either diagram.
                for (int i = 0; i < selected.length; i++) {
                    Object object = selected[i];
                    if (object instanceof Table) {
                        Table table = (Table)object;
                        FKIndexAssociation[] arefs = table.getFKAssociations();
                        for (int j = 0; j < arefs.length; j++) {
                            TVConnector v1 = (TVConnector) (arefs[j]).getViewFor(this);
                            TVConnector v2 = (TVConnector) (arefs[j]).getViewFor(auxView);
                            if (v2 == null || v1 == null) {
                                continue;
                            }
                            EdgeView ev1 = null;
                            if (v1.getEdge() != null) {
                                ev1 = (EdgeView)v1.getEdge().getCellView();                            
                            }
                            if (ev1 != null) {
                                List points = ev1.getPoints();
                                List points2 = v2.getEdgePoints();
                                points2.clear();                                
                                for (int k = 0; k < points.size(); k++) {
                                    Object object1 = points.get(k);
                                    Point2D pt  = null;
                                    // Stored edge points may be plain points or port views, so
                                    // both are converted to new points.
                                    if (object1 instanceof Point2D) {
                                        pt = (Point2D)object1;                                    
                                    } else if (object1 instanceof PortView) {
                                        pt = ((PortView)object1).getPoint();    
                                    }
                                    if (pt != null) {
                                        points2.add(DiagramConstants.createPoint((pt.getX()),(pt.getY())));        
                                    }
                                }
                                if (v2.getEdge() != null && v2.getEdge().getCellView() != null) {
                                    // The new points are applied as edge attributes and the cell
                                    // view is updated, so the subview shows the copied route; an
                                    // edge with only two points is straightened.
                                    Hashtable hashtable = new Hashtable();
                                    DiagramConstants.setPoints(hashtable, points2);               
                                    v2.getEdge().changeAttributes(hashtable);
                                    v2.getEdge().getCellView().update();                           
                                    if (points2.size() == 2) {
                                        v2.getEdge().straightLine(false);                                        
                                    }
                                }     
                            } else {
                                // With no edge view here, the shape's stored edge points are
                                // copied instead.
                                List points = v1.getEdgePoints();
                                List points2 = v2.getEdgePoints();
                                points2.clear();                            
                                for (int k = 0; k < points.size(); k++) {
                                    Point2D pt = (Point2D)points.get(k);                                    
                                    points2.add(DiagramConstants.createPoint((pt.getX()),(pt.getY())));
                                }
                            }
                        }
                    }
                }

                // Arcs are added again once every selected table and its edge points are in place
                // in the subview.
                for (int i = 0; i < selected.length; i++) {
                    Object object = selected[i];
                    if (object instanceof Table) {
                        TVTable table = (TVTable) auxView.getViewFor((DesignObject)object);
                        if (table != null) {
                            table.addArcs();                           
                        }
                    }
                }

                auxView.setAutoRoute(isAutoRoute());
                auxView.getWorkSpace().updateSettings();
            }
        } finally {
            getUndoManager().setLocked(false);
        }
    }

    public void selectNeighbors(ContainerObject designObject) {
        // The dialog returns a zone count and a type; a negative count leaves the selection
        // unchanged. Otherwise the table and its collected neighbours are selected, and a zone
        // count of 0 is passed as a separate flag.
        SelectNeighborsDialog sn = new SelectNeighborsDialog(getApplicationView(), true);
        sn.showDialog();
        int zones = sn.getZones();
        int type = sn.getType();
        if (zones > -1) {
            List selected = new ArrayList();
            Table table = (Table) designObject;
            selected.add(designObject);
            RelationalDesign.collectNeighbors(table, selected, zones, zones == 0, type);
            getWorkSpace().setSelectionCells(getCellsFromObjects(selected).toArray());
        }    
    }
    
    public DP_UndoManager getUndoManager() {
        return getDesignPart().getUndoManager();
    }

    class TableComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            Table table1 = (Table) ((TopView) o1).getModel();
            Table table2 = (Table) ((TopView) o2).getModel();
            int c1 = table1.getFKAssociationsCount(); 
            int c2 = table2.getFKAssociationsCount();
            if (c1 < c2) {
                return 1;
            } 
            if (c1 > c2) {
                return -1;
            }

            c1 = ((RelationalDesign) table1.getDesignPart()).getFKIndexAssociationSet().getAssociationsWith(table1).size(); 
            c2 = ((RelationalDesign) table1.getDesignPart()).getFKIndexAssociationSet().getAssociationsWith(table2).size();
            if (c1 < c2) {
                return 1;
            } 
            if (c1 > c2) {
                return -1;
            }

            c1 = table1.getElementsCollection().size();
            c2 = table2.getElementsCollection().size();
            if (c1 < c2) {
                return 1;
            } 
            if (c1 > c2) {
                return -1;
            }

            c1 = table1.getKeySet().size();
            c2 = table2.getKeySet().size();
            if (c1 < c2) {
                return 1;
            } 
            if (c1 > c2) {
                return -1;
            }

            // Equal in all respects.
            return 0;
        }
    }


    class THReferredByComparatorAsc1 implements Comparator {

        public int compare(Object o1, Object o2) {
            TH th1 = (TH) o1;
            TH th2 = (TH) o2;
            int c = th1.referredBy_count;
            int c2 = th2.referredBy_count;
            if (c > c2) {
                return 1;
            } else if (c < c2) {
                return -1;
            }
            c = th1.refer_count;
            c2 = th2.refer_count;
            if (c < c2) {
                return 1;
            } else if (c > c2) {
                return -1;
            }
            return 0;

        }
    }
    
    class THReferredByComparatorAsc2 implements Comparator {

        public int compare(Object o1, Object o2) {
            TH th1 = (TH) o1;
            TH th2 = (TH) o2;
            int c = th1.referredBy_count;
            int c2 = th2.referredBy_count;
            if (c > c2) {
                return +1;
            } else if (c < c2) {
                return -1;
            }
            c = th1.refer_count;
            c2 = th2.refer_count;
            if (c > c2) {
                return +1;
            } else if (c < c2) {
                return -1;
            }
            return 0;

        }
    }
    
    class THReferredByComparatorDesc implements Comparator {

        public int compare(Object o1, Object o2) {
            TH th1 = (TH) o1;
            TH th2 = (TH) o2;
            int c = th1.referredBy_count;
            int c2 = th2.referredBy_count;
            if (c < c2) {
                return 1;
            } else if (c > c2) {
                return -1;
            }
            c = th1.refer_count;
            c2 = th2.refer_count;
            if (c < c2) {
                return 1;
            } else if (c > c2) {
                return -1;
            }
            return 0;

        }
    }

    class THReferComparatorDesc implements Comparator {

        public int compare(Object o1, Object o2) {
            TH th1 = (TH) o1;
            TH th2 = (TH) o2;
            int c = th1.refer_count;
            int c2 = th2.refer_count;
            if (c < c2) {
                return 1;
            } else if (c > c2) {
                return -1;
            }

            c = th1.referredBy_count;
            c2 = th2.referredBy_count;
            if (c < c2) {
                return 1;
            } else if (c > c2) {
                return -1;
            }
            return 0;

        }
    }

    class THHeightComparatorAsc implements Comparator {

        public int compare(Object o1, Object o2) {
            TH th1 = (TH) o1;
            TH th2 = (TH) o2;
            int h1 = th1.init_dim.height;
            int h2 = th2.init_dim.height;
            if (h1 > h2) {
                return 1;
            } else if (h1 < h2) {
                return -1;
            }
            return 0;

        }
    }

    class THHeightComparatorDesc implements Comparator {

        public int compare(Object o1, Object o2) {
            TH th1 = (TH) o1;
            TH th2 = (TH) o2;
            int h1 = th1.rect.height;
            int h2 = th2.rect.height;
            if (h1 < h2) {
                return 1;
            } else if (h1 > h2) {
                return -1;
            }
            return 0;

        }
    }

    class TableViewComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            TableView tablev1 = (TableView) ((TopView) o1).getModel();
            TableView tablev2 = (TableView) ((TopView) o2).getModel();
            int c1 = tablev1.getElementsCollection().size();
            int c2 = tablev2.getElementsCollection().size();

            if (c1 < c2) { 
                return 1;
            } else if (c2 < c1) {
                return -1;
            }
            return 0;

        }
    }
        
    class TH {

        /**
         * The shape whose bounds applyArrange sets; for a synonym node it is the new synonym
         * shape.
         */
        TopView tv;
        /**
         * The table model, which a synonym node shares with its original.
         */
        Table table;
        /**
         * refer, referFK and referMap describe the same links: the neighbour nodes, their foreign
         * keys, and a map from each foreign key's ID to its neighbour. The count changes as links
         * move to synonyms.
         */
        List refer = new ArrayList();
        List referFK = new ArrayList();
        int refer_count = 0;
        /**
         * The referredBy lists follow the same pattern for the foreign keys in which this node is
         * the source end.
         */
        List referredBy = new ArrayList();
        List referredByFK = new ArrayList();
        int referredBy_count = 0;
        /**
         * The size used for layout and written unchanged to the shape.
         */
        Dimension init_dim;
        Dimension dim;
        /**
         * Top-left position in layout coordinates, shifted in place when its block is packed.
         */
        Point location;
        /**
         * Distance from the current root set by setLevel2; it starts at maxLevel.
         */
        int level = maxLevel;
        /**
         * arranged means the node is placed, booked means a sibling branch has claimed it, and
         * scanned means setLevel2 has visited it.
         */
        boolean arranged = false;
        boolean booked = false;
        boolean scanned = false;
        /**
         * star marks heavily referenced tables; usedInStar keeps nodes that belong to a star out
         * of the roots.
         */
        boolean star = false;
        boolean usedInStar = false;
        /**
         * For a block root this is the bounding box of its whole subtree.
         */
        Rectangle rect;
        /**
         * Nodes moved together with this one when its block is translated; the node itself is
         * included.
         */
        List nodes = new ArrayList();
        /**
         * Tree maps keyed by foreign key object IDs, so every key must be comparable with the
         * others.
         */
        Map referMap = new TreeMap();
        Map referredByMap = new TreeMap();
        /**
         * For a star, caches one synonym per neighbour shape ID.
         */
        Map synonymsMap = new TreeMap();

        @Override
        public String toString() {
            if (table != null) {
                return table.getName();
            } else {
                return "nunnn";
            }

        }

        public boolean isScanConnectedToBetterLevel(TH root, int level) {

            for (Iterator it = refer.iterator(); it.hasNext();) {
                TH th = (TH) it.next();
                if (th == root) {
                    continue;
                }
                if (th.level < level && !th.scanned) {
                    return true;
                }

            }
            for (Iterator it = referredBy.iterator(); it.hasNext();) {
                TH th = (TH) it.next();
                if (th == root) {
                    continue;
                }
                if (th.level < level && !th.scanned) {
                    return true;
                }

            }
            return false;
        }

        public boolean isConnectdToBetterLevel(TH root, int level) {

            for (Iterator it = refer.iterator(); it.hasNext();) {
                TH th = (TH) it.next();
                if (th == root) {
                    continue;
                }
                if (th.level < level && !th.arranged) {
                    return true;
                }

            }
            for (Iterator it = referredBy.iterator(); it.hasNext();) {
                TH th = (TH) it.next();
                if (th == root) {
                    continue;
                }
                if (th.level < level && !th.arranged) {
                    return true;
                }

            }
            return false;
        }

        private boolean referNodesWithNorefs() {
            // False when any refer neighbour has its own refer links and more than one referredBy
            // link.
            for (Iterator it = refer.iterator(); it.hasNext();) {
                TH th = (TH) it.next();
                if (th.refer.size() > 0 && th.referredBy.size() > 1) {
                    return false;
                }
            }
            return true;
        }

        private boolean referOnly(TH root) {
            // True when every neighbour in both lists is root; a node with no neighbours also
            // returns true.
            for (Iterator it = refer.iterator(); it.hasNext();) {
                TH th = (TH) it.next();
                if (th != root) {
                    return false;
                }
            }

            for (Iterator it = referredBy.iterator(); it.hasNext();) {
                TH th = (TH) it.next();
                if (th != root) {
                    return false;
                }
            }
            return true;
        }

        private boolean referOnlyAndArranged(TH root) {
            // True when every neighbour other than root is already placed.
            for (Iterator it = refer.iterator(); it.hasNext();) {
                TH th = (TH) it.next();
                if (th != root && !th.arranged) {
                    return false;
                }
            }

            for (Iterator it = referredBy.iterator(); it.hasNext();) {
                TH th = (TH) it.next();
                if (th != root && !th.arranged) {
                    return false;
                }
            }
            return true;

        }
    }
    
    public void validateAllViews() {
        // Runs on a new thread with a wait cursor on the IDE main window and a progress dialog
        // sized to the number of view shapes. Only views whose SQL is not marked valid are
        // validated.
        Thread t = new Thread(new Runnable() {
            public void run() {
                long start = System.currentTimeMillis();
                Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                ProgressDialog pr = null;
                try {
                    pr = new ProgressDialog(ApplicationView.getInstance(), "", 0, getTVViews().size());
                    try {

                        TVView tv;
                        Iterator viewIt = getTVViews().iterator();
                        int i = 0;
                        while (viewIt.hasNext()) {
                            i++;
                            tv = (TVView) viewIt.next();
                            pr.setNote("Validating View - " + tv.getTableViewModel().getName());
                            pr.setProgress(i);
                            if (!tv.getTableViewModel().isValidSQL()) {
                              tv.getTableViewModel().validateSQL();
                            }
                        }
                    } finally {
                        // Closes the dialog and repaints even if validation throws; the outer
                        // handler logs the exception and restores the cursor.
                        pr.close();
                        getWorkSpace().repaint();
                    }
                } catch (Exception ex) {
                    LOGGER.error("Error Validating All Views: ", ex); // No I18N
                } finally {
                    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
                // Elapsed milliseconds go to standard output, after which a garbage collection is
                // requested.
                System.out.println("validateAllViews Time: " + (System.currentTimeMillis() - start));
                System.gc();
            }
        });
        t.start();
    }
    
    public void parseOlderStyleViews() {
        // Works like validateAllViews, but one query builder and one plain-text SQL builder with
        // upper-case keywords are loaded with the design's metadata once and shared by all views.
        // Only views not yet parsed are parsed.
        Thread t = new Thread(new Runnable() {
            public void run() {
                long start = System.currentTimeMillis();
                Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                ProgressDialog pr = null;
                try {
                    QueryBuilder builder = new QueryBuilder(true);
                    PlainTextSQLBuilder sqlBuilder = new PlainTextSQLBuilder();
                    sqlBuilder.setKeywordFormat(KeywordFormat.UpperCase);
                    sqlBuilder.setQueryBuilder(builder);
                    QBUtils.initMetadata(getDesignPart(), builder, sqlBuilder);
                    pr = new ProgressDialog(ApplicationView.getInstance(), "", 0, getTVViews().size());
                    try {
                        // Bytes per megabyte, used to print memory use before and during parsing.
                        final int mb = 1024 * 1024;
                        Runtime rt = Runtime.getRuntime();
                        System.out.println("memory  total  " + (rt.totalMemory() / mb) + "  /memory  free  " + (rt.freeMemory() / mb) + "  /used memory  " + ((rt.totalMemory() - rt.freeMemory()) / mb));
                        TVView tv;
                        Iterator viewIt = getTVViews().iterator();
                        int i = 0;
                        while (viewIt.hasNext()) {
                            i++;
                            tv = (TVView) viewIt.next();
                            pr.setNote("Parsing View - " + tv.getTableViewModel().getName());
                            pr.setProgress(i);
                            System.out.println("view " + i + " " + tv.getTableViewModel().getName() + " memory  total  " + (rt.totalMemory() / mb) + "  /memory  free  " + (rt.freeMemory() / mb) + "  /used memory  " + ((rt.totalMemory() - rt.freeMemory()) / mb));
                            if (!tv.getTableViewModel().isParsed()) {
                              tv.getTableViewModel().parseOlderStyleView(builder, sqlBuilder);
                            }
                        }
                    } finally {
                        pr.close();
                        getWorkSpace().repaint();
                    }
                } catch (Exception ex) {
                    LOGGER.error("Error Parsing Older Style Views: ", ex); // NOI18N
                } finally {
                    Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
                System.out.println("parseOlderStyleViews Time: " + (System.currentTimeMillis() - start));
                System.gc();
            }
        });
        t.start();
    }
    
    
    public class FK_TV_Edit extends UpdateDO_Edit {

        FKIndexAssociation fk;
        TopView oldtv;
        TopView newtv;
        boolean source = false;
        DesignPartView dpv;
        private DesignObjectEdit.ConnectorStore cs;

        public FK_TV_Edit(FKIndexAssociation fkia, TopView newV, boolean isSource) {
            super(fkia);
            fk = fkia;
            // The diagram is taken from the new shape, and the old end shape and connector backup
            // are read for that diagram.
            dpv = newV.getDesignPartView();
            source = isSource;
            newtv = newV;

            if (source) {
                oldtv = fkia.getSourceTV(dpv);
            } else {
                oldtv = fkia.getTargetTV(dpv);
            }
            TVConnector v1 = (TVConnector) fkia.getFirstViewForDPV(dpv);
            if (v1 != null) {
                // The connector is backed up only if the foreign key has a shape in that diagram,
                // so the restore step is skipped otherwise.
                cs = backupTVConnector(v1);
            }
        }

        @Override
        public void applyUpdates() {
            MultiShapedDesignObject mdo = (MultiShapedDesignObject) newtv.getModel();
            if (mdo.getViewNumber(newtv) < 0) {
                mdo.addTopView(newtv);
            }
            if (source) {
                fk.setSourceTopView(newtv);
            } else {
                fk.setTargetTopView(newtv);
            }
        }

        protected void restoreObject() {
            // Undo removes the shape from its model, restores the old end shape and, if a backup
            // was taken, the connector shape.
            MultiShapedDesignObject mdo = (MultiShapedDesignObject) newtv.getModel();
            if (mdo.getViewNumber(newtv) >= 0) {
                mdo.removeViewSynonim(newtv);
            }
            if (source) {
                fk.setSourceTopView(oldtv);
            } else {
                fk.setTargetTopView(oldtv);
            }
            if (cs != null) {
                restoreConnectorTopView(fk, cs);
            }
        }
    }


}
