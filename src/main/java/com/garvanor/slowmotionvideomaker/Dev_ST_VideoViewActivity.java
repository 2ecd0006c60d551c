/*
 * Plays one video file whose path comes in through the launching intent, with a play/pause toggle,
 * a seek bar, and share and delete actions. Once the player is prepared, the video's duration in
 * milliseconds becomes the seek bar's maximum, so bar progress and player position share one
 * scale. While playing, seekrunnable polls the position every 500 ms to move the bar and the
 * elapsed-time label. The isPlay flag is shared by the tap handler, the completion listener,
 * onResume and the delete action, and it decides whether the next tap starts or pauses playback.
 * Leaving the screen by back or by delete reopens either the video list or the main screen, chosen
 * by the isfrommain extra.
 */
package com.garvanor.slowmotionvideomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class Dev_ST_VideoViewActivity extends Activity  implements OnSeekBarChangeListener{
	/**
	 * Absolute path of the file to play, read from the "videourl" extra; onCreate needs it
	 * non-null and at least five characters long.
	 */
	String videoPath = "";
	/**
	 * True while playback was started by a tap and not yet paused or completed; each tap on the
	 * play control flips it.
	 */
	boolean isPlay = false;
	int pos = 0;
	Handler handler = new Handler();
	boolean isFromMain = false;
	TextView tvStartVideo,tvEndVideo;
	WakeLock wl;
	/**
	 * Length of the video in milliseconds, set once the player is prepared; also the seek bar's
	 * maximum.
	 */
	int duration = 0;
	BitmapDrawable bitmapDrawable;
	FrameLayout flVideoView;
	ImageView btnPlayVideo;
	ImageView imgDeleteVideo;
	ImageView ivScreen;
	VideoView videoview;
	SeekBar seekVideo;
	String outputformat;
	ImageView share,imageViewBackToolBar;
	TextView textViewTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dev_st_layvideoview_new);
		Intent intent = getIntent();
		videoPath = intent.getStringExtra("videourl");
		pos = intent.getIntExtra("position", 0);
		isFromMain = intent.getBooleanExtra("isfrommain", false);
		int videoPathLength=videoPath.length();
		// Takes the fifth character from the end; for a path ending "abc.mp4" this is 'c', the
		// character just before a three-letter extension. It picks the date offsets further down.
		char lastChar=videoPath.charAt(videoPathLength-5);
		
		videoview = (VideoView) findViewById(R.id.videoViewScreen);
		seekVideo = (SeekBar) findViewById(R.id.sbVideo);
		share = (ImageView) findViewById(R.id.btnShareVideo);
		ivScreen = (ImageView) findViewById(R.id.ivScreen);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		imageViewBackToolBar = (ImageView) findViewById(R.id.imageViewBackToolBar);
		seekVideo.setOnSeekBarChangeListener(this);
		tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
		tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);
		btnPlayVideo = (ImageView) findViewById(R.id.imageViewPlay);
		imgDeleteVideo = (ImageView) findViewById(R.id.imgDeleteVideo);
		flVideoView = (FrameLayout) findViewById(R.id.relative);	
		
        // Everything after the last dot, such as "mp4", passed to the media scanner as the file's
        // type.
        outputformat= videoPath.substring(videoPath.lastIndexOf(".") + 1);
        
		File videoFile = new File(videoPath);

		// Asks the media scanner to index the file so other apps and the gallery can see it.
		MediaScannerConnection.scanFile(this, new String[] { videoFile.getAbsolutePath() },
		        new String[] { outputformat }, null);
		videoview.setVideoPath(videoPath);	
		
		videoview.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return true;
			}
		});
		
	    ViewTreeObserver vto = videoview.getViewTreeObserver(); 
	    vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
	        // Removes itself first so it runs only for the first draw. It then sizes the
	        // still-image view to the video view's measured size. Returning true lets that draw go
	        // ahead.
	        public boolean onPreDraw() { 
	            videoview.getViewTreeObserver().removeOnPreDrawListener(this); 
	            int finalHeight = videoview.getMeasuredHeight(); 
	            int finalWidth = videoview.getMeasuredWidth();

	            ivScreen.getLayoutParams().height = finalHeight;
	            ivScreen.getLayoutParams().width = finalWidth;
	            
	            Log.d("finalHeight", finalHeight+"");
	            Log.d("finalWidth", finalWidth+"");
	            return true; 
	        } 
	    });
	    

		
		imageViewBackToolBar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		
		videoview.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The duration is only known once the player is prepared, so the seek bar's range
				// is set here and not in onCreate.
				duration = videoview.getDuration();
				seekVideo.setMax(duration);
				tvStartVideo.setText("00:00");
				try {
					// The total length is shown as minutes and seconds; 125000 ms gives "02:05".
					tvEndVideo.setText(""+formatTimeUnit(duration));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});


		videoview.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				btnPlayVideo.setImageResource(R.drawable.play);
				videoview.setBackground(bitmapDrawable);
				
				videoview.seekTo(0);
				seekVideo.setProgress(0);
				tvStartVideo.setText("00:00");
				handler.removeCallbacks(seekrunnable);
				isPlay = false;
			}
		});

	    // A small frame from the video is used as the view's background, so something shows before
	    // playback starts.
	    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
		bitmapDrawable = new BitmapDrawable(bitmap);
		videoview.setBackgroundDrawable(bitmapDrawable);
		
		File f = new File(videoPath);
		if(f.exists())
		{
			f.getName().split("_",2);
		}
		
		
		
		// The date part of the file name sits at a different offset depending on the name's suffix
		String date = "";
		if(lastChar == 'l' || lastChar == 'r' || lastChar == 'p') {
			// Both branches take 10 characters, the length of a "dd_MM_yyyy" date. The date ends
			// 15 characters from the end when the checked character is 'l', 'r' or 'p', and 13
			// characters from the end otherwise.
			date = videoPath.substring((videoPath.length()-25),(videoPath.length()-15));
		}
		else
		{
			date = videoPath.substring((videoPath.length()-23),(videoPath.length()-13));
		}
		Log.i("path",  date+" "+videoPath.charAt(videoPath.length()-5));
		try{
			DateFormat df = new SimpleDateFormat("dd_MM_yyyy");   
			try {
			    df.parse(date); 
			} catch (ParseException e) {
			    e.printStackTrace();
			}
			new SimpleDateFormat("dd MMMM yyyy");
		} catch(Exception e)
		{
			
		}
		btnPlayVideo.setOnClickListener(onclickplayvideo);
		flVideoView.setOnClickListener(onclickplayvideo);
		imgDeleteVideo.setOnClickListener(onclickdeletevideo);
		share.setOnClickListener(onclicksharevideo);
		
		// A full wake lock keeps the screen on at full brightness. It is acquired in each onResume
		// and released in each onPause, so the calls stay paired.
		wl = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

		
	}

	/**
	 * The minutes value has no upper limit at 59; 3700000 ms gives "61:40". Seconds are the whole
	 * seconds left after the full minutes are taken off.
	 */
	public static String formatTimeUnit(long millis) throws ParseException {
	    return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), 
	            TimeUnit.MILLISECONDS.toSeconds(millis) - 
	            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}

	
	@Override
	public void onBackPressed() {
		if (videoview != null && videoview.isPlaying()) {
			videoview.pause();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (!isFromMain) {
			Intent intent = new Intent(Dev_ST_VideoViewActivity.this,
					Dev_ST_MyVideoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			Intent in = new Intent(Dev_ST_VideoViewActivity.this,
					Dev_ST_MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resuming always resets to the start with playback stopped, so the next tap plays from
		// zero.
		wl.acquire();
		isPlay = false;
		btnPlayVideo.bringToFront();
		videoview.seekTo(0);
		seekVideo.setProgress(0);
		tvStartVideo.setText("00:00");
	}

	@Override
	protected void onPause() {
		wl.release();
		super.onPause();
	}
	
	ProgressDialog pd = null;
	/**
	 * Used by both the play icon and the surrounding frame, so a tap anywhere on the video toggles
	 * playback.
	 */
	OnClickListener onclickplayvideo = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
				if (!isPlay) {
					// Starting from the seek bar's progress keeps a position the user dragged to
					// while paused.
					videoview.seekTo(seekVideo.getProgress());
					videoview.start();
					handler.postDelayed(seekrunnable, 500);
					videoview.setVisibility(View.VISIBLE);
					// The thumbnail background must be cleared, or it would be drawn over the
					// video frames.
					videoview.setBackground(null);
					ivScreen.setVisibility(View.GONE);
					btnPlayVideo.setImageResource(R.drawable.pause);
				}else 
				{
					videoview.pause();
					handler.removeCallbacks(seekrunnable);
					btnPlayVideo.setImageResource(R.drawable.play);
				}
			// The flip happens after either branch, so isPlay now matches whether playback was
			// just started or paused.
			isPlay = !isPlay;
		}
	};
	
	OnClickListener onclicksharevideo = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (videoview != null && videoview.isPlaying()) {
				videoview.pause();
				handler.removeCallbacks(seekrunnable);
			}

			// The file is shared as a plain file URI with a generic video MIME type, through the
			// system chooser.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Video Maker");
			sharingIntent.setType("video/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(videoPath)));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, "video");
			startActivity(Intent.createChooser(sharingIntent,
					"Where to Share?"));		}
	};
	OnClickListener onclickdeletevideo = new OnClickListener() {
		
		@SuppressLint("NewApi") @Override
		public void onClick(View v) {
			if(videoview.isPlaying()) {
				videoview.pause();
				handler.removeCallbacks(seekrunnable);
				btnPlayVideo.setImageResource(R.drawable.play);
			}
			isPlay = false;
			
			 final Dialog dialogzoomnew = new Dialog(Dev_ST_VideoViewActivity.this);
			    dialogzoomnew.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogzoomnew.setContentView(R.layout.dev_st_markcustom_delete);
				// Not cancelable, so only the OK or Cancel buttons can close the dialog.
				dialogzoomnew.setCancelable(false);
				dialogzoomnew.show(); 
				TextView textView = (TextView) dialogzoomnew.findViewById(R.id.textViewMsg);
				textView.setText("Are you sure want to delete this video?");
				ImageView btn_ok = (ImageView) dialogzoomnew.findViewById(R.id.btn_ok);
				ImageView btn_cancel = (ImageView) dialogzoomnew.findViewById(R.id.btn_cancel);
				btn_cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialogzoomnew.dismiss();
					}
				});
				btn_ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialogzoomnew.dismiss();
						File file = new File(videoPath);
						if(file.exists()) {
							// Only after a successful delete does it rescan the path, so the media
							// store drops the entry, and show a spinner. Leaving the screen is put
							// off by 2000 ms through runnable. If the file was missing or could
							// not be deleted, control falls through to onBackPressed at once.
							if(file.delete()) {
								if(videoview != null) {
									videoview.pause();
								}
								File videoFile = new File(videoPath);
								if(videoFile.exists()) {
									videoFile.delete();
								}
								MediaScannerConnection.scanFile(Dev_ST_VideoViewActivity.this, new String[] { videoPath },
							            null, null);
								pd = new ProgressDialog(Dev_ST_VideoViewActivity.this);
								pd.setMessage("Deleting Video...");
								pd.show();
								pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								pd.setCancelable(false);
								pd.setCanceledOnTouchOutside(false);
								pd.getVolumeControlStream();
								handler.postDelayed(runnable, 2000);
								return;
							} else {
								System.out.println("file not Deleted :");
							}
						}
						onBackPressed();
					
					}
				});
			
		}
	};
	 Runnable runnable = new Runnable() {
		// Runs after a successful delete. It closes the spinner and opens the same screen
		// onBackPressed would choose.
		public void run() {
			pd.dismiss();
			handler.removeCallbacks(runnable);
			if(!isFromMain) {
				Intent intent = new Intent( Dev_ST_VideoViewActivity.this, Dev_ST_MyVideoActivity.class);
				intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				Intent in = new Intent( Dev_ST_VideoViewActivity.this, Dev_ST_MainActivity.class);
				in.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				finish();
			}
			
		}
	};
	 Runnable seekrunnable = new Runnable() {
			
			@Override
			public void run() {
				// The polling only goes on while the player reports it is playing. Each 500 ms
				// tick copies the current position to the bar and the label, so with a 10000 ms
				// video there are about 20 updates.
				if (videoview.isPlaying()) {
					int curPos = videoview.getCurrentPosition();
					seekVideo.setProgress(curPos);
					try {
						tvStartVideo.setText("" + formatTimeUnit(curPos));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (curPos == duration) {
						seekVideo.setProgress(0);
						btnPlayVideo.setVisibility(View.VISIBLE);
						tvStartVideo.setText("00:00");
						handler.removeCallbacks(seekrunnable);
						
					} else {
						handler.postDelayed(seekrunnable, 500);
					}

				} else {
					// Once playback has stopped, the bar and label are moved to the full duration
					// and polling ends.
					seekVideo.setProgress(duration);
					try {
						tvStartVideo.setText("" + formatTimeUnit(duration));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					handler.removeCallbacks(seekrunnable);
				}
			}
		};
	@Override
	protected void onDestroy() {
		// The keep-screen-on window flag is cleared on the way out as well as in onBackPressed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The bar's range equals the duration in milliseconds, so its progress can go straight to
		// seekTo and to the elapsed-time label.
		int progress = seekBar.getProgress();
		
		
		videoview.seekTo(progress);
		try {
			tvStartVideo.setText("" + formatTimeUnit(progress));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

}
