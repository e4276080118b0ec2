/*
 * Shows the three HardFault status bits as read-only check boxes, with no address field.
 */
package com.st.stm32cube.ide.mcu.faultanalyzer;

import org.eclipse.swt.widgets.Composite;

/**
 * Bits of the HardFault status register (HFSR).
 *
 */
public class HardFaultWidget extends FaultBitsWidget {

  public HardFaultWidget(Composite parent, int style) {
    // A null address register builds no address label. The three names give indices 0 to 2, in the
    // setters' order.
    super(parent, style, null, "FORCED VECTBL DEBUGEVT"); //$NON-NLS-1$
  }

  public void setBtnFORCED(boolean value) {
    setBit(0, value);
  }

  public void setBtnVECTBL(boolean value) {
    setBit(1, value);
  }

  public void setBtnDEBUGEV(boolean value) {
    setBit(2, value);
  }
}
