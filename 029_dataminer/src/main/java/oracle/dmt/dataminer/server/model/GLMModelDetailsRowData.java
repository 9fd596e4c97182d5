package oracle.dmt.dataminer.server.model;

/**
 * A name and value pair for one global GLM statistic. The name is expected to be one of the
 * GLM_GLOBAL_ constants below, and the value is kept as a plain Object, so numeric and text
 * results fit the same row. Both fields are mutable through setters.
 */
public class GLMModelDetailsRowData
{


  /**
   * With only a name given, the value starts as an empty string rather than null.
   */
  public GLMModelDetailsRowData(String name)
  {
    super();
    this._name = name;
    this._value = new String((String)"");
  }

  /**
   * Any object is accepted as the value, null included, and it is stored without conversion.
   */
  public GLMModelDetailsRowData(String name, Object value)
  {
    super();
    this._name = name;
    this._value = value;
  }

  public void setName(String name)
  {
    this._name = name;
  }

  public String getName()
  {
    // toString is called on the name, so the name must be non-null whenever this getter runs.
    return this._name.toString();
  }

  public void setValue(Object value)
  {
    this._value = value;
  }

  public Object getValue()
  {
    return this._value;
  }

  private String _name;
  /**
   * Typed Object so that numbers and strings such as a convergence flag can share one row type.
   */
  private Object _value;


  /**
   * Each key string is the constant's name without the GLM_GLOBAL_ prefix; for example
   * GLM_GLOBAL_MODEL_DF is "MODEL_DF".
   */
  public static final String GLM_GLOBAL_MODEL_DF = "MODEL_DF";
  public static final String GLM_GLOBAL_MODEL_SUM_SQUARES = "MODEL_SUM_SQUARES";
  public static final String GLM_GLOBAL_MODEL_MEAN_SQUARE = "MODEL_MEAN_SQUARE";
  public static final String GLM_GLOBAL_F_VALUE = "F_VALUE";
  public static final String GLM_GLOBAL_MODEL_F_P_VALUE = "MODEL_F_P_VALUE";
  public static final String GLM_GLOBAL_ERROR_DF = "ERROR_DF";
  public static final String GLM_GLOBAL_ERROR_SUM_SQUARES = "ERROR_SUM_SQUARES";
  public static final String GLM_GLOBAL_ERROR_MEAN_SQUARE = "ERROR_MEAN_SQUARE";
  public static final String GLM_GLOBAL_CORRECTED_TOTAL_DF = "CORRECTED_TOTAL_DF";
  public static final String GLM_GLOBAL_CORRECTED_TOT_SS = "CORRECTED_TOT_SS";
  public static final String GLM_GLOBAL_ROOT_MEAN_SQ = "ROOT_MEAN_SQ";
  public static final String GLM_GLOBAL_DEPENDENT_MEAN = "DEPENDENT_MEAN";
  public static final String GLM_GLOBAL_COEFF_VAR = "COEFF_VAR";
  public static final String GLM_GLOBAL_R_SQ = "R_SQ";
  public static final String GLM_GLOBAL_ADJUSTED_R_SQUARE = "ADJUSTED_R_SQUARE";
  public static final String GLM_GLOBAL_AIC = "AIC";
  public static final String GLM_GLOBAL_SBIC = "SBIC";
  public static final String GLM_GLOBAL_GMSEP = "GMSEP";
  public static final String GLM_GLOBAL_HOCKING_SP = "HOCKING_SP";
  public static final String GLM_GLOBAL_J_P = "J_P";
  public static final String GLM_GLOBAL_NUM_PARAMS = "NUM_PARAMS";
  public static final String GLM_GLOBAL_NUM_ROWS = "NUM_ROWS";
  /**
   * The key constants from here to the end follow the same rule: the string is the constant name
   * without its prefix.
   */
  public static final String GLM_GLOBAL_MODEL_CONVERGED = "MODEL_CONVERGED";
  public static final String GLM_GLOBAL_VALID_COVARIANCE_MATRIX = "VALID_COVARIANCE_MATRIX";
  public static final String GLM_GLOBAL_AIC_INTERCEPT = "AIC_INTERCEPT";
  public static final String GLM_GLOBAL_AIC_MODEL = "AIC_MODEL";
  public static final String GLM_GLOBAL_SC_INTERCEPT = "SC_INTERCEPT";
  public static final String GLM_GLOBAL_SC_MODEL = "SC_MODEL";
  public static final String GLM_GLOBAL_NEG2_LL_INTERCEPT = "NEG2_LL_INTERCEPT";
  public static final String GLM_GLOBAL_NEG2_LL_MODEL = "NEG2_LL_MODEL";
  public static final String GLM_GLOBAL_LR_DF = "LR_DF";
  public static final String GLM_GLOBAL_LR_CHI_SQ = "LR_CHI_SQ";
  public static final String GLM_GLOBAL_LR_CHI_SQ_P_VALUE = "LR_CHI_SQ_P_VALUE";
  public static final String GLM_GLOBAL_PSEUDO_R_SQ_CS = "PSEUDO_R_SQ_CS";
  public static final String GLM_GLOBAL_PSEUDO_R_SQ_N = "PSEUDO_R_SQ_N";
  public static final String GLM_GLOBAL_PCT_CORRECT = "PCT_CORRECT";
  public static final String GLM_GLOBAL_PCT_INCORRECT = "PCT_INCORRECT";
  public static final String GLM_GLOBAL_PCT_TIED = "PCT_TIED";
}
