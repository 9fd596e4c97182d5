/*
 * Base class for handlers that run design rules over a set of model objects. Handlers form a
 * singly linked chain through their successor: handle passes an object down until a handler's
 * canHandle accepts it, and the position helpers walk the same links recursively. Each handler
 * owns its own rule list and a subject set, which the setRuleSubjectSet overloads adapt from
 * several collection types. applyRulesToSubject and applyRule iterate that subject set, apply all
 * rules or one chosen rule to each accepted subject, and stop early once hasEvalErr is set.
 */
package oracle.dbtools.crest.model.designrules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;

public abstract class RuleHandler implements RuleNode {

	/**
	 * Shared immutable default that yields no subjects; a handler holding it checks nothing.
	 */
	public static final DesignRuleSubjectSet EMPTY_DESIGNRULE_SUBJECT_SET = new EmptyDesignRuleSubjectSet();
	
	/**
	 * These values match the group labels that DesignRuleManager gives its composite handlers.
	 */
	public static final String GENERAL_PATH = "General";
	public static final String LOGICAL_PATH = "Logical";
	public static final String RELATIONAL_PATH = "Relational";
	public static final String PROCESSMODEL_PATH = "Process Model";
	public static final String PHYSICAL_PATH = "Physical";

   /**
    * Created lazily by getNullInstance and shared by all callers.
    */
   private static RuleHandler nullInstance;
	
   /**
    * Next handler in the chain, or null at the tail.
    */
   private RuleHandler successor;

   private List rules = new LinkedList();

   private String label = "Rules";

   /**
    * Never null: each setter replaces a null argument with the empty set, except the proxy-set
    * overload, which leaves it unchanged.
    */
   private DesignRuleSubjectSet ruleSubjectSet = EMPTY_DESIGNRULE_SUBJECT_SET;
   
   /**
    * Checked before each subject in the apply loops; once true, those loops stop.
    */
   public boolean hasEvalErr = false;
   
   /**
    * Recurses to the tail and links the new handler there, so appending costs one call per handler
    * already in the chain.
    */
   public void append(RuleHandler successor) {
      if (this.successor == null)
         this.successor = successor;
      else
         this.successor.append(successor);
   }

   protected void doHandle(Object model, Collection results) {
      for (Iterator iterator = getRules().iterator(); iterator.hasNext();) {
         DesignRule designRule = (DesignRule) iterator.next();
         designRule.collectCheckResults(results, model);
      }
   }
   
   protected void doHandleRule(Object model, Collection results, DesignRule designRuleInterested) {
      designRuleInterested.collectCheckResults(results, model);
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public String getLabel() {
      return label;
   }
   
   protected abstract boolean canHandle(Object model);
   
   /**
    * Only the first accepting handler runs its rules; if none accepts, nothing is added to
    * results.
    */
   public void handle(Object model, Collection results) {      
         if (canHandle(model))
            doHandle(model, results);
         else if (successor != null)
            successor.handle(model, results);      
   }

   /**
    * Also sets the rule's back-reference to this handler; removeRule does not clear it, which
    * DesignRuleManager does separately.
    */
   public void addRule(DesignRule designRule) {
      designRule.setRuleHandler(this);
      rules.add(designRule);
   }

   public void removeRule(DesignRule designRule) {
	   rules.remove(designRule);
   }
   
   public List getRules() {
      return Collections.unmodifiableList(rules);
   }

   /**
    * Returns the given start value plus the number of handlers from here to the tail. Example:
    * start 0 on a three-handler chain gives 3.
    */
   public int getIndexInList(int index) {
      index++;
      if (successor == null)
         return index;
      else
         return successor.getIndexInList(index);
   }

   /**
    * Each handler subtracts one and the handler that reaches -1 is returned. Example: position 2
    * returns the third handler. A position past the tail throws, and so does a negative one, since
    * it never reaches -1.
    */
   public RuleHandler getNthInList(int position) {
      position--;
      if (position == -1)
         return this;
      else {
         if (successor == null)
            throw new IndexOutOfBoundsException("RuleHandler linked list");
         else
            return successor.getNthInList(position);
      }
   }

   /**
    * Adds one per handler visited and compares with equals; a start of -1 gives a zero-based
    * position, and -1 is returned when the handler is not found.
    */
   public int getIndexInListFor(RuleHandler handler, int index) {
      index++;
      if (equals(handler))
         return index;
      else {
         if (successor == null)
            return -1;
         else
            return successor.getIndexInListFor(handler, index);
      }
   }

   /**
    * Here size, getElement and getIndexFor refer to this handler's own rules, not to the chain.
    */
   public int size() {
      return rules.size();
   }

   public Object getElement(int position) {
      return rules.get(position);
   }

   public int getIndexFor(Object element) {
      return rules.indexOf(element);
   }

   /**
    * Returns a handler whose canHandle always refuses, so handle on it only forwards to a
    * successor, and it has none unless one is appended.
    */
   public static RuleHandler getNullInstance() {
      if (nullInstance == null) {
         nullInstance = new RuleHandler() {
            protected boolean canHandle(Object model) {
               return false;
            }
         };
      }
      return nullInstance;
   }

   // RuleSubjectSet

   public void setRuleSubjectSet(DesignObjectSet designObjectSet) {
      if (designObjectSet != null)
         setRuleSubjectSet(new DesignObjectSetWrapper(designObjectSet));
      else
         ruleSubjectSet = EMPTY_DESIGNRULE_SUBJECT_SET;
   }

   public void setRuleSubjectSet(ModelObjectSet modelObjectSet) {
      if (modelObjectSet != null)
         setRuleSubjectSet(new ModelObjectSetWrapper(modelObjectSet));
      else
         ruleSubjectSet = EMPTY_DESIGNRULE_SUBJECT_SET;
   }

   /**
    * A null proxy set leaves the current subject set in place instead of switching to the empty
    * set.
    */
   public void setRuleSubjectSet(RelationalObjectProxySet proxySet) {
      if (proxySet != null)
         setRuleSubjectSet(new PhysicalObjectProxySetWrapper(proxySet));
   }

   public void setRuleSubjectSet(List list) {
      if (list != null)
         setRuleSubjectSet(new ListWrapper(list));
      else
         ruleSubjectSet = EMPTY_DESIGNRULE_SUBJECT_SET;
   }

   public void setRuleSubjectSet(DesignRuleSubjectSet ruleSubjectSet) {
      if (ruleSubjectSet == null)
         this.ruleSubjectSet = EMPTY_DESIGNRULE_SUBJECT_SET;
      else
         this.ruleSubjectSet = ruleSubjectSet;
   }

   /**
    * Applies all rules on all objects in its DesignRuleSubjectSet.
    */
   public Collection applyRulesToSubject() {
      return applyRulesToSubject(new ArrayList());
   }
   
   /**
    * Applies all rules on all objects in its DesignRuleSubjectSet. Result of evaluation of all rules on each object is stored in results collection.
    * 
    * @param results
    *            collection to store results of a validation.
    *           
    * @return collection with results.
    */
   public Collection applyRulesToSubject(Collection results) {
      // The error flag is tested after a subject is fetched but before it is handled, so that
      // subject is skipped.
      for (Iterator subjectSet = ruleSubjectSet.getDesignRuleSubjects(); subjectSet.hasNext();) {
         Object subject = subjectSet.next();
         if(hasEvalErr) {
             break;
         }
         if (canHandle(subject)) {
            doHandle(subject, results);
         }
      }
      return results;
   }
   
   /**
    * Applies specific rule on all objects in its DesignRuleSubjectSet. Result of evaluation of a rule on each object is stored in results collection.
    * 
    * @param results
    *            collection to store results of a validation.
    * @param designRuleInterested
    *            design rule interested.      
    * @return collection with results.
    */
   public Collection applyRule(Collection results, DesignRule designRuleInterested) {
      // The chosen rule is initialized once before the loop, then applied alone to each accepted
      // subject.
      designRuleInterested.init();
      for (Iterator subjectSet = ruleSubjectSet.getDesignRuleSubjects(); subjectSet.hasNext();) {
         Object subject = subjectSet.next();
         if(hasEvalErr) {
             break;
         }
         if (canHandle(subject)) {
            doHandleRule(subject, results, designRuleInterested);
         }
      }
      return results;
   }

   private static class DesignObjectSetWrapper implements DesignRuleSubjectSet {
      private DesignObjectSet set;
      private DesignObjectSetWrapper(DesignObjectSet set) {
         this.set = set;
      }
      public Iterator getDesignRuleSubjects() {
         return set.iterator();
      }
   }

   private static class ModelObjectSetWrapper implements DesignRuleSubjectSet {
      private ModelObjectSet set;
      private ModelObjectSetWrapper(ModelObjectSet set) {
         this.set = set;
      }
      public Iterator getDesignRuleSubjects() {
         return set.iterator();
      }
   }

   private static class PhysicalObjectProxySetWrapper implements DesignRuleSubjectSet {
      private RelationalObjectProxySet set;
      private PhysicalObjectProxySetWrapper(RelationalObjectProxySet set) {
         this.set = set;
      }
      public Iterator getDesignRuleSubjects() {
         // Wrapped so the returned iterator cannot remove elements from the proxy set's
         // collection.
         return Collections.unmodifiableCollection(set.getObjectCollection()).iterator();
      }
   }

   private static class ListWrapper implements DesignRuleSubjectSet {
      private List list;
      private ListWrapper(List list) {
         this.list = list;
      }
      public Iterator getDesignRuleSubjects() {
         return list.iterator();
      }
   }

   static class EmptyDesignRuleSubjectSet implements DesignRuleSubjectSet {
      public Iterator getDesignRuleSubjects() {
         return Collections.EMPTY_LIST.iterator();
      }
   }

}
