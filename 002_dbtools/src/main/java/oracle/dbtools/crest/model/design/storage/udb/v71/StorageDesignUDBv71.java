/*
 * Builds and holds the storage model for a DB2/UDB 7.1 target as a group of collections (aliases,
 * buffer pools, databases, node groups, owners, tablespaces, tables, views, indexes, foreign keys,
 * triggers, stored procedures and more), each created the first time its getter is called. Once
 * created, each collection is tied to this object and to the shared design. The constructor
 * registers the browsable collections in the inherited elements list and then seeds the default
 * owners, so the owner set must exist before reloadDefaults runs. DDL export reads the collections
 * in a fixed order through ddlObjects and ddlDropObjects, which pair with the builder chains made
 * by createDDLGenerator and createDDLDropGenerator. When a subview is selected, tables, views,
 * foreign keys and triggers are narrowed to the objects that belong to it. Design-rule checks are
 * gathered into one composite handler, and identifier quoting is decided separately for each
 * dotted segment of a name.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.SSBDropIndex;
import oracle.dbtools.crest.exports.ddl.SSBDropTable;
import oracle.dbtools.crest.exports.ddl.SSBDropView;
import oracle.dbtools.crest.exports.ddl.udb.SSBDropDatabaseUDB;
import oracle.dbtools.crest.exports.ddl.udb.SSBDropFKUDB;
import oracle.dbtools.crest.exports.ddl.udb.SSBDropTableSpaceUDB;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBAliasUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBBufferPoolUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBDataBaseUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBDistinctTypeUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBFKUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBInstanceUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBNodeGroupUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBPermissionsUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBSchemaPrivilegesUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBSchemaUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBStoredProcedureUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBTableProxyUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBTableSpaceUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBTableViewProxyUDBv71;
import oracle.dbtools.crest.exports.ddl.udb.v71.SSBTriggerUDBv71;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.CollectionTypeProxySet;
import oracle.dbtools.crest.model.design.storage.ColumnProxySet;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.MethodParamProxySet;
import oracle.dbtools.crest.model.design.storage.MethodProxySet;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxySet;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;
import oracle.dbtools.crest.model.design.storage.TypeElementProxySet;
import oracle.dbtools.crest.model.design.storage.db2.OwnerSet;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.udb.AliasSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.ContainerSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.FKProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.FKProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.InstanceSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.MethodParamProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.OwnerSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PermissionsSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegesSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.ReservedWordsUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerSetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TypeElementProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupSetUDB;
import oracle.dbtools.crest.model.designrules.CompositeRuleHandler;
import oracle.dbtools.crest.model.designrules.RuleHandler;
import oracle.dbtools.crest.model.designrules.storage.DRColumnProxyMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.DRStoredProcedureEmptyBody;
import oracle.dbtools.crest.model.designrules.storage.DRTableProxyMaxNameLength;
import oracle.dbtools.crest.model.designrules.storage.DRTriggerEmptyBody;
import oracle.dbtools.crest.model.designrules.storage.DRTriggerNoSelectedAction;
import oracle.dbtools.crest.model.designrules.storage.RHStorageDesign;
import oracle.dbtools.crest.model.designrules.storage.udb.DRAliasAnotherAlias;
import oracle.dbtools.crest.model.designrules.storage.udb.DRBufferPoolName;
import oracle.dbtools.crest.model.designrules.storage.udb.DRContainerTableSpace;
import oracle.dbtools.crest.model.designrules.storage.udb.DRDataBaseCommentLength;
import oracle.dbtools.crest.model.designrules.storage.udb.DRDataBaseOnPathLength;
import oracle.dbtools.crest.model.designrules.storage.udb.DRIndexProxyMaxColumns;
import oracle.dbtools.crest.model.designrules.storage.udb.DRNodeGroupName;
import oracle.dbtools.crest.model.designrules.storage.udb.DRReservedWordNameUDB;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableProxyReplication;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableProxyTableSpace;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableSpaceContainer;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableSpaceManagedBy;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableSpaceName;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableSpaceNodeGroup;
import oracle.dbtools.crest.model.designrules.storage.udb.DRTableSpacePageSize;
import oracle.dbtools.crest.swingui.DesignPartView;

public class StorageDesignUDBv71 extends StorageDesignUDB
{
	/**
	 * Type descriptor for this target, which names this class by its fully qualified name;
	 * getRDBMSType and getRDBMSTypesForClone both return this one shared instance.
	 */
	public static final RDBMSType RDBMS_TYPE =
        new RDBMSType("IBM", "DB2/UDB", "7.1",
        "oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71", 2);
	/**
	 * Starts as the type's string form, but the constructor always replaces it with the site name,
	 * so getName reports the site.
	 */
	private String m_name = RDBMS_TYPE.toString();
	
	/**
	 * Each of the following collection fields stays null until its getter first runs; from then on
	 * the getter returns the same instance, so all callers share one collection.
	 */
	private NodeGroupSetUDBv71 m_nodeGroupSet = null;
	private InstanceSetUDBv71 m_instanceSet = null;
	private DataBaseSetUDBv71 m_databaseSet = null;
	private AliasSetUDBv71 m_aliasSet = null;
	private TableSpaceSetUDBv71 m_tableSpaceSet = null;
	private TableProxySetUDBv71 m_tableProxySet = null;
	private TableViewProxySetUDBv71 m_tableViewProxySet = null;
	private ColumnProxySetUDBv71 m_columnProxySet = null;
	private IndexProxySetUDBv71 m_indexProxySet = null;
	private FKProxySetUDBv71  m_fkProxySet = null;
	/**
	 * Rebuilt as a fresh object on each getSubViewFKProxySet call with a qualifying subview; it is
	 * never returned again without being rebuilt first.
	 */
	private FKProxySetUDBv71  m_fkProxySetSubView = null;
	private BufferPoolSetUDBv71 m_bufferPoolSet = null;
	private ContainerSetUDBv71 m_containerSet = null;
    private OwnerSetUDB m_ownerSet = null;
    private SchemaSetUDB m_schemaSet = null;
	private TriggerSetUDBv71 m_triggerSet = null;
	private StoredProcedureSetUDBv71 m_storedProcedureSet = null;
    private UserGroupSetUDBv71 m_userGroupSet = null;
    private PrivilegesSetUDB m_privilegesSet = null;
    private PermissionsSetUDBv71 m_permissionsSet = null;
	/**
	 * Assigned only in createGeneralRH; updateGeneralRule dereferences it, so calling
	 * updateGeneralRule before the rule handler has been created throws a NullPointerException.
	 */
	private RuleHandler m_generalRule = null;
	/**
	 * Reserved-word list that getFormatedSubname checks; a reserved segment is always quoted.
	 */
	private ReservedWordsUDB m_reserved = new ReservedWordsUDB();
    private StructuredTypeProxySetUDB m_structuredTypeProxySet = null;
    private TypeElementProxySetUDB m_typeElementProxySet = null;
    private MethodProxySetUDB m_methodProxySet = null;
    private MethodParamProxySetUDB m_methodParamProxySet = null;

	/**
	 * The order matters: addElements calls getOwnerSet, which creates m_ownerSet, and only then
	 * can reloadDefaults add owners, because createDefaultOwners reads the field directly instead
	 * of going through the getter.
	 */
	public StorageDesignUDBv71(RelationalDesign rd, RDBMSSite rdbmsSite, Design design)
	{
		super(rd, rdbmsSite, design);
		m_name = rdbmsSite.getName();
		addElements();
		reloadDefaults();
	}

	/**
	 * Adds twelve sets to the inherited elements list in the order written, which is the order
	 * they appear in that list; each is parented to this object and named from the message bundle.
	 * The instance, container, column, index, foreign key, trigger, privilege, permission, type
	 * element and method sets are not added here and exist only once their getters are called.
	 * Whether setName comes before or after the add does not matter, since the list holds the same
	 * object.
	 */
	protected void addElements()
	{
		elements.add(getAliasSet());		
		getAliasSet().setParent(this);
		getAliasSet().setName(Messages.getString("StorageDesignDB2v80.Aliases"));   
				
        getBufferPoolSet().setParent(this);
        getBufferPoolSet().setName(Messages.getString("StorageDesignDB2v80.BufferPools"));
		elements.add(getBufferPoolSet());
						
		getDataBaseSet().setParent(this);
		getDataBaseSet().setName(Messages.getString("StorageDesignDB2v80.Databases"));		
		elements.add(getDataBaseSet());
		
		getNodeGroupSet().setParent(this);
		getNodeGroupSet().setName(Messages.getString("StorageDesignUDBv71.Nodegroups"));		
		elements.add(getNodeGroupSet());

        getOwnerSet().setParent(this);
        getOwnerSet().setName(Messages.getString("StorageDesignDB2v80.Owners"));
        elements.add(getOwnerSet());
        
        getUserGroupSet().setParent(this);
        getUserGroupSet().setName(Messages.getString("StorageDesignUDBv81.UserGroups"));
        elements.add(getUserGroupSet());
        
		getSchemaSet().setParent(this);
		getSchemaSet().setName(Messages.getString("RelationalDesign.Schemas"));
		elements.add(getSchemaSet());
		
		getStoredProcedureSet().setParent(this);
		getStoredProcedureSet().setName(Messages.getString("StorageDesignDB2v80.StoredProcedures"));
		elements.add(getStoredProcedureSet());
		
		getStructuredTypeProxySet().setParent(this);
		elements.add(getStructuredTypeProxySet());
        getStructuredTypeProxySet().setName(Messages.getString("StorageDesignOracle.StructuredTypes"));

		getTableProxySet().setName(Messages.getString("RelationalDesign.Tables"));
		getTableProxySet().setParent(this);
		elements.add(getTableProxySet());

		getTableSpaceSet().setParent(this);
		getTableSpaceSet().setName(Messages.getString("StorageDesignDB2v80.Tablespaces"));		
		elements.add(getTableSpaceSet());
		
		getTableViewProxySet().setParent(this);
		getTableViewProxySet().setName(Messages.getString("RelationalDesign.Views"));
		elements.add(getTableViewProxySet());		
	}
	
	/**
	 * Returns the site name copied in the constructor, not the RDBMS type string.
	 */
	public String getName()
	{
		return m_name;
	}
	
	public RDBMSType getRDBMSType()
	{
		return RDBMS_TYPE;
	}

    /**
     * Like the three getters after it, this passes this object to the set's constructor and binds
     * the design, but does not call setStorageDesign as the other getters do.
     */
    public StructuredTypeProxySet getStructuredTypeProxySet()
    {
        if (m_structuredTypeProxySet == null)
        {
            m_structuredTypeProxySet = new StructuredTypeProxySetUDB(this);
            m_structuredTypeProxySet.setDesign(getDesign());
        }

        return m_structuredTypeProxySet;
    }

    public TypeElementProxySet getTypeElementProxySet()
    {
        if (m_typeElementProxySet == null)
        {
            m_typeElementProxySet = new TypeElementProxySetUDB(this);
            m_typeElementProxySet.setDesign(getDesign());
        }

        return m_typeElementProxySet;
    }

    public MethodProxySet getMethodProxySet()
    {
        if (m_methodProxySet == null)
        {
            m_methodProxySet = new MethodProxySetUDBv71(this);
            m_methodProxySet.setDesign(getDesign());
        }

        return m_methodProxySet;
    }

    public MethodParamProxySet getMethodParamProxySet()
    {
        if (m_methodParamProxySet == null)
        {
            m_methodParamProxySet = new MethodParamProxySetUDB(this);
            m_methodParamProxySet.setDesign(getDesign());
        }

        return m_methodParamProxySet;
    }
    
    /**
     * Shares m_ownerSet with getOwnerSetUDB; whichever of the two runs first creates the set, and
     * both then return the same instance.
     */
    public OwnerSet getOwnerSet()
    {
        if (m_ownerSet == null)
        {
            m_ownerSet = new OwnerSetUDB();
            m_ownerSet.setDesign(getDesign());
            m_ownerSet.setStorageDesign(this);
        }

        return m_ownerSet;
    }
    
    public PrivilegesSetUDB getPrivilegesSet()
    {
		if (m_privilegesSet == null)
		{
			m_privilegesSet = new PrivilegesSetUDB();
			m_privilegesSet.setDesign(getDesign());
			m_privilegesSet.setStorageDesign(this);
		}

		return m_privilegesSet;
    }
    
    
    public PermissionsSetUDB getPermissionsSet()
    {
		if (m_permissionsSet == null)
		{
			m_permissionsSet = new PermissionsSetUDBv71();
			m_permissionsSet.setDesign(getDesign());
			m_permissionsSet.setStorageDesign(this);
		}

		return m_permissionsSet;    	
    }

    public UserGroupSetUDB getUserGroupSet()
    {
		if (m_userGroupSet == null)
		{
			m_userGroupSet = new UserGroupSetUDBv71();
			m_userGroupSet.setDesign(getDesign());
			m_userGroupSet.setStorageDesign(this);
		}

		return m_userGroupSet;
    }
    
    /**
     * initializeSystemObjects runs only on first creation, after design and storage design are
     * bound, so the system node groups are seeded once per storage design.
     */
    public NodeGroupSetUDB getNodeGroupSet()
    {
        if (m_nodeGroupSet == null)
        {
            m_nodeGroupSet = new NodeGroupSetUDBv71();
            m_nodeGroupSet.setDesign(getDesign());
            m_nodeGroupSet.setStorageDesign(this);
            m_nodeGroupSet.initializeSystemObjects();
        }

        return m_nodeGroupSet;
    }

    public InstanceSetUDB getInstanceSet()
    {
        if (m_instanceSet == null)
        {
            m_instanceSet = new InstanceSetUDBv71();
            m_instanceSet.setDesign(getDesign());
            m_instanceSet.setStorageDesign(this);
        }

        return m_instanceSet;
    }

	public DataBaseSetUDB getDataBaseSet()
	{
		if (m_databaseSet == null)
		{
			m_databaseSet = new DataBaseSetUDBv71();
			m_databaseSet.setDesign(getDesign());
			m_databaseSet.setStorageDesign(this);
		}
		
		return m_databaseSet;
	}

	public ContainerSetUDB getContainerSet()
	{
		if (m_containerSet == null)
		{
			m_containerSet = new ContainerSetUDBv71();
			m_containerSet.setDesign(getDesign());
			m_containerSet.setStorageDesign(this);
		}
		
		return m_containerSet;
	}   
    
	public AliasSetUDB getAliasSet()
	{
		if (m_aliasSet == null)
		{
			m_aliasSet = new AliasSetUDBv71();
			m_aliasSet.setDesign(getDesign());
			m_aliasSet.setStorageDesign(this);
		}
		
		return m_aliasSet;		
	}	
	
	public TableSpaceSetUDB getTableSpaceSet()
	{
		if (m_tableSpaceSet == null)
		{
			m_tableSpaceSet = new TableSpaceSetUDBv71();
			m_tableSpaceSet.setDesign(getDesign());
			m_tableSpaceSet.setStorageDesign(this);
		}
		
		return m_tableSpaceSet;
	}	
	
	public TableProxySet getTableProxySet()
	{
		if (m_tableProxySet == null)
		{
			m_tableProxySet = new TableProxySetUDBv71(this);
			m_tableProxySet.setDesign(getDesign());
            m_tableProxySet.setStorageDesign(this);
		}
		
		return m_tableProxySet;
	}

    /**
     * With no subview selected this returns the master set itself. Otherwise each call builds a
     * new set holding the master proxies that the shared subview test accepts; the master set is
     * left unchanged. For example, if the master has three tables and one is in the subview, a
     * one-element set is returned. Every child is cast to TableProxy, so any other element type
     * throws ClassCastException.
     */
    public TableProxySet getSubViewTableProxySet()
    {
        // The subview is read before the lazy creation below, so the master set is still created
        // on this path even when it is not the one returned.
        DesignPartView designPart = design.getSelectedSubView();
        if (m_tableProxySet == null)
        {
            m_tableProxySet = new TableProxySetUDBv71(this);
            m_tableProxySet.setDesign(getDesign());
            m_tableProxySet.setStorageDesign(this);
        }
        if (designPart != null)
        {
            TableProxySetUDBv71 ret = new TableProxySetUDBv71(this);
            ret.setDesign(getDesign());
            ret.setStorageDesign(this);
            // The fresh set is cleared before filling, so it holds only the proxies the loop
            // copies in.
            ret.clearAll();
            for(int i = 0; i < m_tableProxySet.size(); i++)
            {
                TableProxy proxy = (TableProxy)m_tableProxySet.getChild(i);
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(proxy, designPart))
                {
                    ret.add(proxy);
                }
            }
            return ret;
        }
        else
        {
            return m_tableProxySet;
        }
    }

	public TableViewProxySet getTableViewProxySet()
	{
		if (m_tableViewProxySet == null)
		{
			m_tableViewProxySet = new TableViewProxySetUDBv71(this);
			m_tableViewProxySet.setDesign(getDesign());
            m_tableViewProxySet.setStorageDesign(this);
		}
		
		return m_tableViewProxySet;
	}

    /**
     * Same filtering pattern as getSubViewTableProxySet, applied to views; each call with a
     * subview returns a new set, and the master set is never modified.
     */
    public TableViewProxySet getSubViewTableViewProxySet()
    {
        DesignPartView designPart = design.getSelectedSubView();
        if (m_tableViewProxySet == null)
        {
            m_tableViewProxySet = new TableViewProxySetUDBv71(this);
            m_tableViewProxySet.setDesign(getDesign());
            m_tableViewProxySet.setStorageDesign(this);
        }
        if (designPart != null)
        {
            TableViewProxySetUDBv71 ret = new TableViewProxySetUDBv71(this);
            ret.setDesign(getDesign());
            ret.setStorageDesign(this);
            ret.clearAll();
            for(int i = 0; i < m_tableViewProxySet.size(); i++)
            {
                TableViewProxy proxy = (TableViewProxy)m_tableViewProxySet.getChild(i);
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(proxy, designPart))
                {
                    ret.add(proxy);
                }
            }
            return ret;
        }
        else
        {
            return m_tableViewProxySet;
        }
    }

	public ColumnProxySet getColumnProxySet()
	{
		if (m_columnProxySet == null)
		{
			m_columnProxySet = new ColumnProxySetUDBv71(this);
			m_columnProxySet.setDesign(getDesign());
            m_columnProxySet.setStorageDesign(this);
		}
		
		return m_columnProxySet;
	}
		
	public IndexProxySet getIndexProxySet()
	{
		if (m_indexProxySet == null)
		{
			m_indexProxySet = new IndexProxySetUDBv71(this);
			m_indexProxySet.setDesign(getDesign());
            m_indexProxySet.setStorageDesign(this);
			m_indexProxySet.setName(RelationalDesign.INDEX_SET_NAME);
		}
		
		return m_indexProxySet;
	}	

    /**
     * An index is kept when its table belongs to the subview; the index object itself is not
     * tested. For example, an index on a table outside the subview is dropped from the result even
     * if the index was placed on the subview.
     */
    public IndexProxySet getSubViewIndexProxySet()
    {
        DesignPartView designPart = design.getSelectedSubView();
        if (m_indexProxySet == null)
        {
            m_indexProxySet = new IndexProxySetUDBv71(this);
            m_indexProxySet.setDesign(getDesign());
            m_indexProxySet.setStorageDesign(this);
            m_indexProxySet.setName(RelationalDesign.INDEX_SET_NAME);
        }
        if (designPart != null)
        {
            IndexProxySetUDBv71 ret = new IndexProxySetUDBv71(this);
            ret.setDesign(getDesign());
            ret.clearAll();
            for(int i = 0; i < m_indexProxySet.size(); i++)
            {
                IndexProxy indexProxy = (IndexProxy)m_indexProxySet.getChild(i);
                if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(indexProxy.getTable(), designPart))
                {
                    ret.add(indexProxy);
                }
            }
            return ret;
        }
        else
        {
            return m_indexProxySet;
        }
    }

	public FKProxySetUDB getFKProxySet()
	{
		if (m_fkProxySet == null)
		{
			m_fkProxySet = new FKProxySetUDBv71(this);
			m_fkProxySet.setDesign(getDesign());
			m_fkProxySet.setName(RelationalDesign.FK_SET_NAME);
		}
		
		return m_fkProxySet;
	}	
	
	/**
	 * Returns the full foreign-key set unless a subview is selected whose name differs from the
	 * relational design's name; a subview with that name is treated like no subview.
	 */
	public FKProxySetUDB getSubViewFKProxySet()
	{
		DesignPartView designPart = design.getSelectedSubView();
		if (m_fkProxySet == null)
		{
			m_fkProxySet = new FKProxySetUDBv71(this);
			m_fkProxySet.setDesign(getDesign());
			m_fkProxySet.setName(RelationalDesign.FK_SET_NAME);
		}
		
		if (designPart != null && !designPart.getName().equals(getDesign().getRelationalDesign().getName()))
		{
			// A new set is built and stored in m_fkProxySetSubView on every qualifying call, so
			// earlier results are not reused.
			m_fkProxySetSubView = new FKProxySetUDBv71(this);
			m_fkProxySetSubView.setDesign(getDesign());
			m_fkProxySetSubView.setName(RelationalDesign.FK_SET_NAME);
			for(int i = 0; i < m_fkProxySet.size(); i++)
			{
				FKProxyUDB fkProxyUDB = (FKProxyUDB)m_fkProxySet.getChild(i);
				// Foreign keys are judged by the table that getTable returns, as with indexes and
				// triggers.
				if(!StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(fkProxyUDB.getTable(), designPart))
				{
					m_fkProxySetSubView.remove(fkProxyUDB);
				}
			}
			return m_fkProxySetSubView;
		}
		else
		{
			return m_fkProxySet;
		}
	}	
	
	/**
	 * System buffer pools are seeded once, at first creation, after design and storage design are
	 * bound, in the same way as node groups.
	 */
	public BufferPoolSetUDB getBufferPoolSet()
	{
		if (m_bufferPoolSet == null)
		{
			m_bufferPoolSet = new BufferPoolSetUDBv71();
			m_bufferPoolSet.setDesign(getDesign());
			m_bufferPoolSet.setStorageDesign(this);
			m_bufferPoolSet.initializeSystemObjects();
		}
		
		return m_bufferPoolSet;
	}
	
    /**
     * Same instance as getOwnerSet, but typed as OwnerSetUDB so that callers such as the rule
     * builders can iterate OwnerUDB elements without casting the set.
     */
    public OwnerSetUDB getOwnerSetUDB()
    {
        if (m_ownerSet == null)
        {
            m_ownerSet = new OwnerSetUDB();
            m_ownerSet.setDesign(getDesign());
            m_ownerSet.setStorageDesign(this);
        }

        return m_ownerSet;
    }

	public SchemaSetUDB getSchemaSet()
	{
		if (m_schemaSet == null)
		{
			m_schemaSet = new SchemaSetUDBv71();
			m_schemaSet.setDesign(getDesign());
			m_schemaSet.setStorageDesign(this);
		}
		
		return m_schemaSet;
	}
		
	public TriggerSetUDB getTriggerSet()
	{
		if (m_triggerSet == null)
		{
			m_triggerSet = new TriggerSetUDBv71();
			m_triggerSet.setDesign(getDesign());
			m_triggerSet.setStorageDesign(this);			
		}
		
		return m_triggerSet;
	}
	
	/**
	 * With a subview selected, builds a new trigger set on each call and keeps each trigger whose
	 * table belongs to the subview; with no subview, returns the master set. Children are cast to
	 * TriggerUDBv71, so any other element type throws ClassCastException.
	 */
	public TriggerSetUDB getSubViewTriggerSet()
	{
		DesignPartView designPart = design.getSelectedSubView();
		if (m_triggerSet == null)
		{
			m_triggerSet = new TriggerSetUDBv71();
			m_triggerSet.setDesign(getDesign());
			m_triggerSet.setStorageDesign(this);			
		}
		
		if(designPart != null)
		{
			TriggerSetUDBv71 ret = new TriggerSetUDBv71();
			ret.setDesign(getDesign());
			ret.setStorageDesign(this);
			// Empties the fresh set before copying, so it holds only triggers accepted by the
			// loop.
			ret.removeAll();
			for(int i=0; i<m_triggerSet.size(); i++)
			{
				TriggerUDBv71 trigger = (TriggerUDBv71)m_triggerSet.getChild(i);
				if(StorageDesignOraclev11g.modelObjectBelongsToSelectedSubView(trigger.getTable(), designPart))
					ret.add(trigger);
			}
			return ret;
		}
		else
			return m_triggerSet;
	}

	/**
	 * Takes the subview or full trigger set, copies it into an array, sorts that copy by getOrder
	 * ascending and loads the result into a new set; the source sets are not reordered. For
	 * example, triggers with orders 3, 1, 2 come out as 1, 2, 3. Arrays.sort on objects is stable,
	 * so triggers with equal order keep their original relative order.
	 */
	public TriggerSetUDB getSortedTriggerSet()
	{
		Object[] triggerList;
		if(design.getSelectedSubView() != null)
			triggerList = getSubViewTriggerSet().toArray();
		else
			triggerList = getTriggerSet().toArray();

		PossitionComparator comparator= new PossitionComparator();
		Arrays.sort(triggerList,comparator);
		TriggerSetUDB sortedTriggerSet = new TriggerSetUDBv71();
		for(int i=0; i<triggerList.length; i++)
			sortedTriggerSet.justAdd((TriggerUDBv71)triggerList[i]);
		
		return sortedTriggerSet;
	}
	
	/**
	 * Compares getOrder values with explicit greater and less tests instead of subtracting them,
	 * so extreme values cannot overflow; equal orders give 0. Both arguments must be
	 * TriggerUDBv71, or the cast throws ClassCastException.
	 */
	static class PossitionComparator implements Comparator
	{
		public int compare(Object arg1, Object arg2)
		{
			if(((TriggerUDBv71)arg1).getOrder()>((TriggerUDBv71)arg2).getOrder()) return 1;
			else if (((TriggerUDBv71)arg1).getOrder()<((TriggerUDBv71)arg2).getOrder()) return -1;
			else return 0;
		}
	}

	public StoredProcedureSetUDB getStoredProcedureSet()
	{
		if (m_storedProcedureSet == null)
		{
			m_storedProcedureSet = new StoredProcedureSetUDBv71();
			m_storedProcedureSet.setDesign(getDesign());
			m_storedProcedureSet.setStorageDesign(this);			
		}
		
		return m_storedProcedureSet;		
	}
	
	public void reloadDefaults()
	{
		createDefaultOwners();
	}
	
	/**
	 * Reads m_ownerSet directly, so it throws a NullPointerException unless getOwnerSet or
	 * getOwnerSetUDB has already run; the constructor guarantees this by calling addElements
	 * first. The implicit owner becomes the set's default and is marked as a null instance tied to
	 * the system design; PUBLIC is also a null instance but is not the default.
	 */
	protected void createDefaultOwners()
	{
		OwnerUDB owner = (OwnerUDB)m_ownerSet.createElement("OWNER_IMPLICIT");
		owner.setName("[Implicit]");
        owner.setComment(Messages.getString("StorageDesignDB2v80.RepresentsAnyOwner"));
		owner.setIsNullInstance(true);
		owner.setOwnerDesignName(Design.getSystemDesignName());
		
		m_ownerSet.setDefaultOwner(owner);
		
		owner = (OwnerUDB)m_ownerSet.createElement("PUBLIC");
		owner.setName("PUBLIC");
		owner.setIsNullInstance(true);
	}

	/**
	 * Chains the DDL statement builders in the order appended; ddlObjects separately decides the
	 * order in which model objects are supplied.
	 */
	protected DDLGenerator createDDLGenerator()
	{
		DDLGeneratorSpecific dgs = new DDLGeneratorSpecific();
		
        dgs.append(new SSBDistinctTypeUDBv71());
		dgs.append(new SSBSchemaUDBv71());
        dgs.append(new SSBSchemaPrivilegesUDBv71());
		dgs.append(new SSBDataBaseUDBv71());
		dgs.append(new SSBTableSpaceUDBv71());
		dgs.append(new SSBBufferPoolUDBv71());
		dgs.append(new SSBNodeGroupUDBv71());
		dgs.append(new SSBInstanceUDBv71());
		dgs.append(new SSBTableProxyUDBv71());
		dgs.append(new SSBFKUDBv71());
		dgs.append(new SSBTableViewProxyUDBv71());
        dgs.append(new SSBPermissionsUDBv71());
		dgs.append(new SSBAliasUDBv71());
		dgs.append(new SSBTriggerUDBv71());
		dgs.append(new SSBStoredProcedureUDBv71());
		return dgs;
	}
	
	
	
	/**
	 * The builder order matches ddlDropObjects, which lists foreign keys, indexes, views, tables,
	 * tablespaces and then databases, so objects that reference others are dropped before the
	 * objects they reference.
	 */
	protected DDLGenerator createDDLDropGenerator()
	{
		DDLGeneratorSpecific dgs = new DDLGeneratorSpecific();
		dgs.append(new SSBDropFKUDB());		
		dgs.append(new SSBDropIndex());
		dgs.append(new SSBDropView());
		dgs.append(new SSBDropTable());		
		dgs.append(new SSBDropTableSpaceUDB());
		dgs.append(new SSBDropDatabaseUDB());
		return dgs;
	}

	/**
	 * A chain holding only the trigger builder, for generating trigger DDL on its own.
	 */
	protected DDLGenerator createDDLPhysicalTriggerGenerator()
	{
		DDLGeneratorSpecific dgs = new DDLGeneratorSpecific();
		dgs.append(new SSBTriggerUDBv71());
		return dgs;		
	}
	
	
	/**
	 * Collects objects for create DDL in dependency order: types, schemas and privileges first,
	 * then databases, tablespaces, instances, node groups and buffer pools. Tables come next, then
	 * foreign keys, so every referenced table is defined before its constraints; views,
	 * permissions and aliases follow, with triggers and procedures last. Tables, foreign keys and
	 * views switch to their subview versions when a subview is selected. Triggers come from
	 * getSortedTriggerSet, which checks the subview itself and supplies them in ascending order.
	 */
	public Iterator ddlObjects()
	{
        List list = new ArrayList();
        DesignPartView designPart = design.getSelectedSubView();

        addDDLStorageObjects(list,getDistinctTypeSet());
        addDDLStorageObjects(list,getSchemaSet());
        addDDLStorageObjects(list,getPrivilegesSet());
        addDDLStorageObjects(list,getDataBaseSet());
        addDDLStorageObjects(list,getTableSpaceSet());
        addDDLStorageObjects(list,getInstanceSet());
        addDDLStorageObjects(list,getNodeGroupSet());
        addDDLStorageObjects(list,getBufferPoolSet());
        if(designPart != null)
        addDDLStorageObjects(list,getSubViewTableProxySet());
        else
        addDDLStorageObjects(list,getTableProxySet());
        if(designPart != null)
        addDDLStorageObjects(list,getSubViewFKProxySet());
        else
        addDDLStorageObjects(list,getFKProxySet());
        if(designPart != null)
        addDDLStorageObjects(list,getSubViewTableViewProxySet());
        else
        addDDLStorageObjects(list,getTableViewProxySet());
        addDDLStorageObjects(list,getPermissionsSet());
		addDDLStorageObjects(list,getAliasSet());		
		addDDLStorageObjects(list,getSortedTriggerSet());
		addDDLStorageObjects(list,getStoredProcedureSet());		

		return list.iterator();
	}
	
	/**
	 * Always uses the full sets, whatever subview is selected, so drop DDL covers the whole model.
	 */
	public Iterator ddlDropObjects()
	{
        List list = new ArrayList();

        addDDLStorageObjects(list,getFKProxySet());
        addDDLStorageObjects(list,getIndexProxySet());
        addDDLStorageObjects(list,getTableViewProxySet());
        addDDLStorageObjects(list,getTableProxySet());
        addDDLStorageObjects(list,getTableSpaceSet());
        addDDLStorageObjects(list,getDataBaseSet());

		return list.iterator();
	}
	
	/**
	 * Adds createGeneralRH first; that call is also what assigns m_generalRule, which
	 * updateGeneralRule later relies on.
	 */
	protected RuleHandler createRuleHandler()
	{
		CompositeRuleHandler crh = new CompositeRuleHandler();
		
		crh.add(createGeneralRH());
		crh.add(createDataBaseRH());
		crh.add(createTableSpaceRH());
		crh.add(createNodeGroupRH());
		crh.add(createBufferPoolRH());
		crh.add(createTableProxyRH());
		crh.add(createColumnProxyRH());
		crh.add(createIndexProxyRH());
		crh.add(createContainerRH());
		crh.add(createAliasRH());
		crh.add(createStoredProcedureRH());
		crh.add(createTriggerRH());
		
		return crh;
	}
		
	/**
	 * Builds the general rule over StorageObject with the reserved-word check, and gives it a flat
	 * list of subjects gathered from most sets. Owners are added one at a time so that PUBLIC,
	 * matched without regard to case, is left out of the check. Because the list is a snapshot,
	 * objects added later are not checked until updateGeneralRule rebuilds it.
	 */
	protected RuleHandler createGeneralRH()
	{
		m_generalRule = new RHStorageDesign(this, StorageObject.class, "General");
		m_generalRule.addRule(new DRReservedWordNameUDB(this));
		
		List geralSubSet = new ArrayList();
		geralSubSet.addAll(getInstanceSet().getElementsList());
		geralSubSet.addAll(getDataBaseSet().getElementsList());
		geralSubSet.addAll(getBufferPoolSet().getElementsList());
		geralSubSet.addAll(getContainerSet().getElementsList());
		geralSubSet.addAll(getAliasSet().getElementsList());
		geralSubSet.addAll(getNodeGroupSet().getElementsList());
		geralSubSet.addAll(getSchemaSet().getElementsList());
		geralSubSet.addAll(getTriggerSet().getElementsList());
		geralSubSet.addAll(getStoredProcedureSet().getElementsList());
		geralSubSet.addAll(getTableSpaceSet().getElementsList());
        // Uses getOwnerSetUDB so each element can be treated as OwnerUDB; owner names are assumed
        // non-null, since equalsIgnoreCase is called on them.
        for (Iterator ownerIter = getOwnerSetUDB().iterator(); ownerIter.hasNext();)
        {
            OwnerUDB owner = (OwnerUDB)ownerIter.next();
            if (!owner.getName().equalsIgnoreCase("PUBLIC"))
            {
                geralSubSet.add(owner);
            }
        }
		geralSubSet.addAll(getTableProxySet().getElements());
		geralSubSet.addAll(getIndexProxySet().getElements());
		geralSubSet.addAll(getFKProxySet().getElements());
		geralSubSet.addAll(getTableViewProxySet().getElements());
		geralSubSet.addAll(getColumnProxySet().getElements());
		
		m_generalRule.setRuleSubjectSet(geralSubSet);

		return m_generalRule;
	}
	
	/**
	 * Rebuilds the subject list in the same way as createGeneralRH and swaps it into the existing
	 * rule; the two lists must be kept in step, or rechecks would cover different objects from the
	 * first check.
	 */
	public void updateGeneralRule()
	{
		List generalSubSet = new ArrayList();
		generalSubSet.addAll(getInstanceSet().getElementsList());
		generalSubSet.addAll(getDataBaseSet().getElementsList());
		generalSubSet.addAll(getBufferPoolSet().getElementsList());
		generalSubSet.addAll(getContainerSet().getElementsList());
		generalSubSet.addAll(getAliasSet().getElementsList());
		generalSubSet.addAll(getNodeGroupSet().getElementsList());
		generalSubSet.addAll(getSchemaSet().getElementsList());
		generalSubSet.addAll(getTriggerSet().getElementsList());
		generalSubSet.addAll(getStoredProcedureSet().getElementsList());
		generalSubSet.addAll(getTableSpaceSet().getElementsList());
        for (Iterator ownerIter = getOwnerSetUDB().iterator(); ownerIter.hasNext();)
        {
            OwnerUDB owner = (OwnerUDB)ownerIter.next();
            if (!owner.getName().equalsIgnoreCase("PUBLIC"))
            {
                generalSubSet.add(owner);
            }
        }
		generalSubSet.addAll(getTableProxySet().getElements());
		generalSubSet.addAll(getIndexProxySet().getElements());
		generalSubSet.addAll(getFKProxySet().getElements());
		generalSubSet.addAll(getTableViewProxySet().getElements());
		generalSubSet.addAll(getColumnProxySet().getElements());
		
		m_generalRule.setRuleSubjectSet(generalSubSet);		
	}
	
	/**
	 * Table rules cover tablespace assignment, replication and name length, applied to the live
	 * table proxy set rather than a copy.
	 */
	protected RuleHandler createTableProxyRH()
	{
		RHStorageDesign rh = new RHStorageDesign(this, TableProxyUDBv71.class, "Table");
		rh.setRuleSubjectSet(getTableProxySet());
		rh.addRule(new DRTableProxyTableSpace(this));
		rh.addRule(new DRTableProxyReplication(this));
		rh.addRule(new DRTableProxyMaxNameLength(this));
		
		return rh;
	}
		
	/**
	 * Only the column name length rule is attached; the subject set is bound after the rule is
	 * added, which has the same effect as binding it first.
	 */
	protected RuleHandler createColumnProxyRH()
	{
		RHStorageDesign rh = new RHStorageDesign(this, ColumnProxyUDBv71.class, "Column");
		rh.addRule(new DRColumnProxyMaxNameLength(this));
		rh.setRuleSubjectSet(getColumnProxySet());
		return rh;
	}
	
	protected RuleHandler createIndexProxyRH()
	{
		RHStorageDesign rh = new RHStorageDesign(this, IndexProxyUDBv71.class, "Index");
		rh.setRuleSubjectSet(getIndexProxySet());
		rh.addRule(new DRIndexProxyMaxColumns(this));		
		return rh;
	}
	
	/**
	 * Both database rules check lengths, one for the comment and one for the ON path.
	 */
	protected RuleHandler createDataBaseRH()
	{
		RHStorageDesign rh = new RHStorageDesign(this, DataBaseUDBv71.class, "Database");
		rh.setRuleSubjectSet(getDataBaseSet());
		rh.addRule(new DRDataBaseCommentLength(this));		
		rh.addRule(new DRDataBaseOnPathLength(this));		
		return rh;
	}
		
	/**
	 * Tablespace checks cover the managed-by setting, name, node group, page size and containers,
	 * all in one handler.
	 */
	protected RuleHandler createTableSpaceRH()
	{
		RHStorageDesign rh = new RHStorageDesign(this, TableSpaceUDBv71.class, "Tablespace");
		rh.setRuleSubjectSet(getTableSpaceSet());
		rh.addRule(new DRTableSpaceManagedBy(this));
		rh.addRule(new DRTableSpaceName(this));
		rh.addRule(new DRTableSpaceNodeGroup(this));
		rh.addRule(new DRTableSpacePageSize(this));
		rh.addRule(new DRTableSpaceContainer(this));
		return rh;
	}
	
	protected RuleHandler createBufferPoolRH()
	{
		RHStorageDesign rh = new RHStorageDesign(this, BufferPoolUDBv71.class, "Bufferpool");
		rh.setRuleSubjectSet(getBufferPoolSet());
		rh.addRule(new DRBufferPoolName(this));		
		return rh;		
	}
	
	protected RuleHandler createContainerRH()
	{
		RHStorageDesign rh = new RHStorageDesign(this, ContainerUDBv71.class, "Container");
		rh.setRuleSubjectSet(getContainerSet());
		rh.addRule(new DRContainerTableSpace(this));
		return rh;
	}

	protected RuleHandler createAliasRH()
	{
		RHStorageDesign rh = new RHStorageDesign(this, AliasUDBv71.class, "Alias");
		rh.setRuleSubjectSet(getAliasSet());
		rh.addRule(new DRAliasAnotherAlias(this));
		return rh;
	}
	
	protected RuleHandler createNodeGroupRH()
	{
		RHStorageDesign rh = new RHStorageDesign(this, NodeGroupUDBv71.class, "Nodegroup");
		rh.setRuleSubjectSet(getNodeGroupSet());
		rh.addRule(new DRNodeGroupName(this));
		return rh;		
	}	
	
	protected RuleHandler createStoredProcedureRH()
	{
		RHStorageDesign rh = new RHStorageDesign(this, StoredProcedureUDBv71.class, "Stored Procedure");
		rh.addRule(new DRStoredProcedureEmptyBody(this));
		rh.setRuleSubjectSet(getStoredProcedureSet());		
		return rh;		
	}
	
	/**
	 * Triggers are checked for a missing selected action and an empty body, across the full
	 * trigger set rather than a subview.
	 */
	protected RuleHandler createTriggerRH()
	{
		RHStorageDesign rh = new RHStorageDesign(this, TriggerUDBv71.class, "Trigger");
		rh.addRule(new DRTriggerNoSelectedAction(this));
		rh.addRule(new DRTriggerEmptyBody(this));
		rh.setRuleSubjectSet(getTriggerSet());
		return rh;		
	}
	
    /**
     * Splits the name on dots, formats each segment separately and joins them again with dots.
     * StringTokenizer drops empty tokens, so A..B is handled as A.B, and an empty name gives an
     * empty string. For S.T#1 the second segment comes back in double quotes because it contains
     * #, whatever happens to the first.
     */
    public String getFormatedName(String name)
    {
        StringTokenizer st = new StringTokenizer(name, ".");
        String formatedName = "";
        boolean first = true;
        
        while (st.hasMoreTokens())
        {
        	// The first segment is assigned without a leading dot; every later segment is appended
        	// after one.
        	if (first)
        		formatedName = getFormatedSubname(st.nextToken());
        	else
        		formatedName += "." + getFormatedSubname(st.nextToken());
        	
        	first = false;
        }
        
        return formatedName;
    }
    
    /**
     * Wraps the segment in double quotes when any listed condition holds: it starts with a number,
     * contains #, $ or @, begins with an underscore, has characters that hasForbiddenCharsOracle
     * rejects, or is a reserved word. For example, _T becomes "_T" because its underscore is at
     * index 0, while A_T passes that test.
     */
    protected String getFormatedSubname(String subname)
    {
        if (startsWithNumber(subname) || subname.indexOf('#') > -1 ||
            subname.indexOf('$') > -1 || subname.indexOf('_') == 0 || 
            subname.indexOf('@') > -1 || hasForbiddenCharsOracle(subname) || 
            m_reserved.isReservedWord(subname) ||
            getDesign().getAppView().getSettings().isUseQuotedIdentifiers())
        {
            return "\"" + subname + "\"";
        }
        else
        {
            return subname;
        }
    }

    /**
     * Always returns null, so callers on this target get no collection type set and must handle
     * null.
     */
    public CollectionTypeProxySet getCollectionTypeProxySet()
    {
        return null;
    }

    /**
     * Offers only this target's own type as a clone target.
     */
    public List getRDBMSTypesForClone()
    {
        List ret = new ArrayList();
        ret.add(RDBMS_TYPE);

        return ret;
    }
    
    /**
     * Builds the inherited f2tMap on the first call and returns the same map afterwards.
     * LinkedHashMap keeps insertion order, so iteration follows the order listed here. Each key
     * maps to an identical value.
     */
    public Map getFolderToTypeMap()
    {
        if (f2tMap == null)
        {
            f2tMap = new LinkedHashMap();
            f2tMap.put("SType", "SType");
            f2tMap.put("TElm", "TElm");
            f2tMap.put("Method", "Method");
            f2tMap.put("Instance", "Instance");
            f2tMap.put("DB", "DB");
            f2tMap.put("Bufferpool", "Bufferpool");
            f2tMap.put("Container", "Container");
            f2tMap.put("Alias", "Alias");
            f2tMap.put("Nodegroup", "Nodegroup");
            f2tMap.put("TableSpace", "TableSpace");
            f2tMap.put("Table", "Table");
            f2tMap.put("View", "View");
            f2tMap.put("Owner", "Owner");
            f2tMap.put("UserGroup", "UserGroup");
            f2tMap.put("Schema", "Schema");
            f2tMap.put("Trigger", "Trigger");
            f2tMap.put("StProc", "StProc");
            f2tMap.put("DistinctType", "DistinctType");
        }
        
        return f2tMap;        
    }
    
}
