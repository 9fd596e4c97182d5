/*
 * Generates the CREATE DIMENSION statement for a 10g dimension that is marked for generation.
 * doAppend stores the dimension's storage design in a field and builds the statement in a local
 * buffer. The buffer gets the header with the optionally schema-qualified name, then one LEVEL
 * clause per level that has columns, HIERARCHY clauses that chain levels with CHILD OF, and
 * ATTRIBUTE ... DETERMINES clauses. The buffer and a snapshot of the header then go to
 * appendToBuffer. A dimension with no levels produces an error comment line instead and bumps the
 * error counter.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionAttributeOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HierarchyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LevelOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DimensionOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDimensionOraclev10g extends AbstractSSBOracle {
	/**
	 * Set at the start of each doAppend and read by every helper for name formatting, so the
	 * helpers only work after doAppend has assigned it for the current dimension.
	 */
	private StorageDesign storageDesign;
	@Override
	protected void doAppend(StringBuffer s, Object object, boolean pretty) {
	 	StringBuffer buffer=new StringBuffer();
		String standardHeader="";
	 	DimensionOraclev10g dimension = (DimensionOraclev10g)object;
		storageDesign=dimension.getStorageDesign();
		appendComment(buffer, dimension);
		// A statement needs at least one level, so the create counter advances only in this
		// branch; a dimension without levels goes to the else branch, which writes an error line
		// and increments the error counter.
		if(dimension.getLevelSet().length>0){
			appendCreate(buffer, dimension);
			// Snapshot of the text up to the dimension name, taken before any clause is added, and
			// passed along with the full buffer to appendToBuffer.
			standardHeader=buffer.toString();
			appendLevels(buffer, dimension, pretty);
			appendHierarchies(buffer, dimension, pretty);
			appendExtendedAttributes(buffer, dimension, pretty);
			appendToBuffer(s, buffer, standardHeader);
			appendNewLine(buffer, pretty, 0);
			appendLineFinisher(buffer, pretty);
			appendToBuffer(s, buffer, standardHeader);
			DDLFileMaker.incrementCreateDimension();
		}else {
			appendStringWithSpace(s, "--  ERROR: Invalid Dimension without Levels: "+dimension.getName());
			appendNewLine(s, pretty, 0);
			DDLFileMaker.incrementErrors();
		}
		appendNewLine(s, pretty, 0);
	}
	private void appendCreate(StringBuffer buffer,
			DimensionOraclev10g dimension) {
		appendCreate(buffer);
		appendStringWithSpace(buffer, "DIMENSION");
		// The schema prefix is written only when the dimension has a user with a non-empty name,
		// giving owner.dimension; otherwise the formatted name stands alone.
		if(dimension.getUser()!=null && !"".equals(dimension.getUser().getName())){
			appendString(buffer,storageDesign.getFormatedName(dimension.getUser().getName()));
			appendString(buffer,'.');
		}
		appendStringWithSpace(buffer,storageDesign.getFormatedName(dimension.getName()));
	}
	private void appendLevels(StringBuffer buffer,
			DimensionOraclev10g dimension, boolean pretty) {
		Object[] levels=dimension.getLevelSet();
		for(int i=0;i<levels.length;i++){
			LevelOracle level=(LevelOracle)levels[i];
			// A level with an empty column set is skipped and produces no LEVEL clause.
			if(level.getColumnSet().size()>0){
				appendNewLine(buffer, pretty, 1);
				appendStringWithSpace(buffer,"LEVEL");
				appendStringWithSpace(buffer,storageDesign.getFormatedName(level.getName()));
				appendStringWithSpace(buffer,"IS");
				for(int j=0;j<level.getColumnSet().size();j++){
					// Parentheses are written only for multi-column levels: one column gives LEVEL
					// name IS TABLE.COL, while two columns give both table-qualified columns,
					// comma-separated, inside ( and ).
					if(level.getColumnSet().size()>1 && j==0){
						appendStringWithSpace(buffer,'(');
					}
					// The column set holds proxy ids that are resolved through the design's column
					// proxy set; an id that resolves to null is left out of the list.
					ColumnProxyOracle columnProxyOracle =(ColumnProxyOracle)dimension.getStorageDesignOracle().getColumnProxySet().getProxy((String) level.getColumnSet().elementAt(j));
					if(columnProxyOracle!=null){
						if(j>0){
							appendComma(buffer);
						}
							appendStringWithSpace(buffer,storageDesign.getFormatedName(columnProxyOracle.getTableProxy().getLongName())+'.'+storageDesign.getFormatedName(columnProxyOracle.getName()));
					}
				}
				if(level.getColumnSet().size()>1){
					appendStringWithSpace(buffer,')');				
				}
			}
		}
	}
	private void appendHierarchies(StringBuffer buffer,
			DimensionOraclev10g dimension, boolean pretty) {
		Object[] hierarchies=dimension.getHierarchySet();
		for(int i=0;i<hierarchies.length;i++){
			HierarchyOracle hierarchy=(HierarchyOracle)hierarchies[i];
			if(hierarchy.getLevelSet().size()>0){
				appendNewLine(buffer, pretty, 1);
				appendStringWithSpace(buffer,"HIERARCHY");
				appendStringWithSpace(buffer,storageDesign.getFormatedName(hierarchy.getName()));
				appendStringWithSpace(buffer,'(');
				// Levels are written in the hierarchy's stored order with CHILD OF between
				// neighbours, so level ids a, b, c give A CHILD OF B CHILD OF C.
				for(int j=0;j<hierarchy.getLevelSet().size();j++){
					if(j>0){
						appendStringWithSpace(buffer," CHILD OF ");
					}
					// Hierarchy levels are stored as ids and resolved through the design's level
					// set; an id that does not resolve writes no name.
					LevelOracle level=(LevelOracle)dimension.getStorageDesignOracle().getLevelSet().getById((String) hierarchy.getLevelSet().get(j));
					if(level!=null ){
						appendNewLine(buffer, pretty, 2);
						appendStringWithSpace(buffer,storageDesign.getFormatedName(level.getName()));
					}
				}
				// Join entries are appended as objects after the level chain, inside the same
				// parentheses.
				for(int j=0;j<hierarchy.getJoinSet().size();j++){
					appendNewLine(buffer, pretty, 2);
					appendStringWithSpace(buffer,(Object)hierarchy.getJoinSet().elementAt(j));
				}
				appendNewLine(buffer, pretty, 1);
				appendStringWithSpace(buffer,')');				
			}
		}
	}

	private void appendExtendedAttributes(StringBuffer buffer,
			DimensionOraclev10g dimension, boolean pretty) {

		Object[] attributes=dimension.getAttributeSet();
		for(int i=0;i<attributes.length;i++){
			DimensionAttributeOracle attribute=(DimensionAttributeOracle)attributes[i];
			// An attribute needs both a level and at least one column; if either is missing it
			// produces no clause.
			if(attribute.getLevel()!=null && (attribute.getColumnSet().size()>0)){
				appendNewLine(buffer, pretty, 1);
				appendStringWithSpace(buffer,"ATTRIBUTE");
				// With an empty name the clause reads ATTRIBUTE level DETERMINES ...; with a name
				// it reads ATTRIBUTE name LEVEL level DETERMINES ....
				if(!"".equals(attribute.getName())){
						appendStringWithSpace(buffer,storageDesign.getFormatedName(attribute.getName()));
						appendStringWithSpace(buffer,"LEVEL");
				}
				appendStringWithSpace(buffer,storageDesign.getFormatedName(attribute.getLevel().getName()));
				appendStringWithSpace(buffer,"DETERMINES");
				for(int j=0;j<attribute.getColumnSet().size();j++){
					if(attribute.getColumnSet().size()>1 && j==0){
						appendStringWithSpace(buffer,'(');
					}
					ColumnProxyOracle columnProxyOracle =(ColumnProxyOracle)dimension.getStorageDesignOracle().getColumnProxySet().getProxy((String) attribute.getColumnSet().elementAt(j));
					if(columnProxyOracle!=null){
						if(j>0){
							appendComma(buffer);
						}
						appendNewLine(buffer, pretty, 2);
						// Unlike the LEVEL clauses, determined columns are written by their column
						// name alone, without a table prefix.
						appendStringWithSpace(buffer,storageDesign.getFormatedName(columnProxyOracle.getName()));
					}
				}
				if(attribute.getColumnSet().size()>1){
					appendNewLine(buffer, pretty, 1);
					appendStringWithSpace(buffer,')');				
				}
			}
		}
	
	}


	@Override
	public boolean canHandle(Object object) {
		// Only 10g dimensions that are marked for generation are accepted.
		return object instanceof DimensionOraclev10g && ((DimensionOraclev10g) object).isMarkedGenerate();
	}

}
