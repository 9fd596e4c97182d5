// Stand-in for the host IDE framework: PackagePanelLibrary.
package oracle.ideimpl.db.ora;

public class PackagePanelLibrary
{
}
