package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * A dialog whose subclass builds contentView in initContentView; onCreate shows it without a
 * title.
 */
public abstract class BaseDialog extends Dialog {
    protected View contentView;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract void initContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initContentView();
        setContentView(contentView);
    }
}
