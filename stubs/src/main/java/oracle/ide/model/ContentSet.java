// Stand-in for the host IDE framework: the folders of a project that hold one kind of content, and the patterns that choose its files.
package oracle.ide.model;

import oracle.ide.net.URLPath;

public class ContentSet
{
  private final URLPath _path = new URLPath();
  private final PatternFilters _filters = new PatternFilters();

  public URLPath getURLPath()
  {
    return _path;
  }

  public PatternFilters getPatternFilters()
  {
    return _filters;
  }
}
