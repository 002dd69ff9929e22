/*
 * Runs a quiz screen where the user enters an age, or an exam id arrives in the launching intent,
 * and the exam is requested asynchronously. Questions then appear one at a time with radio-button
 * options and an optional picture and audio clip. prepareQuestionResources downloads each
 * question's audio and images into the resources directory and fills audioPaths and imagePaths,
 * mapping remote URL to local file, which the show methods later read. Each Next click stores the
 * checked option index on the current question. After the last question, the result screen counts
 * correct answers, maps them to a stage and letter, and saves the result through the content
 * provider, uploading stored results when a session exists. The result screen can also share a
 * screenshot, and a successful Sina or Tencent share can lead to a discount ticket request.
 */
package com.mivetor.lead21;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.utils.ActivityInfoLoader;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.view.CustomDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

import twitter4j.ActivityInfo;
import twitter4j.CardInfo;
import twitter4j.Exam;
import twitter4j.Exam.Question;
import twitter4j.UserSession;

/**
 * Acts as the single click listener for every button wired in initViews, so onClick dispatches on
 * the view id.
 */
public class ExaminationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ExaminationActivity.class.getSimpleName();

    private View questionArea;
    private View welcomeLayout;
    private TextView noQuestionText;
    private ImageView ageConfirmButton;
    private ImageView nextButton;
    private Typeface typeface;
    private TextView nextText;
    private LinearLayout indicatorLayout;
    private ImageButton backButton;

    private TextView questionNumberText;
    private TextView questionTypeText;
    private TextView questionTitleText;
    private Button playSoundButton;
    private RadioGroup optionsGroup;
    private LinearLayout optionImagesLayout;

    private View resultLayout;

    private ImageView questionImage;

    private static final int RESULT_HIGHLIGHT_COLOR = 0xFFFB6318;

    private Button shareWeiboButton;
    private Button shareToWeixinButton;
    private Button shareToTweiboButton;
    private Button shareToMoreButton;
    
    /**
     * Package names checked by updateShareButtons to decide whether a share button is enabled.
     */
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String TENCENT_WEIBO_PACKAGE = "com.tencent.WBlog";

    private DisplayImageOptions displayOptions;

    private MediaPlayer mediaPlayer;

    /**
     * exam holds the last object passed to showExam; questions is the list shown and scored, and
     * the Next handler writes each answer into its elements.
     */
    private Exam exam;
    private List<Question> questions;
    private ImageButton titleBackButton;

    /**
     * All messages for this handler are processed on the main thread, which is why the age-confirm
     * click loads the exam through it and why audio playback is posted to it.
     */
    MessageHandler handler = new MessageHandler();

    /**
     * what-codes for MessageHandler: MSG_LOAD_EXAM carries the age in arg1, and MSG_ACTIVITY_INFO
     * carries a "RESULT" boolean in its data bundle.
     */
    public static final int MSG_LOAD_EXAM = 100;
    private static final int MSG_ACTIVITY_INFO = 200;

    /**
     * The grade stays 1 in this class; the level is recomputed from the entered age by
     * getExamCategory on every loadExam call.
     */
    private long examGrade = 1;
    private long examLevel = 0;
    /**
     * Index into questions of the question on screen; it ends one past the last element after the
     * final Next, and the Next click handler's guard relies on that.
     */
    private int currentQuestionIndex = 0;
    /**
     * Set in onPause and cleared in onResume.
     */
    boolean paused = false;

    /**
     * Stage 0..3 computed in showResult; ResultSaveTask reads it later on a background thread to
     * store the level letter.
     */
    private int stage;
    /**
     * Both maps key on the remote URL and hold the absolute local path, so a URL downloaded once
     * is not fetched again while this activity lives.
     */
    HashMap<String, String> audioPaths = new HashMap<String, String>();
    private HashMap<String, String> imagePaths = new HashMap<String, String>();


    /**
     * Option index picked for the current question, or -1 for none; showQuestion resets it to -1
     * before each question, so the initial 0 is replaced before any question is answered.
     */
    private int selectedOption = 0;
    private ImageView loadingBg;
    private ImageView loadingIcon;
    private Animation loadingAnimation;
    /**
     * Re-shown by onResume whenever it is non-null.
     */
    private AlertDialog resumeDialog;
    
    /**
     * Launches without an examId extra, so onCreate takes the age-entry path.
     */
    public static void start(Context mContext) {
        Intent i = new Intent(mContext, ExaminationActivity.class);
        mContext.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle inst) {
        super.onCreate(inst);

        session = LeadApplication.getInstance().getSession();
        shareController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        setContentView(R.layout.activity_examination);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro.otf");
        initDisplayOptions();

        // -1 marks "no exam id given"; a missing intent or extra leaves it at -1.
        int examId = -1;

        Intent intent = getIntent();
        if (intent != null) {
        	examId = intent.getIntExtra("examId", -1);
        }

        // Views must be looked up before the branch below, because it hides welcomeLayout and
        // loadExamById shows the loading views.
        initViews();

        // With an exam id the age form is skipped and that exam is fetched directly; otherwise the
        // welcome layout waits for btn_age_confirm.
        if (examId != -1) {
            welcomeLayout.setVisibility(View.GONE);
            loadExamById(examId);
        }
    }

    @Override
    protected void onPause() {
        // Playback is stopped, not released, so the player object survives until playAudio or
        // onDestroy releases it.
        paused = true;

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        super.onPause();
    }

    /**
     * Starts with only the welcome layout visible; the question area, result layout, indicators,
     * no-question text and loading views stay hidden until the loading and show methods change
     * them.
     */
    private void initViews() {
        loadingBg = (ImageView) findViewById(R.id.exam_loading_bg);
        loadingBg.setVisibility(View.INVISIBLE);
        loadingIcon = (ImageView) findViewById(R.id.exam_loading);
        loadingIcon.setVisibility(View.INVISIBLE);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
        questionArea = findViewById(R.id.question_area);
        questionArea.setVisibility(View.GONE);
        welcomeLayout = findViewById(R.id.welcome_layout);
        welcomeLayout.setVisibility(View.VISIBLE);
        resultLayout = findViewById(R.id.result_layout);
        resultLayout.setVisibility(View.GONE);


        noQuestionText = (TextView) findViewById(R.id.get_no_question);
        noQuestionText.setVisibility(View.GONE);
        ageConfirmButton = (ImageView) findViewById(R.id.btn_age_confirm);
        ageConfirmButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.exam_title_text);
        titleText.setTypeface(typeface);

        questionImage = (ImageView) findViewById(R.id.question_image);

        questionNumberText = (TextView) findViewById(R.id.question_number);
        questionNumberText.setTypeface(typeface);
        questionTypeText = (TextView) findViewById(R.id.question_type_name);
        questionTypeText.setTypeface(typeface);
        questionTitleText = (TextView) findViewById(R.id.question_title);
        questionTitleText.setTypeface(typeface);
        playSoundButton = (Button) findViewById(R.id.play_sound);
        optionsGroup = (RadioGroup) findViewById(R.id.options);
        optionImagesLayout = (LinearLayout) findViewById(R.id.opt_images);

        indicatorLayout = (LinearLayout) findViewById(R.id.questions_indicator);
        indicatorLayout.setVisibility(View.GONE);
        nextButton = (ImageView) findViewById(R.id.btn_next_question);
        nextButton.setOnClickListener(this);
        nextText = (TextView) findViewById(R.id.btn_next_text);
        nextText.setTypeface(typeface);

        shareWeiboButton = (Button) findViewById(R.id.btn_share_to_weibo);
        shareWeiboButton.setOnClickListener(this);

        shareToTweiboButton = (Button) findViewById(R.id.btn_share_to_tweibo);
        shareToTweiboButton.setOnClickListener(this);

        shareToWeixinButton = (Button) findViewById(R.id.btn_share_to_weixin);
        shareToWeixinButton.setOnClickListener(this);

        shareToMoreButton = (Button) findViewById(R.id.btn_share_to_more);
        shareToMoreButton.setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.exam_back);
        backButton.setOnClickListener(this);
    }

    /**
     * reset() restarts the animation from its first frame when showLoading is called while it is
     * already running.
     */
    private void showLoading() {
        loadingAnimation.reset();
        loadingBg.setVisibility(View.VISIBLE);
        loadingIcon.startAnimation(loadingAnimation);
        loadingIcon.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.INVISIBLE);
        loadingBg.setVisibility(View.INVISIBLE);
    }

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// Brings back a dialog that was pending when the activity was paused.
		if (resumeDialog != null) {
			resumeDialog.show();
		}
	}

    /**
     * Uses the book_holder drawable as the placeholder while loading, for an empty URI and on
     * failure, with memory and disk caching and no scaling.
     */
    private void initDisplayOptions() {
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.book_holder)
                .showImageForEmptyUri(R.drawable.book_holder).showImageOnFail(R.drawable.book_holder).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
                .build();

    }

    /**
     * The listener receives the exam for this id; the empty string is passed through as given.
     */
    private void loadExamById(int examId) {
        showLoading();
        asyncLead.getExaminationById(examId, "", new ExaminationByIdListener(this));
    }

    /**
     * Does blocking HTTP downloads, so it has to run off the main thread, and it must finish
     * before showExam for the paths to be present. It mutates the exam in place: it drops
     * questions with no answers or whose audio file name does not end in .mp3, and rewrites the
     * content of picture questions to the bare image URL.
     */
    void prepareQuestionResources(Exam examData) {
        if (examData == null) {
            return;
        }

        ArrayList<Question> questions = examData.mQuestions;
        if (questions == null || questions.isEmpty()) {
            return;
        }

        Iterator<Question> i = questions.iterator();

        while (i.hasNext()) {
            Question q = i.next();

            // A question with no answers could not be shown as options or scored, so it is removed
            // from the list through the iterator.
            if (q.answers.size() <= 0) {
                i.remove();
                continue;
            }

            String audioUrl = q.audio;
            if (!TextUtils.isEmpty(audioUrl)) {
                Uri uri = Uri.parse(audioUrl);
                String filename = uri.getLastPathSegment();

                if (!filename.endsWith(".mp3")) {
                    i.remove();
                }
                if (!audioPaths.containsKey(audioUrl)) {
                    downloadAudio(audioUrl, filename);
                }
            }

            if (q.type == 1 || q.type == 2) {
                String content = q.content;
                String[] splits = content.split("<br>");
                content = splits[splits.length - 1];

                if (!TextUtils.isEmpty(content) && content.startsWith("http://")) {
                    Uri uri = Uri.parse(content);
                    String filename = uri.getLastPathSegment();
                    if (filename.endsWith(".jpg")) {
                        q.content = content;
                        if (!imagePaths.containsKey(content)) {
                            downloadImage(content, filename);
                        }
                    }
                }
            } 

            // Type 2 answers are themselves image URLs; only segments ending in .jpg are
            // downloaded, and buildOptions later builds drawables from the resulting paths.
            if (q.type == 2) {
                int size = q.answers.size();
                for (int j = 0; j < size; j++) {
                    String content = q.answers.get(j).content;
                    Uri uri = Uri.parse(content);
                    String filename = uri.getLastPathSegment();
                    if (filename.endsWith(".jpg") && !imagePaths.containsKey(content)) {
                        downloadImage(content, filename);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the canonical path of file lies under dir. The added separator keeps
     * a sibling such as ".../res2/x" from matching the base ".../res". A null dir is treated as
     * the current directory, and an IOException from canonicalisation counts as outside, so the
     * caller skips the download.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            File base = dir != null ? dir : new File("");
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Files are named by the URL's last path segment, so two URLs ending in the same file name
     * share one local file. An existing file is reused without any network access.
     */
    private void downloadImage(String imageUrl, String filename) {
        File dir = AppUtils.getResourcesDir();
        File file = new File(dir, filename);
        if (!isInsideDir(dir, file)) {
            return;
        }
        if (file.exists()) {
            imagePaths.put(imageUrl, file.getAbsolutePath());
        } else {
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

                if (urlConnection.getReadTimeout() != 10000) {
                	try {
                		FileUtils.copyInputStreamToFile(urlConnection.getInputStream(), file);
                	} finally {
                		urlConnection.disconnect();
                	}
                	imagePaths.put(imageUrl, file.getAbsolutePath());
                }
            } catch (MalformedURLException e) {
            } catch (IOException e) {
                file.delete();
                Log.w(TAG, "image download failed: " + imageUrl, e);
            }
        }
    }

    /**
     * Same flow as downloadImage, recording into audioPaths; the parameter named imageUrl holds
     * the audio URL here.
     */
    private void downloadAudio(String imageUrl, String filename) {
        File dir = AppUtils.getResourcesDir();
        File file = new File(dir, filename);
        if (!isInsideDir(dir, file)) {
            return;
        }
        if (file.exists()) {
            audioPaths.put(imageUrl, file.getAbsolutePath());
        } else {
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

                if (urlConnection.getReadTimeout() != 10000) {
                	try {
                		FileUtils.copyInputStreamToFile(urlConnection.getInputStream(), file);
                	} finally {
                		urlConnection.disconnect();
                	}
                	audioPaths.put(imageUrl, file.getAbsolutePath());
                }
            } catch (MalformedURLException e) {
            } catch (IOException e) {
                file.delete();
                Log.w(TAG, "audio download failed: " + imageUrl, e);
            }
        }
    }

    /**
     * Any previous player is stopped and released first, so at most one player exists. A null or
     * empty path, a missing file, or MediaPlayer.create returning null leaves mediaPlayer null and
     * nothing plays.
     */
    void playAudio(String audioPath) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (!TextUtils.isEmpty(audioPath)) {
            File f = new File(audioPath);
            if (f.exists()) {
                mediaPlayer = MediaPlayer.create(this, Uri.fromFile(f));
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity goes away.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Called from MessageHandler with the entered age; for example age 9 gives level 2, which is
     * sent with examGrade 1.
     */
    private void loadExam(int age) {
        showLoading();
        examLevel = getExamCategory(age);
        asyncLead.getExamination(examGrade, examLevel, "", new ExaminationLoadListener(this));
    }

    /**
     * Called with the loaded exam; null or an empty question list shows the no-question text
     * instead of the question area.
     */
    void showExam(Exam examData) {
        exam = examData;

        if (exam == null || exam.getQuestions().size() < 1) {
            showNoQuestion();
            return;
        }

        questions = exam.getQuestions();

        buildIndicators(questions.size());
        // Restarting at 0 lets a newly loaded exam begin from its first question even after an
        // earlier one.
        currentQuestionIndex = 0;
        questionArea.setVisibility(View.VISIBLE);
        welcomeLayout.setVisibility(View.GONE);
        showQuestion(currentQuestionIndex);
        hideLoading();
    }

    /**
     * Inflates one indicator view per question after removing the old ones; a size of 0 leaves the
     * layout untouched and hidden.
     */
    private void buildIndicators(int size) {
        if (size > 0) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            indicatorLayout.removeAllViews();
            indicatorLayout.setVisibility(View.VISIBLE);

            for(int i = 0; i < size; i++) {
                View view = inflater.inflate(R.layout.indicator_item, null, false);
                indicatorLayout.addView(view);
            }
        }
    }

    /**
     * An index outside 0..childCount-1 changes nothing; with 8 indicators, index 8 (reached after
     * the last Next) is ignored.
     */
    private void updateIndicator(int indexToHighlight) {
        if (indicatorLayout == null || indexToHighlight < 0 || indexToHighlight >= indicatorLayout.getChildCount()) {
            return;
        }
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            View child = indicatorLayout.getChildAt(i);
            View highlight = child.findViewById(R.id.indicator_bg_nor);
            View normal = child.findViewById(R.id.indicator_sel);
            TextView numberText = (TextView) child.findViewById(R.id.indicator_text_sel);
            numberText.setTypeface(typeface);
            // The current item shows the indicator_sel view with its 1-based number, for example
            // "3" at index 2; every other item shows indicator_bg_nor with empty text.
            if (indexToHighlight == i) {
                highlight.setVisibility(View.GONE);
                normal.setVisibility(View.VISIBLE);
                numberText.setText(String.valueOf(i + 1));
            } else {
                highlight.setVisibility(View.VISIBLE);
                normal.setVisibility(View.GONE);
                numberText.setText("");
            }
        }
    }

    private void showNoQuestion() {
        noQuestionText.setVisibility(View.VISIBLE);

    }

    /**
     * The bounds check makes the call after the final Next harmless, since the index then equals
     * questions.size(). Types 1 and 2 share the choice layout, 3 is fill-in and 4 is plain text;
     * any other type leaves the previous title and options on screen.
     */
    private void showQuestion(int index) {
        if (index < 0 || index >= questions.size()) {
            return;
        }
        updateIndicator(index);
        questionNumberText.setText(getString(R.string.question_num, index + 1));
        // Reset before options are rebuilt, so moving on without touching a radio button records
        // -1 as the choice.
        selectedOption = -1;

        Question q = questions.get(index);

        questionTypeText.setText(q.name);

        if (q.type == 1) {
            showChoiceQuestion(q);
        } else if (q.type == 2) {
            showChoiceQuestion(q);
        } else if (q.type == 3) {
            showFillQuestion(q);
        } else if (q.type == 4) {
            showTextQuestion(q);
        }

        optionsGroup.clearCheck();

        // The last question's button reads "submit"; the next click on it calls showResult from
        // nextQuestion.
        if (currentQuestionIndex == questions.size() - 1) {
            nextText.setText(R.string.submit);
        } else if (currentQuestionIndex < questions.size() - 1) {
            nextText.setText(R.string.next_question);
        }

        final String playUrl = q.audio;
        if (!TextUtils.isEmpty(playUrl)) {
            // Posting queues playback behind the current message, so it starts after this display
            // pass. The lookup yields null when the download failed, and playAudio then plays
            // nothing.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    playAudio(audioPaths.get(playUrl));
                }
            });
        }

    }

    private void showChoiceQuestion(final Question q) {


        final String audioPath = audioPaths.get(q.audio);

        questionTitleText.setText(R.string.listen_to_the_question);

        String imagePath = imagePaths.get(q.content);
        if (q.content.startsWith("http://") && imagePath != null) {
            questionImage.setVisibility(View.VISIBLE);
            questionImage.setImageURI(Uri.parse(imagePath));
        } else {
            questionImage.setVisibility(View.GONE);
            questionImage.setImageResource(0);
        }
        buildOptions(q);

        playSoundButton.setVisibility(View.VISIBLE);
        playSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(audioPath);
            }
        });
    }

    private void showFillQuestion(final Question q) {
        questionImage.setVisibility(View.GONE);
        questionImage.setImageResource(0);
        String content = q.content;
        String[] splits = content.split("&\\d+\\.");
        String question = splits[0] + splits[1];
        splits = question.split("null") ;
        question = splits[0];
        // When the underlined span starts with a space, its text is replaced by five &nbsp
        // sequences. For example "Tom <u> cat</u> runs" becomes "Tom
        // <u>&nbsp&nbsp&nbsp&nbsp&nbsp</u> runs".
        if (question.indexOf("<u>") >= 0) {
            int start = question.indexOf("<u>") + 3;
            if (question.charAt(start) == ' ') {
               int end = question.indexOf("</u>");
               question = question.substring(0, start) + "&nbsp&nbsp&nbsp&nbsp&nbsp" + question.substring(end, question.length());
            } 
        }

        questionTitleText.setText(Html.fromHtml(question));

        buildOptions(q);

        final String audioPath = audioPaths.get(q.audio);
        if (!TextUtils.isEmpty(audioPath)) {
            playSoundButton.setVisibility(View.VISIBLE);
            playSoundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(audioPath);
                }
            });
        } else {
            playSoundButton.setVisibility(View.GONE);
        }
    }

    /**
     * Text questions have no picture or audio.
     */
    private void showTextQuestion(Question q) {
        questionImage.setVisibility(View.GONE);
        questionImage.setImageResource(0);
        playSoundButton.setVisibility(View.GONE);
        // strip a leading "N. " numbering from the question text
        int pos = q.content.indexOf('.');
        // For "12. What is it?" pos is 2 and "12" matches, so the content becomes "What is it?",
        // skipping the dot and one following character. The change is written back to q.content,
        // so showing the same question again does not strip it twice.
        if (pos > 0 && q.content.substring(0, pos).matches("^\\+?[1-9][0-9]*$")) {
            q.content = q.content.substring(pos + 2, q.content.length());
        }
        questionTitleText.setText(Html.fromHtml(q.content));
        buildOptions(q);
    }

    /**
     * Clears the previous question's buttons and pictures before adding one radio button per
     * answer.
     */
    private void buildOptions(Question q) {
        optionsGroup.removeAllViews();
        optionImagesLayout.removeAllViews();
        optionImagesLayout.setVisibility(View.GONE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < q.answers.size(); i++) {
            RadioButton button = (RadioButton) inflater.inflate(R.layout.exam_radio_button, optionsGroup, false);
            // The tag holds the answer's index, which onRadioButtonClicked reads back as the
            // selected option.
            button.setTag(i);

            // For picture answers the button has no text; its picture goes into optionImagesLayout
            // in the same order, and the button gets a fixed 60dp height.
            if (q.type == 2) {
                BitmapDrawable d = new BitmapDrawable(getResources(), imagePaths.get(q.answers.get(i).content));
                optionImagesLayout.setVisibility(View.VISIBLE);
            	ImageView iv = (ImageView) inflater.inflate(R.layout.exam_opt_image, optionImagesLayout, false);
            	iv.setImageDrawable(d); 
            	optionImagesLayout.addView(iv);
            	ViewGroup.LayoutParams params = button.getLayoutParams();
            	params.height = AppUtils.dpToPx(this, 60.0F);
            	button.setLayoutParams(params);
            	
            	button.setChecked(false);
                button.setTypeface(typeface);
                optionsGroup.addView(button);
            } else {
            	button.setText(q.answers.get(i).content);
                button.setChecked(false);
                button.setTypeface(typeface);
                optionsGroup.addView(button);
            }
        }
    }

    /**
     * Saves the current choice before advancing. On the last question, showResult runs first and
     * the index then moves one past the end, where showQuestion does nothing.
     */
    private void nextQuestion() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        questions.get(currentQuestionIndex).choice = selectedOption;

        if (currentQuestionIndex == questions.size() - 1) {
            indicatorLayout.setVisibility(View.GONE);
            showResult();
        }
        currentQuestionIndex++;
        showQuestion(currentQuestionIndex);
    }

    /**
     * Maps an age to a level: under 7 gives 0, 7-8 give 1, 9-10 give 2, 11-12 give 3, 13-14 give
     * 4, and 15 or older gives 5.
     */
    private int getExamCategory(int age) {
        int level = 0;
        if (age < 7) {
            level = 0;
        }else {
            switch(age) {
            case 7:
            case 8:
                level = 1;
                break;
            case 9:
            case 10:
                level = 2;
                break;
            case 11:
            case 12:
                level = 3;
                break;
            case 13:
            case 14:
                level = 4;
                break;
            default:
                level = 5;
            }
        }
        return level;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.exam_back:
            finish();
            break;
        case R.id.btn_next_question:
            // After submit the index equals questions.size(), so further clicks on this button do
            // nothing.
            if (currentQuestionIndex < questions.size()) {
                nextQuestion();
            }

            break;
        case R.id.btn_age_confirm:
            noQuestionText.setVisibility(View.GONE);
            EditText ageEdit = (EditText) findViewById(R.id.user_age);
            try {
                // Non-numeric input throws NumberFormatException, which is caught and logged, and
                // no exam is requested; a valid age goes through the handler to loadExam.
                int age = Integer.valueOf(ageEdit.getText().toString());
                handler.sendMessage(Message.obtain(handler, MSG_LOAD_EXAM, age, 0));
            } catch (Exception e) {
                Log.d(TAG, "" + e.getMessage());
            }
            break;
        case R.id.btn_share_to_weibo:
        case R.id.btn_share_to_weixin:
        case R.id.btn_share_to_tweibo:
        // All four share buttons take the same screenshot path; the clicked id is passed along,
        // and control falls into default, which only breaks.
        case R.id.btn_share_to_more:
            shareScreenshot(id);
        default:
            break;
        }
    }

    /**
     * The root view is drawn into a bitmap on the UI thread; the bitmap and the button id are then
     * handed to ScreenshotSaveRunnable on a new thread.
     */
    private void shareScreenshot(final int id) {
        View v1 = getWindow().getDecorView().getRootView();

        final Bitmap bitmap = AppUtils.viewToBitmap(v1, false);
        v1.invalidate();

        new Thread(new ScreenshotSaveRunnable(this, bitmap, id)).start();

    }
    
    /**
     * The screenshot file shared by every share method below; it has to be set before any of them
     * runs.
     */
    File shareImageFile;

    final void shareToMore() {
        new Intent(Intent.ACTION_SEND);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareImageFile));
        startActivity(intent);
    }

    /**
     * Hands the share text, then the screenshot as a UMImage, to the share controller, then posts
     * to TENCENT.
     */
    final void shareToTencent() {
    	shareController.a(getString(R.string.share_text));
		UMImage image = new UMImage(this, shareImageFile);
		shareController.a((UMediaObject) image);
		
		shareToPlatform(SHARE_MEDIA.TENCENT);
    }

    /**
     * Wraps the screenshot in CircleShareContent with the share text and posts to WEIXIN_CIRCLE.
     */
    final void shareToWeixin() {
		CircleShareContent circleMedia = new CircleShareContent(new UMImage(this, shareImageFile));
		circleMedia.e(getString(R.string.share_text));
		shareController.a(circleMedia);
		shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * Same steps as shareToTencent, posting to SINA.
     */
    final void shareToSina() {
    	shareController.a(getString(R.string.share_text));
		UMImage image = new UMImage(this, shareImageFile);
		shareController.a((UMediaObject) image);
		
		shareToPlatform(SHARE_MEDIA.SINA);
    }

    /**
     * Requests the infos if none are held yet; a ticket is fetched for the first entry only when
     * exactly three infos are present.
     */
    final void loadDiscounts() {
        if (ActivityInfoLoader.activityInfos.size() <= 0) {
            ActivityInfoLoader.loadActivityInfos(this);
        }
        if (ActivityInfoLoader.activityInfos.size() == 3) {
        	Log.d(TAG, "zhekouquan = " + ActivityInfoLoader.activityInfos.get(0).toString());
            fetchTicket(ActivityInfoLoader.activityInfos.get(0).id);
        }
    }

    /**
     * Reads the index that buildOptions stored in the button's tag; an unchecked view leaves -1.
     */
    public void onRadioButtonClicked(View view) {
        selectedOption = -1;
        boolean checked = ((RadioButton) view).isChecked();

        if (checked) {
            selectedOption = (Integer) view.getTag();
        }
    }
    
    private UserSession session;

    private UMSocialService shareController;
    
    /**
     * On status 200 from SINA or TENCENT with no session id, a success toast is shown and
     * loadDiscounts runs; every other platform or status does nothing after completion.
     */
    private void shareToPlatform(SHARE_MEDIA media) {
		shareController.b(this, media, new SnsPostListener() {
			@Override
			public void onStart() {
				Log.d(TAG, "shareToPlatform onstart()");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				
		        if (stCode == 200) {
		            if (platform == SHARE_MEDIA.SINA || platform == SHARE_MEDIA.TENCENT) {
		                if (session == null || TextUtils.isEmpty(session.sessionId)) {
		                    Toast.makeText(ExaminationActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
		                    loadDiscounts();
		                }
		                return;
		            }
		        }
			}
		});
    }

    /**
     * Switches to the result layout, fills in the counts and stage icon, and then saves the result
     * in the background.
     */
    private void showResult() {
        TextView exmaTitle = (TextView) findViewById(R.id.exam_title_text);
        exmaTitle.setText(R.string.exam_result);

        questionArea.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        ImageView congratulation = (ImageView) findViewById(R.id.congratulations);
        congratulation.setVisibility(View.VISIBLE);
        // countCorrect compares each stored choice with question.correct, so an unanswered
        // question (-1) counts only if its correct value is -1.
        int sumCorrect = countCorrect();


        TextView resultCorrect = (TextView) findViewById(R.id.result_correct);
        String correctString = getString(R.string.result_cong, sumCorrect);
        resultCorrect.setText(AppUtils.highlightFirstWord(correctString, 200, RESULT_HIGHLIGHT_COLOR));

        TextView resultSort = (TextView) findViewById(R.id.result_sort);
        // The percentage is always out of 8, whatever the list size: 6 correct gives 6 * 100 / 8 =
        // 75 and shows "75%"; 3 correct gives 37.5, truncated to "37%".
        float sort = sumCorrect * 100f / 8f;
        String sortString = getString(R.string.result_sort, String.valueOf((int) sort) + "%");
        resultSort.setText(AppUtils.highlightFirstWord(sortString, 200, RESULT_HIGHLIGHT_COLOR));
        
        
        // Five correct gives stage 2, shown with hg2 and stored as "B"; zero correct gives stage
        // 0, and drawable 0 clears the image.
        stage = getStageFromScore(sumCorrect);
        ImageView stageIcon = (ImageView) findViewById(R.id.stage_logo);
        stageIcon.setImageResource(getStageDrawable(stage));

        
        // The serial executor runs saves one after another, so the delete-then-insert pairs of two
        // saves do not interleave.
        new ResultSaveTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
    
    /**
     * Enables each of the two buttons only while its app package is installed.
     */
    private void updateShareButtons() {
        if (AppUtils.isPackageInstalled(this, WEIBO_PACKAGE)) {
            shareWeiboButton.setEnabled(true);
        } else {
            shareWeiboButton.setEnabled(false);
        }
        if (AppUtils.isPackageInstalled(this, WECHAT_PACKAGE)) {
            shareToWeixinButton.setEnabled(true);
        } else {
            shareToWeixinButton.setEnabled(false);
        }
    }

    /**
     * 1-3 correct give 1, 4-5 give 2, 6-8 give 3; 0 or more than 8 fall through to 0.
     */
    private int getStageFromScore(int sumCorrect) {
        int stage = 0;

        switch (sumCorrect) {
        case 1:
        case 2:
        case 3:
            stage = 1;
            break;
        case 4:
        case 5:
            stage = 2;
            break;
        case 6:
        case 7:
        case 8:
            stage = 3;
            break;
        }
        return stage;
    }

    /**
     * Higher stages map to lower-numbered drawables: 3 gives hg1 and 1 gives hg3; any other stage
     * gives 0.
     */
    private int getStageDrawable(int stage) {
        int drawable = 0;

        switch (stage) {
        case 1:
            drawable = R.drawable.hg3;
            break;
        case 2:
            drawable = R.drawable.hg2;
            break;
        case 3:
            drawable = R.drawable.hg1;
            break;
        }
        return drawable;
    }

    private int countCorrect() {
        int sum = 0;
        for (Question question : questions) {
            if (question.choice == question.correct) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * Adds each correctly answered question's score, so the stored score is weighted while
     * countCorrect only counts answers.
     */
    private int sumScore() {
        int sum = 0;
        for (Question question : questions) {
            if (question.choice == question.correct) {
                sum += question.score;
            }
        }
        return sum;
    }

    /**
     * 0..3 map to I, S, B, A, and anything else throws. Stages from getStageFromScore are always
     * within 0..3.
     */
    public String levelToLetter(int lv) {
        String letter = null;
        switch (lv) {
        case 0:
            letter = "I";
            break;
        case 1:
            letter = "S";
            break;
        case 2:
            letter = "B";
            break;
        case 3:
            letter = "A";
            break;
        default:
            throw new IllegalArgumentException();
        }

        return letter;
    }

    private List<Question> newQuestionList() {
        return new ArrayList<Question>();
    }

    /**
     * A session with a non-empty sessionId counts as logged in.
     */
    private boolean isLoggedIn() {
    	return (session != null && !TextUtils.isEmpty(session.sessionId));
    }
    
    /**
     * Uploads every row held in the exam table, not only the result just saved.
     */
    class ResultUploadTask extends AsyncTask<Void, Void, Void> {
        final ExaminationActivity activity = ExaminationActivity.this;

        @Override
        protected Void doInBackground(Void... params) {
            Cursor cursor = getContentResolver().query(Lead21Provider.EXAM_URI, LeadDataStore.examColumns, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        final int examId = cursor.getInt(cursor.getColumnIndexOrThrow(LeadDataStore.ExamColumns.examId));
                        String level = cursor.getString(cursor.getColumnIndexOrThrow(LeadDataStore.ExamColumns.level));
                        int score = cursor.getInt(cursor.getColumnIndexOrThrow(LeadDataStore.ExamColumns.score));
                        
                        // Turns the stored letter back into its stage number, I=0, S=1, B=2, A=3;
                        // an unknown or null letter stays 0.
                        int st= 0;
                        if ("I".equals(level)) {
                            st = 0;
                        } else if ("S".equals(level)) st=1;
                        else if ("B".equals(level)) st=2;
                        else if ("A".equals(level)) st=3;
                        
                        // The session id, or an empty string when not logged in, goes with each
                        // upload, and the listener is given the exam id of its row.
                        asyncLead.uploadExamResult(examId, score, level, st, isLoggedIn() ? session.sessionId : "", new ExamUploadListener(this, examId));
                    }
                } finally {
                    cursor.close();
                }
            }
            return null;
        }
    }
    
    /**
     * Runs on a worker thread and reads exam and stage from the activity, so showResult must set
     * stage before starting it.
     */
    class ResultSaveTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            ContentResolver cr = getContentResolver();
            // Deleting any row for this exam id before inserting keeps one stored result per exam,
            // the latest one.
            cr.delete(Lead21Provider.EXAM_URI, 
                        LeadDataStore.ExamColumns.examId + "=" + exam.getId(), null);

            ContentValues values = new ContentValues();
            values.put(LeadDataStore.ExamColumns.examId, exam.getId());
            values.put(LeadDataStore.ExamColumns.level, levelToLetter(stage));
            values.put(LeadDataStore.ExamColumns.score, sumScore());
            cr.insert(Lead21Provider.EXAM_URI, values);
            
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            onResultSaved(result);
        }
        
    	/**
    	 * Runs on the main thread after the save; uploading starts only for a logged-in user.
    	 */
    	protected void onResultSaved(Void result) {
    		if (isLoggedIn()) {
    			new ResultUploadTask().execute();
    		}
    	}
    }
    
    Dialog payResultDialog;
    
    /**
     * Reads the first loaded activity info, so the list must be non-empty. The dialog text is
     * picked by the first card's type.
     */
    private void showActivityResult() {
    	ActivityInfo activityInfo = ActivityInfoLoader.activityInfos.get(0);
    	Log.d(TAG, "activityInfo = " + activityInfo);
    	if (activityInfo != null) {
    		StringBuilder bookNames = new StringBuilder();
    		if (activityInfo.cardInfos != null) {
    			for (int i = 0; i < activityInfo.cardInfos.size(); i++) {
    				CardInfo ci = activityInfo.cardInfos.get(i);
    				if (ci != null) {
    					// Book cards (3300) add their book name, comma-separated from earlier
    					// text. Type 3100 appends the rounded preferential divided by 10, so 85
    					// shows as 8.5, and 3200 appends money. These two add no separator.
    					if (ci.cardType == 3300L) {
    						if (bookNames.length() > 0) {
    							bookNames.append(",");
    						}
    						if (ci.book != null) bookNames.append(ci.book.name);
    					} else if (ci.cardType == 3100L) {
    						bookNames.append(Math.round(ci.preferential) / 10.0);
    					} else if (ci.cardType == 3200L) {
                            bookNames.append(ci.money);
                        }
    				}

    			}
    			if (activityInfo.cardInfos.size() > 0) {
                    // A first card of any other type shows no dialog.
                    switch((int) activityInfo.cardInfos.get(0).cardType){
                    case 3100:
                    	showDialog(String.format(getString(R.string.discount_quan_huodong), bookNames.toString()));
        			
                    	break;
                    case 3200:
                    	showDialog(String.format(getString(R.string.xianjin_quan_huodong), bookNames.toString()));
        			
                    	break;
                    case 3300:
                    	showDialog(String.format(getString(R.string.book_quan_huodong), bookNames.toString()));
        			
                    	break;
                    }
    			}
    		}
    	}
    }
    
    /**
     * The OK button only closes the dialog; dialog_other also opens LocalBooksActivity. Any click
     * reaching the listener dismisses the dialog.
     */
    private void showDialog(String message) {
    	payResultDialog = new CustomDialog(this, true, "", 
	              "", getString(R.string.pay_finished_dialog_title), 
	              message, 
                null, new android.view.View.OnClickListener() {

					@Override
					public void onClick(View view) {
		    	            switch (view.getId()) {
		    	            case R.id.dialog_ok:
		    	                break;
		    	            case R.id.dialog_other:
		    	                LocalBooksActivity.launch(ExaminationActivity.this);
		    	                break;
		    	            }
		    	            payResultDialog.dismiss();
					}
				}, false);
    	// Exceptions from show() are caught and ignored, so a failure leaves no dialog instead of
    	// ending the activity.
    	try {
    		payResultDialog.show();
    	} catch(Exception e) {
    		
    	}
    }

	/**
	 * The private constructor binds the handler to the thread that creates the field, the main
	 * thread during activity construction.
	 */
	class MessageHandler extends Handler {

        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LOAD_EXAM:
                loadExam(msg.arg1);
                break;
            case MSG_ACTIVITY_INFO:
            	// Drops further queued MSG_ACTIVITY_INFO messages, so a burst of them leads to at
            	// most one dialog.
            	removeMessages(MSG_ACTIVITY_INFO);
            	Bundle b = msg.getData();
            	if (b.getBoolean("RESULT")) {
            		showActivityResult();
            	}
            	break;
            default:
                super.handleMessage(msg);
            }
        }

    }

	/**
	 * Does nothing without a network connection or a session id; otherwise it requests a ticket
	 * for the given activity id.
	 */
	private void fetchTicket(long id) {
		if (AppUtils.isNetworkAvailable(this)) {
			final UserSession session = LeadApplication.getInstance().getSession();
			if (session == null || TextUtils.isEmpty(session.sessionId)) {
		    	return;
		    }
			
			asyncLead.activityGetTicket(session.sessionId, id, new ExaminationTicketListener(this));
		}
	}

}
