/*
 * Base for numeric datum types that builds an internal value in two steps.
 * customUnscaledInternalValue converts the input, then customScaleInternalValue fits it to the
 * type's metadata; a null conversion result skips the second step. By default, conversion defers
 * to Datum and scaling returns the value unchanged, so subclasses override either hook. The class
 * also renders NLS strings with the connection's settings and offers case-insensitive recognisers
 * for infinity and NaN keywords.
 */
package oracle.dbtools.raptor.datatypes.oracle.sql;

import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;
import oracle.dbtools.raptor.datatypes.DataTypeContext;
import oracle.dbtools.raptor.datatypes.DataTypeIllegalArgumentException;
import oracle.dbtools.raptor.datatypes.StringType;
import oracle.dbtools.raptor.datatypes.TypeMetadata;
import oracle.dbtools.raptor.datatypes.impl.DataValueInternal;
import oracle.dbtools.raptor.datatypes.util.StringValue;
import oracle.dbtools.raptor.utils.NLSUtils;

public abstract class NumericDatum extends Datum
{
    protected NumericDatum(DataTypeContext context, TypeMetadata typeMetadata)
    {
        super(context, typeMetadata);
    }

    @Override
    protected StringValue customStringValue(DataTypeConnectionProvider context, DataValueInternal internalValue,
                                            StringType type, int length)
    {
        switch (type)
        {
            case NLS:
                try
                {
                    return new StringValue((CharSequence)NLSUtils.getValue(context.getNLSConnection(), 
                                                                           internalValue.getInternalValue()));
                }
                catch (NullPointerException npe)
                {
                   // The call is virtual, so a subclass's GENERIC rendering is used when NLS
                   // formatting throws NullPointerException.
                   return customStringValue(context, internalValue, StringType.GENERIC, length);
                }

            default:
                return super.customStringValue(context, internalValue, type, length);
        }
    }
    
    @Override
    protected Object customInternalValue(DataTypeConnectionProvider context,
                                         Object value)
    {
        // Scaling runs on the converted result, because subclass scaling casts to the internal
        // type. NUMBER, for example, casts to oracle.sql.NUMBER.
        return getScaledInternalValue(context, customUnscaledInternalValue(context, value));
    }
    
    protected final Object getScaledInternalValue(DataTypeConnectionProvider context, Object value)
    {
        try
        {
            // Being final, this handling is shared by every subclass. A SQLException from scaling
            // surfaces as DataTypeIllegalArgumentException carrying the unscaled value.
            return (value == null ? value : customScaleInternalValue(context, value));
        }
        catch (SQLException e)
        {
            throw new DataTypeIllegalArgumentException(this, value);
        }
    }
    
    protected Object customUnscaledInternalValue(DataTypeConnectionProvider context, Object value)
    {
        return super.customInternalValue(context, value);
    }

    protected Object customScaleInternalValue(DataTypeConnectionProvider context, Object internalValue)
                                              throws SQLException 
    {
        return internalValue;
    }
    
    protected boolean isPosInf(String str)
    {
        // Accepts "Infinity", "INF" and "~", with or without a leading "+", in any letter case;
        // null yields false rather than an exception.
        return str != null && (str.equalsIgnoreCase("Infinity") ||
                               str.equalsIgnoreCase("+Infinity") ||
                               str.equalsIgnoreCase("INF") ||
                               str.equalsIgnoreCase("+INF") ||
                               str.equalsIgnoreCase("~") ||
                               str.equalsIgnoreCase("+~"));
    }

    protected boolean isNegInf(String str)
    {
        return str != null && (str.equalsIgnoreCase("-Infinity") ||
                               str.equalsIgnoreCase("-INF") ||
                               str.equalsIgnoreCase("-~"));
    }

    protected boolean isNaN(String str)
    {
        return str != null && (str.equalsIgnoreCase("NaN"));
    }

}
