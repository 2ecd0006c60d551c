/*
 * Trims a video chosen by path: it plays the file given in the "VideoPath" extra and lets the user
 * pick a start and end time, then copies that range with ffmpeg into a temp file and opens
 * Dev_ST_ConvertVideoActivity on it. onCreate binds views and listeners and defers initVideoView
 * through an empty AsyncTask, and the player's prepared callback then fills in mDuration and the
 * default selection (mStartPosition to mEndPosition, in milliseconds). While playing,
 * MessageHandler polls the player every 10 ms and feeds the progress listeners, which pause
 * playback once the end of the selection is reached. Range-bar drags rewrite the selection, and
 * the Next button runs CompressTrimTask with it. A second slice seek bar, polled by StateObserver
 * every 50 ms, keeps its own start and stop values and time labels.
 */
package com.garvanor.slowmotionvideomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.garvanor.util.Dev_ST_ContentUtill;
import com.garvanor.videotrimmer.interfaces.Dev_ST_OnK4LVideoListener;
import com.garvanor.videotrimmer.interfaces.Dev_ST_OnProgressVideoListener;
import com.garvanor.videotrimmer.interfaces.Dev_ST_OnRangeSeekBarListener;
import com.garvanor.videotrimmer.interfaces.Dev_ST_OnTrimVideoListener;
import com.garvanor.videotrimmer.utils.Dev_ST_TrimVideoUtils;
import com.garvanor.videotrimmer.view.Dev_ST_ProgressBarView;
import com.garvanor.videotrimmer.view.Dev_ST_RangeSeekBarView;
import com.garvanor.videotrimmer.view.Dev_ST_TimeLineView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kaj.fast.videomaker.activity.FastVideoCmdFive;

/**
 * Activity that owns the player, both seek bars and the trim task, and also implements the trim
 * and video listener interfaces with empty callbacks.
 */
@SuppressLint("NewApi")
public class Dev_ST_CutVideoActivity extends Activity implements Dev_ST_OnTrimVideoListener,Dev_ST_OnK4LVideoListener {



    ImageView btn_back,btn_next,btnplay;

    ProgressDialog pd;

    int VideoDurInt;

    TextView video_name;

    CheckBox cb_audio;

    /**
     * Start label text in "hh:mm:ss" form, rewritten whenever the slice seek bar moves.
     */
    String startTime = "00";

    /**
     * End label text, first taken from the player duration and then rewritten by slice seek bar
     * moves.
     */
    String endTime;


    Boolean isPlay = false;

    Bundle b;

    private Dev_ST_OnK4LVideoListener mOnK4LVideoListener;
    /**
     * Polls playback for the slice seek bar; it is started only from performVideoViewClick.
     */
    private StateObserver videoStateObserver = new StateObserver();
    private Dev_ST_VideoPlayerState videoPlayerState = new Dev_ST_VideoPlayerState();

    /**
     * The one message code MessageHandler handles; it is removed before any pause so no stale
     * progress tick runs.
     */
    private static final int SHOW_PROGRESS = 2;

    private Dev_ST_RangeSeekBarView mRangeSeekBarView;
    private Dev_ST_TimeLineView mTimeLineView;

    /**
     * Clip length in milliseconds from the player; it stays 0 until onPrepared, and the code that
     * divides by it checks for zero first.
     */
    private int mDuration = 0;
    /**
     * Largest allowed selection length, set in onPrepared to the duration times 1000 and capped at
     * Integer.MAX_VALUE.
     */
    private int mMaxDuration;
    /**
     * Selection start in milliseconds; the trim task reads this value.
     */
    private int mStartPosition = 0;
    /**
     * Selection end in milliseconds; playback pauses when progress reaches it.
     */
    private int mEndPosition = 0;
    /**
     * When true, the next play seeks back to mStartPosition first; it is set again each time
     * playback hits the selection end.
     */
    private boolean mResetSeekBar = true;
    private MessageHandler mMessageHandler;
    /**
     * Progress listeners in a fixed order: index 0 drives updateVideoProgress and index 1 is the
     * progress indicator view, which notifyProgressUpdate(false) picks by index.
     */
    private List<Dev_ST_OnProgressVideoListener> mListeners;

    private TextView mTextTime;
    private TextView mTextTimeFrame;
    private TextView mTextSize;

    Dev_ST_VideoSliceSeekBarH videoSliceSeekBar;
    String videoPath;

    private Dev_ST_ProgressBarView mVideoProgressIndicator;
    VideoView vvScreen;
    private TextView textViewLeft, textViewRight;

    Spinner spinner;
    /**
     * File size in bytes, read once in initVideoView for the size label.
     */
    private long mOriginSizeFile;

    private static final int MIN_TIME_FRAME = 1000;

    String inputFile, outputFile;

    /**
     * Full wake lock created in onCreate, acquired in onResume and released in onPause, so calls
     * stay paired with the visible lifecycle.
     */
    PowerManager.WakeLock wl;

    ArrayAdapter<String> listAdapter;

    PopupWindow pop;

    String VideoDuration;
    String Videoduration;
    PopupWindow pwindo;

    /**
     * Pauses the player before closing so playback does not run on while the activity is
     * finishing.
     */
    @Override
    public void onBackPressed() {
        if (vvScreen.isPlaying()) {
            vvScreen.pause();
        }
        finish();
    }

    /**
     * Drops the keep-screen-on flag that onCreate added.
     */
    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    ProgressDialog dialog;

    /**
     * Builds the screen and wires it; the video itself is set up later, after this method returns,
     * by InitVideoViewTask.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dev_st_act_cut_video);
        mMessageHandler = new MessageHandler(this);
        // Static flag shared through Dev_ST_ContentUtill; onResume sets it again.
        Dev_ST_ContentUtill.is_triming = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A blocking "Please Wait" dialog that the posted Runnable closes after a fixed 4000 ms,
        // whatever the loading state.
        dialog = new ProgressDialog(Dev_ST_CutVideoActivity.this, R.style.AppDialogTheme);
        dialog.setMessage("Please Wait..");
        dialog.setCancelable(false);
        dialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 4000);
        // The caller must pass "VideoPath"; getExtras() and the path are used without checks.
        b = getIntent().getExtras();
        videoPath = b.getString("VideoPath");

        mVideoProgressIndicator = (Dev_ST_ProgressBarView) findViewById(R.id.timeVideoView);
        mHolderTopView = (SeekBar) findViewById(R.id.handlerTop);
        mTextTime = (TextView) findViewById(R.id.textTime);
        mRangeSeekBarView = (Dev_ST_RangeSeekBarView) findViewById(R.id.timeLineBar);
        mTextTimeFrame = (TextView) findViewById(R.id.textTimeSelection);
        mTimeLineView = (Dev_ST_TimeLineView) findViewById(R.id.timeLineView);
        mTextSize = (TextView) findViewById(R.id.textSize);
        FindViewById();


        // Maps the seek bar's 0..1000 scale to milliseconds and keeps user drags inside the
        // selection; for example, with mDuration 60000 and progress 250 the time is 15000.
        mHolderTopView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int duration = (int) (((long) mDuration * progress) / 1000L);
                if (fromUser) {
                    // Dragging before the start or past the end snaps the handle back to that
                    // bound, so the shown time never leaves the selection.
                    if (duration < mStartPosition) {
                        setProgressBarPosition(mStartPosition);
                        duration = mStartPosition;
                    } else if (duration > mEndPosition) {
                        setProgressBarPosition(mEndPosition);
                        duration = mEndPosition;
                    }
                    setTimeVideo(duration);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the polling loop and playback while the finger is down, so the handle and
                // player do not fight.
                mMessageHandler.removeMessages(SHOW_PROGRESS);
                vvScreen.pause();
                notifyProgressUpdate(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mMessageHandler.removeMessages(SHOW_PROGRESS);
                vvScreen.pause();
                // Converts the released position back to milliseconds and seeks the player there;
                // this uses the raw progress, without the clamp applied during the drag.
                int duration = (int) (((long) mDuration * seekBar.getProgress()) / 1000L);
                vvScreen.seekTo(duration);
                setTimeVideo(duration);
                notifyProgressUpdate(false);
            }
        });


        // Runs initVideoView on the main thread after onCreate returns, by which time
        // setUpListeners and setUpMargins have run.
        new InitVideoViewTask().execute();

        // Must run after FindViewById, since it attaches listeners to vvScreen and the seek bars.
        setUpListeners();
        setUpMargins();

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        // Pauses and resets the play icon before trimming, so the trim reads a settled selection.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (vvScreen.isPlaying()) {
                    vvScreen.pause();
                    btnplay.setBackgroundResource(R.drawable.play);
                    plypush=false;
                }

                new CompressTrimTask().execute();
            }
        });


        // The wake lock is only created here; onResume acquires it, and it runs after onCreate.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
    }

    /**
     * Cuts the selected range into a temp file off the main thread, then hands the result to the
     * convert screen.
     */
    @SuppressLint("NewApi")
    private class CompressTrimTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the thread that creates the task, here the main thread, so the dialog can be
         * shown directly.
         */
        public CompressTrimTask() {
            pd = new ProgressDialog(Dev_ST_CutVideoActivity.this, R.style.AppDialogTheme);
            pd.setMessage("Please Wait Trim Video...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... urls) {

            // Output path is built from the input file name in the temp folder, so trimming the
            // same source twice writes to the same path.
            inputFile = videoPath;
            outputFile = getTempFileName(inputFile);

            // Seconds with their fraction, so 2500 ms gives "2.5".
            String StartTime = "" + mStartPosition / 1000.0;
            // Length of the cut, not the end time, because ffmpeg's -t takes a duration; for
            // example, start 2500 and end 10000 give "7.5".
            String Duration = "" + (mEndPosition - mStartPosition) / 1000.0;

            // Copy the selected range into a temp file without re-encoding
            String[] arr = {"ffmpeg", "-y", "-ss", StartTime, "-i", inputFile, "-vcodec", "copy", "-acodec", "copy", "-t", Duration, outputFile};
            // Placing -ss before -i seeks the input, and -y lets an earlier temp file with the
            // same name be overwritten.
            FastVideoCmdFive.proceFastPorV(arr);
            return null;
        }

        @SuppressLint("ShowToast")
        @Override
        protected void onPostExecute(Void result) {
            // Closes this screen and opens the convert screen with the trimmed file's path.
            finish();
            Intent intent = new Intent(Dev_ST_CutVideoActivity.this, Dev_ST_ConvertVideoActivity.class);
            intent.putExtra("VideoPath", outputFile);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Indents the handle seek bar, timeline and progress indicator by the range bar's thumb width,
     * so their tracks line up with the span the range thumbs move over.
     */
    @SuppressLint("NewApi")
    private void setUpMargins() {
        int marge = mRangeSeekBarView.getThumbs().get(0).getWidthBitmap();
        // The handle seek bar is pulled left and right by half of its own thumb width, so its
        // thumb centre sits on the shared track edges.
        int widthSeek = mHolderTopView.getThumb().getMinimumWidth() / 2;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHolderTopView.getLayoutParams();
        lp.setMargins(marge - widthSeek, 0, marge - widthSeek, 0);
        mHolderTopView.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) mTimeLineView.getLayoutParams();
        lp.setMargins(marge, 0, marge, 0);
        mTimeLineView.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) mVideoProgressIndicator.getLayoutParams();
        lp.setMargins(marge, 0, marge, 0);
        mVideoProgressIndicator.setLayoutParams(lp);
    }

    /**
     * Sets the first selection once the duration is known, puts the handle at its start and seeks
     * the player there.
     */
    private void setSeekBarPosition() {

        if (mDuration >= mMaxDuration) {
            // Centres a window of mMaxDuration inside the clip. For example, with a 60000 ms clip
            // and a 20000 ms maximum, the window is 20000..40000 and the thumbs go to 33 and 66
            // percent. Because onPrepared sets mMaxDuration to the duration times 1000 (at most
            // Integer.MAX_VALUE), any positive duration takes the else branch, which selects the
            // whole clip.
            mStartPosition = mDuration / 2 - mMaxDuration / 2;
            mEndPosition = mDuration / 2 + mMaxDuration / 2;

            mRangeSeekBarView.setThumbValue(0, (mStartPosition * 100) / mDuration);
            mRangeSeekBarView.setThumbValue(1, (mEndPosition * 100) / mDuration);

        } else {
            mStartPosition = 0;
            mEndPosition = mDuration;
        }

        // Both branches end here, so the handle and player always start at the selection start.
        setProgressBarPosition(mStartPosition);
        vvScreen.seekTo(mStartPosition);

        // mTimeVideo holds the selection length, first the whole clip and later updated by
        // onSeekThumbs.
        mTimeVideo = mDuration;
        mRangeSeekBarView.initMaxWidth();
    }

    /**
     * Length of the current selection in milliseconds.
     */
    private int mTimeVideo = 0;

    /**
     * Pushes the current position to the progress listeners; all is true for timer ticks and false
     * for handle drags.
     */
    void notifyProgressUpdate(boolean all) {
        // Returns before any division while the video is not prepared yet.
        if (mDuration == 0) return;
        int position = vvScreen.getCurrentPosition();
        if (all) {
            // Percent uses int math, so 15000 ms of 60000 gives 25; the product position * 100
            // overflows past about 21474836 ms.
            for (Dev_ST_OnProgressVideoListener item : mListeners) {
                item.updateProgress(position, mDuration, ((position * 100) / mDuration));
            }
        } else {
            // Only the indicator view is updated here, so dragging does not trigger the
            // end-of-selection pause in updateVideoProgress.
            mListeners.get(1).updateProgress(position, mDuration, ((position * 100) / mDuration));
        }
    }

    /**
     * Writes the formatted position and the localised seconds suffix into the time label.
     */
    private void setTimeVideo(int position) {
        String seconds = getString(R.string.short_seconds);
        mTextTime.setText(String.format("%s %s", Dev_ST_TrimVideoUtils.stringForTime(position), seconds));
    }

    /**
     * Handles each progress tick: it stops at the selection end, or else moves the handle and time
     * label.
     */
    private void updateVideoProgress(int time) {
        if (vvScreen == null) {
            return;
        }

        // Reaching the end stops the polling loop, pauses, and marks the next play to restart from
        // mStartPosition.
        if (time >= mEndPosition) {
            mMessageHandler.removeMessages(SHOW_PROGRESS);
            vvScreen.pause();
            mResetSeekBar = true;
            return;
        }

        if (mHolderTopView != null) {
            setProgressBarPosition(time);
        }
        setTimeVideo(time);
    }

    /**
     * Converts milliseconds to the handle's 0..1000 scale and does nothing while mDuration is 0.
     */
    private void setProgressBarPosition(int position) {
        if (mDuration > 0) {
            // Uses long math to avoid int overflow; for example, 15000 of 60000 gives 250.
            long pos = 1000L * position / mDuration;
            mHolderTopView.setProgress((int) pos);
        }
    }

    /**
     * Builds the listener list and the touch, range-bar and handle callbacks; list order matters
     * to notifyProgressUpdate.
     */
    private void setUpListeners() {
        mListeners = new ArrayList<>();
        mListeners.add(new Dev_ST_OnProgressVideoListener() {
            @Override
            public void updateProgress(int time, int max, float scale) {
                updateVideoProgress(time);
            }
        });
        mListeners.add(mVideoProgressIndicator);

        // A confirmed single tap on the video toggles playback, while double taps are not treated
        // as play toggles.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickVideoPlayPause();
                return true;
            }
        });

        // Sends every touch on the video to the detector and consumes it, so the VideoView gets no
        // touches itself.
        vvScreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, @NonNull MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Range-thumb moves update the selection live, and releasing a thumb stops playback and
        // polling.
        mRangeSeekBarView.addOnRangeSeekBarListener(new Dev_ST_OnRangeSeekBarListener() {
            @Override
            public void onCreate(Dev_ST_RangeSeekBarView rangeSeekBarView, int index, float value) {

            }

            @Override
            public void onSeek(Dev_ST_RangeSeekBarView rangeSeekBarView, int index, float value) {
                onSeekThumbs(index, value);
            }

            @Override
            public void onSeekStart(Dev_ST_RangeSeekBarView rangeSeekBarView, int index, float value) {

            }

            @Override
            public void onSeekStop(Dev_ST_RangeSeekBarView rangeSeekBarView, int index, float value) {
                mMessageHandler.removeMessages(SHOW_PROGRESS);
                vvScreen.pause();
            }
        });

        // The indicator view also listens to the range bar, on top of the progress updates it
        // gets.
        mRangeSeekBarView.addOnRangeSeekBarListener(mVideoProgressIndicator);

        // Same mapping and clamping as in onCreate; SeekBar keeps one change listener, so this one
        // is the one in use.
        mHolderTopView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int duration = (int) (((long) mDuration * progress) / 1000L);
                if (fromUser) {
                    if (duration < mStartPosition) {
                        setProgressBarPosition(mStartPosition);
                        duration = mStartPosition;
                    } else if (duration > mEndPosition) {
                        setProgressBarPosition(mEndPosition);
                        duration = mEndPosition;
                    }
                    setTimeVideo(duration);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mMessageHandler.removeMessages(SHOW_PROGRESS);
                vvScreen.pause();
                notifyProgressUpdate(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mMessageHandler.removeMessages(SHOW_PROGRESS);
                vvScreen.pause();
                int duration = (int) (((long) mDuration * seekBar.getProgress()) / 1000L);
                vvScreen.seekTo(duration);
                setTimeVideo(duration);
                notifyProgressUpdate(false);
            }
        });
    }

    /**
     * Toggles playback and starts or stops the MessageHandler polling loop with it.
     */
    private void onClickVideoPlayPause() {
        if (vvScreen.isPlaying()) {
            mMessageHandler.removeMessages(SHOW_PROGRESS);
            vvScreen.pause();
        } else {
            // After the selection end was reached, or on first play, playback restarts from the
            // selection start rather than where it stopped.
            if (mResetSeekBar) {
                mResetSeekBar = false;
                vvScreen.seekTo(mStartPosition);
            }
            // Queues the first progress tick; handleMessage keeps re-posting while the player
            // reports playing.
            mMessageHandler.sendEmptyMessage(SHOW_PROGRESS);
            vvScreen.start();
        }
    }

    /**
     * Shows the selection as "start s - end s" from mStartPosition and mEndPosition.
     */
    private void setTimeFrames() {
        String seconds = getString(R.string.short_seconds);
        mTextTimeFrame.setText(String.format("%s %s - %s %s",
                Dev_ST_TrimVideoUtils.stringForTime(mStartPosition), seconds,
                Dev_ST_TrimVideoUtils.stringForTime(mEndPosition), seconds));
    }

    /**
     * Turns a range-thumb value, a percent from 0 to 100, into milliseconds for the moved bound.
     */
    private void onSeekThumbs(int index, float value) {
        switch (index) {
            case 0: {
                // Only the start thumb seeks the player; for example, value 25 on a 60000 ms clip
                // gives 15000.
                mStartPosition = (int) ((mDuration * value) / 100L);
                vvScreen.seekTo(mStartPosition);
                break;
            }
            case 1: {
                mEndPosition = (int) ((mDuration * value) / 100L);
                break;
            }
        }
        // The handle goes back to the start after either thumb moves, and the label and mTimeVideo
        // follow the new bounds.
        setProgressBarPosition(mStartPosition);

        setTimeFrames();
        mTimeVideo = mEndPosition - mStartPosition;
    }

    private SeekBar mHolderTopView;

    /**
     * Tracks which icon the play button shows: true means pause is shown.
     */
    Boolean plypush=false;

    /**
     * Binds the views that onCreate does not look up itself; vvScreen and the buttons are used
     * right after.
     */
    private void FindViewById() {
        vvScreen = (VideoView) findViewById(R.id.videoView);

        video_name = (TextView) findViewById(R.id.video_name);
        btnplay = (ImageView) findViewById(R.id.btnplay);

        textViewLeft = (TextView) findViewById(R.id.left_pointer);
        textViewRight = (TextView) findViewById(R.id.right_pointer);
        videoSliceSeekBar = (Dev_ST_VideoSliceSeekBarH) findViewById(R.id.seek_bar);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_next = (ImageView) findViewById(R.id.btn_next);
    }

    Handler handler = new Handler();

    /**
     * Loads the video into the player and timeline, fills the size label and installs the player
     * callbacks; most setup waits for onPrepared.
     */
    private void initVideoView() {
        vvScreen.setVideoPath(videoPath);

        mTimeLineView.setVideo(Uri.parse(videoPath));

        // Seeks slightly past zero before preparing.
        vvScreen.seekTo(100);

        // Reads the size only while the cached value is 0; above 1000 KB it shows whole MB, so
        // 5242880 bytes gives 5120 KB and then 5 MB, while 512000 bytes shows 500 KB.
        if (mOriginSizeFile == 0) {
            File file = new File(videoPath);
            mOriginSizeFile = file.length();
            long fileSizeInKB = mOriginSizeFile / 1024;
            if (fileSizeInKB > 1000) {
                long fileSizeInMB = fileSizeInKB / 1024;
                mTextSize.setText(String.format("%s %s", fileSizeInMB, getString(R.string.megabyte)));
            } else {
                mTextSize.setText(String.format("%s %s", fileSizeInKB, getString(R.string.kilobyte)));
            }
        }

        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        vvScreen.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                return true;
            }
        });


        // At the end of the file it resets the play icon and flag and seeks back to the selection
        // start.
        vvScreen.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {

                vvScreen.pause();
                plypush=false;
                btnplay.setBackgroundResource(R.drawable.play);
                vvScreen.seekTo(mStartPosition);
            }
        });


        vvScreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Must be set before onVideoPrepared, because setSeekBarPosition compares the
                // duration with it; the long product avoids int overflow.
                mMaxDuration = (int) Math.min(Integer.MAX_VALUE, vvScreen.getDuration() * 1000L);

                onVideoPrepared(mp);

                // The slice seek bar gets its listener only once the duration is known; dragging
                // its left thumb seeks the player, and each change rewrites the labels and the
                // player-state start and stop.
                videoSliceSeekBar.setSeekBarChangeListener(new Dev_ST_VideoSliceSeekBarH.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                        if (videoSliceSeekBar.getSelectedThumb() == Dev_ST_VideoSliceSeekBarH.SELECT_LEFT) {
                            vvScreen.seekTo(videoSliceSeekBar.getLeftProgress());
                        }

                        textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                        textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
                        startTime = getTimeForTrackFormat(leftThumb, true);
                        videoPlayerState.setStart(leftThumb);
                        endTime = getTimeForTrackFormat(rightThumb, true);
                        videoPlayerState.setStop(rightThumb);
                    }
                });
                // Starts the slice bar on the whole clip, from 0 to the duration, with no minimum
                // gap between thumbs.
                endTime = getTimeForTrackFormat(mp.getDuration(), true);
                videoSliceSeekBar.setMaxValue(mp.getDuration());
                videoSliceSeekBar.setLeftProgress(0);
                videoSliceSeekBar.setRightProgress(mp.getDuration());
                videoSliceSeekBar.setProgressMinDiff(0);


                // The play button is wired only after preparing, so it cannot start playback
                // before mDuration is set.
                btnplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // Flips the icon and plypush first, then toggles the player.
                        if (!plypush) {

                            btnplay.setBackgroundResource(R.drawable.pause);
                            plypush=true;
                        }
                        else
                        {
                            btnplay.setBackgroundResource(R.drawable.play);
                            plypush=false;
                        }

                        onClickVideoPlayPause();
                    }
                });
            }
        });


        // Runs before preparing, so the value comes from the player's state at that point;
        // onPrepared sets endTime again from the real duration.
        endTime = getTimeForTrackFormat(vvScreen.getDuration(), true);


    }


    /**
     * Registers the listener that onVideoPrepared notifies; it may be null.
     */
    public void setOnK4LVideoListener(Dev_ST_OnK4LVideoListener onK4LVideoListener) {
        mOnK4LVideoListener = onK4LVideoListener;
    }

    /**
     * Toggles playback for the slice seek bar: pausing unblocks it and hides its playing thumb,
     * while starting plays from its left thumb and starts StateObserver.
     */
    private void performVideoViewClick() {

        if (vvScreen.isPlaying()) {
            vvScreen.pause();
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();

        } else {
            // The second seek, to the slice bar's left thumb, is issued last.
            vvScreen.seekTo(mStartPosition);
            vvScreen.seekTo(videoSliceSeekBar.getLeftProgress());
            vvScreen.start();
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            videoStateObserver.startVideoProgressObserving();
        }
    }


    /**
     * Formats milliseconds as h:m:ss; for example, 3725000 with the flag set gives "01:02:05" and
     * without it "1:2:05", while -1 gives "00:00:00" because integer division rounds toward zero.
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {
        String result = "";
        long hours = timeInMills / (1000 * 60 * 60);
        long minutes = (timeInMills - hours * (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((timeInMills - (hours * 1000 * 60 * 60) - (minutes * 1000 * 60)) / 1000);
        // Hours are not wrapped, so times of 100 hours or more print three or more digits.
        result = (display2DigitsInMinsSection && hours < 10 ? "0" : "") + hours + ":";
        result += (display2DigitsInMinsSection && minutes < 10 ? "0" : "") + minutes % 60 + ":";
        result += seconds < 10 ? "0" + seconds : seconds;
        return result;
    }

    /**
     * Interface callbacks for trim and video events; all five are left empty in this activity.
     */
    @Override
    public void onTrimStarted() {

    }

    @Override
    public void getResult(Uri uri) {

    }

    @Override
    public void cancelAction() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onVideoPrepared() {

    }

    /**
     * Drives the 10 ms progress loop; it holds the activity weakly so queued messages do not keep
     * a finished activity alive.
     */
    private static class MessageHandler extends Handler {

        @NonNull
        private final WeakReference<Dev_ST_CutVideoActivity> mView;

        MessageHandler(Dev_ST_CutVideoActivity view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Stops the loop if the activity is gone or has no player.
            Dev_ST_CutVideoActivity view = mView.get();
            if (view == null || view.vvScreen == null) {
                return;
            }

            // Updates every listener, which may pause the player at the selection end; the check
            // below then ends the loop.
            view.notifyProgressUpdate(true);
            if (view.vvScreen.isPlaying()) {
                sendEmptyMessageDelayed(SHOW_PROGRESS, 10);
            }
        }
    }

    /**
     * Sets the shared trimming flag again and takes the wake lock on each return to the
     * foreground.
     */
    @Override
    protected void onResume() {
        Dev_ST_ContentUtill.is_triming = true;
        wl.acquire();
        super.onResume();
    }

    /**
     * Reads the duration, then builds the selection, labels and time from it; this order is needed
     * because each step reads mDuration.
     */
    private void onVideoPrepared(@NonNull MediaPlayer mp) {
        mDuration = vvScreen.getDuration();
        setSeekBarPosition();
        setTimeFrames();
        setTimeVideo(0);
        if (mOnK4LVideoListener != null) {
            mOnK4LVideoListener.onVideoPrepared();
        }
    }

    /**
     * Releases the wake lock acquired in onResume, keeping acquire and release paired.
     */
    @Override
    protected void onPause() {
        wl.release();
        super.onPause();
    }

    /**
     * Polls the player for the slice seek bar every 50 ms until playback stops or passes the right
     * thumb.
     */
    private class StateObserver extends Handler {
        /**
         * Guards against queuing a second poll while one is already pending.
         */
        private boolean alreadyStarted = false;
        /**
         * Re-entry point for the delayed poll; it goes through the guard again.
         */
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };


        /**
         * Sends one message only if none is pending.
         */
        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Clears the guard first so the reschedule below can post again.
            alreadyStarted = false;
            videoSliceSeekBar.videoPlayingProgress(vvScreen.getCurrentPosition());
            // Stops when paused or at the right thumb: it pauses if still playing, resets the play
            // flag, and unblocks the slice bar.
            if (!vvScreen.isPlaying() || vvScreen.getCurrentPosition() >= videoSliceSeekBar.getRightProgress()) {
                if (vvScreen.isPlaying()) {
                    vvScreen.pause();
                    plypush=false;
                }
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            } else {
                // While playing inside the range, it polls again in 50 ms.
                postDelayed(observerWork, 50);
            }
        }
    }

    /**
     * Builds the temp output path under external storage in app_name/Temp_Name, creating the
     * folders when absent; for example, "/x/clip.mp4" maps to ".../temp_clip.mp4".
     */
    String getTempFileName(String orgvideopath) {

        String FolderName = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.Temp_Name);
        File ftemp = new File(FolderName);
        if (!ftemp.exists()) {
            ftemp.mkdirs();
        }

        File f = new File(orgvideopath);

        return FolderName + "/temp_" + f.getName();
    }

    /**
     * Calls initVideoView() in onPostExecute, so it runs on the main thread, as its views need.
     */
    private class InitVideoViewTask extends AsyncTask<Void, Void, Void> {

        /**
         * No setup; the task only serves to move initVideoView to after onCreate.
         */
        public InitVideoViewTask() {

        }

        /**
         * Does nothing in the background, so onPostExecute follows at once on the main thread.
         */
        @Override
        protected Void doInBackground(Void... urls) {
            return null;
        }

        @SuppressLint("ShowToast")
        @Override
        protected void onPostExecute(Void result) {
            initVideoView();
        }
    }

}
