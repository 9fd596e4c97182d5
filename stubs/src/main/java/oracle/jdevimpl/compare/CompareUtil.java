// Stand-in for the host IDE's compare tool: makes the invocation and the model of a compare of two contributors.
package oracle.jdevimpl.compare;

import java.io.StringReader;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.compare.CompareModel;
import oracle.jdeveloper.compare.StreamType;
import oracle.jdeveloper.merge.TextMergeNodeContributor;

public class CompareUtil
{
  public static CompareInvocation createInvocationContext(TextMergeNodeContributor left, TextMergeNodeContributor right,
                                                          StreamType type)
  {
    return new CompareInvocation(type);
  }

  /** The model over the texts the two buffers hold now. */
  public static CompareModel createCompareModel(TextMergeNodeContributor left, TextMergeNodeContributor right,
                                                CompareInvocation invocation)
  {
    return new CompareModel(left.getName(), new StringReader(textOf(left)), right.getName(), new StringReader(textOf(right)));
  }

  private static String textOf(TextMergeNodeContributor c)
  {
    TextBuffer tb = c.getTextBuffer();
    return tb.getString(0, tb.getLength());
  }
}
