/*
 * Imports the details of Oracle object types into the storage design. For each OBJECT entry in the
 * shared type list from MOHTypeIncompleteOraclev9i that already has a structured-type proxy,
 * generate sets the final and instantiable flags and the parent type. It then reads attributes,
 * methods with their parameters, the TYPE BODY source and method return types from the Oracle data
 * dictionary views. The init methods share five prepared statements held in fields; each is built
 * on first use, reused for every later type and closed at the end of generate. initMethods must
 * run before initMehodBody and initMethodResults, because both look up methods that it added.
 */
package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.datatype.NativeDBType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.MethodParamProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.MethodProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handler for the "OBJECT" kind. One instance carries its cached statements through a single
 * generate call, so calls on one instance must not overlap.
 */
public class MOHTypeOraclev9i extends AbstractMOHandler
{
  /**
   * Returned by getType and compared with each DBObject's type in generate, so entries of any
   * other kind in the shared type list are skipped.
   */
  public static final String OBJECT_TYPE = "OBJECT";
  
  private static final Logger LOGGER = new Logger(MOHTypeOraclev9i.class);


  /**
   * Cached statements, one per dictionary query. They are null until first used, and generate
   * resets them so each call prepares them on its own connection.
   */
  PreparedStatement attr_statemewnt = null;
  PreparedStatement met_statemewnt = null;
  PreparedStatement metp_statemewnt = null;
  PreparedStatement metb_statemewnt = null;
  PreparedStatement metr_statemewnt = null;

  /**
   * When true, every query reads the dba_ views instead of the all_ views. The two-argument
   * constructor leaves it false.
   */
  protected boolean dbaUser = false;
  
  public MOHTypeOraclev9i(AbstractDBMExtractionHandler parent, ApplicationView appView)
  {
    super(parent, appView);
  }

  /**
   * Same as the two-argument constructor, but also chooses which dictionary views the queries
   * read.
   */
  public MOHTypeOraclev9i(AbstractDBMExtractionHandler parent, ApplicationView appView, boolean dbaUser)
  {
    super(parent, appView);
    
    this.dbaUser = dbaUser;
  }

  public String getType()
  {
    return OBJECT_TYPE;
  }

  /**
   * Runs the whole import for object types. The statements list and statesManager are not read in
   * this method.
   */
  public void generate(Connection connection, List statements, ImportLogger statesManager)
    throws Exception
  {
    TimeLog.log("Type begin");
    // Clears statements left from an earlier call, because they were prepared on that call's
    // connection.
    attr_statemewnt = met_statemewnt = metp_statemewnt = metb_statemewnt = metr_statemewnt = null;
    
    StorageDesignOracle sd = (StorageDesignOracle) getStorageDesign();
    // Static list shared with MOHTypeIncompleteOraclev9i; it can hold non-object entries, which
    // the check below filters out.
    List objects = MOHTypeIncompleteOraclev9i.getAllTypes();
    
    Iterator it = objects.iterator();
    while (it.hasNext()) {
      DBObject object = (DBObject) it.next();
      
      if (!object.getType().equals(OBJECT_TYPE)) {
        continue;
      }

      String typeName = object.getName();
      String typeOwner = object.getSchema();
      StructuredTypeProxyOracle sto = null;
      // Looks up the proxy by type name and schema. A type with no proxy in the design is skipped
      // entirely: no flags, attributes or methods.
      sto = (StructuredTypeProxyOracle) ((StructuredTypeProxySetOracle)sd.getStructuredTypeProxySet()).getByLongName(typeName, typeOwner);

      if (sto != null) {
        StructuredType type = sto.getStructuredType();

        type.setFinal(object.isFinal());
        type.setInstantiable(object.isInstantiable());
        
        String superName = object.getSuperTypeName();
        String superOwner = object.getSuperTypeOwner();
        
        StructuredTypeProxyOracle superto = null;
        // When there is no supertype, or it has no proxy in this design, the parent link stays
        // unset.
        superto = (StructuredTypeProxyOracle) ((StructuredTypeProxySetOracle)sd.getStructuredTypeProxySet()).getByLongName(superName, superOwner);
        
        if (superto != null) {
          
          StructuredType parent = superto.getStructuredType();
          type.setParentType(parent, false);
        }

        // Attributes.
        initAttributes(connection, type, sto);
        
        // Methods.
        initMethods(connection, type, sto);
        // The body parse and the result query run only when initMethods added at least one method.
        // This saves two queries per method-less type.
        if (type.getMethods().length > 0) {
          
          // Procedure/function bodies.
          initMehodBody(connection, type, sto);
          
          // Method results.
          initMethodResults(connection, type, sto);
        }
        
        // Stamps the proxy with its schema name and type name once all details are filled in.
        stampModelObject(sto, sto.getOwner().getName(), type.getName());
      }
    }
    
    // The statements stayed open across all types and are closed only here, once the loop has
    // finished.
    if (attr_statemewnt != null) 
      attr_statemewnt.close();
    if (met_statemewnt != null) 
      met_statemewnt.close();
    if (metp_statemewnt != null) 
      metp_statemewnt.close();
    if (metb_statemewnt != null) 
      metb_statemewnt.close();
    if (metr_statemewnt != null) 
      metr_statemewnt.close();
    
    TimeLog.log("Type end");
  }

  /**
   * Adds the type's own attributes in ATTR_NO order. Each gets a built-in logical datatype, or
   * else a structured or collection type of the same name from the design.
   */
  private void initAttributes(Connection connection, StructuredType type, StructuredTypeProxyOracle sto)
  throws Exception
  {
    // Without an owner no query can be bound, so the type gets no attributes.
    if (sto.getOwner() != null) {
      
      String owner = sto.getOwner().getName();
      
      if (attr_statemewnt == null) {
        
        StringBuffer query = new StringBuffer();
        query.append("SELECT").append(' ').append("ATTR_NAME").append(',').append(' ');
        query.append("ATTR_TYPE_MOD").append(',').append(' ');
        query.append("ATTR_TYPE_NAME").append(',').append(' ');
        query.append("LENGTH").append(',').append(' ');
        query.append("PRECISION").append(',').append(' ');
        query.append("SCALE").append(',').append(' ');
        query.append("CHARACTER_SET_NAME").append(',').append(' ');
        query.append("ATTR_NO").append(' ');
        // Builds "SELECT ATTR_NAME, ... FROM all_type_attrs WHERE OWNER = ? AND TYPE_NAME = ? AND
        // INHERITED = 'NO' ORDER BY ATTR_NO". Inherited attributes are left out; the parent link
        // from generate connects the supertype.
        query.append("FROM").append(' ').append(dbaUser?"dba_type_attrs":"all_type_attrs").append(' ');
        query.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
        query.append("AND").append(' ').append("TYPE_NAME").append(' ').append('=').append(' ').append('?').append(' ');
        query.append("AND").append(' ').append("INHERITED").append(' ').append('=').append(' ');
        query.append('\'').append("NO").append('\'').append(' ');
        query.append("ORDER BY").append(' ').append("ATTR_NO");

        attr_statemewnt = connection.prepareStatement(query.toString());
      }
        
      ResultSet results = null;
      // A failing query is logged and results stays null. This type then gets no attributes, and
      // generate carries on with the next type.
      try { 
        attr_statemewnt.setString(1, owner);
        attr_statemewnt.setString(2, sto.getName());
        
        results = attr_statemewnt.executeQuery();
      }
      catch (Exception ex) {
        LOGGER.error("MOHTypeOraclev9i.initAttributes():", ex);
      }
      if (results != null) {
        
        while (results.next()) {
          
          String name = results.getString(1);
          String typeMod = results.getString(2);
          String typeName = results.getString(3);
          String length = results.getString(4);
          // Per JDBC, getInt yields 0 for a SQL NULL, so types without precision or scale store 0.
          int precision = results.getInt(5);
          int scale = results.getInt(6);
      
          TypeElement attr = new TypeElement(type.getDesignPart(), type);
          attr.setName(name);
          attr.setDesign(type.getDesign());
          // The attribute is added before its datatype is resolved, so an attribute whose type
          // matches nothing stays in the type with no datatype.
          type.add(attr);

          String usedTypeName = StandardDatatypeNames.getUsedDatatypeName(typeName);
          LogicalDatatype ldt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), usedTypeName);
          
          // A logical datatype is used only when one maps and the normalised name is not
          // "UNKNOWN". Otherwise the name is tried as a user-defined type.
          if (ldt != null && !usedTypeName.equalsIgnoreCase("UNKNOWN")) {
            
            attr.setType(ldt);
            // TIMESTAMP types take only the SCALE column, stored as the attribute's precision;
            // LENGTH and PRECISION are ignored for them.
            if (usedTypeName.startsWith("TIMESTAMP")) {
              attr.setPrecision(scale);
            }
            else {
              attr.setSize(length);
              attr.setScale(scale);
              attr.setPrecision(precision);
            }
          }
          else {

            // The search uses the raw dictionary type name, not the normalised one. A REF modifier
            // marks the attribute as a reference to the object type.
            StructuredType nestedStructuredType = (StructuredType)attr.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(typeName);
            if (nestedStructuredType != null) {
              
              attr.setType(nestedStructuredType);
              if ("REF".equalsIgnoreCase(typeMod)) {
                attr.setReference(true);
              }
            }
            else {
              
              CollectionType nestedCollectionType = (CollectionType)attr.getDesign().getDataTypesDesign().getCollectionTypeSet().getByName(typeName);
              if (nestedCollectionType != null) {
                
                attr.setType(nestedCollectionType);
              }
            }
            // Called whether or not a structured or collection type matched.
            attr.updateReference();
          }
        }
        
        results.close();
      }
    }
  }
  
  /**
   * Adds one Method per dictionary row in METHOD_NO order. It copies the row's flags onto the
   * method proxy and then loads that method's parameters.
   */
  private void initMethods(Connection connection, StructuredType type, StructuredTypeProxyOracle sto)
  throws Exception
  {
    if (sto.getOwner() != null) {
      
      String owner = sto.getOwner().getName();
      
      if (met_statemewnt == null) {
        
        StringBuffer query = new StringBuffer();
        query.append("SELECT").append(' ');
        // DISTINCT is added only when the design is a StorageDesignOraclev9i. Otherwise a repeated
        // row would become a second Method with the same name and number.
        if (getStorageDesign() instanceof StorageDesignOraclev9i) {
          
          query.append("DISTINCT").append(' ');
        }
        query.append("METHOD_NAME").append(',').append(' ');
        query.append("FINAL").append(',').append(' ');
        query.append("INSTANTIABLE").append(',').append(' ');
        query.append("OVERRIDING").append(',').append(' ');
        query.append("METHOD_NO").append(' ');
        query.append("FROM").append(' ').append(dbaUser?"dba_type_methods":"all_type_methods").append(' ');
        query.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
        query.append("AND").append(' ').append("TYPE_NAME").append(' ').append('=').append(' ').append('?').append(' ');
        query.append("AND").append(' ').append("INHERITED").append(' ').append('=').append(' ');
        query.append('\'').append("NO").append('\'').append(' ');
        query.append("ORDER BY").append(' ').append("METHOD_NO");
  
        met_statemewnt = connection.prepareStatement(query.toString());
      }
        
      ResultSet results = null;
      try { 
        met_statemewnt.setString(1, owner);
        met_statemewnt.setString(2, sto.getName());
                  
        results = met_statemewnt.executeQuery();
      }
      catch (Exception ex) {
        LOGGER.error("MOHTypeOraclev9i.initMethods():", ex);
      }
      if (results != null) {
        
        while (results.next ()) {
        
          String name = results.getString(1);
          String isFinal = results.getString(2);
          String isInstantiable = results.getString(3);
          String isOverriding = results.getString(4);
          // The number tells overloads with the same name apart. initMethodParams binds it and
          // initMethodResults matches on it.
          int number = results.getInt(5);
      
          Method method = new Method(type.getDesignPart(), type);
          method.setName(name);
          method.setDesign(type.getDesign());
          method.setNumber(number);
          type.addMethod(method);
          
          // The proxy is fetched only after addMethod. A null proxy simply leaves the flags unset.
          MethodProxyOraclev9i methodProxy = (MethodProxyOraclev9i) getStorageDesign().getProxy(method);
          if (methodProxy != null) {
            
            // Only non-default values are written; other values leave the proxy's defaults in
            // place.
            if (isFinal.equalsIgnoreCase("YES")) {
              methodProxy.setIsFinal("YES");
            }
            
            if (isInstantiable.equalsIgnoreCase("NO")) {
              methodProxy.setInstantiable("NO");
            }
            
            if (isOverriding.equalsIgnoreCase("YES")) {
              methodProxy.setOverriding("YES");
            }
          }
          
          // A method named like the type is treated as a constructor.
          if (name.equals(type.getName())) {
            method.setConstructor(true);
          }

          // Runs one parameter query per method on the shared statement, while this method's
          // result set is still open.
          initMethodParams(connection, method, type, owner);
        }
        
        results.close();
      }
    }
  }
  
  /**
   * Reads the TYPE BODY source and splits it text-wise into one piece per method. Each piece is
   * matched to a method proxy by name and parameter types. The method then gets the flags the
   * dictionary rows do not carry (static, constructor, map/order, NOCOPY) and its body text.
   */
  private void initMehodBody(Connection connection, StructuredType type, StructuredTypeProxyOracle sto)
  throws Exception
  {
    if (sto.getOwner() != null) {
      
      String owner = sto.getOwner().getName();
      
      if (metb_statemewnt == null) {
        
        StringBuffer query = new StringBuffer();
        // NAME is fixed by the bind, so the ORDER BY keeps source lines in line order for
        // concatenation.
        query.append("SELECT").append(' ').append("line").append(',').append(' ');
        query.append("TEXT").append(' ');        
        query.append("FROM").append(' ').append(dbaUser?"dba_source":"all_source").append(' ');
        query.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
        query.append("AND").append(' ').append("NAME").append(' ').append('=').append(' ').append('?').append(' ');
        query.append("AND").append(' ').append("TYPE").append(' ').append('=').append(' ').append("'TYPE BODY'").append(' ');
        query.append("ORDER BY").append(' ').append("NAME").append(',').append("line");
        
        metb_statemewnt = connection.prepareStatement(query.toString());
      }
        
      ResultSet results = null;
      try { 
        metb_statemewnt.setString(1, owner);
        // Binds type.getName(), where the other queries bind sto.getName().
        metb_statemewnt.setString(2, type.getName());
        
        results = metb_statemewnt.executeQuery();
      }
      catch (Exception ex) {
        LOGGER.error("MOHTypeOraclev9i.initMehodBody():", ex);
      }
      
      // If the query failed, the body stays empty and the parse below works on an empty string.
      StringBuffer body = new StringBuffer();
      if (results != null) {
        
        while (results.next()) {
        
          // Lines are appended with no separator; the comment handling later relies on newlines
          // inside this text.
          body.append(results.getString(2));
        }        
        results.close();
      }
      
      // Separate method bodies.
      String bodyBeforeProcess = body.toString();
      
      // The type name is found without regard to case. For example, in "TYPE BODY point_t AS
      // MEMBER ..." with long name POINT_T, the name is found at 10, so the text becomes " AS
      // MEMBER ...".
      int bodyStart = bodyBeforeProcess.toUpperCase().indexOf(type.getLongName().toUpperCase());
      if (bodyStart > -1) {
        
        bodyBeforeProcess = bodyBeforeProcess.substring(bodyStart + type.getLongName().length());
      }
      else {
        
        // Fallback when the long name does not occur as plain text.
        String str = Token.getStringAfterToken(bodyBeforeProcess, type.getLongName());
        bodyBeforeProcess = str;
      }
      
      // Drops a closing double quote left behind when the type name was quoted in the source.
      if (bodyBeforeProcess.length() > 0 && bodyBeforeProcess.charAt(0) == '"') {

        bodyBeforeProcess = bodyBeforeProcess.substring(1);
      }
      String bbp = Token.trimLeft(bodyBeforeProcess);
      // Strips the AS or IS that opens the type body, so the text starts at the first member
      // declaration.
      if (Token.startsWithString2(bbp, "AS") || Token.startsWithString2(bbp, "IS")) {
        
        bbp = bbp.substring(2);
        bbp = Token.trimLeft(bbp);
      }
      
      
      {
        
        String bodyString = "";
        // Keywords that can open the next member's declaration. The border search uses them to
        // find where the current method's text ends.
        String[] stringsToDelete = {"OVERRIDING",
                                     "FINAL",
                                     "INSTANTIABLE",
                                     "NOT OVERRIDING",
                                     "NOT FINAL",
                                     "NOT INSTANTIABLE",
                                     "MEMBER",
                                     "STATIC",
                                     "CONSTRUCTOR",
                                     "MAP",
                                     "ORDER"
                                     };
        // Each pass consumes one method from the front of bbp. The loop ends once no
        // member-opening keyword remains.
        while (Token.hasToken(bbp, "MEMBER") || Token.hasToken(bbp, "STATIC") ||
               Token.hasToken(bbp, "PROCEDURE") || Token.hasToken(bbp, "FUNCTION")) {
            
          // Skip leading comment lines.
          while (bbp.startsWith("--")) {
            
            int nextLineIndex = bbp.indexOf("\n");
            if (nextLineIndex < 0) {
              
              bbp = ""; 
            }
            else {
              
              bbp = Token.trimLeft(bbp.substring(nextLineIndex+1)); 
            }
          }
          
          String member = bbp;
          
          // Flags are reset for every method, so values never carry over from the previous one.
          boolean bubbleDown = true;
          boolean isOverriding = false;
          boolean isFinal = false;
          boolean isInstantiable = true;
          boolean isStatic = false;
          boolean isConstructor = false;
          String mapOrder = null;
          // Reads modifier words in any order, each optionally negated. For example, "NOT FINAL
          // OVERRIDING MEMBER FUNCTION f" gives isFinal false and isOverriding true, and leaves
          // "MEMBER FUNCTION f".
          while (bubbleDown) {
            
            boolean not = false;
            if (member.toUpperCase().startsWith("NOT")) {
              
              // A NOT applies only to the one modifier that follows it; not is reset on each pass.
              member = Token.cutFirstToken2(member);
              not = true;
            }
            
            String memberU = member.toUpperCase();
            if (memberU.startsWith("OVERRIDING")) {
              
              member = Token.cutFirstToken2(member);
              isOverriding = !not;
            }
            else if (memberU.startsWith("FINAL")) {
              
              member = Token.cutFirstToken2(member);
              isFinal = !not;
            }
            else if (memberU.startsWith("INSTANTIABLE")) {
              
              member = Token.cutFirstToken2(member);
              isInstantiable = !not;
            }
            else {
              
              // The first word that is not a modifier ends the prefix scan.
              bubbleDown = false;
            }
          }
          
          // STATIC rules out MAP, ORDER and MEMBER, so those checks run only in the else branch.
          if (member.toUpperCase().startsWith("STATIC")) {
            
            member = Token.cutFirstToken2(member);
            isStatic = true;
          }
          else {
            
            // MAP or ORDER is remembered; after the proxy match, that function becomes the type's
            // map or order function.
            if (member.toUpperCase().startsWith("MAP")) { 

              mapOrder = "MAP";
              member = Token.cutFirstToken2(member);
            }
            else if (member.toUpperCase().startsWith("ORDER")) { 

              mapOrder = "ORDER";
              member = Token.cutFirstToken2(member);
            }
            if (member.toUpperCase().startsWith("MEMBER")) { 

              member = Token.cutFirstToken2(member);
            }
          }
          
          if (member.toUpperCase().startsWith("CONSTRUCTOR")) {
            
            member = Token.cutFirstToken2(member);
            isConstructor = true;
          }
          
          // Drops one more leading word, which is PROCEDURE or FUNCTION in well-formed source, so
          // the method name comes first.
          member = Token.cutFirstToken2(member);
          String methodName = Token.getFirstToken(member);
          // Handles a name written directly against its parameter list. For example, "area(p
          // NUMBER)" gives "area".
          if (Token.hasOpenBracket(methodName)) {
            
            methodName = Token.getStringBefore(methodName, String.valueOf('('));
          }
          // member now starts at the parameter list, the RETURN clause or IS/AS.
          member = member.substring(methodName.length());
          member = Token.trimLeft(member);
          
          // Searches for the end of this method: the first stop keyword not inside a "--" comment.
          // prevBorderPos is the offset in member of the text already passed.
          int borderPos = -1;
          int prevBorderPos = 0;
          while (borderPos < 0) {
            
            String rest = member.substring(prevBorderPos);
            int l0 = rest.length();
            rest = Token.trimLeft(rest);
            int l1 = rest.length();
            // l0 - l1 is the whitespace trimmed off, so positions in rest still map back to
            // member.
            prevBorderPos += l0-l1;
            
            // nach --comment suchen und entsprechend plazieren.
            int comm = rest.indexOf("--");
            // Keywords after "--" are ignored, so a comment mentioning MEMBER or STATIC cannot end
            // the method early.
            if (comm >= 0) {
              
              rest = rest.substring(0, comm);
            }
            
            int potential = borderPos;
            rest = rest.toUpperCase();
            // The length of the returned prefix is taken as the distance to the next stop keyword.
            // When it spans all the text before the comment, no keyword lies on that stretch.
            String memberU = Token.getStringToFirstMatch(rest, stringsToDelete);
            // With only a comment left on the line, the search resumes after its newline. If there
            // is no newline, the method runs to the end of the text.
            if (comm >= 0 && memberU.length() == rest.length()) {
              
              // nur comment. weitersuchen.
              int nextCommIndex = member.indexOf("\n", prevBorderPos+comm);
              if (nextCommIndex < 0) {
                
                potential = member.length();
              }
              else {
                
                prevBorderPos = nextCommIndex+1;
                continue;
              }
            }
            else {
              
              // For example, with 5 characters of leading whitespace skipped and a keyword 40
              // characters into rest, borderPos is 45.
              potential = prevBorderPos+memberU.length();
            }
            
            borderPos = potential;
          }
          
          // A border at 0 takes the whole remaining text as this method's piece.
          if (borderPos == 0) {
            
            bodyString = member;
          }
          else {
            
            bodyString = member.substring(0, borderPos);
            // For the last method, the type body's closing END is removed. For example, "IS BEGIN
            // NULL; END;\nEND;" is cut at the last ';' and then at the last "END", giving "IS
            // BEGIN NULL; END;".
            if (borderPos == member.length()) {
              
              int semiColonIndex = bodyString.toUpperCase().lastIndexOf(";");
              if (semiColonIndex > 0) {
                
                bodyString = bodyString.substring(0, semiColonIndex);
                int lastEnd = bodyString.toUpperCase().lastIndexOf("END");
                if (lastEnd > 0) {
                 
                  bodyString = bodyString.substring(0, lastEnd);
                  bodyString = Token.trimRight(bodyString);
                }
              }
            }
          }
          
          // The next pass starts right after this method's piece.
          bbp = member.substring(bodyString.length());
          bbp = Token.trimLeft(bbp);
          
          // parse methodParams.
          ArrayList<String> methodParams = new ArrayList<String>();
          ArrayList<String> methodParamTypes = new ArrayList<String>();
          // Fills the two lists from the text's parameter list, SELF excluded; withoutCopies holds
          // the NOCOPY names, or null.
          List withoutCopies = getMethodParams(bodyString, methodParams, methodParamTypes);

          // Matching on parameter names and types picks the right overload. Without a matching
          // proxy, this method's flags and body are dropped, but parsing goes on with the next
          // method.
          MethodProxyOraclev9i proxy = (MethodProxyOraclev9i) getStorageDesign().getMethodProxySet().getMethodByNameAndParams (sto, methodName, methodParams, methodParamTypes);
          if (proxy != null) {
            
            if (isStatic) {
              
              proxy.setIsStatic("YES");
            }
            
            if (isConstructor) {
              
              proxy.setConstructor("YES");
              
              // A constructor whose SELF is declared NOCOPY gets copySelf "NO".
              if (withoutCopies != null && withoutCopies.contains("SELF")) {
                
                proxy.setCopySelf("NO");
              }
            }
            
            if (isFinal) {
              
              proxy.setIsFinal("YES");
            }
            if (isOverriding) {
              
              proxy.setOverriding("YES");
            }
            if ( ! isInstantiable) {
              
              proxy.setInstantiable("NO");
            }
            
            // When several methods carry MAP or ORDER, the last one parsed is kept.
            if (mapOrder != null) {
              
              sto.setMapOrderFunction(proxy);
              sto.setMapOrderType(mapOrder);
            }
            
            // Names are compared upper-cased, because getMethodParams upper-cases the names it
            // records.
            if (withoutCopies != null) {
              
              Iterator<?> it = proxy.getParams().iterator();
              while (it.hasNext()) {
                
                MethodParamProxyOracle param = (MethodParamProxyOracle) it.next();
                if (withoutCopies.contains(param.getName().toUpperCase())) {
                  
                  param.setCopyArgument("NO");
                }
              }
            }
            
            // cut first brackets if there.
            if (bodyString.startsWith("(")) {
              
              // The added 2 covers the two brackets. For example, "(a NUMBER) RETURN ..." has
              // inner text "a NUMBER" of length 8, so 10 characters are cut.
              int methodParanthesisIndex = Token.getValBetweenBrackets(bodyString, 1).length();
              methodParanthesisIndex += 2;
              
              bodyString = bodyString.substring(methodParanthesisIndex);
              bodyString = Token.trimLeft(bodyString);
            }
            
            // Skips the RETURN clause. Multi-word types are removed by their fixed length, for
            // example 14 for "SELF AS RESULT" and 30 for "TIMESTAMP WITH LOCAL TIME ZONE"; any
            // other type is cut at its first space or newline.
            if (bodyString.toUpperCase().startsWith("RETURN ")) {
              
              bodyString = Token.cutFirstToken2(bodyString);
              String bodyStringu = bodyString.toUpperCase();
              if (bodyStringu.startsWith("SELF AS RESULT")) {
                bodyString = bodyString.substring(14);
              }
              else if (bodyStringu.startsWith("INTERVAL DAY TO SECOND")) {
                bodyString = bodyString.substring(22);
              }
              else if (bodyStringu.startsWith("INTERVAL YEAR TO MONTH")) {
                bodyString = bodyString.substring(22);
              }
              else if (bodyStringu.startsWith("TIMESTAMP WITH TIME ZONE")) {
                bodyString = bodyString.substring(24);
              }
              else if (bodyStringu.startsWith("TIMESTAMP WITH LOCAL TIME ZONE")) {
                bodyString = bodyString.substring(30);
              }
              else {
                
                int firstInd = bodyString.indexOf(" ");
                if (firstInd < 0) {
                  firstInd = bodyString.length();
                }
                // A newline before the first space ends the type. For example, "NUMBER\nIS ..." is
                // cut at index 6.
                int flInd = bodyString.substring(0, firstInd).indexOf("\n");
                if (flInd >= 0) {
                  firstInd = flInd;
                }
                bodyString = bodyString.substring(firstInd);
              }
              bodyString = Token.trimLeft(bodyString);
            }
            
            // Strips the IS or AS before the body. When it is followed directly by a newline,
            // exactly 3 characters are dropped; otherwise the first word is cut.
            if ( ! bodyString.toUpperCase().startsWith("IS\n") && 
               ! bodyString.toUpperCase().startsWith("AS\n")) {
              
              if (bodyString.toUpperCase().startsWith("IS") || 
                  bodyString.toUpperCase().startsWith("AS")) {
                
                bodyString = Token.cutFirstToken2(bodyString);
              }
            }
            else {
              
              bodyString = bodyString.substring(3);
            }
            // The stored body starts at the declaration section or BEGIN and is kept on the model
            // Method, not the proxy.
            proxy.getMethod().setBody(bodyString);
          }
        }
      }
    }
  }
  
  /**
   * Parses a "(...)" list at the start of a method's text. It appends upper-cased names and
   * normalised types to the two lists and returns the NOCOPY names, or null when there are none.
   */
  private List getMethodParams(String name, List methodParams, List methodParamTypes)
  {
    String work = name;
    List noCopyList = null;
    int index = work.indexOf("--");
    // Each pass removes the first comment, then searches again, until no "--" is left. A comment
    // on the last line is removed to the end of the text.
    while (index >= 0) {
      
      // Remove the comment up to the end of its line.
      String tmp = "";
      int lineEnd = work.indexOf('\n', index);
      if (lineEnd >= 0) {
        
        // Keeps the newline itself, so the lines around a removed comment do not run together.
        tmp = work.substring(lineEnd);
      }
      work = work.substring(0, index);
      work += tmp;

      index = work.indexOf("--");
    }
    
    String trwork = Token.trimLeft(work);
    // Text that does not open with "(" has no parameters, so both lists stay unchanged.
    if (trwork.startsWith("(")) {
      
      String methodParamList = Token.getValBetweenBrackets(trwork, 1);
      if ( ! methodParamList.trim().equals("")) {
        
        // Entries are split on commas, and each entry is read as a name followed by its type.
        StringTokenizer paramTokens = new StringTokenizer(methodParamList, ",");
        String curToken = "";
        while (paramTokens.hasMoreTokens()) {
          
          curToken = paramTokens.nextToken();
          curToken = curToken.trim();
          
          // analyse entry.
          String param = Token.getFirstToken(curToken).toUpperCase();
          String paramType = Token.cutFirstToken(curToken).toUpperCase();
          // IN, OUT and NOCOPY are checked in this order, so a mode such as "IN OUT NOCOPY" is
          // peeled one keyword at a time.
          if (paramType.startsWith("IN ")) {
            
            paramType = Token.getStringAfter(paramType, "IN");
          }
          if (paramType.startsWith("OUT ")) {
            
            paramType = Token.getStringAfter(paramType, "OUT");
          }
          if (paramType.startsWith("NOCOPY ")) {
            
            if (noCopyList == null) {
              
              noCopyList = new ArrayList();
            }
            // SELF can be recorded here even though it is never added to the lists below;
            // initMehodBody reads it for constructors.
            noCopyList.add(param);
            paramType = Token.getStringAfter(paramType, "NOCOPY");
          }
          
          // SELF is kept out of the lists, which matches the parameter query that also leaves out
          // 'SELF'.
          if ( ! param.equals("SELF")) {

            if (paramType.startsWith("INTERVAL DAY TO SECOND")) {
              
              paramType = "INTERVAL DAY TO SECOND";
            }
            else if (paramType.startsWith("INTERVAL YEAR TO MONTH")) {
              
              paramType = "INTERVAL YEAR TO MONTH";
            }
            else if (paramType.startsWith("TIMESTAMP WITH TIME ZONE")) {
              
              paramType = "TIMESTAMP WITH TIME ZONE";
            }
            else if (paramType.startsWith("TIMESTAMP WITH LOCAL TIME ZONE")) {
              
              paramType = "TIMESTAMP WITH LOCAL TIME ZONE";
            }
            else {
              
              // Keeps only the first word of any other type, for example "VARCHAR2 DEFAULT 'x'"
              // gives "VARCHAR2".
              int firstInd = paramType.indexOf(" ");
              if (firstInd > 0) {
                
                paramType = paramType.substring(0, firstInd);
              }
            }
            methodParams.add(param);
            methodParamTypes.add(paramType);
          }
        }
      }
    }
    
    return noCopyList;
  }

  /**
   * Gives each method with a dictionary result row a return value: a MethodParam named after the
   * method, typed like a parameter.
   */
  private void initMethodResults(Connection connection, StructuredType type, StructuredTypeProxyOracle sto)
  throws Exception
  {
    if (sto.getOwner() != null) {
    
      String owner = sto.getOwner().getName();
      
      if (metr_statemewnt == null) {
        
        StringBuffer query = new StringBuffer();
        query.append("SELECT").append(' ').append("METHOD_NAME").append(',').append(' ');
        query.append("METHOD_NO").append(',').append(' ');
        query.append("RESULT_TYPE_NAME").append(',').append(' ');
        query.append("RESULT_TYPE_MOD").append(',').append(' ');
        query.append("RESULT_TYPE_OWNER").append(' ');
        query.append("FROM").append(' ').append(dbaUser?"dba_method_results":"all_method_results").append(' ');
        query.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
        // No INHERITED filter or ORDER BY here; rows whose method is not in the type are skipped
        // below.
        query.append("AND").append(' ').append("TYPE_NAME").append(' ').append('=').append(' ').append('?');
        
        metr_statemewnt = connection.prepareStatement(query.toString());
      }
      
      ResultSet results = null;
      try {
        metr_statemewnt.setString(1, owner);
        metr_statemewnt.setString(2, sto.getName());
        
        results = metr_statemewnt.executeQuery();
      }
      catch (Exception ex) {
        LOGGER.error("MOHTypeOraclev9i.initMethodResults():", ex);
      }
      
      RDBMSType rdbms = getStorageDesign().getRDBMSType();
      if (results != null) {
        
        while (results.next()) {
          
          // Columns are read by name here, where the other queries read them by position.
          String name = results.getString("METHOD_NAME");
          int number = results.getInt("METHOD_NO");
          String resultType = results.getString("RESULT_TYPE_NAME");
          String resultTypeMod = results.getString("RESULT_TYPE_MOD");
          String resultTypeOwner = results.getString("RESULT_TYPE_OWNER");
        
          // Name plus number identify the overload, as set in initMethods.
          Method methodContainingReturnValue = type.getMethodByNameAndNumber(name, number);
          if (methodContainingReturnValue != null) {
            
            MethodParam ret = new MethodParam(methodContainingReturnValue.getDesignPart());
            ret.setName(name);
            ret.setDesign(methodContainingReturnValue.getDesign());
            methodContainingReturnValue.setReturnValue(ret);
            
            String usedResultType = StandardDatatypeNames.getUsedDatatypeName(resultType);
            LogicalDatatype ldt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(getStorageDesign().getRDBMSType(), usedResultType);

            NativeDBType ndt = null;
            // Fallback chain for the datatype: the native type by its plain name, then qualified
            // with its owner, for example "HR.MONEY_T".
            if (ldt == null) {
              
              ndt = StandardDatatypeNames.getNativeDBType(rdbms, usedResultType);
              if (ndt == null && resultTypeOwner != null) {
                
                ndt = StandardDatatypeNames.getNativeDBType(rdbms, resultTypeOwner + '.' + usedResultType);
              }
              
              if (ndt != null) {
              
                ldt = ndt.getLogicalDatatype();
              }
            }
            if (ldt != null && !usedResultType.equalsIgnoreCase("UNKNOWN")) {
              
              ret.setType(ldt);
            }
            else {
              
              // Maybe its an Oracle object type.
              StructuredType typeToBe = (StructuredType)ret.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(resultType);
              if (typeToBe != null) {
                
                ret.setType(typeToBe);
                if (resultTypeMod != null) {
                  
                  if (resultTypeMod.equalsIgnoreCase("REF")) {
                    
                    ret.setReference(true);
                  }
                }
              }
              else {
                
                // Maybe its a collection type.
                CollectionType collType = (CollectionType)ret.getDesign().getDataTypesDesign().getCollectionTypeSet().getByName(resultType);
                if (collType != null) {
                  
                  ret.setType(collType);
                }
              }
            }
          }
        }
        
        results.close();
      }
    }
  }

  /**
   * Runs once per method from initMethods. It adds that method's parameters in PARAM_NO order,
   * leaving out SELF, and records each parameter's mode on its proxy.
   */
  private void initMethodParams(Connection connection, Method method, StructuredType type, String owner)
  throws Exception
  {
    if (metp_statemewnt == null) {
      
      StringBuffer query = new StringBuffer();
      query.append("SELECT").append(' ').append("PARAM_NAME").append(',').append(' ');
      query.append("PARAM_MODE").append(',').append(' ');
      query.append("PARAM_TYPE_MOD").append(',').append(' ');
      query.append("PARAM_TYPE_NAME").append(',').append(' ');
      query.append("PARAM_TYPE_OWNER").append(' ');
      query.append("FROM").append(' ').append(dbaUser?"dba_method_params":"all_method_params").append(' ');
      query.append("WHERE").append(' ').append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
      query.append("AND").append(' ').append("TYPE_NAME").append(' ').append('=').append(' ').append('?').append(' ');
      query.append("AND").append(' ').append("PARAM_NAME").append(' ').append("<>").append(' ').append("'SELF'").append(' ');
      query.append("AND").append(' ').append("METHOD_NAME").append(' ').append('=').append(' ').append('?').append(' ');
      query.append("AND").append(' ').append("METHOD_NO").append(' ').append('=').append(' ').append('?').append(' ');
      query.append("ORDER BY").append(' ').append("PARAM_NO");
      
      metp_statemewnt = connection.prepareStatement(query.toString());
    }
      
    ResultSet results = null;
    try {
      metp_statemewnt.setString(1, owner);
      metp_statemewnt.setString(2, type.getName());
      metp_statemewnt.setString(3, method.getName());
      // Binding the method number keeps the parameters of overloads with the same name apart.
      metp_statemewnt.setInt(4, method.getNumber());
      
      results = metp_statemewnt.executeQuery();
    }
    catch (Exception ex) {
      LOGGER.error("MOHTypeOraclev9i.initMethodParams():", ex);
    }
    
    RDBMSType rdbms = getStorageDesign().getRDBMSType();
    if (results != null) {
      
      while (results.next()) {
        
        String name = results.getString(1);
        String mode = results.getString(2);
        String typeMod = results.getString(3);
        String typeName = results.getString(4);
        String typeOwner = results.getString(5);

        MethodParam param = new MethodParam(method.getDesignPart());
        param.setName(name);
        param.setDesign(method.getDesign());
        method.addParameter(param);

        String usedTypeName = StandardDatatypeNames.getUsedDatatypeName(typeName);
        LogicalDatatype ldt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(rdbms, usedTypeName);
        
        // Same fallback as for results: the native type by its plain name, then owner-qualified.
        NativeDBType ndt = null;
        if (ldt == null) {
          
          ndt = StandardDatatypeNames.getNativeDBType(rdbms, usedTypeName);
          if (ndt == null && typeOwner != null) {
            
            ndt = StandardDatatypeNames.getNativeDBType(rdbms, typeOwner + '.' + usedTypeName);
          }
          
          if (ndt != null) {
          
            ldt = ndt.getLogicalDatatype();
          }
        }
        if (ldt != null && !usedTypeName.equalsIgnoreCase("UNKNOWN")) {
          
          param.setType(ldt);
        }
        else {
          
          // Maybe its an Oracle object type.
          StructuredType typeToBe = (StructuredType)param.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(typeName);
          if (typeToBe != null) {
            
            param.setType(typeToBe);
            if (typeMod != null) {
              
              if (typeMod.equalsIgnoreCase("REF")) {
                
                param.setReference(true);
              }
            }
          }
          else {
            
            // Maybe its a collection type.
            CollectionType collType = (CollectionType)param.getDesign().getDataTypesDesign().getCollectionTypeSet().getByName(typeName);
            if (collType != null) {
              
              param.setType(collType);
            }
          }
        }
        
        // The proxy is looked up by the new parameter's object ID, which exists only after
        // addParameter.
        MethodParamProxyOracle paramProxy = (MethodParamProxyOracle)((StorageDesignOracle)getStorageDesign()).getMethodParamProxySet().getProxy(param.getObjectID());
        if (paramProxy != null) {
          
          // Stores the PARAM_MODE text exactly as the dictionary returned it.
          paramProxy.setDirectionType(mode);
        }
      }
      results.close();
    }
  }
}
