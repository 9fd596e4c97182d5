/*
 * Reads and writes the model viewer's preferences, two precision levels and three fetch sizes, as
 * integers in a hash structure found or created under DATA_KEY. By default it uses the IDE's
 * global preferences. Each getter supplies a fixed default when its key has never been stored.
 */
package oracle.dmt.dataminer.mviewer;

import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

/**
 * ModelViewerPreferenceSettings class encapsulates the preference settings   
 * for the model viewer.
 */
public class ModelViewerPreferenceSettings extends DataMinerPreferenceSettings {
    public static ModelViewerPreferenceSettings getInstance() {
        return ModelViewerPreferenceSettings.getInstance(Preferences.getPreferences());
    }
    
    private ModelViewerPreferenceSettings(HashStructure hash) {
        super(hash);
    }

    /**
     * Builds a new wrapper on every call rather than caching one, so separate callers hold
     * distinct objects over whatever findOrCreate returns for this context.
     */
    public static ModelViewerPreferenceSettings getInstance(PropertyStorage context) {
        return new ModelViewerPreferenceSettings(findOrCreate(context, DATA_KEY));
    }

    /**
     * Setters store the value as given with no range check, so zero or negative values are kept
     * and returned by the getters later.
     */
    public void setPercentagePrecisionLevel(int percentPrecisionLevel) {
        _hash.putInt(PERCENTAGE_PRECISION_LEVEL, percentPrecisionLevel);
    }

    public int getPercentagePrecisionLevel() {
        // Defaults are 4 for percentage precision and 8 for numerical precision, with fetch sizes
        // of 1000 for AR models, 20 for clustering models and 10000 for other models.
        return _hash.getInt(PERCENTAGE_PRECISION_LEVEL, 4);
    }

    public void setNumericalPrecisionLevel(int precisionLevel) {
        _hash.putInt(NUMERIC_PRECISION_LEVEL, precisionLevel);
    }

    public int getNumericalPrecisionLevel() {
        return _hash.getInt(NUMERIC_PRECISION_LEVEL, 8);
    }

    public void setFetchSizeARModel(int size) {
        _hash.putInt(FETCH_SIZE_AR_MODEL, size);
    }

    public int getFetchSizeARModel() {
        return _hash.getInt(FETCH_SIZE_AR_MODEL, 1000);
    }

    public void setFetchSizeClusteringModel(int size) {
        _hash.putInt(FETCH_SIZE_CLUSTERING_MODEL, size);
    }

    public int getFetchSizeClusteringModel() {
        return _hash.getInt(FETCH_SIZE_CLUSTERING_MODEL, 20);
    }

    public void setFetchSizeOtherModels(int size) {
        _hash.putInt(FETCH_SIZE_OTHER_MODELS, size);
    }

    public int getFetchSizeOtherModels() {
        return _hash.getInt(FETCH_SIZE_OTHER_MODELS, 10000);
    }

    protected static final String DATA_KEY = "oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings";

    /**
     * Key names of the entries inside the hash; since they are public, other code can address the
     * same entries directly.
     */
    public static final String NUMERIC_PRECISION_LEVEL = "numerical_precision_level";
    public static final String PERCENTAGE_PRECISION_LEVEL = "percentage_precision_level";
    public static final String FETCH_SIZE_AR_MODEL = "fetch_size_ar_model";
    public static final String FETCH_SIZE_CLUSTERING_MODEL = "fetch_size_clustering_model";
    public static final String FETCH_SIZE_OTHER_MODELS = "fetch_size_other_models";
}
