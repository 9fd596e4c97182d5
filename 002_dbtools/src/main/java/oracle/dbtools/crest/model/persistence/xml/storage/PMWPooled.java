package oracle.dbtools.crest.model.persistence.xml.storage;

import oracle.dbtools.crest.util.propertymap.PropertyMapWrapper;

/**
 * A wrapper that returns itself to the pool it came from; once the pool reference is null,
 * releasing does nothing.
 */
public class PMWPooled extends PropertyMapWrapper
{
  private PMWPool pool = null;

  PMWPooled(PMWPool pool)
  {
    super();
    setPool(pool);
  }

  public void setPool(PMWPool pool)
  {
    this.pool = pool;
  }

  /**
   * Call this method to release the instance to the pool. It may be reused later depending on the count of unused
   * instances and 'keep' configuration.
   */
  public void releaseFromPool()
  {
    // The pool is null after it decided not to keep this instance, so a second release is ignored.
    if (pool != null)
      pool.releaseInstance(this);
  }
}
