// Stand-in for the shrunk name a.i.b.k: hands on to androidx.core's NotificationCompat.Builder.
// The fields that callers set (t.icon small icon, r priority, e title, f text, g content intent,
// o colour, q channel) are read when a() builds the notification.
package a.i.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

public class k extends NotificationCompat.Builder {
    public Notification t = new Notification();
    public int r;
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public int o;
    public String q;

    public k(Context context, String channelId) {
        super(context, channelId);
    }

    public static CharSequence b(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    public void c(boolean autoCancel) {
        setAutoCancel(autoCancel);
    }

    public void d(Bitmap largeIcon) {
        setLargeIcon(largeIcon);
    }

    public void e(Uri sound) {
        setSound(sound);
    }

    public void f(NotificationCompat.Style style) {
        setStyle(style);
    }

    public Notification a() {
        setSmallIcon(t.icon);
        setPriority(r);
        setContentTitle(e);
        setContentText(f);
        setContentIntent(g);
        setColor(o);
        setChannelId(q);
        return build();
    }
}
