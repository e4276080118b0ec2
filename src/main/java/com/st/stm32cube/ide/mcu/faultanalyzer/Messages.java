/*
 * Loads the Fault Analyzer's localized texts into public static String fields through Eclipse NLS
 * when the class is first initialized.
 */
package com.st.stm32cube.ide.mcu.faultanalyzer;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the Fault Analyzer, from messages.properties.
 *
 */
public class Messages extends NLS {
  /**
   * Base name of messages.properties in this package.
   */
  private static final String BUNDLE_NAME = "com.st.stm32cube.ide.mcu.faultanalyzer.messages"; //$NON-NLS-1$
  /**
   * NLS fills each field from the key matching its exact name, so renaming a field needs the same
   * key renamed.
   */
  public static String FaultAnalyzerView_hard_fault_details;
  public static String FaultAnalyzerView_bus_fault_details;
  public static String FaultAnalyzerView_usage_fault_details;
  public static String FaultAnalyzerView_memory_managment_fault_details;
  public static String FaultAnalyzerView_register_content_during_fault_exception;
  public static String FaultAnalyzerView_NoDebugSession;
  public static String FaultAnalyzerView_DetectedUnsupportedCPU;
  public static String FaultAnalyzerView_FeatureOnlyAvailable;
  public static String FaultStatusWidget_NoFault;
  public static String FaultStatusWidget_Fault;
  /**
   * FaultStatusWidget binds the fault name and a hex PC such as 0x8000 into this text.
   */
  public static String FaultStatusWidget_FaultAtPC;
  /**
   * Bound with the address register name, BFAR or MMFAR.
   */
  public static String FaultBitsWidget_Address;
  static {
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
  }
}
