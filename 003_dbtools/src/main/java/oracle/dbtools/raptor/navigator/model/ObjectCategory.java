package oracle.dbtools.raptor.navigator.model;

/**
 * Describes a category that groups folders under a schema; categories are ordered by weight among
 * the folders.
 */
public interface ObjectCategory extends DatabaseContainer
{
  /**
   * Compared against folder weights, because categories are placed among the folders.
   */
  double getWeight();
}
