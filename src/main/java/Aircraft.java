/*
 * Moves the plane each frame by its speeds and keeps it between the ground line and the top of the
 * background; speedX changes with key input, and speedY follows from speedX, climbing above 6 and
 * sinking below 5.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

//-------------------------------------------------------------------
//  This class is the Plane Sprite.
//-------------------------------------------------------------------
public class Aircraft extends Sprite {
  private double speedX; //speed_of_plane
  private double speedY;

  public Aircraft(Image image) {
    super(image);
    speedX = 0;
    speedY = 0;
  }

  public void update(TiledLayer layer) {
    // Casting truncates, so a speedX of 0.9 moves nothing sideways.
    move((int)speedX, (int)speedY);

    if (this.getY() > layer.getY() + 55 && speedY >= 1) {
      speedY = 0;
      this.setPosition(this.getX(), layer.getY() + 55);
    }

    // Reads the background through MyCanvas.link, so that canvas must exist first.
    if (this.getY() <= MyCanvas.link.backgroundLayer.getY()) {
      speedY = 0;
      this.move(0, 1);
    }
  }

  public void incrementSpeedX() {
    speedX += 0.1;

    if (speedX > 20) //20- maximum speed of plane
      speedX = 20;

    if (speedX > 6)
      speedY = -1;

    // Between 5 and 6 the plane flies level.
    if (speedX < 6 && speedX > 5)
      speedY = 0;
  }

  public void decrementSpeedX() {
    speedX -= 0.02;

    if (speedX < 0)
      speedX = 0;

    if (speedX < 5 && speedX > 3)
      speedY = 1;

    if (speedX < 6 && speedX > 5)
      speedY = 0;

    if (speedX < 3)
      speedY = 3;
  }

  public double getSpeed() {
    return speedX;
  }

  public void setSpeedNull() {
    speedX = 0;
    speedY = 0;
  }

} // Aircraft
