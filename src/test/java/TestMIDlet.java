import javax.microedition.midlet.MIDlet;

/** The MIDlet that EmulatorRunner starts: it only gives the tests a running MIDlet context. */
public class TestMIDlet extends MIDlet {
    public static TestMIDlet instance;

    protected void startApp() {
        instance = this;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
