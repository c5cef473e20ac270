// Stand-in for PdfViewPager's DownloadFile (es.voghdev.pdfviewpager:library, not served here).
// Only its Listener is used: RemotePDFViewPager reports the download through it, on the main thread.
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
