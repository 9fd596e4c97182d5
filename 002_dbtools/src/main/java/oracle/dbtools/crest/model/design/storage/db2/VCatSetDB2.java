/*
 * Holds the DB2 catalogs of a storage design, creates VCatDB2 objects with generated names, and
 * finds catalogs by name, creating one on a miss.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class VCatSetDB2 extends StorageObjectSet {
	public static final Object[] PROTO_ARRAY = new VCatDB2[0];
	
	public VCatDB2 createVCat()
	{
		return createVCat(null);
	}
	public VCatDB2 createVCat(String id)
	{
		VCatDB2 vcatfile = (VCatDB2) createElement(id);
		return vcatfile;
	}
	public ModelIDObject createElement(String id)
	{
		// Building the catalog against this set's storage design also registers it on that
		// design's storage-group set; it receives a generated name and is added to this set, and
		// the id may be null.
		VCatDB2 vcatfile = new VCatDB2(getStorageDesign());
		vcatfile.setObjectID(id);
		vcatfile.setName(createName());
		vcatfile.setDesign(getDesign());
		this.add(vcatfile);
		return vcatfile;
	}
	/**
	 * @return Returns the defaultNamePrefix.
	 */
	public String getDefaultNamePrefix() { return "VCat"; }

	public Object[] getProtoTypeArray(){ return PROTO_ARRAY; }

	/**
	 * Runs a case-insensitive linear search in which the first match wins, so "dsncat" finds
	 * "DSNCAT". On a miss it creates a catalog with a generated name and then renames it to the
	 * requested name.
	 */
	public VCatDB2 getOrCreateVCat(String vcatName)
	{
		VCatDB2 result = null;
		for (Iterator it = this.iterator(); it.hasNext();) {
			VCatDB2 vcatfile = (VCatDB2) it.next();
			if (vcatfile.getName().equalsIgnoreCase(vcatName)) {
				result = vcatfile;
				break;
			}
		}
		if (result == null) {
			result = createVCat();
			result.setName(vcatName);
		}
		return result;
	}
	@Override
	public String getNullInstanceName() {
		return "DSNCAT";
	}
	@Override
	public String getNullInstanceComment() {
		return "System default VCAT.";
	}
	@Override
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("CATALOG_ICON", 16);
	}
}
