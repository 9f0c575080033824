package com.iflytek.sdk.views;

import java.util.ArrayList;
import java.util.List;

import com.iflytek.ultraplot.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

// A looping video (the main screen's banner video) goes on reporting its play position after it
// has played through once.
@RunWith(RobolectricTestRunner.class)
public class LoopVideoViewTest {

    @Test
    public void loopingVideoReportsItsPositionAfterTheFirstPass() {
        LoopVideoView video = new LoopVideoView(RuntimeEnvironment.getApplication(), null);
        List<Long> positions = new ArrayList<>();
        video.setLooping(true);
        video.setPlayTimeListener(positions::add);

        Shadows.shadowOf(video).getOnCompletionListener().onCompletion(null);

        TestSession.await(() -> positions.size() > 2, "the play position on the second pass");
    }
}
