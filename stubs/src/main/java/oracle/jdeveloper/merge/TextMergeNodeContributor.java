// Stand-in for the host IDE: TextMergeNodeContributor.
package oracle.jdeveloper.merge;

public class TextMergeNodeContributor
{
}
