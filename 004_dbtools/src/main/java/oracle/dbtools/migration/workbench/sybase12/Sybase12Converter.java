package oracle.dbtools.migration.workbench.sybase12;

import oracle.dbtools.migration.parser.ParserFactory;
import oracle.dbtools.migration.translation.api.ITranslator;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7Converter;

/**
 * Converts a captured Sybase model as a SQL Server one, its source translated by the Sybase
 * translator.
 */
public class Sybase12Converter extends SQLServer7Converter {

  public ITranslator getPlaformTranslator() {
    // Looked up by class name, so this converter needs no compile-time link to the Sybase
    // translator.
    return ParserFactory.getParser("oracle.dbtools.migration.parser.sybase.SybaseParserMain");
  }

  public String getDefaultValueMappingXML() {
    return "Sybase12DefaultValuesMappingRules.xml";
  }

  /**
   * Converted code calls emulated functions in this package.
   */
  public String getEmulationPkgName() {
    return "sybase_utilities";
  }
}
