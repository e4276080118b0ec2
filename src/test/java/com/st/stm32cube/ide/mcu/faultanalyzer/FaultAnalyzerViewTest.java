/*
 * Runs the view in a real SWT shell and drives it through DebugSession. Each test writes a board
 * file to a temporary folder, launches a session on it and suspends it, so the view gets the
 * events it would get in the example. The plug-in is started once for the class inside an Equinox
 * framework, while a new shell and view are made before each test and torn down after it. Results
 * are checked as one string flattened from the page on top of the view's StackLayout, so expected
 * strings follow the order of the widget tree.
 */
package com.st.stm32cube.ide.mcu.faultanalyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stm32cube.ide.mcu.debug.ui.views.DebugSession;

import example.FaultAnalyzerExample;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;

/**
 * The view in a window, fed by the stand-in debugger, as the example joins them.
 */
class FaultAnalyzerViewTest {
  /**
   * Every board but one starts with this launch type; the unsupported-page test shows that another
   * launch id makes the page name no core.
   */
  private static final String STM32 = "launch=com.st.stm32cube.ide.mcu.debug.launch.launchConfigurationType\n";
  private static final String M4 = STM32 + "core=Cortex_M4\n";
  // a HardFault (FORCED) from IACCVIOL, PRECISERR, BFARVALID, DIVBYZERO, on the process stack
  private static final String FAULT = M4 + "$lr=0xFFFFFFFD\n$PSP=0x20001FE0\n0xE000ED04=3\n"
      + "0xE000ED28=0x02008201 0x40000000\n0xE000ED34=0x20000000 0x40001234\n"
      + "0x20001FE0=1 2 3 4 5 6 0x800042A 0x21000000\n";
  /**
   * What a halted but empty analysis flattens to: no box is checked and the value labels are
   * empty, so only the fixed captions remain.
   */
  private static final String EMPTY = "Fault address (BFAR): Fault address (MMFAR): "
      + "Register content during fault exception R0 R1 R2 R3 R12 LR PC xPSR SP";
  private static final String UNSUPPORTED = "The Fault Analyzer is only available for these CPU cores: "
      + "Cortex_M0 Cortex_M0plus Cortex_M3 Cortex_M4 Cortex_M7";
  /**
   * Made directly rather than by OSGi, and shared by all tests because the plug-in starts only
   * once, in startPlugin, so Activator.getDefault is set while the view runs.
   */
  private static final Activator activator = new Activator();
  private static Framework framework;

  @TempDir
  Path dir;
  private Shell shell;
  private FaultAnalyzerView view;

  @BeforeAll
  static void startPlugin() throws Exception {
    framework = FaultAnalyzerExample.startPlugin(activator);
  }

  @AfterAll
  static void stopPlugin() throws Exception {
    FaultAnalyzerExample.stopPlugin(activator, framework);
  }

  @BeforeEach
  void openView() {
    shell = new Shell(Display.getDefault());
    shell.setLayout(new FillLayout());
    view = new FaultAnalyzerView();
    view.createPartControl(shell);
  }

  @AfterEach
  void closeView() {
    // Ends the session first so the view handles its exit events before its shell is disposed;
    // view.dispose then unregisters it from DebugSession.
    DebugSession.terminate();
    shell.dispose();
    view.dispose();
  }

  /**
   * launch ends any session already running, so a test may call halt more than once; suspend is
   * what makes the view analyse the board.
   */
  private String halt(String board) throws Exception {
    Files.writeString(dir.resolve("board"), board);
    DebugSession.launch(dir.resolve("board"));
    DebugSession.suspend();
    return shown();
  }

  private Control page() {
    // The view's first child is a composite with a StackLayout, and topControl is the page it
    // shows now, such as the no-session page or the analysis.
    return ((StackLayout) ((Composite) shell.getChildren()[0]).getLayout()).topControl;
  }

  /** The texts of the page on top: labels, checked boxes, and the groups that are enabled. */
  private String shown() {
    // Collapses the runs of spaces left by empty texts and nested composites.
    return texts(page()).replaceAll("\\s+", " ").trim();
  }

  private static String texts(Control control) {
    // Unchecked boxes and disabled groups give empty text, so the string lists only what is set: a
    // checked DIVBYZERO box adds its name, an unchecked one adds nothing.
    String text = control instanceof Label l ? l.getText()
        : control instanceof StyledText t ? t.getText()
        : control instanceof Button b && b.getSelection() ? b.getText()
        : control instanceof Group g && g.getEnabled() ? g.getText() : "";
    if (control instanceof Composite composite) {
      for (Control child : composite.getChildren()) {
        text += " " + texts(child);
      }
    }
    return text;
  }

  @Test
  void noDebugSession() {
    // Registering while no session is current makes the view show this page at once.
    assertEquals("No debug session is active.", shown());
  }

  @Test
  void unsupportedCoreIsNamedBesideTheSupportedOnes() throws Exception {
    assertEquals("Unsupported CPU core detected: Cortex_M33 " + UNSUPPORTED, halt(STM32 + "core=Cortex_M33"));
    StyledText cores = (StyledText) ((Composite) page()).getChildren()[1];
    assertNull(cores.getLineBullet(0));
    for (int line = 1; line <= 5; line++) {
      assertEquals("\u2713", cores.getLineBullet(line).text);
    }
  }

  @Test
  void unsupportedPageNamesNoCoreWithoutStm32LaunchOrMcu() throws Exception {
    assertEquals("Unsupported CPU core detected: " + UNSUPPORTED, halt("launch=gdb\ncore=Cortex_M4"));
    assertEquals("Unsupported CPU core detected: " + UNSUPPORTED, halt(STM32));
  }

  @Test
  void faultAnalysis() throws Exception {
    // CFSR 0x02008201 has bits 0, 9, 15 and 25 set, HFSR 0x40000000 bit 30, and the active vector
    // is 3, so FAULTS[0] is named; the eight words at PSP 0x20001FE0 become R0 to xPSR.
    assertEquals("HardFault is active, taken at PC 0x800042a. Hard fault details FORCED "
        + "Bus fault details PRECISERR BFARVALID Fault address (BFAR): 0x40001234 Usage fault details DIVBYZERO "
        + "Memory management fault details IACCVIOL Fault address (MMFAR): 0x20000000 "
        + "Register content during fault exception R0 0x1 R1 0x2 R2 0x3 R3 0x4 R12 0x5 LR 0x6 PC 0x800042a "
        + "xPSR 0x21000000 SP 0x20001fe0 (PSP)", halt(FAULT));
  }

  @Test
  void haltedOutsideAFaultHandler() throws Exception {
    // Vector 15 is outside 3 to 6, so the view reports no fault and leaves every detail empty.
    assertEquals("No fault is active. " + EMPTY, halt(FAULT.replace("0xE000ED04=3", "0xE000ED04=0x0F")));
  }

  @Test
  void unreadableFaultRegistersShowNothing() throws Exception {
    // With nothing stored at 0xE000ED28, readMemory gives null there and even the status line
    // stays empty.
    assertEquals(EMPTY, halt(FAULT.replace("0xE000ED28=", "0xE000ED30=")));
  }

  @Test
  void runningTargetShowsTheEmptyAnalysis() throws Exception {
    halt(FAULT);
    // Relaunching without suspending leaves the target running, which must empty the analysis.
    DebugSession.launch(dir.resolve("board"));
    assertEquals(EMPTY, shown());
  }

  @Test
  void resumeClearsTheAnalysis() throws Exception {
    halt(FAULT);
    DebugSession.resume();
    assertEquals(EMPTY, shown());
  }

  @Test
  void sessionEndShowsNoDebugSession() throws Exception {
    halt(FAULT);
    DebugSession.terminate();
    assertEquals("No debug session is active.", shown());
  }

  @Test
  void frameIsReadFromTheStackThatExcReturnNames() throws Exception {
    // EXC_RETURN 0xFFFFFFF9 selects the main stack, so the frame must come from $sp and be tagged
    // MSP even though $PSP reads 0; the second halt shows PSP is found under the lower-case name
    // too.
    String main = FAULT.replace("$lr=0xFFFFFFFD\n$PSP", "$lr=0xFFFFFFF9\n$PSP=0\n$sp");
    assertTrue(halt(main).endsWith("PC 0x800042a xPSR 0x21000000 SP 0x20001fe0 (MSP)"));
    assertTrue(halt(FAULT.replace("$PSP", "$psp")).endsWith("SP 0x20001fe0 (PSP)"));
  }

  @Test
  void eachGroupIsEnabledByItsOwnBitsOnly() throws Exception {
    // Only DACCVIOL is set in CFSR, so the bus and usage group titles drop out, while the BFAR
    // word still shows.
    String board = FAULT.replace("0x02008201 0x40000000", "0x00000002 0x80000002");
    assertTrue(halt(board).startsWith("HardFault is active, taken at PC 0x800042a. VECTBL DEBUGEVT "
        + "Fault address (BFAR): 0x40001234 Memory management fault details DACCVIOL Fault address"));
  }

  @Test
  void registersMayBeDecimal() throws Exception {
    // 4294967293 is 0xFFFFFFFD and 536879072 is 0x20001FE0; the trailing newline keeps the second
    // replace on the $PSP value and off the memory key.
    String board = FAULT.replace("0xFFFFFFFD", "4294967293").replace("0x20001FE0\n", "536879072\n");
    assertTrue(halt(board).endsWith("SP 0x20001fe0 (PSP)"));
  }
}
