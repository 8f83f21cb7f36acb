package app.ui;

/**
 * The menus of the main menu bar, in the order they stand on the bar.
 */
public enum MenuId {
  FILE,
  GAME,
  PREFS,
  LANGUAGE,
  WEBPAGES,
  HELP;
}
