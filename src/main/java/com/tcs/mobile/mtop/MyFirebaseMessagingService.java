/*
 * Turns each incoming push message into a system notification and saves each refreshed push token.
 * The token goes into the default shared preferences under "fcmtoken". For a message,
 * onMessageReceived makes sure remoteMessage.data is filled, rebuilding it from the raw bundle
 * when it is null, and passes it to sendNotification. sendNotification reads title, body and
 * additionalDetails from that map. additionalDetails is parsed as JSON, and its "url" field
 * becomes the notificationUrl extra of the MTOPActivity intent that a tap on the notification
 * launches.
 */
package com.tcs.mobile.mtop;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tcs.mobile.mtop.activity.MTOPActivity;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    // Handles an incoming message: builds its data map if needed and shows a notification
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        Map<String, String> data;
        Log.d("MyFirebaseMsgService", "From: " +remoteMessage.bundle.getString("from"));
        // When no data map was built, one is made from the bundle's entries so sendNotification
        // always gets a non-null map.
        if(remoteMessage.data==null)
        {
            Bundle bundle = remoteMessage.bundle;
            ArrayMap<String, String> dataMap = new ArrayMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    String text = (String) value;
                    // Only String values are kept, and reserved keys are skipped: "google." or
                    // "gcm." prefixes, "from", "message_type" and "collapse_key". Everything left
                    // is payload.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from") && !key
                            .equals("message_type") && !key.equals("collapse_key")) {
                        dataMap.put(key, text);
                    }
                }
            }
            // The rebuilt map is stored back on the message, so later reads of remoteMessage.data
            // see it.
            remoteMessage.data = dataMap;
        }
        data = remoteMessage.data;
        sendNotification(data);
    }

    // Stores a refreshed messaging token
    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: "+ token);
        preferences = PreferenceManager.getDefaultSharedPreferences( this );
        preferencesEditor=preferences.edit();
        preferencesEditor.putString("fcmtoken", token);
        // commit writes synchronously, so the token is on disk before this method returns.
        preferencesEditor.commit();
    }



    private void sendNotification(Map<String, String> data) {
        Intent intent;
        String body="";
        String titleText="";
        String url = "";
        // A missing additionalDetails becomes "". JSONObject rejects that with JSONException, so
        // url ends as "NA".
        String additionalDetails= (data.get("additionalDetails")==null)?"":data.get("additionalDetails");
        Log.d("MyFirebaseMsgService", "sendNotification: " +additionalDetails);
        try {
            JSONObject additionalDetailsJson= new JSONObject(additionalDetails);
            // Three cases end with "NA": a missing "url" key (get throws), unparsable JSON, or a
            // value that is not a valid URL. For example, {"url":"page1"} fails isValidUrl and
            // gives "NA".
            url = additionalDetailsJson.get("url").toString();
            url=URLUtil.isValidUrl(url)?url:"NA";
        }
        catch(JSONException exception)
        {
            exception.printStackTrace();
            url = "NA";
        }
        String tag = (data.get("tag")!=null)?data.get("tag"):"";
        body= (data.get("body")==null)?"":data.get("body");
        titleText =(data.get( "title" )!=null )? data.get( "title" ):"";
        Log.d("MyFirebaseMsgService", "sendNotification:messageBody " +body);
        Log.d("MyFirebaseMsgService", "sendNotification:title " +titleText);

        // nextInt(8999) returns 0 to 8998, so ids fall in 1000 to 9998. Separate messages
        // therefore usually get separate notifications instead of replacing one another.
        final int notificationId= 1000 + new Random().nextInt(8999);
        intent = new Intent( this, MTOPActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
        intent.putExtra("notificationUrl", url);
        // The notification id is also the request code. A PendingIntent with a new code is
        // distinct and carries its own url extra, rather than matching an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity( this,notificationId, intent,0 );


        Uri defaultSoundUri= RingtoneManager.getDefaultUri ( RingtoneManager.TYPE_NOTIFICATION );

        final NotificationCompat.Builder notificationBuilder;
        // The channel is set from a resource a few lines below. On Android 8 and later, the
        // notification only appears if a channel with that id is registered.
        notificationBuilder = new NotificationCompat.Builder(this, null);
        notificationBuilder.setSmallIcon( R.drawable.tcsion_small );
        notificationBuilder.setPriority( NotificationCompat.PRIORITY_HIGH );
        notificationBuilder.setLargeIcon( BitmapFactory.decodeResource( getResources(), R.drawable.ic_launcher));
        notificationBuilder.setContentTitle( titleText );
        notificationBuilder.setContentText( body );
        notificationBuilder.setChannelId( getString(R.string.channel_id) );
        // BigTextStyle lets a long body expand beyond one line when the notification is opened.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle ();
        bigTextStyle.bigText( body );
        notificationBuilder.setStyle( bigTextStyle );
        notificationBuilder.setAutoCancel( true );
        notificationBuilder.setSound( defaultSoundUri );
        notificationBuilder.setContentIntent( pendingIntent );
        notificationBuilder.setColor( getResources().getColor( R.color.ionorange ) );
        notificationBuilder.setAutoCancel( true );
        NotificationManager notificationManager =
                (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );

        notificationManager.notify( notificationId /* ID of notification */, notificationBuilder.build () );

    }
}
