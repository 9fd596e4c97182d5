// Stand-in for the host IDE framework: ProcedurePanelLibrary.
package oracle.ideimpl.db.ora;

public class ProcedurePanelLibrary
{
}
