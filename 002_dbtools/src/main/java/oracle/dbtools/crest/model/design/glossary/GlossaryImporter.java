/*
 * Applies the choices from a selection tree to the target glossary. For a new word it creates one
 * and fills it by copyTo. For a matched word it copies only the selected properties and records
 * the source id.
 */
package oracle.dbtools.crest.model.design.glossary;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIdObjectSelection;

public class GlossaryImporter {

    public GlossaryImporter() {
        super();
    }


    /**
     * Every element must be a GlossaryWordSelection or the cast throws; unselected nodes are
     * skipped.
     */
    public void importWords(List selections, Glossary targetGlossary) {
        for (Iterator iterator = selections.iterator(); iterator.hasNext();) {
            GlossaryWordSelection selection = (GlossaryWordSelection)iterator.next();
            if (selection.isSelected()) {
                processWord(selection, targetGlossary);
            }
        }
    }

    private void processWord(GlossaryWordSelection selection, Glossary targetGlossary) {
        GlossaryWord toProcessWord = selection.getWord();
        if (ModelIdObjectSelection.STATE_NEW == selection.getStatus()) {
            GlossaryWord newWord = targetGlossary.createGlossaryWordWithID();
            toProcessWord.copyTo(newWord);
        } else {
            selection.getPropertiesComparator().copySelectedProperties();
            GlossaryWord importedWord =
                ((GlossaryWordSelection)selection.getCorrespondentNode()).getWord();
            // Storing the source id as the target word's import ID lets the next import match this
            // pair on its very first lookup, by import ID.
            importedWord.setImportID(toProcessWord.getId());

        }
    }
}
