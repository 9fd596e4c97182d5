/*
 * Emits the exceptions-enabling ALTER TABLE statement for a primary key marked for generation. The
 * statement header names the key's own table, and the INTO clause names the exceptions table. The
 * before and after alter scripts are those of the key's table. Output appears only when an
 * exceptions table is set and the enable flag is YES; otherwise doAppend writes nothing.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBPKOraclev10g extends AbstractSSBOracle {
	
	/**
	 * Refreshed from the key proxy on each doAppend call; holds the design used to format names.
	 */
	private StorageDesign storageDesign;
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#doAppend(java.lang.StringBuffer, java.lang.Object, boolean)
	 */
	@Override
	protected void doAppend(StringBuffer toAppend, Object object,
			boolean appendLineEnd) {
		StringBuffer buffAux = new StringBuffer();
		String stringStatement = "";
		
		PKProxyOraclev10g pkProxyOracle = (PKProxyOraclev10g) object;
		storageDesign = pkProxyOracle.getStorageDesign();
		
		if(pkProxyOracle.getExceptionsTable() != null &&
				"YES".equalsIgnoreCase(pkProxyOracle.getEnable())) {
			
			// This local is the exceptions table and is used only in the INTO clause; the altered
			// table comes from getTable().
			TableProxyOracle table = pkProxyOracle.getExceptionsTable();
			// The newline goes into the scratch buffer, while the before-alter script is written
			// directly to toAppend ahead of any flush of the scratch buffer.
			appendNewLine(buffAux, appendLineEnd, 1);
			appendBeforeAlterScript(toAppend, appendLineEnd, (ContainerObject) pkProxyOracle.getTable());
			appendStringWithSpace(buffAux, "ALTER");
			appendStringWithSpace(buffAux, "TABLE");
			appendStringWithSpace(buffAux, storageDesign.getFormatedName(pkProxyOracle.getTable().getLongName()));
			stringStatement = buffAux.toString();
			
			// The header and MODIFY lines use one tab of indentation, whereas the line before the
			// finisher uses none.
			appendNewLine(buffAux, appendLineEnd, 1);
			appendStringWithSpace(buffAux, "MODIFY");
			appendStringWithSpace(buffAux, "CONSTRAINT");
			appendStringWithSpace(buffAux, storageDesign.getFormatedName(pkProxyOracle.getName()));
			appendStringWithSpace(buffAux, " ENABLE EXCEPTIONS INTO ");
			appendStringWithSpace(buffAux, storageDesign.getFormatedName(table.getLongName()));
			appendToBuffer(toAppend, buffAux, stringStatement);
			
			appendNewLine(buffAux, appendLineEnd, 0);
			appendLineFinisher(buffAux, appendLineEnd);
			appendToBuffer(toAppend, buffAux, stringStatement);
			DDLFileMaker.incrementAlterTable();
			
			appendAfterAlterScript(toAppend, appendLineEnd, (ContainerObject) pkProxyOracle.getTable());
		}
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#canHandle(java.lang.Object)
	 */
	@Override
	public boolean canHandle(Object object) {
		// Keys not marked for generation are rejected here, so doAppend never receives them.
		return object instanceof PKProxyOraclev10g && ((PKProxyOraclev10g)object).isMarkedGenerate();
	}
}
