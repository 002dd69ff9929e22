/*
 * Lets the signed-in user edit nickname, gender, birth date and photo, starting from the
 * UserSession held by LeadApplication. Row clicks all arrive at onClick. Gender and date edits
 * stay in fields until saveProfile compares them with the session, and it sends
 * asyncLead.editProfile only when something differs. A new photo comes from the camera or the
 * gallery, goes through a crop activity, is written to a cache PNG and is uploaded with
 * asyncLead.updatePhoto. ProfileHandler handles the save and photo messages: it dismisses the
 * progress dialog, then either finishes with the session as result or shows a failure toast.
 */
package com.mivetor.lead21;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mivetor.lead21.callbacks.SimpleCallbackRegistry;
import com.mivetor.lead21.callbacks.StringCallbackRegistry;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.DialogUtils;
import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.view.BitmapPostProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import twitter4j.UserSession;

public class EditProfileActivity extends BaseActivity implements SimpleCallbackRegistry.SimpleCallback {
	private static final String TAG = EditProfileActivity.class.getSimpleName();
	/**
	 * These are the what codes handled by ProfileHandler, and each case first removes pending
	 * copies of its own code.
	 */
	private static final int MSG_PROFILE_SAVED = 1;
	private static final int MSG_PHOTO_UPDATED = 3;

	private EditText nameEdit;
	private ImageView maleImage;
	private ImageView femaleImage;
	private TextView bornText;
	private ImageView photoView;
	private TextView saveView;
	
	/**
	 * Holds the last text produced by showBornDate; it stays empty until that runs.
	 */
	private String dateText = "";
	
	UserSession userSession; 
	/**
	 * Reused by showDatePicker to split a millisecond value into year, month and day.
	 */
	Time time;
	/**
	 * Created lazily in showBornDate and writes into formatBuilder, which is cleared before each
	 * use.
	 */
	private Formatter formatter;
	private StringBuilder formatBuilder;
	
	private String gender;
	/**
	 * Birth date in epoch milliseconds as edited here, with 0 meaning unset. It is copied from the
	 * session only when the session value is positive, and saveProfile compares it with the
	 * session value.
	 */
	long born;
	
	private DisplayImageOptions imageOptions;
	/**
	 * Current radio choice; setGender keeps it and both radio images in step.
	 */
	private boolean male = true;
	
	Handler handler;
	// camera functions
	private File imageFile;
	/**
	 * Holds the list dialog created by showPhotoPicker.
	 */
	Dialog dialog;	

	/**
	 * Only dismisses the dialog it is attached to.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			dialogInterface.dismiss();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editprofile);
		
		handler = new ProfileHandler();
		userSession = LeadApplication.getInstance().getSession();
		
		maleImage = (ImageView) findViewById(R.id.male_img);
		femaleImage = (ImageView) findViewById(R.id.female_img);
		
		nameEdit = (EditText) findViewById(R.id.name_value);
		bornText = (TextView) findViewById(R.id.born_value);
		photoView = (ImageView) findViewById(R.id.photo_value);
		
		saveView = (TextView) findViewById(R.id.save_view);
		// Every row registers this activity as its listener, so all of these clicks arrive at
		// onClick below.
		saveView.setOnClickListener(this);
		
		findViewById(R.id.photo_container).setOnClickListener(this);
		findViewById(R.id.born_container).setOnClickListener(this);
		findViewById(R.id.male_container).setOnClickListener(this);
		findViewById(R.id.female_container).setOnClickListener(this);
		
		findViewById(R.id.update_password).setOnClickListener(this);
		initImageOptions();
		// loadProfile displays the photo with imageOptions, so initImageOptions must run first.
		loadProfile();
		setActionBarTitle(R.string.personal_profile_set);
		// Registered under this instance's toString so that onDestroy removes the same entry; an
		// event on this key finishes the activity through onEvent.
		SimpleCallbackRegistry.register(this.toString(), this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SimpleCallbackRegistry.unregister(this.toString());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_container:
			showPhotoPicker();
			break;
		case R.id.male_container:
			setGender(true);
			break;
		case R.id.female_container:
			setGender(false);
			break;
		case R.id.born_container:
			showDatePicker();
			break;
		case R.id.update_password:
			openUpdatePassword();
			break;
		case R.id.save_view:
			saveProfile();
			break;
		default:
			break;
		}
		// Every click, matched or not, is also passed on to BaseActivity after the switch.
		super.onClick(v);
	}
	
	private void setGender(boolean isMale) {
		if (isMale) {
			male = true;
			maleImage.setImageResource(R.drawable.radio_box_checked);
			femaleImage.setImageResource(R.drawable.radio_box_unchecked);
		} else {
			male = false;
			maleImage.setImageResource(R.drawable.radio_box_unchecked);
			femaleImage.setImageResource(R.drawable.radio_box_checked);
		}
	}

	@Override
	protected void onSetupFinished() {
		
	}

	private void initImageOptions()
	{
		// Transparent placeholders cover loading, an empty URL and failure. Images are cached in
		// memory and on disk and passed through BitmapPostProcessor when displayed.
		imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.transparent)
			.showImageForEmptyUri(R.drawable.transparent)
			.showImageOnFail(R.drawable.transparent)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new BitmapPostProcessor())
			.build();
	}
	
	private void loadProfile()
	{
		// With no session, every field keeps its layout defaults.
		if (userSession != null) {
			dismissProgressDialog();
			// The medium photo URL goes to StringCallbackRegistry.dispatchFirst as well as being
			// displayed here.
			StringCallbackRegistry.dispatchFirst(userSession.imgUrlMedium);
			imageLoader.displayImage(userSession.imgUrlMedium, photoView, imageOptions);
			if (userSession.born > 0) {
				born = userSession.born;
				Date date = new Date(userSession.born);
				// Shown as yyyy-MM-dd in the device's default locale and time zone.
				String text = new SimpleDateFormat("yyyy-MM-dd").format(date);
				bornText.setText(text);
			} else {
				bornText.setText(R.string.edit_user_born_hint);
			}
			
			// Only gender code 1 selects male; any other value selects female.
			setGender(userSession.gender == 1 ? true : false);

			if (TextUtils.isEmpty(userSession.nickName)) {
				nameEdit.setHint(R.string.edit_user_name_hint);
			} else {
				nameEdit.setText(userSession.nickName);
				// Puts the cursor at the end of the prefilled name.
				nameEdit.setSelection(userSession.nickName.length());
			}
		}
	}

	private void showDatePicker() {
		// The start date comes from the edited born value first, then the session value, and
		// otherwise the current time.
		if (time == null) {
			time = new Time();
		}
		if (born > 0) {
			time.set(born);
		} else if (userSession != null && userSession.born > 0) {
			time.set(userSession.born);
		} else {
			time.set(System.currentTimeMillis());
		}
		// Time.month is zero-based, which is what DatePickerDialog expects, so it is passed
		// through unchanged.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new ProfileDateSetListener(this),
				time.year, time.month, time.monthDay);
		try {
			datePickerDialog.show();
		} catch (Exception e) {
			// failures to show the dialog are ignored
		}
	}

	private void openUpdatePassword() {
		Intent intent = new Intent(this, UpdatePwdActivity.class);
		startActivity(intent);
	}
	
	void showBornDate(long dateTime) {
		if (formatter == null) {
			// Formatter appends into formatBuilder, so the builder is emptied before every format.
			formatBuilder = new StringBuilder(50);
			formatter = new Formatter(formatBuilder, Locale.getDefault());
		}
		formatBuilder.setLength(0);
		// Newer platforms use the Formatter overload with the current time zone, and older ones
		// use the simpler overload. Both show an abbreviated month, the day and the year for a
		// single instant.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			dateText = DateUtils.formatDateRange(this, formatter, dateTime,
					dateTime, DateUtils.FORMAT_ABBREV_MONTH
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_SHOW_YEAR,
					Time.getCurrentTimezone()).toString();
		} else {
			dateText = DateUtils.formatDateRange(this, dateTime, dateTime,
					DateUtils.FORMAT_ABBREV_MONTH
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_SHOW_YEAR);
		}
		bornText.setText(dateText);
	}
	
	private void saveProfile() {
		// Without a session there is nothing to compare against, so saving does nothing.
		if (userSession == null) {
			return;
		}

		if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
			// When offline, a toast is shown and nothing is sent.
			ToastUtils.showToast();
			return;
		}

		// The name is trimmed before comparison, so adding leading or trailing spaces alone does
		// not count as a change.
		String newName = nameEdit.getText().toString().trim();
		String oldName = userSession.nickName;
		
		gender = male ? "M" : "F";
		// For example, session gender 1 with the female radio chosen gives gender "F" and newSex
		// 0, a mismatch, so the edit request is sent. A null session nickname never equals the
		// trimmed text, so it also triggers a request.
		int newSex = "M".equals(gender) ? 1 : 0;
		int oldSex = userSession.gender;

		if (!newName.equals(oldName) 
			|| newSex != oldSex 
			|| born != userSession.born) {
			showProgressDialog(R.string.edit_profile_load_msg, true);
			asyncLead.editProfile(userSession.sessionId, newName, gender, born,
					new ProfileEditListener(this));
		} else {
			// Nothing changed, so the screen closes without a request.
			this.finish();
		}
	}

	private void uploadPhoto() {
		if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.showToast();
			return;
		}

		// Uploads whatever imageFile points to at this moment; handleImageResult sets it just
		// before calling.
		showProgressDialog(R.string.update_photo_load_msg, true);
		asyncLead.updatePhoto(userSession.sessionId, imageFile,
				new ProfilePhotoUpdateListener(this));
	}

	
	/**
	 * The crop step also uses REQUEST_GALLERY, so cropped results arrive in handleImageResult.
	 */
	private static final int REQUEST_CAMERA = 3;
    private static final int REQUEST_GALLERY = 4;
    private Bitmap photoBitmap;
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored.
        if(resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera wrote its picture to imageFile, so that file is sent on to cropping.
                cropImage(Uri.fromFile(imageFile));
                break;
            case REQUEST_GALLERY:
                handleImageResult(data);
                break;
            default:

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
	
	private void showPhotoPicker() 
    {
        // Both listeners receive this activity so they can act on the chosen entry.
        dialog = DialogUtils.createListDialog(this, R.string.pick_photo_title, 0, 0, true,
                new PhotoChoiceDialogListener(this), new PhotoChoiceListener(this), null);
    }
	
    final void takePhoto() {
        try {
        	// Makes sure the cache folder exists before the camera is told to write into it.
        	AppUtils.cacheDir.mkdirs();
            imageFile = new File(AppUtils.cacheDir, AppUtils.createImageFileName());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera save the picture to imageFile rather than return it in
            // the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // If no app can handle the Intent, the stack trace is printed and nothing else
            // happens.
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    final void openGallery() {
        try {
            startActivityForResult(
                    AppUtils.createDefaultPickIntent(),
                    REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    private void cropImage(Uri imageUri) {
        try {
            // The result comes back under REQUEST_GALLERY and is handled like a gallery pick.
            startActivityForResult(AppUtils.createCropIntent(imageUri),
            		REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    private void handleImageResult(Intent data) {
        // Any earlier file, such as the camera capture that was just cropped, is removed first.
        if (imageFile != null && imageFile.exists()) {
            imageFile.delete();
        }
        // When there is no "data" bitmap, the returned Uri is sent to cropping, and the crop
        // result comes back to this method again.
        photoBitmap = (Bitmap) data.getParcelableExtra("data");
        if (photoBitmap == null) {
            Uri uri = data.getData();
            if (uri != null) {
                uri = Uri.parse(uri.toString());
                cropImage(uri);
            }
        } else {
            // The bitmap is saved as a full-quality PNG under a fixed cache name, replacing any
            // earlier file, and uploadPhoto then sends it. Any exception shows a failure toast
            // instead.
            imageFile = new File(AppUtils.getCachePath() + "screenshot.png");
            FileOutputStream out = null;
            try {
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                
                imageFile.createNewFile();
                out = new FileOutputStream(imageFile);
                photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                uploadPhoto();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.update_photo_failed_msg);
            } finally {
            	// The stream is closed whether writing succeeded or not.
            	if (out != null) {
	                try {
	                    out.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
            	}
            }
        }
    }
    
	/**
	 * Created on the main thread in onCreate, so its view updates run there.
	 */
	private class ProfileHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROFILE_SAVED:
				removeMessages(MSG_PROFILE_SAVED);
				dismissProgressDialog();
				// RESULT reads as false when the bundle lacks it.
				boolean result = msg.getData().getBoolean("RESULT");
				if (result) {
					ToastUtils.showToast(R.string.edit_proifle_succeed_msg);
					// On success the nickname goes to dispatchSecond, and the session is returned
					// to the caller as the RESULT extra before the screen finishes.
					StringCallbackRegistry.dispatchSecond(userSession.nickName);
					Intent intent = new Intent();
					intent.putExtra("RESULT", userSession);
					setResult(RESULT_OK, intent);
					EditProfileActivity.this.finish();
				} else {
					int errCode = msg.getData().getInt("ERROR_CODE");
					// Failures with error code 20119 show no toast; any other code shows the
					// generic failure message.
					if (errCode != 20119) {
						ToastUtils.showToast(R.string.edit_proifle_failed_msg);
					}
				}
				break;
			case MSG_PHOTO_UPDATED:
				removeMessages(MSG_PHOTO_UPDATED);
				dismissProgressDialog();
				boolean isSuccess = msg.getData().getBoolean("RESULT", false);
				if (isSuccess) {
                    // After success the local PNG is deleted, and the URL from IMG_URLM is both
                    // displayed and passed to dispatchFirst.
                    if (imageFile != null && imageFile.exists()) {
                        imageFile.delete();
                    }

                    String imgUrlM = msg.getData().getString("IMG_URLM");
                    imageLoader.displayImage(imgUrlM, photoView, imageOptions);
					StringCallbackRegistry.dispatchFirst(imgUrlM);
				} else {
					int errCode = msg.getData().getInt("ERROR_CODE");
					if (errCode != 20119) {
						ToastUtils.showToast(R.string.update_photo_failed_msg);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	@Override
	public void onEvent() {
		finish();
	}
}
