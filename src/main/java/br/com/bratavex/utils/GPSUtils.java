/*
 * Keeps a process-wide cache of the latest GPS fix and reads coordinates back from it, with
 * fallback to the system's last known locations. AtivarGPS registers a listener that fills the
 * static GPS_ fields. ObterCoordenadas prefers that cache once a fix has arrived; until then it
 * takes whichever last-known GPS or network location is newer. ObterCoordenadasStr formats that
 * result as text, so AtivarGPS has to run and receive a fix before the cached values are used.
 */
package br.com.bratavex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.Locale;

public class GPSUtils {

    /**
     * One position: latitude and longitude in degrees, altitude in meters, and momento in
     * milliseconds since the epoch, as given by Location.getTime.
     */
    public static class CoordenadasGPS
    {
        public double latitude;
        public double longitude;
        public double altitude;
        public long momento;
    }

    /**
     * Written only by the listener in AtivarGPS; GPS_MOMENTO stays 0 until the first fix, and both
     * other methods treat that zero as "no fix yet".
     */
    private static double GPS_LATITUDE;
    private static double GPS_LONGITUDE;
    private static double GPS_ALTITUDE;
    private static long GPS_MOMENTO;

    public static String GPS_POSICOES = "POSICOES";
    public static long INTERVALO_GPS = 1000 * 60;   // = 60 seg.

    /**
     * Registers for GPS updates only while no fix is cached, so once GPS_MOMENTO is nonzero
     * further calls just log.
     */
    public static void AtivarGPS(Activity activity)
    {
        if(GPS_MOMENTO == 0)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android 6 and later, missing fine-location permission starts the request with
                // code 1 and returns without registering, so the caller has to call again once it
                // is granted.
                if(activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    Log.d("COORDENADAS", "FALHA NA INICIALIZACAO");
                    return;
                }
            }
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location == null) return;

                    GPS_LATITUDE = location.getLatitude();
                    GPS_LONGITUDE = location.getLongitude();
                    GPS_ALTITUDE = location.getAltitude();
                    GPS_MOMENTO= location.getTime();

                    Log.d("COORDENADAS",String.format(Locale.US,
                            "(%f, %f, %f, %d)", GPS_LATITUDE, GPS_LONGITUDE, GPS_ALTITUDE, GPS_MOMENTO));

                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) { }

                @Override
                public void onProviderEnabled(String provider) { }

                @Override
                public void onProviderDisabled(String provider) { }
            };
            // Asks for updates at most every 30000 ms with no minimum distance;
            // requestLocationUpdates needs a thread with a Looper, such as the activity's main
            // thread.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 30, 0, listener);
        }

        // Logged as well when registration was skipped because a fix is already cached.
        Log.d("COORDENADAS", "INICIALIZADO");

    }

    public static CoordenadasGPS ObterCoordenadas(Activity activity)
    {
        CoordenadasGPS coordenadasGPS = null;

        try {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            Location lastGPS = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location lastNetwork = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            long momentoGPS = 0;
            long momentoNetwork = 0;

            if(lastGPS != null) { momentoGPS = lastGPS.getTime(); }
            if(lastNetwork != null) { momentoNetwork = lastNetwork.getTime(); }
            // A missing location counts as time 0, so the sum is 0 only when no source has
            // anything; for example, no GPS, no network and an empty cache give null.
            if((momentoGPS + momentoNetwork + GPS_MOMENTO) == 0) { Log.d("COORDENADAS", "QUACK"); return null; }

            // The cache wins whenever it is filled, even if a last-known location carries a later
            // time.
            if(GPS_MOMENTO != 0)
            {
                coordenadasGPS = new CoordenadasGPS();
                coordenadasGPS.latitude = GPS_LATITUDE;
                coordenadasGPS.longitude = GPS_LONGITUDE;
                coordenadasGPS.altitude = GPS_ALTITUDE;
                coordenadasGPS.momento = GPS_MOMENTO;
            }
            else
            {
                // A tie goes to the network location; if only GPS is known, momentoGPS > 0 =
                // momentoNetwork selects it, so the null one is never read.
                if(momentoGPS > momentoNetwork)
                {
                    coordenadasGPS = new CoordenadasGPS();
                    coordenadasGPS.latitude = lastGPS.getLatitude();
                    coordenadasGPS.longitude = lastGPS.getLongitude();
                    coordenadasGPS.altitude = lastGPS.getAltitude();
                    coordenadasGPS.momento = lastGPS.getTime();
                }
                else
                {
                    coordenadasGPS = new CoordenadasGPS();
                    coordenadasGPS.latitude = lastNetwork.getLatitude();
                    coordenadasGPS.longitude = lastNetwork.getLongitude();
                    coordenadasGPS.altitude = lastNetwork.getAltitude();
                    coordenadasGPS.momento = lastNetwork.getTime();
                }
            }
        } catch (Exception e) { }

        // Any exception above, such as a SecurityException when location permission is missing, is
        // swallowed and leaves coordenadasGPS null.
        if(coordenadasGPS != null){
            Log.d("COORDENADAS",String.format(Locale.US,
                    "(%f, %f, %f, %d)", coordenadasGPS.latitude, coordenadasGPS.longitude, coordenadasGPS.altitude, coordenadasGPS.momento));
        } else {
            Log.d("COORDENADAS", "NULL!");
        }



        return coordenadasGPS;
    }

    /**
     * Returns "" when no position is known; otherwise Locale.US keeps dots as decimal separators,
     * as in "(-23.500000,-46.600000,760.000000,1000)".
     */
    public static String ObterCoordenadasStr(Activity activity)
    {
        CoordenadasGPS coordenadasGPS = ObterCoordenadas(activity);

        String retorno = "";

        if(coordenadasGPS == null)
            return retorno;

        return String.format(Locale.US,
                "(%f,%f,%f,%d)", coordenadasGPS.latitude, coordenadasGPS.longitude, coordenadasGPS.altitude, coordenadasGPS.momento);
    }

}
