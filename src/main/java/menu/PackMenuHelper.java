/*
 * Builds and shows a PopupMenu for one sticker and turns the chosen item into calls on the
 * listener. The pack editor ("pack_edit") gets Share, Delete and Delete file in that order; any
 * other caller gets Delete alone. The two other showMenu forms take one more view and pass
 * everything else on to the first form.
 */
package menu;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.telegramsticker.tgsticker.R;

/**
 * The pop-up menu of a sticker in a list: Delete everywhere, and in the pack editor ("pack_edit")
 * Share and Delete file as well. Each choice goes to the listener with the sticker's path.
 */
public class PackMenuHelper {
    /**
     * Every method has an empty default, so a listener overrides only what it needs; showMenu
     * calls just onSelect, onShare, onDelete, onDeleteFile and onDismiss.
     */
    public interface PackMenuListener {
        default void onSelect(String path) {
        }

        default void onDismiss(String path) {
        }

        default void onKeywordClick(String keyword, String link) {
        }

        default void onDelete(String path) {
        }

        default void onOpen(String path) {
        }

        default void onEdit(String path) {
        }

        default void onLinkAction(String keyword, String link) {
        }

        default void onShare(String path) {
        }

        default void onDeleteFile(String path) {
        }

        default void onMove(String path, String packName) {
        }
    }

    /**
     * Item ids; the click handler tells the choices apart by these.
     */
    private static final int SHARE = 1;
    private static final int DELETE = 2;
    private static final int DELETE_FILE = 3;

    public static void showMenu(Activity activity, String from, View anchor, String path, PackMenuListener listener) {
        // Nothing is shown, and no listener call made, when the activity is gone or finishing or
        // there is no anchor.
        if (activity == null || activity.isFinishing() || anchor == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(activity, anchor);
        boolean packEdit = "pack_edit".equals(from);
        if (packEdit) {
            menu.getMenu().add(Menu.NONE, SHARE, Menu.NONE, R.string.maker_menu_share);
        }
        menu.getMenu().add(Menu.NONE, DELETE, Menu.NONE, R.string.delete);
        if (packEdit) {
            menu.getMenu().add(Menu.NONE, DELETE_FILE, Menu.NONE, R.string.maker_menu_delete_file);
        }
        menu.setOnMenuItemClickListener(item -> {
            // onSelect runs first for every choice, before the choice's own call.
            listener.onSelect(path);
            if (item.getItemId() == SHARE) {
                listener.onShare(path);
            } else if (item.getItemId() == DELETE) {
                listener.onDelete(path);
            } else if (item.getItemId() == DELETE_FILE) {
                listener.onDeleteFile(path);
            }
            // Returning true marks the click handled.
            return true;
        });
        // Runs whenever the menu closes, after a choice as well as on a tap outside.
        menu.setOnDismissListener(m -> listener.onDismiss(path));
        menu.show();
    }

    public static void showMenu(Activity activity, View root, String from, View anchor, String path, PackMenuListener listener) {
        showMenu(activity, from, anchor, path, listener);
    }

    public static void showPopMenu(Activity activity, View container, String from, View anchor, String path, PackMenuListener listener) {
        showMenu(activity, from, anchor, path, listener);
    }
}
