/*
 * Renames a worksheet tab: it records the new display name for the URL, then finds or creates that
 * URL's IDE node, re-sets its URL, reads its labels and fires a rename message so the tab label
 * refreshes.
 */
package oracle.dbtools.worksheet.utils;

import java.net.URL;

import oracle.dbtools.worksheet.extension.WorksheetURLFileSystemHelper;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.UpdateMessage;

public class WorksheetUtil {
  public static void setWorksheetTabName(URL url, String name) {
    
    if (url!=null) {
      // set display name
      WorksheetURLFileSystemHelper.updateDisplayName(url, name);
      // refresh tab name
  
      Node worksheetNode = null;
      // If node lookup fails with either caught exception, it is ignored: the stored display name
      // stays changed but no rename message fires.
      try {
        worksheetNode = NodeFactory.findOrCreate(url);
        if (worksheetNode != null) {
          worksheetNode.setURL(worksheetNode.getURL());
          worksheetNode.getShortLabel();
          worksheetNode.getLongLabel();
          UpdateMessage.fireObjectRenamed(worksheetNode);
        }
      } catch (IllegalAccessException e) {
      } catch (InstantiationException e) {
      }
    }
  }
}
