package oracle.dbtools.migration.parser.plugin;

import java.util.HashMap;

/**
 * A source text with its literals replaced by numbered tags, so that texts differing only in
 * their literals share one translation; the tags' literals restore them.
 */
public class Fingerprint
{
  /**
   * The text with each literal replaced by its tag.
   */
  private String m_fingerprint;
  /**
   * Keyed by tag. Empty when the text had no literals.
   */
  private HashMap<String, String> m_values;

  public Fingerprint( String fingerprint, HashMap<String, String> values )
  {
    m_fingerprint = fingerprint;
    m_values = values;
  }

  public String getFingerprint()
  {
    return m_fingerprint;
  }

  /**
   * @return the literal of each tag
   */
  public HashMap<String, String> getValues()
  {
    return m_values;
  }
}
