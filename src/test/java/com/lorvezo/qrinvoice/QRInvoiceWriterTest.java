/*
 * Checks that the writer puts the QR bill either on the template's last page or on a page of its
 * own. A two-page blank template and a creditor with one debtor line are built once. They are then
 * written twice, once for each page mode, and each result's page count and QR payload are checked.
 */
package com.lorvezo.qrinvoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Path;

import net.codecrete.qrbill.generator.OutputSize;
import net.codecrete.qrbill.generator.SeparatorType;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QRInvoiceWriterTest {

    @TempDir
    Path folder;

    @Test
    void drawsOnTheTemplatesLastPageOrOnANewPage() throws Exception {
        Path template = folder.resolve("template.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(template.toFile());
        }
        QRInvoiceDTO dto = new QRInvoiceDTO();
        dto.setIBAN("CH44 3199 9123 0008 8901 2");
        dto.setKontoinhaber("Muster AG");
        dto.setStrasseHausNr("Bahnhofstrasse 1");
        dto.setPlzOrt("8000 Zürich");
        QRInvoiceLine line = new QRInvoiceLine();
        line.setKontoinhaber("Max Beispiel");
        line.setStrasseHausNr("Dorfweg 2");
        line.setPlzOrt("3000 Bern");
        line.setAmount(new BigDecimal("10.00"));
        line.setReferenz("21 00000 00003 13947 14300 09017");
        dto.addQRInvoiceLine(line);

        // Each mode writes into its own folder, so the second run cannot read the first run's
        // Invoice_0.pdf; false expects the 2 template pages, true expects 3.
        for (boolean newPage : new boolean[] { false, true }) {
            Path out = folder.resolve("out" + newPage);
            out.toFile().mkdir();
            new QRInvoiceWriter().createQRInvoices(dto, out, template, newPage, false,
                    SeparatorType.DASHED_LINE_WITH_SCISSORS, OutputSize.A4_PORTRAIT_SHEET);
            try (PDDocument document = PDDocument.load(out.resolve("Invoice_0.pdf").toFile())) {
                assertEquals(newPage ? 3 : 2, document.getNumberOfPages());
                String payload = QRCodes.read(document, document.getNumberOfPages() - 1);
                // The reference is given with spaces, but the payload must hold it as 27 bare
                // digits right after the QRR type.
                assertTrue(payload.contains("\nQRR\n210000000003139471430009017\n"), payload);
            }
        }
    }
}
