/*
 * Runs the outdoor-activity list screen: a pull-to-refresh list of articles whose loading, paging,
 * searching and filtering are handed to OutdoorPresenter, while the fragment only changes views.
 * The presenter can call back into showError, showResultState, setEmptyVisible, setFilter and
 * onRefreshComplete. The date, category and city choices on the bottom bar all end in applyFilter,
 * which sets noFilter to false and asks the presenter to filterByType with the current city,
 * category id and date. Touch and scroll listeners slide the top and bottom bars, show the
 * back-to-top button and ask for more rows near the end of the list. A search overlay takes the
 * place of the main layout, and static fields let the static handleBackKey and resetSearch close
 * it. onCreateView must run before onActivityCreated, because initViews reads rootView.
 */
package com.galravik.qingyuedu.ui.column;

import android.animation.ObjectAnimator;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.ActivityStack;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.bean.DialogText;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.database.CategoryDao;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.listener.DialogClickListener;
import com.galravik.qingyuedu.presenter.OutdoorPresenter;
import com.galravik.qingyuedu.ui.activity.CityActivty;
import com.galravik.qingyuedu.ui.view.AutoLoadRecyclerView;
import com.galravik.qingyuedu.ui.view.CalendarPopupWindow;
import com.galravik.qingyuedu.ui.view.MyPullUpListView;
import com.galravik.qingyuedu.ui.view.OutdoorClassifyPopupWindow;
import com.galravik.qingyuedu.ui.view.RefreshHeader;
import com.galravik.qingyuedu.ui.view.SearchEditView;
import com.galravik.qingyuedu.ui.view.popup.MoreMenuPopup;
import com.galravik.qingyuedu.ui.view.dialog.CommonDialogFragment;
import com.galravik.qingyuedu.util.BlurUtil;
import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.util.PrefsStore;
import com.galravik.qingyuedu.util.TimeUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as its own click, date-selection and search listener, so one onClick switch dispatches on
 * view id.
 */
public class OutdoorFragment extends Fragment implements
		CalendarPopupWindow.OnDateSelectListener, View.OnClickListener,
		SearchEditView.SearchListener {
	
	/**
	 * Created in onActivityCreated only after initViews, so any method reached before that point
	 * would find it null.
	 */
	private OutdoorPresenter listController;
	/**
	 * Static, and replaced on every initRecyclerView call; the refresh check and the scroll
	 * listener both read it.
	 */
	public static LinearLayoutManager layoutManager;
	public EditText searchInput;

	private static RelativeLayout mainLayout;
	private AutoLoadRecyclerView recyclerView;
	private ArrayList<InformationBean> informationList;

	/**
	 * Refreshed only when scrolling settles, so during a drag the touch listener sees the position
	 * from the last idle state.
	 */
	private int lastVisiblePosition, firstVisiblePosition;
	/**
	 * Direction last passed to slideBottomBar. It starts true, so the first vertical drag that can
	 * animate is an upward finger move, which hides the bars. From then on the animations
	 * alternate.
	 */
	private boolean scrollDown = true;
	/**
	 * These defaults are overwritten in initViews with dp-based sizes.
	 */
	private int screenHeight = 0, bottomOffset = 300, topOffset = 0;
	//底部bar的高度
	private int barHeight = 0;

	/**
	 * True from onRefreshBegin until onRefreshComplete; while it is set, slideTopBar does nothing.
	 */
	private boolean refreshing = false;

	private PtrFrameLayout refreshLayout;
	private ArrayList<ColumnBean> columnList;
	private CalendarPopupWindow dateDialog;//筛选时间点选窗口
	private OutdoorClassifyPopupWindow classifyDialog;
	/**
	 * Holds the chosen date string, not typed text. refresh, loadMore and applyFilter receive it
	 * as their date or keyword, and it is cleared to an empty string when the tab becomes visible.
	 */
	private String keyword = "";
	/**
	 * Stays true until applyFilter runs. It picks which child the pull-to-refresh check measures
	 * and decides whether the top bar may slide back in.
	 */
	private boolean noFilter = true;
	/**
	 * Zero means no category, and applyFilter skips the category lookup for zero.
	 */
	private int classifyId = 0;

	// 主界面
	private RelativeLayout rootLayout, originLayout, dateLayout, classifyLayout,
			topLayout, topLayout2;
	private ImageButton moreButton, toTopButton;

	// 弹窗
	private MoreMenuPopup moreMenu;

	// 搜索
	private static RelativeLayout searchLayout, searchEmptyLayout,
			searchBgLayout;
	private static SearchEditView searchEditView;
	private RelativeLayout searchHeaderLayout, bottomLayout;
	private MyPullUpListView resultList;
	private TextView searchEmptyText;

	private TextView classifyEmptyText;

	// 请求错误界面
	private RelativeLayout errorLayout;
	private TextView errorText, errorReloadText;

	private static Context context;
	private TextView dateText, classifyText, cityText;

	private Bundle savedBundle;
	private View rootView;
	/**
	 * Given by setFilter and passed to the calendar popup each time it opens; it stays null until
	 * setFilter is called.
	 */
	private Map<String, String> filterMap;
	private String cityName;
	/**
	 * Set while the city picker is open so that setUserVisibleHint does not reset the filters
	 * before onActivityResult applies the chosen city.
	 */
	private boolean cityPicking = false;

	/**
	 * Order matters: views and listeners come first, then the presenter is built from the recycler
	 * and result list, and only then does initRecyclerView start the first load through it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		initViews();
		initScrollListener();
		initTouchListener();
		initRefresh();

		listController = new OutdoorPresenter(this, recyclerView, resultList);

		searchEditView.setSearchOnClick(this);
		listController.setSearchView(searchEditView);
		initRecyclerView();

		columnList = listController.getColumns();
		listController.loadDates(TimeUtil.getDateList());
		savedBundle = savedInstanceState;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, and kept in rootView for initViews to search.
		rootView = inflater.inflate(R.layout.activity_outdoor, null);
		return rootView;
	}

	private void initViews() {
		mainLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_outdoor_activity_view);
		searchLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_common_search_layout);
		searchEmptyLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_common_search_empty);
		searchEmptyText = (TextView) rootView
				.findViewById(R.id.id_tv_common_search_empty);
		searchBgLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_common_search_bg);

		rootLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_outdoor_root);
		refreshLayout = (PtrFrameLayout) rootView
				.findViewById(R.id.id_ptr_outdoor_layout);
		recyclerView = (AutoLoadRecyclerView) rootView
				.findViewById(R.id.id_recyclerview_outdoor);
		recyclerView.setOnPauseListenerParams(ImageConfig.getInstance().imageLoader, true, true);

		resultList = (MyPullUpListView) rootView
				.findViewById(R.id.id_lv_search_result);

		topLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_outdoor_top);
		topLayout2 = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_outdoor_top2);
		searchHeaderLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_seearchview_common_heard);
		searchInput = (EditText) rootView
				.findViewById(R.id.id_et_search_content);
		searchInput.setHint(getString(R.string.outdoor_search_hint2));
		searchEditView = (SearchEditView) rootView
				.findViewById(R.id.id_seearchview_common);
		searchEditView.setHint(getString(R.string.outdoor_search_hint2));
		bottomLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_outdoor_botten_view);
		dateLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_outdoor_botton_date);
		classifyLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_outdoor_botton_classify);
		dateText = (TextView) rootView
				.findViewById(R.id.id_tv_outdoor_botton_date);
		classifyText = (TextView) rootView
				.findViewById(R.id.id_tv_outdoor_botton_classify);
		cityText = (TextView) rootView
				.findViewById(R.id.id_tv_outdoor_botton_city);
		originLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_outdoor_botton_origin);
		moreButton = (ImageButton) rootView.findViewById(R.id.id_ib_home_more);
		toTopButton = (ImageButton) rootView.findViewById(R.id.id_ib_home_top);
		classifyEmptyText = (TextView) rootView
				.findViewById(R.id.id_tv_classify_empty);

		errorLayout = (RelativeLayout) rootView
				.findViewById(R.id.id_rl_request_erro_view);
		errorText = (TextView) rootView
				.findViewById(R.id.id_tv_request_erro_text);
		errorReloadText = (TextView) rootView
				.findViewById(R.id.id_tv_request_erro_reflash);

		// With dip2px at a density of 2.0, these come to about 156, 92 and 350 px. On a 1920 px
		// screen the bottom bar's shown y is then 1920 - 350 - 156 = 1414.
		barHeight = DensityUtil.dip2px(context, 78);
		topOffset = DensityUtil.dip2px(context, 46.0F);
		screenHeight = DensityUtil.getScreenHeight(context);
		bottomOffset = DensityUtil.dip2px(context, 175.0F);

		// Every clickable view is sent to the single onClick switch.
		moreButton.setOnClickListener(this);
		toTopButton.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		classifyLayout.setOnClickListener(this);
		originLayout.setOnClickListener(this);
		topLayout.setOnClickListener(this);
		topLayout2.setOnClickListener(this);
		searchEmptyLayout.setOnClickListener(this);
		searchBgLayout.setOnClickListener(this);
		errorReloadText.setOnClickListener(this);
	}

	/**
	 * When the tab becomes visible, all filter labels and values go back to their defaults and the
	 * full list reloads. This is skipped while a city is being picked, and it is also skipped
	 * before initViews has run, which the cityText check detects.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !cityPicking && cityText != null) {
			cityText.setText(R.string.outdoor_origin);
			dateText.setText(R.string.outdoor_calendar);
			classifyText.setText(R.string.outdoor_classify);
			keyword = "";
			noFilter = true;
			classifyId = 0;
			cityName = "";
			listController.loadArticleList(true);
			columnList = listController.getColumns();
			listController.loadDates(TimeUtil.getDateList());
			// Reverses the setSearchVisible(false) that applyFilter sets.
			listController.adapter.setSearchVisible(true);
		}
	}

	private void initRecyclerView() {
		informationList = new ArrayList<InformationBean>();
		// A vertical, non-reversed layout, stored in the static field that the listeners read.
		layoutManager = new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		listController.loadArticleList(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The menu is built once and reused, so updateSize runs only when it is created.
		case R.id.id_ib_home_more:
			if (moreMenu == null) {
				moreMenu = new MoreMenuPopup(getActivity());
				moreMenu.updateSize();
			}
			moreMenu.showAt(rootLayout, 1);
			break;

		// Both top bars open the same overlay as showSearchView: hide the main layout, use a
		// blurred bitmap of the activity as the background, focus the input, stop loading and show
		// the keyboard.
		case R.id.id_rl_outdoor_top:
			mainLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
					BlurUtil.blur(getActivity()));
			searchLayout.setBackgroundDrawable(drawable);
			searchEditView.getEditView().requestFocus();
			listController.finishLoading();
			DensityUtil.showSoftInput(context);
			break;

		case R.id.id_rl_outdoor_top2:
			mainLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			BitmapDrawable drawable2 = new BitmapDrawable(context.getResources(),
					BlurUtil.blur(getActivity()));
			searchLayout.setBackgroundDrawable(drawable2);
			searchEditView.getEditView().requestFocus();
			listController.finishLoading();
			DensityUtil.showSoftInput(context);
			break;
		// Hides the button at once; the scroll listener decides again once the list settles.
		case R.id.id_ib_home_top:
			toTopButton.setVisibility(View.GONE);
			recyclerView.scrollToPosition(0);
			break;

		// Tapping the blurred background closes search the same way an empty query does in
		// onSearch.
		case R.id.id_rl_common_search_bg:
			mainLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			listController.finishLoading();
			resultList.setVisibility(View.GONE);
			DensityUtil.hideSoftInput(context);
			break;

		// The popup is built once, but the listener and filterMap are set again on each open so it
		// shows the latest map.
		case R.id.id_rl_outdoor_botton_date:
			if (dateDialog == null) {
				dateDialog = new CalendarPopupWindow(getActivity());
				dateDialog.updateScreenSize();
			}
			dateDialog.setOnDateSelectListener(this);
			dateDialog.setDataMap(filterMap);
			dateDialog.showPopup(rootLayout);
			break;

		// The category list is read again from the presenter before each show; the popup is given
		// both this fragment and the presenter.
		case R.id.id_rl_outdoor_botton_classify:
			columnList = listController.getColumns();
			if (classifyDialog == null) {
				classifyDialog = new OutdoorClassifyPopupWindow(this,
						listController);
				classifyDialog.updateScreenSize();
			}
			classifyDialog.showPopup(rootLayout, 100, columnList);
			break;

		// cityPicking is cleared only in onActivityResult's RESULT_OK branch for this request
		// code.
		case R.id.id_rl_outdoor_botton_origin:
			cityPicking = true;
			startActivityForResult(new Intent(context, CityActivty.class),
					AppConstants.REQUEST_CODE_SECOND);
			break;

		// Reloads the full list, as the first load does.
		case R.id.id_tv_request_erro_reflash:
			listController.loadArticleList(true);
			break;
		}

	}

	/**
	 * Runs the same steps as the two top-bar click cases.
	 */
	public void showSearchView() {
		mainLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
				BlurUtil.blur(getActivity()));
		searchLayout.setBackgroundDrawable(drawable);
		searchEditView.getEditView().requestFocus();
		listController.finishLoading();
		DensityUtil.showSoftInput(context);
	}

	@Override
	public void onSearch() {
		// Emptiness is checked before trimming, so a query of only spaces is searched as an empty
		// string.
		if (TextUtils.isEmpty(searchEditView.getText())) {
			mainLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			listController.finishLoading();
			resultList.setVisibility(View.GONE);
			DensityUtil.hideSoftInput(context);
		} else {
			DensityUtil.hideSoftInput(context);
			listController.searchArticles(searchEditView.getText().trim()
					.toString(), false);

		}
	}

	/**
	 * Three outcomes: status true shows the empty layout without its message; status false with
	 * data shows the result list; status false without data shows the empty layout with its
	 * message.
	 */
	public void showResultState(boolean status, boolean anyData) {
		if (status) {
			resultList.setVisibility(View.GONE);
			searchEmptyLayout.setVisibility(View.VISIBLE);
			searchEmptyText.setVisibility(View.GONE);
		} else {
			if (anyData) {
				resultList.setVisibility(View.VISIBLE);
				searchEmptyLayout.setVisibility(View.GONE);
				searchEmptyText.setVisibility(View.GONE);
			} else {
				resultList.setVisibility(View.GONE);
				searchEmptyLayout.setVisibility(View.VISIBLE);
				searchEmptyText.setVisibility(View.VISIBLE);
			}

		}
	}

	private void initRefresh() {
		// header
		final RefreshHeader header = new RefreshHeader(context);
		// The header is both the header view and a UI handler, so it follows the pull progress.
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// getChildAt counts attached views, not adapter positions. Child 0 is measured
				// when there is no filter and child 1 when there is one, and refresh is allowed if
				// the first visible position is 0 or 1 and that child's top is exactly 0. With no
				// attached child, refresh is allowed. Example: filtered, item 1 first with top 0,
				// so refresh is allowed.
				View firstView;
				if (noFilter) {
					firstView = layoutManager.getChildAt(0);
				} else {
					firstView = layoutManager.getChildAt(1);
				}
				boolean can = true;
				if (firstView != null) {
					int offsetTop = firstView.getTop();
					if ((layoutManager.findFirstVisibleItemPosition() == 0 && offsetTop == 0)
							|| (layoutManager.findFirstVisibleItemPosition() == 1 && offsetTop == 0)) {
						// first item is showing
						can = true;
					} else {
						can = false;
					}
				}
				return can;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The top bar stays hidden, and refreshing blocks slideTopBar, until
				// onRefreshComplete.
				topLayout.setVisibility(View.GONE);
				refreshing = true;
				// The refresh sends the date and the city but not classifyId.
				listController.refresh(keyword, cityName);
			}
		});
	}

	/**
	 * Must follow every refresh; otherwise refreshing stays true and the top bar never slides
	 * again.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		refreshLayout.refreshComplete();
	}

	public void initScrollListener() {
		// 滚动监听
		RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Positions are read only when scrolling comes to rest.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					lastVisiblePosition = layoutManager
							.findLastVisibleItemPosition();
					firstVisiblePosition = layoutManager
							.findFirstVisibleItemPosition();
					if (firstVisiblePosition == 0) {
						topLayout.setVisibility(View.GONE);
					}
					// The back-to-top button appears once the last visible index goes past 5, for
					// example at 6.
					if (lastVisiblePosition > 5) {
						toTopButton.setVisibility(View.VISIBLE);
					} else {
						toTopButton.setVisibility(View.GONE);
					}
					// 快接近底部时加载更多数据
					if (listController.informationList.size() > 11
							&& lastVisiblePosition >= listController.informationList
									.size() - 2) {
						listController.loadMore(keyword, cityName);
					}
				}
			}
		};

		recyclerView.addOnScrollListener(scrollListener);
	}

	/**
	 * The message text changes only when the error view is shown.
	 */
	public void showError(boolean display, String message) {
		if (display) {
			errorLayout.setVisibility(View.VISIBLE);
			errorText.setText(message);
		} else {
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reaches the static views, so the fragment's views must already exist.
	 */
	public static void resetSearch() {
		mainLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		searchEditView.getEditView().setText("");
	}

	// 自定义滚动监听
	public void initTouchListener() {
		// Returns false, so the recycler still does its own scrolling; this listener only watches
		// the touches.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			private float lastX, lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					break;
				case MotionEvent.ACTION_UP:

					if (lastVisiblePosition > 5) {
						toTopButton.setVisibility(View.VISIBLE);
					} else {
						toTopButton.setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					float curX = event.getX();
					float curY = event.getY();

					// A move counts as vertical when it goes more than 1 px vertically and less
					// than 8 px horizontally since the last event. Bars show on a downward finger
					// move only if they were last hidden, and hide on an upward move only if they
					// were last shown. Example: y from 500 to 510, x change 3, scrollDown false,
					// so both bars slide in.
					float deltaX = Math.abs(curX - lastX);
					float deltaY = Math.abs(curY - lastY);

					boolean dirDown = (curY > lastY) ? true : false;

					boolean realScrollDown = (deltaY > 1 && deltaX < 8
							&& !scrollDown && dirDown) ? true : false;

					boolean realScrollUp = (deltaY > 1 && deltaX < 8
							&& scrollDown && !dirDown) ? true : false;

					// Updated on every move, so the deltas are measured per event, not over the
					// whole gesture.
					lastX = curX;
					lastY = curY;
					if (lastVisiblePosition > 5) {
						toTopButton.setVisibility(View.VISIBLE);
					} else {
						toTopButton.setVisibility(View.GONE);
					}
					if (realScrollDown) {
						// 向下滚动
						slideTopBar(true, 300);
						slideBottomBar(true, 300);
					} else if (realScrollUp) {
						slideTopBar(false, 300);
						slideBottomBar(false, 300);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	public void setFilter(Map<String, String> map) {
		this.filterMap = map;
	}

	@Override
	public void onDateSelected(String date) {
		keyword = date;
		applyFilter(1, cityName, classifyId, date);
	}

	// 底部收起动画
	private void slideBottomBar(boolean down, int duration) {
		if (down) {
			ObjectAnimator.ofFloat(bottomLayout, "y",
					screenHeight, screenHeight - bottomOffset - barHeight)
					.setDuration(duration).start();
		} else {
			ObjectAnimator.ofFloat(bottomLayout, "y",
					screenHeight - bottomOffset - barHeight, screenHeight)
					.setDuration(duration).start();
		}
		scrollDown = down;
	}

	// 顶部消失动画
	private void slideTopBar(boolean in, int duration) {
		if (firstVisiblePosition != 0 && !refreshing) {
			if (in && noFilter) {
				ObjectAnimator.ofFloat(topLayout, "y",
						-topOffset, 0).setDuration(duration).start();
				topLayout.setVisibility(View.VISIBLE);
			} else {
				ObjectAnimator.ofFloat(topLayout, "y",
						0, -topOffset).setDuration(duration).start();
			}

		}
	}

	// 处理back键
	public static boolean handleBackKey(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchLayout.getVisibility() == View.VISIBLE) {
				mainLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
				DensityUtil.hideSoftInput(context);
			} else {
				DialogText dialogText = new DialogText();
				dialogText.setTitle(context
						.getString(R.string.dialog_title));
				dialogText.setBody(context
						.getString(R.string.dialog_exit_app));
				dialogText.setNegative(context
						.getString(R.string.dialog_negative));
				dialogText.setPositive(context
						.getString(R.string.dialog_positive));

				CommonDialogFragment.newInstance();
				CommonDialogFragment.showDialog(
						(FragmentActivity) context, dialogText,
						new DialogClickListener() {

							@Override
							public void onDialogPositiveClick() {
								Intent home = new Intent(
										Intent.ACTION_MAIN);
								home.addCategory(Intent.CATEGORY_HOME);
								home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(home);
								System.exit(0);
								ActivityStack.finishAll();
							}

							@Override
							public void onDialogNegativeClick() {
							}

						});
			}
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. FIRST adds the returned article to the main
		// list, and NINTH adds it to the search results; both expect Extras to be present whenever
		// data is not null.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == AppConstants.StatusCode.FIRST) {
				if (data != null) {
					Extras extras = (Extras) data
							.getSerializableExtra(AppConstants.EXTRAS_KEY);
					InformationBean infoBean = extras.getInformationBean();
					if (infoBean != null) {
						listController.addArticle(infoBean);
					}
				}
			} else if (requestCode == AppConstants.REQUEST_CODE_SECOND) {
				cityPicking = false;
				// The city is read from PrefsStore, not from the returned intent.
				cityName = PrefsStore.getInstance().getLocationCity();
				applyFilter(1, cityName, classifyId, keyword);
			} else if (requestCode == AppConstants.StatusCode.NINTH) {
				if (data != null) {
					Extras extras = (Extras) data
							.getSerializableExtra(AppConstants.EXTRAS_KEY);
					InformationBean infoBean = extras.getInformationBean();
					if (infoBean != null) {
						listController.addSearchArticle(infoBean);
					}
				}
			}
		}
	}

	// type 1 根据分类和日期
	public void applyFilter(int type, String city, int classifyId, String date) {
		noFilter = false;
		listController.adapter.setSearchVisible(false);
		topLayout.setVisibility(View.GONE);
		if (type == 1) {

			if (!TextUtils.isEmpty(date)) {
				dateText.setText(TimeUtil.formatDate(date));
			}
			if (classifyId != 0) {
				CategoryDao categoryDao = new CategoryDao(context);
				String name = categoryDao.findById(classifyId).getName();
				classifyText.setText(name);
			}
			if (city != null && !TextUtils.isEmpty(city)) {
				cityText.setText(city);
			} else {
				cityText.setText(R.string.outdoor_origin);
			}
			listController.filterByType(classifyId, date, city);
		}
	}

	/**
	 * Stores the id first, then applies it together with the current city and date.
	 */
	public void setClassify(int classifyId) {
		this.classifyId = classifyId;
		applyFilter(1, cityName, classifyId, keyword);
	}

	public void setEmptyVisible(boolean display) {
		if (display) {
			classifyEmptyText.setVisibility(View.VISIBLE);
		} else {
			classifyEmptyText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Pairs with onPageStart in onResume under the same page name for the analytics agent.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("outdoorFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("outdoorFragment");
	}
}
