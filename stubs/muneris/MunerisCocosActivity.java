// Stand-in for the ad SDK's activity, which is not part of this project: it adds nothing to the
// engine's activity.
package muneris;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MunerisCocosActivity extends Cocos2dxActivity {
}
