/*
 * Shows the six UsageFault bits as read-only check boxes; each setter checks the box at the index
 * of its name in the constructor's list.
 */
package com.st.stm32cube.ide.mcu.faultanalyzer;

import org.eclipse.swt.widgets.Composite;

/**
 * Bits of the UsageFault status register (CFSR bits 16-31).
 *
 */
public class UsageFaultWidget extends FaultBitsWidget {

  public UsageFaultWidget(Composite parent, int style) {
    // A null address register means no address label is made, so setAddress must not be called on
    // this widget.
    super(parent, style, null, "UNDEFINSTR INVSTATE INVPC NOCP UNALIGNED DIVBYZERO"); //$NON-NLS-1$
  }

  public void setBtnUNDEFINSTR(boolean value) {
    setBit(0, value);
  }

  public void setBtnINVSTATE(boolean value) {
    setBit(1, value);
  }

  public void setBtnINVPC(boolean value) {
    setBit(2, value);
  }

  public void setBtnNOCP(boolean value) {
    setBit(3, value);
  }

  public void setBtnUNALIGNED(boolean value) {
    setBit(4, value);
  }

  public void setBtnDIVBYZERO(boolean value) {
    setBit(5, value);
  }
}
