/*
 * Builds the design-rule checking chain for one design and runs it. At construction it creates
 * composite rule handlers for General, Logical, Process Model and, when a relational design is
 * supplied, Relational and Physical groups, and links them into a single successor chain. Each
 * leaf handler is bound to the collection of design objects it checks. A name-keyed map of leaf
 * handlers lets custom scripts from the application view attach to the right handler. Validation
 * walks the chain in order and gathers check results into a collection that may drop passing or
 * warning results.
 */
package oracle.dbtools.crest.model.designrules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.designrules.domains.RHDomain;
import oracle.dbtools.crest.model.designrules.logical.RHAttribute;
import oracle.dbtools.crest.model.designrules.logical.RHEntity;
import oracle.dbtools.crest.model.designrules.logical.RHEntityView;
import oracle.dbtools.crest.model.designrules.logical.RHKey;
import oracle.dbtools.crest.model.designrules.process.RHAgent;
import oracle.dbtools.crest.model.designrules.process.RHFlow;
import oracle.dbtools.crest.model.designrules.process.RHProcess;
import oracle.dbtools.crest.model.designrules.process.RHStore;
import oracle.dbtools.crest.model.designrules.process.RHTransformation;
import oracle.dbtools.crest.model.designrules.process.RHTransformationTask;
import oracle.dbtools.crest.model.designrules.relational.RHColumn;
import oracle.dbtools.crest.model.designrules.relational.RHIndex;
import oracle.dbtools.crest.model.designrules.relational.RHTable;
import oracle.dbtools.crest.model.designrules.relational.RHTableLevelConstraint;
import oracle.dbtools.crest.model.designrules.relational.RHView;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateListener;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubject;
import oracle.dbtools.crest.model.propertyholder.functionality.UpdateSubjectImpl;
import oracle.dbtools.crest.swingui.ApplicationView;

public class DesignRuleManager implements RuleNode, UpdateSubject{
	
	
	/**
	 * Filter levels read by createCollection: FILTER_ALL keeps every result, FILTER_FAIL_WARN
	 * drops passing results, FILTER_FAIL also drops warnings.
	 */
	public static final int FILTER_ALL = 0;
	public static final int FILTER_FAIL_WARN = 1;
	public static final int FILTER_FAIL = 2;
   
   /**
    * Read each time a result collection is created, so a change affects only later validation
    * runs.
    */
   private int filtering = FILTER_ALL;
	
	/**
	 * Holds the registered update listeners; fireUpdate goes through it each time a handler is
	 * added to the chain.
	 */
	private UpdateSubjectImpl delegate = new UpdateSubjectImpl();
	
	/**
	 * Head of the handler chain; the other top-level handlers are reached only through its
	 * successor links.
	 */
	private RuleHandler firstHandler = null;
	private Design design;
	
	/**
	 * References to the top-level group handlers, each also linked into the chain; relationalRH
	 * and physicalRH stay null when no relational design was given at construction.
	 */
	private RuleHandler logicalRH = null;
	private RuleHandler relationalRH = null;
	private RuleHandler generalRH = null;
	private CompositeRuleHandler physicalRH = null;
	private RuleHandler processModelRH = null;
	private RelationalDesign relDesign;
	private DataFlowDesign dataFlowDesign;
	
	/**
	 * Leaf handlers are kept as fields so their subject sets can be re-pointed when the relational
	 * or data flow design changes, without rebuilding the chain.
	 */
	private RHTable tableRH;
	private RHColumn columnRH;
	private RHIndex indexRH;
	private RHView viewRH;
	private RHTableLevelConstraint constrRH;	
	
	private RHProcess processRH;
	private RHAgent agentRH;
	private RHStore storeRH;
	private RHFlow flowRH;
	private RHTransformation transformationRH;
    private RHTransformationTask trTaskRH;
	
    /**
     * Maps a display name such as "Table" or "Domain" to its leaf handler; a custom script's
     * getObject() value is used as the key to find its handler.
     */
    private TreeMap<String, Object> objects = new TreeMap<String, Object>();
    /**
     * Custom scripts currently attached by addRemoveCustomRules, kept so that scripts later
     * dropped from the application view can be detached again.
     */
    private ArrayList<DRCustomScript> tempListCustomDR = new ArrayList<>();
    private ApplicationView appView;
    /**
     * Set to true by applyRulesToSubject when a handler reports an evaluation error; that method
     * never sets it back to false.
     */
    public boolean res;
    
	/**
	 * initChain runs while dataFlowDesign is still null, so the process, flow, store and agent
	 * handlers start with empty subject sets until setDataFlowDesign is called.
	 */
	public DesignRuleManager(Design design,
	                         RelationalDesign relDesign,
	                         ApplicationView appView) {
	    this.appView = appView;
	    this.design = design;
	    this.relDesign = relDesign;
	    initChain();
	}
	
	public Design getDesign() {
	    return design;
	}

	public RelationalDesign getRelDesign() {
		return relDesign;
	}
	
	/**
	 * Chain order is General, Logical, Relational, Process Model, Physical, which fixes the index
	 * each group gets from getElement and getIndexFor. With a relational design there are five
	 * groups; without one there are three.
	 */
	protected void initChain() {
		CompositeRuleHandler compH = new CompositeRuleHandler();
		RHDomain rule;
		compH.setLabel("General");

		rule = new RHDomain ();
		rule.setRuleSubjectSet(getDesign().getDomainSet());
		compH.add(rule);
		addRuleHandler(compH);
		generalRH = compH;

		compH = new CompositeRuleHandler();
		compH.setLabel("Logical");

		RHEntity rhe = new RHEntity();
		rhe.setRuleSubjectSet(getDesign().getLogicalDesign().getEntitySet());
		compH.add(rhe);
		
		RHAttribute rha = new RHAttribute();
		rha.setRuleSubjectSet(getDesign().getLogicalDesign().getAttributeSet());
		compH.add(rha);

		RHKey rhk = new RHKey();
		rhk.setRuleSubjectSet(getDesign().getLogicalDesign().getGlobalCandidateKeySet());
		compH.add(rhk);

		RHEntityView rhv = new RHEntityView();
		rhv.setRuleSubjectSet(getDesign().getLogicalDesign().getEntityViewSet());
		compH.add(rhv);

		logicalRH = compH;
		addRuleHandler(compH);

		if (relDesign != null) {
			compH = new CompositeRuleHandler();
			compH.setLabel("Relational");

			tableRH = new RHTable();
			tableRH.setRuleSubjectSet(getTableSet());
			compH.add(tableRH);
			columnRH = new RHColumn();
			columnRH.setRuleSubjectSet(getColumnSet());
			compH.add(columnRH);
			indexRH = new RHIndex();
			indexRH.setRuleSubjectSet(getGlobalIndexSet());
			compH.add(indexRH);
			constrRH = new RHTableLevelConstraint();
			constrRH.setRuleSubjectSet(getConstraintSet());
			compH.add(constrRH);
			viewRH = new RHView();
			viewRH.setRuleSubjectSet(getTableViewSet());
			compH.add(viewRH);
			relationalRH = compH;
			addRuleHandler(compH);
		}

		compH = new CompositeRuleHandler();
		compH.setLabel("Process Model");
		processRH = new RHProcess();
		processRH.setRuleSubjectSet(getAllProcesses());
		compH.add(processRH);
		flowRH = new RHFlow();
		flowRH.setRuleSubjectSet(getAllFlows());
		compH.add(flowRH);
		storeRH = new RHStore();
		storeRH.setRuleSubjectSet(getAllStores());
		compH.add(storeRH);
		agentRH = new RHAgent();
		agentRH.setRuleSubjectSet(getAllAgents());
		compH.add(agentRH);
		transformationRH = new RHTransformation();
		// Transformations and transformation tasks come from the design's process model, not from
		// dataFlowDesign, so these two handlers have subjects even before setDataFlowDesign is
		// called.
		transformationRH.setRuleSubjectSet(getDesign().getProcessModel().getTransformations());
		compH.add(transformationRH);
        trTaskRH = new RHTransformationTask();
        trTaskRH.setRuleSubjectSet(getDesign().getProcessModel().getAllTransformationTasks());
        compH.add(trTaskRH);
		processModelRH = compH;
		addRuleHandler(compH);

		// The Physical group starts with no children; resetRuleSubjectSets later fills it with the
		// rule handlers of the open storage designs.
		if (relDesign != null) {
			compH = new CompositeRuleHandler();
			compH.setLabel("Physical");
			physicalRH = compH;
			addRuleHandler(compH);
		}
		
		// When there was no relational design, viewRH, columnRH, indexRH, constrRH and tableRH are
		// null, so those names map to null and custom scripts aimed at them get no handler.
		addObject(rha, "Attribute");
		addObject(rhe, "Entity");
		addObject(rhk, "Key");
		addObject(viewRH, "View");
		addObject(agentRH, "External Agent");
		addObject(flowRH, "Information Flow");
		addObject(storeRH, "Information Store");
		addObject(processRH, "Process");
		addObject(trTaskRH, "Transformation Task");
		addObject(transformationRH, "Transformation");
		addObject(columnRH, "Column");
		addObject(rule, "Domain");
		addObject(indexRH, "Index/Constraint");
		addObject(constrRH, "Table Level Constraint");
		addObject(tableRH, "Table");
		
		addRemoveCustomRules();
	}
	
    /**
     * Brings the attached custom scripts in line with the application view's list, and can be
     * called repeatedly. Example: view list {A, B}, tracked {A, C}: C is removed from its handler
     * and from tracking, B is attached, A is left as is.
     */
    public void addRemoveCustomRules() {
        /*temp copy is kept so that rules which were added can be removed later on*/
        ArrayList customDesignRules = appView.getCustomDesignRules();
        
        // Iterates a copy because entries are removed from tempListCustomDR inside the loop, which
        // would break an iterator over the list itself.
        ArrayList<DRCustomValidationScript> tempListCustomDRCpy = new ArrayList(tempListCustomDR);
        for(DRCustomValidationScript customValidationScript : tempListCustomDRCpy) {
            if(!customDesignRules.contains(customValidationScript)) {
                RuleHandler ruleHandler = customValidationScript.getRuleHandler();
                if(ruleHandler != null) {
                    ruleHandler.removeRule(customValidationScript);
                }
                customValidationScript.setRuleHandler(null);
                tempListCustomDR.remove(customValidationScript);
            }
        }
        
        for(Object object : customDesignRules) {
            if(object instanceof DRCustomValidationScript) {
                DRCustomValidationScript customScript = (DRCustomValidationScript)object;
                if(!tempListCustomDR.contains(customScript)) {
                    // The handler is looked up by the script's object name in the objects map; an
                    // unknown name or a null-valued entry leaves the script with a null handler.
                    customScript.setRuleHandler((RuleHandler)objects.get(customScript.getObject()));
                    String purpose = customScript.getPurpose();
                    // Only scripts whose purpose is "validation" are added to a handler's rules;
                    // others only get the handler reference.
                    if(purpose.equals("validation")) {
                        RuleHandler ruleHandler = customScript.getRuleHandler();
                        if(ruleHandler != null) {
                            ruleHandler.addRule(customScript);
                        }
                    }
                    // Tracked whether or not it was added as a rule, so the first loop can later
                    // clear its handler reference when it leaves the view's list.
                    tempListCustomDR.add(customScript);
                }
            }
        }
    }
    
    /**
     * Requires the relational leaf handlers and physicalRH to exist, and initChain creates them
     * only when a relational design was passed to the constructor.
     */
    private void resetRuleSubjectSets() {
		tableRH.setRuleSubjectSet(getTableSet());
		columnRH.setRuleSubjectSet(getColumnSet());
		indexRH.setRuleSubjectSet(getGlobalIndexSet());
		constrRH.setRuleSubjectSet(getConstraintSet());
		viewRH.setRuleSubjectSet(getTableViewSet());
		
		// Cleared first so that storage designs closed since the last reset no longer contribute
		// handlers to the Physical group.
		physicalRH.clear();
		StorageDesign[] stDesigns = relDesign.getStorageDesignFactory().getOpenStorageDesigns();
		for (int i = 0; i < stDesigns.length; i++) {
			StorageDesign design = stDesigns[i];
			physicalRH.add(design.getRuleHandler());
		}
	}

	/**
	 * With a null dataFlowDesign the getters return null, and setRuleSubjectSet turns that into
	 * the empty subject set, so these handlers then check nothing.
	 */
	private void resetProcessRuleSubjectSets() {
		processRH.setRuleSubjectSet(getAllProcesses());
		agentRH.setRuleSubjectSet(getAllAgents());
		storeRH.setRuleSubjectSet(getAllStores());
		flowRH.setRuleSubjectSet(getAllFlows());
		resetTransformationRuleSubjectSets();
        resetTrTaskRuleSubjectSets();
	}

    private void resetTransformationRuleSubjectSets() {
        transformationRH.setRuleSubjectSet(getDesign().getProcessModel().getTransformations());
    }
    
	private void resetTrTaskRuleSubjectSets() {
        trTaskRH.setRuleSubjectSet(getDesign().getProcessModel().getAllTransformationTasks());
    }

	public RuleHandler getLogicalRuleHandler() {
		return logicalRH;
	}

	public RuleHandler getRelationalRuleHandler() {
        return relationalRH;
    }

	public CompositeRuleHandler getPhysicalRuleHandler() {
		return physicalRH;
	}

    public RuleHandler getProcessModelRuleHandler() {
        return processModelRH;
    }

	public RuleHandler getGeneralRuleHandler() {
		return generalRH;
    }

	/**
	 * Appends at the tail of the chain, so groups keep the order in which they were added;
	 * listeners are notified after every addition.
	 */
	public void addRuleHandler(RuleHandler firstHandler) {
		if (this.firstHandler == null) {
			this.firstHandler = firstHandler;
		} else
			this.firstHandler.append(firstHandler);

		fireUpdate();
	}

	/**
	 * Passes the subject down the chain; the first handler whose canHandle accepts it evaluates
	 * it.
	 */
	public void handle(Object subject, Collection results) {
            firstHandler.handle(subject, results);
	}
	
	/**
	 * Counts the handlers in the chain, not rules. Example: with three groups, the head turns 0
	 * into 1, its successor into 2, the tail into 3 and returns 3.
	 */
	public int size() {
		if (firstHandler == null)
			return 0;
		return firstHandler.getIndexInList(0);
	}
	
	public Object getElement(int position) {
		if (firstHandler == null)
			return null;
		return firstHandler.getNthInList(position);	
	}
	
	/**
	 * Returns the zero-based chain position of a handler: the head turns the -1 start into 0.
	 * Non-handler objects and handlers not in the chain give -1.
	 */
	public int getIndexFor(Object element) {
		if (firstHandler == null)
			return -1;
		
		if (element instanceof RuleHandler) {
			return firstHandler.getIndexInListFor((RuleHandler) element, -1);
		}
		return -1;
	}

	public void addUpdateListener(UpdateListener listener) {
		delegate.addUpdateListener(listener);
	}
	
	public void removeUpdateListener(UpdateListener listener) {
		delegate.removeUpdateListener(listener);
	}
	
	protected void fireUpdate() {
		delegate.fireChange();
	}

   /**
    * Runs each top-level handler in chain order into one shared result collection, whose type
    * follows the current filter level.
    */
   public Collection applyRulesToSubject() {
		Collection results = createCollection();
      for (int i = 0; i < size(); i++) {
         RuleHandler handler = (RuleHandler)getElement(i);
         handler.applyRulesToSubject(results);
         // Stops at the first handler reporting an evaluation error; results already gathered,
         // including that handler's own, are still returned.
         if(handler.hasEvalErr) {
             res = handler.hasEvalErr;
             break;
         }
      }
		return results;
	}

   /**
    * Used for FILTER_FAIL_WARN; only add is overridden, so a passing result passed to add is
    * refused with false.
    */
   class FilterOkList extends ArrayList {
      @Override
       public boolean add(Object object) {
          if(((CheckResult)object).isOk()){
             return false;
          }
          return super.add(object);
       }
   }

   /**
    * Used for FILTER_FAIL; both passing and warning results are refused, so only results that are
    * neither are kept.
    */
   class FilterOkWarningList extends ArrayList {
      @Override
       public boolean add(Object object) {
          CheckResult cr = ((CheckResult)object);
          if(cr.isOk() || cr.isWarning()){
             return false;
          }
          return super.add(object);
       }
   }

   public void setFilterLevel(int filtering) {
      this.filtering = filtering;
   }
   public int getFilterLevel(){ return this.filtering; }

   /**
    * Any value other than the two filtered levels, FILTER_ALL included, gives a plain unfiltered
    * list.
    */
   public Collection createCollection() {
      switch (getFilterLevel()) {
         case FILTER_FAIL_WARN:
            return new FilterOkList();
         case FILTER_FAIL:
            return new FilterOkWarningList();
         default:
             return new ArrayList();
      }
   }

	/**
	 * A null design is stored but the subject sets are not reset, so the handlers keep their
	 * previous subjects.
	 */
	public void setRelDesign(RelationalDesign relDesign) {
		this.relDesign = relDesign;
		if (relDesign != null)
			resetRuleSubjectSets();
	}

	/**
	 * Always resets the process subject sets, including the transformation sets taken from the
	 * design's process model.
	 */
	public void setDataFlowDesign(DataFlowDesign dataFlowDesign) {
		this.dataFlowDesign = dataFlowDesign;
		resetProcessRuleSubjectSets();
	}

	/**
	 * Gets the tables of the relational design.
	 */
	private DesignObjectSet getTableSet() {
		if (relDesign != null) {
			return relDesign.getTableSet();
		}
		return null;
	}

	/**
	 * Gets the columns of the relational design.
	 */
	private DesignObjectSet getColumnSet() {
		if (relDesign != null) {
			return relDesign.getColumnSet();
		}
		return null;
	}

	/**
	 * Gets the indexes of the relational design. 
	 */
	private ModelObjectSet getGlobalIndexSet() {
		if (relDesign != null) {
			return relDesign.getGlobalIndexSet();
		}
		return null;
	}

	/**
	 * Gets the check constraints of all tables in the relational design. 
	 */
	private List getConstraintSet() {
		// Builds a new list on every call from the tables' check constraints, so the handler sees
		// constraints added later only after the subject set is reset.
		if (relDesign != null) {
			List constraintSet = new ArrayList();
			for (Iterator it = relDesign.getTableSet().iterator(); it.hasNext(); ) {
				Table table = (Table) it.next();
				constraintSet.addAll(table.getCheckConstraints());
			}
			return constraintSet;
		}
		return null;
	}
	
	/**
	 * Gets the table views of the relational design. 
	 */
	private DesignObjectSet getTableViewSet() {
		if (relDesign != null) {
			return relDesign.getTableViewSet();
		}
		return null;
	}

	/**
	 * Gets all processes from a data flow design. 
	 */
	private List getAllProcesses() {
		if (dataFlowDesign != null) {
			return dataFlowDesign.getAllProcesses();
		}
		return null;
	}

	/**
	 * Gets all external agents from a data flow design. 
	 */
	private DesignObjectSet getAllAgents() {
		if (dataFlowDesign != null) {
			return dataFlowDesign.getExternalAgentSet();
		}
		return null;
	}

	/**
	 * Gets all stores from a data flow design. 
	 */
	private DesignObjectSet getAllStores() {
		if (dataFlowDesign != null) {
			return dataFlowDesign.getInfoStoreSet();
		}
		return null;
	}

	/**
	 * Gets all flows from a data flow design. 
	 */
	private List getAllFlows() {
		if (dataFlowDesign != null) {
			return dataFlowDesign.getAllFlows();
		}
		return null;
	}
	
    /**
     * Returns the live map, so changes made by a caller affect later handler lookups in
     * addRemoveCustomRules.
     */
    public TreeMap<String, Object> getObjects() {
        return objects;
    }

    /**
     * An existing entry with the same name is replaced by the new object.
     */
    public void addObject(Object obj, String name) {
        getObjects().put(name, obj);
    }
   
}
