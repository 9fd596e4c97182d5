// Stand-in for the host IDE framework: hears when a wizard or dialog commits its pages.
package oracle.ide.panels;

public interface CommitListener
{
  void checkCommit(ApplyEvent event) throws TraversalException;

  void commit(ApplyEvent event) throws TraversalException;

  void rollback(ApplyEvent event);

  void cancel(ApplyEvent event);
}
