/*
 * Sets the chain-step renderer to the V10_2 editable-column rules.
 */
package oracle.dbtools.scheduler.oviewer.chain;

public class ChainStepCellRenderer_V10_2 extends ChainStepCellRenderer {
    public ChainStepCellRenderer_V10_2() {
    	_version = Version.V10_2; 
  	}
}
