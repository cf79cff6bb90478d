/*
 * Initialises the plug-in with this activity as its rewarded-video listener and records each
 * callback by name, in arrival order, in a public list that the tests read. Because init runs in
 * onCreate, a test must start its config server before building the activity.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.plugin.sdk.AdController;
import com.plugin.sdk.SDKConfig;

import java.util.ArrayList;
import java.util.List;

/** The game's part: attaches and initialises the plug-in in onCreate and hears the rewarded video. */
public class GameActivity extends Activity implements SDKConfig.RewardedVideoListener {
    public final List<String> rewardEvents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdController.attachActivity(this);
        SDKConfig config = new SDKConfig();
        config.setAppKey("example-game");
        config.setChannel("googleplay");
        config.setRewardedVideoListener(this);
        AdController.init(this, config);
    }

    /**
     * All three listener callbacks funnel through here, so the list keeps their order.
     */
    private void reward(String event) {
        System.out.println("game: " + event);
        rewardEvents.add(event);
    }

    @Override
    public void rewardVideoReady() {
        reward("rewardVideoReady");
    }

    @Override
    public void rewardVideoCompleted() {
        reward("rewardVideoCompleted");
    }

    @Override
    public void rewardVideoFailed() {
        reward("rewardVideoFailed");
    }
}
