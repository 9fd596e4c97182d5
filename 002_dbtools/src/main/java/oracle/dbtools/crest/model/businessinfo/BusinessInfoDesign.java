/*
 * Owns seven business-information sets (documents, responsible parties, contacts, emails,
 * locations, phones, resource locators), each created lazily, parented here and registered with
 * this part as a set listener. The tree shows them at fixed indexes 0 to 6, while persistence uses
 * another fixed order: getStorableSets, createTypeOrder and the folder map run email, location,
 * phone, url, contact, party, document. createObject maps stored type names to set factories;
 * initObjectDetails maps a stored file's folder back to its class, set and object. Set add and
 * remove events are forwarded; object change events are not.
 */
package oracle.dbtools.crest.model.businessinfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.fcp.vcs.StorableObjectStatusHelper;
import oracle.dbtools.crest.fcp.vcs.TreePathHelper;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.businessinfo.BusinessInfoModelPropertiesDialog;

public class BusinessInfoDesign extends DesignPart {
  /**
   * The part is tied to its design at construction; the lazy set getters copy this design into
   * each set they create.
   */
  public BusinessInfoDesign(Design design) {
    setDesign(design);
  }

  /**
   * Returns a new empty list on every call, so callers see no top-level objects from this part.
   */
  public Collection getAllTopLevelObjects() {
    return new ArrayList();
  }

  /**
   * Empties every set, then also clears the repository OID and OVID.
   */
  public void clearAll() {
    getDocumentSet().removeAll();
    getResPartySet().removeAll();
    getContactSet().removeAll();
    getEmailSet().removeAll();
    getLocationSet().removeAll();
    getPhoneSet().removeAll();
    getUrlSet().removeAll();

    setRepositoryOID(null);
    setRepositoryOVID(null);
  }

  /**
   * The order here matches createTypeOrder and the folder map, not the tree order used by
   * getChild.
   */
  public List getStorableSets() {
    List sets = new ArrayList();
    sets.add(getEmailSet());
    sets.add(getLocationSet());
    sets.add(getPhoneSet());
    sets.add(getUrlSet());
    sets.add(getContactSet());
    sets.add(getResPartySet());
    sets.add(getDocumentSet());
    return sets;
  }

  /**
   * This part has no sub-views and no main view; both methods return null.
   */
  protected DesignPartView createDesignPartSubView(String subViewName) {
    return null;
  }

  public DesignPartView getMainView() {
    return null;
  }

  /**
   * Runs after the objects exist: builds the files map, marks the part loaded and unchanged,
   * clears the object-list-changed flag and then checks the ID generator.
   */
  public void doAfterLoad() {
    createFilesMap();
    setLoaded(true);
    setDirty(false);
    setObjectListChanged(false);
    checkAndSetIDGenerator();
  }

  public void sortCollections() {
    getDocumentSet().sort();
    getResPartySet().sort();
    getContactSet().sort();
    getEmailSet().sort();
    getLocationSet().sort();
    getPhoneSet().sort();
    getUrlSet().sort();
  }

  /**
   * An external load also sorts every set after the usual post-load steps.
   */
  public void doAfterExternalLoad() {
    doAfterLoad();
    sortCollections();
  }

  /**
   * When the persistence manager supplies no reader, nothing is recreated, but the part is still
   * marked loaded and clean. Unlike doAfterLoad, the object-list-changed flag is left as it is.
   */
  public void load() {
    AbstractXMLReader reader = getDesign().getAppView().getPersistenceManager().getDesignPartReader(this);
    if (reader != null) {
      reader.recreateDesign(getName(), this, false);
    }
    createFilesMap();
    setLoaded(true);
    setDirty(false);
    checkAndSetIDGenerator();
  }

  /**
   * Always reports non-empty and non-leaf, so the part keeps its seven set children in the tree.
   */
  public boolean isEmpty() {
    return false;
  }

  public boolean isLeaf() {
    return false;
  }

  public String getObjectTypeName() {
    return OBJECT_TYPE_NAME;
  }

  public String getIDPrefix() {
    return "BI";
  }

  /**
   * Created on first call with the design, a localized name and this part as parent; adding this
   * part as listener routes the set's add and remove events to changed(). The other six getters
   * follow the same steps.
   */
  public BIContactSet getContactSet() {
    if (contactSet == null) {
      contactSet = new BIContactSet(this);
      contactSet.setDesign(getDesign());
      contactSet.setName(Messages.getString("BusinessInfoDesign.Contacts")); // NOI18N
      contactSet.setParent(this);
      contactSet.addSetListener(this);
    }
    return contactSet;
  }

  public BIDocumentSet getDocumentSet() {
    if (docSet == null) {
      docSet = new BIDocumentSet(this);
      docSet.setDesign(getDesign());
      docSet.setName(Messages.getString("BusinessInfoDesign.Documents")); // NOI18N
      docSet.setParent(this);
      docSet.addSetListener(this);
    }
    return docSet;
  }

  public BIEmailSet getEmailSet() {
    if (emailSet == null) {
      emailSet = new BIEmailSet(this);
      emailSet.setDesign(getDesign());
      emailSet.setName(Messages.getString("BusinessInfoDesign.Emails")); // NOI18N
      emailSet.setParent(this);
      emailSet.addSetListener(this);
    }
    return emailSet;
  }

  public BILocationSet getLocationSet() {
    if (locationSet == null) {
      locationSet = new BILocationSet(this);
      locationSet.setDesign(getDesign());
      locationSet.setName(Messages.getString("BusinessInfoDesign.Locations")); // NOI18N
      locationSet.setParent(this);
      locationSet.addSetListener(this);
    }
    return locationSet;
  }

  public BIPhoneSet getPhoneSet() {
    if (phoneSet == null) {
      phoneSet = new BIPhoneSet(this);
      phoneSet.setDesign(getDesign());
      phoneSet.setName(Messages.getString("BusinessInfoDesign.Telephones")); // NOI18N
      phoneSet.setParent(this);
      phoneSet.addSetListener(this);
    }
    return phoneSet;
  }

  public BIResponsiblePartySet getResPartySet() {
    if (resPartySet == null) {
      resPartySet = new BIResponsiblePartySet(this);
      resPartySet.setDesign(getDesign());
      resPartySet.setName(Messages.getString("BusinessInfoDesign.ResponsibleParties")); // NOI18N
      resPartySet.setParent(this);
      resPartySet.addSetListener(this);
    }
    return resPartySet;
  }

  public BIResourceLocatorSet getUrlSet() {
    if (urlSet == null) {
      urlSet = new BIResourceLocatorSet(this);
      urlSet.setDesign(getDesign());
      urlSet.setName(Messages.getString("BusinessInfoDesign.ResourceLocators")); // NOI18N
      urlSet.setParent(this);
      urlSet.addSetListener(this);
    }
    return urlSet;
  }

  /**
   * These create methods pass a null id, unlike createObject, which passes the stored oid.
   */
  public BIDocument createDocument() {
    return getDocumentSet().createDocument(null);
  }

  public BIResponsibleParty createResParty() {
    return getResPartySet().createParty(null);
  }

  public BIContact createContact() {
    return getContactSet().createContact(null);
  }

  public BIEmail createEmail() {
    return getEmailSet().createEmail(null);
  }

  public BILocation createLocation() {
    return getLocationSet().createLocation(null);
  }

  public BIPhone createPhone() {
    return getPhoneSet().createPhone(null);
  }

  public BIResourceLocator createUrl() {
    return getUrlSet().createResLocator(null);
  }

  /**
   * Fixed at seven, one child per set, matching indexes 0 to 6 of getChild.
   */
  public int getNumberOfChildren() {
    return 7;
  }

  /**
   * Tree order puts documents first and resource locators last; any index outside 0 to 6 gives
   * null. A call may create the set through its lazy getter.
   */
  public ModelObject getChild(int i) {
    switch (i) {
    case 0:
      return getDocumentSet();
    case 1:
      return getResPartySet();
    case 2:
      return getContactSet();
    case 3:
      return getEmailSet();
    case 4:
      return getLocationSet();
    case 5:
      return getPhoneSet();
    case 6:
      return getUrlSet();
    default:
      return null;
    }
  }

  /**
   * Compares by identity against each set; an object that is none of the seven, such as a single
   * document, gives -1.
   */
  public int getIndexForChild(ModelObject obj) {
    if (obj == getDocumentSet()) {
      return 0;
    }
    if (obj == getResPartySet()) {
      return 1;
    }
    if (obj == getContactSet()) {
      return 2;
    }
    if (obj == getEmailSet()) {
      return 3;
    }
    if (obj == getLocationSet()) {
      return 4;
    }
    if (obj == getPhoneSet()) {
      return 5;
    }
    if (obj == getUrlSet()) {
      return 6;
    }
    return -1;
  }

  /**
   * Left empty so that object change events stop at this part and go no further up.
   */
  protected void fireChange(ObjectChangeEvent ev) {
    // no forwarding
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void changed(DesignObjectSet source, SetEvent ev) {
    // Only add and remove events are forwarded; any other set event, such as the party set's
    // STRUCTURE_CHANGED, ends here.
    if (ev == SetEvent.OBJECT_ADDED) {
      fireAdded(ev.getAffected());
    } else if (ev == SetEvent.OBJECT_REMOVED) {
      fireRemoved(ev.getAffected());
    }
  }

  public Note createNote() {
    return null;
  }

  public void showPropertyDialog() {
    if (!isDialogVisible()) {
      BusinessInfoModelPropertiesDialog propDlg = new BusinessInfoModelPropertiesDialog(getDesign().getAppView(), this, true);
      propDlg.initProperties(this);
      propDlg.show();
    }
  }

  /**
   * Type names in persistence order, the same order as getStorableSets and getFolderToTypeMap; the
   * strings must match those that createObject accepts.
   */
  protected List createTypeOrder() {
    List order = new ArrayList();
    order.add("Email");
    order.add("Location");
    order.add("Phone");
    order.add("ResLocator");
    order.add("Contact");
    order.add(BIResponsibleParty.TYPE_NAME);
    order.add("Document");
    return order;
  }

  public boolean isNewModel() {
    return false;
  }

  /**
   * For a design stored at /work/d this gives the canonical /work/d/businessinfo; a null or empty
   * design path, or an IOException while canonicalizing, gives null.
   */
  public String getStoragePath() {
    String designFile = getDesign().getStoragePath();
    if (designFile != null && designFile.length() > 0) {
      try {
        return new File(designFile, "businessinfo").getCanonicalPath(); // NOI18N
      } catch (IOException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Since getName always returns OBJECT_TYPE_NAME, the file is businessinfo/Business
   * Information.xml under the design's path, with the same null cases as getStoragePath.
   */
  public String getStorageName() {
    String designFile = getDesign().getStoragePath();
    if (designFile != null && designFile.length() > 0) {
      try {
        return new File(designFile, "businessinfo/" + getName() + ".xml").getCanonicalPath(); // NOI18N
      } catch (IOException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    // A fixed name, which load passes to the reader and getStorageName uses for the file name.
    return OBJECT_TYPE_NAME;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return Messages.getString("Design.BusinessInformation"); // NOI18N
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean setName(String newName) {
    // business model name is always the same
    return true;
  }

  /**
   * Type names match case-insensitively, so "email" and "Email" both create an email; an unknown
   * type returns null. The name is applied only when non-null and non-empty. For parties,
   * createParty has already added the object to its set and the design.
   */
  public StorableObject createObject(String typeName, String oid, String name) {
    DesignObject obj = null;
    if ("Email".equalsIgnoreCase(typeName)) {
      obj = getEmailSet().createEmail(oid);
    } else if ("Location".equalsIgnoreCase(typeName)) {
      obj = getLocationSet().createLocation(oid);
    } else if ("Phone".equalsIgnoreCase(typeName)) {
      obj = getPhoneSet().createPhone(oid);
    } else if ("ResLocator".equalsIgnoreCase(typeName)) {
      obj = getUrlSet().createResLocator(oid);
    } else if ("Contact".equalsIgnoreCase(typeName)) {
      obj = getContactSet().createContact(oid);
    } else if (BIResponsibleParty.TYPE_NAME.equalsIgnoreCase(typeName)) {
      obj = getResPartySet().createParty(oid);
    } else if ("Document".equalsIgnoreCase(typeName)) {
      obj = getDocumentSet().createDocument(oid);
    }

    if (obj != null && name != null && name.length() > 0) {
      obj.setName(name);
    }
    return obj;
  }

  /**
   * Built once and cached in f2tMap; LinkedHashMap keeps insertion order, so iteration follows the
   * persistence order of createTypeOrder. Keys are folder names and values are the type names
   * createObject accepts.
   */
  public Map getFolderToTypeMap() {
    if (f2tMap == null) {
      f2tMap = new LinkedHashMap();
      f2tMap.put("email", "Email");
      f2tMap.put("location", "Location");
      f2tMap.put("phone", "Phone");
      f2tMap.put("url", "ResLocator");
      f2tMap.put("contact", "Contact");
      f2tMap.put("party", BIResponsibleParty.TYPE_NAME);
      f2tMap.put("document", "Document");
    }

    return f2tMap;
  }
  
  /**
   * Fills info for a stored file: the first tree-path entry always points at the
   * business-information file of the given design. The folder name, matched case-insensitively,
   * then picks the class, the type name and a second entry for the set whose folder is the file's
   * parent directory. The set and the object found by oid are filled in only when info.designPart
   * is present, and that part must be a BusinessInfoDesign for the cast. An unknown folder leaves
   * only the first entry.
   */
  public static void initObjectDetails(Design design, File file, String typeFolder,
                                       StorableObjectStatusHelper info, String oid) {
    info.treePath.add(new TreePathHelper(OBJECT_TYPE_NAME, 
                                         new File(design.getBusinessInfoDesign().getStorageName()), 
                                         BusinessInfoDesign.class));
    if ("email".equalsIgnoreCase(typeFolder)) {
      info.objectClass = BIEmail.class;
      info.objectType = "Email";
      info.treePath.add(new TreePathHelper(EMAIL_SET_NAME, file.getParentFile(), BIEmailSet.class));
      if (info.designPart != null) {
        info.objectSet = ((BusinessInfoDesign)info.designPart).getEmailSet();
        info.storableObject = ((BusinessInfoDesign)info.designPart).getEmailSet().getObjectByID(oid);
      }
    } else if ("location".equalsIgnoreCase(typeFolder)) {
      info.objectClass = BILocation.class;
      info.objectType = "Location";
      info.treePath.add(new TreePathHelper(LOCATION_SET_NAME, file.getParentFile(), BILocationSet.class));
      if (info.designPart != null) {
        info.objectSet = ((BusinessInfoDesign)info.designPart).getLocationSet();
        info.storableObject = ((BusinessInfoDesign)info.designPart).getLocationSet().getObjectByID(oid);
      }
    } else if ("phone".equalsIgnoreCase(typeFolder)) {
      info.objectClass = BIPhone.class;
      info.objectType = "Phone";
      info.treePath.add(new TreePathHelper(PHONE_SET_NAME, file.getParentFile(), BIPhoneSet.class));
      if (info.designPart != null) {
        info.objectSet = ((BusinessInfoDesign)info.designPart).getPhoneSet();
        info.storableObject = ((BusinessInfoDesign)info.designPart).getPhoneSet().getObjectByID(oid);
      }
    } else if ("url".equalsIgnoreCase(typeFolder)) {
      info.objectClass = BIResourceLocator.class;
      info.objectType = "ResLocator";
      info.treePath.add(new TreePathHelper(URL_SET_NAME, file.getParentFile(), BIResourceLocatorSet.class));
      if (info.designPart != null) {
        info.objectSet = ((BusinessInfoDesign)info.designPart).getUrlSet();
        info.storableObject = ((BusinessInfoDesign)info.designPart).getUrlSet().getObjectByID(oid);
      }
    } else if ("contact".equalsIgnoreCase(typeFolder)) {
      info.objectClass = BIContact.class;
      info.objectType = "Contact";
      info.treePath.add(new TreePathHelper(CONTACT_SET_NAME, file.getParentFile(), BIContactSet.class));
      if (info.designPart != null) {
        info.objectSet = ((BusinessInfoDesign)info.designPart).getContactSet();
        info.storableObject = ((BusinessInfoDesign)info.designPart).getContactSet().getObjectByID(oid);
      }
    } else if ("party".equalsIgnoreCase(typeFolder)) {
      info.objectClass = BIResponsibleParty.class;
      info.objectType = BIResponsibleParty.TYPE_NAME;
      info.treePath.add(new TreePathHelper(RES_PARTY_SET_NAME, file.getParentFile(), BIResponsiblePartySet.class));
      if (info.designPart != null) {
        info.objectSet = ((BusinessInfoDesign)info.designPart).getResPartySet();
        info.storableObject = ((BusinessInfoDesign)info.designPart).getResPartySet().getObjectByID(oid);
      }
    } else if ("document".equalsIgnoreCase(typeFolder)) {
      info.objectClass = BIDocument.class;
      info.objectType = "Document";
      info.treePath.add(new TreePathHelper(DOCUMENT_SET_NAME, file.getParentFile(), BIDocumentSet.class));
      if (info.designPart != null) {
        info.objectSet = ((BusinessInfoDesign)info.designPart).getDocumentSet();
        info.storableObject = ((BusinessInfoDesign)info.designPart).getDocumentSet().getObjectByID(oid);
      }
    }
  }

  /**
   * Collects documents, responsible parties, contacts, emails, locations and phones that have at
   * least one measurement, in that order.
   */
  public List<Object> getObjectsWithMeasurements() {
    List<Object> rv = new ArrayList<Object>();
    Iterator iter = getDocuments().iterator();
    while (iter.hasNext()) {
      BIDocument object = (BIDocument)iter.next();
      if (object.getMeasurements().size() > 0) {
        rv.add(object);
      }
    }
    iter = getResPartySet().iterator();
    while (iter.hasNext()) {
      BIResponsibleParty object = (BIResponsibleParty)iter.next();
      if (object.getMeasurements().size() > 0) {
        rv.add(object);
      }
    }
    iter = getContactSet().iterator();
    while (iter.hasNext()) {
      BIContact object = (BIContact)iter.next();
      if (object.getMeasurements().size() > 0) {
        rv.add(object);
      }
    }

    iter = getEmailSet().iterator();
    while (iter.hasNext()) {
      BIEmail object = (BIEmail)iter.next();
      if (object.getMeasurements().size() > 0) {
        rv.add(object);
      }
    }

    iter = getLocationSet().iterator();
    while (iter.hasNext()) {
      BILocation object = (BILocation)iter.next();
      if (object.getMeasurements().size() > 0) {
        rv.add(object);
      }
    }

    iter = getPhoneSet().iterator();
    while (iter.hasNext()) {
      BIPhone object = (BIPhone)iter.next();
      if (object.getMeasurements().size() > 0) {
        rv.add(object);
      }
    }

    return rv;
  }

  /**
   * Serves as both the object type name and the fixed part name, and labels the first tree-path
   * entry in initObjectDetails.
   */
  public static final String OBJECT_TYPE_NAME = "Business Information";
  /**
   * Set names used as tree-path labels in initObjectDetails; the names shown in the tree come from
   * Messages instead.
   */
  public static final String DOCUMENT_SET_NAME = "Documents";
  public static final String RES_PARTY_SET_NAME = "Responsible Parties";
  public static final String CONTACT_SET_NAME = "Contacts";
  public static final String EMAIL_SET_NAME = "EMails";
  public static final String LOCATION_SET_NAME = "Locations";
  public static final String PHONE_SET_NAME = "Telephones";
  public static final String URL_SET_NAME = "Resource Locators";

  /**
   * Backing fields for the lazy getters; they stay null until first access, so code in this class
   * should go through the getters.
   */
  private BIDocumentSet docSet;
  private BIResponsiblePartySet resPartySet;
  private BIContactSet contactSet;
  private BIEmailSet emailSet;
  private BILocationSet locationSet;
  private BIPhoneSet phoneSet;
  private BIResourceLocatorSet urlSet;
}
