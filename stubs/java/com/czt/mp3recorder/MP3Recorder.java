/*
 * Stand-in for the MP3 recorder library (not served): records 16-bit mono PCM from
 * android.media.AudioRecord into the file given to start(File), on its own thread, until stop().
 * No MP3 encoder is served, so the file holds the PCM in a WAV container (RIFF header + samples),
 * which MediaPlayer plays whatever the file's extension. For each buffer read it reports the
 * volume: UpdateSound gets a level 0-5, UpdateByte the decibels (0 to about 90). The calls come
 * from the recording thread.
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MP3Recorder {

    /** Receives the recording level 0 (silence) to 5 (loud). */
    public interface UpdateSound {
        void updateSound(int level);
    }

    /** Receives the recording volume in decibels. */
    public interface UpdateByte {
        void update(int volume);
    }

    public UpdateSound updateSound;
    public UpdateByte up;

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;
    private static final int WAV_HEADER_SIZE = 44;

    private volatile boolean mIsRecording;
    private Thread mThread;

    public MP3Recorder() {
    }

    /**
     * Starts recording into file (replacing its content). A recording still running is stopped
     * first. Throws IOException when the microphone or the file cannot be opened.
     */
    public void start(File file) throws IOException {
        stop();
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // About 100 ms per read.
        final int samplesPerRead = SAMPLE_RATE / 10;
        int bufferBytes = Math.max(minBuffer, samplesPerRead * 2 * 2);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferBytes);
        } catch (IllegalArgumentException e) {
            throw new IOException("cannot open the microphone: " + e.getMessage());
        } catch (SecurityException e) {
            throw new IOException("no permission to record: " + e.getMessage());
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IOException("cannot open the microphone");
        }
        final RandomAccessFile out;
        try {
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(wavHeader(0));
        } catch (IOException e) {
            record.release();
            throw e;
        }
        record.startRecording();
        mIsRecording = true;
        mThread = new Thread("MP3Recorder") {
            @Override
            public void run() {
                short[] samples = new short[samplesPerRead];
                byte[] bytes = new byte[samplesPerRead * 2];
                long dataBytes = 0;
                long startTime = System.currentTimeMillis();
                try {
                    while (mIsRecording) {
                        int read = record.read(samples, 0, samples.length);
                        if (read > 0) {
                            for (int i = 0; i < read; i++) {
                                bytes[2 * i] = (byte) (samples[i] & 0xff);
                                bytes[2 * i + 1] = (byte) ((samples[i] >> 8) & 0xff);
                            }
                            out.write(bytes, 0, read * 2);
                            dataBytes += read * 2;
                            report(samples, read);
                        }
                        // A real microphone blocks until the samples exist; keep that pace when a
                        // source answers at once, so the file matches the time recorded.
                        long recordedMs = dataBytes * 1000 / (SAMPLE_RATE * 2);
                        long aheadMs = recordedMs - (System.currentTimeMillis() - startTime);
                        if (read <= 0 && aheadMs <= 0) {
                            aheadMs = 10;
                        }
                        if (aheadMs > 0) {
                            Thread.sleep(aheadMs);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    // stop() ends the loop
                } finally {
                    try {
                        record.stop();
                    } catch (IllegalStateException e) {
                        // never started
                    }
                    record.release();
                    try {
                        out.seek(0);
                        out.write(wavHeader(dataBytes));
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mThread.start();
    }

    /**
     * Ends the recording and waits until the file is complete. Does nothing when not recording.
     */
    public void stop() {
        mIsRecording = false;
        Thread thread = mThread;
        mThread = null;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void report(short[] samples, int count) {
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (double) samples[i] * samples[i];
        }
        double rms = Math.sqrt(sum / count);
        int db = rms > 1 ? (int) (20 * Math.log10(rms)) : 0;
        int level = Math.max(0, Math.min(5, (db - 30) / 10));
        UpdateSound sound = updateSound;
        if (sound != null) {
            sound.updateSound(level);
        }
        UpdateByte byteListener = up;
        if (byteListener != null) {
            byteListener.update(db);
        }
    }

    private static byte[] wavHeader(long dataBytes) {
        long byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        byte[] h = new byte[WAV_HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, 36 + dataBytes);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, CHANNELS);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        putShort(h, 32, CHANNELS * BITS_PER_SAMPLE / 8);
        putShort(h, 34, BITS_PER_SAMPLE);
        putAscii(h, 36, "data");
        putInt(h, 40, dataBytes);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, long v) {
        b[at] = (byte) (v & 0xff);
        b[at + 1] = (byte) ((v >> 8) & 0xff);
        b[at + 2] = (byte) ((v >> 16) & 0xff);
        b[at + 3] = (byte) ((v >> 24) & 0xff);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) (v & 0xff);
        b[at + 1] = (byte) ((v >> 8) & 0xff);
    }
}
