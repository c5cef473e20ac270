// Stand-in for PdfViewPager's FileUtil (es.voghdev.pdfviewpager:library, not served here).
package es.voghdev.pdfviewpager.library.util;

public final class FileUtil {

    private FileUtil() {
    }

    /** The last path segment of the URL ("https://h/docs/a.pdf" gives "a.pdf"). */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
