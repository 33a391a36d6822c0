/*
 * Robolectric tests of the nearby-airports screen. Before each test the GPS provider is enabled
 * and holds a last known fix at 41.0 N, 28.9 E. A test then grants or withholds fine-location
 * permission, opens LocationActivity with a radius extra, and polls the main looper until a list
 * or the no-airport text appears. Rows are read by binding each position through the list's own
 * adapter, so off-screen rows count too. Further tests cover a fix that arrives late, a
 * comma-decimal locale, the stop and start cycle, a refused permission, no network and GPS
 * switched off.
 */
package com.zalretec.metartafapp.Location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalretec.metartafapp.MainActivity;
import com.zalretec.metartafapp.MetarTafActivityTest;
import com.zalretec.metartafapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Nearby airports against the weather data server stand-in (stubs/weather), which `mvn test` starts. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

    private Application app;
    private LocationManager locationManager;
    /**
     * The fix every test starts from; the late-fix test clears the last known location and later
     * delivers this same object.
     */
    private Location here;

    @Before
    public void knowThePosition() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.0);
        here.setLongitude(28.9);
        here.setTime(System.currentTimeMillis());
        // The first test relies on this fix alone, since it never simulates an update.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private LocationActivity open(int radius) {
        Intent intent = new Intent(app, LocationActivity.class).putExtra("radius", radius);
        // setup() takes the activity through create, start and resume before returning it; the
        // radius goes in as an int extra, the type MainActivity sends.
        return Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
    }

    private static void waitForTheList(LocationActivity activity) throws InterruptedException {
        // Stops on either outcome, a list adapter or the visible no-airport text. waitFor returns
        // quietly after 15 s, so a timeout shows up later, for example as a null adapter in
        // rows().
        MetarTafActivityTest.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.location_recyclerview)).getAdapter() != null
                || activity.findViewById(R.id.location_noairportTextView).getVisibility() == View.VISIBLE);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each row as the list's own adapter binds it: code, site, distance, bearing, arrow, altimeter, elevation, rule. */
    private static List<String> rows(LocationActivity activity) {
        // One string per row with fields joined by '|'. The arrow's rotation is truncated to whole
        // degrees and the flight-rule background colour is written as ARGB hex, so ff00ff00 is
        // opaque green.
        RecyclerView list = activity.findViewById(R.id.location_recyclerview);
        List<String> rows = new ArrayList<>();
        // Binds every position through MetarTafActivityTest.row rather than the laid-out children,
        // so rows outside the visible area are read as well.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = MetarTafActivityTest.row(list, i);
            rows.add(text(row, R.id.location_recycler_icaoCode) + "|" + text(row, R.id.location_recycler_state)
                    + "|" + text(row, R.id.location_recycler_distance) + "|" + text(row, R.id.location_recycler_bearing)
                    + "|" + (int) row.findViewById(R.id.location_recycler_arrow).getRotation()
                    + "|" + text(row, R.id.location_recycler_altimeter) + "|" + text(row, R.id.location_recycler_elevation)
                    + "|" + text(row, R.id.location_recycler_flightrule) + "|" + Integer.toHexString(
                    ((ColorDrawable) row.findViewById(R.id.location_recycler_flightrule).getBackground()).getColor()));
        }
        return rows;
    }

    private static AlertDialog latestAlert() {
        // The cast assumes the last dialog shown is a support-library AlertDialog; any other kind
        // throws ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void listsTheAirportsWithinTheRadiusNearestFirst() throws Exception {
        // Granted before opening, so the activity finds the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationActivity activity = open(40);
        waitForTheList(activity);

        // 40 NM from 41.0 N 28.9 E: LTBU, 45 NM away, stays out.
        assertEquals(Arrays.asList("LTBA|ISTANBUL/ATATURK|4|250|250|1013.0|164 ft|VFR|ff00ff00",
                "LTFM|ISTANBUL AIRPORT|17|336|336|1011.0|324 ft|MVFR|ff0000ff",
                "LTFJ|ISTANBUL/SABIHA GOKCEN|19|107|107|1016.0|311 ft|IFR|ffff0000"), rows(activity));
        // The empty-result text is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.location_noairportTextView).getVisibility());
        // Every dialog shown so far, such as any progress dialog, must be closed once the list is
        // there.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // A 2 NM radius excludes LTBA, the nearest airport at 4 NM, so the empty-result text must
        // show.
        LocationActivity none = open(2);
        waitForTheList(none);
        assertEquals(View.VISIBLE, none.findViewById(R.id.location_noairportTextView).getVisibility());
    }

    @Test
    public void listsOnceTheFirstFixArrivesAfterTheScreenOpens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With no last known fix, the list can only come from the update sent below.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        LocationActivity activity = open(40);
        // Gives the activity a second to register for updates before the fix is sent, since
        // simulateLocation reaches only listeners already registered.
        Thread.sleep(1000);

        shadowOf(locationManager).simulateLocation(here);
        waitForTheList(activity);

        List<String> codes = new ArrayList<>();
        for (String row : rows(activity)) {
            // Each row string starts with its four-letter code.
            codes.add(row.substring(0, 4));
        }
        assertEquals(Arrays.asList("LTBA", "LTFM", "LTFJ"), codes);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aCommaDecimalLocaleStillSendsThePositionWithPoints() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Under de-DE, decimals formatted with the default locale read 41,0 rather than 41.0.
        // Getting the same three rows as the first test shows that the query still carried points.
        LocationActivity activity = open(40);
        waitForTheList(activity);

        assertEquals(3, rows(activity).size());
    }

    @Test
    public void gpsUpdatesStopWhileTheScreenIsStoppedAndStartAgainOnReturn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Built without an intent, so no radius extra is sent; the test only needs some list to
        // appear.
        ActivityController<LocationActivity> screen = Robolectric.buildActivity(LocationActivity.class).setup();
        waitForTheList(screen.get());
        RecyclerView list = screen.get().findViewById(R.id.location_recyclerview);
        // Kept so a fresh search after the restart can be told apart from the first one.
        RecyclerView.Adapter<?> first = list.getAdapter();

        // Stopping must remove every location listener, and starting again must register exactly
        // one.
        screen.stop();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        screen.start();
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        // A different adapter object means the list was rebuilt after the restart.
        MetarTafActivityTest.waitFor(() -> list.getAdapter() != first);
        assertNotSame(first, list.getAdapter());
    }

    @Test
    public void refusedPermissionAsksAgainOrGoesBack() {
        // Permission is not granted in this test, so opening the screen requests it.
        LocationActivity activity = open(40);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drops any activity started so far, so the check at the end sees only the one the
        // negative button starts.
        shadowOf(activity).getNextStartedActivity();

        // The denial goes straight to the callback with request code 1 rather than through a
        // permission prompt.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = latestAlert();
        assertTrue(message(dialog).startsWith("We need you grant location permission"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the button click posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noConnectionIsTold() {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Permission is not granted here, yet the no-connection alert is still expected as the
        // latest dialog.
        open(40);

        assertEquals("There is no Connection", message(latestAlert()));
    }

    @Test
    public void gpsOffAsksForTheLocationServiceAndSearchesOnceItIsOn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LocationActivity activity = open(40);
        // googleApiClient is read directly and must exist while GPS is off.
        assertTrue(activity.googleApiClient != null);

        // Request code 2 answered with RESULT_CANCELED must bring up the alert that explains why
        // location is needed.
        activity.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertTrue(message(latestAlert()).startsWith("To provide METARs for nearest airports"));

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Once GPS is on, RESULT_OK on the same code must start the search and give the three
        // rows.
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        waitForTheList(activity);
        assertEquals(3, rows(activity).size());
    }
}
