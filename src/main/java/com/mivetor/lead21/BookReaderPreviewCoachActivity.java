/*
 * Steps through a playlist of coach pages full screen, showing each as a side-by-side preview
 * bitmap plus an annotated BookPoCoachView. onCreate takes the playlist named by the playlist_id
 * extra from the shared AppState. A tap on the cover view toggles an animated control bar, and the
 * previous and next buttons move currentIndex. showPage resolves the page's images and audio
 * through AppState maps, rebuilds the preview and annotations and posts a CoachRefreshRunnable.
 * onResume shows the current page and reloads six effect sounds; onPause releases the MediaPlayer
 * and SoundPool, so both are rebuilt on each resume.
 */
package com.mivetor.lead21;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.IOUtils;

import com.mivetor.lead21.BookCoverView.PageCallback;
import com.mivetor.lead21.BookLayout.CharBox;
import com.mivetor.lead21.BookLayout.PageBlock;
import com.mivetor.lead21.BookReaderActivity.FileRecord;
import com.mivetor.lead21.utils.CipherUtil;

public class BookReaderPreviewCoachActivity extends Activity implements PageCallback {

	private Activity activityRef;
	private AppState appData;
	private String playlistId;
	/**
	 * Index into playlist.urls. The buttons and showPage keep it within 0 to size-1, and it
	 * survives a pause, so onResume shows the same page again.
	 */
	int currentIndex = 0;
	private List<FileRecord> pageList = new ArrayList<FileRecord>();
	/**
	 * Replaced in onCreate by AppState's map; loadPageResources looks image files up in it by a
	 * name plus ".jpg".
	 */
	private HashMap<String, FileRecord> resourceMap = new HashMap<String, FileRecord>();
	private final int startIndex = 0;
	
	private ImageView previewImage;
	private ImageView prevButton;
	private ImageView nextButton;
	private ImageView playButton;

	/**
	 * Set by loadPageResources for the current page; buildPreviewBitmap draws this image on the
	 * left and flipPath on the right.
	 */
	private String coverPath;
	private String flipPath;
	String audioPath;

	RelativeLayout controlBar;
	BookPoCoachView coverView;
	BookPageCoach page;
	MediaPlayer mediaPlayer;
	PlaylistParser.Playlist playlist;
	 
	Handler pendingHandler = new PreviewMessageHandler(this);
	
	/**
	 * Created on the main thread, so the refresh runnable posted by showPage runs on the UI thread
	 * after the current call returns.
	 */
	Handler uiHandler = new Handler();
	Runnable pendingTask = new CoachPlaybackTracker(this);
	
	private OnPreparedListener preparedListener = new CoachPreparedListener(this);
	
	private OnCompletionListener completionListener = new PreviewCompletionListener(this);
	
    /**
     * The playlist, page list and resource map are references to AppState's own objects, not
     * copies, so page lookups see AppState's current contents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_book_reader_preview_coach);

        activityRef = this;
        Intent intent = getIntent();
		if (intent != null){
			playlistId = intent.getStringExtra("playlist_id");
		}
		appData = ((LeadApplication) getApplication()).getAppState();
		// The playlist must exist, since the next button and showPage read playlist.urls.
		playlist = appData.playlists.get(playlistId);
		pageList = appData.imageFiles;
		resourceMap = appData.imageFileMap;

        previewImage = (ImageView)findViewById(R.id.imageView1);
        controlBar = (RelativeLayout)findViewById(R.id.control_bar);
        
        coverView = (BookPoCoachView)findViewById(R.id.coach_cover_view);
        coverView.setCallback(this);
        coverView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The bar's current visibility picks the action: visible slides it away, anything
				// else slides it in.
				if (controlBar != null){
					if (controlBar.getVisibility() == View.VISIBLE)
						hideControlBar();
					else
						showControlBar();
				}
			}	
        });
        
        prevButton = (ImageView)findViewById(R.id.btn_prev);
        prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops at the first page: at index 0 a tap does nothing.
				if(currentIndex>0){
					currentIndex= currentIndex-1;
					showPage(currentIndex);
				}
			}	
        });

        nextButton = (ImageView)findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With three urls the last valid index is 2, so a tap at index 2 does nothing.
				if(currentIndex<playlist.urls.size()-1){
					currentIndex = currentIndex+1;
					showPage(currentIndex);
				}
			}	
        });
        
        playButton = (ImageView)findViewById(R.id.btn_play);
        playButton.setOnClickListener(new PreviewPlayClickListener(this));
        
        // Only sizes the cover view. On a 1280×800 screen with a 4:3 book, scale is 630/800 =
        // 0.7875 and paddingX is 640 - (int)(1.333×800) = -426; missing extras default to 1.0.
        if (intent != null){
			playlistId = intent.getStringExtra("playlist_id");
			
			float resWidth = intent.getFloatExtra("bookResWidth", 1.0f);
			float resHeight = intent.getFloatExtra("bookResHeight", 1.0f);
			
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int screenW = outMetrics.widthPixels;
			int screenH = outMetrics.heightPixels;
			float dsity = outMetrics.density;
			
			float scale = 630f/screenH;
			int paddingX = (screenW/2) - ((int)(resWidth/resHeight*screenH));
			DebugLog.log("!!!!!!!! Preview scale:"+scale+",padding:"+paddingX+","+0);
			
			coverView.setPara(scale, paddingX, 0);
		}
    }

    /**
     * showPage runs before loadSounds, so the pool is still null during it and onWordsSelected
     * ignores any request made then.
     */
    @Override
	protected void onResume() {
		super.onResume();	
		com.umeng.analytics.MobclickAgent.onResume(this);
		showPage(currentIndex);
		loadSounds();
	}
    
    /**
     * Frees the player and pool. pageIndex, soundLoadCount and soundReady are reset with the pool,
     * so the next resume starts from zero and not ready.
     */
    @Override
   	protected void onPause() {
   		super.onPause();
   		com.umeng.analytics.MobclickAgent.onPause(this);
   		
   		if(mediaPlayer!=null){
    		mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
    	}
   		
   		if(previewSoundPool!=null){
   			previewSoundPool.release();
   			previewSoundPool = null;
   			pageIndex = 0;
   			soundLoadCount = 0;
   			soundReady = false;
   		}
   	}
    

	/**
	 * Does nothing if the bar is already visible. Otherwise the bar slides up from one bar height
	 * below its place over 600 ms, decelerating. It is made visible right after startAnimation so
	 * that it is drawn during the slide.
	 */
	final void showControlBar(){
		if (controlBar != null){
			if (controlBar.getVisibility() != View.VISIBLE){
				int tbHeight = controlBar.getMeasuredHeight();
				Animation anim = new TranslateAnimation(0, 0, tbHeight, 0);
				anim.setDuration(600);
				anim.setInterpolator(AnimationUtils.loadInterpolator(activityRef, android.R.anim.decelerate_interpolator));
				anim.setAnimationListener(new PreviewAnimListener(this));

				controlBar.startAnimation(anim);
				controlBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Slides the bar down by its own height over 600 ms and sets it GONE only when the animation
	 * ends, so it stays drawn during the slide. Unlike showControlBar it does not check the
	 * current visibility; the caller does.
	 */
	final void hideControlBar(){
		if (controlBar != null){
			int tbHeight = controlBar.getMeasuredHeight();
			Animation anim = new TranslateAnimation(0, 0, 0, tbHeight);
			anim.setDuration(600);
			anim.setInterpolator(AnimationUtils.loadInterpolator(activityRef, android.R.anim.decelerate_interpolator));
			anim.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					RelativeLayout controlBar = (RelativeLayout)findViewById(R.id.control_bar);
					controlBar.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			});

			controlBar.startAnimation(anim);
		}
	}
    
    /**
     * Out-of-range indices return silently: with three urls only 0, 1 and 2 are shown. The page's
     * resources must be loaded before the preview is built, since buildPreviewBitmap reads
     * coverPath and flipPath.
     */
    void showPage(int index){
    	
    	if(index<0 || index>playlist.urls.size()-1)
    		return;
    	
    	String pageId = playlist.urls.get(index);
    	this.loadPageResources(pageId);
    	
    	previewImage.setImageBitmap(buildPreviewBitmap());
    	
    	DebugLog.log(" 2 image view w,h:"+previewImage.getWidth()+","+previewImage.getHeight());
    	
    	DisplayMetrics outMetrics = new DisplayMetrics();
   	 	getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
   	 	int screenW = outMetrics.widthPixels;
   	 	int screenH = outMetrics.heightPixels;
   	 	float dsity = outMetrics.density;
   	 	
   	 	DebugLog.log(" 3 window w,h:"+screenW+","+screenH+",dsity:"+dsity);
   	 
   	 	// Called from onResume and the button handlers, which run on the UI thread. There
   	 	// refreshView's runnable runs at once, so the clearItems that follows leaves the view
   	 	// without items until the posted runnable runs.
   	 	refreshView("");
   	 	coverView.clearItems();
   	 	uiHandler.post(new CoachRefreshRunnable(this));
   	 
    }
    
    
    /**
     * page.pages must contain a comma and the page id must contain a dot; all three keys must
     * resolve in AppState.
     */
    private void loadPageResources(String pageId){
    	page = appData.coaches.get(pageId);
    	
	 	String resDesc = page.pages;
    	// Everything before the last comma names the cover image and everything after it names the
    	// right-hand image. With "p01,p02" the keys become "p01.jpg" and "p02.jpg"; with
    	// "p01,p02,p03" the cover key is "p01,p02.jpg".
    	String resDescWithoutSuffix = resDesc.substring(0, resDesc.lastIndexOf(','));
    	String flipFlag = resDesc.substring(resDesc.lastIndexOf(',')+1, resDesc.length());
    	// A key missing from resourceMap gives null, and reading .path on it throws.
    	FileRecord coverFileRecord = resourceMap.get(resDescWithoutSuffix+".jpg");
    	String coverPathRaw = coverFileRecord.path;
    	coverPath = coverPathRaw;
    	FileRecord flipFileRecord = resourceMap.get(flipFlag+".jpg");
    	String flipPathRaw = flipFileRecord.path;
    	flipPath = flipPathRaw;
    	
    	// The id's last extension is replaced with .mp3, so "c05.xml" becomes "c05.mp3". audioPath
    	// is null when AppState has no entry for that name.
    	String mp3resName = pageId.substring(0, pageId.lastIndexOf('.'))
             +".mp3";
    	String mp3Path = appData.audioPaths.get(mp3resName);
    	audioPath = mp3Path;
    }
    
    /**
     * Each image is decrypted and decoded twice. The bounds pass, at 2× subsampling, fixes the
     * canvas: width is the sum and height the larger, so 500×350 and 500×360 give 1000×360. The
     * pixel pass then draws the cover on the left and the flip image on the right. Decode failures
     * are swallowed and leave that side empty.
     */
    private Bitmap buildPreviewBitmap(){
    	Bitmap full = null;
    	if(!TextUtils.isEmpty(coverPath) && !TextUtils.isEmpty(flipPath)){
    		
    		Options revertOpts = new Options();
    		revertOpts.inSampleSize =2;
    		revertOpts.inJustDecodeBounds = true;
    		Bitmap revertBmp = null;
    		try{
    			FileInputStream encodedFile = new FileInputStream(coverPath);
    			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    			IOUtils.copy(encodedFile, buffer);
    			encodedFile.close();
    			byte[] encodedBytes = buffer.toByteArray();
    			buffer.close();
    			byte[] bytes = CipherUtil.decrypt(encodedBytes, LeadApplication.getInstance().getDimensionSummary());
    			revertBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, revertOpts);
    		}catch(Exception e){
    			
    		}
    		
    		Options flipOpts = new Options();
    		flipOpts.inSampleSize =2;
    		flipOpts.inJustDecodeBounds = true;
    		Bitmap flipBmp = null;
    		try{
    			FileInputStream encodedFile = new FileInputStream(flipPath);
    			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    			IOUtils.copy(encodedFile, buffer);
    			encodedFile.close();
    			byte[] encodedBytes = buffer.toByteArray();
    			buffer.close();
    			byte[] bytes = CipherUtil.decrypt(encodedBytes, LeadApplication.getInstance().getDimensionSummary());
    			flipBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, flipOpts);
    		}catch(Exception e){
    			
    		}
    		
    		int w = revertOpts.outWidth+flipOpts.outWidth;
    		int h = revertOpts.outHeight>flipOpts.outHeight?revertOpts.outHeight:flipOpts.outHeight;
    		DebugLog.log("&&&& preview bitmap w,h:"+w+","+h);
    		
    		Options revertFullOpts = new Options();
    		revertFullOpts.inSampleSize =2;
    		try{
    			FileInputStream encodedFile = new FileInputStream(coverPath);
    			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    			IOUtils.copy(encodedFile, buffer);
    			encodedFile.close();
    			byte[] encodedBytes = buffer.toByteArray();
    			buffer.close();
    			byte[] bytes = CipherUtil.decrypt(encodedBytes, LeadApplication.getInstance().getDimensionSummary());
    			revertBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, revertFullOpts);
    		}catch(Exception e){
    			
    		}
    		
    		full = Bitmap.createBitmap(w, h, Config.ARGB_8888);
    		// The alpha byte is zero, so uncovered areas stay transparent.
    		full.eraseColor(0x0000FF00);
    		
    		Canvas canvas = new Canvas(full);
    		if(revertBmp!=null){
    			// The cover keeps its half-size width but is stretched to the canvas height h.
    			canvas.drawBitmap(revertBmp,new Rect(0,0,revertOpts.outWidth,revertOpts.outHeight),
    					new Rect(0,0,revertOpts.outWidth,h),null);
    			revertBmp.recycle();
    		}
    		// Requests a collection after recycling, so the cover's pixels can be reclaimed before
    		// the second full decode.
    		System.gc();
    		
    		Options flipFullOpts = new Options();
    		flipFullOpts.inSampleSize =2;
    		try{
    			FileInputStream encodedFile = new FileInputStream(flipPath);
    			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    			IOUtils.copy(encodedFile, buffer);
    			encodedFile.close();
    			byte[] encodedBytes = buffer.toByteArray();
    			buffer.close();
    			byte[] bytes = CipherUtil.decrypt(encodedBytes, LeadApplication.getInstance().getDimensionSummary());
    			flipBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, flipFullOpts);
    		}catch(Exception e){
    			
    		}
    		
    		if(flipBmp!=null){
    			// The flip image spans from the cover's right edge to w and is also stretched to
    			// height h.
    			canvas.drawBitmap(flipBmp,new Rect(0,0,flipOpts.outWidth,flipOpts.outHeight),
    					new Rect(revertOpts.outWidth,0,w,h),null);
    			flipBmp.recycle();
    		}
    		System.gc();
    		
    		
    	}
    	
    	return full;
    }
    
    
    /**
     * The argument is not read. On the UI thread it clears the view's children and items, unsets
     * the cover image and adds the current page's annotations, so page must already be loaded.
     */
    private void refreshView(String coverPath){
    	this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				coverView.removeAllViews();
				coverView.clearItems();
				coverView.setCoverImage(null, -1);
				coverView.addItems(page.annotations);
			}
		});
    }
    
    /**
     * Reads and decrypts the whole encrypted file and writes the plain bytes under the app's
     * private .lead directory, beside an empty .nomedia file that keeps the media scanner out. It
     * then prepares the player synchronously on that copy. A new player gets the shared listeners;
     * an existing one is reset() to idle so that setDataSource is legal again. Failures are
     * printed and swallowed.
     */
    final void playAudio(String path){
    	try{
    		if(mediaPlayer==null){
    			mediaPlayer = new MediaPlayer();
    			mediaPlayer.setOnPreparedListener(preparedListener);
    			mediaPlayer.setOnCompletionListener(completionListener);
    		}else{
    			mediaPlayer.reset();
    		}
    		final File file = new File(path);
        	FileInputStream encodedFile = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            IOUtils.copy(encodedFile, buffer);
            encodedFile.close();
            byte[] encodedBytes = buffer.toByteArray();
            buffer.close();
            byte[] bytes = CipherUtil.decrypt(encodedBytes, LeadApplication.getInstance().getDimensionSummary());
            File dir = new File(getFilesDir(), ".lead/");
            if (!dir.exists()){
                dir.mkdirs();
            }
            final File nomediafile = new File(dir, ".nomedia");
            if(!nomediafile.exists()){
            	nomediafile.createNewFile();
            }
            // The copy keeps the source file's name, so replaying the same path overwrites it.
            File mp3file = new File(dir,file.getName());
            FileOutputStream imageStream = new FileOutputStream(mp3file);
            imageStream.write(bytes);
            imageStream.flush();
            imageStream.close();
            // The descriptor is closed once setDataSource returns, before prepare(); MediaPlayer
            // permits this.
            FileInputStream decodedFile = new FileInputStream(mp3file);
            mediaPlayer.setDataSource(decodedFile.getFD());
            decodedFile.close();
        	mediaPlayer.prepare();
            
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
	
	///////////////////////// SOUND STUFF ////////////////////////
	int pageIndex = 0;
	int soundLoadCount = 0;
	boolean soundReady = false;
	/**
	 * Maps each of the six sound names to its SoundPool id and is refilled on every resume.
	 */
	HashMap<String,Integer> soundIds = new HashMap<String,Integer>();
    private SoundPool  previewSoundPool; 
    
    
	private void closeScreen(){
		finish();
	}
	
	@Override
	public void onZoom() {
		
	}
	
	@Override
	public void onScrollStart(){
		
	}
	@Override
	public void onScrollEnd(){
		
	}

	@Override
	public void onHotspotHit(final int id, final int type, final PageBlock block, final BookLayout.TextLine line,final CharBox selectedWord) {
		
	}
	
    
    @Override
   	public void onTouchDown() {
    
   	}
    
    
    @Override
	public void onTouchUp() {
    	
	}
    
    /**
     * Builds a pool of up to six simultaneous streams on the music stream and queues six raw
     * resources. load returns ids immediately while decoding continues in the background, and the
     * load listener is attached after all six are queued.
     */
    private void loadSounds() {
		
    	previewSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
    	int id = previewSoundPool.load(this, R.raw.star, 1);
    	soundIds.put("star", id);
    	id = previewSoundPool.load(this, R.raw.question_mark, 1);
    	soundIds.put("question_mark", id);
    	id = previewSoundPool.load(this, R.raw.flying_arrow, 1);
    	soundIds.put("flying_arrow", id);
    	id = previewSoundPool.load(this, R.raw.drawn_oval, 1);
    	soundIds.put("drawn_oval", id);
    	id = previewSoundPool.load(this, R.raw.block_arrow, 1);
    	soundIds.put("block_arrow", id);
    	id = previewSoundPool.load(this, R.raw.block_arrow_series, 1);
    	soundIds.put("block_arrow_series", id);
    	
    	previewSoundPool.setOnLoadCompleteListener(new PreviewSoundLoadListener(this));
	}
    
    /**
     * Drops the request while the pool is missing or soundReady is false. Every name must be one
     * of the six loaded keys, since a missing key gives null and unboxing it to int throws. Sounds
     * play at full left and half right volume, priority 1, once, at normal rate.
     */
    @Override
    public void onWordsSelected(List<String> soundNames){
    	
    	 if(previewSoundPool==null || soundReady==false)
    		 return;
    	 for(String name : soundNames){
    		 int soundPoolId = soundIds.get(name);
    		 DebugLog.log("---> PLAY soundId:"+soundPoolId);
    		 this.previewSoundPool.play(soundPoolId, 1, 0.5f, 1, 0, 1f);
    	 }
    }
    
	@Override
	public void onPageTurned() {
		
	}
}
