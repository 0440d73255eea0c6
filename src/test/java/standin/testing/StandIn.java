package standin.testing;

import standin.server.StandInServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The stand-in servers for a test: a fresh one (state as the data file seeds it) on the port the
 * app's settings name. Loaded outside Robolectric's sandboxes (see host.AppTestRunner), so the one
 * running server is known to every test.
 */
public final class StandIn {
    private static StandInServer running;

    private StandIn() {
    }

    public static synchronized StandInServer fresh() {
        if (running != null) {
            running.close();
        }
        try {
            running = StandInServer.start(StandInServer.DEFAULT_PORT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return running;
    }
}
