/*
 * Hosts the main screen's four tabs as child fragments in one container and switches them through
 * a radio group. A change in the checked radio sets currentTab, calls showTab, re-runs the config
 * request, and adjusts the sign tip and status bar text. showTab picks the fragment class and
 * keeps the matching radio checked; showFragment adds each tab's fragment on its first visit and
 * after that only hides and shows it. Numbered bus messages that reach onMessage jump to a tab
 * through the same showTab path. The shared currentFragment field records which child is visible.
 */
package com.ralbetor.taojin.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.utils.statusbar.StatusBarUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.base.CommonFragment;
import com.ralbetor.taojin.entity.TabImgBean;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.ui.bbs.HomeBBSFragment;
import com.ralbetor.taojin.ui.tab.MyRadioButton;
import com.ralbetor.taojin.ui.trade.HomeTradeFragment;
import com.ralbetor.taojin.ui.transaction.HomeTransactionFragment;
import com.ralbetor.taojin.ui.usercenter.UserMeFragment;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

import de.greenrobot.event.EventBus;

/**
 * Listens to its own radio group, so onCheckedChanged is the one place that runs the per-tab side
 * effects.
 */
public class MainFragmentNew extends CommonFragment implements RadioGroup.OnCheckedChangeListener
{
    RadioGroup radioGroup;
    private MyRadioButton homeRadio;
    private MyRadioButton tradeRadio;
    private MyRadioButton accountRadio;
    private MyRadioButton circleRadio;
    private ImageView signTip;
    /**
     * Index of the selected tab, 0 to 3, set in onCheckedChanged; showTab takes the same indexes.
     */
    private int currentTab;
    private View rootView;
    /**
     * Default instance, replaced in initViews by whatever is stored under the "tab_image"
     * preference key.
     */
    private TabImgBean tabImages = new TabImgBean();
    /**
     * Child fragment now shown; it is null until the first showFragment call, so that call has
     * nothing to hide.
     */
    private Fragment currentFragment = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent, so the framework attaches the returned root.
        rootView = inflater.inflate(R.layout.fragment_main_new, null);
        StatusBarUtils.setStatusBar(getActivity(),false, true);
        StatusBarUtils.setStatusBarTextDark(true, getActivity());
        initViews(rootView);
        return rootView;
    }

    /**
     * Routes numbered messages to tabs. 64, 23, 41 and 70 open tab 1, and 69 opens tab 0. After
     * switching, 64 and 70 also send 65 and 71 onward. Other codes reach only the base handler.
     */
    @Override
    public void onMessage(int what, Bundle param)
    {
        super.onMessage(what, param);
        switch (what) {
            case 64:
                showTab(1);
                EventSender.send(65);
                break;
            case 23:
            case 41:
                showTab(1);
                break;
            case 70:
                showTab(1);
                EventSender.send(71);
                break;
            case 69:
                showTab(0);
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the register call in initViews, so the bus stops delivering to this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View rootView)
    {
        fetchConfigStatus();
        EventBus.getDefault().register(this);
        tabImages = PreferenceUtils.getObject(getActivity(),"tab_image");
        radioGroup = (RadioGroup) rootView.findViewById(R.id.group);
        signTip = (ImageView) rootView.findViewById(R.id.img_sign_tip);
        homeRadio = (MyRadioButton) rootView.findViewById(R.id.rb_home);
        tradeRadio = (MyRadioButton) rootView.findViewById(R.id.rb_trade);
        circleRadio = (MyRadioButton) rootView.findViewById(R.id.rb_circle);
        accountRadio = (MyRadioButton) rootView.findViewById(R.id.rb_account);
        // The listener must be set before the home radio is checked, so that setChecked below
        // fires onCheckedChanged and shows the home fragment on first display. The radio fields
        // must also be found first, because showTab reads them.
        radioGroup.setOnCheckedChangeListener(this);
        homeRadio.setChecked(true);
    }

    private void refreshTradeState()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void fetchConfigStatus()
    {
        // The request's only effect is the shared AppState.configLoaded flag: true on success and
        // false on failure, with the response body ignored. It runs again on every tab selection,
        // so the flag reflects whichever call returned last.
        RetrofitManager.getInstance().createApi().checkHao().compose(RxSchedulers.<String>applySchedulers()).subscribe(new HttpCallback<String>()
        {
            @Override
            public void onSuccess(String response)
            {
                AppState.configLoaded = true;
            }

            @Override
            public void onFailure(int errCode, String msg)
            {
                AppState.configLoaded = false;
            }
        });

    }

    @Instrumented
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reports the change to the analytics agent before handling it.
        VdsAgent.onCheckedChanged(this, group, checkedId);
        switch (checkedId)
        {
            case R.id.rb_home:
                currentTab = 0;
                showTab(0);
                fetchConfigStatus();
                signTip.setVisibility(View.VISIBLE);
                StatusBarUtils.setStatusBarTextDark(false, getActivity());
                break;
            case R.id.rb_trade:
                currentTab = 1;
                showTab(1);
                fetchConfigStatus();
                // The trade-state refresh is attempted only when the stored account id is
                // non-empty.
                if (!TextUtils.isEmpty(UserSession.UserData.accountId))
                {
                    refreshTradeState();
                }
                signTip.setVisibility(View.VISIBLE);
                StatusBarUtils.setStatusBarTextDark(true, getActivity());
                break;
            case R.id.rb_circle:
                currentTab = 2;
                showTab(2);
                fetchConfigStatus();
                if (this.signTip != null){
                    this.signTip.setVisibility(View.GONE);
                }
                EventSender.send(35);
                StatusBarUtils.setStatusBarTextDark(true, getActivity());
                break;
            case R.id.rb_account:
                currentTab = 3;
                showTab(3);
                if (!TextUtils.isEmpty(UserSession.UserData.accountId))
                {
                    refreshTradeState();
                }
                fetchConfigStatus();
                signTip.setVisibility(View.VISIBLE);
                StatusBarUtils.setStatusBarTextDark(false, getActivity());
                break;
        }
    }

    /**
     * Maps a tab index to a fragment class, then checks the matching radio only if it is not
     * already checked. When the user taps a radio, it is already checked, so nothing re-enters.
     * When onMessage calls here, setChecked fires onCheckedChanged, which runs that tab's side
     * effects: config fetch, sign tip and status bar. Indexes outside 0 to 3 do nothing.
     */
    private synchronized void showTab(int idx)
    {
        switch (idx)
        {
            case 0:          // 首页
                showFragment(HomeTradeFragment.class.getName());
                if (!homeRadio.isChecked())
                {
                    homeRadio.setChecked(true);
                }
                break;
            case 1:          // 交易
                showFragment(HomeTransactionFragment.class.getName());
                if (!tradeRadio.isChecked())
                {
                    tradeRadio.setChecked(true);
                }
                break;
            case 2:          //dongtai
                showFragment(HomeBBSFragment.class.getName());
                if (!circleRadio.isChecked())
                {
                    circleRadio.setChecked(true);
                }
                break;
            case 3:       //账户
                showFragment(UserMeFragment.class.getName());
                if (!accountRadio.isChecked())
                {
                    accountRadio.setChecked(true);
                }
                break;
        }
    }

    private void showFragment(String fragmentClassName)
    {
        // Fragments are looked up by a tag equal to their class name. Reselecting the visible tab
        // returns without starting a transaction.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(fragmentClassName);
        if (currentFragment != null && fragment == currentFragment)
        {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (fragment == null)
        {
            // The fragment is created only on the first visit; later visits reuse the hidden
            // instance, so its state is kept. For example, the sequence home, trade, home creates
            // two fragments, and the third step only hides trade and shows home.
            fragment = Fragment.instantiate(getActivity(), fragmentClassName);
            transaction.add(R.id.container, fragment, fragmentClassName);
            transaction.addToBackStack(null);
        }
        if (currentFragment != null)
        {
            // The previous tab is hidden rather than removed, so every visited tab stays attached.
            transaction.hide(currentFragment);
        }
        currentFragment = fragment;
        transaction.show(fragment);
        // Allows the commit even after the host's state is saved, accepting that the change may be
        // lost on restore rather than throwing.
        transaction.commitAllowingStateLoss();
    }

}
