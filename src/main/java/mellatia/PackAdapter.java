package mellatia;

import java.util.List;

import adapter.ListAdapter;

/**
 * The pack editor's sticker grid: every sticker, the selected ones, and the unused and used ones.
 */
public interface PackAdapter extends ListAdapter<String> {
    void setData(List<String> allStickers, List<String> selectedStickers, List<String> unusedStickers, List<String> usedStickers);
}
