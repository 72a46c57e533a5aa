// Stand-in for the PDF view library's page listener (the library, a native renderer, is not served here).
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
