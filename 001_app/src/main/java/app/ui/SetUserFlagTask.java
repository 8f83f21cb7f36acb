package app.ui;

/**
 * Sets a player's flag when run, on the event thread.
 */
class SetUserFlagTask implements Runnable {
  private final UserList owner;
  private final String nick;
  private final short flag;

  SetUserFlagTask(UserList owner, String nick, short flag) {
    this.owner = owner;
    this.nick = nick;
    this.flag = flag;
  }

  public void run() {
    this.owner.applyUserFlag(this.owner.findUser(this.nick), this.nick, this.flag, null);
  }
}
