/*
 * Inflates every layout that code looks views up in and checks that the views are there with the
 * types the code needs. The first test walks the compiled app.databinding classes. It calls the
 * static inflate of each one, or for the classes listed in BIND_ONLY it inflates the listed layout
 * and calls bind on it, and records every failure instead of stopping at the first. The second
 * test reads LOOKED_UP rows of layout, id and type, then checks each view found with an isInstance
 * test. Both use a Material-themed context with Fresco started and an inflater that puts plain
 * Views in place of fragment tags. Each test then asserts that its failure list is empty, so one
 * run reports every broken binding or lookup.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every binding class of app.databinding finds all of its views in the layout it binds. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {
  /** Binding classes without an inflate method, each followed by the layout its users inflate. */
  private static final List<String> BIND_ONLY = Arrays.asList((""
      + "AdItemBinding item_ad AdLoadingBinding item_tag_pack_ad "
      + "AddContainerBinding item_image_pick_add BritenixBinding item_britenix_list "
      + "ComposeContainerBinding compose_container ConfirmButtonsBinding confirm_buttons "
      + "DialogTipsBinding dialog_tips FiveItemTagsBinding header_recommend_list "
      + "FrameLayoutBinding item_search_sticker_line IconTitleItemBinding item_icon_title "
      + "ImageBinding item_editor_meme ImageItemBinding item_finder_detail "
      + "ImageTextItemBinding item_tenor_auto_word ListPageBinding fragment_list_britenix "
      + "LoadMoreFooterBinding emotion_load_state_item "
      + "LockPreviewBinding item_style_mine_my_show_sticker MemeEditorBinding item_meme_editor "
      + "MemeEditorBinding2 item_meme_editor NotiItemBinding item_noti "
      + "OnlinePackItemBinding pack_online_item PackCardBinding item_pack_related_a PackItemBinding pack_operate_header_layout "
      + "PackShareCardBinding item_pl_style102 PreviewBinding item_emotion_template_add "
      + "PreviewCardBinding item_tenor_categories PreviewCheckBinding item_sticker_choose "
      + "PreviewItemBinding item_emotion_template_sticker "
      + "RankedStickerBinding item_ranked_sticker RecyclerTopBarBinding fragment_britenix "
      + "ReportOptionsBinding report_options RetryStateBinding retry_state "
      + "SettingsItemBinding view_item_settings SlotMachineBinding layout_slot_machine "
      + "SettingsItemBinding2 view_item_settings_subtitle "
      + "ShareButtonsBinding pack_operate_btn_layout ShareStatBinding item_finder_list "
      + "StickerItemBinding view_sl_1 StickerItemBinding2 sticker_online_viewholder "
      + "StickerPackItemBinding item_pl_style103 StickerPackItemBinding2 pack_online_user_item "
      + "StickerPackListItemBinding item_tag_pack StickerPreviewItemBinding item_tenor_trending "
      + "TitleItemBinding item_britenix UserCardBinding item_user_following_suggest_artist_list "
      + "ItemPlStyle104Binding item_pl_style104 ItemSl105Binding item_sl_style_105 ItemSl2Binding view_sl_2").split(" "));

  /** Layouts whose root is a merge tag: their users inflate them into a view of the root type. */
  private static final List<String> MERGED = Arrays.asList("pack_operate_header_layout",
      "pack_operate_btn_layout", "view_item_settings", "view_item_settings_subtitle");

  /**
   * A class that is neither in BIND_ONLY nor has inflate(LayoutInflater, ViewGroup, boolean)
   * throws NoSuchMethodException, which is not caught and fails the test outright.
   */
  @Test
  public void everyBindingBindsItsLayout() throws Exception {
    Context context = themedContext();
    LayoutInflater inflater = fragmentlessInflater(context);
    // Finds the folder of compiled binding classes from one class known to be in it; this works
    // only while classes load from a folder, since toURI on a jar entry does not give a usable
    // file.
    File dir = new File(SlotMachineBinding.class.getResource("SlotMachineBinding.class").toURI())
        .getParentFile();
    List<String> failed = new ArrayList<>();
    for (String file : dir.list()) {
      // Skips files that are not classes and nested or synthetic classes, whose names contain "$".
      if (!file.endsWith(".class") || file.contains("$")) {
        continue;
      }
      Class<?> binding = Class.forName("app.databinding." + file.replace(".class", ""));
      try {
        // BIND_ONLY alternates class name and layout name, so the index of a class gives its
        // layout at index + 1; layout names are lower case with underscores and never equal a
        // class name.
        int at = BIND_ONLY.indexOf(binding.getSimpleName());
        if (at < 0) {
          // The FrameLayout parent supplies layout params while attachToParent false keeps the
          // view detached; a missing view shows up as an InvocationTargetException.
          binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
              .invoke(null, inflater, new FrameLayout(context), false);
          continue;
        }
        String layout = BIND_ONLY.get(at + 1);
        // getIdentifier returns 0 for an unknown name, and inflating 0 throws a RuntimeException
        // that the second catch records.
        int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
        Method bind = binding.getMethod("bind", View.class);
        View root;
        if (MERGED.contains(layout)) {
          // A merge layout can only be inflated into a parent with attachToRoot true, so its
          // parent is built from getRoot's return type, which must have a constructor taking a
          // Context.
          root = (View) binding.getMethod("getRoot").getReturnType()
              .getConstructor(Context.class).newInstance(context);
          inflater.inflate(id, (ViewGroup) root, true);
        } else {
          root = inflater.inflate(id, new FrameLayout(context), false);
        }
        bind.invoke(null, root);
      } catch (InvocationTargetException e) {
        // Records the exception the binding method itself threw, not the reflection wrapper around
        // it.
        failed.add(binding.getSimpleName() + ": " + e.getCause());
      } catch (RuntimeException e) {
        failed.add(binding.getSimpleName() + ": " + e);
      }
    }
    // Compares with an empty list so that a failure message lists every broken class at once.
    assertEquals(new ArrayList<String>(), failed);
  }

  /**
   * Views that screens without a binding class look up, each in the layout that its screen
   * inflates: an id, with the type the code casts it to after a colon ("." is the root).
   */
  private static final String[] LOOKED_UP = {
      "activity_pack_report title_bar:com.bratelio.sticker.widgets.CustomTitleBar report_btn"
          + " report_content:EditText tag_container:com.google.android.material.internal.FlowLayout",
      "activity_pack_info_supply name_input:EditText name_input_tips:TextView tag_input:EditText"
          + " tag_container:com.google.android.material.internal.FlowLayout tag_input_continue"
          + " tag_input_max_tips:TextView max_tag_count_tip expand_contact_btn:ImageView fb_ref:TextView"
          + " fb_input:EditText ins_input:EditText ins_ref:TextView contact_input_area submit_btn close_btn",
      "fragment_style_mine_local swipeContainer:androidx.swiperefreshlayout.widget.SwipeRefreshLayout"
          + " sticker_pack_list:androidx.recyclerview.widget.RecyclerView",
      "fragment_anim_select adView:ViewGroup ad_badge:ImageView"
          + " view_pager:androidx.viewpager.widget.ViewPager"
          + " tab_layout:com.google.android.material.tabs.TabLayout",
      "fragment_pack_sticker_preview1 add_wa_txt:TextView"
          + " sticker_gallery:androidx.recyclerview.widget.RecyclerView"
          + " add_wa_downloading:com.calrolin.uikit.widget.AVLoadingIndicatorView",
      "style_local_packs_item sticker_pack_publisher:TextView sticker_count:TextView",
      "dlg_main_ad_popup_quit adroot:FrameLayout ad_badge_img ad_popup_close_btn ad_popup_close_line"
          + " ad_popup_close_space quit_bottom quit_cancel quit_ok",
      "dlg_main_ad_popup ad_badge_img", "activity_subscribe container:ViewGroup",
      "fragment_anim_maker bottom_sheet_fragment:ViewGroup", "noti_resident suggest_search:TextView",
      "ads_feed_admob_unified_card .:com.google.android.gms.ads.nativead.NativeAdView"
          + " icon:app.ads.widget.AdIconView",
      "ads_feed_admob_custom_card .:FrameLayout icon:app.ads.widget.AdIconView title:TextView"
          + " message:TextView btn_stereo:TextView feed_ad_bottom"
          + " coverimage:com.facebook.drawee.view.SimpleDraweeView"};

  @Test
  public void screensFindTheirViewsInTheLayoutsTheyInflate() throws Exception {
    Context context = themedContext();
    LayoutInflater inflater = fragmentlessInflater(context);
    List<String> failed = new ArrayList<>();
    for (String row : LOOKED_UP) {
      String[] words = row.split(" ");
      View root = inflater.inflate(context.getResources().getIdentifier(words[0], "layout",
          context.getPackageName()), new FrameLayout(context), false);
      for (int i = 1; i < words.length; i++) {
        // Appending ":View" gives untyped entries a default: "report_btn" becomes [report_btn,
        // View], while "report_content:EditText" becomes [report_content, EditText, View] and
        // keeps EditText.
        String[] idType = (words[i] + ":View").split(":");
        // Names with a dot are taken as fully qualified; the others start with android.view. if
        // they begin with "View" (View, ViewGroup), and with android.widget. otherwise, so
        // EditText becomes android.widget.EditText.
        String type = idType[1].contains(".") ? idType[1] : (idType[1].startsWith("View")
            ? "android.view." : "android.widget.") + idType[1];
        // "." selects the inflated root itself; any other entry is looked up by id under the root.
        View view = ".".equals(idType[0]) ? root : root.findViewById(context.getResources()
            .getIdentifier(idType[0], "id", context.getPackageName()));
        // isInstance is false for null, so an id missing from the layout fails the same way as a
        // view of the wrong type.
        if (!Class.forName(type).isInstance(view)) {
          failed.add(words[0] + "/" + idType[0] + ": " + view);
        }
      }
    }
    assertEquals(new ArrayList<String>(), failed);
  }

  private static Context themedContext() {
    // Layouts containing SimpleDraweeView can only inflate once Fresco is initialized, and it must
    // be initialized only once per process.
    if (!Fresco.hasBeenInitialized()) {
      Fresco.initialize(RuntimeEnvironment.getApplication());
    }
    // Material widgets in these layouts need a MaterialComponents theme on the context that
    // inflates them.
    return new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
  }

  private static LayoutInflater fragmentlessInflater(Context context) {
    // The clone gets the factory, so the inflater that LayoutInflater.from returns for this
    // context is left untouched.
    LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
    // Fragments belong to their hosts: a plain view stands in for each fragment tag.
    inflater.setFactory2(new LayoutInflater.Factory2() {
      @Override
      public View onCreateView(View parent, String name, Context c, AttributeSet attrs) {
        // Returning null for every other tag lets the inflater create that view the usual way.
        return "fragment".equals(name) ? new View(c) : null;
      }

      @Override
      public View onCreateView(String name, Context c, AttributeSet attrs) {
        // The overload without a parent uses the same rule.
        return onCreateView(null, name, c, attrs);
      }
    });
    return inflater;
  }
}
