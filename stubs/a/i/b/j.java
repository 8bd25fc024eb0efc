// Stand-in for the shrunk name a.i.b.j: hands on to androidx.core's NotificationCompat.BigTextStyle.
// Field b is the big text, applied when the notification is built.
package a.i.b;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;

public class j extends NotificationCompat.BigTextStyle {
    public CharSequence b;

    @Override
    public void apply(NotificationBuilderWithBuilderAccessor builder) {
        bigText(b);
        super.apply(builder);
    }
}
