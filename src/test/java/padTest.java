/*
 * Drives a running pad sketch through its event queue and checks its fields and the bytes it
 * writes to the file at $BOARD. start() launches a thread that copies every byte read from that
 * file into board, starts the sketch, and waits for its second frame. click() and type() post
 * mouse and key events, fromBoard() writes into the same file, and waitFor() polls a condition.
 * Tests run in ascending name order, so the click test runs first, then job1 to job6 in turn, each
 * building on the sketch state left by the one before.
 */
import static org.junit.Assert.*;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

// Runs the console against the board stand-in of stubs/, whose end is $BOARD.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class padTest {

  /**
   * Both the reader thread and fromBoard() open this one path.
   */
  static String boardPath = System.getenv().getOrDefault("BOARD", "/tmp/board");
  /**
   * A StringBuffer, since the reader thread appends while test threads read and clear it.
   */
  static StringBuffer board = new StringBuffer();
  static pad sketch = new pad();

  @BeforeClass
  public static void start() throws Exception {
    FileInputStream in = new FileInputStream(boardPath);
    new Thread(() -> {
      try {
        // Each byte becomes one char, so only single-byte text compares as written; end of stream
        // or an error silently ends the thread.
        for (int c; (c = in.read()) >= 0; ) board.append((char) c);
      } catch (Exception e) {
      }
    }).start();
    PApplet.runSketch(new String[] { "pad" }, sketch);
    // Waiting past frame 1 means setup has finished before any test reads sketch fields.
    waitFor(() -> sketch.frameCount > 1, 10);
  }

  static void waitFor(BooleanSupplier done, int secs) throws Exception {
    // For example, secs 5 gives a 5000 ms deadline, checked about every 50 ms.
    for (long end = System.currentTimeMillis() + secs * 1000L; !done.getAsBoolean(); Thread.sleep(50)) {
      assertTrue("timed out", System.currentTimeMillis() < end);
    }
  }

  // as a user's click arrives: the press sets mouseX and mouseY, the click calls mouseClicked()
  static void click(float x, float y) {
    for (int action : new int[] { MouseEvent.PRESS, MouseEvent.RELEASE, MouseEvent.CLICK }) {
      // The coordinates are truncated to int, so x + 1 lands just inside a button's left edge.
      sketch.postEvent(new MouseEvent(null, 0, action, 0, (int) x, (int) y, PApplet.LEFT, 1));
    }
  }

  static void type(String keys, String msg) throws Exception {
    for (char k : keys.toCharArray()) sketch.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, k, k));
    // custommsg reaching msg shows the sketch has handled every key.
    waitFor(() -> sketch.custommsg.equals(msg), 5);
  }

  // writes bytes from the board, then waits until the console has read the line it ends with
  static void fromBoard(String bytes, String line) throws Exception {
    try (FileOutputStream out = new FileOutputStream(boardPath)) {
      out.write(bytes.getBytes());
    }
    // inByte holds the last line read, so only the final line of a write is awaited.
    waitFor(() -> line.equals(sketch.inByte), 5);
  }

  @Test
  public void job1Start() {
    assertEquals("/dev/ttyACM0", sketch.myPort.port.getPortName());
    assertNotNull(sketch.mono);
    assertEquals("Connecting...", sketch.Status);
  }

  @Test
  public void job2LaunchNow() throws Exception {
    board.setLength(0);
    click(sketch.x + 1, sketch.y + 1);
    // The first button starts a 20-unit count, and "launch" is awaited for up to 30 s.
    waitFor(() -> sketch.time == 20 && sketch.count, 5);
    waitFor(() -> board.toString().equals("launch"), 30);
    assertTrue(sketch.launch);
    assertFalse(sketch.count);
  }

  @Test
  public void job3BeginCountdown() throws Exception {
    click(sketch.x2 + 1, sketch.y2 + 1);
    waitFor(() -> sketch.time == 300 && sketch.count, 5);
    waitFor(() -> sketch.time < 300, 5);
  }

  @Test
  public void job4Abort() throws Exception {
    board.setLength(0);
    click(sketch.x + 1, sketch.y + 1);
    waitFor(() -> sketch.time < 20, 5);
    click(sketch.abortx + 1, sketch.aborty + 1);
    waitFor(() -> !sketch.count, 5);
    assertEquals("Aborted", sketch.aborttxt);
    // Waiting 22 s, past the 20-unit count, proves the abort kept "launch" from being written.
    Thread.sleep(22000);
    assertEquals("", board.toString());
  }

  @Test
  public void job5CustomMessage() throws Exception {
    board.setLength(0);
    // Shift (a coded key) and Enter are left out, Backspace takes back the 2
    type("Go 2" + (char) PApplet.CODED + "\b\n1", "Go 1");
    click(sketch.sendx + 1, sketch.sendy + 1);
    waitFor(() -> board.toString().equals("Go 1"), 5);
    assertEquals("", sketch.custommsg);
    assertEquals("Sent", sketch.Send);
    // Any new key turns the label from "Sent" back to "Send".
    type("x", "x");
    assertEquals("Send", sketch.Send);
  }

  @Test
  public void job6Status() throws Exception {
    fromBoard("Idle\r\n", "Idle");
    assertEquals("Idle", sketch.Status);
    fromBoard("Countdown\n", "Countdown");
    assertEquals("Countdown", sketch.Status);
    // Hello is read first, but only Abort, the last line, is awaited.
    fromBoard("Hello\nAbort\n", "Abort");
    assertEquals("Aborted", sketch.Status);
    fromBoard("Hello\n", "Hello");
    // An unrecognised line leaves the status unchanged.
    assertEquals("Aborted", sketch.Status);
    // a status split across frames shows once its line is whole
    fromBoard("Id", "Hello");
    int frame = sketch.frameCount;
    // Three more frames pass with only "Id" waiting, and the status must not change yet.
    waitFor(() -> sketch.frameCount > frame + 2, 5);
    fromBoard("le\n", "Idle");
    assertEquals("Idle", sketch.Status);
  }

  @Test
  public void clicksOutsideButtonsAndOnTheirEdgesChangeNothing() throws Exception {
    String msg = sketch.custommsg;
    int time = sketch.time;
    click(10, 10);
    // A click exactly on x is outside the button, and so is one exactly at sendx + sendw.
    click(sketch.x, sketch.y + 1);
    click(sketch.sendx + sketch.sendw, sketch.sendy + 1);
    int frame = sketch.frameCount;
    waitFor(() -> sketch.frameCount > frame + 2, 5);
    assertFalse(sketch.count);
    assertEquals(time, sketch.time);
    assertEquals(msg, sketch.custommsg);
  }
}
