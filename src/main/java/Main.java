/*
 * Shows the canvas and starts its game loop whenever the MIDlet starts or resumes, and stops that
 * loop when the MIDlet is paused or destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The main MIDlet class.
//-------------------------------------------------------------------
public class Main extends MIDlet {

  private Display display;
  private MyCanvas myCanvas;


  public Main() {
    display = Display.getDisplay(this);
    myCanvas = new MyCanvas(true);
  }

  public void startApp() {
    display.setCurrent(myCanvas);
    myCanvas.start();
  }

  public void pauseApp() {
    myCanvas.stop();
  }

  public void destroyApp(boolean unconditional) {
    myCanvas.stop();
  }

} // Main
