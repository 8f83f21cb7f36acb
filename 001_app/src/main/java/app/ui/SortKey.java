package app.ui;

/**
 * The orders of the player list.
 */
public enum SortKey
{
  NAME,  COUNTRY,  LOGIN,  ROLE;
}
