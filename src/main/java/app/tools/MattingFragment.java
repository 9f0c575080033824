/*
 * Runs the intelligent matting panel, which has a start button, erase and soft-edge buttons, and
 * an erase-size seek bar. Each action posts a ToolDataItem on "event_tool_click", keyed by the
 * matting icon, carrying a Matting mode and a size, and records that mode in mattingMode. Matte
 * and soft actions open a loading dialog, which a later Boolean event dismisses; a true result
 * while in MATTE swaps the start button for the button row. Showing the page again during an erase
 * posts ERASE_END and restores the button row. The three panels are switched by resetPanels
 * followed by showView.
 */
package app.tools;

import tools.ToolFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import kotlin.Pair;
import app.dialog.AiLoadingDialog;
import event.EventBus;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.StatsReporter;
import app.util2.DebouncedClickListener;
import app.util2.ResUtils;

import com.iflytek.ultraplot.core.constants.pojo.Matting;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;
import com.iflytek.ultraplot.function.editor_png.fragment.EditorFabricFragment;

public final class MattingFragment extends ToolFragment {
    public static final Companion Companion = new Companion();

    public View mattingButton;

    public View buttonLayout;

    public View barLayout;

    public SeekBar eraseSizeBar;

    public TextView eraseSizeText;

    /**
     * Last erase size applied from the seek bar. A value of 0 means none has been applied yet, and
     * startErase then puts 20 on the bar.
     */
    public int eraseSize;

    /**
     * Created on the first showProgress call and reused afterwards, and dismissed by a Boolean
     * event or when the view is destroyed.
     */
    public AiLoadingDialog progressDialog;

    /**
     * Mode of the most recently posted event. It decides whether a Boolean result reveals the
     * button row and whether showing the page ends an erase.
     */
    public Matting mattingMode = Matting.NONE;

    public final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every progress change is forwarded, whether from the user or from setProgress when
            // the value differs, so the setProgress in startErase also produces a size event.
            scheduleEraseSize(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public final View.OnClickListener clickListener = view -> {
        setUserClicked(true);
        int id = view.getId();
        if (id == ViewIds.cwtv_matting_go) {
            StatsReporter.INSTANCE.trackEvent("start_cutout", StringIds.start_cutout, StringIds.start_cutout_desc);
            startMatting();
        } else if (id == ViewIds.crtv_matting_erase) {
            startErase();
        } else if (id == ViewIds.crtv_matting_side) {
            startSoftMatting();
        }
    };

    @Override
    public void onEvent(Object eventInfo) {
        // Integer events are ignored. A Boolean closes the dialog whatever its value, but only
        // true while in MATTE moves on to the button row, and other types change nothing.
        if (!(eventInfo instanceof Integer)) {
            if (!(eventInfo instanceof Boolean)) return;
            dismissDialog();
            if ((boolean) (Boolean) eventInfo && mattingMode == Matting.MATTE) {
                showMattingButtons();
            }
        }
    }

    @Override
    public String getPageTag() {
        return "SecondMattingIntelligentFragment";
    }

    @Override
    public void onFragmentShown() {
        EditorFabricFragment parentFragment = (EditorFabricFragment) getParentFragment();
        if (parentFragment != null) parentFragment.setTitleFromRes(StringIds.str_tool_matting_two);

        // Ending an erase posts ERASE_END with size -1 through mask 2, then switches the panel
        // back to the button row.
        if (mattingMode == Matting.ERASE_START || mattingMode == Matting.ERASE_PRO) {
            postMattingDefault(this, Matting.ERASE_END, 0, 2, null);
            showMattingButtons();
        }
    }

    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_second_matting_intelligent, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed here as well so that it does not stay on screen after the view
        // is gone.
        dismissDialog();
    }

    @Override
    public void onViewCreated(@NonNull View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        mattingButton = rootView.findViewById(ViewIds.cwtv_matting_go);
        buttonLayout = rootView.findViewById(ViewIds.ll_matting_btn);
        barLayout = rootView.findViewById(ViewIds.ll_matting_bar);
        eraseSizeText = rootView.findViewById(ViewIds.tv_matting_erase_size);
        eraseSizeBar = rootView.findViewById(ViewIds.pb_matting_erase_size);
        if (eraseSizeBar != null) eraseSizeBar.setOnSeekBarChangeListener(seekListener);

        View crtvMattingErase = rootView.findViewById(ViewIds.crtv_matting_erase);
        View crtvMattingSide = rootView.findViewById(ViewIds.crtv_matting_side);

        View[] v = {mattingButton, crtvMattingErase, crtvMattingSide};
        bindClickListeners(v);

        // The view starts with only the matting button visible.
        resetPanels();
        showView(mattingButton);
    }

    private void bindClickListeners(View... views) {
        // Each button gets the shared listener wrapped by DebouncedClickListener, and buttons the
        // layout lacks are skipped.
        for (View v : views) if (v != null) v.setOnClickListener(DebouncedClickListener.Companion.wrap(clickListener));
    }

    private void resetPanels() {
        hideViews(mattingButton, buttonLayout, barLayout);
    }

    public void showMattingButtons() {
        resetPanels();
        showView(buttonLayout);
    }

    public void showProgress(String text) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        if (progressDialog == null) progressDialog = new AiLoadingDialog(activity, 0, 2, null);
        AiLoadingDialog dialog = progressDialog;
        if (dialog != null) {
            dialog.setText(text);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void startMatting() {
        String msg = ResUtils.getString3(StringIds.str_matte_ing);
        showProgress(msg);
        postMattingDefault(this, Matting.MATTE, 0, 2, null);
    }

    public void startErase() {
        // ERASE_START is posted with size -1, then the size is resent. With eraseSize 35, an
        // ERASE_PRO event of 35 is scheduled and the bar set to 35. With eraseSize 0, the bar is
        // set to 20, which reaches the seek listener only if the bar was not already at 20.
        postMattingDefault(this, Matting.ERASE_START, 0, 2, null);
        int size = eraseSize;
        if (size != 0) {
            scheduleEraseSize(size);
        } else {
            size = 20;
        }

        if (eraseSizeBar != null) eraseSizeBar.setProgress(size);

        resetPanels();
        showView(barLayout);

        String erase = ResUtils.getString3(StringIds.str_matting_erase);

        EditorFabricFragment parentFragment = (EditorFabricFragment) getParentFragment();
        if (parentFragment != null) parentFragment.setTitleText(erase);
        // Besides retitling the parent, the parent's state manager is told that erasing is active.
        if (parentFragment != null) parentFragment.getStateManager().setEraseActive(true);
    }

    public void startSoftMatting() {
        String msg = ResUtils.getString3(StringIds.str_matte_side_ing);
        showProgress(msg);
        postMattingDefault(this, Matting.SOFT, 0, 2, null);
    }

    public void postMattingEvent(Matting matting, int mattingSize) {
        ToolDataItem item = new ToolDataItem();
        // The mode is stored before posting, so a later Boolean result is judged against it.
        mattingMode = matting;
        item.matting = matting;
        item.mattingSize = mattingSize;

        Pair<Integer, ToolDataItem> pair = new Pair<>(DrawableIds.ic_tool_matting, item);
        EventBus.getInstance().post("event_tool_click", pair, EventBus.EventThread.MAIN);
    }

    // Default-argument bridge: when bit 2 of the mask is set the size falls back to -1
    public static void postMattingDefault(MattingFragment fragment, Matting matting, int mattingSize, int mask, Object marker) {
        // With mask 2 the size becomes -1, and every call in this class passes mask 2, so mode
        // changes carry -1 and only applyEraseSize sends a real size.
        fragment.postMattingEvent(matting, (mask & 2) != 0 ? -1 : mattingSize);
    }

    public void scheduleEraseSize(int progress) {
        // The apply step runs 10 ms later under this page's tag, and DebouncedClickListener
        // decides how overlapping calls are handled.
        DebouncedClickListener.Companion.runDelayed(10L, "SecondMattingIntelligentFragment", () -> applyEraseSize(progress));
    }

    private void applyEraseSize(int size) {
        // The size is stored, shown as text and posted as ERASE_PRO. For example, progress 35
        // shows "35" and sends an ERASE_PRO event of size 35.
        eraseSize = size;
        if (eraseSizeText != null) eraseSizeText.setText(String.valueOf(size));
        postMattingEvent(Matting.ERASE_PRO, size);
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
