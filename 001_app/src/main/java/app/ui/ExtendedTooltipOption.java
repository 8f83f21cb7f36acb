package app.ui;

public enum ExtendedTooltipOption
{
  /**
   * Each name is the text key of the tooltip of one extended game option box.
   */
  TOOLTIP_EXTOPT_GAMEAIDS,  TOOLTIP_EXTOPT_UNRANKED,  TOOLTIP_EXTOPT_REGONLY;
}
