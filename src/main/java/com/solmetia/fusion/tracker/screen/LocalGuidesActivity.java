/*
 * Screen that saves a local guide's name, latitude and longitude to LocalGuideInfoDb while a map
 * shows the device's position. Startup checks location permission and then calls loadMap, which
 * either opens the map or sends the user to the location settings and retries on return. Once the
 * map is ready, a GoogleApiClient connects and requests fused location updates. Each update
 * redraws the marker and, while the coordinate fields are empty or unchanged, fills them with the
 * fix, so a submit stores either the device position or what the user typed.
 */
package com.solmetia.fusion.tracker.screen;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solmetia.fusion.tracker.R;
import com.solmetia.fusion.tracker.database.LocalGuideInfoDb;
import com.solmetia.fusion.tracker.models.LocalGude;
import com.solmetia.fusion.tracker.models.Locations;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalGuidesActivity extends AppCompatActivity implements LocationListener,OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Built in onMapReady and null until then, which is why onDestroy checks it before stopping
     * updates.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private LatLng mLatLng;
    private Marker mCurrLocation;
    private String localGuideName,latitudeVal,longitudeVal;
    private EditText guide_name_et,latEt,lonEt;
    private Button submit_btn;
    private LocalGuideInfoDb dbLocation;
    private Locations locations;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private LocationManager locationManager;
    private Intent intent;
    private boolean isServiceRunning;
    public static Context mContext;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise this
     * screen's location request.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCAL_GUUDES = 150;
    /**
     * Matched in onActivityResult: the map loads again on return from the location settings.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 151;
    /** The coordinates the last fix wrote into the fields, as "latitude,longitude". */
    private String shownFix = ",";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_guides);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setToolBar(toolbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        dbLocation = new LocalGuideInfoDb(this);
        guide_name_et = findViewById(R.id.guide_name_et);
        latEt = findViewById(R.id.latitude_et);
        lonEt = findViewById(R.id.longitude_et);
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed first, so a field holding only spaces counts as empty in
                // validateUser.
                localGuideName = guide_name_et.getText().toString().trim();
                latitudeVal = latEt.getText().toString().trim();
                longitudeVal = lonEt.getText().toString().trim();
                if (validateUser(localGuideName, latitudeVal, longitudeVal)) {
                    LocalGude lg = new LocalGude();
                    lg.setName(localGuideName);
                    lg.setLat(latitudeVal);
                    lg.setLongitude(longitudeVal);
                    // The fields are cleared and the confirmation shown only when the insert
                    // reports success; on failure the typed values stay. Clearing both coordinates
                    // leaves them empty, so the next location update fills them again.
                    if (dbLocation.addLocalGuideInfo(lg)) {
                        showDialogOne(LocalGuidesActivity.this, "Details Added");
                        latEt.setText("");
                        lonEt.setText("");
                        guide_name_et.setText("");
                    }
                }
            }
        });

        // Only coarse location is checked. When it is granted the map opens at once; otherwise the
        // system prompt or a dialog is shown.
        if (checkPermission()){
            loadMap();
        }else{
            requestPermission();
        }
    }

    /**
     * The toolbar's up arrow is routed to onBackPressed, so it also opens TimeLineActivity and
     * ends this screen.
     */
    private void setToolBar(Toolbar toolbar){
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Every field is checked even after one fails, so all errors show at once, and focus ends on
     * the last failing field. For example, an empty name and an empty longitude leave focus on the
     * longitude. Returns true only when all three pass.
     */
    private boolean validateUser(String name, String latitude, String longitude) {
        boolean result = true;
        if (TextUtils.isEmpty(name) || name.equals("") || name.length() == 0) {
            guide_name_et.setError("Name Cannot Be Empty");
            guide_name_et.requestFocus();
            result = false;
        } else {
            // nameValidation returns true for a bad name, so true here means an error.
            if (nameValidation(name)) {
                guide_name_et.setError("Please Give Valid name");
                guide_name_et.requestFocus();
                result = false;
            } else {
                guide_name_et.setError(null);
            }
        }
        if (TextUtils.isEmpty(latitude) || latitude.equals("") || latitude.length() == 0) {
            latEt.setError("This Field Cannot Be Empty");
            latEt.requestFocus();
            result = false;
        } else {
            latEt.setError(null);
        }
        if (TextUtils.isEmpty(longitude) || longitude.equals("") || longitude.length() == 0) {
            lonEt.setError("This Field Cannot Be Empty");
            lonEt.requestFocus();
            result = false;
        } else {
            lonEt.setError(null);
        }
        return result;
    }

    // Returns true when the name contains a digit or a special character
    public static boolean nameValidation(String firstName_val) {
        boolean result = false;

        // Every name is checked, so a single "7" fails as "a7" does.
        if (firstName_val.length() >= 1) {
            // find matches anywhere in the name, so one digit or one listed symbol is enough. For
            // example, "Ann-Marie" fails on the hyphen, while "O'Neil" and names with spaces pass.
            // An empty string returns false, but validateUser rejects empty names before this is
            // reached.
            Pattern digit = Pattern.compile("[0-9]");
            Pattern special = Pattern.compile("[!@#$%&*()_+=|<>?{}\\[\\]~-]");
            Matcher hasNumber = digit.matcher(firstName_val);
            Matcher hasSpecial = special.matcher(firstName_val);
            if (hasNumber.find() || hasSpecial.find()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Either the GPS or the network provider counts. With both off, loadMap shows the settings
     * prompt instead of the map.
     */
    private boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, TimeLineActivity is started explicitly and this screen
        // ends, so back leads there whatever opened this screen.
        super.onBackPressed();
        Intent intent = new Intent(this,TimeLineActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Called from onCreate after the permission check passes, after a granted request, and on
     * return from the location settings. getMapAsync calls onMapReady on this activity once the
     * map is ready.
     */
    private void loadMap(){
        if (isLocationEnabled()) {// check if enabled and if not offer the user the location settings

            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map_local_guides);
            mapFragment.getMapAsync(this);
        }else{
            showAlert();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // to get current location on local guides page
        buildGoogleApiClient();
        // The location client is built before connecting. connect returns at once, and onConnected
        // or onConnectionFailed follows later.
        mMap.setMyLocationEnabled(true);
        mGoogleApiClient.connect();
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The last known location can be null. In that case no marker is placed until the first
        // update arrives.
        Location mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation != null) {
            // Clearing first removes any earlier marker, so only one position marker shows.
            mMap.clear();
            //Place current location marker
            mLatLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mLatLng);
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
            // The first fix also zooms the camera to level 14. Later updates in onLocationChanged
            // only pan and keep the current zoom.
            mCurrLocation = mMap.addMarker(markerOptions);
            //move map camera
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 14));
        }
        // Updates are asked for every 5 seconds but may arrive as often as every 3 seconds, at
        // balanced power accuracy. They keep coming to onLocationChanged until onDestroy removes
        // them.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(3000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update clears the map and draws a new marker titled with the LatLng's text, so one
        // marker stays on screen.
        mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        mMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(mLatLng);
        markerOptions.title("Position"+mLatLng);
        String fields = latEt.getText() + "," + lonEt.getText();
        if(location != null && (fields.equals(shownFix) || fields.equals(","))){
            // An update fills the coordinate fields only while they are empty or still show the
            // last fix, so coordinates the user typed stay for submitting.
            latEt.setText(""+ location.getLatitude());
            lonEt.setText(""+location.getLongitude());
            // Stores the text exactly as the fields now show it, so the next update finds them
            // unchanged. For example, after a fix of 51.5,-0.12 the fields read "51.5" and
            // "-0.12". If the user edits the latitude to 52, "52,-0.12" no longer matches, and
            // updates stop overwriting the fields.
            shownFix = latEt.getText() + "," + lonEt.getText();
        }
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
        mCurrLocation = mMap.addMarker(markerOptions);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(mLatLng);
        mMap.animateCamera(cameraUpdate);
    }

    private void showAlert() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to " +
                        "use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Started for a result, so returning from the settings screen triggers
                        // onActivityResult and a new loadMap attempt. If location is still off,
                        // the prompt appears again.
                        startActivityForResult(myIntent, REQUEST_CODE_LOCATION_SETTINGS);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog: the map is not loaded and the form stays
                    // usable.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; loadMap itself checks again whether a provider is now
        // on.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            loadMap();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the updates this screen asked for in onConnected and lets the client go.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull  int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_LOCAL_GUUDES:
                // Only the first result is read, which is coarse location, the first name in
                // requestPermission's array. An empty result array counts as denied.
                boolean accessLocation = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (accessLocation) {
                    loadMap();
                } else {
                    showDialog(LocalGuidesActivity.this, " Please allow in App Settings For Locations");
                }
                break;
        }

    }

    /**
     * OK dismisses the dialog and opens TimeLineActivity without finishing this screen, which
     * stays in the back stack beneath it.
     */
    public void showDialog(Context context, String message) {
        new android.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                             int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(LocalGuidesActivity.this,TimeLineActivity.class);
                                startActivity(intent);
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    /**
     * Unlike showDialog, OK only closes the dialog, and the user stays on this screen.
     */
    public void showDialogOne(Context context, String message) {
        new android.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    /**
     * Checks coarse location only; the fine location permission requested alongside it is not
     * checked here.
     */
    private boolean checkPermission(){
        final int locationPermission = ContextCompat.checkSelfPermission(LocalGuidesActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return locationPermission == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermission(){
        // When the system wants a rationale shown, no request is made; instead the dialog's OK
        // leads to TimeLineActivity.
        if (ActivityCompat.shouldShowRequestPermissionRationale(LocalGuidesActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showDialog(LocalGuidesActivity.this, " Please allow in App Settings For Locations");

        } else {
            // Coarse and fine location go in one request, and the answer arrives in
            // onRequestPermissionsResult under PERMISSION_REQUEST_CODE_LOCAL_GUUDES.
            ActivityCompat.requestPermissions(LocalGuidesActivity.this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_REQUEST_CODE_LOCAL_GUUDES);
        }

    }
}
