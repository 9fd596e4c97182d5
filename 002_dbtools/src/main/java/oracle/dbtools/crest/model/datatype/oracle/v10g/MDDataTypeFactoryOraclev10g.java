/*
 * Extends the 9i Oracle type factory with two more shared fixed-size instances, one set as the
 * binary float synonym and one as the binary double synonym, stored under BINARY_FLOAT and
 * BINARY_DOUBLE. The heavyweight table is inherited unchanged.
 */
package oracle.dbtools.crest.model.datatype.oracle.v10g;

import oracle.dbtools.crest.model.datatype.oracle.MDFixedSizeOracle;
import oracle.dbtools.crest.model.datatype.oracle.v9i.MDDataTypeFactoryOraclev9i;
import oracle.dbtools.crest.util.options.Settings;

public class MDDataTypeFactoryOraclev10g extends MDDataTypeFactoryOraclev9i
{

	public MDDataTypeFactoryOraclev10g(Settings aSettings)
	{
		super(aSettings);
	}

	protected void initFlyWeights()
	{
		// Runs first so every inherited entry is present before the two new keys are added.
		super.initFlyWeights();
		
		MDFixedSizeOracle mdFixedSizeOracle1 = new MDFixedSizeOracle();
		mdFixedSizeOracle1.setBinaryFloatSynonym();
		flyweights.put("BINARY_FLOAT", mdFixedSizeOracle1);
		
		MDFixedSizeOracle mdFixedSizeOracle2 = new MDFixedSizeOracle();
		mdFixedSizeOracle2.setBinaryDoubleSynonym();
		flyweights.put("BINARY_DOUBLE", mdFixedSizeOracle2);
	}	
	
	protected void initHeavyWeights() 
	{
		super.initHeavyWeights();
	}
}
