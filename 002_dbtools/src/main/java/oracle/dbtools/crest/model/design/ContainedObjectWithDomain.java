/*
 * Abstract model element whose data type comes from one of five sources, chosen by use: a domain,
 * a logical datatype plus size, precision and scale parameters, a distinct type, a structured type
 * or a collection type. getDataType and getDataType(String) branch on use and fall back to the
 * design's default domain or to the preferences' default type when the chosen source is unset, and
 * the string methods are built on these results. The element registers itself as a listener on its
 * domain and logical datatype and passes their change events on through changed. It also turns its
 * own check, AVT ranges and value list into one OR-joined SQL condition, and
 * setSeparatedConstraints splits such text back into check, range and value parts.
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;

public abstract class ContainedObjectWithDomain
  extends ContainedObject
  implements ObjectListener
{
  /**
   * Values for use; setUse ignores anything outside 0 through COLLECTION_TYPE, so use always holds
   * one of these five.
   */
  public static final short DOMAIN  = 0;
  public static final short LOGICAL_TYPE = 1;
  public static final short DISTINCT_TYPE = 2;
  public static final short STRUCTURED_TYPE = 3;
  public static final short COLLECTION_TYPE = 4;

  public static final String SUBST_NONE = "NONE";
  public static final String SUBST_ALL = "ALL";
  public static final String SUBST_RESTRICTED = "RESTRICTED";

  /**
   * The same three strings as the SUBST_ constants, in the same order.
   */
  public static final String[] SUBST_OPTIONS = new String[] { "NONE", "ALL", "RESTRICTED" };
  private short                use = DOMAIN;
  private boolean              reference = false;
  private Domain               domain;
  private LogicalDatatype      logicalDatatype = null;
  private DistinctType         distinctType = null;
  private boolean              allowSubtypeSubstitution = true;
  /**
   * Keyed by "size", "precision" and "scale" with String values; a size may carry units after a
   * space, e.g. "20 CHAR", which getSizeOnly and getUnits split apart.
   */
  private Map                  parameters = new TreeMap();
  private boolean              restrictedTypeSubstitution = false;
  /**
   * Holds DesignObjects; getPermittedSubTypes drops those whose ID no longer resolves in the
   * design.
   */
  private List                 permittedSubTypes = new ArrayList();
  private boolean usesDefault;
  private String  defaultValue;
  /**
   * These three are filled only by setSeparatedConstraints, which resets all of them to "" on
   * every call.
   */
  private String  separatedCheckConstraint = "";
  private String  separatedRangeConstraint = "";
  private String  separatedValueConstraint = "";

  public ContainedObjectWithDomain(DesignPart design)
  {  
    super(design);
  }

  /**
   * Passing the current domain returns at once and fires nothing, and a null domain never fires an
   * event.
   */
  public void setDomain(Domain domain)
  {
    if (this.domain == domain)
    {
      return;
    }

    // Detach from the old domain first, so its later changes are no longer passed on through
    // changed.
    if (this.domain != null)
    {
      this.domain.removeObjectListener(this);
    }

    this.domain = domain;

    if (domain != null)
    {
      // The domain's logical datatype is copied, so it is kept if the domain is later cleared
      // while use is DOMAIN.
      if (logicalDatatype != domain.getLogicalDatatype())
      {
        this.logicalDatatype = domain.getLogicalDatatype();
      }

      // A domain named "Unknown" (any case) is assigned but not listened to.
      if (!"Unknown".equalsIgnoreCase(domain.getName()))
      {
        domain.addObjectListener(this);
      }

      // The event object comes from a static field and is given the new domain as its affected
      // object before it is fired.
      ObjectChangeEvent event = ObjectChangeEvent.DOMAIN_CHANGED;
      event.setAffected(domain);
      fireChange(event);
    }
    else if (getUse() == DOMAIN)
    {
      setUse(LOGICAL_TYPE);
    }
    else
    {
      logicalDatatype = null;
    }
  }

  public Domain getDomain()
  {
    // Has a side effect: whenever use is not DOMAIN, or no domain is set, the field is overwritten
    // with the design's default domain, without listener registration, so later reads of the field
    // see that domain.
    if ((domain == null) || (use != DOMAIN))
    {
      domain = getDesign().getDomainSet().getDefaultDomain();
    }

    return domain;
  }

  /**
   * Returns the type for the chosen source; the final branch is reached only when use is DOMAIN
   * and getDomain() yields null, because setUse keeps use within the five constants.
   */
  public Datatype getDataType()
  {
    if (use == DOMAIN && getDomain() != null)
    {
      return getDomain().getDataType();
    }
    else if (use == LOGICAL_TYPE)
    {
      // The logical type is resolved against the currently selected RDBMS through
      // getDataType(String).
      return (MDDataType) getDataType(getSelectedRDBMSType().toString());
    }
    else if (use == DISTINCT_TYPE)
    {
      if (distinctType == null)
      {
        return getDesign().getDomainSet().getDefaultDomain().getDataType();
      }

      return distinctType;
    }
    else if (use == STRUCTURED_TYPE)
    {
      if (getStructuredType() == null)
      {
        return getDesign().getDomainSet().getDefaultDomain().getDataType();
      }

      return getStructuredType();
    }
    else if (use == COLLECTION_TYPE)
    {
      if (getCollectionType()== null)
      {
        return getDesign().getDomainSet().getDefaultDomain().getDataType();
      }

      return getCollectionType();
    }
    else
    {
      return getPreferences().getDefaultType(getDesign().getAppView().getSettings());
    }
  }

  /**
   * Builds the concrete type for the given RDBMS name; unlike getDataType(), the structured and
   * collection branches return the raw type, which may be null.
   */
  public Datatype getDataType(String rdbmsType)
  {
    if (use == DOMAIN)
    {
      if (getDomain() == null)
      {
        return getPreferences().getDefaultType(getDesign().getAppView().getSettings());
      }
      else
      {
        return getDomain().getDataType(rdbmsType);
      }
    }
    else if (use == LOGICAL_TYPE)
    {
        if (logicalDatatype == null)
        {
        // With no logical datatype set, the design's "unknown" logical datatype is looked up and
        // kept in the field for later calls.
        logicalDatatype = (LogicalDatatype) getDesign().getLogicalDatatypeSet().getByName("unknown", false);
        }

      // Per-RDBMS defaults map, read through the keys "precision_default_value",
      // "size_default_value" and "scale_default_value"; a missing entry leaves every default at 0
      // or "".
      Map defaults = (Map) logicalDatatype.getDefaultValues().get(rdbmsType);

      String tmpStr;

      int precision_default = 0;
            String size_default = "";
      int scale_default = 0;

      if (defaults != null)
      {
          tmpStr = (String) defaults.get("precision_default_value");
          // An empty or missing default counts as 0; any other non-numeric text throws
          // NumberFormatException.
          precision_default = ("".equals(tmpStr) || tmpStr == null) ? 0 : new Integer(tmpStr).intValue();
          size_default = (String) defaults.get("size_default_value");

          tmpStr = (String) defaults.get("scale_default_value");
          scale_default = ("".equals(tmpStr) || tmpStr == null) ? 0 : new Integer(tmpStr).intValue();
      }

      String currentStr = (String) parameters.get("precision");
      int precision;
      // Only the text before the first space is parsed, so "10 BYTE" gives 10; a missing or empty
      // parameter gives 0, and non-numeric text throws NumberFormatException.
      if(currentStr==null || "".equals(currentStr)) {
        tmpStr = "0";
      } else {
        if(currentStr.indexOf(" ")>0) {
            tmpStr = currentStr.substring(0,currentStr.indexOf(" "));
        } else 
            tmpStr = currentStr;
        }
        tmpStr = tmpStr.trim();
        precision = new Integer(tmpStr).intValue();

      int scale;
      currentStr = (String) parameters.get("scale");
      if(currentStr==null || "".equals(currentStr)) {
        tmpStr = "0";
      } else {
        if(currentStr.indexOf(" ")>0) {
            tmpStr = currentStr.substring(0,currentStr.indexOf(" "));
        } else 
            tmpStr = currentStr;
        }
        tmpStr = tmpStr.trim();
        scale = new Integer(tmpStr).intValue();

          // A copy of the parameters is passed on, so the adjustments below do not change the
          // stored map.
          TreeMap map = new TreeMap();
      map.putAll(parameters);

      currentStr =  (String) parameters.get("size");
      // The element's own size wins unless it is missing, "" or "0"; then the RDBMS default size
      // is used, if that is itself not empty or "0".
      if ((currentStr != null) && (!"0".equals(currentStr)) && (!"".equals(currentStr)))
      {
        map.put("size", currentStr);
      }
      else if ((size_default != null) && (!"0".equals(size_default)) && (!"".equals(size_default)))
      {
        map.put("size", size_default);
      }

      // With default scale 2: own scale 0 gives "2", own scale 4 gives "4"; with a default of 0,
      // the copied parameter is left untouched.
      if (scale_default > 0)
      {
        if (scale == 0)
        {
          map.put("scale", String.valueOf(scale_default));
        }
        else if (scale_default != scale)
        {
          map.put("scale", String.valueOf(scale));
        }
      }

      // Precision follows the scale rule: with default 10, own 0 gives "10" and own 12 gives "12".
      if (precision_default > 0)
      {
        if (precision == 0)
        {
          map.put("precision", String.valueOf(precision_default));
        }
        else if (precision_default != precision)
        {
          map.put("precision", String.valueOf(precision));
        }

        }

        return getLogicalDatatype().createDataType(rdbmsType, map);
    }
    else if (use == DISTINCT_TYPE)
    {
      // For DB2 targets, and when no distinct type is set (in which case null is returned), the
      // distinct type is used as it stands.
      if ((distinctType == null) || (rdbmsType.startsWith("DB2")))
      {
        return distinctType;
      }

      LogicalDatatype lType = distinctType.getLogicalDataType();

      if (lType != null)
      {
        // Only non-zero size, precision and scale of the distinct type are passed, so its logical
        // datatype fills in the rest for the target RDBMS.
        Map typeProps = new TreeMap();

        String currentStr = distinctType.getSize();
        if ((currentStr != null) && (currentStr.length() > 0) && (!currentStr.equals("0")))
        {
          typeProps.put("size", currentStr);
        }
        
        int precision = distinctType.getPrecision();
        if (precision != 0)
        {
          typeProps.put("precision", String.valueOf(precision));
        }
        
        int scale = distinctType.getScale();
        if (scale != 0)
        {
          typeProps.put("scale", String.valueOf(scale));
        }

        return lType.createDataType(rdbmsType, typeProps);
      }
      else
      {
        return distinctType;
      }
    }
    else if (use == STRUCTURED_TYPE)
    {
      return getStructuredType();
    }
    else if (use == COLLECTION_TYPE)
    {
      return getCollectionType();
    }

    return null;
  }

  /**
   * Falls back to the name of the preferences' default type when no data type resolves.
   */
  public String getDatatypeString(String rdbmsType)
  {
    Datatype dt = getDataType(rdbmsType);
    
    if (dt == null)
    {
      return getPreferences().getDefaultType(getDesign().getAppView().getSettings()).getName();
    }
    
    StringBuffer b = new StringBuffer();

    // A referenced structured type T gives "REF (T)" for names containing "DB2/UDB" and "REF T"
    // for any other RDBMS.
    if (rdbmsType.indexOf("DB2/UDB") > -1)
    {
      if ((use == STRUCTURED_TYPE) && isReference())
      {
        b.append("REF (");
        b.append(dt.toString()).append(')');
      }
      else
      {
        b.append(dt.toString());
      }
    }
    else
    {
      if ((use == STRUCTURED_TYPE) && isReference())
      {
        b.append("REF ");
      }
      b.append(dt.toString());
    }
    return b.toString();
  }
  
  /**
   * Returns "" when the chosen source is unset; for a logical type the result follows the logical
   * type's own name rather than an RDBMS-specific one.
   */
  public String getGenericDatatypeString()
  {
    if (getUse() == DOMAIN)
    {
      Domain domain = getDomain();
      if (domain != null)
      {
        return domain.getName();
      }
    }
    else if (getUse() == LOGICAL_TYPE)
    {
      LogicalDatatype logicalDatatype = getLogicalDatatype();
      String logicalDatatypeString = logicalDatatype.toString();
      // The stored parameters are passed unadjusted, so RDBMS defaults from getDataType(String)
      // play no part here.
      MDDataType mdType = logicalDatatype.createDataType(getSelectedRDBMSType().toString(), parameters);
      if (mdType == null)
      {
        return logicalDatatypeString;
      }
      // Interval types are shown in their concrete form rather than as logical name plus
      // parameters.
      if (logicalDatatypeString.startsWith("INTERVAL"))
      {
        return mdType.toString();
      }
      StringBuffer b = new StringBuffer(logicalDatatypeString);
      // A type with a size shows "NAME (size)" when getSize() is not empty; otherwise precision 10
      // and scale 2 show "NAME (10, 2)", scale 0 shows "NAME (10)", and precision 0 shows only the
      // name.
      if (mdType.hasSize() && !"".equals(this.getSize()))
      {
        b.append(' ').append('(').append(this.getSize()).append(')');
      }
      else if (mdType.hasPrecision())
      {
        
        int precision = mdType.getPrecision();
    
        if (precision > 0)
        {
          b.append(' ').append('(').append(mdType.getPrecision());
          if (mdType.hasScale())
          {
  
            int scale = mdType.getScale();          
            if (scale != 0)
            {
              b.append(',').append(' ').append(mdType.getScale());
            }
          }
          b.append(')');
        }
        
      }
        
      return b.toString();
    }
    else if (getUse() == DISTINCT_TYPE)
    {
      if (getDistinctType() != null)
      {
        return getDistinctType().getName();
      }
    }
    else if (getUse() == STRUCTURED_TYPE)
    {
      if (getStructuredType() != null)
      {
        if (isReference())
        {
          return "REF " + getStructuredType().getName();
        }
        else
        {
          return getStructuredType().getName();
        }
      }
    }
    else if (getUse() == COLLECTION_TYPE)
    {
      if (getCollectionType() != null)
      {
        return getCollectionType().getName();
      }
    }
    return "";
  }

  public LogicalDatatype getLogicalDatatype()
  {
    // In DOMAIN use the domain's datatype wins over the field; when the field is null, getDomain()
    // supplies one, and outside DOMAIN use that call replaces the domain field with the default
    // domain.
    if (getUse() == DOMAIN && getDomain() != null)
    {
      return getDomain().getLogicalDatatype();
    }
    else if (logicalDatatype == null)
    {
      return getDomain().getLogicalDatatype();
    }
    else
    {
      return logicalDatatype;
    }
  }

  /**
   * Re-setting the same datatype does nothing; setting null detaches the old one without firing an
   * event.
   */
  public void setLogicalDatatype(LogicalDatatype ldt)
  {
    if (logicalDatatype == ldt)
    {
      return;
    }

    if (logicalDatatype != null)
    {
      logicalDatatype.removeObjectListener(this);
    }

    logicalDatatype = ldt;

    if (ldt != null)
    {
      ldt.addObjectListener(this);
      // The event's affected object is the current domain field, not the new logical datatype.
      ObjectChangeEvent event = ObjectChangeEvent.LOGICALDATATYPE_CHANGED;
      event.setAffected(domain);
      fireChange(event);
    }
  }

  /**
   * The stored map itself is returned, so callers' changes go straight into this element's
   * parameters.
   */
  public Map getParameters()
  {
    return parameters;
  }

  /**
   * The given map is stored as is and shared with the caller from then on.
   */
  public void setParameters(Map parameters)
  {
    this.parameters = parameters;
  }

  /**
   * In DOMAIN use the domain's value is returned; otherwise the own parameter, or "" when absent;
   * getScale and getSize follow the same rule.
   */
  public String getPrecision()
  {
    if ((use == DOMAIN) && (getDomain() != null))
    {
      return getDomain().getPrecision();
    }
    return getDataTypeParameter("precision");
  }

  public String getScale()
  {
    if ((use == DOMAIN) && (getDomain() != null))
    {
      return getDomain().getScale();
    }
    return getDataTypeParameter("scale");
  }

  public String getSize()
  {
    if ((use == DOMAIN) && (getDomain() != null))
    {
      return getDomain().getSize();
    }
    return getDataTypeParameter("size");
  }

  public void setDataTypeParameter(String name, String p)
  {
    // Null or "" removes the key, so getDataTypeParameter later returns "" and getDataType(String)
    // falls back to RDBMS defaults.
    if ((p == null) || ("".equals(p)))
    {
      parameters.remove(name);
    }
    else
    {
      parameters.put(name, p);
    }
  }

  public String getSizeOnly()
  {
    // "20 CHAR" gives "20"; an empty size splits to one empty part, so "" is returned.
    String _str = getSize();
    String[] parts = _str.split(" ");
    
    if(parts.length>0) {
        return parts[0];
    } else
        return "";
  }
  
  /**
   * "20 CHAR" gives "CHAR"; a size with no space, or with more than one, gives "".
   */
  public String getUnits()
  {
    String _str = getSize();
    String[] parts = _str.split(" ");
    
    if(parts.length==2) {
        return parts[1];
    } else
        return "";
  }
  
  public String getDataTypeParameter(String name)
  {
    // Stored values are cast to String, so a non-String entry throws ClassCastException.
    Object parameter = parameters.get(name);
    if (parameter == null)
    {
      parameter = "";
    }
    return (String) parameter;
  }

  public ContainerWithKeyObject getContainerWithKeyObject()
  {
    return (ContainerWithKeyObject) getContainer();
  }

  public boolean isPKElement()
  {
    ContainerWithKeyObject container = getContainerWithKeyObject();
    return (container != null) && 
           (container.getPK() != null) &&
           (container.getPK().contains(this));
  }

  /**
   * Events from the listened-to domain or logical datatype are fired again as this element's own
   * change.
   */
  public void changed(DesignObject changed, ObjectChangeEvent event)
  {
    fireChange(event);
  }

  /**
   * USE_DEFAULT_CHANGED fires only when the flag actually changes.
   */
  public void setUsesDefaultValue(boolean usedefault) {
    boolean _ud = usesDefault;
    usesDefault = usedefault;
    if(_ud != usedefault) {
        fireChange(ObjectChangeEvent.USE_DEFAULT_CHANGED);
    }
  }
  
  public boolean getUsesDefaultValue() {
      return usesDefault;
  }

  /**
   * Whatever is passed ends up stored; getDefaultValue returns it when non-empty, while null or ""
   * makes the getter fall back to the domain's default in DOMAIN use.
   */
  public void setDefaultValue(String value) {
      if ((value != null) && (!"".equals(value))) {
          if((this.domain != null) && (use == DOMAIN)) {
              //check if we should set our own value or use default from domain.
              String _v = domain.getDefaultValue();
              if((_v != null) && _v.equals(value))
                  defaultValue = null;                            
          }
          defaultValue = value;
          
      } else {
          defaultValue = value;
      }
  }

  /**
   * Reads the domain field directly rather than through getDomain(), so no default domain is
   * substituted and the field is not changed.
   */
  public String getDefaultValue() {
      String _defaultValue = this.defaultValue;
      if (_defaultValue != null && !"".equals(_defaultValue))
              return this.defaultValue;
      else if ((this.domain != null) && (use == DOMAIN)) {
              String _v = domain.getDefaultValue();
              if(_v == null) 
                  return "";
              else
                  return _v;
          }      
      return "";
  }
  
  /**
   * Returns -1 when there is no container or it has no primary key; otherwise the key's index for
   * this element.
   */
  public int getPositionInPK()
  {
    if ((getContainerWithKeyObject() != null) && 
        (getContainerWithKeyObject().hasPK()))
    {
      return getContainerWithKeyObject().getPK().getIndexOf(this);
    } else {
    return -1;
    }
  }

  /**
   * Outside DOMAIN use the inherited flag is ignored and false is reported, so the own check,
   * value list and AVTs apply.
   */
  public boolean getUseDomainConstraints()
  {
    if (use == DOMAIN)
    {
      return super.getUseDomainConstraints();
    }
    return false;
  }

  public void setUseDomainConstraints(boolean useDomainConstraints)
  {
    super.setUseDomainConstraints(useDomainConstraints);
  }

  public DistinctType getDistinctType()
  {
    return distinctType;
  }

  public void setDistinctType(DistinctType distinctType)
  {
    this.distinctType = distinctType;
  }

  public short getUse()
  {
    return use;
  }

  /**
   * Out-of-range values are ignored silently and no change event is fired.
   */
  public void setUse(short use)
  {
    if ((use >= 0) && (use <= COLLECTION_TYPE))
    {
      this.use = use;
    }
  }

  public boolean isReference()
  {
    return reference;
  }

  /**
   * Walks up from the given type through getParentType, so a REF to A matches when asked about B
   * whose parent is A, but not the other way round.
   */
  public boolean isRefToStructuredType(StructuredType structuredType)
  {
    Datatype dt = getDataType();

    if ((reference) && (dt != null) && (dt instanceof StructuredType))
    {
      StructuredType compareType = structuredType;
      while (compareType != null)
      {
        if (compareType == dt)
        {
          return true;
        }
        compareType = compareType.getParentType();
      }
    }
    return false;
  }
  
  /**
   * Matches only when the referenced type is the very same object.
   */
  public boolean isExactRefToStructuredType(StructuredType structuredType)
  {
    Datatype dt = getDataType();
    if ((reference) && (dt != null) && (dt instanceof StructuredType))
    {
      if (dt == structuredType)
      {
        return true;
      }
    }
    return false;
  }
  
  public void setReference(boolean reference)
  {
    this.reference = reference;
  }

  public boolean isAllowSubtypeSubstitution()
  {
    return allowSubtypeSubstitution;
  }

  public void setStructuredType(StructuredType structuredType)
  {
    // The old type must be read before the superclass stores the new one; only a real change
    // removes nested objects and re-enables subtype substitution.
    StructuredType oldStructuredType = getStructuredType();
    super.setStructuredType(structuredType);
    if (structuredType != oldStructuredType)
    {
      removeNestedObjects();
      setAllowSubtypeSubstitution(true);
    }
  }


  public void setAllowSubtypeSubstitution(boolean allowSubtypeSubstitution)
  {
    this.allowSubtypeSubstitution = allowSubtypeSubstitution;
  }

  public boolean isUnique()
  {
    // unique if any unique key of the container contains this element
    for (Iterator it = getContainerWithKeyObject().getKeySet().iterator(); it.hasNext();)
    {
      KeyObject key = (KeyObject) it.next();
      if (key.isUnique() && key.contains(this))
      {
        return true;
      }
    }
    return false;
  }

  public boolean isRestrictedTypeSubstitution()
  {
    return restrictedTypeSubstitution;
  }

  public void setRestrictedTypeSubstitution(boolean restrictedTypeSubstitution)
  {
    this.restrictedTypeSubstitution = restrictedTypeSubstitution;
  }

  /**
   * Iterates over an array copy, so removing stale entries does not disturb the loop; the live
   * list is returned.
   */
  public List getPermittedSubTypes()
  {
    Object[] tp =  permittedSubTypes.toArray();
    for (int i = 0; i < tp.length; i++)
    {
      DesignObject designObject = (DesignObject)tp[i];
      // check whether object id still in model.
      if (getDesign().getDesignObject(designObject.getObjectID()) == null)
      {
        permittedSubTypes.remove(designObject);
      }
    }
    return permittedSubTypes;
  }

  public void copyParametersFrom(ContainedObjectWithDomain from)
  {
    // Clearing first drops keys the source lacks; null values from the source are skipped.
    this.parameters.clear();
    
    Map fromParams = from.getParameters();
    Iterator it = fromParams.keySet().iterator();
    while (it.hasNext())
    {
      Object key = it.next();
      Object value = fromParams.get(key);
      
      if (value != null)
      {
        this.parameters.put(key, value);
      }
    }
}
  
  /**
   * Reports true if the check is non-empty, the value list is non-empty or any AVT exists, taken
   * from the domain when domain constraints are in use and from the element otherwise.
   */
  public boolean hasConstraintsDefined()
  {
    if(getUseDomainConstraints())
    {
        Domain domain = getDomain();
        if (domain != null)
        {
          CheckConstraint check = domain.getCheck();
          if ((check != null) && (!check.isEmpty()))
          {
          return true;
        }
        
        ConstraintEnumeration enumeration = domain.getValueList();
          if ((enumeration != null) && (!enumeration.isEmpty()))
        {
            return true;
        }
          if(! domain.getAVTs().isEmpty())
                return true;
        }
    }
      else
      {
      CheckConstraint check = getCheck();
      if ((check != null) && (!check.isEmpty()))
      {
        return true;
      }
    
      ConstraintEnumeration enumeration = getValueList();
      if ((enumeration != null) && (!enumeration.isEmpty()))
      {
        return true;
      }
      if(! getAVTs().isEmpty())
            return true;
      }       
    
    return false;
  }

  public String getConstraintsText()
  {
    return getConstraintsText(getName());
  }
  
  /**
   * Joins check, AVT ranges and value list with "OR"; e.g. check "%COLUMN% > 0", AVT 1 to 5 and
   * values a, b on a CHAR column STATUS give "STATUS > 0 OR STATUS BETWEEN '1' AND '5' OR STATUS
   * IN ('a', 'b')".
   */
  public String getConstraintsText(String colName)
  {
    StringBuffer buff = new StringBuffer();
    
    boolean firstCheck = true;
    
      CheckConstraint check = this.getCheck();

      if ((check != null) && (!check.isEmpty()))
      {
          // The check text is taken for the selected RDBMS site's type, and every %COLUMN% is
          // replaced by the column name.
          String tmp = check.getImplementation(getDesignPart().getSelectedRDBMSSite().getType());

          // an empty check constraint adds nothing to the text
          if (!tmp.trim().equalsIgnoreCase(""))
          {
              tmp = tmp.replaceAll("%COLUMN%", colName);
              buff.append(tmp).append(' ');
              firstCheck = false;
          }
      }
      
    // firstCheck tracks whether anything was written yet, so "OR" is placed only between parts,
    // never before the first.
    if (!getAVTs().isEmpty())
    {
      if (firstCheck)
      {
        firstCheck = false;
      }
      else
      {
        buff.append("OR").append(' ');
      }

      appendAVTs(buff, colName);
    }

    ConstraintEnumeration enumeration = getValueList();
    if ((enumeration != null) && (!enumeration.isEmpty()))
    {
      if (firstCheck)
      {
        firstCheck = false;
      }
      else
      {
        buff.append("OR").append(' ');
      }
      
      // enum
      appendStringEnumeration(buff, enumeration, colName);
    }
    
    return buff.toString().trim();
  }

  private void appendAVTs(StringBuffer buff, String col)
  {
    // Values are quoted when the data type name contains CHAR or CLOB, in any case.
    String dt = getDataType().getName().toUpperCase();
    
    boolean isString = (dt.indexOf("CHAR") > -1) || (dt.indexOf("CLOB") > -1);

    // Despite its name, the flag becomes true after the first range, so every later range is
    // prefixed with "OR".
    boolean firstAvt = false;
    Set avts = getAVTs();
    for (Iterator it = avts.iterator(); it.hasNext();)
    {
      AVT avt = (AVT) it.next();
      
      if (firstAvt)
      {
        buff.append("OR").append(' ');
      }
      else
      {
        firstAvt = true;
      }
      
      buff.append(col).append(' ');

      String endValue = avt.getEndValue();
      
      // A range with an empty end value is written as equality, e.g. "COL = 3 " instead of "COL
      // BETWEEN 3 AND 5 ".
      if (!"".equals(endValue))
      {
        buff.append("BETWEEN").append(' ');
        appendString(buff, avt.getBeginValue(), isString);
        buff.append(' ').append("AND").append(' ');
        appendString(buff, endValue, isString);
      }
      else
      {
        buff.append("=").append(' ');
        appendString(buff, avt.getBeginValue(), isString);
      }
      buff.append(' ');
    }
  }
  
  private void appendStringEnumeration(StringBuffer buff, 
                                       ConstraintEnumeration enumeration, 
                                       String col)
  {
    buff.append(col).append(' ').append("IN").append(' ').append("(");

    String dt = getDataType().getName().toUpperCase();
    boolean isString = (dt.indexOf("CHAR") > -1) || (dt.indexOf("CLOB") > -1);
    
    // Empty values are skipped, and the count of written values decides where ", " goes, so a
    // skipped value leaves no stray comma.
    int count = 0;
    for (Iterator it = enumeration.values(); it.hasNext();)
    {
      String value = (String)it.next();
      if (!"".equals(value))
      {
        count++;
        if (count > 1)
        {
          buff.append(',').append(' ');
        }
        appendString(buff, value, isString);
      }
    }
    
    buff.append(")");
  }
  
  private void appendString(StringBuffer buff, String str, boolean isString)
  {
    if (isString)
    {
      // abc becomes 'abc', while a value that already starts or ends with a quote is left as is.
      if (str.startsWith("'") || str.endsWith("'"))
      {
        buff.append(str);
      }
      else
      {
        buff.append('\'').append(str).append('\'');
      }
    }
    else
    {
      buff.append(str);
    }
  }
  
  public String getSeparatedCheckConstraint()
  {
    return this.separatedCheckConstraint;
  }
  
   public String getSeparatedRangeConstraint()
  {
    return this.separatedRangeConstraint;
  }
  
  public String getSeparatedValueConstraint()
  {
    return this.separatedValueConstraint;
  }
  
  /**
   * Returns false when no range or value part matches this element's name; empty or blank text
   * clears all three results and returns false.
   */
  public boolean setSeparatedConstraints(String text)
  {
    separatedCheckConstraint = "";
    separatedRangeConstraint = "";
    separatedValueConstraint = "";
    
    StringBuffer buff = new StringBuffer();
    
    if("".equals(text.trim()))
    {
        return false;
    }
    
    String myText = text;
    String colName = this.getName();
    boolean grandOrTokenFound = false;
    String orToken = "OR";
      
    // Each pass takes the text before the next "OR"; when that comes back empty, the rest is
    // treated as the last part and the loop ends.
    while (!grandOrTokenFound)
    {
        String expr = Token.getStringBeforeToken(myText, orToken);
        
        if("".equals(expr)) {
            expr = myText;
            grandOrTokenFound=true;
        }        
        
        boolean constraintTypeFound = false;
        
        String col;
        String  tmp = expr;
        
        // Both the text before BETWEEN and the text before IN are taken; a part counts as a range
        // or value constraint only if that text equals this element's name, ignoring case and
        // surrounding spaces.
        String token = "BETWEEN";
        col = Token.getStringBeforeToken(tmp, token);
        
        token = "IN";
        String col2 = Token.getStringBeforeToken(tmp, token);

        // BETWEEN takes priority: a part containing BETWEEN is never tried as an IN list, even
        // when its left side does not match the name.
        if (!"".equals(col))
        {
                if (colName.equalsIgnoreCase(col.trim()))
                {
                    String rangeConstraint = parseRangeConstraint(tmp);
                    if (!"".equals(rangeConstraint))
                    {
                        // Each range adds "begin,end," so two ranges give "b1,e1,b2,e2," before
                        // the trailing comma is cut below.
                        separatedRangeConstraint = separatedRangeConstraint.concat(rangeConstraint);
                        constraintTypeFound = true;
                    }
                }
            }
            else if (!"".equals(col2))
            {
                if (colName.equalsIgnoreCase(col2.trim()))
                {
                    String valueConstraint = parseValueConstraint(tmp);
                    if (!"".equals(valueConstraint))
                    {
                        // Value lists from several IN parts are joined by a comma into one list.
                        if (!"".equals(separatedValueConstraint))
                        {
                            separatedValueConstraint = separatedValueConstraint.concat(String.valueOf(','));
                        }
                        separatedValueConstraint = separatedValueConstraint.concat(valueConstraint);
                        constraintTypeFound = true;
                    }
                }
            }
            // Parts that are neither a matching range nor a matching list stay in the check text,
            // joined again with " OR ".
            if (!constraintTypeFound)
            {
                if (buff.length() > 0)
                {
                    buff.append(' ').append("OR").append(' ');
                }
                buff.append(tmp);
            }
            // The remaining text after this "OR" becomes the input of the next pass.
            if(! grandOrTokenFound) {
        // Process until all tokens are exhausted. e.g. expr OR expr2 OR ...
       myText = Token.getStringAfterToken(myText, orToken);
            }
        } // while
        
        separatedCheckConstraint = buff.toString();
        // remove the last comma
        if (separatedRangeConstraint.endsWith(String.valueOf(',')))
        {
            separatedRangeConstraint = separatedRangeConstraint.substring(0, separatedRangeConstraint.length() - 1);
        }
        if ("".equals(separatedRangeConstraint) && "".equals(separatedValueConstraint))
            return false;
        else
            return true;
  } 
 
    /**
     * Returns "begin,end,"; with no text after AND the begin value is used for both ends.
     */
    private String parseRangeConstraint(String tmp)
    {
        String token = "BETWEEN";
        StringBuffer buff = new StringBuffer();
        
        String rtrim = Token.getStringAfterToken(tmp, token);
        String val1  = Token.getStringBeforeToken(rtrim, "AND");
        
        token = "AND";
        String val2 = Token.getStringAfterToken(rtrim, token);
        if("".equals(val2)) {
    	val2 = val1;
        }
        
        buff.append(val1).append(',');
        buff.append(val2).append(',');
        
        return buff.toString();
    }

    /**
     * Returns what Token.getValBetweenBrackets finds in the text after IN.
     */
    private String parseValueConstraint(String tmp)
    {
        String token = "IN";
        String rtrim = Token.getStringAfterToken(tmp, token);
        return Token.getValBetweenBrackets(rtrim);
    }
    
    /**
     * Lookup order: any design object with the ID, then by tag the domain set (by ID, then by
     * imported ID), the logical datatype set or the distinct type set, and finally the superclass.
     */
    public Object translateIdToObject(String tag, String objectID)
    {
        Object object = null;
     
        ModelIDObject idObject = getDesign().getDesignObject(objectID);
        if (idObject != null)
        {
            object = idObject;
        }
        else if("domain".equalsIgnoreCase(tag))
        {
            object = getDesign().getDomainSet().getObjectByID(objectID);
            if(object == null)
            	object = getDesign().getDomainSet().getObjectByImportedID(objectID);
        }
        else if("logicalDatatype".equalsIgnoreCase(tag))
        {
            object = getDesign().getLogicalDatatypeSet().getObjectByID(objectID);
        }
        else if("distinctType".equalsIgnoreCase(tag))
        {
            object = getDesign().getDataTypesDesign().getDistinctTypeSet().getObjectByID(objectID);
        }
        
        if(object != null)
            return object;
        else
            return super.translateIdToObject(tag, objectID);
    }


    /**
     * These accessors read and write the raw parameter, unlike getSize, getPrecision and getScale,
     * which return the domain's value in DOMAIN use.
     */
    public void setDataTypeSize(String size)
    {
      this.setDataTypeParameter("size", size);
    }

    public String getDataTypeSize()
    {
      return this.getDataTypeParameter("size");
    }

    public void setDataTypePrecision(String prec)
    {
      this.setDataTypeParameter("precision", prec);
    }

    public String getDataTypePrecision()
    {
      return this.getDataTypeParameter("precision");
    }

    public void setDataTypeScale(String scale)
    {
      this.setDataTypeParameter("scale", scale);
    }

    public String getDataTypeScale()
    {
      return this.getDataTypeParameter("scale");
    }
    
    /**
     * While domain constraints are in use, the own list is hidden and setOwnValueList stores null;
     * an empty list is stored as null too.
     */
    public ConstraintEnumeration getOwnValueList()
    {
      if(this.getUseDomainConstraints()) return null;
      return super.getValueList();
    }

    public void setOwnValueList(ConstraintEnumeration ce)
    {
      if(this.getUseDomainConstraints())
      {
        super.setValueList(null);
      }
      else 
      if ((ce != null) && (ce.isEmpty()))
      {
        super.setValueList(null);
      }
      else
      {
        super.setValueList(ce);
      }
    }

    public void clearOwnValueList()
    {
      super.setValueList(null);
    }

    /**
     * Follows the value list rule: hidden while domain constraints apply, and an empty check is
     * stored as null.
     */
    public CheckConstraint getOwnCheck()
    {
      if(this.getUseDomainConstraints()) return null;
      return super.getCheck();
    }

    public void setOwnCheck(CheckConstraint chk)
    {
      if(this.getUseDomainConstraints())
      {
        super.setCheck(null);
      }
      else 
      if ((chk != null) && (chk.isEmpty()))
      {
        super.setCheck(null);
      }
      else
      {
        super.setCheck(chk);
      }
    }

    public void clearOwnCheckConstraint()
    {
      super.setCheck(null);
    }
    
    /**
     * New constraint objects are bound to this element's design but not attached to it.
     */
    public ConstraintEnumeration createConstraintEnumeration()
    {
        ConstraintEnumeration ce = new ConstraintEnumeration();
        ce.setDesign(getDesign());
        return ce;
    }
    
    public CheckConstraint createCheckConstraint()
    {
        CheckConstraint cs = new CheckConstraint();
        cs.setDesign(getDesign());
        return cs;
    }
    
    /**
     * Compares the full datatype strings, REF prefix included, for the currently selected RDBMS,
     * ignoring case.
     */
    public boolean hasEqulaDataType(ContainedObjectWithDomain curObj)
  {
    String rdbmsType = getSelectedRDBMSType().toString();
    
    String dataTypeString = getDatatypeString(rdbmsType);
    
    if (!dataTypeString.equalsIgnoreCase(curObj.getDatatypeString(rdbmsType)))
    {
      return false;
    }
    
    return true;
  }
}
