/*
 * Writes a Java source text declaring a class BirtJavaClasses with one nested static class per
 * table of a relational design; each nested class holds that table's column names and data-type
 * strings in two static lists filled by a static initializer and read through static getters.
 * generate stores the design, asks before overwriting an existing file, builds the text through
 * generateContent, which calls processTable and then addConstructor for each table, and writes the
 * result in one pass. Column order in the design decides list order.
 */
package oracle.dbtools.crest.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.ide.Ide;

public class BirtReports_JavaMaker {

    RelationalDesign pdes;
    String tab = "  ";
    String tab2 = "    ";

    private List columnNames = new ArrayList();
    private String dirName;
    int cols_in_row = 3;

    public BirtReports_JavaMaker() {

    }

    public void generate(File dataFile, RelationalDesign pdes) {
        this.pdes = pdes;
        // Only an explicit Yes goes on; No or closing the dialog returns without touching the
        // file.
        if (dataFile.exists()) {
            // ask for overwrite
            int result =
                JOptionPane.showConfirmDialog(Ide.getMainWindow(),
                                              MessageFormat.format(Messages.getString("BirtReports_JavaMaker.FileExists"),
                                                                   new Object[] { dataFile.getAbsolutePath() }),
                                              Messages.getString("BirtReports_JavaMaker.Warning"),
                                              JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                              getConfiguration().getIcon("SAVE_ICON", 32));
            // Only an explicit Yes overwrites; No or closing the dialog cancels.
            if (result != JOptionPane.YES_OPTION) {
                //ok do nothing
                return;
            }
        }

        // The whole text is built before the file is opened, from the design stored just above.
        StringBuffer buffer = generateContent();

        // write file
        dataFile.getParentFile().mkdirs();
        // An IOException here is dropped; if the file still cannot be opened, writer stays null
        // and nothing is written, with no error to the caller.
        try {
            dataFile.createNewFile();
        } catch (IOException ex) {
        }

        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(dataFile)));
        } catch (FileNotFoundException ex) {
            writer = null;
        }

        if (writer != null) {
            writer.print(buffer.toString());
            writer.flush();
            writer.close();
        }
    }

    private StringBuffer generateContent() {

        StringBuffer buffer = new StringBuffer();
        // The imports are emitted because every nested class declares raw List and ArrayList
        // fields.
        buffer.append("import java.util.ArrayList;");
        buffer.append("\nimport java.util.List;\n");
        buffer.append("\npublic class BirtJavaClasses {");

        //create class for tables
        for (Iterator iter = pdes.getTableSet().iterator(); iter.hasNext();) {
            Table t = (Table)iter.next();
            // Each table's class is preceded by a blank line; the class's closing brace is written
            // by processTable.
            buffer.append("\n\n");
            processTable(t, buffer);
        }

        buffer.append("\n}");
        return buffer;
    }


    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    private void processTable(Table t, StringBuffer buffer) {
        String name = t.getName().trim();
        // The trimmed table name is used verbatim as a Java class name, so the output compiles
        // only when every name is a valid identifier and no two tables share one.
        buffer.append("    public static class ").append(name).append(" {\n");
        // The lists are static and filled once by the static initializer, before any getter runs.
        buffer.append(tab).append("        private static List columnNames = new ArrayList();\n");
        buffer.append(tab).append("        private static List dataTypes = new ArrayList();");

        // Emits a static block placed between the field declarations and the getters, so both
        // lists are filled when the class is initialized.
        addConstructor(t, buffer);

        // add getters
        buffer.append(tab).append("\n        public static List getColumnNames() {");
        buffer.append(tab).append("\n            return columnNames;");
        buffer.append(tab).append("\n        }");

        buffer.append(tab).append("\n        public static List getDataTypes() {");
        buffer.append(tab).append("\n            return dataTypes;");
        buffer.append(tab).append("\n        }");

        buffer.append("\n    }");
    }

    /**
     * For a column named ID it emits columnNames.add("ID"); followed by dataTypes.add with the
     * trimmed text from getDataType, one pair per column, so index i of both lists describes the
     * same column.
     */
    private void addConstructor(Table t, StringBuffer buffer) {
        String tablename = t.getName().trim();

        String name = tablename;
        // The lists are filled in a static initializer of the class emitted in processTable, which
        // uses the same trimmed table name.
        buffer.append("\n        static {");

        // add columnnames and data types
        for (Iterator iter2 = t.getElementsCollection().iterator(); iter2.hasNext();) {
            Column c = (Column)iter2.next();

            String colname = c.getName().trim();
            // The column name is trimmed but its case is kept, and it is inserted between quotes
            // as is.
            buffer.append("\n            ").append("columnNames.add(\"").append(colname).append("\");");
            buffer.append("\n            ").append("dataTypes.add(\"").append(getDataType(c).trim()).append("\");");
        }
        buffer.append("\n        }");
    }

    private GUIConfiguration getConfiguration() {
        return GUIConfiguration.getInstance();
    }

    public List getColumnNames() {
        return columnNames;
    }

    public String getDirName() {
        return dirName;
    }
    
    /**
     * The REF test comes first, so a structured type gives "REF " plus its text only when the
     * column is a reference; a structured non-reference column falls through to toString.
     */
    private String getDataType(Column column){
        if(column.getDataType() instanceof StructuredType && column.isReference())
            return "REF "+column.getDataType().toString();
        if(column.getDataType() instanceof DistinctType){
            DistinctType type = (DistinctType)column.getDataType();
            // A distinct type is written by its name rather than its toString text.
            return type.getName();
        }

        return column.getDataType().toString();  
    }
}
