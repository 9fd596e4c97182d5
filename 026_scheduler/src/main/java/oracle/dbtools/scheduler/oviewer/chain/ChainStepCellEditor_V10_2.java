/*
 * Sets the chain-step editor to the V10_2 editable-column rules.
 */
package oracle.dbtools.scheduler.oviewer.chain;

public class ChainStepCellEditor_V10_2 extends ChainStepCellEditor {
    public ChainStepCellEditor_V10_2() {
    	_version = ChainStepCellRenderer.Version.V10_2; 
  	}
}
