/*
 * Compares two storage objects property by property and copies the chosen differences from the
 * left object onto the right one. Subclasses fill propertiesList by calling initNameProperty and,
 * where needed, initCommentsAndNotes. Each call adds one holder per property that carries both
 * values, and marks it modified and selected when both sides exist and differ.
 * copySelectedProperties later walks that list, and copyPropertiesFromLeftToRight applies each
 * selected holder by matching its name. A missing side shows as an empty string, is never flagged
 * as modified, and makes the copy step do nothing.
 */
package oracle.dbtools.crest.model.design.compare.storage;

import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.storage.StorageObject;

public abstract class StoragePropertiesComparator extends PropertiesComparator{

	/**
	 * The two compared objects, either of which may be null when the object exists on only one
	 * side. Only the StorageObject constructor sets them, so the DesignObject constructor leaves
	 * both null.
	 */
	private StorageObject left_so;
	private StorageObject right_so;
	
	public StoragePropertiesComparator(DesignObject left, DesignObject right) {
		super(left, right);
	}
	
	public StoragePropertiesComparator(StorageObject left_so, StorageObject right_so) {
		// Passes null upward; the name, comment, copy, ID and drop logic in this class reads
		// left_so and right_so instead.
		super(null, null);
		this.left_so = left_so;
		this.right_so = right_so;
	}

	@Override
	public abstract void copySelectedProperties();

	@Override
	public String getLeftName() {
		if(left_so != null){
			return left_so.getName();
		}else{
			return "";
		}
	}

	@Override
	public String getRightName() {
		if(right_so != null){
			return right_so.getName();
		}else{
			return "";
		}
	}
	
	@Override
	protected void initNameProperty() {
		EngPropertyHolder nameHolder = new PropertyHolder(NAME);
		nameHolder.setLeftValue(left_so != null ? left_so.getName() : "");
		nameHolder.setRightValue(right_so != null ? right_so.getName() : "");
		if(left_so != null && right_so != null){
			// caseSensitive comes from the superclass. When it is off, names such as EMP_SEQ and
			// emp_seq count as equal and the holder stays unselected.
			if(caseSensitive){
				if(!left_so.getName().equals(right_so.getName())){
					nameHolder.setModified(true);
					nameHolder.setSelected(true);
				}
			} else {
				if(!left_so.getName().equalsIgnoreCase(right_so.getName())){
					nameHolder.setModified(true);
					nameHolder.setSelected(true);
				}
			}
		}
		propertiesList.add(nameHolder);
	}
	
	@Override
	protected void initCommentsAndNotes() {
		//comment
		EngPropertyHolder commentHolder = new PropertyHolder(COMMENT);
		commentHolder.setLeftValue(left_so != null ? left_so.getComment() : "");
		commentHolder.setRightValue(right_so != null ? right_so.getComment() : "");
		if(left_so != null && right_so != null){
			if(!left_so.getComment().equals(right_so.getComment())){
				commentHolder.setModified(true);
				commentHolder.setSelected(true);
			}
		}
		propertiesList.add(commentHolder);
		//comment_in_rdbms
		EngPropertyHolder commeInRdbmsHolder = new PropertyHolder(COMMENT_IN_RDBMS);
		commeInRdbmsHolder.setLeftValue(left_so != null ? left_so.getCommentInRDBMS() : "");
		commeInRdbmsHolder.setRightValue(right_so != null ? right_so.getCommentInRDBMS() : "");
		if(left_so != null && right_so != null){
			if(!left_so.getCommentInRDBMS().equals(right_so.getCommentInRDBMS())){
				commeInRdbmsHolder.setModified(true);
				commeInRdbmsHolder.setSelected(true);
			}
		}
		propertiesList.add(commeInRdbmsHolder);
		//notes
		EngPropertyHolder notesHolder = new PropertyHolder(NOTES);
		notesHolder.setLeftValue(left_so != null ? left_so.getNotes() : "");
		notesHolder.setRightValue(right_so != null ? right_so.getNotes() : "");
		if(left_so != null && right_so != null){
			if(!left_so.getNotes().equals(right_so.getNotes())){
				notesHolder.setModified(true);
				notesHolder.setSelected(true);
			}
		}
		propertiesList.add(notesHolder);
	}
	
	@Override
	protected void copyPropertiesFromLeftToRight() {
		if(left_so!=null && right_so!=null){
			// Every selected holder is matched by name, and names this class does not know are
			// skipped, so subclass holders in the same list pass through untouched.
			for(EngPropertyHolder holder : (List<EngPropertyHolder>) propertiesList){
				if(holder.isSelected()){
					if(holder.getName().equals(NAME)){
						right_so.setName(left_so.getName());
					}else if(holder.getName().equals(COMMENT)){
						right_so.setComment(left_so.getComment());
					}else if(holder.getName().equals(COMMENT_IN_RDBMS)){
						right_so.setCommentInRDBMS(left_so.getCommentInRDBMS());
					}else if(holder.getName().equals(NOTES)){
						right_so.setNotes(left_so.getNotes());
					}
				}
			}
			// Set after the loop, so the right object's dirty flag is taken from isDirty() once
			// all selected values have been copied.
			right_so.setDirty(isDirty());
		}
	}
	
	@Override
	public String getID() {
		if(left_so != null && right_so != null){
			// Joins both IDs, so left "A1" and right "B2" give "A1B2". When only one side exists,
			// that side's ID alone is returned.
			return left_so.getObjectID() + right_so.getObjectID();
		} else if(left_so != null){
			return left_so.getObjectID();
		} else if(right_so != null){
			return right_so.getObjectID();
		} else {
			return "null";
		}
	}
	
	@Override
	protected boolean hasToBeRename() {
		return false;
	}
	
	@Override
	protected boolean hasToBeDrop() {
		// A drop is reported only when the object exists on the right and not on the left.
		if(left_so == null && right_so != null){
			return true;
		}else{
			return false;
		}
	}

	public void setDroped(boolean isDroped) {
		this.isDroped = isDroped;
	}

	public boolean isDroped() {
		return isDroped;
	}
}
