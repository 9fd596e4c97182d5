/*
 * Maps design-model objects shown in a navigation JTree to a text label, tooltip and 16-pixel
 * icon, and paints every row with one shared label component. A static initializer fills the icons
 * map once. Most keys are exact Class objects; a few string keys cover special cases such as
 * primary keys, foreign-key columns and sub-views. For each row, getTreeCellRendererComponent
 * unwraps placeholders and proxies to find the object whose type picks the icon, and builds the
 * label text. It then asks the static getIcon for a mapped icon and falls back to the object's own
 * icon or to open and closed folder icons. The chosen icon passes through setIcon, which swaps in
 * a check-out variant for repository objects, and the label's preferred width is then recomputed
 * from the text.
 */
package oracle.dbtools.crest.swingui.browser;

import java.awt.Component;
import java.awt.font.FontRenderContext;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.ChangeRequestSet;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIContactSet;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIDocumentSet;
import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.businessinfo.BIEmailSet;
import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.businessinfo.BILocationSet;
import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.businessinfo.BIPhoneSet;
import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.model.businessinfo.BIResourceLocatorSet;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.businessinfo.BIResponsiblePartySet;
import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Constraint;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainSet;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.NoteSet;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.CollectionTypeSet;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.DistinctTypeSet;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.StructuredTypeSet;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeSet;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.CandidateKeySet;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntitySet;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.EntityViewSet;
import oracle.dbtools.crest.model.design.logical.GlobalCandidateKeySet;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.InheritanceRelationSet;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.logical.RelationSet;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.CubeSet;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.DimensionSet;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.HierarchySet;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.LevelSet;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MeasureSet;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesignSet;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLinkSet;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.design.multidimensional.RollupLinkSet;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.design.multidimensional.SliceSet;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesignSet;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.EventSet;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.ExternalAgentSet;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.FlowSet;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.InfoStoreSet;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.design.process.InfoStructureSet;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.process.ProcessSet;
import oracle.dbtools.crest.model.design.process.RecordStructure;
import oracle.dbtools.crest.model.design.process.RecordStructureSet;
import oracle.dbtools.crest.model.design.process.Role;
import oracle.dbtools.crest.model.design.process.RoleSet;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.process.TransformationFlow;
import oracle.dbtools.crest.model.design.process.TransformationFlowSet;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationPackageSet;
import oracle.dbtools.crest.model.design.process.TransformationSet;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnSet;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationSet;
import oracle.dbtools.crest.model.design.relational.GlobalIndexSet;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.IndexSet;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesignSet;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableSet;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.TableViewSet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesignSet;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.SequenceDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerSetDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v70.TableProxyDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v70.TableViewProxyDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.TableViewProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageBodyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.CollectionTypeProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ContextOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DataBaseOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DataFileOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DirectoryOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DiskGroupOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ExternalTableOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.QuotaItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.RedoLogGroupOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SequenceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SequenceSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StoredProcedureOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StoredProcedureSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StructuredTypeProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SynonymOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SynonymSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableViewProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TriggerOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TriggerSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserSetOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.SnapshotOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.CollectionTypeProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ContextOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DataBaseOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DataFileOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DirectoryOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ExternalTableOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.QuotaItemOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.RedoLogGroupOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SequenceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SnapshotOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StoredProcedureOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StructuredTypeProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SynonymOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableViewProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TriggerOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.RuleSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.SchemaSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TableProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TableViewProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DefaultSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.RuleSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.SchemaSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.NodeGroupUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v71.TableViewProxyUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.ContainerUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableViewProxyUDBv81;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.model.placeholder.MeasurePlaceHolder;
import oracle.dbtools.crest.model.placeholder.PlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.datatypes.DPVDataTypesSubView;
import oracle.dbtools.crest.swingui.logical.DPVLogicalSubView;
import oracle.dbtools.crest.swingui.multidimensional.DPVMultidimensional;
import oracle.dbtools.crest.swingui.process.DPVTransformation;
import oracle.dbtools.crest.swingui.relational.DPVRelationalSubView;
import oracle.dbtools.crest.util.gui.swing.JSelectableLabel;

/**
 * Swing asks this renderer for a component each time it paints or measures a row, and gets the
 * same label back every time. The label's text, icon, selection and size therefore describe only
 * the row of the latest call and must be fully reset on each call.
 */
public class NavigationTreeRenderer implements TreeCellRenderer
{

    /**
     * The single label reused for all rows. Every call overwrites its selected and focus flags,
     * text, tooltip, icon and preferred size, so a property that one branch sets and another does
     * not would carry over from the previous row.
     */
    private JSelectableLabel component = new JSelectableLabel();

    /**
     * Icon table shared by all renderer instances and by the static getIcon. Keys are either Class
     * objects or the string keys "SUB_VIEW_TYPE", "DISPLAY_TYPE", "PK_INDEX.class", COLUMNFK and
     * ATTRIBUTEFK. Class keys match only the exact runtime class, because lookups use getClass()
     * and not instanceof, so a subclass that is not registered itself gets null and the renderer
     * moves to its fallbacks. Values are cast to ImageIcon when read, so anything put here must be
     * an ImageIcon.
     */
    public static Map icons;

    /**
     * Closed-folder icon, used when no icon is mapped and the row is collapsed; also returned by
     * getDefaultIcon.
     */
    private static Icon defaultIcon;

    /**
     * Open-folder icon, used instead of defaultIcon when an unmapped row is expanded.
     */
    private static Icon openIcon;
    
    /**
     * Read by the static block below during class initialization. Static fields initialize in
     * textual order, so this declaration has to stay above that block or conf would still be null
     * there.
     */
    static GUIConfiguration conf = GUIConfiguration.getInstance();
    
    /**
     * Requested size of every mapped icon. The width computation at the end of
     * getTreeCellRendererComponent also adds it to the text width as the room the icon takes.
     */
    public static final int ICON_SIZE = 16;

    /**
     * String key for the foreign-key column icon. Because it is a String, it cannot clash with the
     * Class keys even though it reads like a class name.
     */
    private static final String COLUMNFK = "ColumnFK.class";

    /**
     * String key for the icon of attributes whose isFKAttribute is true. getIcon looks it up
     * before the general class lookup, so such attributes do not get the plain attribute icon.
     */
    public static final String ATTRIBUTEFK = "AttributeFK.class";

    /**
     * The raw value passed to the latest getTreeCellRendererComponent call, before any placeholder
     * or proxy unwrapping. It is reassigned on every call, so it only describes the row rendered
     * last.
     */
    protected Object node;

    /**
     * Runs once when the class loads and fetches each icon from the configuration at ICON_SIZE.
     * Many types share one icon, and a set type is usually registered next to its element type so
     * that folders and members look alike.
     */
    static
    {
        // HashMap.put replaces an existing entry, so for a key listed more than once below, the
        // value of its last put is the one kept.
        icons = new HashMap();
        // getIcon uses this entry for a TopView whose model's class is exactly Design, since that
        // branch looks up the model's class.
        icons.put(Design.class, conf.getIcon("DIAGRAM_ICON", ICON_SIZE));
        // Shared key for all sub-view panes. getIcon returns it for the DPV sub-view classes and
        // their instances.
        icons.put("SUB_VIEW_TYPE", conf.getIcon("SUBVIEW_ICON", ICON_SIZE));
        // Key that getIcon returns for a DesignPartView whose isMasterDPV is false.
        icons.put("DISPLAY_TYPE", conf.getIcon("DISPLAY_ICON", ICON_SIZE));

        // relational package icons
        icons.put(RelationalDesign.class, conf.getIcon("PACKAGE_ICON", ICON_SIZE));
        icons.put(RelationalDesignSet.class, conf.getIcon("PACKAGE_GROUP_ICON", ICON_SIZE));
        // The folder entry (TableSet) and the member entry (Table) are looked up separately, since
        // a set node is its own class and not a Table.
        icons.put(TableSet.class, conf.getIcon("TABLE_FOLDER_ICON", ICON_SIZE));
        icons.put(Table.class, conf.getIcon("TABLE_ICON", ICON_SIZE));
        icons.put(ColumnSet.class, conf.getIcon("COLUMN_FOLDER_ICON", ICON_SIZE));
        icons.put(Column.class, conf.getIcon("COLUMN_ICON", ICON_SIZE));
        icons.put(Domain.class, conf.getIcon("DOMAIN_ICON", ICON_SIZE));

        // Matched by the ColumnPlaceHolder branch of the renderer, which looks the icon up
        // directly by obj.getClass() instead of going through getIcon.
        icons.put(RelationalDesign.ColumnPlaceHolder.class, conf.getIcon("COLUMN_ICON",ICON_SIZE));

        // Chosen by getIcon for columns whose isFKColumn is true, ahead of the plain Column entry.
        icons.put(COLUMNFK, conf.getIcon("FK_ICON", ICON_SIZE));

        // Shared primary-key entry. getIcon returns it for both a CandidateKey and an Index whose
        // isPK is true.
        icons.put("PK_INDEX.class", conf.getIcon("PK_ICON", ICON_SIZE));

        // The global and the per-table index sets each need an entry, because lookups match exact
        // classes and not a common supertype.
        icons.put(GlobalIndexSet.class, conf.getIcon("INDEX_FOLDER_ICON", ICON_SIZE));
        icons.put(IndexSet.class, conf.getIcon("INDEX_FOLDER_ICON", ICON_SIZE));
        icons.put(Index.class, conf.getIcon("INDEX_ICON", ICON_SIZE));

        icons.put(TableViewSet.class, conf.getIcon("VIEW_FOLDER_ICON", ICON_SIZE));
        icons.put(TableView.class, conf.getIcon("VIEW_ICON", ICON_SIZE));

        icons.put(ColumnView.class, conf.getIcon("COLUMN_ICON", ICON_SIZE));
        
        icons.put(SchemaObjectSet.class, conf.getIcon("USER_FOLDER_ICON", ICON_SIZE));
        // SchemaUDB shares the user-folder icon with schema-object sets.
        icons.put(SchemaUDB.class, conf.getIcon("USER_FOLDER_ICON", ICON_SIZE));
        icons.put(SchemaObject.class, conf.getIcon("USER_ICON", ICON_SIZE));

        icons.put(Note.class, conf.getIcon("NOTE_ICON", ICON_SIZE));
        icons.put(NoteSet.class, conf.getIcon("NOTE_ICON", ICON_SIZE));

        // logical package icons
        icons.put(LogicalDesign.class, conf.getIcon("PACKAGE_ICON", ICON_SIZE));
        icons.put(EntitySet.class, conf.getIcon("ENTITY_ICON", ICON_SIZE));
        icons.put(Entity.class, conf.getIcon("ENTITY_ICON", ICON_SIZE));
        icons.put(AttributeSet.class, conf.getIcon("ATTRIBUTE_FOLDER_ICON", ICON_SIZE));
        icons.put(Attribute.class, conf.getIcon("ATTRIBUTE_ICON", ICON_SIZE));

        // Foreign-key attributes share the relation icon; getIcon picks this key only when
        // isFKAttribute is true.
        icons.put(ATTRIBUTEFK, conf.getIcon("M_TO_N_RELATION_ICON", ICON_SIZE));

        icons.put(EntityViewSet.class, conf.getIcon("ENTITY_VIEW_ICON", ICON_SIZE));
        icons.put(EntityView.class, conf.getIcon("ENTITY_VIEW_ICON", ICON_SIZE));

        // Attribute views reuse the column icon, like the column views in the relational entries
        // above.
        icons.put(AttributeView.class, conf.getIcon("COLUMN_ICON", ICON_SIZE));

        icons.put(CandidateKeySet.class, conf.getIcon("CANDIDATE_KEY_FOLDER_ICON", ICON_SIZE));
        icons.put(GlobalCandidateKeySet.class, conf.getIcon("CANDIDATE_KEY_FOLDER_ICON", ICON_SIZE));
        icons.put(CandidateKey.class, conf.getIcon("CANDIDATE_KEY_ICON", ICON_SIZE));

        icons.put(RelationSet.class, conf.getIcon("M_TO_N_RELATION_ICON", ICON_SIZE));
        icons.put(Relation.class, conf.getIcon("M_TO_N_RELATION_ICON", ICON_SIZE));
        icons.put(RelationSet.class, conf.getIcon("M_TO_N_RELATION_ICON", ICON_SIZE));
        icons.put(DomainSet.class, conf.getIcon("DOMAIN_ICON", ICON_SIZE));
        icons.put(Domain.class, conf.getIcon("DOMAIN_ICON", ICON_SIZE));

        icons.put(InheritanceRelation.class, conf.getIcon("HIERARCHY_ICON", ICON_SIZE));
        icons.put(InheritanceRelationSet.class, conf.getIcon("HIERARCHY_ICON", ICON_SIZE));

        // Besides its own class, getIcon reuses this entry for an Index whose isFK is true and
        // isPK is false.
        icons.put(FKIndexAssociation.class, conf.getIcon("FK_ICON", ICON_SIZE));
        icons.put(FKIndexAssociationSet.class, conf.getIcon("FK_ICON", ICON_SIZE));

        // process package icons
        icons.put(ProcessModel.class, conf.getIcon("PACKAGE_ICON", ICON_SIZE));
        icons.put(DataFlowDesign.class, conf.getIcon("PACKAGE_ICON", ICON_SIZE));
        icons.put(DataFlowDesignSet.class, conf.getIcon("PACKAGE_GROUP_ICON", ICON_SIZE));
        icons.put(TransformationPackage.class, conf.getIcon("PACKAGE_ICON", ICON_SIZE));
        icons.put(TransformationPackageSet.class, conf.getIcon("PACKAGE_GROUP_ICON", ICON_SIZE));
        icons.put(TransformationTask.class, conf.getIcon("TASK_ICON", ICON_SIZE));
        icons.put(Transformation.class, conf.getIcon("TRANSFORMATION_ICON", ICON_SIZE));
        icons.put(TransformationSet.class, conf.getIcon("TRANSFORMATION_ICON", ICON_SIZE));
        icons.put(ProcessSet.class, conf.getIcon("PROCESS_ICON", ICON_SIZE));
        // Written fully qualified because, with no import for it here, the simple name Process
        // would resolve to java.lang.Process.
        icons.put(oracle.dbtools.crest.model.design.process.Process.class, conf.getIcon("PROCESS_ICON", ICON_SIZE));
        icons.put(ExternalAgentSet.class, conf.getIcon("AGENT_ICON", ICON_SIZE));
        icons.put(ExternalAgent.class, conf.getIcon("AGENT_ICON", ICON_SIZE));
        icons.put(InfoStoreSet.class, conf.getIcon("INFO_STORE_ICON", ICON_SIZE));
        icons.put(InfoStore.class, conf.getIcon("INFO_STORE_ICON", ICON_SIZE));
        icons.put(FlowSet.class, conf.getIcon("FLOW_ICON", ICON_SIZE));
        icons.put(Flow.class, conf.getIcon("FLOW_ICON", ICON_SIZE));
        icons.put(EventSet.class, conf.getIcon("EVENT_ICON", ICON_SIZE));
        icons.put(Event.class, conf.getIcon("EVENT_ICON", ICON_SIZE));
        icons.put(InfoStructureSet.class, conf.getIcon("STRUCTURE_ICON", ICON_SIZE));
        icons.put(InfoStructure.class, conf.getIcon("STRUCTURE_ICON", ICON_SIZE));
        icons.put(RoleSet.class, conf.getIcon("ROLE_ICON", ICON_SIZE));
        icons.put(Role.class, conf.getIcon("ROLE_ICON", ICON_SIZE));
        icons.put(TransformationFlow.class, conf.getIcon("FLOW_ICON", ICON_SIZE));
        icons.put(TransformationFlowSet.class, conf.getIcon("FLOW_ICON", ICON_SIZE));
        icons.put(RecordStructure.class, conf.getIcon("RECORD_STRUCTURE_ICON", ICON_SIZE));
        icons.put(RecordStructureSet.class, conf.getIcon("RECORD_STRUCTURE_ICON", ICON_SIZE));
                    
        // Each storage design variant is listed separately, because the exact-class lookup would
        // not reach a subclass through the StorageDesign entry.
        icons.put(StorageDesign.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        icons.put(StorageDesignSet.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        icons.put(StorageDesignDB2v70.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        icons.put(StorageDesignDB2v80.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        icons.put(StorageDesignUDBv71.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        icons.put(StorageDesignUDBv81.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        icons.put(StorageDesignOraclev9i.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        icons.put(StorageDesignOraclev10g.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        icons.put(StorageDesignOraclev11g.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        icons.put(StorageDesignSqlServerv2k.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        icons.put(StorageDesignSqlServerv2k5.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        icons.put(DataBaseSqlServer.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        icons.put(DataBaseDB2.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));

        // business information package icons
        icons.put(BusinessInfoDesign.class, conf.getIcon("PACKAGE_ICON", ICON_SIZE));
        // Business-information elements; their set types further down map to the same icons.
        icons.put(BIDocument.class, conf.getIcon("BI_DOCUMENT_ICON", ICON_SIZE));
        icons.put(BIResponsibleParty.class, conf.getIcon("BI_RES_PARTY_ICON", ICON_SIZE));
        icons.put(BIContact.class, conf.getIcon("BI_CONTACT_ICON", ICON_SIZE));
        icons.put(BIEmail.class, conf.getIcon("BI_EMAIL_ICON", ICON_SIZE));
        icons.put(BILocation.class, conf.getIcon("BI_LOCATION_ICON", ICON_SIZE));
        icons.put(BIPhone.class, conf.getIcon("BI_PHONE_ICON", ICON_SIZE));
        icons.put(BIResourceLocator.class, conf.getIcon("BI_URL_ICON", ICON_SIZE));

        // business information package set icons
        icons.put(BIDocumentSet.class, conf.getIcon("BI_DOCUMENT_ICON", ICON_SIZE));
        icons.put(BIResponsiblePartySet.class, conf.getIcon("BI_RES_PARTY_ICON", ICON_SIZE));
        icons.put(BIContactSet.class, conf.getIcon("BI_CONTACT_ICON", ICON_SIZE));
        icons.put(BIEmailSet.class, conf.getIcon("BI_EMAIL_ICON", ICON_SIZE));
        icons.put(BILocationSet.class, conf.getIcon("BI_LOCATION_ICON", ICON_SIZE));
        icons.put(BIPhoneSet.class, conf.getIcon("BI_PHONE_ICON", ICON_SIZE));
        icons.put(BIResourceLocatorSet.class, conf.getIcon("BI_URL_ICON", ICON_SIZE));

        // change request
        icons.put(ChangeRequest.class, conf.getIcon("CHANGE_REQUEST_ICON", ICON_SIZE));
        icons.put(ChangeRequestSet.class, conf.getIcon("CHANGE_REQUEST_ICON", ICON_SIZE));

        // multidimensional package icons
        icons.put(MultidimensionalDesign.class, conf.getIcon("PACKAGE_ICON", ICON_SIZE));
        icons.put(MultidimensionalDesignSet.class, conf.getIcon("PACKAGE_GROUP_ICON", ICON_SIZE));
        icons.put(Cube.class, conf.getIcon("CUBE_ICON", ICON_SIZE));
        icons.put(CubeSet.class, conf.getIcon("CUBE_ICON", ICON_SIZE));
        icons.put(Level.class, conf.getIcon("LEVEL_ICON", ICON_SIZE));
        icons.put(LevelSet.class, conf.getIcon("LEVEL_ICON", ICON_SIZE));
        icons.put(Dimension.class, conf.getIcon("DIMENSION_ICON", ICON_SIZE));
        icons.put(DimensionSet.class, conf.getIcon("DIMENSION_ICON", ICON_SIZE));
        icons.put(Hierarchy.class, conf.getIcon("HIERARCHY_ICON", ICON_SIZE));
        icons.put(HierarchySet.class, conf.getIcon("HIERARCHY_ICON", ICON_SIZE));
        icons.put(RollupLink.class, conf.getIcon("LINK_ICON", ICON_SIZE));
        icons.put(RollupLinkSet.class, conf.getIcon("LINK_ICON", ICON_SIZE));
        icons.put(RaggedHLink.class, conf.getIcon("RAGGED_LINK_ICON", ICON_SIZE));
        icons.put(RaggedHLinkSet.class, conf.getIcon("RAGGED_LINK_ICON", ICON_SIZE));
        icons.put(Slice.class, conf.getIcon("SLICE_ICON", ICON_SIZE));
        icons.put(SliceSet.class, conf.getIcon("SLICE_ICON", ICON_SIZE));
        icons.put(Measure.class, conf.getIcon("MEASURE_ICON", ICON_SIZE));
        icons.put(MeasureSet.class, conf.getIcon("MEASURE_ICON", ICON_SIZE));
        
        // datatypes package icons
        icons.put(DataTypesDesign.class, conf.getIcon("PACKAGE_ICON", ICON_SIZE));
        // Distinct, structured and collection types and their sets all show the structured-type
        // icon.
        icons.put(DistinctType.class, conf.getIcon("STRUCTURED_TYPE_ICON", ICON_SIZE));
        icons.put(DistinctTypeSet.class, conf.getIcon("STRUCTURED_TYPE_ICON", ICON_SIZE));
        icons.put(StructuredType.class, conf.getIcon("STRUCTURED_TYPE_ICON", ICON_SIZE));
        icons.put(StructuredTypeSet.class, conf.getIcon("STRUCTURED_TYPE_ICON", ICON_SIZE));
        icons.put(CollectionType.class, conf.getIcon("STRUCTURED_TYPE_ICON", ICON_SIZE));
        icons.put(CollectionTypeSet.class, conf.getIcon("STRUCTURED_TYPE_ICON", ICON_SIZE));
        icons.put(StructuredTypeProxyUDB.class, conf.getIcon("STRUCTURED_TYPE_ICON", ICON_SIZE));
        icons.put(TypeElement.class, conf.getIcon("TYPE_ELEMENT_ICON", ICON_SIZE));
        icons.put(Method.class, conf.getIcon("METHOD_ICON", ICON_SIZE));

        // oracle 9i and 10g db objects icons
        icons.put(DataBaseOraclev9i.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        icons.put(DataBaseOraclev10g.class, conf.getIcon("DATABASE_ICON", ICON_SIZE));
        // Exact StorageObject key. Subclasses not registered below reach the renderer's
        // StorageObject branch, which asks the object for its own icon and otherwise uses this
        // same STORAGE_OBJECT_ICON.
        icons.put(StorageObject.class, conf.getIcon("STORAGE_OBJECT_ICON", ICON_SIZE));
        icons.put(ClusterOraclev9i.class, conf.getIcon("CLUSTER_ICON", ICON_SIZE));
        icons.put(ClusterOraclev10g.class, conf.getIcon("CLUSTER_ICON", ICON_SIZE));
        icons.put(DataFileOraclev9i.class, conf.getIcon("DATAFILE_ICON", ICON_SIZE));
        icons.put(DataFileOraclev10g.class, conf.getIcon("DATAFILE_ICON", ICON_SIZE));
        icons.put(RedoLogGroupOraclev9i.class, conf.getIcon("GROUP_ICON", ICON_SIZE));
        icons.put(RedoLogGroupOraclev10g.class, conf.getIcon("GROUP_ICON", ICON_SIZE));
        icons.put(NodeGroupUDBv71.class, conf.getIcon("GROUP_ICON", ICON_SIZE));
        icons.put(StorageGroupDB2.class, conf.getIcon("GROUP_ICON", ICON_SIZE));
        icons.put(DiskGroupOraclev10g.class, conf.getIcon("DISK_ICON", ICON_SIZE));
        icons.put(ExternalTableOraclev9i.class, conf.getIcon("EXTERNAL_TABLE_ICON", ICON_SIZE));
        icons.put(ExternalTableOraclev10g.class, conf.getIcon("EXTERNAL_TABLE_ICON", ICON_SIZE));
        icons.put(SequenceOraclev9i.class, conf.getIcon("SEQUENCE_ICON", ICON_SIZE));
        icons.put(SequenceOraclev10g.class, conf.getIcon("SEQUENCE_ICON", ICON_SIZE));
        // In this group, set classes get a folder variant while members get the plain icon, as
        // with sequences here; SequenceDB2 also maps to the folder variant.
        icons.put(SequenceSetOraclev10g.class, conf.getIcon("SEQUENCE_FOLDER_ICON", ICON_SIZE));
        icons.put(SequenceDB2.class, conf.getIcon("SEQUENCE_FOLDER_ICON", ICON_SIZE));
        icons.put(SnapshotOraclev9i.class, conf.getIcon("MATERIALIZED_VIEW_ICON", ICON_SIZE));
        icons.put(SnapshotSetOracle.class, conf.getIcon("MATERIALIZED_VIEW_FOLDER_ICON", ICON_SIZE));
        icons.put(SnapshotOraclev10g.class, conf.getIcon("MATERIALIZED_VIEW_ICON", ICON_SIZE));
        icons.put(SnapshotOraclev11g.class, conf.getIcon("MATERIALIZED_VIEW_ICON", ICON_SIZE));
        icons.put(PartitionOraclev9i.class, conf.getIcon("PARTITION_ICON", ICON_SIZE));
        icons.put(PartitionOraclev10g.class, conf.getIcon("PARTITION_ICON", ICON_SIZE));
        icons.put(PartitionOraclev11g.class, conf.getIcon("PARTITION_ICON", ICON_SIZE));
        icons.put(PartitionDB2.class, conf.getIcon("PARTITION_ICON", ICON_SIZE));
        icons.put(StoredProcedureOraclev9i.class, conf.getIcon("PROCEDURE_ICON", ICON_SIZE));
        icons.put(StoredProcedureOraclev10g.class, conf.getIcon("PROCEDURE_ICON", ICON_SIZE));
        icons.put(StoredProcedureSetOraclev10g.class, conf.getIcon("PROCEDURE_FOLDER_ICON", ICON_SIZE));
        icons.put(StoredProcedureSetSqlServer.class, conf.getIcon("PROCEDURE_FOLDER_ICON", ICON_SIZE));
        icons.put(StoredProcedureSetDB2.class, conf.getIcon("PROCEDURE_FOLDER_ICON", ICON_SIZE));
        icons.put(DirectoryOraclev9i.class, conf.getIcon("DIRECTORIES_ICON", ICON_SIZE));
        icons.put(DirectoryOraclev10g.class, conf.getIcon("DIRECTORIES_ICON", ICON_SIZE));
        icons.put(SynonymOraclev9i.class, conf.getIcon("SYNONYM_ICON", ICON_SIZE));
        icons.put(SynonymOraclev10g.class, conf.getIcon("SYNONYM_ICON", ICON_SIZE));
        icons.put(SynonymSetOraclev10g.class, conf.getIcon("SYNONYM_FOLDER_ICON", ICON_SIZE));
        icons.put(SynonymSetDB2.class, conf.getIcon("SYNONYM_FOLDER_ICON", ICON_SIZE));
        icons.put(TriggerOraclev9i.class, conf.getIcon("TRIGGER_ICON", ICON_SIZE));
        icons.put(TriggerOraclev10g.class, conf.getIcon("TRIGGER_ICON", ICON_SIZE));
        icons.put(TriggerSetOraclev10g.class, conf.getIcon("TRIGGER_FOLDER_ICON", ICON_SIZE));
        icons.put(TriggerSetOraclev10g.class, conf.getIcon("TRIGGER_FOLDER_ICON", ICON_SIZE));
        icons.put(TriggerSetDB2.class, conf.getIcon("TRIGGER_FOLDER_ICON", ICON_SIZE));
        icons.put(UserOraclev9i.class, conf.getIcon("USER_ICON", ICON_SIZE));
        icons.put(UserOraclev10g.class, conf.getIcon("USER_ICON", ICON_SIZE));
        icons.put(UserSetOraclev10g.class, conf.getIcon("USER_FOLDER_ICON", ICON_SIZE));
        icons.put(LoginSqlServer.class, conf.getIcon("USER_FOLDER_ICON", ICON_SIZE));
        
        // db2 objects icons
        icons.put(AliasDB2.class, conf.getIcon("ALIAS_ICON", ICON_SIZE));
        icons.put(StorageTemplateDB2.class, conf.getIcon("TEMPLATE_ICON", ICON_SIZE));
        icons.put(VCatDB2.class, conf.getIcon("CATALOG_ICON", ICON_SIZE));
        
        // sqlserver & 2005 extra icons
        icons.put(RuleSqlServerv2k.class, conf.getIcon("RULE_ICON", ICON_SIZE));
        icons.put(RuleSqlServerv2k5.class, conf.getIcon("RULE_ICON", ICON_SIZE));
        icons.put(SchemaSqlServerv2k.class, conf.getIcon("SCHEMA_ICON", ICON_SIZE));
        icons.put(SchemaSqlServerv2k5.class, conf.getIcon("SCHEMA_ICON", ICON_SIZE));
        icons.put(SchemaSetSqlServerv2k5.class, conf.getIcon("SCHEMA_FOLDER_ICON", ICON_SIZE));
        
        // oracle extra icons
        icons.put(FunctionOracle.class, conf.getIcon("FUNCTION_ICON", ICON_SIZE));
        icons.put(FunctionSetOracle.class, conf.getIcon("FUNCTION_FOLDER_ICON", ICON_SIZE));
        icons.put(PackageOracle.class, conf.getIcon("PACKAGE_ICON", ICON_SIZE));
        icons.put(PackageSetOracle.class, conf.getIcon("PACKAGE_FOLDER_ICON", ICON_SIZE));
        icons.put(ContainerUDBv81.class, conf.getIcon("CONTAINER_ICON", ICON_SIZE));
        icons.put(ContextOraclev9i.class, conf.getIcon("CONTEXT_ICON", ICON_SIZE));
        icons.put(ContextOraclev10g.class, conf.getIcon("CONTEXT_ICON", ICON_SIZE));
        icons.put(SegmentOraclev9i.class, conf.getIcon("SEGMENT_ICON", ICON_SIZE));
        icons.put(SegmentOraclev10g.class, conf.getIcon("SEGMENT_ICON", ICON_SIZE));
        icons.put(DefaultSqlServerv2k5.class, conf.getIcon("DEFAULT_ICON", ICON_SIZE));
        icons.put(QuotaItemOraclev9i.class, conf.getIcon("QUOTA_ITEM_ICON", ICON_SIZE));
        icons.put(QuotaItemOraclev10g.class, conf.getIcon("QUOTA_ITEM_ICON", ICON_SIZE));
        icons.put(TableSpaceOraclev9i.class, conf.getIcon("TABLESPACE_ICON", ICON_SIZE));
        icons.put(TableSpaceOraclev10g.class, conf.getIcon("TABLESPACE_ICON", ICON_SIZE));            
        icons.put(TableSpaceDB2.class, conf.getIcon("TABLESPACE_ICON", ICON_SIZE));
        
        // Table proxies for each DB2, SQL Server and UDB storage design variant are listed one by
        // one because only exact classes match.
        icons.put(TableProxyDB2v70.class, conf.getIcon("TABLE_ICON", ICON_SIZE));
        icons.put(TableProxyDB2v80.class, conf.getIcon("TABLE_ICON", ICON_SIZE));
        icons.put(TableProxySqlServerv2k.class, conf.getIcon("TABLE_ICON", ICON_SIZE));
        icons.put(TableProxySqlServerv2k5.class, conf.getIcon("TABLE_ICON", ICON_SIZE));
        icons.put(TableProxyUDBv71.class, conf.getIcon("TABLE_ICON", ICON_SIZE));
        icons.put(TableProxyUDBv81.class, conf.getIcon("TABLE_ICON", ICON_SIZE));
        icons.put(TableViewProxyOraclev9i.class, conf.getIcon("VIEW_ICON", ICON_SIZE));
        icons.put(TableViewProxyOraclev10g.class, conf.getIcon("VIEW_ICON", ICON_SIZE));
        icons.put(TableViewProxyDB2v70.class, conf.getIcon("VIEW_ICON", ICON_SIZE));
        icons.put(TableViewProxyDB2v80.class, conf.getIcon("VIEW_ICON", ICON_SIZE));
        icons.put(TableViewProxySqlServerv2k.class, conf.getIcon("VIEW_ICON", ICON_SIZE));
        icons.put(TableViewProxySqlServerv2k5.class, conf.getIcon("VIEW_ICON", ICON_SIZE));
        icons.put(TableViewProxyUDBv71.class, conf.getIcon("VIEW_ICON", ICON_SIZE));
        icons.put(TableViewProxyUDBv81.class, conf.getIcon("VIEW_ICON", ICON_SIZE));
        
        icons.put(StructuredTypeProxyOraclev9i.class, conf.getIcon("STRUCTURED_TYPE_ICON", ICON_SIZE));
        icons.put(StructuredTypeProxyOraclev10g.class, conf.getIcon("STRUCTURED_TYPE_ICON", ICON_SIZE));
        icons.put(CollectionTypeProxyOraclev9i.class, conf.getIcon("STRUCTURED_TYPE_ICON", ICON_SIZE));
        icons.put(CollectionTypeProxyOraclev10g.class, conf.getIcon("STRUCTURED_TYPE_ICON", ICON_SIZE));
        icons.put(StructuredTypeProxy.class, conf.getIcon("STRUCTURED_TYPE_ICON", ICON_SIZE));
        // StructuredTypeProxyOracle gets the type folder icon, while the versioned proxies above
        // get the structured-type icon.
        icons.put(StructuredTypeProxyOracle.class, conf.getIcon("TYPE_FOLDER_ICON", ICON_SIZE));
        icons.put(DistinctTypeDB2.class, conf.getIcon("TYPE_FOLDER_ICON", ICON_SIZE));
        icons.put(SchemaSetUDB.class, conf.getIcon("NO_SCHEMA_FOLDER_ICON", ICON_SIZE));
        icons.put(PKProxySetSqlServer.class, conf.getIcon("CONSTRAINT_ICON", ICON_SIZE));
        
        // This key only matches objects whose class is exactly Constraint.
        icons.put(Constraint.class, conf.getIcon("CONSTRAINT_ICON", ICON_SIZE));
        
        // The key is the nested class WithoutDatabase inside TableSpaceSetUDB, so only instances
        // of that exact nested class get this icon.
        icons.put(TableSpaceSetUDB.WithoutDatabase.class, conf.getIcon("NOT_ASSIGNED_TO_DB_ICON", ICON_SIZE));

        // The literal 16 here equals ICON_SIZE. Changing ICON_SIZE alone leaves these two fallback
        // icons at 16 pixels.
        defaultIcon = conf.getIcon("BROWSER_CLOSED_ICON", 16);
        openIcon = conf.getIcon("BROWSER_OPEN_ICON", 16);
    }

    /**
     * Static access to the closed-folder fallback, so other code can use the icon the tree shows
     * for unmapped collapsed nodes.
     */
    public static Icon getDefaultIcon()
    {
        return defaultIcon;
    }
    
    /**
     * Builds the row for value in three stages. First it chooses obj, the object whose type drives
     * the text and icon. Then it builds the label and tooltip. Finally it picks and decorates the
     * icon and sizes the label. The shared label is returned each time.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf,
            int row, boolean hasFocus)
    {
        // Holds the text that is both displayed and measured for the preferred width at the end,
        // so any later override of the displayed text must also update this variable.
        String label = "";
        node = value;
        // Starts as the value itself; placeholders replace it with the object they stand for, so
        // the type tests below see the model object.
        Object obj = value;
        // MeasurePlaceHolder is tested first because it is also handled as a PlaceHolder (see the
        // cast below) but must be unwrapped with getDesignObject. Testing PlaceHolder first would
        // use getObject instead.
        if(value instanceof MeasurePlaceHolder)
        {
            // value is cast to PlaceHolder here, so a MeasurePlaceHolder must also be a
            // PlaceHolder or this cast throws ClassCastException.
            obj = ((PlaceHolder)value).getDesignObject();
        } else
        if (value instanceof PlaceHolder)
                obj = ((PlaceHolder) value).getObject();
        // This is a separate if, not an else branch: when value is a DesignObjectPlaceHolder, its
        // getObject result replaces whatever the earlier branch chose.
        if (value instanceof DesignObjectPlaceHolder)
        {
            obj = ((DesignObjectPlaceHolder) value).getObject();
        }
        // Sets show their own text with a count in brackets. A set whose toString is "Tables" and
        // that holds 3 elements gives "Tables [3]".
        if (obj instanceof ElementSet)
        {
            ElementSet set = (ElementSet) obj;
            StringBuffer b = new StringBuffer();
            b.append(set);
            b.append(" [");
            // The size is written only for a non-empty set, so an empty set shows as "Tables []"
            // rather than "Tables [0]".
            b.append(set.isEmpty() ? "" : String.valueOf(set.size()));
            b.append("]");
            label = b.toString();
        } else
        {
            // String.valueOf turns a null obj into the text "null" instead of throwing.
            label = String.valueOf(obj);
            
            // For measure placeholders, the text comes from the placeholder and not from the
            // design object it was unwrapped to.
            if (value instanceof MeasurePlaceHolder)
                label = String.valueOf(value);

            // Indexes and attributes take their text from value, which differs from obj only when
            // value is a placeholder wrapping them.
            if((obj instanceof Index) || (obj instanceof Attribute))
                label = String.valueOf(value);
            
            // Only placeholder rows have their label rewritten here; all other rows keep the text
            // chosen above.
            if (value instanceof PlaceHolder)
            {
                if (label.endsWith("#0"))
                    label = label.substring(0, label.length() - 1);
                else
                {
                    // Outside the "#0" case, the last '#' becomes ':', so "EMP#2" reads "EMP:2"
                    // and "A#B#3" reads "A#B:3". A label with no '#' gives -1 and is left as is.
                    int iPlace = label.lastIndexOf('#');
                    if (iPlace > -1)
                        label = label.substring(0, iPlace) + ":" + label.substring(iPlace + 1, label.length());
                }
            }
        }

        // Selection and focus are copied onto the shared label on every call, so a row never shows
        // the previous row's highlight.
        component.setSelected(isSelected);
        component.setHasFocus(hasFocus);

        // This runs after the text is built, so a proxy row keeps the proxy's own text while its
        // icon is looked up for the wrapped object. A TableProxyOracle keeps its own class for the
        // lookup. Only value is tested, so a proxy reached through a placeholder is not unwrapped
        // here.
        if (value instanceof RelationalObjectProxy && !(value instanceof TableProxyOracle))
            obj = ((RelationalObjectProxy) value).getObject();

        // A package body shows its long name with " Body" appended, so "PKG" shows as "PKG Body".
        // This replaces any text chosen above and also sets the width measured at the end.
        if (value instanceof PackageBodyOracle)
            label = ((PackageBodyOracle)value).getLongName()  + " Body";
        
        // The tooltip repeats the displayed text unless the next check replaces it.
        component.setText(label);
        component.setToolTipText(label);
        
        // For a foreign-key attribute, the tooltip shows its long name while the row keeps its
        // shorter label.
        if((obj instanceof Attribute) && ((Attribute)obj).isFKAttribute())
                component.setToolTipText(((Attribute)obj).getLongName());
        Icon icon = null;
        // ColumnPlaceHolder rows bypass getIcon. The text is reset to value.toString(), replacing
        // any text computed above, and the icon comes straight from obj's exact class, so the
        // foreign-key column rule in getIcon is not applied here.
        if (value instanceof RelationalDesign.ColumnPlaceHolder) {
        	label = value.toString();
            component.setText(label);
        	// If the map has no entry for obj's class, icon stays null and the fallbacks below
        	// run.
        	icon = (ImageIcon) icons.get(obj.getClass());
        } else
        {
            // General path: getIcon applies the key and foreign-key rules and the Class-object
            // lookup.
            icon = getIcon(obj);
        }
        
        // A mapped icon is applied to obj, and then to value as well when value is a different
        // wrapper. The second setIcon overwrites the first, so the check-out marking then follows
        // value's repository state.
        if (icon != null)
        {
            setIcon(obj, icon);
            // Reference comparison; it is true only when unwrapping replaced obj with a different
            // object.
            if (value != obj)
                setIcon(value, icon);
        }
        else if (obj instanceof StorageObject)
        {
            // Unmapped storage objects supply their own icon; when they return null, the generic
            // storage-object icon is used rather than a folder.
            Icon sobjIcon = ((StorageObject)obj).getIcon();
        	if (sobjIcon != null)
        	{
        		setIcon(obj, sobjIcon);
            }
            else
            {
                setIcon(obj, conf.getIcon("STORAGE_OBJECT_ICON", ICON_SIZE));
            }
        }
        else if (obj instanceof StorageObjectSet)
        {
            // Unmapped storage-object sets, proxy sets and storage collections (this branch and
            // the next two) prefer their own getIcon and otherwise show the open or closed folder
            // according to expanded.
            Icon sobjIcon = ((StorageObjectSet)obj).getIcon();
            if (sobjIcon != null)
            {
                setIcon(obj, sobjIcon);
            }
            else
            {
                // Only expanded decides between the open and the closed folder.
                if (expanded)
                {
                    setIcon(obj, openIcon);
                }
                else
                {
                    setIcon(obj, defaultIcon);
                }
            }
        }
        else if (obj instanceof RelationalObjectProxySet)
        {
            Icon sobjIcon = ((RelationalObjectProxySet)obj).getIcon();
            if (sobjIcon != null)
            {
                setIcon(obj, sobjIcon);
            }
            else
            {
                if (expanded)
                {
                    setIcon(obj, openIcon);
                }
                else
                {
                    setIcon(obj, defaultIcon);
                }
            }
        }
        else if (obj instanceof StorageObjectCollection)
        {
            Icon sobjIcon = ((StorageObjectCollection)obj).getIcon();
            if (sobjIcon != null)
            {
                setIcon(obj, sobjIcon);
            }
            else
            {
                if (expanded)
                {
                    setIcon(obj, openIcon);
                }
                else
                {
                    setIcon(obj, defaultIcon);
                }
            }
        }
        else
        {
            // Any other row without a mapped icon is drawn as a folder, open when expanded and
            // closed otherwise, whether or not it has children.
            if (expanded)
                setIcon(obj, openIcon);
            else
                setIcon(obj, defaultIcon);
        }
        
        // resize component
		FontRenderContext frc = new FontRenderContext(
				component.getFont().getTransform(), false, false);
		// The text is measured with the font's transform and without antialiasing or fractional
		// metrics, and the final label value is the one measured.
		java.awt.Rectangle rect = component.getFont().getStringBounds(label, frc).getBounds();
		int textWidth = rect.width;
		// The preferred width is the text width plus ICON_SIZE plus 16 more pixels, so a label
		// measuring 84 pixels gets 84 + 16 + 16 = 116. The height is kept from the label's current
		// preferred size, so only the width changes here.
		component.setPreferredSize(new java.awt.Dimension(textWidth+ICON_SIZE + 16, component.getPreferredSize().height));
        // The same label instance is returned on every call.
        return component;
    }
    

    /**
     * Returns the mapped icon for obj, or null when obj is null or no entry matches. It is static
     * and reads only the shared map, so code outside the tree can call it.
     */
    public static Icon getIcon(Object obj)
    {
        // The branches below are tested in order and the first match decides: candidate keys,
        // indexes, columns, foreign-key attributes, a TopView keyed by its model's class, and
        // SubViewObjectSet or DesignObjectCollection keyed by their element descriptor. After
        // those come the sub-view panes as instances or Class objects (DPVTransformation only as
        // its Class object), mapped to SUB_VIEW_TYPE, and a non-master DesignPartView, mapped to
        // DISPLAY_TYPE. The last branch is the plain class. An attribute that is not a foreign key
        // falls through to that last branch.
        ImageIcon icon = null;
        if(obj instanceof CandidateKey)
        {
        // A candidate key that is a primary key shares the primary-key icon with indexes; any
        // other candidate key uses its own class entry.
        if(((CandidateKey)obj).isPK())
                icon = (ImageIcon) icons.get("PK_INDEX.class");
            else
            icon = (ImageIcon) icons.get(obj.getClass());
        }
        else
        if(obj instanceof Index)
        {
            // isPK is tested before isFK, so an index flagged as both gets the primary-key icon.
            if(((Index)obj).isPK())
                icon = (ImageIcon) icons.get("PK_INDEX.class");
            else
            if(((Index)obj).isFK())
                icon = (ImageIcon) icons.get(FKIndexAssociation.class);
            else
                icon = (ImageIcon) icons.get(obj.getClass());
        }
        else
        if(obj instanceof Column)
        {
            // Foreign-key columns use the COLUMNFK entry; other columns use their exact class.
            if(((Column)obj).isFKColumn())
                icon = (ImageIcon) icons.get(COLUMNFK);
            else
            if(obj != null)
                icon = (ImageIcon) icons.get(obj.getClass());
        } 
        else
        if((obj instanceof Attribute) && ((Attribute)obj).isFKAttribute())
                icon = (ImageIcon) icons.get(ATTRIBUTEFK); 
        else
        if(obj instanceof TopView)
                icon = (ImageIcon) icons.get(((TopView)obj).getModel().getClass());
        else
        if (obj instanceof SubViewObjectSet)
                icon = (ImageIcon) icons.get(((SubViewObjectSet)obj).getElementDescriptor());
        else if(obj instanceof DesignObjectCollection)
                icon = (ImageIcon) icons.get(((DesignObjectCollection)obj).getElementDescriptor());
        else
        if((obj instanceof DPVRelationalSubView) || (obj == DPVRelationalSubView.class) || (obj instanceof DPVLogicalSubView) || (obj == DPVLogicalSubView.class)
                || (obj instanceof DPVMultidimensional) || (obj == DPVMultidimensional.class) 
                || (obj instanceof DPVDataTypesSubView) || (obj == DPVDataTypesSubView.class) || (obj == DPVTransformation.class))
            icon = (ImageIcon) icons.get("SUB_VIEW_TYPE");
        else
        if((obj instanceof DesignPartView) && !((DesignPartView)obj).isMasterDPV())
            icon = (ImageIcon) icons.get("DISPLAY_TYPE");
        else
        if(obj != null)
        {
            // When obj is itself a Class it is used directly as the key, so getIcon(Table.class)
            // returns the table icon without needing an instance. Otherwise the exact runtime
            // class is the key.
            icon = (ImageIcon) icons.get(((obj instanceof Class) ? obj : obj.getClass()));            
        }
        
        // A null result here means no entry matched; the renderer then tries its storage-object
        // and folder fallbacks.
        return icon;
    }
    

    /**
     * Puts icon on the shared label, swapping in a check-out variant for repository objects. It
     * uses conf.getCheckOutIcon when isCheckedOutByMe is true and conf.getCheckOutIconRed when the
     * object is checked out otherwise. The icon is used unchanged when the object is not checked
     * out or obj is not a RepositoryObject.
     */
    private void setIcon(Object obj, Icon icon)
    {
        if (obj instanceof RepositoryObject)
        {
            if (((RepositoryObject) obj).isCheckedOut())
            {
                // isCheckedOutByMe is only consulted after isCheckedOut has returned true.
                if (((RepositoryObject) obj).isCheckedOutByMe())
                    component.setIcon(conf.getCheckOutIcon(icon));
                else
                {
                    component.setIcon(conf.getCheckOutIconRed(icon));
                }
            }
            else
            {
                component.setIcon(icon);
            }
        }
        else
            component.setIcon(icon); // for non repository object
    }

    
}
