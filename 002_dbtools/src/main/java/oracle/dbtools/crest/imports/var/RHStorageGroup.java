package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.model.design.storage.db2.VolumesDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;

/**
 *
 * Row handler creating the DB2 storage groups
 *
 */
public class RHStorageGroup extends RowHandler {

	public final static String OBJECT_TYPE = "STORAGE_GROUPS";

	public RHStorageGroup(Design design,
			Fields fieldTemplate,
			List templateLines,
			Map createdObjects,
			List orderForColJct4Handler,
			List selectedLines,
			Map tempProxys,
			List userAssignments,
			List delimeters) {
		super(design,
				fieldTemplate,
				templateLines,
				createdObjects,
				orderForColJct4Handler,
				selectedLines,
				tempProxys,
				userAssignments,
				delimeters);
	}

	@Override
	public void read(VarFileLine line) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addSelectedLine(line);
		} else {
			nextRead(line);
		}
	}

	@Override
	public List getAllTypes() {
		List retVal = new ArrayList();
		retVal.add(OBJECT_TYPE);
		return retVal;
	}

	@Override
	public void handle(VarFileLine line, boolean readOnly) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			createStorageGroup(line);
		} else {
			nextHandler(line, readOnly);
		}
	}

	/**
	 * SYSDEFLT is never created. The existing group of that name is registered under the line's
	 * general_id so that later lines can refer to it.
	 */
	private void createStorageGroup(VarFileLine line) {
		// get our storage design
		RDBMSSite site = (RDBMSSite) getDesign().getSelectedRDBMSSite();
		StorageDesignDB2v70 storageD = (StorageDesignDB2v70) this.getDesign().getStorageDesign(site);
		// SYSDEFLT is not created; the existing one is registered as created
		if (!getField(line, "STORAGEGROUP_NAME").equalsIgnoreCase("SYSDEFLT")) {
			StorageGroupDB2 storageG = storageD.createStorageGroup();
			if (storageG != null) {
				storageG.setName(getField(line, "STORAGEGROUP_NAME"));
				setCreatorChanger(storageG, line);
				fillCommontOn(line, storageG);

				// VOL_SG_MAP search the volumes (search STORAGEGROUP_VOLUME_KEY where STORAGEGROUP_VOL_SG_MAP_KEY == general_id)
				List volKeys = getVolSGMapKeys(getField(line, "general_id"));
				// setVolumes is called for each resolved volume entry, so with several entries the
				// last one set is the one that remains.
				if (volKeys.size() > 0) {
					// assign the volumes
					for (Iterator it = volKeys.iterator(); it.hasNext();) {
						String key = (String) it.next();
						VolumesDB2 volumes = (VolumesDB2) this.getCreatedObject(key);
						if (volumes != null) {
							storageG.setVolumes(volumes.getObjectID());
						}
					}
				}
				// GEt the Vcat (STORAGEGROUP_VCAT_ID !!)
				VCatDB2 vcat = (VCatDB2) this.getCreatedObject(getField(line, "STORAGEGROUP_VCAT_ID"));
				if (vcat != null) {
					storageG.setVCat(vcat);
				}
				// we ae finished ==> Set created
				addCreatedObject(
						getField(line, "general_id"), storageG);
				removeSelectedLine(line);
			}
		} else {
			// If no SYSDEFLT group exists yet, the line stays selected and nothing is registered.
			Iterator it = storageD.getStorageGroupSet().iterator();
			while (it.hasNext()) {
				StorageGroupDB2 sG = (StorageGroupDB2) it.next();
				if (sG.getName().equalsIgnoreCase("SYSDEFLT")) {
					addCreatedObject(
							getField(line, "general_id"), sG);
					removeSelectedLine(line);
				}
			}
		}

	}

	/**
	 * Fill the comment for the storage group
	 *
	 * @param line records
	 * @param storage the storage group
	 */
	private void fillCommontOn(VarFileLine line, StorageGroupDB2 storage) {
		// STORAGEGROUP_TEXT holds the general_id of a TEXT line. When several TEXT lines match,
		// the last one's comment wins.
		String key = getField(line, "STORAGEGROUP_TEXT");

		List allubjectSelectedLines = getAllSelectedLines();
		for (Iterator it = allubjectSelectedLines.iterator(); it.hasNext();) {
			VarFileLine tempLine = (VarFileLine) it.next();
			if (tempLine.getType().equalsIgnoreCase("TEXT") &&
					getField(tempLine, "general_id").equalsIgnoreCase(key)) {
				storage.setCommentInRDBMS(getField(tempLine, "text_comment"));
			}
		}
	}

	/**
	 * Collects all volume_sg_map keys which belongs to this storage group
	 * @param key = the general id of the storage group
	 * @return a List with all volpume keys (STORAGEGROUP_VOLUME_KEY !!)
	 */
	private List getVolSGMapKeys(String key) {
		List retList = new ArrayList();
		// search the selected lines for the volume mappings of this storage group
		List allubjectSelectedLines = getAllSelectedLines();
		for (Iterator it = allubjectSelectedLines.iterator(); it.hasNext();) {
			VarFileLine tempLine = (VarFileLine) it.next();
			if (tempLine.getType().equalsIgnoreCase("VOL_SG_MAP") &&
					getField(tempLine, "STORAGEGROUP_VOL_SG_MAP_KEY").equalsIgnoreCase(key)) {
				// we found one of our volumes
				retList.add(getField(tempLine, "STORAGEGROUP_VOLUME_KEY"));
			}
		}
		return retList;
	}
}
