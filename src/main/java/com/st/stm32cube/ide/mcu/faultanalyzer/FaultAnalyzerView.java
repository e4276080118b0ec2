/*
 * Shows Cortex-M fault details for a debugged target in a view whose stack layout switches between
 * three pages: a no-session message, an unsupported-core message that lists the accepted cores,
 * and a scrolled page of fault widgets. handleDebugContext looks up the core of the first CPU of
 * the project's MCU. For a supported core with the target suspended, it runs updateData and then
 * refreshGUI. updateData reads status words and an eight-word stacked frame from target memory
 * through the debugger into the shared targetStatus. refreshGUI then decodes their bits into the
 * widgets and enables each group that has a set bit, while resetGUI clears everything before each
 * new context or resume.
 */
package com.st.stm32cube.ide.mcu.faultanalyzer;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.ide.common.ui.oss.resources.SWTResourceManager;
import com.st.stm32cube.ide.mcu.debug.ui.views.AbstractCubeIdeDebugView;
import com.st.stm32cube.ide.mcu.ide.core.TargetHelper;
import com.st.stm32cube.ide.mcu.productdb.core.Cpu;
import com.st.stm32cube.ide.mcu.productdb.core.CpuCoreEnum;
import com.st.stm32cube.ide.mcu.productdb.core.Mcu;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.model.MemoryByte;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Extension of ViewPart providing fault data available on various registers when CPU is halted.
 *
 */
public class FaultAnalyzerView extends AbstractCubeIdeDebugView {
  
  private static final String EMPTY_STRING = "";
  /**
   * Core found by the last handleDebugContext call, or null when the launch is not embedded, there
   * is no project, or the MCU lookup fails. updateData, refreshGUI and the unsupported-page label
   * all read it.
   */
  private CpuCoreEnum cpuCore;

  // Various widgets (state and controls) of this dialog
  private FaultStatusWidget faultStatusWidget;
  private HardFaultWidget hardFaultWidget;
  private BusFaultWidget busFaultWidget;
  private UsageFaultWidget usageFaultWidget;
  private MemFaultWidget memFaultWidget;
  private StackedRegsWidget2 stackedRegsWidget;
    
  /**
   * These groups are disabled by resetGUI and enabled again by refreshGUICortexM only when a bit
   * of their own category is set.
   */
  private Group hardFaultGrp;
  private Group busFaultGrp;
  private Group usageFaultGrp;
  private Group memFaultGrp;
  private Composite baseComposite;
  private Composite baseCompositeUnsupported;
  private Composite baseCompositeNoDebugSession;
  private ScrolledComposite scrolledCompositeSupported;
  private Label lblUnsupportedCpu;
  private StackLayout stackLayout;
  

  /**
   * Shared state between updateDataCortexM, which writes it, and refreshGUICortexM, which only
   * reads it, so updateData must run before refreshGUI for the display to match the target.
   */
  CortexMStatus targetStatus = new CortexMStatus();

  @Override
  public void createPartControl(Composite parent) {
    parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
    
    // One GridLayout instance is reused as the layout of all three page composites.
    GridLayout gl_baseComposite = new GridLayout(1, false);
    stackLayout = new StackLayout();
    baseComposite = new Composite(parent, SWT.NONE);
    baseComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // StackLayout paints only topControl, so every method that changes the page calls
    // baseComposite.layout() afterwards to make the switch visible.
    baseComposite.setLayout(stackLayout);

    // view displayed when no debug session is active
    baseCompositeNoDebugSession = new Composite(baseComposite, SWT.NONE);
    baseCompositeNoDebugSession.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
    baseCompositeNoDebugSession.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    baseCompositeNoDebugSession.setLayout(gl_baseComposite);
    
    // view for not supported CPU
    baseCompositeUnsupported = new Composite(baseComposite, SWT.NONE);
    baseCompositeUnsupported.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
    baseCompositeUnsupported.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    baseCompositeUnsupported.setLayout(gl_baseComposite);


    // view for supported CPUs 
    scrolledCompositeSupported = new ScrolledComposite(baseComposite, SWT.V_SCROLL);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolledCompositeSupported);
    scrolledCompositeSupported.setExpandHorizontal(true);
    scrolledCompositeSupported.setExpandVertical(true);
    Composite baseCompositeSupported = new Composite(scrolledCompositeSupported, SWT.NONE);
    baseCompositeSupported.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
    baseCompositeSupported.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    baseCompositeSupported.setLayout(gl_baseComposite);

    // create content of each composite
    createNoDebugSessionPart(baseCompositeNoDebugSession);
    createUnsupportedCpuPart(baseCompositeUnsupported);
    createSupportedCpuPart(baseCompositeSupported);

    // grouping and scrollbars
    scrolledCompositeSupported.setContent(baseCompositeSupported);
    // The minimum size is computed once, after all widgets exist; when the view is shorter than
    // that, the vertical scroll bar appears instead of the widgets being squeezed.
    scrolledCompositeSupported.setMinSize(baseCompositeSupported.computeSize(SWT.DEFAULT, SWT.DEFAULT));

    // Until a debug context arrives, the view shows the no-session message.
    stackLayout.topControl = baseCompositeNoDebugSession;

    // All widgets and stackLayout, which the handle methods dereference, are created before this
    // superclass call.
    super.createPartControl(parent);
  }
  
  /**
   * create content for supported CPUs
   * @param parent
   */
  private void createSupportedCpuPart(Composite parent) {
    faultStatusWidget = new FaultStatusWidget(parent, SWT.NONE, this);
    faultStatusWidget.setLayoutData(
        new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    faultStatusWidget.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
    
    hardFaultGrp = new Group(parent, SWT.NONE);
    hardFaultGrp.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
    hardFaultGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
    hardFaultGrp.setLayout(new GridLayout(1, false));
    hardFaultGrp.setText(Messages.FaultAnalyzerView_hard_fault_details);
    hardFaultWidget = new HardFaultWidget(hardFaultGrp, SWT.NONE);
    // Only the hard fault group starts disabled here; the other three groups stay enabled until
    // the first resetGUI call.
    hardFaultGrp.setEnabled(false);
    
    busFaultGrp = new Group(parent, SWT.NONE);
    busFaultGrp.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
    busFaultGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
    busFaultGrp.setLayout(new GridLayout(1, false));
    busFaultGrp.setText(Messages.FaultAnalyzerView_bus_fault_details);
    busFaultWidget = new BusFaultWidget(busFaultGrp, SWT.NONE);
    
    usageFaultGrp = new Group(parent, SWT.NONE);
    usageFaultGrp.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
    usageFaultGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
    usageFaultGrp.setLayout(new GridLayout(1, false));
    usageFaultGrp.setText(Messages.FaultAnalyzerView_usage_fault_details);
    usageFaultWidget = new UsageFaultWidget(usageFaultGrp, SWT.NONE);
    
    memFaultGrp = new Group(parent, SWT.NONE);
    memFaultGrp.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
    memFaultGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
    memFaultGrp.setLayout(new GridLayout(1, false));
    memFaultGrp.setText(Messages.FaultAnalyzerView_memory_managment_fault_details);
    memFaultWidget = new MemFaultWidget(memFaultGrp, SWT.NONE);
    
    Group regGrp = new Group(parent, SWT.NONE);
    regGrp.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
    regGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
    regGrp.setLayout(new GridLayout(1, false));
    regGrp.setText(Messages.FaultAnalyzerView_register_content_during_fault_exception);
    // regGrp is not kept in a field, so resetGUI never disables it; only its widget content is
    // reset.
    stackedRegsWidget = new StackedRegsWidget2(regGrp, SWT.NONE, this);
  }

  private void createNoDebugSessionPart(Composite parent) {
    Label lbl = new Label(parent, SWT.NONE);
    lbl.setLayoutData(new GridData(SWT.TOP | SWT.FILL, SWT.FILL, true, true, 1, 1));
    lbl.setText(Messages.FaultAnalyzerView_NoDebugSession);
  }

  private void createUnsupportedCpuPart(Composite parent) {
    lblUnsupportedCpu = new Label(parent, SWT.NONE);
    lblUnsupportedCpu.setLayoutData(new GridData(SWT.TOP | SWT.FILL, SWT.FILL, true, false, 1, 1));
    // cpuCore is still null when this runs, but showUnsupportedCpu rebinds the text before this
    // page is ever made the top control.
    lblUnsupportedCpu.setText(NLS.bind(Messages.FaultAnalyzerView_DetectedUnsupportedCPU, cpuCore));

    StyleRange styleRange = new StyleRange();
    // The glyph width of 25 reserves horizontal space at the start of each bulleted line for the
    // check mark.
    styleRange.metrics = new GlyphMetrics(0, 0, 25);
    styleRange.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_GREEN);
    styleRange.fontStyle = SWT.BOLD;
    Bullet bullet = new Bullet(ST.BULLET_TEXT, styleRange);
    bullet.text = "\u2713"; //$NON-NLS-1$
    
    // Must list the same cores as the case labels in handleDebugContext, refreshGUI and
    // updateData, or the page would advertise cores the view rejects, or the reverse.
    CpuCoreEnum[] supportedCpuCores = {
        CpuCoreEnum.Cortex_M0,
        CpuCoreEnum.Cortex_M0plus,
        CpuCoreEnum.Cortex_M3,
        CpuCoreEnum.Cortex_M4,
        CpuCoreEnum.Cortex_M7,
    };

    StringBuilder sb = new StringBuilder();
    sb.append(Messages.FaultAnalyzerView_FeatureOnlyAvailable).append("\n"); //$NON-NLS-1$
    // Here cpuCore is the loop variable over the local array, not the field.
    for (CpuCoreEnum cpuCore : supportedCpuCores) {
      sb.append(cpuCore).append("\n"); //$NON-NLS-1$
    }
    
    StyledText styledSupportedCpus = new StyledText(parent, SWT.READ_ONLY);
    styledSupportedCpus.setLayoutData(new GridData(SWT.TOP | SWT.FILL, SWT.FILL, true, true, 1, 1));
    styledSupportedCpus.setText(sb.toString());
    styledSupportedCpus.setLineBullet(1 /* offset */, supportedCpuCores.length, bullet); 
    styledSupportedCpus.setCursor(null);
    // The text is read-only and disabled, so the list cannot be selected or edited.
    styledSupportedCpus.setEnabled(false);
  }


  public void setFocus() {
    // nothing here

  }

  @Override
  public void dispose() {
    super.dispose();
    // Releases the colors obtained from SWTResourceManager for this bundle, after the superclass
    // has disposed the view.
    SWTResourceManager.dispose(Activator.getDefault().getBundle());
  }
  
  /**
   * Reads memory location and translates the long, LSB and MSB.
   * 
   * @param address
   *          memory address to read.
   * @return 32bit content of the memory address
   */
  private long getRegisterValue(long address) {
    // readMemory takes an address expression, so the numeric address is written as a hex string,
    // e.g. 3758157060 becomes "0xe000ed04".
    String memStr = "0x" + Long.toHexString(address); //$NON-NLS-1$
    MemoryByte[] bytes = readMemory(memStr, 4);
    if (bytes == null) {
      // -1 cannot be confused with a real value, because the assembled result of four bytes always
      // lies between 0 and 0xFFFFFFFF.
      return -1;
    }
    long resultLong = 0;
    for (int i = 0; i < bytes.length; i++) {
      // Bytes are assembled least significant first, e.g. 0x78, 0x56, 0x34, 0x12 give 0x12345678;
      // masking with 0xFF stops a negative byte from sign-extending.
      resultLong += (bytes[i].getValue() & 0xFFL) << 8 * i;
    }
    return resultLong;
  }
  
  /**
   * Generates a stack frame from target status.
   * 
   * @return An initialized stack frame from the targeted mcu.
   */
  private StackFrame getStackFrame() {
    StackFrame stackFrame = new StackFrame();
    long link_reg = 0;
    long sp = 0;
    String valStr = evaluateExpression("$lr"); //$NON-NLS-1$
    if (valStr == null) {
      return null;
    }
    try {
      // The debugger may answer in hex with a 0x prefix or in decimal; both forms are accepted.
      if (valStr.startsWith("0x")) { //$NON-NLS-1$
        link_reg = Long.parseLong(valStr.substring(2), 16);
      } else {
        link_reg = Long.parseLong(valStr);
      }
    } catch (Exception e) {
      // Any unparsable answer yields a null frame, which is stored and later passed as is to
      // setFault and setStackedRegs.
      return null;
    }
    
    // Check PSP was used or MSP
    boolean pspUsed = (link_reg & 0x4) == 0x4;
    
    if (pspUsed) {
      valStr = evaluateExpression("$PSP"); //$NON-NLS-1$
      // When the uppercase register name evaluates to "void", the lowercase name is tried as a
      // second attempt.
      if (valStr != null && valStr.equalsIgnoreCase("void")) {
        valStr = evaluateExpression("$psp"); //$NON-NLS-1$
      }
    }
    else
    {
      valStr = evaluateExpression("$sp"); //$NON-NLS-1$
    }
    if (valStr == null) {
      return null;
    }
    try {
      if (valStr.startsWith("0x")) { //$NON-NLS-1$
        sp = Long.parseLong(valStr.substring(2), 16);
      } else {
        sp = Long.parseLong(valStr);
      }
    } catch (Exception e) {
      return null;
    }
    
    stackFrame.sp = sp;
    stackFrame.pspUsed = pspUsed;
    // Eight consecutive words from sp are read in the order R0, R1, R2, R3, R12, LR, PC, PSR; a
    // failed read leaves -1 in that slot only.
    stackFrame.R0 = getRegisterValue(sp);
    stackFrame.R1 = getRegisterValue(sp + 4);
    stackFrame.R2 = getRegisterValue(sp + 8);
    stackFrame.R3 = getRegisterValue(sp + 12);
    stackFrame.R12 = getRegisterValue(sp + 16);
    stackFrame.LR = getRegisterValue(sp + 20);
    stackFrame.PC = getRegisterValue(sp + 24);
    stackFrame.PSR = getRegisterValue(sp + 28);
    
    return stackFrame;
  
  }
  
  /**
   * Returns true when program execution has been suspended in the handler for the exception
   * specified by VectorNumber.
   * 
   * @param vectorNumber
   *          Vector number from the SCB_ICSR
   * @return true when program execution has been suspended in the handler or false otherwise.
   */
  private boolean inFaultHandler(long vectorNumber) {
    // The value was masked to nine bits by the caller, so the int cast is lossless; only vector
    // numbers 3 through 6 count as being in a fault handler.
    switch ((int) vectorNumber) {
    case 3:
      return true;
    case 4:
      return true;
    case 5:
      return true;
    case 6:
      return true;
    default:
      return false;
    }
  }
  
  /**
   * Clears every widget and disables the four fault groups, so that flags from a previous stop
   * never survive into the next refresh.
   */
  private void resetGUI() {
    faultStatusWidget.reset();
    busFaultWidget.reset();
    hardFaultWidget.reset();
    memFaultWidget.reset();
    usageFaultWidget.reset();
    stackedRegsWidget.reset();
    hardFaultGrp.setEnabled(false);
    busFaultGrp.setEnabled(false);
    memFaultGrp.setEnabled(false);
    usageFaultGrp.setEnabled(false);    
  }

  public void handleResume() {
    resetGUI();
  }

  public void handleUnsupportedContext() {
    // this is for view displayed when no debug session is active
    resetGUI();
    // Switches back to the no-session page; the supported widgets stay built and are only reset.
    stackLayout.topControl = baseCompositeNoDebugSession;
    baseComposite.layout();
  }


  public void handleDebugContext() {
    // For generic debug context, check if CPU is supported or not
    resetGUI();
    // The core is looked up again on every context change, since the active launch or project may
    // differ.
    cpuCore = getCpuCore();
    if(cpuCore != null) {
    
    switch(cpuCore) {
    case Cortex_M0:
    case Cortex_M0plus:
    case Cortex_M3:
    case Cortex_M4:
    case Cortex_M7:
         stackLayout.topControl = scrolledCompositeSupported;
         // When the target is running, the supported page is shown with the widgets just reset and
         // no memory is read.
         if (targetSuspended()) {
           updateData();
           refreshGUI();
         }
         baseComposite.layout();
      break;
    default:
      showUnsupportedCpu();
    }
    } else {
      showUnsupportedCpu();
    }
  }

  private void showUnsupportedCpu() {
    // EMPTY_STRING is bound in place of a null core, so no core name is shown when the core is
    // unknown.
    lblUnsupportedCpu.setText(NLS.bind(Messages.FaultAnalyzerView_DetectedUnsupportedCPU,
        cpuCore == null ? EMPTY_STRING : cpuCore));
    lblUnsupportedCpu.getParent().layout();
    stackLayout.topControl = baseCompositeUnsupported;
    baseComposite.layout();
  }

  public void handleExited() {
    // nothing to do here
  }

  
  private boolean isEmbeddedLaunch() {
    boolean ok = true;
    try {
      ILaunchConfigurationType configType = getContextManager().getActiveLaunchConfiguration().getType();
      // Only this launch configuration type counts as embedded; any exception, such as a missing
      // active launch configuration, also yields false.
      if (!configType.getIdentifier().equals("com.st.stm32cube.ide.mcu.debug.launch.launchConfigurationType")) {
          ok = false;
      }
    } catch (Exception e) {
      ok = false;
    }
    return ok;
  }

  private CpuCoreEnum getCpuCore() {
    Mcu mcu;
    if (!isEmbeddedLaunch()) {
      return null;
    }
    IProject project = getContextManager().getProject();
    if (null == project) {
      return null;
    }
    try {
      // The return inside the loop means only the first CPU of the MCU is used; an MCU with no
      // CPUs falls through and yields null.
      mcu = TargetHelper.getMcu(project);
      // the first CPU of the MCU determines the core
      for (Cpu cpu : mcu.getCpus()) {
        return cpu.getCpuCore();
      }
    } catch (CoreException e) {
      MCULoggerPlugin.logException("com.st.stm32cube.ide.mcu.faultanalyzer", e, "Failed to get MCU"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    return null;

  }
  
  protected void refreshGUI() {
    // cpuCore must be non-null here, since switching on a null enum throws NullPointerException;
    // handleDebugContext reaches this only after its null check.
    switch(cpuCore) {
    case Cortex_M0:
    case Cortex_M0plus:
    case Cortex_M3: 
    case Cortex_M4:
    case Cortex_M7:
      refreshGUICortexM();
      break;
    default:
    }
  }

  private void refreshGUICortexM() {
    // When the last update could not read memory, nothing is changed and the widgets keep the
    // state left by resetGUI.
    if (targetStatus.updateOK()) {
      if (targetStatus.inFaultHandler()) {
        // Get a stack frame
        StackFrame stackFrame = targetStatus.getStackFrame();

        faultStatusWidget.setFault((int) targetStatus.getActiveVector(),
            stackFrame);
        
        long hfsr = targetStatus.getHFSR();
        boolean regionVal;
        
        // HardFault details
        regionVal = ((hfsr & 0x40000000L) >> 30 == 1);
        hardFaultWidget.setBtnFORCED(regionVal);

        regionVal = ((hfsr & 0x00000002L) >> 1 == 1);
        hardFaultWidget.setBtnVECTBL(regionVal);

        regionVal = ((hfsr & 0x80000000L) >> 31 == 1);
        hardFaultWidget.setBtnDEBUGEV(regionVal);
        // Only bit 30 enables the hard fault group; a set bit 1 or 31 is shown but leaves the
        // group disabled.
        if (((hfsr & 0x40000000L) >> 30 == 1)) {
          hardFaultGrp.setEnabled(true);
        }

        // BusFault details
        long cfsr = targetStatus.getCFSR();
        
        // Bus fault flags come from cfsr bits 8 to 13 and bit 15; bit 14 is not examined.
        regionVal = (((cfsr & 0x00000100) >> 8) == 1);
        busFaultWidget.setBtnIBUSERR(regionVal);

        regionVal = (((cfsr & 0x00000200) >> 9) == 1);
        busFaultWidget.setBtnPRECISERR(regionVal);

        regionVal = (((cfsr & 0x00000400) >> 10) == 1);
        busFaultWidget.setBtnIMPRECISERR(regionVal);

        regionVal = (((cfsr & 0x00000800) >> 11) == 1);
        busFaultWidget.setBtnUNSTKERR(regionVal);

        regionVal = (((cfsr & 0x00001000) >> 12) == 1);
        busFaultWidget.setBtnSTKERR(regionVal);

        regionVal = (((cfsr & 0x00002000) >> 13) == 1);
        busFaultWidget.setBtnLSPERR(regionVal);

        regionVal = (((cfsr & 0x00008000) >> 15) == 1);
        busFaultWidget.setBtnBFARVALID(regionVal);

        // BFAR is displayed whether or not BFARVALID is set, formatted as lowercase hex with a 0x
        // prefix.
        long BFAR = targetStatus.getBFAR();
        String BFARStr = "0x" + Long.toHexString(BFAR); //$NON-NLS-1$
        busFaultWidget.setBFAR(BFARStr);

        if (((cfsr & 0x00000100) >> 8 == 1)
            || ((cfsr & 0x00000200) >> 9 == 1)
            || ((cfsr & 0x00000400) >> 10 == 1)
            || ((cfsr & 0x00000800) >> 11 == 1)
            || ((cfsr & 0x00001000) >> 12 == 1)
            || ((cfsr & 0x00002000) >> 13 == 1)
            || ((cfsr & 0x00008000) >> 15 == 1)) {
          busFaultGrp.setEnabled(true);
        }

        // MemoryManagement fault details
        // Consider only 8 bits of cfsr
        regionVal = (((cfsr & 0x00000001)) == 1);
        memFaultWidget.setBtnIACCVIOL(regionVal);

        regionVal = (((cfsr & 0x00000002) >> 1) == 1);
        memFaultWidget.setBtnDACCVIOL(regionVal);

        regionVal = (((cfsr & 0x00000008) >> 3) == 1);
        memFaultWidget.setBtnMUNSTKERR(regionVal);

        regionVal = (((cfsr & 0x00000010) >> 4) == 1);
        memFaultWidget.setBtnMSTKERR(regionVal);

        regionVal = (((cfsr & 0x00000020) >> 5) == 1);
        memFaultWidget.setBtnMLSPERR(regionVal);

        regionVal = (((cfsr & 0x00000080) >> 7) == 1);
        memFaultWidget.setBtnMMFARVALID(regionVal);

        long MMFAR = targetStatus.getMMFAR();
        String MMFARStr = "0x" + Long.toHexString(MMFAR); //$NON-NLS-1$
        memFaultWidget.setMEMFAR(MMFARStr);

        if (((cfsr & 0x00000001) == 1)
            || ((cfsr & 0x00000002) >> 1 == 1)
            || ((cfsr & 0x00000008) >> 3 == 1)
            || ((cfsr & 0x00000010) >> 4 == 1)
            || ((cfsr & 0x00000020) >> 5 == 1)
            || ((cfsr & 0x00000080) >> 7 == 1)) {
          memFaultGrp.setEnabled(true);
        }

        // UsageFault details
        regionVal = (((cfsr & 0x00010000) >> 16) == 1);
        usageFaultWidget.setBtnUNDEFINSTR(regionVal);

        regionVal = (((cfsr & 0x00020000) >> 17) == 1);
        usageFaultWidget.setBtnINVSTATE(regionVal);

        regionVal = (((cfsr & 0x00040000) >> 18) == 1);
        usageFaultWidget.setBtnINVPC(regionVal);

        regionVal = (((cfsr & 0x00080000) >> 19) == 1);
        usageFaultWidget.setBtnNOCP(regionVal);

        regionVal = (((cfsr & 0x01000000) >> 24) == 1);
        usageFaultWidget.setBtnUNALIGNED(regionVal);

        regionVal = (((cfsr & 0x02000000) >> 25) == 1);
        usageFaultWidget.setBtnDIVBYZERO(regionVal);

        if (((cfsr & 0x00010000) >> 16 == 1)
            || ((cfsr & 0x00020000) >> 17 == 1)
            || ((cfsr & 0x00040000) >> 18 == 1)
            || ((cfsr & 0x00080000) >> 19 == 1)
            || ((cfsr & 0x01000000) >> 24 == 1)
            || ((cfsr & 0x02000000) >> 25 == 1)) {
          usageFaultGrp.setEnabled(true);
        }

        // Update stacked registers
        stackedRegsWidget.setStackedRegs(stackFrame);
      } else {
        // Stopped outside a fault handler: vector 0 and a null frame are passed to the status
        // widget.
        faultStatusWidget.setFault(0, null);
      }
    }
  }

  protected void updateData() {
    if (cpuCore == null) {
      return;
    }
    // The same cores as in handleDebugContext; any other core leaves targetStatus unchanged.
    switch(cpuCore) {
    case Cortex_M0:
    case Cortex_M0plus:
    case Cortex_M3: 
    case Cortex_M4:
    case Cortex_M7:
      updateDataCortexM();
      break;
    default:
    }
  }
  
  private void updateDataCortexM() {

    /* Get Cortex-M registers needed to determine
     * the handling of the current exception
     */
    long icsr = getRegisterValue(0xE000ED04L);
    // All five words are read before any check, with each failed read giving -1.
    long hfsr = getRegisterValue(0xE000ED2CL);
    long cfsr = getRegisterValue(0xE000ED28L);
    long bfar = getRegisterValue(0xE000ED38L);
    long mmfar = getRegisterValue(0xE000ED34L);

    // A failed read of any of these three marks the update as failed, which makes
    // refreshGUICortexM leave the widgets untouched.
    if (-1 == icsr || -1 == hfsr || -1 == cfsr) {
      // Cannot access memory
      targetStatus.setUpdateOK(false);
      return;
    }

    targetStatus.setUpdateOK(true);

    // Keeps the low nine bits of icsr as the active vector, e.g. icsr 0x00000803 gives vector 3,
    // which counts as being in a fault handler.
    long vectActiveMask = 0x000001FF;

    // Get vector number from ICSR
    long vect_active = icsr & vectActiveMask;

    if (inFaultHandler(vect_active)) {

      targetStatus.setInFaultHandler(true);
      targetStatus.setActiveVector(vect_active);

      // Save fault register values
      targetStatus.setICSR(icsr);
      targetStatus.setHFSR(hfsr);
      targetStatus.setCFSR(cfsr);
      targetStatus.setBFAR(bfar);
      targetStatus.setMMFAR(mmfar);
      StackFrame stackFrame = getStackFrame();
      targetStatus.setStackFrame(stackFrame);

    } else {
      // Outside a handler, only the flag is cleared; the previous register values and frame stay
      // stored but are not read, because refreshGUICortexM checks the flag first.
      targetStatus.setInFaultHandler(false);
    }
  }

}
