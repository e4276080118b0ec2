/* Stand-in for STM32CubeIDE's product database: a CPU of an MCU. */
package com.st.stm32cube.ide.mcu.productdb.core;

public class Cpu {

  private final CpuCoreEnum cpuCore;

  public Cpu(CpuCoreEnum cpuCore) {
    this.cpuCore = cpuCore;
  }

  public CpuCoreEnum getCpuCore() {
    return cpuCore;
  }
}
