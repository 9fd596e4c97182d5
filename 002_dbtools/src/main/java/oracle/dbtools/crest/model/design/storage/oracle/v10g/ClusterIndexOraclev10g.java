/*
 * Copies a cluster index into another version 10g storage design. It finds or creates the
 * same-named target index and resolves its user, tablespace and segment in the target by name. If
 * one is missing there, a raw object holding only the name is created. It then copies the logging,
 * compression, parallel, degree, reverse, statistics, online and comment settings, and clears the
 * raw flag.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexOracle;

public class ClusterIndexOraclev10g extends ClusterIndexOracle
{
	public void copy(StorageDesign design)
	{
		ClusterIndexOraclev10g clusterIndex = null;

		StorageObject object = (StorageObject) ((StorageDesignOraclev10g) design).getClusterIndexSet().getByName(getName());

		// An existing target index is reused only when this source is not raw; a raw source leaves
		// clusterIndex null and copies nothing.
		if (object != null)
		{
			if (!isRawObject())
			{
				clusterIndex = (ClusterIndexOraclev10g) object;
			}
		}
		else
		{
			clusterIndex = (ClusterIndexOraclev10g) ((StorageDesignOraclev10g) design).getClusterIndexSet().createClusterIndex();
		}

		if (clusterIndex != null)
		{
			clusterIndex.setName(getName());

			if (getUser() != null)
			{
				// A user missing from the target is created raw with only its name, so a later
				// copy of that user can find and complete it.
				UserOraclev10g user = (UserOraclev10g) ((StorageDesignOraclev10g) design).getUserSet().getByName(getUser().getName());

				if (user == null)
				{
					user = (UserOraclev10g) ((StorageDesignOraclev10g) design).getUserSet().createUser();
					user.setName(getUser().getName());
					user.setRawObject(true);
					clusterIndex.setUser(user);
				}
				else
				{
					clusterIndex.setUser(user);
				}
			}

			if (getTableSpace() != null)
			{
				// The tablespace is resolved like the user: looked up by name, or created raw with
				// just the name.
				TableSpaceOraclev10g tablespace = (TableSpaceOraclev10g) ((StorageDesignOraclev10g) design).getTableSpaceSet().getByName(getTableSpace().getName());

				if (tablespace == null)
				{
					tablespace = (TableSpaceOraclev10g) ((StorageDesignOraclev10g) design).getTableSpaceSet().createTableSpace();
					tablespace.setName(getTableSpace().getName());
					tablespace.setRawObject(true);
					clusterIndex.setTableSpace(tablespace);
				}
				else
				{
					clusterIndex.setTableSpace(tablespace);
				}
			}

			clusterIndex.setLogging(getLogging());

			if (getSegment() != null)
			{
				// The segment follows the same lookup-or-create-raw rule as the user and
				// tablespace.
				SegmentOraclev10g segment = (SegmentOraclev10g) ((StorageDesignOraclev10g) design).getSegmentSet().getByName(getSegment().getName());

				if (segment == null)
				{
					segment = (SegmentOraclev10g) ((StorageDesignOraclev10g) design).getSegmentSet().createSegment();
					segment.setName(getSegment().getName());
					segment.setRawObject(true);
					clusterIndex.setSegment(segment);
				}
				else
				{
					clusterIndex.setSegment(segment);
				}                                           				
			}

			clusterIndex.setCompress(getCompress());
			clusterIndex.setParallel(getParallel());
			clusterIndex.setDegree(getDegree());
			clusterIndex.setReverse(getReverse());
			clusterIndex.setComputeStatistics(getComputeStatistics());
			clusterIndex.setOnline(getOnline());
			clusterIndex.setComment(getComment());
			clusterIndex.setRawObject(false);
		}
	}
}
