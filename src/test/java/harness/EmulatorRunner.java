package harness;

import java.io.File;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class as the phone runs the game: inside MicroEmulator on its headless device, with
 * the classes loaded by the MIDlet class loader, which also serves the game's resources.
 */
public class EmulatorRunner extends BlockJUnit4ClassRunner {
    private static MIDletClassLoader loader;

    public EmulatorRunner(Class testClass) throws Exception {
        super(midletLoader().loadClass(testClass.getName()));
    }

    static synchronized MIDletClassLoader midletLoader() throws Exception {
        if (loader == null) {
            Headless.main(new String[] {"TestMIDlet", "--propertiesjad", "src/test/resources/test.jad"});
            while (MIDletBridge.getCurrentMIDlet() == null) {
                Thread.sleep(20);
            }
            loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
            // JUnit's annotations, and the game center's server stand-in, which runs outside the phone.
            String[] shared = {"org.junit.Test", "org.junit.Before", "org.junit.After", "org.junit.BeforeClass",
                "org.junit.AfterClass", "org.junit.runner.RunWith", "stub.GameCenterServer"};
            for (int i = 0; i < shared.length; i++) {
                loader.disableClassPreporcessing(shared[i]);
            }
            loader.addURL(new File("target/classes").toURI().toURL());
        }
        return loader;
    }
}
