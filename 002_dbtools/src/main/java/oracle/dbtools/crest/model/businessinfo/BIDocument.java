/*
 * Models a business document that lists the design objects or design parts it covers and can be
 * nested under a parent document. The element list skips backup tables and backup foreign keys and
 * keeps at most one object per object ID, compared ignoring case, with a newly added object
 * replacing the older one. setParentDocument keeps parent and child links consistent on both sides
 * and fires a structure-changed event on the owning BIDocumentSet, while the tree methods expose
 * the subdocuments as children. The document is stored as document/<ID>.xml under the design
 * part's storage path.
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
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.editor.businessinfo.DocumentPropertiesDialogEx;

public class BIDocument extends DesignObject {

	private String reference = "";
	private String type = "";
	/**
	 * Mixed raw list that can hold DesignObject entries and DesignPart entries, added through the
	 * two addElement overloads.
	 */
	private List elements = new ArrayList();
	private BIDocument parentDocument = null;
	private List subDocuments = new ArrayList();
	
	public static final String TYPE_NAME = "Document";

	public BIDocument(DesignPart adesignPart) {
		super(adesignPart);		
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			DocumentPropertiesDialogEx dialog = new DocumentPropertiesDialogEx(getDesign().getAppView(), this);
			dialog.initProperties(this);
			dialog.show();
		}
	}

	public boolean isDesignLevelAccessibleObject() {
		return true;
	}
	
	public String getIDPrefix() {
		return "Doc";
	}
	
	public String getReference() {
		return this.reference;
	}
	
	public void setReference( final String r ) {
		this.reference = r;
	}
	
	public String getType() {
		return this.type;
	}
	
	public void setType(final String t) {
		this.type = t;
	}
	
	public List getElements() {
		return this.elements;
	}
	
	/**
	 * Backup tables and backup foreign keys are silently ignored, and an object whose ID is null
	 * is never added.
	 */
	public void addElement ( final DesignObject e ) {
		if (e instanceof Table) {
			if (((Table)e).isBackup())
				return;
		}else if (e instanceof FKIndexAssociation) {
			if (((FKIndexAssociation)e).isBackupFK())
				return;
		}

		if (!this.elements.contains(e)){			
			if (e.getObjectID() != null) {				
				// Example: if the list holds an element with ID T1 and a different object with ID
				// t1 arrives, the old element is removed and the new one appended at the end.
				DesignObject oldDO = getByID(e);				
				if (oldDO != null) 
					this.elements.remove(oldDO);
				elements.add(e);
			}
		}
	}

	/**
	 * Design parts skip the backup and ID checks and are deduplicated only by equals().
	 */
	public void addElement ( final DesignPart p ) {
		if (!this.elements.contains(p)) {
			elements.add(p);
		}
	}
	
	public void removeElement ( final DesignObject e ) {
		this.elements.remove(e);
	}
	
	public BIDocument getParentDocument() {
		return this.parentDocument;
	}
	
	/**
	 * The identity check makes setting the same parent again a no-op with no event. Otherwise the
	 * document leaves its old parent's subdocument list, joins the new one's, and the event goes
	 * to the set that owns it, so getParent() must be a BIDocumentSet. Passing null makes the
	 * document top level.
	 */
	public void setParentDocument( final BIDocument document ) {
		if (parentDocument != document) {
			if (parentDocument != null)
				parentDocument.removeSubDocument(this);
			if (document != null)
				document.addSubDocument(this);
			parentDocument = document;
			((BIDocumentSet)getParent()).fireChange(SetEvent.STRUCTURE_CHANGED);
		}
	}
	
	public List getSubDocuments() {
		return this.subDocuments;
	}
	
	/**
	 * Replaces the list object as given, without touching the parentDocument field of any document
	 * in it.
	 */
	public void setSubDocuments( final List sds ) {
		this.subDocuments = sds;
	}
	
	public void addSubDocument( final BIDocument sd ) {
		if (!subDocuments.contains(sd)) {
			subDocuments.add(sd);
		}
	}
	
	public void removeSubDocument ( final BIDocument sd ) {
		if (subDocuments.contains(sd)) 
			subDocuments.remove(sd);
	}
	
	@Override
	public boolean isLeaf() {
		return subDocuments.size() <= 0;
	}

	@Override
	public int getNumberOfChildren() {
		return subDocuments.size();
	}

	@Override
	public ModelObject getChild(int i) {
		return (BIDocument) subDocuments.get(i);
	}

	@Override
	public void copy(final DesignObject arObject) {
		super.copy(arObject);
		((BIDocument) arObject).setReference(getReference());
		((BIDocument) arObject).setType(getType());
		Iterator iter = getElements().iterator();
		while (iter.hasNext()) {
			((BIDocument) arObject).addElement((DesignObject) iter.next());
		}
	}

	/**
	 * Linear scan for the first element whose object ID matches ignoring case; returns null when
	 * none matches.
	 */
	private DesignObject getByID(DesignObject dobj) {
		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			DesignObject tmp = (DesignObject) iter.next();
			if (tmp.getObjectID().equalsIgnoreCase(dobj.getObjectID())) {
				return tmp;
			}
		}
		return null;
	}
	
	@Override
	public String getStorageName() {
		try {
			// Canonical path of document/<ID>.xml; null if resolving it throws IOException.
			File file = new File(getDesignPart().getStoragePath(), "document/" + getObjectID() + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
			return file.getCanonicalPath();
		} catch (IOException ex) {
			return null;
		}
	}
	
}
