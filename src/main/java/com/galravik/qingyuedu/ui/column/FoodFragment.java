/*
 * Shows a vertically scrolling list whose data comes from FitnessListPresenter, with
 * pull-to-refresh, paging when scrolling stops near the end, a back-to-top button, an error view
 * with a reload link, and a bottom bar that slides in or out as the finger drags.
 * onActivityCreated finds the views, then attaches the scroll, touch and refresh handlers, then
 * creates the presenter, and finally calls initList, which sets the layout manager and asks for
 * the first load. The handlers read the presenter and layout manager only when events arrive,
 * after initList has set both. The scroll listener writes lastVisiblePos and the touch listener
 * reads it; barVisible is read by the touch listener and written only by animateBottomBar.
 */
package com.galravik.qingyuedu.ui.column;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.Extras;
import com.galravik.qingyuedu.bean.InformationBean;
import com.galravik.qingyuedu.image.ImageConfig;
import com.galravik.qingyuedu.presenter.FitnessListPresenter;
import com.galravik.qingyuedu.ui.view.AutoLoadRecyclerView;
import com.galravik.qingyuedu.ui.view.RefreshHeader;
import com.galravik.qingyuedu.ui.view.popup.MoreMenuPopup;
import com.galravik.qingyuedu.ui.view.popup.OvershootEvaluator;
import com.galravik.qingyuedu.util.DensityUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 首页健身界面
 *
 */
public class FoodFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static, so each new instance replaces it in initList; the refresh check and the scroll
	 * listener read this shared field rather than per-instance state.
	 */
	public static LinearLayoutManager layoutManager;
	private View rootView;
	private Context context;
	private RelativeLayout foodRoot, bottomView, errorLayout;
	private ImageButton moreButton, topButton;
	private TextView errorText, errorReload;
	private PtrFrameLayout refreshLayout;
	private AutoLoadRecyclerView recyclerView;

	private FitnessListPresenter foodPresenter;
	private ArrayList<InformationBean> foodItems;

	/**
	 * lastVisiblePos is refreshed only when scrolling goes idle, so the touch listener sees the
	 * value from the last idle state; searchBarHeight's starting value is replaced in initViews.
	 */
	private int lastVisiblePos, screenHeight = 0,
			searchBarHeight = 300, topBarHeight = 0, bottomBarHeight;
	/**
	 * Starts true because the bottom bar begins on screen; only animateBottomBar changes it.
	 */
	private boolean barVisible = true;

	private MoreMenuPopup moreMenu;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();

		initViews();

		initScrollListener();

		initTouchListener();

		initRefresh();

		// Created after initViews so the presenter receives a non-null recyclerView, and before
		// initList, which calls it.
		foodPresenter = new FitnessListPresenter(this, recyclerView);

		initList();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout's root view does not get layout parameters from a
		// container.
		rootView = inflater.inflate(R.layout.activity_food, null);
		return rootView;
	}

	private void initViews() {
		foodRoot = (RelativeLayout) rootView.findViewById(R.id.id_food_root);
		refreshLayout = (PtrFrameLayout) rootView
				.findViewById(R.id.id_ptr_food_layout);
		recyclerView = (AutoLoadRecyclerView) rootView
				.findViewById(R.id.id_recyclerview_food);
		recyclerView.setOnPauseListenerParams(ImageConfig.getInstance().imageLoader, true, true);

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

		// Pixel sizes for the bar animation: the shown position is screenHeight - searchBarHeight
		// - bottomBarHeight, e.g. a 1920 px screen with 240 and 156 px gives y = 1524.
		screenHeight = DensityUtil.getScreenHeight(context);
		searchBarHeight = DensityUtil.dip2px(context, 120.0F);
		topBarHeight = DensityUtil.dip2px(context, 46.0F);
		bottomBarHeight = DensityUtil.dip2px(context, 78);

		moreButton.setOnClickListener(this);
		topButton.setOnClickListener(this);
		errorReload.setOnClickListener(this);
	}

	private void initList() {
		foodItems = new ArrayList<>();
		layoutManager = new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		// true is also passed for pull-to-refresh and error reload; the scroll listener passes
		// false when it asks for the next page.
		foodPresenter.refreshNews(true);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_ib_home_more:
			// The popup is built and sized once, then reused on later taps.
			if (null == moreMenu) {
				moreMenu = new MoreMenuPopup(getActivity());
				moreMenu.updateSize();
			}
			moreMenu.showAt(foodRoot, 0);
			break;

		case R.id.id_ib_home_top:
			// Hides the button at once; the listeners show it again only when lastVisiblePos is
			// above 4.
			topButton.setVisibility(View.GONE);
			recyclerView.scrollToPosition(0);
			break;

		case R.id.id_tv_request_erro_reflash:
			foodPresenter.refreshNews(true);
			break;
		default:
			break;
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
				// Stays true when the list has no children yet, so an empty list can still be
				// pulled to refresh.
				boolean ret = true;
				View firstView = layoutManager.getChildAt(0);
				if (firstView != null) {
					int firstTop = firstView.getTop();
					int firstPosition = layoutManager
							.findFirstVisibleItemPosition();
					// Refresh is allowed only when item 0 is first and its top edge is exactly at
					// 0; item 0 scrolled up by 12 px (top -12) returns false.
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
				foodPresenter.refreshNews(true);
			}
		});
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		// Ends the refresh header's animation after a pull-to-refresh.
		refreshLayout.refreshComplete();
	}

	// ===========================列表相关方法============================

	/**
	 * 初始监听器
	 *
	 */
	public void initScrollListener() {
		this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Runs once per scroll gesture, when movement stops, not on every frame.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					lastVisiblePos = layoutManager
							.findLastVisibleItemPosition();
					// Shows the back-to-top button once the last visible index is 5 or more, i.e.
					// the sixth item is on screen.
					if (lastVisiblePos > 4) {
						topButton.setVisibility(View.VISIBLE);
					} else {
						topButton.setVisibility(View.GONE);
					}
					// Loads more only when more than 11 items are loaded and the last visible
					// index is within two of the end: with 20 items, index 18 triggers it and
					// index 17 does not. It can fire again on each idle while the list is still
					// near the end.
					if (foodPresenter.newsList.size() > 11
							&& lastVisiblePos >= foodPresenter.newsList.size() - 2) {
						foodPresenter.refreshNews(false);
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
	 * 列表滑动时显示或隐藏底部菜单
	 */
	public void initTouchListener() {
		recyclerView.setOnTouchListener(new View.OnTouchListener() {

			// Positions from the previous event; ACTION_DOWN resets them, so each move compares
			// against the last event, not the gesture start.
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
					// moveY > lastY means the finger moved down the screen, even though the flag
					// is named startScrollUp.
					if (moveY > lastY) {
						startScrollUp = true;
					} else {
						startScrollUp = false;
					}

					// Show the bar: the finger moved down by more than 1 px, sideways by less than
					// 8 px, and the bar is hidden.
					if (distanceY1 > 1.0f && distanceX1 < 8.0f && !barVisible
							&& startScrollUp) {
						startScrollDown = true;
					} else {
						startScrollDown = false;
					}

					// startScrollUp is reused for hiding: finger moved up under the same limits
					// while the bar is shown. Because one branch needs !barVisible and the other
					// barVisible, the two flags are never both true.
					if (distanceY1 > 1.0f && distanceX1 < 8.0f && barVisible
							&& !startScrollUp) {
						startScrollUp = true;
					} else {
						startScrollUp = false;
					}

					lastX = moveX;
					lastY = moveY;

					if (lastVisiblePos > 4) {
						topButton.setVisibility(View.VISIBLE);
					} else {
						topButton.setVisibility(View.GONE);
					}

					if (startScrollDown) {
						animateBottomBar(true, 300);
					} else if (startScrollUp) {
						animateBottomBar(false, 300);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (lastVisiblePos > 4) {
						topButton.setVisibility(View.VISIBLE);
					} else {
						topButton.setVisibility(View.GONE);
					}
					break;
				}
				// Returning false leaves the event to the RecyclerView so scrolling still works.
				return false;
			}
		});
	}

	/**
	 * Slides the bar between fixed end points, not its current y. Showing rises from screenHeight
	 * (below the screen) to the rest position with an overshoot whose tension is set to the
	 * duration; hiding runs the reverse with no evaluator. barVisible is set as soon as the
	 * animation starts, so later moves in the same direction do not start it again.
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

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies to request FOURTH that carry data add an item to the list.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == AppConstants.StatusCode.FOURTH && data != null) {
				Extras extras = (Extras) data
						.getSerializableExtra(AppConstants.EXTRAS_KEY);
				InformationBean informationBean = extras.getInformationBean();
				if (null != informationBean) {
					foodPresenter.addNews(informationBean);
				}
			}
		}
	}

	/**************************** 友盟方法 *****************************/
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so the analytics page time covers the visible period.
		MobclickAgent.onPageEnd("fitnessFragment");
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("fitnessFragment");
	}
}
