package oracle.dbtools.migration.parser.grammar;

import oracle.dbtools.migration.parser.sybase.SybaseVariableNameTranslator;

/**
 * Stand-in for the tree walker generated from the Sybase translation grammar (not in the
 * repository): it names the target tree's variables as PLSQLTranslation does, with Sybase's name
 * translator.
 */
public class SybaseTransformation extends PLSQLTranslation
{
  public SybaseTransformation()
  {
    // Replaces the translator set by PLSQLTranslation's constructor, which runs first. start casts
    // to TSQLVariableNameTranslator, so this translator has to be one.
    getHelper().setVariableNameTranslator( new SybaseVariableNameTranslator() );
  }
}
