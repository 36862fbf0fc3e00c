// Stand-in for the Java side of pdfium-android, the viewer's native renderer, which can't load on
// the JVM: it reads the real document with PDFBox (page count, page sizes, password) and paints
// each page tile as a plain white sheet. Links and the outline are not read.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {

    private final int dpi;

    public PdfiumCore(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (ParcelFileDescriptor file = fd; FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return newDocument(in.readAllBytes(), password);
        }
    }

    /** A wrong password on an encrypted file throws, which the viewer reports as a load error. */
    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        try (PDDocument document = Loader.loadPDF(data, password == null ? "" : password)) {
            PDRectangle[] pageSizes = new PDRectangle[document.getNumberOfPages()];
            for (int i = 0; i < pageSizes.length; i++) {
                pageSizes[i] = document.getPage(i).getMediaBox();
            }
            return new PdfDocument(pageSizes);
        }
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pageSizes.length;
    }

    /** The page's size in pixels at the screen's density. */
    public Size getPageSize(PdfDocument doc, int index) {
        PDRectangle box = doc.pageSizes[index];
        return new Size(Math.round(box.getWidth() * dpi / 72), Math.round(box.getHeight() * dpi / 72));
    }

    /**
     * Opens nothing and returns the index as the handle; pdfium returns a pointer to its loaded
     * page.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    /** Maps a rectangle in page points (origin bottom left) onto the page drawn at start, size. */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX,
                                 int sizeY, int rotate, RectF coords) {
        // The rotate argument is ignored here, unlike pdfium, which applies it.
        PDRectangle box = doc.pageSizes[pageIndex];
        float scaleX = sizeX / box.getWidth();
        float scaleY = sizeY / box.getHeight();
        return new RectF(startX + coords.left * scaleX, startY + (box.getHeight() - coords.top) * scaleY,
                startX + coords.right * scaleX, startY + (box.getHeight() - coords.bottom) * scaleY);
    }

    /**
     * Frees nothing, since PDFBox closed its document inside newDocument; pdfium releases its
     * native document here.
     */
    public void closeDocument(PdfDocument doc) {
    }
}
