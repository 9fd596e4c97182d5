/*
 * Maps each pair of connection type and object type to the class that generates DDL for that kind
 * of object, and hands out new instances of it on request. One static HashMap, keyed by
 * DBObject.getKey(name, type), is filled by the static block when the class is first initialised.
 * Every public method reads or changes that map while holding the class-level lock shared by the
 * static synchronized methods. A caller can check a key with isSupported and then build a handler
 * with getInstanceFor, while registerHandler and unregisterHandler change the map at runtime.
 */
package oracle.dbtools.raptor.ddl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.ddl.oracle.OracleApex;
import oracle.dbtools.raptor.ddl.oracle.OracleApexPage;
import oracle.dbtools.raptor.ddl.oracle.OracleConstraintDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleConsumerGroupDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleDataDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleDataFileDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleDbLinkDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleFunctionDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleIndexDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleMatViewDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleMatViewLogDDL;
import oracle.dbtools.raptor.ddl.oracle.OraclePackageBodyDDL;
import oracle.dbtools.raptor.ddl.oracle.OraclePackageDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleProcedureDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleProfileDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleQueueDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleQueueTableDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleRedoLogGroupDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleRefConstraintDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleResourceManagerPlanDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleRoleDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleRollbackSegmentDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleSequenceDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleSynonymnDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleTableDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleTableSpaceDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleTempTabGroupDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleTriggerDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleTypeDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleUserDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleViewDDL;
import oracle.dbtools.raptor.utils.DBObject;

public class DDLRegistry {
    /**
     * Values are handler classes, not instances, so each lookup builds a new object. This
     * initializer must stay above the static block, because static initializers run in source
     * order and the block writes into this map.
     */
    private static Map<String, Class<? extends IObjectDDL>> _registry = new HashMap();

    /**
     * All state is static, so an object made here carries nothing of its own.
     */
    public DDLRegistry() {
    }

    /**
     * Builds a new list on each call, so the caller may change it freely. Its order follows
     * HashMap iteration rather than registration order. A type appears once per key, so one type
     * registered under both connection types, or under two spellings, shows up more than once.
     */
    public static synchronized ArrayList<String> getTypes() {
        ArrayList<String> types = new ArrayList();
        Iterator<String> keys = _registry.keySet().iterator();

        while(keys.hasNext()) {
            // Taking index 1 requires every key to contain a '#'; a key without one makes split
            // return a single element, and the index then throws.
            String key = keys.next();
            // keys are "<connection type>#<object type>"
            types.add(key.split("#")[1]);
        }

        return types;
    }

    /**
     * A second call with the same name and type replaces the earlier handler, since HashMap.put
     * overwrites. The isAssignableFrom check catches callers that pass a raw Class around the
     * generic bound: it throws IllegalArgumentException and leaves the map unchanged.
     */
    public static synchronized void registerHandler(String name, String type, Class<? extends IObjectDDL> handler) {
        if (IObjectDDL.class.isAssignableFrom(handler)) {
            _registry.put(DBObject.getKey(name, type), handler);
        } else {
            throw new IllegalArgumentException("Class must be instance of IDdlGenerator");
        }
    }

    /**
     * Takes the finished key rather than name and type, so the caller must build it the way
     * DBObject.getKey does. Removing a key that is absent changes nothing.
     */
    public static synchronized void unregisterHandler(String key) {
        _registry.remove(key);
    }

    /**
     * Looks the key up exactly as given, without the space-to-underscore retry that isSupported
     * makes, and returns null when no handler is registered.
     */
    public static synchronized IObjectDDL getInstanceFor(String key) {
        if (_registry.get(key) != null) {
            try {
                // newInstance needs an accessible no-argument constructor. If the class has none,
                // or its constructor throws, the catch below logs at WARNING with the top stack
                // frame as the message and returns null rather than propagating.
                return _registry.get(key).newInstance();
            } catch (Exception e) {
                Logger.getLogger(DDLRegistry.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns true if the key is registered either as given or with every space changed to an
     * underscore. For example, a type part reading MATERIALIZED VIEW misses on the first lookup
     * and then matches the MATERIALIZED_VIEW registration.
     */
    public static synchronized boolean isSupported(String key) {
        if (_registry.get(key) != null) {
            return true;
        } else {
            // String.replace changes every space, including any in the connection-type part of the
            // key.
            key = key.replace(" ", "_");
            return _registry.get(key) != null;
        }
    }

    static {
        // Runs once during class initialisation, so these defaults are present before any outside
        // call can reach the map. The first group is registered under connection type Oracle and
        // the second under Oracle_DBA, and the same type name under each forms two separate keys.
        registerHandler("Oracle", "TABLE", OracleTableDDL.class);
        registerHandler("Oracle", "CONSTRAINT", OracleConstraintDDL.class);
        registerHandler("Oracle", "REFCONSTRAINT", OracleRefConstraintDDL.class);
        registerHandler("Oracle", "INDEX", OracleIndexDDL.class);
        registerHandler("Oracle", "TRIGGER", OracleTriggerDDL.class);
        registerHandler("Oracle", "MATERIALIZED_VIEW", OracleMatViewDDL.class);
        registerHandler("Oracle", "MATERIALIZED_VIEW_LOG", OracleMatViewLogDDL.class);
        registerHandler("Oracle", "VIEW", OracleViewDDL.class);
        registerHandler("Oracle", "FUNCTION", OracleFunctionDDL.class);
        registerHandler("Oracle", "PACKAGE", OraclePackageDDL.class);
        registerHandler("Oracle", "PACKAGE_BODY", OraclePackageBodyDDL.class);
        // Package bodies are registered under both the underscore and the space spelling, so
        // getInstanceFor finds the handler directly for either one, and getTypes reports both.
        registerHandler("Oracle", "PACKAGE BODY", OraclePackageBodyDDL.class);
        registerHandler("Oracle", "PROCEDURE", OracleProcedureDDL.class);
        registerHandler("Oracle", "DATABASE_LINK", OracleDbLinkDDL.class);
        registerHandler("Oracle", "SEQUENCE", OracleSequenceDDL.class);
        registerHandler("Oracle", "TYPE", OracleTypeDDL.class);
        registerHandler("Oracle", "SYNONYM", OracleSynonymnDDL.class);
        registerHandler("Oracle", "DATA", OracleDataDDL.class);
        registerHandler("Oracle", "APEX", OracleApex.class);
        registerHandler("Oracle", "APEX_PAGE", OracleApexPage.class);
        registerHandler("Oracle", "QUEUE_TABLE", OracleQueueTableDDL.class);
        registerHandler("Oracle", "QUEUE", OracleQueueDDL.class);
        registerHandler("Oracle_DBA", "TABLESPACE", OracleTableSpaceDDL.class);
        registerHandler("Oracle_DBA", "DATAFILE", OracleDataFileDDL.class);
        registerHandler("Oracle_DBA", "REDOLOGGROUP", OracleRedoLogGroupDDL.class);
        registerHandler("Oracle_DBA", "ROLLBACK_SEGMENT", OracleRollbackSegmentDDL.class);
        registerHandler("Oracle_DBA", "USER", OracleUserDDL.class);
        registerHandler("Oracle_DBA", "ROLE", OracleRoleDDL.class);
        registerHandler("Oracle_DBA", "PROFILE", OracleProfileDDL.class);
        registerHandler("Oracle_DBA", "RESOURCEMANAGERPLAN", OracleResourceManagerPlanDDL.class);
        registerHandler("Oracle_DBA", "CONSUMERGROUP", OracleConsumerGroupDDL.class);
        registerHandler("Oracle_DBA", "TT_GROUPS", OracleTempTabGroupDDL.class);
    }
}
