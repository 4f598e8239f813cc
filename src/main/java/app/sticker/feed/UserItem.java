/*
 * User entry with the view type 314025499, holding a name field and a verified flag; its User
 * value is assigned after construction through setUser.
 */
package app.sticker.feed;

import com.calrolin.user.User;

import feed.item.FeedItem;

public class UserItem extends FeedItem<User> {

    private String name;
    private boolean verified;

    /**
     * Starts with a null User until setUser replaces the inherited value.
     */
    protected UserItem() {
        super(null);
    }

    public static boolean isUserType(int itemType) {
        return 314025499 == itemType;
    }

    @Override
    public int getItemType() {
        return 314025499;
    }

    public String getName() {
        return name;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setUser(User user) {
        value = user;
    }
}
