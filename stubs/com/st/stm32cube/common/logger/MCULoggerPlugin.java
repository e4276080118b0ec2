/* Stand-in for STM32CubeIDE's logger plug-in: it logs to standard error. */
package com.st.stm32cube.common.logger;

public final class MCULoggerPlugin {

  private MCULoggerPlugin() {
  }

  public static void logException(String pluginId, Exception e, String message) {
    System.err.println(pluginId + ": " + message + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
  }
}
