/*
 * Extends the UDB v7.1 DDL selection tree for v8.1 storage designs. It adds sequences under each
 * schema node and under the node for schemaless objects, and staging tables under each table node.
 * Each hook lets the superclass build its children first, then scans the v8.1 design's sequence or
 * staging-table set. Owners are matched by object ID, ignoring case. Added sequences are also
 * passed to one shared list that is created on first use.
 */
package oracle.dbtools.crest.swingui.ddl.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.SequenceUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.StagingTableUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ddl.Messages;

public class DDLSelectionUDBv81 extends DDLSelectionUDBv71 {
	/**
	 * Both group labels are loaded once, when the class is initialized.
	 */
	private static final String STAGING_TABLES = Messages.getString("DDLSelectionUDBv81.StagingTables");
	private static final String SEQUENCES = Messages.getString("DDLSelectionUDBv81.Sequences");
	/**
	 * Stays null until the first call to getSequenceList.
	 */
	private List sequenceList;
	
	public DDLSelectionUDBv81(final StorageDesign design){
		super(design);
	}

	public DDLSelectionUDBv81(final StorageDesign storageDesign, final DesignPartView designPartView){
		super(storageDesign, designPartView);	
	}

	/**
	 * A Sequences group is added only when the schema owns at least one sequence. The sequence set
	 * is scanned twice, once for the size test and once for the items.
	 */
	protected void addSchemaDetails(SchemaUDB schema, final ModelIdObjectSelection objectSelection){
		super.addSchemaDetails(schema, objectSelection);
		if(getSequenceForSchema(schema).size()>0){
			addContainerObjects(SEQUENCES, objectSelection, getSequenceForSchema(schema), getSequenceList());
		}
	}
	
	/**
	 * After the superclass fills the schemaless node, each child named nameSchema (ignoring case)
	 * gets the sequences with no schema and is sorted again.
	 */
	protected void addNotAssignedToSchema(String nameSchema, ModelIdObjectSelection notAssignedSchemaSelection){
		super.addNotAssignedToSchema(nameSchema, notAssignedSchemaSelection);
		Iterator itNoSchema = notAssignedSchemaSelection.getChilds().iterator();
		while(itNoSchema.hasNext()){
			ModelIdObjectSelection schemaSelection = (ModelIdObjectSelection) itNoSchema.next();
			if(schemaSelection.getName().equalsIgnoreCase(nameSchema)){
				addContainerObjects(SEQUENCES, schemaSelection, getSequenceWithoutSchema(), getSequenceList());
				schemaSelection.sort();
			}
		}
	}
	
	/**
	 * Sequences with no schema are skipped here; getSequenceWithoutSchema collects them instead.
	 */
	private List getSequenceForSchema(SchemaUDB schema){
		List list = new ArrayList();
		// The cast requires the storage design to be a StorageDesignUDBv81.
		Iterator itSeq = ((StorageDesignUDBv81)getStorageDesign()).getSequenceSet().iterator();
		while(itSeq.hasNext()){
			SequenceUDB sequence = (SequenceUDB) itSeq.next();
			if(sequence.getSchema()!=null && sequence.getSchema().getObjectID().equalsIgnoreCase(schema.getObjectID())){
				list.add(sequence);
			}
		}
		return list;
	}
	private List getSequenceWithoutSchema(){
		List list = new ArrayList();
		Iterator itSeq = ((StorageDesignUDBv81)getStorageDesign()).getSequenceSet().iterator();
		while(itSeq.hasNext()){
			SequenceUDB sequence = (SequenceUDB) itSeq.next();
			if(sequence.getSchema()==null){
				list.add(sequence);
			}
		}
		return list;
	}
	/**
	 * Staging tables are added through addObjects, which takes no collecting list, unlike
	 * sequences.
	 */
	protected void addTableProxyDetails(TableProxyUDB tableProxy, final ModelIdObjectSelection objectSelection){
		super.addTableProxyDetails(tableProxy, objectSelection);
		if(getStagingTablesForTable(tableProxy).size()>0){
			addObjects(STAGING_TABLES, objectSelection, getStagingTablesForTable(tableProxy));
		}
	}

	/**
	 * Staging tables with no table are skipped; the others match when their table's object ID
	 * equals the proxy's, ignoring case.
	 */
	private List getStagingTablesForTable(TableProxyUDB tableProxy){
		List list = new ArrayList();
		Iterator itStagingTable = ((StorageDesignUDBv81)getStorageDesign()).getStagingTableSet().iterator();
		while(itStagingTable.hasNext()){
			StagingTableUDBv81 stagingTable = (StagingTableUDBv81) itStagingTable.next();
			if(stagingTable.getTable()!=null && stagingTable.getTable().getObjectID().equalsIgnoreCase(tableProxy.getObjectID())){
				list.add(stagingTable);
			}
		}
		return list;
	}
	
	/**
	 * Created on first call, then the same instance is returned every time, so every
	 * addContainerObjects call in this class receives one shared list.
	 */
	public List getSequenceList() {
		if(sequenceList==null){
			sequenceList = new ArrayList();
		}
		return sequenceList;
	}
}
