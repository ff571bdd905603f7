/*
 * Shows a list from DriveListPresenter with pull-to-refresh, paging, back-to-top, an error view,
 * and top and bottom bars that slide with vertical drags, plus a search overlay laid over the
 * list. Tapping either top layout, or calling showSearch, hides the list view, shows the search
 * layout on a blurred snapshot of the activity, clears earlier results and opens the keyboard;
 * onSearch then closes the overlay on empty input or runs a search, and updateEmptyState switches
 * between results and the empty views. Several fields are static so that the static onBackKey and
 * resetSearch can reach the views of the latest instance; these work only after onActivityCreated
 * has set those fields. The refreshing flag and firstVisiblePos stop the top bar from sliding
 * while a refresh runs or while the list is at its top.
 */
package com.galravik.qingyuedu.ui.column;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.ActivityStack;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.DialogText;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.listener.DialogClickListener;
import com.galravik.qingyuedu.presenter.DriveListPresenter;
import com.galravik.qingyuedu.ui.view.AutoLoadRecyclerView;
import com.galravik.qingyuedu.ui.view.MyPullUpListView;
import com.galravik.qingyuedu.ui.view.RefreshHeader;
import com.galravik.qingyuedu.ui.view.SearchEditView;
import com.galravik.qingyuedu.ui.view.popup.MoreMenuPopup;
import com.galravik.qingyuedu.ui.view.popup.OvershootEvaluator;
import com.galravik.qingyuedu.ui.view.dialog.CommonDialogFragment;
import com.galravik.qingyuedu.util.BlurUtil;
import com.galravik.qingyuedu.util.DensityUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class TravelFragment extends Fragment implements View.OnClickListener,
		SearchEditView.SearchListener {

	/**
	 * Static and replaced by each new instance in initList; the refresh check and the scroll
	 * listener read it.
	 */
	public static LinearLayoutManager layoutManager;
	private View rootView;
	/**
	 * Static so onBackKey, which has no instance, can read strings, hide the keyboard and show the
	 * exit dialog; it holds the activity set in the last onActivityCreated.
	 */
	private static Context context;
	/**
	 * Static views used by onBackKey and resetSearch; they belong to whichever instance last ran
	 * initViews.
	 */
	private static RelativeLayout travelView, searchLayout, searchEmptyLayout,
			searchBgLayout;
	private RelativeLayout rootLayout, topLayout, topLayout2, searchHeader,
			bottomView, errorLayout;
	private static SearchEditView searchView;
	private ImageButton moreButton, topButton;
	private TextView emptyText, errorText, errorReload;
	private PtrFrameLayout refreshLayout;
	private AutoLoadRecyclerView recyclerView;
	private MyPullUpListView searchResultList;

	private static DriveListPresenter travelPresenter;
	private ArrayList<InformationBean> travelItems;

	/**
	 * refreshing is true from onRefreshBegin until stopRefresh, and while it is true animateTopBar
	 * does nothing; barVisible tracks only the bottom bar.
	 */
	private boolean refreshing = false, barVisible = true;
	/**
	 * firstVisiblePos and lastVisiblePos are written only when scrolling goes idle, and the touch
	 * handler and animateTopBar read those values.
	 */
	private int firstVisiblePos, lastVisiblePos, screenHeight = 0,
			searchBarHeight = 300, topBarHeight = 0, bottomBarHeight;
	private MoreMenuPopup moreMenu;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();

		initViews();

		initScrollListener();

		initTouchListener();

		initRefresh();

		travelPresenter = new DriveListPresenter(this, recyclerView,
				searchResultList);
		// Hands the search input to the presenter, and registers this fragment so its onSearch
		// runs when a search is submitted.
		travelPresenter.setSearchEditView(searchView);
		searchView.setSearchOnClick(this);

		initList();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_travel, null);
		return rootView;
	}

	private void initViews() {
		travelView = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_travel_activity_view);
		searchLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_common_search_layout);
		searchEmptyLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_common_search_empty);
		emptyText = (TextView) rootView
				.findViewById(R.id.id_tv_common_search_empty);
		searchBgLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_common_search_bg);
		rootLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_travel_root);
		refreshLayout = (PtrFrameLayout) rootView
				.findViewById(R.id.id__ptr_travel_layout);
		recyclerView = (AutoLoadRecyclerView) rootView
				.findViewById(R.id.id_recyclerview_travel);
		recyclerView.setOnPauseListenerParams(ImageConfig.getInstance().imageLoader, true, true);
		searchResultList = (MyPullUpListView) rootView
				.findViewById(R.id.id_lv_search_result);

		topLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_travel_top);
		topLayout2 = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_travel_top2);
		searchHeader = (RelativeLayout) rootView
				.findViewById(R.id.id_seearchview_common_heard);
		searchView = (SearchEditView) rootView
				.findViewById(R.id.id_seearchview_common);
		searchView.setHint(getString(R.string.travel_search_hint));
		bottomView = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_home_botten_view);
		moreButton = (ImageButton) rootView.findViewById(R.id.id_ib_home_more);
		topButton = (ImageButton) rootView.findViewById(R.id.id_ib_home_top);

		errorLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_request_erro_view);
		errorText = (TextView) rootView
				.findViewById(R.id.id_tv_request_erro_text);
		errorReload = (TextView) rootView
				.findViewById(R.id.id_tv_request_erro_reflash);

		screenHeight = DensityUtil.getScreenHeight(context);
		searchBarHeight = DensityUtil.dip2px(context, 120.0F);
		topBarHeight = DensityUtil.dip2px(context, 46.0F);
		bottomBarHeight = DensityUtil.dip2px(context, 78);

		moreButton.setOnClickListener(this);
		topButton.setOnClickListener(this);
		// Both top layouts open the same search overlay in onClick.
		topLayout.setOnClickListener(this);
		topLayout2.setOnClickListener(this);

		searchEmptyLayout.setOnClickListener(this);
		searchBgLayout.setOnClickListener(this);
		errorReload.setOnClickListener(this);
	}

	private void initList() {
		travelItems = new ArrayList<>();
		layoutManager = new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		travelPresenter.refreshNews(true);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_ib_home_more:
			if (null == moreMenu) {
				moreMenu = new MoreMenuPopup(getActivity());
				moreMenu.updateSize();
			}
			moreMenu.showAt(rootLayout, 1);
			break;

		case R.id.id_rl_travel_top:
			travelView.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			// A new blurred snapshot is made each time search opens, so the background matches the
			// screen at that moment.
			searchLayout.setBackgroundDrawable(new BitmapDrawable(context
					.getResources(), BlurUtil.blur(getActivity())));
			searchView.getEditView().requestFocus();

			// Clears the last query's results before the keyboard appears, so stale results do not
			// show.
			travelPresenter.clearSearch();

			DensityUtil.showSoftInput(context);
			break;

		case R.id.id_rl_travel_top2:
			travelView.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			searchLayout.setBackgroundDrawable(new BitmapDrawable(context
					.getResources(), BlurUtil.blur(getActivity())));
			searchView.getEditView().requestFocus();

			travelPresenter.clearSearch();

			DensityUtil.showSoftInput(context);
			break;

		case R.id.id_ib_home_top:
			topButton.setVisibility(View.GONE);
			recyclerView.scrollToPosition(0);

			break;

		// Tapping the dimmed background closes search: the list comes back, the keyboard hides and
		// results are cleared and hidden.
		case R.id.id_rl_common_search_bg:
			travelView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);

			DensityUtil.hideSoftInput(context);
			travelPresenter.clearSearch();

			searchResultList.setVisibility(View.GONE);
			break;

		case R.id.id_tv_request_erro_reflash:
			travelPresenter.refreshNews(true);
			break;

		default:
			break;
		}
	}

	/**
	 * Same steps as tapping a top layout, for opening search from outside this fragment.
	 */
	public void showSearch() {
		travelView.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		searchLayout.setBackgroundDrawable(new BitmapDrawable(context
				.getResources(), BlurUtil.blur(getActivity())));
		searchView.getEditView().requestFocus();

		travelPresenter.clearSearch();

		DensityUtil.showSoftInput(context);
	}

	@Override
	public void onSearch() {
		// TextUtils.isEmpty is true for null or ""; text of only spaces counts as not empty, so
		// searchNews then gets an empty string after trim.
		if (TextUtils.isEmpty(searchView.getText())) {
			travelView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			travelPresenter.clearSearch();

			searchResultList.setVisibility(View.GONE);

			DensityUtil.hideSoftInput(context);
		} else {
			DensityUtil.hideSoftInput(context);
			travelPresenter.searchNews(searchView.getText().trim().toString(),
					false);
		}
	}

	/**
	 * 更新搜索列表状态
	 *
	 * @param inputEmpty
	 *            输入为空
	 * @param hasResult
	 *            显示搜索列表
	 */
	public void updateEmptyState(boolean inputEmpty, boolean hasResult) {
		// inputEmpty wins over hasResult: (true, true) shows the empty layout without its message;
		// (false, false) shows the layout and its "no result" text; (false, true) shows the result
		// list.
		if (inputEmpty) {
			searchResultList.setVisibility(View.GONE);
			searchEmptyLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else if (hasResult) {
			searchResultList.setVisibility(View.VISIBLE);
			searchEmptyLayout.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
		} else {
			searchResultList.setVisibility(View.GONE);
			searchEmptyLayout.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	// ===========================刷新相关方法============================
	/**
	 * 初始化刷新组件
	 */
	private void initRefresh() {
		RefreshHeader header = new RefreshHeader(context);
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Stays true when the list has no children, so an empty list can still be pulled;
				// otherwise item 0 must be first with its top exactly at 0.
				boolean ret = true;
				View firstView = layoutManager.getChildAt(0);
				if (firstView != null) {
					int firstTop = firstView.getTop();
					int firstPosition = layoutManager
							.findFirstVisibleItemPosition();
					if (firstPosition == 0 && (firstTop == 0)) {
						ret = true;
					} else {
						ret = false;
					}
				}
				return ret;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Hides the top bar and sets refreshing so animateTopBar will not bring it back
				// during the refresh.
				topLayout.setVisibility(View.GONE);
				refreshing = true;
				travelPresenter.refreshNews(true);
			}
		});
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		// Clearing the flag lets the top bar slide again on later drags.
		refreshing = false;
		refreshLayout.refreshComplete();
	}

	// ===========================列表相关方法============================
	/**
	 * 初始监听器
	 *
	 */
	public void initScrollListener() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					lastVisiblePos = layoutManager
							.findLastVisibleItemPosition();
					firstVisiblePos = layoutManager
							.findFirstVisibleItemPosition();

					// At the top of the list the top bar is hidden, and animateTopBar returns
					// early while firstVisiblePos is 0, so it stays hidden there.
					if (firstVisiblePos == 0) {
						topLayout.setVisibility(View.GONE);
					}
					// The back-to-top button shows once the last visible index is 6 or more, i.e.
					// the seventh item is on screen.
					if (lastVisiblePos > 5) {
						topButton.setVisibility(View.VISIBLE);
					} else {
						topButton.setVisibility(View.GONE);
					}
					// Pages only when more than 11 items are loaded and the last visible index is
					// within two of the end: with 30 items, index 28 loads more and 27 does not.
					if (travelPresenter.newsList.size() > 11
							&& lastVisiblePos >= travelPresenter.newsList
									.size() - 2) {
						travelPresenter.refreshNews(false);
					}
				}
			}
		});
	}

	/**
	 * 显示错误界面
	 *
	 * @param show
	 *            是否显示
	 * @param text
	 *            错误提示文字
	 */
	public void showError(boolean show, String text) {
		if (show) {
			errorLayout.setVisibility(View.VISIBLE);
			errorText.setText(text);
		} else {
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 列表滚动事件也隐藏搜索框
	 */
	public void initTouchListener() {
		recyclerView.setOnTouchListener(new View.OnTouchListener() {

			// Positions from the previous event; deltas are between consecutive events, and
			// ACTION_DOWN resets them.
			private float lastX, lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float moveX = event.getX();
					float moveY = event.getY();

					float distanceX1 = Math.abs(moveX - lastX);
					float distanceY1 = Math.abs(moveY - lastY);

					boolean startScrollUp, startScrollDown;
					// moveY > lastY means the finger moved down the screen, despite the flag name.
					if (moveY > lastY) {
						startScrollUp = true;
					} else {
						startScrollUp = false;
					}

					// Show both bars when the finger moved down more than 1 px, sideways less than
					// 8 px, and the bottom bar is hidden.
					if (distanceY1 > 1.0f && distanceX1 < 8.0f && !barVisible
							&& startScrollUp) {
						startScrollDown = true;
					} else {
						startScrollDown = false;
					}

					// startScrollUp is reused to mean hide: finger moved up under the same limits
					// while the bottom bar is shown; the two flags cannot both be true because
					// they test barVisible in opposite ways.
					if (distanceY1 > 1.0f && distanceX1 < 8.0f && barVisible
							&& !startScrollUp) {
						startScrollUp = true;
					} else {
						startScrollUp = false;
					}

					lastX = moveX;
					lastY = moveY;

					if (lastVisiblePos > 5) {
						topButton.setVisibility(View.VISIBLE);
					} else {
						topButton.setVisibility(View.GONE);
					}

					// Only the bottom bar sets barVisible, so the top bar follows the bottom bar's
					// state even when animateTopBar returns early.
					if (startScrollDown) {
						animateTopBar(true, 300);
						animateBottomBar(true, 300);
					} else if (startScrollUp) {
						animateTopBar(false, 300);
						animateBottomBar(false, 300);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (lastVisiblePos > 5) {
						topButton.setVisibility(View.VISIBLE);
					} else {
						topButton.setVisibility(View.GONE);
					}
					break;
				}
				// Returning false leaves the event to the RecyclerView so it still scrolls.
				return false;
			}
		});
	}

	/**
	 * Moves the bottom bar between fixed end points: showing rises from screenHeight to
	 * screenHeight - searchBarHeight - bottomBarHeight with an overshoot whose tension is set to
	 * the duration, hiding runs back down with no evaluator. barVisible changes as the animation
	 * starts.
	 */
	private void animateBottomBar(boolean show, int duration) {
		if (show) {
			ValueAnimator animator = ObjectAnimator.ofFloat(bottomView, "y",
					screenHeight, screenHeight - searchBarHeight
							- bottomBarHeight);
			animator.setDuration(duration);

			OvershootEvaluator overshootEvaluator = new OvershootEvaluator();
			overshootEvaluator.setTension(duration);
			animator.setEvaluator(overshootEvaluator);
			animator.start();
		} else {
			ObjectAnimator animator = ObjectAnimator.ofFloat(bottomView, "y",
					screenHeight - searchBarHeight - bottomBarHeight,
					screenHeight);
			animator.setDuration(duration);
			animator.start();
		}
		barVisible = show;
	}

	/**
	 * Slides the top bar between y = -topBarHeight (just above the view) and 0, e.g. -92 to 0 for
	 * a 92 px bar. Showing also makes it visible; hiding leaves its visibility as it was.
	 */
	private void animateTopBar(boolean show, int duration) {

		if (firstVisiblePos == 0 || refreshing) {
			return;
		}

		if (show) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(topLayout, "y",
					-topBarHeight, 0f);
			animator.setDuration(duration);
			animator.start();
			topLayout.setVisibility(View.VISIBLE);
		} else {
			ObjectAnimator animator = ObjectAnimator.ofFloat(topLayout, "y",
					0f, -topBarHeight);
			animator.setDuration(duration);
			animator.start();
		}
	}

	/**
	 * Back key handling for the host: with search open it closes the overlay, hides the keyboard
	 * and returns true; otherwise it shows an exit dialog and returns false. Any other key code
	 * returns false with no action.
	 */
	public static boolean onBackKey(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchLayout.getVisibility() == View.VISIBLE) {
				travelView.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);

				DensityUtil.hideSoftInput(context);
				ret = true;
			} else {
				DialogText dialogText = new DialogText();
				dialogText.setTitle(context
						.getString(R.string.dialog_title));
				dialogText.setBody(context
						.getString(R.string.dialog_exit_app));
				dialogText.setNegative(context.getString(R.string.dialog_negative));
				dialogText.setPositive(context.getString(R.string.dialog_positive));


				// The cast works because a support Fragment's activity is a FragmentActivity;
				// context is that activity.
				CommonDialogFragment tempDialog = CommonDialogFragment.newInstance();
				tempDialog.showDialog(
						(FragmentActivity) TravelFragment.context, dialogText,
						new DialogClickListener() {
							@Override
							public void onDialogNegativeClick() {
							}

							@Override
							public void onDialogPositiveClick() {
								//退出
								Intent home = new Intent(Intent.ACTION_MAIN);
								home.addCategory(Intent.CATEGORY_HOME);
								home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(home);
								System.exit(0);
								ActivityStack.finishAll();
							}
						});
			}
		}
		return ret;
	}

	/**
	 * Returns to the list view and empties the search input; it leaves presenter results and the
	 * keyboard as they are.
	 */
	public static void resetSearch() {
		travelView.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		searchView.getEditView().setText("");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies with data are used: request THIRD adds the item to the main list,
		// request NINTH adds it to the search results.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == AppConstants.StatusCode.THIRD) {
				if (data != null) {
					Extras extras = (Extras) data
							.getSerializableExtra(AppConstants.EXTRAS_KEY);
					InformationBean informationBean = extras.getInformationBean();
					if (null != informationBean) {
						travelPresenter.addNews(informationBean);
					}
				}
			} else if (requestCode == AppConstants.StatusCode.NINTH
					&& data != null) {
				Extras extras = (Extras) data
						.getSerializableExtra(AppConstants.EXTRAS_KEY);
				InformationBean informationBean = extras.getInformationBean();
				if (null != informationBean) {
					travelPresenter.addSearchItem(informationBean);
				}
			}
		}
	}

	/**************************** 友盟方法 *****************************/
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so the analytics page time covers the visible period.
		MobclickAgent.onPageEnd("driveFragment");
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("driveFragment");
	}

}
