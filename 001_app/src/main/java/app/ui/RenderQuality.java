package app.ui;

/**
 * How the board image is scaled to the panel: not at all, bilinear or bicubic.
 */
public enum RenderQuality {
  OFF,
  REGULAR_QUALITY,
  HIGH_QUALITY;
  /**
   * Returns a fresh array on each call, so callers may modify it.
   */
  public static RenderQuality[] getAll() {
    return RenderQuality.values().clone();
  }
}
