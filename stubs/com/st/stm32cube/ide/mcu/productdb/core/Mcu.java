/* Stand-in for STM32CubeIDE's product database: an MCU. */
package com.st.stm32cube.ide.mcu.productdb.core;

import java.util.List;

public class Mcu {

  private final List<Cpu> cpus;

  public Mcu(List<Cpu> cpus) {
    this.cpus = cpus;
  }

  public List<Cpu> getCpus() {
    return cpus;
  }
}
