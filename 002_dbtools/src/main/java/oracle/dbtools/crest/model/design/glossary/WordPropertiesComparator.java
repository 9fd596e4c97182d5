/*
 * Compares two glossary words property by property and copies chosen values from the left word
 * onto the right. The constructor fills propertiesList with one EngPropertyHolder per property in
 * a fixed order. Each holder carries both sides as text and is marked modified and selected when
 * the values differ. With either word null, only the available side is filled and nothing is
 * flagged. Callers may change selections before copySelectedProperties writes each selected value
 * into the right word. isModified, isDirty and getID all read the same list and word pair.
 */
package oracle.dbtools.crest.model.design.glossary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.GeneralPropertiesComparator;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class WordPropertiesComparator    implements GeneralPropertiesComparator {
    /**
     * These localized labels serve both as holder names and as the keys that
     * copyPropertiesFromLeftToRight compares against, so a holder is copied only if its name
     * equals one of these strings exactly.
     */
    public static String NAME = Messages.getString("WordPropertiesComparator.Name");
    public static String PLURAL = Messages.getString("WordPropertiesComparator.Plural");
    public static String ABBREVIATION = Messages.getString("WordPropertiesComparator.Abbreviation");
    public static String ALT_ABBREVIATION = Messages.getString("WordPropertiesComparator.AlternateAbbreviation");
    public static String PRIMARY_WORD = Messages.getString("WordPropertiesComparator.PrimaryWord");
    public static String CLASS_WORD = Messages.getString("WordPropertiesComparator.ClassWord");
    public static String MODIFIER = Messages.getString("WordPropertiesComparator.Modifier");
    public static String QUALIFIER = Messages.getString("WordPropertiesComparator.Qualifier");
    public static String DESCRIPTION = Messages.getString("WordPropertiesComparator.Description");
    public static String COMMENT = Messages.getString("WordPropertiesComparator.Comment");
    public static String NOTES = Messages.getString("WordPropertiesComparator.Notes");
    /**
     * As GlossaryImportSelection builds it, the left word is the import source and the right word
     * the matching target word, or null for a new word.
     */
    private GlossaryWord left_word;
    private GlossaryWord right_word;
    /**
     * Holders in insertion order: name, plural, abbreviation, alternate abbreviation, primary
     * word, class word, modifier, qualifier, description.
     */
    protected List propertiesList = new ArrayList();

    public WordPropertiesComparator(GlossaryWord left, GlossaryWord right) {
        this.left_word = left;
        this.right_word = right;
        initPropertiesList();
    }

    public List getPropertiesList() {
        return propertiesList;
    }

    /**
     * Copies without any read-only check; all of the work is in copyPropertiesFromLeftToRight.
     */
    public void copySelectedProperties() {

        copyPropertiesFromLeftToRight();

    }

    /**
     * Falls back to empty text when the word is missing, as getRightName does.
     */
    public String getLeftName() {
        if (left_word != null) {
            return left_word.getName();
        }
        return "";
    }

    public String getRightName() {
        if (right_word != null) {
            return right_word.getName();
        }
        return "";
    }

    /**
     * Name is the first holder in the list; it is flagged only when both words exist and their
     * names differ exactly, so a difference in case alone still counts.
     */
    protected void initNameProperty() {
        EngPropertyHolder nameProperty = new EngPropertyHolder(NAME);

        nameProperty.setLeftValue(left_word != null ? left_word.getName() : "");
        nameProperty.setRightValue(right_word != null ? right_word.getName() : "");

        if (left_word != null && right_word != null) {
            if (!(left_word.getName().equals(right_word.getName()))) {
                nameProperty.setModified(true);
                nameProperty.setSelected(true);
            }
        }

        
        propertiesList.add(nameProperty);
    }

    protected void initCommentsAndNotes() {
       
    }

    /**
     * The copy is skipped when either word is null. Each selected holder is matched by name to one
     * setter, and names matching none are ignored. The setters mark right_word dirty only on a
     * real change.
     */
    protected void copyPropertiesFromLeftToRight() {
        if ((left_word != null) && (right_word != null)) {
            Iterator holdersI = propertiesList.iterator();

            while (holdersI.hasNext()) {
                EngPropertyHolder propertyHolder = (EngPropertyHolder)holdersI.next();

                if (propertyHolder.isSelected()) {

                    if (propertyHolder.getName().equals(NAME)) {
                        right_word.setName(left_word.getName());
                    } else if (propertyHolder.getName().equals(PLURAL)) {
                        right_word.setPlural(left_word.getPlural());
                    } else if (propertyHolder.getName().equals(ABBREVIATION)) {
                        right_word.setAbbreviation(left_word.getAbbreviation());
                    } else if (propertyHolder.getName().equals(ALT_ABBREVIATION)) {
                        right_word.setAltAbbrevation(left_word.getAltAbbrevation());
                    } else if (propertyHolder.getName().equals(PRIMARY_WORD)) {
                        right_word.setPrimaryWord(left_word.isPrimaryWord());
                    } else if (propertyHolder.getName().equals(CLASS_WORD)) {
                        right_word.setClassWord(left_word.isClassWord());
                    } else if (propertyHolder.getName().equals(MODIFIER)) {
                        right_word.setModifier(left_word.isModifier());
                    } else if (propertyHolder.getName().equals(QUALIFIER)) {
                        right_word.setQualifier(left_word.isQualifier());
                    } else if (propertyHolder.getName().equals(DESCRIPTION)) {
                        right_word.setShortDescription(left_word.getShortDescription());
                    }
                }
            }
        }
        if (isDirty()) {
            // Repeats the dirty mark that the setters already set.
            right_word.setDirty(true);
        }
    }

    /**
     * Any modified holder other than the name makes the pair count as changed, selected or not,
     * while the name counts only when also selected. Example: the names differ, the user clears
     * the name tick and all else is equal, so the result is false.
     */
    public boolean isModified() {
        Iterator holdersI = getPropertiesList().iterator();

        while (holdersI.hasNext()) {
            EngPropertyHolder holder = (EngPropertyHolder)holdersI.next();

            if (!(holder.getName().equals(NAME))) {
                if (holder.isModified()) {
                    return true;
                }
            } else if (holder.getName().equals(NAME)) {
                if (holder.isModified() && holder.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Joins the ids without a separator, so ids A1 and B2 give A1B2; with one word missing only
     * the other id is used, and with neither the text null is returned.
     */
    public String getID() {
        String result = "";
        if ((left_word != null) && (right_word != null)) {
            result = left_word.getId() + right_word.getId();
        } else if (left_word != null) {
            result = left_word.getId();
        } else if (right_word != null) {
            result = right_word.getId();
        } else {
            result = "null";
        }
        return result;
    }

    /**
     * True once any holder is both modified and selected; copyPropertiesFromLeftToRight checks
     * this before its final dirty mark.
     */
    protected boolean isDirty() {
        Iterator holdersIter = propertiesList.iterator();
        while (holdersIter.hasNext()) {
            EngPropertyHolder propHolder = (EngPropertyHolder)holdersIter.next();

            if (propHolder.isModified() && propHolder.isSelected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first holder with exactly this name, or null when none has it.
     */
    public EngPropertyHolder getPropertyHolderByName(String name) {
        Iterator holdersI = getPropertiesList().iterator();

        while (holdersI.hasNext()) {
            EngPropertyHolder holder = (EngPropertyHolder)holdersI.next();

            if (holder.getName().equals(name)) {
                return holder;
            }
        }

        return null;
    }

    /**
     * Each holder after the name follows the pattern of initNameProperty: both sides shown,
     * missing sides as empty text, and modified plus selected only when both words exist and
     * differ.
     */
    protected void initPropertiesList() {
        initNameProperty();

        EngPropertyHolder plural = new EngPropertyHolder(PLURAL);
        plural.setLeftValue(left_word != null ? left_word.getPlural() : "");
        plural.setRightValue(right_word != null ? right_word.getPlural() : "");
        if ((left_word != null) && (right_word != null)) {
            if (!(left_word.getPlural().equals(right_word.getPlural()))) {
                plural.setModified(true);
                plural.setSelected(true);
            }
        }
        propertiesList.add(plural);

        EngPropertyHolder abbreviation = new EngPropertyHolder(ABBREVIATION);
        abbreviation.setLeftValue(left_word != null ? left_word.getAbbreviation() : "");
        abbreviation.setRightValue(right_word != null ? right_word.getAbbreviation() : "");
        if ((left_word != null) && (right_word != null)) {
            if (!(left_word.getAbbreviation().equals(right_word.getAbbreviation()))) {
                abbreviation.setModified(true);
                abbreviation.setSelected(true);
            }
        }

        propertiesList.add(abbreviation);
        EngPropertyHolder altabbreviation = new EngPropertyHolder(ALT_ABBREVIATION);
        altabbreviation.setLeftValue(left_word != null ? left_word.getAltAbbrevation() : "");
        altabbreviation.setRightValue(right_word != null ? right_word.getAltAbbrevation() : "");
        if ((left_word != null) && (right_word != null)) {
            if (!(left_word.getAltAbbrevation().equals(right_word.getAltAbbrevation()))) {
                altabbreviation.setModified(true);
                altabbreviation.setSelected(true);
            }
        }
        propertiesList.add(altabbreviation);

        EngPropertyHolder primaryword = new EngPropertyHolder(PRIMARY_WORD);
        // Boolean flags are shown as the text true or false via String.valueOf but compared as
        // booleans.
        primaryword.setLeftValue(left_word != null ? String.valueOf(left_word.isPrimaryWord()) : "");
        primaryword.setRightValue(right_word != null ? String.valueOf(right_word.isPrimaryWord()) : "");
        if ((left_word != null) && (right_word != null)) {
            if (!(left_word.isPrimaryWord() == right_word.isPrimaryWord())) {
                primaryword.setModified(true);
                primaryword.setSelected(true);
            }
        }
        propertiesList.add(primaryword);
        EngPropertyHolder classword = new EngPropertyHolder(CLASS_WORD);
        classword.setLeftValue(left_word != null ? String.valueOf(left_word.isClassWord()) : "");
        classword.setRightValue(right_word != null ? String.valueOf(right_word.isClassWord()) : "");
        if ((left_word != null) && (right_word != null)) {
            if (!(left_word.isClassWord() == right_word.isClassWord())) {
                classword.setModified(true);
                classword.setSelected(true);
            }
        }
        propertiesList.add(classword);


        EngPropertyHolder modifier = new EngPropertyHolder(MODIFIER);
        modifier.setLeftValue(left_word != null ? String.valueOf(left_word.isModifier()) : "");
        modifier.setRightValue(right_word != null ? String.valueOf(right_word.isModifier()) : "");
        if ((left_word != null) && (right_word != null)) {
            if (!(left_word.isModifier() == right_word.isModifier())) {
                modifier.setModified(true);
                modifier.setSelected(true);
            }
        }
        propertiesList.add(modifier);

        EngPropertyHolder qualifier = new EngPropertyHolder(QUALIFIER);
        qualifier.setLeftValue(left_word != null ? String.valueOf(left_word.isQualifier()) : "");
        qualifier.setRightValue(right_word != null ? String.valueOf(right_word.isQualifier()) : "");
        if ((left_word != null) && (right_word != null)) {
            if (!(left_word.isQualifier() == right_word.isQualifier())) {
                qualifier.setModified(true);
                qualifier.setSelected(true);
            }
        }
        propertiesList.add(qualifier);

        EngPropertyHolder description = new EngPropertyHolder(DESCRIPTION);
        description.setLeftValue(left_word != null ? left_word.getShortDescription() : "");
        description.setRightValue(right_word != null ? right_word.getShortDescription() : "");
        if ((left_word != null) && (right_word != null)) {
            if (!(left_word.getShortDescription().equals(right_word.getShortDescription()))) {
                description.setModified(true);
                description.setSelected(true);
            }
        }
        propertiesList.add(description);
    }


}
