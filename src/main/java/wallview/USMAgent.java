/*
 * Keeps the login state in this panel: a successful WCPLOGIN sets fLoggedIn and remembers the
 * password, and UpdateControls then switches which controls are enabled. Every device request goes
 * through the CmnCmdManager's command processor, either as a raw command line or through SetParam.
 * Raw replies are judged the same way: a blank answer means success, and any other text is the
 * device's reason and is shown to the user. The buttons, the checkbox and the password field all
 * report to actionPerformed, which tells them apart by their action command strings.
 */
package wallview;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.SimTerminal;
import com.renberen.gmodules.AccessManager;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.TitledBorder;

/**
 * "Administrator" tab of the Setup frame (user/security management).
 * The administrator logs in against the device with WCPLOGIN; a successful
 * login lifts the AccessManager restrictions, so the locked Setup panels
 * become usable. After the login the password can be changed (WCPSETPASSWORD),
 * the WCP network logon protection switched (258 wcppwordprot) and the
 * command terminal opened.
 */
public class USMAgent extends JPanel implements ActionListener
{
    ProductConfiguration pProdConfig;
    CmnCmdManager pCmdManager;
    /**
     * The terminal frame brought forward by the terminal button; it is shown here but not created.
     */
    SimTerminal pSimTerminal;
    /**
     * May be null; then a login changes no restrictions.
     */
    AccessManager pAccessManager;

    /**
     * Set only by a successful login; it decides which controls UpdateControls enables.
     */
    boolean fLoggedIn=false;
    String CurrentPassword=null; // password of the current login, the "old" one of WCPSETPASSWORD

    JPasswordField PasswordBox=new JPasswordField(12);
    JButton LoginBtn=new JButton("Login");
    JLabel LoginStatusLabel=new JLabel("Not logged in");

    /**
     * New password and its repetition; they must match before anything is sent.
     */
    JPasswordField NewPasswordBox=new JPasswordField(12);
    JPasswordField ConfirmPasswordBox=new JPasswordField(12);
    JButton SetPasswordBtn=new JButton("Change");

    // The device reports no known property for the protection state, so the box starts unchecked
    JCheckBox LogonProtChkBox=new JCheckBox("Network logon protection");

    JButton TerminalBtn=new JButton("Open Terminal");

    public USMAgent(ProductConfiguration pProdConfig, CmnCmdManager pCmdManager,
                    SimTerminal pSimTerminal, AccessManager pAccessManager, String AvtRef)
    {
        this.pProdConfig=pProdConfig;
        this.pCmdManager=pCmdManager;
        this.pSimTerminal=pSimTerminal;
        this.pAccessManager=pAccessManager;
        // AvtRef is applied by the owner through AvtDoctor(), once the
        // access restrictions are switched on

        LoginBtn.addActionListener(this);
        // The button and Enter in the password field share one action command, so both log in the
        // same way.
        LoginBtn.setActionCommand("_loginbtn_");
        PasswordBox.addActionListener(this);
        PasswordBox.setActionCommand("_loginbtn_");
        SetPasswordBtn.addActionListener(this);
        SetPasswordBtn.setActionCommand("_setpwbtn_");
        LogonProtChkBox.addActionListener(this);
        LogonProtChkBox.setActionCommand("_logprotchkbox_");
        TerminalBtn.addActionListener(this);
        TerminalBtn.setActionCommand("_termbtn_");
        LoginStatusLabel.setForeground(SetupControlFrame.FLabelColor);

        setLayout(new GridBagLayout());

        JPanel logincont=new JPanel(new GridBagLayout());
        logincont.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Administrator Login "));
        logincont.add(new JLabel("Password:"), new GridBagConstraints(0, 0, 1, 1, 0f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        logincont.add(PasswordBox, new GridBagConstraints(1, 0, 1, 1, 1f, 0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        logincont.add(LoginBtn, new GridBagConstraints(2, 0, 1, 1, 0f, 0f, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        logincont.add(LoginStatusLabel, new GridBagConstraints(0, 1, 3, 1, 0f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

        JPanel pwdcont=new JPanel(new GridBagLayout());
        pwdcont.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Administrator Password "));
        pwdcont.add(new JLabel("New password:"), new GridBagConstraints(0, 0, 1, 1, 0f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pwdcont.add(NewPasswordBox, new GridBagConstraints(1, 0, 1, 1, 1f, 0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        pwdcont.add(new JLabel("Confirm:"), new GridBagConstraints(0, 1, 1, 1, 0f, 0f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pwdcont.add(ConfirmPasswordBox, new GridBagConstraints(1, 1, 1, 1, 1f, 0f, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        pwdcont.add(SetPasswordBtn, new GridBagConstraints(2, 1, 1, 1, 0f, 0f, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        JPanel protcont=new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        protcont.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Logon Protection "));
        protcont.add(LogonProtChkBox);

        JPanel termcont=new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        termcont.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), " Command Terminal "));
        termcont.add(TerminalBtn);

        add(logincont, new GridBagConstraints(0, 0, 1, 1, 1f, 0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(pwdcont, new GridBagConstraints(0, 1, 1, 1, 1f, 0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(protcont, new GridBagConstraints(0, 2, 1, 1, 1f, 0f, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // Only the last section takes vertical weight and anchors to the top, so extra height
        // collects below it and the four sections stay packed at the top.
        add(termcont, new GridBagConstraints(0, 3, 1, 1, 1f, 100f, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        // Sets the starting enabled states: before a login only the password field and the login
        // button work.
        UpdateControls();
    }

    //
    // Logs in against the device with the given reference (password):
    // sends "WCPLOGIN <ref>", an empty answer means success.
    // fApplyAccess - on success, lift the access restrictions (unlock the Setup panels);
    // fQuiet       - on failure, print the reason instead of showing a dialog.
    // (The only caller, AdvancedMediaWall, passes true, true for the reference it was started with.)
    //
    public boolean AvtDoctor(String AvtRef, boolean fApplyAccess, boolean fQuiet)
    {
        String rets=null;
        if (AvtRef != null)
            rets=pCmdManager.GetCmdProcessor().DirectCmdExecute(("WCPLOGIN "+AvtRef).trim());

        // A blank reply is success; a null reply or any text is failure, and the text becomes the
        // reason.
        if (rets != null && rets.trim().length() == 0)
        {
            fLoggedIn=true;
            // Kept as the old password that the change command must send.
            CurrentPassword=AvtRef;
            if (fApplyAccess && pAccessManager != null)
                pAccessManager.SetRestrictionsEnabled(false);
            UpdateControls();
            return true;
        }

        String errmsg=(rets == null) ? "No response from the device" : rets.trim();
        if (fQuiet)
            System.out.println("Administrator login failed: "+errmsg);
        else
            JOptionPane.showMessageDialog(this, errmsg, " Login failed", JOptionPane.WARNING_MESSAGE);
        return false;
    }

    public void actionPerformed(ActionEvent event)
    {
        String jst=event.getActionCommand();

        if (jst.equals("_loginbtn_"))
        {
            // The check stops a second login through the same action while logged in.
            if (!fLoggedIn)
                AvtDoctor(new String(PasswordBox.getPassword()), true, false);
            // The typed password is cleared whether or not the login worked.
            PasswordBox.setText("");
            return;
        }

        if (jst.equals("_setpwbtn_"))
        {
            String newpwd=new String(NewPasswordBox.getPassword());
            // Two empty fields match, so an empty new password is sent; only a mismatch is caught
            // here.
            if (!newpwd.equals(new String(ConfirmPasswordBox.getPassword())))
            {
                JOptionPane.showMessageDialog(this, "The new password and its confirmation do not match",
                                              " Change password", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Old and new passwords follow the command word, separated by spaces; the old one is
            // from the current login or from the last successful change.
            String rets=pCmdManager.GetCmdProcessor().DirectCmdExecute("WCPSETPASSWORD "+CurrentPassword+" "+newpwd);
            if (rets != null && rets.trim().length() == 0)
            {
                // Updated so that a further change in the same session sends this password as the
                // old one.
                CurrentPassword=newpwd;
                NewPasswordBox.setText("");
                ConfirmPasswordBox.setText("");
                JOptionPane.showMessageDialog(this, "Administrator password is changed",
                                              " Change password", JOptionPane.INFORMATION_MESSAGE);
            }
            else
                JOptionPane.showMessageDialog(this, (rets == null) ? "No response from the device" : rets.trim(),
                                              " Change password failed", JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (jst.equals("_logprotchkbox_"))
        {
            // The click has already flipped the box, so its state is the wanted value; a null
            // return from SetParam means the device accepted it.
            String rets=pCmdManager.SetParam(258, LogonProtChkBox.isSelected() ? "ON" : "OFF");
            if (rets != null)
            {
                // On failure the box is flipped back to its state before the click and the reason
                // is shown.
                LogonProtChkBox.setSelected(!LogonProtChkBox.isSelected());
                JOptionPane.showMessageDialog(this, rets, " Logon protection", JOptionPane.WARNING_MESSAGE);
            }
            return;
        }

        if (jst.equals("_termbtn_"))
        {
            pSimTerminal.setVisible(true);
            // Restores the frame if it is minimized and raises it above other windows.
            pSimTerminal.setExtendedState(Frame.NORMAL);
            pSimTerminal.toFront();
            return;
        }
    }

    // Administrator controls are usable only after a successful login
    private void UpdateControls()
    {
        // Login controls and administrator controls are enabled in opposite states; this runs at
        // construction and after each successful login.
        PasswordBox.setEnabled(!fLoggedIn);
        LoginBtn.setEnabled(!fLoggedIn);
        LoginStatusLabel.setText(fLoggedIn ? "Logged in as administrator" : "Not logged in");
        NewPasswordBox.setEnabled(fLoggedIn);
        ConfirmPasswordBox.setEnabled(fLoggedIn);
        SetPasswordBtn.setEnabled(fLoggedIn);
        LogonProtChkBox.setEnabled(fLoggedIn);
        TerminalBtn.setEnabled(fLoggedIn);
    }
}
