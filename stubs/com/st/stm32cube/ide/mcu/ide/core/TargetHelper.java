/* Stand-in for STM32CubeIDE's target helper: the MCU is the project's adapter (see DebugSession). */
package com.st.stm32cube.ide.mcu.ide.core;

import com.st.stm32cube.ide.mcu.productdb.core.Mcu;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public final class TargetHelper {

  private TargetHelper() {
  }

  public static Mcu getMcu(IProject project) throws CoreException {
    Mcu mcu = project.getAdapter(Mcu.class);
    if (mcu == null) {
      throw new CoreException(Status.error("No MCU set in project " + project.getName())); //$NON-NLS-1$
    }
    return mcu;
  }
}
