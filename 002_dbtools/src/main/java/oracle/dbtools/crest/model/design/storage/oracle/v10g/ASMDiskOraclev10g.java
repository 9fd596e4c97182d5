/*
 * Models an ASM disk in a version 10g storage design, holding a force flag, a search string, a
 * size with its unit, and the fail group it belongs to. Each setter stores its value and then
 * fires a data field change. The force and unit setters validate first, and they drop a rejected
 * value silently without firing. copy mirrors this disk into another storage design by name,
 * either reusing or creating the target disk, and copies its plain fields across.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.ASMDiskPropertyDialogOraclev10g;

public class ASMDiskOraclev10g extends AbstractStorageObjectOracle
{
	private FailGroupOraclev10g failGroup;
	private String searchString = "";
	private int size = 0;
	/**
	 * Built lazily from SIZE_MEASUREMENT_UNITS on the first unit check, then shared by every
	 * instance of the class.
	 */
	private static Set sizeMeasurementUnitSet = null;

	///<summary>
	/// Sets the force flag; only YES or NO values are accepted.
	///</summary>
	public void setForce(String force)
	{
		// A value that checkYesNo rejects leaves the current flag unchanged and fires no change
		// event.
		if (ConstantsOracle.checkYesNo(force))
		{
			this.force = force;
			fireDataFieldChange();
		}
	}

	public String getForce()
	{
		return force;
	}

	///<summary>
	/// Returns size measurement unit. Size measurement unit can be K, M, G or T.
	///</summary>
	public String getSizeMeasurementUnit()
	{
		return sizeMeasurementUnit;
	}

	public void setSizeMeasurementUnit(String unit)
	{
		// A rejected unit leaves the current unit unchanged and fires no event. For example, "m"
		// fails because the HashSet lookup is case-sensitive, while "G" is accepted.
		if (checkSizeMeasurementUnits(unit))
		{
			sizeMeasurementUnit = unit;
			fireDataFieldChange();
		}
	}

	private boolean checkSizeMeasurementUnits(String unit)
	{
		if (sizeMeasurementUnitSet == null)
		{
			sizeMeasurementUnitSet = new HashSet();
			sizeMeasurementUnitSet.addAll(Arrays.asList(getSizeMeasurementUnitStates()));
		}

		return sizeMeasurementUnitSet.contains(unit);
	}

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	public static String[] getSizeMeasurementUnitStates()
	{
		return SIZE_MEASUREMENT_UNITS;
	}

	public void showPropertyDialog()
	{
		if (!isDialogVisible())
		{
			new ASMDiskPropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), this).show();
		}
	}

	public String getObjectTypeName()
	{
		return TYPE_NAME;
	}

	public String getIDPrefix()
	{
		return "ASM";
	}

	public boolean isTopLevelObject()
	{
		return false;
	}

	///<summary>
	/// Returns FailGroup this ASMDisk belongs to
	///</summary>
	public FailGroupOraclev10g getFailGroup()
	{
		return failGroup;
	}

	/// <summary>
	/// Sets FailGroup this ASMDisk belongs to
	/// </summary>
	public void setFailGroup(FailGroupOraclev10g failGroup)
	{
		this.failGroup = failGroup;

		// A null fail group clears the reference but keeps whatever PAC element this disk already
		// has; the change event fires in both cases.
		if (failGroup != null)
		{
			setPAC_Element(failGroup.getPAC_Element());
		}

		fireDataFieldChange();
	}

	public String getSearchString()
	{
		return searchString;
	}

	public void setSearchString(String searchString)
	{
		this.searchString = searchString;
		fireDataFieldChange();
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
		fireDataFieldChange();
	}

	public void copy(StorageDesign design)
	{
		ASMDiskOraclev10g asmDisk = null;

		StorageObject object = (StorageObject) ((StorageDesignOraclev10g) design).getASMDiskSet().getByName(getName());

		// Matching is by name. An existing target disk is overwritten only when this source disk
		// is not raw; otherwise asmDisk stays null and nothing is copied. A name missing from the
		// target gets a new disk.
		if (object != null)
		{
			if (!isRawObject())
			{
				asmDisk = (ASMDiskOraclev10g) object;
			}
		}
		else
		{
			asmDisk = ((StorageDesignOraclev10g) design).getASMDiskSet().createASMDisk();
		}

		if (asmDisk != null)
		{
			asmDisk.setName(getName());
			asmDisk.setSearchString(getSearchString());
			asmDisk.setSize(getSize());
			asmDisk.setSizeMeasurementUnit(getSizeMeasurementUnit());
			asmDisk.setForce(getForce());
			asmDisk.setComment(getComment());

			// Cleared last, so the target counts as fully defined even if it was earlier created
			// as a raw object holding only its name.
			asmDisk.setRawObject(false);
		}
	}

	private String force = "NO";

	/**
	 * Defaults to "M", index 1 of SIZE_MEASUREMENT_UNITS; the static array is initialised at class
	 * load, before this instance field.
	 */
	private String sizeMeasurementUnit = SIZE_MEASUREMENT_UNITS[1];

	private static final String[] SIZE_MEASUREMENT_UNITS = {"K", "M", "G", "T"};

	public static final String TYPE_NAME = "ASMDisk";
}
