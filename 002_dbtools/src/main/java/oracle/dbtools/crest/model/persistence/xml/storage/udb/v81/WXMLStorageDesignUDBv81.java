/*
 * Writes a DB2 UDB v8.1 storage design out as XML elements under a given parent element. Setup
 * follows the reader's pattern: the constructor passes the manager to the parent, then builds 27
 * generic writers, each bound to one model class and handed to insert. writeStorageDesign casts
 * the design to the v8.1 model type. It then passes each of that type's 27 object sets, in a fixed
 * order, to the inherited writeStorageObjectSet against the same parent. The delegate list and the
 * write order run in the same sequence, and getRDBMSType returns the reader's constant.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.DistinctTypeUDB;
import oracle.dbtools.crest.model.design.storage.udb.MethodParamProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.PrivilegesUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TypeElementProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.AliasUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.BufferPoolUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.ColumnProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.ContainerUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.DBPartitionGroupUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.DataBaseUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.FKProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.IndexProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.InstanceUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.PermissionsUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.SequenceUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StagingTableUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StoredProcedureUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableCheckConstraintProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableSpaceUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableViewProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TriggerUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.UserGroupUDBv81;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.storage.GenericWXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.udb.WXMLStorageDesignUDB;

import org.w3c.dom.Element;

public class WXMLStorageDesignUDBv81 extends WXMLStorageDesignUDB
{
	/**
	 * Calls initDelegates only after super has finished, so the writers are inserted into an
	 * object the parent has already set up. An override of initDelegates in a subclass would run
	 * before that subclass's own fields are initialised.
	 */
	public WXMLStorageDesignUDBv81( XMLPersistenceManager persistenceManager )
    {
        super(persistenceManager);

        /* initalise all delegates */
        initDelegates( persistenceManager );
    }

	/**
	 * The order here matches the order of the sets in writeStorageDesign, position for position,
	 * with the partition-group writer in the slot where the node-group set is written. It does not
	 * match the reader's insertion order, so a change to one list should be checked against the
	 * other two.
	 */
	protected void initDelegates( XMLPersistenceManager pm )
	{
        // Each block creates a writer with the shared pm, binds it to exactly one model class, and
        // inserts it. Structured types, type elements, methods and parameters all use
        // version-neutral udb classes.
        GenericWXMLStorageObject structuredType = new GenericWXMLStorageObject(pm);
        structuredType.setWrappeeClass(StructuredTypeProxyUDB.class);
        insert(structuredType);

        GenericWXMLStorageObject typeElementProxy = new GenericWXMLStorageObject(pm);
        typeElementProxy.setWrappeeClass(TypeElementProxyUDB.class);
        insert(typeElementProxy);

        GenericWXMLStorageObject method = new GenericWXMLStorageObject(pm);
        method.setWrappeeClass(MethodProxyUDB.class);
        insert(method);

        GenericWXMLStorageObject methodParamProxy = new GenericWXMLStorageObject(pm);
        methodParamProxy.setWrappeeClass(MethodParamProxyUDB.class);
        insert(methodParamProxy);

        // Owner, user group, schema and privileges come before alias here, while the reader
        // inserts alias ahead of owner.
        GenericWXMLStorageObject owner = new GenericWXMLStorageObject(pm);
        owner.setWrappeeClass(OwnerUDB.class);
        insert(owner);

        GenericWXMLStorageObject userGroup = new GenericWXMLStorageObject(pm);
        userGroup.setWrappeeClass(UserGroupUDBv81.class);
        insert(userGroup);

        GenericWXMLStorageObject schema = new GenericWXMLStorageObject(pm);
        schema.setWrappeeClass(SchemaUDBv81.class);
        insert(schema);

        GenericWXMLStorageObject privileges = new GenericWXMLStorageObject(pm);
        privileges.setWrappeeClass(PrivilegesUDB.class);
        insert(privileges);

        GenericWXMLStorageObject alias = new GenericWXMLStorageObject(pm);
        alias.setWrappeeClass(AliasUDBv81.class);
        insert(alias);

        GenericWXMLStorageObject bufferPool = new GenericWXMLStorageObject(pm);
        bufferPool.setWrappeeClass(BufferPoolUDBv81.class);
        insert(bufferPool);

        GenericWXMLStorageObject distinctType = new GenericWXMLStorageObject(pm);
        distinctType.setWrappeeClass(DistinctTypeUDB.class);
        insert(distinctType);

        GenericWXMLStorageObject dataBase = new GenericWXMLStorageObject(pm);
        dataBase.setWrappeeClass(DataBaseUDBv81.class);
        insert(dataBase);

        GenericWXMLStorageObject tableSpace = new GenericWXMLStorageObject(pm);
        tableSpace.setWrappeeClass(TableSpaceUDBv81.class);
        insert(tableSpace);

        GenericWXMLStorageObject instance = new GenericWXMLStorageObject(pm);
        instance.setWrappeeClass(InstanceUDBv81.class);
        insert(instance);

        GenericWXMLStorageObject container = new GenericWXMLStorageObject(pm);
        container.setWrappeeClass(ContainerUDBv81.class);
        insert(container);

        // Partition groups are added right after containers. writeStorageDesign writes
        // getNodeGroupSet at the matching position.
        GenericWXMLStorageObject dbPartitionGroup = new GenericWXMLStorageObject(pm);
        dbPartitionGroup.setWrappeeClass(DBPartitionGroupUDBv81.class);
        insert(dbPartitionGroup);

        // Table-level writers for columns, indexes, foreign keys and check constraints are
        // inserted after the table writer, in the same order their sets are written.
        GenericWXMLStorageObject tableProxy = new GenericWXMLStorageObject(pm);
        tableProxy.setWrappeeClass(TableProxyUDBv81.class);
        insert(tableProxy);

        GenericWXMLStorageObject columnProxy = new GenericWXMLStorageObject(pm);
        columnProxy.setWrappeeClass(ColumnProxyUDBv81.class);
        insert(columnProxy);

        GenericWXMLStorageObject indexProxy = new GenericWXMLStorageObject(pm);
        indexProxy.setWrappeeClass(IndexProxyUDBv81.class);
        insert(indexProxy);

        GenericWXMLStorageObject fkProxy = new GenericWXMLStorageObject(pm);
        fkProxy.setWrappeeClass(FKProxyUDBv81.class);
        insert(fkProxy);

        GenericWXMLStorageObject tableCheckConstraintProxy = new GenericWXMLStorageObject(pm);
        tableCheckConstraintProxy.setWrappeeClass(TableCheckConstraintProxyUDBv81.class);
        insert(tableCheckConstraintProxy);

        GenericWXMLStorageObject tableViewProxy = new GenericWXMLStorageObject(pm);
        tableViewProxy.setWrappeeClass(TableViewProxyUDBv81.class);
        insert(tableViewProxy);

        GenericWXMLStorageObject stagingTable = new GenericWXMLStorageObject(pm);
        stagingTable.setWrappeeClass(StagingTableUDBv81.class);
        insert(stagingTable);

        GenericWXMLStorageObject sequence = new GenericWXMLStorageObject(pm);
        sequence.setWrappeeClass(SequenceUDBv81.class);
        insert(sequence);

        GenericWXMLStorageObject trigger = new GenericWXMLStorageObject(pm);
        trigger.setWrappeeClass(TriggerUDBv81.class);
        insert(trigger);

        GenericWXMLStorageObject storedProcedure = new GenericWXMLStorageObject(pm);
        storedProcedure.setWrappeeClass(StoredProcedureUDBv81.class);
        insert(storedProcedure);

        GenericWXMLStorageObject permissions = new GenericWXMLStorageObject(pm);
        permissions.setWrappeeClass(PermissionsUDBv81.class);
        insert(permissions);
    }

    /**
     * Adds nothing to the parent's check and only forwards m, so its result is always whatever
     * super.canWrite returns.
     */
    public boolean canWrite(Object m){
        return super.canWrite(m);
    }

    /**
     * sd must be a StorageDesignUDBv81; any other StorageDesign makes the cast throw
     * ClassCastException before anything is written. Every set goes to the same parent, so the
     * sets end up as siblings in call order.
     */
    public void writeStorageDesign(Element parent, StorageDesign sd) {

        StorageDesignUDBv81 storageDesign = (StorageDesignUDBv81) sd;

        // Types, methods and their parameters are written first, then owners, groups, schemas,
        // privileges and storage objects. Tables are followed by their columns, indexes, foreign
        // keys and check constraints, then views, staging tables, sequences, triggers and
        // procedures, with permissions last.
        writeStorageObjectSet(parent, storageDesign.getStructuredTypeProxySet());
        writeStorageObjectSet(parent, storageDesign.getTypeElementProxySet());
        writeStorageObjectSet(parent, storageDesign.getMethodProxySet());
        writeStorageObjectSet(parent, storageDesign.getMethodParamProxySet());
        writeStorageObjectSet(parent, storageDesign.getOwnerSet());
        writeStorageObjectSet(parent, storageDesign.getUserGroupSet());
        writeStorageObjectSet(parent, storageDesign.getSchemaSet());
        writeStorageObjectSet(parent, storageDesign.getPrivilegesSet());
        writeStorageObjectSet(parent, storageDesign.getAliasSet());
        writeStorageObjectSet(parent, storageDesign.getBufferPoolSet());
        writeStorageObjectSet(parent, storageDesign.getDistinctTypeSet());
        writeStorageObjectSet(parent, storageDesign.getDataBaseSet());
        writeStorageObjectSet(parent, storageDesign.getTableSpaceSet());
        writeStorageObjectSet(parent, storageDesign.getInstanceSet());
        writeStorageObjectSet(parent, storageDesign.getContainerSet());
        // The node-group set fills the position that the partition-group delegate holds in
        // initDelegates.
        writeStorageObjectSet(parent, storageDesign.getNodeGroupSet());
        writeStorageObjectSet(parent, storageDesign.getTableProxySet());
        writeStorageObjectSet(parent, storageDesign.getColumnProxySet());
        writeStorageObjectSet(parent, storageDesign.getIndexProxySet());
        writeStorageObjectSet(parent, storageDesign.getFKProxySet());
        writeStorageObjectSet(parent, storageDesign.getTableCheckConstraintSet());
        writeStorageObjectSet(parent, storageDesign.getTableViewProxySet());
        writeStorageObjectSet(parent, storageDesign.getStagingTableSet());
        writeStorageObjectSet(parent, storageDesign.getSequenceSet());
        writeStorageObjectSet(parent, storageDesign.getTriggerSet());
        writeStorageObjectSet(parent, storageDesign.getStoredProcedureSet());
        writeStorageObjectSet(parent, storageDesign.getPermissionsSet());
    }
    
    /**
     * Returns the same v8.1 constant as the reader, so a writer and reader picked for one design
     * type agree on it.
     */
    public RDBMSType getRDBMSType()
    {
        return StorageDesignUDBv81.RDBMS_TYPE;
    }

}
