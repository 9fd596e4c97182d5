package oracle.dbtools.crest.util.propertymap.wrapperpool;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import oracle.dbtools.crest.util.propertymap.PropertyMapWrapper;
import oracle.dbtools.crest.util.propertymap.PropertyTranslator;

/**
 * Pool of PMW objects.
 * @see PMWPoolMap
 */
public class PMWPool {
    private Class baseClass = Object.class;
    private Class wrappeeClass = Object.class;

    /**
     * Released wrappers wait here for reuse; the most recently released one is handed out first.
     */
    private Stack free = new Stack();
    private Set used = new HashSet();

    /**
     * Upper bound on idle wrappers kept in the free stack; extra released wrappers are dropped.
     */
    private int keepInstances = 10; //default

    private PropertyTranslator[] translators = new PropertyTranslator[0];
    /**
     * Created lazily on first demand and then cloned, so translators set after that point do not
     * reach new instances.
     */
    private PropertyMapWrapper prototype = null;

    /**
     * Constructor.
     * @param baseClass base class for PMW objects.
     * @param wrappeeClass pooled objects wrap objects of this class.
     */
    public PMWPool(Class baseClass, Class wrappeeClass){
        this.baseClass = baseClass;
        this.wrappeeClass = wrappeeClass;
    }

    /**
     * Create new PMW instance as a clone of the pool's prototype.
     * @return initialized instance of PMW
     */
    private PropertyMapWrapper createInstance(){
        PropertyMapWrapper pmw = null;
        // The prototype only serves as a template and is never handed out itself.
        if(prototype == null){
            prototype = new PMWPooled(this);
            prototype.setTranslators(translators);
            prototype.setBaseClass(baseClass);
            prototype.setWrappeeClass(wrappeeClass);
        }
        return prototype.makeClone();
    }

    /**
     * Get a PMW from pool to wrap object.
     * @param wrappee object to wrap
     * @return PMW with name mapping and wrapping set.
     */
    public PropertyMapWrapper getInstance(Object wrappee){
        PropertyMapWrapper pmw = null;

        // An empty free stack means a new clone; otherwise the most recently released wrapper is
        // reused.
        if(free.isEmpty() == true){
            pmw = createInstance();
        }
        else{
            pmw = (PropertyMapWrapper)free.pop();
        }

        // Tracked so getUsedInstanceCount reflects wrappers handed out but not yet released.
        used.add(pmw);

        //setup new wrappee
        pmw.setWrappee(wrappee);

        return pmw;
    }

    /**
     * Return a PMW for reuse.
     * @param pmw wrapper to release
     */
    public void releaseInstance(PropertyMapWrapper pmw){
        // Clearing the wrappee first keeps a pooled wrapper from holding on to the last wrapped
        // object.
        pmw.setWrappee(null);
        
        used.remove(pmw);

        // With keepInstances at 10, the eleventh release onward is not pushed, and the wrapper
        // becomes collectable once callers drop it.
        if(free.size() < keepInstances){
            free.push(pmw);
        }
        else{
            //release circular ref, to allow object to GC
            if(pmw instanceof PMWPooled){
                ((PMWPooled)pmw).setPool(null);
            }
        }
    }

    /**
     * Size of pool. Number of objects to keep available when not used.
     * Allows sharing of objects when many of the same type are being wrapped.
     * @return size of the pool
     */
    public int getKeepInstances() {
        return keepInstances;
    }

    /**
     * Size of pool. Number of objects to keep available when not used.
     * Allows sharing of objects when many of the same type are being wrapped.
     * @param keepInstances size of the pool
     */
    public void setKeepInstances(final int keepInstances) {
        this.keepInstances = keepInstances;
    }

    /**
     * Get number of objects currently used.
     * @return number of objects currently used, not including ones reusing free list.
     */
    public int getUsedInstanceCount(){
        return used.size();
    }

    /**
     * Number of objects released and currently available for reuse.
     * @return number of free objects available for reuse.
     */
    public int getFreeInstanceCount(){
        return free.size();
    }

    /**
     * Only affects the prototype if it has not been created yet.
     */
    public void setTranslators(PropertyTranslator[] translators) {
        this.translators = translators;
    }

}
