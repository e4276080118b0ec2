/*
 * Stand-in for GDB and the board behind STM32CubeIDE's debugger. The board is a properties FILE:
 * core= the project's MCU core (none: no MCU set), launch= the launch configuration type id,
 * $name= a register (hex "0x..." or decimal), 0xADDRESS= 32-bit words stored little-endian from there.
 */
package com.st.stm32cube.ide.mcu.debug.ui.views;

import com.st.stm32cube.ide.mcu.productdb.core.Cpu;
import com.st.stm32cube.ide.mcu.productdb.core.CpuCoreEnum;
import com.st.stm32cube.ide.mcu.productdb.core.Mcu;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.model.MemoryByte;

public final class DebugSession {

  private static final List<AbstractCubeIdeDebugView> views = new ArrayList<>();
  static DebugSession current;

  private final Properties board = new Properties();
  private final Map<Long, Byte> memory = new HashMap<>();
  private final ILaunchConfiguration launchConfiguration;
  private final IProject project;
  boolean suspended;

  private DebugSession(Path file) throws IOException {
    try (Reader reader = Files.newBufferedReader(file)) {
      board.load(reader);
    }
    for (String key : board.stringPropertyNames()) {
      if (key.startsWith("0x")) { //$NON-NLS-1$
        long address = Long.decode(key);
        for (String word : board.getProperty(key).trim().split("\\s+")) { //$NON-NLS-1$
          long value = Long.decode(word);
          for (int i = 0; i < 4; i++) {
            memory.put(address++, (byte) (value >> 8 * i));
          }
        }
      }
    }
    String core = board.getProperty("core"); //$NON-NLS-1$
    Mcu mcu = core == null ? null : new Mcu(List.of(new Cpu(CpuCoreEnum.valueOf(core))));
    // getAdapter answers the MCU whatever class is asked for, unlike a real IProject, which
    // answers by the requested type.
    project = proxy(IProject.class, "getName", file.toString(), "getAdapter", mcu); //$NON-NLS-1$ //$NON-NLS-2$
    String launch = board.getProperty("launch"); //$NON-NLS-1$
    launchConfiguration = launch == null ? null : proxy(ILaunchConfiguration.class, "getType", //$NON-NLS-1$
        proxy(ILaunchConfigurationType.class, "getIdentifier", launch)); //$NON-NLS-1$
  }

  /** An object of a large interface that answers the named getters, and null to the rest. */
  private static <T> T proxy(Class<T> type, Object... namesAndValues) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
      for (int i = 0; i < namesAndValues.length; i += 2) {
        if (method.getName().equals(namesAndValues[i])) {
          return namesAndValues[i + 1];
        }
      }
      // Object methods get null too, so hashCode or equals on these proxies throws
      // NullPointerException, unlike real objects.
      return null;
    }));
  }

  static void register(AbstractCubeIdeDebugView view) {
    views.add(view);
    if (current == null) {
      view.handleUnsupportedContext();
    } else {
      view.handleDebugContext();
    }
  }

  static void unregister(AbstractCubeIdeDebugView view) {
    views.remove(view);
  }

  /**
   * Starts a session on a board FILE, the target running; a session already there ends first.
   *
   * @throws IllegalArgumentException
   *           when the FILE names an unknown core or holds a word that is not a number.
   */
  public static void launch(Path file) throws IOException {
    DebugSession session = new DebugSession(file);
    terminate();
    current = session;
    views.forEach(AbstractCubeIdeDebugView::handleDebugContext);
  }

  public static void suspend() {
    if (current != null) {
      current.suspended = true;
      views.forEach(AbstractCubeIdeDebugView::handleDebugContext);
    }
  }

  public static void resume() {
    if (current != null) {
      current.suspended = false;
      views.forEach(AbstractCubeIdeDebugView::handleResume);
    }
  }

  public static void terminate() {
    if (current != null) {
      current = null;
      for (AbstractCubeIdeDebugView view : views) {
        view.handleExited();
        view.handleUnsupportedContext();
      }
    }
  }

  MemoryByte[] readMemory(String address, int length) {
    long start = Long.decode(address);
    MemoryByte[] bytes = new MemoryByte[length];
    for (int i = 0; i < length; i++) {
      Byte value = memory.get(start + i);
      if (value == null) {
        return null; // as GDB's "Cannot access memory"
      }
      bytes[i] = new MemoryByte(value);
    }
    return bytes;
  }

  String evaluateExpression(String expression) {
    return board.getProperty(expression, expression.startsWith("$") ? "void" : null); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public ILaunchConfiguration getActiveLaunchConfiguration() {
    return launchConfiguration;
  }

  public IProject getProject() {
    return project;
  }
}
