/*
 * Formatting and parsing helpers for dates, times and time zones: factories for SimpleDateFormat
 * patterns, parsers for timestamp strings with long fractional seconds, converters between
 * Calendar, XMLGregorianCalendar and display strings, and a decoder for the zone bytes of a
 * database timestamp-with-zone value. The fixed GMT offset zones are built once on first use and
 * kept in two static collections that the lookup methods share.
 */
package oracle.dmt.dataminer.utils;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import oracle.sql.ZONEIDMAP;

public class TimeUtils
{
    /**
     * Loaded from the resource bundle; used both to build the offset zone IDs and as the marker
     * that removeGMT strips.
     */
    public static String GMT = UtilsLrb.get("GMT");
    
    private static String NO_ZONE_FORMAT_SHORT = "yyyy-MM-dd HH:mm:ss"; 
    /**
     * Nine S letters let the pattern print nanosecond-width fractions; when parsing,
     * SimpleDateFormat reads the digits present as milliseconds.
     */
    private static String NO_ZONE_FORMAT = "dd.MM.yyyy HH:mm:ss.SSSSSSSSS";
    private static String ZONE_FORMAT_SHORT_GMT = "yyyy-MM-dd HH:mm:ss z";

    public static SimpleDateFormat getShortSimpleDateFormat()
    {
        // Each getter returns a new instance, so callers never share one SimpleDateFormat.
        return new SimpleDateFormat(NO_ZONE_FORMAT_SHORT, Locale.getDefault());

    }
    
    public static SimpleDateFormat getShortSimpleDateFormatRFC()
    {
        return new SimpleDateFormat(NO_ZONE_FORMAT_SHORT, Locale.getDefault());

    }

    public static SimpleDateFormat getShortSimpleDateFormatZone()
    {
        return new SimpleDateFormat(ZONE_FORMAT_SHORT_GMT, Locale.getDefault());
    }

    public static SimpleDateFormat getShortSimpleDateFormatZoneRFC()
    {
        return new SimpleDateFormat(ZONE_FORMAT_SHORT_GMT, Locale.getDefault());
    }    
    
    public static SimpleDateFormat getExplorerNodeFormatTimestampTimeZone()
    {
        return new SimpleDateFormat("yy-MMM-dd HH:mm:ss.SSSSSS a z", Locale.getDefault());
    }
    
    public static SimpleDateFormat getExplorerNodeTimestampFormat()
    {        
        return new SimpleDateFormat("yy-MMM-dd HH:mm:ss.SSSSSS a", Locale.getDefault());
    }
    
    public static SimpleDateFormat getExplorerNodeDateFormat()
    {
        return new SimpleDateFormat("yy-MMM-dd", Locale.getDefault());
    }
    
    public static String getTimeStamp()
    {
        Calendar calendar = Calendar.getInstance();
        // DateFormat.getInstance uses the SHORT date and time styles of the default locale.
        return DateFormat.getInstance().format(calendar.getTime());
    }
    
    
    public static Date toDate1(String str)
    {
        // The last '.' must start a fractional part with at least three following characters;
        // otherwise substring throws.
        int index = str.lastIndexOf(".");
        String str1 = str.substring(0,index);
        // Keeps the dot and three fraction digits, which the format reads as milliseconds; any
        // remaining digits are dropped and only the text from the next space onward, if any, is
        // appended.
        String str2 = str.substring(index, index+4);
        str = str.substring(index);
        
        // Colons are removed from the trailing text, so ".123456789 +05:30" becomes ".123 +0530";
        // with NO_ZONE_FORMAT the parse stops after the fraction, so this tail has no effect here,
        // and parse returns null rather than throwing on a mismatch.
        String str3 = str.indexOf(" ") < 0 ? "" : str.substring(str.indexOf(" ")).replace(":", "");
        String newStr = str1+str2+str3;
        
        SimpleDateFormat format = new SimpleDateFormat(NO_ZONE_FORMAT, Locale.getDefault());
        
        return format.parse(newStr, new ParsePosition(0));
    }
    
    public static Date toDate2(String str)
    {
        // Same trimming as toDate1, but here the pattern ends in "a Z", so a tail " AM +05:30"
        // becomes " AM +0530", the colon-free offset form that Z reads.
        int index = str.lastIndexOf(".");
        String str1 = str.substring(0,index);
        String str2 = str.substring(index, index+4);
        str = str.substring(index);
        
        String str3 = str.indexOf(" ") < 0 ? "" : str.substring(str.indexOf(" ")).replace(":", "");
        String newStr = str1+str2+str3;
        
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yy hh.mm.ss.SSSSSSSSS a Z");
        
        return format.parse(newStr, new ParsePosition(0));
    }
    
    public static String formatDate(XMLGregorianCalendar cal)
    {
        DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(
                           DateFormat.SHORT, 
                           DateFormat.SHORT, 
                           Locale.getDefault());
        Date dt = cal.toGregorianCalendar().getTime();
        // Formats the calendar's instant with SHORT date and time styles in the default locale.
        return dateFormat.format(new java.sql.Date(dt.getTime()));
    }
    
    public static XMLGregorianCalendar Date2XMLDate(Calendar cal)
    {
        XMLGregorianCalendar xmlCal = null;
        // Any failure, including the RuntimeException from long2Gregorian, is printed and null is
        // returned.
        try
        {
            xmlCal = long2Gregorian(cal);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return xmlCal;
    }
    
    private static XMLGregorianCalendar long2Gregorian(Calendar cal)
    {
        DatatypeFactory dtf = null;

        try
        {
            dtf = DatatypeFactory.newInstance();
        }
        catch (DatatypeConfigurationException e)
        {
            throw new RuntimeException(e);
        }

        // Copying both the millisecond instant and the zone keeps the same instant and offset in
        // the XML value.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(cal.getTimeInMillis());
        gc.setTimeZone(cal.getTimeZone());
                
        return dtf.newXMLGregorianCalendar(gc);
    }
    
    /**
     * Reads the two zone bytes at OFFSET_DB_TSTZ_TZ, so the array needs at least 13 bytes; if the
     * top bit of the first is set the bytes form a region ID for ZONEIDMAP, else they hold hour
     * and minute displacements printed as a signed offset.
     */
    public static String getRegionName(byte[] dbTSTZData)
    {
        // D o m a i n   I n d e p e n d e n t   T i m e z o n e

        if ( ( dbTSTZData[ OFFSET_DB_TSTZ_TZ ] & REGIONIDBIT ) != 0 )
        {

            // Time zone region name

            return ZONEIDMAP.getRegion(  getHighOrderbits( dbTSTZData[ OFFSET_DB_TSTZ_TZ ] ) + getLowOrderbits(  dbTSTZData[ OFFSET_DB_TSTZ_TZ+1 ] )  );
        }
        else
        {
            // Fixed time zone offset displacement

            int   hour   =    dbTSTZData[ OFFSET_DB_TSTZ_TZ ] - OFFSET_HOUR;
            // For example, a first byte of 15 gives hour -5, which is written "-05:".
            int   minute =    dbTSTZData[ OFFSET_DB_TSTZ_TZ+1 ] - OFFSET_MINUTE;
            
            StringBuffer result = new StringBuffer( hour < 0 ? "-" : "+" );    // positive sign if ( hour >= 0 )
            
            if ( Math.abs( hour ) < 10 )
            {
                result.append( "0" );
            }

            result.append( Math.abs( hour ) );
            result.append( ":" );

            String result1 = result.toString();
            
            if ( minute == 0 )
            {
                result1 += "00"; 
            } 
            else
            {
                result1 += "" + minute;
            }

            return result1;
        }

    }

    /**
     * Masks off the sign extension and flag bit, then shifts seven bits left by six; a byte of
     * 0x81 yields 64.
     */
    private static int getHighOrderbits( int byte_val )
    {
        return ( (byte_val & 0x7F) << 6 );
    }

    /**
     * Keeps the top six bits of the low byte as a value from 0 to 63, which is added to the high
     * part.
     */
    private static int getLowOrderbits( int byte_val )
    {
        return ( (byte_val & 0xFC) >> 2 );
    }

    // Hour displacement
    private static int OFFSET_HOUR     =  20;
    
    // Minute displacement
    private static int OFFSET_MINUTE   =  60;
    
    // TSTZ data offset
    private final static int OFFSET_DB_TSTZ_TZ	  =  11;
    
    // Flag to indicate whether region ID is used
    private static byte       REGIONIDBIT = (byte)0x80;	


    private static HashMap<String, TimeZone> _mapStringToTimeZone = null;
    private static Vector<String> _timezone_strings = null;

    /**
     * Built once: n runs from -12 to 14, giving 27 zones at index n + 12; the map keys are the IDs
     * that TimeZone reports, not the strings built here.
     */
    public static String[] getTimeZoneStrings()
    {
        if (_timezone_strings == null)
        {
            _timezone_strings = new Vector<String>();
            _mapStringToTimeZone = new HashMap<String, TimeZone>();

            TimeZone[] zones = new TimeZone[27];
            String[] ids = new String[27];
            for (int n = -12, i = 0; n <= 14; n++, i++)
            { 
                zones[i] = TimeZone.getTimeZone(GMT + (n < 0 ? "-" : "+") + Math.abs(n));
                ids[i] = zones[i].getID();
                _mapStringToTimeZone.put(ids[i], zones[i]);
            }

            _timezone_strings.addAll(Arrays.asList(ids));
        }
        
        // Returns a new array each call, so callers cannot change the cached vector.
        return (_timezone_strings.toArray(new String[_timezone_strings.size()]));
    }
    
    public static TimeZone toTimeZone(String tz_string) {
        // Both lookups build the cache on first use and return null for any ID not among the 27
        // offsets.
        if (_mapStringToTimeZone == null) getTimeZoneStrings();
        return _mapStringToTimeZone.get(tz_string);
    }
    
    public static TimeZone toTimeZoneFromZoneId(String zone_id) {
        if (_mapStringToTimeZone == null) getTimeZoneStrings();
        return _mapStringToTimeZone.get(zone_id);
    }


    public static String removeGMT(String timestamp)
    {
        int index = timestamp.indexOf(GMT);

        // don't have GMT, so do nothing
        if (-1 == index) return timestamp;            

        final StringBuffer buffer = new StringBuffer(timestamp.substring(0, index));
        // Drops the three characters at the first match; with the marker "GMT", "10:00 GMT+5"
        // becomes "10:00 +5".
        buffer.append(timestamp.substring(index + 3));

        return buffer.toString();
    }
}
