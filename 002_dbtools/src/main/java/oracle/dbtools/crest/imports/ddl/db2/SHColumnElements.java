/*
 * Parses the text of one DB2 column definition or table-level constraint from a CREATE TABLE body
 * into a map of named properties. getElementsColumn removes double quotes and calls parseColumns,
 * which replaces the map and keeps an upper-cased copy of the whole text in tstatement. For a
 * column, the init methods run in a fixed order: some consume the front of the working statement
 * field, while others search tstatement and scan a suffix of it held in pstatement. When the first
 * word is a constraint keyword, initConstraints records the name, primary key or unique flags, a
 * check flag and the bracketed value instead. All of this lives in instance fields, so one
 * instance parses one statement at a time.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.HashMap;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.datatype.NotStandartDataTypeNames;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.util.logging.Logger;

public class SHColumnElements implements StatementsConstants {
	
	/**
	 * Result of the last parse, keyed by names such as "columnname", "datatype", "size", "NOT
	 * NULL" or "CONSTRAINT_VALUE"; a new map is created by every parseColumns call.
	 */
	private java.util.Map mapElementsColumn ;
	/**
	 * Working text in its original case, shortened from the front as each clause is consumed, so
	 * each step sees only what earlier steps left.
	 */
	private String statement;
	private static final String[] CONSTRAINT_NAMES = {"CONSTRAINT", "PRIMARY", "UNIQUE", "FOREIGN", "CHECK"};
	/**
	 * Upper-case keywords that mark a table-level constraint instead of a column; initColumnName
	 * upper-cases the first token before the lookup.
	 */
	private java.util.Set constraints = new java.util.HashSet(java.util.Arrays.asList(CONSTRAINT_NAMES));
	
	 private static final Logger LOGGER = new Logger(SHColumnElements.class);
	/**
	 * Upper-cased copy of the whole text taken before any cutting, so keyword searches here see
	 * the column name and every clause, and values read from it come out upper-case.
	 */
	private String tstatement = "";
	/**
	 * Scratch suffix of tstatement, overwritten by each init method that uses it; it never changes
	 * statement.
	 */
	private String pstatement = "";
	/**
	 * Filler stored for size, precision, scale and cache when the text gives no value.
	 */
	private static final String ZERO = "0";

	/**
	 * Order matters: the column name must be cut before initDatatype reads the type at the front,
	 * initNotNull expects the type already removed, and initWithDefault reads the GENERATED entry
	 * that initIdentity writes.
	 */
	public void parseColumns(String statement_) {
		this.statement = statement_;
			
		mapElementsColumn = new HashMap();
		
		// Computed before initColumnName cuts the name, so tstatement still starts with the column
		// name.
		tstatement = this.statement.toUpperCase();
		if (initColumnName()) {
			initDatatype();
			initNotNull();
			initIdentity();
			initFor();
			initWithDefault();
			initPrimaryKeyOrUnique();
			initReferences();
			initConstraintCheck();
			initFieldProc();
		}
		else
		initConstraints();
	}
	
	
	/**
	 * Returns false and stores IS_CONSTRAINT TRUE for text such as "PRIMARY KEY (ID)"; for "ID
	 * INTEGER NOT NULL" it stores columnname "ID" and leaves statement starting at the type.
	 */
	private boolean initColumnName() {
		String lColumnName = Token.getFirstToken(statement);
		
		//first token is a constraint keyword instead of a column name?
		if (constraints.contains(lColumnName.toUpperCase())) {
			mapElementsColumn.put("IS_CONSTRAINT", Boolean.TRUE);
			return false;
		}
		mapElementsColumn.put("IS_CONSTRAINT", Boolean.FALSE);
		
		mapElementsColumn.put("columnname", lColumnName);
		statement = Token.cutTokenFromFront(statement, lColumnName);
		
		return true;
	}
	
	/**
	 * Skipped when statement starts with "FOREIGN" (case-sensitive). Standard DB2/390 7 names are
	 * tried first, then non-standard ones; for "VARCHAR(20) NOT NULL" nDatatype is "VARCHAR" and
	 * fullDatatypeName "VARCHAR(20)".
	 */
	private void initDatatype() {
		if (!statement.startsWith("FOREIGN")) {
			String nDatatype = searchWhichDatatype(statement);
			String fullDatatypeName = null;
			String nSizePrecDatatype = null;
			String usedDataTypeName = null;
			if (nDatatype != null) {
				fullDatatypeName = nDatatype;
				nSizePrecDatatype = Token.getStringAfter(statement, nDatatype).trim();
				// Only a bracket directly after the type, spaces aside, counts, and the text up to
				// the first ")" is kept, so "DECIMAL(10,2)" stays whole.
				if (nSizePrecDatatype.startsWith("(")) {
					int index = nSizePrecDatatype.indexOf(")");
					if (index > -1)
					fullDatatypeName = nDatatype + nSizePrecDatatype.substring(0, index + 1);
				}
			}
			if (nDatatype == null) {
				// Matches when the remaining text starts with a non-standard type name, ignoring
				// case, followed by "(", whitespace or the end of the text.
				nDatatype = searchNotStandartDatatypes(statement);
					if (nDatatype != null) {
					fullDatatypeName = nDatatype;
					nSizePrecDatatype = Token.getStringAfter(statement, nDatatype).trim();
					if (nSizePrecDatatype.startsWith("(")) {
						int index = nSizePrecDatatype.indexOf(")");
						if (index > -1)
							fullDatatypeName = nDatatype + nSizePrecDatatype.substring(0, index + 1);
					}
					// The raw name plus brackets is stored as "typename" only for non-standard
					// types.
					mapElementsColumn.put("typename", fullDatatypeName);
				}
			}
			
		
			if (nDatatype != null) {
				// When the mapped name carries its own brackets, that text becomes
				// fullDatatypeName and its part before the bracket becomes both the stored name
				// and the name cut off below.
				usedDataTypeName = StandardDatatypeNames.getUsedDatatypeName(nDatatype);
				if (Token.hasCloseAndOpenBrackets(usedDataTypeName)) {
					fullDatatypeName = usedDataTypeName;
					usedDataTypeName = Token.getValBeforeBrackets(usedDataTypeName).trim();
					nDatatype = usedDataTypeName;
				}
				
				// A null mapping means the name is unknown; the error is logged and statement is
				// left uncut.
				if (usedDataTypeName != null) { //is standard datatype
				
					// The bracket part alone, e.g. "(10,2)" from "DECIMAL(10,2)"; empty when the
					// type had none.
					String nextUsedPortion = Token.cutTokenFromFront(fullDatatypeName, nDatatype);
	
					mapElementsColumn.put("datatype", usedDataTypeName);
					
					if (!nextUsedPortion.equalsIgnoreCase("")) { 
						if(Token.hasCloseAndOpenBrackets(nextUsedPortion)) {  //VARCHAR ( XX ) 
							String val = Token.getValBetweenBrackets(nextUsedPortion, 1);
							// Two values mean precision and scale, so "DECIMAL(10,2)" gives size
							// 0, precision 10 and scale 2.
							if (val.indexOf(",") != -1) {  //precision and scale appers
								mapElementsColumn.put("size", ZERO);
								int index = val.indexOf(",");
								String nPrecision = val.substring(0, index).trim();
								mapElementsColumn.put("precision", nPrecision);
								String nScale = val.substring(index + 1).trim();
								mapElementsColumn.put("scale", nScale);							
							}
							else {
								// A single DECIMAL value is its precision: "DECIMAL(7)" gives
								// precision 7, size 0 and scale 0.
								if (usedDataTypeName.equals("DECIMAL")) {//datatype  //take val ==precision put 0 to size and scale,
									mapElementsColumn.put("size", ZERO);
									mapElementsColumn.put("scale", ZERO);
									mapElementsColumn.put("precision", val.trim());
								}
								else {
									if (usedDataTypeName.equalsIgnoreCase("NUMERIC")) { //numeric
										int iInd =  val.indexOf(",");
										if (iInd != -1) {
											mapElementsColumn.put("size", ZERO);
											String nPrecision = val.substring(0, iInd).trim();
											mapElementsColumn.put("precision", nPrecision);
											String nScale = val.substring(iInd + 1).trim();
											mapElementsColumn.put("scale", nScale);					
										}
										else {
											mapElementsColumn.put("size", ZERO);
											mapElementsColumn.put("precision", val.trim());
											mapElementsColumn.put("scale", ZERO);
										}
									}
									else {
										//other datatypes '0' scale and precision
										mapElementsColumn.put("scale", ZERO);
										mapElementsColumn.put("precision", ZERO);
										// Any other type takes its single value as size, so
										// "VARCHAR(20)" gives size 20 with precision and scale 0.
										mapElementsColumn.put("size", val.trim());
									}
								}
							}
				
							// Removes the leading token once the bracket part has been read into
							// the map.
							statement = Token.cutFirstToken(statement);
						}
					}
					else {
						// No bracket part, as in "INTEGER NOT NULL", so only the type token is
						// cut.
						statement = Token.cutFirstToken(statement);
					}
				} else {
					StringBuffer cBuf = new StringBuffer();
					cBuf.append("datatype is unknown in SHColumnElements.initDatatype: ");
					LOGGER.error(cBuf.toString());
				}
			} else { //no known datatype found
				  // No type was recognised; the first token is still cut so the later steps start
				  // after it.
				  statement = Token.cutFirstToken(statement);
			}
		}
		 // cutted off data type
	}
	
	/*
	 * if DataType is OK, return it.
	 * Else return null.
	 */
	protected String searchWhichDatatype(String str) {
		boolean isV = false; 
		int i = 0;
		// The first name in this list that prefixes the upper-cased text and is followed by "(",
		// space, newline, tab or the end of the text wins, so "INTEGER" matches "INTEGER NOT NULL"
		// but not "INTEGERX".
		String aDataTypeNames[] = StandardDatatypeNames.getAllPossibleDatatypes("DB2/390 7");
		for (i = 0; i < aDataTypeNames.length; i++) {
			String nDatatype = aDataTypeNames[i];
			isV = false;
			if (str.toUpperCase().startsWith(nDatatype)) {
				try {
					// Reading one character past the end throws, which is taken as a match, so a
					// bare "INTEGER" is accepted.
					char c = str.charAt(nDatatype.length());
					if ((c == '(') || (c == ' ') || (c == '\n') || (c == '\t')) {
						isV = true;
					}
					else {
						isV = false;
					}
				} catch (StringIndexOutOfBoundsException ex1) {
					isV = true;
				}
				if (isV) {
					return nDatatype;
				} else {
					continue;
				}
			} else {
				continue;
			}
		}
	
		return null;
	}
	/**
	 * Looks only at the front of statement; any text other than NOT NULL there stores FALSE, and a
	 * later call or initWithDefault may overwrite the entry.
	 */
	private void initNotNull() {
		// When the size was written apart from the type, e.g. "VARCHAR (20)", only "VARCHAR" was
		// cut, so the leading bracket group is skipped first.
		if (statement.trim().startsWith("(")) {
			statement = Token.getValAfterBrackets(statement.trim(), 1);
		}
		String tokenFr = Token.getFirstToken(statement).trim();
		if (tokenFr.equalsIgnoreCase("NOT")) {
			String nTokenAfter = Token.getTokenAfter(statement, "NOT");
			if ("NULL".equalsIgnoreCase(nTokenAfter)) {
				mapElementsColumn.put("NOT NULL", Boolean.TRUE);
				statement = Token.cutTokenFromFront(statement, "NOT NULL");
			} else {
				mapElementsColumn.put("NOT NULL", Boolean.FALSE);
			}
		} else {
			mapElementsColumn.put("NOT NULL", Boolean.FALSE);
		}
	}

	/**
	 * Reads identity options from anywhere in the upper-cased text without touching statement;
	 * "GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1, NO CACHE)" gives GENERATED
	 * "ALWAYS", START "1", INCREMENT "1" and CACHE "0".
	 */
	private void initIdentity() {
		int index = tstatement.indexOf("GENERATED");
		String tokenFr;
		if (index > -1) {
			pstatement = tstatement.substring(index);
			tokenFr = Token.getFirstToken(pstatement).trim();
			if (tokenFr.equalsIgnoreCase("GENERATED")) {
				pstatement = Token.cutTokenFromFront(pstatement, "GENERATED");
				tokenFr = Token.getFirstToken(pstatement).trim();
				if (tokenFr.equalsIgnoreCase("ALWAYS")) {
					mapElementsColumn.put("GENERATED", "ALWAYS");
				} else if (tokenFr.equalsIgnoreCase("BY")) {
					mapElementsColumn.put("GENERATED", "BY DEFAULT");
				}
				if (Token.hasCloseAndOpenBrackets(pstatement)) {
					int openBracketIndex = pstatement.indexOf('(');
					pstatement = pstatement.substring(openBracketIndex).trim();
					String val = Token.getValBetweenBrackets(pstatement);
					// Each comma-separated option is matched by its keyword, so options may appear
					// in any order; an option matching none of the tests is ignored.
					StringTokenizer stk = new StringTokenizer(val, ",");
					while (stk.hasMoreTokens()) {
						String nToken = stk.nextToken().trim();
						if (Token.hasToken(nToken, "START")) {
							nToken = Token.cutTokenFromFront(nToken, "START");
							nToken = Token.cutTokenFromFront(nToken, "WITH");
							mapElementsColumn.put("START", nToken);
						} else if (Token.hasToken(nToken, "INCREMENT")) {
							nToken = Token.cutTokenFromFront(nToken, "INCREMENT");
							nToken = Token.cutTokenFromFront(nToken, "BY");
							mapElementsColumn.put("INCREMENT", nToken);
						} else if (Token.hasToken(nToken, "CACHE")) {
							// "NO CACHE" stores the zero filler, while "CACHE 20" stores "20".
							if (Token.hasToken(nToken, "NO")) {
								mapElementsColumn.put("CACHE", ZERO);
							} else {
								nToken = Token.cutTokenFromFront(nToken, "CACHE");
								mapElementsColumn.put("CACHE", nToken);
							}
						} else if (Token.hasToken(nToken, "CYCLE")) {
							if (Token.hasToken(nToken, "NO")) {
								mapElementsColumn.put("CYCLE", Boolean.FALSE);
							} else {
								mapElementsColumn.put("CYCLE", Boolean.TRUE);
							}
						} else if (Token.hasToken(nToken, "MAXVALUE")) {
							nToken = Token.cutTokenFromFront(nToken, "MAXVALUE");
							mapElementsColumn.put("MAXVALUE", nToken);
						} else if (Token.hasToken(nToken, "MINVALUE")) {
							nToken = Token.cutTokenFromFront(nToken, "MINVALUE");
							mapElementsColumn.put("MINVALUE", nToken);
						}
					}
					index = pstatement.indexOf(')');
				}
			}
		}
	}

	/**
	 * Shared by the column and the table-constraint paths and reads the whole upper-cased text.
	 * When PRIMARY appears, UNIQUE is stored FALSE and PRIMARY KEY is TRUE only if KEY or "KEY("
	 * follows; otherwise UNIQUE is TRUE if the word appears anywhere.
	 */
	private void initPrimaryKeyOrUnique() {
		int index = tstatement.indexOf("PRIMARY");
		if (index > -1) {
			pstatement = tstatement.substring(index);
			boolean bPrim = Token.isTokenEqualTo(pstatement, 1, "PRIMARY");
			boolean bKey = Token.isTokenEqualTo(pstatement, 2, "KEY");
			if (!bKey) bKey =  Token.isTokenEqualTo(pstatement, 2, "KEY(");
			mapElementsColumn.put("UNIQUE", Boolean.FALSE);
			if (bPrim && bKey) {
				mapElementsColumn.put("PRIMARY KEY", Boolean.TRUE);			
				// In the constraint path this leaves "(ID)" from "PRIMARY KEY (ID)", which
				// initValue then reads.
				statement = Token.cutTokenFromFront(statement, "PRIMARY KEY");       //cutted off Primary key --> other constraints
			} else {
				mapElementsColumn.put("PRIMARY KEY", Boolean.FALSE);
			}
		} else {
			mapElementsColumn.put("PRIMARY KEY", Boolean.FALSE);
			if (tstatement.indexOf("UNIQUE") > -1) {
				mapElementsColumn.put("UNIQUE", Boolean.TRUE);
			} else {
				mapElementsColumn.put("UNIQUE", Boolean.FALSE);
			}
		}
	}
	
	//FOR CH1 CCSID UNICODE
	 private void initFor() {
	     // The upper-case search only gates the work; the clause is taken only when FOR starts
	     // statement, so "FOR BIT DATA NOT NULL" gives FOR "BIT", drops DATA and lets initNotNull
	     // record the NOT NULL.
	     int index = tstatement.indexOf("FOR");
	     if (index > -1) {
	        pstatement = tstatement.substring(index);     
	        if (Token.isTokenEqualTo(statement, 1, "FOR")) {
	             statement = Token.cutTokenFromFront(statement, "FOR");
	             String val = Token.getFirstToken(statement).trim();
	             mapElementsColumn.put("FOR", val);
	             statement = Token.cutTokenFromFront(statement, val);
	             if (Token.getFirstToken(statement).trim().equalsIgnoreCase("DATA"))
	                 statement = Token.cutTokenFromFront(statement, "DATA");
	             if (Token.getFirstToken(statement).trim().equalsIgnoreCase("NOT"))
	                 initNotNull();
	         }
	     }
	 }
	
	/**
	 * Looks for WITH anywhere and, only when there is none and no GENERATED entry was stored, for
	 * DEFAULT; the stored value is upper-case because it comes from tstatement.
	 */
	private void initWithDefault() {
		int index = tstatement.indexOf("WITH");
		if (index == -1 && mapElementsColumn.get("GENERATED") == null) index = tstatement.indexOf("DEFAULT");
	
		if (index > -1) {
			pstatement = tstatement.substring(index);
			
			// The WITH keyword is optional before DEFAULT.
			if (Token.isTokenEqualTo(pstatement, 1, "WITH")) {
				
			      pstatement = Token.cutTokenFromFront(pstatement, "WITH");
			   }
			if (Token.isTokenEqualTo(pstatement, 1, "DEFAULT")) {
				pstatement = Token.cutTokenFromFront(pstatement, "DEFAULT");
				// A quoted default is used first. Otherwise the text runs up to the first later
				// keyword, so "WITH DEFAULT 5 NOT NULL CHECK (X>0)" gives "5", and NOT NULL is kept.
				String nDefault = Token.getValBetweenQuotationMarks2(pstatement).trim();
				String defaultPart = getDefaultPartOnly(pstatement);
				// A NOT NULL written after the default marks the column and is removed from the
				// default text.
				if (defaultPart.indexOf("NOT NULL") > -1) {
					mapElementsColumn.put("NOT NULL", Boolean.TRUE);
					defaultPart = defaultPart.substring(0, defaultPart.indexOf("NOT NULL"));
				}
				
				// No quoted value was found, so the unquoted text before the next keyword is used.
				if ("".equalsIgnoreCase(nDefault)) {
				  nDefault = defaultPart.trim(); 
				}
				
				mapElementsColumn.put("IS DEFAULT", Boolean.TRUE);
				mapElementsColumn.put("DEFAULT", nDefault);
			} else {
				// The WITH that was found is not followed by DEFAULT; when neither word is
				// searched for or found, no IS DEFAULT entry is stored.
				mapElementsColumn.put("IS DEFAULT", Boolean.FALSE);
			}
		}
	}
	
	/**
	 * Cuts the text at each listed keyword in turn; since each cut only shortens it, the result
	 * ends before the earliest of them, so "'A' CHECK (X>0)" gives "'A' ". The search is
	 * case-sensitive and expects upper-case input.
	 */
	private String getDefaultPartOnly(String str){
		int index = str.indexOf("CONSTRAINT");
		String retStr = str;
		if (index > -1) {  
		  retStr = str.substring(0, index);
		}
		
		 index = retStr.indexOf("CHECK");
		if (index > -1) {
		   retStr = retStr.substring(0, index);
		}
		
		 index = retStr.indexOf("PRIMARY");
		if (index > -1) {
		   retStr = retStr.substring(0, index);
		}
		
		 index = retStr.indexOf("UNIQUE");
		if (index > -1) {
		   retStr = retStr.substring(0, index);
		}
		
		 index = retStr.indexOf("REFERENCES");
		if (index > -1) {
		   retStr = retStr.substring(0, index);
		}
		
		 index = retStr.indexOf("FIELDPROC");
		if (index > -1) {
		   retStr = retStr.substring(0, index);
		}
		
		index = retStr.indexOf("GENERATED");
		if (index > -1) {
		   retStr = retStr.substring(0, index);
		}
	
		return retStr;
	}
	
	
	
	
	
	
	
	
	/**
	 * "REFERENCES T1(ID) ON DELETE CASCADE" gives REFERENCES "T1", REFERENCED_COLUMN "ID" and ON
	 * DELETE "CASCADE", all upper-case.
	 */
	private void initReferences() {
		String tokenFr;
		int index = tstatement.indexOf("REFERENCES");
		if (index > -1) {
			pstatement = tstatement.substring(index);
			if (Token.isTokenEqualTo(pstatement, 1, "REFERENCES")) {
				
				pstatement = Token.cutTokenFromFront(pstatement, "REFERENCES");
				String nReference = Token.getFirstToken(pstatement);
				int nOpenBracketIndex = nReference.indexOf("(");
				// Only a bracket after at least one character is split off, so "T1(ID)" gives
				// "T1".
				if (nOpenBracketIndex > 0) {
					nReference = nReference.substring(0, nOpenBracketIndex);
				}
				mapElementsColumn.put("REFERENCES", nReference);
				pstatement = Token.cutTokenFromFront(pstatement, nReference);
				String nReferencedColumn;
				if (Token.hasString(pstatement, "(")) {
					nReferencedColumn = Token.getValBetweenBrackets(pstatement);
					mapElementsColumn.put("REFERENCED_COLUMN", nReferencedColumn);
					pstatement = Token.getValAfterBrackets(pstatement.trim(), 1);
				}
				// Only an ON DELETE rule is read; the word after "ON DELETE" is stored as the
				// rule.
				if (Token.isTokenEqualTo(pstatement, 1, "ON")) {
					pstatement = Token.cutTokenFromFront(pstatement, "ON DELETE");
					tokenFr = Token.getFirstToken(pstatement).trim();
					mapElementsColumn.put("ON DELETE", tokenFr);
				}
			}
		}
	}

	/**
	 * "CONSTRAINT C1 CHECK (X > 0)" stores the name and the condition; the search for an unnamed
	 * CHECK in the else branch runs only when the word CONSTRAINT is absent.
	 */
	private void initConstraintCheck() {
		String tokenFr;
		int index = tstatement.indexOf("CONSTRAINT");
		if (index > -1) {
			pstatement = tstatement.substring(index);
	
			boolean bConstraintName = Token.isTokenEqualTo(pstatement, 1, "CONSTRAINT");
			String constraintname = "";
			if (bConstraintName) {
				pstatement = Token.cutTokenFromFront(pstatement, "CONSTRAINT");
				constraintname = Token.getFirstToken(pstatement).trim();
				pstatement = Token.cutTokenFromFront(pstatement, constraintname);
			}
	
			if (Token.isTokenEqualTo(pstatement, 1, "CHECK")) {
				mapElementsColumn.put("CONSTRAINT", constraintname);
				pstatement = Token.cutTokenFromFront(pstatement, "CHECK");
				tokenFr = Token.getFirstToken(pstatement).trim();
				String nCheck = tokenFr;
				pstatement = Token.cutTokenFromFront(pstatement, nCheck);
				// A first token with an open but no close bracket means the condition was split by
				// spaces, so following tokens are gathered until one holds a close bracket.
				boolean bCheckCond = Token.hasOpenBracketNoClose(nCheck);
				if (bCheckCond) {
					StringBuffer nCheckCond = new StringBuffer(nCheck);
					while (!Token.hasCloseBracket(Token.getFirstToken(pstatement))) {
						tokenFr = Token.getFirstToken(pstatement);
						// An empty token means the text has run out, and breaking here keeps the
						// loop from spinning on unbalanced brackets.
						if (tokenFr.equals("")) {	
							break;
						}
						nCheckCond.append(" ").append(tokenFr);
						pstatement = Token.cutTokenFromFront(pstatement, tokenFr);
					}
					nCheckCond.append(" )");
					nCheckCond.append(" )");
					nCheck = nCheckCond.toString();
				}
				String retval = Token.getValBetweenBrackets(nCheck);
				mapElementsColumn.put("CHECK", retval);
			}
		} else {
			// An unnamed check stores only CHECK, with no CONSTRAINT entry.
			index = tstatement.indexOf("CHECK");
			if (index > -1) {
				pstatement = tstatement.substring(index);
				if (Token.isTokenEqualTo(pstatement, 1, "CHECK")) {
					pstatement = Token.cutTokenFromFront(pstatement, "CHECK");
					tokenFr = Token.getFirstToken(pstatement).trim();
					String nCheck = tokenFr;
					pstatement = Token.cutTokenFromFront(pstatement, nCheck);
					boolean bCheckCond = Token.hasOpenBracketNoClose(nCheck);
					if (bCheckCond) {
						StringBuffer nCheckCond = new StringBuffer(nCheck);
						while (!Token.hasCloseBracket(Token.getFirstToken(pstatement))) {
							tokenFr = Token.getFirstToken(pstatement);
							if (tokenFr.equals("")) {
								// no more tokens
								break;
							}
							nCheckCond.append(" ").append(tokenFr);
							pstatement = Token.cutTokenFromFront(pstatement, tokenFr);
						}
						nCheckCond.append(" )");
						nCheckCond.append(" )");
						nCheck = nCheckCond.toString();
					}
					String val = Token.getValBetweenBrackets(nCheck);
					mapElementsColumn.put("CHECK", val);
				}
			}
		}
	}

	private String searchNotStandartDatatypes(String nDataType) {
		// The first name in list order that matches wins, and the list's own spelling is returned,
		// not the input's case.
		String aNotStandartDatatypeNames[] = NotStandartDataTypeNames.getAllNewTypes();
		for (int i = 0; i < aNotStandartDatatypeNames.length; i++) {
			String nStDatatype = aNotStandartDatatypeNames[i];
			// The length test comes first so charAt is never read past the end of the text.
			if (nDataType.regionMatches(true, 0, nStDatatype, 0, nStDatatype.length())
					&& (nDataType.length() == nStDatatype.length()
					|| "( \n\t".indexOf(nDataType.charAt(nStDatatype.length())) > -1)) {
				return nStDatatype;
			}
		}
		return null;
	}
	
	/**
	 * Runs last in the column path and stores the whole upper-cased remainder after FIELDPROC,
	 * with the program name and any arguments.
	 */
	private void initFieldProc() {
	     int index = tstatement.indexOf("FIELDPROC");
	     if (index > -1) {
	        pstatement = tstatement.substring(index);
	        if (Token.isTokenEqualTo(pstatement, 1, "FIELDPROC")) {
	             pstatement = Token.cutTokenFromFront(pstatement, "FIELDPROC");
	          mapElementsColumn.put("FIELDPROC", pstatement);
	         }
	     } 
	}
	

	/**
	 * Every double quote is removed before parsing; the returned map is the one built by this
	 * call, and a later call builds a new map instead of changing it.
	 */
	public java.util.Map getElementsColumn(String aStatement) {
		parseColumns(aStatement.replaceAll("\"", ""));
		return mapElementsColumn;
	}
	
	/**
	 * "CONSTRAINT PK1 PRIMARY KEY (ID)" gives CONSTRAINT_NAME "PK1", PRIMARY KEY TRUE, CHECK FALSE
	 * and CONSTRAINT_VALUE "ID"; unnamed constraints store an empty name.
	 */
	private void initConstraints() {
		
		if (Token.getFirstToken(statement).equalsIgnoreCase("CONSTRAINT")) {
			String constraintname = Token.getTokenAfter(statement, "CONSTRAINT").trim();
			// Keeps the text after the constraint name so the next steps see the constraint kind
			// at the front.
			statement = Token.getStringAfterToken(statement, constraintname);  
			mapElementsColumn.put("CONSTRAINT_NAME", constraintname);
			

			initPrimaryKeyOrUnique();
			initTableConstraints();
			
			initValue();
		}
else {
	mapElementsColumn.put("CONSTRAINT_NAME", "");
	initPrimaryKeyOrUnique();
	initTableConstraints();
	
	initValue();	
	}
	}
	
		
	private void initTableConstraints() { 
		
				// In this path CHECK is a Boolean flag, while the column path stores the condition
				// text under the same key.
				if (Token.isTokenEqualTo(statement, 1, "CHECK")) {
					mapElementsColumn.put("CHECK", Boolean.TRUE);
								}
					else {
							mapElementsColumn.put("CHECK", Boolean.FALSE);
						 }
			
	}
	 	
	private void initValue() {
		
		// Stores the value between the brackets, e.g. "ID" from "(ID)", or an empty string when no
		// bracket pair exists.
		if (Token.hasCloseAndOpenBrackets(statement)) {
			String constraintvalue = Token.getValBetweenBrackets(statement); 
			mapElementsColumn.put("CONSTRAINT_VALUE", constraintvalue);
		}
		else mapElementsColumn.put("CONSTRAINT_VALUE", "");
		
	}

  
}
