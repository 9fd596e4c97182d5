/*
 * Wraps a top view: the view's ID serves as both name and object ID, and the parent is the
 * design's object set. Setting the view registers this placeholder as a listener on the view's
 * model, and on each NAME_CHANGED event the current view ID is stored as the name.
 */
package oracle.dbtools.crest.model.placeholder;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.TopView;

public class TopViewPlaceHolder
  extends PlaceHolder
  implements ObjectListener
{
  /**
   * Must be set before getName is called, since getName reads it without a null check.
   */
  private TopView view;
  
  public TopViewPlaceHolder(DesignPart designPart)
  {
    super(designPart);
  }
  
  public TopViewPlaceHolder(DesignPart designPart, TopView view)
  {
    super(designPart);
    this.view = view;
    setObject(view);
    view.getModel().addObjectListener(this);
  }
  
  public void setTopView(TopView dpv)
  {
    view = dpv;
    setObject(dpv);
    dpv.getModel().addObjectListener(this);
  }
  
  public TopView getTopView()
  {
    return view;
  }
  
  public String getName()
  {
    return view.getViewID();
  }
  
  public boolean hasAlternatePaths()
  {
    return false;
  }
  
  public Object getParent()
  {
    return getDesignObjectSet();
  }
  
  public void changed(DesignObject source, ObjectChangeEvent event)
  {
    if (event.isType(ObjectChangeEvent.NAME_CHANGED)) {
      // Copies the view's ID into the name stored by the base setName.
      setName(getName());
    }
  }
  
  public String getObjectID()
  {
    // With a view, its ID is returned; otherwise the base GUID is used and also recorded through
    // setObjectID.
    if (view != null) {
      return view.getViewID();
    }
    String id = super.getObjectID();
    setObjectID(id);
    return id;
  }
}
