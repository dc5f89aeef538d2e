/*
 * Base for fragments backed by a view binding. onCreateView obtains the binding through
 * createViewBinding and returns its root. onViewCreated then runs initViews before
 * observeViewModel, so views exist before observers update them.
 */
package com.live.wallpaper.glitter.wallpaper.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

public abstract class BaseFragment<T extends ViewBinding> extends Fragment {
    public T binding;

    public abstract ViewBinding createViewBinding();

    public void initViews() {
    }

    public void observeViewModel() {
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast to T is unchecked, so createViewBinding must return the binding type the
        // subclass declares, or later use of the field throws ClassCastException.
        binding = (T) createViewBinding();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        observeViewModel();
    }
}
