/*
 * Snapshot property dialog for 11g that differs from the 10g dialog only in its partitioning page,
 * which uses the 11g partition tab built here and added to the dialog pane.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v11g;

import javax.swing.JPanel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.SnapshotPropertyDialogOraclev10g;

public class SnapshotPropertyDialogOraclev11g extends
    SnapshotPropertyDialogOraclev10g {

  public SnapshotPropertyDialogOraclev11g(ApplicationView appView, StorageDesign storageDesign, StorageObject object) {
    super(appView, storageDesign, object);
  }
  
  /**
   * Stores the new tab in partitionPropertyTab and returns the panel that its addTab gives back
   * for the dialog's pane.
   */
  protected JPanel initPartitioningView(){
    partitionPropertyTab = new PartitionPropertyTabOraclev11g(getAppView(), getStorageDesign(), getStorageObject(), this);
    return partitionPropertyTab.addTab(getPane());
 }

}
