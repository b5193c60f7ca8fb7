package app.core;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A named logger over log4j2 that writes its lines as warnings.
 */
public final class Logger2 {

	/**
	 * Only WARNING exists, the level that write logs at.
	 */
	public enum LogLevel {
		WARNING(Level.WARN);

		private final Level level;

		LogLevel(Level level) {
			this.level = level;
		}
	}

	private final Logger logger;

	private Logger2(Logger logger) {
		this.logger = logger;
	}

	public static Logger2 getLogger(String name) {
		return new Logger2(LogManager.getLogger(name));
	}

	public boolean isLoggable(LogLevel level) {
		return logger.isEnabled(level.level);
	}

	/**
	 * Always logs at WARN, so isLoggable(WARNING) is the check that matches it.
	 */
	public void write(String message) {
		logger.warn(message);
	}
}
