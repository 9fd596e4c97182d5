package oracle.dbtools.migration.parser.plugin;

/**
 * Turns the source platform's names of variables and identifiers into target names.
 */
public interface IVariableNameTranslator
{
  /**
   * Gives the target name of a source variable's name.
   */
  String translateVariableName( String name );

  /**
   * Gives the target name of a source identifier.
   */
  String translateIdentifierName( String name );
}
