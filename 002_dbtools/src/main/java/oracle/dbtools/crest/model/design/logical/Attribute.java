/*
 * Models a logical attribute that either holds its own type, domain and constraints or, as a
 * foreign-key attribute, takes them from a referenced attribute. An attribute counts as
 * foreign-key when it has a Relation.Connection, and its delegate chain is what the use, domain,
 * datatype and parameter getters follow, with hasCircularRef guarding each step so a cycle falls
 * back to the attribute's own values. setDelegate registers this attribute as a listener on its
 * delegate. Renames spread to dependents found through AttributeSet.getDependentOnDelegate, with a
 * shared visited list so that a cycle ends the spread. The mapping methods find the relational
 * columns this attribute was engineered into, through extended mappings, generator links or
 * foreign-key index associations.
 */
package oracle.dbtools.crest.model.design.logical;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.design.ConstrainedObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.engineering.EngCOPropertiesComparator;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnSet;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.logical.AttributePropertiesDialogEx;

public class Attribute
  extends ContainedObjectWithDomain
  implements ObjectListener, ConstrainedObject
{
  public static final String DEFAULT_NAME = "Attribute";
  private String preferredAbbreviation = "";
  private String source = "";
  protected Attribute delegate;
  /**
   * Null for ordinary attributes; when set, isFKAttribute, getNullsAllowed and toString switch to
   * foreign-key behaviour.
   */
  private Relation.Connection connection = null;

  public Attribute(DesignPart parent)
  {
    super(parent);
  }

  public Attribute(DesignPart parent, Relation.Connection connection, Attribute refered)
  {
    super(parent);
    this.connection = connection;
    setDelegate(refered);
  }

  public String getObjectTypeName() {
    return "Attribute";
  }

  public String getIDPrefix() {
    return getPreference("attribute id prefix");
  }

  public boolean isFKAttribute() {
    return this.connection != null;
  }

  public boolean isFKElement() {
    return isFKAttribute(); }

  /**
   * Returns false only when the generator ID is not the user-generated marker and no column in the
   * relational design has that ID.
   */
  public boolean hasAliveGenerator() {
    ColumnSet colset = getDesign().getRelationalDesign().getColumnSet();
    if ((!ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID())) && (colset.getObjectByID(getGeneratorID()) == null))
    {
      return false;
    }return true;
  }

  public void showPropertyDialog()
  {
    if (!isDialogVisible()) {
      AttributePropertiesDialogEx d = new AttributePropertiesDialogEx(getDesign().getAppView(), this, false);
      d.initProperties(this);
      d.show();
    }
  }

  /**
   * Scans the extended mappings for rd and returns the first mapped column whose container is
   * exactly t, or null when none matches.
   */
  public Column getEngColumn(RelationalDesign rd, Table t)
  {
    XtdMapping map;

    Column col = null;
    List eMaps;
    if ((eMaps = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID())).size() > 0) {
      for (int i = 0; i < eMaps.size(); i++) {
        map = (XtdMapping)eMaps.get(i);
        col = (Column)map.getObjectMappedTo(this);
        if ((col != null) && (col.getContainerWithKeyObject() == t)) {
          return col;
        }
      }
    }
    
    return null;
  }

  /**
   * Same search as getEngColumn(rd, t) but returns the mapping itself; null when t is null or no
   * mapped column belongs to t.
   */
  public XtdMapping getMappingFor(RelationalDesign rd, Table t)
  {
    XtdMapping map;

    XtdMapping exact = null;
    if (t != null) {
      List maps = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
      if (maps.size() > 0) {
        for (int i = 0; i < maps.size(); i++) {
          map = (XtdMapping)maps.get(i);
          Column col = (Column)map.getObjectMappedTo(this);
          if ((col != null) && (col.getContainerWithKeyObject() == t)) {
            exact = map;
            break;
          }
        }
      }
    }

    return exact;
  }

  /**
   * Collects every mapping whose column lies in t, not just the first; the list is empty when t is
   * null.
   */
  public List getMappingsFor(RelationalDesign rd, Table t)
  {
    XtdMapping map;

    List exacts = new ArrayList();
    if (t != null) {
      List maps = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
      if (maps.size() > 0) {
        for (int i = 0; i < maps.size(); i++) {
          map = (XtdMapping)maps.get(i);
          Column col = (Column)map.getObjectMappedTo(this);
          if ((col != null) && (col.getContainerWithKeyObject() == t)) {
            exacts.add(map);
          }
        }
      }
    }

    return exacts;
  }

  /**
   * Tries sources in order: the first extended mapping only, then the generator if it is a Column
   * of rd, then the column in rd generated by this ID, then, for a foreign-key attribute generated
   * by a relation that came from an FKIndexAssociation, the FK column of the entity's table
   * matching the referenced attribute's column.
   */
  public Column getEngColumn(RelationalDesign rd)
  {
    Column col = null;
    List maps;
    if ((maps = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID())).size() > 0) {
      col = (Column)((XtdMapping)maps.get(0)).getObjectMappedTo(this);
      if (col != null) {
        return col;
      }
    }
    if ((getGenerator() instanceof Column)) {
      col = (Column)getGenerator();
    }

    if ((col != null) && (col.getDesignPart() == rd))
    {
      return col;
    }

    col = (Column)rd.getColumnSet().getObjectGeneratedBy(getObjectID());
    if ((col == null) && (isFKAttribute()))
    {
      DesignObject dObj = getGenerator();
      if ((dObj != null) && ((dObj instanceof Relation)))
      {
        dObj = ((Relation)dObj).getGenerator();
        if ((dObj != null) && ((dObj instanceof FKIndexAssociation)))
        {
          String attrID = getReferedAttribute();
          Attribute refAttr = (Attribute)getDesign().getDesignObject(attrID);
          if (refAttr != null) {
            // Recursive call; the referenced attribute resolves its own column first, which the
            // table then matches against the association.
            Column refCol = refAttr.getEngColumn(rd);
            Table tb = ((Entity)getContainer()).getEngTable(rd);

            if ((tb != null) && (refCol != null)) {
              Column fkCol = tb.getFKColumn((FKIndexAssociation)dObj, refCol);
              return fkCol;
            }
          }
        }
      }
    }
    return col;
  }

  public boolean canCopy()
  {
    return true;
  }

  /**
   * Writes this attribute's state into the argument, not the other way round; the use code chooses
   * which type source is copied (0 domain, 1 logical datatype, 2 distinct, 3 structured with
   * subtypes, 4 collection).
   */
  public void copy(DesignObject from)
  {
    Attribute fromAttr = (Attribute)from;
    super.copy(fromAttr);
    fromAttr.setDesignObjectSet(getDesignObjectSet());

    fromAttr.setUnique(isUnique());
    fromAttr.setNullsAllowed(getNullsAllowed());

    fromAttr.setUse(getUse());

    if (getUse() == 0)
    {
      fromAttr.setDomain(getDomain());
    }
    else if (getUse() == 1)
    {
      fromAttr.setLogicalDatatype(getLogicalDatatype());
    }
    else if (getUse() == 3)
    {
      fromAttr.setStructuredType(getStructuredType());
      List subs = fromAttr.getPermittedSubTypes();
      // The argument's subtype list is cleared and refilled, so it ends equal to this attribute's
      // list instead of merging with it.
      subs.clear();
      subs.addAll(getPermittedSubTypes());
    }
    else if (getUse() == 4)
    {
      fromAttr.setCollectionType(getCollectionType());
    }
    else if (getUse() == 2)
    {
      fromAttr.setDistinctType(getDistinctType());
    }

    fromAttr.setReference(isReference());

    // Size, precision and scale only apply to a logical datatype, so they are copied only for use
    // 1.
    if (getUse() == 1)
    {
      fromAttr.setDataTypeParameter("size", getSize());
      fromAttr.setDataTypeParameter("precision", getPrecision());
      fromAttr.setDataTypeParameter("scale", getScale());
    }
    fromAttr.setUsesDefaultValue(getUsesDefaultValue());
    fromAttr.setUseDomainConstraints(getUseDomainConstraints());
    fromAttr.setDefaultValue(getDefaultValue());

    fromAttr.setSourceType(getSourceType());
    fromAttr.setSource(getSource());

    fromAttr.setFormulaDesc(getFormulaDesc());

    fromAttr.setScopeId(getScopeId());

    fromAttr.setAllowSubtypeSubstitution(isAllowSubtypeSubstitution());

    // With domain constraints in use, the constraint accessors route to the domain, so only own
    // check, range and value-list constraints need copying.
    if (!getUseDomainConstraints())
    {
      EngCOPropertiesComparator.copyCheckConstraint(this, fromAttr);
      EngCOPropertiesComparator.copyRangeConstraint(this, fromAttr);
      EngCOPropertiesComparator.copyLOVConstraint(this, fromAttr);
    }

    fromAttr.setSynonym(getSynonym());
    fromAttr.setPreferredAbbreviation(getPreferredAbbreviation());
  }

  /**
   * Also copies into the argument; the domain is matched by name in the target design and, when
   * absent, a copy of this attribute's domain is added to that design.
   */
  public void importAttribute(DesignObject from)
  {
    Attribute fromAttr = (Attribute)from;
    super.copy(fromAttr);
    fromAttr.setDesignObjectSet(getDesignObjectSet());

    fromAttr.setUnique(isUnique());
    fromAttr.setNullsAllowed(getNullsAllowed());

    fromAttr.setUse(getUse());
    fromAttr.setReference(isReference());
    if (getDomain() != null) {
      Domain thisDomain = getDomain();
      Domain destDomain = (Domain)fromAttr.getDesign().getDomainSet().getByName(thisDomain.getName());
      if (destDomain != null) {
        fromAttr.setDomain(destDomain);
      } else {
        destDomain = fromAttr.getDesign().getDomainSet().createDomain();
        thisDomain.copyTo(destDomain);
        destDomain.setDesign(fromAttr.getDesign());
        destDomain.setOwnerDesign(fromAttr.getDesign());
        destDomain.setDirty(true);
        fromAttr.getDesign().getDomainSet().add(destDomain);
        fromAttr.setDomain(destDomain);
      }
    }
    fromAttr.setLogicalDatatype(getLogicalDatatype());

    fromAttr.setDataTypeParameter("size", getSize());
    fromAttr.setDataTypeParameter("precision", getPrecision());
    fromAttr.setDataTypeParameter("scale", getScale());
    fromAttr.setUsesDefaultValue(getUsesDefaultValue());
    fromAttr.setUseDomainConstraints(getUseDomainConstraints());
    fromAttr.setDefaultValue(getDefaultValue());

    fromAttr.setSourceType(getSourceType());

    fromAttr.setFormulaDesc(getFormulaDesc());

    fromAttr.setScopeId(getScopeId());

    fromAttr.setAllowSubtypeSubstitution(isAllowSubtypeSubstitution());

    // Records where the copy came from, so the target keeps a link to the source object and
    // design.
    fromAttr.setImportedId(getObjectID());
    fromAttr.setImportedDesign(getDesign());
  }
  /**
   * Follows the delegate chain starting from the direct delegate and stops at null or at the first
   * repeat; for A→B→C→B it returns [B, C].
   */
  public List getAlldelegates() {
    List degs = new ArrayList();
    for (Attribute current = getDelegate(); (current != null) && (!degs.contains(current)); current = current.getDelegate()) {
      degs.add(current);
    }
    return degs;
  }

  public Attribute getDelegate()
  {
    return this.delegate;
  }

  /**
   * Moves listener registration from the old delegate to the new one, but skips registering when
   * the new chain is circular; NAME_CHANGED is fired even when the new delegate is null.
   */
  public void setDelegate(Attribute delegate)
  {
    if (this.delegate != delegate) {
      if (this.delegate != null) {
        this.delegate.removeObjectListener(this);
      }
      this.delegate = delegate;
      if ((this.delegate != null) && (!hasCircularRef())) {
        this.delegate.addObjectListener(this);
      }
      fireChange(ObjectChangeEvent.NAME_CHANGED);
    }
  }

  /**
   * Static and so shared by every attribute; setName and propagateNameToFKAttributes reload it
   * from the settings, while setPropagatedName only reads it.
   */
  public static boolean propagateFKName = true;

  /**
   * Renames, then, unless the design is loading or importing, pushes the same name to attributes
   * that depend on this one.
   */
  public boolean setName(String name)
  {
    // Tracks attributes already renamed in this pass; each one is renamed at most once, which ends
    // the spread on a cycle.
    List propagatedBy = new ArrayList();
    propagateFKName = (getDesign().getAppView().getSettings().isKeepFKNamesSynchronized());
    boolean result = super.setName(name);

    if ((!getDesign().isLoading()) && (!ApplicationView.importing)) {
      if ((result) && (propagateFKName)) {
        propagatedBy.add(this);
        propagateNameToDependent(name, propagatedBy);
      }
    }
    return result;
  }

  /**
   * Pushes a name to dependents without renaming this attribute itself.
   */
  public void propagateNameToFKAttributes(String name) {
    List propagatedBy = new ArrayList();
    propagateFKName = (getDesign().getAppView().getSettings().isKeepFKNamesSynchronized());
    if (propagateFKName) {
      propagatedBy.add(this);
      propagateNameToDependent(name, propagatedBy);
    }
  }

  /**
   * Uses super.setName so the settings reload and the loading/import check of setName are not
   * repeated; it returns false for an attribute already in propagatedBy.
   */
  private boolean setPropagatedName(String name, List propagatedBy) {
    if (!propagatedBy.contains(this)) {
      boolean result = super.setName(name);

      if ((result) && (propagateFKName)) {
        propagatedBy.add(this);
        propagateNameToDependent(name, propagatedBy);
      }
      return result;
    }

    return false;
  }

  private void propagateNameToDependent(String name, List propagatedBy)
  {
    // Assumes the design part is a LogicalDesign; dependents are those referring to this attribute
    // by ID or by delegate.
    List fks = ((LogicalDesign)getDesignPart()).getAttributeSet().getDependentOnDelegate(this);

    Iterator fkIt = fks.iterator();
    while (fkIt.hasNext()) {
      Attribute fk = (Attribute)fkIt.next();
      fk.setPropagatedName(name, propagatedBy);
    }
  }

  public String getPreferredAbbreviation() {
    return this.preferredAbbreviation;
  }

  public void setPreferredAbbreviation(String preferredAbbreviation) {
    this.preferredAbbreviation = preferredAbbreviation;
  }

  /**
   * Builds the display type: for use 1, size wins over precision, e.g. a type named NUMERIC with
   * empty size, precision "10" and scale "2" gives "NUMERIC (10,2)", scale "0" gives "NUMERIC
   * (10)", and size "20" gives "NUMERIC (20)"; a "0" value leaves just the type name.
   */
  public String getLogicalRepresentationName() {
    String fullDatatypeName = "";
    if (getUse() == 0)
    {
      // Use 0 delegates entirely to the domain, formatted according to the design's domain
      // presentation setting.
      return getDomain().getLogicalRepresentationName(getDesign().getDLSettings().isLogicalTypeForDomainPresentation());
    }if (getUse() == 1) {
      fullDatatypeName = getLogicalDatatype().getName();
      String param = getDataTypeParameter("size");
      if ((param == null) || ("".equals(param))) {
        param = getDataTypeParameter("precision");
        if ((param == null) || ("".equals(param))) {
          return fullDatatypeName;
        }
        if (("".equals(param)) || ("0".equals(param))) {
          return fullDatatypeName;
        }
        fullDatatypeName = fullDatatypeName + " (" + param;
        param = getDataTypeParameter("scale");

        if ((param == null) || ("".equals(param)) || ("0".equals(param)))
          fullDatatypeName = fullDatatypeName + ")";
        else
          fullDatatypeName = fullDatatypeName + "," + param + ")";
      }
      else {
        if (("".equals(param)) || ("0".equals(param))) {
          return fullDatatypeName;
        }

        fullDatatypeName = fullDatatypeName + " (" + param + ")";
      }
    }
    else if (getUse() == 3) {
      // For structured types, a reference attribute gets a "REF " prefix.
      if (isReference())
        fullDatatypeName = "REF " + getStructuredType().getName();
      else
        fullDatatypeName = getStructuredType().getName();
    }
    else if (getUse() == 2) {
      fullDatatypeName = getDistinctType().getName();
    }
    else if (getUse() == 4) {
      fullDatatypeName = getCollectionType().getName();
    }
    return fullDatatypeName;
  }

  /**
   * This method and the other constraint accessors below route to the domain when domain
   * constraints are in use, so changes there affect every attribute sharing that domain.
   */
  public void addAVT(AVT avt)
  {
    if (getUseDomainConstraints())
      getDomain().addAVT(avt);
    else
      super.addAVT(avt); 
  }

  public Set getAVTs()
  {
    if (getUseDomainConstraints()) {
      return getDomain().getAVTs();
    }
    return super.getAVTs();
  }

  public void removeAVT(AVT avt)
  {
    if (getUseDomainConstraints())
      getDomain().removeAVT(avt);
    else
      super.removeAVT(avt); 
  }

  public void clearAVTs()
  {
    if (getUseDomainConstraints())
      getDomain().clearAVTs();
    else
      super.clearAVTs(); 
  }

  public ConstraintEnumeration getValueList()
  {
    if (getUseDomainConstraints()) {
      return getDomain().getValueList();
    }
    return super.getValueList();
  }

  public void setValueList(ConstraintEnumeration cons)
  {
    if (getUseDomainConstraints())
      getDomain().setValueList(cons);
    else
      super.setValueList(cons); 
  }

  public CheckConstraint getCheck()
  {
    if (getUseDomainConstraints()) {
      return getDomain().getCheck();
    }
    return super.getCheck();
  }

  public void setCheck(CheckConstraint cons)
  {
    if (getUseDomainConstraints())
      getDomain().setCheck(cons);
    else
      super.setCheck(cons);
  }

  public String getSource() {
    return this.source;
  }

  public void setSource(String prop) {
    this.source = prop;
  }

  /**
   * True only when the mapping's attribute ID list contains this attribute's ID.
   */
  public boolean shouldBeEngineered(XtdMapping map)
  {
    if (map.getAttributes().contains(getObjectID())) {
      return true;
    }
    return false;
  }

  public Domain getDomain()
  {
    // Goes up the delegate chain; the circular check keeps a cycle from recursing without end.
    if ((getDelegate() != null) && (!hasCircularRef())) {
      return getDelegate().getDomain();
    }
    return super.getDomain();
  }

  /**
   * Walks FK delegates, keeping the last container name seen; e.g. this in ORDER_LINE, delegate in
   * ORDER (FK), its delegate in CUSTOMER (not FK) gives CUSTOMER.
   */
  protected String getOriginatingTableName()
  {
    List visited = new ArrayList();
    visited.add(this);
    visited.add(getContainerWithKeyObject());

    String result = getContainerWithKeyObject().getName();
    for (Attribute tmp = this.delegate; tmp != null; )
    {
      visited.add(tmp);
      ContainerWithKeyObject cont = tmp.getContainerWithKeyObject();
      if (cont != null) {
        result = cont.getName();
        // The repeated container's name is already stored in result before the loop stops.
        if (visited.contains(cont))
          break;
        visited.add(cont); 
      }
      else {
        break;
      }
      if (tmp.isFKAttribute())
      {
        tmp = tmp.getDelegate();
        if (visited.contains(tmp))
          break;
      }
      else {
        break;
      }
    }
    return result;
  }

  public boolean hasDelegate() {
    return this.delegate != null;
  }

  public ContainedObject getDelegateElement()
  {
    return getDelegate();
  }

  /**
   * Ignored while a delegate is set, because getDomain then returns the delegate's domain anyway.
   */
  public void setDomain(Domain domain)
  {
    if (getDelegate() == null)
      super.setDomain(domain);
  }

  public Datatype getDataType()
  {
    // Reference attributes keep their own datatype even when they have a delegate.
    if ((!isReference()) && (getDelegate() != null) && ((getDelegate() == null) || (!hasCircularRef())))
    {
      return getDelegate().getDataType();
    }
    return super.getDataType();
  }

  public LogicalDatatype getLogicalDatatype()
  {
    if ((getDelegate() != null) && (!hasCircularRef())) {
      return getDelegate().getLogicalDatatype();
    }
    return super.getLogicalDatatype();
  }
  /**
   * Returns the name of the first non-FK attribute in the chain; on a cycle, or when the chain
   * ends at null, it keeps this attribute's own name.
   */
  private String getOriginatingAttributeName() {
    List visited = new ArrayList();
    visited.add(this);
    String aux = getName();
    for (Attribute tmp = this.delegate; tmp != null; )
    {
      visited.add(tmp);
      if (tmp.isFKAttribute())
      {
        tmp = tmp.getDelegate();
        if (visited.contains(tmp))
          break;
      }
      else
      {
        aux = tmp.getName();
        break;
      }
    }return aux;
  }

  /**
   * Returns the first non-FK attribute (or the null chain end) behind this one; null for non-FK
   * attributes and when a cycle is reached.
   */
  public Attribute getOriginatingAttribute()
  {
    if (!isFKAttribute()) {
      return null;
    }
    List visited = new ArrayList();
    visited.add(this);
    Attribute result = null;
    Attribute tmp = this.delegate;
    boolean gotResult = false;
    while (!gotResult)
    {
      visited.add(tmp);
      if ((tmp == null) || (!tmp.isFKAttribute())) {
        result = tmp;
        gotResult = true;
      }
      else
      {
        tmp = tmp.getDelegate();
        if (visited.contains(tmp)) {
          result = null;
          gotResult = true;
        }
      }
    }
    return result;
  }
  /**
   * True when following FK delegates returns to an attribute already visited, this one included;
   * e.g. A(FK)→B(FK)→A is circular, while a chain that reaches a non-FK attribute is not.
   */
  public boolean hasCircularRef() {
    if (this.delegate == null) {
      return false;
    }
    List visited = new ArrayList();
    visited.add(this);
    Attribute tmp = this.delegate;
    boolean done = false;
    while (!done)
    {
      visited.add(tmp);
      if ((tmp != null) && (tmp.isFKAttribute()))
      {
        tmp = tmp.getDelegate();
        if (visited.contains(tmp)) {
          return true;
        }
      }
      else done = true; 
    }
    return false;
  }

  /**
   * Plain name for non-FK attributes; for FK ones a form such as "CUSTOMER.ID,places" made from
   * the originating table, the originating attribute and the relation.
   */
  public String toString()
  {
    if (!isFKAttribute()) {
      return getName();
    }
    String includeTableInformation = getOriginatingTableName();

    String includeAttrInformation = getOriginatingAttributeName();

    String name = null;
    if (getRelation() != null) {
      String relationName = getRelation().getName();

      if (!includeTableInformation.equals("")) {
        name = includeTableInformation + "." + includeAttrInformation + "," + relationName;
      }
      else
        name = includeAttrInformation + "," + relationName;
    }
    else if (!includeTableInformation.equals(""))
      name = includeTableInformation + "." + includeAttrInformation;
    else {
      name = super.getName();
    }
    return name;
  }

  public String getDataTypeParameter(String name)
  {
    if ((getDelegate() != null) && (!hasCircularRef())) {
      return getDelegate().getDataTypeParameter(name);
    }
    return super.getDataTypeParameter(name);
  }

  public Relation.Connection getConnection()
  {
    return this.connection; }

  public void setConnectionIfNull(Relation.Connection conn) {
    if (this.connection == null)
      this.connection = conn;
  }

  public Relation getRelation()
  {
    if (hasRelation()) {
      return this.connection.getRelation();
    }
    return null;
  }

  /**
   * An FK attribute allows nulls only when it is not in the primary key, has both delegate and
   * connection, and its connection is optional.
   */
  public boolean getNullsAllowed()
  {
    if (isFKAttribute()) {
      return (!isPKElement()) && (isValid()) && (getConnection().isOptional());
    }

    return super.getNullsAllowed();
  }

  public boolean hasRelation()
  {
    return getConnection() != null;
  }

  public boolean isValid() {
    return (hasDelegate()) && (hasRelation());
  }

  private int getPositionInPKOfDelegate() {
    return getDelegate().getPositionInPK();
  }

  /**
   * Reads the delegate's primary-key position, so the delegate must be non-null.
   */
  public int getPositionInRelation()
  {
    return getPositionInPKOfDelegate();
  }

  /**
   * Ignored for FK attributes, whose nullability is derived in getNullsAllowed.
   */
  public void setNullsAllowed(boolean on)
  {
    if (!isFKAttribute()) {
      super.setNullsAllowed(on);
    }
  }

  /**
   * Names the attribute "Table.attr" from the delegate's container and name; anything up to the
   * first dot of the delegate's name is dropped, but only when that dot is past the first
   * character.
   */
  public void setDefaultName()
  {
    if (isValid()) {
      StringBuffer newName = new StringBuffer();
      newName.append(getDelegate().getContainerWithKeyObject().getName());
      newName.append('.');
      String auxName = getDelegate().getName();
      if (auxName.indexOf('.') > 0)
        auxName = auxName.substring(auxName.indexOf('.') + 1);
      newName.append(auxName);
      int i = 0;

      // Digits accumulate rather than replace: T.a, then T.a1, then T.a12, until the connection's
      // entity has no element with that name.
      while (this.connection.getEntity().getElementByName(newName.toString()) != null)
      {
        i++;
        newName.append(i);
      }
      // Goes through setName, so the new name also spreads to dependents when that is enabled.
      setName(newName.toString());
    }
  }

  public void setConnection(Relation.Connection connection)
  {
    this.connection = connection;
  }

  public short getUse() {
    if ((getDelegate() != null) && (!hasCircularRef())) {
      return getDelegate().getUse();
    }

    return super.getUse();
  }

  public void setObjectID(String ID)
  {
    super.setObjectID(ID);
    getObjectID();
  }
}
