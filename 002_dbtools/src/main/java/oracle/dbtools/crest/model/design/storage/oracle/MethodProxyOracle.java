package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.MethodProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.MethodPropertyDialogOraclev9i;

/**
 * Oracle method object model.
 *
 */
public class MethodProxyOracle extends MethodProxy {

  /**
   * This YES/NO string must pass ConstantsOracle.checkYesNo in setIsStatic. It starts as NO.
   */
  private String  isStatic = "NO";
  private String  implLanguage = "PL/SQL";
  /**
   * This is the cached override body. It is read only while isBodyChanged is true.
   */
  private String  PLSQLBody = "";

  private String  javaName = "";
  private String  cName = "";
  private String  cLibrary = "";
  private String  withContext = "NO";
  private String  cPartemeters = "";
  private String  pragmaClause = "";

  /**
   * getMethodType returns these exact instances: index 0 for a function and index 1 for a
   * procedure.
   */
  public static final String[] METHOD_TYPES = {
    "Function",
    "Procedure"
  };

  /**
   * These are the only values setImplLanguage accepts. Matching is exact and case-sensitive
   * because checkImplLanguage uses a HashSet of these strings.
   */
  public static final String[] IMPL_LANGUAGES = {
    "PL/SQL",
    "Java", 
    "C"
  };  

  
  /**
   * Built from IMPL_LANGUAGES on the first checkImplLanguage call and shared by all instances.
   */
  private static Set languagesSet = null;

  public static final String PL_SQL = "PL/SQL";

  public static final String JAVA = "Java";

  public static final String C = "C";

  /**
   * Constructor.
   */
  public MethodProxyOracle(Method  method, 
                                StorageDesign     storageDesign) {
    super(method, storageDesign);
  }

  public MethodProxyOracle(Design    design,
          String    objectID,
          String          name,
          StorageDesign   storageDesign
          ) {
     super(design, objectID, name, storageDesign);
  }


  public String getCLibrary() {
    return this.cLibrary;
  }

  public void setCLibrary(String library) {
    this.cLibrary = library;
    this.fireDataFieldChange();
  }
  
  public String getCName() {
    return this.cName;
  }

  public void setCName(String name) {
    this.cName = name;
    this.fireDataFieldChange();
  }

  public String getCPartemeters() {
    return this.cPartemeters;
  }
  
  public void setCPartemeters(String partemeters) {
    this.cPartemeters = partemeters;
    this.fireDataFieldChange();
  }

  public String getImplLanguage(){
    return implLanguage;
  }

  public void setImplLanguage(String lang) {
    if (checkImplLanguage(lang)) {
      this.implLanguage = lang;
      this.fireDataFieldChange();
    }
  }

  public String getIsStatic() {
    return isStatic;
  }

  /**
   * A value rejected by checkYesNo leaves the field unchanged and fires no event.
   */
  public void setIsStatic(String isStatic) {
    if (ConstantsOracle.checkYesNo(isStatic)) {
      this.isStatic = isStatic;
      this.fireDataFieldChange();
    }
  }

  public String getJavaName() {
    return this.javaName;
  }

  public void setJavaName(String name) {
    this.javaName = name;
    this.fireDataFieldChange();
  }

  /**
   * Returns Function when the wrapped Method has a return value, otherwise Procedure. getObject
   * must be a Method, or the cast throws.
   */
  public String getMethodType() {
    if (((Method) getObject()).getReturnValue() != null) {
      return METHOD_TYPES[0];
    } else {
      return METHOD_TYPES[1];
    }
  }

  /**
   * Example: if setPLSQLBody("x") is called while the Method's body is "y", this returns "x".
   * Calling setPLSQLBody("y") clears the flag, so this again returns whatever the Method's body
   * currently is.
   */
  public String getPLSQLBody() {
    // if body changed
    if(isBodyChanged())
        return PLSQLBody ;
    else
        return getMethod().getBody();
  
  }

  /**
   * body must be non-null because equals is called on it. A body equal to the Method's body is not
   * cached. It only clears the changed flag, without firing a change.
   */
  public void setPLSQLBody(String body) {
    //keep body changed value
    if(!body.equals(getMethod().getBody())) { // cache body only if different from the method's body
      this.PLSQLBody = body ;
      setBodyChanged(true);
      fireDataFieldChange();
    }
    else
      setBodyChanged(false);
  }

  public String getPragmaClause() {
    return this.pragmaClause;
  }

  public void setPragmaClause(String clause) {
    this.pragmaClause = clause;
    this.fireDataFieldChange();
  }

  public String getWithContext() {
    return withContext;
  }

  public void setWithContext(String withContext) {
    if (ConstantsOracle.checkYesNo(withContext)) {
      this.withContext = withContext;
      this.fireDataFieldChange();
    }
  }

  /**
   * Builds languagesSet on first use, then tests membership. For example, "Java" passes, while
   * "java" or null does not.
   */
  protected boolean checkImplLanguage(String select) {
    if (languagesSet == null){
      languagesSet = new HashSet();
      languagesSet.addAll(Arrays.asList(IMPL_LANGUAGES));
    }
    return languagesSet.contains(select);
  }

  /**
   * Display the Method Editor dialog box.
   */
  public void showPropertyDialog() {
    // This check prevents a second editor from opening while one is already visible.
    if (!isDialogVisible()) {
    	new MethodPropertyDialogOraclev9i(
          getDesign().getAppView(), getStorageDesign(), this).show();
    }
  }

  public boolean isTopLevelObject() {
    return false;
  }

}
