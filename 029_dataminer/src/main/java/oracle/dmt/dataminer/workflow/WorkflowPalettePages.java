/*
 * Builds and serves the palette pages for the data-mining workflow editor from one shared
 * instance, created when the class loads and reached through getInstance. initialize takes an IDE
 * context and acts on the node type. For a workflow node it clears the list and builds one page of
 * six groups. For any other node it only empties the list. getPages, getItem and getPreferredPage
 * read the state left by the latest initialize call, and getItem answers only for this class's own
 * provider id. Listeners are kept in a separate list that is made on first add.
 */
package oracle.dmt.dataminer.workflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.ide.Context;
import oracle.ide.palette2.DefaultPaletteSection;
import oracle.ide.palette2.PaletteItem;
import oracle.ide.palette2.PalettePage;
import oracle.ide.palette2.PalettePages;
import oracle.ide.palette2.PalettePagesListener;

public class WorkflowPalettePages
  extends PalettePages
{
  /**
   * Null until initialize first sees a workflow node, then the page most recently built. The
   * non-workflow branch of initialize leaves it unchanged, so it can still name a page after the
   * list has been emptied.
   */
  private WorkflowPalettePage preferredPage = null;

  /**
   * The fully qualified name of WorkflowPalettePageProvider. Every item built below is stamped
   * with it, and it is the only provider id that getItem searches for, so items and lookups match
   * as long as both use this constant.
   */
  private static final String PAGEPROVIDER_ID =
    WorkflowPalettePageProvider.class.getName();

  /**
   * Created eagerly when the class loads, so getInstance never returns null; the page list stays
   * empty until initialize first sees a workflow node.
   */
  private static WorkflowPalettePages _singleton =
    new WorkflowPalettePages();



  /**
   * Returns the shared instance as it was created at class load. Callers must run initialize with
   * a workflow context before getPages or getItem return anything.
   */
  public static WorkflowPalettePages getInstance()
  {
    return _singleton;
  }
  /**
   * Rebuilds the workflow palette pages when the context node is a
   * workflow node; otherwise clears them.
   *
   * @param context the current context
   */
  public void initialize(Context context)
  {
    // Only a workflow node context gets pages; any other node leaves the list empty.
    if (context.getNode() instanceof WorkflowNode)
    {
      // Clearing before the build keeps repeated workflow contexts from stacking pages. Without
      // it, each call would append another full page, and getItem would keep returning the item
      // from the first, older page.
      if (null != palettePages)
      {
        palettePages.clear();
      }

      // The page id is fixed, and the name and description are localized through
      // WorkflowEditorLrb. The trailing null and empty strings are passed to the constructor as
      // they stand.
      WorkflowPalettePage page =
        new WorkflowPalettePage("DataMiner-Workflow",
                                WorkflowEditorLrb.get("PALETTE_WORKFLOW_EDITOR_NAME"),
                                WorkflowEditorLrb.get("PALETTE_WORKFLOW_EDITOR_DESCRIPTION"), 
                                null, "", "", "");


      // Recorded before the groups are added, but it is the same page object. The groups added
      // below are therefore also reachable through getPreferredPage.
      preferredPage = page;

      // Groups go onto the page in the order of these calls: data, transforms, text, models,
      // evaluate and apply, then link.
      page.addGroup(createDataGroup());
      page.addGroup(createXformGroup());
      page.addGroup(createTextGroup());
      page.addGroup(createModelGroup());
      page.addGroup(createEvaluateAndApplyGroup());
      page.addGroup(createLinkGroup());
      // Because the list was cleared above, it holds exactly one page after a workflow context.
      addPage(page);
    }
    else if (null != palettePages)
    {
      // With a non-workflow node, getPages returns an empty list and getItem returns null for
      // every id. preferredPage keeps its last value.
      palettePages.clear();
    }

  }

  ///////////////////////////////////////////////////////////////////////////
  // PalettePages methods.
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Returns an unmodifiable list of the palette pages.
   */
  public Collection<PalettePage> getPages()
  {
    // Empty until initialize has seen a workflow node.
    return Collections.unmodifiableList(palettePages);
  }

  /**
   * Gets the palette item associated with the provider Id and item Id.
   * If the provider Id is this palette's, the pages are searched in
   * order and the first matching item is returned.
   *
   * @param pageProviderId the provider Id
   * @param itemId the item Id
   */
  public PaletteItem getItem(String pageProviderId,
                             String itemId)
  {
    // A null or empty provider id returns null before any page is searched. For example,
    // getItem("", "join") gives null.
    if ((pageProviderId == null) || (pageProviderId.length() == 0))
    {
      return null;
    }

    // The same guard applies to the item id. getItem(PAGEPROVIDER_ID, null) and
    // getItem(PAGEPROVIDER_ID, "") both give null.
    if ((itemId == null) || (itemId.length() == 0))
    {
      return null;
    }

    PaletteItem item = null;

    // The provider id must equal PAGEPROVIDER_ID exactly. getItem(PAGEPROVIDER_ID, "join")
    // searches the pages, but any other provider id returns null even when an item with that id
    // exists.
    if (pageProviderId.equals(PAGEPROVIDER_ID))
    {
      // When no workflow page was ever built the list is empty and null is returned.
      for (PalettePage page : palettePages)
      {
        // The cast relies on every entry being a WorkflowPalettePage. addPage accepts only that
        // type, and it is the way initialize fills the list.
        item = ((WorkflowPalettePage) page).getItem(itemId);
        if (item != null)
        {
          // Stopping at the first hit means earlier pages win when two pages hold the same item
          // id.
          break;
        }
      }
    }

    return item;
  }

  /**
   * Adds the palette pages listener.
   *
   * @param listener the listener
   */
  public void addPalettePagesListener(PalettePagesListener listener)
  {
    // The listener list is made on the first add. removePalettePagesListener checks for null, so
    // removing before any add does nothing.
    if (palettePagesListeners == null)
    {
      palettePagesListeners = new ArrayList<PalettePagesListener>();
    }
    // Duplicates are not filtered. A listener added twice is stored twice, and each remove call
    // takes out only one occurrence.
    palettePagesListeners.add(listener);
  }

  /**
   * Removes the palette pages listener.
   *
   * @param listener the listener
   */
  public void removePalettePagesListener(PalettePagesListener listener)
  {
    if (null != palettePagesListeners)
    {
      // ArrayList.remove matches by equals, drops the first matching entry and does nothing when
      // the listener is absent.
      palettePagesListeners.remove(listener);
    }
  }


  ///////////////////////////////////////////////////////////////////////////
  // Internal Implementation.
  ///////////////////////////////////////////////////////////////////////////

  private void addPage(WorkflowPalettePage page)
  {
    // The backing list is created with the instance; this only makes it again if it was set to null.
    if (null == palettePages)
    {
      palettePages = new ArrayList<PalettePage>();
    }

    palettePages.add(page);
  }

  /**
   * Builds the evaluate-and-apply group: one section holding the apply and test items, in that
   * order. Like the other create methods, it returns a new group on each call, so initialize gets
   * fresh objects every time it rebuilds.
   */
  private WorkflowPaletteGroup createEvaluateAndApplyGroup()
  {
    WorkflowPaletteGroup group =
      new WorkflowPaletteGroup("EVALUATE_APPLY_GROUP",
                               WorkflowEditorLrb.get("PALETTE_EVALUATE_AND_APPLY_GROUP_NAME"),
                               WorkflowEditorLrb.get("PALETTE_EVALUATE_AND_APPLY_GROUP_DESCRIPTION"), 
                               "");

    // The section gets an empty first argument and a fixed string as its second. It is attached to
    // the group before its items are added.
    DefaultPaletteSection section =
      new DefaultPaletteSection("", "oracle.dmt.dataminer.workflow.pageprovider.EvaluateAndApply");
    group.addSection(section);

    // Each item takes an id ("apply" here), the provider id, a localized name, description and
    // icon key, then two type strings passed as they stand. The id is what getItem is asked for.
    section.addItem(new WorkflowPaletteItem("apply",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_APPLY_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_APPLY_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_APPLY_ICON"), 
                                            "ApplyNode", "ApplyNode"));

    section.addItem(new WorkflowPaletteItem("test",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_TEST_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_TEST_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_TEST_ICON"), 
                                            "TestNode", "TestNode"));


    return group;
  }



  /**
   * Builds the text group with three items in order: buildtext, applytext and textsettings.
   */
  private WorkflowPaletteGroup createTextGroup()
  {
    WorkflowPaletteGroup group =
      new WorkflowPaletteGroup("TEXT_GROUP",
                               WorkflowEditorLrb.get("PALETTE_TEXT_GROUP_NAME"),
                               WorkflowEditorLrb.get("PALETTE_TEXT_GROUP_DESCRIPTION"), 
                               "");

    DefaultPaletteSection section =
      new DefaultPaletteSection("", "oracle.dmt.dataminer.workflow.pageprovider.Text");
    group.addSection(section);

    // Both trailing type strings are "BuildTextNode".
    section.addItem(new WorkflowPaletteItem("buildtext",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_BUILD_TEXT_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_BUILD_TEXT_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_BUILD_TEXT_ICON"), 
                                            "BuildTextNode", "BuildTextNode"));
    section.addItem(new WorkflowPaletteItem("applytext",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_APPLY_TEXT_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_APPLY_TEXT_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_APPLY_TEXT_ICON"), 
                                            "ApplyTextNode", "ApplyTextNode"));
    // This item shares the build-text localization pattern, but its two trailing strings are
    // "BuildTextNodeRef", not "BuildTextNode".
    section.addItem(new WorkflowPaletteItem("textsettings",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_TEXT_SETTINGS_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_TEXT_SETTINGS_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_TEXT_SETTINGS_ICON"), 
                                            "BuildTextNodeRef",
                                            "BuildTextNodeRef"));

    return group;
  }

  /**
   * Builds the models group as one section of eight items, in this order: anomaly detection,
   * association, classification, clustering, feature extraction, regression, model container and
   * model details.
   */
  private WorkflowPaletteGroup createModelGroup()
  {
    WorkflowPaletteGroup group =
      new WorkflowPaletteGroup("MODELS_GROUP",
                               WorkflowEditorLrb.get("PALETTE_WORKFLOW_MODELS_GROUP_NAME"),
                               WorkflowEditorLrb.get("PALETTE_WORKFLOW_MODELS_GROUP_DESCRIPTION"), 
                               "");

    DefaultPaletteSection section =
      new DefaultPaletteSection("", "oracle.dmt.dataminer.workflow.pageprovider.Section1");
    group.addSection(section);

    // The six build items that open the section each pass the same node type string twice, for
    // example "AnomalyDetectionBuildNode".
    section.addItem(new WorkflowPaletteItem("anomalybuild",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_ANOMALY_DETECTION_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_ANOMALY_DETECTION_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_ANOMALY_DETECTION_ICON"), 
                                            "AnomalyDetectionBuildNode",
                                            "AnomalyDetectionBuildNode"));

    section.addItem(new WorkflowPaletteItem("assocbuild",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_ASSOCIATION_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_ASSOCIATION_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_ASSOCIATION_ICON"), 
                                            "AssociationBuildNode",
                                            "AssociationBuildNode"));

    section.addItem(new WorkflowPaletteItem("classbuild",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_CLASSIFICATION_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_CLASSIFICATION_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_CLASSIFICATION_ICON"), 
                                            "ClassificationBuildNode",
                                            "ClassificationBuildNode"));

    section.addItem(new WorkflowPaletteItem("clustbuild",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_CLUSTERING_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_CLUSTERING_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_CLUSTERING_ICON"), 
                                            "ClusteringBuildNode",
                                            "ClusteringBuildNode"));

    section.addItem(new WorkflowPaletteItem("featurebuild",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_FEATURE_EXTRACTION_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_FEATURE_EXTRACTION_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_FEATURE_EXTRACTION_ICON"), 
                                            "FeatureExtractionBuildNode",
                                            "FeatureExtractionBuildNode"));

    section.addItem(new WorkflowPaletteItem("regrbuild",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_REGRESSION_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_REGRESSION_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_REGRESSION_ICON"), 
                                            "RegressionBuildNode",
                                            "RegressionBuildNode"));

    // The id "modelContainer" is the only mixed-case item id built in this class. The two type
    // strings are "ModelNode".
    section.addItem(new WorkflowPaletteItem("modelContainer", PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_MODEL_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_MODEL_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_MODEL_ICON"), 
                                            "ModelNode", "ModelNode"));

    // The id string is passed exactly as written, including its trailing space.
    section.addItem(new WorkflowPaletteItem("modeldetails ", PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_MODEL_DETAILS_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_MODEL_DETAILS_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_MODEL_DETAILS_ICON"), 
                                            "ModelDetailsDataNode",
                                            "ModelDetailsDataNode"));

    return group;
  }



  /**
   * Builds the link group with a single item, which is placed last on the page.
   */
  private WorkflowPaletteGroup createLinkGroup()
  {
    WorkflowPaletteGroup group =
      new WorkflowPaletteGroup("LINK_GROUP",
                               WorkflowEditorLrb.get("PALETTE_LINK_GROUP_NAME"),
                               WorkflowEditorLrb.get("PALETTE_LINK_GROUP_DESCRIPTION"), 
                               "");

    DefaultPaletteSection section =
      new DefaultPaletteSection("", "oracle.dmt.dataminer.workflow.pageprovider.Link");
    group.addSection(section);

    // Unlike every other item here, the two trailing type strings differ: "WorkflowLink" and
    // "GeneralLink".
    section.addItem(new WorkflowPaletteItem("transition",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_LINK_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_LINK_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_LINK_ICON"), 
                                            "WorkflowLink", "GeneralLink"));

    return group;
  }



  /**
   * Builds the data group, the first group added to the page. It holds four items in order:
   * source, createtable, updatetable and profile.
   */
  private WorkflowPaletteGroup createDataGroup()
  {
    WorkflowPaletteGroup group =
      new WorkflowPaletteGroup("DATA_GROUP",
                               WorkflowEditorLrb.get("PALETTE_DATA_GROUP_NAME"),
                               WorkflowEditorLrb.get("PALETTE_DATA_GROUP_DESCRIPTION"), 
                               "");

    DefaultPaletteSection section =
      new DefaultPaletteSection("", "oracle.dmt.dataminer.workflow.pageprovider.Data");
    group.addSection(section);

    // Each data item passes matching type strings, here "DataSourceNode" twice.
    section.addItem(new WorkflowPaletteItem("source",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_DATA_SOURCE_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_DATA_SOURCE_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_DATA_SOURCE_ICON"), 
                                            "DataSourceNode", "DataSourceNode"));
    section.addItem(new WorkflowPaletteItem("createtable",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_CREATE_TABLE_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_CREATE_TABLE_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_CREATE_TABLE_ICON"), 
                                            "CreateTableNode", "CreateTableNode"));
    section.addItem(new WorkflowPaletteItem("updatetable",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_UPDATE_TABLE_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_UPDATE_TABLE_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_UPDATE_TABLE_ICON"), 
                                            "UpdateTableNode", "UpdateTableNode"));
    section.addItem(new WorkflowPaletteItem("profile",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_DATA_PROFILE_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_DATA_PROFILE_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_DATA_PROFILE_ICON"), 
                                            "DataProfileNode", "DataProfileNode"));

    return group;
  }


  /**
   * Builds the transforms group, the second on the page. It holds seven items in order: join,
   * aggregation, transformation, sample, column filter, column filter details and row filter.
   */
  private WorkflowPaletteGroup createXformGroup()
  {
    WorkflowPaletteGroup group =
      new WorkflowPaletteGroup("TRANSFORMS_GROUP",
                               WorkflowEditorLrb.get("PALETTE_TRANSFORMATIONS_GROUP_NAME"),
                               WorkflowEditorLrb.get("PALETTE_TRANSFORMATIONS_GROUP_DESCRIPTION"), 
                               "");

    DefaultPaletteSection section =
      new DefaultPaletteSection("", "oracle.dmt.dataminer.workflow.pageprovider.Transform");
    group.addSection(section);

    section.addItem(new WorkflowPaletteItem("join",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_JOIN_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_JOIN_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_JOIN_ICON"), 
                                            "JoinNode", "JoinNode"));
    section.addItem(new WorkflowPaletteItem("aggregation",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_AGGREGATION_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_AGGREGATION_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_AGGREGATION_ICON"), 
                                            "AggregationNode", "AggregationNode"));
    section.addItem(new WorkflowPaletteItem("transformation",
                                            PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_TRANSFORMATION_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_TRANSFORMATION_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_TRANSFORMATION_ICON"), 
                                            "TransformationNode", "TransformationNode"));
    // The id string is passed exactly as written, including its trailing space.
    section.addItem(new WorkflowPaletteItem("sample ", PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_SAMPLE_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_SAMPLE_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_SAMPLE_ICON"), 
                                            "SampleNode", "SampleNode"));
    section.addItem(new WorkflowPaletteItem("colfilter", PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_COLUMN_FILTER_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_COLUMN_FILTER_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_COLUMN_FILTER_ICON"), 
                                            "ColumnFilterNode",
                                            "ColumnFilterNode"));
    // This item is placed directly after colfilter and uses "FilterDetailsDataNode" for both type
    // strings.
    section.addItem(new WorkflowPaletteItem("colfilterdetails", PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_COLUMN_FILTER_DETAILS_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_COLUMN_FILTER_DETAILS_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_COLUMN_FILTER_DETAILS_ICON"), 
                                            "FilterDetailsDataNode",
                                            "FilterDetailsDataNode"));

    section.addItem(new WorkflowPaletteItem("rowfilter", PAGEPROVIDER_ID,
                                            WorkflowEditorLrb.get("PALETTE_ROW_FILTER_NAME"),
                                            WorkflowEditorLrb.get("PALETTE_ROW_FILTER_DESCRIPTION"), 
                                            WorkflowEditorLrb.get("PALETTE_ROW_FILTER_ICON"), 
                                            "RowFilterNode", "RowFilterNode"));


    return group;
  }

  /**
   * Returns null before initialize first sees a workflow node. After that it returns the latest
   * page built, even when a later non-workflow context has emptied the list.
   */
  public PalettePage getPreferredPage()
  {
    return preferredPage;
  }

  /**
   * Null until the first addPalettePagesListener call. Listeners are only stored and removed by
   * the methods shown here.
   */
  protected List<PalettePagesListener> palettePagesListeners;
  /**
   * Empty until the first workflow context; initialize clears it but never sets it to null.
   */
  protected List<PalettePage> palettePages = new ArrayList<PalettePage>();
}
