/*
 * Represents a DB2 distinct type that is defined either by a bound Domain object or by a stored
 * domain name. When a domain is bound, its name replaces both the stored domain name and the
 * object's own name, and its data type is used.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.design.Domain;

public class DistinctTypeDB2 extends AbstractStorageObjectDB2
{

  public DistinctTypeDB2()
  {
    super();
  }
  protected String domain;
  private Domain implementedDomain;
  public static final String TYPE_NAME = "DistinctType";

  @Override
  public void showPropertyDialog()
  {
  }

  public String getObjectTypeName()
  {
    return TYPE_NAME;
  }

  @Override
  public String getIDPrefix()
  {
    return "DType";
  }

  public String getDomain()
  {
    // A bound domain wins, so renaming that domain changes what this returns.
    if (implementedDomain != null)
      return implementedDomain.getName();
    return domain;
  }

  public void setDomain(String dom)
  {
    this.domain = dom;
    fireDataFieldChange();
  }

  public MDDataType getDataType()
  {
    // A bound domain supplies the data type; otherwise looks up by the stored domain name, and
    // fails if no domain of that name exists.
    if (implementedDomain != null)
      return implementedDomain.getDataType();
    return ((Domain) getStorageDesign().getDesign().getDomainSet().getByName(domain)).getDataType();
  }

  public String getName()
  {
    if (implementedDomain != null)
      return implementedDomain.getName();
    return super.getName();
  }

  public Domain getImplementedDomain()
  {
    return implementedDomain;
  }

  /**
   * Unlike setDomain, binding a domain fires no change event.
   */
  public void setImplementedDomain(Domain implementedDomain)
  {
    this.implementedDomain = implementedDomain;
  }
}
