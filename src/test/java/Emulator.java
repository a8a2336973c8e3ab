import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts MainMidlet from the JAD the way the emulator does (without a window: the emulator paints
 * each repaint on its event thread), and presses keys. The MIDlet's classes live in the emulator's
 * class loader, so their fields are read and set by name. Each test class runs in a JVM of its own.
 * A paint, timer or loader that throws ends the test.
 */
final class Emulator {
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
  static MIDlet midlet;
  static DisplayAccess display;
  static volatile Throwable failure;

  static void start() {
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
      e.printStackTrace();
      failure = e;
    });
    Headless.main(new String[] {"--rms", "memory", "--appclasspath", "target/classes", "--propertiesjad",
        "target/fight.jad", "MainMidlet"});
    until("MainMidlet started", 10, () -> MIDletBridge.getCurrentMIDlet() != null
        && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("MainMidlet"));
    midlet = MIDletBridge.getCurrentMIDlet();
    display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    // The emulator prints and passes over what a paint throws: its display paints through this
    // stand-in, which paints a canvas itself and keeps what that throws.
    DisplayAccess painter = display;
    MIDletBridge.getMIDletAccess(midlet).setDisplayAccess((DisplayAccess) Proxy.newProxyInstance(
        DisplayAccess.class.getClassLoader(), new Class<?>[] {DisplayAccess.class}, (proxy, method, args) -> {
          Displayable current = painter.getCurrent();
          if (method.getName().equals("paint") && current instanceof Canvas) {
            Graphics g = (Graphics) args[0];
            try {
              MethodHandles.publicLookup().findVirtual(current.getClass(), "paint",
                  MethodType.methodType(void.class, Graphics.class)).invoke(current, g);
            } catch (Throwable e) {
              e.printStackTrace();
              failure = e;
            }
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            return null;
          }
          try {
            return method.invoke(painter, args);
          } catch (InvocationTargetException e) {
            throw e.getCause();
          }
        }));
  }

  /** Starts the MIDlet and goes on from the title screen to the main menu. */
  static void startAtMenu() {
    start();
    until("the title screen", 20, () -> state() == 11 && inputOn());
    key(FIRE);
    until("the menu", 10, () -> state() == 12 && inputOn());
  }

  /** From the menu: picks a mode, moves to a fighter and picks it, then waits until the fight takes keys. */
  static void startFight(int menuItem, int fighter) {
    choose(menuItem);
    until("the select screen", 10, () -> state() == 70 && inputOn() && (Integer) get(canvas(), "titleY") == 0);
    for (int i = 0; i < fighter; i++) {
      key(RIGHT);
    }
    key(FIRE);
    fightStarts();
  }

  /** Waits for the round's intro to end: the clock runs and the fighters take keys. */
  static void fightStarts() {
    until("the fight", 30, () -> state() == 90 && !(Boolean) game("roundOver") && (Integer) game("frameCount") > 110
        && !(Boolean) game("healthAnimating"));
  }

  /** Ends a round by taking all of a fighter's life, and waits for the round's result. */
  static void knockOut(int fighter) {
    set(game("player" + fighter), "hitsLeft", 0);
    until("the round's result", 5, () -> (Boolean) game("roundOver") && (Integer) game("roundFrame") > 1);
  }

  /** A static field of the game canvas. */
  static Object game(String field) {
    return get(type("Canvas102"), field);
  }

  /** Starts the score server as the README does, and waits until it takes connections. */
  static Process startServer() throws java.io.IOException {
    Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java")
        .inheritIO().start();
    until("the score server", 30, () -> {
      try (java.net.Socket socket = new java.net.Socket("localhost", 18080)) {
        return true;
      } catch (java.io.IOException e) {
        return !server.isAlive();
      }
    });
    if (!server.isAlive()) {
      fail("the score server did not start");
    }
    return server;
  }

  /** A server in the score server's place that answers every request with an error status. */
  static com.sun.net.httpserver.HttpServer startFailingServer() throws java.io.IOException {
    com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
        new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 18080), 0);
    server.createContext("/", exchange -> {
      exchange.sendResponseHeaders(500, -1);
      exchange.close();
    });
    server.start();
    return server;
  }

  /** On the High Score screen: opens a form by a key, fills its fields and gives it a command. */
  static void sendForm(int key, String command, String... fields) {
    key(key);
    until("the form", 5, () -> display.getCurrent() instanceof javax.microedition.lcdui.Form);
    Displayable form = display.getCurrent();
    String[] names = command.equals("inviteCommand") ? new String[] {"inviteeField", "messageField"}
        : new String[] {"usernameField"};
    for (int i = 0; i < fields.length; i++) {
      ((javax.microedition.lcdui.TextField) get(midlet, names[i])).setString(fields[i]);
    }
    display.commandAction((javax.microedition.lcdui.Command) get(midlet, command), form);
    handled();
  }

  static Object canvas() {
    return get(midlet, "gameCanvas");
  }

  static int state() {
    Object canvas = canvas();
    return canvas == null ? -1 : (Integer) get(canvas, "screenState");
  }

  /** True once a screen's opening wipe has ended and it takes keys again. */
  static boolean inputOn() {
    return (Boolean) game("menuActive");
  }

  /** Picks a menu item by moving down to it from where the menu stands, then selects it. */
  static void choose(int item) {
    while (((Number) get(canvas(), "menuIndex")).intValue() != item) {
      key(DOWN);
      until("the menu takes keys", 5, Emulator::inputOn);
    }
    key(FIRE);
  }

  static Class<?> type(String name) {
    try {
      return midlet.getClass().getClassLoader().loadClass(name);
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** A public field of an object, or a static one of a class. */
  static Object get(Object target, String field) {
    try {
      Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
      return c.getField(field).get(target instanceof Class ? null : target);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  static void set(Object target, String field, Object value) {
    try {
      Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
      c.getField(field).set(target instanceof Class ? null : target, value);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  static Object call(Object target, String method, Object... args) {
    for (java.lang.reflect.Method m : target.getClass().getMethods()) {
      if (m.getName().equals(method) && m.getParameterCount() == args.length) {
        try {
          return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
          throw new AssertionError(e);
        }
      }
    }
    throw new AssertionError("no method " + method);
  }

  /** Presses and releases a key, and waits until the MIDlet has handled both. */
  static void key(int code) {
    display.keyPressed(code);
    display.keyReleased(code);
    handled();
  }

  /** Waits until the display's event thread has handled the events sent before. */
  static void handled() {
    java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
    display.getDisplay().callSerially(done::countDown);
    until("the key handled", 10, () -> done.getCount() == 0);
  }

  /** Waits for a condition, failing when it does not come in time or a paint throws. */
  static void until(String what, int seconds, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + seconds * 1000L;
    while (true) {
      if (failure != null) {
        throw new AssertionError("a MIDlet thread failed before " + what, failure);
      }
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        fail("no " + what + " in " + seconds + " s");
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
