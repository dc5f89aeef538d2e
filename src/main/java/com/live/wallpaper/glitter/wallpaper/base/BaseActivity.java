/*
 * Shared base for screens. onCreate builds the subclass's binding, makes its root the content
 * view, then runs the hooks initView, initData, setupViews and observeLockState in that order, so
 * later hooks can rely on views and data set up by earlier ones. It also tracks whether the page
 * is in the foreground. It calls release() at most once: at the first of onPause, onStop or
 * onDestroy that sees the activity finishing, or in onDestroy in any case.
 */
package com.live.wallpaper.glitter.wallpaper.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

public abstract class BaseActivity extends AppCompatActivity {
    public ViewBinding binding;
    public boolean isForeground;
    /**
     * Set by the first release so the later lifecycle callbacks don't call release() a second
     * time.
     */
    private boolean released;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract ViewBinding createBinding();

    public void initView() {}

    public void initData() {}

    public void setupViews() {}

    public void observeLockState() {}

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getAppOpenPlacement() {
        return getPageName();
    }

    public String getBackPlacement() {
        return getPageName();
    }

    public void finishPage() {
        finish();
    }

    public void release() {}

    public Activity getActivity() {
        return this;
    }

    /**
     * Tasks are posted to the main looper, and onDestroy drops any still pending, so a delayed
     * task never runs after the page is destroyed.
     */
    public void runDelayed(Runnable r, long ms) {
        handler.postDelayed(r, ms);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = createBinding();
        setContentView(binding.getRoot());
        initView();
        initData();
        setupViews();
        observeLockState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        // Releases early only once finish() has been called; a page that is merely leaving the
        // foreground keeps its resources.
        releaseOnce(isFinishing());
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseOnce(isFinishing());
    }

    @Override
    protected void onDestroy() {
        // Clears every runDelayed task that has not run yet; release is then forced even when
        // isFinishing() is false, as on a configuration change.
        handler.removeCallbacksAndMessages(null);
        releaseOnce(true);
        super.onDestroy();
    }

    private void releaseOnce(boolean now) {
        if (now && !released) {
            released = true;
            release();
        }
    }
}
