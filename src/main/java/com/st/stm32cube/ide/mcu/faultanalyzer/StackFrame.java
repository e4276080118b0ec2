package com.st.stm32cube.ide.mcu.faultanalyzer;

/**
 * The exception frame stacked by the CPU when the fault was taken, and the stack it was read from.
 *
 */
public class StackFrame {
  long sp;
  boolean pspUsed;
  long R0;
  long R1;
  long R2;
  long R3;
  long R12;
  long LR;
  long PC;
  long PSR;
}
