// Stand-in for the host IDE's compare library: makes the view comparing a model's two texts.
package oracle.javatools.compare;

import java.io.IOException;

import oracle.javatools.compare.view.text.TextCompareView;

public class CompareViewFactory
{
  public static CompareView createCompareView(CompareModel model) throws CompareFailedException
  {
    try
    {
      return new TextCompareView(model.getLeftName(), model.readLeft(), model.getRightName(), model.readRight());
    }
    catch (IOException e)
    {
      throw new CompareFailedException(e);
    }
  }
}
