/*
 * This is the main screen after sign-in. It shows the signed-in user in a navigation drawer
 * header, asks for location permission, then loads a map that puts a violet marker on the device
 * and follows fused location updates. When the stored background flag is "on", it starts the
 * background tracker service. Drawer items open other screens, or pages in the browser. The paid
 * "lost mobile" flow works like this: the pay form's values go into fields, the billing processor
 * buys the product, and onProductPurchased posts those fields to the server. The preference keys
 * "pay_submitted" and "is_sync" persist the result, so the pay button stays hidden and a sync menu
 * item allows a resend.
 */
package com.solmetia.fusion.tracker.screen;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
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
import com.google.firebase.auth.FirebaseAuth;
import com.solmetia.fusion.tracker.CustomDialog.MyProgressDialog;
import com.solmetia.fusion.tracker.CustomDialog.PayFormDialog;
import com.solmetia.fusion.tracker.R;
import com.solmetia.fusion.tracker.database.LocationDb;
import com.solmetia.fusion.tracker.models.Locations;
import com.solmetia.fusion.tracker.models.OnClickInterface;
import com.solmetia.fusion.tracker.models.OnClickView;
import com.solmetia.fusion.tracker.prefences.GoogleSignInPrefManager;
import com.solmetia.fusion.tracker.prefences.SharedPref;
import com.solmetia.fusion.tracker.service.LocationTrackerService;
import com.solmetia.fusion.tracker.utils.CommonUtilites;
import com.solmetia.fusion.tracker.utils.Constants;
import com.solmetia.fusion.tracker.utils.ServiceTools;
import com.solmetia.fusion.tracker.utils.WebServices;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener for drawer selection, fused location updates, map readiness,
 * both Google API clients, billing events and the pay form interface. Each of these callbacks
 * therefore lands in a method below.
 */
public class TimeLineActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        LocationListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, BillingProcessor.IBillingHandler, OnClickInterface {
    public Context mContext;
    //Google ApiClient
    private GoogleApiClient mGoogleApiClient;
    /**
     * This is the Google sign-in client built in configureSignIn. Only signOut uses it, to revoke
     * access. Location work uses the separate mGoogleApiClient, which exists only after the map is
     * ready.
     */
    private GoogleApiClient mGoogleSignInApiClient;
    private Marker mCurrLocation;
    private LocationRequest mLocationRequest;
    private FirebaseAuth mAuth;
    private GoogleSignInPrefManager googleSignInPrefManager;
    private CircleImageView profileIV;
    /**
     * This stays null until onMapReady. onConnected and onLocationChanged dereference it, which
     * holds because the location client is only built and connected inside onMapReady.
     */
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private LatLng mLatLng;
    private LocationDb dbLocation;
    private Locations locations;
    private TextView userTv, emailuserTv;
    /**
     * This request code pairs requestPermission with onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 200;
    /**
     * This request code pairs the Enable Location alert with onActivityResult, which retries
     * loadMap on return.
     */
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 201;
    private boolean isServiceRunning;
    /**
     * This is the service intent built once in initObjs. loadService and stopService both reuse
     * it, so both target LocationTrackerService.
     */
    private Intent intent;
    private NavigationView navigationView;
    private CoordinatorLayout mainView;
    private Button lost_mobile_btn, add_member_btn;
    private LocationManager locationManager;
    private Button track_online_btn;

    //In-App-billing
    private BillingProcessor bp;
    /**
     * The fields from here through cancelButton carry lost-mobile purchase state. The pay form
     * callback writes them just before bp.purchase, and onProductPurchased reads them later. imei,
     * city and country stay empty strings until a form is submitted.
     */
    public boolean readyToPurchase = false;
    private String imei = "";
    private String city = "";
    private String country = "";
    private Button payButton;
    private Button cancelButton;
    /**
     * This is a PayFormDialog whose listener is this activity. onProductPurchased calls it with
     * "1" when the server confirms the payment.
     */
    private OnClickView onClickView;
    private String isContactSendOnServer;
    private String contactsPermissionApproved;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line);
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Building this dialog does not show it. Only the lost-mobile button shows a pay dialog,
        // and that one is a separate instance.
        onClickView = new PayFormDialog(TimeLineActivity.this,TimeLineActivity.this);
        findViews();
        // This must run before any SharedPref read or write below: the pay_submitted check,
        // setIsSynPrefrence and loadService all depend on it.
        SharedPref.init(TimeLineActivity.this);
        // Billing results and errors come back to onProductPurchased and onBillingError because
        // this activity is the handler. The processor is released in onDestroy.
        bp = new BillingProcessor(this,getResources().getString(R.string.app_billing_license),TimeLineActivity.this);
        // initObjs creates the service intent that loadService starts, so it has to run before the
        // permission check further down.
        initObjs();
        configureSignIn();
        // loadNavigationDrawer assigns navigationView, and navFindViews reads header views from
        // it. Swapping these two calls would dereference null.
        loadNavigationDrawer(toolbar);
        navFindViews();
        googleSignInPrefManager = new GoogleSignInPrefManager(mContext);
        // The header is filled only when a login is recorded. The profile photo is shown only for
        // Google or Facebook login sources and is hidden for any other source.
        if (googleSignInPrefManager.getISLogged_IN())
        {
            userTv.setText(googleSignInPrefManager.getName());
            emailuserTv.setText(googleSignInPrefManager.getUserEmail());
            if (googleSignInPrefManager.getLoginSource().equalsIgnoreCase(Constants.GOOGLE) ||
                    googleSignInPrefManager.getLoginSource().equalsIgnoreCase(Constants.FACEBOOK)) {

                profileIV.setVisibility(View.VISIBLE);
                String uri = googleSignInPrefManager.getPhoto();
                Uri mPhotoUri = Uri.parse(uri);
                // Picasso shows the default app icon both while the photo loads and when loading
                // fails.
                Picasso.with(mContext).load(mPhotoUri).placeholder(android.R.drawable.sym_def_app_icon).error(android.R.drawable.sym_def_app_icon).into(profileIV);
            } else {
                profileIV.setVisibility(View.GONE);
            }
        }
        // location manager used to check whether location providers are enabled
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mainView = findViewById(R.id.mainVire);
        // If coarse location is already granted, the map and service load now. Otherwise they load
        // from onRequestPermissionsResult once the user grants it.
        if (checkPermission()) {
            loadMap();
            loadService();
        } else {
            requestPermission();
        }

        track_online_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the network is unavailable the click does nothing and shows no message.
                if (CommonUtilites.isNetworkAvailable(mContext)) {
                    login();
                }
            }
        });

        lost_mobile_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a new pay dialog. Its callback copies the form values into
                // the fields and starts the purchase. The outcome arrives asynchronously in
                // onProductPurchased or onBillingError.
                PayFormDialog payFormDialog = new PayFormDialog(TimeLineActivity.this, new OnClickInterface() {
                    @Override
                    public void onClickInterface(String city, String country, String imei, Button payButton, Button cancelButton) {
                        TimeLineActivity.this.imei = imei;
                        TimeLineActivity.this.city = city;
                        TimeLineActivity.this.country = country;
                        TimeLineActivity.this.payButton = payButton;
                        TimeLineActivity.this.cancelButton = cancelButton;
                        bp.purchase(TimeLineActivity.this, getResources().getString(R.string.in_app_billing_product_id));
                    }
                });
                payFormDialog.showPayDialog();
            }
        });




        // If pay_submitted is absent, the button is shown. If it is "true", the button is hidden.
        // Any other value leaves the layout's default visibility.
        String s = SharedPref.read("pay_submitted",null);
        if(s == null) lost_mobile_btn.setVisibility(View.VISIBLE);
        else
        if(s.equals("true")) lost_mobile_btn.setVisibility(View.GONE);
        // This passes the pay_submitted value, which can be null.
        setIsSynPrefrence(s);
        setOnAddMemberClickListner();

    }

    private void navFindViews() {
        track_online_btn = findViewById(R.id.track_online_btn);

        // The header is a separate view inside the NavigationView, so its name, email and photo
        // views are found through getHeaderView(0), not through the activity.
        View header = navigationView.getHeaderView(0);
        userTv = header.findViewById(R.id.usernameTv);
        emailuserTv = header.findViewById(R.id.emailTv);
        profileIV = header.findViewById(R.id.profileImage);
    }

    private void setIsSynPrefrence(String s) {
        // If no is_sync key is stored, the sync item is hidden. If the key exists, the item is
        // shown when the pay_submitted value passed in equals "true"; otherwise the menu's default
        // visibility stays.
        String sync = SharedPref.read("is_sync",null);
        if(sync == null) {
            navigationView.getMenu().findItem(R.id.nav_sync).setVisible(false);
        }
        else
        if(s.equals("true"))  navigationView.getMenu().findItem(R.id.nav_sync).setVisible(true);
    }

    private void setOnAddMemberClickListner() {
        // Adding a member opens the same browser page as the drawer's add-track-device item.
        add_member_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginTrack();
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    private void findViews() {
        lost_mobile_btn = findViewById(R.id.lost_mobile_btn);
        add_member_btn = findViewById(R.id.add_member_btn);
    }

    private void loadNavigationDrawer(Toolbar toolbar) {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            // The main content slides along with the drawer. For example, a 300 px drawer at
            // slideOffset 0.5 moves the content 150 px to the right.
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                float moveFactor = (drawerView.getWidth() * slideOffset);
                mainView.setTranslationX(moveFactor);
                // Bringing the drawer to the front and requesting layout keeps the drawer drawn
                // above the translated content.
                drawer.bringChildToFront(drawerView);
                drawer.requestLayout();
            }
        };

        drawer.addDrawerListener(toggle);
        // This aligns the toolbar toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }

    /**
     * The service starts only when the background flag is exactly "on", ignoring case. An absent
     * flag or any other value never starts it. The running check prevents starting it twice. It
     * relies on intent, which initObjs created.
     */
    public void loadService() {
        String s = SharedPref.read(SharedPref.APP_IN_BACKGROUND_FLAG, null);
        if (s != null) {
            if (s.equalsIgnoreCase("on")) {
                isServiceRunning = ServiceTools.isServiceRunning(TimeLineActivity.this, LocationTrackerService.class);
                if (!isServiceRunning) {
                    startService(intent);
                    SharedPref.write(SharedPref.APP_IN_BACKGROUND_FLAG, "on");
                }
            }
        }

    }

    public void stopService() {
        // The service is stopped only if ServiceTools reports it running. Otherwise the call does
        // nothing.
        isServiceRunning = ServiceTools.isServiceRunning(TimeLineActivity.this, LocationTrackerService.class);
        if (isServiceRunning) {
            stopService(intent);
        }

    }

    private void initObjs() {
        dbLocation = new LocationDb(TimeLineActivity.this);
        locations = new Locations();
        mAuth = FirebaseAuth.getInstance();
        intent = new Intent(TimeLineActivity.this, LocationTrackerService.class);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first, and leaves the activity only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_register) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(TimeLineActivity.this, SignUpActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else if (id == R.id.nav_settings) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(TimeLineActivity.this, SettingsActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else if (id == R.id.nav_sos) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(TimeLineActivity.this, SoSActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else if (id == R.id.nav_logout) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logout();
                }
            });

        }else if(id==R.id.nav_add_track_device){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    loginTrack();
                }
            });
        }else if(id==R.id.nav_Login){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            });
        }else if(id==R.id.nav_About){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "http://emart.tracker-vendor.example/mobile-tracking-gps-tracking/";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });

        }else if (id == R.id.nav_works) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(TimeLineActivity.this, WorkInfoActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

        }
        else if (id == R.id.nav_loacl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(TimeLineActivity.this, LocalGuidesActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

        }
        else if (id == R.id.nav_list) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(TimeLineActivity.this, LocalGuidesListActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

        }
        else if (id == R.id.nav_sync){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This resends the IMEI, city and country that onProductPurchased saved. Each
                    // value is null if no purchase ever reached that step.
                    WebServices.sendAppBillingInfoSyncDetials(TimeLineActivity.this, SharedPref.read("pay_imei",null),
                            SharedPref.read("pay_city",null), SharedPref.read("pay_country",null), new OnClickView() {
                                @Override
                                public void onClickView(String response, Button payButton, Button cancelButton) {

                                }

                                @Override
                                public void onClickSync(String response) {
                                    // A "1" response is confirmation: is_sync is cleared so the
                                    // next onCreate hides the sync item. A "3" or any other
                                    // response keeps the item visible and is_sync "true", so the
                                    // user can retry from the drawer.
                                    if (response.equals("1")) {
                                        CommonUtilites.showDialog(TimeLineActivity.this, getResources().getString(R.string.pay_response_dialog));
                                        lost_mobile_btn.setVisibility(View.GONE);
                                        SharedPref.write("pay_submitted", "true");
                                        SharedPref.write("is_sync", null);
                                        navigationView.getMenu().findItem(R.id.nav_sync).setVisible(false);


                                    } else if(response.equals("3")) {
                                        CommonUtilites.showDialog(TimeLineActivity.this, getResources().getString(R.string.pay_response_dialog_not_synced));
                                        lost_mobile_btn.setVisibility(View.GONE);
                                        navigationView.getMenu().findItem(R.id.nav_sync).setVisible(true);
                                        SharedPref.write("pay_submitted", "true");
                                        SharedPref.write("is_sync", "true");
                                    }
                                    else
                                    {
                                        CommonUtilites.showDialog(TimeLineActivity.this, getResources().getString(R.string.pay_response_dialog_not_synced));
                                        lost_mobile_btn.setVisibility(View.GONE);
                                        navigationView.getMenu().findItem(R.id.nav_sync).setVisible(true);
                                        SharedPref.write("pay_submitted", "true");
                                        SharedPref.write("is_sync", "true");
                                    }
                                }
                            });
                }
            });

        }
        else if (id == R.id.nav_help) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(TimeLineActivity.this, HelpActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

        }

        // The drawer closes for every item, including unhandled ids. Returning true marks the item
        // as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }



    /**
     * This opens the web login page in the browser. The stored email goes as username, and the
     * first whitespace-separated token of the stored name goes as the password parameter; for
     * example, the name "A B" gives "A". Nothing happens when either value is null. Uri.encode
     * escapes characters such as "@" so the query string stays valid.
     */
    private void login() {
        String username = googleSignInPrefManager.getUserEmail();
        String usern = googleSignInPrefManager.getName();
        if (username != null
                && usern != null) {
            String fname = usern.split("\\s")[0];
            String urls = "http://app.tracker-vendor.example/gps_tracker/"
                    + "login_check_direct_login.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(fname);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urls));
            startActivity(i);
        }
    }
    /**
     * This builds the same query as login, but targets the add-device page.
     */
    private void loginTrack() {
        String username = googleSignInPrefManager.getUserEmail();
        String usern = googleSignInPrefManager.getName();
        if (username != null
                && usern != null) {
            String fname = usern.split("\\s")[0];
            String urls = "http://app.tracker-vendor.example/gps_tracker/"
                    + "login_check_direct_add.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(fname);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urls));
            startActivity(i);
        }
    }

    /**
     * This uses the stored first name as the password parameter. The fallback runs only when both
     * email and first name are null and the full name splits into exactly two tokens. For example,
     * "A B C" gives three tokens and opens nothing.
     */
    private void loginOnlineUrl() {
        String username = googleSignInPrefManager.getUserEmail();
        String password = googleSignInPrefManager.getFirstName();
        if (username == null && password == null) {
            String usern = googleSignInPrefManager.getName();
            if (usern != null) {
                String[] s = usern.split("\\s");
                if (s.length ==2) {
                    String fname = s[0];
                    String email = googleSignInPrefManager.getUserEmail();
                    String urls = "http://app.tracker-vendor.example/gps_tracker/"
                            + "login_check_direct_login.php?username=" + Uri.encode(email) + "&password=" + Uri.encode(fname);

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(urls));
                    startActivity(i);
                }
            }

        } else {
            String urls = "http://app.tracker-vendor.example/gps_tracker/"
                    + "login_check_direct_login.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urls));
            startActivity(i);
        }

    }

    /**
     * This mirrors loginOnlineUrl, but targets the add-device page with the same credential
     * choice.
     */
    private void loginAddTrackDeviceUrl() {
        String username = googleSignInPrefManager.getUserEmail();
        String password = googleSignInPrefManager.getFirstName();
        if (username == null && password == null) {
            String usern = googleSignInPrefManager.getName();
            if (usern != null) {
                String[] s = usern.split("\\s");
                if (s.length ==2) {
                    String fname = s[0];
                    String email = googleSignInPrefManager.getUserEmail();
                    String urls = "http://app.tracker-vendor.example/gps_tracker/"
                            + "login_check_direct_add.php?username=" + Uri.encode(email) + "&password=" + Uri.encode(fname);

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(urls));
                    startActivity(i);
                }
            }

        } else {
            String urls = "http://app.tracker-vendor.example/gps_tracker/"
                    + "login_check_direct_add.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urls));
            startActivity(i);
        }
    }


    /**
     * The interstitial is shown as soon as it finishes loading. Load failures and closing the ad
     * are ignored.
     */
    private void showAds() {
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_gps_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Confirming the switch opens the login screen with NEW_TASK plus CLEAR_TASK, which empties
     * the back stack. Stored sign-in data is not cleared here.
     */
    private void logout() {

        new AlertDialog.Builder(this).setMessage("Are you Sure You Want to Switch Account").setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(TimeLineActivity.this, LogInActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * After a 2000 ms delay on the Timer's background thread, this clears the stored login, opens
     * the login screen, stops the tracker, and resets the flags. IMEI_ONLINE_ACCESS_FLAG becomes
     * "0" and the background flag becomes "on", so the next session starts the service again.
     */
    private void registerSignOut() {
        final MyProgressDialog myProgressDialog = new MyProgressDialog();
        myProgressDialog.showProgressDialog(mContext, "Signing Out...");
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                myProgressDialog.removeDialog();
                GoogleSignInPrefManager googleSignInPrefManager = new GoogleSignInPrefManager(mContext);
                googleSignInPrefManager.clear();
                Intent intent = new Intent(TimeLineActivity.this, LogInActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                stopService();
                SharedPref.write(SharedPref.IMEI_ONLINE_ACCESS_FLAG, "0");
                SharedPref.write(SharedPref.APP_IN_BACKGROUND_FLAG, "on");
            }
        }, 2000);

    }


    /**
     * Local preferences and the Firebase session are cleared first. Navigation to the login screen
     * waits until the Google revoke result arrives, with the progress dialog shown until then.
     */
    private void signOut() {
        GoogleSignInPrefManager googleSignInPrefManager = new GoogleSignInPrefManager(mContext);
        googleSignInPrefManager.clear();
        mAuth.signOut();
        final MyProgressDialog myProgressDialog = new MyProgressDialog();
        myProgressDialog.showProgressDialog(mContext, "Signing Out...");
        Auth.GoogleSignInApi.revokeAccess(mGoogleSignInApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                myProgressDialog.removeDialog();
                Intent intent = new Intent(TimeLineActivity.this, LogInActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                stopService();
                SharedPref.write(SharedPref.IMEI_ONLINE_ACCESS_FLAG, "0");
                SharedPref.write(SharedPref.APP_IN_BACKGROUND_FLAG, "on");
            }
        });
    }

    /**
     * Without a current access token, this only removes the dialog and shows a toast.
     */
    private void FacebookSignOut() {
        final MyProgressDialog myProgressDialog = new MyProgressDialog();
        myProgressDialog.showProgressDialog(mContext, "Signing Out...");

        if (AccessToken.getCurrentAccessToken() == null) {
            myProgressDialog.removeDialog();
            Toast.makeText(mContext, "Alreday Logout", Toast.LENGTH_SHORT).show();

        } else {
            // revoke the app's permissions before logging out
            new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                // GraphRequest calls onCompleted for both success and error responses, so logout
                // and navigation proceed even if removing the permissions failed.
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    GoogleSignInPrefManager googleSignInPrefManager = new GoogleSignInPrefManager(mContext);
                    googleSignInPrefManager.clear();
                    myProgressDialog.removeDialog();
                    LoginManager.getInstance().logOut();
                    Intent intent = new Intent(TimeLineActivity.this, LogInActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    stopService();
                    SharedPref.write(SharedPref.IMEI_ONLINE_ACCESS_FLAG, "0");
                    SharedPref.write(SharedPref.APP_IN_BACKGROUND_FLAG, "on");
                }
            }).executeAsync();
        }
    }


    private void loadMap() {
        // The map loads only when the GPS or network provider is on. getMapAsync then calls
        // onMapReady on this activity. If neither provider is on, the alert offers the settings
        // screen instead.
        if (isLocationEnabled()) {
            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } else {
            showAlert();
        }
    }

    /**
     * enableAutoManage ties the sign-in client to this activity's lifecycle and sends its
     * connection failures to onConnectionFailed, which does nothing.
     */
    public void configureSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // initialize the Google Api Client for Google sign-in
        mGoogleSignInApiClient = new GoogleApiClient.Builder(mContext)
                .enableAutoManage(this, TimeLineActivity.this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleSignInApiClient.connect();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // setMyLocationEnabled needs location permission. This method is reached only through
        // loadMap, after the permission check or a grant. Connecting the new client leads to
        // onConnected.
        mMap = googleMap;
        buildGoogleApiClient();
        mMap.setMyLocationEnabled(true);
        mGoogleApiClient.connect();
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(TimeLineActivity.this)
                .addOnConnectionFailedListener(TimeLineActivity.this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Location mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation != null) {
            mMap.clear();
            mLatLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mLatLng);
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));
            mCurrLocation = mMap.addMarker(markerOptions);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 14));
        }
        // Location Update Request
        mLocationRequest = new LocationRequest();
        // Updates arrive about every 5000 ms, and never faster than 3000 ms even when other apps
        // request more often. Updates go to onLocationChanged.
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(3000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // requesting location updates
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * This reuses the single Locations object from initObjs, overwriting its fields before each
     * insert, with the current time as the timestamp.
     */
    private void addLocationsData(Location mLocation) {
        locations.setLatitude(mLocation.getLatitude());
        locations.setLongitude(mLocation.getLongitude());
        locations.setDateTime(CommonUtilites.convertDateTime(System.currentTimeMillis()));
        dbLocation.addLocations(locations);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Clearing the map first keeps exactly one marker. animateCamera with newLatLng pans the
        // camera but keeps the user's current zoom.
        mMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(mLatLng);
        markerOptions.title("Position" + mLatLng);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));
        mCurrLocation = mMap.addMarker(markerOptions);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(mLatLng);
        mMap.animateCamera(cameraUpdate);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_LOCATION:
                // Only the first result is checked. It belongs to coarse location, the first
                // permission in requestPermission's array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadMap();
                    loadService();
                } else {
                    stopService();
                    // The user refused, so the tracker is stopped and the dialog closes this
                    // screen when dismissed.
                    showDialog(TimeLineActivity.this, " Please allow in App Settings For Locations");
                }
                break;
            default:
                break;
        }
    }

    public void showDialog(Context context, String error) {
        // Dismissing with OK also finishes the activity, so every caller of this dialog ends the
        // screen.
        new AlertDialog.Builder(context).setMessage(error).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    private boolean checkPermission() {
        // Only coarse location is tested, even though fine location is also requested.
        int result = ContextCompat.checkSelfPermission(TimeLineActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission() {
        // When a rationale is due because the user denied before, no request is made. The
        // explaining dialog closes the screen, and the service is stopped.
        if (ActivityCompat.shouldShowRequestPermissionRationale(TimeLineActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showDialog(TimeLineActivity.this, " Please allow in App Settings For Locations");
            stopService();
        } else {
            ActivityCompat.requestPermissions(TimeLineActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE_LOCATION);
        }
    }

    private void showAlert() {
        // The positive button opens system location settings for a result. Cancel leaves the map
        // unloaded until the activity is recreated.
        final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to " +
                        "use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(myIntent, REQUEST_CODE_LOCATION_SETTINGS);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                });
        dialog.show();
    }

    private boolean isLocationEnabled() {

        // Either provider is enough, so a network-only setup still loads the map.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        WebServices.sendAppBillingInfo(this,imei,city,country,payButton,cancelButton,new OnClickView(){

            @Override
            public void onClickView(String response, Button payButton, Button cancelButton) {
                SharedPref.write("pay_city",TimeLineActivity.this.city);
                SharedPref.write("pay_imei",TimeLineActivity.this.imei);
                SharedPref.write("pay_country",TimeLineActivity.this.country);

                if (response.equals("1")) {
                    CommonUtilites.showDialog(TimeLineActivity.this, getResources().getString(R.string.pay_response_dialog));
                    lost_mobile_btn.setVisibility(View.GONE);
                    // This tells the field's PayFormDialog about the confirmed payment, passing
                    // along the pay form's buttons.
                    onClickView.onClickView("1",payButton,cancelButton);
                    SharedPref.write("pay_submitted", "true");

                } else if(response.equals("3")){
                    CommonUtilites.showDialog(TimeLineActivity.this, getResources().getString(R.string.pay_response_dialog_not_synced));
                    lost_mobile_btn.setVisibility(View.GONE);
                    navigationView.getMenu().findItem(R.id.nav_sync).setVisible(true);
                    SharedPref.write("pay_submitted", "true");
                    SharedPref.write("is_sync", "true");
                }
                else {
                    CommonUtilites.showDialog(TimeLineActivity.this, getResources().getString(R.string.pay_response_dialog_not_synced));
                    lost_mobile_btn.setVisibility(View.GONE);
                    navigationView.getMenu().findItem(R.id.nav_sync).setVisible(true);
                    SharedPref.write("pay_submitted", "true");
                    SharedPref.write("is_sync", "true");
                }
            }

            @Override
            public void onClickSync(String response) {
            }
        });
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }
    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // Every billing error code shows the same generic dialog, and the stored fields are left
        // unchanged.
        CommonUtilites.showDialog(TimeLineActivity.this,getResources().getString(R.string.pay_error_dialog));
    }
    @Override
    public void onBillingInitialized() {
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first. The super call runs only for results it
        // does not consume. The location-settings check is separate, so the map retries whenever
        // that request code returns.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings the Enable Location alert opened.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS)
            loadMap();
    }

    @Override
    public void onDestroy() {
        // This releases the billing service binding.
        if (bp != null)
            bp.release();
        if (mGoogleApiClient != null) {
            // Removing location updates needs a connected client, so it is skipped when the client
            // never connected. Disconnect still runs.
            if (mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onClickInterface(String city, String country, String imei, Button payButton, Button cancelButton) {
    }
}
