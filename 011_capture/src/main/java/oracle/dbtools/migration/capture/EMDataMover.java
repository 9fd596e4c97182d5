package oracle.dbtools.migration.capture;

/**
 * Moves one source table into its staging table: the source query, the staging insert, whether
 * it runs once per source database, whether its SQL text is translated on the way and the
 * generated key columns its insert returns.
 */
public class EMDataMover
{
  private EMSQL m_sourceQuery;
  private EMSQL m_stageInsert;
  private boolean m_perDatabase;
  private boolean m_translate;
  /**
   * These are the generated key columns the staging insert returns; null when there are none.
   */
  private String[] m_out;

  public EMDataMover( EMSQL sourceQuery, EMSQL stageInsert, boolean perDatabase, boolean translate, String[] out )
  {
    m_sourceQuery = sourceQuery;
    m_stageInsert = stageInsert;
    m_perDatabase = perDatabase;
    m_translate = translate;
    m_out = out;
  }

  public EMSQL getSourceQuery()
  {
    return m_sourceQuery;
  }

  public EMSQL getStageInsert()
  {
    return m_stageInsert;
  }

  public boolean isPerDatabaseRequired()
  {
    return m_perDatabase;
  }

  public boolean isTranslationRequired()
  {
    return m_translate;
  }

  public boolean hasOUT()
  {
    // A null or empty array both count as none.
    return m_out != null && m_out.length > 0;
  }

  public String[] getOUT()
  {
    return m_out;
  }
}
