// Stand-in for PdfViewer's OnLoadCompleteListener (com.github.barteksc.pdfviewer): told the page
// count once a document is loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
