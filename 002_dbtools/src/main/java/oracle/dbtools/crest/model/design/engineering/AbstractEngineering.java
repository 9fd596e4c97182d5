/*
 * Renames model elements and tracks changes between logical and relational designs, as a base for
 * engineering passes whose work is done in execute. Name translation splits a name on underscores
 * and swaps whole tokens through two static word maps: entity, attribute and key go one way, and
 * table, column and index go the other. The instance translators read the capitalisation and space
 * settings from the design given to the constructor, while the static variants take these as
 * arguments or fix them. The isModified checks compare the change times of mapped objects with the
 * mapping's creation time.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMapBase;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;

public abstract class AbstractEngineering {
  
  public static boolean useSameOptionForAll = false;
  public static boolean keepExistingValues = true;
  
  /**
   * Forward (logical to relational) and reverse maps, each in upper, capitalised and lower case; a
   * token matches only in one of these exact casings, so "eNTITY" is left as it is.
   */
  static private Map stringMapF = new TreeMap();
  static private Map stringMapR = new TreeMap();
  static{
    stringMapF.put("ENTITY", "TABLE");
    stringMapF.put("ATTRIBUTE", "COLUMN");
    stringMapF.put("KEY", "INDEX");
    stringMapF.put("Entity", "Table");
    stringMapF.put("Attribute", "Column");
    stringMapF.put("Key", "Index");
    stringMapF.put("entity", "table");
    stringMapF.put("attribute", "column");
    stringMapF.put("key", "index");

    stringMapR.put("TABLE", "ENTITY");
    stringMapR.put("COLUMN", "ATTRIBUTE");
    stringMapR.put("INDEX", "KEY");
    stringMapR.put("Table", "Entity");
    stringMapR.put("Column", "Attribute");
    stringMapR.put("Index", "Key");
    stringMapR.put("table", "entity");
    stringMapR.put("column", "attribute");
    stringMapR.put("index", "key");
  }
  
  protected Design design; 
  protected ExtendedMapBase xmap = null;
  protected DesignPartView processedDPV; 
  protected String targetDesPartID;
  protected Map comparatorsMap;
  
  
  
  public AbstractEngineering(Design design) {
    super();
    this.design = design;
    this.xmap = design.getExtendedMap();
  }


  public abstract void execute(Map userPreferences);
  
  /**
   * Returns all selected objects when no view is set or the view is its part's main view;
   * otherwise it keeps only those with a representation in that view.
   */
  public DesignObject[] getProcessedObjects(DesignObjectSet selSet){
    if(processedDPV == null || processedDPV == processedDPV.getDesignPart().getMainView())
      return (DesignObject[])selSet.toArray();
    else{
      // keep only the objects shown in the processed view
      Collection mainSet = new ArrayList();
      for(Iterator iter = selSet.iterator(); iter.hasNext();){
        DesignObject selObj = (DesignObject)iter.next();
        if(selObj.hasRepresentationInDPV(processedDPV)){
          mainSet.add(selObj);
        }
      }
      return (DesignObject[])mainSet.toArray(selSet.getProtoArray());
    }
  }
  
  
  /**
   * Copies the source object's graphical properties in its application view onto the new object;
   * nothing happens when the source has no view.
   */
  public void setGraphicalPropertiesOnNewObject(ContainerObject selObj, ContainerObject newObj){
    View view = selObj.getAppView();
    if(view != null)
      view.setGraphicalPropsFor(newObj, view.getGraphicalPropsFor(selObj));
  }
  
  public String transformFromLogical (String name){
    StringBuffer buf = new StringBuffer();
    // Underscores come back as tokens, so separators are kept: "ENTITY_ID" yields "ENTITY", "_",
    // "ID" and becomes "TABLE_ID", while "ENTITYID" stays one token and is not mapped.
    StringTokenizer tokenizer = new StringTokenizer(tranformName(name.trim()), "_", true);
      while(tokenizer.hasMoreTokens()){
        String token = tokenizer.nextToken().trim();
        if(stringMapF.containsKey(token))
          buf.append(stringMapF.get(token));
        else
          buf.append(token);
      }
    
    return buf.toString();
  }
  
  public String transformFromRelational (String name){
    StringBuffer buf = new StringBuffer();
    StringTokenizer tokenizer = new StringTokenizer(tranformName(name.trim()), "_", true);
      while(tokenizer.hasMoreTokens()){
        String token = tokenizer.nextToken().trim();
        if(stringMapR.containsKey(token))
          buf.append(stringMapR.get(token));
        else
          buf.append(token);
      }
    
    return buf.toString();
  }
  
  /**
   * Always capitalises and turns spaces into underscores, whatever the design says, so "Entity
   * key" becomes "ENTITY_KEY" and then "TABLE_INDEX".
   */
  public static String transformFromLogicalDefault (String name){
    StringBuffer buf = new StringBuffer();
    StringTokenizer tokenizer = new StringTokenizer(tranformName(name.trim().replaceAll(" ", "_"), true, true), "_", true);
      while(tokenizer.hasMoreTokens()){
        String token = tokenizer.nextToken().trim();
        if(stringMapF.containsKey(token))
          buf.append(stringMapF.get(token));
        else
          buf.append(token);
      }
    
    return buf.toString();
  }
  
  
  public static String transformFromLogicalDefault (String name, boolean capitalNames, char initialWordSeparator, char separatorString){
    StringBuffer buf = new StringBuffer();
    StringTokenizer tokenizer;
    // Custom separators apply only when both differ from Character.UNASSIGNED; the tokenizer still
    // splits only on underscores. Example: "Order-Entity" with '-' to '_' and capital names gives
    // "ORDER_TABLE".
    if(initialWordSeparator != Character.UNASSIGNED && separatorString != Character.UNASSIGNED)
      tokenizer = new StringTokenizer(tranformName(name.trim().replaceAll(String.valueOf(initialWordSeparator), String.valueOf(separatorString)), capitalNames, true), "_", true);
    else
      tokenizer = new StringTokenizer(tranformName(name.trim().replaceAll(" ", "_"), capitalNames, true), "_", true);
    while(tokenizer.hasMoreTokens()){
    String token = tokenizer.nextToken().trim();
    if(stringMapF.containsKey(token))
      buf.append(stringMapF.get(token));
    else
      buf.append(token);
  }
    
    return buf.toString();
  }
  
  /**
   * Swaps the separators, then turns any remaining spaces into underscores unless the target is a
   * space, so "Order Line-Id" with '-' to '#' gives "Order_Line#Id".
   */
  public static String transformSeparatorFromLogical (String name, char initialWordSeparator, char separatorString){
    if(initialWordSeparator != Character.UNASSIGNED && separatorString != Character.UNASSIGNED){
      String returnString = name.trim().replaceAll(String.valueOf(initialWordSeparator), String.valueOf(separatorString));
      if( separatorString != ' ')
        returnString = returnString.trim().replaceAll(" ", "_"); 
      return returnString;
    }
    else
      return name.trim().replaceAll(" ", "_");
  }
  
  /**
   * After the swap, underscores become spaces unless the target is '_'; in the fallback,
   * tranformName with both flags off returns its input unchanged.
   */
  public static String transformSeparatorFromRelational (String name, char initialWordSeparator, char separatorString){
    if(initialWordSeparator != Character.UNASSIGNED && separatorString != Character.UNASSIGNED){
      String returnString = name.trim().replaceAll(String.valueOf(initialWordSeparator), String.valueOf(separatorString));
      if( separatorString != '_')
        returnString = returnString.trim().replaceAll("_", " "); 
      return returnString;
    }
    else
      return tranformName(name.trim().replaceAll("_", " "), false, false);
  }
  
  /**
   * Both flags are off, so case is kept and only the reverse map acts: "TABLE_ID" becomes
   * "ENTITY_ID".
   */
  public static String transformFromRelationalDefault (String name){
    StringBuffer buf = new StringBuffer();
    StringTokenizer tokenizer = new StringTokenizer(tranformName(name.trim(), false, false), "_", true);
      while(tokenizer.hasMoreTokens()){
        String token = tokenizer.nextToken().trim();
        if(stringMapR.containsKey(token))
          buf.append(stringMapR.get(token));
        else
          buf.append(token);
      }
    
    return buf.toString();
  }
  
  private String tranformName(String name){
    
    if(design.isCapitalNames())
      name = name.toUpperCase();
    if(design.isReplaceSpaces())
      name = name.trim().replaceAll(" ", "_");
    return name;
  }
  private static String tranformName(String name, boolean capitalNames, boolean replaceSpaces){

    if(capitalNames){
      name = name.toUpperCase();
    }
    if(replaceSpaces){
      name = name.trim().replaceAll(" ", "_");
    }
    return name;
  }
  
  
  /**
   * The object argument is not read; only the owner's change time against the mapping's creation
   * time decides.
   */
  public boolean isModified(XtdMapping map, DesignObject object){
    return map.getOwnerObject().getChange().getTime() > map.getCreationTime();
  }
  
  public boolean isModified(XtdMapping map){
    // Margin added to the creation time, so changes made just after mapping don't count: with
    // creation 10000, a change at 11500 is not modified and one at 12500 is. A null owner or
    // target is skipped, and either object changing late is enough.
    long deltaDelay = 2000;
    DesignObject ownerObject = map.getOwnerObject();
    DesignObject targetObject = map.getTargetObject();
    return (( targetObject  != null && targetObject.getChange().getTime() > (map.getCreationTime() + deltaDelay))
             || (ownerObject != null && ownerObject.getChange().getTime() > (map.getCreationTime()+ deltaDelay)));
  }


  public Map getComparatorsMap() {
    return comparatorsMap;
  }


  public Design getDesign() {
    
    return design;
  }
  
}
