/*
 * Drives MapsActivity under Robolectric as a user would. Each test grants the chosen permissions
 * and launches the app through Start.launch. It puts a GPS fix into the shadow LocationManager,
 * clicks views or answers dialogs, and runs the main looper. It then checks views, toasts,
 * permission requests, the saved file and the shapes on the map. Every helper uses the activity
 * field, so start must run first. Timed idling moves the looper clock forward so that work
 * repeating each second gets to run.
 */
package com.eldaren.jpsindiegames.gpstracker;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /**
     * The file the app saves to; tests read it directly, and File.length gives 0 when the file
     * does not exist.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "tracker/savedFile.txt");
    /**
     * A shadow over the same LocationManager that Tracker asks for, so setLastKnownLocation and
     * setProviderEnabled decide what Tracker reads.
     */
    private final ShadowLocationManager locations = shadowOf((LocationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    private MapsActivity activity;

    /**
     * Permissions are granted before launch so that onCreate sees them; start() with no arguments
     * is the case where the activity asks for them.
     */
    private void start(String... granted) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        activity = (MapsActivity) Start.launch();
    }

    /**
     * getMapAsync only posts its callback, so map[0] stays null until idle runs it; the fragment
     * holds a single GoogleMap, so every call returns the same map the activity draws on.
     */
    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    /**
     * Sets the GPS last-known fix; it must be set before the click, because Tracker reads it when
     * it is built and prefers GPS over network.
     */
    private Location locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return location;
    }

    /**
     * The idle runs whatever the click posted before the caller makes its assertions.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * button is an AlertDialog constant such as BUTTON_POSITIVE, pressed on the dialog shown most
     * recently.
     */
    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The resource entry name is the assertion message, so a failure names the view that was
     * wrong.
     */
    private void assertVisibility(int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), visibility, activity.findViewById(id).getVisibility());
        }
    }

    private String savedText() throws Exception {
        // readAllBytes throws if the file is missing, so this also asserts that the file exists.
        return new String(Files.readAllBytes(saved.toPath()));
    }

    private void assertMarker(double latitude, double longitude) {
        // getShapes returns a copy, in the order the shapes were added.
        List<Object> shapes = map().getShapes();
        // Requires exactly one shape, so any earlier marker or line must already have been
        // removed.
        assertEquals(1, shapes.size());
        Marker marker = (Marker) shapes.get(0);
        assertEquals("Marked location", marker.getTitle());
        assertEquals(latitude, marker.getPosition().latitude, 0);
        assertEquals(longitude, marker.getPosition().longitude, 0);
    }

    /** Saves one point, moves about 2500 m east of it and measures for 3 s; gives the metres between. */
    private double saveThenMeasure() {
        Location saved = locate(60.1699, 24.9484);
        click(R.id.btnPosition);
        // Same latitude, 0.045° further east; at 60.17° north that is about 0.045 × 111320 × cos
        // 60.17° ≈ 2490 m.
        Location here = locate(60.1699, 24.9934);
        click(R.id.btnDistance);
        // Three simulated seconds let the measurement that repeats each second run and write
        // txtDistance.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return here.distanceTo(saved);
    }

    @Test
    public void startWithoutLocationPermissionAsksForIt() throws Exception {
        start();
        // Without location permission, the distance button and the manual-input fields start
        // hidden.
        assertVisibility(View.INVISIBLE, R.id.btnDistance, R.id.txtDMS, R.id.eTxtLat);
        assertVisibility(View.VISIBLE, R.id.btnPosition, R.id.btnLoad, R.id.btnClear, R.id.btnInput, R.id.adView);
        assertTrue(saved.getParentFile().isDirectory());
        // 10 is the request code for location; the storage request uses 11.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(map().isMyLocationEnabled());
    }

    @Test
    public void startWithLocationPermissionTurnsOnMyLocation() throws Exception {
        start(ACCESS_FINE_LOCATION);
        // Nothing is requested when location permission is already granted.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(map().isMyLocationEnabled());
        assertTrue(map().getUiSettings().isZoomControlsEnabled());
    }

    @Test
    public void permissionAnswers() throws Exception {
        start();
        // The result is fed in directly, with no system dialog; a grant turns on my-location and
        // shows no toast.
        activity.onRequestPermissionsResult(10, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map().isMyLocationEnabled());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map().getMapType());
        assertEquals(0, ShadowToast.shownToastCount());
        activity.onRequestPermissionsResult(10, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(11, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Each denial shows one toast, for either request code, which gives two.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Permission was not granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savePositionMarksAndReplacesThePoint() throws Exception {
        start(WRITE_EXTERNAL_STORAGE);
        locate(60.1699, 24.9484);
        click(R.id.btnPosition);
        assertMarker(60.1699, 24.9484);
        assertEquals("Latitude:60.1699\nLongitude:24.9484", text(R.id.txtKoord));
        // Latitude and longitude separated by one newline, with no newline at the end.
        assertEquals("60.1699\n24.9484", savedText());
        assertVisibility(View.VISIBLE, R.id.btnDistance);
        assertEquals("Coordinates saved", ShadowToast.getTextOfLatestToast());

        // A second save overwrites the file and replaces the marker, since assertMarker allows
        // only one shape.
        locate(61.5, 23.75);
        click(R.id.btnPosition);
        assertMarker(61.5, 23.75);
        assertEquals("61.5\n23.75", savedText());
    }

    @Test
    public void saveAsksForStorageThenSavesOnceGranted() throws Exception {
        start();
        locate(60.1699, 24.9484);
        click(R.id.btnPosition);
        // Without storage permission, the click asks for it with code 11 and neither writes a file
        // nor marks the map.
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, saved.length());
        assertTrue(map().getShapes().isEmpty());

        // On a device the folder could not be made before the grant.
        saved.getParentFile().delete();
        // The shadow grant is needed as well, because onRequestPermissionsResult alone does not
        // change the permission state the activity checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(11, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // This save succeeds after the folder was deleted, so the click itself has to create the
        // folder again.
        click(R.id.btnPosition);
        assertEquals("60.1699\n24.9484", savedText());
    }

    @Test
    public void saveWithLocationOffShowsTrackersSettingsAlert() throws Exception {
        start(WRITE_EXTERNAL_STORAGE);
        // With both providers off, Tracker.canGetLocation is false, which leads to the settings
        // alert rather than a reading.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(R.id.btnPosition);
        answer(AlertDialog.BUTTON_POSITIVE);
        // The positive button started the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(map().getShapes().isEmpty());
    }

    @Test
    public void distanceIsMeasuredEverySecondWithOneLine() throws Exception {
        start(WRITE_EXTERNAL_STORAGE);
        double metres = saveThenMeasure();
        // One decimal in metres and three in kilometres, with two spaces on each side of the
        // slash; for about 2490 m, the kilometre part reads 2.49x km.
        assertEquals(String.format("%.1fm  /  %.3fkm", metres, metres / 1000.0), text(R.id.txtDistance));

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<Object> shapes = map().getShapes();
        // After four ticks the map holds only the marker and one line, so each tick replaces the
        // line instead of adding another.
        assertEquals(2, shapes.size());
        // Index 1 because the marker was added first.
        Polyline line = (Polyline) shapes.get(1);
        assertEquals(Color.BLUE, line.getColor());
        LatLng from = line.getPoints().get(0);
        LatLng to = line.getPoints().get(1);
        // The line runs from the current position (24.9934) to the saved point (24.9484).
        assertEquals(24.9934, from.longitude, 0);
        assertEquals(24.9484, to.longitude, 0);
    }

    @Test
    public void distanceToAClearedPointCannotBeCalculatedAndStopsAtDestroy() throws Exception {
        start(WRITE_EXTERNAL_STORAGE);
        locate(60.1699, 24.9484);
        click(R.id.btnPosition);
        // These two clicks open manual input and submit it with blank fields; after that, the
        // distance cannot be calculated.
        click(R.id.btnInput);
        click(R.id.btnInput);
        click(R.id.btnDistance);
        click(R.id.btnDistance);
        // Counted after the clicks, so only toasts from the timed work are checked.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Can't calculate distance!", ShadowToast.getTextOfLatestToast());
        // Within two seconds, exactly one such toast appears.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // onDestroy runs here; with no further toast over the next two seconds, the repeating
        // measurement has stopped.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void clearAsksFirstThenEmptiesFileTextAndMap() throws Exception {
        start(WRITE_EXTERNAL_STORAGE);
        saveThenMeasure();
        String distance = text(R.id.txtDistance);

        click(R.id.btnClear);
        // Cancel leaves the file, the distance text, the marker and the line all unchanged.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("60.1699\n24.9484", savedText());
        assertEquals(distance, text(R.id.txtDistance));
        assertEquals(2, map().getShapes().size());

        click(R.id.btnClear);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Two more seconds pass, so a measurement tick would have redrawn anything that clearing
        // failed to stop.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The file is still there but empty, because readAllBytes would throw if it were missing.
        assertEquals("", savedText());
        assertEquals("0.0m", text(R.id.txtDistance));
        assertEquals("Latitude:0.0\nLongitude:0.0", text(R.id.txtKoord));
        assertTrue(map().getShapes().isEmpty());
    }

    @Test
    public void loadShowsTheSavedPointOrSaysThereIsNone() throws Exception {
        start(WRITE_EXTERNAL_STORAGE);
        // With nothing saved, load shows a toast and the distance button stays hidden.
        click(R.id.btnLoad);
        assertTrue(ShadowToast.showedToast("No coordinates saved!"));
        assertVisibility(View.INVISIBLE, R.id.btnDistance);

        // Written in the same latitude-newline-longitude form that save produces.
        Files.write(saved.toPath(), "60.1699\n24.9484".getBytes());
        click(R.id.btnLoad);
        assertEquals("Latitude:60.1699\nLongitude:24.9484", text(R.id.txtKoord));
        assertMarker(60.1699, 24.9484);
        assertVisibility(View.VISIBLE, R.id.btnDistance);
        assertEquals("Coordinates set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualInputSavesAndConvertsTypedDegrees() throws Exception {
        start();
        // The first click enters input mode: the button label changes, the fields appear and the
        // other buttons are hidden.
        click(R.id.btnInput);
        assertEquals("Save coordinates", text(R.id.btnInput));
        assertVisibility(View.VISIBLE, R.id.eTxtLat, R.id.eTxtLong, R.id.txtLat, R.id.txtLong, R.id.txtDMS, R.id.txtDMM);
        assertVisibility(View.INVISIBLE, R.id.btnPosition, R.id.btnDistance, R.id.btnLoad, R.id.btnClear);

        ((TextView) activity.findViewById(R.id.eTxtLat)).setText("60.1699");
        ((TextView) activity.findViewById(R.id.eTxtLong)).setText("24.9484");
        click(R.id.btnInput);
        // The file is written even though start granted no permissions.
        assertEquals("60.1699\n24.9484", savedText());
        // 60.1699 gives 60°, then 0.1699 × 60 = 10.194 gives 10', and 0.194 × 60 = 11.64 gives
        // 11.6''; 24.9484 gives 0.9484 × 60 = 56.904, so 56' and 0.904 × 60 = 54.24, shown as
        // 54.2''.
        assertEquals("DMS: 60.0° 10' 11.6'' N 24.0° 56' 54.2'' E", text(R.id.txtDMS));
        // DMM keeps the minutes to four decimals: 10.194 becomes 10.1940.
        assertEquals("DMM: 60.0° 10.1940' N 24.0° 56.9040' E", text(R.id.txtDMM));
        assertEquals("Manual input (DD)", text(R.id.btnInput));
        assertVisibility(View.VISIBLE, R.id.btnPosition, R.id.btnLoad, R.id.btnClear);
        assertEquals("Coordinates saved. Press load to use them!", ShadowToast.getTextOfLatestToast());

        click(R.id.btnInput);
        ((TextView) activity.findViewById(R.id.eTxtLat)).setText("-33.5");
        ((TextView) activity.findViewById(R.id.eTxtLong)).setText("-70.25");
        click(R.id.btnInput);
        // A negative value is shown by its size with S or W: -33.5 is 33° 30' S and -70.25 is 70°
        // 15' W.
        assertEquals("DMS: 33.0° 30' 0.0'' S 70.0° 15' 0.0'' W", text(R.id.txtDMS));
        assertEquals("DMM: 33.0° 30.0000' S 70.0° 15.0000' W", text(R.id.txtDMM));
    }

    @Test
    public void manualInputWithAnEmptyOrNonNumericFieldAsksToCheckValues() throws Exception {
        start();
        // An empty string and a lone minus sign are both not numbers.
        for (String longitude : new String[]{"", "-"}) {
            click(R.id.btnInput);
            ((TextView) activity.findViewById(R.id.eTxtLat)).setText("60.1699");
            ((TextView) activity.findViewById(R.id.eTxtLong)).setText(longitude);
            click(R.id.btnInput);
            assertEquals("Check values!", ShadowToast.getTextOfLatestToast());
            assertVisibility(View.INVISIBLE, R.id.txtDMS, R.id.txtDMM);
            // This passes whether the file is missing or empty, since File.length gives 0 in both
            // cases.
            assertEquals(0, saved.length());
        }
    }
}
