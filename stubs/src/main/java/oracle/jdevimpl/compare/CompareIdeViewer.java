// Stand-in for the host IDE: CompareIdeViewer.
package oracle.jdevimpl.compare;

public class CompareIdeViewer
{
}
