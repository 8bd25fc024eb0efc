/*
 * Completion callback for the messaging token request. It writes the token, or "NA" on failure, to
 * default preferences under "fcmtoken", where the JsBridge waits for it.
 */
package app.connectivity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tcs.mobile.mtop.activity.MTOPActivity;

/**
 * Stores the messaging token that comes back under "fcmtoken", or "NA" when none came, so the
 * JsBridge's wait for a non-empty value ends.
 */
public class FcmTokenListener implements OnCompleteListener<String> {
    public final MTOPActivity activity;

    public FcmTokenListener(MTOPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        // The token is stored only if the task succeeded and its result is non-null. A failed
        // task, such as one ending with an IOException, stores "NA", which is still non-empty and
        // so releases the waiting reader.
        String token = task.isSuccessful() && task.getResult() != null ? task.getResult() : "NA";
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putString("fcmtoken", token);
        // commit writes synchronously, so the value is in place by the time onComplete returns.
        editor.commit();
    }
}
