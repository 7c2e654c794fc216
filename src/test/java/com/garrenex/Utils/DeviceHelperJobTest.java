/*
 * Runs the worker-thread helpers and static utilities against the StandInCamera devices:
 * restart-info fetch, alarm query, custom commands through AppState, config XML reading and
 * writing, and log file rotation. Everything a helper reports lands in the shared `got` list. The
 * main-looper handler adds a message's what and obj, and the callback adds either the response
 * JSON or the Integer error reason. `run` waits for a thread to end and then idles the looper,
 * while `command` waits for the first entry. The first test covers results, and the second covers
 * how each helper reports failure.
 */
package com.garrenex.Utils;

import static org.junit.Assert.*;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AppEntity.DevConfigParser;
import com.garrenex.AppEntity.Disposable;
import com.garrenex.AppEntity.Json.Mai329RestartInfoRet;
import com.garrenex.AppEntity.StoragePaths;
import com.garrenex.Mai329Application;
import com.garrenex.RestartInfoFetcher;
import com.garrenex.TestSupport;
import com.garrenex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import player.sdk.core.DeviceSession;
import player.sdk.core.PlayerConfig;
import player.sdk.core.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelperJobTest {
    /**
     * A Get request (Request_Type 0) for operation 106 on channel 0.
     */
    private static final String PLAN_GET = "{\"Operation\":106,\"Request_Type\":0,\"Value\":{\"Channel\":0}}";
    private final List<Object> got = new ArrayList<>();
    /**
     * The handler is bound to the main looper, so messages land in `got` only when the looper is
     * idled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            got.add(m.what);
            got.add(m.obj);
        }
    };
    private final Disposable.Callback<DevResponse, Integer> callback = new Disposable.Callback<DevResponse, Integer>() {
        public void onSuccess(DevResponse r) { got.add(r.responseJson); }
        public void onError(Integer reason) { got.add(reason); }
    };

    /** Runs a worker thread to its end and returns what (and obj) it sent to the handler. */
    private List<Object> run(Thread t) throws InterruptedException {
        // Cleared first so entries from an earlier action are not returned.
        got.clear();
        t.start();
        // The join is bounded at 5 s. The idle then delivers whatever the thread posted before
        // ending.
        t.join(5000);
        TestSupport.idle();
        // A copy, so the next clear does not empty a list a caller still holds.
        return new ArrayList<>(got);
    }

    /**
     * Returns the first entry to arrive: the response JSON string on success, or the Integer
     * reason on error.
     */
    private Object command(Runnable send) {
        got.clear();
        send.run();
        TestSupport.waitFor(() -> !got.isEmpty(), 5000);
        return got.get(0);
    }

    /**
     * Writes the XML as UTF-8 to a temp file and returns its path for readFile.
     */
    private static String config(String xml) throws Exception {
        File f = File.createTempFile("config", ".dat");
        Files.write(f.toPath(), xml.getBytes("UTF-8"));
        return f.getPath();
    }

    /** The newest log file's text, "" while there is none. */
    private static String latestLog() {
        try {
            return new String(Files.readAllBytes(new File(LogWriteThread.getLatestLogPath()).toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void helpersComputeTheirResultsFromDevicesAndFiles() throws Exception {
        Mai329Application app = TestSupport.loggedIn();
        // Waits until the login has been written to the log with status 200, so the log is live
        // before the fetcher's lines are checked.
        TestSupport.waitFor(() -> latestLog().contains(" login demo -> 200\n"), 5000);
        // Looks the device up by IP address with its credentials. The handler gets RESULT_SUCCESS
        // and a reply whose Result is 1.
        List<Object> r = run(new RestartInfoFetcher(app, false, "127.0.0.11", "admin", "cam123", handler));
        assertEquals(RestartInfoFetcher.RESULT_SUCCESS, r.get(0));
        assertEquals(1, ((Mai329RestartInfoRet) r.get(1)).Result);
        // The device-id form, on channel 2, also succeeds.
        assertEquals(RestartInfoFetcher.RESULT_SUCCESS, run(new RestartInfoFetcher(app, true, "DVR0001", 2, "admin", "dvr123", handler)).get(0));
        String log = latestLog();
        // The fetcher's input JSON and its operation 11 custom call both appear in the log.
        assertTrue(log, log.contains("inputJson:{") && log.contains("CallCustomFunc:{\"Operation\":11"));

        // With an alarm push subscribed, the query sends what 1 with the alarm set. Without one,
        // as in the second test, it sends 2.
        WebSocketClient.getInstance().subscribeAlarm("CAM0001", "push1", null);
        r = run(new AlarmQueryThread("CAM0001", app.getPlayer(), handler));
        assertEquals(1, r.get(0));
        assertEquals(1, ((TAlarmSetInfor) r.get(1)).bIfSetAlarm);

        PlayerConfig player = new PlayerConfig(app);
        player.connParm = "VendorId=1005,DevId=CAM0001,DevIp=127.0.0.11,DevPort=34567,DevUserName=admin,DevUserPwd=cam123,Mode=1,DevChNo=0,DevStreamNo=0";
        // A direct command built from connection parameters returns channel 0's plan, whose last
        // entry ends at 86399 (23:59:59).
        String plan = (String) command(() -> AppState.sendCommand(player, PLAN_GET.getBytes(), handler, callback));
        assertTrue(plan, plan.contains("\"Result\":1") && plan.contains("\"end_time\":86399"));
        // A Set (Request_Type 1) of operation 105 for channel 2, sent through the session by
        // device id. The reply echoes the channel values.
        String set = "{\"Operation\":105,\"Request_Type\":1,\"Value\":{\"Channel\":2,\"Enable\":1}}";
        String outs = (String) command(() -> AppState.sendCommandWithSession("DVR0001", set.getBytes(), handler, callback));
        assertTrue(outs, outs.contains("{\"Channel\":2,\"Enable\":1}"));

        DevConfigParser parser = new DevConfigParser();
        parser.parseConfig(parser.readFile(config("<?xml version='1.0' encoding='UTF-8' ?><Config><Item server=\"cloud.example\""
                + " username=\"demo\" password=\"demo123\" remember=\"TRUE\" /></Config>")));
        // The remember attribute "TRUE" reads as true.
        assertEquals("cloud.example/demo/demo123/true", parser.server + "/" + parser.username + "/" + parser.password + "/" + parser.remember);

        File local = File.createTempFile("local", ".xml");
        OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(local), "UTF-8");
        XmlWriter.writeLocalConfig(7, w);
        w.close();
        // The written file ends with the local-config element holding ptzStep 7.
        assertTrue(new String(Files.readAllBytes(local.toPath()), "UTF-8").endsWith("<LocalConfig><ptzStep>7</ptzStep></LocalConfig>"));

        // Earlier writers are stopped so only the writer started below touches the log folder.
        TestSupport.stopLogWriters();
        File dir = new File(LogWriteThread.logDir);
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        // Ten old files with modification times of 1 to 10 s after the epoch, so old0 is the
        // oldest.
        for (int i = 0; i < 10; i++) assertTrue(new File(dir, "old" + i + ".txt").createNewFile() && new File(dir, "old" + i + ".txt").setLastModified(1000L * (i + 1)));
        // The static flag is saved so the writer's setup does not leak into later tests.
        boolean was = LogWriteThread.enabled;
        LogWriteThread writer = new LogWriteThread();
        writer.setEnabled(true);
        writer.start();
        // On start the writer deletes the oldest file to make room for its own.
        TestSupport.waitFor(() -> !new File(dir, "old0.txt").exists(), 5000);
        WebSocketClient.getInstance().logout();
        // The logout shows up in the newest log, so the new writer is the one writing.
        TestSupport.waitFor(() -> latestLog().contains(" logout\n"), 5000);
        // Disabling ends the writer's loop, which must stop within the 3 s join.
        writer.setEnabled(false);
        writer.join(3000);
        LogWriteThread.enabled = was;
        assertFalse(writer.isAlive());
        // Ten files: old1 to old9 plus the writer's new log.
        assertEquals(10, dir.listFiles().length);
        assertTrue(new File(dir, "old1.txt").exists());
    }

    @Test
    public void helpersReportFailuresTheirOwnWay() throws Exception {
        Mai329Application app = TestSupport.loggedIn();
        // A wrong password gives RESULT_NONE rather than an error.
        assertEquals(RestartInfoFetcher.RESULT_NONE, run(new RestartInfoFetcher(app, false, "CAM0001", "admin", "wrong", handler)).get(0));
        // A device with zero channels answers a channel request with RESULT_ERROR. The next
        // loggedIn call restores the seed value.
        StandInCamera.find("CAM0002").channels = 0;
        assertEquals(RestartInfoFetcher.RESULT_ERROR, run(new RestartInfoFetcher(app, true, "CAM0002", 0, "admin", "cam456", handler)).get(0));

        assertEquals(2, run(new AlarmQueryThread("CAM0001", app.getPlayer(), handler)).get(0));
        // An unknown device makes the thread send nothing at all.
        assertEquals(0, run(new AlarmQueryThread("NOPE", app.getPlayer(), handler)).size());

        PlayerConfig player = new PlayerConfig(app);
        player.connParm = "VendorId=1005,DevId=CAM0001,DevIp=127.0.0.11,DevPort=34567,DevUserName=admin,DevUserPwd=bad,Mode=1,DevChNo=0,DevStreamNo=0";
        // A bad password and an unknown device both reach onError with the connect-fail string
        // resource id.
        assertEquals(R.string.connect_eyechar329fail, command(() -> AppState.sendCommand(player, PLAN_GET.getBytes(), handler, callback)));
        assertEquals(R.string.connect_eyechar329fail, command(() -> AppState.sendCommandWithSession("NOPE", PLAN_GET.getBytes(), handler, callback)));

        DevConfigParser parser = new DevConfigParser();
        // A missing file reads as null.
        assertNull(parser.readFile(new File(app.getFilesDir(), "none.dat").getPath()));
        // For malformed XML, the first Item's username is still read while remember keeps its
        // default of false.
        parser.parseConfig("<Config><Item username=\"first\" /><Item server=\"x\" <broken");
        assertEquals("first", parser.username);
        assertFalse(parser.remember);

        // shared storage unavailable: no external path, and the media folders fall back to the app's own
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        assertNull(app.getStoragePath());
        StoragePaths.setupDevicePaths(app, AppConfig.serverHost, AppConfig.appId, TestSupport.USER);
        assertTrue(StoragePaths.snapPath, StoragePaths.snapPath.startsWith(app.getFilesDir().getPath()));
        // snapPath is static, so it is cleared to keep this fallback path out of later tests.
        StoragePaths.snapPath = "";

        // The account-based custom call now returns a cut-off reply, which the fetcher reports as
        // RESULT_NONE, just as it reports a wrong password.
        app.setPlayer(new DeviceSession() {
            @Override
            public byte[] callCustomFunc(String server, String account, String password, int funcId, byte[] json) {
                return "{\"Operation\":11,\"Result\":1,\"Val".getBytes();
            }
        });
        assertEquals(RestartInfoFetcher.RESULT_NONE, run(new RestartInfoFetcher(app, false, "CAM0001", "admin", "cam123", handler)).get(0));
    }
}
