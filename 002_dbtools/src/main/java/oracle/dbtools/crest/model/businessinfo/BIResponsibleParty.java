/*
 * Models a responsible party in business information: a responsibility text, linked contacts,
 * referenced design objects, and a place in a parent/sub-party tree. Contact links are kept
 * two-way by calling back into the contact, while element links are one-way. A parent change
 * updates both the old and the new parent's sub-party lists and then notifies the owning party
 * set, whose tree shows only parties without a parent.
 */
package oracle.dbtools.crest.model.businessinfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.businessinfo.ResponsiblePartyPropertiesDialogEx;

public class BIResponsibleParty extends DesignObject {
  private String responsibility = "";
  private List contacts = new ArrayList();
  private List elements = new ArrayList();
  private BIResponsibleParty parentParty = null;
  private List subParties = new ArrayList();

  public BIResponsibleParty(DesignPart modelPart) {
    super(modelPart);
  }

  public String getObjectTypeName() {
    return TYPE_NAME;
  }

  public boolean isDesignLevelAccessibleObject() {
    return true;
  }

  public String getIDPrefix() {
    return "RP";
  }

  public void showPropertyDialog() {
    if (!isDialogVisible()) {
      ResponsiblePartyPropertiesDialogEx propsDialog =
        new ResponsiblePartyPropertiesDialogEx(getDesign().getAppView(), this);
      propsDialog.initProperties(this);
      propsDialog.show();
    }
  }

  public String getResponsibility() {
    return responsibility;
  }

  public void setResponsibility(String newResp) {
    responsibility = newResp;
  }

  public List getContacts() {
    return contacts;
  }

  /**
   * Duplicates are ignored, and only a newly added contact is told to record this party, so the
   * two sides stay in step.
   */
  public void addContact(BIContact contact) {
    if (!contacts.contains(contact)) {
      contacts.add(contact);
      contact.addResParty(this);
    }
  }

  public void removeContact(BIContact contact) {
    contacts.remove(contact);
    contact.removeResParty(this);
  }

  /**
   * Each contact drops its back-link before the list is emptied; clearing first would leave the
   * loop nothing to walk and the contacts still pointing at this party.
   */
  public void clearContacts() {
    for (Iterator i = contacts.iterator(); i.hasNext();) {
      BIContact contact = (BIContact) i.next();
      contact.removeResParty(this);
    }
    contacts.clear();
  }

  public List getElements() {
    return elements;
  }

  public void addElement(DesignObject element) {
    if (!elements.contains(element)) {
      elements.add(element);
    }
  }

  public void removeElement(DesignObject element) {
    elements.remove(element);
  }

  public BIResponsibleParty getParentParty() {
    return parentParty;
  }

  /**
   * Nothing happens when the parent is unchanged. Otherwise the party leaves the old parent's list
   * before joining the new one, and null makes it top-level. The getParent() cast needs the party
   * to be owned by a BIResponsiblePartySet, as createParty arranges.
   */
  public void setParentParty(BIResponsibleParty party) {
    if (parentParty != party) {
      if (parentParty != null) {
        parentParty.removeSubParty(this);
      }
      if (party != null) {
        party.addSubParty(this);
      }
      parentParty = party;
      ((BIResponsiblePartySet)getParent()).fireChange(SetEvent.STRUCTURE_CHANGED);
    }
  }

  public List getSubParties() {
    return subParties;
  }

  public void setSubParties(List subParties) {
    this.subParties = subParties;
  }

  public void addSubParty(BIResponsibleParty party) {
    if (!subParties.contains(party)) {
      subParties.add(party);
    }
  }

  public void removeSubParty(BIResponsibleParty party) {
    if (subParties.contains(party)) {
      subParties.remove(party);
    }
  }

  /**
   * A party with no sub-parties is a leaf; getChild indexes the same list, so the valid range is 0
   * to getNumberOfChildren()-1.
   */
  public boolean isLeaf() {
    return (subParties.size() <= 0);
  }

  public int getNumberOfChildren() {
    return subParties.size();
  }

  public ModelObject getChild(int i) {
    return (BIResponsibleParty)subParties.get(i);
  }
  
  public void copy(DesignObject source) {
    super.copy(source);
    ((BIResponsibleParty)source).setResponsibility(getResponsibility());
    Iterator iter = getElements().iterator();
    while (iter.hasNext()) {
      DesignObject element = (DesignObject)iter.next();
      ((BIResponsibleParty)source).addElement(element);
    }
  }

  /**
   * Resolves to party/<objectID>.xml under the design part's storage path; an IOException while
   * canonicalizing yields null.
   */
  public String getStorageName() {
    try {
      return new File(getDesignPart().getStoragePath(),
                      "party/" + getObjectID() + ".xml").getCanonicalPath();   // NOI18N
    } catch (IOException e) {
      return null;
    }
  }

  public static final String TYPE_NAME = "ResponsibleParty";
}
