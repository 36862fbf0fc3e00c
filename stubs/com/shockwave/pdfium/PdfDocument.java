// Stand-in for pdfium-android's PdfDocument: the page sizes, in points, that PdfiumCore read.
package com.shockwave.pdfium;

import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class PdfDocument {

    final PDRectangle[] pageSizes;

    PdfDocument(PDRectangle[] pageSizes) {
        this.pageSizes = pageSizes;
    }

    /**
     * Empty, unlike pdfium-android's Meta, whose getters give the title, author and the like.
     */
    public static class Meta {
    }

    public static class Bookmark {
    }

    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
