/*
 * Base fragment that sends form POST requests through HttpUtils and gets the parsed results back
 * through its own GetHttpData callbacks, which subclasses override. It registers with the
 * BusProvider event bus in onCreate and unregisters in onDestroy, so a subclass that overrides
 * either one must call super, as @CallSuper marks. Helpers find views by id and make this fragment
 * their click listener.
 */
package com.bravovo.data.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovo.data.common.util.BusProvider;
import com.bravovo.data.common.util.GetHttpData;
import com.bravovo.data.common.util.HttpUtils;
import com.bravovo.data.common.util.TypeChange;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFragment extends Fragment implements View.OnClickListener, GetHttpData {

    //Http加载数据回调
    private GetHttpData mGetHttpData;
    protected TypeChange typeChange = TypeChange.getInstance();
    /**
     * The generic return lets callers assign the result to any View subtype without a cast; a
     * wrong type fails with a ClassCastException at the assignment.
     */
    protected <T extends View> T $View(@NonNull View parent, @IdRes int id) {
        return parent.findViewById(id);
    }

    protected void setListeners(@NonNull View... views) {
        // Only a null array is skipped; every element in it must be non-null.
        if (views == null) {
            return;
        }

        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Http加载数据回调,获取从map、list获取数据的回调方法
        mGetHttpData = this;
        //bus接收数据
        BusProvider.getInstance().register(this);
    }


    @Override
    public void onClick(View v) {

    }
    /**
     * 获得单独map数据
     */
    public void getMapData(String url, Map<String, String> params, int viewId) {
        // getActivity returns null once the fragment is detached, and HttpUtils then logs the
        // reply and drops it without calling back.
        HttpUtils.getMapData(mGetHttpData, getActivity(), url, params, viewId);
    }
    /**
     * 获得map原始数据
     */
    public void getMapOriginalData(String url, Map<String, String> params, int viewId) {
        HttpUtils.getMapOriginalData(mGetHttpData, getActivity(), url, params, viewId);
    }
    /**
     * 获得List<Map>数据
     */
    public void getListData(String url, Map<String, String> params, int viewId) {
        HttpUtils.getListData(mGetHttpData, getActivity(), url, params, viewId);
    }
    /**
     * 获取list数据，请求后返回执行的方法
     */
    @Override
    public void getListDataBack(List<HashMap<String, Object>> mList, Integer viewId) {
    }
    /**
     * 获取map数据，请求后返回执行的方法
     */
    @Override
    public void getMapDataBack(HashMap<String, Object> mMap, Integer viewId) {
    }
    /**
     * 获取map原始数据，请求后返回执行的方法
     */
    @Override
    public void getMapOriginalDataBack(HashMap<String, Object> mMap, Integer viewId) {
    }
    //销毁bus
    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

}
