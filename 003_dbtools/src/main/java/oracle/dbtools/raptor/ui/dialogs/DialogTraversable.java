package oracle.dbtools.raptor.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * A dialog page whose content is made only when the page is first shown, so the content can
 * follow what onEntry read from the context.
 */
public abstract class DialogTraversable implements Traversable {
  private JPanel _panel;
  private boolean _created;

  /**
   * Makes the page's content; called once, as the page is first shown.
   */
  protected abstract Component createComponent();

  public Component getComponent() {
    if (_panel == null) {
      // The content is made as the panel becomes displayable, before super.addNotify, so the new
      // children become displayable with it.
      _panel = new JPanel(new BorderLayout()) {
        @Override
        public void addNotify() {
          createContent();
          super.addNotify();
        }
      };
    }
    return _panel;
  }

  private void createContent() {
    // addNotify runs again each time the panel is added anew; the flag keeps the content made only
    // once.
    if (!_created) {
      _created = true;
      _panel.add(createComponent(), BorderLayout.CENTER);
    }
  }

  public void onEntry(TraversableContext context) {
  }

  public void onExit(TraversableContext context) throws TraversalException {
  }

  public Object getExitTransition() {
    return null;
  }

  /**
   * @return the component that gets the focus when the page is shown
   */
  public Component getInitialFocusComponent() {
    // The focus goes to the outer panel, not to a field inside it.
    return getComponent();
  }
}
