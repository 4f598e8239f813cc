package hp;

import java.util.ArrayList;
import java.util.List;

import app.config.ConfigLoader;
import logging.Logger;
import share.ShareChannel;
import share.ShareType;

/**
 * The share targets of a share page. The tag names the remote config entry that lists them, as
 * comma-separated ShareType labels ("WA,TLG,NWD"); without one, every type is offered.
 */
public class ShareTagBuilder {
    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<ShareChannel> build() {
        List<ShareChannel> channels = new ArrayList<>();
        String labels = tag == null ? "" : ConfigLoader.getInstance().getString(tag, "");
        if (labels.trim().isEmpty()) {
            for (ShareType type : ShareType.values()) {
                channels.add(type.createChannel());
            }
            return channels;
        }
        for (String label : labels.split(",")) {
            try {
                channels.add(ShareType.valueOf(label.trim()).createChannel());
            } catch (IllegalArgumentException e) {
                Logger.error("ShareTagBuilder", "unknown share type: " + label);
            }
        }
        return channels;
    }
}
