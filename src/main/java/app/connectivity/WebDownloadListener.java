/*
 * Receives the downloads the page starts in the WebView and queues each one with the system
 * DownloadManager. Each file is saved under the public Downloads folder with a completion
 * notification and a toast to the user. Only the activity is held, to read strings and reach the
 * system service.
 */
package app.connectivity;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.tcs.mobile.mtop.R;
import com.tcs.mobile.mtop.activity.MTOPActivity;

/**
 * Hands the downloads that the page starts to DownloadManager, saved under Downloads.
 */
public class WebDownloadListener implements DownloadListener {
    public final MTOPActivity activity;

    public WebDownloadListener(MTOPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The file name comes from the Content-Disposition header when there is one, and otherwise
        // from the URL and MIME type. For example, "attachment; filename=marks.pdf" gives
        // marks.pdf, which is also used below as the title and the saved file's name.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        // This passes the WebView's cookies for the URL, so a download that needs the page's login
        // session is fetched as the same user.
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        // The WebView's user agent is sent as well, so the server sees the same client it served
        // the page to.
        request.addRequestHeader("User-Agent", userAgent);
        request.setDescription(activity.getString(R.string.downloading));
        request.setTitle(fileName);
        request.allowScanningByMediaScanner();
        // The notification stays visible while the download runs and remains after it finishes, so
        // the user can open the file.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // A file already saved under the same name in Downloads is handled by DownloadManager, not
        // by this code.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without a DownloadManager service the request is built but never queued.
        if (manager != null) {
            manager.enqueue(request);
        }
        // The toast is shown whether or not the request was queued.
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.downloading), Toast.LENGTH_SHORT).show();
    }
}
