/*
 * Exercises MainPanel without a window. Each test fills the creditor preferences, builds a panel
 * that reads them, imports a debtor file through doOpenFile and checks the text log, the download
 * button and the PDFs written by doSave. The QR payloads in those PDFs are decoded with QRCodes.
 * CSV, XLSX, XLS and ODS imports are covered, as well as file naming by locale, a single merged
 * PDF, and output options that a later panel restores.
 */
package com.lorvezo.qrinvoice.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvezo.qrinvoice.QRCodes;

import java.awt.Component;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.odftoolkit.simple.SpreadsheetDocument;
import org.odftoolkit.simple.table.Table;

class MainPanelTest {

    /**
     * Stored as the creditor IBAN; the payloads must carry it without spaces.
     */
    private static final String IBAN = "CH93 0076 2011 6238 5295 7";
    /**
     * Three debtors: the first has all six columns, the second has a negative amount and so is an
     * error, and the third has four columns, so the tests expect two good lines.
     */
    private static final String CSV = "Max Beispiel;Dorfweg 2;3000 Bern;100.50;RF18539007547034;Order 1\n"
            + "Anna Test;Gasse 5;4000 Basel;-5\n"
            + "Eva Muster;Weg 3;6000 Luzern;20\n";

    /**
     * JUnit gives each test method a fresh folder, so debtors.csv and the outputs never carry over
     * between tests.
     */
    @TempDir
    Path folder;

    /** A panel whose creditor fields the preferences fill, as at a start. */
    private static MainPanel panel(String kontoinhaber) {
        // The preferences must be saved before the MainPanel is built, since the tests expect the
        // new panel to show them.
        QRInvoicePreferences preferences = new QRInvoicePreferences();
        preferences.savePreference(FieldType.IBAN.name(), IBAN);
        preferences.savePreference(FieldType.KONTOINHABER.name(), kontoinhaber);
        preferences.savePreference(FieldType.STRASSE_HAUSNR.name(), "Bahnhofstrasse 1");
        preferences.savePreference(FieldType.PLZ_ORT.name(), "8000 Zürich");
        return new MainPanel(new DefaultStyledDocument(), new JButton());
    }

    private static String log(MainPanel panel) throws Exception {
        Document document = panel.getCenterTextPanelDocument();
        return document.getText(0, document.getLength());
    }

    /**
     * Looks only at the panel's direct children, in the order they were added, so the index-based
     * picks in the option test depend on that layout.
     */
    private static <T> List<T> components(MainPanel panel, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : panel.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
        }
        return found;
    }

    private static MainPanel open(Path file, String kontoinhaber) {
        MainPanel panel = panel(kontoinhaber);
        panel.doOpenFile(file);
        return panel;
    }

    private MainPanel importCsv(String kontoinhaber, String content) throws Exception {
        // The file is written in the platform charset, which the import is expected to read with;
        // every call overwrites the same debtors.csv.
        return open(Files.writeString(folder.resolve("debtors.csv"), content, Charset.defaultCharset()), kontoinhaber);
    }

    private static String payload(Path pdf, int page) throws Exception {
        try (PDDocument document = PDDocument.load(pdf.toFile())) {
            return QRCodes.read(document, page);
        }
    }

    @Test
    void csvImportLogsEachLineAndEnablesCreateOnlyWithGoodLinesAndCreditor() throws Exception {
        MainPanel panel = importCsv("Muster AG", CSV);
        String log = log(panel);
        assertTrue(log.contains("No. 1 - Max Beispiel, Dorfweg 2, 3000 Bern, 100.50, RF18539007547034, Order 1\n"), log);
        // An error entry replaces the debtor's fields with the message and the rejected amount,
        // and the line still takes its number.
        assertTrue(log.contains("No. 2 - The amount must be greater than zero (-5)\n"), log);
        assertTrue(log.contains("Imported lines: 2\nLines with errors: 1\n"), log);
        assertTrue(panel.downloadButton.isEnabled());

        // Good lines alone are not enough: an empty account holder, or a file whose only line has
        // two columns, keeps the button disabled.
        assertFalse(importCsv("", CSV).downloadButton.isEnabled());
        assertFalse(importCsv("Muster AG", "Anna Test;Gasse 5\n").downloadButton.isEnabled());

        // Spaces after the delimiters; accents in the system's charset (pom.xml runs this test under ISO-8859-1 too).
        log = log(importCsv("Muster AG", "Zoë Müller; Weg 3; 6000 Luzern; 20\n"));
        // The spaces after each semicolon are trimmed, and the CSV amount is logged as written, so
        // 20 stays 20 and is not shown as 20.00.
        assertTrue(log.contains("No. 1 - Zoë Müller, Weg 3, 6000 Luzern, 20\n"), log);
    }

    @Test
    void excelImportSkipsTheHeaderRow() throws Exception {
        // The same sheet is written once as XLSX and once as XLS, so both readers are checked.
        for (Workbook workbook : List.of(new XSSFWorkbook(), new HSSFWorkbook())) {
            Sheet sheet = workbook.createSheet();
            String[][] rows = { { "Kontoinhaber", "Strasse" }, { "Max Beispiel", "Dorfweg 2", "3000 Bern" },
                { "Eva Muster", "Weg 3", "6000 Luzern" } };
            for (int i = 0; i < rows.length; i++) {
                Row row = sheet.createRow(i);
                for (int j = 0; j < rows[i].length; j++) {
                    row.createCell(j).setCellValue(rows[i][j]);
                }
            }
            // Only Max's row gets a numeric amount, 12.5, which the log shows as 12.50; Eva's row
            // has no amount and still counts as good.
            sheet.getRow(1).createCell(3).setCellValue(12.5);
            Path file = folder.resolve(workbook instanceof XSSFWorkbook ? "debtors.xlsx" : "debtors.xls");
            try (FileOutputStream out = new FileOutputStream(file.toFile())) {
                workbook.write(out);
            }
            String log = log(open(file, "Muster AG"));
            // Spreadsheet entries carry the one-based sheet row: the header sits in row 1, so Max
            // is No. 1 from row 2.
            assertTrue(log.contains("No. 1 (row 2) - Max Beispiel, Dorfweg 2, 3000 Bern, 12.50\n"), log);
            assertTrue(log.contains("No. 2 (row 3) - Eva Muster, Weg 3, 6000 Luzern\n"), log);
            assertTrue(log.contains("Imported lines: 2\nLines with errors: 0\n"), log);
        }
    }

    @Test
    void odsImportSkipsTheHeaderAndStopsAtTheFirstEmptyRow() throws Exception {
        SpreadsheetDocument spreadsheet = SpreadsheetDocument.newSpreadsheetDocument();
        Table table = spreadsheet.getSheetByIndex(0);
        // Every column filled: the toolkit types the empty cells it adds beside a text cell as text.
        String[][] rows = { { "Account holder", "Street", "Place", "Amount", "Reference", "Information", "Bill information" },
            { "Max Beispiel", "Weg 1" }, { "Eva Muster", "Weg 2" }, null, { "After Gap", "Weg 4" } };
        // Fills the columns the short rows lack, so every data row gets a place, a reference,
        // information and bill information; index 3 is then overwritten with the number 12.5.
        String[] line = { null, null, "3000 Bern", null, "RF18539007547034", "Order", "//S1/10/1" };
        for (int i = 0; i < rows.length; i++) {
            // A null row writes no cells, which leaves an empty row between Eva and the row after
            // the gap.
            for (int j = 0; rows[i] != null && j < 7; j++) {
                table.getCellByPosition(j, i).setStringValue(j < rows[i].length ? rows[i][j] : line[j]);
            }
            if (i > 0 && rows[i] != null) {
                table.getCellByPosition(3, i).setDoubleValue(12.5);
            }
        }
        Path file = folder.resolve("debtors.ods");
        spreadsheet.save(file.toFile());

        String log = log(open(file, "Muster AG"));
        assertTrue(log.contains("No. 1 (row 2) - Max Beispiel, Weg 1, 3000 Bern, 12.50, RF18539007547034, Order, //S1/10/1\n"), log);
        assertTrue(log.contains("Imported lines: 2\nLines with errors: 0\n"), log);
        // Reading stops at the empty row, so the row after it is never imported.
        assertFalse(log.contains("After Gap"), log);

        // As LibreOffice saves a sheet: rows only as wide as the used columns, here A to F, text in F.
        SpreadsheetDocument narrow = SpreadsheetDocument.newSpreadsheetDocument();
        String[] cells = { "Lena Roth", "Birkenweg 4", "4000 Basel", null, "RF18539007547034", "Sheet 1" };
        for (int j = 0; j < cells.length; j++) {
            narrow.getSheetByIndex(0).getCellByPosition(j, 0).setStringValue(cells[j]);
        }
        narrow.getSheetByIndex(0).getCellByPosition(3, 0).setDoubleValue(250.4);
        // This overwrites debtors.ods; the new sheet's only row holds data, and it is expected as
        // No. 1 with no row number in the log.
        narrow.save(file.toFile());
        log = log(open(file, "Muster AG"));
        assertTrue(log.contains("No. 1 - Lena Roth, Birkenweg 4, 4000 Basel, 250.40, RF18539007547034, Sheet 1\n"), log);
    }

    @Test
    void createsOnePdfPerLineNamedByTheLocale() throws Exception {
        // Locale.setDefault changes the whole JVM, so the old default is kept and restored in
        // finally for the tests that follow.
        Locale locale = Locale.getDefault();
        try {
            for (String name : new String[] { "Invoice", "Rechnung" }) {
                Locale.setDefault(name.equals("Invoice") ? Locale.ENGLISH : Locale.GERMAN);
                MainPanel panel = importCsv("Muster AG", CSV);
                panel.mulitplePDF.setSelected(true);
                Path out = Files.createDirectory(folder.resolve(name));
                panel.doSave(out);
                // Only the two good lines become files, numbered from 0; the listing is sorted
                // because File.list gives no order.
                assertEquals(List.of(name + "_0.pdf", name + "_1.pdf"), List.of(out.toFile().list()).stream().sorted().toList());
                String payload = payload(out.resolve(name + "_0.pdf"), 0);
                // The payload must open with the QR-bill header, then the creditor's IBAN without
                // spaces, then the creditor's combined address lines; an amount of 20 later
                // appears as 20.00.
                assertTrue(payload.startsWith("SPC\n0200\n1\nCH9300762011623852957\nK\nMuster AG\nBahnhofstrasse 1\n8000 Zürich\n"), payload);
                assertTrue(payload.contains("\n100.50\nCHF\nK\nMax Beispiel\nDorfweg 2\n3000 Bern\n\n\nCH\nSCOR\nRF18539007547034\nOrder 1\nEPD"), payload);
                assertTrue(payload(out.resolve(name + "_1.pdf"), 0).contains("\n20.00\nCHF\nK\nEva Muster\n"));
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void createsOneMergedPdfWithOnePagePerLine() throws Exception {
        MainPanel panel = importCsv("Muster AG", CSV);
        panel.singlePDF.setSelected(true);
        Path merged = folder.resolve("bills.pdf");
        panel.doSave(merged);
        try (PDDocument document = PDDocument.load(merged.toFile())) {
            assertEquals(2, document.getNumberOfPages());
            assertTrue(QRCodes.read(document, 0).contains("\nMax Beispiel\n"));
            assertTrue(QRCodes.read(document, 1).contains("\nEva Muster\n"));
        }
        // A merged save leaves no per-line files beside bills.pdf in the folder.
        assertEquals(List.of("bills.pdf", "debtors.csv"), List.of(folder.toFile().list()).stream().sorted().toList());
    }

    @Test
    void outputOptionsChosenAtCreationAreRestoredAtTheNextStart() throws Exception {
        MainPanel panel = importCsv("Muster AG", CSV);
        // The radio buttons are taken in the order they were added; because indexes 0 and 2 both
        // stay selected, they cannot share a button group.
        List<JRadioButton> options = components(panel, JRadioButton.class);
        options.get(0).setSelected(true); // mulitplePDF
        options.get(2).setSelected(true); // lastPage
        components(panel, JComboBox.class).get(0).setSelectedItem(QRInvoiceSeparatorType.SOLID_LINE);
        components(panel, JComboBox.class).get(1).setSelectedItem(QRInvoiceOutputSize.QR_BILL_ONLY);
        // Saving is what stores the chosen options; the panel built next reads them back.
        panel.doSave(folder);

        MainPanel next = panel("Muster AG");
        assertEquals(List.of(true, false, true, false),
                components(next, JRadioButton.class).stream().map(JRadioButton::isSelected).toList());
        assertEquals(QRInvoiceSeparatorType.SOLID_LINE, components(next, JComboBox.class).get(0).getSelectedItem());
        assertEquals(QRInvoiceOutputSize.QR_BILL_ONLY, components(next, JComboBox.class).get(1).getSelectedItem());
    }
}
