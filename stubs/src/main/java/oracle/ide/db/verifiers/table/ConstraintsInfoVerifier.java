// Stand-in for the host IDE framework: checks the constraints of a table (their names).
package oracle.ide.db.verifiers.table;

import oracle.ide.db.verifiers.Verifier;

public class ConstraintsInfoVerifier extends Verifier
{
}
