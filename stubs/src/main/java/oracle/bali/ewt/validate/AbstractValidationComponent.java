// Stand-in for the host IDE's UI toolkit: validates a component with the validators added to it and keeps the messages.
package oracle.bali.ewt.validate;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractValidationComponent
{
  private final Component _component;
  private final ValidationMessageModel _model = new ValidationMessageModel();
  private final List<Object[]> _validators = new ArrayList<Object[]>();
  private ValidationPainter _painter = NullValidationPainter.getValidationPainter();

  public AbstractValidationComponent(Component component)
  {
    _component = component;
  }

  /** The data the validators check. */
  public abstract Object getData();

  public Component getComponent()
  {
    return _component;
  }

  public void setValidationPainter(ValidationPainter painter)
  {
    _painter = painter;
  }

  public ValidationMessageModel getValidationMessageModel()
  {
    return _model;
  }

  public void addValidator(Component component, Validator validator)
  {
    _validators.add(new Object[] { component, validator });
  }

  public void addValidationMessageModelListener(ValidationMessageModelListener l)
  {
    _model.addListener(l);
  }

  /** Runs every validator and puts their messages in the model. */
  public void validateComponent()
  {
    _model.clear();
    for (Object[] v : _validators)
      _model.addValidationMessages(((Validator) v[1]).validate((Component) v[0], getData()));
    _painter.paint(_component, _model);
  }
}
