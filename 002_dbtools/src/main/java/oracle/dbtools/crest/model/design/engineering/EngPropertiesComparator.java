package oracle.dbtools.crest.model.design.engineering;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.GeneralPropertiesComparator;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.PropertyNames;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;

/**
 * EngPropertiesComparator is the general properties holder for engineering selection model
 * It uses an EngPropertyHolder list to hold each property specific holder 
 *  
 */
public abstract class EngPropertiesComparator extends PropertyNames implements GeneralPropertiesComparator{
	
	
	/**
	 * Either side may be null when an object exists on only one side; every accessor below
	 * substitutes "" or skips the comparison in that case.
	 */
	private DesignObject left_do, right_do;
	private boolean readOnly = false;
	/**
	 * Holds EngPropertyHolder instances in display order; applyCompareFilter reorders it, placing
	 * the properties that pass the filter first.
	 */
	protected List propertiesList = new ArrayList();

	
	/** Creates an EngPropertiesComparator comparing 
	 * the left and the right side DesignObjects.
	 * @param left_do the left side DesignObject to compare 
	 * @param right_do the right side DesignObject to compare 
	 */	
	public EngPropertiesComparator( DesignObject left_do, DesignObject right_do ){
		this.left_do = left_do;
		this.right_do = right_do;
	}
	
	/** 
	 * @return the list containing the compared properties
	 */	
	@Override
	public List getPropertiesList(){
		return propertiesList;
	}
	
	/**
	 * this method should be implemented in order to copy the properties selected by user
	 * selection from one of the combined design objects
	 */
	@Override
	public abstract void copySelectedProperties();
	
	@Override
	public String getLeftName(){
		if(left_do != null) return left_do.getName();
		return "";
		}
		
	@Override
	public String getRightName(){
		if(right_do != null) return right_do.getName();
		return "";
		}
	
	/**
	 * populate the name property to the list
	 */
	protected void initNameProperty(){
		EngPropertyHolder nameHolder = new EngPropertyHolder(NAME);
		nameHolder.setLeftValue(left_do != null ? left_do.getName() : "");
		nameHolder.setRightValue(right_do != null ? right_do.getName() : "");
		// A name difference is flagged only when both sides exist; a one-sided pair leaves NAME
		// unmodified and unselected.
		if(left_do != null && right_do != null && !left_do.getName().equals(right_do.getName())){
			// With name standardization on, names that differ only by the standard
			// logical/relational transform are treated as equal, so the left name is transformed
			// before comparing with the right.
			if(getDesign().isApplyNameStandardization()){
				String trName ="";
				if(left_do.getDesignPart() instanceof LogicalDesign)
					trName = getDesign().transformNameFromLogicalToRelational(left_do);
				else
					trName = getDesign().transformNameFromRelationalToLogical(left_do);
				if(!trName.equals(right_do.getName())){
					nameHolder.setModified(true);
					nameHolder.setSelected(true);
				}
			}else{
				nameHolder.setModified(true);
				nameHolder.setSelected(true);
			}
		}
		propertiesList.add(nameHolder);
	}
	
	/**
	 * populate the name translation property to the list
	 */
	protected void initNameTranslationProperty(){
		EngPropertyHolder nameHolder = new EngPropertyHolder(NAME_TRANSLATION);
		boolean shouldSelected = false;
		String trName = "";
		String prDName = "";
		if(left_do != null){
			// In this direction a preferred abbreviation on the left object replaces the
			// transformed name in the displayed value.
			if(isFromLogicalToRelational()){
					trName = getDesign().transformNameFromLogicalToRelational(left_do);
					if(left_do instanceof Attribute){
						prDName = ((Attribute)left_do).getPreferredAbbreviation();
					}else if(left_do instanceof Entity){
						prDName = ((Entity)left_do).getPreferredAbbreviation();
					}
					if(!"".equals(prDName) && getDesign().isUsePreferredAbbreviation()){
						nameHolder.setLeftValue("(Pr.Abbr.)"+prDName);
						// A transformed name that differs from the right name marks the NAME
						// holder, which must already be in the list, so initNameProperty has to
						// run before this method.
						if(right_do != null  &&  !trName.equals(right_do.getName())){
							EngPropertyHolder nameHolderName = getPropertyHolderByName(NAME);
							if(nameHolderName != null){
								nameHolderName.setModified(true);
								nameHolderName.setSelected(true);
							}
						}
						// A preferred abbreviation equal to the transformed name, ignoring case,
						// suppresses the NAME flag set further below.
						if(trName.equalsIgnoreCase(prDName)) shouldSelected = true;
					}else{
						nameHolder.setLeftValue(trName);
					}
			}else{
				trName = getDesign().transformNameFromRelationalToLogical(left_do);
				String rName = left_do.getName().trim();
				if(right_do != null){
					if(right_do instanceof Attribute){
						prDName = ((Attribute)right_do).getPreferredAbbreviation();
					}else if(right_do instanceof Entity){
						prDName = ((Entity)right_do).getPreferredAbbreviation();
					}
					if(!"".equals(prDName) && getDesign().isUsePreferredAbbreviation()){
						nameHolder.setRightValue("(Pr.Abbr.)"+prDName);
						if(rName.equalsIgnoreCase(prDName)) shouldSelected = true;
					}else{
						nameHolder.setLeftValue(trName);
					}
				}
				
				// Always overwrites the left value set just above, so in this direction the
				// displayed left value is the transformed name.
				nameHolder.setLeftValue(trName);
			}
		}
		
		// This can set NAME to modified even when initNameProperty left it clear, e.g. when the
		// transform of the left name differs from the right name.
		if(	left_do!= null && 
			right_do != null && 
			!shouldSelected &&
			!trName.equals(right_do.getName())){
				EngPropertyHolder nameHolderName = getPropertyHolderByName(NAME);
				if(nameHolderName != null){
					nameHolderName.setModified(true);
					nameHolderName.setSelected(true);
				}
		}
		
		// The translation row is informational only; it is never modified or selected, so isDirty
		// and isModified ignore it.
		nameHolder.setModified(false);
		nameHolder.setSelected(false);
		propertiesList.add(nameHolder);
		
	}
	
	/**
	 * populate the COMMENT, COMMENT_IN_RDBMS and NOTES properties to the 
	 * properties list
	 */
	protected void initCommentsAndNotes(){
		EngPropertyHolder dbCommentHolder = new EngPropertyHolder(COMMENT);
		dbCommentHolder.setLeftValue(left_do != null ? left_do.getComment() : "");
		dbCommentHolder.setRightValue(right_do != null ? right_do.getComment() : "");
		// Comments are compared with equals, so getComment must not return null for either side.
		if(	left_do!= null && 
			right_do != null && 
			!left_do.getComment().equals(right_do.getComment())){
				dbCommentHolder.setModified(true);
				dbCommentHolder.setSelected(true);
		}
		propertiesList.add(dbCommentHolder);
		
		EngPropertyHolder dbComment2Holder = new EngPropertyHolder(COMMENT_IN_RDBMS);
		dbComment2Holder.setLeftValue(left_do != null ? left_do.getCommentInRDBMS() : "");
		dbComment2Holder.setRightValue(right_do != null ? right_do.getCommentInRDBMS() : "");
		if(	left_do!= null && 
			right_do != null && 
			!left_do.getCommentInRDBMS().equals(right_do.getCommentInRDBMS())){
				dbComment2Holder.setModified(true);
				dbComment2Holder.setSelected(true);
		}
		propertiesList.add(dbComment2Holder);
		
		EngPropertyHolder notesHolder = new EngPropertyHolder(NOTES);
		notesHolder.setLeftValue(left_do != null ? left_do.getNotes() : "");
		notesHolder.setRightValue(right_do != null ? right_do.getNotes() : "");
		if(	left_do!= null && 
			right_do != null && 
			!left_do.getNotes().equals(right_do.getNotes())){
				notesHolder.setModified(true);
				notesHolder.setSelected(true);
		}
		propertiesList.add(notesHolder);
	}

	/**
	 * copy the selected properties from the left side to the right side
	 * and mark the right side dirty if any selected property was modified
	 */
	protected void copyPropertiesFromLeftToRight(){
		// Without both sides nothing is copied, but the dirty check below still runs and
		// dereferences right_do.
		if(left_do != null && right_do != null)
			for(Iterator iter = propertiesList.iterator(); iter.hasNext();){
			EngPropertyHolder ph = (EngPropertyHolder)iter.next();
			if(ph.isSelected()){
				if(ph.getName().equals(NAME)){
					// NAME is written as the transformed left name unless a subclass turns
					// translation off, so the right name follows the current design direction.
					if(shouldApplyNametranslation()){
						//do name translation
						if(isFromLogicalToRelational())
							right_do.setName(getDesign().transformNameFromLogicalToRelational(left_do));
						else
							right_do.setName(getDesign().transformNameFromRelationalToLogical(left_do));
					}else{
						//do assignment
						right_do.setName(left_do.getName());
					}
				}else if(ph.getName().equals(COMMENT))
						right_do.setComment(left_do.getComment());
				else if(ph.getName().equals(COMMENT_IN_RDBMS))
						right_do.setCommentInRDBMS(left_do.getCommentInRDBMS());
				else if(ph.getName().equals(NOTES))
					right_do.setNotes(left_do.getNotes());
			}
		}
		// Marks the right object dirty only when some holder is both modified and selected, as
		// computed by isDirty.
		if(isDirty()) right_do.setDirty(true);
	}
	
	/**
	 * returns false if this pair DesignObjects don't have any divergent property
	 */
	@Override
	public boolean isModified(){
		for(Iterator iter = getPropertiesList().iterator(); iter.hasNext();){
			EngPropertyHolder ph = (EngPropertyHolder)iter.next();
			// Every modified property that is not filtered counts, except NAME, which counts only
			// while it is also selected, so deselecting the name hides a name-only difference.
			if(!ph.getName().equals(NAME) && ph.isModified() && !ph.isFiltered()) return true;
			if(ph.getName().equals(NAME) && ph.isModified() && !ph.isFiltered() && ph.isSelected()) return true;
		}
		return false;
	}
	
	@Override
	public String getID(){
		// The ID is the concatenation of both object IDs, so it is unique per pair; "null" is
		// returned when both sides are missing.
		if(left_do != null && right_do != null)
			return left_do.getObjectID() + right_do.getObjectID();
		else if(left_do != null)
			return left_do.getObjectID();
		else if(right_do != null)
			return right_do.getObjectID();
		else return "null";
	}
	
	protected boolean isDirty(){
		for(Iterator iter = propertiesList.iterator(); iter.hasNext();){
			EngPropertyHolder ph = (EngPropertyHolder)iter.next();
			if(ph.isModified() && ph.isSelected()) return true;
		}
		return false;
	}
	
	public EngPropertyHolder getPropertyHolderByName(String name){
		for(Iterator iter = getPropertiesList().iterator(); iter.hasNext();){
			EngPropertyHolder ph = (EngPropertyHolder)iter.next();
			// Matching is exact and case-sensitive, and the first match wins; isHolderselected
			// compares ignoring case.
			if(ph.getName().equals(name)) return ph;
		}
		return null;
	}
	
	
	//convenience methods
	private boolean isFromLogicalToRelational(){
		// Direction depends only on the left object's design part, so left_do must not be null
		// here.
		if(left_do.getDesignPart() instanceof LogicalDesign ) return true;
		return false;
	}
	
	public Design getDesign(){
		// Throws NullPointerException when left_do is null; every caller above checks left_do
		// first or reaches this only when it is non-null.
		return left_do.getDesign();
	}
	
	protected boolean shouldApplyNametranslation(){
		return true;
	}
	
	protected boolean hasToBeRename(){
		
		return false;
	}
	
	protected boolean hasToBeDrop(){
		
		return false;
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	/**
	 * set into list only the selected properties in accordance with compareFilter properties;
	 * if the option is to remove the ones that were not selected from view, the list of filtered 
	 * properties isn't added back
	 * @param selectedFilterList the property holders of the compare filter
	 * @param removeFiltered whether the filtered properties are dropped from the list
	 */
	public void applyCompareFilter(List selectedFilterList, boolean removeFiltered){
		
		List selectedPropertiesList = new ArrayList();
		List filteredPropertiesList = new ArrayList();
		for(Iterator iter = propertiesList.iterator(); iter.hasNext();){
			EngPropertyHolder ph = (EngPropertyHolder)iter.next();
			if(isHolderselected(ph.getName(),selectedFilterList)){ 
				selectedPropertiesList.add(ph);
				ph.setFiltered(false);
			}else{ 
				filteredPropertiesList.add(ph);
				// Filtered holders are made non-editable, and unfiltering later does not restore
				// editability.
				ph.setFiltered(true);
				ph.setEditable(false);
			}

		}
		// Reordering clears the list and adds it back, so the passing properties come first, then
		// the filtered ones unless removeFiltered is set.
		propertiesList.clear();	
		propertiesList.addAll(selectedPropertiesList);
		if(!removeFiltered)
			propertiesList.addAll(filteredPropertiesList);
	}
	
	protected boolean isHolderselected(String propName, List selectedFilterList){
		for(Iterator iter = selectedFilterList.iterator(); iter.hasNext();){
			EngPropertyHolder ph = (EngPropertyHolder)iter.next();
			if(ph.getName().equalsIgnoreCase(propName)) return ph.isSelected();
		}
		// A property absent from the filter list counts as selected, so an empty filter list keeps
		// everything.
		return true;
	}
}
