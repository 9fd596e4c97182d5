/*
 * Maps each data mining function, plus an ALL choice, to display text fetched from
 * ServerConstantsLrb when the enum class initializes, and converts between that text, the server's
 * function names and the XSD MiningFunctionType. toString returns the fetched text, and the static
 * map built from it lets fromString turn a displayed label back into a constant.
 * translateFromODMServerFunction goes from a server function name to display text, while
 * translateToODMServerMiningFunction goes from a constant to the schema type.
 */
package oracle.dmt.dataminer.server.model;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import oracle.dmt.dataminer.server.ServerConstantsLrb;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;

/**
 * Enum used to translate DM model functions into install-local strings.
 * 
 *
 */
public enum MiningFunctionOptions
{
  /**
   * ALL has no XSD counterpart, so translateToODMServerMiningFunction reaches its default branch
   * for it.
   */
  ALL(ServerConstantsLrb.get("ALL_MINING_FUNCTIONS")),
  ANOMALY_DETECTION(ServerConstantsLrb.get("ANOMALY_DETECTION")),
  /**
   * The resource key here is ASSOCIATION, while the constant and the server name compared below
   * are ASSOCIATION_RULES.
   */
  ASSOCIATION_RULES(ServerConstantsLrb.get("ASSOCIATION")),
  CLASSIFICATION(ServerConstantsLrb.get("CLASSIFICATION")),
  CLUSTERING(ServerConstantsLrb.get("CLUSTERING")),
  FEATURE_EXTRACTION(ServerConstantsLrb.get("FEATURE_EXTRACTION")),
  REGRESSION(ServerConstantsLrb.get("REGRESSION"));

  private MiningFunctionOptions(String identifier)
  {
    this.translation = identifier;
  }

  private final String translation;

  /**
   * Keyed by translated text; if two constants got the same text, the one declared later would
   * replace the earlier and only it would be reachable through fromString.
   */
  private static final Map<String, MiningFunctionOptions> stringToEnum = new HashMap<String, MiningFunctionOptions>();

  /**
   * Enum constants are fully built before this block runs, so values() is complete here; a
   * constructor could not fill this static map.
   */
  static
  {
    for (MiningFunctionOptions function : MiningFunctionOptions.values())
    {
      stringToEnum.put(function.toString(), function);
    }
  }

  /**
   * Returns null for any text that is not exactly one constant's translation, including a raw
   * constant name unless its translation happens to equal it.
   */
  public static MiningFunctionOptions fromString(String function)
  {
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

    // A null argument throws NullPointerException here, and matching is exact and case-sensitive.
    if (function.compareTo("ASSOCIATION_RULES")==0)
    {
      translatedFunction = MiningFunctionOptions.ASSOCIATION_RULES.toString();
    }
    else if (function.compareTo("CLASSIFICATION")==0)
    {
      translatedFunction = MiningFunctionOptions.CLASSIFICATION.toString();
    }
    else if (function.compareTo("REGRESSION")==0)
    {
      translatedFunction = MiningFunctionOptions.REGRESSION.toString();
    }
    else if (function.compareTo("CLUSTERING")==0)
    {
      translatedFunction = MiningFunctionOptions.CLUSTERING.toString();
    }
    else if (function.compareTo("FEATURE_EXTRACTION")==0)
    {
      translatedFunction = MiningFunctionOptions.FEATURE_EXTRACTION.toString();
    }
    else if (function.compareTo("ANOMALY_DETECTION")==0)
    {
      translatedFunction = MiningFunctionOptions.ANOMALY_DETECTION.toString();
    }
    else
    {
      // For example "SVM" yields "UNKNOWN:SVM".
      translatedFunction = "UNKNOWN:"+function;
    }

    return translatedFunction;
  }
  
  /**
   * Converts a MiningFunctionOptions to the corresponding MiningFunctionType
   * that matches the value in the .xsd
   * @param option - one of the mining function enum options
   * @return MiningFunctionType - the XSD mining function type
   */
  public static MiningFunctionType translateToODMServerMiningFunction(MiningFunctionOptions option) 
  {
    MiningFunctionType humanReadable = null;
    
    // Switching on a null option throws NullPointerException.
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
      
      // Reached for ALL: with assertions enabled this throws AssertionError, otherwise null is
      // returned.
      default:
        assert (false) : "Invalid Function Type"; 
        break;
    }
    
    return humanReadable;
  }

  /**
   * Raw Comparator over toString, so enum constants sort by translated text in String.compareTo
   * order rather than declaration order; null elements throw NullPointerException.
   */
  public static class EnumComparator implements Comparator
  {
    @Override
    public int compare(Object e1, Object e2)
    {
        return e1.toString().compareTo(e2.toString());
    }
  }



}
