package app.logging;

import app.lazy.Logger;

/**
 * Hands out the app's {@link Logger}.
 */
public class LoggerFactory {

    private static final Logger LOGGER = new Logger();

    private LoggerFactory() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
