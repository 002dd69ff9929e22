/*
 * Shows one coach page full screen, taken as a parcelled BookPageCoach from the launching intent.
 * onCreate reads the page's two image paths and audio path and sizes the BookPoCoachView from the
 * display height and the book's aspect ratio. Each onResume loads six effect sounds into a
 * SoundPool, builds a side-by-side preview bitmap from the two decrypted images, refills the cover
 * view with the page's annotations and posts a CoachStartTask. playAudio decrypts an audio file
 * into private storage and prepares a MediaPlayer on it. onPause releases both the player and the
 * pool, so every resume rebuilds them.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.IOUtils;

import com.mivetor.lead21.BookCoverView.PageCallback;
import com.mivetor.lead21.BookLayout.CharBox;
import com.mivetor.lead21.BookLayout.PageBlock;
import com.mivetor.lead21.utils.CipherUtil;

public class BookReaderOnlineCoachActivity extends Activity implements PageCallback {
	BookPoCoachView coverView;
	BookPageCoach page;
	String coverPath;
	String previewPath;
	String audioPath;
	MediaPlayer mediaPlayer;
	
	/**
	 * Created on the main thread with the activity, so runnables posted to it run on the UI
	 * thread.
	 */
	Handler uiHandler = new Handler();
	Runnable pendingTask = new CoachHighlightTask(this);
	
	/**
	 * Reads the whole encrypted file at path into memory and decrypts it with the key from
	 * LeadApplication.getDimensionSummary(). It writes the plain bytes under the app's private
	 * .lead directory and gives that file's descriptor to the player before a synchronous
	 * prepare(). The player is created once with the shared listeners; on later calls reset()
	 * returns it to the idle state, which MediaPlayer requires before setDataSource can be called
	 * again. Any failure is printed and swallowed, leaving the player unprepared.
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
            // An empty .nomedia file tells the Android media scanner to skip this directory, so
            // the decrypted audio is not indexed as user media.
            final File nomediafile = new File(dir, ".nomedia");
            if(!nomediafile.exists()){
            	nomediafile.createNewFile();
            }
            // The decrypted copy keeps the source file's name, so playing the same path again
            // overwrites the earlier copy.
            File mp3file = new File(dir,file.getName());
            FileOutputStream imageStream = new FileOutputStream(mp3file);
            imageStream.write(bytes);
            imageStream.flush();
            imageStream.close();
            FileInputStream decodedFile = new FileInputStream(mp3file);
            // The stream is closed in finally whether or not setDataSource succeeds; MediaPlayer
            // allows the descriptor to be closed as soon as that call returns.
            try{
                mediaPlayer.setDataSource(decodedFile.getFD());
            }finally{
                decodedFile.close();
            }
        	mediaPlayer.prepare();
            
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
	
	/**
	 * Attached only when playAudio creates a new player, not when it reuses one.
	 */
	private OnPreparedListener preparedListener = new OnlineCoachPreparedListener(this);
	
	private OnCompletionListener completionListener = new OnlineCoachCompletionListener(this);
	
	
	final void closeScreen(){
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
	

	///////////////////////// SOUND STUFF ////////////////////////
	boolean soundReady = false;
	/**
	 * Created by loadSounds on every resume and released and nulled in onPause; onWordsSelected
	 * treats null as not ready.
	 */
	private SoundPool  soundPool; 
    /**
     * Maps each of the six sound names to the id SoundPool.load returned; each resume overwrites
     * the previous ids.
     */
    HashMap<String,Integer> soundIds = new HashMap<String,Integer>();
    int pageIndex = 0;
    /**
     * Drops the request while the pool is missing or soundReady is false. Every name must be one
     * of the six keys loaded in loadSounds, because a missing key gives null and unboxing it to
     * int throws. Each sound plays at full left and half right volume, priority 1, with no loop
     * and at normal rate.
     */
    @Override
    public void onWordsSelected(List<String> soundNames){
    	
    	 if(soundPool==null || soundReady==false)
    		 return;
    	 for(String name : soundNames){
    		 int soundPoolId = soundIds.get(name);
    		 DebugLog.log("---> PLAY soundId:"+soundPoolId);
    		 this.soundPool.play(soundPoolId, 1, 0.5f, 1, 0, 1f);
    	 }
    }

    /**
     * Builds a pool of up to six simultaneous streams on the music stream and queues six raw
     * resources. SoundPool.load returns an id at once but decodes in the background, so the ids
     * exist before the sounds can play. The completion listener is registered only after all six
     * loads are queued.
     */
    private void loadSounds() {
		
    	soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
    	int id = soundPool.load(this, R.raw.star, 1);
    	soundIds.put("star", id);
    	id = soundPool.load(this, R.raw.question_mark, 1);
    	soundIds.put("question_mark", id);
    	id = soundPool.load(this, R.raw.flying_arrow, 1);
    	soundIds.put("flying_arrow", id);
    	id = soundPool.load(this, R.raw.drawn_oval, 1);
    	soundIds.put("drawn_oval", id);
    	id = soundPool.load(this, R.raw.block_arrow, 1);
    	soundIds.put("block_arrow", id);
    	id = soundPool.load(this, R.raw.block_arrow_series, 1);
    	soundIds.put("block_arrow_series", id);
    	
    	soundPool.setOnLoadCompleteListener(new OnlineCoachSoundLoadListener(this));
	}
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_book_reader_coach);
        coverView = (BookPoCoachView)findViewById(R.id.coach_cover_view);
        coverView.setCallback(this);
        Intent intent = getIntent();
		if (intent != null){
			// The page extra must be present: its paths are read at once and its annotations are
			// read later by refreshCover.
			page = intent.getParcelableExtra("page_coach");
			coverPath = page.leftImagePath;
			previewPath = page.rightImagePath;
			audioPath = page.audioPath;
			
			// Both extras default to 1.0, a square page, when the intent lacks them.
			float resWidth = intent.getFloatExtra("bookResWidth", 1.0f);
			float resHeight = intent.getFloatExtra("bookResHeight", 1.0f);
			
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int screenW = outMetrics.widthPixels;
			int screenH = outMetrics.heightPixels;
			float dsity = outMetrics.density;
			
			// On a 1280×800 screen with a 4:3 book, scale is 630/800 = 0.7875 and paddingX is 640
			// - (int)(1.333×800) = 640 - 1066 = -426.
			float scale = 630f/screenH;
			int paddingX = (screenW/2) - ((int)(resWidth/resHeight*screenH));
			DebugLog.log("!!!!!!!! scale:"+scale+",padding:"+paddingX+","+0);
			
			coverView.setPara(scale, paddingX, 0);
			
		}
        
    }
    
    /**
     * Stops and frees the player and the pool and nulls them. soundReady goes back to false, so
     * playAudio and onResume start from fresh objects.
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
		
		if(soundPool!=null){
			soundPool.release();
			soundPool = null;
			pageIndex = 0;
			soundReady = false;
		}
	}

    /**
     * Order matters here: sounds start loading first, then the preview and annotations are
     * rebuilt, then the start task is posted to run after this method returns.
     */
    @Override
   	protected void onResume() {
   		super.onResume();
   		com.umeng.analytics.MobclickAgent.onResume(this);
   		
   		loadSounds();
   		ImageView scaleView = (ImageView)findViewById(R.id.imageView1);
   		// Builds a new bitmap on every resume; it is null when either image path is empty.
   		scaleView.setImageBitmap(buildPreviewBitmap());
   		refreshCover("");
   		uiHandler.post(new CoachStartTask(this));
    }
    
    /**
     * Each image is decrypted and decoded twice. The first pass reads only its half-size bounds to
     * size the canvas; the second decodes the pixels. The cover goes on the left and the preview
     * on the right of one transparent bitmap. Decode failures are swallowed and leave that side
     * empty.
     */
    private Bitmap buildPreviewBitmap(){
    	Bitmap full = null;
    	if(!TextUtils.isEmpty(coverPath) && !TextUtils.isEmpty(previewPath)){
    		
    		Options revertOpts = new Options();
    		// With inJustDecodeBounds no pixels are returned, but outWidth and outHeight receive
    		// the dimensions after the 2× subsampling.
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
    			FileInputStream encodedFile = new FileInputStream(previewPath);
    			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    			IOUtils.copy(encodedFile, buffer);
    			encodedFile.close();
    			byte[] encodedBytes = buffer.toByteArray();
    			buffer.close();
    			byte[] bytes = CipherUtil.decrypt(encodedBytes, LeadApplication.getInstance().getDimensionSummary());
    			flipBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, flipOpts);
    		}catch(Exception e){
    			
    		}
    		
    		// Width is the sum and height the larger of the two: bounds of 500×350 and 500×360
    		// give a 1000×360 canvas.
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
    		// The alpha byte is zero, so any area the images leave uncovered stays transparent.
    		full.eraseColor(0x0000FF00);
    		
    		Canvas canvas = new Canvas(full);
    		if(revertBmp!=null){
    			// The cover keeps its width but is stretched to the canvas height h.
    			canvas.drawBitmap(revertBmp,new Rect(0,0,revertOpts.outWidth,revertOpts.outHeight),
    					new Rect(0,0,revertOpts.outWidth,h),null);
    			revertBmp.recycle();
    		}
    		// Requests a collection after recycling, so the cover's pixels can be reclaimed before
    		// the preview's full decode.
    		System.gc();
    		
    		Options flipFullOpts = new Options();
    		flipFullOpts.inSampleSize =2;
    		try{
    			FileInputStream encodedFile = new FileInputStream(previewPath);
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
    			// The preview fills from the cover's right edge to w and is also stretched to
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
     * The argument is not read. The work runs on the UI thread, and at once when the caller is
     * already on it: the view's children and items are cleared, the cover image is unset and the
     * page's annotations are added back.
     */
    private void refreshCover(String coverPath){
    	
    	this.runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				coverView.removeAllViews();
				coverView.clearItems();
				
				// update cover image
				coverView.setCoverImage(null, -1);
				
				// add all hotspots here
				coverView.addItems(page.annotations);
			}
		});
    }

    
    @Override
	public void onTouchDown() {
		
	}
		

	@Override
	public void onTouchUp() {
		
	}
	
	@Override
	public void onPageTurned() {
		
	}
}
