/*
 * Models a directed link between two multidimensional objects, a source at index 0 and a
 * destination at index 1, and keeps per-diagram view state for it. Setting an end adds that end's
 * inner Connection to the new object, removes it from the old one and fires an endpoint-changed
 * event. Once both ends are set outside design loading, the multidimensional design processes the
 * link. Each DesignPartView gets a dpvInfo entry holding the source view, the target view and the
 * link's own view, and addTVLink draws a TVLink once both end views are known.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.multidimensional.AbstractMDTV;
import oracle.dbtools.crest.swingui.multidimensional.TVLink;

public class Link extends AbstractMDObject implements ConnectionInterface {
  public static final Object[] CONNECTION_PROTO_ARRAY = new Link.Connection[0];
  public static final int SOURCE = 0;
  public static final int DESTINATION = 1;
  /**
   * Endpoints indexed by SOURCE and DESTINATION; CONNECTIONS below pairs each index with the
   * Connection object that setMDObject adds to that endpoint.
   */
  private final AbstractMDObject[] MD_OBJECTS = new AbstractMDObject[2];
  private final Link.Connection[] CONNECTIONS = { new SourceConnection(), new DestinationConnection() };

  /**
   * Copies of the endpoints written only by setSourceMDObject and setTargetMDObject; setMDObject
   * and remove leave them as they are, so they can differ from getMDObject.
   */
  private AbstractMDObject source;
  private AbstractMDObject destination;

  /**
   * One dpvInfo per DesignPartView, created on first lookup by getDPVInfoFor.
   */
  private Collection dpvCol = new ArrayList();

  /**
   * Optional rollup link, set by addRollupLink or by LinkSet.createLink, and removed together with
   * this link.
   */
  private RollupLink rollupLink;

  /**
   * Index must be SOURCE or DESTINATION, or the array access throws. Setting the same object
   * returns with no event. Otherwise the old endpoint gives up this end's connection before the
   * new one receives it, and null simply detaches the end.
   */
  public void setMDObject(int index, AbstractMDObject object) {
    if (this.MD_OBJECTS[index] == object) {
      return;
    }
    if (this.MD_OBJECTS[index] != null) {
      if (this.MD_OBJECTS[SOURCE] != this.MD_OBJECTS[DESTINATION]) {
      }
      this.MD_OBJECTS[index].remove(this.CONNECTIONS[index]);
    }

    if (object != null)
      object.add(this.CONNECTIONS[index]);
    this.MD_OBJECTS[index] = object;
    this.fireChange(ObjectChangeEvent.RELATION_ENDPOINT_CHANGED);
  }

  public AbstractMDObject getMDObject(int index) {
    return this.MD_OBJECTS[index];
  }

  public AbstractMDObject getTargetMDObject() {
    return this.getMDObject(1);
  }

  /**
   * Also updates the destination field. When the target really changes, every cached target view
   * is dropped and unlistened, so getTargetTV looks the view up again for the new object.
   */
  public void setTargetMDObject(AbstractMDObject object) {
    AbstractMDObject old = getTargetMDObject();
    setMDObject(DESTINATION, object);
    setDestination(object);
    // make the TV null
    if (old != object && old != null) {
      clearTargetTV();
    }
    // Processing waits until both ends are set and is skipped while the design is loading.
    if (getSourceMDObject() != null && getTargetMDObject() != null && !getDesign().isLoading()) {
      getDesign().getMultidimensionalDesign().processNewLink(this);
    }
  }

  public AbstractMDObject getSourceMDObject() {
    return this.getMDObject(0);
  }

  /**
   * Mirror of setTargetMDObject for the source end, updating the source field and clearing cached
   * source views.
   */
  public void setSourceMDObject(AbstractMDObject object) {
    AbstractMDObject old = getSourceMDObject();
    setMDObject(SOURCE, object);
    setSource(object);
    // make the TV null
    if (old != object && old != null) {
      clearSourceTV();
    }

    if (getSourceMDObject() != null && getTargetMDObject() != null && !getDesign().isLoading()) {
      getDesign().getMultidimensionalDesign().processNewLink(this);
    }
  }

  /**
   * Only entries with both a diagram and a link view are touched; their source and target view
   * references and the entries themselves stay.
   */
  public void removeAllViews() {
    for (Iterator i = this.dpvCol.iterator(); i.hasNext();) {
      Link.dpvInfo lInfo = (Link.dpvInfo) i.next();
      if (lInfo.dpv != null && lInfo.tv != null) {
        lInfo.dpv.unregisterFromTreemodel(lInfo.tv);
        lInfo.dpv.getWorkSpace().removeConnection(this);
        lInfo.tv = null;
      }
    }
  }

  /**
   * Stops listening to each cached source view and forgets it, so the next getSourceTV resolves it
   * again.
   */
  public void clearSourceTV() {
    for (Iterator i = this.dpvCol.iterator(); i.hasNext();) {
      Link.dpvInfo lInfo = (Link.dpvInfo) i.next();
      if (lInfo.sourceTV != null)
        lInfo.sourceTV.removeTopViewListener(this);
      lInfo.sourceTV = null;
    }
  }

  public void clearTargetTV() {
    for (Iterator i = this.dpvCol.iterator(); i.hasNext();) {
      Link.dpvInfo lInfo = (Link.dpvInfo) i.next();
      if (lInfo.targetTV != null)
        lInfo.targetTV.removeTopViewListener(this);
      lInfo.targetTV = null;
    }
  }

  /**
   * Searches by identity and never returns null: a missing entry is created and added, so even
   * read-only lookups such as getViewFor grow dpvCol.
   */
  public Link.dpvInfo getDPVInfoFor(DesignPartView w) {
    Link.dpvInfo lInfo = null;
    for (Iterator i = this.dpvCol.iterator(); i.hasNext();) {
      lInfo = (Link.dpvInfo) i.next();
      if (lInfo.dpv == w)
        break;
      // Reset after a non-match so that lInfo is null when the loop ends without a hit, including
      // on an empty collection.
      lInfo = null;
    }
    if (lInfo == null) {
      lInfo = new Link.dpvInfo();
      lInfo.dpv = w;
      this.dpvCol.add(lInfo);
    }
    return lInfo;
  }

  public TopView getViewFor(DesignPartView w) {
    Link.dpvInfo lInfo = getDPVInfoFor(w);
    return lInfo.tv;
  }

  /**
   * Resolves the source view lazily as the source object's first view in this diagram, then
   * listens to it and tries to draw the link. Returns null while the source is unset or has no
   * view there.
   */
  public AbstractMDTV getSourceTV(DesignPartView w) {
    Link.dpvInfo lInfo = getDPVInfoFor(w);
    if (lInfo.sourceTV == null && getSourceMDObject() != null) {
      lInfo.sourceTV = (AbstractMDTV) getSourceMDObject().getFirstViewForDPV(w);
      if (lInfo.sourceTV != null) {
        lInfo.sourceTV.addTopViewListener(this);
        addTVLink(lInfo);
      }
    }
    return lInfo.sourceTV;
  }

  public AbstractMDTV getTargetTV(DesignPartView w) {
    Link.dpvInfo lInfo = getDPVInfoFor(w);
    if (lInfo.targetTV == null && getTargetMDObject() != null) {
      lInfo.targetTV = (AbstractMDTV) getTargetMDObject().getFirstViewForDPV(w);
      if (lInfo.targetTV != null) {
        lInfo.targetTV.addTopViewListener(this);
        addTVLink(lInfo);
      }
    }
    return lInfo.targetTV;
  }


  /**
   * First case: no link view yet but both end views and the diagram are known, so a new 100 by 100
   * TVLink is created, listens to this model and joins the tree model. Second case: a link view
   * exists but has no edge, for example after setSourceTV removed it, so the edge is added again.
   * While the application is loading, no edge is added in either case.
   */
  public void addTVLink(Link.dpvInfo lInfo) {
    if (lInfo.tv == null && lInfo.sourceTV != null && lInfo.targetTV != null && lInfo.dpv != null) {
      TVLink link = new TVLink(getDesign().getAppView(), lInfo.dpv);
      link.setModel(this);
      link.setSize(new Dimension(100, 100));
      addObjectListener(link);
      lInfo.dpv.registerForTreemodel(link);

      if(!ApplicationView.loading) {
        link.addConnection();
      } 
    } else if (lInfo.tv != null && lInfo.sourceTV != null && lInfo.targetTV != null
               && lInfo.dpv != null) {
      if(((TVLink) lInfo.tv).getEdge() == null && !ApplicationView.loading) {
        ((TVLink) lInfo.tv).addConnection();
      } 
    }
  }

  /**
   * A null view is ignored. If the source is still unset, the view's model becomes the source,
   * which must be an AbstractMDObject. A previous source view in the same diagram first loses the
   * link edge and this listener; then addTVLink redraws with the new view.
   */
  public void setSourceTV(AbstractMDTV tv) {
    if (tv != null) {
      if (getSourceMDObject() == null) {
        setSourceMDObject((AbstractMDObject) tv.getModel());
      }
      Link.dpvInfo lInfo = getDPVInfoFor(tv.getDesignPartView());
      if (lInfo.sourceTV != null) {
        if (lInfo.tv != null) {
          ((TVLink) lInfo.tv).removeConnection();

        }
        lInfo.sourceTV.removeTopViewListener(this);
      }
      lInfo.sourceTV = tv;
      lInfo.sourceTV.addTopViewListener(this);
      addTVLink(lInfo);
    }
  }

  /**
   * Same steps as setSourceTV, applied to the target end.
   */
  public void setTargetTV(AbstractMDTV tv) {
    if (tv != null) {
      if (getTargetMDObject() == null) {
        setTargetMDObject((AbstractMDObject) tv.getModel());
      }
      Link.dpvInfo lInfo = getDPVInfoFor(tv.getDesignPartView());
      if (lInfo.targetTV != null) {
        if (lInfo.tv != null) {
          ((TVLink) lInfo.tv).removeConnection();
        }
        lInfo.targetTV.removeTopViewListener(this);
      }
      lInfo.targetTV = tv;
      lInfo.targetTV.addTopViewListener(this);
      addTVLink(lInfo);
    }
  }

  /**
   * True only when both endpoints are set, whatever the views are.
   */
  public boolean isValid() {
    return (getMDObject(0) != null && getMDObject(1) != null);
  }


  public Link.Connection getConnection(int index) {
    return this.CONNECTIONS[index];
  }

  public Link.Connection getSourceConnection() {
    return this.getConnection(0);
  }

  public Link.Connection getTargetConnection() {
    return this.getConnection(1);
  }

  public Link(DesignPart part) {
    super(part);
  }

  public void setTopView(TopView t) {
    addTopView(t);
  }

  /**
   * Returns the first recorded link view in dpvCol order, or null when no diagram shows the link.
   */
  public TopView getTopView() {
    TopView t = null;
    for (Iterator i = this.dpvCol.iterator(); i.hasNext();) {
      Link.dpvInfo lInfo = (Link.dpvInfo) i.next();
      if (lInfo.tv != null) {
        t = lInfo.tv;
        break;
      }
    }
    return t;
  }

  /**
   * Only one link view is allowed per diagram; a second one throws with a localized message.
   */
  public void addTopView(TopView t) {
    DesignPartView w = t.getDesignPartView();
    Link.dpvInfo lInfo = getDPVInfoFor(w);
    if (lInfo.tv != null) {
      throw new RuntimeException(Messages.getString("Link.AssociationAlreadyExists"));
    }
    lInfo.tv = t;
  }

  /**
   * Drops the whole entry for the view's diagram, end-view references included, but only if some
   * link view is recorded there.
   */
  public void removeTopView(TopView t) {
    DesignPartView w = t.getDesignPartView();
    Link.dpvInfo lInfo = getDPVInfoFor(w);
    if (lInfo.tv != null) {
      this.dpvCol.remove(lInfo);
      removeObjectListener(t);
    }

  }

  public boolean isLeaf() { return true; }

  public AbstractMDObject getSource() {
    return source;
  }

  public void setSource(AbstractMDObject source) {
    this.source = source;
  }

  public AbstractMDObject getDestination() {
    return destination;
  }

  public void setDestination(AbstractMDObject destination) {
    this.destination = destination;
  }

  public String getObjectTypeName() {
    return TYPE_NAME;
  }

  public boolean isDesignLevelAccessibleObject() {
    return true;
  }

  public String getIDPrefix() {
    return "Link";
  }

  public static final String TYPE_NAME = "Link";

  public RollupLink getRollupLink() {
    return rollupLink;
  }

  public void setRollupLink(RollupLink rollupLink) {
    this.rollupLink = rollupLink;
  }

  /**
   * Runs only without an existing rollup link and with the source field set; the target becomes
   * the parent level and the source the child level.
   */
  public void addRollupLink() {
    if (rollupLink == null && getSource() != null) {
      rollupLink = getDesign().getMultidimensionalDesign().createRollupLink();
      rollupLink.setParentLevel(getTargetMDObject());
      rollupLink.setChildLevel(getSourceMDObject());
      rollupLink.setLink(this);
    }
  }

  /**
   * On TOPVIEW_REMOVED, the diagram of the removed view t loses this link's view, and t is cleared
   * wherever it was cached as the link view or an end view.
   */
  public void changed(TopView t, ObjectChangeEvent e) {
    if (e.isType(ObjectChangeEvent.TOPVIEW_REMOVED)) {
      DesignPartView w = t.getDesignPartView();
      w.removeViewFor(this);
      Link.dpvInfo lInfo = getDPVInfoFor(w);
      lInfo.tv = null;
      if (lInfo.sourceTV == t)
        lInfo.sourceTV = null;
      if (lInfo.targetTV == t)
        lInfo.targetTV = null;

      // Only when the view belonged to the link's own design part is the model link itself
      // removed; elsewhere only the view goes.
      if (this.getDesignPart() == w.getDesignPart()) {
        remove();
      }
    }
  }

  /**
   * Reads the endpoint live from index 0, so it always reflects later endpoint changes.
   */
  public class SourceConnection extends Link.Connection {
    public AbstractMDObject getMDObject() {
      return Link.this.getMDObject(0);
    }

    public String getDescriptor() {
      return "Source";
    }

    public boolean isSource() {
      return true;
    }
  }

  public class DestinationConnection extends Link.Connection {
    public AbstractMDObject getMDObject() {
      return Link.this.getMDObject(1);
    }

    public String getDescriptor() {
      return "Destination";
    }

    public boolean isSource() {
      return false;
    }
  }

  /**
   * One end of the link, held by the endpoint object. toString joins the link name and descriptor,
   * so a link named L1 gives "L1Source" and "L1Destination".
   */
  public abstract class Connection {
    public Link getLink() {
      return Link.this;
    }

    public abstract AbstractMDObject getMDObject();

    public abstract String getDescriptor();

    public abstract boolean isSource();

    public String toString() {
      return Link.this.getName() + this.getDescriptor();
    }

    /**
     * Defaults to optional. setOptionality maps null to FALSE, so getOptionality never returns
     * null.
     */
    private Boolean optionality = Boolean.TRUE;

    public boolean isOptional() {
      return optionality.booleanValue();
    }

    public void setOptional(boolean optional) {
      optionality = optional ? Boolean.TRUE : Boolean.FALSE;
    }

    public Boolean getOptionality() {
      return optionality;
    }

    public void setOptionality(Boolean optionality) {
      this.optionality = optionality == null ? Boolean.FALSE : optionality;
    }

    private String nameOn = null;

    public void setNameOn(String nameOn) {
      this.nameOn = nameOn;
    }

    /**
     * Both ends report the same view: the link's first view in any diagram.
     */
    public TopView getTopView() {
      return Link.this.getTopView();
    }

    public String getNameOn() {
      return nameOn;
    }
  }

  /**
   * Per-diagram record: sourceTV and targetTV are the end views this link listens to, tv is the
   * link's own view and dpv is the diagram.
   */
  public class dpvInfo {

    dpvInfo() {
    }

    public AbstractMDTV sourceTV;
    public AbstractMDTV targetTV;
    public TopView tv;
    public DesignPartView dpv;
  }

  public TopView getSourceTopView(DesignPartView dpv) {
    return getSourceTV(dpv);
  }

  public TopView getTargetTopView(DesignPartView dpv) {
    return getTargetTV(dpv);
  }

  public TopView getFirstViewForDPV(DesignPartView dpv) {
    return getViewFor(dpv);
  }

  public void setSourceTopView(TopView tv) {
    // The view must be an AbstractMDTV, or the cast throws ClassCastException.
    setSourceTV((AbstractMDTV) tv);
  }

  public void setTargetTopView(TopView tv) {
    setTargetTV((AbstractMDTV) tv);
  }

  public DesignObject getSourceObject() {
    return getSourceMDObject();
  }

  public DesignObject getTargetObject() {
    return getTargetMDObject();
  }

  /**
   * Builds a new list with one link view per diagram that has one; diagrams without a view are
   * skipped.
   */
  public List getAllViews() {
    List l = new ArrayList();
    for (Iterator i = this.dpvCol.iterator(); i.hasNext();) {
      Link.dpvInfo lInfo = (Link.dpvInfo) i.next();
      if (lInfo.tv != null)
        l.add(lInfo.tv);
    }
    return l;
  }

  /**
   * The diagram restores the view first, and the end views are rewired only if that made top the
   * recorded link view. from and to must then be non-null AbstractMDTV instances.
   */
  public void restoreTopView(TopView top, TopView from, TopView to) {
    DesignPartView w = top.getDesignPartView();
    w.restoreTopview(top, this);
    Link.dpvInfo lInfo = getDPVInfoFor(w);
    if (lInfo.tv == top) {
      addObjectListener(top);
      lInfo.targetTV = (AbstractMDTV) to;
      lInfo.targetTV.addTopViewListener(this);
      lInfo.sourceTV = (AbstractMDTV) from;
      lInfo.sourceTV.addTopViewListener(this);
    }
  }

  /**
   * Keeps the rollup link's child-to-parent attributes from referring to a deleted attribute;
   * without a rollup link nothing happens.
   */
  public void attributeIsDeleted(Attribute attribute) {
    RollupLink link = getRollupLink();
    if (link != null)
      link.getChildToParentAttributes().remove(attribute);
  }

  /**
   * Endpoints and rollup link are captured first because hierarchies must be updated while both
   * ends are still known. Clearing the ends afterwards removes their connections and fires
   * endpoint events, and the rollup link is removed last.
   */
  public void remove() {
    RollupLink rollupLink = getRollupLink();
    AbstractMDObject targetMDObject = getTargetMDObject();
    AbstractMDObject sourceMDObject = getSourceMDObject();
    getDesign().getMultidimensionalDesign().removeAndUpdateHierarchies(this, sourceMDObject, targetMDObject);
    super.remove();
    setMDObject(DESTINATION, null);
    setMDObject(SOURCE, null);
    if (rollupLink != null)
      rollupLink.remove();
  }

  public DesignObject getObject() {
    return this;
  }

  public void showPropertyDialog() {
    if (rollupLink != null)
      rollupLink.showPropertyDialog();
  }

  public String getStorageName() {
    try {
	    // Resolves to the canonical path of link/<objectID>.xml under the design part's storage
	    // path; an IOException yields null.
	    return new File(getDesignPart().getStoragePath(),"link/"+ getObjectID()+".xml").getCanonicalPath();
	  } catch(IOException ie) {
	    return null;
	  }  
  }
}
