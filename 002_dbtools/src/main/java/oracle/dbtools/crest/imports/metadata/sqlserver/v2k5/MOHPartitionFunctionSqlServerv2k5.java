/*
 * Imports SQL Server partition functions and the partition schemes built on them into the storage
 * design, reading the sys catalog views of each non-null database. For every
 * sys.partition_functions row, initPartitionFunctions creates a function object and then fills in
 * its input data type, its boundary values and the schemes that use it. Each scheme then gets its
 * filegroup mapping. The boundaryValues list is shared between steps: initDataType and
 * initBoundaryValues clear it, initBoundaryValues refills it, and initMapping reads it. Boundaries
 * must therefore be loaded before the schemes of the same function. Each query is prefixed with
 * USE of the database name, and SQL errors are logged, after which that step reads no rows.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver.v2k5;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHandlerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FileGroupSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionFunctionSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionSchemeSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHPartitionFunctionSqlServerv2k5
	extends MOHandlerSqlServer {

	private StorageDesignSqlServerv2k5 storage;
	private DataBaseSqlServerv2k5 database;
	/**
	 * Raw boundary values of the function currently being imported, in boundary_id order; consumed
	 * by initMapping.
	 */
	private List boundaryValues = new ArrayList();
	private static final Logger LOGGER = new Logger(MOHPartitionFunctionSqlServerv2k5.class);

	public MOHPartitionFunctionSqlServerv2k5(AbstractDBMExtractionHandler metadataExtractionHandler,
										 ApplicationView applicationView) {
		super(metadataExtractionHandler, applicationView);
	}

	@Override
	public String getType() {
		return null;
	}

	@Override
	public void generate(Connection connection, List list,
						 ImportLogger importLogger) throws Exception {
		// Only a StorageDesignSqlServerv2k5 is handled; any other design is left unchanged.
		if (getStorageDesign() instanceof StorageDesignSqlServerv2k5) {
			storage = (StorageDesignSqlServerv2k5)getStorageDesign();

			for (Iterator iter = storage.getDataBaseSet().iterator();
				 iter.hasNext(); ) {
				database = (DataBaseSqlServerv2k5)iter.next();
				// Null-instance placeholders are skipped.
				if (!database.isNullInstance()) {
					initPartitionFunctions(connection, importLogger);
				}
			}
		}
	}

	private void initPartitionFunctions(Connection connection, ImportLogger importLogger)throws Exception{

		String name;
		String functionId;
		String partitionNumber;

		PartitionFunctionSqlServerv2k5 partitionFunction;

		Statement st;
		ResultSet rs = null;
		String use;

		// Created outside the try, so failure here propagates rather than being logged.
		st = connection.createStatement();
		String catalog = database.getName();

		try{
		StringBuffer sb = new StringBuffer();
		sb.append("USE").append(' ').append(catalog).append(' ');
		sb.append("SELECT").append(' ');
		sb.append("name, function_id, fanout part_number, ");
		sb.append("boundary_value_on_right ");
		sb.append("FROM").append(' ');
		sb.append("sys.partition_functions");


		use = sb.toString();
		rs = st.executeQuery(use);
		}catch (SQLException e) {
			LOGGER.error("MOHPartitionFunctionSqlServerv2k5.initPartitionFunctions():",e);
		}

		if (rs != null) {

			while (rs.next()) {

				name = rs.getString(1);
				functionId = rs.getString(2);
				// Despite its name, this reads column 4, boundary_value_on_right, not the fanout
				// column.
				partitionNumber = rs.getString(4);

				partitionFunction =
						(PartitionFunctionSqlServerv2k5)storage.getPartitionFunctionSet().createPartitionFunction();
				partitionFunction.setName(name);
				partitionFunction.setDatabase(database);
				stampModelObject(partitionFunction, database, name);

				// The value "1" means boundaries belong to the right-hand partition, so the range
				// type becomes RIGHT. Otherwise the range type is not set here.
				if(partitionNumber.equals("1")){
					partitionFunction.setRangeType("RIGHT");
                }

				// Order matters: initDataType clears boundaryValues, initBoundaryValues then fills
				// it for this function, and initPartitionSchemes passes it on to initMapping.
				initDataType(connection, partitionFunction, functionId);

				initBoundaryValues(connection, partitionFunction, functionId);

				initPartitionSchemes(connection, partitionFunction, functionId);


			}
		}

		if (st != null) {
			st.close();
		}

	}

	private void initPartitionSchemes(Connection connection, PartitionFunctionSqlServerv2k5 partitionFunction,
									  String functionId)throws Exception {

		String schemeName;
		String schemeId;

		PartitionSchemeSqlServerv2k5 partitionScheme;

		Statement st;
		ResultSet rs = null;
		String use;
		st = connection.createStatement();
		String catalog = database.getName();

		try{
		StringBuffer sb = new StringBuffer();
		sb.append("USE").append(' ').append(catalog).append(' ');
		sb.append("SELECT").append(' ');
		sb.append("name, data_space_id as partition_scheme_id ");
		sb.append("FROM").append(' ');
		sb.append("sys.partition_schemes ");
		// Type 'PS' limits data spaces to partition schemes, and function_id ties them to the
		// current function. The id is appended as text.
		sb.append("WHERE").append(" type = 'PS' ");
		sb.append("AND").append(" function_id = ");
		sb.append(functionId);

		use = sb.toString();
		rs = st.executeQuery(use);
		}catch (SQLException e) {
			LOGGER.error("MOHPartitionFunctionSqlServerv2k5.initPartitionSchemes():",e);
		}

		if (rs != null) {

			while (rs.next()) {

				schemeName = rs.getString(1);
				schemeId = rs.getString(2);

				partitionScheme =
						(PartitionSchemeSqlServerv2k5)storage.getPartitionSchemeSet().createPartitionScheme();

				partitionScheme.setName(schemeName);
				partitionScheme.setPartitionFunction(partitionFunction);

				stampModelObject(partitionScheme, database, schemeName);

				// Relies on boundaryValues still holding this function's boundaries.
				initMapping(connection, partitionScheme, schemeId);


			}
		}

		if (st != null) {
			st.close();
		}

	}

	private void initMapping(Connection connection, PartitionSchemeSqlServerv2k5 partitionScheme, String schemeId)
	throws Exception {

		String fgName;

		FileGroupSqlServerv2k5 fileGroup;

		Statement st;
		ResultSet rs = null;
		String use;
		st = connection.createStatement();
		String catalog = database.getName();

		// Filegroup names, one per destination, in destination_id order.
		List mappingTableList = new ArrayList();

		try{
		StringBuffer sb = new StringBuffer();
		sb.append("USE").append(' ').append(catalog).append(' ');
		sb.append("SELECT").append(' ');
		sb.append(" fg.name as fg_name, partition_scheme_id,destination_id,ds.data_space_id  ");
		sb.append("FROM").append(' ');
		sb.append("sys.destination_data_spaces ds,sys.filegroups fg ");
		sb.append("WHERE").append(" partition_scheme_id =  ").append(schemeId);
		sb.append("AND").append(
			" ds.data_space_id = fg.data_space_id  "
		);
		sb.append("order by partition_scheme_id, destination_id");

		use = sb.toString();
		rs = st.executeQuery(use);
		}catch (SQLException e) {
			LOGGER.error("MOHPartitionFunctionSqlServerv2k5.initMappingType():",e);
		}


		if (rs != null) {

			while (rs.next()) {
				fgName = rs.getString(1);
				mappingTableList.add(fgName);
			}
		}

		if (st != null) {
			st.close();
		}

		// With no destination rows, no mapping type or mapping is set.
		if (mappingTableList.size() > 0) {
			partitionScheme.setMappingType(getMappingType(mappingTableList));

			// For a single group, the first name is resolved against the database's filegroups. A
			// name not found there leaves the scheme without a filegroup.
			if(partitionScheme.isSingleFileGroupSelected()){// single group.
				String singleFGname = (String)mappingTableList.get(0);
				fileGroup =
						(FileGroupSqlServerv2k5)database.getFilegroups().getByName(singleFGname);
				if(fileGroup != null){
					partitionScheme.setSingleFileGroup(fileGroup);
				}
			}else{// multiple file group.

				//Get the boundary values, and assign the FG one by one.
				for(ListIterator iter = getBoundaryValues().listIterator();iter.hasNext();){
					String bvalue = (String)iter.next();
					partitionScheme.setMappingTable(bvalue);
					String fileGroupname = "";
				 	// nextIndex() minus one is the position of the value just returned by next().
				 	int index = iter.nextIndex()-1;
				 	if(index < mappingTableList.size())
						 fileGroupname = (String)mappingTableList.get(index);
					partitionScheme.setMappingTable(fileGroupname);
				}
				//MAXVALUE maps to the last file group.
				partitionScheme.setMappingTable("MAXVALUE");
				partitionScheme.setMappingTable((String)mappingTableList.get(mappingTableList.size()-1));
			}
		}
	}

	/**
	 * Compares every name with the first, because lastName is only ever reassigned to an equal
	 * value. [PRIMARY, PRIMARY] gives SINGLE FILE GROUP, and [FG1, FG2] gives MULTIPLE FILE
	 * GROUPS. The list must be non-empty; initMapping checks its size first.
	 */
	private String getMappingType(List mappingTableList){
		String lastName = (String)mappingTableList.get(0);
		for(Iterator it = mappingTableList.iterator();it.hasNext();){
			String thisName = (String)it.next();
			if(!lastName.equals(thisName)){
				return "MULTIPLE FILE GROUPS";
			}else{
				lastName = thisName;
			}
		}

		return "SINGLE FILE GROUP";
	}

	private void initBoundaryValues(Connection connection, PartitionFunctionSqlServerv2k5 partitionFunction,
										  String functionId)throws Exception{
		// Cleared so boundaries of a previously imported function are not mapped onto this one's
		// schemes.
		getBoundaryValues().clear();
		Object boundaryValue;

		Statement st;
		ResultSet rs = null;
		String use;
		st = connection.createStatement();
		String catalog = database.getName();

		try{
		StringBuffer sb = new StringBuffer();
		sb.append("USE").append(' ').append(catalog).append(' ');
		sb.append("SELECT").append(' ');
		// The value is cast to varchar so that every boundary arrives as text regardless of the
		// function's parameter type.
		sb.append("function_id, boundary_id, parameter_id, cast(value as varchar) as b_value ");
		sb.append("FROM").append(' ');
		sb.append("sys.partition_range_values ");
		sb.append("WHERE").append(' ');
		sb.append("function_id = ").append(functionId);
		sb.append(" order by ").append("boundary_id");

		use = sb.toString();
		rs = st.executeQuery(use);
		}catch (SQLException e) {
			LOGGER.error("MOHPartitionFunctionSqlServerv2k5.initBoundaryValues():",e);
		}

		if (rs != null) {

			while (rs.next()) {

				boundaryValue = rs.getObject(4);
				// Kept in the shared list for initMapping, and also written to the function.
				addBoundaryValues(boundaryValue);
				partitionFunction.setBoundaryValues(boundaryValue.toString());
				// Each boundary value is followed by an empty-string entry on the function.
				partitionFunction.setBoundaryValues("");

			}
		}

		if (st != null) {
			st.close();
		}


	}

    private void initDataType(Connection connection, PartitionFunctionSqlServerv2k5 partitionFunction,
									  String functionId)throws Exception{
		// Also clears the shared list; initBoundaryValues repopulates it afterwards.
		getBoundaryValues().clear();
		String dataname;
		int max_len,precision,scale;


		Statement st;
		ResultSet rs = null;
		String use;
		st = connection.createStatement();
		String catalog = database.getName();

		try{
		StringBuffer sb = new StringBuffer();
		sb.append("USE").append(' ').append(catalog).append(' ');
		sb.append("SELECT").append(' ');
		sb.append("t.name datatype,par.max_length, par.precision,par.scale ");
		sb.append("FROM").append(' ');
		sb.append("sys.partition_parameters par, sys.types t ");
		sb.append("WHERE").append(' ');
		sb.append("function_id = ").append(functionId);
		sb.append(" and par.system_type_id = t.system_type_id ");


		use = sb.toString();
		rs = st.executeQuery(use);
		}catch (SQLException e) {
			LOGGER.error("MOHPartitionFunctionSqlServerv2k5.initBoundaryValues():",e);
		}

		// Only the first row is read, giving a single input type per function.
		if (rs != null && rs.next()) {

				dataname = rs.getString(1);
				max_len = rs.getInt(2);
				precision = rs.getInt(3);
				scale = rs.getInt(4);

				// A nonzero precision wins over max_length; for example decimal with precision 10
				// and scale 2 gives "decimal(10,2)", and varchar with length 20 gives "varchar(20)".
				if(precision == 0 && max_len != 0){
					dataname = dataname + "("+max_len+")";
				}else
				if(precision != 0){
					dataname = dataname + "("+precision;
					// A zero scale is omitted; for example, precision 10 with scale 0 gives
					// "(10)". When precision and max_length are both zero, the bare type name is
					// kept.
					if(scale != 0){
					 	dataname = dataname + "," + scale;
					}
					dataname = dataname + ")";
				}

				partitionFunction.setInputType(dataname);
		}

		if (st != null) {
			st.close();
		}


	}

	/**
	 * Returns the field itself, so callers that change it change the shared state.
	 */
	public List getBoundaryValues() {
		return boundaryValues;
	}

	/**
	 * Appends in call order, which is boundary_id order when called from initBoundaryValues.
	 */
	public void addBoundaryValues(Object b_value) {
		this.boundaryValues.add(b_value);
	}

}
