package com.welrivan.mall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's fragments: a subclass builds its view in {@link #onCreateView(Bundle)} and
 * fills it in {@link #initData()}, which runs once the activity is created.
 */
public abstract class BaseFragment extends Fragment {

    /** The root view returned by {@link #onCreateView(Bundle)}. */
    protected View view;

    /** The input method service, for subclasses that hide the soft keyboard. */
    protected InputMethodManager inputMethodManager;

    /** Builds and returns this fragment's root view. */
    protected abstract View onCreateView(Bundle savedInstanceState);

    /** Fills the view; called from onActivityCreated. */
    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is also kept in the field for callbacks that run after creation.
        view = onCreateView(savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs again whenever the view is rebuilt, such as on return from the
        // back stack. initData must cope with running more than once.
        initData();
    }

    /** The support library this app builds on has no such callback; declared for subclasses. */
    public void onViewStateRestored(Bundle savedInstanceState) {
    }
}
