// Stand-in for the host IDE framework: SequencePanelLibrary.
package oracle.ideimpl.db.ora;

public class SequencePanelLibrary
{
}
