package net.valrivan.qrbill.canvas;

import java.io.IOException;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * An existing PDF document and the page of it that a bill is drawn on.
 */
public class PDFCanvas {

    /**
     * Page number that selects the document's last page.
     */
    public static final int LAST_PAGE = -1;

    /**
     * Page number that adds a new A4 page at the document's end.
     */
    public static final int NEW_PAGE = -2;

    private final PDDocument document;
    private final PDPage page;

    /**
     * Opens the PDF at path. pageNo is a zero-based page index, {@link #LAST_PAGE} or {@link #NEW_PAGE}.
     */
    public PDFCanvas(Path path, int pageNo) throws IOException {
        document = PDDocument.load(path.toFile());
        if (pageNo == NEW_PAGE) {
            page = new PDPage(PDRectangle.A4);
            document.addPage(page);
        } else {
            page = document.getPage(pageNo == LAST_PAGE ? document.getNumberOfPages() - 1 : pageNo);
        }
    }

    public PDDocument getDocument() {
        return document;
    }

    public PDPage getPage() {
        return page;
    }

    /**
     * Writes the document to path and closes it.
     */
    public void saveAs(Path path) throws IOException {
        try {
            document.save(path.toFile());
        } finally {
            document.close();
        }
    }
}
