/* Stand-in for the debug view base of STM32CubeIDE: it joins the view to the stand-in debugger. */
package com.st.stm32cube.ide.mcu.debug.ui.views;

import org.eclipse.debug.core.model.MemoryByte;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public abstract class AbstractCubeIdeDebugView extends ViewPart {

  @Override
  public void createPartControl(Composite parent) {
    DebugSession.register(this);
  }

  @Override
  public void dispose() {
    DebugSession.unregister(this);
    super.dispose();
  }

  public abstract void handleDebugContext();

  public abstract void handleResume();

  public abstract void handleExited();

  public abstract void handleUnsupportedContext();

  protected MemoryByte[] readMemory(String address, int length) {
    return DebugSession.current == null ? null : DebugSession.current.readMemory(address, length);
  }

  protected String evaluateExpression(String expression) {
    return DebugSession.current == null ? null : DebugSession.current.evaluateExpression(expression);
  }

  protected boolean targetSuspended() {
    return DebugSession.current != null && DebugSession.current.suspended;
  }

  protected DebugSession getContextManager() {
    return DebugSession.current;
  }
}
