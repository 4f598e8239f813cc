package app.executor;

/**
 * Settings handed to an ExecutorFactory with each executor it creates.
 */
public interface ExecutorConfig {
}
