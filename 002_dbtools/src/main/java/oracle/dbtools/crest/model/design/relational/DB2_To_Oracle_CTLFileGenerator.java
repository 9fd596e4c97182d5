/*
 * Writes one SQL*Loader control file per table of a relational design, each describing
 * fixed-length EBCDIC records unloaded from DB2. exportFiles makes an output folder named after
 * the design and loads an optional map from table names to data file names. For each table it
 * builds the field list with createColumnPart, which also works out the record length, and puts
 * the header from addFixedPart in front of it. makeDatatype reports each column's byte width
 * through the shared field current_length, which createColumnPart and makePosition read right
 * after, so makeDatatype must run first for every column.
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

public class DB2_To_Oracle_CTLFileGenerator {
   private RelationalDesign phdes;
   private String directory = "e:/sample_data/ctl_files/";
   private String filemap = "e:/sample_data/sample_files.txt";
   /**
    * Maps upper-cased table names to data file names with one enclosing quote removed from each
    * end; filled by loadFileMap and read by addFixedPart.
    */
   private Map tableMap = new TreeMap();
   private String dataDir = "e:/sample_data/data/";
   
   /**
    * Separates the table name from the data file name on each line of the file map.
    */
   private char delimiter = ';';
   
   /**
    * Field lines are laid out so the POSITION clause starts after column positionPos and the
    * datatype after column typePos, using addWithSpacesAtPos.
    */
   int   typePos = 45;
   int   positionPos = 22;
   /**
    * Byte width of the column most recently passed to makeDatatype; types it does not recognise
    * leave the previous value in place.
    */
   int   current_length = 0;
   List  sortedTables=new ArrayList();
   List  tracedTables=new ArrayList();
   boolean cyclicRef = false;
   
   /**
    * Selects the first DB2 v8 RDBMS site of the design and loads its storage design, then replaces
    * the default paths and delimiter.
    */
   public DB2_To_Oracle_CTLFileGenerator(RelationalDesign phdes, String directory, String data_dir, String filemap, char fmDelimiter )
   {
      this.phdes = phdes;
      RDBMSSite rdbms_site = (RDBMSSite) phdes.getDesign().getFirstOfType( StorageDesignDB2v80.RDBMS_TYPE);
      phdes.setSelectedRDBMSSite( rdbms_site);
      phdes.getStorageDesign( rdbms_site);
      this.directory = directory;
      this.dataDir = data_dir;
      this.filemap = filemap;
      this.delimiter = fmDelimiter;
   }
   
   /**
    * Keeps the default paths and semicolon delimiter and, unlike the other constructor, does not
    * call getStorageDesign.
    */
   public DB2_To_Oracle_CTLFileGenerator(RelationalDesign phdes)
   {
      this.phdes = phdes;
      RDBMSSite rdbms_site = (RDBMSSite) phdes.getDesign().getFirstOfType( StorageDesignDB2v80.RDBMS_TYPE);
      phdes.setSelectedRDBMSSite( rdbms_site);
   }
   
   private void loadFileMap( String filemap) throws IOException
   {
      // Cleared first so that entries from a previously loaded map do not remain.
      tableMap.clear();
      
      if(filemap!=null && !"".equals(filemap))
      {
         File f = new File(filemap);
         try
         {
            // Creates an empty map file if none exists, so the read below finds no entries instead
            // of failing.
            f.createNewFile();
         }
         catch(IOException e)
         {
            throw new RuntimeException(MessageFormat.format(Messages.getString("DB2_To_Oracle_CTLFileGenerator.FileCnnNotbeCreated"),filemap));
         }
         BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(f)));
         try
         {
            String line=null;
            while((line=reader.readLine())!=null)
            {
               int len=line.length();
               // A trailing delimiter is dropped, so "EMP;'emp.dat';" becomes "EMP;'emp.dat'".
               if(len>0 && line.charAt(len-1)==delimiter) //if it ends with the delimiter
               {
                  line=line.substring(0, len-1); //remove it
               }
               
               int idx=line.indexOf(delimiter); 
               // idx > 0 needs a non-empty key, so lines with no delimiter, or that start with
               // one, are skipped; "EMP;'emp.dat'" gives key EMP and value emp.dat.
               if(idx>0)
               {
                  String k = line.substring(0, idx);
                  String v = line.substring(idx + 1);
                  //As of now assuming second column always quoted string
                  if (v.length() > 0 && v.charAt(0) == '\'') 
                     v = v.substring(1);
                  int vlen = v.length();
                  //Clean quotes
                  if(vlen > 0 && v.charAt(vlen - 1)=='\'') //if it ends with a quote
                     v = v.substring(0, vlen - 1); //remove it
                  // Upper-cased to match the lookup in addFixedPart, which uses the upper-cased
                  // table name.
                  tableMap.put(k.toUpperCase(), v);
               }
            }
         }
         finally
         {
            reader.close();
         }
      }
   }
   
   private void exportToFile( String outputpath, Table t) throws IOException {
      File f = new File( outputpath);
      Writer writer=null;
      
      try
      {
         f.createNewFile();
      }
      catch(IOException e)
      {
         throw new RuntimeException(Messages.getString("DB2_To_Oracle_CTLFileGenerator.FileCnnNotbeCreated")+outputpath+" cannot be created");
      }
      
      try {
         writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));
         StringBuffer sb = new StringBuffer();
         StringBuffer ctl = new StringBuffer();
         // The column part is built before the header because the header's FIX clause needs the
         // record length it returns.
         int reclen = createColumnPart( t, ctl);
         
         addFixedPart( sb, t.getName().toUpperCase(), t, reclen);

         sb.append( ctl);

         writer.write( sb.toString());
         
      } catch (FileNotFoundException e) {
      } finally {
         //File close - else the files not fully written
         if(writer!=null) {
            try
            {
               writer.close();
            }
            catch (IOException e){}
         }
      }
   }

   
   /**
    * Positions are 1-based byte offsets, and each column moves the offset on by its width. A
    * nullable column takes one more byte after its value, which is tested against '?'. For
    * example, a nullable INTEGER followed by a non-null CHAR(5) gives POSITION(1) NULLIF(5)='?'
    * and then POSITION(6), and 10 is returned as the record length.
    */
   private int createColumnPart( Table t, StringBuffer sb)
   {
      int position = 1;
      final Column[] columns = (Column[]) t.getElements();
      int len = columns.length-1; 
      String stype;
      String suffix="";
      
      sb.append("(\n");
      for( int i = 0; i < columns.length; i++)
      {
         Column c = columns[i];
         String colname = c.getName().toUpperCase();

         // Any length part of the DB2 type is cut off, so "DECIMAL(7,2)" becomes "DECIMAL".
         String db2type = c.getDatatypeString("DB2/390 8");
         int b_pos = db2type.indexOf( '(');
         if(b_pos>-1)
         {
            db2type = db2type.substring( 0, b_pos).trim();
         }

         // Must be called before makePosition and the position update, because it sets
         // current_length for this column.
         String datatype = makeDatatype( db2type, c.getSize(), c.getPrecision(), c.getScale());

         String pos = makePosition(position, db2type, current_length);

         stype = addWithSpacesAtPos( addWithSpacesAtPos( colname, positionPos, pos), typePos, datatype);
         
         position += current_length;
         if(c.getNullsAllowed())
         {
            stype = stype + " NULLIF(" + String.valueOf(position) + ")='?'";
            position++;
         }
         else if( db2type.equalsIgnoreCase("VARCHAR"))
         {
            // A non-null VARCHAR column gets an NVL expression that replaces a missing value with
            // a single space.
            stype = stype + " \"NVL(:"+c.getName().toUpperCase()+",' ')\"";
         }
         
         // Every field except the last is followed by a comma.
         if( i != len)
         {
            stype += ",";
         }
         
         sb.append( stype+"\n");
      }
      sb.append( ")\n");
      return position-1;
   }

   private String makeDatatype( String db2type, String size, String prec, String scale)
   {
      String oratype="";
      if( db2type.equalsIgnoreCase( "VARCHAR"))
      {
         // A VARCHAR takes its size plus two bytes, so VARCHAR(10) takes 12.
         current_length = Integer.valueOf( size).intValue() + 2; 
         oratype = "VARCHAR("+size+")";
      }
      else if( db2type.equalsIgnoreCase( "SMALLINT"))
      {
         current_length = 2; 
         oratype = "INTEGER("+String.valueOf(2)+")";
      }
      else if( db2type.equalsIgnoreCase( "INTEGER"))
      {
         current_length = 4; 
         oratype = "INTEGER("+String.valueOf(4)+")";
      }
      else if( db2type.equalsIgnoreCase( "DECIMAL"))
      {
         // DECIMAL(7,2) takes 7/2+1 = 4 bytes.
         current_length = Integer.valueOf( prec).intValue()/2 + 1; // packed decimal byte length
         oratype = "DECIMAL("+prec+","+scale+")";
      }
      else if( db2type.equalsIgnoreCase( "CHAR"))
      {
         current_length = Integer.valueOf( size).intValue(); 
         oratype = "CHAR("+size+")";
      }
      else if( db2type.equalsIgnoreCase( "DATE"))
      {
         current_length = 10;
         oratype = "DATE EXTERNAL(10) \"YYYY-MM-DD\"";
      }
      else if( db2type.equalsIgnoreCase( "TIME"))
      {
         current_length = 8;
         oratype = "DATE EXTERNAL(8) \"HH24.MI.SS\"";
      }
      else if( db2type.equalsIgnoreCase( "TIMESTAMP"))
      {
         current_length = 26;
         oratype = "TIMESTAMP \"YYYY-MM-DD-HH24.MI.SS.FF6 \"";
      }
      // An unrecognised type gives an empty datatype string and leaves current_length unchanged.
      return oratype;
   }

   private String makePosition( int position, String db2type, int len)
   {
      String options = "POSITION(" + String.valueOf(position);
      // Only DECIMAL fields get an end position; position 5 with length 4 gives POSITION(5:8).
      if( db2type.equalsIgnoreCase("DECIMAL"))
      {
         options += ":" + String.valueOf(position + len - 1);
      }
      options += ")";
      return options;
   }

   private void addFixedPart( StringBuffer sb, String tablename, Table t, int len)
   {
      sb.append( "OPTIONS(SILENT=(FEEDBACK),DIRECT=YES)\n");
      sb.append( "LOAD DATA characterset WE8EBCDIC1140 BYTEORDER BIG ENDIAN\n");
      String f1=(String)tableMap.get(tablename); //infiles from fmap
      String f2;
      // If a mapped name still starts with a quote after loading, the path is wrapped in doubled
      // single quotes instead of single ones.
      if(f1!=null) {
         if(f1.charAt(0)=='\'')
         {
            f2="''" + new File(dataDir, f1).getAbsolutePath() + "''"; //Data folder + infiles from fmap
         }
         else
         {
            f2="'" + new File(dataDir, f1).getAbsolutePath() + "'"; //Data folder + infiles from fmap
         }
      }
      else f2="'" + new File(dataDir, tablename).getAbsolutePath() + "'";
      // The FIX value is the record length returned by createColumnPart.
      sb.append( "INFILE ").append(f2).append( " \"FIX ").append(String.valueOf(len)).append("\" \n");
      sb.append( "BADFILE ").append(tablename).append(".bad\n");
      sb.append( "DISCARDFILE ").append(tablename).append(".dis\n");
      sb.append( "REPLACE PRESERVE BLANKS\n");
      sb.append( "INTO TABLE ").append(tablename).append("\n");
   }
   
   /**
    * Pads s1 until its length exceeds pos, then appends s2, so s2 starts at column pos+1 unless s1
    * is already longer, in which case one space separates them.
    */
   private String addWithSpacesAtPos( String s1, int pos, String s2)
   {
      if( s1.length()-1 >= pos)
      {
         s1 += ' ';
      }
      // "EMPNO" with pos 22 gets 18 spaces added, so it is 23 characters long before s2 is
      // appended.
      for( int i = s1.length()-1; i < pos; i++)
      {
         s1 += ' ';
      }
      s1 += s2;
      return s1;
   }
   
   public void exportFiles()
   {
      File gd = new File( directory, phdes.getName());
      if(!gd.exists())
      {
         gd.mkdirs();
      }
      // The directory field is replaced by the absolute path of the design's subfolder, and the
      // file names below are built from it.
      directory = gd.getAbsolutePath();
      sortedTables.clear();
      // The tables are copied into the list in the order the table set gives them.
      phdes.getTableSet().addAllElementsTo(sortedTables);
      try
      {
         // An IOException while loading the map is caught and not reported, and the export goes on
         // with whatever entries were read.
         loadFileMap(filemap);
      }
      catch(IOException e)
      {
         
      }
      String tablename;
      for(int i=0;i<sortedTables.size(); i++)
      {
         Table t=(Table)sortedTables.get(i);
         // Each control file is named after the upper-cased table name with a .ctl extension.
         tablename=t.getName().toUpperCase()+ ".ctl";
         File f = new File( directory, tablename);
         String fileName=f.getAbsolutePath();         
         try {
            // An IOException for one table is caught here, so the loop goes on to the next table.
            exportToFile(fileName,t);
         } catch (IOException e1) {
         }
      }
   }   
   
   public static void main(String[] args)
   {              
      // main returns at once without doing anything.
      return;
   }
   
   
}
