/*
 * Collects one bind variable from a trace. The constructor reads the bind number from a header
 * line such as "Bind#2". Each following line then goes to process, which fills the descriptor
 * fields from one of three fixed layouts or records the value. Lines that fit none of these are
 * appended to the value, so lines must be passed in trace order.
 */
package oracle.dbtools.raptor.sqltrace.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Bind
{
    private int _bindNum;
    private int _avl;
    private int _flg;
    private int _bln;
    private String _kxsbbbfp;
    private int _off;
    private int _siz;
    private int _csi;
    private int _frm;
    private int _fl2;
    private int _oacflg;
    private int _pre;
    private int _scl;
    private int _mal;
    private int _mxlc;
    private int _mxlA;
    private int _mxl;

    private int _oacdty;
    private String _value;

    /**
     * The possessive digit groups take digits only: mxl=128(32) gives 128 for _mxl and 32 for
     * _mxlA, and leading zeros as in oacdty=01 parse to 1.
     */
    private static final Pattern LINE1_PATTERN = Pattern.compile("oacdty=([0-9]++) mxl=([0-9]++)\\(([0-9]+)\\) mxlc=([0-9]++) mal=([0-9]++) scl=([0-9]++) pre=([0-9]++)");
    private static final Pattern LINE2_PATTERN = Pattern.compile("oacflg=([0-9]++) fl2=([0-9]++) frm=([0-9]++) csi=([0-9]++) siz=([0-9]++) off=([0-9]++)");
    //kxsbbbfp=86c8da68  bln=22  avl=14  flg=05
    private static final Pattern LINE3_PATTERN = Pattern.compile("kxsbbbfp=([a-f0-9]++)  bln=([0-9]++)  avl=([0-9]++)  flg=([0-9]++)");

    // Bind#2
    public Bind(final String line)
    {
        // Everything after the first '#' must be a decimal integer, e.g. "Bind#2" gives 2;
        // anything else makes parseInt throw NumberFormatException.
        _bindNum = Integer.parseInt(line.substring(line.indexOf("#") + 1));
    }

    public void process(final String line)
    {
        Matcher m = null;
        boolean matched = false;
        // oacdty=01 mxl=128(32) mxlc=00 mal=00 scl=00 pre=00
        m = LINE1_PATTERN.matcher(line);
        if (m.find())
        {
            _oacdty = Integer.parseInt(m.group(1));
            _mxl = Integer.parseInt(m.group(2));
            _mxlA = Integer.parseInt(m.group(3));
            _mxlc = Integer.parseInt(m.group(4));
            _mal = Integer.parseInt(m.group(5));
            _scl = Integer.parseInt(m.group(6));
            _pre = Integer.parseInt(m.group(7));
            matched = true;
        }
        //oacflg=03 fl2=1000000 frm=00 csi=873 siz=32 off=0
        m = LINE2_PATTERN.matcher(line);
        // The matched flag lets only the first layout that fits be applied, so a line is never
        // parsed twice.
        if (!matched && m.find())
        {
            _oacflg = Integer.parseInt(m.group(1));
            _fl2 = Integer.parseInt(m.group(2));
            _frm = Integer.parseInt(m.group(3));
            _csi = Integer.parseInt(m.group(4));
            _siz = Integer.parseInt(m.group(5));
            _off = Integer.parseInt(m.group(6));
            matched = true;
        }
        //kxsbbbfp=86c8da68  bln=22  avl=14  flg=05
        m = LINE3_PATTERN.matcher(line);
        if (!matched && m.find())
        {
            _kxsbbbfp = m.group(1);
            _bln = Integer.parseInt(m.group(2));
            _avl = Integer.parseInt(m.group(3));
            _flg = Integer.parseInt(m.group(4));
            matched = true;
        }
        //value=4LZVYZzx
        if (line.indexOf("value=") > 0)
        {
            _value = line.substring(line.indexOf("value=") + 6);
            matched = true;
        }
        // long values can span several lines
        if (!matched)
        {
            _value += line;
        }

    }

    public int getBindNum()
    {
        return _bindNum;
    }

    public String getValue()
    {
        return _value;
    }
    public String toString()
    {
        // Gives number and value, e.g. "2=4LZVYZzx".
        return _bindNum + "=" + _value;
    }
  
}
