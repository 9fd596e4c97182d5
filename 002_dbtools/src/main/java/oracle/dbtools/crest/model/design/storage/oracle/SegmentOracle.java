/*
 * Holds the physical storage parameters shared by segment types, checking each value against a
 * fixed range as it is set and ignoring values outside it. Only the tablespace and buffer pool
 * setters fire change events. isEqualTo compares every storage parameter but not the tablespace,
 * and the allowed buffer pool names live in a static set built on first check and shared by all
 * instances.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.SegmentPropertyDialogOraclev9i;

/**
 * Abstract class for all types of oracle segments
 * 
 */

public abstract class SegmentOracle extends AbstractStorageObjectOracle {

	public static final String UNLIMITED = "UNLIMITED";

	// parameters
	private TableSpaceOracle tableSpace = null;

	/**
	 * Both percentages accept 0 to 99; setPCTFree and setPCTUsed leave the old value for anything
	 * outside.
	 */
	private int pctFree = 10;
	private int pctUsed = 40;

	/**
	 * Both accept only 1 to 255 through their setters.
	 */
	private int initrans = 1;
	private int maxtrans = 1;

	private long scInitialExtent = 0;
	private long scNextExtent = 0;

	private int scMinExtents = 1;
	private int scPctIncrease = 0;
	private String scMaxExtents = UNLIMITED;

	private final static String[] SC_BUFFER_POOL = 
			{
				"DEFAULT",
				"RECYCLE",
				"KEEP"
			};
	
	/**
	 * Filled lazily by checkSCBufferPoolValue and shared by every instance.
	 */
	private static Set scBufferPoolSet = null;
	private String scBufferPool = SC_BUFFER_POOL[ 0 ];

	private int scFreeLists = 1;
	private int scFreelistGroups = 1;

	public static final String TYPE_NAME = "Segment";

	public SegmentOracle() {
		super();
	}
	
	public String getIDPrefix() {
		return "Storage";
	}
	
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public void setTableSpace( TableSpaceOracle tableSpace ) {
		// Compares references, so setting the same tablespace again fires no event.
		if ( this.tableSpace != tableSpace ) {
			this.tableSpace = tableSpace;
			fireDataFieldChange();
		}
	}

	public TableSpaceOracle getTableSpace() {
		return tableSpace;
	}

	public int getPCTFree() {
		return pctFree;
	}

	public void setPCTFree( int val ) {
		if ( val >= 0 && val <= 99 ) {
			pctFree = val;
		}
	}

	public int getPCTUsed() {
		return pctUsed;
	}

	public void setPCTUsed( int val ) {
		if ( val >= 0 && val <= 99 ) {
			pctUsed = val;
		}
	}

	public int getInitrans() {
		return initrans;
	}

	public void setInitrans( int val ) {
		if ( val >= 1 && val <= 255 ) {
			initrans = val;
		}
	}

	public int getMaxTrans() {
		return maxtrans;
	}

	public void setMaxTrans( int val ) {
		if ( val >= 1 && val <= 255 ) {
			maxtrans = val;
		}
	}

	public long getSCInitialExtent() {
		return scInitialExtent;
	}

	public void setSCInitialExtent( long val ) {
		scInitialExtent = val;
	}

	public long getSCNextExtent() {
		return scNextExtent;
	}

	public void setSCNextExtent( long val ) {
		scNextExtent = val;
	}

	public int getSCMinExtents() {
		return scMinExtents;
	}

	public void setSCMinExtents( int val ) {
		if ( val >= 1 ) {
			scMinExtents = val;
		}
	}

	public String getSCMaxExtents() {
		return scMaxExtents;
	}

	public void setSCMaxExtents( String val ) {
		// E.g. "20" is stored as given, while "0", "abc", " 20" or null become UNLIMITED; accepted
		// text is kept as typed, so "020" stays "020".
		try {
			if ( Integer.parseInt( val ) > 0 ) {
				scMaxExtents = val;
			} else {
				scMaxExtents = UNLIMITED;
			}
		} catch ( NumberFormatException ex ) {
			scMaxExtents = UNLIMITED;
		}
	}

	public int getSCPctIncrease() {
		return scPctIncrease;
	}

	public void setSCPctIncrease( int val ) {
		scPctIncrease = val;
	}

	public static String[] getSCBufferPoolValues() {
		return SC_BUFFER_POOL;
	}
	
	protected boolean checkSCBufferPoolValue( String val ) {
		// Built from getSCBufferPoolValues on first use; contains is case-sensitive, so "keep" is
		// rejected while "KEEP" is accepted.
		if ( scBufferPoolSet == null ) {
			scBufferPoolSet = new HashSet();
			scBufferPoolSet.addAll( Arrays.asList( getSCBufferPoolValues() ) );
		}
		return scBufferPoolSet.contains( val );
	}

	public void setSCBufferPool( String val ) {
		if ( checkSCBufferPoolValue( val ) ) {
			scBufferPool = val;
			fireDataFieldChange();
		}
	}

	public String getSCBufferPool() {
		return scBufferPool;
	}

	public int getSCFreeLists() {
		return scFreeLists;
	}

	public void setSCFreeLists( int val ) {
		if ( val >= 1 ) {
			scFreeLists = val;
		}
	}

	public int getSCFreelistGroups() {
		return scFreelistGroups;
	}

	public void setSCFreelistGroups( int val ) {
		if ( val >= 1 ) {
			scFreelistGroups = val;
		}
	}

	public void showPropertyDialog() {
		if ( !isDialogVisible() ) {
			new SegmentPropertyDialogOraclev9i( getDesign().getAppView(), getStorageDesign(), this ).show();
		}
	}


	// compare method

	/**
	 *  ignores case
	 */
	private boolean equalStrings ( String s1, String s2) {
		// s1 is dereferenced, so it must not be null; the fields read here start non-null and
		// their setters never store null.
		return s1.equalsIgnoreCase( s2 );
	}

	/*
	 * This method will compare the property values of this Object and "other" object.
	 */
	public boolean isEqualTo( SegmentOracle s ) {

		// Each check returns false at the first difference; the tablespace is not compared, so
		// segments in different tablespaces can still be equal.
		if ( s == null ) return false;

		if ( s.getPCTFree() != getPCTFree() ) return false;
		if ( s.getPCTUsed() != getPCTUsed() ) return false;
		if ( s.getInitrans() != getInitrans() ) return false;
		if ( s.getMaxTrans() != getMaxTrans() ) return false;

		if ( s.getSCInitialExtent() != getSCInitialExtent() ) return false;
		if ( s.getSCNextExtent() != getSCNextExtent() ) return false;
		if ( s.getSCMinExtents() != getSCMinExtents() ) return false;

		// Text comparison, so "020" and "20" count as different although both parse to the same
		// number.
		if ( ! equalStrings( s.getSCMaxExtents(), getSCMaxExtents() ) ) return false;

		if ( s.getSCPctIncrease() != getSCPctIncrease() ) return false;

		// Case is ignored here, while setSCBufferPool accepts only the exact listed names.
		if ( ! equalStrings( s.getSCBufferPool(), getSCBufferPool() ) ) return false;

		if ( s.getSCFreeLists() != getSCFreeLists() ) return false;
		if ( s.getSCFreelistGroups() != getSCFreelistGroups() ) return false;

		return true;
	}


	 public Icon getIcon() {
	  return GUIConfiguration.getInstance().getIcon( "SEGMENT_ICON", 16 );
	 }
}
