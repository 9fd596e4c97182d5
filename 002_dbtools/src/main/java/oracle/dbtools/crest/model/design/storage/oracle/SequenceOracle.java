/*
 * Models a sequence with an optional owning user, holding its start, increment, limits and cache
 * settings as text and yes/no flags and firing a change event on each successful set. getLongName
 * and allowName qualify the name with the user's long name, so naming checks depend on the user.
 * getPropertyWrapperList exposes the same accessors as labelled properties, and both copy methods
 * transfer every setting into another sequence, resolving the user by name in the target design
 * and creating a raw placeholder user when none matches.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SequenceOraclev10g;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public abstract class SequenceOracle extends AbstractStorageObjectOracle implements PropertiesPropagator {

	/**
	 * May stay null; getLongName, allowName and both copy methods check for that.
	 */
	private UserOracle user = null;

	private String startWith = "";
	private String incrementBy = "";
	private String maxValue = "";
	private String minValue = "";
	/**
	 * The yes/no fields start as NO and accept only values passing checkYesNo; the other text
	 * fields take any string.
	 */
	private String cycle = "NO";
	private String noCache = "NO";
	private String cache = "";
	private String order = "NO";

	private List propertyWrapperList = null;

	public static final String TYPE_NAME = "Sequence";

	public SequenceOracle( StorageDesign design ) {
		// The design is set here because allowName reads it through getStorageDesign.
		setStorageDesign( design );
	}

	public String getIDPrefix() {
		return "Sequence";
	}
	
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public UserOracle getUser() {
		return user;
	}

	public void setUser( UserOracle u ) {
		user = u;
		// Fires NAME_CHANGED rather than a data field change because the user forms part of
		// getLongName.
		fireChange( ObjectChangeEvent.NAME_CHANGED );
	}

	public String getStartWith() {
		return startWith;
	}

	public void setStartWith( String s ) {
		startWith = s;
		fireDataFieldChange();
	}

	public String getIncrementBy() {
		return incrementBy;
	}

	public void setIncrementBy( String s ) {
		incrementBy = s;
		fireDataFieldChange();
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue( String s ) {
		maxValue = s;
		fireDataFieldChange();
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue( String s ) {
		minValue = s;
		fireDataFieldChange();
	}

	public void setCycle( String s ) {
		// A value rejected by checkYesNo is dropped without an event.
		if ( ConstantsOracle.checkYesNo( s ) ) {
			cycle = s;
			fireDataFieldChange();
		}
	}

	public String getCycle() {
		return cycle;
	}

	public String getNoCache() {
		return noCache;
	}

	public void setNoCache( String s ) {
		if ( ConstantsOracle.checkYesNo( s ) ) {
			noCache = s;
			fireDataFieldChange();
		}
	}

	public String getCache() {
		return cache;
	}

	public void setCache( String s ) {
		cache = s;
		fireDataFieldChange();
	}

	public void setOrder( String s ) {
		if ( ConstantsOracle.checkYesNo( s ) ) {
			order = s;
			fireDataFieldChange();
		}
	}

	public String getOrder() {
		return order;
	}

	/**
	 * Qualifies the name with the user's long name when a user is set.
	 */
	public String getLongName() {
		// Example: user long name HR and name SEQ1 give HR.SEQ1; with no user or an empty user
		// long name the inherited long name is returned.
		if ( getUser() == null || "".equals( getUser().getLongName() ) ) {
			return super.getLongName();
		}
		return new StringBuffer( getUser().getLongName() ).append( '.' ).append( getName() ).toString();
	}

	/**
	 * Overwritten because of internal use of qualified names.
	 * Unless a simple name is tested, the name is qualified with the
	 * user's long name before it is compared to the object set.
	 */
	public boolean allowName( String testName, boolean simpleName ) {
		// Any name is accepted while the design is loading or when the sequence belongs to no set.
		if ( getStorageDesign() != null && getStorageDesign().isLoading() ) {
			return true;
		}
		ModelObjectSet set = getObjectSet();
		if ( set == null ) {
			return true;
		}
		String name;
		// With user HR, testing SEQ1 searches the set for HR.SEQ1 unless a simple name is
		// requested.
		if ( simpleName || ( getUser() == null ) ) {
			name = testName;
		} else {
			name = getUser().getLongName() + '.' + testName;
		}
		return !set.containsLongName( this, name );
	}

	/**
	 * Built once on first request and reused afterwards.
	 */
	public List getPropertyWrapperList() {
		if ( propertyWrapperList == null ) {
			propertyWrapperList = new ArrayList();

			// Each wrapper gets a label, this object, getter and setter names as plain strings and
			// the value type; the compiler does not check these strings, so renaming an accessor
			// means changing its string here.
			propertyWrapperList.add( new PropertyWrapper( "User", this, "getUser", "setUser", UserOracle.class ) );
			propertyWrapperList.add( new PropertyWrapper( "Start With", this, "getStartWith", "setStartWith", String.class ) );
			propertyWrapperList.add( new PropertyWrapper( "Increment By", this, "getIncrementBy", "setIncrementBy", String.class ) );
			propertyWrapperList.add( new PropertyWrapper( "Max Value", this, "getMaxValue", "setMaxValue", String.class ) );
			propertyWrapperList.add( new PropertyWrapper( "Min Value", this, "getMinValue", "setMinValue", String.class ) );
			propertyWrapperList.add( new PropertyWrapper( "Cycle", this, "getCycle", "setCycle", String.class ) );
			propertyWrapperList.add( new PropertyWrapper( "Disable Cache", this, "getNoCache", "setNoCache", String.class ) );
			propertyWrapperList.add( new PropertyWrapper( "Cache", this, "getCache", "setCache", String.class ) );
			propertyWrapperList.add( new PropertyWrapper( "Order", this, "getOrder", "setOrder", String.class ) );
		}
		return propertyWrapperList;
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon( "SEQUENCE_ICON", 16 );
	}

	/**
	 * Copies into the sequence of the same name in the target design. An existing target is
	 * overwritten only if this object is not raw; otherwise nothing is copied. A missing one is
	 * created, and the cast assumes the set creates SequenceOraclev10g.
	 */
	public void copy( StorageDesign design ) {
		SequenceOraclev10g object = null;
		// Looks the target up by simple name, not by long name.
		StorageObject o = ( StorageObject ) ( ( StorageDesignOracle ) design ).getSequenceSet().getByName(getName() );
		if ( o != null ) {
			if ( !isRawObject() ) {
				object = ( SequenceOraclev10g ) o;
			}
		} else {
			object = ( SequenceOraclev10g ) ( ( StorageDesignOracle ) design ).getSequenceSet().createSequence();
		}
		if ( object != null ) {
			object.setName( getName() );
			if ( getUser() != null ) {
				// Users are matched by name in the target design; a missing one is created with
				// only the name and marked raw as a placeholder.
				UserOracle u = ( UserOracle ) ( ( StorageDesignOracle ) design ).getUserSet().getByName( getUser().getName() );
				if ( u == null ) {
					u = ( ( StorageDesignOracle ) design ).getUserSet().createUser();
					u.setName( getUser().getName() );
					u.setRawObject( true );
					object.setUser( u );
				} else {
					object.setUser( u );
				}
			}
			// Values pass through the target's setters, so yes/no fields are checked again and
			// each setter fires its change event.
			object.setStartWith( getStartWith() );
			object.setIncrementBy( getIncrementBy() );
			object.setMaxValue( getMaxValue() );
			object.setMinValue( getMinValue() );
			object.setCycle( getCycle() );
			object.setNoCache( getNoCache() );
			object.setCache( getCache() );
			object.setOrder( getOrder() );

			object.setComment( getComment() );
			// Marks the target as fully defined rather than a raw placeholder.
			object.setRawObject( false );
		}
	}

	public void copy( SequenceOracle object ) {
		if ( object != null ) {
			// The user is resolved in the target object's own design, which is cast to
			// StorageDesignOracle.
			StorageDesign design = object.getStorageDesign();
			// Unlike copy(StorageDesign), this overwrites the given target whatever its raw state;
			// a null target is ignored.
			object.setName( getName() );
			if ( getUser() != null ) {
				UserOracle u = ( UserOracle ) ( ( StorageDesignOracle ) design ).getUserSet().getByName( getUser().getName() );
				if ( u == null ) {
					u = ( ( StorageDesignOracle ) design ).getUserSet().createUser();
					u.setName( getUser().getName() );
					u.setRawObject( true );
					object.setUser( u );
				} else {
					object.setUser( u );
				}
			}
			object.setStartWith( getStartWith() );
			object.setIncrementBy( getIncrementBy() );
			object.setMaxValue( getMaxValue() );
			object.setMinValue( getMinValue() );
			object.setCycle( getCycle() );
			object.setNoCache( getNoCache() );
			object.setCache( getCache() );
			object.setOrder( getOrder() );

			object.setComment( getComment() );
			object.setRawObject( false );
		}
	}
}
