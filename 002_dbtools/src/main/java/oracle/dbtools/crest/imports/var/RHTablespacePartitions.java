package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.IndexPartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * RowHandler to build Storage DB2 Partition and IndexPartition objects 
 */
public class RHTablespacePartitions extends RowHandler {
	public static final String OBJECT_TYPE = "PARTITIONS";
	
	private static final Logger LOGGER = new Logger(RHTablespacePartitions.class);
	
	/**
	 * Constructor
	 * 
	 * @param design design
	 * @param fields TablespacePartitions fields
	 * @param selectedLines selected lines
	 * @param createdObjects created objects
	 * @param warnings warnings
	 */
	public RHTablespacePartitions(Design design, 
			Fields fields, List selectedLines, Map createdObjects, 
			List lines, List handledLines, Map fieldConstants, List importedObjects, List warnings) {
		
		super(design, fields, selectedLines, createdObjects, lines, handledLines, fieldConstants, importedObjects, warnings);
	}

	/*
	 * Method which handles the lines including this objecttype.
	 * Lines which can be created are stored to be used in next handle.
	 * Lines which cannot be created are forwarded to next rowhandler to handle.
	 * 
	 * @param line the line
	 */
	public void read(VarFileLine line) {
		
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addSelectedLine(line);
		}
		else
			nextRead(line);
	}
	
	/*
	 * Returns a list of all the objecttypes which are read/handled by this rowhandler
	 * 
	 * @return list of strings with all the types
	 */
	public List getAllTypes() {
		
		List allTypes = new ArrayList();
		allTypes.add(OBJECT_TYPE);
		
		return allTypes;
	}
	
	/*
	 * Method which creates Partition and IndexPartition objects.
	 * 
	 * @param line the line which need to be handled
	 * @param errorOccurred already an error occurred on this design
	 */
	public void handle(VarFileLine line, boolean errorOccurred) {
		
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE))
			createPartitions(line);
		else
			nextHandler(line, errorOccurred);
	}
	
	/**
	 * Builds either a tablespace Partition or an IndexPartition from one PARTITIONS line. A
	 * tablespace key takes precedence; when neither key resolves to a created object, or no DB2 v7
	 * storage design exists for the selected site, nothing is created and the line stays selected.
	 */
	private void createPartitions(VarFileLine line) {
		
		// get tablespace and index for this partition
		TableSpaceDB2 tableSpace = (TableSpaceDB2) getCreatedObject(getField(line, "TABLESPACE_PART_TABLESPACE_KEY"));
		Index index = (Index) getCreatedObject(getField(line, "TABLESPACE_PART_INDEX_KEY"));
		RDBMSSite selectedRDBMSSite = getDesign().getSelectedRDBMSSite();
		StorageDesignDB2v70 storageDesign = (StorageDesignDB2v70) getDesign().getStorageDesign(selectedRDBMSSite);
		
		// only handle tablespace partitions for the active storage system
		if (storageDesign != null) {
			
			// tablespace partitions
			if (tableSpace != null) {
				// create partition
				PartitionDB2 partition = storageDesign.getPartitionSet().createPartition();
				partition.setTableSpace(tableSpace);
				
				// create storage template
				StorageTemplateDB2 storageTemplate = storageDesign.getStorageTemplateSet().createStorageTemplate();
				partition.setStorageTemplate(storageTemplate);
				
				// fill partition
				fillPartNumber(line, partition, null);
				fillCommont(line, partition);
				fillCompressed(line, partition);
				
				// fill storage template
				fillEraseRule(line, storageTemplate);
				fillFreepage(line, storageTemplate);
				fillPercentageFree(line, storageTemplate);
				fillPrimaryQuantity(line, storageTemplate);
				fillSecundaryQuantity(line, storageTemplate);
				
				// set storagetemplate to storagegroup or vcat
				StorageGroupDB2 storageGroup = (StorageGroupDB2) getCreatedObject(getField(line, "TABLESPACE_PART_STORAGEGROUP_KEY"));
				VCatDB2 vCat = (VCatDB2) getCreatedObject(getField(line, "TABLESPACE_PART_VCAT_KEY"));
				
				// A storage group wins over a VCAT; when both keys resolve, the VCAT is ignored,
				// and when neither does the template keeps no storage target.
				if (storageGroup != null)
					storageTemplate.setStorageGroup(storageGroup);
				else if (vCat != null)
					storageTemplate.setVCat(vCat);
				
				// store created object
				addCreatedObject(getField(line, "general_id"), partition);
				
				// reuse an equal template if one already exists
				removeSelectedLine(line);
				// The freshly created template is compared against existing ones; when an equal
				// template is found the partition is repointed to it, so identical storage
				// settings end up shared. This runs after all fill steps, because equality depends
				// on the filled values.
				StorageTemplateDB2 newTemplate = storageDesign.getStorageTemplateSet().removeIfExistEqual(partition.getStorageTemplate());
				if (newTemplate != partition.getStorageTemplate())
					partition.setStorageTemplate(newTemplate);
			}
			
			// index partitions
			else if (index != null) {
				// create indexpartition
				IndexPartitionDB2 indexPartition = storageDesign.getIndexPartitionSet().createIndexPartition();
				// The index partition refers to the index through its storage proxy, looked up by
				// the index object ID, not through the Index itself.
				indexPartition.setIndex((IndexProxyDB2) storageDesign.getIndexProxySet().getProxy(index.getObjectID()));
				
				// create storage template
				StorageTemplateDB2 storageTemplate = storageDesign.getStorageTemplateSet().createStorageTemplate();
				indexPartition.setStorageTemplate(storageTemplate);
				
				// fill indexpartition
				fillPartNumber(line, null, indexPartition);
				fillPartConstants(line, indexPartition);
				
				// fill storage template
				fillEraseRule(line, storageTemplate);
				fillFreepage(line, storageTemplate);
				fillPercentageFree(line, storageTemplate);
				fillPrimaryQuantity(line, storageTemplate);
				fillSecundaryQuantity(line, storageTemplate);
				
				// store created object
				addCreatedObject(getField(line, "general_id"), indexPartition);
				
				// reuse an equal template if one already exists
				removeSelectedLine(line);
				StorageTemplateDB2 newTemplate = storageDesign.getStorageTemplateSet().removeIfExistEqual(indexPartition.getStorageTemplate());
				if (newTemplate != indexPartition.getStorageTemplate())
					indexPartition.setStorageTemplate(newTemplate);
			}
		}
	}
	
	/**
	 * Exactly one of partition and indexPartition is expected to be non-null. A non-numeric part
	 * number leaves the number unset and only adds a warning; the import goes on.
	 */
	private void fillPartNumber(VarFileLine line, PartitionDB2 partition, IndexPartitionDB2 indexPartition) {
		try {
			int partNumber = Integer.parseInt(getField(line, "TABLESPACE_PART_NUMBER"));
			
			if (partition != null)
				partition.setPartNumber(partNumber);
			else if (indexPartition != null)
				indexPartition.setPartNumber(partNumber);
		}
		catch (NumberFormatException ex) {
			// The message names fillDeletePercentage although this method parses the part number.
			StringBuffer errorMessage = new StringBuffer("wrong format in RHTablespacePartitions.fillDeletePercentage :");
			errorMessage.append(ex.getMessage());
			LOGGER.error(errorMessage.toString(), ex);
			
			String partitionName = partition != null ? partition.getName()
					: (indexPartition != null ? indexPartition.getName() : null);
			String warning = new String("Wrong PART NUMBER format for partition " + partitionName);
			importLog.addWarning(warning);	
		}
	}
	
	/**
	 * Looks through the selected TEXT lines for the one whose general_id matches this line's
	 * TABLESPACE_PART_TEXT value, case-insensitively. If several match, the last one wins; if none
	 * match, the comment stays unset.
	 */
	private void fillCommont(VarFileLine line, PartitionDB2 partition) {
		// id of the TEXT line holding the comment
		String comments = getField(line, "TABLESPACE_PART_TEXT");
		
		// find corresponding TEXT line for this partition and get its comment
		List allSelLines = getAllSelectedLines();
		for (Iterator it=allSelLines.iterator(); it.hasNext();) {
			VarFileLine lineTemp = (VarFileLine) it.next();
			if (lineTemp.getType().equalsIgnoreCase(RHText.OBJECT_TYPE)) {
				String currentId = getField(lineTemp, "general_id");
				if (currentId.equalsIgnoreCase(comments)) {
					String comment = getField(lineTemp, "text_comment");
					
					partition.setCommentInRDBMS(comment);
					partition.setComment(comment);
				}
			}
		}
	}
	
	private void fillCompressed(VarFileLine line, PartitionDB2 partition) {
		String lineValue = getField(line, "TABLESPACE_PART_COMPRESSED");
		
		// Only the value "1" (surrounding spaces allowed) turns compression on; any other value
		// leaves the default.
		if (lineValue.trim().equals("1"))
			partition.setCompress(true);
	}
	
	private void fillEraseRule(VarFileLine line, StorageTemplateDB2 storageTemplate) {
		String lineValue = getField(line, "TABLESPACE_PART_ERASE_RULE");
		
		// Unlike the compressed flag, the value is not trimmed, so " 1" does not set the erase
		// rule.
		if (lineValue.equals("1"))
			storageTemplate.setSgErase(true);
	}
	
	private void fillFreepage(VarFileLine line, StorageTemplateDB2 storageTemplate) {
		try {
			int freePage = Integer.parseInt(getField(line, "TABLESPACE_PART_FREEPAGE"));
			
			// Only values from 1 to 255 are taken; 0, negatives and 256 or more keep the template
			// default without a warning.
			if ((freePage > 0) && (freePage < 256))
				storageTemplate.setFreePage(freePage);
		}
		catch (NumberFormatException ex) {
			StringBuffer errorMessage = new StringBuffer("wrong format in RHTablespacePartitions.fillFreepage :");
			errorMessage.append(ex.getMessage());
			LOGGER.error(errorMessage.toString(), ex);
			
			String warning = new String("Wrong FREE PAGE format for storage template " + storageTemplate.getName());
			importLog.addWarning(warning);	
		}
	}
	
	private void fillPercentageFree(VarFileLine line, StorageTemplateDB2 storageTemplate) {
		try {
			int pctFree = Integer.parseInt(getField(line, "TABLESPACE_PART_PCTFREE"));
			
			// Zero and negatives keep the default, so a PCTFREE of 0 cannot be imported.
			if (pctFree > 0)
				storageTemplate.setPctFree(pctFree);
		}
		catch (NumberFormatException ex) {
			StringBuffer errorMessage = new StringBuffer("wrong format in RHTablespacePartitions.fillPercentageFree :");
			errorMessage.append(ex.getMessage());
			LOGGER.error(errorMessage.toString(), ex);
			
			String warning = new String("Wrong PERCENTAGE FREE format for storage template " + storageTemplate.getName());
			importLog.addWarning(warning);	
		}
	}
	
	private void fillPrimaryQuantity(VarFileLine line, StorageTemplateDB2 storageTemplate) {
		try {
			int priQuantity = Integer.parseInt(getField(line, "TABLESPACE_PART_PRIQTY"));
			
			// Zero is accepted here, unlike free page and percentage free; only negatives are
			// skipped.
			if (priQuantity > -1)
				storageTemplate.setSgPriqty(priQuantity);
		}
		catch (NumberFormatException ex) {
			StringBuffer errorMessage = new StringBuffer("wrong format in RHTablespacePartitions.fillPrimaryQuantity :");
			errorMessage.append(ex.getMessage());
			LOGGER.error(errorMessage.toString(), ex);
			
			String warning = new String("Wrong PRIMARY QUANTITY format for storage template " + storageTemplate.getName());
			importLog.addWarning(warning);	
		}
	}
	
	private void fillSecundaryQuantity(VarFileLine line, StorageTemplateDB2 storageTemplate) {
		try {
			int secQuantity = Integer.parseInt(getField(line, "TABLESPACE_PART_SECQTY"));
			
			// Same rule as the primary quantity: zero or more is stored, negatives are skipped.
			if (secQuantity > -1)
				storageTemplate.setSgSeqty(secQuantity);
		}
		catch (NumberFormatException ex) {
			StringBuffer errorMessage = new StringBuffer("wrong format in RHTablespacePartitions.fillSecundaryQuantity :");
			errorMessage.append(ex.getMessage());
			LOGGER.error(errorMessage.toString(), ex);
			
			String warning = new String("Wrong SECONDARY QUANTITY format for storage template " + storageTemplate.getName());
			importLog.addWarning(warning);	
		}
	}
	
	/**
	 * Joins the PARTITION_BOUNDARY values whose PARTID matches this line's general_id into one
	 * string, in selected-line order. For example, boundaries 10 and 20 give "10, 20". With no
	 * match, an empty string is set.
	 */
	private void fillPartConstants(VarFileLine line, IndexPartitionDB2 indexPartition) {
		// get id of lines which are part of this indexPartition
		String id = getField(line, "general_id");
		// collected boundary values
		StringBuffer comments = new StringBuffer();
		
		// loop through all selectedLines
		for (Iterator it=getAllSelectedLines().iterator(); it.hasNext();) {
			VarFileLine currentLine = (VarFileLine) it.next();
			
			if (currentLine.getType().equalsIgnoreCase("PARTITION_BOUNDARY")) {
				// check if the boundary belongs to this partition
				String currentID = getField(currentLine, "PARTITION_BOUNDARY_PARTID");
				
				if (id.equalsIgnoreCase(currentID)) {
					if (comments.length() > 0)
						comments.append(", ");
					
					// read value of index constant
					comments.append(getField(currentLine, "PARTITION_BOUNDARY_VALUE"));
				}
			}
		}
		
		// set partition constant
		indexPartition.setPartConstants(comments.toString());
	}
}
