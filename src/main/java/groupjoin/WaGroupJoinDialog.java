/*
 * Bottom sheet that gets a WhatsApp group invite link and opens it. It first shows the loading
 * page. If Prefs holds a link under "WAGROUP_JOIN_LINK" it uses that; otherwise it asks
 * GroupJoinApiHelper on an io thread and receives the answer on the main thread. A non-empty link
 * switches to the joining page, and after 1000 ms it is passed to WhatsAppHelper, the listener is
 * told and the sheet dismisses. An empty link or a failed request shows the error page, and its
 * close button appears a further 1000 ms later. setCancelable(false) keeps back presses and
 * outside taps from closing it.
 */
package groupjoin;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;

import app.ads.WhatsAppHelper;
import app.databinding.DialogWaGroupJoinBinding;
import app.store.Prefs;
import app.sticker.api.GroupJoinApiHelper;

import anim.ViewAnimator;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class WaGroupJoinDialog extends BottomSheetDialogFragment {

    /**
     * Carries only showCloseRunnable; it is removed in dismiss and on every page switch, so a
     * stale post cannot reveal the close button over another page.
     */
    private final Handler handler = new Handler();

    private DialogWaGroupJoinBinding binding;
    /**
     * Holds the in-flight server fetch; it is disposed in dismiss and onDestroyView so a late
     * result is not delivered to this sheet.
     */
    private Disposable subscription;

    private OnJoinedListener listener;

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(showCloseRunnable);
        if (subscription != null) {
            subscription.dispose();
        }
        // Any exception from super.dismiss is printed instead of reaching the caller, which
        // includes the delayed join callbacks below.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(OnJoinedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogWaGroupJoinBinding.inflate(inflater, container, false);
        setupListeners();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchJoinLink();
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.dispose();
        }
        super.onDestroyView();
    }

    private void setupListeners() {
        binding.closeBtn.setOnClickListener(this::onCloseClick);
        binding.errorLayout.retryBtn.setOnClickListener(this::onRetryClick);
    }

    private void fetchJoinLink() {
        showInitial();
        String link = Prefs.getInstance().getString("WAGROUP_JOIN_LINK");
        if (!TextUtils.isEmpty(link)) {
            // A cached link waits here 1000 ms and then another 1000 ms in openLinkDelayed, so it
            // opens about 2000 ms after the loading page. This path never calls putWithExpiry, so
            // the expiry set by the original fetch stays unchanged.
            binding.getRoot().postDelayed(() -> openLinkDelayed(link), 1000);
        } else {
            subscription = createLinkSource().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::handleFetchedLink, this::onFetchError);
        }

    }

    private Single<String> createLinkSource() {
        return Single.create(this::fetchLinkFromServer);
    }

    /**
     * Every successful response ends in emitter.onSuccess, with an empty string if the response is
     * null, has no content, is not valid JSON or lacks waLink; only onFailure produces an error,
     * e.g. content {"waLink":"x"} yields "x".
     */
    private void fetchLinkFromServer(final SingleEmitter<String> emitter) throws Exception {
        GroupJoinApiHelper.joinWaGroup(new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result response) {
                String waLink = "";
                if (response != null) {
                    try {
                        String content = response.getContent();
                        if (!TextUtils.isEmpty(content)) {
                            JSONObject groupListItem = new JSONObject(content);
                            waLink = groupListItem.optString("waLink", "");
                        }
                    } catch (Exception ignored) { }
                }
                emitter.onSuccess(waLink);
            }

            @Override
            public void onFailure(Result result) {
                emitter.onError(new Exception());
            }
        });
    }

    private void handleFetchedLink(String link) throws Exception {
        // An empty link from fetchLinkFromServer ends on the same error page as a failed request.
        if (link.isEmpty()) {
            showError();
        } else {
            showProgress();
            binding.getRoot().postDelayed(() -> saveLinkAndOpen(link), 1000);
        }
    }

    /**
     * Unlike openLinkAndFinish, this stores the fetched link for later openings before notifying
     * the listener and dismissing.
     */
    private void saveLinkAndOpen(String link) {
        WhatsAppHelper.joinWhatsAppGroup(getContext(), link);
        // 缓存一天
        Prefs.getInstance().putWithExpiry("WAGROUP_JOIN_LINK", 86400000L, link);

        if (listener != null) {
            listener.onJoined();
        }
        dismiss();
    }

    private void openLinkDelayed(String link) {
        showProgress();
        binding.getRoot().postDelayed(() -> openLinkAndFinish(link), 1000);
    }

    private void openLinkAndFinish(String link) {
        WhatsAppHelper.joinWhatsAppGroup(getContext(), link);

        if (listener != null) {
            listener.onJoined();
        }
        dismiss();
    }

    private void onFetchError(Throwable error) throws Exception {
        showError();
    }

    private void showCloseButton() {
        ViewAnimator.show(binding.closeBtn, null);
    }

    /**
     * Makes only the given child of the container visible. Hiding the close button and cancelling
     * its pending reveal here means only showError, which posts the reveal again, ends with a
     * close button.
     */
    private void showPage(View page) {
        binding.closeBtn.setVisibility(View.GONE);
        handler.removeCallbacks(showCloseRunnable);

        FrameLayout container = binding.container;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            boolean active = (child == page);
            child.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    public void showInitial() {
        showPage(binding.loadingLayout.getRoot());
    }

    public void showProgress() {
        showPage(binding.joiningLayout.getRoot());
    }

    public void showError() {
        showPage(binding.errorLayout.getRoot());
        scheduleShowClose();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Retry goes back to the loading page and checks the cache again before making a new request.
     */
    private void onRetryClick(View v) {
        fetchJoinLink();
    }

    private void scheduleShowClose() {
        handler.postDelayed(showCloseRunnable, 1000);
    }

    private final Runnable showCloseRunnable = new Runnable() {
        @Override
        public void run() {
            showCloseButton();
        }
    };

    /**
     * Called after the link has been passed to WhatsAppHelper and before dismiss, on both the
     * cached and the fetched paths.
     */
    public interface OnJoinedListener {
        void onJoined();
    }
}
