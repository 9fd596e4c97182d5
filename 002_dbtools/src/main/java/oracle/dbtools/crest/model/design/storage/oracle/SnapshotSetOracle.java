/*
 * Holds the Oracle materialized views, modelled as snapshots, and finds them by name. New elements
 * come from createElement with the default prefix "MatView".
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class SnapshotSetOracle extends StorageObjectSet
{
  private static final Object[] PROTO_ARRAY = new SnapshotOracle[0];

  public SnapshotOracle createSnapshot()
  {
    return createSnapshot(null);
  }

  public SnapshotOracle createSnapshot(String prefix) {
    return (SnapshotOracle)createElement(prefix);
  }

  public String getDefaultNamePrefix()
  {
    return "MatView";
  }

  public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }

  /**
   * Follows the same quoting rule as sequences. A leading quote means the quotes are stripped and
   * the match is exact; otherwise both sides are upper-cased, except stored names flagged as
   * quoted. Returns null when nothing matches.
   */
  public ModelObject getByName(String name) {
    String s;
    if (name.startsWith("\"")) s = name.replaceAll("\"", ""); else {
      s = name.toUpperCase();
    }
      for (Iterator i=iterator(); i.hasNext();) {
          SnapshotOracle obj = (SnapshotOracle)i.next();
          String temp = obj.getName();
          if(!obj.getNameHasQuotes())
        	  temp = temp.toUpperCase();
          if (s.equals(temp))
             return obj;
      }
    return null;
  }

  public Icon getIcon() {
	  GUIConfiguration cfg = GUIConfiguration.getInstance();
	    Icon ret = cfg.getIcon("MATERIALIZED_VIEW_FOLDER_ICON", 16);
	    return ret;
  }


}
