/* Stand-in for STM32CubeIDE's SWT resource manager: shared colours, disposed with the plug-in. */
package com.st.stm32cube.ide.common.ui.oss.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public final class SWTResourceManager {

  private static final Map<Integer, Color> colors = new HashMap<>();

  private SWTResourceManager() {
  }

  public static Color getColor(int systemColorId) {
    return colors.computeIfAbsent(systemColorId,
        id -> new Color(Display.getCurrent().getSystemColor(id).getRGB()));
  }

  public static void dispose(Bundle bundle) {
    colors.values().forEach(Color::dispose);
    colors.clear();
  }
}
