// Stand-in for the host IDE framework: checks the owner and name of a table.
package oracle.ide.db.verifiers.table;

import oracle.ide.db.verifiers.SchemaObjectInfoVerifier;

public class TableInfoVerifier extends SchemaObjectInfoVerifier
{
}
