/*
 * Holds DB2 distinct types. Each is created with the storage design, an ID, a generated name whose
 * default prefix is DistinctType, and the design, then added to the set. The set can also find the
 * type that matches a domain by name.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class DistinctTypeSetDB2 extends StorageObjectSet
{

  public static final Object[] PROTO_ARRAY = new DistinctTypeDB2[0];

  public DistinctTypeDB2 createDistinctType()
  {
    return createDistinctType(null);
  }

  public DistinctTypeDB2 createDistinctType(String id)
  {
    return (DistinctTypeDB2) createElement(id);
  }

  @Override
  public ModelIDObject createElement(String id)
  {
    DistinctTypeDB2 s = new DistinctTypeDB2();
    s.setStorageDesign(getStorageDesign());
    s.setObjectID(id);
    s.setName(createName());
    s.setDesign(getDesign());
    add(s);
    return s;
  }

  @Override
  public String getDefaultNamePrefix()
  {
    return DistinctTypeDB2.TYPE_NAME;
  }

  @Override
  public Object[] getProtoTypeArray()
  {
    return PROTO_ARRAY;
  }

  /**
   * Returns the first type whose domain name equals the given domain's name, ignoring case, or
   * null when none matches. dom must not be null, because its name is read on every comparison.
   */
  public DistinctTypeDB2 getDistinctType(Domain dom)
  {
    for (Iterator it = iterator(); it.hasNext();)
    {
      DistinctTypeDB2 dt = (DistinctTypeDB2) it.next();
      // A distinct type with neither a bound domain nor a stored domain name is skipped.
      if (dt.getDomain() != null && dt.getDomain().equalsIgnoreCase(dom.getName()))
        return dt;
    }
    return null;
  }
}
