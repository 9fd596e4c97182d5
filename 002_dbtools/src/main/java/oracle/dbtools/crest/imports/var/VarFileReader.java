package oracle.dbtools.crest.imports.var;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import oracle.dbtools.crest.util.logging.Logger;

/**
 * This class takes a VAR file and can read the file line by line. At the same time the type of the line will be assigned.
 */

public class VarFileReader {
    private BufferedReader in;
    private String filePath;
    private String version;
    private Fields constants;

    private String type;
    private String line;
    private String name;
    private static final Logger LOGGER = new Logger(VarFileReader.class);

    /**
     * 
     * @param filePath the path of the file
     */
    public VarFileReader(String filePath) {
        try {
            this.filePath = filePath;
            in = new BufferedReader(new FileReader(this.filePath));
            // readName depends on version being set first. It throws if the first line is missing
            // or contains no pair of quotes.
            version = readVersionLine();
            name = readName();
            constants = new Fields(version);
        } catch (FileNotFoundException f) {
            StringBuffer buff = new StringBuffer("Can not open file : ");
            buff.append(filePath);
            LOGGER.error(buff.toString(), f);
        }
    }

    /**
     * This function is used after the file has been read. It tells whether the version the file is labeled with is supported.
     * 
     * @return true or false
     */
    public boolean isSupportedVersion() {
        return constants.isSupportedVersion();
    }

    /**
     * This function is used after the file has been read. It tells whether the file version holds a logical design.
     * 
     * @return true or false
     */
    public boolean isLogicalDesign() {
        return constants.isLogicalDesign();
    }

    /**
     * This function reads the version line at the beginning of the file. It is used to create the field constants for the file.
     * @return the version line
     */
    private String readVersionLine() {
        try {
            return in.readLine().trim();
        } catch (IOException i) {
            StringBuffer buff = new StringBuffer("Can not read file : ");
            buff.append(filePath);
            LOGGER.error(buff.toString(), i);
            return null;
        }
    }

    /**
     * This function reads the file line by line. If a new type is encountered, it will keep the type as a private variable in the class. 
     * This way every line that is read has the type that is given to it. This type is taken from a line that starts and ends with '**'.
     * @return the line read from the file with the connected type of the line
     */
    public VarFileLine readLine() {
        try {
            String next = in.readLine();

            while (next != null) {
                if (isTypeLine(next)) {
                    // next is a identifier for a new subtable
                    type = getTypeFromLine(next);
                    line = "";
                } else {
                    line = next;
                }
               
                if (!line.equalsIgnoreCase("") && !type.equalsIgnoreCase("")) {
                    // empty lines and type lines are skipped
                    return new VarFileLine(type, line);
                }
                next = in.readLine();
            }
        } catch (IOException i) {
            StringBuffer buff = new StringBuffer("Can not read file : ");
            buff.append(filePath);
            LOGGER.error(buff.toString(), i);
        }

        return null;
    }

    /**
     *
     * @return the version line
     */
    public String getVersion() {
        return version;
    }

    /**
     * 
     * @return the fields for the version of the file
     * @see oracle.dbtools.crest.imports.var.Fields
     */
    public Fields getConstants() {
        return constants;
    }

    /**
     * This function returns true when the current line represents a new type object
     * @param line the current line in the file
     * @return true or false
     */
    public boolean isTypeLine(String line) {
        line = line.trim();
        return line.startsWith("**") && line.endsWith("**");
    }

    /**
     * This function returns true when the current line represents a new line object (a line of information within a block)
     * @param line the current line in the file
     * @return true or false
     */
    public boolean isDataLine(String line) {
        return !isTypeLine(line);
    }

    /**
     * This function returns the type of the current line
     * @param line the current line in the file
     * @return the new type of the block
     */
    public String getTypeFromLine(String line) {
        line = line.trim();
        if (isTypeLine(line)) {
            return line.substring(2, line.length() - 2);
        }
        return "";
    }

    /**
     * This function closes the file
     */
    public void closeReader() {
        try {
            in.close();
        } catch (IOException i) {
            StringBuffer buff = new StringBuffer("Cannot close file in VarFileReader.closeReader : ");
            buff.append(filePath);
            LOGGER.error(buff.toString(), i);
        }
    }

    /**
     * This function opens the file and resets the reading to the beginning of the file
     */
    public void startReader() {
        try {
            in = new BufferedReader(new FileReader(filePath));
            version = readVersionLine();
            constants = new Fields(version);
        } catch (FileNotFoundException e) {
            StringBuffer buff = new StringBuffer("Can not reset file at beginning: ");
            buff.append(filePath);
            LOGGER.error(buff.toString(), e);
        }
    }

    /**
     * This function extracts the quoted name from the version line
     * @return the name of the file 
     */
    private String readName() {
        int start = version.indexOf("\"");
        String onwards = version.substring(start+1);
        int end = onwards.indexOf("\"");
        name = onwards.substring(0,end);
        return name;
    }

    /**
     * This function returns the name of the file
     * @return the name of the file
     */
    public String getName() {
        return name;
    }
  
    /**
     * This function returns the path of the file
     * @return the path of the file
     */
    public String getPath() {
        return filePath;
    }
}
