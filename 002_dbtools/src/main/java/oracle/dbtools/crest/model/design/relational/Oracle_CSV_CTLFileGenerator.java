/*
 * Generates SQL*Loader input for a relational design: one control file per table, named after the
 * upper-cased table name, plus a load_all.sql script that runs sqlldr on each of them. exportFiles
 * drives the whole process. It creates the output folder and loads the optional table-to-file map,
 * then calls exportToFile for each table. exportToFile builds the column list through
 * createColumnPart and makeDatatype, and the header through addFixedPart. tableMap is filled by
 * loadFileMap and read by addFixedPart, and current_length is written by makeDatatype and read by
 * createColumnPart, so these steps depend on running in that order on one instance.
 */
package oracle.dbtools.crest.model.design.relational;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;

/**
 * 
 * Generator of CSV control files for Oracle client.
 * 
 */
public class Oracle_CSV_CTLFileGenerator  {
    
    private RelationalDesign phdes;
    /**
     * Base output folder; exportFiles replaces it with the absolute path of a subfolder named
     * after the design.
     */
    private String directory = "d:/rep_load_ctl/"; /* directory to store created files */
    /**
     * Path of the table-to-file map read by loadFileMap; an empty value means no mapping, so every
     * table reads its own <TABLE>.csv.
     */
    private String filemap = "";
    private Map tableMap = new TreeMap();
    /**
     * Folder that the INFILE paths written into the control files are resolved against.
     */
    private String dataDir = "e:/CSVFiles_Test/";
    /**
     * Used only to parse the map file; the control files themselves always declare comma-separated
     * fields.
     */
    private char delimiter = ';';
    int typePos = 45;
    int positionPos = 22;
    /**
     * Byte width of the last column typed by makeDatatype, handed to createColumnPart through this
     * field.
     */
    int current_length = 0;
    List sortedTables = new ArrayList();
    List tracedTables = new ArrayList();
    boolean cyclicRef = false;
    
   
    public Oracle_CSV_CTLFileGenerator(RelationalDesign phdes) {
        this.phdes = phdes;
        // Selects the design's first storage site of the RDBMS type declared by
        // StorageDesignDB2v80 before any export runs.
        RDBMSSite rdbmsD = phdes.getDesign().getFirstOfType(StorageDesignDB2v80.RDBMS_TYPE);
        phdes.setSelectedRDBMSSite(rdbmsD);
    }

    public Oracle_CSV_CTLFileGenerator(RelationalDesign phdes,
                                         String dir,
                                         String dataDir,
                                         String fileM,
                                         char del) {
        this.phdes = phdes;
        RDBMSSite rdbmsD = phdes.getDesign().getFirstOfType(StorageDesignDB2v80.RDBMS_TYPE);
        phdes.setSelectedRDBMSSite(rdbmsD);
        phdes.getStorageDesign(rdbmsD);
        this.directory = dir;
        this.dataDir = dataDir;
        this.filemap = fileM;
        this.delimiter = del;
    }
    
    
    /**
     * Reads lines of the form TABLE<delimiter>file. With ';' as delimiter, the line
     * EMP;'emp_data'; loses its trailing ';', splits into EMP and 'emp_data', drops one quote at
     * each end, and maps EMP to emp_data. Keys are upper-cased to match the upper-cased names
     * addFixedPart looks up. Blank lines are skipped, and so are lines whose delimiter is missing
     * or first. The file part must be non-empty, since its first character is read.
     */
    private void loadFileMap(String file) throws IOException {
        tableMap.clear();
        if (file == null || "".equals(file))
            return;
        File mapFile = new File(file);
        try {
            // Creates an empty map file when none exists, so reading it yields an empty map; a
            // failure to create it becomes a RuntimeException naming the file.
            mapFile.createNewFile();
        } catch (IOException e) {
            throw new RuntimeException(MessageFormat.format(Messages.getString("Oracle_CSV_CTLFileGenerator.FileCanNotBeCreated"), file));
        }
        
        BufferedReader rin = new BufferedReader(new InputStreamReader(new FileInputStream(mapFile)));
        try {
            String line;
            while((line = rin.readLine()) != null) {
                int ln = line.length();
                // skip blank lines
                if (ln == 0)
                    continue;
                if (line.charAt(ln -1) == delimiter)
                    line = line.substring(0,ln-1);
    
                int indxDel = line.indexOf(delimiter);
                if (indxDel > 0) {
                    String tabN = line.substring(0,indxDel);
                    String fileN = line.substring(indxDel+1);
                    if (fileN.charAt(0) == '\'')
                        fileN = fileN.substring(1);
                    ln = fileN.length();
                    if (fileN.charAt(ln-1) == '\'')
                        fileN = fileN.substring(0, ln-1);
                    tableMap.put(tabN.toUpperCase(), fileN);
                }
            }
        } finally {
            rin.close();            
        }
    }
    
    
	private void exportToFile(String path, Table table) throws IOException {
		File file = new File(path);
		try {
			file.createNewFile();
		} catch (IOException e) {
			throw new RuntimeException(Messages
					.getString("Oracle_CSV_CTLFileGenerator.FileCanNotBeCreated")
					+ path + " cannot be created");
		}
        
        Writer wr = null;
        
		try {
			wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					file)));
			StringBuffer commonPart = new StringBuffer();
			StringBuffer columnsPart = new StringBuffer();
			// The column part is built first because it returns the record length that the header
			// call takes; it is then appended after the header.
			int rec_length = createColumnPart(table, columnsPart);
			addFixedPart(commonPart, table.getName().toUpperCase(), table, rec_length);
			commonPart.append(columnsPart);
			wr.write(commonPart.toString());
		} catch (FileNotFoundException e) {
			// Does nothing.
		} finally {
			if (wr != null) {
				try {
					wr.close();
				} catch (IOException e) {
				}
			}
		}

	}
    
    /**
     * <p>
     * Creates part with table columns
     *
     */
    private int createColumnPart(Table table, StringBuffer result) {
        int length = 1; // Started at 1 because we read record up to position -1
        Column[] cols = (Column[])table.getElements();
        int lastColNum = cols.length - 1;
        String addComma = "";
        result.append("(\n");
        for (int i=0; i<cols.length; i++) {
            Column col = cols[i];
            String colName = col.getName().toUpperCase();
            String append = colName;
            // Keeps only the base type name, e.g. VARCHAR2(20) becomes VARCHAR2, since size,
            // precision and scale are passed to makeDatatype separately.
            String type = col.getDatatypeString("Oracle Database 10g");
            int indx = type.indexOf('(');
            if (indx > -1)
                type = type.substring(0, indx).trim();
            String nsize = col.getSize();
            String nscale = col.getScale();
            String nprec = col.getPrecision();
            String ndatatype = makeDatatype(type, nsize, nprec, nscale);
            // Pads the name so the datatype starts at typePos; for a name of length n, pos − n + 1
            // spaces are added, or one once n exceeds pos.
            append = addWithSpacesAtPos(append, typePos, ndatatype);
            // Adds whatever width makeDatatype last stored in current_length.
            length += current_length;
            if(i != lastColNum) {
                append += ",";
            }
            result.append(append + "\n");
        }
        result.append(")\n");
        
        // Removes the starting 1, so the result is the plain sum of widths; e.g. a VARCHAR2(20)
        // and an INTEGER give 22 + 4 = 26.
        return (length - 1);
    }
    
    
    /**
     * Returns data type acceptable by SQLLoader for the given data type
     * from repository.
     */
    private String makeDatatype(String type, String nsize, String nprec, String nscale) {
        // Type names matching no branch return this empty string and leave current_length
        // untouched.
        String ndatatype = "";
        if (type.equalsIgnoreCase("VARCHAR2")) {
            
            // The size must be a decimal integer string, or Integer.valueOf throws
            // NumberFormatException; e.g. size 20 gives width 22 and CHAR(20).
            int i = Integer.valueOf(nsize).intValue() + 2; /* added extra space need to contain size info */
            current_length = i;
            ndatatype = "CHAR(" + nsize + ")";
        } else if (type.equalsIgnoreCase("SMALLINT")) {
            current_length = 2;
            ndatatype = "INTEGER(" + String.valueOf(2) + ")";
        } else if (type.equalsIgnoreCase("INTEGER")) {
            current_length = 4;
            ndatatype = "INTEGER(" + String.valueOf(4) + ")";
        } else if (type.equalsIgnoreCase("DECIMAL") || type.equalsIgnoreCase("NUMBER")) {
            // No width is assigned for these character-form numbers.
            ndatatype = "DECIMAL EXTERNAL";
        } else if (type.equalsIgnoreCase("CHAR")) {
            int i = Integer.valueOf(nsize).intValue();
           
            current_length = i;
            ndatatype = "CHAR(" + nsize + ")";
        } else if (type.equalsIgnoreCase("DATE")) {
            current_length = 10;
            ndatatype = "DATE EXTERNAL(10) \"YYYY-MM-DD\"";
        } else if (type.equalsIgnoreCase("TIME")) {
            current_length = 8;
            ndatatype = "DATE EXTERNAL(8) \"HH24.MI.SS\"";
        } else if (type.equalsIgnoreCase("TIMESTAMP")) {
            current_length = 26;
            ndatatype = "TIMESTAMP \"YYYY-MM-DD-HH24.MI.SS.FF6 \"";
        }
        return ndatatype;
    }
    
    /**
     * <p>
     * Creates part with file and table names
     *
     */
    private void addFixedPart(StringBuffer result, String tableName, Table table, int ln) {
        // Header of every control file: it skips the first CSV record, loads in direct path mode
        // and suppresses feedback messages.
        result.append("OPTIONS(SILENT=(FEEDBACK),DIRECT=YES,SKIP=1)\n");
        result.append("LOAD DATA \n");
        String newTableN = (String)tableMap.get(tableName);
        String tableDef = "";
        if (newTableN != null) {
            // If a mapped name still starts with a quote after loadFileMap stripped one, the
            // INFILE path is wrapped in doubled single quotes; otherwise plain single quotes are
            // used.
            if (newTableN.charAt(0) == '\'')
                tableDef = "''" + new File(dataDir,newTableN).getAbsolutePath() + ".csv''";
            else
            	tableDef = "'" + new File(dataDir,newTableN).getAbsolutePath() + ".csv'";
        } else {
        	// Without a mapping, the data file is <dataDir>/<TABLE>.csv, e.g. table EMP reads
        	// EMP.csv.
        	tableDef = "'" + new File(dataDir,tableName).getAbsolutePath() + ".csv'";
        }
        result.append("INFILE ").append(tableDef).append(" \n");
        result.append("BADFILE ").append(tableName).append(".bad\n");
        result.append("DISCARDFILE ").append(tableName).append(".dis\n");
        result.append("INTO TABLE ").append(tableName).append("\n");
 
        // Fields are split on commas whatever delimiter was configured for the map file.
        result.append("FIELDS TERMINATED BY \",\" OPTIONALLY ENCLOSED BY '\"'\n");
        
        
    }       

    
    /**
     * Example: with pos 45, a column named ENAME (5 characters) gets 41 spaces, so its datatype
     * begins at character index 46.
     */
    private String addWithSpacesAtPos(String ums, int pos, String next) {
        if (ums.length()-1 >= pos)
            ums += ' ';
        for (int i=ums.length()-1; i<pos; i++)
            ums += ' ';
        return ums+next;
    }

    
    
    
    public void exportFiles() {
        // Output goes to a subfolder named after the design; any missing parent folders are
        // created as well.
        File dir = new File(directory, phdes.getName());
        if (!dir.exists())
            dir.mkdirs();
        // All later paths, including each control= entry in load_all.sql, use this absolute
        // folder.
        this.directory = dir.getAbsolutePath();
        
        // filling tables
        sortedTables.clear();
        // Tables are exported in the order the table set supplies; nothing here reorders them.
        phdes.getTableSet().addAllElementsTo(sortedTables);
        
        // If the map cannot be read, export still continues with whatever tableMap holds.
        try {
            loadFileMap(filemap);
        } catch (IOException e1) {
        }
        
        // The script takes the user name and password as its first and second arguments; they
        // become the user_ and pass substitution variables that each sqlldr call uses.
        StringBuffer allTablesBuffer = new StringBuffer();
        allTablesBuffer.append("Rem Usage:\n");
        allTablesBuffer.append("Rem sqlplus scott/tiger@ora102db @load_all.sql scott tiger\n\n\n");
        allTablesBuffer.append("DEFINE user_ = &1\n");
        allTablesBuffer.append("DEFINE pass = &2\n\n\n");

        for(int ptrTable = 0; ptrTable < sortedTables.size(); ptrTable++) {
            
            // export file text
            Table table = (Table)sortedTables.get(ptrTable);
            String fileName = table.getName().toUpperCase() + ".ctl";

            String filePath = new File(directory, fileName).getAbsolutePath();
            // A table's entry is added to the script only after its control file was written
            // without an IOException.
            try {
            	exportToFile(filePath, table);
            	// add link to all tables creator
                allTablesBuffer.append("prompt\n");
                allTablesBuffer.append("prompt loading "+ table.getName().toUpperCase() +" \n\n");
                // Each table becomes a HOST sqlldr call whose control= points at the absolute .ctl
                // path; the trailing " - " continues the command onto the next line.
                allTablesBuffer.append("HOST sqlldr &user_/&pass - \n   silent=(HEADER,FEEDBACK) - \n   control=" + filePath + " \n");
            } catch (IOException e) {
            }            

        } 	 /* for tables cycle */
        // creating a file for all tables
        
        allTablesBuffer.append("prompt\n");
        allTablesBuffer.append("prompt end loading \n");
        allTablesBuffer.append("exit \n");        
        // The script is written next to the control files, and any earlier content of load_all.sql
        // is overwritten.
        String filePath = new File(directory, "load_all.sql").getAbsolutePath();
        File f = new File(filePath);
        try {
            f.createNewFile();
        } catch (IOException e1) {
            throw new RuntimeException(Messages.getString("Oracle_CSV_CTLFileGenerator.FileCanNotBeCreated")+ filePath + " cannot be created");
        }
        Writer fout = null;
        try {
            
            fout = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(f)));
            fout.write(allTablesBuffer.toString());
        } catch (FileNotFoundException e2) {
            
        } catch (IOException e2) {
                // Does nothing
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException ex) {
                }
            }
        }
        
   }	
    public static void main(String[] args) {
    	
    }
}
