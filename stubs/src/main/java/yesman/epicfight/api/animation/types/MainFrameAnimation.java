// Stand-in of Epic Fight's MainFrameAnimation for this project's code (stubs/ host; not the real class).
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.model.Armature;

/** An animation played on the main (action) layer; it plays once. */
public class MainFrameAnimation extends StaticAnimation {
    public MainFrameAnimation(AnimationAccessor<? extends MainFrameAnimation> accessor, Armature armature) {
        super(false, accessor, armature);
    }
}
