/*
 * Contract for a connection between a source and a target design object. Its view lookups take a
 * DesignPartView, so one connection can have a distinct top view per design part view, and
 * getAllViews lists them. As a TopViewListener it is also notified by top views.
 */
package oracle.dbtools.crest.model.design;

import java.util.List;

import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.TopViewListener;

public interface ConnectionInterface extends TopViewListener
{
  public void setSourceTopView(TopView topView);

  public void setTargetTopView(TopView topView);

  public TopView getTargetTopView(DesignPartView designPartView);

  public TopView getSourceTopView(DesignPartView designPartView);
  
  public TopView getViewFor(DesignPartView designPartView);

  public DesignObject getObject();

  public DesignObject getSourceObject();

  public DesignObject getTargetObject();

  public void removeTopView(TopView topView);
  
  public List getAllViews();

  public void restoreTopView(TopView topView,
                             TopView targetTopView,
                             TopView sourceTopView);
}
