//-------------------------------------------------------------------
//  This class is the level: tile indices of the terrain and background layers.
//-------------------------------------------------------------------
public class Maps {
  // Row-major, index i = row * 300 + column; tiles of /tiles.png: 0 empty, 1 ground, 2 runway,
  // 3 hill, 4 sky.
  public static int[] arrayTileIndex = new int[300 * 5];
  /**
   * Fifteen rows of 300 background tiles, every one filled with sky below.
   */
  public static int[] arrayBackgroundIndex = new int[300 * 15];

  static {
    for (int k = 0; k < 300; k++) {
      // runway at the take-off strip (columns 0-13) and the landing zone (columns 270 on)
      arrayTileIndex[3 * 300 + k] = (k < 14 || k >= 270) ? 2 : 1;
      arrayTileIndex[4 * 300 + k] = 1;

      // hills six columns wide every 60 columns between the strips, 2, 3, 1 and 2 rows high
      int hill = (k % 60 < 6 && k > 14 && k < 270) ? 1 + k / 60 % 3 : 0;
      // Fills rows 3 - hill to 2, just above the runway row; hill 0 fills none. At k = 120, hill =
      // 1 + 2 % 3 = 3.
      for (int j = 3 - hill; j < 3; j++)
        arrayTileIndex[j * 300 + k] = 3;
    }

    for (int i = 0; i < arrayBackgroundIndex.length; i++)
      arrayBackgroundIndex[i] = 4;
  }

} // Maps
