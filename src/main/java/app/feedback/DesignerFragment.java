/*
 * Shows a form where a user offers to be a designer by entering Facebook and Instagram names. Once
 * the view exists, bindInputs wires the email button to pass the names to UserApi and open a mail
 * chooser addressed to the configured contact. A WhatsApp path builds a similar message, opens
 * WhatsApp and copies the text to the clipboard, but its button is hidden at bind time.
 */
package app.feedback;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.calrolin.user.UserManager;
import com.telegramsticker.tgsticker.R;

import app.analytics.EventLogger;
import app.config.ConfigLoader;
import core.AppContext;
import logging.Logger;
import app.sticker.api.UserApi;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.UriUtils;

public class DesignerFragment extends BaseFragment {

    private void bindInputs(View root) {
        final EditText etFb = root.findViewById(R.id.fb_input);
        final EditText etIns = root.findViewById(R.id.ins_input);
        root.findViewById(R.id.email_btn).setOnClickListener(view -> sendEmail(etFb, etIns, view));
        root.findViewById(R.id.wa_btn).setOnClickListener(view -> sendWhatsAppClick(etFb, etIns, view));
        // The WhatsApp listener stays attached while the button is hidden, so that path can't be
        // reached from the screen until the button is shown.
        root.findViewById(R.id.wa_btn).setVisibility(View.GONE);

        // Focusing the Facebook field and asking for the keyboard is best-effort; a missing
        // activity or service just skips it.
        try {
            etFb.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etFb, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ignored) {

        }

    }

    private void sendEmail(EditText etFb, EditText etIns, View view) {
        // The names are passed to UserApi before the mail opens, so this happens even if the user
        // then cancels the chooser.
        UserApi.setDesignerInfo(etFb.getText().toString(), etIns.getText().toString());
        composeEmailIntent(etFb.getText().toString(), etIns.getText().toString());
    }

    private void composeEmailIntent(String fName, String insName) {
        if (getActivity() == null) {
            return;
        }

        try {
            EventLogger.logEvent(AppContext.getContext(), "Designer", "Mail", "Click");
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to mail apps.
            intent.setType("message/rfc822");
            String subject = getString(R.string.designer_title);

            StringBuilder message = new StringBuilder();
            message.append("I want to be the designer for ")
                    .append(getString(R.string.app_name));
            message.append("\nUser Id: ")
                    .append(UserManager.getInstance().getUserId());

            // Blank names are left out; with Facebook "abc" and no Instagram name, the body ends
            // with the User Id line, then "Facebook name: abc".
            if (!StringUtils.isEmpty(fName)) {
                message.append("\nFacebook name: ").append(fName);
            }
            if (!StringUtils.isEmpty(insName)) {
                message.append("\nInstagram name: ").append(insName);
            }
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ConfigLoader.getInstance().getContactEmail()});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, message.toString());

            // Any failure here, such as no app being able to handle the intent, is swallowed with
            // no feedback to the user.
            getActivity().startActivity(Intent.createChooser(intent,
                    "Send mail..."));

        } catch (Exception ignored) {

        }
    }

    private void sendWhatsAppClick(EditText etFb, EditText etIns, View view) {
        sendWhatsApp(etFb.getText().toString(), etIns.getText().toString());
    }

    private void sendWhatsApp(String fName, String insName) {
        if (getActivity() == null) {
            return;
        }

        try {
            // An smsto: URI to the configured number, with setPackage pinning the target to
            // WhatsApp, opens a chat with that number.
            Uri uri = UriUtils.parseUri("smsto:" + ConfigLoader.getInstance().getOfficeWhatsapp());
            StringBuilder message = new StringBuilder();
            message.append("I want to be the designer for ")
                    .append(getString(R.string.app_name)).append("\n");

            if (!StringUtils.isEmpty(fName)) {
                message.append("\nFacebook name: ").append(fName);
            }
            if (!StringUtils.isEmpty(insName)) {
                message.append("\nInstagram name: ").append(insName);
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            // The text is set both as sms_body and as EXTRA_TEXT, and is later copied to the
            // clipboard with a toast, so the user can paste it if neither fills the chat.
            intent.putExtra("sms_body", message.toString());
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, message.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no activity handles the intent, startActivity throws, the catch logs it and the
            // clipboard copy is skipped.
            startActivity(intent);

            // copy
            ClipData clip = ClipData.newPlainText("designer_text", message.toString());
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showLongToast(getActivity(), "Paste the text and send me");
        } catch (Exception e) {
            Logger.e("DesignerFragment", "sendWA: ", e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_designer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Inputs are bound only after the layout from onCreateView exists, because bindInputs
        // looks up its views by id.
        super.onViewCreated(view, savedInstanceState);
        bindInputs(view);
    }
}
