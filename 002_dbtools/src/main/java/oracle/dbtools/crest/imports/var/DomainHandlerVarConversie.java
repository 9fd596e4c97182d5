/*
 * Builds design domains from the parsed VAR file lines. createDomains first calls
 * collectAVTandNotes, which moves allowed-value tables and NOTES lines out of the annotation-text
 * list into avtMap and notes. It then turns each DOMAINS line into a Domain carrying datatype
 * parameters, comment, notes, synonyms, allowed values and dimension. Any other line is treated as
 * a column and yields an unnamed domain built from its physical column type. getNotes consumes the
 * shared notes list, so collection has to run before the domain loop.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.MappingBachmannPhysicalDatatype;
import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.model.StatusBarOwner;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.DomainFactory;
import oracle.dbtools.crest.model.design.LogicalDataTypeStrings;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.LogicalDatatypeFactory;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.util.logging.Logger;

public class DomainHandlerVarConversie extends RowHandler implements ConstantsForDomainCreation, LogicalDataTypeStrings, SectionConstants {

    private DomainFactory     factory = new DomainFactory();
    private LogicalDatatypeFactory factoryLogicalDatatype = new LogicalDatatypeFactory();
    /**
     * Maps an allowed-value-table id (the general_id of an ALLOWED_VAL_TBL line) to a list of
     * AVTObj entries; it is cleared and rebuilt on each collectAVTandNotes call.
     */
    private Map               avtMap  = new TreeMap();
    /**
     * Holds the NOTES lines taken out of the annotation list; getNotes removes every note it
     * matches, so a note is attached only to the first domain whose id matches it.
     */
    private List              notes   = new ArrayList();
    private final static Logger LOGGER = new Logger( DomainHandlerVarConversie.class  );

    public DomainHandlerVarConversie( Design design, Fields fields, List varFileLines, Map map, List variableNames, List variableDimensions, Map variableConversionLines, List attributeLines, List extraPropsLines) {
      super( design, fields, varFileLines, map, variableNames, variableDimensions, variableConversionLines, attributeLines, extraPropsLines );
    }

   /**
    * The status bar owner is ignored; the work is delegated to the two-list overload.
    */
   public void createDomains( List lines, List anlTextLines, StatusBarOwner statusBarOwner  ){
      createDomains(lines, anlTextLines);
  }

  private void collectAVTandNotes(List linessAnlText){
      avtMap.clear();
      notes.clear();

      // Walks backwards so that remove(i) shifts only entries already visited. Each table line's
      // removal happens after its inner iterator has finished, so the iterator never sees the list
      // change.
      for (int i=linessAnlText.size()-1; i >= 0; i--){
        VarFileLine varFileLine = (VarFileLine)linessAnlText.get( i );
        if (varFileLine.getType().equalsIgnoreCase( "ALLOWED_VAL_TBL" )){
          String avtId = getField( varFileLine, "general_id" );
          Iterator anlTxtIter = linessAnlText.iterator();
          while( anlTxtIter.hasNext() ){
            String comment = "";
            String avtStartValue = "";
            String avtEndValue = "";
            VarFileLine lineAVT = (VarFileLine)anlTxtIter.next();
            // An ALLOWABLE_VALUE line belongs to the current table when its AVT_ID equals the
            // table's general_id, ignoring case.
            if (lineAVT.getType().equalsIgnoreCase( "ALLOWABLE_VALUE" ) && avtId.equalsIgnoreCase( getField( lineAVT, "AVT_ID" ) ) ){
              String textId = getField( lineAVT, "AVT_TEXT_ID_2" );
              // A text id of "0" means no annotation text, so the comment stays "".
              if (!"0".equalsIgnoreCase( textId )){
                VarFileLine lineANLTEXT = getCommentLine( textId, "ANLTEXT", linessAnlText );
                if (lineANLTEXT != null){
                  comment = getField( lineANLTEXT, "TEXT_COMMENT_2" );
                }
              }
              avtStartValue = getField( lineAVT, "AVT_START_VALUE" );
              avtEndValue = getField( lineAVT, "AVT_END_VALUE" );
              // Entries with an empty start, an empty end and an empty comment carry nothing and
              // are skipped.
              if ("".equalsIgnoreCase( avtStartValue ) && "".equalsIgnoreCase( avtEndValue )
                      && "".equalsIgnoreCase( comment ) )
                continue;
              AVTObj avtObj = new AVTObj(comment, avtStartValue, avtEndValue);
              List list = (List)avtMap.get( avtId );
              if (list == null) {
                list = new ArrayList();
                avtMap.put( avtId, list );
              }
              list.add( avtObj );
            }
          }
          // Only the table line is removed; its ALLOWABLE_VALUE lines stay in the annotation list.
          linessAnlText.remove( i );
        }else if (varFileLine.getType().equalsIgnoreCase( "NOTES" )){
                notes.add( varFileLine );
                linessAnlText.remove( i );
        }
      }
  }
  public void createDomains( List lines, List linessAnlText){
    // Must run before the loop, because setAVT reads avtMap and getNotes reads notes.
    collectAVTandNotes( linessAnlText );
    for (int i=0; i < lines.size() ; i++){
      VarFileLine varFileLine = (VarFileLine)lines.get( i );
      if (varFileLine.getType().equalsIgnoreCase( "DOMAINS" )){
        // A Bachman code is mapped to a logical type name; an unmapped code arrives here as
        // "unknown".
        String varType = LogicalDataTypesVersusBachman.getNameLogDataTypeFromBachName( getField( varFileLine, "DOMAIN_DATATYPE" ));
        LogicalDatatype logicalDatatype = factoryLogicalDatatype.searchLogicalDatatype( getDesign(), varType );
        String[] params = this.fillParametersDomains(varFileLine, varType);
        String name = getField( varFileLine, "DOMAIN_NAME" );
        Domain domain = factory.getInstance( getDesign(), logicalDatatype , null, 1, params, name );
       	// Each lookup below resolves ids from the domain line against the annotation-text list.
       	domain.setComment( getComment( varFileLine, linessAnlText ));
        domain.setNotes( getNotes( varFileLine, linessAnlText ));
      	domain.setSynonym( getSynonym( varFileLine, linessAnlText ));
        setAVT(varFileLine, domain);
        domain.setDimension( getDimension( varFileLine, linessAnlText ));
        
      }else { //the domain is taken on columns level
        try{
          // COLUMN_TYPE must be an integer string; a non-numeric value throws
          // NumberFormatException, which is logged below, and the line is skipped.
          String varType = MappingBachmannPhysicalDatatype.getNamePhysicalDatatype( Integer.parseInt( getField( varFileLine, "COLUMN_TYPE" ) ) );
          varType = StandardDatatypeNames.getUsedDatatypeName( varType );
          LogicalDatatype logicalDatatype = MappingDatatypeNameLogicalDataType.getLogicalDatatype( StorageDesignDB2v70.RDBMS_TYPE, varType);
          String[] params = new String[3];
          String scale = getField( varFileLine, "COLUMN_SCALE" );
          // The slots follow the fillParametersDomains layout: precision, scale, length. For
          // example, scale "0" with DECIMAL and length 10 gives {"10","0","0"}, scale "0" with
          // another type and length 20 gives {"0","0","20"}, and scale "2" with length 8 gives
          // {"8","2","0"} whatever the type.
          if ( scale.equalsIgnoreCase( "0" )){
            if (varType.equals( "real" ) || varType.equals( "NUMERIC" ) || varType.equals( "DECIMAL" )){
              params[2] =  scale;
              params[1] =  scale;
              params[0] =  getField( varFileLine, "COLUMN_LENGTH" );
            }else{
              params[2] =  getField( varFileLine, "COLUMN_LENGTH" );
              params[1] =  scale;
              params[0] =  scale;
            }
          }else {
            params[2] = "0";
            params[1] = scale;
            params[0] = getField( varFileLine, "COLUMN_LENGTH" );
          }
          // The created domain is not kept here.
          factory.getInstance( getDesign(), logicalDatatype , null, 0, params, null );
        }catch(NumberFormatException e){
            StringBuffer message = new  StringBuffer("wrong Format in DomainHandlerVarConversie.createDomains : ");
            message.append( varFileLine.getLine() ); 
            LOGGER.error( message.toString(), e );
        }
      }
    }
  }
  /**
   * Creates the parameters for domains
   * @param varLine         (VarFileLine)
   * @param logicalDATTYPE  (String)
   * @return         (String[])
   */
  private String[] fillParametersDomains(VarFileLine varLine, String logicalDATTYPE){
    // Slot 0 is precision, slot 1 scale and slot 2 maximum length; slots a type does not use stay
    // null, for example for "integer" or "boolean".
    String[] lijst = new String[3];
    // Both logical names and physical names are listed, because the Bachman mapping yields
    // "VARCHAR" and "CHAR" as well as logical names.
    if (logicalDATTYPE.equals("alphabetic")||logicalDATTYPE.equals("long alphabetic")||logicalDATTYPE.equals("alphanumeric")
            ||logicalDATTYPE.equals("long alphanumeric")||logicalDATTYPE.equals("mixed")||logicalDATTYPE.equals("doublebyte")
            ||logicalDATTYPE.equals("VARCHAR")||logicalDATTYPE.equals("CHAR")||logicalDATTYPE.equals("GRAPHIC")||logicalDATTYPE.equals("VARGRAPHIC")){
      lijst[2] = getField( varLine, "DOMAIN_MAXLEN" );
    }else if (logicalDATTYPE.equals("real") || logicalDATTYPE.equals("NUMERIC") ||logicalDATTYPE.equals("DECIMAL")){
      lijst[1] = getField( varLine, "DOMAIN_SCALE" );
      lijst[0] = getField( varLine, "DOMAIN_PRECISION"  );
    }
    return lijst;
  }

   private String getComment(VarFileLine varFileLine, List cashAnlTextLijst){
      String comment = null;
       String textId = getField( varFileLine, "DOMAIN_TEXT_ID");
      // Returns "" when the id is "0", and null when an id is set but no ANLTEXT line is found. A
      // found line is handed to removeSelectedLine.
      if (!"0".equalsIgnoreCase( textId )){
        VarFileLine lineANLTEXT = getCommentLine( textId, "ANLTEXT", cashAnlTextLijst );
        if (lineANLTEXT != null){
          comment = getField( lineANLTEXT, "TEXT_COMMENT_2" );
          this.removeSelectedLine( lineANLTEXT );
        }
      }else{
        comment = "";
      }
      return comment;
    }

    private String getNotes(VarFileLine varFileLine, List cashAnlTextLijst){
      StringBuffer buffer = new StringBuffer("");
      // The domain's general_id is matched against NOTE_DOMAIN_ID, and the note texts are joined
      // with newlines; two notes "a" and "b" give "a\nb".
      String avtId = getField( varFileLine, "general_id" );
      List notesToRemove = new ArrayList();
      Iterator notesIter = notes.iterator();
      while( notesIter.hasNext() ){
        VarFileLine varFileLine2 = (VarFileLine)notesIter.next();
        if (avtId.equalsIgnoreCase( getField( varFileLine2, "NOTE_DOMAIN_ID" ) ) ){
          String textId = getField( varFileLine2, "note_text_id" );
          if (!"0".equalsIgnoreCase( textId )){
            VarFileLine lineANLTEXT = getCommentLine( textId, "ANLTEXT", cashAnlTextLijst );
            if (lineANLTEXT != null){
              if (buffer.length() > 0){
                buffer.append( "\n" );
              }
              buffer.append( getField( lineANLTEXT, "TEXT_COMMENT_2" ) );
            }
          }
          // A matched note is queued for removal even when its text id is "0" or its text line is
          // missing.
          notesToRemove.add( varFileLine2 );
        }
      }
      // Removal is done after the loop so that notes is not changed while notesIter walks it.
      notes.removeAll( notesToRemove );
      return buffer.toString();
    }
    private String getSynonym(VarFileLine varFileLine, List linessAnlText){
      StringBuffer buffer = new StringBuffer("");
      String avtId = getField( varFileLine, "general_id" );
      Iterator anlTxtIter = linessAnlText.iterator();
      while( anlTxtIter.hasNext() ){
        VarFileLine lineSynonymLink = (VarFileLine)anlTxtIter.next();
        // DOMAINSSYNONYM_OBJ link lines with the domain's general_id are resolved to
        // SYNONYM_OBJECT lines; names are comma-joined, as in "A,B", and no line is removed.
        if (lineSynonymLink.getType().equalsIgnoreCase( "DOMAINSSYNONYM_OBJ" ) && avtId.equalsIgnoreCase( getField( lineSynonymLink, "general_id" ) ) ){
          String textId = getField( lineSynonymLink, "SYNONYM_ID" );
          if (!"0".equalsIgnoreCase( textId )){
            VarFileLine lineSYNONYM_OBJECT = getCommentLine( textId, "SYNONYM_OBJECT", linessAnlText );
            if (lineSYNONYM_OBJECT != null){
              if (buffer.length() > 0){
                buffer.append( ',' );
              }
              buffer.append( getField( lineSYNONYM_OBJECT, "SYNONYM_OBJ_NAME" ) );
            }
          }
        }
      }
      return buffer.toString();
    }
    private void setAVT(VarFileLine varFileLine, Domain domain){
      // "0" means the domain has no allowed-value table; an id missing from avtMap also adds
      // nothing.
      String avtId = getField( varFileLine, "DOMAIN_ALLOWED_VAL_TBL" );
      if (!"0".equalsIgnoreCase( avtId )){
        List lijst = (List)avtMap.get( avtId );
        if (lijst != null) {
          Iterator iter1 = lijst.iterator();
          while ( iter1.hasNext() ){
            AVTObj avtObj = (AVTObj)iter1.next();
            if (avtObj != null){
              AVT avt = new AVT(avtObj.getAvtStart(), avtObj.getAvtEnd(), avtObj.getComment());
              domain.addAVT( avt );
            }
          }
        }
      }
    }

    /**
     * Returns the DIMENSION_NAME of the referenced DIMENSION line, or "" when the id is "0" or no
     * line is found.
     */
    private String getDimension(VarFileLine varFileLine, List lijskAnlText){
      String returnValue = "";
      String textId = getField( varFileLine, "DOMAIN_DIMENSION" );
      if (!"0".equalsIgnoreCase( textId )){
        VarFileLine lineDIMENSION = getCommentLine( textId, "DIMENSION", lijskAnlText );
        if (lineDIMENSION != null) {
            returnValue = getField( lineDIMENSION, "DIMENSION_NAME" );
        }
      }
      return returnValue;
    }

    /**
     * Value holder for one allowed-value entry: start, end and comment text, all fixed at
     * construction.
     */
    class AVTObj{
      private String comment = "";
      private String avtStart = "";
      private String avtEnd = "";

      public AVTObj(String comment, String avtStart, String avtEnd){
        this.comment = comment;
        this.avtStart = avtStart;
        this.avtEnd = avtEnd;
      }

      public String getAvtEnd(){
        return avtEnd;
      }

      public String getAvtStart(){
        return avtStart;
      }

      public String getComment(){
        return comment;
      }

    }



}
