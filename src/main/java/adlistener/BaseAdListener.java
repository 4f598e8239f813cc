package adlistener;

/**
 * AdListener2 under the name some callers give it.
 */
public class BaseAdListener extends AdListener2 {
}
