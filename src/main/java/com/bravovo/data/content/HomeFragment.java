/*
 * Shows a paged list of notices that it fetches by posting JSON, and lets the user refresh it,
 * load more pages, open a notice, or delete one through a long-press popup. All network traffic
 * goes through getData; its tag decides whether a successful response replaces the list (HAVE),
 * appends a page (LOADD) or removes one row (SET). The page counter current is shared state: it is
 * reset or advanced before each request and rolled back when a page load fails. A long-press
 * stores positionid and notifyid, and the popup's delete options then read them together with
 * delid. onCreate must run first, because it sets mActivity, which is used by every view and
 * request step, and it also registers the broadcast receiver that triggers refreshData.
 */
package com.bravovo.data.content;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravovo.data.R;
import com.bravovo.data.common.base.MyFragment;
import com.bravovo.data.common.util.CustomToast;
import com.bravovo.data.common.util.MyDeviceId;
import com.bravovo.data.common.util.ShouDialog;
import com.bravovo.data.common.util.TopLinearSmoothScroller;
import com.bravovo.data.common.util.view.AutoLin;
import com.bravovo.data.common.util.view.AutoRe;
import com.bravovo.data.module.school.ada.HomeNoticeAdapter;
import com.bravovo.data.module.school.info.NoticeInfo;
import com.bravovo.data.module.school.ui.BindTable;
import com.bravovo.data.module.school.ui.HomeNoticeDetail;
import com.bravovo.data.module.school.ui.MyLogin;
import com.bravovo.data.module.school.ui.SendNoticeDetail;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends MyFragment {
    /**
     * Any broadcast with this action reloads page 1 through broadcastReceiver.
     */
    private static final String action = "jason.broadcast.notice";
    private View mMainView;

    private AutoRe homeheadview_im, homeheadview_table;
    private ImageView fragmenthome_top;
    private TextView fragmenthome_sendnotice;
    private RecyclerView fragmenthome_rv;
    private RefreshLayout fragmenthome_refresh;
    private AutoLin ll_none;

    private Activity mActivity;
    private HomeNoticeAdapter homeNoticeAdapter;
    private List<NoticeInfo> list;
    /**
     * Index of the last long-pressed row; getData reads it to pick the notice that a delete should
     * remove.
     */
    private int positionid;
    /**
     * Id of the last long-pressed notice; it is sent as "id" in the delete request body.
     */
    private int notifyid;
    private String urls = "https://api.school-notice.example/notice/teacher", urls_delete = "https://api.school-notice.example/notice/operator";
    /**
     * The 1-based page number sent as "current" in the list request.
     */
    private int current = 1;
    /**
     * Request tags: HAVE replaces the list, LOADD appends a page, SET removes the item that was at
     * positionid when the delete was sent.
     */
    private static final int HAVE = 0, LOADD = 1, SET = 2;
    /**
     * Sent as "del" in the delete body; each popup option sets it to 1 or 2 just before its
     * request.
     */
    private int delid = 2;

    //长按条目弹出的操作菜单
    private PopupWindow mPopWindow;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_home, container, false);
        Log.d("log", "我在这里了two");
        initView(mMainView);
        return mMainView;
    }

    /**
     * LinearLayoutManager is built with mActivity, which is null unless onCreate has already run.
     */
    private void initView(View mMainView) {
        homeheadview_im = $View(mMainView, R.id.homeheadview_im);
        homeheadview_im.setOnClickListener(this);
        fragmenthome_top = $View(mMainView, R.id.fragmenthome_top);
        fragmenthome_top.setOnClickListener(this);
        homeheadview_table = $View(mMainView, R.id.homeheadview_table);
        homeheadview_table.setOnClickListener(this);
        ll_none = $View(mMainView, R.id.ll_none);
        fragmenthome_refresh = $View(mMainView, R.id.fragmenthome_refresh);
        fragmenthome_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page is advanced before the request; every failure path of a LOADD response
                // decrements it, so the next attempt asks for the same page again.
                current = current + 1;
                getData(urls, getParams(), MyDeviceId.getHeadertoken(), LOADD);
                // Closes the load-more footer after 2000 ms at the latest; both response callbacks
                // also close it as soon as they run.
                fragmenthome_refresh.finishLoadMore(2000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                current = 1;
                getData(urls, getParams(), MyDeviceId.getHeadertoken(), HAVE);
                fragmenthome_refresh.finishRefresh(2000);
            }
        });
        fragmenthome_sendnotice = $View(mMainView, R.id.fragmenthome_sendnotice);
        fragmenthome_sendnotice.setOnClickListener(this);
        fragmenthome_rv = $View(mMainView, R.id.fragmenthome_rv);
        fragmenthome_rv.setHasFixedSize(true);
        // Overrides smoothScrollToPosition so that the scroll-to-top button uses
        // TopLinearSmoothScroller instead of the default scroller.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int
                    position) {
                TopLinearSmoothScroller topSmoothScroller = new TopLinearSmoothScroller(recyclerView.getContext());
                topSmoothScroller.setTargetPosition(position);
                startSmoothScroll(topSmoothScroller);
            }
        };
        fragmenthome_rv.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.fragmenthome_sendnotice://发布
                intent = new Intent(mActivity, SendNoticeDetail.class);
                intent.putExtra("typetag", 0);
                startActivityForResult(intent, 1001);
                break;
            case R.id.fragmenthome_top://顶部
                fragmenthome_rv.smoothScrollToPosition(0);
                break;
            // Both header views fall through to the same case and open BindTable.
            case R.id.homeheadview_im://信息
            case R.id.homeheadview_table://扫码绑定
                intent = new Intent(mActivity, BindTable.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //从第一页重新加载数据
    public void refreshData() {
        current = 1;
        getData(urls, getParams(), MyDeviceId.getHeadertoken(), HAVE);
    }

    //获取数据-请求体
    private JSONObject getParams() {
        // Builds the list request body, for example {"current":3} for page 3.
        JSONObject params = new JSONObject();
        try {
            params.put("current", current);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    //删除数据-请求体
    private JSONObject getParams_delete() {
        // Reads notifyid and delid at call time, so a caller must set both before calling; for
        // example, a notice with id 42 and delid 1 gives {"id":42,"del":1}.
        JSONObject params = new JSONObject();
        try {
            params.put("id", notifyid);
            params.put("del", delid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Posts paramObj as a JSON body with the given headers. Both callbacks close the loading
     * dialog and the refresh header and footer. A response code of "401" sends the user to login,
     * "0" is handled by tag, and any other code shows the server's message and rolls back a page
     * load. A JSONException, for example when "code" or "body" is missing, is logged, and a LOADD
     * request rolls back its page.
     */
    private void getData(final String url, JSONObject paramObj, Map<String, String> headMap, final int tag) {
        // A delete removes the row of the notice long-pressed before this request, wherever it is now.
        final NoticeInfo deleting = list != null && positionid < list.size() ? list.get(positionid) : null;
        PostStringBuilder postStringBuilder = OkHttpUtils.postString()
                .url(url);
        postStringBuilder.headers(headMap);
        postStringBuilder.content(paramObj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {//
// 异常处理
                        System.out.println(url + "网路开小差了e" + e);
                        CustomToast.showToastpt("请检查网络或稍后再试");
                        ShouDialog.getInstance().dismissLoadingDialog();
                        fragmenthome_refresh.finishRefresh();
                        fragmenthome_refresh.finishLoadMore();
                        // Only LOADD moves the page counter, so only LOADD rolls it back; a failed
                        // HAVE leaves the current view unchanged.
                        if (tag == LOADD) {//加载失败的页下次重新加载
                            current = current - 1;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {//
// json处理
                        System.out.println(url + "哈哈哈成功了" + response);
                        ShouDialog.getInstance().dismissLoadingDialog();
                        fragmenthome_refresh.finishRefresh();
                        fragmenthome_refresh.finishLoadMore();
                        try {
                            JSONObject result = new JSONObject(response);
                            // The code is compared as a string, so a numeric 401 and a string
                            // "401" both match.
                            if ("401".equals(result.get("code").toString())) {
                                MyDeviceId.toLogin();
                            } else if ("0".equals(result.get("code").toString())) {
//请求成功
                                switch (tag) {
                                    case HAVE:
                                        // HAVE replaces list with a new object and builds a new
                                        // adapter on it, so the item click handlers below read the
                                        // same list that the adapter shows.
                                        list = new Gson().fromJson(result.getJSONArray("body").toString(),
                                                new TypeToken<List<NoticeInfo>>() {
                                                }.getType());
                                        // A null or empty body shows the empty view instead of the
                                        // list.
                                        if (list != null && list.size() > 0) {
                                            ll_none.setVisibility(View.GONE);
                                            fragmenthome_rv.setVisibility(View.VISIBLE);
                                            fragmenthome_top.setVisibility(View.VISIBLE);

                                            homeNoticeAdapter = new HomeNoticeAdapter(list);
                                            homeNoticeAdapter.openLoadAnimation(2);
                                            homeNoticeAdapter.isFirstOnly(true);
                                            homeNoticeAdapter.setNotDoAnimationCount(2);
                                            homeNoticeAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                                                @Override
                                                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                                                    // Stores the row and its notice id for the popup's
                                                    // delete options, which are sent only after the user
                                                    // chooses one.
                                                    positionid = position;
                                                    notifyid = list.get(position).getId();
                                                    showPopupWindow();
                                                    return true;
                                                }
                                            });
                                            homeNoticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                                    Intent intent = new Intent(mActivity, HomeNoticeDetail.class);
                                                    // putExtra accepts the NoticeInfo object here only
                                                    // if it is Serializable or Parcelable.
                                                    intent.putExtra("noticeInfo", list.get(position));
                                                    startActivity(intent);
                                                }
                                            });
                                            fragmenthome_rv.setAdapter(homeNoticeAdapter);
                                        } else {//暂时没有数据
                                            ll_none.setVisibility(View.VISIBLE);
                                            fragmenthome_rv.setVisibility(View.GONE);
                                        }
                                        break;
                                    case LOADD:
                                        // If the page comes back empty, nothing changes and
                                        // current keeps its advanced value; for example, if page 3
                                        // is empty, the next load-more asks for page 4.
                                        List<NoticeInfo> list2 = new Gson().fromJson(result.getJSONArray("body").toString(),
                                                new TypeToken<List<NoticeInfo>>() {
                                                }.getType());
                                        if (list2 != null && list2.size() > 0) {
                                            // The first page may have come back empty or failed,
                                            // leaving list empty or null. In that case the first
                                            // loaded page builds the adapter exactly as HAVE does.
                                            if (list == null || list.isEmpty()) {
                                                list = new ArrayList<>();
                                                list.addAll(list2);
                                                ll_none.setVisibility(View.GONE);
                                                fragmenthome_rv.setVisibility(View.VISIBLE);
                                                fragmenthome_top.setVisibility(View.VISIBLE);
                                                homeNoticeAdapter = new HomeNoticeAdapter(list);
                                                homeNoticeAdapter.openLoadAnimation(2);
                                                homeNoticeAdapter.isFirstOnly(true);
                                                homeNoticeAdapter.setNotDoAnimationCount(2);
                                                homeNoticeAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                                                    @Override
                                                    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                                                        positionid = position;
                                                        notifyid = list.get(position).getId();
                                                        showPopupWindow();
                                                        return true;
                                                    }
                                                });
                                                homeNoticeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                                        Intent intent = new Intent(mActivity, HomeNoticeDetail.class);
                                                        intent.putExtra("noticeInfo", list.get(position));
                                                        startActivity(intent);
                                                    }
                                                });
                                                fragmenthome_rv.setAdapter(homeNoticeAdapter);
                                            } else {
                                                // Appending to list and then notifying the whole
                                                // data set makes the adapter show the new rows.
                                                list.addAll(list2);
                                                if (homeNoticeAdapter != null) {
                                                    homeNoticeAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        break;
                                    case SET:
                                        //此时删除数据
                                        if (homeNoticeAdapter != null && list != null && list.indexOf(deleting) >= 0) {
                                            homeNoticeAdapter.remove(list.indexOf(deleting));
                                        }
                                        break;
                                }
                            } else {
                                // Uses the server's "message" field; if that field is missing, the
                                // JSONException branch handles it and this toast is not shown.
                                CustomToast.showToastpt(result.get("message").toString());
                                if (tag == LOADD) {
                                    current = current - 1;
                                }
                                // A failed first page hides the list and the top button and shows
                                // the empty view.
                                if (tag == HAVE) {//获取数据失败 为无数据
                                    ll_none.setVisibility(View.VISIBLE);
                                    fragmenthome_rv.setVisibility(View.GONE);
                                    fragmenthome_top.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (tag == LOADD) {
                                current = current - 1;
                            }
                        }
                    }
                });
    }


    /**
     * mkdirs returns false when the directory already exists or cannot be created; createNewFile
     * is then tried, and it returns false without error if the path already exists. Any
     * IOException is passed to the caller, and onCreate catches it.
     */
    private void isExistDir(String saveDir) throws IOException {
// 下载位置
        File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later view, dialog, window and receiver call depends on this activity reference.
        mActivity = getActivity();
        // Without a login or token, the user is sent to MyLogin; the return skips the first
        // request and the receiver registration.
        if (MyDeviceId.haveLogin() == null || MyDeviceId.haveToken() == null) {
            CustomToast.showToastpt("身份验证超时，请重新登录");
            startActivity(new Intent(mActivity, MyLogin.class));
            mActivity.finish();
            return;
        }
        // The dialog is dismissed by either getData callback.
        ShouDialog.getInstance().showLoadingDialog(mActivity, "获取数据中...");
        getData(urls, getParams(), MyDeviceId.getHeadertoken(), HAVE);
        IntentFilter intentFilter = new IntentFilter(action);
        // Registered here and unregistered in onDestroy.
        mActivity.registerReceiver(broadcastReceiver, intentFilter);
        try {
            isExistDir("/ninja/school/");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //接收到消息处理自己的UI界面
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("的萨----芬撒地方");
            refreshData();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The try also covers the early return in onCreate, where the receiver was never
            // registered and unregistering it throws.
            if (broadcastReceiver != null) {
                mActivity.unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示PopupWindow
     */
    private void showPopupWindow() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.popuwindow_item, null);
        TextView popuwindow_item_tvone = view.findViewById(R.id.popuwindow_item_tvone);
        popuwindow_item_tvone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
                // delid must be set before getParams_delete runs, because that method reads it.
                delid = 1;
                getData(urls_delete, getParams_delete(), MyDeviceId.getHeadertoken(), SET);
            }
        });
        TextView popuwindow_item_tvtwo = view.findViewById(R.id.popuwindow_item_tvtwo);
        popuwindow_item_tvtwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delid = 2;
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
                getData(urls_delete, getParams_delete(), MyDeviceId.getHeadertoken(), SET);
            }
        });

        TextView popuwindow_item_tvcancel = view.findViewById(R.id.popuwindow_item_tvcancel);
        popuwindow_item_tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
            }
        });
        // 创建PopupWindow对象，指定宽度和高度
        mPopWindow = new PopupWindow(view);
        // 设置宽
        mPopWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置高
        mPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // A background drawable is set alongside setOutsideTouchable so that a touch outside the
        // popup dismisses it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable());

        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setTouchable(true);
        // Dims the whole activity window to half opacity; poponDismissListener restores it to 1 on
        // any dismiss.
        setBackgroundAlpha(0.5f);
        mPopWindow.setFocusable(true);
        mPopWindow.setOnDismissListener(new poponDismissListener());
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
// 这里如果返回true的话，touch事件将被拦截
// 拦截后 PopupWindow的onTouchEvent将不被调用 ，这样点击外部区域无法dismiss
                return false;
            }
        });
        // 设置好参数之后再show
        mPopWindow.setAnimationStyle(R.style.animation_bottom_menu); //设置动画
        // The popup is attached to the list view's window, at the bottom edge and centred
        // horizontally.
        mPopWindow.showAtLocation(fragmenthome_rv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * @param bgAlpha 设置屏幕透明度0.0-1.0
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Runs on every dismiss, whether from an option, an outside touch or the back key, so the
     * window dimming is always undone.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setBackgroundAlpha(1f);
        }
    }
}
