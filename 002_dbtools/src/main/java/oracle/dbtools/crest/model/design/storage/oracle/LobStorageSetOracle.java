package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

/**
 * StorageObjectCollection implementation of LOB Storage objects for Oracle Storage
 * Design elements.
 *
 */
public abstract class LobStorageSetOracle extends StorageObjectSet implements StorageObjectSetOracle {

  /**
   * Typed empty array handed out by getProtoTypeArray, so the element type of arrays built from
   * this set is LobStorageOracle. It is shared across all instances, which is harmless because a
   * zero-length array cannot be modified.
   */
  private static final Object[] PROTO_ARRAY = new LobStorageOracle[0];

  /**
   * Constructor.
   */
  public LobStorageSetOracle() {
    super();
  }

  /**
   * Creates a new LobStorageOracle and registers it with this collection.
   * A call to this method is equivalent to calling
   * <code>createLobStorage(null)</code>
   *
   * @return  the newly created LobStorageOracle object.
   */
  public LobStorageOracle createLobStorage() {
    // A null ID is passed straight through to createElement.
    return createLobStorage(null);
  }

  /**
   * Creates a new LobStorageOracle and registers it with this collection.
   *
   * @param  objectID
   *             the initial value for the object's ID.
   *
   * @return  the newly created LobStorageOracle object.
   */
  public LobStorageOracle createLobStorage(String objectID) {
    // The cast assumes the concrete subclass's createElement returns a LobStorageOracle.
    return (LobStorageOracle) createElement(objectID);
  }

  @Override
  public String getDefaultNamePrefix() {
    // Prefix used when generating default names for new LOB storage elements.
    return "LS";
  }

  @Override
  public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }

}
