package paging;

import java.util.List;

/**
 * 数据加载回调
 * @param <T> 数据类型
 */
public interface PagingCallback<T> {

    /**
     * 数据加载成功
     * @param data 加载的数据
     */
    void onLoaded(boolean isRefresh, boolean isLast, List<T> data);

    /**
     * 数据加载失败
     * @param errorMessage 错误信息
     */
    void onFailed(String errorMessage);
}
