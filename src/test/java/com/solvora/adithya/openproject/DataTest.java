/*
 * Tests how entry titles and daily values go out through OpenSourceService and come back through
 * CoreThread into MainActivity and HistoryActivity. Creating an account through FirebaseAuth also
 * signs it in, so each test's writes belong to the account it last created or signed in. Reads are
 * delivered on the main looper, so every check of the static lists keylist, keylisthistory and
 * valuelisthistory or of the shown rows comes after Host.idle. The helpers build ordered maps,
 * fill and read MainActivity rows, and pick a day in HistoryActivity.
 */
package com.solvora.adithya.openproject;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.solvora.myhome.openproject.R;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /** A user who has been through the first run and its permissions, with the service running. */
    @Before
    public void pastTheFirstRun() {
        Host.pastTheFirstRun();
        Host.startService();
        // keylist is static and outlives a test, so it is emptied here; otherwise titles read in
        // an earlier test would stay in the lists checked later.
        CoreThread.keylist.clear();
    }

    @Test
    public void titlesDefinedInSettingsBecomeTheEntryRows() throws Exception {
        // isFirstRunMain is not set to false in this test, so MainActivity starts SettingActivity,
        // which Host.next then launches.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("erin@mail.example", "erin-pw");
        Host.launch(MainActivity.class);
        SettingActivity settings = (SettingActivity) Host.next();
        // Five clicks against a limit of four: the fifth only shows "Limit Reached", so four title
        // fields remain.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.floatingActionButton2).performClick();
        }
        assertEquals("Limit Reached", ShadowToast.getTextOfLatestToast());
        LinearLayout titles = settings.findViewById(R.id.multipleEntriesLayout);
        assertEquals(4, titles.getChildCount());
        for (int i = 0; i < 4; i++) {
            ((EditText) titles.getChildAt(i)).setText(new String[]{"Water", "Sleep", "Steps", "Mood"}[i]);
        }

        // Submitting starts LoginActivity, which, with the session and the permissions from setup,
        // starts MainActivity; idling lets the stored titles reach it.
        settings.findViewById(R.id.submitButton).performClick();
        assertTrue(Host.next() instanceof LoginActivity);
        MainActivity main = (MainActivity) Host.next();
        Host.idle();

        // Each row label is the title followed by " :", in the order the fields were filled.
        assertEquals(Arrays.asList("Water :", "Sleep :", "Steps :", "Mood :"), rowTitles(main));
    }

    @Test
    public void todaysValuesAreStoredUnderTodayAndASecondSubmitReplacesThem() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("frank@mail.example", "frank-pw");
        OpenSourceService.getInstance().sendStructure(map("0", "Water", "1", "Sleep"));
        OpenSourceService.getInstance().getStructure();
        Host.idle();
        // Marks MainActivity's first run as done, so it shows the entry rows instead of starting
        // SettingActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRunMain", false).commit();
        MainActivity main = Host.launch(MainActivity.class);
        assertEquals(Arrays.asList("Water :", "Sleep :"), rowTitles(main));

        // Both submits are for today; the second stores "3 l" and "8 h" in place of the first
        // day's values.
        enter(main, "2 l", "7 h");
        assertEquals("Info is Uploaded", ShadowToast.getTextOfLatestToast());
        enter(main, "3 l", "8 h");
        CoreThread.getHistory(LocalDate.now().toString());
        Host.idle();

        // The day is read back in key order, so "Sleep" comes before "Water" whatever the entry
        // order was, and only the second submit's values remain.
        assertEquals(Arrays.asList("Sleep", "Water"), CoreThread.keylisthistory);
        assertEquals(Arrays.asList("8 h", "3 l"), CoreThread.valuelisthistory);
    }

    @Test
    public void pickingADayShowsThatDayAndAnotherDayReplacesIt() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("grace@mail.example", "grace-pw");
        // Two days are stored, December 1 and 2, and December 3 is left empty.
        OpenSourceService.getInstance().sendHistory(map("Water", "2 l", "Sleep", "7 h"), "2026-12-01");
        OpenSourceService.getInstance().sendHistory(map("Mood", "good"), "2026-12-02");
        HistoryActivity history = Host.launch(HistoryActivity.class);

        // Day 1 shows its rows in key order, and the date field holds the picked day as
        // yyyy-MM-dd.
        assertEquals(Arrays.asList("Sleep", "7 h", "Water", "2 l"), pick(history, 1));
        assertEquals("2026-12-01", ((EditText) history.findViewById(R.id.datepicker)).getText().toString());
        // An empty day leaves no rows; picking day 2 after it shows only day 2's rows, so each
        // pick replaces the rows instead of adding to them.
        assertEquals(Arrays.asList(), pick(history, 3));
        assertEquals(Arrays.asList("Mood", "good"), pick(history, 2));
    }

    @Test
    public void twoUsersKeepTheirOwnTitlesAndData() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("heidi@mail.example", "heidi-pw");
        OpenSourceService.getInstance().sendStructure(map("0", "Water"));
        OpenSourceService.getInstance().sendHistory(map("Water", "1 l"), "2026-12-01");
        // Creating the second account signs it in, so its title and value are written last;
        // signing back in as the first user must still read only "Water" and "1 l".
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ivan@mail.example", "ivan-pw");
        OpenSourceService.getInstance().sendStructure(map("0", "Pages"));
        OpenSourceService.getInstance().sendHistory(map("Pages", "30"), "2026-12-01");

        FirebaseAuth.getInstance().signInWithEmailAndPassword("heidi@mail.example", "heidi-pw");
        OpenSourceService.getInstance().getStructure();
        CoreThread.getHistory("2026-12-01");
        Host.idle();

        assertEquals(Arrays.asList("Water"), CoreThread.keylist);
        assertEquals(Arrays.asList("Water"), CoreThread.keylisthistory);
        assertEquals(Arrays.asList("1 l"), CoreThread.valuelisthistory);
    }

    @Test
    public void titlesMergeADaysValuesAreReplacedAndBothReadInKeyOrder() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("judy@mail.example", "judy-pw");
        OpenSourceService.getInstance().sendStructure(map("0", "Water", "1", "Sleep"));
        // Titles merge by key: key "1" changes from Sleep to Mood and key "0" keeps Water, giving
        // Water then Mood.
        OpenSourceService.getInstance().sendStructure(map("1", "Mood"));
        OpenSourceService.getInstance().sendHistory(map("Water", "1 l", "Sleep", "8 h"), "2026-12-01");
        // A second write for the same day replaces the whole day: Water and Sleep are gone, and
        // Mood and Steps are read in key order.
        OpenSourceService.getInstance().sendHistory(map("Steps", "9000", "Mood", "good"), "2026-12-01");

        OpenSourceService.getInstance().getStructure();
        CoreThread.getHistory("2026-12-01");
        Host.idle();

        assertEquals(Arrays.asList("Water", "Mood"), CoreThread.keylist);
        assertEquals(Arrays.asList("Mood", "Steps"), CoreThread.keylisthistory);
        assertEquals(Arrays.asList("good", "9000"), CoreThread.valuelisthistory);
    }

    @Test
    public void closedScreensTakeNoMoreResults() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("kate@mail.example", "kate-pw");
        OpenSourceService.getInstance().sendStructure(map("0", "Water"));
        OpenSourceService.getInstance().sendHistory(map("Water", "1 l"), "2026-12-01");
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRunMain", false).commit();
        // Controllers are kept so that both screens can be destroyed and their instances still
        // checked afterwards.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        ActivityController<HistoryActivity> history = Robolectric.buildActivity(HistoryActivity.class).setup();
        // Both screens are destroyed before the reads below are asked for and delivered.
        main.pause().stop().destroy();
        history.pause().stop().destroy();

        OpenSourceService.getInstance().getStructureForBroadcast();
        CoreThread.getHistory("2026-12-01");
        Host.idle();

        // Late results change nothing: main keeps the single row it showed before it was closed,
        // and history stays empty.
        assertEquals(Arrays.asList("Water :"), rowTitles(main.get()));
        assertEquals(0, ((LinearLayout) history.get().findViewById(R.id.multipleEntriesHistory)).getChildCount());
    }

    /**
     * Turns pairs of arguments into a map in the given order; for example, map("0", "Water", "1",
     * "Sleep") gives {0=Water, 1=Sleep}. An odd count fails on the last key.
     */
    private static Map<String, Object> map(String... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Reads the label of each entry row, top to bottom.
     */
    private static List<String> rowTitles(MainActivity main) {
        LinearLayout rows = main.findViewById(R.id.enterDataLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.textView7)).getText().toString());
        }
        return titles;
    }

    /**
     * Fills rows in order; fewer values leave later rows as they are, while more values than rows
     * fail on a row that isn't there.
     */
    private static void enter(MainActivity main, String... values) {
        LinearLayout rows = main.findViewById(R.id.enterDataLayout);
        for (int i = 0; i < values.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.entertitledata)).setText(values[i]);
        }
        main.findViewById(R.id.submitButton).performClick();
    }

    /** Picks a day of December 2026 and returns the rows shown, title then value. */
    private static List<String> pick(HistoryActivity history, int day) {
        history.findViewById(R.id.datepicker).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month passed to DatePickerDialog is zero-based, so 11 is December.
        dialog.updateDate(2026, 11, day);
        // Confirming delivers the date, and idling lets the day's read arrive before the rows are
        // collected.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        LinearLayout rows = history.findViewById(R.id.multipleEntriesHistory);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.historytitle)).getText().toString());
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.historytitledata)).getText().toString());
        }
        return shown;
    }
}
