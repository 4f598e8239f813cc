package base;

/**
 * Common base of AdInfo and AdWrapper.
 */
public class ExtraCarrier {
}
