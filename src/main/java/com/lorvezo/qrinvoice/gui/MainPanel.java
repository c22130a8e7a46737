/*
 * Builds the Swing form for the creditor details (IBAN, account holder, street, postal code and
 * town) and the PDF output options, imports a spreadsheet or CSV file of invoice lines, and writes
 * QR invoice PDFs from it. Field values and options are read from QRInvoicePreferences in init,
 * and doSave stores the options again. Progress and results are appended to a StyledDocument
 * shared with the caller. The download button is disabled on each import, and
 * QRInvoiceVerificationStateCallback, fed by the field verifiers and by doOpenFile's external
 * verification, takes over from there. doOpenFile must run before doSave, because only an import
 * sets the qrinvoice that doSave fills and writes.
 */
package com.lorvezo.qrinvoice.gui;

import com.lorvezo.qrinvoice.QRInvoiceDTO;
import com.lorvezo.qrinvoice.QRInvoiceWriter;
import com.lorvezo.qrinvoice.gui.verifier.NotNullIBANVerifier;
import com.lorvezo.qrinvoice.gui.verifier.NotNullVerifier;
import com.lorvezo.qrinvoice.parser.ParserLineResult;
import com.lorvezo.qrinvoice.parser.ParserResult;
import com.lorvezo.qrinvoice.validator.QRValidator;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

import net.codecrete.qrbill.generator.OutputSize;
import net.codecrete.qrbill.generator.SeparatorType;

/**
 * Besides laying out the form, the panel holds the imported invoice data and the chosen template
 * path between the import and the save.
 */
public class MainPanel extends JPanel {

  /**
   * Preference key for the folder of the last imported data file; the template dialog uses its own
   * key so each dialog reopens in its own folder.
   */
  public static final String LAST_OPEN_DIR = "last.open.dir";
  
  public static final String LAST_OPEN_DIR_TEMPLATE = "last.open.dir.template";

  private static final long serialVersionUID = 9827349827349L;

  /** The Logger with the appropriate name. */
  protected Logger logger = Logger.getLogger(MainPanel.class.getName());

  /**
   * Log output is always inserted at getLength(), so every message is appended after the existing
   * text.
   */
  protected StyledDocument centerTextPanelDocument;

  /**
   * Built once in the constructor from the document given there; writeLogLine and doSave take
   * their styles from it.
   */
  protected Styles logPanelStyle;

  /**
   * Owned by the caller; this panel only disables it at the start of an import, and enabling is
   * left to the callback.
   */
  protected JButton downloadButton;

  /**
   * @param centerTextPanelDocument
   * @param downloadButton
   */
  public MainPanel(StyledDocument centerTextPanelDocument, JButton downloadButton) {
    this.centerTextPanelDocument = centerTextPanelDocument;
    this.downloadButton = downloadButton;
    // Must be created before init() runs, because init hands the callback to each field verifier
    // and calls verify at once.
    this.callback = new QRInvoiceVerificationStateCallback(this.downloadButton);
    // Field initializers such as uploadLabel and preferences have already run by this point, so
    // init() can use them.
    this.logPanelStyle = new Styles(this.centerTextPanelDocument);
    init();
  }

  /**
   * Shows a chooser limited to csv, xls, xlsx and ods files, starting in the remembered folder
   * when it still exists. On approval it stores the folder and passes the absolute path to
   * doOpenFile. Any other result, such as ERROR_OPTION, matches no case and does nothing.
   */
  protected void doOpenFileDialog() {
    logger.finest("+doOpenFileDialog");

    // Open file chooser
    final JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(ApplicationContext.get().text().getString("selectFile"));
    // Removes the "all files" entry, so the extension filter added below is the only one offered.
    chooser.setAcceptAllFileFilterUsed(false);
    
    QRInvoicePreferences preferences = new QRInvoicePreferences();
    String lastOpenDirpath = preferences.loadPreference(LAST_OPEN_DIR);
    // No stored folder gives null, and a folder deleted since then fails exists(); in both cases
    // the chooser keeps its default directory.
    if (lastOpenDirpath != null) {
      File lastOpenDir = new File(lastOpenDirpath);
      if (lastOpenDir.exists()) {
        chooser.setCurrentDirectory(lastOpenDir);
      }
    }

    FileNameExtensionFilter filter =
        new FileNameExtensionFilter(".xls, .xlsx, .csv, .ods", "csv", "xls", "xlsx", "ods");
    chooser.addChoosableFileFilter(filter);

    // showDialog blocks until the user closes the dialog; the second argument is the
    // approve-button text, and the null parent means no owner window.
    int option = chooser.showDialog(null, ApplicationContext.get().text().getString("importFile"));

    switch (option) {
      case JFileChooser.APPROVE_OPTION:
        // Open QRInvoice file
        preferences.savePreference(LAST_OPEN_DIR, chooser.getCurrentDirectory().toString());
        doOpenFile(Paths.get(chooser.getSelectedFile().getAbsolutePath()));
        break;

      case JFileChooser.CANCEL_OPTION:
        // Cancel
        logger.fine("Cancel pressed.");
        chooser.setVisible(false);
        break;
    }
    logger.finest("-doOpenFileDialog");
  }

  /**
   * Chooses a PDF used as the invoice template in doSave. Approving stores the path and enables
   * the two page options. Cancelling clears any template chosen before and disables those options
   * again. An ERROR_OPTION result leaves the template and the buttons unchanged.
   */
  protected void doOpenTemplateFileDialog() {
    logger.finest("+doOpenTemplateFileDialog");

    // Open file chooser
    final JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(ApplicationContext.get().text().getString("selectFile"));
    chooser.setAcceptAllFileFilterUsed(false);
    
    QRInvoicePreferences preferences = new QRInvoicePreferences();
    String lastOpenDirpath = preferences.loadPreference(LAST_OPEN_DIR_TEMPLATE);
    if (lastOpenDirpath != null) {
      File lastOpenDir = new File(lastOpenDirpath);
      if (lastOpenDir.exists()) {
        chooser.setCurrentDirectory(lastOpenDir);
      }
    }

    FileNameExtensionFilter filter = new FileNameExtensionFilter(".pdf", "pdf");
    chooser.addChoosableFileFilter(filter);

    int option = chooser.showDialog(null, ApplicationContext.get().text().getString("importFile"));

    switch (option) {
      case JFileChooser.APPROVE_OPTION:
        // Use the selected PDF as invoice template
        preferences.savePreference(LAST_OPEN_DIR_TEMPLATE, chooser.getCurrentDirectory().toString());
        // Kept in invoiceTemplate and passed unchanged to QRInvoiceWriter.createQRInvoices in
        // doSave.
        invoiceTemplate = Paths.get(chooser.getSelectedFile().getAbsolutePath());
        this.uploadTemplateLabel.setText(invoiceTemplate.toFile().getName());
        // lastPage and newPage start disabled in init; they are usable only while a template is
        // set.
        this.lastPage.setEnabled(true);
        this.newPage.setEnabled(true);        
        break;

      case JFileChooser.CANCEL_OPTION:
        // Cancel
        logger.fine("Cancel pressed.");
        chooser.setVisible(false);
        // Cancel is treated as "no template": the earlier selection is dropped and doSave will
        // pass null.
        invoiceTemplate = null;
        this.uploadTemplateLabel.setText(ApplicationContext.get().text().getString("noFileSelected"));
        this.lastPage.setEnabled(false);
        this.newPage.setEnabled(false);
        break;
    }
    logger.finest("-doOpenTemplateFileDialog");
  }

  /** @return the centerTextPanelDocument */
  public StyledDocument getCenterTextPanelDocument() {
    // Returns the document the log is written to.
    return centerTextPanelDocument;
  }

  /** @param centerTextPanelDocument the centerTextPanelDocument to set */
  public void setCenterTextPanelDocument(StyledDocument centerTextPanelDocument) {
    // Only swaps the target document; logPanelStyle keeps the Styles built from the document
    // passed to the constructor.
    this.centerTextPanelDocument = centerTextPanelDocument;
  }

  /**
   * Appends a line to the log panel; icon styles get no line break.
   *
   * @param string
   * @param style
   * @throws BadLocationException
   */
  protected void writeLogLine(final String string, final Style style)
      throws BadLocationException {
    // Appending at getLength() keeps the log in call order even after earlier inserts.
    centerTextPanelDocument.insertString(centerTextPanelDocument.getLength(), string, style);

    // Only style names containing "icon" skip the newline, so the icon text and the numbered
    // detail line written next share one row.
    if (!style.getName().contains("icon")) {
      centerTextPanelDocument.insertString(centerTextPanelDocument.getLength(), "\n", style);
    }
  }

  /**
   * Prints the three localized first-step hints between separator lines. If an insert fails, the
   * error is logged and the remaining lines are skipped.
   */
  public void addFirstSteps() {
    try {
      writeLogLine("-------------------------------", logPanelStyle.getRegularStyle());
      writeLogLine(
          ApplicationContext.get().text().getString("firstSteps.step1"),
          logPanelStyle.getRegularStyle());
      writeLogLine(
          ApplicationContext.get().text().getString("firstSteps.step2"),
          logPanelStyle.getRegularStyle());
      writeLogLine(
          ApplicationContext.get().text().getString("firstSteps.step3"),
          logPanelStyle.getRegularStyle());
      writeLogLine("-------------------------------", logPanelStyle.getRegularStyle());
    } catch (BadLocationException e) {
      logger.log(Level.SEVERE, "Exception while printing log lines.", e);
    }
  }

  /*
   * Get the Menu that opens on Click on Field
   */
  protected static JPopupMenu getCopyCutPasteMenu() {
    // The DefaultEditorKit actions act on the focused text component, so one menu type serves
    // every field. Each call builds a new menu, and init calls it once per field.
    JMenuItem item;
    JPopupMenu menu = new JPopupMenu();

    item = new JMenuItem(new DefaultEditorKit.CutAction());
    item.setText(ApplicationContext.get().text().getString("cut"));
    menu.add(item);

    item = new JMenuItem(new DefaultEditorKit.CopyAction());
    item.setText(ApplicationContext.get().text().getString("copy"));
    menu.add(item);

    item = new JMenuItem(new DefaultEditorKit.PasteAction());
    item.setText(ApplicationContext.get().text().getString("paste"));
    menu.add(item);

    return menu;
  }

  /**
   * Final and initialized with the panel, so init can place it; doOpenFile replaces its text with
   * the imported file's name and later logs that text.
   */
  private final JLabel uploadLabel =
      new JLabel(ApplicationContext.get().text().getString("noFileSelected"));
  
  /**
   * Shows the template file name after approval, or the "no file selected" text again after a
   * cancel.
   */
  private final JLabel uploadTemplateLabel =
      new JLabel(ApplicationContext.get().text().getString("noFileSelected"));

  private JButton uploadBtn;
  
  private JButton uploadTemplateBtn;

  private JLabel ibanLabel;
  /**
   * Starts with the stored IBAN preference. doOpenFile reads it for the QR-IBAN check, and doSave
   * compares it with the imported IBAN.
   */
  private JTextField ibanField;

  private JLabel kontoinhaberLabel;
  private JTextField kontoinhaberField;

  private JLabel strasseHausNrLabel;
  private JTextField strasseHausNrField;

  private JLabel plzOrtLabel;
  private JTextField plzOrtField;
  
  private JLabel mulitplePDFLabel;
  /**
   * Grouped with singlePDF so at most one of them is on; only singlePDF's state is passed to the
   * writer, while both states are saved as preferences.
   */
  protected JRadioButton mulitplePDF;
  private JLabel singlePDFLabel;
  protected JRadioButton singlePDF;
  private ButtonGroup optionGroupPDF;
  
  private JLabel lastPageLabel;
  /**
   * Grouped with newPage; only newPage.isSelected() reaches the writer, so lastPage matters only
   * by deselecting newPage.
   */
  private JRadioButton lastPage;
  private JLabel newPageLabel;
  private JRadioButton newPage;
  private ButtonGroup optionGroupPage;
  
  private JLabel separatorLabel;
  /**
   * doSave turns the selected constant's name() into SeparatorType.valueOf, so each constant needs
   * a same-named SeparatorType constant.
   */
  private JComboBox<QRInvoiceSeparatorType> separatorComboBox;
  
  private JLabel outputsizeLabel;
  /**
   * Mapped the same way to OutputSize by name in doSave.
   */
  private JComboBox<QRInvoiceOutputSize> outputsizeComboBox;

  /**
   * Null until the first import, then replaced by each import's ParserResult invoice, including
   * imports where some lines failed.
   */
  private QRInvoiceDTO qrinvoice;
  
  /**
   * Null means no template; set and cleared only by doOpenTemplateFileDialog.
   */
  private Path invoiceTemplate;
  
  /**
   * Wraps errorLabel and is shared by all four field verifiers.
   */
  private ErrorMessages errorMessages;

  private JLabel errorLabel;

  private JButton openManual;

  private JButton openSupportEMail;

  /**
   * Created in the constructor from downloadButton; the verifiers and doOpenFile both report to
   * this one instance.
   */
  private final QRInvoiceVerificationStateCallback callback;
  
  /**
   * Initialized before the constructor body runs, so init can restore values from it; the two
   * dialogs create their own QRInvoicePreferences instead.
   */
  QRInvoicePreferences preferences = new QRInvoicePreferences();

  /**
   * Places the components on a GridBagLayout: labels right-aligned in column 1, inputs in column
   * 2, and the manual and support buttons in column 3. Only column 2 has weight 1.0, so it takes
   * the extra width. Rows beyond the eight given heights, up to row 14, are sized from their
   * components.
   */
  private void init() {
    GridBagLayout gridBagLayout = new GridBagLayout();
    gridBagLayout.columnWidths = new int[] {28, 28, 28, 28, 0};
    gridBagLayout.rowHeights = new int[] {28, 28, 28, 28, 0, 28, 28, 28};
    gridBagLayout.columnWeights = new double[] {0.0, 0.0, 1.0, 0.0, 0.0};
    gridBagLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    setLayout(gridBagLayout);

    // QR-IBAN
    ibanLabel = new JLabel("IBAN");
    GridBagConstraints ibanLabelConstraints = new GridBagConstraints();
    ibanLabelConstraints.anchor = GridBagConstraints.EAST;
    ibanLabelConstraints.insets = new Insets(0, 0, 5, 5);
    ibanLabelConstraints.gridx = 1;
    ibanLabelConstraints.gridy = 0;
    add(ibanLabel, ibanLabelConstraints);

    ibanField = new JTextField();
    GridBagConstraints ibanFieldConstraints = new GridBagConstraints();
    ibanFieldConstraints.anchor = GridBagConstraints.NORTH;
    ibanFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    ibanFieldConstraints.insets = new Insets(0, 0, 5, 5);
    ibanFieldConstraints.gridx = 2;
    ibanFieldConstraints.gridy = 0;
    add(ibanField, ibanFieldConstraints);
    ibanField.setColumns(10);
    // If the lookup returns null, JTextComponent.setText clears the field instead of failing.
    ibanField.setText(preferences.loadPreference(FieldType.IBAN.name()));
    ibanField.setComponentPopupMenu(MainPanel.getCopyCutPasteMenu());

    // Kontoinhaber
    kontoinhaberLabel = new JLabel(ApplicationContext.get().text().getString("accountHolder"));
    GridBagConstraints kontoinhaberLabelConstraints = new GridBagConstraints();
    kontoinhaberLabelConstraints.anchor = GridBagConstraints.EAST;
    kontoinhaberLabelConstraints.insets = new Insets(0, 0, 5, 5);
    kontoinhaberLabelConstraints.gridx = 1;
    kontoinhaberLabelConstraints.gridy = 1;
    add(kontoinhaberLabel, kontoinhaberLabelConstraints);

    kontoinhaberField = new JTextField();
    GridBagConstraints kontoinhaberFieldConstraints = new GridBagConstraints();
    kontoinhaberFieldConstraints.anchor = GridBagConstraints.NORTH;
    kontoinhaberFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    kontoinhaberFieldConstraints.insets = new Insets(0, 0, 5, 5);
    kontoinhaberFieldConstraints.gridx = 2;
    kontoinhaberFieldConstraints.gridy = 1;
    add(kontoinhaberField, kontoinhaberFieldConstraints);
    kontoinhaberField.setColumns(10);
    kontoinhaberField.setText(preferences.loadPreference(FieldType.KONTOINHABER.name()));
    kontoinhaberField.setComponentPopupMenu(MainPanel.getCopyCutPasteMenu());

    // Strasse
    strasseHausNrLabel = new JLabel(ApplicationContext.get().text().getString("strasseHausNr"));
    GridBagConstraints strasseHausNrLabelConstraints = new GridBagConstraints();
    strasseHausNrLabelConstraints.anchor = GridBagConstraints.EAST;
    strasseHausNrLabelConstraints.insets = new Insets(0, 0, 5, 5);
    strasseHausNrLabelConstraints.gridx = 1;
    strasseHausNrLabelConstraints.gridy = 2;
    add(strasseHausNrLabel, strasseHausNrLabelConstraints);

    strasseHausNrField = new JTextField();
    GridBagConstraints strasseHausNrFieldConstraints = new GridBagConstraints();
    strasseHausNrFieldConstraints.anchor = GridBagConstraints.NORTH;
    strasseHausNrFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    strasseHausNrFieldConstraints.insets = new Insets(0, 0, 5, 5);
    strasseHausNrFieldConstraints.gridx = 2;
    strasseHausNrFieldConstraints.gridy = 2;
    add(strasseHausNrField, strasseHausNrFieldConstraints);
    strasseHausNrField.setColumns(10);
    strasseHausNrField.setText(preferences.loadPreference(FieldType.STRASSE_HAUSNR.name()));
    strasseHausNrField.setComponentPopupMenu(MainPanel.getCopyCutPasteMenu());

    // PLZort
    plzOrtLabel = new JLabel(ApplicationContext.get().text().getString("plzOrt"));
    GridBagConstraints plzOrtLabelConstraints = new GridBagConstraints();
    plzOrtLabelConstraints.anchor = GridBagConstraints.EAST;
    plzOrtLabelConstraints.insets = new Insets(0, 0, 5, 5);
    plzOrtLabelConstraints.gridx = 1;
    plzOrtLabelConstraints.gridy = 3;
    add(plzOrtLabel, plzOrtLabelConstraints);

    plzOrtField = new JTextField();
    GridBagConstraints plzOrtFieldConstraints = new GridBagConstraints();
    plzOrtFieldConstraints.anchor = GridBagConstraints.NORTH;
    plzOrtFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    plzOrtFieldConstraints.insets = new Insets(0, 0, 5, 5);
    plzOrtFieldConstraints.gridx = 2;
    plzOrtFieldConstraints.gridy = 3;
    add(plzOrtField, plzOrtFieldConstraints);
    plzOrtField.setColumns(10);
    plzOrtField.setText(preferences.loadPreference(FieldType.PLZ_ORT.name()));
    plzOrtField.setComponentPopupMenu(MainPanel.getCopyCutPasteMenu());
    
    // MultiPage PDFs
    mulitplePDFLabel = new JLabel(ApplicationContext.get().text().getString("mulitplePDF"));
    GridBagConstraints mulitplePDFLabelConstraints = new GridBagConstraints();
    mulitplePDFLabelConstraints.anchor = GridBagConstraints.EAST;
    mulitplePDFLabelConstraints.insets = new Insets(0, 0, 5, 5);
    mulitplePDFLabelConstraints.gridx = 1;
    mulitplePDFLabelConstraints.gridy = 4;
    add(mulitplePDFLabel, mulitplePDFLabelConstraints);
    
    mulitplePDF = new JRadioButton();
    // With no stored value the defaults are false here and true for singlePDF, so a first start
    // selects the single-PDF option.
    mulitplePDF.setSelected(
          preferences.loadPreference(FieldType.MULTIPLE_PDF.name(), false));
    GridBagConstraints mulitplePDFConstraints = new GridBagConstraints();
    mulitplePDFConstraints.insets = new Insets(0, 0, 5, 5);
    mulitplePDFConstraints.fill = GridBagConstraints.HORIZONTAL;
    mulitplePDFConstraints.gridx = 2;
    mulitplePDFConstraints.gridy = 4;
    add(mulitplePDF, mulitplePDFConstraints);  

    // One big PDF
    singlePDFLabel = new JLabel(ApplicationContext.get().text().getString("singlePDF"));
    GridBagConstraints singlePDFLabelConstraints = new GridBagConstraints();
    singlePDFLabelConstraints.anchor = GridBagConstraints.EAST;
    singlePDFLabelConstraints.insets = new Insets(0, 0, 5, 5);
    singlePDFLabelConstraints.gridx = 1;
    singlePDFLabelConstraints.gridy = 5;
    add(singlePDFLabel, singlePDFLabelConstraints);
    
    singlePDF = new JRadioButton();
    singlePDF.setSelected(
          preferences.loadPreference(FieldType.SINGLE_PDF.name(), true));
    GridBagConstraints singlePDFConstraints = new GridBagConstraints();
    singlePDFConstraints.insets = new Insets(0, 0, 5, 5);
    singlePDFConstraints.fill = GridBagConstraints.HORIZONTAL;
    singlePDFConstraints.gridx = 2;
    singlePDFConstraints.gridy = 5;
    add(singlePDF, singlePDFConstraints);
    
    // one radiobutton fixed selected
    optionGroupPDF = new ButtonGroup();
    optionGroupPDF.add(mulitplePDF);
    optionGroupPDF.add(singlePDF);
    
    // Upload button with template
    uploadTemplateLabel.setFont(
            new Font(
                uploadTemplateLabel.getFont().getName()
                ,Font.ITALIC
                ,uploadTemplateLabel.getFont().getSize())); 
    GridBagConstraints uploadTemplateLabelConstraints = new GridBagConstraints();
    uploadTemplateLabelConstraints.anchor = GridBagConstraints.EAST;
    uploadTemplateLabelConstraints.insets = new Insets(0, 0, 0, 5);
    uploadTemplateLabelConstraints.gridx = 1;
    uploadTemplateLabelConstraints.gridy = 6;
    add(uploadTemplateLabel, uploadTemplateLabelConstraints);
    
    uploadTemplateBtn = new JButton(ApplicationContext.get().text().getString("selectInvoiceTemplate"));
    GridBagConstraints uploadTemplateBtnConstraints = new GridBagConstraints();
    uploadTemplateBtnConstraints.anchor = GridBagConstraints.NORTHWEST;
    uploadTemplateBtnConstraints.insets = new Insets(0, 0, 0, 5);
    uploadTemplateBtnConstraints.gridx = 2;
    uploadTemplateBtnConstraints.gridy = 6;
    add(uploadTemplateBtn, uploadTemplateBtnConstraints);
    // Bound to mouse release rather than to the button's action, so the dialog opens through the
    // mouse.
    uploadTemplateBtn.addMouseListener(
          new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent event) {
              doOpenTemplateFileDialog();
            }
          });
    
    // Last page of template pdf
    lastPageLabel = new JLabel(ApplicationContext.get().text().getString("lastPage"));
    lastPageLabel.setFont(
            new Font(
                lastPageLabel.getFont().getName()
                ,Font.ITALIC
                ,lastPageLabel.getFont().getSize()));    
    GridBagConstraints lastPageLabelConstraints = new GridBagConstraints();
    lastPageLabelConstraints.anchor = GridBagConstraints.EAST;
    lastPageLabelConstraints.insets = new Insets(0, 0, 5, 5);
    lastPageLabelConstraints.gridx = 1;
    lastPageLabelConstraints.gridy = 7;
    add(lastPageLabel, lastPageLabelConstraints);
    
    lastPage = new JRadioButton();
    lastPage.setSelected(
          preferences.loadPreference(FieldType.LAST_PAGE.name(), false));
    GridBagConstraints lastPageConstraints = new GridBagConstraints();
    lastPageConstraints.insets = new Insets(0, 0, 5, 5);
    lastPageConstraints.fill = GridBagConstraints.HORIZONTAL;
    lastPageConstraints.gridx = 2;
    lastPageConstraints.gridy = 7;
    add(lastPage, lastPageConstraints);  
    
    // New page in pdf created    
    newPageLabel = new JLabel(ApplicationContext.get().text().getString("newPage"));
    newPageLabel.setFont(
            new Font(
                newPageLabel.getFont().getName()
                ,Font.ITALIC
                ,newPageLabel.getFont().getSize()));    
    GridBagConstraints newPageLabelConstraints = new GridBagConstraints();
    newPageLabelConstraints.anchor = GridBagConstraints.EAST;
    newPageLabelConstraints.insets = new Insets(0, 0, 5, 5);
    newPageLabelConstraints.gridx = 1;
    newPageLabelConstraints.gridy = 8;
    add(newPageLabel, newPageLabelConstraints);

    newPage = new JRadioButton();
    newPage.setSelected(
          preferences.loadPreference(FieldType.NEW_PAGE.name(), true));
    GridBagConstraints newPageConstraints = new GridBagConstraints();
    newPageConstraints.insets = new Insets(0, 0, 5, 5);
    newPageConstraints.fill = GridBagConstraints.HORIZONTAL;
    newPageConstraints.gridx = 2;
    newPageConstraints.gridy = 8;
    add(newPage, newPageConstraints);
    
    // one radiobutton fixed selected
    optionGroupPage = new ButtonGroup();
    optionGroupPage.add(lastPage);
    optionGroupPage.add(newPage);
    
    // Disabled regardless of the restored selection; only approving a template in
    // doOpenTemplateFileDialog enables them.
    lastPage.setEnabled(false);
    newPage.setEnabled(false);
    
    // Separator type
    separatorLabel = new JLabel(ApplicationContext.get().text().getString("separator"));
    separatorLabel.setFont(
            new Font(
                separatorLabel.getFont().getName()
                ,Font.ITALIC
                ,separatorLabel.getFont().getSize()));    
    GridBagConstraints separatorLcConstraints = new GridBagConstraints();
    separatorLcConstraints.anchor = GridBagConstraints.EAST;
    separatorLcConstraints.insets = new Insets(0, 0, 5, 5);
    separatorLcConstraints.gridx = 1;
    separatorLcConstraints.gridy = 9;
    add(separatorLabel, separatorLcConstraints);

    separatorComboBox = new JComboBox<>(QRInvoiceSeparatorType.values());
    String separatorType = preferences.loadPreference(FieldType.SEPARATOR_TYPE.name());
    // Without a stored value the default is DASHED_LINE_WITH_SCISSORS; a stored name that matches
    // no constant makes valueOf throw IllegalArgumentException out of init and the constructor.
    separatorComboBox.setSelectedItem(separatorType != null ? QRInvoiceSeparatorType.valueOf(separatorType) : QRInvoiceSeparatorType.DASHED_LINE_WITH_SCISSORS);
    GridBagConstraints separatorComboBoxConstraints = new GridBagConstraints();
    separatorComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
    separatorComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
    separatorComboBoxConstraints.gridx = 2;
    separatorComboBoxConstraints.gridy = 9;
    add(separatorComboBox, separatorComboBoxConstraints);
    
    // PDF Outputsize
    outputsizeLabel = new JLabel(ApplicationContext.get().text().getString("outputsize"));
    outputsizeLabel.setFont(
            new Font(
                outputsizeLabel.getFont().getName()
                ,Font.ITALIC
                ,outputsizeLabel.getFont().getSize()));    
    GridBagConstraints outputsizeLcConstraints = new GridBagConstraints();
    outputsizeLcConstraints.anchor = GridBagConstraints.EAST;
    outputsizeLcConstraints.insets = new Insets(0, 0, 5, 5);
    outputsizeLcConstraints.gridx = 1;
    outputsizeLcConstraints.gridy = 10;
    add(outputsizeLabel, outputsizeLcConstraints);

    outputsizeComboBox = new JComboBox<>(QRInvoiceOutputSize.values());
    String outputsizeType = preferences.loadPreference(FieldType.OUTPUT_SIZE.name());
    // Same rule as the separator: A4_PORTRAIT_SHEET is the default, and an unknown stored name
    // throws from valueOf.
    outputsizeComboBox.setSelectedItem(outputsizeType != null ? QRInvoiceOutputSize.valueOf(outputsizeType) : QRInvoiceOutputSize.A4_PORTRAIT_SHEET);
    GridBagConstraints outputsizeComboBoxConstraints = new GridBagConstraints();
    outputsizeComboBoxConstraints.insets = new Insets(0, 0, 5, 5);
    outputsizeComboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
    outputsizeComboBoxConstraints.gridx = 2;
    outputsizeComboBoxConstraints.gridy = 10;
    add(outputsizeComboBox, outputsizeComboBoxConstraints);
    
    // Upload button with invoice lines
    GridBagConstraints uploadLabelConstraints = new GridBagConstraints();
    uploadLabelConstraints.anchor = GridBagConstraints.EAST;
    uploadLabelConstraints.insets = new Insets(0, 0, 0, 5);
    uploadLabelConstraints.gridx = 1;
    uploadLabelConstraints.gridy = 11;
    add(uploadLabel, uploadLabelConstraints);

    uploadBtn = new JButton(ApplicationContext.get().text().getString("selectFile"));
    GridBagConstraints uploadBtnConstraints = new GridBagConstraints();
    uploadBtnConstraints.anchor = GridBagConstraints.NORTHWEST;
    uploadBtnConstraints.insets = new Insets(0, 0, 0, 5);
    uploadBtnConstraints.gridx = 2;
    uploadBtnConstraints.gridy = 11;
    add(uploadBtn, uploadBtnConstraints);
    // Like the template button, this listens for mouse release and then runs the whole import
    // synchronously through doOpenFileDialog.
    uploadBtn.addMouseListener(
        new MouseAdapter() {
          @Override
          public void mouseReleased(MouseEvent event) {
            doOpenFileDialog();
          }
        });

    // Open user manual
    openManual = new JButton(ApplicationContext.get().text().getString("openManual"));
    openManual.setToolTipText(ApplicationContext.get().text().getString("openManualTooltip"));
    GridBagConstraints openManualConstraints = new GridBagConstraints();
    openManualConstraints.insets = new Insets(0, 0, 5, 5);
    openManualConstraints.fill = GridBagConstraints.HORIZONTAL;
    openManualConstraints.gridx = 3;
    openManualConstraints.gridy = 12;
    add(openManual, openManualConstraints);

    openManual.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            try {
              // The URL comes from the resource bundle; a malformed URL or URI only produces a
              // warning log, and nothing is shown in the panel.
              QRInvoice.openWebpage(
                  new URL(ApplicationContext.get().text().getString("manualURL")).toURI());
            } catch (MalformedURLException | URISyntaxException e1) {
              logger.log(
                  Level.WARNING,
                  "Could not open connection to "
                      + ApplicationContext.get().text().getString("manualURL"),
                  e1);
            }
          }
        });

    // support email
    openSupportEMail = new JButton(ApplicationContext.get().text().getString("openSupportEMail"));
    openSupportEMail.setToolTipText(
        ApplicationContext.get().text().getString("openSupportEMailTooltip"));
    GridBagConstraints openSupportEMailConstraints = new GridBagConstraints();
    openSupportEMailConstraints.insets = new Insets(0, 0, 5, 5);
    openSupportEMailConstraints.fill = GridBagConstraints.HORIZONTAL;
    openSupportEMailConstraints.gridx = 3;
    openSupportEMailConstraints.gridy = 13;
    add(openSupportEMail, openSupportEMailConstraints);

    openSupportEMail.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            try {
              // Same handling as the manual button, with the support URL read from the bundle key
              // supportEMailURL.
              QRInvoice.openWebpage(
                  new URL(ApplicationContext.get().text().getString("supportEMailURL")).toURI());
            } catch (MalformedURLException | URISyntaxException e1) {
              logger.log(
                  Level.WARNING,
                  "Could not open connection to "
                      + ApplicationContext.get().text().getString("supportEMailURL"),
                  e1);
            }
          }
        });

    // Error Label
    errorLabel = new JLabel("");
    GridBagConstraints errorLabelConstraints = new GridBagConstraints();
    errorLabelConstraints.insets = new Insets(0, 0, 5, 5);
    errorLabelConstraints.gridx = 2;
    errorLabelConstraints.gridy = 14;
    add(errorLabel, errorLabelConstraints);
    // Created after errorLabel is added, and before the verifiers that receive it.
    errorMessages = new ErrorMessages(errorLabel);

    /* Validator */
    InputVerifier kontoinhaberVerifier = new NotNullVerifier(kontoinhaberField, FieldType.KONTOINHABER, callback, errorMessages);
    // The IBAN field uses NotNullIBANVerifier, while the other three fields use the plain
    // NotNullVerifier.
    InputVerifier ibanVerifier = new NotNullIBANVerifier(ibanField, FieldType.IBAN, callback, errorMessages, false);
    InputVerifier strasseHausNrVerifier = new NotNullVerifier(strasseHausNrField, FieldType.STRASSE_HAUSNR, callback, errorMessages);
    InputVerifier plzOrtVerifier = new NotNullVerifier(plzOrtField, FieldType.PLZ_ORT, callback, errorMessages);

    kontoinhaberField.setInputVerifier(kontoinhaberVerifier);
    ibanField.setInputVerifier(ibanVerifier);
    strasseHausNrField.setInputVerifier(strasseHausNrVerifier);
    plzOrtField.setInputVerifier(plzOrtVerifier);
    
    // Swing calls an InputVerifier only when focus leaves its field, so each one is run once here
    // on the restored values; the returned booleans are ignored.
    kontoinhaberVerifier.verify(kontoinhaberField);
    ibanVerifier.verify(ibanField);
    strasseHausNrVerifier.verify(strasseHausNrField);
    plzOrtVerifier.verify(plzOrtField);
  }

  /** Copies the creditor fields from the GUI into the parsed invoice. */
  protected void getGuiValues() {
    // Needs a non-null qrinvoice, that is, a finished import. It overwrites the creditor values
    // from the file with the current field texts.
    qrinvoice.setKontoinhaber(kontoinhaberField.getText());
    qrinvoice.setIBAN(ibanField.getText());
    qrinvoice.setStrasseHausNr(strasseHausNrField.getText());
    qrinvoice.setPlzOrt(plzOrtField.getText());
  }

  /**
   * @param qrinvoiceInputFile
   */
  protected void doOpenFile(Path qrinvoiceInputFile) {
    // Disables the download button, checks the field IBAN as a QR-IBAN, parses the file, stores
    // the invoice, and logs one icon-plus-detail row for each parsed line. It ends by handing the
    // import verdict to the callback. Every exception is caught and only logged, and this method
    // then leaves the button disabled.
    logger.finest("+doOpenFile");
    try {
      // Disable save Button
      downloadButton.setEnabled(Boolean.FALSE);

      // Show file name
      uploadLabel.setText(qrinvoiceInputFile.toFile().getName());

      // validate or not the iban
      boolean validateIBAN =
          QRValidator.validateQRIBAN(ibanField.getText().replace(" ", ""));

      // Read file
      ParserResult parserResult =
          QRInvoiceParserFactory.create(qrinvoiceInputFile)
              .parse(qrinvoiceInputFile.toFile(), validateIBAN);

      // Set the parsed Invoice
      qrinvoice = parserResult.getQrinvoice();

      // Print file name
      writeLogLine(uploadLabel.getText(), logPanelStyle.getRegularStyle());
      writeLogLine("---", logPanelStyle.getRegularStyle());

      // Print the parser results
      int rowNumber = 0;
      for (ParserLineResult parserLineResult : parserResult.getLineResults()) {
        logger.log(Level.FINEST, String.format("Parsing %s", parserLineResult.getLineMessage()));

        rowNumber++;
        // The message is first written in an icon style, which adds no newline, so the numbered
        // detail line continues on the same row.
        if (parserLineResult.isSucessfull()) {
          writeLogLine(parserLineResult.getLineMessage(), logPanelStyle.getIconOkStyle());

          writeLogLine(
              " - "
                  + ApplicationContext.get().text().getString("numberShort")
                  + " "
                  + rowNumber
                  + (parserResult.getStartingRow() > 0
                      ? " ("
                          + ApplicationContext.get().text().getString("row")
                          + " "
                          + (rowNumber + parserResult.getStartingRow())
                          + ")"
                      : "")
                  + " - "
                  + parserLineResult.getLineMessage(),
              logPanelStyle.getRegularStyle());
        } else {
          writeLogLine(parserLineResult.getLineMessage(), logPanelStyle.getIconErrorStyle());

          writeLogLine(
              " - "
                  + ApplicationContext.get().text().getString("numberShort")
                  + " "
                  + rowNumber
                  + (parserResult.getStartingRow() > 0
                      ? " ("
                          + ApplicationContext.get().text().getString("row")
                          + " "
                          + (rowNumber + parserResult.getStartingRow())
                          + ")"
                      : "")
                  + " - "
                  + parserLineResult.getLineMessage(),
              logPanelStyle.getErrorStyle());
        }
      }
      writeLogLine("---", logPanelStyle.getRegularStyle());
      writeLogLine(
          ApplicationContext.get().text().getString("successfullyImported")
              + parserResult.getSuccessfull(),
          logPanelStyle.getRegularStyle());
      writeLogLine(
          ApplicationContext.get().text().getString("errorImported")
              + parserResult.getNotSuccessfull(),
          logPanelStyle.getRegularStyle());
      // Lines may still have been counted when the header check failed; the general unknownError
      // message is added below the totals.
      if (!parserResult.isHeaderSuccessfull()) {
        writeLogLine("---", logPanelStyle.getRegularStyle());
        writeLogLine(
            ApplicationContext.get().text().getString("unknownError"),
            logPanelStyle.getErrorStyle());
      }
      writeLogLine(
          "-------------------------------",
          logPanelStyle.getRegularStyle());

      // Set Download Button enabled if no error occurred and there are
      // some lines to write
      callback.setExternalVerification(
          parserResult.isHeaderSuccessfull() && parserResult.getSuccessfull() > 0);

    } catch (Exception e) {
      logger.log(Level.SEVERE, "Exception while opening file.", e);
    }
    logger.finest("-doOpenFile");
  }

  /**
   * @param qrinvoiceOutputFile
   */
  protected void doSave(Path qrinvoiceOutputFile) {
    // Writes nothing when the imported invoice has an IBAN that differs from the field and logs a
    // warning instead. Otherwise it copies the field values into the invoice, stores the output
    // options, and writes the PDFs. The result, or the error, is appended to the log.
    logger.finest("+doSave");

    // Only check IBAN if loaded from file
    if (qrinvoice != null
        && qrinvoice.getIBAN() != null
        && !qrinvoice.getIBAN().equals(ibanField.getText())) {
      // Entered IBAN does not match the one from the file
      try {
        writeLogLine("-------------------------------", logPanelStyle.getRegularStyle());
        // The same warning is printed twice: first in the icon style with no newline, then as the
        // regular text line.
        writeLogLine(
            ApplicationContext.get().text().getString("validation.iban.changed.warning"),
            logPanelStyle.getIconErrorStyle());
        writeLogLine(
            ApplicationContext.get().text().getString("validation.iban.changed.warning"),
            logPanelStyle.getRegularStyle());
        writeLogLine("-------------------------------", logPanelStyle.getRegularStyle());
      } catch (BadLocationException e) {
        logger.log(Level.SEVERE, "Exception while printing log lines.", e);
      }
    } else {
      try {
        // A null qrinvoice, when nothing was imported, makes getGuiValues throw here; the catch
        // below reports it as a save error.
        final QRInvoiceWriter qrinvoiceWriter = new QRInvoiceWriter();
        // get values from gui (user may have modified the fields)
        getGuiValues();
        // remember the output options, init restores them at the next start
        preferences.savePreference(FieldType.MULTIPLE_PDF.name(), String.valueOf(mulitplePDF.isSelected()));
        preferences.savePreference(FieldType.SINGLE_PDF.name(), String.valueOf(singlePDF.isSelected()));
        preferences.savePreference(FieldType.LAST_PAGE.name(), String.valueOf(lastPage.isSelected()));
        preferences.savePreference(FieldType.NEW_PAGE.name(), String.valueOf(newPage.isSelected()));
        // Both casts assume a selected item; the stored name feeds QRInvoiceSeparatorType.valueOf
        // in init at the next start.
        preferences.savePreference(FieldType.SEPARATOR_TYPE.name(), ((QRInvoiceSeparatorType) separatorComboBox.getSelectedItem()).name());
        preferences.savePreference(FieldType.OUTPUT_SIZE.name(), ((QRInvoiceOutputSize) outputsizeComboBox.getSelectedItem()).name());

        // Create
        qrinvoiceWriter.createQRInvoices(
            qrinvoice, qrinvoiceOutputFile, invoiceTemplate, newPage.isSelected(), singlePDF.isSelected(),
            SeparatorType.valueOf(((QRInvoiceSeparatorType) separatorComboBox.getSelectedItem()).name()),
            OutputSize.valueOf(((QRInvoiceOutputSize) outputsizeComboBox.getSelectedItem()).name()));
        logger.log(
            Level.INFO,
            String.format("QR invoice files created: %s", qrinvoiceOutputFile.toAbsolutePath().toString()));
        // Write to log panel
        centerTextPanelDocument.insertString(
            centerTextPanelDocument.getLength(),
            "-------------------------------\n",
            logPanelStyle.getRegularStyle());
        centerTextPanelDocument.insertString(
            centerTextPanelDocument.getLength(), "-", logPanelStyle.getIconSaveStyle());
        // The localized pattern receives the absolute output path as argument {0}.
        centerTextPanelDocument.insertString(
            centerTextPanelDocument.getLength(),
            " - " + MessageFormat.format(
                ApplicationContext.get().text().getString("speicherort"),
                qrinvoiceOutputFile.toAbsolutePath().toString())
                + "\n",
            logPanelStyle.getRegularStyle());
      } catch (Exception e) {
        // Write to log panel
        logger.log(Level.SEVERE, "Exception while saving file.", e);
        try {
          centerTextPanelDocument.insertString(
              centerTextPanelDocument.getLength(),
              "-------------------------------\n",
              logPanelStyle.getErrorStyle());
          centerTextPanelDocument.insertString(
              centerTextPanelDocument.getLength(), "-", logPanelStyle.getIconErrorStyle());
          // Argument {0} is the exception message, which may be null, and {1} is the absolute
          // output path.
          centerTextPanelDocument.insertString(
              centerTextPanelDocument.getLength(),
              " - " + MessageFormat.format(
                  ApplicationContext.get().text().getString("errorWhileSaving"),
                  e.getMessage(),
                  qrinvoiceOutputFile.toAbsolutePath().toString())
                  + "\n",
              logPanelStyle.getErrorStyle());
        } catch (BadLocationException ex) {
          // If the error report itself cannot be inserted, only this second log entry remains.
          logger.log(Level.SEVERE, "Exception while saving file.", ex);
        }
      }
    }

    logger.finest("-doSave");
  }

  /** @return the callback */
  public QRInvoiceVerificationStateCallback getDownloadButtonCallback() {
    // Returns the same instance the verifiers and doOpenFile report to, so callers see the
    // combined verification state.
    return callback;
  }

  /** @return the uploadLabel */
  public JLabel getUploadLabel() {
    // Exposes the label whose text doOpenFile sets to the imported file's name.
    return uploadLabel;
  }
}
