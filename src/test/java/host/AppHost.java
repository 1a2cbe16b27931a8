package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's host (not a test): Robolectric is this app's Android here. It starts the app
 * as Android starts it, in Robolectric's sandbox (through JUnit's runner, which is how Robolectric
 * builds its sandbox), and runs StartRun there.
 */
public final class AppHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
