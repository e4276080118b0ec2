package com.st.stm32cube.ide.mcu.faultanalyzer;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Names the fault that the target took and the PC it was taken at.
 *
 */
public class FaultStatusWidget extends Composite {
  private static final String EMPTY_STRING = ""; //$NON-NLS-1$
  // exception names of vectors 3 to 6
  private static final String[] FAULTS = "HardFault MemManage BusFault UsageFault".split(" "); //$NON-NLS-1$ //$NON-NLS-2$
  private final Label lblStatus;

  public FaultStatusWidget(Composite parent, int style, FaultAnalyzerView view) {
    super(parent, style);
    setLayout(new GridLayout(1, false));
    lblStatus = new Label(this, SWT.NONE);
    lblStatus.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
  }

  /**
   * Shows the fault taken.
   * 
   * @param vector
   *          active vector number (3 to 6), or 0 when no fault is active.
   * @param frame
   *          the stacked frame, or null when it could not be read.
   */
  public void setFault(int vector, StackFrame frame) {
    if (vector == 0) {
      lblStatus.setText(Messages.FaultStatusWidget_NoFault);
    } else if (frame == null) {
      lblStatus.setText(NLS.bind(Messages.FaultStatusWidget_Fault, FAULTS[vector - 3]));
    } else {
      lblStatus.setText(NLS.bind(Messages.FaultStatusWidget_FaultAtPC, FAULTS[vector - 3],
          "0x" + Long.toHexString(frame.PC))); //$NON-NLS-1$
    }
    lblStatus.requestLayout();
  }

  public void reset() {
    lblStatus.setText(EMPTY_STRING);
  }
}
