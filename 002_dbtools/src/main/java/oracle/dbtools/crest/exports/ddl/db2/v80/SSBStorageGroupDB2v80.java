/*
 * Writes DB2 CREATE STOGROUP for a storage group marked for generation, then an optional GRANT USE
 * OF STOGROUP for its users. doAppend skips null-instance groups, stores the storage design for
 * the helpers, and takes one of two paths. With volumes, it writes them from the model; without
 * volumes, it writes a block of warning comments and uses '*' as the volume list. Both paths
 * increment the create-stogroup counter of DDLFileMaker, and the no-volume path also increments
 * its warnings counter.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBStorageGroupDB2v80 extends AbstractSSBDB2{
	/**
	 * Assigned in doAppend before any helper runs; appendVCat and appendUsePrivileges read it to
	 * format names.
	 */
	private AbstractStorageDesignDB2 storageDesign;
	
	@Override
	public boolean canHandle(Object object) {
		return (((object instanceof StorageGroupDB2)) && (((StorageGroupDB2) object).isMarkedGenerate()));
	}

	@Override
	protected void doAppend(StringBuffer buffer,
			Object object, boolean format) {
		StorageGroupDB2 storageGroup = (StorageGroupDB2) object;
		// A null-instance group writes no output at all, not even the warning.
		if (!(storageGroup.isNullInstance()))
		{
			this.storageDesign = (AbstractStorageDesignDB2) this.getStorageDesign(object);
			// Volumes count as missing when they are null or blank after trimming.
			if((storageGroup.getVolumes() != null) && !("".equalsIgnoreCase(storageGroup.getVolumes().trim())))
			{
				appendComment(buffer, storageGroup);
				appendCreate(buffer);
				appendStringWithSpace(buffer, "STOGROUP");
				appendString(buffer, storageDesign.getFormatedName(storageGroup.getLongName()));
				appendVolumes(buffer, storageGroup, format);
				appendVCat(buffer, storageGroup, format);
				appendNewLine(buffer, format, 0);
				appendLineFinisher(buffer, format);
				DDLFileMaker.incrementCreateStoGroup();
				// GRANT USE is written after the CREATE when users are set, in both branches.
				appendUsePrivileges(buffer, storageGroup, format);
			}
			else {
				appendNewLine(buffer, format, 0);
				buffer.append("-- Warning - STOGROUP ");
				buffer.append(storageDesign.getFormatedName(storageGroup.getName()));
				buffer.append(" has no volumes");
				appendNewLine(buffer, format, 0);
				
				buffer.append("-- Volumes are set to SMS managed ('*')");
				appendNewLine(buffer, format, 0);
				
				buffer.append("-- If the database is not SMS Managed");
				appendNewLine(buffer, format, 0);

				buffer.append("-- the volumes will not be accepted");
				appendNewLine(buffer, format, 0);
				
				appendComment(buffer, storageGroup);
				appendCreate(buffer);
				appendStringWithSpace(buffer, "STOGROUP");
				appendString(buffer, storageDesign.getFormatedName(storageGroup.getLongName()));
				appendVolumes(buffer, "'*'" , format);
				appendVCat(buffer, storageGroup, format);
				appendNewLine(buffer, format, 0);
				appendLineFinisher(buffer, format);
				DDLFileMaker.incrementCreateStoGroup();
				DDLFileMaker.incrementWarnings();
				appendUsePrivileges(buffer, storageGroup, format);
			}
		}
	}
	
	/**
	 * Writes VOLUMES ( ... ) only when the volume string is not empty; the SMS-managed flag picks
	 * the asterisk form over the volume names.
	 */
	private void appendVolumes(StringBuffer buffer, StorageGroupDB2 storageGroup, boolean format) {
		 if(!("".equalsIgnoreCase(storageGroup.getVolumes())))
		 {
			 appendNewLine(buffer, format, 1);
			 appendStringWithSpace(buffer, "VOLUMES");
			 appendStringWithSpace(buffer, '(');
			 if(storageGroup.isSMSManaged())//when SMS managed the volumes are generated as '*'
			 {
				 appendStringWithSpace(buffer, storageGroup.getAsteriskVolumes());
			 }
			 else
			 appendStringWithSpace(buffer, storageGroup.getVolumesNames());
			 appendStringWithSpace(buffer, ')');
		 }
	}
	
	
	//Overload of appendVolumes that writes the given volume text; used when the storage group has no volumes
	private void appendVolumes(StringBuffer buffer, String volume, boolean format) {
		 {
			 appendNewLine(buffer, format, 1);
			 appendStringWithSpace(buffer, "VOLUMES");
			 appendStringWithSpace(buffer, '(');
			 appendStringWithSpace(buffer, volume);
			 appendStringWithSpace(buffer, ')');
		 }
	}
	
	/**
	 * VCAT is optional and, when a catalog object is set, is written with its formatted name.
	 */
	private void appendVCat(StringBuffer buffer, StorageGroupDB2 storageGroup, boolean format) {
		if (storageGroup.getVCat() != null)
		{
			appendNewLine(buffer, format, 1);
			appendStringWithSpace(buffer, "VCAT");
			appendString(buffer, storageDesign.getFormatedName(storageGroup.getVCat().getName()));
		}
	}





	/**
	 * Writes nothing when the users string is empty. The grant names the group by getName while
	 * CREATE uses getLongName, and the user names are written as getUserNames returns them,
	 * without name formatting.
	 */
	private void appendUsePrivileges(StringBuffer buffer, StorageGroupDB2 storageGroup,
			boolean format)
	{
		if(!storageGroup.getUsers().equalsIgnoreCase(""))
		{
			appendNewLine(buffer, format, 0);
			appendStringWithSpace(buffer, "GRANT");
			appendStringWithSpace(buffer, "USE");
			appendStringWithSpace(buffer, "OF");
			appendStringWithSpace(buffer, "STOGROUP");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(storageGroup.getName()));
			appendNewLine(buffer, format, 1);
			appendStringWithSpace(buffer, "TO");
			appendStringWithSpace(buffer, storageGroup.getUserNames());
			if ("YES".equalsIgnoreCase(storageGroup.getGrantOption()))
			{	
				appendNewLine(buffer, format, 1);
				appendStringWithSpace(buffer, "WITH GRANT OPTION");
			}				
			appendNewLine(buffer, format, 0);
			appendLineFinisher(buffer, format);
			appendNewLine(buffer, format, 0);
		}
	}


}
