/*
 * Reads the logical types file into the design's LogicalDatatypeSet and into the native type
 * tables. recreateObject walks the root's direct child elements and sends each to one of three
 * readers by its tag name; other tags are skipped. getRelativePath(Object) must be called before
 * the no-argument getRelativePath, because it sets the isSystem field that chooses between
 * typesPath and the design's logtypePath. Native to logical mappings and user-defined native types
 * are tied to an RDBMS type found by long name in the default RDBMS type set. They are registered
 * through static calls of MappingDatatypeNameLogicalDataType and StandardDatatypeNames.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.TreeMap;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.datatype.NativeDBType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeSet;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the logical types file, as WXMLTypesFile writes it: each logical type with its mapping to
 * every RDBMS and their default size, precision and scale; the native to logical type mappings;
 * the user-defined native types. The id "types" names the system types, any other id the design's.
 */
public class RXMLLogicalType extends AbstractXMLReader
{
  /**
   * State shared by the two path methods; it is false until getRelativePath(Object) runs and keeps
   * its last value afterwards.
   */
  private boolean isSystem;

  public RXMLLogicalType(XMLPersistenceManager manager)
  {
    super(manager);
  }

  /**
   * Works out the mode the no-argument getRelativePath uses afterwards, as RXMLDomainFile does.
   */
  public String getRelativePath(Object object)
  {
    // Only a String equal to "types" in any case counts as system; "TYPES" does, while a Design
    // object or null does not.
    isSystem = (String.class.isInstance(object) && "types".equalsIgnoreCase(String.valueOf(object)));
    return getRelativePath();
  }

  public String getRelativePath()
  {
    if (!isSystem) {
      StringBuffer sb = new StringBuffer();
      // In design mode this line needs an application view; unlike the other readers, there is no
      // null check here.
      sb.append(getPersistenceManager().getAppView().getDesignName());
      sb.append('/');
      sb.append(getConfiguration().get("logtypePath"));
      return sb.toString();
    }
    return getConfiguration().get("typesPath");
  }

  /**
   * A type already in the design (same ID, else same name) is updated; others are created.
   */
  public Object recreateObject(Document document, Design design, boolean isImport)
  {
    LogicalDatatypeSet set = design.getLogicalDatatypeSet();
    Element root = document.getDocumentElement();
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
    {
      // Text nodes, such as whitespace between elements, are skipped.
      if (!(n instanceof Element)) continue;
      Element el = (Element)n;
      if ("logicaltype".equals(el.getTagName())) {
        readLogicalType(el, set);
      } else if ("native_to_logical_mappings".equals(el.getTagName())) {
        readNativeToLogicalMappings(el, design);
      } else if ("ud_native_db_types".equals(el.getTagName())) {
        readUDNativeTypes(el, design);
      }
    }
    return set;
  }

  private void readLogicalType(Element el, LogicalDatatypeSet set)
  {
    String name = StringUtilities.decodeAttributeValue(el.getAttribute("name"));
    String id = StringUtilities.decodeAttributeValue(el.getAttribute("objectid"));
    // The lookup is by ID first, then by name, and a new type is created with the file's ID only
    // when both fail. setName always runs, so a type matched by ID takes the name from the file.
    LogicalDatatype type = set.getLogTypeByObjectID(id);
    if (type == null) {
      type = set.getLogTypeByName(name);
    }
    if (type == null) {
      type = set.createLogicalDatatype(id);
    }
    type.setName(name);
    // Only the exact attribute text "true" makes the type the set's default.
    if ("true".equals(el.getAttribute("default"))) {
      set.setDefaultType(type);
    }
    // getElementsByTagName finds mapping elements at any depth below the logical type, not only
    // its direct children.
    NodeList mappings = el.getElementsByTagName("mapping");
    for (int i = 0; i < mappings.getLength(); i++)
    {
      Element m = (Element)mappings.item(i);
      String rdbms = m.getAttribute("rdbms");
      // A mapping without text, or with the text "null", adds no physical type, but its defaults
      // may still be recorded.
      String physical = m.getFirstChild() != null ? m.getFirstChild().getNodeValue() : null;
      if (physical != null && !"null".equals(physical)) {
        type.getToPhysical().put(rdbms, physical);
      }
      // Holds only the default attributes that are not blank. For example, size_default_value "20"
      // with a blank precision gives a map holding only the size entry, and a map left empty is
      // not added.
      TreeMap defaults = new TreeMap();
      putDefault(m, "precision_default_value", defaults);
      putDefault(m, "scale_default_value", defaults);
      putDefault(m, "size_default_value", defaults);
      if (!defaults.isEmpty()) {
        type.addDefaults(rdbms, defaults);
      }
    }
  }

  private void putDefault(Element m, String key, TreeMap defaults)
  {
    String value = m.getAttribute(key);
    // DOM getAttribute returns an empty string for a missing attribute, so the trim check filters
    // out both missing and whitespace-only values.
    if (value != null && value.trim().length() > 0) {
      defaults.put(key, value);
    }
  }

  private void readNativeToLogicalMappings(Element el, Design design)
  {
    NodeList groups = el.getElementsByTagName("mappings_for_RDBMS_type");
    for (int i = 0; i < groups.getLength(); i++)
    {
      Element g = (Element)groups.item(i);
      RDBMSType rdbmsType = getRDBMSType(design, decodeAttributeValue(g.getAttribute("rdbms_type")));
      // A group whose RDBMS long name is not in the default type set is skipped with all its
      // mappings.
      if (rdbmsType == null) continue;
      NodeList mappings = g.getElementsByTagName("mapping");
      for (int j = 0; j < mappings.getLength(); j++)
      {
        Element m = (Element)mappings.item(j);
        LogicalDatatype ldt = getLogicalType(design, m);
        // A mapping whose logical type cannot be resolved is dropped without a message.
        if (ldt != null) {
          MappingDatatypeNameLogicalDataType.addNativeToLogicalMapping(rdbmsType,
              decodeAttributeValue(m.getAttribute("native_type")), ldt);
        }
      }
    }
  }

  private void readUDNativeTypes(Element el, Design design)
  {
    NodeList groups = el.getElementsByTagName("ud_native_for_db_type");
    for (int i = 0; i < groups.getLength(); i++)
    {
      Element g = (Element)groups.item(i);
      RDBMSType rdbmsType = getRDBMSType(design, decodeAttributeValue(g.getAttribute("rdbms_type")));
      if (rdbmsType == null) continue;
      NodeList types = g.getElementsByTagName("ud_db_type");
      for (int j = 0; j < types.getLength(); j++)
      {
        Element t = (Element)types.item(j);
        NativeDBType nt = new NativeDBType();
        nt.setName(decodeAttributeValue(t.getAttribute("native_type")));
        // Unlike a mapping, a user-defined native type is registered even when its logical type
        // resolves to null.
        nt.setLogicalDatatype(getLogicalType(design, t));
        nt.setHasSize("true".equals(t.getAttribute("has_size")));
        nt.setHasPrecision("true".equals(t.getAttribute("has_precision")));
        nt.setHasScale("true".equals(t.getAttribute("has_scale")));
        // The kind is passed on unchecked, and is empty when the attribute is missing.
        nt.setTypeKind(t.getAttribute("ud_native_kind"));
        StandardDatatypeNames.addUD_NativeType(rdbmsType, nt);
      }
    }
  }

  /**
   * The logical type of a mapping, by its ID and else by its name; both are written encoded twice.
   */
  private LogicalDatatype getLogicalType(Design design, Element m)
  {
    String id = m.getAttribute("log_type_id");
    String name = m.getAttribute("logicaltype");
    // An empty attribute becomes null, meaning not given; otherwise StringUtilities decodes first
    // and the inherited decodeAttributeValue second. The name is passed before the ID.
    return LogicalDatatype.getLogicalDatatype(design,
        "".equals(name) ? null : decodeAttributeValue(StringUtilities.decodeAttributeValue(name)),
        "".equals(id) ? null : decodeAttributeValue(StringUtilities.decodeAttributeValue(id)));
  }

  private RDBMSType getRDBMSType(Design design, String longName)
  {
    RDBMSType[] types = design.getDefaultRDBMSTypeSet().toTypeArray();
    for (int i = 0; i < types.length; i++)
    {
      // The match is exact and case-sensitive; the first match wins, and no match gives null.
      if (types[i].getLongName().equals(longName)) {
        return types[i];
      }
    }
    return null;
  }

  @Override
  public Object recreateDesign(Document document, DesignPart designPart, boolean isImport)
  {
    // The types file is read as a whole through recreateObject, so this entry builds nothing.
    return null;
  }
}
