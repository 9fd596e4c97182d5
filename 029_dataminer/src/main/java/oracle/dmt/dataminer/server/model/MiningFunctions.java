/*
 * Applies the same translation scheme to the six concrete mining functions, without an ALL entry:
 * each constant carries display text looked up from ServerConstantsLrb, toString exposes it, and a
 * static map from that text supports fromString. Conversions run three ways: server function name
 * to display text, enum constant to XSD MiningFunctionType through two methods that differ in null
 * handling, and MiningFunctionType back to the enum. ANOMALY_DETECTION_FUNCTION holds the same
 * string that translateFromODMServerFunction matches for anomaly detection.
 */
package oracle.dmt.dataminer.server.model;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import oracle.dmt.dataminer.server.ServerConstantsLrb;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;

public enum MiningFunctions
{
  ANOMALY_DETECTION(ServerConstantsLrb.get("ANOMALY_DETECTION")),
  /**
   * The resource key is ASSOCIATION while the constant and server name are ASSOCIATION_RULES, and
   * the matching XSD type is ASSOCIATION.
   */
  ASSOCIATION_RULES(ServerConstantsLrb.get("ASSOCIATION")),
  CLASSIFICATION(ServerConstantsLrb.get("CLASSIFICATION")),
  CLUSTERING(ServerConstantsLrb.get("CLUSTERING")),
  FEATURE_EXTRACTION(ServerConstantsLrb.get("FEATURE_EXTRACTION")),
  REGRESSION(ServerConstantsLrb.get("REGRESSION"));

  private MiningFunctions(String identifier)
  {
    this.translation = identifier;
  }

  private final String translation;
  
  public static final String ANOMALY_DETECTION_FUNCTION = "ANOMALY_DETECTION";

  /**
   * Keyed by translated text; duplicate texts would leave only the last declared constant
   * reachable through fromString.
   */
  private static final Map<String, MiningFunctions> stringToEnum = new HashMap<String, MiningFunctions>();

  /**
   * Enum constants are built before this block runs, so values() already holds all six.
   */
  static
  {
    for (MiningFunctions function : MiningFunctions.values())
    {
      stringToEnum.put(function.toString(), function);
    }
  }

  public static MiningFunctions fromString(String function)
  {
    // Returns null for text not matching any constant's translation exactly.
    return stringToEnum.get(function);
  }

  @Override
  public String toString()
  {
    return translation;
  }

  public static String translateFromODMServerFunction(String function)
  {
    String translatedFunction = "";

    // Throws NullPointerException when function is null; names not listed fall through to the
    // UNKNOWN: prefix, so "GLM" becomes "UNKNOWN:GLM".
    if (function.compareTo("ASSOCIATION_RULES")==0)
    {
      translatedFunction = MiningFunctions.ASSOCIATION_RULES.toString();
    }
    else if (function.compareTo("CLASSIFICATION")==0)
    {
      translatedFunction = MiningFunctions.CLASSIFICATION.toString();
    }
    else if (function.compareTo("REGRESSION")==0)
    {
      translatedFunction = MiningFunctions.REGRESSION.toString();
    }
    else if (function.compareTo("CLUSTERING")==0)
    {
      translatedFunction = MiningFunctions.CLUSTERING.toString();
    }
    else if (function.compareTo("FEATURE_EXTRACTION")==0)
    {
      translatedFunction = MiningFunctions.FEATURE_EXTRACTION.toString();
    }
    else if (function.compareTo("ANOMALY_DETECTION")==0)
    {
      translatedFunction = MiningFunctions.ANOMALY_DETECTION.toString();
    }
    else
    {
      translatedFunction = "UNKNOWN:"+function;
    }

    return translatedFunction;
  }
  
  /**
   * Converts a MiningFunctions to the corresponding MiningFunctionType
   * that matches the value in the .xsd
   * @param function - one of the mining function enum options
   * @return the corresponding MiningFunctionType
   */
  public static MiningFunctionType getMiningFunctionType(MiningFunctions function) 
  {
    MiningFunctionType xsdMiningFunctionType = null;
    
    // Unlike translateToODMServerMiningFunction, a null argument returns null instead of throwing.
    if(function == null)
      return xsdMiningFunctionType;
    
    // All six constants are tested, so a non-null argument always gets a type; the null initial
    // value would survive only for a constant added later without a branch.
    if(function.equals(MiningFunctions.ANOMALY_DETECTION))
      xsdMiningFunctionType = MiningFunctionType.ANOMALY_DETECTION;
    else if(function.equals(MiningFunctions.ASSOCIATION_RULES))
      xsdMiningFunctionType = MiningFunctionType.ASSOCIATION;
    else if(function.equals(MiningFunctions.CLUSTERING))
      xsdMiningFunctionType = MiningFunctionType.CLUSTERING;
    else if(function.equals(MiningFunctions.FEATURE_EXTRACTION))
      xsdMiningFunctionType = MiningFunctionType.FEATURE_EXTRACTION;
    else if(function.equals(MiningFunctions.REGRESSION))
      xsdMiningFunctionType = MiningFunctionType.REGRESSION;
    else if(function.equals(MiningFunctions.CLASSIFICATION))
      xsdMiningFunctionType = MiningFunctionType.CLASSIFICATION;
    
    return xsdMiningFunctionType;
  } 
  
  /**
   * Converts a MiningFunctionType to the enum
   * @param functionType
   * @return MiningFunctions entry
   */
  public static MiningFunctions getMiningFunctionsFromType(MiningFunctionType functionType)
  {
    MiningFunctions function = null;
    
    if(functionType == null)
      return function;
    
    // Inverse of getMiningFunctionType: ASSOCIATION maps back to ASSOCIATION_RULES, and any
    // MiningFunctionType value not listed leaves the result null.
    if(functionType.equals(MiningFunctionType.ASSOCIATION))
      function = MiningFunctions.ASSOCIATION_RULES;
    else if (functionType.equals(MiningFunctionType.CLASSIFICATION))
      function = MiningFunctions.CLASSIFICATION;
    else if (functionType.equals(MiningFunctionType.CLUSTERING))
      function = MiningFunctions.CLUSTERING;
    else if (functionType.equals(MiningFunctionType.FEATURE_EXTRACTION))
      function = MiningFunctions.FEATURE_EXTRACTION;
    else if (functionType.equals(MiningFunctionType.REGRESSION))
      function = MiningFunctions.REGRESSION;
    else if (functionType.equals(MiningFunctionType.ANOMALY_DETECTION))
      function = MiningFunctions.ANOMALY_DETECTION;
    
    return function;
  }
  
  public static MiningFunctionType translateToODMServerMiningFunction(MiningFunctions option) 
  {
    MiningFunctionType humanReadable = null;
    
    // A null option throws NullPointerException; all six constants have cases, so the default
    // fires only for a constant added later without one.
    switch (option)
    {
      case ANOMALY_DETECTION:
        humanReadable = MiningFunctionType.ANOMALY_DETECTION;
        break;

      case ASSOCIATION_RULES:
        humanReadable = MiningFunctionType.ASSOCIATION;
        break;

      case CLASSIFICATION:
        humanReadable = MiningFunctionType.CLASSIFICATION;
        break;

      case CLUSTERING:
        humanReadable = MiningFunctionType.CLUSTERING;
        break;

      case FEATURE_EXTRACTION:
        humanReadable = MiningFunctionType.FEATURE_EXTRACTION;
        break;

      case REGRESSION:
        humanReadable = MiningFunctionType.REGRESSION;
        break;
      
      default:
        assert (false) : "Invalid Function Type"; 
        break;
    }
    
    return humanReadable;
  }

  public static class EnumComparator implements Comparator
  {
    @Override
    public int compare(Object e1, Object e2)
    {
        // Compares the translated texts of any two objects with String.compareTo, so a sorted list
        // of these constants follows display text; nulls throw NullPointerException.
        return e1.toString().compareTo(e2.toString());
    }
  }



}
