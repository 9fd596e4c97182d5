package oracle.dbtools.crest.exports.ddl;

/**
 * A DDL generator whose chain holds only the builders its owner appends to it;
 * the default DB2 chain of DDLGenerator is not built.
 */
public class DDLGeneratorSpecific extends DDLGenerator {

	public DDLGeneratorSpecific()
	{
		// The inherited constructor is used as is; only the chain setup below is replaced.
		super();
	}

	// the chain is made by the callers through append
	@Override
	protected void initChainOfResponsibility()
	{
	}

}
