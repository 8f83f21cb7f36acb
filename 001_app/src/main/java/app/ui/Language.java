package app.ui;

public enum Language {
  ENGLISH,
  GERMAN,
  DUTCH,
  SPANISH,
  FRENCH,
  SWEEDISH,
  RUSSIAN;
  /**
   * Returns a fresh array on each call, so callers may modify it.
   */
  public static Language[] copyValues() {        
    return (Language[])Language.values().clone();
  }
}
