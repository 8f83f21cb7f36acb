/*
 * Runnable that makes the given register nag dialog visible when run.
 */
package app.ui;

class WindowShower implements Runnable {
	final RegisterNagDialog window;
	final GamePanel owner;
	WindowShower(GamePanel owner, RegisterNagDialog window) {
		this.owner = owner;
		this.window = window;
	}
	public void run(){
		window.setVisible(true);
	}
}
