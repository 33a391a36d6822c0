/*
 * Robolectric tests of the launcher screen. Each test first writes the given codes into the
 * airports table of the Favorites database. It then starts whatever activity the manifest names as
 * launcher, which must be MainActivity or a subclass. Tests drive the time-window spinner, the
 * code field and search button, the favourites list with its multi-select switch and context menu,
 * and the options menu. They then check the list as shown (newest first), the table's rows, and
 * each started intent, taken one at a time from Robolectric's queue.
 */
package com.zalretec.metartafapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.elmelin.smartmaterialspinner.SmartMaterialSpinner;
import com.zalretec.metartafapp.Location.LocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the launcher activity that the manifest names, over a database that holds the given codes, oldest first. */
    private MainActivity launch(String... saved) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Same database name the activity uses, written before launch so the screen finds these
        // rows when it starts.
        SQLiteDatabase db = context.openOrCreateDatabase("Favorites", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS airports (icaocode VARCHAR)");
        for (String code : saved) {
            // Codes are bound as arguments rather than spliced into the SQL text; rows go in
            // oldest first.
            db.execSQL("INSERT INTO airports (icaocode) VALUES (?)", new Object[] {code});
        }
        db.close();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher is not a MainActivity, which stops
        // every test at launch.
        Class<? extends MainActivity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(MainActivity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /**
     * Reads the adapter's items rather than the laid-out rows, so entries below the visible area
     * count.
     */
    private static List<String> shown(MainActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * There is no ORDER BY, so the expected lists assume the table scan returns rows in insertion
     * order, oldest first.
     */
    private static List<String> stored(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        // Only the cursor is closed by try-with-resources; the database handle from
        // openOrCreateDatabase stays open.
        try (Cursor cursor = activity.openOrCreateDatabase("Favorites", Context.MODE_PRIVATE, null)
                .rawQuery("SELECT icaocode FROM airports", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        return rows;
    }

    private static void search(MainActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.getIcaoCode)).setText(code);
        ((Button) activity.findViewById(R.id.search)).performClick();
    }

    private static Intent started(MainActivity activity, Class<?> type) {
        // Takes the next started intent off Robolectric's queue. If none was started it is null
        // and getComponent throws, so a missing start fails here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tap(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        // Builds the row view through the adapter and clicks it, passing the position as the row
        // id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void launcherShowsTimeWindowsAndFavouritesNewestFirst() throws Exception {
        MainActivity activity = launch("LTBA", "EGLL");

        SmartMaterialSpinner spinner = activity.findViewById(R.id.spinner);
        // Ten time windows, from the latest report only to the last 24 hours.
        assertEquals(10, spinner.getAdapter().getCount());
        assertEquals("Most recent only", spinner.getAdapter().getItem(0));
        assertEquals("24 hours before now", spinner.getAdapter().getItem(9));
        // Seeded LTBA then EGLL, so EGLL, the newer, is shown first.
        assertEquals(Arrays.asList("EGLL", "LTBA"), shown(activity));
    }

    @Test
    public void searchSavesTheCodeAndOpensItsReports() throws Exception {
        MainActivity activity = launch();

        // Typed in lower case, the code reaches the extra and the list in upper case. With the
        // spinner untouched, the window is 12 hours with mostRecent true.
        search(activity, "ltba");
        Intent intent = started(activity, MetarTafActivity.class);
        assertEquals("LTBA", intent.getStringExtra("position"));
        assertEquals("12", intent.getStringExtra("hours"));
        assertTrue(intent.getBooleanExtra("mostRecent", false));

        search(activity, "EGLL");
        assertEquals("EGLL", started(activity, MetarTafActivity.class).getStringExtra("position"));
        assertEquals(Arrays.asList("EGLL", "LTBA"), shown(activity));

        // A saved code moves to the top and is stored once.
        search(activity, "LTBA");
        started(activity, MetarTafActivity.class);
        // The stored order becomes EGLL, LTBA: LTBA now follows EGLL, as if its old row were
        // removed and the code appended again, and the shown order reverses that.
        assertEquals(Arrays.asList("LTBA", "EGLL"), shown(activity));
        assertEquals(Arrays.asList("EGLL", "LTBA"), stored(activity));
    }

    @Test
    public void shortCodeIsRefused() throws Exception {
        MainActivity activity = launch();

        // Three letters are refused, with a toast, no started activity and nothing stored.
        search(activity, "LTB");

        assertEquals("Invalid Input Type", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(stored(activity).isEmpty());
    }

    @Test
    public void timeWindowChoiceSetsHoursAndMostRecent() throws Exception {
        MainActivity activity = launch();
        SmartMaterialSpinner spinner = activity.findViewById(R.id.spinner);

        // Index 3 must give hours "3" and mostRecent false; idling lets the selection reach the
        // activity's listener before the search.
        spinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        search(activity, "LTBA");

        Intent intent = started(activity, MetarTafActivity.class);
        assertEquals("3", intent.getStringExtra("hours"));
        assertFalse(intent.getBooleanExtra("mostRecent", true));
    }

    @Test
    public void tapOnFavouriteOpensItAndMovesItToTheTop() throws Exception {
        MainActivity activity = launch("LTBA", "EGLL", "KJFK");

        // The shown order is KJFK, EGLL, LTBA, so position 2 is LTBA, the oldest. Afterwards it is
        // newest in both views: shown LTBA, KJFK, EGLL and stored EGLL, KJFK, LTBA.
        tap(activity, 2);

        assertEquals("LTBA", started(activity, MetarTafActivity.class).getStringExtra("position"));
        assertEquals(Arrays.asList("LTBA", "KJFK", "EGLL"), shown(activity));
        assertEquals(Arrays.asList("EGLL", "KJFK", "LTBA"), stored(activity));
    }

    @Test
    public void switchOnSendsTheCheckedFavouritesJoined() throws Exception {
        MainActivity activity = launch("LTBA", "EGLL", "KJFK");
        Switch multiple = activity.findViewById(R.id.switcher);

        // With the switch on and nothing checked, search only shows a toast.
        multiple.performClick();
        ((Button) activity.findViewById(R.id.search)).performClick();
        assertEquals("No Airport is selected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Checks LTBA, then KJFK. The extra lists them in that order, each followed by %20, and
        // the switch is off afterwards.
        tap(activity, 2);
        tap(activity, 0);
        ((Button) activity.findViewById(R.id.search)).performClick();

        assertEquals("LTBA%20KJFK%20", started(activity, MetarTafActivity.class).getStringExtra("position"));
        assertFalse(multiple.isChecked());
    }

    @Test
    public void contextMenuDeleteRemovesTheFavourite() throws Exception {
        MainActivity activity = launch("LTBA", "EGLL");
        ListView list = activity.findViewById(R.id.listView);
        // Measured and laid out at 480 by 400 px so the list has child views to open a menu on.
        list.measure(0, 0);
        list.layout(0, 0, 480, 400);

        // Child 0 is EGLL, the newest; menu item 0 deletes it from both the list and the table.
        list.showContextMenuForChild(list.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        shadowOf((android.app.AlertDialog) menu).clickOnItem(0);

        assertEquals(Arrays.asList("LTBA"), shown(activity));
        assertEquals(Arrays.asList("LTBA"), stored(activity));
    }

    @Test
    public void switchOnCheckMarksStayWithTheirCodesThroughScrollAndDelete() throws Exception {
        String[] codes = new String[20];
        for (int i = 0; i < codes.length; i++) {
            // Twenty codes, K100 to K119; shown newest first, so K119 is at the top.
            codes[i] = "K" + (100 + i);
        }
        MainActivity activity = launch(codes);
        ListView list = activity.findViewById(R.id.listView);
        ((Switch) activity.findViewById(R.id.switcher)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the top row, K119.
        list.performItemClick(list.getChildAt(0), 0, 0);

        // Rows scrolled into view reuse the checked row's view.
        int rowsDown = 3 * list.getChildAt(0).getHeight();
        // Scrolls down three row heights; none of the rows now in view may show a check.
        list.scrollListBy(rowsDown);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(((CheckedTextView) list.getChildAt(i)).isChecked());
        }

        list.scrollListBy(-rowsDown);
        // Back at the top, K119 shows its check again.
        assertTrue(((CheckedTextView) list.getChildAt(0)).isChecked());
        // Deletes the checked row through context-menu item 0.
        list.showContextMenuForChild(list.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        // Nineteen rows are left, and search still finds nothing checked, so the check did not
        // pass to another row when K119 went.
        assertEquals(19, list.getCount());
        ((Button) activity.findViewById(R.id.search)).performClick();
        assertEquals("No Airport is selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutMenuOpensTheAboutScreen() throws Exception {
        MainActivity activity = launch();

        // The About item must start Main2Activity, which is then built from that intent so its
        // fixed texts can be read.
        shadowOf(activity).clickMenuItem(R.id.about);

        Intent intent = started(activity, Main2Activity.class);
        Main2Activity about = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        assertEquals("This application is designed by a pilot.", ((TextView) about.findViewById(R.id.textView2)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.textView7)).getText().toString().startsWith("Sometimes"));
    }

    @Test
    public void locationMenuAsksTheRadiusAndOpensNearbyAirports() throws Exception {
        MainActivity activity = launch();

        shadowOf(activity).clickMenuItem(R.id.location);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar_popup)).setProgress(25);
        // Progress 25 shows 50, twice the bar value; OK then sends radius 50 as an int extra and
        // closes the dialog.
        assertEquals("50", ((TextView) dialog.findViewById(R.id.diameter_popup)).getText().toString());
        dialog.findViewById(R.id.ok_popup).performClick();

        assertEquals(50, started(activity, LocationActivity.class).getIntExtra("radius", 0));
        assertFalse(dialog.isShowing());
    }
}
