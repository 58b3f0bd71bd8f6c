/*
 * Base fragment that joins a layout, view binding and a Mosby presenter for its subclasses.
 * onCreateView inflates getLayoutId() and binds ButterKnife fields, and onViewCreated then calls
 * initViews, so bound views are ready when initViews runs. The context passed to onAttach is kept
 * in mAttachedContext until onDetach clears it, so it is null before attach and after detach.
 */
package app.mvp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import androidx.fragment.app.FragmentActivity;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;

import e.k.a.ui.common.BaseActivity;

public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>>
        extends MvpFragment<V, P>
        implements BaseView {

    public Context mAttachedContext;

    public abstract int getLayoutId();

    public abstract void initViews();

    public Context getAttachedContext() {

        return mAttachedContext;
    }

    // Presenter of the hosting activity, if it is one of ours
    public BasePresenter getActivityPresenter() {

        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {

            return (BasePresenter) ((BaseActivity) activity).getPresenter();
        }

        // This is also reached when the fragment is detached, because getActivity then returns
        // null and the instanceof test fails.
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mAttachedContext = context;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(),
                container,
                false);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAttachedContext = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,
                savedInstanceState);

        // This runs after super.onViewCreated and after the ButterKnife binding in onCreateView,
        // so subclass setup can use bound fields.
        initViews();
    }
}
