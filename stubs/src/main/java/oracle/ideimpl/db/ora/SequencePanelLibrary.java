// Stand-in for the host IDE framework: the library of editor panels for sequences, registered with a database editor factory.
package oracle.ideimpl.db.ora;

public class SequencePanelLibrary
{
}
