/*
 * Models a rollback segment's storage settings, tablespace list and yes/no flag, validating values
 * as they are set. Only the tablespace, pub and optimal setters fire a data field change.
 * Tablespaces are held twice: as names in the lazily created InlineList and as the joined text
 * that getTablespaces returns, and setTablespaces keeps the two in step. Whether setTablespaces
 * rebuilds or appends depends on the storage design's loading state, and convertTSNamesToIDs maps
 * comma-separated names to tablespace object IDs through that design.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.RollbackSegmentPropertyDialogOracle;

public class RollbackSegmentOracle extends AbstractStorageObjectOracle {

	private String initialSizeUnit = "";
	private String nextSizeUnit = "";

	private int scInitialExtent = 0;
	private int scNextExtent = 0;

	private int scMinExtents = 1;
	/**
	 * Holds either a positive integer as text or the literal UNLIMITED, since setSCMaxExtents
	 * stores nothing else.
	 */
	private String scMaxExtents = "UNLIMITED";

	private String tablespaces = "";
	private InlineList tablespaceSet = null;

	private String pub = "NO";

	private String scOptimal = "";
	public static final String TYPE_NAME = "RSeg";
	public static final String OLD_TYPE_NAME = "RollbackSegment";

	public RollbackSegmentOracle() {
	}

	public void showPropertyDialog() {
		// Opens a new editor only while isDialogVisible returns false.
		if ( !isDialogVisible() ) {
			new RollbackSegmentPropertyDialogOracle( getDesign().getAppView(), getStorageDesign(), this ).show();
		}
	}
	
	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	
	public String getOldObjectTypeName() {
		return OLD_TYPE_NAME;
	}

	public String getIDPrefix() {
		return "RollbackSeg";
	}

	public static String[] getSizeUnitChoices() {
		return ConstantsOracle.UNITS_CHOICES;
	}

	public String getInitialSizeUnit() {
		return initialSizeUnit;
	}

	public void setInitialSizeUnit( String s ) {
		if ( ConstantsOracle.checkUnit( s ) ) {
			initialSizeUnit = s;
		}
	}

	public String getNextSizeUnit() {
		return nextSizeUnit;
	}

	public void setNextSizeUnit( String s ) {
		if ( ConstantsOracle.checkUnit( s ) ) {
			nextSizeUnit = s;
		}
	}

	public int getSCInitialExtent() {
		return scInitialExtent;
	}

	public void setSCInitialExtent( int val ) {
		scInitialExtent = val;
	}

	public int getSCNextExtent() {
		return scNextExtent;
	}

	public void setSCNextExtent( int val ) {
		scNextExtent = val;
	}

	public int getSCMinExtents() {
		return scMinExtents;
	}

	public void setSCMinExtents( int val ) {
		// Values below 1 are dropped, so the count never falls under its starting value of 1.
		if ( val >= 1 ) {
			scMinExtents = val;
		}
	}

	public String getSCMaxExtents() {
		return scMaxExtents;
	}

	public void setSCMaxExtents( String val ) {
		// Parses only to validate: "12" is stored as "12", while "0", "-3", " 12", an overflowing
		// number or null fail the test or throw, and the field resets to UNLIMITED.
		try {
			if ( Integer.parseInt( val ) > 0 ) {
				scMaxExtents = val;
			} else {
				scMaxExtents = "UNLIMITED";
			}
		} catch ( NumberFormatException ex ) {
			scMaxExtents = "UNLIMITED";
		}
	}

	/**
	 * Returns list of comma-separated IDs based on given input list containing
	 * comma-separated names
	 */
	public String convertTSNamesToIDs( String list ) {
		// Example: with tablespaces TS1 and TS2 defined, "TS1, other ,TS2" yields the two object
		// IDs joined by ", ". Unknown names are skipped, and empty input returns an empty string.
		StringBuffer result = new StringBuffer();
		StringTokenizer st = new StringTokenizer( list, "," );
		while ( st.hasMoreTokens() ) {
			String tsName = st.nextToken().trim();
			TableSpaceOracle o = ( TableSpaceOracle ) ( ( StorageDesignOracle ) getStorageDesign() ).getTableSpaceSet().getByName( tsName );
			if ( o != null ) {
				if ( result.length() > 0 ) {
					result.append( ", " );
				}
				result.append( o.getObjectID() );
			}
		}
		return result.toString();
	}

	private void addTablespace( String tablespace ) {
		// Vector.contains compares with equals, so an exact duplicate name is not added twice.
		if ( !getTablespaceSet().contains( tablespace ) ) {
			getTablespaceSet().add( tablespace );
		}
	}

	public void recreateTablespaceSet( String tablespaceList ) {
		String tsName;
		// Clears first so the set mirrors the given list; unlike addTablespace, every token is
		// added, so a repeated name appears twice.
		getTablespaceSet().clear();
		StringTokenizer st = new StringTokenizer( tablespaceList, "," );
		while ( st.hasMoreTokens() ) {
			tsName = st.nextToken().trim();
			getTablespaceSet().add( tsName );
		}
	}

	public void setTablespaces( String val ) {
		// While loading, val is a whole comma-separated list that replaces the set; otherwise it
		// is taken as one tablespace name and appended.
		if ( getStorageDesign().isLoading() ) {
			recreateTablespaceSet( val );
		} else {
			addTablespace( val );
		}
		// Recomputes the text from the set, e.g. [TS1, TS2] becomes "TS1, TS2", so the string
		// follows the set after every call.
		tablespaces = getTablespaceSet().toString();
		fireDataFieldChange();
	}

	public String getTablespaces() {
		return tablespaces;
	}

	public InlineList getTablespaceSet() {
		if ( tablespaceSet == null ) {
			tablespaceSet = new InlineList();
		}
		return tablespaceSet;
	}

	public void clear() {
		// Empties both representations without firing a change event.
		getTablespaceSet().removeAllElements();
		tablespaces = "";
	}

	public String getPub() {
		return pub;
	}

	public void setPub( String val ) {
		// Values rejected by checkYesNo are ignored without an event.
		if ( ConstantsOracle.checkYesNo( val ) ) {
			pub = val;
			fireDataFieldChange();
		}
	}

	public String getScOptimal() {
		return scOptimal;
	}

	public void setScOptimal( String val ) {
		scOptimal = val;
		fireDataFieldChange();
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon( "SEGMENT_ICON", 16 );
	}

	public class InlineList extends Vector {

		public InlineList() {
			super();
		}

		/**
		 * Joins elements with ", " and no trailing separator: the flag records that the first
		 * element is written, after which a separator precedes each one. Elements are cast to
		 * String, and an empty list gives an empty string.
		 */
		public String toString() {
			StringBuffer result = new StringBuffer();
			Iterator i = iterator();
			String tmp = "";
			boolean first = false;
			while ( i.hasNext() ) {
				tmp = ( String ) i.next();
				if ( !first ) {
					first = true;
				} else {
					result.append( ", " );
				}
				result.append( tmp );
			}
			return result.toString();
		}
	}
}
