package net.valrivan.qrbill.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvezo.qrinvoice.QRCodes;

import java.math.BigDecimal;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;

class QRBillTest {

    private static Bill bill(String account, String reference, BigDecimal amount, String billInformation) {
        Bill bill = new Bill();
        bill.setAccount(account);
        bill.setAmount(amount);
        bill.setCurrency("CHF");
        bill.setCreditor(address("Muster AG", "Bahnhofstrasse 1", "8000 Zürich"));
        bill.setDebtor(address("Max Beispiel", "Dorfweg 2", "3000 Bern"));
        bill.setReference(reference);
        bill.setUnstructuredMessage("Order 17");
        bill.setBillInformation(billInformation);
        bill.getFormat().setOutputSize(OutputSize.QR_BILL_ONLY);
        return bill;
    }

    private static Address address(String name, String line1, String line2) {
        Address address = new Address();
        address.setName(name);
        address.setAddressLine1(line1);
        address.setAddressLine2(line2);
        address.setCountryCode("CH");
        return address;
    }

    private static String read(byte[] pdf) throws Exception {
        try (PDDocument document = PDDocument.load(pdf)) {
            return QRCodes.read(document, 0);
        }
    }

    private static final String CREDITOR = "K\nMuster AG\nBahnhofstrasse 1\n8000 Zürich\n\n\nCH\n\n\n\n\n\n\n\n";
    private static final String DEBTOR = "K\nMax Beispiel\nDorfweg 2\n3000 Bern\n\n\nCH\n";

    @Test
    void qrCodeHoldsThePayloadForEachReferenceType() throws Exception {
        Bill qrBill = bill("CH44 3199 9123 0008 8901 2", "210000000003139471430009017", new BigDecimal("1949.75"), "//S1/10/10201409");
        Bill scorBill = bill("CH93 0076 2011 6238 5295 7", "RF18539007547034", new BigDecimal("50"), null);
        scorBill.getFormat().setLanguage(Language.DE);
        Bill nonBill = bill("CH93 0076 2011 6238 5295 7", null, null, "");
        nonBill.getFormat().setLanguage(Language.FR);

        assertEquals("SPC\n0200\n1\nCH4431999123000889012\n" + CREDITOR + "1949.75\nCHF\n" + DEBTOR
                + "QRR\n210000000003139471430009017\nOrder 17\nEPD\n//S1/10/10201409", read(QRBill.generate(qrBill)));
        assertEquals("SPC\n0200\n1\nCH9300762011623852957\n" + CREDITOR + "50.00\nCHF\n" + DEBTOR
                + "SCOR\nRF18539007547034\nOrder 17\nEPD", read(QRBill.generate(scorBill)));
        assertEquals("SPC\n0200\n1\nCH9300762011623852957\n" + CREDITOR + "\nCHF\n" + DEBTOR
                + "NON\n\nOrder 17\nEPD", read(QRBill.generate(nonBill)));
    }

    @Test
    void pageSizeFollowsTheOutputSize() throws Exception {
        float mm = 72f / 25.4f;
        Object[][] sizes = {
            { OutputSize.A4_PORTRAIT_SHEET, PDRectangle.A4.getWidth(), PDRectangle.A4.getHeight() },
            { OutputSize.QR_BILL_ONLY, 210 * mm, 105 * mm },
            { OutputSize.QR_BILL_EXTRA_SPACE, 210 * mm, 105 * mm },
            { OutputSize.QR_CODE_ONLY, 46 * mm, 46 * mm } };
        for (Object[] size : sizes) {
            Bill bill = bill("CH93 0076 2011 6238 5295 7", "RF18539007547034", new BigDecimal("12.50"), null);
            bill.getFormat().setOutputSize((OutputSize) size[0]);
            bill.getFormat().setSeparatorType(SeparatorType.DOTTED_LINE_WITH_SCISSORS);
            try (PDDocument document = PDDocument.load(QRBill.generate(bill))) {
                PDRectangle box = document.getPage(0).getMediaBox();
                assertEquals((float) size[1], box.getWidth(), 0.5f, size[0].toString());
                assertEquals((float) size[2], box.getHeight(), 0.5f, size[0].toString());
                assertEquals(QRBill.payload(bill), QRCodes.read(document, 0), size[0].toString());
            }
        }
    }
}
