/*
 * Builds the full import handler chain: a plain RowHandler as head, then thirty-five specialized
 * handlers, each built from the same nine inputs the head receives. The handlers are first all
 * constructed, then linked onto the head with add in a separate, fixed order, and finally buildMap
 * indexes every type each handler reports. A caller then reaches handlers either by walking the
 * chain from getChain or by type through getObjectMap and getSpecificRowHandler.
 */
package oracle.dbtools.crest.imports.var;

import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class ChainBuilderJoint extends ChainBuilder{
	/**
	 * Each of these thirty-five fields is assigned exactly once in buildChain and handed to
	 * chain.add exactly once; they keep a direct reference to every handler besides its place in
	 * the chain.
	 */
	private RHStorageGroup rhStorageGroup;
	private RHDataBase rhDataBase;
	private RHTableSpace rhTableSpace;
	private RHTable rhTable;
	private RHColumn rhColumn;
	private RHIndex rhIndex;
	private RHKeyColumn rhKeyColumn;
	private RHPrimaryKey rhPrimaryKey;
	private RHColumnSettableCo rhColumnSettableCo;
	private RHColumnSet rhColumnSet;
	private RHColJct rhColJct;
	private RHForeignKey rhForeignKey;
	private RHText rhText;
	private RHView rhView;
	private RHViewDependent rhViewDependent;
	private RHViewViewDependent rhViewViewDependent;
	private RHViewViewDependent2 rhViewViewDependent2;
	private RHBufferpool rhBufferpool;
	private RHAlias rhAlias;
	private RHSynonym rhSynonym;
	private RHVCat rhVCat;
	private RHVolumes rhVolumes;
	private RHColDefault rhColDefault;
	private RHTablespacePartitions rhPartition;
	private RHMapExtDesign rhMapExtDesign;
	private RHMapNaMet rhMapNaMet;
	private RHMapSysMap rhMapSysMap;
	private RHUser rhUser;
	private RHVolSGMap rhVolSGMap;
	private RHPartitionBoundary rhPartBoundary;
	private RHPlacement rhPlacement;
	private RHcdbaAssociations rhcdbaAssociations;
	private RHFKPoints rhFKPoints;
	private RHDiagram rhDiagram;
	private RHCheckConstraint rhCheckConstraint;
	/**
	 * Replaces the base build rather than extending it: super.buildChain is not called, and the
	 * head is created here with the same arguments the base version uses, before any handler is
	 * linked to it.
	 */
	@Override
	public void buildChain(Design design, Fields fields, List layouts, Map formatAreas, List fieldAlias,
			List lobs, Map referenceClazzMap, List eep, List eepr) {

		// Creating a new head on a repeat call drops the previous chain, but the inherited map
		// keeps any old entries whose keys the new handlers do not report again.
		this.chain = new RowHandler(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);

		// The order of these constructions does not decide the chain layout, since nothing is
		// linked until the add calls below. A new handler needs both a constructor call here and
		// an add call there, or buildMap will never see it.
		rhMapExtDesign = new RHMapExtDesign(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhMapNaMet = new RHMapNaMet(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);		
		rhMapSysMap = new RHMapSysMap(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);		
		rhBufferpool = new RHBufferpool(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);		
		rhVolumes = new RHVolumes(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);		
		rhStorageGroup = new RHStorageGroup(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhDataBase = new RHDataBase(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhUser = new RHUser(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhTableSpace = new RHTableSpace(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhTable = new RHTable(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhColumnSet = new RHColumnSet(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);		
		rhColumn = new RHColumn(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhIndex = new RHIndex(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhKeyColumn = new RHKeyColumn(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhPrimaryKey = new RHPrimaryKey(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhColumnSettableCo = new RHColumnSettableCo(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhColJct = new RHColJct(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhForeignKey = new RHForeignKey(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhViewViewDependent = new  RHViewViewDependent(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhViewViewDependent2 = new  RHViewViewDependent2(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhViewDependent = new  RHViewDependent(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhVolSGMap = new RHVolSGMap(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhView = new RHView(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhAlias = new RHAlias(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhSynonym = new RHSynonym(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhVCat = new RHVCat(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);	
		rhText = new RHText(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);		
		rhColDefault = new RHColDefault(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhPartition = new RHTablespacePartitions(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhPartBoundary = new RHPartitionBoundary(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhPlacement = new RHPlacement(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhDiagram = new RHDiagram(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhcdbaAssociations = new RHcdbaAssociations(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhFKPoints = new RHFKPoints(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);
		rhCheckConstraint = new RHCheckConstraint(design, fields, layouts, formatAreas, fieldAlias, lobs, referenceClazzMap, eep, eepr);

		// The add sequence fixes how the handlers are linked after the head and therefore the
		// order in which buildMap visits them. Tables come before their columns, keys, indexes and
		// foreign keys, and views come after those. Moving a call also changes which handler keeps
		// a type key that two handlers both report, because the last one visited wins.
		chain.add(rhBufferpool);
		chain.add(rhVolumes);
		chain.add(rhVCat);
		chain.add(rhMapExtDesign);
		chain.add(rhMapNaMet);
		chain.add(rhMapSysMap);
		chain.add(rhText);
		chain.add(rhStorageGroup);
		chain.add(rhDataBase);
		chain.add(rhUser);
		chain.add(rhTableSpace);
		chain.add(rhPartition);
		chain.add(rhDiagram);
		chain.add(rhTable);
		chain.add(rhColumnSettableCo);
		chain.add(rhColDefault);
		chain.add(rhColumnSet);
		chain.add(rhColJct);
		chain.add(rhKeyColumn);	
		chain.add(rhColumn);	
		// The check-constraint handler is linked between the column and index handlers even though
		// it was constructed last, which shows that only this sequence matters for linking.
		chain.add(rhCheckConstraint);
		chain.add(rhIndex);	
		chain.add(rhForeignKey);
		chain.add(rhPrimaryKey);
		chain.add(rhViewViewDependent);	
		chain.add(rhViewViewDependent2);
		chain.add(rhViewDependent);
		chain.add(rhVolSGMap);
		chain.add(rhView);
		chain.add(rhAlias);
		chain.add(rhSynonym);
		chain.add(rhPartBoundary);
		chain.add(rhPlacement);
		chain.add(rhcdbaAssociations);
		chain.add(rhFKPoints);
		// Must run after the last add: buildMap follows next() from the head, so a handler linked
		// after this call would be missing from the type map until buildMap runs again.
		buildMap();
	}
}
