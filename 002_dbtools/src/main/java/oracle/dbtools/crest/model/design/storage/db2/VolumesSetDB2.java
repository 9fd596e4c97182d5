/*
 * Holds the DB2 volumes of a storage design, creates VolumesDB2 objects with generated names, and
 * finds volumes by name, creating one on a miss.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class VolumesSetDB2 extends StorageObjectSet {
	public static final Object[] PROTO_ARRAY = new VolumesDB2[0];
	
	public VolumesDB2 createVolumes()
	{
		return createVolumes(null);
	}
	public VolumesDB2 createVolumes(String id)
	{
		VolumesDB2 volumes = (VolumesDB2) createElement(id);
		return volumes;
	}
	public ModelIDObject createElement(String id)
	{
		// Built with the no-argument constructor and then given this set's storage design, an id
		// that may be null, a generated name and the design, before being added to the set.
		VolumesDB2 volumes = new VolumesDB2();
		volumes.setStorageDesign(getStorageDesign());
		volumes.setObjectID(id);
		volumes.setName(createName());
		volumes.setDesign(getDesign());
		this.add(volumes);
		return volumes;
	}
	/**
	 * @return Returns the defaultNamePrefix.
	 */
	public String getDefaultNamePrefix() { return "Vol"; }

	public Object[] getProtoTypeArray(){ return PROTO_ARRAY; }

	/**
	 * Runs a case-insensitive linear search in which the first match wins. On a miss it creates a
	 * volume with a generated name and renames it to the requested name.
	 */
	public VolumesDB2 getOrCreateVolumes(String volumesName)
	{
		VolumesDB2 result = null;
		for (Iterator it = this.iterator(); it.hasNext();) {
			VolumesDB2 volumes = (VolumesDB2) it.next();
			if (volumes.getName().equalsIgnoreCase(volumesName)) {
				result = volumes;
				break;
			}
		}
		if (result == null) {
			result = createVolumes();
			result.setName(volumesName);
		}
		return result;
	}
	@Override
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("DISK_ICON", 16);
	}
}
