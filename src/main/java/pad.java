import processing.core.PApplet;
import processing.core.PFont;
import processing.serial.Serial;

public class pad extends PApplet {

  PFont mono;

  //variables for launch button
  float x = 100;
  float y = 130;
  float w = 251;
  float h = 100;

  //variables for countdown button
  float x2 = 100;
  float y2 = 250;
  float w2 = 251;
  float h2 = 100;

  //variables for abort
  float abortx = 550; 
  float aborty = 350;
  float abortw = 251;
  float aborth = 100;
  String aborttxt = "Abort";

  //variables for custom input box
  float sendx = 80; 
  float sendy = 540;
  float sendw = 100;
  float sendh = 50;
  String inByte = "";
  String Status = "Connecting...";
  String custommsg = "";
  String Send = "Send";

  //variables for custommsg length
  int msglength = 0;

  //condition boolean for sending custom message
  boolean sendmsg = false;

  //countdown timer
  int time = 0;
  boolean count = false;
  boolean launch = false;


  //serial information
  Serial myPort;

  public void setup() {
    //display all serial port stuff
    printArray(Serial.list());


    //open the first listed serial port
    myPort = new Serial(this, Serial.list()[0], 9600);
    mono = createFont("Roboto-Light.ttf", 32);
  }

  public void draw() {
    background(0);
    fill(255);
    //fill color for launch now button
    fill(19, 111, 99);

    //draw launch button
    rect(x, y, w, h);

    //fill color for countdown button
    fill(224, 202, 60);

    //draw countdown button
    rect(x2, y2, w2, h2);

    //fill color for abort button
    fill(243, 66, 19);
    rect(abortx, aborty, abortw, aborth);

    //draw send button
    fill(62, 47, 91);
    rect(sendx, sendy, sendw, sendh);


    textFont(mono);
    textSize(24);
    fill(255);
    text("Example Launch Systems", 80, 30);
    textSize(34);

    //show text
    text("Launchpad Control Console", 100, 70);
    text("_____________________________", 100, 90);
    text("Countdown", 550, 150);
    textSize(60);
    text("T-" + time + " secs", 570, 250);
    textSize(28);
    text("Launch Now (T-20)", 110, 190);
    textSize(20);
    text("Begin Countdown (T-5:00)", 110, 310);
    textSize(65);
    text(aborttxt, 575, 420);
    textSize(30);
    text("Launchpad Status: " + Status, 80, 450);
    text("______________", 80, 470);
    textSize(25);
    text("Custom Message (type): " + custommsg, 80, 520);
    text(Send, 100, 575);

    countdown();

    //for each whole line the launchpad has sent; a line still arriving is read in a later frame
    String line;
    while (myPort.available() > 0 && (line = myPort.readStringUntil('\n')) != null) {
      //string variable inByte receives one line sent over the serial port, which contains the status information
      inByte = trim(line);
      println(inByte);

      //depending on what the text is, Status will be that.
      if (inByte.equals("Idle")) {
        Status = "Idle";
      }
      if (inByte.equals("Countdown")) {
        Status = "Countdown";
      }
      if (inByte.equals("Abort")) {
        Status = "Aborted";
      }
    }
  }

  public void countdown() {
    if (count == true) {
      //LAUNCHED
      if (time <= 0) {
        println("LAUNCHED!!!!!!!");
        launch = true;
        count = false;
        myPort.write("launch");
      }
    }
    if (count == true) {
      // delay() blocks the whole draw loop, so each frame takes about a second and time drops by
      // one per frame; redraws and serial reads wait as well.
      delay(1000);
      time--;
    }
  }

  public void mouseClicked() {
    // Strict comparisons ignore clicks on a button's edge. A click during a countdown restarts it
    // from the new time.
    if (mouseX>x && mouseX<x+w) {
      if (mouseY>y && mouseY<y+h) {
        //launch now: start a 20 second countdown
        println("set time to 20");
        time = 20;
        count = true;
      }
    }
    if (mouseX>x2 && mouseX<x2+w2) {
      if (mouseY>y2 && mouseY<y2+h2) {
        //start a 5 minute countdown
        println("set time to 300");
        time = 300;
        count = true;
      }
    }
    //if the abort button is pressed
    if (mouseX>abortx && mouseX<abortx+abortw) {
      if (mouseY>aborty && mouseY<aborty+aborth) {
        println("ABORTED");
        count = false;
        aborttxt = "Aborted";
      }
    }
    if (mouseX>sendx && mouseX<sendx+sendw) {
      if (mouseY>sendy && mouseY<sendy+sendh) {
        Send = "Sent";
        sendmsg = true;
        if(sendmsg){
          
        }
        //send custom message to serial port
        myPort.write(custommsg);
        //clear the message
        custommsg = "";
      }
    }
  }
  /**
   * Printable keys are appended; Backspace takes back the last one, and other coded or control keys are left out.
   */
  public void keyPressed() {
    //if key pressed, add it to message
    if (key == BACKSPACE) {
      custommsg = custommsg.substring(0, max(0, custommsg.length() - 1));
    } else if (key != CODED && !Character.isISOControl(key)) {
      custommsg += key;
    }
    msglength++;
    if(msglength>=1){
      
     }
    //activate send button
    Send = "Send";
    sendmsg = false;
  }


  public void settings() {  
    // size() must be called in settings() when the sketch runs as a plain Java class.
    size(900, 600);
  }

  public static void main(String[] passedArgs) {
    // This name must match the class name.
    String[] appletArgs = new String[] { "pad" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
