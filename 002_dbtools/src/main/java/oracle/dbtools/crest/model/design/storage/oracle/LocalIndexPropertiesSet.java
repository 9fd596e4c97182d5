package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class LocalIndexPropertiesSet extends StorageObjectSet {

  private static final Object[] PROTO_ARRAY = new LocalIndexProperties[0];

  /**
   * Constructor.
   */
  public LocalIndexPropertiesSet() {
    super();
  }

  public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }

  /**
   * Creates a new LocalIndexProperties and registers it with this collection.
   *
   * @return  the newly created LocalIndexProperties object.
   */
  public LocalIndexProperties createLocalIndexProperties() {
    return createLocalIndexProperties(null);
  }

  /**
   * Creates a new LocalIndexProperties and registers it with this collection.
   *
   * @param  objectID
   *             the initial value for the object's ID.
   *
   * @return  the newly created LocalIndexProperties object.
   */
  public LocalIndexProperties createLocalIndexProperties(String objectID) {
    return (LocalIndexProperties) createElement(objectID);
  }

  public ModelIDObject createElement(String objectID) {
    LocalIndexProperties ri = new LocalIndexProperties();
    // The storage design is set before the ID and name so that anything relying on it during setup
    // can already see it.
    ri.setStorageDesign(getStorageDesign());

    ri.setObjectID(objectID);
    ri.setName(createName());
    ri.setDesign(getDesign());
    // The new element is registered in this set before it is returned.
    this.add(ri);
    return ri;
  }

  public String getDefaultNamePrefix() {
    return "LIP";
  }

  /**
   * Gets existing local properties or creates new one if not found.
   *
   * @param  partition
   * @param  index
   *
   * @return  corresponding local index properties.
   */
  public LocalIndexProperties getOrCreateLocalIndexPropertiesFor(StorageObject partition,
      StorageObject index) {
    LocalIndexProperties result = null;

    Iterator iter = this.getElementsList().iterator();

    while (iter.hasNext()) {
      LocalIndexProperties ri = (LocalIndexProperties) iter.next();

      // Matching is by identity, not equals, so the same partition and index objects must be
      // passed in. null matches null.
      if ((ri.getPartition() == partition) && (ri.getIndex() == index)) {
        result = ri;

        break;
      }
    }

    // A missing pair is created and added to the set, so repeated calls for the same pair return
    // the same object.
    if (result == null) {
      result = createLocalIndexProperties();
      result.setPartition(partition);
      result.setIndex(index);
    }

    return result;
  }

  /**
   * Gets corresponding local index properties.
   *
   * @param  partition
   * @param  index
   *
   * @return  corresponding local index properties or null.
   */
  public LocalIndexProperties getLocalIndexPropertiesFor(StorageObject partition,
      StorageObject index) {
    LocalIndexProperties result = null;

    Iterator iter = this.getElementsList().iterator();

    while (iter.hasNext()) {
      LocalIndexProperties ri = (LocalIndexProperties) iter.next();

      // Identity comparison, as in getOrCreateLocalIndexPropertiesFor; this method never creates
      // an element.
      if ((ri.getPartition() == partition) && (ri.getIndex() == index)) {
        result = ri;

        break;
      }
    }

    return result;
  }
}
