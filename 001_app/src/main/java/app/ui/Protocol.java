package app.ui;

public interface Protocol {
  /**
   * Separates the fields of a command's payload, so the fields 1 and 2 are sent as "1 2".
   */
  char FIELDSEP = ' ';
}
