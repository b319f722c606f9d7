/*
 * The two calls work as a pair: StartReportGeneration saves the console stream and the debug flag
 * in fields, and CreateReport restores both before it sends any command of its own. The report is
 * built in memory from the configuration held by CmnCmdManager, fresh answers to queued commands
 * and the traffic buffer, then written to the file in one go. The outcome is printed and, when a
 * display is available, also shown in a dialog.
 */
package wallview;

import com.renberen.cmdmngr.ProductConfiguration;
import com.renberen.cmdproc.TCmdProcessor;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Problem report for support. StartReportGeneration() switches on the command
 * processor debug output (TCmdProcessor.fEnableDbgMsg: every command, its response
 * and the caller's stack go to System.out) and captures System.out.
 * CreateReport() stops the capture and writes the product configuration, the
 * system and window properties and the captured traffic into a text file
 * in the user's home folder.
 */
class ProblemReportCreator
{
    CmnCmdManager pCmdManager;

    PrintStream pStdOut=null;             // System.out before the capture
    /**
     * Collects every byte written to System.out while a capture runs; it is null otherwise.
     */
    ByteArrayOutputStream pTrafficBuf=null;
    /**
     * The debug flag as it was before the capture; CreateReport puts it back instead of switching
     * it off.
     */
    boolean fDbgMsgWasEnabled;
    /**
     * Set by each start and not cleared by CreateReport, so a later report still shows the last
     * start time.
     */
    Date StartTime;

    ProblemReportCreator(CmnCmdManager pCmdManager)
    {
        this.pCmdManager=pCmdManager;
    }

    public void StartReportGeneration()
    {
        // A non-null saved stream marks a running capture; a second start would otherwise save the
        // tee itself as the console stream.
        if (pStdOut != null)
            return; // already capturing

        StartTime=new Date();
        pTrafficBuf=new ByteArrayOutputStream();
        pStdOut=System.out;
        // The anonymous stream needs final copies; they keep pointing at the console and this
        // buffer even after CreateReport clears the fields.
        final PrintStream stdout=pStdOut;
        final ByteArrayOutputStream trafbuf=pTrafficBuf;

        // Tee: everything printed still reaches the console and goes into the buffer
        System.setOut(new PrintStream(new OutputStream(){
            public void write(int b)
            {
                stdout.write(b);
                trafbuf.write(b);
            }
            public void write(byte[] b, int off, int len)
            {
                stdout.write(b, off, len);
                trafbuf.write(b, off, len);
            }
            // Only the console needs flushing, because the byte buffer holds its data as soon as
            // it is written.
            public void flush()
            {
                stdout.flush();
            }
        }, true));

        fDbgMsgWasEnabled=TCmdProcessor.fEnableDbgMsg;
        // Turned on only after the tee is installed, so the first traced command already lands in
        // the buffer.
        TCmdProcessor.fEnableDbgMsg=true;
    }

    public void CreateReport()
    {
        // Without a running capture the traffic section stays empty.
        String traffic="";
        if (pStdOut != null)
        {
            // The flag is restored and the console put back before any report command is sent, so
            // the report's own queries stay out of the captured traffic.
            TCmdProcessor.fEnableDbgMsg=fDbgMsgWasEnabled;
            // Flushing the tee first pushes anything the PrintStream still holds into the buffer
            // before the buffer is read.
            System.out.flush();
            System.setOut(pStdOut);
            pStdOut=null;
            traffic=pTrafficBuf.toString();
            pTrafficBuf=null;
        }

        Date now=new Date();
        SimpleDateFormat dfmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ProductConfiguration pc=pCmdManager.GetProductConfiguration();
        TCmdProcessor cp=pCmdManager.GetCmdProcessor();

        StringBuilder rep=new StringBuilder();
        rep.append("WallView problem report\n");
        rep.append("Created: "+dfmt.format(now)+"\n");
        if (StartTime != null)
            rep.append("Capture started: "+dfmt.format(StartTime)+"\n");
        rep.append("Java: "+System.getProperty("java.version")+" ("+System.getProperty("java.vendor")+")\n");
        rep.append("OS: "+System.getProperty("os.name")+" "+System.getProperty("os.version")+" "+
                   System.getProperty("os.arch")+"\n");
        rep.append("Host: "+cp.GetHost()+"\n");

        rep.append("\n=== Product configuration ===\n");
        rep.append("ProductID="+pc.ProductID+"\n");
        rep.append("ProductName="+pc.ProductName+"\n");
        rep.append("ProductFaceName="+pc.ProductFaceName+"\n");
        rep.append("TotalWindows="+pc.TotalWindows+"\n");
        rep.append("TotalInputs="+pc.TotalInputs+"\n");
        rep.append("InputsPerUnit="+pc.InputsPerUnit+"\n");
        rep.append("TotalPresets="+pc.TotalPresets+"\n");
        rep.append("SystemConfigOptions="+pc.SystemConfigOptions+"\n");
        rep.append("WallConfig="+pc.WallConfig.width+"x"+pc.WallConfig.height+"\n");
        rep.append("SingleWallOutpRes="+pc.SingleWallOutpResX+"x"+pc.SingleWallOutpResY+"\n");
        rep.append("fSuperWall="+pc.fSuperWall+" fKvMCSAgent="+pc.fKvMCSAgent+
                   " fVideoCardPresent="+pc.fVideoCardPresent+" fSuperView4K="+pc.fSuperView4K+
                   " fIsSV4KFamily="+pc.fIsSV4KFamily+" fInDualLinkMode="+pc.fInDualLinkMode+
                   " fIsMW2900Family="+pc.fIsMW2900Family+"\n");

        //
        // System, output and window properties as the device reports them now
        // (the same commands CmnCmdManager.ReadSystemProperties/ReadWindowProperties send)
        //
        rep.append("\n=== System properties ===\n");
        cp.AddTCommand(439, null);
        // The second command is skipped only for product ID 11 with a name other than the one
        // compared here.
        if (pc.ProductID != 11 || pc.ProductName.equals("MediaWall 2900"))
            cp.AddTCommand(400, null);
        cp.CmdExecute();
        for (int i=1; i<=2; i++)
        {
            String stemp=cp.GetRespLine(i);
            if (stemp != null)
                rep.append(stemp.trim()+"\n");
        }

        rep.append("\n=== Window properties ===\n");
        // Queues one command per window with its 1-based number, sends them as one batch, and
        // reads the answers back by the same index.
        for (int i=1; i<=pc.TotalWindows; i++)
            cp.AddTCommand(800, String.valueOf(i));
        cp.CmdExecute();
        for (int i=1; i<=pc.TotalWindows; i++)
        {
            String stemp=cp.GetRespLine(i);
            // A window without an answer still gets its header line, so the numbering stays
            // complete.
            rep.append("--- Window "+i+" ---\n"+(stemp == null ? "" : stemp.trim()+"\n"));
        }

        rep.append("\n=== Command traffic ===\n");
        rep.append(traffic);

        // The file name carries the creation time to the second, so reports made in different
        // seconds get different files.
        File repfile=new File(System.getProperty("user.home"),
                              "WallView_report_"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(now)+".txt");
        String msg;
        int msgtype=JOptionPane.INFORMATION_MESSAGE;
        try
        {
            FileWriter fw=new FileWriter(repfile);
            fw.write(rep.toString());
            fw.close();
            msg="Problem report is saved to "+repfile.getAbsolutePath();
        }
        catch (IOException e)
        {
            // On a write failure the path and the exception text go into the message, which is
            // then shown as an error instead of information.
            msg="Problem report can not be saved to "+repfile.getAbsolutePath()+": "+e.getMessage();
            msgtype=JOptionPane.ERROR_MESSAGE;
        }

        // When a capture ran, System.out is the restored console here, so the message goes to the
        // console and not into any buffer.
        System.out.println(msg);
        if (!GraphicsEnvironment.isHeadless())
        {
            // Non-modal, so the terminal keeps working
            JDialog dlg=new JOptionPane(msg, msgtype).createDialog(null, " Problem Report");
            dlg.setModal(false);
            dlg.setVisible(true);
        }
    }
}
