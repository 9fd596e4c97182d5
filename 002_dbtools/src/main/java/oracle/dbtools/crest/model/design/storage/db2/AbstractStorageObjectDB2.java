/*
 * Provides the shared base for DB2 storage objects. It gives typed access to the owning DB2
 * storage design and defines three identifier verifiers, which the static initializer builds once.
 * Each verifier uses PVCompoundAND to combine a starting-character check with a length check.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.propertyholder.PVCompoundAND;
import oracle.dbtools.crest.model.propertyholder.PVStringLength;
import oracle.dbtools.crest.model.propertyholder.PVStringStartsChar;
import oracle.dbtools.crest.model.propertyholder.PropertyVerifier;

public abstract class AbstractStorageObjectDB2 extends StorageObject
{

  public AbstractStorageDesignDB2 getStorageDesignDB2()
  {
    // The cast throws ClassCastException if this object's storage design is not a DB2 design.
    return (AbstractStorageDesignDB2) getStorageDesign();
  }

  static public final PropertyVerifier LONG_DB2_IDENTIFIER_VERIFIER;

  static public final PropertyVerifier SHORT_DB2_IDENTIFIER_VERIFIER;

  static public final PropertyVerifier SIX_CHARS_IDENTIFIER_VERIFIER;

  static
  {
    // The three verifiers differ only in the first PVStringLength argument, which is 18, 8 and 6
    // respectively. Each one passes 1 as the second argument.
    PVCompoundAND longVerifier = new PVCompoundAND();
    longVerifier.add(new PVStringStartsChar());
    longVerifier.add(new PVStringLength(18, 1));
    LONG_DB2_IDENTIFIER_VERIFIER = longVerifier;

    PVCompoundAND shortVerifier = new PVCompoundAND();
    shortVerifier.add(new PVStringStartsChar());
    shortVerifier.add(new PVStringLength(8, 1));
    SHORT_DB2_IDENTIFIER_VERIFIER = shortVerifier;

    PVCompoundAND sixCharsVerifier = new PVCompoundAND();
    sixCharsVerifier.add(new PVStringStartsChar());
    sixCharsVerifier.add(new PVStringLength(6, 1));
    SIX_CHARS_IDENTIFIER_VERIFIER = sixCharsVerifier;
  }

}
