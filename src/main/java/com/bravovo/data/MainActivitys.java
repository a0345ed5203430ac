/*
 * Hosts the two main tabs as fragments in one container and switches between them by hiding one
 * and showing the other, so each keeps its views and state. On first creation both fragments are
 * added under the tags "home" and "me", with the second hidden. After a recreation, the fragment
 * manager restores them and they are found again by those tags. The field shown tracks the visible
 * tab. Clicking that tab again, or returning to the activity, calls refreshData on it.
 */
package com.bravovo.data;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravovo.data.common.base.MyAc;
import com.bravovo.data.common.util.UpAppUtils;
import com.bravovo.data.content.HomeFragment;
import com.bravovo.data.content.TwoFragment;

/**
 * 主页面：通知、我的两个标签
 */
public class MainActivitys extends MyAc implements View.OnClickListener {
	private HomeFragment homeFragment;
	private TwoFragment twoFragment;
	private Fragment shown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Fragments are added only when there is no saved state, because the fragment manager
		// re-adds restored fragments itself; adding them again would stack a second copy of each.
		if (savedInstanceState == null) {
			homeFragment = new HomeFragment();
			twoFragment = new TwoFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_content, homeFragment, "home")
					.add(R.id.main_content, twoFragment, "me")
					.hide(twoFragment)
					.commit();
		} else {//转屏等重建后找回保存的两个标签
			homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
			twoFragment = (TwoFragment) getSupportFragmentManager().findFragmentByTag("me");
		}
		// Whichever fragment is not hidden is the visible one, so a recreated activity resumes on
		// the tab that was showing.
		shown = homeFragment.isHidden() ? twoFragment : homeFragment;
		findViewById(R.id.main_tab_notice).setOnClickListener(this);
		findViewById(R.id.main_tab_me).setOnClickListener(this);
		// If the version check fails, the error is only printed and the screen still opens.
		try {
			new UpAppUtils(this).initView();//版本更新
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//切换标签，再次点击当前标签时刷新
	@Override
	public void onClick(View v) {
		// Any clicked view other than the notice tab selects the me tab.
		Fragment tab = v.getId() == R.id.main_tab_notice ? homeFragment : twoFragment;
		if (tab == shown) {
			refreshShown();
		} else {
			getSupportFragmentManager().beginTransaction().hide(shown).show(tab).commit();
			shown = tab;
		}
	}

	//从打开的页面返回时刷新当前标签
	@Override
	protected void onRestart() {
		super.onRestart();
		refreshShown();
	}

	private void refreshShown() {
		if (shown == homeFragment) {
			homeFragment.refreshData();
		} else {
			twoFragment.refreshData();
		}
	}

	@Override
	public void onBackPressed() {
		exitApp();
	}
}
