/*
 * Holds the Oracle synonyms of a storage design, creating them through createElement with the
 * default prefix "Synonym" and showing a folder icon.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class SynonymSetOracle extends StorageObjectSet
  implements StorageObjectSetOracle
{
  /**
   * Empty array typed SynonymOracle[]; as it has no elements, one shared instance is enough.
   */
  private static final Object[] PROTO_ARRAY = new SynonymOracle[0];

  public SynonymOracle createSynonym()
  {
    return createSynonym(null);
  }

  public SynonymOracle createSynonym(String prefix) {
    return (SynonymOracle)createElement(prefix);
  }

  public String getDefaultNamePrefix()
  {
    return "Synonym";
  }

  public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }

  public Icon getIcon() {
	  GUIConfiguration cfg = GUIConfiguration.getInstance();
	    Icon ret = cfg.getIcon("SYNONYM_FOLDER_ICON", 16);
	    return ret;
  }
}
