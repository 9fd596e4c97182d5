/*
 * Builds two parallel selection trees for importing glossary words: this node holds the source
 * words and rightRoot holds their counterparts in the target glossary. For each source word
 * addWord looks for a target word by import ID, then id, then name. It then creates a linked pair
 * of nodes that share one WordPropertiesComparator. Unmatched words get a new-state placeholder on
 * the right. Comparators of matched pairs are collected in comparatorsMap for later lookup by id.
 */
package oracle.dbtools.crest.model.design.glossary;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.engineering.EngEmptyPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngFilteredSelection;
import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;
import oracle.dbtools.crest.model.design.process.EventSet;

public class GlossaryImportSelection extends EngFilteredSelection {

    /**
     * Source glossary words, sorted in the constructor; each one becomes a child of this node.
     */
    private List impWords;
    /**
     * Target glossary words searched for matches; the constructor replaces this list with
     * right.getWords().
     */
    private List existingWords;
    private EngineeringObjectSelection rightRoot;     
    /**
     * Holds comparators of matched pairs only, keyed by WordPropertiesComparator.getID; the
     * TreeMap keeps keys sorted, and a repeated key keeps the comparator put last.
     */
    private Map comparatorsMap = new TreeMap();
    /**
     * The two roots are linked to each other and given empty comparators before any word is added;
     * sorting the source words first fixes the order of the child nodes.
     */
    public GlossaryImportSelection(Glossary left, Glossary right , Design leftDesign) {
        
        super(left.getName());
          this.existingWords  =  new ArrayList();
        setDesign(leftDesign);
        setName(Messages.getString("GlossaryImportSelection.WordsToImport"));
        
        rightRoot = new EngFilteredSelection(right.getName());
        rightRoot.setName(MessageFormat.format(Messages.getString("GlossaryImportSelection.CorrespondingWordsIn"), right.getName()));
        setCorrespondentNode(rightRoot);
        rightRoot.setCorrespondentNode(this);
        setEmptyComparator(this);
        setEmptyComparator(rightRoot);
        left.sortWords();

        impWords = left.getWords();
        existingWords = right.getWords();
        addWords();

    }
    
    /**
     * Root nodes have no word of their own, so they get a comparator built with null on both
     * sides.
     */
    private void setEmptyComparator(EngineeringObjectSelection node) {
        EngEmptyPropertiesComparator comparator = new EngEmptyPropertiesComparator(null, null);
        node.setPropertiesComparator(comparator);
    }

    /**
     * Case-insensitive linear search returning the first word whose import ID equals importedID,
     * or null; words with a null import ID are skipped, and importedID itself must not be null.
     */
    private GlossaryWord getWordByImportedID(List words, String importedID) {
        Iterator iterator = words.iterator();
        while (iterator.hasNext()) {
            GlossaryWord word = (GlossaryWord)iterator.next();
            String existingImportID = word.getImportID();

            if (existingImportID != null && (importedID.equalsIgnoreCase(existingImportID))) {
                return word;
            }
        }
        return null;
    }

    /**
     * Same search on the word id; the first case-insensitive match wins, so with duplicate ids the
     * later words are never returned.
     */
    private GlossaryWord getWordByID(List words, String id) {
        Iterator iterator = words.iterator();
        while (iterator.hasNext()) {
            GlossaryWord word = (GlossaryWord)iterator.next();
            if (id.equalsIgnoreCase(word.getId())) {
                return word;
            }
        }
        return null;
    }

    /**
     * Case-insensitive name match where the first hit wins; addWord uses it only as its last
     * fallback.
     */
    private GlossaryWord getWordByName(List words, String name) {
        Iterator iterator = words.iterator();
        while (iterator.hasNext()) {
            GlossaryWord word = (GlossaryWord)iterator.next();
            if (name.equalsIgnoreCase(word.getName())) {
                return word;
            }
        }
        return null;
    }

    /**
     * Builds one paired row: an import node under impSelection and a node under existing, linked
     * to each other and sharing one comparator.
     */
    private void addWord(GlossaryWord impWord, EngineeringObjectSelection impSelection,
                          EngineeringObjectSelection existing, boolean areSameNames) {
        boolean toSelect;
        EngineeringObjectSelection existSelection;
        GlossaryWordSelection impWordSelection = new GlossaryWordSelection(impWord);
        toSelect = true;
        // match by import id or id first; a match found only by name starts unselected
        GlossaryWord existWord = getWordByImportedID(existingWords, impWord.getId());
        if (existWord == null) {
            existWord = getWordByID(existingWords, impWord.getId());
        }
        // The source word's own import ID is tried next, against target ids and then against
        // target import IDs; a null or empty import ID skips this step. Example: source id X with
        // import ID Y, no target carries X anywhere, and the target with id Y is picked.
        if (existWord == null && impWord.getImportID() != null && !"".equals(impWord.getImportID())) {
            existWord = getWordByID(existingWords, impWord.getImportID());
            if (existWord == null) {
                existWord = getWordByImportedID(existingWords, impWord.getImportID());
            }
        }
        if (existWord == null) {
            existWord = getWordByName(existingWords, impWord.getName());
            if (existWord != null) {
                toSelect = false;
            }
        }
        impWordSelection.setSelected(toSelect);
        WordPropertiesComparator propertiesComparator = null;
        if (existWord != null) {
            existSelection = new GlossaryWordSelection(existWord);
            propertiesComparator =
                    new WordPropertiesComparator(impWord, existWord);

            impWordSelection.setPropertiesComparator(propertiesComparator);
            existSelection.setPropertiesComparator(propertiesComparator);
            // The target node starts selected only when the comparator reports a change; a
            // differing name alone counts only while its holder is selected.
            existSelection.setSelected(propertiesComparator.isModified());
            comparatorsMap.put(propertiesComparator.getID(), propertiesComparator);

        } else {
            // With no match, the right side is a plain node named after the source word and both
            // nodes are marked new. The comparator gets a null right word, and this pair is not
            // added to comparatorsMap.
            existSelection = new EngineeringObjectSelection(impWord.getName());
            impWordSelection.setStatus(ModelIdObjectSelection.STATE_NEW);
            existSelection.setStatus(ModelIdObjectSelection.STATE_NEW);
            propertiesComparator = new WordPropertiesComparator(impWord, null);
            impWordSelection.setPropertiesComparator(propertiesComparator);
            existSelection.setPropertiesComparator(propertiesComparator);

        }
        impWordSelection.setElementDescriptor(EventSet.class);
        existSelection.setElementDescriptor(EventSet.class);
        // The two-way link lets GlossaryImporter reach the target word from a source node.
        existSelection.setCorrespondentNode(impWordSelection);
        impWordSelection.setCorrespondentNode(existSelection);
        impSelection.addChild(impWordSelection);
        existing.addChild(existSelection);
    }

    /**
     * Each source word gets exactly one row, in the list's order.
     */
    private void addWords() {
        Iterator iterator = impWords.iterator();
        while (iterator.hasNext()) {
            GlossaryWord word = (GlossaryWord)iterator.next();
            addWord(word, this, rightRoot, true);
        }
    }

    /**
     * The import tree's root is this node itself.
     */
    public EngineeringObjectSelection getLeftRoot() {
        return this;
    }

    public EngineeringObjectSelection getRightRoot() {
        return rightRoot;
    }

   
    public Map getComparatorsMap() {
        return comparatorsMap;
    }

   
}
