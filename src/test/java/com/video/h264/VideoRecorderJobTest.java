/*
 * Checks the recording and snapshot path of a live player under Robolectric. It logs in, picks the
 * account node named "Front door", plays it into an ImageView, and turns recording on while taking
 * a snapshot. Then it checks that the output folder holds exactly one JPEG and one MP4, and that
 * the MP4 starts with a decodable 176-pixel-wide key frame. keyStartedFrames is also used by
 * VideoRecorderRulesTest through a static import.
 */
package com.video.h264;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.Player.Source.PlayerEventListener;
import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.WebSocketClient;
import com.garrenex.TestSupport;
import com.garrenex.fragment.LivePlayJobTest;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import player.sdk.core.PlayerConfig;

@RunWith(RobolectricTestRunner.class)
public class VideoRecorderJobTest {

    /** Frames in the MP4, after checking that it starts with a key frame that decodes to width. */
    public static int keyStartedFrames(File mp4, int width) throws Exception {
        // The file is opened twice. The demuxer track reads the first frame's key flag, and a
        // separate channel lets FrameGrab decode the first picture from the start of the file.
        DemuxerTrack track = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(mp4)).getVideoTrack();
        assertTrue(track.nextFrame().isKeyFrame());
        Picture first = FrameGrab.createFrameGrab(NIOUtils.readableChannel(mp4)).getNativeFrame();
        assertEquals(width, first.getWidth());
        // The count comes from the track metadata, not from frames read here.
        return track.getMeta().getTotalFrames();
    }

    @Test
    public void playerRecordsReadableMp4AndSnapshotJpeg() throws Exception {
        TestSupport.loggedIn();
        String conn = null;
        // conn stays null when no node has that name; with duplicates, the last match wins.
        for (DevItemInfo d : WebSocketClient.getInstance().getNodeList()) {
            if ("Front door".equals(d.node_name)) conn = d.conn_params;
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(host);
        host.setContentView(view);
        File dir = new File(host.getExternalFilesDir(null), "rec");
        PlayerConfig player = new PlayerConfig(host);
        // The "_new" suffix must appear at the end of the MP4 name checked below.
        player.setVideoPath(dir + "/", "_new");
        player.setImagePath(dir + "/");
        List<String> saved = new ArrayList<>();
        // Each snapshot adds "result width", for example "true 176", and each save adds "result
        // path".
        player.setRecordCallback(new PlayerEventListener() {
            public void onSaveComplete(boolean result, String msg) {
                saved.add(result + " " + msg);
            }

            public void onSnapshot(boolean result, Bitmap bmp) {
                saved.add(result + " " + bmp.getWidth());
            }
        });
        player.play(conn, -1, view);
        player.setRecording(true);
        player.takeSnapshot();
        // recordStats is null-checked because the wait may begin before recording has produced
        // stats.
        LivePlayJobTest.await(() -> !saved.isEmpty() && player.recordStats != null && player.recordStats.frameCount >= 5);
        // Recording is still on here, so only the snapshot entry may exist yet.
        assertEquals("[true 176]", saved.toString());
        player.setRecording(false);
        // Runs any callbacks posted to the main looper, so the save-complete entry is in saved
        // before stop and the file listing.
        shadowOf(Looper.getMainLooper()).idle();
        player.stop();
        File[] files = dir.listFiles();
        assertEquals(2, files.length);
        // listFiles gives no fixed order, so the JPEG is picked by its extension.
        File jpeg = files[0].getName().endsWith(".jpeg") ? files[0] : files[1];
        File mp4 = files[0] == jpeg ? files[1] : files[0];
        assertEquals("true " + mp4.getPath(), saved.get(1));
        assertTrue(mp4.getName(), mp4.getName().matches("CAM0001_0_\\d{17}_fps10_new\\.mp4"));
        assertTrue(keyStartedFrames(mp4, 176) >= 5);
        byte[] head = Files.readAllBytes(jpeg.toPath());
        // Joins the first two bytes big-endian: FF then D8 gives 0xFFD8, the JPEG start-of-image
        // marker.
        assertEquals(0xFFD8, ((head[0] & 0xFF) << 8) | (head[1] & 0xFF));
    }
}
