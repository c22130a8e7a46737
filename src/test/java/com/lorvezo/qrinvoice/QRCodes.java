/*
 * Renders one PDF page to an image and decodes the QR code on it, returning the code's text, which
 * the tests compare with the payload they expect in a generated bill. The page is rendered at 200
 * DPI, framed in white, binarized and then decoded.
 */
package com.lorvezo.qrinvoice;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Test helper: renders a page of a PDF and reads its QR code back.
 */
public class QRCodes {

    public static String read(PDDocument document, int pageIndex) throws Exception {
        BufferedImage page = new PDFRenderer(document).renderImageWithDPI(pageIndex, 200);
        // a white margin, since a page may hold the QR code alone
        BufferedImage image = new BufferedImage(page.getWidth() + 100, page.getHeight() + 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        // A new TYPE_INT_RGB image starts all black, so it is painted white before the page is
        // drawn at (50, 50), which leaves a 50-pixel border on each side.
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.drawImage(page, 50, 50, null);
        graphics.dispose();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
        // The UTF-8 hint keeps accented text such as "Zürich" intact, and decode throws when it
        // finds no code, which fails the calling test.
        return new QRCodeReader().decode(bitmap,
                Map.of(DecodeHintType.TRY_HARDER, true, DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
    }
}
