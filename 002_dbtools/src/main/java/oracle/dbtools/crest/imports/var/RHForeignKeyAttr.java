/*
 * Applies FOREIGN_KEY_ATTR rows of an imported var file to the logical model: each row finds the
 * foreign-key attribute that a relation placed on an entity and gives it the imported name. read
 * collects these rows as selected lines. handle, or processOutOfChain when called outside the
 * handler chain, passes them to addForeignKey. fkMap keeps each renamed attribute under its row id
 * so that a later row can refer to an earlier one; cleanMap starts a fresh map.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;

public class RHForeignKeyAttr extends RowHandler {
	public static final String OBJECT_TYPE = "FOREIGN_KEY_ATTR";
	/**
	 * Maps a FOREIGN_KEY_ATTR row's general_id to the attribute it renamed; used as the last
	 * fallback when resolving FOREIGN_KEY_REL_FK.
	 */
	Map fkMap = new HashMap();
	public RHForeignKeyAttr(Design aDesign, Fields aConstants, List selectedLines, Map aCreatedObjects, List fkLines, List aAssLines, Map aPKReferences, List rowLines, List aAllLines) {
		super(aDesign, aConstants, selectedLines, aCreatedObjects, fkLines, aAssLines, aPKReferences, rowLines, aAllLines);
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.var.RowHandler#read(oracle.dbtools.crest.imports.var.VarFileLine)
	 */
	public void read(VarFileLine aLine) {
		if (aLine.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addSelectedLine(aLine);
		}
		else nextRead(aLine);
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.var.RowHandler#getAllTypes()
	 */
	public List getAllTypes() {
		List types = new ArrayList();
		types.add(OBJECT_TYPE);
		return types;
	}
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.var.RowHandler#handle(oracle.dbtools.crest.imports.var.VarFileLine, boolean)
	 */
	public void handle(VarFileLine aLine, boolean newCodeFlag) {
		if (aLine.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addForeignKey(aLine);
		}
		else nextHandler(aLine, newCodeFlag);
	}
	
	public void processOutOfChain(VarFileLine aLine, boolean isNew) {
		if (aLine.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addForeignKey(aLine);
		}
	}
	
	public void cleanMap() {
		fkMap = new HashMap();
	}
	
	private void addForeignKey(VarFileLine aLine) {
		String forId = getField(aLine, "general_id");
		String fkName = getField(aLine, "FOREIGN_KEY_NAME");
		String relAttrId = getField(aLine, "FOREIGN_KEY_REL_ATTR");
		
		// The related attribute is tried by FOREIGN_KEY_REL_ATTR in created objects, then by
		// FOREIGN_KEY_REL_FK in created objects, then by FOREIGN_KEY_REL_FK in fkMap.
		Attribute iafk = (Attribute)getAllCreatedObjects().get(relAttrId);
		
		if (iafk == null) {
			String fkId = getField(aLine, "FOREIGN_KEY_REL_FK");
			iafk = (Attribute)getAllCreatedObjects().get(fkId);
			if (iafk == null) {
				iafk = (Attribute)fkMap.get(fkId);
			}
		}
		boolean stop = false;
		// Only PARTNERSHIPFOREIGN and PARTNERSHIPFOREIG2 rows whose FOREIGN_KEY_PS_FOREIGN equals
		// this row's id are used. The stop flag ends the scan after the first relation that gives
		// a match.
		for (Iterator it = getAllSelectedLines().iterator(); it.hasNext() && !stop; ) {
			VarFileLine line = (VarFileLine)it.next();
			if (line.getType().equalsIgnoreCase("PARTNERSHIPFOREIGN") || line.getType().equalsIgnoreCase("PARTNERSHIPFOREIG2")) {
				if (forId.equalsIgnoreCase(getField(line, "FOREIGN_KEY_PS_FOREIGN"))) {
					String partId = getField(line, "general_id");
					Relation rel = (Relation)getAllCreatedObjects().get(partId);
					if (rel != null) {
						Entity targetEntity = rel.getTargetEntity();
						Attribute[] attrs = rel.getFKAttributes(targetEntity);
						boolean found = false;
						for (int i = 0; i < attrs.length && !found; i++) {
							Attribute attr =attrs[i];
							// Delegates are compared by identity, not by equals.
							if (iafk == attr.getDelegate()) {
								attr.setName(fkName);
								fkMap.put(forId, attr);
								stop = found = true;
								// When the relation belongs to the target PK, the renamed
								// attribute is added to that entity's PK if it is not already in
								// it.
								if (rel.belongsToTargetPK()) {
									KeyObject pkObject = targetEntity.getPK();
									if (pkObject != null && !pkObject.contains(attr)) {
										pkObject.add(attr);
									}
									
								}
							}
						}
						// The source side is searched even after a target match, and a source
						// match replaces the fkMap entry; the search stops at the first source
						// match.
						Entity sourceEntity = rel.getSourceEntity();
						attrs = rel.getFKAttributes(sourceEntity);
						for (int i = 0; i < attrs.length; i++) {
							Attribute attr = attrs[i];
							if (iafk == attr.getDelegate()) {
								attr.setName(fkName);
								fkMap.put(forId, attr);
								stop = found = true;
								if (rel.belongsToSourcePK()) {
									KeyObject pkObject = sourceEntity.getPK();
									if (pkObject != null && !pkObject.contains(attr)) {
										pkObject.add(attr);
									}
									
								}
								break;
							}
						}
					}
				}
			}
		}
		// The line leaves the selected lines whether or not any attribute was found.
		removeSelectedLine(aLine);
	}

}
