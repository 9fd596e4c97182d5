package oracle.dbtools.migration.convert;

import java.util.List;

/**
 * The kinds of object a platform's translator translates.
 */
public interface ObjectTranslationList
{
  /**
   * The names of the object kinds, such as VIEWS, that the translator handles.
   */
  List<String> getSupportedObjects();
}
