package oracle.dbtools.crest.imports.var;

/**
 * One data line of a VAR file together with the type of the block it was read in.
 * The type is taken from the last '**TYPE**' line before it.
 * @see oracle.dbtools.crest.imports.var.VarFileReader
 */

public class VarFileLine {
    /**
     * Fixed at construction; only the line text can be replaced later, through setLine.
     */
    private String type;
    private String line;

    /**
     * 
     * @param type the type of the block the line belongs to
     * @param line the line as read from the file
     */
    public VarFileLine(String type, String line) {
        this.type = type;
        this.line = line;
    }

    /**
     * 
     * @return the type of the block the line belongs to
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @return the line as read from the file
     */
    public String getLine() {
        return line;
    }

    /**
     * Replaces the text of the line, e.g. when a text continues on the next line
     * @param line the new text of the line
     */
    public void setLine(String line) {
        this.line = line;
    }
}
