// Stand-in for the host IDE framework: the library of editor panels for procedures, registered with a database editor factory.
package oracle.ideimpl.db.ora;

public class ProcedurePanelLibrary
{
}
