/*
 * Shows a contact block for a sticker pack's author with a follow button and links to Facebook and
 * Instagram. It inflates its ViewStub on first bind. When the author has no name for a network, it
 * falls back to an official account taken from ConfigLoader. Each click handler first drops taps
 * that ViewUtils.isFastClick reports. Follow clicks go to UserFollowHelper, and link clicks log an
 * event through EventLogger and then open the profile through ShareHelper.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.analytics.EventLogger;

import app.config.ConfigLoader;

import core.AppContext;

import app.sticker.feed.HeaderItem;

import app.ads.ShareHelper;
import app.ads.UserFollowHelper;

import app.util2.StringUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

//contact layout start
public class ContactViewHolder extends PackOperateViewHolder {

    public ContactViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(HeaderItem item, final StickerPreviewAdapter.OnPackActionListener listener) {
        ViewStub stub = itemView.findViewById(R.id.contact_area);
        // ViewStub.inflate throws once the stub has left its parent, and inflating removes it. A
        // recycled view that was already inflated therefore skips this step and reuses the
        // inflated views.
        if (stub != null && stub.getParent() != null) {
            stub.inflate();
        }
        View contactOperateBtn = itemView.findViewById(R.id.contact_operate_content);
        OnlineStickerPack pack = item.getPack();
        // With no pack, the whole contact area is hidden. The view is left visible on the next
        // bind that has a pack.
        if (pack == null) {
            contactOperateBtn.setVisibility(View.GONE);
            return;
        }
        contactOperateBtn.setVisibility(View.VISIBLE);
        TextView title = itemView.findViewById(R.id.contact_layout_title);
        // A missing AuthorInfo becomes an empty one, so every getter below sees empty names and
        // the configured official accounts are used.
        OnlineStickerPack.AuthorInfo authorInfo = pack.getAuthorInfo() == null ? new OnlineStickerPack.AuthorInfo() : pack.getAuthorInfo();
        // The official title is used when either name is empty; only an author with both names
        // gets the publisher title. For example, a Facebook name with an empty Instagram name
        // still shows the official title.
        if (StringUtils.isEmpty(authorInfo.getFbName()) || StringUtils.isEmpty(authorInfo.getInsName())) {
            title.setText(R.string.contact_official);
        } else {
            title.setText(R.string.contact_publisher);
        }
        View followBtn = itemView.findViewById(R.id.follow_btn);
        followBtn.setOnClickListener((v) -> onFollowClick(authorInfo, followBtn, v));
        // The follow button appears only for an author with a non-empty id whom UserFollowHelper
        // does not already report as followed.
        followBtn.setVisibility((!StringUtils.isEmpty(authorInfo.getId()) && !UserFollowHelper.isFollowingUserId(authorInfo.getId())) ? View.VISIBLE : View.GONE);

        View fbBtn = itemView.findViewById(R.id.contact_fb_btn);
        fbBtn.setVisibility(View.VISIBLE);
        TextView fbLink = itemView.findViewById(R.id.contact_fb_link);
        // The resolved name is captured by the click lambda, so the link text and the opened page
        // always match.
        String fbUsername = StringUtils.isEmpty(authorInfo.getFbName()) ?
                ConfigLoader.getInstance().getOfficeFacebook() : authorInfo.getFbName();
        fbLink.setText(fbUsername);
        fbBtn.setOnClickListener((v) -> onFacebookClick(fbUsername, v));

        View insBtn = itemView.findViewById(R.id.contact_ins_btn);
        insBtn.setVisibility(View.VISIBLE);
        TextView insLink = itemView.findViewById(R.id.contact_ins_link);
        String insUsername = StringUtils.isEmpty(authorInfo.getInsName()) ?
                ConfigLoader.getInstance().getOfficeInstagram() : authorInfo.getInsName();
        insLink.setText(insUsername);
        insBtn.setOnClickListener((v) -> onInstagramClick(insUsername, v));

    }

    private static void onFollowClick(OnlineStickerPack.AuthorInfo authorInfo, View followBtn, View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }
        // The button is hidden and the toast shown right after the call, without waiting for any
        // result, so a second follow tap is not possible from this view until the next bind.
        UserFollowHelper.toggleFollow(authorInfo.getId(), "PackDetail");
        followBtn.setVisibility(View.GONE);
        ToastUtils.showLongToast(AppContext.getContext(), "Follow Success!");
    }


    private static void onFacebookClick(String fbUsername, View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }
        EventLogger.logEvent(AppContext.getContext(),"PackDetail","FB","Clicked");
        ShareHelper.goFacebook(AppContext.getContext(), ShareHelper.facebookPageUri(AppContext.getContext(), fbUsername));
    }

    private static void onInstagramClick(String insUsername, View v) {
        if (ViewUtils.isFastClick(v)) {
            return;
        }
        EventLogger.logEvent(AppContext.getContext(),"PackDetail","Ins","Clicked");
        ShareHelper.goInstagram(AppContext.getContext(), ShareHelper.instagramUri(AppContext.getContext(), insUsername));
    }
}
