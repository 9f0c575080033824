/*
 * Turns the crop and rotate controls into editor tool events. Four buttons and a ruler each build
 * a ToolDataItem holding either an angle or a flip axis. After a 20 ms delay keyed by the page
 * tag, the item is posted on "event_tool_click", paired with the crop icon. Incoming Float events
 * update the stored angle and the ruler, and the ruler listener compares against that angle before
 * posting. The views are bound in onViewCreated, so clicks and ruler changes only arrive after it
 * runs.
 */
package app.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import kotlin.Pair;
import event.EventBus;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util2.DebouncedClickListener;

import com.iflytek.ultraplot.common.views.RulerView;
import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

public final class CropRotateFragment extends BaseFragment {
    public static final Companion Companion = new Companion();

    /**
     * Last angle seen from either the ruler or an incoming Float event, used to skip unchanged
     * ruler values. For example, after a Float event of 15, a ruler callback reporting 15 posts
     * nothing.
     */
    public float rotateAngle;

    public RulerView rulerView;

    /**
     * Left and right give angles of -90 and 90, while horizontal and vertical set flip axis "X" or
     * "Y" and mark the event as a flip so it gets the flip name resource. An id matching none of
     * the four still posts an empty item as a rotation.
     */
    public final View.OnClickListener clickListener = view -> {
        ToolDataItem item = new ToolDataItem();
        boolean flip = false;
        int id = view.getId();
        if (id == ViewIds.rtv_rotate_left) {
            item.angle = -90.0f;
        } else if (id == ViewIds.rtv_rotate_right) {
            item.angle = 90.0f;
        } else if (id == ViewIds.rtv_rotate_horizontal) {
            item.flip = "X";
            flip = true;
        } else if (id == ViewIds.rtv_rotate_vertical) {
            item.flip = "Y";
            flip = true;
        }
        postRotateEvent(item, flip);
    };

    public void postRotateEvent(ToolDataItem item, boolean flip) {
        // The send runs 20 ms later under this page's tag, and DebouncedClickListener decides how
        // calls sharing that tag interact.
        DebouncedClickListener.Companion.runDelayed(20L, "SecondCropRotateFragment", () -> sendCropEvent(item, flip));
    }

    public void sendCropEvent(ToolDataItem item, boolean isFlip) {
        // Because the send is delayed, the fragment may have been hidden in the meantime, and then
        // the event is dropped.
        if (!isVisible()) return;
        if (isFlip) {
            item.nameRes = StringIds.str_tool_crop_rotate_flip;
        } else {
            item.nameRes = StringIds.str_tool_crop_rotate;
        }
        // Subscribers receive the crop icon id as the key and the item as the payload, delivered
        // on the main thread.
        Pair<Integer, ToolDataItem> pair = new Pair<>(DrawableIds.ic_tool_crop, item);
        EventBus.getInstance().post("event_tool_click", pair, EventBus.EventThread.MAIN);
    }

    // Default-argument bridge: when bit 2 of the mask is set the event is sent as a rotation
    public static void sendCropEventDefault(CropRotateFragment fragment, ToolDataItem item, boolean isFlip, int mask, Object marker) {
        // With mask 2 the isFlip argument is replaced by false, so the ruler's call with mask 2
        // always sends a rotation name; any other mask passes isFlip through unchanged.
        fragment.sendCropEvent(item, (mask & 2) != 0 ? false : isFlip);
    }

    @Override
    public void onEvent(Object obj) {
        // Float events sync rotateAngle and the ruler without posting anything back, and any other
        // object changes no state.
        if (obj instanceof Float) {
            Number n = (Float) obj;
            rotateAngle = n.floatValue();
            if (rulerView != null) rulerView.setCurrentValue(n.floatValue());
        } else {
            boolean isAd = obj instanceof Boolean;
        }
    }

    @Override
    public String getPageTag() {
        return "SecondCropRotateFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_second_crop_rotate, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rulerView = view.findViewById(ViewIds.rulev_rotate);
        // The angle is stored before posting, so a repeated callback with the same value is
        // dropped.
        if (rulerView != null) rulerView.setListener(angle -> {
            ToolDataItem item = new ToolDataItem();
            item.angle = angle;
            if (rotateAngle != angle) {
                rotateAngle = angle;
                sendCropEventDefault(this, item, false, 2, null);
            }
        });

        View v1 = view.findViewById(ViewIds.rtv_rotate_left);
        View v2 = view.findViewById(ViewIds.rtv_rotate_right);
        View v3 = view.findViewById(ViewIds.rtv_rotate_horizontal);
        View v4 = view.findViewById(ViewIds.rtv_rotate_vertical);

        // Views the layout lacks come back null and are skipped when binding, so the remaining
        // buttons still work.
        View[] v = {v1, v2, v3, v4};

        bindRotateButtons(v);
    }

    private void bindRotateButtons(View... views) {
        for (View view : views){
            if (view != null) view.setOnClickListener(clickListener);
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
