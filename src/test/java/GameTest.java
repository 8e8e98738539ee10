import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

//-------------------------------------------------------------------
//  Tests of the game, run by MicroEmulator without a window.
//-------------------------------------------------------------------
public class GameTest {
  /**
   * One running game is shared by all tests, so each test places the plane before it acts.
   */
  private static Aircraft aircraft;
  private static int ground; // terrain layer top + 55
  private static int startX, startY;
  private static double startSpeed;

  @BeforeClass
  public static void startGame() throws Exception {
    // With the system class loader, MyCanvas.link here is the same static the running game sets.
    Headless.main(new String[] {"--usesystemclassloader", "Main"});
    Field field = MyCanvas.class.getDeclaredField("aircraft");
    field.setAccessible(true);
    aircraft = (Aircraft)field.get(MyCanvas.link);
    ground = MyCanvas.link.getHeight() - 100 + 55;
    startX = aircraft.getX();
    startY = aircraft.getY();
    startSpeed = aircraft.getSpeed();
  }

  @Test
  public void startShowsPlaneOnTheStrip() throws Exception {
    DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    assertTrue(waitFor(() -> display.getCurrent() == MyCanvas.link));
    assertEquals(30, startX);
    assertEquals(ground, startY);
    assertEquals(0, startSpeed, 0);
    Field field = MyCanvas.class.getDeclaredField("thread");
    field.setAccessible(true);
    Thread loop = (Thread)field.get(MyCanvas.link);
    assertTrue(loop.isAlive());

    // the host pauses the MIDlet: the loop ends; it resumes: a loop runs again
    MIDletBridge.getMIDletAccess().pauseApp();
    assertTrue(waitFor(() -> !loop.isAlive()));
    MIDletBridge.getMIDletAccess().startApp();
    // The field is read again because resuming starts a new thread, not the ended one.
    assertTrue(((Thread)field.get(MyCanvas.link)).isAlive());
  }

  @Test
  public void rightTakesOffAndLeftSlowsDown() throws Exception {
    place(30, ground, 0);
    press(Canvas.RIGHT);
    // The key is released before asserting, so a failed wait never leaves it held for later tests.
    boolean climbing = waitFor(() -> aircraft.getY() < ground - 20);
    release(Canvas.RIGHT);
    assertTrue(climbing);
    assertTrue(aircraft.getSpeed() > 6);
    assertTrue(aircraft.getX() > 30);

    double speed = aircraft.getSpeed();
    press(Canvas.LEFT);
    boolean slower = waitFor(() -> aircraft.getSpeed() < speed);
    release(Canvas.LEFT);
    assertTrue(slower);
  }

  @Test
  public void crashWaitsForKeyThenRestarts() throws Exception {
    // rolling along the ground past the take-off strip at a speed between 5 and 6
    place(330, ground, 55);
    assertTrue(waitFor(() -> aircraft.getX() > 350));
    assertStoppedUntilKey();

    // coming down below speed 3 just above the ground, even in the landing zone
    place(7000, ground - 2, 20);
    assertStoppedUntilKey();
  }

  @Test
  public void stopInLandingZoneWins() throws Exception {
    place(6800, ground, 0);
    assertStoppedUntilKey();
  }

  @Test
  public void speedIsCappedAt20AndFloorsAt0() throws Exception {
    // Going by the speeds in the comments below, Right adds 0.1 and Left takes 0.02: 7.0 - 40 *
    // 0.02 = 6.2, and 250 presses would reach 25 without the cap.
    Aircraft plane = new Aircraft(Image.createImage(30, 12));
    for (int i = 0; i < 250; i++)
      plane.incrementSpeedX();
    assertEquals(20, plane.getSpeed(), 1e-9);

    // Left at speed 0 must not go negative.
    plane.setSpeedNull();
    plane.decrementSpeedX();
    assertEquals(0, plane.getSpeed(), 0);
  }

  @Test
  public void climbHoldAndSinkFollowSpeed() throws Exception {
    // The layer sits far below, so only speed decides the move.
    TiledLayer deep = new TiledLayer(1, 1, Image.createImage(25, 20), 25, 20);
    deep.setPosition(0, 10000);
    Aircraft plane = new Aircraft(Image.createImage(30, 12));
    plane.setPosition(0, 5000);
    assertEquals(-1, fall(plane, deep, 70, true)); // 7.0: climbs
    assertEquals(-1, fall(plane, deep, 40, false)); // 6.2: still climbs
    assertEquals(0, fall(plane, deep, 20, false)); // 5.8: holds height
    assertEquals(1, fall(plane, deep, 50, false)); // 4.8: sinks 1
    assertEquals(3, fall(plane, deep, 100, false)); // 2.8: sinks 3
    assertEquals(0, fall(plane, deep, 30, true)); // 5.8 again: holds height
  }

  @Test
  public void groundAndCeilingStopTheHeight() throws Exception {
    TiledLayer terrain = new TiledLayer(1, 1, Image.createImage(25, 20), 25, 20);
    terrain.setPosition(0, 1000);
    Aircraft plane = new Aircraft(Image.createImage(30, 12));
    // 1054 + 3 = 1057 is past the ground line, top 1000 + 55 = 1055, so y stops at 1055.
    plane.setPosition(0, 1054);
    fall(plane, terrain, 1, false); // sinks 3, snapped back to the ground line
    assertEquals(1055, plane.getY());
    assertEquals(0, fall(plane, terrain, 0, false));

    // Needs the game started in startGame for the background layer's position.
    plane.setPosition(0, MyCanvas.link.backgroundLayer.getY() + 1);
    assertEquals(0, fall(plane, terrain, 70, true)); // climbing is cut at the layer's top
    assertEquals(0, fall(plane, terrain, 0, false));
  }

  // Presses Right or Left the given number of times, then returns how far one update moves the
  // plane down.
  private static int fall(Aircraft plane, TiledLayer layer, int presses, boolean right) {
    for (int i = 0; i < presses; i++)
      if (right)
        plane.incrementSpeedX();
      else
        plane.decrementSpeedX();
    int y = plane.getY();
    plane.update(layer);
    return plane.getY() - y;
  }

  // Puts the running game's plane at x, y, with speed raised by that many Right presses.
  private static void place(int x, int y, int presses) throws Exception {
    aircraft.setSpeedNull();
    Thread.sleep(200); // let a frame that read the old speed finish
    aircraft.setPosition(x, y);
    for (int i = 0; i < presses; i++)
      aircraft.incrementSpeedX();
  }

  // The end screen holds the plane until a key, then the game starts again.
  private static void assertStoppedUntilKey() throws Exception {
    // Gives the game time to reach the end screen before x is read.
    Thread.sleep(200);
    int x = aircraft.getX();
    Thread.sleep(1000);
    // An unchanged x after a second shows the loop holds the plane.
    assertEquals(x, aircraft.getX());
    press(Canvas.FIRE);
    boolean back = waitFor(() -> aircraft.getX() == 30);
    release(Canvas.FIRE);
    assertTrue(back);
    assertEquals(ground, aircraft.getY());
    assertEquals(0, aircraft.getSpeed(), 0);
  }

  private static boolean waitFor(BooleanSupplier condition) throws Exception {
    // Polls every 10 ms for up to 20 s and returns false rather than throwing, so callers can
    // release keys first.
    for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(10))
      if (System.currentTimeMillis() > end)
        return false;
    return true;
  }

  private static void press(int gameAction) {
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode(gameAction));
  }

  private static void release(int gameAction) {
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode(gameAction));
  }

  private static int keyCode(int gameAction) {
    // Key codes depend on the emulated device, so tests name game actions.
    return DeviceFactory.getDevice().getInputMethod().getKeyCode(gameAction);
  }

} // GameTest
