import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

public class MyCanvas extends GameCanvas implements Runnable {

  private Graphics g;
  private Aircraft aircraft;
  private TiledLayer tiledLayer;
  public TiledLayer backgroundLayer; // public - because this field we use in class Aircraft
  private LayerManager layerManager;
  private volatile Thread thread; // the loop runs while this is its own thread
  public static MyCanvas link; //link_of_this_object - because this field we use in class Aircraft


  public MyCanvas(boolean suppressKeyEvents) {
    super(suppressKeyEvents);

    // Set before any layer exists; Aircraft.update reads backgroundLayer through this static, so
    // only one canvas is expected.
    link = this;

    g = getGraphics();

    // Any failure here, such as a missing image, is swallowed and leaves the loop thread
    // unstarted.
    try {
      tiledLayer = new TiledLayer(300, 5, Image.createImage("/tiles.png"), 25, 20);
      tiledLayer.setPosition(0, getHeight() - tiledLayer.getHeight());
      // Maps arrays are read row-major, index i = row * 300 + column, so each needs at least 300 x
      // rows entries.
      for (int i = 0, j = 0; j < 5; j++)
        for (int k = 0; k < 300; k++) {
          tiledLayer.setCell(k, j, Maps.arrayTileIndex[i]);
          i++;
        }

      backgroundLayer = new TiledLayer(300, 15, Image.createImage("/tiles.png"), 25, 20);
      backgroundLayer.setPosition(0, getHeight() - backgroundLayer.getHeight());
      for (int i = 0, j = 0; j < 15; j++)
        for (int k = 0; k < 300; k++) {
          backgroundLayer.setCell(k, j, Maps.arrayBackgroundIndex[i]);
          i++;
        }

      aircraft = new Aircraft(Image.createImage("/aircraft.png"));
      aircraft.setPosition(30, tiledLayer.getY() + 55);

      layerManager = new LayerManager();
      // Layers paint first-appended on top: plane over terrain over background.
      layerManager.append(aircraft);
      layerManager.append(tiledLayer);
      layerManager.append(backgroundLayer);

      start();
    } catch (Exception ex) {
    }
  }

  public void run() {
    try {
      while (thread == Thread.currentThread()) {
        aircraft.update(tiledLayer);
        draw(g);
        checkKeys();

        // Each loop is one frame of about 50 ms; speeds are pixels per frame.
        Thread.sleep(50);  //50 milliseconds

        // crashed into the terrain, or came down too slowly near the ground
        if (aircraft.getX() > 350 &&
          aircraft.getX() < 6750 &&
          aircraft.collidesWith(tiledLayer, true) ||
          aircraft.getX() > 350 && aircraft.getSpeed() < 3 &&
          aircraft.getY() > tiledLayer.getY() + 52 &&
          aircraft.getY() < tiledLayer.getY() + 55) {
          // Crash when touching terrain between x 350 and 6750, or when within 3 pixels of ground
          // at a speed below 3. Terrain contact past 6750 is allowed so landing there works.
          drawGameOver(g);

          // The pause keeps a key still held from ending the screen at once; the busy wait then
          // blocks until a key is pressed or the loop is stopped.
          Thread.sleep(500);
          while (getKeyStates() == 0 && thread == Thread.currentThread());

          aircraft.setPosition(30, tiledLayer.getY() + 55);
          aircraft.setSpeedNull();
        }

        // stopped within the landing zone
        if (aircraft.getX() > 6750 && aircraft.getX() < 7455 && aircraft.getSpeed() == 0) {
          drawVictory(g);

          Thread.sleep(500);
          while (getKeyStates() == 0 && thread == Thread.currentThread());

          aircraft.setPosition(30, tiledLayer.getY() + 55);
          aircraft.setSpeedNull();
        }
      }
    } catch (Exception ex) {
    }
  }

  // Starts the loop unless one runs: at the end of set-up, and again when the MIDlet resumes.
  public void start() {
    if (thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }

  // Ends the loop, as when the MIDlet is paused or destroyed.
  public void stop() {
    thread = null;
  }

  public void draw(Graphics graphics) {
    graphics.setColor(0xffffff); // set the white colour for Rectangle
    graphics.fillRect(0, 0, this.getWidth(), this.getHeight()); // set Rectangle

    layerManager.setViewWindow(
      aircraft.getX() - getWidth() / 2 + aircraft.getWidth(),
      aircraft.getY() - 40,
      getWidth(),
      getHeight());
    layerManager.paint(graphics, 0, 0);

    graphics.setColor(0, 0, 0);
    // Speed is shown with one decimal, e.g. 2.37 gives 237 then 23.7; it reads ten times speedX.
    int speed = (int)(aircraft.getSpeed() / 0.01);
    graphics.drawString("с"+"корость=" + speed / 10.0 + "м/с", 0, 0, Graphics.TOP | Graphics.LEFT);
    graphics.drawString("в"+"ысота=" + Integer.toString(tiledLayer.getY() + 55 - aircraft.getY()) + "м", 0, 10, Graphics.TOP | Graphics.LEFT);
    graphics.drawString("ра"+"сстояние до пункта=" + Integer.toString(6675 - aircraft.getX()) + "м", 0, 20, Graphics.TOP | Graphics.LEFT);

    flushGraphics();
  }

  public void drawGameOver(Graphics graphics) {
    graphics.setColor(0x0000ff);
    graphics.fillRect(5, 5, getWidth() - 10, getHeight() - 10); // set Rectangle

    graphics.setColor(0xffffff);
    graphics.drawString("В"+"ы разбились", 10, 10, Graphics.TOP | Graphics.LEFT);
    graphics.drawString("на"+"жмите любую клавишу для", 10, 20, Graphics.TOP | Graphics.LEFT);
    graphics.drawString("но"+"вой игры.", 10, 30, Graphics.TOP | Graphics.LEFT);

    flushGraphics();
  }

  public void drawVictory(Graphics graphics) {
    graphics.setColor(0x0000ff); // set the blue colour for Rectangle
    graphics.fillRect(5, 5, getWidth() - 10, getHeight() - 10); // set Rectangle

    graphics.setColor(0xffffff); // set the white colour for text
    graphics.drawString("В"+"ы успешно приземлились!", 10, 10, Graphics.TOP | Graphics.LEFT);
    graphics.drawString("П"+"оздравляю!", 10, 20, Graphics.TOP | Graphics.LEFT);
    graphics.drawString("на"+"жмите любую клавишу.", 10, 30, Graphics.TOP | Graphics.LEFT);

    flushGraphics();
  }

  public void checkKeys() {
    int keyState = getKeyStates();

    // Only an exact single key state matches, so pressing both or another key at once does
    // nothing.
    if (keyState == LEFT_PRESSED) {
      aircraft.decrementSpeedX();
    }

    if (keyState == RIGHT_PRESSED) {
      aircraft.incrementSpeedX();
    }
  }

} // MyCanvas
