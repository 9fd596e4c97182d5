/*
 * Writes a storage design for one database type to XML, handing each storage object to a chain of
 * writers headed by `first`. The constructor seeds the chain with a GenericWXMLStorageObject, and
 * insert puts more specific writers in front of it. writeDocument builds a new document for a
 * design, writing the root attributes and then the subclass's content, and marks the design clean.
 * For a storage object it returns its writer's document, or one that holds only a comment when no
 * writer is found. writeStorageObjectSet emits the "object" elements (oid, type, role,
 * marked_generate) that the matching reader turns back into read requests.
 */
package oracle.dbtools.crest.model.persistence.xml.storage;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter;
import oracle.dbtools.crest.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractWXMLStorageDesign extends AbstractXMLWriter {
	/**
	 * Unlike the reader, the chain starts with a generic writer, so it is not null after
	 * construction.
	 */
	private GenericWXMLStorageObject first = null;
	private static final Logger LOGGER = new Logger(AbstractWXMLStorageDesign.class);

	public AbstractWXMLStorageDesign(XMLPersistenceManager factory) {
		super(factory);
		first = new GenericWXMLStorageObject(factory);
	}

	/**
	 * Prepends like the reader's insert: the last inserted writer is asked first.
	 */
	public void insert(GenericWXMLStorageObject first) {
		first.setSuccessor(this.first);
		this.first = first;
		first.setStorageDesignWriter(this);
	}

	@Override
	public Document writeDocument(Object o) {
		Document returnDocument = null;
		if (isStorageDesign(o)) {
			StorageDesign sd = (StorageDesign) o;
			returnDocument = createDocument();
			writeStorageDesign(returnDocument, returnDocument.getDocumentElement(), sd);
			// The design is marked clean as soon as its document is built.
			sd.setDirty(false);
		} else if (isStorageObject(o)) {
			AbstractXMLWriter delegate = first.getWriterFor(o);
			if (delegate != null) {
				returnDocument = delegate.writeDocument(o);
			} else {
				LOGGER.error("writeDocument(Object): can not find appropriate delegate");
				returnDocument = createDocument();
				Element root = returnDocument.getDocumentElement();
				// The message includes the object and its id; the cast requires the storage object
				// to be a ModelIDObject.
				appendComment(
						root,
						new StringBuffer("could not find XML handler for: ")
								.append(o)
								.append(" id: ")
								.append(((ModelIDObject) o)
										.getObjectID()).toString());
			}

		}
		return returnDocument;
	}

	public AbstractXMLWriter getWriterFromChain(StorageObject storageObject) {
		if (first != null) {
			return first.getWriterFor(storageObject);
		}
		return null;
	}

	public void writeStorageDesign(Document document, Element element,
			StorageDesign storageDesign) {
		if (storageDesign.getRepositoryOID() != null) {
			element.setAttribute("rep_oid", storageDesign.getRepositoryOID());
		}
		if (storageDesign.getRepositoryOVID() != null) {
			element.setAttribute("rep_ovid", storageDesign.getRepositoryOVID());
		}
		// The reader treats a stdes_version of 2.1 or lower as the old format and rebuilds
		// requests from the proxy sets.
		element.setAttribute("stdes_version", String.valueOf(storageDesign.getVersion()));
		writeStorageDesign(element, storageDesign);
	}

	public abstract void writeStorageDesign(Element element, StorageDesign storageDesign);

	@Override
	public String getFilenameFor(Object storageObject) {
		return ((StorageDesign) storageObject).getFileName();
	}

	@Override
	public String getRelativePath() {
		throw new RuntimeException("StorageDesigns need a variable path");
	}

	@Override
	public String getRelativePath(Object storageObject) {
		return StoragePathTranslator
				.getPathBuffer((StorageDesign) storageObject).toString();
	}

	@Override
	public boolean canWrite(Object o) {
		return isCorrectRDBMSType(o);
	}

	/**
	 * Objects that are neither a storage object nor a design never match.
	 */
	public boolean isCorrectRDBMSType(Object o) {
		if (isStorageObject(o)) {
			return getRDBMSType().equals(((StorageObject) o).getRDBMSType());
		} else if (isStorageDesign(o)) {
			return getRDBMSType().equals(((StorageDesign) o).getRDBMSType());
		}
		return false;
	}

	public abstract RDBMSType getRDBMSType();

	public boolean isStorageObjectOrDesign(Object o) {
		return isStorageObject(o) || isStorageDesign(o);
	}

	public boolean isStorageDesign(Object o) {
		return (o instanceof StorageDesign);
	}

	public boolean isStorageObject(Object o) {
		return (o instanceof StorageObject);
	}

	@Override
	public AbstractXMLWriter getWriterFor(Object o) {
		if (isStorageObject(o)) {
			return first.getWriterFor(o);
		} else if (isStorageDesign(o) && isCorrectRDBMSType(o)) {
			return this;
		} else {
			return super.getWriterFor(o);
		}
	}

	/**
	 * Both overloads write a header comment for the set and then share the iterator loop below.
	 */
	protected void writeStorageObjectSet(Element element,
			RelationalObjectProxySet set) {
		StringBuffer buffer = new StringBuffer(
				"Specific properties for physical objects of type: ");
		buffer.append(set.getLongName());
		appendComment(element, buffer.toString(), 1);
		writeStorageObjectSet(element, set.getObjectCollection().iterator(), set.getStorageDesign());
	}

	protected void writeStorageObjectSet(Element element, StorageObjectSet set) {
		StringBuffer buffer = new StringBuffer("RDBMS objects of type: ");
		buffer.append(set);
		appendComment(element, buffer.toString(), 2);
		writeStorageObjectSet(element, set.iterator(), set.getStorageDesign());
	}

	protected void writeStorageObjectSet(Element element, Iterator iterator, StorageDesign storageDesign) {
		Design design = storageDesign.getDesign();
		// operation 5: only proxies selected for export are written
		boolean exporting = storageDesign.getDesign().getCurrentOperation() == 5;
		while (iterator.hasNext()) {
			StorageObject storageObject = (StorageObject) iterator.next();
			// Only objects that belong to this design are written, so the role attribute in this
			// loop is always "contains".
			boolean isContained = storageObject.belongsTo(storageDesign);
			AbstractXMLWriter writerFor = getWriterFor(storageObject);
			if (writerFor != null && isContained) {
				// Null instances produce no element at all.
				if (storageObject.isNullInstance()) {
					continue;
				}
				String objectID = storageObject.getObjectID();
				Element objectElement = createElement(element, "object");
				objectElement.setAttribute("oid", objectID);
				objectElement.setAttribute("type",
						storageObject.getObjectTypeName());
				objectElement.setAttribute("role",
						(isContained ? "contains" : "uses"));
				objectElement.setAttribute("marked_generate", String.valueOf(storageObject.isMarkedGenerate()));
				// When the XML comes from a database, only the "object" elements are written, not
				// the objects' own files.
				if (!getPersistenceManager().isXML_FromDataBase()) {
					// When exporting, proxies are written only if the design selects them, and no
					// object is marked persisted.
					if (exporting) {
						if (storageObject instanceof RelationalObjectProxy) {
							RelationalObjectProxy proxy = (RelationalObjectProxy) storageObject;
							if (design.shouldExport(proxy)) {
								writerFor.write(storageObject);
							}
						} else {
							writerFor.write(storageObject);
						}
					} else {
						// Outside an export an object is marked persisted only when its writer
						// reports success.
						boolean cr = writerFor.write(storageObject);
						if (cr) {
							storageObject.setPersisted(true);
						}
					}
				}
			}

		}
	}
}
