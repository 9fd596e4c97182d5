package oracle.dbtools.crest.util.propertymap.wrapperpool;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.util.propertymap.PropertyMapWrapper;

/**
 * Global store for pools of PMW objects, one pool per wrappee class.
 * <p>
 * Pooling lets wrapper instances be reused instead of being created
 * for every object that is wrapped.
 * </p>
 * see {@link oracle.dbtools.crest.util.propertymap.PropertyMapWrapper}
 *
 */
public class PMWPoolMap {

    private Map pmwPools = new HashMap();
    /**
     * Lazily created singleton; getInstance has no synchronization, so concurrent first calls may
     * create separate instances.
     */
    private static PMWPoolMap instance = null;

    private PMWPoolMap() {
    }

    /**
     * Package-private so tests get an isolated map without touching the global instance.
     */
    static PMWPoolMap createInstanceForTestingOnly() {
        return new PMWPoolMap();
    }

    /**
     * Get global instance of PMWPoolMap.
     *
     * @return global instance of PMWPoolMap.
     */
    public static PMWPoolMap getInstance() {
        if (instance == null) {
            instance = new PMWPoolMap();
        }
        return instance;
    }

    /**
     * Delete global instance of the PMWPoolMap.
     * Pass to next getInstance to re-create.
     */
    public static void clearInstance() {
        // The next getInstance builds a fresh map with no pools; wrappers obtained earlier still
        // refer to their old pools.
        instance = null;
    }

    /**
     * Get a pooled PMW instance for the given wrappee class, using Object as base class.
     *
     * @param wrappeeClass class of the wrapped object; pools are keyed by it.
     * @param wrappee object to wrap
     * @return PMW wrapping the given object.
     */
    public PropertyMapWrapper getInstance(Class wrappeeClass, Object wrappee) {
        // Pools are keyed by wrappee class alone, so baseClass only matters when the pool is first
        // created.
        return getInstance(wrappeeClass, Object.class, wrappee);

    }

    /**
     * Get instance from pool of the wrappee class.
     *
     * @param wrappeeClass class of the wrapped object; pools are keyed by it.
     * @param baseClass    base class for the PMWs when a new pool is created.
     * @param wrappee      object wrapped.
     * @return PMW wrapping the given object.
     */
    public PropertyMapWrapper getInstance(Class wrappeeClass, Class baseClass, Object wrappee) {
        return getPool(wrappeeClass, baseClass).getInstance(wrappee);
    }

    /**
     * Return PMW instance for reuse.
     */
    public void releaseInstance(PropertyMapWrapper pmw) {
        // Wrappers that are not PMWPooled are ignored and never reach a pool.
        if (pmw instanceof PMWPooled) {
            PMWPooled pmwPooled = (PMWPooled) pmw;
            // wrapper instance can be of user defined. However, the handle we
            //  release need to be Object instance
            getPool(pmwPooled.getWrappeeClass(), Object.class).releaseInstance(pmwPooled);
        }
    }

    /**
     * Creates the pool on first use of a wrappee class; later calls return it whatever baseClass
     * they pass.
     */
    private PMWPool getPool(Class wrappeeClass, Class baseClass) {
        if (pmwPools.containsKey(wrappeeClass) == false) {
            createPool(wrappeeClass, baseClass);
        }

        return (PMWPool) pmwPools.get(wrappeeClass);
    }

    /**
     * Create new PMWPool for the wrappee class, replacing any existing one.
     *
     * @param baseClass    base class for PMWs.
     * @param wrappeeClass class of the wrapped objects.
     * @return initialized PMWPool
     */
    public PMWPool createPool(Class wrappeeClass, Class baseClass) {
        PMWPool pool = new PMWPool(baseClass, wrappeeClass);
        // Replaces any existing pool for the class, abandoning its free and used wrappers.
        pmwPools.put(wrappeeClass, pool);
        return pool;
    }

    /**
     * Discard all pools.
     */
    public void clearPMWPoolMap() {
        // Wrappers still in use keep references to their old pools.
        pmwPools.clear();
    }

    Map getPmwPools() {
        return pmwPools;
    }
}
