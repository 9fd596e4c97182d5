/*
 * Implements all three view-listener callbacks as empty methods, so a subclass overrides only the
 * events it needs and ignores the rest.
 */
package oracle.dmt.dataminer.workflow;

import oracle.dmt.dataminer.DataMinerViewEvent;
import oracle.dmt.dataminer.DataMinerViewListener;

/**
 * An adapter for receiving data miner view events.
 */
public class DataMinerViewListenerAdapter implements DataMinerViewListener {

  @Override
  public void viewReady(DataMinerViewEvent event) {}

  @Override
  public void viewBusy(DataMinerViewEvent event) {}

  @Override
  public void viewPropertySelectionChange(DataMinerViewEvent event) {}
    
}
