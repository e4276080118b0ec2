/*
 * Holds one snapshot of a Cortex-M fault state: whether the read worked, whether the target is in
 * a fault handler, the active vector, the fault registers as longs, and the stacked frame. Setters
 * store values without checks. Fields stay false, zero or null until they are set.
 */
package com.st.stm32cube.ide.mcu.faultanalyzer;

/**
 * Fault registers and stacked frame of a Cortex-M target, as read when it halted.
 *
 */
public class CortexMStatus {
  /**
   * False until setUpdateOK(true) is called, so a new status reads as a failed update.
   */
  private boolean updateOK;
  private boolean inFaultHandler;
  private long activeVector;
  private long icsr;
  private long hfsr;
  private long cfsr;
  /**
   * BFAR and MMFAR are kept as numbers, but the widgets' setBFAR and setMEMFAR take strings, so
   * the caller must format them.
   */
  private long bfar;
  private long mmfar;
  private StackFrame stackFrame;

  public boolean updateOK() {
    return updateOK;
  }

  public void setUpdateOK(boolean updateOK) {
    this.updateOK = updateOK;
  }

  public boolean inFaultHandler() {
    return inFaultHandler;
  }

  public void setInFaultHandler(boolean inFaultHandler) {
    this.inFaultHandler = inFaultHandler;
  }

  public long getActiveVector() {
    return activeVector;
  }

  public void setActiveVector(long activeVector) {
    this.activeVector = activeVector;
  }

  public void setICSR(long icsr) {
    this.icsr = icsr;
  }

  public long getHFSR() {
    return hfsr;
  }

  public void setHFSR(long hfsr) {
    this.hfsr = hfsr;
  }

  public long getCFSR() {
    return cfsr;
  }

  public void setCFSR(long cfsr) {
    this.cfsr = cfsr;
  }

  public long getBFAR() {
    return bfar;
  }

  public void setBFAR(long bfar) {
    this.bfar = bfar;
  }

  public long getMMFAR() {
    return mmfar;
  }

  public void setMMFAR(long mmfar) {
    this.mmfar = mmfar;
  }

  /**
   * Returns the stored StackFrame itself, not a copy. Changes to its package-private fields
   * therefore show through here. Returns null before setStackFrame is called.
   */
  public StackFrame getStackFrame() {
    return stackFrame;
  }

  public void setStackFrame(StackFrame stackFrame) {
    this.stackFrame = stackFrame;
  }
}
