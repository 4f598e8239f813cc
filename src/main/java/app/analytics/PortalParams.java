/*
 * A HashMap of event parameters whose setters store the value under "portal" and return the map
 * for chaining.
 */
package app.analytics;

import java.util.HashMap;

public class PortalParams extends HashMap<String, String> {
    public PortalParams setPortal(String portal) {
        put("portal", portal);
        return this;
    }

    public PortalParams portal(String portal) {
        return setPortal(portal);
    }
}
