/*
 * Creates and registers ASM disks. createElement wires each new disk to this set's storage design
 * and design, assigns the given ID and a name from createName, and adds it to the set; the typed
 * factory methods cast its result.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class ASMDiskSetOraclev10g extends StorageObjectSet
{
	public ModelIDObject createElement(String objectID)
	{
		ASMDiskOraclev10g asmDisk = new ASMDiskOraclev10g();

		asmDisk.setStorageDesign(this.getStorageDesign());
		asmDisk.setObjectID(objectID);
		asmDisk.setName(createName());
		asmDisk.setDesign(this.getDesign());
		add(asmDisk);
		return asmDisk;
	}

	public ASMDiskOraclev10g createASMDisk()
	{
		// Passes a null object ID through to createElement.
		return createASMDisk(null);
	}

	public ASMDiskOraclev10g createASMDisk(String objectID)
	{
		return (ASMDiskOraclev10g) createElement(objectID);
	}

	public String getDefaultNamePrefix()
	{
		return "ASM";
	}

	public Object[] getProtoTypeArray()
	{
		return PROTO_ARRAY;
	}

	/**
	 * Empty array whose runtime type is ASMDiskOraclev10g[].
	 */
	private static final Object[] PROTO_ARRAY = new ASMDiskOraclev10g[0];
}
