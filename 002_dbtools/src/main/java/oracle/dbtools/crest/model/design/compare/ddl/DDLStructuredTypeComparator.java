/*
 * Compares a source and a target structured type through name, comments and notes rows, and can
 * fill a row showing the order of the type's elements. The constructor reads the storage design
 * from the source type before building rows, because every element string uses its name
 * formatting. When a comparison tree node is set, the order checks and the left element list come
 * from that node's children; otherwise the two types' element arrays are compared directly.
 * Display names wrap the type names in localized message patterns.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class DDLStructuredTypeComparator extends PropertiesComparator {

	private StructuredType sourceType;
	private StructuredType targetType;
	private CompareRelationalModels selectionObject;
	private StorageDesign storageDesign;

	public DDLStructuredTypeComparator(StructuredType sourceType,
			StructuredType targetType) {
		super(sourceType, targetType);
		this.sourceType = sourceType;
		this.targetType = targetType;
		storageDesign = sourceType.getDesign().getStorageDesign(
				sourceType.getSelectedRDBMSSite());
		initPropertiesList();
	}

	protected void initPropertiesList() {
		initNameProperty();
		initCommentsAndNotes();

	}

	@Override
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
		copyPropertiesFromStrTypeToStrType();
	}

	private void copyPropertiesFromStrTypeToStrType() {
		if (sourceType != null && targetType != null){
			for (EngPropertyHolder holder : (List<EngPropertyHolder>)propertiesList) {
				if (holder.isSelected()){

				}
			}
		}
	}

	/**
	 * Fills the STRUCTURED_TYPE row if one exists. With a left selection object, the left value
	 * lists the kept tree nodes, and the row's selected and modified flags are set or cleared
	 * together. Without one, the flags are only set when the order differs.
	 */
	public void presetTypeElemsOrder(){
		EngPropertyHolder propertyHolder = getPropertyHolderByName(STRUCTURED_TYPE);
		if (propertyHolder != null){
			if (getLeftSelectionObject() != null){
				propertyHolder.setRightValue(targetType != null ? getElementsToString(targetType) : "");
				// The nodes come from the field stored by setLeftSelectionObject, while the branch
				// itself is chosen by getLeftSelectionObject.
				CompareRelationalModels[] typeElemNodes = getTypeElemNodes(getSelectionObject());
				propertyHolder.setLeftValue(sourceType != null ? getElementsToString(typeElemNodes)
						: "");
				if (!equalElementsOrderNew(sourceType, targetType)){
					propertyHolder.setSelected(true);
					propertyHolder.setModified(true);
				} else{
					propertyHolder.setSelected(false);
					propertyHolder.setModified(false);
				}
			} else {
				propertyHolder.setLeftValue(sourceType != null ? getElementsToString(sourceType) : "");
				propertyHolder.setRightValue(targetType != null ? getElementsToString(targetType) : "");
				if (!equalElementsOrderNew(sourceType, targetType)){
					propertyHolder.setSelected(true);
					propertyHolder.setModified(true);
				}
			}
		}
	}
	
	/**
	 * Returns true when any node after position index has unchanged status; for statuses
	 * [UNCHANGED, NEW, UNCHANGED] and index 1 it returns true.
	 */
	private boolean isBeforeUnchangedElement(int index,
			CompareRelationalModels[] compareRelationalModels) {
		for (int i = index+1; i < compareRelationalModels.length; i++) {
			if (compareRelationalModels[i].getStatus() == ModelIdObjectSelection.STATE_UNCHANGED){
				return true;
			}
		}
		return false;
	}

	/**
	 * With tree nodes, the order counts as changed only when a new element comes before some
	 * unchanged one; [UNCHANGED, MODIFIED, NEW] stays equal. The type arguments are used only when
	 * there is no left selection object.
	 */
	private boolean equalElementsOrderNew(StructuredType sourceType2, StructuredType targetType2) {
		if (getLeftSelectionObject() != null){
			CompareRelationalModels[] compareRelationalModels = getTypeElemNodes(getSelectionObject());
			for (int i = 0; i < compareRelationalModels.length; i++) {
				CompareRelationalModels elem = compareRelationalModels[i];
				if (elem.getStatus() == ModelIdObjectSelection.STATE_NEW){
					if (isBeforeUnchangedElement(i, compareRelationalModels)){
						return false;
					}
				}else if (elem.getStatus() == ModelIdObjectSelection.STATE_UNCHANGED){

				}else if (elem.getStatus() == ModelIdObjectSelection.STATE_MODIFIED){

				}else{

				}
			}
			return true;
		}else{
			return equalElementsOrder(sourceType2, targetType2);
		}
	}

	/**
	 * A null side counts as equal, and pairs are checked only up to the shorter array, so extra
	 * elements on either side never cause a difference. A pair matches when the target-array
	 * element's imported ID equals the source-array element's object ID, and it counts as
	 * different only when both name and data type text differ. For example, source [a NUMBER, b
	 * DATE] against target [a VARCHAR2] returns true.
	 */
	private boolean equalElementsOrder(StructuredType sourceType2, StructuredType targetType2) {
		if (sourceType2 == null || targetType2 == null)
			return true;
		TypeElement[] srcTypeElem = sourceType2.getElements();
		TypeElement[] tgTypeElem = targetType2.getElements();
		for (int i = 0; i < srcTypeElem.length; i++) {
			if (i > tgTypeElem.length-1)
				return true;
			TypeElement tgElem = srcTypeElem[i];
			TypeElement srcElem = tgTypeElem[i];
			if (( srcElem.getImportedId() != null && tgElem.getObjectID().equals(srcElem.getImportedId()))){
			} else if (!srcElem.getName().equals(tgElem.getName())
					&& !srcElem.getDataType().toString().equals(tgElem.getDataType().toString())){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Keeps the element nodes under the type node's first child in tree order, dropping deleted
	 * nodes and new nodes that are not selected.
	 */
	private CompareRelationalModels[] getTypeElemNodes(CompareRelationalModels nodeStrType) {
		List childNodes = null;
		childNodes = new ArrayList();
		CompareRelationalModels compareModels = (CompareRelationalModels) nodeStrType.getChild(0);
		int numberOfChildren = compareModels.getNumberOfChildren();
		for (int i = 0; i < numberOfChildren; i++) {
			CompareRelationalModels child = (CompareRelationalModels) compareModels
			.getChild(i);
			if (child.getStatus() == ModelIdObjectSelection.STATE_DELETED){
				// deleted element nodes are skipped
			}else if (child.isSelected()
					&& child.getStatus() == ModelIdObjectSelection.STATE_NEW
					|| child.getStatus() != ModelIdObjectSelection.STATE_NEW) {
				childNodes.add(child);
			} 			
		}
		return (CompareRelationalModels[]) childNodes.toArray(new CompareRelationalModels[0]);
	}
	
	/**
	 * Joins formatted element names with "; " in the type's declared order, without data types; a
	 * type with no elements gives "".
	 */
	private String getElementsToString(StructuredType structType){
		boolean firstColumn = true;
		StringBuffer buffer = new StringBuffer();
		for (Iterator iterator = Arrays.asList(structType.getElements()).iterator(); iterator
		.hasNext();) {
			TypeElement elem = (TypeElement) iterator.next();
			if (firstColumn){
				buffer.append(storageDesign.getFormatedName(elem.getName()));
				firstColumn = false;
			}else{
				buffer.append("; ").append(storageDesign.getFormatedName(elem.getName()));
			} 			
		}
		return buffer.toString();
	}
	/**
	 * Gives the same output as the type-based version, but built from the given nodes, so it
	 * reflects the order and membership of the comparison tree.
	 */
	private String getElementsToString(CompareRelationalModels[] elemNodes){
		boolean firstColumn = true;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i< elemNodes.length; i++) {
			TypeElement elem = (TypeElement) elemNodes[i].getObject();
			if (firstColumn){
				buffer.append(storageDesign.getFormatedName(elem.getName()));
				firstColumn = false;
			}else{
				buffer.append("; ").append(storageDesign.getFormatedName(elem.getName()));
			} 			
		}
		return buffer.toString();
	}

	public CompareRelationalModels getSelectionObject() {
		return selectionObject;
	}

	public void setLeftSelectionObject(CompareRelationalModels selectionObject) {
		this.selectionObject = selectionObject;
	}

	/**
	 * The localized pattern receives the source type name as its argument; a null source also
	 * yields "".
	 */
	@Override
	public String getLeftName() {
		// SDO_GEOMETRY and XMLTYPE get no name
		if (sourceType != null
				&& !sourceType.getName().equalsIgnoreCase("SDO_GEOMETRY") //$NON-NLS-1$
				&& !sourceType.getName().equalsIgnoreCase("XMLTYPE")){ //$NON-NLS-1$
			return MessageFormat.format(Messages.getString("DDLStructuredTypeComparator.SourceStructureType"), sourceType.getName());
		}else{
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Unlike the left name, a target named SDO_GEOMETRY or XMLTYPE still gets a formatted name.
	 */
	@Override
	public String getRightName() {
		return targetType != null ? MessageFormat.format(Messages.getString("DDLStructuredTypeComparator.TargetStructureType"), targetType.getName()) : ""; //$NON-NLS-1$
	}
}
