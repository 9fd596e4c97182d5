/*
 * Builds the text of a SQL script that exposes an analytic workspace as a relational view. When
 * object types are enabled, the script first declares an object type and a table type. It then
 * declares a view that selects from TABLE(OLAP_TABLE(...)), passing a limit map, and ends with a
 * MODEL clause. generateSQL clears two buffers and runs a fixed chain of append helpers: sb holds
 * the whole script and lmsb holds the limit map, which is built partway through. The type of each
 * output attribute decides whether it becomes a dimension, an attribute, a measure or a MODEL
 * entry. The formatted flag switches the limit map between an indented multi-line form and a
 * single line.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW.SQLDimension;
import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW.SQLHierarchy;

public class SQLtoAWGenerator {

    private SQLAccessToAW sqlAccesToAW;
    private boolean formatted;
    /**
     * Raw list whose elements are cast to SQLAttribute everywhere; its order sets the order of the
     * type fields, the SELECT columns, the limit map measures and the MODEL entries.
     */
    private List outSQLAttributes;
    /**
     * Name of the extra RAW(32) column. When row-to-cell is on, it is added to the type, the
     * select list, the ROW2CELL entry of the limit map and the MODEL measures.
     */
    private String olap_calc = "olap_calc";
    /**
     * Three-space unit; the fields below are its multiples, e.g. fourindents is twelve spaces. The
     * view text always uses them, while the limit map uses them only when formatted.
     */
    private String indent = "   ";
    private String twoindents = indent+indent;
    private String threeindents = twoindents + indent;
    private String fourindents = threeindents+indent;
    private String fiveindents = fourindents+indent;
    private String sixindents = fiveindents+indent;
    private String sevindents = sixindents+indent;

    /**
     * sb collects the script returned by generateSQL; lmsb collects only the limit map, which is
     * built while sb is inside the OLAP_TABLE arguments and then copied in as quoted literals.
     */
    private StringBuffer sb = new StringBuffer();
    private StringBuffer lmsb = new StringBuffer();
    
    public SQLtoAWGenerator() {
    }

    /**
     * Stores the inputs in fields read by every helper and clears both buffers so a reused
     * generator starts empty. With object types on, the result is CREATE TYPE ... AS OBJECT, then
     * CREATE TYPE ... AS TABLE OF, then the view.
     */
    public String generateSQL(SQLAccessToAW sqlAccesToAW, boolean formatted, List outSQLAttributes) {
        this.formatted = formatted;
        this.outSQLAttributes = outSQLAttributes;
        this.sqlAccesToAW = sqlAccesToAW;
        sb.setLength(0);
        lmsb.setLength(0);
        makeSQL();
        return sb.toString();
    }

    private void makeSQL() {
        // The table type names the object type, so the object type must be emitted first; both are
        // written only when an object type is used.
        if( sqlAccesToAW.isUseObjectType() ) {
            addObjectTypeDef();
            addTableTypeDef();
        }
        addViewDef();
    }

    private void addObjectTypeDef() {
        sb.append("CREATE TYPE ").append(sqlAccesToAW.getObjectADTName()).append(" AS OBJECT (");
        SQLAttribute sa;
        boolean first = true;
        // Each output attribute becomes one field: its name with spaces turned into underscores,
        // then its data type; the first flag puts commas only between entries.
        for( int i=0; i<outSQLAttributes.size(); i++ ) {
            sa = (SQLAttribute)outSQLAttributes.get(i);
            if( first ) {
                first = false;
                sb.append("\n").append(threeindents).append(getAttrName(sa)).append(" ").append(sa.getDataType());
            } else {
                sb.append(",").append("\n").append(threeindents).append(getAttrName(sa)).append(" ").append(sa.getDataType());
            }
        }
        // The row-to-cell column goes last, as RAW(32), with a leading comma only if some
        // attribute came before it.
        if( sqlAccesToAW.isUseRowToCellColumn() ) {
                if( first ) {
                     int i = 0;
                    sb.append("\n").append(threeindents).append(olap_calc).append(" raw(32)");
                } else {
                    sb.append(",").append("\n").append(threeindents).append(olap_calc).append(" raw(32)");
                }
        }
        sb.append("\n").append(threeindents).append(");");
        sb.append("\n\n");
    }
    
    private void addTableTypeDef() {
        sb.append("CREATE TYPE ").append(sqlAccesToAW.getTableADTName()).append(" AS TABLE OF ").append(sqlAccesToAW.getObjectADTName());
        sb.append(";\n");
    }
    
    private void addViewDef() {
        addCreateView();
        addSelect();
    }
    
    private void addCreateView() {
        // Spaces in the design name become underscores so the view name is one identifier, e.g.
        // 'Sales View' gives Sales_View.
        sb.append("\nCREATE OR REPLACE VIEW ").append( sqlAccesToAW.getName().replaceAll(" ", "_")).append(" AS ");
    }

    private void addSelect() {
        // The steps write, in order, the select list, FROM TABLE(OLAP_TABLE(, its four positional
        // arguments (workspace, table type, OLAP command, limit map), the brackets and the MODEL
        // clause; moving a step would shift the arguments.
        sb.append("\n"+indent).append("SELECT ");
        addSelectColumns();
        addFromClause();
        addAWName();
        addTableType();
        addOlapCommand();
        addLimitMap();
        addClosingBrackets();
        addModelClause();
    }
    
    private void addClosingBrackets() {
        // Closes the OLAP_TABLE( and TABLE( opened in addFromClause.
        sb.append("\n").append(twoindents).append("))");
    }
    
    private void addSelectColumns() {
        SQLAttribute sa;
        boolean first = true;
        // The select list mirrors the object type's fields in the same order, with olap_calc last
        // when row-to-cell is on.
        for( int i=0; i<outSQLAttributes.size(); i++ ) {
            sa = (SQLAttribute)outSQLAttributes.get(i);
            if( first) {
                first = false;
                sb.append("\n").append(fourindents).append(getAttrName(sa));
            } else {
                sb.append(",").append("\n").append(fourindents).append(getAttrName(sa));
            }
        }
        if( sqlAccesToAW.isUseRowToCellColumn() ) {
                if( first ) {
                    int i = 0;
                    sb.append("\n").append(fourindents).append(olap_calc);
                } else {
                    sb.append(",").append("\n").append(fourindents).append(olap_calc);
                }
        }
    }

    private void addFromClause() {
        sb.append("\n").append(twoindents).append("FROM TABLE(OLAP_TABLE(");
    }

    private void addAWName() {
        // First argument: the workspace name with spaces turned into underscores, followed by '
        // duration session' inside the same literal.
        sb.append("\n").append(threeindents).append("'"+sqlAccesToAW.getAWName().replaceAll(" ","_")+" duration session',");
    }

    private void addTableType() {
        // Without an object type, an empty literal takes the place of the table type name.
        if( sqlAccesToAW.isUseObjectType() ) {
            sb.append("\n").append(threeindents).append("'"+sqlAccesToAW.getTableADTName().replaceAll(" ","_")+"',");
        } else {
            sb.append("\n").append(threeindents).append("'',");
        }
    }
    
    private void addOlapCommand() {
        // olap command is not used, an empty one is passed
        sb.append("\n").append(threeindents).append("'',");        
    }
    
    private void addLimitMap() {
        // Calling this fills lmsb, which the helpers only append to; it relies on generateSQL
        // having cleared lmsb and must run once per generation.
        String limitMap = makeLimimtMap();
        
        if( formatted ) {
            // Formatted output keeps the whole map as one literal spread over several lines.
            sb.append("\n"+threeindents+"'").append(limitMap).append("'");            
        } else {
           // a not formatted limit map longer than 32000 characters is not generated
           if( limitMap.length() > 32000 ) {
               return;
           }
            // split the limit map into literals of at most 4000 characters
            int n = limitMap.length()/4000;
            // n counts the full 4000-character chunks, and the loop runs n+1 times so the
            // remainder is included. Example: 9000 characters give n=2 and literals of 4000, 4000
            // and 1000 characters; 8000 characters give two full literals and a final empty ''.
            boolean first = true;
            for( int i=0; i<n+1; i++ ) {
                int pos = i*4000;
                int eind = pos+4000;
                // The last chunk is clamped to the end of the map so substring stays in range.
                if( eind > limitMap.length() ) {
                    eind = limitMap.length();
                }
                String part = limitMap.substring(pos, eind);
                // Chunks are separated by commas, so each one is passed as its own OLAP_TABLE
                // argument.
                if( first ) {
                    sb.append("\n"+threeindents+"'"+part+"'");
                    first = false;
                } else {
                    sb.append(",\n"+threeindents+"'"+part+"'");
                }
            }
        }
    }
    

    private String makeLimimtMap() {
        // Writes the dimensions, then the measures, then the optional ROW2CELL entry into lmsb,
        // and returns the whole buffer.
        addDimensions();
        addMeasures();
        if( sqlAccesToAW.isUseRowToCellColumn() ) {
            if( formatted ) {
                lmsb.append("\n").append(fiveindents).append("ROW2CELL ").append(olap_calc);
            } else {
                lmsb.append(" ROW2CELL ").append(olap_calc);
            }                
        }
        return lmsb.toString();
    }
       
    private void addModelClause() {
        // The MODEL clause sorts the outputs by type: dimension IDs, then GIDs, go to dimension
        // by, and everything else goes to measures.
        sb.append("\n").append(indent).append("model");       
        sb.append("\n").append(twoindents).append("dimension by (");

        
        SQLAttribute sa;
        // first is shared by both loops so the GIDs continue the ID list after a comma; e.g. IDs A
        // and B with GID G give dimension by (A,B,G).
        boolean first = true;
        for( int i=0; i<outSQLAttributes.size(); i++ ) {
            sa = (SQLAttribute)outSQLAttributes.get(i);
            if( sa.getType().equals(SQLAccessToAW.ATTR_TYPE_DIMENSION_ID)) {
                if( first ) {
                    first = false;
                    sb.append(getAttrName(sa));
                } else {
                    sb.append(",").append(getAttrName(sa));
                }
            }
        }
         
        for( int i=0; i<outSQLAttributes.size(); i++ ) {
            sa = (SQLAttribute)outSQLAttributes.get(i);
            if( sa.getType().equals(SQLAccessToAW.ATTR_TYPE_DIMENSION_GID)) {
                if( first ) {
                    first = false;
                    sb.append(getAttrName(sa));
                } else {
                    sb.append(",").append(getAttrName(sa));
                }
            }
        }
        sb.append(")");
        
        sb.append("\n").append(twoindents).append("measures ("); 
        
        // Reset so the measures list starts without a leading comma.
        first = true;
        for( int i=0; i<outSQLAttributes.size(); i++ ) {
            sa = (SQLAttribute)outSQLAttributes.get(i);
            if( !sa.getType().equals(SQLAccessToAW.ATTR_TYPE_DIMENSION_GID) && !sa.getType().equals(SQLAccessToAW.ATTR_TYPE_DIMENSION_ID)) {
                if( first ) {
                    first = false;
                    sb.append(getAttrName(sa));
                } else {
                    sb.append(",").append(getAttrName(sa));
                }
            }
        }
        
        // olap_calc joins the measures, matching its place in the select list.
        if( sqlAccesToAW.isUseRowToCellColumn() ) {
                if( first ) {
                    int i = 0;
                    sb.append(olap_calc);
                } else {
                    sb.append(",").append(olap_calc);
                }               
        }
        // With an empty sequential rule list, the MODEL clause updates no cells, so the values
        // come through as OLAP_TABLE returns them.
        sb.append(")"+"\n"+twoindents+"rules update sequential order();");
    }
    
    private String getAttrName(SQLAttribute sa) {
        // Spaces become underscores for SQL column names; the limit map uses getName unchanged.
        return sa.getName().replaceAll(" ","_");
    }
    
    private void addDimensions() {
        List sqldms = sqlAccesToAW.getSqlDimensionDefinitions();
        // Only the first dimension gets the flag, which in formatted output drops the leading
        // newline and indent.
        boolean first = true;
        for( SQLDimension sqlDM : (List<SQLDimension>)sqldms ) {
            addDimension(sqlDM,first);
            first = false;
        }
    }
    
    private void addDimension(SQLDimension sqlDim, boolean firstDim) {
        // The ID column and the GID are looked up among the output attributes. When the ID is
        // null, the 'name FROM' prefix is left out; when the GID is null, no GID clause is
        // written.
        SQLAttribute idattr = sqlAccesToAW.getIDColumnForDimension(outSQLAttributes, sqlDim.getDimension());
        SQLAttribute gid = sqlAccesToAW.getGIDForDimension(outSQLAttributes, sqlDim.getDimension());
        List attributes = getAttributesFor(outSQLAttributes, sqlDim);

        if( formatted ) {
            if( firstDim ) {
                lmsb.append("DIMENSION ");
            } else {
                lmsb.append("\n").append(threeindents).append(" DIMENSION ");
            }
        } else {
            lmsb.append(" DIMENSION ");
        }
        if( idattr != null ) {
            lmsb.append(idattr.getName()).append(" FROM ");
        }
        lmsb.append(sqlDim.getName());
        // WITH is written only when hierarchies or attributes follow it.
        addWithClause(sqlDim, attributes);
        List sqlhierarchies = sqlDim.getSelectedSQLHierarhies();
        for( SQLHierarchy sqlHier : (List<SQLHierarchy>) sqlhierarchies) {
            addHierarchy(sqlHier,sqlDim,gid);
            // gid is cleared after the first hierarchy, so the GID clause appears at most once per
            // dimension, on the first selected hierarchy.
            gid = null;
        }
        // Descriptive and level-related attributes come after all hierarchies, each as ATTRIBUTE
        // name FROM its workspace object name.
        for( SQLAttribute attribute : (List<SQLAttribute>)attributes ) {
            if( formatted ) {
                lmsb.append("\n").append(fiveindents).append("ATTRIBUTE ");
            } else {
                lmsb.append(" ATTRIBUTE ");
            }
            lmsb.append(attribute.getName()).append(" FROM ").append(attribute.getSQLAWName());
            
        }
    }
    
    private void addMeasures() {
        List measures = getMeasures(outSQLAttributes);
        for( SQLAttribute sa : (List<SQLAttribute>)measures ) {
            if( formatted ) {
                lmsb.append("\n").append(threeindents).append("MEASURE ");
            } else {
                lmsb.append(" MEASURE ");
            }
            lmsb.append(sa.getName()).append(" FROM ").append(sa.getSQLAWName());
        }
    }
    
    
    /**
     * Keeps attributes of the six descriptive kinds whose dimension is the same object as this SQL
     * dimension's; the match is by reference, not by equals.
     */
    private List getAttributesFor(List list, SQLDimension sqlDim) {
        List attrsH = new ArrayList();
        for( SQLAttribute sattr : (List<SQLAttribute>)list ) {
            if( ( sattr.getType().equals(SQLAccessToAW.ATTR_TYPE_DESCRIPTIVE_ATTR) 
                  || sattr.getType().equals(SQLAccessToAW.ATTR_TYPE_LEVEL_NAME)
                  || sattr.getType().equals(SQLAccessToAW.ATTR_TYPE_TIME_SPAN)
                  || sattr.getType().equals(SQLAccessToAW.ATTR_TYPE_END_DATE)
                  || sattr.getType().equals(SQLAccessToAW.ATTR_TYPE_SHORT_DESC)
                  || sattr.getType().equals(SQLAccessToAW.ATTR_TYPE_LONG_DESC) )
                    && (sattr.getDimension() == sqlDim.getDimension()) ) {
                attrsH.add(sattr);
            }
        }
        return attrsH;
    }
    
    private List getMeasures(List list) {
        List measures = new ArrayList(); 
        for( SQLAttribute sattr : (List<SQLAttribute>)list ) {
           if( sattr.getType().equals(SQLAccessToAW.ATTR_TYPE_MEASURE) ) {
                measures.add(sattr);
            }
        }
        return measures;
    }


    private void addWithClause(SQLDimension sqlDim, List attrsH) {
        if( sqlDim.getSelectedSQLHierarhies().size() > 0 || attrsH.size() > 0) {
            if( formatted ) {
                lmsb.append("\n").append(fourindents).append("WITH");
            } else {
                lmsb.append(" WITH");
            }
        }
    }
    
    private void addHierarchy(SQLHierarchy sqlh, SQLDimension sqld, SQLAttribute gid) {
        String dname = sqld.getName();
        // Upper-cased with underscores, e.g. 'Fiscal Year' gives FISCAL_YEAR.
        String hname = sqlh.getHierarchy().getName().replaceAll(" ","_").toUpperCase();
        if( formatted ) {
            lmsb.append("\n").append(fourindents).append("HIERARCHY ").append(dname+"_parentrel ");
            lmsb.append("\n").append(fiveindents).append("( ").append(dname+"_hierlist ");
            // The name is wrapped in doubled single quotes because the whole limit map is placed
            // inside a single-quoted SQL literal, where '' stands for one quote.
            lmsb.append("''").append(hname).append("'' ) ");
            lmsb.append("\n").append(fiveindents).append("INHIERARCHY ").append(dname+"_inhier ");
            if( gid != null ) {
                lmsb.append("\n").append(fiveindents).append("GID ").append(gid.getName()).append(" FROM "+dname+"_gid");
            }
        } else {
            lmsb.append(" HIERARCHY ").append(dname+"_parentrel ");
            lmsb.append("( ").append(dname+"_hierlist ");
            lmsb.append("''").append(hname).append("'' ) ");
            lmsb.append("INHIERARCHY ").append(dname+"_inhier ");
            if( gid != null ) {
                lmsb.append("GID ").append(gid.getName()).append(" FROM "+dname+"_gid");
            }
        }
        // FAMILYREL is added only for hierarchies in rollup form.
        if( sqlh.isRollupForm() ) {
            addFamilyRel(sqlh,dname,sqld);
        }
    }
    
    private void addFamilyRel(SQLHierarchy sqlh, String dname, SQLDimension sqlD) {
        List levels = sqlh.getValidSelLevels();
        List levelNames = new ArrayList();
        // Writes no FAMILYREL at all when no valid levels are selected.
        if( levels.size() > 0 ) {
            if( formatted ) {
                lmsb.append("\n").append(fiveindents).append("FAMILYREL ");
                boolean first = true;
                for( int i=0; i<levels.size(); i++ ) {
                    Level level = (Level)levels.get(i);
                    String levelName = level.getName().replaceAll(" ","_").toUpperCase();
                    SQLAttribute sl = sqlAccesToAW.getSQLLevelAttr(outSQLAttributes, sqlD.getDimension(),sqlh.getHierarchy(),level);
                    // A level without a matching output attribute is left out of both the column
                    // list and levelNames, so the two lists stay the same length and order.
                    if( sl != null ) {
                        if( first ) {
                            lmsb.append("\n").append(sevindents).append(sl.getName());
                            first = false;
                        } else {
                            lmsb.append(",\n").append(sevindents).append(sl.getName());
                        }
                        levelNames.add(levelName);
                    }
                }
                boolean first2 = true;
                // Each kept level becomes dname_familyrel(dname_levellist ''LEVEL''), matching the
                // column names above by position.
                lmsb.append("\n").append(sixindents).append("FROM ");
                for( int i=0; i< levelNames.size(); i++ ) {
                    String ln = (String)levelNames.get(i);
                    if( first2 ) {
                        lmsb.append("\n").append(sevindents).append(dname+"_familyrel");
                        lmsb.append("("+dname+"_levellist ''"+ln+"'') ");
                        first2 = false;
                    } else {
                        lmsb.append(",\n").append(sevindents).append(dname+"_familyrel");
                        lmsb.append("("+dname+"_levellist ''"+ln+"'') ");
                    }
                    
                }
                // LABEL is appended only when the hierarchy has a label attribute.
                if( sqlh.getLabelAttribute() != null ) {
                    lmsb.append("\n").append(sixindents).append("LABEL ").append(sqlh.getLabelAttribute().getSQLAWName());
                }
            } else {
                // The unformatted branch writes the same clauses on one line, separated by spaces
                // and commas.
                lmsb.append(" FAMILYREL ");
                boolean first = true;
                for( int i=0; i<levels.size(); i++ ) {
                    Level level = (Level)levels.get(i);
                    String levelName = level.getName().replaceAll(" ","_").toUpperCase();
                    SQLAttribute sl = sqlAccesToAW.getSQLLevelAttr(outSQLAttributes, sqlD.getDimension(),sqlh.getHierarchy(),level);
                    if( sl != null ) {
                        if( first ) {
                            lmsb.append(sl.getName());
                            first = false;
                        } else {
                            lmsb.append(",").append(sl.getName());
                        }
                        levelNames.add(levelName);
                    }
                }
                boolean first2 = true;
                lmsb.append(" FROM ");
                for( int i=0; i< levelNames.size(); i++ ) {
                    String ln = (String)levelNames.get(i);
                    if( first2 ) {
                        lmsb.append(dname+"_familyrel");
                        lmsb.append("("+dname+"_levellist ''"+ln+"'') ");
                        first2 = false;
                    } else {
                        lmsb.append(",").append(dname+"_familyrel");
                        lmsb.append("("+dname+"_levellist ''"+ln+"'') ");
                    }
                    
                }
                if( sqlh.getLabelAttribute() != null ) {
                    lmsb.append(" LABEL ").append(sqlh.getLabelAttribute().getSQLAWName());
                }
            }
        }
    }
}
