package com.mivetor.lead21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.ActivityInfoLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import twitter4j.UserSession;

/** Exams against the server stand-in: the list, taking an exam to its score, storing and uploading the result. */
@RunWith(RobolectricTestRunner.class)
public class ExamsTest extends StandInTest {

	@Before
	public void clipsLastASecond() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private void logIn() {
		server.store().tickets.put("t-kid", 1001L);
		UserSession session = new UserSession();
		session.uid = "1001";
		session.sessionId = "t-kid";
		LeadDataStore.getInstance(app).saveSession(session);
		app.setSession(session);
	}

	private List<String[]> storedResults() {
		List<String[]> rows = new ArrayList<String[]>();
		Cursor c = app.getContentResolver().query(Lead21Provider.EXAM_URI, LeadDataStore.examColumns, null, null, null);
		while (c.moveToNext()) {
			rows.add(new String[] { c.getString(c.getColumnIndexOrThrow(LeadDataStore.ExamColumns.examId)),
					c.getString(c.getColumnIndexOrThrow(LeadDataStore.ExamColumns.score)),
					c.getString(c.getColumnIndexOrThrow(LeadDataStore.ExamColumns.level)) });
		}
		c.close();
		return rows;
	}

	/** Answers every question of the shown exam with the stand-in's right answer, then submits; an image question plays its audio, a picture question shows its picture. */
	private void answerAll(ExaminationActivity activity, int examId) throws InterruptedException {
		View questions = activity.findViewById(R.id.question_area);
		await(() -> questions.getVisibility() == View.VISIBLE);
		for (String[] q : server.store().exams.get(examId).questions) {
			assertEquals(q[2], "1".equals(q[1]) ? View.VISIBLE : View.GONE, activity.findViewById(R.id.question_image).getVisibility());
			if ("1".equals(q[1]) || "2".equals(q[1])) {
				activity.findViewById(R.id.play_sound).performClick();
				await(() -> ReflectionHelpers.<MediaPlayer>getField(activity, "mediaPlayer") != null
						&& ReflectionHelpers.<MediaPlayer>getField(activity, "mediaPlayer").isPlaying());
			}
			RadioGroup options = activity.findViewById(R.id.options);
			options.getChildAt(Integer.parseInt(q[4])).performClick();
			activity.findViewById(R.id.btn_next_question).performClick();
		}
	}

	@Test
	public void profileExamButtonOpensTheListWhichGroupsTheExamsAndOpensOne() throws Exception {
		logIn();
		server.store().users.get(1001L).examResults.put(501, new String[] { "8", "A", "1" });
		ProfileTabActivity profile = Robolectric.buildActivity(ProfileTabActivity.class).setup().get();
		profile.findViewById(R.id.btn_go_exam).performClick();
		await(() -> shadowOf(profile).peekNextStartedActivity() != null);
		Intent started = shadowOf(profile).getNextStartedActivity();
		assertEquals(ExamListActivity.class.getName(), started.getComponent().getClassName());

		ExamListActivity list = Robolectric.buildActivity(ExamListActivity.class, started).setup().get();
		GridView grid = list.findViewById(R.id.placement_grid);
		await(() -> grid.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		Cursor rows = ((ExamListActivity.ExamGridAdapter) grid.getAdapter()).getCursor();
		rows.moveToPosition(-1);
		while (rows.moveToNext()) {
			names.add(rows.getInt(1) + ":" + rows.getString(2));
		}
		// a bar of 4 cells, the placement exams of grades K to 5 padded to the row, a units bar, a grade 1 bar, its unit exam
		assertEquals("[-10:placements, -10:null, -10:null, -10:null, 501:GK, 503:G1, 504:G2, 505:G3, 506:G4, 507:G5, 0:null, 0:null, "
				+ "-20:units, -20:null, -20:null, -20:null, -30:Grade 1, -30:null, -30:null, -30:null, "
				+ "502:U1\nA, 0:null, 0:null, 0:null]", names.toString());

		View cell = grid.getAdapter().getView(4, null, grid);
		cell.findViewById(R.id.exam_grid_click).performClick();
		Intent exam = shadowOf(list).getNextStartedActivity();
		assertEquals(ExaminationActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals(501, exam.getIntExtra("examId", -1));
	}

	@Test
	public void placementExamByAgeAnsweredRightScoresTheTopStageAndIsStoredForAGuest() throws Exception {
		ExaminationActivity activity = Robolectric.buildActivity(ExaminationActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.user_age)).setText("7");
		activity.findViewById(R.id.btn_age_confirm).performClick();
		answerAll(activity, 503);

		assertEquals(View.VISIBLE, activity.findViewById(R.id.result_layout).getVisibility());
		assertTrue(((TextView) activity.findViewById(R.id.result_sort)).getText().toString().contains("100%"));
		await(() -> !storedResults().isEmpty());
		assertEquals("[503, 8, A]", java.util.Arrays.toString(storedResults().get(0)));
	}

	@Test
	public void loggedInResultIsUploadedTheLocalCopyRemovedAndItsShareRewarded() throws Exception {
		logIn();
		Intent intent = new Intent(app, ExaminationActivity.class).putExtra("examId", 502);
		ExaminationActivity activity = Robolectric.buildActivity(ExaminationActivity.class, intent).setup().get();
		answerAll(activity, 502);

		await(() -> server.store().users.get(1001L).examResults.containsKey(502) && storedResults().isEmpty());
		assertTrue(((TextView) activity.findViewById(R.id.result_sort)).getText().toString().contains("100%"));
		assertEquals("[8, A, 2]", java.util.Arrays.toString(server.store().users.get(1001L).examResults.get(502)));

		ActivityInfoLoader.loadActivityInfos(app); // as the app does when it starts
		await(() -> ActivityInfoLoader.activityInfos.size() == 3);
		activity.findViewById(R.id.btn_share_to_weibo).performClick();
		await(() -> shown("8.5")); // the exam reward: the first activity's discount coupon
		assertTrue(server.store().users.get(1001L).activities.contains(701L));
	}

	@Test
	public void aPictureQuestionWhosePictureCannotBeFetchedShowsNone() throws Exception {
		String[] look = server.store().exams.get(502).questions.get(1);
		look[2] = look[2].replace("p0004", "gone");
		ExaminationActivity activity = open(ExaminationActivity.class, new Intent(app, ExaminationActivity.class).putExtra("examId", 502));
		await(() -> activity.findViewById(R.id.question_area).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.btn_next_question).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.question_image).getVisibility());
	}
}
