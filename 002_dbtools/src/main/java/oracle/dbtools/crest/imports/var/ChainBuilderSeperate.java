/*
 * Builds the ordered set of row handlers used by the import. Each build method creates a fresh
 * RowHandler as the inherited chain, constructs one handler object per kind of imported row, and
 * appends them to that chain in a fixed order. It then calls the inherited buildMap. buildChain
 * includes the process-model handlers. buildChainNoPM leaves them out and places the data-model
 * diagram handler earlier. Every handler receives the same nine constructor arguments, so they are
 * all built against the same design, field set and placement lists and maps. The foreign-key
 * attribute handler stays reachable afterwards through a getter.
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
 * Subclass of ChainBuilder that keeps every handler it creates in its own field, not only inside
 * the chain. That lets individual handlers be fetched after building, as getRHForeignKeyAttr does.
 * The fields are reassigned on every build call. A second build therefore replaces the chain and
 * the handlers it rebuilds, and any handler it does not rebuild keeps its earlier value.
 */
public class ChainBuilderSeperate extends ChainBuilder{
  /**
   * Handlers for domains, entities, attributes, keys, partnerships, storage objects, tables,
   * columns, views, synonyms and diagram objects. Both build methods assign all of these, so after
   * either call none of them is null.
   */
  private RHDomain rhDomain;
  private RHEntity rhEntity;
  private RHAttribute rhAttribute;
  private RHCandidateKey rhCandidateKey;
  private RHKeyAttribute rhKeyAttribute;
  private RHPartnershipSet rhPartnershipSet;
  private RHPartnership rhPartnership;
  private RHStorageGroup rhStorageGroup;
  private RHVolumes rhVolumes;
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
  private RHColDefault rhColDefault;
  /**
   * The field name and the declared type differ here: rhPartition holds an RHTablespacePartitions,
   * and rhPartBoundary below holds an RHPartitionBoundary. Search by type as well as by name when
   * tracing these two.
   */
  private RHTablespacePartitions rhPartition;
  private RHUser rhUser;
  private RHVolSGMap rhVolSGMap;
  private RHPartitionBoundary rhPartBoundary;
  private RHPlacement rhPlacement;
  private RHcdbaAssociations rhcdbaAssociations;
  private RHFKPoints rhFKPoints;
  private RHEntityDiagramObj rhEntityDiagramObj;
  private RHDiagramObjectPro rhDiagramObjectPro;
  private RHNotes rhNotes;
  private RHSynonymObject rhSynObject;
  private RHEntitySynonym rhEntitySyn;
  private RHPartnershipSetSynonym rhPartnershipSetSyn;
  private RHKeySynonym rhKeySyn;
  private RHAttributeSynonym rhAttributeSyn;
  private RHDomainSynonym rhDomainSyn;
  private RHDimension rhDimension;
  private RHDiagram rhDiagram;
  private RHForeignKeyAttr rhForeignKeyAttr;
  private RHPartnershipForeign rhPartnershipForeign;
  private RHPartnershipSetEnt rhPartnershipSetEnt;
  private RHPartnershipDiagram rhPartnershipDiagram;
  private RHAnlextRteObj rhAnlextRteObj;
  private RHDataModel rhDataModel;
  private RHDataModelDiagram rhDataModelDiagram;
  private RHCheckConstraint rhCheckConstraint;
  /**
   * Process-model handlers, through rhStructureEntities. Only buildChain assigns them. After a
   * build that used only buildChainNoPM they are still null, the Java default for an unassigned
   * reference field. After buildChainNoPM following an earlier buildChain, they still hold the
   * earlier handlers, but those handlers are not in the new chain.
   */
  private RHProcessModel    rhProcessModel;
  private RHProcess         rhProcess;
  private RHAgent           rhAgent;
  private RHStore           rhStore;
  private RHInfoFlow        rhInfoFlow;
  private RHStructure       rhStructure;
  private RHClockEvent      rhClockEvent;
  private RHFlowEvent       rhFlowEvent;
  private RHPersonEvent     rhPersonEvent;
  private RHStorageEvent    rhStorageEvent;
  private RHFlowSource      rhFlowSource;
  private RHFlowDestination rhFlowDestination;
  private RHStructureProps  rhStructureProps;
  private RHAPODiagramObj   rhAPODiagramObj;
  private RHProcessModelDiagram rhProcessModelDiagram;
  private RHProcessEvents rhProcessEvents;
  private RHProcessModelEvents rhProcessModelEvents;
  private RHPOSynonyms rhPOSynonyms;
  private RHStructureAttributes rhStructureAttributes;
  private RHStructureEntities rhStructureEntities;
	
  
  /**
   * Full build with process-model support. It constructs all 76 handler fields and adds every one
   * of them to the chain exactly once. The last step calls buildMap. The raw List and Map
   * parameters are passed through unchanged to every constructor, so their element types are
   * checked nowhere in this method.
   */
  @Override
  public void buildChain(Design design, Fields fields, List entityTypes, Map entityPlaces, List dbTypes,List tablePlaces,Map tablespacePlaces, List useMap, List placement)
  {
    // The chain is itself a RowHandler made from the same arguments, and it receives every other
    // handler through add. Creating it first discards any chain left by an earlier call, so
    // handlers are never appended twice across rebuilds.
    chain = new RowHandler(design, fields, entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    // No constructor here takes another handler as an argument, so the construction order has no
    // effect on behaviour. For example, rhText is constructed near the end but added first. Only
    // the sequence of add calls below decides where a handler sits in the chain.
    rhDomain = new RHDomain(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhEntity = new RHEntity(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhAttribute = new RHAttribute(design, fields, entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhCandidateKey = new RHCandidateKey(design, fields, entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhKeyAttribute = new RHKeyAttribute(design, fields, entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartnershipSet = new RHPartnershipSet(design, fields, entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartnership = new RHPartnership(design, fields, entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhBufferpool = new RHBufferpool(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhVolumes = new RHVolumes(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhStorageGroup = new RHStorageGroup(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhDataBase = new RHDataBase(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhUser = new RHUser(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhTableSpace = new RHTableSpace(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhTable = new RHTable(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhColumnSet = new RHColumnSet(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhColumn = new RHColumn(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhIndex = new RHIndex(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhKeyColumn = new RHKeyColumn(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPrimaryKey = new RHPrimaryKey(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhColumnSettableCo = new RHColumnSettableCo(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhColJct = new RHColJct(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhCheckConstraint = new RHCheckConstraint(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhForeignKey = new RHForeignKey(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);   
    rhViewViewDependent = new RHViewViewDependent(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhViewViewDependent2 = new RHViewViewDependent2(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhViewDependent = new RHViewDependent(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhVolSGMap = new RHVolSGMap(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhView = new RHView(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhAlias = new RHAlias(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhSynonym = new RHSynonym(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhVCat = new RHVCat(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhText = new RHText(design, fields, entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhColDefault = new RHColDefault(design, fields, entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartition = new RHTablespacePartitions(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartBoundary = new RHPartitionBoundary(design, fields, entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhcdbaAssociations = new RHcdbaAssociations(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhFKPoints = new RHFKPoints(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPlacement = new RHPlacement(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhEntityDiagramObj = new RHEntityDiagramObj(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhDiagramObjectPro = new RHDiagramObjectPro(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhNotes = new RHNotes(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhSynObject = new RHSynonymObject(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhEntitySyn = new RHEntitySynonym(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhKeySyn = new RHKeySynonym(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartnershipSetSyn = new RHPartnershipSetSynonym(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhAttributeSyn = new RHAttributeSynonym(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhDomainSyn = new RHDomainSynonym(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhDimension = new RHDimension(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhDiagram = new RHDiagram(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhForeignKeyAttr = new  RHForeignKeyAttr(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartnershipForeign = new RHPartnershipForeign(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartnershipSetEnt = new RHPartnershipSetEnt(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartnershipDiagram = new RHPartnershipDiagram(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhAnlextRteObj = new RHAnlextRteObj(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhDataModel = new RHDataModel(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhDataModelDiagram = new RHDataModelDiagram(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    // From here to the end of construction, these are the 20 process-model handlers that
    // buildChainNoPM never creates. Each is imported from the process subpackage and built with
    // the same nine arguments as the others.
    rhProcessModel = new RHProcessModel(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhProcess = new RHProcess(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhAgent = new RHAgent(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhStore = new RHStore(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhInfoFlow = new RHInfoFlow(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhStructure = new RHStructure(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhClockEvent = new RHClockEvent(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhFlowEvent = new RHFlowEvent(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPersonEvent = new RHPersonEvent(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhStorageEvent = new RHStorageEvent(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhFlowSource = new RHFlowSource(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhFlowDestination = new RHFlowDestination(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhStructureProps = new RHStructureProps(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhAPODiagramObj = new RHAPODiagramObj(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhProcessModelDiagram = new RHProcessModelDiagram(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhProcessEvents = new RHProcessEvents(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhProcessModelEvents = new RHProcessModelEvents(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPOSynonyms = new RHPOSynonyms(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhStructureAttributes = new RHStructureAttributes(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhStructureEntities = new RHStructureEntities(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    
    // The add calls fix each handler's position in the chain. Reordering them changes that
    // sequence even if no handler's own code changes. Where one handler's work must see another's
    // results, keep the earlier one added first. Text and synonym-object handlers head the list
    // here.
    chain.add(rhText);
    chain.add(rhSynObject);
    chain.add(rhDimension);
    chain.add(rhDomain);
    chain.add(rhDomainSyn);
    // Entity handlers follow domains, and attributes follow entities. Candidate keys and key
    // attributes come after attributes, then partnership sets and partnerships, then their
    // diagram, entity and foreign-attribute links. The entity, attribute, key and partnership-set
    // synonym handlers are appended only after all of those.
    chain.add(rhEntity);
    chain.add(rhAttribute);
    chain.add(rhCandidateKey);
    chain.add(rhKeyAttribute);
    chain.add(rhPartnershipSet);
    chain.add(rhPartnership);
    chain.add(rhPartnershipDiagram);
    chain.add(rhPartnershipSetEnt);
    chain.add(rhPartnershipForeign);
    chain.add(rhForeignKeyAttr);
    chain.add(rhEntitySyn);
    chain.add(rhAttributeSyn);
    chain.add(rhKeySyn);
    chain.add(rhPartnershipSetSyn);
    // Physical storage handlers come next: bufferpools, volumes, VCat, storage groups, databases,
    // users, tablespaces and tablespace partitions. The diagram handler follows them, and this
    // whole block is added before any table handler.
    chain.add(rhBufferpool);
    chain.add(rhVolumes);
    chain.add(rhVCat);
    chain.add(rhStorageGroup);
    chain.add(rhDataBase);
    chain.add(rhUser);
    chain.add(rhTableSpace);
    chain.add(rhPartition);
    chain.add(rhDiagram);
    // Table handlers come before column-set, column, key-column, check-constraint, index,
    // foreign-key and primary-key handlers. Moving a column or key handler above rhTable changes
    // its position relative to the table handler. So does moving it above the storage block.
    chain.add(rhTable);
    chain.add(rhColumnSettableCo);
    chain.add(rhColDefault);
    chain.add(rhColumnSet);
    chain.add(rhColJct);
    chain.add(rhKeyColumn);
    chain.add(rhColumn);
    chain.add(rhCheckConstraint);
    chain.add(rhIndex);
    chain.add(rhForeignKey);
    chain.add(rhPrimaryKey);
    // The three view-dependency handlers and the volume to storage-group map are appended before
    // rhView itself. Alias, synonym, partition-boundary, placement, association and foreign-key
    // point handlers then close the data-model section at position 50.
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
    
    //REDRAW positioning handlers
    chain.add(rhEntityDiagramObj);
    // Positions 52 and 53 in both build methods, directly after the entity diagram-object handler
    // at 51. Up to this point both build methods add the same 53 handlers in the same order.
    chain.add(rhAnlextRteObj);
    chain.add(rhDataModel);
    
    //Process model handlers
    chain.add(rhProcessModel);
    // The event handlers are added after rhProcessModel and before rhProcess, occupying positions
    // 55 to 58. The process-model section runs from position 54 to 71 and ends with rhPOSynonyms.
    chain.add(rhFlowEvent);
    chain.add(rhClockEvent);
    chain.add(rhPersonEvent);
    chain.add(rhStorageEvent);
    chain.add(rhProcess);
    chain.add(rhProcessModelEvents);
    chain.add(rhProcessEvents);
    chain.add(rhAgent);
    chain.add(rhStore);
    chain.add(rhInfoFlow);
    chain.add(rhFlowSource);
    chain.add(rhFlowDestination);
    chain.add(rhStructure);
    chain.add(rhStructureProps);
    chain.add(rhStructureEntities);
    chain.add(rhStructureAttributes);
    chain.add(rhPOSynonyms);
    
    // The drawing handlers for the process-model diagram objects and the process-model diagram are
    // added after every process-model handler, at positions 72 and 73.
    chain.add(rhAPODiagramObj);
    chain.add(rhProcessModelDiagram);
    // In this build, the data-model diagram handler sits at position 74, after the process-model
    // diagram handler. In buildChainNoPM it sits at position 54, directly after rhDataModel. Code
    // that depends on its relative position must account for both orders.
    chain.add(rhDataModelDiagram);
    // The diagram-object property and notes handlers are the last two in both builds: positions 75
    // and 76 here, 55 and 56 without process models.
    chain.add(rhDiagramObjectPro);
    chain.add(rhNotes);    
    
    //End of Drawing handlers
    buildMap();
  }
  
  public void buildChainNoPM(Design design, Fields fields, List entityTypes,Map entityPlaces, List dbTypes,List tablePlaces,Map tablespacePlaces, List useMap, List placement)
  {
    // As in buildChain, a fresh RowHandler replaces any earlier chain. This means switching from a
    // full build to this one leaves no process-model handler attached to the chain.
    chain = new RowHandler(design, fields, entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    // Same 56 constructor calls as the first 56 in buildChain, with identical arguments. A new
    // handler type meant for both builds must be constructed and added in both methods, because
    // neither method calls the other.
    rhDomain = new RHDomain(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhEntity = new RHEntity(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhAttribute = new RHAttribute(design, fields, entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhCandidateKey = new RHCandidateKey(design, fields, entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhKeyAttribute = new RHKeyAttribute(design, fields, entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartnershipSet = new RHPartnershipSet(design, fields, entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartnership = new RHPartnership(design, fields, entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhBufferpool = new RHBufferpool(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhVolumes = new RHVolumes(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhStorageGroup = new RHStorageGroup(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhDataBase = new RHDataBase(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhUser = new RHUser(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhTableSpace = new RHTableSpace(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhTable = new RHTable(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhColumnSet = new RHColumnSet(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhColumn = new RHColumn(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhIndex = new RHIndex(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhKeyColumn = new RHKeyColumn(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPrimaryKey = new RHPrimaryKey(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhColumnSettableCo = new RHColumnSettableCo(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhColJct = new RHColJct(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhCheckConstraint = new RHCheckConstraint(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhForeignKey = new RHForeignKey(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);   
    rhViewViewDependent = new RHViewViewDependent(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhViewViewDependent2 = new RHViewViewDependent2(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhViewDependent = new RHViewDependent(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhVolSGMap = new RHVolSGMap(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhView = new RHView(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhAlias = new RHAlias(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhSynonym = new RHSynonym(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhVCat = new RHVCat(design, fields,entityTypes,entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhText = new RHText(design, fields, entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhColDefault = new RHColDefault(design, fields, entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartition = new RHTablespacePartitions(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartBoundary = new RHPartitionBoundary(design, fields, entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhcdbaAssociations = new RHcdbaAssociations(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhFKPoints = new RHFKPoints(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPlacement = new RHPlacement(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhEntityDiagramObj = new RHEntityDiagramObj(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhDiagramObjectPro = new RHDiagramObjectPro(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhNotes = new RHNotes(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhSynObject = new RHSynonymObject(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhEntitySyn = new RHEntitySynonym(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhKeySyn = new RHKeySynonym(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartnershipSetSyn = new RHPartnershipSetSynonym(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhAttributeSyn = new RHAttributeSynonym(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhDomainSyn = new RHDomainSynonym(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhDimension = new RHDimension(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhDiagram = new RHDiagram(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhForeignKeyAttr = new  RHForeignKeyAttr(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartnershipForeign = new RHPartnershipForeign(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartnershipSetEnt = new RHPartnershipSetEnt(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhPartnershipDiagram = new RHPartnershipDiagram(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhAnlextRteObj = new RHAnlextRteObj(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    rhDataModel = new RHDataModel(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    // Last handler constructed here. Construction stops before the process-model handlers, so
    // those fields are not reassigned by this method.
    rhDataModelDiagram = new RHDataModelDiagram(design, fields,entityTypes, entityPlaces, dbTypes,tablePlaces,tablespacePlaces, useMap, placement);
    
    // Positions 1 to 53 match buildChain exactly: the same handlers are added in the same order
    // through rhDataModel.
    chain.add(rhText);
    chain.add(rhSynObject);
    chain.add(rhDimension);
    chain.add(rhDomain);
    chain.add(rhDomainSyn);
    chain.add(rhEntity);
    chain.add(rhAttribute);
    chain.add(rhCandidateKey);
    chain.add(rhKeyAttribute);
    chain.add(rhPartnershipSet);
    chain.add(rhPartnership);
    chain.add(rhPartnershipDiagram);
    chain.add(rhPartnershipSetEnt);
    chain.add(rhPartnershipForeign);
    chain.add(rhForeignKeyAttr);
    chain.add(rhEntitySyn);
    chain.add(rhAttributeSyn);
    chain.add(rhKeySyn);
    chain.add(rhPartnershipSetSyn);
    chain.add(rhBufferpool);
    chain.add(rhVolumes);
    chain.add(rhVCat);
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
    
    //REDRAW positioning handlers
    chain.add(rhEntityDiagramObj);
    // These two handlers take positions 52 and 53, as in buildChain.
    chain.add(rhAnlextRteObj);
    chain.add(rhDataModel);
    // With no process-model section, the data-model diagram handler is added here at position 54.
    // In buildChain it is added later, after the process-model diagram handler.
    chain.add(rhDataModelDiagram);
    
    // The two closing handlers end this build at positions 55 and 56.
    chain.add(rhDiagramObjectPro);
    chain.add(rhNotes);    
    
    //End of Drawing handlers
    buildMap();
  }

  /**
   * Returns the foreign-key attribute handler created by the most recent build call, and either
   * build method sets it. Before any build call it returns null, because the field is never
   * initialised elsewhere in this class.
   */
  public RHForeignKeyAttr getRHForeignKeyAttr() {
      return rhForeignKeyAttr;
  }

}
