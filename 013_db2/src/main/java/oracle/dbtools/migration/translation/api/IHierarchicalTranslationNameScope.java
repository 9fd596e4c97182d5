package oracle.dbtools.migration.translation.api;

/**
 * The names a translated object sees (its schema's objects, those of its catalog, …), nested.
 */
public interface IHierarchicalTranslationNameScope
{
}
