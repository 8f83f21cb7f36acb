/*
 * Fixed set of seven language constants, kept in this declaration order.
 */
package app.ui;

public enum Language {
  ENGLISH,
  GERMAN,
  DUTCH,
  SPANISH,
  FRENCH,
  SWEEDISH,
  RUSSIAN;
}
