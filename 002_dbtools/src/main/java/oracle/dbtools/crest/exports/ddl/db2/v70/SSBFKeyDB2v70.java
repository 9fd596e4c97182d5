/*
 * Turns a foreign key into a DB2 ALTER TABLE ADD CONSTRAINT statement, given either as an
 * FKIndexAssociation or as its FK Index. The statement has FOREIGN KEY, REFERENCES and ON DELETE
 * clauses and is wrapped by the child table's before and after alter scripts. doAppend puts the
 * storage design of the index's relational design into a field. getOwner uses that field to look
 * up owners, and appendFKDefinition uses it to format names. A key with no local columns produces
 * an error comment line and bumps the error counter instead of an ALTER.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBFKeyDB2v70 extends  AbstractSSBDB2 {
	AbstractStorageDesignDB2 storageDesign;

	protected void doAppend(StringBuffer sql, Object object, boolean formatSQL) {
		Index fkIndex;
		// An association is reduced to its local FK index. Any other object is cast to Index,
		// which relies on canHandle having accepted it.
		if ((object instanceof FKIndexAssociation)) {
			FKIndexAssociation fkAssoc = (FKIndexAssociation) object;
			fkIndex = fkAssoc.getLocalFKIndex();
		} else {
			fkIndex = (Index) object;
		}
		this.storageDesign = ((AbstractStorageDesignDB2) ((RelationalDesign) fkIndex
				.getDesignPart()).getStorageDesign());
		appendFKDefinition(sql, fkIndex, formatSQL);
	}

	public boolean canHandle(Object object) {
		// An Index is accepted only if it is an FK whose association is marked for generation.
		// Non-FK indexes and unmarked keys fall through to false.
		if ((object instanceof Index) && ((Index) object).isFK()) {
			if (((Index) object).getFKAssociation().isMarkedGenerate()) {
				return true;
			}
		} else if ((object instanceof FKIndexAssociation)) {
			return ((FKIndexAssociation) object).isMarkedGenerate();
		}
		return false;
	}

	/**
	 * Returns null when the table has no proxy, the proxy has no owner, or the owner is named
	 * "[Implicit]" in any case. The callers then write the bare table name without a prefix.
	 */
	private StorageObject getOwner(Table table) {
		StorageObject result = null;
		TableProxyDB2 tp = (TableProxyDB2) this.storageDesign
				.getTableProxySet().getProxy(table.getObjectID());
		if ((tp != null) && (tp.getOwner() != null)
				&& (!tp.getOwner().getName().equalsIgnoreCase("[Implicit]"))) {
			result = tp.getOwner();
		}
		return result;
	}

	private void appendFKDefinition(StringBuffer sql, Index fkIndex,
			boolean formatSQL) {
		FKIndexAssociation fkAssoc = fkIndex.getFKAssociation();
		// The index is always re-read from the association, so the association's local FK index is
		// used. If that index is null, nothing at all is written.
		fkIndex = fkAssoc.getLocalFKIndex();
		if (fkIndex != null) {
			Column[] fkColumns = (Column[]) (Column[]) fkIndex.getElements();
			if ((fkColumns != null) && (fkColumns.length > 0)) {
				appendNewLine(sql, formatSQL, 0);

				appendBeforeAlterScript(sql, formatSQL, fkAssoc.getTable());

				appendStringWithSpace(sql, "ALTER");
				appendStringWithSpace(sql, "TABLE");

				StorageObject owner = getOwner(fkAssoc.getTable());
				if (owner != null) {
					appendStringWithSpace(
							sql,
							new StringBuilder()
									.append(this.storageDesign
											.getFormatedName(owner.getName()))
									.append('.').append(this.storageDesign
											.getFormatedName(fkAssoc.getTable()
													.getName())).toString());
				} else {
					appendStringWithSpace(sql, this.storageDesign
							.getFormatedName(fkAssoc.getTable().getName()));
				}
				appendNewLine(sql, formatSQL, 1);
				appendStringWithSpace(sql, "ADD");
				appendStringWithSpace(sql, "CONSTRAINT");
				appendStringWithSpace(
						sql, this.storageDesign.getFormatedName(
								fkAssoc.getName()));
				appendStringWithSpace(sql, "FOREIGN KEY");
				appendNewLine(sql, formatSQL, 1);
				appendStringWithSpace(sql, '(');

				// A comma follows every column except the last. For columns A, B and C, commas
				// come after A and B only.
				for (int i = 0; i < fkColumns.length; i++) {
					appendNewLine(sql, formatSQL, 1);
					appendString(sql, ' ');
					appendString(
							sql, this.storageDesign.getFormatedName(fkColumns[i].getName()));
					if (i < fkColumns.length - 1) {
						appendComma(sql);
					}
				}
				appendNewLine(sql, formatSQL, 1);
				appendStringWithSpace(sql, ')');
				appendNewLine(sql, formatSQL, 1);
				appendStringWithSpace(sql, "REFERENCES");
				StorageObject remoteOwner = getOwner(fkAssoc.getRemoteTable());
				if (remoteOwner != null) {
					appendStringWithSpace(
							sql,
							new StringBuilder()
									.append(this.storageDesign
											.getFormatedName(remoteOwner
													.getName()))
									.append('.')
									.append(this.storageDesign
											.getFormatedName(fkAssoc
													.getRemoteTable().getName()))
									.toString());
				} else {
					appendStringWithSpace(sql, this.storageDesign
							.getFormatedName(fkAssoc.getRemoteTable().getName()));
				}

				// The referenced columns come from the association's remote index, and their count
				// is not compared with fkColumns.
				Column[] pkColumns = (Column[]) (Column[]) fkAssoc
						.getRemoteIndex().getElements();
				appendNewLine(sql, formatSQL, 1);
				appendStringWithSpace(sql, '(');
				appendNewLine(sql, formatSQL, 1);
				// Here the newline comes after each column rather than before it. The formatted
				// layout differs from the FK list, but the order of names and commas is the same.
				for (int i = 0; i < pkColumns.length; i++) {
					appendString(sql, ' ');
					appendString(
							sql, this.storageDesign.getFormatedName(pkColumns[i].getName()));

					if (i != pkColumns.length - 1) {
						appendComma(sql);
					}
					appendNewLine(sql, formatSQL, 1);
				}
				appendStringWithSpace(sql, ')');

				appendOnDelete(sql, fkAssoc, formatSQL);

				appendNewLine(sql, formatSQL, 0);
				appendLineFinisher(sql, formatSQL);
				appendNewLine(sql, formatSQL, 0);

				// The alter counter and the after script are applied only when a full statement
				// was written.
				DDLFileMaker.incrementAlterTable();

				appendAfterAlterScript(sql, formatSQL, fkAssoc.getTable());
			} else {
				// The error branch writes no before or after alter script and does not bump the
				// alter counter.
				appendNewLine(sql, formatSQL, 0);
				sql.append("-- Error - Foreign Key ");
				sql.append(new StringBuilder()
						.append(this.storageDesign.getFormatedName(
								fkAssoc.getContainerWithKeyObject().getName()))
						.append(".")
						.append(this.storageDesign.getFormatedName(
								fkAssoc.getName())).toString());

				sql.append(" has no columns");
				appendNewLine(sql, formatSQL, 0);
				DDLFileMaker.incrementErrors();
			}
		}
	}

	private void appendOnDelete(StringBuffer sql, FKIndexAssociation fkAssoc,
			boolean formatSQL) {
		// A "SET DEFAULT" rule is rewritten to RESTRICT for a mandatory key and to SET NULL
		// otherwise, and other rules are written as stored. For example, an optional key with SET
		// DEFAULT produces ON DELETE SET NULL. The rule must be non-null.
		String rule = fkAssoc.getDeleteRule();
		if (rule.equalsIgnoreCase("SET DEFAULT")) {
			if (fkAssoc.isMandatory())
				rule = "RESTRICT";
			else {
				rule = "SET NULL";
			}
		}
		appendNewLine(sql, formatSQL, 1);
		appendStringWithSpace(sql, "ON");
		appendStringWithSpace(sql, "DELETE");
		appendStringWithSpace(sql, rule);
	}
}
