package oracle.dmt.dataminer.controls;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * TransformationPreferencesSettings is a type-safe wrapper for a HashStructure
 * containing the transformation dialogs' preference settings.
 */
public class TransformationPreferencesSettings extends HashStructureAdapter
{
  /**
   * This is the key the settings live under in the store; renaming it or the keys below drops the
   * values already kept.
   */
  private static final String DATA_KEY =
    "oracle.dmt.dataminer.controls.TransformationPreferencesSettings";

  private static final String UPDATE_WHEN_FINISHED = "update_when_finished";
  private static final String GENERATE_STATS_ON_FINISH = "generate_stats_on_finish";

  /**
   * Private, so instances come only from getInstance.
   */
  private TransformationPreferencesSettings(HashStructure data)
  {
    super(data);
  }

  public static TransformationPreferencesSettings getInstance(PropertyStorage store)
  {
    // findOrCreate gives an empty structure when none is stored yet, so both getters then return
    // true.
    return new TransformationPreferencesSettings(findOrCreate(store, DATA_KEY));
  }

  /**
   * Whether an edited transformation's statistics are brought up to date when its dialog closes.
   */
  public boolean isUpdateWhenFinished()
  {
    return _hash.getBoolean(UPDATE_WHEN_FINISHED, true);
  }

  public void setUpdateWhenFinished(boolean update)
  {
    _hash.putBoolean(UPDATE_WHEN_FINISHED, update);
  }

  /**
   * Whether the statistics of new transformations are made when the wizard finishes.
   */
  public boolean isGenerateStatsOnFinish()
  {
    return _hash.getBoolean(GENERATE_STATS_ON_FINISH, true);
  }

  public void setGenerateStatsOnFinish(boolean generate)
  {
    _hash.putBoolean(GENERATE_STATS_ON_FINISH, generate);
  }
}
