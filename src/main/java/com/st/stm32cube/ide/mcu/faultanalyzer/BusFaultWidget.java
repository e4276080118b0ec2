/*
 * Shows the bus fault bits as read-only check boxes, using FaultBitsWidget, with the fault address
 * beside them. Each setter passes its flag to the check box at a fixed index, and setBFAR writes
 * the address text.
 */
package com.st.stm32cube.ide.mcu.faultanalyzer;

import org.eclipse.swt.widgets.Composite;

/**
 * Bits of the BusFault status register (CFSR bits 8-15) and the bus fault address (BFAR).
 *
 */
public class BusFaultWidget extends FaultBitsWidget {

  public BusFaultWidget(Composite parent, int style) {
    // The names are split on spaces, and their order fixes each setter's index: IBUSERR is 0 and
    // BFARVALID is 6. Passing BFAR creates the address label that setBFAR writes to.
    super(parent, style, "BFAR", "IBUSERR PRECISERR IMPRECISERR UNSTKERR STKERR LSPERR BFARVALID"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public void setBtnIBUSERR(boolean value) {
    setBit(0, value);
  }

  public void setBtnPRECISERR(boolean value) {
    setBit(1, value);
  }

  public void setBtnIMPRECISERR(boolean value) {
    setBit(2, value);
  }

  public void setBtnUNSTKERR(boolean value) {
    setBit(3, value);
  }

  public void setBtnSTKERR(boolean value) {
    setBit(4, value);
  }

  public void setBtnLSPERR(boolean value) {
    setBit(5, value);
  }

  public void setBtnBFARVALID(boolean value) {
    setBit(6, value);
  }

  public void setBFAR(String bfar) {
    setAddress(bfar);
  }
}
