package oracle.dbtools.crest.model.design;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.engineering.AbstractEngineering;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.glossary.GlossaryWord;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class Design extends ModelIDObject
  implements ModelObjectSetListener, NamingConstants {
  private boolean applyNameSubstitution = false;
  private String unloadDirectory =  "";
  /**
   * Keyed by view id in sorted order.
   */
  private final Map dpvs = new TreeMap(); // <String,DesignPartView> 
  private int currentOperation = -1;
  private static final Logger LOGGER = new Logger(Design.class);
  /**
   * Looks up a diagram by id, ignoring case. The order is: logical main view and subviews, each
   * relational design, data types, each multidimensional design, then process diagrams; the first
   * match wins. A null or empty id gives null, and any exception is logged and also gives null.
   */
  public DesignPartView findDPV(String id) {

    try {
      if (id == null || id.length() <= 0) {
        return null;
      }
      if (id.equalsIgnoreCase(getLogicalDesign().getMainViewID())) {
        return getLogicalDesign().getMainView();
      }
      for (Iterator iterator = getLogicalDesign().getDesignSubviews().iterator(); iterator.hasNext(); ) {
        DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
        if (id.equalsIgnoreCase(s.getDesignPartView().getDPVId())) {
          return s.getDesignPartView();
        }
      }
  
      for (int i = 0; i < getRelationalDesigns().size(); i++) {
        RelationalDesign relationalDesign = (RelationalDesign)getRelationalDesigns().getElement(i);
        if (id.equalsIgnoreCase(relationalDesign.getMainViewID())) {
          return relationalDesign.getMainView();
        }
  
        for (Iterator iterator = relationalDesign.getDesignSubviews().iterator(); iterator.hasNext(); ) {
          DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
          if (id.equalsIgnoreCase(s.getDesignPartView().getDPVId()))
            return s.getDesignPartView();
        }
  
      }
  
      if (id.equalsIgnoreCase(getDataTypesDesign().getMainViewID())) {
        return getDataTypesDesign().getMainView();
      }
      for (Iterator iterator = getDataTypesDesign().getDesignSubviews().iterator(); iterator.hasNext(); ) {
        DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
        if (id.equalsIgnoreCase(s.getDesignPartView().getDPVId())) {
          return s.getDesignPartView();
        }
      }
  
      for (int i = 0; i < getMultidimensionalDesigns().size(); i++) {
        MultidimensionalDesign relationalDesign = (MultidimensionalDesign)getMultidimensionalDesigns().getElement(i);
        if (id.equalsIgnoreCase(relationalDesign.getMainViewID())) {
          return relationalDesign.getMainView();
        }
  
        for (Iterator iterator = relationalDesign.getDesignSubviews().iterator(); iterator.hasNext(); ) {
          DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
          if (id.equalsIgnoreCase(s.getDesignPartView().getDPVId()))
            return s.getDesignPartView();
        }
  
      }
      for (Iterator iterator = getProcessModel().getDataFlowDesigns().iterator(); iterator.hasNext(); ) {
        DataFlowDesign dataFlowDesign = (DataFlowDesign)iterator.next();
  
        // Data flow diagrams are matched only when loaded and visible, and transformation tasks
        // only when visible.
        if (dataFlowDesign.isLoaded() && dataFlowDesign.isVisible() && 
          id.equalsIgnoreCase(dataFlowDesign.getMainViewID()))
          return dataFlowDesign.getMainView(); 
      }
      for (Iterator iterator = getProcessModel().getTransformationPackageSet().iterator(); iterator.hasNext(); ) {
        TransformationPackage transformationPackage = (TransformationPackage)iterator.next();
  
        for (Iterator iterator2 = transformationPackage.getTransformationTaskSet().iterator(); iterator2.hasNext(); ) {
          TransformationTask transformationTask = (TransformationTask)iterator2.next();
          if (transformationTask.isVisible() && 
            id.equalsIgnoreCase(transformationTask.getMainViewID()))
            return transformationTask.getMainView(); 
        } 
      } 
    } catch (Exception e) {
      LOGGER.error("Design.findDPV", e);
    } 
    return null;
  }

  public void closeAllDiagramsAndClearRefs() {
    getLogicalDesign().setMainViewVisible(false);
    getLogicalDesign().getMainView().clearCellRefsToObjects();
    for (Iterator iterator = getLogicalDesign().getDesignSubviews().iterator(); iterator.hasNext(); ) {
      DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
      s.setVisible(false);
      s.getDesignPartView().clearCellRefsToObjects();
    } 
    for (int i = 0; i < getRelationalDesigns().size(); i++) {
      RelationalDesign relationalDesign = (RelationalDesign)getRelationalDesigns().getElement(i);
      relationalDesign.setMainViewVisible(false);
      relationalDesign.getMainView().clearCellRefsToObjects();
      for (Iterator iterator = relationalDesign.getDesignSubviews().iterator(); iterator.hasNext(); ) {
        DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
        s.setVisible(false);
        s.getDesignPartView().clearCellRefsToObjects();
      } 
    } 

    getDataTypesDesign().setMainViewVisible(false);
    getDataTypesDesign().getMainView().clearCellRefsToObjects();
    for (Iterator iterator = getDataTypesDesign().getDesignSubviews().iterator(); iterator.hasNext(); ) {
      DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
      // Only data type subviews that report mustBeVisible are hidden and cleared here.
      if (s.getDesignPartView().mustBeVisible()) {
        s.setVisible(false);
        s.getDesignPartView().clearCellRefsToObjects();
      } 
    } 

    for (int i = 0; i < getMultidimensionalDesigns().size(); i++) {
      MultidimensionalDesign multidimdesign = (MultidimensionalDesign)getMultidimensionalDesigns().getElement(i);
      multidimdesign.setMainViewVisible(false);
      multidimdesign.getMainView().clearCellRefsToObjects();
      for (Iterator iterator = multidimdesign.getDesignSubviews().iterator(); iterator.hasNext(); ) {
        DesignPartViewPlaceHolder s = (DesignPartViewPlaceHolder)iterator.next();
        s.setVisible(false);
        s.getDesignPartView().clearCellRefsToObjects();
      } 
    } 
    for (Iterator iterator1 = getProcessModel().getDataFlowDesigns().iterator(); iterator1.hasNext(); ) {
      DataFlowDesign dataFlowDesign = (DataFlowDesign)iterator1.next();
      // Data flows that are not loaded or not visible are skipped; transformation tasks below are
      // handled only when visible.
      if (dataFlowDesign.isLoaded() && dataFlowDesign.isVisible()) {
        dataFlowDesign.setMainViewVisible(false);
        dataFlowDesign.getMainView().clearCellRefsToObjects();
      } 
    } 
    for (Iterator iterator = getProcessModel().getTransformationPackageSet().iterator(); iterator.hasNext(); ) {
      TransformationPackage transformationPackage = (TransformationPackage)iterator.next();
      Iterator iterator2 = transformationPackage.getTransformationTaskSet().iterator();
      while (iterator2.hasNext()) {
        TransformationTask transformationTask = (TransformationTask)iterator2.next();
        if (transformationTask.isVisible()) {
          transformationTask.setMainViewVisible(false);
          transformationTask.getMainView().clearCellRefsToObjects();
        } 
      } 
    } 
  }

  public boolean isApplyNameSubstitution() { return this.applyNameSubstitution; }

  public void setApplyNameSubstitution(boolean applyNameSubstitution) { this.applyNameSubstitution = applyNameSubstitution; }

  public String getUnloadDirectory() { return this.unloadDirectory; }

  public void setUnloadDirectory(String unloadDirectory) { this.unloadDirectory = unloadDirectory; }

  public int getCurrentOperation() { return this.currentOperation; }

  public void setCurrentOperation(int currentOperation) { this.currentOperation = currentOperation; }
  
  public void addDesignPartView(DesignPartView dpv) { 
	String id = dpv.getDPVId();
	// Views with a null or empty id are not registered. A view with an id already present replaces
	// the earlier entry.
	if (id != null && !"".equalsIgnoreCase(id)) {
	  this.dpvs.remove(id);
	  this.dpvs.put(id, dpv);
	}
  }
  
  public void removeDesignPartView(DesignPartView dpv) { 
	String id = dpv.getDPVId();
	if (id != null && !"".equalsIgnoreCase(id)) {
	  // Iterates over a copy of the keys so entries can be removed during the scan. Every key
	  // mapped to an equal view is dropped, and the listener is removed once per match.
	  Object[] keys = this.dpvs.keySet().toArray();
	  for (int i = keys.length - 1; i >= 0; --i) {
	    if (this.dpvs.get(keys[i]).equals(dpv)) {
	      this.dpvs.remove(keys[i]);
	      removeDesignListener(dpv);
		}
	  }
	  this.dpvs.remove(id);
	} else {
	  Object[] vals = this.dpvs.values().toArray();
	  for (int i = vals.length - 1; i >= 0; --i) {
	    if (vals[i] == dpv) {
	      this.dpvs.remove(dpv);
	      removeDesignListener(dpv);
		}
	  }
	}
  }
  
  public DesignPartView getDesignPartView(String id) { return (DesignPartView)this.dpvs.get(id);
  }
  public boolean hasUsageOfStructuredType(StructuredType structuredType) {
    // Only relational designs are checked for usages.
    for (Iterator iterator = getRelationalDesigns().iterator(); iterator.hasNext(); ) {
      RelationalDesign relationalDesign = (RelationalDesign)iterator.next();
      if (relationalDesign.hasUsageOfStructuredType(structuredType)) {
        return true;
      }
    } 
    return false;
  }

  public boolean hasGlossaries() {
    return (getNamingStandardRule().getGlossariesList().size() > 0);
  }

  public void clearGlossaries() {
    getNamingStandardRule().clearGlossaries();
  }

  
  /**
   * Returns the first glossary, in rule order, for which checkValidName gives null for the trimmed
   * name, or null if none does. Tables and views are checked against the table list, columns
   * against the column list, and others against an empty list.
   */
  private Glossary getValidRelationalNameGlossary(DesignObject obj) {
    String name = obj.getName().trim();
    NamingStandardRule nsr = getNamingStandardRule();
    List list = null;
    if (obj instanceof Table || obj instanceof TableView) {
      list = nsr.getTablesList();
    } else if (obj instanceof Column) {
      list = nsr.getColumnsList();
    } else {
      list = new ArrayList();
    }
    Iterator iter = nsr.getGlossaries().iterator();
    NamingOptionsHolder noh = obj.getDesignPart().getNamingOptionsHolderFor(obj.getClass());
    if (noh == null) {
      noh = obj.getDesignPart().getNamingOptionsHolderFor(Table.class);
    } 
    boolean nameCaseStandardization = false;
    // Case type 0 (upper case) turns on case standardization for the check.
    if (noh != null && noh.getCaseType() == 0) {
      nameCaseStandardization = true;
    } 
    char relseparator = nsr.getRelationalSeparatorChar();
    boolean abbreviationOnly = nsr.isAbbreviatedOnly();
    while (iter.hasNext()) {
      Glossary glossary = (Glossary)iter.next();

       if (glossary.checkValidName(name, list, relseparator, false, nameCaseStandardization, true, abbreviationOnly)==null)
        { return glossary; }
    } 
    return null;
  }

  /**
   * Same search for logical names, using the logical separator and the Title Case setting.
   */
  private Glossary getValidLogicalNameGlossary(DesignObject obj) {
    String name = obj.getName().trim();
    NamingStandardRule nsr = getNamingStandardRule();
    List list = null;
    if (obj instanceof Entity || obj instanceof EntityView) {
      list = nsr.getEntitiesList();
    } else if (obj instanceof Attribute) {
      list = nsr.getAttributesList();
    } else {
      list = new ArrayList();
    } 
    Iterator iter = nsr.getGlossaries().iterator();
    char logsep = nsr.getLogicalSeparatorChar();
    boolean logsepTitle = "Title Case".equalsIgnoreCase(nsr.getLogicalSep());
    while (iter.hasNext()) {
      Glossary glossary = (Glossary)iter.next();

      if (glossary.checkValidName(name, list, logsep, logsepTitle, false, false, false) == null) {
        return glossary;
      }
    }

    return null;
  }

  /**
   * Maps each logical class to its relational counterpart and back. Any other object maps to
   * DesignObject.
   */
  private Class getCorrespondentClass(DesignObject obj) {
    if (obj instanceof Table) {
      return Entity.class;
    }
    if (obj instanceof Column) {
      return Attribute.class;
    }
    if (obj instanceof TableView) {
      return EntityView.class;
    }
    if (obj instanceof Entity) {
      return Table.class;
    }
    if (obj instanceof EntityView) {
      return TableView.class;
    }
    if (obj instanceof Attribute) {
      return Column.class;
    }
    return DesignObject.class;
  }

  public String transformNameFromLogicalToRelational(DesignObject obj) {
    NamingStandardRule nsr = getNamingStandardRule();

    RelationalDesign relationalDesign = obj.getDesign().getRelationalDesign();
    // Naming options come from the relational counterpart of the object's class. If there are
    // none, the table options are used.
    NamingOptionsHolder noh = relationalDesign.getNamingOptionsHolderFor(getCorrespondentClass(obj));
    if (noh == null) {
      noh = relationalDesign.getNamingOptionsHolderFor(Table.class);
    } 
    boolean nameCaseStandardization = false;
    int caseType = -1;
    if (noh != null) {
      caseType = noh.getCaseType();
      if (caseType == 0) {
        nameCaseStandardization = true;
      }
    } 

    String name = obj.getName().trim();

    char logsep = nsr.getLogicalSeparatorChar();
    char relseparator = nsr.getRelationalSeparatorChar();

    Glossary glossary = null;
    int maxRelationalNameSize = -1;
    String prefAbbr = "";
    if (obj instanceof Entity) {
      prefAbbr = ((Entity)obj).getPreferredAbbreviation();
    } else if (obj instanceof Attribute) {
      prefAbbr = ((Attribute)obj).getPreferredAbbreviation();
    }

    // Order of precedence: a non-empty preferred abbreviation wins outright, then a matching
    // glossary, then plain separator conversion. The first two apply only with name
    // standardization on.
    if (isApplyNameStandardization() && isUsePreferredAbbreviation() && !"".equals(prefAbbr)) {
      if (nameCaseStandardization) {
        return prefAbbr.toUpperCase();
      }
      return prefAbbr;
    } 

    if (isApplyNameStandardization() && hasGlossaries()) {
      glossary = getValidLogicalNameGlossary(obj);
      if (glossary != null) {

        maxRelationalNameSize = getRelationalNamesize(obj, relationalDesign);

        boolean logicalSepTitle = "Title Case".equalsIgnoreCase(nsr.getLogicalSep());
        List parts = glossary.getTerms(name, logsep, logicalSepTitle);
        String ptrn = "";
        // A single-word entity name uses the word's plural when one is set; otherwise the parts
        // are abbreviated to fit the size limit.
        if (parts.size() == 1 && obj instanceof Entity) {
          Glossary.NamePart np = (Glossary.NamePart)parts.get(0);
          if (!"".equals(np.word.getPlural().trim())) {
            ptrn = np.word.getPlural().trim();
          }
        }
        if ("".equals(ptrn)) {
          ptrn = transform(parts, maxRelationalNameSize, 0, relseparator, false);
        }
        // On the glossary path only case type 0 (upper) is applied; case type 1 leaves the
        // glossary result as built.
        if (nameCaseStandardization) {
          return ptrn.toUpperCase();
        }
        return ptrn;
      } 
    } 
    
    if (isApplyNameStandardization())
      name = AbstractEngineering.transformSeparatorFromLogical(name, logsep, relseparator); 
    // Case type 0 upper-cases and 1 lower-cases; any other value, or no naming options (-1), keeps
    // the name as is.
    if (caseType == 0)
       return name.toUpperCase();  
    if (caseType == 1)
       return name.toLowerCase(); 
    return name;
  }

  /**
   * Builds the relational name from glossary parts, starting at index and recursing over the rest,
   * trying to stay within maxNameSize. Each word gives its abbreviation (type 1), else its
   * alternate abbreviation (type 2), else its own name (type 3); a part with no glossary word
   * keeps its raw text (type 4). An index past the end gives "".
   */
  private String transform(List list, int maxNameSize, int index, char relSeparator, boolean useAlternateAbv) {
    String s = "";
    String s4;
    if (index < list.size()) {
      String sPlural = "";
      Glossary.NamePart np = (Glossary.NamePart)list.get(index);
      String s2;
      int type;
      if (np.word != null) {
        GlossaryWord gw = np.word;
        // first try the abbreviation of gw (if it is not empty and useAlternateAbv is not set)
        if (!"".equalsIgnoreCase(gw.getAbbreviation()) && !useAlternateAbv) {
          //type 1 == abbreviation
          s2 = gw.getAbbreviation();
          type = 1;
          // or then try the alternate abbreviation (if it is not empty)
        }
        else if (!"".equalsIgnoreCase(gw.getAltAbbrevation())) {
          //type 2 == alt abbreviation
          s2 = gw.getAltAbbrevation();
          type = 2;
        }
        // or fall back to the abbreviation of gw when useAlternateAbv is set but there is no alternate abbreviation
        else if (useAlternateAbv && "".equalsIgnoreCase(gw.getAltAbbrevation()) && !"".equalsIgnoreCase(gw.getAbbreviation())) {
          s2 = gw.getAbbreviation();
          type = 2;
        }
        else {
          // no abbreviations
          s2 = gw.getName();
          type=3;
        }
      } else {
        s2 = np.namePart;
        type = 4;
        
      }
      s4 = s2;
      if (index + 1 < list.size()) {
        // The rest of the parts get the budget minus this part's length only; the separator is not
        // deducted, so the joined length is checked again below. Example: max 10, parts "CUST" and
        // "ACCT" with '_' gives the rest a budget of 6, and "CUST_ACCT" (9) fits.
        int nSize = maxNameSize - s2.length();
        s = transform(list, nSize, index + 1, relSeparator, useAlternateAbv);
        String s5 = "";
        // Character.MIN_VALUE means no separator, so parts are joined directly; an empty tail also
        // gets no trailing separator.
        if (relSeparator != Character.MIN_VALUE && !"".equals(s)) {
          s4 = "" + s2 + relSeparator + s;
        } else {
          s4 = s2 + s;
        }
        if (s4.length() > maxNameSize) {  // so, the abbreviation does not fit
          // When the name is too long, the tail is rebuilt with alternate abbreviations first, and
          // the result is returned only if it now fits.
          if (!useAlternateAbv) {
            s = transform(list, nSize, index + 1, relSeparator, true);
            if (relSeparator != Character.MIN_VALUE && !"".equals(s)) {
              s4 = "" + s2 + relSeparator + s;
            } else {
              s4 = s2 + s;
            }
            if (s4.length() <= maxNameSize) {
              return s4;
            }
          }
          // After that, only a first part that used its main abbreviation is swapped for its
          // alternate. The result is returned even if it still exceeds maxNameSize.
          if (type == 1) {
            if (!"".equalsIgnoreCase(np.word.getAltAbbrevation())) {
              String altName = np.word.getAltAbbrevation();
              if (relSeparator != Character.MIN_VALUE && !"".equals(s)) {
                s4 = "" + altName + relSeparator + s;
              } else {
                s4 = altName + s;
              }
            } 
            return s4;
          } 
          return s4;
        } 

        return s4;
      } 
      // A last part that is too long on its own is replaced by its alternate abbreviation only
      // when it used the main one (type 1). On the alternate pass type is never 1, so this never
      // applies there.
      if (s2.length() > maxNameSize && type == 1 && !"".equalsIgnoreCase(np.word.getAltAbbrevation())) {
        return np.word.getAltAbbrevation();
      }
      return s4;
    } 
    return s;
  }

  private int getRelationalNamesize(final DesignObject obj, final RelationalDesign relationalDesign) {
    int maxRelationalNameSize;
    NamingOptionsHolder noh = null;
    // Candidate keys and entities are limited like tables, attributes like columns and entity
    // views like table views; other objects use their own class.
    if (obj instanceof CandidateKey || obj instanceof Entity) {
      noh = relationalDesign.getNamingOptionsHolderFor(Table.class);
    } else if (obj instanceof Attribute) {
      noh = relationalDesign.getNamingOptionsHolderFor(Column.class);
    } else if (obj instanceof EntityView) {
      noh = relationalDesign.getNamingOptionsHolderFor(TableView.class);
    } else {
      noh = relationalDesign.getNamingOptionsHolderFor(obj.getClass());
    } 
    if (noh != null)
      maxRelationalNameSize = noh.getMaxNameLength(); 
    else
      maxRelationalNameSize = 18; 
    return maxRelationalNameSize;
  }
 

}
