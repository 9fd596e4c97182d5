/*
 * Checks that no column named in an Oracle list partition's column list has a type from a fixed
 * set of type names. doCheck splits the comma-separated column list, resolves each name to a
 * column proxy of the partitioned table through getColumn, and tests the column's type name with
 * checkDataType. Offending columns are gathered into one failure message; a list with no tokens
 * passes with its own message.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRPartitionListColumnsTypeOracle extends AbstractDRStorageDesign {
	private final String RULE_ID =  "D641DC9A-8E7D-1E68-2D0F-366BA58C139E";
	private static final String[] DATA_TYPE={"ROWID","UROWID","LONG","BLOB",
        								"CLOB","NCLOB","BFILES"};//includes all data types not supported
	/**
	 * Built from DATA_TYPE on the first checkDataType call and then reused; being static, it is
	 * shared by all instances.
	 */
	private static Set dataTypeSet=null;
	
	public DRPartitionListColumnsTypeOracle(StorageDesign storageDesign) {
		super(storageDesign);
		setName(Messages.getString("DRPartitionListColumnsTypeOracle.CheckPartitionListColumnsType")); //$NON-NLS-1$
        setDescription(Messages.getString("DRPartitionListColumnsTypeOracle.DataTypeCanNotBe")); //$NON-NLS-1$
	}

	/**
	 * @return the dataType
	 */
	public static String[] getDataTypes() {
		return DATA_TYPE;
	}
	
	/**
	 * Matching is exact and case-sensitive: BLOB is found, but blob is not.
	 */
	private boolean checkDataType(String dataType){
		boolean found = false;
		if(dataTypeSet==null){
			dataTypeSet = new HashSet();
			dataTypeSet.addAll(Arrays.asList(getDataTypes()));
		}
        if(dataTypeSet.contains(dataType)){
        	found = true;
        }
		return found;
	}
	
	/**
	 * Column proxies are matched by long name in the form table.column, ignoring case; for table
	 * EMP and token id the target is EMP.id, which also matches a proxy named emp.ID. Returns null
	 * when nothing matches, and doCheck then skips that token without comment.
	 */
	private ColumnProxyOracle getColumn(String colName, PartitionListOracle pListOracle){
		ColumnProxy[] columnProxies = pListOracle.getTable().getColumnProxies();
		String tableName = pListOracle.getTable().getName();
		String qualifiedTableName = new StringBuffer(tableName).append('.').append(colName).toString();
		for (int i = 0; i < columnProxies.length; i++) {
			ColumnProxy proxy = columnProxies[i];
			if(qualifiedTableName.equalsIgnoreCase(proxy.getLongName())){
				return (ColumnProxyOracle)proxy;
			}
		}
		return null;
	}

	public CheckResult doCheck(Object object) {
		PartitionListOracle pListOracle = (PartitionListOracle)object;
		StringTokenizer st = new StringTokenizer(pListOracle.getColumnList(),",");
		StringBuffer buffer = new StringBuffer();
		if(st.hasMoreTokens()){
			while (st.hasMoreTokens()) {
				String colName = st.nextToken().trim();
				ColumnProxyOracle column = getColumn(colName, pListOracle);
				if(column!=null){
					if(checkDataType(column.getDataType().getName())){
						// Each hit appends the column name, a colon, the data type object's string
						// form and a space, so the buffer stays empty only when no column matched
						// the set.
						buffer.append(colName).append(':').append(column.getDataType()).append(' ');
					}
				}
			}
			if(!("".equalsIgnoreCase(buffer.toString()))){
				return CheckResult.createFailed(object, this, new StringBuffer(Messages.getString("DRPartitionListColumnsTypeOracle.PartitionListContainsColumnsWithWrongDataType")).append("(").append(buffer).append(").").toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}else{
				return CheckResult.createOk(object, this, getDescription());
			}
		}else{
			return CheckResult.createOk(object, this, Messages.getString("DRPartitionListColumnsTypeOracle.PartitionListDoesNotContainsAnyColumns")); //$NON-NLS-1$
		}
	}

	public int getType() {
		return 0;
	}

	public String getRuleId() {
		return RULE_ID;
	}

}
