/*
 * Presents four connection-mode options, each tagged with its index 0 to 3, and highlights one in
 * blue as the current choice, starting from the saved VPN mode. A click does something only when a
 * listener is set. If the fragment's presenter reports a connection, it opens a confirmation
 * dialog; otherwise it selects the clicked option at once. setSelectedView moves the highlight and
 * stores the new index under "vpn.mode". setAllEnable enables or greys out every option and
 * recolours them from the stored mode.
 */
package com.valtavo.master.iranvpn.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtavo.master.iranvpn.R;
import com.valtavo.master.iranvpn.ui.dialog.SingleRoundDialog;
import com.valtavo.master.iranvpn.ui.home.ConnectModeFragment.ModeSelectionHandler;

import app.vpn.config.AppPrefs;
import app.vpn.network.AppHelper;
import app.ui.home.ConnectModeConfirmListener;

public class ConnectModeView extends FrameLayout implements View.OnClickListener {

    public interface ModeSelectionListener {
        void onModeChange(int mode, int index);
    }

    /**
     * onClick casts this listener to ModeSelectionHandler, so any other implementation set here
     * causes a ClassCastException on the first click.
     */
    public ModeSelectionListener modeListener;

    @BindView(R.id.connect_mode_0) public TextView connectMode0;
    @BindView(R.id.connect_mode_1) public TextView connectMode1;
    @BindView(R.id.connect_mode_2) public TextView connectMode2;
    @BindView(R.id.connect_mode_3) public TextView connectMode3;
    @BindView(R.id.connect_options_layout)
    public LinearLayout connectOptionsLayout;

    /**
     * This stays null until the loop in setupView finds an option whose tag equals the saved mode.
     * setSelectedView and setAllEnable both dereference it.
     */
    public TextView selectedView;

    /**
     * Keys 0 to 3 are appended in ascending order, so get(i) for i below size() returns option i.
     */
    public SparseArray<TextView> modeViews = new SparseArray<>(4);

    public ConnectModeView(Context context) {
        super(context);
        setupView(context);
    }

    public ConnectModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public ConnectModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.connect_mode_view, this);
        ButterKnife.bind(this, view);

        modeViews.append(0, connectMode0);
        modeViews.append(1, connectMode1);
        modeViews.append(2, connectMode2);
        modeViews.append(3, connectMode3);

        // Each tag holds the mode index as a boxed Integer, and onClick and the loops unbox it
        // with an (int) cast.
        connectMode0.setTag(0);
        connectMode1.setTag(1);
        connectMode2.setTag(2);
        connectMode3.setTag(3);

        int savedPref = AppPrefs.getVpnMode(0);

        for (int i = 0;i < modeViews.size();i++) {
            TextView modeView = modeViews.get(i);
            modeView.setOnClickListener(this);

            // Example: if the saved mode is 2, connectMode2 is selected and turned blue, and the
            // other three keep their layout colours.
            if((int)modeView.getTag() == savedPref) {
                modeView.setSelected(true);
                modeView.setTextColor(modeView.getResources().getColor(R.color.colorBlue));
                selectedView = modeView;
            }
        }
    }

    public void setOnModeSelection(ModeSelectionListener listener) {
        this.modeListener = listener;
    }

    @Override
    public void onClick(View v) {
        int vpnMode = (int) v.getTag();

        // With no listener set, a click is ignored.
        if (modeListener != null) {
            ModeSelectionHandler handler = (ModeSelectionHandler) modeListener;
            // While connected, ask before switching the mode
            if (handler.fragment.getPresenter().isConnected()) {
                // The dialog's callback receives the fragment, the dialog and the clicked view, so
                // the clicked option stays available to whatever runs after the user answers.
                SingleRoundDialog dialog = SingleRoundDialog.create(handler.fragment.getActivity(),
                        R.string.disconnect_dialog_title);
                dialog.callback = new ConnectModeConfirmListener(handler.fragment, dialog, v);
                dialog.show();
            } else {
                handler.fragment.connectModeView.setSelectedView(v);
            }
        }
    }

    /**
     * Needs selectedView to be non-null. The old option is unselected and turned white, and the
     * new one is selected and turned blue.
     */
    public void setSelectedView(View selectedView) {
        this.selectedView.setSelected(false);
        this.selectedView.setTextColor(this.selectedView.getResources().getColor(R.color.colorWhite));
        this.selectedView = (TextView) selectedView;
        this.selectedView.setTextColor(this.selectedView.getResources().getColor(R.color.colorBlue));
        this.selectedView.setSelected(true);

        //进行用户数据更新
        AppHelper.savePreference("vpn.mode", (int)this.selectedView.getTag());
    }

    /**
     * Colours follow the stored preference rather than selectedView. Example: with enable true and
     * saved mode 1, option 1 is blue and the rest are white; with enable false, all four are
     * half-white. Resources are read through selectedView, so it must be set.
     */
    public void setAllEnable(boolean enable) {
        int savedPref = AppPrefs.getVpnMode(0);
        for (int i = 0;i < modeViews.size();i++) {
            TextView modeView = modeViews.get(i);
            modeView.setEnabled(enable);

            modeView.setTextColor(enable ? ((int)modeView.getTag() == savedPref ?
                        selectedView.getResources().getColor(R.color.colorBlue) :
                        selectedView.getResources().getColor(R.color.colorWhite)) :
                        selectedView.getResources().getColor(R.color.colorHalfWhite));
        }
    }
}
