/*
 * Wraps a GlossaryWord as a tree node whose getName reads the word's current name, so a later
 * rename shows without rebuilding the node.
 */
package oracle.dbtools.crest.model.design.glossary;

import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;

public class GlossaryWordSelection extends EngineeringObjectSelection {
    private GlossaryWord word;

    GlossaryWordSelection(GlossaryWord word) {
        super(word.getName());
        this.word=word;
    }


    public String getName(){
       return word.getName();
    }
    public GlossaryWord getWord(){
        return word;
    }
}
