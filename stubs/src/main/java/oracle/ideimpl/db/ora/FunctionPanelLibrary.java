// Stand-in for the host IDE framework: FunctionPanelLibrary.
package oracle.ideimpl.db.ora;

public class FunctionPanelLibrary
{
}
