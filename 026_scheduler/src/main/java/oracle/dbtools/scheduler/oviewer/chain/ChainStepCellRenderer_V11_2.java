/*
 * Sets the chain-step renderer to the V11_2 editable-column rules.
 */
package oracle.dbtools.scheduler.oviewer.chain;

public class ChainStepCellRenderer_V11_2 extends ChainStepCellRenderer {
    public ChainStepCellRenderer_V11_2() { 
    	_version = Version.V11_2; 
  	}
}
