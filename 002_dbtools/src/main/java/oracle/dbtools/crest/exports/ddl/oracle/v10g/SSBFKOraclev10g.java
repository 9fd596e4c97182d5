/*
 * Generates ALTER TABLE ... ADD CONSTRAINT ... FOREIGN KEY DDL for a foreign key. The input is
 * either the version-10g FK proxy itself or an FKIndexAssociation, which doAppend resolves to its
 * proxy in the storage design of the selected site. doAppend stores that design in a field that
 * appendExceptionTable, appendReferences and appendConstraintState read. After the ADD statement
 * it can emit a MODIFY ... RELY statement, the after-alter script and an ENABLE EXCEPTIONS INTO
 * statement. Keys with no index columns yield an error comment instead.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.FKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBFKOraclev10g extends AbstractSSBOracle {
	/**
	 * Set at the start of each doAppend; the helper methods use it for name formatting and the
	 * open-design check.
	 */
	StorageDesignOracle storageDesign;

	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean format) {
		StringBuffer subBuffer = new StringBuffer();
		String FILE_NAME = "";
		FKProxyOraclev10g fk;
		if (object instanceof FKIndexAssociation) {
			FKIndexAssociation fkia = (FKIndexAssociation) object;
			RelationalDesign rd = (RelationalDesign)fkia.getDesignPart();
			storageDesign = (StorageDesignOracle) rd
					.getStorageDesign(rd.getSelectedRDBMSSite());
			// The proxy is looked up by the association's id first and then by its local FK
			// index's id. If both lookups miss, nothing is written and no error is counted.
			fk = (FKProxyOraclev10g)storageDesign.getFKProxySet().getProxy(fkia.getObjectID());
			if (fk == null) {	
				// try to resolve it
				fk = (FKProxyOraclev10g)storageDesign.getFKProxySet().getProxy(fkia.getLocalFKIndex().getObjectID());
				if (fk==null) {
					//give up
					return;
				}
			}
		} else {
			fk =(FKProxyOraclev10g)object;
			storageDesign = (StorageDesignOracle) fk.getStorageDesign();
		}
		// A key whose index has no elements takes the error branch below and produces no ALTER
		// statement.
		if (fk.getIndex().getElements().length> 0) {
			TableProxyOracle tp = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(fk.getTable().getObjectID());
			PartitionListOracle pl = tp.getPartitionList();
			// The reference constraint of a REFERENCE-partitioned table is skipped, since the
			// partitioning depends on it. The check compares object identity with ==.
			if (pl instanceof PartitionListOraclev11g 
				&& pl.getPartitionType().equals("REFERENCE") 
				&& fk==((PartitionListOraclev11g)pl).getRefConstraint()) {
				//do not script for REFERENCE 
				return;
			}
			appendComment(buffer, fk);
			appendNewLine(buffer, format, 0);
			appendBeforeAlterScript(buffer, format,(ContainerObject) tp.getObject());
			String name = fk.getName();
			// Example: with a maximum of 30, a 31-character name writes an error comment and
			// counts an error. The ALTER statement is still generated after it.
			if (name.length() > tp.getMaxNameLength()) {
				appendNewLine(buffer, format, 0);
				appendStringWithSpace(buffer, "--  ERROR: FK name length exceeds maximum allowed length(" +tp.getMaxNameLength()+")");
				appendNewLine(buffer, format, 0);
				DDLFileMaker.incrementErrors();
			}
			appendStringWithSpace(subBuffer, "ALTER");
			appendStringWithSpace(subBuffer, "TABLE");
			appendStringWithSpace(subBuffer, storageDesign.getFormatedName(tp.getLongName()));
			appendNewLine(subBuffer, format, 1);
			appendStringWithSpace(subBuffer, "ADD");
			appendStringWithSpace(subBuffer, "CONSTRAINT");
			appendStringWithSpace(subBuffer, storageDesign.getFormatedName(name));
			appendStringWithSpace(subBuffer, "FOREIGN KEY");
			// The context snapshot ends at FOREIGN KEY, before the column list is added.
			String contextName = subBuffer.toString();
			appendNewLine(subBuffer, format, 1);
			appendStringWithSpace(subBuffer, '(');
			appendNewLine(subBuffer, format, 0);
			appendString(subBuffer, fk.getColumns(storageDesign));
			appendNewLine(subBuffer, format, 1);
			appendStringWithSpace(subBuffer, ')');
			appendReferences(subBuffer, fk);
			appendOnDelete(subBuffer, fk);
			appendConstraintState(subBuffer, fk);
			appendToBuffer(buffer, subBuffer, contextName);
			appendNewLine(subBuffer, format, 0);
			appendLineFinisher(subBuffer, format);
			appendNewLine(subBuffer, format, 0);
			appendToBuffer(buffer, subBuffer, contextName);
			DDLFileMaker.incrementAlterTable();
			// RELY is written as a separate MODIFY CONSTRAINT statement, and only when rely is
			// exactly "YES" and validate exactly "NO". These comparisons are case-sensitive,
			// unlike the other flag checks.
			if (fk.getRely().equals("YES") && fk.getValidate().equals("NO")) {
				appendStringWithSpace(subBuffer, "ALTER");
				appendStringWithSpace(subBuffer, "TABLE");
				appendStringWithSpace(subBuffer, storageDesign.getFormatedName(tp.getLongName()));
				appendNewLine(subBuffer, format, 1);
				appendStringWithSpace(subBuffer, "MODIFY");
				appendStringWithSpace(subBuffer, "CONSTRAINT");
				appendStringWithSpace(subBuffer, storageDesign.getFormatedName(name));
				contextName = subBuffer.toString();
				appendStringWithSpace(subBuffer, "RELY");
				appendToBuffer(buffer, subBuffer, contextName);
				appendNewLine(subBuffer, format, 0);
				appendLineFinisher(subBuffer, format);
				appendNewLine(subBuffer, format, 0);
				appendToBuffer(buffer, subBuffer, contextName);
				DDLFileMaker.incrementAlterTable();
			}
			appendAfterAlterScript(buffer, format,(ContainerObject) tp.getObject());
			// The exceptions statement comes after the after-alter script.
			appendExceptionTable(buffer,fk,format);
		} else {
			appendNewLine(buffer, format, 0);
			buffer.append("-- Error - Foreign Key ");
			buffer.append(storageDesign.getFormatedName(fk.getName()));
			buffer.append(" has no columns");
			appendNewLine(buffer, format, 0);
			DDLFileMaker.incrementErrors();
		}
		
	}

	private void appendExceptionTable(StringBuffer buffer, FKProxyOraclev10g fkProxyOraclev10g, boolean format) {
		StringBuffer subBuffer = new StringBuffer();
		String FILE_NAME = "";
		// Runs only when an exceptions table is set and the key is enabled ("YES", any case). Here
		// the context snapshot is "ALTER TABLE", taken before the table name.
		if (fkProxyOraclev10g.getExceptionsTable() != null 
				&& "YES".equalsIgnoreCase(fkProxyOraclev10g.getEnable())) {
			appendNewLine(subBuffer, format, 1);
			appendStringWithSpace(subBuffer, "ALTER");
			appendStringWithSpace(subBuffer, "TABLE");
			TableProxyOracle exceptionTable= fkProxyOraclev10g.getExceptionsTable();
			String contextName = subBuffer.toString();
			appendStringWithSpace(subBuffer,storageDesign.getFormatedName(fkProxyOraclev10g.getTable().getLongName()));
			appendNewLine(subBuffer, format, 1);
			appendStringWithSpace(subBuffer, "MODIFY");
			appendStringWithSpace(subBuffer, "CONSTRAINT");
			appendStringWithSpace(subBuffer, storageDesign.getFormatedName(fkProxyOraclev10g.getName()));
			appendStringWithSpace(subBuffer, " ENABLE EXCEPTIONS INTO ");
			appendStringWithSpace(subBuffer,storageDesign.getFormatedName(exceptionTable.getLongName()));
			appendToBuffer(buffer, subBuffer, contextName);
			appendNewLine(subBuffer, format, 1);
			appendLineFinisher(subBuffer, format);
			appendToBuffer(buffer, subBuffer, contextName);
			DDLFileMaker.incrementAlterTable();
		}
		
	}

	@Override
	public boolean canHandle(Object object) {
		// For a proxy whose storage design is not open, the underlying relational object's
		// generate flag decides, and proxies of any other type return false. An FKIndexAssociation
		// uses its own flag. In every other case only an FK proxy marked for generation is
		// accepted.
		if (object instanceof RelationalObjectProxy && (!((RelationalObjectProxy)object).getStorageDesign().isOpen())) {
			if (object instanceof FKProxyOraclev10g) {
				return ((RelationalObjectProxy)object).getObject().isMarkedGenerate();
			}
		} else if (object instanceof FKIndexAssociation) {
			return ((FKIndexAssociation) object).isMarkedGenerate();
		}
		return object instanceof FKProxyOraclev10g && ((FKProxyOraclev10g) object).isMarkedGenerate();
	}

	private void appendReferences(StringBuffer buffer,
			FKProxyOraclev10g fkProxyOraclev10g) {
		// Line breaks here always pass true, so they do not follow the caller's format flag.
		appendNewLine(buffer, true, 1);
		appendStringWithSpace(buffer, "REFERENCES");
		appendStringWithSpace(buffer,
				storageDesign.getFormatedName(fkProxyOraclev10g.getReferenceTable()));
		// When getFKTable().isBST() is true, only the referenced table name is written, without a
		// column list.
		if (!(fkProxyOraclev10g.getFKTable()).isBST()) {
			appendNewLine(buffer, true, 1);
			appendStringWithSpace(buffer, '(');
			appendNewLine(buffer, true, 0);
			appendString(buffer, fkProxyOraclev10g.getReferenceColumns(storageDesign));		
			appendNewLine(buffer, true, 1);
			appendStringWithSpace(buffer, ')');
		}
	}
	
	private void appendOnDelete(StringBuffer buffer,
			FKProxyOraclev10g fkProxyOraclev10g) {
		FKIndexAssociation fkAssociation = 
			((Index)fkProxyOraclev10g.getObject()).getFKAssociation();
		String deleteRule = fkAssociation.getDeleteRule();
		// SET DEFAULT becomes RESTRICT for a mandatory association and SET NULL otherwise.
		// Example: an optional association with SET DEFAULT writes ON DELETE SET NULL, while a
		// mandatory one writes nothing.
		if (deleteRule.equalsIgnoreCase("SET DEFAULT")) {
			if ( fkAssociation.isMandatory()) {
				deleteRule = "RESTRICT";
			} else {
				deleteRule = "SET NULL";
			}
		}
		if (deleteRule.equalsIgnoreCase("RESTRICT")
				|| deleteRule.equalsIgnoreCase("NO ACTION")) {
			//do not script default
			return;
		}
		appendNewLine(buffer, true, 1);
		appendStringWithSpace(buffer, "ON");
		appendStringWithSpace(buffer, "DELETE");
		appendStringWithSpace(buffer, deleteRule);
	}
	
	private void appendConstraintState(StringBuffer buffer,
			FKProxyOraclev10g fkProxyOraclev10g) {
		// The constraint state is written only when the storage design is open.
		if (storageDesign.isOpen()) {
			appendNewLine(buffer, true, 1);
			// Only "NO" gives NOT DEFERRABLE; any other value, including null, gives DEFERRABLE,
			// with INITIALLY DEFERRED added when initially is DEFERRED.
			if ("NO".equalsIgnoreCase(fkProxyOraclev10g.getDeferrable())) {
				appendStringWithSpace(buffer, "NOT");
				appendStringWithSpace(buffer, "DEFERRABLE");
			} else {
				appendStringWithSpace(buffer, "DEFERRABLE");
				if ("DEFERRED".equalsIgnoreCase(fkProxyOraclev10g.getInitially())) {
					appendStringWithSpace(buffer, "INITIALLY");
					appendStringWithSpace(buffer, "DEFERRED");
				}
			}
			// Example: enable NO and validate NO give DISABLE NOVALIDATE; enable NO and validate
			// YES give DISABLE VALIDATE; enable YES and validate YES write no state keywords.
			if (!"YES".equalsIgnoreCase(fkProxyOraclev10g.getEnable())) {
				appendStringWithSpace(buffer, "DISABLE");
				if ("YES".equalsIgnoreCase(fkProxyOraclev10g.getValidate()))
					appendStringWithSpace(buffer, "VALIDATE");
			}
			if (!"YES".equalsIgnoreCase(fkProxyOraclev10g.getValidate()))
				appendStringWithSpace(buffer, "NOVALIDATE");
			
			if (fkProxyOraclev10g.getExceptionsTable() != null) {
				appendNewLine(buffer, true, 1);
				buffer.append("EXCEPTIONS INTO ").append(storageDesign
						.getFormatedName(fkProxyOraclev10g.getExceptionsTable().getLongName()));
			}
		}
	}
}
