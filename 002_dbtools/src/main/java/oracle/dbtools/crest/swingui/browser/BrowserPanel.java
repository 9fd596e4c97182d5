/*
 * Builds the navigation panel of the modelling window: a JTree over a NavigationTreeDesign model,
 * plus a set of popup menus whose items act on the selected tree node. valueChanged turns each
 * selection into either selectedNode (one path) or selectedObjects (several paths), and every menu
 * action, the popup builder and the drag listener read those two fields instead of the event. A
 * right-button release goes through PopupListener to showPopupMenu, which picks a menu by the
 * node's type and resets item visibility and enabled state before showing it. Private helpers
 * open, close, save and delete design parts and storage designs, some on new threads with a
 * progress dialog. DragListener drops the selected nodes onto the current diagram as new shapes.
 */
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.swingui.editor.logical.AttributesNamingStandards;
import oracle.dbtools.crest.util.BirtReports_JavaMaker;
import oracle.dbtools.crest.swingui.transformations.ChangeNamePrefixDialog;
import oracle.dbtools.crest.model.design.datatypes.CollectionTypeSet;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.swingui.ControllerApplication;
import oracle.dbtools.crest.swingui.transformations.CustomTransformationsScriptsDialog;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesignSet;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.ide.dialogs.DialogUtil;
import oracle.dbtools.crest.model.design.datatypes.DistinctTypeSet;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.swingui.engineeringcompare.EngineeringCompareDialog;
import oracle.dbtools.crest.model.design.relational.FKDiscoverer;
import oracle.dbtools.crest.swingui.editor.relational.FKDiscovererDialog;
import java.io.File;
import oracle.dbtools.crest.model.design.undo.GroupRemoveEdit;
import oracle.ide.Ide;
import java.util.Iterator;
import javax.swing.JOptionPane;
import oracle.dbtools.crest.swingui.editor.relational.KeysNamingStandards;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolderCollection;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolderSet;
import oracle.dbtools.crest.model.placeholder.MeasurePlaceHolder;
import java.text.MessageFormat;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesignSet;
import oracle.dbtools.crest.swingui.editor.storage.OracleCSV_CTLFilesDialog;
import oracle.dbtools.crest.swingui.wizards.PM2PhysicalRolesDialog;
import oracle.dbtools.crest.model.design.process.RecordStructureSet;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesignSet;
import oracle.dbtools.crest.model.design.undo.RemoveDO_Edit;
import oracle.dbtools.crest.model.design.process.RoleSet;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.swingui.editor.SelectTypeDialog;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationPackageSet;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.ide.net.URLChooser;
import javax.swing.tree.TreeModel;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.swingui.editor.storage.DB2_To_Oracle_CTLFilesDialog;
import oracle.dbtools.crest.swingui.editor.storage.DBMigrationDialog;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesignSet;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.model.design.datatypes.AbstractDTObject;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.model.design.DesignSet;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.logical.ViewAttributePlaceHolder;
import oracle.dbtools.crest.model.design.relational.ViewColumnPlaceHolder;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIDocumentSet;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.businessinfo.BIResponsiblePartySet;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.swingui.logical.TVEntityView;
import oracle.dbtools.crest.swingui.relational.TVFKRelation;
import oracle.dbtools.crest.swingui.process.TVFlow;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.swingui.relational.TVView;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.TopViewPlaceHolder;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.sqlserver.AbstractStorageObjectSqlServer;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.oracle.DataBaseOracle;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseUDB;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StoredProcedure;
import oracle.dbtools.crest.swingui.relational.TVTable;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.Trigger;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import java.sql.SQLException;
import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.DesignUtilities;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.model.design.process.RecordStructure;
import oracle.dbtools.crest.model.design.process.Role;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.multidimensional.TVLink;
import oracle.dbtools.crest.swingui.multidimensional.TVRaggedHLink;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import java.util.Arrays;
import oracle.dbtools.crest.util.gui.swing.JListDialog;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.TimeLog;
import java.awt.Cursor;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import javax.swing.AbstractAction;
import java.awt.Component;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import java.util.Collections;
import java.util.Collection;
import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.persistence.xml.WXMLRelationalDesign;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import java.util.Set;
import oracle.dbtools.crest.swingui.SelectNeighborsDialog;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.swingui.datatypes.DPVDataTypes;
import oracle.dbtools.crest.swingui.multidimensional.DPVMultidimensional;
import oracle.dbtools.crest.swingui.process.DPVProcess;
import oracle.dbtools.crest.swingui.relational.DPVRelational;
import oracle.dbtools.crest.swingui.process.DPVTransformation;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.model.design.DiagramView;
import java.awt.event.InputEvent;
import javax.swing.event.MouseInputAdapter;
import java.awt.Point;
import java.awt.Rectangle;
import javax.swing.SwingUtilities;
import oracle.dbtools.crest.swingui.process.TVAgent;
import oracle.dbtools.crest.swingui.process.TVInfoStore;
import oracle.dbtools.crest.swingui.datatypes.TVStructuredType;
import java.util.Vector;

/**
 * Browser panel holding the navigation tree together with its menus and popup menus.
 */
public class BrowserPanel extends JPanel
  implements TreeSelectionListener, DefaultMaxNameLength {

    /**
     * Caption shared by every Delete item. Each menu still gets its own JMenuItem because a Swing
     * component can have only one parent, so adding one item to a second popup would pull it out
     * of the first.
     */
    private static final String DELETE = Messages
            .getString("BrowserPanel.Delete");
    /**
     * Caption for the Go to diagram submenu. It is read once, when the gotoDiagramMenu field
     * initializer below runs; unlike the other captions it is neither private nor final.
     */
    static String GO_TO_MENU = Messages.getString("BrowserPanel.GoToDiagram");
    /**
     * Caption shared by all Properties items, with one JMenuItem per menu for the same
     * single-parent reason as DELETE.
     */
    private static final String PROPERTIES_ITEM = Messages
            .getString("BrowserPanel.Properties");
    /**
     * Log prefix used when one storage design is saved. saveSD and doSave append the design name
     * with no separator, so the message text itself must supply any trailing space.
     */
    private static final String SAVING_PHYSICAL_DESIGN = Messages
            .getString("BrowserPanel.SavingPhysicalDesign");
    /**
     * Built lazily by getJTree, which the constructor calls first, so it is set before any
     * listener can fire. Most code goes through getJTree, while DragListener and expandAllNode
     * read this field directly.
     */
    private JTree tree = null;

	/** The applicationview. */
	private ApplicationView applicationView;

	/** The selected node. */
	private Object selectedNode = null;

    /**
     * Holds the mapped objects only when two or more paths are selected, and valueChanged then
     * leaves selectedNode null. A single selection leaves this list empty, so showPopupMenu, the
     * multi-selection actions and the drag code test its size to tell the two cases apart.
     */
    private List selectedObjects = new ArrayList();

    /**
     * Shared menu for ordinary model objects, designs, the process model and business info nodes.
     * showPopupMenu reuses it for all of them and sets every item's visibility again each time; it
     * also removes and re-adds gotoDiagramMenu and subviewWithNeighbours, so the set of items
     * changes from one showing to the next.
     */
    private JPopupMenu popupMenu = new JPopupMenu(); //popup menu for relations, folders, tables
    
    /**
     * Menu for a multi-selection. It receives copy and delete only outside viewer mode, and
     * showPopupMenu shows it only when at least one selected object is a design object that is not
     * a Domain.
     */
    private JPopupMenu pmMultiSelected = new JPopupMenu();

	/** The popup menu for subviews and displays. */
	private JPopupMenu popupMenuSW = new JPopupMenu();

	/** The popup menu for the tree. */
	private JPopupMenu pmTree = new JPopupMenu();

	/** The expand item. */
	private JMenuItem expandItem = new JMenuItem(Messages.getString("BrowserPanel.ExpandAll")); //$NON-NLS-1$

	/** The Go to diagram menu */
	private JMenu gotoDiagramMenu = new JMenu(GO_TO_MENU);

	/** The collapse item. */
	private JMenuItem collapseItem = new JMenuItem(Messages.getString("BrowserPanel.CollapseAll")); //$NON-NLS-1$

	/** The copy item. */
	private JMenuItem copyItem = new JMenuItem(Messages.getString("BrowserPanel.Copy")); //$NON-NLS-1$

    /**
     * Separate copy item for pmMultiSelected: its action copies every copyable design object in
     * selectedObjects, while copyItem copies only selectedNode.
     */
    private JMenuItem copyMSItem = new JMenuItem(Messages
            .getString("BrowserPanel.Copy"));
	
	/** The paste item. */
	private JMenuItem pasteItem = new JMenuItem(Messages.getString("BrowserPanel.Paste"));  //$NON-NLS-1$

	/**
	 * Not added to any menu at build time. showPopupMenu appends it to popupMenu only for nodes
	 * that pass hasCreateSubviewWithNeighbours, which accepts Table alone, and removes it for
	 * every other node.
	 */
	private JMenuItem subviewWithNeighbours = new JMenuItem(Messages.getString("BrowserPanel.CreateSubviewWithNeighbours")); //$NON-NLS-1$
	
	/** The delete item. */
	private JMenuItem delItem = new JMenuItem(DELETE);

    /**
     * Delete item of popupSchemaObject. It runs the same deleteObject path as delItem, where
     * SchemaObject is handled in the last type branch.
     */
    private JMenuItem schemaDelItem = new JMenuItem(DELETE);

	/** The delete in multi-selection item. */
	private JMenuItem delMSItem = new JMenuItem(DELETE);

	/** The properties item. */
	private JMenuItem propsItem = new JMenuItem(PROPERTIES_ITEM);

    /**
     * Properties item of popupSchemaObject; its action opens a dialog only when the selected node
     * is a SchemaObject and does nothing otherwise.
     */
    private JMenuItem schemaPropsItem = new JMenuItem(PROPERTIES_ITEM);

	/** The delete item for the subviews and displays popup menu. */
	private JMenuItem delSW = new JMenuItem(DELETE);

	/** The create subview item for the design parts popup menu. */
	private JMenuItem miCreateSubview = new JMenuItem(Messages.getString("BrowserPanel.CreateSubView")); //$NON-NLS-1$
	/**
	 * Builds a new subview from the tables and views whose schema object is the selected schema;
	 * nothing is created when the schema owns none of them.
	 */
	private JMenuItem miCreateSchemaSubview = new JMenuItem(Messages.getString("BrowserPanel.CreateSubView")); //$NON-NLS-1$
	/**
	 * Brings every subview tied to a schema of the selected schema's name in line with that
	 * schema's current tables and views.
	 */
	private JMenuItem miUpdateSchemaSubviews = new JMenuItem(Messages.getString("BrowserPanel.UpdateSubViews")); //$NON-NLS-1$

    /**
     * Separator after miCreateSubview. showPopupMenu copies the item's visibility onto it, so
     * hiding the item never leaves two separators side by side.
     */
    private JPopupMenu.Separator sepSubview = new JPopupMenu.Separator();

	/** The create display item for the design parts popup menu. */
	private JMenuItem miCreateDisplay = new JMenuItem(Messages.getString("BrowserPanel.CreateDisplay")); //$NON-NLS-1$

    /**
     * Separator after miCreateDisplay, shown and hidden together with that item in showPopupMenu.
     */
    private JPopupMenu.Separator sepDisplay = new JPopupMenu.Separator();

	/** The show item for subviews and displays popup menu. */
	private JMenuItem showSW = new JMenuItem(Messages.getString("BrowserPanel.ShowDiagram")); //$NON-NLS-1$

	/** The hide item for subviews and displays popup menu. */
	private JMenuItem closeSW = new JMenuItem(Messages.getString("BrowserPanel.HideDiagram")); //$NON-NLS-1$

	/** The properties item for subviews and displays popup menu. */
	private JMenuItem propsSW = new JMenuItem(PROPERTIES_ITEM);

	/** The create subview item for subviews and displays popup menu. */
	private JMenuItem miSubviewSW = new JMenuItem(Messages.getString("BrowserPanel.CreateSubView")); //$NON-NLS-1$
	
	/** The create subview item as item that is selected for subviews and displays popup menu. */
	private JMenuItem miSubviewAsSW = new JMenuItem(Messages.getString("BrowserPanel.CreateSubViewAs")); //$NON-NLS-1$	

	/** The create display item for subviews and displays popup menu. */
	private JMenuItem miDisplaySW = new JMenuItem(Messages.getString("BrowserPanel.CreateDisplay")); //$NON-NLS-1$

    /**
     * Its base layout is Delete, separator, Properties, then a separator and the versioning menu;
     * addPopupMenuSOAdditionalMenuItems rebuilds it per object to put that object's own actions in
     * front.
     */
    private JPopupMenu popupMenuSO = new JPopupMenu(); //Storage Object popup menu
    /**
     * Holds only the New item, and only in full editable mode; showPopupMenu also shows it only in
     * that mode.
     */
    private JPopupMenu popupMenuSOSet = new JPopupMenu(); //Storage Objects Set popup menu
    /**
     * New and Save All are added only in full editable mode and Close All always, so viewer and
     * logical-only modes see a menu with Close All alone.
     */
    private JPopupMenu popupMenuSDSet = new JPopupMenu(); //Physical Design Set popup menu
    /**
     * Built once in initSDPart and then adjusted by processSMMenu on each showing: fixed items are
     * shown or hidden by the design's open state, and optional items are appended or removed
     * together with their separators.
     */
    private JPopupMenu popupMenuSD = new JPopupMenu(); //Physical Design popup menu

    //storage object items
    private JMenuItem newItemSO = new JMenuItem(Messages.getString("BrowserPanel.New"));
    private JMenuItem delItemSO = new JMenuItem(BrowserPanel.DELETE);
    private JMenuItem propsItemSO = new JMenuItem(BrowserPanel.PROPERTIES_ITEM);

    //storage design items
    private JMenuItem newSD = new JMenuItem(Messages.getString("BrowserPanel.New"));
    /**
     * Saves every storage design of the selected set through saveAllSD, which refuses with a
     * warning while the main design is still new.
     */
    private JMenuItem saveAllSD = new JMenuItem(Messages
            .getString("BrowserPanel.SaveAll"));
    /**
     * Closes each design of the selected set that the application view agrees to close; the others
     * stay open.
     */
    private JMenuItem closeAllSD = new JMenuItem(Messages
            .getString("BrowserPanel.CloseAll"));

    /**
     * processSMMenu enables and shows this only while the selected storage design is open.
     */
    private JMenuItem saveSD = new JMenuItem(Messages
            .getString("BrowserPanel.Save"));
    /**
     * Shown only while the storage design is closed; the load itself runs on a worker thread in
     * openSD.
     */
    private JMenuItem openSD = new JMenuItem(Messages
            .getString("BrowserPanel.Open"));
    /**
     * Shown only while the storage design is open; closeSD asks the application view before
     * closing.
     */
    private JMenuItem closeSD = new JMenuItem(Messages
            .getString("BrowserPanel.Close"));
    /**
     * Precedes Delete in popupMenuSD; both are added only outside viewer mode.
     */
    private JPopupMenu.Separator sepDeleteSD = new JPopupMenu.Separator();
    private JMenuItem deleteSD = new JMenuItem(Messages
            .getString("BrowserPanel.Delete"));
    /**
     * Follows cloneFromSD; processSMMenu gives it the same visibility, so it disappears whenever
     * the design is closed.
     */
    private JPopupMenu.Separator sepCloneFromSD = new JPopupMenu.Separator();
    /**
     * Separator before Properties in popupMenu. showPopupMenu hides it for Domain nodes, for
     * predefined data type objects, and for the process model and business info nodes.
     */
    private JPopupMenu.Separator sepProperties = new JPopupMenu.Separator();
    /**
     * Loads the physical data of another compatible site into the selected storage design; see
     * cloneSD.
     */
    private JMenuItem cloneFromSD = new JMenuItem(Messages
            .getString("BrowserPanel.Clonefrom"));
    /**
     * Kept out of popupMenuSD at build time. processSMMenu appends it after a new separator when
     * the open design has a space calculation, and removes both otherwise.
     */
    private JMenuItem showSCalcSD = new JMenuItem(Messages
            .getString("BrowserPanel.SpaceCalculation"));

    /**
     * Optional item managed by processSMMenu: present, with a separator before it, only while an
     * open design of one specific storage class is selected.
     */
    private JMenuItem miDBMigration = new JMenuItem(Messages
            .getString("BrowserPanel.DatabaseMigrationOracle9i"));

    /**
     * Optional item managed by processSMMenu together with miImportStorageObjects, for open
     * designs of the abstract storage class its action tests.
     */
    private JMenuItem miDB2Oracle_CTLFiles = new JMenuItem(Messages
            .getString("BrowserPanel.GenerateOracleDB2Data"));
	/**
	 * Added to popupMenuDesPart only in debug mode; its action opens the dialog for whatever node
	 * is selected, as long as one is.
	 */
	private JMenuItem miOracleCSV_CTLFiles = new JMenuItem(Messages.getString("BrowserPanel.GenerateOracleCTLCSVData")); //$NON-NLS-1$

    /**
     * Optional processSMMenu item, added and removed together with the data generation item above.
     */
    private JMenuItem miImportStorageObjects = new JMenuItem(Messages
            .getString("BrowserPanel.ImportStorageObjectsFromDDL"));

    /**
     * Optional processSMMenu item, present only while the open design reports distinct types.
     */
    private JMenuItem distinctTypesSD = new JMenuItem(Messages
            .getString("BrowserPanel.DistinctTypes"));

    /**
     * Optional processSMMenu item, present only while the open design reports user-defined types.
     */
    private JMenuItem userDefinedTypesSD = new JMenuItem(Messages
            .getString("BrowserPanel.UserDefinedTypes"));

	/** The popup menu for design parts. */
	private JPopupMenu popupMenuDesPart = new JPopupMenu();

	/**
	 * Enabled only for an unloaded relational design whose main design is not new; the load runs
	 * on a worker thread in openDesignPart.
	 */
	private JMenuItem openDesignPart = new JMenuItem(Messages.getString("BrowserPanel.Open")); //$NON-NLS-1$
	/**
	 * Enabled for a loaded part that has unsaved changes in the part or in its storable objects,
	 * inside a design that is not new.
	 */
	private JMenuItem saveDesignPart = new JMenuItem(Messages.getString("BrowserPanel.Save")); //$NON-NLS-1$
	/**
	 * Enabled only for a loaded relational design of a saved design; closeDesignPart may ask
	 * whether to save first.
	 */
	private JMenuItem closeDesignPart = new JMenuItem(Messages.getString("BrowserPanel.Close")); //$NON-NLS-1$
	/**
	 * Shows the main diagram of a loaded part whose main view is hidden; business info designs
	 * never qualify.
	 */
	private JMenuItem showDPMainD = new JMenuItem(Messages.getString("BrowserPanel.Show")); //$NON-NLS-1$
	/**
	 * Hides the main diagram; enabled only when the part is loaded and its main view is visible,
	 * the reverse of showDPMainD.
	 */
	private JMenuItem closeDPMainD = new JMenuItem(Messages.getString("BrowserPanel.Hide")); //$NON-NLS-1$
	/**
	 * Visible only for multidimensional designs and enabled while their compact diagram is hidden.
	 */
	private JMenuItem showMDDPCompact = new JMenuItem(Messages.getString("BrowserPanel.ShowCompactModel")); //$NON-NLS-1$
	/**
	 * Visible only for multidimensional designs and enabled while their compact diagram is shown.
	 */
	private JMenuItem closeMDDPCompact = new JMenuItem(Messages.getString("BrowserPanel.HideCompactModel")); //$NON-NLS-1$
	/**
	 * Added only in full editable mode and visible only for multidimensional designs; it engineers
	 * the model out to a storage design.
	 */
	private JMenuItem feMDMToOracle = new JMenuItem(Messages.getString("BrowserPanel.EngineerToOracleModel")); //$NON-NLS-1$
    /**
     * Separator before the engineering pair, given the same visibility as feMDMToOracle.
     */
    private JPopupMenu.Separator sepMDM_Oracle = new JPopupMenu.Separator();
    
    /**
     * Separator before the compact model items, visible only for multidimensional designs.
     */
    private JPopupMenu.Separator sepMDCompact = new JPopupMenu.Separator();
	/**
	 * Engineers a multidimensional model back in from a storage design; its action first makes the
	 * selected model the design's current multidimensional design.
	 */
	private JMenuItem reMDMFromOracle = new JMenuItem(Messages.getString("BrowserPanel.EngineerFromOracleModel")); //$NON-NLS-1$

	/**
	 * Visible only for data flow designs in full editable mode; opens the dialog that transfers
	 * process model roles.
	 */
	private JMenuItem pm2PhysicalRoles = new JMenuItem(Messages.getString("BrowserPanel.TransferProcessModelRolesToPhysicalRoles")); //$NON-NLS-1$
    
    /**
     * Separator before pm2PhysicalRoles, shown only for data flow designs.
     */
    private JPopupMenu.Separator sep1 = new JPopupMenu.Separator();

    /**
     * Separator after the open, save and close items; showPopupMenu makes it visible only when at
     * least one of the three is.
     */
    private JPopupMenu.Separator sep2 = new JPopupMenu.Separator();

    /**
     * Properties item of the design part menu, enabled only while the part is loaded.
     */
    private JMenuItem propsDesPart = new JMenuItem(PROPERTIES_ITEM);

    /**
     * Deletes a design part after a Yes confirmation; which removal call runs depends on the
     * part's type.
     */
    private JMenuItem delDesPart = new JMenuItem(DELETE);

    /**
     * Holds only New Relational Model, and only in full editable mode.
     */
    private JPopupMenu popupMenuRelDesigns = new JPopupMenu();

    /**
     * Opens SelectTypeDialog over the entities of a logical design or the tables of a relational
     * design.
     */
    private JMenuItem miSelectType = new JMenuItem(Messages.getString("BrowserPanel.SetClassificationTypes"));

    /**
     * Separator after miSelectType, following that item's visibility.
     */
    private JPopupMenu.Separator sepSelectType = new JPopupMenu.Separator();
    
    /**
     * Visible only for relational designs.
     */
    private JMenuItem miKeysNamingStandards = new JMenuItem(Messages.getString("BrowserPanel.ApplyNamingStandardsToKeysAndConstraints"));

    /**
     * Visible only for logical designs.
     */
    private JMenuItem miAttributesNamingStandards = new JMenuItem(Messages.getString("BrowserPanel.ApplyNamingStandards"));

    /**
     * Visible only for logical designs; asks the logical model to build a glossary from itself.
     */
    private JMenuItem miCreateGlossary = new JMenuItem(Messages.getString("BrowserPanel.CreateGlossary"));

    /**
     * Debug-only item that rewrites names, comments, notes and domain texts across the whole
     * design through convertString.
     */
    private JMenuItem miBritReportsQueries = new JMenuItem(Messages
            .getString("BrowserPanel.GenerateQueriesForBritReports"));
    /**
     * Asks for a folder and generates Java sources for the selected relational design there.
     */
    private JMenuItem miBritReportsClasses = new JMenuItem(Messages
            .getString("BrowserPanel.GenerateJavaForBritReports"));

    /**
     * Visible only for relational designs.
     */
    private JMenuItem miReplaceNamePrefix = new JMenuItem(Messages.getString("BrowserPanel.ChangeObjectNamesPrefix"));
    
    /**
     * Visible for logical and relational designs in full editable mode; the dialog receives the
     * model kind as a plain string.
     */
    private JMenuItem miApplyCustomTransformationScripts = new JMenuItem(Messages.getString("BrowserPanel.ApplyCustomTransformationScripts"));
    
    /**
     * Visible only for relational designs in full editable mode.
     */
    private JMenuItem miDiscoverForeignKeys = new JMenuItem(Messages.getString("BrowserPanel.DiscoverForeignKeys"));

    /**
     * Prefix change for the objects of one subview; it sits in popupMenuSW and is hidden for
     * logical subviews.
     */
    private JMenuItem miReplaceNamePrefixSW = new JMenuItem(Messages.getString("BrowserPanel.ChangeSubViewObjectNamesPrefix"));

    /**
     * Forward engineering item, visible only for logical designs.
     */
    private JMenuItem miFE = new JMenuItem(MenuUtils.getMnemonicStr(AbstractController.FORWARD_ENGINEER_CAPTION));

    /**
     * Reverse engineering item, visible only for relational designs.
     */
    private JMenuItem miRE = new JMenuItem(MenuUtils.getMnemonicStr(AbstractController.REVERSE_ENGINEER_CAPTION));

    /**
     * Separator before the engineering items, visible for logical and relational designs.
     */
    private JPopupMenu.Separator sepEngineering = new JPopupMenu.Separator();
    /**
     * Separator after the naming standard items, visible when either standards item is.
     */
    private JPopupMenu.Separator sepKeysNamingStandards = new JPopupMenu.Separator();

    private JPopupMenu popupMenuDFD = new JPopupMenu(); //popup menu for DataFlowDiagram

    private JPopupMenu popupMenuMDD = new JPopupMenu(); //popup menu for MDD

    /**
     * Holds New Role, filled only in full editable mode.
     */
    private JPopupMenu popupMenuRole = new JPopupMenu();

    /**
     * Holds New Distinct Type, filled only in full editable mode.
     */
    private JPopupMenu popupMenuDistinctType = new JPopupMenu();

    /**
     * Holds New Collection Type, filled only in full editable mode but shown whenever the panel is
     * not in viewer mode.
     */
    private JPopupMenu popupMenuCollectionType = new JPopupMenu();

    private JPopupMenu popupMenuRecStructure = new JPopupMenu(); //popup menu for RecordStructure

    private JPopupMenu popupMenuTrPackage = new JPopupMenu(); //popup menu for TransformationPackage

    private JPopupMenu popupMenuTrTask = new JPopupMenu(); //popup menu for TransformationTask
    /**
     * Properties of the transformation task menu; always added, unlike New and Delete.
     */
    private JMenuItem trTaskPropsItem = new JMenuItem(PROPERTIES_ITEM);
    /**
     * Delete of the transformation task menu, added only in full editable mode.
     */
    private JMenuItem trTaskDelItem = new JMenuItem(DELETE);


    private JPopupMenu popupMeasureFolder = new JPopupMenu(); //popup menu for MeasureFolder with Sub-folder

    private JPopupMenu popupSubMeasureFolder = new JPopupMenu(); //popup menu for MeasureFolder

    private JPopupMenu popupMenuMeasureFolder = new JPopupMenu(); //popup menu for MeasureFolder

    /**
     * Creates a relational model in the selected RelationalDesignSet and makes it usable at once.
     */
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

    /**
     * Creates a transformation package in the selected TransformationPackageSet, with no property
     * dialog.
     */
    private JMenuItem newTrPackage = new JMenuItem(Messages
            .getString("BrowserPanel.NewPackage"));

    /**
     * Creates a transformation task in the selected package and shows its main diagram.
     */
    private JMenuItem newTrTask = new JMenuItem(Messages
            .getString("BrowserPanel.NewTransformationTask"));

    /**
     * Creates a top-level measure folder from the MeasureFolderCollection node.
     */
    private JMenuItem newMeasureFolder = new JMenuItem(Messages
            .getString("BrowserPanel.NewMeasureFolder"));

    /**
     * Creates a child folder under the folder that owns the selected Subfolders collection.
     */
    private JMenuItem newSubMeasureFolder = new JMenuItem(Messages
            .getString("BrowserPanel.NewSubFolder"));

    /**
     * Properties item of the measure folder menu, always added.
     */
    private JMenuItem mfPropsItem = new JMenuItem(PROPERTIES_ITEM);

    /**
     * Delete item of the measure folder menu; deletion removes the subfolders too.
     */
    private JMenuItem mfdelItem = new JMenuItem(DELETE);

    private JMenuItem newDistinctType = new JMenuItem(Messages
            .getString("BrowserPanel.NewDistinctType"));

    private JMenuItem newCollectionType = new JMenuItem(Messages
            .getString("BrowserPanel.NewCollectionType"));

    /**
     * Holds New Subview; shown for SubViewObjectSet nodes whose descriptor is the subview type.
     */
    private JPopupMenu popupMenuNewSubView = new JPopupMenu();

    /**
     * Holds New Display; shown for SubViewObjectSet nodes whose descriptor is the display type.
     */
    private JPopupMenu popupMenuNewDisplay = new JPopupMenu();

    private JMenuItem newSubViewItem = new JMenuItem(Messages
            .getString("BrowserPanel.NewSubView"));

    private JMenuItem newDisplayItem = new JMenuItem(Messages
            .getString("BrowserPanel.NewDisplay"));

    /**
     * Path under the last right-button release, set by PopupListener and null when the release
     * missed every row. deleteObject expands and selects its parent after a removal, the close
     * design part action collapses it, and showPopupMenu falls back to it when selectedNode is
     * null.
     */
    private TreePath treePath;

    /**
     * One instance is registered for both mouse and motion events, so its drag flag and saved
     * paths carry over from press to drag to release.
     */
    private DragListener dragListener = new DragListener();

    /**
     * Set by expandAll and cleared by collapseAll. A double click on a DesignSet node chooses
     * between the two from this flag, not from the tree's current state.
     */
    private boolean expanded = false;

    /**
     * True only while clearTree empties the model, so valueChanged ignores the selection events
     * the clearing fires.
     */
    private boolean closing = false;
    
    /**
     * Disabled by the constructor in viewer mode; pmTree still lists it.
     */
    private JMenuItem newDesignItem = new JMenuItem(Messages
            .getString("BrowserPanel.NewDesign"));
    /**
     * Shown in popupMenu only for Design nodes; its action makes the node the current design
     * first.
     */
    private JMenuItem closeDesignItem = new JMenuItem(Messages
            .getString("BrowserPanel.CloseDesign"));
    /**
     * Closes every open design through the application view.
     */
    private JMenuItem closeAllDesignsItem = new JMenuItem(Messages
            .getString("BrowserPanel.CloseAllDesigns"));
    /**
     * Separator before saveDesignItem, visible only for Design nodes.
     */
    private JPopupMenu.Separator sepSaveDesignItem = new JPopupMenu.Separator();
    /**
     * Visible only for Design nodes; designs in an older format are not saved from here.
     */
    private JMenuItem saveDesignItem = new JMenuItem(Messages
            .getString("BrowserPanel.SaveDesign"));
    
    /**
     * Holds New Schema, outside viewer mode only.
     */
    private JPopupMenu popupMenuNewSchema = new JPopupMenu();
    private JMenuItem newSchemaItem = new JMenuItem(Messages.getString("BrowserPanel.NewSchema"));
    /**
     * Delete, subview and Properties items for a schema object, filled only outside viewer mode;
     * the versioning menu is appended afterwards in every mode.
     */
    private JPopupMenu popupSchemaObject = new JPopupMenu(); //Schema Object popup menu 
    
    /**
     * Separator before gotoDiagramMenu in popupMenu; it stays even when that submenu is removed
     * for a node.
     */
    private JPopupMenu.Separator sepVersioning = new JPopupMenu.Separator();
    
    private static final Logger LOGGER = new Logger(BrowserPanel.class);

    /**
     * Model of the tree, created in getJTree. Helpers call updateSubtree on it after a part or
     * storage design is opened, closed or created so that branch of the tree is rebuilt.
     */
    NavigationTreeDesign navigationTreeDesign; 
    
    /**
     * Part being opened by openDesignPart's worker thread, which reads it back through this field;
     * it always holds the most recently requested part.
     */
    DesignPart loadingDesignPart;
    
    /**
     * Order matters here: the tree must exist before initLogRelDomPart registers PopupListener on
     * it, and initVersioningMenu runs last so the versioning entries land at the end of menus
     * already filled.
     */
    public BrowserPanel(ApplicationView applicationView) {
        this.applicationView = applicationView;
        setLayout(new BorderLayout());
        // Selection changes feed selectedNode and selectedObjects through valueChanged.
        getJTree().addTreeSelectionListener(this);
        // The same drag listener handles presses, releases and motion.
        getJTree().addMouseListener(dragListener);
        getJTree().addMouseMotionListener(dragListener);
        add(new JScrollPane(getJTree()), BorderLayout.CENTER);

        initLogRelDomPart();
        initSDPart();
        initVersioningMenu();
                
        // Viewer mode can still browse and use the tree menu, but cannot create a design from it.
        if (ApplicationView.IS_VIEWER)
        {
            newDesignItem.setEnabled(false);
        }
    }


	/**
	 * Wires up the menu item actions and builds the popup menus.
	 */
	private void initLogRelDomPart() {
		// The clipboard is cleared before the check, so choosing Copy on a node that cannot be
		// copied still empties what was copied earlier.
		copyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getAppView().clearCopiedObjects();
				if (selectedNode != null) {
					if (selectedNode instanceof DesignObject) {
						DesignObject o = (DesignObject) selectedNode;
						if (o.canCopy()) {
							getAppView().addCopiedObject(o);
						}
					}
				}
			}
		});
		// Clears the clipboard, then adds each copyable design object of the multi-selection in
		// selection order; nodes that are not design objects are skipped.
		copyMSItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getAppView().clearCopiedObjects();
				if (selectedObjects.size() > 0) {
					Iterator it = selectedObjects.iterator();
					while (it.hasNext()) {
						Object o = it.next();
						if (o instanceof DesignObject) {
							DesignObject dob = (DesignObject) o;
							if (dob.canCopy()) {
								getAppView().addCopiedObject(dob);
							}
						}
					}
				}
			}
		});

		// The selected node is the paste target and decides itself where the copied objects go;
		// nothing happens if it refuses canPaste.
		pasteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignObject) {
						DesignObject o = (DesignObject) selectedNode;
						if (o.canPaste()) {
							o.paste();
						}
					}
				}
			}
		});

		// Single delete; undo is posted inside deleteObject because suppression is passed as
		// false.
		delItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					deleteObject(selectedNode, false);
				}
			}
		});
		
		schemaDelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					deleteObject(selectedNode, false);
				}
			}
		});

		// Tree editing is switched off while the group is removed so no rename can start on a
		// disappearing node, and the finally block switches it back on even if a removal throws.
		delMSItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedObjects.size() > 0) {
						getJTree().setEditable(false);
						try {
							// filterObjects removes contained items whose container is also
							// selected and moves connections to the front, so links are deleted
							// before the shapes they join.
							java.util.List list = filterObjects(selectedObjects);
							// The first design object supplies the design part that owns the group
							// undo edit.
							DesignObject firstdob = getFirstDesignObject(list);	
							Object[] selected = list.toArray();
							// The group path runs with one or more filtered items and at least
							// one design object; with no filtered item nothing is deleted by
							// this action.
							if (selected.length > 0 && firstdob != null) {	
								// All removals of this action are collected under one undo edit,
								// so one undo restores the whole group.
								GroupRemoveEdit removeEdit = new GroupRemoveEdit(firstdob);
								for (int i = 0; i < selected.length; i++) {
									Object obj = selected[i];
									// Subview placeholders are deleted directly and add nothing to
									// the group edit.
									if (obj instanceof DesignPartViewPlaceHolder) {
										DesignPartView dpv = ((DesignPartViewPlaceHolder) obj).getDesignPartView();
										dpv.getDesignPart().deleteSubview(dpv);
									} else if (obj instanceof DesignObject) {
										DesignObject dob = (DesignObject) obj;						
										// The undo step for this object is recorded in the group
										// first; deleteObject then runs with suppression true so
										// no second, separate undo edit is posted.
										RemoveDO_Edit.addUndoableRemoveEditForObject(removeEdit, dob);
										deleteObject(dob, true);
									}
								}
								// The group is posted only when it holds at least one edit, so
								// deleting only subviews leaves no undo entry.
								removeEdit.end();
								if(removeEdit.getNumberOfEdits()>0)
									firstdob.getDesignPart().postUndoableEdit(removeEdit);			
								
							}
						} finally {
							getJTree().setEditable(true);
						}	
				}
			}
		});

		// A MeasurePlaceHolder is tested first and opens the dialog of the design object it wraps;
		// otherwise the first match among DesignObject, Design and ModelIDObject supplies the
		// dialog.
		propsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MeasurePlaceHolder) {		
						((MeasurePlaceHolder)selectedNode).getDesignObject().showPropertyDialog();
					} else if (selectedNode instanceof DesignObject) {
						((DesignObject) selectedNode).showPropertyDialog();
					} else if (selectedNode instanceof Design) {
						((Design) selectedNode).showPropertyDialog();
					} else if (selectedNode instanceof ModelIDObject) {
						((ModelIDObject) selectedNode).showPropertyDialog();
					}
				}
			}
		});
		
		// Opens the schema's own property dialog; other node types are ignored.
		schemaPropsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof SchemaObject) {
						((SchemaObject) selectedNode).showPropertyDialog();
					}
				}
			}
		});

		// Acts only for nodes passing hasCreateSubviewWithNeighbours, which means tables; the
		// dialog that chooses the neighbourhood opens inside createSubviewWithNeighbours.
		subviewWithNeighbours.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (hasCreateSubviewWithNeighbours((ModelIDObject)selectedNode)) {
						createSubviewWithNeighbours(selectedNode);
					}
				}
			}
		});

		// Delete for a transformation task, going through the common deleteObject path.
		trTaskDelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					deleteObject(selectedNode, false);
				}
			}
		});

		// Opens the property dialog of a selected design object, here the transformation task.
		trTaskPropsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignObject) {
						((DesignObject) selectedNode).showPropertyDialog();
					}
				}
			}
		});

		// The new relational model is made usable at once: marked loaded so nothing is read from
		// storage, its main diagram shown, name length limits set from its RDBMS type, made the
		// design's current relational design, and marked dirty so it is included in the next save.
		newPdesItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof RelationalDesignSet) {
						DesignPart part = (DesignPart) ((RelationalDesignSet) selectedNode).createElement(null);
						part.setLoaded(true);
						part.setMainViewVisible(true);
						setDefaultValues(part);
						part.getDesign().setRelationalDesign((RelationalDesign) part);
						part.setDirty(true);
					}
				}
			}
		});

		// A collection whose element descriptor is DataFlowDesignSet gets a new data flow diagram
		// from the process model, which becomes the current one, is marked loaded and dirty, and
		// shows its main view. A RoleSet node instead gets a new role without a dialog.
		newDFD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignObjectCollection) {
						if (((DesignObjectCollection) selectedNode).getElementDescriptor() == DataFlowDesignSet.class) {
							DataFlowDesign dfd = ((DesignObjectCollection) selectedNode).getDesign().getProcessModel()
									.addDataFlowDesign(null);
							((DesignObjectCollection) selectedNode).getDesign().getProcessModel().setDataFlowDesign(dfd);
							dfd.setLoaded(true);
							dfd.setMainViewVisible(true);
							dfd.setDirty(true);
						}
					} else if (selectedNode instanceof RoleSet) {
						((RoleSet) selectedNode).createRole(null);
					}
				}
			}
		});

		// The new multidimensional model becomes the design's current one, is marked loaded and
		// dirty, and shows its main view.
		newMDD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MultidimensionalDesignSet) {
						MultidimensionalDesign md = ((MultidimensionalDesignSet) selectedNode).getDesign()
								.addMultidimensionalDesign(null);
						((MultidimensionalDesignSet) selectedNode).getDesign().setMultidimensionalDesign(md);
						md.setLoaded(true);
						md.setMainViewVisible(true);
						md.setDirty(true);
					}
				}
			}
		});

		// Creates a role and opens its property dialog so the user can fill it in at once.
		newRole.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof RoleSet) {
						((RoleSet) selectedNode).createRole(null).showPropertyDialogOnNew();
					}
				}
			}
		});

		// The collection's parent is taken as the multidimensional design, whose folder set
		// creates a top-level folder and opens its dialog.
		newMeasureFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null && selectedNode instanceof MeasureFolderCollection) {
					MultidimensionalDesign design = (MultidimensionalDesign) ((MeasureFolderCollection) selectedNode).getParent();
					design.getMeasureFolderSet().createMeasureFolder(null).showPropertyDialogOnNew();
				}
			}
		});

		// Reached from a Subfolders collection: its parent is the folder that receives the child,
		// created in that folder's own set with the parent passed in.
		newSubMeasureFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null && selectedNode instanceof DesignObjectCollection) {
					MeasureFolder parentFolder = (MeasureFolder) ((DesignObjectCollection) selectedNode).getParent();
					MeasureFolderSet folderSet = (MeasureFolderSet) parentFolder.getDesignObjectSet();
					folderSet.createMeasureFolder(null, parentFolder).showPropertyDialogOnNew();
				}
			}
		});

		// Opens the property dialog of the selected folder.
		mfPropsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignObject) {
						((DesignObject) selectedNode).showPropertyDialog();
					}
				}
			}
		});

		// Goes through deleteMeasureFolder, which removes all subfolders before the folder itself.
		mfdelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MeasureFolder) {
						deleteMeasureFolder((MeasureFolder) selectedNode);
					}
				}
			}
		});

		// Creates a record structure in the selected set and opens its property dialog.
		newRecStructure.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof RecordStructureSet) {
						((RecordStructureSet) selectedNode).createRecordStructure(null).showPropertyDialogOnNew();
					}
				}
			}
		});

		// Creates a distinct type in the selected set and opens its property dialog.
		newDistinctType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DistinctTypeSet) {
						((DistinctTypeSet) selectedNode).createDistinctType(null).showPropertyDialogOnNew();
					}
				}
			}
		});

		// A CollectionTypeSet creates the type with no dialog; a plain collection of collection
		// types delegates to its parent data types design and then opens the new type's dialog.
		newCollectionType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof CollectionTypeSet) {
						((CollectionTypeSet) selectedNode).createCollectionType(null);
					} else if (selectedNode instanceof DesignObjectCollection) {
						((DataTypesDesign) ((DesignObjectCollection) selectedNode).getParent()).createCollectionType().showPropertyDialogOnNew();
					}
				}
			}
		});

		// Creates a transformation package in the selected set.
		newTrPackage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof TransformationPackageSet) {
						((TransformationPackageSet) selectedNode).createTransformationPackage(null);
					}
				}
			}
		});

		// The new task shows its main diagram and is marked dirty so it is saved with the design.
		newTrTask.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof TransformationPackage) {
						TransformationTask tt = ((TransformationPackage) selectedNode).createTransformationTask();
						tt.setMainViewVisible(true);
						tt.setDirty(true);
					}
				}
			}
		});

		// Acts only when the set's parent is a design part; the subview is created from that
		// part's main view.
		newSubViewItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null && selectedNode instanceof SubViewObjectSet && (((SubViewObjectSet) selectedNode).getParent() instanceof DesignPart)) {
					DesignPart part = (DesignPart) ((SubViewObjectSet) selectedNode).getParent();
					getAppView().createSubview(part.getMainView());
				}
			}
		});

		// A display is a subordinate view of the main view: it is added, filled from the main view
		// with copyToDPV, and then selected in the main view's tabbed pane. Nothing happens when
		// the main view refuses canCreateDisplays.
		newDisplayItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null && selectedNode instanceof SubViewObjectSet && (((SubViewObjectSet) selectedNode).getParent() instanceof DesignPart)) {
					DesignPart part = (DesignPart) ((SubViewObjectSet) selectedNode).getParent();
					DesignPartView mainView = part.getMainView();
					if (mainView.canCreateDisplays()) {
						DesignPartView dpv = mainView.addSubordinateView();
						mainView.copyToDPV(dpv);
						mainView.getTabbedPane().setSelectedComponent(dpv);
					}
				}
			}
		});

		// Expands every row; see expandAll.
		expandItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				expandAll();
			}
		});

		// Collapses every row below the root; see collapseAll.
		collapseItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				collapseAll();
			}
		});

		// Adds a new design through the application view.
		newDesignItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getAppView().addDesign(true);
			}
		});

		// Closes all designs through the application view.
		closeAllDesignsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getAppView().closeAllDesigns();
			}
		});

		// The node is made the current design first because the controller's close action works on
		// the current design; afterwards the runtime is asked to run garbage collection and
		// pending finalizers.
		closeDesignItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getAppView().setCurrentDesign((Design) selectedNode);
				((ControllerApplication.CloseDesign) getAppView().getController().getCloseDesignAction()).execute();
				System.gc();
				System.runFinalization();
			}
		});

		// Designs in the old repository format, or whose loaded version is lower than the current
		// version, are not saved here; the user only gets an information dialog with a single OK
		// button.
		saveDesignItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Design design = (Design) selectedNode;
				getAppView().setCurrentDesign(design);
				if (design.isOldRepositoryType() || design.getLoadedVersion() < design.getVersion()) {
					JOptionPane.showOptionDialog(
							Ide.getMainWindow(),
							oracle.dbtools.crest.model.Messages
									.getString("Design.ThisDesignIsInOldFormat"),
							oracle.dbtools.crest.model.Messages
									.getString("Design.Warning"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE, null,
							new String[] { oracle.dbtools.crest.model.Messages
									.getString("Design.OK") },
							oracle.dbtools.crest.model.Messages
									.getString("Design.OK"));
				} else {
					((ControllerApplication.SaveAll) getAppView().getController().getSaveDesignAction()).execute();
				}
			}
		});

		// The dialog receives the entity array of a logical design or the table array of a
		// relational design, with a caption naming which.
		miSelectType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
					LogicalDesign logModel = (LogicalDesign) selectedNode;
					new SelectTypeDialog(getAppView(), logModel.getEntitySet().toArray(), Messages.getString("BrowserPanel.Entities")).showDialog(); //$NON-NLS-1$
				} else 	if (selectedNode instanceof RelationalDesign) {
					RelationalDesign relModel  = (RelationalDesign) selectedNode;
					new SelectTypeDialog(getAppView(), relModel.getTableSet().toArray(), Messages.getString("BrowserPanel.Tables")).showDialog(); //$NON-NLS-1$
				}
			}
		});

		// Opens the key and constraint naming standards dialog for the selected relational design.
		miKeysNamingStandards.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof RelationalDesign) {
                    RelationalDesign relModel  = (RelationalDesign) selectedNode;
                    new KeysNamingStandards(getAppView(), relModel).showDialog();
				}
			}
		});

		// Opens the naming standards dialog for the selected logical design.
		miAttributesNamingStandards.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
                    LogicalDesign logModel = (LogicalDesign) selectedNode;
                    new AttributesNamingStandards(getAppView(), logModel).showDialog();
				}
			}
		});

		// Asks the selected logical design to build a glossary from its own names.
		miCreateGlossary.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
                    LogicalDesign logModel = (LogicalDesign) selectedNode;
                    logModel.createGlossaryFromModel();
				}
			}
		});

		// Forward engineering needs an open relational design in the same design to compare
		// against; without one a warning dialog is shown instead.
		miFE.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
					LogicalDesign logModel = (LogicalDesign) selectedNode;
					if (logModel.getDesign().getFirstOpenRelationalDesign() != null) {
						EngineeringCompareDialog dlg = new EngineeringCompareDialog(getAppView(), logModel);
						dlg.setModal(true);						
						dlg.show();
					} else {
						JOptionPane.showMessageDialog(Ide.getMainWindow(),"","",JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		});

		// Opens the engineering compare dialog modally for the selected relational design.
		miRE.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof RelationalDesign) {
					EngineeringCompareDialog dlg = new EngineeringCompareDialog(getAppView(), (RelationalDesign) selectedNode);
					dlg.setModal(true);
					dlg.show();
				}
			}
		});

		// Walks every object in the design map except logical datatypes and passes comment, RDBMS
		// comment, notes and name through convertString; attributes and columns also get their
		// constraint names converted.
		miBritReportsQueries.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof RelationalDesign) {
					RelationalDesign relModel  = (RelationalDesign) selectedNode;
					Iterator it = relModel.getDesign().getDesignObjectsMap().values().iterator();
					while (it.hasNext()) {
						ModelIDObject obj = (ModelIDObject) it.next();
						if (obj instanceof LogicalDatatype) {
							// skip
						} else {
							obj.setComment(convertString(obj.getComment()));
							obj.setCommentInRDBMS(convertString(obj.getCommentInRDBMS()));
							obj.setNotes(convertString(obj.getNotes()));
							String name = convertString(obj.getName());
							obj.setName(name);
							if (obj instanceof Attribute) {
								name = convertString(((Attribute) obj).getConstraintName());
								((Attribute) obj).setConstraintName(name);
							}
							if (obj instanceof Column) {
								String cst = convertString(((Column) obj).getConstraintName());
								((Column) obj).setConstraintName(cst);								
							}
						}
					}
					// Data flow designs get the same text cleaning, without the constraint names
					// that only attributes and columns carry.
					it = relModel.getDesign().getProcessModel().getDataFlowDesigns().iterator();
					while (it.hasNext()) {
						ModelIDObject obj = (ModelIDObject) it.next();
						if (obj instanceof LogicalDatatype) {
							// skip
						} else {
							obj.setComment(convertString(obj.getComment()));
							obj.setCommentInRDBMS(convertString(obj.getCommentInRDBMS()));
							obj.setNotes(convertString(obj.getNotes()));
							String name = convertString(obj.getName());
							obj.setName(name);
						}
					}
					// Relation end names are cleaned only when set, since convertString reads the
					// string's characters directly.
					it = relModel.getDesign().getLogicalDesign().getRelationSet().iterator();
					while (it.hasNext()) {
						Relation rel = (Relation) it.next();
						if (rel.getNameOnSource() != null) {
							rel.setNameOnSource(convertString(rel.getNameOnSource()));
						}
						if (rel.getNameOnTarget() != null) {
							rel.setNameOnTarget(convertString(rel.getNameOnTarget()));
						}
					}
					// Domains go through processDomain, which cleans their check constraint texts
					// and value range entries.
					it = relModel.getDesign().getDomainSet().iterator();
					while (it.hasNext()) {
						Domain dm = (Domain) it.next();
						processDomain(dm);
					}
				}
			}
		});

		// The chooser is limited to a folder; generation runs only when showOpenDialog returns 0,
		// and the chosen URL's path becomes the output folder.
		miBritReportsClasses.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof RelationalDesign) {
					URLChooser chooser = DialogUtil.newURLChooser();
					chooser.clearChooseableURLFilters();
					chooser.setSelectionScope(0);
					chooser.setSelectionMode(0);
					chooser.setShowJarsAsDirs(false);
					if (chooser.showOpenDialog(Ide.getMainWindow(), Messages.getString("BrowserPanel.GenerateJavaForBirtReports")) ==  //$NON-NLS-1$
							0) {
						File dir = new File(chooser.getSelectedURL().getPath());
						if (dir != null) {
							new BirtReports_JavaMaker().generate(dir, (RelationalDesign) selectedNode);
						}
					}
				}
			}
		});

		// Opens the prefix change dialog for the whole relational design.
		miReplaceNamePrefix.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof RelationalDesign) {
					new ChangeNamePrefixDialog(getAppView(), (RelationalDesign) selectedNode).showDialog();
				}
			}
		});

		// The selected node is taken to be a subview placeholder, since popupMenuSW is the only
		// menu holding this item; the dialog works on that subview.
		miReplaceNamePrefixSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					DesignPartView part = ((DesignPartViewPlaceHolder) selectedNode).getDesignPartView();
					new ChangeNamePrefixDialog(getAppView(), part).showDialog();
				}
			}
		});

		// Opens the data generation dialog; the selected node only has to be non-null.
		miOracleCSV_CTLFiles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					new OracleCSV_CTLFilesDialog(getAppView()).showDialog();
				}
			}
		});

		// The third argument names the model kind the scripts apply to, logical or relational.
		miApplyCustomTransformationScripts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
					new CustomTransformationsScriptsDialog(getAppView(), (LogicalDesign) selectedNode, "logical").showDialog(); //$NON-NLS-1$
				} else if (selectedNode instanceof RelationalDesign){
					new CustomTransformationsScriptsDialog(getAppView(), (RelationalDesign) selectedNode, "relational").showDialog(); //$NON-NLS-1$
				}
			}
		});

		// Candidate keys are prepared first; foreign keys are created only when the dialog returns
		// true, so cancelling leaves the model unchanged.
		miDiscoverForeignKeys.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof RelationalDesign) {
					FKDiscoverer fkdisc = new FKDiscoverer((RelationalDesign) selectedNode);
					fkdisc.prepareFKs();
					if (new FKDiscovererDialog(applicationView, fkdisc).showDialog()) {
						fkdisc.createForeignKeys();														
					}					
				}
			}
		});		
		
		// Creates a schema in the selected SchemaObjectSet and opens its property dialog.
		newSchemaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((SchemaObjectSet) selectedNode).createSchemaObject(null).showPropertyDialogOnNew();
			}
		});		

		// Populate popup menus
		pmTree.add(expandItem);
		// Tree-wide menu shown for DesignSet nodes: expand, collapse, new design and close all
		// designs.
		pmTree.add(collapseItem);
		pmTree.addSeparator();
		pmTree.add(newDesignItem);
		pmTree.addSeparator();
		pmTree.add(closeAllDesignsItem);

		// Edit items join the shared menu only outside viewer mode; Properties, the versioning
		// separator and Go to diagram are added in every mode.
		if (isEditable()) {
			popupMenu.add(copyItem);
			popupMenu.add(pasteItem);
			popupMenu.add(delItem);
			popupMenu.add(closeDesignItem);
			popupMenu.add(sepSaveDesignItem);
			popupMenu.add(saveDesignItem);
			popupMenu.add(sepProperties);
			pmMultiSelected.add(copyMSItem);
			pmMultiSelected.add(delMSItem);
		}
		popupMenu.add(propsItem);
		
		popupMenu.add(sepVersioning);
		popupMenu.add(gotoDiagramMenu);

		// Creation items for relational, process, multidimensional and type sets exist only in
		// full editable mode; in viewer or logical-only mode these menus stay empty, and
		// showPopupMenu skips showing them there.
		if (isEditable() && !logicalModelOnly()) {
			popupMenuRelDesigns.add(newPdesItem);
			popupMenuDFD.add(newDFD);
			popupMenuMDD.add(newMDD);
			popupMenuRole.add(newRole);
			popupMenuRecStructure.add(newRecStructure);
			popupMenuDistinctType.add(newDistinctType);
			popupMenuCollectionType.add(newCollectionType);
			popupMenuTrPackage.add(newTrPackage);
			popupMenuTrTask.add(newTrTask);
			popupMenuTrTask.addSeparator();
		}
		// The task menu always has Properties, with New before it and Delete after it only in full
		// editable mode.
		popupMenuTrTask.add(trTaskPropsItem);
		if (isEditable() && !logicalModelOnly()) {
			popupMenuTrTask.addSeparator();
			popupMenuTrTask.add(trTaskDelItem);
			popupMeasureFolder.add(newMeasureFolder);
			popupSubMeasureFolder.add(newSubMeasureFolder);
			popupMenuMeasureFolder.add(mfdelItem);
			popupMenuMeasureFolder.addSeparator();
		}
		// Properties closes the measure folder menu in every mode.
		popupMenuMeasureFolder.add(mfPropsItem);

		// Right-button releases open the menus; see PopupListener.
		getJTree().addMouseListener(new PopupListener());

		// The diagram is shown later on the event thread through ShowDiagramRunner, so the menu
		// can close first.
		showSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					javax.swing.SwingUtilities.invokeLater(new ShowDiagramRunner((DesignPartViewPlaceHolder) selectedNode));
				}
			}
		});

		// Hides the subview's diagram by clearing its placeholder's visible flag.
		closeSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					DesignPartViewPlaceHolder dppvph = (DesignPartViewPlaceHolder) selectedNode;
					dppvph.setVisible(false);
				}
			}
		});

		// Removes the selected subview from its design part; see deleteSubview.
		delSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					deleteSubview();
				}
			}
		});

		// Creates an empty subview whose source view is the selected one.
		miSubviewSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					DesignPartViewPlaceHolder dppvph = (DesignPartViewPlaceHolder) selectedNode;
					DesignPartView dp = dppvph.getDesignPartView();

					getAppView().createSubview(dp);
				}
			}
		});

		// Creates a subview of the selected view and copies that view's contents into it with
		// copyToDPV.
		miSubviewAsSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					DesignPartViewPlaceHolder dppvph = (DesignPartViewPlaceHolder) selectedNode;
					DesignPartView dp = dppvph.getDesignPartView();
					if (dp != null) {
						dp.copyToDPV(getAppView().createSubview(dp));
					}					
				}
			}
		});

		// A display is refused for a main diagram or a view that refuses canCreateDisplays;
		// otherwise the new display gets a copy of the view and is selected.
		miDisplaySW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					DesignPartViewPlaceHolder dppvph = (DesignPartViewPlaceHolder) selectedNode;
					DesignPartView dp = dppvph.getDesignPartView();
					if (!dp.isMainDiagram() && dp.canCreateDisplays()) {
						DesignPartView dpv = dp.addSubordinateView();
						dp.copyToDPV(dpv);
						dp.getTabbedPane().setSelectedComponent(dpv);
					}
				}
			}
		});

		// Opens the property dialog of the selected subview placeholder.
		propsSW.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof ModelIDObject) {
						((ModelIDObject) selectedNode).showPropertyDialog();
					}
				}
			}
		});

		// Starts loading the selected part on a worker thread; see openDesignPart.
		openDesignPart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignPart) {
						openDesignPart((DesignPart) selectedNode);
					}
				}
			}
		});

		// Saves only parts that are loaded; see saveDesignPart.
		saveDesignPart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignPart && ((DesignPart)selectedNode).isLoaded()) {
						saveDesignPart((DesignPart) selectedNode);
					}
				}
			}
		});

		// The clicked path is collapsed first; the design is flagged as closing for the duration
		// and the flag is cleared in finally, even when the user cancels or closing throws.
		closeDesignPart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignPart && ((DesignPart)selectedNode).isLoaded()) {
						if (treePath != null) {
							getJTree().collapsePath(treePath);
						}
						try {
							((DesignPart) selectedNode).getDesign().setClosing(true);
							closeDesignPart((DesignPart) selectedNode);
						} finally {
							((DesignPart) selectedNode).getDesign().setClosing(false);
						}
					}
				}
			}
		});

		// The main diagram is shown later on the event thread, with progress, through
		// ShowDiagramRunner.
		showDPMainD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignPart) {
						javax.swing.SwingUtilities.invokeLater(new ShowDiagramRunner((DesignPart) selectedNode));
					}
				}
			}
		});

		// Hides the part's main diagram.
		closeDPMainD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignPart) {
						((DesignPart) selectedNode).setMainViewVisible(false);
					}
				}
			}
		});

		// Shows the compact diagram of the multidimensional model.
		showMDDPCompact.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MultidimensionalDesign) {
						((MultidimensionalDesign) selectedNode).showCompactDiagram(true);
					}
				}
			}
		});

		// Hides the compact diagram of the multidimensional model.
		closeMDDPCompact.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MultidimensionalDesign) {
						((MultidimensionalDesign) selectedNode).showCompactDiagram(false);
					}
				}
			}
		});

		// Opens the role transfer dialog for the selected data flow design.
		pm2PhysicalRoles.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if (selectedNode != null) {
					if (selectedNode instanceof DataFlowDesign) {
						new PM2PhysicalRolesDialog((DataFlowDesign)selectedNode, applicationView).showDialog();
					}
				}
			}
		});

		// Engineers the selected multidimensional model out to a storage design.
		feMDMToOracle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MultidimensionalDesign) {
						((MultidimensionalDesign) selectedNode).engineerToOracleSD();
					}
				}
			}
		});

		// The model is made the design's current multidimensional design before engineering in
		// from storage.
		reMDMFromOracle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof MultidimensionalDesign) {
						MultidimensionalDesign multidimensionalDesign = (MultidimensionalDesign) selectedNode;
						multidimensionalDesign.getDesign().setMultidimensionalDesign(multidimensionalDesign);
						multidimensionalDesign.engineerFromOracleSD();
					}
				}
			}
		});

		// Opens the property dialog of the selected part.
		propsDesPart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof ModelIDObject) {
						((ModelIDObject) selectedNode).showPropertyDialog();
					}
				}
			}
		});

		// Any design part needs a Yes answer first; any other answer returns. Relational designs
		// are flagged as deleting and removed from the design; multidimensional and data flow
		// designs are removed and then cleared; transformation tasks are removed from their
		// package.
		delDesPart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode != null) {
					if (selectedNode instanceof DesignPart) {
						if (JOptionPane.showConfirmDialog (Ide.getMainWindow(), MessageFormat.format(Messages.getString("BrowserPanel.SureYouWantToDelete"), ((DesignPart)selectedNode).getName()), Messages.getString("BrowserPanel.Warning"), JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE, null) != JOptionPane.YES_OPTION) { //$NON-NLS-1$ //$NON-NLS-2$
							return;
						}
					}
					if (selectedNode instanceof RelationalDesign) {
						RelationalDesign rd = (RelationalDesign) selectedNode;
						rd.setIsDeleting(true);
						rd.getDesign().removeRelationalDesign(rd);
					} else if (selectedNode instanceof MultidimensionalDesign) {
						MultidimensionalDesign md = (MultidimensionalDesign) selectedNode;
						md.getDesign().removeMultidimensionalDesign(md);
						md.clearDesignPart();
					} else if (selectedNode instanceof DataFlowDesign) {
						DataFlowDesign dfd = (DataFlowDesign) selectedNode;
						dfd.getDesign().getProcessModel().removeDataFlowDesign(dfd);
						dfd.clearDesignPart();
					} else if (selectedNode instanceof TransformationTask) {
						TransformationTask tt = (TransformationTask) selectedNode;
						tt.getTransformationPackage().removeTransformationTask(tt);
					}
				}
			}
		});

		// Creates a subview from the main view of a logical or relational design.
		miCreateSubview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
					LogicalDesign ld = (LogicalDesign) selectedNode;
					DesignPartView dp = ld.getMainView();
					applicationView.createSubview(dp);
				}
				else if (selectedNode instanceof RelationalDesign) {
					RelationalDesign rd = (RelationalDesign) selectedNode;
					DesignPartView dp = rd.getMainView();
					applicationView.createSubview(dp);
				}
			}
		});

		// Builds a subview from the selected schema's tables and views.
		miCreateSchemaSubview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				if (selectedNode != null && selectedNode instanceof SchemaObject) {
					createSchemaSubview((SchemaObject) selectedNode);
				}
			}
		});

		// Updates the subviews tied to the selected schema.
		miUpdateSchemaSubviews.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				
				if (selectedNode != null && selectedNode instanceof SchemaObject) {
					updateSchemaSubviews((SchemaObject) selectedNode);
				}
			}
		});

		// A new display of a logical or relational design's main view is added only if that view
		// allows displays; it gets a copy of the main view and is selected.
		miCreateDisplay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectedNode instanceof LogicalDesign) {
					LogicalDesign ld = (LogicalDesign) selectedNode;
					DesignPartView dp = ld.getMainView();
					if (dp.canCreateDisplays()) {
						DesignPartView dpv = dp.addSubordinateView();
						dp.copyToDPV(dpv);
						dp.getTabbedPane().setSelectedComponent(dpv);
					}
				}
				else if (selectedNode instanceof RelationalDesign) {
					RelationalDesign rd = (RelationalDesign) selectedNode;
					DesignPartView dp = rd.getMainView();
					if (dp.canCreateDisplays()) {
						DesignPartView dpv = dp.addSubordinateView();
						dp.copyToDPV(dpv);
						dp.getTabbedPane().setSelectedComponent(dpv);
					}
				}
			}
		});

		// Show, Close
		// Subview, Display, Replace name prefix
		// Delete
		// Properties
		popupMenuSW.add(showSW);
		// Show and Hide are always present; the create, prefix and delete items follow only
		// outside viewer mode, and Properties closes the menu.
		popupMenuSW.addSeparator();
		popupMenuSW.add(closeSW);
		if (isEditable()) {
			popupMenuSW.addSeparator();
			popupMenuSW.add(miSubviewSW);
			popupMenuSW.add(miSubviewAsSW);
			popupMenuSW.addSeparator();
			popupMenuSW.add(miDisplaySW);
			popupMenuSW.addSeparator();
			popupMenuSW.add(miReplaceNamePrefixSW);
			popupMenuSW.addSeparator();
			popupMenuSW.add(delSW);
		}
		popupMenuSW.addSeparator();
		popupMenuSW.add(propsSW);

		// Open | Save | Close
		// Show | Hide main diagram
		// Create subview | Create display
		// Design tools, Delete, Engineering
		// Properties
		// Process and multidimensional model items

		popupMenuDesPart.add(openDesignPart);
		// Save joins the part menu only outside viewer mode; Open, Close, Show and Hide are always
		// there.
		if (isEditable()) popupMenuDesPart.add(saveDesignPart);
		popupMenuDesPart.add(closeDesignPart);
		popupMenuDesPart.add(sep2);
		popupMenuDesPart.add(showDPMainD);
		popupMenuDesPart.addSeparator();
		popupMenuDesPart.add(closeDPMainD);
		// The design tools, delete and engineering items join only outside viewer mode;
		// showPopupMenu then shows the ones that fit the selected part's type.
		if (isEditable()) {
			popupMenuDesPart.addSeparator();
			popupMenuDesPart.add(miCreateSubview);
			popupMenuDesPart.add(sepSubview);
			popupMenuDesPart.add(miCreateDisplay);
			popupMenuDesPart.add(sepDisplay);					
			popupMenuDesPart.add(miSelectType);
			popupMenuDesPart.add(sepSelectType);
			popupMenuDesPart.add(miKeysNamingStandards);
			popupMenuDesPart.add(miAttributesNamingStandards);
			popupMenuDesPart.add(miCreateGlossary);
			popupMenuDesPart.add(miReplaceNamePrefix);
			popupMenuDesPart.add(miApplyCustomTransformationScripts);
			popupMenuDesPart.add(miDiscoverForeignKeys);
			popupMenuDesPart.add(sepKeysNamingStandards);
			popupMenuDesPart.add(delDesPart);
			popupMenuDesPart.add(sepEngineering);
			popupMenuDesPart.add(miFE);
			popupMenuDesPart.add(miRE);
			// The two debug items are added only when the application runs in debug mode.
			if (ApplicationView.debugMode) {
				popupMenuDesPart.addSeparator();
				popupMenuDesPart.add(miBritReportsQueries);
				popupMenuDesPart.add(miOracleCSV_CTLFiles);
			}
		}

		popupMenuDesPart.addSeparator();
		popupMenuDesPart.add(propsDesPart);
		// Process and multidimensional tools join only in full editable mode.
		if (isEditable() && !logicalModelOnly()) {
			popupMenuDesPart.add(sep1);
			popupMenuDesPart.add(pm2PhysicalRoles);
			popupMenuDesPart.add(sepMDM_Oracle);
			popupMenuDesPart.add(feMDMToOracle);
			popupMenuDesPart.add(reMDMFromOracle);
		}
		// The compact model items are always added and hidden per node in showPopupMenu.
		popupMenuDesPart.add(sepMDCompact);
		popupMenuDesPart.add(showMDDPCompact);
		popupMenuDesPart.add(closeMDDPCompact);
									
		// The creation menus for subviews, displays and schemas stay empty in viewer mode.
		if (isEditable()) {
			popupMenuNewSubView.add(newSubViewItem);
			popupMenuNewDisplay.add(newDisplayItem);
			popupMenuNewSchema.add(newSchemaItem);
		}		

		// The schema object menu is filled only outside viewer mode.
		if (isEditable()) {
			popupSchemaObject.add(schemaDelItem);
			popupSchemaObject.addSeparator();
			popupSchemaObject.add(miCreateSchemaSubview);
			popupSchemaObject.add(miUpdateSchemaSubviews);
			popupSchemaObject.addSeparator();
			popupSchemaObject.add(schemaPropsItem);
		}		
	}

    /**
     * Rows are counted again on every pass, so the rows uncovered by expanding an earlier row are
     * also visited and the whole tree ends expanded. For example, with rows A and B, expanding A
     * at row 0 adds A1 and A2, the count rises from 2 to 4, and the loop goes on to A1. A failure
     * on one row is caught so the rest still expand.
     */
    private void expandAll()
    {
        for (int i = 0; i < getJTree().getRowCount(); i++)
        {
            try
            {
                getJTree().expandRow(i);
            }
            catch (Exception ex)
            {

            }
        }
        expanded = true;
    }

    /**
     * Walks from getRowCount, one past the last index, down to 1, collapsing as it goes; row 0 is
     * never collapsed, so the top node stays open. Going from the bottom up keeps the indices
     * still to visit valid while rows disappear below them.
     */
    private void collapseAll()
    {
        for (int i = getJTree().getRowCount(); i >= 1; i--)
        {
            try
            {
                getJTree().collapseRow(i);
            }
            catch (Exception ex)
            {

            }
        }
        expanded = false;
    }

    /**
     * Scans rows from the end down to 1, so an expanded row 0 alone does not count; the Collapse
     * item is therefore enabled only when some deeper row is expanded.
     */
    private boolean hasExpanded()
    {
        for (int i = getJTree().getRowCount(); i >= 1; i--)
        {
            try
            {
                if (getJTree().isExpanded(i))
                {
                    return true;
                }
            }
            catch (Exception ex)
            {

            }
        }
        return false;
    }

    /**
     * A collapsed row counts only if its node has children in the model, because leaves also
     * report as collapsed; without the child count the Expand item would stay enabled on a fully
     * expanded tree.
     */
    private boolean hasCollapsed()
    {
        TreeModel model = getJTree().getModel();
        for (int i = getJTree().getRowCount(); i >= 1; i--)
        {
            try
            {
                if (getJTree().isCollapsed(i))
                {
                    final TreePath path = getJTree().getPathForRow(i);
                    if (path == null)
                    {
                        continue;
                    }
                    if (model.getChildCount(path.getLastPathComponent()) > 0)
                    {
                        return true;
                    }
                }
            }
            catch (Exception ex)
            {

            }
        }
        return false;
    }

    /**
     * As in initLogRelDomPart, actions are wired first and menus filled after, with the creation
     * items added only in full editable mode.
     */
    private void initSDPart()
    {

        // The set creates an element of its own type and the property dialog opens on it.
        newItemSO.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof ModelIDObjectSet)
                {
                    ModelIDObjectSet set = (ModelIDObjectSet) selectedNode;
                    set.createElement(null).showPropertyDialogOnNew();
                }
            }
        });

        // Deletion goes through deleteStorageObject, which may check the object in to the
        // repository first.
        delItemSO.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageObject)
                {
                    deleteStorageObject((StorageObject) selectedNode);
                }
            }
        });

        // Opens the property dialog of the selected storage object.
        propsItemSO.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageObject)
                {
                    ((StorageObject) selectedNode).showPropertyDialog();
                }
            }
        });


        //storage design listeners

        showSCalcSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    ((StorageDesign) selectedNode).showSpaceCalculation();
                }
            }
        });
        // Acts only for storage designs of the abstract class tested here, which the dialog
        // receives as a plain storage design.
        miDBMigration.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof AbstractStorageDesignDB2)
                {
                    DBMigrationDialog dialog = new DBMigrationDialog(getAppView(), (StorageDesign) selectedNode);
                    dialog.showDialog();
                }
            }
        });
        // Opens the data generation dialog for storage designs of the tested abstract class.
        miDB2Oracle_CTLFiles.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof AbstractStorageDesignDB2)
                {
                    DB2_To_Oracle_CTLFilesDialog dialog =
                        new DB2_To_Oracle_CTLFilesDialog(getAppView());
                    dialog.showDialog();
                }
            }
        });
        // Asks the selected storage design to import storage objects from DDL.
        miImportStorageObjects.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof AbstractStorageDesignDB2)
                {
                    ((AbstractStorageDesignDB2) selectedNode).importStorageObjectsFromDDL();
                }
            }
        });
        // Shows the distinct types of the selected storage design.
        distinctTypesSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    ((StorageDesign) selectedNode).showDistinctTypes();
                }
            }
        });

		 // Shows the user-defined types of the selected storage design.
		 userDefinedTypesSD.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent ae) {
				if (selectedNode != null && selectedNode instanceof StorageDesign)
				{
					((StorageDesign)selectedNode).showUserDefinedTypes();
					}
				}
			});

        // Without New and Delete, the storage menus offer only Properties in viewer and
        // logical-only modes.
        if (isEditable() && !logicalModelOnly())
        {
            popupMenuSOSet.add(newItemSO);
            popupMenuSO.add(delItemSO);
            popupMenuSO.addSeparator();
        }

        popupMenuSO.add(propsItemSO);

        // Creates or reopens a storage design for a chosen site; see newSD.
        newSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesignSet)
                {
                    newSD((StorageDesignSet) selectedNode);
                }
            }
        });

        closeAllSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesignSet)
                {
                    closeAllSD((StorageDesignSet) selectedNode);
                }
            }
        });

        saveAllSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesignSet)
                {
                    saveAllSD((StorageDesignSet) selectedNode);
                }
            }
        });

        openSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    openSD((StorageDesign) selectedNode);
                }
            }
        });

        closeSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    closeSD((StorageDesign) selectedNode);
                }
            }
        });

        deleteSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    deleteSD((StorageDesign) selectedNode);
                }
            }
        });

        cloneFromSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    cloneSD((StorageDesign) selectedNode);
                }
            }
        });

        saveSD.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (selectedNode != null && selectedNode instanceof StorageDesign)
                {
                    saveSD((StorageDesign) selectedNode);
                }
            }
        });

        //"New", "Save All" and "Close All" menu items
        if (isEditable() && !logicalModelOnly())
        {
            popupMenuSDSet.add(newSD);
            popupMenuSDSet.addSeparator();
            popupMenuSDSet.add(saveAllSD);
            popupMenuSDSet.addSeparator();
        }
        // Close All is added in every mode, after New and Save All when those are present.
        popupMenuSDSet.add(closeAllSD);
        if (isEditable() && !logicalModelOnly())
        {
            // Save and Clone from sit at the top of popupMenuSD only in full editable mode;
            // processSMMenu's removal of optional items relies on each optional item having its
            // separator directly before it.
            popupMenuSD.add(saveSD);
            popupMenuSD.add(cloneFromSD);
            popupMenuSD.add(sepCloneFromSD);
        }
        popupMenuSD.add(openSD);
        popupMenuSD.add(closeSD);
        if (isEditable())
        {
            popupMenuSD.add(sepDeleteSD);
            popupMenuSD.add(deleteSD);
        }

    }

    /**
     * Appends a versioning menu to five menus; only popupMenu gets it without a separator in
     * front.
     */
    private void initVersioningMenu()
    {
        addVersioningMenu(popupMenu, false);
        addVersioningMenu(popupMenuDesPart, true);//DesignPart
        addVersioningMenu(popupMenuSW, true);//storage work area
        addVersioningMenu(popupMenuSO, true);//storage object
        addVersioningMenu(popupSchemaObject, true);//GenericSchema
    }

    /**
     * The entry comes from DataModelerAddin for the given menu, so each popup gets whatever menu
     * that call returns for it.
     */
    private void addVersioningMenu(JPopupMenu menu, boolean separatorBefore)
    {
        if (separatorBefore == true)
        {
            menu.addSeparator();
        }
        menu.add(DataModelerAddin.findOrCreateVersioningMenu(menu));
    }

	/**
	 * Chooses, prepares and shows one popup at x, y on the tree. A multi-selection uses
	 * pmMultiSelected; otherwise the branch is picked by the type of selectedNode in a fixed
	 * order, so a node matching several tests takes the first, for example a relational design is
	 * a design part and gets popupMenuDesPart. Because the menus are shared, every branch sets
	 * enabled and visible flags afresh.
	 */
	public void showPopupMenu(int x, int y, final JTree tree) {
		if (this.selectedObjects.size() > 0) {
			// Each copyable object overwrites canCopy with its own isEditable answer, so the last
			// such object in selection order decides whether Copy is enabled.
			boolean canCopy = false;
			boolean showIt = false;
			for (Object o : this.selectedObjects) {
				if (o instanceof DesignObject && !(o instanceof Domain)) {
					showIt = true;
					if (((DesignObject) o).canCopy()) {
						canCopy = isEditable(o);
					}
				}
			}
			// A selection holding only Domains or non-design objects shows no menu at all.
			if (showIt) {
				copyMSItem.setEnabled(canCopy);
				pmMultiSelected.show(tree, x, y);
			}
		} else {
			if (this.selectedNode != null) {
				// pmTree opens at this panel's own position, getX and getY, not at the click
				// point.
				if (this.selectedNode instanceof DesignSet) {
					expandItem.setEnabled(hasCollapsed());
					collapseItem.setEnabled(hasExpanded());
					pmTree.show(tree, getX(), getY());
				} else if (this.selectedNode instanceof DesignPartViewPlaceHolder && ((DesignPartViewPlaceHolder) this.selectedNode).getDesignPartView().isMasterDPV()) {
					// Only master views of subviews reach this branch; Show and Hide follow the
					// placeholder's visibility, so exactly one of them is enabled.
					showSW.setEnabled(!((DesignPartViewPlaceHolder) this.selectedNode).getVisible());
					closeSW.setEnabled(((DesignPartViewPlaceHolder) this.selectedNode).getVisible());
					// In logical-only mode, non-logical subviews lose delete, subview and display
					// creation, and logical ones can be deleted unless they are the main diagram.
					if (logicalModelOnly()) {
						if (!(((DesignPartViewPlaceHolder) this.selectedNode).getDesignPartView() instanceof DPVLogicalSubView)) {
							delSW.setEnabled(false);
							miSubviewSW.setEnabled(false);
							miSubviewAsSW.setEnabled(false);
							miDisplaySW.setEnabled(false);
						} else
							delSW.setEnabled(!((DesignPartViewPlaceHolder) this.selectedNode).getDesignPartView().isMainDiagram());
					} else {
						delSW.setEnabled(!((DesignPartViewPlaceHolder) this.selectedNode).getDesignPartView().isMainDiagram());
						if (((DesignPartViewPlaceHolder) this.selectedNode).getDesignPartView() instanceof DPVLogicalSubView) {
							// For logical subviews the prefix item and the component right after
							// it, its separator, are hidden; other subviews show both again, since
							// the shared menu keeps the last setting.
							int index = popupMenuSW.getComponentIndex(miReplaceNamePrefixSW);
							miReplaceNamePrefixSW.setVisible(false);
							if (index + 1 < popupMenuSW.getComponentCount()) {
								popupMenuSW.getComponent(index + 1).setVisible(false);
							}
						} else {
							int index = popupMenuSW.getComponentIndex(miReplaceNamePrefixSW);
							miReplaceNamePrefixSW.setVisible(true);
							if (index + 1 < popupMenuSW.getComponentCount()) {
								popupMenuSW.getComponent(index + 1).setVisible(true);
							}
						}
					}
					if (this.selectedNode != null && this.selectedNode instanceof DesignPartViewPlaceHolder) {
					}
					popupMenuSW.show(tree, x, y);
				} else if (this.selectedNode instanceof ProcessModel) {
					// The process model shows Properties alone; gotoDiagramMenu is removed here
					// and only put back by the generic branch for nodes that need it.
					copyItem.setVisible(false);
					pasteItem.setVisible(false);
					closeDesignItem.setVisible(false);
					sepSaveDesignItem.setVisible(false);
					saveDesignItem.setVisible(false);
					popupMenu.remove(gotoDiagramMenu);
					delItem.setVisible(false);
					delItem.setEnabled(false);
					propsItem.setVisible(true);
					propsItem.setEnabled(true);
					sepProperties.setVisible(false);
					popupMenu.show(tree, x, y);
				} else if (this.selectedNode instanceof BusinessInfoDesign) {
					// Business info designs get the same reduced menu as the process model.
					copyItem.setVisible(false);
					pasteItem.setVisible(false);
					closeDesignItem.setVisible(false);
					sepSaveDesignItem.setVisible(false);
					saveDesignItem.setVisible(false);
					popupMenu.remove(gotoDiagramMenu);
					delItem.setVisible(false);
					delItem.setEnabled(false);
					propsItem.setVisible(true);
					propsItem.setEnabled(true);
					sepProperties.setVisible(false);
					popupMenu.show(tree, x, y);
				} else if (this.selectedNode instanceof DesignPart) {
					// Open needs an unloaded relational design of a saved design; Save needs a
					// loaded part with changes and a saved design; Close needs a loaded relational
					// design of a saved design.
					DesignPart designPart = (DesignPart) this.selectedNode;
					openDesignPart.setEnabled((this.selectedNode instanceof RelationalDesign) && !designPart.isLoaded()
							&& !designPart.getDesign().isNewDesign());
					saveDesignPart.setEnabled(designPart.isLoaded()
									&& (designPart.isDirty() || designPart.hasDirtyStorableObjects())
									&& !designPart.getDesign().isNewDesign());
					closeDesignPart.setEnabled((this.selectedNode instanceof RelationalDesign)
							&& designPart.isLoaded() && !designPart.getDesign().isNewDesign());
					// Show and Hide main diagram follow the loaded state and the main view's
					// visibility.
					showDPMainD.setEnabled(((DesignPart) this.selectedNode).isLoaded()
							&& !((DesignPart) this.selectedNode).isMainViewVisible()
							&& !(this.selectedNode instanceof BusinessInfoDesign));
					closeDPMainD.setEnabled(((DesignPart) this.selectedNode).isLoaded()
							&& ((DesignPart) this.selectedNode).isMainViewVisible());

					// Delete is off in logical-only mode. Otherwise relational designs need
					// isEditable, multidimensional designs and transformation tasks always
					// qualify, and data flow designs qualify only when their parent is not a
					// Process.
					if (logicalModelOnly()) {
						delDesPart.setEnabled(false);
					} else
						delDesPart.setEnabled((isEditable(this.selectedNode) && this.selectedNode instanceof RelationalDesign) || (this.selectedNode instanceof MultidimensionalDesign) || ((this.selectedNode instanceof DataFlowDesign) && !(((DataFlowDesign) this.selectedNode).getParent() instanceof oracle.dbtools.crest.model.design.process.Process)) || (this.selectedNode instanceof TransformationTask));

					propsDesPart.setEnabled(((DesignPart) this.selectedNode).isLoaded());
					// Script and key discovery items follow the part type only in full editable
					// mode; the process and multidimensional engineering items are hidden in every
					// other mode.
					if (isEditable() && !logicalModelOnly()) {
						miApplyCustomTransformationScripts.setVisible(
								(this.selectedNode instanceof LogicalDesign) || (this.selectedNode instanceof RelationalDesign));
						miDiscoverForeignKeys.setVisible(this.selectedNode instanceof RelationalDesign);
						sep1.setVisible(this.selectedNode instanceof DataFlowDesign);
						pm2PhysicalRoles.setVisible(this.selectedNode instanceof DataFlowDesign);
						sepMDM_Oracle.setVisible(this.selectedNode instanceof MultidimensionalDesign);
						feMDMToOracle.setVisible(this.selectedNode instanceof MultidimensionalDesign);
						reMDMFromOracle.setVisible(this.selectedNode instanceof MultidimensionalDesign);
					} else {
						sep1.setVisible(false);
						pm2PhysicalRoles.setVisible(false);
						sepMDM_Oracle.setVisible(false);
						feMDMToOracle.setVisible(false);
						reMDMFromOracle.setVisible(false);
					}
					sepMDCompact.setVisible(this.selectedNode instanceof MultidimensionalDesign);
					showMDDPCompact.setVisible(this.selectedNode instanceof MultidimensionalDesign);
					closeMDDPCompact.setVisible(this.selectedNode instanceof MultidimensionalDesign);
					// Logical designs get subview, display, classification, attribute standards,
					// glossary and forward engineering; relational designs get subview, display,
					// classification, key standards, prefix change and reverse engineering. In
					// logical-only mode only the logical subset remains. Each separator copies its
					// item's visibility.
					if (isEditable(this.selectedNode)) {
						if (logicalModelOnly()) {
							miCreateSubview.setVisible(this.selectedNode instanceof LogicalDesign);
							sepSubview.setVisible(miCreateSubview.isVisible());
							miCreateDisplay.setVisible(this.selectedNode instanceof LogicalDesign);
							sepDisplay.setVisible(miCreateDisplay.isVisible());
							miSelectType.setVisible(this.selectedNode instanceof LogicalDesign);
							sepSelectType.setVisible(miSelectType.isVisible());
							miKeysNamingStandards.setVisible(false);
							miAttributesNamingStandards.setVisible(false);
							miCreateGlossary.setVisible(false);
				 			sepKeysNamingStandards.setVisible(false);
				 			miReplaceNamePrefix.setVisible(false);
				 			sepEngineering.setVisible(false);
				 			miFE.setVisible(false);
				 			miRE.setVisible(false);
						} else {
							miCreateSubview.setVisible(
									(this.selectedNode instanceof RelationalDesign) || (this.selectedNode instanceof LogicalDesign));
							sepSubview.setVisible(miCreateSubview.isVisible());
							miCreateDisplay.setVisible(
									(this.selectedNode instanceof RelationalDesign) || (this.selectedNode instanceof LogicalDesign));
							sepDisplay.setVisible(miCreateDisplay.isVisible());
							miSelectType.setVisible(
									(this.selectedNode instanceof RelationalDesign) || (this.selectedNode instanceof LogicalDesign));
							sepSelectType.setVisible(miSelectType.isVisible());
							miKeysNamingStandards.setVisible(this.selectedNode instanceof RelationalDesign);
							miAttributesNamingStandards.setVisible(this.selectedNode instanceof LogicalDesign);
							miCreateGlossary.setVisible(this.selectedNode instanceof LogicalDesign);
				 			sepKeysNamingStandards.setVisible(miKeysNamingStandards.isVisible() || miAttributesNamingStandards.isVisible());
				 			miReplaceNamePrefix.setVisible(this.selectedNode instanceof RelationalDesign);
				 			sepEngineering.setVisible((this.selectedNode instanceof LogicalDesign) || (this.selectedNode instanceof RelationalDesign));
				 			miFE.setVisible(this.selectedNode instanceof LogicalDesign);
				 			miRE.setVisible(this.selectedNode instanceof RelationalDesign);
						}
					} else {
						miCreateSubview.setVisible(false);
						sepSubview.setVisible(false);
						miCreateDisplay.setVisible(false);
						sepDisplay.setVisible(false);
						miSelectType.setVisible(false);
						sepSelectType.setVisible(false);
						miKeysNamingStandards.setVisible(false);
						miAttributesNamingStandards.setVisible(false);
						miCreateGlossary.setVisible(false);
						sepKeysNamingStandards.setVisible(false);
			 			miReplaceNamePrefix.setVisible(false);
					}
					// Compact model items are enabled opposite to each other by the compact
					// diagram's current visibility.
					if (this.selectedNode instanceof MultidimensionalDesign) {
						showMDDPCompact.setEnabled(
								!((MultidimensionalDesign) this.selectedNode).isCompactDiagramVisible());
						closeMDDPCompact.setEnabled(
								((MultidimensionalDesign) this.selectedNode).isCompactDiagramVisible());
					}
					// In logical-only mode a logical design always shows Save, even when disabled;
					// elsewhere Open, Save and Close are each visible exactly when enabled, and
					// viewer mode hides all three.
					if (isEditable()) {
						if (logicalModelOnly() && this.selectedNode instanceof LogicalDesign) {
							openDesignPart.setVisible(openDesignPart.isEnabled());
							saveDesignPart.setVisible(this.selectedNode instanceof LogicalDesign);
							closeDesignPart.setVisible(closeDesignPart.isEnabled());
							sep2.setVisible(
									openDesignPart.isVisible() || saveDesignPart.isVisible() || closeDesignPart.isVisible());
						} else {
							openDesignPart.setVisible(openDesignPart.isEnabled());
							saveDesignPart.setVisible(saveDesignPart.isEnabled());
							closeDesignPart.setVisible(closeDesignPart.isEnabled());
							sep2.setVisible(
									openDesignPart.isVisible() || saveDesignPart.isVisible() || closeDesignPart.isVisible());
						}
					} else {
						openDesignPart.setVisible(false);
						saveDesignPart.setVisible(false);
						closeDesignPart.setVisible(false);
						sep2.setVisible(false);
					}
					if(!(this.selectedNode instanceof BusinessInfoDesign))
						popupMenuDesPart.show(tree, x, y);
				} else if (this.selectedNode instanceof StorageObjectCollection || this.selectedNode instanceof StorageObjectSet) {
					// New is enabled by the set's canCreateElement, but the menu opens only in
					// full editable mode.
					newItemSO.setEnabled(((ModelIDObjectSet) this.selectedNode).canCreateElement());
					if (isEditable() && !logicalModelOnly())
						popupMenuSOSet.show(tree, x, y);
				} else if (this.selectedNode instanceof StorageObject) {
					// Properties follows hasPropertyDialog and Delete follows canDelete; the
					// object's own extra actions are merged into the menu before it opens.
					StorageObject so = (StorageObject) this.selectedNode;
					propsItemSO.setEnabled(so.hasPropertyDialog());
					delItemSO.setEnabled(canDelete(this.selectedNode));
					addPopupMenuSOAdditionalMenuItems(so);
					popupMenuSO.show(tree, x, y);
				}
				else if (this.selectedNode instanceof StorageDesignSet) {
					// For a storage design set all three items are enabled unconditionally.
					newSD.setEnabled(true);
					saveAllSD.setEnabled(true);
					closeAllSD.setEnabled(true);
					popupMenuSDSet.show(tree, x, y);
				}
				else if (this.selectedNode instanceof StorageDesign) {
					// Storage designs get their menu from processSMMenu, which adds and removes
					// optional items.
					processSMMenu(tree, x, y);
				} else if (this.selectedNode instanceof RelationalDesignSet) {
					// New Relational Model is always enabled, but the menu opens only in full
					// editable mode.
					newPdesItem.setEnabled(true);
					if (isEditable() && !logicalModelOnly())
						popupMenuRelDesigns.show(tree, x, y);
				} else if (this.selectedNode instanceof DataFlowDesignSet) {

					// New Data Flow Diagram is always enabled, but the menu opens only in full
					// editable mode.
					newDFD.setEnabled(true);
					if (isEditable() && !logicalModelOnly())
						popupMenuDFD.show(tree, x, y);
				} else if (this.selectedNode instanceof MultidimensionalDesignSet) {
					newMDD.setEnabled(true);
					if (isEditable() && !logicalModelOnly())
						popupMenuMDD.show(tree, x, y);
				} else if (this.selectedNode instanceof RoleSet) {
					// newEnabled requires, for repository-loaded designs, that the owning part is
					// checked out by the current user.
					newRole.setEnabled(newEnabled(this.selectedNode));
					if (isEditable() && !logicalModelOnly())
						popupMenuRole.show(tree, x, y);
				} else if (this.selectedNode instanceof MeasureFolderCollection) {
					// Same checkout rule as for roles, applied to new measure folders.
					newMeasureFolder.setEnabled(newEnabled(this.selectedNode));
					if (isEditable() && !logicalModelOnly())
						popupMeasureFolder.show(tree, x, y);
				} else if (this.selectedNode instanceof MeasureFolder) {
					// Folder delete and properties are always enabled, and this menu opens even in
					// viewer mode.
					mfdelItem.setEnabled(true);
					mfPropsItem.setEnabled(true);
					popupMenuMeasureFolder.show(tree, x, y);
				} else if (this.selectedNode instanceof DesignObjectCollection
						&& ((DesignObjectCollection) this.selectedNode).getName().equals("Subfolders")) {
					// Subfolder collections are recognised only by the literal name Subfolders.
					newSubMeasureFolder.setEnabled(newEnabled(this.selectedNode));
					if (isEditable() && !logicalModelOnly())
						popupSubMeasureFolder.show(tree, x, y);
				} else if (this.selectedNode instanceof RecordStructureSet) {
					// Same checkout rule, applied to new record structures.
					newRecStructure.setEnabled(newEnabled(this.selectedNode));
					if (isEditable() && !logicalModelOnly())
						popupMenuRecStructure.show(tree, x, y);
				} else if (this.selectedNode instanceof DistinctTypeSet) {
					// Same checkout rule, applied to new distinct types.
					newDistinctType.setEnabled(newEnabled(this.selectedNode));
					if (isEditable() && !logicalModelOnly())
						popupMenuDistinctType.show(tree, x, y);
				} else if (this.selectedNode instanceof DesignObjectCollection && ((DesignObjectCollection) this.selectedNode).getElementDescriptor().equals(CollectionType.class)) {
					// Needs both the checkout rule and the collection's canCreateElement; the menu
					// opens whenever the panel is not in viewer mode, including logical-only mode.
					newCollectionType.setEnabled((newEnabled(this.selectedNode)) &&((DesignObjectCollection)this.selectedNode).canCreateElement());
					if (isEditable())
						popupMenuCollectionType.show(tree, x,y);
				} else if (this.selectedNode instanceof TransformationPackage) {
					// New Task is always enabled and the task menu opens with Properties visible,
					// only in full editable mode.
					newTrTask.setEnabled(true);
					if (isEditable() && !logicalModelOnly()) {
						trTaskPropsItem.setVisible(true);
						popupMenuTrTask.show(tree, x, y);
					}
				} else if (this.selectedNode instanceof TransformationPackageSet) {
					// New Package is always enabled, but the menu opens only in full editable
					// mode.
					newTrPackage.setEnabled(true);
					if (isEditable() && !logicalModelOnly())
						popupMenuTrPackage.show(tree, x, y);
				} else if (this.selectedNode instanceof SubViewObjectSet) {
					// The set's element descriptor picks the New Subview or New Display menu; in
					// logical-only mode only sets under a logical design get one.
					if (isEditable()) {
						boolean show = true;
						if (logicalModelOnly()) {
							show = ((SubViewObjectSet) this.selectedNode).getParent() instanceof LogicalDesign;
						}
						if (show) {
							if(((SubViewObjectSet) this.selectedNode).getElementDescriptor() == "SUB_VIEW_TYPE")
								popupMenuNewSubView.show(tree, x, y);
							else if (((SubViewObjectSet) this.selectedNode).getElementDescriptor() == "DISPLAY_TYPE")
								popupMenuNewDisplay.show(tree, x, y);
						}
					}
				} else  if (this.selectedNode instanceof SchemaObjectSet) {
					// Offers New Schema; the menu is empty in viewer mode.
					popupMenuNewSchema.show(tree, x, y);
				} else if (this.selectedNode instanceof SchemaObject) {
					// Offers delete, subview and properties for the schema.
					popupSchemaObject.show(tree, x, y);
				} else if (!(this.selectedNode instanceof DesignObjectCollection)) {
					// Any node left that is not a collection gets the shared menu. Close, Save and
					// their separator appear only for a Design; Delete needs both isEditable for
					// the node and canDelete, and is visible exactly when enabled.
					closeDesignItem.setVisible(this.selectedNode instanceof Design);
					sepSaveDesignItem.setVisible(this.selectedNode instanceof Design);
					saveDesignItem.setVisible(this.selectedNode instanceof Design);
					delItem.setEnabled(isEditable(this.selectedNode) && canDelete(this.selectedNode));
					delItem.setVisible(delItem.isEnabled());
					if (isEditable()) {
						// Copy and paste are offered only for design objects outside logical-only
						// mode; for any other node copy, paste and delete are hidden.
						if (this.selectedNode instanceof DesignObject && !logicalModelOnly()) {
							copyItem.setVisible(isEditable(this.selectedNode) && ((DesignObject) this.selectedNode).canCopy());
							pasteItem.setVisible(isEditable(this.selectedNode) && ((DesignObject) this.selectedNode).canPaste());
						} else {
							copyItem.setVisible(false);
							pasteItem.setVisible(false);
							delItem.setVisible(false);
						}
					} else {
						copyItem.setVisible(false);
						pasteItem.setVisible(false);
						delItem.setEnabled(false);
						delItem.setVisible(false);
					}
					// View column and view attribute placeholders get Properties disabled.
					if ((this.selectedNode instanceof ViewColumnPlaceHolder)
							|| (this.selectedNode instanceof ViewAttributePlaceHolder)) {
						propsItem.setEnabled(false);
					} else {
						propsItem.setEnabled(true);
					}
					// gotoDiagramMenu is removed and added again so it sits at the end of the
					// menu, then refilled with the diagrams that show this object.
					if (hasGotoDiagramMenu((ModelIDObject) this.selectedNode)) {
						popupMenu.remove(gotoDiagramMenu);
						popupMenu.add(gotoDiagramMenu);
						buildGotoDiagramMenu(gotoDiagramMenu, (DesignObject) this.selectedNode);
					} else {
						popupMenu.remove(gotoDiagramMenu);
					}

					// The neighbours item is likewise removed and re-added at the end for tables
					// only.
					if (hasCreateSubviewWithNeighbours((ModelIDObject) this.selectedNode)) {
						popupMenu.remove(this.subviewWithNeighbours);
						popupMenu.add(this.subviewWithNeighbours);
					} else {
						popupMenu.remove(this.subviewWithNeighbours);
					}
					// The separator before Properties is hidden for Domains and for predefined
					// data type objects.
					sepProperties.setVisible(!(this.selectedNode instanceof Domain));
					if (this.selectedNode instanceof AbstractDTObject) {
						if (((AbstractDTObject) this.selectedNode).isPredefined()) {
							sepProperties.setVisible(false);
						}
					}
					popupMenu.show(tree, x, y);
				} else if (this.selectedNode instanceof DesignObjectCollection && ((DesignObjectCollection) this.selectedNode).getElementDescriptor() == DataFlowDesignSet.class) {
					// Collections are excluded by the branch above, so a collection of data flow
					// design sets is handled here with the new diagram menu.
					newDFD.setEnabled(true);
					if (isEditable() && !logicalModelOnly())
						popupMenuDFD.show(tree, x, y);
				}
			} else {
				// Reached when the clicked node mapped to null in valueChanged; treePath, set by
				// PopupListener, still names the clicked node, and only DesignSet nodes get a menu
				// this way.
				if (this.treePath.getLastPathComponent() instanceof DesignSet) {
					expandItem.setEnabled(hasCollapsed());
					collapseItem.setEnabled(hasExpanded());
					pmTree.show(tree, getX(), getY());
				}
			}
		}
	}
    /**
     * Rebuilds popupMenuSO when the object brings extra actions or when the menu holds more than
     * three components. The new order is the extra actions and a separator, then Delete,
     * separator, Properties, and a separator with the versioning menu; for example two extra
     * actions give 2 + 1 + 3 + 2 = 8 components.
     */
    private void addPopupMenuSOAdditionalMenuItems(StorageObject segm) {
        List c = segm.getAdditionalActions();
        boolean changes = !c.isEmpty()
                || (popupMenuSO.getComponentCount() > 3);
        if (changes) {
            popupMenuSO.removeAll();
            if (!c.isEmpty()) {
                for (Iterator i = c.iterator(); i.hasNext();) {
                    popupMenuSO.add((JMenuItem) i.next());
                }
                popupMenuSO.addSeparator();
            }
            popupMenuSO.add(delItemSO);
            popupMenuSO.addSeparator();
            popupMenuSO.add(propsItemSO);
            addVersioningMenu(popupMenuSO, true);
        }
    }
    
    /**
     * This method initializes jTree
     * 
     * @return javax.swing.JTree
     */
    public JTree getJTree() {
        // Built once: the model and the tree are linked both ways, the renderer is installed and
        // the tree is registered for tooltips.
        if (tree == null) {
            navigationTreeDesign = new NavigationTreeDesign(getAppView());
            tree = new JTree(navigationTreeDesign);
            navigationTreeDesign.setTree(tree);
            tree.setCellRenderer(new NavigationTreeRenderer());
            ToolTipManager.sharedInstance().registerComponent(tree);
            // A toggle count of 50 clicks keeps JTree's own double-click expansion from firing, so
            // the listener below decides what a double click does.
            tree.setToggleClickCount(50);
            tree.addMouseListener(new MouseAdapter() {
               @Override
                public void mouseClicked(MouseEvent e) {
                    // On a double click, placeholders of model objects and model objects open
                    // their property dialog, a DesignSet toggles full expand or collapse from the
                    // expanded flag, the two business info sets expand their whole hierarchy, and
                    // any other node toggles itself.
                    if (e.getClickCount() == 2) {
                        TreePath tp = tree.getClosestPathForLocation(e
                                .getPoint().x, e.getPoint().y);                           
                        // The closest path is used, so a click beside or below a row still acts on
                        // the nearest row.
                        Object selected = tp.getLastPathComponent();                          
                        if (selected instanceof DesignObjectPlaceHolder) {
                            Object objectForPlaceholder = ((DesignObjectPlaceHolder) selected).getObject();
                            if (objectForPlaceholder != null && objectForPlaceholder instanceof ModelIDObject) {
                                // Consuming the event keeps other listeners from acting on the
                                // double click that opened a dialog.
                                e.consume();
                                ((ModelIDObject) objectForPlaceholder).showPropertyDialog();
                            }
                        }

                        else if (selected != null && selected instanceof ModelIDObject) {
                            e.consume();
                            ((ModelIDObject) selected).showPropertyDialog();
                        }
                        else if (tp.getLastPathComponent() instanceof DesignSet) {
                            if (expanded)
                                collapseAll();
                            else
                                expandAll();
                        }
                        else if (tp.getLastPathComponent() instanceof BIDocumentSet) {
                            // The set's expanded state is read after the click: when expanded,
                            // every top-level document is expanded recursively, otherwise the set
                            // collapses.
                            if (tree.isExpanded(tp)) {
                                BIDocumentSet documentSet = (BIDocumentSet) tp.getLastPathComponent();
                                Iterator<BIDocument> it = documentSet.getTopLevelDocuments().iterator();
                                while (it.hasNext()) {
                                    expandAllNode(tp, it.next());
                                }
                            }
                            else {
                                tree.collapsePath(tp);
                            }
                        } else if (tp.getLastPathComponent() instanceof BIResponsiblePartySet) {
                            // Same treatment as the document set, for responsible parties and
                            // their sub-parties.
                            if (tree.isExpanded(tp)) {
                                BIResponsiblePartySet partySet = (BIResponsiblePartySet) tp.getLastPathComponent();
                                Iterator<BIResponsibleParty> it = partySet.getTopLevelParties().iterator();
                                while (it.hasNext()) {
                                    expandAllNode(tp, it.next());
                                }
                            } else {
                                tree.collapsePath(tp);
                            }
                        } else {
                            if (tree.isCollapsed(tp)) {
                                tree.expandPath(tp);                               
                            }
                            else {
                                tree.collapsePath(tp);
                            }
                            // Consumed so the generic toggle is the only reaction to the double
                            // click.
                            e.consume();
                        }
                    }
                }
                
               
            });
        }
        return tree;
    }

    /**
     * Recursively expands a document or responsible party node and all its sub-items; each child
     * path is built by appending the object to its parent's path. Other object types end the
     * recursion without expanding anything.
     */
    private void expandAllNode(TreePath path, DesignObject object) {
        if (object instanceof BIDocument) {
            TreePath node = path.pathByAddingChild(object);
            if (tree.isCollapsed(node)) {
                tree.expandPath(node);
            }
            Iterator<BIDocument> it = ((BIDocument) object).getSubDocuments().iterator();
            while (it.hasNext()) {
                expandAllNode(node, it.next());
            }
        }
        else if (object instanceof BIResponsibleParty) {
            TreePath node = path.pathByAddingChild(object);
            if (tree.isCollapsed(node)) {
                tree.expandPath(node);
            }
            Iterator<BIResponsibleParty> it = ((BIResponsibleParty) object).getSubParties().iterator();
            while (it.hasNext()) {
                expandAllNode(node, it.next());
            }
        }
    }
    
    /**
     * Expands the given path and selects it, which in turn fires valueChanged.
     */
    public void expandToPath(Object[] path) {
        TreePath tpath = new TreePath(path);
        getJTree().expandPath(tpath);
        getJTree().setSelectionPath(tpath);
    }


    /**
     * The closing flag makes valueChanged ignore the events fired while the model is cleared and
     * is reset in finally; the tree is left non-editable afterwards.
     */
    public void clearTree(){
    	closing = true;
    	try {
        	getJTree().setEditable(false);
            navigationTreeDesign.clear();
    	} finally {
    		closing = false;
    	}
    }

   
    /** Shows a design's new name (after a save as) in the tree. */
    public void updateDesignName() {
        // A repaint is enough because the renderer reads the name from the design object.
        getJTree().repaint();
    }

    /**
     * Rebuilds the selection state on every event unless the tree is being cleared. One path
     * becomes selectedNode with diagram sync on; several paths fill selectedObjects, with sync
     * only for the last path, so the diagram follows just the final one. For three selected tables
     * the calls get sync false, false, true. Nodes that map to null are left out.
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
		if (!closing) {
			selectedObjects.clear();
			selectedNode = null;	
			DesignPartView dpView = getAppView().getCurrentDPV();
			
			TreePath[] tpArray = getJTree().getSelectionPaths();
			if (tpArray != null) {
				if (tpArray.length == 1) {
					selectedNode = getObjectFromSelected(tpArray[0]
							.getLastPathComponent(), dpView, true);
				} else {
					for (int i = 0; i < tpArray.length; i++) {
						Object obj = getObjectFromSelected(tpArray[i]
								.getLastPathComponent(), dpView,
								(i == tpArray.length - 1));
						if (obj != null) {
							selectedObjects.add(obj);
						}
					}
				}
			}
		}
    }
    
    /**
     * Maps a tree node to the object the menus act on, and when sync is true may move the diagram
     * selection to match. Designs pass through; top view and storage placeholders are replaced by
     * their model or storage object; other design object placeholders are unwrapped. Model objects
     * are returned; other nodes survive only if they are one of the listed sets, storage designs
     * or packages.
     */
    private Object getObjectFromSelected(Object obj, DesignPartView dpView, boolean sync){
        Object placeholder = null;
        Object selectableObject = obj;

        if (obj instanceof Design)            
            return obj;
        
        if (selectableObject instanceof TopViewPlaceHolder) {
            selectableObject = ((TopViewPlaceHolder) selectableObject).getTopView()
                    .getModel();
        }
        else if (selectableObject instanceof StorageObjectPlaceHolder) {
            selectableObject = ((StorageObjectPlaceHolder) selectableObject)
                    .getStorageObject();
        }
        
        // View column and view attribute placeholders are kept as they are, since the menus and
        // canDelete handle these placeholder types directly.
        if (selectableObject instanceof ViewColumnPlaceHolder ||
                selectableObject instanceof ViewAttributePlaceHolder) {
            placeholder = selectableObject;
            
        }
            
        else if (selectableObject instanceof DesignObjectPlaceHolder) {
            // Other design object placeholders are unwrapped to the object they hold.
            placeholder = selectableObject;
            selectableObject = ((DesignObjectPlaceHolder) selectableObject).getObject();


        }

      
        if (selectableObject instanceof ModelIDObject) {
            if (placeholder != null && placeholder instanceof TopViewPlaceHolder) {
                DesignPartView objectView = ((TopViewPlaceHolder) placeholder)
                .getTopView().getDesignPartView();
                if (sync)
                    objectView.setCurrentSelection(((TopViewPlaceHolder) placeholder)
                            .getTopView().getSelectableObject());
            }
            else {
                // For container shapes the first view in the current diagram takes the selection,
                // but only when tree sync is on in the settings and sync is true.
                if (selectableObject instanceof Table
                        || selectableObject instanceof Entity
                        || selectableObject instanceof TableView
                        || selectableObject instanceof EntityView) {
                    ContainerView ecv = (ContainerView) ((DesignObject) selectableObject)
                            .getFirstViewForDPV(dpView);
                    if (ecv != null && getAppView().getSettings().synchronizeTree() && sync) {
                        ecv.setCurrentSelectionToContainer();
                    }
                }
                else if (selectableObject instanceof ExternalAgent
                        || selectableObject instanceof oracle.dbtools.crest.model.design.process.Process
                        || selectableObject instanceof InfoStore
                        || selectableObject instanceof Transformation) {
                    ContainerView ecv = (ContainerView) ((DesignObject) selectableObject)
                    .getFirstViewForDPV(dpView);
                    if (ecv != null && getAppView().getSettings().synchronizeTree() && sync)
                        ecv.setCurrentSelectionToContainer();
                }
                else if (selectableObject instanceof StructuredType
                        || selectableObject instanceof Cube
                        || selectableObject instanceof Level
                        || selectableObject instanceof Dimension) {
                    ContainerView ecv = (ContainerView) ((DesignObject) selectableObject)
                    .getFirstViewForDPV(dpView);
                    if (ecv != null && getAppView().getSettings().synchronizeTree() && sync)
                        ecv.setCurrentSelectionToContainer();
                }
                else if (isPhysicalObject(selectableObject)) {
                    ((StorageObject) selectableObject).getDesign().getRelationalDesign()
                            .setSelectedRDBMSSite(((StorageObject) selectableObject).getRDBMSSite());
                    // The relational design is first switched to the storage object's site, then
                    // the object is shown in the DDL viewer.
                    applicationView.putOnDDLViewer(selectableObject);
                }

                // Relations, foreign-key associations and flows are selected as lines in the
                // current diagram when tree sync is on; each looks up its own view for dpView and
                // does nothing without one.
                if (selectableObject instanceof Relation && getAppView().getSettings().synchronizeTree() && sync) {
                    TVRelation ecv = (TVRelation) ((Relation) selectableObject)
                            .getViewFor(dpView);
                    if (ecv != null)
                        ecv.getDesignPartView().setCurrentSelection(
                                ecv.getSelectableObject(), ecv);
                }
                if (selectableObject instanceof FKIndexAssociation && getAppView().getSettings().synchronizeTree() && sync) {
                    TVFKRelation tvFkRel = (TVFKRelation) ((FKIndexAssociation) selectableObject)
                            .getViewFor(dpView);
                    if (tvFkRel != null) {
                        tvFkRel.getDesignPartView().setCurrentSelection(
                                tvFkRel.getSelectableObject(), tvFkRel);
                    }
                }
                if (selectableObject instanceof Flow && getAppView().getSettings().synchronizeTree() && sync) {
                    TVFlow tvFlow = (TVFlow) ((Flow) selectableObject)
                            .getViewFor(dpView);
                    if (tvFlow != null) {
                        tvFlow.getDesignPartView().setCurrentSelection(
                                tvFlow.getSelectableObject(), tvFlow);
                    }
                }

                // Keys never sync. For view column and attribute placeholders the owning view, two
                // parents up, selects its top view in that view's own diagram.
                if (!(selectableObject instanceof KeyObject)) {
                    if (selectableObject instanceof ViewColumnPlaceHolder && getAppView().getSettings().synchronizeTree() && sync) {
                        ViewColumnPlaceHolder vcph = (ViewColumnPlaceHolder) selectableObject;
                        if (vcph.getParent() != null && ((ModelObject) vcph.getParent()).getParent() != null) {
                            TableView view = (TableView) ((ModelObject) vcph
                                    .getParent()).getParent();
                            TVView tableViewView = (TVView) view.getTopView();
                            DesignPartView dpwView = tableViewView.getDesignPartView();
                            dpwView.setCurrentSelection(tableViewView
                                    .getSelectableObject(), tableViewView);
                        }
                    }
                    else if (selectableObject instanceof ViewAttributePlaceHolder && getAppView().getSettings().synchronizeTree() && sync) {
                        ViewAttributePlaceHolder vcph = (ViewAttributePlaceHolder) selectableObject;
                        if (vcph.getParent() != null && ((ModelObject) vcph.getParent()).getParent() != null) {
                            EntityView view = (EntityView) ((ModelObject) vcph
                                    .getParent()).getParent();
                            TVEntityView tableViewView = (TVEntityView) view.getTopView();
                            DesignPartView dpwView = tableViewView.getDesignPartView();
                            dpwView.setCurrentSelection(tableViewView
                                    .getSelectableObject(), tableViewView);
                        }
                    }
                }
            }
         }
        else
            if (!(selectableObject instanceof StorageObject
                    || selectableObject instanceof ModelIDObjectSet 
                    || selectableObject instanceof StorageDesign
                    || selectableObject instanceof StorageDesignSet
                    || selectableObject instanceof RelationalDesignSet
                    || selectableObject instanceof SubViewObjectSet
                    || selectableObject instanceof SchemaObjectSet
                    || selectableObject instanceof RoleSet
                    || selectableObject instanceof RecordStructureSet
                    || selectableObject instanceof DistinctTypeSet
                    || selectableObject instanceof CollectionTypeSet
                    || selectableObject instanceof TransformationPackageSet
                    || selectableObject instanceof TransformationPackage
                    || selectableObject instanceof MeasureFolderCollection)) {
                // Nodes outside the list become null; a single such selection leaves selectedNode
                // null, and showPopupMenu then falls back to treePath.
                selectableObject = null;
            }

       return selectableObject; 
    }

    /**
     * @param selectableObject
     */
    private boolean isPhysicalObject(Object selectableObject) {
        // Returns true for table, view and index proxies and for the listed storage object types.
        // As a side effect, with tree sync on, a table or view proxy clears the selection in the
        // diagram of the model object it stands for.
        if (selectableObject instanceof TableProxy
                || selectableObject instanceof TableViewProxy
                || selectableObject instanceof IndexProxy) {
            if (selectableObject instanceof TableProxy
                    && getAppView().getSettings().synchronizeTree()) {

                TVTable tabView = (TVTable) ((Table) ((TableProxy) selectableObject)
                        .getObject()).getTopView();
                DesignPartView dpwView = tabView.getDesignPartView();
                dpwView.setCurrentSelection(null);
            } else if (selectableObject instanceof TableViewProxy
                    && getAppView().getSettings().synchronizeTree()) {
                TVView tableViewView = (TVView) ((TableView) ((TableViewProxy) selectableObject)
                        .getObject()).getTopView();
                DesignPartView dpwView = tableViewView.getDesignPartView();
                dpwView.setCurrentSelection(null);
            }
            return true;
        }
        else if (selectableObject instanceof StoredProcedure
                || selectableObject instanceof Trigger
                || selectableObject instanceof AbstractStorageObjectOracle
                || selectableObject instanceof DataBaseOracle
                || selectableObject instanceof AbstractStorageObjectSqlServer
                || selectableObject instanceof AbstractStorageObjectDB2
                || selectableObject instanceof DataBaseDB2 
                || selectableObject instanceof DataBaseUDB ) {
            return true;
        }
        return false;
    }

    /**
     * Tree editing is switched off during the delete and set back to its earlier value afterwards.
     */
    public void deleteSubview() {
        DesignPartView svh = ((DesignPartViewPlaceHolder) selectedNode)
                .getDesignPartView();
        boolean editable = getJTree().isEditable();
        getJTree().setEditable(false);
        svh.getDesignPart().deleteSubview(svh);
        getJTree().setEditable(editable);
    }
    /**
     * While connected to a repository, a repository object checked out by another user is not
     * deleted: an error is shown and its flags are set to checked out, not by me. One checked out
     * by the current user is checked in first, and a failed check-in also stops the delete.
     */
    private void deleteStorageObject(StorageObject so) {
        // handle checkin and versioning
        AbstractRepositoryManager dbpm = getAppView()
                .getDBPersistenceManager().getDBRepositoryManager();
        if (dbpm.isConnected()) {
            if (so instanceof RepositoryObject) {
                RepositoryObject ro = (RepositoryObject) so;
                String user = dbpm.getUser();
                String checkedOutBy = null;
                try {
                    checkedOutBy = dbpm.getCheckoutByUser(so);
                } catch (SQLException e) {
                    JOptionPane
                            .showMessageDialog(
                                    Ide.getMainWindow(),
                                    new Object[] {
                                            Messages.getString("BrowserPanel.ErrorInCheckout"), e.getMessage() }, Messages.getString("BrowserPanel.CheckoutError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-2$ //$NON-NLS-1$
                }

                // A failed checkout lookup leaves checkedOutBy null, so removal goes ahead after
                // the error dialog.
                if (checkedOutBy != null)
                    if (!checkedOutBy.equalsIgnoreCase(user)) {
                        JOptionPane
                                .showMessageDialog(
                                        Ide.getMainWindow(),
                                        MessageFormat
                                                .format(
                                                        Messages.getString("BrowserPanel.CheckoutByShort"), ro.getName(), checkedOutBy), Messages.getString("BrowserPanel.CheckoutError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-2$ //$NON-NLS-1$
                        ro.setCheckedOut(true);
                        ro.setCheckedOutByMe(false);
                        return;
                    } else {
                        if (!checkIn(ro)) {
                            JOptionPane
                                    .showMessageDialog(
                                            Ide.getMainWindow(),
                                            MessageFormat
                                                    .format(
                                                            Messages.getString("BrowserPanel.CheckoutBy"), ro.getName(), checkedOutBy), Messages.getString("BrowserPanel.DeleteCheckinError"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-2$ //$NON-NLS-1$
                            return;
                        }
                    }
            }
        }
        // Every path that gets here ends in the object's own removal.
        so.remove(true);
    }

    /**
     * Removes one selected object. After the repository checkout check, an undo edit is posted
     * unless suppressed; then the first matching type branch logs and removes the object with tree
     * editing off, and most branches expand and select the parent of treePath. Tables, and
     * entities with no view in the current diagram, ask for confirmation first.
     */
    private void deleteObject(Object source, boolean bSuppressUndoableAction) {
        AbstractRepositoryManager repMgr = getAppView().getDBPersistenceManager().getDBRepositoryManager();
        // Same checkout rules as deleteStorageObject: another user's checkout stops the delete,
        // and the current user's checkout must be checked in first.
        if (repMgr.isConnected()) {
            if (source instanceof RepositoryObject) {
                RepositoryObject repObj = (RepositoryObject)source;
                String userName = repMgr.getUser();
                String checkedOutBy = null;
                try {
                    checkedOutBy = repMgr.getCheckoutByUser(repObj);
                } catch (SQLException e) {
                    JOptionPane.showMessageDialog(Ide.getMainWindow(),
                            new Object[]{
                                    Messages.getString("BrowserPanel.ErrorInCheckout"),
                                    e.getMessage()
                            }, Messages.getString("BrowserPanel.CheckoutError"), JOptionPane.ERROR_MESSAGE);
                }
                if (checkedOutBy != null) {
                    if (!checkedOutBy.equalsIgnoreCase(userName)) {
                        JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                MessageFormat.format(Messages.getString("BrowserPanel.CheckoutByShort"),
                                        repObj.getName(), checkedOutBy),
                                Messages.getString("BrowserPanel.CheckoutError"), JOptionPane.ERROR_MESSAGE);
                        repObj.setCheckedOut(true);
                        repObj.setCheckedOutByMe(false);
                        return;
                    } else {
                        // checked out by the current user: check it in before deleting
                        if (!checkIn(repObj)) {
                            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                    MessageFormat.format(Messages.getString("BrowserPanel.CheckoutBy"),
                                            repObj.getName(), checkedOutBy),
                                    Messages.getString("BrowserPanel.DeleteCheckinError"), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }
                }
            }
        }
        // The undo edit is posted before any removal runs, while the object is still attached to
        // its design part; tables and entities post it in their own branches before removal.
        // Callers that handle undo themselves pass true to skip it.
        if (!bSuppressUndoableAction && source instanceof DesignObject && !(source instanceof Table) && !(source instanceof Entity)) {
            final DesignObject designObject = (DesignObject)source;
            designObject.getDesignPart().postUndoableRemoveEditForObject(
                    designObject);
        }
        
        // Entities post their own undo edit, and only after confirmation, which is why the common
        // posting above skips them.
        if (source instanceof Entity) {
            final Entity entity = (Entity) source;

        	boolean editable = getJTree().isEditable();
        	getJTree().setEditable(false);
            
            // With a view in the current diagram, the view removes the entity and receives the log
            // message; without one, the user is asked here and the entity removes itself.
            TopView view = (TopView)entity.getFirstViewForDPV(getAppView().getCurrentDPV());
            String msg = MessageFormat.format(Messages.getString("BrowserPanel.DeleteEntity"), entity.getName());
            if (view != null){
            	if (!bSuppressUndoableAction) entity.getDesignPart().postUndoableRemoveEditForObject(entity);
            	((TVEntity)view).remove(msg);
            }
            else{
            	int result = JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("BrowserPanel.SureYouWantToDelete"), entity.getName()), //$NON-NLS-1$
                        Messages.getString("BrowserPanel.ConfirmDelete"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
                if (result == JOptionPane.YES_OPTION) {   
                	if (!bSuppressUndoableAction) entity.getDesignPart().postUndoableRemoveEditForObject(entity);
                	entity.remove();
    	            ApplicationView.log(msg);                	
                }
            }
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);
        } else if (source instanceof Attribute) {
            // Attributes are removed directly; the parent path is expanded and selected
            // afterwards.
            Attribute attribute = (Attribute) source;
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteAttribute"), attribute.getName())); //$NON-NLS-1$
            attribute.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);            
        } else if (source instanceof KeyObject) {
            // Keys are removed through their top-level container rather than on their own.
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            KeyObject k = (KeyObject) source;
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteKey"), k.getName())); //$NON-NLS-1$
            ((ContainerWithKeyObject)k.getTopLevelContainer()).remove(k);
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);
        } else if (source instanceof Relation) {
            // Relations remove themselves; the parent path is reselected afterwards.
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            Relation r = (Relation) source;
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteRelation"), r.getName())); //$NON-NLS-1$
            r.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);            
        } else if (source instanceof Table) {
        	// Tables ask first and post their undo edit only after a Yes, so a No leaves no undo
        	// entry.
        	final Table table = (Table) source;
        	int result = JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("BrowserPanel.SureYouWantToDelete"), table.getName()), //$NON-NLS-1$
                    Messages.getString("BrowserPanel.ConfirmDelete"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
            if (result == JOptionPane.YES_OPTION) {
                boolean editable = getJTree().isEditable();
            	getJTree().setEditable(false);
            	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteTable"), table.getName())); //$NON-NLS-1$
                if (!bSuppressUndoableAction) table.getDesignPart().postUndoableRemoveEditForObject(table);
                table.remove();
	            if (treePath != null) {
	                getJTree().expandPath(treePath.getParentPath());
	                getJTree().setSelectionPath(treePath.getParentPath());
	            }
                getJTree().setEditable(editable);            
            }
        } else if (source instanceof Column) {
            // Columns reselect nothing: the parent path is expanded but not selected.
            Column column = (Column) source;
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteColumn"), column.getName())); //$NON-NLS-1$
            column.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);
        } else if (source instanceof FKIndexAssociation) {
            // The association is removed through its local foreign-key index, not on its own.
            FKIndexAssociation fkia = (FKIndexAssociation) source;
            //remove FK from table as well
            KeyObject key = fkia.getLocalFKIndex();
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteForeignKey"), fkia.getName())); //$NON-NLS-1$
            key.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);            
        } else if (source instanceof TableView) {
            // Table views remove themselves.
            TableView tableView = (TableView) source;
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteTableView"), tableView.getName())); //$NON-NLS-1$
            tableView.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);            
        } else if (source instanceof EntityView) {
            // Entity views remove themselves.
            EntityView entityView = (EntityView) source;
            boolean editable = getJTree().isEditable();
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteEntityView"), entityView.getName())); //$NON-NLS-1$
            entityView.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            }
            getJTree().setEditable(editable);            
        } else if (source instanceof ViewColumnPlaceHolder) {
            // The owning table view is the placeholder's grandparent and removes the wrapped
            // object; placeholders without one are left untouched.
            ViewColumnPlaceHolder holder = (ViewColumnPlaceHolder)source;
            if (holder.getParent() != null && ((ModelObject)holder.getParent()).getParent() != null) {
                TableView view = (TableView)((ModelObject)holder.getParent()).getParent();
                boolean editable = getJTree().isEditable();
                getJTree().setEditable(false);
                ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteViewColumn"), ((ContainedObject)holder.getObject()).getName())); //$NON-NLS-1$
                view.remove((ContainedObject)holder.getObject());
                if (treePath != null) {
                    getJTree().expandPath(treePath.getParentPath());
                    getJTree().setSelectionPath(treePath.getParentPath());
                } 
                getJTree().setEditable(editable);            
            }
        } else if (source instanceof ViewAttributePlaceHolder) {
            // Same as the view column case, with an entity view as the grandparent.
            ViewAttributePlaceHolder holder = (ViewAttributePlaceHolder)source;
            if (holder.getParent() != null && ((ModelObject)holder.getParent()).getParent() != null) {
                EntityView view = (EntityView)((ModelObject)holder.getParent()).getParent();
                boolean editable = getJTree().isEditable();
                getJTree().setEditable(false);
                ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteViewAttribute"), ((ContainedObject)holder.getObject()).getName())); //$NON-NLS-1$
                view.remove((ContainedObject)holder.getObject());
                if (treePath != null) {
                    getJTree().expandPath(treePath.getParentPath());
                    getJTree().setSelectionPath(treePath.getParentPath());
                } 
                getJTree().setEditable(editable);            
            }
        } else if (source instanceof Cube) {
            // Cubes remove themselves.
            boolean editable = getJTree().isEditable();
            Cube c = (Cube)source;
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteCube"), c.getName())); //$NON-NLS-1$
            c.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Dimension) {
            // Dimensions remove themselves.
            boolean editable = getJTree().isEditable();
            Dimension dim = (Dimension) source;
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteDimension"), dim.getName())); //$NON-NLS-1$
            dim.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Level) {
            // Levels remove themselves.
            boolean editable = getJTree().isEditable();
            Level level = (Level) source;
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteLevel"), level.getName())); //$NON-NLS-1$
            level.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Hierarchy) {
            // Hierarchies remove themselves.
            boolean editable = getJTree().isEditable();
            Hierarchy hier = (Hierarchy) source;
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteHierarchy"), hier.getName())); //$NON-NLS-1$
            hier.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof RollupLink) {
            // A rollup link is removed through the diagram view of its link; without a link
            // nothing is removed, though editing is restored.
            boolean editable = getJTree().isEditable();
            RollupLink rollupLink = (RollupLink) source;
            Link link = rollupLink.getLink();
            getJTree().setEditable(false);
            if (link != null) {
            	TVLink tvLink = (TVLink)link.getTopView();
            	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteRollupLink"), rollupLink.getName())); //$NON-NLS-1$
            	tvLink.remove();
            	if (treePath != null) {
            		getJTree().expandPath(treePath.getParentPath());
            		getJTree().setSelectionPath(treePath.getParentPath());
            	} 
            }
            getJTree().setEditable(editable);            
        } else if (source instanceof RaggedHLink) {
            // Ragged hierarchy links are removed through their diagram view.
            boolean editable = getJTree().isEditable();
            RaggedHLink rlink = (RaggedHLink)source;
            getJTree().setEditable(false);
            TVRaggedHLink tvRLink = (TVRaggedHLink)rlink.getTopView();
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteRaggedHLink"), rlink.getName())); //$NON-NLS-1$
            tvRLink.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Measure) {
            // Measures remove themselves.
            boolean editable = getJTree().isEditable();
            Measure m = (Measure)source;
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteMeasure"), m.getName())); //$NON-NLS-1$
            m.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Slice) {
            // Slices remove themselves.
            boolean editable = getJTree().isEditable();
            Slice s = (Slice)source;
            getJTree().setEditable(false);
            ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteSlice"), s.getName())); //$NON-NLS-1$
            s.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof oracle.dbtools.crest.model.design.process.Process) {
            // Processes remove themselves.
            boolean editable = getJTree().isEditable();
            oracle.dbtools.crest.model.design.process.Process process = (oracle.dbtools.crest.model.design.process.Process)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteProcess"), process.getName())); //$NON-NLS-1$
        	process.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
            
        } else if (source instanceof InfoStore) {
            // Info stores remove themselves.
            boolean editable = getJTree().isEditable();
            InfoStore infoStore = (InfoStore)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteInfoStore"), infoStore.getName())); //$NON-NLS-1$
        	infoStore.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof TransformationPackage) {
            // Transformation packages remove themselves.
            boolean editable = getJTree().isEditable();
            TransformationPackage tp = (TransformationPackage)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteTransformationPackage"), tp.getName())); //$NON-NLS-1$
        	tp.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof ExternalAgent) {
            // External agents remove themselves.
            boolean editable = getJTree().isEditable();
            ExternalAgent agent = (ExternalAgent)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteExternalAgent"), agent.getName())); //$NON-NLS-1$
        	agent.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Flow) {
            // Flows are removed through their diagram view.
            boolean editable = getJTree().isEditable();
            Flow flow = (Flow)source;
            TVFlow tvFlow = (TVFlow)flow.getTopView();
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteFlow"), flow.getName())); //$NON-NLS-1$
        	tvFlow.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof InfoStructure) {
            // An info structure is detached from its flows before removal.
            boolean editable = getJTree().isEditable();
            InfoStructure infoStructure = (InfoStructure)source;
            getJTree().setEditable(false);
            infoStructure.removeFromFlows();
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteInfoStructure"), infoStructure.getName())); //$NON-NLS-1$
        	infoStructure.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Event) {
            // An event is detached from the processes it triggers and from its flow before
            // removal.
            boolean editable = getJTree().isEditable();
            Event event = (Event)source;
            getJTree().setEditable(false);
            event.removeFromProcessTriggered();
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteEvent"), event.getName())); //$NON-NLS-1$
            event.removeFromFlow();
            event.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Role) {
            // Roles remove themselves.
            boolean editable = getJTree().isEditable();
            Role role = (Role)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteRole"), role.getName())); //$NON-NLS-1$
            role.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof RecordStructure) {
            // Record structures remove themselves.
            boolean editable = getJTree().isEditable();
            RecordStructure recStruct = (RecordStructure)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteRecordStructure"), recStruct.getName())); //$NON-NLS-1$
            recStruct.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof DistinctType) {
            // Distinct types remove themselves.
            boolean editable = getJTree().isEditable();
            DistinctType type = (DistinctType)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteDistinctType"), type.getName())); //$NON-NLS-1$
            type.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof StructuredType) {
            // checkNotUsedIn returning 0 deletes without asking and -1 asks for confirmation; any
            // other value leaves the type in place.
            StructuredType type = (StructuredType)source;
            boolean noConfirm = false;
            int refStatus = DesignUtilities.checkNotUsedIn(type.getDesign(), type);
            if (refStatus == 0) {
            	noConfirm = true;            	
            } else if (refStatus == -1) {
            	int result = JOptionPane.showConfirmDialog(Ide.getMainWindow(), 
                        MessageFormat.format(Messages.getString("BrowserPanel.WantToDelete"), type.getName()),
                                Messages.getString("BrowserPanel.ConfirmObjectDelete"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
                if (JOptionPane.YES_OPTION == result) {
                	noConfirm = true;
                }
            }            
            if (noConfirm) {
	            boolean editable = getJTree().isEditable();
	            getJTree().setEditable(false);
	        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteStructuredType"), type.getName())); //$NON-NLS-1$
	            type.remove();
	            if (treePath != null) {
	                getJTree().expandPath(treePath.getParentPath());
	                getJTree().setSelectionPath(treePath.getParentPath());
	            } 
	            getJTree().setEditable(editable);
            }
        } else if (source instanceof CollectionType) {
            // Collection types remove themselves.
            boolean editable = getJTree().isEditable();
            CollectionType type = (CollectionType)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteCollectionType"), type.getName())); //$NON-NLS-1$
            type.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof TypeElement) {
            // Type elements remove themselves.
            boolean editable = getJTree().isEditable();
            TypeElement element = (TypeElement)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteTypeElement"), element.getName())); //$NON-NLS-1$
            element.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
        } else if (source instanceof Method) {
            // Methods remove themselves.
            boolean editable = getJTree().isEditable();
            Method method = (Method)source;
            getJTree().setEditable(false);
        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteMethod"), method.getName())); //$NON-NLS-1$
            method.remove();
            if (treePath != null) {
                getJTree().expandPath(treePath.getParentPath());
                getJTree().setSelectionPath(treePath.getParentPath());
            } 
            getJTree().setEditable(editable);            
	    } else if (source instanceof BIDocument) {
	      boolean editable = getJTree().isEditable();
	      BIDocument document = (BIDocument)source;
	      getJTree().setEditable(false);
	      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteDocument"), document.getName())); //$NON-NLS-1$
	      for (int i = document.getElements().size()-1; i>=0; i--) {
	    	  ((DesignObject)document.getElements().get(i)).removeDocument(document);
	      }
	      if (document.getParentDocument() != null) {
	    	  document.getParentDocument().removeSubDocument(document);
	      }
	      for (int i = document.getSubDocuments().size()-1; i>=0; i--) {
	    	  ((BIDocument)document.getSubDocuments().get(i)).setParentDocument(null);
	      }
	      document.remove();
          if (treePath != null) {
              getJTree().expandPath(treePath.getParentPath());
              getJTree().setSelectionPath(treePath.getParentPath());
          } 
          getJTree().setEditable(editable);            
	    } else if (source instanceof BIResponsibleParty) {
		      boolean editable = getJTree().isEditable();
		      BIResponsibleParty party = (BIResponsibleParty)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteResponsibleParty"), party.getName())); //$NON-NLS-1$
		      for (int i = party.getElements().size()-1; i>=0; i--) {
		    	  ((DesignObject)party.getElements().get(i)).removeResponsibleParty(party);
		      }
		      party.clearContacts();
		      if (party.getParentParty() != null) {
		    	  party.getParentParty().removeSubParty(party);
		      }
		      for (int i = party.getSubParties().size()-1; i>=0; i--) {
		    	  ((BIResponsibleParty)party.getSubParties().get(i)).setParentParty(null);
		      }
		      party.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof BIContact) {
		      boolean editable = getJTree().isEditable();
		      BIContact contact = (BIContact)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteContact"), contact.getName())); //$NON-NLS-1$
		      for (int i = contact.getParties().size()-1; i>=0; i--) {
		    	  ((BIResponsibleParty)contact.getParties().get(i)).removeContact(contact);
		      }
		      contact.clearEmails();
		      contact.clearLocations();
		      contact.clearPhones();
		      contact.clearUrls();
		      contact.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof BIEmail) {
		      boolean editable = getJTree().isEditable();
		      BIEmail email = (BIEmail)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteEmail"), email.getName())); //$NON-NLS-1$
		      for (int i = email.getContacts().size()-1; i>=0; i--) {
		    	  ((BIContact)email.getContacts().get(i)).removeEmail(email);
		      }		    	  
		      email.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof BILocation) {
		      boolean editable = getJTree().isEditable();
		      BILocation location = (BILocation)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteLocation"), location.getName())); //$NON-NLS-1$
		      for (int i = location.getContacts().size()-1; i>=0; i--) {
		    	  ((BIContact)location.getContacts().get(i)).removeLocation(location);
		      }		    	  
		      location.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof BIPhone) {
		      boolean editable = getJTree().isEditable();
		      BIPhone phone = (BIPhone)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeletePhone"), phone.getName())); //$NON-NLS-1$
		      for (int i = phone.getContacts().size()-1; i>=0; i--) {
		    	  ((BIContact)phone.getContacts().get(i)).removePhone(phone);
		      }		    	  
		      phone.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof BIResourceLocator) {
		      boolean editable = getJTree().isEditable();
		      BIResourceLocator locator = (BIResourceLocator)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteResourceLocator"), locator.getName())); //$NON-NLS-1$
		      for (int i = locator.getContacts().size()-1; i>=0; i--) {
		    	  ((BIContact)locator.getContacts().get(i)).removeUrl(locator);
		      }		    	  
		      locator.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof ChangeRequest) {
		      boolean editable = getJTree().isEditable();
		      ChangeRequest request = (ChangeRequest)source;
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteChangeRequest"), request.getName())); //$NON-NLS-1$
		      for (int i = request.getObjects().size()-1; i>=0; i--) {
		    	  ((DesignObject)request.getObjects().get(i)).removeRequest(request);
		      }		    	  
		      request.remove();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		} else if (source instanceof DesignPartViewPlaceHolder) {
			// the master display is never deleted
		    DesignPartViewPlaceHolder holder = (DesignPartViewPlaceHolder)source;
		    // A non-master view is removed from the displays of its owner.
		    if (!holder.getDesignPartView().isMasterDPV()) {
		      boolean editable = getJTree().isEditable();
		      getJTree().setEditable(false);
		      ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteDisplay"), holder.getDesignPartView().getName())); //$NON-NLS-1$
		      holder.getDesignPartView().removeFromDisplays();
	          if (treePath != null) {
	              getJTree().expandPath(treePath.getParentPath());
	              getJTree().setSelectionPath(treePath.getParentPath());
	          } 
	          getJTree().setEditable(editable);            		    	
		    }
		} else if (source instanceof SchemaObject) {
		    SchemaObject object = (SchemaObject)source;
		    boolean editable = getJTree().isEditable();
		    getJTree().setEditable(false);
		    ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.DeleteSchemObject"), object.getName())); //$NON-NLS-1$
		    ((SchemaObject)source).remove();
          if (treePath != null) {
              getJTree().expandPath(treePath.getParentPath());
              getJTree().setSelectionPath(treePath.getParentPath());
          } 
          getJTree().setEditable(editable);            		    	
        } 
    }

	/**
	 * Sets up menu item for new storage designs 
	 */
	private void newSD(StorageDesignSet parent) {
		// Offers every site with no open storage design plus those whose design is only a
		// temporary model. For sites S1, S2 and S3 where S2 has an open permanent design and S3 a
		// temporary one, the list is S1 and S3. The chosen site's design is opened, made permanent
		// and refreshed in the tree; errors are logged, not shown.
		try {
			RelationalDesign r = (RelationalDesign)parent.getParent();
			RDBMSSite[] sites = parent.getDesign().getRDBMSSiteSet().toSiteArray();
			List<RDBMSSite> list = new ArrayList<RDBMSSite>();
			List<?> l2 = Arrays.asList(r.getStorageDesignFactory().getOpenRDBMSSites());
			for(int i = 0; i < sites.length; i++) {
				RDBMSSite rs = (RDBMSSite)sites[i];
				if(!l2.contains(rs)) {
					list.add(rs);
				} else {
					if(r.getStorageDesign(rs).isTempModel()) {
						list.add(rs);
					}
				}
			}
			RDBMSSite site = null;
			site = (RDBMSSite) JListDialog.showDialog(getAppView().getFrame(), Messages.getString("BrowserPanel.SelectSite"), Messages.getString("BrowserPanel.DatabaseSites"), list.toArray(), r.getSelectedRDBMSSite());
			if (site != null) {
				StorageDesign sd = r.getStorageDesign(site);
				sd.setOpen(true);
				sd.setTempModel(false);
				navigationTreeDesign.updateSubtree(sd);
			}
		} catch (Exception e) {
			LOGGER.error("Error creating Storage Design!",e);
		}
	}
	
	/**
	 * Opens a storage design
	 * 
	 * @param model
	 */
	private void openSD(final StorageDesign model) {
		// Loads on a new thread from the repository, through load for the old format, or from XML;
		// progress jumps from 50 to 100, the design is marked open and its subtree rebuilt. The
		// progress dialog closes in finally, and failures are only logged.
		new Thread() {
			public void run() {
				try {
					ProgressDialog dlg = new ProgressDialog(getAppView(), "", 0, 100);
			        try {
			        	TimeLog.log();
			        	ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.OpenPhysicalDesign"), model.getName()));
			        	dlg.setNote(MessageFormat.format(Messages.getString("BrowserPanel.OpenDesign"), model.getName()));
			        	dlg.setProgress(50);
			            if (model.getDesign().isLoadFromDB()) {
			        		AbstractRepositoryManager manager = 
			        			getAppView().getDBPersistenceManager().getDBRepositoryManager();
			        		manager.readPhysicalModel(model);
			        	} else if (model.getDesign().isOldRepositoryType()) {
							model.load();
			            } else {
							getAppView().getXMLTransformationManager().openPhysicalModel(model);
			            }
						dlg.setProgress(100);
						model.setOpen(true);
						ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.OpenPhysicalDesign"), oracle.dbtools.crest.swingui.Messages.getString("OpenDesignDialog.OK")));
						navigationTreeDesign.updateSubtree(model);
						
			        } finally {
			        	TimeLog.log();
			        	dlg.close();
			        }
				} catch (Exception e) {
					LOGGER.error("Error Opening Storage Design!",e);
				}
			}
		}.start();
	}
	
	/** 
	 * Closes a Storage Design
	 *
	 */
	private void closeSD(StorageDesign model) {
    	// Closes only if the application view agrees, then logs, closes the model and rebuilds its
    	// subtree.
    	if (getAppView().closeStorageDesign(model)) {
			ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.ClosePhysicalDesign"), model.getPhysicalDesign().getName(), model.getName()));
			model.close();
			navigationTreeDesign.updateSubtree(model);
    	}
	}

	/** 
	 * Deletes a storage design
	 *
	 */
	private void deleteSD(StorageDesign model) {
		// Deletion is left entirely to the storage design.
		model.delete();
	}

	/**
	 * Saves a storage design
	 * 
	 */
	private void saveSD(StorageDesign model) {
		// Temporary models and designs never saved are refused with a warning. Otherwise a changed
		// design is written to the repository when loaded from it and connected, or saved to file;
		// for the new format the DDL selection is saved even when nothing changed.
		if (!model.isTempModel() && !model.getDesign().isNewDesign()) {
			if(model.isDirty() || model.hasDirtyStorableObjects()) {
				ApplicationView.log(SAVING_PHYSICAL_DESIGN + model.getName());
				TimeLog.log();
		        if (model.getDesign().isLoadFromDB()) {
	        		AbstractRepositoryManager manager = 
	        			getAppView().getDBPersistenceManager().getDBRepositoryManager();
            		if(manager.isConnected()) {
            			manager.writeObject(model);
            		}
	        	} else {
	        		model.save();
				}
				TimeLog.log();
			} 
			if (!model.getDesign().isOldRepositoryType()) {
				getAppView().getXMLTransformationManager().saveDDLSelection(model);
			}
		} else {
			showSaveMessage();
		}
	}
	
	/**
	 * Closes all storage designs
	 *
	 */
	private void closeAllSD(StorageDesignSet sds) {
		// Each design is closed on its own, so one refusal does not stop the others.
		StorageDesign[] a = (StorageDesign[]) sds.toArray();
		for(int i = 0; i < a.length; i++) {
			StorageDesign model = (StorageDesign)a[i];
	    	if (getAppView().closeStorageDesign(model)) {
				ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.ClosePhysicalDesign"), model.getPhysicalDesign().getName(), model.getName()));
				model.close();
				navigationTreeDesign.updateSubtree(model);
	    	}
		}
	}
	
	/**
	 * Saves all storage designs
	 * 
	 */
	private void saveAllSD(StorageDesignSet sds) {
		// The wait cursor is reset in finally even if saving throws.
		if (!sds.getDesign().isNewDesign()) {
			Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				StorageDesign[] a = (StorageDesign[]) sds.toArray();
				ApplicationView.log(Messages.getString("BrowserPanel.SavingPhysicalDesigns"));
				doSave(a);
			} finally {
				Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} else {
			showSaveMessage();
		}
	}
	
	/**
	 * Warns that the main design must be saved first.
	 */
	private void showSaveMessage() {
		JOptionPane.showMessageDialog(
				Ide.getMainWindow(), 
				Messages.getString("BrowserPanel.SaveMainDesignBeforeSave"),
				Messages.getString("BrowserPanel.Warning"), 
				JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * Shows a message in the application status bar for 5000 milliseconds.
	 * 
	 * @param message
	 */
	public void showStatusMessage(String message) {
		getAppView().setTempStatusMessage(message, 5000);
	
	}

	/**
	 * Returns the application view configuration
	 * 
	 * @return GUIConfiguration
	 */
	public GUIConfiguration getConfiguration() {
		return getAppView().getConfiguration();
	}
	
    /**
     * Saves each non-temporary storage design in the array that is dirty, has dirty storable
     * objects, or belongs to a design that is not new. The last test alone means a clean design of
     * a saved main design is still saved.
     */
    public void doSave(Object[] pds) {
    	for(int i = 0; i < pds.length; i++) {
    		if(pds[i] instanceof StorageDesign) {
    			StorageDesign pd = (StorageDesign)pds[i];
        		if(!pd.isTempModel()) {
        			if(pd.isDirty() || pd.hasDirtyStorableObjects() || !pd.getDesign().isNewDesign()) {
        				ApplicationView.log(SAVING_PHYSICAL_DESIGN + pd.getName());
        				pd.save();
        			}
        		}
    		}
    	}
	}

	/**
	 * Returns the Design Part being loaded.
	 * 
	 * @return DesignPart
	 */
	private DesignPart getLoadingDesignPart() {
		// Read by the worker thread in openDesignPart.
		return loadingDesignPart;
	}

	/**
	 * Opens design part in separate thread
	 * 
	 * @param model to be opened
	 */
	private void openDesignPart(final DesignPart model) {
		// Runs on a new thread; the wait cursor, the loading flag and disabled controls are each
		// restored in their own finally block. Old-format designs load themselves; others are read
		// from XML, and relational designs also read their extended map file.
		loadingDesignPart = model;
		new Thread() {
			public void run() {
				try {
					Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						ApplicationView.loading = true;
				        try {	
							getAppView().enableControls(false);
							
					        ProgressDialog dlg = new ProgressDialog(getAppView(), MessageFormat.format(Messages.getString("BrowserPanel.OpenModel"), getLoadingDesignPart().getName()), 0, 100);
					        try {	
					        	dlg.setProgress(20);
								// The main view is removed and then added as a listener so it is
								// registered exactly once while the part loads.
								DesignPartView dpv = getLoadingDesignPart().getMainView();
								getLoadingDesignPart().removeDesignPartListener(dpv);
								getLoadingDesignPart().addDesignPartListener(dpv);
								if (loadingDesignPart.getDesign().isOldRepositoryType()) {
									getLoadingDesignPart().load();
								} else {
									getAppView().getXMLTransformationManager().openDesignPart(loadingDesignPart);
									if (loadingDesignPart instanceof RelationalDesign) {
										RMExtendedMap map = ((RelationalDesign)loadingDesignPart).getRMExtendedMap();
										getAppView().getXMLTransformationManager().transformFromXMLToObject(map, new File(map.getStorageName()),
												loadingDesignPart.getDesign().isCompressedDesign());
									}
								}
								// Relational designs then hand out the mappings of the design's
								// extended map.
								if (loadingDesignPart instanceof RelationalDesign) {									
									((RelationalDesign)loadingDesignPart).getDesign().getExtendedMap().distributenMappings((RelationalDesign)loadingDesignPart);
								}
								// The loading flag is cleared before the tree update, so listeners
								// see normal state while the subtree is rebuilt; the finally
								// clears it again on the error path.
								ApplicationView.loading = false;
					        	dlg.setNote(Messages.getString("BrowserPanel.CreateGraphicalObjects"));		
					        	dlg.setProgress(80);							
								navigationTreeDesign.updateSubtree(getLoadingDesignPart());
								ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.OpenModel"), getLoadingDesignPart().getName()));
					        } finally {
					        	getAppView().enableControls(true);
					        	dlg.close();
					        }
				        } finally {
				        	ApplicationView.loading = false;
				        }				
					} finally {
						Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				} catch (Exception e) {
					LOGGER.error("Error Opening Design!",e);
				}
			}
		}.start();
	}
	
	/**
	 * Save the design part
	 */
	private void saveDesignPart(DesignPart dp) {
		// Repository-loaded designs are written only while connected, then recorded as loaded
		// removable parts and mapped; file-based designs save themselves.
		if (dp.getDesign().isLoadFromDB()) {
    		AbstractRepositoryManager manager = 
    			getAppView().getDBPersistenceManager().getDBRepositoryManager();
    		if(manager.isConnected()) {
    			manager.writeObject(dp);
    			dp.getDesign().addToRepositoryLoadedRemovableDesignParts(dp);
    			dp.createRepositoryMap();
    		}
    	} else {
    		dp.save();
		}
	}
	
	/**
	 * Close the design part
	 */
	private void closeDesignPart(DesignPart dp) {
    	// A clean part closes with no prompt; for a dirty one, Save and Close maps to YES, Close
    	// Without Saving to NO, and Cancel or closing the dialog (CLOSED_OPTION) returns without
    	// change.
    	if(dp.isDirty() || dp.hasDirtyStorableObjects()) {
			int result = JOptionPane.showOptionDialog(Ide.getMainWindow(), 
            		MessageFormat.format(Messages.getString("BrowserPanel.NotSaved"), new Object[] {dp.getName()}), 
            		Messages.getString("BrowserPanel.Warning"), 
            	    JOptionPane.YES_NO_CANCEL_OPTION,
            	    JOptionPane.QUESTION_MESSAGE, 
            	    null,
            	    new String[] {Messages.getString("BrowserPanel.SaveAndClose"), Messages.getString("BrowserPanel.CloseWithoutSaving"), Messages.getString("BrowserPanel.Cancel")}, 
            	    Messages.getString("BrowserPanel.SaveAndClose"));
			if(result == JOptionPane.YES_OPTION) {
				saveDesignPart(dp);
			} else if(result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
				return;
			}
    	}
		// The cleaning flag is set while the part is cleared and reset in finally; then the part
		// is marked unloaded and its subtree rebuilt.
		dp.getDesign().setCleaning(true);
		try {
			dp.clearDesignPart();
		} finally {
			dp.getDesign().setCleaning(false);
		}
		dp.setLoaded(false);
		navigationTreeDesign.updateSubtree(dp);
	}

	/**
	 * Is passed object able to be deleted
	 * 
	 * @param object
	 * @return true if the object can be deleted
	 */
		private boolean canDelete(Object object) {
			// Logical-only mode allows only logical objects that are not read-only, attributes
			// that are neither FK elements nor in a BST container, and non-master logical
			// subviews. Full mode lets repository objects of repository-related designs decide
			// with canBedeleted; listed types need to be writable; storage objects other than
			// proxies need isWriteable, with snapshots that hold an object refused; master views
			// never qualify.
			if(logicalModelOnly()) {
				if(object instanceof Entity || object instanceof EntityView || object instanceof ViewAttributePlaceHolder ||
						object instanceof Relation || object instanceof KeyObject || object instanceof ViewColumnPlaceHolder) {
					if(object instanceof ViewAttributePlaceHolder) {
						ViewAttributePlaceHolder vaph = (ViewAttributePlaceHolder)object;
						return !vaph.getDesignObject().isReadOnly();
					}
					return !((DesignObject)object).isReadOnly();
				}
				if(object instanceof Attribute) {
					ContainedObject attr = (ContainedObject)object;
					if(attr.isFKElement() || attr.getContainer().isBST()) {
						return false;
					}
					return !attr.isReadOnly();
				}
				if(object instanceof DesignPartViewPlaceHolder) {
			    	if(((DesignPartViewPlaceHolder)object).getDesignPartView().isMasterDPV()) {
			    		return false;
			    	}
	    			return ((DesignPartViewPlaceHolder)object).getDesignPartView() instanceof DPVLogical;
				}
				return false;
			} else {
				if(object instanceof ModelIDObject) {
					if(((ModelIDObject)object).getDesign().isRepositoryRelated() && object instanceof RepositoryObject) {
						return ((RepositoryObject)object).canBedeleted();
					}
				}
				if(object instanceof Entity || object instanceof EntityView || object instanceof ViewAttributePlaceHolder ||
						object instanceof Relation || object instanceof KeyObject || object instanceof Table || object instanceof FKIndexAssociation || object instanceof ViewColumnPlaceHolder || object instanceof TableView ||	
						object instanceof oracle.dbtools.crest.model.design.process.Process || object instanceof InfoStore || object instanceof ExternalAgent || object instanceof Flow || object instanceof InfoStructure || object instanceof Event ||
						object instanceof Role || object instanceof Cube || object instanceof Level || object instanceof Dimension || object instanceof Measure || object instanceof Hierarchy || 
						object instanceof RollupLink || object instanceof RaggedHLink || object instanceof Slice || object instanceof RecordStructure || object instanceof DistinctType ||
						object instanceof StructuredType || object instanceof CollectionType || object instanceof TypeElement || object instanceof Method || object instanceof Transformation ||
						object instanceof BIDocument || object instanceof BIResponsibleParty || object instanceof BIContact || object instanceof BIEmail || object instanceof BILocation || 
						object instanceof BIPhone || object instanceof BIResourceLocator || object instanceof ChangeRequest) {
					if(object instanceof ViewColumnPlaceHolder) {
						ViewColumnPlaceHolder vcph = (ViewColumnPlaceHolder)object;
						return !vcph.getDesignObject().isReadOnly();
					}
					if(object instanceof ViewAttributePlaceHolder) {
						ViewAttributePlaceHolder vaph = (ViewAttributePlaceHolder)object;
						return !vaph.getDesignObject().isReadOnly();
					}
					// A structured type that is the null instance can never be deleted.
					if(object instanceof StructuredType) {
						return !((StructuredType)object).isNullInstance();
					}
					return !((DesignObject)object).isReadOnly();
				}
				if(object instanceof Attribute || object instanceof Column) {
					ContainedObject attr = (ContainedObject)object;
					if(attr.isFKElement() || attr.getContainer().isBST()) {
						return false;
					}
					return !attr.isReadOnly();
				}
				if(object instanceof StorageObject && !(object instanceof RelationalObjectProxy)) {
					if(object instanceof SnapshotOracle) {
						if(((SnapshotOracle)object).getObject() != null) {
							return false;
						}
					}
					if(((StorageObject)object).isWriteable()) {
						return true;
					}
				}
				if(object instanceof DesignPartViewPlaceHolder) {
			    	if(((DesignPartViewPlaceHolder)object).getDesignPartView().isMasterDPV()) {
			    		return false;
			    	}
	    			return true;
				}
				return false;
			}
		}

		/**
		 * Gives the menus and inner classes the application view passed to the constructor.
		 */
		public ApplicationView getAppView() {
			return applicationView;
		}
		
		protected void changeCursor(int cursor) {
			this.setCursor(Cursor.getPredefinedCursor(cursor));
		}
		
		protected void changeCursor(Cursor cursor) {
			this.setCursor(cursor);
		}		

    /**
     * Menu action for one diagram in Go to diagram; it runs ShowDiagramAndSelectRunner on a new
     * thread to show that diagram and select the object in it.
     */
    class GoToAction extends AbstractAction {
        DesignPartView dpv;
        DesignObject mso;

        GoToAction(String text, DesignPartView dpv, DesignObject mso) {
            super(text);
            this.dpv = dpv;
            this.mso = mso;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            new Thread(new ShowDiagramAndSelectRunner(dpv, mso)).start();

        }

    }

    /**
     * Adjusts and shows the popup menu of a storage design.
     */
    private void processSMMenu(Component component, int x, int y) {
        // Save, open, close and clone follow the design's open state. Optional items are appended
        // after a new separator when they apply and removed with the separator before them when
        // they do not. In full editable mode seven fixed components come first, so showSCalcSD
        // lands at index 8 with its separator at 7, and remove(7) twice deletes both because the
        // item shifts down to 7.
        StorageDesign sd = (StorageDesign)selectedNode;
        saveSD.setEnabled(sd.isOpen());
        saveSD.setVisible(saveSD.isEnabled());
        openSD.setEnabled(!sd.isOpen());
        openSD.setVisible(openSD.isEnabled());
        closeSD.setEnabled(sd.isOpen());
        closeSD.setVisible(closeSD.isEnabled());
        cloneFromSD.setEnabled(sd.isOpen());
        cloneFromSD.setVisible(cloneFromSD.isEnabled());
        sepCloneFromSD.setVisible(cloneFromSD.isVisible());

        if (sd.isOpen() && sd.hasSpaceCalculation()) {
            if (this.popupMenuSD.getComponentIndex(this.showSCalcSD) == -1) {
                this.popupMenuSD.addSeparator();
                this.popupMenuSD.add(this.showSCalcSD);
            }
        } else {
            int idx = this.popupMenuSD.getComponentIndex(this.showSCalcSD);
            if (idx > -1) {
                this.popupMenuSD.remove(idx - 1);
                this.popupMenuSD.remove(idx - 1);
            }
        }

        if (sd.isOpen() && sd.hasDistinctTypes()) {
            if (this.popupMenuSD.getComponentIndex(this.distinctTypesSD) == -1) {
                this.popupMenuSD.addSeparator();
                this.popupMenuSD.add(this.distinctTypesSD);
            }
        } else {
            int idx = this.popupMenuSD.getComponentIndex(this.distinctTypesSD);
            if (idx > -1) {
                this.popupMenuSD.remove(idx - 1);
                this.popupMenuSD.remove(idx - 1);
            }
        }

        if (sd.isOpen() && sd.hasUserDefinedTypes()) {
            if (this.popupMenuSD.getComponentIndex(this.userDefinedTypesSD) == -1) {
                this.popupMenuSD.addSeparator();
                this.popupMenuSD.add(this.userDefinedTypesSD);
            }
        } else {
            int idx = this.popupMenuSD.getComponentIndex(this.userDefinedTypesSD);
            if (idx > -1) {
                this.popupMenuSD.remove(idx - 1);
                this.popupMenuSD.remove(idx - 1);
            }
        }
        // MIGRATION
        if (sd.isOpen() && this.selectedNode instanceof StorageDesignDB2v80) {
            if (this.popupMenuSD.getComponentIndex(this.miDBMigration) == -1) {
                this.popupMenuSD.addSeparator();
                this.popupMenuSD.add(this.miDBMigration);
            }
        } else {
            int idx = this.popupMenuSD.getComponentIndex(this.miDBMigration);
            if (idx > -1) {
                this.popupMenuSD.remove(idx - 1);
                this.popupMenuSD.remove(idx - 1);
            }
        }
        // DB2 DATA GENERATION AND IMPORT OF STORAGE OBJECTS
        if (sd.isOpen() && this.selectedNode instanceof AbstractStorageDesignDB2) {
            if (this.popupMenuSD.getComponentIndex(this.miDB2Oracle_CTLFiles) == -1) {
                this.popupMenuSD.addSeparator();
                this.popupMenuSD.add(this.miDB2Oracle_CTLFiles);
            }
            if (this.popupMenuSD.getComponentIndex(this.miImportStorageObjects) == -1) {
                this.popupMenuSD.addSeparator();
                this.popupMenuSD.add(this.miImportStorageObjects);
            }
        } else {
            int idx = this.popupMenuSD.getComponentIndex(this.miDB2Oracle_CTLFiles);
            if (idx > -1) {
                this.popupMenuSD.remove(idx - 1);
                this.popupMenuSD.remove(idx - 1);
            }
            idx = this.popupMenuSD.getComponentIndex(this.miImportStorageObjects);
            if (idx > -1) {
                this.popupMenuSD.remove(idx - 1);
                this.popupMenuSD.remove(idx - 1);
            }
        }
        this.popupMenuSD.show(component, x, y);
    }

    /**
     * Lets a right-click on a row that is already selected keep the multi-selection.
     */
    private boolean inSelectedPaths(TreePath tp) {
        TreePath[] selectedTreePaths = getJTree().getSelectionPaths();
        if (selectedTreePaths != null) {
            for (int i = 0; i < selectedTreePaths.length; i++) {
                if (tp.equals(selectedTreePaths[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Splits the selection into contained items (contained objects, keys, FK associations) and
     * direct items, dropping duplicates; a contained item is kept only if its container is not
     * selected itself. Connections then move to the front. For table T, its column C, key K of
     * another table and connection F, the result is F, T, K.
     */
    private List filterObjects(List selectes) {
        List directSelects = new ArrayList();
        List containedSelects = new ArrayList();
        for (Object obj : selectes) {
            if (obj instanceof ContainedObject || obj instanceof KeyObject || obj instanceof FKIndexAssociation) {
                if (!containedSelects.contains(obj)) {
                    containedSelects.add(obj);
                }
            } else {
                if (!directSelects.contains(obj)) {
                    directSelects.add(obj);
                }
            }
        }
        for (Object obj : containedSelects) {
            ContainerObject co = null;
            if (obj instanceof ContainedObject) {
                co = ((ContainedObject) obj).getContainer();
            } else if (obj instanceof KeyObject) {
                co = ((KeyObject) obj).getContainerWithKeyObject();
            } else if (obj instanceof FKIndexAssociation) {
                co = ((FKIndexAssociation) obj).getContainerWithKeyObject();
            }
            if (co != null && !directSelects.contains(co)) {
                directSelects.add(obj);
            }
        }
        // now move all connections to the start
        List destObjects = new ArrayList(directSelects);
        directSelects.clear();
        containedSelects.clear();
        for (Object obj : destObjects) {
            if (obj instanceof ConnectionInterface) {
                directSelects.add(obj);
            } else {
                containedSelects.add(obj);
            }
        }
        directSelects.addAll(containedSelects);
        return directSelects;
    }

    /**
     * Returns null when the list has no design object, which makes the group delete do nothing.
     */
    private DesignObject getFirstDesignObject(List list) {
        for (Object next : list) {
            if (next instanceof DesignObject) {
                return (DesignObject)next;
            }
        }
        return null;
    }

    /**
     * Removes the folder together with all its subfolders.
     */
    private void deleteMeasureFolder(oracle.dbtools.crest.model.design.multidimensional.MeasureFolder folder) {
        // The folder set is copied to an array first; every folder whose parent is this one is
        // deleted recursively before this folder, so the deepest folders go first.
        Object[] folders = ((MultidimensionalDesign)folder.getDesignPart()).getMeasureFolderSet().toArray();
        for (int i = 0; i < folders.length; i++) {
            MeasureFolder mf = (MeasureFolder)folders[i];
            if (mf.getParentFolder() == folder) {
                deleteMeasureFolder(mf);
            }
        }
        folder.remove();
    }

    /**
     * Exposes the tree model to other components.
     */
    public NavigationTreeDesign getNavigationTreeDesign() {
        return this.navigationTreeDesign;
    }

    /**
     * Viewer mode turns off every edit item of this panel.
     */
    private boolean isEditable() {
        return !ApplicationView.IS_VIEWER;
    }

    /**
     * Logical-only mode restricts menus, drags and deletes to logical objects.
     */
    private boolean logicalModelOnly() {
        return ApplicationView.LOGICAL_MODEL_ONLY;
    }

    /**
     * Sets the maximum name lengths for the selected RDBMS type.
     */
    private void setDefaultValues(DesignPart designPart) {
        // Picks three name length limits by the part's selected RDBMS type, e.g. the first type
        // tested gets 18, 18, 18 and the second gets 128, 30, 128. A null or unlisted type leaves
        // the part's limits as they were.
        RDBMSType type = designPart.getSelectedRDBMSType();
        if (type != null) {
            if (type.equals(StorageDesignDB2v70.RDBMS_TYPE)) {
                designPart.setMaxLength(18, 18, 18);
            } else if (type.equals(StorageDesignDB2v80.RDBMS_TYPE)) {
                designPart.setMaxLength(128, 30, 128);
            } else if (type.equals(StorageDesignOraclev9i.RDBMS_TYPE)) {
                designPart.setMaxLength(30, 30, 30);
            } else if (type.equals(StorageDesignOraclev10g.RDBMS_TYPE)) {
                designPart.setMaxLength(30, 30, 30);
            } else if (type.equals(StorageDesignOraclev11g.RDBMS_TYPE)) {
                designPart.setMaxLength(30, 30, 30);
            } else if (type.equals(StorageDesignSqlServerv2k.RDBMS_TYPE)) {
                designPart.setMaxLength(128, 128, 128);
            } else if (type.equals(StorageDesignSqlServerv2k5.RDBMS_TYPE)) {
                designPart.setMaxLength(128, 128, 128);
            } else if (type.equals(StorageDesignUDBv71.RDBMS_TYPE)) {
                designPart.setMaxLength(128, 30, 128);
            } else if (type.equals(StorageDesignUDBv81.RDBMS_TYPE)) {
                designPart.setMaxLength(128, 128, 128);
            }
        }
    }

    /**
     * Tables, views, entities, entity views and structured types get the Go to diagram submenu.
     */
    private boolean hasGotoDiagramMenu(ModelIDObject item) {
        if (item instanceof Table || item instanceof TableView || item instanceof Entity || item instanceof EntityView || item instanceof StructuredType) {

            return true;
        }
        return false;
    }

    /**
     * Only tables offer a subview with neighbours.
     */
    private boolean hasCreateSubviewWithNeighbours(ModelIDObject item) {
        if (item instanceof Table) {
            return true;
        }
        return false;
    }

    /**
     * Lists the diagrams showing the item, sorted by name. Each entry is labelled with the view's
     * name, else the part's name for a main diagram, else its placeholder's name; a view with none
     * of these gets no entry. With no diagrams the submenu is disabled.
     */
    public void buildGotoDiagramMenu(JMenu menu, oracle.dbtools.crest.model.design.DesignObject item) {
        menu.removeAll();

        List dpvs = getObjectDiagrams(item);
        if (dpvs.size() > 0) {
            Collections.sort(dpvs, DesignPartView.DPV_NAME_COMPARATOR);

            menu.setEnabled(true);
            Iterator it = dpvs.iterator();
            while (it.hasNext()) {
                DesignPartView dpv = (DesignPartView)it.next();
                if (dpv.getName() != null && !"".equals(dpv.getName())) {
                    menu.add(new GoToAction(dpv.getName(), dpv, item));
                } else if (dpv.isMainDiagram()) {
                    menu.add(new GoToAction(dpv.getDesignPart().getName(), dpv, item));
                } else if (dpv.getPlaceHolder() != null) {
                    menu.add(new GoToAction(dpv.getPlaceHolder().getName(), dpv, item));

                }
            }
        } else {
            menu.setEnabled(false);
        }
    }

    /**
     * Only multi-shaped objects and structured types report their views; any other item gives an
     * empty list.
     */
    private List getObjectDiagrams(oracle.dbtools.crest.model.design.DesignObject item) {
        List objectdiagrams = new ArrayList();

        Collection itemDpvs = null;
        if (item instanceof MultiShapedDesignObject) {
            itemDpvs = ((MultiShapedDesignObject)item).getAffectedDPVs();
        } else if (item instanceof StructuredType) {
            itemDpvs = ((StructuredType)item).getAffectedDPVs();
        }

        if (itemDpvs != null) {
            Iterator it = itemDpvs.iterator();
            while (it.hasNext()) {
                DesignPartView dpv = (DesignPartView)it.next();
                if (item.isVisible()) {
                    objectdiagrams.add(dpv);
                } else {
                    // invisible objects are not offered for main diagrams
                    if (dpv.isMasterDPV() && dpv.isMainDiagram() || !dpv.isMasterDPV() && dpv.getMasterDPV().isMainDiagram()) {
                        continue;
                    }
                    objectdiagrams.add(dpv);
                }
            }
        }
        return objectdiagrams;
    }

    /**
     * Writes pending changes first, then checks the object in; the checkout flags are cleared only
     * on success, and without a connection the result is false.
     */
    private boolean checkIn(oracle.dbtools.crest.model.persistence.db.RepositoryObject repositoryObject) {

        AbstractRepositoryManager manager = getAppView().getDBPersistenceManager().getDBRepositoryManager();
        boolean ok = false;
        if (manager.isConnected()) {
            if (hasChanges(repositoryObject)) {
                manager.writeObject(repositoryObject);
                repositoryObject.setDirty(false);
            }
            ok = manager.checkInObject(repositoryObject);
            if (ok) {
                repositoryObject.setCheckedOut(false);
                repositoryObject.setCheckedOutByMe(false);
            }

        }
        return ok;
    }

    /**
     * Changes are a dirty object, or for a design part also dirty storable objects.
     */
    private boolean hasChanges(oracle.dbtools.crest.model.persistence.db.RepositoryObject repositoryObject) {
        if (repositoryObject.isDirty()) {
            return true;
        }
        if (repositoryObject instanceof DesignPart) {
            if (((DesignPart)repositoryObject).hasDirtyStorableObjects()) {
                return true;
            }
        }
        return false;
    }


    /**
     * In logical-model-only mode only the logical design and its objects can be edited; otherwise
     * editing depends only on viewer mode.
     */
    private boolean isEditable(Object item) {
        // Viewer mode is tested first and always wins.
        if (!isEditable()) {
            return false;
        }
        if (item instanceof LogicalDesign) {
            return true;
        } else if (item instanceof DesignObject) {
            if (((DesignObject)item).getDesignPart() instanceof LogicalDesign) {
                return true;
            }
        }
        return !logicalModelOnly();
    }

    /**
     * Only repository-loaded designs restrict creation: the owning design part, reached directly
     * or as the parent of a collection or set, must be checked out by the current user. Every
     * other case returns true.
     */
    private boolean newEnabled(Object item) {
        if (item instanceof ModelObject) {
            if (((ModelObject)item).getDesign().isLoadFromDB()) {
                if (item instanceof DesignObject) {
                    return ((DesignObject)item).getDesignPart().isCheckedOutByMe();
                }
                if (item instanceof DesignObjectCollection) {
                    return ((DesignPart)((DesignObjectCollection)item).getParent()).isCheckedOutByMe();
                }
                if (item instanceof DesignObjectSet) {
                    return ((DesignPart)((DesignObjectSet)item).getParent()).isCheckedOutByMe();
                }
            }
        }
        return true;
    }

    /**
     * On a new thread, offers compatible sites other than the design's own that have a folder on
     * disk, then loads the chosen site's data into this design with the clone flags set. The clone
     * flags are cleared again in finally, and errors are logged and shown.
     */
    private void cloneSD(final StorageDesign storageDesign) {
        new Thread() {
            public void run() {
                try {
                    Object[] sites = storageDesign.getDesign().getRDBMSSiteSet().toSiteArray();
                    RDBMSSite site = null;
                    final RelationalDesign rd = storageDesign.getPhysicalDesign();
                    RDBMSSite excludedSite = storageDesign.getRDBMSSite();
                    final List sitesCompatibleTo = storageDesign.getDesign().getRDBMSSiteSet().getRDBMSSitesForTypes(storageDesign.getRDBMSTypesForClone());
                    // The design's own site cannot be the clone source.
                    sitesCompatibleTo.remove(excludedSite);
                    // keep only the sites that have a directory
                    sites = sitesCompatibleTo.toArray();
                    for (int s = 0; s < sites.length; s++) {
                        site = (RDBMSSite)sites[s];
                        if (!siteHasDirectory(site, rd.getDesign(), rd)) {
                            sitesCompatibleTo.remove(site);
                        }
                    }

                    if (sitesCompatibleTo.size() > 0) {

                        Object[] possibleSites = sitesCompatibleTo.toArray();
                        site = (RDBMSSite)JListDialog.showDialog(getAppView().getFrame(), Messages.getString("BrowserPanel.SelectSite"), Messages.getString("BrowserPanel.DatabaseSites"), possibleSites, storageDesign
                                .getSelectedRDBMSSite());
                        // Cancelling the site choice only logs the cancel.
                        if (site == null) {
                            ApplicationView.log(Messages.getString("BrowserPanel.OpenPhysicalDesignCanceled"));
                            return;
                        }


                        Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        try {
                            ProgressDialog pd = new ProgressDialog(getAppView(), "", 0, 100);
                            try {
                                TimeLog.log();
                                ApplicationView.log(MessageFormat.format(Messages.getString("BrowserPanel.OpenPhysicalDesign"), new Object[] { site }));
                                pd.setNote(MessageFormat.format(Messages.getString("BrowserPanel.OpenDesign"), String.valueOf(site)));
                                pd.setProgress(50);
                                try {
                                    storageDesign.setClonedSite(site);
                                    storageDesign.setCloneOperation(true);

                                    if (rd.getDesign().isOldRepositoryType()) {
                                        storageDesign.load();
                                    } else {
                                        getAppView().getXMLTransformationManager().openPhysicalModel(storageDesign, false);
                                        // For the new format the clone flags are cleared right
                                        // after reading, before the objects are fixed up.
                                        storageDesign.setCloneOperation(false);
                                        storageDesign.setClonedSite(null);

                                        // Each dirty object's segmented storage name is reset and
                                        // read again so it is recomputed for this design.
                                        List extraDirtyObjects = storageDesign.getDirtyObjects();
                                        Iterator it = extraDirtyObjects.iterator();
                                        while (it.hasNext()) {
                                            ModelIDObject idObj = (ModelIDObject)it.next();
                                            idObj.setSegmentedStorageName(null);
                                            idObj.getSegmentedStorageName();
                                        }

                                        // After doAfterLoad the same objects are marked dirty
                                        // again and the object list flagged as changed, so the
                                        // cloned data is saved with this design.
                                        storageDesign.doAfterLoad();
                                        // mark the objects dirty again after loading
                                        if (extraDirtyObjects != null) {
                                            storageDesign.setObjectListChanged(true);
                                            it = extraDirtyObjects.iterator();
                                            while (it.hasNext()) {
                                                ModelIDObject idObj = (ModelIDObject)it.next();
                                                idObj.setDirty(true);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    LOGGER.error("Error during Clone of Storage Design!", e);
                                    JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] { e.getMessage() }, Messages.getString("BrowserPanel.ClonePhysicalModel"), JOptionPane.ERROR_MESSAGE);
                                } finally {
                                    storageDesign.setCloneOperation(false);
                                    storageDesign.setClonedSite(null);
                                }
                                pd.setProgress(100);
                            } finally {
                                TimeLog.log();
                                pd.close();
                            }
                        } finally {
                            Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }

                    } else {
                        // With no compatible site holding data, a warning is shown.
                        JOptionPane.showMessageDialog(Ide.getMainWindow(), new Object[] { Messages.getString("BrowserPanel.NoStoredCompatibleModels") }, Messages.getString("BrowserPanel.ClonePhysicalModel"),
                                JOptionPane.WARNING_MESSAGE);
                    }
                } catch (Exception ex) {
                    LOGGER.error("Error during Clone of Storage Design!", ex);

                }
            }
        }.start();
    }
    
    
    
    
    
    /**
     * Builds the folder where a site's physical data would live and checks that it exists.
     * Old-format designs use the design path and relative path, then object ID and storage below
     * loaded version 3.2 or path ID and phys from it; the site part is object ID below 3.2, path
     * ID below 3.3, short object ID after. New-format designs use the storage path, phys and the
     * short site ID.
     */
    private boolean siteHasDirectory(RDBMSSite site, Design design, RelationalDesign relDesign)
    {
        StringBuffer path = new StringBuffer();
        if(design.isOldRepositoryType())
        {
            path.append(design.getDesignPath());
            if(design.getLoadedVersion() < 3.2F)
            {
                path.append(WXMLRelationalDesign.getRelativePath(relDesign)).append('/').append(relDesign.getObjectID()).append("/storage");
            }
            else
            {
                path.append(WXMLRelationalDesign.getRelativePath(relDesign)).append('/').append(relDesign.getPathIDString()).append("/phys");
            }
            if(design.getLoadedVersion() < 3.2F)
                path.append('/').append(site.getObjectID());
            else
            {
                if(design.getLoadedVersion() < 3.3F)
                {

                    path.append('/').append(site.getPathIDString());
                } else
                {

                    path.append('/').append(site.getShortObjectID());
                }
            }
        } else
        {
            path.append(relDesign.getStoragePath()).append('/').append("phys").append('/').append(site.getShortObjectID());
        }
        String pathStr = path.toString();
        File file = new File(pathStr);
        if(file.exists() && file.isDirectory())
            return true;
        else
            return false;
    }
    
    // Replaces characters above '}', NUL and backtick with spaces
    private String convertString(String source)
    {
        // A new String is built only when a character was replaced; otherwise the same instance is
        // returned. For example a`b becomes a b, and every character beyond the closing brace,
        // including tilde and all non-ASCII characters, becomes a space.
        char[] char_array = source.toCharArray();
        boolean dirty = false;
        for(int i = 0; i < char_array.length; i++)
            if(char_array[i] > '}' || char_array[i] == '\000' || char_array[i] == '`')
            {
                char_array[i] = ' ';
                dirty = true;
            }
        
        if(dirty)
            source = new String(char_array);
        return source;
    }
    
     /**
      * Applies convertString to a domain's check constraint texts and to each value range's begin,
      * end and description.
      */
     void processDomain(Domain domain)
    {
        if(domain.getValueList() != null)
        {
            for(Iterator i = domain.getValueList().values(); i.hasNext();)
            {
                Object key = i.next();
                String description = (String)domain.getValueList().getValuesDescriptionMap().get(key);
                
                domain.getValueList().getValuesDescriptionMap().put(key, description);
            
            }
        }
        
        // The generic text and each per-type text are put back converted when present and
        // non-empty.
        CheckConstraint cc = domain.getCheck();
        String text;
        if(cc != null)
        {
            text = cc.getGenericConstraint();
            if(text != null && !"".equalsIgnoreCase(text))
                cc.add("Generic Constraint", convertString(text));
            Object t[] = cc.getTypes();
            for(int i = 0; i < t.length; i++)
            {
                RDBMSType type = (RDBMSType)t[i];
                text = cc.getImplementationFor(type);
                if(text != null && !"".equalsIgnoreCase(text))
                    cc.add(type, convertString(text));
            }
            
        }
        // Each value range entry gets its three texts converted in place.
        Set avts = domain.getAVTs();
        
        for(Iterator i = avts.iterator(); i.hasNext();)
        {
            AVT avt = (AVT)i.next();
            avt.setBeginValue(convertString(avt.getBeginValue()));
            avt.setEndValue(convertString(avt.getEndValue()));
            avt.setDescription(convertString(avt.getDescription()));
        }
        
    }
    
    
    /**
     * The dialog returns a range and a type; a negative range creates nothing. Otherwise the table
     * and the neighbours that RelationalDesign.collectNeighbors gathers form a new subview, which
     * is shown later on the event thread. A range of 0 is also passed as a separate boolean.
     */
    private void createSubviewWithNeighbours(Object selected)
    {
        final SelectNeighborsDialog snd = new SelectNeighborsDialog(getAppView(), true);
        snd.showDialog();
        int range = snd.getZones();
        int type = snd.getType();

        if(range > -1)
        {
            if(selected instanceof Table)
            {
                List shapes = new ArrayList();
                Table table = ((Table)selected);
                shapes.add(table);
                RelationalDesign.collectNeighbors(table, shapes, range, range == 0, type);
                DesignPartView dpv = ((RelationalDesign)table.getDesignPart()).createSubview(null, shapes);
                DesignPartViewPlaceHolder dpvph = (DesignPartViewPlaceHolder)dpv.getPlaceHolder();
                if(dpvph != null)
                    javax.swing.SwingUtilities.invokeLater(new ShowDiagramRunner(dpvph));

            }
        }
    }


    /**
     * Collects the design's tables and views whose schema object is this schema, by identity,
     * creates a subview of them tied to the schema and shows it later on the event thread.
     */
    private void createSchemaSubview(SchemaObject schema)
    {
        List shapes = new ArrayList();
        RelationalDesign rd = (RelationalDesign)schema.getDesignPart();
        for(Iterator i = rd.getTableSet().iterator(); i.hasNext();)
        {
            Table t = (Table)i.next();
            if(t.getSchemaObject() == schema)
                shapes.add(t);
        }
        for(Iterator i = rd.getTableViewSet().iterator(); i.hasNext();)
        {
            TableView tv = (TableView)i.next();
            if(tv.getSchemaObject() == schema)
                shapes.add(tv);
        }
        if(shapes.size() > 0)
        {
            DesignPartView dpv = rd.createSubview(null, shapes);
            dpv.setSchemaObject(schema);
            DesignPartViewPlaceHolder dpvph = (DesignPartViewPlaceHolder)dpv.getPlaceHolder();
            if(dpvph != null)
                javax.swing.SwingUtilities.invokeLater(new ShowDiagramRunner(dpvph));

        }
    }
    
    /**
     * For each subview tied to a schema of the same name, removes table and view shapes of other
     * schemas, keeps the rest, and adds shapes for the schema's tables and views still missing,
     * tables with their FK relations and type substitutions. Nothing runs when the schema owns no
     * tables or views.
     */
    private void updateSchemaSubviews(SchemaObject selected)
    {
        
        RelationalDesign rd = (RelationalDesign)selected.getDesignPart();
        List shapes = new ArrayList();
        for(Iterator i = rd.getTableSet().iterator(); i.hasNext();)
        {
            Table t = (Table)i.next();
            if(t.getSchemaObject() == selected)
                shapes.add(t);
        }
        for(Iterator i = rd.getTableViewSet().iterator(); i.hasNext();)
        {
            TableView tv = (TableView)i.next();
            if(tv.getSchemaObject() == selected)
                shapes.add(tv);
        }
        if(shapes.size() > 0)
        {
            List rdpvs = rd.getAllSubviews();
            Iterator subs = rdpvs.iterator();
            while(subs.hasNext())
            {
                DesignPartView dpv = (DesignPartView)subs.next();
                if(dpv.getSchemaObject() != null)
                {
                    // Subviews are matched to the schema by name, while shapes are matched by
                    // object identity.
                    if(selected.getName().equals(dpv.getSchemaObject().getName()))
                    {
                        List newShapes = new ArrayList();
                        List dpvShapes = dpv.getTVShapes();
                        for(Iterator s = dpvShapes.iterator(); s.hasNext();)
                        {
                            TopView tv = (TopView)s.next();
                            if(tv instanceof TVTable)
                            {
                                Table table = (Table)((TVTable)tv).getModel();
                                if(table.getSchemaObject() != selected)
                                {
                                    ((TVTable)tv).remove(false);
                                }
                                else
                                {
                                    if(!newShapes.contains(table))
                                        newShapes.add(table);
                                }
                            }
                            if(tv instanceof TVView)
                            {
                                TableView view = (TableView)((TVView)tv).getModel();
                                if(view.getSchemaObject() != selected)
                                {
                                    ((TVView)tv).remove(false);
                                }
                                else
                                {
                                    if(!newShapes.contains(view))
                                        newShapes.add(view);
                                }
                            }
                        }
                        
                        // ok newShapes contains the ones we want, now just look which
                        // ones are missing and create TVs for them
                        Iterator svs = shapes.iterator();
                        while(svs.hasNext())
                        {
                            DesignObject sv = (DesignObject)svs.next();
                            if(!newShapes.contains(sv))
                            {
                                // Each missing object gets a new top view in this subview before
                                // its links are drawn.
                                TopView newtv = dpv.createTopViewFor(sv);
                                dpv.add(newtv);
                                if(newtv instanceof TVTable)
                                {
                                    ((TVTable)newtv).addTVFKRelations();
                                    ((TVTable)newtv).addTVTypeSubstitutions();
                                } 
                                else
                                {
                                    if(newtv instanceof TVView)
                                    {
                                        ((TVView)newtv).addTVTypeSubstitutions();
                                    }
                                }
                            }
                        }
                        
                    }
                }
            }
        }
    }


    
    
    
    /**
     * Runs off the event thread from GoToAction. Main diagrams, and views whose master is one, are
     * shown through the design part; other views through their master's placeholder. Afterwards
     * the master tab and then the view's tab are selected, and the object's shape is selected and
     * scrolled into view.
     */
    private class ShowDiagramAndSelectRunner implements Runnable
    {
        DesignPartViewPlaceHolder dpvph;
        private ProgressDialog monitor;
        DesignPart designPart;
        DesignPartView dpv;
        DesignObject dobj;
        public ShowDiagramAndSelectRunner(DesignPartView dpv, DesignObject dobj)
        {
            if(dpv.isMainDiagram() || (dpv.getMasterDPV() != null && dpv.getMasterDPV().isMainDiagram()))
                designPart = dpv.getDesignPart();
            else
            {
                if(dpv.isMasterDPV())
                    dpvph = (DesignPartViewPlaceHolder)dpv.getPlaceHolder();
                else
                    if(dpv.getMasterDPV() != null)
                        dpvph = (DesignPartViewPlaceHolder)dpv.getMasterDPV().getPlaceHolder();
            }
            this.dpv = dpv;
            this.dobj = dobj;
        }


        public void run()
        {
            String name = "";
            if(designPart !=null)
                name = designPart.getName();
            else
                if(dpvph != null)
                    name = dpvph.getName();
            monitor = new ProgressDialog(getAppView(), MessageFormat.format(Messages.getString("BrowserPanel.ShowDiagramP"), new Object[]{
                    name
                }), 0, 100);
            monitor.setProgress(5);
            monitor.setNote(MessageFormat.format(Messages.getString("BrowserPanel.ShowDiagramP"), new Object[] {
                    name
            }));
            try
            {
                // A 100 ms pause separates the first two progress steps; an interrupt just cuts it
                // short.
                Thread.sleep(100);
            }
            catch(InterruptedException interruptedexception) { }
            monitor.setProgress(10);
            monitor.setNote(MessageFormat.format(Messages.getString("BrowserPanel.ShowDiagramP"), new Object[]{
                    name
            }));
            
            try
            {
                if(designPart != null)
                    designPart.setMainViewVisible(true, monitor);
                else
                     if(dpvph != null)
                    dpvph.setVisible(true,monitor);
                    
                // Stops when no view was given or its part is not loaded.
                if(this.dpv == null || !this.dpv.getDesignPart().isLoaded())
                    return;
                DesignPartView.NamedTabbedPane tp = null;
                DesignPartView master = null;
                if(this.dpv.isMasterDPV())
                {
                    tp = this.dpv.getTabbedPane();
                    master = this.dpv;
                }
                else
                {

                    tp = this.dpv.getMasterDPV().getTabbedPane();
                    master = this.dpv.getMasterDPV();
                }
                // If the view's editor cannot be activated, the main view or the master's
                // placeholder is made visible again.
                if(!this.dpv.activateEditor())
                {
                    if(master == this.dpv.getDesignPart().getMainView())
                        this.dpv.getDesignPart().setMainViewVisible(true);
                    else
                        master.getPlaceHolder().setVisible(true);
                }
                // The tabs are switched only when both the view and its master are in the master's
                // tabbed pane.
                if(tp.indexOfComponent(this.dpv) > -1 && tp.indexOfComponent(master) > -1)
                {
                    tp.setSelectedComponent(master);
                    tp.setSelectedComponent(this.dpv);
                    
                    ContainerView cv = (ContainerView)dobj.getFirstViewForDPV(this.dpv);
                    if(cv != null)
                    {
                        cv.setCurrentSelectionToContainer();
                        if(cv.getCellView() != null)
                            this.dpv.getWorkSpace().scrollCellToVisible(cv.getCellView().getCell());
                    }
                }
            }
            finally
            {
                monitor.close();
            }
        }
    }
    
    /**
     * Shows a part's main diagram or a placeholder's view with progress; only one of the two
     * fields is set, by whichever constructor ran. A box-in-box view of a logical design is fixed
     * up afterwards.
     */
    private class ShowDiagramRunner implements Runnable
    {
        DesignPartViewPlaceHolder dpvph;
        private ProgressDialog monitor;
        DesignPart designPart;
        public ShowDiagramRunner(DesignPartViewPlaceHolder dpvph)
        {
            this.dpvph = dpvph;
        }


        
        public ShowDiagramRunner(DesignPart dp)
        {
            this.designPart = dp;
            
        }

        public void run()
        {
            String name = "";
            if(designPart !=null)
                name = designPart.getName();
            else
                if(dpvph != null)
                    name = dpvph.getName();
            monitor = new ProgressDialog(getAppView(), MessageFormat.format(Messages.getString("BrowserPanel.ShowDiagramP"), new Object[]{
                    name
                }), 0, 100);
            monitor.setProgress(5);
            monitor.setNote(MessageFormat.format(Messages.getString("BrowserPanel.ShowDiagramP"), new Object[] {
                    name
            }));
            try
            {
                Thread.sleep(100);
            }
            catch(InterruptedException interruptedexception) { }
            monitor.setProgress(10);
            monitor.setNote(MessageFormat.format(Messages.getString("BrowserPanel.ShowDiagramP"), new Object[]{
                    name
            }));
            try
            {
                DesignPartView dpv = null;
                if(designPart != null)
                {
                    designPart.setMainViewVisible(true, monitor);
                    dpv = designPart.getMainView();
                }
                else
                     if(dpvph != null)
                {
                    dpvph.setVisible(true,monitor);
                    dpv = dpvph.getDesignPartView();
                }
                if(dpv != null && dpv.isBoxInBox() && designPart instanceof LogicalDesign)
                    ((LogicalDesign)designPart).fixBoxInBox(dpv);
            }
            finally
            {
                monitor.close();
            }
        }
    }

    

	/**
	 * Tracks a drag from the tree onto the current diagram: mouseDragged starts it for draggable
	 * selections and mouseReleased drops the objects. Outside a drag, press and release save and
	 * reapply the multi-selection around a plain click.
	 */
	class DragListener extends MouseInputAdapter {
		private Cursor oldCursor;
		private boolean dragging = false;
        Vector tempPaths = new Vector();

		public void mouseReleased(MouseEvent e) {
			if (dragging) {
				// The drag ends before any drop checks, so the cursors are restored even when
				// nothing is dropped.
				endDrag();
				DesignPartView current = getAppView().getCurrentDPV();
				Point pt = e.getPoint();
				// Drops go only into the current view, and only if it is one of the six diagram
				// kinds listed.
				if (current != null && ((current instanceof DPVRelational)
										|| current instanceof DPVLogical
										|| current instanceof DPVDataTypes
										|| current instanceof DPVMultidimensional
										|| current instanceof DPVProcess
										|| current instanceof DPVTransformation))
				{ // only drop onto a Relational, Logical, Datatypes, Multidimensional, Process or Transformation DPV
					// The release point is converted from tree coordinates to the scroll pane's
					// space; a point outside its bounds drops nothing.
					Point scrollPt = SwingUtilities.convertPoint(e.getComponent(),
						pt, current.getWorkSpace().getScrollPane());		
					Rectangle v = current.getWorkSpace().getScrollPane().getBounds();
					if (scrollPt.x < 0 || scrollPt.y < 0 || scrollPt.x > v.width || scrollPt.y > v.height) {
						return;
					}
					if (selectedObjects.size() > 0) {
						for (Iterator i = selectedObjects.iterator(); i.hasNext();) {
							Object object = i.next();
							// Each successful drop moves the next point by 30 pixels in both
							// directions, so a drop at 100, 50 puts the next shape at 130, 80.
							if (dropObject(object, e, current, pt)) {
								pt = new Point(pt.x+30, pt.y+30);
							}
						}
					} else {
						dropObject(selectedNode, e, current, pt);
					}
				}
			} else {
				// Outside a drag, a release of the right button alone, or one with Ctrl or Shift,
				// leaves the selection untouched. A plain release reapplies the paths saved on
				// press, then selects the clicked row alone.
				boolean menu = (e.getModifiers() == InputEvent.BUTTON3_MASK);
				if (e.isControlDown()||e.isShiftDown()||menu)
					return;
				int row = getJTree().getRowForLocation(e.getX(),e.getY());
		        TreePath[] paths = new TreePath[tempPaths.size()];
		        System.arraycopy(tempPaths.toArray(), 0, paths, 0, tempPaths.size());
				TreePath path = getJTree().getPathForRow(row);
				tree.setSelectionPaths(paths);
				tree.setSelectionPath(path);
		        tempPaths.clear();
			}
		}

		/**
		 * Returns true when a shape was placed. Design objects of another design part are refused
		 * unless they are process objects. Tables and views go only onto relational diagrams,
		 * entities onto logical ones, structured types onto data type diagrams, agents and stores
		 * onto process or transformation diagrams; parts and subview placeholders of the same
		 * design become 140 by 100 diagram shapes at the drop point.
		 */
		private boolean dropObject(Object object, MouseEvent e, DesignPartView dpv, Point pt) {
			if (object instanceof DesignObject && 
					!(object instanceof DesignPartViewPlaceHolder)
					&& (((DesignObject) object).getDesignPart() != 
						dpv.getDesignPart()) &&
						!(object instanceof AbstractProcessObject)) {
				return false; // object belongs to a different design part
			}

			if (object instanceof Table || object instanceof TableView) {
				if (dpv != null && dpv instanceof DPVRelational) { // only if Table is dropped onto a Relational DPV
					pt = SwingUtilities.convertPoint(e.getComponent(),
							pt, dpv.getWorkSpace());
					// The new view is made from the object's top view for the target diagram,
					// sized like it and placed at the converted drop point.
					ContainerView containerView = ((ContainerView) ((DesignObject) object).getTopView()).createViewSynonim(dpv);
					if (containerView.getCellView() != null) { // setting the bounds for the child, according to drop position
						containerView.getCellView().setNewBounds(new Rectangle(pt, new java.awt.Dimension(containerView.getBounds().width, containerView.getBounds().height))); 
					} else {
						containerView.setBounds(new Rectangle(pt, new java.awt.Dimension(containerView.getBounds().width, containerView.getBounds().height))); 
					}
					if (containerView instanceof TVTable) {
						((TVTable) containerView).addTVFKRelations();
						((TVTable) containerView).addArcs();
					}
					containerView.addTVTypeSubstitutions();
					repaint();
					dpv.synchronizeSynonymWithDisplays(containerView);
					return true;
				}
			} else if (object instanceof Entity || object instanceof EntityView) {
				if (dpv != null && dpv instanceof DPVLogical) { // only if Entity is dropped onto a Logical DPV
					pt = SwingUtilities.convertPoint(e.getComponent(),
								pt, dpv.getWorkSpace());
					ContainerView containerView = ((ContainerView) ((DesignObject) object).getTopView()).createViewSynonim(dpv);
					if (containerView.getCellView() != null) { // setting the bounds for the child, according to drop position
						containerView.getCellView().setNewBounds(new Rectangle(pt, new java.awt.Dimension(containerView.getBounds().width, containerView.getBounds().height))); 
					} else {
						containerView.setBounds(new Rectangle(pt, new java.awt.Dimension(containerView.getBounds().width, containerView.getBounds().height))); 
					}
					if (containerView instanceof TVEntity) {
						((TVEntity) containerView).addTVRelations();
						((TVEntity) containerView).addArcs();
						((oracle.dbtools.crest.swingui.diagram.logical.EntityView) 
								containerView.getCellView()).updateParent();
						((oracle.dbtools.crest.swingui.diagram.logical.EntityView) 
								containerView.getCellView()).setChildPositions();
					}
					containerView.addTVTypeSubstitutions();
					repaint();
					dpv.synchronizeSynonymWithDisplays(containerView);
					return true;
				}
			} else if (object instanceof Column) {
				return false;
			} else if (object instanceof StructuredType) {
				if (dpv != null && dpv instanceof DPVDataTypes) {
					// mark the type visible before placing it
					((DesignObject) object).setVisible(true);
					
					pt = SwingUtilities.convertPoint(e.getComponent(), pt, dpv.getWorkSpace());
					StructuredType st = (StructuredType) object;
					
					ContainerView dropView = (ContainerView) ((DesignObject) object).getTopView();
					// An existing view of the type in this diagram is moved instead of making a
					// second one; a view without a cell is added to the diagram.
					ContainerView containerView = (ContainerView) st.getFirstViewForDPV(dpv);
					if (containerView == null) {
						containerView = dropView.createViewSynonim(dpv);
					}
					// setting the bounds for the child, according to drop position
					if (containerView.getCellView() != null) { 
						containerView.getCellView().setNewBounds(new Rectangle(pt, new java.awt.Dimension(containerView.getBounds().width, containerView.getBounds().height)));
					} else {
						containerView.setBounds(new Rectangle(pt, new java.awt.Dimension(containerView.getBounds().width, containerView.getBounds().height)));
					}

					((DesignObject) object).setVisible(true);
					if (containerView.getCellView() == null) {
						dpv.add(containerView, containerView.getBounds(), containerView.getLayerConstraint());
					}

					((TVStructuredType) containerView).addTVRelations();
					((TVStructuredType) containerView).addTVInheritances();

					repaint();
					dpv.synchronizeSynonymWithDisplays(containerView);

					return true;
				}
			} else if ((object instanceof ExternalAgent 
					|| object instanceof InfoStore)
				&& (dpv instanceof DPVProcess
					|| dpv instanceof DPVTransformation)) {
				
				AbstractProcessObject domainObject = (AbstractProcessObject) object;

				// External agents drop only into a diagram of the same top-level data flow design.
				if (object instanceof ExternalAgent &&
					(((DataFlowDesign) dpv.getDesignPart()).getTopLevelDataFlowDesign() != 
						((DataFlowDesign) domainObject.getDesignPart()).getTopLevelDataFlowDesign())) 
				{
					return false;
				}

				pt = SwingUtilities.convertPoint(e.getComponent(),
						pt, dpv.getWorkSpace());
				// A process object is added only when the target diagram has no view of it yet.
				if (domainObject.getViewsCountForDPV(dpv) == 0) {
					TopView dropView = domainObject.getTopView();

					ContainerView  containerView = 
						dpv instanceof DPVProcess 
							? (ContainerView) ((DPVProcess) dpv).createViewSynonim(domainObject)
							: (ContainerView) ((DPVTransformation) dpv).createViewSynonim(domainObject);
					if (containerView.getCellView() != null) { // setting the bounds for the node, according to drop position
						containerView.getCellView().setNewBounds(new Rectangle(pt, new java.awt.Dimension(dropView.getBounds().width, dropView.getBounds().height))); 
					} else {
						containerView.setBounds(new Rectangle(pt, new java.awt.Dimension(dropView.getBounds().width, dropView.getBounds().height)));
					}
					if (containerView instanceof TVInfoStore) {
						((TVInfoStore) containerView).addTVFlows();
					} else if (containerView instanceof TVAgent) {
						((TVAgent) containerView).addTVFlows();
					}
					repaint();
					return true;
				}
			} else if (isSupportedDesignPart(object) 
					&& dpv.getDesign() == ((DesignPart) object).getDesign()
					&& dpv != ((DesignPart) object).getMainView()) { // a DPV existing in the same design as the target DPV
				pt = SwingUtilities.convertPoint(e.getComponent(), pt, dpv.getWorkSpace());
				DesignPart dPart = (DesignPart) object;
				// A diagram view object stands for the dropped part's main diagram inside the
				// target diagram.
				DiagramView dView = dpv.getDesignPart().createDiagramView();
				dView.setDesignPartView(dPart.getMainView());
				TopView topView = dView.getFirstViewForDPV(dpv);
				if (topView != null) { // setting the bounds for the child, according to drop position
					Rectangle bounds = new Rectangle(pt, new java.awt.Dimension(140, 100));
					if (topView.getCellView() != null) {
						topView.getCellView().setNewBounds(bounds); 
					} else {
						topView.setBounds(bounds);
					}
					repaint();
					dpv.synchronizeSynonymWithDisplays(topView);
				}
			}
			else if (object instanceof DesignPartViewPlaceHolder 
					&& dpv.getDesign() == ((DesignPartViewPlaceHolder) object).getDesignPartView().getDesign()
					&& dpv != ((DesignPartViewPlaceHolder) object).getDesignPartView()) { // a DPV(placeholder) existing in the same design as the target DPV
				pt = SwingUtilities.convertPoint(e.getComponent(), pt, dpv.getWorkSpace());
				DiagramView dView = dpv.getDesignPart().createDiagramView();
				dView.setDesignPartView(((DesignPartViewPlaceHolder) object).getDesignPartView());
				TopView topView = dView.getFirstViewForDPV(dpv);
				if (topView != null) { // setting the bounds for the child, according to drop position
					Rectangle bounds = new Rectangle(pt, new java.awt.Dimension(140, 100));
					if (topView.getCellView() != null) {
						topView.getCellView().setNewBounds(bounds); 
					} else {
						topView.setBounds(bounds);
					}
					repaint();
					dpv.synchronizeSynonymWithDisplays(topView);
				}
			}
			return false;
		}

		/**
		 * Mirrors dropObject's rules to choose the drag cursor before the drop happens.
		 */
		private boolean canCurrentDPVAccept(Object object) {
			DesignPartView current = getAppView().getCurrentDPV();
			if (current != null && (current instanceof DPVRelational
									|| current instanceof DPVLogical
									|| current instanceof DPVDataTypes
									|| current instanceof DPVMultidimensional
									|| current instanceof DPVProcess
									|| current instanceof DPVTransformation)) {
				if (object instanceof DesignPart) { // is a type of design part (DesignPart)
					DesignPart dPart = (DesignPart) object;
					return dPart.getDesign() == current.getDesign() && dPart.getMainView() != current; 
										
				} else if (object instanceof DesignPartViewPlaceHolder) { //is a placeholder object
					DesignPartViewPlaceHolder dPartVPH = (DesignPartViewPlaceHolder) object;
					return dPartVPH.getDesign() == current.getDesign() && dPartVPH.getDesignPartView() != current; 

				} else if (object instanceof DesignObject
							&& (((DesignObject) object).getDesignPart() != 
								current.getDesignPart()) &&
								!(object instanceof AbstractProcessObject)) {
					return false;
				}
				else if ((object instanceof Table || object instanceof TableView
					|| object instanceof Entity || object instanceof EntityView
							|| object instanceof StructuredType)) {
					// can be accepted by any DPV
					return true;
				} else if ((object instanceof ExternalAgent
						|| object instanceof InfoStore)
					&& (current instanceof DPVProcess
						|| current instanceof DPVTransformation)) {
					if (object instanceof ExternalAgent
							&& current instanceof DPVTransformation) {
						return false;
					}
					
						AbstractProcessObject domainObject = (AbstractProcessObject) object;
						
						if (object instanceof ExternalAgent
								&&
								(((DataFlowDesign) current.getDesignPart()).getTopLevelDataFlowDesign() != ((DataFlowDesign) domainObject.getDesignPart()).getTopLevelDataFlowDesign())) {
							return false;
						}
						
						if (domainObject.getViewsCountForDPV(current) == 0) {
							return true;
						}
					}
				}
			
			return false;
		}

		/**
		 * The workspace cursor is saved only on the first call of a drag, since mouseDragged calls
		 * this on every move; the yes cursor appears if any selected object can be accepted.
		 */
		private void startDrag() {
			if (!dragging) {
				if (getAppView().getCurrentDPV() != null) {
					oldCursor = getAppView().getCurrentDPV().getWorkSpace().getCursor();
				}
			}
			dragging = true;
			changeCursor(Diagram.DRAG_NO_CURSOR);
			if (getAppView().getCurrentDPV() != null) {
				
				if (selectedObjects.size() > 0) {
					for (Iterator i = selectedObjects.iterator(); i.hasNext();) {
						Object object = i.next();
						if (canCurrentDPVAccept(object)) {
							getAppView().getCurrentDPV().getWorkSpace().setCursor(Diagram.DRAG_YES_CURSOR);
							return;
						}
					}
					getAppView().getCurrentDPV().getWorkSpace().setCursor(Diagram.DRAG_NO_CURSOR);
				} else {
					if (canCurrentDPVAccept(selectedNode)) {
						getAppView().getCurrentDPV().getWorkSpace().setCursor(Diagram.DRAG_YES_CURSOR);
					} else {
						getAppView().getCurrentDPV().getWorkSpace().setCursor(Diagram.DRAG_NO_CURSOR);
					}
				}
			}

		}

		/**
		 * Restores this panel's cursor and the workspace cursor saved by startDrag.
		 */
		private void endDrag() {
			dragging = false;
			changeCursor(java.awt.Cursor.DEFAULT_CURSOR);
			if (getAppView().getCurrentDPV() != null) {
				getAppView().getCurrentDPV().getWorkSpace().setCursor(oldCursor);
			}
		}
        
        public void mouseEntered(MouseEvent e)
        {
        }
        
        /**
         * With Ctrl or Shift the current selection is saved before the tree changes it; a plain
         * press on a row of a saved multi-selection puts the saved paths back.
         */
        public void mousePressed(MouseEvent e)
        {
            int row = getJTree().getRowForLocation(e.getX(), e.getY());
            if (e.isControlDown() || e.isShiftDown()) {
                TreePath[] paths = getJTree().getSelectionPaths();
                tempPaths.clear();
                if (paths != null)
                  tempPaths.addAll(java.util.Arrays.asList(paths));
            }
            else {
              if (tempPaths.size() > 1) {
                TreePath[] paths = new TreePath[tempPaths.size()];
                System.arraycopy(tempPaths.toArray(), 0, paths, 0, tempPaths.size());
                TreePath tree_path = getJTree().getPathForRow(row);
                if (tree_path != null) {
                  for (int i = 0; i < paths.length; i++) {
                    if (tree_path.equals(paths[i])) {
                      tree.setSelectionPaths(paths);
                      break;
                    }
                  }
                }
              }
              tempPaths.clear();
              // A single click on an expanded business info set expands its whole hierarchy, and
              // on a collapsed one collapses the set.
              if (e.getClickCount() == 1) {
                TreePath path = tree.getClosestPathForLocation(e.getPoint().x, e.getPoint().y);

                if(path.getLastPathComponent() instanceof BIDocumentSet)
                {
                    if (tree.isExpanded(path))
                    {
                      List docList = ((BIDocumentSet)path.getLastPathComponent()).getTopLevelDocuments();
                      for (Iterator i = docList.iterator(); i.hasNext(); ) {
                        BIDocument doc = (BIDocument)i.next();
                        expandAllNode(path, doc);
                      }
                    }
                    else
                        tree.collapsePath(path);
                }
                else if (path.getLastPathComponent() instanceof BIResponsiblePartySet)
                {
                          if (tree.isExpanded(path))
                          {
                              List contactlist = ((BIResponsiblePartySet)path.getLastPathComponent()).getTopLevelParties();
                              for (Iterator i = contactlist.iterator(); i.hasNext(); )
                              {
                                BIResponsibleParty con = (BIResponsibleParty)i.next();
                                expandAllNode(path, con);
                              }
                        }
                      else {
                        tree.collapsePath(path);
                      }
                }
              }
        }
    }
        
        public void mouseExited(MouseEvent e)
        {
        }
        /**
         * Process models and business info designs are excluded from dragging as diagram shapes.
         */
        private boolean isSupportedDesignPart(Object o)
        {
            if(o instanceof DesignPart)
            {
                if(o instanceof ProcessModel)
                    return false;
                if(o instanceof BusinessInfoDesign)
                    return false;
                return true;
            }
            return false;
        }
        
        /**
         * Viewer mode never drags. Logical-only mode drags only entities and entity views;
         * otherwise tables, views, columns, entities, entity views, agents, stores, structured
         * types, supported design parts and placeholders start a drag, and in a multi-selection
         * one such object is enough.
         */
        public void mouseDragged(MouseEvent e)
        {
            if(!isEditable())
            {
                return;
            }
            if(logicalModelOnly())
            {
                if(selectedObjects.size() > 0)
                {
                    Iterator i = selectedObjects.iterator();
                    while(i.hasNext())
                    {
                        Object ob = i.next();
                        if(ob instanceof Entity ||
                                ob instanceof EntityView)
                        {
                            startDrag();
                            return;
                        }
                    }
                }
                else
                    if(selectedNode instanceof Entity ||
                            selectedNode instanceof EntityView)
                startDrag();
            }
            else
                if(selectedObjects.size() > 0)
                {
                    Iterator i = selectedObjects.iterator();
                    while(i.hasNext())
                    {
                        Object ob = i.next();
                        if(ob instanceof Table ||
                                ob instanceof TableView ||
                                ob instanceof Column ||
                                ob instanceof Entity ||
                                ob instanceof EntityView ||
                                ob instanceof ExternalAgent ||
                                ob instanceof InfoStore ||
                                ob instanceof StructuredType ||
                                isSupportedDesignPart(ob) ||
                                ob instanceof DesignPartViewPlaceHolder)
                        {
                            startDrag();
                            return;
                        }

                    }
                }
                else
                    if(selectedNode instanceof Table ||
                            selectedNode instanceof TableView ||
                            selectedNode instanceof Column ||
                            selectedNode instanceof Entity ||
                        selectedNode instanceof EntityView ||
                        selectedNode instanceof ExternalAgent ||
                        selectedNode instanceof InfoStore ||
                        selectedNode instanceof StructuredType ||
                        isSupportedDesignPart(selectedNode) ||
                        selectedNode instanceof DesignPartViewPlaceHolder)
            {
                startDrag();
            }
        }
	}

	/**
	 * On a right-button release over a row, the row is selected unless it is already part of the
	 * selection, so a multi-selection survives, and the menu is shown. treePath is stored even
	 * when it is null, and nothing opens off the rows.
	 */
	class PopupListener extends MouseAdapter {
		public void mouseReleased(MouseEvent e) {
			Object source = e.getSource();
			if (SwingUtilities.isRightMouseButton(e)
					&& source instanceof JTree) {
				int x = e.getX();
				int y = e.getY();
				JTree tree = (JTree) source;
				treePath = tree.getPathForLocation(x, y);
				if (treePath != null) {
					if (!inSelectedPaths(treePath)) {
						tree.setSelectionPath(treePath);
					}
					showPopupMenu(x, y, tree);
				}
			}
		}

	}
}
