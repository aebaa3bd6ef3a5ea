/*
 * Drives the love-quiz list and the three quiz screen types: question order, single choice, Back
 * and Next, results, saving and sharing. Before each test, newProcess clears AppUtil's in-memory
 * results, so saved() reads what storage holds. fromList goes through the list screen, while
 * quiz() opens a screen directly with TAB_INDEX set to the quiz id. answer() picks one answer per
 * question and presses Next, or Finish where Next is hidden, then returns the result text. That
 * lets each test state a path through a quiz as a list of answer positions.
 */
package com.nortaro.lovetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaro.lovecalc.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	@Before
	public void setUp() throws Exception {
		Screens.allowSound();
		// Clears cached results, so one test's saves held in memory cannot change another's reads.
		newProcess();
	}

	@Test
	public void listShowsEveryQuizAndATapOpensTheScreenOfItsType() {
		String[] rows = { "What kind of lover are you? / Find your love style.",
				"Your love habits / A short answer after each question.",
				"How deep is your love? / Count your love points.",
				"Where will you find love? / Follow your own path." };
		// The third quiz also uses TestType1Activity; each row sends TAB_INDEX equal to its
		// position plus one.
		Class<?>[] screens = { TestType1Activity.class, TestType2Activity.class, TestType1Activity.class,
				TestType4Activity.class };
		String[] firsts = { "1/3) Your ideal date?", "1/3) How often do you call your partner?",
				"1/3) Do you think of your partner every day?", "1/4) Do you like going out?" };
		ListLoveQuiz list = Screens.click(Screens.startApp(), R.id.btnLoveQuiz, ListLoveQuiz.class);
		ListView lst = list.findViewById(R.id.lstMsg);
		assertEquals(4, lst.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			View row = lst.getAdapter().getView(i, null, lst);
			assertEquals(rows[i], text(row, R.id.txtTitle) + " / " + text(row, R.id.txtDescript));
			assertNotNull(((ImageView) row.findViewById(R.id.list_image)).getDrawable());
			// A new list is opened each time because tapping a row finishes it.
			ListLoveQuiz l = Screens.open(ListLoveQuiz.class);
			Class<? extends Activity> screen = screens[i].asSubclass(Activity.class);
			tap(l, i);
			Intent intent = Screens.started(l, screen);
			assertEquals(i + 1, intent.getIntExtra("TAB_INDEX", 0));
			// The first question shows its number out of the total, which is 3 for these quizzes
			// and 4 for the branching one.
			assertEquals(firsts[i], question(Screens.open(screen, intent)));
			assertTrue(l.isFinishing());
		}
	}

	@Test
	public void type1NeedsAnAnswerKeepsOneChoiceAndFinishesWithTheResult() {
		Activity t = fromList(0, TestType1Activity.class);
		// Next with no answer only shows a toast and stays on question 1.
		press(t, R.id.btnNext);
		assertEquals(t.getString(R.string.no_answer), ShadowToast.getTextOfLatestToast());
		assertEquals("1/3) Your ideal date?", question(t));
		pick(t, 2);
		// Picking 2 then 0 must leave only 0 checked.
		pick(t, 0);
		assertEquals(0, checked(t));
		press(t, R.id.btnNext);
		// Back keeps question 1's answer, and going forward again restores question 2's answer of
		// 1.
		pick(t, 1);
		press(t, R.id.btnBack);
		assertEquals("1/3) Your ideal date?", question(t));
		assertEquals(0, checked(t));
		press(t, R.id.btnNext);
		assertEquals("2/3) What gift do you like?", question(t));
		assertEquals(1, checked(t));
		// With answers 0, 1 and 1, position 1 is chosen most often, which gives "The adventurer".
		assertEquals("The adventurer", answer(t, 1, 1));
		assertEquals(View.VISIBLE, t.findViewById(R.id.pnlResult).getVisibility());
		assertEquals("Result: \"What kind of lover are you?\"", text(t, R.id.txtResultTitle));
		assertNotNull(((ImageView) t.findViewById(R.id.img_question)).getDrawable());
	}

	@Test
	public void type1ResultIsSavedSharedAndListOrHomeLeaveAskingOnlyMidQuiz() throws Exception {
		Activity t = fromList(0, TestType1Activity.class);
		// Leaving mid-quiz asks first: the negative button stays, and the positive one opens the
		// list.
		press(t, R.id.btnList);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(t.getString(R.string.exit_test), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(t.isFinishing());
		press(t, R.id.btnList);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.started(t, ListLoveQuiz.class);

		t = quiz(TestType1Activity.class, 1);
		assertEquals("The romantic", answer(t, 0, 0, 0));
		press(t, "Save");
		assertEquals(t.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		// Clears the cache so saved() reads the stored result, not the in-memory copy.
		newProcess();
		assertEquals("1 What kind of lover are you?: The romantic", saved(t));

		press(t, R.id.btnShare);
		Intent sent = shadowOf(t).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("My result in the quiz What kind of lover are you?:\r\nThe romantic\r\n"
				+ "Shared from the Love Test app", sent.getStringExtra(Intent.EXTRA_TEXT));
		press(t, R.id.btnGoToList);
		Screens.started(t, ListLoveQuiz.class);
		press(t, R.id.btnHome);
		Screens.started(t, HomeScreenActivity.class);
	}

	@Test
	public void type2ShowsEachAnswersResultThenNextAndHomeOnTheLast() {
		Activity t = fromList(1, TestType2Activity.class);
		// Type 2's button labelled Result has no id, so it is found by its text.
		press(t, "Result");
		assertEquals(t.getString(R.string.no_answer), ShadowToast.getTextOfLatestToast());
		String[][] steps = { { "Calls", "You give space." }, { "Paying", "You are fair." },
				{ "Fights", "You need time." } };
		int[] picks = { 1, 2, 1 };
		for (int i = 0; i < 3; i++) {
			assertTrue(question(t).startsWith((i + 1) + "/3)"));
			pick(t, picks[i]);
			press(t, "Result");
			assertEquals(View.VISIBLE, t.findViewById(R.id.pnlResult).getVisibility());
			assertEquals(steps[i][0], text(t, R.id.txtResultTitle));
			assertEquals(steps[i][1], text(t, R.id.txtResult));
			// Next shows after the first two results, and Home only after the last.
			assertEquals(i < 2, t.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE);
			assertEquals(i == 2, t.findViewById(R.id.btnHome).getVisibility() == View.VISIBLE);
			if (i < 2) press(t, R.id.btnNext);
		}
		press(t, R.id.btnHome);
		Screens.started(t, HomeScreenActivity.class);
	}

	@Test
	public void type4FollowsTheBranchBackRetracesItAndLeavingAsksToSave() {
		Activity t = fromList(3, TestType4Activity.class);
		press(t, R.id.btnNext);
		assertEquals(t.getString(R.string.no_answer), ShadowToast.getTextOfLatestToast());
		// Answer 0 on question 1 then 1 on question 2 jumps to question 4, skipping 3; Back from
		// there returns to 2.
		answer(t, 0, 1);
		assertEquals("4/4) Sea or mountains?", question(t));
		press(t, R.id.btnBack);
		assertEquals("2/4) Party or dinner?", question(t));
		assertEquals(1, checked(t));
		// Keeps 1 on question 2 and picks 0 on question 4, the same path as 0, 1, 0 below, which
		// ends on the beach.
		assertEquals("On the beach", answer(t, 1, 0));
		assertEquals(View.VISIBLE, t.findViewById(R.id.pnlResult).getVisibility());
		press(t, R.id.btnGoToList);
		// Leaving after a result asks whether to save; the positive button saves and opens the
		// list.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(t.getString(R.string.save_before_exit), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.started(t, ListLoveQuiz.class);
		assertEquals("4 Where will you find love?: On the beach", saved(t));
	}

	@Test
	public void mostChosenAnswerPositionWinsAndATieGoesToTheLowest() {
		Screens.startApp();
		// 2, 0, 2 gives position 2 twice, so "The tender one"; 2, 1, 0 ties all three, so the
		// lowest position 0 wins and gives "The romantic".
		assertEquals("The tender one", answer(quiz(TestType1Activity.class, 1), 2, 0, 2));
		assertEquals("The adventurer", answer(quiz(TestType1Activity.class, 1), 1, 2, 1));
		assertEquals("The romantic", answer(quiz(TestType1Activity.class, 1), 2, 1, 0));
	}

	@Test
	public void scoreMustBeStrictlyAboveAThreshold() {
		Screens.startApp();
		// scores 3/1/0 per question; thresholds 5, 2, -1: totals 9, 6, 5, 3, 2, 0
		int[][] picks = { { 0, 0, 0 }, { 0, 0, 2 }, { 0, 1, 1 }, { 0, 2, 2 }, { 1, 1, 2 }, { 2, 2, 2 } };
		// A total of 6 beats 5 and is Deep love, but 5 does not, so it is Growing love; 3 beats 2,
		// while 2 and 0 are Just friends.
		String[] want = { "Deep love", "Deep love", "Growing love", "Growing love", "Just friends",
				"Just friends" };
		for (int i = 0; i < picks.length; i++) {
			assertEquals("case " + i, want[i], answer(quiz(TestType1Activity.class, 3), picks[i]));
		}
	}

	@Test
	public void eachBranchEndsInItsResultAndBackFollowsTheLatestPath() {
		Screens.startApp();
		// Answer 1 on question 1 leads to question 3 ("Books or films?"), and answer 0 on question
		// 2 or 3 ends the quiz there.
		assertEquals("At a party", answer(quiz(TestType4Activity.class, 4), 0, 0));
		assertEquals("In a library", answer(quiz(TestType4Activity.class, 4), 1, 0));
		assertEquals("On the beach", answer(quiz(TestType4Activity.class, 4), 0, 1, 0));
		assertEquals("On a hike", answer(quiz(TestType4Activity.class, 4), 1, 1, 1));
		Activity t = quiz(TestType4Activity.class, 4);
		// Answers 1 and 1 reach question 4 through question 3, so Back goes to 3 and then to 1;
		// the new path 0, 1 must make Back return to 2.
		answer(t, 1, 1);
		press(t, R.id.btnBack);
		assertEquals("3/4) Books or films?", question(t));
		press(t, R.id.btnBack);
		assertEquals("1/4) Do you like going out?", question(t));
		assertEquals(1, checked(t));
		answer(t, 0, 1);
		press(t, R.id.btnBack);
		assertEquals("2/4) Party or dinner?", question(t));
	}

	@Test
	public void savingAQuizAgainKeepsOneEntryPerQuiz() throws Exception {
		Screens.startApp();
		Activity t = quiz(TestType1Activity.class, 1);
		answer(t, 0, 0, 0);
		press(t, "Save");
		// Saving quiz 1 again replaces its entry, and saving quiz 4 twice keeps one entry.
		t = quiz(TestType1Activity.class, 1);
		answer(t, 1, 1, 1);
		press(t, "Save");
		t = quiz(TestType4Activity.class, 4);
		answer(t, 0, 0);
		press(t, "Save");
		press(t, "Save");
		press(t, R.id.btnGoToList);
		Screens.started(t, ListLoveQuiz.class);
		newProcess();
		assertEquals("1 What kind of lover are you?: The adventurer; 4 Where will you find love?: At a party",
				saved(t));
	}

	@Test
	public void quizzesFrom108OnSaveUnderTheirOwnIds() throws Exception {
		Activity home = Screens.startApp();
		// Flag 0 opens the database read-write; each statement moves quiz 1 to id 108 and quiz 3
		// to 109 in all three tables.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(home.getDatabasePath("lovetest").getPath(), null, 0);
		for (String move : new String[] { "UPDATE quiz SET id = ? WHERE id = ?",
				"UPDATE question SET quiz_id = ? WHERE quiz_id = ?", "UPDATE result SET quiz_id = ? WHERE quiz_id = ?" }) {
			db.execSQL(move, new Object[] { 108, 1 });
			db.execSQL(move, new Object[] { 109, 3 });
		}
		db.close();
		Activity t = quiz(TestType1Activity.class, 108);
		answer(t, 1, 1, 1);
		press(t, "Save");
		t = quiz(TestType1Activity.class, 109);
		answer(t, 0, 0, 0);
		press(t, "Save");
		newProcess();
		assertEquals("108 What kind of lover are you?: The adventurer; 109 How deep is your love?: Deep love", saved(t));
	}

	/** Forgets the saved results held in memory, as a new process would. */
	private static void newProcess() throws Exception {
		// Setting the static field to null drops the results held in memory.
		Field cache = AppUtil.class.getDeclaredField("cachedResults");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	/** The saved results as AppUtil.loadResults reads them: "id name: result", joined by "; ". */
	private static String saved(Activity t) {
		List<String> all = new ArrayList<String>();
		// Each entry becomes "id name: result", and the entries are joined with "; ".
		for (SavedResult r : AppUtil.loadResults(t)) all.add(r.quizId + " " + r.quizName + ": " + r.result);
		return String.join("; ", all);
	}

	private static void press(Activity t, int id) {
		t.findViewById(id).performClick();
	}

	private static <T extends Activity> T fromList(int row, Class<T> screen) {
		ListLoveQuiz list = Screens.click(Screens.startApp(), R.id.btnLoveQuiz, ListLoveQuiz.class);
		tap(list, row);
		return Screens.open(screen, Screens.started(list, screen));
	}

	private static <T extends Activity> T quiz(Class<T> screen, int id) {
		return Screens.open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("TAB_INDEX", id));
	}

	private static void tap(ListLoveQuiz list, int row) {
		ListView lst = list.findViewById(R.id.lstMsg);
		// Clicks the row's view with the row as both position and id, as a tap would.
		lst.performItemClick(lst.getAdapter().getView(row, null, lst), row, row);
	}

	private static void pick(Activity t, int answer) {
		((ViewGroup) t.findViewById(R.id.pnlAnswer)).getChildAt(answer).performClick();
	}

	/** Picks each answer, then Next (Finish on type 1's last question); returns the result. */
	private static String answer(Activity t, int... picks) {
		// Each pick is followed by Next, or btnFinish1 where Next is hidden, as on type 1's last
		// question.
		for (int p : picks) {
			pick(t, p);
			View next = t.findViewById(R.id.btnNext);
			(next.getVisibility() == View.VISIBLE ? next : t.findViewById(R.id.btnFinish1)).performClick();
		}
		return text(t, R.id.txtResult);
	}

	/** The checked answer's position, -1 for none; fails if more than one is checked. */
	private static int checked(Activity t) {
		ViewGroup answers = t.findViewById(R.id.pnlAnswer);
		int at = -1;
		for (int i = 0; i < answers.getChildCount(); i++) {
			if (((AnswerButton) answers.getChildAt(i)).isChecked()) {
				// A second checked answer fails here because at is no longer -1.
				assertEquals(-1, at);
				at = i;
			}
		}
		return at;
	}

	/** Clicks the one visible view labelled label (for buttons without an id). */
	private static void press(Activity t, String label) {
		ArrayList<View> found = new ArrayList<View>();
		t.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view must match the label, so the click cannot hit the wrong button.
		assertEquals(1, found.size());
		found.get(0).performClick();
	}

	private static String question(Activity t) {
		return text(t, R.id.txtQuestTitle);
	}

	private static String text(Activity t, int id) {
		return text(t.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
