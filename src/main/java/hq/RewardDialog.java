/*
 * A plain Dialog built from a view binding: the constructor inflates and sets the layout, then
 * callers attach a listener to each of the three buttons through the setters. The dialog never
 * dismisses itself, so each listener decides whether to close it.
 */
package hq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import app.databinding.RewardTipDialogBinding;

/**
 * The gate shown past the free download limit: watch a rewarded ad, or buy through billing, or close. With
 * showTip the tip card above the choices shows too.
 */
public class RewardDialog extends Dialog {
    private final RewardTipDialogBinding binding;

    public RewardDialog(Context context) {
        // Without the tip card.
        this(context, false);
    }

    public RewardDialog(Context context, boolean showTip) {
        super(context);
        binding = RewardTipDialogBinding.inflate(LayoutInflater.from(context), null, false);
        setContentView(binding.getRoot());
        if (getWindow() != null) {
            // Transparent so only the layout's own background shows, not the window's default one.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        binding.rewardTip.setVisibility(showTip ? View.VISIBLE : View.GONE);
        // The login button is hidden in every instance.
        binding.loginBtn.setVisibility(View.GONE);
    }

    /**
     * Each setter replaces the button's previous listener, and the setOn variants below do the
     * same.
     */
    public void setCloseClick(View.OnClickListener listener) {
        binding.closeBtn.setOnClickListener(listener);
    }

    public void setRewardClick(View.OnClickListener listener) {
        binding.rewardBtn.setOnClickListener(listener);
    }

    public void setBillingClick(View.OnClickListener listener) {
        binding.billingBtn.setOnClickListener(listener);
    }

    public void setOnCloseClick(View.OnClickListener listener) {
        setCloseClick(listener);
    }

    public void setOnRewardClick(View.OnClickListener listener) {
        setRewardClick(listener);
    }

    public void setOnBillingClick(View.OnClickListener listener) {
        setBillingClick(listener);
    }
}
