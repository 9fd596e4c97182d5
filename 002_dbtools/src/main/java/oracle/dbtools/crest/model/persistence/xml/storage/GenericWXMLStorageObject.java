/*
 * Writes storage objects as XML DOM documents. writeDocument skips clean objects when dirty
 * checking applies, creates the document and calls appendObjectInfo. appendObjectInfo writes the
 * object's element and, for table proxies, adds columns, keys_and_indexes and storage_objects
 * sections. Each child in those sections is written by the GenericWXMLStorageObject that the
 * storage design writer returns for it. appendSpecificObjectInfo is the per-type hook, and it does
 * nothing here. The writer set through setStorageDesignWriter must be in place before tables are
 * written, or their sections come out empty.
 */
package oracle.dbtools.crest.model.persistence.xml.storage;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLModelIDObject;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertyMapWrapper;
import oracle.dbtools.crest.util.propertymap.PropertyTranslator;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GenericWXMLStorageObject extends AbstractWXMLModelIDObject
{

  /**
   * Model class passed, together with the wrappee class, to the pool map when a property wrapper
   * is requested; setBaseClass accepts any class.
   */
  private Class baseClass = StorageObject.class;
  /**
   * Class of objects this writer handles; canWrite accepts instances of it or of a subclass, and
   * setWrappeeClass keeps it a StorageObject subtype.
   */
  private Class wrappeeClass = StorageObject.class;
  /**
   * Property names marked as prioritized when written; starts as the shared immutable empty set
   * and is replaced by a TreeSet on the first addition.
   */
  private Set priorities = Collections.EMPTY_SET;
  /**
   * Supplies the per-object writers for a table's columns, keys and storage objects; while it is
   * null those sections are written empty.
   */
  private AbstractWXMLStorageDesign storageDesignWriter;

  private final static Logger LOGGER = new Logger(GenericWXMLStorageObject.class);

  public GenericWXMLStorageObject(final XMLPersistenceManager pm)
  {
    super(pm);
  }

  /**
   * Builds one object element and returns it: attributes type and id plus the optional repository
   * ids, then name, comment, notes, created/changed and generator children, then wrapped
   * properties. objData must be a StorageObject, or the cast near the end throws before the
   * element is attached to parentElement.
   */
  private Element appendInfo(final Document document, final Element parentElement, final ModelIDObject objData,
          final String objectType, boolean appendTypeInfo, String tagName)
  {
    // The object is flagged as persisted before any output is produced, so the flag stays set even
    // if a later step throws.
    objData.setPersisted(true);
    final String tagname = tagName == null ? "object" : tagName;
    // With appendTypeInfo the tag is the generic name (default "object") and the type appears only
    // in the attribute; without it the type is the tag too, e.g. a column becomes <Column
    // type="Column">.
    final Element objectElement = appendTypeInfo ? document.createElement(tagname) : document.createElement(objectType);
    objectElement.setAttribute("type", objectType);
    objectElement.setAttribute("id", objData.getObjectID());
    if (objData.getRepositoryOID() != null)
    {
      objectElement.setAttribute("rep_oid", objData.getRepositoryOID());
    }
    if (objData.getRepositoryOVID() != null)
    {
      objectElement.setAttribute("rep_ovid", objData.getRepositoryOVID());
    }

    // Only writeable objects that lack an owner design name get one assigned here, so writing can
    // change the model.
    if (!objData.hasOwnerDesignName() && objData.isWriteable())
    {
      objData.setOwnerDesign();
    }

    final Element nameElement = document.createElement("name");
    nameElement.appendChild(document.createTextNode(StringUtilities.encodeAttributeValue(objData.getName())));
    objectElement.appendChild(nameElement);

    String comment = objData.getComment();
    if (comment != null)
    {
      Element commentElement;
      commentElement = document.createElement("comment");
      comment = StringUtilities.encodeAttributeValue(comment);
      commentElement.appendChild(document.createTextNode(comment));
      objectElement.appendChild(commentElement);
    }

    String notes = objData.getNotes();
    if (notes != null)
    {
      Element notesElement;
      notesElement = document.createElement("notes");
      notes = StringUtilities.encodeAttributeValue(notes);
      notesElement.appendChild(document.createTextNode(notes));
      objectElement.appendChild(notesElement);
    }

    appendChange(objectElement, objData.getCreation(), "created");
    appendChange(objectElement, objData.getChange(), "changed");

    String generatorID = objData.getGeneratorID();
    // User-generated objects get no generator element; the comparison ignores case.
    if (!ModelIDObject.USER_GENERATED.equalsIgnoreCase(generatorID))
    {
      Element generatorElement;
      generatorElement = document.createElement("generator");
      generatorElement.appendChild(document.createTextNode(generatorID));
      objectElement.appendChild(generatorElement);
    }
    StorageObject so = (StorageObject)objData;
    appendWrappedProperties(objectElement, so);

    parentElement.appendChild(objectElement);
    return objectElement;
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.crest.model.persistence.xml.AbstractWXMLModelIDObject#appendObjectInfo(org.w3c.dom.Document,
   * org.w3c.dom.Element, oracle.dbtools.crest.model.ModelIDObject, java.lang.String)
   */
  protected Element appendObjectInfo(final Document document, final Element parentElement,
          final ModelIDObject objData, final String objectType)
  {
    final Element rslt = appendInfo(document, parentElement, objData, objectType, true, null);
    // Table proxies also get columns, keys_and_indexes and storage_objects sections; these go into
    // parentElement, beside the table element rather than inside it.
    if ("Table".equalsIgnoreCase(objectType) && objData instanceof TableProxy)
      writeTableElements((TableProxy)objData, parentElement);
    return rslt;
  }

  protected void appendWrappedProperties(Element parent, StorageObject so)
  {
    // The wrapper comes from the pool and is handed back through releasePropertyMapWrapper once
    // the storage design's translators are set on it.
    PropertyMapWrapper pmw = getPropertyMapWrapper(so);
    PropertyTranslator[] translators = so.getStorageDesign().getPropertyTranslators();
    pmw.setTranslators(translators);

    releasePropertyMapWrapper(pmw);
  }

  protected void appendProperty(Element element, String key, String value)
  {
    super.appendProperty(element, key, value);
    // Keys registered through addPrioritizedPropertyName also set prioritized to the true value on
    // the element passed in.
    if (priorities.contains(key))
      element.setAttribute("prioritized", VALUE_TRUE);
  }

  protected PropertyMapWrapper getPropertyMapWrapper(ModelIDObject mo)
  {
    PropertyMapWrapper pmw = getPMWPoolMap().getInstance(getWrappeeClass(), getBaseClass(), mo);
    return pmw;
  }

  protected void releasePropertyMapWrapper(PropertyMapWrapper pmw)
  {
    // Only pooled wrappers can be returned; any other kind is logged as an error and left as it
    // is.
    if (pmw instanceof oracle.dbtools.crest.util.propertymap.wrapperpool.PMWPooled)
      ((oracle.dbtools.crest.util.propertymap.wrapperpool.PMWPooled)pmw).releaseFromPool();
    else
      LOGGER.error("releasePropertyMapWrapper: can not release");
  }

  public void setBaseClass(Class cls)
  {
    this.baseClass = cls;
  }

  public void setWrappeeClass(Class cl)
  {
    // Classes outside the StorageObject hierarchy raise IllegalArgumentException, and the previous
    // value stays in place.
    if (!StorageObject.class.isAssignableFrom(cl))
      throw new IllegalArgumentException("wrappee class should be a StorageObject subclass");
    this.wrappeeClass = cl;
  }

  protected Class getBaseClass()
  {
    return baseClass;
  }

  protected Class getWrappeeClass()
  {
    return wrappeeClass;
  }

  public Document writeDocument(final Object modelObject)
  {
    final StorageObject modelObjectRoot = (StorageObject)modelObject;
    // Clean objects are skipped only when the persistence manager checks dirtiness and the initial
    // repository write flag is off; in every other case the object is written.
    boolean constraint = getPersistenceManager().isCheckDirty() && !AbstractRepositoryManager.INITIAL_WRITE_TODB;
    final boolean doWrite = constraint ? modelObjectRoot.isDirty() : true;

    if (doWrite)
    {
      final Document document = createDocument();
      // appendObjectInfo places the element under the document element, and the returned element
      // is then passed to the subclass hook for type-specific content.
      appendSpecificObjectInfo(
              appendObjectInfo(document, document.getDocumentElement(), modelObjectRoot,
                      modelObjectRoot.getObjectTypeName()), modelObjectRoot);
      return document;
    }
    // Null tells the caller that nothing was written for a clean object.
    return null;
  }

  /** Write columns, keys, etc. for a table */
  public void writeTableElements(TableProxy tableProxy, Element parentElement)
  {
    // Columns and keys are written first, then the storage_objects section.
    appendContained(tableProxy, parentElement);
    appendSAC_StorageObjects(tableProxy, parentElement);
  }

  /** write columns and keys */
  private void appendContained(TableProxy tableProxy, Element parentElement)
  {
    final Document doc = parentElement.getOwnerDocument();

    final Element containedElement = doc.createElement("columns");
    final Element containedElement_indexes = doc.createElement("keys_and_indexes");

    AbstractWXMLStorageDesign xsd = getStorageDesignWriter();
    if (xsd != null)
    {
      // Each column is written as a <Column> element by the writer the design writer picks for it;
      // a column with no writer is skipped.
      ColumnProxy[] columnProxies = tableProxy.getColumnProxies();
      for (int i = 0; i < columnProxies.length; i++)
      {
        ColumnProxy columnProxy = columnProxies[i];
        GenericWXMLStorageObject gwxsdo = (GenericWXMLStorageObject)xsd.getWriterFor(columnProxy);
        if (gwxsdo != null)
        {
          final Element objectElement = gwxsdo.appendInfo(doc, containedElement, columnProxy, "Column", false, null);
          gwxsdo.appendSpecificObjectInfo(objectElement, columnProxy);
        }
      }

      // Keys come from the underlying Table, not from the proxy; each is cast to Index, so a key
      // of another type throws ClassCastException.
      Table table = (Table)tableProxy.getObject();
      StorageDesign sd = tableProxy.getStorageDesign();
      KeyObject[] keys = table.getKeys();
      for (int i = 0; i < keys.length; i++)
      {
        Index key = (Index)keys[i];
        // A key's storage object is looked up by the key's own ID; for a foreign key with no
        // match, the ID of its FK association is tried, and a key still unmatched is skipped.
        StorageObject storageKey = sd.getStorageObject(key.getObjectID());
        if (storageKey == null && key.isFK())
          storageKey = sd.getStorageObject(key.getFKAssociation().getObjectID());

        if (storageKey != null)
        {
          GenericWXMLStorageObject gwxsdo = (GenericWXMLStorageObject)xsd.getWriterFor(storageKey);
          if (gwxsdo != null)
          {
            final Element objectElement = gwxsdo.appendInfo(doc, containedElement_indexes, storageKey, storageKey
                    .getObjectTypeName(), false, null);
            gwxsdo.appendSpecificObjectInfo(objectElement, storageKey);
          }
        }
      }
    }

    // add them always
    parentElement.appendChild(containedElement);
    parentElement.appendChild(containedElement_indexes);
  }

  private void appendSAC_StorageObjects(TableProxy tableProxy, Element parentElement)
  {
    final Document doc = parentElement.getOwnerDocument();

    final Element containedElement = doc.createElement("storage_objects");

    AbstractWXMLStorageDesign xsd = getStorageDesignWriter();
    if (xsd != null)
    {
      // Storage objects are written as <storage_object type=...> elements, in the iteration order
      // of the proxy's collection.
      Iterator soIt = tableProxy.getSAC_StorageObjects().iterator();
      while (soIt.hasNext())
      {
        StorageObject so = (StorageObject)soIt.next();
        GenericWXMLStorageObject gwxsdo = (GenericWXMLStorageObject)xsd.getWriterFor(so);
        if (gwxsdo == null)
          continue;

        final Element objectElement = gwxsdo.appendInfo(doc, containedElement, so, so.getObjectTypeName(), true,
                "storage_object");
        gwxsdo.appendSpecificObjectInfo(objectElement, so);
      }
    }

    // add them always
    parentElement.appendChild(containedElement);
  }

  /**
   * Add specific object info to the output.
   * 
   * @param objectElement
   *          Element representing the DOM for an object.
   * @param so
   *          StorageObject instance.
   */
  public void appendSpecificObjectInfo(final org.w3c.dom.Element objectElement, final StorageObject so)
  {
    // NO-OP
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.crest.model.persistence.xml.document.WXMLModelObject#getRelativePath()
   */
  public String getRelativePath()
  {
    // Storage objects have no fixed path; callers must use getRelativePath(Object).
    throw new RuntimeException("StorageDesigns need a variable path");
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.dbtools.crest.model.persistence.xml.document.WXMLModelObject#getRelativePath(java.lang.Object)
   */
  public String getRelativePath(Object modelObject)
  {
    // Setting the shared flag makes StoragePathTranslator use the newest layout for this path and
    // for every later one in the process, since nothing here clears it.
    StoragePathTranslator.WRITE_OPERATION = true;
    return StoragePathTranslator.getPath((StorageObject)modelObject);
  }

  public boolean canWrite(Object modelObject)
  {
    // With the default wrappee class every StorageObject is accepted; a subclass set through
    // setWrappeeClass narrows this.
    return getWrappeeClass().isAssignableFrom(modelObject.getClass());
  }

  public String getFilenameFor(Object modelObject)
  {
    // The file is named after the object ID alone; the folder comes from getRelativePath(Object).
    return ((StorageObject)modelObject).getObjectID();
  }

  /* **********************************************************************
   * Modeling prioritized properties.
   ********************************************************************** */

  /**
   * Modeling prioritized property name. Duplicates are not allowed.
   */
  public void addPrioritizedPropertyName(String name)
  {
    // The initial empty set is immutable, so it is replaced by a sorted TreeSet before the first
    // add; adding a name already present leaves the set unchanged.
    if (priorities.isEmpty())
      priorities = new TreeSet();
    priorities.add(name);
  }

  /**
   * Check if no prioritized properties are defined.
   * 
   * @see #addPrioritizedPropertyName(String)
   */
  protected boolean isPrioritized()
  {
    return priorities.isEmpty();
  }

  /* **********************************************************************
   * Availabe model element writers
   ********************************************************************** */
  public AbstractWXMLStorageDesign getStorageDesignWriter()
  {
    return storageDesignWriter;
  }

  public void setStorageDesignWriter(AbstractWXMLStorageDesign storageDesignWriter)
  {
    this.storageDesignWriter = storageDesignWriter;
  }
}
