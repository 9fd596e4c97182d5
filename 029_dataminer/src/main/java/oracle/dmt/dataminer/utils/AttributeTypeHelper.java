/*
 * Builds, copies and checks the attribute metadata of data-mining workflow nodes, and turns
 * aggregation settings into SQL text. The copy helpers rebuild transformation,
 * text-transformation, update-table and aggregation objects field by field, so a dialog can edit a
 * detached copy and write it back later. The naming helpers gather every name already in use into
 * a map and add a number suffix until a candidate is free, keeping names within a length budget.
 * generateSQLExpression, together with the private SQL helpers and the validation-query builders,
 * renders a main group-by, per-element sub group-bys and aggregate functions into one SELECT that
 * joins one subquery per element group. The only shared state is the fallback alias t0; everything
 * else is built fresh on each call.
 */
package oracle.dmt.dataminer.utils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.dialog.transformations.TransformationTypes;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElements;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.BinLabels;
import oracle.dmt.dataminer.workflow.xmlschema.CategoricalBin;
import oracle.dmt.dataminer.workflow.xmlschema.DateBin;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTextTransformedSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.NumericBin;
import oracle.dmt.dataminer.workflow.xmlschema.ResultType;
import oracle.dmt.dataminer.workflow.xmlschema.SampleSettings;
import oracle.dmt.dataminer.workflow.xmlschema.StringCollection;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationOutputAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TimestampTimezoneBin;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributesType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;
import oracle.ide.Context;
import oracle.javatools.util.Version;

/**
 * Stateless holder of static helpers plus small nested types; no instance is ever created by the
 * shown code.
 */
public class AttributeTypeHelper {
	/**
	 * Length budget for generated column names: createUniqueOutputName works within this minus 5
	 * (25 characters), and createAlias keeps at most 28 characters plus two quotes, which is 30.
	 */
	public final static int NAME_MAX_LENGTH = 30;

	private static final String NO_TRANSFORM_DISTINCT_AGG = " /*+ NO_TRANSFORM_DISTINCT_AGG */ ";
	/**
	 * Alias used for the main table when generateSQLExpression has no per-element subqueries to
	 * take the first alias from.
	 */
	private static String _maintable_alias = "t0";
	
	
	/**
	 * Picks the optimizer hint that is put after each generated SELECT. For a database at version
	 * 11.2.0.1.2 or later (compareTo <= 0 against that baseline) it returns a single space, so no
	 * hint is emitted; older versions get the NO_TRANSFORM_DISTINCT_AGG hint. If the version
	 * lookup throws, the exception is printed and the hint is kept.
	 */
	private static String getHint(Context ctx) {
		String result = " /*+ NO_TRANSFORM_DISTINCT_AGG */ ";
		try {
			Version version = DatabaseMetadataUtils.getDatabaseVersion(ctx);
			if (new Version("11.2.0.1.2").compareTo(version) <= 0) {
				result = " ";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Orders attributes by name with nulls first: two nulls compare equal, and a single null sorts
	 * before any non-null attribute.
	 */
	public static class AttributeTypeComparator implements
			Comparator<AttributeType> {

		@Override
		public int compare(AttributeType arg0, AttributeType arg1) {
			if (arg0 == null && arg1 == null)
				return 0;
			if (arg0 == null)
				return -1;
			if (arg1 == null)
				return 1;

			// Name comparison is String.compareTo, so it is case-sensitive and would throw if an
			// attribute has a null name.
			return arg0.getName().compareTo(arg1.getName());

		}

		@Override
		public boolean equals(Object obj) {
			return false;
		}
	}

	/**
	 * Wraps a TransformationSourceAttribute so that it prints as its name and compares equal to
	 * another wrapper by name rather than by identity.
	 */
	public static class ExTransformationSourceAttribute {
		private TransformationSourceAttribute _src;

		public ExTransformationSourceAttribute(
				TransformationSourceAttribute transformationSourceAttribute) {
			_src = transformationSourceAttribute;
		}

		public String toString() {
			// A wrapper around null prints as an empty string instead of throwing.
			return (_src != null) ? _src.getName() : "";
		}

		/**
		 * return the inner {@link TransformationSourceAttribute}
		 * 
		 * @return
		 */
		public TransformationSourceAttribute getTransformationSourceAttribute() {
			return _src;
		}

		/**
		 * Two wrappers are equal when both inner attributes have the same name, or when both wrap
		 * null; a wrapper around null never equals one around a real attribute.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof ExTransformationSourceAttribute))
				return false;

			if (null != ((ExTransformationSourceAttribute) obj)._src
					&& this._src != null) {
				return ((ExTransformationSourceAttribute) obj)._src.getName()
						.equals(this._src.getName());
			} else if (null == ((ExTransformationSourceAttribute) obj)._src
					&& this._src == null)
				return true;
			else
				return false;
		}
	}

	/**
	 * return extended {@link TransformationSourceAttribute} array.
	 * 
	 * @param attrs
	 * @return
	 */
	public static ExTransformationSourceAttribute[] toExTransformationSourceAttributes(
			TransformationSourceAttribute[] attrs) {
		ExTransformationSourceAttribute[] exAttrs = new ExTransformationSourceAttribute[attrs.length];
		for (int i = 0; i < attrs.length; i++) {
			exAttrs[i] = new ExTransformationSourceAttribute(attrs[i]);
		}
		return exAttrs;
	}

	/**
	 * Copies only name, alias, data type, status and annotation; subclass fields such as isOutput
	 * or the transformation element are left to the callers that need them.
	 */
	public static void copyAttribute(AttributeType copy,
			final AttributeType data) {
		copy.setName(data.getName());
		copy.setAlias(data.getAlias());
		copy.setDataType(data.getDataType());
		copy.setStatus(data.getStatus());
		copy.setAnnotation(data.getAnnotation());
	}

	/**
	 * Detached snapshot of a transformation node's output mappings and source attributes, built
	 * through getAllColumns so that editing it leaves the node untouched.
	 */
	public static class TransformationNodeColumns {

		private TransformedAttributes _xformedAttributes;
		private TransformationSourceAttributes _xformSourceAttributes;

		/**
		 * Either argument may be null, in which case the matching field stays null. Transformed
		 * attributes are rebuilt with cloneTransformedAttributes; source attributes are copied one
		 * by one into a new container.
		 */
		private TransformationNodeColumns(
				final TransformedAttributes transformedAttributes,
				final TransformationSourceAttributes transformationSourceAttributes) {
			if (null != transformedAttributes)
				this._xformedAttributes = cloneTransformedAttributes(transformedAttributes);
			if (null != transformationSourceAttributes) {
				this._xformSourceAttributes = new TransformationSourceAttributes();
				copyTransformationSourceAttributes(
						_xformSourceAttributes
								.getTransformationSourceAttributeType(),
						transformationSourceAttributes
								.getTransformationSourceAttributeType());
			}

		}

		public TransformedAttributes getXformedAttributes() {
			return _xformedAttributes;
		}

		public TransformationSourceAttributes getXformSourceAttributes() {
			return _xformSourceAttributes;
		}

	}

	/**
	 * Snapshots both attribute lists of a transformation node; gen itself must not be null.
	 */
	public static TransformationNodeColumns getAllColumns(
			TransformationNodeType gen) {

		return new TransformationNodeColumns(gen.getTransformedAttributes(),
				gen.getTransformationSourceAttributes());
	}

	/**
	 * Same snapshot as TransformationNodeColumns, but for text-transformation nodes, whose output
	 * mappings use TransformedAttributesType and are cloned through MetaDataHelper instead of
	 * field by field.
	 */
	public static class TextTransformationNodeColumns {

		private TransformedAttributesType _xformedAttributes;
		private TransformationSourceAttributes _xformSourceAttributes;

		private TextTransformationNodeColumns(
				final TransformedAttributesType transformedAttributes,
				final TransformationSourceAttributes transformationSourceAttributes) {
			if (null != transformedAttributes)
				this._xformedAttributes = cloneTransformedAttributesType(transformedAttributes);
			if (null != transformationSourceAttributes) {
				this._xformSourceAttributes = new TransformationSourceAttributes();
				copyTransformationSourceAttributes(
						_xformSourceAttributes
								.getTransformationSourceAttributeType(),
						transformationSourceAttributes
								.getTransformationSourceAttributeType());
			}

		}

		public TransformedAttributesType getXformedAttributes() {
			return _xformedAttributes;
		}

		public TransformationSourceAttributes getXformSourceAttributes() {
			return _xformSourceAttributes;
		}

	}

	/**
	 * Snapshots both attribute lists of a text node.
	 */
	public static TextTransformationNodeColumns getAllColumns(
			TextNodeType gen) {

		return new TextTransformationNodeColumns(
				gen.getTransformedAttributes(),
				gen.getTransformationSourceAttributes());
	}

	/**
	 * Builds the text snapshot from loose parts instead of a node; null parts leave the matching
	 * field null.
	 */
	public static TextTransformationNodeColumns getAllColumns(
			TransformedAttributesType transformedAttributes,
			TransformationSourceAttributes transformationSourceAttributes) {

		return new TextTransformationNodeColumns(transformedAttributes,
				transformationSourceAttributes);
	}

	/**
	 * Delegates to MetaDataHelper.copyMetadataObject and casts the result back to
	 * TransformedAttributesType.
	 */
	public static TransformedAttributesType cloneTransformedAttributesType(
			final TransformedAttributesType from) {
		return (TransformedAttributesType) MetaDataHelper
				.copyMetadataObject(from);
	}

	/**
	 * Replaces the text mappings in to with those of from; nothing changes when either argument is
	 * null.
	 */
	public static void copyTransformedAttributesType(
			final TransformedAttributesType to,
			final TransformedAttributesType from) {

		if ((null == from) || (to == null))
			return;

		// The copy is taken before to is cleared, so even when to and from are the same object the
		// entries survive the clear and are added back.
		TransformedAttributesType copy = cloneTransformedAttributesType(from);

		to.getMapTextTransformedSource().clear();

		List<MapTextTransformedSourceType> toMapTransformedSourceType = to
				.getMapTextTransformedSource();
		for (MapTextTransformedSourceType gen : copy
				.getMapTextTransformedSource()) {
			toMapTransformedSourceType.add(gen);
		}
	}

	/**
	 * Only the key (the output attribute) is copied; any other content of the mapping is left as
	 * it was.
	 */
	public static void copyMapTextTransformedSource(
			final MapTextTransformedSourceType to,
			final MapTextTransformedSourceType from) {

		copyTextTransformationOutputAttribute(to.getKey(), from.getKey());
	}

	/**
	 * Copies the base attribute fields and isOutput, replaces the transformation element with a
	 * copy made by MetaDataHelper, and copies the modified flag.
	 */
	public static void copyTextTransformationOutputAttribute(
			final TextTransformationOutputAttributeType to,
			final TextTransformationOutputAttributeType from) {

		copyTransformationSourceAttribute(to, from);

		to.setTransformationElement(cloneTextTransformationType(from
				.getTransformationElement()));

		to.setModified(from.isModified());

	}

	public static TextTransformationType cloneTextTransformationType(
			final TextTransformationType from) {
		return (TextTransformationType) MetaDataHelper.copyMetadataObject(from);

	}

	/**
	 * Builds a new update-table node that copies the auto-spec, drop-existing flag and target
	 * table. It gets its own attributes container whose item list is filled by
	 * UpdateTableNode.copyAttributes.
	 */
	public static UpdateTableNodeType cloneUpdateTableNodeType(
			UpdateTableNodeType from) {

		UpdateTableNodeType ret = new UpdateTableNodeType();

		ret.setAutoSpec(from.getAutoSpec());
		ret.setDropExisting(from.isDropExisting());
		ret.setUpdateTargetTable(from.getUpdateTargetTable());

		UpdateTableAttributes updateTableAttributes = new UpdateTableAttributes();
		List updateTableItemType = updateTableAttributes
				.getUpdateTableItemType();

		ret.setUpdateTableAttributes(updateTableAttributes);

		UpdateTableNode.copyAttributes(
				updateTableItemType,
				from.getUpdateTableAttributes().getUpdateTableItemType());

		return ret;

	}

	/**
	 * In-place version of cloneUpdateTableNodeType: the existing attributes container on to is
	 * replaced by a new one, and that new container is then filled from from.
	 */
	public static void copyUpdateTableNodeType(UpdateTableNodeType to,
			UpdateTableNodeType from) {

		to.setAutoSpec(from.getAutoSpec());
		to.setDropExisting(from.isDropExisting());
		to.setUpdateTargetTable(from.getUpdateTargetTable());

		UpdateTableAttributes updateTableAttributes = new UpdateTableAttributes();
		List updateTableItemType = updateTableAttributes
				.getUpdateTableItemType();

		to.setUpdateTableAttributes(updateTableAttributes);

		UpdateTableNode.copyAttributes(
				updateTableItemType,
				from.getUpdateTableAttributes().getUpdateTableItemType());

	}

	/**
	 * Makes a new transformation node holding copies of the mappings, the source attributes, both
	 * statistic-table references and the sample settings. Each ResultType and the SampleSettings
	 * are newly created even when the source has none to copy.
	 */
	public static TransformationNodeType cloneTransformationNodeType(
			TransformationNodeType from) {

		TransformationNodeType ret = new TransformationNodeType();

		// Stays null when from is null; otherwise cloneTransformedAttributes returns a non-null
		// container, empty when from has no mappings.
		TransformedAttributes toTransformedAttributes = null;
		TransformationSourceAttributes toTransformationSourceAttributes = new TransformationSourceAttributes();

		if (null != from) {
			toTransformedAttributes = cloneTransformedAttributes(from
					.getTransformedAttributes());

			// Source attributes are copied only when from has a container; otherwise the new node
			// keeps an empty one.
			if (null != from.getTransformationSourceAttributes()) {
				copyTransformationSourceAttributes(
						toTransformationSourceAttributes
								.getTransformationSourceAttributeType(),
						from.getTransformationSourceAttributes()
								.getTransformationSourceAttributeType());
			}
		}

		ret.setTransformationSourceAttributes(toTransformationSourceAttributes);
		ret.setTransformedAttributes(toTransformedAttributes);

		// A statistic-table reference is always present on the clone; name and creation date are
		// filled only when the source has one.
		ResultType inputStatisticTable = new ResultType();

		if (null != from.getInputStatisticTable()) {
			inputStatisticTable.setCreationDate(from.getInputStatisticTable()
					.getCreationDate());
			inputStatisticTable
					.setName(from.getInputStatisticTable().getName());
		}

		ret.setInputStatisticTable(inputStatisticTable);

		ResultType transformedStatisticTable = new ResultType();

		if (null != from.getTransformedStatisticTable()) {
			transformedStatisticTable.setCreationDate(from
					.getTransformedStatisticTable().getCreationDate());
			transformedStatisticTable.setName(from
					.getTransformedStatisticTable().getName());
		}

		ret.setTransformedStatisticTable(transformedStatisticTable);

		// From here on the source node and its sample settings and method must be non-null.
		SampleSettings fromSampleSettings = from.getSampleSettings();
		SampleSettings toSampleSettings = new SampleSettings();
		toSampleSettings.setNumberOfRows(fromSampleSettings.getNumberOfRows());
		toSampleSettings.setPercentOfTotal(fromSampleSettings
				.getPercentOfTotal());

		SampleSettings.Method toSampleSettingsMethod = new SampleSettings.Method();

		// Only the first set sampling method is carried over, checked in the order random,
		// stratified, top-N. Random keeps its seed, stratified keeps its target attribute, and
		// top-N is copied as an empty marker.
		if (fromSampleSettings.getMethod().getRandom() != null) {
			SampleSettings.Method.Random random = new SampleSettings.Method.Random();
			random.setSeed(fromSampleSettings.getMethod().getRandom().getSeed());
			toSampleSettingsMethod.setRandom(random);
		} else if (fromSampleSettings.getMethod().getStratified() != null) {
			SampleSettings.Method.Stratified stratified = new SampleSettings.Method.Stratified();
			stratified.setTargetAttr(fromSampleSettings.getMethod()
					.getStratified().getTargetAttr());
			toSampleSettingsMethod.setStratified(stratified);
		} else if (fromSampleSettings.getMethod().getTopN() != null) {
			final SampleSettings.Method.TopN topN = new SampleSettings.Method.TopN();
			toSampleSettingsMethod.setTopN(topN);
		}

		toSampleSettings.setMethod(toSampleSettingsMethod);

		toSampleSettings.setUseFullData(fromSampleSettings.isUseFullData());
		toSampleSettings.setGenerateCache(fromSampleSettings.isGenerateCache());

		// The output table is always set; name and creation date are copied one at a time and only
		// when present, so a partly filled reference stays partly filled.
		final ResultType toOutputTable = new ResultType();

		final ResultType fromOutputTable = fromSampleSettings.getOutputTable();

		if (fromOutputTable != null) {
			if (fromOutputTable.getCreationDate() != null) {
				toOutputTable.setCreationDate(fromOutputTable
						.getCreationDate());
			}

			if (fromOutputTable.getName() != null) {
				toOutputTable.setName(fromOutputTable.getName());
			}
		}

		toSampleSettings.setOutputTable(toOutputTable);

		ret.setSampleSettings(toSampleSettings);

		return ret;

	}

	/**
	 * Deep-copies each output mapping: a new key with the base fields, isOutput, a cloned
	 * transformation element and the modified flag, plus a new name collection. A null from gives
	 * an empty container rather than null.
	 */
	public static TransformedAttributes cloneTransformedAttributes(
			TransformedAttributes from) {

		TransformedAttributes ret = new TransformedAttributes();

		if (null == from)
			return ret;

		List<MapTransformedSource> toMapTransformedSourceType = ret
				.getMapTransformedSourceType();

		if ((null != from)
				&& (!from.getMapTransformedSourceType().isEmpty())) {

			List<MapTransformedSource> fromMapTransformedSourceType = from
					.getMapTransformedSourceType();

			for (MapTransformedSource atransformedAttributes : fromMapTransformedSourceType) {

				MapTransformedSource toMap = new MapTransformedSource();

				TransformationOutputAttribute key = atransformedAttributes
						.getKey();

				TransformationOutputAttribute keyTo = new TransformationOutputAttribute();

				copyTransformationSourceAttribute(keyTo, key);

				keyTo.setTransformationElementType(cloneTransformationType(key
						.getTransformationElementType()));
				keyTo.setModified(key.isModified());

				toMap.setKey(keyTo);

				StringCollection atransStringCollection = atransformedAttributes
						.getStringCollectionNames();
				// A mapping with no name collection gets an empty collection in the copy, so
				// readers of the clone can rely on it being non-null.
				StringCollection toSC = new StringCollection();

				if (null != atransStringCollection) {
					toSC.getValue().addAll(atransStringCollection.getValue());
				}

				toMap.setStringCollectionNames(toSC);
				toMapTransformedSourceType.add(toMap);
			}

		}

		return ret;
	}

	/**
	 * Copies one output mapping through copyTransformationOutputAttribute and a new name
	 * collection. Unlike cloneTransformedAttributes, it expects the source's name collection to be
	 * non-null.
	 */
	public static MapTransformedSource cloneMapTransformedSource(
			MapTransformedSource mapTransformedSource) {

		MapTransformedSource to = new MapTransformedSource();

		TransformationOutputAttribute toKey = new TransformationOutputAttribute();

		copyTransformationOutputAttribute(toKey, mapTransformedSource.getKey());

		to.setKey(toKey);

		StringCollection transStringCollection = mapTransformedSource
				.getStringCollectionNames();

		StringCollection toSC = new StringCollection();

		toSC.getValue().addAll(transStringCollection.getValue());

		to.setStringCollectionNames(toSC);

		return to;
	}

	/**
	 * Updates an existing mapping in place: its key is overwritten field by field, and its name
	 * list is cleared and refilled from from. Both mappings must already have keys and name
	 * collections.
	 */
	public static void copyMapTransformedSource(MapTransformedSource to,
			MapTransformedSource from) {
		copyTransformationOutputAttribute(to.getKey(), from.getKey());

		to.getStringCollectionNames().getValue().clear();
		to.getStringCollectionNames().getValue()
				.addAll(from.getStringCollectionNames().getValue());
	}

	/**
	 * Looks up the mapping by the attribute's name; see the String overload.
	 */
	public static MapTransformedSource findMapTransformedSource(
			TransformedAttributes trans, AttributeType attr) {
		return findMapTransformedSource(trans, attr.getName());
	}

	/**
	 * Returns the first mapping whose key name equals attrName exactly (case-sensitive), or null
	 * when none matches. Every mapping must have a key with a non-null name.
	 */
	public static MapTransformedSource findMapTransformedSource(
			TransformedAttributes trans, String attrName) {

		MapTransformedSource ret = null;

		List<MapTransformedSource> mapTransformedSourceType = trans
				.getMapTransformedSourceType();

		for (MapTransformedSource attr : mapTransformedSourceType) {
			if (attr.getKey().getName().equals(attrName)) {
				ret = attr;
				break;
			}
		}

		return ret;

	}

	/**
	 * Rewrites to's mappings with deep copies of from's, using the same per-entry steps as
	 * cloneTransformedAttributes. Nothing happens if either argument is null.
	 */
	public static void copyTransformedAttributes(TransformedAttributes to,
			TransformedAttributes from) {

		if ((null == from) || (to == null))
			return;

		// Clearing happens before from is read, so passing the same object for both arguments
		// empties it.
		to.getMapTransformedSourceType().clear();

		List<MapTransformedSource> toMapTransformedSourceType = to
				.getMapTransformedSourceType();

		if ((null != from)
				&& (!from.getMapTransformedSourceType().isEmpty())) {

			List<MapTransformedSource> fromMapTransformedSourceType = from
					.getMapTransformedSourceType();

			for (MapTransformedSource afroTransformedAttributes : fromMapTransformedSourceType) {

				MapTransformedSource toMap = new MapTransformedSource();

				TransformationOutputAttribute key = afroTransformedAttributes
						.getKey();

				TransformationOutputAttribute keyTo = new TransformationOutputAttribute();

				copyTransformationSourceAttribute(keyTo, key);

				keyTo.setTransformationElementType(cloneTransformationType(key
						.getTransformationElementType()));
				keyTo.setModified(key.isModified());

				toMap.setKey(keyTo);

				StringCollection atransStringCollection = afroTransformedAttributes
						.getStringCollectionNames();
				StringCollection toSC = new StringCollection();

				if (null != atransStringCollection) {
					toSC.getValue().addAll(atransStringCollection.getValue());
				}

				toMap.setStringCollectionNames(toSC);
				toMapTransformedSourceType.add(toMap);
			}

		}
	}

	/**
	 * Returns a new Vector holding the list's elements in the same order; the list itself is not
	 * kept.
	 */
	public static Vector<TransformationSourceAttribute> toVector(
			final List<TransformationSourceAttribute> list) {

		return new Vector<TransformationSourceAttribute>(list);
	}

	/**
	 * Copies the one transformation that is set, testing in the order binning, custom expression,
	 * missing-value (categorical, date, numeric), normalization and outlier. When none is set, the
	 * result is an empty TransformationType. from must not be null.
	 */
	public static TransformationType cloneTransformationType(
			TransformationType from) {

		TransformationType ret = new TransformationType();

		// Within binning the kinds are tested in the order quantile, custom categorical, custom
		// numeric, custom date, custom timestamp, equal width, date equal width, timestamp equal
		// width and top-N; the first one present is the one copied.
		if (null != from.getBinning()) {
			TransformationType.Binning fromBinning = from.getBinning();
			TransformationType.Binning toBinning = new TransformationType.Binning();

			// The local named fromQuantile is the new copy being filled, not the source.
			if (null != fromBinning.getQuantile()) {
				TransformationType.Binning.Quantile fromQuantile = new TransformationType.Binning.Quantile();

				fromQuantile.setBinCount(fromBinning.getQuantile()
						.getBinCount());

				fromQuantile.setBinGeneration(fromBinning.getQuantile()
						.getBinGeneration());

				fromQuantile.setBinLabels(fromBinning.getQuantile()
						.getBinLabels());

				toBinning.setQuantile(fromQuantile);
			}

			else if ((null != fromBinning.getCustomCategorical())
					&& (null != fromBinning.getCustomCategorical()
							.getCategoricalBin())) {

				// Custom categorical bins are rebuilt one by one with their name, the is-other
				// flag and a new value collection; a bin with no values keeps none.
				TransformationType.Binning.CustomCategorical toCustomCategorical = new TransformationType.Binning.CustomCategorical();

				List<CategoricalBin> toCategoricalBin = toCustomCategorical
						.getCategoricalBin();

				List<CategoricalBin> fromCategoricalBin = fromBinning
						.getCustomCategorical().getCategoricalBin();

				for (CategoricalBin agen : fromCategoricalBin) {

					CategoricalBin toBin = new CategoricalBin();

					toBin.setIsOther(agen.isIsOther());

					toBin.setName(agen.getName());

					StringCollection transStringCollection = agen
							.getStringCollectionValues();

					if (transStringCollection != null) {
						StringCollection toSC = new StringCollection();

						toSC.getValue().addAll(transStringCollection.getValue());

						toBin.setStringCollectionValues(toSC);
					}

					toCategoricalBin.add(toBin);
				}

				toBinning.setCustomCategorical(toCustomCategorical);
			} else if ((null != fromBinning.getCustomNumeric())
					&& (null != fromBinning.getCustomNumeric().getNumericBin())) {

				TransformationType.Binning.CustomNumeric toCustomNumeric = new TransformationType.Binning.CustomNumeric();

				List<NumericBin> toNumericBin = toCustomNumeric.getNumericBin();

				List<NumericBin> fromNumericBin = fromBinning.getCustomNumeric()
						.getNumericBin();

				for (NumericBin agen : fromNumericBin) {

					NumericBin toBin = new NumericBin();

					toBin.setBinName(agen.getBinName());

					toBin.setLowerBound(agen.getLowerBound());

					toNumericBin.add(toBin);

				}

				// For custom numeric, date and timestamp bins only the kind of labels is carried
				// over: a number-sequence source gets a new empty NumberSequence, and anything
				// else gets a new empty Range. The source must have a BinLabels object.
				BinLabels toBinLabels = new BinLabels();

				if (null != fromBinning.getCustomNumeric().getBinLabels()
						.getNumberSequence()) {
					BinLabels.NumberSequence numberSequence = new BinLabels.NumberSequence();
					toBinLabels.setNumberSequence(numberSequence);
				} else {
					BinLabels.Range range = new BinLabels.Range();
					toBinLabels.setRange(range);
				}

				toCustomNumeric.setBinLabels(toBinLabels);

				toBinning.setCustomNumeric(toCustomNumeric);

			} else if ((null != fromBinning.getCustomDate())
					&& (null != fromBinning.getCustomDate().getDateBin())) {

				TransformationType.Binning.CustomDate toCustomDate = new TransformationType.Binning.CustomDate();

				List<DateBin> toDateBin = toCustomDate.getDateBin();

				List<DateBin> fromDateBin = fromBinning.getCustomDate()
						.getDateBin();

				for (DateBin agen : fromDateBin) {

					DateBin toBin = new DateBin();

					toBin.setName(agen.getName());

					toBin.setLowerBound(agen.getLowerBound());

					toDateBin.add(toBin);

				}

				BinLabels toBinLabels = new BinLabels();

				if (null != fromBinning.getCustomDate().getBinLabels()
						.getNumberSequence()) {
					BinLabels.NumberSequence toNumberSequence = new BinLabels.NumberSequence();
					toBinLabels.setNumberSequence(toNumberSequence);
				} else {
					BinLabels.Range toBinRange = new BinLabels.Range();
					toBinLabels.setRange(toBinRange);
				}

				toCustomDate.setBinLabels(toBinLabels);

				toBinning.setCustomDate(toCustomDate);

			}

			else if ((null != fromBinning.getCustomTimestamp())
					&& (null != fromBinning.getCustomTimestamp()
							.getTimestampTimezoneBin())) {

				TransformationType.Binning.CustomTimestamp toCustomTimestamp = new TransformationType.Binning.CustomTimestamp();

				List<TimestampTimezoneBin> toTimestampTimezoneBin = toCustomTimestamp
						.getTimestampTimezoneBin();

				List<TimestampTimezoneBin> fromTimestampTimezoneBin = fromBinning
						.getCustomTimestamp().getTimestampTimezoneBin();

				for (TimestampTimezoneBin agen : fromTimestampTimezoneBin) {

					TimestampTimezoneBin toBin = new TimestampTimezoneBin();

					toBin.setName(agen.getName());
					toBin.setLowerBound(agen.getLowerBound());

					toTimestampTimezoneBin.add(toBin);

				}

				BinLabels toBinLabels = new BinLabels();

				if (null != fromBinning.getCustomTimestamp().getBinLabels()
						.getNumberSequence()) {
					BinLabels.NumberSequence toNumberSequence = new BinLabels.NumberSequence();
					toBinLabels.setNumberSequence(toNumberSequence);
				} else {
					BinLabels.Range toBinRange = new BinLabels.Range();
					toBinLabels.setRange(toBinRange);
				}

				toCustomTimestamp.setBinLabels(toBinLabels);

				toBinning.setCustomTimestamp(toCustomTimestamp);

			}

			else if (null != fromBinning.getEqualWidth()) {

				TransformationType.Binning.EqualWidth toEqualWidth = new TransformationType.Binning.EqualWidth();

				toEqualWidth.setBinCount(fromBinning.getEqualWidth()
						.getBinCount());

				toEqualWidth.setBinGeneration(fromBinning.getEqualWidth()
						.getBinGeneration());

				toEqualWidth
						.setBinLabels(fromBinning.getEqualWidth().getBinLabels());

				toBinning.setEqualWidth(toEqualWidth);

			}

			else if (null != fromBinning.getDateEqualWidth()) {

				TransformationType.Binning.DateEqualWidth toDateEqualWidth = new TransformationType.Binning.DateEqualWidth();

				toDateEqualWidth.setBinCount(fromBinning.getDateEqualWidth()
						.getBinCount());

				toDateEqualWidth.setBinGeneration(fromBinning
						.getDateEqualWidth().getBinGeneration());

				toDateEqualWidth.setBinLabels(fromBinning.getDateEqualWidth()
						.getBinLabels());

				toBinning.setDateEqualWidth(toDateEqualWidth);

			}

			else if (null != fromBinning.getTimestampEqualWidth()) {

				TransformationType.Binning.TimestampEqualWidth toTimestampEqualWidth = new TransformationType.Binning.TimestampEqualWidth();

				toTimestampEqualWidth.setBinCount(fromBinning
						.getTimestampEqualWidth().getBinCount());

				toTimestampEqualWidth.setBinGeneration(fromBinning
						.getTimestampEqualWidth().getBinGeneration());

				toTimestampEqualWidth.setBinLabels(fromBinning
						.getTimestampEqualWidth().getBinLabels());

				toBinning.setTimestampEqualWidth(toTimestampEqualWidth);

			} else if (null != fromBinning.getTopN()) {

				TransformationType.Binning.TopN toTopN = new TransformationType.Binning.TopN();

				toTopN.setBinCount(fromBinning.getTopN().getBinCount());
				toTopN.setOther(fromBinning.getTopN().getOther());

				toBinning.setTopN(toTopN);

			}

			// Binning is attached even if none of the known kinds matched, so the clone may carry
			// an empty Binning.
			ret.setBinning(toBinning);

		}

		else if (null != from.getCustomTransformation()) {

			// Custom expressions, missing-value replacements, normalization and outlier settings
			// are all copied by their scalar properties only.
			TransformationType.CustomTransformation fromCustomTransformation = from
					.getCustomTransformation();

			TransformationType.CustomTransformation toCustomTransformation = new TransformationType.CustomTransformation();

			toCustomTransformation.setValue(fromCustomTransformation.getValue());

			ret.setCustomTransformation(toCustomTransformation);
		}

		else if (null != from.getMissingValuesCategorical()) {

			TransformationType.MissingValuesCategorical fromMissingValuesCategorical = from
					.getMissingValuesCategorical();

			TransformationType.MissingValuesCategorical toMissingValuesCategorical = new TransformationType.MissingValuesCategorical();

			toMissingValuesCategorical.setValue(fromMissingValuesCategorical
					.getValue());

			toMissingValuesCategorical
					.setCategoricalStatistic(fromMissingValuesCategorical
							.getCategoricalStatistic());

			ret.setMissingValuesCategorical(toMissingValuesCategorical);

		} else if (null != from.getMissingValuesDate()) {

			TransformationType.MissingValuesDate fromMissingValuesDate = from
					.getMissingValuesDate();

			TransformationType.MissingValuesDate toMissingValuesDate = new TransformationType.MissingValuesDate();

			toMissingValuesDate.setValue(fromMissingValuesDate.getValue());

			toMissingValuesDate.setDateStatistic(fromMissingValuesDate
					.getDateStatistic());

			ret.setMissingValuesDate(toMissingValuesDate);

		} else if (null != from.getMissingValuesNumeric()) {

			TransformationType.MissingValuesNumeric fromMissingValuesNumeric = from
					.getMissingValuesNumeric();

			TransformationType.MissingValuesNumeric toMissingValuesNumeric = new TransformationType.MissingValuesNumeric();

			toMissingValuesNumeric.setValue(fromMissingValuesNumeric.getValue());

			toMissingValuesNumeric
					.setNumericStatistic(fromMissingValuesNumeric
							.getNumericStatistic());

			ret.setMissingValuesNumeric(toMissingValuesNumeric);

		}

		else if (null != from.getNormalization()) {

			TransformationType.Normalization normalization = from
					.getNormalization();

			TransformationType.Normalization toNormalization = new TransformationType.Normalization();

			toNormalization.setLinearScale(normalization.getLinearScale());
			toNormalization.setMinMax(normalization.getMinMax());
			toNormalization.setZScore(normalization.getZScore());
			toNormalization.setManual(normalization.getManual());

			ret.setNormalization(toNormalization);
		}

		else if (null != from.getOutlier()) {

			TransformationType.Outlier outlier = from.getOutlier();

			TransformationType.Outlier toOutlier = new TransformationType.Outlier();

			toOutlier.setPercent(outlier.getPercent());
			toOutlier.setValue(outlier.getValue());
			toOutlier.setStandardDeviation(outlier.getStandardDeviation());
			toOutlier.setReplaceWith(outlier.getReplaceWith());

			ret.setOutlier(toOutlier);
		}

		return ret;

	}

	/**
	 * isOutput is set before the shared AttributeType fields; the order does not matter because
	 * the two steps touch different fields.
	 */
	public static void copyTransformationSourceAttribute(
			TransformationSourceAttribute to,
			final TransformationSourceAttribute from) {

		to.setIsOutput(from.isIsOutput());

		copyAttribute(to, from);

	}

	/**
	 * Copies everything copyTransformationSourceAttribute does, plus a cloned transformation
	 * element and the modified flag; from's transformation element must not be null.
	 */
	public static void copyTransformationOutputAttribute(
			TransformationOutputAttribute to,
			final TransformationOutputAttribute from) {

		copyTransformationSourceAttribute(to, from);

		to.setTransformationElementType(cloneTransformationType(from
				.getTransformationElementType()));

		to.setModified(from.isModified());
	}

	/**
	 * Returns a copy of the same concrete attribute kind, or null for a plain AttributeType.
	 */
	public static TransformationSourceAttribute cloneTransformationAttribute(
			AttributeType other) {

		TransformationSourceAttribute toAttribute = null;

		// The output subclass is tested first because a TransformationOutputAttribute is also a
		// TransformationSourceAttribute; testing the base type first would drop its transformation
		// element.
		if (other instanceof TransformationOutputAttribute) {
			toAttribute = new TransformationOutputAttribute();

			copyTransformationOutputAttribute(
					(TransformationOutputAttribute) toAttribute,
					(TransformationOutputAttribute) other);
		} else if (other instanceof TransformationSourceAttribute) {

			toAttribute = new TransformationSourceAttribute();

			copyTransformationSourceAttribute(toAttribute,
					(TransformationSourceAttribute) other);

		}

		return toAttribute;
	}

	/**
	 * Replaces the contents of to with copies of from's attributes.
	 */
	public static void copyTransformationSourceAttributes(
			List<TransformationSourceAttribute> to,
			List<TransformationSourceAttribute> from) {

		to.clear();

		for (TransformationSourceAttribute sourceAttr : from) {

			// Each copy is a plain TransformationSourceAttribute, so an output attribute in from
			// comes back with only its base fields and isOutput.
			TransformationSourceAttribute toSourceAttr = new TransformationSourceAttribute();

			copyTransformationSourceAttribute(toSourceAttr, sourceAttr);

			to.add(toSourceAttr);
		}
	}
	
	/*
	 * note: reservedNames is a list of names which cannot be used. They are added to the map
	 * so that the generated name does not collide with them.
	 */
    public static String createUniqueTransformationOutputNameWizard(
			String prefix, String postfix,
			List<TransformationSourceAttribute> inputs,
			List<MapTransformedSource> outputs, List<String> reservedNames) {
		
		// Only key presence matters to createUniqueOutputName, so reserved names map to empty
		// placeholder attributes, and inputs or outputs with the same name simply overwrite them.
		Map<String, AttributeType> attrMap = new HashMap<String, AttributeType>();

		
		
		if(reservedNames != null) {
			for(String reservedName : reservedNames) {
				attrMap.put(reservedName, new AttributeType());
			}
		}
		
		// Names of inputs and of existing output keys are all treated as taken.
		for (TransformationSourceAttribute inputAttr : inputs) {
			attrMap.put(inputAttr.getName(), inputAttr);
		}

		for (MapTransformedSource out : outputs) {
			attrMap.put(out.getKey().getName(), out.getKey());
		}

		return createUniqueOutputName(prefix, postfix, attrMap);
	}

    
	/**
	 * Same as the wizard variant but without reserved names: a new name must not clash with any
	 * input or output name.
	 */
	public static String createUniqueTransformationOutputName(String prefix,
			String postfix, List<TransformationSourceAttribute> inputs,
			List<MapTransformedSource> outputs) {
		
		Map<String, AttributeType> attrMap = new HashMap<String, AttributeType>();
		
		for (TransformationSourceAttribute inputAttr : inputs) {
			attrMap.put(inputAttr.getName(), inputAttr);
		}
		
		for (MapTransformedSource out : outputs) {
			attrMap.put(out.getKey().getName(), out.getKey());
		}
		
		return createUniqueOutputName(prefix, postfix, attrMap);
	}
	
	/**
	 * Text-transformation variant: outputs are text mappings, whose keys are collected the same
	 * way.
	 */
	public static String createUniqueTextTransformationOutputName(String prefix,
			String postfix, List<TransformationSourceAttribute> inputs,
			List<MapTextTransformedSourceType> outputs) {
		
		Map<String, AttributeType> attrMap = new HashMap<String, AttributeType>();
		
		for (TransformationSourceAttribute inputAttr : inputs) {
			attrMap.put(inputAttr.getName(), inputAttr);
		}
		
		for (MapTextTransformedSourceType out : outputs) {
			attrMap.put(out.getKey().getName(), out.getKey());
		}
		
		return createUniqueOutputName(prefix, postfix, attrMap);
	}

	/**
	 * True when name is used by no input and no output key. The match is an exact, case-sensitive
	 * map lookup.
	 */
	public static boolean isUniqueTransformationOutputName(String name,
			List<TransformationSourceAttribute> inputs,
			List<MapTransformedSource> outputs) {
		
		Map<String, AttributeType> attrMap = new HashMap<String, AttributeType>();
		
		for (TransformationSourceAttribute inputAttr : inputs) {
			attrMap.put(inputAttr.getName(), inputAttr);
		}

		for (MapTransformedSource out : outputs) {
			attrMap.put(out.getKey().getName(), out.getKey());
		}

		// Both inputs and outputs go into one map, so a single lookup answers for both lists.
		AttributeType existingAttr = attrMap.get(name);
		return null == existingAttr;
	}

	/**
	 * copy attributes of list source into target. Any element in source which
	 * maps to a key in excluded is not copied
	 * 
	 * @param target
	 * @param source
	 * @param excluded
	 */
	public static void copyAttributes(List<AggregationElementType> target,
			List<AggregationElementType> source,
			Map<String, AggregationElementType> excluded) {

		// Copies are appended to target; nothing already in target is removed.
		for (AggregationElementType sourceElement : source) {

			// An element is skipped only when the excluded map has a non-null entry keyed by its
			// output name; a null or empty map excludes nothing. Each source element must have an
			// output.
			if (excluded != null
					&& !excluded.isEmpty()
					&& null != excluded.get(sourceElement.getOutput()
							.getName())) {

				// this is excluded from the copy
				continue;
			}

			AggregationElementType toElement = new AggregationElementType();

			toElement.setAggregationFunction(sourceElement
					.getAggregationFunction());

			final AttributeType toOutput = new AttributeType();
			copyAttribute(toOutput, sourceElement.getOutput());
			toElement.setOutput(toOutput);

			final GroupingElementType toSource = new GroupingElementType();
			copyGroupingElementType(toSource, sourceElement.getSource());
			toElement.setSource(toSource);

			// Unlike cloneAggregationElementType, the copy always gets a sub group-by object,
			// which is empty when the source has none.
			final GroupingElementType toSubGroupBy = new GroupingElementType();

			final GroupingElementType fromSubGroupBy = sourceElement
					.getSubGroupBy();

			if (fromSubGroupBy != null) {
				copyGroupingElementType(toSubGroupBy, fromSubGroupBy);
			}

			toElement.setSubGroupBy(toSubGroupBy);

			target.add(toElement);

		}
	}

	/**
	 * Builds a new element whose output, source and sub group-by are copied only when present on
	 * from, so absent parts stay null.
	 */
	public static AggregationElementType cloneAggregationElementType(
			final AggregationElementType from) {

		AggregationElementType to = new AggregationElementType();

		to.setAggregationFunction(from.getAggregationFunction());

		if (null != from.getOutput()) {

			final AttributeType toOutput = new AttributeType();
			copyAttribute(toOutput, from.getOutput());
			to.setOutput(toOutput);
		}

		if (null != from.getSource()) {
			final GroupingElementType toSource = new GroupingElementType();
			copyGroupingElementType(toSource, from.getSource());
			to.setSource(toSource);
		}

		if (null != from.getSubGroupBy()) {
			final GroupingElementType toSubGroupBy = new GroupingElementType();
			copyGroupingElementType(toSubGroupBy, from.getSubGroupBy());
			to.setSubGroupBy(toSubGroupBy);
		}

		return to;
	}

	/**
	 * Overwrites to's function, and replaces its output, source and sub group-by only where from
	 * has them; parts missing in from keep to's old values.
	 */
	public static void copyAggregationElementType(AggregationElementType to,
			AggregationElementType from) {

		to.setAggregationFunction(from.getAggregationFunction());

		if (null != from.getOutput()) {
			final AttributeType toOutput = new AttributeType();
			copyAttribute(toOutput, from.getOutput());
			to.setOutput(toOutput);
		}

		if (null != from.getSource()) {
			final GroupingElementType toSource = new GroupingElementType();
			copyGroupingElementType(toSource, from.getSource());
			to.setSource(toSource);
		}

		if (null != from.getSubGroupBy()) {
			final GroupingElementType toSubGroupBy = new GroupingElementType();
			copyGroupingElementType(toSubGroupBy, from.getSubGroupBy());
			to.setSubGroupBy(toSubGroupBy);
		}
	}

	/**
	 * Copies every element with nothing excluded.
	 */
	public static void copyAttributes(List<AggregationElementType> target,
			List<AggregationElementType> source) {
		copyAttributes(target, source, null);
	}

	/**
	 * An expression takes priority: when source has one, only the expression is copied and any
	 * attribute list is ignored. When it has neither, target is left unchanged, and fields target
	 * already holds are never cleared.
	 */
	public static void copyGroupingElementType(GroupingElementType target,
			GroupingElementType source) {
		if (null != source.getExpression()) {
			target.setExpression(source.getExpression());
		} else if (null != source.getAttributes()
				&& null != source.getAttributes().getAttribute()) {
			// Attributes are copied into a new Attributes container, each through copyAttribute,
			// so target never shares the list with source.
			final Attributes toAttributes = new Attributes();
			final List<AttributeType> toAttrList = toAttributes.getAttribute();
			for (AttributeType sourceAttribute : source.getAttributes()
					.getAttribute()) {
				AttributeType toAttribute = new AttributeType();
				copyAttribute(toAttribute, sourceAttribute);
				toAttrList.add(toAttribute);
			}
			target.setAttributes(toAttributes);
		}
	}
	
	/**
	 * Collects the SQL pieces for one subquery of generateSQLExpression: either one element with
	 * no sub group-by, or all elements that share the same sub group-by SQL.
	 */
	private static class AggregationSQLElement {
		/**
		 * The sub group-by SQL text that also serves as the key for sharing; null for elements
		 * without a sub group-by.
		 */
		private String sqlSubGroupBy;
		/**
		 * Opening of the subquery text; for shared sub group-bys it holds only "(SELECT" and the
		 * main group columns, and the rest is added when the FROM clause is assembled.
		 */
		private StringBuilder sb = new StringBuilder();
		/**
		 * CAST(COLLECT(...)) expressions, one per element that shares this sub group-by.
		 */
		private List<String> nestedElement = new ArrayList<String>();
		/**
		 * Subquery alias with a leading space, such as " t0";
		 * convertGroupingElementTypetoWhereClause compares aliases as whole strings, so the space
		 * is part of the value.
		 */
		private String tableAlias;
		/**
		 * Quoted output names that the outer SELECT reads from this subquery.
		 */
		private List<String> resultColumns = new ArrayList<String>();
		/**
		 * Aggregate expressions such as AVG("AMT") "AVG_AMT" that are computed in the innermost
		 * query before they are collected.
		 */
		private List<String> internalResultColumns = new ArrayList<String>();
		/**
		 * Column alias such as ID1 given to the sub group-by value in the innermost query.
		 */
		private String idString;
	}

	/**
	 * creates a readable version of the grouping element
	 * 
	 * @param groupBy
	 * @return
	 */
	public static String convertGroupingElementTypetoString(
			GroupingElementType groupBy) {
		// Unlike mainGroupBytoString, attribute names are joined with commas without quoting,
		// giving display text rather than SQL.
		StringBuffer sb = new StringBuffer();

		if (null != groupBy.getExpression()) {
			sb.append(groupBy.getExpression());
		} else if (null != groupBy.getAttributes()
				&& null != groupBy.getAttributes().getAttribute()) {
			for (AttributeType attr : groupBy.getAttributes().getAttribute()) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(attr.getName());
			}
		}
		return sb.toString();
	}

	/**
	 * Builds one SELECT that puts the main group-by columns next to every aggregation output.
	 * Elements without a sub group-by each get a plain GROUP BY subquery. Elements that share a
	 * sub group-by get a two-level subquery: the inner level aggregates per main group and sub
	 * group, and the outer level COLLECTs those rows into a nested collection per main group. The
	 * subqueries are aliased t0, t1 and so on, and joined on the main group attributes. The text
	 * reads from the parenthesised tableName for a query node, or from the {INPUT_SOURCE}
	 * placeholder otherwise. It returns null when there are no elements or no database version.
	 */
	public static String generateSQLExpression(Context ctx,
			AggregationElements aggrElements, GroupingElementType groupBy,
			final String tableName, final boolean isQueryNode) {
		if (aggrElements == null || null == aggrElements.getAggregationElement())
			return null;

		// The main group-by counts as absent when it has no expression and an empty attribute
		// list; groupBy.getAttributes() must therefore be non-null whenever the expression is
		// null.
		final boolean mainGroupByAbsent = (null == groupBy.getExpression() && groupBy
				.getAttributes().getAttribute().isEmpty());

		Version version = null;
		try {
			version = ConnectionFolder.getConnectionFolder(ctx).getDbVersion();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The version decides which nested collection type is used below, so without it no SQL is
		// produced.
		if (version == null) {
			return null;
		}

		// This local hides the static constant of the same name and holds either the hint or a
		// single space, depending on getHint.
		final String NO_TRANSFORM_DISTINCT_AGG = getHint(ctx);

		final List<AggregationElementType> list = aggrElements
				.getAggregationElement();
		// Despite the name, this is the main group-by text used in the SELECT and GROUP BY lists:
		// the expression itself, or comma-joined quoted attribute names such as "CUST","REGION".
		final String havingGroupClause = mainGroupBytoString(groupBy);
		// An expression group-by needs a column name in the subqueries, so it is aliased with
		// createAlias; attribute group-bys are their own column names.
		final String mainGroupBy_alias = groupBy.getExpression() != null ? createAlias(havingGroupClause)
				: havingGroupClause;

		// Holds subqueries in creation order; the first one becomes the main alias that the others
		// are joined to.
		List<AggregationSQLElement> aggregationSQLElements = new ArrayList<AggregationSQLElement>(
				list.size());
		// stores common sub groupby

		Map<String, AggregationSQLElement> map = new HashMap<String, AggregationSQLElement>();

		// One counter numbers both ID aliases and table aliases across both kinds of subquery, so
		// aliases stay unique: the nth new subquery gets alias " t(n-1)", and shared ones also get
		// IDn.
		int count = 0;

		for (AggregationElementType e : list) {
			AggregationSQLElement atisql;
			String agnestedElement = null;
			final GroupingElementType aggregationSubGroupBy = e.getSubGroupBy();

			// Elements whose sub group-bys render to the same SQL text reuse one
			// AggregationSQLElement, so they become columns of a single nested subquery instead of
			// separate ones.
			if (isSubGropByPresent(aggregationSubGroupBy)) {

				String sql_aggregationSubGroupBy = convertGroupingElementTypetoSQL(aggregationSubGroupBy);

				atisql = map.get(sql_aggregationSubGroupBy);

				// The first element with a new sub group-by creates the subquery and starts its
				// SELECT list with the main group column or alias; the nested expressions are
				// appended later.
				if (null == atisql) {
					atisql = new AggregationSQLElement();
					map.put(sql_aggregationSubGroupBy, atisql);

					aggregationSQLElements.add(atisql);

					atisql.sqlSubGroupBy = sql_aggregationSubGroupBy;
					atisql.idString = "ID" + (++count);
					atisql.tableAlias = " t" + String.valueOf(count - 1);

					atisql.sb.append("  (SELECT ");
					if (null != groupBy.getExpression()) {
						atisql.sb.append(mainGroupBy_alias);
					} else {
						atisql.sb.append(havingGroupClause);

					}

				}

				// MODE and the two COUNT functions change which nested collection type the values
				// are collected into.
				boolean isModeAggerate = null != e
						.getAggregationFunction()
						&& e.getAggregationFunction().equals(
								DatabaseMetadataUtils.AggregateFunctions.MODE
										.toString());
				boolean isCountAggr = null != e.getAggregationFunction()
						&& (e
								.getAggregationFunction()
								.equals(DatabaseMetadataUtils.AggregateFunctions.COUNT
										.toString()) || e
								.getAggregationFunction()
								.equals(DatabaseMetadataUtils.AggregateFunctions.COUNT_DISTINCT
										.toString()));
				String nestedPrefix = null;
				String nestedPostFix = null;
				// The sub group-by size is 0 for an expression-only sub group-by, because only its
				// attribute list is counted.
				final int subGroupBySize = (null != aggregationSubGroupBy.getAttributes()
						&& null != aggregationSubGroupBy.getAttributes().getAttribute())
						? aggregationSubGroupBy.getAttributes().getAttribute().size() : 0;
				// Nested type choice: a sub group-by of two or more attributes gives categorical.
				// For one attribute or an expression with a non-MODE function, COUNT gives
				// numerical, a source expression gives categorical, and a canonical version
				// starting with "11" gives numerical. Otherwise the first sub group-by attribute's
				// type picks BINARY_FLOAT, BINARY_DOUBLE or numerical, with "" for no attribute
				// falling back to numerical. MODE over a character source gives categorical.
				// setOutputAttributeType makes the same choices, so the two must be changed
				// together.
				if (subGroupBySize > 1) {
					nestedPrefix = "\n\tCAST(COLLECT(DM_NESTED_CATEGORICAL(";
					nestedPostFix = ")) AS DM_NESTED_CATEGORICALS) ";
				} else if (!isModeAggerate
						&& subGroupBySize <= 1) {
					if (isCountAggr) {
						nestedPrefix = "\n\tCAST(COLLECT(DM_NESTED_NUMERICAL(";
						nestedPostFix = ")) AS DM_NESTED_NUMERICALS  ) ";
					} else if (null != e.getSource().getExpression()) {
						nestedPrefix = "\n\tCAST(COLLECT(DM_NESTED_CATEGORICAL(";
						nestedPostFix = ")) AS DM_NESTED_CATEGORICALS) ";
					} else if (version.toCanonicalString().startsWith(
							"11")) {
						nestedPrefix = "\n\tCAST(COLLECT(DM_NESTED_NUMERICAL(";
						nestedPostFix = ")) AS DM_NESTED_NUMERICALS  ) ";
					} else {
						String dataType = subGroupBySize > 0 ? aggregationSubGroupBy
								.getAttributes().getAttribute()
								.get(0).getDataType() : "";
						if (dataType.equals("BINARY_FLOAT")) {
							nestedPrefix = "\n\tCAST(COLLECT(DM_NESTED_BINARY_FLOAT(";
							nestedPostFix = ")) AS DM_NESTED_BINARY_FLOATS  ) ";
						} else if (dataType.equals("BINARY_DOUBLE")) {
							nestedPrefix = "\n\tCAST(COLLECT(DM_NESTED_BINARY_DOUBLE(";
							nestedPostFix = ")) AS DM_NESTED_BINARY_DOUBLES  ) ";
						} else {
							nestedPrefix = "\n\tCAST(COLLECT(DM_NESTED_NUMERICAL(";
							nestedPostFix = ")) AS DM_NESTED_NUMERICALS  ) ";
						}
					}
				} else if (null != e.getSource().getAttributes()
						&& null != e.getSource().getAttributes()
								.getAttribute()
						&& !e.getSource().getAttributes().getAttribute()
								.isEmpty()) {
					AttributeType aSource = e.getSource().getAttributes()
							.getAttribute().get(0);
					if (aSource.getDataType().equals("VARCHAR2")
							|| aSource.getDataType().equals("CHAR")
							|| aSource.getDataType().equals("NVARCHAR2")
							|| aSource.getDataType().equals("NCHAR")) {
						nestedPrefix = "\n\tCAST(COLLECT(DM_NESTED_CATEGORICAL(";
						nestedPostFix = ")) AS DM_NESTED_CATEGORICALS) ";
					}
				}

				// Example: output AVG_AMT with ID1 and the numerical type gives
				// CAST(COLLECT(DM_NESTED_NUMERICAL(ID1, "AVG_AMT")) AS DM_NESTED_NUMERICALS  )
				// "AVG_AMT", so the collected column keeps the output name.
				StringBuilder nestedElementNamebuf = new StringBuilder();

				nestedElementNamebuf.append(nestedPrefix);
				nestedElementNamebuf.append(atisql.idString);
				nestedElementNamebuf.append(", ");
				nestedElementNamebuf
						.append(processDoubleQuotedName(e.getOutput()));
				nestedElementNamebuf.append(nestedPostFix);
				nestedElementNamebuf
						.append(processDoubleQuotedName(e.getOutput()));

				agnestedElement = nestedElementNamebuf.toString();
				atisql.nestedElement.add(agnestedElement);
				// The raw aggregate goes to the innermost query, and the outer query reads only
				// the output name.
				atisql.internalResultColumns
						.add(convertAggregationElementSourcetoSQL(e));
				atisql.resultColumns.add(processDoubleQuotedName(e
						.getOutput()));
			} else {

				// Handle no sub group by

				atisql = new AggregationSQLElement();
				// Without a sub group-by, each element gets its own subquery, so two plain AVG and
				// SUM elements become t0 and t1 even when their grouping is the same.
				aggregationSQLElements.add(atisql);

				count++;
				atisql.tableAlias = " t" + String.valueOf(count - 1);

				atisql.resultColumns
						.add(processDoubleQuotedName(e.getOutput()));

				// Shape: (SELECT <hint> <group cols>, AGG("SRC") "OUT" FROM <input> GROUP BY
				// <group cols>) tN. The comma and GROUP BY are left out when there is no main
				// group-by.
				atisql.sb.append("  (SELECT ");
				atisql.sb.append(NO_TRANSFORM_DISTINCT_AGG);
				// For an expression group-by the expression is selected and given its alias, so
				// the outer query and the join can refer to it by name.
				if (null != groupBy.getExpression()) {

					atisql.sb.append(havingGroupClause);
					atisql.sb.append(" ");
					atisql.sb.append(mainGroupBy_alias);
				} else {
					atisql.sb.append(havingGroupClause);
				}
				if (!mainGroupByAbsent)
					atisql.sb.append(", ");

				atisql.sb.append(convertAggregationElementSourcetoSQL(e));
				if (isQueryNode) {
					atisql.sb.append("\n\tFROM (");
					atisql.sb.append(tableName);
					atisql.sb.append(") ");
				} else {
					atisql.sb.append("\n\tFROM {INPUT_SOURCE} ");
				}
				if (!mainGroupByAbsent) {
					atisql.sb.append("\n\tGROUP BY ");
					atisql.sb.append(havingGroupClause);
				}
				atisql.sb.append(")");
				atisql.sb.append(atisql.tableAlias);

			}

		}

		// Both kinds of node start the statement with the same text.
		StringBuilder sqlSelect = null;
		if (isQueryNode) {
			sqlSelect = new StringBuilder("SELECT ");
		} else {
			sqlSelect = new StringBuilder("SELECT ");
		}

		StringBuilder sbFrom = new StringBuilder();

		// The first subquery's alias qualifies the group columns in the outer SELECT and is the
		// left side of every join condition.
		String mainAlias = aggregationSQLElements.isEmpty() ? _maintable_alias
				: aggregationSQLElements.get(0).tableAlias;

		// With subqueries present, the outer SELECT takes the group columns from the main alias;
		// without any, it selects the raw group-by and aliases an expression directly.
		if (!aggregationSQLElements.isEmpty())
			sqlSelect.append(convertGroupingElementTypetoSQL(groupBy, mainAlias));
		else {

			sqlSelect.append(mainGroupBytoString(groupBy));
			if (null != groupBy.getExpression()) {
				sqlSelect.append(" AS ");
				sqlSelect.append(mainGroupBy_alias);
			}
		}

		List<String> list_jointCols = new ArrayList<String>();

		// Comma handling: when main group columns were written, every result column is preceded by
		// ", ". Otherwise the first one is written bare and the flag is turned on after it, so
		// later columns get commas.
		boolean hasGroupByElements = !mainGroupByAbsent
				&& !aggregationSQLElements.isEmpty();
		// add the result columns of each element
		for (AggregationSQLElement atisql : aggregationSQLElements) {
			for (String sResultCol : atisql.resultColumns) {
				if (hasGroupByElements)
					sqlSelect.append(", ");
				sqlSelect.append("\n");
				sqlSelect.append(atisql.tableAlias);
				sqlSelect.append(".");
				sqlSelect.append(sResultCol);
				if (!hasGroupByElements)
					hasGroupByElements = true;
			}
			// Subqueries are listed comma-separated in FROM, which gives a join whose conditions
			// come from the WHERE clause built at the end.
			if (sbFrom.length() > 0)
				sbFrom.append(",\n");

			sbFrom.append(atisql.sb);
			// add any nested elements
			boolean hasNestedElements = !mainGroupByAbsent
					&& !atisql.nestedElement.isEmpty();
			// Only shared sub group-by subqueries have nested elements; for them the opening in sb
			// is completed here with the CAST columns and the two-level FROM.
			if (!atisql.nestedElement.isEmpty()) {
				for (String nE : atisql.nestedElement) {
					if (hasNestedElements) {
						sbFrom.append(", ");
					}
					sbFrom.append(nE);
					if (!hasNestedElements)
						hasNestedElements = true;
				}
				// The inner query selects the main group, the sub group-by value as IDn and every
				// aggregate, grouped by both; the outer level then groups by the main group alone,
				// so each COLLECT gathers one row per sub group value. Example: for main group
				// "CUST", sub group ("REGION") and AVG("AMT") the inner query ends with GROUP BY
				// "CUST", (("REGION")).
				sbFrom.append("\n\tFROM\n");
				sbFrom.append("\t\t(SELECT ");
				sbFrom.append(NO_TRANSFORM_DISTINCT_AGG);
				sbFrom.append(" ");
				// input attributes to nested

				if (null != groupBy.getExpression()) {
					// In the inner query an expression group-by is selected with its alias, so the
					// enclosing GROUP BY can use the alias.
					sbFrom.append("(");
					sbFrom.append(havingGroupClause);
					sbFrom.append(") AS ");
					sbFrom.append(mainGroupBy_alias);
				} else {
					sbFrom.append(havingGroupClause);
				}

				if (!mainGroupByAbsent)
					sbFrom.append(",");
				sbFrom.append("\n\t\t");
				sbFrom.append(atisql.sqlSubGroupBy + " ");
				sbFrom.append(atisql.idString);

				// Add other transformation columns
				for (String isql : atisql.internalResultColumns) {
					sbFrom.append(",\n\t\t");
					sbFrom.append(isql);
				}

				if (isQueryNode) {
					sbFrom.append("\n\t\tFROM (");
					sbFrom.append(tableName);
					sbFrom.append(") ");
				} else {
					sbFrom.append("\n\t\tFROM {INPUT_SOURCE} ");
				}
				sbFrom.append("\n\t\tGROUP BY ");

				if (null != groupBy.getExpression()) {
					sbFrom.append("(");
					sbFrom.append(havingGroupClause);

					sbFrom.append(") ");
				} else {
					sbFrom.append(havingGroupClause);
				}

				if (!mainGroupByAbsent)
					sbFrom.append(", ");
				sbFrom.append("(");
				sbFrom.append(atisql.sqlSubGroupBy);
				sbFrom.append(") ");
				sbFrom.append(")");

				sbFrom.append("\n\t ");
				// With no main group-by, the enclosing level has no GROUP BY, so COLLECT gathers
				// every inner row into a single value.
				if (!mainGroupByAbsent)
					sbFrom.append("GROUP BY ");

				if (null != groupBy.getExpression()) {
					sbFrom.append(mainGroupBy_alias);
				} else {
					sbFrom.append(havingGroupClause);
				}
				sbFrom.append(") ");
				sbFrom.append(atisql.tableAlias);

			}
			// Every subquery alias, the first included, is recorded for the join; the WHERE
			// builder skips the one equal to the main alias.
			list_jointCols.add(atisql.tableAlias);
		}

		// No subqueries means there were no elements, so the statement is a plain grouped SELECT
		// straight from the input.
		if (aggregationSQLElements.isEmpty()) {
			if (isQueryNode) {
				sbFrom.append(" (");
				sbFrom.append(tableName);
				sbFrom.append(") ");
			} else {
				sbFrom.append("{INPUT_SOURCE} ");
			}

			sbFrom.append("\nGROUP BY ");
			sbFrom.append(havingGroupClause);
		}

		sqlSelect.append("\nFROM\n");
		sqlSelect.append(sbFrom);
		sqlSelect.append("\n");
		// Join conditions link each later subquery to the first one on the main group attributes;
		// "t0" is passed only when there are no subqueries, and then no conditions are built.
		sqlSelect
				.append(convertGroupingElementTypetoWhereClause(groupBy,
						list_jointCols.isEmpty() ? _maintable_alias
								: list_jointCols.get(0), list_jointCols));
		return sqlSelect.toString();
	}

	/**
	 * Renders an element's source as SQL followed by its quoted output name. An expression source
	 * is used verbatim. A single-attribute source is wrapped in the function. Any other source
	 * yields just the output name.
	 */
	private static String convertAggregationElementSourcetoSQL(
			AggregationElementType e) {

		StringBuffer sb = new StringBuffer();

		if (null != e.getSource().getExpression()) {
			sb.append(e.getSource().getExpression());
		} else if (null != e.getSource().getAttributes()
				&& null != e.getSource().getAttributes().getAttribute()
				&& (1 == e.getSource().getAttributes().getAttribute().size())) {

			for (AttributeType attr : e.getSource().getAttributes()
					.getAttribute()) {
				final String AF = e.getAggregationFunction();
				// The function name is stored with an empty pair of parentheses, such as AVG();
				// the quoted attribute is put between them. Example: "AVG()" with AGE gives
				// AVG("AGE"), because substring(pos + 1) keeps the closing parenthesis and
				// anything after it.
				int pos = AF.indexOf("()");
				StringBuilder afName = new StringBuilder(AF.substring(0, pos));
				// example avg()
				afName.append("(");
				afName.append(processDoubleQuotedName(attr));
				afName.append(AF.substring(pos + 1, AF.length()));
				sb.append(afName);
			}

		}

		sb.append(" ");
		sb.append(processDoubleQuotedName(e.getOutput()));
		return sb.toString();
	}

	/**
	 * SQL form of a group-by: an expression is used as is, and attributes are quoted and joined
	 * with commas but no spaces. An expression wins when both are set, and an empty string comes
	 * back when neither is.
	 */
	public static String mainGroupBytoString(final GroupingElementType groupBy) {
		StringBuffer sb = new StringBuffer();
		if (null != groupBy.getExpression()) {
			sb.append(groupBy.getExpression());
		} else if (null != groupBy.getAttributes()
				&& null != groupBy.getAttributes().getAttribute()) {
			for (AttributeType attr : groupBy.getAttributes().getAttribute()) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(processDoubleQuotedName(attr));
			}
		}
		return sb.toString();
	}

	/**
	 * Wraps the name in double quotes unless StringUtils already sees it as double-quoted, so
	 * case-sensitive names are not quoted twice.
	 */
	private static String processDoubleQuotedName(final AttributeType attrType) {
		String aFName = null;

		if (!StringUtils.isDoubleQuotedString(attrType.getName())) {
			aFName = "\"" + attrType.getName() + "\"";
		} else
			aFName = attrType.getName();

		return aFName;
	}

	/**
	 * Turns a sub group-by into one value. Attributes are concatenated with ' - ' between them
	 * inside parentheses, for example ("A" || ' - ' || "B"), so several attributes act as one
	 * categorical key. The attribute list wins over an expression when both are present.
	 */
	private static String convertGroupingElementTypetoSQL(GroupingElementType subGroupBy) {
		StringBuffer sb = new StringBuffer();

		if (null != subGroupBy.getAttributes()
				&& null != subGroupBy.getAttributes().getAttribute()) {
			List<AttributeType> listAttributes = subGroupBy.getAttributes()
					.getAttribute();
			boolean multipleSubGrby = (listAttributes.size() > 1) ? true : false;
			for (AttributeType attr : listAttributes) {
				if (sb.length() > 0) {
					sb.append(" || ");
					sb.append("'");
					sb.append(" - ");
					sb.append("'");
					sb.append(" || ");
				} else {
					sb.append("(");
				}

				sb.append(processDoubleQuotedName(attr));
			}

			sb.append(")");
		} else if (null != subGroupBy.getExpression()) {
			sb.append(subGroupBy.getExpression());
		}
		return sb.toString();
	}

	/**
	 * Renders the main group columns qualified by a subquery alias: each attribute becomes
	 * alias."NAME", and an expression becomes alias."<createAlias of the expression>" to match the
	 * alias given in the subqueries.
	 */
	private static String convertGroupingElementTypetoSQL(
			GroupingElementType sourceGroupBy, String tableAlias) {
		StringBuffer sb = new StringBuffer();
		if (null != sourceGroupBy.getAttributes()
				&& null != sourceGroupBy.getAttributes().getAttribute()
				&& !sourceGroupBy.getAttributes().getAttribute().isEmpty()) {
			for (AttributeType attr : sourceGroupBy.getAttributes()
					.getAttribute()) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(tableAlias);
				sb.append(".");
				sb.append(processDoubleQuotedName(attr));
			}
		}
		else if (null != sourceGroupBy.getExpression()) {

			sb.append(tableAlias);
			sb.append(".");
			sb.append(createAlias(sourceGroupBy.getExpression()));
		}
		return sb.toString();
	}

	/**
	 * Makes a column alias from an expression by dropping single and double quotes and keeping
	 * only the first 28 characters of the original. Quotes still count towards that limit, so the
	 * result, including its own two quotes, is at most 30 characters. Example: UPPER("NAME") gives
	 * "UPPER(NAME)".
	 */
	public static String createAlias(final String expression) {

		final int noCharToCopy = 28;
		StringBuilder newAlias = new StringBuilder();

		for (int i = 0; i < expression.length() && (i < noCharToCopy); i++) {
			char aChar = expression.charAt(i);
			if (aChar == '"' || aChar == '\'')
				continue;
			newAlias.append(aChar);

		}

		return "\"" + newAlias.toString() + "\"";

	}

	/**
	 * Same trimming and quote removal as createAlias, but the result is not wrapped in double
	 * quotes.
	 */
	public static String createNonQuotedAlias(final String expression) {
		final int noCharToCopy = 28;
		StringBuilder newAlias = new StringBuilder();

		for (int i = 0; i < expression.length() && (i < noCharToCopy); i++) {
			char aChar = expression.charAt(i);
			if (aChar == '"' || aChar == '\'')
				continue;
			newAlias.append(aChar);

		}
		return newAlias.toString();
	}

	/**
	 * Builds " WHERE" followed by conditions of the form mainAlias."A" = tN."A"(+) for every main
	 * group attribute and every other subquery alias, joined with AND. The (+) marks tN as the
	 * optional side, so main-alias rows are kept when another subquery has no matching group.
	 */
	private static String convertGroupingElementTypetoWhereClause(
			GroupingElementType groupBy, String mainAlias,
			List<String> jointCols) {

		StringBuilder sb = new StringBuilder();
		if (null != groupBy.getAttributes()
				&& null != groupBy.getAttributes().getAttribute()) {
			for (AttributeType attr : groupBy.getAttributes().getAttribute()) {
				StringBuilder wcSB = new StringBuilder();
				for (String jCol : jointCols) {
					// The main alias is in the list as well and must not be joined to itself; the
					// compare is on whole strings, including the leading space.
					if (jCol.equals(mainAlias)) {
						continue;
					}
					if (wcSB.length() > 0) {
						wcSB.append(" AND ");
					}
					wcSB.append(mainAlias);
					wcSB.append(".");
					wcSB.append(processDoubleQuotedName(attr));
					wcSB.append(" = ");
					wcSB.append(jCol);
					wcSB.append(".");
					wcSB.append(processDoubleQuotedName(attr));
					wcSB.append("(+)\n");
				}
				if (wcSB.length() > 0) {
					if (sb.length() > 0) {
						sb.append(" AND ");
					} else {
						sb.append(" WHERE");
					}
					sb.append(wcSB);
				}
			}
		} else if (null != groupBy.getExpression()) {
			// do nothing, we do not support for expressions
		}

		return sb.toString();
	}

	/**
	 * A name is unique only if it is neither among outputsOnly nor the output name of any element;
	 * both checks are exact, case-sensitive lookups. Each element must have an output.
	 */
	public static boolean isUniqueAggregationOutputName(String name,
			List<AggregationElementType> elements,
			Map<String, AttributeType> outputsOnly) {

		AttributeType output = outputsOnly.get(name);

		if (null != output) {
			return false;
		}

		Map<String, AttributeType> attrMap = new HashMap<String, AttributeType>();

		for (AggregationElementType elem : elements) {
			AttributeType attr = elem.getOutput();
			attrMap.put(attr.getName(), attr);
		}

		output = attrMap.get(name);

		return null == output;
	}

	/**
	 * Every element's output name counts as taken; see createUniqueOutputName for how the
	 * candidate is built.
	 */
	public static String createUniqueAggregationOutputName(String prefix,
			String postfix, List<AggregationElementType> elements) {
		Map<String, AttributeType> attrMap = new HashMap<String, AttributeType>();

		for (AggregationElementType elem : elements) {
			AttributeType attr = elem.getOutput();
			attrMap.put(attr.getName(), attr);
		}

		return createUniqueOutputName(prefix, postfix, attrMap);
	}

	/**
	 * Names a custom-expression output from the transformation type's display name, adding _1, _2
	 * and so on while the name is taken, within a 25-character budget.
	 */
	private static String createUniqueCustomName(
			Map<String, AttributeType> inputMap) {

		int inputLen = 25;

		StringBuilder resStrBuffer = new StringBuilder();

		final String CUSTOM_OUTPUT = TransformationTypes
				.getTRANSFORMATION_TYPE_CUSTOM_EXPRESSION();

		resStrBuffer.append(TransformationTypes
				.getTRANSFORMATION_TYPE_CUSTOM_EXPRESSION());

		int number = 0;

		while (null != inputMap.get(resStrBuffer.toString())) {

			number++;
			String numStr = String.valueOf(number);
			int usedLen = 1 + numStr.length(); // 1 is the len of "_"
			int lengthToWorkWith = inputLen - usedLen;

			// Once the suffix leaves no room, the loop stops and the last candidate is returned.
			if (lengthToWorkWith <= 0)
				break;

			resStrBuffer = new StringBuilder();

			// When the base name is longer than the room left, it is cut to one character less
			// than that room, so the name plus "_n" stays under 25.
			if (CUSTOM_OUTPUT.length() > lengthToWorkWith)
				resStrBuffer.append(CUSTOM_OUTPUT.substring(0,
						lengthToWorkWith - 1));
			else
				resStrBuffer.append(CUSTOM_OUTPUT);

			resStrBuffer.append("_");
			resStrBuffer.append(numStr);

		}

		return resStrBuffer.toString();
	}

	/*
	 * Generate Oracle specific unique name.
	 */
	private static String createUniqueOutputName(String prefix, String postfix,
			Map<String, AttributeType> inputMap) {

		// The custom-expression postfix bypasses prefix_postfix naming and uses the custom base
		// name.
		if (postfix
				.equals(TransformationTypes.getCUSTOM_ABBREVIATION())) {
			return createUniqueCustomName(inputMap);
		}

		// Budget of 25 characters (NAME_MAX_LENGTH - 5) for the whole generated name.
		int inputLen = AttributeTypeHelper.NAME_MAX_LENGTH - 5;

		StringBuilder resStrBuffer = new StringBuilder();

		// Example: prefix AGE and postfix BIN fit (3 + 3 + 1 <= 25), giving AGE_BIN. A
		// 30-character prefix with BIN does not: subLen = 25 - 4 = 21, the prefix is cut to 20
		// characters, and the result is 24 characters long.
		if ((prefix.length() + postfix.length() + 1) <= inputLen) {
			resStrBuffer.append(prefix);
		} else {
			int subLen = inputLen - (postfix.length() + 1);
			resStrBuffer.append(prefix.substring(0, subLen - 1));

		}

		resStrBuffer.append("_");
		resStrBuffer.append(postfix);

		int number = 0;

		// On a collision the suffix _n is added and the prefix is cut again. Example: AGE_BIN
		// taken gives usedLen = 2 + 3 + 1 = 6 and room 19, so AGE_BIN_1, then AGE_BIN_2 while
		// taken. A prefix longer than the room is cut to room - 1 characters.
		while (null != inputMap.get(resStrBuffer.toString())) {

			number++;
			String numStr = String.valueOf(number);
			int usedLen = 2 + postfix.length() + numStr.length(); // 2 number of
																	// "_"
			int lengthToWorkWith = inputLen - usedLen;

			if (lengthToWorkWith <= 0)
				break;

			resStrBuffer = new StringBuilder();

			if (prefix.length() > lengthToWorkWith)
				resStrBuffer.append(prefix.substring(0, lengthToWorkWith - 1));
			else
				resStrBuffer.append(prefix);

			resStrBuffer.append("_");
			resStrBuffer.append(postfix);
			resStrBuffer.append("_");
			resStrBuffer.append(numStr);

		}

		return resStrBuffer.toString();
	}

	/**
	 * generates and sql query which will validate the group by expression
	 * 
	 * @param group
	 * @param element
	 * @param groupByExpression
	 * @param outputcolumnName
	 * @param tableName
	 * @return
	 */
	public static String getValidationSQLForGroupByExpression(
			GroupingElementType group, AggregationElementType element,
			String groupByExpression, String outputcolumnName, String tableName) {
		// The main group-by is used here without quote escaping, unlike the other two validation
		// builders.
		String sqlmainGroupBy = mainGroupBytoString(group);

		String sqlgroupByExpression = groupByExpression;

		// (SELECT (((EYECOLOR) || (' - ') || (HAIRCOLOR))), (LTRIM(
		// J.EYECOLOR || ' - ' || J.EYECOLOR))  GROUPKEY0 FROM  (SELECT EYECOLOR, HAIRCOLOR FROM  IRIS  ) J  GROUP BY (((EYECOLOR) || (' - ') || (HAIRCOLOR))) );
		StringBuilder sqlBuf = new StringBuilder();

		sqlBuf.append("\t\t(SELECT ");

		// When there is a main group-by, it is both selected and grouped by first, so the tested
		// expression is grouped inside each main group; an expression main group-by is put in
		// parentheses.
		if ((null != sqlmainGroupBy) && !sqlmainGroupBy.isEmpty()) {

			if (null != group.getExpression()) {
				sqlBuf.append("(");
				sqlBuf.append(sqlmainGroupBy);
				sqlBuf.append(")");
			} else {
				sqlBuf.append(sqlmainGroupBy);
			}
			sqlBuf.append(",\n");
		}
		// The tested expression is selected under the given output column name and also grouped
		// by, alongside the element's aggregate.
		sqlBuf.append("\t\t(");
		sqlBuf.append(sqlgroupByExpression);
		sqlBuf.append(") ");
		sqlBuf.append(outputcolumnName);
		sqlBuf.append(", ");
		sqlBuf.append(convertAggregationElementSourcetoSQL(element));
		sqlBuf.append("\n\t\tFROM (");
		sqlBuf.append(tableName);
		sqlBuf.append(")\n\t\tGROUP BY ");
		if ((null != sqlmainGroupBy) && !sqlmainGroupBy.isEmpty()) {
			if (null != group.getExpression()) {
				sqlBuf.append("(");
				sqlBuf.append(sqlmainGroupBy);
				sqlBuf.append(")");
			} else {
				sqlBuf.append(sqlmainGroupBy);
			}
			sqlBuf.append(", ");
		}
		sqlBuf.append("(");
		sqlBuf.append(sqlgroupByExpression);
		sqlBuf.append("))");
		return sqlBuf.toString();
	}

	/**
	 * generates a sql query to validate a aggregation element. Calls the
	 * aggregation function on source and groups by mainGroup and subGroup.
	 * 
	 * @param group
	 * @param element
	 * @param tableName
	 * @return
	 */
	public static String getAggregationElementValidationSQL(
			GroupingElementType group, AggregationElementType element,
			String tableName) {

		// Single quotes in the main group-by text are escaped by StringUtils before they go into
		// the query.
		String sqlmainGroupBy = StringUtils
				.escapeSingleQuotesForSQL(mainGroupBytoString(group));
		String subGroupBy = null;
		// The sub group-by is rendered only when isSubGropByPresent finds a non-empty attribute
		// list or an expression.
		if (isSubGropByPresent(element.getSubGroupBy())) {
			subGroupBy = convertGroupingElementTypetoSQL(element.getSubGroupBy());
		}
		// ( SELECT avg(ABC.HAIRCOLOR) FROM (SELECT EYECOLOR,HAIRCOLOR FROM
		// A12750_IRIS ) ABC GROUP BY HAIRCOLOR)
		StringBuilder sqlBuf = new StringBuilder();

		sqlBuf.append("(SELECT ");

		sqlBuf.append(convertAggregationElementSourcetoSQL(element));

		sqlBuf.append("\nFROM (");
		sqlBuf.append(tableName);
		sqlBuf.append(")\nGROUP BY ");
		// The sub group-by is added only after a non-empty main group-by. With an empty main
		// group-by the query ends in "GROUP BY )", so callers are expected to have a main
		// group-by.
		if ((null != sqlmainGroupBy) && !sqlmainGroupBy.isEmpty()) {

			sqlBuf.append(sqlmainGroupBy);
			if ((null != subGroupBy) && !subGroupBy.trim().isEmpty()) {
				sqlBuf.append(",\n");
				sqlBuf.append(subGroupBy);
			}
		}

		sqlBuf.append(")");

		return sqlBuf.toString();
	}

	/**
	 * generates a query to validate the main table group by clause ie
	 * SELECT (EYECOLOR,HAIRCOLOR) FROM ( SELECT rec.*, 1 AS ORDER_ID FROM
	 * IRIS_M1219751271850 rec )
	 * 
	 * @param group
	 *            - group by elements
	 * @param tableName
	 *            - table name to perform the sql on
	 * @return
	 */
	public static String getMainGroupByElementValidationSQL(
			GroupingElementType group, final String tableName) {
		// Selects the parenthesised, quote-escaped main group-by from the table, so a bad column
		// or expression surfaces as an error when the query runs.
		StringBuilder sqlBuf = new StringBuilder();
		sqlBuf.append("SELECT (");
		sqlBuf.append(StringUtils.escapeSingleQuotesForSQL(mainGroupBytoString(group)));
		sqlBuf.append(") \nFROM (");
		sqlBuf.append(tableName);
		sqlBuf.append(")");

		return sqlBuf.toString();
	}

	/**
	 * True for a non-null group-by with a non-empty attribute list or with an expression; an empty
	 * attribute list with no expression counts as absent.
	 */
	public static boolean isSubGropByPresent(GroupingElementType groupBy) {

		return (groupBy != null && (((null != groupBy.getAttributes() && null != groupBy
				.getAttributes().getAttribute()) && !groupBy.getAttributes()
				.getAttribute().isEmpty()) || null != groupBy.getExpression()));

	}

	/**
	 * Replaces the element's output with a new VALID attribute named outPutColumnName, whose data
	 * type follows the same rules generateSQLExpression uses to pick the CAST type. Nothing
	 * happens when the database version cannot be read.
	 */
	public static void setOutputAttributeType(Context ctx,
			final String outPutColumnName,
			AggregationElementType elementToRefresh) {

		Version version = null;
		try {
			version = ConnectionFolder.getConnectionFolder(ctx).getDbVersion();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (version == null)
			return;

		AttributeType outPutAttr = new AttributeType();
		outPutAttr.setStatus(AttributeStatus.VALID);
		outPutAttr.setName(outPutColumnName);

		boolean modeAggerate = elementToRefresh.getAggregationFunction().equals(
				DatabaseMetadataUtils.AggregateFunctions.MODE.toString()) ? true
				: false;

		boolean countAggr = (null != elementToRefresh
				.getAggregationFunction() && (elementToRefresh
				.getAggregationFunction().equals(
						DatabaseMetadataUtils.AggregateFunctions.COUNT
								.toString()) || elementToRefresh
				.getAggregationFunction()
				.equals(DatabaseMetadataUtils.AggregateFunctions.COUNT_DISTINCT
						.toString()))) ? true : false;

		final GroupingElementType sourceElementType = elementToRefresh.getSource();

		// With a sub group-by the output is a nested collection type. The attribute count is read
		// from the attribute list, so the sub group-by here must have one.
		if (AttributeTypeHelper.isSubGropByPresent(elementToRefresh.getSubGroupBy())) {

			int numberOfSubGroupBy = elementToRefresh.getSubGroupBy()
					.getAttributes().getAttribute().size();

			String dataTypeStr = null;
			// Two or more sub group attributes always give DM_NESTED_CATEGORICALS, matching the
			// concatenated string key.
			if (numberOfSubGroupBy > 1) {
				dataTypeStr = "DM_NESTED_CATEGORICALS";
			} else {

				// For MODE with one sub group attribute, only a character source (VARCHAR2, CHAR,
				// NVARCHAR2, NCHAR) sets a type; any other source leaves the data type null.
				if (modeAggerate) {

					if (null != sourceElementType.getAttributes()
							&& null != sourceElementType.getAttributes()
									.getAttribute()
							&& !sourceElementType.getAttributes()
									.getAttribute().isEmpty()) {
						AttributeType sourceAttrType = sourceElementType
								.getAttributes().getAttribute().get(0);

						if (sourceAttrType.getDataType().equals("VARCHAR2")
								|| sourceAttrType.getDataType().equals("CHAR")
								|| sourceAttrType.getDataType().equals(
										"NVARCHAR2")
								|| sourceAttrType.getDataType().equals("NCHAR")) {
							dataTypeStr = "DM_NESTED_CATEGORICALS";
						}
					}

				} else {

					// Same order as in generateSQLExpression: COUNT, then a source expression,
					// then the version check, then the sub group attribute's binary type. Example:
					// version 12 with a BINARY_DOUBLE sub group attribute gives
					// DM_NESTED_BINARY_DOUBLES.
					if (countAggr) {
						dataTypeStr = "DM_NESTED_NUMERICALS";
					} else if (null != elementToRefresh.getSource()
							.getExpression()) {
						dataTypeStr = "DM_NESTED_CATEGORICALS";
					} else {
						if (version.toCanonicalString().startsWith("11")) {
							dataTypeStr = "DM_NESTED_NUMERICALS";
						} else {
							String dataType = elementToRefresh.getSubGroupBy()
									.getAttributes().getAttribute().get(0)
									.getDataType();
							if (dataType.equals("BINARY_FLOAT")) {
								dataTypeStr = "DM_NESTED_BINARY_FLOATS";
							} else if (dataType.equals("BINARY_DOUBLE")) {
								dataTypeStr = "DM_NESTED_BINARY_DOUBLES";
							} else {
								dataTypeStr = "DM_NESTED_NUMERICALS";
							}
						}
					}

				}
			}

			outPutAttr.setDataType(dataTypeStr);

		} else {

			// Without a sub group-by the default output type is NUMBER, and MODE over a character
			// source keeps the source's character family.
			String dataTypeStr = "NUMBER";

			// MODE over CHAR or VARCHAR2 gives VARCHAR2, over NCHAR or NVARCHAR2 gives NVARCHAR2,
			// over an expression gives VARCHAR2, and over any other attribute keeps NUMBER.
			if (modeAggerate) {

				if (null != sourceElementType.getAttributes()
						&& null != sourceElementType.getAttributes()
								.getAttribute()
						&& !sourceElementType.getAttributes().getAttribute()
								.isEmpty()) {
					AttributeType sourceAttrType = sourceElementType
							.getAttributes().getAttribute().get(0);

					if (sourceAttrType.getDataType().equals("VARCHAR2")
							|| sourceAttrType.getDataType().equals("CHAR")) {
						dataTypeStr = "VARCHAR2";
					} else if (sourceAttrType.getDataType().equals("NVARCHAR2")
							|| sourceAttrType.getDataType().equals("NCHAR")) {
						dataTypeStr = "NVARCHAR2";
					}
				} else if (null != sourceElementType.getExpression()) {
					dataTypeStr = "VARCHAR2";
				}
			}

			// Functions that DatabaseMetadataUtils treats as type-transparent take the data type
			// of the first source attribute, which overrides the type chosen above; the source
			// must then have at least one attribute.
			if (DatabaseMetadataUtils.AggregateFunctions
					.isTypeTransparentFunction(elementToRefresh
							.getAggregationFunction())) {
				outPutAttr.setDataType(sourceElementType.getAttributes()
						.getAttribute().get(0).getDataType());
			} else {
				outPutAttr.setDataType(dataTypeStr);
			}

		}
		elementToRefresh.setOutput(outPutAttr);
	}

	/**
	 * returns true if the data type is DM_NESTED_NUMERICALS or
	 * DM_NESTED_CATEGORICALS
	 * 
	 * @param attr
	 * @return
	 */
	public static boolean isNestedType(AttributeType attr) {
		// Only these two names count; DM_NESTED_BINARY_FLOATS and DM_NESTED_BINARY_DOUBLES return
		// false. attr must have a non-null data type.
		boolean isNested = attr.getDataType().equals("DM_NESTED_NUMERICALS")
				|| attr.getDataType().equals("DM_NESTED_CATEGORICALS");
		return isNested;
	}

	/**
	 * An expression sub group-by is accepted without checks. For an attribute sub group-by every
	 * attribute must be present in inputAttrs by name and have VALID status, and the first one
	 * that fails is marked INVALID before the check stops. No attribute list returns false.
	 */
	public static boolean isValidSubGroupBy(
			Map<String, AttributeType> inputAttrs,
			GroupingElementType elementToValidate) {

		// elementToValidate is read here before the null test below, so it must not be null.
		if (null != elementToValidate.getExpression()) {
			return true;
		}

		if (elementToValidate != null
				&& elementToValidate.getAttributes() != null) {

			List<AttributeType> attrs = elementToValidate.getAttributes()
					.getAttribute();
			boolean b = true;

			// An empty attribute list passes, returning true.
			for (AttributeType toBeValidated : attrs) {
				AttributeType inputAttr = inputAttrs.get(toBeValidated
						.getName());

				if (null == inputAttr)
					b = false;

				if (inputAttr != null
						&& !inputAttr.getStatus().equals(AttributeStatus.VALID)) {
					b = false;
				}

				// Only the first failing attribute is marked; later attributes keep their status.
				if (!b) {
					toBeValidated.setStatus(AttributeStatus.INVALID);
					break;
				}
			}

			return b;
		}
		return false;

	}

	/**
	 * Checks whether the update-table node's target table exists under the given schema, using a
	 * connection that is opened for this call and closed afterwards. A null or empty table name
	 * returns false without connecting, and any exception is printed and gives false.
	 */
	public static boolean tableExists(Context ctx, UpdateTableNode updateTablenode) {

		final UpdateTableNodeType curProps = (UpdateTableNodeType) updateTablenode.getData();

		boolean bTableOK = false;

		String tableName = curProps.getUpdateTargetTable().getName();

		String schemaName = curProps.getUpdateTargetTable().getSchema();

		if ((null != tableName) && !tableName.isEmpty()) {

			Connection conn = null;

			try {

				// Connections.getUniqueConnection supplies a connection owned by this method,
				// which is why it is closed in the finally block even when the check throws.
				conn = Connections.getUniqueConnection(ctx);
				bTableOK = DatabaseMetadataUtils.datasourceExists(conn,
						schemaName, tableName);

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// A failure while closing is printed and does not change the result.
				if (null != conn) {
					try {
						conn.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

			}

		}

		return bTableOK;
	}

}
