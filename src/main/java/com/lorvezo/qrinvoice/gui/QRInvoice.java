/*
 * Builds and runs the main window of the QR-bill desktop app and handles the licence check at
 * startup. main sets up logging and then, on the Swing event thread, creates the window. The
 * constructor first fetches the newest published version over HTTP and then lays out four areas: a
 * clickable logo at the top, a MainPanel with a feedback text pane in the centre, a bar at the
 * bottom with the download, licence and update buttons, and spacers at the sides. The download
 * button opens a save dialog that remembers the last folder in QRInvoicePreferences and hands the
 * chosen path to MainPanel.doSave.
 */
package com.lorvezo.qrinvoice.gui;

import com.lorvezo.qrinvoice.QRInvoiceLogInitializer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class QRInvoice
{
	/**
	 * Preference key under which doSaveDialog stores the folder to open the next time.
	 */
	public static final String LAST_SAVE_DIR = "last.save.dir";
	
	/**
	 * Static but assigned only in the constructor. The static helpers openWebpage and the
	 * listeners log through it once a window has been built.
	 */
	private static Logger logger;
	/**
	 * Logging is initialised before anything else, so the startup lines and any errors during GUI
	 * setup reach the configured handlers.
	 */
	public static void main(String[] args) throws SecurityException, IOException
	{
		new QRInvoiceLogInitializer().initializeJavaLogging();
		
		Logger.getGlobal().info("Starting QRInvoice...");
		Logger.getGlobal().info("Version: "+ApplicationContext.get().getCurrentVersion());

		// The window and all the dialogs are created on the event dispatch thread, as Swing
		// requires. The version fetch in the constructor therefore also runs on that thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					QRInvoice invoice = new QRInvoice();
					invoice.frame.setVisible(true);
					QRInvoicePreferences preferences = new QRInvoicePreferences();
					// With no valid licence there are two outcomes. If the trial has expired, a
					// key must be entered or the app exits. Otherwise the app shows only the
					// number of days left and keeps running.
					if (!preferences.hasValidLicense()) {
						if (preferences.hasEvaluationPeriodExpired()) {
							JLabel label = new JLabel();
							String content="<html><body>" 
									+ ApplicationContext.get().text().getString("exceededTestPhase")
									+ "<br><span style=\"text-align: center;\">("
									+ "<a href=\""
									+ ApplicationContext.get().text().getString("buyURL")
									+ "\">" 
									+ ApplicationContext.get().text().getString("buyHint")
									+ "</a>"
									  + ")</span></body></html>";
							JEditorPane pane = new JEditorPane("text/html", 
									content);
							// Only ACTIVATED (a click) opens the buy page. ENTERED and EXITED
							// events from hovering are ignored.
							pane.addHyperlinkListener(new HyperlinkListener() {
						        public void hyperlinkUpdate(HyperlinkEvent e) {
						            if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
						            	try {
											openWebpage(new URL(ApplicationContext.get().text().getString("buyURL")).toURI());
										} catch (MalformedURLException | URISyntaxException e1) {
							        		logger.log(Level.WARNING, "Could not open connection to " + ApplicationContext.get().text().getString("buyURL"), e1);
										}
						            }
						        }
						    });

							
							pane.setEditable(false);
							// use the label background so the pane blends into the dialog
							pane.setBackground(label.getBackground());
							String headline = ApplicationContext.get().text().getString("enterLicenceKeyHeadline");
							// Returns null if the user cancels or closes the dialog, and the typed
							// text (possibly empty) on OK.
							String licenceKey = showInputDialog(invoice.frame, pane, headline);
							// In the expired case, cancelling and entering an invalid key both end
							// the process. Only a key accepted by isValidLicense is saved, and
							// that also disables the licence button for this session.
							if (licenceKey != null) {
								if (preferences.isValidLicense(licenceKey)) {
									preferences.saveLicense(licenceKey);
									invoice.licenseBtn.setEnabled(Boolean.FALSE);
								} else {
									JOptionPane.showMessageDialog(null, ApplicationContext.get().text().getString("licenceInvalid"));
									System.exit(0);
								}
							} else {
								System.exit(0);
							}
						} else {
							// MessageFormat puts the day count into the localized text. For
							// example, a pattern containing {0} and a value of 12 shows "12" at
							// that point.
							JOptionPane.showMessageDialog(invoice.frame, MessageFormat.format(ApplicationContext.get().text().getString("exceededTestPhaseInXDays"), preferences.daysLeftUntilEvaluationPeriodExceeds()));
						}
					}
				} catch (Exception e) {
					// Any exception while building the window or running the licence dialogs is
					// logged as SEVERE and ends the app with exit code 0.
					Logger.getGlobal().log(Level.SEVERE, "Exception while initializing QRInvoice GUI.", e);
					System.exit(0);
				}
			}
		});
	}
	
	/**
	 * Reads the whole response body as UTF-8, one char at a time, strips the line breaks, and
	 * stores the result as the available version in ApplicationContext. initSouthPanel compares it
	 * later.
	 */
	private void loadAvailableVersion()
	{
		try
		{
			URL url = new URL("https://updates.example/app_version");
			URLConnection connection = url.openConnection();
			// Bounded, so a server that takes the connection but never answers cannot hold up the start.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			InputStream inputStream = connection.getInputStream();
			StringBuilder builder = new StringBuilder();
			try (Reader r = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
				int c = 0;
				while ((c = r.read()) != -1) {
					builder.append((char)c);
				}
			}
			
			// Line breaks and surrounding whitespace, such as a trailing "\r", are removed before the
			// later string comparison.
			String availableVersion = builder.toString().replaceAll("\n", "").trim();
			inputStream.close();
			// Reached only when the read succeeded. On any failure the available version is not
			// set here.
			ApplicationContext.get().setAvailableVersion(availableVersion);
		} catch (Exception ex) {
			// Any exception, including a timeout or an unreachable host, only logs a warning.
			// Startup continues without the update check.
			logger.log(Level.WARNING, "No Internet Connection available. Can't look for updates.", ex);
		}
	}
	
	/**
	 * Create the application.
	 */
	public QRInvoice()
	{
		// Assigning the shared static logger here makes it usable by the static helpers once a
		// window exists.
		logger = Logger.getLogger(QRInvoice.class.getName());
		// Must run before initialize(), because initSouthPanel reads the available version to
		// decide on the update button. It blocks while connecting, on the calling thread, at most as
		// long as the timeouts set there.
		loadAvailableVersion();
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize()
	{
		// Order matters here: initSouthPanel must run before initCenterPanel, because the centre
		// panel passes downloadBtn to MainPanel and that field is null until the south panel
		// creates it.
		frame = new JFrame("Easy QR-bill");
		frame.setBounds(100, 100, 1024, 768);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout(0, 0));
		Image icon = new ImageIcon(getClass().getResource("logo_favicon.png")).getImage();
		frame.setIconImage(icon);

		// always set window to top left position.
		frame.setLocation(0, 0);

		Dimension currentScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Screens smaller than 1152×803 in either direction get a maximized window instead of the
		// fixed 1024×768 size. For example, a 1366×768 screen is maximized because its height is
		// below 803.
		if (currentScreenSize.width < 1152 || currentScreenSize.height < 803)
		{
			frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}

		// north panel for logo
		initNorthPanel();

		// south panel for squeeze button and version information
		initSouthPanel();

		// center panel for main content
		initCenterPanel();

		// invisible component for nice, centered layout
		centerWestPanel = new JPanel();
		frame.getContentPane().add(centerWestPanel, BorderLayout.WEST);
		// One 10-px column and one 39-px row with zero weights give a fixed-width margin. The side
		// panels hold no children.
		GridBagLayout gbl_leftPanel = new GridBagLayout();
		gbl_leftPanel.columnWidths = new int[]
		{ 10, 0 };
		gbl_leftPanel.rowHeights = new int[]
		{ 39, 0 };
		gbl_leftPanel.columnWeights = new double[]
		{ 0.0, Double.MIN_VALUE };
		gbl_leftPanel.rowWeights = new double[]
		{ 0.0, Double.MIN_VALUE };
		centerWestPanel.setLayout(gbl_leftPanel);

		// invisible component for nice, centered layout
		centerEastPanel = new JPanel();
		frame.getContentPane().add(centerEastPanel, BorderLayout.EAST);
		GridBagLayout gbl_rightPanel = new GridBagLayout();
		gbl_rightPanel.columnWidths = new int[]
		{ 10, 0 };
		gbl_rightPanel.rowHeights = new int[]
		{ 39, 0 };
		gbl_rightPanel.columnWeights = new double[]
		{ 0.0, Double.MIN_VALUE };
		gbl_rightPanel.rowWeights = new double[]
		{ 0.0, Double.MIN_VALUE };
		centerEastPanel.setLayout(gbl_rightPanel);
	}

	/**
	 * Silently does nothing when the platform has no Desktop support or cannot browse. Errors from
	 * the browser launch are logged, not thrown.
	 */
	public static void openWebpage(URI uri)
	{
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
		{
			try
			{
				desktop.browse(uri);
			} catch (Exception e)
			{
				logger.log(Level.WARNING, "Could not open webpage.", e);
			}
		}
	}
	
	/**
	 * Convenience overload. A URL that cannot be converted to a URI is logged and nothing opens.
	 */
	public static void openWebpage(URL url)
	{
		try
		{
			openWebpage(url.toURI());
		} catch (URISyntaxException e)
		{
			logger.log(Level.WARNING, "Could not open webpage with uri.", e);
		}
	}

	/**
	 * Builds the bottom bar in this order: download button, licence button, version label, and, if
	 * a newer version was seen, an update button.
	 */
	protected void initSouthPanel()
	{
		southPanel = new JPanel()
		{
			private static final long serialVersionUID = 1293846392876457645L;

			@Override
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);

				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

				int w = getWidth();
				int h = getHeight();

				Color color1 = new Color(18, 113, 179);
				Color color2 = new Color(18, 113, 179);

				// Both end colours are the same RGB value, so the gradient paints a uniform blue
				// fill over the whole panel.
				GradientPaint gp = new GradientPaint(0, 0, color2, 0, h, color1);

				g2d.setPaint(gp);
				g2d.fillRect(0, 0, w, h);
			}
		};
		frame.getContentPane().add(southPanel, BorderLayout.SOUTH);

		downloadBtn = new JButton(ApplicationContext.get().text().getString("createQRInvoiceFiles"));
		downloadBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The MainPanel's singlePDF checkbox decides whether the save dialog asks for one
				// PDF file or for a target folder.
				doSaveDialog(QRInvoice.this.mainPanel.singlePDF.isSelected());
			}
		});
		// Starts disabled. The button is handed to MainPanel in initCenterPanel.
		downloadBtn.setEnabled(Boolean.FALSE);
		downloadBtn.setToolTipText(ApplicationContext.get().text().getString("buttonHint"));
		southPanel.add(downloadBtn);

		QRInvoicePreferences preferences = new QRInvoicePreferences();
		licenseBtn = new JButton(ApplicationContext.get().text().getString("enterLicenceKey"));
		licenseBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The isEnabled check keeps the dialog from opening once a licence has been stored
				// and the button has been disabled.
				if (licenseBtn.isEnabled())
					doLicenseDialog();
			}
		});
		southPanel.add(licenseBtn);
		// Enabled only while no valid licence is stored, read once when the panel is built.
		licenseBtn.setEnabled(!preferences.hasValidLicense());

		String version = ApplicationContext.get().text().getString("qrinvoiceVersion") + " " + ApplicationContext.get().getCurrentVersion();
		JLabel versionLabel = new JLabel(version);
		southPanel.add(versionLabel);
		
		// This is a plain string inequality, not a version ordering. With local "1.2.0" and remote
		// "1.3.0" the button appears. With equal strings it does not. A remote string lower than
		// the local one also shows the button.
		if (ApplicationContext.get().getAvailableVersion() != null) {
			if (!ApplicationContext.get().getCurrentVersion().equals(ApplicationContext.get().getAvailableVersion())) {
				logger.info("Version local: '" + ApplicationContext.get().getCurrentVersion() + "'");
				logger.info("Version remote: '" + ApplicationContext.get().getAvailableVersion() + "'");
				JButton newVersionBtn = new JButton(MessageFormat.format(ApplicationContext.get().text().getString("updateAvailabe"), ApplicationContext.get().getAvailableVersion()));
				newVersionBtn.setIcon(new ImageIcon(getClass().getResource("led_green.png")));
				newVersionBtn.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						try
						{
							openWebpage(new URL(ApplicationContext.get().text().getString("downloadURL")).toURI());
						} catch (MalformedURLException | URISyntaxException e1)
						{
							logger.log(Level.WARNING, "Could not open connection to " + ApplicationContext.get().text().getString("downloadURL"), e1);
						}
					}
				});
				southPanel.add(newVersionBtn);
			}
		}
	}

	/**
	 * this is the "first steps" tutorial panel
	 */
	protected void initCenterPanel()
	{
		// Read-only text pane with a 4-px margin. Its styled document is the feedback area that
		// MainPanel writes into.
		this.centerTextPanel = new JTextPane();
		this.centerTextPanel.setMargin(new Insets(4, 4, 4, 4));
		this.centerTextPanel.setEditable(false);

		centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

		frame.getContentPane().add(centerPanel, BorderLayout.CENTER);

		// center panel for main gui content.
		mainPanel = new MainPanel(centerTextPanel.getStyledDocument(), this.downloadBtn);
		// Equal minimum and maximum sizes fix the main panel at 1000×330 inside the vertical
		// BoxLayout. The scroll pane adds scrollbars when the window is smaller.
		mainPanel.setMinimumSize(new Dimension(1000, 330));
		mainPanel.setMaximumSize(new Dimension(1000, 330));
		JScrollPane mainScrollPane = new JScrollPane(mainPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		centerPanel.add(mainScrollPane);

		// bottom panel for feedback content.
		centerScrollPanel = new JScrollPane(centerTextPanel);
		// The feedback pane sits below the main panel and takes the remaining height in the Y-axis
		// box.
		centerPanel.add(centerScrollPanel);

		// Called last, after both the main panel and the feedback document are in place.
		this.mainPanel.addFirstSteps();
	}

	/**
	 * logo portion of gui.
	 */
	protected void initNorthPanel()
	{
		// The logo icon comes from the logo field. Instance field initializers run before the
		// constructor body, so the image is already loaded when this method runs.
		northPanel = new JPanel();
		northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.PAGE_AXIS));

		this.logoPanel = new JPanel()
		{
			private static final long serialVersionUID = 917349812649216L;

			@Override
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);

				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

				int w = getWidth();
				int h = getHeight();

				Color color1 = new Color(238, 238, 238);
				Color color2 = new Color(238, 238, 238);

				GradientPaint gp = new GradientPaint(0, 0, color1, 0, h, color2);

				g2d.setPaint(gp);
				g2d.fillRect(0, 0, w, h);
			}
		};
		northPanel.add(this.logoPanel);

		logoContainer = new JLabel(logo);
		logoContainer.setBackground(Color.WHITE);
		logoContainer.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Opening the link on mouse release, instead of on click, also fires when the button is
		// released after a small drag over the label.
		logoContainer.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent event)
			{
				super.mouseReleased(event);
				try
				{
					openWebpage(new URL(ApplicationContext.get().text().getString("defaultURL")).toURI());
				} catch (MalformedURLException | URISyntaxException e)
				{
					logger.log(Level.WARNING, "Could not open connection to " + ApplicationContext.get().text().getString("defaultURL"), e);
				}
			}
		});
		this.logoPanel.add(logoContainer);
		// Clears any label text so that only the icon shows.
		logoContainer.setText("");
		frame.getContentPane().add(northPanel, BorderLayout.NORTH);
	}

	/*
	 * ask for a licence key and store it if it is valid.
	 */
	protected void doLicenseDialog()
	{
		// Same key check as at startup, but with no parent window. An invalid key only shows a
		// message and never exits.
		logger.finest("+doLicenseDialog");
		QRInvoicePreferences preferences = new QRInvoicePreferences();
		String headline = ApplicationContext.get().text().getString("enterLicenceKeyHeadline");
		String licenceKey = showInputDialog(null, headline);
		if (licenceKey != null) {
			if (preferences.isValidLicense(licenceKey)) {
				preferences.saveLicense(licenceKey);
				licenseBtn.setEnabled(Boolean.FALSE);
			} else {
				JOptionPane.showMessageDialog(null, ApplicationContext.get().text().getString("licenceInvalid"));
			}
		}
		logger.finest("-doLicenseDialog");
	}
	
	/*
	 * remember last saved location in preferences.
	 */
	protected void doSaveDialog(boolean singlePdf)
	{
		logger.finest("+doSaveDialog");
		// For a single PDF the chooser accepts only files, filtered to .pdf. Otherwise it accepts
		// only folders. Turning off the all-files filter leaves just the filter added in that
		// branch.
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setDialogTitle(ApplicationContext.get().text().getString("saveAs"));
		if (singlePdf) {
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			FileNameExtensionFilter filter = new FileNameExtensionFilter("pdf", "pdf");
			fileChooser.setFileFilter(filter);
		} else {
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		    FileNameExtensionFilter csv = new FileNameExtensionFilter("Nur Verzeichnisse","*.*");
		    fileChooser.addChoosableFileFilter(csv);
		}
	    fileChooser.setMultiSelectionEnabled(false);
	    fileChooser.setAcceptAllFileFilterUsed(false);

		QRInvoicePreferences preferences = new QRInvoicePreferences();
		String lastSaveDir = preferences.loadPreference(LAST_SAVE_DIR);
		// Opens in the remembered folder only if that path still exists. Otherwise the chooser
		// keeps its default start folder.
		if (lastSaveDir != null) {
			File file = new File(lastSaveDir);
			if (file.exists()) {
				fileChooser.setCurrentDirectory(file);
			}
		}
	    
	    // A custom approve label is used. The result is APPROVE_OPTION, CANCEL_OPTION, or
	    // ERROR_OPTION; the last one falls through the switch with no action.
	    int returnVal = fileChooser.showDialog(null, ApplicationContext.get().text().getString("saveFile"));
		switch (returnVal) {
			case JFileChooser.APPROVE_OPTION:
				String absoluteFilePath = fileChooser.getSelectedFile().getAbsolutePath();
				// The check is case-insensitive and only looks for a trailing ".pdf".
				if (singlePdf && !absoluteFilePath.toLowerCase().endsWith(".pdf")) {
					absoluteFilePath+=".pdf";
					logger.fine("adding file extension \".pdf\"");
				}
				// For a single PDF the chooser's current folder is remembered. Otherwise the
				// chosen folder itself is remembered. For example, choosing file "bill" in /tmp/a
				// saves to /tmp/a/bill.pdf; the stored folder is whatever the chooser's current
				// directory is at that point.
				preferences.savePreference(LAST_SAVE_DIR, singlePdf ? fileChooser.getCurrentDirectory().getAbsolutePath():fileChooser.getSelectedFile().getAbsolutePath());
				// The path may name a file that does not exist yet. MainPanel.doSave receives it
				// as given.
				mainPanel.doSave(Paths.get(absoluteFilePath));
				break;
			case JFileChooser.CANCEL_OPTION:
				fileChooser.setVisible(false);
				logger.fine("cancel pressed.");
				break;
		}
		logger.finest("-doSaveDialog");
	}

	/**
	 * Shows a caption above a text field with a copy/cut/paste popup menu. Returns the field text
	 * on OK, and null on Cancel or on closing the dialog.
	 */
	public static String showInputDialog(Component parentComponent, String caption)
	{
		JTextField textfield = new JTextField();
		textfield.setComponentPopupMenu(MainPanel.getCopyCutPasteMenu());
		JPanel panel = new JPanel(new GridBagLayout());
		// One constraints object is reused: the caption goes in row 0, then the same object is
		// moved to row 1 for the field.
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);

		panel.add(new JLabel(caption), gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;

		panel.add(textfield, gbc);

		int okCxl = JOptionPane.showConfirmDialog(parentComponent, panel, caption, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (okCxl == JOptionPane.OK_OPTION)
		{
			String s = (textfield.getText());
			return s;
		} else
		{
			return null;
		}
	}
	
	/**
	 * Variant whose top row is a caller-supplied editor pane, such as the startup HTML message,
	 * instead of a plain caption label. Buttons and return values are the same as in the
	 * two-argument version.
	 */
	protected static String showInputDialog(Component parentComponent, JEditorPane pane, String caption)
	{
		JTextField textfield = new JTextField();
		textfield.setComponentPopupMenu(MainPanel.getCopyCutPasteMenu());
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0);

		panel.add(pane, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;

		panel.add(textfield, gbc);

		int okCxl = JOptionPane.showConfirmDialog(parentComponent, panel, caption, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (okCxl == JOptionPane.OK_OPTION)
		{
			String s = (textfield.getText());
			return s;
		} else
		{
			return null;
		}
	}
	

	/**
	 * Main window, created in initialize. main and the dialogs use it as their parent.
	 */
	private JFrame frame;

	private JPanel northPanel;
	private JPanel southPanel;
	/**
	 * Loaded from the class's resources when each instance is created.
	 */
	private final ImageIcon logo = new ImageIcon(getClass().getResource("logo_app.png"));
	private JLabel logoContainer;
	private JPanel logoPanel;

	private JPanel centerWestPanel;
	private JPanel centerEastPanel;

	/**
	 * Receives the download button and the feedback document, and performs the actual save in
	 * doSaveDialog.
	 */
	private MainPanel mainPanel;

	protected JButton downloadBtn;

	/**
	 * Disabled whenever a valid licence is stored or saved during this session.
	 */
	protected JButton licenseBtn;

	protected JScrollPane centerScrollPanel;

	/**
	 * Its styled document is shared with MainPanel for the feedback and first-steps text.
	 */
	protected JTextPane centerTextPanel;

	private JPanel centerPanel;
}
