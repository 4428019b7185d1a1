/*
 * Shows a Google map with one marked point, saves that point's latitude and longitude as two text
 * lines in tracker/savedFile.txt on external storage, and measures the live distance from the
 * device to it. Start reads a position from a new Tracker and saves it, Load reads the file back
 * through kirjoita and places the marker, and Dist starts a Handler loop that calls LaskeMatka
 * each second to update the distance text and the line drawn by Viiva. The manual input form shows
 * typed decimal degrees in DMS and DMM form through LaskeDMS and writes them to the same file.
 * Tyhjenna empties the file and resets the shared saved and current coordinates, marker and
 * polyline, and kirjoita reads an empty file as nothing saved. Start and Load first check the
 * storage permission states kept in fields, which onRequestPermissionsResult refreshes.
 */
package com.eldaren.jpsindiegames.gpstracker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback{

    /**
     * Set only in onMapReady; the marker and polyline calls in the button handlers, kirjoita and
     * Viiva go through it, so they need the map callback to have run first.
     */
    private GoogleMap mMap;
    /**
     * Permission check results compared with PackageManager.PERMISSION_GRANTED; all four are set
     * in onCreate, and write and read are read again after a storage grant.
     */
    private int fineLocation;
    private int coarseLocation;
    private int write;
    private int read;

    /**
     * The single marker for the saved point; Start and kirjoita replace it and Tyhjenna removes it
     * from the map.
     */
    private Marker marker;
    /**
     * The line from the current to the saved position, redrawn by Viiva on each measuring tick and
     * removed by Tyhjenna.
     */
    private Polyline polyline;
    private Button Start, Dist, Clear, Load, Input;
    /**
     * The saved point. Both being 0 is the "nothing saved" state that Tyhjenna resets to and
     * onCreate tests.
     */
    private double savedLatitude, savedLongitude;
    /**
     * The target of distanceTo in LaskeMatka; Start fills it from the Tracker, kirjoita builds it
     * from the file's numbers, and Tyhjenna sets it to null.
     */
    private Location savedLocation;
    /**
     * Folder on external storage; savedFile.txt inside it holds the latitude line and the
     * longitude line that Save writes and Load reads.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tracker";
    /**
     * tracker is made fresh on each Start press and tracker2 on each LaskeMatka tick, so every
     * reading comes from a new Tracker.
     */
    private Tracker tracker, tracker2;
    private TextView txtMatka, txtKoordinaatit, txtDMS, txtDMM, txtLat, txtLong;
    private EditText eTxtLat, eTxtLong;
    /**
     * True while distance measuring runs: Dist sets it, Tyhjenna clears it, and LaskeMatka checks
     * it on every tick.
     */
    private boolean mittaaMatka;
    /**
     * The last position read by LaskeMatka; Viiva draws from here to the saved point.
     */
    private double curLatitude, curLongtitude;
    private Location curLocation;
    private double distanceM;
    private double km;
    /**
     * Created with the activity on the main thread, so the runnables posted to it run on the UI
     * thread and may change views.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Created up front, and again when storage is granted, so the first Save does not fail on a
        // missing directory.
        File dir = new File(path);
        dir.mkdirs();

        Start = findViewById(R.id.btnPosition);
        Dist = findViewById(R.id.btnDistance);
        Clear = findViewById(R.id.btnClear);
        Load = findViewById(R.id.btnLoad);
        Input = findViewById(R.id.btnInput);
        eTxtLat = findViewById(R.id.eTxtLat);
        eTxtLong = findViewById(R.id.eTxtLong);
        txtLat = findViewById(R.id.txtLat);
        txtLong = findViewById(R.id.txtLong);
        txtMatka = findViewById(R.id.txtDistance);
        txtKoordinaatit = findViewById(R.id.txtKoord);
        txtDMS = findViewById(R.id.txtDMS);
        txtDMM = findViewById(R.id.txtDMM);

        // Permission states are read here, and the storage ones again when storage is granted;
        // onMapReady and the button handlers compare against these stored values, not the live state.
        fineLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        coarseLocation = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        read = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        write = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        mittaaMatka = false;

        // The map arrives later through onMapReady; until then mMap is null.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // In a fresh activity both saved fields still hold their default 0 here, so Dist starts
        // hidden until Start or Load gives a point.
        if (savedLatitude==0 || savedLongitude==0){  //piilottaa etäisyyden mittaus napin alkutilansa
            Dist.setEnabled(false);
            Dist.setVisibility(View.INVISIBLE);
        } else {
            Dist.setEnabled(true);
            Dist.setVisibility(View.VISIBLE);
        }

        Load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is made only when both storage permissions are denied.
                if (write != PackageManager.PERMISSION_GRANTED && read != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MapsActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                }
                else{
                    // The toast below shows after kirjoita in both of its cases, including when it
                    // reports that no coordinates were saved.
                    kirjoita();
                    Toast.makeText(MapsActivity.this, "Coordinates set", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same storage check as Load, since this path writes the file.
                if (write != PackageManager.PERMISSION_GRANTED && read != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MapsActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
                }
                else {
                    // If the new Tracker cannot get a location, its settings alert is shown and
                    // nothing is saved.
                    tracker = new Tracker(MapsActivity.this);
                    if (tracker.canGetLocation()) {
                        // With an earlier marker, Tyhjenna first clears the file, marker, polyline
                        // and measuring flag, so after a new mark Dist has to be pressed again to
                        // resume measuring.
                        if (marker != null) {
                            Tyhjenna();
                            savedLocation = tracker.getLocation();
                            savedLatitude = tracker.getLatitude();
                            savedLongitude = tracker.getLongitude();
                            LatLng myPos = new LatLng(savedLatitude, savedLongitude);
                            marker = mMap.addMarker(new MarkerOptions().position(myPos).title("Marked location"));
                        } else {
                            savedLocation = tracker.getLocation();
                            savedLatitude = tracker.getLatitude();
                            savedLongitude = tracker.getLongitude();
                            LatLng myPos = new LatLng(savedLatitude, savedLongitude);
                            marker = mMap.addMarker(new MarkerOptions().position(myPos).title("Marked location"));
                        }
                        txtKoordinaatit.setText("Latitude:" + savedLatitude + "\nLongitude:" + savedLongitude);
                        // The file is overwritten with two lines, for example 60.1699 and 24.9384,
                        // which kirjoita later parses back.
                        File file = new File(path + "/savedFile.txt");
                        String saveText[] = {String.valueOf(savedLatitude), String.valueOf(savedLongitude)};
                        Save(file, saveText);
                        Dist.setVisibility(View.VISIBLE);
                        Dist.setEnabled(true);
                        Toast.makeText(MapsActivity.this, "Coordinates saved", Toast.LENGTH_SHORT).show();
                    } else{
                        tracker.showSettingsAlert();
                    }
                }
            }
        });

        Dist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag lets LaskeMatka do work; the DMS and DMM labels stay hidden
                // while measuring.
                mittaaMatka = true;
                txtDMS.setEnabled(false);
                txtDMS.setVisibility(View.INVISIBLE);
                txtDMM.setEnabled(false);
                txtDMM.setVisibility(View.INVISIBLE);
                // The runnable reposts itself every 1000 ms after a first 2000 ms delay; a new press
                // replaces it and onDestroy removes it. LaskeMatka only does work while mittaaMatka
                // is true, which Tyhjenna sets back to false.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LaskeMatka();
                        handler.postDelayed(this, 1000);
                    }
                }, 2000);
            }
        });

        Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteAlert();
            }
        });

        Input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own label holds the form's state: InputTrue sets it to the second
                // text and InputFalse sets it back to the first.
                if (Input.getText().equals("Manual input (DD)")){
                    InputTrue();
                }
                else if (Input.getText().equals("Save coordinates")){
                    InputFalse();
                }
            }
        });

    }

    /**
     * Converts the two typed decimal degrees to DMS and DMM text. Degrees are the truncated
     * absolute value, minutes are 60 times the fraction, and seconds are what remains after the
     * whole minutes. Example: latitude -33.8567 gives S, degrees 33, minutes 51.402, seconds
     * 3084.12 - 3060 = 24.12, shown as DMS 33.0° 51' 24.1'' S and DMM 33.0° 51.4020' S; degrees
     * print with .0 because asteet1 is a double.
     */
    private void LaskeDMS() {
        double desimaali1, desimaali2;
        double asteet1, asteet2;
        double minuutit1, minuutit2;
        double sekunit1, sekunit2;
        String sDesimaali1, sDesimaali2;

        // Parsing comes before any label is set, so a NumberFormatException leaves both labels
        // untouched; InputFalse relies on this to reject bad input.
        desimaali1 = Double.parseDouble(String.valueOf(eTxtLat.getText()));
        desimaali2 = Double.parseDouble(String.valueOf(eTxtLong.getText()));
        // The sign picks the hemisphere letter and is then dropped, so the arithmetic below works
        // on positive values.
        String suunta1 = desimaali1 < 0 ? "S" : "N";
        String suunta2 = desimaali2 < 0 ? "W" : "E";
        desimaali1 = Math.abs(desimaali1);
        desimaali2 = Math.abs(desimaali2);

        asteet1 = (int) desimaali1;
        minuutit1 = 60.0 * (desimaali1 - asteet1);
        sekunit1 = 3600.0 * (desimaali1 - asteet1) - 60.0 * (int) minuutit1;

        asteet2 = (int) desimaali2;
        minuutit2 = 60.0 * (desimaali2 - asteet2);
        sekunit2 = 3600.0 * (desimaali2 - asteet2) - 60.0 * (int) minuutit2;

        // String.format uses the default locale, so the decimal separator may be a comma.
        sDesimaali1 = String.format("%.1f", sekunit1);
        sDesimaali2 = String.format("%.1f", sekunit2);
        String desimaali3 = String.format("%.4f", minuutit1);
        String desimaali4 = String.format("%.4f", minuutit2);

        txtDMS.setText("DMS: " +asteet1 + "° " + (int) minuutit1 + "' " + sDesimaali1 + "'' " + suunta1 + " " + asteet2 + "° " + (int) minuutit2 + "' " + sDesimaali2 + "'' " + suunta2);
        txtDMM.setText("DMM: "+asteet1 + "° " + desimaali3 + "' " + suunta1 + " " + asteet2 + "° " + desimaali4 + "' " + suunta2);
    }

    /**
     * Called once a second by the Dist runnable and does nothing unless measuring is on and the
     * new Tracker can get a location. It takes distanceTo the saved Location in metres and shows
     * metres and kilometres, e.g. 1234.56 becomes 1234.6m  /  1.235km, then redraws the line.
     */
    private void LaskeMatka() {
        tracker2 = new Tracker(this);
        if (tracker2.canGetLocation() && mittaaMatka) {

            try {
                curLocation = tracker2.getLocation();
                curLatitude = tracker2.getLatitude();
                curLongtitude = tracker2.getLongitude();
                distanceM = curLocation.distanceTo(savedLocation);
                String d = String.format("%.1f", distanceM);
                km = distanceM/1000.0;
                String dk = String.format("%.3f", km);
                txtMatka.setText(d + "m  /  " + dk + "km");
                Viiva();
            } catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this, "Can't calculate distance!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks before clearing: Yes runs Tyhjenna, Cancel only closes the dialog, and nothing changes
     * until one is chosen.
     */
    @SuppressWarnings("deprecation")
    public void showDeleteAlert()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Delete");
        alertDialog.setMessage("Are you sure that you want to delete saved coordinates?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tyhjenna();
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the entry fields and the DMS and DMM labels, and hides Start, Dist, Load and Clear so
     * no other action can run while the form is open.
     */
    private void InputTrue(){
        eTxtLat.setEnabled(true);
        eTxtLat.setVisibility(View.VISIBLE);
        eTxtLong.setEnabled(true);
        eTxtLong.setVisibility(View.VISIBLE);
        txtLat.setEnabled(true);
        txtLat.setVisibility(View.VISIBLE);
        txtLong.setEnabled(true);
        txtLong.setVisibility(View.VISIBLE);
        txtDMS.setEnabled(true);
        txtDMS.setVisibility(View.VISIBLE);
        txtDMM.setEnabled(true);
        txtDMM.setVisibility(View.VISIBLE);
        Input.setText("Save coordinates");
        Start.setEnabled(false);
        Start.setVisibility(View.INVISIBLE);
        Dist.setEnabled(false);
        Dist.setVisibility(View.INVISIBLE);
        Load.setEnabled(false);
        Load.setVisibility(View.INVISIBLE);
        Clear.setEnabled(false);
        Clear.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes the form, restores the four buttons, clears the old saved point with Tyhjenna, and
     * then tries to save the typed text.
     */
    private void InputFalse(){
        eTxtLat.setEnabled(false);
        eTxtLat.setVisibility(View.INVISIBLE);
        eTxtLong.setEnabled(false);
        eTxtLong.setVisibility(View.INVISIBLE);
        txtLat.setEnabled(false);
        txtLat.setVisibility(View.INVISIBLE);
        txtLong.setEnabled(false);
        txtLong.setVisibility(View.INVISIBLE);
        Input.setText("Manual input (DD)");
        Start.setEnabled(true);
        Start.setVisibility(View.VISIBLE);
        Dist.setEnabled(true);
        Dist.setVisibility(View.VISIBLE);
        Load.setEnabled(true);
        Load.setVisibility(View.VISIBLE);
        Clear.setEnabled(true);
        Clear.setVisibility(View.VISIBLE);
        // Tyhjenna runs before validation, so the old point is cleared even when the typed values
        // are then refused.
        Tyhjenna();

        // LaskeDMS parses both fields with Double.parseDouble first, so empty or non-numeric text
        // is refused before anything is saved.
        boolean luvut = true;
        try {
            LaskeDMS();
        } catch (NumberFormatException e) {
            luvut = false;
        }
        if (luvut && eTxtLat.getText().toString().length() != 0 && eTxtLong.getText().toString().length() != 0){
            File file = new File(path + "/savedFile.txt");
            // The typed text itself is written, not the parsed numbers; no marker is placed here,
            // and the point appears only when Load runs kirjoita.
            String saveText[] = {String.valueOf(eTxtLat.getText()), String.valueOf(eTxtLong.getText())};
            Save(file, saveText);
            txtDMS.setEnabled(true);
            txtDMS.setVisibility(View.VISIBLE);
            txtDMM.setEnabled(true);
            txtDMM.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Coordinates saved. Press load to use them!", Toast.LENGTH_LONG).show();
        }
        else{
            txtDMS.setEnabled(false);
            txtDMS.setVisibility(View.INVISIBLE);
            txtDMM.setEnabled(false);
            txtDMM.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "Check values!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces any earlier line with a blue segment of width 3 from the current position to the
     * saved point, so only one line is ever on the map.
     */
    private void Viiva(){
        if (polyline != null){
            polyline.remove();
            PolylineOptions rectOptions = new PolylineOptions()
                    .add(new LatLng(curLatitude, curLongtitude))
                    .add(new LatLng(savedLatitude, savedLongitude))
                    .width(3)
                    .color(Color.BLUE);
            polyline = mMap.addPolyline(rectOptions);
        }
        else{
            PolylineOptions rectOptions = new PolylineOptions()
                    .add(new LatLng(curLatitude, curLongtitude))
                    .add(new LatLng(savedLatitude, savedLongitude))
                    .width(3)
                    .color(Color.BLUE);
            polyline = mMap.addPolyline(rectOptions);
        }
    }

    /**
     * Truncates savedFile.txt to zero bytes, which kirjoita treats as nothing saved, then stops
     * measuring and resets coordinates, distance, marker, polyline and texts, so the display reads
     * 0.0 and 0.0m. Dist is disabled but keeps its visibility. If the file cannot be opened, the
     * exception skips every reset after it and only the toast appears.
     */
    public void Tyhjenna(){
        try{
            FileOutputStream fos = new FileOutputStream(path + "/savedFile.txt");
            fos.write("".getBytes());
            fos.close();
            Dist.setEnabled(false);
            mittaaMatka = false;
            savedLatitude = 0;
            savedLongitude = 0;
            savedLocation = null;
            curLatitude = 0;
            curLongtitude = 0;
            distanceM = 0;
            if (marker != null){
                marker.remove();
            }
            if (polyline != null){
                polyline.remove();
            }
            String d = String.format("%.1f", distanceM);
            txtMatka.setText(d + "m");
            txtKoordinaatit.setText("Latitude:" + savedLatitude + "\nLongitude:" + savedLongitude);
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong in reset!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores the saved point from the file. A missing or empty file has length 0 and only shows
     * a toast and disables Dist. Otherwise the first line becomes the latitude and the second the
     * longitude, further lines are ignored, and a Location built from them serves LaskeMatka
     * before the marker is replaced.
     */
    private void kirjoita(){
        File file = new File(path + "/savedFile.txt");
        if (file.length() ==0){
            Toast.makeText(this,"No coordinates saved!", Toast.LENGTH_SHORT).show();
            Dist.setEnabled(false);
        }
        else {
            String loadText[] = Load(file);
            for (int a = 0; a < loadText.length; a++){
                if (a==0){
                    savedLatitude = Double.parseDouble(loadText[a]);
                }
                else if (a==1){
                    savedLongitude = Double.parseDouble(loadText[a]);
                }
            }
            txtKoordinaatit.setText("Latitude:" + savedLatitude + "\nLongitude:" + savedLongitude);
            savedLocation = new Location("");
            savedLocation.setLatitude(savedLatitude);
            savedLocation.setLongitude(savedLongitude);
            LatLng myPos = new LatLng(savedLatitude, savedLongitude);
            if (marker != null){
                marker.remove();
                marker = mMap.addMarker(new MarkerOptions().position(myPos).title("Marked location"));
            }
            else {
                marker = mMap.addMarker(new MarkerOptions().position(myPos).title("Marked location"));
            }
            Dist.setEnabled(true);
            Dist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overwrites the file with the strings joined by newlines and no trailing newline, e.g.
     * {"60.1","24.9"} becomes 60.1, a newline, then 24.9. IOExceptions are printed, not thrown.
     */
    private static void Save(File file,String data[]) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            for (int i = 0; i < data.length; i++) {
                fos.write(data[i].getBytes());
                if (i < data.length-1) {
                    fos.write("\n".getBytes());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // first pass counts the lines, second pass fills the array
    private static String[] Load(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader br = new BufferedReader(isr);
        int size = 0;
        try {
            String test;
            while ((test = br.readLine()) != null) {
                size++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The file position goes back to 0 so the second pass through the same reader reads
            // the lines again.
            fis.getChannel().position(0);
        }catch (IOException e){
            e.printStackTrace();
        }
        // One slot per line counted in the first pass.
        String array_content[] = new String[size];
        try {
            int i = 0;
            String test;
            while ((test = br.readLine()) != null) {
                array_content[i] = test;
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return array_content;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 10 is the location request from onMapReady, and code 11 is the storage request from
        // the Load and Start buttons. Only the first result is checked.
        if(requestCode == 10) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the location layer and map type are set on this path; zoom controls are
                // turned on only in onMapReady.
                mMap.setMyLocationEnabled(true);
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else {
                Toast.makeText(this, "Permission was not granted", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }if(requestCode == 11) {
            // A storage grant refreshes the stored states and makes the folder; the user has to press
            // the button again.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                write = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                read = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                new File(path).mkdirs();
            } else {
                Toast.makeText(this, "Permission was not granted", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending distance runnable, which otherwise keeps reposting itself and
        // touching this activity's views after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Stores the map for the other methods. When neither location permission was granted at
     * onCreate, it asks for both under code 10 and the result handler turns on the location layer;
     * otherwise the layer and the zoom controls are enabled here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        UiSettings uiSettings = googleMap.getUiSettings();
        if (fineLocation != PackageManager.PERMISSION_GRANTED && coarseLocation != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
        } else{
            mMap.setMyLocationEnabled(true);
            uiSettings.setZoomControlsEnabled(true);
        }
    }
}
