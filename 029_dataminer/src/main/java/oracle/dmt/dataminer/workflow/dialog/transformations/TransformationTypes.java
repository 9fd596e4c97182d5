/*
 * Holds the dialog-side catalogue of column transformations: the labels for each kind and sub-kind
 * of binning, missing-value, normalization, outlier, custom and existing-column transformation,
 * plus helpers that read, build and compare the generated TransformationType model objects. Each
 * label is fetched once by key at class load and then serves both as display text and as the
 * identifier that every is*, init* and lookup method matches with equals. The
 * *TransformationValues and getBinning*Types methods hand the dialogs the choices allowed for a
 * column kind. initBinning, initCustomBinning and initMissValues turn a chosen label into a fresh
 * TransformationType. binningToString, xformToString and transformationTypeToString turn one back
 * into a label. areEqual decides whether two transformations are configured the same way.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.TimeUtils;
import oracle.dmt.dataminer.workflow.xmlschema.BinGeneration;
import oracle.dmt.dataminer.workflow.xmlschema.BinLabels;
import oracle.dmt.dataminer.workflow.xmlschema.CategoricalBin;
import oracle.dmt.dataminer.workflow.xmlschema.CategoricalStatistic;
import oracle.dmt.dataminer.workflow.xmlschema.DateBin;
import oracle.dmt.dataminer.workflow.xmlschema.DateStatistic;
import oracle.dmt.dataminer.workflow.xmlschema.NumericBin;
import oracle.dmt.dataminer.workflow.xmlschema.NumericStatistic;
import oracle.dmt.dataminer.workflow.xmlschema.StringCollection;
import oracle.dmt.dataminer.workflow.xmlschema.TimestampTimezoneBin;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType.Binning;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType.Binning.CustomCategorical;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType.Binning.CustomDate;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType.Binning.CustomNumeric;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType.Binning.CustomTimestamp;

/**
 * Stateless holder of static label fields and static helpers; nothing is instance state, and all
 * shared data is built during class initialization in the order the fields appear.
 */
public class TransformationTypes {

    /**
     * Integer codes for column kinds, read by isDateOrTimestampDerived and initMissValues.
     * initMissValues only tests for the numeric and categoric codes, so the undefined code and the
     * date and timestamp codes all take its date branch.
     */
    protected static int DATA_TYPE_UNDEFINED = 0;
    protected static int DATA_TYPE_NUMERIC = 1;
    protected static int DATA_TYPE_CATEGORIC = 2;
    protected static int DATA_TYPE_DATE = 3;
    protected static int DATA_TYPE_TIMESTAMP = 4;
    protected static int DATA_TYPE_TIMESTAMP_WITH_LOCAL_TIME_ZONE = 5;
    protected static int DATA_TYPE_TIMESTAMP_WITH_TIME_ZONE = 6;
    
    /**
     * Answers true only for codes 3 to 6 (date and the three timestamp codes); 0, 1, 2 and any
     * other int give false.
     */
    public static boolean isDateOrTimestampDerived(int uiDataType) {
        return uiDataType == DATA_TYPE_DATE ||
               uiDataType == DATA_TYPE_TIMESTAMP ||
               uiDataType == DATA_TYPE_TIMESTAMP_WITH_LOCAL_TIME_ZONE ||
               uiDataType == DATA_TYPE_TIMESTAMP_WITH_TIME_ZONE;
    }
    
    /**
     * Each label is read once from XformDialogsLrb by its key while the class loads. The same
     * string is later used as a map key, as an array entry offered to dialogs and as the value the
     * is* methods and init* methods compare against, so a label's text is also its identity at run
     * time.
     */
    private static String TRANSFORMATION_TYPE_BINNING = XformDialogsLrb.get("TRANSFORMATION_TYPE_BINNING");
    private static String TRANSFORMATION_TYPE_CUSTOM = XformDialogsLrb.get("TRANSFORMATION_TYPE_CUSTOM");
    private static String TRANSFORMATION_TYPE_CUSTOM_CATEGORICAL = XformDialogsLrb.get("TRANSFORMATION_TYPE_CUSTOM_CATEGORICAL");
    /**
     * The key spelling with the doubled R must stay as written, because it is the key passed to
     * XformDialogsLrb.get; the field feeds getTRANSFORMATION_TYPE_BINNING_CUSTOM_NUMERIC,
     * initCustomBinning and both toString helpers.
     */
    private static String TRANSFORMATION_TYPE_CUSTOM_NUMERRICAL = XformDialogsLrb.get("TRANSFORMATION_TYPE_CUSTOM_NUMERRICAL");
    private static String TRANSFORMATION_TYPE_MISS_VALUES = XformDialogsLrb.get("TRANSFORMATION_TYPE_MISS_VALUES");
    private static String TRANSFORMATION_TYPE_NORM = XformDialogsLrb.get("TRANSFORMATION_TYPE_NORM");
    private static String TRANSFORMATION_TYPE_OUTLIER = XformDialogsLrb.get("TRANSFORMATION_TYPE_OUTLIER");
    private static String TRANSFORMATION_TYPE_EXISTNG_COLUMN =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_EXISTNG_COLUMN");
    
    /**
     * Despite the field names, the CUSTOM_TIMESTAMP label is paired with the CustomDate element
     * (initCustomBinning, xformToString), and the CUSTOM_TIMESTAMP_WITH_TIME_ZONE label with the
     * CustomTimestamp element.
     */
    private static String TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP");

    private static String TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP_WITH_TIME_ZONE =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP_WITH_TIME_ZONE");


    /**
     * Binning sub-kind labels. EQW_NUMBER, EQW_DATE, TS_TZ, QUANTILE and TOPN are matched by
     * initBinning to choose which Binning child to create; EQW_RANGE and BINS only appear in text
     * built by xformToString.
     */
    private static String TRANSFORMATION_TYPE_BINNING_EQW_NUMBER =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_BINNING_EQW_NUMBER");
    private static String TRANSFORMATION_TYPE_BINNING_EQW_RANGE =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_BINNING_EQW_RANGE");
    private static String TRANSFORMATION_TYPE_BINNING_EQW_DATE =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_BINNING_EQW_DATE");    
    private static String TRANSFORMATION_TYPE_BINNING_TS_TZ =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_BINNING_TS_TZ");    
    private static String TRANSFORMATION_TYPE_BINNING_TOPN =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_BINNING_TOPN");
    private static String TRANSFORMATION_TYPE_BINNING_QUANTILE =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_BINNING_QUANTILE");
    private static String TRANSFORMATION_TYPE_BINNING_BINS =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_BINNING_BINS");
    private static String TRANSFORMATION_TYPE_BINNING_AUTO =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_BINNING_AUTO");

    /**
     * STATS and VALUE name the two ways a missing-value replacement is specified; initMissValues
     * compares its typeMissValues argument with the STATS label and treats anything else as a
     * literal value.
     */
    private static String TRANSFORMATION_TYPE_MISS_VALUES_STATS =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_MISS_VALUES_STATS");
    private static String TRANSFORMATION_TYPE_MISS_VALUES_VALUE =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_MISS_VALUES_VALUE");
    private static String TRANSFORMATION_TYPE_MISS_VALUES_CATEGORICAL =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_MISS_VALUES_CATEGORICAL");
    private static String TRANSFORMATION_TYPE_MISS_VALUES_NUMERICAL =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_MISS_VALUES_NUMERICAL");
    private static String TRANSFORMATION_TYPE_MISS_VALUES_DATE =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_MISS_VALUES_DATE");
    
    /**
     * Full outlier labels come with short ABBR forms; xformToString writes only the ABBR forms
     * when describing an outlier transformation.
     */
    private static String TRANSFORMATION_TYPE_OUTLIER_ST_DEV =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_OUTLIER_ST_DEV");
    private static String TRANSFORMATION_TYPE_OUTLIER_PERCENT =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_OUTLIER_PERCENT");
    private static String TRANSFORMATION_TYPE_OUTLIER_VALUE =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_OUTLIER_VALUE");
    private static String TRANSFORMATION_TYPE_OUTLIER_ST_DEV_ABBR =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_OUTLIER_ST_DEV_ABBR");
    private static String TRANSFORMATION_TYPE_OUTLIER_PERCENT_ABBR =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_OUTLIER_PERCENT_ABBR");
    private static String TRANSFORMATION_TYPE_OUTLIER_VALUE_ABBR =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_OUTLIER_VALUE_ABBR");
    
    /**
     * Normalization labels in full and short forms; as with outliers, xformToString emits the ABBR
     * forms.
     */
    private static String TRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX");
    private static String TRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE");
    private static String TRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE");
    private static String TRANSFORMATION_TYPE_NORMALIZATION_MANUAL =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_NORMALIZATION_MANUAL");
    private static String TRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX_ABBR =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX_ABBR");
    private static String TRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE_ABBR =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE_ABBR");
    private static String TRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE_ABBR =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE_ABBR");
    private static String TRANSFORMATION_TYPE_NORMALIZATION_MANUAL_ABBR =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_NORMALIZATION_MANUAL_ABBR");
        
    /**
     * Statistic choices offered through getMissValuesNumericStats and getMissValuesCategoricStats.
     */
    private static String TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MEAN =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MEAN");
    private static String TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MIN =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MIN");
    private static String TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MAX =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MAX");
    private static String TRANSFORMATION_TYPE_MISS_VALUES_CATEGORIC_MODE =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_MISS_VALUES_CATEGORIC_MODE");

    private static String TRANSFORMATION_TYPE_CUSTOM_EXPRESSION_SELECTION =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_CUSTOM_EXPRESSION_SELECTION");
    private static String TRANSFORMATION_TYPE_CUSTOM_EXPRESSION =
        XformDialogsLrb.get("TRANSFORMATION_TYPE_CUSTOM_EXPRESSION");
    
    public static String BINNING_PANEL = getTRANSFORMATION_TYPE_BINNING();
    public static String MISS_VALUES_PANEL = getTRANSFORMATION_TYPE_MISS_VALUES();
    public static String CUSTOM_PANEL = getTRANSFORMATION_TYPE_CUSTOM();
    public static String NORMALIZATION_PANEL = getTRANSFORMATION_TYPE_NORM();
    public static String OUTLIER_PANEL = getTRANSFORMATION_TYPE_OUTLIER();
    public static String EXISTING_PANEL = getTRANSFORMATION_TYPE_EXISTNG_COLUMN();
    /**
     * Maps a top-level transformation label to a three-letter code; filled by the static block
     * below, after the labels it uses as keys are already set.
     */
    private static Map<String, String> _abbreviations = new HashMap<String, String>();
    /**
     * Also returned by getCUSTOM_ABBREVIATION, so callers can recognise the custom code without
     * knowing its text.
     */
    private static String CUSTOM_ABBREVIATION = "CUS";
    static {
        _abbreviations.put(TRANSFORMATION_TYPE_BINNING, "BIN");
        _abbreviations.put(TRANSFORMATION_TYPE_CUSTOM, CUSTOM_ABBREVIATION);
        _abbreviations.put(TRANSFORMATION_TYPE_MISS_VALUES, "MIS");
        _abbreviations.put(TRANSFORMATION_TYPE_NORM, "NOR");
        _abbreviations.put(TRANSFORMATION_TYPE_OUTLIER, "OUT");
        _abbreviations.put(TRANSFORMATION_TYPE_EXISTNG_COLUMN, "EXS");
        
    }

    /**
     * Choice lists handed to the dialogs for each column kind. Numeric columns get binning,
     * missing values, normalization and outlier; categoric and date columns get only binning and
     * missing values. The wizard lists currently hold the same entries as the non-wizard ones.
     */
    private static String[] _customXformsvalues= new String[]{
                                                 TRANSFORMATION_TYPE_CUSTOM
    };
    private static String[] _numericXformsvalues = new String[]{
                                                 TRANSFORMATION_TYPE_BINNING,
                                                 TRANSFORMATION_TYPE_MISS_VALUES,
                                                 TRANSFORMATION_TYPE_NORM,
                                                 TRANSFORMATION_TYPE_OUTLIER
    };
    private static String[] _numericWizardXformsvalues = new String[]{
                                     TRANSFORMATION_TYPE_BINNING,
                                     TRANSFORMATION_TYPE_MISS_VALUES,
                                     TRANSFORMATION_TYPE_NORM, 
                                     TRANSFORMATION_TYPE_OUTLIER
    };
    private static String[] _categoricXformsvalues = new String[]{
        TRANSFORMATION_TYPE_BINNING,
        TRANSFORMATION_TYPE_MISS_VALUES
    };
    private static String[] _categoricWizardXformsvalues = new String[]{
        TRANSFORMATION_TYPE_BINNING, 
        TRANSFORMATION_TYPE_MISS_VALUES
    };
    private static String[] _dateWizardXformsvalues = new String[]{
        TRANSFORMATION_TYPE_BINNING,
        TRANSFORMATION_TYPE_MISS_VALUES
    };
    private static String[] _dateXformsvalues = new String[]{
        TRANSFORMATION_TYPE_BINNING,
        TRANSFORMATION_TYPE_MISS_VALUES
    };
   
    /**
     * Binning sub-kinds allowed per column kind, with and without the custom option. Numeric
     * columns get equal width and quantile, categoric columns get top N, date columns get date
     * equal width, and timestamp-with-time-zone columns get their own equal-width label.
     */
    private static String[] _binningNumericTypes =
    new String[]{TRANSFORMATION_TYPE_BINNING_EQW_NUMBER,
                 TRANSFORMATION_TYPE_BINNING_QUANTILE,
                 TRANSFORMATION_TYPE_CUSTOM
    };
 
    private static String[] _binningNumericTypesNoCustom =
        new String[]{TRANSFORMATION_TYPE_BINNING_EQW_NUMBER,
                     TRANSFORMATION_TYPE_BINNING_QUANTILE
    };

    private static String[] _binningDateTypes =
        new String[]{TRANSFORMATION_TYPE_BINNING_EQW_DATE,
                     TRANSFORMATION_TYPE_CUSTOM
    };

    private static String[] _binningTimestampTZTypes =
        new String[]{TRANSFORMATION_TYPE_BINNING_TS_TZ,
                     TRANSFORMATION_TYPE_CUSTOM
    };

    private static String[] _binningDateTypesNoCustom =
        new String[]{TRANSFORMATION_TYPE_BINNING_EQW_DATE
    };


    private static String[] _binningTimestampTimeZoneTypesNoCustom =
        new String[]{TRANSFORMATION_TYPE_BINNING_TS_TZ
    };

    private static String[] _binningCategoricTypes =
        new String[]{TRANSFORMATION_TYPE_BINNING_TOPN,
                     TRANSFORMATION_TYPE_CUSTOM
    };
    private static String[] _binningCategoricTypesNoCustom =
        new String[]{TRANSFORMATION_TYPE_BINNING_TOPN
    };
 
    /**
     * Statistics a missing-value replacement may use: mean, min or max for numeric columns, only
     * the mode for categoric ones.
     */
    private static String[] _missValuesNumericStats =
    new String[]{  TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MEAN,
                   TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MIN,
                   TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MAX
  };
  private static String[] _missValuesCategoricStats =
  new String[]{  TRANSFORMATION_TYPE_MISS_VALUES_CATEGORIC_MODE
  };

    /**
     * String form of the check: compares against the binning label, so type must be non-null or
     * equals throws NullPointerException.
     */
    public static boolean isBinning(String type) {
        return type.equals(TRANSFORMATION_TYPE_BINNING);
    }
    
    /**
     * Model form of the check: true whenever a Binning element is present, whatever variant it
     * holds, even an empty one as built by initBinning for an unknown label. transformationType
     * itself must be non-null.
     */
    public static boolean isBinning(TransformationType transformationType) {
        return null != transformationType.getBinning();    
    }

    /**
     * The outer null test is needed because getBinning returns null for non-binning
     * transformations; without it the second call would throw. The three methods below follow the
     * same two-step pattern for the other custom variants.
     */
    public static boolean isCustomNumericBinning(TransformationType transformationType) {
        if (null != transformationType.getBinning() && null != transformationType.getBinning().getCustomNumeric())
           return true;
        else
           return false; 
    }

    public static boolean isCustomCategoricalBinning(TransformationType transformationType) {
        if (null != transformationType.getBinning() && null != transformationType.getBinning().getCustomCategorical())
           return true;
        else
           return false; 
    }

    public static boolean isCustomDateBinning(TransformationType transformationType) {
        if (null != transformationType.getBinning() && null != transformationType.getBinning().getCustomDate())
          return true;
        else
          return false;
    }
    
    public static boolean isCustomTimestampBinning(TransformationType transformationType) {
        if (null != transformationType.getBinning() && null != transformationType.getBinning().getCustomTimestamp())
          return true;
        else
          return false;
    }

    public static boolean isMissingValues(String type) {
        return type.equals(TRANSFORMATION_TYPE_MISS_VALUES);
    }

    /**
     * Each missing-value check looks at one element only; transformationTypeToString and
     * xformToString use these to tell the categorical, numeric and date forms apart.
     */
    public static boolean isMissingValuesCategorical(TransformationType transformationType) {
        return (null != transformationType.getMissingValuesCategorical());    
    }

    public static boolean isMissingValuesDate(TransformationType transformationType) {
        return (null != transformationType.getMissingValuesDate());    
    }

    public static boolean isMissingValuesNumeric(TransformationType transformationType) {
        return (null != transformationType.getMissingValuesNumeric());    
    }

    public static boolean isNormalization(String type) {
        return type.equals(TRANSFORMATION_TYPE_NORM);    
    }

    public static boolean isNormalization(TransformationType transformationType) {
        return (null != transformationType.getNormalization());    
    }

    public static boolean isOutlier(String type) {
        return type.equals(TRANSFORMATION_TYPE_OUTLIER);    
    }

    public static boolean isOutlier(TransformationType transformationType) {
        return (null != transformationType.getOutlier());    
    }

    /**
     * Matches only the top-level custom label; the custom binning labels are different strings and
     * give false here.
     */
    public static boolean isCustomXform(String type) {
        return type.equals(TRANSFORMATION_TYPE_CUSTOM);
    }
    
    /**
     * True only for a custom expression transformation, not for custom binning, which lives under
     * the Binning element.
     */
    public static boolean isCustomXform(TransformationType transformationType) {
        return (null != transformationType.getCustomTransformation());
    }

    /**
     * There is no model-based variant; an existing-column choice is recognised only by its label.
     */
    public static boolean isExistingColumn(String type) {
        return type.equals(TRANSFORMATION_TYPE_EXISTNG_COLUMN);
    }

    /**
     * Returns a new array each call, so callers may change it. With the single-entry source array,
     * the copy has length 1 and its only slot is set to the custom label.
     */
    public static String[] customTransformationValues() {
        String[] customXFormValues =new String[_customXformsvalues.length];
        System.arraycopy(_customXformsvalues, 0, customXFormValues, 0, _customXformsvalues.length);
        customXFormValues[_customXformsvalues.length - 1] =  getTRANSFORMATION_TYPE_CUSTOM();
        return customXFormValues;
    }
    
    /**
     * Without an output column the class's own static array is returned, not a copy. With one, a
     * new array one longer is built and the existing-column label goes in the extra last slot: 4
     * entries become 5, index 4 holding that label.
     */
    public static String[] numericTransformationValues(boolean outputColumn) {
        if ( !outputColumn ) {
            return _numericXformsvalues;
        }
        else {
            String[] numericXFormValues =new String[_numericXformsvalues.length + 1];
            System.arraycopy(_numericXformsvalues, 0, numericXFormValues, 0, _numericXformsvalues.length);
            numericXFormValues[_numericXformsvalues.length] = getTRANSFORMATION_TYPE_EXISTNG_COLUMN();
            return numericXFormValues;
        }
    }

    /**
     * Same shape as numericTransformationValues but built from the wizard list; with outputColumn
     * true the result has 5 entries, the last being the existing-column label.
     */
    public static String[] numericWizardTransformationValues(boolean outputColumn) {
        if ( !outputColumn ) {
            return _numericWizardXformsvalues;
        }
        else {
            String[] numericWizardXFormValues =new String[_numericWizardXformsvalues.length + 1];
            System.arraycopy(_numericWizardXformsvalues, 0, numericWizardXFormValues, 0, _numericWizardXformsvalues.length);
            numericWizardXFormValues[_numericWizardXformsvalues.length] = getTRANSFORMATION_TYPE_EXISTNG_COLUMN();
            return numericWizardXFormValues;
        }

    }
    
    /**
     * Categoric version: 2 entries without an output column (the static array itself), 3 with one,
     * the third being the existing-column label.
     */
    public static String[] categoricTransformationValues(boolean outputColumn) {
        if ( !outputColumn ) {
            return _categoricXformsvalues;
        }
        else {
            String[] numericXFormValues =new String[_categoricXformsvalues.length + 1];
            System.arraycopy(_categoricXformsvalues, 0, numericXFormValues, 0, _categoricXformsvalues.length);
            numericXFormValues[_categoricXformsvalues.length] = getTRANSFORMATION_TYPE_EXISTNG_COLUMN();
            return numericXFormValues;
        }

    }

    /**
     * Wizard categoric list, extended the same way: the new array has length 3 when outputColumn
     * is true.
     */
    public static String[] categoricWizardTransformationValues(boolean outputColumn) {
        if ( !outputColumn ) {
            return _categoricWizardXformsvalues;
        }
        else {
            String[] categoricXFormValues =new String[_categoricWizardXformsvalues.length + 1];
            System.arraycopy(_categoricWizardXformsvalues, 0, categoricXFormValues, 0, _categoricWizardXformsvalues.length);
            categoricXFormValues[_categoricWizardXformsvalues.length] = getTRANSFORMATION_TYPE_EXISTNG_COLUMN();
            return categoricXFormValues;
        }

    }

    /**
     * Date wizard choices: binning and missing values, plus existing column in a fresh 3-entry
     * array when outputColumn is true.
     */
    public static String[] dateWizardTransformationValues(boolean outputColumn) {
        if ( !outputColumn ) {
            return _dateWizardXformsvalues;
        }
        else {
            String[] dateXFormValues =new String[_dateWizardXformsvalues.length + 1];
            System.arraycopy(_dateWizardXformsvalues, 0, dateXFormValues, 0, _dateWizardXformsvalues.length);
            dateXFormValues[_dateWizardXformsvalues.length] = getTRANSFORMATION_TYPE_EXISTNG_COLUMN();
            return dateXFormValues;
        }
    }

    /**
     * Non-wizard date choices, built in the same way as the wizard date list.
     */
    public static String[] dateTransformationValues(boolean outputColumn) {
        if ( !outputColumn ) {
            return _dateXformsvalues;
        }
        else {
            String[] dateXFormValues =new String[_dateXformsvalues.length + 1];
            System.arraycopy(_dateXformsvalues, 0, dateXFormValues, 0, _dateXformsvalues.length);
            dateXFormValues[_dateXformsvalues.length] = getTRANSFORMATION_TYPE_EXISTNG_COLUMN();
            return dateXFormValues;
        }
    }


    /**
     * Looks the label up in _abbreviations; only the six top-level labels are keys, so a sub-kind
     * label such as quantile, or null, yields null. Example: the binning label gives "BIN".
     */
    public static String getXformAbbreviatedName(String type) {
        return _abbreviations.get(type);
      }
  
    protected static String getTRANSFORMATION_TYPE_BINNING() {
        return TRANSFORMATION_TYPE_BINNING;
    }

    public static String getTRANSFORMATION_TYPE_CUSTOM() {
        return TRANSFORMATION_TYPE_CUSTOM;
    }

    public static String getCUSTOM_ABBREVIATION() {
        return CUSTOM_ABBREVIATION;
    }

    public static String getTRANSFORMATION_TYPE_MISS_VALUES() {
        return TRANSFORMATION_TYPE_MISS_VALUES;
    }

    public static String getTRANSFORMATION_TYPE_NORM() {
        return TRANSFORMATION_TYPE_NORM;
    }

    public static String getTRANSFORMATION_TYPE_OUTLIER() {
        return TRANSFORMATION_TYPE_OUTLIER;
    }

    public static String getTRANSFORMATION_TYPE_EXISTNG_COLUMN() {
        return TRANSFORMATION_TYPE_EXISTNG_COLUMN;
    }

    public static String getTRANSFORMATION_TYPE_BINNING_EQW_NUMBER() {
        return TRANSFORMATION_TYPE_BINNING_EQW_NUMBER;
    }

    public static String getTRANSFORMATION_TYPE_BINNING_EQW_DATE() {
        return TRANSFORMATION_TYPE_BINNING_EQW_DATE;
    }

    /**
     * Returns the TS_TZ label, which initBinning compares with to create a TimestampEqualWidth
     * element.
     */
    public static String getTRANSFORMATION_TYPE_BINNING_EQW_TIMESTAMP_WITH_TIMEZONE() {
            return TRANSFORMATION_TYPE_BINNING_TS_TZ;
    }
        
    public static String getTRANSFORMATION_TYPE_BINNING_TOPN() {
        return TRANSFORMATION_TYPE_BINNING_TOPN;
    }

    /**
     * The custom binning labels returned here are the exact strings initCustomBinning expects as
     * its typeBinning argument.
     */
    public static String getTRANSFORMATION_TYPE_BINNING_CUSTOM_NUMERIC() {
        return TRANSFORMATION_TYPE_CUSTOM_NUMERRICAL;
    }

    public static String getTRANSFORMATION_TYPE_BINNING_CUSTOM_CATEGORIC() {
        return TRANSFORMATION_TYPE_CUSTOM_CATEGORICAL;
    }

    /**
     * Pairs with the CustomDate element in initCustomBinning, while the WITH_TIME_ZONE getter
     * below pairs with CustomTimestamp.
     */
    public static String getTRANSFORMATION_TYPE_BINNING_CUSTOM_TIMESTAMP() {
        return TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP;
    }

    public static String getTRANSFORMATION_TYPE_BINNING_CUSTOM_TIMESTAMP_WITH_TIME_ZONE() {
        return TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP_WITH_TIME_ZONE;
    }

    public static String getTRANSFORMATION_TYPE_BINNING_QUANTILE() {
        return TRANSFORMATION_TYPE_BINNING_QUANTILE;
    }
    
    public static String getTRANSFORMATION_TYPE_CUSTOM_EXPRESSION_SELECTION() {
        return TRANSFORMATION_TYPE_CUSTOM_EXPRESSION_SELECTION;
    }

    public static String getTRANSFORMATION_TYPE_CUSTOM_EXPRESSION() {
        return TRANSFORMATION_TYPE_CUSTOM_EXPRESSION;
    }


    /**
     * Each getBinning* and getMissValues* method returns the class's own static array rather than
     * a copy.
     */
    public static String[] getBinningNumericTypes() {
        return _binningNumericTypes;
    }

    public static String[] getBinningCategoricTypes() {
        return _binningCategoricTypes;
    }

    public static String[] getBinningNumericTypesNoCustom() {
        return _binningNumericTypesNoCustom;
    }

    public static String[] getBinningCategoricTypesNoCustom() {
        return _binningCategoricTypesNoCustom;
    }

    public static String[] getBinningDateTypes() {
        return _binningDateTypes;
    }

    public static String[] getBinningTimestampTZTypes() {
        return _binningTimestampTZTypes;
    }

    public static String[] getBinningDateTypesNoCustom() {
        return _binningDateTypesNoCustom;
    }

    public static String[] getBinningTimestampTimeZoneTypesNoCustom() {
        return _binningTimestampTimeZoneTypesNoCustom;
    }
    
    public static String[] getMissValuesNumericStats() {
        return _missValuesNumericStats;
    }
        
    public static String[] getMissValuesCategoricStats() {
      return _missValuesCategoricStats;
    }

    public static String getTRANSFORMATION_TYPE_MISS_VALUES_STATS() {
        return TRANSFORMATION_TYPE_MISS_VALUES_STATS;
    }

    public static String getTRANSFORMATION_TYPE_MISS_VALUES_VALUE() {
        return TRANSFORMATION_TYPE_MISS_VALUES_VALUE;
    }
    
    /**
     * Returns the sub-kind label of a binning transformation without any bin count, or "" when
     * transformationType has no Binning element or the Binning has no recognised child. Variants
     * are tested in order (custom categorical, custom numeric, custom timestamp, equal width, date
     * and timestamp equal width, quantile, top N, custom date), so the first child found decides
     * the label; equal width always gives the EQW_NUMBER label here, whatever its label style.
     */
    public static String binningToString(TransformationType transformationType) {
        StringBuilder typeLabel = new StringBuilder("");
        if (isBinning(transformationType)) {
            if (null != transformationType.getBinning().getCustomCategorical()) {
              typeLabel.append(TRANSFORMATION_TYPE_CUSTOM_CATEGORICAL);
            } else if (null != transformationType.getBinning().getCustomNumeric()) {
              typeLabel.append(TRANSFORMATION_TYPE_CUSTOM_NUMERRICAL);
            } else if (null != transformationType.getBinning().getCustomTimestamp()) {
              typeLabel.append(TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP_WITH_TIME_ZONE);
            } else if (null != transformationType.getBinning().getEqualWidth()) {
              typeLabel.append(TRANSFORMATION_TYPE_BINNING_EQW_NUMBER);
            } else if (null != transformationType.getBinning().getDateEqualWidth()) {
              typeLabel.append(TRANSFORMATION_TYPE_BINNING_EQW_DATE);
            } else if (null != transformationType.getBinning().getTimestampEqualWidth()) {
              typeLabel.append(TRANSFORMATION_TYPE_BINNING_TS_TZ);
            } else if (null != transformationType.getBinning().getQuantile()) {
              typeLabel.append(TRANSFORMATION_TYPE_BINNING_QUANTILE);
            } else if (null != transformationType.getBinning().getTopN()) {
              typeLabel.append(TRANSFORMATION_TYPE_BINNING_TOPN);
            } else if (null != transformationType.getBinning().getCustomDate()) {
              typeLabel.append(TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP);
            } else if (null != transformationType.getBinning().getCustomTimestamp()) {
              typeLabel.append(TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP_WITH_TIME_ZONE);
            }
        }
        return typeLabel.toString();
    }
    
    
    /**
     * Custom variants count their bin lists, so a custom numeric spec with 4 NumericBin entries
     * gives 4; the generated variants return their stored bin count. When there is no binning, no
     * recognised child, or a stored count that is null, the result is -1. BigInteger.intValue
     * keeps only the low 32 bits, so a count above Integer.MAX_VALUE would not come back
     * unchanged.
     */
    public static int getBinCount(TransformationType transformationType) {
        BigInteger binCount = null;
        if (isBinning(transformationType)) {
          if (null != transformationType.getBinning().getCustomCategorical()) {
            binCount = BigInteger.valueOf(transformationType.getBinning().getCustomCategorical().getCategoricalBin().size());
          } else if (null != transformationType.getBinning().getCustomDate()) {
            binCount = BigInteger.valueOf(transformationType.getBinning().getCustomDate().getDateBin().size());
          } else if (null != transformationType.getBinning().getCustomTimestamp()) {
            binCount = BigInteger.valueOf(transformationType.getBinning().getCustomTimestamp().getTimestampTimezoneBin().size());
          } else if (null != transformationType.getBinning().getCustomNumeric()) {
            binCount = BigInteger.valueOf(transformationType.getBinning().getCustomNumeric().getNumericBin().size());
          } else if (null != transformationType.getBinning().getEqualWidth()) {
            binCount = transformationType.getBinning().getEqualWidth().getBinCount();
          } else if (null != transformationType.getBinning().getDateEqualWidth()) {
            binCount = transformationType.getBinning().getDateEqualWidth().getBinCount();
          } else if (null != transformationType.getBinning().getTimestampEqualWidth()) {
            binCount = transformationType.getBinning().getTimestampEqualWidth().getBinCount();
          } else if (null != transformationType.getBinning().getQuantile()) {
            binCount = transformationType.getBinning().getQuantile().getBinCount();
          } else if (null != transformationType.getBinning().getTopN()) {
            binCount = transformationType.getBinning().getTopN().getBinCount();
          }
        }
        return binCount != null ? binCount.intValue() : -1;
    }

    /**
     * Returns null for non-binning input. For the four generated variants it returns their own
     * BinLabels object; for top N and the custom variants it builds a new BinLabels set to Range,
     * which is not attached to transformationType, so changes to it are not stored in the model.
     */
    public static BinLabels getBinLabels(TransformationType transformationType) {
        BinLabels binLabel = null;
        if (isBinning(transformationType)) {
          if (null != transformationType.getBinning().getEqualWidth()) {
            binLabel = transformationType.getBinning().getEqualWidth().getBinLabels();
          } else if (null != transformationType.getBinning().getDateEqualWidth()) {
            binLabel = transformationType.getBinning().getDateEqualWidth().getBinLabels();
          } else if (null != transformationType.getBinning().getTimestampEqualWidth()) {
            binLabel = transformationType.getBinning().getTimestampEqualWidth().getBinLabels();
          } else if (null != transformationType.getBinning().getQuantile()) {
            binLabel = transformationType.getBinning().getQuantile().getBinLabels();
          } else {
            binLabel = new BinLabels();
            binLabel.setRange(new BinLabels.Range());
          }
        }
        return binLabel;
    }

    /**
     * Mirrors getBinLabels: null when not binning, the variant's own BinGeneration for equal
     * width, date or timestamp equal width and quantile, and otherwise a new detached
     * BinGeneration set to Manual.
     */
    public static BinGeneration getBinGeneration(TransformationType transformationType) {
        BinGeneration binGeneration = null;
        if (isBinning(transformationType)) {

          if (null != transformationType.getBinning().getEqualWidth()) {
            binGeneration = transformationType.getBinning().getEqualWidth().getBinGeneration();
          } else if (null != transformationType.getBinning().getDateEqualWidth()) {
            binGeneration = transformationType.getBinning().getDateEqualWidth().getBinGeneration();
          } else if (null != transformationType.getBinning().getTimestampEqualWidth()) {
            binGeneration = transformationType.getBinning().getTimestampEqualWidth().getBinGeneration();
          } else if (null != transformationType.getBinning().getQuantile()) {
            binGeneration = transformationType.getBinning().getQuantile().getBinGeneration();
          } else {
            binGeneration = new BinGeneration();
            binGeneration.setManual(new BinGeneration.Manual());
          }
        }
        return binGeneration;
    }
    
    /**
     * Returns the live custom spec object, typed as Object, for whichever custom variant is
     * present (checked categorical, numeric, date, timestamp), or null if there is none. Callers
     * must cast it back; initCustomBinning accepts the same objects.
     */
    public static Object getCustomBinningSpec(TransformationType transformationType) {
        Object customBinningSpec = null;
        if (isBinning(transformationType)) {
          if (null != transformationType.getBinning().getCustomCategorical()) {
            customBinningSpec = transformationType.getBinning().getCustomCategorical();
          } else if (null != transformationType.getBinning().getCustomNumeric()) {
            customBinningSpec = transformationType.getBinning().getCustomNumeric();
          } else if (null != transformationType.getBinning().getCustomDate()) {
            customBinningSpec = transformationType.getBinning().getCustomDate();
          } else if (null != transformationType.getBinning().getCustomTimestamp()) {
            customBinningSpec = transformationType.getBinning().getCustomTimestamp();
          }
        }
        return customBinningSpec;
    }      

    /**
     * Instead of the existing spec, returns a new empty spec of the same custom class, so a dialog
     * can start custom binning of that kind with no bins. Returns null when there is no binning or
     * no custom variant.
     */
    public static Object getCustomBinningSpecOfExistingColumn(TransformationType transformationType) {
        Object customBinningSpec = null;
        if (isBinning(transformationType)) {
          if (null != transformationType.getBinning().getCustomCategorical()) {
            customBinningSpec = new Binning.CustomCategorical(); 
          } else if (null != transformationType.getBinning().getCustomNumeric()) {
            customBinningSpec = new Binning.CustomNumeric(); 
          } else if (null != transformationType.getBinning().getCustomDate()) {
            customBinningSpec = new Binning.CustomDate(); 
          } else if (null != transformationType.getBinning().getCustomTimestamp()) {
            customBinningSpec = new Binning.CustomTimestamp(); 
          }
        }
        return customBinningSpec;
    }      

    /**
     * Builds the short description shown for any transformation. Binning is examined first, then
     * categorical, numeric and date missing values, outlier, normalization and custom; the first
     * kind present decides the text, and "" comes back when none matches.
     */
    public static String xformToString(TransformationType transformationType) {
        StringBuilder typeLabel = new StringBuilder("");
        if (isBinning(transformationType)) {
            // Custom binning variants get their label with no count, since their bins are
            // user-defined.
            if (null != transformationType.getBinning().getCustomCategorical()) {
              typeLabel.append(TRANSFORMATION_TYPE_CUSTOM_CATEGORICAL);
            } else if (null != transformationType.getBinning().getCustomNumeric()) {
              typeLabel.append(TRANSFORMATION_TYPE_CUSTOM_NUMERRICAL);
            } else if (null != transformationType.getBinning().getCustomDate()) {
              typeLabel.append(TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP);
            } else if (null != transformationType.getBinning().getCustomTimestamp()) {
              typeLabel.append(TRANSFORMATION_TYPE_CUSTOM_TIMESTAMP_WITH_TIME_ZONE);
            } else if (null != transformationType.getBinning().getEqualWidth()) {
              // Assumes BinLabels is present, which initBinning always ensures. A number-sequence
              // label style selects the EQW_NUMBER text, any other style the EQW_RANGE text.
              BigInteger binCount = transformationType.getBinning().getEqualWidth().getBinCount(); 
              if (null != transformationType.getBinning().getEqualWidth().getBinLabels().getNumberSequence())
                typeLabel.append(TRANSFORMATION_TYPE_BINNING_EQW_NUMBER);
              else
                typeLabel.append(TRANSFORMATION_TYPE_BINNING_EQW_RANGE);
              // The count is appended only when set. Example: a count of 10 yields the label, then
              // "(", "10", a space, the BINS label and ")", all with no space before the
              // parenthesis.
              if (null != binCount) {
                typeLabel.append("(");
                typeLabel.append(binCount.toString());
                typeLabel.append(" ");
                typeLabel.append(TRANSFORMATION_TYPE_BINNING_BINS);
                typeLabel.append(")");
              }
            } else if (null != transformationType.getBinning().getDateEqualWidth()) {
              // Date, timestamp, quantile and top N branches use a single label each, then add the
              // same optional "(count BINS)" suffix as equal width.
              typeLabel.append(TRANSFORMATION_TYPE_BINNING_EQW_DATE);
              BigInteger binCount = transformationType.getBinning().getDateEqualWidth().getBinCount(); 
              if (null != binCount) {
                typeLabel.append("(");
                typeLabel.append(binCount.toString());
                typeLabel.append(" ");
                typeLabel.append(TRANSFORMATION_TYPE_BINNING_BINS);
                typeLabel.append(")");
              }
            } else if (null != transformationType.getBinning().getTimestampEqualWidth()) {
              typeLabel.append(TRANSFORMATION_TYPE_BINNING_TS_TZ);
              BigInteger binCount = transformationType.getBinning().getTimestampEqualWidth().getBinCount(); 
              if (null != binCount) {
                typeLabel.append("(");
                typeLabel.append(binCount.toString());
                typeLabel.append(" ");
                typeLabel.append(TRANSFORMATION_TYPE_BINNING_BINS);
                typeLabel.append(")");
              }
            } else if (null != transformationType.getBinning().getQuantile()) {
              typeLabel.append(TRANSFORMATION_TYPE_BINNING_QUANTILE);
              BigInteger binCount = transformationType.getBinning().getQuantile().getBinCount(); 
              if (null != binCount) {
                typeLabel.append("(");
                typeLabel.append(binCount.toString());
                typeLabel.append(" ");
                typeLabel.append(TRANSFORMATION_TYPE_BINNING_BINS);
                typeLabel.append(")");
              }
            } else if (null != transformationType.getBinning().getTopN()) {
              typeLabel.append(TRANSFORMATION_TYPE_BINNING_TOPN);
              BigInteger binCount = transformationType.getBinning().getTopN().getBinCount(); 
              if (null != binCount) {
                typeLabel.append("(");
                typeLabel.append(binCount.toString());
                typeLabel.append(" ");
                typeLabel.append(TRANSFORMATION_TYPE_BINNING_BINS);
                typeLabel.append(")");
              }
            }
        } else if (isMissingValuesCategorical(transformationType)) {
            // Missing-value transformations are labelled by data kind only; whether a statistic or
            // a fixed value is used does not show in the text.
            typeLabel.append(TRANSFORMATION_TYPE_MISS_VALUES_CATEGORICAL);
        } else if (isMissingValuesNumeric(transformationType)) {
            typeLabel.append(TRANSFORMATION_TYPE_MISS_VALUES_NUMERICAL);
        } else if (isMissingValuesDate(transformationType)) {
            typeLabel.append(TRANSFORMATION_TYPE_MISS_VALUES_DATE);
        } else if (isOutlier(transformationType)) {
            // Percent is checked first, then value; an outlier element with neither, standard
            // deviation included, falls to the standard-deviation abbreviation.
            if (null != transformationType.getOutlier().getPercent()) {
                typeLabel.append(TRANSFORMATION_TYPE_OUTLIER_PERCENT_ABBR);
            } else if (null != transformationType.getOutlier().getValue()) {
                typeLabel.append(TRANSFORMATION_TYPE_OUTLIER_VALUE_ABBR);
            } else {
                typeLabel.append(TRANSFORMATION_TYPE_OUTLIER_ST_DEV_ABBR);
            }
        } else if (isNormalization(transformationType)) {
            // Min-max, z-score and linear-scale are tested in turn; any other normalization
            // element, including a manual one, is labelled as manual.
            if (null != transformationType.getNormalization().getMinMax()) {
                typeLabel.append(TRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX_ABBR);
            } else if (null != transformationType.getNormalization().getZScore()) {
                typeLabel.append(TRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE_ABBR);
            } else  if (null != transformationType.getNormalization().getLinearScale()) {
                typeLabel.append(TRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE_ABBR);
            } else {
                typeLabel.append(TRANSFORMATION_TYPE_NORMALIZATION_MANUAL_ABBR);
            }
        } else if(isCustomXform(transformationType)) {
                typeLabel.append(TRANSFORMATION_TYPE_CUSTOM);
            }
        return typeLabel.toString();
        }
    
    /**
     * Maps a transformation to its top-level label, the same strings the panel names and the
     * choice arrays hold. All three missing-value forms map to one label. Checks run in a fixed
     * order, so the first element present wins, and "" is returned when none is set.
     */
    public static String transformationTypeToString(TransformationType transformationType) {
        String transformationTypeString = "";
        if (null != transformationType.getBinning())
            transformationTypeString = getTRANSFORMATION_TYPE_BINNING();
        else if (null != transformationType.getMissingValuesNumeric())
            transformationTypeString = getTRANSFORMATION_TYPE_MISS_VALUES();
        else if (null != transformationType.getMissingValuesCategorical())
            transformationTypeString = getTRANSFORMATION_TYPE_MISS_VALUES();
        else if (null != transformationType.getMissingValuesDate())
            transformationTypeString = getTRANSFORMATION_TYPE_MISS_VALUES();
        else if (null != transformationType.getNormalization()) 
            transformationTypeString = getTRANSFORMATION_TYPE_NORM();
        else if (null != transformationType.getOutlier()) 
            transformationTypeString = getTRANSFORMATION_TYPE_OUTLIER();
        else if (null != transformationType.getCustomTransformation()) 
            transformationTypeString = getTRANSFORMATION_TYPE_CUSTOM();
        return transformationTypeString;
    }

    /**
     * Creates a new TransformationType holding one generated binning variant chosen by
     * typeBinning, which must equal one of the binning sub-kind labels. bins must be non-null for
     * every recognised label, since its intValue is read; an unrecognised label returns a
     * transformation with an empty Binning element and bins is not read.
     */
    public static TransformationType initBinning(String typeBinning,
                                                 Integer bins,
                                                 boolean binGenereationAuto,
                                                 boolean binLabelsRange) {
        TransformationType newBinningTransformation = new TransformationType();
        Binning binning = new Binning();
        // Example: the EQW_NUMBER label with bins 5, auto true, range false produces an EqualWidth
        // with count 5, an Auto generation and NumberSequence labels. The next three branches
        // build the date, timestamp and quantile variants in the same way.
        if (typeBinning.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_EQW_NUMBER())) {
            Binning.EqualWidth binningEqualWidth = new Binning.EqualWidth();
            binningEqualWidth.setBinCount(BigInteger.valueOf(bins.intValue()));
            BinGeneration binGeneration = new BinGeneration();
            // Exactly one of Auto or Manual is set, and exactly one label style below, which keeps
            // the model in the state getBinGeneration, areEqual and xformToString expect.
            if (binGenereationAuto)
                binGeneration.setAuto(new BinGeneration.Auto());
            else
                binGeneration.setManual(new BinGeneration.Manual());
            binningEqualWidth.setBinGeneration(binGeneration);
            BinLabels binLabel = new BinLabels();
            if (binLabelsRange)
                binLabel.setRange(new BinLabels.Range());
            else
                binLabel.setNumberSequence(new BinLabels.NumberSequence());
            binningEqualWidth.setBinLabels(binLabel);
            binning.setEqualWidth(binningEqualWidth);
        } else if (typeBinning.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_EQW_DATE())) {
            Binning.DateEqualWidth binningDateEqualWidth = new Binning.DateEqualWidth();
            binningDateEqualWidth.setBinCount(BigInteger.valueOf(bins.intValue()));
            BinGeneration binGeneration = new BinGeneration();
            if (binGenereationAuto)
                binGeneration.setAuto(new BinGeneration.Auto());
            else
                binGeneration.setManual(new BinGeneration.Manual());
            binningDateEqualWidth.setBinGeneration(binGeneration);
            BinLabels binLabel = new BinLabels();
            if (binLabelsRange)
                binLabel.setRange(new BinLabels.Range());
            else
                binLabel.setNumberSequence(new BinLabels.NumberSequence());
            binningDateEqualWidth.setBinLabels(binLabel);
            binning.setDateEqualWidth(binningDateEqualWidth);
        } else if (typeBinning.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_EQW_TIMESTAMP_WITH_TIMEZONE())) {
            Binning.TimestampEqualWidth binningTimestampEqualWidth = new Binning.TimestampEqualWidth();
            binningTimestampEqualWidth.setBinCount(BigInteger.valueOf(bins.intValue()));
            BinGeneration binGeneration = new BinGeneration();
            if (binGenereationAuto)
                binGeneration.setAuto(new BinGeneration.Auto());
            else
                binGeneration.setManual(new BinGeneration.Manual());
            binningTimestampEqualWidth.setBinGeneration(binGeneration);
            BinLabels binLabel = new BinLabels();
            if (binLabelsRange)
                binLabel.setRange(new BinLabels.Range());
            else
                binLabel.setNumberSequence(new BinLabels.NumberSequence());
            binningTimestampEqualWidth.setBinLabels(binLabel);
            binning.setTimestampEqualWidth(binningTimestampEqualWidth);
        } else if (typeBinning.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_QUANTILE())) {
            Binning.Quantile binningQuantile = new Binning.Quantile();
            binningQuantile.setBinCount(BigInteger.valueOf(bins.intValue()));
            BinGeneration binGeneration = new BinGeneration();
            if (binGenereationAuto)
                binGeneration.setAuto(new BinGeneration.Auto());
            else
                binGeneration.setManual(new BinGeneration.Manual());
            binningQuantile.setBinGeneration(binGeneration);
            BinLabels binLabel = new BinLabels();
            if (binLabelsRange)
                binLabel.setRange(new BinLabels.Range());
            else
                binLabel.setNumberSequence(new BinLabels.NumberSequence());
            binningQuantile.setBinLabels(binLabel);
            binning.setQuantile(binningQuantile);
        } else if (typeBinning.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_TOPN())) {
                // Top N uses only the bin count; binGenereationAuto and binLabelsRange are
                // ignored. The catch-all bin's name comes from the TOP_N_OTHER key.
                Binning.TopN binningTopN = new Binning.TopN();
                binningTopN.setBinCount(BigInteger.valueOf(bins.intValue()));
                binningTopN.setOther(XformDialogsLrb.get("TOP_N_OTHER"));
                binning.setTopN(binningTopN);
        }
       // The Binning element is attached even if no branch matched, so isBinning reports true for
       // the result in every case.
       newBinningTransformation.setBinning(binning);
       return newBinningTransformation;    
    }
    
    /**
     * Wraps an existing custom spec in a new binning transformation. A null spec returns null
     * rather than an empty transformation. The spec must be of the class that goes with the label
     * (for example CustomNumeric for the custom numeric label), otherwise the cast throws
     * ClassCastException; an unknown label leaves the Binning empty.
     */
    public static TransformationType initCustomBinning(String typeBinning, Object spec) {
        if (null == spec)
          return null;
        TransformationType newBinningTransformation = new TransformationType();
        Binning binning = new Binning();
        newBinningTransformation.setBinning(binning);
        if (typeBinning.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_NUMERIC())) {
            binning.setCustomNumeric((CustomNumeric)spec);
        } else if (typeBinning.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_CATEGORIC())) {
            binning.setCustomCategorical((CustomCategorical)spec);
        } else if (typeBinning.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_TIMESTAMP())) {
            binning.setCustomDate((CustomDate)spec);
        } else if (typeBinning.equals(TransformationTypes.getTRANSFORMATION_TYPE_BINNING_CUSTOM_TIMESTAMP_WITH_TIME_ZONE())) {
            binning.setCustomTimestamp((CustomTimestamp)spec);
        }
        return newBinningTransformation;
    }

    /**
     * Builds a missing-value transformation for one column kind. Categoric and numeric codes pick
     * their own element and every other code, dates and timestamps included, builds the date
     * element. When typeMissValues equals the STATS label, replaceNulls is stored as text in a
     * statistic; otherwise it becomes a fixed value. replaceNulls must be non-null in every
     * branch.
     */
    public static TransformationType initMissValues(int dataType, String typeMissValues, Object replaceNulls) {
        TransformationType newMissValuesTransformation = new TransformationType();
        if (dataType == DATA_TYPE_CATEGORIC) {
            CategoricalStatistic stats = null;
            if (typeMissValues.equals(TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS())) {
                stats  = new CategoricalStatistic();
                // For statistics, replaceNulls is taken via toString, so a statistic label such as
                // the mean label is stored as that same text.
                stats.setReplaceNullsWith(replaceNulls.toString());
            }
            TransformationType.MissingValuesCategorical missingValuesCategorical = 
                new TransformationType.MissingValuesCategorical(); 
            // The element is attached before it is filled; because the same object is referenced,
            // filling it afterwards is still seen through newMissValuesTransformation.
            newMissValuesTransformation.setMissingValuesCategorical(missingValuesCategorical);
            if (null != stats)
                missingValuesCategorical.setCategoricalStatistic(stats);
            else {
                TransformationType.MissingValuesCategorical.Value value = 
                        new TransformationType.MissingValuesCategorical.Value();
                value.setReplaceNullsWith(replaceNulls.toString());
                missingValuesCategorical.setValue(value);
            }
        } else if (dataType == DATA_TYPE_NUMERIC) {
            NumericStatistic stats = null;
            if (typeMissValues.equals(TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS()))  {
                stats  = new NumericStatistic();
                stats.setReplaceNullsWith(replaceNulls.toString());
            }
            TransformationType.MissingValuesNumeric missingValuesNumeric = 
                new TransformationType.MissingValuesNumeric(); 
            newMissValuesTransformation.setMissingValuesNumeric(missingValuesNumeric);
            if (null != stats)
                missingValuesNumeric.setNumericStatistic(stats);
            else {
                TransformationType.MissingValuesNumeric.Value value = 
                        new TransformationType.MissingValuesNumeric.Value();
                // A numeric fixed value must arrive as a Double; any other boxed type fails the
                // cast with ClassCastException.
                value.setReplaceNullsWith((Double)replaceNulls);
                missingValuesNumeric.setValue(value);
            }
        } else {
            DateStatistic stats = null;
            if (typeMissValues.equals(TransformationTypes.getTRANSFORMATION_TYPE_MISS_VALUES_STATS()))  {
                stats  = new DateStatistic();
                stats.setReplaceNullsWith(replaceNulls.toString());
            }
            TransformationType.MissingValuesDate missingValuesDate = 
                new TransformationType.MissingValuesDate(); 
            newMissValuesTransformation.setMissingValuesDate(missingValuesDate);
            if (null != stats)
                missingValuesDate.setDateStatistic(stats);
            else {
                TransformationType.MissingValuesDate.Value value = 
                        new TransformationType.MissingValuesDate.Value();
                // A date fixed value must be a Calendar, converted by TimeUtils.Date2XMLDate into
                // the form the model stores.
                value.setReplaceNullsWith(TimeUtils.Date2XMLDate(((Calendar)replaceNulls)));
                missingValuesDate.setValue(value);
            }
        }
     return newMissValuesTransformation;    
    }

   /**
    * Takes two database column type names and answers whether values of one may be compared with
    * the other. Both must first belong to the supported set (VARCHAR2, CHAR, NUMBER, DATE or a
    * name DatabaseMetadataUtils treats as timestamp-derived); then they must fall in the same
    * group. Example: VARCHAR2 with CHAR gives true, while NUMBER with CHAR passes the first two
    * checks and then reaches false.
    */
   public static boolean isComparabelDataTypes(String type1, String type2) {
    // The assert runs only when the JVM enables assertions; otherwise a null argument fails later
    // on equals with NullPointerException.
    assert(null != type1 && null != type2);
    if (!(type1.equals("VARCHAR2") || type1.equals("CHAR") || type1.equals("NUMBER") 
            || DatabaseMetadataUtils.isTimestampDerived(type1) || type1.equals("DATE")))
        return false;
    if (!(type2.equals("VARCHAR2") || type2.equals("CHAR") || type2.equals("NUMBER")
            || DatabaseMetadataUtils.isTimestampDerived(type2) ||  type2.equals("DATE")))
        return false;
    if ((type1.equals("VARCHAR2") || type1.equals("CHAR")) &&
         (type2.equals("VARCHAR2") || type2.equals("CHAR"))) 
        return true;
    if (type1.equals("NUMBER") &&  type2.equals("NUMBER"))
        return true;
    // DATE, plain timestamp and timestamp with local time zone form one group, so DATE compared
    // with either timestamp form is true.
    if ((type1.equals("DATE") || DatabaseMetadataUtils.isTimestamp(type1) || 
                DatabaseMetadataUtils.isTimestampWithLocalTimeZone(type1)) &&
        (type2.equals("DATE") || DatabaseMetadataUtils.isTimestamp(type2) ||
                DatabaseMetadataUtils.isTimestampWithLocalTimeZone(type2)))
        return true;
    // Timestamp with time zone matches only itself; paired with DATE or any other timestamp form,
    // the method ends with false.
    if (DatabaseMetadataUtils.isTimestampWithTimeZone(type1) &&
        DatabaseMetadataUtils.isTimestampWithTimeZone(type2))
        return true;
    return false;
   }
    
    /**
     * Returns true only when both transformations are of the same kind and the same variant with
     * matching settings; different kinds, or the same kind in different variants, give false. The
     * kind is found by testing binning, categorical, numeric and date missing values, outlier,
     * normalization and custom in that order.
     */
    public static boolean areEqual(TransformationType transformationType1, TransformationType transformationType2) {
        boolean rc = false;
        if (transformationType1.getBinning() != null && transformationType2.getBinning() != null) {
          Binning binning1 = transformationType1.getBinning();
          Binning binning2 = transformationType2.getBinning();
          // For the generated variants, bin counts must be equal and both must use the same label
          // style, both Range or both NumberSequence. Bin counts are read without a null check, so
          // they must be set, as initBinning does. How bins are generated is not compared.
          if (binning1.getEqualWidth() != null && binning2.getEqualWidth() != null) {
            if (binning1.getEqualWidth().getBinCount().equals(binning2.getEqualWidth().getBinCount())) {
              if ((binning1.getEqualWidth().getBinLabels().getRange() != null && binning2.getEqualWidth().getBinLabels().getRange() != null) || 
                  (binning1.getEqualWidth().getBinLabels().getNumberSequence() != null && binning2.getEqualWidth().getBinLabels().getNumberSequence() != null))
            rc = true ;}
          } else if (binning1.getDateEqualWidth() != null && binning2.getDateEqualWidth() != null) {
              if (binning1.getDateEqualWidth().getBinCount().equals(binning2.getDateEqualWidth().getBinCount())) {
                  if ((binning1.getDateEqualWidth().getBinLabels().getRange() != null && binning2.getDateEqualWidth().getBinLabels().getRange() != null) || 
                          (binning1.getDateEqualWidth().getBinLabels().getNumberSequence() != null && binning2.getDateEqualWidth().getBinLabels().getNumberSequence() != null))
                    rc = true ;
             }
          } else if (binning1.getTimestampEqualWidth() != null && binning2.getTimestampEqualWidth() != null) {
              if (binning1.getTimestampEqualWidth().getBinCount().equals(binning2.getTimestampEqualWidth().getBinCount())) {
                  if ((binning1.getTimestampEqualWidth().getBinLabels().getRange() != null && binning2.getTimestampEqualWidth().getBinLabels().getRange() != null) || 
                          (binning1.getTimestampEqualWidth().getBinLabels().getNumberSequence() != null && binning2.getTimestampEqualWidth().getBinLabels().getNumberSequence() != null))
                    rc = true ;
             }
          } else if (binning1.getQuantile() != null && binning2.getQuantile() != null) {
              if (binning1.getQuantile().getBinCount().equals(binning2.getQuantile().getBinCount())) {
                  if ((binning1.getQuantile().getBinLabels().getRange() != null && binning2.getQuantile().getBinLabels().getRange() != null) || 
                          (binning1.getQuantile().getBinLabels().getNumberSequence() != null && binning2.getQuantile().getBinLabels().getNumberSequence() != null))
                    rc = true ;
             }
          } else if (binning1.getTopN() != null && binning2.getTopN() != null) {
                  // Top N matches on bin count alone; the name of the other bin is not compared.
                  if (binning1.getTopN().getBinCount().equals(binning2.getTopN().getBinCount()))
                    rc = true ;
          } else if (binning1.getCustomCategorical() != null && binning2.getCustomCategorical() != null) {
              // Custom categorical bins are compared in list order, not as a set. Two specs with
              // the same bins in a different order are unequal.
              List<CategoricalBin> categoricalBinList1 = binning1.getCustomCategorical().getCategoricalBin();
              List<CategoricalBin> categoricalBinList2 = binning2.getCustomCategorical().getCategoricalBin();
              if (null != categoricalBinList1 && null != categoricalBinList2 && 
                      categoricalBinList1.size() == categoricalBinList2.size()) {
                  // rc is set true only after the sizes match, and a name or value-count mismatch
                  // returns false at once. A differing value only clears rc and leaves the inner
                  // loop; later bins are still checked, but rc stays false, so the result is
                  // false.
                  rc = true;
                  for (int i=0; i<categoricalBinList1.size(); i++) {  
                      CategoricalBin categoricalBin1 = categoricalBinList1.get(i);  
                      CategoricalBin categoricalBin2 = categoricalBinList2.get(i);
                      if (!categoricalBin1.getName().equals(categoricalBin2.getName()))
                          return false;
                      StringCollection stringCollectionValues1 = categoricalBin1.getStringCollectionValues();
                      StringCollection stringCollectionValues2 = categoricalBin2.getStringCollectionValues();
                      List<String> listStringCollection1 = stringCollectionValues1.getValue();
                      List<String> listStringCollection2 = stringCollectionValues2.getValue();
                      if (listStringCollection1.size() != listStringCollection2.size())
                          return false;
                      for (int j=0; j<listStringCollection1.size(); j++) {  
                          if (!listStringCollection1.get(j).equals(listStringCollection2.get(j))) {
                              rc = false;
                              break;
                          }
                      }
                  }
              }
          } else if (binning1.getCustomNumeric() != null && binning2.getCustomNumeric() != null) {
              // Custom numeric specs must use the same label style before their bins are looked
              // at; then bins are compared pairwise by name and lower bound only.
              if ((binning1.getCustomNumeric().getBinLabels().getRange() != null && binning2.getCustomNumeric().getBinLabels().getRange() != null) || 
                      (binning1.getCustomNumeric().getBinLabels().getNumberSequence() != null && binning2.getCustomNumeric().getBinLabels().getNumberSequence() != null)) {
                  List<NumericBin> numericBinList1 = binning1.getCustomNumeric().getNumericBin();
                  List<NumericBin> numericBinList2 = binning2.getCustomNumeric().getNumericBin();
                  if (null != numericBinList1 && null != numericBinList2 && 
                          numericBinList1.size() == numericBinList2.size()) {
                      rc = true;
                      for (int i=0; i<numericBinList1.size(); i++) {  
                          NumericBin numericBin1 = numericBinList1.get(i);  
                          NumericBin numericBin2 = numericBinList2.get(i);
                          if (!numericBin1.getBinName().equals(numericBin2.getBinName()))
                              return false;
                          if (numericBin1.getLowerBound() != numericBin2.getLowerBound())
                              return false;
                      }                  
                  }
              }
          } else if (binning1.getCustomDate() != null && binning2.getCustomDate() != null) {
              // Custom date bins match pairwise by name and lower-bound value, where two missing
              // values count as equal and a missing value against a present one gives false. The
              // timestamp branch below follows the same rules.
              List<DateBin> dateBinList1 = binning1.getCustomDate().getDateBin();
              List<DateBin> dateBinList2 = binning2.getCustomDate().getDateBin();
              if (null != dateBinList1 && null != dateBinList2 && 
                      dateBinList1.size() == dateBinList2.size()) {
                  rc = true;
                  for (int i=0; i<dateBinList1.size(); i++) {  
                      DateBin dateBin1 = dateBinList1.get(i);  
                      DateBin dateBin2 = dateBinList2.get(i);
                      if (!dateBin1.getName().equals(dateBin2.getName()))
                          return false;
                      DateBin.LowerBound lowerBound1 = dateBin1.getLowerBound();
                      DateBin.LowerBound lowerBound2 = dateBin2.getLowerBound();
                      if (null != lowerBound1.getValue() && null != lowerBound2.getValue()) {
                          if (!lowerBound1.getValue().equals(lowerBound2.getValue()))
                              return false;
                      } else if (null != lowerBound1.getValue() || null != lowerBound2.getValue())
                              return false;
                  }
              }
          } else if (binning1.getCustomTimestamp() != null && binning2.getCustomTimestamp() != null) {
              List<TimestampTimezoneBin> timestampTimezoneBinList1 = binning1.getCustomTimestamp().getTimestampTimezoneBin();
              List<TimestampTimezoneBin> timestampTimezoneBinList2 = binning2.getCustomTimestamp().getTimestampTimezoneBin();
              if (null != timestampTimezoneBinList1 && null != timestampTimezoneBinList2 && 
                      timestampTimezoneBinList1.size() == timestampTimezoneBinList2.size()) {
                  rc = true;
                  for (int i=0; i<timestampTimezoneBinList1.size(); i++) {  
                      TimestampTimezoneBin timestampTimezoneBin1 = timestampTimezoneBinList1.get(i);  
                      TimestampTimezoneBin timestampTimezoneBin2 = timestampTimezoneBinList2.get(i);
                      if (!timestampTimezoneBin1.getName().equals(timestampTimezoneBin2.getName()))
                          return false;
                      TimestampTimezoneBin.LowerBound lowerBound1 = timestampTimezoneBin1.getLowerBound();
                      TimestampTimezoneBin.LowerBound lowerBound2 = timestampTimezoneBin2.getLowerBound();
                      if (null != lowerBound1.getValue() && null != lowerBound2.getValue()) {
                          if (!lowerBound1.getValue().equals(lowerBound2.getValue()))
                              return false;
                      } else if (null != lowerBound1.getValue() || null != lowerBound2.getValue())
                              return false;
                  }
              }
          }
        } else if (null != transformationType1.getMissingValuesCategorical() &&  
                   null != transformationType2.getMissingValuesCategorical()) {
            // Missing-value forms match only when both use a statistic, or both a fixed value,
            // with equal replaceNullsWith values; mixing a statistic with a fixed value leaves rc
            // false. The numeric and date branches apply the same rule.
            TransformationType.MissingValuesCategorical missingValuesCategorical1 = transformationType1.getMissingValuesCategorical();
            TransformationType.MissingValuesCategorical missingValuesCategorical2 = transformationType2.getMissingValuesCategorical();
            //verify that both transformations use the same type of value determination - statistic or value
            if (null != missingValuesCategorical1.getCategoricalStatistic() && 
                    null != missingValuesCategorical2.getCategoricalStatistic()) {
                if (missingValuesCategorical1.getCategoricalStatistic().getReplaceNullsWith().
                        equals(missingValuesCategorical2.getCategoricalStatistic().getReplaceNullsWith()))
                rc = true;
                } else if (null != missingValuesCategorical1.getValue() && 
                        null != missingValuesCategorical2.getValue()) {
                if (missingValuesCategorical1.getValue().getReplaceNullsWith().
                        equals(missingValuesCategorical2.getValue().getReplaceNullsWith()))
                    rc = true;
                }
        } else if (null != transformationType1.getMissingValuesNumeric() &&  
                   null != transformationType2.getMissingValuesNumeric()) {
            TransformationType.MissingValuesNumeric missingValuesNumeric1 = transformationType1.getMissingValuesNumeric();
            TransformationType.MissingValuesNumeric missingValuesNumeric2 = transformationType2.getMissingValuesNumeric();
            //verify that both transformations use the same type of value determination - statistic or value
            if (null != missingValuesNumeric1.getNumericStatistic() && 
                    null != missingValuesNumeric2.getNumericStatistic()) {
                if (missingValuesNumeric1.getNumericStatistic().getReplaceNullsWith().
                        equals(missingValuesNumeric2.getNumericStatistic().getReplaceNullsWith()))
                rc = true;
                } else if (null != missingValuesNumeric1.getValue() && 
                        null != missingValuesNumeric2.getValue()) {
                if (missingValuesNumeric1.getValue().getReplaceNullsWith().
                        equals(missingValuesNumeric2.getValue().getReplaceNullsWith()))
                    rc = true;
                }
        } else if (null != transformationType1.getMissingValuesDate() &&  
                   null != transformationType2.getMissingValuesDate()) {
            TransformationType.MissingValuesDate missingValuesDate1 = transformationType1.getMissingValuesDate();
            TransformationType.MissingValuesDate missingValuesDate2 = transformationType2.getMissingValuesDate();
            //verify that both transformations use the same type of value determination - statistic or value
            if (null != missingValuesDate1.getDateStatistic() && 
                    null != missingValuesDate2.getDateStatistic()) {
                if (missingValuesDate1.getDateStatistic().getReplaceNullsWith().
                        equals(missingValuesDate2.getDateStatistic().getReplaceNullsWith()))
                rc = true;
                } else if (null != missingValuesDate1.getValue() && 
                        null != missingValuesDate2.getValue()) {
                if (missingValuesDate1.getValue().getReplaceNullsWith().
                        equals(missingValuesDate2.getValue().getReplaceNullsWith()))
                    rc = true;
                }
        } else if (null != transformationType1.getOutlier() &&  
                   null != transformationType2.getOutlier()) {
            TransformationType.Outlier outlier1 = transformationType1.getOutlier();
            TransformationType.Outlier outlier2 = transformationType2.getOutlier();
            // Outliers must first agree on replaceWith, then hold the same variant with equal
            // limits: lower and upper percent, lower and upper value, or the sigma multiple.
            if (outlier1.getReplaceWith().equals(outlier2.getReplaceWith())) {
                if (null != outlier1.getPercent() && null != outlier2.getPercent()) {
                   if (outlier1.getPercent().getLowerPercent() == outlier2.getPercent().getLowerPercent() &&
                           outlier1.getPercent().getUpperPercent() == outlier2.getPercent().getUpperPercent())
                           rc = true;
                } else if (null != outlier1.getValue() && null != outlier2.getValue()) {
                   if (outlier1.getValue().getLowerValue() == outlier2.getValue().getLowerValue() &&
                           outlier1.getValue().getUpperValue() == outlier2.getValue().getUpperValue())
                           rc = true;
                } else if (null != outlier1.getStandardDeviation() && null != outlier2.getStandardDeviation()) {
                    if (outlier1.getStandardDeviation().getMultiplesSigma() == outlier2.getStandardDeviation().getMultiplesSigma())
                           rc = true;
                }
            }
        } else if (null != transformationType1.getNormalization() &&  
                   null != transformationType2.getNormalization()) {
            TransformationType.Normalization normalization1 = transformationType1.getNormalization();
            TransformationType.Normalization normalization2 = transformationType2.getNormalization();
            // Manual normalization compares shift and scale; z-score, linear scale and min-max
            // match on variant alone, since no settings of theirs are read here.
            if (null != normalization1.getManual() && null != normalization2.getManual()) {
                if (normalization1.getManual().getShift() == normalization2.getManual().getShift() &&
                        normalization1.getManual().getScale() == normalization2.getManual().getScale())
                        rc = true;
            } else if (null != normalization1.getZScore() && null != normalization2.getZScore()) {
                        rc = true;
            } else if (null != normalization1.getLinearScale() && null != normalization2.getLinearScale()) {
                        rc = true;
            } else if (null != normalization1.getMinMax() && null != normalization2.getMinMax()) {
                        rc = true;
            }
        
        //Check if custom transformation.
        } else if (null != transformationType1.getCustomTransformation() &&  
                   null != transformationType2.getCustomTransformation()) {
        // Custom transformations are equal exactly when their value strings are equal.
        TransformationType.CustomTransformation customTransformation1 = transformationType1.getCustomTransformation();
        TransformationType.CustomTransformation customTransformation2 = transformationType2.getCustomTransformation();

        //Compare the transformations.
        rc = (customTransformation1.getValue().equals(customTransformation2.getValue())) ?
        true : false;
  
        }
        return rc;
    }    
    
    
    /**
     * Statistic labels also placed in the arrays from getMissValuesNumericStats and
     * getMissValuesCategoricStats.
     */
    public static String getTRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MEAN() {
        return TRANSFORMATION_TYPE_MISS_VALUES_NUMERIC_MEAN;
    }

    public static String getTRANSFORMATION_TYPE_MISS_VALUES_CATEGORIC_MODE() {
        return TRANSFORMATION_TYPE_MISS_VALUES_CATEGORIC_MODE;
    }

    /**
     * Full outlier labels for the dialogs; the ABBR forms below are the ones xformToString writes.
     */
    public static String getTRANSFORMATION_TYPE_OUTLIER_ST_DEV() {
        return TRANSFORMATION_TYPE_OUTLIER_ST_DEV;
    }

    public static String getTRANSFORMATION_TYPE_OUTLIER_PERCENT() {
        return TRANSFORMATION_TYPE_OUTLIER_PERCENT;
    }

    public static String getTRANSFORMATION_TYPE_OUTLIER_VALUE() {
        return TRANSFORMATION_TYPE_OUTLIER_VALUE;
    }

    public static String getTRANSFORMATION_TYPE_OUTLIER_ST_DEV_ABBR() {
        return TRANSFORMATION_TYPE_OUTLIER_ST_DEV_ABBR;
    }

    public static String getTRANSFORMATION_TYPE_OUTLIER_PERCENT_ABBR() {
        return TRANSFORMATION_TYPE_OUTLIER_PERCENT_ABBR;
    }

    public static String getTRANSFORMATION_TYPE_OUTLIER_VALUE_ABBR() {
        return TRANSFORMATION_TYPE_OUTLIER_VALUE_ABBR;
    }

    /**
     * Full normalization labels; areEqual and xformToString decide by which normalization element
     * is set, not by these strings.
     */
    public static String getTRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX() {
        return TRANSFORMATION_TYPE_NORMALIZATION_MIN_MAX;
    }

    public static String getTRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE() {
        return TRANSFORMATION_TYPE_NORMALIZATION_Z_SCORE;
    }

    public static String getTRANSFORMATION_TYPE_NORMALIZATION_MANUAL() {
        return TRANSFORMATION_TYPE_NORMALIZATION_MANUAL;
    }

    public static String getTRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE() {
        return TRANSFORMATION_TYPE_NORMALIZATION_LINEAR_SCALE;
    }

}
