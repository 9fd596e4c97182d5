/*
 * Base for Oracle storage objects. It supplies two shared identifier verifiers, built once in a
 * static block, and typed access to the Oracle storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.propertyholder.PVCompoundAND;
import oracle.dbtools.crest.model.propertyholder.PVStringLength;
import oracle.dbtools.crest.model.propertyholder.PVStringStartsChar;
import oracle.dbtools.crest.model.propertyholder.PropertyVerifier;

public abstract class AbstractStorageObjectOracle extends StorageObject
{
    /**
     * Verifies a full length Oracle identifier
     */
    public static final PropertyVerifier LONG_ORACLE_IDENTIFIER_VERIFIER;

    /**
     * Verifies a short length Oracle identifier (at most 8 characters).
     */
    public static final PropertyVerifier SHORT_ORACLE_IDENTIFIER_VERIFIER;

    /*
     * Initialize verifiers
     */
    static
    {
        // Each verifier ANDs a starts-with-a-character check with a length check. The long one
        // uses the bound 30 where the short one uses 8.
        PVCompoundAND verifier1 = new PVCompoundAND();
        verifier1.add(new PVStringStartsChar());
        verifier1.add(new PVStringLength(30, 1));
        LONG_ORACLE_IDENTIFIER_VERIFIER = verifier1;
        PVCompoundAND verifier2 = new PVCompoundAND();
        verifier2.add(new PVStringStartsChar());
        verifier2.add(new PVStringLength(8, 1));
        SHORT_ORACLE_IDENTIFIER_VERIFIER = verifier2;
    }

    public StorageDesignOracle getStorageDesignOracle()
    {
        // The cast fails if the object belongs to a non-Oracle storage design.
        return (StorageDesignOracle) getStorageDesign();
    }

}
