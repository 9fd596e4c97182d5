/*
 * Builds an ordered chain of row handlers for an import into a Design. Each build method assigns a
 * new RowHandler to the inherited chain field and constructs one handler per object kind, passing
 * every constructor the same nine arguments. It then appends the handlers with chain.add in a
 * fixed order and finally calls the inherited buildMap. buildChain adds fifty handlers: thirty for
 * the logical model and twenty for the process model. buildChainNoPM adds only the thirty
 * logical-model handlers, in the same relative order they have in buildChain.
 */
package oracle.dbtools.crest.imports.var;

import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.process.RHAPODiagramObj;
import oracle.dbtools.crest.imports.var.process.RHAgent;
import oracle.dbtools.crest.imports.var.process.RHClockEvent;
import oracle.dbtools.crest.imports.var.process.RHFlowDestination;
import oracle.dbtools.crest.imports.var.process.RHFlowEvent;
import oracle.dbtools.crest.imports.var.process.RHFlowSource;
import oracle.dbtools.crest.imports.var.process.RHInfoFlow;
import oracle.dbtools.crest.imports.var.process.RHPOSynonyms;
import oracle.dbtools.crest.imports.var.process.RHPersonEvent;
import oracle.dbtools.crest.imports.var.process.RHProcess;
import oracle.dbtools.crest.imports.var.process.RHProcessEvents;
import oracle.dbtools.crest.imports.var.process.RHProcessModel;
import oracle.dbtools.crest.imports.var.process.RHProcessModelDiagram;
import oracle.dbtools.crest.imports.var.process.RHProcessModelEvents;
import oracle.dbtools.crest.imports.var.process.RHStorageEvent;
import oracle.dbtools.crest.imports.var.process.RHStore;
import oracle.dbtools.crest.imports.var.process.RHStructure;
import oracle.dbtools.crest.imports.var.process.RHStructureAttributes;
import oracle.dbtools.crest.imports.var.process.RHStructureEntities;
import oracle.dbtools.crest.imports.var.process.RHStructureProps;
import oracle.dbtools.crest.model.design.Design;

/**
 * Both build methods reassign the handler fields and the inherited chain, so a second call on the
 * same instance discards the chain from the first. buildChainNoPM never assigns the process-model
 * fields, so they keep whatever an earlier buildChain call stored in them, though that method
 * never adds them to its chain.
 */
public class ChainBuilderLogical extends ChainBuilder {

    /**
     * Logical-model handlers, thirty in all; both build methods construct every one of them and
     * add each exactly once.
     */
    private RHDomain rhDomain;
    private RHEntity rhEntity;
    private RHAttribute rhAttribute;
    private RHCandidateKey rhCandidateKey;
    private RHKeyAttribute rhKeyAttribute;
    private RHPartnershipSet rhPartnershipSet;
    private RHPartnership rhPartnership;
    private RHText rhText;
    private RHMapExtDesign rhMapExtDesign;
    private RHMapNameTable rhMapNameTable;
    private RHMapSystemMap rhMapSystemMap;
    private RHEntityDiagramObj rhEntityDiagramObj;
    private RHDiagramObjectPro rhDiagramObjectPro;
    private RHNotes rhNotes;
    private RHSynonymObject rhSynObject;
    private RHEntitySynonym rhEntitySyn;
    private RHPartnershipSetSynonym rhPartnershipSetSyn;
    private RHKeySynonym rhKeySyn;
    private RHAttributeSynonym rhAttributeSyn;
    private RHAllowedValTbl rhAllowesValTbl;
    private RHAllowableValue rhAllowableValue;
    private RHDomainSynonym rhDomainSyn;
    private RHDimension rhDimension;
    private RHForeignKeyAttr rhForeignKeyAttr;
    private RHPartnershipForeign rhPartnershipForeign;
    private RHPartnershipSetEnt rhPartnershipSetEnt;
    private RHPartnershipDiagram rhPartnershipDiagram;
    private RHAnlextRteObj rhAnlextRteObj;
    private RHDataModel rhDataModel;
    private RHDataModelDiagram rhDataModelDiagram;

    /**
     * Process-model handlers, twenty in all; only buildChain constructs and adds them.
     */
    private RHProcessModel rhProcessModel;
    private RHProcess rhProcess;
    private RHAgent rhAgent;
    private RHStore rhStore;
    private RHInfoFlow rhInfoFlow;
    private RHStructure rhStructure;
    private RHClockEvent rhClockEvent;
    private RHFlowEvent rhFlowEvent;
    private RHPersonEvent rhPersonEvent;
    private RHStorageEvent rhStorageEvent;
    private RHFlowSource rhFlowSource;
    private RHFlowDestination rhFlowDestination;
    private RHStructureProps rhStructureProps;
    private RHAPODiagramObj rhAPODiagramObj;
    private RHProcessModelDiagram rhProcessModelDiagram;
    private RHProcessEvents rhProcessEvents;
    private RHProcessModelEvents rhProcessModelEvents;
    private RHPOSynonyms rhPOSynonyms;
    private RHStructureAttributes rhStructureAttributes;
    private RHStructureEntities rhStructureEntities;

    /**
     * Rebuilds the chain with all fifty handlers, logical and process. The arguments are not
     * inspected here: the same references go unchanged to the RowHandler and to every handler
     * constructor. Because they are raw List and Map types, nothing in this method checks their
     * element types.
     */
    @Override
    public void buildChain(Design design, Fields fields, List rows, Map names,
            List refRows, List refNames, Map refMap,
            List extraRows, List extraList) {

        // The new RowHandler replaces any chain left by an earlier call, and it has to exist
        // before the add calls below, which append to it.
        chain = new RowHandler(design, fields, rows, names, refRows, refNames, refMap,
                extraRows, extraList);
        // This block only constructs handlers. Their places in the chain come from the add calls
        // further down, which follow a different order from this construction sequence.
        rhMapExtDesign = new RHMapExtDesign(design, fields, rows, names, refRows, refNames,
                refMap, extraRows, extraList);
        rhMapNameTable = new RHMapNameTable(design, fields, rows, names, refRows, refNames,
                refMap, extraRows, extraList);
        rhMapSystemMap = new RHMapSystemMap(design, fields, rows, names, refRows, refNames,
                refMap, extraRows, extraList);
        rhDomain = new RHDomain(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhEntity = new RHEntity(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhAttribute = new RHAttribute(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhCandidateKey = new RHCandidateKey(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhKeyAttribute = new RHKeyAttribute(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhPartnershipSet = new RHPartnershipSet(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhPartnership = new RHPartnership(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);

        rhEntityDiagramObj = new RHEntityDiagramObj(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhDiagramObjectPro = new RHDiagramObjectPro(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhText = new RHText(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhNotes = new RHNotes(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhSynObject = new RHSynonymObject(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhEntitySyn = new RHEntitySynonym(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhKeySyn = new RHKeySynonym(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhPartnershipSetSyn = new RHPartnershipSetSynonym(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhAttributeSyn = new RHAttributeSynonym(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhAllowesValTbl = new RHAllowedValTbl(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhAllowableValue = new RHAllowableValue(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhDomainSyn = new RHDomainSynonym(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhDimension = new RHDimension(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhForeignKeyAttr = new RHForeignKeyAttr(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhPartnershipForeign = new RHPartnershipForeign(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhPartnershipSetEnt = new RHPartnershipSetEnt(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhPartnershipDiagram = new RHPartnershipDiagram(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhAnlextRteObj = new RHAnlextRteObj(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhDataModel = new RHDataModel(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhDataModelDiagram = new RHDataModelDiagram(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        //modelar Processes
        rhProcessModel = new RHProcessModel(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        // Process handlers take the same nine arguments as the logical-model handlers above.
        rhProcess = new RHProcess(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhAgent = new RHAgent(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhStore = new RHStore(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhInfoFlow = new RHInfoFlow(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhStructure = new RHStructure(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhClockEvent = new RHClockEvent(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhFlowEvent = new RHFlowEvent(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhPersonEvent = new RHPersonEvent(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhStorageEvent = new RHStorageEvent(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhFlowSource = new RHFlowSource(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhFlowDestination = new RHFlowDestination(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhStructureProps = new RHStructureProps(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);

        // The two process diagram handlers are built with the rest, but they are added near the
        // end with the other diagram handlers rather than in the process group.
        rhAPODiagramObj = new RHAPODiagramObj(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhProcessModelDiagram = new RHProcessModelDiagram(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhProcessEvents = new RHProcessEvents(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhProcessModelEvents = new RHProcessModelEvents(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhPOSynonyms = new RHPOSynonyms(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhStructureAttributes = new RHStructureAttributes(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);
        rhStructureEntities = new RHStructureEntities(design, fields, rows, names, refRows, refNames, refMap, extraRows, extraList);

        // The add order below fixes each handler's place in the chain. Text, synonym-object and
        // the three mapping handlers come first, then dimension, domain, domain synonym and the
        // two allowed-value handlers.
        chain.add(rhText);
        chain.add(rhSynObject);
        chain.add(rhMapExtDesign);
        chain.add(rhMapNameTable);
        chain.add(rhMapSystemMap);
        chain.add(rhDimension);
        chain.add(rhDomain);
        chain.add(rhDomainSyn);
        chain.add(rhAllowesValTbl);
        chain.add(rhAllowableValue);

        // The core entity, attribute, key and partnership handlers follow the domain group.
        // buildChainNoPM repeats this whole logical sequence add for add, so reordering here
        // without doing the same there would make the two chains differ.
        chain.add(rhEntity);
        chain.add(rhAttribute);
        chain.add(rhCandidateKey);
        chain.add(rhKeyAttribute);
        chain.add(rhPartnershipSet);
        chain.add(rhPartnership);

        // Partnership diagram, partnership entity, foreign partnership and foreign key attribute
        // handlers are added after the entity and partnership handlers whose names they share.
        chain.add(rhPartnershipDiagram);
        chain.add(rhPartnershipSetEnt);
        chain.add(rhPartnershipForeign);
        chain.add(rhForeignKeyAttr);
        chain.add(rhEntityDiagramObj);
        chain.add(rhAnlextRteObj);
        // rhDataModel joins here with the logical object handlers, while rhDataModelDiagram is
        // held back until the diagram group at the end.
        chain.add(rhDataModel);
        // The four synonym handlers close the logical group. Each one is added after the entity,
        // attribute, candidate key or partnership set handler it is named for.
        chain.add(rhEntitySyn);
        chain.add(rhAttributeSyn);
        chain.add(rhKeySyn);
        chain.add(rhPartnershipSetSyn);

        // Process-model handlers start here. This block, from rhProcessModel through rhPOSynonyms,
        // is exactly what buildChainNoPM leaves out.
        chain.add(rhProcessModel);
        // The four event handlers sit between rhProcessModel and rhProcess, and the two event-link
        // handlers follow rhProcess.
        chain.add(rhFlowEvent);
        chain.add(rhClockEvent);
        chain.add(rhPersonEvent);
        chain.add(rhStorageEvent);
        chain.add(rhProcess);
        chain.add(rhProcessModelEvents);
        chain.add(rhProcessEvents);
        chain.add(rhAgent);
        // Store, information flow, flow source and flow destination handlers follow the agent
        // handler.
        chain.add(rhStore);
        chain.add(rhInfoFlow);
        chain.add(rhFlowSource);
        chain.add(rhFlowDestination);
        // The structure handlers come after the flow handlers. The props, entities and attributes
        // handlers for structures follow rhStructure.
        chain.add(rhStructure);
        chain.add(rhStructureProps);
        chain.add(rhStructureEntities);
        chain.add(rhStructureAttributes);
        // rhPOSynonyms is the last process handler outside the diagram group, added after every
        // other process object handler.
        chain.add(rhPOSynonyms);

        //add diagrams
        chain.add(rhAPODiagramObj);
        chain.add(rhProcessModelDiagram);
        // rhDataModelDiagram follows the process diagram handlers here, whereas in buildChainNoPM
        // it opens the diagram group.
        chain.add(rhDataModelDiagram);
        chain.add(rhDiagramObjectPro);
        // rhNotes is the final handler added in both build methods.
        chain.add(rhNotes);

        // buildMap is inherited and is called only after the last add, once all fifty handlers are
        // in the chain.
        buildMap();
    }

    /**
     * Builds the same chain as buildChain without the twenty process-model handlers. The thirty
     * logical-model handlers get the same nine arguments and keep the relative order they have in
     * buildChain. The process-model fields are neither built nor added here.
     */
    public void buildChainNoPM(Design design, Fields fields, List rows,
            Map names, List refRows, List refNames, Map refMap,
            List extraRows, List extraList) {

        // As in buildChain, the new RowHandler replaces any earlier chain and has to be set before
        // the add calls that append to it.
        chain = new RowHandler(design, fields, rows, names, refRows, refNames, refMap,
                extraRows, extraList);
        rhMapExtDesign = new RHMapExtDesign(design, fields, rows, names, refRows, refNames,
                refMap, extraRows, extraList);
        rhMapNameTable = new RHMapNameTable(design, fields, rows, names, refRows, refNames,
                refMap, extraRows, extraList);
        rhMapSystemMap = new RHMapSystemMap(design, fields, rows, names, refRows, refNames,
                refMap, extraRows, extraList);
        rhDomain = new RHDomain(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhEntity = new RHEntity(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhAttribute = new RHAttribute(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhCandidateKey = new RHCandidateKey(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhKeyAttribute = new RHKeyAttribute(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhPartnershipSet = new RHPartnershipSet(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhPartnership = new RHPartnership(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);

        // Diagram-object, text, notes and synonym handlers are built here with the same arguments,
        // but the add calls below place them at different points in the chain.
        rhEntityDiagramObj = new RHEntityDiagramObj(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhDiagramObjectPro = new RHDiagramObjectPro(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhText = new RHText(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhNotes = new RHNotes(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhSynObject = new RHSynonymObject(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhEntitySyn = new RHEntitySynonym(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhKeySyn = new RHKeySynonym(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhPartnershipSetSyn = new RHPartnershipSetSynonym(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhAttributeSyn = new RHAttributeSynonym(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhAllowesValTbl = new RHAllowedValTbl(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhAllowableValue = new RHAllowableValue(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhDomainSyn = new RHDomainSynonym(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhDimension = new RHDimension(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhForeignKeyAttr = new RHForeignKeyAttr(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhPartnershipForeign = new RHPartnershipForeign(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhPartnershipSetEnt = new RHPartnershipSetEnt(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhPartnershipDiagram = new RHPartnershipDiagram(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhAnlextRteObj = new RHAnlextRteObj(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        rhDataModel = new RHDataModel(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);
        // rhDataModelDiagram is the last handler built here. With no process handlers present, it
        // becomes the first of the three diagram handlers added at the end.
        rhDataModelDiagram = new RHDataModelDiagram(design, fields, rows, names, refRows,
                refNames, refMap, extraRows, extraList);

        // These ten adds match the first ten adds of buildChain one for one.
        chain.add(rhText);
        chain.add(rhSynObject);
        chain.add(rhMapExtDesign);
        chain.add(rhMapNameTable);
        chain.add(rhMapSystemMap);
        chain.add(rhDimension);
        chain.add(rhDomain);
        chain.add(rhDomainSyn);
        chain.add(rhAllowesValTbl);
        chain.add(rhAllowableValue);

        // Entity, attribute, key and partnership handlers follow in the same order as in
        // buildChain.
        chain.add(rhEntity);
        chain.add(rhAttribute);
        chain.add(rhCandidateKey);
        chain.add(rhKeyAttribute);
        chain.add(rhPartnershipSet);
        chain.add(rhPartnership);

        // The same eleven adds as in buildChain, ending with the four synonym handlers after the
        // objects they are named for.
        chain.add(rhPartnershipDiagram);
        chain.add(rhPartnershipSetEnt);
        chain.add(rhPartnershipForeign);
        chain.add(rhForeignKeyAttr);
        chain.add(rhEntityDiagramObj);
        chain.add(rhAnlextRteObj);
        chain.add(rhDataModel);
        chain.add(rhEntitySyn);
        chain.add(rhAttributeSyn);
        chain.add(rhKeySyn);
        chain.add(rhPartnershipSetSyn);

        //add diagrams
        chain.add(rhDataModelDiagram);
        // With the process diagram handlers absent, rhDiagramObjectPro directly follows
        // rhDataModelDiagram, and rhNotes again comes last.
        chain.add(rhDiagramObjectPro);
        chain.add(rhNotes);

        // buildMap is called only once the thirty-handler chain is complete.
        buildMap();
    }
}
