/*
 * Drives VideoRecorder directly with synthetic H.264 frames instead of a live device. frames()
 * encodes one blank 64x48 picture repeatedly with jcodec, so key frames fall at indexes 0, 5 and
 * 10. The tests check three things: recording only begins at a key frame, a size limit ends a
 * recording or starts a new segment, and no file appears after recording is switched off. They
 * also check how getElapsedTime picks between a timer and the last timestamp. mp4s returns the
 * output files sorted by path so indexes are stable.
 */
package com.video.h264;

import static com.video.h264.VideoRecorderJobTest.keyStartedFrames;
import static org.junit.Assert.*;

import com.Player.Source.TSourceFrame;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

import player.sdk.core.PlayerConfig;

@RunWith(RobolectricTestRunner.class)
public class VideoRecorderRulesTest {

    /** n encoded 64x48 frames, a key frame every fifth. */
    static TSourceFrame[] frames(int n) {
        H264Encoder enc = H264Encoder.createH264Encoder();
        // With 15 frames this yields key frames at 0, 5 and 10, which the segment checks below
        // rely on.
        enc.setKeyInterval(5);
        Picture pic = Picture.create(64, 48, ColorSpace.YUV420J);
        ByteBuffer buf = ByteBuffer.allocate(enc.estimateBufferSize(pic));
        TSourceFrame[] out = new TSourceFrame[n];
        for (int i = 0; i < n; i++) {
            buf.clear();
            VideoEncoder.EncodedFrame ef = enc.encodeFrame(pic, buf);
            TSourceFrame f = out[i] = new TSourceFrame();
            f.iData = NIOUtils.toArray(ef.getData());
            f.iLen = f.iData.length;
            f.EncodeType = PlayerConfig.ENCODE_H264;
            // The kind comes from the encoder's own key flag, not from the index.
            f.Framekind = ef.isKeyFrame() ? PlayerConfig.FRAME_KEY : PlayerConfig.FRAME_INTER;
            f.iVideoFrameRate = 10;
            // PTS values step by 100, one tenth of a second at the 10 fps given above.
            f.iPTS = i * 100;
        }
        return out;
    }

    static File[] mp4s(File dir) {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        return files;
    }

    @Test
    public void recordingStartsAtAKeyFrameAndKeepsToTheSizeLimit() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec");
        PlayerConfig cfg = new PlayerConfig(RuntimeEnvironment.getApplication());
        cfg.setVideoPath(dir + "/", "");
        VideoRecorder r = new VideoRecorder();
        r.setPreview(cfg, null);
        TSourceFrame[] f = frames(15);
        cfg.setRecording(true);
        // f[1] is an inter frame, so recording must not start on it: no muxer, recordActive false.
        r.writeFrame(f[1]);
        assertNull(r.muxer);
        assertFalse(cfg.recordActive);
        // The key frame f[0] is what actually starts the recording.
        r.writeFrame(f[0]);
        assertTrue(r.recording);
        cfg.maxRecordDuration = 1;
        // The limit equals the bytes of f[0] plus f[1]. After f[1] and f[2] the recorder must have
        // dropped the request and closed the muxer, leaving a file of three frames: f[0], f[1],
        // f[2].
        cfg.sizePerDuration = f[0].iLen + f[1].iLen;
        r.writeFrame(f[1]);
        r.writeFrame(f[2]);
        assertFalse(cfg.isRecordRequested());
        assertNull(r.muxer);
        assertEquals(3, keyStartedFrames(mp4s(dir)[0], 64));

        // In segment mode the same limit starts new files instead of ending recording. Frames 5 to
        // 14 must give two more files of three frames each, and the request stays on.
        cfg.segmentRecording = true;
        cfg.setRecording(true);
        for (int i = 5; i < 15; i++) {
            r.writeFrame(f[i]);
            Thread.sleep(2);
        }
        assertTrue(cfg.isRecordRequested());
        File[] files = mp4s(dir);
        assertEquals(3, files.length);
        assertEquals(3, keyStartedFrames(files[1], 64));
        assertEquals(3, keyStartedFrames(files[2], 64));
        cfg.setRecording(false);
        // Once recording is off, a further frame must not create a fourth file.
        r.writeFrame(f[14]);
        assertEquals(3, mp4s(dir).length);
    }

    @Test
    public void elapsedTimeCountsTimerSecondsOrTheLastTimestamp() throws Exception {
        PlayerConfig cfg = new PlayerConfig(RuntimeEnvironment.getApplication());
        VideoRecorder r = new VideoRecorder();
        r.setPreview(cfg, null);
        r.setLastTimestamp(4200);
        // A timestamp of 4200 is returned as is, while 100001 must give 0.
        assertEquals(4200, r.getElapsedTime());
        r.setLastTimestamp(100001);
        assertEquals(0, r.getElapsedTime());
        // With these modes, elapsed time counts whole timer seconds. After about 1.3 s it must be
        // at least 1000 and a multiple of 1000, and it returns to 0 after stopRecording.
        cfg.playMode = 100;
        cfg.timerMode = 1;
        r.startRecording();
        Thread.sleep(1300);
        int elapsed = r.getElapsedTime();
        assertTrue(elapsed >= 1000 && elapsed % 1000 == 0);
        r.stopRecording();
        assertEquals(0, r.getElapsedTime());
    }
}
