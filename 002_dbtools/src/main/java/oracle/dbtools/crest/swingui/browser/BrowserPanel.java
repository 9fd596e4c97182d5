package oracle.dbtools.crest.swingui.browser;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.editor.DefaultMaxNameLength;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Browser panel holding the navigation tree together with its menus and popup menus.
 */
public class BrowserPanel extends JPanel
  implements TreeSelectionListener, DefaultMaxNameLength {

    /**
     * One caption is shared by every Delete item. Each item is still a separate JMenuItem, because
     * a Swing component can sit in only one popup menu at a time.
     */
    private static final String DELETE = Messages
            .getString("BrowserPanel.Delete");
    /**
     * Unlike the other captions this one is neither private nor final, so code in the same package
     * can read or reassign it. Reassigning it after construction does not rename gotoDiagramMenu,
     * which copies the text when it is created.
     */
    static String GO_TO_MENU = Messages.getString("BrowserPanel.GoToDiagram");
    /**
     * Shared caption for the many Properties items, which are separate objects for the same reason
     * as the Delete items.
     */
    private static final String PROPERTIES_ITEM = Messages
            .getString("BrowserPanel.Properties");
    private static final String SAVING_PHYSICAL_DESIGN = Messages
            .getString("BrowserPanel.SavingPhysicalDesign");
    private JTree tree = null;

    private ApplicationView applicationView;

    private Object selectedNode = null;

    /**
     * A raw List of the objects currently selected in the tree. Its element type is not fixed
     * here, so callers must cast what they read from it.
     */
    private List selectedObjects = new ArrayList();

    private JPopupMenu popupMenu = new JPopupMenu(); //popup menu for relations, folders, tables
    
    /**
     * Popup menu used when more than one tree node is selected. It has its own Copy and Delete
     * items, copyMSItem and delMSItem.
     */
    private JPopupMenu pmMultiSelected = new JPopupMenu();
    private JPopupMenu popupMenuSW = new JPopupMenu(); //popup menu for SW, Logical Design
    private JPopupMenu pmTree = new JPopupMenu(); //tree popup menu

    private JMenuItem expandItem = new JMenuItem(Messages
            .getString("BrowserPanel.ExpandAll"));

    private JMenu gotoDiagramMenu = new JMenu(GO_TO_MENU);

    private JMenuItem collapseItem = new JMenuItem(Messages
            .getString("BrowserPanel.CollapseAll"));

    private JMenuItem copyItem = new JMenuItem(Messages
            .getString("BrowserPanel.Copy"));

    /**
     * A second Copy item with the same caption as copyItem. It exists because one menu item cannot
     * be added to two popup menus.
     */
    private JMenuItem copyMSItem = new JMenuItem(Messages
            .getString("BrowserPanel.Copy"));

    private JMenuItem pasteItem = new JMenuItem(Messages
            .getString("BrowserPanel.Paste"));

    private JMenuItem subviewWithNeighbours = new JMenuItem(Messages.getString("BrowserPanel.CreateSubviewWithNeighbours"));
    
    private JMenuItem delItem = new JMenuItem(DELETE);

    /**
     * Delete and Properties items kept apart from delItem and propsItem so they can be placed in
     * the schema object popup.
     */
    private JMenuItem schemaDelItem = new JMenuItem(DELETE);

    private JMenuItem delMSItem = new JMenuItem(DELETE);

    private JMenuItem propsItem = new JMenuItem(PROPERTIES_ITEM);

    private JMenuItem schemaPropsItem = new JMenuItem(PROPERTIES_ITEM);

    private JMenuItem delSW = new JMenuItem(DELETE);

    private JMenuItem miCreateSubview = new JMenuItem(Messages
            .getString("BrowserPanel.CreateSubView"));

    private JMenuItem miCreateSchemaSubview = new JMenuItem(Messages
            .getString("BrowserPanel.CreateSubView"));

    private JMenuItem miUpdateSchemaSubviews = new JMenuItem(Messages
            .getString("BrowserPanel.UpdateSubViews"));

    /**
     * The separators are fields, not built inline, so they can be shown or hidden together with
     * the items they set apart.
     */
    private JPopupMenu.Separator sepSubview = new JPopupMenu.Separator();

    private JMenuItem miCreateDisplay = new JMenuItem(Messages
            .getString("BrowserPanel.CreateDisplay"));

    private JPopupMenu.Separator sepDisplay = new JPopupMenu.Separator();

    private JMenuItem showSW = new JMenuItem(Messages.getString("BrowserPanel.ShowDiagram"));
    
    private JMenuItem closeSW = new JMenuItem(Messages.getString("BrowserPanel.HideDiagram"));
    
    private JMenuItem propsSW = new JMenuItem(PROPERTIES_ITEM);

    private JMenuItem miSubviewSW = new JMenuItem(Messages
            .getString("BrowserPanel.CreateSubView"));

    private JMenuItem miSubviewAsSW = new JMenuItem(Messages
            .getString("BrowserPanel.CreateSubViewAs"));
    private JMenuItem miDisplaySW = new JMenuItem(Messages
            .getString("BrowserPanel.CreateDisplay"));

    private JPopupMenu popupMenuSO = new JPopupMenu(); //Storage Object popup menu
    private JPopupMenu popupMenuSOSet = new JPopupMenu(); //Storage Objects Set popup menu
    private JPopupMenu popupMenuSDSet = new JPopupMenu(); //Physical Design Set popup menu
    private JPopupMenu popupMenuSD = new JPopupMenu(); //Physical Design popup menu
    private JMenuItem newItemSO = new JMenuItem(Messages
            .getString("BrowserPanel.New"));
    private JMenuItem delItemSO = new JMenuItem(DELETE);
    private JMenuItem propsItemSO = new JMenuItem(PROPERTIES_ITEM);

    private JMenuItem newSD = new JMenuItem(Messages
            .getString("BrowserPanel.New"));
    private JMenuItem saveAllSD = new JMenuItem(Messages
            .getString("BrowserPanel.SaveAll"));
    private JMenuItem closeAllSD = new JMenuItem(Messages
            .getString("BrowserPanel.CloseAll"));

    private JMenuItem saveSD = new JMenuItem(Messages
            .getString("BrowserPanel.Save"));
    private JMenuItem openSD = new JMenuItem(Messages
            .getString("BrowserPanel.Open"));
    private JMenuItem closeSD = new JMenuItem(Messages
            .getString("BrowserPanel.Close"));
    /**
     * The Delete entry of the physical design popup reads its caption from the message key
     * directly, while the other Delete items use the shared DELETE constant. Both come from the
     * same key.
     */
    private JPopupMenu.Separator sepDeleteSD = new JPopupMenu.Separator();
    private JMenuItem deleteSD = new JMenuItem(Messages
            .getString("BrowserPanel.Delete"));
    private JPopupMenu.Separator sepCloneFromSD = new JPopupMenu.Separator();
    private JPopupMenu.Separator sepProperties = new JPopupMenu.Separator();
    private JMenuItem cloneFromSD = new JMenuItem(Messages
            .getString("BrowserPanel.Clonefrom"));
    private JMenuItem showSCalcSD = new JMenuItem(Messages
            .getString("BrowserPanel.SpaceCalculation"));

    /**
     * The captions of these generation and migration items come from message keys. The visible
     * text depends on the resource bundle, not on the field name.
     */
    private JMenuItem miDBMigration = new JMenuItem(Messages
            .getString("BrowserPanel.DatabaseMigrationOracle9i"));

    private JMenuItem miDB2Oracle_CTLFiles = new JMenuItem(Messages
            .getString("BrowserPanel.GenerateOracleDB2Data"));

    private JMenuItem miOracleCSV_CTLFiles = new JMenuItem(Messages
            .getString("BrowserPanel.GenerateOracleCTLCSVData"));

    private JMenuItem miImportStorageObjects = new JMenuItem(Messages
            .getString("BrowserPanel.ImportStorageObjectsFromDDL"));

    private JMenuItem distinctTypesSD = new JMenuItem(Messages
            .getString("BrowserPanel.DistinctTypes"));

    private JMenuItem userDefinedTypesSD = new JMenuItem(Messages
            .getString("BrowserPanel.UserDefinedTypes"));

    private JPopupMenu popupMenuDesPart = new JPopupMenu(); //Part of a Design popup menu
    
    private JMenuItem openDesignPart = new JMenuItem(Messages
            .getString("BrowserPanel.Open"));
    private JMenuItem saveDesignPart = new JMenuItem(Messages
            .getString("BrowserPanel.Save"));
    private JMenuItem closeDesignPart = new JMenuItem(Messages
            .getString("BrowserPanel.Close"));
    
    private JMenuItem showDPMainD = new JMenuItem(Messages
            .getString("BrowserPanel.Show"));
    private JMenuItem closeDPMainD = new JMenuItem(Messages
            .getString("BrowserPanel.Hide"));
    
    private JMenuItem showMDDPCompact = new JMenuItem(Messages
            .getString("BrowserPanel.ShowCompactModel"));
    private JMenuItem closeMDDPCompact = new JMenuItem(Messages
            .getString("BrowserPanel.HideCompactModel"));
    
    private JMenuItem feMDMToOracle = new JMenuItem(Messages
            .getString("BrowserPanel.EngineerToOracleModel"));
    private JPopupMenu.Separator sepMDM_Oracle = new JPopupMenu.Separator();
    
    private JPopupMenu.Separator sepMDCompact = new JPopupMenu.Separator();

    private JMenuItem reMDMFromOracle = new JMenuItem(Messages
            .getString("BrowserPanel.EngineerFromOracleModel"));
    
    private JMenuItem pm2PhysicalRoles = new JMenuItem(Messages
            .getString("BrowserPanel.TransferProcessModelRolesToPhysicalRoles"));
    
    private JPopupMenu.Separator sep1 = new JPopupMenu.Separator();

    private JPopupMenu.Separator sep2 = new JPopupMenu.Separator();

    private JMenuItem propsDesPart = new JMenuItem(PROPERTIES_ITEM);

    private JMenuItem delDesPart = new JMenuItem(DELETE);

    private JPopupMenu popupMenuRelDesigns = new JPopupMenu();

    private JMenuItem miSelectType = new JMenuItem(Messages.getString("BrowserPanel.SetClassificationTypes"));

    private JPopupMenu.Separator sepSelectType = new JPopupMenu.Separator();
    
    private JMenuItem miKeysNamingStandards = new JMenuItem(Messages.getString("BrowserPanel.ApplyNamingStandardsToKeysAndConstraints"));

    private JMenuItem miAttributesNamingStandards = new JMenuItem(Messages.getString("BrowserPanel.ApplyNamingStandards"));

    private JMenuItem miCreateGlossary = new JMenuItem(Messages.getString("BrowserPanel.CreateGlossary"));

    private JMenuItem miBritReportsQueries = new JMenuItem(Messages
            .getString("BrowserPanel.GenerateQueriesForBritReports"));
    private JMenuItem miBritReportsClasses = new JMenuItem(Messages
            .getString("BrowserPanel.GenerateJavaForBritReports"));

    private JMenuItem miReplaceNamePrefix = new JMenuItem(Messages.getString("BrowserPanel.ChangeObjectNamesPrefix"));
    
    private JMenuItem miApplyCustomTransformationScripts = new JMenuItem(Messages.getString("BrowserPanel.ApplyCustomTransformationScripts"));
    
    private JMenuItem miDiscoverForeignKeys = new JMenuItem(Messages.getString("BrowserPanel.DiscoverForeignKeys"));

    private JMenuItem miReplaceNamePrefixSW = new JMenuItem(Messages.getString("BrowserPanel.ChangeSubViewObjectNamesPrefix"));

    /**
     * The engineering captions come from AbstractController and pass through
     * MenuUtils.getMnemonicStr, unlike the other items, which use Messages directly.
     */
    private JMenuItem miFE = new JMenuItem(MenuUtils.getMnemonicStr(AbstractController.FORWARD_ENGINEER_CAPTION));

    private JMenuItem miRE = new JMenuItem(MenuUtils.getMnemonicStr(AbstractController.REVERSE_ENGINEER_CAPTION));

    private JPopupMenu.Separator sepEngineering = new JPopupMenu.Separator();
    private JPopupMenu.Separator sepKeysNamingStandards = new JPopupMenu.Separator();

    private JPopupMenu popupMenuDFD = new JPopupMenu(); //popup menu for DataFlowDiagram

    private JPopupMenu popupMenuMDD = new JPopupMenu(); //popup menu for MDD

    private JPopupMenu popupMenuRole = new JPopupMenu();

    private JPopupMenu popupMenuDistinctType = new JPopupMenu();

    private JPopupMenu popupMenuCollectionType = new JPopupMenu();

    private JPopupMenu popupMenuRecStructure = new JPopupMenu(); //popup menu for RecordStructure

    private JPopupMenu popupMenuTrPackage = new JPopupMenu(); //popup menu for TransformationPackage

    private JPopupMenu popupMenuTrTask = new JPopupMenu(); //popup menu for TransformationTask
    private JMenuItem trTaskPropsItem = new JMenuItem(PROPERTIES_ITEM);
    private JMenuItem trTaskDelItem = new JMenuItem(DELETE);


    private JPopupMenu popupMeasureFolder = new JPopupMenu(); //popup menu for MeasureFolder with Sub-folder

    private JPopupMenu popupSubMeasureFolder = new JPopupMenu(); //popup menu for MeasureFolder

    private JPopupMenu popupMenuMeasureFolder = new JPopupMenu(); //popup menu for MeasureFolder

    private JMenuItem newPdesItem = new JMenuItem(Messages
            .getString("BrowserPanel.NewRelationalModel"));

    private JMenuItem newRole = new JMenuItem(Messages
            .getString("BrowserPanel.NewRole"));

    private JMenuItem newRecStructure = new JMenuItem(Messages
            .getString("BrowserPanel.NewRecordStructure"));

    private JMenuItem newDFD = new JMenuItem(Messages
            .getString("BrowserPanel.NewDataFlowDiagram"));

    private JMenuItem newMDD = new JMenuItem(Messages
            .getString("BrowserPanel.NewMultidimensionalModel"));

    private JMenuItem newTrPackage = new JMenuItem(Messages
            .getString("BrowserPanel.NewPackage"));

    private JMenuItem newTrTask = new JMenuItem(Messages
            .getString("BrowserPanel.NewTransformationTask"));

    private JMenuItem newMeasureFolder = new JMenuItem(Messages
            .getString("BrowserPanel.NewMeasureFolder"));

    private JMenuItem newSubMeasureFolder = new JMenuItem(Messages
            .getString("BrowserPanel.NewSubFolder"));

    private JMenuItem mfPropsItem = new JMenuItem(PROPERTIES_ITEM);

    private JMenuItem mfdelItem = new JMenuItem(DELETE);

    private JMenuItem newDistinctType = new JMenuItem(Messages
            .getString("BrowserPanel.NewDistinctType"));

    private JMenuItem newCollectionType = new JMenuItem(Messages
            .getString("BrowserPanel.NewCollectionType"));

    private JPopupMenu popupMenuNewSubView = new JPopupMenu();

    private JPopupMenu popupMenuNewDisplay = new JPopupMenu();

    private JMenuItem newSubViewItem = new JMenuItem(Messages
            .getString("BrowserPanel.NewSubView"));

    private JMenuItem newDisplayItem = new JMenuItem(Messages
            .getString("BrowserPanel.NewDisplay"));

    /**
     * Tree path kept in this field between handlers.
     */
    private TreePath treePath;

    /**
     * Created with the panel and attached to the tree in the constructor. It lives as long as the
     * panel does.
     */
    private DragListener dragListener = new DragListener();

    /**
     * Starts false. It is a state flag kept between handlers.
     */
    private boolean expanded = false;

    /**
     * Starts false. It is a state flag kept between handlers.
     */
    private boolean closing = false;
    
    private JMenuItem newDesignItem = new JMenuItem(Messages
            .getString("BrowserPanel.NewDesign"));
    private JMenuItem closeDesignItem = new JMenuItem(Messages
            .getString("BrowserPanel.CloseDesign"));
    private JMenuItem closeAllDesignsItem = new JMenuItem(Messages
            .getString("BrowserPanel.CloseAllDesigns"));
    private JPopupMenu.Separator sepSaveDesignItem = new JPopupMenu.Separator();
    private JMenuItem saveDesignItem = new JMenuItem(Messages
            .getString("BrowserPanel.SaveDesign"));
    
    private JPopupMenu popupMenuNewSchema = new JPopupMenu();
    private JMenuItem newSchemaItem = new JMenuItem(Messages.getString("BrowserPanel.NewSchema"));
    private JPopupMenu popupSchemaObject = new JPopupMenu(); //Schema Object popup menu 
    
    private JPopupMenu.Separator sepVersioning = new JPopupMenu.Separator();
    
    /**
     * One logger shared by all instances, tagged with this class.
     */
    private static final Logger LOGGER = new Logger(BrowserPanel.class);

    /**
     * Package-private, so other classes in the browser package can set or read it directly.
     */
    NavigationTreeDesign navigationTreeDesign; 
    
    /**
     * Package-private reference to a design part, visible to the rest of the browser package. It
     * is null until assigned.
     */
    DesignPart loadingDesignPart;
    
    /**
     * Builds the panel around one navigation tree. The listeners are added before the tree is
     * placed in the scroll pane, so selection and drag events are delivered as soon as the panel
     * can be shown.
     */
    public BrowserPanel(ApplicationView applicationView) {
        this.applicationView = applicationView;
        setLayout(new BorderLayout());
        // getJTree() is called four times here and must return the same tree each time. Otherwise
        // the selection listener, the drag listener and the scroll pane would each attach to a
        // different tree.
        getJTree().addTreeSelectionListener(this);
        // One DragListener serves both as the mouse listener and as the motion listener. Press and
        // drag events therefore reach the same object and can share its state.
        getJTree().addMouseListener(dragListener);
        getJTree().addMouseMotionListener(dragListener);
        add(new JScrollPane(getJTree()), BorderLayout.CENTER);

        // The menu set-up runs after the tree is in place. The popup menus belong to this panel
        // and are built once per instance, not per click.
        initLogRelDomPart();
        initSDPart();
        initVersioningMenu();
                
        // In the viewer mode only the New Design entry is disabled here. Every other item keeps
        // its default enabled state at this point.
        if (ApplicationView.IS_VIEWER)
        {
            newDesignItem.setEnabled(false);
        }
    }

}
