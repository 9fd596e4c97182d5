/*
 * Builds a text file of SELECT statements for every table of a relational design: for each table a
 * plain SQL select, then a script snippet that chooses between a select on a ".csv" table name and
 * one on the plain table name from a DatabaseType parameter. generate stores the design in a
 * field, asks before overwriting an existing file, builds the whole text in memory through
 * generateContent, and writes it in one pass. generateContent reads the stored design, so it only
 * works after generate has set it.
 */
package oracle.dbtools.crest.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.ide.Ide;

public class BirtReports_DDLMaker {

    RelationalDesign pdes;
    String tab = "  ";
    String tab2 = "    ";
    /**
     * Maximum column names per output line in both select helpers; the fourth name starts a new
     * line.
     */
    int cols_in_row = 3;

    public BirtReports_DDLMaker() {

    }

    public void generate(File ddlFile, RelationalDesign pdes) {
        this.pdes = pdes;
        // see if file exists
        if (ddlFile.exists()) {
            // ask for overwrite
            int result =
                JOptionPane.showConfirmDialog(Ide.getMainWindow(),
                                              MessageFormat.format(Messages.getString("BirtReports_DDLMaker.FileExists"),
                                                                   new Object[] { ddlFile.getAbsolutePath() }),
                                              Messages.getString("BirtReports_DDLMaker.Warning"),
                                              JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                              getConfiguration().getIcon("SAVE_ICON", 32));
            // Only an explicit Yes overwrites; No or closing the dialog (CLOSED_OPTION) cancels.
            if (result != JOptionPane.YES_OPTION) {
                //ok do nothing
                return;
            }
        }

        StringBuffer buf = generateContent();

        // write file
        ddlFile.getParentFile().mkdirs();
        // An IOException here is dropped; a file that still cannot be opened shows up below as
        // FileNotFoundException, which leaves writer null, so nothing is written and the caller
        // gets no error.
        try {
            ddlFile.createNewFile();
        } catch (IOException ex) {
        }

        PrintWriter writer = null;
        try {
            // FileOutputStream truncates an existing file, so a Yes to the overwrite question
            // replaces the old content entirely.
            writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(ddlFile)));
        } catch (FileNotFoundException ex) {
            writer = null;
        }

        if (writer != null) {
            writer.print(buf.toString());
            writer.flush();
            writer.close();
        }
    }

    private StringBuffer generateContent() {
        StringBuffer buffer = new StringBuffer();
        // create selects for tables
        boolean isFirst = true;
        // Tables follow the iteration order of the design's table set; isFirst puts the "\n\n"
        // separator between tables only, never before the first.
        for (Iterator iter = pdes.getTableSet().iterator(); iter.hasNext();) {
            Table t = (Table)iter.next();
            String name = t.getName().trim();
            if (isFirst) {
                isFirst = false;
            } else {
                buffer.append("\n\n");
            }
            buffer.append("-- ").append(name).append("\n");
            buffer.append("\n-- plain select\n");
            appendPlainSelect(t, buffer);

            buffer.append("\n\n-- parameter select\n");
            // This is emitted text, not run here: when the DatabaseType parameter equals "CSV" the
            // snippet uses the select whose table name ends in ".csv".
            buffer.append("if (params[\"DatabaseType\"].equals(\"CSV\")){");
            buffer.append("\n");
            appendQuotedSelect(t, buffer, true);
            buffer.append(";\n");
            buffer.append("}else{\n");
            appendQuotedSelect(t, buffer, false);
            buffer.append(";\n");
            buffer.append("}\n");
        }


        return buffer;
    }

    /**
     * Writes "select", the trimmed upper-cased column names separated by commas, then "from" with
     * the table name as returned, without the trim the header and quoted select apply.
     */
    private void appendPlainSelect(Table t, StringBuffer buffer) {
        buffer.append(tab).append("select \n").append(tab2);
        boolean first = true;
        int count = 0;
        for (Iterator iter2 = t.getElementsCollection().iterator(); iter2.hasNext();) {
            count++;
            Column col = (Column)iter2.next();
            if (first) {
                first = false;
            } else {
                buffer.append(", ");
            }
            // With columns A, B, C, D: at D the ", " is already written, count hits 4, a newline
            // and tab2 follow and count resets to 1, giving "A, B, C, " then "D" on the next line;
            // E and F then share D's line.
            if (count > cols_in_row) {
                buffer.append("\n").append(tab2);
                count = 1;
            }
            String colname = col.getName().trim();
            buffer.append(colname.toUpperCase());
        }
        buffer.append("\n").append(tab).append("from ").append(t.getName());
    }

    /**
     * Same layout as appendPlainSelect, but each output line is a double-quoted literal joined by
     * " + ": columns A to D on table T give "select " + "A, B, C, " + "D " + "from T", which
     * concatenates to "select A, B, C, D from T".
     */
    private void appendQuotedSelect(Table t, StringBuffer buffer, boolean isCSV) {
        buffer.append(tab).append("\"select \" + \n").append(tab2);
        boolean first = true;
        int count = 0;
        for (Iterator iter2 = t.getElementsCollection().iterator(); iter2.hasNext();) {
            count++;
            Column col = (Column)iter2.next();
            if (first) {
                first = false;
                buffer.append("\"");
            } else {
                buffer.append(", ");
            }
            if (count > cols_in_row) {
                buffer.append("\" + \n").append(tab2).append("\"");
                count = 1;
            }
            String colname = col.getName().trim();
            buffer.append(colname.toUpperCase());
        }

        String tablename = t.getName().trim();
        if (isCSV)
            tablename += ".csv";

        // The space before the closing quote keeps the last column and "from" apart once the
        // literals are concatenated.
        buffer.append(" \" + \n").append(tab).append("\"from ").append(tablename).append("\"");
    }


    private GUIConfiguration getConfiguration() {
        return GUIConfiguration.getInstance();
    }
}
