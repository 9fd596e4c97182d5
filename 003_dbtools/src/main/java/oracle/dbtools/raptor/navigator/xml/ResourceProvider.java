package oracle.dbtools.raptor.navigator.xml;

/**
 * Gives the text of the resource keys (labels, icon paths) a navigator definition names.
 */
public interface ResourceProvider
{
  /**
   * @return the text of the key, or the key itself when it has none
   */
  String getResource(String key);
}
