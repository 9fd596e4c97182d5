package oracle.dbtools.crest.imports.erwin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * @hidden
 */
public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x {

	// design and relational design
	private Design design;
	private RelationalDesign relational;

	/**
	 * Step passed to monitorProgress each time a model section begins.
	 */
	private static int PROGRESS_INCREMENT = 5;

	private String targetServer;
	private String targetVersion;
	private RDBMSType rdbmsType = null;
	private RDBMSSite rdbmsSite = null;
	private StorageDesignOracle oracleStorage = null;

	private boolean createLogical;
	private boolean createRelational;
	private String designName;

	/**
	 * Sorted maps that start empty and are replaced on each Entity_Groups start.
	 */
	private Map logicalObjects = new TreeMap();
	private Map relationalObjects = new TreeMap();
	private List logicalViews = new ArrayList();
	private List relationalViews = new ArrayList();
	private List logicalFKElements = new ArrayList();
	private List relationalFKElements = new ArrayList();

	// temps for holding intermediate objects
	private TempEntity tempEntity;
	private String tempEntityID;
	private TempAttribute tempAttribute;
	private String tempAttributeID;
	private TempKey tempKey;
	private String tempKeyID;
	private TempKeyMember tempKeyMember;
	private String tempKeyMemberID;
	private TempPhysicalStorage tempPhysicalStorage;
	private String tempPhysicalStorageID;
	private TempTrigger tempTableTrigger;
	private String tempTableTriggerID;
	private TempPartition tempPartition;
	private String tempPartitionID;
	private TempPartitionInfo tempPartitionInfo;
	private String tempPartitionInfoID;
	private TempSubPartitionInfo tempSubPartitionInfo;
	private String tempSubPartitionInfoID;

	/**
	 * Holds one subpartition spec while its child elements are read. The tablespace reference
	 * starts as "" and the value list starts empty, never null.
	 */
	private class TempSubPartitionInfo {
		private String id;
		private String name;
		private String subTablespaceRef;
		private List subPartitionValues;

		public TempSubPartitionInfo(String id, String name) {
			this.id = id;
			this.name = name;
			subTablespaceRef = "";
			subPartitionValues = new ArrayList();
		}

		public String getID() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setSubTablespaceRef(String subTablespaceRef) {
			this.subTablespaceRef = subTablespaceRef;
		}

		public String getSubTablespaceRef() {
			return subTablespaceRef;
		}

		/**
		 * Replaces the list, dropping any values added before this call.
		 */
		public void initSubPartitionValues() {
			subPartitionValues = new ArrayList();
		}

		public List getSubPartitionValues() {
			return subPartitionValues;
		}

		public String getSubPartitionValue(int index) {
			return (String) subPartitionValues.get(index);
		}

		public void addSubPartitionValue(String value) {
			subPartitionValues.add(value);
		}
	}

	/**
	 * Holds one key group member until its element ends. The attribute reference and sort order
	 * default to "" so readers never see null.
	 */
	private class TempKeyMember {
		private String id;
		private String name;
		private String attributeRef;
		private String sortOrder;

		public TempKeyMember(String id, String name) {
			this.id = id;
			this.name = name;
			attributeRef = "";
			sortOrder = "";
		}

		public String getID() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setAttributeRef(String attributeRef) {
			this.attributeRef = attributeRef;
		}

		public String getAttributeRef() {
			return attributeRef;
		}

		public void setSortOrder(String sortOrder) {
			this.sortOrder = sortOrder;
		}

		public String getSortOrder() {
			return sortOrder;
		}
	}

	/**
	 * Target_Server and Target_Server_Version end before their ModelEnvProps parent does, so both
	 * fields are already set when the mapping below runs. targetServer is dereferenced
	 * unconditionally.
	 */
	private void endModelEnvProps(String uri, String localName, String qName) throws SAXException {
		if (qName.equalsIgnoreCase("ModelEnvProps")) {
			this.rdbmsType = null;
			// Any Target_Server code other than these four leaves rdbmsType null, so no RDBMS site
			// is selected and no Oracle storage is opened.
			if (targetServer.equalsIgnoreCase("1075858978")) {
				if (targetVersion.equals("7")) {
					rdbmsType = StorageDesignDB2v70.RDBMS_TYPE;
				} else if (targetVersion.equals("8")) {
					rdbmsType = StorageDesignDB2v80.RDBMS_TYPE;
				} else {
					// An unlisted version string falls back to a default type for the family
					// rather than leaving rdbmsType null. The Oracle, SQL Server and UDB branches
					// below do the same.
					rdbmsType = StorageDesignDB2v80.RDBMS_TYPE;
				}
			} else if (targetServer.equalsIgnoreCase("1075858979")) {
				if (targetVersion.equals("9")) {
					rdbmsType = StorageDesignOraclev9i.RDBMS_TYPE;
				} else if (targetVersion.equals("10")) {
					rdbmsType = StorageDesignOraclev10g.RDBMS_TYPE;
				} else if (targetVersion.equals("11")) {
					rdbmsType = StorageDesignOraclev11g.RDBMS_TYPE;
				} else {
					rdbmsType = StorageDesignOraclev10g.RDBMS_TYPE;
				}
			} else if (targetServer.equalsIgnoreCase("1075859016")) {
				if (targetVersion.equals("8")) {
					rdbmsType = StorageDesignSqlServerv2k.RDBMS_TYPE;
				} else if (targetVersion.equals("9")) {
					rdbmsType = StorageDesignSqlServerv2k5.RDBMS_TYPE;
				} else {
					rdbmsType = StorageDesignSqlServerv2k.RDBMS_TYPE;
				}
			} else if (targetServer.equalsIgnoreCase("1075858977")) {
				if (targetVersion.equals("7")) {
					rdbmsType = StorageDesignUDBv71.RDBMS_TYPE;
				} else if (targetVersion.equals("8")) {
					rdbmsType = StorageDesignUDBv81.RDBMS_TYPE;
				} else {
					rdbmsType = StorageDesignUDBv71.RDBMS_TYPE;
				}
			}
			if(rdbmsType != null) {
				this.rdbmsSite = design.getFirstOfType(rdbmsType);
				//The imported storage is set as the one to use.
				design.setSelectedRDBMSSite(rdbmsSite);
				// The cast to StorageDesignOracle is only reached when the product name matches,
				// so other storage designs are never cast.
				if ("Oracle Database".equalsIgnoreCase(rdbmsType.getProductName())) {
					oracleStorage = (StorageDesignOracle) design.getStorageDesign(rdbmsSite);
					// Registers the storage with the relational design's factory and opens it, so
					// that the partition and storage data parsed later has a home.
					relational.getStorageDesignFactory().getSorageDesigns().add(oracleStorage);
					oracleStorage.setOpen(true);
				}
			}
		} else if (qName.equalsIgnoreCase("Target_Server")) {
			targetServer = getText();
		} else if (qName.equalsIgnoreCase("Target_Server_Version")) {
			targetVersion = getText();
		}
	}

	private void startModelProps(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equalsIgnoreCase("ModelProps")) {
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportModelProperties"), PROGRESS_INCREMENT);

			// Both outputs stay on unless a later Type element switches one off.
			createLogical = true;
			createRelational = true;

			// Initialise strings
			designName = ""; 
		}
	}

	private void endModelProps(String uri, String localName, String qName) throws SAXException {
		if (qName.equalsIgnoreCase("Name")) {
			designName = getText();
		} else if (qName.equalsIgnoreCase("Type")) {
			// A Type of "1" drops the relational output and "2" drops the logical one. Any other
			// value keeps both.
			if (getText().equalsIgnoreCase("1")) {
				createRelational = false;
			} else if (getText().equalsIgnoreCase("2")) {
				createLogical = false;
			}
		}
	}

	/**
	 * Each branch assumes its parent element has already started. For example, Attribute_Groups
	 * dereferences tempEntity, so it must be nested inside an Entity.
	 */
	private void startEntitiesAndAttributes(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equalsIgnoreCase("Entity_Groups")) {
			monitorProgress(Messages.getString("ERSAXParserv7x.ImportEntitiesAndAttributes"), PROGRESS_INCREMENT);
			// Every Entity_Groups start replaces these collections, discarding whatever an earlier
			// group collected.
			logicalObjects = new TreeMap();
			relationalObjects = new TreeMap();
			logicalViews = new ArrayList();
			relationalViews = new ArrayList();
			logicalFKElements = new ArrayList();
			relationalFKElements = new ArrayList();
		} else if (qName.equalsIgnoreCase("Entity")) {
			tempEntityID = attributes.getValue("id");
			tempEntity = new TempEntity(tempEntityID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Attribute_Groups")) {
			tempEntity.initAttributes();
		} else if (qName.equalsIgnoreCase("Attribute")) {
			tempAttributeID = attributes.getValue("id");
			tempAttribute = new TempAttribute(tempAttributeID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Key_Group_Groups")) {
			tempEntity.initKeys();
		} else if (qName.equalsIgnoreCase("Key_Group")) {
			tempKeyID = attributes.getValue("id");
			tempKey = new TempKey(tempKeyID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Key_Group_Member")) {
			tempKeyMemberID = attributes.getValue("id");
			tempKeyMember = new TempKeyMember(tempKeyMemberID, attributes.getValue("name"));
        } else if (qName.equalsIgnoreCase("Oracle_Physical_Storage_Groups")&& stack.search("Oracle_Partition_Description") == -1) {
			tempEntity.initPhysicalStorages();
		} else if (qName.equalsIgnoreCase("Oracle_Physical_Storage")&& stack.search("Oracle_Partition_Description") == -1) {
			tempPhysicalStorageID = attributes.getValue("id");
			tempPhysicalStorage = new TempPhysicalStorage(tempPhysicalStorageID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Trigger_Groups")) {
			tempEntity.initTriggers();
		} else if (qName.equalsIgnoreCase("Trigger")) {
			tempTableTriggerID = attributes.getValue("id");
			tempTableTrigger = new TempTrigger(tempTableTriggerID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Oracle_Range_Partition_Groups")) {
			tempEntity.initPartitions();
		} else if (qName.equalsIgnoreCase("Oracle_Range_Partition")) {
			tempPartitionID = attributes.getValue("id");
			// The third argument tags the partition kind: range is "1", list "2", hash "3" and
			// composite "4".
			tempPartition = new TempPartition(tempPartitionID, attributes.getValue("name"), "1");
		} else if (qName.equalsIgnoreCase("Oracle_Range_Partition_Info_Groups")) {
			tempPartition.initPartitionInfos();
		} else if (qName.equalsIgnoreCase("Oracle_Range_Partition_Info")) {
			tempPartitionInfoID = attributes.getValue("id");
			tempPartitionInfo = new TempPartitionInfo(tempPartitionInfoID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Oracle_List_Partition_Groups")) {
			tempEntity.initPartitions();
		} else if (qName.equalsIgnoreCase("Oracle_List_Partition")) {
			tempPartitionID = attributes.getValue("id");
			tempPartition = new TempPartition(tempPartitionID, attributes.getValue("name"), "2");
		} else if (qName.equalsIgnoreCase("Oracle_List_Partition_Info_Groups")) {
			tempPartition.initPartitionInfos();
		} else if (qName.equalsIgnoreCase("Oracle_List_Partition_Info")) {
			tempPartitionInfoID = attributes.getValue("id");
			tempPartitionInfo = new TempPartitionInfo(tempPartitionInfoID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Oracle_Hash_Partition_Groups")) {
			tempEntity.initPartitions();
		} else if (qName.equalsIgnoreCase("Oracle_Hash_Partition")) {
			tempPartitionID = attributes.getValue("id");
			tempPartition = new TempPartition(tempPartitionID, attributes.getValue("name"), "3");
			// Clears the info left by an earlier partition, so a hash partition without individual
			// partitions carries none.
			tempPartitionInfoID = "";
			tempPartitionInfo = null;
		} else if (qName.equalsIgnoreCase("Oracle_Individual_Hash_Partition_Groups")) {
			tempPartition.initPartitionInfos();
		} else if (qName.equalsIgnoreCase("Oracle_Individual_Hash_Partition")) {
			tempPartitionInfoID = attributes.getValue("id");
			tempPartitionInfo = new TempPartitionInfo(tempPartitionInfoID, attributes.getValue("name"));
		} else if (qName.equalsIgnoreCase("Oracle_Composite_Partition_Groups")) {
			tempEntity.initPartitions();
		} else if (qName.equalsIgnoreCase("Oracle_Composite_Partition")) {
			tempPartitionID = attributes.getValue("id");
			tempPartition = new TempPartition(tempPartitionID, attributes.getValue("name"), "4");
		} else if (qName.equalsIgnoreCase("Oracle_Subpartition_Spec_Groups")) {
			// tempPartitionInfo must already exist here. After an Oracle_Hash_Partition start it
			// is null until an Oracle_Individual_Hash_Partition begins.
			tempPartitionInfo.initSubPartitionInfos();
		} else if (qName.equalsIgnoreCase("Oracle_Subpartition_Spec")) {
			tempSubPartitionInfoID = attributes.getValue("id");
			tempSubPartitionInfo = new TempSubPartitionInfo(tempSubPartitionInfoID, attributes.getValue("name"));
		}
	}

}
