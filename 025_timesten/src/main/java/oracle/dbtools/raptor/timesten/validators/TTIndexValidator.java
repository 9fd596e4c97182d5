package oracle.dbtools.raptor.timesten.validators;

import java.util.Collection;
import java.util.HashSet;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBArb;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameInUseException;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.ParserUtils;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.validators.IndexValidator;

public class TTIndexValidator extends IndexValidator {
	
        /**
         * Sole constructor.
         * @param provider The source of objects being validated.
         */
        public TTIndexValidator(DBObjectProvider provider)
        {
          super(provider);
        }
        
        /**
         * Validates the expressions in the index fragments; if an
         * expression is a column usage, 'set' the provider so the column expr can be parsed
         * @param index
         * @throws ValidationException
         */
        @Override
        protected void checkColumnExpressions(Index index)
                        throws ValidationException
        {
                IndexObject[] iObj = index.getColumnExpressions();
                Table table = index.getTable();
                        boolean andNot = false;
                        HashSet<String> columns = new HashSet();
                        for (int i = 0; i < iObj.length; i++)
                        {
                          //extract the column name and run against normal index processing
                          SQLFragment fragment = iObj[i].getExpression();
                          // The provider is set before the text is read so a column expression can
                          // be parsed and resolved to an internal name.
                          if (fragment instanceof ColumnUsage) {
                        	  ((ColumnUsage)fragment).setProvider(getProvider());
                          }
                          
                          String colSpec = getProvider().getInternalName(fragment.getSQLText());
                          Column column = table.getColumn(colSpec);
                          // The comparison with "DESC" checks reference identity, not string
                          // equality. Since andNot is always false, only columns whose order
                          // reference differs from that literal take part in the duplicate check.
                          if ((column != null) && ((andNot) || (iObj[i].getOrder() != "DESC")))
                          {
                            // A column listed twice among the index expressions that reach this
                            // check is rejected.
                            if (columns.contains(colSpec))
                            {
                              //TODO: what should be the actual exception here.
                              throw new ValidationException(index, DBArb.getString(133));
                            }
                            columns.add(colSpec);
                          }
                          // Every expression is validated, including those skipped by the
                          // duplicate check.
                          validateColumnExpression(index, fragment);
                        }
        }
        
        /**
         * Validates that the columns referenced by the expression fragment exist
         * in the table and have a valid type
         * @param index
         * @param sqlFragment
         * @throws ValidationException
         */
        private void validateColumnExpression(Index index, 
          SQLFragment sqlFragment)
          throws ValidationException
        {
          Table table = index.getTable();
          boolean isMV = false;
          // A materialized view without columns cannot be checked by column, so its expressions
          // are accepted as they are.
          if ((table instanceof MaterializedView) && (table.getColumns().length == 0))
          {
            isMV = true;
          }
          if (!isMV) {
            try
            {
              String source = sqlFragment.getSQLText();
              ParserUtils.ExpressionType type = ParserUtils.ExpressionType.ARITHMETIC;
              // Every column named in the expression must exist in the table and have a valid
              // type; the first failure stops validation.
              for (String[] colName : 
                
              
              
                (Collection<String[]>)ParserUtils.getColumnNames(source, type))
              {
                String internalName = getProvider().getInternalName(colName[0]);
                Column column = table.getColumn(internalName);
                if (column == null)
                {
                  throw new ValidationException(index, 
                    DBArb.format(127, new Object[] {internalName, 
                    table.getName() }));
                }
                validateColumnType(index, column);
              }
            }
            catch (SQLQueryException ex)
            {
              // An expression that cannot be parsed is reported against the index name together
              // with the fragment.
              throw new ValidationException(index, 
                DBArb.format(131, new Object[] { index.getName(), 
                sqlFragment }));
            }
          }
        }
        
        /**The index name uniqueness check is skipped*/
        @Override
        protected void validateNameInUse(Index index)
          throws NameInUseException
        {}
}
