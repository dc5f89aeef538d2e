/*
 * Runs the app's main screen: a side drawer menu and a four-tab pager, with menu items for the
 * lock toggle, favorites, help, feedback mail, about and sharing, plus a phone-preview toggle.
 * setupViews builds the tabs, registers each custom tab view with the pager adapter, tries a
 * startup popup, loads the daily gift and observes gift material once. Back presses close the
 * drawer first, then give the popup launcher one chance, then show the exit dialog.
 * Overlay-permission guidance depends on the "live_lock" preference and the overlayDialogShown
 * flag, which onLockToggle clears.
 */
package com.live.wallpaper.glitter.wallpaper.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.live.wallpaper.glitter.wallpaper.app.WallGlitterApplication;
import com.live.wallpaper.glitter.wallpaper.base.BaseActivity;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.ActivityMainBinding;
import com.live.wallpaper.glitter.wallpaper.databinding.LayoutMainContentBinding;
import com.live.wallpaper.glitter.wallpaper.databinding.TabMainItemBinding;
import com.live.wallpaper.glitter.wallpaper.popup.AboutDialog;
import com.live.wallpaper.glitter.wallpaper.popup.PopupLauncher;
import com.live.wallpaper.glitter.wallpaper.repository.MaterialRepository;
import com.live.wallpaper.glitter.wallpaper.sdk.SdkManager;
import com.live.wallpaper.glitter.wallpaper.ui.adapters.HomePagerAdapter;
import com.live.wallpaper.glitter.wallpaper.ui.dialog.AppExitDialog$DailyGiftReceiveDialogBuilder;
import com.live.wallpaper.glitter.wallpaper.ui.dialog.DrawOverlaysPermissionDialog$Builder;
import com.live.wallpaper.glitter.wallpaper.ui.listener.ExitCallback;
import com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift.GiftRepository;
import com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift.ui.DailyGiftReceiveDialog;
import com.live.wallpaper.glitter.wallpaper.util.bar.StatusBarUtil;
import com.live.wallpaper.neon.wallpaper.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.live.wallpaper.glitter.wallpaper.util.AppUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {
    /**
     * Assigned in setupViews and used by toggleDrawer and onBackPressed, so those must not run
     * before setupViews.
     */
    public DrawerLayout drawerLayout;
    public ScrollView drawerContent;

    public HomePagerAdapter pagerAdapter;
    /**
     * Keeps the overlay-permission dialog from showing more than once until onLockToggle turns the
     * lock on again and clears it.
     */
    public boolean overlayDialogShown;
    /**
     * Set by the first back press that finds the drawer closed, so the exit popup launcher is
     * tried only once; later presses go straight to the exit dialog.
     */
    public boolean exitDialogShown;

    @NonNull
    @Override
    public ViewBinding createBinding() {
        // Every later use of binding in this class casts it back to ActivityMainBinding, which
        // relies on this method's return type.
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    @Override
    public void observeLockState() {
        // The observer is tied to this activity's lifecycle; null values are ignored, so the lock
        // item keeps its current selection.
        MaterialRepository.Holder.INSTANCE.lockState.observe(this,v->{
            if(v != null) {
                ((ActivityMainBinding) binding).menu.lockItem.setSelected(v);
            }
        });
    }

    @Override
    public void setupViews() {
        StatusBarUtil.setLightNavigationBar(this,false);
        StatusBarUtil.setColor(this,Color.TRANSPARENT);
        StatusBarUtil.addStatusBarPadding(((ActivityMainBinding) binding).content.topBar);
        StatusBarUtil.addNavigationBarPadding(((ActivityMainBinding) binding).content.tabLayout);
        // Any exception from SDK initialisation is swallowed so the rest of the screen still gets
        // set up.
        try {
            SdkManager.getInstance().init(WallGlitterApplication.instance);
        }catch (Exception ignore) {
        }

        ActivityMainBinding mainBinding = (ActivityMainBinding) binding;
        drawerLayout = mainBinding.drawerLayout;
        drawerContent = mainBinding.menu.menuRoot;

        mainBinding.content.menuButton.setOnClickListener(v->toggleDrawer());
        // rounded launcher icon in the drawer header
        Glide.with(this).load(R.mipmap.ic_launcher).apply(RequestOptions.signatureOf(ApplicationVersionSignature.obtain(this)))
                .transform(new RoundedCorners(SizeUtils.dp2px(30.0F))).into(((ActivityMainBinding) binding).menu.appIcon);

        ((ActivityMainBinding) binding).menu.lockItem.setSelected(
                MaterialRepository.Holder.INSTANCE.preferences.sharedPreferences.getBoolean("live_lock",false));
        ((ActivityMainBinding) binding).menu.lockItem.setOnClickListener(this::onLockToggle);
        ((ActivityMainBinding) binding).menu.favoriteItem.setOnClickListener(v->{
            // The item sits inside the open drawer, so toggling here closes it before favorites
            // opens.
            toggleDrawer();
            startActivity(new Intent(this, FavoriteActivity.class));
        });
        ((ActivityMainBinding) binding).menu.helpItem.setOnClickListener(this::onHelpClick);
        ((ActivityMainBinding) binding).menu.feedbackItem.setOnClickListener(this::onFeedbackClick);
        ((ActivityMainBinding) binding).menu.aboutItem.setOnClickListener(this::onAboutClick);
        ((ActivityMainBinding) binding).menu.moreItem.setOnClickListener(this::onMenuClick);

        (pagerAdapter = new HomePagerAdapter(this,getSupportFragmentManager())).customTabs = true;
        ((ActivityMainBinding) binding).content.viewPager.setOffscreenPageLimit(5);
        ((ActivityMainBinding) binding).content.viewPager.setAdapter(pagerAdapter);
        LayoutMainContentBinding content = ((ActivityMainBinding) binding).content;
        content.tabLayout.setupWithViewPager(content.viewPager);
        // Replaces each tab made by setupWithViewPager with a custom view; index 1 gets the 4d
        // icon, 2 live, 3 gift, and 0 or any index above 3 falls to the 4k icon and tag.
        for(int i = 0;i<((ActivityMainBinding) binding).content.tabLayout.getTabCount();i++) {
            TabLayout.Tab tab = ((ActivityMainBinding) binding).content.tabLayout.getTabAt(i);
            HomePagerAdapter adapter = pagerAdapter;
            TabLayout tabLayout = ((ActivityMainBinding) binding).content.tabLayout;
            // Inflated with attachToParent false because setCustomView below attaches the view to
            // the tab.
            TabMainItemBinding tabBinding = TabMainItemBinding.inflate(LayoutInflater.from(adapter.context),tabLayout,false);
            if(i == 3) {
                tabBinding.icon.setImageResource(R.drawable.sel_tab_main_item_gift);
                tabBinding.root.setTag("gift");
            } else if(i == 2) {
                tabBinding.icon.setImageResource(R.drawable.sel_tab_main_item_live);
                tabBinding.root.setTag("live");
            } else if(i == 1) {
                tabBinding.icon.setImageResource(R.drawable.sel_tab_main_item_4d);
                tabBinding.root.setTag("4d");
            } else {
                tabBinding.icon.setImageResource(R.drawable.sel_tab_main_item_4k);
                tabBinding.root.setTag("4k");
            }
            // The adapter keeps each tab binding under its position, so the adapter can reach that
            // tab's views later.
            adapter.tabBindings.put(i,tabBinding);
            ConstraintLayout tabView = tabBinding.root;
            // getTabAt returns null for an index with no tab; in that case a new tab is appended
            // so the custom view still gets a host.
            if(tab == null) {
                tab = ((ActivityMainBinding) binding).content.tabLayout.newTab();
                ((ActivityMainBinding) binding).content.tabLayout.addTab(tab);
            }
            tab.setCustomView(tabView);
        }
        ((ActivityMainBinding) binding).content.phonePreview.setSelected(
                MaterialRepository.Holder.INSTANCE.preferences.sharedPreferences.getBoolean("phone_preview",false));
        ((ActivityMainBinding) binding).content.phonePreview.setOnClickListener(this::onPhonePreviewClick);

        // Popups need a live window, so none is tried once the activity is finishing or destroyed.
        if(!isFinishing() && !isDestroyed()) {
            new PopupLauncher(true,false).tryShow(this);
        }

        // Also called again in onGiftMaterialLoaded after the material arrives.
        AppUtil.loadDailyGift(this);

        // onGiftMaterialLoaded removes this observer on its first delivery, so it acts as a
        // one-shot listener.
        GiftRepository.materialData.observe(this,this::onGiftMaterialLoaded);
    }

    /**
     * Guidance needs all four conditions: not yet shown, lock enabled in preferences, API 23 or
     * later where overlay permission is granted at runtime, and the permission not yet granted.
     */
    public final void checkOverlayPermission() {
        if(!overlayDialogShown && MaterialRepository.Holder.INSTANCE.preferences.sharedPreferences.getBoolean("live_lock",false)
         && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.isGrantedDrawOverlays()) {
            //没有悬浮权限,显示权限获取引导
            overlayDialogShown = true;
            new DrawOverlaysPermissionDialog$Builder(this).show();
        }
    }

    @Override
    public String getPageName() {
        return "main";
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes priority; the back press only closes it.
        if(drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawer(drawerContent);
            return;
        }
        if(!exitDialogShown) {
            exitDialogShown = true;
            // tryShow returning true means a popup was shown, and that consumes this back press.
            if(new PopupLauncher(true,true).tryShow(this)) return;
        }
        // Every back press that reaches here shows the exit dialog; the activity is not finished
        // here, and the listener decides what happens next.
        AppExitDialog$DailyGiftReceiveDialogBuilder builder = new AppExitDialog$DailyGiftReceiveDialogBuilder(this);
        builder.listener = new MainActivity$ExitHandler(this);
        builder.show();
        Map<String,String> map = new HashMap<>();
        map.put("action","show");
    }

    /**
     * Runs the superclass back handling on the given activity, skipping the drawer and dialog
     * logic in onBackPressed.
     */
    public static void exitApp(MainActivity mainActivity) {
        mainActivity.superOnBackPressed();
    }

    public void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After a successful apply, a toast shows first; the overlay-permission check runs only
        // when no popup was shown, so two dialogs never stack.
        if("action_apply_success".equals(intent.getAction())) {
            ToastUtils.showShort(R.string.setting_success);
            if(!new PopupLauncher(false,false).tryShow(this)){
                checkOverlayPermission();
            }
        }
    }

    public void onLockToggle(View view) {
        // The new state is the inverse of the item's current selection, so the view, not the
        // preference, decides the toggle direction.
        boolean enable = !((ActivityMainBinding) binding).menu.lockItem.isSelected();
        ((ActivityMainBinding) binding).menu.lockItem.setSelected(enable);
        Map<String,String> map = new HashMap<>();
        map.put("checked",enable?"true":"false");
        // The repository receives the new lock state.
        MaterialRepository.Holder.INSTANCE.toggleLockState(enable);
        // Only turning the lock on clears the flag and checks the permission; turning it off
        // leaves overlayDialogShown as it was.
        if(enable) {
            //开启锁屏，显示权限引导
            overlayDialogShown = false;
            checkOverlayPermission();
        }
    }

    public void onHelpClick(View view) {
        try{
            // If no app handles ACTION_VIEW for this link, startActivity throws and the catch
            // shows a short toast instead.
            Uri uri = Uri.parse("https://docs.example/document/edit?usp=sharing");
            Intent intent=new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }catch(Exception e){
            Toast.makeText(MainActivity.this, "no browser", Toast.LENGTH_SHORT).show();
        }
    }

    public void onFeedbackClick(View view) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            //设置邮件地址
            emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "for Black WallPaper");

            // The mail body lists the app name, app version, Android release and device model, and
            // ends with a question prompt.
            StringBuilder sb = new StringBuilder();
            sb.append("App Name: ");
            sb.append("Black WallPaper");
            sb.append(" android\n");
            sb.append("App Version:");
            //获取包管理
            PackageManager packageManager = getPackageManager();
            //获取包信息
            String version = null;
            // If the package lookup fails, version stays null and the StringBuilder appends the
            // text "null".
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            sb.append(version);
            sb.append("\n");
            sb.append("System Version:");
            sb.append(Build.VERSION.RELEASE);
            sb.append("\n");
            sb.append("Phone:");
            sb.append(Build.MODEL);
            sb.append("\n\nYour Question:\n");
            //设置邮件内容
            emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            // ACTION_SENDTO with a mailto URI only matches mail apps. With none installed a toast
            // says so.
            startActivity(emailIntent);
        } catch (Throwable t) {
            Toast.makeText(MainActivity.this, "no email app", Toast.LENGTH_SHORT).show();
        }
    }

    public void onAboutClick(View view) {
        // The dialog is built with a null second argument.
        new AboutDialog(this,null).show();
    }

    public void onMenuClick(View view) {
        AppUtil.shareApp(this);
    }

    /**
     * Unlike the lock toggle, this writes the preference directly and then publishes the value
     * through repository.phonePreview; setValue runs on the main thread because this is a click
     * handler.
     */
    public void onPhonePreviewClick(View view) {
        boolean enable = !((ActivityMainBinding) binding).content.phonePreview.isSelected();
        ((ActivityMainBinding) binding).content.phonePreview.setSelected(enable);
        MaterialRepository repository = MaterialRepository.Holder.INSTANCE;
        repository.preferences.sharedPreferences.edit().putBoolean("phone_preview",enable).apply();
        repository.phonePreview.setValue(enable);
    }

    public void onGiftMaterialLoaded(WallPaperMaterial material) {
        // Removing the observer first means this method runs once per activity instance.
        GiftRepository.materialData.removeObservers(this);
        // start of the current day
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        // Example: at 15:42 local time, newTime is the epoch milliseconds for 00:00:00.000 of that
        // day, so every delivery on the same day gives the same value.
        long newTime = calendar.getTimeInMillis();
        SPUtils preferences = SPUtils.getInstance();
        // The first delivery of a day stores that day's start. The gift dialog opens only when no
        // gift was ever received (last receive time 0) and material is non-null. A later delivery
        // on the same day tries the popup launcher instead and ignores any exception.
        if(preferences.getLong("show_gift_receive_dialog",0L)!=newTime) {
            preferences.put("show_gift_receive_dialog",newTime);
            if((GiftRepository.INSTANCE.getLastReceiveTime()== 0L)&&(material !=null)) {
                DailyGiftReceiveDialog.DailyGiftReceiveDialogBuilder builder = AppUtil.createDailyGiftDialog(this,material);
                // The listener is given this activity.
                builder.receiveListener = new DailyGiftListener(this);
                builder.show();
            }
        } else {
            try {
                new PopupLauncher(true, false).tryShow(this);
            } catch (Exception e) {}
        }
        // Loads the daily gift again after the dialog decision above.
        AppUtil.loadDailyGift(this);
    }

    /**
     * Opens or closes the drawer based on its current state, so one button serves both actions.
     */
    public final void toggleDrawer() {
        if(drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawer(drawerContent);
        } else {
            drawerLayout.openDrawer(drawerContent);
        }
    }
}
