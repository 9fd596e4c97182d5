// Stand-in for the host IDE framework: the verifier of an index edited on its own (not inside its table).
package oracle.ide.db.verifiers.index;

import oracle.ide.db.verifiers.table.IndexInfoVerifier;

public class AbstractTopLevelIndexVerifier extends IndexInfoVerifier
{
}
