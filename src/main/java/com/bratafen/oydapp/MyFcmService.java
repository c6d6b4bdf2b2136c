/*
 * Handles Firebase Cloud Messaging data messages by turning each accepted one into a pons row and
 * an updated senders row, then showing a notification for messages from other senders.
 * processRemoteDataMessage applies its drop rules in order: a missing kid, own messages when
 * saving them is off, a duplicate by time, and an unknown sender outside the radius. It then
 * copies the known keys into the two records and saves them. Its return value, the kid or 0, is
 * what onMessageReceived uses to decide on the notification. Static helpers subscribe to or leave
 * topics named by a letter plus the kid, and fetch the push token and send it on.
 */
package com.bratafen.oydapp;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.preference.PreferenceManager;

import java.util.List;
import java.util.Map;

public class MyFcmService
    extends FirebaseMessagingService
{
    /**
     * Returns the sender kid when the message was stored, or 0 when it was dropped or a field
     * failed to parse. A missing "kid" makes parseLong throw, and the exception is caught, so kid
     * stays 0 and the message is dropped.
     */
    private long processRemoteDataMessage(Map<String, String> data) {
        long kid = 0;
        try {
            kid = Long.parseLong(data.get("kid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        long fch = 0;
        try {
            fch = Long.parseLong(data.get("fch"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(kid==0)
            return 0;
        boolean isMine = kid==MyApp.getKeyId();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext);
        // Defaults to true, so own messages are kept unless the user turns this preference off.
        boolean guardarPonsEnviados = prefs.getBoolean(getString(R.string.pref_key_guardar_pon_enviado), true);
        if(isMine&&!guardarPonsEnviados)
            return 0;
        List<PlaceRecord> alerts = MyDataBase.getInstance().getDao().getPonsBySender(kid);
        // Drops the message when any stored pon from this sender has feho + 10000 > fch. For
        // example, a stored feho of 1000000 and an incoming fch of 1005000 give 1010000 > 1005000,
        // so the message is dropped. An fch of 1010000 passes. A stored pon newer than fch also
        // causes a drop.
        for(PlaceRecord alert : alerts){
            if(alert.getFeho()+10000L>fch)
                return 0;
        }
        // These three parses sit outside any try. A missing or bad value throws out of this
        // method, and onMessageReceived catches it, so nothing is stored.
        double las = Double.parseDouble(data.get("las"));
        double lns = Double.parseDouble(data.get("lns"));
        long fil = Long.parseLong(data.get("fil"));
        // Own messages count as found and skip the range check. Others count as found only when
        // the sender is in getGroups.
        boolean found = isMine;
        if(!isMine) {
            List<GroupEntity> alertas = MyDataBase.getInstance().getDao().getGroups();
            for (GroupEntity a : alertas) {
                if (a.getKid() == kid) {
                    found = true;
                    break;
                }
            }
        }

        if(!found) {
            int tpc_gen = 0;
            try {
                tpc_gen = Integer.parseInt(data.get("tpc_gen"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When tpc_gen is 0, the category's rad is the radius, and isOutOfRange(0, …) in the
            // else branch always returns false. When tpc_gen is non-zero, the else branch tests
            // against tpc_gen km.
            if (tpc_gen == 0&&isOutOfRange(MyDataBase.getInstance().getDao().getCategory(fil).getRad(), las, lns))
                return 0;
            else if (isOutOfRange(tpc_gen, las, lns))
                return 0;
        }
        // An existing sender row is reused, so fields absent from this message keep their stored
        // values. A new row starts with only kid set.
        GroupEntity alert = MyDataBase.getInstance().getDao().getSender(kid);
        if(alert==null){
            alert = new GroupEntity();
            alert.setKid(kid);
        }
        alert.setLat(las);
        alert.setLng(lns);
        PlaceRecord aviso = new PlaceRecord();
        aviso.setArch(isMine ? (byte)2 : (byte)1);
        aviso.setSeid(kid);
        aviso.setFeho(fch);
        aviso.setCatid(fil);
        try {
            // Keys not listed below are ignored. A parse failure on ver, vam, vah, oft or dsc
            // jumps to the catch, which returns 0 before either record is saved.
            for (String key : data.keySet()) {
                String value = data.get(key);
                switch (key) {
                    case "ver":
                        int version = Integer.parseInt(value);
                        if (version > MyApp.getVersion())
                        {
                            new LoadTask().execute(version);
                        }
                        break;
                    case "vam":
                        int versionAl = Integer.parseInt(value);
                        // vam is written only when larger than the stored value, which defaults to
                        // 1, so it never decreases.
                        if (versionAl > prefs.getInt("vam", 1)) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("vam", versionAl);
                            editor.apply();
                        }
                        break;
                    case "vnd":
                        alert.setVnd(value);
                        break;
                    case "nic":
                        alert.setAdm(value);
                        break;
                    case "thu":
                        alert.setThu(value);
                        break;
                    case "tit":
                        aviso.setTitulo(value);
                        break;
                    case "vah":
                        aviso.setValido(Long.parseLong(value));
                        break;
                    case "oft":
                        aviso.setPrec(Double.parseDouble(value));
                        break;
                    case "dsc":
                        // The int is cast to byte, keeping only its low 8 bits; for example, 300
                        // becomes 44.
                        aviso.setDesc((byte) Integer.parseInt(value));
                        break;
                    case "ema":
                        alert.setEma(value);
                        break;
                    case "tel":
                        alert.setTel(value);
                        break;
                    case "wtp":
                        alert.setWtsp(value);
                        break;
                    case "fac":
                        alert.setFb(value);
                        break;
                    case "igr":
                        alert.setIg(value);
                        break;
                    case "jpg":
                        aviso.setFtourl(value);
                        break;
                    case "alert":
                        aviso.setNotex(value);
                        break;
                }
            }
            // Both saves happen after every key has been copied. The pon is inserted first, then
            // the sender.
            MyDataBase.getInstance().getDao().insertPon(aviso);
            MyDataBase.getInstance().getDao().saveSender(alert);
            return kid;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    static void subscribeToAlertTopic(long kid) {
        // The topic is the prefix plus the kid, so kid 57 gives "a57". The matching unsubscribe
        // must build the same string.
        FirebaseMessaging.getInstance().subscribeToTopic("a"+kid);
    }

    static void subscribeToGeneralTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("tpc_gen");
    }

    static void subscribeToFavoriteTopic(long kid) {
        FirebaseMessaging.getInstance().subscribeToTopic("f"+kid);
    }

    static void subscribeToReviewTopic(long kid) {
        FirebaseMessaging.getInstance().subscribeToTopic("r"+kid);
    }

    static void subscribeToSenderTopic(long kid) {
        FirebaseMessaging.getInstance().subscribeToTopic("s"+kid);
    }

    static void unsubscribeFromAlertTopic(long kid) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("a"+kid);
    }

    static void unsubscribeFromFavoriteTopic(long kid) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("f"+kid);
    }

    static void unsubscribeFromReviewTopic(long kid) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("r"+kid);
    }

    static void unsubscribeFromSenderTopic(long kid) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("s"+kid);
    }

    /**
     * Returns true only when tpc is non-zero, a location is stored, and the distance exceeds tpc
     * km. For example, tpc 5 and a distance of 7.2 give true.
     */
    private boolean isOutOfRange(int tpc, double lat, double lng) {
        boolean inRange = true;
        if(tpc!=0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The location is stored as raw double bits in a long. The default 0 decodes to 0.0,
            // and 0,0 on both axes is taken as no location, which counts as in range.
            double myLat = Double.longBitsToDouble(prefs.getLong("lat", 0));
            double myLng = Double.longBitsToDouble(prefs.getLong("lng", 0));
            if ((myLat != 0 || myLng != 0)) {
                float distance = (float) distanceKm(myLat, myLng, lat, lng);
                inRange = distance <= tpc;
            }
        }
        return !inRange;
    }

    /**
     * Great-circle distance by the spherical law of cosines with an Earth radius of 6371 km. For
     * very close points rounding can push the acos argument just above 1, so it is kept at 1 at
     * most, which gives 0 and not NaN.
     */
    private double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double r, phi1, phi2, delta, distance;
        r = 6371;
        phi1 = Math.toRadians(lat1);
        phi2 = Math.toRadians(lat2);
        delta = Math.toRadians(lon2 - lon1);
        distance = Math.acos(Math.min(1, Math.sin(phi1) * Math.sin(phi2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.cos(delta))) * r;
        return distance;
    }

    static void fetchAndSendToken() {
        // Asynchronous: the token is sent only when the fetch succeeds, and a failure is not
        // handled here.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> sendTokenToServer(token));
    }

    private static void sendTokenToServer(String token) {
        new FcmRegisterTask().execute(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            Context context = MyApp.appContext;
            String titulo = null;
            String cuerpo = null;
            long kid = processRemoteDataMessage(message.getData());
            boolean show = false;
            if (kid != 0) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext);
                boolean showNots = prefs.getBoolean("pkp", true);
                // A notification needs a stored message, the "pkp" preference on (the default),
                // and a sender other than this device's key.
                if (showNots && kid != MyApp.getKeyId()) {
                    show = true;
                    titulo = MyApp.appContext.getString(R.string.app_name);
                    cuerpo = context.getString(R.string.new_pons);
                }
            }
            if (show) {
                Intent resultIntent = new Intent(context, ActivityMain.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses and refreshes one PendingIntent.
                // From API 23, FLAG_IMMUTABLE is added, and Android 12 and later require a
                // mutability flag.
                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(
                                context,
                                0,
                                resultIntent,
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                                        PendingIntent.FLAG_UPDATE_CURRENT
                        );
                AppUtils.showNotification(titulo, cuerpo, 1, resultPendingIntent);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // When no token is held yet (null or empty), the current token is fetched and sent;
        // otherwise the new token is passed to MyApp.setPushToken.
        if(MyApp.getPushToken()==null||MyApp.getPushToken().equals("")){
            fetchAndSendToken();
        }
        else{
            MyApp.setPushToken(token);
        }
    }
}
