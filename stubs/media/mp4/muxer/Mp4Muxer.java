// Replacement for the player SDK's native MP4 muxer, written from this project's call sites
// (com.video.h264.VideoRecorder): it collects H.264 Annex B frames in memory and hands the muxing
// on to jcodec's MP4Muxer when a segment is saved or the recording is finished.
package media.mp4.muxer;

import android.content.Context;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Mp4Muxer {

    private static final int NAL_IDR = 5;
    private static final int NAL_SPS = 7;
    private static final int NAL_PPS = 8;
    /** Time scale of frames that carry a pts: milliseconds. */
    private static final int PTS_TIMESCALE = 1000;

    private static class Frame {
        final byte[] data;
        final boolean key;
        final boolean hasPts;
        final long pts;

        Frame(byte[] data, boolean key, boolean hasPts, long pts) {
            this.data = data;
            this.key = key;
            this.hasPts = hasPts;
            this.pts = pts;
        }
    }

    private Context context;
    private int frameRate = 25;
    /** Frames of the current segment; it always starts with a key frame. */
    private final List<Frame> frames = new ArrayList<>();
    private long size;
    /** Latest SPS / PPS NAL units (with start code), put in front of a segment that lacks them. */
    private byte[] lastSps;
    private byte[] lastPps;

    public Mp4Muxer() {
    }

    public void init(Context context) {
        this.context = context;
    }

    public synchronized void addFrame(byte[] data, int len, int fps, int encodeType) {
        add(data, len, fps, false, 0);
    }

    /** Like addFrame, with the frame's presentation time in milliseconds. */
    public synchronized void addFrameWithPts(byte[] data, int len, int fps, int encodeType, long pts) {
        add(data, len, fps, true, pts);
    }

    /** Bytes collected in the current segment. */
    public synchronized long getSize() {
        return size;
    }

    public synchronized void setFrameRate(int fps) {
        if (fps > 0) {
            frameRate = fps;
        }
    }

    /** Writes the frames collected so far to path and starts a new segment at the next key frame. */
    public synchronized void saveSegment(String path) {
        try {
            write(path);
        } finally {
            clear();
        }
    }

    /** Writes the remaining frames to path; the muxer is done afterwards. */
    public synchronized void finish(String path) {
        try {
            write(path);
        } finally {
            clear();
        }
    }

    private void clear() {
        frames.clear();
        size = 0;
    }

    private void add(byte[] data, int len, int fps, boolean hasPts, long pts) {
        if (data == null || len <= 0) {
            return;
        }
        if (fps > 0) {
            frameRate = fps;
        }
        byte[] copy = Arrays.copyOf(data, Math.min(len, data.length));
        boolean key = scanNals(copy);
        // frames before the first key frame of a segment cannot be decoded: drop them
        if (frames.isEmpty() && !key) {
            return;
        }
        frames.add(new Frame(copy, key, hasPts, pts));
        size += copy.length;
    }

    /** Returns true for a key frame (IDR or SPS NAL present); remembers SPS / PPS units. */
    private boolean scanNals(byte[] data) {
        boolean key = false;
        int start = nextStartCode(data, 0);
        while (start >= 0) {
            int nalStart = start + (data[start + 2] == 1 ? 3 : 4);
            int next = nextStartCode(data, nalStart);
            int nalEnd = next < 0 ? data.length : next;
            if (nalStart < nalEnd) {
                int type = data[nalStart] & 0x1F;
                if (type == NAL_IDR || type == NAL_SPS) {
                    key = true;
                }
                if (type == NAL_SPS) {
                    lastSps = withStartCode(data, nalStart, nalEnd);
                } else if (type == NAL_PPS) {
                    lastPps = withStartCode(data, nalStart, nalEnd);
                }
            }
            start = next;
        }
        return key;
    }

    /** Index of the next 00 00 01 or 00 00 00 01 at or after from, or -1. */
    private static int nextStartCode(byte[] d, int from) {
        for (int i = from; i + 2 < d.length; i++) {
            if (d[i] == 0 && d[i + 1] == 0) {
                if (d[i + 2] == 1) {
                    return i;
                }
                if (d[i + 2] == 0 && i + 3 < d.length && d[i + 3] == 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static byte[] withStartCode(byte[] d, int from, int to) {
        // drop trailing zero bytes (they belong to the next 4-byte start code)
        while (to > from + 1 && d[to - 1] == 0) {
            to--;
        }
        byte[] out = new byte[4 + to - from];
        out[3] = 1;
        System.arraycopy(d, from, out, 4, to - from);
        return out;
    }

    private static boolean hasNal(byte[] data, int wanted) {
        int start = nextStartCode(data, 0);
        while (start >= 0) {
            int nalStart = start + (data[start + 2] == 1 ? 3 : 4);
            if (nalStart < data.length && (data[nalStart] & 0x1F) == wanted) {
                return true;
            }
            start = nextStartCode(data, nalStart);
        }
        return false;
    }

    private Size pictureSize() {
        if (lastSps != null) {
            try {
                // SPS payload after the start code and the one-byte NAL header, unescaped
                ByteBuffer payload = ByteBuffer.wrap(lastSps, 5, lastSps.length - 5).slice();
                ByteBuffer copy = ByteBuffer.allocate(payload.remaining());
                copy.put(payload);
                copy.flip();
                H264Utils.unescapeNAL(copy);
                SeqParameterSet sps = SeqParameterSet.read(copy);
                return H264Utils.getPicSize(sps);
            } catch (RuntimeException e) {
                // fall through to a default size
            }
        }
        return new Size(352, 288);
    }

    private void write(String path) {
        if (frames.isEmpty()) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        boolean usePts = true;
        for (Frame f : frames) {
            usePts &= f.hasPts;
        }
        int rate = frameRate > 0 ? frameRate : 25;
        int timescale = usePts ? PTS_TIMESCALE : rate;
        long defaultDuration = usePts ? Math.max(1, PTS_TIMESCALE / rate) : 1;

        FileChannelWrapper channel = null;
        try {
            channel = NIOUtils.writableChannel(file);
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(channel);
            MuxerTrack track = muxer.addVideoTrack(Codec.H264,
                    VideoCodecMeta.createSimpleVideoCodecMeta(pictureSize(), ColorSpace.YUV420J));
            long pts = 0;
            for (int i = 0; i < frames.size(); i++) {
                Frame f = frames.get(i);
                byte[] data = f.data;
                if (i == 0 && !hasNal(data, NAL_SPS) && lastSps != null && lastPps != null) {
                    // a later segment starts at an IDR without parameter sets: put the last ones in front
                    ByteArrayOutputStream joined = new ByteArrayOutputStream();
                    joined.write(lastSps);
                    joined.write(lastPps);
                    joined.write(data);
                    data = joined.toByteArray();
                }
                long duration = defaultDuration;
                if (usePts && i + 1 < frames.size()) {
                    long diff = frames.get(i + 1).pts - f.pts;
                    if (diff > 0 && diff < 10L * PTS_TIMESCALE) {
                        duration = diff;
                    }
                }
                // the track rewrites the buffer (Annex B -> length prefixed): hand it a copy
                track.addFrame(Packet.createPacket(ByteBuffer.wrap(data.clone()), pts, timescale, duration, i,
                        f.key ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
                pts += duration;
            }
            muxer.finish();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot write " + path, e);
        } finally {
            NIOUtils.closeQuietly(channel);
        }
    }
}
