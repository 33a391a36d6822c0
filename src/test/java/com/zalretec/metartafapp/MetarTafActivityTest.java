/*
 * Robolectric tests of the two-page reports screen. open() starts MetarTafActivity with the extras
 * MainActivity sends and polls until both the METAR and TAF pages hold a list or show "No Data
 * Available". row() then binds any position through the list's own adapter, so rows are read
 * without scrolling. LocationActivityTest also uses waitFor and row. Several codes are passed
 * joined by %20, with one after each code.
 */
package com.zalretec.metartafapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The reports screen against the weather data server stand-in (stubs/weather), which `mvn test` starts. */
@RunWith(RobolectricTestRunner.class)
public class MetarTafActivityTest {

    /** Opens the reports screen with the extras MainActivity sends and waits for both downloads. */
    static MetarTafActivity open(String position, String hours, boolean mostRecent) throws InterruptedException {
        // hours travels as a string and mostRecent as a boolean.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MetarTafActivity.class)
                .putExtra("position", position).putExtra("hours", hours).putExtra("mostRecent", mostRecent);
        MetarTafActivity activity = Robolectric.buildActivity(MetarTafActivity.class, intent).setup().get();
        // Each page loads on its own, so both must be done before the test reads either.
        waitFor(() -> done(activity, R.id.recyclerview_metar, R.id.metar_text) && done(activity, R.id.recyclerview_taf, R.id.textView6));
        return activity;
    }

    /** Lets the downloads run and their results reach the main looper until done, 15 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Returns without failing after 300 rounds of 50 ms, so a test that timed out then fails
        // on its own assertions. Idling after each sleep runs results already posted to the main
        // looper.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean done(MetarTafActivity activity, int list, int status) {
        // An adapter means the list arrived; the status text covers the empty answer.
        return ((RecyclerView) activity.findViewById(list)).getAdapter() != null
                || text(activity.findViewById(status)).equals("No Data Available");
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The row that the list's own adapter makes and binds at a position. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // View type 0 assumes the adapter has a single row type; a new holder on each call means
        // no state carries over from an earlier position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Reads one field, chosen by view id, from every METAR row.
     */
    private static List<String> metarRows(MetarTafActivity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerview_metar);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(text(row(list, i).findViewById(id)));
        }
        return rows;
    }

    @Test
    public void showsTwoPagesWithTheMetarsOfTheCodeColouredByCategory() throws Exception {
        MetarTafActivity activity = open("LTFJ", "12", true);

        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("METAR REPORT", pager.getAdapter().getPageTitle(0));
        assertEquals("TAF REPORT", pager.getAdapter().getPageTitle(1));

        View metar = row(activity.findViewById(R.id.recyclerview_metar), 0);
        assertEquals(Arrays.asList("LTFJ"), metarRows(activity, R.id.metar_stationid));
        // The day-and-time group changes with each report, so it is matched by pattern rather than
        // exact text.
        assertTrue(text(metar.findViewById(R.id.metar_report)).matches("LTFJ \\d{6}Z 04004KT 2500 BR OVC008 09/08 Q1016"));
        assertEquals("IFR", text(metar.findViewById(R.id.metar_flightrules)));
        assertEquals(Color.RED, ((TextView) metar.findViewById(R.id.metar_flightrules)).getCurrentTextColor());
    }

    @Test
    public void colourTellsEachCategory() throws Exception {
        // Sorted, the codes are EGLL, LTBA, LTFJ, LTFM, and the expected categories and colours
        // follow that order; LTBA as VFR and LTFJ as IFR agree with the location tests.
        MetarTafActivity activity = open("LTBA%20LTFM%20EGLL%20LTFJ%20", "12", true);
        RecyclerView list = activity.findViewById(R.id.recyclerview_metar);

        assertEquals(Arrays.asList("LIFR", "VFR", "IFR", "MVFR"), metarRows(activity, R.id.metar_flightrules));
        int[] colours = {Color.MAGENTA, Color.GREEN, Color.RED, Color.BLUE};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(colours[i], ((TextView) row(list, i).findViewById(R.id.metar_flightrules)).getCurrentTextColor());
        }
    }

    @Test
    public void severalCodesAreSortedAndTheTimeWindowSetsHowMany() throws Exception {
        // With 12 hours and mostRecent true there is one row per code. With 2 hours and mostRecent
        // false there are three EGLL reports and two LTBA, still grouped by sorted code.
        assertEquals(Arrays.asList("EGLL", "LTBA"), metarRows(open("LTBA%20EGLL%20", "12", true), R.id.metar_stationid));
        assertEquals(Arrays.asList("EGLL", "EGLL", "EGLL", "LTBA", "LTBA"),
                metarRows(open("LTBA%20EGLL%20", "2", false), R.id.metar_stationid));
    }

    @Test
    public void aStationWithoutCategoriesBlanksEveryCategory() throws Exception {
        // LFPG comes without a category, and LTBA's category, shown in the colour test, is then
        // blank too; each shows a single space.
        MetarTafActivity activity = open("LTBA%20LFPG%20", "12", true);

        assertEquals(Arrays.asList("LFPG", "LTBA"), metarRows(activity, R.id.metar_stationid));
        assertEquals(Arrays.asList(" ", " "), metarRows(activity, R.id.metar_flightrules));
    }

    @Test
    public void tafPageShowsTheForecastOfEachCodeSorted() throws Exception {
        MetarTafActivity activity = open("LTFM%20EGLL%20", "12", true);
        RecyclerView list = activity.findViewById(R.id.recyclerview_taf);

        // One forecast per code, sorted, and the list is visible.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("EGLL", text(row(list, 0).findViewById(R.id.taf_icaocode)));
        assertTrue(text(row(list, 0).findViewById(R.id.taf_report)).startsWith("TAF EGLL "));
        assertEquals("LTFM", text(row(list, 1).findViewById(R.id.taf_icaocode)));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void unknownCodeShowsNoDataOnBothPages() throws Exception {
        // ZZZZ returns nothing, so both pages show the no-data text.
        MetarTafActivity activity = open("ZZZZ", "12", true);

        assertEquals("No Data Available", text(activity.findViewById(R.id.metar_text)));
        assertEquals("No Data Available", text(activity.findViewById(R.id.textView6)));
    }
}
