/*
 * Compares two Oracle snapshots by name and by their defining subquery, and copies the selected
 * values from source to target. The constructor casts both sides and builds the list immediately.
 * copySelectedProperties runs the base copy first, then copies the subquery when its holder is
 * selected.
 */
package oracle.dbtools.crest.model.design.compare.storage.oracle;

import java.util.List;

import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.compare.storage.StoragePropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;

public class SnapshotComparator extends StoragePropertiesComparator{

	private SnapshotOracle sourceSnapshot;
	private SnapshotOracle targetSnapshot;
	
	public SnapshotComparator(StorageObject source, StorageObject target) {
		super(source, target);
		sourceSnapshot = (SnapshotOracle)source;
		targetSnapshot = (SnapshotOracle)target;
		//initialize properties list
		initPropertiesList();
	}
	
	protected void initPropertiesList() {
		//properties from StorageObject
		initNameProperty();
		//snapshot body
		EngPropertyHolder bodyHolder = new PropertyHolder(BODY);
		bodyHolder.setLeftValue(sourceSnapshot != null ? sourceSnapshot.getSubquery() : "");
		bodyHolder.setRightValue(targetSnapshot != null ? targetSnapshot.getSubquery() : "");
		// Unlike the base checks, this one runs even when a side is missing. A source subquery
		// compared with an empty right value is marked modified and selected, but the copy step
		// then skips it because the target is null.
		if(!bodyHolder.getLeftValue().equals(bodyHolder.getRightValue())){
			bodyHolder.setModified(true);
			bodyHolder.setSelected(true);
		}
		propertiesList.add(bodyHolder);
	}
	
	@Override
	public void copySelectedProperties() {
		//copy properties from StorageObject to StorageObject
		//like name, comment, notes
		copyPropertiesFromLeftToRight();
		//copy properties specific to SnapshotOracles
		copyPropertiesFromSnapshotToSnapshot();
	}
	
	private void copyPropertiesFromSnapshotToSnapshot() {
		if(sourceSnapshot != null && targetSnapshot !=null){
			for(EngPropertyHolder holder : (List<EngPropertyHolder>) propertiesList){
				if(holder.isSelected()){
					if(holder.getName().equals(BODY)){
						targetSnapshot.setSubquery(sourceSnapshot.getSubquery());
					}
				}
			}
		}
	}
}
