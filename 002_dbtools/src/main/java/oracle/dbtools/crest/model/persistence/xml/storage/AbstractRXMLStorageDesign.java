/*
 * Reads a storage design for one database type back from XML, handing each storage object to a
 * chain of readers headed by `first`. The public recreateObject(Object, ...) dispatches on a
 * ReadRequest, a StorageDesign or a ReadRequestStorageDesign; a design with an existing file is
 * parsed and handed to recreateStorageDesign. That method reads the root attributes, turns every
 * "object" element into a read request, and reads those requests first. It then reads the requests
 * still held by the design, sets each object's generate flag and removes each handled request.
 * insert must be called before canRead or recreateObject receive a ReadRequest, because `first`
 * starts as null.
 */
package oracle.dbtools.crest.model.persistence.xml.storage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.ReadRequest;
import oracle.dbtools.crest.model.design.storage.ReadRequestStorageDesign;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class AbstractRXMLStorageDesign extends AbstractXMLReader {
	/**
	 * Head of the reader chain; null until insert is called, and canRead and
	 * recreateObject(Object, ...) use it without a null check.
	 */
	private GenericRXMLStorageObject	first	= null;
	private static final Logger			LOGGER	= new Logger(AbstractRXMLStorageDesign.class);

	public AbstractRXMLStorageDesign(XMLPersistenceManager manager) {
		super(manager);
	}

	@Override
	public String getRelativePath() {
		// A storage design's path depends on the design itself, so callers must use
		// getRelativePath(Object).
		throw new IllegalStateException("StorageDesigns do not have fixed paths. getRelativePath(Object) should have been called");
	}

	public abstract RDBMSType getRDBMSType();

	/**
	 * Prepends: the new reader becomes the head and points to the old head, so the last inserted
	 * reader is asked first (insert A then B gives B -> A).
	 */
	public void insert(GenericRXMLStorageObject first) {
		first.setSuccessor(this.first);
		this.first = first;
		first.setStorageDesignReader(this);
	}

	@Override
	public boolean canRead(Object o) {
		// A ReadRequest is readable only if it targets this RDBMS type and some reader in the
		// chain accepts it; the two design kinds are accepted on the type match alone.
		if (o instanceof ReadRequest) {
			if (((ReadRequest) o).isRequestFor(getRDBMSType())) {
				return ((first.getReaderFor(o) != null));
			}
		} else if (o instanceof StorageDesign) {
			return ((StorageDesign) o).getRDBMSType().equals(getRDBMSType());
		} else if (o instanceof ReadRequestStorageDesign) {
			return ((ReadRequestStorageDesign) o).isRequestFor(getRDBMSType());
		}
		return false;
	}

	@Override
	public Object recreateObject(Object o, Design design, boolean lockObjects) {
		if (o instanceof ReadRequest) {
			// If no reader is found, or the result is not a ModelIDObject, control falls through
			// to return null.
			AbstractXMLReader readerFor = first.getReaderFor(o);
			if (readerFor != null) {
				Object recreateObject = readerFor.recreateObject(o, design, lockObjects);
				if ((recreateObject != null) && (recreateObject instanceof ModelIDObject)) {
					ModelIDObject mO = (ModelIDObject) recreateObject;
					// Objects read into the design that do not belong to it are made read-only so
					// they are not edited through this design.
					if (!mO.belongsToDesign()) {
						mO.setReadOnly(true);
					}
					return mO;
				}

			}
		} else if (o instanceof StorageDesign) {
			StorageDesign design2 = (StorageDesign) o;
			if (getPersistenceManager().exists(getRelativePath(design2), design2.getFileName())) {
				// A design with no saved file is returned unchanged rather than null, so a new
				// design still opens.
				return recreateObject(design2, lockObjects);
			} else {
				return design2;
			}
		} else if (o instanceof ReadRequestStorageDesign) {
			ReadRequestStorageDesign rD = (ReadRequestStorageDesign) o;
			StorageDesign storageDesign = rD.getStorageDesign();
			String designName = rD.getDesignName();
			if (getPersistenceManager().exists(getRelativePath(storageDesign), designName)) {
				// Objects are locked only when both the caller and the request ask for a lock.
				return recreateObject(storageDesign, designName, lockObjects && rD.getRequestLock());
			} else {
				return storageDesign;
			}
		}
		return null;

	}

	public Object recreateObject(StorageDesign storageDesign, boolean lockObjects) {
		return recreateObject(storageDesign, storageDesign.getFileName(), lockObjects);
	}

	/**
	 * Returns the filled-in design, or null when the persistence manager gives no stream or any
	 * Throwable is thrown; on failure Design.openFailed() is called and the error is logged.
	 */
	public Object recreateObject(StorageDesign storageDesign, String fileName, boolean lockObjects) {
		String relativePath = getRelativePath(storageDesign);
		String filename = fileName;
		InputStream inputStream = getPersistenceManager().getInputStreamFor(relativePath, filename);
		if (inputStream != null) {
			try {
				Document document = parse(inputStream, filename, storageDesign != null ? storageDesign.getDesign() : null);
				recreateStorageDesign(document, storageDesign, false);
				return storageDesign;
			} catch (Throwable e) {
				Design.openFailed();
				LOGGER.error("Error recreating StorageDesign object from XML: " + e);
				return null;
			}
		}
		return null;
	}

	public void recreateStorageDesign(Document document, StorageDesign storageDesign, boolean lockObjects) {
		// Maps each object id to its raw marked_generate text; both passes below turn it into the
		// object's generate flag.
		Map<String, String> marked = new TreeMap<String, String>();
		Element root = document.getDocumentElement();
		String attribute = root.getAttribute("rep_oid");
		// An empty value or the literal text "null" counts as absent, so the design keeps its
		// current repository id.
		if (!"".equalsIgnoreCase(attribute) && !("null".equalsIgnoreCase(attribute))) {
			storageDesign.setRepositoryOID(attribute);
		}
		attribute = root.getAttribute("rep_ovid");
		if (!"".equalsIgnoreCase(attribute) && !("null".equalsIgnoreCase(attribute))) {
			storageDesign.setRepositoryOVID(attribute);
		}
		float version = 2.1f; // default when stdes_version is missing or unreadable
		attribute = root.getAttribute("stdes_version");
		if (!"".equalsIgnoreCase(attribute) && !("null".equalsIgnoreCase(attribute))) {
			try {
				version = Float.valueOf(attribute);
			} catch (NumberFormatException e) {
				// keep the default version
			}
		}
		storageDesign.setLoadedVersion(version);
		// Files at version 2.1 or older get read requests for every existing proxy, so the second
		// pass below reads those proxies back too.
		if (version <= 2.1f) {
			recreateRequests(storageDesign);
		}
		// getElementsByTagName returns every descendant "object" element in document order, not
		// only direct children.
		NodeList list = root.getElementsByTagName("object");
		List<ReadRequest> deferred = new ArrayList<ReadRequest>(); // These objects
													// are deferred
		storageDesign.setInitialReadBackDone(true);
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Element element = (Element) list.item(i);
			String id = element.getAttribute("oid");
			String type = element.getAttribute("type");
			String role = element.getAttribute("role");
			// A duplicate oid overwrites the earlier entry; a missing attribute is stored as "",
			// which later counts as true.
			marked.put(id, element.getAttribute("marked_generate"));
			StorageObjectSet storageObjectSetForType = storageDesign.getStorageObjectSetForType(type);
			if (storageObjectSetForType != null) {
				ReadRequest readRequestFor = storageDesign.getReadRequestFor(id);

				readRequestFor.setObjectSet(storageObjectSetForType);
				// Objects written with role "contains" are read with a lock request.
				readRequestFor.setRequestLock("contains".equals(role));
				readRequestFor.getStorageObject();
				deferred.add(readRequestFor);
			} else {
				// An unknown type gets no object set; only during a clone operation is a request
				// still obtained for its id.
				if (storageDesign.isCloneOperation()){
					storageDesign.getReadRequestFor(id);
				}
			}
		}
		// process the objects listed in the document first
		for (int i = 0; i < deferred.size(); i++) {
			ReadRequest req = deferred.get(i);
			recreateObject(req, storageDesign.getDesign(), req.getRequestLock());
			StorageObject storageObject = req.getStorageObject();
			String m = marked.get(storageObject.getObjectID());
			if (m != null) {
				// "true" in any case or "" gives true, any other text such as "false" gives false,
				// and an id with no entry defaults to true.
				if ("true".equalsIgnoreCase(m) || ("".equalsIgnoreCase(m))) {
					storageObject.setMarkedGenerate(true);
				} else {
					storageObject.setMarkedGenerate(false);
				}
			} else {
				storageObject.setMarkedGenerate(true); // default
			}
			if (storageDesign.isCloneOperation()) {
				// During a clone every read object is marked dirty so the copy is saved in full.
				storageObject.setDirty(true);
			}
			// Each handled request is removed from the design before the remaining requests are
			// fetched below.
			storageDesign.removeReadRequestFor(req);
		}
		// then process all remaining requests
		ReadRequest[] readRequests = storageDesign.getReadRequests();
		int proxyCount = 0;
		for (int i = 0; i < readRequests.length; i++) {
			ReadRequest req = readRequests[i];
			StorageObject storageObject = req.getStorageObject();
			// Column proxies are always read unless their column is nested; they are also the only
			// requests counted in proxyCount.
			if (storageObject instanceof ColumnProxy) {
				proxyCount++;
				if (!isNestedObject(req)) {
					recreateObject(req, storageDesign.getDesign(), req.getRequestLock());
				}
			} else {
				String m = marked.get(storageObject.getObjectID());
				// Other objects are read when the file is 2.1 or older, or when the document
				// listed their id; e.g. at version 2.2 an unlisted object is not read but still
				// gets the default generate flag of true.
				if (version <= 2.1f) {
					recreateObject(req, storageDesign.getDesign(), req.getRequestLock());
				} else if (m != null) {
					recreateObject(req, storageDesign.getDesign(), req.getRequestLock());
				}

				if (m != null) {
					if ("true".equalsIgnoreCase(m) || ("".equalsIgnoreCase(m))) {
						storageObject.setMarkedGenerate(true);
					} else {
						storageObject.setMarkedGenerate(false);
					}
				} else {
					storageObject.setMarkedGenerate(true); // default
				}
			}
			if (storageDesign.isCloneOperation()) {
				storageObject.setDirty(true);
			}
			storageDesign.removeReadRequestFor(req);
		}
		if (storageDesign.isCloneOperation()) {
			storageDesign.setDirty(true);
		}
		System.out.println(proxyCount);
	}

	/**
	 * Column and index proxy sets are optional and null-checked, while the primary key, unique and
	 * foreign key lists are iterated unconditionally.
	 */
	private void recreateRequests(StorageDesign storageDesign) {
		if (storageDesign.getColumnProxySet() != null) {
			recreateRequestsForSet(storageDesign, storageDesign.getColumnProxySet().iterator());
		}
		if (storageDesign.getIndexProxySet() != null) {
			recreateRequestsForSet(storageDesign, storageDesign.getIndexProxySet().iterator());
		}
		recreateRequestsForSet(storageDesign, storageDesign.getPKProxyList().iterator());
		recreateRequestsForSet(storageDesign, storageDesign.getUniqueList().iterator());
		recreateRequestsForSet(storageDesign, storageDesign.getFKProxyList().iterator());
	}

	/**
	 * Each proxy's request is bound to the existing proxy instance, so reading fills that
	 * instance; every element must be a RelationalObjectProxy or the cast fails.
	 */
	private void recreateRequestsForSet(StorageDesign storageDesign, Iterator iter) {
		while (iter.hasNext()) {
			RelationalObjectProxy proxy = (RelationalObjectProxy) iter.next();
			storageDesign.getReadRequestFor(proxy.getObjectID()).setStorageObject(proxy);
		}
	}

	/**
	 * Reads one storage object from its own document; the id of the first "object" child is
	 * swapped for the matching model object's id when the design's correspondence map has one.
	 */
	public StorageObject recreateStorageObject(Document document, String type, StorageDesign storageDesign, boolean lockObjects) {
		StorageObject storageObject = null;
		Element root = document.getDocumentElement();
		storageDesign.setInitialReadBackDone(true);
		Element element = getFirstChildByTagName(root, "object");
		String id = element.getAttribute("id");
		if (id != null) {
			ReadRequest req;
			StorageObject cSO;
			String oid = null;
			Map correspondenceMap = storageDesign.getCorrespondenceMap();
			if (correspondenceMap != null) {
				ModelIDObject model = (ModelIDObject) correspondenceMap.get(id);
				if (model != null) {
					oid = model.getObjectID();
				}
			}
			if (oid != null) {
				req = storageDesign.getReadRequestFor(oid);
				cSO = storageDesign.getStorageObject(oid);
			} else {
				req = storageDesign.getReadRequestFor(id);
				cSO = storageDesign.getStorageObject(id);
			}
			// A request that has no set gets the set for its type; when no such set exists and the
			// current object is a relational proxy, the request is bound to that proxy and its
			// proxy set.
			if (!req.hasObjectSet()) {
				StorageObjectSet storageObjectSetForType = storageDesign.getStorageObjectSetForType(type);
				if ((storageObjectSetForType == null) && (cSO != null)
						&& (cSO instanceof RelationalObjectProxy)) {
					RelationalObjectProxySet proxySet = ((RelationalObjectProxy) cSO).getProxySet();
					req.setStorageObject(cSO);
					req.setObjectSet(proxySet);
				}
				if (storageObjectSetForType != null) {
					req.setObjectSet(storageObjectSetForType);
				}
			}
			// Single-object reads always request a lock, whatever lockObjects says.
			req.setRequestLock(true);
			StorageObject so = req.getStorageObject();
			if (so != null) {
				// Nested column proxies are skipped, and the reader is used only if it is a
				// GenericRXMLStorageObject.
				if (!isNestedObject(req)) {
					AbstractXMLReader reader = first.getReaderFor(req);
					if (reader instanceof GenericRXMLStorageObject) {
						((GenericRXMLStorageObject) reader).recreateObject(document, req, storageDesign, lockObjects);
					}
				}
			}
			// The object is taken from the request after reading, since the reader may have
			// replaced it, and the request is then removed.
			storageObject = req.getStorageObject();
			storageDesign.removeReadRequestFor(req);
		}
		return storageObject;
	}

	/**
	 * Reads a proxy held inside another element; unlike the Document variant it uses no
	 * correspondence map or proxy-set fallback, and it calls the reader even when the request has
	 * no object yet.
	 */
	public StorageObject recreateStorageObject(Element element, String type, StorageDesign storageDesign, boolean lockObjects) {
		StorageObject storageObject = null;
		String proxyID = element.getAttribute("id");
		if (proxyID != null) {
			ReadRequest req = storageDesign.getReadRequestFor(proxyID);
			if (!req.hasObjectSet()) {
				StorageObjectSet storageObjectSetForType = storageDesign.getStorageObjectSetForType(type);
				if (storageObjectSetForType != null) {
					req.setObjectSet(storageObjectSetForType);
				}

			}
			req.setRequestLock(true);
			StorageObject so = req.getStorageObject();
			if (!isNestedObject(req)) {
				AbstractXMLReader reader = first.getReaderFor(req);
				if (reader instanceof GenericRXMLStorageObject) {
					((GenericRXMLStorageObject) reader).recreateObjectContainedProxy(element, so, storageDesign, lockObjects);
				}
			}
			storageObject = req.getStorageObject();
			storageDesign.removeReadRequestFor(req);
		}
		return storageObject;
	}

	/**
	 * Returns null while the chain is empty.
	 */
	public AbstractXMLReader getReaderFor(ReadRequest request) {
		if (first != null) {
			return first.getReaderFor(request);
		}
		return null;
	}

	public AbstractXMLReader getReaderForContainedProxy(StorageObject so) {
		if (first != null) {
			return first.getReaderFor(so);
		}
		return null;
	}

	/**
	 * Only column proxies can be nested; the proxied object is cast to Column.
	 */
	private boolean isNestedObject(ReadRequest req) {
		StorageObject storageObject = req.getStorageObject();
		if (storageObject instanceof ColumnProxy) {
			Column column = (Column) ((ColumnProxy) storageObject).getObject();
			return (column.isNested());
		}
		return false;
	}

	@Override
	public String getRelativePath(Object storageObject) {
		// Sets the static WRITE_OPERATION flag to false before building the path; the flag is
		// shared with every other user of StoragePathTranslator.
		StoragePathTranslator.WRITE_OPERATION = false;
		return StoragePathTranslator.getPath((StorageDesign) storageObject);
	}
}
