/*
 * Shows the MemManage fault bits as read-only check boxes, with the MMFAR address beside them.
 * Each setter passes its flag to the box at a fixed index.
 */
package com.st.stm32cube.ide.mcu.faultanalyzer;

import org.eclipse.swt.widgets.Composite;

/**
 * Bits of the MemManage fault status register (CFSR bits 0-7) and the fault address (MMFAR).
 *
 */
public class MemFaultWidget extends FaultBitsWidget {

  public MemFaultWidget(Composite parent, int style) {
    // Six names give indices 0 to 5, so IACCVIOL is 0 and MMARVALID is 5. The non-null MMFAR
    // creates the address label.
    super(parent, style, "MMFAR", "IACCVIOL DACCVIOL MUNSTKERR MSTKERR MLSPERR MMARVALID"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public void setBtnIACCVIOL(boolean value) {
    setBit(0, value);
  }

  public void setBtnDACCVIOL(boolean value) {
    setBit(1, value);
  }

  public void setBtnMUNSTKERR(boolean value) {
    setBit(2, value);
  }

  public void setBtnMSTKERR(boolean value) {
    setBit(3, value);
  }

  public void setBtnMLSPERR(boolean value) {
    setBit(4, value);
  }

  public void setBtnMMFARVALID(boolean value) {
    setBit(5, value);
  }

  /**
   * Writes the text as given to the MMFAR label and requests a relayout so that longer text fits.
   */
  public void setMEMFAR(String mmfar) {
    setAddress(mmfar);
  }
}
