package util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a dialog fragment under its class name as tag, unless one of that class is already added
 * or the state is saved.
 */
public class PackStorage {
    public static void show(DialogFragment dialog, Class<?> type, FragmentManager fm) {
        String tag = type.getName();
        if (fm.isStateSaved() || fm.findFragmentByTag(tag) != null) {
            return;
        }
        dialog.show(fm, tag);
    }
}
