// Stand-in for PdfViewer's FitPolicy (com.github.barteksc.pdfviewer): how a page is fitted into the
// view.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH
}
