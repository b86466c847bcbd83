/*
 * Plays the Reenee MIDlet in MicroEmulator's headless host through JUnit, pressing its commands
 * and keys and then reading and setting fields of the game canvas directly. Before each test,
 * launch() starts a fresh MIDlet, waits for its start Form and gives the canvas a seeded random
 * generator. Most tests then call start(), which presses Start and waits for the first tick to lay
 * out the scene. Any edit to game state goes through change(), so it runs between two timer ticks.
 * Results are read by polling with waitFor(), by sleeping past whole ticks with ticks(), from the
 * Score alert text that close() returns, or from the record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Plays Reenee as a player does, in MicroEmulator's headless host: its commands,
 * the default device's direction keys, and the game's own 100 ms timer.
 */
public class ReeneeTest
{
    //direction keys of MicroEmulator's default device
    private static final int LEFT = -3;
    private static final int RIGHT = -4;

    /**
     * Both fields are set again by launch() before every test, so no test sees the MIDlet of
     * another.
     */
    private Reenee midlet;
    private DisplayAccess display;

    @Before
    public void launch() throws Exception
    {
        // The MIDlet must come from the test's own class loader, or the cast to Reenee below and
        // the direct field access on the canvas would fail.
        Headless.main(new String[] {"--usesystemclassloader", "Reenee"});
        midlet = (Reenee) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // Tests begin only once the MIDlet has put its first screen, the start Form, on the
        // display.
        waitFor(() -> display.getCurrent() instanceof Form);
        //a fixed seed, so that no egg is laid under the player unless a test puts it there
        Field canvas = Reenee.class.getDeclaredField("canvas");
        Field random = REAnimationCanvas.class.getDeclaredField("random");
        canvas.setAccessible(true);
        random.setAccessible(true);
        // Any generator built with the same seed gives the same sequence, so egg positions repeat
        // from run to run.
        random.set(canvas.get(midlet), new Random(0));
    }

    @Test
    public void launchShowsTheStartForm()
    {
        Form form = (Form) display.getCurrent();
        assertEquals("Reenee", form.getTitle());
        assertNotNull(((ImageItem) form.get(0)).getImage());
        String text = ((StringItem) form.get(1)).getText();
        // indexOf must be above 0, so the match has to be found with other text before it, not at
        // the very start.
        assertTrue(text, text.indexOf("Copyright Sample Studio 2003.\n**Instructions**\n4-Left") > 0);
        // commandLabels() puts a space after each label, in the order the UI lists them, hence the
        // trailing space.
        assertEquals("Start Exit ", commandLabels());
    }

    @Test
    public void exitDestroysTheMidlet()
    {
        command("Exit");
        // The exit counts as done once the bridge no longer returns a context for this MIDlet.
        waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
    }

    @Test
    public void startBeginsAFreshGameEachTime() throws Exception
    {
        REAnimationCanvas canvas = start();
        assertEquals(0, canvas.theScore);
        assertEquals(4, canvas.theLife);
        // A first game stores three records, each holding the int 1.
        assertArrayEquals(new int[] {1, 1, 1}, storedScores());
        change(() -> {
            canvas.theScore = 40;
            canvas.theLife = 2;
        });
        close();
        Form form = (Form) display.getCurrent();
        // After Close and OK, the Form holds one text item, unlike the launch Form with its image
        // and instructions.
        assertEquals(1, form.size());
        assertEquals("www.mobile-portal.example presents Reenee. Copyright Sample Studio 2003",
                     ((StringItem) form.get(0)).getText());

        // Start again reuses the same canvas object, and score and lives are reset on it.
        assertEquals(canvas, start());
        assertEquals(0, canvas.theScore);
        assertEquals(4, canvas.theLife);
        //the timer runs again: the enemy walks on from its start
        waitFor(() -> canvas.animal1X > canvas.getWidth() / 2 - 40);
    }

    @Test
    public void anInterruptedGameGoesOnWhereItWas() throws Exception
    {
        REAnimationCanvas canvas = start();
        change(() -> {
            canvas.theScore = 40;
            canvas.theLife = 2;
            canvas.levelNumber = 2;
        });
        //another screen, such as a system dialog, hides the game for a while
        display.getDisplay().setCurrent(new Form("Call"));
        // The canvas must be off screen before it is shown again, so that the redisplay really
        // happens.
        waitFor(() -> display.getCurrent() instanceof Form);
        display.getDisplay().setCurrent(canvas);
        waitFor(() -> display.getCurrent() == canvas);
        // One tick after the redisplay, the values set before it must still be there and not reset
        // to a new game.
        ticks(1);
        assertEquals(40, canvas.theScore);
        assertEquals(2, canvas.theLife);
        assertEquals(2, canvas.levelNumber);

        //the phone pauses the MIDlet and resumes it
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        // The host's pause and resume are called straight through MIDletAccess, in that order.
        access.pauseApp();
        access.startApp();
        ticks(1);
        assertEquals(canvas, display.getCurrent());
        assertEquals(40, canvas.theScore);
    }

    @Test
    public void heldKeyMovesThePlayerUntilReleasedOrBlocked() throws Exception
    {
        REAnimationCanvas canvas = start();
        hideEnemies(canvas);
        int startX = canvas.userX;
        display.keyPressed(RIGHT);
        // The key stays down until the player has moved at least 8 pixels.
        waitFor(() -> canvas.userX >= startX + 8);
        display.keyReleased(RIGHT);
        // One tick lets the last step after the release finish, and three more must leave x where
        // it stopped.
        ticks(1);
        int stoppedX = canvas.userX;
        ticks(3);
        assertEquals(stoppedX, canvas.userX);

        //the edge of the play area
        display.keyPressed(RIGHT);
        waitFor(() -> canvas.userX > canvas.userMaxX);
        ticks(3);
        // The player may step past userMaxX, but by no more than 4 pixels, even while the key is
        // still held.
        assertTrue(canvas.userX <= canvas.userMaxX + 4);
        display.keyReleased(RIGHT);
        ticks(1);

        //a boulder in the way
        change(() -> {
            canvas.userY = canvas.boulder1Y;
            // The player is put on the boulder's row, 14 pixels to its left, and then holding
            // RIGHT for three ticks must not move it.
            canvas.userX = canvas.boulder1X - 14;
        });
        display.keyPressed(RIGHT);
        ticks(3);
        assertEquals(canvas.boulder1X - 14, canvas.userX);
    }

    @Test
    public void caughtPlayerLosesALifeAndTheLastEndsTheGame() throws Exception
    {
        REAnimationCanvas canvas = start();
        int lifeBarX = canvas.movingLifeBarImageX;
        change(() -> {
            canvas.animal1Y = canvas.userY;
            // The enemy starts on the player's row, 4 pixels to the right, so the catch comes
            // within a tick or so.
            canvas.animal1X = canvas.userX + 4;
        });
        waitFor(() -> canvas.theLife == 3);
        // One lost life moves the life bar 5 pixels left.
        assertEquals(lifeBarX - 5, canvas.movingLifeBarImageX);
        assertTrue(canvas.userDizzy);
        //a dizzy player stands still, and walks on with the held key once the enemies restart
        int x = canvas.userX;
        display.keyPressed(LEFT);
        ticks(3);
        // With LEFT held for three ticks, x is unchanged while the player is dizzy.
        assertEquals(x, canvas.userX);
        waitFor(() -> !canvas.userDizzy && canvas.displayAnimal1 && canvas.displayAnimal2);
        // Walking resumes without a new key press, because LEFT is still held down.
        waitFor(() -> canvas.userX < x);
        display.keyReleased(LEFT);

        change(() -> {
            // With one life left, the next catch ends the game.
            canvas.theLife = 1;
            canvas.animal2Y = canvas.userY;
            canvas.animal2X = canvas.userX;
        });
        waitFor(() -> canvas.gameOver);
        //no more ticks: the player stays dizzy
        ticks(12);
        assertTrue(canvas.userDizzy);
    }

    @Test
    public void eatenEggsScoreAndTheTenthEndsTheWave() throws Exception
    {
        REAnimationCanvas canvas = start();
        hideEnemies(canvas);
        layEggUnderPlayer(canvas);
        // One eaten egg scores 20, a new egg is laid and eggCount reaches 1.
        waitFor(() -> canvas.theScore == 20);
        waitFor(() -> canvas.displayEgg);
        assertEquals(1, canvas.eggCount);

        change(() -> canvas.eggCount = 9);
        layEggUnderPlayer(canvas);
        waitFor(() -> canvas.levelNumber == 2);
        // The tenth egg raises the score from 20 to 140, starts level 2 with levelCount 15 and
        // bonusCountLimit 100, and resets eggCount to 0.
        assertEquals(140, canvas.theScore);
        assertEquals(0, canvas.eggCount);
        assertEquals(15, canvas.levelCount);
        assertEquals(100, canvas.bonusCountLimit);
    }

    @Test
    public void malletsScoreAndSendTheEnemiesBackAndTheFifthBonusIsAHeart() throws Exception
    {
        REAnimationCanvas canvas = start();
        change(() -> {
            canvas.animal1Y = canvas.userY;
            // The enemy starts 30 pixels to the player's right, on the same row.
            canvas.animal1X = canvas.userX + 30;
        });
        takeBonus(canvas, 50);
        // whichBonus 0 is the mallet kind, and once it is taken the enemy ends up left of the
        // player.
        assertEquals(0, canvas.whichBonus);
        waitFor(() -> canvas.animal1X < canvas.userX);

        for (int mallet = 2; mallet <= 4; mallet++)
        {
            // Mallets 2 to 4 must bring the total to 100, 150 and then 200.
            takeBonus(canvas, 50 * mallet);
            assertEquals(0, canvas.whichBonus);
        }
        change(() -> {
            canvas.theLife = 2;
            // Life is set to 2 and the bar moved 10 pixels left, 5 per life lost, so the heart has
            // something to restore.
            canvas.movingLifeBarImageX -= 10;
        });
        takeBonus(canvas, 250);
        // The fifth bonus also scores 50, for 250 in all, and resets lives to 4 and the bar to
        // fullLifeBarX.
        assertEquals(1, canvas.whichBonus);
        assertEquals(4, canvas.theLife);
        assertEquals(canvas.fullLifeBarX, canvas.movingLifeBarImageX);
    }

    @Test
    public void closeShowsTheScoresAndKeepsTheBest() throws Exception
    {
        REAnimationCanvas canvas = start();
        change(() -> canvas.theScore = 60);
        // Last Score is the score of the previous close, or 1 on the first, and Best Score is the
        // highest so far.
        assertEquals("\nScore:\n60\nLast Score:\n1\nBest Score\n60", close());
        start();
        change(() -> canvas.theScore = 40);
        assertEquals("\nScore:\n40\nLast Score:\n60\nBest Score\n60", close());
        // After the 40 game the second record already holds 40, which the next alert shows as Last
        // Score, and the third record keeps the best, 60.
        assertArrayEquals(new int[] {40, 40, 60}, storedScores());
        start();
        change(() -> canvas.theScore = 50);
        assertEquals("\nScore:\n50\nLast Score:\n40\nBest Score\n60", close());
    }

    private REAnimationCanvas start()
    {
        command("Start");
        waitFor(() -> display.getCurrent() instanceof REAnimationCanvas);
        REAnimationCanvas canvas = (REAnimationCanvas) display.getCurrent();
        //the first tick has laid out the egg, the boulders and the enemies
        waitFor(() -> canvas.displayEgg && canvas.displayBoulder1 && canvas.displayAnimal1);
        return canvas;
    }

    //closes the game, returns the Score alert's text and dismisses it
    private String close()
    {
        command("Close");
        waitFor(() -> display.getCurrent() instanceof Alert);
        String text = ((Alert) display.getCurrent()).getString();
        // OK dismisses the alert and brings back the Form with the closing text.
        command("OK");
        waitFor(() -> display.getCurrent() instanceof Form);
        return text;
    }

    private void hideEnemies(REAnimationCanvas canvas)
    {
        change(() -> {
            canvas.displayAnimal1 = false;
            canvas.displayAnimal2 = false;
        });
    }

    private void layEggUnderPlayer(REAnimationCanvas canvas)
    {
        change(() -> {
            canvas.eggY = canvas.userY;
            canvas.eggX = canvas.userX;
        });
    }

    //puts the next bonus under the player and shows it at once
    private void takeBonus(REAnimationCanvas canvas, int score)
    {
        // Waits for a moment when the bonus is counting down and not being reset, or the forced
        // position could be overwritten.
        waitFor(() -> !canvas.resetBonus && canvas.countBonusDown);
        change(() -> {
            canvas.bonusY = canvas.userY;
            canvas.bonusX = canvas.userX;
            // A delay one past bonusCountLimit makes the next tick show the bonus where the player
            // stands.
            canvas.countDelayBonus = canvas.bonusCountLimit + 1;
        });
        // An exact total is awaited, so callers pass the running score and not just the bonus
        // value.
        waitFor(() -> canvas.theScore == score);
    }

    private int[] storedScores() throws Exception
    {
        // With false the store is not created, so MIDP's openRecordStore throws if the game has
        // never saved scores.
        RecordStore store = RecordStore.openRecordStore(Reenee.REC_STORE, false);
        int[] scores = new int[store.getNumRecords()];
        for (int i = 0; i < scores.length; i++)
        {
            // MIDP record IDs start at 1, and only each record's leading big-endian int is read.
            scores[i] = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1))).readInt();
        }
        // This closes the store opened above, keeping MIDP's open count balanced.
        store.closeRecordStore();
        return scores;
    }

    private String commandLabels()
    {
        String labels = "";
        for (Object ui : display.getCurrentUI().getCommandsUI())
        {
            labels += ((CommandUI) ui).getCommand().getLabel() + " ";
        }
        return labels;
    }

    private void command(String label)
    {
        for (Object ui : display.getCurrentUI().getCommandsUI())
        {
            Command command = ((CommandUI) ui).getCommand();
            if (command.getLabel().equals(label))
            {
                // The chosen command goes to the display's listener with the current screen, as a
                // key selection would.
                display.commandAction(command, display.getCurrent());
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + display.getCurrent());
    }

    //changes the game between two of its ticks, on the display's event thread that paints them
    private void change(Runnable change)
    {
        AtomicBoolean done = new AtomicBoolean();
        // callSerially queues the runnable behind pending paint events, so the edit never lands in
        // the middle of a tick.
        display.getDisplay().callSerially(() -> {
            change.run();
            done.set(true);
        });
        waitFor(done::get);
    }

    private static void ticks(int count) throws InterruptedException
    {
        // For example, ticks(3) sleeps 350 ms: three 100 ms periods plus 50 ms for a tick already
        // under way.
        Thread.sleep(count * 100 + 50);
    }

    private static void waitFor(BooleanSupplier condition)
    {
        // A condition that fails for 3000 ms fails the test instead of hanging it, and it is
        // polled every 10 ms, 10,000,000 ns.
        long end = System.currentTimeMillis() + 3000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting");
            }
            LockSupport.parkNanos(10000000);
        }
    }
}
