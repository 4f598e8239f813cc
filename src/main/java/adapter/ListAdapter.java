package adapter;

import java.util.List;

/**
 * A list adapter whose data the pack editor's presenter sets; the caller notifies it after.
 */
public interface ListAdapter<T> {
    void setDatas(List<T> datas);

    void notifyDataSetChanged();
}
