/*
 * Holds the responsible parties of a business-information part, creates them wired to that part
 * and its design, and exposes only parentless parties as its tree children, so sub-parties appear
 * beneath their parents instead.
 */
package oracle.dbtools.crest.model.businessinfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class BIResponsiblePartySet extends DesignObjectSet {
  private static final Object[] PROTO_TYPE = new BIResponsibleParty[0];

  public BIResponsiblePartySet(DesignPart modelPart) {
    super(modelPart);
    requireSort = true;
  }

  /**
   * The id may be null, as the design's create methods pass. The party is parented to this set
   * before registration, which setParentParty relies on for its cast.
   */
  public BIResponsibleParty createParty(String id) {
    BIResponsibleParty party = new BIResponsibleParty(getDesignPart());
    party.setObjectID(id);
    party.setDesign(getDesign());
    party.setParent(this);
    getDesign().addDesignObject(party);
    add(party);
    return party;
  }

  protected Object[] getProtoTypeArray() {
    return PROTO_TYPE;
  }

  protected String getDefaultNamePrefix() {
    return Messages.getString("BIResponsiblePartySet.ResParty"); // NOI18N
  }

  /**
   * Rebuilt on every call, so getChild(i) and getNumberOfChildren always agree with the current
   * parent links.
   */
  public List getTopLevelParties() {
    List topLevel = new ArrayList();
    Iterator iter = elements.iterator();
    while (iter.hasNext()) {
      BIResponsibleParty party = (BIResponsibleParty)iter.next();
      if (party.getParentParty() == null) {
        topLevel.add(party);
      }
    }
    return topLevel;
  }

  public int getNumberOfChildren() {
    return getTopLevelParties().size();
  }

  public ModelObject getChild(int i) {
    return (BIResponsibleParty)getTopLevelParties().get(i);
  }
}
