/*
 * Builds the SQL Server 2000 DDL for an index on a view. The index is written as CREATE [UNIQUE]
 * CLUSTERED or NONCLUSTERED INDEX, then ON view (columns), an optional WITH clause, an optional
 * filegroup and GO. sp_addextendedproperty calls for the index's RDBMS comment and custom
 * properties may follow. doAppend drives the whole output and first stores the index's storage
 * design in a field. The helpers then read that field to format names, so they only work after
 * doAppend has set it in the same call. canHandle picks which objects this builder accepts.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.IndexOnViewSqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBIndexOnViewSqlServerv2k extends AbstractSSBSqlServer
{
	/**
	 * Overwritten at the start of every doAppend call, so it always holds the design of the index
	 * currently being written.
	 */
	private StorageDesign storageDesign;
	
	public SSBIndexOnViewSqlServerv2k()
	{
	}

	protected void doAppend(StringBuffer sb, Object obj, boolean isPretty)
	{
		// The cast relies on canHandle having accepted obj; any other type throws
		// ClassCastException here.
		IndexOnViewSqlServerv2k idx=(IndexOnViewSqlServerv2k)obj;		
		storageDesign=idx.getStorageDesign();
		appendComment(sb, idx);
		// An index body is only written when the view's underlying TableView has at least one
		// column; otherwise the else branch writes a note instead.
		int nrColumns=((TableView)((IndexOnViewSqlServerv2k)idx).getView().getObject()).getColumns().length;
		if (nrColumns>0)
		{
			appendStringWithSpace(sb, "CREATE");
			appendUnique(sb, idx);
			appendClustered(sb, idx);
			appendStringWithSpace(sb, "INDEX");
			appendNewLine(sb, isPretty, 1);
			appendStringWithSpace(sb, storageDesign.getFormatedName(idx.getName()));
			
			// These calls follow the clause order of CREATE INDEX: the view and its columns, then
			// WITH options, then the filegroup.
			appendView(sb, idx, isPretty);
			appendOptions(sb, idx, isPretty);
			appendFilegroup(sb, idx, isPretty);

			appendNewLine(sb, isPretty, 0);
			appendStringWithSpace(sb, "GO");
			//increment write stats
  			DDLFileMaker.incrementCreateIndexOnView();
			//end increment 
			if (idx.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
			{
				//comments on index
				appendIndexOnViewComment(sb, idx, isPretty);
			}
			// Custom extended properties are written only when the index itself was created, after
			// the optional description.
			appendExtProperties(sb, idx, isPretty);
		}
		else
		{
			// With no columns, no DDL is produced: the output is a SQL comment naming the index
			// and view, and the error count is raised.
			appendNewLine(sb, isPretty, 0);	
			appendNewLine(sb, isPretty, 0);	
			sb.append("-- Index ");
			sb.append(idx.getName());
			sb.append(" on View ");
			sb.append(idx.getView().getName());
			sb.append(" not created in ddl");
			DDLFileMaker.incrementErrors();
			appendNewLine(sb, isPretty, 0);
		}
	}

	protected void appendIndexOnViewComment(StringBuffer sb, IndexOnViewSqlServerv2k idx, boolean isPretty)
	{
		
		String comment=idx.getCommentInRDBMS();
		// A null, empty or whitespace-only comment produces no call at all.
		if(comment == null || comment.trim().equalsIgnoreCase("") )
			return;
		
		appendNewLine(sb, isPretty, 0);
		appendNewLine(sb, isPretty, 0);
		appendNewLine(sb, isPretty, 0);
				
		appendStringWithSpace(sb, "EXEC");
		appendStringWithSpace(sb, "sp_addextendedproperty");
		appendStringWithSpace(sb, "'MS_Description'");
		appendStringWithSpace(sb, ',');
		
		appendString(sb, '\'');
		// quotes inside the literal are doubled
		appendString(sb, comment.replace("'", "''"));
		appendStringWithSpace(sb, '\'');
		appendStringWithSpace(sb, ',');
		// Without a view user, the USER level pair is left out, so the call's levels start at
		// VIEW.
		if (idx == null || ((IndexOnViewSqlServerv2k) idx).getView().getUser() == null)
			;
		else
		{
			appendString(sb, '\'');
			
			appendString(sb, "USER");
					
			appendStringWithSpace(sb, '\'');
			appendStringWithSpace(sb, ',');
			appendString(sb, '\'');
			appendString(sb, storageDesign.getFormatedName(((IndexOnViewSqlServerv2k) idx).getView().getUser().getName()));
			appendStringWithSpace(sb, '\'');
			appendStringWithSpace(sb, ',');
		}

		// Level pairs are written as type then formatted name, e.g. 'VIEW' , 'v1' , 'INDEX' ,
		// 'ix1'.
		appendString(sb, '\'');

		appendString(sb, "VIEW");
				
		appendStringWithSpace(sb, '\'');
		appendStringWithSpace(sb, ',');
		appendString(sb, '\'');
		// The view level is given the view's name.
		appendString(sb, storageDesign.getFormatedName(((IndexOnViewSqlServerv2k) idx).getView().getName()));
		appendStringWithSpace(sb, '\'');
		appendStringWithSpace(sb, ',');
		appendString(sb, '\'');
		appendString(sb, "INDEX");
				
		appendStringWithSpace(sb, '\'');
		appendStringWithSpace(sb, ',');
		appendString(sb, '\'');
		appendString(sb, storageDesign.getFormatedName(((IndexOnViewSqlServerv2k) idx).getName()));
		appendStringWithSpace(sb, '\'');

		appendNewLine(sb, isPretty, 0);
		appendString(sb, "GO");
		appendNewLine(sb, isPretty, 0);
	}

	
	private void appendUnique(StringBuffer sb, IndexOnViewSqlServerv2k idx)
	{
		// Only a case-insensitive "YES" adds UNIQUE; any other value adds nothing.
		if(idx.getUnique().equalsIgnoreCase("YES"))
		{
			appendStringWithSpace(sb, "UNIQUE");
		}
	}

	private void appendClustered(StringBuffer sb, IndexOnViewSqlServerv2k idx)
	{
		// Any value other than "YES" yields NONCLUSTERED, so the keyword is always explicit.
		if(idx.getClustered().equalsIgnoreCase("YES"))
		{
			appendStringWithSpace(sb, "CLUSTERED");
		}
		else
		{
			appendStringWithSpace(sb, "NONCLUSTERED");
		}
	}


	private void appendView(StringBuffer sb, IndexOnViewSqlServerv2k idx, boolean isPretty)
	{
		appendStringWithSpace(sb, "ON");
		appendStringWithSpace(sb, storageDesign.getFormatedName(idx.getView().getName()));
		appendNewLine(sb, isPretty, 1);
		// Columns are listed in getColumns order with a comma after all but the last, e.g. three
		// columns give a, b, c.
		appendStringWithSpace(sb, '(');
		appendNewLine(sb, isPretty, 1);
		ContainedObject[] cols=((TableView)idx.getView().getObject()).getColumns();
		for (int i=0;i<cols.length;i++)
		{
			appendStringWithSpace(sb, storageDesign.getFormatedName(((ColumnView)cols[i]).getName()));
			if (i!=cols.length-1)
			{
				appendComma(sb);
			}
			appendNewLine(sb, isPretty, 1);
		}
		appendStringWithSpace(sb, ')');
	}
	
	private void appendOptions(StringBuffer sb, IndexOnViewSqlServerv2k idx, boolean isPretty) 
	{
		// Records whether an option was already written, so each later option knows to put a comma
		// before itself.
		boolean hasOption=false;
		// WITH appears only when at least one option will follow; otherwise nothing is written.
		if(idx.getFillFactor() > 0 || idx.getIgnoreDupKey().equalsIgnoreCase("YES") || idx.getRecomputeStatistics().equalsIgnoreCase("NO") || idx.getSortInTempDB().equalsIgnoreCase("YES"))
		{
			appendNewLine(sb, isPretty, 1);
			appendStringWithSpace(sb, "WITH");
		}
		else
		{
			return;
		}		
		if(idx.getFillFactor() > 0)
		{
			// PAD_INDEX is only emitted together with a positive fill factor. For example, fill
			// factor 80 with pad "YES" and ignore-dup "YES" gives PAD_INDEX, FILLFACTOR = 80,
			// IGNORE_DUP_KEY.
			if(idx.getPadIndex().equalsIgnoreCase("YES"))
			{
				appendStringWithSpace(sb, "PAD_INDEX");
				appendComma(sb);
			}
			appendStringWithSpace(sb, "FILLFACTOR");
			appendStringWithSpace(sb, '=');
			appendStringWithSpace(sb, idx.getFillFactor());
			hasOption=true;
		}
		if(idx.getIgnoreDupKey().equalsIgnoreCase("YES"))
		{
			if(hasOption) appendComma(sb);
			appendStringWithSpace(sb, "IGNORE_DUP_KEY");
			hasOption=true;
		}	
		// The setting is inverted: recompute "NO" becomes STATISTICS_NORECOMPUTE.
		if(idx.getRecomputeStatistics().equalsIgnoreCase("NO"))
		{
			if(hasOption) appendComma(sb);
			appendStringWithSpace(sb, "STATISTICS_NORECOMPUTE");
			hasOption=true;
		}	
		if(idx.getSortInTempDB().equalsIgnoreCase("YES"))
		{
			if(hasOption) appendComma(sb);
			// As the last possible option, this needs no comma after it, so hasOption is not
			// updated.
			appendStringWithSpace(sb, "SORT_IN_TEMPDB");
		}	
	}


	private void appendFilegroup(StringBuffer sb, IndexOnViewSqlServerv2k idx, boolean isPretty)
	{
		// The filegroup name is written inside single quotes after ON.
		if(idx.getFilegroup() != null)
		{
			appendNewLine(sb, isPretty, 1);
			appendStringWithSpace(sb, "ON");
			appendString(sb, '\'');
			appendString(sb, idx.getFilegroup().getName());
			appendString(sb, '\'');
		}
	}

	
	private void appendExtProperties(StringBuffer sb, IndexOnViewSqlServerv2k idx, boolean isPretty)
	{
		// Blank properties or a view without a user skip this step, since each call needs the user
		// name at the USER level.
		if(idx.getProps().trim().equalsIgnoreCase("") || idx.getView().getUser() == null)
		{
			return;
		}
		// Props are read as comma-separated name,value pairs. For example, "a,1,b,2" gives two
		// calls. An odd token count makes the second nextToken throw NoSuchElementException.
		StringTokenizer props = new StringTokenizer(idx.getProps().trim(),",");
		while( props.hasMoreTokens())
		{
			String propName = props.nextToken();
			String propVal = props.nextToken();
			
			appendNewLine(sb, isPretty, 0);
			appendStringWithSpace(sb, "EXEC");
			appendStringWithSpace(sb, "sp_addextendedproperty");
		appendString(sb, '\'');
		appendString(sb, propName.trim());
		appendString(sb, '\'');
		appendComma(sb);
			appendString(sb, '\'');
			appendString(sb, propVal.trim());
			appendString(sb, '\'');
		String level0type = "";
		String level0name = storageDesign.getFormatedName(((IndexOnViewSqlServerv2k) idx).getView().getUser().getName());
		appendComma(sb);
		appendNewLine(sb, isPretty, 1);
		appendString(sb, '\'');
		appendString(sb, "USER");
			appendStringWithSpace(sb, '\'');
		appendComma(sb);
		appendStringWithSpace(sb, level0name);
		appendComma(sb);
		// The view level type is written as the literal 'Schema-bound View', not 'VIEW' as in
		// appendIndexOnViewComment.
		appendStringWithSpace(sb, "'Schema-bound View'");
		appendComma(sb);
		appendStringWithSpace(sb, storageDesign.getFormatedName(((IndexOnViewSqlServerv2k) idx).getView().getName()));
		appendComma(sb);
			appendString(sb, '\'');
		appendString(sb, "INDEX");
			appendStringWithSpace(sb, '\'');
		appendComma(sb);
		appendStringWithSpace(sb, storageDesign.getFormatedName(((IndexOnViewSqlServerv2k) idx).getName()));
		appendNewLine(sb, isPretty, 0);
		appendString(sb, "GO");
		
		appendNewLine(sb, isPretty, 1);
		}
	}

	public boolean canHandle(Object object)
	{
		// The instanceof test comes first, so the casts only run on matching objects. The builder
		// accepts an index only if its view has a database that is not a null instance and the
		// index is marked for generation.
		if (!(object instanceof IndexOnViewSqlServerv2k ) ||
			((IndexOnViewSqlServerv2k )object).getView().getDataBase()==null ||
			((IndexOnViewSqlServerv2k) object).getView().getDataBase().isNullInstance()
			|| !((IndexOnViewSqlServerv2k) object).isMarkedGenerate()) return false;
		return true;
	}

	

}
