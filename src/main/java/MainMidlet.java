/*
 * Runs the game as a MIDlet: the constructor builds the shared commands, the display handle and
 * the splash canvas, and startApp starts the splash canvas's loader thread once and shows the
 * splash. showLogin and showInvite build forms through showForm, which adds Cancel and makes this
 * object their listener, and commandAction sends each choice back to gameCanvas. Those methods
 * read gameCanvas, so it must be set before any form is shown.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet
   extends MIDlet
   implements CommandListener {

  public Display display;

  public Canvas102 gameCanvas;

  public SplashCanvas task;

  // =========================================================
  // Login screen
  public TextField usernameField;
  public Command loginCommand;
  public Command cancelCommand;

  // =========================================================

  // Invite user screen
  public TextField inviteeField;
  public TextField messageField;
  public Command inviteCommand;
  /**
   * Hold the invite entries after the form is gone; only commandAction writes them.
   */
  public String invitee, message;

  public MainMidlet() {
    // commandAction matches commands by identity, so each must be created once here and reused on
    // every form.
    loginCommand = new Command("Login", Command.HELP, 1);
    cancelCommand = new Command("Cancel", Command.BACK, 1);
    inviteCommand = new Command("Invite", Command.HELP, 1);

    display = Display.getDisplay(this);
    task = new SplashCanvas(this);
  }

  public void startApp()
     throws MIDletStateChangeException {

    // on a resume the game is loaded or loading already, and goes on as it was
    if (gameCanvas != null || task.loaderThread != null) {
      return;
    }

    // spawn thread to complete loading while the splash canvas displays
    task.loaderThread = new Thread(task);
    task.loaderThread.start();

    // display splash canvas
    display.setCurrent(task);
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
    // If gameCanvas or its timer was never made, the exception is swallowed so shutdown still
    // reaches the gc call.
    try {
      gameCanvas.timer.cancel();
    } catch (Exception e) {
    }
    System.gc();
  }

  // Shows the login screen, its name field holding the stored player name
  public void showLogin() {
    usernameField = new TextField("Name", gameCanvas.highScores.playerName, 20, TextField.ANY);
    showForm(new Form("Submit Score"), usernameField, loginCommand);
  }

  // Shows the invite screen: a friend to invite and a message
  public void showInvite() {
    inviteeField = new TextField("Friend", "", 30, TextField.ANY);
    messageField = new TextField("Message", "", 100, TextField.ANY);
    Form form = new Form("Invite a Friend");
    form.append(inviteeField);
    showForm(form, messageField, inviteCommand);
  }

  private void showForm(Form form, TextField field, Command command) {
    form.append(field);
    form.addCommand(command);
    form.addCommand(cancelCommand);
    form.setCommandListener(this);
    display.setCurrent(form);
  }

  public void commandAction(Command c, Displayable d) {

    if (c == cancelCommand) {
      display.setCurrent(gameCanvas);
    }
    else if (c == loginCommand) {
      // An empty name leaves the form on screen with nothing stored; only a non-empty entry
      // replaces the stored player name.
      if (usernameField.getString().equals("")) {
        return;
      }

      gameCanvas.highScores.playerName = usernameField.getString();

      gameCanvas.startTransition(93);
      display.setCurrent(gameCanvas);
    }
    else if (c == inviteCommand) {
      invitee = inviteeField.getString();
      message = messageField.getString();

      // Unlike login, empty invite entries are accepted as they are.
      gameCanvas.startTransition(94);
      display.setCurrent(gameCanvas);
    }
  }
}
