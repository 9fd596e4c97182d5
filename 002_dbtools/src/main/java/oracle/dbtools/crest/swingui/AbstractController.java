/*
 * Base class for controllers that own a list of MDBActions and turn them into a toolbar and menu
 * entries, plus localized caption constants for the application's menus. Subclasses fill the list
 * in initializeActions by calling add, which also indexes each action by menu path and name and
 * tracks the ones that need a selected object. The list is built lazily, once, on the first
 * toolbar or menu request, after which configureActions disables selection-dependent actions and
 * subscribes them to selection events of the design part views. Selection changes arriving through
 * selectionChanged are forwarded to those actions. Design, configuration and status messages are
 * reached through the ApplicationView given at construction.
 */
package oracle.dbtools.crest.swingui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import oracle.dbtools.crest.model.LongNameObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.logical.ControllerLogical;

public abstract class AbstractController implements SelectedObjectChangeListener, LongNameObject {
    
    //file menu
    public static final String FILE_CAPTION = Messages.getString("AbstractController.File"); //$NON-NLS-1$
    /**
     * These static finals are read from Messages once, during class initialization, so their
     * values stay fixed for the life of the class.
     */
    public static final String OPEN_DESIGN_CAPTION = Messages.getString("AbstractController.Open"); //$NON-NLS-1$
    public static final String IMPORT_DESIGN_CAPTION = Messages.getString("AbstractController.FileMenuDesign"); //$NON-NLS-1$
    public static final String IMPORT_DOMAINS_CAPTION = Messages.getString("AbstractController.Domains"); //$NON-NLS-1$
    public static final String IMPORT_VAR_CAPTION = Messages.getString("AbstractController.VARFile"); //$NON-NLS-1$
    public static final String IMPORT_DDL_CAPTION = Messages.getString("AbstractController.DDLFile"); //$NON-NLS-1$
    public static final String IMPORT_XMI_CAPTION = Messages.getString("AbstractController.XMIFile"); //$NON-NLS-1$
    public static final String IMPORT_XMLA_CAPTION = Messages.getString("AbstractController.FromMicrosoftXMLA"); //$NON-NLS-1$
    public static final String IMPORT_ERWIN4_CAPTION = Messages.getString("AbstractController.ERwin4xFile"); //$NON-NLS-1$
    public static final String IMPORT_ERWIN7_CAPTION = Messages.getString("AbstractController.ERwin7xFile"); //$NON-NLS-1$
    public static final String IMPORT_MD_CAPTION = Messages.getString("AbstractController.DataDictionary"); //$NON-NLS-1$
    public static final String IMPORT_OD_CAPTION = Messages.getString("AbstractController.OracleDesignerModel"); //$NON-NLS-1$
    public static final String CLOSE_DESIGN_CAPTION = Messages.getString("AbstractController.Close"); //$NON-NLS-1$
    public static final String CLOSE_ALL_DESIGNS_CAPTION = Messages.getString("AbstractController.CloseAll"); //$NON-NLS-1$
    public static final String SAVE_DESIGN_CAPTION = Messages.getString("AbstractController.Save"); //$NON-NLS-1$
    public static final String SAVE_AS_CAPTION = Messages.getString("AbstractController.SaveAs");    //$NON-NLS-1$
    public static final String SAVE_ALL_CAPTION = Messages.getString("AbstractController.SaveAll");    //$NON-NLS-1$
    public static final String PRINT_CAPTION = Messages.getString("AbstractController.Print"); //$NON-NLS-1$
    public static final String PRINT_DIAGRAM_CAPTION = Messages.getString("AbstractController.PrintDiagram"); //$NON-NLS-1$
    public static final String TO_IMAGE_CAPTION = Messages.getString("AbstractController.PrintToImage"); //$NON-NLS-1$
    public static final String TO_PDF_CAPTION = Messages.getString("AbstractController.PrintToPDF"); //$NON-NLS-1$
    public static final String TO_SVG_CAPTION = Messages.getString("AbstractController.PrintToSVG"); //$NON-NLS-1$
    public static final String REPORTS_CAPTION = Messages.getString("AbstractController.Reports"); //$NON-NLS-1$
    public static final String RECENT_FILES_CAPTION = Messages.getString("AbstractController.RecentDesigns"); //$NON-NLS-1$
    public static final String EXIT_CAPTION = Messages.getString("AbstractController.Exit"); //$NON-NLS-1$
    public static final String IMPORT_CAPTION = Messages.getString("AbstractController.Import"); //$NON-NLS-1$
    public static final String EXPORT_CAPTION = Messages.getString("AbstractController.Export"); //$NON-NLS-1$
    
    //edit menu
    public static final String EDIT_CAPTION = Messages.getString("AbstractController.Edit"); //$NON-NLS-1$
    public static final String UNDO_CAPTION = Messages.getString("AbstractController.Undo"); //$NON-NLS-1$
    public static final String REDO_CAPTION = Messages.getString("AbstractController.Redo"); //$NON-NLS-1$
    public static final String ALIGN_LEFT_CAPTION = Messages.getString("AbstractController.AlignLeft"); //$NON-NLS-1$
    public static final String ALIGN_TOP_CAPTION = Messages.getString("AbstractController.AlignTop"); //$NON-NLS-1$
    public static final String EQUAL_WIDTH_CAPTION = Messages.getString("AbstractController.EqualWidth"); //$NON-NLS-1$
    public static final String EQUAL_HEIGHT_CAPTION = Messages.getString("AbstractController.EqualHeight"); //$NON-NLS-1$
    public static final String DESIGN_NAME_CAPTION = Messages.getString("AbstractController.EditDesignName"); //$NON-NLS-1$
    
    //view menu    
    public static final String VIEW_CAPTION = Messages.getString("AbstractController.View"); //$NON-NLS-1$
    public static final String BROWSER_CAPTION = Messages.getString("AbstractController.Browser"); //$NON-NLS-1$
    public static final String LOG_CAPTION = Messages.getString("AbstractController.Log"); //$NON-NLS-1$
    public static final String EDITOR_CAPTION = Messages.getString("AbstractController.Properties"); //$NON-NLS-1$
    public static final String SHOW_ALL_CAPTION = Messages.getString("AbstractController.ShowAll"); //$NON-NLS-1$
    public static final String DDL_PREVIEW_CAPTION = Messages.getString("AbstractController.DDLPreview"); //$NON-NLS-1$
    public static final String DDL_FILE_EDITOR_CAPTION = Messages.getString("AbstractController.DDLFileEditor"); //$NON-NLS-1$
    public static final String MAPPING_TXT_CAPTION = Messages.getString("AbstractController.MappingsInTextFormat"); //$NON-NLS-1$
    public static final String DESIGN_RULES_CAPTION = Messages.getString("AbstractController.DesignRules"); //$NON-NLS-1$
    public static final String DESIGN_RULES_CUSTOM_CAPTION = Messages.getString("AbstractController.CustomDesignRules"); //$NON-NLS-1$
    public static final String DESIGN_RULES_LIBRARIES_CAPTION = Messages.getString("AbstractController.Libraries"); //$NON-NLS-1$
    public static final String DESIGN_RULES_TRANSFORMATIONS_CAPTION = Messages.getString("AbstractController.Transformations"); //$NON-NLS-1$
    public static final String IMPORTED_DESIGNS_CAPTION = Messages.getString("AbstractController.ImportedDesigns"); //$NON-NLS-1$
    public static final String LOOK_AND_FEEL_CAPTION = Messages.getString("AbstractController.LookAndFeel"); //$NON-NLS-1$
    public static final String LOGICAL_CAPTION = Messages.getString("AbstractController.Logical"); //$NON-NLS-1$
    /**
     * Uses the same message key as RELATIONAL_CAPTION, so the two constants hold equal text.
     */
    public static final String PHYSICAL_CAPTION = Messages.getString("AbstractController.Relational"); //$NON-NLS-1$
    public static final String LOGICAL_DIAGRAM_CAPTION = Messages.getString("AbstractController.LogicalDiagramDetails"); //$NON-NLS-1$
    public static final String LOGICAL_DIAGRAM_NOTATION_CAPTION = Messages.getString("AbstractController.LogicalDiagramNotation"); //$NON-NLS-1$
    public static final String VIEW_DETAILS_CAPTION = Messages.getString("AbstractController.ViewDetails"); //$NON-NLS-1$
    public static final String PENDING_CHANGES_CAPTION = Messages.getString("AbstractController.PendingChanges"); //$NON-NLS-1$
    public static final String FILE_NAVIGATOR_CAPTION = Messages.getString("AbstractController.FileNavigatorCaption"); //$NON-NLS-1$
    
    //tools menu
    public static final String TOOLS_CAPTION = Messages.getString("AbstractController.Tools"); //$NON-NLS-1$
    public static final String NS_CAPTION = Messages.getString("AbstractController.NameAbbreviations"); //$NON-NLS-1$
    public static final String DA_CAPTION = Messages.getString("AbstractController.DomainsAdministration"); //$NON-NLS-1$
    public static final String TA_CAPTION = Messages.getString("AbstractController.TypesAdministration"); //$NON-NLS-1$
    public static final String GLOSSARY_CAPTION = Messages.getString("AbstractController.GlossaryEditor"); //$NON-NLS-1$
    public static final String RDBMS_SITE_CAPTION = Messages.getString("AbstractController.RDBMSSiteAdministration"); //$NON-NLS-1$
    public static final String ES_CAPTION = Messages.getString("AbstractController.EngineeringStatus"); //$NON-NLS-1$
    public static final String OPTIONS_CAPTION = Messages.getString("AbstractController.GeneralOptions"); //$NON-NLS-1$
    public static final String T2VW_CAPTION = Messages.getString("AbstractController.TableToViewWizard"); //$NON-NLS-1$
    public static final String V2TW_CAPTION = Messages.getString("AbstractController.ViewToTableWizard"); //$NON-NLS-1$
    public static final String TYPES_TO_DOMAINS_WIZARD_CAPTION = Messages.getString("AbstractController.TypesToDomainsWizard"); //$NON-NLS-1$
    public static final String CM_CAPTION = Messages.getString("AbstractController.CompareMergeModels"); //$NON-NLS-1$
    
    //design menu
    public static final String DESIGN_CAPTION = Messages.getString("AbstractController.DesignMenuDesign"); //$NON-NLS-1$
    public static final String FORWARD_ENGINEER_CAPTION = Messages.getString("AbstractController.EngineerToRelationalModel"); //$NON-NLS-1$
    public static final String CHECK_LOGICAL_DESIGN_CAPTION = Messages.getString("AbstractController.CheckLogicalDesign"); //$NON-NLS-1$
    public static final String REVERSE_ENGINEER_CAPTION = Messages.getString("AbstractController.EngineerToLogicalModel"); //$NON-NLS-1$
    
    //types standard actions
    public static final String OBJECT_CAPTION = Messages.getString("AbstractController.Object"); //$NON-NLS-1$
    /**
     * initJToolBar compares action names against this caption to preselect the matching toggle
     * button.
     */
    public static final String SELECT_CAPTION = Messages.getString("AbstractController.Select"); //$NON-NLS-1$
    public static final String DELETE_CAPTION = Messages.getString("AbstractController.Delete"); //$NON-NLS-1$
    public static final String NEW_NOTE_CAPTION = Messages.getString("AbstractController.NewNote"); //$NON-NLS-1$
    
    //logical menu
    public static final String NEW_ENTITY_CAPTION = Messages.getString("AbstractController.NewEntity"); //$NON-NLS-1$
    public static final String NEW_M_TO_N_RELATION_CAPTION = Messages.getString("AbstractController.NewMNRelation"); //$NON-NLS-1$
    public static final String NEW_1_TO_N_RELATION_CAPTION = Messages.getString("AbstractController.New1NRelation"); //$NON-NLS-1$
    public static final String NEW_1_TO_N_IDENTIFYING_RELATION_CAPTION = Messages.getString("AbstractController.New1NIdentifyingRelation"); //$NON-NLS-1$
    public static final String NEW_1_TO_1_RELATION_CAPTION = Messages.getString("AbstractController.New11Relation"); //$NON-NLS-1$
    public static final String NEW_1_TO_1_IDENTIFYING_RELATION_CAPTION = Messages.getString("AbstractController.New11IdentifyingRelation"); //$NON-NLS-1$
    public static final String NEW_ARC = Messages.getString("AbstractController.NewArc"); //$NON-NLS-1$
    public static final String ADD_TO_ARC= Messages.getString("AbstractController.AddRelationToArc"); //$NON-NLS-1$
    public static final String ADD_FK_TO_ARC = Messages.getString("AbstractController.AddForeignKeyToArc"); //$NON-NLS-1$
    public static final String REMOVE_FROM_ARC = Messages.getString("AbstractController.RemoveRelationfromArc"); //$NON-NLS-1$
    public static final String REMOVE_FK_FROM_ARC = Messages.getString("AbstractController.RemoveForeignKeyFromArc"); //$NON-NLS-1$
    
    //relational menu
    public static final String RELATIONAL_CAPTION = Messages.getString("AbstractController.Relational"); //$NON-NLS-1$
    /**
     * Uses the same message key as OPEN_DESIGN_CAPTION, so both captions are equal strings.
     */
    public static final String REL_NEW_CAPTION = Messages.getString("AbstractController.New"); //$NON-NLS-1$
    public static final String REL_OPEN_CAPTION = Messages.getString("AbstractController.Open"); //$NON-NLS-1$
    public static final String NEW_TABLE_CAPTION = Messages.getString("AbstractController.NewTable"); //$NON-NLS-1$
    public static final String NEW_VIEW_CAPTION = Messages.getString("AbstractController.NewView"); //$NON-NLS-1$
    public static final String NEW_TYPE_SUBSTITUTION_CAPTION = Messages.getString("AbstractController.NewTypeSubstitution"); //$NON-NLS-1$
    public static final String NEW_FK_RELATION_CAPTION = Messages.getString("AbstractController.NewFKRelation"); //$NON-NLS-1$
    public static final String MERGE_TABLES_CAPTION = Messages.getString("AbstractController.MergeTables"); //$NON-NLS-1$
    
    //physical menu
    public static final String STORAGE_CAPTION = Messages.getString("AbstractController.Physical"); //$NON-NLS-1$
    public static final String OPEN_STORAGE_DESIGN_CAPTION = Messages.getString("AbstractController.OpenPhysicalModel"); //$NON-NLS-1$
    public static final String CLOSE_STORAGE_DESIGN_CAPTION = Messages.getString("AbstractController.ClosePhysicalModel"); //$NON-NLS-1$
    public static final String SAVE_STORAGE_DESIGN_CAPTION = Messages.getString("AbstractController.SavePhysicalModel"); //$NON-NLS-1$
    
    //help menu
    public static final String HELP_CAPTION = Messages.getString("AbstractController.Help"); //$NON-NLS-1$
    public static final String ABOUT_CAPTION = Messages.getString("AbstractController.About"); //$NON-NLS-1$
    public static final String HELP_CONTENTS_CAPTION = Messages.getString("AbstractController.Contents"); //$NON-NLS-1$
    
    //CHECK CONFIGURATION
    public static final String CHECK_CONFIGURATION_CAPTION = Messages.getString("AbstractController.CheckConfiguration"); //$NON-NLS-1$
    
    //PROCESS MODELING MENU
    public static final String PROCESS_MODELLING_CAPTION = Messages.getString("AbstractController.P&rocessModeling"); //$NON-NLS-1$
    public static final String DATAFLOW_CAPTION = Messages.getString("AbstractController.DataFlowDiagram"); //$NON-NLS-1$
    public static final String TRANSFORMATION_CAPTION = Messages.getString("AbstractController.TransformationTask"); //$NON-NLS-1$
    public static final String NEW_PROCESS_CAPTION = Messages.getString("AbstractController.NewProcess"); //$NON-NLS-1$
    public static final String NEW_TRANSFORMATION_CAPTION = Messages.getString("AbstractController.NewTransformation"); //$NON-NLS-1$
    public static final String NEW_FLOW_CAPTION = Messages.getString("AbstractController.NewFlow"); //$NON-NLS-1$
    public static final String NEW_AGENT_CAPTION = Messages.getString("AbstractController.NewExternalAgent"); //$NON-NLS-1$
    public static final String NEW_STORE_CAPTION = Messages.getString("AbstractController.NewInformationStore"); //$NON-NLS-1$
    
    //MULTIDIMENSIONAL MODELING MENU
    public static final String MDD_CAPTION = Messages.getString("AbstractController.MultidimensionalModel"); //$NON-NLS-1$
    public static final String NEW_CUBE_CAPTION = Messages.getString("AbstractController.NewCube"); //$NON-NLS-1$
    public static final String NEW_LEVEL_CAPTION = Messages.getString("AbstractController.NewLevel"); //$NON-NLS-1$
    public static final String NEW_DIMENSION_CAPTION = Messages.getString("AbstractController.NewDimension"); //$NON-NLS-1$
    public static final String NEW_LINK_CAPTION = Messages.getString("AbstractController.NewLink"); //$NON-NLS-1$
    public static final String NEW_RAGGED_H_LINK_CAPTION = Messages.getString("AbstractController.NewRaggedHierarchyLink"); //$NON-NLS-1$
    
    //DATA TYPES MODELING MENU
    public static final String DTD_CAPTION = Messages.getString("AbstractController.DataTypes"); //$NON-NLS-1$
    public static final String NEW_STRUCTURED_TYPE_CAPTION = Messages.getString("AbstractController.NewStructuredType"); //$NON-NLS-1$
    public static final String NEW_REFERENCE_CAPTION = Messages.getString("AbstractController.NewReferenceLink"); //$NON-NLS-1$
    public static final String NEW_EMBEDDED_STRUCTURE_CAPTION = Messages.getString("AbstractController.NewEmbeddedStructureLink"); //$NON-NLS-1$
    public static final String NEW_COLLECTION_OF_REFERENCE_CAPTION = Messages.getString("AbstractController.NewCollectionOfReferenceLinks"); //$NON-NLS-1$
    public static final String NEW_COLLECTION_OF_EMBEDDED_STRUCTURE_CAPTION = Messages.getString("AbstractController.NewCollectionOfEmbeddedStructureLinks"); //$NON-NLS-1$
    
    //other
    public static final String ZOOM_IN_CAPTION = Messages.getString("AbstractController.ZoomIn"); //$NON-NLS-1$
    public static final String ZOOM_OUT_CAPTION = Messages.getString("AbstractController.ZoomOut"); //$NON-NLS-1$
    public static final String FIT_SCREEN_CAPTION = Messages.getString("AbstractController.FitScreen"); //$NON-NLS-1$
    public static final String ACTUAL_SIZE_CAPTION = Messages.getString("AbstractController.DefaultSize"); //$NON-NLS-1$
    public static final String SEARCH_CAPTION = Messages.getString("AbstractController.Find"); //$NON-NLS-1$
    public static final String NAVIGATOR_CAPTION = Messages.getString("AbstractController.Navigator"); //$NON-NLS-1$

    /**
     * Timeout passed along with every temporary status message sent by showStatusMessage.
     */
    public static final int DEFAULT_TIMEOUT_STATUS = 5000;
	
	/**
	 * Action whose menu path is just TEST; running it shows a dialog naming the concrete
	 * controller class it belongs to.
	 */
	class TestingKeyEnabledAction extends MDBAction {
		TestingKeyEnabledAction() {
			super("TEST");
			setMenuPath(new String[] {"TEST"});
			// Binds Ctrl+U as the accelerator and T as the mnemonic.
			this.putValue(MDBAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_U, ActionEvent.CTRL_MASK));
			this.putValue(MDBAction.MNEMONIC_KEY, new Integer(KeyEvent.VK_T));
		}
		@Override
		public void doActionPerformed(ActionEvent e) {
			// AbstractController.this.getClass() gives the runtime subclass, not
			// AbstractController itself.
			JOptionPane.showMessageDialog(null, AbstractController.this.getClass().getName());
		}
	}
    
    /**
     * May be null; addToMenu, remove and getDesignPartView-less lookups depend on it, and only
     * some methods check for null.
     */
    private ApplicationView applicationView;
    
    /**
     * Actions in registration order; this order decides the order of toolbar buttons and of menu
     * entries.
     */
    private List actions = new ArrayList();
    /**
     * Keyed by the menu path segments each followed by '/' and then the action name; a TreeMap, so
     * keys are kept sorted.
     */
    private Map actionsByName = new TreeMap();
    /**
     * Only actions whose needSelectedObject is true; a HashSet, so notification order in
     * selectionChanged is unspecified.
     */
    private Set selObjActions = new HashSet();
    
    /**
     * Set only after both initializeActions and configureActions have run, so later toolbar or
     * menu requests do not add actions again.
     */
    private boolean actionsInitialized = false;
    /**
     * Built lazily by getJToolBar and then reused.
     */
    private JToolBar toolBar;
    
    private String name;
    
    /**
     * No actions are created here; they are created on the first toolbar or menu request, when
     * subclass state is ready.
     */
    public AbstractController(ApplicationView applicationView) {
	this.applicationView = applicationView;
    }
    
    /**
     * initializeActions must run before configureActions, since the latter only walks the list the
     * former fills; in the reverse order nothing would be configured.
     */
    private void initAction() {    
	if(!actionsInitialized) {  	    
	    initializeActions();
	    configureActions();
	    actionsInitialized = true;	
	}
    }
    
    /**
     * Default icon size; subclasses can override it.
     */
    protected int getPreferredIconSize() {
	return 16;	
    }
    
    /**
     * Registers an action with this controller only; it appears in menus through addActionsToMenu
     * or addToMenu. Adding the same action twice puts it twice in the list but once in the
     * selection set.
     */
    public void add (MDBAction a){
    	actions.add(a);
    	putInNameMap(a);
		if (a.needSelectedObject())
		    selObjActions.add(a);
    }
    
    /**
     * Goes to the application view's controller set rather than this controller's list; does
     * nothing when there is no view.
     */
    public void addToMenu(MDBAction a) {
    	if (applicationView != null)
    		applicationView.getControllerSet().add(a);
    }
    
    public void remove(MDBAction a) {
    	if (applicationView != null)
    		applicationView.getControllerSet().remove(a);
    }
    
    /**
     * The wrapper, not the given action, is what ends up in the list and the name map, so
     * getActionByName returns the MDBActionReplaceable.
     */
    public void addReplaceable (MDBAction a){
    	add(new MDBActionReplaceable((MDBAction)a));
    }
    
    /**
     * Example: menu path {"File", "Import"} and name "DDL File" give the key "File/Import/DDL
     * File"; an empty path gives just the name. A later action with the same key replaces the
     * earlier entry.
     */
    protected void putInNameMap(MDBAction a) {
	String [] menuPath = a.getMenuPath();
	StringBuffer buf = new StringBuffer();	
	for (int i=0; i<menuPath.length; i++)
	    buf.append(menuPath[i]).append('/');
	buf.append(a.getName());	
	actionsByName.put(buf.toString(), a);
    }
    
    /**
     * Expects the full key built by putInNameMap, not the bare action name; returns null when no
     * action has that key.
     */
    public MDBAction getActionByName(String name) {
	return (MDBAction)actionsByName.get(name);
    }
        
    public boolean hasActionWithName(String name) {
    	return actionsByName.containsKey(name);
    }
    
    /**
     * Implementations call add for each action; it is invoked once, from initAction.
     */
    public abstract void initializeActions();
        
    /**
     * Revalidates on every call so the layout reflects any component changes since the toolbar was
     * built.
     */
    public final JToolBar getJToolBar() {
	if(toolBar == null)
	    initJToolBar();
	toolBar.revalidate();
	return toolBar;
    }
    
    protected Iterator getActionsIterator() {
	return actions.iterator();
    }
    
    /**
     * Every action needing a selected object starts disabled and is enabled later by selection
     * events. Such actions are cast to SelectedObjectChangeListener, so they must implement it or
     * a ClassCastException occurs.
     */
    protected void configureActions(){
	Iterator iter = getActionsIterator();
	while(iter.hasNext()) {
	    MDBAction action = (MDBAction)iter.next();
	    if(action.needSelectedObject()) {
		action.setEnabled(false);
		// Without a design part view of its own, the controller subscribes the action to both the
		// logical and the relational views of the application.
		if(getDesignPartView() == null) {
		    getApplicationView().getDPVLogical().addSelectedObjectChangeListener((SelectedObjectChangeListener)action);
		    getApplicationView().getDPVRelational().addSelectedObjectChangeListener((SelectedObjectChangeListener)action);
		}
		else
		    getDesignPartView().addSelectedObjectChangeListener((SelectedObjectChangeListener)action);
	    }
	}
    }
    
    /**
     * initAction comes first so the action list exists before buttons are made from it.
     */
    private void initJToolBar() {
	initAction();    
	toolBar = new JToolBar(getToolBarName());
	toolBar.setFloatable(false);
	Iterator iter = actions.iterator();
	while(iter.hasNext()) {
	    MDBAction action = (MDBAction)iter.next();	    
	    // Actions not allowed in the toolbar are skipped, but addActionsToMenu still puts them in
	    // menus.
	    if(!action.isAllowedInToolbar())
	    	continue;
	    if(action.addToolbarSeparator())
	        toolBar.addSeparator();
	    // Toggle buttons show only the icon, with the name as tooltip; the "" + concatenation
	    // turns a null name into the text "null" instead of failing.
	    if(action.isToggleButton()) {
		JToggleButton b = new JToggleButton(action);
		b.setText("");
		b.setToolTipText(""+action.getName());
		toolBar.add(b);
		// The Select tool starts pressed, so the toolbar opens in selection mode.
		if(action.getName().equals(SELECT_CAPTION))
		    b.setSelected(true);
	    }
	    else {
		// JToolBar.add(Action) creates a JButton for the action, and its tooltip is set on that
		// button.
		toolBar.add(action).setToolTipText(""+action.getName());
	    }
	}
    }
    
    /**
     * Makes the action current in the work space of this controller's design part view, so that
     * view must not be null.
     */
    protected void updateToolbar(MDBAction action) {    
	getDesignPartView().getWorkSpace().setCurrentAction(action);
    }

    /**
     * Builds the toolbar if needed. Only JButton components get a new tooltip; JToggleButton is
     * not a JButton subclass, so toggle buttons keep the ones from initJToolBar.
     */
    public void initToolTipText() { 	        
	Component[] components = getJToolBar().getComponents();
	for(int i=0;i<components.length;i++){
	    if(components[i] instanceof JButton) {
		JButton b = (JButton)components[i];
		// The action value is looked up under a key that is itself a localized string from
		// Messages.
		b.setToolTipText(b.getAction().getValue(Messages.getString("AbstractController.Name")).toString()); //$NON-NLS-1$
	    }
	}
    }      
    
    public abstract String getToolBarName();
      
    /**
     * Adds every registered action, whether or not it is allowed in the toolbar or is an object
     * action.
     */
    public void addActionsToMenu(MenuStructure container) {
	initAction();
	Iterator iter = actions.iterator();
	while(iter.hasNext()) {
	    MDBAction action = (MDBAction)iter.next();
	    container.add(action);
	}
    }

    /**
     * Adds only object actions.
     */
    public void addObjectActionsToMenu(MenuStructure container) {
	initAction();
	Iterator iter = actions.iterator();
	while(iter.hasNext()) {
	    MDBAction action = (MDBAction)iter.next();
	    if(action.isObjectAction())
		container.add(action);
	}	
	// Enables the container's actions unless both loading and importing are true; for example
	// loading true with importing false still enables them.
	if(!ApplicationView.loading || !ApplicationView.importing)
	    container.enableActions(true);
    }
        
    public ApplicationView getApplicationView() {
    	return applicationView;
    }
    
    /**
     * Goes through the application view, unlike AbstractApplicationPanel, which asks the
     * GUIConfiguration singleton directly.
     */
    public GUIConfiguration getConfiguration() {
    	return getApplicationView().getConfiguration();
    }
    
    /**
     * Prefers the design of this controller's own design part view and falls back to the
     * application's current design when the controller has none.
     */
    public Design getDesign() {
    	if(getDesignPartView() != null)
    		return getDesignPartView().getDesign();
    	else
    		return applicationView.getCurrentDesign();
    }
    
    /**
     * Requires getDesign to return a design; a null design throws here.
     */
    public LogicalDesign getLogicalDesign() {
    	return getDesign().getLogicalDesign();
    }
      
    /**
     * Returns the relational design; the same non-null design requirement as getLogicalDesign
     * applies.
     */
    public RelationalDesign getPhysicalDesign() {
    	return getDesign().getRelationalDesign();
    }
    
    public abstract DesignPartView getDesignPartView();
    
    public abstract void setDesignPartView(DesignPartView designPartView);

    /**
     * Forwards each selection change to every action in the selection set; each must be a
     * SelectedObjectAction or the cast fails.
     */
    public void selectionChanged(SelectableObject object) {
		Iterator i = selObjActions.iterator();
		while (i.hasNext()) {
		    SelectedObjectAction a = (SelectedObjectAction)i.next();
		    a.selectionChanged(object);
		}
    }    

    /**
     * Returns the internal list itself, so a caller that changes it also changes what later
     * toolbar and menu builds use.
     */
    public Collection getActions() {
    	return actions;
    }
    
    /**
     * Temporary message that uses DEFAULT_TIMEOUT_STATUS; showStatusMessageFixed sets a message
     * without that timeout.
     */
    public void showStatusMessage(String message) {
    	getApplicationView().setTempStatusMessage(message, DEFAULT_TIMEOUT_STATUS);
    }
    
    public void showStatusMessageFixed(String message) {
    	getApplicationView().setFixedStatusMessage(message);
    }
	    
    /**
     * Uses the application's current design part view, which need not be this controller's.
     * SelectionSource is checked first; any other non-null view is a DesignPartView, so null is
     * returned only when there is no current view.
     */
    public SelectableObject getCurrentSelection(){
		DesignPartView view = getApplicationView().getCurrentDPV();
		if(view instanceof SelectionSource)
	    	return ((SelectionSource)view).getCurrentSelection();
		else if(view instanceof DesignPartView)
	    	return ((DesignPartView)view).getCurrentSelection();
		else
	    	return null;	
    }
    
    /**
     * Same as getName, so null until setName is called.
     */
    public String getLongName() {
    	return getName();
    }
    
    public String getName() {
    	return name;
    }
    
    public void setName(String name) {
    	this.name = name;
    }
    
    /**
     * No search action by default; subclasses that support search return one.
     */
    public MDBAction getSearch() {
    	return null;
    }
    
    /**
     * Paste is unsupported by default; subclasses that return true should also override paste.
     */
    public boolean canPaste() {
    	return false;
    }
    
    public void paste(Point location) {
    	
    }
    
    /**
     * Empty hooks for subclasses to override.
     */
    public void updateToolbar(){}
    public void updateActions() {}
    
    /**
     * Tolerates a null action, so callers need not check whether an optional action was created.
     */
    public void setEnabled(AbstractAction action, boolean enabled) {
    	if (action != null) {
    		action.setEnabled(enabled);
    	}
    }
    
    /**
     * Viewer mode disables editing in every controller. In logical-only mode only
     * ControllerLogical instances are editable, so a relational controller returns false;
     * otherwise every controller is editable.
     */
    protected boolean isEditable(){
    	if(ApplicationView.IS_VIEWER) 
    		return false;
    	if (ApplicationView.LOGICAL_MODEL_ONLY)
    		return (this instanceof ControllerLogical);
    	else
    		return true;
    }
}
