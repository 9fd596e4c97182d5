/*
 * Reads a DB2 UDB v8.1 storage design back from an XML DOM document. The constructor passes the
 * persistence manager to the parent. It then builds one generic reader per model class, binds each
 * to its class with setWrappeeClass, and hands each to the inherited insert. Loading works only
 * through recreateStorageDesign, which raises the design's loading flag, lets the parent walk the
 * document, and lowers the flag afterwards. The generic entry points either throw or return null.
 * getRDBMSType ties this reader to the same constant that the matching writer reports.
 */
package oracle.dbtools.crest.model.persistence.xml.storage.udb.v81;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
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
import oracle.dbtools.crest.model.persistence.xml.storage.GenericRXMLStorageObject;
import oracle.dbtools.crest.model.persistence.xml.storage.udb.RXMLStorageDesignUDB;

import org.w3c.dom.Document;

public class RXMLStorageDesignUDBv81 extends RXMLStorageDesignUDB
{
    /**
     * Calls initDelegates only after super has finished, so the delegates are inserted into an
     * object the parent has already set up. Because initDelegates is protected and called from the
     * constructor, a subclass override would run before that subclass's own field initialisers.
     */
    public RXMLStorageDesignUDBv81( XMLPersistenceManager persistenceManager )
    {
        super(persistenceManager);

        /* initalise all delegates */
        initDelegates( persistenceManager );
    }

    /**
     * Builds 27 delegates, each in the same three steps: create it with the shared manager, bind
     * one model class, and insert it. Every delegate gets the pm the constructor received. To load
     * a new v8.1 object kind, add a block here. The writer keeps its own separate list, so both
     * must change together.
     */
    protected void initDelegates( XMLPersistenceManager pm )
    {
        // The first four delegates cover structured types, their elements, methods and method
        // parameters. All four use the version-neutral udb classes rather than v81 ones, as do
        // owner, privileges and distinct type below.
        GenericRXMLStorageObject structuredType = new GenericRXMLStorageObject(pm);
        structuredType.setWrappeeClass(StructuredTypeProxyUDB.class);
        insert(structuredType);

        GenericRXMLStorageObject typeElementProxy = new GenericRXMLStorageObject(pm);
        typeElementProxy.setWrappeeClass(TypeElementProxyUDB.class);
        insert(typeElementProxy);

        GenericRXMLStorageObject method = new GenericRXMLStorageObject(pm);
        method.setWrappeeClass(MethodProxyUDB.class);
        insert(method);

        GenericRXMLStorageObject methodParamProxy = new GenericRXMLStorageObject(pm);
        methodParamProxy.setWrappeeClass(MethodParamProxyUDB.class);
        insert(methodParamProxy);

        // The reader inserts alias ahead of owner, so its insertion order does not follow the
        // writer's list or its write order.
        GenericRXMLStorageObject alias = new GenericRXMLStorageObject(pm);
        alias.setWrappeeClass(AliasUDBv81.class);
        insert(alias);

        GenericRXMLStorageObject owner = new GenericRXMLStorageObject(pm);
        owner.setWrappeeClass(OwnerUDB.class);
        insert(owner);

        GenericRXMLStorageObject userGroup = new GenericRXMLStorageObject(pm);
        userGroup.setWrappeeClass(UserGroupUDBv81.class);
        insert(userGroup);

        GenericRXMLStorageObject schema = new GenericRXMLStorageObject(pm);
        schema.setWrappeeClass(SchemaUDBv81.class);
        insert(schema);

        GenericRXMLStorageObject privileges = new GenericRXMLStorageObject(pm);
        privileges.setWrappeeClass(PrivilegesUDB.class);
        insert(privileges);

        GenericRXMLStorageObject bufferPool = new GenericRXMLStorageObject(pm);
        bufferPool.setWrappeeClass(BufferPoolUDBv81.class);
        insert(bufferPool);

        GenericRXMLStorageObject distinctType = new GenericRXMLStorageObject(pm);
        distinctType.setWrappeeClass(DistinctTypeUDB.class);
        insert(distinctType);

        // The column delegate is inserted here, before the database and table delegates, which
        // again differs from the writer, where columns follow tables.
        GenericRXMLStorageObject columnProxy = new GenericRXMLStorageObject(pm);
        columnProxy.setWrappeeClass(ColumnProxyUDBv81.class);
        insert(columnProxy);

        GenericRXMLStorageObject dataBase = new GenericRXMLStorageObject(pm);
        dataBase.setWrappeeClass(DataBaseUDBv81.class);
        insert(dataBase);

        GenericRXMLStorageObject fkProxy = new GenericRXMLStorageObject(pm);
        fkProxy.setWrappeeClass(FKProxyUDBv81.class);
        insert(fkProxy);

        GenericRXMLStorageObject indexProxy = new GenericRXMLStorageObject(pm);
        indexProxy.setWrappeeClass(IndexProxyUDBv81.class);
        insert(indexProxy);

        GenericRXMLStorageObject instance = new GenericRXMLStorageObject(pm);
        instance.setWrappeeClass(InstanceUDBv81.class);
        insert(instance);

        GenericRXMLStorageObject dbPartitionGroup = new GenericRXMLStorageObject(pm);
        dbPartitionGroup.setWrappeeClass(DBPartitionGroupUDBv81.class);
        insert(dbPartitionGroup);

        GenericRXMLStorageObject tableProxy = new GenericRXMLStorageObject(pm);
        tableProxy.setWrappeeClass(TableProxyUDBv81.class);
        insert(tableProxy);

        GenericRXMLStorageObject tableCheckConstraintProxy = new GenericRXMLStorageObject(pm);
        tableCheckConstraintProxy.setWrappeeClass(TableCheckConstraintProxyUDBv81.class);
        insert(tableCheckConstraintProxy);

        GenericRXMLStorageObject tableSpace = new GenericRXMLStorageObject(pm);
        tableSpace.setWrappeeClass(TableSpaceUDBv81.class);
        insert(tableSpace);

        GenericRXMLStorageObject container = new GenericRXMLStorageObject(pm);
        container.setWrappeeClass(ContainerUDBv81.class);
        insert(container);

        GenericRXMLStorageObject tableViewProxy = new GenericRXMLStorageObject(pm);
        tableViewProxy.setWrappeeClass(TableViewProxyUDBv81.class);
        insert(tableViewProxy);

        GenericRXMLStorageObject trigger = new GenericRXMLStorageObject(pm);
        trigger.setWrappeeClass(TriggerUDBv81.class);
        insert(trigger);

        GenericRXMLStorageObject storedProcedure = new GenericRXMLStorageObject(pm);
        storedProcedure.setWrappeeClass(StoredProcedureUDBv81.class);
        insert(storedProcedure);

        GenericRXMLStorageObject stagingTable = new GenericRXMLStorageObject(pm);
        stagingTable.setWrappeeClass(StagingTableUDBv81.class);
        insert(stagingTable);

        GenericRXMLStorageObject sequence = new GenericRXMLStorageObject(pm);
        sequence.setWrappeeClass(SequenceUDBv81.class);
        insert(sequence);

        GenericRXMLStorageObject permissions = new GenericRXMLStorageObject(pm);
        permissions.setWrappeeClass(PermissionsUDBv81.class);
        insert(permissions);
    }

    /**
     * Throws on every call, so any caller using the generic object entry point fails at once. A
     * storage design has to be loaded through recreateStorageDesign, with an existing
     * StorageDesign to fill.
     */
    @Override
    public Object recreateObject(Document document, Design design, boolean recreateUser) {
        throw new RuntimeException( "recreateStorageDesign(StorageDesign, boolean) should be called instead" );
    }

    /**
     * The loading flag brackets the parent's whole read of elem. The design is therefore in
     * loading mode while each delegate rebuilds its objects, and leaves that mode once super
     * returns.
     */
    @Override
    public void recreateStorageDesign(Document elem, StorageDesign s, boolean recreateUser) {
        s.setLoading(true);
        super.recreateStorageDesign(elem, s, recreateUser);
        s.setLoading(false);
    }

    /**
     * Returns the v8.1 constant from the model class, the same value the writer returns, so the
     * reader and writer for one design type agree.
     */
    @Override
    public RDBMSType getRDBMSType()
    {
        return StorageDesignUDBv81.RDBMS_TYPE;
    }

    /**
     * Returns null for every input without reading the document; nothing is built here for a
     * design part.
     */
    @Override
    public Object recreateDesign(Document document, DesignPart designPart, boolean forceLoadFromXML) {
        return null;
    }
}
