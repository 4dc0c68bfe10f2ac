/*
 * Collects timestamped enter, leave and checkpoint records in memory while enabled, then prints or
 * saves them. Each record stores a label, the caller's id, optional hex of an object's hash code,
 * the name of the recording thread and milliseconds since the Profile was created. Recording
 * methods are synchronized on the instance so several threads can add to the shared vector; print
 * writes to standard output whether or not recording is enabled, while save writes only when
 * enabled.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class Profile {

  public Profile() {

    leaveStr = new String( "Leave: " );
    checkStr = new String("Check: ");
    enabled = false;
    // All record times are measured from this moment.
    startTime = System.currentTimeMillis();
  }

  public synchronized void enable() {
    enabled = true;
  }

  public synchronized void disable() {
    enabled = false;
  }

  public synchronized void enter(String callerId) {
    if (!enabled)
      return;

    ProfileData pd = new ProfileData(enterStr, callerId,System.currentTimeMillis() - startTime);
    vec.addElement( pd );
  }

  public synchronized void enter(String callerId, Object return_value) {
    if (!enabled)
      return;
    // return_value must not be null, since its hashCode is taken; the hash is shown as eight hex
    // digits.
    ProfileData pd = new ProfileData(enterStr, callerId,
                                     UnicodeFormatter.intToHex(return_value.hashCode()),
                                     System.currentTimeMillis() - startTime);
    vec.addElement( pd );
  }

  public synchronized void leave(String callerId) {
    if (!enabled)
      return;
    ProfileData pd = new ProfileData(leaveStr, callerId,
                                     System.currentTimeMillis() - startTime);
    vec.addElement( pd );
  }

  public synchronized void leave(String callerId, Object return_value) {
    if (!enabled)
      return;
    ProfileData pd = new ProfileData(leaveStr, callerId,
                                     UnicodeFormatter.intToHex(return_value.hashCode()),
                                     System.currentTimeMillis() - startTime);
    vec.addElement( pd );
  }

  public synchronized void checkPoint(String location) {
    if (!enabled)
      return;
    ProfileData pd = new ProfileData(checkStr, location,
                                     System.currentTimeMillis() - startTime);
    vec.addElement( pd );
  }

  public void print() {
    System.out.println(String.valueOf(vec.size()));
    for (int i = 0;i < vec.size();i++) {
      ProfileData pd = (ProfileData)vec.elementAt(i);
      System.out.println(pd.message + " " +
                         pd.func + " " +
                         pd.data + " " +
                         pd.thread + " " +
                         String.valueOf(pd.time));
    }

  }

  public void save(String outFile) {
    if (!enabled)
      return;
    try {
      // FileWriter replaces any existing file; an IOException is ignored and the records stay in
      // memory.
      BufferedWriter writer = new BufferedWriter( new FileWriter( outFile ) );
      String s1 = new String("\n");
      for (int i = 0;i < vec.size();i++) {
        ProfileData pd = (ProfileData)vec.elementAt(i);
        String s = new String(pd.message + " " +
                              pd.func + " " +
                              pd.data + " " +
                              pd.thread + " " +
                              String.valueOf(pd.time) +
                              "\n");
        writer.write(s, 0, s.length());
      }
      writer.flush();
      writer.close();
    } catch (IOException e) {}
  }

  String enterStr = new String("Enter: ");
  String leaveStr;
  String checkStr;
  /**
   * Starts with room for 4000 records and grows past that as needed.
   */
  Vector vec = new Vector(4000);
  boolean enabled;
  long startTime;

  public class ProfileData {

    ProfileData(String message_, String func_, long time_) {
      message = message_;
      func = func_;
      data = new String(" ");
      // Taken when the record is built, so it names the thread that called the recording method.
      thread = Thread.currentThread().getName();
      time = time_;

    }
    ProfileData(String message_, String func_, String data_, long time_) {
      message = message_;
      func = func_;
      data = data_;
      thread = Thread.currentThread().getName();
      time = time_;
    }

    public String message;
    public String func;
    public String data;
    public String thread;
    public long time;
  }
}
