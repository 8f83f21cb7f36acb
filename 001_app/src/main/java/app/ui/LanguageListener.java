/*
 * Ticking the language item at its index switches the message locale to the entry at the same
 * index and saves that index in the settings.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.belmerex.util.Messages;

class LanguageListener implements ItemListener
{
  LanguageListener(MainMenuBar owner, int index)
  {
    this.owner = owner;
    this.index = index;
  }

  public void itemStateChanged(ItemEvent e)
  {
    // Unticking does nothing.
    if (owner.languageItems[index].getState())
    {
      Messages.setLocale(MainMenuBar.locales[index]);
      owner.game.getSettings().setLanguage(index);
    }
  }

  MainMenuBar owner;
  int index;
}
