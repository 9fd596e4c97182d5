/*
 * Rebuilds a storage object from its XML file. recreateObject parses the file named by a
 * ReadRequest, then fills the request's existing StorageObject from the "object" and "properties"
 * elements, sets its .dmd file path, and marks it persisted and not dirty. For tables in designs
 * loaded above version 2.1 it also reads columns, keys and indexes, and nested storage objects.
 * Columns and keys are matched to objects already in the storage design and re-read through the
 * reader that storageDesignReader returns for them; "storage_object" entries are created through
 * storageDesignReader. Property values pass through a pooled PropertyMapWrapper chosen by the
 * wrappee and base classes, and the static StoragePathTranslator.WRITE_OPERATION flag is cleared
 * before any path is computed.
 */
package oracle.dbtools.crest.model.persistence.xml.storage;

import java.io.InputStream;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.ReadRequest;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLModelIDObject;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertyMapWrapper;
import oracle.dbtools.crest.util.propertymap.wrapperpool.PMWPooled;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GenericRXMLStorageObject extends AbstractRXMLModelIDObject
{
    /**
     * Both class fields default to StorageObject and are passed together to the wrapper pool, so
     * they decide which PropertyMapWrapper reads the properties.
     */
    private Class baseClass = StorageObject.class;
    private Class wrappeeClass = StorageObject.class;
    /**
     * Only the no-argument getter returns this value; getRelativePath(ReadRequest) computes its
     * path from the request's object instead.
     */
    private String relativePath = "";
    /**
     * When this is null, contained proxies are matched and linked to their parent but not re-read,
     * and storage_object entries are not created at all.
     */
    private AbstractRXMLStorageDesign storageDesignReader;

    private static final Logger LOGGER = new Logger(GenericRXMLStorageObject.class);

    public GenericRXMLStorageObject(XMLPersistenceManager persistenceMgr)
    {
        super(persistenceMgr);
    }

    public void setBaseClass(Class baseClass)
    {
        this.baseClass = baseClass;
    }

    public void setWrappeeClass(Class wrappeeClass)
    {
        // The same class is checked by canRead, so only StorageObject types can ever be accepted
        // here.
        if (!StorageObject.class.isAssignableFrom(wrappeeClass))
            throw new IllegalArgumentException("wrappee class should be a StorageObject subclass");

        this.wrappeeClass = wrappeeClass;
    }

    protected Class getBaseClass()
    {
        return this.baseClass;
    }

    protected Class getWrappeeClass()
    {
        return this.wrappeeClass;
    }

    public void setRelativePath(String relativePath)
    {
        this.relativePath = relativePath;
    }

    public String getRelativePath()
    {
        return this.relativePath;
    }

    public String getRelativePath(Object readRequest)
    {
        return getRelativePath((ReadRequest)readRequest);
    }

    public String getRelativePath(ReadRequest readRequest)
    {
        // Clears a static flag shared by every caller of StoragePathTranslator, so getPath runs in
        // its non-write mode; the flag stays false afterwards for other code.
        StoragePathTranslator.WRITE_OPERATION = false;
        return StoragePathTranslator.getPath(readRequest.getStorageObject());
    }

    public String getFilename(Object readRequest)
    {
        return getFilename((ReadRequest)readRequest);
    }

    public String getFilename(ReadRequest readRequest)
    {
        // The object name becomes the file name passed to parse when the document is opened.
        return readRequest.getObjectName();
    }

    public boolean canRead(Object searchParam)
    {
        // A ReadRequest is judged by the object it carries; a bare StorageObject is accepted only
        // if it is an instance of the wrappee class, so with wrappee TableProxy a ColumnProxy
        // gives false, and any other argument gives false.
        if (searchParam instanceof ReadRequest)
            return canRead((ReadRequest)searchParam);
        else if (searchParam instanceof StorageObject)
        {
            return getWrappeeClass().isAssignableFrom(searchParam.getClass());
        }
        else
            return false;
    }

    public boolean canRead(ReadRequest searchParam)
    {
        // A request that carries no storage object has nothing to fill, so it is refused.
        if (searchParam.getStorageObject() == null)
            return false;

        return getWrappeeClass().isAssignableFrom(searchParam.getStorageObject().getClass());
    }

    public Object recreateObject(Object searchParam, Design design, boolean checkForLookup)
    {
        // The design is made current first because building the file path later reads
        // getCurrentDesign from the application view.
        design.getAppView().setCurrentDesign(design);
        // searchParam must be a ReadRequest; the cast sits outside the try, so a wrong type is not
        // caught here.
        ReadRequest readRequest = (ReadRequest)searchParam;
        InputStream inputStream = this.getInputStreamFor(searchParam);

        // No input stream means nothing can be read, and the method falls through to return null.
        if (inputStream != null)
        {
            try
            {
                Document doc = parse(inputStream, getFilename(searchParam), design);
                // Reading from a file never restores state; the flag is fixed at false.
                boolean restoreState = false;

                if (doc == null)
                {
                    LOGGER.error("doc null for id/name: <" + searchParam + ">");
                    return null;
                }

                return recreateObject(doc, readRequest, restoreState);
            }
            catch (Throwable e)
            {
                // Any Throwable, including errors, marks the design open as failed and ends in a
                // null return; only the request is logged, not the exception.
                Design.openFailed();
                LOGGER.error("Error recreating StorageObject from XML:" + " *****" + " " + " id/name: <" + searchParam + "> *****");
            }
        }

        return null;
    }

    /**
     * The object is not created here: the request's StorageObject is filled in the order basic
     * info, wrapped properties, then remaining object info.
     */
    public Object recreateObject(Document doc, ReadRequest readRequest, boolean restoreState)
    {
        StoragePathTranslator.WRITE_OPERATION = false;

        Element elem = doc.getDocumentElement();
        Element objectElement = getFirstChildByTagName(elem, "object");
        StorageObject storObj = readRequest.getStorageObject();

        readBasicObjectInfo(objectElement, storObj, restoreState);

        // Properties are looked for as a child of the document root first and, if absent there,
        // under the object element.
        Element propertiesElement = getFirstChildByTagName(elem, "properties");
        if (propertiesElement == null)
            propertiesElement = getFirstChildByTagName(objectElement, "properties");
        readWrappedProperties(propertiesElement, storObj);

        readObjectInfo(objectElement, storObj, restoreState);

        // The object is marked persisted before its path is set and its table parts are read.
        storObj.setPersisted(true);

        // <designPath>/<storage path>/<objectID>.dmd
        StringBuffer filePathBuffer = new StringBuffer();

        // Without an application view the path has no design prefix; with design path "D", storage
        // path "S" and id "42" it is "D/S/42.dmd", otherwise "S/42.dmd".
        if (getPersistenceManager().getAppView() != null)
            filePathBuffer.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        filePathBuffer.append(StoragePathTranslator.getPath(storObj)).append('/').append(storObj.getObjectID());
        filePathBuffer.append(".dmd");

        storObj.setFilePath(filePathBuffer.toString());

        StorageDesign storDesign = storObj.getStorageDesign();
        String thisObjectTypeString = storObj.getObjectTypeName();
        // The version test is a strict float comparison, so a design loaded at exactly 2.1 skips
        // table parts; the type name is compared ignoring case and the object must also be a
        // TableProxy.
        if ((storDesign.getLoadedVersion() > 2.1f) && ("Table".equalsIgnoreCase(thisObjectTypeString)))
        {
            if (storObj instanceof TableProxy)
            {
                readTableElements(((TableProxy)storObj), elem, storDesign);
                readSAC_StorageObjects(((TableProxy)storObj), elem, storDesign);
            }
        }

        // Cleared last, so the setters called during reading do not leave the object marked dirty.
        storObj.setDirty(false);

        return storObj;
    }

    /**
     * getElementsByTagName searches all descendants, not only direct children; parts are read in
     * the order columns, primary keys, unique keys, indexes, foreign keys, and a missing section
     * is skipped.
     */
    private void readTableElements(TableProxy parentObject, Element parentElem, StorageDesign storDesign)
    {
        Element columnsElement = this.getFirstChildByTagName(parentElem, "columns");
        if (columnsElement != null)
        {
            NodeList childList = columnsElement.getElementsByTagName("Column");
            int childCount = childList.getLength();
            if (childCount > 0)
            {
                for (int i = 0; i < childCount; i++)
                {
                    // The returned object is not needed; the call re-reads the matched object and
                    // links it to this table.
                    recreateContainedStorageObject(
                        (Element)childList.item(i),
                        storDesign,
                        parentObject,
                        false);
                }
            }
        }

        Element kandiElement = this.getFirstChildByTagName(parentElem, "keys_and_indexes");
        if (kandiElement != null)
        {
            NodeList childPKList = kandiElement.getElementsByTagName("PrimaryKey");
            NodeList childUniqueList = kandiElement.getElementsByTagName("Unique");
            NodeList childIndexList = kandiElement.getElementsByTagName("Index");
            NodeList childFKList = kandiElement.getElementsByTagName("ForeignKey");
            int childCount = childPKList.getLength();
            if (childCount > 0)
            {
                for (int i = 0; i < childCount; i++)
                {
                    recreateContainedStorageObject(
                        (Element)childPKList.item(i),
                        storDesign,
                        parentObject,
                        false);
                }
            }
            childCount = childUniqueList.getLength();
            if (childCount > 0)
            {
                for (int i = 0; i < childCount; i++)
                {
                    recreateContainedStorageObject(
                        (Element)childUniqueList.item(i),
                        storDesign,
                        parentObject,
                        false);
                }
            }
            childCount = childIndexList.getLength();
            if (childCount > 0)
            {
                for (int i = 0; i < childCount; i++)
                {
                    recreateContainedStorageObject(
                        (Element)childIndexList.item(i),
                        storDesign,
                        parentObject,
                        false);
                }
            }
            childCount = childFKList.getLength();
            if (childCount > 0)
            {
                for (int i = 0; i < childCount; i++)
                {
                    recreateContainedStorageObject(
                        (Element)childFKList.item(i),
                        storDesign,
                        parentObject,
                        false);
                }
            }
        }
    }

    /**
     * Each storage_object element is created through the storage design reader and attached to the
     * table; a missing section reads nothing.
     */
    private void readSAC_StorageObjects(TableProxy parentObject, Element parentElem, StorageDesign storDesign)
    {
        Element sosElement = this.getFirstChildByTagName(parentElem, "storage_objects");
        if (sosElement != null)
        {
            NodeList childList = sosElement.getElementsByTagName("storage_object");
            int childCount = childList.getLength();
            if (childCount > 0)
            {
                for (int i = 0; i < childCount; i++)
                {
                    recreateSACStorageObject(
                        (Element)childList.item(i),
                        storDesign,
                        parentObject,
                        false);
                }
            }
        }
    }

    /**
     * Same steps as the two-argument read, but the version test uses the given storage design and
     * the current design is not set here.
     */
    public Object recreateObject(Document doc, ReadRequest readRequest, StorageDesign storDesign, boolean restoreState)
    {
        StoragePathTranslator.WRITE_OPERATION = false;

        Element elem = doc.getDocumentElement();
        Element objectElement = getFirstChildByTagName(doc.getDocumentElement(), "object");
        StorageObject storObj = readRequest.getStorageObject();

        readBasicObjectInfo(objectElement, storObj, restoreState);

        Element propertiesElement = getFirstChildByTagName(doc.getDocumentElement(), "properties");
        if (propertiesElement == null)
            propertiesElement = getFirstChildByTagName(objectElement, "properties");
        readWrappedProperties(propertiesElement, storObj);

        readObjectInfo(objectElement, storObj, restoreState);

        storObj.setPersisted(true);

        // <designPath>/<storage path>/<objectID>.dmd
        StringBuffer filePathBuffer = new StringBuffer();

        if (getPersistenceManager().getAppView() != null)
            filePathBuffer.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        filePathBuffer.append(StoragePathTranslator.getPath(storObj)).append('/').append(storObj.getObjectID());
        filePathBuffer.append(".dmd");
        storObj.setFilePath(filePathBuffer.toString());

        String thisObjectTypeString = storObj.getObjectTypeName();
        if ((storDesign.getLoadedVersion() > 2.1f) && ("Table".equalsIgnoreCase(thisObjectTypeString)))
        {
            if (storObj instanceof TableProxy)
            {
                readTableElements(((TableProxy)storObj), elem, storDesign);
                readSAC_StorageObjects(((TableProxy)storObj), elem, storDesign);
            }
        }

        storObj.setDirty(false);

        return storObj;
    }

    /**
     * Used for proxies embedded in a table file: properties come only from a direct child of elem,
     * and no file path or table parts are handled.
     */
    public Object recreateObjectContainedProxy(Element elem, StorageObject storObj, StorageDesign storDesign, boolean restoreState)
    {
        readBasicObjectInfo(elem, storObj, restoreState);

        Element propertiesElement = getFirstChildByTagName(elem, "properties");
        readWrappedProperties(propertiesElement, storObj);

        readObjectInfo(elem, storObj, restoreState);

        storObj.setPersisted(true);

        storObj.setDirty(false);

        return storObj;
    }

    public StorageObject recreateContainedStorageObject(Element objectElement, StorageDesign storDesign, StorageObject thisProxy, boolean restoreState)
    {
        StorageObject modelObj = null;
        // The flag is set before any lookup, even if the id matches nothing.
        storDesign.setInitialReadBackDone(true);
        String objectID = objectElement.getAttribute("id");
        if (objectID != null)
        {
            // Lookup first by the element's id; if that fails, the correspondence map gives a
            // mapped object whose own id is looked up instead.
            modelObj = storDesign.getStorageObject(objectID);
            if (modelObj == null)
            {
                //Can't find the StorageObject. See if it's in the correspondence map
                Map correspondenceMap = storDesign.getCorrespondenceMap();
                if (correspondenceMap != null)
                {
                    ModelIDObject modelObjRef = (ModelIDObject)correspondenceMap.get(objectID);
                    if (modelObjRef != null)
                    {
                        modelObj = storDesign.getStorageObject(modelObjRef.getObjectID());
                    }
                }
            }

            if (modelObj != null)
            {
                boolean shouldMerge = true;

                // Only a relational proxy wrapping a non-null object can opt out of merging;
                // everything else merges.
                if (modelObj instanceof RelationalObjectProxy)
                {
                    ModelIDObject logicalModelObject = ((RelationalObjectProxy)modelObj).getObject();
                    if (logicalModelObject != null)
                        shouldMerge = logicalModelObject.shouldBeMerge();
                }

                if (shouldMerge)
                {
                    //Read the proxy's contents from the element
                    AbstractRXMLStorageDesign storDesignReader = this.getStorageDesignReader();
                    // Nested columns are not re-read, and the reader found for the proxy must be a
                    // GenericRXMLStorageObject to be used.
                    if ((!isNestedObject(modelObj)) && (storDesignReader != null))
                    {
                        AbstractXMLReader aReader = storDesignReader.getReaderForContainedProxy(modelObj);
                        if (aReader instanceof GenericRXMLStorageObject)
                        {
                            GenericRXMLStorageObject objectReader = ((GenericRXMLStorageObject)aReader);
                            objectReader.recreateObjectContainedProxy(objectElement, modelObj, storDesign, restoreState);
                        }
                    }
                }
                // The parent link is set whenever an object was found, even when merging was
                // skipped.
                modelObj.setPAC_Element(thisProxy);
            }
        }
        return modelObj;
    }

    public StorageObject recreateSACStorageObject(Element objectElement, StorageDesign storDesign, StorageObject thisProxy, boolean restoreState)
    {
        StorageObject modelObj = null;
        storDesign.setInitialReadBackDone(true);
        String objectID = objectElement.getAttribute("id");
        if (objectID != null)
        {
            // The type attribute tells the storage design reader which kind of object to create.
            String objectType = objectElement.getAttribute("type");

            AbstractRXMLStorageDesign storDesignReader = this.getStorageDesignReader();
            if (storDesignReader != null)
            {
                modelObj = storDesignReader.recreateStorageObject(objectElement, objectType, storDesign, restoreState);
            }
            if (modelObj != null)
            {
                // Only a created object is linked to its table; without a reader null is returned.
                modelObj.setPAC_Element(thisProxy);
            }
        }
        return modelObj;
    }

    /**
     * Whether the proxy wraps a nested column.
     */
    private boolean isNestedObject(StorageObject modelObjectProxy)
    {
        // The wrapped object of a ColumnProxy is cast to Column to ask whether it is nested.
        if (modelObjectProxy instanceof ColumnProxy)
            return ((Column)((ColumnProxy)modelObjectProxy).getObject()).isNested();
        else
            return false;
    }

    protected void readWrappedProperties(Element storageObjectElement, StorageObject storObj)
    {
        // The wrapper is taken from a pool and given the storage design's property translators
        // before reading.
        PropertyMapWrapper pmw = getPropertyMapWrapper(storObj);
        pmw.setTranslators(storObj.getStorageDesign().getPropertyTranslators());

        readPropertiesList(storageObjectElement, pmw, storObj);

        // The wrapper goes back to the pool as soon as the properties are read, so it is not used
        // after this point.
        releasePropertyMapWrapper(pmw);

        StorageDesign design = storObj.getStorageDesign();
        // When the design is merging or cloning, the object records the owning design's name.
        if ((design.getDesign().isMerging()) || (design.isCloneOperation()))
        {
            storObj.setOwnerDesignName(design.getDesign().getName());
        }
    }

    protected PropertyMapWrapper getPropertyMapWrapper(StorageObject modelObject)
    {
        // The pool picks its wrapper from the wrappee class, base class and object together.
        return this.getPMWPoolMap().getInstance(this.getWrappeeClass(), this.getBaseClass(), modelObject);
    }

    protected void releasePropertyMapWrapper(PropertyMapWrapper pmw)
    {
        // Only pooled wrappers can be returned; any other kind is just logged.
        if (pmw instanceof PMWPooled)
        {
            ((PMWPooled)pmw).releaseFromPool();
        }
        else
        {
            LOGGER.error("releasePropertyMapWrapper: can not release");
        }
    }

    public Object recreateObject(Document doc, Design design, boolean restoreState)
    {
        // Always throws; reading needs the ReadRequest to name the object to fill.
        throw new RuntimeException("Replaced with call to recreateObject(Document, ReadRequest, boolean).");
    }

    public Object recreateDesign(Document doc, DesignPart part, boolean restoreState)
    {
        // Storage objects are not design parts, so no design is recreated here.
        return null;
    }

    public boolean isReaderForClass(Class type)
    {
        // Identity comparison: only StorageObject itself matches, not its subclasses.
        return (type == StorageObject.class);
    }

    public AbstractRXMLStorageDesign getStorageDesignReader()
    {
        return storageDesignReader;
    }

    public void setStorageDesignReader(AbstractRXMLStorageDesign storageDesignReader)
    {
        this.storageDesignReader = storageDesignReader;
    }
}
