/*
 * Builds one QR bill per QRInvoiceDTO line, using the DTO's creditor account and address and the
 * line's debtor, amount, reference and texts. Each bill is written as its own PDF, numbered by a
 * counter. When a template is given, the bill is drawn onto it; otherwise a standalone PDF is
 * generated. With merging on, the per-line files become temporary parts that are combined into one
 * file at outputPath and then deleted. The file name stem, separator, suffix, currency and
 * creditor country come from QRInvoicePreferences, each with a built-in default.
 */
package com.lorvezo.qrinvoice;

import com.lorvezo.qrinvoice.gui.QRInvoicePreferences;
import com.lorvezo.qrinvoice.validator.QRValidator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.codecrete.qrbill.canvas.PDFCanvas;
import net.codecrete.qrbill.generator.Address;
import net.codecrete.qrbill.generator.Bill;
import net.codecrete.qrbill.generator.BillFormat;
import net.codecrete.qrbill.generator.GraphicsFormat;
import net.codecrete.qrbill.generator.Language;
import net.codecrete.qrbill.generator.OutputSize;
import net.codecrete.qrbill.generator.QRBill;
import net.codecrete.qrbill.generator.SeparatorType;

import org.apache.pdfbox.multipdf.PDFMergerUtility;

public class QRInvoiceWriter {

	/**
	 * The constants come in pairs: a preference key, then the default passed with it to
	 * loadPreference.
	 */
	private static final String INVOICENAMETEMPLATE_EN = "INVOICENAMETEMPLATE_EN";
	private static final String INVOICENAMETEMPLATE_EN_INVOICE = "Invoice";
	private static final String INVOICENAMETEMPLATE_DE = "INVOICENAMETEMPLATE_DE";
	private static final String INVOICENAMETEMPLATE_DE_RECHNUNG = "Rechnung";
	private static final String INVOICENAMETEMPLATE_FR = "INVOICENAMETEMPLATE_FR";
	private static final String INVOICENAMETEMPLATE_FR_FACTURE = "Facture";
	private static final String INVOICENAMETEMPLATE_IT = "INVOICENAMETEMPLATE_IT";
	private static final String INVOICENAMETEMPLATE_IT_FATTURE = "Fatture";
	private static final String INVOICENAMETEMPLATESUFFIX_PDF = ".pdf";
	private static final String INVOICENAMETEMPLATE_SEPARATOR = "INVOICENAMETEMPLATE_SEPARATOR";
	private static final String INVOICENAMETEMPLATE_SEPARATOR_UNDERSCORE = "_";
	private static final String INVOICENAMETEMPLATESUFFIX = "INVOICENAMETEMPLATESUFFIX";
	private static final String CURRENCY = "CURRENCY";
	private static final String CURRENCY_CHF = "CHF";
	private static final String COUNTRY_CODE = "COUNTRY_CODE";
	private static final String COUNTRY_CODE_CH = "CH";

	public void createQRInvoices(QRInvoiceDTO qrInvoiceDTO, Path outputPath, Path pdfTemplatePath, boolean appendToExistingFile, boolean mergePdfFiles, SeparatorType pageCreationType, OutputSize outputSize) throws IOException {
		// The JVM default locale chooses both the file name stem and the bill language. For
		// example, a locale of de gives "Rechnung" and Language.DE unless a stored preference
		// overrides the name.
		String languagecode = Locale.getDefault().getLanguage();
		QRInvoicePreferences preferences = new QRInvoicePreferences();

		String invName;
		Language language;
		if ("de".equals(languagecode)) {
			invName = preferences.loadPreference(INVOICENAMETEMPLATE_DE, INVOICENAMETEMPLATE_DE_RECHNUNG);
			language = Language.DE;
		} else if ("fr".equals(languagecode)) {
			invName = preferences.loadPreference(INVOICENAMETEMPLATE_FR, INVOICENAMETEMPLATE_FR_FACTURE);
			language = Language.FR;
		} else if ("it".equals(languagecode)) {
			invName = preferences.loadPreference(INVOICENAMETEMPLATE_IT, INVOICENAMETEMPLATE_IT_FATTURE);
			language = Language.IT;
		} else {
			// English or all other fallback languages
			invName = preferences.loadPreference(INVOICENAMETEMPLATE_EN, INVOICENAMETEMPLATE_EN_INVOICE);
			language = Language.EN;
		}
		
		// Numbers the output files in line order. With English defaults, the first line becomes
		// Invoice_0.pdf.
		int counter = 0;
		List<Path> pdfPaths = new ArrayList<>();
		for (QRInvoiceLine line : qrInvoiceDTO.getLines()) {
			
			Bill bill = new Bill();

			// Every bill gets the same creditor account and address from the DTO. Only debtor data
			// varies per line.
			bill.setAccount(qrInvoiceDTO.getIBAN()); // QR IBAN is also okay
			bill.setAmount(line.getAmount());
			// The preference is read again for each line and falls back to CHF.
			bill.setCurrency(preferences.loadPreference(CURRENCY, CURRENCY_CHF));

			Address creditor = new Address();
			creditor.setName(qrInvoiceDTO.getKontoinhaber());
			creditor.setAddressLine1(qrInvoiceDTO.getStrasseHausNr());
			creditor.setAddressLine2(qrInvoiceDTO.getPlzOrt());
			creditor.setCountryCode(preferences.loadPreference(COUNTRY_CODE, COUNTRY_CODE_CH));
			bill.setCreditor(creditor);
			
			// A null reference leaves the bill without one. Otherwise spaces are stripped, so "12
			// 345" becomes "12345", and the same value is set whether or not the IBAN passes
			// validateQRIBAN.
			if (line.getReferenz() != null)
			{
				if (QRValidator.validateQRIBAN(qrInvoiceDTO.getIBAN().replace(" ", ""))) {
					bill.setReference(line.getReferenz().replace(" ", "")); // IF QR IBAN THEN MANDATORY REFERENCE
				} 
				else
				{
					bill.setReference(line.getReferenz().replace(" ", ""));
				}
			}

			bill.setUnstructuredMessage(line.getZusaetzlicheInformation());
			bill.setBillInformation(line.getStrukturierteRechnungsInformation());

			Address debtor = new Address();
			debtor.setName(line.getKontoinhaber());
			debtor.setAddressLine1(line.getStrasseHausNr());
			debtor.setAddressLine2(line.getPlzOrt());
			// The debtor country is always CH, unlike the creditor country, which is read from
			// preferences.
			debtor.setCountryCode(COUNTRY_CODE_CH);
			bill.setDebtor(debtor);

			BillFormat billFormat = bill.getFormat();
			billFormat.setLanguage(language);
			
			String invNameTemplateSuffix = preferences.loadPreference(INVOICENAMETEMPLATESUFFIX, INVOICENAMETEMPLATESUFFIX_PDF);
			String invNameTemplateSeparator = preferences.loadPreference(INVOICENAMETEMPLATE_SEPARATOR, INVOICENAMETEMPLATE_SEPARATOR_UNDERSCORE);
			// A template PDF puts the bill onto an existing document; without one, the library
			// generates a complete PDF.
			if (pdfTemplatePath != null) 
			{
				billFormat.setOutputSize(outputSize);
				billFormat.setSeparatorType(pageCreationType);
				int pageNumber;
				// NEW_PAGE_AT_END adds a fresh page to the template for the bill, while LAST_PAGE
				// draws onto the template's existing last page.
				if (appendToExistingFile)
				{
					pageNumber = PDFCanvas.NEW_PAGE_AT_END;
				}
				else
				{
					pageNumber = PDFCanvas.LAST_PAGE;
				}

				PDFCanvas pdfCanvas = new PDFCanvas(pdfTemplatePath, pageNumber);
				QRBill.draw(bill, pdfCanvas);
			 	Path newInvoicePdfPath;
			 	// When merging, outputPath names the final file, so the parts go into its parent
			 	// directory and are recorded for the merge. For example, /out/all.pdf yields
			 	// /out/Invoice_0.pdf, /out/Invoice_1.pdf and so on. Without merging, outputPath is
			 	// the directory that keeps each file.
			 	if (mergePdfFiles)
				{
			 		newInvoicePdfPath = Paths.get(new File(outputPath.toString()).getParent(),  invName + invNameTemplateSeparator + counter + invNameTemplateSuffix);
			 		pdfPaths.add(newInvoicePdfPath);
				}
				else
				{
					newInvoicePdfPath = Paths.get(outputPath.toString(),  invName + invNameTemplateSeparator + counter + invNameTemplateSuffix);
				}
				pdfCanvas.saveAs(newInvoicePdfPath);
			}
			else
			{
				billFormat.setGraphicsFormat(GraphicsFormat.PDF);
				billFormat.setOutputSize(outputSize);
				billFormat.setSeparatorType(pageCreationType);
				byte[] pdf = QRBill.generate(bill);
				Path newInvoicePdfPath;
				// Same path rule as the template branch: with merging, a part goes in outputPath's
				// parent directory and is recorded; otherwise the file goes inside outputPath.
				if (mergePdfFiles)
				{
			 		newInvoicePdfPath = Paths.get(new File(outputPath.toString()).getParent(),  invName + invNameTemplateSeparator + counter + invNameTemplateSuffix);
			 		pdfPaths.add(newInvoicePdfPath);
				}
				else
				{
					newInvoicePdfPath = Paths.get(outputPath.toString(),  invName + invNameTemplateSeparator + counter + invNameTemplateSuffix);
				}
				// Here a write failure is rethrown unchecked and stops the loop. Files already
				// written for earlier lines stay on disk.
				try {
					Files.write(newInvoicePdfPath, pdf);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			// Incrementing after each line keeps file names distinct within one call. Existing
			// files with the same name are overwritten.
			counter++;
		}
		
		//Merge PDF if parameter is true
		if (mergePdfFiles)
		{
			// The parts are combined in the order they were recorded, which is the order of the
			// lines, into the file at outputPath.
			PDFMergerUtility PDFmerge = new PDFMergerUtility();
			PDFmerge.setDestinationFileName(outputPath.toString());
			for(Path pathToAdd : pdfPaths)
			{
				PDFmerge.addSource(pathToAdd.toFile());
			}
			PDFmerge.mergeDocuments(null);
			
			//Delete all temp Files after merge
			for(Path pathToDelete : pdfPaths)
			{
				// The parts are removed only after the merge succeeds. The result of delete is not
				// checked, so a part that cannot be deleted stays on disk.
				pathToDelete.toFile().delete();
			}
		}
	}
}
