/*
 * Holds one glossary term: name, abbreviations, plural, description, type, ids and four role
 * flags, owned by a parent Glossary. Each content setter changes its field only when the new value
 * differs, then marks the word dirty, which also marks the glossary dirty. A rename also passes
 * the old and new name to the glossary's updateMaps. The id and import ID setters only store the
 * value and never mark anything dirty.
 */
package oracle.dbtools.crest.model.design.glossary;

import java.util.Objects;

import oracle.dbtools.crest.util.options.namingstandards.NamingConstants;

public class GlossaryWord implements NamingConstants{
    public  static String EMPTY = "";
    private String name = EMPTY;
    private String abbreviation = EMPTY;
    private String altAbbrevation = EMPTY;
    private String shortDescription = EMPTY;
    private String plural = EMPTY;
    private String id = EMPTY;
    private String importID = EMPTY;
    private String type = EMPTY;
    private boolean dirty;
    private Glossary glossary;
    private boolean classWord = false;
    private boolean primaryWord = false;
    private boolean modifier = false;
    private boolean qualifier = false;

    /**
     * A new word counts as unsaved at once, and so does its glossary; parent must not be null.
     */
    public GlossaryWord(Glossary parent) {
        this.glossary = parent;
        dirty = true;
        parent.setDirty(true);
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    /**
     * The argument must not be null, since equals is called on it; the same holds for the name,
     * alternate abbreviation, description and type setters.
     */
    public void setAbbreviation(String abbreviation) {
        if (!abbreviation.equals(this.abbreviation)) {
            this.abbreviation = abbreviation;
            setDirty(true);
        }
    }

    public String getAltAbbrevation() {
        return altAbbrevation;
    }

    public void setAltAbbrevation(String altAbbrevation) {
        if (!altAbbrevation.equals(this.altAbbrevation)) {
            this.altAbbrevation = altAbbrevation;
            setDirty(true);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {

        // updateMaps is called after the field is set, so the word already reports its new name
        // when the glossary receives the old one.
        if (!name.equals(this.name)) {
            String oldName = this.name;
            this.name = name;
            setDirty(true);

            glossary.updateMaps(oldName, name, this);
        }
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        if (!shortDescription.equals(this.shortDescription)) {
            this.shortDescription = shortDescription;
            setDirty(true);
        }

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        if (!type.equals(this.type)) {
            this.type = type;
            setDirty(true);
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Only a true value reaches the glossary; clearing the word's flag never clears the glossary's
     * flag.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        if (dirty) {
            glossary.setDirty(true);
        }
    }
    public String toString(){
        return getName();
        }

    public boolean isClassWord() {
        return classWord;
    }

    /**
     * The four flag setters mark dirty only on a real change, so setting the same value twice
     * leaves the flag as it was.
     */
    public void setClassWord(boolean classWord) {
        if (this.classWord != classWord) {
            this.classWord = classWord;
            setDirty(true);
        }

    }

    public boolean isModifier() {
        return modifier;
    }

    public void setModifier(boolean modifier) {
        if (this.modifier != modifier) {
            this.modifier = modifier;
            setDirty(true);
        }
    }

    public boolean isPrimaryWord() {
        return primaryWord;
    }

    public void setPrimaryWord(boolean primaryWord) {
        if (this.primaryWord != primaryWord) {
            this.primaryWord = primaryWord;
            setDirty(true);
        }
    }

    public boolean isQualifier() {
        return qualifier;
    }

    public void setQualifier(boolean qualifier) {
        if (this.qualifier != qualifier) {
            this.qualifier = qualifier;
            setDirty(true);
        }
    }

    public String getImportID() {
        return importID;
    }

    public void setImportID(String importID) {
        this.importID = importID;
    }
    
    /**
     * Copies the name, both abbreviations, plural, the four flags and the description through the
     * setters, so toWord is marked dirty only where a value differs; id, import ID and type are
     * not copied.
     */
    public void copyTo(GlossaryWord toWord){
        toWord.setName(this.getName());
        toWord.setAbbreviation(this.getAbbreviation());
        toWord.setAltAbbrevation(this.getAltAbbrevation());
        toWord.setPlural(this.getPlural());
       toWord.setClassWord(this.isClassWord());
       toWord.setPrimaryWord(this.isPrimaryWord());
       toWord.setModifier(this.isModifier());
       toWord.setQualifier(this.isQualifier());
       toWord.setShortDescription(this.getShortDescription());
    }

    public String getPlural() {
        return plural;
    }

    /**
     * A changed plural marks the word and its glossary dirty; null is accepted.
     */
    public void setPlural(String plural) {
        if (!Objects.equals(plural, this.plural)) {
            this.plural=plural;
            setDirty(true);
        }
    }
}
