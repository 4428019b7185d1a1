/*
 * Reads the device position once, when the object is built: it checks which of the GPS and network
 * providers are on, registers itself for updates from each one that is, and seeds the current fix
 * from each provider's last known location, with GPS taking precedence. The enabled flag is set
 * only at that point, while the fix can still be replaced later through onLocationChanged. The
 * latitude and longitude getters return 0 when there is no fix. If the location permission is
 * missing, the SecurityException is caught and the object is still built, with no fix set.
 */
package com.eldaren.jpsindiegames.gpstracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the phone's location from the GPS and network providers; MapsActivity makes a new one for
 * every reading it needs.
 */
public class Tracker implements LocationListener {

    /**
     * Updates are requested at most once per 1000 ms, and only after a move of at least 1 m.
     */
    private static final long MIN_TIME = 1000;
    private static final float MIN_DISTANCE = 1;

    private final Context mContext;
    /**
     * Set only in the constructor, so it does not change if a provider is switched on or off
     * afterwards.
     */
    private boolean canGetLocation;
    private Location location;

    public Tracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either provider is enabled, even if no fix exists yet or the permission has
        // not been granted.
        canGetLocation = isGPSEnabled || isNetworkEnabled;
        try {
            // The network fix is taken first, so a GPS fix, when there is one, replaces it.
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
                // getLastKnownLocation may return null, so location can still be null after this
                // line.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // Without this check, a GPS provider with no last fix would replace a usable
                // network fix with null.
                if (gpsLocation != null) {
                    location = gpsLocation;
                }
            }
        } catch (SecurityException e) {
            // Reached when location permission is missing; any fix read before the throw is kept,
            // and otherwise location stays null.
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public Location getLocation() {
        return location;
    }

    public double getLatitude() {
        // Returns 0 when there is no fix, so the point 0,0 and "no fix" look the same; only
        // getLocation returning null tells them apart.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Shown instead of a reading when neither provider is on; Settings opens the system's location
     * settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Location is off");
        alertDialog.setMessage("Location is not enabled. Do you want to go to the settings?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates from both providers land here, so the most recent callback wins, whichever
        // provider sent it.
        this.location = location;
    }
}
