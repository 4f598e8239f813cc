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

  @Test
  public void everyBindingBindsItsLayout() throws Exception {
    if (!Fresco.hasBeenInitialized()) {
      Fresco.initialize(RuntimeEnvironment.getApplication());
    }
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
    LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
    // Fragments belong to their hosts: a plain view stands in for each fragment tag.
    inflater.setFactory2(new LayoutInflater.Factory2() {
      @Override
      public View onCreateView(View parent, String name, Context c, AttributeSet attrs) {
        return "fragment".equals(name) ? new View(c) : null;
      }

      @Override
      public View onCreateView(String name, Context c, AttributeSet attrs) {
        return onCreateView(null, name, c, attrs);
      }
    });
    File dir = new File(SlotMachineBinding.class.getResource("SlotMachineBinding.class").toURI())
        .getParentFile();
    List<String> failed = new ArrayList<>();
    for (String file : dir.list()) {
      if (!file.endsWith(".class") || file.contains("$")) {
        continue;
      }
      Class<?> binding = Class.forName("app.databinding." + file.replace(".class", ""));
      try {
        int at = BIND_ONLY.indexOf(binding.getSimpleName());
        if (at < 0) {
          binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
              .invoke(null, inflater, new FrameLayout(context), false);
          continue;
        }
        String layout = BIND_ONLY.get(at + 1);
        int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
        Method bind = binding.getMethod("bind", View.class);
        View root;
        if (MERGED.contains(layout)) {
          root = (View) binding.getMethod("getRoot").getReturnType()
              .getConstructor(Context.class).newInstance(context);
          inflater.inflate(id, (ViewGroup) root, true);
        } else {
          root = inflater.inflate(id, new FrameLayout(context), false);
        }
        bind.invoke(null, root);
      } catch (InvocationTargetException e) {
        failed.add(binding.getSimpleName() + ": " + e.getCause());
      } catch (RuntimeException e) {
        failed.add(binding.getSimpleName() + ": " + e);
      }
    }
    assertEquals(new ArrayList<String>(), failed);
  }
}
