/*
 * The example: plays STM32CubeIDE's part and no more. It starts the Fault Analyzer plug-in as OSGi would,
 * opens its view in a window and hands it the stand-in debugger's events, from debugger-console commands
 * read on standard input, one a line: launch FILE, suspend, resume, terminate.
 */
package example;

import com.st.stm32cube.ide.mcu.debug.ui.views.DebugSession;
import com.st.stm32cube.ide.mcu.faultanalyzer.Activator;
import com.st.stm32cube.ide.mcu.faultanalyzer.FaultAnalyzerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.osgi.launch.EquinoxFactory;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public final class FaultAnalyzerExample {

  private FaultAnalyzerExample() {
  }

  /** Starts the plug-in as OSGi would: its Activator with the context of an Equinox framework. */
  public static Framework startPlugin(Activator activator) throws Exception {
    String storage = Files.createTempDirectory("faultanalyzer-osgi").toString(); //$NON-NLS-1$
    Framework framework = new EquinoxFactory().newFramework(Map.of(Constants.FRAMEWORK_STORAGE, storage));
    framework.start();
    // This is the system bundle's context, whereas OSGi hands a real plug-in the context of its
    // own bundle.
    activator.start(framework.getBundleContext());
    return framework;
  }

  public static void stopPlugin(Activator activator, Framework framework) throws Exception {
    activator.stop(framework.getBundleContext());
    framework.stop();
    framework.waitForStop(0);
  }

  public static void main(String[] args) throws Exception {
    Activator activator = new Activator();
    Framework framework = startPlugin(activator);
    Display display = new Display();
    Shell shell = new Shell(display);
    shell.setText("Fault Analyzer"); //$NON-NLS-1$
    shell.setLayout(new FillLayout());
    FaultAnalyzerView view = new FaultAnalyzerView();
    view.createPartControl(shell);
    shell.setSize(640, 900);
    shell.open();

    Thread console = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
        for (String line; (line = in.readLine()) != null;) {
          String command = line.trim();
          display.syncExec(() -> run(command));
        }
        display.asyncExec(shell::dispose);
      } catch (IOException | SWTException e) {
        // the window was closed: no more commands
      }
    });
    console.setDaemon(true);
    console.start();
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    view.dispose();
    stopPlugin(activator, framework);
    display.dispose();
  }

  private static void run(String command) {
    String file = command.startsWith("launch ") ? command.substring(7).trim() : null; //$NON-NLS-1$
    try {
      if (file != null) {
        DebugSession.launch(Path.of(file));
      } else if (command.equals("suspend")) { //$NON-NLS-1$
        DebugSession.suspend();
      } else if (command.equals("resume")) { //$NON-NLS-1$
        DebugSession.resume();
      } else if (command.equals("terminate")) { //$NON-NLS-1$
        DebugSession.terminate();
      } else if (!command.isEmpty()) {
        System.err.println("Unknown command: " + command); //$NON-NLS-1$
      }
    } catch (IOException | IllegalArgumentException e) {
      System.err.println("Cannot read board FILE " + file + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }
}
