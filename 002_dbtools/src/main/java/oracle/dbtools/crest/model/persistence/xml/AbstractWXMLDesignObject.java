/*
 * Serializes a design-model object into an XML DOM document for the XML persistence layer.
 * writeDocument casts the object to DesignObject and builds a top element through
 * appendDesignObjectInfo. It then adds references to documents, parties and change requests, the
 * measurements, and, for containers, their contained objects and keys, before subclasses add
 * further content under the root. The empty protected methods are hooks that subclasses override
 * for type-specific attributes, and the final methods fix the common layout and call those hooks
 * at set points. Contained objects, keys and measurements each reuse appendDesignObjectInfo, so
 * they carry the same common design-object attributes as the top element.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.design.Constraint;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.Measurement;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Base writer for design objects; the shared layout is built here and type-specific content comes
 * from subclasses overriding the empty hooks.
 */
public abstract class AbstractWXMLDesignObject extends AbstractWXMLModelIDObject
{
  public AbstractWXMLDesignObject(XMLPersistenceManager persistenceManager)
  {
    super(persistenceManager);
  }
  
  /**
   * The top element is created first because every later section except the last hook is appended
   * as its child; appendContainedElements gets the root element instead, so subclass content lands
   * beside the top element rather than inside it.
   */
  @Override
  public org.w3c.dom.Document writeDocument(Object object) 
  {
    // The cast happens before the ModelObject check, so an argument that is not a DesignObject
    // fails with ClassCastException before anything is logged.
    DesignObject designObject = (DesignObject)object;

    // Only ModelObject instances are logged, with their name inserted into the localized writing
    // message.
    if (object instanceof ModelObject)
      ApplicationView.log(
        MessageFormat.format(Messages.getString("AbstractWXMLDesignObject.Writing"), //$NON-NLS-1$
          (((ModelObject)object).getName())));

    org.w3c.dom.Document document = createDocument();
    
    Element rootElement = document.getDocumentElement();
    
    Element topElement = appendDesignObjectInfo(document, rootElement, designObject);
    appendDocumentsInfo(document, topElement, designObject);
    appendPartiesInfo(document, topElement, designObject);
    appendChangeRequestsInfo(document, topElement, designObject);
    
    // measurements
    List measurements = designObject.getMeasurements();
    // The measurements element is written even when the list is empty, so zero measurements still
    // produce an empty measurements section.
    org.w3c.dom.Element list = document.createElement("measurements");
    topElement.appendChild(list);
    for(int i = 0; i < measurements.size(); i++)
      appendMeasurementInfo(document, list, (Measurement) measurements.get(i));
    
    // Containers get a contained section with one element per contained object; containers with
    // keys also get a key section, and both sit under the top element.
    if (designObject instanceof ContainerObject)
    {
      ContainedObject [] contained = ((ContainerObject)designObject).getElements();
      org.w3c.dom.Element containedElement = document.createElement("contained");
      topElement.appendChild(containedElement);
      for (int i = 0; i < contained.length; i++)
        appendContainedObjectInfo(document, containedElement, contained[i]);
      if (designObject instanceof ContainerWithKeyObject)
      {
        Element keyElement = document.createElement("key");
        topElement.appendChild(keyElement);
        KeyObject [] keys = ((ContainerWithKeyObject)designObject).getKeys();
        for (int i = 0; i < keys.length; i++)
          appendKeyObjectInfo(document, keyElement, keys[i]);
      }
    }
    
    // Runs last, after all common sections, so subclass content follows them in the root.
    appendContainedElements(document, rootElement, designObject);
    
    return document;
  }

  private void appendChangeRequestsInfo(org.w3c.dom.Document document, Element element, 
    DesignObject designObject)
  {
    // appendObjects stores only the object IDs of the requests, numbered from 1, under the
    // changerequests name.
    appendObjects(element, designObject.getRequests().toArray(), "changerequests"); //$NON-NLS-1$
  }

  private void appendDocumentsInfo(org.w3c.dom.Document document, Element element, 
    DesignObject designObject)
  {
    appendObjects(element, designObject.getDocuments().toArray(), "documents"); //$NON-NLS-1$
  }

  private void appendPartiesInfo(org.w3c.dom.Document document, Element element, 
    DesignObject designObject)
  {
    appendObjects(element, designObject.getResponsibleParties().toArray(), "parties"); //$NON-NLS-1$
  }

  /**
   * Defined by descendants who provide more specific information than the
   * design object super-interface.
   *
   */
  protected void appendDesignObjectInfo(Element topElement,
    DesignObject designObject)
  {
  }

  /**
   * Defined by descendants who provide content that can contain a design object.
   * 
   */
  protected void appendContainedElements(org.w3c.dom.Document document,
    Element element, DesignObject designObject)
  {
  }

  /**
   * Defined by descendants who provide more specific information than the
   * design object super-interface.
   * The default object type name is fetched from the design object itself.
   * 
   * @param document
   * @param parentElement
   * @param designObject
   * @return the top-level element for this design object.
   */
  protected Element appendDesignObjectInfo(org.w3c.dom.Document document,
    Element parentElement, DesignObject designObject)
  {
    // Uses the object's own type name and passes it to the four-argument overload, which does all
    // the work.
    return appendDesignObjectInfo(document, parentElement, designObject,
      designObject.getObjectTypeName());
  }

  /**
   * Defined by descendants who provide more specific information than the
   * design object super-interface.
   * The passed object type name is used.
   * 
   * @param document
   * @param parentElement
   * @param designObject
   * @param objectTypeName
   * @return the top-level element for this design object.
   */
  protected Element appendDesignObjectInfo(org.w3c.dom.Document document,
                                           Element parentElement, 
    DesignObject designObject, String objectTypeName)
  {
    // The element from the inherited appendObjectInfo is the one returned to callers; every step
    // below only adds attributes and children to it.
    Element element = appendObjectInfo(document, parentElement, designObject, objectTypeName);
    
    // visible_in_main_view is true only when the object has a view in its design part's main view
    // and that view has a cell view; a missing view or a missing cell view both give false.
    TopView view = designObject.getFirstViewForDPV(designObject.getDesignPart().getMainView());
    element.setAttribute("visible_in_main_view", String.valueOf(view != null && view.getCellView() != null));
    // imported_id is written only when the value is neither null nor empty.
    if (designObject.getImportedId() != null && !"".equalsIgnoreCase(designObject.getImportedId()))
      element.setAttribute("imported_id", designObject.getImportedId());

    // The two-argument hook runs after the common attributes are set, so a subclass can add to
    // them or overwrite them.
    appendDesignObjectInfo(element, designObject);

    appendDesignObjectColor(element, designObject);
    
    appendOracleNames(element, designObject);

    // Arcs get no engineering element. In a logical design there is one relational_design child
    // per entry of the engineer-to map, keyed by relational design ID, with its should flag; in
    // any other design a single should attribute is written.
    if (!(designObject instanceof Arc))
    {
      Element engineering = createElement(element, "engineering");
      if (designObject.getDesignPart() instanceof LogicalDesign)
      {
        Map values = (Map)designObject.getEngineerTo();
        // The map keys are cast to String, so the engineer-to map must be keyed by String design
        // IDs.
        Object [] ids = values.keySet().toArray();
        for (int i = 0; i < ids.length; i++)
        {
          String id = (String)ids[i];
          Object shouldEngineer = values.get(id);
          Element engineerElement = createElement(engineering, "relational_design");
          engineerElement.setAttribute("id", id);
          engineerElement.setAttribute("should", String.valueOf(shouldEngineer));
        }
      }
      else
        engineering.setAttribute("should", 
          designObject.getShouldEngineer() ? VALUE_TRUE : VALUE_FALSE);
    }
    
    // The object version goes into a separate des_obj_version child, not an attribute of the
    // element itself.
    Element version = createElement(element, "des_obj_version");
    version.setAttribute("version", String.valueOf(designObject.getVersion()));

    appendDesignObjectFonts(element, designObject);

    return element;
  }

  private void appendOracleNames(Element element, DesignObject designObject)
  {
    // Only multidimensional objects carry these four Oracle names; the TreeMap keeps their keys in
    // sorted order before they are handed to appendProperties.
    if (designObject instanceof AbstractMDObject)
    {
      AbstractMDObject mdObject = (AbstractMDObject)designObject;
      Map values = new TreeMap();
      values.put("oracle_short_name", mdObject.getOracleShortName());
      values.put("oracle_long_name", mdObject.getOracleLongName());
      values.put("oracle_plural_name", mdObject.getOraclePluralName());
      values.put("name_in_oracle_aw", mdObject.getNameInOracleAW());
      appendProperties(element, "oracle_names", values);
    }
  }

  /**
   * Writes the common contained object information and delegates the more
   * specific information to descendants.
   * 
   * @param document
   * @param parentElement
   * @param containedObject
   */
  protected final Element appendContainedObjectInfo(org.w3c.dom.Document document,
    Element parentElement, 
    ContainedObject containedObject)
  {
    // By the DOM rule, appending a node that is already a child of the same parent moves it to the
    // end, so the element always ends up as the last child of parentElement.
    Element element = appendDesignObjectInfo(document, parentElement, containedObject);
    parentElement.appendChild(element);
    element.setAttribute("unique", String.valueOf(containedObject.isUnique()));
    element.setAttribute("allownull", String.valueOf(containedObject.getNullsAllowed()));
    String constraintName = containedObject.getConstraintName();
    // constraint_name is written only when it is non-empty, and passes through the attribute
    // encoding first.
    if (constraintName != null && !"".equalsIgnoreCase(constraintName))
      element.setAttribute("constraint_name", StringUtilities.encodeAttributeValue(constraintName));
    element.setAttribute("usedomainconstraints", String.valueOf(containedObject.getUseDomainConstraints()));
    element.setAttribute("is_oid", String.valueOf(containedObject.isOid()));
    element.setAttribute("structured_attribute_id", String.valueOf(containedObject.getStructAttributeID()));
    
    // The check, the value list and the AVTs are written only when the object does not use domain
    // constraints; when it does, none of the three appear.
    if (!containedObject.getUseDomainConstraints())
    {
      appendConstraint(element, containedObject.getCheck());
      appendConstraint(element, containedObject.getValueList());
      appendAVT(element, containedObject);
    }
    
    String synonym = containedObject.getSynonym();
    if (synonym != null && !"".equalsIgnoreCase(synonym))
      element.setAttribute("synonym", StringUtilities.encodeAttributeValue(String.valueOf(containedObject.getSynonym())));
    
    // The fk attribute is always written; references is added only for foreign-key elements whose
    // delegate is non-null, and holds that delegate's object ID.
    element.setAttribute("fk", String.valueOf(containedObject.isFKElement()));
    
    if (containedObject.isFKElement())
    {
      ContainedObject delegate = containedObject.getDelegateElement();
      if (delegate != null)
        element.setAttribute("references", delegate.getObjectID());
    }
    
    // The domain reference is written before the generic contained-object hook runs.
    if (containedObject instanceof ContainedObjectWithDomain)
      appendContainedObjectWithDomainInfo(document, element,
        (ContainedObjectWithDomain)containedObject);
    appendContainedObjectInfo(element, containedObject);
    
    // Contained objects repeat the trailing sections of a top-level object, so their references
    // and measurements live under their own element.
    appendDocumentsInfo(document, element, containedObject);
    appendPartiesInfo(document, element, containedObject);
    appendChangeRequestsInfo(document, element, containedObject);
    
    // measurements
    List measurements = containedObject.getMeasurements();
    org.w3c.dom.Element list = document.createElement("measurements");
    element.appendChild(list);
    for(int i = 0; i < measurements.size(); i++)
      appendMeasurementInfo(document, list, (Measurement) measurements.get(i));

    return element;
  }
  
  private Element appendMeasurementInfo(org.w3c.dom.Document document, org.w3c.dom.Element element,
    Measurement measurement) 
  {
    // A measurement is written as a full design object and then gets five text children: value,
    // unit, sort (holding the type), creationTime and effectiveTime.
    Element elem = appendDesignObjectInfo(document, element, measurement);
    element.appendChild(elem);

    org.w3c.dom.Element value = document.createElement("value"); //$NON-NLS-1$
    // String concatenation turns the value into text, so a null value is written as the text null.
    value.appendChild(document.createTextNode("" + measurement.getValue())); //$NON-NLS-1$
    elem.appendChild(value);

    org.w3c.dom.Element unit = document.createElement("unit"); //$NON-NLS-1$
    unit.appendChild(document.createTextNode(measurement.getUnit()));
    elem.appendChild(unit);

    org.w3c.dom.Element type = document.createElement("sort"); //$NON-NLS-1$
    type.appendChild(document.createTextNode(measurement.getType()));
    elem.appendChild(type);

    org.w3c.dom.Element creation = document.createElement("creationTime"); //$NON-NLS-1$
    creation.appendChild(document.createTextNode(measurement.getCreationDate()));
    elem.appendChild(creation);

    org.w3c.dom.Element effective = document.createElement("effectiveTime"); //$NON-NLS-1$
    effective.appendChild(document.createTextNode(measurement.getEffectiveDate()));
    elem.appendChild(effective);

    return elem;
  }

  /**
   * A null constraint writes nothing; otherwise a constraint child gets its type, the subclass
   * hook's content and, for enumerations, the list of properties.
   */
  protected void appendConstraint(Element element, Constraint constraint)
  {
    if (constraint != null)
    {
      Element constraintElement = createElement(element, "constraint");
      constraintElement.setAttribute("type", constraint.getType());
      appendConstraintInfo(constraintElement, constraint);
      if (constraint instanceof ConstraintEnumeration)
        appendConstraintEnumeration(constraintElement, (ConstraintEnumeration)constraint);
    }
  }
  
  private void appendConstraintEnumeration(Element element, ConstraintEnumeration constraint)
  {
    // The properties element is built detached and appended after the loop, so an enumeration with
    // no properties still yields an empty properties element.
    Element properties = element.getOwnerDocument().createElement("properties");
    for (Iterator i = constraint.getPropertyNames(); i.hasNext();)
    {
      String name = (String)i.next();
      String value = constraint.getProperty(name); 
      // The property named object.property.auto.DialogVisible is never written; every other
      // property becomes a parameter element.
      if (!name.equalsIgnoreCase("object.property.auto.DialogVisible"))
      {
        Element parameter = element.getOwnerDocument().createElement("parameter");
        properties.appendChild(parameter);
        appendProperty(parameter, name, value);
        String desc = "";
        // The description is looked up by the property's value, not its name; a missing entry
        // gives an empty desc, so desc is always present.
        if (constraint.getValuesDescriptionMap().containsKey(value))
          desc = (String)constraint.getValuesDescriptionMap().get(value);
        parameter.setAttribute("desc", encodeAttributeValue(desc));
      }
    }
    element.appendChild(properties);
  }

  protected void appendConstraintInfo(Element element, Constraint constraint)
  {
  }

  /**
   * avt_sort_order is always written. With no AVTs, one avt element with empty beginvalue,
   * endvalue and description is written, so the output always has at least one avt; for example,
   * two AVTs give two avt elements and zero give one empty one.
   */
  protected void appendAVT(Element element, ContainedObject containedObject)
  {
    element.setAttribute("avt_sort_order", 
      String.valueOf(containedObject.getAVTSortOrder()));

    Iterator i = containedObject.getAVTs().iterator();
    // The while loop is the body of the if; the else branch runs only when the AVT collection is
    // empty.
    if (i.hasNext())
      while (i.hasNext())
      {
        AVT avt = (AVT)i.next();
        Element avtElement = createElement(element, "avt");
        Element avtBeginValue = avtElement.getOwnerDocument().createElement("beginvalue");
        // AVT values pass through the attribute encoding before they become element text.
        avtBeginValue.appendChild(avtElement.getOwnerDocument().
          createTextNode(StringUtilities.encodeAttributeValue(avt.getBeginValue())));
        avtElement.appendChild(avtBeginValue);
        Element avtEndValue = avtElement.getOwnerDocument().createElement("endvalue");
        avtEndValue.appendChild(avtElement.getOwnerDocument().
          createTextNode(StringUtilities.encodeAttributeValue(avt.getEndValue())));
        avtElement.appendChild(avtEndValue);
        Element avtDescription = avtElement.getOwnerDocument().createElement("description");
        avtDescription.appendChild(avtElement.getOwnerDocument().
          createTextNode(StringUtilities.encodeAttributeValue(avt.getDescription())));
        avtElement.appendChild(avtDescription);
      }
    else
    {
      Element avtElement = createElement(element, "avt");
      Element avtBeginValue = avtElement.getOwnerDocument().createElement("beginvalue");
      avtBeginValue.appendChild(avtElement.getOwnerDocument().
        createTextNode(""));
      avtElement.appendChild(avtBeginValue);
      Element avtEndValue = avtElement.getOwnerDocument().createElement("endvalue");
      avtEndValue.appendChild(avtElement.getOwnerDocument().
        createTextNode(""));
      avtElement.appendChild(avtEndValue);
      Element avtDescription = avtElement.getOwnerDocument().createElement("description");
      avtDescription.appendChild(avtElement.getOwnerDocument().
        createTextNode(""));
      avtElement.appendChild(avtDescription);
    }
  }

  /**
   * Defined by descendants who provide more specific information than the
   * contained object super-interface.
   * 
   * @param element
   * @param containedObject
   */
  protected void appendContainedObjectInfo(Element element,
    ContainedObject containedObject)
  {
  }

  /**
   * Writes the domain reference of an object that allows domains.
   * 
   * @param document
   * @param element
   * @param containedObjectWithDomain
   */
  protected final void appendContainedObjectWithDomainInfo(
    org.w3c.dom.Document document, Element element,
    ContainedObjectWithDomain containedObjectWithDomain)
  {
    // A null domain writes nothing and also skips the two-argument hook; otherwise the hook runs
    // before domainElement is appended, so any children the hook adds to element come before the
    // domain element.
    Domain domain = containedObjectWithDomain.getDomain();
    if (domain != null)
    {
      Element domainElement = document.createElement("domain");
      domainElement.setAttribute("oid", domain.getObjectID());
      domainElement.setAttribute("file", domain.getFileName());
      appendContainedObjectWithDomainInfo(element, containedObjectWithDomain);
      element.appendChild(domainElement);
    }
  }

  /**
   * Defined by descendants who allow domains.
   * 
   * @param element
   * @param containedObjectWithDomain
   */
  protected void appendContainedObjectWithDomainInfo(Element element,
    ContainedObjectWithDomain containedObjectWithDomain)
  {
  }

  /**
   * Writes a key as a design object, then pk, then keystate and synonym for candidate keys or
   * indexstate and the functional expression for indexes, then the subclass hook, one contains
   * element per key member, references and measurements.
   */
  protected final Element appendKeyObjectInfo(org.w3c.dom.Document document,
    Element parentElement, KeyObject keyObject)
  {
    Element keyElement = appendDesignObjectInfo(document, parentElement, keyObject);
    
    keyElement.setAttribute("pk", String.valueOf(keyObject.isPK()));
    if (keyObject instanceof CandidateKey)
    {
      keyElement.setAttribute("keystate", 
        ((CandidateKey)keyObject).getKeyState());
      keyElement.setAttribute("synonym", 
        StringUtilities.encodeAttributeValue(((CandidateKey)keyObject).getSynonym()));
    }
    else
      if (keyObject instanceof Index)
      {
        keyElement.setAttribute("indexstate", 
          ((Index)keyObject).getIndexState());
        // getIndexExpression must not return null here, because appendFunctional calls toString on
        // it.
        appendFunctional(document, keyElement, ((Index)keyObject).getIndexExpression());
      }

    // Appended only after the key-type attributes and the functional child are set; by the DOM
    // rule this moves the element to the end if it is already a child of parentElement.
    parentElement.appendChild(keyElement);

    appendKeyObjectInfo(keyElement, keyObject);

    ContainedObject [] elements = keyObject.getElements();
    for (int i = 0; i < elements.length; i++)
      appendKeyElementInfo(document, keyElement, elements[i], keyObject);
    
    appendDocumentsInfo(document, keyElement, keyObject);
    appendPartiesInfo(document, keyElement, keyObject);
    appendChangeRequestsInfo(document, keyElement, keyObject);
    
    // measurements
    List measurements = keyObject.getMeasurements();
    org.w3c.dom.Element list = document.createElement("measurements");
    keyElement.appendChild(list);
    for(int i = 0; i < measurements.size(); i++)
      appendMeasurementInfo(document, list, (Measurement) measurements.get(i));
    
    return keyElement;
  }
  
  private void appendFunctional(org.w3c.dom.Document document, Element keyElement,
    Object functional)
  {
    Element element = document.createElement("functional");
    element.appendChild(document.createTextNode(functional.toString()));
    keyElement.appendChild(element);
  }
  
  /**
   * @param parentElement
   * @param keyObject
   */
  protected void appendKeyObjectInfo(Element parentElement, KeyObject keyObject)
  {
  }

  protected final Element appendKeyElementInfo(org.w3c.dom.Document document,
    Element parentElement, ContainedObject containedObject, KeyObject keyObject)
  {
    // A key member is stored by reference: the type attribute holds its type name and the text
    // holds its object ID. The sortorder attribute is added only for indexes that are not foreign
    // keys.
    Element keyElementElement = document.createElement("contains");
    keyElementElement.setAttribute("type", containedObject.getObjectTypeName());
    if (keyObject instanceof Index && !keyObject.isFK())
     keyElementElement.setAttribute("sortorder", ((Index)keyObject).getColumnSortOrder(containedObject));
    keyElementElement.appendChild(document.createTextNode(containedObject.getObjectID()));
    parentElement.appendChild(keyElementElement);

    appendKeyElementInfo(keyElementElement, containedObject);
    
    return keyElementElement;
  }

  /**
   * @param keyElementElement
   * @param containedObject
   */
  protected void appendKeyElementInfo(Element keyElementElement,
    ContainedObject containedObject)
  {
  }

  public void appendDataTypeInfo(Element element,
    ContainedObjectWithDomain containedObject)
  {
    // The datatype element is always appended, even when the data type matches none of the
    // branches; it then has no attributes.
    Element datatype = element.getOwnerDocument().createElement("datatype");
    // builtin, fixed, var, packed, distinct, collection, structured
    if (containedObject.getDataType() instanceof MDDataType)
    {
      MDDataType mdType = (MDDataType)containedObject.getDataType();
      // MD types are tested in order: implicit-sized gives builtin, fixed-length gives fixed with
      // size, var-sized gives var with size, and packed gives packed with precision and scale;
      // typename is set whichever branch matches.
      if (mdType.isImplicitSized())
        datatype.setAttribute("dttype", "builtin");
      else
        if (mdType.isFixedLength())
        {
          datatype.setAttribute("dttype", "fixed");
          datatype.setAttribute("size", String.valueOf(containedObject.getSize()));
        }
        else
          if (mdType.isVarSized())
          {
            datatype.setAttribute("dttype", "var");
            datatype.setAttribute("size", String.valueOf(containedObject.getSize()));
          }
          else
            if (mdType.isPacked())
            {
              datatype.setAttribute("dttype", "packed");
              datatype.setAttribute("precision", String.valueOf(containedObject.getPrecision()));
              datatype.setAttribute("scale", String.valueOf(containedObject.getScale()));
            }
      // An MD type that matches none of the four tests still gets typename but no dttype.
      datatype.setAttribute("typename", mdType.getName());
    }
    else
      if (containedObject.getDataType() instanceof DistinctType)
      {
        // For distinct, structured and collection types, typename holds the type's object ID
        // rather than a name.
        datatype.setAttribute("dttype", "distinct");
        datatype.setAttribute("typename", 
          ((DistinctType)containedObject.getDataType()).getObjectID());
      }
      else
        if (containedObject.getDataType() instanceof StructuredType)
        {
          datatype.setAttribute("dttype", "structured");
          datatype.setAttribute("typename", 
            ((StructuredType)containedObject.getDataType()).getObjectID());
        }
        else
          if (containedObject.getDataType() instanceof CollectionType)
          {
            datatype.setAttribute("dttype", "collection");
            datatype.setAttribute("typename", 
              ((CollectionType)containedObject.getDataType()).getObjectID());
          }
    element.appendChild(datatype);
  }
  
  public void appendScopeInfo(Element element,
    ContainedObject containedObject)
  {
    // The scope element is written only when a scope ID is set.
    if (containedObject.getScopeId() != null)
    {
      Element scope = element.getOwnerDocument().createElement("scope");
      scope.setAttribute("objectid", containedObject.getScopeId());
      element.appendChild(scope);
    }
  }
  
  protected void appendReferenceInfo(Element element, boolean value)
  {
    Element reference = element.getOwnerDocument().createElement("reference");
    reference.setAttribute("value", String.valueOf(value));
    element.appendChild(reference);
  }

  protected void appendSubtypeSubstitutionInfo(Element element, boolean value)
  {
    Element subtypeSubstitution = element.getOwnerDocument().createElement("subtypeSubstitution");
    subtypeSubstitution.setAttribute("value", String.valueOf(value));
    element.appendChild(subtypeSubstitution);
  }
  
  @Override
  public String getFilenameFor(Object object)
  {
    // Each design object is stored in a file named by its object ID.
    return ((DesignObject)object).getObjectID();
  }
  
  protected void appendObjects(Element element, Object [] objects, String name)
  {
    // Keys are 1-based positions as strings, and the TreeMap orders them as strings; with 11
    // objects the order is 1, 10, 11, 2, 3 and so on. Every entry must be a DesignObject or the
    // cast fails.
    Map values = new TreeMap();
    for (int i = 0; i < objects.length; i++)
    {
      DesignObject designObject = (DesignObject)objects[i];
      values.put(String.valueOf(i + 1), designObject.getObjectID());
    }
    appendProperties(element, name, values);
  }
  
  protected void appendScriptInfo(Element element, String scriptName,
    String scriptContent)
  {
    Element e = element.getOwnerDocument().createElement(scriptName);
    // The script content is encoded as an attribute value and stored in a value attribute of an
    // element named by scriptName.
    e.setAttribute("value", StringUtilities.encodeAttributeValue(scriptContent));
    element.appendChild(e);
  }

  protected void appendRestrictedSubstitutionInfo(Element element,
    ContainedObjectWithDomain containedObjectWithDomain)
  {
    Element e = element.getOwnerDocument().createElement("restricted_substitution");
    e.setAttribute("value", String.valueOf(containedObjectWithDomain.isRestrictedTypeSubstitution()));
    // The value attribute is always written; permitted_types is added only when substitution is
    // restricted and at least one permitted subtype exists.
    if (containedObjectWithDomain.isRestrictedTypeSubstitution() &&
        containedObjectWithDomain.getPermittedSubTypes().size() > 0)
      appendObjects(e, containedObjectWithDomain.getPermittedSubTypes().toArray(),
        "permitted_types");
    element.appendChild(e);
  }

}
