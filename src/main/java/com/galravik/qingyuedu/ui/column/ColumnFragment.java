/*
 * Lets the user manage column subscriptions, showing the stored subscribed and unsubscribed
 * columns for the logged-in user id in two DragGridViews. onCreateView inflates the layout, and
 * onActivityCreated wires the views before the first loadColumns, which builds one ColumnAdapter
 * per grid and sizes each grid. The management text toggles edit mode. While editing, adapter
 * callbacks move items between the two in-memory lists; leaving edit mode rewrites the database,
 * uploads the subscribed ids and updates MainActivity. On becoming visible, the fragment reloads
 * from the database, or fetches from the server when nothing is stored.
 */
package com.galravik.qingyuedu.ui.column;

import com.galravik.qingyuedu.AppConstants;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.bean.BaseResultBean;
import com.galravik.qingyuedu.bean.CategoryBean;
import com.galravik.qingyuedu.bean.CategoryListResult;
import com.galravik.qingyuedu.bean.ColumnBean;
import com.galravik.qingyuedu.bean.ColumnListResult;
import com.galravik.qingyuedu.database.CategoryDao;
import com.galravik.qingyuedu.database.ColumnDao;
import com.galravik.qingyuedu.network.OKHttpCallBack;
import com.galravik.qingyuedu.network.OKHttpComfig;
import com.galravik.qingyuedu.network.OKHttpUtil;
import com.galravik.qingyuedu.ui.activity.BaseActivity;
import com.galravik.qingyuedu.ui.activity.MainActivity;
import com.galravik.qingyuedu.ui.activity.WelcomeActivity;
import com.galravik.qingyuedu.ui.view.draggridview.ColumnAdapter;
import com.galravik.qingyuedu.ui.view.draggridview.DragGridView;
import com.galravik.qingyuedu.util.DensityUtil;
import com.galravik.qingyuedu.util.LogUtil;
import com.galravik.qingyuedu.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColumnFragment extends Fragment implements View.OnClickListener, ColumnAdapter.ColumnActionListener {
    /**
     * Set in onCreateView; initViews looks up its children, so it must run afterwards.
     */
    private View rootView;
    private Context context;

    private ColumnDao columnDao;
    /**
     * Holds the combined list, subscribed columns first and then unsubscribed ones; it is also the
     * list rewritten to the database when editing ends.
     */
    private ArrayList<ColumnBean> columns;
    /**
     * Both lists start empty so that the fallback branch of loadColumns can call addAll before any
     * query has run.
     */
    private List<ColumnBean> selectedColumns = new ArrayList<ColumnBean>();
    private List<ColumnBean> unselectedColumns = new ArrayList<ColumnBean>();
    private ColumnAdapter selectedAdapter;
    private ColumnAdapter unselectedAdapter;
    private DragGridView selectedGrid;
    private DragGridView unselectedGrid;
    private ScrollView scrollView;
    private TextView managementText;
    private TextView hintText;
    private TextView noColumnText;

    /**
     * editing and dragMode are set together everywhere they change; editing gates grid clicks,
     * while dragMode drives the management toggle.
     */
    private boolean editing = false; // 是否是编辑状态
    /**
     * These are dp values passed to DensityUtil.dip2px; itemWidth serves as the height of one grid
     * row and itemSpacing as the gap between rows.
     */
    private int itemWidth = 113;
    private float itemSpacing = 6.5f;
    private int selectedHeight; // 动态计算的gridView高
    private int unselectedHeight; // 动态计算的gridView高
    private boolean dragMode = false; // 是否是拖拽状态

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // context and columnDao are set first, and initViews must run before loadColumns because
        // loadColumns attaches adapters to the grids that initViews looks up.
        context = getActivity();
        columnDao = new ColumnDao(context);
        initViews();
        // The result of listByUser decides which branch loadColumns takes.
        columns = columnDao.listByUser(BaseActivity.getLoginUserId());
        loadColumns();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the view is kept so that initViews can find its children
        // later.
        rootView = inflater.inflate(R.layout.activity_column, null);

        return rootView;
    }

    public void loadColumns() {
        // When columns are stored, the subscribed and unsubscribed lists are queried again and
        // columns is rebuilt as subscribed followed by unsubscribed. A null query result is
        // replaced by an empty list, so the adapters never receive null.
        if (columns != null && columns.size() >= 1) {
            columns.clear();
            selectedColumns = columnDao.listSubscribed(BaseActivity.getLoginUserId());
            unselectedColumns = columnDao.listUnsubscribed(BaseActivity.getLoginUserId());

            columns = new ArrayList<ColumnBean>();
            if (selectedColumns != null) {
                columns.addAll(selectedColumns);
            } else {
                selectedColumns = new ArrayList<ColumnBean>();
                columns.addAll(selectedColumns);
            }
            if (unselectedColumns != null) {
                columns.addAll(unselectedColumns);
            } else {
                unselectedColumns = new ArrayList<ColumnBean>();
                columns.addAll(unselectedColumns);
            }
        } else {
            // When nothing is stored, columns is built from the lists already in memory, which are
            // empty on first use, and written to the database for the current user.
            columns = new ArrayList<ColumnBean>();
            columns.addAll(selectedColumns);
            columns.addAll(unselectedColumns);
            columnDao.insertAll(columns, BaseActivity.getLoginUserId());
        }

        updateNoColumnHint();
        // 初始化已选择栏目
        selectedAdapter = new ColumnAdapter(context, selectedColumns, ColumnAdapter.TYPE_DELETE);
        selectedAdapter.setListener(this);
        selectedGrid.setAdapter(selectedAdapter);
        // 初始化未选择栏目
        unselectedAdapter = new ColumnAdapter(context, unselectedColumns, ColumnAdapter.TYPE_ADD);
        unselectedAdapter.setListener(this);
        unselectedGrid.setAdapter(unselectedAdapter);
        updateGridHeights(selectedColumns, unselectedColumns);
    }

    private void initViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.id_sv_column);
        managementText = (TextView) rootView.findViewById(R.id.id_tv_column_management);
        hintText = (TextView) rootView.findViewById(R.id.id_tv_choosed_column_hint);
        noColumnText = (TextView) rootView.findViewById(R.id.id_tv_no_choosed_column);
        selectedGrid = (DragGridView) rootView.findViewById(R.id.id_dgv_choosed_column);
        unselectedGrid = (DragGridView) rootView.findViewById(R.id.id_dgv_no_choosed_column);
        // Only the subscribed grid can be dragged, and only while in edit mode.
        unselectedGrid.setCanDrag(false);

        managementText.setOnClickListener(this);
        selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editing) {
                    // Outside edit mode, a click opens the matching column in MainActivity, with
                    // the grid position shifted by two.
                    MainActivity.gotoAppointColumn(position + 2);
                }
            }
        });
        unselectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editing) {
                    ToastUtils.showToast(context, getString(R.string.column_no_subscribed), false);
                }
            }
        });
    }

    private void updateNoColumnHint() {
        // The label depends on whether any unsubscribed column remains: a gray hint text when none
        // is left, otherwise the black heading.
        if (unselectedColumns == null || unselectedColumns.size() < 1) {
            noColumnText.setTextColor(ContextCompat.getColor(context, R.color.color_gray_AAAAAA));
            noColumnText.setText(getString(R.string.column_no_choosed_hint));
        } else {
            noColumnText.setTextColor(ContextCompat.getColor(context, R.color.color_black_333333));
            noColumnText.setText(getString(R.string.column_no_choosed));
        }
    }

    private int calculateGridHeight(List<ColumnBean> columns) {
        int size = columns.size();
        int row = 0; // gridView的行数
        int gridViewSpace = 0; // gridView的行与行的间隔
        // Places two columns per row, rounded up, with at least one row even for an empty list: 0
        // to 2 items give one row, 4 give two and 5 give three. The height is rows times the
        // converted itemWidth plus one converted itemSpacing between each pair of rows; for
        // example, 5 items give 3*113 + 2*6.5 dp before conversion.
        if (columns.size() <= 2) {
            row = 1;
            gridViewSpace = (row - 1) * DensityUtil.dip2px(context, itemSpacing);
        } else {
            if (size % 2 == 0) {
                row = size / 2;
                gridViewSpace = (row - 1) * DensityUtil.dip2px(context, itemSpacing);
            } else {
                row = size / 2 + 1;
                gridViewSpace = (row - 1) * DensityUtil.dip2px(context, itemSpacing);
            }
        }
        return row * DensityUtil.dip2px(context, itemWidth) + gridViewSpace;
    }

    private void updateGridHeights(List<ColumnBean> selectedColumns, List<ColumnBean> unselectedColumns) {
        selectedHeight = calculateGridHeight(selectedColumns);
        // The computed heights go into the grids' layout params so that each grid is tall enough
        // to show all its rows; they are recomputed after each add or remove.
        ViewGroup.LayoutParams layoutParams = selectedGrid.getLayoutParams();
        layoutParams.height = selectedHeight;
        selectedGrid.setLayoutParams(layoutParams);

        unselectedHeight = calculateGridHeight(unselectedColumns);
        layoutParams = unselectedGrid.getLayoutParams();
        layoutParams.height = unselectedHeight;
        unselectedGrid.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_column_management:
                // A true dragMode means edit mode is being left, so the changes are committed
                // here.
                if (dragMode) { // 退出编辑状态
                    dragMode = false;
                    selectedGrid.setCanDrag(false);
                    editing = false;
                    managementText.setText(R.string.column_management);
                    hintText.setVisibility(View.GONE);
                    updateNoColumnHint();
                    selectedAdapter.setEditMode(dragMode);
                    unselectedAdapter.setEditMode(dragMode);

                    // 更新数据库，已定阅的栏目
                    List<ColumnBean> columnBeen = selectedAdapter.columns;
                    // The user's stored rows are removed before insertAll writes the combined
                    // list, subscribed first, so the database matches both grids as they now
                    // stand.
                    columnDao.deleteByUser(BaseActivity.getLoginUserId());
                    List<ColumnBean> unColumnBeen = unselectedAdapter.columns;
                    columns.clear();
                    columns.addAll(columnBeen);
                    columns.addAll(unColumnBeen);
                    columnDao.insertAll(columns, BaseActivity.getLoginUserId());
                    // 更新服务器已定阅栏目
                    if (BaseActivity.isLogin()) {
                        saveColumnsToServer(selectedAdapter.columns);
                    }
                    // 更新导航栏数据
                    MainActivity.editColumn(columnBeen, false);
                } else {
                    // Entering edit mode changes only UI state; nothing is written until the next
                    // click on the management text.
                    dragMode = true;
                    selectedGrid.setCanDrag(true);
                    editing = true;
                    managementText.setText(R.string.column_management_complete);
                    hintText.setVisibility(View.VISIBLE);
                    selectedAdapter.setEditMode(dragMode);
                    unselectedAdapter.setEditMode(dragMode);
                }
                break;
        }
    }

    // 请求服务器分类列表接口，并保存到本地数据库
    private void loadCategories() {

        final CategoryDao categoryDao = new CategoryDao(context);
        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.ALL_CATEGORY_URL, null,
                0, new OKHttpCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleCategoryResult((CategoryListResult) o);
                    }

                    @Override
                    public void onError(int error_code, String error_msg) {
                        super.onError(error_code, error_msg);
                    }

                    public void handleCategoryResult(CategoryListResult mResult) {
                        // A null result or null data leaves the stored categories untouched;
                        // otherwise all of them are deleted and replaced by the server list.
                        if (mResult != null && mResult.getData() != null) {
                            List<CategoryBean> categories = mResult.getData();
                            categoryDao.deleteAll();
                            categoryDao.saveAll(categories);
                        }
                    }
                }, CategoryListResult.class);
    }

    // 请求服务器栏目列表接口，然后保存到本地数据库，登陆用户请求已关注栏目，游客用户直接是全部栏目，
    // 本地已有对应数据则更新订阅状态，没有对应数据则新增
    private void fetchColumns() {
        final ColumnDao columnDao = new ColumnDao(context);
        String url;
        HashMap<String, String> params = null;
        // Logged-in users post uid and token to fetch their own columns; guests post no parameters
        // to the all-columns URL.
        if (BaseActivity.isLogin()) {
            url = AppConstants.CATEGORY_MY_URL;
            params = new HashMap<String, String>();
            params.put("uid", BaseActivity.getLoginUserId() + "");
            params.put("token", BaseActivity.getToken());
        } else {
            url = AppConstants.CATEGORY_ALL_URL;
        }

        OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, url, params,
                0, new OKHttpCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleColumnResult((ColumnListResult) o);
                    }

                    @Override
                    public void onError(int error_code, String error_msg) {
                        super.onError(error_code, error_msg);
                    }

                    public void handleColumnResult(ColumnListResult mResult) {
                        if (mResult != null && mResult.getData() != null) {
                            // This local columns is the server list and hides the field of the
                            // same name; the field is updated through ColumnFragment.this below.
                            List<ColumnBean> columns = mResult.getData();
                            if (BaseActivity.isLogin()) {
                                // When the user already has stored columns, the subscription flags
                                // are updated from the server list, and
                                // WelcomeActivity.getDiffrent receives both the server list and
                                // the stored list. Otherwise, the server list is inserted.
                                if (columnDao.existsForUser(BaseActivity.getLoginUserId())) {
                                    columnDao.updateSubscribeAll(columns, BaseActivity.getLoginUserId());
                                    ArrayList<ColumnBean> columnBeans = columnDao.listByUser(BaseActivity.getLoginUserId());
                                    WelcomeActivity.getDiffrent(context, columns, columnBeans);
                                } else {
                                    columnDao.insertAll(columns, BaseActivity.getLoginUserId());
                                }
                            } else {
                                if (columnDao.existsForUser(BaseActivity.getLoginUserId())) {
                                    columnDao.updateSubscribeAll(columns, BaseActivity.getLoginUserId());
                                    ArrayList<ColumnBean> columnBeans = columnDao.listByUser(BaseActivity.getLoginUserId());
                                    WelcomeActivity.getDiffrent(context, columns, columnBeans);
                                } else {
                                    // For a guest with nothing stored, every column is marked
                                    // subscribed with setMy(1) before it is inserted.
                                    for (ColumnBean columnBean : columns) {
                                        columnBean.setMy(1);
                                    }
                                    columnDao.insertAll(columns, BaseActivity.getLoginUserId());
                                }
                            }
                            // Reading back from the database and calling loadColumns refreshes
                            // both grids; MainActivity then receives the server list.
                            ColumnFragment.this.columns = columnDao.listByUser(BaseActivity.getLoginUserId());
                            loadColumns();
                            MainActivity.editColumn(columns, false);
                        }
                    }
                }, ColumnListResult.class);
    }

    private void saveColumnsToServer(List<ColumnBean> subscribedColumns) {
        if (BaseActivity.isLogin()) {
            String ids = "";
            // Ids are joined with commas and the trailing comma is cut off, so ids 3, 7 and 12
            // become "3,7,12". An empty or null list sends an empty string.
            if (subscribedColumns != null && subscribedColumns.size() > 0) {
                for (ColumnBean column : subscribedColumns) {
                    ids += column.getColumnId() + ",";
                }
                ids = ids.substring(0, ids.length() - 1);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", BaseActivity.getLoginUserId() + "");
            params.put("token", BaseActivity.getToken());
            params.put("channel_ids", ids);
            OKHttpUtil.doAsynRequest(context, OKHttpComfig.POST, AppConstants.UPDATE_USER_CHANNEL_URL, params,
                    0, new OKHttpCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            handleSaveResult((BaseResultBean) o);
                        }

                        @Override
                        public void onError(int error_code, String error_msg) {
                            super.onError(error_code, error_msg);
                            LogUtil.e("ColumnFragment", "save column failure error cood " + error_code + error_msg);
                        }

                        public void handleSaveResult(BaseResultBean baseResultBean) {
                            // Only an error value of 0 counts as success, and it is only logged;
                            // failures are logged in onError.
                            if (baseResultBean != null && baseResultBean.getError() == 0) {
                                LogUtil.i("ColumnFragment", "save column successful");
                            }
                        }
                    }, BaseResultBean.class);
        }
    }

    @Override
    public void onAddColumn(int position, ColumnBean columnBean) {
        // The flag marks the column subscribed, but the move exists only in memory until onClick
        // leaves edit mode and writes the database.
        columnBean.setMy(1);
        unselectedAdapter.removeColumn(columnBean);
        selectedAdapter.addColumn(columnBean);
        updateGridHeights(selectedAdapter.columns, unselectedAdapter.columns);
    }

    @Override
    public void onRemoveColumn(int position, ColumnBean columnBean) {
        // Mirrors onAddColumn: the flag is cleared and the item moves back to the unsubscribed
        // grid.
        columnBean.setMy(0);
        selectedAdapter.removeColumn(columnBean);
        unselectedAdapter.addColumn(columnBean);
        updateGridHeights(selectedAdapter.columns, unselectedAdapter.columns);
    }

    @Override
    public void onPause() {
        super.onPause();

        // onPageEnd pairs with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd("columnFragment");
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("columnFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before onActivityCreated the views and the DAO do not exist yet; it loads the columns
        // itself.
        if (isVisibleToUser && columnDao != null) {
            columns = columnDao.listByUser(BaseActivity.getLoginUserId());
            // A null list means nothing is stored for the user, so columns and categories are
            // fetched from the server, and loadColumns then runs from the fetch callback.
            if (columns == null) {
                fetchColumns();
                loadCategories();
            } else {
                loadColumns();
            }
            // Edit mode is reset every time the fragment becomes visible, without the database
            // write that onClick performs when edit mode is left.
            dragMode = false;
            selectedGrid.setCanDrag(false);
            editing = false;
            managementText.setText(R.string.column_management);
            hintText.setVisibility(View.GONE);
            updateNoColumnHint();
        }
    }
}
