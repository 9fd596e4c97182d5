package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * Common abstract class for all segment sets of
 * Oracle.
 *
 */

public abstract class SegmentSetOracle extends StorageObjectSet implements StorageObjectSetOracle 
{

	/**
	 * Typed empty array, so the set's elements can be returned as SegmentOracle[].
	 */
	private final static Object[] PROTO_ARRAY =
			new SegmentOracle[ 0 ];

	public SegmentSetOracle() {
	}

	public SegmentOracle createSegment() {
		return createSegment( null );
	}

	public SegmentOracle createSegment( String name ) {
		return ( SegmentOracle ) createElement( name );
	}
	
	public String getDefaultNamePrefix() {
		return "Storage";
	}

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	/**
	 * Returns the first equal element of the collection, removing the given
	 * Object from the set, or the given Object if none is equal.
	 */
	public SegmentOracle findEqual( SegmentOracle s ) {
		Iterator iter = getElementsList().iterator();
		SegmentOracle element;
		while ( iter.hasNext() ) {
			element = ( SegmentOracle ) iter.next();
			if ( element != s && element.isEqualTo( s ) ) {
				// Returns right after removing, so the iterator is not advanced after the set
				// changes.
				remove( s );
				return element;
			}
		}
		return s;
	}
	
	 public Icon getIcon() {
		  return GUIConfiguration.getInstance().getIcon( "SEGMENT_ICON", 16 );
	}
}
