package oracle.dbtools.crest.imports.erwin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;

/**
 * Turns ERwin 7.x entity data into logical entities, relational tables and views, and Oracle
 * storage objects. References that cannot be resolved yet are queued in the waiting lists below.
 */
public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x
{
    private LogicalDesign logical; // container for logical objects
    private RelationalDesign relational; // container for relational objects

    /**
     * Each kind of created object gets its own prefix for deriveObjectID, so one ERwin ID can back
     * an entity, a table and a view at once.
     */
    private static String ID_PREFIX_ENTITY = "ENT-";
    private static String ID_PREFIX_ENTITY_VIEW = "EVW-";
    private static String ID_PREFIX_TABLE = "TAB-";
    private static String ID_PREFIX_TABLE_VIEW = "TVW-";
    private static String ID_PREFIX_TRIGGER = "TRG-";

    private StorageDesignOracle oracleStorage = null;

    private boolean createLogical; // whether logical elements are to be created
    private boolean createRelational; // whether relational elements are to be created

    /**
     * Both maps are keyed by the ERwin entity ID. orderContainer reads them later to find created
     * objects.
     */
    private Map logicalObjects = new TreeMap(); // temp. container for logical objects
    private Map relationalObjects = new TreeMap(); // temp. container for relational objects
    private List logicalViews = new ArrayList(); // list of TempEntity wrappers
    private List relationalViews = new ArrayList(); // list of TempEntity wrappers

    private TempEntity tempEntity; // wrapper for an Entity

    private String tempEntityID; // ID for an Entity

    /**
     * Stays empty until rules have been read. parseEntity uses that emptiness to choose between
     * resolving a rule now and deferring it.
     */
    private Map validationRules = new TreeMap(); // Validation rule rule name, expr, type

    // storage for the waiting lists
    private List tablespaceWaitingList = new ArrayList();
    private List schemaWaitingList = new ArrayList();

    /**
     * Each list holds references seen before their target was created, so they can be resolved
     * after parsing.
     */
    private List validationRuleWaitingList  = new ArrayList();
    private List transformWaitingList  = new ArrayList();
    private List storedProcedureWaitingList = new ArrayList();
    private List functionWaitingList = new ArrayList();

    // for user defined functions.
    private class FunctionWaitingListEntry {
        private String functionRef;
        private RelationalObjectProxy objectProxy;
        public FunctionWaitingListEntry( String functionRef, RelationalObjectProxy objectProxy ) {
            this.functionRef = functionRef;
            this.objectProxy = objectProxy;
        }
        public String getFunctionRef() { return functionRef; }
        public RelationalObjectProxy getObjectProxy() {return objectProxy; }
    }

    // for stored procedure
    private class StoredProcedureWaitingListEntry {
        private String storedProcedureRef;
        private RelationalObjectProxy objectProxy;
        public StoredProcedureWaitingListEntry( String storedProcedureRef, RelationalObjectProxy objectProxy ) {
            this.storedProcedureRef = storedProcedureRef;
            this.objectProxy = objectProxy;
        }
        public String getStoredProcedureRef() { return storedProcedureRef; }
        public RelationalObjectProxy getObjectProxy() {return objectProxy; }
    }

    private class ValidationRuleWaitingListEntry {
        private DesignObject designObject;
        private String validationRuleRef;
        private boolean isTableLevel;
        public ValidationRuleWaitingListEntry( DesignObject designObject, String validationRuleRef, boolean isTableLevel  ) {
            this.designObject = designObject;
            this.validationRuleRef = validationRuleRef;
            this.isTableLevel = isTableLevel;
        }
        public DesignObject getDesignObject() { return designObject; }
        public String getValidationRuleRef() { return validationRuleRef; }
        public boolean isTableLevel() { return isTableLevel; }

    }

    private class TransformWaitingListEntry {
        /**
         * True when the entity is the source of the transform (queued from the logical side),
         * false when it is the target (queued from the table side).
         */
        private boolean sourceOfTransform;
        private String transformRef;
        private String designObjectRef;
        private String scratchObjectRef;
        public TransformWaitingListEntry( boolean sourceOfTransform,  String transformRef, String designObjectRef ) {
            this.sourceOfTransform = sourceOfTransform;
            this.transformRef = transformRef;
            this.designObjectRef = designObjectRef;
            // Starts as an empty string rather than null, so readers can compare it without a null
            // check.
            this.scratchObjectRef = "";
        }

        public boolean isSourceOfTransform() { return sourceOfTransform; }
        public String getTransformRef() { return transformRef; }
        public String getDesignObjectRef() { return designObjectRef; }
        public void setScratchObjectRef( String scratchObjectRef ) { this.scratchObjectRef = scratchObjectRef; }
        public String getScratchObjectRef() { return scratchObjectRef; }
    }

    private class SchemaWaitingListEntry {
        private String schemaName;
        /**
         * Holds exactly one of three kinds. Each getter returns null for the other kinds, so
         * callers try all three.
         */
        private Object object;  // a design object, a relational object proxy or a storage object

        public SchemaWaitingListEntry( String schemaName, Object object ) {
            this.schemaName = schemaName;
            this.object = object;
        }

        public String getSchemaName() { return schemaName; }
        public DesignObject getDesignObject() {
            if(object instanceof DesignObject) {
                return (DesignObject)object;
            }
            else {
                return null;
            }
        }

        public RelationalObjectProxy getProxyObject() {
            if( object instanceof RelationalObjectProxy ) {
                return (RelationalObjectProxy) object;
            } else  {
                return null;
            }
        }

        public StorageObject getStorageObject() {
            if( object instanceof StorageObject ) {
                return (StorageObject) object;
            } else {
                return null;
            }
        }
    }

    /**
     * Builds objects from tempEntity and tempEntityID, which must hold the entity just read. An
     * entity with an empty name creates nothing. One entity can yield both a logical and a
     * relational object.
     */
    private void parseEntity() {
        // Targets of transforms are kept out of the logical design. Their logical side comes from
        // the transform source instead.
        if( createLogical
                && !"true".equalsIgnoreCase( tempEntity.getPhysicalOnly())
                && !"true".equalsIgnoreCase( tempEntity.getHideInLogical())
                && tempEntity.getTargetOfTransforms().isEmpty()
                && !"".equalsIgnoreCase( tempEntity.getName() ) ) {
            // Type "17" becomes an entity view. Every other type becomes an entity.
            if( "17".equalsIgnoreCase(tempEntity.getType() ) ) {
                EntityView entityView = logical.getEntityViewSet().createEntityView(
                        deriveObjectID( ID_PREFIX_ENTITY_VIEW, tempEntityID) );
                entityView.setName( tempEntity.getName() );
                logicalObjects.put( tempEntityID, entityView );

                // Definition maps to the object comment and the ERwin comment maps to notes. Empty
                // strings leave the existing values untouched.
                if( !"".equals( tempEntity.getDefinition()) ) {
                    entityView.setComment(tempEntity.getDefinition());
                }
                if( !"".equals( tempEntity.getComment())) {
                    entityView.setNotes(tempEntity.getComment());
                }

                // fonts and colors
                setFontAndColor( entityView, tempEntity.getBgColorVal(), tempEntity.getOutlineColorVal(),
                        tempEntity.getNameFontID(), tempEntity.getNameColorVal());

                // The wrapper is kept so view details can be filled in after all entities exist.
                logicalViews.add( tempEntity );
            }
            else {
                Entity entity = logical.getEntitySet().createEntity(deriveObjectID( ID_PREFIX_ENTITY, tempEntityID));
                entity.setName( tempEntity.getName() );
                logicalObjects.put( tempEntityID, entity );

                if( !"".equals( tempEntity.getDefinition()) ) {
                    entity.setComment(tempEntity.getDefinition());
                }
                if( !"".equals( tempEntity.getComment())) {
                    entity.setNotes(tempEntity.getComment());
                }

                parseAttributes( tempEntity, entity);

                parseKeys( tempEntity, entity);

                // set fonts and colors
                setFontAndColor( entity, tempEntity.getBgColorVal(), tempEntity.getOutlineColorVal(),
                        tempEntity.getNameFontID(), tempEntity.getNameColorVal());

                // fill waiting list
                if(createLogical && createRelational) {
                    for(String sourceOfTransform : (List<String>) tempEntity.getSourceOfTransforms() ) {
                        transformWaitingList.add(new TransformWaitingListEntry(true, sourceOfTransform, tempEntityID));
                    }
                }

                // the order of attributes
                orderContainer( entity, tempEntity.getAttributesOrder(), logicalObjects );
            }
        }

        // Sources of transforms are kept out of the relational design. Only the target side
        // produces a table.
        if( createRelational
                && !"true".equalsIgnoreCase( tempEntity.getLogicalOnly())
                && !"true".equalsIgnoreCase( tempEntity.getHideInPhysical())
                && tempEntity.getSourceOfTransforms().isEmpty()
                && !"".equalsIgnoreCase( tempEntity.getName() ) ) {
            String entityName = tempEntity.getName();
            // A non-empty physical name wins over the logical name.
            if( !"".equalsIgnoreCase( tempEntity.getPhysicalName() ) ) {
                entityName = tempEntity.getPhysicalName();
            }

            if( "17".equalsIgnoreCase(tempEntity.getType() ) ) {
                TableView tableView = relational.getTableViewSet().createTableView( deriveObjectID( ID_PREFIX_TABLE_VIEW, tempEntityID ) );
                tableView.setName( entityName );
                relationalObjects.put( tempEntityID, tableView );

                // add to schemaWaitingList
                if( !"".equals( tempEntity.getSchemaName() )) {
                    schemaWaitingList.add( new SchemaWaitingListEntry(tempEntity.getSchemaName(), tableView) );
                }

                if( !"".equals( tempEntity.getDefinition()) ) {
                    tableView.setComment(tempEntity.getDefinition());
                }
                if( !"".equals( tempEntity.getComment())) {
                    tableView.setNotes(tempEntity.getComment());
                }

                // set fonts and colors
                setFontAndColor( tableView, tempEntity.getBgColorVal(), tempEntity.getOutlineColorVal(),
                        tempEntity.getNameFontID(), tempEntity.getNameColorVal());

                relationalViews.add( tempEntity );

                // storage
                if( oracleStorage != null ) {
                    // The proxy is looked up by the ID of the view just created. Null means no
                    // storage proxy exists, and storage handling is skipped.
                    TableViewProxyOracle viewProxy = (TableViewProxyOracle)oracleStorage.getTableViewProxySet().getProxy(tableView.getObjectID());
                    if( viewProxy != null ) {
                        // schema
                        if( !"".equals( tempEntity.getSchemaName() )) {
                            schemaWaitingList.add( new SchemaWaitingListEntry(tempEntity.getSchemaName(), viewProxy) );
                        }
                    }
                }
            }
            else {
                Table table = relational.getTableSet().createTable( deriveObjectID( ID_PREFIX_TABLE, tempEntityID ) );
                table.setName( entityName );
                relationalObjects.put( tempEntityID, table );

                // add to schemaWaitingList
                if( !"".equals( tempEntity.getSchemaName() )) {
                    schemaWaitingList.add( new SchemaWaitingListEntry(tempEntity.getSchemaName(), table) );
                }

                if( !"".equals( tempEntity.getDefinition()) ) {
                    table.setComment(tempEntity.getDefinition());
                }
                if( !"".equals( tempEntity.getComment())) {
                    table.setNotes(tempEntity.getComment());
                }

                // columns
                parseColumns( tempEntity, table );

                // indexes
                parseIndexes(tempEntity, table);

                // validation rule (check constraint)
                for( String vrRef : (List<String>)tempEntity.getValidRuleRefs() ) {
                    // Rules have not been read yet, so the reference is deferred. Once rules
                    // exist, an unknown reference is silently dropped and only type 0 rules become
                    // check constraints.
                    if( validationRules.isEmpty() ) {
                        validationRuleWaitingList.add( new ValidationRuleWaitingListEntry( table, vrRef, true ) );
                    }
                    else {
                        ValidationRuleHolder validationRuleHolder = (ValidationRuleHolder)validationRules.get( vrRef );
                        if( validationRuleHolder != null && validationRuleHolder.getType() == 0 ) {
                            table.addCheckConstraint(
                                table.createCheckConstraint( validationRuleHolder.getName(),
                                                            validationRuleHolder.getRule() ) );
                        }
                    }
                }

                // set fonts and colors
                setFontAndColor( table, tempEntity.getBgColorVal(), tempEntity.getOutlineColorVal(),
                        tempEntity.getNameFontID(), tempEntity.getNameColorVal());

                // the order of columns
                orderContainer( table, tempEntity.getColumnsOrder(), relationalObjects );

                // fill waiting list
                if( createLogical && createRelational ) {
                    for( String targetOfTransform : (List<String>)tempEntity.getTargetOfTransforms() ) {
                        transformWaitingList.add( new TransformWaitingListEntry( false, targetOfTransform, tempEntityID ) );
                    }
                }

                // storage
                if( oracleStorage != null ) {
                    TableProxyOracle tableProxy = (TableProxyOracle)oracleStorage.getTableProxySet().getProxy( table.getObjectID() );
                    if( tableProxy != null ) {
                        // physical storage
                        Iterator iter = tempEntity.getPhysicalStorages().iterator();
                        while( iter.hasNext() ) {
                            TempPhysicalStorage tps = (TempPhysicalStorage)iter.next();
                            tableProxy.setSegment( parseSegment(tps) );
                            if( tps.noLogging() ) {
                                tableProxy.setLogging("NOLOGGING");
                            }
                            else {
                                tableProxy.setLogging("LOGGING");
                            }

                            // add to tablespaceWaitingList
                            if( !"".equals( tps.getTablespaceRef() ) ) {
                                tablespaceWaitingList.add( new TablespaceWaitingListEntry(tps.getTablespaceRef(), tableProxy));
                            }
                        }

                        // schema
                        if( !"".equals( tempEntity.getSchemaName() )) {
                            schemaWaitingList.add( new SchemaWaitingListEntry(tempEntity.getSchemaName(), tableProxy) );
                        }

                        // Compression
                        if( "918".equalsIgnoreCase( tempEntity.getCompressType() )
                            || "919".equalsIgnoreCase( tempEntity.getCompressType() ) ) {
                            if( tableProxy instanceof TableProxyOraclev11g ) {
                                ((TableProxyOraclev11g)tableProxy).setDataSegmentCompression("919".equalsIgnoreCase( tempEntity.getCompressType() ) ? "YES" : "NO" );
                            }
                            else if( tableProxy instanceof TableProxyOraclev10g ) {
                                ((TableProxyOraclev10g)tableProxy).setDataSegmentCompression("919".equalsIgnoreCase( tempEntity.getCompressType() ) ? "YES" : "NO" );
                            }
                        }

                        // triggers
                        iter = tempEntity.getTriggers().iterator();
                        while( iter.hasNext() ) {
                            TempTrigger txTrigger = (TempTrigger) iter.next();

                            // Trigger IDs come from the trigger's own ERwin ID, not the entity's.
                            // The table is linked before parseTrigger runs.
                            TriggerOracle triggerOracle = oracleStorage.getTriggerSet().createTrigger(
                                    deriveObjectID(ID_PREFIX_TRIGGER, txTrigger.getID() ) );
                            triggerOracle.setName( txTrigger.getName() );
                            // relate to table
                            triggerOracle.setTable(tableProxy);
                            // parse txTrigger
                            parseTrigger(txTrigger, triggerOracle);

                            // schema
                            if( !"".equals( txTrigger.getSchemaName() )) {
                                schemaWaitingList.add( new SchemaWaitingListEntry(txTrigger.getSchemaName(), triggerOracle) );
                            }
                        }


                        // Procedure and function references are queued against the proxy, since
                        // the routines may not exist yet.
                        for( String storedProcedureRef : (List<String>)tempEntity.getStoredProcedureRefs() ) {
                            storedProcedureWaitingList.add( new StoredProcedureWaitingListEntry( storedProcedureRef, tableProxy ) );
                        }

                        for( String functionRef : (List<String>)tempEntity.getFunctionRefs() ) {
                            functionWaitingList.add( new FunctionWaitingListEntry( functionRef, tableProxy ) );
                        }

                        // partition
                        if( !"".equals( tempEntity.getPartitionType() ) ) {
                            parseTablePartition(tableProxy);
                        }

                    }
                }

            }
        }
    }


    /**
     * Sets the schema name and adds the object to its schema's matching collection. Types other
     * than table, view and index are ignored.
     */
    private void parseSchema( String schemaName, DesignObject designObject ) {
        // schema
        if( designObject instanceof Table ) {
            ((Table) designObject).setSchema(schemaName);
            ((Table) designObject).getSchemaObject().getTables().add(designObject);
        }
        else if( designObject instanceof TableView ) {
            ((TableView) designObject).setSchema(schemaName);
            ((TableView) designObject).getSchemaObject().getViews().add(designObject);
        }
        else if( designObject instanceof Index ) {
            ((Index) designObject).setSchema(schemaName);
            ((Index) designObject).getSchemaObject().getIndexes().add(designObject);
        }
    }

    private void parseProxySchema( String schemaName, RelationalObjectProxy proxy ) {
        // Looks up the user by schema name and creates it if absent, so repeated schema names
        // share one user.
        UserOracle user = (UserOracle)((StorageDesignOracle)proxy.getStorageDesign()).getUserSet().getByName( schemaName );
        if( user == null ) {
            user = (UserOracle)((StorageDesignOracle)proxy.getStorageDesign()).getUserSet().createElement( null );
            user.setName( schemaName );
        }

        SchemaObjectSet schemaObjectSet = relational.getSchemaObjectSet();
        SchemaObject schemaObject = (SchemaObject) schemaObjectSet.getByName(schemaName);
        // A blank name gets no schema object, so schemaObject may stay null here.
        if( schemaObject == null && !schemaName.trim().equalsIgnoreCase("") ) {
            schemaObject = schemaObjectSet.createSchemaObject( null );
            schemaObject.setName( schemaName );
        }

        if( user != null ) {
            // An existing binding of the user to a schema object is never replaced.
            if( user.getSchemaObject() == null ) {
                user.setSchemaObject( schemaObject );
            }

            if( user.getSchemaObject() != schemaObject ) {
                if( proxy instanceof TableProxyOracle ) {
                    ((TableProxyOracle)proxy).setUser( user );
                }
                else if( proxy instanceof TableViewProxyOracle ) {
                    ((TableViewProxyOracle)proxy).setUser( user );
                }
                else if( proxy instanceof IndexProxyOracle ) {
                    ((IndexProxyOracle)proxy).setUser( user );
                }
            }
        }
    }


    /**
     * Calls createUser, which reads oracleStorage, so this may only run when Oracle storage is
     * present. Sequences get a user, while triggers, procedures, packages and functions get an
     * owner. Other types are ignored.
     */
    private void parseStorageSchema( String schemaName, StorageObject storageObject ) {
       UserOracle user = createUser( schemaName );

        if( storageObject instanceof SequenceOracle ) {
            ((SequenceOracle)storageObject).setUser(user);
        }
        else if( storageObject instanceof TriggerOracle ) {
            ((TriggerOracle)storageObject).setOwner(user);
        }
        else if( storageObject instanceof StoredProcedureOracle ) {
            ((StoredProcedureOracle)storageObject).setOwner(user);
        }
        else if( storageObject instanceof PackageOracle ) {
            ((PackageOracle)storageObject).setOwner(user);
        }
        else if( storageObject instanceof FunctionOracle ) {
            ((FunctionOracle)storageObject).setOwner(user);
        }
    }

    /**
     * Get-or-create by name, so each schema name yields one user. Requires oracleStorage to be
     * non-null.
     */
    private UserOracle createUser( String schemaName )  {
        UserOracle user = (UserOracle)oracleStorage.getUserSet().getByName( schemaName );
        if( user == null ) {
            user = oracleStorage.getUserSet().createUser();
            user.setName( schemaName );
        }

        return user;
    }


    /**
     * Copies the physical storage values into a new segment.
     */
    private SegmentOracle parseSegment( TempPhysicalStorage tps ) {
        SegmentOracle segment = oracleStorage.getSegmentSet().createSegment();
        segment.setName( tps.getName() );
        segment.setInitrans( tps.getInitialTransactions() );
        segment.setPCTFree( tps.getPercentFree() );
        segment.setPCTUsed( tps.getPercentUsed() );
        segment.setSCBufferPool( tps.getBufferPool() );
        segment.setSCFreeLists( tps.getFreeLists() );
        segment.setSCFreelistGroups( tps.getFreeListGroups() );
        segment.setSCInitialExtent( tps.getInitialExtentSize() );
        segment.setSCMinExtents( tps.getMinExtents() );
        segment.setSCNextExtent( tps.getNextExtentSize() );
        segment.setSCPctIncrease( tps.getPercentIncrease() );

        // The raw buffer pool value set above is replaced for codes "900", "901" and "902". Any
        // other value is kept as read.
        if( "900".equalsIgnoreCase( tps.getBufferPool() ) ) {
            segment.setSCBufferPool("KEEP");
        }
        else if("901".equalsIgnoreCase( tps.getBufferPool() ) ) {
            segment.setSCBufferPool("RECYCLE");
        }
        else if("902".equalsIgnoreCase( tps.getBufferPool() ) ) {
            segment.setSCBufferPool("DEFAULT");
        }

        // Max extents type "0" stores "0", and type "1" stores the numeric max extents. Any other
        // type leaves max extents unset.
        if( "0".equalsIgnoreCase( tps.getMaxExtentType() ) ) {
            segment.setSCMaxExtents("0");
        }
        else if( "1".equalsIgnoreCase( tps.getMaxExtentType() ) ) {
            segment.setSCMaxExtents( String.valueOf(tps.getMaxExtents() ) );
        }

        // Returns whatever findEqual yields for the new segment, not necessarily the segment built
        // here.
        return oracleStorage.getSegmentSet().findEqual(segment);
    }

}
