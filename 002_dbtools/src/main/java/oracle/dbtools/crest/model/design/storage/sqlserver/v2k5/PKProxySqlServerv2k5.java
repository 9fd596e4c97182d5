/*
 * Holds SQL Server v2k5 storage options for a primary-key index proxy: lock, padding, fill-factor,
 * statistics and duplicate-key settings, plus a filegroup, a partition scheme and a partitioning
 * column. The setters for padding, statistics and duplicate keys store a value only when a
 * ConstantsSqlServer check accepts it, and then fire a data-field change. The fill factor is
 * range-checked, and the lock settings are stored as given. copy pushes all of these onto an
 * existing proxy of the same name in another storage design, resolving each related object by name
 * there.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ConstantsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionSchemeSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.PKPropertyDialogSqlServerv2k5;

public class PKProxySqlServerv2k5 extends PKProxySqlServer
{
	/**
	 * Defaults for a new proxy. The two lock settings take their values from ON_OFF_CHOICES,
	 * though their setters do not check them.
	 */
	private String allowRowLocks = "ON";
	private String allowPageLocks = "ON";
	private String padIndex = "NO";
	/**
	 * Zero is the starting value; setFillFactor keeps it within 0 to 100.
	 */
	private int fillFactor = 0;
	private String recomputeStatistics = "AUTO";
	private String ignoreDupKey = "NO";
	
	public static final String[] ON_OFF_CHOICES = new String[] {"ON", "OFF"};
	
	/**
	 * Both start null, and copy skips each of them while it is null.
	 */
	private PartitionSchemeSqlServer partitionScheme = null;
	private ColumnProxy partitioningColumn = null;
	
	public PKProxySqlServerv2k5(Design design, String pkName, String physicalName, StorageDesign storageDesign)
	{
		super(design, pkName, physicalName, storageDesign);

	}
	
	public PKProxySqlServerv2k5(Index pk, StorageDesign storageDesign)
	{
		super(pk, storageDesign);

	}
	
	public void showPropertyDialog()
	{
		if (!isDialogVisible())
			new PKPropertyDialogSqlServerv2k5(getDesign().getAppView(), getStorageDesign(), this).show();
	}

	public int getFillFactor() {
		return fillFactor;
	}

	public void setFillFactor(int fillFactor) {
		// Values outside 0..100 are dropped without error: setFillFactor(150) keeps the old value,
		// while setFillFactor(100) stores 100. Neither case fires a change event.
		if (fillFactor < 0 || fillFactor > 100) 
		{
			return;
		}
		this.fillFactor = fillFactor;
	}
	
	public String getPadIndex() {
		return padIndex;
	}

	public void setPadIndex(String padIndex) {
		
		
		// Only a value that checkYesNo accepts is stored and announced; any other value leaves the
		// field unchanged and fires nothing.
		if (ConstantsSqlServer.checkYesNo(padIndex))
		{
			this.padIndex = padIndex;
			fireDataFieldChange();	
		}
	}
	
	public String getRecomputeStatistics() {
		return recomputeStatistics;
	}

	public void setRecomputeStatistics(String recomputeStatistics) {
		// Same pattern as setPadIndex, with checkAutoNo as the gate.
		if (ConstantsSqlServer.checkAutoNo(recomputeStatistics))
		{
			this.recomputeStatistics = recomputeStatistics;
			fireDataFieldChange();	
		}
	}

	public String getIgnoreDupKey() {
		return ignoreDupKey;
	}

	public void setIgnoreDupKey(String ignoreDupKey) {
		if (ConstantsSqlServer.checkYesNo(ignoreDupKey))
		{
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

	public PartitionSchemeSqlServer getPartitionScheme()
	{
		return partitionScheme;
	}

	public void setPartitionScheme(PartitionSchemeSqlServer partitionScheme)
	{
		this.partitionScheme = partitionScheme;
	}

	public ColumnProxy getPartitioningColumn()
	{
		return partitioningColumn;
	}

	public void setPartitioningColumn(ColumnProxy partitioningColumn)
	{
		this.partitioningColumn = partitioningColumn;
	}
	

	@Override
	public void copy(StorageDesign storageDesign) 
	{
		// Unlike the other copy methods here, this one creates nothing when the target has no
		// proxy of this name, so it only updates an existing proxy. A raw source copies nothing
		// either.
		PKProxySqlServerv2k5 pkion = null;
		
		IndexProxy foundPKProxy = ((StorageDesignSqlServerv2k5)storageDesign).getPKProxySet().getByName(getName());
		
		if(foundPKProxy != null)
		{
			if(!isRawObject())
			{
				pkion = (PKProxySqlServerv2k5)foundPKProxy;
			}
		}
		
		if (pkion != null)
		{
			pkion.setName(getName());
			pkion.setClustered(isClustered());
			// The filegroup, partition scheme and partitioning column are each matched by name in
			// the target. A missing one is replaced by a new raw object that carries just that
			// name.
			if (getFilegroup() != null) {
				FileGroupSqlServerv2k5 foundFileGroup = (FileGroupSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getFileGroupSet().getByName(getFilegroup().getName());
				if (foundFileGroup == null) {
					FileGroupSqlServerv2k5 fg = (FileGroupSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getFileGroupSet().createFileGroup();
					fg.setName(getFilegroup().getName());
					fg.setRawObject(true);
					pkion.setFilegroup(fg);	
				}
				else {
					pkion.setFilegroup(foundFileGroup);
				}
			}
			if (getPartitionScheme() != null) {
				PartitionSchemeSqlServerv2k5 foundPartitionScheme = (PartitionSchemeSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getPartitionSchemeSet().getByName(getPartitionScheme().getName());
				if (foundPartitionScheme == null) {
					PartitionSchemeSqlServerv2k5 ps = (PartitionSchemeSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getPartitionSchemeSet().createPartitionScheme();
					ps.setName(getPartitionScheme().getName());
					ps.setRawObject(true);
					pkion.setPartitionScheme(ps);	
				}
				else {
					pkion.setPartitionScheme(foundPartitionScheme);
				}
			}
			if (getPartitioningColumn() != null) {
				// A missing partitioning column is created through the column proxy set from the
				// source column's underlying object, then given the name and marked raw.
				ColumnProxySqlServerv2k5 foundColumn = (ColumnProxySqlServerv2k5)((ColumnProxySetSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getColumnProxySet()).getByName(getPartitioningColumn().getName());
				if (foundColumn == null) {
					ColumnProxySqlServerv2k5 pc = (ColumnProxySqlServerv2k5)((ColumnProxySetSqlServerv2k5)((StorageDesignSqlServerv2k5)storageDesign).getColumnProxySet()).createProxy(getPartitioningColumn().getObject());
					pc.setName(getPartitioningColumn().getName());
					pc.setRawObject(true);
					pkion.setPartitioningColumn(pc);	
				}
				else {
					pkion.setPartitioningColumn(foundColumn);
				}
			}
			// These calls go through the validating setters, so the padding, statistics and
			// duplicate-key values also fire change events on the target.
			pkion.setPadIndex(getPadIndex());
			pkion.setFillFactor(getFillFactor());
			pkion.setRecomputeStatistics(getRecomputeStatistics());
			pkion.setIgnoreDupKey(getIgnoreDupKey());
			pkion.setAllowRowLocks(getAllowRowLocks());
			pkion.setAllowPageLocks(getAllowPageLocks());
			pkion.setComment(getComment());
			pkion.setCommentInRDBMS(getCommentInRDBMS());
			// reset that it is finally populated
			pkion.setRawObject(false);
		}
		
	}

		
}
