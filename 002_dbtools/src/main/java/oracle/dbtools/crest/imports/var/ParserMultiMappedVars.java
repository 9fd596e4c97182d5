/*
 * Imports a logical design and one or more relational designs from line-based VAR export files
 * into the current Design, then rebuilds the mapping between entities and tables. parseContens
 * checks the chosen files, prepares the design and the logical row-handler chain, and starts a
 * Runner thread. The thread calls parse, which reads and handles the logical lines, lays out the
 * logical and process diagrams, then loops over each relational file, builds its own handler chain
 * and creates its objects if its mapping lines point back to the logical model. Row handlers and
 * this class share the line lists and id-to-object maps held in the fields. Mapping fields filled
 * per relational model are cleared before each use.
 */
package oracle.dbtools.crest.imports.var;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.imports.var.process.RHAPODiagramObj;
import oracle.dbtools.crest.imports.var.process.RHProcessModel;
import oracle.dbtools.crest.imports.var.process.RHProcessModelDiagram;
import oracle.dbtools.crest.model.StatusBarOwner;
import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.KeyObjectSet;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.InheritanceRelationSet;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class ParserMultiMappedVars {
	/**
	 * Order in which relational line types are handled: buffer pools and text first, then volumes
	 * and storage groups, then databases, tablespaces and partitions, and last tables, columns,
	 * keys, views, placement and points. A type listed twice gets a second pass over the same
	 * snapshot of lines.
	 */
	String[] physSequence = {
			// Group 4: Bufferpools
			"BUFFER_POOLS", "TEXT", "ANLTEXT", "BUFFER_POOLS",
			// Group 3: Group objects
			"VOLUMES", "VCATS", "VOL_SG_MAP", "STORAGE_GROUPS",
			// Group 2: Parent structures
			"DATABASES", "DATABASE", "USER", "TABLESPACE", "TABLE_SPACES", "PARTITIONS",
			// Group 1: Connections & children
			"DIAGRAM", "TABLES", "TABLE",
			"COLUMN_SETTABLE_CO", "COL_DEFAULT", "COLUMN_SET",
			"KEY_COL_JUNC",
			"TABLE_COLUMNS", "COLUMN", "COLJCT",
			"CHECK_CONSTRAINT",
			"PRIMARY_KEY", "PRIMARY_KEYS",
			"FOREIGN_KEY", "FOREIGN_KEYS",
			"INDEX",
			"VIEWDEPENDE2", "VIEW_DEPENDENT", "VIEWDEPENDENT",
			"VIEW", "VIEWS", "ALIASES",
			"SYNONYM",
			"PARTITION_BOUNDARY",
			"PLACEMENT",
			"ASSOCIATION",
			"POINT",
			"MAPSYSMAP"

	};
	/**
	 * Order in which logical line types are handled when process-model import is on: text and
	 * synonyms, domains, then entities, attributes, keys and partnerships, then diagram,
	 * process-model, flow, store and mapping lines.
	 */
	String[] logSequence = {
			"TEXT", "ANLTEXT", "SYNONYM_OBJECT", "ENTITYSYNONYM_OBJE",
			"ENT_KEYSYNONYM_OBJ", "PARTNERSHIP_SETSYN",
			"ATTRIBUTESYNONYM_O", "NOTES", "DIMENSION", "DOMAINS",
			"DOMAINSSYNONYM_OBJ", "ALLOWED_VAL_TBL", "ALLOWABLE_VALUE",
			// Group 2: Parent structures
			"ENTITY", "ENTITY",
			"ATTRIBUTE", "ENT_KEY",
			"ATTRIBUTEENT_KEY", "PARTNERSHIP_SET",
			"PARTNERSHIP", "PARTNERSHIP_SETENT",
			"PARTNERSHIPFOREIGN", "PARTNERSHIPFOREIG2",
			"FOREIGN_KEY_ATTR",
			// Group 1: Connections & children
			 "ENTITYDIAGRAM_OBJE", "ANLEXT_RTE_OBJ", "DATA_MODEL", "PROCESS_MODEL", "PROCESSSYNONYM_OBJ", "EXTERNAL_AGENTSYNO",
			"INFO_STORESYNONYM_", "INFO_FLOWSYNONYM_O", "STORAGE_EVENTSYNON", "FLOW_EVENTSYNONYM_",
			"PERSON_EVENTSYNONY", "CLOCK_EVENTSYNONYM",  "STRUCTURESYNONYM_O",
			"PROCESS_MODELCLOCK", "PROCESS_MODELPERSO", "PROCESS_MODELSTORA",
			"PROCESS_MODELFLOW_", // PROC
			"FLOW_EVENT", "CLOCK_EVENT",
			"PERSON_EVENT", "STORAGE_EVENT", "PROCESS", "PROCESSCLOCK_EVENT", "PROCESSPERSON_EVEN", "PROCESSSTORAGE_EVE",
			"EXTERNAL_AGENT", "INFO_STORE", // PROC
			"PROCESSINFO_FLOW",
			"EXTERNAL_AGENTINFO", "INFO_STOREINFO_FLO", "INFO_FLOWEXTERNAL_", "INFO_FLOWINFO_STOR", "INFO_FLOWPROCESS",
			"INFO_FLOW", "STRUCTUREPROCESS_M", "STRUCTUREINFO_FLOW", "STRUCTURE", "STRUCT_ENT", "STRUCT_ATTR",
			"PROCESSDIAGRAM_OBJ", "EXTERNAL_AGENTDIAG","INFO_STOREDIAGRAM_", "PROCESS_MODELDIAGR",
			"DATA_MODELDIAGRAM_", "DIAGRAM_OBJECT_PRO", "PARTNERSHIPDIAGRAM",
			"MAP_SYSTEM_MAP", "MAP_NAME_TABLE" ,"MAP_EXT_DESIGN"
	};
	/**
	 * Same order as logSequence with every process-model, event, flow, store, agent and structure
	 * type left out; used when importPM is false.
	 */
	String[] logSequenceNoPM = {
			"TEXT", "ANLTEXT", "SYNONYM_OBJECT", "ENTITYSYNONYM_OBJE",
			"ENT_KEYSYNONYM_OBJ", "PARTNERSHIP_SETSYN",
			"ATTRIBUTESYNONYM_O", "NOTES", "DIMENSION", "DOMAINS",
			"DOMAINSSYNONYM_OBJ", "ALLOWED_VAL_TBL", "ALLOWABLE_VALUE",
			// Group 2: Parent structures
			"ENTITY", "ENTITY",
			"ATTRIBUTE", "ENT_KEY",
			"ATTRIBUTEENT_KEY", "PARTNERSHIP_SET",
			"PARTNERSHIP", "PARTNERSHIP_SETENT",
			"PARTNERSHIPFOREIGN", "PARTNERSHIPFOREIG2",
			"FOREIGN_KEY_ATTR",
			// Group 1: Connections & children
			 "ENTITYDIAGRAM_OBJE", "ANLEXT_RTE_OBJ", "DATA_MODEL",
			"DATA_MODELDIAGRAM_", "DIAGRAM_OBJECT_PRO", "PARTNERSHIPDIAGRAM",
			"MAP_SYSTEM_MAP", "MAP_NAME_TABLE" ,"MAP_EXT_DESIGN"

	};
    private VarFileReader readerLogical;
	/**
	 * Second reader over the logical file, so domain lines can be gathered in a separate pass;
	 * constructRelationalDomains later replaces it with a reader over each relational file.
	 */
	private VarFileReader readerForDomains;
	private Design design;
	/**
	 * Set in parseContens to the same Design object as design, so domain construction changes that
	 * design's file name for a while.
	 */
	private Design designForDomains;
	private ChainBuilderLogical chainBuilderLogical;
	/**
	 * All lines from the VAR file
	 */
	private List allSelectedLinesLogical = new ArrayList();
	/**
	 * Objects created by the logical handlers, keyed by the id string taken from a line's first
	 * field; the mapping methods look up entities, attributes, keys and relations here by
	 * generator id.
	 */
	private Map allCreatedObjectsLogical = new HashMap();
	private Map allReferencesLogical = new HashMap();
	private List allForeignKeyLinesLogical = new ArrayList();
	private List allPrimaryKeyLinesLogical = new ArrayList();
	private List allColumnLinesLogical = new ArrayList();
	private List allCommentLinesLogical = new ArrayList();

	/**
	 * The physical lists and maps below are cleared in buildRelChain, so each relational file
	 * starts with empty shared state.
	 */
	private List allSelectedLinesPhysical = new ArrayList();
	private Map allCreatedObjectsPhysical = new HashMap();
	private Map allReferencesPhysical = new HashMap();
	private List allForeignKeyLinesPhysical = new ArrayList();
	private List allPrimaryKeyLinesPhysical = new ArrayList();
	private List allColumnLinesPhysical = new ArrayList();
	private List allCommentLinesPhysical = new ArrayList();
	private RDBMSSite site;
	/**
	 * Set once any relational file passes checkMatching; the Runner only moves progress to 100 and
	 * renames the design path when it is true.
	 */
	private boolean matched = false;

	private ApplicationView view = null;
	private StatusBarOwner statusBarOwner = StatusBarOwner.NULL_INSTANCE;
	private boolean hasMapping = false;
	/**
	 * VarFileReaders of the chosen files that are not logical designs; parse removes files whose
	 * mapping does not match.
	 */
	private List relationalModels = new ArrayList();
	private String nameLogicalDesign;
	/**
	 * Relational design names listed in the logical file's MAP_EXT_DESIGN lines; checkMatching
	 * tests each relational file's trimmed name against this list with exact case.
	 */
	private List relNames;

	/**
	 * Names of the temporary "_Domains" file names set during domain construction.
	 */
	private List tempFiles = new ArrayList();
	private ProgressDialog monitor;
	private String designName;
	/**
	 * Factor applied to entity bounds and relation points when they go from VAR coordinates to the
	 * diagram; 0.5 halves every size and position.
	 */
	private double scale = 0.5;
	private boolean importPM;
	
	private static final Logger LOGGER = new Logger(ParserMultiMappedVars.class);  

	/**
	 * Runs on the calling thread and only validates and prepares; the import itself happens later
	 * on the Runner thread. The logical file must be a logical design, and at least one other file
	 * must be relational, otherwise a dialog is shown and nothing is imported. If the logical file
	 * has no name, the old design path is put back and no thread starts.
	 */
	public void parseContens(View view, RDBMSSite site, MappedVarsCollector collector, boolean importPM) {
		this.view = (ApplicationView) view;
		this.importPM = importPM;
		readerLogical = new VarFileReader(collector.getLogicalFile().getAbsolutePath());
		if (readerLogical.isLogicalDesign()) {
			// Entries that are not File objects are skipped; each File is opened once to learn
			// whether it holds a logical or relational design.
			Object[] fileArr = collector.getRelationalFiles();
			for (int i = 0; i < fileArr.length; i++) {
				if (fileArr[i] instanceof File) {
					VarFileReader fileReader = new VarFileReader(((File) fileArr[i]).getAbsolutePath());
					if (fileReader.isLogicalDesign()) {
						// A logical file chosen as a relational one asks the user; answering
						// anything but Yes stops the whole import, Yes just skips that file.
						int ret = JOptionPane.showConfirmDialog(Ide.getMainWindow(), MessageFormat.format(
								Messages.getString("ParserMultiMappedVars.FileNotRelationalModel"), //$NON-NLS-1$
								((File) fileArr[i]).getName()),
								Messages.getString("ParserMultiMappedVars.Warning"), //$NON-NLS-1$
								JOptionPane.YES_NO_OPTION);
						if (ret != JOptionPane.YES_OPTION) {
							ApplicationView
									.log(Messages.getString("ParserMultiMappedVars.IimportProcessStopped")); //$NON-NLS-1$
							return;
						}
					} else {
						relationalModels.add(fileReader);
					}
				}
			}
			if (relationalModels.size() == 0) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(),
						Messages.getString("ParserMultiMappedVars.ThereIsntRelationalModelToImport"), //$NON-NLS-1$
						Messages.getString("ParserMultiMappedVars.Error"), //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);
				ApplicationView
						.log(Messages.getString("ParserMultiMappedVars.TheImportProcessStopped")); //$NON-NLS-1$
				return;
			}

			design = this.view.getCurrentDesign();
			// A fresh reader over the same logical file, separate from readerLogical, since
			// collectLinesForDomains reads it from start to end and then closes it.
			readerForDomains = new VarFileReader(collector.getLogicalFile().getAbsolutePath());

			String oldPath = this.view.getCurrentDesign().getDesignPath();
			designName = readerLogical.getName();
			if (designName != null) {
				// The design path moves to the temporary directory and any design already saved
				// there under the same name is deleted before the new import fills it.
				this.view.getCurrentDesign().setDesignPath(ApplicationView.TEMP_DIR);
				if (this.view.designExists(designName)) {
					this.view.deleteDesign(designName);
				}
				this.site = site;
				design.setFileName(designName);
				((ApplicationView) view).setDesignName(designName);
				design.setSelectedRDBMSSite(site);
				designForDomains = design;
				if (view != null) {
					if (view instanceof StatusBarOwner) {
						// The status-bar owner stays the NULL_INSTANCE default unless the passed
						// view implements StatusBarOwner; domain creation reports progress through
						// it.
						statusBarOwner = (StatusBarOwner) view;
					}
				}
				this.chainBuilderLogical = new ChainBuilderLogical();
				// The chain builder fills the shared logical lists and maps; with importPM the
				// process-model handlers are included, otherwise buildChainNoPM leaves them out
				// and logSequenceNoPM must be used to match.
				if (importPM) {
					this.chainBuilderLogical.buildChain(design, readerLogical.getConstants(), allSelectedLinesLogical,
							allCreatedObjectsLogical, allForeignKeyLinesLogical, allPrimaryKeyLinesLogical,
							allReferencesLogical, allColumnLinesLogical, allCommentLinesLogical);
				} else {
					this.chainBuilderLogical.buildChainNoPM(design, readerLogical.getConstants(), allSelectedLinesLogical,
							allCreatedObjectsLogical, allForeignKeyLinesLogical, allPrimaryKeyLinesLogical,
							allReferencesLogical, allColumnLinesLogical, allCommentLinesLogical);					
				}

				// From here the work runs on a new thread, so parseContens returns before any line
				// is read.
				new Thread(new Runner()).start();
			} else {
				this.view.getCurrentDesign().setDesignPath(oldPath);
				design = null;
				System.gc();
			}
		} else {
			JOptionPane
					.showMessageDialog(Ide.getMainWindow(),
							Messages.getString(
									"ParserMultiMappedVars.LogicalVARFileSelectedNotLogicalModel"),//$NON-NLS-1$
							Messages.getString("ParserMultiMappedVars.Error"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
			ApplicationView.log(Messages.getString("ParserMultiMappedVars.TheImportProcessStopped"));//$NON-NLS-1$
		}
	}

	/**
	 * Marks every relational design in the given design as dirty, called at the end of the import.
	 */
	private void resetDirty(Design design) {
		Iterator iter = design.getRelationalDesigns().iterator();
		while (iter.hasNext()) {
			RelationalDesign model = (RelationalDesign) iter.next();
			model.setDirty(true);
		}
	}

	/**
	 * Runs the whole import in a fixed order, updating the progress dialog. Logical lines are
	 * read, domains built, logical lines handled, diagrams laid out, and only then each relational
	 * file is matched and parsed, since the mapping step needs both sides' objects. Failing layout
	 * or list steps are logged and the import goes on.
	 */
	private void parse() {
		ParserSeperateVar.initialSettings(design);

		monitor.setNote(Messages.getString("ParserMultiMappedVars.ReadLogicalLines"));//$NON-NLS-1$
		monitor.setProgress(5);
		// Field numbers in MAP_EXT_DESIGN lines: field 1 holds the logical design id and field 8
		// the relational design id.
		Integer i1 = Integer.valueOf(1);
		Integer i8 = Integer.valueOf(8);

		readLogicalLines();
		monitor.setNote(Messages.getString("ParserMultiMappedVars.ConstructDomains"));//$NON-NLS-1$
		monitor.setProgress(15);
		constructDomains();
		monitor.setNote(Messages.getString("ParserMultiMappedVars.ParseFile"));//$NON-NLS-1$
		monitor.setProgress(25);
		parseFile();
		monitor.setNote(Messages.getString("ParserMultiMappedVars.RearrangeGraphicalObjects"));//$NON-NLS-1$
		monitor.setProgress(40);
		try {
			// Each of these steps is wrapped on its own so one failing step, for example a
			// malformed number in a diagram line, does not skip the ones after it.
			rearrangeEntitiesAndPartnerships();
		} catch (Exception e) {
			LOGGER.error("Unable to rearrange Entities and Partnerships", e);//$NON-NLS-1$			
		}
		try {
			parseList();
		} catch (Exception e) {
			LOGGER.error("Unable to parse List", e);			//$NON-NLS-1$
		}
		try {
			createArcs();
		} catch (Exception e) {
			LOGGER.error("Unable to create Arcs", e);//$NON-NLS-1$			
		}
		
		// The relational design that is current at this point is removed, so only relational
		// designs made from matching files remain.
		this.design.getLogicalDesign().resetIdentifyingRelationships();
		design.removeRelationalDesign(design.getRelationalDesign());
		
		RHMapExtDesign mapExtDesignHandler = (RHMapExtDesign) chainBuilderLogical.getSpecificRowHandler(RHMapExtDesign.class);
		monitor.setNote(Messages.getString("ParserMultiMappedVars.CheckMatchingM"));//$NON-NLS-1$
		monitor.setProgress(50);
		// Progress moves from 40 toward 80 in equal integer steps; with 3 relational files, 40 / 3
		// is 13, so the bar reads 53, 66 and 79.
		double stepProcent = 40;
		if (readLogicalMappingInfo(mapExtDesignHandler)) {
			// Iterates from the last file backward so that removing a non-matching file from
			// relationalModels does not shift the indexes still to be visited.
			for (int i = relationalModels.size() - 1; i >= 0; i--) {
				monitor.setProgress((int) (stepProcent += (40 / relationalModels.size())));
				VarFileReader readerRelational = (VarFileReader) relationalModels.get(i);
				// A new physical chain is built per file; buildRelChain clears the shared physical
				// collections, so it must come before readRelationalLines.
				ChainBuilderJoint chainBuilderPhysical = buildRelChain(readerRelational);
				readRelationalLines(readerRelational, chainBuilderPhysical);
				
				
				String name = readerRelational.getName();
				// Long names are shortened for the progress note: a 30-character name becomes its
				// first 24 characters plus "...", 27 characters in all.
				if (name.length() > 25) {
					name = name.substring(0, 24) + "...";
				}				
				monitor.setNote(MessageFormat.format(
						Messages.getString("ParserMultiMappedVars.CheckMatching"), name));//$NON-NLS-1$
				if (checkMatching(readerRelational)) {
					matched = true;
					// A new relational design named after the file is added and made current
					// before its domains and objects are created.
					RelationalDesign rdmodel = design.addRelationalDesign(readerRelational.getName());
					design.setRelationalDesign(rdmodel);
					monitor.setNote(Messages.getString("ParserMultiMappedVars.ConstructRelationalDomains"));//$NON-NLS-1$
					constructRelationalDomains(readerRelational, rdmodel.getObjectID());
					name = readerRelational.getName();
					if (name.length() > 25) {
						name = name.substring(0, 24) + "...";
					}					
					monitor.setNote(MessageFormat.format(
							Messages.getString("ParserMultiMappedVars.ParseMatchingFile"), name));//$NON-NLS-1$
					parseMatchingFile(readerRelational, chainBuilderPhysical);
					try {
						parseMatchingList(chainBuilderPhysical);
					} catch (Exception e) {
						LOGGER.error("Unable to parse Matching List", e);												
					}
					monitor.setNote(Messages.getString("ParserMultiMappedVars.CreateObjectsInSubViews"));//$NON-NLS-1$
					try {
						createObjectsInSubViews(chainBuilderPhysical);
					} catch (Exception e) {
						LOGGER.error("Unable to parse Matching List", e);								
					}
					try {
						parsePoints(chainBuilderPhysical);
					} catch (Exception e) {
						LOGGER.error("Unable to parse Points", e);								
					}
					monitor.setNote(Messages.getString("ParserMultiMappedVars.RearrangeGraphicalObjects"));//$NON-NLS-1$
					try {
						rearrangePhysDes(chainBuilderPhysical);
					} catch (Exception e) {
						LOGGER.error("Unable to rearange Relational Design", e);								
					}
					try {
						arrangeColumnPositionInTable();
					} catch (Exception e) {
						LOGGER.error("Unable to arrange Column positions in Table", e);							
					}
					ParserSeperateVar.createDetailsDisplay(design);

					// The MAP_EXT_DESIGN line for this relational file gives the two design ids
					// that recreateMappingInfo uses to pick the right mapping lines.
					VarFileLine mapLine = mapExtDesignHandler.getLineForRelationalDesign(readerRelational.getName().trim());
					if (mapLine != null) {
						String logicalDesignId = mapExtDesignHandler.getField(mapLine.getLine(), i1);
						String relationalDesignId = mapExtDesignHandler.getField(mapLine.getLine(), i8);
						try {
							// Both lists are fields filled by mapColumn and mapFK; clearing them
							// here keeps entries from an earlier relational model out of this one.
							fkColList.clear();
							fkMapList.clear();
							recreateMappingInfo(logicalDesignId, relationalDesignId, chainBuilderPhysical, rdmodel);
						} catch (Exception e) {
							LOGGER.error("Unable to recreat Mapping Info", e);								
						}
					}
				} else {
					JOptionPane.showMessageDialog(Ide.getMainWindow(),MessageFormat.format(
							Messages.getString("ParserMultiMappedVars.RelationalModel"), readerRelational.getName()),//$NON-NLS-1$
							Messages.getString("ParserMultiMappedVars.Information"), JOptionPane.INFORMATION_MESSAGE);	//$NON-NLS-1$					
					relationalModels.remove(readerRelational);
				}
			}
			try {
				// Attribute order is fixed once after all relational files, since it only depends
				// on the logical lines.
				arrangeAttributePositionInEntity();
			} catch (Exception e) {
				LOGGER.error("Unable to arrange Attribute positions in Entity", e);								
			}
		} else {
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
					Messages.getString("ParserMultiMappedVars.MissingMappingInfoInTheLogicalModel"),//$NON-NLS-1$
					Messages.getString("ParserMultiMappedVars.Error"), JOptionPane.ERROR_MESSAGE);					//$NON-NLS-1$
			ApplicationView.log(Messages.getString("ParserMultiMappedVars.TheImportProcessIsStopped"));//$NON-NLS-1$
		}
	}

	private void createArcs() {
		RHPartnership partnershipHandler = (RHPartnership) chainBuilderLogical.getSpecificRowHandler(RHPartnership.class);
		partnershipHandler.createArcs();
	}

	/**
	 * Puts the columns of each table into the order stored in the VAR file. A column's id is its
	 * line's first field, and its position is field 21, counted over non-empty tokens because
	 * StringTokenizer merges adjacent commas. Positions are gathered per table first and then
	 * applied by sortAttributes.
	 */
	private void arrangeColumnPositionInTable() {
		Map map = new TreeMap();
		Iterator iter = this.allColumnLinesPhysical.iterator();
		while (iter.hasNext()) {
			VarFileLine line = (VarFileLine) iter.next();
			RowHandler handler = null;
			String columnId = new StringTokenizer(line.getLine(), ",").nextToken().trim();
			Object columnObj = allCreatedObjectsPhysical.get(columnId);
			Column column = null;
			if (columnObj instanceof Column) {
				column = (Column) columnObj;
			}
			if (column != null) {
				Table table = (Table) column.getParent();
				// If the line has fewer than 21 tokens, position stays 0 and the column goes under
				// index -1.
				int indexPosition = 21;
				try {
					StringTokenizer st = new StringTokenizer(line.getLine(), ",");
					int position = 0;
					int index = 0;
					while (st.hasMoreElements()) {
						index++;
						String test = st.nextToken().trim();
						if (index == indexPosition) {
							position = Integer.parseInt(test);
							break;
						}
					}
					Holder holder = (Holder) map.get(table.getObjectID());
					if (holder == null) {
						holder = new Holder();
						holder.container = table;
						holder.map = new TreeMap();
						map.put(table.getObjectID(), holder);
					}
					// Positions are 1-based in the file and 0-based here: position 3 becomes index
					// 2.
					Integer indexObj = Integer.valueOf(position - 1);
					holder.map.put(indexObj, column);
				} catch (NumberFormatException ex) {
					StringBuffer sb = new StringBuffer("Wrong Format in ParserJointVars.arrangeColumnPositionInTable() : ");
					sb.append(line.getLine());
					LOGGER.error(sb.toString(), ex);							
				}
			}
		}
		// let's sort now the columns of each Table
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			// The outer TreeMap is keyed by table object id, so tables are processed in id order;
			// within a table, indexes come out in ascending order.
			String key = (String) iterator.next();
			Holder holder = (Holder) map.get(key);
			sortAttributes(holder.container, holder.map);
		}
	}

	/**
	 * Same process as arrangeColumnPositionInTable for attributes, reading the position from field
	 * 10 of each ATTRIBUTE line and grouping by the attribute's parent entity.
	 */
	private void arrangeAttributePositionInEntity() {
		Map map = new TreeMap();
		RowHandler attribHandler = chainBuilderLogical.getSpecificRowHandler(RHAttribute.class);
		Iterator iter = attribHandler.getOwnLines().iterator();
		while (iter.hasNext()) {
			VarFileLine line = (VarFileLine) iter.next();
			RowHandler handler = null;
			String columnId = new StringTokenizer(line.getLine(), ",").nextToken().trim();
			Object attr = allCreatedObjectsLogical.get(columnId);
			Attribute attribute = null;
			if (attr instanceof Attribute) {
				attribute = (Attribute) attr;
			}
			if (attribute != null) {
				Entity ent = (Entity) attribute.getParent();
				int indexPosition = 10;
				try {
					StringTokenizer st = new StringTokenizer(line.getLine(), ",");
					int position = 0;
					int index = 0;
					while (st.hasMoreElements()) {
						index++;
						String test = st.nextToken().trim();
						if (index == indexPosition) {
							position = Integer.parseInt(test);
							break;
						}
					}
					Holder holder = (Holder) map.get(ent.getObjectID());
					if (holder == null) {
						holder = new Holder();
						holder.container = ent;
						holder.map = new TreeMap();
						map.put(ent.getObjectID(), holder);
					}
					Integer indexObj = Integer.valueOf(position - 1);
					holder.map.put(indexObj, attribute);
				} catch (NumberFormatException ex) {
					StringBuffer sb = new StringBuffer("Wrong Format in ParserJointVars.arrangeColumnPositionInTable() : ");
					sb.append(line.getLine());
					LOGGER.error(sb.toString(), ex);						
				}
			}
		}
		// let's sort now the attributes of each Entity
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			Holder holder = (Holder) map.get(key);
			sortAttributes(holder.container, holder.map);
		}
	}

	/**
	 * Moves each child to its stored index in ascending key order, since the maps built above are
	 * TreeMaps; null entries are skipped.
	 */
	private void sortAttributes(ContainerObject ent, Map map) {
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			Integer index = (Integer) iterator.next();
			ContainedObject obj = (ContainedObject) map.get(index);
			if (obj != null) {
				ent.moveToIndex(obj, index.intValue());
			}
		}
	}

	public void rearrangePhysDes(ChainBuilderJoint chainBuilederPhys) {
		RHPlacement placementHandler = (RHPlacement) chainBuilederPhys.getSpecificRowHandler(RHPlacement.class);
		placementHandler.rearrangePhysDes();
	}

	/**
	 * Points of foreign-key edges are read from the FOREIGN_KEY and ASSOCIATION lines collected by
	 * their handlers.
	 */
	private void parsePoints(ChainBuilderJoint chainBuilderPhys) {
		RowHandler rhForeignKey = chainBuilderPhys.getSpecificRowHandler(RHForeignKey.class);
		RowHandler rhAssociations = chainBuilderPhys.getSpecificRowHandler(RHcdbaAssociations.class);

		RHFKPoints pointsHandler = (RHFKPoints) chainBuilderPhys.getSpecificRowHandler(RHFKPoints.class);
		pointsHandler.processPointsForPhysical(rhForeignKey.getOwnLines(), rhAssociations.getOwnLines());
	}

	/**
	 * Places objects in the sub-diagrams known to the DIAGRAM handler, using the placement
	 * handler's lines.
	 */
	public void createObjectsInSubViews(ChainBuilderJoint chainBuilderPhys) {
		RHDiagram diagramHandler = (RHDiagram) chainBuilderPhys.getSpecificRowHandler(RHDiagram.class);
		RHPlacement placementHandler = (RHPlacement) chainBuilderPhys.getSpecificRowHandler(RHPlacement.class);
		placementHandler.createObjectsInSubViews(diagramHandler.getDiagramsMap());
	}

	/**
	 * Repeats handling passes while the shared list keeps shrinking. Trace with 10 lines: prevSize
	 * 10, postSize 9, one pass runs; if 6 lines remain, 9 - 6 > 0 and another pass runs; if 6
	 * remain again the loop stops. If the first pass leaves 9 or more lines, it stops after one
	 * pass.
	 */
	private void parseMatchingList(ChainBuilderJoint chainBuilderPhys) {
		int prevSize = allSelectedLinesPhysical.size();
		int postSize = prevSize - 1;
		while (prevSize - postSize > 0) {
			parseInRightSequencePhysical(chainBuilderPhys);
			prevSize = postSize;
			postSize = allSelectedLinesPhysical.size();
		}
		// Lines of every sequence type are then dropped from the chain's selection, so what
		// remains is either mapping data or a type no handler covers.
		for (int i = 0; i < physSequence.length; i++) {
			chainBuilderPhys.getChain().removeSelectedLinesOfType(physSequence[i]);
		}

		// Any line left that is not one of the six mapping types is logged as unhandled.
		for (Iterator iterator = allSelectedLinesPhysical.iterator(); iterator.hasNext();) {
			VarFileLine line = (VarFileLine) iterator.next();
			if (!line.getType().equals("MAPNAMET")
					&& !line.getType().equals("MAPSYSMAP")
					&& !line.getType().equals("MAP_NAME_TABLE")
					&& !line.getType().equals("MAP_EXT_DESIGN")
					&& !line.getType().equals("MAPEXTDGN")
					&& !line.getType().equals("MAP_SYSTEM_MAP")) {					
				StringBuffer sb = new StringBuffer("!!! UNHANDLED : ");
				sb.append(line.getType());
				sb.append(" : ");
				sb.append(line.getLine());
				LOGGER.error(sb.toString());
			}
		}
	}

	/**
	 * One handling pass over the relational lines, after which the storage design for the selected
	 * site is marked open, not temporary and dirty, and the relational reader is closed.
	 */
	private void parseMatchingFile(VarFileReader readerRelational, ChainBuilderJoint chainBuilderPhys) {
		design.setSelectedRDBMSSite(this.site);
		parseInRightSequencePhysical(chainBuilderPhys);
		design.getStorageDesign(design.getSelectedRDBMSSite()).setOpen(true);
		design.getStorageDesign(design.getSelectedRDBMSSite()).setTempModel(false);
		design.getStorageDesign(design.getSelectedRDBMSSite()).setDirty(true);
		readerRelational.closeReader();
	}

	/**
	 * Works on a copy so handlers may change the shared list during the pass. For each type in
	 * physSequence, every line of that type, matched without regard to case, goes to the handler
	 * registered under its exact type string.
	 */
	private void parseInRightSequencePhysical(ChainBuilderJoint chainBuilderPhys) {
		List selectedLines = new ArrayList(allSelectedLinesPhysical);
		int length = physSequence.length;
		for (int i = 0; i < length; i++) {
			int size = selectedLines.size();
			for (int j = 0; j < size; j++) {
				VarFileLine line = (VarFileLine) selectedLines.get(j);
				if (line.getType().equalsIgnoreCase(physSequence[i])) {
					RowHandler handler = null;
					try {
						handler = (RowHandler) chainBuilderPhys.getObjectMap().get(line.getType());
						if (handler != null) {
							handler.handle(line, hasMapping);
						}
					} catch (Exception e) {
						// A line whose handler throws is logged and passed to the next handler in
						// the chain.
						LOGGER.error("Unable to handle the line: "+ line.getLine(), e);							
						chainBuilderPhys.getChain().nextHandler(line, hasMapping);
					}
				}
			}
		}
	}

	/**
	 * Logical counterpart of parseMatchingList, using logSequence or logSequenceNoPM according to
	 * importPM for the removal of handled types.
	 */
	private void parseList() {
		int prevSize = allSelectedLinesLogical.size();
		int postSize = prevSize - 1;
		while (prevSize - postSize > 0) {
			parseInRightSequenceLogical();
			prevSize = postSize;
			postSize = allSelectedLinesLogical.size();
		}
		
		if (importPM) {
			for (int i = 0; i < logSequence.length; i++) {
				chainBuilderLogical.getChain().removeSelectedLinesOfType(logSequence[i]);
			}
		} else {
			for (int i = 0; i < logSequenceNoPM.length; i++) {
				chainBuilderLogical.getChain().removeSelectedLinesOfType(logSequenceNoPM[i]);
			}			
		}
		for (Iterator iterator = allSelectedLinesLogical.iterator(); iterator.hasNext();) {
			VarFileLine line = (VarFileLine) iterator.next();
			if (!line.getType().equals("MAPNAMET")
					&& !line.getType().equals("MAPSYSMAP")
					&& !line.getType().equals("MAP_NAME_TABLE")
					&& !line.getType().equals("MAP_EXT_DESIGN")
					&& !line.getType().equals("MAPEXTDGN")
					&& !line.getType().equals("MAP_SYSTEM_MAP")) {
					StringBuffer sb = new StringBuffer("!!! UNHANDLED : ");
					sb.append(line.getType());
					sb.append(" : ");
					sb.append(line.getLine());
					LOGGER.error(sb.toString());
			}
		}
	}

	/**
	 * First read of the logical file: each line goes to the read method of the handler registered
	 * for its type, which collects it; lines with no handler are skipped and a failing read falls
	 * back to the chain's nextRead.
	 */
	private void readLogicalLines() {
		ApplicationView.log(Messages.getString("ParserMultiMappedVars.OpeningLogicalFileForParsing"));//$NON-NLS-1$
		readerLogical.startReader();
		VarFileLine line;
		while ((line = readerLogical.readLine()) != null) {
			try {
				RowHandler handler = (RowHandler) chainBuilderLogical.getObjectMap().get(line.getType());
				if (handler != null) {
					handler.read(line);
				}
			} catch (Exception e) {
				LOGGER.error("Unable to read the line: " + line.getLine(), e);					
				chainBuilderLogical.getChain().nextRead(line);
			}
		}
	}

	/**
	 * Same read loop as readLogicalLines over one relational file and its own chain.
	 */
	private void readRelationalLines(VarFileReader readerRelational, ChainBuilderJoint chainBuilederPhys) {
		ApplicationView.log(Messages.getString("ParserMultiMappedVars.OpeningRlationalFileForParsing"));//$NON-NLS-1$
		readerRelational.startReader();
		VarFileLine line;
		while ((line = readerRelational.readLine()) != null) {
			try {
				RowHandler handler = (RowHandler) chainBuilederPhys.getObjectMap().get(line.getType());
				if (handler != null) {
					handler.read(line);
				}
			} catch (Exception e) {
				LOGGER.error("Unable to read the line: " + line.getLine(), e);					
				chainBuilederPhys.getChain().nextRead(line);
			}
		}
	}

	/**
	 * Clears all physical collections and builds a new chain over those same list and map objects,
	 * so each relational file's handlers start empty.
	 */
	private ChainBuilderJoint buildRelChain(VarFileReader readerRelational) {
		ChainBuilderJoint chainBuilderRelational = new ChainBuilderJoint();
		allSelectedLinesPhysical.clear();
		allCreatedObjectsPhysical.clear();
		allForeignKeyLinesPhysical.clear();
		allPrimaryKeyLinesPhysical.clear();
		allReferencesPhysical.clear();
		allColumnLinesPhysical.clear();
		allCommentLinesPhysical.clear();
		chainBuilderRelational.buildChain(design, readerRelational.getConstants(), allSelectedLinesPhysical,
				allCreatedObjectsPhysical, allForeignKeyLinesPhysical, allPrimaryKeyLinesPhysical, allReferencesPhysical,
				allColumnLinesPhysical, allCommentLinesPhysical);
		return chainBuilderRelational;
	}

	/**
	 * Takes the logical model name from field 7 of the first DATA_MODEL line and the relational
	 * design names from the MAP_EXT_DESIGN lines; returns false, which stops the relational part,
	 * when there are none.
	 */
	private boolean readLogicalMappingInfo(RHMapExtDesign mapExtDesignHandler) {
		RowHandler dmHandler = chainBuilderLogical.getSpecificRowHandler(RHDataModel.class);
		List dmLines = dmHandler.getOwnLines();
		nameLogicalDesign = getDataModelName(dmLines);
		if (mapExtDesignHandler.getLogicalLines().size() == 0) {
			return false;
		}
		relNames = mapExtDesignHandler.getDesignNames();
		return true;
	}

	/**
	 * True if a MAP_EXT_DESIGN or MAPEXTDGN line in this relational file names the logical model,
	 * ignoring case, and the file's trimmed name is one of relNames. Each round handles the first
	 * such line found and reads the design name it gives. Any exception is logged and counts as no
	 * match.
	 */
	private boolean checkMatching(VarFileReader readerRelational) {
		try {
			String path = readerRelational.getName().trim();
			RHMapExtDesign mapExtDesignHandler = new RHMapExtDesign(design, readerLogical.getConstants(),
					allSelectedLinesPhysical, allCreatedObjectsPhysical, allForeignKeyLinesPhysical,
					allPrimaryKeyLinesPhysical, allReferencesPhysical, allColumnLinesPhysical, allCommentLinesPhysical);
			linePhysical = getLine(allSelectedLinesPhysical);
			while (linePhysical != null) {
				mapExtDesignHandler.handle(linePhysical, hasMapping);
				String lDesignName = mapExtDesignHandler.getNameDesign();
				if (nameLogicalDesign.equalsIgnoreCase(lDesignName)) {
					if (relNames.contains(path)) {
						return true;
					}
				}
				linePhysical = getLine(allSelectedLinesPhysical);
			}
		} catch (Exception e) {
			LOGGER.error("Unable to check Matching", e);								
		}
		return false;
	}

	private VarFileLine linePhysical;
	
	/**
	 * Returns the first line of type MAP_EXT_DESIGN or MAPEXTDGN, ignoring case, searched in a
	 * copy of the list, or null if none.
	 */
	private VarFileLine getLine(List selectedLinesPhysical) {
		List list = new ArrayList(selectedLinesPhysical);
		int i = 0;
		while (i < list.size()) {
			VarFileLine line = (VarFileLine) list.get(i);
			if (line.getType().equalsIgnoreCase("MAP_EXT_DESIGN") ||
					line.getType().equalsIgnoreCase("MAPEXTDGN")) {
				return line;
			}
			i++;
		}
		return null;
	}

	/**
	 * Builds domains from the logical file. While the domains are created, the design's file name
	 * is the import name plus "_Domains", for example Sales becomes Sales_Domains, and that name
	 * is kept in tempFiles. The import name is then restored and domains reset; errors are logged
	 * only.
	 */
	private void constructDomains() {
		try {
			StringBuffer buff = new StringBuffer(design.getFileName());
			buff.append("_Domains");
			designForDomains.setFileName(buff.toString());
			tempFiles.add(buff.toString());
			ApplicationView.log(Messages.getString("ParserMultiMappedVars.OpeningFileForDomainConstruction"));

			List domains = collectLinesForDomains();

			DomainHandlerVarConversie handler = new DomainHandlerVarConversie(designForDomains,
					readerForDomains.getConstants(), allSelectedLinesLogical, allCreatedObjectsLogical,
					allForeignKeyLinesLogical, allPrimaryKeyLinesLogical, allReferencesLogical, allColumnLinesLogical,
					allCommentLinesLogical);
			handler.createDomains(domains, allCommentLinesLogical, statusBarOwner);
			designForDomains.setFileName(designName);
			designForDomains.resetDomains(); 
		} catch (Exception e) {
			LOGGER.error("Unable to create domains!", e);
		}
	}

	/**
	 * Same as constructDomains for one relational file, with the temporary name built from the new
	 * relational design's object id and a new domain reader over that file.
	 */
	private void constructRelationalDomains(VarFileReader readerRelational, String Id) {
		try {
			ApplicationView.log(Messages.getString("ParserMultiMappedVars.OpeningFileForDomainConstruction"));
			StringBuffer buff = new StringBuffer(Id);
			buff.append("_Domains");

			designForDomains.setFileName(buff.toString());
			tempFiles.add(buff.toString());
			readerForDomains = new VarFileReader(readerRelational.getPath());
			List domains = collectLinesForDomains();
			DomainHandlerVarConversie handler = new DomainHandlerVarConversie(designForDomains,
					readerRelational.getConstants(), allSelectedLinesPhysical, allCreatedObjectsPhysical,
					allForeignKeyLinesPhysical, allPrimaryKeyLinesPhysical, allReferencesPhysical,
					allColumnLinesPhysical, allCommentLinesPhysical);
			handler.createDomains(domains, allCommentLinesPhysical, statusBarOwner);
			designForDomains.setFileName(designName);
			designForDomains.resetDomains();
		} catch (Exception e) {
			LOGGER.error("Unable to create relational domains!", e);
		}
	}

	/**
	 * Reads the domain reader to its end, keeping TABLE_COLUMNS, COLUMN and DOMAINS lines as
	 * domain input and adding text, synonym, dimension and allowed-value lines to the logical
	 * comment list, for relational files too. The reader is closed afterward.
	 */
	private List collectLinesForDomains() {
		List domains = new ArrayList();
		VarFileLine line;
		line = readerForDomains.readLine();
		int i = 1;
		while (line != null) {
			String type = line.getType();
			if (type.equalsIgnoreCase("TABLE_COLUMNS") || type.equalsIgnoreCase("COLUMN")
					|| type.equalsIgnoreCase("DOMAINS")) {
				domains.add(line);
			} else {
				if (type.equalsIgnoreCase("ANLTEXT") || type.equalsIgnoreCase("SYNONYM_OBJECT")
						|| type.equalsIgnoreCase("DOMAINSSYNONYM_OBJ") || type.equalsIgnoreCase("DIMENSION")
						|| type.equalsIgnoreCase("ALLOWED_VAL_TBL") || type.equalsIgnoreCase("ALLOWABLE_VALUE")) {
					allCommentLinesLogical.add(line);
				}
			}
			line = readerForDomains.readLine();
			i++;
		}
		readerForDomains.closeReader();
		return domains;
	}

	/**
	 * First handling pass over the logical lines with the site selected, after which the logical
	 * reader is closed.
	 */
	private void parseFile() {
		design.setSelectedRDBMSSite(site);
		parseInRightSequenceLogical();
		readerLogical.closeReader();
	}

	/**
	 * Field 15 of the first DATA_MODEL line selects the hierarchy display: "1" turns box-in-box
	 * off, any other value, including none, turns it on. Then, on a copy of the selected lines,
	 * each sequence type is handled in order, as in parseInRightSequencePhysical.
	 */
	private void parseInRightSequenceLogical() {
		RowHandler dmHandler = chainBuilderLogical.getSpecificRowHandler(RHDataModel.class);
		List dmLines = dmHandler.getOwnLines();
		String dataHierarchyStyle = getDataHierarchyStyle(dmLines);
		if ("1".equals(dataHierarchyStyle)) {
			view.getSettings().setBoxInBox(false);
		} else {
			view.getSettings().setBoxInBox(true);
		}
		List selectedLines = new ArrayList(allSelectedLinesLogical);
		int length = importPM ? logSequence.length : logSequenceNoPM.length;
		for (int i = 0; i < length; i++) {
			int size = selectedLines.size();
			for (int j = 0; j < size; j++) {
				VarFileLine line = (VarFileLine) selectedLines.get(j);
				boolean isEqual = importPM? line.getType().equalsIgnoreCase(logSequence[i]) : line.getType().equalsIgnoreCase(logSequenceNoPM[i]);
				if (isEqual) {
					try {
						RowHandler handler = (RowHandler) chainBuilderLogical.getObjectMap().get(line.getType());
						if (handler != null) {
							handler.handle(line, hasMapping);
						}
					} catch (Exception e) {
						LOGGER.error("Unable to handle the line: " + line.getLine(), e);							
						chainBuilderLogical.getChain().nextHandler(line, hasMapping);
					}
				}
			}
		}
	}

	/**
	 * Returns field 15 of the first line, or null for an empty list.
	 */
	private String getDataHierarchyStyle(List lines) {
		String result = null;
		RowHandler handler = chainBuilderLogical.getChain();
		Iterator iter = lines.iterator();
		if (iter.hasNext()) {
			VarFileLine line = (VarFileLine) iter.next();
			result = handler.getField(line.getLine(), Integer.valueOf(15));
		}
		return result;
	}

	/**
	 * Lays out the logical and process diagrams. The data model id from field 1 of the DATA_MODEL
	 * line finds, through field 1 of the DATA_MODELDIAGRAM_ lines, a diagram id in field 2, and
	 * that id selects the point lines from the DIAGRAM_OBJECT_PRO map. Coordinate bounds must be
	 * computed from those points before entities and partnerships are placed.
	 */
	private void rearrangeEntitiesAndPartnerships() {
		RHPartnership partnershipHandler = (RHPartnership) chainBuilderLogical.getSpecificRowHandler(RHPartnership.class);
		List partnerships = partnershipHandler.getOwnLines();
		RHPartnershipDiagram partnershipDiagramHandler = (RHPartnershipDiagram) chainBuilderLogical.getSpecificRowHandler(RHPartnershipDiagram.class);
		List partnershipObjLines = partnershipDiagramHandler.getOwnLines();
		RHEntityDiagramObj entityDiagramHandler = (RHEntityDiagramObj) chainBuilderLogical.getSpecificRowHandler(RHEntityDiagramObj.class);
		List entityLines = entityDiagramHandler.getOwnLines();
		
		List procLines = null;
		if (importPM) {
			RHAPODiagramObj procObjHandler = (RHAPODiagramObj) chainBuilderLogical.getSpecificRowHandler(RHAPODiagramObj.class);
			procLines = procObjHandler.getOwnLines();
		}
		
		RHAnlextRteObj anltextRteHandler = (RHAnlextRteObj) chainBuilderLogical.getSpecificRowHandler(RHAnlextRteObj.class);
		List anltextRteLines = anltextRteHandler.getOwnLines();
		RHDataModel dataModelHandler = (RHDataModel) chainBuilderLogical.getSpecificRowHandler(RHDataModel.class);
		String dataModelId = getDataModelId(dataModelHandler.getOwnLines());

		// DATA_MODELDIAGRAM_
		RHDataModelDiagram dataModellDiagramHandler = (RHDataModelDiagram) chainBuilderLogical.getSpecificRowHandler(RHDataModelDiagram.class);
		String dataModelDiagramId = getDataModelDiagramId(dataModellDiagramHandler.getOwnLines(), dataModelId);

		// With no diagram id or no point lines for it, entities and partnerships keep their
		// default positions.
		if (dataModelDiagramId != null) {
			RHDiagramObjectPro dgrObjProHandler = (RHDiagramObjectPro) chainBuilderLogical.getSpecificRowHandler(RHDiagramObjectPro.class);
			List pointsEntities = (List) dgrObjProHandler.getMap().get(dataModelDiagramId);
			if (pointsEntities != null) {
				initMinleftMaxtop(pointsEntities, anltextRteLines);
				rearrangeEntities(entityLines, pointsEntities);
				rearrangePartnerships(partnerships, partnershipObjLines, pointsEntities, anltextRteLines, minLeft,
						maxTop);
			}
		}
		
		
		// Each process model is laid out on its own, with bounds recomputed from its own points;
		// procLines is shared across the models and loses each line once it is used.
		if (importPM) {
			RHProcessModel processModelHandler = (RHProcessModel) chainBuilderLogical.getSpecificRowHandler(RHProcessModel.class);
			Iterator it = processModelHandler.getOwnLines().iterator();
			RowHandler chainHandler = chainBuilderLogical.getChain();
			while (it.hasNext()) {
				VarFileLine line = (VarFileLine) it.next();
				String processModelId = chainHandler.getField(line.getLine(), Integer.valueOf(1));
				
				RHProcessModelDiagram processModellDiagramHandler = (RHProcessModelDiagram) chainBuilderLogical.getSpecificRowHandler(RHProcessModelDiagram.class);
				String processModelDiagramId = getProcessModelDiagramId(processModellDiagramHandler.getOwnLines(), processModelId);
				if (processModelDiagramId != null) {
					RHDiagramObjectPro dgrObjProHandler = (RHDiagramObjectPro) chainBuilderLogical.getSpecificRowHandler(RHDiagramObjectPro.class);
					List pointsProcess = (List) dgrObjProHandler.getMap().get(processModelDiagramId);
					if (pointsProcess != null) {
						initMinleftMaxtop(pointsProcess, anltextRteLines);
						rearrangeProcessObjects(procLines, pointsProcess);
					}
				}
			}
			Iterator it2 = design.getProcessModel().getDataFlowDesigns().iterator();
			while (it2.hasNext()) {
				DataFlowDesign dataFlowDesign = (DataFlowDesign) it2.next();
				dataFlowDesign.getMainView().getWorkSpace().alignDiagram();
			}
		}
		// After positions change, every relation view in the main logical view resets its edge
		// parameters.
		Iterator ite = design.getLogicalDesign().getRelationSet().iterator();
		DesignPartView mainView = design.getLogicalDesign().getMainView();
		while (ite.hasNext()) {
			Relation rel = (Relation) ite.next();
			TVRelation relView = (TVRelation) rel.getViewFor(mainView);
			if (relView != null) {
				relView.resetEdgeParams();
			}
		}		
	}

	/**
	 * Returns field 2 of the first process-model diagram line whose field 1 equals the model id,
	 * ignoring case, or null.
	 */
	private String getProcessModelDiagramId(List processModellDiagramLines, String processModelId) {
		String result = null;
		RowHandler chainHandler = chainBuilderLogical.getChain();
		Iterator it = processModellDiagramLines.iterator();
		while (it.hasNext()) {
			VarFileLine line = (VarFileLine) it.next();
			String modelId = chainHandler.getField(line.getLine(), Integer.valueOf(1));
			if (processModelId.equalsIgnoreCase(modelId)) {
				result = chainHandler.getField(line.getLine(), Integer.valueOf(2));
				break;
			}
		}
		return result;
	}

	/**
	 * For each point line, searches the process diagram-object lines from the end for one with the
	 * same diagram id and places its process object with the same coordinate conversion as
	 * rearrangeEntities. The matched line is removed so it is not used again, and the search stops
	 * at the first match or at a number format error.
	 */
	private void rearrangeProcessObjects(List procLines, List pointsProcess) {
		RowHandler chHandler = chainBuilderLogical.getChain();
		int length = pointsProcess.size();
		for (int i = 0; i < length; i++) {
			VarFileLine pointsLine = (VarFileLine) pointsProcess.get(i);
			String diagramId = chHandler.getField(pointsLine, "general_id");
			int size = procLines.size();
			for (int j = size - 1; j >= 0; j--) {
				VarFileLine pointsLineAll = (VarFileLine) procLines.get(j);
				String diagId = chHandler.getField(pointsLineAll, "DIAGRAM_ID");
				if (diagramId.equalsIgnoreCase(diagId)) {
					String procObjId = chHandler.getField(pointsLineAll, "general_id");
					AbstractProcessObject processObj = (AbstractProcessObject) chHandler.getAllCreatedObjects().get(procObjId);
					if (processObj != null) {
						try {
							int left = Integer.parseInt(chHandler.getField(pointsLine, "DIAGRAM_LEFT"));
							int top = Integer.parseInt(chHandler.getField(pointsLine, "DIAGRAM_TOP"));
							int width = Integer.parseInt(chHandler.getField(pointsLine, "DIAGRAM_WIDTH"));
							int height = Integer.parseInt(chHandler.getField(pointsLine, "DIAGRAM_HEIGHT"));

							int x = 0, y = 0, w = 0, h = 0;
							// left
							if (minLeft < 0) {
								x = left + minLeft * (-1);
								w = width + minLeft * (-1) - x;
							} else {
								x = left - minLeft;
								w = width - minLeft - x;
							}
							// top
							if (maxTop > 0) {
								y = maxTop - top;
								h = maxTop - height - y;
							} else {
								y = (top) * (-1) + maxTop;
								h = (height) * (-1) + maxTop - y;
							}
							// Halving here uses integer division instead of the scale field: x 200
							// gives 200 / 2 + 20 = 120.
							Rectangle rect = new Rectangle(x/2 + 20, y/2 + 20,w/2, h/2);
							List views = processObj.getAllViews();
							for (Iterator iter = views.iterator(); iter.hasNext();) {
								TopView topPro = (TopView) iter.next();
								if (topPro != null) {
									if (topPro.getCellView() != null) {
										topPro.getCellView().setNewBounds(rect);
									} else {
										topPro.setBounds(rect);
									}
								}
							}
							procLines.remove(pointsLineAll);
							break;
						} catch (NumberFormatException nfe) {
							StringBuffer sb = new StringBuffer("wrong Format in rearrangeProcessObjects: ");
							sb.append(pointsLine.getLine());
							LOGGER.error(sb.toString(), nfe);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Field 1 of the first DATA_MODEL line, or null if there is none.
	 */
	private String getDataModelId(List dataModelLines) {
		String result = null;
		RowHandler handler = chainBuilderLogical.getChain();
		Iterator iter = dataModelLines.iterator();
		if (iter.hasNext()) {
			VarFileLine line = (VarFileLine) iter.next();
			result = handler.getField(line.getLine(), Integer.valueOf(1));
		}
		return result;
	}

	/**
	 * Field 7 of the first DATA_MODEL line; the empty string when there is none.
	 */
	private String getDataModelName(List dataModelLines) {
		String result = "";
		RowHandler handler = chainBuilderLogical.getChain();
		Iterator iter = dataModelLines.iterator();
		if (iter.hasNext()) {
			VarFileLine line = (VarFileLine) iter.next();
			result = handler.getField(line.getLine(), Integer.valueOf(7));
		}
		return result;
	}

	/**
	 * Returns field 2 of the first line whose field 1 equals the data model id, ignoring case, or
	 * null.
	 */
	private String getDataModelDiagramId(List dataModellDiagramLines, String dataModelId) {
		String result = null;
		RowHandler chainHandler = chainBuilderLogical.getChain();
		Iterator it = dataModellDiagramLines.iterator();
		while (it.hasNext()) {
			VarFileLine line = (VarFileLine) it.next();
			String modelId = chainHandler.getField(line.getLine(), Integer.valueOf(1));
			if (dataModelId.equalsIgnoreCase(modelId)) {
				result = chainHandler.getField(line.getLine(), Integer.valueOf(2));
				break;
			}
		}
		return result;
	}

	/**
	 * Bounding values of the current diagram, reset and filled by initMinleftMaxtop and read by
	 * the conversion code: the smallest left and the largest top seen.
	 */
	int minLeft = Integer.MAX_VALUE;
	int maxTop = Integer.MIN_VALUE + 1;

	/**
	 * Scans every point line for the smallest left and largest top. Field 19 holds the point
	 * count, and up to five points follow as left/top pairs. When the count is over five, the
	 * extra points are taken from the matching ANLEXT_RTE_OBJ lines.
	 */
	private void initMinleftMaxtop(List pointsEntities, List anltextRteLines) {
		minLeft = Integer.MAX_VALUE;
		maxTop = Integer.MIN_VALUE + 1;
		int iniPos = 19;
		RowHandler chHandler = chainBuilderLogical.getChain();
		Iterator it = pointsEntities.iterator();
		Integer base = Integer.valueOf(1);
		Integer number = Integer.valueOf(iniPos);
		while (it.hasNext()) {
			VarFileLine line = (VarFileLine) it.next();
			String value = chHandler.getField(line.getLine(), base);
			int count = Integer.parseInt(chHandler.getField(line.getLine(), number));
			int loopcount = count;
			if (loopcount > 5) {
				loopcount = 5;
			}
			// With count 3, i is 19, 21 and 23, so pairs are read from fields 20/21, 22/23 and
			// 24/25.
			for (int i = iniPos; i < iniPos + (loopcount * 2); i += 2) {
				String left = chHandler.getField(line.getLine(), Integer.valueOf(i + 1));
				String top = chHandler.getField(line.getLine(), Integer.valueOf(i + 2));
				int iLeft = Integer.parseInt(left);
				int iTop = Integer.parseInt(top);
				if (iLeft < minLeft) {
					minLeft = iLeft;
				}
				if (iTop > maxTop) {
					maxTop = iTop;
				}
			}
			// count differs from loopcount only when count was over five.
			if (count != loopcount) {
				scanPointsFromAnlextRteObj(value, anltextRteLines, chHandler);
			}
		}
	}

	/**
	 * Collects the ANLEXT_RTE_OBJ lines whose field 8 equals the point line's field 1, ignoring
	 * case, and widens minLeft and maxTop with up to five left/top pairs from fields 9 to 18 of
	 * each.
	 */
	private void scanPointsFromAnlextRteObj(String value, List anltextRteLines, RowHandler chHandler) {
		List list = new ArrayList();
		Iterator it = anltextRteLines.iterator();
		Integer base = Integer.valueOf(8);
		while (it.hasNext()) {
			VarFileLine line = (VarFileLine) it.next();
			String val = chHandler.getField(line.getLine(), base);
			if (value.equalsIgnoreCase(val)) {
				list.add(line.getLine());
			}
		}
		int iniPos = 8;
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			String line = (String) iter.next();
			for (int i = iniPos; i < iniPos + 10; i += 2) {
				String left = chHandler.getField(line, Integer.valueOf(i + 1));
				String top = chHandler.getField(line, Integer.valueOf(i + 2));
				// A pair that is exactly "0" and "0" is taken as empty and skipped.
				if (left.equalsIgnoreCase("0") && top.equalsIgnoreCase("0")) {
					continue;
				}
				int iLeft = Integer.parseInt(left);
				int iTop = Integer.parseInt(top);
				if (iLeft < minLeft) {
					minLeft = iLeft;
				}
				if (iTop > maxTop) {
					maxTop = iTop;
				}
			}
		}
	}

	/**
	 * Gives each entity with a diagram-object line the bounds and color from its point line.
	 */
	private void rearrangeEntities(List entities, List pointsEntities) {
		RowHandler chainHandler = chainBuilderLogical.getChain();
		String lastEntityId = "";
		int length = entities.size();
		for (int i = 0; i < length; i++) {
			VarFileLine entityLine = (VarFileLine) entities.get(i);
			if (entityLine.getType().equalsIgnoreCase("ENTITYDIAGRAM_OBJE")
					&& !lastEntityId.equalsIgnoreCase(chainHandler.getField(entityLine, "general_id"))) {
				lastEntityId = chainHandler.getField(entityLine, "general_id");
				Entity entity = (Entity) chainHandler.getAllCreatedObjects().get(lastEntityId.trim());
				if (entity != null) {
					String diagramId = chainHandler.getField(entityLine, "DIAGRAM_ID");
					// get points for entity
					int size = pointsEntities.size();
					for (int j = 0; j < size; j++) {
						VarFileLine pointsLine = (VarFileLine) pointsEntities.get(j);
						if (!pointsLine.getType().equalsIgnoreCase("DIAGRAM_OBJECT_PRO")) {
							continue;
						}
						String diagId = chainHandler.getField(pointsLine, "general_id");
						if (diagramId.equalsIgnoreCase(diagId)) {
							try {
								int left = Integer.parseInt(chainHandler.getField(pointsLine, "DIAGRAM_LEFT"));
								int top = Integer.parseInt(chainHandler.getField(pointsLine, "DIAGRAM_TOP"));
								int width = Integer.parseInt(chainHandler.getField(pointsLine, "DIAGRAM_WIDTH"));
								int height = Integer.parseInt(chainHandler.getField(pointsLine, "DIAGRAM_HEIGHT"));
								int color = Integer.parseInt(chainHandler.getField(pointsLine, "DIAGRAM_ENT_COLOR"));
								int x = 0, y = 0, w = 0, h = 0;
								// left
								if (minLeft < 0) {
									x = left + minLeft * (-1);
									w = width + minLeft * (-1) - x;
								} else {
									x = left - minLeft;
									w = width - minLeft - x;
								}
								// top
								if (maxTop > 0) {
									y = maxTop - top;
									h = maxTop - height - y;
								} else {
									y = (top) * (-1) + maxTop;
									h = (height) * (-1) + maxTop - y;
								}

								TopView topViewEnt = entity.getTopView();
								if (topViewEnt != null) {
									if (topViewEnt.getCellView() != null) {
										topViewEnt.getCellView().setNewBounds(
												new Rectangle((int) ((x) * scale + 20), (int) ((y) * scale + 20), (int) ((w) * scale),
														(int) ((h) * scale)));
									} else {
										topViewEnt.setBounds(new Rectangle((int) ((x) * scale + 20), (int) ((y) * scale + 20),
												(int) ((w) * scale), (int) ((h) * scale)));
									}
									RHPlacement.setColor(topViewEnt, color);
								}
								break;
							} catch (NumberFormatException nfe) {
								StringBuffer sb = new StringBuffer("wrong Format in RHDiagram.replaceEntities: ");
								sb.append(pointsLine.getLine());
								LOGGER.error(sb.toString(), nfe);		
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * For each partnership, ensures a view exists in the main logical view, finds its
	 * diagram-object id through field 1 to field 2 of the partnership-diagram lines, and turns
	 * that object's points into edge vertices.
	 */
	private void rearrangePartnerships(List partnerships, List partnershipsPoints, List pointsEntities,
			List anltextRteLines, int minLeft, int maxTop) {
		RowHandler chainHandler = chainBuilderLogical.getChain();
		Iterator iter = partnerships.iterator();
		Integer base = Integer.valueOf(1);
		Integer number = Integer.valueOf(2);

		while (iter.hasNext()) {
			VarFileLine line = (VarFileLine) iter.next();
			String partnershipID = chainHandler.getField(line, "general_id");
			Relation relation = (Relation) chainHandler.getAllCreatedObjects().get(partnershipID);
			if (relation.getTopView() == null) {
				chainHandler.getDesign().getLogicalDesign().getMainView().createViewFor(relation);
			}
			String partnershipGeneralID = getIdFromList(partnershipsPoints, partnershipID, base, number, chainHandler);
			if (partnershipGeneralID != null) {
				List list = getPartnershipPoints(pointsEntities, partnershipGeneralID, anltextRteLines, minLeft,
						maxTop, chainHandler);
				addRelPoints(relation, list);
			}
		}
	}

	/**
	 * Needs at least two points: with more than two, the points between the first and last become
	 * edge vertices after scaling; with exactly two, one bend is added halfway when they share an
	 * x or a y. Exceptions are swallowed.
	 */
	private void addRelPoints(Relation relation, List pointsList) {
		try {
			if (pointsList.size() > 1) {
				if (pointsList.size() > 2) {
					// Vertices
					TVRelation n = (TVRelation) relation.getTopView();
					if (n != null) {
						EdgeView edgeView = (EdgeView) n.getCellView();
						for (int i = 1; i < pointsList.size() - 1; i++) {
							Point pt = (Point) pointsList.get(i);
							// The Point objects in the list are scaled in place.
							pt.x = (int) (pt.x * scale);
							pt.y = (int) (pt.y * scale);
							n.getEdgePoints().add(DiagramConstants.createPoint(pt));
						}
						n.getDesignPartView().getWorkSpace().addPoints((DefaultEdge) edgeView.getCell(), n.getEdgePoints());
						edgeView.update();
					}
				} else if (pointsList.size() == 2) {
					// Only start and end points.
					TVRelation n = (TVRelation) relation.getTopView();
					if (n != null) {
						Point ptStart = (Point) pointsList.get(0);
						Point ptEnd = (Point) pointsList.get(1);
						// Set one vertex which makes edge look like
						// 'L' or zigzag
						// (Should be some formula to make it more
						// corect.
						// For now just 1/2 of distance between start
						// and end.
						if (ptStart.x == ptEnd.x) {
							// Example: start (100, 40) and end (100, 200) give y 120 and, after
							// scaling, the vertex (50, 60). If the points share neither x nor y,
							// nothing is added.
							int y = (ptStart.y + ptEnd.y) / 2;
							n.getEdgePoints().add(DiagramConstants.createPoint(new Point((int) (ptStart.x * scale), (int) (y * scale))));
							EdgeView edgeView = (EdgeView) n.getCellView();
							n.getDesignPartView().getWorkSpace().addPoints((DefaultEdge) edgeView.getCell(), n.getEdgePoints());
							edgeView.update();
						} else if (ptStart.y == ptEnd.y) {
							int x = (ptStart.x + ptEnd.x) / 2;
							n.getEdgePoints().add(DiagramConstants.createPoint(new Point((int) (x * scale), (int) (ptStart.y * scale))));
							EdgeView edgeView = (EdgeView) n.getCellView();
							n.getDesignPartView().getWorkSpace().addPoints((DefaultEdge) edgeView.getCell(), n.getEdgePoints());
							edgeView.update();
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the points of the first point line whose field 1 equals the partnership's diagram
	 * id. Each point is x = 20 + left - minLeft and y = 20 + maxTop - top, not yet scaled. Points
	 * are only read when the count in field 19 is over one, with up to five inline and the rest
	 * from ANLEXT_RTE_OBJ lines.
	 */
	private List getPartnershipPoints(List pointsEntities, String partnershipGeneralID, List anltextRteLines, int minLeft,
			int maxTop, RowHandler chainHandler) {
		List list = new ArrayList();
		Iterator it = pointsEntities.iterator();
		Integer base = Integer.valueOf(1);
		int iniPos = 19;
		Integer number = Integer.valueOf(iniPos);
		while (it.hasNext()) {
			VarFileLine line = (VarFileLine) it.next();
			String value = chainHandler.getField(line.getLine(), base);
			if (partnershipGeneralID.equalsIgnoreCase(value)) {
				String count = chainHandler.getField(line.getLine(), number);
				int iCount = Integer.parseInt(count);
				int loopcount = iCount;
				if (iCount > 1) {
					if (loopcount > 5) {
						loopcount = 5;
					}
					int x = 0, y = 0;
					for (int k = iniPos; k < iniPos + (loopcount * 2); k += 2) {
						String left = chainHandler.getField(line.getLine(), Integer.valueOf(k + 1));
						String top = chainHandler.getField(line.getLine(), Integer.valueOf(k + 2));
						int iLeft = Integer.parseInt(left);
						int iTop = Integer.parseInt(top);
						// left
						if (minLeft < 0) {
							x = 20 + iLeft + minLeft * (-1);
						} else {
							x = 20 + iLeft - minLeft;
						}
						// top
						if (maxTop > 0) {
							y = 20 + maxTop - iTop;
						} else {
							y = 20 + (iTop) * (-1) + maxTop;
						}
						list.add(new Point((int) (x), (int) (y)));
					}
				}
				if (iCount != loopcount) {
					addPointsFromAnlextRteObj(list, partnershipGeneralID, anltextRteLines, minLeft, maxTop, chainHandler);
				}
				break;
			}
		}
		return list;
	}

	/**
	 * Same search and skip rule as scanPointsFromAnlextRteObj, but converts each pair to a diagram
	 * point and appends it to the list.
	 */
	private void addPointsFromAnlextRteObj(List list, String value, List anltextRteLines, int minLeft, int maxTop,
			RowHandler chainHandler) {
		List lines = new ArrayList();
		Iterator it = anltextRteLines.iterator();
		Integer base = Integer.valueOf(8);
		while (it.hasNext()) {
			VarFileLine line = (VarFileLine) it.next();
			String val = chainHandler.getField(line.getLine(), base);
			if (value.equalsIgnoreCase(val)) {
				lines.add(line.getLine());
			}
		}
		int iniPos = 8;
		for (Iterator iter = lines.iterator(); iter.hasNext();) {
			String line = (String) iter.next();
			for (int i = iniPos; i < iniPos + 10; i += 2) {
				String left = chainHandler.getField(line, Integer.valueOf(i + 1));
				String top = chainHandler.getField(line, Integer.valueOf(i + 2));
				if (left.equalsIgnoreCase("0") && top.equalsIgnoreCase("0")) {
					continue;
				}
				int iLeft = Integer.parseInt(left);
				int iTop = Integer.parseInt(top);
				int x = 0, y = 0;
				// left
				if (minLeft < 0) {
					x = 20 + iLeft + minLeft * (-1);
				} else {
					x = 20 + iLeft - minLeft;
				}
				// top
				if (maxTop > 0) {
					y = 20 + maxTop - iTop;
				} else {
					y = 20 + (iTop) * (-1) + maxTop;
				}
				list.add(new Point((int) (x), (int) (y)));
			}
		}
	}

	/**
	 * Returns field number of the first line whose field base equals id, ignoring case, or null.
	 */
	private String getIdFromList(List list, String id, Integer base, Integer number, RowHandler chainHandler) {
		String result = null;
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			VarFileLine line = (VarFileLine) iter.next();
			String val = chainHandler.getField(line.getLine(), base);
			if (id.equalsIgnoreCase(val)) {
				result = chainHandler.getField(line.getLine(), number);
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the lines whose field iTest equals testString, ignoring case, in list order.
	 */
	private List getVFLinesSubset(List list, int iTest, String testString) {
		List result = new ArrayList();
		Iterator iter = list.iterator();
		Integer it = Integer.valueOf(iTest);
		RowHandler handler = chainBuilderLogical.getChain();
		while (iter.hasNext()) {
			VarFileLine line = (VarFileLine) iter.next();
			String nxtVal = handler.getField(line.getLine(), it);
			if (testString.equalsIgnoreCase(nxtVal)) {
				result.add(line);
			}
		}
		return result;
	}

	/**
	 * Returns the first line whose field iTest equals test, ignoring case, or null.
	 */
	private VarFileLine getVarFileLine(List list, int iTest, String test) {
		Iterator iter = list.iterator();
		Integer it = Integer.valueOf(iTest);
		RowHandler handler = chainBuilderLogical.getChain();
		while (iter.hasNext()) {
			VarFileLine line = (VarFileLine) iter.next();
			String nxtVal = handler.getField(line.getLine(), it);
			if (test.equalsIgnoreCase(nxtVal)) {
				return line;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the links between logical objects and the objects of one relational model.
	 * MAP_SYSTEM_MAP lines of this logical design, those whose field 17 is logicalDesignId, each
	 * point through field 18 to a MAP_NAME_TABLE line. Through field 13 they also point to the
	 * relational file's MAPSYSMAP line with the same field 25, which names the physical object.
	 */
	private void recreateMappingInfo(String logicalDesignId, String relationalDesignId,
			ChainBuilderJoint chainBuilderRelational, RelationalDesign rdmodel) {
		Map objects = new TreeMap();
		Integer i10 = Integer.valueOf(10);
		Integer i18 = Integer.valueOf(18);
		Integer i9 = Integer.valueOf(9);
		Integer i13 = Integer.valueOf(13);
		Integer i15 = Integer.valueOf(15);
		Integer i1 = Integer.valueOf(1);
		Integer i19 = Integer.valueOf(19);
		Integer i21 = Integer.valueOf(21);
		Integer i211 = Integer.valueOf(21);
		Integer i20 = Integer.valueOf(20);
		Integer i91 = Integer.valueOf(9);
		// Tables must be mapped before columns, since mapColumn asks whether a table already maps
		// to the attribute's entity; the outer loop therefore takes all type-2 lines before any
		// type-3, then 6 and 8.
		int[] objTypes = { 2, 3, 6, 8 };
		// OBJECT TABLE = 2; COLUMN = 3; PRIMARY_KEY = 6; FOREIGN_KEY = 8.

		RowHandler handler = chainBuilderLogical.getChain();
		List physicalMap = chainBuilderLogical.getSpecificRowHandler(RHMapSystemMap.class).getOwnLines();
		List logicalMap = chainBuilderLogical.getSpecificRowHandler(RHMapNameTable.class).getOwnLines();
		List varPhysicalMap = chainBuilderRelational.getSpecificRowHandler(RHMapSysMap.class).getOwnLines();

		physicalMap = getVFLinesSubset(physicalMap, 17, logicalDesignId);
		// Keyed by field 1 of each name-table line; the ObjInfo is built from fields 10 and 9, so
		// getType returns field 10 and getName field 9. A later line with the same key replaces an
		// earlier one.
		Iterator iter = logicalMap.iterator();
		while (iter.hasNext()) {
			VarFileLine line = (VarFileLine) iter.next();
			String general_id = handler.getField(line.getLine(), i10);
			String type = handler.getField(line.getLine(), i91);
			if (general_id != null) {
				ObjInfo objInfo = new ObjInfo(general_id, type);
				objects.put(handler.getField(line.getLine(), i1), objInfo);
			}
		}
		VarFileLine[] logMapArr = (VarFileLine[]) physicalMap.toArray(new VarFileLine[0]);
		String xref, type;
		for (int i = 0; i < objTypes.length; i++) {
			int currentType = objTypes[i];
			for (int j = 0; j < logMapArr.length; j++) {
				VarFileLine line = logMapArr[j];
				xref = handler.getField(line.getLine(), i18);
				ObjInfo objInfo = (ObjInfo) objects.get(xref);
				if (objInfo != null && objInfo.getType() != null) {
					type = objInfo.getType();
					// A non-numeric type throws NumberFormatException, which ends this method and
					// is logged by parse.
					int typeInt = Integer.parseInt(type);
					if (typeInt != currentType) {
						continue;
					}
					switch (typeInt) {
						case 2:
							xref = handler.getField(line.getLine(), i9);
							String xref2 = handler.getField(line.getLine(), i13);
							// Field 13 of the logical mapping line is looked up in field 25 of the
							// relational MAPSYSMAP lines; the table id is then field 19, a column
							// 20, a key or foreign key 21.
							VarFileLine varLine = getVarFileLine(varPhysicalMap, 25, xref2);
							if (varLine != null) {
								String currTable = handler.getField(varLine.getLine(), i19);
								mapTable(xref, currTable);
							}
							break;
						case 3:
							xref = handler.getField(line.getLine(), i9);
							xref2 = handler.getField(line.getLine(), i13);
							varLine = getVarFileLine(varPhysicalMap, 25, xref2);
							if (varLine != null) {
								String currCol = handler.getField(varLine.getLine(), i20);
								mapColumn(xref, currCol);
							}
							break;
						case 6:
							xref = handler.getField(line.getLine(), i9);
							xref2 = handler.getField(line.getLine(), i13);
							varLine = getVarFileLine(varPhysicalMap, 25, xref2);
							if (varLine != null) {
								String currPK = handler.getField(varLine.getLine(), i21);
								mapPK(xref, currPK);
							}
							break;
						case 8:
							xref = handler.getField(line.getLine(), i9);
							xref2 = handler.getField(line.getLine(), i13);
							varLine = getVarFileLine(varPhysicalMap, 25, xref2);
							if (varLine != null) {
								String currFK = handler.getField(varLine.getLine(), i211);
								// For foreign keys the logical generator id comes from field 15,
								// not field 9.
								String xref3 = handler.getField(line.getLine(), i15);
								mapFK(xref3, currFK, objInfo.getName());
							}
							break;
						default:
							break;
					}
				}
			}
		}
		// These steps use the lists filled by the loop above, and resetEngineerStatus runs last
		// since it needs every mapping made.
		mapFK_To_Inheritance();
		processFKColumnsMapping();
		mapDependentAttributes(rdmodel);
		resetEngineerStatus(rdmodel);
	}

	/**
	 * An entity maps to the table with inheritance type 3; a relation maps only if no such mapping
	 * exists yet. In both cases the table's generator id is set to the logical object's id.
	 */
	private void mapTable(String generator, String currTable) {
		Object ent = allCreatedObjectsLogical.get(generator);
		Table table = (Table) allCreatedObjectsPhysical.get(currTable);
		if (ent instanceof Entity) {
			Entity entity = (Entity) allCreatedObjectsLogical.get(generator);
			if (table != null && entity != null) {
				XtdMapping xtdMapping = design.getExtendedMap().createMapping(entity, table);
				xtdMapping.setInheritanceType(3);
				table.setGeneratorID(entity.getObjectID());
			}
		} else if (ent != null && ent instanceof Relation) {
			Relation relation = (Relation) ent;
			if (table != null && design.getExtendedMap().getMapping(relation, table) == null) {
				design.getExtendedMap().createMapping(relation, table);
				table.setGeneratorID(relation.getObjectID());
			}
		}
	}

	/**
	 * Foreign-key columns are deferred to fkColList for processFKColumnsMapping. Other columns map
	 * directly when their table already maps to the attribute's entity, or else to the table's
	 * engineered entity's foreign-key attribute that originates from the attribute.
	 */
	private void mapColumn(String generator, String currCol) {
		Attribute attribute = (Attribute) allCreatedObjectsLogical.get(generator);
		Column column = (Column) allCreatedObjectsPhysical.get(currCol);
		if (attribute != null && column != null) {
			Table table = (Table) column.getContainerWithKeyObject();
			Entity entity = (Entity) attribute.getContainerWithKeyObject();
			if (column.isFKColumn()) {
				FKCol fKCol = new FKCol();
				fKCol.attribute = attribute;
				fKCol.column = column;
				fkColList.add(fKCol);
			} else if (table.hasMappingWithEntity(entity)) {
				design.getExtendedMap().createMapping(attribute, column);
				column.setGeneratorID(attribute.getObjectID());
			} else {
				Entity genEntity = table.getEngEntity();
				if (genEntity != null && genEntity != entity) {
					Attribute attribute2 = genEntity.getFKAttributeForOriginating(attribute);
					if (attribute2 != null) {
						design.getExtendedMap().createMapping(attribute2, column);
						column.setGeneratorID(attribute.getObjectID());
					}
				}
			}

		}
	}

	/**
	 * For each deferred column and each of its delegate/foreign-key pairs, finds the matching
	 * attribute of the table's engineered entity through the engineered relation, the inheritance
	 * relation's originating column, or the delegate's attribute, and maps it to the column.
	 */
	private void processFKColumnsMapping() {
		for (Iterator iterator = fkColList.iterator(); iterator.hasNext();) {
			FKCol fKCol2 = (FKCol) iterator.next();
			Column column2 = fKCol2.column;
			Attribute attribute = fKCol2.attribute;
			Table table = (Table) column2.getContainerWithKeyObject();
			List fkList = column2.getAllDelegatesAndFK();
			for (Iterator iterator2 = fkList.iterator(); iterator2.hasNext();) {
				Column.FK_And_Delegate_Holder holder = (Column.FK_And_Delegate_Holder) iterator2.next();
				Column delegate = holder.delegateColumn;
				FKIndexAssociation fke = holder.fk;
				if (delegate != null && fke != null) {
					Attribute delegateAttribute = delegate.getEngAttribute();
					Relation engRelation = fke.getEngRelation();
					Entity genEntity = table.getEngEntity();
					Attribute attribute2 = null;
					if (genEntity != null && engRelation != null && !(engRelation instanceof InheritanceRelation)) {
						attribute2 = genEntity.getFKAttributeForOriginating(attribute, engRelation);
					} else if (fke.getEngInheritanceRelation() != null) {
						Column originatingColumn = column2.getOriginatingColumn();
						if (originatingColumn != null) {
							attribute2 = originatingColumn.getEngAttribute();
						}
					} else if (genEntity != null) {
						attribute2 = genEntity.getFKAttributeForOriginating(attribute);
					}
					if (attribute2 == null) {
						if (delegateAttribute != null && engRelation != null) {
							if (genEntity != null) {
								attribute2 = genEntity.getAttributeForDelegate(delegateAttribute, engRelation);
							}
						} else if (delegateAttribute != null && genEntity != null) {
							attribute2 = genEntity.getAttributeForDelegate(delegateAttribute);
						}
					}
					if (attribute2 != null) {
						XtdMapping map = design.getExtendedMap().createMapping(attribute2, column2);
						// Inheritance type 5 is set when the relation is an inheritance relation
						// or the foreign key has an engineered inheritance relation.
						if (engRelation != null && engRelation instanceof InheritanceRelation
								|| fke.getEngInheritanceRelation() != null) {
							map.setInheritanceType(5);
						}
						column2.setGeneratorID(attribute2.getObjectID());
					}
				}
			}

		}
	}

	/**
	 * For each primary-key attribute that is not a foreign-key element and already has mappings
	 * into this relational design, copies those mappings to the attributes that take it as their
	 * delegate.
	 */
	private void mapDependentAttributes(RelationalDesign genDesign) {
		Design mainDesign = genDesign.getDesign();
		LogicalDesign logicalDesign = mainDesign.getLogicalDesign();
		ExtendedMap extendedMap = mainDesign.getExtendedMap();
		String rdModelId = genDesign.getObjectID();
		for (Iterator iterator = logicalDesign.getEntitySet().iterator(); iterator.hasNext();) {
			Entity entity = (Entity) iterator.next();
			KeyObject pk = entity.getPK();
			if (pk == null) {
				continue;
			}
			Collection elements = pk.getElementsCollection();
			for (Iterator iterator2 = elements.iterator(); iterator2.hasNext();) {
				Attribute attribute = (Attribute) iterator2.next();
				if (attribute.isFKElement()) {
					continue;
				}
				List mappingList = extendedMap.getMappingsForDesignPart(attribute, rdModelId);
				if (mappingList.size() > 0) {
					mapDependentAttributes(attribute, mappingList, extendedMap, rdModelId);
				}
			}

		}

	}

	/**
	 * Each attribute in the same design object set that is a foreign-key element delegating to
	 * this attribute gets mappings to the columns of the given mappings, but only if it has none
	 * yet; the call then recurses so chains of delegates are followed.
	 */
	private void mapDependentAttributes(Attribute attribute, List mappingList, ExtendedMap extendedMap, String rdModelId) {
		DesignObjectSet entitySet = attribute.getDesignObjectSet();
		for (Iterator iterator = entitySet.iterator(); iterator.hasNext();) {
			Attribute engObj = (Attribute) iterator.next();
			if (engObj != attribute && engObj.isFKElement() && engObj.getDelegate() == attribute) {
				if (extendedMap.getMappingsForDesignPart(engObj, rdModelId).size() == 0) {
					for (Iterator iterator2 = mappingList.iterator(); iterator2.hasNext();) {
						XtdMapping map = (XtdMapping) iterator2.next();
						DesignObject targetObj = map.getTargetObject();
						if (targetObj != null && targetObj instanceof Column) {
							extendedMap.createMapping(engObj, targetObj);
							continue;
						}
						DesignObject ownerObj = map.getOwnerObject();
						if (ownerObj != null && ownerObj instanceof Column) {
							extendedMap.createMapping(engObj, ownerObj);
						}
					}
				}
				mapDependentAttributes(engObj, mappingList, extendedMap, rdModelId);
				
			}

		}
	}

	/**
	 * Turns off engineering for every logical object with no mapping to this relational design and
	 * every relational object with no mapping to the logical design. When an entity or table
	 * itself has none, its children and keys are not visited. Only non-foreign-key indexes that
	 * are primary or unique are checked.
	 */
	private void resetEngineerStatus(RelationalDesign genDesign) {
		Design mainDesign = genDesign.getDesign();
		LogicalDesign logicalDesign = mainDesign.getLogicalDesign();
		ExtendedMap extendedMap = mainDesign.getExtendedMap();
		String targetId = genDesign.getObjectID();
		for (Iterator iterator = logicalDesign.getEntitySet().iterator(); iterator.hasNext();) {
			Entity entity = (Entity) iterator.next();
			if (resetStatus(entity, targetId, extendedMap)) {
				continue;
			}
			Collection elements = entity.getElementsCollection();
			for (Iterator iterator2 = elements.iterator(); iterator2.hasNext();) {
				DesignObject child = (DesignObject) iterator2.next();
				resetStatus(child, targetId, extendedMap);
			}

			KeyObjectSet keys = entity.getKeySet();
			for (Iterator iterator2 = keys.iterator(); iterator2.hasNext();) {
				DesignObject key = (DesignObject) iterator2.next();
				resetStatus(key, targetId, extendedMap);
			}

		}

		for (Iterator iterator = logicalDesign.getRelationSet().iterator(); iterator.hasNext();) {
			Relation relation = (Relation) iterator.next();
			resetStatus(relation, targetId, extendedMap);
		}

		String logicalId = logicalDesign.getObjectID();
		for (Iterator iterator = genDesign.getTableSet().iterator(); iterator.hasNext();) {
			Table table = (Table) iterator.next();
			if (resetStatus(table, logicalId, extendedMap)) {
				continue;
			}
			Collection elements = table.getElementsCollection();
			for (Iterator iterator2 = elements.iterator(); iterator2.hasNext();) {
				DesignObject child = (DesignObject) iterator2.next();
				resetStatus(child, logicalId, extendedMap);
			}

			KeyObjectSet indexSet = table.getKeySet();
			for (Iterator iterator2 = indexSet.iterator(); iterator2.hasNext();) {
				Index index = (Index) iterator2.next();
				if (!index.isFK()) {
					if (index.isPK() || index.isUnique()) {
						resetStatus(index, logicalId, extendedMap);
					}
				}
			}

		}

		for (Iterator iterator = genDesign.getFKIndexAssociationSet().iterator(); iterator.hasNext();) {
			DesignObject fkObject = (DesignObject) iterator.next();
			resetStatus(fkObject, logicalId, extendedMap);
		}

		for (Iterator iterator = genDesign.getTableViewSet().iterator(); iterator.hasNext();) {
			DesignObject viewObject = (DesignObject) iterator.next();
			resetStatus(viewObject, logicalId, extendedMap);
		}

	}

	/**
	 * Returns true, after setting shouldEngineer to false, when the object has no mapping to the
	 * target design.
	 */
	private boolean resetStatus(DesignObject object, String targetId, ExtendedMap extendedMap) {
		List mappings = extendedMap.getMappingsForDesignPart(object, targetId);
		if (mappings.size() == 0) {
			object.setShouldEngineer(false);
			return true;
		}
		return false;
	}

	/**
	 * A foreign-key column deferred by mapColumn together with the attribute it was mapped from.
	 */
	private class FKCol {
		Column column;
		Attribute attribute;
	}

	/**
	 * Foreign keys whose generator is an entity, collected by mapFK and paired with their second
	 * entity for mapFK_To_Inheritance.
	 */
	List fkMapList = new ArrayList();

	private class MapFKAss {
		FKIndexAssociation fk;
		Entity ent1;
		Entity ent2;
	}

	/**
	 * Finds the entry for the same FKIndexAssociation instance, compared by identity, or null.
	 */
	private MapFKAss getTempMapForFK(FKIndexAssociation fk) {
		Iterator iter = fkMapList.iterator();
		while (iter.hasNext()) {
			MapFKAss fkass = (MapFKAss) iter.next();
			if (fkass.fk == fk) {
				return fkass;
			}
		}
		return null;
	}

	/**
	 * Maps a candidate key to an index only when both are primary keys or both are not, and sets
	 * the index's generator id.
	 */
	private void mapPK(String generator, String currPK) {
		CandidateKey order = (CandidateKey) allCreatedObjectsLogical.get(generator);
		Index index = (Index) allCreatedObjectsPhysical.get(currPK);
		if (order != null && index != null) {
			// PK
			if (index.isPK() && order.isPK()) {
				design.getExtendedMap().createMapping(order, index);
				index.setGeneratorID(order.getObjectID());
			} else if (!index.isPK() && !order.isPK()) {
				design.getExtendedMap().createMapping(order, index);
				index.setGeneratorID(order.getObjectID());
			}
		}
	}

	List fkColList = new ArrayList();

	/**
	 * A relation generator maps to the foreign key, sets its generator id and takes the given name
	 * unless it is null or empty. An entity generator is stored: the first entity seen for a
	 * foreign key becomes ent1, any later one ent2.
	 */
	private void mapFK(String generator, String currFK, String fKName) {
		ExtendedMap extendedMap = design.getExtendedMap();
		Object relationObject = allCreatedObjectsLogical.get(generator);
		FKIndexAssociation fKIndexAssociation = (FKIndexAssociation) allCreatedObjectsPhysical.get(currFK);
		if (relationObject instanceof Relation) {
			Relation relation = (Relation) relationObject;
			if (fKIndexAssociation != null && relation != null) {
				extendedMap.createMapping(relation, fKIndexAssociation);
				fKIndexAssociation.setGeneratorID(relation.getObjectID());
				if (fKName != null && !"".equalsIgnoreCase(fKName)) {
					relation.setName(fKName);
				}
			}
		} else if (relationObject instanceof Entity) {
			MapFKAss tempMap = getTempMapForFK(fKIndexAssociation);
			if (tempMap == null) {
				tempMap = new MapFKAss();
				tempMap.fk = fKIndexAssociation;
				tempMap.ent1 = (Entity) relationObject;
				fkMapList.add(tempMap);
			} else {
				tempMap.ent2 = (Entity) relationObject;
			}
		}
	}

	/**
	 * Foreign keys that gathered two entities are mapped to the inheritance relation between them,
	 * if one exists, with inheritance type 4.
	 */
	private void mapFK_To_Inheritance() {
		for (Iterator iterator = fkMapList.iterator(); iterator.hasNext();) {
			MapFKAss fkm = (MapFKAss) iterator.next();
			if (fkm.ent2 != null) {
				InheritanceRelation ir = ((InheritanceRelationSet) design.getLogicalDesign().getInheritanceRelationSet())
						.getInheritanceRelationFor(fkm.ent1, fkm.ent2);
				if (ir != null) {
					XtdMapping map = design.getExtendedMap().createMapping(ir, fkm.fk);
					map.setInheritanceType(4);
				}
			}
		}
	}

	/**
	 * getType returns the first constructor argument and getName the second.
	 */
	class ObjInfo {
		private String type;
		private String name;

		public ObjInfo(String type, String name) {
			this.type = type;
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

	}

	/**
	 * One container and its children keyed by target index, sorted by sortAttributes.
	 */
	class Holder {
		Map map;
		ContainerObject container;
	}

	/**
	 * Runs the import in a background thread.
	 */
	private class Runner implements Runnable {
		@Override
		public void run() {
			// Tree updates and primary-key propagation are turned off while parsing; the nested
			// finally blocks turn importing off, close the progress dialog and restore tree
			// updates and views even when parse throws. Primary-key propagation is turned back on
			// only when parse returns normally.
			TimeLog.log("Start");

			try {
				design.closeAllDiagrams();
				design.setDisableTreeUpdate(true);
				ImportLogger logger = new ImportLogger();
				try {
					design.setPropagatePKChahges(false);

					monitor = new ProgressDialog(view, "", 0, 100);
					try {
						view.setImporting(true);
						try {
							parse();
							design.setPropagatePKChahges(true);
							if (matched) {
								monitor.setProgress(100);
								view.getCurrentDesign().setDesignPath("");//$NON-NLS-1$
								view.synchronizeTitle();
							}
						} finally {
							view.setImporting(false);
						}
					} finally {
						monitor.close();
					}
				} finally {
					ApplicationView.loading = false;
					design.getLogicalDesign().setMainViewVisible(true);
					design.showAllRelationalDesigns();
					view.centerDesign();
					design.setDisableTreeUpdate(false);
					view.clearTree();
					resetDirty(design);
					design.getDataTypesDesign().setDirty(false);
				}
				if (view.getSettings().showImportLog()) {
					LogReport rep = new LogReport(view);
					rep.setLog(logger.generateVARReport(view));
					rep.showDialog(new Dimension(750, 550));
				}
			} catch (Exception e) {
				design.destroyAll(false);
				design.destroyAll(true);
				design = null;
				LOGGER.error("Error Parsing File: "+ designName, e);
				JOptionPane.showMessageDialog(Ide.getMainWindow(),
						Messages.getString("ParserMultiMappedVars.UnableIimportFile"), Messages.getString("ParserMultiMappedVars.ErrorImportingFile"), JOptionPane.ERROR_MESSAGE);					//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
			TimeLog.log("End");
		}
	}
}
