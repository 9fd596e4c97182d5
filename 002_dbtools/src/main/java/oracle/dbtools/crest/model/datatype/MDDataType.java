/*
 * Defines the contract for a modelled column data type: classification flags, precision, scale and
 * size accessors with matching has… queries, copying, SQL text output and listener registration.
 * Implementations are serializable and also satisfy the Datatype interface.
 */
package oracle.dbtools.crest.model.datatype;

import java.io.Serializable;

import oracle.dbtools.crest.model.design.datatypes.Datatype;

public interface MDDataType extends Serializable, Datatype {
	public final static int MAX_PRECISION = 31;
	
	boolean isFixedLength();

	boolean isImplicitSized();

	boolean isVarSized();

	boolean isFlyweight();

	boolean isPacked();

	String getType();

	int getPrecision();

	void setPrecision(int precision);

	int getScale();

	void setScale(int scale);

	String getSize();

	void setSize(String size);
    
    boolean hasPrecision();
    
    boolean hasScale();
    
    boolean hasSize();

	MDDataType deepCopy();

	String getSQL();

	void appendTo(StringBuffer sb);

	void addDataTypeListener(DataTypeListener dataTypeListener);

	void removeDataTypeListener(DataTypeListener dataTypeListener);

}
