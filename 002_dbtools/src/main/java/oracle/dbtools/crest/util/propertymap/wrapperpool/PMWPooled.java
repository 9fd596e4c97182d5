package oracle.dbtools.crest.util.propertymap.wrapperpool;

import oracle.dbtools.crest.util.propertymap.PropertyMapWrapper;

/**
 * PMW funcionality, pooled.
 * Release and make available for next wrap by deselecting wrapper.
 * @see PMWPool
 */
public class PMWPooled extends PropertyMapWrapper {
    /**
     * Null once the pool has declined to keep this wrapper.
     */
    private PMWPool pool = null;

    /**
     * Package-private: only the pool builds the prototype, and other instances come from
     * makeClone.
     */
    PMWPooled(PMWPool pool){
        this.pool = pool;
    }
    public void setPool(PMWPool pool){
        this.pool = pool;
    }

    /**
     * Return this wrapper to its pool, if it still has one.
     */
    public void releaseFromPool(){
        if(pool != null){
            pool.releaseInstance(this);
        }
    }
}
