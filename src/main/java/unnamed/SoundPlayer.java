/*
 * Plays a sound read from an input stream. The constructor copies the stream into a private app
 * file, then opens a MediaPlayer on that file's descriptor and prepares it. When construction
 * returns, the player is ready, or null if any step failed. play, stop and release act only on a
 * non-null player, and listeners added later are told "stopped" when playback completes. Every
 * instance uses the same file name and deletes any old copy first, so building a new player
 * replaces the file of the previous one.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SoundPlayer implements MediaPlayer.OnCompletionListener, Playable {

    private Vector listeners;

    private static int defaultLimit = 100;

    public MediaPlayer player;

    public SoundPlayer(Context ctx, InputStream in, String fileType) {
        listeners = new Vector();
        // Deleting first means that if the copy fails, no earlier sound is left behind to be
        // played.
        ctx.deleteFile("comictmpsound.wav");
        FileOutputStream os = null;
        try {
            // copy the stream to a private file so MediaPlayer can read it by descriptor
            os = ctx.openFileOutput("comictmpsound.wav", Context.MODE_PRIVATE);
            int len = 0;
            int totalLen = 0;
            byte[] buffer = new byte[1024 * 32];
            // Reads until read returns 0 or -1. The 32 KB buffer is reused for each chunk, and
            // only the bytes actually read are written.
            do {
                len = in.read(buffer);
                if (len > 0) {
                    os.write(buffer, 0, len);
                    totalLen += len;
                }
            } while (len > 0);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // a partly written file is not played
            ctx.deleteFile("comictmpsound.wav");
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        FileInputStream fis = null;
        try {
            // If the copy failed, the file is gone, openFileInput throws before a player is made,
            // and player stays null.
            fis = ctx.openFileInput("comictmpsound.wav");
            player = new MediaPlayer();
            player.setDataSource(fis.getFD());
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // an unprepared player is released and not kept
            if (player != null) {
                player.release();
                player = null;
            }
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addListener(PlayerListener listener) {
        listeners.addElement(listener);
        // Completion is hooked up only once a listener is added, and each call sets the same
        // callback again. Without a player (the sound could not be prepared) nothing completes.
        if (player != null) {
            player.setOnCompletionListener(this);
        }
    }

    @Override
    public void prepare() {
    }

    @Override
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public int getPosition() {
        // Position is not tracked; this always returns 0.
        return 0;
    }

    @Override
    public void pause() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void play() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public Resource getResource(String key) {
        // No resources are exposed by key.
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Listeners are notified in the order they were added, each with the event "stopped" and
        // no payload.
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).onEvent(this, "stopped", null);
        }
    }

}
