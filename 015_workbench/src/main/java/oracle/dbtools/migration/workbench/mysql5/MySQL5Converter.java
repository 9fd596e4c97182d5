/*
 * Converts MySQL 5 code with the MySQL 3 converter, but supplies the translator that the parser
 * factory builds from the MySQL parser class name.
 */
package oracle.dbtools.migration.workbench.mysql5;

import oracle.dbtools.migration.parser.ParserFactory;
import oracle.dbtools.migration.translation.api.ITranslator;
import oracle.dbtools.migration.workbench.mysql3.MySQLConverter;

public class MySQL5Converter extends MySQLConverter{
	
	public MySQL5Converter()
	{
		super();
	}
	
	public ITranslator getPlaformTranslator(){
		return ParserFactory.getParser("oracle.dbtools.migration.parser.mysql.MySQLParserMain");
	}

}
