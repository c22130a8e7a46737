package net.valrivan.qrbill.generator;

import io.nayuki.qrcodegen.QrCode;
import io.nayuki.qrcodegen.QrSegment;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.valrivan.qrbill.canvas.PDFCanvas;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.util.Matrix;

/**
 * Draws Swiss QR-bills: the QR code with the Swiss QR Code payload, the receipt and the payment part.
 * Positions are given in mm from the bill's top-left corner.
 */
public class QRBill {

    private static final float MM = 72f / 25.4f;
    private static final float BILL_WIDTH = 210;
    private static final float BILL_HEIGHT = 105;
    private static final float RECEIPT_WIDTH = 62;
    private static final float QR_X = 67;
    private static final float QR_Y = 17;
    private static final float QR_SIZE = 46;
    private static final float CROSS_SIZE = 7;
    private static final PDFont REGULAR = PDType1Font.HELVETICA;
    private static final PDFont BOLD = PDType1Font.HELVETICA_BOLD;

    /**
     * Per language (in the order of {@link Language}): receipt, payment part, account / payable to,
     * reference, additional information, payable by, currency, amount, acceptance point.
     */
    private static final String[][] LABELS = {
        { "Empfangsschein", "Zahlteil", "Konto / Zahlbar an", "Referenz", "Zusätzliche Informationen",
            "Zahlbar durch", "Währung", "Betrag", "Annahmestelle" },
        { "Récépissé", "Section paiement", "Compte / Payable à", "Référence", "Informations supplémentaires",
            "Payable par", "Monnaie", "Montant", "Point de dépôt" },
        { "Ricevuta", "Sezione pagamento", "Conto / Pagabile a", "Riferimento", "Informazioni supplementari",
            "Pagabile da", "Valuta", "Importo", "Punto di accettazione" },
        { "Receipt", "Payment part", "Account / Payable to", "Reference", "Additional information",
            "Payable by", "Currency", "Amount", "Acceptance point" } };

    private QRBill() {
    }

    /**
     * Returns a PDF document holding the bill on one page of the format's output size.
     */
    public static byte[] generate(Bill bill) throws IOException {
        OutputSize outputSize = bill.getFormat().outputSize;
        boolean qrCodeOnly = outputSize == OutputSize.QR_CODE_ONLY;
        PDRectangle pageSize = outputSize == OutputSize.A4_PORTRAIT_SHEET ? PDRectangle.A4
                : qrCodeOnly ? new PDRectangle(QR_SIZE * MM, QR_SIZE * MM)
                : new PDRectangle(BILL_WIDTH * MM, BILL_HEIGHT * MM);
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(pageSize);
            document.addPage(page);
            // The QR code alone fills its page; every other size has the bill at the page's bottom.
            draw(bill, document, page, qrCodeOnly ? -QR_X : 0, qrCodeOnly ? QR_Y + QR_SIZE : BILL_HEIGHT);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    /**
     * Draws the bill at the bottom of the canvas's page.
     */
    public static void draw(Bill bill, PDFCanvas canvas) throws IOException {
        draw(bill, canvas.getDocument(), canvas.getPage(), 0, BILL_HEIGHT);
    }

    /**
     * The Swiss QR Code payload: one element a line, the bill information left out when empty.
     */
    static String payload(Bill bill) {
        List<String> elements = new ArrayList<>(List.of("SPC", "0200", "1", noSpaces(bill.account)));
        addAddress(elements, bill.creditor);
        elements.addAll(Collections.nCopies(7, "")); // ultimate creditor
        elements.add(amount(bill));
        elements.add(text(bill.currency));
        addAddress(elements, bill.debtor);
        String reference = noSpaces(bill.reference);
        elements.add(reference.isEmpty() ? "NON" : reference.startsWith("RF") ? "SCOR" : "QRR");
        elements.add(reference);
        elements.add(text(bill.unstructuredMessage));
        elements.add("EPD");
        String billInformation = text(bill.billInformation);
        if (!billInformation.isEmpty()) {
            elements.add(billInformation);
        }
        return String.join("\n", elements);
    }

    private static void addAddress(List<String> elements, Address address) {
        if (address == null) {
            elements.addAll(Collections.nCopies(7, ""));
        } else {
            elements.addAll(List.of("K", text(address.name), text(address.addressLine1), text(address.addressLine2),
                    "", "", text(address.countryCode)));
        }
    }

    /**
     * Two decimals, '.' as separator, no grouping; empty without amount.
     */
    private static String amount(Bill bill) {
        return bill.amount == null ? "" : bill.amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static List<String> lines(Address address) {
        return address == null ? List.of() : List.of(text(address.name), text(address.addressLine1), text(address.addressLine2));
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }

    private static String noSpaces(String value) {
        return text(value).replace(" ", "");
    }

    /**
     * Draws the bill with its top-left corner at (left, top), in mm from the page's bottom-left corner.
     */
    private static void draw(Bill bill, PDDocument document, PDPage page, float left, float top) throws IOException {
        BillFormat format = bill.getFormat();
        PDRectangle box = page.getMediaBox();
        try (PDPageContentStream stream = new PDPageContentStream(document, page, AppendMode.APPEND, true, true)) {
            float scale = format.outputSize == OutputSize.QR_BILL_EXTRA_SPACE ? 1.2f : 1f;
            Painter painter = new Painter(stream, box.getLowerLeftX() + left * MM, box.getLowerLeftY() + top * MM, scale);
            painter.qrCode(payload(bill));
            if (format.outputSize == OutputSize.QR_CODE_ONLY) {
                return;
            }
            painter.separators(format.separatorType, box.getHeight() > BILL_HEIGHT * MM + 1);

            String[] labels = LABELS[format.language.ordinal()];
            List<String> payableTo = new ArrayList<>(List.of(noSpaces(bill.account).replaceAll("(.{4})(?!$)", "$1 ")));
            payableTo.addAll(lines(bill.creditor));
            List<String> reference = List.of(text(bill.reference));
            List<String> payableBy = lines(bill.debtor);
            List<String> currency = List.of(text(bill.currency));
            List<String> amount = List.of(amount(bill));

            // receipt
            float width = RECEIPT_WIDTH - 10;
            painter.write(5, 9, BOLD, 11, labels[0]);
            float y = painter.block(5, 12, width, 6, 8, labels[2], payableTo);
            y = painter.block(5, y, width, 6, 8, labels[3], reference);
            painter.block(5, y, width, 6, 8, labels[5], payableBy);
            painter.block(5, 68, width, 6, 8, labels[6], currency);
            painter.block(18, 68, width, 6, 8, labels[7], amount);
            painter.write(RECEIPT_WIDTH - 5 - painter.width(BOLD, 6, labels[8]), 82, BOLD, 6, labels[8]);

            // payment part
            painter.write(QR_X, 9, BOLD, 11, labels[1]);
            painter.block(QR_X, 68, 15, 8, 10, labels[6], currency);
            painter.block(QR_X + 20, 68, 30, 8, 10, labels[7], amount);
            width = BILL_WIDTH - 5 - 118;
            y = painter.block(118, 5, width, 8, 10, labels[2], payableTo);
            y = painter.block(118, y, width, 8, 10, labels[3], reference);
            y = painter.block(118, y, width, 8, 10, labels[4], List.of(text(bill.unstructuredMessage), text(bill.billInformation)));
            painter.block(118, y, width, 8, 10, labels[5], payableBy);
        }
    }

    /**
     * Draws on a content stream in mm from the bill's top-left corner, font sizes multiplied by scale.
     */
    private static class Painter {

        private final PDPageContentStream stream;
        private final float left;
        private final float top;
        private final float scale;

        Painter(PDPageContentStream stream, float left, float top, float scale) {
            this.stream = stream;
            this.left = left;
            this.top = top;
            this.scale = scale;
        }

        private float x(float x) {
            return left + x * MM;
        }

        private float y(float y) {
            return top - y * MM;
        }

        /**
         * Writes text with its baseline at y; the size is not scaled.
         */
        void write(float x, float y, PDFont font, float size, String text) throws IOException {
            stream.beginText();
            stream.setFont(font, size);
            stream.newLineAtOffset(x(x), y(y));
            stream.showText(text);
            stream.endText();
        }

        float width(PDFont font, float size, String text) throws IOException {
            return font.getStringWidth(text) / 1000 * size / MM;
        }

        /**
         * Writes a heading and its values, wrapped to width, from y down; without any value nothing is
         * written. Returns the y for the next block.
         */
        float block(float x, float y, float width, float headingSize, float valueSize, String heading,
                List<String> values) throws IOException {
            headingSize *= scale;
            valueSize *= scale;
            List<String> lines = new ArrayList<>();
            for (String value : values) {
                lines.addAll(wrap(value, valueSize, width));
            }
            if (lines.isEmpty()) {
                return y;
            }
            y += headingSize / MM;
            write(x, y, BOLD, headingSize, heading);
            for (String line : lines) {
                y += valueSize * 1.15f / MM;
                write(x, y, REGULAR, valueSize, line);
            }
            return y + valueSize / MM;
        }

        private List<String> wrap(String text, float size, float width) throws IOException {
            List<String> lines = new ArrayList<>();
            String line = "";
            for (String word : text.split("\\s+")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && width(REGULAR, size, longer) > width) {
                    lines.add(line);
                    line = word;
                } else {
                    line = longer;
                }
            }
            if (!line.isEmpty()) {
                lines.add(line);
            }
            return lines;
        }

        /**
         * The QR code (error correction M, byte mode) at its place in the payment part, with the Swiss
         * cross in its middle.
         */
        void qrCode(String payload) throws IOException {
            QrCode qrCode = QrCode.encodeSegments(List.of(QrSegment.makeBytes(payload.getBytes(StandardCharsets.UTF_8))),
                    QrCode.Ecc.MEDIUM, QrCode.MIN_VERSION, QrCode.MAX_VERSION, -1, false);
            float module = QR_SIZE / qrCode.size;
            for (int row = 0; row < qrCode.size; row++) {
                for (int column = 0; column < qrCode.size; column++) {
                    if (qrCode.getModule(column, row)) {
                        rectangle(QR_X + column * module, QR_Y + row * module, module, module);
                    }
                }
            }
            stream.fill();
            float middle = QR_SIZE / 2;
            float black = CROSS_SIZE - 1;
            float arm = black * 20 / 32;
            float bar = black * 6 / 32;
            square(Color.WHITE, middle, CROSS_SIZE);
            square(Color.BLACK, middle, black);
            stream.setNonStrokingColor(Color.WHITE);
            rectangle(QR_X + middle - arm / 2, QR_Y + middle - bar / 2, arm, bar);
            rectangle(QR_X + middle - bar / 2, QR_Y + middle - arm / 2, bar, arm);
            stream.fill();
            stream.setNonStrokingColor(Color.BLACK);
        }

        private void square(Color color, float middle, float size) throws IOException {
            stream.setNonStrokingColor(color);
            rectangle(QR_X + middle - size / 2, QR_Y + middle - size / 2, size, size);
            stream.fill();
        }

        private void rectangle(float x, float y, float width, float height) throws IOException {
            stream.addRect(x(x), y(y + height), width * MM, height * MM);
        }

        /**
         * The vertical line between receipt and payment part and, where the page is larger than the
         * bill, the horizontal line along its top edge.
         */
        void separators(SeparatorType type, boolean horizontal) throws IOException {
            if (type == SeparatorType.NONE) {
                return;
            }
            stream.saveGraphicsState();
            stream.setLineWidth(0.5f);
            if (type.name().startsWith("DASHED")) {
                stream.setLineDashPattern(new float[] { 4, 2 }, 0);
            } else if (type.name().startsWith("DOTTED")) {
                stream.setLineCapStyle(1);
                stream.setLineDashPattern(new float[] { 0, 2 }, 0);
            }
            stream.moveTo(x(RECEIPT_WIDTH), y(0));
            stream.lineTo(x(RECEIPT_WIDTH), y(BILL_HEIGHT));
            if (horizontal) {
                stream.moveTo(x(0), y(0));
                stream.lineTo(x(BILL_WIDTH), y(0));
            }
            stream.stroke();
            stream.restoreGraphicsState();
            if (type.name().endsWith("_WITH_SCISSORS")) {
                scissors(RECEIPT_WIDTH - 1.2f, 5, -Math.PI / 2);
                if (horizontal) {
                    scissors(5, 1.2f, 0);
                }
            }
        }

        private void scissors(float x, float y, double angle) throws IOException {
            stream.beginText();
            stream.setFont(PDType1Font.ZAPF_DINGBATS, 9);
            stream.setTextMatrix(Matrix.getRotateInstance(angle, x(x), y(y)));
            stream.showText("\u2702");
            stream.endText();
        }
    }
}
