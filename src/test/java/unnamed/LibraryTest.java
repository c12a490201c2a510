/*
 * Checks small library classes: ThreadPool's queuing and worker reuse, DataPair equality, the
 * NodeInfo parcel round trip through NodeInfoCreator, and SoundPlayer's completion event under
 * Robolectric's media shadow.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Parcel;
import com.cyrarix.comic.control.NodeInfo;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Before
    public void setUp() throws Exception {
        com.cyrarix.AppState.reset();
    }

    @Test
    public void threadPoolQueuesPastItsMaximumAndReusesTheIdleWorker() throws Exception {
        ThreadPool pool = new ThreadPool(0, 2, 1, 5);
        // gate holds the first task on its worker; done reaches zero once all three runs have
        // recorded their thread.
        final CountDownLatch gate = new CountDownLatch(1), done = new CountDownLatch(3);
        final List<Thread> ran = Collections.synchronizedList(new ArrayList<>());
        Runnable task = () -> { ran.add(Thread.currentThread()); done.countDown(); };
        pool.execute(() -> { try { gate.await(); } catch (InterruptedException e) { } task.run(); }, false);
        pool.execute(task, false);
        assertEquals(1, pool.activeCount); // the second task waits: no thread past the maximum
        assertTrue(ran.isEmpty());
        gate.countDown();
        com.cyrarix.AppState.waitFor(() -> ran.size() == 2);
        Thread worker = ran.get(0);
        com.cyrarix.AppState.waitFor(() -> worker.getState() == Thread.State.TIMED_WAITING); // idle, waiting for work
        // Submitted while the worker sits idle, this must go to that worker rather than a new
        // thread, as the activeCount and thread checks below confirm.
        pool.execute(() -> task.run(), false); // a new task object
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(1, pool.activeCount);
        assertTrue(ran.get(0) == ran.get(1) && ran.get(1) == ran.get(2));
    }

    @Test
    public void dataPairEqualityAndKeyMatching() {
        DataPair pair = new DataPair("Name", "v");
        assertEquals(pair, new DataPair("Name", "v"));
        assertNotEquals(pair, new DataPair("Name", "w"));
        DataPair noValue = new DataPair("Name", null);
        // A pair with a null value is unequal even to itself, so equals does not short-circuit on
        // identity.
        assertNotEquals(noValue, noValue);
        // matchesKey ignores case and gives false for a null key; getValueHash below is the
        // value's hashCode alone.
        assertTrue(pair.matchesKey("NAME"));
        assertFalse(pair.matchesKey("Other") || pair.matchesKey(null));
        assertEquals("v".hashCode(), pair.getValueHash());
    }

    @Test
    public void nodeInfoCreatorReadsBackTheParcelInItsFieldOrder() {
        NodeInfo node = new NodeInfo();
        node.id = "7";
        node.remark = "r";
        node.kind = 3;
        node.total = 9;
        Parcel parcel = Parcel.obtain();
        node.writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        NodeInfo read = new NodeInfoCreator().createFromParcel(parcel);
        // title stays null and state 0 on the way back, so the creator reads each field in the
        // order writeToParcel wrote it.
        assertEquals("7|null|r|3|0|9", read.id + "|" + read.title + "|" + read.remark + "|"
                + read.kind + "|" + read.state + "|" + read.total);
    }

    @Test
    public void soundPlayerTellsItsListenersStoppedOnCompletion() {
        // Robolectric's media shadow needs info for each data source: here a 100 ms length and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication(),
                new ByteArrayInputStream(new byte[64]), "wav");
        final List<String> events = new ArrayList<>();
        player.addListener((p, name, o) -> events.add(name + o));
        player.play();
        // One second of looper time passes the 100 ms length, so completion fires and the listener
        // gets the name stopped with a null object.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[stoppednull]", events.toString());
    }
}
