/*
 * Recycles PropertyMapWrapper instances for one base/wrappee class pair. getInstance takes a free
 * wrapper or clones a lazily built prototype, binds it to the given object and tracks it as used.
 * releaseInstance unbinds it and either keeps it for reuse or detaches it from the pool.
 */
package oracle.dbtools.crest.model.persistence.xml.storage;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import oracle.dbtools.crest.util.propertymap.PropertyMapWrapper;
import oracle.dbtools.crest.util.propertymap.PropertyTranslator;

public class PMWPool
{
  private Class baseClass = Object.class;
  private Class wrappeeClass = Object.class;

  // used and free PropertyMapWrapper's
  private Stack free = new Stack();
  private Set used = new HashSet();

  /**
   * At most this many released wrappers are kept; with 10, a release that arrives when 10 are
   * already free drops the wrapper instead.
   */
  private int keepInstances = 10;
  private PropertyTranslator[] translators = new PropertyTranslator[0];

  private PropertyMapWrapper prototype = null;

  public PMWPool(Class base, Class wrappee)
  {
    this.baseClass = base;
    this.wrappeeClass = wrappee;
  }

  private PropertyMapWrapper createInstance()
  {
    // called at needs to create new instance
    PropertyMapWrapper pmw = null;
    // The prototype is built once, with the translators set at that moment; calling setTranslators
    // afterwards does not change it.
    if (prototype == null)
    {
      prototype = new PMWPooled(this);
      prototype.setTranslators(translators);
      prototype.setBaseClass(baseClass);
      prototype.setWrappeeClass(wrappeeClass);
    }
    pmw = prototype.makeClone();

    return pmw;
  }

  public PropertyMapWrapper getInstance(Object wrappee)
  {
    PropertyMapWrapper inst = null;

    if (free.isEmpty())
      inst = createInstance();
    else
      inst = (PropertyMapWrapper)free.pop();
    used.add(inst);

    inst.setWrappee(wrappee);
    return inst;
  }

  public void releaseInstance(PropertyMapWrapper inst)
  {
    // called from wrapper
    inst.setWrappee(null);
    used.remove(inst);

    // A wrapper beyond the keep limit has its pool cleared, so a later releaseFromPool on it does
    // nothing.
    if (free.size() < keepInstances)
    {
      free.push(inst);
    }
    else
    {
      // dereference pool from instance -> GC can occur
      if (inst instanceof PMWPooled)
        ((PMWPooled)inst).setPool(null);
    }
  }

  public int getKeepInstances()
  {
    return keepInstances;
  }

  public void setKeepInstances(int amount)
  {
    keepInstances = amount;
  }

  public int getUsedInstanceCount()
  {
    return used.size();
  }

  public int getFreeInstanceCount()
  {
    return free.size();
  }

  public void setTranslators(PropertyTranslator[] pts)
  {
    this.translators = pts;
  }
}
