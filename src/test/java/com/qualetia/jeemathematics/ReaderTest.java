package com.qualetia.jeemathematics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** What a reader does, from the launcher as a user would, then the rules that it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Each test gets a fresh folder, deleted afterwards; newFile throws if the name already
     * exists, so a test can write database.json only once.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void reset() {
        // Cleared after every test, since a later test would otherwise start in night mode or read
        // a property naming a deleted file.
        MainActivity.isNightMode = false;
        System.clearProperty("firebase.database");
    }

    @Test
    public void contentsOpenAnEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is the content view's only child because onCreate hands it straight to
        // setContentView.
        ListView entries = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(29, entries.getCount());
        // Rows 0 to 2 are Syllabus and the two papers, so row 3 is Chapter_1 and row 28 is
        // Chapter_26.
        assertEquals("Chapter_26", entries.getItemAtPosition(28));
        shadowOf(entries).performItemClick(3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), intent.getComponent().getClassName());
        // The position itself, boxed, since the launcher puts it through the Serializable
        // overload.
        assertEquals(3, intent.getSerializableExtra("selectedId"));
    }

    @Test
    public void anEntryShowsItsPageRange() throws Exception {
        SecondActivity entry = openEntry(3).get();
        assertTitle(entry, "Chapter_1, Page 1/7");
        assertEquals("To Scroll use Page Number Button", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titlesNameTheEntry() throws Exception {
        assertTitle(openEntry(0).get(), "Syllabus, Page 1/4");
        assertTitle(openEntry(1).get(), "PAPER-2020, Page 1/81");
        assertTitle(openEntry(2).get(), "PAPER-2019, Page 1/7");
    }

    @Test
    public void eachViewerResumesWhereItWasLeft() throws Exception {
        ActivityController<SecondActivity> entry = openEntry(3);
        // jumpTo counts from 0 and the title from 1, so page 4 shows as 5/7; destroying the viewer
        // must keep that page for the next one.
        leaveAt(entry, R.id.pdfBook, 4, "Chapter_1, Page 5/7");
        assertTitle(openEntry(3).get(), "Chapter_1, Page 5/7");
        assertTitle(openEntry(4).get(), "Chapter_2, Page 1/6");

        ActivityController<Answers> answers = next(openEntry(3).get(), R.id.hint, Answers.class);
        // An entry's solutions keep their page apart from the entry itself: index 2 shows as 3/19.
        leaveAt(answers, R.id.pdfHint, 2, "Solutions, Page 3/19");
        assertTitle(next(openEntry(3).get(), R.id.hint, Answers.class).get(), "Solutions, Page 3/19");

        // The guide, opened from the launcher menu, resumes too: index 3 shows as 4/5.
        leaveAt(openGuide(), R.id.pdfHint, 3, "Answers, Page 4/5");
        assertTitle(openGuide().get(), "Answers, Page 4/5");
    }

    @Test
    public void jumpToAPage() throws Exception {
        SecondActivity entry = openEntry(3).get();
        assertTitle(entry, "Chapter_1, Page 1/7");
        // The typed number is the page as the title counts it, from 1, so typing 5 shows 5/7.
        jump(entry, "5");
        assertTitle(entry, "Chapter_1, Page 5/7");
        // Neither an empty entry nor one above Integer.MAX_VALUE (2147483647) may move the page or
        // end the viewer.
        jump(entry, "");
        assertTitle(entry, "Chapter_1, Page 5/7");
        jump(entry, "99999999999");
        assertTitle(entry, "Chapter_1, Page 5/7");

        Answers answers = next(entry, R.id.hint, Answers.class).get();
        assertTitle(answers, "Solutions, Page 1/19");
        jump(answers, "12");
        assertTitle(answers, "Solutions, Page 12/19");
        jump(answers, "");
        assertTitle(answers, "Solutions, Page 12/19");
        jump(answers, "99999999999");
        assertTitle(answers, "Solutions, Page 12/19");
    }

    @Test
    public void fullscreenAndBack() {
        SecondActivity entry = openEntry(3).get();
        Answers answers = next(openEntry(3).get(), R.id.hint, Answers.class).get();
        for (AppCompatActivity viewer : new AppCompatActivity[] {entry, answers}) {
            shadowOf(viewer).clickMenuItem(R.id.fullscreen_mode);
            assertFalse(viewer.getSupportActionBar().isShowing());
            // In full screen the first back restores the bar and must not finish the viewer; only
            // the second back does.
            viewer.onBackPressed();
            // the bar slides back in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(viewer.getSupportActionBar().isShowing());
            assertFalse(viewer.isFinishing());
            viewer.onBackPressed();
            assertTrue(viewer.isFinishing());
        }
    }

    @Test
    public void solutionsOpenTheSameChapter() throws Exception {
        Answers answers = next(openEntry(4).get(), R.id.hint, Answers.class).get();
        // The entry passes its own selectedId on, so position 4 opens that chapter's solutions,
        // which are 16 pages long.
        assertEquals(4, answers.getIntent().getSerializableExtra("selectedId"));
        assertTitle(answers, "Solutions, Page 1/16");
    }

    @Test
    public void solutionsAreHiddenForSyllabusAndPaper2020() {
        // Positions 0 and 1 hide the solutions button; position 2, the other paper, still shows
        // it.
        assertEquals(View.GONE, openEntry(0).get().findViewById(R.id.hint).getVisibility());
        assertEquals(View.GONE, openEntry(1).get().findViewById(R.id.hint).getVisibility());
        assertEquals(View.VISIBLE, openEntry(2).get().findViewById(R.id.hint).getVisibility());
    }

    @Test
    public void guideShowsItsAnswers() throws Exception {
        assertTitle(openGuide().get(), "Answers, Page 1/5");
    }

    @Test
    public void nightModeReachesTheNextViewer() throws Exception {
        assertFalse(nightMode(openEntry(3).get(), R.id.pdfBook));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The item starts unchecked, so one click sets the flag true.
        shadowOf(main).clickMenuItem(R.id.night_mode);
        assertTrue(MainActivity.isNightMode);
        // The flag is read when a viewer loads, so a viewer opened after the toggle draws in night
        // mode.
        assertTrue(nightMode(openEntry(3).get(), R.id.pdfBook));
        assertTrue(nightMode(openGuide().get(), R.id.pdfHint));
    }

    @Test
    public void googleBannerFromTheSettings() throws Exception {
        // org.json accepts single quotes. isGAds 'true' with a unit id gives one Google banner per
        // viewer and no Facebook one.
        eachViewerShows("{'a': {'isGAds': 'true', 'gsdkID': 'app', 'gbannerID': 'unit'}}", 1, 0);
    }

    @Test
    public void anyOtherIsGAdsShowsFacebookBanners() throws Exception {
        // Two records with placement ids give two Facebook banners, even though only a sets
        // isGAds.
        eachViewerShows("{'a': {'isGAds': 'false', 'fbbannerID': 'p1'}, 'b': {'fbbannerID': 'p2'}}", 0, 2);
    }

    @Test
    public void aFailedAdLeavesTheLayout() throws Exception {
        eachViewerShows("{'a': {'isGAds': 'true', 'gsdkID': 'app', 'gbannerID': ''}, 'b': {'isGAds': 'no'}}", 0, 0);
    }

    @Test
    public void aViewerClosedBeforeTheSettingsArriveBuildsNoBanner() throws Exception {
        File file = folder.newFile("database.json");
        Files.write(file.toPath(), "{'AdNetwork': {'a': {'fbbannerID': 'p1'}}}".getBytes("UTF-8"));
        System.setProperty("firebase.database", file.getPath());
        MainActivity main = tapEntry(3);
        // opened and closed while the database has not yet answered
        ActivityController<SecondActivity> entry = Robolectric.buildActivity(
                SecondActivity.class, shadowOf(main).getNextStartedActivity()).create().start().resume();
        entry.get().findViewById(R.id.hint).performClick();
        ActivityController<Answers> answers = Robolectric.buildActivity(
                Answers.class, shadowOf(entry.get()).getNextStartedActivity()).create().start().resume();
        answers.pause().stop().destroy();
        entry.pause().stop().destroy();
        // Idling now runs the database read late, and no banner may appear in a viewer that is
        // already destroyed.
        assertBanners(answers.get(), R.id.pdfHint, 0, 0);
        assertBanners(entry.get(), R.id.pdfBook, 0, 0);
    }

    @Test
    public void upClosesEachViewer() {
        SecondActivity entry = openEntry(3).get();
        Answers answers = next(entry, R.id.hint, Answers.class).get();
        Hint guide = openGuide().get();
        for (Activity viewer : new Activity[] {entry, answers, guide}) {
            shadowOf(viewer).clickMenuItem(android.R.id.home);
            assertTrue(viewer.isFinishing());
        }
    }

    private static ActivityController<SecondActivity> openEntry(int position) {
        return start(tapEntry(position), SecondActivity.class);
    }

    /** The launcher, after a tap on the entry at this position. */
    private static MainActivity tapEntry(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0))
                .performItemClick(position);
        return main;
    }

    private static ActivityController<Hint> openGuide() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.answers);
        return start(main, Hint.class);
    }

    /** Clicks the view and starts the activity that it asks for. */
    private static <T extends Activity> ActivityController<T> next(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        return start(from, type);
    }

    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // Robolectric hands out started intents oldest first and removes each one, so every click
        // must be matched by exactly one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the intent passes its extras on; setup runs create, start, postCreate,
        // resume and visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The viewer loads on a background thread and reports its page on the main looper. */
    private static void assertTitle(Activity viewer, String title) throws InterruptedException {
        // At most 500 rounds, each moving the looper 50 ms and sleeping 10 ms of real time for the
        // loading thread, so about 5 s before failing.
        for (int i = 0; i < 500 && !title.contentEquals(viewer.getTitle()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(title, viewer.getTitle().toString());
    }

    private static void leaveAt(ActivityController<? extends Activity> viewer, int pdfId, int page, String title)
            throws InterruptedException {
        // Waits for the first page, turning "Chapter_1, Page 5/7" into "Chapter_1, Page 1/7", so
        // the jump is not lost to a load still running.
        assertTitle(viewer.get(), title.replaceFirst("Page \\d+", "Page 1"));
        ((PDFView) viewer.get().findViewById(pdfId)).jumpTo(page);
        assertTitle(viewer.get(), title);
        // The full teardown comes before the next viewer opens, and that viewer then shows the
        // saved page.
        viewer.pause().stop().destroy();
    }

    private static void jump(AppCompatActivity viewer, String page) {
        shadowOf(viewer).clickMenuItem(R.id.jump);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText(page);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static boolean nightMode(Activity viewer, int pdfId) throws Exception {
        // Reads the private field by reflection, so renaming it in the library breaks this check.
        java.lang.reflect.Field nightMode = PDFView.class.getDeclaredField("nightMode");
        nightMode.setAccessible(true);
        return nightMode.getBoolean(viewer.findViewById(pdfId));
    }

    /** With these AdNetwork settings, each viewer shows so many Google and Facebook banners. */
    private void eachViewerShows(String adNetwork, int google, int facebook) throws Exception {
        File file = folder.newFile("database.json");
        // The settings go under AdNetwork, the node whose children the viewers read.
        Files.write(file.toPath(), ("{'AdNetwork': " + adNetwork + "}").getBytes("UTF-8"));
        System.setProperty("firebase.database", file.getPath());
        SecondActivity entry = openEntry(3).get();
        assertBanners(entry, R.id.pdfBook, google, facebook);
        assertBanners(next(entry, R.id.hint, Answers.class).get(), R.id.pdfHint, google, facebook);
        assertBanners(openGuide().get(), R.id.pdfHint, google, facebook);
    }

    /**
     * A banner that loaded gives the PDF view its 140 px bottom margin; a failed one changes nothing.
     * Each banner then refreshes, loading again, and stays where it is.
     */
    private static void assertBanners(Activity viewer, int pdfId, int google, int facebook) {
        // Round 0 checks the first answers and round 1 checks the answers to the reloads; the
        // reloads made in round 1 are posted but never checked.
        for (int refresh = 0; refresh < 2; refresh++) {
            shadowOf(Looper.getMainLooper()).idle();
            LinearLayout adView = viewer.findViewById(R.id.ad_View);
            assertEquals(google, adView.getChildCount());
            assertEquals(google > 0 ? View.VISIBLE : View.GONE, adView.getVisibility());
            LinearLayout fbBanner = viewer.findViewById(R.id.fb_banner);
            assertEquals(facebook, fbBanner.getChildCount());
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) viewer.findViewById(pdfId).getLayoutParams();
            // Any banner gives 140; in the failed-ad case 0 + 0 gives 0.
            assertEquals(google + facebook > 0 ? 140 : 0, params.bottomMargin);
            for (int i = 0; i < google; i++) {
                ((AdView) adView.getChildAt(i)).loadAd(new AdRequest.Builder().build());
            }
            for (int i = 0; i < facebook; i++) {
                ((com.facebook.ads.AdView) fbBanner.getChildAt(i)).loadAd();
            }
        }
    }
}
