/*
 * Builds and runs a Swing frame of operation controls for a display wall: background source and
 * test pattern, foreground image and cursor, clock, window layouts and, where the configuration
 * offers it, a security display cycle panel. jbInit assembles tabs that differ by
 * ProdConfig.ProductID and product name. LoadControls then reads the current device state through
 * CmnCmdManager into the widgets. User actions come back through actionPerformed and stateChanged,
 * which encode each change and hand it to the ParameterChangeListener, mostly with this frame's
 * CompID. The shared flag fActionsAllowed starts false and is cleared while controls are filled
 * from code, so LoadControls must run before any user change is forwarded.
 */
package wallview;

import com.renberen.cmdmngr.ParameterChangeListener;
import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.ResourceManager;
import com.renberen.cmdproc.TCmdProcessor;
import com.renberen.gmodules.AccessManager;
import com.renberen.gmodules.CustomColorEditor;
import com.renberen.gmodules.InputControlFrame;
import com.renberen.gmodules.WindowControlFrame;
import com.renberen.vscreen.ForteVirtualWindowPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Frame that is both the ChangeListener for position spinners and the ActionListener for most of
 * its own widgets. Each widget gets a distinct action command, and actionPerformed tells them
 * apart by comparing the event's command string with the widget's getActionCommand().
 */
public class OperationControlFrame
        extends JFrame
        implements ChangeListener, ActionListener {
    static final long serialVersionUID = 1L;
    /**
     * Action command of the layout number text field; actionPerformed compares against a literal
     * with the same text.
     */
    private static final String WLBOX_ACTSTR = "_wlbxactstr_";
    /**
     * Action command handed to CustomColorEditor; the second if-chain in actionPerformed(String,
     * Object) forwards the object arriving with this command as the clock color.
     */
    private static final String CLOCK_CUSTOM_COLOR_EDITOR_ACTCMD = "_clkclrcstmedt_";
    private static final int[] WLFilterIndexes = {0, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    /**
     * Test pattern names for products other than IDs 10 and 11. LoadControls upper-cases the
     * device's reported pattern and matches it against whichever list jbInit installed.
     */
    private static final String[] TestPatternBoxItems = {"OFF", "BARS", "BARS75",
            "STEPS", "MOIRE", "RAMP", "REDRAMP", "GREENRAMP", "BLUERAMP", "CONV", "REDCONV", "GREENCONV", "BLUECONV"
    };
    /**
     * Pattern list used for product ID 10 and for the ID 11 variant matched by product name in
     * jbInit.
     */
    private static final String[] XLSTestPatternBoxItems = {"OFF", "RRAMP", "GRAMP",
            "BRAMP", "WRAMP", "HRRAMP", "HGRAMP", "HBRAMP", "HWRAMP", "BARS", "HBARS", "ALIGN", "RAMPS"};
    /**
     * Pattern list for product ID 11 when the product name does not match that variant.
     */
    private static final String[] HadrianPatternBoxItems = new String[]{"OFF", "BARS", "BARS75",
            "STEPS", "ZONEPLATE", "RAMP", "REDRAMP", "GREENRAMP", "BLUERAMP", "CONV", "REDCONV", "GREENCONV", "BLUECONV", "ALIGN", "MOIREX", "MOIREY"};
    /**
     * Names passed to the foreground list handler and the clock PositionPanel in jbInit;
     * stateChanged compares spinner names against the same text to route position changes.
     */
    static final String FRG_POSPANEL_NAME = "frg_pospanel";
    static final String CLOCK_POSPANEL_NAME = "clock_pospanel";
    /**
     * Background image list handler. It stays null for product ID 10 and for the name-matched ID
     * 11 variant, so LoadControls and the resize adapter check it before calling Init.
     */
    ImageListHandler BgImgListHandler;
    ImageListHandler FgImgListHandler;
    JTabbedPane SettingsTabPane = new JTabbedPane();
    JPanel BckgTabContainer;
    JPanel FrgTabContainer;
    JPanel CursorTabContainer;
    JPanel ClockTabContainer;
    /**
     * Built only in the non-10 branch of jbInit, so it is null for product ID 10; LoadControls
     * checks it for that reason.
     */
    PositionPanel ClockPosPanel;
    JLabel jLabel8 = new JLabel();
    JPanel InnerLayoutContainer = new JPanel();
    GridBagLayout gridBagLayout29 = new GridBagLayout();
    GridBagLayout gridBagLayout31 = new GridBagLayout();
    JPanel jPanel25 = new JPanel();
    JButton WLPrevBtn = new JButton();
    /**
     * Created in the constructor before jbInit runs, because jbInit wires its listener and
     * InitWindowLayouts fills its model.
     */
    JComboBox WLayoutFilterBox;
    JButton WLLoadBtn = new JButton();
    JPanel WinLayoutContainer = new JPanel();
    JPanel jPanel24 = new JPanel();
    JTextField WLCurrentField = new JTextField();
    GridBagLayout gridBagLayout28 = new GridBagLayout();
    JPanel LayoutsContainer = new JPanel();
    JButton WLNextBtn = new JButton();
    JPanel jPanel23 = new JPanel();
    JPanel ClockConfigPanel = new JPanel();
    SolidColorPanel pSolidColorPanel;
    JComboBox TestPatternBox;
    GridBagLayout gridBagLayout18 = new GridBagLayout();
    /**
     * Holds the layout map, the current layout and the view filter used by the Layouts tab; its
     * panel is shown inside WinLayoutContainer.
     */
    private WindowLayoutManager WLayoutManager;
    /**
     * Shows what the background currently is: a color description from the solid color panel,
     * "Image", "Test Pattern" or a background image name, all set in LoadControls.
     */
    JLabel BgSrcTypeLabel;
    JCheckBox MilTimeCheckBox = new JCheckBox("24h Format");
    JCheckBox ShowSecCheckBox = new JCheckBox("Show seconds");
    /**
     * Date and time spinners each have their own SpinnerDateModel; the Set Time button merges both
     * values through SetupControlFrame.GetFormattedDate.
     */
    JSpinner DateSpinner = new JSpinner(new SpinnerDateModel());
    JSpinner TimeSpinner = new JSpinner(new SpinnerDateModel());
    /**
     * LoadControls matches the device's clock color by index in WindowControlFrame.ColorBoxNumbers
     * and then selects the item at the same index here, so the two arrays must stay parallel.
     */
    JComboBox ClockColorBox = new JComboBox(WindowControlFrame.ColorBoxItems);
    JLabel ClkTimeLabel = new JLabel();
    /**
     * Items depend on the product: "Small"/"Large" for ID 11, "Normal"/"Large" otherwise; the
     * selected item is sent as-is as the clock size.
     */
    JComboBox ClockSizeBox;
    JLabel ClkDateLabel = new JLabel();
    JButton SetTimeBtn = new JButton();
    JLabel ClkSizeLabel = new JLabel();
    JLabel ClkColorLabel = new JLabel();
    ProductConfiguration ProdConfig;
    /**
     * Created only for product ID 10 when the configuration reports a security display;
     * LoadControls guards its use with the same availability check.
     */
    SecurityDisplayControlPanel pSDPanel;
    JCheckBox FgImageChkBox;
    JCheckBox CursorChkBox;
    JCheckBox ClockChkBox;
    /**
     * The background selector exists only on product ID 11 outside the name-matched variant. The
     * foreground one is built for every ID 11 product, but the Foreground tab that holds it is not
     * shown there.
     */
    ImageLayerSelector pBgImgLayerSelector;
    ImageLayerSelector pFgImgLayerSelector;
    /**
     * Both radio buttons share one action command and one ButtonGroup, so a single branch in
     * actionPerformed handles either click.
     */
    JRadioButton BgSrcDVIRBtn;
    JRadioButton BgSrcColorRBtn;
    /**
     * Picture-control frame built with an XlsCmdDispatchConverter as its listener argument; its
     * picture panel is embedded in the Background tab only for the name-matched ID 10 variant.
     */
    InputControlFrame inpctr_frame;
    CmnCmdManager pCmdManager;
    ParameterChangeListener pParamChangeListener;
    /**
     * Gate for all outgoing changes. It is false during construction and while LoadControls or the
     * inner panel's refresh methods set widget values, so the action events those setters fire are
     * dropped instead of being sent to the device.
     */
    boolean fActionsAllowed = false;
    /**
     * Component id passed as the first argument of most ParameterChanged calls from this frame; a
     * few calls use the fixed ids 100 and 101 instead.
     */
    int CompID;
    AccessManager pAccessManager = null;

    /**
     * Stores the collaborators, then creates the input control frame with an
     * XlsCmdDispatchConverter, which remaps ids before forwarding to pParamChangeListener. The
     * solid color panel, layout manager and filter box must exist before jbInit, which places and
     * wires them. An exception from jbInit is printed and swallowed, leaving the frame partly
     * built.
     */
    public OperationControlFrame(int paramInt, String paramString, CmnCmdManager paramCmnCmdManager, ParameterChangeListener paramParameterChangeListener, ProductConfiguration paramProductConfiguration, AccessManager paramAccessManager) {
        this.CompID = paramInt;
        this.ProdConfig = paramProductConfiguration;
        this.pCmdManager = paramCmnCmdManager;
        this.pParamChangeListener = paramParameterChangeListener;
        this.pAccessManager = paramAccessManager;
        this.inpctr_frame = new InputControlFrame(paramInt, paramString, paramProductConfiguration, paramCmnCmdManager, new XlsCmdDispatchConverter(), false, paramAccessManager);

        this.inpctr_frame.CheckSrcType("DVI");

        setIconImage(Toolkit.getDefaultToolkit().createImage(ResourceManager.GetResource(paramString, "logo_icon.gif")));

        this.pSolidColorPanel = new SolidColorPanel(paramInt, paramProductConfiguration, paramString, this.pParamChangeListener);
        this.WLayoutManager = new WindowLayoutManager(paramProductConfiguration.TotalWindows, null);
        this.WLayoutFilterBox = new JComboBox();

        // Re-initialises the image list handlers whenever the frame is resized.
        addComponentListener(new OperationControlFrame.OperComponentAdapter());
        try {
            jbInit();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Recursively empties a container tree: each child container is emptied first, then removed
     * from its parent. JComboBox children are removed but not descended into, so their internal
     * parts stay intact. The loop runs over the array captured before any removal, so removing
     * children does not shift the indices still to be visited.
     */
    public static void ContainerDevastator(Container paramContainer) {
        Component[] arrayOfComponent = paramContainer.getComponents();
        for (int i = 0; i < arrayOfComponent.length; i++) {
            if ((arrayOfComponent[i] instanceof Container) && (!(arrayOfComponent[i] instanceof JComboBox)))
                ContainerDevastator((Container) arrayOfComponent[i]);
            paramContainer.remove(arrayOfComponent[i]);
        }
    }

    /**
     * Handles position spinner changes. Only JSpinner sources count, and the spinner's name picks
     * the target. The clock position goes out as parameter 453 on product ID 11 and 438 otherwise;
     * the foreground position goes out as 438 and is dropped on ID 11. Both send the point as a
     * two-element int array {x, y} for window -1.
     */
    public void stateChanged(ChangeEvent paramChangeEvent) {
        // Ignores changes caused by LoadControls filling the spinners.
        if (!this.fActionsAllowed) {
            return;
        }
        if ((paramChangeEvent.getSource() instanceof JSpinner)) {
            String str = ((JSpinner) paramChangeEvent.getSource()).getName();
            if (str.equals("clock_pospanel")) {
                Point localPoint1 = this.ClockPosPanel.GetPosition();
                int i = 438;
                if (this.ProdConfig.ProductID == 11) {
                    i = 453;
                }
                this.pParamChangeListener.ParameterChanged(this.CompID, -1, i, new int[]{localPoint1.x, localPoint1.y});
                return;
            }
            Point localPoint2;
            if (str.equals("frg_pospanel")) {
                if (this.ProdConfig.ProductID == 11) {
                    return;
                }
                localPoint2 = this.FgImgListHandler.GetPosition();
                this.pParamChangeListener.ParameterChanged(this.CompID, -1, 438, new int[]{localPoint2.x, localPoint2.y});
                return;
            }
        }
    }

    protected void NoLayoutsMessage() {
        JOptionPane.showMessageDialog(this, "No layouts found", " Window Layouts", 2);
    }

    /**
     * Shows the restart warning modally, so nothing happens until OK is pressed. Then parameter
     * 603 is handed to the listener with no value, and only after that is communication on the
     * command processor disabled.
     */
    public void SystemRebootDialog(Component paramComponent) {
        JOptionPane.showMessageDialog(paramComponent, "The unit must be restarted and WCP must be refreshed in your browser for the changes to take effect\nPress OK to reboot unit now", " Restart Warning", 2);

        this.pParamChangeListener.ParameterChanged(this.CompID, -1, 603, null);
        this.pCmdManager.GetCmdProcessor().SetCommEnabled(false);
    }

    /**
     * Swing entry point: drops every event while fActionsAllowed is false and otherwise dispatches
     * by action command. The source object is passed along because the custom color command
     * carries its value there.
     */
    public void actionPerformed(ActionEvent paramActionEvent) {
        String str = paramActionEvent.getActionCommand();
        if (this.fActionsAllowed) {
            actionPerformed(str, paramActionEvent.getSource());
        }
    }

    /**
     * Dispatches one action command. The first if/else chain covers background source, test
     * pattern, cursor, image layers, window layouts and clock settings. A second, separate chain
     * then checks the custom clock color, Set Time and the foreground image box, so every command
     * is tested against both chains. Each branch reads the widget state it needs and forwards an
     * encoded value; nothing is cached in the frame.
     */
    public void actionPerformed(String paramString, Object paramObject) {
        int i;
        // Both background source buttons carry this command; the value is "DVI" when that button
        // is selected and "COLOR" otherwise, sent as parameter 256.
        if (paramString.equals(this.BgSrcDVIRBtn.getActionCommand())) {
            String str = "COLOR";
            if (this.BgSrcDVIRBtn.isSelected())
                str = "DVI";
            this.pParamChangeListener.ParameterChanged(this.CompID, -1, 256, str);
            return;
        }
        if (paramString.equals(this.TestPatternBox.getActionCommand())) {
            // Raises the command processor's connect timeout to 200000 around the pattern change
            // and two follow-up notifications (component ids 100 and 101, no value), then restores
            // 7000. A return added before the restore would leave the long timeout in place.
            TCmdProcessor localTCmdProcessor = this.pCmdManager.GetCmdProcessor();

            localTCmdProcessor.SetConnectTimeout(200000);

            this.pParamChangeListener.ParameterChanged(this.CompID, -1, 419, this.TestPatternBox.getSelectedItem());
            this.pParamChangeListener.ParameterChanged(100, 0, 0, null);
            this.pParamChangeListener.ParameterChanged(101, 0, 0, null);

            localTCmdProcessor.SetConnectTimeout(7000);
            return;
        }
        String str;
        // Encoding depends on the product. ID 11 without the matched product name sends "1 ON"/"1
        // OFF" as 449. That name-matched ID 11 variant and ID 10 send a Boolean as 449. Every
        // other product sends "CURSOR"/"OFF" as 437, the same parameter the clock and image boxes
        // use.
        if (this.CursorChkBox != null && paramString.equals(this.CursorChkBox.getActionCommand())) {
            if (this.ProdConfig.ProductID == 11) {
                if (!this.ProdConfig.ProductName.equals("MediaWall 2900")) {
                    str = "1 OFF";
                    if (this.CursorChkBox.isSelected()) {
                        str = "1 ON";
                    }
                    this.pParamChangeListener.ParameterChanged(this.CompID, -1, 449, str);
                } else {
                    this.pParamChangeListener.ParameterChanged(this.CompID, -1, 449, new Boolean(this.CursorChkBox.isSelected()));
                }
            } else if (this.ProdConfig.ProductID == 10) {
                this.pParamChangeListener.ParameterChanged(this.CompID, -1, 449, new Boolean(this.CursorChkBox.isSelected()));
            } else {
                str = "OFF";
                if (this.CursorChkBox.isSelected()) {
                    str = "CURSOR";
                }
                this.pParamChangeListener.ParameterChanged(this.CompID, -1, 437, str);
            }
        } else if (paramString.contains("_imgselyeractstr_ ")) {
            // Image layer buttons send "_imgselyeractstr_ <panel> <layer>". The first token is
            // skipped and the second is the panel type. Only the background panel (2) sends
            // anything: its layer number string goes out as parameter 256, so "_imgselyeractstr_ 2
            // 3" sends "3".
            StringTokenizer localStringTokenizer = new StringTokenizer(paramString, " ");

            localStringTokenizer.nextToken();
            i = Integer.parseInt(localStringTokenizer.nextToken());
            if (i == 2) {
                this.pParamChangeListener.ParameterChanged(this.CompID, -1, 256, localStringTokenizer.nextToken());
            }
        } else if (paramString.equals(this.WLNextBtn.getActionCommand())) {
            // LoadNextLayout returns -1 when there is no layout to show; otherwise its number is
            // echoed into the field.
            i = this.WLayoutManager.LoadNextLayout();
            if (i == -1)
                NoLayoutsMessage();
            else
                this.WLCurrentField.setText(String.valueOf(i));
        } else if (paramString.equals(this.WLPrevBtn.getActionCommand())) {
            i = this.WLayoutManager.LoadPreviousLayout();
            if (i == -1)
                NoLayoutsMessage();
            else
                this.WLCurrentField.setText(String.valueOf(i));
        } else if (paramString.equals("_wlbxactstr_")) {
            // Enter in the number field loads that layout and shows the number returned. Text that
            // does not parse as an integer, or any failure while loading, is ignored and the field
            // keeps its text.
            try {
                this.WLCurrentField.setText(String.valueOf(this.WLayoutManager.LoadLayout(Integer.parseInt(this.WLCurrentField.getText()))));
            } catch (Exception localException) {
            }
        } else if (paramString.equals(this.WLayoutFilterBox.getActionCommand())) {
            // Filter items look like "All layouts" or "3-window layouts", and the text before the
            // first '-' is parsed as the window count. "3-window layouts" gives 3, while "All
            // layouts" fails to parse and keeps 0. After the filter is set, clicking Next moves
            // the display to a layout under the new filter.
            StringTokenizer localStringTokenizer = new StringTokenizer((String) this.WLayoutFilterBox.getSelectedItem(), "-");
            int j = 0;
            if (localStringTokenizer.countTokens() > 0) {
                try {
                    j = Integer.parseInt(localStringTokenizer.nextToken());
                } catch (Exception localException1) {
                }
            }
            this.WLayoutManager.SetViewFilter(j);
            this.WLNextBtn.doClick();
        } else if (paramString.equals(this.WLLoadBtn.getActionCommand())) {
            // A null description is reported with the duplicate-inputs message; otherwise the
            // description is sent as parameter 252 for window 0.
            str = this.WLayoutManager.GetCurrentLayoutDescription();
            if (str == null)
                JOptionPane.showMessageDialog(this, "Two or more identical inputs mapped to the different window positions", " Invalid Window Layout", 2);
            else
                this.pParamChangeListener.ParameterChanged(this.CompID, 0, 252, str);
        } else if (paramString.equals(this.MilTimeCheckBox.getActionCommand())) {
            // The 24-hour box and the seconds box share this command, so toggling either sends the
            // combined format. Only product ID 11 appends the seconds flag, so 24-hour with
            // seconds off gives "24 SECSOFF". Other products send just "12" or "24" as 442.
            str = "12";
            if (this.MilTimeCheckBox.isSelected()) {
                str = "24";
            }
            if (this.ProdConfig.ProductID == 11) {
                if (this.ShowSecCheckBox.isSelected())
                    str = str + " SECSON";
                else {
                    str = str + " SECSOFF";
                }
            }
            this.pParamChangeListener.ParameterChanged(this.CompID, -1, 442, str);
        } else if (paramString.equals(this.ClockSizeBox.getActionCommand())) {
            // On product ID 11 the size travels in parameter 452, the same one that switches the
            // clock off. A size change is therefore sent only while the clock is enabled there;
            // other products send the size as 443 regardless.
            if (this.ProdConfig.ProductID == 11) {
                if (this.ClockChkBox.isSelected()) {
                    this.pParamChangeListener.ParameterChanged(this.CompID, -1, 452, this.ClockSizeBox.getSelectedItem());
                }
            } else {
                this.pParamChangeListener.ParameterChanged(this.CompID, -1, 443, this.ClockSizeBox.getSelectedItem());
            }
        } else if (paramString.equals(this.ClockColorBox.getActionCommand())) {
            // Picking "Custom" opens a CustomColorEditor seeded with the clock color from system
            // properties CONFIG_CLOCK_RED/GREEN/BLUE and sends nothing itself. Any other item name
            // is sent as parameter 441.
            str = (String) this.ClockColorBox.getSelectedItem();

            if (str.equalsIgnoreCase("Custom")) {
                Color localColor = new Color(this.pCmdManager.GetSystemProperty("CONFIG_CLOCK_RED"), this.pCmdManager.GetSystemProperty("CONFIG_CLOCK_GREEN"), this.pCmdManager.GetSystemProperty("CONFIG_CLOCK_BLUE"));

                new CustomColorEditor(this, this, "_clkclrcstmedt_", localColor);
            } else {
                this.pParamChangeListener.ParameterChanged(this.CompID, -1, 441, str);
            }
        } else if (paramString.equals(this.ClockChkBox.getActionCommand()))
            if (!this.ClockChkBox.isSelected()) {
                // Unchecking sends "OFF" on 452 (ID 11) or 437 (others). Checking on ID 11 sends
                // the chosen size on 452 as the enable value. Other products set the foreground
                // type to "CLOCK" on 437 and then send the size on 443.
                if (this.ProdConfig.ProductID == 11)
                    this.pParamChangeListener.ParameterChanged(this.CompID, -1, 452, "OFF");
                else
                    this.pParamChangeListener.ParameterChanged(this.CompID, -1, 437, "OFF");
            } else if (this.ProdConfig.ProductID == 11) {
                this.pParamChangeListener.ParameterChanged(this.CompID, -1, 452, this.ClockSizeBox.getSelectedItem());
            } else {
                this.pParamChangeListener.ParameterChanged(this.CompID, -1, 437, "CLOCK");
                this.pParamChangeListener.ParameterChanged(this.CompID, -1, 443, this.ClockSizeBox.getSelectedItem());
            }
        // The value arriving with the custom editor's command is forwarded unchanged as the clock
        // color, parameter 441.
        if (paramString.equals("_clkclrcstmedt_")) {
            this.pParamChangeListener.ParameterChanged(this.CompID, -1, 441, paramObject);
        } else if (paramString.equals(this.SetTimeBtn.getActionCommand())) {
            this.pParamChangeListener.ParameterChanged(this.CompID, -1, 234, SetupControlFrame.GetFormattedDate(this.DateSpinner, this.TimeSpinner));
        } else if (paramString.equals(this.FgImageChkBox.getActionCommand()))
            if (this.ProdConfig.ProductID != 11) {
                // Outside product ID 11 the box sets the shared foreground type on 437 to "IMAGE"
                // or "OFF". On ID 11 nothing is sent; the whole frame is reloaded from the device
                // instead.
                str = "OFF";
                if (this.FgImageChkBox.isSelected()) {
                    str = "IMAGE";
                }
                this.pParamChangeListener.ParameterChanged(this.CompID, -1, 437, str);
            } else {
                LoadControls(this.pCmdManager);
            }
    }

    /**
     * Reads only the checkbox state, which LoadControls keeps in step with the device.
     */
    public boolean IsCursorEnabled() {
        return this.CursorChkBox.isSelected();
    }

    /**
     * Installs the device's layout descriptors in the layout manager and rebuilds the filter box
     * items. After "All layouts", one "N-window layouts" item is added for each window count from
     * 1 to TotalWindows that at least one descriptor has. With TotalWindows 4 and descriptors of
     * 1, 2 and 4 windows the items are All, 1-, 2- and 4-window. The "N-" prefix is what the
     * filter branch of actionPerformed parses back.
     */
    public void InitWindowLayouts(CmnCmdManager paramCmnCmdManager) {
        LayoutDescriptor[] arrayOfLayoutDescriptor1 = paramCmnCmdManager.GetWindowLayoutDescriptors();

        this.WLayoutManager.SetLayoutMap(arrayOfLayoutDescriptor1);

        ArrayList localArrayList = new ArrayList();
        localArrayList.add("All layouts");

        int i = 1;
        while (i <= this.ProdConfig.TotalWindows) {
            // The inner loop stops at the first match, so each count is listed once even when many
            // descriptors share it.
            for (int j = 0; j < arrayOfLayoutDescriptor1.length; j++) {
                if (i == arrayOfLayoutDescriptor1[j].GetWindowCount()) {
                    localArrayList.add(i + "-window layouts");
                    break;
                }
            }
            i++;
        }
        this.WLayoutFilterBox.setModel(new DefaultComboBoxModel(localArrayList.toArray(new String[localArrayList.size()])));
    }

    /**
     * Pulls the current device state into every control. It clears fActionsAllowed first because
     * the setters below fire action events that would otherwise be sent straight back, and sets it
     * again only at the end. Values come from output, system and input properties read through the
     * command manager. It is also called from the foreground image branch of actionPerformed on
     * product ID 11.
     */
    public void LoadControls(CmnCmdManager paramCmnCmdManager) {
        this.fActionsAllowed = false;
        ((ForteVirtualWindowPanel) this.WLayoutManager.GetWindowLayoutPanel()).VSetAspectRatio(GetOutputResolution());
        this.WLayoutManager.LoadCurrentLayout();

        if (this.BgImgListHandler != null) {
            this.BgImgListHandler.Init();
        }
        if (this.FgImgListHandler != null) {
            this.FgImgListHandler.Init();
        }
        String str1 = paramCmnCmdManager.GetOutputPropertyStr("OUTPROP_TEST_PATTERN");
        // Index 0 is selected first because setSelectedItem leaves the selection unchanged when
        // the item is not in the list. An unknown or missing pattern therefore shows the first
        // entry, "OFF", which heads all three pattern lists.
        this.TestPatternBox.setSelectedIndex(0);
        if (str1 != null) {
            this.TestPatternBox.setSelectedItem(str1.toUpperCase());
        }
        if (this.ProdConfig.ProductName.equals("QuadView HDx")) {
            // Picture controls are filled from the DVI input found by GetXLSInputIndex("DVI", 5),
            // only for the name-matched ID 10 variant whose Background tab holds that picture
            // panel.
            int i = paramCmnCmdManager.GetXLSInputIndex("DVI", 5);
            this.inpctr_frame.InitPictureControls(paramCmnCmdManager.GetInputProperty(i, "INPPROP_BRIGHTNESS"), paramCmnCmdManager.GetInputProperty(i, "INPPROP_CONTRAST"), paramCmnCmdManager.GetInputProperty(i, "INPPROP_SATURATION"), paramCmnCmdManager.GetInputProperty(i, "INPPROP_HUE"), paramCmnCmdManager.GetInputPropertyStr(i, "INPPROP_SCAN"), paramCmnCmdManager.GetInputPropertyStr(i, "INPPROP_ASPECT_RATIO"), paramCmnCmdManager.GetInputPropertyStr(i, "INPPROP_FILTER_TYPE"));
        }

        // Products 10 and 11 report the background as OUTPROP_BACKGROUND_SOURCE; others use
        // OUTPROP_BACKGROUND_PATTERN.
        String str2 = "OUTPROP_BACKGROUND_PATTERN";
        if ((this.ProdConfig.ProductID == 11) || (this.ProdConfig.ProductID == 10)) {
            str2 = "OUTPROP_BACKGROUND_SOURCE";
        }
        String str3 = paramCmnCmdManager.GetOutputPropertyStr(str2);

        if (str3 != null) {
            if (str3.toUpperCase().equalsIgnoreCase("COLOR")) {
                // Color components are divided by k, which is 1 normally and 4 on product ID 10,
                // so a stored 1020 becomes 255.
                int k = 1;
                if (this.ProdConfig.ProductID == 10) {
                    k = 4;
                }
                Color localColor = new Color(paramCmnCmdManager.GetOutputProperty("OUTPROP_BACKGROUND_RED") / k, paramCmnCmdManager.GetOutputProperty("OUTPROP_BACKGROUND_GREEN") / k, paramCmnCmdManager.GetOutputProperty("OUTPROP_BACKGROUND_BLUE") / k);

                // On ID 11 a color background clears the layer selection (layer 0 selects the
                // hidden button) and refreshes the three layer names.
                if (this.ProdConfig.ProductID == 11) {
                    this.pBgImgLayerSelector.SetSelectedLayer(0);

                    this.pBgImgLayerSelector.SetLayerText(new String[]{paramCmnCmdManager.GetOutputPropertyStr("OUTPROP_BACKGROUND_IMAGE1"), paramCmnCmdManager.GetOutputPropertyStr("OUTPROP_BACKGROUND_IMAGE2"), paramCmnCmdManager.GetOutputPropertyStr("OUTPROP_BACKGROUND_IMAGE3")});
                }

                this.BgSrcTypeLabel.setText(this.pSolidColorPanel.SelColor(localColor));

                this.BgSrcColorRBtn.setSelected(true);
            } else {
                // Any non-COLOR value selects the DVI source button. On ID 11 the value is the
                // background layer number; if it does not parse, the rest of that block is skipped
                // and the label and color panel keep their old state. Other products show the
                // background image name unless a test pattern other than OFF is active, in which
                // case they show "Test Pattern".
                this.BgSrcDVIRBtn.setSelected(true);
                if (this.ProdConfig.ProductID == 11) {
                    try {
                        this.pBgImgLayerSelector.SetSelectedLayer(Integer.parseInt(str3));

                        this.pBgImgLayerSelector.SetLayerText(new String[]{paramCmnCmdManager.GetOutputPropertyStr("OUTPROP_BACKGROUND_IMAGE1"), paramCmnCmdManager.GetOutputPropertyStr("OUTPROP_BACKGROUND_IMAGE2"), paramCmnCmdManager.GetOutputPropertyStr("OUTPROP_BACKGROUND_IMAGE3")});

                        this.BgSrcTypeLabel.setText("Image");
                        this.pSolidColorPanel.SelColor(null);
                    } catch (Exception localException) {
                    }
                } else if ((str1 == null) || str1.toUpperCase().equals("OFF"))
                    this.BgSrcTypeLabel.setText(paramCmnCmdManager.GetOutputPropertyStr("OUTPROP_BACKGROUND_IMAGE"));
                else {
                    this.BgSrcTypeLabel.setText("Test Pattern");
                }
            }
        } else if (this.ProdConfig.ProductName.equals("MediaWall 2900")) {
            // With no background value at all, the name-matched ID 11 variant falls back to the
            // stored color, scaled by 4 as on product ID 10.
            Color localColor = new Color(paramCmnCmdManager.GetOutputProperty("OUTPROP_BACKGROUND_RED") / 4, paramCmnCmdManager.GetOutputProperty("OUTPROP_BACKGROUND_GREEN") / 4, paramCmnCmdManager.GetOutputProperty("OUTPROP_BACKGROUND_BLUE") / 4);

            this.BgSrcTypeLabel.setText(this.pSolidColorPanel.SelColor(localColor));
            this.BgSrcColorRBtn.setSelected(true);
        }

        Point localPoint;
        int i;
        // ID 11 seeds the position panel with the clock position; other products use the
        // foreground position.
        if (this.ProdConfig.ProductID == 11)
            localPoint = new Point(paramCmnCmdManager.GetOutputProperty("OUTPROP_CLOCK_POS_X"), paramCmnCmdManager.GetOutputProperty("OUTPROP_CLOCK_POS_Y"));
        else {
            localPoint = new Point(paramCmnCmdManager.GetOutputProperty("OUTPROP_FOREGROUND_X"), paramCmnCmdManager.GetOutputProperty("OUTPROP_FOREGROUND_Y"));
        }

        // Packs the wall shape into one int as rows * 10 + columns, so a 2-row, 3-column wall
        // gives 23.
        i = paramCmnCmdManager.GetSystemProperty("WALL_VERT_DISPLAY") * 10 + paramCmnCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY");

        if (this.ClockPosPanel != null) {
            // The position range is the full wall: per-display active size times display count, so
            // 1920 x 1080 on 3 x 2 displays gives 5760 x 2160.
            this.ClockPosPanel.Init(i, localPoint, new Dimension(paramCmnCmdManager.GetOutputProperty("OUTPROP_HORIZ_ACTIVE") * paramCmnCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY"), paramCmnCmdManager.GetOutputProperty("OUTPROP_VERT_ACTIVE") * paramCmnCmdManager.GetSystemProperty("WALL_VERT_DISPLAY")));
        }

        Color localColor = new Color(paramCmnCmdManager.GetSystemProperty("CONFIG_CLOCK_RED"), paramCmnCmdManager.GetSystemProperty("CONFIG_CLOCK_GREEN"), paramCmnCmdManager.GetSystemProperty("CONFIG_CLOCK_BLUE"));

        // Defaults to the last entry ("Custom") unless the color matches a predefined one
        this.ClockColorBox.setSelectedIndex(this.ClockColorBox.getItemCount() - 1);
        // The first exact Color match in ColorBoxNumbers selects the name at the same index in
        // ColorBoxItems.
        for (int j = 0; j < WindowControlFrame.ColorBoxNumbers.length; j++) {
            if (localColor.equals(WindowControlFrame.ColorBoxNumbers[j])) {
                this.ClockColorBox.setSelectedItem(WindowControlFrame.ColorBoxItems[j]);
                break;
            }
        }
        // Clock size falls back to CONFIG_CLOCK_ENABLE when CONFIG_CLOCK_SIZE is absent. The clock
        // box is checked for anything but "OFF", and the size box is matched ignoring case, so
        // "LARGE" selects "Large". "OFF" or an unknown value leaves the size selection unchanged.
        str1 = paramCmnCmdManager.GetSystemPropertyStr("CONFIG_CLOCK_SIZE");

        if (str1 == null) {
            str1 = paramCmnCmdManager.GetSystemPropertyStr("CONFIG_CLOCK_ENABLE");
        }

        if (str1 != null) {
            this.ClockChkBox.setSelected(!str1.equalsIgnoreCase("OFF"));
            for (int j = 0; j < this.ClockSizeBox.getItemCount(); j++) {
                if (str1.equalsIgnoreCase((String) this.ClockSizeBox.getItemAt(j))) {
                    this.ClockSizeBox.setSelectedIndex(j);
                    break;
                }
            }
        }

        // The seconds box is checked only for "SECSON"; any other non-null value unchecks it.
        str1 = paramCmnCmdManager.GetOutputPropertyStr("OUTPROP_CLOCK_SECS_PREF");
        if (str1 != null) {
            this.ShowSecCheckBox.setSelected(str1.equalsIgnoreCase("SECSON"));
        }
        // The time spinner's display switches between 24-hour and 12-hour with AM/PM to follow the
        // device's clock format.
        this.MilTimeCheckBox.setSelected(paramCmnCmdManager.GetSystemPropertyStr("CONFIG_CLOCK_FORMAT").equals("24"));
        if (this.MilTimeCheckBox.isSelected())
            this.TimeSpinner.setEditor(new JSpinner.DateEditor(this.TimeSpinner, "HH:mm:ss"));
        else {
            this.TimeSpinner.setEditor(new JSpinner.DateEditor(this.TimeSpinner, "h:mm:ss a"));
        }
        // The spinners keep their previous value when the device time is unavailable.
        Date localDate = paramCmnCmdManager.GetSystemTime();
        if (localDate != null) {
            this.DateSpinner.setValue(localDate);
            this.TimeSpinner.setValue(localDate);
        }

        // ID 11 reads the state of cursor 1; others read the single cursor flag. Both treat only
        // "ON" as enabled.
        if (this.ProdConfig.ProductID == 11) {
            str1 = paramCmnCmdManager.GetOutputPropertyStr("OUTPROP_CURSOR_1_ENABLE");

            if (str1 != null) {
                this.CursorChkBox.setSelected(str1.equalsIgnoreCase("ON"));
            }
        } else {
            str1 = paramCmnCmdManager.GetOutputPropertyStr("OUTPROP_CURSOR_ENABLE");

            if (str1 != null) {
                this.CursorChkBox.setSelected(str1.equalsIgnoreCase("ON"));
            }
        }

        if (this.ProdConfig.IsSecurityDisplayAvailable()) {
            this.pSDPanel.LoadControls();
        }
        // On products other than 10 and 11, image, cursor and clock share one foreground
        // parameter. All three boxes are cleared, and then at most one is checked to match
        // OUTPROP_FOREGROUND_ENABLE.
        if ((this.ProdConfig.ProductID != 11) && (this.ProdConfig.ProductID != 10)) {
            str1 = paramCmnCmdManager.GetOutputPropertyStr("OUTPROP_FOREGROUND_ENABLE");

            this.FgImageChkBox.setSelected(false);
            this.ClockChkBox.setSelected(false);
            this.CursorChkBox.setSelected(false);
            if (str1.equalsIgnoreCase("IMAGE"))
                this.FgImageChkBox.setSelected(true);
            else if (str1.equalsIgnoreCase("CURSOR"))
                this.CursorChkBox.setSelected(true);
            else if (str1.equalsIgnoreCase("CLOCK")) {
                this.ClockChkBox.setSelected(true);
            }
        }
        this.fActionsAllowed = true;
    }

    /**
     * Reads an int from a spinner. The spinner must use a SpinnerNumberModel, or the cast throws
     * ClassCastException.
     */
    public static int GetSpinnerValue(JSpinner paramJSpinner) {
        return ((SpinnerNumberModel) ((SpinnerNumberModel) paramJSpinner.getModel())).getNumber().intValue();
    }

    /**
     * Whole-wall pixel size: per-display active width and height multiplied by the horizontal and
     * vertical display counts.
     */
    public Dimension GetOutputResolution() {
        return new Dimension(this.pCmdManager.GetOutputProperty("OUTPROP_HORIZ_ACTIVE") * this.pCmdManager.GetSystemProperty("WALL_HORIZ_DISPLAY"), this.pCmdManager.GetOutputProperty("OUTPROP_VERT_ACTIVE") * this.pCmdManager.GetSystemProperty("WALL_VERT_DISPLAY"));
    }

    /**
     * Builds all widgets and tabs in one pass. Common pieces come first: date editors, layout tab
     * widgets and the clock setup panel. Then two switches on ProductID decide the test pattern
     * list, the Background tab contents, which image list handlers exist and which of the
     * Foreground, Cursor, Clock and Security Display tabs are added. It runs while fActionsAllowed
     * is still false, so events fired during setup are ignored.
     */
    private void jbInit()
            throws Exception {
        // The date editor follows the default locale's date pattern; the cast requires
        // DateFormat.getDateInstance to return a SimpleDateFormat.
        String str = ((SimpleDateFormat) DateFormat.getDateInstance()).toPattern();
        this.DateSpinner.setEditor(new JSpinner.DateEditor(this.DateSpinner, str));
        // Initial 24-hour time format; LoadControls replaces it to match the device's clock
        // format.
        this.TimeSpinner.setEditor(new JSpinner.DateEditor(this.TimeSpinner, "HH:mm:ss"));

        this.BgSrcTypeLabel = new JLabel();
        this.BgSrcTypeLabel.setForeground(SetupControlFrame.FLabelColor);

        this.BckgTabContainer = new JPanel(new GridBagLayout());
        this.FrgTabContainer = new JPanel(new GridBagLayout());
        this.CursorTabContainer = new JPanel(new GridBagLayout());
        this.ClockTabContainer = new JPanel(new GridBagLayout());

        if (this.ProdConfig.ProductID == 11) {
            this.ClockSizeBox = new JComboBox(new String[]{"Small", "Large"});
        } else {
            this.ClockSizeBox = new JComboBox(new String[]{"Normal", "Large"});
        }

        this.ClockConfigPanel.setLayout(new GridBagLayout());
        this.ClockConfigPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Clock Setup"));

        this.ClockConfigPanel.setMinimumSize(new Dimension(206, 165));
        this.ClockConfigPanel.setPreferredSize(new Dimension(206, 165));

        this.InnerLayoutContainer.setLayout(new GridBagLayout());

        this.jLabel8.setMaximumSize(new Dimension(70, 15));
        this.jLabel8.setMinimumSize(new Dimension(70, 15));
        this.jLabel8.setPreferredSize(new Dimension(70, 15));
        this.jLabel8.setText("Pattern Number:");

        this.WLPrevBtn.setMargin(new Insets(2, 10, 2, 10));
        this.WLPrevBtn.setText("Previous");
        this.WLPrevBtn.setActionCommand("_wlprvbtn_");
        this.WLPrevBtn.addActionListener(this);

        this.WLayoutFilterBox.addActionListener(this);
        this.WLayoutFilterBox.setActionCommand("_wlfltbx_");

        this.WLLoadBtn.setText("Load");
        this.WLLoadBtn.setActionCommand("_wlldbtn_");
        this.WLLoadBtn.addActionListener(this);

        this.jPanel24.setLayout(this.gridBagLayout28);

        // Alignment 4 is SwingConstants.RIGHT, so layout numbers sit at the right of the field.
        this.WLCurrentField.setHorizontalAlignment(4);
        this.WLCurrentField.setMaximumSize(new Dimension(30, 21));
        this.WLCurrentField.setMinimumSize(new Dimension(30, 21));
        this.WLCurrentField.setPreferredSize(new Dimension(30, 21));
        this.WLCurrentField.setText(" 0");
        this.WLCurrentField.addActionListener(this);
        this.WLCurrentField.setActionCommand("_wlbxactstr_");

        this.BgSrcColorRBtn = new JRadioButton("Color");
        this.BgSrcDVIRBtn = new JRadioButton("DVI");

        ButtonGroup localButtonGroup = new ButtonGroup();
        localButtonGroup.add(this.BgSrcColorRBtn);
        localButtonGroup.add(this.BgSrcDVIRBtn);

        this.BgSrcColorRBtn.addActionListener(this);
        this.BgSrcDVIRBtn.addActionListener(this);

        this.BgSrcColorRBtn.setActionCommand("_bgsrcactstr_");
        // The DVI button reuses the Color button's command, so both land in one branch.
        this.BgSrcDVIRBtn.setActionCommand(this.BgSrcColorRBtn.getActionCommand());

        this.LayoutsContainer.setLayout(this.gridBagLayout31);

        this.WLNextBtn.setText("Next");
        this.WLNextBtn.setActionCommand("_wlnxtbtn_");
        this.WLNextBtn.addActionListener(this);

        this.jPanel23.setLayout(this.gridBagLayout29);

        this.WinLayoutContainer.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(0, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));

        this.WinLayoutContainer.setLayout(new BorderLayout());
        this.WinLayoutContainer.add(this.WLayoutManager.GetWindowLayoutPanel(), "Center");

        this.LayoutsContainer.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "  Window Layouts "));

        // ipadx 417 and ipady 269 grow the layout preview's minimum size by that many pixels
        // beyond its own.
        this.InnerLayoutContainer.add(this.WinLayoutContainer, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 10, 0, 10), 417, 269));

        this.InnerLayoutContainer.add(this.jPanel23, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 8, 0, 4), 0, 0));

        this.jPanel23.add(this.WLayoutFilterBox, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(2, 2, 5, 0), 31, 0));

        this.jPanel23.add(this.WLPrevBtn, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(2, 112, 5, 0), 4, 0));

        this.jPanel23.add(this.WLNextBtn, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(2, 11, 5, 5), 16, 0));

        this.InnerLayoutContainer.add(this.jPanel24, new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(8, 3, 6, 4), 2, 0));

        this.jPanel24.add(this.WLLoadBtn, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(3, 210, 4, 9), 14, 0));

        this.jPanel24.add(this.jLabel8, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(3, 8, 10, 0), 0, 0));

        this.jPanel24.add(this.WLCurrentField, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(4, 0, 3, 16), 0, 0));

        this.LayoutsContainer.add(this.jPanel25, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(10, 4, 4, 4), 447, 0));

        this.LayoutsContainer.add(this.InnerLayoutContainer, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(5, 4, 0, 4), 0, 5));

        // Created empty; its item list is set per product in the switch below.
        this.TestPatternBox = new JComboBox();

        this.TestPatternBox.setMaximumSize(new Dimension(83, 21));
        this.TestPatternBox.setMinimumSize(this.TestPatternBox.getMaximumSize());
        this.TestPatternBox.setPreferredSize(this.TestPatternBox.getMaximumSize());

        this.TestPatternBox.addActionListener(this);
        this.TestPatternBox.setActionCommand("_tptrnbx_");

        this.ClkDateLabel.setText("Date:");
        this.ClkTimeLabel.setText("Time:");

        this.ClkColorLabel.setText("Color:");
        this.ClkSizeLabel.setText("Size:");

        this.ClkDateLabel.setHorizontalAlignment(4);
        this.ClkTimeLabel.setHorizontalAlignment(4);
        this.ClkColorLabel.setHorizontalAlignment(4);
        this.ClkSizeLabel.setHorizontalAlignment(4);

        this.SetTimeBtn.setMaximumSize(new Dimension(63, 21));
        this.SetTimeBtn.setMinimumSize(new Dimension(63, 21));
        this.SetTimeBtn.setPreferredSize(new Dimension(63, 21));
        this.SetTimeBtn.setMargin(new Insets(2, 8, 2, 8));
        this.SetTimeBtn.setText("Set Time");
        this.SetTimeBtn.addActionListener(this);
        this.SetTimeBtn.setActionCommand("_stsystimebtn_");

        this.ClockSizeBox.addActionListener(this);
        this.ClockSizeBox.setActionCommand("_clkszbx_");

        this.ClockColorBox.addActionListener(this);
        this.ClockColorBox.setActionCommand("_clkclrbx_");

        this.SetTimeBtn.addActionListener(this);
        this.SetTimeBtn.setActionCommand("_stsystimebtn_");

        this.ShowSecCheckBox.addActionListener(this);

        this.MilTimeCheckBox.addActionListener(this);
        this.MilTimeCheckBox.setActionCommand("_clkfrmt_");
        // The seconds box shares the 24-hour box's command; actionPerformed builds one format
        // string from both.
        this.ShowSecCheckBox.setActionCommand(this.MilTimeCheckBox.getActionCommand());

        this.ClockChkBox = new JCheckBox("Enable Clock");
        this.ClockChkBox.setActionCommand("__clckactstr");
        this.ClockChkBox.addActionListener(this);

        this.ClockConfigPanel.add(this.ClkDateLabel, new GridBagConstraints(1, 2, 1, 1, 100.0D, 0.0D, 13, 0, new Insets(18, 5, 6, 0), 0, 0));

        this.ClockConfigPanel.add(this.ClkTimeLabel, new GridBagConstraints(1, 3, 1, 1, 100.0D, 0.0D, 13, 0, new Insets(11, 5, 10, 0), 0, 0));

        this.ClockConfigPanel.add(this.ClkColorLabel, new GridBagConstraints(1, 1, 1, 1, 100.0D, 0.0D, 13, 0, new Insets(10, 5, 0, 0), 0, 0));

        this.ClockConfigPanel.add(this.ClkSizeLabel, new GridBagConstraints(1, 0, 1, 1, 100.0D, 0.0D, 13, 0, new Insets(2, 5, 0, 0), 0, 0));

        this.ClockConfigPanel.add(this.TimeSpinner, new GridBagConstraints(2, 3, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(6, 8, 10, 5), 0, 0));

        this.ClockConfigPanel.add(this.DateSpinner, new GridBagConstraints(2, 2, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(15, 8, 0, 5), 0, 0));

        this.ClockConfigPanel.add(this.ClockColorBox, new GridBagConstraints(2, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(10, 7, 0, 5), 86, 0));

        this.ClockConfigPanel.add(this.ClockSizeBox, new GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(2, 7, 0, 5), 86, 0));

        this.ClockConfigPanel.add(this.ClockChkBox, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(5, 14, 0, 0), 0, 0));

        this.ClockConfigPanel.add(this.MilTimeCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(5, 14, 0, 0), 0, 0));

        // The seconds box is shown only on product ID 11, the only product whose format value
        // carries the seconds flag.
        if (this.ProdConfig.ProductID == 11) {
            this.ClockConfigPanel.add(this.ShowSecCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(5, 14, 0, 0), 0, 0));
        }
        this.ClockConfigPanel.add(this.SetTimeBtn, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(15, 18, 10, 0), 0, 0));

        setTitle(" Operation Controls");
        setSize(470, 480);

        JLabel localJLabel = new JLabel("Test Pattern:");

        JPanel localJPanel1 = new JPanel(new FlowLayout(0, 5, 0));
        localJPanel1.add(new JLabel("Current Selection:"), null);
        localJPanel1.add(this.BgSrcTypeLabel);

        JPanel localJPanel2 = new JPanel(new FlowLayout(0, 5, 5));
        localJPanel2.add(localJLabel);
        localJPanel2.add(this.TestPatternBox);

        // The first product switch picks the test pattern list and fills the Background tab. ID 10
        // uses XLSTestPatternBoxItems; its name-matched variant adds MOIREX, the Color/DVI source
        // buttons and the input frame's picture panel, and grows the frame to 470 x 550. ID 11
        // either reuses that list (name-matched variant) or gets HadrianPatternBoxItems plus a
        // background layer selector and a type 4 image list handler. Other products get the
        // default list and a type 2 handler.
        switch (this.ProdConfig.ProductID) {
            case 10:
                this.TestPatternBox.setModel(new DefaultComboBoxModel(XLSTestPatternBoxItems));
                if (this.ProdConfig.ProductName.equals("QuadView HDx")) {
                    this.TestPatternBox.addItem("MOIREX");

                    JPanel localJPanel4 = new JPanel(new FlowLayout(1, 15, 2));
                    localJPanel4.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Source "));

                    localJPanel4.add(this.BgSrcColorRBtn);
                    localJPanel4.add(this.BgSrcDVIRBtn);

                    JPanel localJPanel5 = this.inpctr_frame.GetPicturePanel();

                    localJPanel5.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " DVI Picture "));

                    this.BckgTabContainer.add(localJPanel4, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 0, 0, 0), 0, 0));

                    this.BckgTabContainer.add(this.pSolidColorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(3, 0, 0, 0), 0, 0));

                    this.BckgTabContainer.add(localJPanel5, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(3, 0, 0, 0), 0, 0));

                    this.BckgTabContainer.add(localJPanel2, new GridBagConstraints(0, 3, 1, 1, 1.0D, 100.0D, 11, 2, new Insets(2, 5, 0, 5), 0, 0));

                    setSize(470, 550);
                } else {
                    this.BckgTabContainer.add(localJPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 5, 5, 5), 0, 0));

                    this.BckgTabContainer.add(this.pSolidColorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(5, 5, 5, 5), 0, 0));

                    this.BckgTabContainer.add(localJPanel2, new GridBagConstraints(0, 2, 1, 1, 1.0D, 100.0D, 11, 2, new Insets(2, 5, 0, 5), 0, 0));
                }
                break;
            case 11:
                if (this.ProdConfig.ProductName.equals("MediaWall 2900")) {
                    this.TestPatternBox.setModel(new DefaultComboBoxModel(XLSTestPatternBoxItems));
                    this.BckgTabContainer.add(localJPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 5, 5, 5), 0, 0));

                    this.BckgTabContainer.add(this.pSolidColorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(5, 5, 5, 5), 0, 0));

                    this.BckgTabContainer.add(localJPanel2, new GridBagConstraints(0, 2, 1, 1, 1.0D, 100.0D, 11, 2, new Insets(2, 5, 0, 5), 0, 0));
                } else {
                    setSize(470, 500);

                    this.TestPatternBox.setModel(new DefaultComboBoxModel(HadrianPatternBoxItems));

                    this.pBgImgLayerSelector = new ImageLayerSelector(2, this);

                    this.BgImgListHandler = new ImageListHandler(4, this.pCmdManager, this, this.pParamChangeListener, null, null, this.CompID, this.ProdConfig);

                    this.BckgTabContainer.add(localJPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 1, new Insets(0, 5, 0, 5), 0, 0));

                    this.BckgTabContainer.add(this.pSolidColorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 10, 1, new Insets(5, 5, 5, 5), 0, 0));

                    this.BckgTabContainer.add(this.pBgImgLayerSelector, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 5, 0, 5), 0, 0));

                    this.BckgTabContainer.add(this.BgImgListHandler, new GridBagConstraints(0, 3, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 5, 0, 5), 0, 0));

                    this.BckgTabContainer.add(localJPanel2, new GridBagConstraints(0, 4, 1, 1, 1.0D, 0.0D, 11, 1, new Insets(2, 5, 0, 5), 0, 0));
                }
                break;
            default:
                this.TestPatternBox.setModel(new DefaultComboBoxModel(TestPatternBoxItems));
                this.BgImgListHandler = new ImageListHandler(2, this.pCmdManager, this, this.pParamChangeListener, null, null, this.CompID, this.ProdConfig);

                this.BckgTabContainer.add(localJPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 5, 5, 5), 0, 0));

                this.BckgTabContainer.add(this.pSolidColorPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(5, 5, 5, 5), 0, 0));

                this.BckgTabContainer.add(this.BgImgListHandler, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(0, 5, 0, 5), 0, 0));

                this.BckgTabContainer.add(localJPanel2, new GridBagConstraints(0, 3, 1, 1, 1.0D, 100.0D, 11, 2, new Insets(5, 5, 0, 5), 0, 0));
        }

        getContentPane().add(this.SettingsTabPane, "Center");

        this.BckgTabContainer.setBorder(new CompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Background "), new EmptyBorder(5, 5, 5, 5)));

        this.SettingsTabPane.addTab("Background", this.BckgTabContainer);

        // The foreground layer selector exists only on product ID 11; this null is checked before
        // adding it to the Foreground tab.
        this.pFgImgLayerSelector = null;

        // Default foreground list handler (type 1), given this frame twice and the foreground
        // position name; product ID 11 replaces it with a type 3 handler below.
        this.FgImgListHandler = new ImageListHandler(1, this.pCmdManager, this, this.pParamChangeListener, this, "frg_pospanel", this.CompID, this.ProdConfig);

        this.CursorChkBox = new JCheckBox("Enable foreground cursor");
        this.CursorChkBox.setActionCommand("__crsractstr");
        this.CursorChkBox.addActionListener(this);

        this.FgImageChkBox = new JCheckBox("Enable foreground image");
        this.FgImageChkBox.setActionCommand("__imgactstr");
        this.FgImageChkBox.addActionListener(this);
        // The second product switch builds the Foreground, Clock, Cursor and Security Display
        // tabs. Case 11 has no break and falls through into default after creating its layer
        // selector and replacing the foreground handler. ID 10 gets only the Cursor tab, and
        // Security Display when available, so ClockPosPanel and the Foreground tab are never built
        // for it.
        switch (this.ProdConfig.ProductID) {
            case 10:
                JPanel localJPanel3 = new JPanel(new FlowLayout(0, 5, 10));
                localJPanel3.add(this.CursorChkBox);
                localJPanel3.setBorder(new EtchedBorder());

                this.CursorTabContainer.add(localJPanel3, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 11, 2, new Insets(15, 5, 0, 5), 0, 0));

                if (this.ProdConfig.IsCursorAvailable()) {
                    this.SettingsTabPane.addTab("Cursor", this.CursorTabContainer);
                }
                if (this.ProdConfig.IsSecurityDisplayAvailable()) {
                    this.pSDPanel = new SecurityDisplayControlPanel(this.pCmdManager);
                    this.SettingsTabPane.addTab("Security Display", this.pSDPanel);
                }
                break;
            case 11:
                this.pFgImgLayerSelector = new ImageLayerSelector(1, this);
                this.FgImgListHandler = new ImageListHandler(3, this.pCmdManager, this, this.pParamChangeListener, this, "frg_pospanel", this.CompID, this.ProdConfig);
            default:
                this.FrgTabContainer.add(this.FgImageChkBox, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 18, 0, new Insets(10, 5, 10, 5), 0, 0));

                if (this.pFgImgLayerSelector != null) {
                    this.FrgTabContainer.add(this.pFgImgLayerSelector, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 11, 2, new Insets(0, 5, 5, 5), 0, 0));
                }
                this.FrgTabContainer.add(this.FgImgListHandler, new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(0, 5, 5, 5), 0, 0));

                // The Foreground tab is built for ID 11 but not shown.
                if (this.ProdConfig.ProductID != 11) {
                    this.SettingsTabPane.addTab("Foreground", this.FrgTabContainer);
                }
                // The clock position panel is passed this frame and the clock position name, which
                // stateChanged matches against spinner names.
                this.ClockPosPanel = new PositionPanel(2, this, "clock_pospanel");

                this.ClockPosPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Clock position "));

                this.ClockTabContainer.add(this.ClockConfigPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 11, 2, new Insets(0, 5, 5, 5), 0, 0));

                this.ClockTabContainer.add(this.ClockPosPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 100.0D, 11, 2, new Insets(0, 5, 5, 5), 0, 100));
                // Each optional tab is added only when the configuration reports the feature; its
                // panel is built either way.
                if (this.ProdConfig.IsClockAvailable()) {
                    this.SettingsTabPane.addTab("Clock", this.ClockTabContainer);
                }
                JPanel localJPanel6 = new JPanel(new FlowLayout(0, 5, 10));
                localJPanel6.add(this.CursorChkBox);

                localJPanel6.setBorder(new EtchedBorder());
                this.CursorTabContainer.add(localJPanel6, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 11, 2, new Insets(15, 5, 0, 5), 0, 0));

                if (this.ProdConfig.IsCursorAvailable()) {
                    this.SettingsTabPane.addTab("Cursor", this.CursorTabContainer);
                }
                break;
        }

        // The Layouts tab and its filter list are set up only for products other than 3, 8, 10 and
        // 11 when fDualWall is false. InitWindowLayouts runs here before LoadControls, while
        // events are still ignored.
        if ((this.ProdConfig.ProductID != 8) && (this.ProdConfig.ProductID != 3) && (this.ProdConfig.ProductID != 10) && (this.ProdConfig.ProductID != 11) && (!this.ProdConfig.fDualWall)) {
            this.SettingsTabPane.addTab("Layouts", this.LayoutsContainer);

            InitWindowLayouts(this.pCmdManager);
        }

        // Registers the solid color, background image list, clock setup and window layout panels
        // with the access manager under its keys.
        if (this.pAccessManager != null) {
            this.pAccessManager.RegisterComponent(AccessManager.OPER_BCKG_SOLIDCOLOR_PANEL, this.pSolidColorPanel);

            this.pAccessManager.RegisterComponent(AccessManager.OPER_BCKG_IMAGELIST_PANEL, this.BgImgListHandler);

            this.pAccessManager.RegisterComponent(AccessManager.OPER_CLOCKCONFIG_PANEL, this.ClockConfigPanel);

            this.pAccessManager.RegisterComponent(AccessManager.OPER_WINLAYOUT_PANEL, this.InnerLayoutContainer);
        }
    }

    /**
     * Horizontal row of three numbered radio buttons, each followed by a fixed-width name label,
     * for choosing an image layer. Clicks go to the given listener with command "_imgselyeractstr_
     * <type> <n>", where type is FG_LAYER_SEL_PANEL or BG_LAYER_SEL_PANEL; the outer
     * actionPerformed splits that string on spaces. LoadControls fills the labels through
     * SetLayerText and the selection through SetSelectedLayer.
     */
    class ImageLayerSelector extends Box {
        static final long serialVersionUID = 1L;
        static final int FG_LAYER_SEL_PANEL = 1;
        static final int BG_LAYER_SEL_PANEL = 2;
        static final String IMG_SELYR_ACTSTR = "_imgselyeractstr_ ";
        JRadioButton[] BtnBuffer;
        JRadioButton ClrAllRBtn;
        JLabel[] LblBuffer;

        ImageLayerSelector(int paramInt, ActionListener paramActionListener) {
            // Axis 0 is BoxLayout.X_AXIS, laying the children out left to right.
            super(0);

            setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Select Image Layer "));

            this.BtnBuffer = new JRadioButton[3];
            this.LblBuffer = new JLabel[3];

            // Hidden button, selected to clear the visible layer selection
            this.ClrAllRBtn = new JRadioButton();

            ButtonGroup localButtonGroup = new ButtonGroup();
            // The hidden button joins the group first but is never added to the box, so it stays
            // out of view.
            localButtonGroup.add(this.ClrAllRBtn);

            add(Box.createHorizontalGlue());

            for (int i = 0; i < this.BtnBuffer.length; i++) {
                // Labels are pinned at 95 x 21 so long names do not widen the row; SetLayerText
                // copies each name into the tooltip so a cut-off name can still be read.
                this.LblBuffer[i] = new JLabel("<empty>");
                this.LblBuffer[i].setHorizontalAlignment(2);
                this.LblBuffer[i].setMinimumSize(new Dimension(95, 21));
                this.LblBuffer[i].setMaximumSize(this.LblBuffer[i].getMinimumSize());
                this.LblBuffer[i].setForeground(SetupControlFrame.FLabelColor);

                this.BtnBuffer[i] = new JRadioButton(String.valueOf(i + 1));

                localButtonGroup.add(this.BtnBuffer[i]);

                this.BtnBuffer[i].setFocusable(false);
                this.BtnBuffer[i].addActionListener(paramActionListener);
                // Layer numbers are 1-based, so the first button of a background selector sends
                // "_imgselyeractstr_ 2 1".
                this.BtnBuffer[i].setActionCommand("_imgselyeractstr_ " + paramInt + " " + (i + 1));

                this.BtnBuffer[i].setFont(this.BtnBuffer[i].getFont().deriveFont(1));

                add(this.BtnBuffer[i]);
                add(this.LblBuffer[i]);

                add(Box.createHorizontalGlue());
            }
        }

        /**
         * Expects at least three names, one per label; null or "_none_" in any case shows
         * "<empty>". validate() re-lays the row after the text changes.
         */
        public void SetLayerText(String[] paramArrayOfString) {
            for (int i = 0; i < this.LblBuffer.length; i++) {
                if ((paramArrayOfString[i] == null) || (paramArrayOfString[i].equalsIgnoreCase("_none_"))) {
                    this.LblBuffer[i].setText("<empty>");
                } else {
                    this.LblBuffer[i].setText(paramArrayOfString[i]);
                }
                this.LblBuffer[i].setToolTipText(this.LblBuffer[i].getText());
            }
            validate();
        }

        /**
         * Zero or a negative number clears the visible selection; 1 to 3 select that button; a
         * larger number changes nothing.
         */
        public void SetSelectedLayer(int paramInt) {
            if (paramInt <= 0) {
                this.ClrAllRBtn.setSelected(true);
                return;
            }
            for (int i = 0; i < this.BtnBuffer.length; i++)
                if (paramInt == i + 1)
                    this.BtnBuffer[i].setSelected(true);
        }
    }

    /**
     * Tab that edits four cycle lists of 16 input slots and starts, pauses or freezes cycling per
     * window. The right side swaps between a read-only view of the selected list and a grid of
     * editable combo boxes. The left side holds the dwell time, the window and assigned-list
     * selectors and the Start/Pause/Freeze toggles. Device-changing clicks set InstrCmd and call
     * run. The panel uses the outer frame's fActionsAllowed as its own guard.
     */
    class SecurityDisplayControlPanel extends JPanel
            implements ActionListener, PopupMenuListener, Runnable, UndoableEditListener {
        static final long serialVersionUID = 1L;
        static final int SD_LIST_SIZE = 16;
        static final int SD_LIST_COUNT = 4;
        JScrollPane SDViewPane;
        JScrollPane SDEditPane;
        /**
         * Four lists of 16 display strings, indexed [list][slot]; replaced as a whole by
         * SetCycleListData.
         */
        String[][] SDCycleDataBuf;
        JComboBox AssignedListSelector;
        JComboBox ListNumberSelector;
        JComboBox WinNumberSelector;
        JComboBox[] SDEditBuffer;
        JLabel[] SDViewBuffer;
        JLabel[] TagNumLabels;
        JButton SDOKBtn;
        JButton SDCancelBtn;
        JButton SDEditBtn;
        JPanel ListContPanel;
        JPanel BtnCont;
        JToggleButton SDPlayBtn;
        JToggleButton SDPauseBtn;
        JToggleButton SDFreezeBtn;
        CmnCmdManager pCmdManager;
        JTextField DwellTimeBox;
        /**
         * Selects the branch run() executes: 1 save the edited list, 2 assign a list to a window,
         * 3 Start toggle, 4 Pause toggle, 5 Freeze toggle.
         */
        int InstrCmd;
        /**
         * Fires actionPerformed with itself as source, which sends the component 100 notification;
         * its delay is set from the dwell time in LoadControls.
         */
        Timer StatusTimer;
        private static final String DWT_BOX_ACTSTR = "_dwtbxactstr_";

        SecurityDisplayControlPanel(CmnCmdManager paramCmnCmdManager) {
            this.pCmdManager = paramCmnCmdManager;

            this.SDEditBuffer = new JComboBox[16];
            this.SDViewBuffer = new JLabel[16];
            this.TagNumLabels = new JLabel[16];

            this.DwellTimeBox = new JTextField();

            this.StatusTimer = new Timer(2, this);

            this.AssignedListSelector = new JComboBox(new String[]{"NONE", "  1 ", "  2 ", "  3 ", "  4 "});

            this.ListNumberSelector = new JComboBox(new String[]{"  1 ", "  2 ", "  3 ", "  4 "});
            this.WinNumberSelector = new JComboBox(new String[]{"  1 ", "  2 ", "  3 ", "  4 "});

            JPanel localJPanel1 = new JPanel(new GridBagLayout());
            localJPanel1.setBackground(Color.WHITE);

            JPanel localJPanel2 = new JPanel(new GridLayout(16, 0));

            for (int i = 0; i < 16; i++) {
                this.SDEditBuffer[i] = new JComboBox();
                this.SDEditBuffer[i].setFont(this.SDEditBuffer[i].getFont().deriveFont(1));

                // The slot index is stored as the component name so the popup listener can find
                // the row from the event source.
                this.SDEditBuffer[i].setName(String.valueOf(i));
                this.SDEditBuffer[i].addPopupMenuListener(this);

                this.SDViewBuffer[i] = new JLabel();
                this.SDViewBuffer[i].setForeground(SetupControlFrame.FLabelColor);
                this.SDViewBuffer[i].setFont(this.SDViewBuffer[i].getFont().deriveFont(1));

                this.TagNumLabels[i] = new JLabel();
                // Numbers 1 to 9 get a leading space so they line up with 10 to 16.
                if (i < 9) {
                    this.TagNumLabels[i].setText(" " + (i + 1));
                } else {
                    this.TagNumLabels[i].setText(String.valueOf(i + 1));
                }
                this.TagNumLabels[i].setOpaque(true);
                this.TagNumLabels[i].setBackground(Color.WHITE);
                this.TagNumLabels[i].setFont(this.TagNumLabels[i].getFont().deriveFont(1));

                localJPanel1.add(this.TagNumLabels[i], new GridBagConstraints(0, i, 1, 1, 0.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));

                localJPanel1.add(this.SDEditBuffer[i], new GridBagConstraints(1, i, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));

                localJPanel2.add(this.SDViewBuffer[i]);
            }

            this.SDViewPane = new JScrollPane(localJPanel2);
            this.SDEditPane = new JScrollPane(localJPanel1);

            this.SDOKBtn = new JButton("OK");
            this.SDCancelBtn = new JButton("Cancel");
            this.SDEditBtn = new JButton("Edit");
            this.BtnCont = new JPanel();

            this.ListContPanel = new JPanel(new BorderLayout());
            JPanel localJPanel3 = new JPanel(new FlowLayout(2, 0, 7));
            localJPanel3.add(new JLabel("Cycle list: "));
            localJPanel3.add(this.ListNumberSelector);

            this.ListContPanel.add(localJPanel3, "North");
            this.ListContPanel.add(this.BtnCont, "South");

            this.ListContPanel.setPreferredSize(new Dimension(150, 260));
            this.ListContPanel.setMinimumSize(this.ListContPanel.getPreferredSize());
            this.ListContPanel.setMaximumSize(this.ListContPanel.getPreferredSize());

            this.ListNumberSelector.addActionListener(this);
            this.WinNumberSelector.addActionListener(this);

            this.SDOKBtn.addActionListener(this);
            this.SDCancelBtn.addActionListener(this);
            this.SDEditBtn.addActionListener(this);

            this.AssignedListSelector.setFocusable(false);
            this.ListNumberSelector.setFocusable(false);
            this.WinNumberSelector.setFocusable(false);

            this.ListNumberSelector.setActionCommand("_lstnumselactstr_");
            this.WinNumberSelector.setActionCommand("_winnumselactstr_");

            this.SDOKBtn.setActionCommand("_sdokbtnactstr_");
            this.SDCancelBtn.setActionCommand("_sdcnlbtnactstr_");
            this.SDEditBtn.setActionCommand("_sdeditbtnactstr_");

            SetListViewMode();

            this.SDPlayBtn = new JToggleButton("Start");
            this.SDPauseBtn = new JToggleButton("Pause");
            this.SDFreezeBtn = new JToggleButton("Freeze");

            this.SDFreezeBtn.setMaximumSize(new Dimension(65, 23));
            this.SDPlayBtn.setMaximumSize(new Dimension(65, 23));
            this.SDPauseBtn.setMaximumSize(new Dimension(65, 23));

            this.SDFreezeBtn.setPreferredSize(new Dimension(65, 23));
            this.SDPlayBtn.setPreferredSize(new Dimension(65, 23));
            this.SDPauseBtn.setPreferredSize(new Dimension(65, 23));

            this.SDPlayBtn.addActionListener(this);
            this.SDPauseBtn.addActionListener(this);
            this.SDFreezeBtn.addActionListener(this);

            this.SDPlayBtn.setMargin(new Insets(2, 5, 2, 5));
            this.SDPauseBtn.setMargin(this.SDPlayBtn.getMargin());
            this.SDFreezeBtn.setMargin(this.SDPlayBtn.getMargin());

            this.SDPlayBtn.setActionCommand("_sdplaybtnactstr_");
            this.SDPauseBtn.setActionCommand("_sdpausebtnactstr_");
            this.SDFreezeBtn.setActionCommand("_sdfrzbtnactstr_");

            this.SDPlayBtn.setFocusable(false);
            this.SDPauseBtn.setFocusable(false);
            this.SDFreezeBtn.setFocusable(false);

            Box localBox = Box.createHorizontalBox();
            localBox.add(new JLabel("Window: "));
            localBox.add(this.WinNumberSelector);

            localBox.add(Box.createHorizontalGlue());
            localBox.add(new JLabel("Assigned list: "));
            localBox.add(this.AssignedListSelector);

            this.AssignedListSelector.addActionListener(this);
            this.AssignedListSelector.setActionCommand("_asgnumselactstr_");

            JPanel localJPanel4 = new JPanel(new FlowLayout(1, 10, 10));
            localJPanel4.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(0, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));

            localJPanel4.add(this.SDPlayBtn);
            localJPanel4.add(this.SDPauseBtn);
            localJPanel4.add(this.SDFreezeBtn);

            JPanel localJPanel5 = new JPanel(new GridBagLayout());
            localJPanel5.setBorder(new EtchedBorder());
            localJPanel5.add(localBox, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(20, 10, 10, 10), 0, 0));

            localJPanel5.add(localJPanel4, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(10, 10, 20, 10), 0, 0));

            JPanel localJPanel6 = new JPanel(new FlowLayout(0, 5, 0));
            localJPanel6.add(new JLabel("Cycle dwell time, sec: "));
            localJPanel6.add(this.DwellTimeBox);

            this.DwellTimeBox.setHorizontalAlignment(4);
            this.DwellTimeBox.setPreferredSize(new Dimension(35, 21));

            this.DwellTimeBox.addActionListener(this);
            this.DwellTimeBox.setActionCommand("_dwtbxactstr_");

            // Each keystroke in the dwell field is seen here, so the value is sent while typing
            // and not only on Enter.
            this.DwellTimeBox.getDocument().addUndoableEditListener(this);

            setLayout(new GridBagLayout());

            add(localJPanel6, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(17, 10, 0, 0), 0, 0));

            add(localJPanel5, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(6, 10, 10, 0), 0, 0));

            add(this.ListContPanel, new GridBagConstraints(1, 0, 1, 2, 0.0D, 1.0D, 11, 1, new Insets(10, 10, 10, 10), 0, 0));

            setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), new EtchedBorder()));
        }

        public void undoableEditHappened(UndoableEditEvent paramUndoableEditEvent) {
            // Only sends the dwell time once the field holds a valid number
            try {
                Integer.parseInt(this.DwellTimeBox.getText());

                // The synthetic event carries the dwell command and goes through actionPerformed,
                // so it still passes the fActionsAllowed check.
                actionPerformed(new ActionEvent(this, 0, "_dwtbxactstr_"));
            } catch (Exception localException) {
            }
        }

        /**
         * Disables the playback toggles and the three selectors while a list is being edited and
         * re-enables them on OK or Cancel, so the list and window cannot change under the editor.
         */
        private void SetBtnPanelEnabled(boolean paramBoolean) {
            this.SDPlayBtn.setEnabled(paramBoolean);
            this.SDPauseBtn.setEnabled(paramBoolean);
            this.SDFreezeBtn.setEnabled(paramBoolean);

            this.AssignedListSelector.setEnabled(paramBoolean);
            this.WinNumberSelector.setEnabled(paramBoolean);
            this.ListNumberSelector.setEnabled(paramBoolean);
        }

        public void popupMenuCanceled(PopupMenuEvent paramPopupMenuEvent) {
        }

        /**
         * Restores all rows: the opened box's tag goes back to white and every edit box to black
         * on white.
         */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent paramPopupMenuEvent) {
            int i = Integer.parseInt(((JComponent) paramPopupMenuEvent.getSource()).getName());

            this.TagNumLabels[i].setBackground(Color.WHITE);
            for (int j = 0; j < this.SDEditBuffer.length; j++) {
                this.SDEditBuffer[j].setBackground(Color.WHITE);

                this.SDEditBuffer[j].setForeground(Color.BLACK);
            }
        }

        /**
         * While a slot's drop-down is open its tag turns green and every other slot is greyed out,
         * which marks the row being edited.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent paramPopupMenuEvent) {
            int i = Integer.parseInt(((JComponent) paramPopupMenuEvent.getSource()).getName());

            this.TagNumLabels[i].setBackground(Color.GREEN);
            for (int j = 0; j < this.SDEditBuffer.length; j++) {
                if (j != i) {
                    this.SDEditBuffer[j].setBackground(new Color(191, 191, 191));
                    this.SDEditBuffer[j].setForeground(new Color(161, 161, 161));
                }
            }
        }

        /**
         * Shows the read-only list with only the Edit button below it. Removing a child that is
         * not present does nothing, so this also works on the first build, before the edit pane
         * was ever added.
         */
        private void SetListViewMode() {
            this.ListContPanel.remove(this.SDEditPane);
            this.ListContPanel.add(this.SDViewPane, "Center");

            this.BtnCont.removeAll();
            this.BtnCont.setLayout(new FlowLayout(2, 0, 7));
            this.BtnCont.add(this.SDEditBtn);

            this.ListContPanel.validate();
            this.ListContPanel.repaint();
        }

        /**
         * Does the work for the button recorded in InstrCmd. actionPerformed calls it directly, so
         * it runs on the caller's thread. The wait cursor and the 200000 connect timeout cover the
         * whole span and are restored to the default cursor and 7000 afterwards.
         */
        public void run() {
            setCursor(Cursor.getPredefinedCursor(3));

            TCmdProcessor localTCmdProcessor = this.pCmdManager.GetCmdProcessor();

            localTCmdProcessor.SetConnectTimeout(200000);
            switch (this.InstrCmd) {
                case 1:
                    // Saving a list sends 1601 with the list selector item (such as "  2 ", spaces
                    // included), then one 1602 per slot that is not NONE. Slots are renumbered
                    // from 1 over the non-NONE entries only, so NONE, X, NONE, Y becomes entries 1
                    // and 2.
                    String str1 = (String) this.ListNumberSelector.getSelectedItem();

                    localTCmdProcessor.AddTCommand(0, 1601, str1);

                    localTCmdProcessor.CmdExecute();

                    int i = 1;
                    for (int j = 0; j < this.SDEditBuffer.length; j++) {
                        String str2 = (String) this.SDEditBuffer[j].getSelectedItem();

                        if (!str2.equalsIgnoreCase("NONE")) {
                            // Long names are shortened before sending, first occurrence each:
                            // "SVIDEO" to "SVID", "COMPONENT" to "CMPN", "COMPOSITE" to "COMP".
                            // With list "  2 " and counter 1, "COMPOSITE 3" goes out as "  2 1
                            // COMP 3".
                            str2 = str2.replaceFirst("SVIDEO", "SVID").replaceFirst("COMPONENT", "CMPN").replaceFirst("COMPOSITE", "COMP");

                            localTCmdProcessor.AddTCommand(0, 1602, str1 + i + " " + str2);

                            localTCmdProcessor.CmdExecute();

                            i++;
                        }

                    }

                    LoadControls();
                    SetListViewMode();
                    break;
                case 2:
                    // The window item and assigned-list item are sent concatenated, for example "
                    // 1 " + "  3 ", or "  1 NONE" to unassign.
                    this.pCmdManager.SetParam(1607, (String) this.WinNumberSelector.getSelectedItem() + (String) this.AssignedListSelector.getSelectedItem());

                    LoadControls();
                    break;
                case 3:
                    int k;
                    // The toggle's new state picks 1603 when selected and 1604 otherwise, sent
                    // with the 1-based window number; the status timer runs only after 1603.
                    if (this.SDPlayBtn.isSelected())
                        k = 1603;
                    else {
                        k = 1604;
                    }
                    this.pCmdManager.SetParam(k, this.WinNumberSelector.getSelectedIndex() + 1);

                    UpdateBtnControlPanel();
                    if (k == 1603)
                        this.StatusTimer.start();
                    else {
                        this.StatusTimer.stop();
                    }
                    break;
                case 4:
                    // Pause and Freeze follow the same pattern: pause sends 1605 and freeze 1609
                    // when selected, and both send 1606 when deselected.
                    if (this.SDPauseBtn.isSelected())
                        k = 1605;
                    else {
                        k = 1606;
                    }
                    this.pCmdManager.SetParam(k, this.WinNumberSelector.getSelectedIndex() + 1);

                    UpdateBtnControlPanel();
                    break;
                case 5:
                    if (this.SDFreezeBtn.isSelected())
                        k = 1609;
                    else {
                        k = 1606;
                    }
                    this.pCmdManager.SetParam(k, this.WinNumberSelector.getSelectedIndex() + 1);

                    UpdateBtnControlPanel();
            }

            localTCmdProcessor.SetConnectTimeout(7000);

            setCursor(Cursor.getPredefinedCursor(0));
        }

        /**
         * Routes this panel's events. Timer ticks only send the refresh notification for component
         * 100. Buttons that change the device set InstrCmd and call run. The window and list
         * selectors just refresh the toggles or the shown list. Edit copies the current list into
         * the edit boxes and swaps the panes.
         */
        public void actionPerformed(ActionEvent paramActionEvent) {
            if (!OperationControlFrame.this.fActionsAllowed) {
                return;
            }
            String str = paramActionEvent.getActionCommand();

            if ((paramActionEvent.getSource() instanceof Timer)) {
                OperationControlFrame.this.pParamChangeListener.ParameterChanged(100, 0, 0, null);

                return;
            }

            if (str.equals("_dwtbxactstr_")) {
                // The dwell time is sent as typed text with 1608, then the panel reloads so the
                // timer delay follows the new value.
                this.pCmdManager.SetParam(1608, this.DwellTimeBox.getText());

                LoadControls();
            } else if (str.equals(this.SDFreezeBtn.getActionCommand())) {
                this.InstrCmd = 5;
                run();
            } else if (str.equals(this.AssignedListSelector.getActionCommand())) {
                this.InstrCmd = 2;
                run();
            } else if (str.equals(this.WinNumberSelector.getActionCommand())) {
                UpdateBtnControlPanel();
            } else if (str.equals(this.SDPlayBtn.getActionCommand())) {
                this.InstrCmd = 3;
                run();
            } else if (str.equals(this.SDPauseBtn.getActionCommand())) {
                this.InstrCmd = 4;
                run();
            } else if (str.equals(this.ListNumberSelector.getActionCommand())) {
                for (int i = 0; i < this.SDViewBuffer.length; i++) {
                    // Shows the newly chosen list from the cached buffer without asking the
                    // device.
                    this.SDViewBuffer[i].setText(this.SDCycleDataBuf[this.ListNumberSelector.getSelectedIndex()][i]);
                }

                UpdateBtnControlPanel();
            } else if (str.equals(this.SDCancelBtn.getActionCommand())) {
                SetListViewMode();

                SetBtnPanelEnabled(true);
            } else if (str.equals(this.SDOKBtn.getActionCommand())) {
                this.InstrCmd = 1;
                // OK re-enables the toggles and selectors before saving; run() then switches back
                // to view mode.
                SetBtnPanelEnabled(true);

                run();
            } else if (str.equals(this.SDEditBtn.getActionCommand())) {
                for (int j = 0; j < this.SDEditBuffer.length; j++) {
                    // View labels are split on '.' and the second piece, trimmed, becomes the edit
                    // box's selection, so a label "3. DVI 1" selects "DVI 1". setSelectedItem
                    // leaves the box unchanged if that name is not in its list.
                    StringTokenizer localStringTokenizer = new StringTokenizer(this.SDViewBuffer[j].getText(), ".");

                    localStringTokenizer.nextToken();

                    this.SDEditBuffer[j].setSelectedItem(localStringTokenizer.nextToken().trim());
                }

                this.ListContPanel.remove(this.SDViewPane);
                this.ListContPanel.add(this.SDEditPane, "Center");

                this.BtnCont.removeAll();
                this.BtnCont.setLayout(new FlowLayout(1, 5, 7));
                this.BtnCont.add(this.SDOKBtn);
                this.BtnCont.add(this.SDCancelBtn);

                this.ListContPanel.validate();
                this.ListContPanel.repaint();

                SetBtnPanelEnabled(false);
            }
        }

        /**
         * Refreshes the toggles for the selected window from device properties. It saves and
         * clears fActionsAllowed, because setting the selectors and toggles here fires action
         * events, and at the end it restores the saved value instead of forcing true. Window
         * numbers are 1-based from the selector index, and assigned-list index 0 is NONE.
         */
        private void UpdateBtnControlPanel() {
            boolean bool = OperationControlFrame.this.fActionsAllowed;
            OperationControlFrame.this.fActionsAllowed = false;

            int i = this.WinNumberSelector.getSelectedIndex() + 1;

            this.pCmdManager.ReadInputWindowProperties(0);

            this.AssignedListSelector.setSelectedIndex(this.pCmdManager.GetWindowProperty(i, "WINPROP_S_CYCLE_WIN_ASSIGN"));

            boolean fWinAssigned = this.AssignedListSelector.getSelectedIndex() != 0;

            // The toggles are usable only when the window has a list assigned.
            this.SDPlayBtn.setEnabled(fWinAssigned);
            this.SDPauseBtn.setEnabled(fWinAssigned);
            this.SDFreezeBtn.setEnabled(fWinAssigned);

            String str1 = this.pCmdManager.GetWindowPropertyStr(i, "WINPROP_S_CYCLE_COMMAND").toUpperCase();

            boolean fStopped = false;
            // The command state sets both toggles. PAUSE and FREEZE show running and paused, STOP
            // clears both, and RESUME and START show running and not paused; any other value
            // leaves the toggles as they were.
            if ((str1.equals("PAUSE")) || (str1.equals("FREEZE"))) {
                this.SDPlayBtn.setSelected(true);
                this.SDPauseBtn.setSelected(true);
            }

            if (str1.equals("STOP")) {
                this.SDPlayBtn.setSelected(false);
                this.SDPauseBtn.setSelected(false);

                fStopped = true;
            }

            if ((str1.equals("RESUME")) || (str1.equals("START"))) {
                this.SDPlayBtn.setSelected(true);
                this.SDPauseBtn.setSelected(false);
            }

            // The assigned list may be changed only while the window is stopped.
            this.AssignedListSelector.setEnabled(fStopped);

            // Editing is allowed only when no running window uses the selected list
            boolean fEditEnabled = true;
            int j = this.ListNumberSelector.getSelectedIndex() + 1;
            for (int k = 1; k <= this.WinNumberSelector.getItemCount(); k++) {
                if ((this.pCmdManager.GetWindowProperty(k, "WINPROP_S_CYCLE_WIN_ASSIGN") == j) && (!this.pCmdManager.GetWindowPropertyStr(k, "WINPROP_S_CYCLE_COMMAND").equalsIgnoreCase("STOP"))) {
                    fEditEnabled = false;

                    break;
                }
            }

            this.SDEditBtn.setEnabled(fEditEnabled);

            this.SDFreezeBtn.setSelected(this.pCmdManager.GetWindowPropertyStr(i, "WINPROP_FREEZE").equals("ON"));

            // Button texts name the action the next click performs: a selected Start shows "Stop",
            // a selected Pause "Resume" and a selected Freeze "Live".
            if (this.SDPlayBtn.isSelected())
                this.SDPlayBtn.setText("Stop");
            else {
                this.SDPlayBtn.setText("Start");
            }
            if (this.SDPauseBtn.isSelected())
                this.SDPauseBtn.setText("Resume");
            else {
                this.SDPauseBtn.setText("Pause");
            }
            if (this.SDFreezeBtn.isSelected())
                this.SDFreezeBtn.setText("Live");
            else {
                this.SDFreezeBtn.setText("Freeze");
            }
            OperationControlFrame.this.fActionsAllowed = bool;
        }

        /**
         * Full refresh from the device: it re-reads system properties, then the toggles, all four
         * cycle lists, the input names for the edit boxes and the dwell time. It ends by setting
         * fActionsAllowed true unconditionally, including when the outer LoadControls calls it
         * midway.
         */
        public void LoadControls() {
            OperationControlFrame.this.fActionsAllowed = false;

            this.pCmdManager.ReadSystemProperties();

            UpdateBtnControlPanel();

            SetCycleListData(this.pCmdManager.GetSDCycleLists());
            SetVideoMap(this.pCmdManager.ConvertInputVideoMap(this.pCmdManager.BuildInputVideoMap()));

            this.DwellTimeBox.setText(this.pCmdManager.GetSystemPropertyStr("CONFIG_S_CYCLE_DWELL_TIME"));

            // The timer period is the dwell time plus 100 ms, so 5 seconds gives 5100 ms. A
            // running timer is restarted so the new period takes effect at once.
            this.StatusTimer.setDelay(Integer.parseInt(this.DwellTimeBox.getText().trim()) * 1000 + 100);

            if (this.StatusTimer.isRunning()) {
                this.StatusTimer.restart();
            }
            OperationControlFrame.this.fActionsAllowed = true;
        }

        private void SetCycleListData(String[][] paramArrayOfString) {
            // Data that is null or not exactly four lists is reported on stdout and ignored,
            // keeping the previous buffer and labels.
            if ((paramArrayOfString == null) || (paramArrayOfString.length != 4)) {
                System.out.println("Error: security display cycle list data is incorrect");
                return;
            }

            this.SDCycleDataBuf = paramArrayOfString;
            for (int i = 0; i < this.SDViewBuffer.length; i++)
                this.SDViewBuffer[i].setText(this.SDCycleDataBuf[this.ListNumberSelector.getSelectedIndex()][i]);
        }

        /**
         * Each edit box gets its own model because a DefaultComboBoxModel holds the selection; one
         * shared model would make all 16 boxes show the same input. "NONE" is inserted at index 0,
         * the value run() skips when saving.
         */
        private void SetVideoMap(String[] paramArrayOfString) {
            for (int i = 0; i < this.SDEditBuffer.length; i++) {
                DefaultComboBoxModel localDefaultComboBoxModel = new DefaultComboBoxModel(paramArrayOfString);
                localDefaultComboBoxModel.insertElementAt(new String("NONE"), 0);
                this.SDEditBuffer[i].setModel(localDefaultComboBoxModel);
            }
        }
    }

    /**
     * Re-initialises both image list handlers on every resize, skipping whichever one is not built
     * for the product.
     */
    class OperComponentAdapter extends ComponentAdapter {
        OperComponentAdapter() {
        }

        @Override
        public void componentResized(ComponentEvent paramComponentEvent) {
            if (OperationControlFrame.this.BgImgListHandler != null) {
                OperationControlFrame.this.BgImgListHandler.Init();
            }
            if (OperationControlFrame.this.FgImgListHandler != null) {
                OperationControlFrame.this.FgImgListHandler.Init();
            }
        }
    }

    // Remaps picture control parameter ids to their XLS equivalents before forwarding
    class XlsCmdDispatchConverter implements ParameterChangeListener {
        XlsCmdDispatchConverter() {
        }

        /**
         * Maps picture control ids 1 to 4 to 457 to 460 and 427 to 461, leaving other ids
         * unchanged, so 3 becomes 459. The incoming component and window ids are discarded: every
         * call is forwarded with component 101 and window 0, and the listener's return value is
         * passed back.
         */
        public String ParameterChanged(int paramInt1, int paramInt2, int paramInt3, Object paramObject) {
            switch (paramInt3) {
                case 1:
                    paramInt3 = 457;
                    break;
                case 2:
                    paramInt3 = 458;
                    break;
                case 3:
                    paramInt3 = 459;
                    break;
                case 4:
                    paramInt3 = 460;
                    break;
                case 427:
                    paramInt3 = 461;
            }

            return OperationControlFrame.this.pParamChangeListener.ParameterChanged(101, 0, paramInt3, paramObject);
        }

        /**
         * Window changes reported through this listener are ignored.
         */
        public void CurrentWindowChanged(int paramInt) {
        }
    }
}
