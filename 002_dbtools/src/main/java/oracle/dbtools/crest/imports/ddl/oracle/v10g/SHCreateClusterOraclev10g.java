/*
 * Parses a CREATE CLUSTER statement into a cluster object inside the storage design of the
 * design's selected RDBMS site. handle checks the statement prefix and passes other statements
 * down the handler chain; parseCluster creates the cluster and runs its init steps in a fixed
 * order, each reading keywords from the inherited statement field. userName is written by initName
 * and read by initUser, so initName must run first. An exception escaping any step records the raw
 * statement as failed, while a bad number inside most steps only adds a warning and leaves that
 * one property unset.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * read CREATE CLUSTER from DDL and convert it to ClusterOraclev10g
 */
public class SHCreateClusterOraclev10g extends DDLStatementHandler
{
	/**
	 * Schema prefix taken from the cluster name, or null when the name has none.
	 */
	private String userName;
	/**
	 * Raw statement before clearCR, kept so the failure log shows the text as it arrived.
	 */
	private String line;      
	private static final Logger LOGGER = new Logger(SHCreateClusterOraclev10g.class);
	/**
	 * constructor
	 * @param design
	 */
	public SHCreateClusterOraclev10g ( Design design) {
		super (design);
	}
	
	/**
	 * handle the create cluster statement
	 */
	@Override
	public void handle(String stat) {
		String statement = clearCR(stat);
		this.line = stat;
		if ( Token.startsWithString(statement, "create cluster") ) {
			parseCluster (statement);
		}
		else {
			// The original text, not the cleared one, goes to the next handler.
			this.nextHandler(stat);
		}
	}
	
	
	public void parseCluster (String statement) {
		// Stored in the inherited field that every init method below reads, so a direct call to
		// parseCluster also sets it.
		this.statement = statement;
		RDBMSSite rdbmsSite = design.getSelectedRDBMSSite ();
		// This cast runs outside the try block, so a storage design of another class throws to the
		// caller instead of being logged as a failed statement.
		StorageDesignOraclev10g stgDesign = (StorageDesignOraclev10g) design.getStorageDesign(rdbmsSite);
		if (stgDesign != null) {
			// ------------------ get the cluster to parse statement in --------------------------
			ClusterOraclev10g clsOracle = (ClusterOraclev10g) stgDesign.getClusterSet().createCluster();
			if (clsOracle != null) {
				try {
					// ------------------------ initialize cluster name --------------------------
					initName (clsOracle);
					// Must follow initName, which sets or resets userName.
					initUser (clsOracle, stgDesign);
					// ------------------------- initialize cluster columns ----------------------
					initColumns (clsOracle, stgDesign);
					initSegment (clsOracle, stgDesign);
					// ---------------- initialize cluster size -------------------------------
					initSize (clsOracle);
					// --------------- initialize cluster tablespace -------------------------
					initTableSpace (clsOracle, stgDesign);
					initIndex (clsOracle);
					initSingleTable (clsOracle);
					initHashKeys (clsOracle);
					initParallel (clsOracle);
					initRowDependency (clsOracle);
					initCache (clsOracle);
					// Reached only when no step threw, so only complete parses are stamped and
					// counted as imported.
					design.getRelationalDesign().stampModelObjectDDL (clsOracle);
					importLog.incrementImportedStatements();
				}
				catch (Exception e) {
					LOGGER.error("Parsing "+statement+" for Oracle failed!");
					// The cluster object created above is not discarded here; only the log entry
					// is added.
					importLog.addFailedStatement(FormatCR(line, "\n"));
				}
			}		
		}
	}
	
	private void initRowDependency(ClusterOraclev10g clusterOracle) {
		// ROWDEPENDENCIES is tested first, so it wins if both keywords appear; with neither, the
		// row dependency is left untouched.
		if ( Token.hasToken(statement, "ROWDEPENDENCIES") ) {
			clusterOracle.setRowDependency("YES");
		}
		else
			if ( Token.hasToken(statement, "NOROWDEPENDENCIES") ) {
				clusterOracle.setRowDependency("NO");
			}
	}
	
	private void initName (ClusterOraclev10g clusterOracle) {
		String clusterName = Token.getNameAfterToken(statement,"CLUSTER",'"','"').trim();
		// A dot at position 0 is not treated as a schema separator. userName is a field, so it
		// is reset for each statement.
		userName = null;
		if (clusterName.indexOf('.') > 0) {
			userName = Token.getValBeforeCharacter(clusterName, '.');
			// Example: "HR.EMP_CLU" gives userName "HR" and cluster name "EMP_CLU".
			clusterName = Token.getValAfterCharacter(clusterName, '.');
		}
		clusterOracle.setName(clusterName);
	}
	
	/**
	 * instanciate the user for this cluster
	 * @param clusterOracle
	 * @param stgDesign
	 */
    private void initUser (ClusterOraclev10g clusterOracle, StorageDesignOraclev10g stgDesign) {
        // With no schema prefix the cluster's user is left untouched; otherwise a user of that
        // name is reused, or created, named and stamped when none exists.
        if (userName != null) {
            UserOraclev10g user = (UserOraclev10g) stgDesign.getUserSet().getByName(userName);
            if (user == null) {
                user = (UserOraclev10g) stgDesign.getUserSet().createUser();
                user.setName(userName);
                design.getRelationalDesign().stampModelObjectDDL(user);
            }
            clusterOracle.setUser(user);
        }
    }
	
	private void initColumns (ClusterOraclev10g clsOracle, StorageDesignOraclev10g stgDesign) {
		// Column positions are 1-based and follow the order of the column list.
		int colPosition = 1;
		// The columns are read from the text after the token that follows CLUSTER, that is after
		// the cluster name, and only when that remainder begins with "(" at index 0.
		String cols = Token.getStringAfter(statement, Token.getTokenAfter(statement, "CLUSTER").trim());
		if (cols.indexOf("(") == 0) {
			cols = Token.getValBetweenBrackets(cols, 1);
			StringTokenizer strTok = new StringTokenizer (cols, ",");
			while (strTok.hasMoreTokens()) {
				String col = strTok.nextToken();
				// Same regluing as for tables, but joined with a bare ","; "NUMBER(10" and "2)"
				// become "NUMBER(10,2)".
				while (Token.hasOpenBracket(col) && strTok.hasMoreTokens()) {
					String nextToken = strTok.nextToken();
					col = col + ","+nextToken;
				}
				col = col.trim();
				String colName = Token.getFirstToken (col);
				// modCol is upper case, so every keyword test below is case-insensitive.
				String modCol = Token.cutTokenFromFront (col, colName).toUpperCase();
				String name = Token.getName(colName);
				String datatype = Token.getFirstToken(modCol);
				// -- remove open brackets
				int posOpenBracket = datatype.indexOf("(");
				// Example: "NUMBER(10,2)" becomes "NUMBER" so the name can be compared.
				if (posOpenBracket >= 0)
					datatype = datatype.substring(0, posOpenBracket);
				/** map multi-word Oracle datatypes to their full names */
				if (datatype.equals("TIMESTAMP")) {
					//TIMESTAMP [(timestamp_precision)]
					//| TIMESTAMP [(timestamp_precision)]
					//WITH [LOCAL] TIME ZONE
					if (modCol.indexOf("WITH") >= 0) {
						// TIMESTAMP without WITH stays plain TIMESTAMP.
						if (modCol.indexOf("LOCAL") >= 0) {
							datatype = "TIMESTAMP WITH LOCAL TIME ZONE";
						}
						else {
							datatype = "TIMESTAMP WITH TIME ZONE";
						}
					}
				}
				else 
					if (datatype.equals("INTERVAL")) {
						// INTERVAL with neither YEAR nor DAY keeps the bare name INTERVAL.
						if (modCol.indexOf("YEAR") >= 0) {
							datatype = "INTERVAL YEAR TO MONTH";
						}
						else 
							if (modCol.indexOf("DAY") >= 0) {
								datatype = "INTERVAL DAY TO SECOND";
							}
					}
					else 
						if (datatype.equals("DOUBLE")) datatype = "DOUBLE PRECISION";
				// The column is created, linked to its cluster and stamped before the data type
				// and sizes are set.
				ClusterColumnOracle colOracle = stgDesign.getClusterColumnSet().createClusterColumn ();
				colOracle.setCluster(clsOracle);
				colOracle.setName(name);
				design.getRelationalDesign().stampModelObjectDDL(colOracle);
				colOracle.setDataType (datatype);
				// Size values are read only when the definition has brackets; otherwise only name,
				// type and position are set.
				if (Token.hasCloseAndOpenBrackets(modCol)) {
					/** init precision and scale */
					if (datatype.equals("INTERVAL DAY TO SECOND")) {
						// For INTERVAL DAY(2) TO SECOND(6) the DAY brackets give precision "2" and
						// the SECOND brackets give scale 6; either part may be missing.
						String intervalCol = Token.cutTokenFromFront (modCol, "INTERVAL");
						String modModCol = Token.cutTokenFromFront (intervalCol, "DAY");
						String valPrecision = "";
						String valScale = "";
						if (modModCol.startsWith("(")) {
							valPrecision = Token.getValBetweenBrackets(modModCol, 1).trim();
							if (valPrecision.length() > 0) {
								colOracle.setLengthPrecision(valPrecision);
							}
						}
						// Rescans from the text after INTERVAL, not from the DAY remainder, to
						// find the SECOND part.
						modModCol = Token.getStringAfterToken(intervalCol, "TO");
						modModCol = Token.cutTokenFromFront (modModCol, "SECOND");
						if (modModCol.startsWith("(")) {
							valScale = Token.getValBetweenBrackets(modModCol, 1).trim();
							if (valScale.length() > 0) {
								try {
									int scale = Integer.parseInt(valScale);
									colOracle.setScale(scale);				
								}
								catch (NumberFormatException nfe) {
									LOGGER.error ("Wrong precision format "+valScale);				
									importLog.addWarning("Wrong precision format in statement " + statement);
								}
							}
						}
					}
					else {
						// Example: "NUMBER(10,2)" gives precision "10" and scale 2; "VARCHAR2(30)"
						// gives precision "30" and no scale. Precision stays a string and is set
						// even when the scale fails to parse.
						String prec = Token.getValBetweenBrackets (modCol);
						int posComma = prec.indexOf(',');
						if (posComma >= 0) {
							String scale = prec.substring(posComma + 1).trim();
							prec = prec.substring(0, posComma).trim();
							try {
								int scaleInt = Integer.parseInt(scale);
								colOracle.setScale(scaleInt);				
							}
							catch (NumberFormatException nfe) {
                                LOGGER.error("wrong format in "
                                        + "SHCreateClusterOracle.initColumns"
                                        + " : " + nfe.getMessage());
								importLog.addWarning("Wrong Scale value in statement " + statement);
							}
						}
						colOracle.setLengthPrecision(prec);				
					}
				}

				// Incremented for every column, including those without size brackets.
				colOracle.setPosition(colPosition++);
			}
		}
	}
	
	/**
	 * A segment is created only when at least one of the five segment keywords appears anywhere in
	 * the statement.
	 */
	private void initSegment (ClusterOraclev10g clsOracle, StorageDesignOraclev10g stgDesign) {
		SegmentOraclev10g segment = null;
		// ---------------- initialize segement  --------------------
		if ( Token.hasToken(statement, "PCTFREE") || Token.hasToken(statement, "PCTUSED")
				|| Token.hasToken(statement, "INITRANS") || Token.hasToken(statement, "MAXTRANS")
				|| Token.hasToken(statement, "STORAGE") ) {
			segment = (SegmentOraclev10g) stgDesign.getSegmentSet().createSegment ();
			if (segment != null) {
				// PCTFREE is guarded here, while the other segment initializers check for their
				// own keyword.
				if ( Token.hasToken(statement, "PCTFREE") ) initPctFree (segment);
				initPctUsed (segment);
				initInitrans (segment);
				initMaxtrans (segment);
				initStorage (segment);
				design.getRelationalDesign().stampModelObjectDDL(segment);
				// The cluster receives what findEqual returns for the filled segment, not the new
				// segment reference itself.
				clsOracle.setSegment(stgDesign.getSegmentSet().findEqual(segment));
			}
		}
	}
	
	private void initPctFree (SegmentOraclev10g segment) {
		// Reads the single token after the keyword; "PCTFREE 10" gives 10.
		String value = Token.getTokenAfter (statement, "PCTFREE").trim();
		try {
			int pctFreeInt = Integer.parseInt(value);
			segment.setPCTFree (pctFreeInt);
		}
		catch (NumberFormatException nfe) {
            LOGGER.error("wrong format in SHCreateClusterOracle.initPctFree"
                    + " : " + nfe.getMessage());
			importLog.addWarning ("Wrong PCTFREE format in statement " + statement);		
		}
	}

	private void initPctUsed (SegmentOraclev10g segment) {
		if ( Token.hasToken(statement, "PCTUSED") ) {
			String value = Token.getTokenAfter (statement, "PCTUSED").trim();
			try {
				int pctUsedInt = Integer.parseInt(value);
				segment.setPCTUsed (pctUsedInt);
			}
			catch (NumberFormatException nfe) {
                LOGGER.error("wrong format in SHCreateClusterOracle.initPctUsed"
                        + " : " + nfe.getMessage());
				importLog.addWarning ("Wrong PCTUSED format in statement " + statement);		
			}
		}
	}
	
	private void initInitrans (SegmentOraclev10g segment) {
		if ( Token.hasToken(statement, "INITRANS") ) {
			String value = Token.getTokenAfter (statement, "INITRANS").trim();
			try {
				int initransInt = Integer.parseInt(value);
				segment.setInitrans (initransInt);
			}
			catch (NumberFormatException nfe) {
                LOGGER.error("wrong format in"
                        + " SHCreateClusterOracle.initInitrans : "
                        + nfe.getMessage());
				importLog.addWarning ("Wrong INITRANS format in statement " + statement);		
			}
		}
	}
	
	private void initMaxtrans (SegmentOraclev10g segment) {
		if ( Token.hasToken(statement, "MAXTRANS") ) {
			String value = Token.getTokenAfter (statement, "MAXTRANS").trim();
			try {
				int maxTransInt = Integer.parseInt(value);
				segment.setMaxTrans (maxTransInt);
			}
			catch (NumberFormatException nfe) {
                LOGGER.error("wrong format in"
                        + " SHCreateClusterOracle.initMaxtrans : "
                        + nfe.getMessage());
				importLog.addWarning ("Wrong MAXTRANS format in statement " + statement);		
			}
		}
	}
	
	private void initStorage (SegmentOraclev10g segment) {
		String cutOff;
		if ( Token.hasToken(statement, "STORAGE") ) {
			String afterStorage = Token.getStringAfter (statement, "STORAGE");
			String val = Token.getFirstToken (afterStorage);
			// Storage options are read only when the first token after STORAGE is "("; cutOff
			// holds the bracket content that all storage initializers search.
			if ( val.equalsIgnoreCase("(") ) {
				cutOff = Token.getValBetweenBrackets(afterStorage, 1).trim();
				//-- initialize values from segment storage statement
				initInitial (cutOff, segment);
				initNext (cutOff, segment);
				initPCtIncrease (cutOff, segment);
				initMinExtents (cutOff, segment);
				initMaxExtents (cutOff, segment);
				initFreeLists (cutOff, segment);
				initFreeListGroups (cutOff, segment);
				initSegBufferPool (cutOff, segment);
			} 
		}
	}
	
	private void initInitial (String cutOff, SegmentOraclev10g segment) {
		if ( Token.hasToken(cutOff, "INITIAL" ) ) {
			// getNumberOnly strips a K or converts an M suffix before parsing; "INITIAL 64K" gives
			// 64.
			String value = getNumberOnly(Token.getTokenAfter (cutOff, "INITIAL").trim());
			try {
				long initialLong = Long.parseLong(value);
				segment.setSCInitialExtent (initialLong);
			}
			catch (NumberFormatException nfe) {
                LOGGER.error("wrong format in SHCreateClusterOracle.initInitial"
                        + " : " + nfe.getMessage());
				importLog.addWarning ("Wrong INITIAL format in statement " + statement);		
			}
		}
	}
	
	private void initNext (String cutOff, SegmentOraclev10g segment) {
		if ( Token.hasToken(cutOff, "NEXT" ) ) {
			String value = getNumberOnly(Token.getTokenAfter (cutOff, "NEXT").trim());
			try {
				long nextLong = Long.parseLong(value);
				segment.setSCNextExtent (nextLong);
			}
			catch (NumberFormatException nfe) {
                LOGGER.error("wrong format in SHCreateClusterOracle.initNext"
                        + " : " + nfe.getMessage());
				importLog.addWarning ("Wrong NEXT format in statement " + statement);		
			}
		}
	}

	private void initPCtIncrease (String cutOff, SegmentOraclev10g segment) {
		if ( Token.hasToken(cutOff, "PCTINCREASE" ) ) {
			String value = getNumberOnly(Token.getTokenAfter (cutOff, "PCTINCREASE").trim());
			try {
				int pctInt = Integer.parseInt(value);
				segment.setSCPctIncrease (pctInt);
			}
			catch (NumberFormatException nfe) {
				importLog.addWarning ("Wrong PCTINCREASE format in statement " + statement);		
                LOGGER.error("wrong format in SHCreateClusterOracle.initPCtIncrease"
                        + " : " + nfe.getMessage());
			}
		}
	}
	
	private void initMinExtents (String cutOff, SegmentOraclev10g segment) {
		if ( Token.hasToken(cutOff, "MINEXTENTS") ) {
			String value = getNumberOnly(Token.getTokenAfter (cutOff, "MINEXTENTS").trim());
			try {
				int minExtInt = Integer.parseInt(value);
				segment.setSCMinExtents (minExtInt);
			}
			catch (NumberFormatException nfe) {
				importLog.addWarning ("Wrong MINEXTENTS format in statement " + statement);		
                LOGGER.error("wrong format in"
                        + " SHCreateClusterOracle.initMinExtents"
                        + " : " + nfe.getMessage());
			}
		}
	}
	
	private void initMaxExtents (String cutOff, SegmentOraclev10g segment) {
		if ( Token.hasToken(cutOff, "MAXEXTENTS") ) {
			String value = getNumberOnly(Token.getTokenAfter (cutOff, "MAXEXTENTS").trim());
			// Kept as a string without parsing, so a non-numeric value such as UNLIMITED passes
			// through.
			segment.setSCMaxExtents (value);
		}
	}
	
	private void initFreeLists (String cutOff, SegmentOraclev10g segment) {
		if ( Token.hasToken(cutOff, "FREELISTS") ) {
			String value = getNumberOnly(Token.getTokenAfter (cutOff, "FREELISTS").trim());
			try {
				int freeListsInt = Integer.parseInt(value);
				segment.setSCFreeLists (freeListsInt);
			}
			catch (NumberFormatException nfe) {
				importLog.addWarning ("Wrong FREELISTS format in statement " + statement);		
                LOGGER.error("wrong format in"
                        + " SHCreateClusterOracle.initFreeLists"
                        + " : " + nfe.getMessage());
			}
		}
	}
	
	private void initFreeListGroups (String cutOff, SegmentOraclev10g segment) {
		// Searches for the GROUPS token, so "FREELIST GROUPS 2" gives 2.
		if ( Token.hasToken(cutOff, "GROUPS") ) {
			String value = getNumberOnly(Token.getTokenAfter (cutOff, "GROUPS").trim());
			try {
				int groupsInt = Integer.parseInt(value);
				segment.setSCFreelistGroups (groupsInt);
			}
			catch (NumberFormatException nfe) {
				importLog.addWarning ("Wrong GROUPS format in statement " + statement);		
                LOGGER.error("wrong format in"
                        + " SHCreateClusterOracle.initFreeListGroups"
                        + " : " + nfe.getMessage());
			}
		}
	}
	
	private void initSegBufferPool (String cutOff, SegmentOraclev10g segment) {
		if ( Token.hasToken(cutOff, "BUFFER_POOL") ) {
			String value = Token.getQuotedNameAfterToken (cutOff,"BUFFER_POOL").trim();
			segment.setSCBufferPool (value);
		}
	}
	
    /**
     * "64K" or "64k" becomes "64" unchanged, while "2M" becomes "2048", so both results are in K
     * units; any other value is returned as is. If the M part fails to parse, the error is logged
     * and the value is returned without the M, so the caller's own parse fails and warns. The
     * multiplication overflows int silently above 2097151M.
     */
    private String getNumberOnly(String value) {
        if (value.toUpperCase().endsWith("K")) {
            value = value.substring(0, value.length() -1);
        } else if (value.toUpperCase().endsWith("M")) {
            value = value.substring(0, value.length()-1).trim();
            try {
                int intVal = Integer.parseInt(value) * 1024;
                value = String.valueOf(intVal);
            } catch (NumberFormatException e) {
                LOGGER.error("SHCreateClusterOracle10g.getNumberOnly"
                        + " - Unable to parse value: "
                        + value, e);
            }
        }
        return value;
    }
	
	private void initSize (ClusterOraclev10g clsOracle) {
        if (Token.hasToken(statement, "SIZE")) {
            // Upper-cased so a lowercase k or m unit is also recognized.
            String sizeInStatement = (Token.getStringAfter(statement,
                    "SIZE")).toUpperCase();
            String token = Token.getFirstToken(sizeInStatement);
			String size = token;
            String unit = "";
            // "SIZE 512K" gives size 512 and unit "K"; unlike getNumberOnly, an M value is not
            // converted.
            if (size.endsWith("K") || size.endsWith("M")) {
                size = size.substring(0, size.length() - 1);
                unit = token.substring(token.length() - 1);
            }

			try {
				int sizeInt = Integer.parseInt (size);
				clsOracle.setSize (sizeInt);
			}
			catch (NumberFormatException nfe) {
				importLog.addWarning ("Wrong SIZE format in statement " + statement);		
                LOGGER.error("wrong format in SHCreateClusterOracle.initSize"
                        + " : " + nfe.getMessage());
			}
            // A unit written as a separate token is also accepted: "SIZE 2 M" gives size 2 and
            // unit "M". The unit is set even when the number failed to parse.
            if ("".equalsIgnoreCase(unit)) {
                String nextToken = Token.getTokenAfter(sizeInStatement, token);
                if (nextToken.equals("K") || nextToken.equals("M")) {
                    unit = nextToken;
                }
            }
            if (!"".equalsIgnoreCase(unit)) {
                clsOracle.setMeasureUnit(unit);
            }
		}
	}
	
	private void initTableSpace (ClusterOraclev10g clsOracle, StorageDesignOraclev10g stgDesign) {
		if ( Token.hasToken(statement, "TABLESPACE") ) {
			// The tablespace is linked only when one of that name already exists; unlike users,
			// none is created.
			String tableSpaceName = Token.getQuotedNameAfterToken (statement, "TABLESPACE").trim();
			TableSpaceOraclev10g tablespace = (TableSpaceOraclev10g) stgDesign.getTableSpaceSet().getByName(tableSpaceName);
			if (tablespace != null) {
				clsOracle.setTableSpace(tablespace);
			}
		}
	}
	
	private void initIndex (ClusterOraclev10g clsOracle) {
		// INDEX is searched only after the cluster name, so a cluster named INDEX does not count;
		// the flag is always set to YES or NO.
		String s = Token.getStringAfter (statement, Token.getTokenAfter(statement, "CLUSTER"));
		if ( Token.hasToken (s, "INDEX") ) {
			clsOracle.setIndexed("YES");
		}
		else clsOracle.setIndexed("NO");
	}
	
	private void initSingleTable (ClusterOraclev10g clsOracle) {
		// Only ever sets YES; without the phrase the flag keeps its prior value.
		if ( Token.hasString(statement, "SINGLE TABLE") ) {
			clsOracle.setSingleTable("YES");
		}
	}
	
	private void initHashKeys (ClusterOraclev10g clsOracle) {
		if ( Token.hasToken(statement, "HASHKEYS") ) {
			String hashKeys = Token.getTokenAfter (statement, "HASHKEYS").trim();
			try {
				int hashInt = Integer.parseInt(hashKeys);
				clsOracle.setHashKeys (hashInt);
			}
			catch (NumberFormatException nfe) {
				LOGGER.error("wrong format in SHCreateClusterOracle.initHashKeys"
                        + " : " + nfe.getMessage());
				importLog.addWarning ("Wrong HASHKEYS format in statement " + statement);		
			}
			// HASH IS is read only together with HASHKEYS. The expression is everything after HASH
			// IS, cut before the first clause found in the order PARALLEL, NOPARALLEL,
			// ROWDEPENDENCIES, NOROWDEPENDENCIES, CACHE, NOCACHE; only one cut is made. Example:
			// "HASHKEYS 100 HASH IS mod(id,100) CACHE" gives 100 keys and the expression
			// "mod(id,100)".
			if ( Token.hasString(statement, "HASH IS") ) {
				String hashIs = Token.getStringAfter (statement, "HASH IS");
				if ( Token.hasToken(hashIs, "PARALLEL") ) {
					hashIs = Token.getStringBefore (hashIs, "PARALLEL");
				}
				else
					if ( Token.hasToken(hashIs, "NOPARALLEL") ) {
						hashIs = Token.getStringBefore (hashIs, "NOPARALLEL");
					}
					else
						if ( Token.hasToken(hashIs, "ROWDEPENDENCIES") ) {
							hashIs = Token.getStringBefore (hashIs, "ROWDEPENDENCIES");
						}
						else
							if ( Token.hasToken(hashIs, "NOROWDEPENDENCIES") ) {
								hashIs = Token.getStringBefore (hashIs, "NOROWDEPENDENCIES");
							}
							else
								if ( Token.hasToken(hashIs, "CACHE") ) {
									hashIs = Token.getStringBefore (hashIs, "CACHE");
								}
								else
									if ( Token.hasToken(hashIs, "NOCACHE") ) {
										hashIs = Token.getStringBefore (hashIs, "NOCACHE");
									}
				clsOracle.setHashExpression (hashIs);
			}
		}
	}
	
	private void initParallel (ClusterOraclev10g clsOracle) {
		// Only ever sets YES; the flag is never set to NO here.
		if ( Token.hasToken(statement, "PARALLEL")) {
			clsOracle.setParallel("YES");
		}
	}
	
	private void initCache (ClusterOraclev10g clsOracle) {
		// Like initParallel, this only sets YES and never sets NO.
		if ( Token.hasToken (statement, "CACHE")) {
			clsOracle.setCache("YES");
		}
	}

}
