/*
 * Collects rollback segments: createRollbackSegment delegates to the inherited createElement and
 * casts its result, and the empty prototype array carries the element type.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
*  Title        :  Class for Set of rollback segments
*
*/

public abstract class RollbackSegmentSetOracle extends StorageObjectSet {
	
	private static final Object[] PROTO_ARRAY =
			new RollbackSegmentOracle[ 0 ];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public RollbackSegmentOracle createRollbackSegment() {
		// Passes null as the name, leaving any naming to createElement.
		return createRollbackSegment( null );
	}

	public RollbackSegmentOracle createRollbackSegment( String name ) {
		return ( RollbackSegmentOracle ) createElement( name );
	}

	public String getDefaultNamePrefix() {
		return "RollbackSeg";
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon( "SEGMENT_ICON", 16 );
	}

}
