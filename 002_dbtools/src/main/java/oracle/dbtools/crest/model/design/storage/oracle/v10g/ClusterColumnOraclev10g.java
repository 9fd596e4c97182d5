/*
 * Copies a cluster column into another version 10g storage design by name. It reuses or creates
 * the target column, copies the data type, length or precision, scale, position and comment, and
 * then clears its raw flag.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;

public class ClusterColumnOraclev10g extends ClusterColumnOracle
{
	public void copy(StorageDesign design)
	{
		ClusterColumnOraclev10g clusterColumn = null;

		StorageObject object = (StorageObject) ((StorageDesignOraclev10g) design).getClusterColumnSet().getByName(getName());

		// An existing column is overwritten only when this source is not raw; for a raw source,
		// clusterColumn stays null and nothing is copied.
		if (object != null)
		{
			if (!isRawObject())
			{
				clusterColumn = (ClusterColumnOraclev10g) object;
			}
		}
		else
		{
			clusterColumn = (ClusterColumnOraclev10g) ((StorageDesignOraclev10g) design).getClusterColumnSet().createClusterColumn();
		}

		if (clusterColumn != null)
		{
			clusterColumn.setName(getName());
			clusterColumn.setDataType(getDataType());
			clusterColumn.setLengthPrecision(getLengthPrecision());
			clusterColumn.setScale(getScale());
			clusterColumn.setPosition(getPosition());
			clusterColumn.setComment(getComment());
			clusterColumn.setRawObject(false);
		}
	}
}
