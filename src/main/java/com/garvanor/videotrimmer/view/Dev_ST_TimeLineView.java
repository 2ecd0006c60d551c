package com.garvanor.videotrimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of video frames drawn side by side across the view width. Frames are read on the UI
 * thread the first time the view has both a video and a size, and again when the size changes.
 */
public class Dev_ST_TimeLineView extends View {

    // Upper bound on the number of frames read, so very narrow frames cannot make it slow.
    private static final int MAX_FRAMES = 30;

    // The video whose frames are shown, set by setVideo.
    private Uri mVideoUri;

    // What the current frames were read for; null means nothing read yet.
    private Uri mLoadedUri;
    private int mLoadedWidth;
    private int mLoadedHeight;

    // Frames scaled to the view height; a null entry is a slot whose frame could not be read.
    private List<Bitmap> mFrames = new ArrayList<>();
    private int mFrameWidth;

    public Dev_ST_TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the video Uri and asks for a redraw. The frames are read later, once the view has a
     * size.
     */
    public void setVideo(Uri data) {
        mVideoUri = data;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            loadFramesIfNeeded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        loadFramesIfNeeded();

        float x = 0;
        for (Bitmap frame : mFrames) {
            if (x >= getWidth()) {
                break;
            }
            if (frame != null) {
                canvas.drawBitmap(frame, x, 0, null);
            }
            x += mFrameWidth;
        }
    }

    private void loadFramesIfNeeded() {
        Uri uri = mVideoUri;
        int width = getWidth();
        int height = getHeight();
        if (uri == null || width <= 0 || height <= 0) {
            return;
        }
        if (uri.equals(mLoadedUri) && width == mLoadedWidth && height == mLoadedHeight) {
            return;
        }
        // Remember the attempt even if it fails, so a broken video is not re-read on every draw.
        mLoadedUri = uri;
        mLoadedWidth = width;
        mLoadedHeight = height;
        mFrames = readFrames(uri, width, height);
    }

    /** Reads frames at even steps across the video. Returns an empty list on any failure. */
    private List<Bitmap> readFrames(Uri uri, int viewWidth, int viewHeight) {
        List<Bitmap> frames = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if (scheme == null) {
                // Uri.parse of a plain file path: toString gives that path back unchanged.
                retriever.setDataSource(uri.toString());
            } else if ("file".equals(scheme)) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(getContext(), uri);
            }

            Bitmap first = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (first == null || first.getWidth() <= 0 || first.getHeight() <= 0) {
                return frames;
            }

            // Each frame keeps its aspect ratio at the view height.
            int frameWidth = Math.max(1, Math.round(first.getWidth() * (float) viewHeight / first.getHeight()));
            int count = (int) Math.ceil(viewWidth / (double) frameWidth);
            count = Math.max(1, Math.min(MAX_FRAMES, count));

            long durationMs = 0;
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                durationMs = Long.parseLong(duration.trim());
            }
            // getFrameAtTime takes microseconds.
            long intervalUs = durationMs > 0 ? durationMs * 1000L / count : 0;

            for (int i = 0; i < count; i++) {
                Bitmap frame = first;
                if (i > 0 && intervalUs > 0) {
                    frame = retriever.getFrameAtTime(i * intervalUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
                frames.add(frame == null ? null : Bitmap.createScaledBitmap(frame, frameWidth, viewHeight, false));
            }
            mFrameWidth = frameWidth;
        } catch (Exception e) {
            // No frames (missing file, unsupported format, no duration...): draw nothing.
            frames.clear();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return frames;
    }
}
