// Stand-in for the host IDE framework: a wizard run from a state machine. Its dialog shows the current
// step's page with Back, Next, Finish and Cancel; pages are made from their classes as they are reached.
package oracle.ide.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Window;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.CommitListener;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;

public class FSMWizard
{
  private final FSM _fsm;
  private final Namespace _data;
  private final List<CommitListener> _commitListeners = new ArrayList<CommitListener>();
  private final Map<String, Traversable> _pages = new HashMap<String, Traversable>();
  private final Deque<String> _history = new ArrayDeque<String>();
  private String _title = "";
  private boolean _showStepNumber;
  private Image _image;
  private Dimension _size;

  private WizardDialog _dialog;
  private final CardLayout _cards = new CardLayout();
  private final JPanel _pagePanel = new JPanel(_cards);
  private final JLabel _header = new JLabel();
  private final JPanel _messages = new JPanel(new BorderLayout());
  private final JLabel _imageLabel = new JLabel();
  private final JButton _back = new JButton("< Back");
  private final JButton _next = new JButton("Next >");
  private final JButton _finish = new JButton("Finish");
  private String _state;

  public FSMWizard(FSM fsm, Namespace data)
  {
    _fsm = fsm;
    _data = data;
  }

  public void setWizardTitle(String title)
  {
    _title = title;
  }

  public void setShowStepNumber(boolean show)
  {
    _showStepNumber = show;
  }

  public void updateImage(Image image)
  {
    _image = image;
  }

  public void setLogoImage(Image image)
  {
    if (_image == null)
      _image = image;
  }

  /**
   * The roadmap setting is ignored in this stub, so the dialog never lists the steps beside the
   * page, unlike the host's wizard, which shows that list when the roadmap is visible.
   */
  public void setRoadmapVisible(boolean visible)
  {
  }

  /**
   * Ignored in this stub: no welcome page is put before the start state's page, unlike the host's
   * wizard, which adds one when asked.
   */
  public void setWelcomePageAdded(boolean added)
  {
  }

  /**
   * Ignored in this stub: no finish page follows the final state's page, unlike the host's wizard,
   * which adds one when asked.
   */
  public void setFinishPageAdded(boolean added)
  {
  }

  public void setMustFinish(boolean mustFinish)
  {
  }

  /** 1 asks for a larger dialog than the default. */
  public void setDefaultWizardSize(int size)
  {
    if (size == 1)
      _size = new Dimension(800, 600);
  }

  public void setUseBigSize(boolean big)
  {
    if (big)
      _size = new Dimension(800, 600);
  }

  public void setSize(int width, int height)
  {
    _size = new Dimension(width, height);
  }

  public Dimension getPreferredSize()
  {
    return _size != null ? _size : new Dimension(640, 480);
  }

  /** Shows the page's validation messages under the page; null takes them away. */
  public void setValidationMessagePane(java.awt.Component pane)
  {
    _messages.removeAll();
    if (pane != null)
      _messages.add(pane, BorderLayout.CENTER);
    _messages.revalidate();
    _messages.repaint();
  }

  public void addCommitListener(CommitListener listener)
  {
    _commitListeners.add(listener);
  }

  public WizardDialog getDialog(Window owner)
  {
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton cancel = new JButton("Cancel");
    buttons.add(_back);
    buttons.add(_next);
    buttons.add(_finish);
    buttons.add(cancel);
    _header.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(_header, BorderLayout.NORTH);
    JPanel center = new JPanel(new BorderLayout());
    center.add(_pagePanel, BorderLayout.CENTER);
    center.add(_messages, BorderLayout.SOUTH);
    panel.add(center, BorderLayout.CENTER);
    panel.add(buttons, BorderLayout.SOUTH);
    if (_image != null)
    {
      _imageLabel.setIcon(new ImageIcon(_image));
      panel.add(_imageLabel, BorderLayout.WEST);
    }
    panel.setPreferredSize(getPreferredSize());
    _dialog = new WizardDialog(owner, panel, _title);
    _back.addActionListener(e -> back());
    _next.addActionListener(e -> next());
    _finish.addActionListener(e -> finish());
    cancel.addActionListener(e -> cancel());
    _history.clear();
    enter(_fsm.getStartState(), TraversableContext.FORWARD_TRAVERSAL);
    return _dialog;
  }

  private TraversableContext context(int direction)
  {
    TraversableContext tc = new TraversableContext(_data, direction);
    tc.setWizardCallbacks(new WizardCallbacks()
    {
      public void wizardEnableButtons(Boolean back, Boolean next, Boolean finish)
      {
        if (back != null)
          _back.setEnabled(back);
        if (next != null)
          _next.setEnabled(next);
        if (finish != null)
          _finish.setEnabled(finish);
      }

      public void wizardSetInitialFocus(Component component)
      {
        if (component != null)
          component.requestFocusInWindow();
      }

      public void nextPage()
      {
        javax.swing.SwingUtilities.invokeLater(() -> next());
      }

      public void addCommitListener(CommitListener listener)
      {
        FSMWizard.this.addCommitListener(listener);
      }
    });
    return tc;
  }

  private Traversable page(String state)
  {
    Traversable page = _pages.get(state);
    if (page == null)
    {
      try
      {
        page = (Traversable) _fsm.getStep(state).newPage();
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalStateException("Cannot make the page of step " + state, e);
      }
      _pages.put(state, page);
      _pagePanel.add(page.getComponent(), state);
    }
    return page;
  }

  private void enter(String state, int direction)
  {
    _state = state;
    Step step = _fsm.getStep(state);
    _header.setText((_showStepNumber ? "Step " + (_history.size() + 1) + ": " : "") + step.getTitle());
    _back.setEnabled(!_history.isEmpty());
    _next.setEnabled(!_fsm.isFinalState(state));
    _finish.setEnabled(_fsm.isFinalState(state));
    Traversable page = page(state);
    _cards.show(_pagePanel, state);
    page.onEntry(context(direction));
  }

  private boolean leave(int direction)
  {
    try
    {
      page(_state).onExit(context(direction));
      return true;
    }
    catch (TraversalException e)
    {
      if (e.getMessage() != null)
        e.showMessageDialog(_dialog);
      return false;
    }
  }

  private void next()
  {
    if (!leave(TraversableContext.FORWARD_TRAVERSAL))
      return;
    String next = _fsm.nextState(_state, page(_state).getExitTransition());
    if (next != null)
    {
      _history.push(_state);
      enter(next, TraversableContext.FORWARD_TRAVERSAL);
    }
  }

  private void back()
  {
    if (_history.isEmpty() || !leave(TraversableContext.BACKWARD_TRAVERSAL))
      return;
    enter(_history.pop(), TraversableContext.BACKWARD_TRAVERSAL);
  }

  private void finish()
  {
    if (!leave(TraversableContext.FORWARD_TRAVERSAL))
      return;
    ApplyEvent event = new ApplyEvent(this);
    try
    {
      for (CommitListener l : _commitListeners)
        l.checkCommit(event);
      for (CommitListener l : _commitListeners)
        l.commit(event);
    }
    catch (TraversalException e)
    {
      JOptionPane.showMessageDialog(_dialog, e.getMessage(), e.getTitle(), JOptionPane.ERROR_MESSAGE);
      for (CommitListener l : _commitListeners)
        l.rollback(event);
      return;
    }
    _dialog.closeDialog(true);
  }

  private void cancel()
  {
    ApplyEvent event = new ApplyEvent(this);
    for (CommitListener l : _commitListeners)
      l.cancel(event);
    _dialog.closeDialog(false);
  }
}
