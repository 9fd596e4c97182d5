package oracle.dbtools.migration.workbench.core.preferences;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * The translator's preferences, kept under ConfigurationData in a property storage: the prefixes
 * a translated variable and an IN parameter get, and whether the scratch editor shows the parse
 * tree of what it translates. A value never set reads as its default.
 */
public class ConfigurationData extends HashStructureAdapter
{
  private static final String KEY = "ConfigurationData"; //$NON-NLS-1$

  private ConfigurationData( HashStructure hash )
  {
    super( hash );
  }

  /**
   * findOrCreate adds the ConfigurationData node when the storage has none. The constructor is
   * private, so this is the only way in.
   */
  public static ConfigurationData getInstance( PropertyStorage storage )
  {
    return new ConfigurationData( findOrCreate( storage, KEY ) );
  }

  public String getVarPrefix()
  {
    // Unset, a translated variable gets "v_".
    return _hash.getString( "VAR_PREFIX", "v_" ); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public String getInParamPrefix()
  {
    // Unset, an IN parameter gets "p_".
    return _hash.getString( "IN_PARAM_PREFIX", "p_" ); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public boolean getShowAST()
  {
    // Off unless set.
    return _hash.getBoolean( "SHOW_AST", false ); //$NON-NLS-1$
  }
}
