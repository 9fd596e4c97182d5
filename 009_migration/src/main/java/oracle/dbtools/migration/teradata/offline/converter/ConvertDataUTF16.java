/*
 * Converts a binary table export into a file of length-prefixed records, driven by a metadata CSV
 * with one line per column. readMetaDataCSV turns the CSV into Metadata entries, and
 * getTypeHandlers picks one TypeHandler per column from typeHandlerMap. readData then passes each
 * input record through every handler's getData, processData and putData in column order. Each
 * record's values are gathered in a ByteArray and written after a six-character length prefix in
 * the chosen encoding. Large-object columns go to side files named from the output path and a
 * shared counter, and only the file name goes into the record.
 */
package oracle.dbtools.migration.teradata.offline.converter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <code>ConvertDataUTF16</code> This turns the input data into output data
 * 
 * 
 */
public class ConvertDataUTF16 {
    /**
     * Charset used for every piece of text written out: length prefixes, Y/N null flags, 64-bit
     * integers and LOB file names.
     */
    private Charset encoding;
    private static String encodingName = "UTF-16LE";

    /**
     * Output path with its last extension removed. readData sets it, and LOB handlers use it as
     * the prefix for side file names.
     */
    private String lobFileName = null;
    /**
     * Bytes per output character. Fixed-width handlers multiply character widths by it to get byte
     * counts, and CharVaryingTypeHandler divides byte counts by it to get character counts.
     */
    private int charSize = 2; // changed in constructor to include variable length encoding.
    /**
     * Counter for LOB side file names, shared by all LOB columns and rows. It is never reset, so a
     * second readData call on the same instance continues the numbering.
     */
    private int lobFileUnique = 0;
    /**
     * Maps the type name from the second CSV field to a handler class. getTypeHandlers uses
     * PrecisionLengthTypeHandler for any type not listed here.
     */
    private Map<String, Class< ? extends TypeHandler>> typeHandlerMap = new Hashtable<String, Class<? extends TypeHandler>>() {

        {
            put("ANSITIME", TimeTypeHandler.class);
            put("BYTEFIXED", PrecisionLengthTypeHandler.class);
            put("BYTELARGEOBJECT", LOBOfflineLengthDataTypeHandler.class);
            put("BINARYSTRING", PrecisionLengthTypeHandler.class);
            put("BYTEVARYING", ByteVaryingLengthValueDataTypeHandler.class);
            put("CHARFIXEDLATIN", CharFixedSingleByteTypeHandler.class);
            put("CHARFIXEDGRAPHIC", CharFixedDoubleByteTypeHandler.class);
            put("CHARFIXEDUNICODE", CharFixedDoubleByteTypeHandler.class);
            put("CHARFIXEDKANJI1", CharFixedSingleByteTypeHandler.class);
            put("CHARFIXEDKANJISJIS", CharFixedSingleByteTypeHandler.class);
            put("CHARLARGEOBJECTLATIN", LOBOfflineLengthDataTypeHandler.class);
            put("CHARLARGEOBJECTGRAPHIC", LOBOfflineLengthDataTypeHandler.class);
            put("CHARLARGEOBJECTUNICODE", LOBOfflineLengthDataTypeHandler.class);
            put("CHARLARGEOBJECTKANJI1", LOBOfflineLengthDataTypeHandler.class);
            put("CHARLARGEOBJECTKANJISJIS", LOBOfflineLengthDataTypeHandler.class);
            put("CHARSTRING", PrecisionLengthTypeHandler.class);
            put("CHARVARYINGLATIN", CharVaryingTypeHandler.class);
            put("CHARVARYINGGRAPHIC", CharVaryingTypeHandler.class);
            put("CHARVARYINGUNICODE", CharVaryingTypeHandler.class);
            put("CHARVARYINGKANJI1", CharVaryingTypeHandler.class);
            put("CHARVARYINGKANJISJIS", CharVaryingTypeHandler.class);
            put("DECIMAL", DecimalTypeHandler.class);
            put("DATE", DateTypeHandler.class);
            put("DAYHOUR", IntervalTypeHandler.class);
            put("DAYINTERVAL", PrecisionLengthTypeHandler.class);
            put("DAYMINUTE", IntervalTypeHandler.class);
            put("DAYSECOND", IntervalTypeHandler.class);
            put("DATETAG", PrecisionLengthTypeHandler.class);
            put("DAY", IntervalTypeHandler.class);
            put("REAL", RealTypeHandler.class);
            put("HOURMINUTE", IntervalTypeHandler.class);
            put("HOUR", IntervalTypeHandler.class);
            put("HOURSECOND", IntervalTypeHandler.class);
            put("INTEGER", Integer4TypeHandler.class);
            put("BYTEINT", Integer1TypeHandler.class);
            put("SMALLINT", Integer2TypeHandler.class);
            put("BIGINTEGER", Integer8TypeHandler.class);
            put("MINUTE", IntervalTypeHandler.class);
            put("MONTH", IntervalTypeHandler.class);
            put("MINUTETOSECOND", IntervalTypeHandler.class);
            put("NUMBERTAG", PrecisionLengthTypeHandler.class);
            put("SECOND", IntervalTypeHandler.class);
            put("TIMESTAMPWITHTIMEZONE", TimestampWithTZTypeHandler.class);
            put("TIMETAG", PrecisionLengthTypeHandler.class);
            put("TIMESTAMPWITHOUTTIMEZONE", TimestampTypeHandler.class);
            put("ANSITIMEWITHTIMEZONE", TimeWithTZTypeHandler.class);
            put("USERDEFINEDTYPE", PrecisionLengthTypeHandler.class);
            put("YEARINTERVAL", PrecisionLengthTypeHandler.class);
            put("YEARMONTH", IntervalTypeHandler.class);
            put("YEAR", IntervalTypeHandler.class);
        }
    };

    /**
     * constructor that gets the correct encoding. Defaults to the platform
     * default charset if name is incorrect.
     */
    public ConvertDataUTF16() {
        try {
            // If forName throws, for example for an unsupported name, the platform default charset
            // is used.
            encoding = Charset.forName(encodingName);
        } catch (Exception e) {
            encoding = Charset.defaultCharset();
        }
        // Takes the length of the array backing one encoded space, e.g. 2 for a two-byte encoding.
        // This must run after encoding is set, because every character-based handler width is
        // derived from it.
        this.charSize = encoding.encode(" ").array().length;
    }

    /**
     * Metadata
     */
    private class Metadata {
        String name;
        String type;
        int order;
        long lencode;
        int precision;
        int scale;
        boolean nullable;

        /**
         * 
         * @param name
         * @param type
         * @param order
         * @param lencode
         * @param precision
         * @param scale
         * @param nullable
         */
        public Metadata(String name, String type, int order, long lencode, int precision, String scale,
                        String nullable) {
            this.name = name;
            this.type = type;
            this.order = order;
            this.lencode = lencode;
            this.precision = precision;
            // An empty scale field means scale 0. Any other text must parse as an integer,
            // otherwise Integer.valueOf throws NumberFormatException.
            if (scale.equals("")) {
                this.scale = 0;
            } else {
                this.scale = Integer.valueOf(scale);
            }
            // Only the exact text Y makes a column nullable. readData writes a Y/N flag before the
            // value only for nullable columns.
            this.nullable = nullable.equals("Y") ? true : false;
        }

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @return the type
         */
        public String getType() {
            return type;
        }

        /**
         * @return the order
         */
        public int getOrder() {
            return order;
        }

        /**
         * @return the lencode
         */
        public long getLencode() {
            return lencode;
        }

        /**
         * @return the precision
         */
        public int getPrecision() {
            return precision;
        }

        /**
         * @return the scale
         */
        public int getScale() {
            return scale;
        }

        /**
         * @return the nullable
         */
        public boolean getNullable() {
            return nullable;
        }

    }

    /**
     * 
     * @param csvMetadata
     * @return
     * @throws Exception
     */
    public Metadata[] readMetaDataCSV(String csvMetadata) throws Exception {

        // Create the CSV file reader
        FileReader f = new FileReader(csvMetadata);
        // Each line is expected to hold exactly seven comma-separated fields: name, type, order,
        // length, precision, scale, nullable. The split is on every comma, so a line whose fields
        // contain commas has a different field count and is skipped.
        LineNumberReader r = new LineNumberReader(f);

        // Read a line
        String line = r.readLine();

        List<Metadata> metaDataList = new Vector<Metadata>();

        while (line != null) {
            // Turn line into array of values
            String[] splitLine = line.split(",");
            if (splitLine != null && splitLine.length == 7) {
                // Order, length and precision must be numeric, otherwise NumberFormatException
                // ends the whole read.
                long len = Long.valueOf(splitLine[3]);
                // long fields
                if (splitLine[1].equals("BYTELARGEOBJECT") || splitLine[1].equals("BYTEVARYING")) {
                    // Lengths of BYTELARGEOBJECT and BYTEVARYING are multiplied by 256, e.g. 4
                    // becomes 1024. Their mapped handlers read each value's length from the data
                    // stream instead of using this value.
                    len = len << 8;
                }
                metaDataList.add(new Metadata(splitLine[0], splitLine[1], Integer.valueOf(splitLine[2]), len, Integer
                                .valueOf(splitLine[4]), splitLine[5], splitLine[6]));
            }
            // Get the next line
            line = r.readLine();
        }

        // Columns keep CSV line order. The order field is stored but never used for sorting, so
        // the CSV must list columns in the order they appear in the data.
        return metaDataList.toArray(new Metadata[metaDataList.size()]);
    }

    /**
     * Convert long number to fixed length string, with padding
     * 
     * @param i
     *                   value
     * 
     * @param size
     *                   size of string requested
     * 
     * @param ch
     *                   pad value
     * 
     * @return String of value, fixed length padded with ch
     */
    private String numToString(long i, int size, char ch) {

        // Returns the decimal text of i, left-padded with ch to size characters, e.g. (42, 6, '0')
        // gives 000042.
        String s = String.valueOf(i);

        boolean negone = i < 0;

        int pad = size - s.length();
        StringBuffer sb = new StringBuffer();

        // Only with zero padding does the minus sign move in front of the padding. For example,
        // (-42, 6, '0') gives -00042, while (-42, 6, ' ') gives three spaces then -42. If the
        // number has more digits than size allows, pad is negative and the text comes back
        // unpadded and longer than size.
        if (negone && ch == '0') {
            s = s.substring(1);
            sb.append('-');
        }
        for (int t = 0; t < pad; t++) {
            sb.append(ch);
        }
        sb.append(s);
        return sb.toString();
    }

    /**
     * get TypeHandlers
     * 
     * @param md
     * @return
     * @throws Exception
     */
    private TypeHandler[] getTypeHandlers(Metadata[] md) throws Exception {
        // Builds handlers index for index, so in readData td[i] always handles column md[i].
        TypeHandler[] ths = new TypeHandler[md.length];
        for (int i = 0; i < md.length; i++) {
            Class< ? extends TypeHandler> clz = typeHandlerMap.get(md[i].getType());
            if(clz == null){
                // Types missing from the map are read as raw fixed-width bytes of the metadata
                // length.
                clz = PrecisionLengthTypeHandler.class;
            }
            //seek the best constructor;
            Constructor< ? extends TypeHandler> cns = null;
            Object[] params = null;
            try {
                // An inner-class constructor takes the enclosing instance as an implicit first
                // parameter, so the lookup lists ConvertDataUTF16 before Metadata and passes this
                // outer instance. A constructor taking only the outer instance is tried next.
                cns = clz.getConstructor(ConvertDataUTF16.class, Metadata.class);
                params = new Object[] { ConvertDataUTF16.this, md[i] };
            } catch (NoSuchMethodException e) {
                try{
                    cns = clz.getConstructor(ConvertDataUTF16.class);
                    params = new Object[] { ConvertDataUTF16.this};
                }catch (NoSuchMethodException e1) {
                    cns = null;
                }
            }
            if(cns == null){
                // Reached only when neither constructor shape exists. Exceptions thrown by
                // newInstance on a found constructor propagate to the caller.
                ths[i] = new PrecisionLengthTypeHandler(md[i]);
            }else{
                ths[i] = cns.newInstance(params);
            }
        }
        return ths; 
    }

    /**
     * Read data file given meta data and write the converted records to the
     * output file.
     * 
     * @param inputStream
     * @param md
     * @param outputFile
     * @throws Exception
     */
    public void readData(InputStream inputStream, Metadata[] md, String outputFile) throws Exception {
        TypeHandler[] td = getTypeHandlers(md);

        ByteArray bArray = new ByteArray();

        // Holds one null bit per column, rounded up to whole bytes, e.g. 10 columns need 2 bytes.
        byte[] bits = new byte[(md.length + 7) / 8];

        DataInputStream dis = new DataInputStream(inputStream);

        DataOutputStream dos = new DataOutputStream(new FileOutputStream(outputFile));

        // Everything from the last '.' in the whole output path onward is cut, e.g. out/T.dat
        // gives out/T as the LOB file prefix.
        lobFileName = outputFile;
        if (lobFileName.lastIndexOf('.') >= 0) {
            lobFileName = lobFileName.substring(0, lobFileName.lastIndexOf('.'));
        }
        // loop through file
        try {
            // Allocated once and overwritten for every row.
            boolean[] nullIndicator = new boolean[md.length];
            int row = 1;
            while (true) {
                // clear byte array
                bArray.clear();
                // read record length
                int l1 = dis.readUnsignedByte();
                int l2 = dis.readUnsignedByte();

                // End of file
                if (l1 < 0 || l2 < 0) {
                    break;
                }

                // read null indicator bits
                dis.read(bits);

                // Prepare null indicator array
                for (int i = 0; i < md.length; i++) {
                    // Bits are read most significant first: column i uses bit 7 - i%8 of byte i/8.
                    // For example, column 9 reads bit 6 of the second byte.
                    nullIndicator[i] = ((bits[i / 8] >> (7 - (i % 8))) & 1) == 1;
                }
                // read data
                for (int i = 0; i < td.length; i++) {
                    // Each handler reads its field whether or not the null bit is set, so the
                    // input must hold bytes for null values too. Per column, the three calls must
                    // stay in this order, because fixed-width handlers return the same reused
                    // buffer on every row.
                    Object v = td[i].getData(dis);

                    // process data
                    Object p = td[i].processData(v);

                    // write it out
                    if (md[i].getNullable()) {
                        // The flag comes from the null bit. It is written before the value, and
                        // only for columns marked nullable in the metadata.
                        bArray.write(nullIndicator[i] ? "Y".getBytes(encoding) : "N".getBytes(encoding));
                    }
                    td[i].putData(bArray, p);
                }
                // read end of record
                int end = (int) dis.read();

                if (end != '\n' && end != '\r') {
                    System.out
                                    .println("End of record not correct - 0x" + Integer.toHexString(end) + " Row " + row);
                }
                // write out length
                dos.write(numToString(bArray.size(), 6, '0').getBytes(encoding));
                bArray.flush(dos);
                // The row number is used only in the end-of-record message.
                row++;
            }
        } catch (EOFException e) {
            // end of data file reached

        } finally {
            // tidy up
            try {
                // Both streams are closed even after an error, and close failures are ignored.
                // Closing dis also closes the stream the caller passed in.
                dos.close();
            } catch (Throwable x) {
            }
            try {
                dis.close();
            } catch (Throwable x) {
            }
        }
    }

    /**
     * readShort
     * 
     * @param dis
     * @return
     * @throws IOException
     */
    protected int readShort(DataInputStream dis) throws IOException {
        // Little-endian unsigned 16-bit value: bytes 10 02 (hex) give 16 + 2*256 = 528.
        return dis.readUnsignedByte() + (dis.readUnsignedByte() * 256);
    }

    /**
     * readLong
     * 
     * @param dis
     * @return
     * @throws IOException
     */
    protected long readLong(DataInputStream dis) throws IOException {
        long v = 0;
        int[] b = new int[8];
        for (int i = 0; i < b.length; i++) {
            b[i] = dis.readUnsignedByte();
        }
        for (int i = 7; i >= 0; i--) {
            // Bytes are little-endian, so the last byte read becomes the most significant, e.g. 01
            // followed by seven 00 bytes gives 1.
            v = (long) (v * 256 + (long) b[i]);
        }

        return v;
    }

    /**
     * readInt
     * 
     * @param dis
     * @return
     * @throws IOException
     */
    protected int readInt(DataInputStream dis) throws IOException {
        int v = 0;
        int[] b = new int[4];

        for (int i = 0; i < b.length; i++) {
            b[i] = dis.readUnsignedByte();
        }
        for (int i = 3; i >= 0; i--) {
            // Builds a little-endian value with int arithmetic that wraps, so FF FF FF FF gives -1
            // and not 4294967295.
            v = (v * 256 + b[i]);
        }

        return v;
    }

    /**
     * @param args
     */
    public static void main(String[] args) throws Exception {
        ConvertDataUTF16 convertData = new ConvertDataUTF16();
        String metadataFile = null;
        String dataFile = null;
        String localFile = null;

        // Arguments are the metadata CSV, the binary data file and the output file, in that order.
        if (args.length == 3) {
            metadataFile = args[0];
            dataFile = args[1];
            localFile = args[2];
        } else {
            // Without exactly three arguments, the paths are built from a fixed directory and
            // table name.
            String baseDir = "D:/Projects/raptor/test/data/Teradata/2009-09-07 15h50m39s";
            String table = "TDUSER.ALLINTERVALTYPES";

            metadataFile = baseDir + "/data/" + table + ".csv";
            dataFile = baseDir + "/data/" + table + ".exp";
            localFile = baseDir + "/data/" + table + ".dat";
        }

        // create meta data
        Metadata[] md = convertData.readMetaDataCSV(metadataFile);

        // convert the data
        convertData.readData(new FileInputStream(dataFile), md, localFile);
    }

    /**
     * Per-column contract: getData reads the raw field from the stream, processData turns it into
     * what putData expects, and putData appends the result to the record buffer.
     */
    private interface TypeHandler {
        public Object getData(DataInputStream dis) throws IOException;

        public Object processData(Object o);

        public void putData(ByteArray bArray, Object o);

    }

    /**
     * FixedLengthTypeHandler
     */
    private class FixedLengthTypeHandler implements TypeHandler {
        /**
         * Reads a fixed number of bytes into one buffer that is reused for every row and copies
         * them out unchanged.
         */
        Metadata metadata;
        byte[] buf;

        public FixedLengthTypeHandler(int len) {
            setLen(len);
        }

        protected FixedLengthTypeHandler() {
        }

        protected void setLen(int len) {
            buf = new byte[len];
        }

        public Object getData(DataInputStream dis) throws IOException {
            // With a zero or unset width nothing is read, and the zero-length or null buffer is
            // returned as is.
            if (buf != null && buf.length > 0) {
                dis.read(buf);
            }
            return buf;
        }

        public Object processData(Object o) {
            return o;
        }

        public void putData(ByteArray bArray, Object o) {
            bArray.write((byte[]) o);
        }
    }

    private class PrecisionLengthTypeHandler extends FixedLengthTypeHandler {
        /**
         * The width is the metadata length taken directly as a byte count.
         */
        Metadata metadata;

        public PrecisionLengthTypeHandler(Metadata md) {
            super((int) md.getLencode());
            metadata = md;
        }
    }

    /**
     * CharFixedDoubleByteTypeHandler Double byte
     */
    private class CharFixedDoubleByteTypeHandler extends FixedLengthTypeHandler {
        Metadata metadata;

        public CharFixedDoubleByteTypeHandler(Metadata md) {
            // Uses the metadata length directly as a byte count, without multiplying by charSize.
            super((int) md.getLencode());
            metadata = md;
        }
    }

    /**
     * CharFixedSingleByteTypeHandler Single byte
     */
    private class CharFixedSingleByteTypeHandler extends FixedLengthTypeHandler {
        Metadata metadata;

        /**
         * The length from getLencode is limited to 32000 characters and then
         * multiplied by the encoded character size.
         * @param md
         */
        public CharFixedSingleByteTypeHandler(Metadata md) {
            // Caps the length at 32000 characters, then converts it to bytes. For example, length
            // 40000 with charSize 2 gives 64000 bytes, and length 10 gives 20.
            super(((int) ((md.getLencode() > 32000)?32000:md.getLencode())) * charSize);
            metadata = md;
        }
    }

    /**
     * CharVaryingTypeHandler
     */
    private class CharVaryingTypeHandler implements TypeHandler {
        /**
         * Number of digits in the character-count prefix written before each value.
         */
        int lenghtOfLength = 6;

        Metadata metadata;

        public CharVaryingTypeHandler(Metadata md) {
            metadata = md;
        }

        public int getLength(DataInputStream dis) throws IOException {
            return readShort(dis);
        }

        public Object getData(DataInputStream dis) throws IOException {
            // A two-byte little-endian byte count precedes the value, and a fresh array of that
            // size is read for each row.
            byte[] buf = new byte[getLength(dis)];
            dis.read(buf);
            return buf;
        }

        public Object processData(Object o) {
            return o;
        }

        public void putData(ByteArray bArray, Object o) {
            byte[] buf = (byte[]) o;
            // Writes the character count, not the byte count. For example, 10 bytes with charSize
            // 2 gives 000005, and integer division drops any odd leftover byte.
            bArray.write(numToString(buf.length/charSize, lenghtOfLength, '0').getBytes(encoding));
            bArray.write(buf);
        }
    }

    /**
     * DateTypeHandler
     */
    private class DateTypeHandler extends FixedLengthTypeHandler {
        public DateTypeHandler(Metadata md) {
            // Date, time, time with zone, timestamp and timestamp with zone use fixed widths of
            // 10, 15, 21, 26 and 31 characters, e.g. 20 bytes for a date at charSize 2.
            super(10* charSize);
            metadata = md;
        }

    }

    /**
     * TimeTypeHandler
     */
    private class TimeTypeHandler extends FixedLengthTypeHandler {
        public TimeTypeHandler(Metadata md) {
            super(15* charSize);
            metadata = md;
        }
    }

    /**
     * TimeWithTZTypeHandler
     */
    private class TimeWithTZTypeHandler extends FixedLengthTypeHandler {
        public TimeWithTZTypeHandler(Metadata md) {
            super(21* charSize);
            metadata = md;
        }
    }

    /**
     * TimestampTypeHandler
     */
    private class TimestampTypeHandler extends FixedLengthTypeHandler {
        public TimestampTypeHandler(Metadata md) {
            super(26* charSize);
            metadata = md;
        }
    }

    /**
     * TimestampWithTZTypeHandler
     */
    private class TimestampWithTZTypeHandler extends FixedLengthTypeHandler {

        public TimestampWithTZTypeHandler(Metadata md) {
            super(31* charSize);
            metadata = md;
        }
    }

    /**
     * IntervalTypeHandler
     */
    private class IntervalTypeHandler extends FixedLengthTypeHandler {
        public IntervalTypeHandler(Metadata md) {
            super();
            // The width depends on the metadata, so the no-argument super constructor leaves buf
            // unset until setLen runs here.
            setLen(getIntevalLength(md));
        }

        protected int getIntevalLength(Metadata md) {
            int len = md.getPrecision();
            int scale = md.getScale();
            String tp = md.getType();
            // Day types use precision plus 10, plus one and the scale when there are fraction
            // digits. For example, DAYSECOND with precision 2 and scale 6 gives 2 + 10 + 7 = 19
            // characters.
            if (tp.equals("DAY") || tp.equals("DAYHOUR") || tp.equals("DAYMINUTE") || tp.equals("DAYSECOND")) {
                len += 10;
                if (scale > 0) {
                    len += 1 + scale;
                }
            } else if (tp.equals("HOUR") || tp.equals("HOURMINUTE") || tp.equals("HOURSECOND")) {
                // Hour types map precision 4 to 3, 3 to 2 and anything else to 1, then add 10. For
                // example, HOUR with precision 4 gives 13 characters.
                switch (len) {
                case 4:
                    len = 3;
                    break;
                case 3:
                    len = 2;
                    break;
                default:
                    len = 1;
                }
                len += 10;
                if (scale > 0) {
                    len += 1 + scale;
                }
            } else if (tp.equals("MINUTE") || tp.equals("MINUTETOSECOND") || tp.equals("SECOND")) {
                // Minute and second types are 11 characters regardless of precision, plus one and
                // the scale when there are fraction digits.
                len = 11;
                if (scale > 0) {
                    len += 1 + scale;
                }
            } else if (tp.equals("MONTH")) {
                // MONTH maps precision the same way as hours, then adds 4. For example, precision
                // 4 gives 7 characters.
                switch (len) {
                case 4:
                    len = 3;
                    break;
                case 3:
                    len = 2;
                    break;
                default:
                    len = 1;
                }
                len += 4;
            } else if (tp.equals("YEAR") || tp.equals("YEARMONTH")) {
                // YEAR and YEARMONTH use precision plus 4, e.g. precision 4 gives 8. Every type
                // mapped to this handler reaches one of these branches.
                len += 4;
            }
            // Converts the character width to bytes, e.g. 19 characters at charSize 2 is 38 bytes.
            return len* charSize;
        }

    }

    /**
     * DecimalTypeHandler
     */
    private class DecimalTypeHandler implements TypeHandler {
        Metadata metadata;
        byte[] buf;
        int bufLen;

        public DecimalTypeHandler(Metadata md) {
            metadata = md;
            // Reserves two characters beyond the precision. For example, precision 10 at charSize
            // 2 gives a 24-byte field, and even precision 0 still reads 2 characters.
            bufLen = (metadata.getPrecision() + 2)* charSize;
            buf = new byte[bufLen];
        }

        public Object getData(DataInputStream dis) throws IOException {
            if (buf.length > 0) {
                dis.read(buf);
            }
            return buf;
        }

        public Object processData(Object o) {
            return o;
        }

        public void putData(ByteArray bArray, Object o) {
            bArray.write((byte[]) o);
        }
    }

    /**
     * Integer1TypeHandler
     */
    private class Integer1TypeHandler implements TypeHandler {
        Metadata metadata;
        byte[] buf;

        public Integer1TypeHandler(Metadata md) {
            metadata = md;
            // Copies exactly one raw byte unchanged into a reused buffer. Integer2, Real and
            // Integer4 below do the same with 2, 8 and 4 bytes.
            buf = new byte[1];
        }

        public Object getData(DataInputStream dis) throws IOException {
            dis.read(buf);
            return buf;
        }

        public Object processData(Object o) {
            return o;
        }

        public void putData(ByteArray bArray, Object o) {
            bArray.write((byte[]) o);
        }
    }

    /**
     * Integer2TypeHandler
     */
    private class Integer2TypeHandler implements TypeHandler {
        Metadata metadata;
        byte[] buf;

        public Integer2TypeHandler(Metadata md) {
            metadata = md;
            buf = new byte[2];
        }

        public Object getData(DataInputStream dis) throws IOException {
            dis.read(buf);
            return buf;
        }

        public Object processData(Object o) {
            return o;
        }

        public void putData(ByteArray bArray, Object o) {
            bArray.write((byte[]) o);
        }
    }

    /**
     * RealTypeHandler
     */
    private class RealTypeHandler implements TypeHandler {
        Metadata metadata;
        byte[] buf;

        public RealTypeHandler(Metadata md) {
            metadata = md;
            buf = new byte[8];
        }

        public Object getData(DataInputStream dis) throws IOException {
            dis.read(buf);
            return buf;
        }

        public Object processData(Object o) {
            return o;
        }

        public void putData(ByteArray bArray, Object o) {
            bArray.write((byte[]) o);
        }
    }

    /**
     * Integer8TypeHandler
     */
    private class Integer8TypeHandler implements TypeHandler {
        Metadata metadata;

        public Integer8TypeHandler(Metadata md) {
            metadata = md;
        }

        public Object getData(DataInputStream dis) throws IOException {
            // Reads 8 little-endian bytes as a signed long.
            return Long.valueOf(readLong(dis));
        }

        public Object processData(Object o) {
            Long l = (Long) o;
            // Writes the value as 21 zero-padded characters. For example, -5 becomes a minus sign,
            // nineteen zeros and 5.
            return numToString(l, 21, '0');
        }

        public void putData(ByteArray bArray, Object o) {
            bArray.write(((String) o).getBytes(encoding));
        }
    }

    /**
     * Integer4TypeHandler
     */
    private class Integer4TypeHandler implements TypeHandler {
        Metadata metadata;
        byte[] buf;

        public Integer4TypeHandler(Metadata md) {
            metadata = md;
            buf = new byte[4];
        }

        public Object getData(DataInputStream dis) throws IOException {
            dis.read(buf);
            return buf;
        }

        public Object processData(Object o) {
            return o;
        }

        public void putData(ByteArray bArray, Object o) {
            bArray.write((byte[]) o);
        }
    }

    /**
     * OfflineLengthDataTypeHandler
     */
    private abstract class OfflineLengthDataTypeHandler implements TypeHandler {
        /**
         * Base for values stored outside the record. Subclasses supply how the length is read, and
         * non-empty values are written to their own side file.
         */
        Metadata metadata;

        public OfflineLengthDataTypeHandler(Metadata md) {
            metadata = md;
        }

        public abstract int getLength(DataInputStream dis) throws IOException;

        public Object getData(DataInputStream dis) throws IOException {
            // Allocates a fresh array per row sized by the subclass length. A zero length reads
            // nothing.
            byte[] buf = new byte[getLength(dis)];

            // read data;
            if (buf.length > 0) {
                dis.read(buf);
            }

            return buf;
        }

        public Object processData(Object o) {
            // write the data out to a file and return the file name.
            byte[] buf = (byte[]) o;

            if (buf.length > 0) {
                // Advances the shared counter before building the name, so the first side file
                // gets number 1.
                ++lobFileUnique;

                // For example, the third LOB written for output out/T.dat goes to
                // out/T.0000000000000003.
                String fileName = lobFileName + "." + numToString(lobFileUnique, 16, '0');

                String ret = fileName;
                // The record keeps only the part after the last '/', so side files are referenced
                // relative to the output directory. A path using only other separators is kept
                // whole.
                if (fileName.lastIndexOf('/') >= 0) {
                    ret = fileName.substring(fileName.lastIndexOf('/') + 1); 
                }

                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(fileName);

                    fout.write(buf);

                } catch (IOException ex) {
                    // a record must not reference a missing or partial file
                    throw new RuntimeException("Unable to write " + fileName, ex);
                } finally {
                    try {
                        if (fout != null) {
                            fout.close();
                        }
                    } catch (IOException e) {
                        // ignore close error
                    }
                }
                return ret;
            } else {
                return null;
            }

        }

        public void putData(ByteArray bArray, Object o) {
            // null passed if no data
            if (o != null) {
                String fileName = (String) o;
                // Writes the name's character count, not its encoded byte count, in six digits,
                // followed by the encoded name.
                bArray.write(numToString(fileName.length(), 6, '0').getBytes(encoding));
                bArray.write(fileName.getBytes(encoding));
            } else {
                // An empty LOB writes 000000, and no side file is created for it.
                bArray.write(numToString(0, 6, '0').getBytes(encoding));
            }
        }
    }

    /**
     * LOBOfflineLengthDataTypeHandler
     */
    private class LOBOfflineLengthDataTypeHandler extends OfflineLengthDataTypeHandler {
        public LOBOfflineLengthDataTypeHandler(Metadata md) {
            super(md);
        }

        public int getLength(DataInputStream dis) throws IOException {
            // The stored length is 8 little-endian bytes, narrowed to int by the cast.
            return (int) readLong(dis);
        }
    }

    /**
     * ByteVaryingLengthValueDataTypeHandler
     */
    private class ByteVaryingLengthValueDataTypeHandler implements TypeHandler {
        /**
         * Number of digits in the byte-count prefix written before each value.
         */
        int lenghtOfLength = 5;

        Metadata metadata;

        public ByteVaryingLengthValueDataTypeHandler(Metadata md) {
            metadata = md;
        }

        public int getLength(DataInputStream dis) throws IOException {
            return readShort(dis);
        }

        public Object getData(DataInputStream dis) throws IOException {
            byte[] buf = new byte[getLength(dis)];

            dis.read(buf);

            return buf;
        }

        public Object processData(Object o) {
            return o;
        }

        public void putData(ByteArray bArray, Object o) {
            byte[] buf = (byte[]) o;
            // Writes the byte count, then the raw bytes unchanged, e.g. a 300-byte value gets
            // 00300.
            bArray.write(numToString(buf.length, lenghtOfLength, '0').getBytes(encoding));
            bArray.write(buf);
        }
    }

    /**
     * Growable byte buffer kept in fixed-size chunks.
     */
    private class ByteArray {

        /**
         * Size of each chunk. Byte i lives in chunk i / BUFSIZE at offset i % BUFSIZE.
         */
        private static final int BUFSIZE = 16384;

        ArrayList<byte[]> arrayBytes = new ArrayList<byte[]>();

        int count = 0;

        void clear() {
            // Drops all chunks, so the next record starts from empty. readData calls this at the
            // start of every row, because flush does not reset the buffer.
            arrayBytes.clear();
            count = 0;
        }

        public byte get(int index) {
            if (index > count) {
                throw new IndexOutOfBoundsException(index + ">" + count);
            }
            if (index < 0) {
                throw new IndexOutOfBoundsException(index + "<0");
            }
            // For example, index 20000 maps to chunk 1, offset 3616.
            int bufindex = index / BUFSIZE;
            return (arrayBytes.get(bufindex)[index % BUFSIZE]);
        }

        public byte set(int index, byte value) {
            if (index > count) {
                throw new IndexOutOfBoundsException(index + ">" + count);
            }
            if (index < 0) {
                throw new IndexOutOfBoundsException(index + "<0");
            }
            int bufindex = index / BUFSIZE;
            byte[] buf = (arrayBytes.get(bufindex));
            byte oldvalue = buf[index % BUFSIZE];
            buf[index % BUFSIZE] = value;
            return oldvalue;
        }

        public boolean add(byte value) {
            int index = count++;
            byte[] buf = null;
            int bufindex = index / BUFSIZE;
            // Reuses an existing chunk while one covers the index. Otherwise it appends a new
            // zeroed chunk, e.g. the 16385th byte starts chunk 1.
            if (bufindex < arrayBytes.size()) {
                buf = (arrayBytes.get(bufindex));
            } else {
                buf = new byte[BUFSIZE];
                for (int j = 0; j < BUFSIZE; j++) {
                    buf[j] = 0;
                }
                arrayBytes.add(buf);
            }
            buf[index % BUFSIZE] = value;
            return true;
        }

        public void write(byte[] vals) {
            for (byte b : vals) {
                add(b);
            }
        }

        public int size() {
            return count;
        }

        public boolean isEmpty() {
            return count == 0;
        }

        public void flush(OutputStream os) throws IOException {
            int tot = count;
            for (byte[] buf : arrayBytes) {
                // Writes exactly count bytes: full chunks first, then only the used part of the
                // last chunk, e.g. 20000 bytes go out as 16384 and 3616.
                int write = tot > buf.length ? buf.length : tot;
                os.write(buf, 0, write);
                tot -= write;
            }
        }
    }

}
