package com.video.h264;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.Player.Source.TSourceFrame;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.nio.ByteBuffer;

import player.sdk.core.PlayerConfig;

/**
 * Decodes the H.264 frames of one play session with jcodec into {@link #bitmap} and shows each
 * picture in the preview ImageView (on the UI thread, while the player's display is enabled).
 * VideoRecorder.stopRecording sets frameBuffer to null, which closes the writer.
 */
public class RecordWriter {
	/** The last decoded picture (a new Bitmap per frame, never recycled here). */
	public volatile Bitmap bitmap;
	/** ARGB pixels of the last decoded picture; null once the session is stopped. */
	public volatile int[] frameBuffer = new int[0];

	private final PlayerConfig playerConfig;
	private final ImageView preview;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final H264Decoder decoder = new H264Decoder();
	private byte[][] yuv;
	private int yuvWidth, yuvHeight;
	private FrameSink frameSink;

	public RecordWriter(PlayerConfig playerConfig, ImageView preview) {
		this.playerConfig = playerConfig;
		this.preview = preview;
	}

	public void setFrameSink(FrameSink frameSink) {
		this.frameSink = frameSink;
	}

	/** Decodes one frame; returns the new picture, or null when it cannot be shown (yet). */
	public Bitmap decode(TSourceFrame frame) {
		// A null frameBuffer means the session is stopped; no further frames are decoded.
		if (frameBuffer == null || frame.iData == null || frame.iLen <= 0) {
			return null;
		}
		ByteBuffer data = ByteBuffer.wrap(frame.iData, 0, frame.iLen);
		Picture pic;
		try {
			// A key frame may bring a new SPS, so the buffer is checked on every key frame; until
			// one sizes it, every frame is tried.
			if (frame.Framekind == PlayerConfig.FRAME_KEY || yuv == null) {
				// duplicate keeps data's position unchanged for decodeFrame.
				sizeBuffer(data.duplicate());
			}
			if (yuv == null) {
				return null; // no parameter sets seen yet
			}
			pic = decoder.decodeFrame(data, yuv);
		} catch (RuntimeException e) {
			// A corrupt frame is dropped rather than ending the pump.
			return null;
		}
		if (pic == null) {
			return null;
		}
		Picture rgb = Picture.create(pic.getWidth(), pic.getHeight(), ColorSpace.RGB);
		ColorUtil.getTransform(pic.getColor(), ColorSpace.RGB).transform(pic, rgb);
		int width = pic.getCroppedWidth();
		int height = pic.getCroppedHeight();
		int stride = rgb.getWidth();
		byte[] d = rgb.getPlaneData(0);
		int[] px = frameBuffer;
		if (px == null) {
			return null;
		}
		// The array is reused while the size holds; e.g. stride 1280 and height 720 need 921600
		// ints.
		if (px.length != stride * height) {
			px = new int[stride * height];
		}
		for (int i = 0; i < px.length; i++) {
			// The RGB planes hold signed bytes offset by 128, so adding 128 gives 0 to 255; e.g. a
			// byte of -128 becomes 0.
			px[i] = 0xFF000000 | ((d[3 * i] + 128) << 16) | ((d[3 * i + 1] + 128) << 8) | (d[3 * i + 2] + 128);
		}
		final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The stride is the full decoded width; only the cropped width and height are copied.
		bmp.setPixels(px, 0, stride, 0, 0, width, height);
		// Checked again under the lock, so a stop during decoding leaves frameBuffer null and no
		// picture is published.
		synchronized (this) {
			if (frameBuffer == null) {
				return null;
			}
			frameBuffer = px;
			bitmap = bmp;
		}
		if (frameSink != null) {
			frameSink.onFrame(bmp, frame.iPTS);
		}
		show(bmp);
		return bmp;
	}

	/** Shows the last picture again. */
	public void refresh() {
		Bitmap bmp = bitmap;
		if (bmp != null) {
			show(bmp);
		}
	}

	private void show(final Bitmap bmp) {
		if (preview == null) {
			return;
		}
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again on the UI thread, since the session may stop or the display be
				// turned off before the post runs.
				if (frameBuffer != null && playerConfig.isDisplayEnabled()) {
					preview.setImageBitmap(bmp);
				}
			}
		});
	}

	/** Makes the decoder's picture buffer fit the size the frame's SPS announces. */
	private void sizeBuffer(ByteBuffer data) {
		VideoCodecMeta meta = decoder.getCodecMeta(data);
		if (meta == null || meta.getSize() == null) {
			return;
		}
		// Rounded up to whole 16-pixel macroblocks, e.g. a height of 1080 becomes 1088.
		int w = (meta.getSize().getWidth() + 15) & ~15;
		int h = (meta.getSize().getHeight() + 15) & ~15;
		// Only grows: a smaller stream keeps decoding into the larger buffer.
		if (yuv == null || w > yuvWidth || h > yuvHeight) {
			yuv = Picture.create(w, h, ColorSpace.YUV420J).getData();
			yuvWidth = w;
			yuvHeight = h;
		}
	}
}
