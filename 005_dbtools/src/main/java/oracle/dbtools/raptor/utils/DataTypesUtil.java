/*
 * Turns database values from the Oracle JDBC driver into display strings, and also holds helpers
 * for temporary LOBs, JDBC type codes, data type strings and XML encoding detection. The central
 * four-argument stringValue dispatches on the runtime class of a value and recurses into
 * containers such as grid cells, arrays, records, lists and refs, cutting large text at a
 * character limit. Its public overloads differ in the default limit of 4000 and in whether errors
 * are logged and swallowed or thrown. Static maps built at class load translate OracleTypes codes
 * to names and back, and map upper-cased time zone IDs for getCalendar. The XML helpers read a
 * short leading buffer to find a byte order mark or an encoding declaration, then reset the stream
 * and decode the whole content with the chosen charset.
 */
package oracle.dbtools.raptor.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.dbtools.db.ResultSetFormatter;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.datatypes.DataTypeException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.objects.LargeDatum;
import oracle.dbtools.raptor.datatypes.objects.PLSQLRecord;
import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.nls.OraTIMESTAMPTZFormat;
import oracle.dbtools.raptor.nls.OracleNLSProvider;
import oracle.javatools.util.ModelUtil;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.BINARY_DOUBLE;
import oracle.sql.BINARY_FLOAT;
import oracle.sql.BLOB;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALDS;
import oracle.sql.INTERVALYM;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.RAW;
import oracle.sql.REF;
import oracle.sql.STRUCT;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;
import oracle.xdb.XMLType;

public class DataTypesUtil 
{

	/**
	 * Built once at class load from every ID the JVM knows, keyed by the upper-cased ID so
	 * getCalendar can match a region name whatever its case; if two IDs differ only in case, the
	 * later one overwrites the earlier.
	 */
	private static Map<String, TimeZone> timeZoneMap = 
		new HashMap<String, TimeZone>()
		{
			
			{
				String[] ids = TimeZone.getAvailableIDs();
				for ( String id : ids ) {
					TimeZone timeZone = TimeZone.getTimeZone( id );
					put( id.toUpperCase(), timeZone );
				}
			}
	};

	/**
	 * Extended types (large, binary and object values) are compared with ModelUtil.areEqual;
	 * everything else is rendered with no length limit and compared as text, so the result is true
	 * only when obj2 is a String equal to that rendering, and it is false whenever either side is
	 * null.
	 */
	public static boolean isEqual(Object obj1, Object obj2, Connection conn, int dataType)
	{
		if( isExtendedType(obj1, dataType ) )
		{
			return ModelUtil.areEqual(obj1, obj2);
		}
		else
		{
			if(obj1 != null && obj2 != null)
			{
				String str1 = stringValue(obj1, conn, Integer.MAX_VALUE);
				if(str1 != null)
				{
					return str1.equals(obj2);
				}
			}
			return false;
		}
	}

	public static String stringValueChecked(Object obj, Connection conn) throws SQLException, IOException
	{
		// Same as the three-argument form with the default limit of 4000 characters.
		return stringValueChecked(obj, conn, 4000);
	}

	public static String stringValueChecked(Object obj, Connection conn, int numChars) throws SQLException, IOException
	{
		// Passing errorAcceptable as false makes the branches that catch SQL, IO or data type
		// errors rethrow them instead of logging them.
		return stringValue(obj, conn, numChars, false);
	}

	/*
	 * Errors are logged and null is returned; use stringValueChecked to have them thrown.
	 */
	public static String stringValue(Object obj, Connection conn)
	{
		// Uses the default display limit of 4000 characters.
		return stringValue(obj, conn, 4000);
	}

	/*
	 * Errors are logged and null is returned; use stringValueChecked to have them thrown.
	 */
	public static String stringValue(Object obj, Connection conn, int numChars)
	{
		try
		{
			// Even with errorAcceptable true, SQLException and IOException can still escape from
			// branches that do not guard their calls (for example NLSUtils or STRUCT lookups), so
			// they are caught here as well.
			return stringValue(obj, conn, numChars, true);
		}
		catch( SQLException e )
		{
      // The log message is the top stack frame of the exception, a pattern repeated through the
      // class.
      Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
		}
		catch( IOException e )
		{
      Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
		}
		return null;
	}


	/**
	 * A numChars of Integer.MAX_VALUE means no limit, which also switches CLOBs to full reads and
	 * STRUCTs to full attribute rendering; any other value is passed down to nested values, CLOBs,
	 * Readers and DataValues as their character limit.
	 */
	@SuppressWarnings( "unchecked" )
	public static String stringValue(Object obj, Connection conn, int numChars, boolean errorAcceptable) throws SQLException, IOException
	{
		if(obj == null)
		{
			return null;
		}

		String s = null;
		if(obj instanceof RaptorGridCell)
		{
			// Grid cells are unwrapped and their data rendered with the same limit and error mode.
			return stringValue(((RaptorGridCell)obj).getCellData(), conn, numChars, errorAcceptable);
		}
		else
		if(obj instanceof Clob)
		{
			int length = 0;
			try
			{
				// With the limit in force only numChars characters are requested; for example
				// numChars 4000 on a 5000-character CLOB yields the first 4000 characters plus
				// "...".
				if( Integer.MAX_VALUE == numChars )
				{
					length = (int)((Clob)obj).length();
				}
				else
				{
					length = numChars;
				}
				s = (((Clob)obj).getSubString(1L, (int)length));
				// The ellipsis is added whenever the substring fills the requested length exactly,
				// and never in the unlimited case.
				if( s.length() == length && Integer.MAX_VALUE != numChars)
				{
					s = s + "...";
				}
			}
			catch(SQLException e)
			{
				if( !errorAcceptable )
				{
					throw e;
				}
        Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
			}
			
		} else if( obj instanceof Blob )
		{
			s = "(BLOB)"; 
		}
		else if( obj instanceof RAW ) 
		{
			s = (String) NLSUtils.getValue(conn, obj);
		}
		else if( obj instanceof BFILE )
		{
			s = "(BFILE)";
		}
		else if( obj instanceof TIMESTAMPTZ || obj instanceof TIMESTAMPLTZ || obj instanceof TIMESTAMP )
		{
			s = (String) NLSUtils.getValue(conn, obj);
		}
		else if( obj instanceof Timestamp )
		{
			  s = (String) NLSUtils.getValue(conn, obj);
		}
		else if( obj instanceof DATE )
		{
			// If NLS formatting throws NullPointerException, the raw DATE bytes are rendered by
			// the driver's own DATE.toString instead.
			try
			{
				s = (String) NLSUtils.getValue(conn, obj);
			}
			catch( NullPointerException e1 )
			{
				s = DATE.toString(((DATE)obj).toBytes());
			}
		}
		else if( obj instanceof Date )
		{
		  s = NLSUtils.format(conn, obj);
		}
		else if( obj instanceof NUMBER || obj instanceof BINARY_FLOAT || obj instanceof BINARY_DOUBLE )
		{
			try
			{
				// The fallback below casts to NUMBER and converts its raw bytes to BigDecimal
				// text; on a logged conversion error the result is "??".
				s = (String) NLSUtils.getValue(conn, obj);
			}
			catch( NullPointerException e )
			{
				NUMBER n = ((NUMBER)obj);

				try
				{
				  s = NUMBER.toBigDecimal(n.toBytes()).toString();
				} 
				catch( SQLException e1 )
				{
					if( !errorAcceptable )
					{
						throw e1;
					}
          Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
					s = "??";
				}
			}
		}
		else
		if(obj instanceof BigDecimal)
		{
			s = (String) NLSUtils.getValue(conn, obj);
		}
		else
		if(obj instanceof OPAQUE)
		{
			try
			{
				OPAQUE op = (OPAQUE)obj;
				// Non-XML OPAQUE values are shown as their trimmed SQL type name.
				s = op.getSQLTypeName().trim();
				
				if( s.equals( DataTypesUtil.getXMLSQLTypeName() ) )
				{
					try
					{
						// XMLType values are read through their CLOB character stream and rendered
						// by the Reader branch, so the same numChars limit applies; any failure
						// here is logged and the text "(XMLTYPE)" is shown instead.
						XMLType xml = XMLType.createXML(op);
						Reader clob = xml.getClobVal().getCharacterStream();
						try
						{
						  s = stringValue( clob, conn, numChars);
						}
						finally
						{
							try {
								// The stream is closed whatever happens, and errors from closing
								// are ignored so they cannot replace the rendered text.
								clob.close();
							} catch (Exception e) {
							}
						}
					}
					catch(Exception e)
					{
            Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
						s = "(XMLTYPE)";
					}
				}
			}
			catch(SQLException e)
			{
				if( !errorAcceptable )
				{
					throw e;
				}
        Logger.getLogger(DataTypesUtil.class.getName()).log( Level.INFO, e.getStackTrace()[0].toString(), e );
			}
		}  
		else if( obj instanceof STRUCT )
		{		
			// Only the unlimited case renders attributes; otherwise just the type name appears,
			// for example "[SCOTT.ADDR_T]".
			if( Integer.MAX_VALUE == numChars )
			{
				s = getStruct( obj, numChars );
			}
			else
			{
				s = "[" + ((STRUCT)obj).getSQLTypeName().trim() + "]";		
			}
		}
		else if( obj instanceof ARRAY )  
		{
			try
			{
				// Produces "TYPE(a,b,...)"; elements go through the three-argument stringValue, so
				// an element error is logged and shown as "null" rather than thrown, even in
				// checked mode.
				String name = ((ARRAY)obj).getSQLTypeName();
				s = name + "(";
				Datum[] arrArr = ((ARRAY)obj).getOracleArray();

				boolean first = true;
				for(Datum oo : arrArr)
				{
					s += (first ? "" : ",") + stringValue(oo, conn, numChars);
					first = false;
				}
				s += ")";
			}
			catch(SQLException e)
			{
				if( !errorAcceptable )
				{
					throw e;
				}
        Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
			}
		}
		else
		if(obj instanceof ResultSet)
		{			
			ResultSetFormatter rsf = new ResultSetFormatter();	
			StringBuffer buffer = new StringBuffer();
			try
			{
				// The result set is formatted as SQL*Plus-style text into the buffer; after a
				// logged error, whatever was written before the failure is still returned.
				rsf.rset2sqlplus((ResultSet)obj, conn, buffer);
			}
			catch(IOException e)
			{
				if( !errorAcceptable )
				{
					throw e;
				}
        Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
			}
			catch(SQLException e)
			{
				if( !errorAcceptable )
				{
					throw e;
				}
        Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
			}
			s = buffer.toString();
		}
		else
		if ( obj instanceof PLSQLRecord) // needs to be above List
		{			
			// A record is rendered as "<v1,v2,...>" with each field rendered recursively.
			List<Object> p = (List<Object>) obj;
			StringBuffer buffer = new StringBuffer();
			buffer.append("<");
			int i = 0;
			for (Object x : p) {
				buffer.append(i++>0 ? "," : "");
				buffer.append(stringValue(x, conn, numChars));
			}
			buffer.append(">");
			s = buffer.toString();
		}
		else
		if( obj instanceof DataValue ) 
		{
			try
			{
			  s = ((DataValue)obj).getStringValue(numChars).toString();
			}
			catch (DataTypeException e)
			{
				if( !errorAcceptable )
				{
					throw e;
				}
        Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
			}
		}
		else
		if( obj instanceof LargeDatum )
		{
			try 
			{
				s = ((LargeDatum)obj).getStringValue(StringType.DEFAULT, numChars).toString();
			}
			catch (DataTypeException e)
			{
				if( !errorAcceptable )
				{
					throw e;
				}
        Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
			}
		}
		else 
		if(obj instanceof List) // first row holds the attribute names, the following rows the values
		{
			// Row 0 supplies names only; for names [A,B] and one value row [1,2] the trace is "{",
			// then "<A=1,B=2," with the last comma removed, then ">," and "}", giving
			// "{<A=1,B=2>,}". An empty list makes p.get(0) throw IndexOutOfBoundsException.
			StringBuffer buffer = new StringBuffer();
			buffer.append("{");
			List<List<Object>> p = (List<List<Object>>) obj;
			int j = 0;
			List<Object> attributes = (List<Object>) p.get(0);
			for (List<Object> x : p) {
				if( j > 0 )
				{
					buffer.append("<");
					int i = 0;
					for (Object y : x) 
					{
						buffer.append(attributes.get( i ) + "=" + stringValue(y, conn, numChars) + ",");
						i++;
					}
					buffer.deleteCharAt(buffer.length()-1);
					buffer.append(">,");
				}
				j++;
			}
			
			buffer.append("}");
			s = buffer.toString();
		}
		else
		if(obj instanceof REF)
		{
			try
			{
				// The reference is dereferenced and its target rendered; in this branch a logged
				// error leaves the result null.
				return stringValue(((REF)obj).getValue(), conn, numChars, errorAcceptable);
			}
			catch( SQLException e )
			{
				if( errorAcceptable )
          Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
				else
					throw e;
			}
		}
		else
		if( obj instanceof Datum &&
			!(obj instanceof INTERVALDS) &&
			!(obj instanceof INTERVALYM) )
		{
			try
			{
				// Generic driver values use their own string form, with empty LOB markers such as
				// "CLOB()" shortened to "CLOB"; interval values are excluded here and reach
				// obj.toString() below instead.
				s = ((Datum)obj).stringValue();
				s = ( s.equals("CLOB()") || s.equals("BLOB()") || s.equals("NCLOB()") ? s.replace("()", "") : s );
			}
			catch( SQLException e1 )
 			{
				if( !errorAcceptable )
				{
					throw e1;
				}
        Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e1.getStackTrace()[0].toString(), e1 );
 			}
		}
	    else if(obj instanceof byte[])
	    {
	      s = "(BINARY DATA)";
	    }
	    else if(obj instanceof Reader)
	    {
	      Writer buffer = new StringWriter();      
	      // At most numChars characters are copied from the Reader, which is left open for the
	      // caller.
	      DataTypesUtil.copyData((Reader)obj, buffer, numChars);
	      s = buffer.toString();
	    }
		else
		{
			s = obj.toString();
		}

		return s;
	}

	/**
	 * Called only with numChars set to Integer.MAX_VALUE, in which case the length check in the
	 * loop never stops it early. Nested STRUCTs recurse, BigDecimal values appear bare, nulls as
	 * NULL and anything else in single quotes; for example attributes 1, "x" and null of type P
	 * give "P(1,'x',NULL)".
	 */
	private static String getStruct(Object obj, int numChars)
	{
		String s = "";

		try
		{
			Object[] attr = ((STRUCT)obj).getAttributes();
			String parent = ((STRUCT)obj).getSQLTypeName();
			StringBuilder s2 = new StringBuilder( parent + "(" );
			int ind = -1;

			for( int i = 0; i < attr.length && s2.length() <= numChars; i++ )
			{
				if( attr[i] instanceof STRUCT )
				{
					s2.append( getStruct(attr[i], numChars) + "," );
				}
				else if( attr[i] instanceof ARRAY )
				{
					String type = ((ARRAY)attr[i]).getSQLTypeName();
					// Array elements that are neither STRUCT nor BigDecimal fall into the
					// ClassCastException handler and are appended through their toString.
					Object[] arr = (Object[])((ARRAY)attr[i]).getArray();
					int len = ((ARRAY)attr[i]).length();
					s2.append( type + "(");

					for( int j = 0; j < len; j++ )
					{
						if( arr[j] instanceof STRUCT )
						{
							s2.append( getStruct(arr[j], numChars) + "," );
						}
						else
						{
							try
							{
								BigDecimal num = (BigDecimal)arr[j];
								s2.append( num + "," );
							} catch ( ClassCastException e )
							{
								s2.append( arr[j] + "," );
							}							
						}
					}

					// Removes the comma after the last array element before the closing bracket is
					// added.
					ind = s2.lastIndexOf( "," );
					if( ind > -1 )
					{
						s2.deleteCharAt( ind );
					}

					s2 = s2.append("),");
				}
				else if( attr[i] instanceof BigDecimal )
				{
					s2.append(attr[i] + ",");
				}
				else
				{
					if( attr[i] == null )
						s2.append("NULL,");
					else
						s2.append("'" + attr[i] + "',");
				}
			}
			// Removes the trailing comma left by the last attribute; an SQLException at any point
			// is logged and an empty string is returned.
			ind = s2.lastIndexOf( "," );
			if( ind > -1 )
			{
				s2.deleteCharAt( ind );
			}
			s2.append(")");
			s = s2.toString();
		}
		catch( SQLException e )
		{	
      Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
		}

		return s;
	}


	public static boolean isExtendedType( Object obj, int dt )
	{
		// The codes are the ones canAutoFilter labels BFILE, BLOB, OPAQUE, ARRAY and CURSOR; a
		// match on either the object class or the type code is enough.
		if( obj instanceof ExtendedType
				|| obj instanceof BFILE
				|| obj instanceof Blob
				|| dt == -13
				|| dt == 2004
				|| dt == 2007
				|| dt == 2003
				|| dt == -10 )
			return true;
		else 
			return false;
	}
	
	public static boolean isXMLType( Object obj ) {
		try {
			// Anything that is not OPAQUE is not XML; an OPAQUE counts only if its untrimmed SQL
			// type name equals "SYS.XMLTYPE" exactly.
			return obj instanceof OPAQUE ? getXMLSQLTypeName().equals(((OPAQUE) obj).getSQLTypeName()) : false;
		} catch (SQLException e) {
			Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
			return false;
		}
	}

	public static String getXMLSQLTypeName() {
		return "SYS.XMLTYPE";
	}


	public static String getEmptyExtendedType( Object obj, int dt )
	{
		// Gives the SQL literal that stands for an empty value of the type: an empty BLOB
		// constructor, a BFILE locator with blank directory and name, or NULL for anything else.
		if( obj instanceof Blob || dt == 2004 )
			return "empty_blob()";
		else if( obj instanceof BFILE || dt == -13 )
			return "bfilename(' ',' ')";
		else 
			return "NULL";
	}
	
	public static String getJdbcTypeName(int type)
	{
		// Returns the OracleTypes constant name for a code, or null if no constant has that value.
		return dataTypesMap.get(new Integer(type));
	}
	

	public static Integer getJdbcTypeCode(String type)
	{
		// Lookup is by exact, case-sensitive constant name; unknown names give null.
		return dataTypesMap2.get(type);
	}
	
	@SuppressWarnings( "serial" )
	static Map<Integer, String> dataTypesMap = 
		new HashMap<Integer, String>()
		{
			{
				// Reads every public static field of OracleTypes; fields whose value is not an
				// Integer raise ClassCastException and are skipped. When several constants share a
				// code, the name kept is the last one put, which depends on the order getFields
				// returns.
				Field[] fields = OracleTypes.class.getFields();

				for ( int i=0; i<fields.length; i++ )
				{
					try
					{
						String name = fields[i].getName();
						put((Integer) fields[i].get(null), name);
					}
					catch ( IllegalAccessException e )
					{
						continue;
					}
					catch ( ClassCastException e )
					{
						continue;
					}
				}
			}
		};

	@SuppressWarnings( "serial" )
	static Map<String, Integer> dataTypesMap2 = 
			new HashMap<String, Integer>()
			{
				{
					// The reverse of dataTypesMap, built the same way; here no two names collide,
					// so every Integer constant appears.
					Field[] fields = OracleTypes.class.getFields();

					for ( int i=0; i<fields.length; i++ )
					{
						try
						{
							put(fields[i].getName(), (Integer) fields[i].get(null));
						}
						catch ( IllegalAccessException e )
						{
							continue;
						}
						catch ( ClassCastException e )
						{
							continue;
						}
					}
				}
		};

	public static void main( String[] args ) {
	}


	public static boolean canDuplicate( Object obj, int dt )
	{
		// Structured, binary, BLOB, ROWID and array values cannot be turned into an editable copy;
		// a match on either the object class or the type code excludes the value.
		if( obj instanceof STRUCT // Struct
				|| dt == java.sql.Types.STRUCT // Struct
				|| obj instanceof RAW // Raw
				|| dt == java.sql.Types.LONGVARBINARY // Raw
				|| dt == java.sql.Types.BINARY
				|| dt == java.sql.Types.VARBINARY

				|| obj instanceof Blob // Blob
				|| dt == java.sql.Types.BLOB // Blob
				|| dt == java.sql.Types.ROWID
				|| obj instanceof ARRAY
				|| dt == java.sql.Types.ARRAY )
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public static CLOB getCLOB(String str, Connection conn) throws SQLException
	{
		CLOB c = null;
		try
		{
			// A failure after this point frees the temporary CLOB before rethrowing, wrapping
			// non-SQL errors in SQLException; on success the open-write-close sequence leaves the
			// caller owning a CLOB with the whole string.
			c = getTemporaryCLOB( conn );
			c.open( CLOB.MODE_READWRITE );
			Writer writer = c.setCharacterStream(0L);
			writer.write(str);
			writer.flush();
			writer.close();
			c.close();
		}
		catch(SQLException e) 
		{
			c.freeTemporary();
      Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
			throw e;
		}
		catch(Exception e) 
		{
			c.freeTemporary();
      Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
			throw new SQLException(e);
		}
		return c;
	}

	public static CLOB getTemporaryCLOB(Connection conn) throws SQLException
	{
		// Cached, session-duration temporary LOB: it lives until freed or until the session ends,
		// so the caller is responsible for freeing it.
		CLOB c = CLOB.createTemporary( conn, true, CLOB.DURATION_SESSION ); // Note - careful with this as it will be needed for 'session duration' which means discarding would be nice

    return c;
	}

	public static BLOB getTemporaryBLOB(Connection conn) throws SQLException
	{
		// Same lifetime rules as getTemporaryCLOB, for binary data.
		BLOB c = BLOB.createTemporary( conn, true, BLOB.DURATION_SESSION ); // Note - careful with this as it will be needed for 'session duration' which means discarding would be nice

    return c;
	}
	
	public static CLOB getCLOB(Reader str, Connection conn) throws SQLException, IOException
	{		
		CLOB c = getTemporaryCLOB( conn );
		
		// True while the temporary CLOB must be freed on exit; it becomes false only after the
		// copy and flush succeed.
		boolean activeTempStorage = true;		
			
		try 
		{  
			c.open(CLOB.MODE_READWRITE);
			try
			{
				Writer w = c.setCharacterStream(0L);
				try
				{
				  copyData(str, w);
				  w.flush();
				  activeTempStorage = false;
				} 
				finally
				{
					try
					{
						w.close();
					}
					catch ( IOException e)
					{
						// A close failure after a successful copy marks the CLOB for freeing and
						// is rethrown; after an earlier failure it is only logged so the first
						// exception is the one that propagates.
						if( !activeTempStorage )
						{
							activeTempStorage = true;
							throw e;
						}
	          Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
					}
				}
			}
			finally
			{
				try
				{
					c.close();
				}
				catch ( SQLException e)
				{
					// Same rule for closing the CLOB itself: rethrow after success, log after an
					// earlier failure.
					if( !activeTempStorage )
					{
						activeTempStorage = true;
						throw e;
					}
          Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
				}
			}
		} finally 
		{
			// Frees the temporary CLOB on any failure path, so a CLOB is returned only when it was
			// fully written and closed.
			if(activeTempStorage)
			{
				try
				{
					c.freeTemporary();
				}
				catch ( SQLException e)
				{
          Logger.getLogger(DataTypesUtil.class.getName()).log( Level.WARNING, e.getStackTrace()[0].toString(), e );
				}
			}
		}

		return c;
	}

	public static void copyData(Reader r, Writer w) throws IOException
	{
		// Copies in 2048-character chunks until the Reader reports end of input; neither side is
		// closed.
		char buf[] = new char[2048];
		int c = r.read(buf);
		while(c != -1)
		{
			w.write(buf, 0, c);
			c = r.read(buf);
		}
	}
	
	// A negative maxNumChars copies everything
	public static void copyData(Reader r, Writer w, int maxNumChars) throws IOException
	{
		if ( maxNumChars >= 0 )
		{
			// Copies one character at a time up to the limit; for example a limit of 3 on "abcdef"
			// writes "abc", and a limit of 0 writes nothing.
			int c = 0, numChars=0;
			while ((maxNumChars == -1 || numChars < maxNumChars) && (c = r.read()) != -1)
			{
				w.write((char)c);
				numChars++;
			}
		} 
		else
		{
			copyData(r, w);
		}
	}


	public static Object getDuplicate( Object obj, Connection conn, int dt ) throws SQLException
	{
		if( canDuplicate(obj, dt) )
		{
			// CLOB values are duplicated as their full text; a value typed as CLOB that is not a
			// Clob object is returned unchanged, and null or an empty string becomes "".
			if(obj instanceof Clob || dt == java.sql.Types.CLOB )
			{
				if(obj == null || obj.equals(""))
				{
					return "";
				}
				else
				{
					if(obj instanceof Clob )
					{
						return ((Clob )obj).getSubString(1L, (int)((Clob )obj).length());
					}
					else
					{
						return obj;
					}
				}
			}
			else
			{
				// Any other duplicable value becomes its display string at the default
				// 4000-character limit, which is null on error.
				return stringValue(obj, conn);
			}
		}
		else
		{
			return null;
		}
	}
	
	public static String stripDataTypeStringConstraints(String ret)
	{
		// Repeats while a bracketed group without nested brackets remains, so a type like
		// "VARCHAR2(20)" loses its constraint before being reformatted.
		if (ret != null)
		{
			// Only innermost groups match, so nesting takes several passes: "A(B(1))" becomes "A(B
			// )" and then "A ", which reformatting trims to "A".
			Pattern pattern = Pattern.compile("[(][^()]*[)]");
			Matcher matcher = pattern.matcher(ret);
			while (matcher.find())
			{
				ret = matcher.replaceAll(" ");
				matcher = pattern.matcher(ret);
			}
			ret = reformatDataTypeString(ret);
		}
		return ret;
	}

	public static String reformatDataTypeString(String ret)
	{
		if (ret != null)
		{
			// Normalises spacing around brackets and commas; for "NUMBER ( 10 , 2 )" the steps
			// give "NUMBER(10 , 2 )", then "NUMBER(10,2 )", then "NUMBER(10,2) ", and the last
			// step trims it to "NUMBER(10,2)".
			Pattern pattern = Pattern.compile("[\\s]*[(][\\s]*");
			Matcher matcher = pattern.matcher(ret);
			ret = matcher.replaceAll("(");

			pattern = Pattern.compile("[\\s]*[,][\\s]*");
			matcher = pattern.matcher(ret);
			ret = matcher.replaceAll(",");

			pattern = Pattern.compile("[\\s]*[)]");
			matcher = pattern.matcher(ret);
			// A space is put after every closing bracket so text that follows stays separated; the
			// whitespace collapse and trims below remove any surplus.
			ret = matcher.replaceAll(") ");

			pattern = Pattern.compile("[\\s]+");
			matcher = pattern.matcher(ret);
			ret = matcher.replaceAll(" ");

			pattern = Pattern.compile("^[ ]");
			matcher = pattern.matcher(ret);
			ret = matcher.replaceAll("");

			pattern = Pattern.compile("[ ]$");
			matcher = pattern.matcher(ret);
			ret = matcher.replaceAll("");
		}
		return ret;
	}

	public static boolean canAutoFilter(int type)
	{
		// Large object, long, binary, cursor and object types cannot be auto-filtered; every other
		// code can.
		switch(type)
		{
			case -16: // OracleTypes.LONGNVARCHAR	    
			case -13: // OracleTypes.BFILE	
			case -10: // OracleTypes.CURSOR		    
			case  -4: // OracleTypes.LONGVARBINARY		  
			case  -3: // OracleTypes.VARBINARY		    
      case  -2: // OracleTypes.BINARY	 
			case  -1: // OracleTypes.LONGVARCHAR		   
      case  1111: // OracleTypes.OTHER	    
      case  2000: // OracleTypes.JAVA_OBJECT		   
      case  2002: // OracleTypes.STRUCT		
      case  2003: // OracleTypes.ARRAY  			  
      case  2004: // OracleTypes.BLOB		    
      case  2005: // OracleTypes.CLOB	 		
      case  2007: // OracleTypes.OPAQUE			   
      case  2008: // OracleTypes.JAVA_STRUCT  			    
      case  2011: // OracleTypes.NCLOB		      
      return false;

			default:
				// autoFilter works
				return true;
		}
	}

	public static boolean isNull(Object cellData) {
		// Null, or text (CharSequence or driver CHAR) whose string form is empty, counts as null;
		// any other object, even one whose toString is empty, does not.
		return cellData == null || (cellData instanceof CharSequence || cellData instanceof CHAR) && "".equals(cellData.toString());
	}
	
	public static boolean isDateOrTime(int type) {
		
		// Only plain DATE, TIME and TIMESTAMP codes qualify; time zone timestamp codes fall to the
		// default and give false.
		switch (type) {
		case OracleTypes.DATE:
		case OracleTypes.TIME:
		case OracleTypes.TIMESTAMP:
			return true;
		default:
			return false;
		}
	}
	
    /**
     * Returns null for a null value; otherwise a calendar in the value's region time zone when
     * that name is known to the JVM (default zone if not), set to the value's date.
     */
    public  static Calendar getCalendar( Connection connection, TIMESTAMPTZ cellValue ) throws SQLException
    {
        Calendar calendar = null;
        if ( cellValue != null )
        {
        	calendar = Calendar.getInstance();
	        OraTIMESTAMPTZFormat timestampFormat = 
				( (OracleNLSProvider) NLSProvider.getProvider( connection ) )
				.getOraTIMESTAMPTZFormat();
	        try
	        {
				// The "TZR" pattern makes the format produce only the region name, which is
				// upper-cased to match timeZoneMap keys; a ParseException is ignored and the
				// calendar keeps its default zone.
				timestampFormat.applyPattern("TZR");  
				String tzName = timestampFormat.format( cellValue );
				TimeZone ourTimeZone = timeZoneMap.get(tzName.toUpperCase());
				if(ourTimeZone != null) {
					calendar.setTimeZone(ourTimeZone);
				} 
	        }
	        catch( ParseException e ) 
	        {}
			
			// The instant is set after the zone so the calendar fields are computed in the value's
			// own zone.
			Date date = cellValue.dateValue( connection );
			if ( date != null )
				calendar.setTime( date );
        }
        
        return calendar;
    }

    // Takes a reader, detects the encoding from the XML declaration (UTF-8 if none is found) and returns the content as bytes in that encoding
    public static InputStream getXMLAsBytes( Reader xml ) throws XMLStreamException, IOException, UnsupportedEncodingException
    {
    	return getXMLAsBytes( xml, "UTF-8" );
    }

    // Takes a reader, detects the encoding from the XML declaration (the given defaultEncoding if none is found) and returns the content as bytes in that encoding
    public static InputStream getXMLAsBytes( Reader xml, String defaultEncoding ) throws XMLStreamException, IOException, UnsupportedEncodingException
    {
    	final int BUFFER_SIZE = 200;
    	final BufferedReader buffered = new BufferedReader( xml );
    	// Only the first 200 characters are handed to the parse, so the reset stays valid.
    	buffered.mark( BUFFER_SIZE );
    	final char[] data = new char[BUFFER_SIZE];
    	// A return of -1 at end of input is clamped to 0 by Math.max, which hands the parse an
    	// empty buffer.
    	int numRead = buffered.read( data, 0, BUFFER_SIZE );
    	String xmlCharset = getEncodingNameFromPI( new CharArrayReader( data, 0, Math.max( numRead, 0 ) ) ); // try to read encoding from XMLDecl

    	// if not one then use default
    	if ( xmlCharset == null )
    		xmlCharset = defaultEncoding;
    	// Rewinds to the first character so the returned stream encodes the whole document,
    	// declaration included.
    	buffered.reset();

		// If no declaration is found and the default is null, the charset-less ReaderInputStream
		// constructor is used.
		return xmlCharset!=null ? new ReaderInputStream( buffered, xmlCharset ) : new ReaderInputStream( buffered );
    }

    // Takes a byte stream, detects the encoding from the BOM or the opening XML declaration and writes the characters of the document to the writer. Returns false if no encoding could be determined.
    public static boolean getXMLAsCharacters( InputStream xml, Writer writableReader ) throws XMLStreamException, IOException, UnsupportedEncodingException
    {
    	return getXMLAsCharacters( xml, writableReader, -1 );
    }

    // Takes a byte stream, detects the encoding from the BOM or the opening XML declaration and writes at most maxSize characters of the document to the writer. Returns false if no encoding could be determined.
    public static boolean getXMLAsCharacters( InputStream xml, Writer writableReader, int maxSize ) throws XMLStreamException, IOException, UnsupportedEncodingException
    {
    	return getXMLAsCharacters( xml, writableReader, maxSize, null );
    }

    // Takes a byte stream, detects the encoding from the BOM or the opening XML declaration (the given defaultEncoding if none is found) and writes the characters of the document to the writer.
    public static boolean getXMLAsCharacters( InputStream xml, Writer writableReader, String defaultEncoding ) throws XMLStreamException, IOException, UnsupportedEncodingException
    {
    	return getXMLAsCharacters( xml, writableReader, -1, defaultEncoding );
    }

    // Takes a byte stream, detects the encoding from the BOM or the opening XML declaration (the given defaultEncoding if none is found) and writes at most maxSize characters of the document to the writer.
    public static boolean getXMLAsCharacters( InputStream xml, Writer writableReader, int maxSize, String defaultEncoding ) throws XMLStreamException, IOException, UnsupportedEncodingException
    {
    	final int BUFFER_SIZE = 200;
		final byte[] data = new byte[BUFFER_SIZE];
		final int[] amount = new int[]{ 0 };
    	final BufferedInputStream buffered = new BufferedInputStream( xml );
    	buffered.mark( BUFFER_SIZE );
    	// The leading bytes are read into a private buffer so detection never consumes the real
    	// stream, which is marked and reset below.
    	int numRead = buffered.read( data, 0, BUFFER_SIZE - 5 ); // get most of the leading section
    	final ByteArrayInputStream bais = new ByteArrayInputStream( data, 0, numRead );
    	final BufferedInputStream temp = new BufferedInputStream( bais );
    	// Marked with the full buffer length because detectedEncodingName wraps temp in its own
    	// buffer, which may read past the first four bytes, and the reset must still return to
    	// byte 0.
    	temp.mark( numRead );

    	String charsetName = detectedEncodingName( temp, amount ); // detect from the BOM

    	temp.reset();
    	// The declaration is parsed from the same leading bytes, BOM included.
    	String xmlCharset = getEncodingNameFromPI( temp ); // try to read encoding from XMLDecl

    	// if one read-back then override as the declaration wins in XML
    	final boolean xMLCharsetLookedUp = xmlCharset != null;
    	if ( xMLCharsetLookedUp )
    		charsetName = xmlCharset;

    	// if not one then use default
    	if ( charsetName == null && defaultEncoding != null )
    		charsetName = defaultEncoding;
    	if ( charsetName != null ) {
			buffered.reset(); // reset back to the first byte
			// amount[0] is set only when a byte order mark is found, so the mark is skipped before
			// decoding and otherwise decoding starts at byte 0; for example a UTF-8 mark gives a
			// skip of 3.
			buffered.skip( amount[0] );

			final InputStreamReader stream = new InputStreamReader( buffered, charsetName );
	    	// maxSize is passed to copyData, where -1 copies everything and any other non-negative
	    	// value caps the character count.
	    	copyData( stream, writableReader, maxSize );
	    	return true;
    	}
    	return false;
    }

    public static String getEncodingNameFromPI( Reader xml ) throws XMLStreamException, IOException {
		// The characters are re-encoded as UTF-8 bytes so the StAX factory, which is given a byte
		// stream, can read the declaration.
		final ReaderInputStream byteStream = new ReaderInputStream( xml, "UTF-8" );

		final XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader( byteStream );
		// Only the reader's creation is needed; the result is whatever getEncoding reports, or
		// null, and neither the reader nor the stream is closed.
		final String xmlCharset = reader.getEncoding(); // detect encoding from XMLDecl
		return xmlCharset;   	
    }

    public static String getEncodingNameFromPI( InputStream xml ) throws XMLStreamException, IOException {
    	// Same as the Reader form but reads the bytes as given.
    	final XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader( xml );
		final String xmlCharset = reader.getEncoding(); // detect encoding from XMLDecl
		return xmlCharset;   	
    }
    
    public static String detectedEncodingName( InputStream data, int[] amount ) throws IOException {
    	final int BUFFER_SIZE = 4;
		final byte[] temp = new byte[BUFFER_SIZE];
		InputStream unusedStream = null;
    	final BufferedInputStream buffered = new BufferedInputStream( data );
    	buffered.mark( BUFFER_SIZE );
    	// An empty stream gives -1 here, and both checks below then return null.
    	int bytes = buffered.read( temp, 0, BUFFER_SIZE );

    	// try for BOM
    	String charset = detectEncodingNameFromBOM( temp, bytes, amount );

    	// else try for 4 char heuristic
    	if ( charset == null )
    		charset = detectEncodingNameFromPIMarker( temp, bytes ); // detect encoding from XMLDecl

    	return charset;   	
    }

    // Detects the encoding from a byte order mark; amount[0] receives the number of bytes to skip
    public static String detectEncodingNameFromBOM( byte[] data, int len, int[] amount )
    {
    	// With only three bytes available, only the UTF-8 mark can match. Expects amount to have
    	// at least one element; it is written only when a mark is found.
    	if (len >= 3) {
    		int b0 = data[0] & 0xFF;
    		int b1 = data[1] & 0xFF;
            int b2 = data[2] & 0xFF;
            if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
            	amount[0] = 3;
                return "UTF-8";
            }
   		
            if (len >= 4) {
            	int b3 = data[3] & 0xFF;
            	// The UCS-4 patterns are tested before the UTF-16 ones because both share leading
            	// bytes; for example FF FE 00 00 is UCS-4 with four bytes skipped, while FF FE
            	// followed by other bytes is UTF-16LE with two.
            	if (b0 == 0x00 && b1 == 0x00 && (b2 == 0xFE && b3 == 0xFF || b2 == 0xFF && b3 == 0xFE)) {
            		amount[0] = 4;
                    return "ISO-10646-UCS-4";
                } else if (b0 == 0xFE && b1 == 0xFF) {
                	// Four bytes are skipped for a UCS-4 mark, two for a UTF-16 BOM.
                	amount[0] = (b2 == 0x0 && b3 == 0x0) ? 4 : 2;
	                if (b2 == 0x0 && b3 == 0x0)
	                    return "ISO-10646-UCS-4";
	                else                   
	                    return "UTF-16BE";    		
	            } 
            	else if (b0 == 0xFF && b1 == 0xFE) {
	                amount[0] = (b2 == 0x0 && b3 == 0x0) ? 4 : 2;
	                if (b2 == 0x0 && b3 == 0x0)
	                    return "ISO-10646-UCS-4";
	                else
	                    return "UTF-16LE";
	            }
            }
        }
    	return null;
    }
    
    public static String detectEncodingNameFromPIMarker( byte[] data, int len ) {
    	// Without a byte order mark, the first four bytes are compared against fixed patterns for
    	// the start of an XML declaration in each encoding family; the first match wins, and fewer
    	// than four bytes or no match gives null.
    	if (len >= 4) {
    		int b0 = data[0] & 0xFF;
    		int b1 = data[1] & 0xFF;
            int b2 = data[2] & 0xFF;
            int b3 = data[3] & 0xFF;
            if ((b0 == 0x00 && b1 == 0x00 && b2 == 0x00 && b3 == 0x3C) ||
            		    (b0 == 0x3C && b1 == 0x00 && b2 == 0x00 && b3 == 0x00) ||
            		    (b0 == 0x00 && b1 == 0x00 && b2 == 0x3C && b3 == 0x00) ||
            		    (b0 == 0x00 && b1 == 0x3C && b2 == 0x00 && b3 == 0x00) ) {
            		    return "ISO-10646-UCS-4";

            }

            if ((b0 == 0x00 && b1 == 0x3C && b2 == 0x00 && b3 == 0x3F)) {
            		    return "UTF-16BE";
            }

            if ((b0 == 0x3C && b1 == 0x00 && b2 == 0x3F && b3 == 0x00)) {
            		    return "UTF-16LE";
            }

            if ((b0 == 0x4C && b1 == 0x6F && b2 == 0xA7 && b3 == 0x94)) {
            		    return "CP037";
            }

            if (( b0 == 0x3C && b1 == 0x3F && b2 == 0x78 && b3 == 0x6D)) {
            		    return "US-ASCII";
            }
    	}
    	
    	return null;
    }
}
