package com.st.stm32cube.ide.mcu.faultanalyzer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The registers stacked when the fault was taken, and the stack pointer they were read from.
 *
 */
public class StackedRegsWidget2 extends Composite {
  private static final String EMPTY_STRING = ""; //$NON-NLS-1$
  private static final String[] NAMES = "R0 R1 R2 R3 R12 LR PC xPSR SP".split(" "); //$NON-NLS-1$ //$NON-NLS-2$
  private final Label[] values = new Label[NAMES.length];

  public StackedRegsWidget2(Composite parent, int style, FaultAnalyzerView view) {
    super(parent, style);
    setBackground(parent.getBackground());
    setBackgroundMode(SWT.INHERIT_FORCE);
    setLayout(new GridLayout(2, false));
    for (int i = 0; i < NAMES.length; i++) {
      new Label(this, SWT.NONE).setText(NAMES[i]);
      values[i] = new Label(this, SWT.NONE);
      values[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    }
  }

  /**
   * Shows the stacked registers.
   * 
   * @param frame
   *          the stacked frame, or null to show nothing.
   */
  public void setStackedRegs(StackFrame frame) {
    if (frame == null) {
      reset();
      return;
    }
    long[] regs = { frame.R0, frame.R1, frame.R2, frame.R3, frame.R12, frame.LR, frame.PC, frame.PSR };
    for (int i = 0; i < regs.length; i++) {
      values[i].setText("0x" + Long.toHexString(regs[i])); //$NON-NLS-1$
    }
    values[regs.length].setText("0x" + Long.toHexString(frame.sp) + (frame.pspUsed ? " (PSP)" : " (MSP)")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    for (Label value : values) {
      value.requestLayout();
    }
  }

  public void reset() {
    for (Label value : values) {
      value.setText(EMPTY_STRING);
    }
  }
}
