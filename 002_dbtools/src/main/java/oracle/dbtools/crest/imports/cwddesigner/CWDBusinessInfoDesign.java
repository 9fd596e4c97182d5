/*
 * Copies the business info objects (documents, emails, phones, locations, URL resources and
 * contacts) from the current design into the old design. extract makes sure the business info
 * design is loaded, and generate then runs one import method per kind in a fixed order. Each
 * method walks the current design's set by index, looks for a same-named object in the old design,
 * creates a new object there, copies the source into it, and records the source design and object
 * ID on the copy. Some kinds also register the copy with the extraction handler, and some are
 * renamed with getPrefix when the name already exists.
 */
package oracle.dbtools.crest.imports.cwddesigner;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 *
 *  DATATYPE_DESIGN
 *
 */
public class CWDBusinessInfoDesign extends AbstractObjectHandler {

  /**
   * Returned by getType to identify this handler.
   */
  public static final String OBJECT_TYPE = "DATATYPE_DESIGN";

  public CWDBusinessInfoDesign(CWDExtractionHandler cwdExtractionHandler, ApplicationView view) {
    super(cwdExtractionHandler, view);
  }


  @Override
  public String getType() {
      return OBJECT_TYPE;
  }

	/**
	 * Copies the business info objects of the design into the old design.
	 */
	public void generate(List worklist, ImportLogger logger) throws Exception {
		// Runs the kinds in this order: documents, emails, phones, locations, resources, contacts.
		importDocuments();
		importEmails();
		importPhones();
		importLocations();
		importResources();
		importContacts();
	}

	/**
	 * A new contact is always created and registered with the extraction handler under the source
	 * object ID. Its name is kept as it is, whether or not the old design already has a contact
	 * with that name.
	 */
	private void importContacts() {
		for(int i = 0; i < getDesign().getBusinessInfoDesign().getContactSet().size(); i++) {
			BIContact newPhone = (BIContact)getDesign().getBusinessInfoDesign().getContactSet().getElement(i);
			Object oldPhone = getOldDesign().getBusinessInfoDesign().getContactSet().getByName(newPhone.getName());
			if(oldPhone != null) {
				BIContact bcl = getOldDesign().getBusinessInfoDesign().createContact();
				newPhone.copy(bcl);
				getCwdExtractionHandler().addToImportedObjects(newPhone.getObjectID(), bcl);
				bcl.setImportedDesign(getDesign());
				bcl.setImportedId(newPhone.getObjectID());
			} else {
				BIContact bcl = getOldDesign().getBusinessInfoDesign().createContact();
				newPhone.copy(bcl);
				getCwdExtractionHandler().addToImportedObjects(newPhone.getObjectID(), bcl);
				bcl.setImportedDesign(getDesign());
				bcl.setImportedId(newPhone.getObjectID());
			}
		}
	}

	/**
	 * On a name clash the copy gets the prefix, for example HR_ plus the name under strategy 1,
	 * and is not registered with the extraction handler. Without a clash it keeps its name and is
	 * registered.
	 */
	private void importResources() {
		for(int i = 0; i < getDesign().getBusinessInfoDesign().getUrlSet().size(); i++) {
			BIResourceLocator resource = (BIResourceLocator)getDesign().getBusinessInfoDesign().getUrlSet().getElement(i);
			Object oldResource = getOldDesign().getBusinessInfoDesign().getUrlSet().getByName(resource.getName());
			if(oldResource != null) {
				BIResourceLocator bcl = getOldDesign().getBusinessInfoDesign().createUrl();
				resource.copy(bcl);
				bcl.setName(getPrefix() + resource.getName());
				bcl.setImportedDesign(getDesign());
				bcl.setImportedId(resource.getObjectID());
			} else {
				BIResourceLocator bcl = getOldDesign().getBusinessInfoDesign().createUrl();
				resource.copy(bcl);
				getCwdExtractionHandler().addToImportedObjects(resource.getObjectID(), bcl);
				bcl.setImportedDesign(getDesign());
				bcl.setImportedId(resource.getObjectID());
			}
		}
	}

	/**
	 * On a name clash the copy is renamed with the prefix. Location copies are not registered with
	 * the extraction handler in either branch.
	 */
	private void importLocations() {
		for(int i = 0; i < getDesign().getBusinessInfoDesign().getLocationSet().size(); i++) {
			BILocation location = (BILocation)getDesign().getBusinessInfoDesign().getLocationSet().getElement(i);
			Object oldlocation = getOldDesign().getBusinessInfoDesign().getLocationSet().getByName(location.getName());
			if(oldlocation != null) {
				BILocation bcl = getOldDesign().getBusinessInfoDesign().createLocation();
				location.copy(bcl);
				bcl.setName(getPrefix() + location.getName());
				bcl.setImportedDesign(getDesign());
				bcl.setImportedId(location.getObjectID());
			} else {
				BILocation bcl = getOldDesign().getBusinessInfoDesign().createLocation();
				location.copy(bcl);
				bcl.setImportedDesign(getDesign());
				bcl.setImportedId(location.getObjectID());
			}
		}
	}

	/**
	 * Phone copies keep their name even on a clash and are not registered with the extraction
	 * handler.
	 */
	private void importPhones() {
		for(int i = 0; i < getDesign().getBusinessInfoDesign().getPhoneSet().size(); i++) {
			BIPhone newPhone = (BIPhone)getDesign().getBusinessInfoDesign().getPhoneSet().getElement(i);
			Object oldPhone = getOldDesign().getBusinessInfoDesign().getPhoneSet().getByName(newPhone.getName());
			if(oldPhone != null) {
				BIPhone bcl = getOldDesign().getBusinessInfoDesign().createPhone();
				newPhone.copy(bcl);
				bcl.setImportedDesign(getDesign());
				bcl.setImportedId(newPhone.getObjectID());
			} else {
				BIPhone bcl = getOldDesign().getBusinessInfoDesign().createPhone();
				newPhone.copy(bcl);
				bcl.setImportedDesign(getDesign());
				bcl.setImportedId(newPhone.getObjectID());
			}
		}
	}

	/**
	 * On a name clash the copy is renamed with the prefix. Email copies are not registered with
	 * the extraction handler.
	 */
	private void importEmails() {
		for(int i = 0; i < getDesign().getBusinessInfoDesign().getEmailSet().size(); i++) {
			BIEmail newMail = (BIEmail)getDesign().getBusinessInfoDesign().getEmailSet().getElement(i);
			Object oldMail = getOldDesign().getBusinessInfoDesign().getEmailSet().getByName(newMail.getName());
			if(oldMail != null) {
				BIEmail bcl = getOldDesign().getBusinessInfoDesign().createEmail();
				newMail.copy(bcl);
				bcl.setName(getPrefix() + newMail.getName());
				bcl.setImportedDesign(getDesign());
				bcl.setImportedId(newMail.getObjectID());
			} else {
				BIEmail bcl = getOldDesign().getBusinessInfoDesign().createEmail();
				newMail.copy(bcl);
				bcl.setImportedDesign(getDesign());
				bcl.setImportedId(newMail.getObjectID());
			}
		}

	}

	/**
	 * Document copies are registered under the source object ID in both branches; only the clash
	 * branch adds the prefix to the name.
	 */
	private void importDocuments() {
		for(int i = 0; i < getDesign().getBusinessInfoDesign().getDocumentSet().size(); i++) {
			BIDocument newDoc = (BIDocument)getDesign().getBusinessInfoDesign().getDocumentSet().getElement(i);
			Object oldDoc = getOldDesign().getBusinessInfoDesign().getDocumentSet().getByName(newDoc.getName());
			if(oldDoc != null) {
				BIDocument bcl = getOldDesign().getBusinessInfoDesign().createDocument();
				newDoc.copy(bcl);
				bcl.setName(getPrefix() + newDoc.getName());
				getCwdExtractionHandler().addToImportedObjects(newDoc.getObjectID(), bcl);
				bcl.setImportedDesign(getDesign());
				bcl.setImportedId(newDoc.getObjectID());
			} else {
				BIDocument bcl = getOldDesign().getBusinessInfoDesign().createDocument();
				newDoc.copy(bcl);
				getCwdExtractionHandler().addToImportedObjects(newDoc.getObjectID(), bcl);
				bcl.setImportedDesign(getDesign());
				bcl.setImportedId(newDoc.getObjectID());
			}

		}

	}

  /**
   * Loads the business info design if it is not loaded yet.
   */
  public List extract(List list) throws Exception{
	  if(!getDesign().getBusinessInfoDesign().isLoaded()) {
		  // Designs of the old repository type load themselves; others are opened through the
		  // application's XML transformation manager.
		  if(getDesign().isOldRepositoryType())
			  getDesign().getBusinessInfoDesign().load();
		  else 
			  getDesign().getAppView().getXMLTransformationManager().openDesignPart(getDesign().getBusinessInfoDesign());
	  }
	  // Contributes no work items; the call is made only for its loading side effect.
	  return new ArrayList();
  }

}
