// Stand-in for the host IDE: BaseCompareEditor.
package oracle.jdevimpl.compare;

public class BaseCompareEditor
{
}
