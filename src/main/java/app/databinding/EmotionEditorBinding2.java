/*
 * Holds a direct reference to each child view of the emotion editor layout, so callers can reach
 * the children without repeating ID lookups. inflate builds the layout from
 * R.layout.fragment_emotion_editor and passes its root to bind. bind finds each required child by
 * ID, throws at the first one that is absent, and otherwise passes every child to the private
 * constructor. All fields are final and set once, and getRoot returns the FrameLayout the search
 * started from. The constructor is private and only bind calls it, so bind is the only way to get
 * an instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;

/**
 * Implements ViewBinding, so code that only knows that interface can still get the root view. The
 * numbered fields come in parallel sets of four: edit, mask, memeButton, memeContainer,
 * memeShadow, preview and text. Each is bound to the view whose ID ends in the same number.
 * preview and text also each have an unnumbered member outside its set.
 */
public final class EmotionEditorBinding2 implements ViewBinding {
    /**
     * The layout's top-level view, kept private and exposed only through getRoot. bind casts the
     * root to FrameLayout before storing it, so a root of any other type never reaches this field.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CardView animContainer;

    /**
     * Bound to the view with ID bottom_pannel; the field name and the ID are spelled differently,
     * so search the layout by the ID as written.
     */
    @NonNull
    public final ConstraintLayout bottomPanel;

    @NonNull
    public final FrameLayout bubbleContainer;

    /**
     * Bound to ID close_btn. memeButton1 to memeButton4 likewise bind meme_btn1 to meme_btn4, and
     * nextButton binds next_btn.
     */
    @NonNull
    public final ImageView closeButton;

    /**
     * edit1 to edit4 are declared as TextView, while the StyleEditText type is used only for text
     * and text1 to text4.
     */
    @NonNull
    public final TextView edit1;

    @NonNull
    public final TextView edit2;

    @NonNull
    public final TextView edit3;

    @NonNull
    public final TextView edit4;

    @NonNull
    public final CardView editButton;

    /**
     * mask1 to mask4 are declared as plain View, so any view class under those IDs passes the
     * lookup. Only View methods are available on them without a cast.
     */
    @NonNull
    public final View mask1;

    @NonNull
    public final View mask2;

    @NonNull
    public final View mask3;

    @NonNull
    public final View mask4;

    @NonNull
    public final ImageView memeButton1;

    @NonNull
    public final ImageView memeButton2;

    @NonNull
    public final ImageView memeButton3;

    @NonNull
    public final ImageView memeButton4;

    @NonNull
    public final FrameLayout memeContainer1;

    @NonNull
    public final FrameLayout memeContainer2;

    @NonNull
    public final FrameLayout memeContainer3;

    @NonNull
    public final FrameLayout memeContainer4;

    @NonNull
    public final ImageView memeShadow1;

    @NonNull
    public final ImageView memeShadow2;

    @NonNull
    public final ImageView memeShadow3;

    @NonNull
    public final ImageView memeShadow4;

    @NonNull
    public final TextView nextButton;

    @NonNull
    public final CardView photoButton;

    @NonNull
    public final ImageView photoButtonBg;

    /**
     * SimpleDraweeView is Fresco's image view. preview is the unnumbered one, separate from
     * preview1 to preview4, and ringPreview is a further one of the same type.
     */
    @NonNull
    public final SimpleDraweeView preview;

    @NonNull
    public final SimpleDraweeView preview1;

    @NonNull
    public final SimpleDraweeView preview2;

    @NonNull
    public final SimpleDraweeView preview3;

    @NonNull
    public final SimpleDraweeView preview4;

    /**
     * Declared as FrameLayout even though the name says button, so only FrameLayout and View
     * methods apply to it without a cast.
     */
    @NonNull
    public final FrameLayout refreshButton;

    @NonNull
    public final ImageView refreshIcon;

    @NonNull
    public final CardView refreshStateButton;

    @NonNull
    public final ImageView ringButton;

    @NonNull
    public final SimpleDraweeView ringPreview;

    @NonNull
    public final TextView tapItem;

    /**
     * bind takes the IDs for text and text2 from com.appsflyer.R rather than the app's own R
     * class. These two fields therefore depend on that class's text and text2 constants.
     */
    @NonNull
    public final StyleEditText text;

    @NonNull
    public final StyleEditText text1;

    @NonNull
    public final StyleEditText text2;

    @NonNull
    public final StyleEditText text3;

    @NonNull
    public final StyleEditText text4;

    @NonNull
    public final LinearLayout topContainer;

    private EmotionEditorBinding2(@NonNull FrameLayout rootView, @NonNull CardView animContainer,
            @NonNull ConstraintLayout bottomPanel, @NonNull FrameLayout bubbleContainer,
            @NonNull ImageView closeButton, @NonNull TextView edit1, @NonNull TextView edit2,
            @NonNull TextView edit3, @NonNull TextView edit4, @NonNull CardView editButton,
            @NonNull View mask1, @NonNull View mask2, @NonNull View mask3, @NonNull View mask4,
            @NonNull ImageView memeButton1, @NonNull ImageView memeButton2,
            @NonNull ImageView memeButton3, @NonNull ImageView memeButton4,
            @NonNull FrameLayout memeContainer1, @NonNull FrameLayout memeContainer2,
            @NonNull FrameLayout memeContainer3, @NonNull FrameLayout memeContainer4,
            @NonNull ImageView memeShadow1, @NonNull ImageView memeShadow2,
            @NonNull ImageView memeShadow3, @NonNull ImageView memeShadow4,
            @NonNull TextView nextButton, @NonNull CardView photoButton,
            @NonNull ImageView photoButtonBg, @NonNull SimpleDraweeView preview,
            @NonNull SimpleDraweeView preview1, @NonNull SimpleDraweeView preview2,
            @NonNull SimpleDraweeView preview3, @NonNull SimpleDraweeView preview4,
            @NonNull FrameLayout refreshButton, @NonNull ImageView refreshIcon,
            @NonNull CardView refreshStateButton, @NonNull ImageView ringButton,
            @NonNull SimpleDraweeView ringPreview, @NonNull TextView tapItem,
            @NonNull StyleEditText text, @NonNull StyleEditText text1, @NonNull StyleEditText text2,
            @NonNull StyleEditText text3, @NonNull StyleEditText text4,
            @NonNull LinearLayout topContainer) {
        // Each parameter is stored unchanged in the field of the same name. Many adjacent
        // parameters share a type, so the parameter order must match the argument order in bind
        // exactly; a swapped pair would still compile and bind the wrong views.
        this.rootView = rootView;
        this.animContainer = animContainer;
        this.bottomPanel = bottomPanel;
        this.bubbleContainer = bubbleContainer;
        this.closeButton = closeButton;
        this.edit1 = edit1;
        this.edit2 = edit2;
        this.edit3 = edit3;
        this.edit4 = edit4;
        this.editButton = editButton;
        this.mask1 = mask1;
        this.mask2 = mask2;
        this.mask3 = mask3;
        this.mask4 = mask4;
        this.memeButton1 = memeButton1;
        this.memeButton2 = memeButton2;
        this.memeButton3 = memeButton3;
        this.memeButton4 = memeButton4;
        this.memeContainer1 = memeContainer1;
        this.memeContainer2 = memeContainer2;
        this.memeContainer3 = memeContainer3;
        this.memeContainer4 = memeContainer4;
        this.memeShadow1 = memeShadow1;
        this.memeShadow2 = memeShadow2;
        this.memeShadow3 = memeShadow3;
        this.memeShadow4 = memeShadow4;
        this.nextButton = nextButton;
        this.photoButton = photoButton;
        this.photoButtonBg = photoButtonBg;
        this.preview = preview;
        this.preview1 = preview1;
        this.preview2 = preview2;
        this.preview3 = preview3;
        this.preview4 = preview4;
        this.refreshButton = refreshButton;
        this.refreshIcon = refreshIcon;
        this.refreshStateButton = refreshStateButton;
        this.ringButton = ringButton;
        this.ringPreview = ringPreview;
        this.tapItem = tapItem;
        this.text = text;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.topContainer = topContainer;
    }

    /**
     * Narrows ViewBinding's View return type to FrameLayout, so callers can use the root's
     * concrete type without a cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmotionEditorBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root layout params generated by parent
        // but does not attach it. This keeps root as the inflated view itself rather than parent,
        // which is what bind must receive.
        View root = inflater.inflate(R.layout.fragment_emotion_editor, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach. If a child is missing, the exception is thrown when the root
        // is already in parent.
        return bind(root);
    }

    /**
     * Works on any view whose subtree holds the expected IDs. The search covers only views below
     * the root, and the root itself must be a FrameLayout for the final cast to succeed.
     */
    @NonNull
    public static EmotionEditorBinding2 bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Any failed lookup uses break to jump past the return and land on the throw after the
        // block. Reaching the return means all 45 lookups found their view.
        missingId: {
            // id is reassigned before every lookup, so at a break it still holds the ID that
            // failed. For example, if meme_btn3 is absent, the block exits at that check and the
            // message below names meme_btn3, not any later ID.
            id = R.id.anim_container;
            // findChildViewById returns null when no view below the root has the ID. The result is
            // cast to the declared type on assignment, so a view of an unrelated class under the
            // ID throws ClassCastException here instead of taking the break.
            CardView animContainer = ViewBindings.findChildViewById(rootView, id);
            if (animContainer == null) {
                break missingId;
            }

            id = R.id.bottom_pannel;
            ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
            if (bottomPanel == null) {
                break missingId;
            }

            id = R.id.bubble_container;
            FrameLayout bubbleContainer = ViewBindings.findChildViewById(rootView, id);
            if (bubbleContainer == null) {
                break missingId;
            }

            id = R.id.close_btn;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.edit1;
            TextView edit1 = ViewBindings.findChildViewById(rootView, id);
            if (edit1 == null) {
                break missingId;
            }

            id = R.id.edit2;
            TextView edit2 = ViewBindings.findChildViewById(rootView, id);
            if (edit2 == null) {
                break missingId;
            }

            id = R.id.edit3;
            TextView edit3 = ViewBindings.findChildViewById(rootView, id);
            if (edit3 == null) {
                break missingId;
            }

            id = R.id.edit4;
            TextView edit4 = ViewBindings.findChildViewById(rootView, id);
            if (edit4 == null) {
                break missingId;
            }

            id = R.id.edit_button;
            CardView editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            // Because mask views are typed as View, this check fails only when the ID is absent,
            // never because of the view's class.
            id = R.id.mask1;
            View mask1 = ViewBindings.findChildViewById(rootView, id);
            if (mask1 == null) {
                break missingId;
            }

            id = R.id.mask2;
            View mask2 = ViewBindings.findChildViewById(rootView, id);
            if (mask2 == null) {
                break missingId;
            }

            id = R.id.mask3;
            View mask3 = ViewBindings.findChildViewById(rootView, id);
            if (mask3 == null) {
                break missingId;
            }

            id = R.id.mask4;
            View mask4 = ViewBindings.findChildViewById(rootView, id);
            if (mask4 == null) {
                break missingId;
            }

            id = R.id.meme_btn1;
            ImageView memeButton1 = ViewBindings.findChildViewById(rootView, id);
            if (memeButton1 == null) {
                break missingId;
            }

            id = R.id.meme_btn2;
            ImageView memeButton2 = ViewBindings.findChildViewById(rootView, id);
            if (memeButton2 == null) {
                break missingId;
            }

            id = R.id.meme_btn3;
            ImageView memeButton3 = ViewBindings.findChildViewById(rootView, id);
            if (memeButton3 == null) {
                break missingId;
            }

            id = R.id.meme_btn4;
            ImageView memeButton4 = ViewBindings.findChildViewById(rootView, id);
            if (memeButton4 == null) {
                break missingId;
            }

            id = R.id.meme_container1;
            FrameLayout memeContainer1 = ViewBindings.findChildViewById(rootView, id);
            if (memeContainer1 == null) {
                break missingId;
            }

            id = R.id.meme_container2;
            FrameLayout memeContainer2 = ViewBindings.findChildViewById(rootView, id);
            if (memeContainer2 == null) {
                break missingId;
            }

            id = R.id.meme_container3;
            FrameLayout memeContainer3 = ViewBindings.findChildViewById(rootView, id);
            if (memeContainer3 == null) {
                break missingId;
            }

            id = R.id.meme_container4;
            FrameLayout memeContainer4 = ViewBindings.findChildViewById(rootView, id);
            if (memeContainer4 == null) {
                break missingId;
            }

            id = R.id.meme_shadow1;
            ImageView memeShadow1 = ViewBindings.findChildViewById(rootView, id);
            if (memeShadow1 == null) {
                break missingId;
            }

            id = R.id.meme_shadow2;
            ImageView memeShadow2 = ViewBindings.findChildViewById(rootView, id);
            if (memeShadow2 == null) {
                break missingId;
            }

            id = R.id.meme_shadow3;
            ImageView memeShadow3 = ViewBindings.findChildViewById(rootView, id);
            if (memeShadow3 == null) {
                break missingId;
            }

            id = R.id.meme_shadow4;
            ImageView memeShadow4 = ViewBindings.findChildViewById(rootView, id);
            if (memeShadow4 == null) {
                break missingId;
            }

            id = R.id.next_btn;
            TextView nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.photo_button;
            CardView photoButton = ViewBindings.findChildViewById(rootView, id);
            if (photoButton == null) {
                break missingId;
            }

            id = R.id.photo_button_bg;
            ImageView photoButtonBg = ViewBindings.findChildViewById(rootView, id);
            if (photoButtonBg == null) {
                break missingId;
            }

            // The SimpleDraweeView lookups throw ClassCastException if a view under the ID is some
            // other image view class.
            id = R.id.preview;
            SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            id = R.id.preview1;
            SimpleDraweeView preview1 = ViewBindings.findChildViewById(rootView, id);
            if (preview1 == null) {
                break missingId;
            }

            id = R.id.preview2;
            SimpleDraweeView preview2 = ViewBindings.findChildViewById(rootView, id);
            if (preview2 == null) {
                break missingId;
            }

            id = R.id.preview3;
            SimpleDraweeView preview3 = ViewBindings.findChildViewById(rootView, id);
            if (preview3 == null) {
                break missingId;
            }

            id = R.id.preview4;
            SimpleDraweeView preview4 = ViewBindings.findChildViewById(rootView, id);
            if (preview4 == null) {
                break missingId;
            }

            id = R.id.refresh_button;
            FrameLayout refreshButton = ViewBindings.findChildViewById(rootView, id);
            if (refreshButton == null) {
                break missingId;
            }

            id = R.id.refresh_icon;
            ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
            if (refreshIcon == null) {
                break missingId;
            }

            id = R.id.refresh_state_button;
            CardView refreshStateButton = ViewBindings.findChildViewById(rootView, id);
            if (refreshStateButton == null) {
                break missingId;
            }

            id = R.id.ring_button;
            ImageView ringButton = ViewBindings.findChildViewById(rootView, id);
            if (ringButton == null) {
                break missingId;
            }

            id = R.id.ring_preview;
            SimpleDraweeView ringPreview = ViewBindings.findChildViewById(rootView, id);
            if (ringPreview == null) {
                break missingId;
            }

            id = R.id.tap_item;
            TextView tapItem = ViewBindings.findChildViewById(rootView, id);
            if (tapItem == null) {
                break missingId;
            }

            // This ID comes from com.appsflyer.R, unlike its neighbours. The null check and the
            // break work the same way whichever class supplies the constant.
            id = com.appsflyer.R.id.text;
            StyleEditText text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = R.id.text1;
            StyleEditText text1 = ViewBindings.findChildViewById(rootView, id);
            if (text1 == null) {
                break missingId;
            }

            // text2 also uses com.appsflyer.R, while text1, text3 and text4 use the app's R.
            id = com.appsflyer.R.id.text2;
            StyleEditText text2 = ViewBindings.findChildViewById(rootView, id);
            if (text2 == null) {
                break missingId;
            }

            id = R.id.text3;
            StyleEditText text3 = ViewBindings.findChildViewById(rootView, id);
            if (text3 == null) {
                break missingId;
            }

            id = R.id.text4;
            StyleEditText text4 = ViewBindings.findChildViewById(rootView, id);
            if (text4 == null) {
                break missingId;
            }

            // This is the last lookup. Once it passes, every local is non-null and the constructor
            // call can go ahead.
            id = R.id.top_container;
            LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
            if (topContainer == null) {
                break missingId;
            }

            // The cast to FrameLayout happens only after all children are found. A root of the
            // wrong type that has every child therefore fails with ClassCastException rather than
            // the missing-view error.
            return new EmotionEditorBinding2((FrameLayout) rootView, animContainer, bottomPanel,
                    bubbleContainer, closeButton, edit1, edit2, edit3, edit4, editButton, mask1,
                    mask2, mask3, mask4, memeButton1, memeButton2, memeButton3, memeButton4,
                    memeContainer1, memeContainer2, memeContainer3, memeContainer4, memeShadow1,
                    memeShadow2, memeShadow3, memeShadow4, nextButton, photoButton, photoButtonBg,
                    preview, preview1, preview2, preview3, preview4, refreshButton, refreshIcon,
                    refreshStateButton, ringButton, ringPreview, tapItem, text, text1, text2, text3,
                    text4, topContainer);
        }
        // Reached only through a break. getResourceName turns the integer ID into its
        // package-qualified resource name for the message, and throws Resources.NotFoundException
        // instead if the root's resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException whose message holds the resource
        // name found above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
