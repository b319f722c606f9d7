/*
 * Runs a two-screen Swing wizard, as an applet or in the frame built by main, that upgrades
 * firmware on a display processor over the network. The first screen posts "id" over HTTP to the
 * typed address and shows the reply. Next swaps in a second screen where a file is chosen, checked
 * by name and copied over FTP. On confirmation a SwingWorker Task exports the device settings to
 * the local temp directory, posts "confirmufw", polls through checkMW until the device answers
 * again, then uploads the settings and posts "settingsimport". The static IPAddress written by
 * Connect is read by every later network call, and panels are built once and then only shown or
 * hidden.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import com.renberen.cmdproc.WCPFTPClient;
import com.renberen.cmdproc.WCPHttpClient;

/**
 * Extends JApplet so the same content pane can be hosted by a browser or borrowed by the JFrame in
 * main.
 */
public class WCPUpgrade extends JApplet
{

	private JPanel headerPanel = new JPanel();
	private JPanel middle1Panel = new JPanel();
	private JPanel middle2Panel = new JPanel();
	private JPanel middle3Panel = new JPanel();
	private JPanel middle4Panel = new JPanel();
	private JPanel middle5Panel = new JPanel();
	private JPanel footerPanel = new JPanel();
	private JLabel logoLabel = new JLabel();
	private JLabel titleLabel = new JLabel();
	private JLabel ipaddressLabel = new JLabel();
	private JTextField ipaddressTextField= new JTextField(10);
	private JButton connectButton = new JButton("Connect");
	private JButton nextButton = new JButton(" Next ");
	private JButton upgradeButton = new JButton(" Upgrade ");
	private JTextField fileTextField = new JTextField(10);
	private JButton openFileButton = new JButton(" Open ");
	private JButton previousButton = new JButton(" Previous ");
	private JLabel footerLabel = new JLabel();
	private JLabel infoLabel = new JLabel();
	private JLabel mwInfoLabel = new JLabel();
	private JTextArea mwTextArea = new JTextArea(20,40);
	Border bdr = BorderFactory.createLineBorder(Color.BLACK);
	/**
	 * Shared constraints for the applet's top-level rows; each add sets gridx, gridy, weighty and
	 * fill, and any field not reset, such as weightx, carries over to later adds.
	 */
	GridBagConstraints c = new GridBagConstraints();
	/**
	 * Written by every Connect click and read by the upgrade handler, checkMW and Task, so all of
	 * them target the last address typed.
	 */
	public static  String IPAddress ="";
	/**
	 * Range 0 to 100 matches the percent values Task writes directly.
	 */
	private JProgressBar pb = new JProgressBar(0, 100);
	private JTextArea progressTextArea = new JTextArea(20,40);
	JLabel progressLabel = new JLabel();
	public int progressValue = 0;
	
	/**
	 * True until the first Next builds the upgrade panels; after that Next only re-shows them.
	 * initComponents sets it back to true.
	 */
	public static boolean firstTime = true;
	
	protected String newline = "\n";
	private Task task;

	/**
	 * init must run before the content pane is taken, because the components are created inside
	 * it; start only prints.
	 */
	public static void main( String[] args )
	{
		WCPUpgrade applet = new WCPUpgrade();
		applet.init();
		
		JFrame frame = new JFrame( "WCP Upgrade" );
		frame.setContentPane(applet.getContentPane());
		frame.setJMenuBar(applet.getJMenuBar());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize( 725, 950 );
		frame.setLocationRelativeTo(null);
		frame.setVisible( true );
		applet.start();
	}
	
	public void init() 
	{  
		try 
		{
			// invokeAndWait builds the components on the event thread and blocks until they exist,
			// which main relies on; any exception is printed and swallowed, leaving the screen
			// partly built.
			EventQueue.invokeAndWait(new Runnable() 
			{
				public void run() {initComponents();} } );
		} catch (Exception ex) { ex.printStackTrace();}
	}

	public void start() 
	{
		System.out.println("starting...");
	}

	public void stop(){ System.out.println("stopping...");}
	
	public void destroy(){ System.out.println("preparing to unload...");  }

	/**
	 * Places header, connect panel, info panel and footer in rows 0 to 3 of the applet's grid.
	 */
	private void initComponents()
	{
		firstTime = true;
		setPreferredSize( new Dimension( 600, 800));  
		setMinimumSize(getPreferredSize());
		setLayout(new GridBagLayout());
		// Local border shadows the field of the same name; both are plain black line borders.
		Border bdr = BorderFactory.createLineBorder(Color.BLACK);
		//Header	
		headerPanel.setLayout(new GridBagLayout());
		headerPanel.setBackground(Color.DARK_GRAY);
		headerPanel.setBorder(bdr);
		GridBagConstraints c1 = new GridBagConstraints();
		// The logo is loaded from the class path, relative to this class.
		logoLabel.setIcon(new ImageIcon(getClass().getResource("rgbwcplogo.gif")));
		c1.gridx=0;
		c1.gridy=0;
		headerPanel.add(logoLabel,c1);	
		titleLabel.setText("     FIRMWARE UPGRADE ASSISTANT    ");
		titleLabel.setFont(new Font("Elephant",Font.BOLD ,24));
		titleLabel.setBackground(Color.WHITE);
		titleLabel.setForeground(Color.WHITE);
		c1.weightx = 0.1;
		c1.gridx=1;
		c1.gridy=0;
		c1.insets = new Insets(0, 10, 0, 10);
		headerPanel.add(titleLabel,c1);
		c.gridx=0;
		c.gridy=0;
		c.fill = GridBagConstraints.BOTH;
		add(headerPanel,c);		
		//Middle 1(Connect to the Display Processor)
		middle1Panel.setLayout(new GridBagLayout());
		GridBagConstraints c2 = new GridBagConstraints();
		ipaddressLabel.setText("Enter the IP Address of the Display Processor : ");
		ipaddressLabel.setFont(new Font("Times New Roman",Font.BOLD ,14));
		c2.weighty = 0.1;
		c2.gridx=0;
		c2.gridy=0;
		c2.insets = new Insets(0,5, 0, 0);
		middle1Panel.add(ipaddressLabel,c2);
		middle1Panel.setBorder(bdr);
		c2.gridx=1;
		c2.gridy=0;
		c2.insets = new Insets(0,15, 0, 0);
		middle1Panel.add(ipaddressTextField,c2);
		c2.gridx=2;
		c2.gridy=0;
		c2.insets = new Insets(0,30, 0, 0);
		middle1Panel.add(connectButton,c2);
		connectButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) 
			{
				connectButtonActionPerformed(evt);
			}	});
		// Both middle rows get weight 0.5, so they split extra height equally while the footer
		// gets 0.1.
		c.weighty = 0.5;
		c.gridx=0;
		c.gridy=1;
		c.fill=GridBagConstraints.BOTH;
		add(middle1Panel,c);
		//Middle 2(Remote Information Panel)
		middle2Panel.setLayout(new GridBagLayout());
		GridBagConstraints c3 = new GridBagConstraints();
		middle2Panel.setBorder(bdr);
		c3.weightx = 0.1;
		c3.gridx=0;
		c3.gridy=0;
		mwInfoLabel.setText("Display Processor Information");
		mwInfoLabel.setFont(new Font("Times New Roman",Font.BOLD ,14));
		middle2Panel.add(mwInfoLabel,c3);
		c3.insets = new Insets(30,0, 0, 0);
		c3.gridx=0;
		c3.gridy=1;
		mwTextArea.setEditable(false);
		middle2Panel.add(mwTextArea,c3);
		c3.gridx=0;
		c3.gridy=2;
		middle2Panel.add(nextButton,c3);
		// Stays disabled until Connect gets a usable reply.
		nextButton.setEnabled(false);
		nextButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent evt) { nextButtonActionPerformed(evt); } });
		c.weighty = 0.5;
		c.gridx=0;
		c.gridy=2;
		c.fill = GridBagConstraints.BOTH;
		add(middle2Panel,c);
		//Footer
		footerPanel.setBackground(Color.DARK_GRAY);
		footerPanel.setBorder(bdr);
		footerLabel.setText("@ Copyright 2013 Example Corp , 100 Sample Street Springfield, XX 00000 555-0100 fax 555-0101");
		footerLabel.setFont(new Font("Times New Roman",Font.BOLD ,12));
		footerLabel.setBackground(Color.WHITE);
		footerLabel.setForeground(Color.WHITE);
		footerPanel.add(footerLabel);
		c.weighty = 0.1;
		c.gridx=0;
		c.gridy=3;
		c.fill = GridBagConstraints.BOTH;
		add(footerPanel,c);
		setVisible(true);
		
	}
	/**
	 * The first call builds middle3 to middle5 and wires their buttons; later calls only reset and
	 * re-show them, so each button keeps a single listener.
	 */
	private void nextButtonActionPerformed(ActionEvent evt)
	{
		if(firstTime)
		{
			middle1Panel.setEnabled(false);
			middle1Panel.setVisible(false);

			middle2Panel.setEnabled(false);
			middle2Panel.setVisible(false);
			
			// Marks the layout stale so the hidden panels' space is recomputed on the next
			// validation.
			invalidate();
			
			middle3Panel.setLayout(new GridBagLayout());
			middle3Panel.setBorder(bdr);
			GridBagConstraints c6 = new GridBagConstraints();
			c6.insets = new Insets(40, 5, 0, 0); 
			c6.gridx=0;
			c6.gridy=0;
			c6.fill=GridBagConstraints.BOTH;
			infoLabel.setText(" Choose the Upgrade File : ");
			middle3Panel.add(infoLabel,c6);	
			c6.insets = new Insets(40, 30, 0, 30);
			c6.gridx=1;
			c6.gridy=0;
			c6.fill=GridBagConstraints.BOTH;
			fileTextField.setEditable(false);
			middle3Panel.add(fileTextField,c6);
			c6.weightx = 0.0;
			c6.insets = new Insets(40, 0, 0, 5);
			c6.gridx=2;
			c6.gridy=0;
			c6.fill=GridBagConstraints.BOTH;
			middle3Panel.add(openFileButton,c6);
			// Listeners are attached only in this first-time branch; attaching them again on later
			// Next clicks would run each handler more than once per click.
			openFileButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent evt) 
				{
					openButtonActionPerformed(evt);
				}	});
			c6.insets = new Insets(50, 50, 10, 150);
			c6.gridx=1;
			c6.gridy=1;
			c6.fill=GridBagConstraints.BOTH;
			upgradeButton.setEnabled(false);
			upgradeButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent evt) 
				{
					upgradeButtonActionPerformed(evt);
				}	});
			middle3Panel.add(upgradeButton,c6);	
			// Uses the same cell as the hidden middle1Panel; GridBagLayout skips invisible
			// components, so the new panel takes over that row.
			c.weighty = 0.15;
			c.gridx=0;
			c.gridy=1;
			c.fill=GridBagConstraints.BOTH;
			add(middle3Panel,c);
			middle4Panel.setLayout(new GridBagLayout());
			middle4Panel.setBorder(bdr);
			GridBagConstraints c7 = new GridBagConstraints();
			c7.insets = new Insets(0, 150, 0, 0); 
			c7.gridx=0;
			c7.gridy=0;
			c7.fill=GridBagConstraints.BOTH;
			progressLabel.setText(" Progress Monitor ");
			progressLabel.setFont(new Font("Times New Roman",Font.BOLD ,14));
			middle4Panel.add(progressLabel,c7);
			c7.insets = new Insets(30, 0, 0, 0);
			c7.gridx=0;
			c7.gridy=1;
			c7.fill=GridBagConstraints.BOTH;
			middle4Panel.add(pb,c7);
			c7.gridx=0;
			c7.gridy=2;
			c7.fill=GridBagConstraints.BOTH;
		    progressTextArea.setMaximumSize(getPreferredSize());
			progressTextArea.setEditable(false);
			progressTextArea.setWrapStyleWord(true);
	        progressTextArea.setLineWrap(true);
	        progressTextArea.setAutoscrolls(true);
	     	middle4Panel.add(progressTextArea,c7);
			c.weighty = 0.25;
			c.gridx=0;
			// Shares row 2 with the hidden middle2Panel in the same way.
			c.gridy=2;
			c.fill=GridBagConstraints.BOTH;	
			add(middle4Panel,c);
			middle5Panel.setLayout(new GridBagLayout());
			middle5Panel.setBorder(bdr);
			GridBagConstraints c5 = new GridBagConstraints();
			c5.weighty = 0.05;
			c5.weightx = 1;
			c5.gridx=0;
			c5.gridy=0;
			middle5Panel.add(previousButton,c5);
			previousButton.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent evt) 
				{
					previousButtonActionPerformed(evt);
				}	});
			c.weighty = 0.1;
			c.gridx=0;
			c.gridy=3;
			c.fill = GridBagConstraints.BOTH;
			add(middle5Panel,c);
			//Footer
			footerPanel.setBackground(Color.DARK_GRAY);
			footerPanel.setBorder(bdr);
			footerLabel.setText("@ Copyright 2013 Example Corp , 100 Sample Street Springfield, XX 00000 555-0100 fax 555-0101");
			footerLabel.setFont(new Font("Times New Roman",Font.BOLD ,12));
			footerLabel.setBackground(Color.WHITE);
			footerLabel.setForeground(Color.WHITE);
			footerPanel.add(footerLabel);
			// Adding footerPanel again removes it from its old place and re-adds it at row 4,
			// below the navigation row; the same applies to footerLabel inside it.
			c.weighty = 0.1;
			c.gridx=0;
			c.gridy=4;
			c.fill = GridBagConstraints.BOTH;
			add(footerPanel,c);
			setVisible(true);
			firstTime = false;

		}
		else
		{
			// Returning from the connect screen: clears the previous file, log and bar, and
			// disables Upgrade until a new file is opened.
			middle1Panel.setEnabled(false);
			middle1Panel.setVisible(false);

			middle2Panel.setEnabled(false);
			middle2Panel.setVisible(false);
			
			pb.setValue(0);
			fileTextField.setText("");
			fileTextField.repaint();
			progressTextArea.setText("");
			progressTextArea.repaint();
			upgradeButton.setEnabled(false);
			openFileButton.setEnabled(true);
			
			
			middle3Panel.setEnabled(true);
			middle3Panel.setVisible(true);

			middle4Panel.setEnabled(true);
			middle4Panel.setVisible(true);
			
			middle5Panel.setEnabled(true);
			middle5Panel.setVisible(true);					
			firstTime = false;	

		}
			
	}
	
	/**
	 * Copies the chosen file to the device over FTP, then asks before starting Task.
	 */
	private void upgradeButtonActionPerformed(ActionEvent evt)
	{
		
		String file = fileTextField.getText();
		// Keeps only the text after the last separator, e.g. "C:\fw\FWTIG_2.tgz" gives
		// "FWTIG_2.tgz".
		String fileName = file.substring(file.lastIndexOf(File.separator)+1);
		
		// Both substrings may appear anywhere in the name; a name missing either stops here before
		// any network call.
		if (!fileName.contains("FWTIG") || !fileName.contains(".tgz"))
		{
			JOptionPane.showMessageDialog(new JApplet(), "Please upload a valid file" );
			return;
		}
		
		progressTextArea.append("initializing......");
		progressTextArea.append(newline);
		WCPFTPClient wcpFTPClient = new WCPFTPClient();

        // If FTP login fails the method just returns, leaving only "initializing......" in the
        // log.
        if (wcpFTPClient.connect(IPAddress,"<ftp-user>", "<ftp-password>"))
		{
			// The remote name is the base name and the local path is the full path; a return of 0
			// is taken as a successful copy.
			if (wcpFTPClient.SetRemoteFile(file.substring(file.lastIndexOf(File.separator)+1),file) == 0)
			{
				progressTextArea.append("File "+file+" has been moved to the display processor");
				progressTextArea.updateUI();
				middle4Panel.updateUI();

				wcpFTPClient.disconnect();
		
				int input = JOptionPane.showConfirmDialog(new JApplet(), "Do you want to start the upgrade process ?", "Title", JOptionPane.YES_NO_OPTION);
		
				// 0 is JOptionPane.YES_OPTION; choosing No clears the log but does not disconnect
				// again or remove the copied file.
				if (input == 0)
				{
					// A new Task is created on each confirmation because a SwingWorker can be
					// executed only once.
					task = new Task();
					task.execute();
				}
				else
				{
					progressTextArea.setText("");
					progressTextArea.repaint();
				}
			}
			else progressTextArea.append("Copy failed !!");
		}

	}
	
	/**
	 * Back to the connect screen with the info cleared; Next is disabled, so the user must connect
	 * again before returning.
	 */
	private void previousButtonActionPerformed(ActionEvent evt)
	{
			middle3Panel.setEnabled(false);
			middle3Panel.setVisible(false);
			
			middle4Panel.setEnabled(false);
			middle4Panel.setVisible(false);

			middle5Panel.setEnabled(false);
			middle5Panel.setVisible(false);
			
			middle1Panel.setEnabled(true);
			middle1Panel.setVisible(true);
			
			middle2Panel.setEnabled(true);
			middle2Panel.setVisible(true);
			mwTextArea.setText("");
			mwTextArea.repaint();
			connectButton.setEnabled(true);
			nextButton.setEnabled(false);
			invalidate();
		
	}
	
	private void openButtonActionPerformed(ActionEvent evt)
	{
		openFile();
	}
	
	/**
	 * Succeeds only when the reply is non-null and contains neither "Error" nor "error", with a
	 * 5-second connect timeout. Connect is enabled only while Next is disabled, so a failed
	 * attempt always leaves Next disabled.
	 */
	private void connectButtonActionPerformed(ActionEvent evt)
	{
		// Stored before the request, so a failed attempt still replaces the address used later.
		IPAddress = ipaddressTextField.getText();
		WCPHttpClient pHttpHandler = new WCPHttpClient(ipaddressTextField.getText(), "/goform/MiloGoForm/MiloGoForm");
		pHttpHandler.SetConnectTimeout(5000);
		pHttpHandler.SetPort(WCPHttpClient.DEFAULT_PORT_NUMBER);
		String mwInfo = pHttpHandler.DoPostCmd("id");
		if (mwInfo!= null && !mwInfo.contains("Error") && !mwInfo.contains("error"))
		{
			connectButton.setEnabled(false);
			nextButton.setEnabled(true);
			mwTextArea.setText(mwInfo);
			middle2Panel.updateUI();
		}
		else 
			{
			mwTextArea.setText("Sorry not able to connect to display processor with IPAddress: "+ ipaddressTextField.getText());
			}
	}
	
	
	 /**
	  * Any result other than cancel, including an error result, goes on to read the selected file.
	  * An exception there is shown in a dialog and leaves the text field and Upgrade as they were.
	  */
	 private void openFile() 
	 {
		 
	     JFileChooser jfc = new JFileChooser(); //creates the dialog
	     int result = jfc.showOpenDialog(this);	     
	     if (result == JFileChooser.CANCEL_OPTION) { return; }

	     try {
	            File file = jfc.getSelectedFile(); //retrieves the selected file
	            fileTextField.setText(file.getAbsolutePath());
	            upgradeButton.setEnabled(true);

	        } 
	        catch (Exception e) 
	        {
	            JOptionPane.showMessageDialog(this, e.getMessage(), "File error", JOptionPane.ERROR_MESSAGE);
	        }
	    }
	 
	 
	 // Polls the display processor once, then waits 20 seconds before reporting whether it answered
	 private boolean checkMW()
	 {
		boolean started = false;
		// Short 2-second timeout; any non-null reply counts as alive, with no check for error text
		// as Connect does.
		WCPHttpClient pHttpHandler = new WCPHttpClient(IPAddress, "/goform/MiloGoForm/MiloGoForm");
		pHttpHandler.SetConnectTimeout(2000);
		pHttpHandler.SetPort(WCPHttpClient.DEFAULT_PORT_NUMBER);
		String mwInfo = pHttpHandler.DoPostCmd("id");
		if (mwInfo != null)
		{ 
			started = true;
		}
		else
		{
			started = false;
		}
		
		try 
		{
			// Runs whether or not the device answered, so every call takes at least 20 seconds and
			// paces the progress loop in Task.
			Thread.sleep(20000); 
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		return started;
	 }
	 

	 /**
	  * Does the long export, upgrade and import sequence off the event thread; started from
	  * upgradeButtonActionPerformed after the user confirms.
	  */
	 class Task extends SwingWorker<Void, Void> 
	 {
	     
	        @Override
	        public Void doInBackground() 
	        {
	        	
	            
	    		File tempDir = new File(System.getProperty("java.io.tmpdir"));
	    
	    		progressTextArea.append(newline);
	    
	    		WCPHttpClient pHttpHandler = new WCPHttpClient(IPAddress, "/goform/MiloGoForm/MiloGoForm");
	    		pHttpHandler.SetConnectTimeout(50000);
	    		pHttpHandler.SetPort(WCPHttpClient.DEFAULT_PORT_NUMBER);
	    		// A 50-second timeout; only an empty reply counts as a successful export, and
	    		// anything else, including null, ends at the "Settings Export Failed" branch.
	    		String mwInfo1 = pHttpHandler.DoPostCmd("settingsexport");
	    		   		
	    		if("".equals(mwInfo1))
	    		{
	    		
	    		// Local counter that drives the bar while waiting for the restart; it starts at
	    		// 10.
	    		int progress = 10;
	    		pb.setValue(10);
	    		
	    		WCPFTPClient wcpFTPClient = new WCPFTPClient();

	    		if (wcpFTPClient.connect(IPAddress,"<ftp-user>", "<ftp-password>"))
	    		{
	    			progressTextArea.append("Exporting the settings to the local computer.....");
	    			progressTextArea.append(newline);
	    	        // Downloads export.txt into the temp directory; 0 is taken as success, and the
	    	        // file's existence is checked again below.
	    	        if (wcpFTPClient.GetRemoteFile("export.txt",tempDir+File.separator+"export.txt") == 0)
	    			{
	    	        	if((new File(tempDir+File.separator+"export.txt").exists()))
	    	        	{
	    	        		progressTextArea.append("Settings Exported !!");
	    	        		progressTextArea.append(newline);
		    			pHttpHandler = new WCPHttpClient(IPAddress, "/goform/MiloGoForm/MiloGoForm");
		    			pHttpHandler.SetConnectTimeout(20000);
		    			pHttpHandler.SetPort(WCPHttpClient.DEFAULT_PORT_NUMBER);
		    			// The reply is ignored; the device is then expected to go away and come
		    			// back, which the loop below waits for.
		    			pHttpHandler.DoPostCmd("confirmufw");
		    			progressTextArea.append("Upgrading and Restarting display processor might take some time.Please be patient....");
		    			progressTextArea.append(newline);
		    			

		    			// Each failed poll shows the counter and adds 10: 10, 20 … 80 are shown,
		    			// and from 90 on the bar stops moving while polling continues until the
		    			// device answers. A reply on the very first poll ends the loop at once.
		    			while (!checkMW())
		    			{
		    				if (progress < 90)
		    				{
		    					pb.setValue(progress);
		    					progressTextArea.append(progress+"% Completed");
		    					progressTextArea.append(newline);
		    				}
		    		
		    				progress += 10;
		    	
		    			}
		    			
		    			progressTextArea.append("System settings are being restored....");
		    			progressTextArea.append(newline);
		    			progressTextArea.updateUI();
		    			middle4Panel.updateUI();
		    			
		    			// A fresh FTP session is opened after the restart; its connect result is
		    			// not checked, so a failure appears as the failed upload branch below.
		    			wcpFTPClient.disconnect();
		    			
		    			wcpFTPClient.connect(IPAddress,"<ftp-user>", "<ftp-password>");
		    			
		    			if(wcpFTPClient.SetRemoteFile("export.txt", tempDir+File.separator+"export.txt")==0)
		    			{
		    				pHttpHandler = new WCPHttpClient(IPAddress, "/goform/MiloGoForm/MiloGoForm");
		    				pHttpHandler.SetConnectTimeout(50000);
		    				pHttpHandler.SetPort(WCPHttpClient.DEFAULT_PORT_NUMBER);
		    				// Same rule as the export: an empty reply means the import worked.
		    				String mwInfo3 = pHttpHandler.DoPostCmd("settingsimport");
		    				if("".equals(mwInfo3))
		    				{
		    					progressTextArea.append("Settings imported !!");
		    					progressTextArea.append(newline);
		    				}
		    				else
		    				{
		    					progressTextArea.append("Settings import failed !!");
		    					progressTextArea.append(newline);
		    				}
		    			}
		    			else
		    			{
		    				progressTextArea.append("Problems importing settings ");
		    				progressTextArea.append(newline);
		    				progressTextArea.updateUI();
			    			middle4Panel.updateUI();
		    			}
		    			
		    			// Reached whether the import succeeded or not, so the bar ends at 100 with
		    			// the success message in both cases.
		    			pb.setValue(100);
		    			progressTextArea.append("100% Completed");
		    			progressTextArea.append(newline);
		    			progressTextArea.append("Upgrade successful and the display processor is ready to access now!!");	
		    			progressTextArea.append(newline);
		    			progressTextArea.updateUI();
		    			middle4Panel.updateUI();
	    	        	}
	    	        	else
	    	        	{
	    	        		progressTextArea.append("Problems creating export setting file , update process terminated !!");
	    	        	}
	    			}
	    	        else
	    	        {
	    	        	progressTextArea.append("Problems exporting settings  , update process terminated !!");
	 	    			progressTextArea.append(newline);
		    			progressTextArea.updateUI();
		    			middle4Panel.updateUI();
	    	        }
	    		}
	    		else{ progressTextArea.append("Sorry not able to establish FTP connection at this point!!");	}
	    		// Runs after both the successful and the failed FTP connect.
	    		wcpFTPClient.disconnect();
	    		}
	    		else
	    		{
	    			progressTextArea.append("Settings Export Failed , Upgrade Process Terminated !!");
	    		}
	    		// Runs on every path, including when no export file was created; File.delete then
	    		// just returns false.
	    		new File(tempDir+File.separator+"export.txt").delete();		
	      
	         return null;
	        }
	 }
	 

	    /**
	     * For "progress" events, moves the bar to the event's new value and logs task's current
	     * progress; task must already be set when such an event arrives.
	     */
	    public void propertyChange(PropertyChangeEvent evt) 
	    {
	        if ("progress" == evt.getPropertyName()) 
	        {
	            int progress = (Integer) evt.getNewValue();
	            pb.setValue(progress);
	            progressTextArea.append(String.format("Completed %d%% of task.\n", task.getProgress()));
	        } 
	    }
}
