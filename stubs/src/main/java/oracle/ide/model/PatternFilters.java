// Stand-in for the host IDE framework: include and exclude patterns that choose the files of a content set.
package oracle.ide.model;

import java.util.ArrayList;
import java.util.List;

public class PatternFilters
{
  private final List<String> _includes = new ArrayList<String>();

  public void addInclude(String pattern)
  {
    _includes.add(pattern);
  }
}
