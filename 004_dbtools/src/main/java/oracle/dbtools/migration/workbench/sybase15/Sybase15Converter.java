package oracle.dbtools.migration.workbench.sybase15;

import oracle.dbtools.migration.workbench.sybase12.Sybase12Converter;

/**
 * Converts a captured Sybase 15 model as a Sybase 12 one.
 */
public class Sybase15Converter extends Sybase12Converter {

  /**
   * Only the default-value rules differ from version 12.
   */
  public String getDefaultValueMappingXML() {
    return "Sybase15DefaultValuesMappingRules.xml";
  }
}
