/*
 * A version 10g cluster whose copy method reproduces it in another storage design. The target
 * cluster is found by name or created. Each of its indexes and columns is looked up or created in
 * the target's sets and pointed at that cluster. User, tablespace and segment are then resolved by
 * name, creating raw objects holding only the name when absent, before the remaining cluster
 * settings are copied.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.List;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;

public class ClusterOraclev10g extends ClusterOraclev9i
{
	/**
	 * Requires the storage design up front; the cluster set passes it here instead of calling
	 * setStorageDesign.
	 */
	public ClusterOraclev10g(StorageDesign design)
	{
		super(design);
	}

	public void copy(StorageDesign design)
	{
		ClusterOraclev10g cluster = null;

		StorageObject object = (StorageObject) ((StorageDesignOraclev10g) design).getClusterSet().getByName(getName());

		// An existing target cluster is reused only when this source is not raw; a raw source
		// leaves cluster null and nothing is copied.
		if (object != null)
		{
			if (!isRawObject())
			{
				cluster = (ClusterOraclev10g) object;
			}
		}
		else
		{
			cluster = (ClusterOraclev10g) ((StorageDesignOraclev10g) design).getClusterSet().createCluster();
		}

		if (cluster != null)
		{
			cluster.setName(getName());

			// getIndexes is cast unchecked to a list of version 10g cluster indexes, so every
			// element must be that type or iteration throws ClassCastException.
			for (ClusterIndexOraclev10g index : (List<ClusterIndexOraclev10g>) getIndexes())
			{
				ClusterIndexOraclev10g indexObject = (ClusterIndexOraclev10g) ((StorageDesignOraclev10g) design).getClusterIndexSet().getByName(index.getName());

				if (indexObject == null)
				{
					indexObject = (ClusterIndexOraclev10g) ((StorageDesignOraclev10g) design).getClusterIndexSet().createClusterIndex();
					indexObject.setName(index.getName());
					indexObject.setCluster(cluster);
					indexObject.setRawObject(true);
					// addIndFromDesign receives the whole target index set and runs once per
					// index, after that index has been pointed at the cluster.
					cluster.addIndFromDesign(((StorageDesignOraclev10g) design).getClusterIndexSet());
				}
				else
				{
					indexObject.setCluster(cluster);
					cluster.addIndFromDesign(((StorageDesignOraclev10g) design).getClusterIndexSet());
				}
			}

			// Columns follow the same pattern as indexes: look up by name, create a raw column if
			// missing, set its cluster, then call addColumnFromDesign with the target column set.
			for (ClusterColumnOraclev10g column : (List<ClusterColumnOraclev10g>) getColumns())
			{
				ClusterColumnOraclev10g columnObj = (ClusterColumnOraclev10g) ((StorageDesignOraclev10g) design).getClusterColumnSet().getByName(column.getName());

				if (columnObj == null)
				{
					columnObj = (ClusterColumnOraclev10g) ((StorageDesignOraclev10g) design).getClusterColumnSet().createClusterColumn();
					columnObj.setName(column.getName());
					columnObj.setCluster(cluster);
					columnObj.setRawObject(true);
					cluster.addColumnFromDesign(((StorageDesignOraclev10g) design).getClusterColumnSet());
				}
				else
				{
					columnObj.setCluster(cluster);
					cluster.addColumnFromDesign(((StorageDesignOraclev10g) design).getClusterColumnSet());
				}
			}

			// The user, tablespace and segment are each looked up by name in the target and
			// created raw with only the name when absent.
			if (getUser() != null)
			{
				UserOraclev10g user = (UserOraclev10g) ((StorageDesignOraclev10g) design).getUserSet().getByName(getUser().getName());

				if (user == null)
				{
					user = (UserOraclev10g) ((StorageDesignOraclev10g) design).getUserSet().createUser();
					user.setName(getUser().getName());
					user.setRawObject(true);
					cluster.setUser(user);
				}
				else
				{
					cluster.setUser(user);
				}
			}

			if (getTableSpace() != null)
			{
				TableSpaceOraclev10g tablespace = (TableSpaceOraclev10g) ((StorageDesignOraclev10g) design).getTableSpaceSet().getByName(getTableSpace().getName());

				if (tablespace == null)
				{
					tablespace = (TableSpaceOraclev10g) ((StorageDesignOraclev10g) design).getTableSpaceSet().createTableSpace();
					tablespace.setName(getTableSpace().getName());
					tablespace.setRawObject(true);
					cluster.setTableSpace(tablespace);
				}
				else
				{
					cluster.setTableSpace(tablespace);
				}
			}

			cluster.setSize(getSize());
			cluster.setMeasureUnit(getMeasureUnit());

			if (getSegment() != null)
			{
				SegmentOraclev10g segment = (SegmentOraclev10g) ((StorageDesignOraclev10g) design).getSegmentSet().getByName(getSegment().getName());

				if (segment == null)
				{
					segment = (SegmentOraclev10g) ((StorageDesignOraclev10g) design).getSegmentSet().createSegment();
					segment.setName(getSegment().getName());
					segment.setRawObject(true);
					cluster.setSegment(segment);
				}
				else
				{
					cluster.setSegment(segment);
				}
			}			

			cluster.setIndexed(getIndexed());
			cluster.setSingleTable(getSingleTable());
			cluster.setHashKeys(getHashKeys());
			cluster.setHashExpression(getHashExpression());
			cluster.setParallel(getParallel());
			cluster.setCache(getCache());
			cluster.setRowDependency(getRowDependency());
			cluster.setComment(getComment());
			// Cleared last, so a target cluster created raw becomes a full object.
			cluster.setRawObject(false);
		}
	}
}
