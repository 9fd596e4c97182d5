/*
 * Oracle-specific proxy for a type element in a storage design; both constructors only pass their
 * arguments on to TypeElementProxy.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TypeElementProxy;

public class TypeElementProxyOracle extends TypeElementProxy {

  public TypeElementProxyOracle(
    final TypeElement typ_elem,
    final StorageDesign design) {
    super(typ_elem, design);
  }                                    // constructor

  /**
   * Builds the proxy from a design, a long name and a proxy ID instead of a TypeElement object.
   */
  public TypeElementProxyOracle(final Design design, String longName, String proxyID, final StorageDesign storageDesign) {
    super(design,longName,proxyID, storageDesign);
  }
}
