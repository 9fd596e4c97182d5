/*
 * Converts values of many Java forms into oracle.sql.NUMBER and fits them to the precision and
 * scale held in the type metadata. Conversion happens in customUnscaledInternalValue. The base
 * class then calls customScaleInternalValue, which rounds through scaleNUMBER and clamps the
 * result with constrainNUMBER into bounds built by the posNUMBER/negNUMBER helpers. A scale of
 * -127 selects the floating-point path throughout, reading precision as significant digits up to
 * 40; otherwise precision is capped at 38 and scale is kept within -84..127. The type maps to
 * BigDecimal for JDBC, to oracle.sql.NUMBER by default, and to Types.NUMERIC for datum use.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.ValueType;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.nls.OracleNLSProvider;

public class NUMBER extends NumericDatum
{
    protected NUMBER(DataTypeContext context, TypeMetadata typeMetadata)
    {
        super(context, typeMetadata);
    }
    
    @Override
    protected StringValue customStringValue(DataTypeConnectionProvider context, DataValueInternal internalValue,
                                            StringType type, int length)
    {
        Object internalTypedValue = internalValue.getInternalValue();

        switch (type)
        {
            case GENERIC:
                // GENERIC text comes from the driver's own stringValue. It is also where the NLS
                // path in NumericDatum ends up when NLS formatting throws NullPointerException.
                return new StringValue(((oracle.sql.NUMBER)internalTypedValue).stringValue());
            default:
                return super.customStringValue(context, internalValue, type, length);
        }
    }

    @Override
    protected Class customTypedClass(DataTypeConnectionProvider context, ValueType valueType)
    {
        switch (valueType)
        {
            case JDBC:
                return BigDecimal.class;
            case DEFAULT:
                return oracle.sql.NUMBER.class;
            default:
                return super.customTypedClass(context, valueType);

        }
    }

    @Override
    protected int customSqlDataType(ValueType valueType)
    {
        switch (valueType)
        {
            case DATUM:
                return Types.NUMERIC;
            default:
                return super.customSqlDataType(valueType);

        }
    }
    
    @Override
    protected Object customUnscaledInternalValue(DataTypeConnectionProvider context, Object value)
    {
        try
        {
            // Each branch yields an unscaled oracle.sql.NUMBER, and an existing NUMBER is returned
            // as the same instance. A byte array is copied first, so later writes to the caller's
            // array do not reach the copy. Other non-String objects go to the NUMBER(Object)
            // constructor.
            if (value instanceof oracle.sql.NUMBER)
                return value;
            else if (value instanceof BigDecimal)
                return new oracle.sql.NUMBER((BigDecimal)value);
            else if (value instanceof BigInteger)
                return new oracle.sql.NUMBER(asBigDecimal((BigInteger)value));
            else if (value instanceof byte[])
                return new oracle.sql.NUMBER(Arrays.copyOf((byte[])value, ((byte[])value).length));

            //default
            
            else if(!(value instanceof String))
                return new oracle.sql.NUMBER(value);

            //convert string
            String str = value.toString();
            // Infinity keywords such as "INF", "-Infinity" or "~" are matched case-insensitively
            // before numeric parsing, because BigDecimal cannot represent them.
            if (isPosInf(str))
                return oracle.sql.NUMBER.posInf();

            else if (isNegInf(str))
                return oracle.sql.NUMBER.negInf();
            
            try
            {
                // Plain decimal text such as "12.5" or "-3E4" parses directly. Anything BigDecimal
                // rejects, for example "1,234" with a group separator, falls back to the
                // connection's NLS number parser.
                return new oracle.sql.NUMBER(new BigDecimal(str));
            }
            catch (Exception e)
            {
                return typedValueFromNLSString(context, str);
            }
        }
        catch (SQLException e)
        {
            // A SQLException from any NUMBER constructor or from the NLS parse is reported as an
            // illegal argument for this type, carrying the original value.
            throw new DataTypeIllegalArgumentException(this, value);
            
        }
    }
        
    /**
     * The NLS provider for the connection must be an OracleNLSProvider, or the cast throws. The
     * parse result then passes through asBigDecimal before it reaches the NUMBER constructor.
     */
    protected oracle.sql.NUMBER typedValueFromNLSString(DataTypeConnectionProvider context, String str)
                                                 throws SQLException
    {
        return new oracle.sql.NUMBER(
                                     asBigDecimal(
                                                  ((OracleNLSProvider)NLSProvider.getProvider(
                                                                                              context.getNLSConnection()))
                                                                                 .parseNumber(str)));
    }

    /**
     * Widens only BigDecimal and BigInteger; any other Number subtype, such as Long or Double,
     * yields null.
     */
    protected BigDecimal asBigDecimal(Number value)
    {
        if (value instanceof BigDecimal)
            return (BigDecimal)value;

        else if (value instanceof BigInteger)
            return new BigDecimal((BigInteger)value);
        
        //default
        else
            return null;
    }
    
    @Override
    protected Object customScaleInternalValue(DataTypeConnectionProvider context, Object internalValue)
                                              throws SQLException 
    {
        // The unscaled value is passed alongside the scaled one so that constrainNUMBER can
        // compare their signs.
        oracle.sql.NUMBER inValue = (oracle.sql.NUMBER)internalValue;
        return constrainNUMBER(
                               scaleNUMBER(inValue, typeMetadata.get_data_precision(),
                                           typeMetadata.get_data_scale()), inValue,
                                   typeMetadata.get_data_precision(), typeMetadata.get_data_scale());
      }    

    //FIXED POINT; a scale of -127 means floating point with the given precision
    protected oracle.sql.NUMBER scaleNUMBER(oracle.sql.NUMBER inValue, Integer precision, Integer scale)
                                  throws SQLException 
    {
        oracle.sql.NUMBER result = inValue;
        // Null and zero need no rounding and are returned as given.
        if (inValue == null || inValue.isZero())
            return result;
        
        // A scale of -127 hands off to floating-point rounding, using precision as the count of
        // significant digits. With neither precision nor scale set, the same path runs at the
        // 40-digit maximum.
        if (scale != null && scale == -127)
        {
            result = scaleNUMBER(inValue, precision);
        }
        
        else if (precision == null && scale == null)
            result = scaleNUMBER(inValue);
        
        else
        {
            // realPrec is the precision clamped to 0..38, with null meaning 38. A precision of
            // zero or less leaves no digits, so the value collapses to zero.
            int realPrec = getPrecisionDigits(precision, scale);
            if (realPrec > 0)
            {
                boolean[] rounded = new boolean[1];
                // Infinite values are never rounded and come back unchanged.
                if (!inValue.isInf())
                {
                    int realScale = getScaleDigits(precision, scale);
                    int shift = 0;
                    // numDigits is the count of integer digits left once realScale fractional
                    // digits are taken from realPrec, for example 7 for precision 9 and scale 2.
                    int numDigits = realPrec - realScale;
                     //negative scale or scale beyond precision: shift, round to integer digits, shift back
                     //1234 with 9,-2 -> 1200
                     //12345 with 9,-2 -> 12300
                     if (realScale < 0 || numDigits < 0)
                    {
                        // When scale exceeds precision, numDigits is negative. For precision 2 and
                        // scale 5, 0.000123 is shifted by 5 to 12.3, rounded to 12, and shifted
                        // back to 0.00012, which keeps 2 significant digits within 5 decimal
                        // places.
                        shift = realScale;
                        numDigits = realPrec;
                        realScale = 0;
                    }
                     if (shift != 0)
                         result = result.shift(shift);
                     // scale writes its flag into the one-element array. When the flag is set,
                     // this fixed-point result is discarded, inValue is instead rounded to
                     // realPrec significant digits, and range limits are left to constrainNUMBER.
                     result = result.scale(numDigits, realScale, rounded);
                     if (shift != 0)
                         result = result.shift(shift*-1);
                     if (rounded[0])
                       result = scaleNUMBER(inValue, realPrec);//recalc
                      
                }
            }
            else
                result = oracle.sql.NUMBER.zero();
        }
                    
        // When rounding changed nothing, the original instance is returned, so values that already
        // fit come back as the same object.
        if (result != inValue && !result.equals(inValue))
            return result;
        else
            return inValue;
    }

    //FLOATING POINT
    protected oracle.sql.NUMBER scaleNUMBER(oracle.sql.NUMBER inValue, Integer numDigits)
                                   throws SQLException 
    {
        oracle.sql.NUMBER result = inValue;
        if (inValue == null || inValue.isZero())
            return result;

        // realPrec is numDigits clamped to 0..40, with null meaning 40. floatingPointRound keeps
        // that many significant digits, infinities are left alone, and a digit count of zero
        // collapses the value to zero.
        int realPrec = getPrecisionDigits(numDigits);
        if (realPrec > 0)
        {
            if (!inValue.isInf())
                result = inValue.floatingPointRound(realPrec);
        }
        else
            result = oracle.sql.NUMBER.zero();
                
        if (result != inValue && !result.equals(inValue))
            return result;
        else
            return inValue;
    }

    protected oracle.sql.NUMBER scaleNUMBER(oracle.sql.NUMBER inValue) throws SQLException
    {
        return scaleNUMBER(inValue, null);
    }
    
    /**
     * Returns the largest positive value allowed: positive infinity for floating point, otherwise
     * realPrec nines moved by the negated scale. Precision 5 with scale 2 gives 999.99, precision
     * 3 with scale -2 gives 99900, and zero results when no digits are allowed.
     */
    protected oracle.sql.NUMBER posNUMBERMax(Integer precision, Integer scale) throws SQLException
    {
        oracle.sql.NUMBER result = oracle.sql.NUMBER.zero();
        if (scale != null && scale == -127)
        {

            result = posNUMBERMax(precision);
        }
        
        else if (precision == null && scale == null)
            result = posNUMBERMax();
        else
        {
            int realPrec = getPrecisionDigits(precision, scale);
            if (realPrec > 0)
            {
                return posFixedNUMBERMax(realPrec, 
                                         getScaleDigits(precision, scale)*-1);
            }
        }
        
        return result;
    }

    /**
     * For floating point the upper bound is positive infinity, so no finite value is clamped from
     * above; only a digit count of zero pins the bound to zero.
     */
    protected oracle.sql.NUMBER posNUMBERMax(Integer numDigits) throws SQLException
    {
        if (getPrecisionDigits(numDigits) > 0)
            return oracle.sql.NUMBER.posInf();
        else
            return oracle.sql.NUMBER.zero();
    }

    protected oracle.sql.NUMBER posNUMBERMax() throws SQLException
    {
        return posNUMBERMax(null);
    }

    /**
     * Negative bounds mirror the positive ones, for example -999.99 for precision 5 and scale 2.
     */
    protected oracle.sql.NUMBER negNUMBERMax(Integer precision, Integer scale) throws SQLException
    {
        return posNUMBERMax(precision, scale).negate();
    }

    protected oracle.sql.NUMBER negNUMBERMax(Integer numDigits) throws SQLException
    {
        return posNUMBERMax(numDigits).negate();
    }

    protected oracle.sql.NUMBER negNUMBERMax() throws SQLException
    {
        return posNUMBERMax().negate();
    }

    /**
     * Returns the smallest positive magnitude a fixed-point column can hold, one unit in the last
     * allowed place: 0.01 for scale 2, 1 for scale 0, and 100 for scale -2.
     */
    protected oracle.sql.NUMBER posNUMBERMin(Integer precision, Integer scale) throws SQLException
    {
        oracle.sql.NUMBER result = oracle.sql.NUMBER.zero();
        
        if (scale != null && scale == -127)
        {
            result = posNUMBERMin(precision);
        }
        
        else if (precision == null && scale == null)
            result = posNUMBERMin();
        else
        {
            int realPrec = getPrecisionDigits(precision, scale);
            if (realPrec > 0)
            {
                result = posFixedNUMBERMin(realPrec, 
                                           getScaleDigits(precision, scale)*-1);
            }
        }
        return result;
    }

    /**
     * A positive minimum of negative infinity means no positive value is ever below it, so
     * constrainNUMBER raises nothing toward a minimum on the floating-point path. negNUMBERMin
     * turns it into positive infinity, which has the same effect on negative values.
     */
    protected oracle.sql.NUMBER posNUMBERMin(Integer numDigits) throws SQLException
    {
        if (getPrecisionDigits(numDigits) > 0)
            return oracle.sql.NUMBER.negInf();
        else
            return oracle.sql.NUMBER.zero();
    }

    protected oracle.sql.NUMBER posNUMBERMin() throws SQLException
    {
        return posNUMBERMin(null);
    }

    protected oracle.sql.NUMBER negNUMBERMin(Integer precision, Integer scale) throws SQLException
    {
        return posNUMBERMin(precision, scale).negate();
    }

    protected oracle.sql.NUMBER negNUMBERMin(Integer numDigits) throws SQLException
    {
        return posNUMBERMin(numDigits).negate();
    }

    protected oracle.sql.NUMBER negNUMBERMin() throws SQLException
    {
        return posNUMBERMin().negate();
    }

    protected oracle.sql.NUMBER posFixedNUMBERMax(int numDigits, int expScale) throws SQLException
    {
        if (numDigits > 0)
        {
            char[] buffer = new char[numDigits];
            Arrays.fill(buffer, '9');
            // Builds the string of numDigits nines, for example "99999" for 5, before moving the
            // decimal point by expScale.
            oracle.sql.NUMBER result = new oracle.sql.NUMBER(String.valueOf(buffer));
            if (expScale != 0)
                result = result.shift(expScale);

            return result;
        }
        else
            return oracle.sql.NUMBER.zero();
    }

    protected oracle.sql.NUMBER posFixedNUMBERMin(int numDigits, int expScale)
                                throws SQLException
    {
        if (numDigits > 0)
            return new oracle.sql.NUMBER(1).shift(expScale);
        else
            return oracle.sql.NUMBER.zero();
    }
    
    /**
     * A scale of -127 picks the floating-point bounds; any other scale derives fixed-point bounds
     * from precision and scale.
     */
    protected oracle.sql.NUMBER constrainNUMBER(oracle.sql.NUMBER inValue, oracle.sql.NUMBER valueRef,
                                                Integer precision, Integer scale)
                       throws SQLException
    {
        if (scale != null && scale == -127)
        {
            return constrainNUMBER(inValue, valueRef,
                                   precision);
        }
        
        else
            return constrainNUMBER(inValue, valueRef, posNUMBERMax(precision, scale),
                                   posNUMBERMin(precision, scale), negNUMBERMax(precision, scale),
                                   negNUMBERMin(precision, scale));
    }

    protected oracle.sql.NUMBER constrainNUMBER(oracle.sql.NUMBER inValue, oracle.sql.NUMBER valueRef,
                                                Integer precision)
                       throws SQLException
    {
        return constrainNUMBER(inValue, valueRef, posNUMBERMax(precision),
                               posNUMBERMin(precision), negNUMBERMax(precision),
                               negNUMBERMin(precision));
    }

    /**
     * Applies three checks in order: a sign change against the reference value, then the outer
     * range, then the minimum magnitude. For precision 3 and scale 0 the bounds are 999, 1, -999
     * and -1. A null inValue is returned as null.
     */
    protected oracle.sql.NUMBER constrainNUMBER(oracle.sql.NUMBER inValue, oracle.sql.NUMBER valueRef,
                                                oracle.sql.NUMBER posMax, oracle.sql.NUMBER posMin,
                                                oracle.sql.NUMBER negMax, oracle.sql.NUMBER negMin)
    {
        if (inValue != null)
        {
            int sign = inValue.sign();
            
            // A scaled value whose sign differs from the reference is replaced by the far bound on
            // the reference's side, for example -999 for a negative reference under precision 3
            // and scale 0. A zero reference or a zero scaled value triggers nothing here.
            if (valueRef != null)
                switch (valueRef.sign())
                {
                    case -1:
                        if (sign > 0)
                            return negMax;
                        break;
                    case 1:
                        if (sign < 0)
                            return posMax;
                        break;
                    default:
                        break;
                }

            // Values beyond either end are clamped, so 5000 becomes 999 for precision 3 and scale
            // 0.
            if (inValue.compareTo(posMax) > 0)
                return posMax;
            if (inValue.compareTo(negMax) < 0)
                return negMax;
                        
            // Nonzero values smaller in magnitude than one unit in the last place are raised to
            // that unit. Zero has sign 0 and is left alone.
            if (sign > 0 && inValue.compareTo(posMin) < 0)
                return posMin;
            if (sign < 0 && inValue.compareTo(negMin) > 0)
                return negMin;
        }
        
        return inValue;
    }
    
    /**
     * With scale -127 the floating-point limit of 40 applies. Otherwise a null precision means 38,
     * and any precision is clamped to 0..38.
     */
    protected int getPrecisionDigits(Integer precision, Integer scale)
                      throws SQLException
    {
        if (scale != null && scale == -127)
        {
            return getPrecisionDigits(precision);
        }
        int result = precision == null ? NUMBER.MAX_PRECISION : precision;
        if (result < 0)
            return 0;
        else if (result > NUMBER.MAX_PRECISION)
            return NUMBER.MAX_PRECISION;
        else
            return result;
    }

    protected int getPrecisionDigits(Integer numDigits) throws SQLException
    {
        int result = numDigits == null ? NUMBER.MAX_FP_PRECISION : numDigits;
        if (result < 0)
            return 0;
        else if (result > NUMBER.MAX_FP_PRECISION)
            return NUMBER.MAX_FP_PRECISION;
        else
            return result;
    }
    
    protected int getPrecisionDigits()
                       throws SQLException
    {
        return getPrecisionDigits(null);
    }

    protected int getScaleDigits(Integer precision, Integer scale)
                       throws SQLException
    {
        getPrecisionDigits(precision, scale);
        // A null scale means no fractional digits.
        int result = scale == null ? 0 : scale;

        //clamp to the range -84..127
        if (result < -84)
            return -84;
        
        else if (result > 127)
            return 127;
        
        else
            return result;
    }
    
    /**
     * Upper limit on significant digits for floating-point rounding; it also replaces a null
     * floating-point precision.
     */
    protected static final int MAX_FP_PRECISION = 40;
    /**
     * Upper limit on fixed-point precision; it also replaces a null precision.
     */
    protected static final int MAX_PRECISION = 38;
}
