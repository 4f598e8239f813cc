package adlistener;

/**
 * AdListener under the name some callers give it.
 */
public class BaseAdListener extends AdListener {
}
