/*
 * Creates version 10g cluster columns, wiring each to this set's storage design and design,
 * assigning the given ID and a generated name, and adding it to the set.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnSetOracle;

public class ClusterColumnSetOraclev10g extends ClusterColumnSetOracle
{
	public ModelIDObject createElement(String objectID)
	{
		ClusterColumnOraclev10g clusterColumn = new ClusterColumnOraclev10g();

		clusterColumn.setStorageDesign(getStorageDesign());
		clusterColumn.setObjectID(objectID);
		clusterColumn.setName(createName());
		clusterColumn.setDesign(getDesign());
		add(clusterColumn);
		return clusterColumn;
	}
}
