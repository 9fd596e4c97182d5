/*
 * Rewrites a context-free grammar stored as a mutable set of RuleTuple entries, each a head symbol
 * with an array of right-hand-side symbols. The inlining and empty-rule transforms change the set
 * in place. Each pass collects removals and additions in separate TreeSets, applies them after the
 * scan, and repeats until a pass finds nothing to change. eliminateEmptyProductions records the
 * heads whose empty rules it dropped in the static dubiousEmptyProductions set, and
 * injectMissingEmptyProductions reads and then replaces that set, so it must run after elimination
 * and the other transforms. The remaining methods print rules, test whether a head derives the
 * empty sequence, and run a small grammar through elimination.
 */
package oracle.dbtools.parser;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.util.Service;

public class RuleTransforms {
    /**
     * Prints one pass's pending removals and additions, but only when the local flag is true; with
     * it false, every call produces no output.
     */
    private static void log(Set<RuleTuple> rulesToRemove, Set<RuleTuple> rulesToAdd) {
        boolean doLogging = false;
        if (doLogging)
        {
            System.out.println("---:");
            RuleTuple.printRules(rulesToRemove);
            System.out.println("+++:");
            RuleTuple.printRules(rulesToAdd);
            System.out.println();
        }
    }
    
    
    // Remove all rules with the given head
    public static void removeRules(String head, Set<RuleTuple> rules) {
        // Matches are gathered first and removed afterwards, because removing from the set while
        // iterating it with for-each would throw ConcurrentModificationException.
        Set<RuleTuple> rulesToRemove = new TreeSet<>();
        for (RuleTuple rule : rules) {
            if (head.equals(rule.head)) {
                rulesToRemove.add(rule);
            }
        }
        rules.removeAll(rulesToRemove);
    }
    
    

    // Replace occurrences of X by A B when X := A B is the only production of X.
    // Only heads ending with ')' or '#' are considered
    public static void substituteSingleBinaryProductions(Set<RuleTuple> rules) {
        
      // Each pass of this loop inlines at most one head, because of the break after a match. The
      // loop ends on the first pass that removes nothing.
      processingYeah:
        while (true) {
            Set<RuleTuple> rulesToRemove = new TreeSet<>();
            Set<RuleTuple> rulesToAdd = new TreeSet<>();
            for (RuleTuple ruleTuple : rules) {
                // Only rules with exactly two right-hand symbols whose head ends in ')' or '#' are
                // candidates.
                if ((ruleTuple.head.endsWith(")") || ruleTuple.head.endsWith("#")) && ruleTuple.rhs.length == 2) {
                    // A head qualifies only if no other, unequal tuple shares it, so a head with
                    // alternatives is never inlined.
                    boolean headObservedOnce = true;
                    for (RuleTuple otherRuleTuple : rules) {
                        if (ruleTuple.head.equals(otherRuleTuple.head) && !ruleTuple.equals(otherRuleTuple)) {
                            headObservedOnce = false; // we have not one but several occurrences of this head
                            break;
                        }
                    }
                    if (headObservedOnce) {
                        rulesToRemove.add(ruleTuple);
                        System.out.println(">>> " + ruleTuple.toString());
                        for (RuleTuple rule: rules) { // replace the head throughout right-hand sides
                            // Each replaced symbol expands to two, so twice the original length is
                            // enough room. Only the first t slots are used.
                            String[] substitutedRHS = new String[rule.rhs.length * 2 ];
                            int t = 0;
                            for (int ix = 0; ix < rule.rhs.length; ix++) {
                                if (rule.rhs[ix].equals(ruleTuple.head)) {
                                    substitutedRHS[t++] = ruleTuple.rhs[0];
                                    substitutedRHS[t++] = ruleTuple.rhs[1];
                                } else {
                                    substitutedRHS[t++] = rule.rhs[ix]; 
                                }
                            }
                            // t grows by one extra slot per replaced symbol, so it differs from
                            // the length exactly when a replacement happened. Example: with X := a
                            // b and Y := X c, the buffer holds a b c and t is 3 against a length
                            // of 2, so Y := X c is swapped for Y := a b c.
                            if (t != rule.rhs.length)
                            {
                                rulesToRemove.add(rule);
                                String[] newRHS = new String[t];
                                for (int ix =0; ix < newRHS.length; ix++)
                                    newRHS[ix] = substitutedRHS[ix];
                                rulesToAdd.add(new RuleTuple(rule.head, newRHS));
                            }
                        }
                        // Stops the scan after one head is handled, so the next pass sees the
                        // updated rules.
                        break;
                    }
                }
            }

            if (rulesToRemove.size() == 0)
                break processingYeah;
            log(rulesToRemove, rulesToAdd);
            // Removal runs before addition here, so an added tuple equal to a removed one stays in
            // the set.
            rules.removeAll(rulesToRemove);
            rules.addAll(rulesToAdd);
        }
    }
    
    
    // Replace occurrences of X by A when X := A is the only production of X.
    public static void substituteSingleUnaryProductions(Set<RuleTuple> rules) {
        // A grammar of a single rule is returned unchanged.
        if (rules.size() == 1)
            return;
      processingYeah:
        while (true) {
            Set<RuleTuple> rulesToRemove = new TreeSet<>();
            Set<RuleTuple> rulesToAdd = new TreeSet<>();
            for (RuleTuple ruleTuple : rules) {
                // Prints a marked trace line for each rule carrying this head.
                if ("pattern_matching_condition".equals(ruleTuple.head))
                {
                    System.out.println("######################## " + ruleTuple.toString());
                }
                // Unlike the binary case, any head qualifies, with no suffix test.
                if (ruleTuple.rhs.length == 1) {
                    boolean headObservedOnce = true;
                    for (RuleTuple otherRuleTuple : rules) {
                        if (ruleTuple.head.equals(otherRuleTuple.head) && !ruleTuple.equals(otherRuleTuple)) {
                            headObservedOnce = false; // we have not one but several occurrences of this head
                            break;
                        }
                    }
                    if (headObservedOnce) {
                        rulesToRemove.add(ruleTuple);
                        System.out.println(">>> " + ruleTuple.toString());
                        for (RuleTuple rule: rules) { // replace the head throughout right-hand sides
                            // One symbol replaces one symbol, so the length is unchanged. Example:
                            // with X := a as its only rule, Y := b X X becomes Y := b a a.
                            String[] substitutedRHS = new String[rule.rhs.length ];
                            boolean ruleToBeAdded = false;
                            for (int ix = 0; ix < substitutedRHS.length; ix++) {
                                if (rule.rhs[ix].equals(ruleTuple.head)) {
                                    substitutedRHS[ix] = ruleTuple.rhs[0]; ruleToBeAdded = true;
                                } else
                                    substitutedRHS[ix] = rule.rhs[ix];
                            }
                            if (ruleToBeAdded)
                            {
                                rulesToRemove.add(rule);
                                rulesToAdd.add(new RuleTuple(rule.head, substitutedRHS));
                            }
                        }
                        // Only one head is inlined per pass, as in the binary variant.
                        break;
                    }
                }
            }

            if (rulesToRemove.size() == 0)
                break processingYeah;
            log(rulesToRemove, rulesToAdd);
            rules.removeAll(rulesToRemove);
            rules.addAll(rulesToAdd);
        }
    }
    
    
    /**
     * Shared static state. It is filled by eliminateEmptyProductions, consumed by
     * injectMissingEmptyProductions, and kept across calls until that method replaces it.
     */
    public static Set<String> dubiousEmptyProductions = new HashSet<String>();
 
    
    /* Eliminate empty productions, if any;
    */
    
    
    public static void eliminateEmptyProductions(Set<RuleTuple> rules) {
      // Each pass takes the first empty-right-side rule in the set's iteration order, removes it,
      // and rewrites every rule that mentions its head. Passes repeat until no empty rule remains.
      processingYeah:
        while (true) {
            Set<RuleTuple> tuplesToRemove = new TreeSet<>();
            Set<RuleTuple> tuplesToAdd = new TreeSet<>();
            
            String rhsEmpty = null; // This will be our subject of empty transformation            
            
            for (RuleTuple ruleTuple:rules) {
                if (rhsEmpty != null)
                    break;
                
				if (ruleTuple.rhs.length == 0) {
					rhsEmpty = ruleTuple.head;
					tuplesToRemove.add(ruleTuple);
					System.out.println("--- " + ruleTuple.toString());

					// Remember rules that consist of an empty sequence only.
					// We will reintegrate them back to the grammar in injectMissingEmptyProductions()


					// However don't process rules like this: 
					// A[15, 11] := $Epsilon;  // deliberately looks like A, has RHS [15, 11], and Epsilon as terminal 


					if (!rhsEmpty.contains("[")) {

						// Only heads without '[' are recorded for later reinjection.
						dubiousEmptyProductions.add(rhsEmpty);
					}
					break;
				}
            }
            
            if (rhsEmpty == null)
                break processingYeah;
            
            // This is true when the head has no non-empty alternative. In that case the symbol can
            // only derive nothing, so every rule that uses it is dropped and only its shortened
            // variants survive.
            boolean rhsIsAllEmpty = true;
            for (RuleTuple ruleTuple:rules) {
                if (ruleTuple.rhs.length != 0) {
                    if (rhsEmpty.equals(ruleTuple.head)) {
                        rhsIsAllEmpty = false;
                        break;
                    }
                }
            }

            // One or several productions that have the empty head


            for (RuleTuple ruleTuple:rules) {
                int rhsEmptyCount = 0;
                for (String rhsAtom: ruleTuple.rhs) {
                    if (rhsAtom.equals(rhsEmpty))
                        rhsEmptyCount++;
                }
                if (rhsEmptyCount == 0) continue; // skip if the head is irrelevant



                // Rules mentioning a head with other alternatives are kept, and the variants below
                // are added next to them.
                if (rhsIsAllEmpty) {
                    tuplesToRemove.add(ruleTuple);
                }

                // Precondition: no right side may contain the empty-deriving symbol more than
                // twice.
                if (rhsEmptyCount > 2)
                    throw new AssertionError("head = " + rhsEmpty + " matched " + ruleTuple.toString());

                if (rhsEmptyCount == 1) {
                    // drop the single occurrence of the empty symbol
                    String[] substitutedRHS = new String[ruleTuple.rhs.length - 1];
                    int otherIndex = 0;
                    int indexToSkip = 0;
                    // Copies every symbol except the one occurrence. Example: for [a, E, b], slot
                    // 0 gets a; at index 1 E is seen, the skip becomes 1, and slot 1 gets rhs[2] =
                    // b, giving [a, b].
                    while (otherIndex < substitutedRHS.length) {
                        if (ruleTuple.rhs[otherIndex].equals(rhsEmpty)) {
                            indexToSkip++;
                        }
                        substitutedRHS[otherIndex] = ruleTuple.rhs[otherIndex + indexToSkip];
                        otherIndex++;
                    }
                    tuplesToAdd.add(new RuleTuple(ruleTuple.head, substitutedRHS));
                }

                if (rhsEmptyCount == 2) {
                    // add variants with both occurrences dropped, only the first dropped, and only the second dropped
                    String[] expandedRHS = new String[ruleTuple.rhs.length - 1];
                    // substitutedRHS1 drops both occurrences, substitutedRHS2 drops only the
                    // first, and expandedRHS drops only the second. Example for [E, a, E]: the
                    // results are [a], [a, E] and [E, a].
                    String[] substitutedRHS1 = new String[ruleTuple.rhs.length - 2];
                    String[] substitutedRHS2 = new String[ruleTuple.rhs.length - 1];
                    {
                        int otherIndex = 0;
                        int indexToSkip = 0;
                        while (otherIndex < substitutedRHS1.length) {
                            // A while loop rather than an if, so two adjacent occurrences are both
                            // skipped before a symbol is copied.
                            while (ruleTuple.rhs[otherIndex + indexToSkip].equals(rhsEmpty)) {
                                indexToSkip++;
                            }
                            substitutedRHS1[otherIndex] = ruleTuple.rhs[otherIndex + indexToSkip];
                            otherIndex++;
                        }
                    }
                    {
                        int otherIndex = 0;
                        int indexToSkip = 0;
                        while (otherIndex < substitutedRHS2.length) {
                            // After the first occurrence is skipped, the offset stays at 1, and
                            // any later occurrence is copied as is.
                            if (indexToSkip == 0) {
                                if (ruleTuple.rhs[otherIndex].equals(rhsEmpty)) {
                                    indexToSkip++;
                                }
                            }
                            substitutedRHS2[otherIndex] = ruleTuple.rhs[otherIndex + indexToSkip];
                            otherIndex++;
                        }
                    }
                    {
                        boolean indexToSkipEncountered = false;

                        int otherIndex = 0;
                        int indexToSkip = 0;
                        while (otherIndex < expandedRHS.length) {
                            // The first occurrence is copied as is; only occurrences after it
                            // raise the skip offset.
                            if (!indexToSkipEncountered) {// keep the first occurrence
                                if (ruleTuple.rhs[otherIndex].equals(rhsEmpty)) {
                                    indexToSkipEncountered = true;
                                }
                            } else {
                                if (ruleTuple.rhs[otherIndex].equals(rhsEmpty)) {
                                    indexToSkip++;
                                }
                            }
                            
                            expandedRHS[otherIndex] = ruleTuple.rhs[otherIndex + indexToSkip];

                            otherIndex++;
                        }
                    }
                    
                    tuplesToAdd.add(new RuleTuple(ruleTuple.head, substitutedRHS1));
                    tuplesToAdd.add(new RuleTuple(ruleTuple.head, substitutedRHS2));
                    tuplesToAdd.add(new RuleTuple(ruleTuple.head, expandedRHS));
                }

            }

            if (tuplesToRemove.size() == 0 && tuplesToAdd.size() == 0 )
                break processingYeah;
            
            log(tuplesToRemove, tuplesToAdd);
            
            // Addition runs before removal here, so a generated variant that equals a tuple marked
            // for removal is dropped. Example: if E has only the rule E := and the grammar has Y
            // := E, then Y := is added and Y := E removed, and a later pass then handles Y's new
            // empty rule.
            rules.addAll(tuplesToAdd);
            rules.removeAll(tuplesToRemove);
        }
    }
    
    // call this method after all necessary substitutions are performed and all other transformations are completed.
    // This will restore the rules that consisted of an empty sequence

    public static void injectMissingEmptyProductions(Set<RuleTuple> rules) {
        
        // Collects heads whose only right side was the reinjected symbol; dropping that symbol
        // gives them an empty rule in turn.
        Set<String> newDubiousEmpties = new HashSet<String>();
        
        // For each recorded symbol, every rule that uses it gains a variant with it dropped. The
        // original rules are kept.
        for (String dubiousEmputy: dubiousEmptyProductions) {
            System.out.println("injecting " + dubiousEmputy);
            Set<RuleTuple> tuplesToAdd = new TreeSet<>();
            
            String rhsEmpty = dubiousEmputy;
            
            
            for (RuleTuple ruleTuple:rules) {
                
                int rhsEmptyCount = 0;
                for (String rhsAtom: ruleTuple.rhs) {
                    if (rhsAtom.equals(rhsEmpty))
                        rhsEmptyCount++;
                }
                if (rhsEmptyCount == 0) continue; // skip if the head is irrelevant
                
                // Precondition: each rule may contain a recorded symbol at most once.
                if (rhsEmptyCount > 1)
                    throw new AssertionError("head = " + rhsEmpty + " matched " + ruleTuple.toString());


                // Here the variant built below has an empty right side, so its head also becomes
                // empty-deriving and is queued for the next call.
                if (ruleTuple.rhs.length == 1) {
                    newDubiousEmpties.add(ruleTuple.head);
                }

                // add a variant with the empty symbol dropped
                    String[] substitutedRHS = new String[ruleTuple.rhs.length - 1];
                    int otherIndex = 0;
                    int indexToSkip = 0;
                    while (otherIndex < substitutedRHS.length) {
                        if (ruleTuple.rhs[otherIndex].equals(rhsEmpty)) {
                            indexToSkip++;
                        }
                        substitutedRHS[otherIndex] = ruleTuple.rhs[otherIndex + indexToSkip];
                        otherIndex++;
                    }
                    tuplesToAdd.add(new RuleTuple(ruleTuple.head, substitutedRHS));
            }
            
            System.out.println("++**++:");
            RuleTuple.printRules(tuplesToAdd);
            System.out.println();
            // Additions are applied after each symbol, so later symbols in the loop also see the
            // variants made for earlier ones.
            rules.addAll(tuplesToAdd);
        }
        
        // Replaces the static set, so calling again propagates emptiness one level further up.
        dubiousEmptyProductions = newDubiousEmpties;
    }

    
	public static void printRulesHierachy(String startingSymbol, Set<RuleTuple> rules) {
        System.out.println("-------------Rules Hierachy------------");
        int brPos = startingSymbol.indexOf('[');
        List<RuleTuple> prodRules = new LinkedList<RuleTuple>();
        
        // Strips a bracketed suffix, for example "xmltable[6912,6915)" becomes "xmltable". Because
        // the filter uses startsWith, heads such as "xmltable_options[3,24)" also pass it.
        String startingSymbolStripped = (brPos > 0) ? startingSymbol.substring(0,  brPos) : startingSymbol; 
        
        for (RuleTuple prodRule: rules) {
            if (prodRule.head.startsWith(startingSymbolStripped))
                prodRules.add(prodRule);
        }
        printRule(startingSymbol, prodRules,  0);
        System.out.println("-------------------------------------");
    }

    /**
     * Heads on the current recursion path of printRule. Being static, the set is shared by all
     * callers.
     */
    private static Set<String> printPath = new HashSet<String>();

    private static void printRule(String head, List<RuleTuple> rules, int IndentLevel) {
        // add returns false for a head already on the path, which cuts off cycles.
        if (!printPath.add(head))
            return;
        for (RuleTuple prodRule: rules) {
            if (prodRule.head.equals(head)) {
                Service.identln(IndentLevel, prodRule.toString() );
                for (int ix = 0; ix < prodRule.rhs.length; ix++) {
                    // Heads already on the current path are skipped, so a rule that reaches its
                    // own head again stops there.
                    printRule(prodRule.rhs[ix],rules, IndentLevel + 1);
                }
            }
        }
        // Popping the head on exit lets it print again under sibling branches; it is blocked only
        // inside its own subtree.
        printPath.remove(head);
    }

    /**
     * Prints each rule followed by ';'.
     */
    public static void print(Set<RuleTuple> rules) {
        for (RuleTuple ruleTuple: rules) {
            System.out.println(ruleTuple.toString() + ";");
        }
    }

    public static void printSelectedRules(String startingSymbol, Set<RuleTuple> rules) {
        
        System.out.println("-------------Rules---------------");

        for (RuleTuple prodRule: rules) {
            // Substring match on the whole rule text, so symbols in the head or the right side
            // whose names merely contain the string also match.
            if  (prodRule.toString().contains(startingSymbol))
                System.out.println(prodRule.toString());
        }
        System.out.println("-------------------------------------");
    }

    
    public static boolean isEmptyHead(String head, Set<RuleTuple> rules) {
    	if ("cluster_index_clause".equals(head)) {
    		head = "cluster_index_clause";
    	}
        // The closure is recomputed from the rules on every call.
        return emptyClosure(rules).contains(head);
    }

    /**
     * Computes, by fixed-point iteration, the set of heads that derive the empty sequence. It is
     * seeded with the heads of empty rules.
     */
    private static Set<String> emptyClosure(Set<RuleTuple> rules) {
        Set<String> emptyClosure = new HashSet<String>();
        for (RuleTuple prodRule: rules) {
            if (prodRule.rhs.length == 0) {
                emptyClosure.add(prodRule.head);
            }
        }
        for (;;) {
            Set<String> emptyClosureNext = new HashSet<String>();
            for (RuleTuple prodRule: rules) {
                // An empty right side passes this test vacuously, so seed heads are re-added each
                // round.
                boolean completeRHSisEmpty = true;
                for (String rhsAtom: prodRule.rhs) {
                    if (!emptyClosure.contains(rhsAtom)) {
                        completeRHSisEmpty = false;
                        break;
                    }
                }
                if (completeRHSisEmpty) {
                    emptyClosureNext.add(prodRule.head);
                }
            }
            
            // Stops when a round adds nothing new. The set only grows and is bounded by the number
            // of distinct heads, so the loop terminates. Example: with A := and B := A A, round
            // one finds {A, B} and adds B; round two finds nothing new and returns.
            if (emptyClosure.containsAll(emptyClosureNext))
                return emptyClosure;
            else
                emptyClosure.addAll(emptyClosureNext);
        }
    }
    
    
    public static void main(String[] args) {
  
    	// Builds a grammar fragment and checks emptiness before and after elimination. No rule has
    	// the head "xmltable", so that check finds no match in the closure. For
    	// "xmltable_options", the seeds [16,23), [3,6) and [6,24) put [3,24) in the closure, then
    	// xmltable_options, so the first check reports true.
    	Set<RuleTuple> rules = new TreeSet<>();
	        
	        rules.add(new RuleTuple("xmltable[6912,6915)", new String[] {"string_literal", "xmltable[6913,6915)" }));
	        rules.add(new RuleTuple("xmltable[6913,6915)", new String[] { "xmltable_options", "')'" }));

	        rules.add(new RuleTuple("xmltable_options", new String[] { "xmltable_options[3,24)" }));
	        
	        rules.add(new RuleTuple("xmltable_options", new String[] { "xmltable_options[3,24)" }));
	        
	        rules.add(new RuleTuple("xmltable_options[10,11)", new String[] { "COLUMNS" }));
	        rules.add(new RuleTuple("xmltable_options[15,16)", new String[] { "XML_table_column" }));

	        rules.add(new RuleTuple("xmltable_options[15,23)", new String[] { "xmltable_options[15,16)", "xmltable_options[16,23)" }));
	        
	        rules.add(new RuleTuple("xmltable_options[16,23)", new String[] { }));
	        rules.add(new RuleTuple("xmltable_options[16,23)", new String[] { "xmltable_options[17,19)" }));
	        rules.add(new RuleTuple("xmltable_options[16,23)", new String[] { "xmltable_options[16,23)", "xmltable_options[16,23)" }));

	        rules.add(new RuleTuple("xmltable_options[17,18)", new String[] { "','" }));
	        
	        rules.add(new RuleTuple("xmltable_options[17,19)", new String[] { "xmltable_options[17,18)", "xmltable_options[18,19)" }));
	        rules.add(new RuleTuple("xmltable_options[18,19)", new String[] { "XML_table_column" }));

	        
	        
	        rules.add(new RuleTuple("xmltable_options[3,24)", new String[] { "xmltable_options[3,6)", "xmltable_options[6,24)" }));
	        rules.add(new RuleTuple("xmltable_options[3,6)", new String[] { }));
	        rules.add(new RuleTuple("xmltable_options[3,6)", new String[] { "xmltable_options[4,5)" }));
	        rules.add(new RuleTuple("xmltable_options[4,5)", new String[] { "XML_passing_clause" }));

	        
	        rules.add(new RuleTuple("xmltable_options[6,24)", new String[] { }));
	        
	        rules.add(new RuleTuple("xmltable_options[6,24)", new String[] { "xmltable_options[7,23)" }));

	        
	        rules.add(new RuleTuple("xmltable_options[7,15)", new String[] { "xmltable_options[10,11)"}));
	        rules.add(new RuleTuple("xmltable_options[7,23)", new String[] { "xmltable_options[7,15)", "xmltable_options[15,23)"}));
	 	        
	        
	        System.out.println(isEmptyHead("xmltable", rules));
	        System.out.println(isEmptyHead("xmltable_options", rules));
	        eliminateEmptyProductions(rules);
	        System.out.println(isEmptyHead("xmltable", rules));
	        System.out.println(isEmptyHead("xmltable_options", rules));
	        RuleTuple.printRules(rules);
	 }

}
