/*
 * Produces CREATE DISKGROUP for a 10g disk group marked for generation, listing its fail groups
 * and each fail group's ASM disks. doAppend writes the header and an optional redundancy clause
 * into a buffer, then scans the design's fail groups. appendFailGroup in turn scans the design's
 * ASM disks, and each match is made on owner names ignoring case. The finished buffer and the
 * header snapshot go to appendToBuffer, and the disk group counter advances.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ASMDiskOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DiskGroupOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.FailGroupOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDiskGroupOraclev10g  extends AbstractSSBOracle {
	/**
	 * Set by doAppend before any helper formats a name.
	 */
	private StorageDesign storageDesign;
	@Override
	protected void doAppend(StringBuffer s, Object object, boolean pretty) {
		appendNewLine(s, pretty, 0);
		StringBuffer buffer=new StringBuffer();
		String standardHeader="";
		DiskGroupOraclev10g diskGroup = (DiskGroupOraclev10g)object;
		storageDesign=diskGroup.getStorageDesign();
		appendComment(s, diskGroup);
		
		appendCreateDiskGroup(buffer, diskGroup);
		appendRedundancy(buffer, diskGroup);
		// The header snapshot covers CREATE DISKGROUP name and any redundancy clause, taken before
		// the fail groups are added.
		standardHeader=buffer.toString();
		
		FailGroupOraclev10g[] failGroups=(FailGroupOraclev10g[])((StorageDesignOraclev10g)diskGroup.getStorageDesign()).getFailGroupSet().toArray();
		for(int i=0;i<failGroups.length;i++){
			FailGroupOraclev10g failGroup = (FailGroupOraclev10g)failGroups[i];
			// Fail groups are matched to this disk group by name ignoring case, so a fail group
			// that points to DG1 also matches dg1; fail groups with no disk group are skipped.
			if(failGroup.getDiskGroup()!=null && failGroup.getDiskGroup().getName().equalsIgnoreCase(diskGroup.getName())){
				appendFailGroup(buffer, failGroup, pretty);
			}
		}	
		
		
		appendToBuffer(s, buffer, standardHeader);

		// tail stuff
		appendNewLine(buffer, pretty, 0);
		appendLineFinisher(buffer, pretty);
		appendToBuffer(s, buffer, standardHeader);
		DDLFileMaker.incrementCreateDiskgroup();

	}
	private void appendFailGroup(StringBuffer buffer,FailGroupOraclev10g failGroup,boolean pretty){
		appendStringWithSpace(buffer,"FAILGROUP");
		appendStringWithSpace(buffer,storageDesign.getFormatedName(failGroup.getName()));
		appendStringWithSpace(buffer,"DISK");
		ASMDiskOraclev10g[] asmDisks=(ASMDiskOraclev10g[])((StorageDesignOraclev10g)failGroup.getStorageDesign()).getASMDiskSet().toArray();
		// The flag, not the loop index, decides whether a comma is written, so disks that belong
		// to other fail groups and are skipped first do not produce a leading comma.
		boolean firstDisk=true;
		for(int i=0;i<asmDisks.length;i++){
			ASMDiskOraclev10g asmDisk = (ASMDiskOraclev10g)asmDisks[i];
			if(asmDisk.getFailGroup()!=null && asmDisk.getFailGroup().getName().equalsIgnoreCase(failGroup.getName())){
				if(!firstDisk){
					appendString(buffer,",");
				}
				firstDisk=false;
				appendNewLine(buffer,pretty,1);
				appendQualifiedDiskClause(buffer,asmDisk);
			}
		}			
	}
	private void appendQualifiedDiskClause (StringBuffer buffer,ASMDiskOraclev10g asmDisk){
		appendString(buffer,'\'');
		appendString(buffer,asmDisk.getSearchString());
		appendStringWithSpace(buffer,'\'');
		appendStringWithSpace(buffer,"NAME");
		appendStringWithSpace(buffer,storageDesign.getFormatedName(asmDisk.getName()));
		appendSize(buffer,asmDisk);
		// Only YES, in any letter case, writes FORCE; any other value writes NOFORCE.
		if(asmDisk.getForce().equalsIgnoreCase("YES")){
			appendStringWithSpace(buffer,"FORCE");
		}else {
			appendStringWithSpace(buffer,"NOFORCE");
		}
		
	}

	private void appendSize(StringBuffer buffer,ASMDiskOraclev10g asmDisk){
		appendStringWithSpace(buffer,"SIZE");
		appendStringWithSpace(buffer,asmDisk.getSize());
		appendStringWithSpace(buffer,asmDisk.getSizeMeasurementUnit());
	}
	
	private void appendRedundancy(StringBuffer buffer,DiskGroupOraclev10g diskGroup) {
		// NORMAL writes no clause; any other value, such as HIGH, gives HIGH REDUNDANCY after the
		// disk group name.
		if(!diskGroup.getRedundancy().equalsIgnoreCase("NORMAL")){
			appendStringWithSpace(buffer,diskGroup.getRedundancy());
			appendStringWithSpace(buffer,"REDUNDANCY");
		}
	}
	
	private void appendCreateDiskGroup(StringBuffer buffer,DiskGroupOraclev10g diskGroup) {
		appendCreate(buffer);
		appendStringWithSpace(buffer,"DISKGROUP");
		appendStringWithSpace(buffer,storageDesign.getFormatedName(diskGroup.getName()));
	}
	@Override
	public boolean canHandle(Object object) {
		return object instanceof DiskGroupOraclev10g  && ((DiskGroupOraclev10g) object).isMarkedGenerate();
	}

}
