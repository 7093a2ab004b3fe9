/*
 * Drives the profile screens against the stub server: user() signs up and keeps the session, while
 * answeredUser also stores a picture, about and work text, and questionnaire answers, so the
 * screens have data to load. send fills a form through its spinners and seek bars, submits it,
 * waits for the next screen and checks the server's stored answers index by index. The id arrays
 * list four dropdowns, then four interests, in the answer order, and ALL gives the texts shown for
 * fullyAnsweredUser. Tests that stop the shared server restart it in finally so later tests still
 * reach it.
 */
package com.weltatra.likeus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.weltatra.likeus.profile.CreateProfile;
import com.weltatra.likeus.profile.CreateProfileDiscoveryQuestionaries;
import com.weltatra.likeus.profile.Profile;
import com.weltatra.likeus.profile.ProfileCustom;
import com.weltatra.likeus.profile.ProfileEdit;
import com.weltatra.likeus.profile.ProfileNew;
import com.weltatra.likeus.session.SessionManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends LikeusTestBase, which starts the stub server once before the class and stops it after.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends LikeusTestBase {

    /**
     * A new folder is made before each test and removed after it; only the renamed-questions test
     * uses it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Spinner order is industry, qualification, income, experience, and bar order is books,
     * cooking, fitness, music; send pairs index i with the server's dropdown i and slider i, so
     * the order must match.
     */
    private static final int[] Q_SPINNERS = {R.id.cpdq_IndustrySpinner, R.id.cpdq_HighestQualiSpinner,
            R.id.cpdq_MonthlyIncomeSpinner, R.id.cpdq_ExpInYearSpinner};
    private static final int[] Q_BARS = {R.id.dq_Sb_Book, R.id.dq_Sb_Cooking, R.id.dq_Sb_Fitness, R.id.dq_Sb_Music};
    private static final int[] C_SPINNERS = {R.id.Pc_IndustrySpinner, R.id.Pc_HighestQualiSpinner,
            R.id.Pc_MonthlyIncomeSpinner, R.id.Pc_ExpInYearSpinner};
    private static final int[] C_BARS = {R.id.Pc_Sb_Book, R.id.Pc_Sb_Cooking, R.id.Pc_Sb_Fitness, R.id.Pc_Sb_Music};
    private static final int[] NEW_FIELDS = {R.id.tvUserDetails_industry, R.id.tvUserDetails_high_qualification,
            R.id.tvUserDetails_monthly_income, R.id.tvUserDetails_Experience_Year, R.id.tvInterest_Books,
            R.id.tvInterest_Cooking, R.id.tvInterest_Fitness, R.id.tvInterest_Music};
    private static final int[] OLD_FIELDS = {R.id.tv_Profile_Industry, R.id.tv_Profile_HighestQualification,
            R.id.tv_Profile_MonthlyIncome, R.id.tv_Profile_ExperienceInYears, R.id.tv_Profile_Books,
            R.id.tv_Profile_Cooking, R.id.tv_Profile_Fitness, R.id.tv_Profile_Music};
    private static final String[] ALL = {"Healthcare", "Master's Degree", "Over 10,000", "3 - 5 years",
            "11", "22", "33", "44"};

    private static JSONObject user() throws Exception {
        JSONObject user = newUser("Anna", "female", "1-1-1990", 52.52, 13.40);
        signIn(user, 52.52, 13.40);
        return user;
    }

    /** A signed-in user with about, work, a picture and these answers (code, value, ...). */
    private static JSONObject answeredUser(String... answers) throws Exception {
        // Signs up directly instead of through newUser so that picture is a URL on the app's
        // server address; nanoTime keeps the email unique.
        JSONObject user = call("signup", new JSONObject().put("username", "Anna").put("email", "anna" + System.nanoTime()
                + "@mail.test").put("password", "secret").put("gender", "female").put("dob", "1-1-1990")
                .put("login_by", "manual").put("picture", picture()), null);
        signIn(user, 52.52, 13.40);
        JSONObject about = new JSONObject().put("id", user.getString("id")).put("token", user.getString("token"));
        // The body is a copy of about, so description and work do not go into the answer body sent
        // later.
        call("updateProfile", new JSONObject(about.toString()).put("description", "I like hiking").put("work", "Nurse"), null);
        // Answers are taken in pairs of code and value, so ("qualification", "7") sets
        // qualification to 7; an odd count throws at answers[i + 1].
        for (int i = 0; i < answers.length; i += 2) {
            about.put(answers[i], answers[i + 1]);
        }
        call("answer", about, null);
        return user;
    }

    /**
     * Answers every code, which gives the texts in ALL.
     */
    private static JSONObject fullyAnsweredUser() throws Exception {
        return answeredUser("industry", "2", "qualification", "8", "income", "11", "experience", "28",
                "books", "11", "cooking", "22", "fitness", "33", "music", "44");
    }

    private static String picture() {
        return RuntimeEnvironment.getApplication().getString(R.string.server_address) + "/anna.png";
    }

    /**
     * Whole years since the birth date both sign-ups use, computed at run time so the age checks
     * keep holding.
     */
    private static int years() {
        return Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertTexts(Activity a, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], text(a, ids[i]));
        }
    }

    private static int progress(Activity a, int id) {
        return ((SeekBar) a.findViewById(id)).getProgress();
    }

    /** Presses the button that shows this word. */
    private static void press(Activity a, String word) {
        ArrayList<View> found = new ArrayList<>();
        // Views that show the word are collected, and the first Button among them is clicked, so a
        // label with the same word is skipped.
        a.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                v.performClick();
                return;
            }
        }
        fail("no button " + word);
    }

    /** Taps the bar at this share of its track, as a finger does. */
    private static void tap(SeekBar bar, float share) {
        // x is the left padding plus share of the track between the paddings: a 400 px bar with 20
        // px padding on each side and share 0.3 gives 20 + 0.3 × 360 = 128; y is the bar's middle.
        tap(bar, bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()),
                bar.getHeight() / 2f);
    }

    /** Picks these spinner positions, taps the bars at 10, 20, 30, 40 + shift, sends the form; checks the server. */
    private static Intent send(Activity form, int[] spinners, int[] positions, int[] bars, int shift,
                               JSONObject user) throws Exception {
        // The experience spinner holding four options is taken as the sign that the questions have
        // loaded into the form.
        waitFor(() -> ((Spinner) form.findViewById(spinners[3])).getCount() == 4);
        for (int i = 0; i < 4; i++) {
            ((Spinner) form.findViewById(spinners[i])).setSelection(positions[i]);
            // Bar i is tapped at (10 × (i + 1) + shift) percent: shift 0 gives 10, 20, 30, 40, and
            // shift -10 gives 0, 10, 20, 30.
            tap((SeekBar) form.findViewById(bars[i]), (10 * (i + 1) + shift) / 100f);
        }
        // Lets queued main-looper work from the taps and selections run before sending.
        settle();
        press(form, form instanceof ProfileCustom ? "Save" : "Start");
        // The next screen starting is taken as the end of the save, before the server is asked.
        Intent next = next(form);
        JSONObject held = call("profile", null, "id=" + user.getString("id") + "&token=" + user.getString("token"));
        for (int i = 0; i < 4; i++) {
            assertEquals(((Spinner) form.findViewById(spinners[i])).getItemAtPosition(positions[i]),
                    held.getJSONArray("dropdown").getJSONObject(i).getString("option"));
            // Slider values come back as strings; with shift 52, the bar at index 2 must hold
            // "82".
            assertEquals(String.valueOf(10 * (i + 1) + shift), held.getJSONArray("slider").getJSONObject(i).getString("silder_value"));
        }
        return next;
    }

    @Test
    public void createProfileSavesAboutAndWorkThenOpensTheQuestionnaire() throws Exception {
        JSONObject user = user();
        CreateProfile create = Robolectric.buildActivity(CreateProfile.class).setup().get();
        ((EditText) create.findViewById(R.id.et_Description)).setText("I like hiking");
        ((EditText) create.findViewById(R.id.et_Work)).setText("Nurse");
        create.findViewById(R.id.button_continue).performClick();
        assertEquals(CreateProfileDiscoveryQuestionaries.class.getName(), next(create).getComponent().getClassName());
        // Waiting for the next screen first means the save has had its answer before the server is
        // asked.
        JSONObject saved = call("profile", null, "id=" + user.getString("id") + "&token=" + user.getString("token"))
                .getJSONObject("user");
        assertEquals("I like hiking", saved.getString("description"));
        assertEquals("Nurse", saved.getString("work"));
    }

    @Test
    public void questionnairePostsTheChosenAnswersAndOpensHome() throws Exception {
        // The user already has all answers, so send proves the new ones replace them: positions 1,
        // 3, 2, 0 and bars 0, 10, 20, 30.
        JSONObject user = fullyAnsweredUser();
        CreateProfileDiscoveryQuestionaries q = Robolectric.buildActivity(CreateProfileDiscoveryQuestionaries.class).setup().get();
        // the books bar stays at 0, and 0 replaces the 11 answered before
        Intent home = send(q, Q_SPINNERS, new int[]{1, 3, 2, 0}, Q_BARS, -10, user);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    /** While the questions have not come (here they were refused), Start sends nothing. */
    @Test
    public void questionnaireSendsNothingWithoutTheQuestions() throws Exception {
        JSONObject user = user();
        // The wrong token is set before the screen is built, so its question request is refused.
        new SessionManager().setSignUserToken(RuntimeEnvironment.getApplication(), "SignUserToken", "wrong");
        CreateProfileDiscoveryQuestionaries q = Robolectric.buildActivity(CreateProfileDiscoveryQuestionaries.class).setup().get();
        // settle lets the refusal arrive before Start is pressed.
        settle();
        // With the right token back, a send from Start would be accepted, so no started screen
        // shows that Start did not send.
        new SessionManager().setSignUserToken(q, "SignUserToken", user.getString("token"));
        press(q, "Start");
        settle();
        assertEquals("Questions not loaded", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(q).getNextStartedActivity());
    }

    @Test
    public void profileNewShowsTheProfileAndOpensItsEditors() throws Exception {
        fullyAnsweredUser();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer item is clicked directly; findViewById finds it without the drawer being
        // opened.
        home.findViewById(R.id.nav_profile).performClick();
        ProfileNew p = Robolectric.buildActivity(ProfileNew.class, next(home)).setup().get();
        // The name showing marks that the profile has loaded.
        waitFor(() -> text(p, R.id.tvName).equals("Anna"));
        assertEquals(years() + " years", text(p, R.id.tvAge));
        assertEquals("I like hiking", text(p, R.id.tvAbout));
        assertEquals("Nurse", text(p, R.id.tvUserDetails_work));
        assertTexts(p, NEW_FIELDS, ALL);
        // The slider shows the picture given at sign-up.
        assertEquals(picture(), ((SliderLayout) p.findViewById(R.id.slider)).getCurrentSlider().getUrl());

        press(p, "Edit profile");
        assertEquals(ProfileEdit.class.getName(), next(p).getComponent().getClassName());
        press(p, "Edit interests");
        assertEquals(ProfileCustom.class.getName(), next(p).getComponent().getClassName());
        // The menu items open the same two editors as the buttons.
        shadowOf(p).clickMenuItem(R.id.profile_edit);
        assertEquals(ProfileEdit.class.getName(), next(p).getComponent().getClassName());
        shadowOf(p).clickMenuItem(R.id.interest_edit);
        assertEquals(ProfileCustom.class.getName(), next(p).getComponent().getClassName());
        shadowOf(p).clickMenuItem(android.R.id.home);
        assertEquals(true, p.isFinishing());
    }

    @Test
    public void olderProfileShowsTheSameThroughItsPagerAndGoesHome() throws Exception {
        fullyAnsweredUser();
        Profile p = Robolectric.buildActivity(Profile.class).setup().get();
        waitFor(() -> text(p, R.id.tv_Profile_Name).equals("Anna"));
        // The older screen shows the age as a bare number.
        assertEquals(String.valueOf(years()), text(p, R.id.tv_Profile_Age));
        assertEquals("I like hiking", text(p, R.id.tv_Profile_About));
        assertEquals("Nurse", text(p, R.id.tv_Profile_Designation));
        assertTexts(p, OLD_FIELDS, ALL);
        // One page in the pager and one indicator child for this user.
        assertEquals(1, ((ViewPager) p.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(1, ((ViewGroup) p.findViewById(R.id.indicator)).getChildCount());
        press(p, "Back");
        assertEquals(MainActivity.class.getName(), next(p).getComponent().getClassName());
    }

    @Test
    public void profileEditShowsCurrentValuesAndTheProfileShowsTheSavedOnes() throws Exception {
        fullyAnsweredUser();
        ProfileEdit edit = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        // Waits until the loaded work fills the field, then replaces it.
        waitFor(() -> text(edit, R.id.et_Work).equals("Nurse"));
        assertEquals("I like hiking", text(edit, R.id.et_Description));
        ((EditText) edit.findViewById(R.id.et_Work)).setText("Doctor");
        press(edit, "Save");
        Intent back = next(edit);
        // Only the clear-top bit is checked; other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // ProfileNew is built from the returned intent, as the platform would start it.
        ProfileNew p = Robolectric.buildActivity(ProfileNew.class, back).setup().get();
        waitFor(() -> text(p, R.id.tvUserDetails_work).equals("Doctor"));
        assertEquals("I like hiking", text(p, R.id.tvAbout));
    }

    @Test
    public void profileCustomSavesChangedAnswersAndReturnsToTheProfile() throws Exception {
        fullyAnsweredUser();
        ProfileCustom c = Robolectric.buildActivity(ProfileCustom.class).setup().get();
        // The music bar at 44 marks that the answers have loaded.
        waitFor(() -> progress(c, R.id.Pc_Sb_Music) == 44);
        assertEquals("33", text(c, R.id.Pc_tv_Fitness));
        ((Spinner) c.findViewById(R.id.Pc_IndustrySpinner)).setSelection(3);
        // Tapping 80 percent along the cooking bar gives the 80 checked below.
        tap((SeekBar) c.findViewById(R.id.Pc_Sb_Cooking), 0.8f);
        settle();
        press(c, "Save");
        ProfileNew p = Robolectric.buildActivity(ProfileNew.class, next(c)).setup().get();
        // Spinner position 3 shows as Education once saved; only industry and cooking differ from
        // ALL.
        waitFor(() -> text(p, R.id.tvUserDetails_industry).equals("Education"));
        assertTexts(p, NEW_FIELDS, "Education", "Master's Degree", "Over 10,000", "3 - 5 years", "11", "80", "33", "44");
        // The form is still alive, so its Back can be pressed after Save; it returns to
        // ProfileNew.
        press(c, "Back");
        assertEquals(ProfileNew.class.getName(), next(c).getComponent().getClassName());
    }

    /** A refused answer and no answer at all both leave the user on ProfileCustom. */
    @Test
    public void profileCustomStaysWhenTheSaveFails() throws Exception {
        fullyAnsweredUser();
        ProfileCustom c = Robolectric.buildActivity(ProfileCustom.class).setup().get();
        waitFor(() -> progress(c, R.id.Pc_Sb_Music) == 44);
        // With a wrong token the server refuses the save; the latest dialog closing marks that the
        // answer came.
        new SessionManager().setSignUserToken(c, "SignUserToken", "wrong");
        press(c, "Save");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With the server stopped, the second save gets no answer at all; startServer in finally
        // restores the shared server for later tests.
        stopServer();
        try {
            press(c, "Save");
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            startServer();
        }
        // Neither failure starts a screen or finishes the form.
        assertNull(shadowOf(c).getNextStartedActivity());
        assertFalse(c.isFinishing());
    }

    /** Unanswered questions come as "" and "0"; each screen reads each answer from its own position. */
    @Test
    public void answersAreReadByPosition() throws Exception {
        // Only qualification and fitness are answered; the three screens load the same profile
        // side by side.
        answeredUser("qualification", "7", "fitness", "33");
        Profile old = Robolectric.buildActivity(Profile.class).setup().get();
        ProfileNew p = Robolectric.buildActivity(ProfileNew.class).setup().get();
        ProfileCustom c = Robolectric.buildActivity(ProfileCustom.class).setup().get();
        // The fitness value appearing on all three screens marks that each has loaded.
        waitFor(() -> text(old, R.id.tv_Profile_Fitness).equals("33") && text(p, R.id.tvInterest_Fitness).equals("33")
                && progress(c, R.id.Pc_Sb_Fitness) == 33);
        // Unanswered dropdowns show "" and unanswered interests show "0"; qualification 7 shows as
        // Doctorate.
        assertTexts(old, OLD_FIELDS, "", "Doctorate", "", "", "0", "0", "33", "0");
        assertTexts(p, NEW_FIELDS, "", "Doctorate", "", "", "0", "0", "33", "0");
        // Progress is never negative, so a sum of 0 means both bars are at 0.
        assertEquals(0, progress(c, R.id.Pc_Sb_Cooking) + progress(c, R.id.Pc_Sb_Music));
    }

    /** While the profile gives nothing (here it refuses), ProfileNew shows the interests kept on the device. */
    @Test
    public void profileNewShowsStoredInterestsWhileTheServerGivesNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager();
        // Interests kept in the session on the device, here books 12 and music 48.
        session.setSlidebook(context, "Slidebook", "12");
        session.setSlidemusic(context, "Slidemusic", "48");
        // The wrong token makes the server refuse the profile, so only the kept values can fill
        // the fields.
        session.setSignUserToken(context, "SignUserToken", "wrong");
        ProfileNew p = Robolectric.buildActivity(ProfileNew.class).setup().get();
        settle();
        assertEquals("12", text(p, R.id.tvInterest_Books));
        assertEquals("48", text(p, R.id.tvInterest_Music));
    }

    /** Both forms send the option id of every spinner position, under the codes the server gives (renamed here). */
    @Test
    public void eachPositionIsSentAsItsOptionIdUnderTheServersCodes() throws Exception {
        File dir = tmp.getRoot();
        // Every code in the questions copy gets the prefix q_, so the forms can pass only if they
        // send the codes the server gives.
        Files.write(new File(dir, "questions.json").toPath(), new String(Files.readAllBytes(
                new File("stubs/server/questions.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"code\": \"", "\"code\": \"q_").getBytes(StandardCharsets.UTF_8));
        // events.json is copied beside the renamed questions, and the server below starts from
        // this copy.
        Files.copy(new File("stubs/server/events.json").toPath(), new File(dir, "events.json").toPath());
        // The shared server is stopped first, then the renamed one starts on the port of the app's
        // server_address.
        stopServer();
        StubServer renamed = StubServer.start(Uri.parse(RuntimeEnvironment.getApplication()
                .getString(R.string.server_address)).getPort(), new File(dir, "events.json"));
        try {
            // Each round uses a new user: the questionnaire sends position pos with bars 10 + pos
            // to 40 + pos, then ProfileCustom sends 3 - pos with bars 60 + pos to 90 + pos, so
            // over four rounds both forms send every position. For pos 2 that is positions 2 then
            // 1, and bars 12 to 42 then 62 to 92.
            for (int pos = 0; pos < 4; pos++) {
                JSONObject user = user();
                send(Robolectric.buildActivity(CreateProfileDiscoveryQuestionaries.class).setup().get(),
                        Q_SPINNERS, new int[]{pos, pos, pos, pos}, Q_BARS, pos, user);
                send(Robolectric.buildActivity(ProfileCustom.class).setup().get(),
                        C_SPINNERS, new int[]{3 - pos, 3 - pos, 3 - pos, 3 - pos}, C_BARS, 50 + pos, user);
            }
        } finally {
            // Stops the renamed server and brings back the shared one even when a round fails.
            renamed.stop();
            startServer();
        }
    }
}
