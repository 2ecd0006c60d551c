/*
 * Previews a video passed in as the "VideoPath" extra, lets the user mark a span on a slice seek
 * bar and pick a speed factor, then builds an ffmpeg command that slows only that span and runs it
 * in a background task. The slice bar's listener stores the span bounds in videoPlayerState, and
 * the bubble bar's listener stores speedLabel. CompressTask reads both when the next button is
 * tapped. During preview playback, StateObserver polls the player position every 50 ms and stops
 * at the right thumb. When the task finishes, the output is sent to the media scanner and a viewer
 * activity opens on it.
 */
package com.garvanor.slowmotionvideomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.garvanor.util.Dev_ST_ContentUtill;
import com.garvanor.util.Dev_ST_FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kaj.fast.videomaker.activity.FastVideoCmdFive;

public class Dev_ST_ConvertVideoActivity extends Activity {
	/**
	 * Created at the end of onCreate, acquired in onResume and released in onPause. Because
	 * onResume always follows onCreate, the lock exists before it is first acquired.
	 */
	PowerManager.WakeLock wl;
	VideoView vvScreen;
	ImageView btnplay, imageViewBack, imageViewSpeed, imageViewMute,
			btn_CutVideo, ivBtnNext;
	Bitmap thumb;
	Bundle b;
	/**
	 * Written by the bubble bar listener and read by CompressTask to choose both the video slow
	 * factor and the audio tempo chain.
	 */
	String speedLabel = "2X";
	String videoPath, VideoDuration, videoName;
	float quality;
	ArrayAdapter<String> listAdapter;
	ProgressDialog mProgressDialog;
	private ArrayList<String> format_items_list;
	int VideoDurInt;
	String outputformat;
	LinearLayout llWithoutAudio, lllayout, llSpeed;
	PopupWindow pwindo;
	View seekbar1;
	ProgressDialog pd;
	Boolean isPlay = false;
	Dev_ST_BubbleSeekBar bar;
	/**
	 * Static, so one value is shared by every instance of this activity. CompressTask uses it to
	 * choose between the command set that keeps audio and the silent one.
	 */
	static boolean audio = true;
	String inputFile, outputFile;
	Dev_ST_VideoSliceSeekBarH videoSliceSeekBar;
	private TextView textViewLeft;
	private TextView textViewRight;
	/**
	 * Drives the playback progress thumb and stops preview playback at the right edge of the
	 * selection.
	 */
	private StateObserver videoStateObserver = new StateObserver();
	/**
	 * Holds the selected span as start and stop in milliseconds. CompressTask turns these into
	 * whole seconds for the trim filters.
	 */
	private Dev_ST_VideoPlayerState videoPlayerState = new Dev_ST_VideoPlayerState();
	/**
	 * Keeps "00" until the slice bar first reports a change, after which it holds a formatted time
	 * from getTimeForTrackFormat.
	 */
	String startTime = "00";
	/**
	 * True while the play button shows the pause icon. It is reset on completion, before
	 * compressing and when the observer stops playback, so the icon stays in step with the player.
	 */
	Boolean plypush = false;
	Handler handler = new Handler();
	
	/**
	 * Set once during setup and again in onPrepared from the real duration. Later, each slice bar
	 * change sets it from the right thumb.
	 */
	String endTime;

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {

		// Undoes the keep-screen-on flag that onCreate adds to the window.
		getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_st_act_convertvideo);
		// onResume resets this flag as well, so it is cleared on every return to this screen and
		// not only on first creation.
		Dev_ST_ContentUtill.is_triming = false;

		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		vvScreen = (VideoView) findViewById(R.id.videoView);
		imageViewMute = (ImageView) findViewById(R.id.imageViewMute);
		btn_CutVideo = (ImageView) findViewById(R.id.btn_CutVideo);
		// Must run before the listeners below and before initVideoView, because those use btnplay,
		// the slice bar and the time labels that it looks up.
		FindViewById();

		b = getIntent().getExtras();
		// Without extras, videoPath stays null, no thumbnail is made, and the null path still
		// reaches initVideoView and CompressTask.
		if (b != null) {
			videoPath = b.getString("VideoPath");

			videoPlayerState.setFilename(videoPath);
			thumb = ThumbnailUtils.createVideoThumbnail(
					videoPlayerState.getFilename(), MediaStore.Video.Thumbnails.MINI_KIND);
		}

		btn_CutVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the same source path to the cut screen, so trimming there starts from the
				// video shown here.
				Intent intent = new Intent(Dev_ST_ConvertVideoActivity.this,
						Dev_ST_CutVideoActivity.class);
				intent.putExtra("VideoPath", videoPath);
				startActivity(intent);
			}
		});

		ivBtnNext = (ImageView) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Pauses the preview and resets the icon first, so the player is not left running
				// under the progress dialog.
				if (vvScreen.isPlaying()) {
					vvScreen.pause();
					plypush = false;
					btnplay.setBackgroundResource(R.drawable.play);
				}
				// The task's constructor shows the blocking progress dialog on this UI thread
				// before the background work starts.
				new CompressTask().execute();
			}
		});

		initVideoView();

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

	}
	
	@SuppressLint("NewApi")
	public static String formatTimeUnit(long millis) throws ParseException {
        return String.format(
                "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(millis)));
    }

	private void FindViewById() {

		// Resets the shared speed position each time the views are bound.
		Dev_ST_ContentUtill.SpeedPosition = 1;
		btnplay = (ImageView) findViewById(R.id.imageViewPlay);
		imageViewBack = (ImageView) findViewById(R.id.ivBtnBack);
		imageViewSpeed = (ImageView) findViewById(R.id.imageViewSpeed);
		bar = (Dev_ST_BubbleSeekBar) findViewById(R.id.seekBar);
		llWithoutAudio = (LinearLayout) findViewById(R.id.llWithoutAudio);
		lllayout = (LinearLayout) findViewById(R.id.lllayout);
		seekbar1 = findViewById(R.id.seekbar1);

		imageViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Dev_ST_ConvertVideoActivity.this.finish();

			}
		});

		// The label drops the fractional part of the bar's float, so 3.7 becomes "3X". speedLabel
		// starts as "2X" until the bar moves.
		bar.setOnProgressChangedListener(new Dev_ST_BubbleSeekBar.OnProgressChangedListener() {
			int speed;

			@Override
			public void onProgressChanged(int progress, float progressFloat) {
				// Rebuilds a debug string from scratch on every change. The builder is a field set
				// up when the instance is constructed, so it exists before this listener can fire.
				mStringBuilder.delete(0, mStringBuilder.length());
				mStringBuilder.append("(listener)").append(" int:")
						.append(progress);
				mStringBuilder.append(", float:").append(progressFloat);

				Log.d("progress", progressFloat + "");
				speed = (int) progressFloat;
				// Speed factor label such as "3X"
				speedLabel = String.valueOf(speed) + "X";

			}

			@Override
			public void getProgressOnActionUp(int progress, float progressFloat) {

			}

			@Override
			public void getProgressOnFinally(int progress, float progressFloat) {

			}
		});

		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		videoSliceSeekBar = (Dev_ST_VideoSliceSeekBarH) findViewById(R.id.seek_bar);

		// Holds labels 1X to 6X. CompressTask itself has branches for 2X through 10X.
		format_items_list = new ArrayList<String>();
		format_items_list.add("1X");
		format_items_list.add("2X");
		format_items_list.add("3X");
		format_items_list.add("4X");
		format_items_list.add("5X");
		format_items_list.add("6X");

	}

	/**
	 * Maps a step count to a factor that starts at 1 and rises by 0.1 per step. For example, 5
	 * gives 1.5.
	 */
	public float getConvertedValue(int intVal) {

		return 1 + 0.10f * (intVal);
	}

	/**
	 * Same steps without the base of 1. For example, 5 gives 0.5.
	 */
	public float getConvertedValue2(int intVal) {
		return intVal * 0.10f;
	}

	private void initVideoView() {
		// Seeking to 200 ms makes the view show an early frame instead of a blank surface before
		// playback.
		vvScreen.setVideoPath(videoPath);
		vvScreen.seekTo(200);
		// Returning true tells MediaPlayer the error is handled, so the completion listener is not
		// called for it.
		vvScreen.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getApplicationContext(),
						"Video Player Not Supproting", Toast.LENGTH_SHORT)
						.show();

				return true;
			}
		});

		// Rewinds to the start and restores the play icon, so the next tap replays from the
		// beginning.
		vvScreen.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				vvScreen.pause();
				vvScreen.seekTo(0);
				plypush = false;
				btnplay.setBackgroundResource(R.drawable.play);
			}
		});

		vvScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(final MediaPlayer mp) {
				// The slice bar is wired only once the player is prepared, since its range depends
				// on mp.getDuration().
				videoSliceSeekBar
						.setSeekBarChangeListener(new Dev_ST_VideoSliceSeekBarH.SeekBarChangeListener() {
							@Override
							public void SeekBarValueChanged(int leftThumb,
									int rightThumb) {
								int selectedThumb = videoSliceSeekBar
										.getSelectedThumb();
								// Only a drag of the left thumb moves the preview, so adjusting
								// the right edge does not disturb playback.
								if (selectedThumb == Dev_ST_VideoSliceSeekBarH.SELECT_LEFT) {
									vvScreen.seekTo(videoSliceSeekBar
											.getLeftProgress());
								}
								textViewLeft.setText(formatTimeUnit(leftThumb));
								textViewRight.setText(formatTimeUnit(rightThumb));
								startTime = getTimeForTrackFormat(leftThumb, true);
								// Bounds are stored in milliseconds. CompressTask later divides
								// them by 1000.
								videoPlayerState.setStart(leftThumb);
								endTime = getTimeForTrackFormat(rightThumb,true );
								videoPlayerState.setStop(rightThumb);
							}
						});

				endTime = getTimeForTrackFormat(mp.getDuration(), true);
				// The bar spans the whole clip with both thumbs at the ends, so an untouched bar
				// selects everything. A minimum gap of 0 lets the thumbs meet.
				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoSliceSeekBar.setProgressMinDiff(0);

				vvScreen.seekTo(200);

				// The play button gets a listener only here, so taps before the video is prepared
				// do nothing.
				btnplay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!plypush) {
							btnplay.setBackgroundResource(R.drawable.pause);
							plypush = true;
						} else {
							btnplay.setBackgroundResource(R.drawable.play);
							plypush = false;
						}
						performVideoViewClick();
					}
				});
			}
		});
		// Runs before preparation completes. onPrepared replaces this value with one based on the
		// prepared player's duration.
		endTime =getTimeForTrackFormat(vvScreen.getDuration(), true);
	}

	/**
	 * Toggles playback. Pausing unblocks the slice bar and hides the progress thumb. Starting
	 * always rewinds to the left thumb, shows the progress thumb and starts the observer, which
	 * stops at the right thumb.
	 */
	private void performVideoViewClick() {
		if (vvScreen.isPlaying()) {
			vvScreen.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {
			vvScreen.seekTo(videoSliceSeekBar.getLeftProgress());
			vvScreen.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	/**
	 * Builds hours, minutes and seconds from milliseconds, padding the hour and minutes to two
	 * digits when the flag is set. For 3725000 ms, the hour is 1, the total minutes are 62 (shown
	 * as 62 % 60 = 2) and the seconds are (3725000 - 3720000) / 1000 = 5, which gives "01:02:05".
	 * Without the flag, the result is "1:2:05".
	 */
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {
		final int hour = timeInMills / (1000 * 60 * 60);
		final int minutes = timeInMills / (1000 * 60);
		final int seconds = (timeInMills - (minutes * 60 * 1000)) / 1000;
		String result = "";
		result += (display2DigitsInMinsSection && hour < 10) ? "0" : "";
		result += hour + ":";
		result += (display2DigitsInMinsSection && (minutes % 60) < 10) ? "0" : "";
		result += (minutes % 60) + ":";
		if (seconds < 10) {
			result += "0" + seconds;
		} else {
			result += seconds;
		}
		return result;
	}

	@SuppressLint("NewApi")
	private class CompressTask extends AsyncTask<Void, Void, Void> {
		public CompressTask() {

			pd = new ProgressDialog(Dev_ST_ConvertVideoActivity.this,
					R.style.AppDialogTheme);
			pd.setMessage("Please Wait Processing Video...");
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... urls) {
			// Copies the source path into fields, because onPostExecute and seekrunnable read
			// outputFile after this method returns.
			inputFile = videoPath;

			String FolderName = getResources().getString(R.string.app_name);
			outputFile = Dev_ST_FileUtils.getTargetFileName(inputFile, FolderName);

			// Default used when the label matches none of the 2X to 10X branches.
			float slowFactor = 2;
			String audio_filter = "";
			// A label that matches none of the branches keeps slowFactor 2 and an empty audio filter.
			if (speedLabel != null) {

				if (speedLabel.equalsIgnoreCase("2X")) {
					slowFactor = 2;

				} else if (speedLabel.equalsIgnoreCase("3X")) {
					slowFactor = 3;

				} else if (speedLabel.equalsIgnoreCase("4X")) {
					slowFactor = 4;

				} else if (speedLabel.equalsIgnoreCase("5X")) {
					slowFactor = 5;

				} else if (speedLabel.equalsIgnoreCase("6X")) {
					slowFactor = 6;

				} else if (speedLabel.equalsIgnoreCase("7X")) {
					slowFactor = 7;

				} else if (speedLabel.equalsIgnoreCase("8X")) {
					slowFactor = 8;

				} else if (speedLabel.equalsIgnoreCase("9X")) {
					slowFactor = 9;

				} else if (speedLabel.equalsIgnoreCase("10X")) {
					slowFactor = 10;

				}

				// Selection bounds and total length in whole seconds
				String start = videoPlayerState.getStart() / 1000 + "";
				String end = videoPlayerState.getStop() / 1000 + "";
				// Truncated the same way as end, so a right thumb left at the clip's end makes end
				// equal duration. That is the string test the branches below rely on.
				String duration = vvScreen.getDuration() / 1000 + "";

				// The atempo stages multiply to 1/k for a label kX, so the sound lasts as long as
				// the slowed picture. Each stage stays at 0.5 or above, the filter's lowest tempo.
				if(audio){
				if (speedLabel.equalsIgnoreCase("2X")) {
					audio_filter = "atempo=0.5";

				} else if (speedLabel.equalsIgnoreCase("3X")) {
					audio_filter = "atempo=0.5,atempo=0.6666667";

				} else if (speedLabel.equalsIgnoreCase("4X")) {
					audio_filter = "atempo=0.5,atempo=0.5";

				} else if (speedLabel.equalsIgnoreCase("5X")) {
					audio_filter = "atempo=0.5,atempo=0.5,atempo=0.8";

				} else if (speedLabel.equalsIgnoreCase("6X")) {
					audio_filter = "atempo=0.5,atempo=0.5,atempo=0.6666667";

				} else if (speedLabel.equalsIgnoreCase("7X")) {
					audio_filter = "atempo=0.5,atempo=0.5,atempo=0.5714286";

				} else if (speedLabel.equalsIgnoreCase("8X")) {
					audio_filter = "atempo=0.5,atempo=0.5,atempo=0.5";

				} else if (speedLabel.equalsIgnoreCase("9X")) {
					audio_filter = "atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.8888889";

				} else if (speedLabel.equalsIgnoreCase("10X")) {
					audio_filter = "atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.8";

				}
				}

				// Four graph shapes follow: a span covering the whole clip, a span starting at 0,
				// a span running to the end, and a span in the middle. Each shape has only as many
				// segments as it needs to leave the unselected parts at normal speed.
				String command[] = null;
				if (audio) {
					if (start.equals("0") && end.equals(duration)) {
						// The graph cuts the video into before, selection and after segments.
						// PTS-STARTPTS restarts each segment's timestamps at zero so concat can
						// join them. PTS*slowFactor stretches only the selection, so a 3 s span at
						// 4X lasts 12 s.
						command = new String[] {
								"ffmpeg",
								"-y",
								"-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + start
										+ ",setpts=PTS-STARTPTS[v1]; "
										+ "[0:v]trim=" + start + ":" + end
										+ ",setpts=PTS-STARTPTS[v2];"
										+ "[0:v]trim=start=" + end
										+ ",setpts=PTS-STARTPTS[v3];"
										+ "[v2]setpts=PTS*" + slowFactor + "[slowv];"
										+ "[v1][slowv][v3]concat=n=3:v=1[out1];"
										+ "[0:a]atrim=0:" + start
										+ ",asetpts=PTS-STARTPTS[a1];" + "[0:a]atrim="
										+ start + ":" + end
										+ ",asetpts=PTS-STARTPTS[a2];"
										+ "[0:a]atrim=start=" + end
										+ ",asetpts=PTS-STARTPTS[a3];"
										+ "[a2]" + audio_filter + "[slowa];"
										+ "[a1][slowa]concat=v=0:a=1[a4];"
										+ "[a4][a3]concat=v=0:a=1[out2]",
										"-map", "[out1]", "-map", "[out2]", "-r", "15", "-b:v", "2500k", "-strict", "experimental",outputFile};

					} else if (start.equals("0")) {
						// Span starting at 0: two segments, where the first is slowed and the rest
						// is appended at normal speed. The audio is split and rejoined the same
						// way.
						command = new String[] {
								"ffmpeg",
								"-y",
								"-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + end
										+ ",setpts=PTS-STARTPTS[v1]; "
										+ "[0:v]trim=start=" + end
										+ ",setpts=PTS-STARTPTS[v2];"
										+ "[v1]setpts=PTS*" + slowFactor + "[slowv];"
										+ "[slowv][v2]concat=n=2:v=1[out1];"
										+ "[0:a]atrim=0:" + end
										+ ",asetpts=PTS-STARTPTS[a1];"
										+ "[0:a]atrim=start=" + end		
										+ ",asetpts=PTS-STARTPTS[a2];" 
										+ "[a1]" + audio_filter + "[slowa];"
										+ "[slowa][a2]concat=v=0:a=1[out2]",
										"-map", "[out1]", "-map", "[out2]", "-r", "15", "-b:v", "2500k", "-strict", "experimental",outputFile};
					} else if (end.equals(duration)) {
						// Span running to the end: the opening part plays at normal speed and
						// everything from start on is slowed.
						command = new String[] {
								"ffmpeg",
								"-y",
								"-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + start
										+ ",setpts=PTS-STARTPTS[v1]; "
										+ "[0:v]trim=start=" + start
										+ ",setpts=PTS-STARTPTS[v2];"
										+ "[v2]setpts=PTS*" + slowFactor + "[slowv];"
										+ "[v1][slowv]concat=n=2:v=1[out1];"
										+ "[0:a]atrim=0:" + start
										+ ",asetpts=PTS-STARTPTS[a1];"
										+ "[0:a]atrim=start=" + start
										+ ",asetpts=PTS-STARTPTS[a2];" 
										+ "[a2]" + audio_filter + "[slowa];"
										+ "[a1][slowa]concat=v=0:a=1[out2]",
										"-map", "[out1]", "-map", "[out2]", "-r", "15", "-b:v", "2500k", "-strict", "experimental",outputFile};
					} else {
						// Middle span: the same three-segment layout as the first case, with the
						// two audio concats joining the before, slowed and after parts in that
						// order.
						command = new String[] {
								"ffmpeg",
								"-y",
								"-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + start
										+ ",setpts=PTS-STARTPTS[v1]; "
										+ "[0:v]trim=" + start + ":" + end 
										+ ",setpts=PTS-STARTPTS[v2];"
										+ "[0:v]trim=start=" + end 
										+ ",setpts=PTS-STARTPTS[v3];"
										+ "[v2]setpts=PTS*" + slowFactor + "[slowv];"				
										+ "[v1][slowv][v3]concat=n=3:v=1[out1];"
										+ "[0:a]atrim=0:" + start
										+ ",asetpts=PTS-STARTPTS[a1];"
										+ "[0:a]atrim=" + start + ":" + end 	
										+ ",asetpts=PTS-STARTPTS[a2];"
										+ "[0:a]atrim=start=" + end 					
										+ ",asetpts=PTS-STARTPTS[a3];"
										+ "[a2]" + audio_filter + "[slowa];"
										+ "[a1][slowa]concat=v=0:a=1[a4];"
										+ "[a4][a3]concat=v=0:a=1[out2]",
										"-map", "[out1]", "-map", "[out2]", "-r", "15", "-b:v", "2500k", "-strict", "experimental",outputFile};
					}
				} else {
					// Silent variants use the same four video graphs, but "-an" drops audio from
					// the output, and the video is encoded with mpeg4 at 2500k.
					if (start.equals("0") && end.equals(duration)) {
						command = new String[] { "ffmpeg", "-y", "-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + start
										+ ",setpts=PTS-STARTPTS[v1]; "
										+ "[0:v]trim=" + start + ":" + end
										+ ",setpts=PTS-STARTPTS[v2];"
										+ "[0:v]trim=start=" + end
										+ ",setpts=PTS-STARTPTS[v3];"
										+ "[v2]setpts=PTS*" + slowFactor + "[slowv];"
										+ "[v1][slowv][v3]concat=n=3:v=1[out]",
										"-map", "[out]", "-an", "-r", "15", "-ab",
										"128k", "-vcodec", "mpeg4", "-b:v",
										"2500k", "-sample_fmt", "s16", "-strict",
										"experimental", outputFile };
					} else if (start.equals("0")) {
						command = new String[] { "ffmpeg", "-y", "-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + end
										+ ",setpts=PTS-STARTPTS[v1]; "
										+ "[0:v]trim=start=" + end
										+ ",setpts=PTS-STARTPTS[v2];"
										+ "[v1]setpts=PTS*" + slowFactor + "[slowv];"
										+ "[slowv][v2]concat=n=2:v=1[out]",
										"-map", "[out]", "-an", "-r", "15", "-ab",
										"128k", "-vcodec", "mpeg4", "-b:v",
										"2500k", "-sample_fmt", "s16", "-strict",
										"experimental", outputFile };
					} else if (end.equals(duration)) {
						command = new String[] { "ffmpeg", "-y", "-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + start
										+ ",setpts=PTS-STARTPTS[v1]; "
										+ "[0:v]trim=start=" + start
										+ ",setpts=PTS-STARTPTS[v2];"
										+ "[v2]setpts=PTS*" + slowFactor + "[slowv];"
										+ "[v1][slowv]concat=n=2:v=1[out]",
										"-map", "[out]", "-an", "-r", "15", "-ab",
										"128k", "-vcodec", "mpeg4", "-b:v",
										"2500k", "-sample_fmt", "s16", "-strict",
										"experimental", outputFile };
					} else {
						command = new String[] { "ffmpeg", "-y", "-i",
								inputFile,
								"-filter_complex",
								"[0:v]trim=0:" + start
										+ ",setpts=PTS-STARTPTS[v1]; "
										+ "[0:v]trim=" + start + ":" + end
										+ ",setpts=PTS-STARTPTS[v2];"
										+ "[0:v]trim=start=" + end
										+ ",setpts=PTS-STARTPTS[v3];"
										+ "[v2]setpts=PTS*" + slowFactor + "[slowv];"
										+ "[v1][slowv][v3]concat=n=3:v=1[out]",
										"-map", "[out]", "-an", "-r", "15", "-ab",
										"128k", "-vcodec", "mpeg4", "-b:v",
										"2500k", "-sample_fmt", "s16", "-strict",
										"experimental", outputFile };
					}
				}

				// onPostExecute runs on the UI thread once this call returns.
				FastVideoCmdFive.proceFastPorV(command);

			} else {
				Toast.makeText(getApplicationContext(),
						"please select Quality", Toast.LENGTH_LONG).show();

			}
			return null;

		}

		@SuppressLint("ShowToast")
		@Override
		protected void onPostExecute(Void result) {

			// Asks the media scanner to index the new file so it shows up in gallery apps.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = new File(outputFile);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			sendBroadcast(intent);
			// The dialog is dismissed before finish so it is not left attached to a finishing
			// activity.
			pd.dismiss();
			// Removes the app's temp folder under external storage.
			deleteTmpFile();
			finish();
			// Opens the viewer on the output file. CLEAR_TOP with NEW_TASK clears any activities
			// above an existing viewer in its task.
			Intent intt = new Intent(Dev_ST_ConvertVideoActivity.this,
					Dev_ST_VideoViewActivity.class);
			intt.putExtra("isfrommain", true);
			intt.putExtra("position", 0);
			intt.putExtra("videourl", outputFile);
			intt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intt);

		}
	}

	private void deleteTmpFile() {
		String myfile = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_name) + "/temp";
		File file = new File(myfile);
		deleteTmpDir(file);

	}

	/**
	 * Deletes depth first: children go before their directory, since a directory must be empty to
	 * delete. It stops and returns false at the first child that fails, and for a plain file it
	 * returns that file's delete result.
	 */
	public static boolean deleteTmpDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteTmpDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		return dir.delete();

	}

	/**
	 * Performs the same hand-off as onPostExecute: it finishes this screen and opens the viewer on
	 * outputFile.
	 */
	Runnable seekrunnable = new Runnable() {

		@Override
		public void run() {
			Dev_ST_ConvertVideoActivity.this.finish();

			Intent intent = new Intent(Dev_ST_ConvertVideoActivity.this,
					Dev_ST_VideoViewActivity.class);
			intent.putExtra("isfrommain", true);
			intent.putExtra("position", 0);
			intent.putExtra("videourl", outputFile);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent);

		}
	};
	int seekTime = 0;
	int seekTime2 = 0;

	@Override
	protected void onResume() {
		// Pairs with the release in onPause, so the screen stays awake only while this activity is
		// resumed.
		wl.acquire();
		Dev_ST_ContentUtill.is_triming = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		wl.release();

		
		super.onPause();
	}

	/**
	 * A Handler on the UI thread that polls the player, so its handleMessage can touch the views
	 * directly.
	 */
	private class StateObserver extends Handler {
		/**
		 * Keeps at most one poll message pending, even if playback is started again while one is
		 * queued.
		 */
		private boolean alreadyStarted = false;

		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared before rescheduling, so the delayed observerWork can queue the next message.
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(vvScreen
					.getCurrentPosition());
			// Keeps polling every 50 ms, about 20 updates a second, while the player runs and has
			// not passed the right thumb.
			if (vvScreen.isPlaying()
					&& vvScreen.getCurrentPosition() < videoSliceSeekBar
							.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				// Playback reached the right thumb, or playback has already stopped. In either
				// case the preview is paused, the icon is reset and the slice bar is unlocked.
				if (vvScreen.isPlaying()) {
					vvScreen.pause();
					plypush = false;
					btnplay.setBackgroundResource(R.drawable.play);
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	}

	/**
	 * Scratch buffer for the bubble bar's debug text, cleared and refilled on each progress
	 * change.
	 */
	StringBuilder mStringBuilder = new StringBuilder();
	boolean isseekbar = false;

}
