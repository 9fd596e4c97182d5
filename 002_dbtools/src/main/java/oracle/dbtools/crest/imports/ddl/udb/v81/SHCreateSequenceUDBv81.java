/*
 * Imports a CREATE SEQUENCE statement as a sequence in the selected site's storage design, and
 * passes any other statement down the handler chain. parseSequence creates the sequence, then runs
 * the clause parsers in a fixed order over the shared statement field; initName must run before
 * initOwner because it sets userName. The AS data type and START WITH value are required: if
 * either is missing or a bad number, ParseException ends parsing, and the error is logged and the
 * statement recorded as failed. The other clauses only warn on a bad number, and MAXVALUE,
 * MINVALUE, CYCLE, CACHE and ORDER fall back to NO or 0 when absent or preceded by NO.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ParseException;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.SequenceUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles CREATE SEQUENCE statements. The userName field is reset for each sequence, so a schema
 * prefix applies only to the sequence it was written on.
 */
public class SHCreateSequenceUDBv81 extends DDLStatementHandler {
	
  private String userName;
  /**
   * Statement as received, before carriage returns are cleared, kept for the failed-statement log.
   */
  private String line;

  private static final Logger LOGGER = new Logger(SHCreateSequenceUDBv81.class);
  
  public SHCreateSequenceUDBv81(Design d)
  {
    super(d);
  }

  public void handle(String aStatement) {
    String aStat = clearCR(aStatement);
    line = aStatement;
    if (Token.startsWithString(aStat, "create sequence"))
      parseSequence(aStat);
    else
      nextHandler(aStatement);
  }

  public void parseSequence(String aStatement)
  {
    statement = aStatement;
    RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
    StorageDesignUDBv81 stoDesign = (StorageDesignUDBv81)design.getStorageDesign(selectedRDBMSSite);
    // Without a storage design for the selected site, or when no sequence is created, the
    // statement is dropped without a log entry and is not counted.
    if (stoDesign == null)
      return;
    SequenceUDBv81 aSequence = (SequenceUDBv81)stoDesign.getSequenceSet().createSequence();
    if (aSequence == null)
      return;
    try
    {
      initName(aSequence);
      initOwner(aSequence, stoDesign);
      initDataType(aSequence);
      initStartWith(aSequence);
      initIncrementBy(aSequence);
      initMaxValue(aSequence);
      initMinValue(aSequence);
      initCycle(aSequence);
      initCache(aSequence);
      initOrder(aSequence);

      // Counted and stamped only when every init step above finished without an exception.
      this.importLog.incrementImportedStatements();

      design.getRelationalDesign().stampModelObjectDDL(aSequence);
    } catch (Exception e) {
      LOGGER.error(" Parsing " + statement + " for UDB 8.1 failed!",e);
      importLog.addFailedStatement(FormatCR(line, "\n"));
    }
  }

  private void initName(SequenceUDBv81 aSequence) {
    // If the token after SEQUENCE is S1.SQ, userName becomes S1 and the name SQ; without a dot
    // userName stays null.
    String aName = Token.getTokenAfter(statement, "SEQUENCE").trim();
    userName = null;
    if (aName.indexOf('.') > 0) {
      userName = Token.getValBeforeCharacter(Token.getTokenAfter(statement, "SEQUENCE"), '.');
      aName = Token.getValAfterCharacter(Token.getTokenAfter(statement, "SEQUENCE"), '.');
    }
    aSequence.setName(aName);
  }

  private void initOwner(SequenceUDBv81 aSequence, StorageDesignUDBv81 stoDesign) {
    // The schema named by the prefix is reused, or created and stamped; with no prefix the
    // sequence's schema is not set here.
    if (userName != null) {
      SchemaUDBv81 aOwner = (SchemaUDBv81)stoDesign.getSchemaSet().getByName(userName);
      if (aOwner == null) {
        aOwner = (SchemaUDBv81)stoDesign.getSchemaSet().createSchema();
        aOwner.setName(userName);
        design.getRelationalDesign().stampModelObjectDDL(aOwner);
      }
      aSequence.setSchema(aOwner);
    }
  }

  private void initDataType(SequenceUDBv81 aSequence)
    throws ParseException
  {
    // A missing AS clause makes the whole statement fail.
    if (Token.hasString(statement, "AS")) {
      String aString = Token.getTokenAfter(statement, "AS").trim();
      aSequence.setDatatype(aString);
    } else {
      importLog.addWarning("Wrong datatype in statement " + statement);
      throw new ParseException("wrong format in SHCreateSequenceDB2v80.initDataType: ");
    }
  }

  private void initStartWith(SequenceUDBv81 aSequence) throws ParseException {
    if (Token.hasString(statement, "START")) {
      // START only gates the check; the number is read after WITH, so START WITH 100 gives 100.
      String aString = Token.getTokenAfter(statement, "WITH").trim();
      try {
        int i = Integer.parseInt(aString);
        aSequence.setStartWith(i);
      } catch (NumberFormatException nfe) {
        importLog.addWarning("Wrong START WITH format in statement " + statement);
        throw new ParseException("wrong format in SHCreateSequenceDB2v80.initStartWith : " + nfe.getMessage());
      }
    } else {
      importLog.addWarning("Wrong START WITH format in statement " + statement);
      throw new ParseException("wrong format in SHCreateSequenceDB2v80.initStartWith : ");
    }
  }

  private void initIncrementBy(SequenceUDBv81 aSequence) {
    // Optional: when BY is absent or its value is not an integer, the increment is not set here.
    if (Token.hasToken(statement, "BY")) {
      String aString = Token.getTokenAfter(statement, "BY").trim();
      try {
        int i = Integer.parseInt(aString);
        aSequence.setIncrementBy(i);
      } catch (NumberFormatException nfe) {
        importLog.addWarning("Wrong INCREMENT BY format in statement " + statement);
        LOGGER.error("wrong format in SHCreateSequenceDB2v80.initIncrementBy : " + nfe.getMessage());
      }
    }
  }

  private void initMaxValue(SequenceUDBv81 aSequence) {
    if (Token.hasToken(statement, "MAXVALUE")) {
      // NO MAXVALUE and an absent clause both store NO.
      if (!Token.getTokenBefore(statement, "MAXVALUE").equalsIgnoreCase("NO")) {
        String aString = Token.getTokenAfter(statement, "MAXVALUE").trim();
        try {
          // validates the value is numeric; it is stored as text
          Integer.parseInt(aString);
          aSequence.setMaxValue(aString);
        } catch (NumberFormatException nfe) {
          importLog.addWarning("Wrong MAX VALUE format in statement " + statement);
          LOGGER.error("wrong format in SHCreateSequenceOracle.initMaxValue : " + nfe.getMessage());
        }
      } else {
        aSequence.setMaxValue("NO");
      }
    } else
      aSequence.setMaxValue("NO");
  }

  private void initMinValue(SequenceUDBv81 aSequence)
  {
    if (Token.hasToken(statement, "MINVALUE")) {
      // Same rules as initMaxValue: NO MINVALUE or no clause stores NO, and a numeric value is
      // kept as text.
      if (!Token.getTokenBefore(statement, "MINVALUE").equalsIgnoreCase("NO")) {
        String aString = Token.getTokenAfter(statement, "MINVALUE").trim();
        try {
          // validates the value is numeric; it is stored as text
          Integer.parseInt(aString);
          aSequence.setMinValue(aString);
        } catch (NumberFormatException nfe) {
          importLog.addWarning("Wrong MIN VALUE format in statement " + statement);
          LOGGER.error("wrong format in SHCreateSequenceDB2v80.initMinValue : " + nfe.getMessage());
        }
      } else {
        aSequence.setMinValue("NO");
      }
    } else
      aSequence.setMinValue("NO");
  }

  private void initCycle(SequenceUDBv81 aSequence)
  {
    if (Token.hasToken(statement, "CYCLE")) {
      // CYCLE gives YES; NO CYCLE or no clause gives NO.
      if (!Token.getTokenBefore(statement, "CYCLE").equalsIgnoreCase("NO")) {
        aSequence.setCycle("YES");
      } else {
        aSequence.setCycle("NO");
      }
    } else
      aSequence.setCycle("NO");
  }

  private void initCache(SequenceUDBv81 aSequence) {
    if (Token.hasToken(statement, "CACHE")) {
      // CACHE n stores n, and a value that is not an integer only warns; NO CACHE or no clause
      // stores 0.
      if (!Token.getTokenBefore(statement, "CACHE").equalsIgnoreCase("NO")) {
        String aString = Token.getTokenAfter(statement, "CACHE").trim();
        try {
          int i = Integer.parseInt(aString);
          aSequence.setCache(i);
        } catch (NumberFormatException nfe) {
          importLog.addWarning("Wrong CACHE format in statement " + statement);
          LOGGER.error("wrong format in SHCreateSequenceDB2v80.initCache : " + nfe.getMessage());
        }
      } else {
        aSequence.setCache(0);
      }
    } else
      aSequence.setCache(0);
  }

  private void initOrder(SequenceUDBv81 aSequence)
  {
    if (Token.hasToken(statement, "ORDER")) {
      // ORDER gives YES; NO ORDER or no clause gives NO.
      if (!Token.getTokenBefore(statement, "ORDER").equalsIgnoreCase("NO")) {
        aSequence.setOrder("YES");
      } else {
        aSequence.setOrder("NO");
      }
    } else
      aSequence.setOrder("NO");
  }
}
