/* Stand-in for STM32CubeIDE's product database: the CPU cores. */
package com.st.stm32cube.ide.mcu.productdb.core;

public enum CpuCoreEnum {
  Cortex_M0, Cortex_M0plus, Cortex_M3, Cortex_M4, Cortex_M7, Cortex_M33
}
