// Stand-in for the host IDE: TextMergeNode.
package oracle.jdeveloper.merge;

public class TextMergeNode
{
}
