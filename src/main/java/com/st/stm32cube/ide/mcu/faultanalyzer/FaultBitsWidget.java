package com.st.stm32cube.ide.mcu.faultanalyzer;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Read-only check boxes for the bits of a fault status register, and the fault address where the
 * register has one.
 *
 */
abstract class FaultBitsWidget extends Composite {
  private static final String EMPTY_STRING = ""; //$NON-NLS-1$
  private static final int COLUMNS = 4;
  private final Button[] buttons;
  private Label address;

  /**
   * @param addressRegister
   *          name of the register that holds the fault address, or null when there is none.
   * @param bitNames
   *          names of the bits, in the order of setBit's index, separated by spaces.
   */
  FaultBitsWidget(Composite parent, int style, String addressRegister, String bitNames) {
    super(parent, style);
    setBackground(parent.getBackground());
    setBackgroundMode(SWT.INHERIT_FORCE);
    setLayout(new GridLayout(COLUMNS, true));
    String[] bits = bitNames.split(" "); //$NON-NLS-1$
    buttons = new Button[bits.length];
    for (int i = 0; i < bits.length; i++) {
      Button button = new Button(this, SWT.CHECK);
      button.setText(bits[i]);
      // read-only: undo the user's click
      button.addListener(SWT.Selection, e -> button.setSelection(!button.getSelection()));
      buttons[i] = button;
    }
    if (addressRegister != null) {
      Label lbl = new Label(this, SWT.NONE);
      lbl.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, COLUMNS - 1, 1)); // wraps to a row of its own
      lbl.setText(NLS.bind(Messages.FaultBitsWidget_Address, addressRegister));
      address = new Label(this, SWT.NONE);
      address.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    }
  }

  protected void setBit(int index, boolean value) {
    buttons[index].setSelection(value);
  }

  protected void setAddress(String value) {
    address.setText(value);
    address.requestLayout();
  }

  /**
   * Unchecks every bit and empties the address.
   */
  public void reset() {
    for (Button button : buttons) {
      button.setSelection(false);
    }
    if (address != null) {
      address.setText(EMPTY_STRING);
    }
  }
}
