package oracle.dbtools.raptor.format;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.ide.Ide;
import oracle.ide.util.GuidGen;
import oracle.javatools.dialogs.MessageDialog;
import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

/**
 * SQL*Loader formatter. Writes the data rows to the data file and builds the matching
 * control file (.ctl), which is written out at the end.
 */
public class LoaderFormatter extends ResultsFormatter 
{
    private static final Logger LOGGER = Logger.getLogger(LoaderFormatter.class.getName());


  public static final String TYPE = "LOADER";
  public static final String EXT = "ldr";
  public static final String KEY_DELIMITER = "EXPORT_LDR_DELIMITER";
  public static final String KEY_REC_TERM = "EXPORT_LDR_REC_TERM";	
  public static final String KEY_ENCLOSURES = "EXPORT_LDR_ENCLOSURES";
  public static final String KEY_ENCL_LEFT = "EXPORT_LDR_ENCL_LEFT";	
  public static final String KEY_ENCL_RIGHT = "EXPORT_LDR_ENCL_RIGHT";	
  public static final String KEY_ENCL_RIGHT_DOUBLE = "EXPORT_LDR_ENCL_RIGHT_DOUBLE";

  boolean do_header = false;
  boolean blobClobWarning = false;
  String tableName = null;
  
  StringBuilder header; // records with headers,of columns.
  StringBuilder row; // to hold each row

  private Set<String> usedNames = new HashSet<String>();

  // this list contains Integers, which will tell us,
  // if the column is null (1) or not-null (0)
  // or an ArrayList which tells what substructures of type objects or varrays are null
  // or not null
  //
  //this goes hand in hand with the .ctl file 
  // column object phone1.phone.phone_num
  //but we could be holding a object that has not null entries from the phone number like from above, and
  //phone2.phone_num x number of times, so we need to make sure that we execute the getStruct(...) method
  //for the objects and varrays that have non-null entries
  private List<Object> colIsNullObject = new ArrayList<Object>(); 
  private int indentNum;
  private boolean columnOutputted = false;
  private boolean headerStarted = false;
  private String ldr_delim="|";
  private String ldr_leftEnc="\"";
  private String ldr_rightEnc="\"";
  private ArrayList<String> _createdFiles = new ArrayList<String>();   
  
  public LoaderFormatter() {
    super(TYPE, Messages.getString("LoaderFormatter.3"), EXT);
  }

  @Override
  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public String getTableName() {
      return tableName;
  }
  
  /**
   * Does not allow results grid header to be printed into loader.
   */
  public boolean allowsHeader() {
      // The grid header row is never written, since every line in the data file is read by the
      // loader as a record.
      return false;
  }

  int spin=0;
  /**
   * Beginning of data.
   * @throws IOException 
   */
  @Override
  public void start()  throws IOException
  {
    do_header = true;
    header = new StringBuilder(); 
    // This allows the missing-file warning to be shown once per export.
    blobClobWarning = false;
    if (_delimiter!=null)
      ldr_delim= _delimiter;
    if (_enclosureLeft!=null)
      ldr_leftEnc = _enclosureLeft;
    if (_enclosureRight!=null)
      ldr_rightEnc = _enclosureRight;
    usedNames=new HashSet<String>();
    // Counters and name sets are reset so each export starts numbering fillers at L_0.
    spin=0;
    int columnCount = getColumnCount();
    for (int i=0;i<columnCount;i++) {
      String quotedName = getColumnName(i);
    //column names may come quoted, e.g. "\"STATE\"", so the quotes are removed
      String s = quotedName.replaceAll("\"","");
      s = s.toUpperCase();
      usedNames.add(s);
    }
  }
  
  /**
   * Returns the next unused filler name of the form L_n.
   */
  private String getNewName(String name)
  {
	   while(true){
		   // Filler names are L_0, L_1 and so on, skipping names already used by columns or
		   // earlier fillers. For example, if a column is named L_0, the first call returns L_1
		   // and leaves spin at 2.
		   name = "L_" + spin;
		   
		   if (!usedNames.contains(name)) {
		        usedNames.add(name);
		        spin ++;
		        break;
		   }
		   spin ++;
	   }
   
	return name;
}

  /**
   * Builds the control file entry for the elements of a varray or nested table.
   * Object and collection element types are described recursively; other element
   * types get their date format, if any.
   * The first entry of va records whether the first element was null (1), not null (0),
   * or holds the list for its nested structure.
   */
  private String getVarrayInfo(String name, Object arrayObject, List<Object> va)
  {
    String indent="";
    for (int i = 0; i < indentNum; i++)   indent = indent + "  ";
    String x= indent+"("+getLineTerminator();
    try {
            //assume not null until we know more
            va.add(0,new Integer(0));
        ARRAY array = (ARRAY)arrayObject;
        Datum[] elements = array.getOracleArray();
        int baseType = (int)array.getBaseType();
        //if the baseType is an object type
        if (baseType == oracle.jdbc.OracleTypes.STRUCT){
            // Only the first element describes the element structure in the control file. The null
            // map for all elements comes from that one element.
            if(elements.length > 0 && elements[0] != null)
            {
                x = x+indent+"  "+name+" COLUMN OBJECT"+getLineTerminator();
                indentNum++;
                //lets now get the structures meta data and after that the actual contents
                ArrayList<Object> tempV = new ArrayList<Object>();
                x = x+ getColumnObjectInfo(elements[0], tempV);
                va.add(0, tempV);
                indentNum--;
            }
            else{
                //the element is null, so we skip adding this structure to the
                //.ctl file and the same for the corresponding .ldr file
                va.add(0,new Integer(1)); //1 means its a null object its contents dont matter.
            }
        }
        //if its an array type
        else if(baseType == oracle.jdbc.OracleTypes.ARRAY){
            if(elements.length > 0 && elements[0] != null)//if the array is not null
            {
                String arrayName = "";
                int type = array.getDescriptor().getArrayType();
                if(type == 2 ) //nested table
                    arrayName = "NESTED TABLE";
                else arrayName = "VARRAY";            

                // Each element ends with the delimiter, and the collection as a whole ends with
                // "/". For example, with delimiter "|" a two-element collection is written as
                // a|b|/. This must match what getVarray writes.
                x = x+indent+"  "+ name+" " +arrayName+" TERMINATED BY '"+ ldr_delim + "/"+"'"+ getLineTerminator(); // this is just the leading information
                //indent in another level
                indentNum++;
                ArrayList<Object> tempV = new ArrayList<Object>();
                x = x+getVarrayInfo(name, elements[0],tempV);  
                va.add(0, tempV);
                //we added the information for the varray so lets indent back one level;
                indentNum--;
            }
            else
            {
                //the element is null, so we skip adding this varray to the
                //.ctl file and the same for the corresponding .ldr file
                va.add(0,new Integer(1)); //1 means its a null object its contents dont matter.
            }
        }
        else{
        //if its not an object type let business as usual go on ensue
              x = x + indent+"  " +name+ getDateFormat(baseType)+getLineTerminator(); // this is just the leading information
            }
         } catch (SQLException e) {
         LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    x += indent+")"+getLineTerminator();
    return x;
  }

    /**
     * Builds the control file entry for the attributes of an object (STRUCT).
     */
   private String getColumnObjectInfo(Object colObject, List<Object> va) 
   {
    String indent ="";
    // A comma is written before each attribute except the first one that is actually printed. Null
    // objects and collections print nothing.
    int colPrinted =0; //so we know when to print a comma
    for (int i = 0; i < indentNum; i++)   indent = indent + "  ";
    String x= indent+"("+getLineTerminator();
    try {
       //we had declared this object to have the type jdbc.STRUCT.
        STRUCT struct = (STRUCT) colObject;
        Object[] struct_attribs   = struct.getAttributes();
        ResultSetMetaData rsmd = struct.getDescriptor().getMetaData();
        int datatype=0;
        String colName = "";
        //go through the meta data for the column object
        for (int colNum = 0; colNum < rsmd.getColumnCount(); colNum++) {
            datatype = rsmd.getColumnType(colNum+1);
            //get the name of the structure
            colName = rsmd.getColumnName(colNum+1);
            //assume that the column is not null, and if it is null, we must catch this
            //information and mark colIsNullObject that way.
            va.add(colNum, new Integer(0));

            //when doing stuff like
            //create type object1 as object (
            //     somestr1 varchar2(30),
            //     array1 address_t; -- if address type is a object as on is still a struct technically
            //     array2 address_va; -- not that type of array
            //     somestr2 varchar(20)
            //);
            //Its really easy to get objects and object tables confused
            //you can expect objects in tables, but you can still have an 
            //object in another object, like described above.

            if(datatype ==   oracle.jdbc.OracleTypes.STRUCT ){

                //if the postition in the Object[] array is not null
                if(struct_attribs[colNum] != null )
                {
                    //if we have already printed out a previous column
                    if(colPrinted == 1)
                       x= x+","+getLineTerminator();
                    colPrinted = 1;

                    x = x+indent+"  "+colName+" COLUMN OBJECT"+getLineTerminator();
                    indentNum++;
                    ArrayList<Object> tempV = new ArrayList<Object>();        
                    x = x+ getColumnObjectInfo(struct_attribs[colNum], tempV);
                    va.add(colNum, tempV);
                    indentNum--;
                }
                else{
                    //the attribute is null, so we skip adding this structure to the
                    //.ctl file and the same for the corresponding .ldr file
                    va.add(colNum,new Integer(1)); //1 means its a null object, its contents wont mater.
                }
            }
            else if(datatype == oracle.jdbc.OracleTypes.ARRAY){
                //if the array is not null then lets deal with it
                if(struct_attribs[colNum] != null)
                {
                    if(colPrinted == 1)
                        x= x+","+getLineTerminator();
                    colPrinted = 1;

                    //determine if the array is an array or nested table

                    int type= ((ARRAY)struct_attribs[colNum]).getDescriptor().getArrayType();
                    String arrayName="";
                    if(type == 2 ) //nested table
                        arrayName = "NESTED TABLE";
                    else arrayName = "VARRAY";            

                    x = x+indent+"  "+ colName+" " +arrayName+" TERMINATED BY '"+ ldr_delim + "/"+"'"+ getLineTerminator(); // this is just the leading information

                    ArrayList<Object> tempV = new ArrayList<Object>();

                    //indent in another level
                    indentNum++;

                    x = x+getVarrayInfo(colName, struct_attribs[colNum],tempV);  

                     va.add(colNum, tempV);
                    //we added the information for the varray so lets indent back one level;
                    indentNum--;
                }
                else{
                    //the attribute is null, so we skip adding this varray to the
                    //.ctl file and the same for the corresponding .ldr file
                    va.add(colNum,new Integer(1)); //1 means its a null object its contents dont matter.
                }
            }
            else{
                //if its not an object type let business as usual go on ensue

                if(colPrinted == 1)
                    x= x+","+getLineTerminator();
                colPrinted = 1;
                x =x+indent+"  "+colName+ getDateFormat(datatype); // this is just the leading information
            }      
        }
      // The closing parenthesis goes on its own line after the last attribute.
      x=x+getLineTerminator();
      } catch (SQLException e) {
        LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
        x = x+indent+")"+getLineTerminator();
    return x;
  }


  /** Extracts column information from result set.
   */
  private String getColumnInfo(Object value, int col)
  {
      //top level columns start at one indent level
      indentNum=1;
      //assume the value is not null; null objects and varrays are marked below
      colIsNullObject.add(col, new Integer(0)); 
    String x = ""; // contains the column sturctures, and/or (object,varray tables of the data) 
    String name = getColumnName(col);
    // Quoting keeps the column name's case and any spaces when the loader matches it to the table.
    String realname = (name.startsWith("\"") ? name : "\"" + name + "\""); // keep name in case of space etc.
    int type = this.getDataType(col);
    if (type == oracle.jdbc.OracleTypes.STRUCT) {
            if(value == null)
            {
                //signifies that the object is null and that the colIsNullObject
                //will store a 1
                colIsNullObject.add(col, new Integer(1)); 
                return null;
            }
            ArrayList<Object> tempV = new ArrayList<Object>();
            String collection = getColumnObjectInfo(value,tempV);
            colIsNullObject.add(col,tempV);
            x = realname + " COLUMN OBJECT"+getLineTerminator()+collection;
      } else if (type == oracle.jdbc.OracleTypes.ARRAY) {
            if(value == null)
            {
                //signifies that the object is null and that the colIsNullObject
                //will store a 1
                colIsNullObject.add(col, new Integer(1)); 
                return null;
            }

            String arrayType="";      
            String collection;
            try
            {
                int varType = ((ARRAY)value).getDescriptor().getArrayType();
                if(varType == 2 ) //nested table
                    arrayType = "NESTED TABLE";
                else arrayType = "VARRAY";
           
            } catch (SQLException e) {
                LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }

            x = realname +" "+arrayType+" TERMINATED BY '"+ ldr_delim + "/"+"'"+ getLineTerminator(); // this is just the leading information
            //indent in another level
            indentNum++;
            ArrayList<Object> tempV = new ArrayList<Object>();
            collection = getVarrayInfo(realname, value,tempV);
            colIsNullObject.add(col,tempV);
            indentNum--;
            x = x + collection;

          } else if (type == oracle.jdbc.OracleTypes.BLOB || type == oracle.jdbc.OracleTypes.CLOB) {
            String fillerName = getNewName(realname);
            // The filler field holds the LOB file name written by getValue. NULLIF compares it to
            // 'null', which getValue returns when there is no data.
            x = fillerName + " FILLER char," + getLineTerminator() + realname +" LOBFILE( " + fillerName + ") TERMINATED BY EOF NULLIF " + fillerName + " = 'null'";
        } else if (type == oracle.jdbc.OracleTypes.BFILE) {
           // Column numbers in the filler names are 1-based. For example, column index 0 gives
           // dname_1 and fname_1.
           int col1 = col + 1;
            // The two fillers take the directory alias and the file name that printColumn writes
            // for a BFILE value, in that order.
            x = "dname_"+col1+" FILLER char(20)" + "," + getLineTerminator() + "fname_"+col1+" FILLER char(30)" + "," + getLineTerminator()
                    + (realname + " BFILE(" + "dname_"+col1+ "," + "fname_"+col1+ ")");
        } else
            x = realname +getDateFormat(type);
        return x;
    }

   /*
    * Appends the control file entry for a column to the header; the first column
    * also writes the control file preamble.
    */
    public void start2(Object value, int col)throws IOException
    {
        String columnInfo = null;
        int numcols = getColumnCount();
        if(col == 0)
        {
            // The preamble is written once, on the first column of the first row.
            header.append("LOAD DATA"+getLineTerminator());
            // The record terminator in the str clause must be the one endRow writes after each
            // row.
            header.append("INFILE '"+getFileName()+"' "+ "\"" + "str '" + getLineTerminatorString() + "'" + "\"" + getLineTerminator());
            // This pairs with getVarray, which breaks long collections onto new lines that start
            // with '#'.
            header.append("CONTINUEIF NEXT(1:1) = '#'"+getLineTerminator());
            // A name such as SCOTT.EMP splits into schema and table. Each part is quoted
            // separately unless it already starts with a quote.
            String tmp[] = tableName.split("\\."); // for schema pre-pend
            if (tmp.length==1)
            {  
                //if there is no '"' inside the table name, put '"' in front because oracle
                //likes to conver things to upper case. For the loader process to find the table
                //the table must be in the same case
                if(!tmp[0].startsWith("\""))
                    header.append("INTO TABLE "+"\""+tmp[0]+"\""+getLineTerminator());
                else
                    header.append("INTO TABLE "+tmp[0]+getLineTerminator());
            }
            else {
                //if there is no '"' inside the table name, put '"' in front because oracle
                //likes to conver things to upper case. For the loader process to find the table
                //the table must be in the same case
                if(!tmp[0].startsWith("\""))
                    header.append("INTO TABLE "+"\""+tmp[0]+"\""+".");
                else
                    header.append("INTO TABLE "+tmp[0]+".");
                if(!tmp[1].startsWith("\""))
                    header.append("\""+tmp[1]+"\""+getLineTerminator());
                else
                    header.append(tmp[1]+getLineTerminator());
            }

        
            header.append("FIELDS TERMINATED BY'"+ldr_delim+"'" + getLineTerminator());

            // An empty left enclosure means enclosures are off, so the OPTIONALLY ENCLOSED BY
            // clause is left out entirely.
            if(ldr_leftEnc.length() != 0) // for no enclosures
                header.append("OPTIONALLY ENCLOSED BY '" + ldr_leftEnc + "'" + " AND " + "'"+ ldr_rightEnc +"'"+ getLineTerminator());

            header.append("TRAILING NULLCOLS ( "+getLineTerminator());
        
            // Resetting here lets the column list start without a leading comma and clears any
            // null map from an earlier export.
            headerStarted =false;
            colIsNullObject.clear();
        }
        columnInfo  = getColumnInfo(value,col);
        // A null object or collection column returns null and is left out of the column list.
        // printColumn then writes no field for it.
        if (columnInfo!=null)
        {
            if(headerStarted) header.append(","+getLineTerminator());
            header.append(columnInfo);
            headerStarted = true;
        }
        // The column list is closed after the last column, whether or not that column produced an
        // entry.
        if (col == numcols - 1) {
            header.append(")"+getLineTerminator());
        }
    }

    @Override
    public boolean allowsLobs()
    {
        return true;
    }

  /**
   *
   * @param type data type
   * @return date format
   */
  private String getDateFormat(int type)
  {
      String format = "";
      if(type == oracle.jdbc.OracleTypes.DATE)               // date
      {
          format = NLSUtils.getDateFormat(getConnection());
          return " DATE \""+format+"\" ";
      }
      else if(type == oracle.jdbc.OracleTypes.TIMESTAMP)          // timestamp
      {
          format = NLSUtils.getTimeStampFormat(getConnection());
          return " TIMESTAMP \""+format+"\" ";
      }
      else if(type == oracle.jdbc.OracleTypes.TIMESTAMPTZ)        // timestamp with time zone
      {
          format = NLSUtils.getTimeStampWithTimeZoneFormat(getConnection());
          return " TIMESTAMP WITH TIME ZONE \""+format+"\" ";
      }
      else if(type == oracle.jdbc.OracleTypes.TIMESTAMPLTZ)        // timestamp with local time zone
      {
          format = NLSUtils.getTimeStampWithTimeZoneFormat(getConnection());
          return " TIMESTAMP WITH LOCAL TIME ZONE \""+format+"\" ";
      }
       //add more values if neccessary
      else{
          return " ";
      }
  }
  /**
   * Beginning of data for a row
   * @throws IOException 
   */
  @Override
  public void startRow() throws IOException 
  {
      row = new StringBuilder(); 
      // CONTINUEIF NEXT(1:1) = '#' treats a record whose first character is '#' as a continuation.
      // The leading space keeps a new row from ever starting with '#'.
      row.append(" ");
  }


  private String getStruct(Object obj, List<Object> V){
    String temp = "";
    Object structedStruct=null;
    try {
      
        STRUCT struct = (STRUCT) obj;
        Object[] struct_attribs   = struct.getAttributes();
        //get the metadata for the struct object
        //so we can get the column types
        ResultSetMetaData rsmd = struct.getDescriptor().getMetaData();
        int num_cols = rsmd.getColumnCount();
        //go through the meta data for the column object
        for (int colNum = 0; colNum < num_cols; colNum++) {
            int type =  rsmd.getColumnType(colNum+1);

            //find out if the information about a structure(object, varray, ....) 
            //was ever tracked when determining what was null or not
            if(V != null)
               structedStruct = V.get(colNum);
        
            // Attributes tracked as null (Integer 1) were left out of the control file, so no
            // field is written for them. Any other entry, including a list or no tracking at all,
            // is written.
            if(!(structedStruct instanceof Integer)|| !(((Integer)structedStruct).intValue() ==1))
            { 
                // A null attribute still writes an empty field, so the positions of the remaining
                // fields match the control file.
                if(struct_attribs[colNum] == null )
                {
                    if(type == oracle.jdbc.OracleTypes.STRUCT ){
                        temp = temp +ldr_delim;
                    }
                    else if(type == oracle.jdbc.OracleTypes.ARRAY ){
                         temp = temp +ldr_delim+"/";
                    }
                        else if(type == 2004 || type ==   2005)//blob or clob
                            temp = temp +getLeftEnc(type)+"null"+getRightEnc(type)+ldr_delim;
                        else 
                            temp = temp +getLeftEnc(type)+getRightEnc(type)+ldr_delim;
                }
                else        
                { 
                //objects and varrays are written out recursively, since calling .toString()
                //on them would not give their contents.
                   if(type == oracle.jdbc.OracleTypes.STRUCT ){
                        // The nested part of the null map is passed down, so inner objects skip
                        // the same attributes the control file skipped.
                        temp = temp +getStruct(struct_attribs[colNum],(List<Object>) structedStruct); 
                   }
                   else if(type == oracle.jdbc.OracleTypes.ARRAY ){
                       temp = temp +getVarray(struct_attribs[colNum],(List<Object>) structedStruct);
                    }
                    else{
                         temp = temp +getLeftEnc(type)+cleanString(getValue(struct_attribs[colNum], type).toString())+getRightEnc(type)+ldr_delim;
                    }
                }
            }//end if we look for null data(Object, Stuff ....)
        }//end of for

    } catch (SQLException e) {
        LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
    return temp;
  }

  private String getVarray(Object obj, List<Object> V){
    String temp = "";
    Object structedStruct=null;

        try {
            boolean lookForStructNotNull = true; //false when the whole varray was tracked as null
            ARRAY array_from_db = (ARRAY) obj;
            int baseType =  (int)array_from_db.getBaseType();    
            Datum[] elements = array_from_db.getOracleArray();

            //A null is a non structure and hence signifies that we dont look to find null information within a strucure.
            if(V != null)
            {
               structedStruct = V.get(0);
               // When the whole collection was tracked as null, only an empty field and the
               // terminator are written, matching the entry the control file omitted.
               if(structedStruct instanceof Integer && ((Integer)structedStruct).intValue() ==1)
                   lookForStructNotNull = false;
            }

            int linePos = 0; //non-null elements written on the current line
            if(lookForStructNotNull)
            {
                for (int elepos = 0; elepos  < array_from_db.length(); elepos ++) {
                    if(elements[elepos] == null)
                    {
                        if(baseType == oracle.jdbc.OracleTypes.STRUCT ){
                            temp = temp +ldr_delim;
                        }
                        else if(baseType == oracle.jdbc.OracleTypes.ARRAY ){
                            temp = temp +ldr_delim;
                        }
                        else if(baseType == 2004 || baseType ==   2005)//blob or clob
                            temp = temp +getLeftEnc(baseType)+"null"+getRightEnc(baseType)+ldr_delim;
                        else temp = temp +getLeftEnc(baseType)+getRightEnc(baseType)+ldr_delim;
                    }
                    else
                    {
                        //after every 10 elements continue on a new line starting with '#',
                        //which the control file marks as a continuation (CONTINUEIF)
                        if(++linePos >= 10){
                           // The line break and '#' go in front of the element, so the continued
                           // record starts with '#' as CONTINUEIF expects.
                           temp = temp + getLineTerminator()+"#";
                           linePos=0;
                        }
                        if(baseType == oracle.jdbc.OracleTypes.STRUCT){
                           temp = temp + getStruct(elements[elepos], (List<Object>) structedStruct);
                        }
                        else if(baseType == oracle.jdbc.OracleTypes.ARRAY){
                          //do a recusive call to getVarray
                           temp = temp+getVarray(elements[elepos], (List<Object>) structedStruct);
                        }
                        else{
                            temp = 
                            temp +getLeftEnc(baseType)+cleanString(getValue(elements[elepos], baseType).toString())+getRightEnc(baseType)+ldr_delim;
                        }
                    }
                }//end for ele pos
                // The "/" closes the collection, matching the TERMINATED BY delimiter-plus-"/"
                // clause in the control file.
                temp = temp + "/";
            }
            else //the varray was tracked as null
                temp = temp +ldr_delim+"/";
        } catch (SQLException e) {
        LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
        return temp;
    }

  /**
   * Format results printable using a different approach that general ResultsFormatter because quotes needed around some non-char
   * types.
   *
   * {@inheritDoc ResultsFormatter#printColumn(java.lang.Object, int, int)}
   */     
  @Override
  public void printColumn(Object value, int col, int column_size)  throws IOException  
  {

      Object listObject= null;
      
      // The control file entries are built from the first row's values, since only that row has
      // do_header set.
      if(do_header)
        start2(value,col);
                  

      int dataType  = this.getDataType(col);
      
      if(dataType==oracle.jdbc.OracleTypes.STRUCT||
              dataType==oracle.jdbc.OracleTypes.ARRAY)
      {
          // The null map consulted here is built by start2 on the first row only, since endRow
          // clears do_header. Every later row is skipped or expanded according to the first row's
          // object and collection values.
          listObject = colIsNullObject.get(col);
          // An Integer 1 means the column was left out of the control file. Writing anything for
          // it here would shift every following field in the data file.
          if(!(listObject instanceof ArrayList<?>) &&
              (((Integer)colIsNullObject.get(col)).intValue() ==1) )
              return;
      }

        
      String s="";

      columnOutputted = true;      
      if (dataType == oracle.jdbc.OracleTypes.STRUCT) {
            if(value==null)
            {
                s = s+ldr_delim;
            }
            else
                s = s+getStruct(value, (List<Object>) listObject); //always have a trailing comma
      } else if (dataType == oracle.jdbc.OracleTypes.ARRAY) {
        if(value==null)
        {
            s = s+ldr_delim+"/"; 
        }
        else
             s = s+getVarray(value, (List<Object>) listObject);

      } else if(value==null) {
          s = s+ldr_delim;
      }else{
            if (dataType == oracle.jdbc.OracleTypes.BFILE) {
                try {
                // Two fields are written here, directory alias then file name, to fill the dname_n
                // and fname_n fillers of the control file.
                s = ((BFILE) value).getDirAlias() + ldr_delim + ((BFILE) value).getName()+ldr_delim;
                } catch (SQLException e) {
                    throw new IOException(e.getMessage());
                }
            }
            else
                s = s+getLeftEnc(dataType)+cleanString(getValue(value,dataType).toString())+getRightEnc(dataType)+ldr_delim;
        }
       row.append(s);
  }
  
/**
 * Returns the left enclosure for character and timestamp types when enclosures are on,
 * otherwise an empty string.
 * @param type data type
 * @return left enclosure
 */  
  private String getLeftEnc(int type){
    
      // Enclosures apply only to character types and TIMESTAMP. The null fields in getStruct and
      // getVarray use the same rule, so empty enclosures appear only for these types.
      if(_isEnclosed && (type == java.sql.Types.CHAR||type == java.sql.Types.VARCHAR||type == java.sql.Types.TIMESTAMP||
               type == java.sql.Types.NCHAR||type == java.sql.Types.NVARCHAR||
               type == java.sql.Types.LONGNVARCHAR||type == java.sql.Types.LONGVARCHAR))

              return ldr_leftEnc;

       return "";
  }
  
  private String getRightEnc(int type){
        if(_isEnclosed && (type == java.sql.Types.CHAR||type == java.sql.Types.VARCHAR||type == java.sql.Types.TIMESTAMP||
                 type == java.sql.Types.NCHAR||type == java.sql.Types.NVARCHAR||
                 type == java.sql.Types.LONGNVARCHAR||type == java.sql.Types.LONGVARCHAR))
              return ldr_rightEnc;
        
    return "";    
  }
  
  @Override
  public String cleanString(String val)
  {
    String tmp= "";
    for(int i = 0; i < val.length(); i++)
    {
      Character c = (Character)val.charAt(i);
        tmp=tmp+c;
    }
    return tmp;
  }

  /**
   * End of data for row.
   * @throws IOException 
   */     
  @Override

  public void endRow() throws IOException 
  {
      write(row.toString());      
      write(getLineTerminator());
     
      // Later rows only write data. The control file is complete after the first row.
      do_header = false;
      columnOutputted = false;
  }

   protected Object getValue(Object data, int type) {
        // When there is no data file, there is nowhere to put LOB files. The value becomes "null",
        // and the user is told once per export through a dialog on the event thread.
        if (getFileName() == null && (data instanceof Blob || data instanceof Clob)) {
            if (!blobClobWarning) {
                blobClobWarning = true;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        String MESSAGE = Messages.getString("LoaderFormatter.55");
                        String TITLE = Messages.getString("LoaderFormatter.0");
                        MessageDialog.information(Ide.getMainWindow(), MESSAGE, TITLE, null);
                    }
                });
            }
            // This "null" marker is what the control file's NULLIF clause treats as no data.
            return "null";
        }
        if (data instanceof Clob) {
            Clob value = (Clob) data;
            String fileName = "";
            boolean null_val= false;
            fileName = getNewFileName("ldr");
            _createdFiles.add(fileName);
            try {
                writeFile(fileName, value.getCharacterStream());
            } catch (SQLException e) {
                LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }

            if(null_val)
                return "null";

          // Only the bare file name is written into the data, so the LOB file is looked up
          // relative to the loader's working location.
          return new File(fileName).getName();
        } else if (data instanceof Blob) {
            Blob blob = (Blob) data;
            String file = "";
            BufferedOutputStream bos = null;
            InputStream input = null;
            boolean null_val= false;
            try {
                file = getNewFileName("ldr");
                input = blob.getBinaryStream();
                // A null stream yields the "null" marker, and no file is recorded for it.
                if (input != null) {
                    // The file is recorded before writing, so end() can add it to a zip archive
                    // even if writing fails partway.
                    _createdFiles.add(file);
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[4096];
                    int amtRead = 0;
                    while ((amtRead = input.read(buffer)) != -1)
                        bos.write(buffer, 0, amtRead);
                }
                else
                    null_val=true;
            } catch (FileNotFoundException e) {
                 LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            } catch (SQLException e) {
                 LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            } catch (IOException e) {
                 LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            } finally {
                if (bos != null)
                    try {
                        bos.close();
                    } catch (IOException e) {
                    }
                if (input != null)
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
            }
            if(null_val)
                return "null";
            return new File(file).getName();
        } else if (_isEnclosed && (type == java.sql.Types.CHAR || type == java.sql.Types.LONGNVARCHAR || type == java.sql.Types.LONGVARCHAR || type == java.sql.Types.NCHAR || type == java.sql.Types.NVARCHAR || type == java.sql.Types.VARCHAR)) {

            // Character values have their right enclosure doubled inside the text, so an embedded
            // enclosure character does not end the field early.
            return enclosureRightDouble(getResultsFormatterWrapper().getValue(data).toString());
        }
        return getResultsFormatterWrapper().getValue(data);
    }
   

/**
 * Picks a control file name (.ctl) next to the data file that does not exist yet.
 *
 * @return control file name
 */
    private String getNewControlFileName(){
        String fileName = getFileName();
        // For example, out.ldr gives out.ctl. If that exists, out_0.ctl, out_1.ctl and so on are
        // tried until a free name is found.
        int i = fileName.lastIndexOf(".");
        String baseName = null;
        if(i != -1){
            baseName = fileName.substring(0, i);
        }else{
            baseName = fileName;
        }
        String extension = null;
        extension = ".ctl";
        String name = baseName + extension;
        if(!new File(name).exists())
            return name;

        int index = 0;
        name = baseName + "_"+index + extension;
        while (new File(name).exists())
            name = baseName + "_" + (++index) + extension;
        return name;
    } 
    
    /**
     * For creating a new file to hold a lob, named after the data file plus a guid.
     *
     * @param extension file extension
     * @return file name
     */
    private String getNewFileName(String extension) {
        String fileName = getFileName();
        int i = fileName.lastIndexOf(".");
        String baseName = null;
        if (i != -1) {
            baseName = fileName.substring(0, i);
        } else {
            baseName = fileName;
        }
        String guid = null;
        // A GUID makes the LOB file name unique per value. For example, data.ldr gives
        // data{guid}_0.ldr.
        guid = GuidGen.toString(GuidGen.uuidCreate());
        // Any occurrence of the field delimiter is replaced, so the file name written into the
        // data cannot split a field.
        guid = guid.replaceAll("\\" + ldr_delim, "_");
        String name = null;
        int index = 0;
        name = baseName + guid + "_" + index + "." + extension;
        while (new File(name).exists())
            ++index;
        return name;
    }

    private void writeFile(String fileName, Reader r) {
        FileOutputStream fos = null;
        OutputStreamWriter out = null;
        BufferedWriter w = null;
        try {
            fos = new FileOutputStream(fileName);
            try {
               out = new OutputStreamWriter(fos, getEncode());
            } catch (UnsupportedEncodingException uee) {
                    LOGGER.log(Level.WARNING, uee.getStackTrace()[0].toString(), uee);
                    out = new OutputStreamWriter(fos);
            }
            w = new BufferedWriter(out);
            char[] buf = new char[4096];
            int amtRead = 0;
            while ((amtRead = r.read(buf)) != -1)
                w.write(buf, 0, amtRead);
        } catch (FileNotFoundException e) {
             LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        } catch (IOException e) {
             LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e1) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                }
            }
            // The reader is closed here too, so callers pass ownership of it to this method.
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e1) {
                }
            }
        }
    }
   /*
    * Writes the control file, or adds it and the lob files to the zip.
    */
    @Override
    public void end() throws IOException{ 
        // A fresh name is chosen, so an existing control file is never overwritten.
        String newFileName = getNewControlFileName();
        // Without a zip, the LOB files were already written next to the data file. Only the
        // control file needs writing.
        if (_zipper == null) {
            /*
             * The control file is held in memory while the .ldr file is written,
             * and is written to disk once at the end.
             */
            writeFile(newFileName, new StringReader(header.toString()));

        } else {
            _zipper.openEntry(newFileName);
            _zipper.writeEntryCharStream(new StringReader(header.toString()));
            // Each LOB file is copied into the archive and then removed from disk, so only the zip
            // remains.
            for(String fileName:_createdFiles){
                _zipper.writeFileEntry(fileName);
                //files are catelogued remove them
                new File(fileName).delete();
            }
        }
        // The list is reset so a later export does not add or delete these files again.
        _createdFiles = new ArrayList<String>();

    }
    
    @Override
    public Boolean getPromptForTable() {
         return true;
    }
    @Override
    public boolean isLineTerminatorSupported(){
        return true;
    }
    @Override
    public boolean isTableNameSupported(){
        return true;
    }
    @Override
    public boolean isDelimiterSupported(){
        return true;
    }    
    
    @Override
    public boolean isDelimiterConfigurable() {
        return true;
    }
    
    @Override
    public boolean isEnclosuresSupported(){
      return true;
    }
    
    @Override
    public String getLineTerminatorConfigKey() {
      return KEY_REC_TERM;  
    }

    @Override
    public String getDelimiterConfigKey() {
      return KEY_DELIMITER;  
    }

    @Override
    public String getEnclosuresConfigKey() {
      return KEY_ENCLOSURES;
    }
    
    @Override
    public String getEnclosureLeftConfigKey() {
      return KEY_ENCL_LEFT;
    }

    @Override
    public String getEnclosureRightConfigKey() {
      return KEY_ENCL_RIGHT;
    }
    
    @Override
    public boolean isEnclosureRightDoubleConfigurable(){
      return false;
    }

    @Override
    public String getEnclosureRightDoubleConfigKey() {
      return KEY_ENCL_RIGHT_DOUBLE;
    }
    public boolean allowLobs()
    {
        return true;
    }
    
    @Override    
    public boolean isTextEditorReadable(){
      return false;  
    } 
}
