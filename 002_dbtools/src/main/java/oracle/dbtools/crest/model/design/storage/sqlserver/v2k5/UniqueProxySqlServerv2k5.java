/*
 * Holds SQL Server 2005 storage options for a unique-constraint proxy: lock settings, pad index,
 * fill factor, statistics recompute, duplicate-key handling, partition scheme and partitioning
 * column. It copies them into a matching proxy of another storage design. The pad index,
 * statistics and duplicate-key setters accept only values that pass ConstantsSqlServer's checks,
 * and fire a data change when they do. Fill factor accepts only 0 to 100. The lock and partition
 * setters store whatever they are given. copy acts only on a same-named proxy already in the
 * target.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ConstantsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionSchemeSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.UniquePropertyDialogSqlServerv2k5;

public class UniqueProxySqlServerv2k5 extends UniqueProxySqlServer {
	private String allowRowLocks = "ON";
	private String allowPageLocks = "ON";
	private String padIndex = "NO";
	/**
	 * Starts at 0; the setter keeps it within 0 to 100.
	 */
	private int fillFactor = 0;
	private String recomputeStatistics = "AUTO";
	private String ignoreDupKey = "NO";
	public static final String[] ON_OFF_CHOICES = new String[]{"ON", "OFF"};
	private PartitionSchemeSqlServer partitionScheme = null;
	private ColumnProxy partitioningColumn = null;
	
	public UniqueProxySqlServerv2k5(Design design, String objID, String typeID, StorageDesign sd) {
		super(design, objID, typeID, sd);
	}

	public UniqueProxySqlServerv2k5(Index index, StorageDesign sd) {
		super(index, sd);
	}
	
	/**
	 * A dialog opens only when none is already visible for this proxy.
	 */
	public void showPropertyDialog() {
        if( !isDialogVisible() ) {
            new UniquePropertyDialogSqlServerv2k5(getDesign().getAppView(), getStorageDesign(), this).show();
        }		
	}	

	public int getFillFactor() {
		return fillFactor;
	}
	
	public void setFillFactor(int fillFactor) {
		// Out-of-range values are dropped silently: 80 is stored, while 101 or -1 leave the old
		// value. This setter fires no change event in either case.
		if(fillFactor >= 0 && fillFactor <= 100){
			this.fillFactor = fillFactor;
		}
	}

	public String getPadIndex() {
		return padIndex;
	}
	
	public void setPadIndex(String padIndex) {
		// A rejected value keeps the old one and fires no change event.
		if(ConstantsSqlServer.checkYesNo(padIndex)){
			this.padIndex = padIndex;
			fireDataFieldChange();
		}
	}

	public String getRecomputeStatistics() {
		return recomputeStatistics;
	}
	
	public void setRecomputeStatistics(String recomputeStatistics) {
		// Accepted only when checkAutoNo passes; otherwise the old value stays and nothing fires.
		if(ConstantsSqlServer.checkAutoNo(recomputeStatistics)){
			this.recomputeStatistics = recomputeStatistics;
			fireDataFieldChange();
		}
	}

	public String getIgnoreDupKey() {
		return ignoreDupKey;
	}
	
	public void setIgnoreDupKey(String ignoreDupKey) {
		// Same rule as pad index: only values passing checkYesNo are stored and announced.
		if(ConstantsSqlServer.checkYesNo(ignoreDupKey)){
			this.ignoreDupKey = ignoreDupKey;
			fireDataFieldChange();
		}
	}
	
	public String getAllowPageLocks() {
		return allowPageLocks;
	}
	
	public void setAllowPageLocks(String allowPageLocks) {
		this.allowPageLocks = allowPageLocks;
	}

	public String getAllowRowLocks() {
		return allowRowLocks;
	}
	
	public void setAllowRowLocks(String allowRowLocks) {
		this.allowRowLocks = allowRowLocks;
	}
	
	public PartitionSchemeSqlServer getPartitionScheme(){
		return partitionScheme;
	}
	
	public void setPartitionScheme(PartitionSchemeSqlServer partitionScheme){
		this.partitionScheme = partitionScheme;
	}

	public ColumnProxy getPartitioningColumn(){
		return partitioningColumn;
	}
	
	public void setPartitioningColumn(ColumnProxy partitioningColumn){
		this.partitioningColumn = partitioningColumn;
	}

	public void copy(StorageDesign sd) {
		UniqueProxySqlServerv2k5 uniqueProxyCopy = null;
		// Unlike the trigger copy, no unique proxy is created when the target has none with this
		// name, so nothing is copied. A raw proxy is not copied either.
		IndexProxy uniqueProxy = ((StorageDesignSqlServerv2k5) sd)
				.getUniqueProxySet().getByName(getName());
		if (uniqueProxy != null) {
			if (!isRawObject()) {
				uniqueProxyCopy = (UniqueProxySqlServerv2k5) uniqueProxy;
			}
		}

		if (uniqueProxyCopy != null) {
			uniqueProxyCopy.setName(getName());

			// copy the filegroup information.
			if (getFilegroup() != null) {
				// The filegroup is matched by name or created as a raw filegroup with the same
				// name; without a filegroup here, the copy's is left alone.
				FileGroupSqlServerv2k5 fgp = (FileGroupSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd)
						.getFileGroupSet().getByName(getFilegroup().getName());
				if (fgp == null) {
					fgp = (FileGroupSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd)
							.getFileGroupSet().createFileGroup();
					fgp.setName(getFilegroup().getName());
					fgp.setRawObject(true);

					uniqueProxyCopy.setFilegroup(fgp);
				} else
					uniqueProxyCopy.setFilegroup(fgp);
			}

			// copy the partition scheme information.
			if (getPartitionScheme() != null) {
				// The partition scheme is resolved like the filegroup: by name, or else a new raw
				// scheme with the same name.
				PartitionSchemeSqlServerv2k5 ps = (PartitionSchemeSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd)
						.getPartitionSchemeSet().getByName(
								getPartitionScheme().getName());
				if (ps == null) {
					ps = (PartitionSchemeSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd)
							.getPartitionSchemeSet().createPartitionScheme();
					ps.setName(getPartitionScheme().getName());
					ps.setRawObject(true);

					uniqueProxyCopy.setPartitionScheme(ps);
				} else 
					uniqueProxyCopy.setPartitionScheme(ps);
			}

			// copy the partition column information.
			if (getPartitioningColumn() != null) {
				// The partitioning column is matched by name in the target's column proxy set. If
				// absent, a proxy is created for the same relational column, given the name and
				// marked raw.
				ColumnProxySqlServerv2k5 pc = (ColumnProxySqlServerv2k5) ((ColumnProxySetSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd)
						.getColumnProxySet()).getByName(getPartitioningColumn()
						.getName());
				if (pc == null) {
					pc = (ColumnProxySqlServerv2k5) ((ColumnProxySetSqlServerv2k5) ((StorageDesignSqlServerv2k5) sd)
							.getColumnProxySet()).createProxy(getPartitioningColumn().getObject());
					pc.setName(getPartitioningColumn().getName());
					pc.setRawObject(true);

					uniqueProxyCopy.setPartitioningColumn(pc);
				} else 
					uniqueProxyCopy.setPartitioningColumn(pc);
			}

			// copy the index information.
			uniqueProxyCopy.setPadIndex(getPadIndex());
			uniqueProxyCopy.setFillFactor(getFillFactor());
			uniqueProxyCopy.setRecomputeStatistics(getRecomputeStatistics());
			uniqueProxyCopy.setIgnoreDupKey(getIgnoreDupKey());
			uniqueProxyCopy.setAllowRowLocks(getAllowRowLocks());
			uniqueProxyCopy.setAllowPageLocks(getAllowPageLocks());
			
			uniqueProxyCopy.setComment(getComment());
			uniqueProxyCopy.setCommentInRDBMS(getCommentInRDBMS());

			// The raw flag is cleared last, once every option has been copied.
			uniqueProxyCopy.setRawObject(false);
		}
	}	
}
