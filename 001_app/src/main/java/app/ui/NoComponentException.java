package app.ui;

import java.awt.Component;

//**********************************************************************
// Exception indicating that a component was not found
//**********************************************************************
public class NoComponentException extends RuntimeException {
	//-----------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------
  public NoComponentException(Component component) {
  }
}
