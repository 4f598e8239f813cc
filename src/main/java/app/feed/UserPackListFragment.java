/*
 * Shows one user's online sticker packs in a paged pull-to-refresh list and handles open, like,
 * share and report actions on each pack. onViewCreated reads the arguments and builds the adapter,
 * and onResume then either starts the first load or re-filters the items already shown. loadPacks
 * runs in a background task guarded by the shared loading flag. Its API callback turns packs into
 * list items, drops blocked and reported ones, and posts the result to the UI thread through
 * showPacks or showPreviewPacks. Item clicks and footer actions from the adapter lead back into
 * loadPacks, handlePackAction and the report dialog.
 */
package app.feed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import feed.item.FeedItem;

import app.util2.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.telegramsticker.tgsticker.R;
import com.bratelio.sticker.feed.BaseViewHolder;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.ads.PackHelper;
import app.ads.WhatsAppHelper;
import app.ads.GooglePlayHelper;
import app.ads.UserFollowHelper;
import app.ads.WhitelistCheck;

import app.util2.ViewUtils;
import app.util2.DebugUtils;
import app.util2.StringUtils;

import app.analytics.EventLogger;
import app.nav.ContentOpener;
import app.sticker.UgcPackHelper;
import app.sticker.feed.OnlineStickerPackItem;
import app.sticker.api.OnlinePackApi;
import app.store.Prefs;

import dialog.ReportDialog;
import app.dialog.ActivityUtils;

import link.BookmarkLinkHelper;

import deeplink.DeepLink;

import core.AppContext;
import app.callback.PackLoadCallback;
import logging.Logger;
import task.Task;
import task.UiTask;

import app.feedback.BaseFragment;

import app.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserPackListFragment extends BaseFragment {
	private static final String TAG = "User.Pack.ListFragment";
	/**
	 * When null or empty, loadPacks returns before setting the loading flag, so nothing is
	 * fetched.
	 */
	private String userId;
	/**
	 * Set from the "key" argument, which defaults to "download". It selects the UGC flag in
	 * loadPacks, forms part of the request tag and builds the open-source label.
	 */
	private String sourceKey;
	/**
	 * Captured in onCreateView and used when a clicked pack is opened.
	 */
	private Activity activity;
	private SwipeRefreshLayout refreshLayout;
	private AVLoadingIndicatorView loadingView;
	private OnlineUserAdapter packAdapter;
	/**
	 * Set by compareAndSet in loadPacks, and set false again on the UI thread in showPacks or in
	 * the error path.
	 */
	private AtomicBoolean loading = new AtomicBoolean(false);

	private final BaseAdapter.ItemClickListener<OnlineStickerPackItem> packClickListener = new BaseAdapter.ItemClickListener<OnlineStickerPackItem>() {
		@Override
		public void onItemClick(OnlineStickerPackItem value) {
			openAndLog(value.getValue(), "item");
		}

		// Opens the pack with a label built from sourceKey, so the default key gives
		// "user_download_list". It then logs a click event carrying sourceEvent and the author
		// type name.
		private void openAndLog(OnlineStickerPack pack, String sourceEvent) {
			ContentOpener.openPackObject(activity, pack, "user_" + sourceKey + "_list");
			EventLogger.logWithParams(
					getActivity(),
					"User",
					EventLogger.newParamsBuilder()
											.put("click", sourceEvent)
											.put("author", pack.getAuthorTypeName())
											.build(),
					"Pack",
					"Online",
					"Item",
					"Click"
			);
		}

		@Override
		public void onItemAction(int optionCode, OnlineStickerPackItem value) {
			// Codes 2 and 4 go straight to handlePackAction. Code 3 only opens the confirmation
			// dialog, so the report runs after submit. Any other code opens the pack and logs it
			// as "download".
			switch (optionCode) {
				case 2:
				case 4:
					handlePackAction(optionCode, value);
					break;
				case 3:
					showReportDialog(value);
					break;
				default:
					openAndLog(value.getValue(), "download");
					break;
			}
		}

		// Idle callbacks are ignored.
		public void onItemIdle(OnlineStickerPackItem value) {

		}
	};

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		activity = getActivity();
		View rootView = inflater.inflate(R.layout.fragment_pack_list, container, false);
		return rootView;
	}

	/**
	 * Applies one action to a pack item and then records the code against the pack id. The record
	 * runs after the switch for every code, including codes that match no case.
	 */
	private void handlePackAction(int optionCode, OnlineStickerPackItem item) {
		OnlineStickerPack packValue = item.getValue();
		switch (optionCode) {
			case 2:
				EventLogger.logEvent(getContext(), "User", "Packs", "Online", "Like", "Click");
				// Checks whether the pack is already stored under the like code (2).
				boolean isLiked = UgcPackHelper.isPackInCategory(packValue.getIdentifier(), optionCode);
				// The server like is sent only for a pack that is not yet liked. The local count
				// still changes in both cases.
				if (!isLiked) {
					OnlinePackApi.operatePack(packValue.getIdentifier(), OnlinePackApi.PackOperation.fromCode(optionCode));
				}
				long likeCount = packValue.getlCount();
				// A count of 10 becomes 9 when already liked and 11 when not. The adapter is
				// refreshed at once, without waiting for the server.
				likeCount = isLiked ? likeCount - 1 : likeCount + 1;
				packValue.setlCount(likeCount);
				packAdapter.refreshItem(item);
				break;
			case 4:
				EventLogger.logEvent(getContext(), "User", "Packs", "Online", "Share", "Click");
				packAdapter.refreshItem(item);
				// The share count goes up by one locally. sharePack then builds or reuses a link
				// in the background, and the server operation is sent.
				long count = packValue.getsCount();
				packValue.setsCount(count + 1);
				sharePack(packValue);
				OnlinePackApi.operatePack(packValue.getIdentifier(), OnlinePackApi.PackOperation.fromCode(optionCode));
				break;

			// Reached from onSubmitReport. The report is sent to the server and the item is
			// removed from the adapter.
			case 3:
				OnlinePackApi.operatePack(packValue.getIdentifier(), OnlinePackApi.PackOperation.fromCode(optionCode));
				packAdapter.removeItem(item);
				break;
			default:
				break;
		}

		UgcPackHelper.updatePackIds(packValue.getIdentifier(), optionCode);
	}

	/**
	 * Removes, in place, pack items whose id is in the stored "report_pack_ids" array or in the
	 * blocked pack ids, or whose author is a reported user. Items that are not pack items are
	 * kept. Matches are gathered first and removed afterwards with removeAll, because removing
	 * inside the for-each loop would throw ConcurrentModificationException.
	 */
	private void filterReportedPacks(List<FeedItem> list) {
		final List<String> reportPackIds = Arrays.asList(Prefs.getInstance().getStringArray("report_pack_ids"));
		List<FeedItem> removeItems = new ArrayList<>();
		final List<String> localIds = UgcPackHelper.getBlockedPackIds();
		List<String> reportUsers = UserFollowHelper.getReportedUserIds();
		for (FeedItem feedItem : list) {
			if (!(feedItem instanceof OnlineStickerPackItem) || !(feedItem.getValue() instanceof OnlineStickerPack))
				continue;

			OnlineStickerPack onlineStickerPack = (OnlineStickerPack) feedItem.getValue();
			String packId = onlineStickerPack.getIdentifier();
			// This one fixed identifier is always kept, before any block or report check.
			if (StringUtils.equalsString(packId, "ads_09a6440c-4023-476f-86fc-144826eb5cff")) {
				continue;
			}

			// The pack id checks come first. The author check applies only when author info exists
			// and has a non-empty id.
			if (reportPackIds.contains(packId) || (localIds.contains(packId))) {
				removeItems.add(feedItem);
			} else if (onlineStickerPack.getAuthorInfo() != null && !StringUtils.isEmpty(onlineStickerPack.getAuthorInfo().getId())
							   && (reportUsers.contains(onlineStickerPack.getAuthorInfo().getId()))) {
				removeItems.add(feedItem);
			}
		}
		list.removeAll(removeItems);
	}

	/**
	 * With no arguments bundle, both userId and sourceKey stay unset.
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle == null) {
			return;
		}
		userId = bundle.getString("user_id", null);
		sourceKey = bundle.getString("key", "download");
	}

	/**
	 * Binds the views, hooks pull-to-refresh to onPullRefresh, and creates the adapter that
	 * onResume and every later load depend on.
	 */
	private void initViews(View rootView) {
		refreshLayout = rootView.findViewById(R.id.swipeContainer);
		loadingView = rootView.findViewById(R.id.avi);
		RecyclerView recyclerView = rootView.findViewById(R.id.sticker_pack_list);
		refreshLayout.setOnRefreshListener(this::onPullRefresh);
		ViewUtils.setSwipeColors(refreshLayout);

		// -----------------------------------------------------------------------------------------
		// Adapter.
		// -----------------------------------------------------------------------------------------
		packAdapter = new OnlineUserAdapter(getLayoutInflater(), packClickListener);
		// Retry and footer code 2 load the next page (not the first page, loadMore true). Code 1
		// opens the footer store link and logs it. Code 3 only logs a show event.
		packAdapter.setListener(new BaseViewHolder.ViewHolderCallback() {
			@Override
			public void onRetry() {
				loadPacks("OnMoreClick", false, true);
			}

			@Override
			public void onFooterAction(int optionCode) {
				switch (optionCode) {
					case 2:
						loadPacks("onMoreShow", false, true);
						break;

					case 1:
						Activity activity = getActivity();
						String gpUrl = GooglePlayHelper.getFooterGpLink();
						GooglePlayHelper.openUrlDefault(activity, gpUrl, true);

						EventLogger.logWithParams(getActivity(), "Footer", EventLogger.singleMap("index", "User_Packs"), "GP");
						break;

					case 3:
						EventLogger.logWithParams(getActivity(), "Footer", EventLogger.singleMap("index", "User_Packs"), "GP", "Show");
						break;

					default:
						break;
				}
			}
		});
		recyclerView.setAdapter(packAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
	}

	@Override
	public void onResume() {
		super.onResume();

		// packAdapter exists here only because onViewCreated runs initViews first. An empty
		// adapter triggers the first-page load, and otherwise the shown items are filtered again.
		if (packAdapter.getItems().isEmpty()) {
			loadPacks("FirstIn", true, false);
		} else {
			// Remove packs of reported users and reported packs from the list.
			updateFilteredPacks();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Must run before initViews and before any load, because loadPacks reads userId and
		// sourceKey.
		readArguments();

		initViews(view);
	}

	/**
	 * Runs on the UI thread. It stops the refresh spinner and sets the footer to 1 when more pages
	 * exist or 4 when none do. An empty first page clears the list, a non-empty first page
	 * replaces it, and a later page is appended.
	 */
	private void showPacks(List<FeedItem> packs, boolean isLoadFirstPage, boolean isMore) {
		ThreadUtils.postUiTask(new UiTask() {
			@Override
			public void execute() {
				refreshLayout.setRefreshing(false);
				packAdapter.setFooterState(isMore ? 1 : 4);
				loadingView.hide();
				// Clearing the flag here lets the next loadPacks call pass compareAndSet.
				loading.set(false);

				if (isLoadFirstPage && packs.isEmpty()) {
					packAdapter.clearItems();
					packAdapter.notifyDataSetChanged();
				} else {
					if (!isLoadFirstPage) {
						Logger.d(TAG, "appended");
						packAdapter.appendItems(packs);
						packAdapter.insertItemsOrRefresh(packs, true);
					} else {
						packAdapter.clearItems();
						packAdapter.appendItems(packs);
						packAdapter.notifyDataSetChanged();
					}
				}
			}
		}, 0L, 0L);
	}

	/**
	 * Callers pass (true, false) on first entry, (true, true) on pull and (false, true) for footer
	 * or retry loads. The reason string goes through to the API unchanged.
	 */
	private void loadPacks(final String reason, final boolean isLoadFirstPage, boolean isLoadMore) {
		ThreadUtils.runInBackground(new Task() {
			@Override
			public void run() {
				if (StringUtils.isEmpty(userId)) {
					return;
				}

				// Only one load runs at a time, and overlapping pulls, retries and footer loads
				// are dropped. The flag is cleared in showPacks once a page is shown, or when a
				// load fails.
				if (!loading.compareAndSet(false, true)) {
					return;
				}
				// Posts the loading UI, so the spinner and footer change only after this load has
				// taken the flag.
				showLoadingState();

				// A sourceKey of "upload" sends 0, and any other key sends 1.
				boolean isUgcPack = !sourceKey.equals("upload");
				// The request tag joins the fragment's hashCode and sourceKey as text, so hash
				// 12345 with key "download" gives "12345download".
				OnlinePackApi.loadUserPackList("" + UserPackListFragment.this.hashCode() + sourceKey, reason, userId, isLoadFirstPage, isLoadMore, isUgcPack ? 1 : 0, false, new PackLoadCallback<OnlineStickerPack>() {
					@Override
					public void onSuccess(final boolean isLoadFirst, final boolean isLoadMore, final List<OnlineStickerPack> packs) {
						ThreadUtils.runInBackground(new Task() {
							@Override
							public void run() {
								List<FeedItem> items = new ArrayList<>();
								for (OnlineStickerPack pack : packs) {
									if (pack != null) {
										// Null packs are skipped. Packs stored under the report
										// code (3) are skipped too, except in debug mode. Each
										// kept pack gets its whitelist status before it is
										// wrapped.
										if (DebugUtils.isDebugMode() || !UgcPackHelper.isPackInCategory(pack.getIdentifier(), 3)) {
											pack.setWhitelisted(WhitelistCheck.isWhitelisted(AppContext.get(), pack.getIdentifier()));
											items.add(new OnlineStickerPackItem(pack));
										}
									}
								}
								// Filtering runs before showPacks, so blocked or reported packs
								// are never posted to the adapter.
								filterReportedPacks(items);
								showPacks(items, isLoadFirst, isLoadMore);
							}
						}, 0);
					}

					@Override
					public void onError(List<OnlineStickerPack> packs, final String error) {
						ThreadUtils.runInBackground(new Task() {
							@Override
							public void run() {
								Logger.d(TAG, error);
								ThreadUtils.postUiTask(new UiTask() {
									@Override
									public void execute() {
										refreshLayout.setRefreshing(false);
										loadingView.hide();
										loading.set(false);
									}
								}, 0L, 0L);
							}
						}, 0);
					}

					@Override
					public void onPreview(final List<OnlineStickerPack> packs) {
						ThreadUtils.runInBackground(new Task() {
							@Override
							public void run() {
								List<FeedItem> newRawList = new ArrayList<>();
								for (OnlineStickerPack pack : packs) {
									if (pack != null) {
										if (DebugUtils.isDebugMode() || !UgcPackHelper.isPackInCategory(pack.getIdentifier(), 3)) {
											pack.setWhitelisted(WhitelistCheck.isWhitelisted(AppContext.get(), pack.getIdentifier()));
											newRawList.add(new OnlineStickerPackItem(pack));
										}
									}
								}
								filterReportedPacks(newRawList);
								showPreviewPacks(newRawList);
							}
						}, 0);
					}
				});
			}
		}, 0);
	}

	/**
	 * Posts a full adapter refresh to the UI thread, and skips it while the adapter is null.
	 */
	private void notifyAdapterChanged() {
		ThreadUtils.postUiTask(new UiTask() {
			@Override
			public void execute() {
				if (packAdapter == null) {
					return;
				}
				packAdapter.notifyDataSetChanged();
			}
		}, 0L, 0L);
	}

	/**
	 * Makes the list container visible and replaces all items with the preview items.
	 */
	private void showPreviewPacks(final List<FeedItem> items) {
		ThreadUtils.postUiTask(new UiTask() {
			@Override
			public void execute() {
				Logger.d(TAG, "onDataLoadPreview: count=" + items.size());
				loadingView.hide();
				refreshLayout.setVisibility(View.VISIBLE);

				packAdapter.setFooterState(4);
				packAdapter.clearItems();
				packAdapter.appendItems(items);
				packAdapter.notifyDataSetChanged();
			}
		}, 0L, 0L);
	}

	/**
	 * Runs in the background and shows a progress message first. A stored link is reused only when
	 * it is non-empty and isNlLink accepts it; otherwise a new link is requested. Both branches
	 * send the link with the pack short id and then dismiss the progress.
	 */
	private void sharePack(OnlineStickerPack packValue) {
		ThreadUtils.runInBackground(new Task() {
			@Override
			public void run() {
				showShareProgress(500, AppContext.get().getResources().getString(R.string.making_link));
				String packLink = packValue.getShareLink();
				if (TextUtils.isEmpty(packLink) || !DeepLink.INSTANCE.isNlLink(packLink)) {
					Pair<Boolean, String> pair = BookmarkLinkHelper.createLink(BookmarkLinkHelper.BookmarkLinkType.PACK, packValue.getIdentifier(), packValue.getShortId());
					// When link creation fails, the previously stored link is sent unchanged.
					if (pair.first) {
						packValue.setShareLink(pair.second);
					}
					WhatsAppHelper.sendWhatsAppLinkWithExtras(AppContext.get(), packValue.getShareLink(), new Pair<>("pack", packValue.getShortId()));
					dismissShareProgress();
				} else {
					WhatsAppHelper.sendWhatsAppLinkWithExtras(AppContext.get(), packValue.getShareLink(), new Pair<>("pack", packValue.getShortId()));
					dismissShareProgress();
				}
			}
		}, 0);
	}

	/**
	 * Unlike filterReportedPacks, this pass checks only blocked users and "report_pack_ids". It
	 * does not check the locally blocked pack ids. The matches are found off the UI thread, and the
	 * removal and notify are posted to the UI thread afterwards.
	 */
	private void updateFilteredPacks() {
		ThreadUtils.runInBackground(new Task() {
			@Override
			public void run() {
				// Reads the adapter items on the background thread. Matching items are only
				// collected here and removed later on the UI thread.
				final List<FeedItem> allPacks = packAdapter.getItems();
				if (allPacks.isEmpty()) {
					return;
				}

				List<FeedItem> reportItems = new ArrayList<>();
				List<String> userIds = UserFollowHelper.getReportedUserIds();
				List<String> reportPackIds = Arrays.asList(Prefs.getInstance().getStringArray("report_pack_ids"));
				for (FeedItem item : allPacks) {
					if (item instanceof OnlineStickerPackItem && item.getValue() instanceof OnlineStickerPack) {
						OnlineStickerPack pack = (OnlineStickerPack) item.getValue();
						// The author check runs first, and the stored "report_pack_ids" check
						// applies only when the author does not match.
						if (pack.getAuthorInfo() != null && !StringUtils.isEmpty(pack.getAuthorInfo().getId())
								    && userIds.contains(pack.getAuthorInfo().getId())) {
							reportItems.add(item);
						} else if (reportPackIds.contains(pack.getIdentifier())) {
							reportItems.add(item);
						}
					}
				}
				ThreadUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						packAdapter.removeItemList(reportItems);
						checkWhitelist(allPacks);
					}

					// Refreshes the list, collects the pack values into an array, and passes them
					// to the whitelist check. Its callback posts a further refresh through
					// notifyAdapterChanged.
					private void checkWhitelist(List<FeedItem> items) {
						if (packAdapter != null) {
							packAdapter.notifyDataSetChanged();
						}

						List<OnlineStickerPack> packs = new ArrayList<>();
						for (FeedItem item : items) {
							if (item instanceof OnlineStickerPackItem) {
								packs.add((OnlineStickerPack) item.getValue());
							}
						}
						OnlineStickerPack[] packArray = new OnlineStickerPack[packs.size()];
						packs.toArray(packArray);
						PackHelper.checkAlnoZoWhitelist(onlineStickerPacks -> refreshAdapter(onlineStickerPacks), packArray);
					}

					private void refreshAdapter(List<?> packs) {
						notifyAdapterChanged();
					}
				});
			}
		},0);
	}

	/**
	 * Posts hideProgress with 500 to the UI thread, so it can be called from the background share
	 * task.
	 */
	private void dismissShareProgress() {
		ThreadUtils.postUiTask(new UiTask() {
			@Override
			public void execute() {
				ActivityUtils.hideProgress(getActivity(), 500);
			}
		}, 0L, 0L);
	}

	/**
	 * Shows a progress dialog with a 5000 limit. The runnable given with it logs a share cancel
	 * and dismisses the dialog, and any exception it throws is swallowed.
	 */
	private void showShareProgress(long delayMills, final String message) {
		ThreadUtils.postUiTask(new UiTask() {
			@Override
			public void execute() {
				ActivityUtils.showProgress(getActivity(), message, false, 5000, new Runnable() {
					@Override
					public void run() {
						try {
							EventLogger.logEvent(AppContext.get(), "User", "Packs", "Share", "Cancel");
							dismissShareProgress();
						}catch (Exception e){
							//ignore
						}
					}
				});
			}
		}, 0L, 0L);
	}

	/**
	 * A pull reloads from the first page, so showPacks replaces the current items.
	 */
	private void onPullRefresh() {
		loadPacks("onPull", true, true);
	}

	private void showLoadingState() {
		ThreadUtils.postUiTask(new UiTask() {
			@Override
			public void execute() {
				// The refresh spinner shows only while the list is still empty, and the footer
				// stays in state 2 for the whole load.
				boolean firstLoad = packAdapter.getItems().isEmpty();
				refreshLayout.setRefreshing(firstLoad);
				packAdapter.setFooterState(2);
			}
		}, 0L, 0L);
	}

	/**
	 * Posts a non-cancelable confirmation dialog. Cancel only dismisses it and logs. Submit
	 * dismisses it, runs the report action through handlePackAction(3), and logs.
	 */
	public void showReportDialog(final OnlineStickerPackItem item) {
		ThreadUtils.postUiTask(new UiTask() {
			@Override
			public void execute() {
				EventLogger.logEvent(getContext(), "User", "Packs", "Online", "Report", "Show");
				ReportDialog mReportDialog = new ReportDialog(getActivity());
				mReportDialog.setTitleText(getString(R.string.warning_tip));
				mReportDialog.setMessageText(getString(R.string.report_pack_tip));
				mReportDialog.setCancelable(false);
				mReportDialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onCancelReport(mReportDialog, v);
					}
				});
				mReportDialog.setSubmitListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSubmitReport(mReportDialog, item, v);
					}
				});
				mReportDialog.show();
			}

			private void onCancelReport(ReportDialog dialog, View view) {
				dialog.dismiss();
				EventLogger.logEvent(getContext(), "User", "Packs", "Online", "Report", "Cancel");

			}

			private void onSubmitReport( ReportDialog dialog, OnlineStickerPackItem item, View v) {
				dialog.dismiss();
				handlePackAction(3, item);
				EventLogger.logEvent(getContext(), "User", "Packs", "Online", "Report", "Submit");
			}
		}, 0L, 0L);
	}
}
