/*
 * Holds a design part's Link objects and builds new ones. Each createLink gives the link its id,
 * design and parent, registers it with the design and then adds it to this set; the second
 * overload also attaches a rollup link first. The three queries scan the set linearly, compare
 * endpoints by identity and always return a new, possibly empty, list.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class LinkSet extends DesignObjectSet {
  public LinkSet(DesignPart part) {
    super(part);
  }

  public Link createLink(String id) {
    Link link = new Link(this.getDesignPart());
    link.setObjectID(id);
    link.setDesign(this.getDesign());
    link.setParent(this);
    this.getDesign().addDesignObject(link);
    this.add(link);
    return link;
  }

  public Link createLink(String id, RollupLink rollupLink) {
    Link link = new Link(this.getDesignPart());
    link.setObjectID(id);
    link.setDesign(this.getDesign());
    link.setParent(this);
    // Only the link learns of the rollup link here; the rollup link object is not changed.
    link.setRollupLink(rollupLink);
    this.getDesign().addDesignObject(link);
    this.add(link);
    return link;
  }

  protected Object[] getProtoTypeArray() {
    return PROTO_TYPE;
  }

  protected String getDefaultNamePrefix() {
    return "Link";
  }

  private static final Object[] PROTO_TYPE = new Link[0];

  /**
   * Passing null returns the links whose source is unset.
   */
  public Collection getLinksToSource(AbstractMDObject obj) {
    Collection col = new ArrayList();
    for (Iterator i = this.iterator(); i.hasNext();) {
      Link link = (Link) i.next();
      if (link.getSourceMDObject() == obj) {
        col.add(link);
      }
    }
    return col;
  }

  public Collection getLinksToTarget(AbstractMDObject obj) {
    Collection col = new ArrayList();
    for (Iterator i = this.iterator(); i.hasNext();) {
      Link link = (Link) i.next();
      if (link.getTargetMDObject() == obj) {
        col.add(link);
      }
    }
    return col;
  }

  /**
   * A link whose two ends are both obj is listed once, since each link is tested once.
   */
  public Collection getLinksTo(AbstractMDObject obj) {
    Collection col = new ArrayList();
    for (Iterator i = this.iterator(); i.hasNext();) {
      Link link = (Link) i.next();
      if (link.getSourceMDObject() == obj || link.getTargetMDObject() == obj) {
        col.add(link);
      }
    }
    return col;
  }

}
