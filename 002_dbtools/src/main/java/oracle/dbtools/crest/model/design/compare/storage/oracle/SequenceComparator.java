/*
 * Compares two Oracle sequences, adding sequence settings to the name comparison from the storage
 * base class. The constructor casts both sides to SequenceOracle and builds the property list at
 * once, so the holders exist before any copy is requested. Each holder carries both sides' values,
 * using an empty string for a missing side. copySelectedProperties first applies the base name,
 * comment and notes copy, then the sequence settings, and both passes walk the same list and match
 * holders by name.
 */
package oracle.dbtools.crest.model.design.compare.storage.oracle;

import java.util.List;

import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.compare.storage.StoragePropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;

public class SequenceComparator extends StoragePropertiesComparator{
	
	/**
	 * The same objects the base class holds, typed as SequenceOracle so the sequence getters and
	 * setters can be called. Each is null when that side is missing.
	 */
	private SequenceOracle sourceSequence;
	private SequenceOracle targetSequence;
	
	public SequenceComparator(StorageObject source, StorageObject target) {
		super(source, target);
		// A null side casts to null, but an object that is not a SequenceOracle fails here with
		// ClassCastException. The list is built after super returns, so the base fields are
		// already set when initNameProperty reads them.
		sourceSequence = (SequenceOracle)source;
		targetSequence = (SequenceOracle)target;
		//initialize properties list
		initPropertiesList();
	}
	
	/**
	 * Adds holders for name, user, start with, increment by, max value, min value, cycle, cache
	 * and order. The copy loops match holders by name, not by position.
	 */
	protected void initPropertiesList() {
		//properties from StorageObject
		initNameProperty();
		//user name
		EngPropertyHolder userNameHolder = new PropertyHolder(USER_NAME);
		// The user name falls back to an empty string when either the sequence or its user is
		// missing, so the comparison below never receives null.
		String sourceUserName = "";
		if(sourceSequence != null && sourceSequence.getUser() != null){
			sourceUserName = sourceSequence.getUser().getName();
		}
		String targetUserName = "";
		if(targetSequence != null && targetSequence.getUser() != null){
			targetUserName = targetSequence.getUser().getName();
		}
		userNameHolder.setLeftValue(sourceUserName);
		userNameHolder.setRightValue(targetUserName);
		if(sourceSequence != null && targetSequence != null ){
			// User names are compared ignoring case, so HR and hr match. A real difference is
			// always marked modified, but it is selected for copying only when useSchema is set;
			// otherwise it is marked filtered.
			if(!sourceUserName.equalsIgnoreCase(targetUserName)){
				userNameHolder.setModified(true);
				if(useSchema){
					userNameHolder.setSelected(true);
				}else{
					userNameHolder.setFiltered(true);
				}
			}
		}
		propertiesList.add(userNameHolder);
		//startWith
		EngPropertyHolder startWithHolder = new PropertyHolder(START_WITH);
		startWithHolder.setLeftValue(sourceSequence != null ? sourceSequence.getStartWith() : "");
		startWithHolder.setRightValue(targetSequence != null ? targetSequence.getStartWith() : "");
		if(sourceSequence != null && targetSequence != null ){
			// This and the remaining settings are compared with exact equals on the getter values,
			// and each differing setting starts out selected.
			if(!sourceSequence.getStartWith().equals(targetSequence.getStartWith())){
				startWithHolder.setModified(true);
				startWithHolder.setSelected(true);
			}
		}
		propertiesList.add(startWithHolder);
		//incrementBy
		EngPropertyHolder incrByHolder = new PropertyHolder(INCREMENT_BY);
		incrByHolder.setLeftValue(sourceSequence != null ? sourceSequence.getIncrementBy() : "");
		incrByHolder.setRightValue(targetSequence != null ? targetSequence.getIncrementBy() : "");
		if(sourceSequence != null && targetSequence != null ){
			if(!sourceSequence.getIncrementBy().equals(targetSequence.getIncrementBy())){
				incrByHolder.setModified(true);
				incrByHolder.setSelected(true);
			}
		}
		propertiesList.add(incrByHolder);
		//max value
		EngPropertyHolder maxValueHolder = new PropertyHolder(MAX_VALUE);
		maxValueHolder.setLeftValue(sourceSequence != null ? sourceSequence.getMaxValue() : "");
		maxValueHolder.setRightValue(targetSequence != null ? targetSequence.getMaxValue() : "");
		if(sourceSequence != null && targetSequence != null ){
			if(!sourceSequence.getMaxValue().equals(targetSequence.getMaxValue())){
				maxValueHolder.setModified(true);
				maxValueHolder.setSelected(true);
			}
		}
		propertiesList.add(maxValueHolder);
		//min value
		EngPropertyHolder minValueHolder = new PropertyHolder(MIN_VALUE);
		minValueHolder.setLeftValue(sourceSequence != null ? sourceSequence.getMinValue() : "");
		minValueHolder.setRightValue(targetSequence != null ? targetSequence.getMinValue() : "");
		if(sourceSequence != null && targetSequence != null ){
			if(!sourceSequence.getMinValue().equals(targetSequence.getMinValue())){
				minValueHolder.setModified(true);
				minValueHolder.setSelected(true);
			}
		}
		propertiesList.add(minValueHolder);
		//cycle
		EngPropertyHolder cycleHolder = new PropertyHolder(CYCLE);
		cycleHolder.setLeftValue(sourceSequence != null ? sourceSequence.getCycle() : "");
		cycleHolder.setRightValue(targetSequence != null ? targetSequence.getCycle() : "");
		if(sourceSequence != null && targetSequence != null ){
			if(!sourceSequence.getCycle().equals(targetSequence.getCycle())){
				cycleHolder.setModified(true);
				cycleHolder.setSelected(true);
			}
		}
		propertiesList.add(cycleHolder);
		//cache
		EngPropertyHolder cacheHolder = new PropertyHolder(CACHE);
		cacheHolder.setLeftValue(sourceSequence != null ? sourceSequence.getCache() : "");
		cacheHolder.setRightValue(targetSequence != null ? targetSequence.getCache() : "");
		if(sourceSequence != null && targetSequence != null ){
			if(!sourceSequence.getCache().equals(targetSequence.getCache())){
				cacheHolder.setModified(true);
				cacheHolder.setSelected(true);
			}
		}
		propertiesList.add(cacheHolder);
		//order
		EngPropertyHolder orderHolder = new PropertyHolder(ORDER);
		orderHolder.setLeftValue(sourceSequence != null ? sourceSequence.getOrder() : "");
		orderHolder.setRightValue(targetSequence != null ? targetSequence.getOrder() : "");
		if(sourceSequence != null && targetSequence != null ){
			if(!sourceSequence.getOrder().equals(targetSequence.getOrder())){
				orderHolder.setModified(true);
				orderHolder.setSelected(true);
			}
		}
		propertiesList.add(orderHolder);
	}

	@Override
	public void copySelectedProperties(){
		//copy properties from StorageObject to StorageObject
		//like name, comment, notes
		copyPropertiesFromLeftToRight();
		//copy properties specific to SequenceOracles
		copyPropertiesFromSequenceToSequence();
	}
	
	/**
	 * Runs after the base copy over the same list, and each pass handles only the holder names it
	 * knows, so no property is applied twice. Selecting USER_NAME assigns the source's user object
	 * itself to the target.
	 */
	private void copyPropertiesFromSequenceToSequence() {
		// Copies nothing when either sequence is missing.
		if(sourceSequence != null && targetSequence != null){
			for(EngPropertyHolder holder : (List<EngPropertyHolder>) propertiesList){
				if(holder.isSelected()){
					if(holder.getName().equals(USER_NAME)){
						targetSequence.setUser(sourceSequence.getUser());
					}else if(holder.getName().equals(START_WITH)){
						targetSequence.setStartWith(sourceSequence.getStartWith());
					}else if(holder.getName().equals(INCREMENT_BY)){
						targetSequence.setIncrementBy(sourceSequence.getIncrementBy());
					}else if(holder.getName().equals(MAX_VALUE)){
						targetSequence.setMaxValue(sourceSequence.getMaxValue());
					}else if(holder.getName().equals(MIN_VALUE)){
						targetSequence.setMinValue(sourceSequence.getMinValue());
					}else if(holder.getName().equals(CYCLE)){
						targetSequence.setCycle(sourceSequence.getCycle());
					}else if(holder.getName().equals(CACHE)){
						targetSequence.setCache(sourceSequence.getCache());
					}else if(holder.getName().equals(ORDER)){
						targetSequence.setOrder(sourceSequence.getOrder());
					}
				}
			}
		}
	}
}
